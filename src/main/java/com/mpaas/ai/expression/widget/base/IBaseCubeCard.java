/*
 * Contract for cards: requestCubeCard starts a load, and onCubeCardLoaded reports the card and its
 * success.
 */
package com.mpaas.ai.expression.widget.base;

import com.dalvebex.cube.antcrystal.api.CubeCard;
import com.mpaas.ai.expression.widget.CubeConfig;

public interface IBaseCubeCard {

    void requestCubeCard(String s , CubeConfig cubeConfig, boolean setModule);

    void onCubeCardLoaded(CubeCard cubeCard, boolean succ);
}
