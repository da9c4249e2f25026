/*
 * Static helpers behind the app's web screens. fetchPage downloads and decodes pages.
 * fetchFromDomains tries up to four stored hosts in order and decrypts the first non-empty answer,
 * and loadSiteConfig copies the cached site JSON into AppConfig and AppGlobals and writes the host
 * list back to preferences. handleUrlNavigation sends every URL either into the current WebView or
 * to the activity for that kind of URL, adding a token for hosts that isAppHost accepts. failCount
 * is shared across fetchPage calls and starts a server speed test after repeated non-200 answers
 * from the current domain.
 */
package app.core;

import android.app.Activity;
import android.arch.lifecycle.ChineseConverter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.TooltipCompatHandler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.web.AppConfig;
import app.web.AppGlobals;
import app.web.ApkDownloader;
import app.web.JsBridge;

import app.callback.WebPageCallback;

import com.elletix.android.BookActivity;
import com.elletix.android.CommonActivity;
import com.elletix.android.HomeActivity;
import com.elletix.android.R;
import com.elletix.android.ReadActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Abstract so that each page screen supplies the WebPageCallback methods declared at the end,
 * while every helper stays static and needs no instance.
 */
public abstract class WebAppHelper implements WebPageCallback {

	/**
	 * Count of non-200 responses in a row from AppConfig.currentDomain, as seen by fetchPage. A
	 * non-empty body from that domain resets it to zero; once it passes 3, each further failure
	 * starts another server speed test.
	 */
	public static long failCount = 0;

	public static boolean cachedEditorFieldSet = false;
	public static Field cachedEditorField = null;

	public static boolean cachedViewClassSet = false;
	public static Class cachedViewClass = null;

	public static boolean cachedParentFieldSet = false;
	public static Field cachedParentField = null;

	public static boolean cachedHintTextFieldSet = false;
	public static Field cachedHintTextField = null;

	/**
	 * Posts each entry of fields as a text/plain multipart part, with a random UUID as the
	 * boundary. It returns the response body only for status 200, and an empty string for any
	 * other status. Keys and values are cast to String, so entries of other types throw
	 * ClassCastException.
	 */
	public static String postMultipartForm(String url, HashMap fields) throws IOException {
		String uuid = UUID.randomUUID().toString();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setReadTimeout(30000);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("connection", "keep-alive");
		connection.setRequestProperty("Charsert", "UTF-8");
		connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + uuid);
		StringBuilder stringBuilder = new StringBuilder();
		// Each part is a boundary line, a Content-Disposition naming the field, a content type, a
		// blank line, then the value and CRLF. An empty map sends only the closing boundary.
		for (Map.Entry entry : (Set<Map.Entry>) fields.entrySet()) {
			stringBuilder.append("--");
			stringBuilder.append(uuid);
			stringBuilder.append("\r\n");
			stringBuilder.append("Content-Disposition: form-data; name=\"" + (String) entry.getKey() + "\"\r\n");
			stringBuilder.append("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
			stringBuilder.append((String) entry.getValue());
			stringBuilder.append("\r\n");
		}
		DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
		dataOutputStream.write(stringBuilder.toString().getBytes());
		// The closing boundary ends with an extra -- so the body is terminated after the last
		// part.
		dataOutputStream.write(("--" + uuid + "--\r\n").getBytes());
		dataOutputStream.flush();
		dataOutputStream.close();
		// getResponseCode sends the request and waits for the status line, bounded by the 30 s
		// read timeout set above.
		if(connection.getResponseCode() ==200){
			String s;
			try {
				InputStream inputStream=connection.getInputStream();
				byte[] b = new byte[102400];
				ByteArrayOutputStream received = new ByteArrayOutputStream();
				int size;
				while ((size = inputStream.read(b)) != -1) {
					received.write(b, 0, size);
				}
				// toString decodes the bytes with the platform default charset.
				s = received.toString();
			} catch (Exception e) {
				s = "";
				Log.v("httpErro","Erro:"+e.getMessage());
			}

			connection.disconnect();
			return s;
		}
		connection.disconnect();
		return "";
	}

	/**
	 * Converts only when AppGlobals.useTraditionalChinese is set, which initLanguageSetting
	 * decides. Any converter failure falls back to returning the input unchanged.
	 */
	public static String toTraditionalChinese(String simplified) {
		if (AppGlobals.useTraditionalChinese) {
			try {
				return ChineseConverter.getInstance().toTraditional(simplified);
			}
			catch (Exception e) {
			}
		}
		return simplified;
	}

