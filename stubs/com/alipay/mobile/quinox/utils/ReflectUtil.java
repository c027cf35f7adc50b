// Stand-in for the mPaaS framework's reflection helper (not served): calls a method by name.
package com.alipay.mobile.quinox.utils;

import java.lang.reflect.Method;

public final class ReflectUtil {
    private ReflectUtil() {}

    public static Object invokeMethod(Object target, String name) throws Exception {
        return invokeMethod(target, name, new Class[0], new Object[0]);
    }

    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) throws Exception {
        return invoke(target.getClass(), target, name, types, args);
    }

    /** A static method of the named class. */
    public static Object invokeMethod(String className, String name, Class<?>[] types, Object[] args) throws Exception {
        return invoke(Class.forName(className), null, name, types, args);
    }

    private static Object invoke(Class<?> type, Object target, String name, Class<?>[] types, Object[] args) throws Exception {
        Method method = null;
        for (Class<?> c = type; c != null && method == null; c = c.getSuperclass()) {
            try {
                method = c.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException ignored) {
            }
        }
        if (method == null) throw new NoSuchMethodException(type.getName() + "." + name);
        method.setAccessible(true);
        return method.invoke(target, args);
    }
}
