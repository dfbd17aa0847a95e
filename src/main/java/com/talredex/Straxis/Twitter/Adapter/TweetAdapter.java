/*
 * Binds tweets to list rows and filters them by search text. The adapter keeps the full list it
 * was given and a filtered list that starts as that same list, and getCount, getItem and getView
 * all read the filtered one, so positions index what is shown. getFilter hands out one
 * TweetFilter: performFiltering builds the list of matches, and publishResults swaps it in and
 * asks the list to redraw. Each row is styled, filled from its Tweet, given its profile image
 * through the ImageLoader, and then passed to the host BaseActivity's getCustomRow, so the context
 * must be a BaseActivity.
 */
package com.talredex.Straxis.Twitter.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Twitter.Model.Tweet;
import com.talredex.Straxis.Utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Tweet rows, filtered by the search text: a tweet stays when its text, name or screen name
 * contains the text, ignoring case. Empty text shows all tweets again. Positions and counts
 * refer to the filtered list.
 */
public class TweetAdapter extends ArrayAdapter<Tweet> {

	private int resourceID;
	private List<Tweet> tweets;
	/**
	 * The same object as tweets until a filter runs; publishResults replaces it whole.
	 */
	private List<Tweet> filteredTweets;
	private TweetFilter filter;
	private ImageLoader imageLoader;

	public TweetAdapter(Context context, int resourceID, List<Tweet> tweets) {
		super(context, resourceID, tweets);
		this.resourceID = resourceID;
		this.tweets = tweets;
		this.filteredTweets = tweets;
		this.imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return filteredTweets.size();
	}

	/**
	 * Returns the same value as getCount.
	 */
	public int getFilteredItemsCount() {
		return filteredTweets.size();
	}

	@Override
	public Tweet getItem(int position) {
		return filteredTweets.get(position);
	}

	@Override
	public Filter getFilter() {
		// Created lazily and then reused, so every getFilter call shares one filter.
		if (filter == null)
			filter = new TweetFilter();
		return filter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still holds the previous tweet's content and colour, so every field is
		// set again below.
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(resourceID, null);
		}
		Tweet tweet = getItem(position);

		// Rows alternate white and light gray.
		if (position % 2 != 0)
			row.setBackgroundColor(getContext().getResources().getColor(R.color.twitterrow_lightgray));
		else
			row.setBackgroundColor(Color.WHITE);

		ImageView tweetImage = (ImageView) row.findViewById(R.id.twitter_row_tweetimage);
		// The loader shows the picture only on a view still tagged with its URL.
		tweetImage.setTag(tweet.getProfileURL());
		// The image is 48 dp square with a free aspect; for example, at a density of 2.0 getWidth
		// gives 96 pixels.
		imageLoader.displayImage(tweet.getProfileURL(), getContext(), tweetImage, new ImageLoader.ImageConfig() {
			@Override
			public boolean isFixAspect() {
				return false;
			}

			@Override
			public int getWidth() {
				return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getContext().getResources().getDisplayMetrics());
			}

			@Override
			public int getHeight() {
				return getWidth();
			}
		});

		((TextView) row.findViewById(R.id.twitter_row_displayname)).setText(tweet.getUserName());
		((TextView) row.findViewById(R.id.twitter_row_displayhours)).setText(tweet.getDiffTime());
		((TextView) row.findViewById(R.id.twitter_row_displaystatus)).setText(tweet.getText());

		TextView retweet = (TextView) row.findViewById(R.id.twitter_row_retweet);
		// Visibility is set in both branches because a recycled row may still show an earlier
		// retweet line.
		if (tweet.getRetweetName() != null) {
			retweet.setText("Retweeted by " + tweet.getRetweetName());
			retweet.setVisibility(View.VISIBLE);
		} else {
			retweet.setVisibility(View.GONE);
		}

		return ((BaseActivity) getContext()).getCustomRow((Activity) getContext(), row);
	}

	private static boolean contains(String field, String searchText) {
		// searchText is already lower case, and a null field never matches.
		return field != null && field.toLowerCase().contains(searchText);
	}

	private class TweetFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// A null or empty constraint returns the full list itself, which brings all tweets
			// back.
			List<Tweet> matches = tweets;
			if (constraint != null && constraint.length() > 0) {
				// For example, "NEWS" becomes "news" and matches a user named "Daily News".
				String searchText = constraint.toString().toLowerCase();
				matches = new ArrayList<Tweet>();
				for (Tweet tweet : tweets) {
					if (contains(tweet.getText(), searchText) || contains(tweet.getUserName(), searchText)
							|| contains(tweet.getScreenName(), searchText))
						matches.add(tweet);
				}
			}
			results.values = matches;
			results.count = matches.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread and takes the list that performFiltering built on a worker
			// thread.
			filteredTweets = (List<Tweet>) results.values;
			notifyDataSetChanged();
		}
	}
}
