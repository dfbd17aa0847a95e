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

	/** A parser that keeps no model cache leaves the members below as they are here. */
	public boolean isToCache() {
		return false;
	}

	/** Never null: the task opens cacheDir/getCacheFileName() for every parser. */
	public abstract String getCacheFileName();

	public ParcelType getParcelType() {
		return null;
	}

	public Parcelable.Creator getModelCreator() {
		return null;
	}

	public Parcelable getModelData() {
		return null;
	}

	public void setModelData(Parcelable cachedData) {
	}

	public List<? extends Parcelable> getModelList() {
		return null;
	}
}
