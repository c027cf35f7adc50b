// Stand-in for the mPaaS framework host's start (Quinoxless, not served). init does what the
// framework does when it loads the bundled parts: it starts the Cube engine (CubeService), with
// the card folders files/cube and the assets' cube/, and registers the Cube modules and widgets
// on it: the mPaaS module (MPCubeModule, script name "mp") and the Lottie widget (CubeLottieView,
// tag "lottie"), and starts the Cube background watch (CubeFgBgWatcher).
package com.alipay.mobile.framework.quinoxless;

import android.app.Application;

import com.alipay.mobile.antcube.CubeService;
import com.alipay.mobile.antcube.util.CubeFgBgWatcher;
import com.dalvebex.cube.antcrystal.api.CubeEngine;
import com.dalvebex.cube.antcrystal.api.CubeEngineConfig;
import com.dalvebex.cube.antcrystal.api.CubeModuleModel;
import com.dalvebex.cube.antcrystal.api.CubeWidgetInfo;
import com.mpaas.cube.extension.jsapi.mp.MPCubeModule;
import com.mpaas.mobile.beehive.lottie.cube.CubeLottieView;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

public final class QuinoxlessFramework {
    private QuinoxlessFramework() {}

    public static void init(Application application) {
        CubeEngineConfig config = new CubeEngineConfig.Builder()
                .setResourcePaths(Arrays.asList(new File(application.getFilesDir(), "cube").getPath(), "cube"))
                .build();
        CubeService.instance().initEngine(config, application);
        CubeEngine engine = CubeService.instance().getEngine();
        if (engine != null) {
            engine.registerModule(Collections.singletonList(
                    new CubeModuleModel("mp", MPCubeModule.class.getName(), MPCubeModule.getMethods())), null);
            engine.registerWidgets(Collections.singletonList(
                    new CubeWidgetInfo("lottie", CubeLottieView.class.getName())));
        }
        CubeFgBgWatcher.instance();
    }
}
