/*
 * Identifies the device's ROM family and version from Build fields and system properties, and
 * caches the result in one static RomInfo. getRomInfo matches the lower-cased brand and
 * manufacturer against fixed brand names in a set order. getRomVersion then reads a brand-specific
 * property through getSystemProperty, which tries a getprop shell call, then build.prop under the
 * system root directory, then reflection on older SDKs, and falls back to Build.DISPLAY. isHuawei,
 * isHonor, isVivo, isXiaomi and isOppo compare against the cached name, so the first getRomInfo
 * call fixes every later answer.
 */
package com.brinomex.baseble.util;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * Rom相关工具类
 */
public final class RomUtils {

    // 华为EMUI系统版本属性
    private static final String VERSION_PROPERTY_HUAWEI = "ro.build.version.emui";

    // VIVO系统版本属性
    private static final String VERSION_PROPERTY_VIVO = "ro.vivo.os.build.display.id";

    // 小米MIUI系统版本属性
    private static final String VERSION_PROPERTY_XIAOMI = "ro.build.version.incremental";

    // OPPO ColorOS系统版本属性
    private static final String VERSION_PROPERTY_OPPO = "ro.build.version.opporom";

    // 品牌：华为
    private static final String[] ROM_HUAWEI = {"huawei"};
    // 品牌：鸿蒙
    private static final String[] ROM_HARMONY = {"harmony"};
    // 品牌：荣耀
    private static final String[] ROM_HONOR = {"honor"};
    // 品牌：VIVO
    private static final String[] ROM_VIVO = {"vivo"};
    // 品牌：小米
    private static final String[] ROM_XIAOMI = {"xiaomi"};
    // 品牌：OPPO
    private static final String[] ROM_OPPO = {"oppo"};
    // 品牌：SAMSUNG
    private static final String[] ROM_SAMSUNG = {"samsung"};

    // 未知
    private static final String UNKNOWN = "unknown";

    /**
     * Filled by the first getRomInfo call and never cleared, so detection runs at most once per
     * process after a successful first call.
     */
    private static RomInfo bean = null;

    /**
     * Throws so that even reflective construction fails; the class is used only through its static
     * members.
     */
    private RomUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean isHuawei() {
        return ROM_HUAWEI[0].equals(getRomInfo().getName());
    }

    /**
     * No branch of getRomInfo assigns "honor", so this is true only when no earlier brand matched
     * and the fallback branch stores a lower-cased manufacturer exactly equal to "honor".
     */
    public static boolean isHonor() {
        return ROM_HONOR[0].equals(getRomInfo().getName());
    }

    public static boolean isVivo() {
        return ROM_VIVO[0].equals(getRomInfo().getName());
    }

    public static boolean isXiaomi() {
        return ROM_XIAOMI[0].equals(getRomInfo().getName());
    }

    public static boolean isOppo() {
        return ROM_OPPO[0].equals(getRomInfo().getName());
    }

    /**
     * 获取ROM 信息
     *
     * @return RomInfo
     */
    public static RomInfo getRomInfo() {
        // On a cache hit every caller shares the same RomInfo instance.
        if (bean != null) {
            return bean;
        }
        bean = new RomInfo();
        String manufacturer;
        String brand;
        brand = getBrand();
        manufacturer = getManufacturer();

        // Checks run in the order Huawei, VIVO, Xiaomi, OPPO, Samsung, and the first substring hit
        // wins, so a brand or manufacturer containing two names is classed by the earlier one.
        if (isRightRom(brand, manufacturer, ROM_HUAWEI)) {
            bean.name = ROM_HUAWEI[0];
            String version = getRomVersion(VERSION_PROPERTY_HUAWEI);
            // Keeps the text after the first underscore when there is one: "X_1.0" yields "1.0". A
            // value without "_", such as "unknown", is kept whole.
            final String[] emuiVersionSp = version.split("_");
            if (emuiVersionSp.length > 1) {
                bean.version = emuiVersionSp[1];
            } else {
                bean.version = version;
            }
        } else if (isRightRom(brand, manufacturer, ROM_VIVO)) {
            bean.name = ROM_VIVO[0];
            bean.version = getRomVersion(VERSION_PROPERTY_VIVO);
        } else if (isRightRom(brand, manufacturer, ROM_XIAOMI)) {
            bean.name = ROM_XIAOMI[0];
            bean.version = getRomVersion(VERSION_PROPERTY_XIAOMI);
        } else if (isRightRom(brand, manufacturer, ROM_OPPO)) {
            bean.name = ROM_OPPO[0];
            bean.version = getRomVersion(VERSION_PROPERTY_OPPO);
        } else if (isRightRom(brand, manufacturer, ROM_SAMSUNG)) {
            bean.name = ROM_SAMSUNG[0];
            // An empty property name skips every system-property lookup, so the version comes from
            // Build.DISPLAY or ends as "unknown".
            bean.version = getRomVersion("");
        } else {
            // Unmatched devices are named by their lower-cased manufacturer, or "unknown" when it
            // is empty.
            bean.name = manufacturer;
            bean.version = getRomVersion("");
        }
        return bean;
    }

