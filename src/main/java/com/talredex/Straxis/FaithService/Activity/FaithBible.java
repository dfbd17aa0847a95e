/*
 * Lets the user browse a bible feed. Quotes passed in the intent fill a swipeable ViewFlipper, a
 * book spinner lists books under testament and group header rows, and a chapter spinner lists the
 * chosen book's chapters. onResume fetches the feed or reuses the loaded Bible, and onGsonReceived
 * then calls setData to build the book adapter and restore earlier picks. Picking a book swaps the
 * chapter list through updateChapterBook, and the submit image opens the selected chapter's link
 * in URLWebView. prevBookPosition and prevChapterPosition carry the choices across resumes.
 */
package com.talredex.Straxis.FaithService.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout.Alignment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.StyleSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FaithService.Model.Bible;
import com.talredex.Straxis.FaithService.Model.Bible.Book;
import com.talredex.Straxis.FaithService.Model.Bible.BookGroup;
import com.talredex.Straxis.FaithService.Model.Bible.Testament;
import com.talredex.Straxis.FaithService.Utils.QuoteGestures;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnGsonRetreivedListener;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * FaithService page content.
 * Displays the quotes at the top and 2 spinners to select a book and a chapter from that book.
 * The link of the selected chapter is opened in a webview.
 */
public class FaithBible extends BaseFrameActivity implements
		OnGsonRetreivedListener
{
	// spinner for books
	private Spinner bookSpinner;

	// spinner for chapters
	private Spinner chapterSpinner;

	/**
	 * Holds one TextView per quote, rebuilt on each resume.
	 */
	private ViewFlipper quoteFlipper;

	/**
	 * Stays null until the first book is picked; then it is created once in updateChapterBook and
	 * reused for every later book.
	 */
	private ChapterAdapter chapterAdapter = null;

	private BookSpinnerAdapter spinnerAdapter;

	private Bible.Book selectedBook;

	/**
	 * Null until the first feed result; once it has testaments, retreiveFeed reuses it instead of
	 * downloading again.
	 */
	private Bible bible;

	private GestureDetector fliperGestureListener;

	/**
	 * Flattened book spinner position of the last picked book; 0 means none yet, because position
	 * 0 is always the first group's header row.
	 */
	private int prevBookPosition;
	/**
	 * Index of the last picked chapter; reset to 0 whenever a new book is loaded.
	 */
	private int prevChapterPosition;

	private ImageView submitImage;

	private ArrayList<String> quoteList = new ArrayList<String>();

	private DownloadOrRetreiveTask task;

	/**
	 * Pixel paddings for spinner rows, converted from dp below.
	 */
	private int DIP_10;
	private int DIP_15;
	private int DIP_45;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String	strTitle = getIntent().getStringExtra("Title");
		if(strTitle == null) {
		setActivityTitle(getResources().getString(R.string.bible_heading));
		} else{
			setActivityTitle(strTitle);	
		}

		setContentPane(R.layout.faithservice_bible_main);

		// The cast truncates: at density 1.5 these give 15, 22 and 67 px (45 × 1.5 = 67.5).
		DIP_10 = (int)(10 * ApplicationController.density);
		DIP_15 = (int)(15 * ApplicationController.density);
		DIP_45 = (int)(45 * ApplicationController.density);
		
		quoteFlipper = (ViewFlipper)findViewById(R.id.faithservice_quote_quoteflipper);
		// fliperTouchListener hands every touch on the flipper to this detector, which reports
		// gestures to a QuoteGestures built with the flipper.
		fliperGestureListener = new GestureDetector(context,new QuoteGestures(context, quoteFlipper));
		quoteFlipper.setOnTouchListener(fliperTouchListener);
		
		// Replaces the empty default list; onResume inflates one flipper row per string in it.
		quoteList = getIntent().getStringArrayListExtra("quotes");

		bookSpinner = (Spinner)findViewById(R.id.faithservice_biblepicker_bookSpinner);
		bookSpinner.setOnItemSelectedListener(spinnerSelector);

		chapterSpinner = (Spinner)findViewById(R.id.faithservice_biblepicker_chapterSpinner);

		submitImage = (ImageView)findViewById(R.id.faithservice_biblepicker_submitImage);
		submitImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// chapterAdapter stays null until a book is first chosen. In that case the alert's
				// Ok button only closes the alert.
				if (chapterAdapter != null)
				{
					// The chapter spinner shows chapterAdapter, so its selected position indexes
					// the same chapter list.
					int chapter = chapterSpinner.getSelectedItemPosition();
					String link = chapterAdapter.getItemLink(chapter);

					// A chapter without a link makes the tap do nothing.
					if (link != null)
					{
						Intent intent = new Intent(FaithBible.this, URLWebView.class);
						intent.putExtra("Url", link);
						startActivityForResult(intent, 0);
					}
				} else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(FaithBible.this);
					// Not cancelable, so only the Ok button closes the alert.
					builder.setCancelable(false);
					builder.setMessage(R.string.faithservice_message_selectbook)
							.setPositiveButton("Ok", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int whichButton)
								{
									dialog.dismiss();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});
		
		if(ApplicationController.isAccessibilityEnabled())
		{
			Utils.enableFocus(context, quoteFlipper);
			
			// Listed in screen order, from the top bar arrow down to the submit image, for the
			// accessibility focus flow.
			final int[] flowIds = {
					R.id.common_topbar_leftarrow, R.id.faithservice_quote_quoteflipper,
					R.id.faithservice_biblepicker_bookText, R.id.faithservice_biblepicker_bookSpinner,
					R.id.faithservice_biblepicker_chapterText, R.id.faithservice_biblepicker_chapterSpinner,
					R.id.faithservice_biblepicker_submitImage
			};
			
			getFocusFlowToContent(flowIds);		
			setFocusFlowRightToBB(submitImage, R.id.faithservice_biblepicker_submitImage);
		}
	}

	@Override
	protected void onBackButtonPressed(View v)
	{
		finish();

	}

	@Override
	protected void onForwardButtonPressed(View v)
	{

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// With a Bible already loaded, this rebuilds the spinners at once; otherwise it starts a
		// download.
		retreiveFeed();
		// Clearing first keeps repeated resumes from stacking duplicate quote rows.
		quoteFlipper.removeAllViews();
		LayoutInflater factory = LayoutInflater.from(this);
		for(int i = 0; i < quoteList.size();i++)
		{
			//The quotes will add in the Scrollable Text view on the top of the Bible chapter.
			String quote = quoteList.get(i);
			TextView quoteView = (TextView)factory.inflate(R.layout.faithservice_bible_quote_row, null);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
			quoteView.setText(processQuote(quote));
			quoteView.setGravity(Gravity.CENTER_VERTICAL);
			quoteFlipper.addView(quoteView,lp);
		}		
	}
	
	// Right-aligns the first bold part of the quote
	private CharSequence processQuote(String quote)
	{
		CharSequence result = null;
		// fromHtml turns markup into spans, so bold or italic runs become StyleSpans.
		SpannableStringBuilder ssb = new SpannableStringBuilder(Html.fromHtml(quote));
		// The added space keeps end + 1 below within the text when the styled run closes the
		// quote: for "<b>Psalm</b>" the text is "Psalm " (6 chars), the span ends at 5 and the
		// alignment range is 0..6.
		ssb.append(" ");
		StyleSpan styles[] = ssb.getSpans(0, ssb.length(), StyleSpan.class);
		// A quote with no bold or italic run has nothing to align.
		if(styles.length == 0)
			return ssb;
		StyleSpan s = styles[0];
		int st = ssb.getSpanStart(s);
		// Goes one character past the styled run.
		int en = ssb.getSpanEnd(s)+1;
		
		// ALIGN_OPPOSITE puts the text at the right edge in left-to-right text; an AlignmentSpan
		// acts on the whole paragraph it touches.
		AlignmentSpan alignmentSpan = new AlignmentSpan.Standard(Alignment.ALIGN_OPPOSITE);
		
		ssb.setSpan(alignmentSpan, st, en, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		result = ssb;
		
		return result;
	}

	protected void retreiveFeed()
	{
		progressBar.setVisibility(View.VISIBLE);
		// A Bible with no testaments counts as not loaded and is downloaded again.
		if (bible == null || bible.getTestaments().isEmpty())
		{
			// The current, possibly null, Bible and Bible.class go to the task, and this activity
			// is passed as its OnGsonRetreivedListener.
			task = new DownloadOrRetreiveTask(this,"bible",null,"bible",Utils.buildFeedUrl(this, R.string.faithbible),bible,
					Bible.class,false,this);
			task.execute();
		} else
		{
			// Reports status 200 so a cached Bible follows the same path as a finished download.
			onGsonReceived(bible,200);
		}

	}

	protected void setData()
	{
		//Try to refresh adapter
		spinnerAdapter = null;
		// A new adapter each time keeps its header positions in step with the current Bible.
		spinnerAdapter = new BookSpinnerAdapter(context,bible.getTestaments());

		bookSpinner.setAdapter(spinnerAdapter);
		bookSpinner.setVisibility(View.VISIBLE);

		chapterSpinner.setVisibility(View.VISIBLE);

		progressBar.setVisibility(View.GONE);

		// With no earlier pick, the first book (position 1, right after the first header) is
		// preselected, which lets spinnerSelector load its chapters.
		if(prevBookPosition == 0 && spinnerAdapter.getCount() > 1){
			bookSpinner.setSelection(1);
		}

		if(prevBookPosition != 0){
			// Passing false restores the earlier book without animation; spinnerSelector ignores
			// this position because it equals prevBookPosition, so the chapter list stays as it
			// was.
			bookSpinner.setSelection(prevBookPosition, false);
		}

		if(prevChapterPosition != 0){
			// Only nonzero when a chapter was picked in an earlier visit.
			chapterSpinner.setSelection(prevChapterPosition, false);
		}

	}

	/**
	 * 
	 * Inner class for displaying list of books
	 * 
	 * Override baseAdapter , spinner adapter
	 * 
	 */
	private class BookSpinnerAdapter extends BaseAdapter implements SpinnerAdapter
	{

		/**
		 * The two view types, one for header rows and one for book rows, matching
		 * getViewTypeCount.
		 */
		public static final int TYPE_SECTION = 1;
		public static final int TYPE_TEXT = 2;

		/**
		 * Total rows: one header per book group plus all its books.
		 */
		private int listSize = 0;

		private ArrayList<Testament> testaments;

		/**
		 * Maps each header's flattened position to {testament index, group index}; keys go in
		 * ascending order. With groups A (3 books) and B (2 books) in one testament, headers sit
		 * at 0 and 4 and listSize ends at 7.
		 */
		private LinkedHashMap<Integer, Integer[]> headerPositions = new LinkedHashMap<Integer, Integer[]>();

		public BookSpinnerAdapter(Context context, List<Testament> testamentList)
		{
			// The cast requires the feed's testament list to be an ArrayList.
			testaments = (ArrayList<Testament>)testamentList;

			int trIndex = 0;
			for (Testament t : testaments)
			{
				int bgIndex = 0;
				for (BookGroup group : t.getBookGroups())
				{
					// The header takes the current position, and the group's books fill the
					// positions right after it.
					headerPositions.put(listSize,new Integer[] { trIndex, bgIndex });
					listSize++;
					bgIndex++;
					listSize += group.getBooks().size();
				}
				trIndex++;
			}
		}

		@Override
		public int getCount()
		{
			return this.listSize;
		}

		@Override
		public int getViewTypeCount()
		{
			return 2;
		}

		@Override
		public Object getItem(int position)
		{
			Object result = null;

			if (headerPositions != null && headerPositions.containsKey(position))
			{
				Integer[] index = headerPositions.get(position);
				// Header rows show as "testament title : group title".
				result = testaments.get(index[0]).getTitle() + " : "
						+ testaments.get(index[0]).getBookGroups().get(index[1]).getTitle();
			} else
			{
				Integer[] index = new Integer[] { 0,0 };
				int skip = 0;

				// Finds the last header before position. In the example above, position 6 finds
				// the header at 4, so index is {0,1}, skip is 5, and the result is book 6 - 5 = 1
				// of group B.
				for (int i = 0; i < position; i++)
				{
					if(headerPositions != null){
					if (headerPositions.containsKey(i))
					{
						index = headerPositions.get(i);
						skip = i + 1;
					}
					}
				}
				result = testaments.get(index[0]).getBookGroups().get(index[1]).getBooks()
						.get(position - skip);

			}
			return result;
		}

		@Override
		public boolean isEnabled(int position)
		{
			// Header rows are disabled, so they cannot be picked from the drop-down.
			return headerPositions != null ? !headerPositions.containsKey(position) : true;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		// Header rows are sections, all other rows are books
		@Override
		public int getItemViewType(int position) {
			if (headerPositions !=null && headerPositions.containsKey(position))
			{
				return TYPE_SECTION;
			}
			else
			{
				return TYPE_TEXT;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			// Inflates a fresh row on every call instead of reusing convertView.
			convertView = inflater.inflate(android.R.layout.simple_spinner_item, null);
			TextView tvRow = (TextView)convertView.findViewById(android.R.id.text1);
			Object item;
			int type = getItemViewType(position);
			switch (type)
			{
			case (TYPE_SECTION):
				item = getItem(position);
				tvRow.setText((String) item);
				break;

			case (TYPE_TEXT):
				item = getItem(position);
				if (item != null){
					tvRow.setText(((Book) item).getTitle());
				} else {
					tvRow.setText("");
				}
				// Only book rows get this padding and the selector text colour; header rows keep
				// the default look.
				tvRow.setPadding(DIP_15, DIP_10, DIP_45, DIP_10);
				tvRow.setTextColor(getResources().getColorStateList(R.drawable.faithservice_bible_spinnertext));
				tvRow.setDuplicateParentStateEnabled(true);
				break;
			}

			return context.getCustomRow(context, convertView);
		}



		// Returns a view for each object in the drop-down list view
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent)
		{
			LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			Object item;
			// Get the current state information
			int type = getItemViewType(position);
			switch (type)
			{
			case (TYPE_SECTION):
				// Header and book rows use different layouts, so each call inflates the layout for
				// its row type.
				convertView = inflater.inflate(R.layout.faithservice_bible_listheader, null);
				TextView tv = (TextView)convertView.findViewById(R.id.faithservice_listheader_header);

				if (tv != null)
				{
					item = getItem(position);
					tv.setText((String) item);
				}
				break;

			case (TYPE_TEXT):
				convertView = inflater.inflate(R.layout.faithservice_bible_listrow, null);

				TextView tvRow = (TextView)convertView.findViewById(R.id.faithservice_listrow_entry);

				item = getItem(position) ;
				if (item != null && tvRow != null)
				{
					tvRow.setText(((Book) item).getTitle());

				} else if(tvRow != null){
					tvRow.setText("");
				}

				break;
			}
			return context.getCustomRow(context, convertView);
		}
	}

	/**
	 * Keeps its own chapters list and count and overrides getCount and getItem with them, so
	 * setBook can switch books without building a new adapter; the list given to the super
	 * constructor belongs only to the first book.
	 */
	private class ChapterAdapter extends ArrayAdapter<Bible.Chapter>
	{

		private int count;

		private List<Bible.Chapter> chapters;

		public ChapterAdapter(Context context, int textViewResourceId, List<Bible.Chapter> objects)
		{
			super(context,textViewResourceId,objects);
			chapters = objects;
			count = objects.size();

		}

		public void setBook(Book selectedBook)
		{
			// Callers must call notifyDataSetChanged afterwards so the spinner redraws with the
			// new count.
			chapters = selectedBook.getChapters();
			count = chapters.size();
		}

		@Override
		public int getCount()
		{
			return this.count;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		public String getItemLink(int position) {
			return chapters.get(position).getLink();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses convertView when the spinner passes one back.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(android.R.layout.simple_spinner_item, null);
			}
			TextView tv = (TextView)v.findViewById(android.R.id.text1);
			tv.setText(chapters.get(position).getTitle());
			tv.setTextColor(getResources().getColorStateList(R.drawable.faithservice_bible_spinnertext));
			tv.setDuplicateParentStateEnabled(true);
			v.setPadding(DIP_15, DIP_10, DIP_45, DIP_10);
			// Each row carries its chapter's link as its tag.
			v.setTag(chapters.get(position).getLink());
			return v;
		}


		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.directory_common_listrow, null);
			}
			TextView tv = (TextView)v.findViewById(R.id.directory_listrow_entry);
			tv.setText(chapters.get(position).getTitle());
			v.setTag(chapters.get(position).getLink());
			return v;
		}

		@Override
		public Bible.Chapter getItem(int position) {
			return chapters.get(position);
		}
	}

	/**
	 * Touch listener for quote view
	 * The user can use the swipe gesture to scroll through the quotes.
	 * */
	private OnTouchListener fliperTouchListener = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			// Returning the detector's result marks the touch as handled whenever it is part of a
			// recognised gesture.
			return fliperGestureListener.onTouchEvent(event);
		}
	};

	/**
	 * Listener for chapter selection
	 * The method tracks the chapter selected.
	 * */
	private OnItemSelectedListener chapterSelector = new OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
		{
			if(chapterAdapter != null){
				// Stored so setData can restore the chapter on the next resume.
				prevChapterPosition = position;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{

		}
	};

	/**
	 * Listener for book selection.
	 * The method tracks the book selected.
	 * If a new book is selected the chapter adapter 
	 * in the spinner is changed.
	 * */
	private OnItemSelectedListener spinnerSelector = new OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
		{
			// Skips the first header at position 0 and any reselect of the current book, so
			// restoring the book after a resume keeps the chapter list and chapter position.
			if (spinnerAdapter != null && position != 0 && position != prevBookPosition)
			{
				selectedBook = (Bible.Book)spinnerAdapter.getItem(position);
				updateChapterBook(selectedBook);
				prevBookPosition = position;

			}	
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{
			// Do nothing

		}
	};

	protected void updateChapterBook(Bible.Book selectedBook2)
	{
		if (chapterAdapter == null)
		{
			chapterAdapter = new ChapterAdapter(context,android.R.layout.simple_spinner_item,selectedBook2.getChapters());
			// Set once, together with the adapter, so chapter picks are tracked from the first
			// book on.
			chapterSpinner.setOnItemSelectedListener(chapterSelector);
		}
	
		// Setting the adapter again resets the chapter spinner's selection for the new book.
		chapterSpinner.setAdapter(chapterAdapter);
		chapterAdapter.setBook(selectedBook2);
		chapterAdapter.notifyDataSetChanged();
		// Matches that reset; setData restores a chapter only when this is nonzero.
		prevChapterPosition = 0;
	}

	@Override
	public void onGsonReceived(Object modelData, int statusCode)
	{
		// Only a 200 status is read as a Bible.
		if(statusCode == 200){
			bible = (Bible)modelData;

			if (bible != null && !bible.getTestaments().isEmpty())
			{
				setData();
			} else
			{
				// Dialog id 0 covers a 200 response with no testaments.
				showDialog(0);
			}
		}else{
			// Dialog id 1 covers any other status.
			showDialog(1);
		}
	}

}
