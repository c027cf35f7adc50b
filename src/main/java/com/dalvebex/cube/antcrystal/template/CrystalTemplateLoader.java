/*
 * Every load shares the static state that init sets: the resource paths, the engine id and one
 * daemon worker thread. init must run before queryBatch or cleanTemplate, because both hand tasks
 * to sWorker. queryBatch queues one load per entry that has a uid, so results arrive one at a
 * time, in queue order, on the worker thread. A load answers through onLoaded with the bytes or
 * null, a result-code ordinal, a source-type ordinal, the uid and the version it actually served.
 * cleanTemplate deletes cached files on the same thread, so it runs only after the loads queued
 * before it.
 */
package com.dalvebex.cube.antcrystal.template;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.antcrystal.api.CCardType;
import com.dalvebex.cube.antcrystal.api.CubeCardResultCode;
import com.dalvebex.cube.antcrystal.api.CubeServiceProvider;
import com.dalvebex.cube.antcrystal.api.ICPerformanceHandler;
import com.dalvebex.cube.antcrystal.util.CKSignUtil;
import com.dalvebex.cube.cubebridge.CubeKit;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Finds template content for CubeEngine, on one worker thread. A template version is a file
 * named "templateId@version". It is looked for in the cache
 * (cacheDir/cubeCrystal/{CKSignUtil.getDirectory(templateId)}), then in each resource path
 * (a folder on disk, else a folder of the app's assets), then through the template RPC of
 * CubeServiceProvider, whose file is downloaded, checked against its md5 and cached. Without a
 * requested version the highest one found is taken.
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CrystalTemplateLoader {
    /**
     * sPaths doubles as the init flag: isInit checks it and destroy nulls it.
     */
    private static String[] sPaths;
    private static String sEngineId;
    private static ExecutorService sWorker;

    public static synchronized void init(String[] resourcePaths, String engineId) {
        sPaths = resourcePaths;
        sEngineId = engineId;
        // Only the first init creates the worker, and destroy does not shut it down. Later inits
        // reuse the same thread, and tasks still queued after destroy run and find no resource
        // paths.
        if (sWorker == null) {
            sWorker = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "crystal-template");
                t.setDaemon(true);
                return t;
            });
        }
    }

    public static synchronized boolean isInit() {
        return sPaths != null;
    }

    public static synchronized void destroy() {
        sPaths = null;
        sEngineId = null;
    }

    /**
     * The three arrays are indexed together, so versions and uids must be at least as long as
     * templates. Otherwise an ArrayIndexOutOfBoundsException stops the loop after the earlier
     * entries are already queued.
     */
    public static void queryBatch(String[] templates, String[] versions, String[] uids, final CKTemplateCallback callback,
                                  CrystalQueryInfo[] queryInfos) {
        for (int i = 0; i < templates.length; i++) {
            // An entry whose uid is null gets no load and no onLoaded call.
            if (uids[i] == null) {
                continue;
            }
            // The values are copied into final locals so that each lambda captures its own entry
            // rather than the changing index.
            final String templateId = templates[i];
            final String version = versions[i];
            final String uid = uids[i];
            sWorker.execute(() -> load(templateId, version, uid, callback));
        }
    }

    public static void cleanTemplate(final boolean all, final String templateId, final String path, final CKTemplateCallback callback) {
        sWorker.execute(() -> {
            // all takes precedence over path, and a non-empty path over the template's cache
            // folder. For example, all false, an empty path and templateId t delete
            // cacheRoot/{CKSignUtil.getDirectory(t)}.
            File dir = all ? cacheRoot() : !TextUtils.isEmpty(path) ? new File(path) : cacheDir(templateId);
            // false means the folder was missing or the top-level delete failed. A child that
            // fails to delete leaves its parent non-empty, so that failure shows up here as well.
            callback.onRemove(delete(dir));
        });
    }

    private static void load(String templateId, String version, String uid, CKTemplateCallback callback) {
        long start = System.currentTimeMillis();
        // A null or empty id answers at once with a parameter error and sends no performance
        // report.
        if (TextUtils.isEmpty(templateId)) {
            callback.onLoaded(null, CubeCardResultCode.CubeCardResultParamError.ordinal(), CCardType.C_CARD_TYPE_NONE.ordinal(), uid, version);
            return;
        }
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        String[] found = fromFolder(cacheDir(templateId), templateId, version);
        CCardType type = CCardType.C_CARD_TYPE_CACHE;
        String[] paths;
        // The paths are read under the class lock that init and destroy also hold, and the loop
        // then works on this local reference.
        synchronized (CrystalTemplateLoader.class) {
            paths = sPaths == null ? new String[0] : sPaths;
        }
        for (int i = 0; found == null && i < paths.length; i++) {
            File dir = new File(paths[i]);
            // Any path that is not an existing directory is treated as an assets folder. Whether
            // an asset folder is missing or cannot be listed, the result is not found.
            if (dir.isDirectory()) {
                found = fromFolder(dir, templateId, version);
                type = CCardType.C_CARD_TYPE_FILE;
            } else {
                found = fromAssets(context, paths[i], templateId, version);
                type = CCardType.C_CARD_TYPE_BUNDLE;
            }
        }
        byte[] data = null;
        CubeCardResultCode code = CubeCardResultCode.CubeCardResultSucc;
        try {
            if (found != null) {
                // found[1] is either a file path or an asset name marked by the asset: prefix from
                // fromAssets. Those six characters are stripped before the asset is opened.
                data = found[1].startsWith("asset:") ? read(context.getAssets().open(found[1].substring(6))) : read(new FileInputStream(found[1]));
                // From here on, version names what was served, which is the highest version found
                // when none was requested.
                version = found[0];
            } else {
                // The type is set to CLOUD before the RPC, so a missing template or a failed
                // download is also reported as a cloud load.
                type = CCardType.C_CARD_TYPE_CLOUD;
                CKTemplateInfo info = fromRpc(templateId, version);
                if (info == null) {
                    // A successful RPC with no matching entry means the template does not exist,
                    // so the load returns NotExist with null data.
                    code = CubeCardResultCode.CubeCardResultNotExist;
                } else {
                    URLConnection connection = new URL(info.getFileUrl()).openConnection();
                    // The connection gets 15 s to connect and 30 s per read. A timeout surfaces as
                    // an IOException and becomes a network error below.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    data = read(connection.getInputStream());
                    // On an md5 mismatch nothing is cached and the result is ContentInvalid.
                    if (!TextUtils.isEmpty(info.getFileMd5()) && !info.getFileMd5().equalsIgnoreCase(md5(data))) {
                        data = null;
                        code = CubeCardResultCode.CubeCardResultContentInvalid;
                    } else {
                        // The version that is reported and cached is the server's, which can
                        // differ from the one requested.
                        version = info.getTemplateResourceVersion();
                        // save writes the file as templateId@version, so the next load finds it in
                        // the cache. If save fails, the catch below drops the downloaded bytes and
                        // reports a network error.
                        save(templateId, version, data);
                    }
                }
            }
        } catch (RpcFailure | IOException e) {
            CKLogUtil.e("CrystalTemplateLoader", "load " + templateId + " failed", e);
            data = null;
            // RPC failures and every IO failure, including local reads and cache writes, end here
            // as NetworkError with null data.
            code = CubeCardResultCode.CubeCardResultNetworkError;
        }
        report(templateId, type, code, System.currentTimeMillis() - start);
        callback.onLoaded(data, code.ordinal(), type.ordinal(), uid, version);
    }

    /**
     * Marks a failed or refused RPC, which is kept apart from the null return of fromRpc that
     * means the template is unknown.
     */
    private static final class RpcFailure extends Exception {
        RpcFailure(String message) {
            super(message);
        }
    }

    /** The template info of the RPC, or null when it knows no such template. */
    private static CKTemplateInfo fromRpc(String templateId, String version) throws RpcFailure {
        CubeServiceProvider provider = CubeServiceProvider.getInstance();
        if (provider == null) {
            // A missing provider counts as an RPC failure, and so as a network error rather than a
            // missing template.
            throw new RpcFailure("no service provider");
        }
        CKTemplateInfo.CKTemplateInfoRequestParam param = new CKTemplateInfo.CKTemplateInfoRequestParam();
        param.templateId = templateId;
        param.requestVersion = version;
        param.sdkVersion = CubeKit.getVersion();
        CKTemplateInfo.CKTemplateInfoResponse response = provider.getTemplateInfoFromRpc(Collections.singletonList(param));
        // A null response or success false throws with the response's message, so only a
        // successful answer is searched.
        if (response == null || !response.success) {
            throw new RpcFailure(response == null ? "no response" : response.message);
        }
        if (response.data != null) {
            for (CKTemplateInfo info : response.data) {
                // The first entry with the same id and a non-empty URL is used, and entries for
                // other templates or without a URL are skipped.
                if (info != null && templateId.equals(info.getTemplateId()) && !TextUtils.isEmpty(info.getFileUrl())) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Sends the source, the result and the cost in milliseconds, all as strings, with the enums
     * given by name. Nothing is sent when there is no provider or no handler.
     */
    private static void report(String templateId, CCardType type, CubeCardResultCode code, long cost) {
        CubeServiceProvider provider = CubeServiceProvider.getInstance();
        ICPerformanceHandler handler = provider == null ? null : provider.getPerformanceHandler();
        if (handler != null) {
            Map<String, String> params = new HashMap<>();
            params.put("source", type.name());
            params.put("result", code.name());
            params.put("cost", String.valueOf(cost));
            handler.performance(templateId, params);
        }
    }

    /** {version, path} of the wanted version in the folder, or null. */
    private static String[] fromFolder(File dir, String templateId, String version) {
        // dir.list returns null for a missing folder, and pick turns that into null, so an absent
        // cache folder simply means not cached.
        String[] names = dir.list();
        String picked = pick(names, templateId, version);
        return picked == null ? null : new String[]{picked, new File(dir, templateId + "@" + picked).getPath()};
    }

    private static String[] fromAssets(Context context, String folder, String templateId, String version) {
        try {
            String picked = pick(context.getAssets().list(folder), templateId, version);
            // The asset name is joined with a slash and tagged asset:, which tells load to open it
            // through AssetManager.
            return picked == null ? null : new String[]{picked, "asset:" + folder + "/" + templateId + "@" + picked};
        } catch (IOException e) {
            return null;
        }
    }

    /** The requested version when present, else the highest, or null. */
    private static String pick(String[] names, String templateId, String version) {
        if (names == null) {
            return null;
        }
        List<String> versions = new ArrayList<>();
        for (String name : names) {
            if (name.startsWith(templateId + "@")) {
                versions.add(name.substring(templateId.length() + 1));
            }
        }
        if (!TextUtils.isEmpty(version)) {
            // A requested version must be present exactly as spelled, and no other version stands
            // in for it.
            return versions.contains(version) ? version : null;
        }
        String best = null;
        for (String v : versions) {
            // On a tie the first version seen is kept, so equal versions written differently, such
            // as 1.0 and 1.0.0, are decided by listing order.
            if (best == null || compareVersions(v, best) > 0) {
                best = v;
            }
        }
        return best;
    }

    /**
     * Compares the dot-separated parts as numbers and pads the shorter version with zeros. For
     * example, 1.10 against 1.9 compares 10 with 9 and returns 1.
     */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? number(x[i]) : 0;
            long q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        try {
            return Long.parseLong(part);
        } catch (NumberFormatException e) {
            // A part that is not a number counts as 0, so 1.beta equals 1.0.
            return 0;
        }
    }

    private static File cacheRoot() {
        return new File(LauncherApplicationAgent.getInstance().getApplicationContext().getCacheDir(), "cubeCrystal");
    }

    private static File cacheDir(String templateId) {
        return new File(cacheRoot(), CKSignUtil.getDirectory(templateId));
    }

    private static void save(String templateId, String version, byte[] data) throws IOException {
        File dir = cacheDir(templateId);
        // The result of mkdirs is not checked. If the folder cannot be made, the FileOutputStream
        // below throws instead.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, templateId + "@" + version))) {
            out.write(data);
        }
    }

    /**
     * Deletes depth-first, because File.delete removes only empty folders. It returns whether the
     * top entry was removed, and false when that entry did not exist.
     */
    private static boolean delete(File file) {
        if (!file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    private static byte[] read(InputStream in) throws IOException {
        // read closes the stream it is given, so callers pass a freshly opened stream and do not
        // close it themselves.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // With a non-empty buffer, read never returns 0, so the loop ends only at end of
            // stream (-1).
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each digest byte is masked to 0..255 and written as two lowercase hex digits, which
            // gives 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Every Java platform must provide MD5, so the checked exception is rethrown as an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
