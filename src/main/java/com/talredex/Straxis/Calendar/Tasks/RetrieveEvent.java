package com.talredex.Straxis.Calendar.Tasks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.talredex.Straxis.Calendar.CalendarFeedRetreivedListener;
import com.talredex.Straxis.Calendar.Model.Category;
import com.talredex.Straxis.Calendar.Model.Event;
import com.talredex.Straxis.Calendar.Model.EventMetadata;
import com.talredex.Straxis.Calendar.Parser.CalendarFeedParser;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DatabaseHelper;
import com.talredex.Straxis.Utils.Utils;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Gets a module's events from the calendar feed (mid, categoryId when filtered, date=yyyyMMdd
 * for the events from that day on, and page, or q for a search) and keeps them in the SQLite event
 * cache: table event, or event_category for a category's events, and event_categories. The
 * asynchronous calls answer on the UI thread.
 */
public class RetrieveEvent {
	private static final String[] COLUMNS = { "guid", "title", "link", "description", "pubdate", "eventdate",
			"eventtime", "location", "eventtimeoverride", "categoryId" };
	private Context context;
	private String moduleId, categoryId;
	private int currentPageCount = 0;
	private boolean isShowTime = true;
	private DatabaseHelper dbHelper;
	private Handler handler = new Handler(Looper.getMainLooper());

	public RetrieveEvent(Context context, String moduleId, String categoryId) {
		this.context = context;
		this.moduleId = moduleId;
		this.categoryId = categoryId;
		dbHelper = new DatabaseHelper(context);
	}

	/**
	 * One page of the events from the given day on (the list's first page). Without a network the
	 * cached events from that day on are used. onFeedEmpty when the page has no events.
	 */
	public void retreiveEventsAsync(final Date from, final int page, final CalendarFeedRetreivedListener listener) {
		new Thread() {
			public void run() {
				try {
					CalendarFeedParser parser = download(param("date", from), new BasicNameValuePair("page", "" + page));
					currentPageCount = page;
					deliver(listener, parser.getData(), parser.getCategories());
				} catch (Exception e) {
					List<Event> cached = read(from, true);
					if (cached.isEmpty())
						fail(listener, e);
					else
						deliver(listener, cached, readCategories());
				}
			}
		}.start();
	}

	/**
	 * The events of day. count is the number the month feed gives for that day (-1 when unknown):
	 * when the cache holds that many, they are used without a download. Otherwise the pages from that
	 * day on are fetched until one reaches a later day. Without a network the cached ones are used.
	 * onFeedEmpty when the day has no events.
	 */
	public void retreiveEventsAsync(final Date day, final CalendarFeedRetreivedListener listener, final int count) {
		new Thread() {
			public void run() {
				List<Event> cached = read(day, false);
				if (count >= 0 && cached.size() == count) {
					deliver(listener, cached, readCategories());
					return;
				}
				try {
					List<Event> events = new ArrayList<Event>();
					ArrayList<Category> categories = null;
					boolean isPast = false;
					for (int page = 1; !isPast; page++) {
						CalendarFeedParser parser = download(param("date", day), new BasicNameValuePair("page", "" + page));
						if (categories == null)
							categories = parser.getCategories();
						if (parser.getData() == null)
							break;
						for (Event event : parser.getData())
							if (dayOf(event.getDate()).equals(dayOf(day)))
								events.add(event);
							else
								isPast = true;
					}
					deliver(listener, events.isEmpty() ? null : events, categories);
				} catch (Exception e) {
					if (cached.isEmpty())
						fail(listener, e);
					else
						deliver(listener, cached, readCategories());
				}
			}
		}.start();
	}

