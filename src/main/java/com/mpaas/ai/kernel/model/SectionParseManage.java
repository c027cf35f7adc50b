/*
 * Turns the template type of a streamed chat reply into a scene value and an action string for the
 * UI. One shared instance keeps the last scene and the last action in fields. Both methods return
 * a new value only when the template type is recognized; otherwise they return what an earlier
 * call left, so each result depends on the order in which replies arrive.
 */
package com.mpaas.ai.kernel.model;

import com.mpaas.ai.connection.grpc.model.common.service.facade.mrpc.chat.model.ChatReplyContentVOPB;
import com.mpaas.ai.kernel.diagnosis.QueryDiagnosisManager;
import com.mpaas.ai.kernel.stability.PerformanceHandler;

public class SectionParseManage {

    public enum SECTION_SCENE{
        SHOW_THINKING,
        APPEND_THINKING,
        INTERCEPT,
        CHUNK
    }
    public SECTION_SCENE section_scene;
    String action = "";


    private SectionParseManage() {}

    /**
     * Holder idiom: the instance is created when getInstance first loads this nested class, and
     * class loading makes that happen once.
     */
    private static class SingletonHolder {
        private static final SectionParseManage INSTANCE = new SectionParseManage();
    }

    public static SectionParseManage getInstance() {
        return SingletonHolder.INSTANCE;
    }

     /**
      * A null templateType throws NullPointerException from the string switch. Unlisted types
      * leave section_scene as it was, so if no earlier call set it the result is null. The case
      * labels must stay compile-time constant strings in ViewType for the switch to compile.
      */
     public SECTION_SCENE getSectionScene(ChatReplyContentVOPB chatReplyContentVOPB) {
        String templateType = chatReplyContentVOPB.templateType;
        switch (templateType) {
            case ViewType.HORSE_RIDE_THINKING_START:
                // 请求到思考步骤情况
                // 展示思考
                section_scene = SECTION_SCENE.SHOW_THINKING;
                break;
            case ViewType.COT_START:
                //追加思考情况
                section_scene = SECTION_SCENE.APPEND_THINKING;
                break;
            case ViewType.CONTENT_START:
                //文本信息回复
                section_scene = SECTION_SCENE.CHUNK;
                break;
            case ViewType.ACTION_FORBIDDEN:
                //触发拦截
                section_scene = SECTION_SCENE.INTERCEPT;
                break;
            default:
                break;
        }
        return section_scene;
    }

    public String getCmdAction(ChatReplyContentVOPB chatReplyContentVOPB){
        String templateType = chatReplyContentVOPB.templateType;
        switch (templateType) {
            //思考
            case ViewType.COT_START:
                action = "SHOW_THINKING";
                break;
            case ViewType.HORSE_RIDE_THINKING_START:
                action = "SHOW_AGENT_START_LOADING";
                break;
            case ViewType.HORSE_RIDE_THINKING:
                action = "APPEND_THINKING";
                break;
            case ViewType.HORSE_RIDE_PLAN:
                action = "APPEND_THINKING_PLAN";
                break;
            case ViewType.COT_END:
                action = "HIDE_THINKING";
                break;
            case ViewType.HORSE_RIDE_THINKING_END:
                action = "HIDE_AGENT_START_LOADING";
                break;
            // 回复
            case ViewType.CONTENT_START:
                // Besides choosing the action, the first answer chunk stamps the diagnosis bean
                // with the current time in milliseconds and sends a first_agent_token_cost
                // message.
                QueryDiagnosisManager.getQueryDiagnosisBean().setCostTime(System.currentTimeMillis());
                PerformanceHandler.getInstance().sendMessage("first_agent_token_cost");
                action = "ON_ANSWER_START";
                break;
            case ViewType.CONTENT_END:
                //结束关闭answer
                action = "ON_ANSWER_CLOSED";
                break;
            //任务
            case ViewType.ACTION_TASK:
                action = "TASK_CHAT";
                break;

            //拦截
            case ViewType.ACTION_FORBIDDEN:
                action = "INTERCEPT_CHAT";
                break;
            //追加回复文本内容
            default:
                // Any unlisted template type continues the current stream: after CONTENT_START or
                // TASK the action becomes APPEND_ANSWER, after COT_START it becomes
                // APPEND_DEEP_THINKING, and otherwise the previous action comes back unchanged.
                // For example, CONTENT_START, TEXT, TEXT yields ON_ANSWER_START, APPEND_ANSWER,
                // APPEND_ANSWER.
                if (action.equals("ON_ANSWER_START") || action.equals("TASK_CHAT")){
                    action = "APPEND_ANSWER";
                }
                if (action.equals("SHOW_THINKING")){
                    action =  "APPEND_DEEP_THINKING";
                }
                break;
        }
        return action;
    }

    public SectionInfo getSectionInfo(){
        return null;
    }
}
