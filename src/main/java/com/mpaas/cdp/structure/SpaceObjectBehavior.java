package com.mpaas.cdp.structure;

import java.io.Serializable;

/**
 * One behaviour of a multi-component space object.
 */
public class SpaceObjectBehavior implements Serializable {
}
