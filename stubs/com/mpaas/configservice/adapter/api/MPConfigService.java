// Stand-in for the mPaaS remote configuration service (switches pushed from the mPaaS console).
// There is no console here: a switch is read from the system property "mpaas.config.<key>", and an
// unset switch is null, so the app's own defaults apply.
package com.mpaas.configservice.adapter.api;

public final class MPConfigService {
    private MPConfigService() {}

    public static String getConfig(String key) {
        return System.getProperty("mpaas.config." + key);
    }
}
