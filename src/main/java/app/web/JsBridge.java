/*
 * Gives page JavaScript one string-dispatched entry point. execute parses a JSON-array argument
 * string, picks a branch by action name, and either returns a string at once or posts a Message to
 * JSHandler. Each Message carries a what code and a payload: 20 carries a URL or a "javascript:"
 * snippet, 30 carries notice text, and 10, 12 and 11 bracket a file scan. Book-scoped cache keys
 * all come from the static bookId. Every instance replaces AppGlobals.cache in its constructor, so
 * a bridge must exist before any cache-backed action runs.
 */
package app.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.elletix.android.ExitApplication;
import com.elletix.android.R;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.CacheDatabaseHelper;
import app.core.HttpResponse;
import app.core.SplashLoader;
import app.core.WebAppHelper;
import files.FileEntry;

public final class JsBridge {
   public final Context context;
   /**
    * Static, so all bridges share it. It is never assigned in this class; while it stays 0, keys
    * such as "MainMirro_0" and "BookLastRead_0" are used.
    */
   public static Integer bookId=0;
   public static Hashtable ht_ChapterList = new Hashtable<String, String>();
   public final Handler JSHandler;
   /**
    * Returned as-is by the GetUrlParms action; an empty value makes that action return "".
    */
   public String UrlParms="";
   
   /**
    * Overwrites the shared AppGlobals.cache with a helper bound to this context, so cache calls
    * from any class use the newest bridge's database helper.
    */
   public JsBridge(Context context, Handler JsHandler) {
      this.context = context;
      this.JSHandler=JsHandler;
      AppGlobals.cache=new CacheDatabaseHelper(context);
   }
   