	/**
	 * From API 26 the platform tooltip is used. Below that, any pending tooltip anchored on this
	 * view is cancelled first. Then an empty text clears the tooltip listeners, and any other text
	 * creates a TooltipCompatHandler, which is built for its effect on the view and not kept here.
	 */
	public static void setTooltipCompat(View view, CharSequence tooltip) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			view.setTooltipText(tooltip);
			return;
		}
		if (TooltipCompatHandler.sPendingHandler != null && TooltipCompatHandler.sPendingHandler.mAnchor == view) {
			TooltipCompatHandler.setPendingHandler(null);
		}
		if (TextUtils.isEmpty(tooltip)) {
			// An empty tooltip also hides a tooltip currently showing on this view before its
			// listeners are removed.
			if (TooltipCompatHandler.sActiveHandler != null && TooltipCompatHandler.sActiveHandler.mAnchor == view) {
				TooltipCompatHandler.sActiveHandler.hide();
			}
			view.setOnLongClickListener(null);
			view.setLongClickable(false);
			view.setOnHoverListener(null);
			return;
		}
		new TooltipCompatHandler(view, tooltip);
	}

	public static void walkToRootView(InputConnection inputConnection, EditorInfo editorInfo, View view) {
		if (inputConnection != null && editorInfo.hintText == null) {
			// walks up the parent chain without acting on any parent
			for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
			}
		}
	}

	/**
	 * Replaces filename with everything read from source, creating parent folders first. source is
	 * not closed here, so the caller still owns it. The output stream is closed even if reading
	 * fails, which can leave a partial file.
	 */
	public static void saveStreamToFile(String filename, InputStream source) throws IOException {
		File f = new File(filename);
		// filename must include a folder part, since exists() is called on getParentFile().
		File dir = f.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (f.exists()) {
			f.delete();
		}
		f.createNewFile();
		FileOutputStream dest = new FileOutputStream(f);
		byte[] data = new byte[30 * 1024];
		int count;
		try {
			while ((count = source.read(data)) != -1) {
				dest.write(data, 0, count);
			}
		}
		finally {
			dest.close();
		}
	}

	/**
	 * Same delete-and-recreate steps as saveStreamToFile, but writing an in-memory array in one
	 * call.
	 */
	public static void saveBytesToFile(String filename, byte[] data) throws IOException {
		File f = new File(filename);
		File dir = f.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (f.exists()) {
			f.delete();
		}
		f.createNewFile();
		FileOutputStream dest = new FileOutputStream(f);
		dest.write(data);
		dest.close();
	}

	/**
	 * Reverses encryptPayload with a fixed password. It turns hex text into bytes, decrypts them
	 * with AES/ECB/PKCS5 under makeAesKey, decodes the result as UTF-8 and drops the 10-character
	 * time prefix. Every failure ends in an empty string; input must not be null.
	 */
	public static String decryptPayload(String input) {
		byte[] hexData = null;
		byte[] aesData = null;
		String str = null;
		String password = "YOUR_PAYLOAD_KEY";
		if (input.equals("")) {
			return "";
		}

		try {
			input = input.toLowerCase();
			if (input.length() < 2) {
				hexData = new byte[0];
			}
			else {
				// Each pair of hex digits becomes one byte: "1f" gives 31, and "ff" gives -1 after
				// the byte cast. With an odd length the last digit is ignored, because length / 2
				// rounds down.
				byte[] echo = new byte[input.length() / 2];
				int i = 0;
				while (i < echo.length) {
					echo[i] = (byte) (0xff & Integer.parseInt(input.substring(i * 2, i * 2 + 2), 16));
					i++;
				}
				hexData = echo;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		try {
			SecretKeySpec key = makeAesKey(password);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			aesData = cipher.doFinal(hexData);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (aesData != null) {
				str = new String(aesData, "UTF-8");
			}
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (str == null) {
			return "";
		}

		// A decrypted text of 10 characters or fewer has nothing after the timestamp. For example,
		// a bare ten-digit prefix returns an empty string.
		if (str.length() < 11) {
			return "";
		}

		return str.substring(10);
	}

	/**
	 * Same hex-to-bytes and AES steps as decryptPayload, with a key supplied by the caller and
	 * padded by makeAesKeyFromString. It also returns an empty string for null input.
	 */
	public static String decryptPayloadWithKey(String input, String key) {
		byte[] data = null;
		byte[] decrypted = null;
		String text = null;

		if (input == null || input.equals("")) {
			return "";
		}

		try {
			input = input.toLowerCase();
			if (input.length() < 2) {
				data = new byte[0];
			}
			else {
				byte[] rtnBin = new byte[input.length() / 2];
				int i = 0;
				while (i < rtnBin.length) {
					rtnBin[i] = (byte) (0xff & Integer.parseInt(input.substring(i * 2, i * 2 + 2), 16));
					i++;
				}
				data = rtnBin;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		try {
			SecretKeySpec aesKey = makeAesKeyFromString(key);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, aesKey);
			decrypted = cipher.doFinal(data);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		if (decrypted == null) {
			text = "";
		}
		else {
			text = new String(decrypted, StandardCharsets.UTF_8);
		}

		if (text.length() < 11) {
			return "";
		}

		return text.substring(10);
	}

	/**
	 * Prefixes text with the current time as MMddHHmmss, always 10 digits. It encrypts the result
	 * with AES/ECB/PKCS5 under makeAesKey(keyiv) and returns upper-case hex with two digits per
	 * byte. decryptPayload removes the same 10 characters.
	 */
	public static String encryptPayload(String text, String keyiv) {
		if (text == null || text.equals("")) {

			return "";
		}
		byte[] plainData;
		byte[] rawEncryptedData = null;

		SimpleDateFormat sdf = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
		sdf.applyPattern("MMddHHmmss");

		String nowString = sdf.format(new Date());
		text = nowString + text;
		try {
			plainData = text.getBytes("UTF-8");
		}
		catch (Exception e) {
			plainData = null;
			e.printStackTrace();
		}

		try {
			SecretKeySpec aesKey = makeAesKey(keyiv);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, aesKey);
			rawEncryptedData = cipher.doFinal(plainData);
		}
		catch (Exception e) {
			rawEncryptedData = null;
			e.printStackTrace();
		}


		// If the cipher step failed, rawEncryptedData is null here and a NullPointerException
		// reaches the caller.
		StringBuffer sBuffer = new StringBuffer(rawEncryptedData.length * 2);
		String hexString;

		for (int i = 0; i < rawEncryptedData.length; i++) {
			// Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff". A
			// one-digit result such as "a" is padded to "0a", so every byte takes exactly two
			// characters.
			hexString = Integer.toHexString(0x00FF & rawEncryptedData[i]);
			if (hexString.length() == 1) {
				sBuffer.append("0");
			}
			sBuffer.append(hexString);
		}

		// decryptPayload accepts the upper-case output because it lower-cases its input first.
		return sBuffer.toString().toUpperCase();

	}

	/**
	 * Requests path s over https on the hosts stored as Domain0 to Domain3, in that order, and
	 * stops at the first non-empty body. That body is decrypted, and the host that answered
	 * becomes AppConfig.currentDomain. If all four bodies are empty, it returns an empty string
	 * and currentDomain is unchanged.
	 */
	public static String fetchFromDomains(String s) {
		SharedPreferences settings = AppGlobals.appContext.getSharedPreferences("Setting_snspt", Context.MODE_PRIVATE);
		String baseUrl = settings.getString("Domain0", "");
		baseUrl = "https://" + baseUrl + s;
		// fetchPage reports every failure, including a non-200 status, as an empty body, so
		// checking the length is enough to move on to the next host.
		String rawResult = fetchPage(baseUrl).body;
		if (rawResult.length() <= 0) {
			baseUrl = settings.getString("Domain1", "");
			baseUrl = "https://" + baseUrl + s;
			rawResult = fetchPage(baseUrl).body;
			if (rawResult.length() <= 0) {
				baseUrl = settings.getString("Domain2", "");
				baseUrl = "https://" + baseUrl + s;
				rawResult = fetchPage(baseUrl).body;
				if (rawResult.length() <= 0) {
					baseUrl = settings.getString("Domain3", "");
					baseUrl = "https://" + baseUrl + s;
					rawResult = fetchPage(baseUrl).body;
					if (rawResult.length() <= 0) {

						return "";
					}
					rawResult = decryptPayload(rawResult);
					AppConfig.currentDomain = settings.getString("Domain3", "");
				}
				else {
					rawResult = decryptPayload(rawResult);
					AppConfig.currentDomain = settings.getString("Domain2", "");
				}
			}
			else {
				rawResult = decryptPayload(rawResult);
				AppConfig.currentDomain = settings.getString("Domain1", "");
			}
		}
		else {
			rawResult = decryptPayload(rawResult);
			AppConfig.currentDomain = settings.getString("Domain0", "");
		}
		return rawResult;
	}

	/**
	 * Returns the inner text of each <meta ...> tag in document order; for example, <meta
	 * charset="gbk"> yields charset="gbk" with its leading space. The pattern is case-sensitive
	 * and . does not cross line breaks, so only lower-case tags written on one line match.
	 */
	public static ArrayList extractMetaTags(String metaSrc) {
		String RegexExpression = "<meta(.*?)>";

		ArrayList al = new ArrayList();
		Pattern p = Pattern.compile(RegexExpression);
		Matcher m = p.matcher(metaSrc);
		while (m.find()) {
			String str = "";
			for (int x = 1; x < m.groupCount() + 1; x++) {
				// The pattern has a single group, so each match adds one separator-prefixed value,
				// and the substring below removes that leading separator.
				str += AppConstants.separator + m.group(x);
			}
			al.add(str.substring(AppConstants.separator.length()));
		}
		return al;
	}

	/**
	 * Returns the response stream for imgUrl, or null when the URL is malformed or the connection
	 * fails. The caller must close the stream; the connection is not disconnected here.
	 */
	public static InputStream openUrlStream(String imgUrl) {
		InputStream is = null;
		URL myFileUrl = null;
		try {
			myFileUrl = new URL(imgUrl);
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (myFileUrl == null) {
			return is;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();

		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}

	public static Long getCurrentMillis() {
		return Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * Returns null unless external storage is mounted, so callers must check before using the
	 * result.
	 */
	public static File getExternalStorageDir() {
		File extPath = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			extPath = Environment.getExternalStorageDirectory();
		}
		return extPath;
	}

	/**
	 * Recursively adds every readable file ending in .txt, in any letter case, under f to
	 * AppGlobals.textFiles. Unreadable entries are skipped, and entries already in the list are
	 * not checked. listFiles gives null for a plain file, which ends the recursion.
	 */
	public static void collectTextFiles(File f) {
		File[] files = f.listFiles();
		if (files == null) return;
		for (int i = 0; i < files.length; i++) {
			if (files[i].canRead() == false) {
				continue;
			}
			if (files[i].isFile()) {
				if (files[i].getName().toLowerCase().endsWith(".txt")) {
					AppGlobals.textFiles.add(files[i]);
				}
			}
			else if (files[i].isDirectory()) {
				collectTextFiles(files[i]);
			}
		}
	}

	/**
	 * Sets AppGlobals.useTraditionalChinese from the cached user choice. "tw" selects traditional,
	 * and any other explicit value selects simplified. An empty or "auto" value falls back to the
	 * app_lan resource, where only "cn" means simplified.
	 */
	public static void initLanguageSetting() {
		String userLang = AppGlobals.cache.getValue("CommonCache", "UserSetting_UserLang");
		if (userLang.length() == 0 || userLang.equals("auto")) {
			String appLang = AppGlobals.appContext.getResources().getString(R.string.app_lan);
			if (appLang.equals("cn")) {
				AppGlobals.useTraditionalChinese = false;
			}
			else {
				AppGlobals.useTraditionalChinese = true;
			}
		}
		else {
			AppGlobals.useTraditionalChinese = (userLang.equals("tw")?true:false);
		}
	}

	/**
	 * The URL travels in the JumpUrl extra, which loadJumpUrl reads back in the started screen.
	 */
	public static void startActivityWithUrl(Context context, String url, Class newActivity) {
		Intent intent = new Intent();
		intent.setClass(context, newActivity);
		Bundle bundle = new Bundle();
		bundle.putString("JumpUrl", url);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/** Sets up a page screen's WebView as the reading screen's, with the bridge as JSEx. */
	public static void setUpPageView(WebView wv, JsBridge bridge, WebChromeClient chromeClient, WebViewClient client) {
		// LOAD_CACHE_ELSE_NETWORK serves any cached copy, even a stale one, so a page reaches the
		// network only when it is not cached.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setAllowFileAccess(true);
		wv.setScrollbarFadingEnabled(true);
		wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		wv.addJavascriptInterface(bridge, "JSEx");
		wv.setWebChromeClient(chromeClient);
		wv.setWebViewClient(client);
		wv.setLongClickable(true);
	}

	/** Opens the screen's JumpUrl extra, if it has one, in its WebView. */
	public static void loadJumpUrl(Activity activity, WebView wv) {
		// getExtras is null when the screen was started without extras. A URL that is present goes
		// through handleUrlNavigation, which may load it here or open a different screen.
		Bundle bundle = activity.getIntent().getExtras();
		String jumpUrl = bundle == null ? null : bundle.getString("JumpUrl");
		if (jumpUrl != null && jumpUrl.length() > 0) {
			handleUrlNavigation(activity, wv, jumpUrl);
		}
	}

	/**
	 * Each call starts a new ServerSpeedTester. fetchPage calls this after repeated failures on
	 * the current domain.
	 */
	public static void startServerSpeedTest() {
		new ServerSpeedTester().start();
	}

	/**
	 * Parses the SiteInfo JSON saved in preferences into AppConfig and AppGlobals, then saves its
	 * four domains as Domain0 to Domain3 for fetchFromDomains. A missing key or bad JSON stops at
	 * that point and the exception is swallowed. Fields assigned before the failure keep their new
	 * values, and later ones keep their old values.
	 */
	public static void loadSiteConfig() {
		SharedPreferences settings = AppGlobals.appContext.getSharedPreferences("Setting_snspt", Context.MODE_PRIVATE);
		String configJson = settings.getString("SiteInfo", "");
		String replaceWords = settings.getString("ReplaceWords", "[]");
		String hostDomain = AppConfig.currentDomain;
		String replaceStr = settings.getString("FilterRegexStr", "[]");
		String chapterFilter = settings.getString("ChapterFilter", "[]");
		String ua = settings.getString("UserAgent", "");

		try {
			// The whole JSON text is converted before parsing, so string values arrive already in
			// the selected script.
			configJson = toTraditionalChinese(configJson);
			JSONObject config = new JSONObject(configJson);
			AppConfig.latestVersion = config.getString("LastVision");
			AppConfig.updateUrl = config.getString("Url_APK").startsWith("http://") || config.getString("Url_APK").startsWith("https://") ? config.getString("Url_APK") : "https://" + AppConfig.currentDomain + config.getString("Url_APK");
			// VisionMsg is stored URL-encoded and is decoded here as UTF-8.
			AppConfig.updateMessage = URLDecoder.decode(config.getString("VisionMsg"), "utf-8");
			AppConfig.token = config.getString("Token");
			AppConfig.encryptionKey = config.getString("UserCryptKey");
			boolean isUseLocalHtml = config.getInt("IsUseLocalHtml") == 0 ? false : true;
			AppConfig.homeUrl = config.getString("HomeUrl");
			AppConfig.typeUrl = config.getString("TypeUrl");
			AppConfig.bookmarkUrl = config.getString("BookMarkUrl");
			AppConfig.myUrl = config.getString("MyUrl");
			AppGlobals.primaryHost = config.getString("Domain0");
			AppGlobals.mirrorHost1 = config.getString("Domain1");
			AppGlobals.mirrorHost2 = config.getString("Domain2");
			AppGlobals.mirrorHost3 = config.getString("Domain3");

			SharedPreferences.Editor settingsEdit = settings.edit();
			settingsEdit.putString("Domain0", config.getString("Domain0"));
			settingsEdit.putString("Domain1", config.getString("Domain1"));
			settingsEdit.putString("Domain2", config.getString("Domain2"));
			settingsEdit.putString("Domain3", config.getString("Domain3"));
			// commit writes synchronously, so the domains are stored before this method returns.
			settingsEdit.commit();
		}
		catch (Exception e) {
		}
	}

	/**
	 * Builds a 32-character AES key. The text is appended once, padded with "0" characters up to
	 * 32, then cut to 32. For example, "abc" becomes abc followed by 29 zeros, and a key of 32 or
	 * more characters keeps only its first 32.
	 */
	public static SecretKeySpec makeAesKey(String key) {
		if (key == null) {
			key = "";
		}
		StringBuffer sb = new StringBuffer(32);
		while (sb.length() < 32) {
			sb.append(key);
			key = "0";
		}
		if (sb.length() > 32) {
			sb.setLength(32);
		}
		byte[] keyBytes = null;
		try {
			keyBytes = sb.toString().getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return new SecretKeySpec(keyBytes, "AES");
	}

	/**
	 * Same padding as makeAesKey. Using StandardCharsets removes the encoding exception path.
	 */
	public static SecretKeySpec makeAesKeyFromString(String text) {
		String key = text;
		if (key == null) {
			key = "";
		}
		StringBuilder sb = new StringBuilder(32);
		while (sb.length() < 32) {
			sb.append(key);
			key = "0";
		}
		if (sb.length() > 32) {
			sb.setLength(32);
		}
		byte[] keyBytes = sb.toString().getBytes(StandardCharsets.UTF_8);
		return new SecretKeySpec(keyBytes, "AES");
	}

	/**
	 * Deletes children before the folder itself, since a folder must be empty before it can be
	 * deleted. listFiles is null for plain files, which stops the recursion. Failed deletions are
	 * ignored.
	 */
	public static void deleteRecursively(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}

		f.delete();
	}

	/**
	 * Sums file lengths in bytes under f, recursively. It returns 0 for a plain file or an
	 * unlistable folder, because listFiles gives null.
	 */
	public static long getFolderSize(File f) {
		long size = 0;
		File flist[] = f.listFiles();
		if (flist == null) {
			return 0;
		}
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFolderSize(flist[i]);
			}
			else {
				size = size + flist[i].length();
			}
		}
		return size;
	}

	/**
	 * Public alias that passes straight through to fetchPage.
	 */
	public static HttpResponse requestPage(String url) {
		return fetchPage(url);
	}

	/**
	 * Downloads requestUrl with GET and returns an HttpResponse whose body is never null. Any
	 * failure gives an empty body. The status is 500 after an exception, or the real status when
	 * it is not 200. responseTime is in milliseconds on every path except the early returns, which
	 * keep 0.
	 */
	public static HttpResponse fetchPage(String requestUrl) {
		String url2;
		// Adds a random _ parameter so every command request has a distinct URL; for example,
		// ...cmd=x becomes ...cmd=x&_=12345.
		if (requestUrl.contains("/req.aspx?cmd=")) {
			int pos2 = AppConstants.random.nextInt(1100000000);
			url2 = requestUrl + "&_=" + pos2;
		}
		else {
			url2 = requestUrl;
		}

		long startTime = getCurrentMillis();
		HttpResponse response = new HttpResponse();
		response.statusCode = 500;
		response.body = "";
		response.responseTime = 0;

		if (url2 == null) return response;
		if (url2.length() == 0) return response;
		// URLs containing these host fragments are never fetched and get the default empty 500
		// response.
		if (url2.contains("forum.") ||
			url2.contains("www.yuncheng.com") ||
			url2.contains("bbs.")) {
			return response;
		}
		StringBuilder sb = new StringBuilder();
		// GBK is the starting guess. It switches to UTF-8 for two hosts, and the Content-Type
		// header or meta tags can override it later.
		String chatset = "GBK";
		if (url2.contains("qidian.com") || url2.contains("qdmm.com")) {
			chatset = "UTF-8";
		}
		URL url;
		HttpURLConnection httpConn;
		DataInputStream input;
		String html;
		try {
			url = new URL(url2);
			httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setDoInput(true);
			int connectTimeout = 10000;
			httpConn.setConnectTimeout(connectTimeout); // 连接超时10s
			httpConn.setReadTimeout(20000); // 读取超时20s
			httpConn.setRequestMethod("GET");

			httpConn.setRequestProperty("accept", "*/*");
			httpConn.setRequestProperty(
				"User-Agent",
				"Mozilla/5.0 (Windows NT 6.3; WOW64; rv:28.0) Gecko/20100101 Firefox/28.0");
			httpConn.setRequestProperty("Accept-Encoding", "gzip, deflate");

			HttpURLConnection.setFollowRedirects(true);
			httpConn.setRequestProperty(
				"Referer",
				"http://" + (url2.equals("") ? "" : (url2.toLowerCase().startsWith("http://") || url2.toLowerCase().startsWith("https://") ?
				url2.toLowerCase().split("/")[2] : (url2.toLowerCase().split("/")[0]))));
			httpConn.setRequestMethod("GET");
			// getResponseCode already performs the request, so the later connect call does nothing
			// more.
			response.statusCode = httpConn.getResponseCode(); // 获取http连接的响应码
			if (response.statusCode != 200) {
				response.responseTime = getCurrentMillis() - startTime;
				// repeated error responses from the current domain start a new server test
				try {
					if (url2.contains(AppConfig.currentDomain)) {
						failCount++;
						if (failCount > 3) startServerSpeedTest();
					}
				}
				catch (Exception e) {
				}
				return response;
			}
			httpConn.connect();

			httpConn.getHeaderField("Location");
			httpConn.getHeaderField("Cookie");
			String headerCharSet = httpConn.getHeaderField("Content-Type"); // text/html;charset=gb2312
			if (headerCharSet != null && headerCharSet.length() > 0) {
				if (headerCharSet.toLowerCase().contains("utf-8")) {
					chatset = "UTF-8";
				}
				else if (headerCharSet.toLowerCase().contains("gb2312")) {
					chatset = "GB2312";
				}
				else if (headerCharSet.toLowerCase().contains("gbk")) {
					chatset = "GBK";
				}
			}
			String contentEncoding = httpConn.getHeaderField("Content-Encoding");
			// Only an exact "gzip" Content-Encoding is unwrapped; any other value is read as it
			// arrives.
			Boolean isGZipped = contentEncoding != null && contentEncoding.equals("gzip") ? true : false;
			input = new DataInputStream(httpConn.getInputStream());
			if (isGZipped) {
				input = new DataInputStream(new GZIPInputStream(input));
			}
			// The raw bytes are kept in output so they can be decoded a second time if the page
			// turns out not to be UTF-8.
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = input.read(buffer)) > -1; ) {
				output.write(buffer, 0, n);
			}
			output.flush();
			input.close();
			InputStream newInput = new ByteArrayInputStream(output.toByteArray());
			// The first pass always decodes as UTF-8 and joins lines with CRLF, with none after
			// the last line. This text is used for meta detection, and it becomes the body when
			// the charset is UTF-8.
			BufferedReader in = new BufferedReader(new InputStreamReader(newInput, "UTF-8"), 10240);
			String tempStr2;
			while ((tempStr2 = in.readLine()) != null) {
				sb.append(sb.length() > 0 ? "\r\n" + tempStr2 : tempStr2);
			}
			in.close();
			html = sb.toString();

			try {
				// A non-empty page from the current domain clears the failure streak counted
				// above.
				if (url2.contains(AppConfig.currentDomain) && html.length() > 0) {
					failCount = 0;
				}
			}
			catch (Exception e) {

			}

			// For a non-UTF-8 guess, the first meta tag naming utf-8, gb2312 or gbk decides the
			// charset. A UTF-8 meta overrides a header value, so a gb2312 header with <meta
			// charset=utf-8> keeps the UTF-8 text.
			if (!(chatset.equals("UTF-8"))) {
				ArrayList metas = extractMetaTags(html);
				for (int i1 = 0; i1 < metas.size(); i1++) {
					if (((String) metas.get(i1)).toLowerCase().contains("utf-8")) {
						chatset = "UTF-8";
						break;
					}
					else if (((String) metas.get(i1)).toLowerCase().contains("gb2312")) {
						chatset = "GB2312";
						break;
					}
					else if (((String) metas.get(i1)).toLowerCase().contains("gbk")) {
						chatset = "GBK";
						break;
					}
				}
				if (chatset.equals("UTF-8")) {
					httpConn.disconnect();
					output.close();
					response.body = html;
					response.responseTime = getCurrentMillis() - startTime;
					return response;
				}
				else {
					if (chatset.equals("")) {
						output.close();
						response.body = html;
						response.responseTime = getCurrentMillis() - startTime;
						return response;
					}
					in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(output.toByteArray()), chatset), 10240);
					sb = new StringBuilder();
					String tempStr3;
					while ((tempStr3 = in.readLine()) != null) {
						sb.append(tempStr3 + "\r\n");
					}
					in.close();
					output.close();
					response.body = sb.toString();
					response.responseTime = getCurrentMillis() - startTime;
					return response;
				}
			}
			else {
				httpConn.disconnect();
				output.close();
				response.body = html;
				response.responseTime = getCurrentMillis() - startTime;
				return response;
			}
		}
		catch (Exception e) {
			// Any exception, including a timeout or a bad URL, leaves the body empty and replaces
			// any earlier status with 500.
			response.statusCode = 500;
		}
		response.responseTime = getCurrentMillis() - startTime;
		return response;
	}

	/**
	 * Returns true only when the active network uses Wi-Fi, cellular or Ethernet transport. With
	 * no active network the capabilities are null and the result is false. getActiveNetwork
	 * requires API 23.
	 */
	public static boolean isNetworkAvailable(Context c) {
		ConnectivityManager cmr = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cmr != null) {
			Network network = cmr.getActiveNetwork();
			NetworkCapabilities cap = cmr.getNetworkCapabilities(network);
			if (cap != null) {
				if (cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
					cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
					cap.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Routes a URL. Payment-app links go to that app, javascript: URLs run in wv, offline.html
	 * loads directly, and .apk URLs start an ApkDownloader. Everything else is normalised and sent
	 * to the screen for its kind. If context is already that screen the URL loads in wv; otherwise
	 * a new activity receives it as JumpUrl.
	 */
	public static void handleUrlNavigation(Context context, WebView wv, String url) {
		if (wv == null) {
			return;
		}
		if (url.contains("alipays://platformapi")) {
			String ALIPAY_URLSCHEME = "alipays://platformapi/startApp";
			Uri alipayUri = Uri.parse(ALIPAY_URLSCHEME);
			Intent aliIntent = new Intent(Intent.ACTION_VIEW, alipayUri);
			PackageManager packageManager = context.getPackageManager();
			// The intent with the fixed start URI only tests whether any app handles the scheme.
			// The given url is what gets launched, and nothing happens when no app is found.
			if (aliIntent.resolveActivity(packageManager) != null) {
				Intent aliIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				context.startActivity(aliIntent2);
			}
			return;
		}
		if (url.length() == 0) return;
		if (url.toLowerCase().startsWith("javascript:")) {
			wv.evaluateJavascript(url, null);
			return;
		}
		if (url.toLowerCase().contains("offline.html")) {
			wv.loadUrl(url);
			return;
		}
		if (url.toLowerCase().contains(".apk")) {
			ApkDownloader dl = new ApkDownloader(context, url);
			dl.start();
			return;
		}
		if (!(url.startsWith("javascript:"))) {
			if (url.startsWith("/")) {
				url = "https://" + AppConfig.currentDomain + url;
			}
			if (AppGlobals.useTraditionalChinese) {
				url = url.replace("https://appcn00.", "https://apptw00.").replace("https://appcn01.", "https://apptw01.")
					.replace("https://appcn02.", "https://apptw02.")
					.replace("https://appcn03.", "https://apptw03.");
			}
			if (isAppHost(url) && (url.contains("reader-one.example") ||
				url.contains("reader-two.example") ||
				url.contains("reader-three.example") ||
				url.contains("/my/") ||
				url.contains("count.aspx") ||
				url.contains("/book/") ||
				url.contains("/read/") ||
				url.contains("/bm/") ||
				url.contains("/BM/")) && (!url.contains("token="))) {
				url += (url.contains("?") ? "&" : "?") + "token=" + AppConfig.token;
			}
		}
		// Order matters here: a URL containing both /book/ and /my/ goes to BookActivity, because
		// this test runs first.
		if (url.toLowerCase().contains("/book/") ||
			url.toLowerCase().contains("/chapter/") ||
			url.toLowerCase().contains("/chapterlist/")) {
			// The screen kind is matched by the context's class name containing the activity name,
			// so any class whose name contains it counts as that screen.
			if (!(context.getClass().getName().contains("BookActivity"))) {
				AppGlobals.resumeUrl = url;
				startActivityWithUrl(context, url, BookActivity.class);
			}
			else {
				wv.loadUrl(url);
			}
		}
		else if (url.toLowerCase().contains("/read/")) {
			if (!(context.getClass().getName().contains("ReadActivity"))) {
				Intent intent = new Intent();
				intent.setClass(context, ReadActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("JumpUrl", url);
				// Reading pages open at the top through a ScrollHight of 0, and unlike the other
				// branches they do not set resumeUrl.
				bundle.putInt("ScrollHight", 0);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
			else {
				// Saves this URL as LastReadUrl with a synchronous commit before loading it.
				SharedPreferences settings = context.getSharedPreferences("Setting_snspt", Context.MODE_PRIVATE);
				String lrUrl = settings.getString("LastReadUrl", "");
				SharedPreferences.Editor settingsEdit = settings.edit();
				settingsEdit.putString("LastReadUrl", url);
				settingsEdit.commit();
				wv.loadUrl(url);
			}
		}
		else if (url.toLowerCase().equals("https://" + AppConfig.currentDomain + "/") ||
			url.toLowerCase().contains("/default.aspx") ||
			url.toLowerCase().contains("bookmark") ||
			url.toLowerCase().contains("/my/") ||
			url.toLowerCase().contains("/list/") ||
			url.toLowerCase().contains("/type")) {
			// Home-type URLs finish the current screen after starting HomeActivity. This requires
			// context to be an Activity, or the cast below throws.
			if (!(context.getClass().getName().contains("HomeActivity"))) {
				AppGlobals.resumeUrl = url;
				startActivityWithUrl(context, url, HomeActivity.class);
				Activity activity = (Activity) context;
				activity.finish();
			}
			else {
				wv.loadUrl(url);
			}
		}
		else {
			// Any URL not matched above opens in CommonActivity.
			if (!(context.getClass().getName().contains("CommonActivity"))) {
				AppGlobals.resumeUrl = url;
				startActivityWithUrl(context, url, CommonActivity.class);
			}
			else {
				wv.loadUrl(url);
			}
		}
		return;
	}

	/**
	 * Compares the URL's lower-cased host with each configured domain and fixed host, accepting an
	 * exact match or any subdomain. For example, m.site.example matches site.example, but
	 * notsite.example does not. Empty or unparsable entries are skipped, and a URL without a host
	 * never counts as an app host.
	 */
	private static boolean isAppHost(String url) {
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase();
		String[] appHosts = {AppConfig.currentDomain, AppGlobals.primaryHost, AppGlobals.mirrorHost1,
			AppGlobals.mirrorHost2, AppGlobals.mirrorHost3,
			"reader-one.example", "reader-two.example", "reader-three.example"};
		for (String entry : appHosts) {
			if (entry == null || entry.length() == 0) {
				continue;
			}
			String appHost = Uri.parse("https://" + entry).getHost();
			if (appHost == null) {
				continue;
			}
			appHost = appHost.toLowerCase();
			if (host.equals(appHost) || host.endsWith("." + appHost)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The abstract methods below are the per-screen callbacks that subclasses must implement; none
	 * of the helpers in this class calls them.
	 */
	public abstract void setTitleText(CharSequence text);

	public abstract boolean hasLoadError();

	public abstract void refreshPage();

	public abstract void restoreState(Bundle data);

	public abstract boolean handleMenuItem(int itemId);

	public abstract void setPageMode(int mode);
}
