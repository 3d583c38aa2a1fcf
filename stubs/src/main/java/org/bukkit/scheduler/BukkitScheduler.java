// Stand-in for the Bukkit server API: tasks run when their tick comes; the server advances ticks on demand.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	private static final class Task {
		final Runnable runnable;
		final long period;
		long due;

		Task(Runnable runnable, long due, long period) {
			this.runnable = runnable;
			this.due = due;
			this.period = period;
		}
	}

	private final List<Task> tasks = new ArrayList<>();
	private long tick;

	public void scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(task, tick + delay, period));
	}

	public void runTaskLater(Plugin plugin, Runnable task, long delay) {
		tasks.add(new Task(task, tick + delay, 0));
	}

	/** Runs the given number of ticks, each task on the tick it is due. */
	public void tick(long ticks) {
		for (long i = 0; i < ticks; i++) {
			tick++;
			for (Task task : new ArrayList<>(tasks)) {
				if (task.due > tick)
					continue;
				task.runnable.run();
				if (task.period > 0)
					task.due += task.period;
				else
					tasks.remove(task);
			}
		}
	}
}