    /**
     * Matches when either string contains any of the names as a substring. getBrand and
     * getManufacturer already lower-case both inputs, and the names are lower-case too.
     */
    private static boolean isRightRom(String brand, String manufacturer, String... names) {
        for (String name : names) {
            if (brand.contains(name) || manufacturer.contains(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取厂商 如xiaomi
     *
     * @return 厂商
     */
    public static String getManufacturer() {
        // Returns the manufacturer lower-cased, or "unknown" when it is null or empty or reading
        // it throws.
        try {
            String manufacturer = Build.MANUFACTURER;
            if (!TextUtils.isEmpty(manufacturer)) {
                return manufacturer.toLowerCase();
            }
        } catch (Throwable e) {
            return UNKNOWN;
        }
        return UNKNOWN;
    }

    /**
     * 获取品牌 如xiaomi
     *
     * @return 品牌
     */
    public static String getBrand() {
        // Same pattern as getManufacturer, applied to Build.BRAND.
        try {
            String brand = Build.BRAND;
            if (!TextUtils.isEmpty(brand)) {
                return brand.toLowerCase();
            }
        } catch (Throwable e) {
            return UNKNOWN;
        }
        return UNKNOWN;
    }

    /**
     * 获取型号
     *
     * @return 型号
     */
    public static String getModel() {
        // Same pattern as getManufacturer, applied to Build.MODEL.
        try {
            String model = Build.MODEL;
            if (!TextUtils.isEmpty(model)) {
                return model.toLowerCase();
            }
        } catch (Throwable e) {
            return UNKNOWN;
        }
        return UNKNOWN;
    }

    /**
     * 获取ROM 版本
     *
     * @param property 系统属性名
     * @return ROM 版本
     */
    private static String getRomVersion(final String property) {
        // A non-empty property name is looked up. An empty one yields "", so the Build.DISPLAY
        // fallback below runs.
        String version = !TextUtils.isEmpty(property) ? getSystemProperty(property) : "";
        // Both an empty result and the literal "unknown" fall through to Build.DISPLAY,
        // lower-cased.
        if (TextUtils.isEmpty(version) || version.equals(UNKNOWN)) {
            try {
                String displayID = Build.DISPLAY;
                if (!TextUtils.isEmpty(displayID)) {
                    version = displayID.toLowerCase();
                }
            } catch (Throwable e) {
                // ignore
            }
        }
        // Guarantees a non-empty return: "unknown" when neither source produced text.
        if (TextUtils.isEmpty(version)) {
            return UNKNOWN;
        }
        return version;
    }

    /**
     * 逐级读取
     */
    private static String getSystemProperty(String property) {
        // getSystemPropertyByShell > getSystemPropertyByStream > getSystemPropertyByReflect
        String systemProperty = getSystemPropertyByShell(property);
        // The first source that gives non-empty text wins, and later sources are not consulted.
        if (!TextUtils.isEmpty(systemProperty)) {
            return systemProperty;
        }
        systemProperty = getSystemPropertyByStream(property);
        if (!TextUtils.isEmpty(systemProperty)) {
            return systemProperty;
        }
        // Android 9.0 及以上不再使用反射
        if (Build.VERSION.SDK_INT < 28) {
            // Reflection is reached only below SDK 28. From 28 on, the empty string from the
            // stream step is returned, which getRomVersion turns into the Build.DISPLAY fallback.
            return getSystemPropertyByReflect(property);
        }
        return systemProperty;
    }

    /**
     * 读取 /system/build.prop
     */
    private static String getSystemPropertyByStream(String property) {
        try {
            Properties prop = new Properties();
            prop.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
            // A missing key maps to "". Any failure opening or parsing the file also yields "", so
            // the caller moves on to the next source.
            return prop.getProperty(property, "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 调用shell读取
     */
    private static String getSystemPropertyByShell(String property) {
        // 格式 getprop [propname]
        String line = "";
        BufferedReader input = null;
        try {
            // Runs getprop with the property name appended and keeps only the first line of its
            // output.
            Process p = Runtime.getRuntime().exec("getprop " + property);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
        } catch (IOException ex) {
            return "";
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        // readLine returns null when the process printed nothing, and that is normalised to "".
        return line == null ? "" : line;
    }

    /**
     * 反射读取
     */
    private static String getSystemPropertyByReflect(String property) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getMethod("get", new Class<?>[]{String.class, String.class});
            // SystemProperties.get is static, so the receiver argument is ignored. The second
            // argument is the default returned when the key is unset.
            return (String) method.invoke(clz, new Object[]{property, ""});
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Calling getRomInfo here fills the cache if it is still empty. The ROM line uses
     * RomInfo.toString.
     */
    public static String printRomInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("Rom Info           : ");
        sb.append(getRomInfo());
        sb.append("\n");
        sb.append("Device Manufacturer: ");
        sb.append(Build.MANUFACTURER);
        sb.append("\n");
        sb.append("Device Model       : ");
        sb.append(Build.MODEL);
        sb.append("\n");

        sb.append("Android Version    : ");
        sb.append(Build.VERSION.RELEASE);
        sb.append("\n");

        sb.append("Android SDK        : ");
        sb.append(Build.VERSION.SDK_INT);
        sb.append("\n\n");
        return sb.toString();
    }

    /**
     * 判断是否为鸿蒙。
     *
     * @return isHarmonyOS
     */
    public static boolean isHarmonyOS() {
        try {
            // Looks up a vendor build class by reflection. If the class or its getOsBrand method
            // is absent, the throw is swallowed and false is returned.
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            // Case-insensitive match, so "Harmony" and "HARMONY" both count; a null brand gives
            // false.
            return osBrand != null && ROM_HARMONY[0].equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            // ignore
        }
        return false;
    }

    /**
     * Value holder whose fields are written only by getRomInfo; callers read them through the
     * getters.
     */
    public static class RomInfo {

        private String name;
        private String version;

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }

        @Override
        public String toString() {
            return "RomInfo{" +
                    "name=" + name +
                    ", version=" + version +
                    "}";
        }
    }
}
