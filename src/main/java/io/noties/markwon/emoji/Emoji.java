package io.noties.markwon.emoji;

/**
 * One emoji of the emoji-java table.
 */
public class Emoji {

    private final com.vdurmont.emoji.Emoji emoji;

    Emoji(com.vdurmont.emoji.Emoji emoji) {
        this.emoji = emoji;
    }

    public String getUnicode() {
        return emoji.getUnicode();
    }
}
