/*
 * Builds the Markwon extension plugins (tables, LaTeX, syntax highlighting, strikethrough,
 * table-aware link movement) and registers them with MarkdownParser. It also drives the static
 * streaming-output state that TablePlugin and JLatexMathPlugin keep: flags saying whether output
 * is still streaming, the query ids being tracked, and the rowSpanCache and latexDes caches.
 * Callers report each animation step through one of the delieverIsAnimationFinish variants and
 * call clearFlagsWhileAppExit on exit. All of this state is global and shared by every caller.
 */
package com.alipay.android.phone.markwon_ext;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alipay.android.phone.myassistant.chat.markdown.MarkdownParser;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.ext.latex.JLatexMathPlugin;
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin;
import io.noties.markwon.ext.tables.TableAwareMovementMethod;
import io.noties.markwon.ext.tables.TablePlugin;
import io.noties.markwon.movement.MovementMethodPlugin;
import io.noties.markwon.syntax.Prism4jThemeDefault;
import io.noties.markwon.syntax.SyntaxHighlightPlugin;
import io.noties.markwon.utils.Utils;
import io.noties.prism4j.Prism4j;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.noties.jlatexmath.JLatexMathAndroid;

public class MarkwonExtPluginUtils {

    private static final String TAG = "MarkwonExtPluginUtils";
    //是否已经初始化了
    private static AtomicBoolean sInitialized = new AtomicBoolean(false) ;

    /**
     * 流式输出状态
     */
    public static void delieverIsAnimationFinish(boolean isAnimationFinish){
        // Both plugins read the inverse of the finished flag. While streaming it stays true, and
        // it turns false on the call that reports the animation as done.
        TablePlugin.sIsStreamingOutputGlobal = !isAnimationFinish;
        JLatexMathPlugin.sIsStreamingOutputGlobal = !isAnimationFinish;
        if( isAnimationFinish ){
            // The caches are emptied only when output finishes, so they keep their entries across
            // every streaming step of one answer.
            JLatexMathPlugin.latexDes.clear();
            TablePlugin.rowSpanCache.clear();
        }
    }

    /**
     * 送达流式输出状态
     */
    public static void delieverIsAnimationFinishForLateDex(boolean isAnimationFinish){
        // Touches only LaTeX state; the table streaming flag and rowSpanCache are left as they
        // were.
        JLatexMathPlugin.sIsStreamingOutputGlobal = !isAnimationFinish;
        if( isAnimationFinish ){
            JLatexMathPlugin.latexDes.clear();
        }
    }

    /**
     * 初始化扩展插件
     */
    public static void initExtPlugins(Context context){
        try {
            // sInitialized is set only after initExtPluginsInner returns without throwing, so a
            // failed attempt is retried on the next call. A null context returns normally, so it
            // still marks initialization as done.
            if( sInitialized.get() ){
                return;
            }
            initExtPluginsInner(context);
            sInitialized.set(true);
        }catch (Throwable e){
            // Any Throwable from plugin creation, such as JLatexMathAndroid.init, is logged and
            // swallowed here, and sInitialized stays false.
            LoggerFactory.getTraceLogger().error(TAG, "initExtPlugins...e:"+e.getMessage(),e);
        }
    }

    /**
     * 获取markdown相关3方插件
     */
    public static List<AbstractMarkwonPlugin> getExtPlugins(Context context) {
        // Returns fresh plugin instances on every call, with the same five plugins in the same
        // order as initExtPluginsInner, but registers none of them.
        List<AbstractMarkwonPlugin> list = new CopyOnWriteArrayList<AbstractMarkwonPlugin>();
        //表格
        list.add(createTablePlugin(context));
        //latex
        list.add(createJLatexMathPlugin(context));
        //高亮
        list.add(createSyntaxHighlightPlugin());
        //删除线
        list.add(createStrikethroughPlugin());
        //表格移动处理
        list.add(MovementMethodPlugin.create(TableAwareMovementMethod.create()));

        return list;
    }

    /**
     * 初始化扩展插件
     */
    public static void initExtPluginsInner(Context context) {

        // With no context the LaTeX and table plugins cannot be built, so nothing is registered.
        if( context == null ){
            LoggerFactory.getTraceLogger().debug(TAG, "initExtPluginsInner context is null");
            return;
        }
        List<AbstractMarkwonPlugin> list = new CopyOnWriteArrayList<AbstractMarkwonPlugin>();
        //表格
        list.add(createTablePlugin(context));
        //latex
        list.add(createJLatexMathPlugin(context));
        //高亮
        list.add(createSyntaxHighlightPlugin());
        //删除线
        list.add(createStrikethroughPlugin());
        //表格移动处理
        list.add(MovementMethodPlugin.create(TableAwareMovementMethod.create()));

        LoggerFactory.getTraceLogger().debug(TAG, "initExtPluginsInner");
        // Registration happens only after all five plugins were created; if any creation throws,
        // none are added.
        MarkdownParser.addPlugins(list);
    }

