// Stand-in for the UC web view setup exception (outside code no registry serves).
package com.uc.webview.export.internal.setup;

public class SetupException extends Exception {
    public SetupException(String message) {
        super(message);
    }
}