   /**
    * data must be a JSON array, and arguments are read by position. Malformed JSON, a missing
    * index or a wrong type throws, is logged under "JSEx" by the outer catch, and the call returns
    * "".
    */
   @JavascriptInterface//结合js和java
   public String execute(String action, String data) {
       
	  try {
		  JSONArray args = new JSONArray( data );
		  // Accepted but does nothing.
		  if (action.equals("CMPay"))
		  {
			  return "";
		  }
		  else if(action.equals("RunApp"))
          {
           RunApp(args.getString(0),args.getString(1));
           return "";
          }
		  else if(action.equals("CheckUpdate"))
          {
           CheckUpdate();
           return "";
          }
		  else if(action.equals("Toast"))
          {
           String msg=args.getString(0);
           int len=Toast.LENGTH_SHORT;
           // The second argument picks a long toast instead of a short one.
           if (args.getBoolean(1)) len= Toast.LENGTH_LONG;
           Toast.makeText(context, msg, len).show();     
           return "";
          }
		  else if(action.equals("JumpUrl"))
          {
           String url=args.getString(0);
           SendHanlderMsg(20,url);
           return "";
          }
		  else if(action.equals("GoChapterList"))
          {
           int p1=args.getInt(1);
           int p2=args.getInt(2);
           String url=args.getString(0);
           SendHanlderMsg(20,url);
           return "";
          }
		  else if(action.equals("ChangeViewPager"))
          {
           // Code 60 carries an integer taken from the first argument.
           SendHanlderMsg(60,args.getInt(0));
           return "";
          }
		  else if(action.equals("GetBookLastRead"))
          {
           try
           {
        	   String lastRead=AppGlobals.cache.getValue("BookCache", "BookLastRead_"+bookId);
        	   // Backslashes are doubled before quotes are escaped, so the value stays intact
        	   // inside a single-quoted JS literal: a\b'c becomes a\\b\'c. Escaping quotes first
        	   // would get its added backslash doubled again.
        	   if (lastRead.length()>0)
        	    SendHanlderMsg(20,"javascript:DrawBookLastRead('"+lastRead.replace("\\","\\\\").replace("'","\\'")+"');");
           }
           catch(Exception ex){}
           return "";
          }
		  else if(action.equals("GetBookLastReadId"))
          {
           return AppGlobals.cache.getValue("BookCache", "BookLastReadId_"+bookId);
          }
		  else if(action.equals("GetUrlParms"))
		  {
		   if (UrlParms.equals("")==false)
		   {
		    return UrlParms;      
		   }
		   return "";     
		  }
		  else if(action.equals("GetCacheSize"))
          {
           // Adds getFolderSize over three trees: the XMSK folder on external storage, the app
           // cache dir and the app files dir. The total is returned as a decimal string.
           String xmsk = WebAppHelper.getExternalStorageDir().getPath()+"/XMSK";
	       long size=WebAppHelper.getFolderSize(new File(xmsk));
	       size+=WebAppHelper.getFolderSize(AppGlobals.appContext.getCacheDir());
	       size+=WebAppHelper.getFolderSize(AppGlobals.appContext.getFilesDir());	       
           return size+"";
          }
		  else if(action.equals("GetDBSize"))
          {
           // File.length gives 0 when the database file named "cache" does not exist.
           return AppGlobals.appContext.getDatabasePath("cache").length()+"";
          }
		  else if(action.equals("DeleteCache"))
          {
	    	String xmsk = WebAppHelper.getExternalStorageDir().getPath()+"/XMSK";
	    	WebAppHelper.deleteRecursively(new File(xmsk));
	    	WebAppHelper.deleteRecursively(AppGlobals.appContext.getFilesDir());
	    	WebAppHelper.deleteRecursively(AppGlobals.appContext.getCacheDir());
			SendHanlderMsg(30,WebAppHelper.toTraditionalChinese("删除成功,请重启软件!"));
            return "";
          }
		  else if(action.equals("DeleteDB"))
          {
	    	// Both tables are emptied before VACUUM, so the freed pages can be given back and the
	    	// database file can shrink.
	    	AppGlobals.cache.execute(new Object[] {},"delete from ChapterCache");
	    	AppGlobals.cache.execute(new Object[] {},"delete from ReadCache");
	    	AppGlobals.cache.execute(new Object[] {},"vacuum");
	    	SendHanlderMsg(30,WebAppHelper.toTraditionalChinese("清理成功"));
            return "";
          }
		  else if(action.equals("GetChapterHistory"))
          {
			  String history=AppGlobals.cache.getValue("ChapterCache","ChapterHistory_"+bookId);
			  ArrayList<String> list=new ArrayList<String>(); 
			  try
			  {
			  // A missing or non-array stored value drops into the catch, which resets the list so
			  // the result becomes "[]".
			  JSONArray jArray=new JSONArray(history);
			  for(int i=0;i<jArray.length();i++)
			  {
			   list.add(jArray.getString(i));
			  }   
			  }
			  catch(Exception ex)
			  {
			   list=new ArrayList<String>();
			  }
			  StringBuilder  sb = new StringBuilder();
			   for (String s : list)
			   {
			    // Each entry is written as a quoted JSON string with a leading comma. For a and b
			    // the builder holds ,"a","b", and substring(1) removes the first comma to give
			    // ["a","b"].
			    sb.append(","+JSONObject.quote(s));
			   }
			  if (sb.length()>0)
			   history="["+sb.toString().substring(1)+"]";
			  else history="[]";
			  // Sent in order: first the ChapterList assignment, then the caller's script from the
			  // first argument, so that script can read ChapterList.
			  SendHanlderMsg(20,"javascript:ChapterList="+history+";");
			  SendHanlderMsg(20,"javascript:"+args.getString(0));
            return "";
          }
		  else if(action.equals("GetCachedChapterId"))
          {
	    	AppGlobals.cache.execute(new Object[] {},"select * from ChapterCache");
	    	AppGlobals.cache.execute(new Object[] {},"vacuum");
	    	SendHanlderMsg(30,WebAppHelper.toTraditionalChinese("清理成功"));
            return "";
          }
		  else if(action.equals("JumpToBook"))
          {
	    	// Relative URL built from the shared bookId rather than from the arguments.
	    	String url="/android/book.html?id="+bookId;
            SendHanlderMsg(20,url);
            return "";
          }
		  else if(action.equals("JumpBookList"))
          {
	    	String url="/android/List.aspx";
            SendHanlderMsg(20,url);
            return "";
          }
		  else if(action.equals("GoBack"))
          {
            SendHanlderMsg(40,"");
            return "";
          }
		  else if (action.equals("JumpOutUrl"))
          {
           Intent intent = new Intent();        
           intent.setAction(Intent.ACTION_VIEW);     
           // The URL is trimmed before parsing. If context is not an Activity, the cast throws and
           // the outer catch logs it.
           Uri content_url = Uri.parse(args.getString(0).trim());
           intent.setData(content_url);
           ((Activity)context).startActivity(intent);
           return "";
          }
		  else if (action.equals("GetRootDir"))
          {
            // Only "1" forces a fresh scan; any other value may be answered from the cached
            // listing.
            return GetRootDir(args.getString(0).equals("1"));
          }
		  else if (action.equals("GetDirTxtFile"))
          {
            return GetDirTxtFile(args.getString(0));
          }
		  else if (action.equals("LoadLocalTxtFile"))
          {
            return LoadLocalTxtFile();
          }
		  else if (action.equals("ExitApp"))
          {
            ExitApp();
            return "";
          }
		  else if (action.equals("GetLocalTxtList"))
		  {
			return GetLocalTxtList();
		  }
		  else if (action.equals("DeleteBookCache"))
          {
            // Uses the static bookId; the arguments are ignored.
            return DeleteBookCache(bookId);
          }
		  else if (action.equals("ChangeLang"))
          {
            return ChangeLang(args.getString(0));
          }
		  else if (action.equals("GetLang"))
          {
            return GetUserLang();
          }
		  else if (action.equals("CheckSpeed"))
          {
            return CheckSpeed(args.getString(0));
          }
		  else if (action.equals("GetMainMirro"))
          {
			String key="MainMirro_"+bookId;
            return AppGlobals.cache.getValue("BookCache", key);
          }
		  else if (action.equals("SetMainMirro"))
          {
			String key="MainMirro_"+bookId;
			// The mirror is stored per book, under the same key that GetMainMirro and
			// RemoveMainMirro use.
			AppGlobals.cache.putValue("BookCache", key, args.getString(0), 31104000);
            return "";
          }
		  else if (action.equals("RemoveMainMirro"))
          {
			String key="MainMirro_"+bookId;
			AppGlobals.cache.removeValue("BookCache", key);
			SendHanlderMsg(30,WebAppHelper.toTraditionalChinese("删除成功"));
            return "";
          }
		  else if (action.equals("AsyncCommitCommonJSon"))
          {
            // Returns "" at once; the server reply is never read.
            AsyncCommitCommonJSon(args.getInt(0),args.getString(1));
            return "";
          }
		  else if (action.equals("GetCommonJSon"))
          {
            // The raw server body is passed through toTraditionalChinese before it returns to the
            // page.
            String result=GetCommonJSon(args.getInt(0),args.getString(1));
            return WebAppHelper.toTraditionalChinese(result);
          }
		  else if (action.equals("PostCommonJSon"))
          {
            String result=PostCommonJSon(args.getInt(0),args.getString(1));
            return WebAppHelper.toTraditionalChinese(result);
          }
		  else if(action.equals("SetTitle"))
          {
           String title=args.getString(0);
           SendHanlderMsg(70,title);
           return "";
          }
		  else if (action.equals("AutoJCC"))
          {
            return AutoJCC(args.getString(0));         
          }
		  else if(action.equals("GetHtmlContents"))
          {
           String url=args.getString(0);
           return GetHtmlContents(url);
          }
		  else if(action.equals("SaveData"))
          {
           // Argument order is table, key, value, lifetime, and they go straight to
           // cache.putValue.
           SaveData(args.getString(0),args.getString(1),args.getString(2),args.getInt(3));
           return "";
          }
		  else if(action.equals("LoadData"))
          {
           return LoadData(args.getString(0),args.getString(1));
          }
		  else if(action.equals("RemoveData"))
          {
		   RemoveData(args.getString(0),args.getString(1));
           return "";
          }
		  else if(action.equals("LinkTest"))
          {
		   WebAppHelper.startServerSpeedTest();
           return "";
          }
		  else if(action.equals("ShowSettingPanel"))
          {
           ShowSettingPanel();
           return "";
          }
		  else if(action.equals("HideSettingPanel"))
          {
           HideSettingPanel();
           return "";
          }
		  else
		  {
			  // Unknown actions return "" silently.
			  return "";
		  }
	  } 
	  catch (Exception e) { 
		  // String.valueOf turns a null exception message into the text "null" for the log call.
		  Log.e("JSEx", String.valueOf(e.getMessage()));
	  }
	  return "";
	  
   }
   private void JumpToUrl(String json)
   {
	   try
	   {
		   JSONObject  j=new JSONObject(json); 
		   String jurl=j.getString("JumpUrl");
		   if(jurl!=null)
			 {
				if (jurl.equals("")==false)
				{
					
				}
			 }
	   }
	   catch(JSONException ex)
	   {
	   
		   String error="错误:"+ex;
	       Toast.makeText(context,error, Toast.LENGTH_LONG).show();
	   }
   }
   
