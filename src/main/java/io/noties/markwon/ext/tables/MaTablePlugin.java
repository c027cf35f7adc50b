package io.noties.markwon.ext.tables;

import android.content.Context;
import android.graphics.Color;

import com.mpaas.markdown.adapter.setting.MarkdownSettingManager;

/**
 * markdown-adapter layer plugin
 *
 * create table support
 *
 */
public class MaTablePlugin extends TablePlugin {

    /**
     * Constructors are package-private, so code outside this package builds the plugin through
     * create.
     */
    MaTablePlugin(TableTheme theme, Context context) {
        super(theme);
    }

    /**
     * Markwon 4.6.2 has one table renderer, so useLegacyRenderer chooses nothing.
     */
    MaTablePlugin(TableTheme theme, Context context, boolean useLegacyRenderer) {
        super(theme);
    }

    /**
     * Reads the shared "TableSetting" entry. If none is registered, the builder's defaults apply.
     * If the entry is registered under that key with another type, the cast throws
     * ClassCastException.
     */
    public static TablePlugin create(Context context, boolean useLegacyRenderer) {
        MarkdownSettingManager settingManager = MarkdownSettingManager.getInstance();
        TableSetting tableSetting = (TableSetting) settingManager.getSetting("TableSetting");
        TableTheme tableTheme = setTableTheme(context, tableSetting);
        return new MaTablePlugin(tableTheme, context, useLegacyRenderer);
    }

    /**
     * Each colour string goes through Color.parseColor, which throws IllegalArgumentException for
     * a value it cannot parse. Markwon 4.6.2's TableTheme draws the cell text with the TextView's
     * own paint: it takes no text colour or size, so TableSetting's header and body text colours
     * and sizes are not applied.
     */
    private static TableTheme setTableTheme(Context context, TableSetting tableSetting) {
        TableTheme.Builder builder = TableTheme.buildWithDefaults(context);
        if (null != tableSetting) {
            //配置表格的边框
            builder.tableBorderColor(Color.parseColor(tableSetting.getTableBorderColor()));
            //配置表格正文Row颜色
            builder.tableEvenRowBackgroundColor(Color.parseColor(tableSetting.getBodyRowBackgroundColor()));
            //配置表格表头Row颜色
            builder.tableHeaderRowBackgroundColor(Color.parseColor(tableSetting.getHeaderRowBackgroundColor()));
            //配置表格正文Row颜色
            builder.tableOddRowBackgroundColor(Color.parseColor(tableSetting.getBodyRowBackgroundColor()));
        }

        return builder.build();
    }
}
