/*
 * Opens the Handbook screen through CourseListTest's helpers. It checks that a folder row starts
 * another HandBook showing that folder's entries. An entry row opens HandBookDetails with the
 * entry's title and a table of keys and values.
 */
package com.talredex.Straxis.HandBook.Activity;

import static com.talredex.Straxis.Course.Activity.CourseListTest.label;
import static com.talredex.Straxis.Course.Activity.CourseListTest.open;
import static com.talredex.Straxis.Course.Activity.CourseListTest.tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talredex.Straxis.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandBookTest {

	@Test
	public void handbookEntriesOpenInHandbookDetailsAndFoldersInTheHandbook() throws Exception {
		// The values 55 and 2 go to CourseListTest.open as given, and the root list shows Academic
		// Honesty and Campus Life.
		HandBook handbook = open(HandBook.class, 55, 2);
		assertEquals("Handbook", ((TextView) handbook.findViewById(R.id.common_topbar_title)).getText().toString());
		assertEquals("Academic Honesty|Campus Life", label(handbook, 0) + "|" + label(handbook, 1));

		// Row 1, Campus Life, is a folder, so it starts HandBook again rather than the details
		// screen.
		Intent folder = tap(handbook, 1);
		assertEquals(HandBook.class.getName(), folder.getComponent().getClassName());
		HandBook life = Robolectric.buildActivity(HandBook.class, folder).setup().get();
		assertEquals("Quiet Hours", label(life, 0));

		// Row 0 is an entry, and it opens HandBookDetails, which keeps the Handbook top bar title.
		HandBookDetails entry = Robolectric.buildActivity(HandBookDetails.class, tap(handbook, 0)).setup().get();
		assertEquals("Handbook", ((TextView) entry.findViewById(R.id.common_topbar_title)).getText().toString());
		assertEquals("Academic Honesty", ((TextView) entry.findViewById(R.id.courses_main_topheading)).getText().toString());
		ViewGroup table = (ViewGroup) entry.findViewById(R.id.courses_sectiontable_tablelayout);
		// Table child 1 holds key "Second offence" and value "F", joined here with a space.
		assertEquals("Second offence F", ((TextView) table.getChildAt(1).findViewById(R.id.courses_sectiondetail_sectionkey)).getText()
				+ " " + ((TextView) table.getChildAt(1).findViewById(R.id.courses_sectiondetail_sectionvalue)).getText());
	}
}
