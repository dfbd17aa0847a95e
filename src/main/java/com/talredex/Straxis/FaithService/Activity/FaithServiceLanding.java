/*
 * Builds the faith service landing menu from sub-module data, with a swipeable flipper of quotes
 * above it. onCreate fills icon and activity maps keyed by code identifier. setList rebuilds the
 * menu: entries coded "faith_service_quote" become flipper pages, and the other enabled entries
 * become curved-list rows. Each row's tag holds its index into curvedListItems, and listMap maps
 * each item back to its sub-module. A click therefore starts the activity mapped to that code, or
 * falls back to parseItemClick for codes with no mapping.
 */
package com.talredex.Straxis.FaithService.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.StyleSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.FaithService.Utils.QuoteGestures;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.UI.CurvedList.CurvedListAdapter;
import com.talredex.Straxis.UI.CurvedList.CurvedListItem;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FaithServiceLanding extends AbstractFramedSubModule {

	private LinearLayout menuLayoutContainer, listLayout;

	private ViewFlipper quoteFlipper;

	private ArrayList<CurvedListItem> curvedListItems;

	/**
	 * Keys are the CurvedListItem objects themselves, so a lookup needs the same instance stored
	 * in curvedListItems.
	 */
	private Map<CurvedListItem, SubModuleData.SubModule> listMap = new HashMap<CurvedListItem, SubModuleData.SubModule>();

	/**
	 * This array is handed unchanged to CurvedListAdapter.
	 */
	protected int[] resources = new int[] { R.drawable.faithservice_topmidrow, R.drawable.faithservice_topmidrow,
			R.drawable.faithservice_bottomrow, R.color.faithservice_landing_rowcolor, R.color.black,
			R.drawable.faithservice_topmidrow, 15 };

	protected HashMap<String, Drawable> icons = new HashMap<String, Drawable>();
	/**
	 * "faith_service_resources" has no entry here, so rows with that code, or with any unknown
	 * code, go through parseItemClick.
	 */
	private HashMap<String, Class<Activity>> activites = new HashMap<String, Class<Activity>>();

	private GestureDetector gesturesListener;

	private ArrayList<String> quoteList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.faithservice_faithservicelanding_main);
		setActivityTitle(R.string.faithservice_heading);
		menuLayoutContainer = (LinearLayout) findViewById(R.id.faithservice_landing_listlayout);
		quoteFlipper = (ViewFlipper) this.findViewById(R.id.faithservice_quote_quoteflipper);
		// Touches on the flipper go to this detector, and QuoteGestures acts on the flipper.
		gesturesListener = new GestureDetector(context, new QuoteGestures(context, quoteFlipper));
		quoteFlipper.setOnTouchListener(fliperTouchListener);

		Utils.enableFocus(context, quoteFlipper);

		setListIcons();
		setActivities();
	}

	protected void setListIcons() {
		// Codes without an icon here get the "faith_service_resources" icon in setupListElements.
		icons.put("faith_service_prayers", Utils.getDrawable(context, null, R.drawable.faithservice_prayer));
		icons.put("faith_service_saint", Utils.getDrawable(context, null, R.drawable.faithservice_saint));
		icons.put("faith_service_daily_readings", Utils.getDrawable(context, null, R.drawable.faithservice_readings));
		icons.put("faith_service_the_bible", Utils.getDrawable(context, null, R.drawable.faithservice_bible));
		icons.put("faith_service_mass_schedule", Utils.getDrawable(context, null, R.drawable.faithservice_mass));
		icons.put("faith_service_contact_campus_ministries",
				Utils.getDrawable(context, null, R.drawable.faithservice_contact));
		icons.put("faith_service_resources", Utils.getDrawable(context, null, R.drawable.faithservice_resources));
	}

	@SuppressWarnings("unchecked")
	private void setActivities() {
		ApplicationController app = (ApplicationController) getApplication();
		// The class for each code comes from getCustomClasses, with the module's own activity
		// passed as the second argument.
		activites.put("faith_service_prayers", (Class<Activity>) app.getCustomClasses("faith_service_prayers",
				FaithPrayer.class));
		activites.put("faith_service_saint", (Class<Activity>) app.getCustomClasses("faith_service_saint",
				FaithSaintLanding.class));
		activites.put("faith_service_daily_readings", (Class<Activity>) app.getCustomClasses(
				"faith_service_daily_readings", DailyReadings.class));
		activites.put("faith_service_the_bible", (Class<Activity>) app.getCustomClasses("faith_service_the_bible",
				FaithBible.class));
		activites.put("faith_service_mass_schedule", (Class<Activity>) app.getCustomClasses(
				"faith_service_mass_schedule", FaithSchedule.class));
		activites.put("faith_service_contact_campus_ministries", (Class<Activity>) app.getCustomClasses(
				"faith_service_contact_campus_ministries", FaithContact.class));
	}

	@Override
	protected String getDefaultParam() {
		return "35";
	}

	@Override
	protected String getDefaultTitle() {
		return getResources().getString(R.string.faithservice_heading);
	}

	@Override
	protected void setList(SubModuleData subModule) {
		// The menu is rebuilt from scratch, so repeated calls replace the old list rather than
		// stacking new ones.
		menuLayoutContainer.removeAllViews();
		listLayout = new LinearLayout(context);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams listParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		listLayout.setLayoutParams(listParams);

		setupListElements(subModule);
		menuLayoutContainer.addView(listLayout);
		progressBar.setVisibility(View.GONE);
	}

	private void setupListElements(SubModuleData subModule) {
		curvedListItems = new ArrayList<CurvedListItem>();
		// curvedListItems is recreated and quoteList cleared, so a rebuild starts from the new
		// data only.
		quoteList.clear();
		CurvedListItem curvedItem = new CurvedListItem();
		for (SubModuleData.SubModule element : subModule.getSubModules()) {
			// Quote entries are checked before isEnabled, so a quote is collected even when its
			// entry is disabled.
			if (element.getCodeIdentifier().equalsIgnoreCase("faith_service_quote")) {
				quoteList.add(element.getTitle());
			} else if (element.isEnabled()) {
				curvedItem = new CurvedListItem();
				curvedItem.setTitle(element.getTitle());
				if (icons.containsKey(element.getCodeIdentifier()))
					curvedItem.setIcon(icons.get(element.getCodeIdentifier()));
				else
					curvedItem.setIcon(icons.get("faith_service_resources"));
				curvedListItems.add(curvedItem);
				listMap.put(curvedItem, element);
			}
		}

		LayoutInflater factory = LayoutInflater.from(this);
		View quoteLayout;
		int size = quoteList.size();
		// The old quote pages are removed before the new ones are added.
		quoteFlipper.removeAllViews();
		ViewGroup.LayoutParams params;
		for (int i = 0; i < size; i++) {
			String quote = quoteList.get(i);
			quoteLayout = factory.inflate(R.layout.faithservice_bible_quote_row, null);
			// The inflated quote row is used as a TextView, so that layout's root view must be a
			// TextView.
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			((TextView) quoteLayout).setText(processQuote(quote));
			((TextView) quoteLayout).setGravity(Gravity.CENTER_VERTICAL);
			quoteFlipper.addView(quoteLayout, params);
		}

		final CurvedListAdapter curvedAdapter = new CurvedListAdapter(this, curvedListItems, resources);
		curvedAdapter.setRowLayout(R.layout.faithservice_faithservicelanding_row);
		// Rows are taken from the adapter with no recycled view and no parent, then added to a
		// plain LinearLayout. Each row gets its index as both tag and id: the tag drives
		// clickListener, and the id drives focus flow.
		for (int i = 0; i < curvedAdapter.getCount(); i++) {
			View view = curvedAdapter.getView(i, null, null);
			view.setTag(i);
			RelativeLayout contentView = (RelativeLayout) view.findViewById(R.id.ui_curvedlist_wrapper);
			Utils.enableFocus(context, contentView);
			setFocusFlowToBB(contentView);
			view.setOnClickListener(clickListener);
			listLayout.addView(view);
			listLayout.getChildAt(i).setId(i);
		}
		Utils.enableFocusToLayoutItems(listLayout);
		// The last row passes focus to the right, toward the bottom bar. The check skips this when
		// there are no rows.
		if (!curvedAdapter.isEmpty())
			setFocusFlowRightToBB(listLayout.getChildAt(curvedAdapter.getCount() - 1),
					listLayout.getChildAt(curvedAdapter.getCount() - 1).getId());
	}

	/**
	 * Parses the quote as HTML and appends one space. The first bold or italic span is then
	 * aligned to the other side, with the alignment stretched one character past it. For example,
	 * "Text <b>Name</b>" becomes "Text Name" with the bold span at 5–9. After the space is
	 * appended, the length is 10 and the alignment covers 5–10. The space keeps end + 1 within the
	 * text even when the span ends the quote.
	 */
	private CharSequence processQuote(String raw) {
		Spanned sources = Html.fromHtml(raw);
		SpannableStringBuilder builder = new SpannableStringBuilder(sources);
		builder.append(" ");

		StyleSpan[] spans = builder.getSpans(0, builder.length(), StyleSpan.class);
		if (spans.length == 0) {
			// A quote without a style span is returned with only the trailing space added.
			return builder;
		}
		// the first style span is aligned to the opposite side
		StyleSpan characterSpan = spans[0];
		int start = builder.getSpanStart(characterSpan);
		int end = builder.getSpanEnd(characterSpan);
		builder.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), start, end + 1, 33);

		return builder;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The chain goes from the row's tag to its list index, then to the CurvedListItem,
			// then to its sub-module.
			final SubModuleData.SubModule subModule = listMap.get(curvedListItems.get((Integer) view.getTag()));
			Intent intent;
			if (activites.containsKey(subModule.getCodeIdentifier())) {
				intent = new Intent(FaithServiceLanding.this, activites.get(subModule.getCodeIdentifier()));
				// Every mapped activity gets the entry's title and feed URL; FaithSchedule, for
				// one, reads "Title".
				intent.putExtra("Title", subModule.getTitle());
				intent.putExtra("Url", subModule.getFeedURL());

				// Only the Bible screen also receives the collected quote strings.
				if (subModule.getCodeIdentifier().equalsIgnoreCase("faith_service_the_bible"))
					intent.putExtra("quotes", quoteList);

			} else {
				intent = parseItemClick(subModule);
			}

			startActivityForResult(intent, 0);
			addTrackEvent("FaithService", "Selected Module", subModule.getTitle(), 0);
		}

	};

	private View.OnTouchListener fliperTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent me) {
			// The detector's result tells the flipper whether the touch was consumed.
			return gesturesListener.onTouchEvent(me);
		}

	};

	@Override
	public void onBackButtonPressed(View v) {
		finish();

	}

	@Override
	protected void onForwardButtonPressed(View v) {

	}

}
