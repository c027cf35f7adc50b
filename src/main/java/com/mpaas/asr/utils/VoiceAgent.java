/*
 * Wraps one NettyWebSocketClient and keeps a sessionId shared by both directions: request() stamps
 * it on every outgoing request, session.created sets it, and session.closed, closeSession and a
 * disconnect clear it. Incoming text frames go through dispatch, and binary frames go straight to
 * onResponseByte. The token must be set before createSession, and createConnect must come before
 * any send, because it installs the listener and opens the socket.
 */
package com.mpaas.asr.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mpaas.asr.model.Config;

import okio.ByteString;

/**
 * Realtime voice agent: one WebSocket to the voice-agent server. Requests go up as JSON text frames
 * with a "type" (session.create / session.close, input_audio.start / input_audio.stop,
 * response.cancel, intent); audio goes up as binary frames. The server's JSON events come back to
 * the AgentResponseCallBackListener by their "type", each with its whole JSON text, and the answer's
 * speech (16 kHz PCM) as binary frames.
 */
public class VoiceAgent {
    private static final String TAG = "VoiceAgent";

    private final Context context;
    private final String bizName;
    private final String profileId;
    private final String clientId;
    private final NettyWebSocketClient client = new NettyWebSocketClient();
    private final Gson gson = new Gson();
    /**
     * Volatile, and read once into a local in every callback below, so a listener swapped or
     * cleared on another thread cannot become a null call between the check and the use.
     */
    private volatile AgentResponseCallBackListener callBack;
    private String token;
    /**
     * An empty string means no session; closeSession relies on that, and request() sends the value
     * as it is.
     */
    private volatile String sessionId = "";

    private final NettyWebSocketClient.ClientListener clientListener = new NettyWebSocketClient.ClientListener() {
        @Override
        public void onConnected() {
            AgentResponseCallBackListener cb = callBack;
            if (cb != null) cb.onWsConnected();
        }

        @Override
        public void onMessage(String message) {
            dispatch(message);
        }

        @Override
        public void onMessage(byte[] data) {
            AgentResponseCallBackListener cb = callBack;
            if (cb != null) cb.onResponseByte(ByteString.of(data));
        }

        @Override
        public void onDisconnected(String reason) {
            // Clears the session first so that a later closeSession sends nothing on the dropped
            // socket; the reason then reaches the listener as an error.
            sessionId = "";
            AgentResponseCallBackListener cb = callBack;
            if (cb != null) cb.onError(reason);
        }

        @Override
        public void onError(Throwable cause) {
            AgentResponseCallBackListener cb = callBack;
            // String.valueOf turns a null cause message into the text "null".
            if (cb != null) cb.onError(String.valueOf(cause.getMessage()));
        }
    };

    public VoiceAgent(Context context, String bizName, String profileId, String clientId) {
        this.context = context;
        this.bizName = bizName;
        this.profileId = profileId;
        this.clientId = clientId;
    }

    public void setAgentResponseCallBackListener(AgentResponseCallBackListener listener) {
        this.callBack = listener;
    }

    public void createConnect(String url) {
        // Set on every connect because closeWs removes it; without this, a reconnect would deliver
        // no events.
        client.setListener(clientListener);
        client.connect(url);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void createSession(String sessionId, Config config) {
        JsonObject message = request("session.create");
        // request() already wrote the current session_id; this replaces it with the id given,
        // while the field itself waits for session.created.
        message.addProperty("session_id", sessionId);
        // If setToken was never called, this is a JSON null.
        message.addProperty("token", token);
        message.addProperty("biz_name", bizName);
        message.addProperty("profile_id", profileId);
        message.addProperty("client_id", clientId);
        // Config's public fields become keys under their Java names; with this default Gson, null
        // fields are left out.
        message.add("config", gson.toJsonTree(config));
        client.sendText(message.toString());
    }

    public void sendStart() {
        client.sendText(request("input_audio.start").toString());
    }

    public void sendStop() {
        client.sendText(request("input_audio.stop").toString());
    }

    /** One audio frame as the caller builds it (its sequence number, then PCM). */
    public void sendAudio(byte[] data) {
        // Sent unchanged; the frame layout is up to the caller.
        client.sendBinary(data);
    }

    /** Stops the answer being given. */
    public void interrupt() {
        client.sendText(request("response.cancel").toString());
    }

    public void sendIntent(String payloadType, String prompt, String dataType, String data) {
        JsonObject message = request("intent");
        message.addProperty("payload_type", payloadType);
        message.addProperty("prompt", prompt);
        message.addProperty("data_type", dataType);
        message.addProperty("data", data);
        client.sendText(message.toString());
    }

    public void closeSession() {
        // Sends session.close only for a known session, and forgets the id at once without waiting
        // for session.closed.
        if (!sessionId.isEmpty()) client.sendText(request("session.close").toString());
        sessionId = "";
    }

    /** Closes the socket; a close asked for is not reported as an error. */
    public void closeWs() {
        // Detaching first means the disconnect's onDisconnected never runs, so sessionId is not
        // cleared here and createConnect must set the listener again.
        client.setListener(null);
        client.disconnect();
    }

    private JsonObject request(String type) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        // Before session.created this is the empty string.
        message.addProperty("session_id", sessionId);
        return message;
    }

    private void dispatch(String message) {
        AgentResponseCallBackListener cb = callBack;
        String type;
        JsonObject event;
        try {
            // Text that is not a JSON object, or a type that is not a string, throws here and is
            // logged and dropped; a missing type becomes empty and falls to the default branch.
            event = JsonParser.parseString(message).getAsJsonObject();
            type = event.has("type") ? event.get("type").getAsString() : "";
        } catch (RuntimeException e) {
            Log.w(TAG, "not an event: " + message);
            return;
        }
        // This check comes after parsing, so bad frames are logged even with no listener, but with
        // no listener a session.created does not update sessionId.
        if (cb == null) return;
        switch (type) {
            case "session.created":
                // An event without session_id leaves the id empty, so closeSession would then send
                // nothing.
                sessionId = event.has("session_id") ? event.get("session_id").getAsString() : "";
                cb.onSessionCreated(message);
                break;
            case "session.error":
                cb.onSessionError(message);
                break;
            case "session.closed":
                sessionId = "";
                cb.onSessionClosed(message);
                break;
            case "response.recognizing":
                cb.onResponseRecognizing(message);
                break;
            case "response.recognized":
                cb.onResponseRecognized(message);
                break;
            case "response.created":
                cb.onResponseCreated(message);
                break;
            case "response.text.delta":
                cb.onResponseTextDelta(message);
                break;
            case "response.text.done":
                cb.onResponseTextDone(message);
                break;
            case "response.audio.done":
                cb.onResponseAudioDone(message);
                break;
            case "response.done":
                cb.onResponseDone(message);
                break;
            case "response.canceled":
                cb.onResponseCanceled(message);
                break;
            case "error":
                cb.onError(message);
                break;
            default:
                // This branch also takes events with no type; they reach no callback.
                Log.w(TAG, "unknown event " + type);
        }
    }
}
