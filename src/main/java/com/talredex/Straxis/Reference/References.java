package com.talredex.Straxis.Reference;

import com.talredex.Straxis.Course.Activity.CourseList;
import com.talredex.Straxis.R;

/**
 * The references module: a CourseList on the reference feed, with the references header.
 */
public class References extends CourseList {
	public References() {
		feedResource = R.string.referenceFeed;
		headerResource = R.string.referencesheading;
	}
}
