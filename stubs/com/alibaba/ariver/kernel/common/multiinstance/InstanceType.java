// Stand-in for the Ariver mini-program container API (outside code no registry serves).
package com.alibaba.ariver.kernel.common.multiinstance;

public enum InstanceType { DEFAULT }