    /**
     * 退出应用时清理流式输出状态
     */
    public static void clearFlagsWhileAppExit(){
        LoggerFactory.getTraceLogger().debug(TAG, "clearFlagsWhileAppExit");
        // Resets every piece of stream tracking, so the next delieverIsAnimationFinish(false, id)
        // call is treated as the start of a new stream.
        TablePlugin.currentStreamQureyId = null;
        TablePlugin.currentQueryId = null;
        TablePlugin.sIsStreamingOutputGlobal = false;
        JLatexMathPlugin.sIsStreamingOutputGlobal = false;
        TablePlugin.rowSpanCache.clear();
        JLatexMathPlugin.latexDes.clear();
    }

    /**
     * 能判定是否真正的流式输出结束了，所以尽量请使用这种
     */
    public static void delieverIsAnimationFinish(boolean isAnimationFinish, String queryId ){
        LoggerFactory.getTraceLogger().debug(TAG, "delieverIsAnimationFinish " +
                "TablePlugin.currentStreamQureyId = " + TablePlugin.currentStreamQureyId +
                " TablePlugin.isStreamingOutput = " + TablePlugin.sIsStreamingOutputGlobal +
                " isAnimationFinish = " + isAnimationFinish +
                " queryId = "+ queryId );

        // The latest query id is recorded on every call, whether or not it belongs to the tracked
        // stream.
        TablePlugin.currentQueryId =queryId;

        // End case: it applies only to the stream that started it. If the stream began with id
        // "A", a call with (true, "A") clears the flag, the tracked id and rowSpanCache, while
        // (true, "B") leaves the table state untouched.
        if(TablePlugin.currentStreamQureyId != null && TablePlugin.currentStreamQureyId.equals(queryId) && TablePlugin.sIsStreamingOutputGlobal && isAnimationFinish ){
            //注意这里是真正的流式输出结束的地方
            LoggerFactory.getTraceLogger().debug(TAG, "真正的流式输出结束了");
            TablePlugin.sIsStreamingOutputGlobal = false;
            TablePlugin.currentStreamQureyId = null;

            TablePlugin.rowSpanCache.clear();
        }
        // Start case: it applies only when no stream is tracked. (false, "A") on idle state starts
        // tracking "A", and a later (false, "B") changes nothing for tables. A single call cannot
        // hit both this case and the end case, because they need opposite isAnimationFinish
        // values.
        if(TablePlugin.currentStreamQureyId == null && !TablePlugin.sIsStreamingOutputGlobal && !isAnimationFinish){
            LoggerFactory.getTraceLogger().debug(TAG, "真正的流式开始");
            TablePlugin.sIsStreamingOutputGlobal = true;

            TablePlugin.currentStreamQureyId = queryId;
        }
        // LaTeX state follows each call's argument directly, with no query-id check.
        JLatexMathPlugin.sIsStreamingOutputGlobal = !isAnimationFinish;

        if( isAnimationFinish ){
            JLatexMathPlugin.latexDes.clear();
        }
    }

    public static AbstractMarkwonPlugin createTablePlugin(Context context) {
        return TablePlugin.create(context);
    }

    public static AbstractMarkwonPlugin createHideHeaderTablePlugin(Context context) {
        // Same as createTablePlugin, except that it passes true as the second argument to
        // TablePlugin.create.
        return TablePlugin.create(context,true);
    }

    /**
     * latex
     */
    public static AbstractMarkwonPlugin createJLatexMathPlugin(Context context) {
        // The JLatexMath Android library is initialized before every plugin creation, so this
        // factory can be called on its own.
        JLatexMathAndroid.init(context);
        // The 16 dp text size is converted to pixels for this context, for example 32 px at a
        // density of 2.0.
        return JLatexMathPlugin.create(Utils.dpToPx(context, 16), new JLatexMathPlugin.BuilderConfigure() {
            @Override
            public void configureBuilder(JLatexMathPlugin.Builder builder) {
                builder.blocksEnabled(true);
                builder.inlinesEnabled(true);
                builder.blocksLegacy(true);
                builder.errorHandler(new JLatexMathPlugin.ErrorHandler() {

                            @Override
                            public Drawable handleError(String latex, Throwable error) {
                                // Logs the failing LaTeX source and returns null as the
                                // replacement drawable.
                                LoggerFactory.getTraceLogger().error(TAG, "latex error:" + latex, error);
                                return null;
                            }
                        });
            }
        });
    }

    /**
     * 高亮语法相关插件
     */
    public static AbstractMarkwonPlugin createSyntaxHighlightPlugin() {
        // Prism4j resolves its grammars through GrammarLocatorDef, and the theme is
        // Prism4jThemeDefault.create(0).
        return SyntaxHighlightPlugin.create(new Prism4j(new GrammarLocatorDef()), Prism4jThemeDefault.create(0));
    }

    /**
     * 删除线
     */
    public static AbstractMarkwonPlugin createStrikethroughPlugin() {
        return StrikethroughPlugin.create();
    }
}