   private String AutoJCC(String data)
   {
	   return WebAppHelper.toTraditionalChinese(data);
   }
   private String DeleteBookCache(Integer iBookId)
   {
	   // LIKE pattern with an escaped underscore, so only keys starting with the id and a literal
	   // underscore match. For id 12, "12_5" is deleted but "1234" is kept; an unescaped _ would
	   // match any character.
	   String sql="delete from ReadCache where keys like '"+iBookId+"\\_%' escape '\\'";
	   AppGlobals.cache.execute(new Object[] {},sql);
	   // The book's BlockUrl entry is removed from ChapterCache as well as its ReadCache rows.
	   AppGlobals.cache.removeValue("ChapterCache", "BlockUrl_"+iBookId);
	   Toast.makeText(context, "本书缓存删除成功。", Toast.LENGTH_SHORT).show();     
	   return "";
   }
   private String ChangeLang(String lang)
   {
    // "tw" sets the flag true and "cn" sets it false. "auto" leaves the flag to
    // initLanguageSetting. Any other value changes nothing, but still shows the toast and returns
    // the current language.
    Boolean isTw=false;
    if (lang.equals("tw"))
    {
     isTw=true;
     AppGlobals.userLanguage="tw";
     AppGlobals.useTraditionalChinese=isTw;
  	 AppGlobals.cache.putValue("CommonCache", "UserSetting_UserLang", "tw", 1039228928);
    }
    else if (lang.equals("cn"))
    {
     AppGlobals.userLanguage="cn";
     AppGlobals.useTraditionalChinese=isTw;
  	 AppGlobals.cache.putValue("CommonCache", "UserSetting_UserLang", "cn", 1039228928);
    }
    else if (lang.equals("auto"))
    {
     AppGlobals.userLanguage="auto";
  	 AppGlobals.cache.putValue("CommonCache", "UserSetting_UserLang", "auto", 1039228928);
  	 WebAppHelper.initLanguageSetting();
    }
    String s="语言已更改,重启APP后生效。";
    // Conversion runs after the flag is updated, so the toast already follows the newly chosen
    // script.
    s=WebAppHelper.toTraditionalChinese(s);
    Toast.makeText(context, s, Toast.LENGTH_LONG).show();
    return AppGlobals.userLanguage;
   }
   private String GetUserLang()
   {
	   return AppGlobals.userLanguage;
   }
   private String CheckSpeed(String host)
   {
	   // Answers only when the hosting context's class name contains BookMirroActivity; otherwise
	   // it returns "-2" without a request.
	   String caller=context.getClass().getName();
	   if (caller.contains("BookMirroActivity")==false)
	   {
		   return "-2";
	   }
	   long st=WebAppHelper.getCurrentMillis(); 
	   HttpResponse hr=WebAppHelper.requestPage(host);
	   // A body shorter than 500 characters counts as a failed mirror and returns "-1".
	   if (hr.body.length()<500)
	    return "-1";
	   
	   long et=WebAppHelper.getCurrentMillis();
	   // The result is the gap between the two getCurrentMillis readings, which includes the
	   // request: readings of 1000 and 1350 return "350".
	   host=""+(et-st);
	   return host;
   }
   private void ExitApp()
   {
	   ExitApplication.getInstance().exitAll();
   }
   private String LoadLocalTxtFile()
   {
	   Context appContext=AppGlobals.appContext;
	   // An empty dir scans from the external storage root. The JSON is stored under LocalTxtList,
	   // which GetLocalTxtList later returns without rescanning.
	   String result=GetDirTxtFile("");
	   AppGlobals.cache.putValue("CommonCache", "LocalTxtList", result, 31104000);
	   return result;
   }
   private String GetDirTxtFile(String dir)
   {
	   String result="";
	   try
		{
			// Code 10 and then 12 with status text come before the scan; code 11 follows on both
			// the normal path and the rejected-path return.
			SendHanlderMsg(10,null);
			SendHanlderMsg(12,"检索本地文件夹...");
			File file;
			File base = new File(WebAppHelper.getExternalStorageDir().getPath());
			String path = base.getPath()+"/"+dir;
			file = new File(path);
			// Blocks dir values that resolve outside storage, e.g. "../x", which return "" without
			// scanning.
			if (!isWithinDir(base, file))
			{
				SendHanlderMsg(11,null);
				return result;
			}
			// Replaced before collectTextFiles runs, so the loop below reads only this scan's
			// entries from AppGlobals.textFiles.
			AppGlobals.textFiles=new ArrayList<File>();
			WebAppHelper.collectTextFiles(file);
			JSONArray jObj=new JSONArray();
			for (File item : AppGlobals.textFiles)
			{				
				JSONObject p=new JSONObject();
				try
				{
					if (item.getPath().toLowerCase().endsWith(".txt"))
					{
						p.put("dir", dir);
						p.put("path", item.getPath().replace(WebAppHelper.getExternalStorageDir().getPath(), ""));
						p.put("isdir", 0);
						p.put("size", item.length());
						p.put("readmark", 0);
						long  temp=item.lastModified(); 
				        Date   dd=new  Date(temp); 
				        // Only the date part of lastModified is kept, formatted in the default
				        // time zone.
				        SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd");
				        p.put("time", sdf.format(dd));
					}
				}
				catch(Exception ex){Log.e("JSEx", String.valueOf(ex.getMessage()));}
				jObj.put(p);				
			}
			SendHanlderMsg(11,null);
			result=jObj.toString();
		}
	     catch (Exception e) { 
			 Log.e("JSEx", String.valueOf(e.getMessage()));
		 }
	   
	   return result;
   }
   /**
    * Canonical paths resolve ".." and symbolic links before comparing. Adding the separator to the
    * prefix stops base /sd/abc from accepting /sd/abcd, while base itself is still allowed.
    */
   private static boolean isWithinDir(File base, File file) throws IOException
   {
	   String basePath = base.getCanonicalPath();
	   String filePath = file.getCanonicalPath();
	   String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
	   return filePath.equals(basePath) || filePath.startsWith(prefix);
   }
   /**
    * Compares only the first two dot-separated numbers after an exact string match fails. With 2.3
    * against 3.0, the forced dialog (listener codes 0/1) appears. With 2.3 against 2.5, the
    * recommended dialog (codes 2/3) appears. With 2.5.1 against 2.5.3, or a newer local major,
    * nothing appears. Both versions need at least two numeric parts; otherwise parsing throws to
    * execute's catch.
    */
   private void CheckUpdate()
   {
	   String currentVer=AppGlobals.appVersion.toString();
	   if (currentVer.equals(AppConfig.latestVersion)) return;
	   String[] a1=currentVer.split("\\.");
	   String[] a2=AppConfig.latestVersion.split("\\.");
	   if (Integer.parseInt(a1[0])<Integer.parseInt(a2[0]))//大版本升级
	   {
		   AlertDialog.Builder updatebuilder=new AlertDialog.Builder(context); 		   
		   updatebuilder.setIcon(R.drawable.zpicon); 
		   updatebuilder.setTitle(WebAppHelper.toTraditionalChinese("您的版本过旧,必须升级!")); 
		   updatebuilder.setMessage(WebAppHelper.toTraditionalChinese(AppConfig.updateMessage)); 
		   updatebuilder.setPositiveButton(WebAppHelper.toTraditionalChinese("升级"), new DialogClickListener(this,0)); 
		   updatebuilder.setNegativeButton(WebAppHelper.toTraditionalChinese("取消"), new DialogClickListener(this,1));	 
		   updatebuilder.create().show(); 
	   }
	   else if (Integer.parseInt(a1[0])==Integer.parseInt(a2[0]) && Integer.parseInt(a1[1])<Integer.parseInt(a2[1]))
	   {
           AlertDialog.Builder updatebuilder=new AlertDialog.Builder(context); 		   
		   updatebuilder.setIcon(R.drawable.zpicon); 
		   updatebuilder.setTitle(WebAppHelper.toTraditionalChinese("有新版,推荐您升级!")); 
		   updatebuilder.setMessage(WebAppHelper.toTraditionalChinese(AppConfig.updateMessage)); 
		   updatebuilder.setPositiveButton(WebAppHelper.toTraditionalChinese("升级"), new DialogClickListener(this,2)); 
		   updatebuilder.setNegativeButton(WebAppHelper.toTraditionalChinese("跳过"), new DialogClickListener(this,3));	   
		   updatebuilder.create().show(); 
	   }
   }
   private String GetRootDir(Boolean isSdcard)
   {
        String cache=AppGlobals.cache.getValue("CommonCache", "RootDir");
        // A non-empty cached RootDir is returned unless a storage rescan was requested.
        if (cache.length()!=0 && !isSdcard) return cache;
    	// Same 10, 12, 11 progress bracket as GetDirTxtFile.
    	SendHanlderMsg(10,null);
		SendHanlderMsg(12,"检索本地文件夹...");
		JSONArray jObj=new JSONArray();
		ArrayList<File> hist=new ArrayList<File>();
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
        {
         File rootdir = Environment.getExternalStorageDirectory();
         // Only the top level of external storage is read, and only when it is mounted; otherwise
         // the list stays empty.
         File[] files = rootdir.listFiles();
     	 if( files != null ){ 
     	    FileEntry[] items = new FileEntry[files.length];
     	    for (int i=0;i<files.length;i++){
     	     items[i] = new FileEntry(files[i]);
     	    }
     	    // Entries are wrapped so they sort by FileEntry's ordering, then unwrapped in that
     	    // order.
     	    Arrays.sort(items);
     	    int len = files.length;
     	    File[] sorted = new File[len];
     	    for (int i=0;i<files.length;i++){
     	     sorted[i] = items[i].file;
     	    }
	        for (int i=0;i<len;i++)
		    {              	     
		     File file=sorted[i];
		     // Only directories reach hist, so plain files at the root are never listed and the
		     // .txt branch below is not reached for these entries.
		     if (file.isDirectory())
		     {
		    	 String p=file.getPath().toLowerCase();
		    	 // Substring tests on the whole lowercased path: a folder named Catalog is skipped
		    	 // too, because "catalog" contains "log".
		    	 if (p.contains("system")) continue;
		    	 if (p.contains("baidu")) continue;
		    	 if (p.contains("cache")) continue;
		    	 if (p.contains("dcim")) continue;
		    	 if (p.contains("music")) continue;
		    	 if (p.contains("log")) continue;
		    	 if (p.contains("tencent")) continue;
		    	 if (p.contains("com.")) continue;
		    	 if (p.contains("pictures")) continue;
		    	 if (p.contains("movies")) continue;
		    	 if (p.contains("baidu")) continue;
		    	 // Skips hidden folders whose names start with a dot.
		    	 if (p.contains("/.")) continue;
		    	 if (file.isDirectory())
		    	 {
		    		 // 跳过空文件夹
		    		 File[] tfl=file.listFiles();
		    		 // listFiles returns null for an unreadable folder; both null and empty
		    		 // folders are left out.
		    		 if(tfl==null || tfl.length==0)
		    		 {
		    			 continue; 
		      	     }
		    	 }
		    	 hist.add(file);
		     }
		    }
     	  }
        }
	    for (File item : hist)
	    {				
			try
			{
				JSONObject p=new JSONObject();
			    if (item.isDirectory())
			    {
			    	p.put("dir", "/");
			        p.put("path", item.getPath().replace(WebAppHelper.getExternalStorageDir().getPath(), ""));
			        p.put("isdir", 1);
			        p.put("size", 0);
			        p.put("readmark", 0);
			        long  temp=item.lastModified(); 
			        Date   dd=new  Date(temp); 
			        SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd");
			        p.put("time", sdf.format(dd));
			    }
				else if (item.getPath().toLowerCase().endsWith(".txt"))
				{
					p.put("dir", "/");
					p.put("path", item.getPath().replace(WebAppHelper.getExternalStorageDir().getPath(), ""));
					p.put("isdir", 0);
					p.put("size", item.length());
					p.put("readmark", 0);
					long  temp=item.lastModified(); 
			        Date   dd=new  Date(temp); 
			        SimpleDateFormat sdf=new  SimpleDateFormat("yyyy/MM/dd");
			        p.put("time", sdf.format(dd));
				}
				jObj.put(p);
			}
			catch(Exception ex){Log.e("JSEx", String.valueOf(ex.getMessage()));}
		}             
		// Written even when storage was not mounted, so an empty "[]" listing is cached as well.
		AppGlobals.cache.putValue("CommonCache", "RootDir", jObj.toString(),  60);
		SendHanlderMsg(11,null);
		return jObj.toString();
   }
   
