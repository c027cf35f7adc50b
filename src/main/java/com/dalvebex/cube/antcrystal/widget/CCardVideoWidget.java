package com.dalvebex.cube.antcrystal.widget;

import android.content.Context;
import android.view.View;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

/**
 * @brief Crystal卡片封装--视频播放组件
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CCardVideoWidget extends CCardWidget {

  /**
   * @brief 构造方法
   */
  public CCardVideoWidget(Context context) {
    super(context);
  }

  /**
   * @brief onCreateView 组件初始化
   *
   * @param data    传递过来的数据
   * @param width   组件宽度
   * @param height  组件高度
   * @return view
   */
  @Override
  public View onCreateView(Map<String, Object> data, int width, int height) {
    // A null view is returned as is from createView when no view exists to reuse.
    return null;
  }

  /**
   * @brief onReuse      组件复用
   * @param data    传递过来的数据
   * @param width   组件宽度
   * @param height  组件高度
   */
  @Override
  public void onReuse(Map<String, Object> data, int width, int height) {

  }

  /**
   * @brief canReuse  组件是否可以复用 可用于区分不同的视频播放器
   *
   * @return boolean  true 复用 false 销毁重建
   */
  @Override
  public boolean canReuse() {
    // False means the component is destroyed and rebuilt rather than reused. That is why onReuse
    // and onRecycleAndCached do nothing here.
    return false;
  }

  /**
   * @brief onRecycleAndCached 组件状态重置 在组建回收到复用池前调用
   */
  @Override
  public void onRecycleAndCached() {

  }

  /**
   * @brief onUpdateData 组件数据刷新
   *
   * @param data    组件刷新数据
   */
  @Override
  public void onUpdateData(Map<String, Object> data) {

  }

  /**
   * @brief onDestroy 组件销毁
   */
  @Override
  public void onDestroy() {

  }
}
