/*
 * Abstract base for custom card widgets that re-declares each hook of CCardWidgetInner as
 * abstract. A concrete widget must therefore implement reuse checks, view creation, reuse, data
 * updates, recycling and destruction.
 */
package com.dalvebex.cube.antcrystal.widget;

import android.content.Context;
import android.view.View;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

/**
 * Crystal卡片封装--CubeComponet定制组件扩展
 */
@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public abstract class CCardWidget extends CCardWidgetInner {

  /**
   * Key-name constants for attribute, style and event entries; nothing in this class reads them.
   */
  public static final String DATA_KEY_ATTRS = "attrs";
  public static final String DATA_KEY_STYLES = "styles";
  public static final String DATA_KEY_EVENTS = "events";

  public CCardWidget(Context context) {
    super(context);
  }

  @Override
  public abstract boolean canReuse();

  @Override
  public abstract View onCreateView(Map<String, Object> data, int width, int height);

  @Override
  public abstract void onReuse(Map<String, Object>  data, int width, int height);

  @Override
  public abstract void onUpdateData(Map<String, Object> data);

  @Override
  public abstract void onRecycleAndCached();

  @Override
  public abstract void onDestroy();

}
