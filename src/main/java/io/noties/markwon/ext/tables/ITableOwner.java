/*
 * Contract for something that reports the widest width, in pixels or otherwise as its implementer
 * defines, that its view allows.
 */
package io.noties.markwon.ext.tables;

public interface ITableOwner {

    int getViewMaxWidth();

}
