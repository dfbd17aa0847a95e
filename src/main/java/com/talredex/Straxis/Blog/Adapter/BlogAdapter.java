/*
 * Binds BlogItem entries to list rows inflated from the layout id given to the constructor,
 * styling the first row as a larger lead entry and the rest as compact rows. getView sizes each
 * row by its position, fills the title, author and time text, and hands thumbnails to the
 * ImageLoader using one of two fixed size configs. Bottom padding on the last row depends on the
 * bottom bar layout read once in the constructor. Each finished row is passed through the host
 * activity's getCustomRow before the list shows it.
 */
package com.talredex.Straxis.Blog.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Blog.Model.BlogItem;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;

import java.util.List;

public class BlogAdapter extends ArrayAdapter<BlogItem>{

	private Activity context;
	private List<BlogItem> items;
	private int resourceId;
	private ImageLoader imgLoader;
	private int bottomBarType;

	/**
	 * The context must be an Activity, since it is cast here, and also a BaseActivity, since
	 * getView casts it again. bottomBarType is read only once, so a changed UI choice applies only
	 * to a new adapter.
	 */
	public BlogAdapter(Context context, int resourceId, List<BlogItem> objects) {

		super(context, resourceId, objects);
		this.context = (Activity) context;
		this.resourceId = resourceId;
		this.items = objects;
		this.imgLoader = new ImageLoader(context);
		bottomBarType = ApplicationController.getBottomBarLayout(Utils.getUIChoice(context));
	}



	/**
	 * Thumbnail config for the lead row: 80 by 80 with no fixed aspect, matching the 80dp view
	 * size that getView sets.
	 */
	private ImageLoader.ImageConfig regularSize = new ImageLoader.ImageConfig() {
		@Override
		public boolean isFixAspect() {
			return false;
		}

		@Override
		public int getWidth() {
			return 80;
		}

		@Override
		public int getHeight() {
			return 80;
		}

	};

	/**
	 * 60 by 60 config used for the thumbnails of every row shown through the common branch of
	 * getView.
	 */
	private ImageLoader.ImageConfig smallSize = new ImageLoader.ImageConfig() {

		@Override
		public boolean isFixAspect() {
			return false;
		}

		@Override
		public int getWidth() {
			return 60;
		}

		@Override
		public int getHeight() {
			return 60;
		}
	};

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		// -1 is the value of AdapterView.ITEM_VIEW_TYPE_IGNORE, which tells the list not to keep
		// these rows for reuse.
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		// Ten dp converted to pixels. At density 1.5 this is 15, so the first and last rows get
		// 150px of height and the others get 90px.
		final int DIP_10 = (int) (10 * ApplicationController.density);

			if (row == null) {

				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(resourceId, null);
			}

			BlogItem item = items.get(position);

			LinearLayout rowLayout = (LinearLayout) row;
			rowLayout.setBackgroundDrawable(context.getResources().getDrawable(position == 0?R.drawable.blogtoprow:R.drawable.blogregularrow));

			AbsListView.LayoutParams lp;
			// The first and last rows are 100dp tall and every other row is 60dp.
			if(position == 0 || position == getCount()-1){
				lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DIP_10*10);
			}else{
				lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DIP_10*6);
			}
			rowLayout.setLayoutParams(lp);

			TextView tvBlogTitle = (TextView) row.findViewById(R.id.blog_row_title);
			tvBlogTitle.setText(item.getTitle());

			TextView tvAuthor = (TextView) row.findViewById(R.id.blog_row_author);
			tvAuthor.setText(item.getAuthor());

			TextView tvBlogTime = (TextView) row.findViewById(R.id.blog_row_time);
			tvBlogTime.setText(item.getDiffTime());

			ImageView imgBlog = (ImageView) row.findViewById(R.id.blog_row_thumbnail);
			// The lead row gets an 80dp thumbnail only when its URL is longer than three
			// characters. Otherwise it falls through to the common branch, which still hides or
			// shows the small image and then styles the title as a heading.
			if(position == 0 && item.getImageURL().length() > 3){
				imgBlog.setTag(item.getImageURL());

				((LinearLayout.LayoutParams)imgBlog.getLayoutParams()).width = DIP_10*8;
				((LinearLayout.LayoutParams)imgBlog.getLayoutParams()).height = DIP_10*8;
				imgLoader.displayImage(item.getImageURL(), getContext(), imgBlog, regularSize);
			}else{
				// An image is skipped when the item is flagged not to show one or its URL is
				// empty.
				if (!item.isShowImage() || item.getImageURL().length() == 0) {
					imgBlog.setVisibility(View.GONE);
				} else {
					imgBlog.setTag(item.getImageURL());
					imgLoader.displayImage(item.getImageURL(), getContext(), imgBlog, smallSize, true, -1);
				}
				if(position == 0){
					tvBlogTitle.setTypeface(tvBlogTitle.getTypeface(), Typeface.BOLD);
					tvBlogTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					tvBlogTitle.setTextColor(context.getResources().getColor(R.color.blogtitlecolor));
					tvBlogTitle.setPadding(DIP_10,0,0,0);
					LinearLayout bottomLayout = (LinearLayout) row.findViewById(R.id.blog_row_bottom_layout);
					bottomLayout.setPadding(0, 0, DIP_10, 0);
				}
			}

			// With any bottom bar other than the wheel, the last row gets 40dp of bottom padding
			// so it can scroll clear of the bar. Other rows are set back to zero because a reused
			// view could still carry that padding.
			if(bottomBarType != R.layout.ui_bottombar_wheel){
				if(position == getCount()-1){
					int bottomPadding = (int) (40 * ApplicationController.density);
					row.setPadding(0, 0, 0, bottomPadding);//for bottom bar.
				}else{
					row.setPadding(0, 0, 0, 0);
				}
			}

			return ((BaseActivity) context).getCustomRow(context, row);
		}
	}
