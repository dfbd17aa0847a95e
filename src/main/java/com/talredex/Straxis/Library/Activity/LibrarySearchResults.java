package com.talredex.Straxis.Library.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseFrameActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.FeedDownloader.OnFeedRetreivedListener;
import com.talredex.Straxis.Library.Model.Record;
import com.talredex.Straxis.Library.Parser.SearchFeedParser;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Shows library search results for the "query" extra and lets the user run new searches from the
 * search box or the search icon.
 */
public class LibrarySearchResults extends BaseFrameActivity implements OnFeedRetreivedListener
{
	private ListView list;
	private EditText searchtext;
	private ImageView searchicon,deletetext;
	private SearchFeedParser parser = new SearchFeedParser();
	private String previousSearch  = "";
	private DownloadOrRetreiveTask downloadTask;
	private ImageLoader  imageLoader;
	private boolean isLookUpEnabled;
	protected Parcelable listState;
	/**
	 * Static, so it is shared by every instance. It stays 0 until onCreate sets it, and the spacer
	 * row reads it to size itself.
	 */
	private static int DIP_40=0;
	private static final int DIALOG_NO_NET = 0;

	protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentPane(R.layout.library_librarysearchresults_main);
        list = (ListView) findViewById(R.id.library_searchresults_main_list);
        list.setVisibility(View.INVISIBLE);
        list.setSelector(R.drawable.selector_background);
        list.setDrawSelectorOnTop(true);
        Utils.enableFocusToList(this, list);
        setFocusFlowToBB(list, R.id.library_searchresults_main_list);
        setActivityTitle(R.string.libraryheading);
        searchtext = (EditText) findViewById(R.id.library_searchresults_main_searchtext);
        searchtext.setText(getIntent().getStringExtra("query"));
        deletetext = (ImageView) findViewById(R.id.library_searchresults_main_delete);
        searchicon = (ImageView) findViewById(R.id.library_searchresults_main_searchicon);
        searchtext.setCursorVisible(true);
        searchtext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchtext.setInputType(InputType.TYPE_CLASS_TEXT);   
        searchtext.setOnEditorActionListener(new TextView.OnEditorActionListener() 
        {        
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
            {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) 
                {
                    // Hide soft key pad
                    InputMethodManager imm = (InputMethodManager)getSystemService(
                      Context.INPUT_METHOD_SERVICE);
                      imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0);
                    // Search
                      performSearch(searchtext.getText().toString());

                    handled = true;
                }
                return handled;
            }
        });
        searchicon.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Hide soft key pad
                InputMethodManager imm = (InputMethodManager)getSystemService(
                  Context.INPUT_METHOD_SERVICE);
                  imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0);
                // Search
                  performSearch(searchtext.getText().toString());
            }
        });
        imageLoader = new ImageLoader(this);
        isLookUpEnabled = getIntent().getBooleanExtra("isLookupEnabled", false);
        // This runs before DIP_40 is set. Rows are only built when the list lays out, which
        // happens after onCreate returns.
        performSearch(getIntent().getStringExtra("query"));
        DIP_40 = Utils.dipConverter(context,40f);
        Utils.enableFocus(context, searchicon);
    }
	/**
	 * Repeating the most recent search text sends no request and re-shows the data already parsed,
	 * unless that search failed.
	 * previousSearch starts as "", so an empty query at start goes straight to result handling.
	 * The list stays disabled until setList runs.
	 */
	private void performSearch(String search)
	{
		list.setEnabled(false);
		if(!(previousSearch.equals(search)))
		{
			progressBar.setVisibility(View.VISIBLE);
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("q",search));
			String url = Utils.buildFeedUrl(this,R.string.librarySearchSubmit,data);
			downloadTask = new DownloadOrRetreiveTask(this,"Library_Search",null,url, parser, true,this);
			downloadTask.setCacheMode(false);
			downloadTask.execute();
			// This is recorded when the download starts, not when it finishes.
			previousSearch = search;
		}
		else
			onFeedRetrevied(200);
	}

	@Override
	public void onFeedRetrevied(int status)
	{
		// Only status 200 counts as success. Any other status opens the no-network dialog, and its
		// Ok button finishes the activity.
		if(status == 200)
		{
			// With no results the list stays disabled. On a first search it also stays invisible,
			// because only setList makes it visible.
			if(parser.getData().isEmpty())
			{
				progressBar.setVisibility(View.GONE);
				Toast.makeText(this, "No Results Found", Toast.LENGTH_SHORT).show();
			}
			else
				setList();
		}
		else
		{
			progressBar.setVisibility(View.GONE);			
			previousSearch = "";
			showDialog(DIALOG_NO_NET);
		}
	}

	/**
	 * Method to set the Results that are retrieved from backend
	 * in the list using list view adapter.
	 */
	private void setList()
	{
		list.setEnabled(true);
	    list.setAdapter(new SearchAdapter(this,R.layout.library_librarysearchresults_row,parser.getData()));
		// This brings back the scroll position saved when a row was opened, so a rebuilt list
		// returns to the same place.
		if(listState!=null)
			list.onRestoreInstanceState(listState);
		// List click listener
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent book = new Intent(LibrarySearchResults.this, LibraryBookDetails.class);
				// The position indexes the parser data directly. That holds because the only extra
				// row is the trailing spacer, and isEnabled makes it unclickable.
				book.putExtra("record", (Parcelable)parser.getData().get(position));
				book.putExtra("isLookUpEnabled", isLookUpEnabled);
				startActivityForResult(book, 0);
				// This is saved on every click, so the next setList can restore the position.
				listState = list.onSaveInstanceState();
				addTrackEvent("Library","Book Selected", ((Record) parser.getData().get(position)).getBookTitle(),0);
			}
		});
		list.setVisibility(View.VISIBLE);
		list.requestFocus();
		progressBar.setVisibility(View.GONE);
	}
