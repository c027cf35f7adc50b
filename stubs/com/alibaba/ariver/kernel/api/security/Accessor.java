// Stand-in for the Ariver mini-program container API (outside code no registry serves).
package com.alibaba.ariver.kernel.api.security;

import java.util.List;

public interface Accessor {
    interface InquiryCallback {
    }

    List<Permission> usePermissions();

    void inquiry(List<? extends Permission> permissions, InquiryCallback callback);

    Group getGroup();
}
