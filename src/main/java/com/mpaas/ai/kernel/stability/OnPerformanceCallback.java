/*
 * Single-method listener that receives a performance point's name and its elapsed milliseconds.
 */
package com.mpaas.ai.kernel.stability;

/**
 * 性能监听：每个性能点的名称，以及距本次提问开始的毫秒数。
 */
public interface OnPerformanceCallback {

    void onPerformance(String name, long cost);
}
