/*
 * Exercises FaithBible. The book spinner mixes testament group headers with Bible.Book entries,
 * choosing a book fills the chapter spinner, and the submit image opens the chosen chapter in
 * URLWebView. The second test reaches the screen from a landing whose quote has no styled part and
 * checks that it still shows as text. Spinner selections go through select, or explicit looper
 * idling, so their callbacks run before the next assertion.
 */
package com.talredex.Straxis.FaithService.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.FaithService.Model.Bible;
import com.talredex.Straxis.R;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.CampusStandIn;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaithBibleTest {

	/**
	 * The selection listener runs from the main looper, so idling it for 100 ms lets the dependent
	 * spinner be filled before the caller checks it.
	 */
	private static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void booksAreGroupedUnderHeadersAndTheChosenChapterOpensInTheWebScreen() throws Exception {
		FaithBible bible = (FaithBible) FaithServiceLandingTest.openRow("The Bible");
		// One flipper child per quote handed over by the landing.
		assertEquals(2, ((ViewFlipper) bible.findViewById(R.id.faithservice_quote_quoteflipper)).getChildCount());
		Spinner books = (Spinner) bible.findViewById(R.id.faithservice_biblepicker_bookSpinner);
		Spinner chapters = (Spinner) bible.findViewById(R.id.faithservice_biblepicker_chapterSpinner);
		assertTrue(App.waitFor(() -> books.getAdapter() != null));
		SpinnerAdapter adapter = books.getAdapter();
		// Testament : group headers, each followed by its books; headers can't be chosen.
		assertEquals(7, adapter.getCount());
		assertEquals("Old Testament : Pentateuch", adapter.getItem(0));
		assertEquals("Old Testament : Wisdom Books", adapter.getItem(2));
		assertEquals("Psalms", ((Bible.Book) adapter.getItem(3)).getTitle());
		assertEquals("New Testament : Gospels", adapter.getItem(4));
		assertEquals("John", ((Bible.Book) adapter.getItem(6)).getTitle());
		// A header position's drop-down view uses the header layout, found through its header text
		// view.
		assertEquals("New Testament : Gospels", ((TextView) adapter.getDropDownView(4, null, books).findViewById(R.id.faithservice_listheader_header)).getText().toString());
		// isEnabled returning false keeps a header from being picked in the drop-down.
		assertTrue(!((android.widget.BaseAdapter) adapter).isEnabled(4));

		// The first book is chosen on load; choosing another lists its chapters.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Position 1, the first book after the opening header, is selected on load, and its two
		// chapters fill the chapter spinner.
		assertEquals(1, books.getSelectedItemPosition());
		assertEquals(2, chapters.getAdapter().getCount());
		select(books, 5);
		// Selecting position 5 reloads the chapter spinner with that book's chapters; index 1 is
		// titled Chapter 5.
		assertEquals("Chapter 5", ((Bible.Chapter) chapters.getAdapter().getItem(1)).getTitle());
		select(chapters, 1);
		bible.findViewById(R.id.faithservice_biblepicker_submitImage).performClick();
		Intent chapter = App.nextStarted();
		assertEquals(URLWebView.class.getName(), chapter.getComponent().getClassName());
		// The chosen book and chapter end up in the Url extra of the URLWebView intent.
		assertEquals("http://localhost:8089/feeds/v1/bibleChapter_matthew_5.html", chapter.getStringExtra("Url"));
	}

	@Test
	public void aQuoteWithNoBoldOrItalicPartStillOpensTheBible() throws Exception {
		CampusStandIn.start();
		// A ministry tile whose submodule config (3599) holds one plain quote and the Bible row.
		Intent tile = ActivityPicker.pickActivity(RuntimeEnvironment.getApplication(), 35, 9999, null, "Campus Ministry", "3599");
		FaithServiceLanding landing = Robolectric.buildActivity(FaithServiceLanding.class, tile).setup().get();
		// rows returns null until the landing has built its row container, so polling it waits for
		// the config to load.
		assertTrue(App.waitFor(() -> FaithServiceLandingTest.rows(landing) != null));
		// Quotes make no row, so row 0 here is the Bible row.
		FaithServiceLandingTest.rows(landing).getChildAt(0).performClick();
		FaithBible bible = (FaithBible) App.followNext();
		ViewFlipper quotes = (ViewFlipper) bible.findViewById(R.id.faithservice_quote_quoteflipper);
		// With no bold or italic part, the quote is shown as its plain text followed by one space.
		assertEquals("Pray without ceasing. ", ((TextView) quotes.getChildAt(0)).getText().toString());
	}
}
