/*
 * Generic listener for a stream, with hooks for open, each response, close and error.
 */
package com.mpaas.ai.connection;

import com.mpaas.ai.kernel.exception.MAException;

public interface StreamResponseObserver<REQ,RESP> {

    void onNext(RESP response);
    void onClosed();
    void onError(MAException exception);
    void onOpen(REQ request);
}
