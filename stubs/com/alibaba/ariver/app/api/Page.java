// Stand-in for the Ariver mini-program container API (outside code no registry serves).
package com.alibaba.ariver.app.api;

import com.alibaba.ariver.kernel.api.node.DataNode;

public interface Page extends DataNode {
}
