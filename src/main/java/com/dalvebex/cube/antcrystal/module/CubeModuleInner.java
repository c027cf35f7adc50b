package com.dalvebex.cube.antcrystal.module;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.antcrystal.api.CubeCard;
import com.dalvebex.cube.antcrystal.api.CubeModule;
import com.dalvebex.cube.platform.api.JsMethod;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The delegate the engine calls a card's module through: it makes the module, tells it its card
 * (found by the engine instance id), and runs the JsMethod, on the main thread when the method
 * asks for it (the answer then goes only through the module's callback).
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CubeModuleInner {
    /**
     * Engine instance id to card uid, and to the card itself, filled and emptied by CubeCard.
     */
    public static final Map<String, String> cardInstanceIdMap = new ConcurrentHashMap<>();
    public static final Map<String, WeakReference<CubeCard>> cardObjectMap = new ConcurrentHashMap<>();

    public static Object invoke(String instanceId, String moduleClassName, String methodName, Object[] args) throws Exception {
        final CubeModule module = (CubeModule) Class.forName(moduleClassName).getConstructor().newInstance();
        module.cardUid = cardInstanceIdMap.get(instanceId);
        WeakReference<CubeCard> card = cardObjectMap.get(instanceId);
        module.cubeCard = card == null ? null : card.get();
        final Method method = find(module.getClass(), methodName, args.length);
        final Object[] callArgs = args;
        JsMethod js = method.getAnnotation(JsMethod.class);
        if (js != null && js.uiThread() && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        method.invoke(module, callArgs);
                    } catch (Exception e) {
                        Log.e("CubeModuleInner", methodName, e);
                    }
                }
            });
            return null;
        }
        return method.invoke(module, args);
    }

    private static Method find(Class<?> type, String name, int argCount) throws NoSuchMethodException {
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == argCount && m.isAnnotationPresent(JsMethod.class)) {
                return m;
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }
}