   private String GetLocalTxtList()
   {
	   return AppGlobals.cache.getValue("CommonCache", "LocalTxtList");
   }

   private void ShowSettingPanel()
   { 
	   SendHanlderMsg(90,null);
   }
   private void HideSettingPanel()
   {   
	   SendHanlderMsg(91,null);
   }
   private String PostCommonJSon(int cmd,String json)
   {
   String data;
   String token=AppConfig.token;
   String url="https://" + AppConfig.currentDomain+"/req.aspx";

   HashMap<String, String> params = new HashMap<String, String>();
     // The JSON is encrypted with AppConfig.encryptionKey and sent as a multipart form with cmd,
     // Token and JSon fields. Any exception gives "".
     data=WebAppHelper.encryptPayload(json, AppConfig.encryptionKey);
     params.put("cmd",cmd+"");
     params.put("Token",token);
     params.put("JSon",data);
     String result="";  
       try {
		  result= WebAppHelper.postMultipartForm(url, params);
	   } catch (Exception e) { 
	   }
    return result;
   }
   private String GetCommonJSon(int cmd,String json)
   {
	   
   String data=WebAppHelper.encryptPayload(json, AppConfig.encryptionKey);
   String token=AppConfig.token;
   // GET form of the same request: the encrypted payload and token go into the query string, and
   // the raw body is returned.
   String url="https://" + AppConfig.currentDomain+"/req.aspx?cmd="+cmd+"&json="+data+"&Token="+token; 
   HttpResponse hr=WebAppHelper.fetchPage(url);
   return hr.body;
   }
   private void AsyncCommitCommonJSon(int cmd,String json)
   {
   String data=WebAppHelper.encryptPayload(json, AppConfig.encryptionKey);
   String token=AppConfig.token;
   String url="https://" + AppConfig.currentDomain+"/req.aspx?cmd="+cmd+"&json="+data+"&Token="+token;    
   // Returns after loader.start(); nothing here reads a result, so the caller gets no reply.
   SplashLoader loader=new SplashLoader(url,0);
	loader.start();
   }
   
