/*
 * Checks that the EndlessAdapter wrapper adds a pending row after the wrapped items and calls
 * cacheInBackground on a thread other than the main one once that row is shown. Because
 * cacheInBackground returns false, the test also expects appendCachedData to add the new rows and
 * the pending row to disappear.
 */
package com.commonsware.cwac.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class EndlessAdapterTest {

	@Test
	public void pendingRowLoadsOffUiThreadThenDataIsAppended() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		final ArrayAdapter<String> words = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				new ArrayList<String>(Arrays.asList("a")));
		final View pending = new View(context);
		final AtomicReference<Thread> worker = new AtomicReference<Thread>();
		EndlessAdapter adapter = new EndlessAdapter(words) {
			protected boolean cacheInBackground() {
				worker.set(Thread.currentThread());
				// Returning false means there is no further page, so after this load the adapter
				// should show no pending row.
				return false;
			}

			protected void appendCachedData() {
				words.add("b");
				words.add("c");
			}

			protected View getPendingView(ViewGroup parent) {
				return pending;
			}
		};

		// The wrapped row, then the pending row at the end.
		assertEquals(2, adapter.getCount());
		assertSame(pending, adapter.getView(1, null, new FrameLayout(context)));

		// getView only starts the load, so the test first waits until the background call has
		// begun. join then limits the wait for it to finish to five seconds.
		while (worker.get() == null)
			Thread.sleep(10);
		worker.get().join(5000);
		// Runs the work the load posted to the main looper. The count is checked only after this
		// step.
		shadowOf(Looper.getMainLooper()).idle();

		// Loaded off the UI thread; the page is appended and, with no more to come, the pending row is gone.
		assertNotSame(Looper.getMainLooper().getThread(), worker.get());
		// One original row plus two appended rows, with the pending row gone, gives 1 + 2 = 3.
		assertEquals(3, adapter.getCount());
		assertEquals("c", adapter.getItem(2));
	}
}
