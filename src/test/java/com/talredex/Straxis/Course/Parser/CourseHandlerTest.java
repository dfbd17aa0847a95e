/*
 * Parses one fixed course feed with CourseHandler through the Feeds helper and checks the Folder
 * tree it builds. The feed puts ITEM entries at the top level, inside a LEVEL1 block and inside a
 * LEVEL2 block nested in it, so the tests fix which folder each course lands in. They also check
 * the folder style flag, the order of section fields, and that the whole tree survives a trip
 * through a Parcel.
 */
package com.talredex.Straxis.Course.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.talredex.Straxis.Course.Model.Course;
import com.talredex.Straxis.Course.Model.Folder;
import com.talredex.Straxis.Course.Model.Section;
import com.talredex.jvmhost.Feeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseHandlerTest {
	/**
	 * "Top" comes before the LEVEL1 block and "Last" after it, and "Art 102" follows the closing
	 * LEVEL2. Both spots show whether closing a level hands later items back to the enclosing
	 * folder. The first ITEM has one section made of three FIELD children and one made of plain
	 * text.
	 */
	private static final String FEED = "<FOLDER style=\"full\">"
			+ "<ITEM><ID>1</ID><NAME>Top</NAME><SUBTEXT>sub</SUBTEXT>"
			+ "<SECTION name=\"Meets\" id=\"s1\"><FIELD name=\"Time\">MWF 9</FIELD><FIELD name=\"Room\">101</FIELD><FIELD name=\"Bldg\">Hale</FIELD></SECTION>"
			+ "<SECTION name=\"About\" id=\"s2\">Intro text</SECTION></ITEM>"
			+ "<LEVEL1 name=\"Arts\" iservguid=\"a1\"><ITEM><NAME>Art 101</NAME></ITEM>"
			+ "<LEVEL2 name=\"Music\" iservguid=\"m1\"><ITEM><NAME>Music 101</NAME></ITEM></LEVEL2>"
			+ "<ITEM><NAME>Art 102</NAME></ITEM></LEVEL1>"
			+ "<ITEM><NAME>Last</NAME></ITEM></FOLDER>";

	/**
	 * Feeds.parse runs the handler over the string and returns it, and getFolder then gives the
	 * root FOLDER.
	 */
	private Folder parse(String xml) throws Exception {
		return Feeds.parse(new CourseHandler(), xml).getFolder();
	}

	@Test
	public void itemsGoIntoTheFolderOpenAtTheirLevel() throws Exception {
		Folder root = parse(FEED);
		assertFalse(root.isPartial());
		// Both top-level items reach the root even though a LEVEL1 block sits between them.
		assertEquals("Top,Last", root.getCourses().get(0).getName() + "," + root.getCourses().get(1).getName());
		Folder arts = root.getSubfolders().get(0);
		assertEquals("Arts|a1", arts.getName() + "|" + arts.getId());
		// "Art 102" lands in Arts, not Music, so ending LEVEL2 restores Arts as the open folder.
		assertEquals("Art 101,Art 102", arts.getCourses().get(0).getName() + "," + arts.getCourses().get(1).getName());
		Folder music = arts.getSubfolders().get(0);
		assertEquals(1, music.getCourseCount());
		assertEquals("Music 101", music.getCourses().get(0).getName());
		// A style of "Partial" marks the folder partial, while "full" above does not.
		assertTrue(parse("<FOLDER style=\"Partial\"></FOLDER>").isPartial());
	}

	@Test
	public void sectionKeepsFieldsInFeedOrderAndItsText() throws Exception {
		Course top = parse(FEED).getCourses().get(0);
		assertEquals(2, top.getSectionCount());
		Section meets = top.getSections().get(0);
		assertEquals("Meets", meets.getTitle());
		// The key order must match feed order, so the map keeps insertion order; a sorted map
		// would print [Bldg, Room, Time].
		assertEquals("[Time, Room, Bldg]", meets.getValues().keySet().toString());
		assertEquals("101", meets.getValues().get("Room"));
		assertEquals("Intro text", top.getSections().get(1).getContent());
		// A section with text and no FIELD children keeps the text as content and an empty values
		// map.
		assertTrue(top.getSections().get(1).getValues().isEmpty());
	}

	@Test
	public void folderTreeComesBackFromItsParcel() throws Exception {
		Parcel parcel = Parcel.obtain();
		parse(FEED).writeToParcel(parcel, 0);
		// The parcel must be rewound to position 0 before reading, or createFromParcel would start
		// at the end of the written data.
		parcel.setDataPosition(0);
		Folder copy = Folder.CREATOR.createFromParcel(parcel);
		Section meets = copy.getCourses().get(0).getSections().get(0);
		// Field order must survive the parcel as well as the parse.
		assertEquals("[Time, Room, Bldg]", meets.getValues().keySet().toString());
		assertEquals("Intro text", copy.getCourses().get(0).getSections().get(1).getContent());
		assertEquals("Music 101", copy.getSubfolders().get(0).getSubfolders().get(0).getCourses().get(0).getName());
	}
}
