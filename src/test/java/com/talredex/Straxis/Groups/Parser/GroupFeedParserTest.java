/*
 * Feeds XML strings through GroupFeedParser via Feeds.parse. The tests check how group and member
 * elements fill Group objects and the separate members list, and that a reused parser clears its
 * lists on each parse.
 */
package com.talredex.Straxis.Groups.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talredex.Straxis.Groups.Model.Group;
import com.talredex.jvmhost.Feeds;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupFeedParserTest {

	@Test
	public void membersInsideAGroupBelongToItAndNamesAreNotMixedUp() throws Exception {
		List<Group> groups = Feeds.parse(new GroupFeedParser(), "<groups>"
				+ "<group><id>12</id><name> Chess Club </name><description>Weekly games</description><image>http://x/g.png</image>"
				+ "<member><name>Ann</name><image>http://x/a.png</image></member><member><name>Bo</name><image></image></member></group>"
				+ "<group><id>13</id><name>Choir</name></group></groups>").getData();
		assertEquals(2, groups.size());
		Group chess = groups.get(0);
		// The name " Chess Club " comes back trimmed, and the group's image is kept apart from its
		// members' images.
		assertEquals("12|Chess Club|Weekly games|http://x/g.png",
				chess.getGroupID() + "|" + chess.getName() + "|" + chess.getDescription() + "|" + chess.getUrlToImage());
		assertEquals(2, chess.getMembers().size());
		assertEquals("Ann|http://x/a.png", chess.getMembers().get(0).getName() + "|" + chess.getMembers().get(0).getUrlToImage());
		// An empty image element gives null, not an empty string.
		assertNull(chess.getMembers().get(1).getUrlToImage());
		// A group with no member elements gets an empty list, not null.
		assertEquals("13|Choir|0", groups.get(1).getGroupID() + "|" + groups.get(1).getName() + "|" + groups.get(1).getMembers().size());
		assertNull(groups.get(1).getDescription());
	}

	@Test
	public void aMembersFeedFillsGetMembersAndEachParseStartsOver() throws Exception {
		GroupFeedParser parser = new GroupFeedParser();
		Feeds.parse(parser, "<members><member><name>Ann</name></member><member><name>Bo</name></member></members>");
		// A members root yields no groups, and members outside any group go to getMembers.
		assertEquals(0, parser.getData().size());
		assertEquals(2, parser.getMembers().size());
		assertEquals("Bo", parser.getMembers().get(1).getName());
		Feeds.parse(parser, "<members><member><name>Cy</name></member></members>");
		// The count is 1, not 3, so the second parse starts from empty lists.
		assertEquals(1, parser.getMembers().size());
	}
}
