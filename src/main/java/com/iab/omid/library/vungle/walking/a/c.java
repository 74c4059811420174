/*
 * Keeps a deque of pending b tasks and at most one running task in d. b(task) makes this object
 * the task's listener and enqueues it, and the completion callback a(task) clears d and polls the
 * next task.
 */
package com.iab.omid.library.vungle.walking.a;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Runs the queued tasks one after another on a single worker thread.
public class c implements b.a {
    private final ArrayDeque<b> c = new ArrayDeque<>();
    private b d = null;
    private final BlockingQueue<Runnable> a = new LinkedBlockingQueue<>();
    private final ThreadPoolExecutor b = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, this.a);

    public c() {
    }

    private void a() {
        this.d = this.c.poll();
        if (this.d != null) {
            this.d.a(this.b);
        }

    }

    @Override
    public void a(b task) {
        this.d = null;
        this.a();
    }

    public void b(b task) {
        task.a(this);
        this.c.add(task);
        // Start only when idle; otherwise the running task's completion callback will poll this
        // one later.
        if (this.d == null) {
            this.a();
        }

    }
}
