/*
 * Downloads a current-conditions feed and a forecast feed, then builds one swipeable page per
 * station inside a ViewFlipper, with a row of dots marking the visible page. onResume calls
 * retreiveFeed, which either reuses data already parsed or starts one background task for both
 * feeds; its callback onFeedRetrevied hands off to setList, which pairs station i with forecast
 * list i. Horizontal flings reach MyGestureDetector, which calls moveScreenLeft or
 * moveScreenRight; these keep currentWeatherIndex in step with the flipper and recolor the dots.
 * The shared isLoading flag is cleared while a slide animation runs, so flings are ignored until
 * it ends.
 */
package com.talredex.Straxis.Weather.Activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.DownloadTaskItem;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.Weather.Model.DayForecast;
import com.talredex.Straxis.Weather.Model.Station;
import com.talredex.Straxis.Weather.Parser.CurrentWeatherParser;
import com.talredex.Straxis.Weather.Parser.ForecastWeatherParser;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class Weather extends BaseFrameActivity implements
		OnFeedRetreivedListener {

	protected static final String TAG = "Weather";
	/**
	 * Compared directly with raw pixel differences between touch events in onFling, with no
	 * scaling by screen density; 16 is the minimum horizontal travel and the near-zero vertical
	 * band.
	 */
	private static final float DISTANCE_DIP = 16;
	/**
	 * Vertical travel above this many pixels makes onFling treat the gesture as a scroll and
	 * refuse to change page.
	 */
	private static final float PATH_DIP = 80;

	private ListView listView;
	private ImageView sun;
	private TextView temperature, humidity, windspeed, country_name, heatIndex,
			indexLabel, sunRise, sunSet;

	private LinearLayout layout_2;
	private DownloadOrRetreiveTask downloadTask;
	private LayoutInflater layoutInflater;

	/**
	 * calcImageId looks up by position: sky code N maps to index N - 65, so the 52 entries cover
	 * codes 65 to 116, and the order of this list alone decides which drawable a code gets.
	 */
	int[] imageIDs = { R.drawable.wx_65, R.drawable.wx_66, R.drawable.wx_67,
			R.drawable.wx_68, R.drawable.wx_69, R.drawable.wx_70,
			R.drawable.wx_71, R.drawable.wx_72, R.drawable.wx_73,
			R.drawable.wx_74, R.drawable.wx_75, R.drawable.wx_76,
			R.drawable.wx_77, R.drawable.wx_78, R.drawable.wx_79,
			R.drawable.wx_80, R.drawable.wx_81, R.drawable.wx_82,
			R.drawable.wx_83, R.drawable.wx_84, R.drawable.wx_85,
			R.drawable.wx_86, R.drawable.wx_87, R.drawable.wx_88,
			R.drawable.wx_89, R.drawable.wx_90, R.drawable.wx_91,
			R.drawable.wx_92, R.drawable.wx_93, R.drawable.wx_98,
			R.drawable.wx_99, R.drawable.wx_94, R.drawable.wx_95,
			R.drawable.wx_96, R.drawable.wx_97, R.drawable.wx_100,
			R.drawable.wx_101, R.drawable.wx_102, R.drawable.wx_103,
			R.drawable.wx_104, R.drawable.wx_105, R.drawable.wx_106,
			R.drawable.wx_107, R.drawable.wx_108, R.drawable.wx_109,
			R.drawable.wx_110, R.drawable.wx_111, R.drawable.wx_112,
			R.drawable.wx_113, R.drawable.wx_114, R.drawable.wx_115,
			R.drawable.wx_116

	};
	private ForecastWeatherParser forecastParser = new ForecastWeatherParser();
	private CurrentWeatherParser currentWeatherParser = new CurrentWeatherParser();
	private ViewFlipper flipper;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	private GestureDetector gestureDetector;
	/**
	 * currentWeatherIndex is the zero-based page the flipper shows; totalWeatherCount counts pages
	 * added by setList and also sizes the dots array.
	 */
	private int currentWeatherIndex, totalWeatherCount;
	private ImageView dots[];
	private LinearLayout dotsLayout;
	private LinearLayout.LayoutParams layoutdots;
	/**
	 * Minimum horizontal fling speed, in pixels per second as GestureDetector reports it, needed
	 * to change page.
	 */
	private final int minScaledVelocity = 200;
	/**
	 * True means flings are accepted; the animation listener clears it while a slide is running.
	 */
	private boolean isLoading = true;

	private RelativeLayout headerLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.weather_weather_galleryview);

		String title = getIntent().getStringExtra("Title");
		if (null == title)
			title = getResources().getString(R.string.Title);

		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		setActivityTitle(title);

		flipper = (ViewFlipper) findViewById(R.id.weather_main_flipper);

		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils
				.loadAnimation(this, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(this,
				R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(this,
				R.anim.slide_right_out);
		// Must exist before any page is built, because the page touch listeners forward every
		// event to it.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		dotsLayout = (LinearLayout) findViewById(R.id.weather_main_DotsLayout);
		// One LayoutParams object with 10-pixel margins is reused for every dot view.
		layoutdots = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		layoutdots.setMargins(10, 10, 10, 10);

	}

	/**
	 * Animation listener
	 */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			isLoading = false;

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			isLoading = true;

		}

	};

	/**
	 * Move screen left
	 * 
	 * @param isAnim
	 */
	private void moveScreenLeft(boolean isAnim) {

		// set animation
		if (isAnim) {
			// The animations are set even when the last page is already shown and no move follows.
			flipper.setInAnimation(slideLeftIn);
			flipper.setOutAnimation(slideLeftOut);

			// add listener to animation
			flipper.getInAnimation().setAnimationListener(animationListener);
			flipper.getOutAnimation().setAnimationListener(animationListener);
		}

		// Moves only while a later page exists; with 3 pages and index 2 the test is 3 <= 2, so
		// nothing happens.
		if ((currentWeatherIndex + 1) <= (totalWeatherCount - 1)) {

			currentWeatherIndex++;
			flipper.showNext();
			// Only reachable with at least two pages, which is exactly when setList allocated
			// dots.
			resetDots(
					currentWeatherIndex);
		}

	}

	/**
	 * Move screen right
	 * 
	 * @param isAnim
	 */
	private void moveScreenRight(boolean isAnim) {

		// Unlike moveScreenLeft, animations are attached only when a previous page exists.
		if (currentWeatherIndex >= 1) {

			// set animation
			if (isAnim) {
				flipper.setInAnimation(slideRightIn);
				flipper.setOutAnimation(slideRightOut);

				// add listener to animation
				flipper.getInAnimation().setAnimationListener(animationListener);
				flipper.getOutAnimation()
						.setAnimationListener(animationListener);
			}

			flipper.showPrevious();
			currentWeatherIndex--;
			resetDots(currentWeatherIndex);

		}
	}

	private void resetDots(int index) {

		// Relies on dots having totalWeatherCount entries; exactly one dot is white, the rest
		// gray.
		for (int i = 0; i < totalWeatherCount; i++) {
			if (i == index) {

				dots[i].setBackgroundResource(R.drawable.slidedot_white);

			} else {
				dots[i].setBackgroundResource(R.drawable.slidedot_gray);

			}

		}

	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();

		// Pages already built stay as they are; setList would add every station again.
		if (totalWeatherCount == 0)
			retreiveFeed();

	}

	private void setList() {
		if (!currentWeatherParser.getParsedData().isEmpty()) {

			// Index i of the forecast list must belong to the same station as index i of the
			// current list, and it must be at least as long, or get(i) throws.
			for (int i = 0; i < currentWeatherParser.getParsedData().size(); i++) {
				setCurrentWeatherInfo(
						currentWeatherParser.getParsedData().get(i),
						forecastParser.getParsedData().get(i));
				setForecastWeatherInfo(forecastParser.getParsedData().get(i));

				totalWeatherCount++;

				// country_name is overwritten by each setCurrentWeatherInfo call, so focus ends on
				// the city label of the last page built.
				country_name.requestFocus();

			}

			// Dots are created only for two or more pages; a single page hides the dot row, and
			// the move methods never touch dots then.
			if (totalWeatherCount > 1) {
				dots = new ImageView[totalWeatherCount];
				for (int i = 0; i < totalWeatherCount; i++) {
					dots[i] = new ImageView(this);

					if (i == 0) {
						dots[i].setBackgroundResource(R.drawable.slidedot_white);
					} else {
						dots[i].setBackgroundResource(R.drawable.slidedot_gray);

					}
					dotsLayout.addView(dots[i], layoutdots);
				}
			} else {
				dotsLayout.setVisibility(View.GONE);
			}

			// Re-enables flings once all pages are in place.
			isLoading = true;
		}

	}

	private void setCurrentWeatherInfo(Station station, List<DayForecast> data) {
		// A fresh page is inflated per station, and the view fields below are reassigned to it, so
		// they always point at the most recently built page.
		final RelativeLayout weatherLayout = (RelativeLayout) layoutInflater
				.inflate(R.layout.weather_weather_main, null);
		weatherLayout.setOnTouchListener(touchListener);

		final ScrollView scrollLayout = (ScrollView) weatherLayout
				.findViewById(R.id.weather_main_scrolllayout);

		scrollLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Keeps parents from taking the touch stream, so the fling detector still sees the
				// whole gesture; returning false lets the ScrollView scroll as usual.
				scrollLayout.getParent().requestDisallowInterceptTouchEvent(
						true);

				gestureDetector.onTouchEvent(event);
				return false;

			}

		});

		headerLayout = (RelativeLayout) weatherLayout
				.findViewById(R.id.weather_main_headerlayout);
		// Hidden while its fields are filled in and made visible again just before the page joins
		// the flipper.
		headerLayout.setVisibility(View.INVISIBLE);

		layout_2 = (LinearLayout) weatherLayout
				.findViewById(R.id.weather_main_layout);
		heatIndex = (TextView) weatherLayout
				.findViewById(R.id.weather_main_heat_index);
		indexLabel = (TextView) weatherLayout
				.findViewById(R.id.weather_main_index);
		humidity = (TextView) weatherLayout
				.findViewById(R.id.weather_main_humidity_value);
		windspeed = (TextView) weatherLayout
				.findViewById(R.id.weather_main_windspeed_text);
		temperature = (TextView) weatherLayout
				.findViewById(R.id.weather_main_temp);
		country_name = (TextView) weatherLayout
				.findViewById(R.id.weather_main_count_name);
		sun = (ImageView) weatherLayout
				.findViewById(R.id.weather_main_sun_icon);
		sunRise = (TextView) weatherLayout
				.findViewById(R.id.weather_main_rise_value);
		sunSet = (TextView) weatherLayout
				.findViewById(R.id.weather_main_set_value);
		if (ApplicationController.isAccessibilityEnabled())
			Utils.enableFocusToItems((ViewGroup) weatherLayout
					.findViewById(R.id.weather_main_headerlayout));
		String windChillTemp = station.getWindChill();
		String heatIndexTemp = station.getHeatIndex();
		String dewPointTemp = station.getDewpoint();

		try {
			int currentTemp = Integer.parseInt(station.getTemperature());
			// The temperature picks which extra value is shown: "45" shows wind chill, "95" heat
			// index, and "72" falls to dew point. In each branch "-" or an empty string shows the
			// not-available text.
			if (currentTemp <= 50) {
				if (windChillTemp.equalsIgnoreCase("-")
						|| windChillTemp.equalsIgnoreCase(""))
					heatIndex.setText(R.string.notavailable);
				else
					heatIndex.setText(windChillTemp + "\u00B0");

				indexLabel.setText(R.string.windchill);

			} else if (currentTemp >= 80) {
				if (heatIndexTemp.equalsIgnoreCase("-")
						|| heatIndexTemp.equalsIgnoreCase(""))
					heatIndex.setText(R.string.notavailable);
				else
					heatIndex.setText(heatIndexTemp + "\u00B0");

				indexLabel.setText(R.string.heatindex);

			} else {
				if (dewPointTemp.equalsIgnoreCase("-")
						|| dewPointTemp.equalsIgnoreCase(""))
					heatIndex.setText(R.string.notavailable);
				else
					heatIndex.setText(dewPointTemp + "\u00B0");

				indexLabel.setText(R.string.dewpoint);

			}
			temperature.setText(currentTemp + "\u00B0");

		} catch (NumberFormatException e) {
			temperature.setText(R.string.notavailable);
			heatIndex.setText(R.string.notavailable);
			indexLabel.setText(R.string.dewpoint);

		}

		if (station.getRelativeHumidity().equalsIgnoreCase("-")
				|| station.getRelativeHumidity().equalsIgnoreCase(""))
			humidity.setText(R.string.notavailable);
		else
			humidity.setText(station.getRelativeHumidity() + "%");

		if (station.getWindSpeed().equalsIgnoreCase("-")
				|| station.getWindSpeed().equalsIgnoreCase(""))
			windspeed.setText(R.string.notavailable);
		else
			windspeed.setText(station.getWindSpeed());
		country_name.setText(station.getCity());
		sun.setBackgroundResource(calcImageId(station.getSkyImage()));
		// Sunrise and sunset come from the first forecast day, so the forecast list must not be
		// empty.
		sunRise.setText(data.get(0).getSunRise());
		sunSet.setText(data.get(0).getSunSet());
		headerLayout.setVisibility(View.VISIBLE);
		// Pages are appended in station order, so flipper position matches currentWeatherIndex.
		flipper.addView(weatherLayout);

	}

	private void setForecastWeatherInfo(List<DayForecast> data) {
		// Every row is built up front with no view recycling and appended to layout_2, the list
		// area of the page just inflated, so this must run right after setCurrentWeatherInfo for
		// the same station.
		ListAdapter adapter = new ForeCastAdapter(this,
				R.layout.weather_weather_row, data);
		for (int i = 0; i < adapter.getCount(); i++) {
			layout_2.addView(adapter.getView(i, null, null));
		}
	}

	private void retreiveFeed() {
		progressBar.setVisibility(View.VISIBLE);
		// When both parsers already hold data, the pages are rebuilt from it without a network
		// call by invoking the success callback directly.
		if (forecastParser.getParsedData() != null
				&& forecastParser.getParsedData().size() != 0
				&& currentWeatherParser.getParsedData() != null
				&& currentWeatherParser.getParsedData().size() != 0) {
			onFeedRetrevied(200);
		} else if (downloadTask == null) {
			// A download still running is left to finish.
			final String urlToCurrentWeather = Utils.buildFeedUrl(this,
					R.string.weatherCurrentFeed);
			final String urlToWeatherForecast = Utils.buildFeedUrl(this,
					R.string.weatherForecastFeed);
			// Both feeds go into one task whose listener is this activity, so onFeedRetrevied runs
			// once after both items are handled.
			DownloadTaskItem weatherCurrentFeed = new DownloadTaskItem(this,
					"WeatherCurrent", null, urlToCurrentWeather,
					currentWeatherParser, true);
			DownloadTaskItem weatherForecastFeed = new DownloadTaskItem(this,
					"WeatherForecast", null, urlToWeatherForecast,
					forecastParser, true);
			ArrayList<DownloadTaskItem> tasks = new ArrayList<DownloadTaskItem>();
			tasks.add(weatherCurrentFeed);
			tasks.add(weatherForecastFeed);
			downloadTask = new DownloadOrRetreiveTask(tasks, this);
			downloadTask.execute();
		}
	}

	/**
	 * FeedRetrevied
	 */
	@Override
	public void onFeedRetrevied(final int status) {
		// Clearing the task lets a later retreiveFeed start a new download after success or
		// failure.
		downloadTask = null;
		// Status 200 with data in both parsers builds the pages; 200 with either list missing or
		// empty shows dialog 0; any other status shows dialog 1.
		if (status == 200) {

			if (currentWeatherParser.getParsedData() != null
					&& !currentWeatherParser.getParsedData().isEmpty()
					&& forecastParser.getParsedData() != null
					&& !forecastParser.getParsedData().isEmpty()) {
				setList();
				progressBar.setVisibility(View.INVISIBLE);
			} else {
				progressBar.setVisibility(View.INVISIBLE);
				// Skips the dialog when the activity is already closing.
				if (!isFinishing())
					showDialog(0);
			}

		} else {
			progressBar.setVisibility(View.INVISIBLE);
			if (!isFinishing())
				showDialog(1);
		}

	}

	@Override
	protected void onNoDataDialogOKClicked() {

		// Retries through retreiveFeed, which reuses parsed data if present or downloads again if
		// none is running.
		retreiveFeed();

	}

	private String monthNumberToString(int monthNumber) {
		DateFormatSymbols symbols = new DateFormatSymbols();
		// monthNumber is one-based: 3 reads getShortMonths()[2], which is "Mar" in an English
		// locale; the trailing space lets the caller append the day directly.
		String month = symbols.getShortMonths()[monthNumber - 1] + " ";

		return month;

	}

	private int calcImageId(String skyimage) {
		try {
			// "72" gives index 7, which is wx_72; only a non-numeric code is caught and falls back
			// to the first image, and the index must stay within 0 to 51.
			int int_image = Integer.parseInt(skyimage);
			int index = int_image - 65;
			Log.d(TAG, "Index: " + index + " (from " + int_image + ")");
			return imageIDs[index];
		} catch (NumberFormatException e) {
			return imageIDs[0];
		}
	}

	/**
	 * Back button listener.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}

	/**
	 * Forward button listener.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	protected void onForwardButtonPressed(View v) {
		// Do nothing.
	}

	private class ForeCastAdapter extends ArrayAdapter<DayForecast> {
		private int resourceID;
		private int listSize;

		public ForeCastAdapter(Context context, int textViewResourceId,
				List<DayForecast> objects) {
			super(context, textViewResourceId, objects);
			this.resourceID = textViewResourceId;
			// Row count is fixed at the list size seen here, and getCount returns it.
			listSize = objects.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;

		}

		@Override
		public boolean hasStableIds() {
			return false;

		}

		@Override
		public int getCount() {
			return listSize;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View row = convertView;

			if (null == row) {
				final LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				row = inflater.inflate(resourceID, null);
			}
			// Only the last row gets bottom padding: 40 dp scaled by density, so 80 pixels at
			// density 2.0; other rows reset to zero.
			if (position == getCount() - 1) {
				int padding_in_dp = (int) (40 * ApplicationController.density);

				row.setPadding(0, 0, 0, padding_in_dp);
				setFocusFlowToBB(row);

			} else
				row.setPadding(0, 0, 0, 0);

			RelativeLayout forecastinfo = (RelativeLayout) row
					.findViewById(R.id.weather_row_mainlayout);
			Utils.enableFocusToLayout(context, forecastinfo);

			TextView dayOftheWeekTextView = (TextView) row
					.findViewById(R.id.weather_row_days);
			TextView monthTextView = (TextView) row
					.findViewById(R.id.weather_row_date);
			TextView minTempTextView = (TextView) row
					.findViewById(R.id.weather_row_mintemp);
			ImageView weatherIcon = (ImageView) row
					.findViewById(R.id.weather_row_weather_icon);
			TextView maxTempTextView = (TextView) row
					.findViewById(R.id.weather_row_maxtemp);
			TextView popTextView = (TextView) row
					.findViewById(R.id.weather_row_pop);

			dayOftheWeekTextView.setText(getItem(position).getDayOfWeek());
			// The date string is read by position: characters 5-6 are the month number and the
			// rest is the day, so a value ending in "0315" shows "Mar 15".
			String date = getItem(position).getDate().substring(6);
			String monthInNum = getItem(position).getDate().substring(4, 6);
			String month = monthNumberToString(Integer.parseInt(monthInNum));

			monthTextView.setText(month + date);
			maxTempTextView.setText(getItem(position).getMaxTemp() + "\u00B0");
			minTempTextView.setText(getItem(position).getMinTemp() + "\u00B0");
			weatherIcon.setBackgroundResource(calcImageId(getItem(position)
					.getSkyImage()));
			// "*" marks a missing precipitation probability and shows "NA"; any other value gets a
			// percent sign.
			if (!getItem(position).getPrecipitation().equalsIgnoreCase("*"))
				popTextView.setText(getItem(position).getPrecipitation() + "%");
			else
				popTextView.setText("NA");

			return context.getCustomRow(context, row);
		}
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Reports the touch as consumed only when the detector handles it, which here means a
			// fling that onFling accepted.
			if (gestureDetector != null) {
				if (gestureDetector.onTouchEvent(event)) {
					return true;
				}
			}
			return false;
		}
	};

	/**
	 * UserDefined Gestures. Detects horizontal and vertical flings.
	 */
	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			boolean result = false;

			// A slide animation is running, so this fling is ignored.
			if (!isLoading) {
				return false;
			}
			// GestureDetector may supply a null start event, and the distance math needs both.
			if (e1 == null || e2 == null) {
				return false;
			}

			// Despite the names, these are absolute distances in pixels between the down and up
			// events.
			final double yDeltaVelocity = Math.abs(e1.getY() - e2.getY());
			final double xDeltaVelocity = Math.abs(e1.getX() - e2.getX());
			Log.e("velocityX", velocityX + "");
			// Vertical drift under 16 pixels with zero horizontal speed is consumed without
			// moving. Otherwise vertical travel over 80 pixels is rejected as a scroll. Otherwise
			// a page changes when horizontal travel exceeds 16 and speed exceeds 200: deltaX 120,
			// deltaY 30 and velocityX -900 move to the next page.
			if (Math.abs(yDeltaVelocity) < DISTANCE_DIP && velocityX == 0)
				result = true;
			else if (yDeltaVelocity > PATH_DIP)
				result = false;

			else if (xDeltaVelocity > DISTANCE_DIP
					&& Math.abs(velocityX) > minScaledVelocity) {

				// Negative velocityX means the finger moved left, which shows the next page;
				// positive shows the previous one.
				if (velocityX < 0) {
					moveScreenLeft(true);
				} else {
					moveScreenRight(true);

				}
				result = true;
			}

			return result;

		}
	}
}
