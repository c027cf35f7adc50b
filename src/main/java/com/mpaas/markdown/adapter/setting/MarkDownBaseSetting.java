package com.mpaas.markdown.adapter.setting;

/**
 * Base of the markdown settings that MarkdownSettingManager keeps by class simple name.
 */
public abstract class MarkDownBaseSetting {
}
