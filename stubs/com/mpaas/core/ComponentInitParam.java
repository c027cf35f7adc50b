// Stand-in for mPaaS's component init parameter (not served): a component's settings, found by
// its name in the MPInitParam the host starts the framework with.
package com.mpaas.core;

public abstract class ComponentInitParam {
    public abstract String getName();
}
