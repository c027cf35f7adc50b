/*
 * Connects a chat agent to a streaming connection and turns each streamed server reply into typed
 * section objects, which it forwards as UI commands. query() resets the per-query diagnosis
 * record, checks the chat controller state and the isClose flag, sends the query through the
 * connection controller, and echoes the user's text as a query section. The anonymous observer
 * built in onInit then receives onOpen, onNext, onError and onClosed. For each reply item it maps
 * the template type to a section kind, keeps accepted sections in agentSectionList, and pushes a
 * command to both the chat controller and the per-query callback. Mutable state such as sessionId,
 * queryId, sectionScene, isClose and the card-trimming flags carries across the callbacks of a
 * stream, so connectionController must be set before onInit and onInit must run before query.
 * start() and destroy() load and release an optional on-device model through reflection.
 */
package com.mpaas.ai.agent;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.mpaas.ai.agent.chat.DefaultChatController;
import com.mpaas.ai.agent.chat.IChatController;
import com.mpaas.ai.agent.chat.UICommand;
import com.mpaas.ai.connection.IConnectionController;
import com.mpaas.ai.connection.StreamResponseObserver;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.model.ChatReplyContentVOPB;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.req.EntryStringString;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.result.ChatResultPB;
import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.sync.SingleSyncMsgPB;
import com.mpaas.ai.expression.widget.CardDataInjectHandler;
import com.mpaas.ai.expression.widget.base.LuiCardPlaceholder;
import com.mpaas.ai.kernel.common.MALogger;
import com.mpaas.ai.kernel.common.ResourceUtils;
import com.mpaas.ai.kernel.common.Utils;
import com.mpaas.ai.kernel.diagnosis.QueryDiagnosisManager;
import com.mpaas.ai.kernel.diagnosis.QueryDiagnosisUtils;
import com.mpaas.ai.kernel.diagnosis.bean.QueryDiagnosisBean;
import com.mpaas.ai.kernel.exception.MAException;
import com.mpaas.ai.kernel.exception.MAExceptionFactory;
import com.mpaas.ai.kernel.model.CubeSectionInfo;
import com.mpaas.ai.kernel.model.DeepThinkingSectionInfo;
import com.mpaas.ai.kernel.model.ErrorSectionInfo;
import com.mpaas.ai.kernel.model.InterceptSectionInfo;
import com.mpaas.ai.kernel.model.QuerySectionInfo;
import com.mpaas.ai.kernel.model.SectionInfo;
import com.mpaas.ai.kernel.model.SectionInfoFactory;
import com.mpaas.ai.kernel.model.SectionParseManage;
import com.mpaas.ai.kernel.model.SugSectionInfo;
import com.mpaas.ai.kernel.model.TaskSectionInfo;
import com.mpaas.ai.kernel.model.TextSectionInfo;
import com.mpaas.ai.kernel.model.ThinkingPlanSectionInfo;
import com.mpaas.ai.kernel.model.ThinkingSectionInfo;
import com.mpaas.ai.kernel.model.ViewType;
import com.mpaas.ai.kernel.model.WithDrawalSectionInfo;
import com.mpaas.ai.kernel.stability.PerformanceHandler;
import com.mpaas.ai.perception.IInputController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 智能体管理服务
 *
 */
public class AgentImpl implements Agent {
    protected static final String TAG = "MA_Agent";

