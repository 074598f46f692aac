// Stand-in for the host (Bukkit API): only the members DonutBounty calls, with the real names and signatures.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

/** Sync tasks run on the main thread at the server's tick (20 a second); async ones on background threads. */
public class BukkitScheduler {
    private final Queue<Task> added = new ConcurrentLinkedQueue<>();
    private final List<Task> tasks = new ArrayList<>();
    private final ExecutorService async = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Scheduler async");
        thread.setDaemon(true);
        return thread;
    });
    private volatile long currentTick;

    private final class Task implements BukkitTask {
        final Plugin plugin;
        final Runnable body;
        final long period;
        long next;
        volatile boolean cancelled;

        Task(Plugin plugin, Runnable body, long delay, long period) {
            this.plugin = plugin;
            this.body = body;
            this.period = period;
            this.next = currentTick + Math.max(1, delay);
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        void run() {
            // Only RuntimeException is caught; Bukkit also logs errors, which here escape tick.
            try {
                body.run();
            } catch (RuntimeException e) {
                Logger.getLogger("Minecraft").log(Level.WARNING, "Task of " + plugin.getName() + " generated an exception", e);
            }
        }
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 0, -1);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Task scheduled = new Task(plugin, task, delay, period);
        added.add(scheduled);
        return scheduled;
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        Task scheduled = new Task(plugin, task, 0, -1);
        // Starts at once; Bukkit starts it at the next tick.
        async.execute(() -> {
            if (!scheduled.cancelled) scheduled.run();
        });
        return scheduled;
    }

    public void cancelTasks(Plugin plugin) {
        // Async tasks sit in neither list, so unlike in Bukkit they are not cancelled.
        added.forEach(task -> task.cancelled |= task.plugin == plugin);
        tasks.forEach(task -> task.cancelled |= task.plugin == plugin);
    }

    /** Stand-in: one server tick on the main thread; runs the sync tasks that are due. */
    public void tick() {
        currentTick++;
        for (Task task; (task = added.poll()) != null; ) {
            tasks.add(task);
        }
        for (Task task : new ArrayList<>(tasks)) {
            if (!task.cancelled && task.next <= currentTick) {
                task.run();
                // Period 0 runs once here; Bukkit treats it as 1, repeating every tick.
                if (task.period > 0) task.next = currentTick + task.period;
                else task.cancelled = true;
            }
        }
        tasks.removeIf(task -> task.cancelled);
    }
}
