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
        try {
            Class.forName("com.mpaas.ai.init.MAInitServiceImpl");
        } catch (ClassNotFoundException e) {
            // MAInitServiceImpl joins the build with the Cube engine (J21); until then, what its onCreate does.
            GrpcConnectionController controller = new GrpcConnectionController();
            ConnectionManager.setConnectionController(controller);
            controller.onInit(new JSONObject());
            SectionInfoFactory.register(ViewType.TEXT_QUERY_INT, new QuerySectionInfo.creator());
            SectionInfoFactory.register(ViewType.TEXT_RESP_INT, new TextSectionInfo.creator());
            SectionInfoFactory.register(ViewType.CUBE_RESP_INT, new CubeSectionInfo.creator());
            SectionInfoFactory.register(ViewType.WELCOME_INT, new WelcomeSectionInfo.creator());
            SectionInfoFactory.register(ViewType.LOADING_INT, new ThinkingSectionInfo.creator());
            SectionInfoFactory.register(ViewType.BUBBLE_TOP_INT, new BubbleSectionInfo.creator());
            SectionInfoFactory.register(ViewType.BUBBLE_BOTTOM_INT, new BubbleSectionInfo.creator());
            SectionInfoFactory.register(ViewType.SUG_INT, new SugSectionInfo.creator());
            SectionInfoFactory.register(ViewType.THINKING_PLAN_INT, new ThinkingPlanSectionInfo.creator());
            SectionInfoFactory.register(ViewType.INTERCEPT_INT, new InterceptSectionInfo.creator());
            SectionInfoFactory.register(ViewType.WITHDRAWAL_INT, new WithDrawalSectionInfo.creator());
            SectionInfoFactory.register(ViewType.ERROR_INT, new ErrorSectionInfo.creator());
            SectionInfoFactory.register(ViewType.TASK_INT, new TaskSectionInfo.creator());
            SectionInfoFactory.register(ViewType.DEEP_THINKING_INT, new DeepThinkingSectionInfo.creator());
        }
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }

    /** A chat screen: keeps the state and records every command and callback. */
    public static class RecordingChat extends DefaultChatController {
        public final List<UICommand<?>> commands = new CopyOnWriteArrayList<>();
        public final List<ChatState> states = new CopyOnWriteArrayList<>();
        public final List<Query> conflicts = new CopyOnWriteArrayList<>();
        public volatile int started;
        public volatile int closed;

        @Override
        public void setChatState(ChatState chatState, JSONObject extra) {
            super.setChatState(chatState, extra);
            states.add(chatState);
        }

        @Override
        public void streaming(UICommand command) {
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
