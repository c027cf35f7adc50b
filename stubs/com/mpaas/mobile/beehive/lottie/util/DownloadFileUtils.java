// Stand-in for the beehive lottie downloads (mPaaS, not served). Urls are fetched over HTTP.
// Lottie packages named by a cloud ("django") id come from the mPaaS multimedia server, which
// can't be had: system property mpaas.multimedia.url names a server that serves each package as
// a zip at <url>/<id>; unset, no package can be fetched.
package com.mpaas.mobile.beehive.lottie.util;

import android.webkit.WebResourceResponse;

import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileReq;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.appcenter.api.H5ContentProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadFileUtils {

    /** Hears the content of one download: a stream, or an error message and code. */
    public abstract static class WrapResponseListener implements H5ContentProvider.ResponseListen {
        private int errorCode;

        public abstract void onSuccess(InputStream inputStream);

        public abstract void onError(String errorMsg);

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        @Override
        public void onGetResponse(WebResourceResponse response) {
            if (response == null || response.getData() == null) {
                onError("no response");
            } else {
                onSuccess(response.getData());
            }
        }
    }

    /** Fetches url on a background thread; the body is handed over in memory. */
    public static void getFileFromUrl(final String url, final WrapResponseListener listener) {
        MultiThreadUtils.runOnBackgroundThread(() -> {
            try {
                listener.onSuccess(new ByteArrayInputStream(fetch(url)));
            } catch (IOException e) {
                listener.onError(e.toString());
            }
        });
    }

    /** Downloads the package of a cloud id into the cache; null when no server is set or it fails. */
    public static APFileDownloadRsp loadMeidaSync(String djangoId, String md5) {
        String server = System.getProperty("mpaas.multimedia.url");
        if (server == null || server.isEmpty()) {
            LogUtils.e("DownloadFileUtils", "no multimedia server for " + djangoId);
            return null;
        }
        try {
            byte[] body = fetch(server + "/" + djangoId);
            File zip = new File(cacheDir(), djangoId + ".zip");
            try (OutputStream out = new FileOutputStream(zip)) {
                out.write(body);
            }
            APFileReq req = new APFileReq(djangoId, zip.getAbsolutePath());
            boolean md5Wrong = md5 != null && !md5.isEmpty() && !md5.equalsIgnoreCase(md5Hex(body));
            return new APFileDownloadRsp(md5Wrong ? APFileDownloadRsp.CODE_ERR_FILE_MD5_WRONG
                    : APFileDownloadRsp.CODE_SUCCESS, req);
        } catch (IOException e) {
            LogUtils.e("DownloadFileUtils", "download " + djangoId + " failed: " + e);
            return null;
        }
    }

    /** Unpacks the zip at zipPath into the cloud id's lottie folder. */
    public static boolean unzipLottieSync(String djangoId, String zipPath) {
        File folder = getLottieFolder(djangoId);
        folder.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(folder, entry.getName());
                if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            LogUtils.e("DownloadFileUtils", "unzip " + zipPath + " failed: " + e);
            return false;
        }
    }

    public static File getLottieFolder(String djangoId) {
        return new File(cacheDir(), djangoId);
    }

    private static File cacheDir() {
        File dir = new File(LauncherApplicationAgent.getInstance().getApplicationContext().getCacheDir(), "lottie");
        dir.mkdirs();
        return dir;
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
