// Stand-in for the Microsoft Speech SDK (its native libraries and the Azure speech service cannot run
// here): see SpeechSynthesizer.
package com.microsoft.cognitiveservices.speech;

public final class SpeechSynthesisCancellationDetails {
    private final CancellationReason reason;
    private final CancellationErrorCode errorCode;
    private final String errorDetails;

    private SpeechSynthesisCancellationDetails(CancellationReason reason, CancellationErrorCode code, String details) {
        this.reason = reason;
        this.errorCode = code;
        this.errorDetails = details;
    }

    public static SpeechSynthesisCancellationDetails fromResult(SpeechSynthesisResult result) {
        if (result.getReason() != ResultReason.Canceled) {
            return new SpeechSynthesisCancellationDetails(null, CancellationErrorCode.NoError, "");
        }
        // Any canceled result gets Error and BadRequest in this stub, whatever the cause; the SDK
        // reports the service's own reason and code.
        return new SpeechSynthesisCancellationDetails(CancellationReason.Error, CancellationErrorCode.BadRequest,
                result.errorDetails);
    }

    public CancellationReason getReason() {
        return reason;
    }

    public CancellationErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorDetails() {
        return errorDetails;
    }
}
