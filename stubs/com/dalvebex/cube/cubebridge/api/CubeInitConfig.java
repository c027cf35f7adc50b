// Stand-in for the Cube native engine's init config (the engine is not rebuilt): the handlers the
// engine calls back, and the JS framework bytes.
package com.dalvebex.cube.cubebridge.api;

import com.dalvebex.cube.platform.handler.ICKClassLoaderHandler;
import com.dalvebex.cube.platform.handler.ICKConfigHandler;
import com.dalvebex.cube.platform.handler.ICKEventListener;
import com.dalvebex.cube.platform.handler.ICKExceptionHandler;
import com.dalvebex.cube.platform.handler.ICKImageHandler;
import com.dalvebex.cube.platform.handler.ICKLogHandler;
import com.dalvebex.cube.platform.handler.ICKMapHandler;
import com.dalvebex.cube.platform.handler.ICKPerformanceHandler;
import com.dalvebex.cube.platform.handler.ICKRequestHandler;

public class CubeInitConfig {
    public static class EnvInitConfig {
        public ICKLogHandler logHandler;
        public ICKClassLoaderHandler classLoaderHandler;
        public ICKConfigHandler configHandler;
        public ICKEventListener eventHandler;
        public ICKPerformanceHandler performanceHandler;
        public ICKExceptionHandler exceptionHandler;
        public ICKImageHandler imageHandler;
        public ICKMapHandler mapHandler;
        public ICKRequestHandler requestHandler;

        EnvInitConfig copy() {
            EnvInitConfig c = new EnvInitConfig();
            c.logHandler = logHandler;
            c.classLoaderHandler = classLoaderHandler;
            c.configHandler = configHandler;
            c.eventHandler = eventHandler;
            c.performanceHandler = performanceHandler;
            c.exceptionHandler = exceptionHandler;
            c.imageHandler = imageHandler;
            c.mapHandler = mapHandler;
            c.requestHandler = requestHandler;
            return c;
        }
    }

    private final EnvInitConfig env;
    private byte[] frameworkBytes;
    private final String bizCode;

    private CubeInitConfig(EnvInitConfig env, byte[] frameworkBytes, String bizCode) {
        this.env = env;
        this.frameworkBytes = frameworkBytes;
        this.bizCode = bizCode;
    }

    public EnvInitConfig getEnvInitConfig() { return env; }

    public byte[] getFrameworkBytes() { return frameworkBytes; }

    public void setFrameworkBytes(byte[] bytes) { frameworkBytes = bytes; }

    public String getBizCode() { return bizCode; }

    public static class Builder {
        private EnvInitConfig env = new EnvInitConfig();
        private byte[] frameworkBytes;
        private String bizCode;

        public Builder fromConfig(CubeInitConfig config) {
            env = config.env.copy();
            frameworkBytes = config.frameworkBytes;
            bizCode = config.bizCode;
            return this;
        }

        public Builder setLogHandler(ICKLogHandler h) { env.logHandler = h; return this; }

        public Builder setClassLoaderHandler(ICKClassLoaderHandler h) { env.classLoaderHandler = h; return this; }

        public Builder setConfigHandler(ICKConfigHandler h) { env.configHandler = h; return this; }

        public Builder setEventHandler(ICKEventListener h) { env.eventHandler = h; return this; }

        public Builder setPerformanceHandler(ICKPerformanceHandler h) { env.performanceHandler = h; return this; }

        public Builder setExceptionHandler(ICKExceptionHandler h) { env.exceptionHandler = h; return this; }

        public Builder setImageLoaderHandler(ICKImageHandler h) { env.imageHandler = h; return this; }

        public Builder setMapHandler(ICKMapHandler h) { env.mapHandler = h; return this; }

        public Builder setRequestHandler(ICKRequestHandler h) { env.requestHandler = h; return this; }

        public Builder setFrameworkBytes(byte[] bytes) { frameworkBytes = bytes; return this; }

        public CubeInitConfig build() {
            return new CubeInitConfig(env.copy(), frameworkBytes, bizCode);
        }
    }
}
