// Stand-in for the Cube native engine's JS method mark (the engine is not rebuilt): a module
// method the card script may call; uiThread runs it on the main thread.
package com.dalvebex.cube.platform.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsMethod {
    boolean uiThread() default false;
}
