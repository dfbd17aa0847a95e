/*
 * Shows the category names passed in the "categories" extra as a list and opens Bulletins filtered
 * to the tapped one. Nothing is downloaded, so retreiveFeed is empty and onResume builds the list
 * straight from the intent data read in onCreate. Each row shows the name with its arrow and image
 * made visible, and the last row gets bottom padding for the bottom bar.
 */
package com.talredex.Straxis.Bulletins.Activity;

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

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.R;

import java.util.ArrayList;

public class BulletinsCategories extends BaseRetrieveListActivity{

	private ArrayList<String>  categories;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setText(getResources().getString(R.string.categories));
		
    	categories	=	getIntent().getStringArrayListExtra("categories");
    }
    
    @Override
	protected void onBackButtonPressed(View v) {
		finish();
	}
	@Override
	protected void onForwardButtonPressed(View v) {
		//Do nothing

	}
	@Override
	protected void onResume() {
		super.onResume();
		// The list is rebuilt on every resume from the same categories list.
		setList();
	}
	
	@Override
	protected void onListItemClick(ListView listView, View v, int position,
			long id) {
		
		Intent bulletins = new Intent(this, Bulletins.class);
		// The category name becomes the filterBy extra, which Bulletins reads in onResume and
		// matches ignoring case.
		bulletins.putExtra("filterBy", categories.get(position));
		startActivityForResult(bulletins, 0);
		addTrackEvent("Bulletins", "Bulletin Category selected", categories.get(position), 0);
	}
	
	

	@Override
	protected void retreiveFeed() {

	}

	
	@Override
	protected void setList() {


		listView.setAdapter(new CustomAdapter(this, categories, R.layout.xcampusnews_newscategories_row));
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		setListPositon();
	}

	@Override
    public void onFeedRetrevied(int feedLoc)
    {
		
	}

	class CustomAdapter extends ArrayAdapter<String>{
		Activity context;
		int resourceID;

		CustomAdapter(Context context,ArrayList<String> objects, int resourceID)
		{
			super(context, resourceID, objects);
			// The cast requires an Activity context, and getView later casts the same object to
			// BaseActivity for getCustomRow.
			this.context=(Activity)context;
			this.resourceID=resourceID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;

			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(resourceID, null);
			}

			// Unlike the bulletin rows, this padding does not depend on the bottom bar layout. The
			// last row gets 40dp, and the others get zero so a reused view does not keep it.
			if(position == getCount()-1){
				int bottomPadding = (int) (40*ApplicationController.density);
				row.setPadding(0, 0, 0, bottomPadding);//for bottom bar.
			}else{
				row.setPadding(0, 0, 0, 0);
			}

			TextView label = (TextView) row.findViewById(R.id.xcampusnews_categories_label);
			label.setText(getItem(position));

			ImageView arrow=(ImageView)row.findViewById(R.id.xcampusnews_categories_arrow);
			ImageView newsimage=(ImageView)row.findViewById(R.id.xcampusnews_categories_news_image);
			// Both views are set visible on every bind, whatever state a reused row was in.
			arrow.setVisibility(View.VISIBLE);
			newsimage.setVisibility(View.VISIBLE);

			return ((BaseActivity)context).getCustomRow(context, row);
		}
	}
}
