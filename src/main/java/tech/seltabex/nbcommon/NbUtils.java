package tech.seltabex.nbcommon;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

/**
 * Static file helpers.
 */
public class NbUtils {

    /**
     * Hands url to the system download manager, saving it in Downloads under fileName (or the
     * name guessed from the url and headers). The download shows a notification when done.
     */
    public static void downloadFile(Context context, String url, String userAgent, String contentDisposition, String mimeType, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        if (userAgent != null) request.addRequestHeader("User-Agent", userAgent);
        if (mimeType != null) request.setMimeType(mimeType);
        String name = fileName != null ? fileName : URLUtil.guessFileName(url, contentDisposition, mimeType);
        request.setTitle(name);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
