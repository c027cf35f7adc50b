/*
 * Exercises the card engine end to end under Robolectric: a JSON template is written into the
 * app's files folder or served through a replaceable template RPC, a card is created from it
 * asynchronously, rendered into a view tree whose text is collected, and its script side calls
 * APIs registered in the "mp" module. The start method tears down and recreates the engine for the
 * current app, and the stop method restores a default RPC handler and destroys the engine again,
 * so one test's engine or RPC handler does not answer the next test. The error-handler test stands
 * apart and only checks which exception types reach the listener.
 */
package com.alipay.mobile.antcube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.dalvebex.cube.antcrystal.api.CCardType;
import com.dalvebex.cube.antcrystal.api.CExceptionInfo;
import com.dalvebex.cube.antcrystal.api.CubeCard;
import com.dalvebex.cube.antcrystal.api.CubeCardConfig;
import com.dalvebex.cube.antcrystal.api.CubeCardResultCode;
import com.dalvebex.cube.antcrystal.api.CubeEngine;
import com.dalvebex.cube.antcrystal.api.CubeJSCallback;
import com.dalvebex.cube.antcrystal.api.CubeServiceProvider;
import com.dalvebex.cube.antcrystal.api.CubeView;
import com.dalvebex.cube.antcrystal.handler.CKErrorHandler;
import com.dalvebex.cube.antcrystal.handler.CKRpcHandler;
import com.dalvebex.cube.antcrystal.template.CKTemplateInfo;
import com.dalvebex.cube.cubebridge.CubeKit;
import com.dalvebex.cube.cubecore.jni.CKScene;
import com.dalvebex.cube.platform.handler.CKErrorType;
import com.dalvebex.cube.platform.handler.CKException;
import com.mpaas.ai.expression.interaction.dialog.cube.CubeDialog;
import com.mpaas.cube.extension.jsapi.mp.MPCubeApiRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CubeCardTest {
    /**
     * Shared template: a div holding two text nodes bound to the data paths city and now.temp, so
     * data {"city":"X","now":{"temp":21}} renders as the strings "X" and "21 °C".
     */
    static final String WEATHER = "{\"meta\":{\"name\":\"weather\"},\"body\":{\"tag\":\"div\",\"children\":["
            + "{\"tag\":\"text\",\"ref\":\"city\",\"text\":\"${city}\"},"
            + "{\"tag\":\"text\",\"ref\":\"temp\",\"text\":\"${now.temp} °C\"}]}}";

    private Application app;
    private CubeEngine engine;

    /**
     * Carries the three values the createCard callback delivers from the callback's thread to the
     * waiting test.
     */
    static class Loaded {
        CubeCard card;
        CCardType type;
        CubeCardResultCode code;
    }

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        // MainApplication starts the engine once per process; earlier test classes left one
        // bound to their own app's folders, so start it afresh for this test's app.
        CubeService.instance().destroyEngine();
        QuinoxlessFramework.init(app);
        engine = CubeService.instance().getEngine();
    }

    @After
    public void stop() {
        // A test may install its own template RPC handler; a fresh CKRpcHandler is put back so
        // that handler cannot serve templates to later tests.
        CubeServiceProvider.getInstance().setRpcHandler(new CKRpcHandler());
        CubeService.instance().destroyEngine();
    }

    /**
     * Creates the folder if needed, overwrites the file with the UTF-8 bytes of content and
     * returns it; try-with-resources closes the stream even if the write throws.
     */
    private static File write(File dir, String name, String content) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * Starts card creation and blocks for up to five seconds on a one-slot queue filled by the
     * callback; if no callback comes, poll returns null and assertNotNull fails the test instead
     * of letting it hang.
     */
    private Loaded load(String templateId, String data) throws Exception {
        BlockingQueue<Loaded> got = new ArrayBlockingQueue<>(1);
        engine.createCard(new CubeCardConfig().setTemplateId(templateId).setData(JSONObject.parseObject(data)),
                (card, type, config, code) -> {
                    Loaded l = new Loaded();
                    l.card = card;
                    l.type = type;
                    l.code = code;
                    // ArrayBlockingQueue.add throws IllegalStateException when the slot is still
                    // full, so a second callback arriving before the poll cannot overwrite the
                    // first result.
                    got.add(l);
                });
        Loaded loaded = got.poll(5, TimeUnit.SECONDS);
        assertNotNull(loaded);
        return loaded;
    }

    /**
     * Depth-first walk that appends the text of each TextView it meets, so the assertions see the
     * strings in the order the template declares its text nodes.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void cardRendersItsTemplateDataAsViews() throws Exception {
        // The name carries the version after the @; the assertions below show the engine reads it
        // as template weather, version 1.0.0, loaded as a FILE card.
        write(new File(app.getFilesDir(), "cube"), "weather@1.0.0", WEATHER);
        Loaded loaded = load("weather", "{\"city\":\"Hangzhou\",\"now\":{\"temp\":21}}");
        assertEquals(CubeCardResultCode.CubeCardResultSucc, loaded.code);
        assertEquals(CCardType.C_CARD_TYPE_FILE, loaded.type);
        assertEquals("1.0.0", loaded.card.getCubeCardConfig().getVersion());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CubeView view = engine.createView(activity);
        // renderView fills the given CubeView, which texts then walks directly, so the list shows
        // how ${city} and ${now.temp} were bound.
        loaded.card.renderView(view);
        List<String> shown = new ArrayList<>();
        texts(view, shown);
        assertEquals(List.of("Hangzhou", "21 °C"), shown);

        // updateData rebinds the same view in place: the walk finds the new strings without
        // renderView being called again.
        loaded.card.updateData(JSONObject.parseObject("{\"city\":\"Shanghai\",\"now\":{\"temp\":25}}"));
        shown.clear();
        texts(view, shown);
        assertEquals(List.of("Shanghai", "25 °C"), shown);
    }

    @Test
    public void cardScriptReachesTheRegisteredMpModule() throws Exception {
        write(new File(app.getFilesDir(), "cube"), "weather@1.0.0", WEATHER);
        CubeCard card = load("weather", "{}").card;
        // Registers "echo" in the shared registry; the sync handler prefixes the card uid it
        // receives, so the assertion proves the calling card's uid is passed through.
        MPCubeApiRegistry.getInstance().registerApi("echo", new MPCubeApiRegistry.ApiHandler() {
            @Override public Object handle(JSONObject param, String cardUid, CubeCard cubeCard) {
                return cardUid + ":" + param.getString("say");
            }

            @Override public void handleAsync(JSONObject param, CubeJSCallback callback, String cardUid, CubeCard cubeCard) {
                callback.invoke(Collections.singletonMap("echo", param.getString("say")));
            }
        });
        JSONObject param = JSONObject.parseObject("{\"say\":\"hi\"}");

        assertEquals(card.getCardUid() + ":hi", card.getInnerInstance().invokeModule("mp", "callSync", "echo", param));
        // Room for both async answers below.
        BlockingQueue<Object> answers = new ArrayBlockingQueue<>(2);
        card.getInnerInstance().invokeModule("mp", "callAsync", "echo", param, (CKScene.OnJsFunctionListener) answers::add);
        assertEquals("hi", ((JSONObject) answers.poll(5, TimeUnit.SECONDS)).getString("echo"));
        // An unregistered API name still calls back, with an object whose code is API_NOT_FOUND,
        // rather than throwing.
        card.getInnerInstance().invokeModule("mp", "callAsync", "nothing", param, (CKScene.OnJsFunctionListener) answers::add);
        assertEquals("API_NOT_FOUND", ((JSONObject) answers.poll(5, TimeUnit.SECONDS)).getString("code"));
        // the app's start (the framework creating the AI SDK's init service) registered its card APIs
        for (String api : new String[]{"sendUserMessage", "getDynamicCardContext", "hidePopupView", "queryActionSupport",
                "removeMessage", "scrollToBottom", "showPopupView", "stopContentGen", "streamingFinish"}) {
            // The API name is the assertion message, so a failure names the missing API.
            assertTrue(api, MPCubeApiRegistry.getInstance().containsKey(api));
        }
    }

    @Test
    public void aCardsPopupShowsItsTemplateInADialog() throws Exception {
        write(new File(app.getFilesDir(), "cube"), "weather@1.0.0", WEATHER);
        CubeCard card = load("weather", "{}").card;
        // The popup is opened through the script bridge of a card that has already been rendered
        // into an activity's view.
        card.renderView(engine.createView(Robolectric.buildActivity(Activity.class).setup().get()));
        // templateData is itself a JSON string nested in the parameters, hence the double
        // escaping; it binds the popup's weather template to Lisbon at 18.
        JSONObject popup = JSONObject.parseObject("{\"templateId\":\"weather\",\"templateVersion\":\"1.0.0\","
                + "\"templateData\":\"{\\\"city\\\":\\\"Lisbon\\\",\\\"now\\\":{\\\"temp\\\":18}}\",\"startParam\":{}}");
        // callSync returns true once the request is taken; the dialog only appears later, when the
        // main looper runs.
        assertEquals(true, card.getInnerInstance().invokeModule("mp", "callSync", "showPopupView", popup));
        List<String> shown = new ArrayList<>();
        // Drains the main looper every 20 ms for up to ten seconds until the latest dialog is a
        // CubeDialog whose window shows text; any other dialog is ignored.
        for (long end = System.currentTimeMillis() + 10_000; shown.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            if (ShadowDialog.getLatestDialog() instanceof CubeDialog) texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shown);
        }
        assertEquals(List.of("Lisbon", "18 °C"), shown);
    }

    @Test
    public void templatesComeFromCacheFilesOrTheTemplateRpc() throws Exception {
        // No news file exists and the default RPC handler is installed, so this first load fails
        // as a network error.
        assertEquals(CubeCardResultCode.CubeCardResultNetworkError, load("news", "{}").code);

        File served = write(app.getCacheDir(), "news-served", WEATHER);
        // A one-element array lets the lambda read the md5 value the test changes later.
        String[] md5 = {"0"};
        CubeServiceProvider.getInstance().setRpcHandler(params -> {
            CKTemplateInfo.CKTemplateInfoResponse response = new CKTemplateInfo.CKTemplateInfoResponse();
            response.success = true;
            // Serves news version 2.0 from the local cache file through a file URI, with whatever
            // md5 is current.
            response.data = Collections.singletonList(new CKTemplateInfo("news", "2.0", served.toURI().toString(), md5[0], null));
            return response;
        });
        // With md5 "0", the template the RPC serves is reported as ContentInvalid.
        assertEquals(CubeCardResultCode.CubeCardResultContentInvalid, load("news", "{}").code);
        md5[0] = "";
        // Only the reported md5 differs from the previous load: the first load now succeeds as a
        // CLOUD card, and the next load of news comes from CACHE, so the downloaded template is
        // kept and reused.
        assertEquals(CCardType.C_CARD_TYPE_CLOUD, load("news", "{}").type);
        assertEquals(CCardType.C_CARD_TYPE_CACHE, load("news", "{}").type);
        // An empty template id is refused as a parameter error.
        assertEquals(CubeCardResultCode.CubeCardResultParamError, load("", "{}").code);
    }

    @Test
    public void engineErrorsReachTheCardListenerExceptWhiteScreens() {
        List<CExceptionInfo> seen = new ArrayList<>();
        // A handler for the Falcon engine type whose listener collects every exception it passes
        // on.
        CKErrorHandler handler = new CKErrorHandler(CubeKit.CKEngineType.CKEngineTypeFalcon);
        handler.setExceptionListener(seen::add);
        // The WHITE_SCREEN error is filtered out, so only the template exception reaches the list,
        // with its title kept and its message contained in getException.
        handler.error(new CKException(CKErrorType.WHITE_SCREEN, "blank", "no body"));
        handler.error(new CKException(CKErrorType.TEMPLATE_EXCEPTION, "unreadable", "bad json"));
        assertEquals(1, seen.size());
        assertEquals("unreadable", seen.get(0).getTitle());
        assertTrue(seen.get(0).getException().contains("bad json"));
    }
}
