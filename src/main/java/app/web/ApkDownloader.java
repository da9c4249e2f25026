/*
 * Performs app-update work on a background thread, in one of two modes fixed at construction. Mode
 * 0 only starts InstallActivity, passing the URL under the extra key LoadUrl. Any other mode
 * downloads the URL into a temporary .apk file and shares its state through the activity's public
 * fields: downloadSize, apkPath, downloadProgress, cancelled and handler. It posts a handler
 * message before every read and a what-2 message at end of stream, then calls installApk. The
 * activity is finished after completion or any failure.
 */
package app.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.elletix.android.InstallActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class ApkDownloader extends Thread {

	public final String url;
	public final Context context;
	public final int mode;
	
	//APK下载
	public ApkDownloader(InstallActivity activity, String url) {
		// Download mode: run() casts context back to InstallActivity, so only this constructor can
		// safely reach the download branch.
		mode=1;
		context = activity;
		this.url = url;
	}

	//启动安装界面
	public ApkDownloader(Context context, String url) {
		mode=0;
		this.url = url;
		this.context = context;
	}
	
	@Override
	public final void run() {
		switch(mode) {
		case 0:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("LoadUrl", url);
			intent.putExtras(bundle);
			intent.setClass(context, InstallActivity.class);
			context.startActivity(intent);
			break;
		default:
			try {
				// 创建URl对象，打开链接
				URL Url = new URL(url);
				URLConnection uc = Url.openConnection();
				uc.connect();
				// 获取服务器返回的数据的流
				InputStream stream = uc.getInputStream();
				((InstallActivity) context).downloadSize = uc.getContentLength();// 获取下载文件的长度
				// getContentLength returns -1 when the server sends no length; the exception is
				// swallowed below and the activity is finished.
				if (((InstallActivity) context).downloadSize <= 0) {
					throw new RuntimeException("无法获知文件大小 ");
				}
				if (stream == null) {
					throw new RuntimeException("stream is null");
				}
				File packageFile = File.createTempFile("packe", ".apk");
				((InstallActivity) context).apkPath = packageFile.getAbsolutePath();
				FileOutputStream fos = new FileOutputStream(((InstallActivity) context).apkPath);
				byte[] buf = new byte[1024];
				((InstallActivity) context).downloadProgress = 0.0;// 下载进度设置为0
				Message msg = new Message();
				msg.what = 0;
				while (true) {
					((InstallActivity) context).handler.sendMessage(msg);
					// Checked before every read, so cancelling stops within one 1024-byte chunk
					// and returns without installing or finishing the activity.
					if (((InstallActivity) context).cancelled) {
						// 下载被取消
						return;
					}
					int ch = stream.read(buf);
					if (ch == -1) {
						Context appContext = AppGlobals.appContext;
						// 发送一个结束Handler消息
						Message endMsg = new Message();
						endMsg.what = 2;
						((InstallActivity) context).handler.sendMessage(endMsg);
						// 关闭流
						try {
							fos.close();
							stream.close();
						} catch (Exception e) {
							Log.e("tag", "error: " + e.getMessage(), e);
						}
						// 调用方法，进行安装
						InstallActivity.installApk((InstallActivity) context, packageFile);
						break;
					}
					fos.write(buf, 0, ch);
					((InstallActivity) context).downloadProgress = ((InstallActivity) context).downloadProgress
							+ ch;// 下载进度总和增加
					// A new Message is created because the one just sent belongs to the handler
					// queue; rounds after the first send what 1 instead of 0.
					msg = new Message();
					msg.what = 1;
				}
			} catch (Exception e) {//无法下载
			}

			((InstallActivity) context).finish();
			break;
		}
	}
}
