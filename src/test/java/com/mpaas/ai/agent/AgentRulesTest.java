/*
 * Plays the agent's reply stream by hand and checks two things. The first is how reply items
 * become section types and actions. The second is how the chat moves between IDLE, THINKING,
 * PROCESSING and FINISH. The connection controller set in setUp keeps every sent query and the
 * observer of the latest one, so the tests call onOpen, onNext, onError and onClosed on it step by
 * step. Results are read from RecordingChat's commands and state and from the error codes the
 * callback records.
 */
package com.mpaas.ai.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.mpaas.ai.MA;
import com.mpaas.ai.MaTestSupport;
import com.mpaas.ai.agent.chat.IChatController.ChatState;
import com.mpaas.ai.connection.ConnectionManager;
import com.mpaas.ai.connection.IConnectionController;
import com.mpaas.ai.connection.StreamResponseObserver;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.model.ChatReplyContentVOPB;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.model.MapStringString;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.req.EntryStringString;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.result.ChatResultPB;
import com.mpaas.ai.kernel.exception.MAException;
import com.mpaas.ai.kernel.model.CubeSectionInfo;
import com.mpaas.ai.kernel.model.DeepThinkingSectionInfo;
import com.mpaas.ai.kernel.model.InterceptSectionInfo;
import com.mpaas.ai.kernel.model.SectionInfo;
import com.mpaas.ai.kernel.model.TaskSectionInfo;
import com.mpaas.ai.kernel.model.TextSectionInfo;
import com.mpaas.ai.kernel.model.ThinkingPlanSectionInfo;
import com.mpaas.ai.kernel.model.ThinkingSectionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** How the agent turns a reply stream into sections and chat states (the stream played by hand). */
@RunWith(RobolectricTestRunner.class)
public class AgentRulesTest {
    private final MaTestSupport.RecordingChat chat = new MaTestSupport.RecordingChat();
    private final List<Query> sent = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    /**
     * Observer of the most recent query; each sent query replaces it, so replies always go to the
     * latest turn.
     */
    private StreamResponseObserver<Object, Object> stream;
    private Agent agent;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        MaTestSupport.startFramework();
        // The tests rely on the four-argument query being the one the agent calls: it records the
        // query and keeps its observer instead of opening a connection.
        ConnectionManager.setConnectionController(new IConnectionController() {
            @Override public void onInit(JSONObject config) {}
            @Override public void query(Query query, String agentId) {}
            @Override public void query(Query query, String agentId, StreamResponseObserver observer) {}
            @Override public void query(Query query, String agentId, String sceneCode, StreamResponseObserver observer) {
                sent.add(query);
                stream = observer;
            }
            @Override public void abort() {}
            @Override public void setGlobalResponseObserver(StreamResponseObserver observer) {}
            @Override public void setExtParams(HashMap extParams) {}
        });
        // Built after the controller is set, with the recording chat bound and each error kept by
        // its code.
        agent = MA.agent(RuntimeEnvironment.getApplication()).bindChatController(chat).setCallback(new AgentCallback() {
            @Override public void onCreate(Agent agent) {}
            @Override public void onStart() {}
            @Override public void onAbort() {}
            @Override public void onError(MAException e) { errors.add(e.getCode()); }
        }).create();
    }

    /**
     * Each value becomes an entry with only its value set; with no values, templateData stays
     * null.
     */
    private static ChatReplyContentVOPB item(String type, String... values) {
        ChatReplyContentVOPB item = new ChatReplyContentVOPB();
        item.templateType = type;
        if (values.length > 0) {
            item.templateData = new MapStringString();
            item.templateData.entries = new ArrayList<>();
            for (String value : values) {
                EntryStringString entry = new EntryStringString();
                entry.value = value;
                item.templateData.entries.add(entry);
            }
        }
        return item;
    }

    /**
     * Every reply shares query q1 and session s1 and calls onNext directly, so the chat can be
     * checked right after.
     */
    private void reply(ChatReplyContentVOPB... items) {
        ChatResultPB result = new ChatResultPB();
        result.queryId = "q1";
        result.sessionId = "s1";
        result.hasStream = true;
        result.chatList = Arrays.asList(items);
        stream.onNext(result);
    }

    private SectionInfo last() {
        // Payload of the newest streamed command; fails if nothing has been streamed.
        return (SectionInfo) chat.commands.get(chat.commands.size() - 1).getPayload();
    }

    @Test
    public void sectionsFollowTemplateType() {
        agent.query("Plan my day");
        stream.onOpen(Collections.singletonMap("mgw-traceid", "t1"));
        // COT_START opens deep thinking, so the next TEXT item's values, joined, become a
        // DeepThinkingSectionInfo.
        reply(item("COT_START"));
        reply(item("TEXT", "weighing ", "options"));
        assertEquals("weighing options", ((DeepThinkingSectionInfo) last()).getContent());
        assertEquals("APPEND_DEEP_THINKING", last().getAction());
        reply(item("HORSE_RIDE_THINKING", "step"));
        assertTrue(last() instanceof ThinkingSectionInfo);
        reply(item("HORSE_RIDE_PLAN", "plan"));
        assertEquals("APPEND_THINKING_PLAN", last().getAction());
        assertTrue(last() instanceof ThinkingPlanSectionInfo);
        reply(item("CONTENT_START"));
        // After CONTENT_START, text goes to the answer; the empty value adds nothing, giving
        // Hello.
        reply(item("TEXT", "Hel", "", "lo"));
        assertEquals("Hello", ((TextSectionInfo) last()).getContent());
        assertEquals("APPEND_ANSWER", last().getAction());
        ChatReplyContentVOPB card = item("CARD", "{\"city\":\"Hangzhou\"}");
        card.templateId = "weather";
        reply(card);
        CubeSectionInfo cube = (CubeSectionInfo) last();
        JSONObject cardData = JSONObject.parseObject(cube.getCardData());
        assertEquals("weather", cube.getCardId());
        assertEquals("Hangzhou", cardData.getString("city"));
        // The card data keeps its own fields and gains an inject.systemInfo block with platform
        // Android.
        assertEquals("Android", cardData.getJSONObject("inject").getJSONObject("systemInfo").getString("platform"));
        // Text after a card does not include the earlier answer, and its leading newlines and
        // spaces are dropped.
        reply(item("TEXT", "\n\n After the card"));
        assertEquals("After the card", ((TextSectionInfo) last()).getContent());
        reply(item("TASK", "Booked"));
        assertEquals("TASK_CHAT", last().getAction());
        assertTrue(last() instanceof TaskSectionInfo);
        // FORBIDDEN becomes an intercept section that carries its text.
        reply(item("FORBIDDEN", "Not this"));
        assertEquals("Not this", ((InterceptSectionInfo) last()).getContent());
        assertEquals("INTERCEPT_CHAT", last().getAction());
    }

    @Test
    public void chatStateGatesQueries() {
        assertEquals(ChatState.IDLE, chat.getChatState());
        agent.query("first");
        assertEquals(ChatState.THINKING, chat.getChatState());
        // A query during THINKING is not sent but is handed to onQueryConflicting.
        agent.query("while thinking");
        assertEquals(1, sent.size());
        assertEquals("while thinking", chat.conflicts.get(0).getQuery());

        stream.onOpen(null);
        // A stream error ends the turn in FINISH and records CONNECT_EXCEPTION, after which a new
        // query is sent.
        stream.onError(new MAException(MAException.CONNECT_EXCEPTION, "4001", "slow"));
        assertEquals(ChatState.FINISH, chat.getChatState());
        agent.query("second");
        assertEquals(2, sent.size());

        stream.onOpen(null);
        // An intercept with empty text also finishes the turn, with no error recorded.
        reply(item("FORBIDDEN", ""));
        assertEquals(ChatState.FINISH, chat.getChatState());
        stream.onClosed();

        agent.query("third");
        stream.onOpen(null);
        reply(item("HORSE_RIDE_THINKING_START"));
        // Forcing PROCESSING and then closing after only a thinking-start item leaves FINISH and
        // records NO_CHUNK_EXCEPTION.
        chat.setChatState(ChatState.PROCESSING, null);
        stream.onClosed();
        assertEquals(ChatState.FINISH, chat.getChatState());
        assertEquals(Arrays.asList(MAException.CONNECT_EXCEPTION, MAException.NO_CHUNK_EXCEPTION), errors);

        // An empty query is not sent and records NO_QUERY_EXCEPTION.
        agent.query("");
        assertEquals(3, sent.size());
        assertEquals(MAException.NO_QUERY_EXCEPTION, errors.get(2));
    }
}
