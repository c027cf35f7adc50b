package io.noties.markwon.core.icon;

/**
 * Icons of link, title and list-marker styles (their url fields). Nothing in this build loads
 * such icons, so a view going away has no pending icon load to drop.
 */
public class LoadIconUtil {

    public static void check() {
    }
}
