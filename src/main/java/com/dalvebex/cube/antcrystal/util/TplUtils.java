/*
 * Bridges native code for two jobs. One unpacks a zip, from an asset or any stream, and hands each
 * accepted entry's bytes to a native callback. The other sends a GET request through the
 * namespace's request handler and reports the response natively. The long callback is a handle
 * passed back unchanged to the native methods, and entry names are filtered by isSafeEntryName.
 */
package com.dalvebex.cube.antcrystal.util;

import android.content.res.AssetManager;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.platform.api.CKHandlerManager;
import com.dalvebex.cube.platform.context.ContextHolder;
import com.dalvebex.cube.platform.handler.ICKRequestHandler;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class TplUtils {

  private static String LIB_NAME = "antcrystal";

  // ZIP entry是否合法路径检查
  public static final String FILE_PATH_ENTRY_BACK = "..";
  public static final String FILE_PATH_ENTRY_SEPARATOR1 = "\\";
  public static final String FILE_PATH_ENTRY_SEPARATOR2 = "%";

  /**
   * Opens the asset through the application context and streams it into unZip. An IOException from
   * opening is printed, and unZip's boolean result is not passed on.
   */
  public static void unzipForAsset(String assetFullName, long callback) {
    AssetManager assetManager = ContextHolder.getApplicationContext().getAssets();
    if (assetManager != null) {
      InputStream inputStream;
      try {
        inputStream = assetManager.open(assetFullName);
        unZip(inputStream, callback);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 解压，并将每个条目的数据回调给 native
   */
  public static boolean unZip(InputStream inputStream, long callback) {
    boolean result = true;
    ZipInputStream zipInputStream = null;
    try {
      // 8 << 10 is 8192 bytes per read.
      int BUFFER_SIZE = 8 << 10;
      zipInputStream =
              new ZipInputStream(
                      new BufferedInputStream(inputStream));
      ZipEntry zipEntry;
      zipEntry = zipInputStream.getNextEntry();
      while (zipEntry != null) {
        // Each entry is fully buffered in memory before its callback.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int size = 0;
        zipEntry.getSize();
        byte[] buffer = new byte[BUFFER_SIZE];
        // read returns -1 at the end of the current entry, which ends the copy.
        while ((size = zipInputStream.read(buffer)) > 0) {
          baos.write(buffer, 0, size);
        }
        String fileName = zipEntry.getName();
        // Advancing before the callback tells the code whether another accepted entry follows, and
        // that drives the isComplete flag.
        zipEntry = zipInputStream.getNextEntry();
        // Entries whose names contain ".." or "%" are skipped without reading their data.
        while (zipEntry != null && !isSafeEntryName(zipEntry.getName())) {
          zipEntry = zipInputStream.getNextEntry();
        }
        // The buffered entry is reported only if its own name passes. The flag is true when no
        // accepted entry follows, so entries a, b, ../c give callbacks (a,false) then (b,true).
        if (isSafeEntryName(fileName)) {
          callbackUnzipInfo(callback, baos.toByteArray(), baos.toByteArray().length, fileName, zipEntry == null ? true : false);
        }
      }
    } catch (Exception e) {
      // Any exception during reading or a callback ends extraction and makes the result false;
      // entries already reported stay reported.
      result = false;
    } finally {
      try {
        if (zipInputStream != null) {
          // closeEntry runs before close. An IOException from either is ignored, so the result
          // reflects only the extraction loop.
          zipInputStream.closeEntry();
          zipInputStream.close();
        }
      } catch (IOException ex) {
        // ignore
      }
    }
    return result;
  }

  private static void sendRequest(final String url, final Map<String, Object> params, final long callback, String namespace) {
    // The handler is looked up for the given namespace on every call.
    ICKRequestHandler requestHandler = CKHandlerManager.getInstance(namespace).getRequestHandler();
    if (requestHandler == null) {
      // With no handler the request is dropped after logging, and the native callback is never
      // invoked.
      CKLogUtil.e("Crystal", "request http handler null  ");
      return;
    }
    requestHandler.sendRequest(new ICKRequestHandler.ICKHttpRequest() {
      @Override
      public String getUrl() {
        return url;
      }

      @Override
      public String getMethod() {
        return "GET";
      }

      @Override
      public int getTimeouts() {
        return 5000;
      }

      @Override
      public Map<String, Object> getParameters() {
        return params;
      }

      @Override
      public byte[] getBody() {
        return new byte[0];
      }
    }, new ICKRequestHandler.ICKOnHttpListener() {
      @Override
      public void onHttpFinish(ICKRequestHandler.ICKHttpResponse response) {
        // Every finished response, success or error, goes to the native callback with its data,
        // status and error fields; the other listener methods do nothing.
        callbackWithInfo(callback, response.getData(), response.getStatusCode(), response.getErrorCode(), response.getErrorMessage());
      }

      public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
      }

      public void onHttpUploadProgress(int uploadProgress) {
      }

      public void onHttpStart() {
      }
    });
  }

  private static native void callbackWithInfo(long callback, byte[] data, int statusCode, String errorCode, String errorMessage);

  private static native void callbackUnzipInfo(long callback, byte[] data, int size, String fileName, boolean isComplete);

  private static boolean isSafeEntryName(String name) {
    // Plain substring tests on the whole name: any name containing ".." or "%" is rejected.
    return !name.contains(FILE_PATH_ENTRY_BACK)
            && !name.contains(FILE_PATH_ENTRY_SEPARATOR2);
  }

}
