// Stand-in for the UC web view core setup (outside code no registry serves). setup() looks for the
// UC core library in the app's native library folder; this machine has none, so setup fails and
// the failure goes through SetupErrorCallback, as the UC setup reports its exceptions.
package com.uc.webview.export.business.setup;

import android.content.Context;

import com.uc.webview.export.business.state.SetupState;
import com.uc.webview.export.internal.setup.SetupException;
import com.uc.webview.export.internal.utility.Log;

import java.io.File;

public class SetupManager {
    public static final String TAG = "SetupManager";

    public final StateHolder stateHolder = new StateHolder();
    private SetupException failure;

    public void setup(Context context) {
        stateHolder.setState(SetupState.SETTING_UP);
        File core = new File(context.getApplicationInfo().nativeLibraryDir, "libwebviewuc.so");
        if (core.isFile()) {
            stateHolder.setState(SetupState.DONE);
        } else {
            new SetupErrorCallback(this).onReceiveValue(new SetupException("no UC core at " + core));
        }
    }

    void handleFailure(SetupException exception) {
        failure = exception;
        Log.d(TAG, "setup failed: " + exception.getMessage());
    }

    public SetupException getFailure() {
        return failure;
    }

    public static class StateHolder {
        private volatile SetupState state = SetupState.IDLE;

        public void setState(SetupState state) {
            this.state = state;
        }

        public SetupState getState() {
            return state;
        }
    }
}