   private void SendHanlderMsg(Integer iwhat,Object iobject)
   {
   // A new Message for each call, holding the what code and the payload object for JSHandler.
   Message m= new Message();
   m.obj=iobject;
   m.what=iwhat;
   JSHandler.sendMessage(m);
   }

   
   private String GetHtmlContents(String url)
   {
	   HttpResponse hr=WebAppHelper.requestPage(url);
    try
    {

     // Wraps the response in fixed field names: the body is under "IMSI", the status code under
     // "UserTag" and the response time under "UseTime", while "ErroMsg" and "GWClientType" are
     // always empty. Page code must read those keys.
     JSONObject p=new JSONObject();
     p.put("UseTime", hr.responseTime);
     p.put("ErroMsg", "");
     p.put("IMSI", hr.body);
     p.put("GWClientType", "");
     p.put("UserTag", hr.statusCode);
     return p.toString();
    }
	   catch(Exception ex){return "";}
   }
   /**
    * cmd names the cache table and key the entry within it; the same pair is used by SaveData and
    * LoadData.
    */
   private void RemoveData(String cmd,String key)
   {
	   AppGlobals.cache.removeValue(cmd, key);
   }
   private void SaveData(String cmd,String key,String data,int days)
   {
    // days is passed through unchanged as putValue's lifetime argument.
    AppGlobals.cache.putValue(cmd, key, data, days);
   }
   private String LoadData(String cmd,String key)
   {
	   return AppGlobals.cache.getValue(cmd, key);
   }

   private void RunApp(String packageName,String appName)
   {
	   try
		{
		 // Launches an explicit component from package and class names; any failure, such as a
		 // missing app, is swallowed silently.
		 Intent intent = new Intent();
		 ComponentName cn = new ComponentName(packageName, appName);
		 intent.setComponent(cn);
		 context.startActivity(intent);
		}
		catch (Exception e) {}
   }
}
