package com.mpaas.ai.perception;

/**
 * 输入控制器：绑定到智能体的输入框。
 */
public interface IInputController {
}
