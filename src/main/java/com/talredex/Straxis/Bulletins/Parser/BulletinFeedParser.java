/*
 * Parses a streamed JSON bulletin feed into a BulletinsData result and also writes each item's
 * description and guid as a row in the "news_item" table. readJsonStream positions the reader on
 * the "Items" array, readNewsItemArray reads one object per entry through readNewsItem, and
 * readNewsItem stores each item's row through writeToDB before moving on. Category names from
 * every item are gathered in a set that lives on the instance, so the result's category list holds
 * every distinct category this parser has seen. The finished result is read afterwards through
 * getData.
 */
package com.talredex.Straxis.Bulletins.Parser;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.talredex.Straxis.Bulletins.Model.BulletinsData;
import com.talredex.Straxis.Common.Parser.BaseJSONReader;
import com.talredex.Straxis.NewsFeedParser.Model.NewsItem;
import com.talredex.Straxis.Utils.DatabaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BulletinFeedParser extends BaseJSONReader<BulletinsData> {

	private BulletinsData data;
	/**
	 * Never cleared, so calling readJsonStream again on the same instance adds to the categories
	 * of earlier parses.
	 */
	private Set<String> categories = new HashSet<String>(); 
	private static final String TAG = "BulletinFeedParser";
	private DatabaseHelper dbHelper;

	public BulletinFeedParser(Context context) {
		this.data = new BulletinsData();
		dbHelper = new DatabaseHelper(context);
		
	}

	@Override
	public void readJsonStream(InputStream inputStream) throws Exception {
		JsonReader reader = new JsonReader(new InputStreamReader(inputStream));
		reader.setLenient(true);
		// When no "Items" array is found, no news items are set, but the category list below is
		// still set.
		if (findArray(reader, "Items")) {
			data.getItem().setNewsItems(readNewsItemArray(reader));
				
		}
		// Copying from a HashSet gives no particular order, so categories do not keep feed order.
		List<String> categoryList = new ArrayList<String>(categories);
		data.getItem().setCategories(categoryList);
		reader.close();
	}
	private List<NewsItem> readNewsItemArray(JsonReader reader) throws IOException {
		List<NewsItem> newsItems = new ArrayList<NewsItem>();
		reader.beginArray();
		JsonToken token = reader.peek();
		// Each readNewsItem call consumes one whole object, so peeking for END_ARRAY is enough to
		// stop the loop.
		while(token != JsonToken.END_ARRAY) {
			newsItems.add(readNewsItem(reader));
			token = reader.peek();
		}
		
		return newsItems;
		}
	private NewsItem readNewsItem(JsonReader reader) throws IOException {
		String name;
		NewsItem newsItem = new NewsItem();
		String description = null;
		String guid = null; 
		
		reader.beginObject();
		// A writable database is opened for each item and closed in the finally block, even when
		// reading the object throws.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
		JsonToken token = reader.peek();
		while(token!=JsonToken.END_OBJECT){
			name = reader.nextName();
			// Null values are skipped, because calling nextString on a JSON null would throw.
			if (reader.peek() != JsonToken.NULL) {
				if (name.equals("title")) {
					newsItem.setTitle(reader.nextString());
				}
			
				else if (name.equals("pubdate")) {
					newsItem.setPubDate(reader.nextString());
				}
				else if (name.equals("description")) {
					// Square brackets become angle brackets, so "[b]x[/b]" becomes "<b>x</b>"
					// before trimming.
					description = reader.nextString().replace("[", "<").replace("]", ">").trim();
					// Shorten to 200 characters; shorter descriptions are kept whole
					try {
						newsItem.setDescription(description.substring(0, 200));
					} catch (Exception e) {
						newsItem.setDescription(description);
					}
				}
				else if (name.equals("category")) {
					String category = reader.nextString();
					
					categories.add(category);
					newsItem.setCategory(category);
				}
				
				else if (name.equals("iservguid")) {
					guid = reader.nextString();
					newsItem.setiservGUID(guid);
				}
				else
					reader.skipValue();
			}
			else
				reader.skipValue();
			token = reader.peek();
		}
		// The row gets the full description, not the 200-character version, and is inserted even
		// when description or guid is missing, leaving that column null.
		writeToDB(db, description, guid);
		} finally {
			db.close();
		}
		reader.endObject();
		
		return newsItem;
	}
	
	private void writeToDB(SQLiteDatabase db, String description, String guid) {
		Log.d("Writing to DB", "Writing");
		try {
			
			ContentValues categoryData = new ContentValues();
			categoryData.put("description", description);
			categoryData.put("guid", guid);
			// Failures are caught here and never reach the caller, so parsing goes on even if a
			// row is not written.
			db.insert("news_item", null, categoryData);
			
		}
		catch (Exception ex) {
		}
	}
	private void clearDB() {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Deletes every row of the "event_category" table, because the where clause is null.
			db.delete("event_category", null, null);
			db.close();
		}
		catch (Exception e) {
			Log.e(TAG, "Exception at clearDB");
		}
	}

	@Override
	public BulletinsData getData() {
		return data;
	}
	

}
