/*
 * Queues background tasks in one shared priority queue and runs them on a single, lazily created
 * HandlerThread. Each submit posts a runnable that polls whichever task is first at that moment,
 * so tasks run in priority order rather than submit order. Each submit also starts the service to
 * keep the process alive, and a runnable that leaves the queue empty stops it.
 */
package com.talredex.Straxis.BGService.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.talredex.Straxis.BGService.Tasks.BGServiceTask;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Runs BGServiceTasks in the background, by priority (1 first). The tasks run on a HandlerThread,
 * so they may create Handlers and request location updates. The service is started while tasks
 * wait, so the process is kept.
 */
public class BGService extends Service {

	private static final String TAG = "BGService";
	private static final PriorityBlockingQueue<BGServiceTask> tasks = new PriorityBlockingQueue<BGServiceTask>(8,
			new Comparator<BGServiceTask>() {
				public int compare(BGServiceTask a, BGServiceTask b) {
					// Ascending order: priority 1 runs before 3, since 1 - 3 is negative.
					return a.getPriority() - b.getPriority();
				}
			});
	private static Handler worker;

	public static void submitTask(Context context, BGServiceTask task) {
		final Context appContext = context.getApplicationContext();
		synchronized (tasks) {
			// Removing any waiting task with the same ID keeps at most one task per ID in the
			// queue.
			for (BGServiceTask waiting : tasks)
				if (waiting.getID() == task.getID())
					tasks.remove(waiting);
			tasks.add(task);
			if (worker == null) {
				HandlerThread thread = new HandlerThread(TAG);
				thread.start();
				worker = new Handler(thread.getLooper());
			}
		}
		worker.post(new Runnable() {
			public void run() {
				BGServiceTask next = tasks.poll();
				// A replaced task still left a runnable behind, so a later runnable may find the
				// queue already drained.
				if (next == null)
					return;
				try {
					next.execute(appContext);
				} catch (Exception e) {
					Log.e(TAG, "Task " + next.getID() + " failed", e);
				}
				if (tasks.isEmpty())
					appContext.stopService(new Intent(appContext, BGService.class));
			}
		});
		appContext.startService(new Intent(appContext, BGService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Not restarted after the process is killed; the queue lives only in memory.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
