/*
 * Process-wide registry that stores setting objects keyed by simple class name; readers look them
 * up with literal keys such as "LinkTextSetting" and "ListSetting".
 */
package com.mpaas.markdown.adapter.setting;

import java.util.HashMap;
import java.util.Map;

public class MarkdownSettingManager {
    private static volatile MarkdownSettingManager instance;


    private Map<String, MarkDownBaseSetting> baseSetting = new HashMap<>();

    public static MarkdownSettingManager getInstance() {
        if (instance == null) {
            synchronized (MarkdownSettingManager.class) {
                if (instance == null) {
                    instance = new MarkdownSettingManager();
                }

            }
        }
        return instance;
    }

    public void setSetting(MarkDownBaseSetting[] baseSettings) {
        for (MarkDownBaseSetting setting : baseSettings) {
            // The key is the runtime class's simple name, so a subclass is stored under its own
            // name and the literal keys miss it; a second setting of the same class replaces the
            // first.
            getInstance().baseSetting.put(setting.getClass().getSimpleName(), setting);
        }

    }

    public MarkDownBaseSetting getSetting(String className) {
        return getInstance().baseSetting.get(className);
    }

}
