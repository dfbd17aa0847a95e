/*
 * Hosts tabs in a bar above a frame. Each tab view carries its TabContentView as its tag, and
 * selecting a tab shows that content's view in the frame and marks only that tab selected. The
 * activity passes its lifecycle on: isTabResumed records whether it is between onResume and
 * onPause, only the current tab is resumed or paused, and a tab switch pauses the old tab and
 * resumes the new one only while resumed. onDestroy destroys every tab in the bar, and subclasses
 * provide the title text.
 */
package com.talredex.Straxis.UI.TabUI;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talredex.Straxis.R;

/**
 * An activity with a row of tabs over a content area; each tab is a TabContentView and a tap on
 * its title shows its view.
 */
public abstract class TabActivity extends Activity {
	private View tabLayout;
	private LinearLayout tabBar;
	private FrameLayout container;
	private TabContentView currentTab;
	/**
	 * True between onResume and onPause; a tab selected before onResume is resumed by onResume
	 * rather than by selectTab.
	 */
	private boolean isTabResumed;

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			selectTab(v);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_tabactivity_main);
		tabLayout = findViewById(R.id.ui_tabactivity_tabLayout);
		tabBar = (LinearLayout) findViewById(R.id.ui_tabactivity_tabBar);
		container = (FrameLayout) findViewById(R.id.ui_tabactivity_container);
	}

	public View getTabLayout() {
		return tabLayout;
	}

	/**
	 * index -1 appends the tab; the tab's onCreate runs here with this activity as its context.
	 */
	public void addTabToLayout(String title, TabContentView content, int index, boolean selected) {
		// Runs before the tab joins the bar, so any view the content makes in onCreate is ready
		// when the tab is first selected.
		content.onCreate(this, null);
		View tab = LayoutInflater.from(this).inflate(R.layout.common_basetabactivity_tab, tabBar, false);
		((TextView) tab.findViewById(R.id.common_basetabactivity_tab_tabTitle)).setText(title);
		tab.setTag(content);
		tab.setOnClickListener(tabClickListener);
		// With 3 tabs, for example, index 3 or -1 appends, and index 1 inserts before the second
		// tab.
		if (index < 0 || index > tabBar.getChildCount())
			tabBar.addView(tab);
		else
			tabBar.addView(tab, index);
		if (selected)
			selectTab(tab);
	}

	private void selectTab(View tab) {
		TabContentView content = (TabContentView) tab.getTag();
		// Selecting the shown tab again does nothing, so it is not paused and resumed.
		if (content == currentTab)
			return;
		if (currentTab != null && isTabResumed)
			currentTab.onPause();
		for (int i = 0; i < tabBar.getChildCount(); i++)
			tabBar.getChildAt(i).setSelected(tabBar.getChildAt(i) == tab);
		container.removeAllViews();
		// A tab that set no view leaves the frame empty.
		if (content.getContentView() != null)
			container.addView(content.getContentView());
		currentTab = content;
		if (isTabResumed)
			content.onResume();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isTabResumed = true;
		if (currentTab != null)
			currentTab.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isTabResumed = false;
		if (currentTab != null)
			currentTab.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Covers every tab, shown or not; each tag must be the TabContentView that addTabToLayout
		// set.
		for (int i = 0; i < tabBar.getChildCount(); i++)
			((TabContentView) tabBar.getChildAt(i).getTag()).onDestroy();
	}

	public abstract void setTitleText(String titleText);

	public abstract String getTitleText();
}
