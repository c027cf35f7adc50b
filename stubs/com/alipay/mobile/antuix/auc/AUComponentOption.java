// Stand-in for the AntUI component engine's component option (outside UI engine, not served).
package com.alipay.mobile.antuix.auc;

public class AUComponentOption {
    final String componentId;

    private AUComponentOption(String componentId) {
        this.componentId = componentId;
    }

    public static class Builder {
        private String componentId;

        public Builder setComponentId(String componentId) {
            this.componentId = componentId;
            return this;
        }

        public AUComponentOption build() {
            return new AUComponentOption(componentId);
        }
    }
}
