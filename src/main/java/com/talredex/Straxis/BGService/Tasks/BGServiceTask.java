package com.talredex.Straxis.BGService.Tasks;

import android.content.Context;

/**
 * Work for BGService. Tasks run one at a time on the service's looper thread, lowest priority
 * value first; a task submitted while one with the same ID waits replaces it.
 */
public abstract class BGServiceTask {

	public abstract void execute(Context context);

	public abstract int getID();

	public abstract int getPriority();
}
