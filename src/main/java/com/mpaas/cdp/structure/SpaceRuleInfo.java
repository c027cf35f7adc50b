package com.mpaas.cdp.structure;

import java.io.Serializable;

/**
 * A local display rule of an ad space.
 */
public class SpaceRuleInfo implements Serializable {
}