/**
 * Custom List view Adapter class that adds an extra spacer row
 *  at the end of the list. The list Viewtype Normal is 
 *  used to display any row apart from the last.
 */
class SearchAdapter extends ArrayAdapter<Record>
{
	/**
	 * The LAST_ROW ViewType is used to display an extra space at
	 * the end of the list.
	 */
	private static final int LAST_ROW = 0;

	/** This is used to display the other rows, except for the last row.*/
	private static final int NORMAL_ROW = 1;

	/** SIZE -  Stores the number of Rows that will be displayed in ListView.*/ 
	private int size;

	/** Represents the context using which Adapter is created. */
	private Activity context;

	/** The TextViewResourceId -  Stores the Id of a Single Custom Row.*/
	private int textViewResourceId;
	/**
	 * Cover size in dp scaled by screen density. At density 2.0 this asks for 160x110 dp = 160x220
	 * px.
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
  public SearchAdapter(Context context, int textViewResourceId, List<Record> objects)
  {
	super(context, textViewResourceId, objects);
    this.textViewResourceId = textViewResourceId;
    // The row count is fixed here. A new adapter is built on every setList, so later changes to
    // the list are not counted.
    size= objects.size();
    this.context=(Activity)context;
  }

  /**
   * Returns the number of different Types of Rows that can be displayed in Listview,
   * Currently Two types of Views can be displayed i.e:
   * Normal Views - These are the Rows of the list.
   * Last Rows - These is extra Space that is added to the bottom of the list.
   */
  public int getViewTypeCount()
  {
	 return 2;
  }

  /**
   * Returns the Total number of Rows that can be displayed in the list.
   * One extra row is added for the Extra Space in the end.
   */
  public int getCount() 
  {   
	// Three records give 4 rows: positions 0 to 2 are records and position 3 is the spacer.
	return size+1;
  }

/**
 * Returns the ViewType of an item at the specific position in the data set.
 * @param position, The position of the required Item in the ListView.
 */
 public int getItemViewType(int position)
 {
   // Only the final position is the spacer. Every other position maps to a record.
   return ((position == getCount()-1) ? LAST_ROW : NORMAL_ROW);
 }

 /**
  * To Disable Clickable of an specific Item at the specified
  *  position in the ListView.By returning False, the View at the specified
  *   position can be disabled.
  * @param position, The position of the required Item in the ListView.
  */
 @Override
 public boolean isEnabled(int position) 
 {    
	return position != getCount()-1;
 }
  
