/*
 * Module class whose register takes a list and leaves it unchanged.
 */
package com.mpaas.ai.action.extensions;

import com.dalvebex.cube.antcrystal.api.CubeModule;

import java.util.List;

public class MAExtensions extends CubeModule {

    public static void register(List list) {
    }

}