    protected Context context;
    protected String agentId;
    /**
     * Starts from the parse manager's current scene, then onNext overwrites it for every reply
     * item. onClosed reads whatever value the last item left to decide whether the answer ended
     * without usable content.
     */
    protected SectionParseManage.SECTION_SCENE sectionScene = SectionParseManage.getInstance().section_scene;
    /**
     * Starts true so the first query can be sent. onOpen sets it to false, and onError or onClosed
     * set it back to true; query() only sends while it is true.
     */
    protected boolean isClose = true; // 标记增量是否结束
    /**
     * Empty until the first ChatResultPB arrives. It is copied into every outgoing query.
     * destroy() resets it to empty, so the next query carries no earlier session.
     */
    protected String sessionId = "";
    /**
     * Tracks the query id from the latest reply; every section built in onNext uses the reply's
     * query id as its chat id.
     */
    protected String queryId = "";
    //已接收的段落列表
    protected List<SectionInfo> agentSectionList = new ArrayList<>();
    protected String sceneCode;
    protected String userId;
    /**
     * Raw map handed unchanged to the connection controller in onInit.
     */
    protected HashMap extParams;
    protected IConnectionController connectionController;
    protected StreamResponseObserver streamResponseObserver;
    /**
     * When non-null, start() writes systemPrompt into it and passes it to the reflective model
     * loader, and destroy() releases that model; when null, both skip the model.
     */
    protected JSONObject xnnLlmInfo;//默认端智能基座模型信息
    protected String systemPrompt;//端智能基座模型提示词
    /**
     * Set after a CARD item so that the next TEXT item loses its leading whitespace, then cleared.
     * Example: card then "\n\nHi" streams as "Hi"; card then "   " sets skipSection instead.
     */
    protected boolean cubeIsTrim = false;
    /**
     * Withholds the UICommand for the current reply item only; onNext resets it after every item.
     */
    protected boolean skipSection = false;
    /**
     * Replaced by a new instance on each accepted query() call; the stream callbacks write trace
     * id, ids, times, card flag and error data into it.
     */
    protected QueryDiagnosisBean queryDiagnosisBean;
    protected LuiCardPlaceholder luiCardPlaceholder;
    /**
     * Receives lifecycle events: onCreate from onInit, onStart from start, onAbort from abort, and
     * onError for rejected queries, stream errors and empty answers.
     */
    protected AgentCallback callback;
    //默认对话控制器
    protected final IChatController defaultChatController = new DefaultChatController();
    /**
     * Returned by getQueryCallbackSafely when no per-query callback is set, so callback sites
     * never check for null.
     */
    protected final QueryCallback defaultQueryCallback = new DefaultQueryCallback();
    //当前对话控制器
    protected IChatController chatController;
    //当前Query询问和结果的回调
    protected QueryCallback queryCallback;
    //输入框控制器
    protected IInputController inputController;
    protected CardDataInjectHandler cardDataInjectHandler;
    /**
     * Last query passed to query(Query, QueryCallback); every UICommand built in the stream
     * callbacks carries it.
     */
    protected Query query;

    /**
     * Package-private, so instances come only from com.mpaas.ai.agent; all collaborator fields
     * start unset, and onInit reads connectionController, extParams and callback.
     */
    AgentImpl() {
    }

