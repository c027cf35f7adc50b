/*
 * Adapts the platform component base class to a smaller set of abstract hooks. Each platform entry
 * point is overridden as final and either passed straight to the superclass or forwarded to one
 * hook, so subclasses cannot change that routing. createView chooses creation or reuse by whether
 * a view already exists. destroy runs the platform teardown before onDestroy, and size measurement
 * is turned off by returning an empty array.
 */
package com.dalvebex.cube.antcrystal.widget;

import android.content.Context;
import android.view.View;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.platform.component.CKBaseComponent;
import com.dalvebex.cube.platform.component.ICKComponentProtocolExt;

import java.util.Map;

/**
 * Crystal卡片封装--组件基类
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public abstract class CCardWidgetInner extends CKBaseComponent {

  public CCardWidgetInner(Context context) {
    super(context);
  }

  @Override
  public final Context getContext() {
    return super.getContext();
  }

  /**
   * This and the other deprecated activity callbacks are final pass-throughs, so subclasses get no
   * activity lifecycle hook of their own.
   */
  @Deprecated
  @Override
  public final void onActivityCreate() {
    super.onActivityCreate();
  }

  @Deprecated
  @Override
  public final void onActivityStart() {
    super.onActivityStart();
  }

  @Deprecated
  @Override
  public final void onActivityPause() {
    super.onActivityPause();
  }

  @Deprecated
  @Override
  public final void onActivityResume() {
    super.onActivityResume();
  }

  @Deprecated
  @Override
  public final void onActivityStop() {
    super.onActivityStop();
  }

  @Deprecated
  @Override
  public final void onActivityDestroy() {
    super.onActivityDestroy();
  }

  @Deprecated
  @Override
  public final boolean onActivityBack() {
    return super.onActivityBack();
  }

  @Override
  public final void onSceneLifeCycleChanged(ICKComponentProtocolExt.SceneLifecycle lifecycle) {
    super.onSceneLifeCycleChanged(lifecycle);
  }

  public final View createView(Map<String, Object> data, View componentView, int availableWidth, int availableHeight) {
    // A null componentView means there is nothing to recycle, so the subclass builds a view.
    // Otherwise onReuse refills the existing view, which is returned unchanged, so onReuse must
    // update that same view.
    if (componentView == null) {
      return onCreateView(data, availableWidth, availableHeight);
    } else {
      onReuse(data, availableWidth, availableHeight);
      return componentView;
    }
  }

  /**
   * 为了让Crystal卡片实现组件级宽高自适应，这里disable这个能力
   */
  public final float[] sizeOfView(Object stylesObj, Map<String, String> attrs, Map<String, Object> data, int availableWidth, int availableHeight) {
    // Returns an empty array whatever the inputs; being final, no subclass can return a measured
    // size.
    return new float[]{};
  }

  @Override
  public final void destroy() {
    // Platform teardown runs first, so onDestroy runs only after the superclass destroy has
    // returned.
    super.destroy();
    onDestroy();
  }

  public final void reset() {
    // Maps to onRecycleAndCached, whose contract is to run before the component enters the reuse
    // pool.
    onRecycleAndCached();
  }

  public final void updateComponentData(Map<String, Object> data) {
    onUpdateData(data);
  }

  /**
   * View 创建
   *
   * @param data            带入的数据
   * @param availableWidth  宽度
   * @param availableHeight 高度
   * @return CreateView
   */
  public abstract View onCreateView(Map<String, Object> data,
                                    int availableWidth,
                                    int availableHeight);

  /**
   * 更新组件数据
   *
   * @param data 最新的可能发生变化的数据
   */
  public abstract void onUpdateData(Map<String, Object> data);

  /**
   * 组件是否可以复用
   *
   * @return true 复用 false 销毁重建
   */
  public abstract boolean canReuse();

  /**
   * View 复用数据
   *
   * @param data            带入数据
   * @param availableWidth  宽度
   * @param availableHeight 高度
   */
  public abstract void onReuse(Map<String, Object> data,
                               int availableWidth,
                               int availableHeight);

  /**
   * 组件被回收到复用池前调用
   */
  public abstract void onRecycleAndCached();

  /**
   * 用于销毁组件时执行一些操作
   */
  public abstract void onDestroy();

}
