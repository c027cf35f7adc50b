/*
 * Drives an Agent end to end against an AgentServerStandIn on a loopback port. A RecordingChat is
 * bound as the chat controller and the callback events go into a list. Before any agent is built,
 * each test starts the server, registers the agent id "assistant" and points the
 * "mpaas.rpc.gateway" system property at the server. The agent's queries then reach the server
 * through that property. The tests read back what the chat controller was given, keyed by action
 * name, and what the callback reported.
 */
package com.mpaas.ai.agent;

import static com.mpaas.ai.MaTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.ai.MA;
import com.mpaas.ai.MaTestSupport;
import com.mpaas.ai.agent.chat.IChatController.ChatState;
import com.mpaas.ai.kernel.exception.MAException;
import com.mpaas.ai.kernel.model.DeepThinkingSectionInfo;
import com.mpaas.ai.kernel.model.ErrorSectionInfo;
import com.mpaas.ai.kernel.model.QuerySectionInfo;
import com.mpaas.ai.kernel.model.SugSectionInfo;
import com.mpaas.ai.kernel.model.TextSectionInfo;
import com.mpaas.ai.kernel.model.WithDrawalSectionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import agentserver.AgentServerStandIn;

/** The agent's jobs against the agent server stand-in, through the streaming RPC stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AgentStreamTest {
    private final AgentServerStandIn server = new AgentServerStandIn();
    private final MaTestSupport.RecordingChat chat = new MaTestSupport.RecordingChat();
    /**
     * onStart arrives later and has to be awaited, so events are kept in a copy-on-write list that
     * other threads can add to while the test thread reads it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Agent agent;

    @Before
    public void setUp() throws Exception {
        server.start();
        server.agents.put("assistant", "glasses");
        // failedStreamGivesErrorSection changes this property between two queries of one agent and
        // gets a different error, so the value is read again for each query, not only at creation.
        System.setProperty("mpaas.rpc.gateway", server.getGatewayUrl());
        MaTestSupport.startFramework();
    }

    @After
    public void tearDown() {
        if (agent != null) agent.destroy();
        server.stop();
        // Clearing the property keeps a closed-port address set by one test from reaching the
        // next.
        System.clearProperty("mpaas.rpc.gateway");
    }

    /**
     * Builds an agent for user "u1" that records onCreate, onStart, onAbort and "error <code>"
     * events and sends its sections to chat; the field keeps it for tearDown.
     */
    private Agent create(String agentId) {
        agent = MA.agent(RuntimeEnvironment.getApplication()).load(agentId).setUserId("u1")
                .setCallback(new AgentCallback() {
                    @Override public void onCreate(Agent agent) { events.add("create"); }
                    @Override public void onStart() { events.add("start"); }
                    @Override public void onAbort() { events.add("abort"); }
                    @Override public void onError(MAException e) { events.add("error " + e.getCode()); }
                })
                .bindChatController(chat).create();
        return agent;
    }

    @Test
    public void createsAgentAndStarts() throws Exception {
        create("assistant");
        // onCreate has already fired by the time create() returns, and nothing else has been
        // reported.
        assertEquals("[create]", events.toString());
        // create() registers the agent in GlobalAgentPool under the id it was loaded with.
        assertSame(agent, GlobalAgentPool.find("assistant"));
        assertSame(chat, agent.getChatController());
        agent.start();
        await(() -> events.contains("start"));
    }

    @Test
    public void queryStreamsTextSectionsToChatController() throws Exception {
        create("assistant").query("How tall is the Eiffel tower");
        await(() -> chat.closed == 1);

        QuerySectionInfo asked = chat.<QuerySectionInfo>payloads("APPEND_QUERY").get(0);
        assertEquals("How tall is the Eiffel tower", asked.getContent());
        assertTrue(asked.isRight());
        DeepThinkingSectionInfo thinking = chat.<DeepThinkingSectionInfo>payloads("APPEND_DEEP_THINKING").get(0);
        // The server splits the query on anything that is not a letter or digit, giving six words
        // (How, tall, is, the, Eiffel, tower). Its key words are the distinct words of four or
        // more letters, longest first: Eiffel, tower, tall.
        assertTrue(thinking.getContent(), thinking.getContent().contains("6 words") && thinking.getContent().contains("Eiffel"));
        StringBuilder answer = new StringBuilder();
        List<TextSectionInfo> chunks = chat.payloads("APPEND_ANSWER");
        for (TextSectionInfo chunk : chunks) {
            answer.append(chunk.getContent());
            assertEquals(chunks.get(0).getChatId(), chunk.getChatId());
        }
        // The server cuts the answer into pieces of about three words each, so this answer arrives
        // as many APPEND_ANSWER sections that share one chatId, the server's query id.
        assertTrue(chunks.size() > 1);
        assertTrue(answer.toString(), answer.toString().startsWith("You asked: **How tall is the Eiffel tower**")
                && answer.toString().contains("| Eiffel | 6 |") && answer.toString().contains("| tower | 5 |"));
        // The server makes one suggestion per key word, in key-word order, so the first is about
        // Eiffel.
        assertEquals("Tell me more about Eiffel", chat.<SugSectionInfo>payloads("APPEND_SUGGEST").get(0).getContent());
        assertEquals(1, chat.started);
        assertEquals(ChatState.THINKING, chat.states.get(0));
        // The diagnosis ties the run to the query id that the answer sections carry; the server
        // puts a random mgw-traceid header on every reply, and a non-empty traceId is expected.
        JSONObject diagnosis = JSON.parseObject(agent.getQueryDiagnosis());
        assertEquals(chunks.get(0).getChatId(), diagnosis.getString("queryId"));
        assertTrue(diagnosis.getBooleanValue("completed") && diagnosis.getString("traceId").length() > 0);
    }

    @Test
    public void abortStopsTheAnswer() throws Exception {
        // A 150 ms pause before each streamed message leaves time to abort after the first answer
        // chunk while more chunks are still to come.
        server.chunkDelayMs = 150;
        create("assistant").query("Tell me the story of the old lighthouse keeper and his dog");
        await(() -> chat.payloads("APPEND_ANSWER").size() == 1);
        agent.abort();
        // abort reports onAbort and closes the chat before it returns, with no await.
        assertTrue(events.contains("abort"));
        assertEquals(1, chat.closed);
        // 500 ms spans at least three more server pauses, so a chunk that got through after the
        // abort would show in the count.
        Thread.sleep(500);
        assertEquals(1, chat.payloads("APPEND_ANSWER").size());

        chat.setChatState(ChatState.FINISH, null); // the screen has shown what came
        server.chunkDelayMs = 0;
        agent.query("And the dog");
        await(() -> chat.closed == 2);
        assertTrue(chat.conflicts.isEmpty());
    }

    @Test
    public void withdrawalReachesChatController() throws Exception {
        create("assistant").query("Which river runs through Paris");
        await(() -> chat.closed == 1);
        String queryId = chat.<TextSectionInfo>payloads("APPEND_ANSWER").get(0).getChatId();
        // withdraw returns how many sync streams user u1 holds open; it is retried until that
        // count is one, since the agent's sync stream may not be open yet when the answer ends.
        await(() -> server.withdraw(queryId) == 1);
        await(() -> chat.payloads("WITHDRAW_CHAT").size() == 1);
        WithDrawalSectionInfo withdrawn = chat.<WithDrawalSectionInfo>payloads("WITHDRAW_CHAT").get(0);
        assertEquals(queryId, withdrawn.getChatId());
        assertEquals("The answer to \"Which river runs through Paris\" has been withdrawn.", withdrawn.getContent());
        assertEquals(ChatState.FINISH, chat.getChatState());
    }

    @Test
    public void failedStreamGivesErrorSection() throws Exception {
        // "nobody" is not registered, so the server answers HTTP 404 with Result-Status 3000 and
        // body 3000: "no agent nobody"; the error section carries the quoted part as its content.
        create("nobody").query("Hello");
        await(() -> chat.closed == 1);
        ErrorSectionInfo error = chat.<ErrorSectionInfo>payloads("ACTION_ERROR").get(0);
        assertEquals(MAException.API_NOT_FOUND_EXCEPTION, error.getCode());
        assertEquals("The agent service was not found", error.getMessage());
        assertEquals("no agent nobody", error.getContent());
        assertEquals(ChatState.FINISH, chat.getChatState());

        int closedPort;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so the next query cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("mpaas.rpc.gateway", "http://127.0.0.1:" + closedPort + "/mgw.htm");
        agent.query("Hello again");
        await(() -> chat.closed == 2);
        assertEquals(MAException.UPSTREAM_NOT_AVAILABLE_EXCEPTION, chat.<ErrorSectionInfo>payloads("ACTION_ERROR").get(1).getCode());
        // Each failed query gives one onError, in order: the missing agent, then the unreachable
        // gateway. No onStart appears because start was never called.
        assertEquals("[create, error 11003000, error 11004002]", events.toString());
    }
}
