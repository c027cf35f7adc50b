// Stand-in for the Cube native engine's handler interface (the engine is not rebuilt).
package com.dalvebex.cube.platform.handler;

public interface ICKMapHandler {
}
