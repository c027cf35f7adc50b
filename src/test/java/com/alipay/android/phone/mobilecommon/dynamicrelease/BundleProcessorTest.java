package com.alipay.android.phone.mobilecommon.dynamicrelease;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseEntity;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.DynamicReleaseProcessResult;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle.BundleProcessor;
import com.alipay.mobile.framework.BundleManager;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BundleProcessorTest {

    private static DynamicReleaseEntity bundleFile(Context context, String name) throws Exception {
        File file = new File(context.getFilesDir(), name + ".jar");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        return new DynamicReleaseEntity(name, "1.0.1", file.getPath());
    }

    @Test
    public void updateTakesEffectUntilTheBundleIsLoaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BundleProcessor processor = new BundleProcessor(new BundleManager.Host(app));
        List<String> applied = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent intent) {
                applied.addAll(intent.getStringArrayListExtra("applyBundles"));
            }
        }, new IntentFilter("com.alipay.mobile.dynamicrelease.bundle.update"));

        DynamicReleaseEntity cards = bundleFile(app, "cards");
        assertEquals(DynamicReleaseProcessResult.SUCCESS, processor.process(null, Collections.singletonList(cards)));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("cards"), applied);
        assertEquals(cards.getLocation(), BundleManager.getInstance().getBundlePath("cards"));

        LauncherApplicationAgent.getInstance().getMicroApplicationContext().loadBundle("cards");
        assertEquals(DynamicReleaseProcessResult.SUCCESS_NEED_RESTART,
                processor.process(null, Collections.singletonList(bundleFile(app, "cards"))));

        DynamicReleaseEntity missing = new DynamicReleaseEntity("gone", "1", new File(app.getFilesDir(), "gone.jar").getPath());
        assertEquals(false, processor.processDynamicRelease(null, Collections.singletonList(missing)));
    }
}
