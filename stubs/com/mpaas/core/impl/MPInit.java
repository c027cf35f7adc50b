// Stand-in for mPaaS's init entry (not served): the MPInitParam the host started the framework
// with; this host starts it with none.
package com.mpaas.core.impl;

import com.mpaas.core.MPInitParam;

public final class MPInit {
    private MPInit() {}

    public static MPInitParam getMPInitParam() {
        return null;
    }
}
