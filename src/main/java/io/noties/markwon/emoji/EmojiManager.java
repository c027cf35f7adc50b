package io.noties.markwon.emoji;

/**
 * Looks up :alias: emoji in the emoji-java table.
 */
public class EmojiManager {

    /**
     * Null for an alias that the table does not know.
     */
    public static Emoji getForAlias(String alias) {
        com.vdurmont.emoji.Emoji emoji = com.vdurmont.emoji.EmojiManager.getForAlias(alias);
        return emoji == null ? null : new Emoji(emoji);
    }
}
