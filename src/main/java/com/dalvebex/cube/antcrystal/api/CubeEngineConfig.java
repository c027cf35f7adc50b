/*
 * Holds the settings an engine is set up with: whether the mPaaS implementation is used, a single
 * resource path and a list of paths, an exception listener, and the image, log, config, RPC and
 * performance handlers. Values can be set directly through the plain setters, or gathered in the
 * nested Builder, whose build() copies each field into a new instance. fromConfig copies an
 * existing instance back into a Builder, so a caller can change a few fields and build a new
 * config. Both copies assign references field by field, so the path list and the handlers are
 * shared between source and result, not duplicated.
 */
package com.dalvebex.cube.antcrystal.api;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.platform.handler.ICKConfigHandler;
import com.dalvebex.cube.platform.handler.ICKImageHandler;
import com.dalvebex.cube.platform.handler.ICKLogHandler;

import java.util.List;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CubeEngineConfig {
    /**
     * Defaults to true and stays true unless a caller turns it off, either through
     * setMpaasImplement here or through the Builder.
     */
    private boolean mpaasImplement = true;
    /**
     * The single path and the path list are separate fields. Nothing in this class keeps them in
     * sync or decides which one applies when both are set.
     */
    private String resourcePath;
    private List<String> resourcePaths;
    private CExceptionListener exceptionListener;
    private ICKImageHandler imageHandler;
    private ICKLogHandler logHandler;
    private ICKConfigHandler configHandler;
    private ICRpcHandler rpcHandler;
    private ICPerformanceHandler performanceHandler;

    public boolean isMpaasImplement() {
        return mpaasImplement;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public List<String> getResourcePaths() {
        return resourcePaths;
    }

    public CExceptionListener getExceptionListener() {
        return exceptionListener;
    }

    public ICKImageHandler getImageHandler() {
        return imageHandler;
    }

    public ICKLogHandler getLogHandler() {
        return logHandler;
    }

    public ICKConfigHandler getConfigHandler() {
        return configHandler;
    }

    public ICRpcHandler getRpcHandler() {
        return rpcHandler;
    }

    public ICPerformanceHandler getPerformanceHandler() {
        return performanceHandler;
    }

    /**
     * A built config stays mutable. A setter called here changes the value seen by every holder of
     * this same instance.
     */
    public void setMpaasImplement(boolean mpaasImplement) {
        this.mpaasImplement = mpaasImplement;
    }

    public void setConfigHandler(ICKConfigHandler configHandler) {
        this.configHandler = configHandler;
    }

    public void setImageHandler(ICKImageHandler imageHandler) {
        this.imageHandler = imageHandler;
    }

    public void setExceptionListener(CExceptionListener exceptionListener) {
        this.exceptionListener = exceptionListener;
    }

    public void setLogHandler(ICKLogHandler logHandler) {
        this.logHandler = logHandler;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public void setResourcePaths(List<String> resourcePaths) {
        this.resourcePaths = resourcePaths;
    }

    public void setRpcHandler(ICRpcHandler rpcHandler) {
        this.rpcHandler = rpcHandler;
    }

    public void setPerformanceHandler(ICPerformanceHandler performanceHandler) {
        this.performanceHandler = performanceHandler;
    }

    /**
     * Staging copy of every config field, with the same true default for mpaasImplement. Each
     * setter returns the builder so calls can be chained. Nothing is validated, so null handlers
     * and a null or empty path list pass through as given.
     */
    @MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
    static public class Builder {
        private boolean mpaasImplement = true;
        private String resourcePath;
        private List<String> resourcePaths;
        private CExceptionListener exceptionListener;
        private ICKImageHandler imageHandler;
        private ICKLogHandler logHandler;
        private ICKConfigHandler configHandler;
        private ICRpcHandler rpcHandler;
        private ICPerformanceHandler performanceHandler;

        public Builder setMpaasImplement(boolean mpaasImplement) {
            this.mpaasImplement = mpaasImplement;
            return this;
        }

        public Builder setResourcePath(String resourcePath) {
            this.resourcePath = resourcePath;
            return this;
        }

        public Builder setResourcePaths(List<String> resourcePaths) {
            this.resourcePaths = resourcePaths;
            return this;
        }

        public Builder setLogHandler(ICKLogHandler logHandler) {
            this.logHandler = logHandler;
            return this;
        }

        /**
         * Has a different name from the field and from CubeEngineConfig.setImageHandler, but it
         * fills the same imageHandler slot.
         */
        public Builder setImageLoaderHandler(ICKImageHandler imageHandler) {
            this.imageHandler = imageHandler;
            return this;
        }

        /**
         * Has a different name from CubeEngineConfig.setExceptionListener, but it stores into the
         * same exceptionListener field.
         */
        public Builder setExceptionHandler(CExceptionListener exceptionListener) {
            this.exceptionListener = exceptionListener;
            return this;
        }

        public Builder setConfigHandler(ICKConfigHandler configHandler) {
            this.configHandler = configHandler;
            return this;
        }

        public Builder setRpcHandler(ICRpcHandler rpcHandler) {
            this.rpcHandler = rpcHandler;
            return this;
        }

        public Builder setPerformanceHandler(ICPerformanceHandler performanceHandler) {
            this.performanceHandler = performanceHandler;
            return this;
        }

        /**
         * Overwrites every builder field, including any set before this call, so call it first and
         * apply changes afterwards. Passing null throws NullPointerException on the first field
         * read.
         */
        public Builder fromConfig(CubeEngineConfig config) {
            mpaasImplement = config.mpaasImplement;
            resourcePath = config.resourcePath;
            resourcePaths = config.resourcePaths;
            imageHandler = config.imageHandler;
            exceptionListener = config.exceptionListener;
            logHandler = config.logHandler;
            configHandler = config.configHandler;
            rpcHandler = config.rpcHandler;
            performanceHandler = config.performanceHandler;
            return this;
        }

        /**
         * Each call returns a fresh CubeEngineConfig, so one builder can produce several configs.
         * Builder changes made later do not reach configs already built, although those configs
         * still share the same list and handler objects.
         */
        public CubeEngineConfig build() {
            CubeEngineConfig config =  new CubeEngineConfig();
            config.mpaasImplement = mpaasImplement;
            config.resourcePath = resourcePath;
            config.resourcePaths = resourcePaths;
            config.imageHandler = imageHandler;
            config.exceptionListener = exceptionListener;
            config.logHandler = logHandler;
            config.configHandler = configHandler;
            config.rpcHandler = rpcHandler;
            config.performanceHandler = performanceHandler;
            return config;
        }
    }
}
