/*
 * Static holder for one process-wide IConnectionController; getController returns whatever
 * setConnectionController last stored, and null before any call.
 */
package com.mpaas.ai.connection;

public class ConnectionManager {
    private static IConnectionController sConnectionController;

    public static IConnectionController getController() {
        return sConnectionController;
    }

    public static void setConnectionController(IConnectionController connectionController) {
        sConnectionController = connectionController;
    }

}
