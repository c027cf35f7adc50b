/*
 * Holds process-wide static defaults: a card data inject handler and the placeholder view that
 * LuiCardView falls back to.
 */
package com.mpaas.ai.expression.widget;

import com.mpaas.ai.expression.widget.base.LuiCardPlaceholder;

public class LuiCardInterfaceManager {
    private static CardDataInjectHandler sCardDataInjectHandler;
    /**
     * Lowest-priority placeholder; a top agent's or a request's placeholder overrides it in
     * requestCubeCard.
     */
    private static LuiCardPlaceholder sLuiCardPlaceholder;

    public static CardDataInjectHandler getCardDataInjectHandler() {
        return sCardDataInjectHandler;
    }

    public static void setCardDataInjectHandler(CardDataInjectHandler cardDataInjectHandler) {
        LuiCardInterfaceManager.sCardDataInjectHandler = cardDataInjectHandler;
    }

    public static LuiCardPlaceholder getLuiCardPlaceholder() {
        return sLuiCardPlaceholder;
    }

    public static void setLuiCardPlaceholder(LuiCardPlaceholder luiCardPlaceholder) {
        LuiCardInterfaceManager.sLuiCardPlaceholder = luiCardPlaceholder;
    }
}
