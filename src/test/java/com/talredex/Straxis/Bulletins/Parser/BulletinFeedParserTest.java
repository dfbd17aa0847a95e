/*
 * Feeds a hand-built JSON string to BulletinFeedParser and checks the BulletinsData it yields. The
 * tests cover where the items array is found, how each item's fields are read, how descriptions
 * are rewritten and cut, which categories are kept, and whether the data survives a Parcel round
 * trip. The parse helper builds a new parser over the application context on every call, so each
 * test reads the JSON afresh. One test also opens the app database through DatabaseHelper to
 * compare the stored description with the cut one.
 */
package com.talredex.Straxis.Bulletins.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import com.talredex.Straxis.Bulletins.Model.BulletinsData;
import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;
import com.talredex.Straxis.Utils.DatabaseHelper;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BulletinFeedParserTest {

	/**
	 * Builds a 257-character description: the 3-character [b] tag, 250 x's and the 4-character
	 * [/b], long enough to go past the 200-character cut.
	 */
	private static String longText() {
		StringBuilder sb = new StringBuilder("[b]");
		for (int i = 0; i < 250; i++)
			sb.append('x');
		return sb.append("[/b]").toString();
	}

	/**
	 * Meta holds an Items key whose value is a string, ahead of the real array under Data. The
	 * tests expect the three items from Data, so a non-array Items is passed over. The first item
	 * has spaces around its description and an unknown nested extra object, and the third has a
	 * null title and no description.
	 */
	private static final String JSON = "{\"Meta\":{\"count\":3,\"Items\":\"not an array\"},\"Data\":{\"Items\":["
			+ "{\"title\":\"Closing\",\"pubdate\":\"2012-04-02\",\"description\":\" [p]Snow[/p] \",\"category\":\"Alerts\","
			+ "\"iservguid\":\"b-1\",\"extra\":{\"x\":[1,2]}},"
			+ "{\"title\":\"Long\",\"description\":\"" + longText() + "\",\"category\":\"News\",\"iservguid\":\"b-2\"},"
			+ "{\"title\":null,\"category\":\"Alerts\",\"iservguid\":\"b-3\"}]}}";

	/**
	 * readJsonStream must run before getData returns the parsed result.
	 */
	private BulletinsData parse(String json) throws Exception {
		BulletinFeedParser parser = new BulletinFeedParser(RuntimeEnvironment.getApplication());
		parser.readJsonStream(new ByteArrayInputStream(json.getBytes("UTF-8")));
		return parser.getData();
	}

	@Test
	public void itemsArrayIsFoundAnywhereAndItsFieldsRead() throws Exception {
		BulletinsData data = parse(JSON);
		assertEquals(3, data.getItem().getNewsItems().size());
		NewsItem item = data.getItem().getNewsItems().get(0);
		assertEquals("Closing", item.getTitle());
		assertEquals("2012-04-02", item.getPubDate());
		assertEquals("Alerts", item.getCategory());
		assertEquals("b-1", item.getiServGUID());
		// a null value leaves the field as it was
		assertEquals("", data.getItem().getNewsItems().get(2).getTitle());
		// A Data object with no Items still yields an empty list rather than null.
		assertTrue(parse("{\"Data\":{}}").getItem().getNewsItems().isEmpty());
	}

	@Test
	public void descriptionGetsAngleBracketsAndIsCutTo200WhileTheDatabaseKeepsItWhole() throws Exception {
		BulletinsData data = parse(JSON);
		// Square brackets become angle brackets and the outer spaces are trimmed, so " [p]Snow[/p]
		// " becomes "<p>Snow</p>".
		assertEquals("<p>Snow</p>", data.getItem().getNewsItems().get(0).getDescription());
		String cut = data.getItem().getNewsItems().get(1).getDescription();
		// The 257 characters are cut to 200, which still begin with the converted <b> tag.
		assertEquals(200, cut.length());
		assertTrue(cut.startsWith("<b>xx"));
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		// The stored row for b-2 is looked up in news_item by its guid.
		Cursor c = db.query("news_item", new String[] { "description" }, "guid=?", new String[] { "b-2" }, null, null, null);
		assertTrue(c.moveToFirst());
		// The database keeps all 257 characters with the same bracket conversion.
		assertEquals(longText().replace("[", "<").replace("]", ">"), c.getString(0));
		c.close();
		db.close();
	}

	@Test
	public void categoriesAreDistinct() throws Exception {
		BulletinsData data = parse(JSON);
		// Alerts appears twice in the feed but only once among the categories. The set comparison
		// ignores order, and the size check rules out duplicates.
		assertEquals(new HashSet<String>(Arrays.asList("Alerts", "News")), new HashSet<String>(data.getItem().getCategories()));
		assertEquals(2, data.getItem().getCategories().size());
	}

	@Test
	public void theCachedParcelKeepsItemsAndCategories() throws Exception {
		BulletinsData data = parse(JSON);
		Parcel parcel = Parcel.obtain();
		data.writeToParcel(parcel, 0);
		// Rewinding to position 0 is needed before reading, or CREATOR would start past the bytes
		// just written.
		parcel.setDataPosition(0);
		BulletinsData copy = BulletinsData.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		assertEquals(3, copy.getItem().getNewsItems().size());
		assertEquals("b-2", copy.getItem().getNewsItems().get(1).getiServGUID());
		// The category lists are compared with equals, so their order must survive the parcel as
		// well.
		assertEquals(data.getItem().getCategories(), copy.getItem().getCategories());
	}
}
