/*
 * Empty class with no fields or methods of its own.
 */
package com.mpaas.ai.action.extensions;

public class EventProcessor {

}
