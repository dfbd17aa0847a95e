package com.talredex.Straxis.Course.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.R;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;
import com.talredex.jvmhost.Viewers;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CourseListTest {

	/** The module's tile screen, with its folder listed. */
	public static <T extends Activity> T open(Class<T> screen, int module, int rows) throws Exception {
		CampusStandIn.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent tile = ActivityPicker.pickActivity(app, module, 9999, null, null, null);
		assertEquals(screen.getName(), tile.getComponent().getClassName());
		T list = Robolectric.buildActivity(screen, tile).setup().get();
		// The list is filled asynchronously, so the wait checks both that the adapter exists and
		// that the row count matches. This avoids reading a partly filled list.
		assertTrue(App.waitFor(() -> list(list).getAdapter() != null && list(list).getAdapter().getCount() == rows));
		return list;
	}

	public static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.common_baseretreivelistactivity_list);
	}

	public static String label(Activity screen, int row) {
		View v = list(screen).getAdapter().getView(row, null, list(screen));
		return ((TextView) v.findViewById(R.id.courses_references_label)).getText().toString();
	}

	/** Taps a row as the list does, and returns what it started. */
	public static Intent tap(Activity screen, int row) {
		ListView list = list(screen);
		// The row index is passed as both position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return App.nextStarted();
	}

	@Test
	public void itemsOpenByTheirKindFoldersOpenInPlaceAndCoursesShowTheirSections() throws Exception {
		CourseList courses = open(CourseList.class, 11, 6); // five items, then one folder
		assertEquals("Registration|Computer Science", label(courses, 0) + "|" + label(courses, 5));

		// Window focus is delivered after setup, as a real launch would do, before the title and
		// description are read.
		ContentDetails content = Robolectric.buildActivity(ContentDetails.class, tap(courses, 0)).setup().windowFocusChanged(true).get();
		assertEquals("Registration", ((TextView) content.findViewById(R.id.content_details_title)).getText().toString());
		assertEquals("Registration opens April 1.", ((TextView) content.findViewById(R.id.content_details_desc)).getText().toString().trim());
		Intent page = tap(courses, 1);
		assertEquals(URLWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("http://localhost:8089/feeds/v1/catalogue.html", page.getStringExtra("Link"));
		Intent video = tap(courses, 3);
		// A video row opens the media URL with ACTION_VIEW instead of an in-app screen.
		assertEquals(Intent.ACTION_VIEW + " http://localhost:8089/feeds/v1/lecture.mp4", video.getAction() + " " + video.getData());
		assertNull(tap(courses, 4)); // nothing to open

		Viewers.installPdfViewer();
		// After the viewer is installed, tapping the PDF row starts nothing at once; the file is
		// fetched first.
		assertNull(tap(courses, 2));
		// A one-element array lets the lambda store the started intent, since a captured local
		// must be effectively final.
		Intent[] pdf = { null };
		assertTrue(App.waitFor(() -> (pdf[0] = App.nextStarted()) != null));
		assertEquals("application/pdf", pdf[0].getType());
		// The opened file starts with the %PDF signature, so it was saved as a PDF and not as an
		// error page.
		assertTrue(Files.readString(new File(pdf[0].getData().getPath()).toPath()).startsWith("%PDF"));

		// A folder row opens another CourseList for its contents instead of a details screen.
		CourseList folder = Robolectric.buildActivity(CourseList.class, tap(courses, 5)).setup().get();
		assertEquals("CMPS 150|Graduate", label(folder, 0) + "|" + label(folder, 1));
		CourseDetails details = Robolectric.buildActivity(CourseDetails.class, tap(folder, 0)).setup().get();
		assertEquals("CMPS 150", ((TextView) details.findViewById(R.id.courses_main_topheading)).getText().toString());
		assertEquals("Intro to programming", ((TextView) details.findViewById(R.id.courses_main_subtext)).getText().toString());
		ViewGroup sections = (ViewGroup) details.findViewById(R.id.courses_main_detailarea);
		// The first section is a table; row 1 holds the room key and its value.
		ViewGroup table = (ViewGroup) sections.getChildAt(0).findViewById(R.id.courses_sectiontable_tablelayout);
		assertEquals("Room Pelican 112", ((TextView) table.getChildAt(1).findViewById(R.id.courses_sectiondetail_sectionkey)).getText()
				+ " " + ((TextView) table.getChildAt(1).findViewById(R.id.courses_sectiondetail_sectionvalue)).getText());
		// The second section is a plain text section, not a table.
		assertEquals("MATH 105", ((TextView) sections.getChildAt(1).findViewById(R.id.courses_sectiontext_sectiontext)).getText().toString());
	}
}
