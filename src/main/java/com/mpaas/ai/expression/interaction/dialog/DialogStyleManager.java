package com.mpaas.ai.expression.interaction.dialog;

/**
 * The theme of the Cube dialogs; 0 (the default) takes the context's dialog theme.
 */
public class DialogStyleManager {

    private static final DialogStyleManager INSTANCE = new DialogStyleManager();

    private int style;

    public static DialogStyleManager getInstance() {
        return INSTANCE;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
