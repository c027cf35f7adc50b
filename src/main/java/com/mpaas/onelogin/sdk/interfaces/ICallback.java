package com.mpaas.onelogin.sdk.interfaces;

/**
 * Result of a one-click login service run: onResponse with 9000 (verified), 9001 or 9002 (the
 * user left or picked another way in); onError with 6001 (no token) or 6002 (not verified).
 */
public interface ICallback {
    void onResponse(String code, String message);

    void onError(String code, String message);

    void onPrivacyClick(String privacyName, String privacyUrl);
}
