/*
 * Turns the literal text "$\oiint$" at the current inline position into an OiintNode whose only
 * child is a Text holding "∯". parse returns null when the text there is not that sequence.
 */
package io.noties.markwon.inlineparser;

import io.noties.markwon.node.OiintNode;

import java.util.regex.Pattern;

import org.commonmark.node.Node;
import org.commonmark.node.Text;

public class OiintInlineProcessor extends InlineProcessor {
    private final static Pattern PATTERN =Pattern
            .compile("^\\$\\\\oiint\\$");

    @Override
    protected Node parse() {
        // The leading ^ anchors the pattern, so only text starting exactly here can match.
        final String match = match(PATTERN);
        if (match == null) {
            return null;
        }
        boolean isWords = PATTERN.matcher(match).find();
        if(!isWords){
            return  null;
        }
        final OiintNode parentNode = new OiintNode();
        parentNode.appendChild(new Text("∯"));
        return parentNode;
    }

    @Override
    public char specialCharacter() {
        // '$' is the character that hands control to this processor.
        return '$';
    }
}
