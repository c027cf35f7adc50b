package com.melvonex.antling.upgrade;

import android.content.Context;

/**
 * Whether the app's resources are in Chinese (the update notes' "zh" text is shown then).
 */
public class LanguageUtils {

    public static boolean isZh(Context context) {
        return "zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
