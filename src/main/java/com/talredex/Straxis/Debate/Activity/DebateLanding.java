/*
 * Activity that shows a countdown to a debate time above a menu of sub-modules. setList reads the
 * param from the debate_countdown entry, fetches or reuses a DebateTimer through retriveTime, and
 * builds clickable rows for the other enabled entries. onGsonReceived turns the timer's timestamp
 * into dateCalendar and starts a loop: a Runnable posts a message every five seconds, and the
 * Handler redraws the day, hour and minute switchers and reschedules the Runnable. onPause ends
 * the loop through isInterrupt. Once the target time passes, the number fields are hidden and the
 * completion text is shown.
 */
package com.talredex.Straxis.Debate.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.Html;
import android.text.format.Time;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import android.widget.ViewSwitcher.ViewFactory;

import com.talredex.Straxis.Debate.Model.DebateTimer;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.SubModuleConfig.Activity.AbstractFramedSubModule;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData;
import com.talredex.Straxis.SubModuleConfig.Model.SubModuleData.SubModule;
import com.talredex.Straxis.UI.CurvedList.CurvedListAdapter;
import com.talredex.Straxis.UI.CurvedList.CurvedListItem;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DebateLanding extends AbstractFramedSubModule implements ViewFactory, OnGsonRetreivedListener {
	private static final String TAG = "DebateLanding";
	/**
	 * These three share the makeView factory and the same in and out animations, so each changed
	 * number animates the same way.
	 */
	private TextSwitcher daysSwitcher, hoursSwitcher, minsSwitcher;
	private TextSwitcher descriptionSwitcher;
	/**
	 * Maps each row's list item back to its sub-module, so the click handler can find which entry
	 * was tapped.
	 */
	private Map<CurvedListItem, SubModule> listMap = new HashMap<CurvedListItem, SubModule>();
	private LinearLayout listLayout;
	private ArrayList<CurvedListItem> curvedListItems;
	private LinearLayout menuLayoutContainer;
	/**
	 * Row backgrounds handed to the list adapter when accessibility is off; accessibleResources is
	 * used when it is on.
	 */
	protected int[] resources = new int[]{R.drawable.debate_toprow, R.drawable.debate_middlerow, R.drawable.debate_bottomrow, R.color.black, R.color.black};
	private Map<String, Drawable> icons = new HashMap<String, Drawable>();
	/**
	 * A code identifier found here opens its mapped activity directly. Any other click goes
	 * through isPdf and parseItemClick.
	 */
	private Map<String, Class> activities = new HashMap<String, Class>();
	private DebateTimer debateTimer;
	private DownloadOrRetreiveTask task;
	
	private boolean isInterrupt = false;
	/**
	 * Target time in epoch milliseconds. When the timestamp can't be parsed, it keeps its old
	 * value, which starts at 0.
	 */
	private long countDownMillis = 0;
	private long diffSeconds = 0;
	private long diffMinutes = 0;
	private long diffHours = 0;
	private long diffDays = 0;
	
	/**
	 * These start at -1, a value no difference can take, so the first updateTimer call sets every
	 * switcher.
	 */
	private long prevDiffDays = -1;
	private long prevDiffHours = -1;
	private long prevDiffMinutes = -1;
	private String prevDescription = "";
	
	private static Calendar currentCalendar = Calendar.getInstance();;
	/**
	 * Static, so it is shared by all instances of the activity. It stays null until onGsonReceived
	 * sets it, and updateTimer needs it set.
	 */
	private static Calendar dateCalendar;
	
	/**
	 * Used both as the timer delay in milliseconds and as the message code the Handler switches
	 * on.
	 */
	protected static final int UPDATE_TIMER = 5000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentPane(R.layout.debate_landing_main);

		setActivityTitle(getResources().getString(R.string.debate));

		daysSwitcher = (TextSwitcher) findViewById(R.id.days);
		hoursSwitcher = (TextSwitcher) findViewById(R.id.hours);
		minsSwitcher = (TextSwitcher) findViewById(R.id.mins);
		descriptionSwitcher = (TextSwitcher) findViewById(R.id.debate_description);
		
		daysSwitcher.setFactory(this);
		hoursSwitcher.setFactory(this);
		minsSwitcher.setFactory(this);

		// The description uses a smaller, horizontally centered style than the number switchers
		// built by makeView.
		descriptionSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

			public View makeView() {
				TextView t = new TextView(context);
				t.setBackgroundColor(context.getResources().getColor(R.color.transparent)); //set background color
				t.setTextSize(13); // set font size
				t.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD); //set font type
				t.setTextColor(Color.BLACK);
				t.setGravity(Gravity.CENTER_HORIZONTAL);
				return t;
			}
		});

		Animation in = AnimationUtils.loadAnimation(this, R.anim.merge_in);
		Animation out = AnimationUtils.loadAnimation(this, R.anim.split_out);

		daysSwitcher.setInAnimation(in);
		daysSwitcher.setOutAnimation(out);
		hoursSwitcher.setInAnimation(in);
		hoursSwitcher.setOutAnimation(out);
		minsSwitcher.setInAnimation(in);
		minsSwitcher.setOutAnimation(out);
		descriptionSwitcher.setInAnimation(in);
		descriptionSwitcher.setOutAnimation(out);
		
		menuLayoutContainer = (LinearLayout) findViewById(R.id.debate_landing_listlayout);
		setListIcons();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopCountDownTimer();
	}

	/**
	 * Set the list of icons for the list items
	 */
	protected void setListIcons() {
		// Keys are sub-module code identifiers, which setupListElements uses to look up each row's
		// icon.
		icons.put("debate_events", Utils.getDrawable(context, null, R.drawable.events_debate));
		icons.put("debate_news", Utils.getDrawable(context, null, R.drawable.news_debate));
		icons.put("debate_maps", Utils.getDrawable(context, null, R.drawable.map_debate));
		icons.put("debate_tickets", Utils.getDrawable(context, null, R.drawable.tickets_debate));
		icons.put("debate_media", Utils.getDrawable(context, null, R.drawable.media_debate));
		icons.put("debate_about", Utils.getDrawable(context, null, R.drawable.about_us_debate));
		icons.put("debate_register", Utils.getDrawable(context, null, R.drawable.vote_debate));
		icons.put("debate_resources", Utils.getDrawable(context, null, R.drawable.resources_debate));
	}

	@Override
	protected String getDefaultTitle() {
		return getResources().getString(R.string.debate);
	}

	@Override
	protected String getDefaultParam() {
		return "47"; 
	}

	@Override
	protected void setList(SubModuleData subModuleData) {
		// When the list is empty, nothing is rebuilt, so the previous menu and the progress bar
		// state stay as they were.
		if (!subModuleData.getSubModules().isEmpty()) {
			
			//retrieve param
			for(int i=0;i<subModuleData.getSubModules().size();i++){				
				// Each debate_countdown entry sets param and starts a timer lookup with that
				// value.
				if(((SubModule) subModuleData.getSubModules().get(i)).getCodeIdentifier().equals("debate_countdown")){
					param = ((SubModule) subModuleData.getSubModules().get(i)).getParam();
					
					retriveTime();
				}
			}		
			
			menuLayoutContainer.removeAllViews();
			
			// Converts 10 and 20 density-independent pixels to raw pixels for the padding. On a
			// display with density 2.0, DIP_10 is 20.
			int DIP_10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
			int DIP_20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
	
			listLayout = new LinearLayout(context);
			listLayout.setOrientation(LinearLayout.VERTICAL);
			listLayout.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			listLayout.setPadding(DIP_10, DIP_20, DIP_10, 0);
	
			setupListElements(subModuleData);
			
			menuLayoutContainer.addView(listLayout);
	
			progressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The first tick comes after five seconds. onGsonReceived calls updateTimer first, so the
	 * display is filled right away.
	 */
	private void startCountDownTimer() {
		isInterrupt = false;
		handler.postDelayed(countDownTimer, UPDATE_TIMER);
	}

	/**
	 * Posting the Runnable at once lets it see isInterrupt and send no message, so the Handler
	 * stops rescheduling and the loop ends.
	 */
	private void stopCountDownTimer() {
		isInterrupt = true;
		handler.postDelayed(countDownTimer, 0);
	}
	
	private Runnable countDownTimer = new Runnable() {
		@Override
		public void run() {
			// This check is what breaks the cycle, because every handled message posts the
			// Runnable again.
			if (!isInterrupt) {
				handler.sendEmptyMessage(UPDATE_TIMER);
			}
		}
	};

	private Handler handler = new Handler(new Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what) {
			case(UPDATE_TIMER):
				updateTimer();
				handler.postDelayed(countDownTimer, UPDATE_TIMER);
				break;
			}
			return false;
		}
		
	});
	
	private void updateTimer() {

		currentCalendar = Calendar.getInstance();
		
		if(dateCalendar.getTimeInMillis() > currentCalendar.getTimeInMillis()){
		
			// difference is in milliseconds, convert to seconds
			diffSeconds = (dateCalendar.getTimeInMillis() - currentCalendar.getTimeInMillis()) / 1000;
			
			diffMinutes = ((diffSeconds / 60 ) % 60) ;
			diffHours = ((diffSeconds / 60 / 60 ) % 24) ;
			diffDays = ((diffSeconds / 60 / 60 / 24 ));
			
			// Text is set only when a value changes, so each switcher animates once per change
			// rather than on every five-second tick.
			if (diffDays != prevDiffDays) {
				daysSwitcher.setText(String.valueOf(diffDays));
				prevDiffDays = diffDays;
				Log.d(TAG, "Updating countdown days to " + String.valueOf(diffDays));
			}
			if (diffHours != prevDiffHours) {
				hoursSwitcher.setText(String.valueOf(diffHours));
				prevDiffHours = diffHours;
				Log.d(TAG, "Updating countdown hours to " + String.valueOf(diffHours));
			}
			if (diffMinutes != prevDiffMinutes) {
				minsSwitcher.setText(String.valueOf(diffMinutes));
				prevDiffMinutes = diffMinutes;
				Log.d(TAG, "Updating countdown minutes to " + String.valueOf(diffMinutes));
			}
		} else {
			// Reached when the target time is now or in the past, including when countDownMillis
			// stayed at 0.
			daysSwitcher.setVisibility(View.GONE);
			hoursSwitcher.setVisibility(View.GONE);
			minsSwitcher.setVisibility(View.GONE);
			findViewById(R.id.daysLabel).setVisibility(View.GONE);
			findViewById(R.id.hoursLabel).setVisibility(View.GONE);
			findViewById(R.id.minsLabel).setVisibility(View.GONE);
			// prevDescription stops the completion text from being set, and animated, again on
			// every tick.
			if (debateTimer != null && !prevDescription.equals(debateTimer.getCountDownobject().getCompletedText())) {
				prevDescription = debateTimer.getCountDownobject().getCompletedText();
				descriptionSwitcher.setText(Html.fromHtml(debateTimer.getCountDownobject().getCompletedText()));
			}
		}
	}

	/**
	 * Sets up the elements of the list
	 * 
	 * @param listData
	 *            - the data set to use for the list
	 */
	private void setupListElements(SubModuleData listData) {

		curvedListItems = new ArrayList<CurvedListItem>();
		CurvedListItem item = new CurvedListItem();

		// Disabling the countdown entry keeps it out of the menu; setList has already read its
		// param.
		for(SubModule element: (List<SubModule>) listData.getSubModules()) {
			if (element.getCodeIdentifier().equals("debate_countdown")) {
				element.setEnabled(false);
			}
		}
		
		// add items to list
		for (final SubModule element: (List<SubModule>) listData.getSubModules()) {
			if (element.isEnabled()) {
				// A new item is made for each row because each item becomes a separate key in
				// listMap.
				item = new CurvedListItem();

				item.setTitle(element.getTitle());
				if (icons.containsKey(element.getCodeIdentifier())) {
					item.setIcon(icons.get(element.getCodeIdentifier()));
				} else {
					item.setIcon(icons.get("admissions_default"));
				}

				curvedListItems.add(item);
				listMap.put(item, element);
			}
		}
	
		// Row views are taken from the adapter once and added straight to listLayout instead of
		// going through a ListView.
		CurvedListAdapter listAdapter = new CurvedListAdapter(this, curvedListItems, isAccessiblityEnabled ? accessibleResources : resources);
		
		for (int i=0; i<listAdapter.getCount(); i++) {
			View view = listAdapter.getView(i, null, null);
			// The tag holds the row position, which the click listener uses as the index into
			// curvedListItems to find the sub-module.
			view.setTag(i);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SubModule subModule = listMap.get(curvedListItems.get((Integer)v.getTag()));

					Intent intent;
					if (activities.containsKey(subModule.getCodeIdentifier())) {
						intent = new Intent(DebateLanding.this, activities.get(subModule.getCodeIdentifier()));
						intent.putExtra("Title", subModule.getTitle());
						startActivityForResult(intent, 0);
					} else {
						// PDF feeds are downloaded through Utils.downloadPdf; other feeds open the
						// activity that parseItemClick builds.
						if (!isPdf(subModule.getFeedURL(), false)) {
							intent = parseItemClick(subModule);
							startActivityForResult(intent, 0);
						} else {
							Utils.downloadPdf(context, subModule.getFeedURL());	
						}
					}
					addTrackEvent("Debate", "Selected Module", subModule.getTitle(), 0);
				}
			});
			listLayout.addView(view);
		}
	}
	
	private void retriveTime() {		
		progressBar.setVisibility(View.VISIBLE);
		
		// A timer that already holds a non-empty timestamp is reused without downloading again.
		if (debateTimer != null && !debateTimer.getCountDownobject().getTimeStamp().equals("") ) {
			onGsonReceived(debateTimer, HttpStatus.SC_OK);
		} else {
			String feedUrl;
			// With no param, the plain countdown feed URL is used; otherwise param is sent as the
			// id query pair.
			if (param == null || param.equals("")) {
				feedUrl  = Utils.buildFeedUrl(this, R.string.countdown);
			} else {
				BasicNameValuePair eCampusPair = new BasicNameValuePair("id", param);
				ArrayList<NameValuePair> eCampusPairs = new ArrayList<NameValuePair>();
				eCampusPairs.add(eCampusPair);
				feedUrl  = Utils.buildFeedUrl(this, R.string.countdown, eCampusPairs);
			}
			// This activity is passed as the listener, so the result comes back through
			// onGsonReceived.
			task = new DownloadOrRetreiveTask(this, "countdown", null, "countdown", feedUrl, debateTimer, DebateTimer.class, false, this);
			task.execute(); 
		}
	}

	@Override
	public View makeView() {
		TextView t = new TextView(context);
		t.setGravity(Gravity.CENTER);
		t.setBackgroundColor(context.getResources().getColor(R.color.transparent)); //set background color
		t.setTextSize(21); // set font size
		t.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD); //set font type
		t.setTextColor(Color.BLACK);
		return t;
	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}

	@Override
	protected void onForwardButtonPressed(View v) {
		//Do Nothing
	}

	@Override
	public void onGsonReceived(Object modelData, int statusCode) {
		// Any other status, or a null model, leaves the display and the progress bar unchanged.
		if (statusCode == HttpStatus.SC_OK&& modelData!= null) {
			debateTimer = (DebateTimer)modelData;

			// When the timestamp can't be parsed, time is null and countDownMillis keeps its
			// previous value.
			Time time = getTimeWithZone(debateTimer.getCountDownobject().getTimeStamp());
			if(time != null){
				countDownMillis = time.toMillis(true);
			}

			dateCalendar = Calendar.getInstance();
			dateCalendar.setTimeInMillis(countDownMillis);
			
			// The label is HTML, so it is rendered through Html.fromHtml.
			descriptionSwitcher.setText(Html.fromHtml(debateTimer.getCountDownobject().getLabelText()));
			
			updateTimer();
			startCountDownTimer();
			
			progressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rewrites a timestamp with an hhmm offset into the RFC 3339 form that Time.parse3339 expects,
	 * then moves the result into the device's default time zone. Any parse failure returns null.
	 */
	private Time getTimeWithZone(String timeStamp) {
		if (timeStamp == null) return null;
		
		// Format is yyyy-mm-ddThh:mm:ss+|-hhmm
		StringBuffer sb = new StringBuffer();
		StringTokenizer st;

		Time t = null;
		try {
			// Splitting at T first stops the dashes in the date from being read as a negative
			// offset sign. A timestamp with no T throws here and yields null.
			sb.append(timeStamp.substring(0, timeStamp.indexOf("T"))); // Date
			sb.append("T");
			String timePart = timeStamp.substring(timeStamp.indexOf("T") + 1);
			
			String plusOrMinus;
			
			// For a time part of 21:00:00-0500, the tokens are 21:00:00 and 0500, and the string
			// gains 21:00:00.000-05:00.
			if (timePart.contains("-")) {
				plusOrMinus = "-";
				st = new StringTokenizer(timePart, "-");
			} else {
				plusOrMinus = "+";
				st = new StringTokenizer(timePart, "+");
			}
			sb.append(st.nextToken());
			sb.append(".000");
			sb.append(plusOrMinus);
			// A timestamp with no offset has no second token, so nextToken throws and null is
			// returned. An offset shorter than four characters fails the same way at substring.
			String timeZone = st.nextToken();
			sb.append(timeZone.substring(0, 2));
			sb.append(':');
			sb.append(timeZone.substring(2, 4));
			
			String strTime = sb.toString();
			t = new Time();
			t.parse3339(strTime);
			t.switchTimezone(TimeZone.getDefault().getID());
		} catch (Exception e) {
			t = null;
		}
		return t;
	}
}