  public View getView(int position, View view, ViewGroup parent)
  {
    View v = null;
    switch(getItemViewType(position))
    {
	case NORMAL_ROW:
			if (view == null)
			{
				LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(textViewResourceId, null);
			}
			else
				v = view;
			TextView bookTitle = (TextView) v.findViewById(R.id.library_searchresults_row_bookTitle);
			TextView bookAuthor = (TextView) v.findViewById(R.id.library_searchresults_row_bookAuthor);
			TextView bookPublisher = (TextView) v.findViewById(R.id.library_searchresults_row_bookPublisher);
			TextView bookStatus = (TextView) v.findViewById(R.id.library_searchresults_row_bookStatus);
			bookTitle.setText(getItem(position).getBookTitle());
			bookAuthor.setText(getItem(position).getAuthor());
			// Empty author, publisher and status fields are hidden so the row closes up around
			// them.
			if(bookAuthor.getText().length() ==0)
	        	bookAuthor.setVisibility(View.GONE);
			else
				bookAuthor.setVisibility(View.VISIBLE);
			bookPublisher.setText(getItem(position).getPublisher());
			if(bookPublisher.getText().length() ==0)
				bookPublisher.setVisibility(View.GONE);
			else
				bookPublisher.setVisibility(View.VISIBLE);
			bookStatus.setText(getItem(position).getStatus());
			if(bookStatus.getText().length() ==0)
				bookStatus.setVisibility(View.GONE);
			else
				bookStatus.setVisibility(View.VISIBLE);
			// Only an "available" status, in any letter case, is coloured green.
			if(bookStatus.getTag() == null)
				bookStatus.setTag(bookStatus.getTextColors());
			if(getItem(position).getStatus().equalsIgnoreCase("available"))
				bookStatus.setTextColor(getResources().getColor(R.color.solid_dark_green));
			else
				bookStatus.setTextColor((ColorStateList)bookStatus.getTag());
			ImageView bookCover = (ImageView) v.findViewById(R.id.library_searchresults_row_bookCover);
			bookCover.setTag(getItem(position).getImageURL());
			if(getItem(position).getImageURL().length()>0)
			{
				imageLoader.displayImage(getItem(position).getImageURL(), LibrarySearchResults.this, bookCover, librarySize);
			}
			else
			{
				// With no image URL the row shows the placeholder background, and its image is
				// cleared so a reused row does not keep an earlier cover.
				bookCover.setBackgroundResource(R.drawable.librarybooknoimage);
				bookCover.setImageDrawable(null);
			}
		break;
	case LAST_ROW:
        if (view != null && ((Integer)view.getTag())==LAST_ROW)
        {
          v = view;
          break;
        }
        v=new View(getContext());
        // The spacer is at least 120x40 dp, built from DIP_40 * 3 by DIP_40.
        v.setMinimumWidth(DIP_40*3);
        v.setMinimumHeight(DIP_40);
        v.setVisibility(View.VISIBLE);
        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.librarybook_background));
        v.setTag(Integer.valueOf(LAST_ROW));
		break;
    }
    // Every row, including the spacer, goes through getCustomRow before it is returned.
    return ((BaseActivity)context).getCustomRow(context, v);
  }
 }

	protected Dialog onCreateDialog(int id)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(LibrarySearchResults.this);
		Dialog dialog = null;
			switch(id)
			{
				case DIALOG_NO_NET:
					builder.setMessage(getResources().getString(R.string.noNetworkErrorMessage))
				       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int whichButton)
				           {
				        	   finish();
				           }
				       });
					dialog = builder.create();
					break;
			}
		return dialog;
	}

	protected void onDestroy()
	{
		super.onDestroy();
		// Cancels any search still downloading so it does not report back to a destroyed activity.
		imageLoader.clearCache();
		if (downloadTask != null)
	        downloadTask.cancel(true);
	}
		/**
		 * Called when the Back button is pressed
		 * @param v
		 */
	@Override
	protected void onBackButtonPressed(View v)
	{
		finish();	 
	}
	/**
	 * Called when the Forward button is pressed
	 * @param v
	 */
	@Override
	protected void onForwardButtonPressed(View v) {}
}
