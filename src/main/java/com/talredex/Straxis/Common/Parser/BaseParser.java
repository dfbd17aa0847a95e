package com.talredex.Straxis.Common.Parser;

import android.os.Parcelable;

import java.util.List;

import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler whose parsed model DownloadOrRetreiveTask can keep as a Parcel in the cache dir.
 */
public abstract class BaseParser extends DefaultHandler {

	public enum ParcelType {
		TYPE_PARCELABLE, TYPE_PARCELABLE_LIST;
	}

	public abstract boolean isToCache();

	/** Never null: the task opens cacheDir/getCacheFileName() for every parser. */
	public abstract String getCacheFileName();

	public abstract ParcelType getParcelType();

	public abstract Parcelable.Creator getModelCreator();

	public abstract Parcelable getModelData();

	public abstract void setModelData(Parcelable cachedData);

	public abstract List<? extends Parcelable> getModelList();
}
