// Stand-in for the AI agent server behind the mPaaS gateway (a server this project can't have).
// On a loopback port it speaks what the gateway stand-ins send (MPStreamingRPC, RpcService):
// - POST /StreamChatRpcFacade/streamChat, a ChatReqPB: the answer as a stream of ChatResultPB, one
//   JSON a line, header mgw-traceid. It is worked out from the query: a deep-thinking part that
//   counts the words and names the key words, then the answer (the question, and a table of the key
//   words with their lengths) in chunks of a few words, then one suggestion per key word. A query
//   holding a blocked word gets a FORBIDDEN reply instead; a query to an agent id that is not
//   registered fails with result status 3000.
// - POST /MGrpcSyncFacade/sync, a SyncBindMsgPB: kept open for that user (an empty line each
//   second); withdraw(queryId) pushes a WITHDRAW_CHAT message for that query to its user's streams.
// - POST /mgw.htm, Operation-Type com.mpaas.ai.agent.recommendAgent (an agent registered for the
//   scene) and com.mpaas.lui.invoke (the answer of the query as a LUI text).
package agentserver;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.agent.req.AgentRecReqPB;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.agent.result.AgentRecResultPB;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.model.ChatReplyContentVOPB;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.model.MapStringString;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.req.ChatReqPB;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.req.EntryStringString;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.result.ChatResultPB;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.sync.SingleSyncMsgPB;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.sync.SyncBindMsgPB;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.sync.SyncMessageContentPB;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AgentServerStandIn {
    private static final String TAG = "AgentServerStandIn";

    /** Registered agents: id to scene code. A query with an empty agent id goes to the default agent. */
    public final Map<String, String> agents = new ConcurrentHashMap<>();
    /** Words (lower case) the agent refuses to talk about. */
    public final Set<String> blockedWords = ConcurrentHashMap.newKeySet();
    /** Pause between two streamed messages. */
    public volatile long chunkDelayMs = 0;

    private final AtomicInteger queryCount = new AtomicInteger();
    /** Query id to {user id, query}. */
    private final Map<String, String[]> queries = new ConcurrentHashMap<>();
    private final Map<String, List<BlockingQueue<String>>> syncStreams = new ConcurrentHashMap<>();
    private HttpServer server;

    /** Starts serving on a free port of the loopback address. */
    public AgentServerStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (IOException e) {
                Log.i(TAG, "stream closed: " + e);
            } catch (RuntimeException e) {
                Log.e(TAG, "request failed", e);
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "agent-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        for (List<BlockingQueue<String>> streams : syncStreams.values()) {
            for (BlockingQueue<String> stream : streams) {
                stream.offer("");
            }
        }
    }

    /** The gateway address for system property "mpaas.rpc.gateway". */
    public String getGatewayUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mgw.htm";
    }

    /** Withdraws the answer to a query: its user's sync streams get WITHDRAW_CHAT. Returns how many. */
    public int withdraw(String queryId) {
        String[] asked = queries.get(queryId);
        if (asked == null) {
            return 0;
        }
        JSONObject info = new JSONObject();
        info.put("chatId", new JSONArray(Collections.singletonList(queryId)));
        info.put("answer", "The answer to \"" + asked[1] + "\" has been withdrawn.");
        SingleSyncMsgPB message = new SingleSyncMsgPB();
        message.messageContent = new SyncMessageContentPB();
        message.messageContent.syncType = "WITHDRAW_CHAT";
        message.messageContent.info = info.toJSONString();
        List<BlockingQueue<String>> streams = syncStreams.getOrDefault(asked[0], Collections.emptyList());
        for (BlockingQueue<String> stream : streams) {
            stream.offer(JSON.toJSONString(message));
        }
        return streams.size();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("mgw-traceid", UUID.randomUUID().toString().replace("-", ""));
        switch (path) {
            case "/StreamChatRpcFacade/streamChat":
                chat(exchange, JSON.parseObject(body, ChatReqPB.class));
                break;
            case "/MGrpcSyncFacade/sync":
                sync(exchange, JSON.parseObject(body, SyncBindMsgPB.class));
                break;
            case "/mgw.htm":
                rpc(exchange, exchange.getRequestHeaders().getFirst("Operation-Type"), JSON.parseArray(body));
                break;
            default:
                reply(exchange, 404, "3000", "3000: \"no such operation " + path + "\"");
        }
    }

    private void chat(HttpExchange exchange, ChatReqPB request) throws IOException {
        String agentId = request.agentId == null ? "" : request.agentId;
        if (!agentId.isEmpty() && !agents.containsKey(agentId)) {
            reply(exchange, 404, "3000", "3000: \"no agent " + agentId + "\"");
            return;
        }
        String query = request.query == null ? "" : request.query;
        String queryId = "q" + queryCount.incrementAndGet();
        String sessionId = request.sessionId == null || request.sessionId.isEmpty()
                ? "s" + UUID.randomUUID().toString().replace("-", "") : request.sessionId;
        queries.put(queryId, new String[]{request.userId == null ? "" : request.userId, query});
        List<String> words = words(query);
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        for (String word : words) {
            if (blockedWords.contains(word.toLowerCase(Locale.ROOT))) {
                send(out, result(queryId, sessionId, item("FORBIDDEN", "I can't talk about " + word + "."), null));
                return;
            }
        }
        List<String> keyWords = keyWords(words);
        send(out, result(queryId, sessionId, item("COT_START", null), null));
        send(out, result(queryId, sessionId, item("TEXT", "The question has " + words.size()
                + " words; its key words are " + String.join(", ", keyWords) + "."), null));
        send(out, result(queryId, sessionId, item("COT_END", null), null));
        send(out, result(queryId, sessionId, item("CONTENT_START", null), null));
        for (String chunk : chunks(answer(query, keyWords))) {
            send(out, result(queryId, sessionId, item("TEXT", chunk), null));
        }
        List<ChatReplyContentVOPB> suggestions = new ArrayList<>();
        for (String keyWord : keyWords) {
            suggestions.add(item("SUG", "Tell me more about " + keyWord));
        }
        send(out, result(queryId, sessionId, item("CONTENT_END", null), suggestions));
    }

    private void sync(HttpExchange exchange, SyncBindMsgPB bind) throws IOException {
        String userId = bind.userId == null ? "" : bind.userId;
        BlockingQueue<String> stream = new LinkedBlockingQueue<>();
        syncStreams.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(stream);
        try {
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            while (server != null) {
                String message;
                try {
                    message = stream.poll(1, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return;
                }
                // An empty line keeps the stream alive and finds a client that has gone.
                out.write(((message == null ? "" : message) + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } finally {
            syncStreams.get(userId).remove(stream);
        }
    }

    private void rpc(HttpExchange exchange, String operation, JSONArray args) throws IOException {
        if ("com.mpaas.ai.agent.recommendAgent".equals(operation)) {
            AgentRecReqPB request = args.getObject(0, AgentRecReqPB.class);
            AgentRecResultPB result = new AgentRecResultPB();
            for (String id : new TreeSet<>(agents.keySet())) {
                if (agents.get(id).equals(request.sceneCode)) {
                    result.agentId = id;
                    break;
                }
            }
            reply(exchange, 200, null, JSON.toJSONString(result));
        } else if ("com.mpaas.lui.invoke".equals(operation)) {
            String query = args.getJSONObject(0).getJSONObject("_requestBody").getString("query");
            JSONObject dsl = new JSONObject();
            dsl.put("type", "text");
            dsl.put("text", answer(query, keyWords(words(query))));
            reply(exchange, 200, null, dsl.toJSONString());
        } else {
            reply(exchange, 404, "3000", "3000: \"no such operation " + operation + "\"");
        }
    }

    private void send(OutputStream out, ChatResultPB result) throws IOException {
        if (chunkDelayMs > 0) {
            try {
                Thread.sleep(chunkDelayMs);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        out.write((JSON.toJSONString(result) + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static void reply(HttpExchange exchange, int status, String resultStatus, String body) throws IOException {
        if (resultStatus != null) {
            exchange.getResponseHeaders().set("Result-Status", resultStatus);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static ChatResultPB result(String queryId, String sessionId, ChatReplyContentVOPB item,
                                       List<ChatReplyContentVOPB> suggestions) {
        ChatResultPB result = new ChatResultPB();
        result.queryId = queryId;
        result.sessionId = sessionId;
        result.hasStream = true;
        result.chatList = Collections.singletonList(item);
        result.sugList = suggestions;
        return result;
    }

    private static ChatReplyContentVOPB item(String templateType, String text) {
        ChatReplyContentVOPB item = new ChatReplyContentVOPB();
        item.templateType = templateType;
        if (text != null) {
            EntryStringString entry = new EntryStringString();
            entry.key = "text";
            entry.value = text;
            item.templateData = new MapStringString();
            item.templateData.entries = Collections.singletonList(entry);
        }
        return item;
    }

    private static List<String> words(String query) {
        List<String> words = new ArrayList<>();
        for (String word : query.split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    /** Up to three distinct words, longest first (of four letters or more, if there are any). */
    private static List<String> keyWords(List<String> words) {
        List<String> distinct = new ArrayList<>(new LinkedHashSet<>(words));
        List<String> long4 = new ArrayList<>();
        for (String word : distinct) {
            if (word.length() >= 4) {
                long4.add(word);
            }
        }
        List<String> keyWords = long4.isEmpty() ? distinct : long4;
        keyWords.sort((a, b) -> b.length() - a.length());
        return keyWords.subList(0, Math.min(3, keyWords.size()));
    }

    private static String answer(String query, List<String> keyWords) {
        StringBuilder answer = new StringBuilder("You asked: **").append(query.trim()).append("**\n\n")
                .append("| key word | letters |\n|---|---|\n");
        for (String keyWord : keyWords) {
            answer.append("| ").append(keyWord).append(" | ").append(keyWord.length()).append(" |\n");
        }
        return answer.toString();
    }

    /** Pieces of about three words, which put together give the text back. */
    private static List<String> chunks(String text) {
        List<String> chunks = new ArrayList<>();
        List<String> pieces = Arrays.asList(text.split("(?<= )"));
        for (int i = 0; i < pieces.size(); i += 3) {
            chunks.add(String.join("", pieces.subList(i, Math.min(i + 3, pieces.size()))));
        }
        return chunks;
    }
}