	/**
	 * Fetches one page of the events from the given day on into out, on the calling thread.
	 * Returns whether the page had events, i.e. whether a next page may have more.
	 */
	public boolean retreiveEvents(Date from, int page, List<Event> out) {
		try {
			List<Event> events = download(param("date", from), new BasicNameValuePair("page", "" + page)).getData();
			currentPageCount = page;
			if (events == null)
				return false;
			out.addAll(events);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The last page of the list fetched. */
	public int getCurrentPageCount() {
		return currentPageCount;
	}

	/** All upcoming events matching text, unpaged. */
	public void searchEvents(final String text, final CalendarFeedRetreivedListener listener) {
		new Thread() {
			public void run() {
				try {
					CalendarFeedParser parser = download(new BasicNameValuePair("q", text), param("date", new Date()));
					deliver(listener, parser.getData(), parser.getCategories());
				} catch (Exception e) {
					fail(listener, e);
				}
			}
		}.start();
	}

	private BasicNameValuePair param(String name, Date date) {
		return new BasicNameValuePair(name, new SimpleDateFormat("yyyyMMdd", Locale.US).format(date));
	}

	private static String dayOf(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}

	private CalendarFeedParser download(NameValuePair first, NameValuePair second) throws Exception {
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("mid", moduleId));
		if (categoryId != null)
			nvps.add(new BasicNameValuePair("categoryId", categoryId));
		nvps.add(first);
		if (second != null)
			nvps.add(second);
		CalendarFeedParser parser = new CalendarFeedParser();
		InputStream is = new URL(Utils.buildFeedUrl(context, R.string.calendarFeed, nvps)).openStream();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(is, parser);
		} finally {
			is.close();
		}
		isShowTime = parser.isShowTime();
		store(parser);
		return parser;
	}

	private String table() {
		return categoryId == null ? DatabaseHelper.TABLE_EVENT : DatabaseHelper.TABLE_EVENT_CATEGORY;
	}

	private synchronized void store(CalendarFeedParser parser) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			if (parser.getData() != null) {
				for (Event event : parser.getData()) {
					ContentValues values = new ContentValues();
					values.put("guid", event.getGuid());
					values.put("title", event.getTitle());
					values.put("link", event.getUrl());
					values.put("description", event.getDescription());
					values.put("pubdate", event.getPubDate());
					values.put("eventdate", dayOf(event.getDate()));
					values.put("eventtime", event.getEventTime());
					values.put("location", event.getLocation());
					values.put("eventtimeoverride", event.getEventTimeOverride());
					values.put("categoryId", categoryId == null ? event.getCategoryId() : categoryId);
					values.put("mid", moduleId);
					db.replace(table(), null, values);
				}
			}
			for (Category category : parser.getCategories()) {
				ContentValues values = new ContentValues();
				values.put("categoryId", category.getId());
				values.put("categoryName", category.getName());
				values.put("mid", moduleId);
				db.replace(DatabaseHelper.TABLE_EVENT_CATEGORIES, null, values);
			}
		} finally {
			db.close();
		}
	}

	/** The cached events of day, or with onward those from day on. */
	private synchronized List<Event> read(Date day, boolean onward) {
		List<Event> events = new ArrayList<Event>();
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String selection = "mid=? AND eventdate" + (onward ? ">=" : "=") + "?" + (categoryId == null ? "" : " AND categoryId=?");
			String[] args = categoryId == null ? new String[] { moduleId, dayOf(day) }
					: new String[] { moduleId, dayOf(day), categoryId };
			Cursor c = db.query(table(), COLUMNS, selection, args, null, null, "eventdate, eventtime");
			while (c.moveToNext()) {
				Event event = new Event();
				event.setGuid(c.getString(0));
				event.setTitle(c.getString(1));
				event.setUrl(c.getString(2));
				event.setDescription(c.getString(3));
				event.setPubDate(c.getString(4));
				event.setDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(c.getString(5)));
				event.setEventTime(c.getString(6));
				event.setLocation(c.getString(7));
				event.setEventTimeOverride(c.getString(8) == null ? "" : c.getString(8));
				event.setCategoryId(c.getString(9));
				events.add(event);
			}
			c.close();
			db.close();
		} catch (Exception e) {
			events.clear();
		}
		return events;
	}

	private synchronized ArrayList<Category> readCategories() {
		ArrayList<Category> categories = new ArrayList<Category>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query(DatabaseHelper.TABLE_EVENT_CATEGORIES, new String[] { "categoryId", "categoryName" },
				"mid=?", new String[] { moduleId }, null, null, null);
		while (c.moveToNext())
			categories.add(new Category(c.getString(0), c.getString(1)));
		c.close();
		db.close();
		return categories;
	}

	/** events null means the feed had none. */
	private void deliver(final CalendarFeedRetreivedListener listener, final List<Event> events,
			final ArrayList<Category> categories) {
		final EventMetadata metadata = new EventMetadata(isShowTime);
		handler.post(new Runnable() {
			public void run() {
				if (events == null)
					listener.onFeedEmpty();
				else
					listener.onDataRetreived(metadata, events, categories);
			}
		});
	}

	private void fail(final CalendarFeedRetreivedListener listener, final Exception e) {
		handler.post(new Runnable() {
			public void run() {
				listener.onError(e.toString());
			}
		});
	}
}
