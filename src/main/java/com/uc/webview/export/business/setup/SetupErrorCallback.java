/*
 * Handles a setup exception by logging it, setting the owning manager's state to EXCEPTION and
 * passing the exception to that manager's failure handling.
 */
package com.uc.webview.export.business.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.business.state.SetupState;
import com.uc.webview.export.internal.setup.SetupException;
import com.uc.webview.export.internal.utility.Log;

/**
 * Callback invoked when an exception occurs during setup.
 */
final class SetupErrorCallback implements ValueCallback<SetupException> {

    final SetupManager owner;

    SetupErrorCallback(SetupManager owner) {
        this.owner  = owner;
    }

    @Override
    public final void onReceiveValue(SetupException value) {
        Log.d(SetupManager.TAG, "exception " + value);
        // The state is set before handleFailure runs, so EXCEPTION is already recorded when
        // failure handling starts.
        owner.stateHolder.setState(SetupState.EXCEPTION);
        owner.handleFailure(value);
    }

}
