/*
 * Runs SetupManager.setup on the test application, where no core is present, and checks that it
 * ends in SetupState.EXCEPTION with the failure kept for getFailure.
 */
package com.uc.webview.export.business.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.uc.webview.export.business.state.SetupState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetupErrorCallbackTest {

    @Test
    public void setupWithoutCoreEndsInException() {
        SetupManager manager = new SetupManager();
        manager.setup(RuntimeEnvironment.getApplication());
        assertEquals(SetupState.EXCEPTION, manager.stateHolder.getState());
        assertNotNull(manager.getFailure());
    }
}
