/*
 * Wraps a single SectionInfo for an instance; only sectionInfo holds state, while getAgent,
 * getLuiInstance and getQuery return null and release does nothing, so callers must handle null.
 */
package com.mpaas.ai.application;

import com.mpaas.ai.agent.Agent;
import com.mpaas.ai.agent.Query;
import com.mpaas.ai.kernel.model.SectionInfo;

/**
 * 实例段
 */
public class LuiSection {

    // 基础信息
    private SectionInfo sectionInfo;

    public SectionInfo getSectionInfo() {
        return sectionInfo;
    }

    /**
     * Replaces any earlier section, and null is accepted.
     */
    public void setSectionInfo(SectionInfo sectionInfo) {
        this.sectionInfo = sectionInfo;
    }

    @Override
    public String toString() {
        return "LuiSection{" +
                "sectionInfo=" + sectionInfo +
                '}';
    }

    public Agent getAgent() {
        return null;
    }

    public LuiInstance getLuiInstance() {
        return null;
    }

    public Query getQuery() {
        return null;
    }

    public void release(){

    }
}
