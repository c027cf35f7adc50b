/*
 * Keeps a static map from agent id to a soft reference of the agent, plus the id of the agent most
 * recently put, which counts as the top agent. Lookups return null when the id is absent or the
 * referenced agent has been collected.
 */
package com.mpaas.ai.agent;

import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class GlobalAgentPool {
    /**
     * Soft references let an agent be collected under memory pressure while its key stays in the
     * map, so find and findTop can return null for a key that is present.
     */
    private static HashMap<String, SoftReference<Agent>> pool = new HashMap<>();
    /**
     * remove does not reset this field, so after the top agent is removed, findTop returns null
     * until another put.
     */
    public static String topAgentId = "";

    public static void put(String agentId, Agent agent) {
        // Clears the old reference before replacing it, so anyone still holding that SoftReference
        // gets null from it.
        if (pool.get(agentId) != null) {
            remove(agentId);
        }
        SoftReference<Agent> reference = new SoftReference<>(agent);
        topAgentId = agentId;
        pool.put(agentId, reference);
    }

    public static Agent find(String agentId) {
        // Maps a null or empty id to "empty", as AgentBuilder does when it registers. findTop does
        // no such mapping because put has already stored the normalized key.
        if (TextUtils.isEmpty(agentId)) {
            agentId = "empty";
        }
        if (pool.get(agentId) != null) {
            return pool.get(agentId).get();
        } else {
            return null;
        }
    }

    public static Agent findTop() {
        if (pool.get(topAgentId) != null) {
            return pool.get(topAgentId).get();
        } else {
            return null;
        }
    }

    public static void remove(String agentId) {
        SoftReference<Agent> remove = pool.remove(agentId);
        if (remove != null) {
            remove.clear();
        }
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller alter the pool.
     */
    public static HashMap<String, SoftReference<Agent>> findAll() {
        return pool;
    }
}
