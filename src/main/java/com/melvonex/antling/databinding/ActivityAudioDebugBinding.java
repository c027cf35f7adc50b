/*
 * View binding for the audio debug screen. It holds a LinearLayout root, two RecyclerViews, a
 * TabLayout, one ImageView and two TextViews, all found by id. Both inflate overloads end in bind,
 * which looks up each view in turn. It either builds the instance or throws, naming the first id
 * it could not find. Nothing is cached between calls, so each call to bind searches the hierarchy
 * again.
 */
package com.melvonex.antling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonex.antling.R;
import com.google.android.material.tabs.TabLayout;

/**
 * 音频调试页面的视图绑定类
 * 提供对活动布局文件中视图的直接访问
 */
public final class ActivityAudioDebugBinding implements ViewBinding {
    // 根视图，通常是 LinearLayout
    @NonNull
    private final LinearLayout rootView;

    // 绑定的视图组件
    @NonNull
    public final RecyclerView rvLocalAudioFiles;  // 本地音频文件列表
    @NonNull
    public final RecyclerView rvServerAudioFiles; // 服务器音频文件列表
    @NonNull
    public final TabLayout tabLayoutAudio;        // 音频标签页布局
    @NonNull
    public final ImageView tvBack;                // 返回按钮
    @NonNull
    public final TextView tvDesc;                 // 描述文本
    @NonNull
    public final TextView tvNoAudio;              // 无音频提示文本

    // 私有构造函数，仅供 bind 调用
    private ActivityAudioDebugBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView rvLocalAudioFiles, @NonNull RecyclerView rvServerAudioFiles,
            @NonNull TabLayout tabLayoutAudio, @NonNull ImageView tvBack,
            @NonNull TextView tvDesc, @NonNull TextView tvNoAudio) {
        this.rootView = rootView;
        this.rvLocalAudioFiles = rvLocalAudioFiles;
        this.rvServerAudioFiles = rvServerAudioFiles;
        this.tabLayoutAudio = tabLayoutAudio;
        this.tvBack = tvBack;
        this.tvDesc = tvDesc;
        this.tvNoAudio = tvNoAudio;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the root that bind cast to LinearLayout, so callers get the concrete type
        // without casting.
        return rootView;
    }

    /**
     * 使用布局填充器创建绑定实例
     * 
     * @param inflater 布局填充器
     * @return 绑定类实例
     */
    @NonNull
    public static ActivityAudioDebugBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's XML layout parameters are not resolved against any container.
        return inflate(inflater, null, false);
    }

    /**
     * 使用布局填充器创建绑定实例，并可选择附加到父视图
     * 
     * @param inflater 布局填充器
     * @param parent 父视图组
     * @param attachToParent 是否将生成的视图附加到父视图组
     * @return 绑定类实例
     */
    @NonNull
    public static ActivityAudioDebugBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so that a given parent still supplies layout
        // parameters, then adds the view by hand below. Passing attachToParent true with a null
        // parent fails at addView with a NullPointerException.
        View root = inflater.inflate(R.layout.activity_audio_debug, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any attach, so the returned instance always wraps the layout root,
        // never the parent.
        return bind(root);
    }

    /**
     * 将现有视图层次结构绑定到绑定类实例
     * 
     * @param rootView 已加载的根视图
     * @return 绑定类实例
     */
    @NonNull
    public static ActivityAudioDebugBinding bind(@NonNull View rootView) {
        // 记录当前查找的视图 ID，缺失时用于报错
        int id;
        // The labeled block lets every null check jump to one error path. The return inside it
        // runs only when all six lookups succeed.
        missingId: {
            id = R.id.rv_local_audio_files;
            // findChildViewById searches rootView's descendants for the id.
            RecyclerView rvLocalAudioFiles = ViewBindings.findChildViewById(rootView, id);
            if (rvLocalAudioFiles == null) {
                break missingId;
            }

            id = R.id.rv_server_audio_files;
            RecyclerView rvServerAudioFiles = ViewBindings.findChildViewById(rootView, id);
            if (rvServerAudioFiles == null) {
                break missingId;
            }

            id = R.id.tab_layout_audio;
            TabLayout tabLayoutAudio = ViewBindings.findChildViewById(rootView, id);
            if (tabLayoutAudio == null) {
                break missingId;
            }

            id = R.id.tv_back;
            ImageView tvBack = ViewBindings.findChildViewById(rootView, id);
            if (tvBack == null) {
                break missingId;
            }

            id = R.id.tvDesc;
            TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.id.tv_no_audio;
            TextView tvNoAudio = ViewBindings.findChildViewById(rootView, id);
            if (tvNoAudio == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout; any other root type throws
            // ClassCastException here.
            return new ActivityAudioDebugBinding((LinearLayout) rootView, rvLocalAudioFiles,
                    rvServerAudioFiles, tabLayoutAudio, tvBack, tvDesc, tvNoAudio);
        }
        // Reached only through a break, with id still holding the lookup that failed. For example,
        // if tab_layout_audio is absent, the first two lookups succeed, id is
        // R.id.tab_layout_audio, and the message ends with that resource's name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
