package com.elletix.android;

import app.core.AppConstants;
import app.core.WebAppHelper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.web.AppConfig;
import app.web.AppGlobals;

public class LocalFileContentProvider extends ContentProvider {

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator
     * stops a sibling with a longer name from passing: with base "/s/XMSK", "/s/XMSK2/a.html" is
     * rejected.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }


    @Override
    public final String getType(Uri uri) {
        String path = uri.toString();
        // The html family is tested first, so "page.aspx?img=a.png" yields text/html rather than
        // image/png.
        if (!path.contains(".html") && !path.contains(".htm") && !path.contains(".php") && !path.contains(".aspx") && !path.contains(".asp")) {
            if (path.contains(".png")) {
                return "image/png";
            }
            if (path.contains(".gif")) {
                return "image/gif";
            }
            if (path.contains(".jpg")) {
                return "image/jpeg";
            }
            if (path.contains(".js")) {
                return "application/x-javascript";
            }
            if (path.contains(".css")) {
                return "text/css";
            }
            // Any URI without one of the listed extensions ends here and throws.
            if (!path.contains(".css")) {
                throw new UnsupportedOperationException("Not supported by this provider");
            }
            return "text/css";
        }
        return "text/html";
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public final boolean onCreate() {
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported by this provider");
    }

    /**
     * Three routes: search pages under /android/searchlist/, remote images under /img3rd/, and
     * every other path. A search page that cannot be cached falls through to the general route.
     * Any exception is swallowed and the call ends in super.openFile.
     */
    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode)
            throws FileNotFoundException {
        try {
            File localFile;
            String content;
            if (uri.getPath().startsWith("/android/searchlist/")) {
                String selections = uri.toString();
                // Captures the text between the prefix and ".html" and keeps only the part before
                // AppConstants.keywordSeparator.
                Matcher matcher = Pattern.compile("/android/searchlist/(.*?).html").matcher(selections);
                String queryParam = "";
                if (matcher.find())
                    queryParam = matcher.group(1).split(AppConstants.keywordSeparator)[0];
                // Decoded twice, so a doubly encoded keyword such as "%2541" becomes "%41" and
                // then "A"; it is encoded once again for the server query.
                queryParam = URLDecoder.decode(URLDecoder.decode(queryParam, "utf-8"), "utf-8");
                String localFileUrl = "http://" + AppConfig.currentDomain + "/android/SearchList.aspx?keywords=" + URLEncoder.encode(queryParam, "utf-8");
                String localFilePath = WebAppHelper.getExternalStorageDir().getPath() + "/XMSK/" + queryParam + ".html";
                localFile = new File(localFilePath);
                // The decoded keyword becomes the file name, so the canonical check refuses names
                // such as "../x" that would resolve outside XMSK.
                if (!isInsideFolder(new File(WebAppHelper.getExternalStorageDir().getPath() + "/XMSK/"), localFile))
                    throw new FileNotFoundException(uri.toString());
                // Only the first request for this path fetches a fresh copy, converts it to
                // traditional Chinese and overwrites the cache; later requests reuse the file.
                if (!AppConfig.loadedPaths.containsKey(uri.getPath())) {
                    try {
                        content = WebAppHelper.fetchPage(localFileUrl).body;
                        if (content != null && content.length() > 0) {

                            WebAppHelper.saveBytesToFile(localFilePath, WebAppHelper.toTraditionalChinese(content).getBytes("utf-8"));
                        }
                    } catch (Exception e) {
                    }
                }
                // If the converted copy is still missing or empty, the raw server stream is saved
                // instead, without conversion.
                if (!localFile.exists() || localFile.length() == 0) {
                    try {
                        InputStream inputStream = WebAppHelper.openUrlStream(localFileUrl);
                        if (inputStream != null) {

                            WebAppHelper.saveStreamToFile(localFilePath, inputStream);
                        }
                    } catch (Exception e) {
                    }
                }
                // if the search page could not be cached, fall through to the generic handling below
                try {
                    // A non-empty cache file is marked as loaded and returned read-only.
                    if (localFile.exists() && localFile.length() > 0) {
                        if (!AppConfig.loadedPaths.containsKey(uri.getPath()))
                            AppConfig.loadedPaths.put(uri.getPath(), true);
                        return ParcelFileDescriptor.open(localFile, ParcelFileDescriptor.MODE_READ_ONLY);
                    }
                } catch (Exception e) {
                }
            }
            if (uri.getPath().startsWith("/img3rd/")) {
                String imgUrl = uri.getPath().replace("/img3rd/", "").replaceFirst("^http:/+", "http://");
                String localFilePath = WebAppHelper.getExternalStorageDir().getPath() + "/XMSK/" + imgUrl.replace("http://", "").replace("/", "_");
                localFile = new File(localFilePath);
                if (!localFile.exists() || localFile.length() == 0) {
                    try {

                        InputStream inputStream = WebAppHelper.openUrlStream(imgUrl);
                        if (inputStream != null) {

                            WebAppHelper.saveStreamToFile(localFilePath, inputStream);
                        }
                    } catch (Exception e) {

                        // A failed download may leave a partial file; deleting it lets the next
                        // request try again instead of serving it.
                        try {

                            localFile.delete();
                        } catch (Exception e1) {
                        }
                        String e3 = e.getMessage();
                        Log.e("Content", e3);
                    }
                }
                // If the image is still missing or empty, control reaches super.openFile.
                if (localFile.exists() && localFile.length() > 0)
                    return ParcelFileDescriptor.open(localFile, ParcelFileDescriptor.MODE_READ_ONLY);
            } else {
                String uriPath = uri.getPath();
                // Drops a "?query" part so "/css/site.css?v=3" and "/css/site.css" share the cache
                // file "css_site.css".
                if (uriPath.contains("?")) {
                    String[] parts = uriPath.split("\\?");
                    if (parts.length == 2)
                        uriPath = parts[0];
                }
                String localFilePath = WebAppHelper.getExternalStorageDir().getPath() + "/XMSK/" + uriPath.substring(1).replace("/", "_");
                localFile = new File(localFilePath);
                // On the first request for a path listed in AppConfig.assetSizes, the bundled
                // asset is copied in when no cache file exists.
                if ((!AppConfig.loadedPaths.containsKey(uriPath)) && (AppConfig.assetSizes.containsKey(uriPath))) {

                    if (!localFile.exists()) {


                        InputStream inputStream = null;
                        try {

                            inputStream = AppGlobals.appContext.getAssets().open(uriPath);
                        } catch (Exception e) {
                        }

                        if (inputStream != null) {
                            try {

                                WebAppHelper.saveStreamToFile(localFilePath, inputStream);

                            } catch (Exception e) {

                            }
                        }
                    }
                    // A cached file whose length differs from the recorded asset size is deleted,
                    // so the remote fetch below replaces it.
                    if ((localFile.exists()) && (localFile.length() != ((Integer) AppConfig.assetSizes.get(uriPath)).intValue()))
                        localFile.delete();
                }
                if (!localFile.exists() || localFile.length() == 0) {
                    try {

                        // Built from uri.getPath() rather than the trimmed uriPath. ".html" pages
                        // are fetched as text and stored as UTF-8 without conversion; everything
                        // else is streamed to disk.
                        String localFileUrl = "http://" + AppConfig.currentDomain + uri.getPath();
                        if (localFileUrl.contains(".html")) {

                            String pageContent = WebAppHelper.fetchPage(localFileUrl).body;
                            if (pageContent != null && pageContent.length() > 0)
                                WebAppHelper.saveBytesToFile(localFilePath, pageContent.getBytes("utf-8"));
                        } else {

                            InputStream inputStream = WebAppHelper.openUrlStream(localFileUrl);
                            if (inputStream != null) {

                                WebAppHelper.saveStreamToFile(localFilePath, inputStream);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                if (localFile.exists()) {

                    long l = localFile.length();
                }
                // Marks the trimmed path as loaded, so later requests skip the asset copy and size
                // check.
                if (localFile.exists() && localFile.length() > 0) {
                    if (!AppConfig.loadedPaths.containsKey(uriPath))
                        AppConfig.loadedPaths.put(uriPath, true);
                    return ParcelFileDescriptor.open(localFile, ParcelFileDescriptor.MODE_READ_ONLY);
                }
            }
        } catch (Exception e) {
        }
        // ContentProvider's default openFile throws FileNotFoundException, so the WebView sees a
        // failed load.
        return super.openFile(uri, mode);
    }
}
