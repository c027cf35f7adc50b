// Stand-in for the mPaaS sync SDK's native link core (not served). There is no sync server to
// reach: startLink goes CONNECTING then CONNECTED on its own, and receive / receiveDirect stand
// for the server pushing a packet. It calls the project's long-link callback as the real core
// does: LongLinkCallbackImpl2 (second form), or a first-form ILongLinkCallBack once one is set.
// What goes out (send) is kept in order in sent().
package com.alipay.mobile.rome.syncsdk;

import android.content.Context;

import com.alipay.mobile.rome.syncsdk.connection.LinkState;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncsdk.zlink2.ILongLinkCallBack2;
import com.alipay.mobile.rome.syncservice.linkcallback.LongLinkCallbackImpl2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LongLinkServiceManager {
    private static LongLinkServiceManager instance;

    private final ILongLinkCallBack2 callBack2 = new LongLinkCallbackImpl2();
    private ILongLinkCallBack callBack;
    private final List<String> sent = new ArrayList<>();

    public static synchronized LongLinkServiceManager getInstance(Context context) {
        if (instance == null) instance = new LongLinkServiceManager();
        return instance;
    }

    public synchronized void setLinkCallBack(ILongLinkCallBack callBack) {
        this.callBack = callBack;
    }

    public void startLink() {
        state(LinkState.CONNECTING);
        state(LinkState.CONNECTED);
        ILongLinkCallBack first = callBack;
        if (first != null) first.onLongLinkRegistered();
        else callBack2.onLinkOk();
    }

    public void stopLink() {
        state(LinkState.DISCONNECTED);
    }

    private void state(LinkState state) {
        ILongLinkCallBack first = callBack;
        if (first != null) first.onLinkState(state);
        else callBack2.onLinkState(state);
    }

    public void receive(byte[] packet) {
        ILongLinkCallBack first = callBack;
        if (first != null) first.processPacketSync(packet);
        else callBack2.processPacketSync(packet, null);
    }

    public void receiveDirect(byte[] packet) {
        ILongLinkCallBack first = callBack;
        if (first != null) first.onReceiveDirectData(packet);
        else callBack2.processPacketSyncDirect(packet);
    }

    public synchronized void send(String command, Map<String, String> data) {
        LogUtils.i("LongLinkServiceManager", "send " + command + " " + data);
        sent.add(command + " " + data);
    }

    public synchronized List<String> sent() {
        return new ArrayList<>(sent);
    }
}
