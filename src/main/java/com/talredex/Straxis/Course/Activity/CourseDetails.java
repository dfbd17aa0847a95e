/*
 * Builds a course screen from the Course passed in the launching intent under the key "course".
 * onCreate fills the heading and subtext, then inflates one view per section, in list order, and
 * appends it to the detail area. Each section's view is chosen by whether its values map is empty.
 * The back button finishes the activity, and the forward button does nothing.
 */
package com.talredex.Straxis.Course.Activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.Course.Model.Course;
import com.talredex.Straxis.Course.Model.Section;
import com.talredex.Straxis.R;

import java.util.Map;

/**
 * Shows one course: its name, its subtext and each section, as a key/value table when the
 * section has FIELDs, otherwise as a text block.
 */
public class CourseDetails extends BaseFrameActivity {
	/**
	 * A subclass can assign a different string resource here before onCreate passes it to
	 * setActivityTitle.
	 */
	protected int headerResource = R.string.course;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.course_coursedetails_main);
		setActivityTitle(headerResource);

		// The launching intent must carry a Course under "course"; the next lines read from it
		// without a null check.
		Course course = getIntent().getParcelableExtra("course");
		((TextView) findViewById(R.id.courses_main_topheading)).setText(course.getName());
		TextView subtext = (TextView) findViewById(R.id.courses_main_subtext);
		subtext.setText(course.getSubtext());
		// GONE removes the empty subtext from layout, so it takes no space, not just no text.
		if (course.getSubtext().length() == 0) subtext.setVisibility(View.GONE);

		ViewGroup detailArea = (ViewGroup) findViewById(R.id.courses_main_detailarea);
		LayoutInflater inflater = getLayoutInflater();
		for (Section section : course.getSections()) {
			View sectionView;
			// A section with at least one FIELD entry renders as a table, and its content text is
			// not shown in that case.
			if (!section.getValues().isEmpty()) {
				// Inflated with no parent; it is attached to detailArea once it is filled.
				sectionView = inflater.inflate(R.layout.course_coursedetails_section_table, null);
				((TextView) sectionView.findViewById(R.id.courses_sectiontable_sectionheading)).setText(section.getTitle());
				ViewGroup table = (ViewGroup) sectionView.findViewById(R.id.courses_sectiontable_tablelayout);
				// Rows follow the map's iteration order, which is insertion order because Section
				// keeps a LinkedHashMap.
				for (Map.Entry<String, String> field : section.getValues().entrySet()) {
					View row = inflater.inflate(R.layout.course_coursedetails_section_detail_row, null);
					((TextView) row.findViewById(R.id.courses_sectiondetail_sectionkey)).setText(field.getKey());
					((TextView) row.findViewById(R.id.courses_sectiondetail_sectionvalue)).setText(field.getValue().trim());
					table.addView(row);
				}
			} else {
				sectionView = inflater.inflate(R.layout.course_coursedetails_section_text, null);
				((TextView) sectionView.findViewById(R.id.courses_sectiontext_sectionheading)).setText(section.getTitle());
				((TextView) sectionView.findViewById(R.id.courses_sectiontext_sectiontext)).setText(section.getContent().trim());
			}
			detailArea.addView(sectionView);
		}
	}

	@Override
	protected void onBackButtonPressed(View v) {
		// Closes this screen and returns to whichever activity launched it.
		finish();
	}

	@Override
	protected void onForwardButtonPressed(View v) {
	}
}
