/*
 * Builds an athletics landing screen from two feeds: a submodule configuration feed and a
 * per-campus category feed. The screen holds a scrollable list of feature rows, a strip of
 * social-media icons and an optional campus button. onResume calls retreiveFeed, which downloads
 * or reuses the categories and then reports through the shared onFeedRetrevied callback. setList
 * sorts the submodules into top-nav, social and list groups and picks the row and logo drawables
 * for the current campus. Clicks on rows and icons open activities. The campus chooser stores its
 * pick in shared preferences, which onActivityResult reads back; the screen is rebuilt the next
 * time onResume runs.
 */
package com.talredex.Straxis.XAthletics.Nuo.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData.SubModule;
import com.talredex.Straxis.UI.CurvedList.CurvedListAdapter;
import com.talredex.Straxis.UI.CurvedList.CurvedListItem;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XAthletics.Activity.Athletics;
import com.talredex.Straxis.XAthletics.Activity.AthleticsCampusChooser;
import com.talredex.Straxis.XAthletics.Activity.SportsHeadlines;
import com.talredex.Straxis.XAthletics.Model.Campus;
import com.talredex.Straxis.XAthletics.Parser.CategoryFeedParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Campus-specific artwork is chosen by a numeric suffix, index, and the same suffix picks
 * campus-specific icon keys.
 */
public class AthleticsLanding extends AbstractFramedSubModule {
	/**
	 * Request code passed to startActivityForResult when opening the campus chooser.
	 */
	private static final int REQUEST_ATHLETICS_CHOOSER = 1001;
	/**
	 * The three group IDs are compared with SubModule.getGroup() to split enabled submodules into
	 * social icons, top-nav entries and list rows.
	 */
	private static final String SOCIAL_GROUP_ID = "social";
	private static final String TOPNAV_GROUP_ID = "topnav";
	private static final String LIST_GROUP_ID = "list";
	private LinearLayout listLayout;
	private LinearLayout socialLayout;
	private DownloadOrRetreiveTask downloadTask;
	private ScrollView scrollView;
	private ImageView logo;
	private RelativeLayout background;
	/**
	 * Offset of the current campus ID from the lowest campus ID seen; when positive it is appended
	 * to drawable names and icon keys.
	 */
	private int index;
	private CategoryFeedParser categoryFeedParser;
	private String selectedCampusID;
	private boolean isFromChooser = false;
	private ArrayList<SubModule> topNav = new ArrayList<SubModule>();
	private List<SubModule> socialItems = new ArrayList<SubModule>();
	/**
	 * Links each built row back to its submodule; the row click handler finds the row through
	 * curvedListItems by position and then looks it up here.
	 */
	private Map<CurvedListItem, SubModule> listMap = new HashMap<CurvedListItem, SubModule>();
	private ArrayList<CurvedListItem> curvedListItems;
	/**
	 * Five slots handed to CurvedListAdapter: top, middle and bottom row drawables, then title and
	 * subtitle colours; onCreate and loadLogoResources overwrite them.
	 */
	protected int[] resources = new int[] { R.drawable.toprow,
			R.drawable.middlerow, R.drawable.bottomrow,
			R.color.curvedlist_row_title_color, R.color.black };
	protected HashMap<String, Drawable> icons = new HashMap<String, Drawable>();
	protected HashMap<String, Drawable> socialIcons = new HashMap<String, Drawable>();
	private HashMap<String, Class> activites = new HashMap<String, Class>();
	/**
	 * An empty string or "none" means no campus is selected; previousCampus holds the campus the
	 * cached categories were loaded for.
	 */
	private String currentCampusId = "";
	private String previousCampus = "";
	/**
	 * Lowest campus ID found so far, with 0 meaning not yet set; it is never reset, so it spans
	 * every setList call.
	 */
	private int startCampusIndex = 0;
	/**
	 * Number of campuses; when above 1, campus suffixes and the "c" feed parameter are used.
	 */
	private int catCount;
	private int curCampusId = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentPane(R.layout.xathletics_nuo_athleticslanding_main);
		scrollView = (ScrollView) findViewById(R.id.xathletics_landing_scrollView);
		scrollView.setVisibility(View.INVISIBLE);
		socialLayout = (LinearLayout) findViewById(R.id.xathletics_landing_sociallayout);
		logo = (ImageView) findViewById(R.id.xathletics_landing_logo);
		background = (RelativeLayout) findViewById(R.id.xathletics_landing_mainlayout);

		
		// Any value other than "false" keeps the default row drawables. Otherwise admissions,
		// library or athletics rows are chosen; if both flags are "true" both are cleared, so
		// athletics rows win.
		if (!getResources().getString(R.string.useDefaultRows_Athletics).equals("false")) {
		} else 
		{
			boolean isUseAdmissionsRows = getResources().getString(R.string.useAdmissionsRows_Athletics).equals("true");
			boolean isUseLibraryRows = getResources().getString(R.string.useLibraryRows_Athletics).equals("true");
			if (isUseAdmissionsRows && isUseLibraryRows) {
				isUseAdmissionsRows = false;
				isUseLibraryRows = false;
			}
			resources[0] = isUseAdmissionsRows ? R.drawable.admistoprow
				: isUseLibraryRows ? R.drawable.librarytoprow
					: R.drawable.athleticstoprow;
			resources[1] = isUseAdmissionsRows ? R.drawable.admismiddlerow
				: isUseLibraryRows ? R.drawable.librarymiddlerow 
					: R.drawable.athleticsmiddlerow;
			resources[2] = isUseAdmissionsRows ? R.drawable.admisbottomrow
				: isUseLibraryRows ? R.drawable.librarybottomrow 
					: R.drawable.athleticsbottomrow;
		} 
		// The two colour slots are set on every path, whichever row drawables were picked.
		resources[3] = R.color.athleticslist_title_color;
		resources[4] = R.color.athleticslist_subtitle_color;
		
