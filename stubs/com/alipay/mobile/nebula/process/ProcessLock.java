// Stand-in for Nebula's process lock (outside code no registry serves): a lock file in the app's
// cache folder, held through a FileLock.
package com.alipay.mobile.nebula.process;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class ProcessLock {
    private final File file;
    private RandomAccessFile raf;
    private FileLock lock;

    public ProcessLock(String name) {
        file = new File(LauncherApplicationAgent.getInstance().getApplicationContext().getCacheDir(), name + ".lock");
    }

    public synchronized void lock() {
        try {
            raf = new RandomAccessFile(file, "rw");
            FileChannel channel = raf.getChannel();
            lock = channel.lock();
        } catch (Exception e) {
            throw new IllegalStateException("lock " + file, e);
        }
    }

    public synchronized void unlock() {
        try {
            if (lock != null) lock.release();
            if (raf != null) raf.close();
        } catch (Exception ignored) {
        }
        lock = null;
        raf = null;
    }
}
