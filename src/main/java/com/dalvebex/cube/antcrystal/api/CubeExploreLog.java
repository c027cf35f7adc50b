/*
 * Builds a log record for one rendered node inside an instance. fromNode reads the node's spm,
 * scm, ref, class and extraParams4 attributes and its rect, then combines the instance id and node
 * id into identifiers. The getters only expose what fromNode filled in.
 */
package com.dalvebex.cube.antcrystal.api;

import android.graphics.RectF;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.dalvebex.cube.cubecore.api.CKFalconInstance;
import com.dalvebex.cube.cubecore.api.CKNode;
import com.dalvebex.cube.cubecore.api.CKNodeAttributes;
import com.dalvebex.cube.platform.util.CKLogUtil;

@MpaasClassInfo(BundleName = "com-mpaas-cube-adapter-cubeadapter", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-cube-adapter-cubeadapter")
public class CubeExploreLog {
    // 原生 ref
    private String ref;
    private String spmId;
    private String scmId;
    private String xPath;
    // 触达区域（目标元素 id）
    private String target;
    private RectF relativeRect;
    private CKNodeAttributes nodeAttributes;
    private CKNode node;
    private JSONObject extraParam4;

    public String getRef() {
        return ref;
    }

    public String getSpmId() {
        return spmId;
    }

    public String getScmId() {
        return scmId;
    }

    public String getxPath() {
        return xPath;
    }

    public String getTarget() {
        return target;
    }

    public RectF getRelativeRect() {
        return relativeRect;
    }

    public CKNodeAttributes getNodeAttributes() {
        return nodeAttributes;
    }

    public JSONObject getExtraParam4() {
        return extraParam4;
    }

    public CKNode getNode() {
        return node;
    }

    /**
     * The only code here that fills a record. A null instance or node throws NullPointerException,
     * because both are dereferenced right away.
     */
    public static CubeExploreLog fromNode(CKFalconInstance instance, String ref, CKNode node) {
        CubeExploreLog exploreLog = new CubeExploreLog();
        final String nodeId = node.getNodeId();
        final String instanceId = instance.getId();
        exploreLog.ref = ref;
        exploreLog.nodeAttributes = node.getAttributes();
        exploreLog.spmId = node.getAttributes().getStringAttr("spm");
        exploreLog.scmId = node.getAttributes().getStringAttr("scm");
        // For example, ref "title", class "bold" and node id "7" give the xPath "title_bold_7".
        exploreLog.xPath = node.getAttributes().getStringAttr("ref") + "_" + node.getAttributes().getStringAttr("class") + "_" + nodeId;
        // Instance id "a1" and node id "7" give the target "a1_7". Prefixing the instance id keeps
        // identical node ids from different instances apart.
        exploreLog.target = instanceId + "_" + nodeId;
        exploreLog.relativeRect = node.getRect();
        exploreLog.node = node;

         String param4 = node.getAttributes().getStringAttr("extraParams4");

         // An absent or empty attribute is replaced by an empty JSON object text, so parsing
         // produces an empty object rather than failing on an empty string.
         if (TextUtils.isEmpty(param4)) {
            param4 = "{}";
         }

         // Malformed JSON does not stop the record from being built. The error is logged and
         // extraParam4 becomes an empty JSONObject.
         try {
            exploreLog.extraParam4 = JSON.parseObject(param4);
         } catch (Exception e) {
            exploreLog.extraParam4 = new JSONObject();
            CKLogUtil.e("FalconExploreLog", "json format failed", e);
         }

        return exploreLog;
    }
}
