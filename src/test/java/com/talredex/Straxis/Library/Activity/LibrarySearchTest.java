/*
 * Exercises catalogue search from the landing screen through the results list to a book's details.
 * A query under three characters gets a toast, and results load into a ListView whose last row is
 * a spacer. A reused row resets its status colour, and a book opened with lookup enabled gains
 * holdings rows from a second request, one of them a link to URLWebView. A second test parses one
 * Record with SearchFeedParser and opens LibraryBookDetails directly to check how a detail with no
 * address is shown.
 */
package com.talredex.Straxis.Library.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.Library.Model.Record;
import com.talredex.Straxis.Library.Parser.SearchFeedParser;
import com.talredex.Straxis.R;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.jvmhost.App;
import com.talredex.jvmhost.Feeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibrarySearchTest {

	private static String titles(ListView list) {
		ListAdapter results = list.getAdapter();
		StringBuilder out = new StringBuilder();
		// The bound stops one short of the count to skip the spacer. A list holding only the
		// spacer, or no rows at all, yields "".
		for (int i = 0; i < results.getCount() - 1; i++) // the last row is the spacer
			out.append(((Record) results.getItem(i)).getBookTitle()).append(';');
		return out.toString();
	}

	@Test
	public void searchTheCatalogueAndOpenABookWithItsLookedUpDetails() throws Exception {
		LibraryLanding landing = LibraryLandingTest.openLibrary();
		EditText search = (EditText) landing.findViewById(R.id.library_landing_searchtext);
		search.setText("ca");
		landing.findViewById(R.id.library_landing_searchicon).performClick();
		// Two characters fall below the three-character minimum, so a toast appears and nothing is
		// started.
		assertEquals("Please enter 3 or more characters to search", ShadowToast.getTextOfLatestToast());
		assertNull(App.nextStarted());

		search.setText("bayou birds");
		landing.findViewById(R.id.library_landing_searchicon).performClick();
		LibrarySearchResults results = (LibrarySearchResults) App.followNext();
		ListView list = (ListView) results.findViewById(R.id.library_searchresults_main_list);
		// The adapter is set only once the results feed has arrived.
		assertTrue(App.waitFor(() -> list.getAdapter() != null));
		assertEquals("Bayou Birds;", titles(list));

		EditText again = (EditText) results.findViewById(R.id.library_searchresults_main_searchtext);
		again.setText("cajun");
		results.findViewById(R.id.library_searchresults_main_searchicon).performClick();
		// The search is repeated from the results screen into the same ListView, so titles is
		// polled until the new records replace the old.
		assertTrue(App.waitFor(() -> titles(list).equals("Cajun Country;Creole Cooking;"))); // by title and by subject
		// Row 0 must show the solid_dark_green colour. Redrawing position 1 into that same view
		// then checks that a recycled row loses the green as well as its text.
		int green = results.getResources().getColor(R.color.solid_dark_green);
		View row = list.getAdapter().getView(0, null, list); // Available
		TextView status = (TextView) row.findViewById(R.id.library_searchresults_row_bookStatus);
		assertEquals(green, status.getCurrentTextColor());
		list.getAdapter().getView(1, row, list); // the same row recycled for a book checked out
		assertEquals("Checked out", status.getText().toString());
		assertNotEquals(green, status.getCurrentTextColor());
		// The click starts details for the first record. nextStarted only returns the intent, so
		// the activity is built from it by hand.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent book = App.nextStarted();
		// With isLookUpEnabled, details fetches the holdings separately, which is why the table is
		// awaited before reading it.
		assertTrue(book.getBooleanExtra("isLookUpEnabled", false));
		LibraryBookDetails details = (LibraryBookDetails) org.robolectric.Robolectric.buildActivity(LibraryBookDetails.class, book)
				.setup().get();
		assertEquals("Cajun Country", ((TextView) details.findViewById(R.id.library_bookdetails_main_bookTitle)).getText().toString());
		assertTrue(App.waitFor(() -> details.findViewById(R.id.library_bookdetails_block_tablelayout) != null));
		ViewGroup rows = (ViewGroup) details.findViewById(R.id.library_bookdetails_block_tablelayout);
		assertEquals(2, rows.getChildCount()); // the lookup's holdings, found by call number
		assertEquals("Location 3rd floor", ((TextView) rows.getChildAt(0).findViewById(R.id.library_bookdetails_row_dayCell)).getText()
				+ " " + ((TextView) rows.getChildAt(0).findViewById(R.id.library_bookdetails_row_timeCell)).getText());
		TextView online = (TextView) rows.getChildAt(1).findViewById(R.id.library_bookdetails_row_timeCell);
		((Spanned) online.getText()).getSpans(0, online.length(), ClickableSpan.class)[0].onClick(online);
		Intent page = App.nextStarted();
		assertEquals(URLWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("http://catalog.example.edu/b1", page.getStringExtra("Link"));

		// a search that finds nothing leaves the rows on screen their own records
		again.setText("zydeco");
		results.findViewById(R.id.library_searchresults_main_searchicon).performClick();
		// The toast is awaited first, so any late list update would already have shown before
		// titles is read again.
		assertTrue(App.waitFor(() -> "No Results Found".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("Cajun Country;Creole Cooking;", titles(list));
	}

	@Test
	public void aDetailNamingAUrlWithoutAnAddressShowsAsItsText() throws Exception {
		// Feeds.parse returns the parser, so getData().get(0) is the one parsed record. Its Online
		// detail holds plain words instead of an address.
		Record record = Feeds.parse(new SearchFeedParser(), "<CATALOGUE><RECORD><BOOKID>b9</BOOKID><TITLE>Swamp Songs</TITLE>"
				+ "<STATUS>Available</STATUS><DETAIL><NAME>Online</NAME><VALUE>URL given at the desk</VALUE></DETAIL></RECORD></CATALOGUE>")
				.getData().get(0);
		// The record goes in as the "record" extra with no isLookUpEnabled flag, so the detail
		// rows come only from the record itself.
		Intent book = new Intent(RuntimeEnvironment.getApplication(), LibraryBookDetails.class).putExtra("record", record);
		LibraryBookDetails details = Robolectric.buildActivity(LibraryBookDetails.class, book).setup().get();
		ViewGroup rows = (ViewGroup) details.findViewById(R.id.library_bookdetails_block_tablelayout);
		// A value that is not an address is shown unchanged as the row's text.
		assertEquals("URL given at the desk", ((TextView) rows.getChildAt(0).findViewById(R.id.library_bookdetails_row_timeCell)).getText().toString());
	}
}
