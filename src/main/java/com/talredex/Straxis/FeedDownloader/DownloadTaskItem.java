/*
 * Bundles everything needed to fetch and parse one feed: context, module and feed names, URL, SAX
 * handler, force flag, and optional request parameters and HTTP method. The short constructor
 * leaves the parameters null and the method GET. The long constructor chains to it and then
 * overrides both.
 */
package com.talredex.Straxis.FeedDownloader;

import android.content.Context;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.xml.sax.helpers.DefaultHandler;

/**
 * One feed for DownloadOrRetreiveTask: where to get it, how to parse it and under which module
 * name its fetch time is kept.
 */
public class DownloadTaskItem {

	private Context context;
	private String moduleName;
	private String feedName;
	private String strFeedURL;
	private DefaultHandler parser;
	private boolean isForceUpdate;
	/**
	 * Null unless the eight-argument constructor supplied a list.
	 */
	private ArrayList<NameValuePair> nameValuePairs;
	/**
	 * The default for items made with the six-argument constructor.
	 */
	private String httpMethod = "GET";

	public DownloadTaskItem(Context context, String moduleName, String feedName,
			String strFeedURL, DefaultHandler parser, boolean isForceUpdate) {
		this.context = context;
		this.moduleName = moduleName;
		this.feedName = feedName;
		this.strFeedURL = strFeedURL;
		this.parser = parser;
		this.isForceUpdate = isForceUpdate;
	}

	public DownloadTaskItem(Context context, String moduleName, String feedName,
			String strFeedURL, DefaultHandler parser, boolean isForceUpdate,
			ArrayList<NameValuePair> nameValuePairs, String httpMethod) {
		this(context, moduleName, feedName, strFeedURL, parser, isForceUpdate);
		this.nameValuePairs = nameValuePairs;
		this.httpMethod = httpMethod;
	}

	public Context getContext() {
		return context;
	}

	public String getModuleName() {
		return moduleName;
	}

	public String getFeedName() {
		return feedName;
	}

	public String getStrFeedURL() {
		return strFeedURL;
	}

	/**
	 * The URL and the force flag are the only fields with setters, so an item can be pointed
	 * elsewhere or forced to refetch after it is built.
	 */
	public void setStrFeedURL(String strFeedURL) {
		this.strFeedURL = strFeedURL;
	}

	public DefaultHandler getParser() {
		return parser;
	}

	public boolean isForceUpdate() {
		return isForceUpdate;
	}

	public void setForceUpdate(boolean isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}

	public ArrayList<NameValuePair> getNameValuePairs() {
		return nameValuePairs;
	}

	public String getHttpMethod() {
		return httpMethod;
	}
}
