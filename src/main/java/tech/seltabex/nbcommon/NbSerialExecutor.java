/*
 * Runs submitted tasks one at a time, in submission order, on the wrapped executor. Each task is
 * queued inside a wrapper whose finally block schedules the next task. active is null only while
 * nothing is running.
 */
package tech.seltabex.nbcommon;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

public class NbSerialExecutor implements Executor {

    public final Executor executor;
    public final Queue<Runnable> tasks = new ArrayDeque<>();
    public Runnable active;

    public NbSerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(final Runnable command) {
        tasks.add(new Runnable() {
            @Override
            public void run() {
                try {
                    command.run();
                } finally {
                    scheduleNext();
                }
            }
        });
        if (active == null) {
            scheduleNext();
        }
    }

    /**
     * Enqueues only if nothing is waiting. The running task has already left the queue, so one
     * more task can still be queued behind it.
     */
    public synchronized void executeOnce(final Runnable command) {
        if (tasks.peek() == null ) {
            execute(command);
        }
    }

    public synchronized void scheduleNext() {
        if ((active = tasks.poll()) != null) {
            executor.execute(active);
        }
    }
}
