// Stand-in for the mPaaS framework's task schedule service (not served): one thread pool per
// schedule type.
package com.alipay.mobile.framework.service.common;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskScheduleService {
    public enum ScheduleType { URGENT, NORMAL, IO }

    private final Map<ScheduleType, ExecutorService> executors = new EnumMap<>(ScheduleType.class);

    public synchronized Executor acquireExecutor(ScheduleType type) {
        ExecutorService executor = executors.get(type);
        if (executor == null) {
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "task-" + type.name().toLowerCase());
                t.setDaemon(true);
                return t;
            });
            executors.put(type, executor);
        }
        return executor;
    }
}
