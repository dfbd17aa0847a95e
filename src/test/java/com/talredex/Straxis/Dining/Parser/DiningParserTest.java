/*
 * Parses one fixed dining feed with DiningParser into the Dining model, where places hold day
 * folders, day folders hold meal folders, and folders hold items. The tests pin the nesting, the
 * sort attribute, the has-subfolder and has-items flags, and which folder an item goes to when it
 * follows a closed inner folder. They also check that the model comes back intact from a Parcel.
 */
package com.talredex.Straxis.Dining.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.talredex.Straxis.Dining.Model.Dining;
import com.talredex.jvmhost.Feeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiningParserTest {
	/**
	 * An item template: %s sets the name and every other field is fixed.
	 */
	private static final String ITEM = "<item><iservguid>g</iservguid><cost>3.50</cost><name>%s</name>"
			+ "<description>d</description><category>c</category></item>";
	/**
	 * Monday has sort 2 and still comes before Tuesday with sort 1. "Day special" follows the
	 * closing folder2, and the "Cafe" place is empty.
	 */
	private static final String FEED = "<dining><places><place iservguid=\"p1\" name=\"Hall\">"
			+ "<folder1 name=\"Monday\" sort=\"2\" link=\"\" iservguid=\"f1\">"
			+ "<folder2 name=\"Lunch\" sort=\"1\" link=\"\" iservguid=\"f2\">" + String.format(ITEM, "Soup") + String.format(ITEM, "Salad") + "</folder2>"
			+ String.format(ITEM, "Day special")
			+ "</folder1><folder1 name=\"Tuesday\" sort=\"1\" link=\"\" iservguid=\"f3\"></folder1>"
			+ "</place><place iservguid=\"p2\" name=\"Cafe\"></place></places></dining>";

	private Dining parse() throws Exception {
		return Feeds.parse(new DiningParser(), FEED).getDiningData();
	}

	@Test
	public void placesHoldDaysThatHoldMealsThatHoldItems() throws Exception {
		Dining dining = parse();
		assertEquals(2, dining.getPlaces().size());
		// Monday is at index 0 despite its higher sort value, so folders keep feed order rather
		// than being sorted.
		Dining.Folder monday = dining.getPlaces().get(0).getFolders().get(0);
		// A folder's toString gives its name, which is what a spinner shows.
		assertEquals("Monday", monday.toString());
		assertEquals(2, monday.getFolderSort());
		assertTrue(monday.isHasSubFolder());
		Dining.Folder lunch = monday.getSubfolders().get(0);
		assertEquals("Lunch", lunch.getFolderName());
		assertTrue(lunch.isHasItems());
		assertEquals("Soup,Salad", lunch.getItems().get(0).getName() + "," + lunch.getItems().get(1).getName());
		// Tuesday has no child folders, so its flag is false.
		assertFalse(dining.getPlaces().get(0).getFolders().get(1).isHasSubFolder());
	}

	@Test
	public void itemAfterAnInnerFolderGoesToTheEnclosingFolder() throws Exception {
		Dining.Folder monday = parse().getPlaces().get(0).getFolders().get(0);
		// The item after the closed Lunch folder goes to Monday, and Lunch keeps only its own two
		// items.
		assertEquals(1, monday.getItems().size());
		assertEquals("Day special", monday.getItems().get(0).getName());
		assertEquals(2, monday.getSubfolders().get(0).getItems().size());
	}

	@Test
	public void cachedModelComesBackFromItsParcel() throws Exception {
		Parcel parcel = Parcel.obtain();
		parse().writeToParcel(parcel, 0);
		// Rewinds before reading so createFromParcel starts at the first written byte.
		parcel.setDataPosition(0);
		Dining copy = Dining.CREATOR.createFromParcel(parcel);
		Dining.Folder monday = copy.getPlaces().get(0).getFolders().get(0);
		assertEquals("Monday|2", monday.getFolderName() + "|" + monday.getFolderSort());
		// The flags are written to the parcel too, not only the lists.
		assertTrue(monday.isHasSubFolder() && monday.getSubfolders().get(0).isHasItems());
		assertEquals("Salad", monday.getSubfolders().get(0).getItems().get(1).getName());
		assertEquals("Tuesday", copy.getPlaces().get(0).getFolders().get(1).getFolderName());
	}
}
