/*
 * Empty abstract Cube module base for this package's modules to extend.
 */
package com.mpaas.ai.expression.widget.base;

import com.dalvebex.cube.antcrystal.api.CubeModule;

public abstract class BaseCubeModule extends CubeModule {
}