    //服务初始化
    void onInit() {
        // Without a connection controller no observer is built, and later query() calls only log
        // an error instead of sending.
        if (connectionController != null) {
            // 远程回复数据回应观察类
            streamResponseObserver = new StreamResponseObserver() {
                @Override
                public void onOpen(Object resp) {
                    // Headers arrive as a Map here, and the trace id is read from its
                    // "mgw-traceid" key. A failure while reading them is logged and does not stop
                    // the start handling below.
                    try {
                        if (resp instanceof Map) {
                            String traceId = (String) ((Map) resp).get("mgw-traceid");
                            MALogger.i(TAG, "traceId:" + traceId);
                            queryDiagnosisBean.setTraceId(traceId);
                            queryDiagnosisBean.setAgentId(agentId);
                        }
                    } catch (Exception e) {
                        MALogger.e(TAG, "onOpen headers", e);
                    }
                    // The start time is stamped even when the header read failed. Both listeners
                    // hear onAnswerStart, and isClose is cleared last, so query() rejects new
                    // queries until the stream errors or closes.
                    queryDiagnosisBean.setStartTime(System.currentTimeMillis());
                    MALogger.i(TAG, "onOpen");
                    getChatControllerSafely(chatController).onAnswerStart(AgentImpl.this);
                    getQueryCallbackSafely(queryCallback).onAnswerStart(AgentImpl.this);
                    isClose = false;
                }

                @Override
                public void onNext(Object responseObject) {
                    MALogger.i(TAG, responseObject.toString());
                    UICommand command = null;
                    try {
                        // Sync messages are checked first. Only the WITHDRAW_CHAT sync type is
                        // handled, and it returns early; any other message falls through to the
                        // ChatResultPB check below.
                        if (responseObject instanceof SingleSyncMsgPB) {
                            SingleSyncMsgPB message = (SingleSyncMsgPB) responseObject;
                            if (message.messageContent.syncType.equals("WITHDRAW_CHAT")) {//撤消
                                WithDrawalSectionInfo syncSectionInfo = (WithDrawalSectionInfo) SectionInfoFactory.createFromJson(Utils.getSectionViewTypeStr(ViewType.WITHDRAWAL_INT));
                                // The chat id is the first element of the "chatId" array in the
                                // info JSON. Example: info {"chatId":["q1","q2"]} gives "q1". An
                                // empty info, or a missing or empty array, gives "".
                                JSONArray chatId = TextUtils.isEmpty(message.messageContent.info) ? null : JSONObject.parseObject(message.messageContent.info).getJSONArray("chatId");
                                syncSectionInfo.setViewType(ViewType.WITHDRAWAL);
                                syncSectionInfo.setAction("WITHDRAW_CHAT");
                                syncSectionInfo.setChatId(chatId == null || chatId.isEmpty() ? "" : chatId.getString(0));
                                if (!TextUtils.isEmpty(message.messageContent.info)) {
                                    syncSectionInfo.setContent(JSONObject.parseObject(message.messageContent.info).getString("answer"));
                                }
                                //更新数据状态并通知UI渲染
                                getChatControllerSafely(chatController).setChatState(IChatController.ChatState.FINISH, null);
                                command = new UICommand("WITHDRAW_CHAT", query, AgentImpl.this, syncSectionInfo);
                                getQueryCallbackSafely(queryCallback).streaming(command);
                                getChatControllerSafely(chatController).streaming(command);
                                removeList(syncSectionInfo.getChatId());
                                return;
                            } else {
                                Log.i(TAG, "onNext");
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure is only logged; the message then goes through the
                        // ChatResultPB path.
                        Log.e(TAG, "e:" + e.toString());
                    }
                    ChatResultPB chatResultPB = null;
                    if (responseObject instanceof ChatResultPB) {
                        chatResultPB = (ChatResultPB) responseObject;
                    }

                    if (chatResultPB != null) {
                        // Session and query ids from the reply replace the stored ones whenever
                        // they differ and are mirrored into the diagnosis record. The session id
                        // is sent with the next query.
                        if (!TextUtils.equals(sessionId, chatResultPB.sessionId)) {
                            sessionId = chatResultPB.sessionId;
                            queryDiagnosisBean.setSessionId(sessionId);
                        }
                        if (!TextUtils.equals(queryId, chatResultPB.queryId)) {
                            queryId = chatResultPB.queryId;
                            queryDiagnosisBean.setQueryId(queryId);
                        }

                        // Items are handled in order. sectionScene is recomputed for each item and
                        // is left at the last item's value for onClosed.
                        if (chatResultPB.chatList != null && chatResultPB.chatList.size() > 0) {
                            for (ChatReplyContentVOPB vOPB : chatResultPB.chatList) {
                                SectionInfo sectionInfo = null;
                                String cmdAction = SectionParseManage.getInstance().getCmdAction(vOPB);
                                sectionScene = SectionParseManage.getInstance().getSectionScene(vOPB);
                                // A TEXT item becomes a deep-thinking section in the
                                // APPEND_THINKING scene and a plain text-response section
                                // otherwise.
                                if (vOPB.templateType.equals("TEXT")) {  // 文本回复
                                    if (AgentImpl.this.sectionScene == SectionParseManage.SECTION_SCENE.APPEND_THINKING) {
                                        sectionInfo = SectionInfoFactory.createFromJson(Utils.getSectionViewTypeStr(ViewType.DEEP_THINKING_INT));
                                        sectionInfo.setViewType(ViewType.DEEP_THINKING);
                                    } else {
                                        sectionInfo = SectionInfoFactory.createFromJson(Utils.getSectionViewTypeStr(ViewType.TEXT_RESP_INT));
                                        sectionInfo.setViewType(ViewType.TEXT_RESP);
                                    }
                                    sectionInfo.setAction(cmdAction);
                                    sectionInfo.setChatId(chatResultPB.queryId);
                                    sectionInfo.setSessionId(chatResultPB.sessionId);
                                    sectionInfo.setHasStream(chatResultPB.hasStream);
                                    sectionInfo.setSceneType(AgentImpl.this.sectionScene);
                                    // Content joins the non-empty entry values in order; entries
                                    // "Hel", "", "lo" give "Hello". Null template data leaves
                                    // sectionInfo null, and that null still goes into the
                                    // UICommand below.
                                    if (vOPB.templateData != null) {
                                        String content = "";
                                        for (EntryStringString entry : vOPB.templateData.entries) {
                                            if (!TextUtils.isEmpty(entry.value)) {
                                                content += entry.value;
                                            }
                                        }
                                        // This applies only to the first TEXT item after a card.
                                        // Whitespace-only content marks the item as skipped, and
                                        // other content has its leading whitespace stripped by the
                                        // regex.
                                        if (cubeIsTrim) {
                                            if (content.trim().length() <= 0) {
                                                skipSection = true;
                                            } else {
                                                content = content.replaceFirst("^\\s+", "");
                                            }
                                            cubeIsTrim = false;
                                        }
                                        // The cast matches the type chosen above, because
                                        // sectionScene has not changed within this item.
                                        if (AgentImpl.this.sectionScene == SectionParseManage.SECTION_SCENE.APPEND_THINKING) {
                                            ((DeepThinkingSectionInfo) sectionInfo).setContent(content);
                                        } else {
                                            ((TextSectionInfo) sectionInfo).setContent(content);
                                        }
                                        addList(sectionInfo);
                                    } else {
                                        sectionInfo = null;
                                    }

                                } else if (vOPB.templateType.equals("CARD")) { // 卡片回复
                                    // Arms trimming for the next TEXT item, so whitespace
                                    // following a card is not shown as its own text.
                                    cubeIsTrim = true;
                                    sectionInfo = SectionInfoFactory.createFromJson(Utils.getSectionViewTypeStr(ViewType.CUBE_RESP_INT));
                                    sectionInfo.setViewType(ViewType.CUBE_RESP);
                                    sectionInfo.setAction(cmdAction);
                                    sectionInfo.setChatId(chatResultPB.queryId);
                                    sectionInfo.setSessionId(chatResultPB.sessionId);
                                    sectionInfo.setSceneType(AgentImpl.this.sectionScene);
                                    CubeSectionInfo mCubeSectionInfo = (CubeSectionInfo) sectionInfo;
                                    mCubeSectionInfo.setCardId(vOPB.templateId);
                                    mCubeSectionInfo.setCardVer(vOPB.templateVersion);
                                    // Only the first entry's value becomes card data. It is
                                    // converted by Utils.getInjectSystemInfo and serialized to a
                                    // JSON string with fastjson. With no entries, card data stays
                                    // unset.
                                    if (vOPB.templateData != null && vOPB.templateData.entries != null && !vOPB.templateData.entries.isEmpty()) {
                                        Object object = Utils.getInjectSystemInfo(context, AgentImpl.this, vOPB.templateData.entries.get(0).value);
                                        mCubeSectionInfo.setCardData(JSONObject.toJSONString(object));
                                    }
                                    // Records in the diagnosis that this answer contained a card.
                                    queryDiagnosisBean.setHasCard(true);
                                    addList(sectionInfo);
                                } else if (vOPB.templateType.equals("HORSE_RIDE_THINKING")) {  // 赛马推理意图识别
                                    // A HORSE_RIDE_THINKING item becomes a loading section. Unlike
                                    // TEXT, it gets no session id or scene type, and its entry
                                    // values are joined without skipping empty ones.
                                    sectionInfo = SectionInfoFactory.createFromJson(Utils.getSectionViewTypeStr(ViewType.LOADING_INT));
                                    sectionInfo.setViewType(ViewType.LOADING);
                                    sectionInfo.setAction(cmdAction);
                                    sectionInfo.setChatId(chatResultPB.queryId);
                                    if (vOPB.templateData != null) {
                                        String content = "";
                                        for (EntryStringString data : vOPB.templateData.entries) {
                                            content += data.value;
                                        }
                                        ((ThinkingSectionInfo) sectionInfo).setContent(content);
                                    }
                                    addList(sectionInfo);
                                } else if (vOPB.templateType.equals("HORSE_RIDE_PLAN")) {  // 赛马推理结果
                                    // A HORSE_RIDE_PLAN item becomes a thinking-plan section,
                                    // joined the same way as the loading section above.
                                    sectionInfo = SectionInfoFactory.createFromJson(Utils.getSectionViewTypeStr(ViewType.THINKING_PLAN_INT));
                                    sectionInfo.setViewType(ViewType.THINKING_PLAN);
                                    sectionInfo.setAction(cmdAction);
                                    sectionInfo.setChatId(chatResultPB.queryId);
                                    if (vOPB.templateData != null) {
                                        String content = "";
                                        for (EntryStringString data : vOPB.templateData.entries) {
                                            content += data.value;
                                        }
                                        ((ThinkingPlanSectionInfo) sectionInfo).setContent(content);
                                    }
                                    addList(sectionInfo);
                                } else if (vOPB.templateType.equals("FORBIDDEN")) {  // 拒识
                                    // A FORBIDDEN item becomes an intercept section. It is
                                    // streamed but not stored, and entry values are joined
                                    // skipping empty ones.
                                    sectionInfo = SectionInfoFactory.createFromJson(Utils.getSectionViewTypeStr(ViewType.INTERCEPT_INT));
                                    sectionInfo.setViewType(ViewType.INTERCEPT);
                                    sectionInfo.setAction(cmdAction);
                                    sectionInfo.setChatId(chatResultPB.queryId);
                                    sectionInfo.setSessionId(chatResultPB.sessionId);
                                    sectionInfo.setSceneType(AgentImpl.this.sectionScene);
                                    if (vOPB.templateData != null) {
                                        String content = "";
                                        for (EntryStringString entry : vOPB.templateData.entries) {
                                            if (!TextUtils.isEmpty(entry.value)) {
                                                content += entry.value;
                                            }
                                        }
                                        ((InterceptSectionInfo) sectionInfo).setContent(content);
                                    } else {
                                        sectionInfo = null;
                                    }
                                    // The chat is finished at once only when the rejection has no
                                    // text; with text, the chat state is left unchanged here.
                                    if (sectionInfo == null || TextUtils.isEmpty(((InterceptSectionInfo) sectionInfo).getContent())) {
                                        getChatControllerSafely(chatController).setChatState(IChatController.ChatState.FINISH, null);
                                    }
                                    // Drops every stored section of the current query, so sections
                                    // already received for the rejected query leave the list.
                                    removeList(chatResultPB.queryId);
                                } else if (vOPB.templateType.equals("TASK")) {  // 任务办理
                                    // A TASK item becomes a task section that is streamed but
                                    // never added to agentSectionList.
                                    sectionInfo = SectionInfoFactory.createFromJson(Utils.getSectionViewTypeStr(ViewType.TASK_INT));
                                    sectionInfo.setViewType(ViewType.TASK);
                                    sectionInfo.setAction(cmdAction);
                                    sectionInfo.setChatId(chatResultPB.queryId);
                                    sectionInfo.setSessionId(chatResultPB.sessionId);
                                    sectionInfo.setSceneType(AgentImpl.this.sectionScene);
                                    if (vOPB.templateData != null) {
                                        String content = "";
                                        for (EntryStringString entry : vOPB.templateData.entries) {
                                            if (!TextUtils.isEmpty(entry.value)) {
                                                content += entry.value;
                                            }
                                        }
                                        ((TaskSectionInfo) sectionInfo).setContent(content);
                                    } else {
                                        sectionInfo = null;
                                    }
                                } else {
                                    // Unknown template types yield a bare section that carries
                                    // only the action.
                                    sectionInfo = SectionInfoFactory.create();
                                    sectionInfo.setAction(cmdAction);
                                }
                                // A skipped whitespace text section is still in agentSectionList,
                                // because addList already ran; only its UICommand is withheld.
                                if (!skipSection) {
                                    command = new UICommand(cmdAction, query, AgentImpl.this, sectionInfo);
                                    getChatControllerSafely(chatController).streaming(command);
                                    getQueryCallbackSafely(queryCallback).streaming(command);
                                }
                                // The reset happens here, so skipping never extends to the next
                                // item.
                                skipSection = false;

                            }
                            // Suggestions are read only when the same reply also carried chatList
                            // items, because this loop sits inside that branch.
                            if (chatResultPB.sugList != null && chatResultPB.sugList.size() > 0) {
                                for (ChatReplyContentVOPB vOPB : chatResultPB.sugList) {
                                    // Each suggestion becomes an APPEND_SUGGEST section with entry
                                    // values joined as-is. It is streamed and then appended
                                    // directly to agentSectionList.
                                    SectionInfo sectionInfo = SectionInfoFactory.createFromJson(Utils.getSectionViewTypeStr(ViewType.SUG_INT));
                                    sectionInfo.setViewType(ViewType.SUG);
                                    sectionInfo.setAction("APPEND_SUGGEST");
                                    sectionInfo.setChatId(chatResultPB.queryId);
                                    sectionInfo.setSessionId(chatResultPB.sessionId);
                                    sectionInfo.setHasStream(chatResultPB.hasStream);
                                    if (vOPB.templateData != null) {
                                        String content = "";
                                        for (EntryStringString data : vOPB.templateData.entries) {
                                            content += data.value;
                                        }
                                        ((SugSectionInfo) sectionInfo).setContent(content);
                                    }
                                    if (sectionInfo != null) {
                                        command = new UICommand("APPEND_SUGGEST", query, AgentImpl.this, sectionInfo);
                                        getChatControllerSafely(chatController).streaming(command);
                                        getQueryCallbackSafely(queryCallback).streaming(command);
                                        agentSectionList.add(sectionInfo);
                                    }
                                }

                            }
                        }

                    }
                }


                @Override
                public void onError(MAException exception) { //远程出错回调
                    MALogger.i(TAG, "onErrors:" + exception.toString());
                    // The agent callback hears the error first. An error section built from the
                    // exception's message, code and content is then streamed to both listeners.
                    if (callback != null) callback.onError(exception);
                    ErrorSectionInfo errorSectionInfo = (ErrorSectionInfo) SectionInfoFactory.createFromJson(Utils.getSectionViewTypeStr(ViewType.ERROR_INT));
                    errorSectionInfo.setViewType(ViewType.ERROR);
                    errorSectionInfo.setAction("ACTION_ERROR");
                    errorSectionInfo.setMessage(exception.getMessage());
                    errorSectionInfo.setCode(exception.getCode());
                    errorSectionInfo.setContent(exception.getContent());

                    UICommand command = new UICommand("ACTION_ERROR", query, AgentImpl.this, errorSectionInfo);

                    getChatControllerSafely(chatController).streaming(command);
                    getQueryCallbackSafely(queryCallback).streaming(command);

                    // Both listeners get onAnswerClosed, and isClose becomes true, so query() can
                    // send again once the chat state allows it.
                    getChatControllerSafely(chatController).onAnswerClosed();
                    getQueryCallbackSafely(queryCallback).onAnswerClosed();
                    isClose = true;

                    // Only THINKING is moved to FINISH; any other state is kept as it is.
                    if (getChatControllerSafely(chatController).getChatState() == IChatController.ChatState.THINKING) {//当前状态处于分析态的话,异常恢复为完成态
                        getChatControllerSafely(chatController).setChatState(IChatController.ChatState.FINISH, null);
                    }
                    // Marks the query as failed and stores the server code as text.
                    queryDiagnosisBean.setCompleted(false);
                    queryDiagnosisBean.setErrorMsg(exception.getMessage());
                    queryDiagnosisBean.setErrorCode(exception.getServerCode() + "");
                    PerformanceHandler.getInstance().sendMessage("connection_error");
                }

                @Override
                public void onClosed() {
                    MALogger.i(TAG, "onClosed");
                    // Stamps the end time, marks completion and publishes the bean to
                    // QueryDiagnosisManager before listeners hear onAnswerClosed.
                    queryDiagnosisBean.setEndTime(System.currentTimeMillis());
                    queryDiagnosisBean.setCompleted(true);
                    QueryDiagnosisManager.setQueryDiagnosisBean(queryDiagnosisBean);
                    PerformanceHandler.getInstance().sendMessage("total_answer_cost");
                    getChatControllerSafely(chatController).onAnswerClosed();
                    getQueryCallbackSafely(queryCallback).onAnswerClosed();
                    // If the last item's scene was neither CHUNK nor INTERCEPT, the answer counts
                    // as empty. This includes the starting scene when no items arrived. The
                    // callback then gets an error and the chat is finished. In the other two
                    // scenes the chat state is not touched here.
                    if (sectionScene != SectionParseManage.SECTION_SCENE.CHUNK && sectionScene != SectionParseManage.SECTION_SCENE.INTERCEPT) {
                        if (callback != null) callback.onError(MAExceptionFactory.createException("21100000"));
                        MALogger.i(TAG, ResourceUtils.getInstance().getResourceString(context, "QUERY_NOT_FOUND_CONTENT"));
                        getChatControllerSafely(chatController).setChatState(IChatController.ChatState.FINISH, null);
                    }
                    isClose = true;
                }
            };
            // The same observer is set globally here and also passed with every query call.
            connectionController.setGlobalResponseObserver(streamResponseObserver); //设置全局回调
            connectionController.setExtParams(extParams);
        }
        if (callback != null) {
            // onCreate fires even when no connection controller was set.
            callback.onCreate(this);
        }

    }

    @Override
    public void delete(int viewId, IChatController chatController) {

    }

    @Override
    public void query(String queryStr) {
        // Both String overloads wrap the text in a Query with the agent's userId and delegate to
        // the Query overloads.
        Query query = Query.obtain(queryStr).setUserId(userId);
        query(query);
    }

    @Override
    public void query(String queryStr, QueryCallback queryCallback) {
        Query query = Query.obtain(queryStr).setUserId(userId);
        query(query, queryCallback);
    }

    @Override
    public void query(Query query) {
        // Each call without a callback gets a new DefaultQueryCallback.
        query(query, new DefaultQueryCallback());
    }

    @Override
    public void query(Query query, QueryCallback queryCallback) {
        // Empty or null text is rejected before any state changes. The stored query, its callback
        // and the diagnosis record stay as they were.
        if (TextUtils.isEmpty(query.getQuery())) {
            if (callback != null) callback.onError(MAExceptionFactory.createException("21200000"));
            return;
        }
        //请求诊断重置
        QueryDiagnosisUtils.getInstance().clear(context);
        //诊断埋点初始化
        queryDiagnosisBean = new QueryDiagnosisBean();
        // Clears the card flag on the new record before it is published below.
        queryDiagnosisBean.clearCard();
        //设置诊断实体类
        QueryDiagnosisManager.setQueryDiagnosisBean(queryDiagnosisBean);

        // Stored before the connection check, so a query that is never sent still replaces the
        // previous query and its callback.
        this.query = query;
        this.queryCallback = queryCallback;
        if (connectionController != null && query != null) {
            queryDiagnosisBean.setQuery(query.getQuery());
            queryDiagnosisBean.setUserId(this.query.getUserId());
            // Carries the session from earlier replies; it is empty for the first query and after
            // destroy().
            this.query.setSessionId(sessionId);
            MALogger.d(TAG, "agent.query: " + this.query);
            // A new query is sent only when the chat is idle (a chat controller starts IDLE) or in
            // FINISH and the previous stream has closed. isClose is still true between sending and
            // onOpen, but the state is already THINKING, so a second call in that gap goes to
            // onQueryConflicting.
            IChatController.ChatState chatState = getChatControllerSafely(chatController).getChatState();
            if ((chatState == IChatController.ChatState.FINISH || chatState == IChatController.ChatState.IDLE) && this.isClose) {
                getChatControllerSafely(chatController).setChatState(IChatController.ChatState.THINKING, null);
                connectionController.query(query, agentId, sceneCode, streamResponseObserver);
                // The user's text is echoed as a right-aligned query section after sending. The
                // section is streamed but not stored in agentSectionList.
                QuerySectionInfo sectionInfo2 = (QuerySectionInfo) SectionInfoFactory.createFromJson(Utils.getSectionViewTypeStr(ViewType.TEXT_QUERY_INT));
                sectionInfo2.setViewType(ViewType.TEXT_QUERY);
                sectionInfo2.setContent(query.getQuery());
                sectionInfo2.setRight(true);
                UICommand command = new UICommand("APPEND_QUERY", query, this, sectionInfo2);
                getChatControllerSafely(chatController).streaming(command);
                // this.queryCallback is the callback just stored for this query, so this query's
                // listener sees its own echo.
                getQueryCallbackSafely(this.queryCallback).streaming(command);
            } else {
                Log.i(TAG, "ChatState:" + getChatControllerSafely(chatController).getChatState() + "--isClose:" + this.isClose);
                // A conflicting query goes only to the chat controller; the query callback
                // receives nothing.
                getChatControllerSafely(chatController).onQueryConflicting(query);
            }
        } else {
            MALogger.e(TAG, "query error, connectionController or query is null");
        }
    }

    /**
     * 请求诊断
     */
    @Override
    public String getQueryDiagnosis() {
        // Builds the diagnosis string for this context from QueryDiagnosisUtils.
        return QueryDiagnosisUtils.getInstance().getDiagnosis(context);
    }

    @Override
    public LuiCardPlaceholder getLuiCardPlaceholder() {
        return luiCardPlaceholder;
    }

    @Override
    public void abort() {
        // abort() stops the connection and then calls onAbort. isClose and the chat state are left
        // for the observer's callbacks to update.
        if (connectionController != null) {
            connectionController.abort();
            if (callback != null) callback.onAbort();
        }
    }

    @Override
    public void start() {
        // Model loading runs on the framework's urgent executor. onStart fires after the attempt,
        // whether loading succeeded, failed or was skipped.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (xnnLlmInfo != null) {
                    // A null or empty prompt is stored as "", so the systemPrompt key is always
                    // present in the model info.
                    if (TextUtils.isEmpty(systemPrompt)) {
                        systemPrompt = "";
                    }
                    xnnLlmInfo.put("systemPrompt", systemPrompt);
                    try {
                        // The loader is found by reflection. A missing class or method throws,
                        // which is caught and logged, and the callback still gets onStart. Only a
                        // Boolean true counts as ready.
                        Class<?> modelLoader = Class.forName("com.mpaas.xnnllm.ModelLoader");
                        Object isReady = modelLoader.getMethod("ensureModelReady", Context.class, JSONObject.class).invoke(null, context, xnnLlmInfo);
                        if (isReady instanceof Boolean && (Boolean) isReady) {
                            Log.d(TAG, ResourceUtils.getInstance().getResourceString(context, "LOG_LLM_READY"));
                        } else {
                            Log.d(TAG, ResourceUtils.getInstance().getResourceString(context, "LOG_LLM_FAILED"));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
                if (callback != null) {
                    callback.onStart();
                }

            }
        });
    }

    @Override
    public void destroy() {
        // Clears the session so any later query starts fresh. Unlike abort(), this sends no
        // onAbort callback.
        if (connectionController != null) {
            sessionId = "";
            connectionController.abort();
        }
        if (xnnLlmInfo != null) {
            try {
                Class<?> modelLoader = Class.forName("com.mpaas.xnnllm.ModelLoader");
                // Calls the loader's static release method by reflection; a failure is logged
                // only.
                modelLoader.getMethod("release").invoke(null);
                Log.d(TAG, ResourceUtils.getInstance().getResourceString(context, "LOG_LLM_DESTROY"));
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }


    @Override
    public void bindChatController(IChatController chatController) {
        // Null is allowed; getChatControllerSafely then falls back to the default controller.
        this.chatController = chatController;
    }

    @Override
    public void bindInputController(IInputController inputController) {
        this.inputController = inputController;
    }

    @Override
    public IChatController getChatController() {
        return chatController;
    }

    public Query getQuery() {
        return query;
    }

    public CardDataInjectHandler getCardDataInjectHandler() {
        return this.cardDataInjectHandler;
    }

    private void removeList(String chatId) {
        // Matches are collected first and removed afterwards, because removing inside the for-each
        // would throw ConcurrentModificationException.
        List<SectionInfo> removeList = new ArrayList<>();
        for (SectionInfo sectionInfo : agentSectionList) {
            if (TextUtils.equals(sectionInfo.getChatId(), chatId)) {
                removeList.add(sectionInfo);
            }
        }
        agentSectionList.removeAll(removeList);
    }

    private void addList(SectionInfo sectionInfo) {
        // Null sections, such as TEXT items without template data, are not stored.
        if (sectionInfo != null) {
            agentSectionList.add(sectionInfo);
        }
    }
    protected IChatController getChatControllerSafely(IChatController chatController) {
        // Every controller call in this class goes through this method, so an unbound controller
        // never causes a null dereference.
        return chatController != null ? chatController : defaultChatController;
    }

    protected QueryCallback getQueryCallbackSafely(QueryCallback queryCallback) {
        return queryCallback != null ? queryCallback : defaultQueryCallback;
    }

    protected Executor getExecutor() {
        // Looks up the TaskScheduleService by interface name on every call and takes its URGENT
        // executor.
        return ((TaskScheduleService)
                LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName()))
                .acquireExecutor(TaskScheduleService.ScheduleType.URGENT);
    }
}
