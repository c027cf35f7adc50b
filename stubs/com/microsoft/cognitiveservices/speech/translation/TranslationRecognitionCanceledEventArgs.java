// Stand-in for the Microsoft Speech SDK (its native libraries and the Azure speech service cannot run
// here): see TranslationRecognizer for what it recognises.
package com.microsoft.cognitiveservices.speech.translation;

import com.microsoft.cognitiveservices.speech.CancellationErrorCode;
import com.microsoft.cognitiveservices.speech.CancellationReason;

public final class TranslationRecognitionCanceledEventArgs extends TranslationRecognitionEventArgs {
    private final CancellationReason reason;
    private final String errorDetails;

    TranslationRecognitionCanceledEventArgs(String sessionId, CancellationReason reason, String errorDetails) {
        super(sessionId, null);
        this.reason = reason;
        this.errorDetails = errorDetails;
    }

    public CancellationReason getReason() {
        return reason;
    }

    public CancellationErrorCode getErrorCode() {
        return reason == CancellationReason.Error ? CancellationErrorCode.RuntimeError : CancellationErrorCode.NoError;
    }

    public String getErrorDetails() {
        return errorDetails;
    }
}
