// Stand-in for the mPaaS adapter's location request parameters (not served).
package com.alipay.mobile.mpaas.adapter;

public class MPRequestParams {
    public final String bizType;
    public final boolean highAccuracy;

    private MPRequestParams(Builder builder) {
        bizType = builder.bizType;
        highAccuracy = builder.highAccuracy;
    }

    public static Builder newMPRequestParams() {
        return new Builder();
    }

    public static class Builder {
        private String bizType;
        private boolean highAccuracy;

        public Builder bizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        public Builder highAccuracy(boolean highAccuracy) {
            this.highAccuracy = highAccuracy;
            return this;
        }

        public MPRequestParams build() {
            return new MPRequestParams(this);
        }
    }
}
