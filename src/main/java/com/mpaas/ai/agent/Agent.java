package com.mpaas.ai.agent;

import com.mpaas.ai.agent.chat.IChatController;
import com.mpaas.ai.expression.widget.base.LuiCardPlaceholder;
import com.mpaas.ai.perception.IInputController;

/**
 * 智能体：发送提问，把回答以UI命令交给对话控制器和提问回调。
 */
public interface Agent {

    void query(String query);

    void query(String query, QueryCallback queryCallback);

    void query(Query query);

    void query(Query query, QueryCallback queryCallback);

    /**
     * 中止当前回答
     */
    void abort();

    /**
     * 准备端侧模型（若配置），完成后回调 AgentCallback.onStart
     */
    void start();

    void destroy();

    void delete(int viewId, IChatController chatController);

    void bindChatController(IChatController chatController);

    void bindInputController(IInputController inputController);

    IChatController getChatController();

    LuiCardPlaceholder getLuiCardPlaceholder();

    /**
     * 最近一次提问的诊断信息
     */
    String getQueryDiagnosis();
}
