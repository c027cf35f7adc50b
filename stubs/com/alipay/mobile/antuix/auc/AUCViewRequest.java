// Stand-in for the AntUI component engine's view request (outside UI engine, not served).
package com.alipay.mobile.antuix.auc;

public class AUCViewRequest {
    final AUCEventCallBack eventCallBack;

    private AUCViewRequest(Builder builder) {
        eventCallBack = builder.eventCallBack;
    }

    public static class Builder {
        private AUCEventCallBack eventCallBack;

        public Builder setEventCallBack(AUCEventCallBack eventCallBack) {
            this.eventCallBack = eventCallBack;
            return this;
        }

        public AUCViewRequest build() {
            return new AUCViewRequest(this);
        }
    }
}
