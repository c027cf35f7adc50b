/*
 * Checks a signature by calling, through reflection, a static sign(String) method on a class
 * looked up by name. The Class and Method are cached in static fields after the first successful
 * lookup. sign returns true when the lookup fails and false when the call throws or yields
 * anything but Boolean.TRUE. getDirectory turns a directory string plus a fixed suffix into an MD5
 * hex name.
 */
package com.dalvebex.cube.antcrystal.util;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.platform.util.CKLogUtil;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CKSignUtil {
    private static Class<?> cls;
    private static Method method;

    public static boolean sign(String content) {
        CKLogUtil.d("CKSignUtil", "sign: " + content);
        try {
            if (cls == null) {
                cls = Class.forName("com.mpaas.cube.adapter.api.sign.CubeSignApi");
            }

            if (method == null) {
                method = cls.getDeclaredMethod("sign", String.class);
            }
        } catch (Exception e) {
            CKLogUtil.e("CKSignUtil", "reflect error", e);
            return true;
        }

        try {
            // The null receiver means the target must be static; Boolean.TRUE.equals turns a null
            // return into false.
            Boolean result = (Boolean) method.invoke(null, content);
            return Boolean.TRUE.equals(result);
        } catch (Exception e) {
            CKLogUtil.e("CKSignUtil", "sign invoke error", e);
            return false;
        }
    }

    public static String getDirectory(String dir) {
        String name = dir + "aliCube";
        return md5(name);
    }

    private static String md5(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(input.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and %02x gives two lowercase digits per byte, e.g. byte -1
                // becomes ff and byte 10 becomes 0a, so the 16-byte digest always yields 32
                // characters.
                hexString.append(String.format("%02x", b & 0xff));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MD5加密失败", e);
        }
    }
}
