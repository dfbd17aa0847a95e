/*
 * Walks the References module from its top level into a partial folder, using the shared open,
 * label, tap and list helpers from CourseListTest. Opening a folder row yields an intent that
 * relaunches References with the folder's id. The new screen then loads that folder's own rows
 * asynchronously, and each row routes to a screen chosen by its kind.
 */
package com.talredex.Straxis.Reference;

import static com.talredex.Straxis.Course.Activity.CourseListTest.label;
import static com.talredex.Straxis.Course.Activity.CourseListTest.list;
import static com.talredex.Straxis.Course.Activity.CourseListTest.open;
import static com.talredex.Straxis.Course.Activity.CourseListTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.talredex.Straxis.Course.Activity.ContentDetails;
import com.talredex.Straxis.Course.Activity.CourseDetails;
import com.talredex.Straxis.R;
import com.talredex.jvmhost.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReferencesTest {

	@Test
	public void aPartialFolderDownloadsItsOwnContentsForTheReferencesModule() throws Exception {
		// The top level lists two rows, and the top bar shows the module title.
		References references = open(References.class, 17, 2);
		assertEquals("References", ((TextView) references.findViewById(R.id.common_topbar_title)).getText().toString());
		assertEquals("Citation Guide|Writing", label(references, 0) + "|" + label(references, 1));

		// tap returns the intent the row click would start, so the test can check where it goes
		// before building the next screen.
		Intent folder = tap(references, 1);
		assertEquals(References.class.getName(), folder.getComponent().getClassName());
		// The folder is identified to the relaunched screen by the "iservguid" extra, here
		// "writing".
		assertEquals("writing", folder.getStringExtra("iservguid"));
		References writing = Robolectric.buildActivity(References.class, folder).setup().get();
		// The folder's contents load off the UI thread, so the test polls until the adapter exists
		// and holds exactly two rows.
		assertTrue(App.waitFor(() -> list(writing).getAdapter() != null && list(writing).getAdapter().getCount() == 2));
		assertEquals("Writing Center|Thesis Statements", label(writing, 0) + "|" + label(writing, 1));
		// Rows of different kinds in the same folder open different screens: the first opens
		// CourseDetails and the second opens ContentDetails.
		assertEquals(CourseDetails.class.getName(), tap(writing, 0).getComponent().getClassName());
		assertEquals(ContentDetails.class.getName(), tap(writing, 1).getComponent().getClassName());
	}
}
