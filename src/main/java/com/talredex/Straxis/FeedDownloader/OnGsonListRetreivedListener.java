package com.talredex.Straxis.FeedDownloader;

import android.os.Parcelable;

import java.util.ArrayList;

public interface OnGsonListRetreivedListener {

	public void onGsonListReceived(ArrayList<?> modelData, int statusCode);

	/** The list a cached copy is read into. */
	public ArrayList<? extends Parcelable> getModelList();

	public Parcelable.Creator getModelCreator();
}
