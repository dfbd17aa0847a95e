/*
 * Shows the details of a library record passed in the launching intent: a header with title,
 * author, publisher, status and cover, then a details block below it. onCreate fills the header
 * and picks the block's source. It is either the record's own description (processDescription) or
 * a lookup feed that retreiveFeed downloads into LookUpFeedParser, with onFeedRetrevied passing
 * the result on to processData. Both builders inflate the same block layout, add one row per
 * detail, attach it below the gray line, wire focus colours and hide the progress bar.
 * setFocusToContent then orders accessibility focus to match whichever content ended up on screen.
 */
package com.talredex.Straxis.Library.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.Library.Model.Record;
import com.talredex.Straxis.Library.Parser.LookUpFeedParser;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LibraryBookDetails extends BaseFrameActivity implements
		OnFeedRetreivedListener {

	private DownloadOrRetreiveTask downloadTask;
	/**
	 * Created eagerly because setFocusToContent reads parser.getData() even on paths that never
	 * start a download, such as the description-only path.
	 */
	private LookUpFeedParser parser = new LookUpFeedParser();
	private Record record;
	private boolean isLookUpEnabled;
	private ImageLoader imageLoader;
	private RelativeLayout detailSection;

	/**
	 * Cover thumbnail size is 80 by 110 dp scaled by screen density, so a density of 2.0 requests
	 * 160 by 220 pixels; the aspect ratio is not fixed.
	 */
	private ImageLoader.ImageConfig librarySize = new ImageLoader.ImageConfig() {

		@Override
		public int getWidth() {
			return (int) (80 * ApplicationController.density);
		}

		@Override
		public int getHeight() {
			return (int) (110 * ApplicationController.density);
		}

		@Override
		public boolean isFixAspect() {

			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentPane(R.layout.library_librarybookdetails_main);
		imageLoader = new ImageLoader(this);
		setActivityTitle(R.string.libraryBookDetails);
		detailSection = (RelativeLayout) findViewById(R.id.library_bookdetails_main_sectionlayout);
		// The record must be present: the code below dereferences it and its title, status, image
		// URL, call number and book id strings without null checks.
		record = getIntent().getParcelableExtra("record");
		isLookUpEnabled = getIntent()
				.getBooleanExtra("isLookUpEnabled", false);
		TextView bookTitle = (TextView) findViewById(R.id.library_bookdetails_main_bookTitle);
		TextView bookAuthor = (TextView) findViewById(R.id.library_bookdetails_main_bookAuthor);
		TextView bookPublisher = (TextView) findViewById(R.id.library_bookdetails_main_bookPublisher);
		TextView bookStatus = (TextView) findViewById(R.id.library_bookdetails_main_bookStatus);

		bookTitle.setText(record.getBookTitle());
		bookAuthor.setText(record.getAuthor());
		// Empty header fields are hidden rather than left as blank lines; the same check follows
		// for publisher and status.
		if (bookAuthor.getText().length() == 0)
			bookAuthor.setVisibility(View.GONE);
		bookPublisher.setText(record.getPublisher());
		if (bookPublisher.getText().length() == 0)
			bookPublisher.setVisibility(View.GONE);
		bookStatus.setText(record.getStatus());
		if (bookStatus.getText().length() == 0)
			bookStatus.setVisibility(View.GONE);

		// The match ignores case, so "Available" or "AVAILABLE" turns green while any other status
		// keeps the layout's colour.
		if (record.getStatus().equalsIgnoreCase("available")) {
			bookStatus.setTextColor(getResources().getColor(
					R.color.solid_dark_green));

		}

		ImageView bookCover = (ImageView) findViewById(R.id.library_bookdetails_main_coverimage);
		bookCover.setTag(record.getImageURL());
		// A cover is only requested for a non-empty URL; otherwise the layout's default image
		// stays.
		if (record.getImageURL().length() > 0) {
			imageLoader.displayImage(record.getImageURL(), this, bookCover,
					librarySize);
		}

		// Lookup disabled shows the local description. With lookup enabled, a call number of three
		// characters or fewer together with an empty book id leaves nothing to look up, so the
		// local description is used too. For example, "QA" with book id "" stays local, while
		// "QA76.9" downloads the feed.
		if (!isLookUpEnabled) {

			processDescription();

		} else {

			if (record.getCallNumber().length() <= 3
					&& record.getBookid().equals(""))
				processDescription();
			else
				retreiveFeed();
		}

	}

	private void retreiveFeed() {

		// An empty feed string skips the download entirely, so neither onFeedRetrevied nor a
		// details block follows.
		String detailFeed = getResources().getString(
				R.string.libraryBookDetailsFeed);
		if (detailFeed.length() > 0) {
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			String url;
			// Add lookup params and build URL
			
			if(getResources().getString(R.string.libraryLookUpThroughBookID).equals("true"))
				data.add(new BasicNameValuePair("b", record.getBookid()));
			else
				data.add(new BasicNameValuePair("c", record.getCallNumber()));
			url = Utils.buildFeedUrl(this,
					R.string.libraryBookDetailsFeed, data);
			// The downloaded feed is parsed into the shared parser field, and this activity
			// receives the status through onFeedRetrevied.
			downloadTask = new DownloadOrRetreiveTask(this, "Library_Lookup",
					null, url, parser, true, this);
			downloadTask.setCacheMode(false);
			downloadTask.execute();

		}
	}

	@Override
	protected void onBackButtonPressed(View v) {

		finish();

	}

	@Override
	protected void onForwardButtonPressed(View v) {

	}

	@Override
	public void onFeedRetrevied(int statusCode) {

		// Only status 200 counts as success. A successful download that parsed no details shows a
		// toast and builds no block, and any other status shows dialog 1.
		if (statusCode == 200) {
			if (parser.getData().isEmpty()) {
				// With empty parser data and lookup enabled, setFocusToContent takes its short
				// path, which stops focus at the book info.
				setFocusToContent();
				progressBar.setVisibility(View.GONE);
				Toast.makeText(this, "No Results Found", Toast.LENGTH_SHORT)
						.show();
				progressBar.setVisibility(View.GONE);
			} else {
				processData();
			}
		} else
			// If error occurs in downloading XML Displays Error dialog
			{
				progressBar.setVisibility(View.GONE);
				showDialog(1);
			}
	}

	/**
	 * Builds the details block from the downloaded lookup data. Each detail's own multi-line flag
	 * picks the row layout here, whereas processDescription decides by value length.
	 */
	private void processData() {

		LayoutInflater factory = LayoutInflater.from(this);

		View inflatedView = factory.inflate(
				R.layout.library_librarybookdetails_block, null);

		final TextView title = (TextView) inflatedView
				.findViewById(R.id.library_bookdetails_block_title);
		title.setText(getResources().getString(R.string.libraryDetailsSubheader));
		final LinearLayout detailTable = (LinearLayout) inflatedView
				.findViewById(R.id.library_bookdetails_block_tablelayout);

		for (Record.Detail detail : parser.getData()) {

			View rowView;

			if (detail.isMultiLine()) {

				rowView = factory.inflate(
						R.layout.library_librarybookdetails_multirow, null);
				TextView cell1 = (TextView) rowView
						.findViewById(R.id.library_bookdetails_multirow_dayCell);
				cell1.setText(detail.getName());
				TextView cell2 = (TextView) rowView
						.findViewById(R.id.library_bookdetails_multirow_timeCell);
				// A value containing "URL" but no "http" is shown as plain text by
				// getClickableSpannable.
				if (detail.getValue().contains("URL"))
					cell2.setText(getClickableSpannable(detail.getValue()));
				else
					cell2.setText(detail.getValue());
				// The movement method lets the URLSpan in the cell receive taps; for plain text it
				// has no visible effect.
				cell2.setMovementMethod(LinkMovementMethod.getInstance());

			} else {

				rowView = factory.inflate(
						R.layout.library_librarybookdetails_row, null);
				TextView cell1 = (TextView) rowView
						.findViewById(R.id.library_bookdetails_row_dayCell);
				cell1.setText(detail.getName());
				TextView cell2 = (TextView) rowView
						.findViewById(R.id.library_bookdetails_row_timeCell);
				if (detail.getValue().contains("URL"))
					cell2.setText(getClickableSpannable(detail.getValue()));
				else
					cell2.setText(detail.getValue());
				cell2.setMovementMethod(LinkMovementMethod.getInstance());
			}

			detailTable.addView(rowView);

		}
		title.setBackgroundResource(R.drawable.libraryhoursheader_open);
		// The block spans the full width and is placed under the gray line inside the detail
		// section.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		lp.addRule(RelativeLayout.BELOW,
				R.id.library_bookdetails_main_grayline);

		detailSection.addView(inflatedView, lp);

		// The block title turns red while focused and returns to black when focus leaves.
		title.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					title.setTextColor(context.getResources().getColor(
							R.color.solid_red));
				} else {
					title.setTextColor(context.getResources().getColor(
							R.color.black));

				}

			}
		});

		// Runs after the block is added, because the full focus flow refers to the block's title
		// and table ids.
		setFocusToContent();
		// The padding is set again after each background swap because changing the background can
		// replace the view's padding with the drawable's own padding.
		detailTable.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {

					detailTable.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.selector_background_focus));
					detailTable.setPadding(
							Utils.dipConverter(context, 10),
							Utils.dipConverter(context, 5),
							Utils.dipConverter(context, 10),
							Utils.dipConverter(context, 5));
				} else {

					detailTable.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.libraryhours_table));
					detailTable.setPadding(
							Utils.dipConverter(context, 10),
							Utils.dipConverter(context, 5),
							Utils.dipConverter(context, 10),
							Utils.dipConverter(context, 5));
				}

			}
		});

		setFocusFlowRightToBB(detailTable,
				R.id.library_bookdetails_block_tablelayout);
		progressBar.setVisibility(View.GONE);

	}

	/**
	 * Finds the first "http" in the value and returns the text unchanged if there is none.
	 * Otherwise it links from that index to the end. For example, if "http" starts at index 8 of a
	 * 30-character value, characters 8 to 29 become the link target and the underlined span.
	 */
	private SpannableStringBuilder getClickableSpannable(final String value) {

		final int underlineStartIndex = value.indexOf("http");
		if (underlineStartIndex < 0)
			return new SpannableStringBuilder(value);

		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(value);
		// onClick is overridden so the link opens in the in-app URLWebView, not through URLSpan's
		// default view action.
		URLSpan urlSpan = new URLSpan(value.substring(underlineStartIndex)) {

			@Override
			public void onClick(View widget) {
				Intent i = new Intent(LibraryBookDetails.this,
						URLWebView.class);
				i.putExtra("Link", value.substring(underlineStartIndex));
				i.putExtra("Callingfrom", "Library");
				i.putExtra("Title", "Library");
				startActivity(i);
			}

		};

		// The span ends at the builder's length, so everything after "http" belongs to the link.
		stringBuilder.setSpan(urlSpan, underlineStartIndex,
				stringBuilder.length(), 0);
		return stringBuilder;

	}

	/**
	 * Builds the same block from the record's stored description, with no download. A value longer
	 * than 50 characters gets the multi-row layout, so 51 characters goes multi-row while exactly
	 * 50 stays on a single row.
	 */
	private void processDescription() {

		LayoutInflater factory = LayoutInflater.from(this);

		View inflatedView = factory.inflate(
				R.layout.library_librarybookdetails_block, null);

		final TextView title = (TextView) inflatedView
				.findViewById(R.id.library_bookdetails_block_title);
		title.setText(getResources().getString(R.string.libraryDetailsSubheader));

		final LinearLayout detailTable = (LinearLayout) inflatedView
				.findViewById(R.id.library_bookdetails_block_tablelayout);

		for (Record.Detail detail : record.getDescription()) {

			View rowView;
			String name = detail.getName();
			String value = detail.getValue();

			if (value.length() > 50) {

				rowView = factory.inflate(
						R.layout.library_librarybookdetails_multirow, null);
				TextView cell1 = (TextView) rowView
						.findViewById(R.id.library_bookdetails_multirow_dayCell);
				cell1.setText(name);
				TextView cell2 = (TextView) rowView
						.findViewById(R.id.library_bookdetails_multirow_timeCell);
				if (detail.getValue().contains("URL"))
					cell2.setText(getClickableSpannable(detail.getValue()));
				else
					cell2.setText(detail.getValue());
				cell2.setMovementMethod(LinkMovementMethod.getInstance());

			} else {

				rowView = factory.inflate(
						R.layout.library_librarybookdetails_row, null);
				TextView cell1 = (TextView) rowView
						.findViewById(R.id.library_bookdetails_row_dayCell);
				cell1.setText(name);
				TextView cell2 = (TextView) rowView
						.findViewById(R.id.library_bookdetails_row_timeCell);
				if (detail.getValue().contains("URL"))
					cell2.setText(getClickableSpannable(detail.getValue()));
				else
					cell2.setText(detail.getValue());
				cell2.setMovementMethod(LinkMovementMethod.getInstance());
			}

			detailTable.addView(rowView);

		}

		title.setBackgroundResource(R.drawable.libraryhoursheader_open);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		lp.addRule(RelativeLayout.BELOW,
				R.id.library_bookdetails_main_grayline);

		detailSection.addView(inflatedView, lp);

		title.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					title.setTextColor(context.getResources().getColor(
							R.color.solid_red));
				} else {
					title.setTextColor(context.getResources().getColor(
							R.color.black));

				}

			}
		});

		setFocusToContent();
		detailTable.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {

					detailTable.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.selector_background_focus));
					detailTable.setPadding(
							Utils.dipConverter(context, 10),
							Utils.dipConverter(context, 5),
							Utils.dipConverter(context, 10),
							Utils.dipConverter(context, 5));
				} else {

					detailTable.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.libraryhours_table));
					detailTable.setPadding(
							Utils.dipConverter(context, 10),
							Utils.dipConverter(context, 5),
							Utils.dipConverter(context, 10),
							Utils.dipConverter(context, 5));
				}

			}
		});

		setFocusFlowRightToBB(detailTable,
				R.id.library_bookdetails_block_tablelayout);

		progressBar.setVisibility(View.GONE);

	}

	/**
	 * Only acts when accessibility is enabled. The full flow, which includes the block title and
	 * table, applies when lookup data was parsed or when onCreate chose the local description by
	 * the same test it uses. Otherwise no block exists and focus runs from the back arrow to the
	 * book info only.
	 */
	private void setFocusToContent() {

		if (ApplicationController.isAccessibilityEnabled()) {

			if (!(parser.getData().isEmpty())
					|| !isLookUpEnabled
					|| (record.getCallNumber().length() <= 3 && record
							.getBookid().equals(""))) {
				int[] flowIds = { R.id.common_topbar_leftarrow,
						R.id.library_bookdetails_main_bookInfo,
						R.id.library_bookdetails_block_title,
						R.id.library_bookdetails_block_tablelayout };
				getFocusFlowToContent(flowIds);
			} else {
				int[] flowIds = { R.id.common_topbar_leftarrow,
						R.id.library_bookdetails_main_bookInfo };
				getFocusFlowToContent(flowIds);
				setFocusFlowRightToBB(
						findViewById(R.id.library_bookdetails_main_bookInfo),
						R.id.library_bookdetails_main_bookInfo);
			}

		}
	}
}
