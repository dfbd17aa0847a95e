/*
 * Shows the blog categories handed over by Blog and, when one is tapped, reopens Blog for that
 * category. onCreate reads the full item list ("data") and the category names ("categories") from
 * the intent, and each onResume rebuilds the list through the inner adapter. A tap sends the
 * chosen category string plus the unfiltered item list back to Blog, which does the filtering
 * itself. retreiveFeed is empty, so nothing is downloaded here.
 */
package com.talredex.Straxis.Blog.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.Blog.Model.BlogItem;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.R;

import java.util.ArrayList;

import org.apache.http.HttpStatus;

/**
 * This class is responsible for showing the data for the category which is 
 * selected.
 *
 */
public class BlogCategoryList extends BaseRetrieveListActivity {
	
	/**
	 * List of the categories.
	 */
	private ArrayList<String> categories;
	/**
	 * List holding the blog items.
	 */
	private ArrayList<BlogItem> items;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setText(R.string.categories);
		
		//Getting the blog item list from the intent.
		items = getIntent().getParcelableArrayListExtra("data");
		// Row positions index straight into this list, because setList builds the adapter from it.
		categories = getIntent().getStringArrayListExtra("categories");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setList();
	}

	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}

	@Override
	protected void onForwardButtonPressed(View v) {

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent i = new Intent(this, Blog.class);
		// The "category" extra makes Blog skip its download and keep only the items whose category
		// equals this string.
		i.putExtra("category", categories.get(position));
		i.putParcelableArrayListExtra("data", items);
		startActivityForResult(i, 0);
		
		// Analytics event
		addTrackEvent("Blog", "Blog Category Selected", categories.get(position), 0);
	}

	@Override
	protected void retreiveFeed() {

	}

	@Override
	protected void setList() {
		// The adapter wraps the same categories list, so the position passed to onListItemClick
		// matches an index in categories.
		listView.setAdapter(new CustomAdapter(this, categories, R.layout.xcampusnews_newscategories_row));
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		
		setListPositon();
	}
	
	
	class CustomAdapter extends ArrayAdapter<String>{

	    Activity context; 
	    int resourceID;

	    CustomAdapter(Context context, ArrayList<String> items, int textViewResourceId) {
	    	super(context, textViewResourceId, items);

	    	this.context = (Activity) context;
	    	this.resourceID = textViewResourceId;
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	View row = convertView;
	    	// A recycled row is inflated only once; the label and icon visibility are reset on
	    	// every call so reused rows show the current category.
	    	if(row == null)
	    	{

	    		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    		row = inflater.inflate(resourceID, null);
	    	} 
            TextView label = (TextView) row.findViewById(R.id.xcampusnews_categories_label);
            label.setText(getItem(position));
            ImageView arrow = (ImageView) row.findViewById(R.id.xcampusnews_categories_arrow);
            ImageView newsimage = (ImageView) row.findViewById(R.id.xcampusnews_categories_news_image);
            arrow.setVisibility(View.VISIBLE);
            newsimage.setVisibility(View.VISIBLE);
    		// The cast holds because this adapter is only built with this activity, a BaseActivity
    		// subclass.
    		return ((BaseActivity) context).getCustomRow(context,row);
	    }
	}
	
	/**
	 * A result other than HTTP 200 hides the spinner and shows dialog 0 instead of the list.
	 */
	public void onFeedRetrevied(int result) {
		if (result == HttpStatus.SC_OK){
			setList();
		}
		else{
			progressBar.setVisibility(View.GONE);
			showDialog(0);
		}
	}

}
