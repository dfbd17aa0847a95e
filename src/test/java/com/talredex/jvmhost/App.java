package com.talredex.jvmhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app as its screens run: background work, then the paused main looper. */
public final class App {
	private App() {
	}

	/** Idles the main looper until the condition holds (background threads get time between), or 15 s pass. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(25);
		}
		return false;
	}

	/** The next activity the app started, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the app to start an activity, then runs that activity up to resumed. */
	public static Activity followNext() throws InterruptedException {
		final Intent[] next = { null };
		waitFor(() -> (next[0] = nextStarted()) != null);
		if (next[0] == null)
			return null;
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> target = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
			return Robolectric.buildActivity(target, next[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