		categoryFeedParser = new CategoryFeedParser();
		setActivityTitle(title);

		// The icon and activity maps are filled once here; each later setList rebuild only reads
		// them.
		setListIcons();
		setSocialIcons();
		setActivities();
	}

	/**
	 * Keys are submodule code identifiers, possibly with a campus suffix. For example,
	 * "athletics_sports" at index 2 with several campuses becomes "athletics_sports2"; that key is
	 * absent here, so the row falls back to "athletics_default".
	 */
	protected void setListIcons() {
		icons.put("athletics_headlines", Utils.getDrawable(context, null, R.drawable.news_row_thumb));
		icons.put("athletics_sports", Utils.getDrawable(context, null, R.drawable.sports));
		icons.put("subfeature_fanzone", Utils.getDrawable(context, null, R.drawable.fanzone));
		icons.put("subfeature_tickets", Utils.getDrawable(context, null, R.drawable.tickets));
		
		icons.put("athletics_default", Utils.getDrawable(context, null, R.drawable.linksicon));
	}

	/**
	 * Social keys follow the same suffix rule, and setupSocialElements falls back to the
	 * "athletics_youtube" icon for any key not found.
	 */
	protected void setSocialIcons() {
		socialIcons.put("athletics_facebook", Utils.getDrawable(context, null, R.drawable.facebookicon));
		socialIcons.put("athletics_twitter", Utils.getDrawable(context, null, R.drawable.twittericon));
		socialIcons.put("athletics_flickr", Utils.getDrawable(context, null, R.drawable.flickricon));
		socialIcons.put("athletics_youtube", Utils.getDrawable(context, null, R.drawable.youtubeicon));
	}

	/**
	 * Rows whose code identifier is a key here start that class directly; every other row goes
	 * through parseItemClick.
	 */
	private void setActivities() {
		ApplicationController appcontroller = (ApplicationController) getApplication();
		activites.put("athletics_sports", appcontroller.getCustomClasses("athletics_sports", Athletics.class));
		activites.put("athletics_headlines", appcontroller.getCustomClasses("athletics_headlines", SportsHeadlines.class));
	}

	@Override
	protected void onResume() {
		// Feeds are fetched on every resume, including the return from the campus chooser, so a
		// new campus takes effect then.
		super.onResume();
		retreiveFeed();
	}

	protected void retreiveCampusFeed() {

		// Loaded submodule data is reused only when no campus is selected. Otherwise the feed is
		// fetched with "m" set to param, and "c" added when there are several campuses and a real
		// campus ID.
		if (feedParser.getSubModuleData() != null && feedParser.getSubModuleData().getSubModules().size() != 0 && currentCampusId.equals("none")) {
			onFeedRetrevied(HttpStatus.SC_OK);
		} else {
			NameValuePair parameter = new BasicNameValuePair("m", param);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(parameter);

			if (catCount > 1 && !currentCampusId.equals("none")) {
				NameValuePair parameterC = new BasicNameValuePair("c", currentCampusId);
				params.add(parameterC);
			}

			String url = Utils.buildFeedUrl(context, R.string.subModuleConfigFeed, params);

			// The name passed is "submodule_" plus the module ID, and this activity is both the
			// parser owner and the listener.
			downloadTask = new DownloadOrRetreiveTask(this, "submodule_" + moduleID, null, url, feedParser, false, this);
			downloadTask.execute();
		}
	}

	protected void retreiveFeed() {
		// The progress bar stays visible until setList hides it after the list is built.
		progressBar.setVisibility(View.VISIBLE);

		// Switching campus drops the cached categories, so the size check below forces a new
		// download for the new campus.
		if (!previousCampus.equals(currentCampusId)) {
			previousCampus = currentCampusId;
			categoryFeedParser.getCategories().clear();
		}
		
		String url;
		// The CampusId parameter is sent only for a real campus ID; an empty value or "none"
		// requests the default category feed.
		if (currentCampusId != null && currentCampusId.length() > 0  && !currentCampusId.equals("none")) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("CampusId", currentCampusId));
			url = Utils.buildFeedUrl(this, R.string.athleticsCategoryFeed, params);

			loadLogoResources(index);
		} else {
			url = Utils.buildFeedUrl(this, R.string.athleticsCategoryFeed);
		}
		// A fresh parser is created for each download, so the categories are read from the new
		// parser rather than from one that still holds old data.
		if (categoryFeedParser.getCategories().size() == 0) {
			categoryFeedParser = new CategoryFeedParser();
			// Both feeds report to the one shared callback; categories that land before the submodules wait
			// for the submodules' own report, which shows the list with them.
			downloadTask = new DownloadOrRetreiveTask(this, "Athletics_" + currentCampusId, null, url, categoryFeedParser, false, new OnFeedRetreivedListener() {
				public void onFeedRetrevied(int statusCode) {
					// Categories are forwarded only when submodules are already loaded; if they
					// arrive first, the submodules' own report shows the list.
					if (feedParser.getSubModuleData().getSubModules().size() != 0) AthleticsLanding.this.onFeedRetrevied(statusCode);
				}
			});
			downloadTask.execute();
		} else {
			// Cached categories skip the download and go straight to the callback, as on a plain
			// resume with no campus change.
			onFeedRetrevied(HttpStatus.SC_OK);
		}
	}

	/**
	 * Resource names are built from a base name and the index; an index of 0 or below uses the
	 * bare name. For example, index 2 gives "athleticstoprow2" and "athleticslogo2". getIdentifier
	 * returns 0 when no drawable has that name, and that 0 is stored or applied.
	 */
	private void loadLogoResources(int index) {
		// image resources
		int athleticsToprow = getResources().getIdentifier("athleticstoprow" + (index > 0 ? index : ""), "drawable", getApplicationContext().getPackageName());
		resources[0] = athleticsToprow;

		int athleticsMiddlerow = getResources().getIdentifier("athleticsmiddlerow" + (index > 0 ? index : ""), "drawable", getApplicationContext().getPackageName());
		resources[1] = athleticsMiddlerow;

		int athleticsBottomrow = getResources().getIdentifier("athleticsbottomrow" + (index > 0 ? index : ""), "drawable", getApplicationContext().getPackageName());
		resources[2] = athleticsBottomrow;

		// logo id
		int athleticsLogo = getResources().getIdentifier("athleticslogo" + (index > 0 ? index : ""), "drawable", getApplicationContext().getPackageName());
		logo.setImageResource(athleticsLogo);

		int athleticsBackground = getResources().getIdentifier("athleticsbackground" + (index > 0 ? index : ""), "drawable", getApplicationContext().getPackageName());
		background.setBackgroundResource(athleticsBackground);

	}

	@Override
	protected String getDefaultParam() {
		return "2"; // hard coded module id
	}

	@Override
	protected String getDefaultTitle() {
		return getResources().getString(R.string.athletics);
	}

	@Override
	protected void setList(SubModuleData subModuleData) {
		// The scroll view is emptied first so that each rebuild replaces the previous content
		// instead of stacking on it.
		scrollView.removeAllViews();

		int tenDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		int twentyDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		int fortyDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

		// checking for campuses
		if (subModuleData.hasCampuses()) {
			// Finds the lowest campus ID. With IDs "4", "2", "7", startCampusIndex goes 0→4→2 and
			// stays 2; a current campus of 7 gives index 5. IDs must parse as integers or parseInt
			// throws.
			catCount = subModuleData.getCampusList().size();
			for (Campus c : subModuleData.getCampusList()) {
				if (startCampusIndex == 0) {
					startCampusIndex = Integer.parseInt(c.getCampusID());
				}
				if (Integer.parseInt(c.getCampusID()) < startCampusIndex) {
					startCampusIndex = Integer.parseInt(c.getCampusID());
				}
			}
			curCampusId = subModuleData.getCurCampus();
			currentCampusId = curCampusId + "";

			index = curCampusId - startCampusIndex;

		}
		// A non-zero current campus recomputes the index even when the data lists no campuses.
		if (subModuleData.getCurCampus() != 0) {
			index = subModuleData.getCurCampus() - startCampusIndex;
			loadLogoResources(index);
		}

		// The social and top-nav setup methods fill only when empty, so clearing them here makes
		// each rebuild read the new data.
		socialItems.clear();
		socialLayout.removeAllViews();
		topNav.clear();

		listLayout = new LinearLayout(this);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		listLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout emptyLayout = new LinearLayout(this);
		emptyLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fortyDP));

		// This must run before setupListElements, which passes resources to the adapter; otherwise
		// rows would use the previous campus's drawables.
		loadLogoResources(index);


		// Setup different elements
		setupTopNavElements(subModuleData);
		// Social icons are added to the socialLayout from the layout file, while list rows go into
		// the freshly made listLayout.
		setupSocialElements(subModuleData);
		setupListElements(subModuleData);

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		listLayout.setPadding(twentyDP, tenDP, twentyDP, 0);
		socialLayout.setVisibility(View.VISIBLE);

		linearLayout.addView(listLayout);
		// The 40dp empty layout pads the bottom of the scroll content below the rows.
		linearLayout.addView(emptyLayout);

		// if we have only one campus we do not have a choose button
		if (this.categoryFeedParser.getCampuses() != null && this.categoryFeedParser.getCampuses().size() > 1) {
			// The forward button opens the campus chooser, and onForwardButtonPressed handles it.
			forwardTextView.setText("Campuses");
			forwardTextView.setVisibility(View.VISIBLE);
			forwardButton.setVisibility(View.VISIBLE);
		}

		scrollView.addView(linearLayout);
		scrollView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);

		// With accessibility on, focus is chained: the last social icon (ID 100 + count − 1) flows
		// to the first row (ID 0), and the first icon's left goes to the top-bar left arrow.
		if (ApplicationController.isAccessibilityEnabled()) {
			Utils.enableFocusToLayoutItems(socialLayout);

			if (!socialItems.isEmpty()) {
				int[] ids = { socialLayout.getChildAt(socialLayout.getChildCount() - 1).getId(), listLayout.getChildAt(0).getId() };
				getFocusFlowToContent(ids);

				socialLayout.getChildAt(0).setNextFocusLeftId(R.id.common_topbar_leftarrow);
			}
			// When the campus button shows, the first focusable item (the first social icon, or
			// the first row if there are none) links left and up to it, and its arrow links down
			// to that item.
			if (forwardTextView.getVisibility() == View.VISIBLE) {
				(socialItems.isEmpty() ? listLayout : socialLayout).getChildAt( 0).setNextFocusLeftId(R.id.common_topbar_righttext);
				(socialItems.isEmpty() ? listLayout : socialLayout).getChildAt( 0).setNextFocusUpId(R.id.common_topbar_righttext);
				findViewById(R.id.common_topbar_rightarrow).setNextFocusDownId(
						socialItems.isEmpty() ? listLayout.getChildAt(0).getId() : socialLayout.getChildAt(0).getId());
			}
		}

	}

	/**
	 * Icons get IDs 100 + i so they never collide with list rows, which use 0 to n − 1; for
	 * example, three icons get 100, 101 and 102.
	 */
	private void setupSocialElements(SubModuleData subModuleData) {
		if (socialItems.isEmpty()) {
			for (SubModule element : subModuleData.getSubModules()) {
				if (element.getGroup().equals(SOCIAL_GROUP_ID) && element.isEnabled()) {
					socialItems.add(element);
				}
			}

			int tenDP = Utils.dipConverter(context, 10);
			for (int i = 0; i < socialItems.size(); i++) {
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				imageView.setPadding(tenDP, 0, 0, 0);
				// The campus suffix applies only with more than one campus and a positive index,
				// the same rule as for list rows.
				String identifier = socialItems.get(i).getCodeIdentifier() + ((catCount > 1 && index > 0) ? index : "");
				if (socialIcons.containsKey(identifier)) {
					imageView.setImageDrawable(socialIcons.get(identifier));
				} else {
					imageView.setImageDrawable(socialIcons.get("athletics_youtube"));
				}
				imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.focus_selector));
				// The tag carries the submodule so that one shared listener can serve every icon.
				imageView.setTag(socialItems.get(i));
				imageView.setOnClickListener(socialElementClickListener);
				imageView.setContentDescription(socialItems.get(i).getTitle());
				socialLayout.addView(imageView);
				socialLayout.getChildAt(i).setId(i + 100);
			}
		}
	}

	private void setupListElements(SubModuleData subModuleData) {
		curvedListItems = new ArrayList<CurvedListItem>();
		listMap.clear();

		for (SubModule element : subModuleData.getSubModules()) {
			if (element.getGroup().equals(LIST_GROUP_ID) && element.isEnabled()) {
				CurvedListItem item = new CurvedListItem();

				item.setIcon(getResources().getDrawable(getDefaultIcon(element.getCodeSegmentID())));
				item.setTitle(element.getTitle());

				// The map lookup sets the icon on every path, replacing the icon set from
				// getDefaultIcon just above.
				String identifier = element.getCodeIdentifier() + ((catCount > 1 && index > 0) ? index : "");

				if (icons.containsKey(identifier)) {
					item.setIcon(icons.get(identifier));
				} else {
					item.setIcon(icons.get("athletics_default"));
				}

				curvedListItems.add(item);
				listMap.put(item, element);
			}
		}

		CurvedListAdapter listAdapter = new CurvedListAdapter(this, curvedListItems, resources);
		// Each row view comes from the adapter with no convertView or parent, and is tagged with
		// its position so the click handler can find its submodule.
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View view = listAdapter.getView(i, null, null);
			view.setTag(i);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SubModule element = listMap.get(curvedListItems.get(((Integer) v.getTag())));
					Intent intent;
					if (activites.containsKey(element.getCodeIdentifier())) {
						intent = new Intent(AthleticsLanding.this, activites.get(element.getCodeIdentifier()));
						// Only the dedicated activities get the top-nav list, the landing flag and
						// the title extras; parseItemClick builds every other intent.
						intent.putParcelableArrayListExtra("topNavModules", topNav);
						intent.putExtra("athleticslanding", true);
						intent.putExtra("GameName", element.getTitle().toString().trim());
						intent.putExtra("Title", element.getTitle().trim());
					} else {
						intent = parseItemClick(element);
					}

					// The campus ID is attached on both paths, but only when a real campus is
					// selected.
					if (currentCampusId != null && currentCampusId.length() > 0 && !currentCampusId.equals("none")) {
						intent.putExtra("athleticsCampusID", currentCampusId);
					}
					startActivityForResult(intent, 0);
					addTrackEvent("Athletics", "Selected " + element.getTitle(), element.getTitle(), 0);
				}
			});
			listLayout.addView(view);
			// Row IDs 0 to n − 1 are what the focus chaining in setList refers to.
			listLayout.getChildAt(i).setId(i);
		}
		Utils.enableFocusToLayoutItems(listLayout);
		if (!listAdapter.isEmpty()) {
			// The last row's focus moves right to the bottom bar; this is skipped when there are
			// no rows.
			setFocusFlowRightToBB(listLayout.getChildAt(listAdapter.getCount() - 1), listLayout.getChildAt(listAdapter.getCount() - 1).getId());
		}
	}

	/**
	 * Top-nav entries are later passed as an extra to the dedicated activities; setList clears the
	 * list first, so it is refilled on each rebuild.
	 */
	private void setupTopNavElements(SubModuleData subModuleData) {
		if (topNav.isEmpty()) {
			for (SubModule element : subModuleData.getSubModules()) {
				if (element.getGroup().equals(TOPNAV_GROUP_ID) && element.isEnabled()) {
					topNav.add(element);
				}
			}
		}
	}

	/**
	 * Shared by all social icons; each one opens whatever intent parseItemClick builds for the
	 * submodule in its tag.
	 */
	private OnClickListener socialElementClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			SubModule element = (SubModule) v.getTag();
			Intent intent = parseItemClick(element);
			startActivityForResult(intent, 0);
			addTrackEvent("Athletics", "Selected Social Media", element.getTitle(), 0);
		}
	};

	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		// The chooser is given the campus list from the category feed, the same list that decided
		// whether this button appears.
		Intent directory = new Intent(this, AthleticsCampusChooser.class);
		directory.putParcelableArrayListExtra("campuses", categoryFeedParser.getCampuses());
		startActivityForResult(directory, REQUEST_ATHLETICS_CHOOSER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == REQUEST_ATHLETICS_CHOOSER) {

			Log.d("AthleticsLanding", "in result chooser ");

			// The chooser's pick is read from the "u360prefs" preferences under
			// "athleticsCampusID", with "none" when nothing is stored.
			SharedPreferences prefs = this.context.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
			selectedCampusID = prefs.getString("athleticsCampusID", "none");

			// The pick is acted on only when it is a real campus that differs from the one the
			// categories were loaded for.
			if (!selectedCampusID.equals("none") && !(previousCampus.equals(selectedCampusID))) {
				currentCampusId = selectedCampusID;
				// For example, a pick of "5" with startCampusIndex 2 gives index 3.
				index = Integer.parseInt(selectedCampusID) - startCampusIndex;

				setCampusId(currentCampusId);
				// With the submodules emptied, the category listener will not forward until the
				// submodule data is refilled, and the onResume that follows sees the campus change
				// and refetches the categories.
				feedParser.getSubModuleData().getSubModules().clear();
			}
		}
	}
}
