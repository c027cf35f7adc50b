/*
 * Drives the sync service through its long-link manager under Robolectric: JSON packets fed to the
 * link are dispatched to a callback registered for their business name, a packet repeating a sync
 * key is delivered once, and the latest key is stored and sent back when the link starts. Link
 * state changes from both callback classes are mirrored in the shared SyncStateHolder, and the
 * downstream cache answers a repeated insert with -3.
 */
package com.alipay.mobile.rome.syncservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.ISyncStateCallback.SyncState;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.alipay.mobile.rome.syncsdk.LongLinkServiceManager;
import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;
import com.alipay.mobile.rome.syncsdk.connection.LinkState;
import com.alipay.mobile.rome.syncservice.jni.SyncConfigManager;
import com.alipay.mobile.rome.syncservice.jni.SyncDatabaseHelper;
import com.alipay.mobile.rome.syncservice.jni.SyncDownstreamCache;
import com.alipay.mobile.rome.syncservice.linkcallback.LongLinkCallbackImpl;
import com.alipay.mobile.rome.syncservice.linkcallback.LongLinkCallbackImpl2;
import com.alipay.mobile.rome.syncservice.state.SyncStateHolder;
import com.alipay.mobile.rome.syncservice.sync.model.SyncMsgDbModel;
import com.alipay.mobile.rome.syncservice.sync.register.Biz;
import com.alipay.mobile.rome.syncservice.sync2.handler.SyncPacketDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    /**
     * Builds one packet for business chat whose message id is "m" followed by the sync key, so
     * packets with equal keys also share an id; packet("u1", 5, "hello") gives sKey 5 and
     * messageId m5.
     */
    private static byte[] packet(String user, long syncKey, String data) {
        return ("{\"userId\":\"" + user + "\",\"biz\":\"chat\",\"sKey\":" + syncKey
                + ",\"messageId\":\"m" + syncKey + "\",\"data\":\"" + data + "\"}").getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void pushedMessageReachesTheBizCallbackOnceAndMovesItsSyncKey() {
        LongLinkAppInfo.getInstance().setUserInfo("u1", "s1");
        Biz chat = new Biz();
        chat.bizName = "chat";
        // principalIdType 2 matches the last argument of the querySyncKey check below.
        chat.principalIdType = 2;
        chat.nativeData = "{}";
        SyncConfigManager.updateConfig("u1", chat);
        List<String> got = new ArrayList<>();
        SyncPacketDispatcher.getInstance().registerBizCallback("chat", new ISyncCallback() {
            @Override public void onReceiveMessage(SyncMessage message) { got.add(message.msgData); }
            @Override public void onReceiveCommand(SyncCommand command) { }
        });
        LongLinkServiceManager link = LongLinkServiceManager.getInstance(RuntimeEnvironment.getApplication());

        link.startLink();
        link.receive(packet("u1", 5, "hello"));
        // Repeats key 5 and is dropped, so the callback sees hello only once before again.
        link.receive(packet("u1", 5, "hello"));
        link.receive(packet("u1", 6, "again"));
        // Starting again sends the stored key: the last two sent frames show chat's key at 0 on
        // the first start and 6 now.
        link.startLink();

        assertEquals(List.of("hello", "again"), got);
        assertEquals(6, SyncConfigManager.querySyncKey("u1", "chat", "", 2));
        List<String> sent = link.sent();
        // Each sent entry is a code followed by a map of business to sync key; only the last two
        // are compared because the shared link may have sent others earlier.
        assertEquals(List.of("1001 {chat=0}", "1001 {chat=6}"), sent.subList(sent.size() - 2, sent.size()));
    }

    @Test
    public void linkStatesMapToSyncStatesInBothCallbackForms() {
        LongLinkServiceManager.getInstance(RuntimeEnvironment.getApplication()).startLink();
        // Starting the link maps to CONNECTED and stopping clears the holder to null.
        assertEquals(SyncState.CONNECTED, SyncStateHolder.getState());
        LongLinkServiceManager.getInstance(RuntimeEnvironment.getApplication()).stopLink();
        assertNull(SyncStateHolder.getState());

        LongLinkCallbackImpl first = new LongLinkCallbackImpl();
        LongLinkCallbackImpl2 second = new LongLinkCallbackImpl2();
        // For each state, the first callback form sets it directly, while the second is first
        // moved to CONNECTED and then to the state; both must leave the SyncState of the same
        // name, so the two enums share these names.
        for (LinkState link : new LinkState[]{LinkState.CONNECTING, LinkState.CONNECT_FAILED, LinkState.NOT_AVAILABLE}) {
            first.onLinkState(link);
            assertEquals(SyncState.valueOf(link.name()), SyncStateHolder.getState());
            second.onLinkState(LinkState.CONNECTED);
            second.onLinkState(link);
            assertEquals(SyncState.valueOf(link.name()), SyncStateHolder.getState());
        }
    }

    @Test
    public void repeatedMessagesGiveTheRepeatedCode() {
        SyncMsgDbModel model = new SyncMsgDbModel();
        model.userId = "u2";
        model.biz = "chat";
        model.sKey = "9";
        // The first insert returns 0; the same user, business and key again returns -3, and the
        // database's last error mentions a UNIQUE constraint.
        assertEquals(0, SyncDownstreamCache.insertMessage(model));
        assertEquals(-3, SyncDownstreamCache.insertMessage(model));
        assertTrue(SyncDatabaseHelper.getLastError().contains("UNIQUE"));
        // Message ids follow the same rule, and only one id row is left afterwards.
        assertEquals(0, SyncDownstreamCache.insertMessageID("u2", "chat", "9", "m9"));
        assertEquals(-3, SyncDownstreamCache.insertMessageID("u2", "chat", "9", "m9"));
        assertEquals(1, SyncDownstreamCache.queryMessageIDNum());
    }
}
