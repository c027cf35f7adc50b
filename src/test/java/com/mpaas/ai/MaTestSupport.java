/*
 * Supplies what a host app gives the AI SDK in tests. startFramework brings up the framework,
 * await polls a condition, and RecordingChat keeps DefaultChatController's state handling.
 * RecordingChat also records streamed commands, state changes, answer starts and ends, and
 * conflicting queries for later assertions.
 */
package com.mpaas.ai;

import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.ai.agent.Query;
import com.mpaas.ai.agent.chat.DefaultChatController;
import com.mpaas.ai.agent.chat.UICommand;
import com.mpaas.ai.connection.ConnectionManager;
import com.mpaas.ai.connection.grpc.GrpcConnectionController;
import com.mpaas.ai.kernel.model.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The host's side of the AI SDK in tests: the framework's start and a chat screen that records. */
public final class MaTestSupport {
    private MaTestSupport() {}

    /** Starts the mPaaS framework stand-in, which creates MAInitServiceImpl from the bundle's meta info. */
    public static void startFramework() {
        LauncherApplicationAgent.getInstance();
    }

    /**
     * Polls every 20 ms for up to 10 s without pumping any looper, so the condition must come true
     * through other threads or earlier calls; a condition that already holds returns at once.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }

    /** A chat screen: keeps the state and records every command and callback. */
    public static class RecordingChat extends DefaultChatController {
        /**
         * Copy-on-write lists and volatile counters let the test thread read what SDK callbacks
         * write from other threads.
         */
        public final List<UICommand<?>> commands = new CopyOnWriteArrayList<>();
        public final List<ChatState> states = new CopyOnWriteArrayList<>();
        public final List<Query> conflicts = new CopyOnWriteArrayList<>();
        public volatile int started;
        public volatile int closed;

        @Override
        public void setChatState(ChatState chatState, JSONObject extra) {
            // super runs first, so getChatState already gives the new state by the time it is
            // recorded.
            super.setChatState(chatState, extra);
            states.add(chatState);
        }

        @Override
        public void streaming(UICommand command) {
            // Only recorded; the command is not passed on to DefaultChatController.
            commands.add(command);
        }

        @Override
        public void onAnswerStart(com.mpaas.ai.agent.Agent agent) {
            started++;
        }

        @Override
        public void onAnswerClosed() {
            closed++;
        }

        @Override
        public void onQueryConflicting(Query query) {
            conflicts.add(query);
        }

        @SuppressWarnings("unchecked")
        public <T> List<T> payloads(String action) {
            List<T> payloads = new ArrayList<>();
            for (UICommand<?> command : commands) {
                if (command.getAction().equals(action)) payloads.add((T) command.getPayload());
            }
            return payloads;
        }
    }
}
