/*
 * Fetches one or more feeds on one background thread and parses each one, either as XML through a
 * SAX handler or as JSON through Gson or a streaming reader. Parsed models are kept in the app
 * cache directory, and a single result code goes back to the thread that called execute. Each
 * constructor fills the tasks list and picks a FeedType and listener; execute then loads shared
 * preferences and the cache directory from the first item's context and submits downloadTask,
 * which runs runTask over every item. For each item, runTask uses the connection kind and a
 * per-module timestamp in shared preferences to decide whether cached data is stale. It then
 * either loads the cached model or downloads, parses and re-caches it, retrying up to maxRetries
 * times. The fields isNetworkDown, modelObject and modelArray carry state between these steps and
 * are read by onPostExecute when the Handler delivers the result.
 */
package com.talredex.Straxis.FeedDownloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;
import com.talredex.Straxis.Common.Parser.BaseJSONReader;
import com.talredex.Straxis.Common.Parser.BaseParser;
import com.talredex.Straxis.Utils.Utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class DownloadOrRetreiveTask {
	
	/**
	 * Suffix added to the module name to form the shared-preferences key holding that module's
	 * last successful fetch time in milliseconds, or 0 after a failed fetch.
	 */
	private static final String TIME_STAMP = "_lastUpdatedTime";
	private static final int DEFAULT_MAX_RETRIES = 2;
	private static final String TAG = "DownloadOrRetreiveTask";
	// List of Tasks for execution
	List<DownloadTaskItem> tasks = new ArrayList<DownloadTaskItem>();
	//Stores Last Updated Time stamp of the module
	private SharedPreferences prefs;
	private File cacheDir;
	/**
	 * Each fetch pass resets this and sets it again when its download, parse or cache step fails;
	 * it is shared by all items, so after runTask ends it reflects only the last item's last pass,
	 * which decides between 502 and 200.
	 */
	private boolean isNetworkDown;
	/**
	 * Honoured only below API level 9, because execute clears it on newer platforms; when set,
	 * parseXml unwraps the downloaded bytes with GZIPInputStream.
	 */
	private boolean isStreamGzipped = false;
	/**
	 * File name in cacheDir for the cached model of the JSON feed types; XML feeds with a
	 * BaseParser use the parser's own cache file name instead.
	 */
	private String modelCacheName = "";
	/**
	 * True when the current item must come from the network rather than from cache; recomputed for
	 * every item in runTask.
	 */
	private boolean isToUpdate = false;
	/**
	 * Failed passes for the current item, compared against maxRetries and reset per item.
	 */
	private int counter = 0;
	private int maxRetries = DEFAULT_MAX_RETRIES;
	private boolean isToBeCached = true;
	private String strBoundary = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";
	private String endLine = "\r\n";
	private OnFeedRetreivedListener listener;
	private OnGsonRetreivedListener gsonListener;
	private OnGsonListRetreivedListener gsonListListener;
	/**
	 * When true, runTask looks for a parcelled model in cacheDir and can serve the item from it;
	 * the DefaultHandler constructors leave it false, so those XML feeds use only the raw XML
	 * file.
	 */
	private boolean isParcelable = false;
	private BaseJSONReader reader;
	/**
	 * Result for GSON and JSON_READER feeds, filled by a network parse or a cache read and handed
	 * to gsonListener.
	 */
	private Object modelObject;
	private Class<?> modelClass;
	private FeedType feedType = FeedType.XML;
	/**
	 * Result list for JSON_ARRAY feeds; it starts as the listener's list, and onPostExecute hands
	 * gsonListListener whatever the field holds at the end.
	 */
	private ArrayList<? extends Parcelable> modelArray;
	private Type modelType;
	//MultiThreading
	private Handler postToUIThread;
	private ExecutorService executorService;
	
	public enum FeedType
	{
		XML,GSON,JSON_READER,JSON_ARRAY;
	}
	
	/**
	 * Processes every item, then posts 502 if the final pass left isNetworkDown set and 200
	 * otherwise. Both cancel modes shut the executor down, so after any cancel no result reaches
	 * the listeners, even if the work finishes.
	 */
	Runnable downloadTask = new Runnable() {
		
		@Override
		public void run() {
			// Run the download Task
			runTask(tasks);
			//If cancelled before completion - ignore
			if(!executorService.isShutdown())
			{
				if(isNetworkDown)
					postToUIThread.sendEmptyMessage(502);
				else
					postToUIThread.sendEmptyMessage(200);
			}
		}
	};
	
	/**
	 * Multi-item form; the empty check matters because execute reads the context of tasks.get(0).
	 * No feed type or cache flag is set here, so these items are handled as XML with isParcelable
	 * false.
	 */
	public DownloadOrRetreiveTask(List<DownloadTaskItem> tasks,
			OnFeedRetreivedListener listener) {
		this.tasks = tasks;
		this.listener = listener;
		if(tasks.isEmpty())
			throw new ArrayIndexOutOfBoundsException("Tasks can't be empty");
	}
	
	/**
	 * Sets up only cacheDir and prefs, which is what runTask reads when called directly with a
	 * list; execute also needs at least one item in tasks.
	 */
	public DownloadOrRetreiveTask(Context context) {
		if(Build.VERSION.SDK_INT>=9 && isStreamGzipped == true)
			isStreamGzipped = false;
		cacheDir = context.getCacheDir();
		prefs = context.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
	}

	/**
	 * Single XML item parsed by a BaseParser; isParcelable lets runTask serve the parser's model
	 * from its cache file instead of parsing again.
	 */
	public DownloadOrRetreiveTask(Context context, String moduleName, String feedName,
			String strFeedURL, BaseParser parser, boolean isForceUpdate,
			OnFeedRetreivedListener listener) {
		
		DownloadTaskItem item = new DownloadTaskItem(context, moduleName, feedName,
				strFeedURL, parser, isForceUpdate);
		this.listener = listener;
		this.isParcelable = true;
		this.feedType = FeedType.XML;
		tasks.add(item);
	}

	/**
	 * Single XML item with a plain SAX handler; only the downloaded XML file is kept, and parseXml
	 * deletes it after parsing when setCacheMode(false) was used.
	 */
	public DownloadOrRetreiveTask(Context context, String moduleName, String feedName,
			String strFeedURL, DefaultHandler parser, boolean isForceUpdate,
			OnFeedRetreivedListener listener) {
		
		DownloadTaskItem item = new DownloadTaskItem(context, moduleName, feedName,
				strFeedURL, parser, isForceUpdate);
		this.listener = listener;
		this.isParcelable = false;
		this.feedType = FeedType.XML;
		tasks.add(item);
	}
	
	/**
	 * Also carries request parameters and an HTTP method, which doHttpConnection uses to append
	 * them to a GET URL or send them as a form-encoded POST body.
	 */
	public DownloadOrRetreiveTask(Context context, String moduleName, String feedName,
			String strFeedURL, ArrayList<NameValuePair> nameValuePairs, String httpMethod,
			DefaultHandler parser, boolean isForceUpdate,OnFeedRetreivedListener listener) {
		DownloadTaskItem item = new DownloadTaskItem(context, moduleName, feedName,
				strFeedURL, parser, isForceUpdate, nameValuePairs, httpMethod);
		this.listener = listener;
		this.feedType = FeedType.XML;
		tasks.add(item);
	}

	/**
	 * JSON array feed deserialised by Gson into collectionType and cached under cacheName; the
	 * item has no parser, so runTask takes the cache name from modelCacheName.
	 */
	public DownloadOrRetreiveTask(Context context, String moduleName, String feedName,
			String cacheName, String strFeedURL, Type collectionType, boolean isForceUpdate,
			OnGsonListRetreivedListener listener) {

		DownloadTaskItem item = new DownloadTaskItem(context, moduleName, feedName,
				strFeedURL, null, isForceUpdate);
		this.modelCacheName = cacheName;
		this.modelArray = listener.getModelList();
		modelType = collectionType;
		this.gsonListener = null;
		this.listener = null;
		this.gsonListListener = (OnGsonListRetreivedListener) listener;
		this.feedType = FeedType.JSON_ARRAY;
		this.isParcelable = true;
		tasks.add(item);
	}
	
	/**
	 * Single JSON object deserialised by Gson into modelClass; modelObj is what gsonListener
	 * receives if neither the cache nor a fetch replaces it.
	 */
	public DownloadOrRetreiveTask(Context context, String moduleName, String feedName,
			String cacheName, String strFeedURL, Object modelObj,
			Class<?> modelClass, boolean isForceUpdate,
			OnGsonRetreivedListener listener) {
		DownloadTaskItem item = new DownloadTaskItem(context, moduleName, feedName,
				strFeedURL, null, isForceUpdate);
		this.modelCacheName = cacheName;
		this.modelClass = modelClass;
		this.modelObject = modelObj;
		this.gsonListener = listener;
		this.listener = null;
		this.feedType = FeedType.GSON;
		this.isParcelable = true;
		tasks.add(item);
		
	}
	
	/**
	 * Same as the Gson object form, but the body is read by the given BaseJSONReader, whose
	 * getData result becomes modelObject.
	 */
	public DownloadOrRetreiveTask(Context context, String moduleName, String feedName,
			String cacheName, String strFeedURL, Object modelObj,
			Class<?> modelClass, BaseJSONReader<?> reader, boolean isForceUpdate,
			OnGsonRetreivedListener listener) {
		DownloadTaskItem item = new DownloadTaskItem(context, moduleName, feedName,
				strFeedURL, null, isForceUpdate);
		this.modelCacheName = cacheName;
		this.modelClass = modelClass;
		this.modelObject = modelObj;
		this.reader = reader;
		this.gsonListener = listener;
		this.listener = null;
		this.feedType = FeedType.JSON_READER;
		this.isParcelable = true;
		tasks.add(item);
	}

	/**
	 * With zero or less the retry loop never runs, so each item is neither read from cache nor
	 * fetched.
	 */
	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}
	
	/**
	 * Takes effect only below API level 9, since execute clears the flag on newer platforms.
	 */
	public void setGzipMode(boolean isStreamGzipped) {
		this.isStreamGzipped = isStreamGzipped;
	}

	/**
	 * Affects only XML files: with false, parseXml deletes the downloaded file after a successful
	 * parse.
	 */
	public void setCacheMode(boolean isToBeCached) {
		this.isToBeCached = isToBeCached;
	}
	
	
	
	/**
	 * The Handler is created with no Looper argument, so it binds to the calling thread's Looper;
	 * execute must run on a thread that has one, and onPostExecute runs on that same thread.
	 */
	public void execute()
	{
		if(Build.VERSION.SDK_INT>=9 && isStreamGzipped == true)
			isStreamGzipped = false;
		// Handles the results of background execution of Download Task 
		postToUIThread = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				onPostExecute(msg.what);
			}
		};
		
		// cacheDir and prefs come from the first item's context and are shared by all items;
		// runTask reads both, so they must be set before the task is submitted.
		cacheDir = tasks.get(0).getContext().getCacheDir();
		prefs = tasks.get(0).getContext().getSharedPreferences("u360prefs", Context.MODE_PRIVATE);

		// A single-thread executor runs the items one after another; each call to execute makes a
		// new one.
		executorService = Executors.newSingleThreadExecutor();

		executorService.execute(downloadTask);
	}

	/**
	 * shutdownNow also interrupts the running thread, while shutdown lets the current work finish;
	 * either way isShutdown becomes true, so downloadTask posts no result.
	 */
	public void cancel(boolean isForceCancel) {
		if(isForceCancel)
			executorService.shutdownNow();
		else
			executorService.shutdown();
	}
	
	public void runTask(List<DownloadTaskItem> tasks) {
		
		for (DownloadTaskItem item : tasks) {

			// A module with no stored time reads 0, so the elapsed time is the full epoch offset
			// and exceeds both thresholds below, forcing a fetch.
			long lastUpdatedTime = prefs.getLong(item.getModuleName() + TIME_STAMP, 0);
			Long currentTime = System.currentTimeMillis();
			isToUpdate = false;
			counter = 0;

			Log.d(TAG,"Fetching " + item.getModuleName() + " "+ item.getStrFeedURL());
			// Any status other than 1, 2 or 3 leaves isToUpdate false, so only a forced item or a
			// missing cache file triggers a fetch.
			switch (Utils.getConnectionStatus(item.getContext())) {
			// Wifi Connection Force Update after 10 min
			case 1:
				// Ten minutes is 600000 ms: with lastUpdatedTime 1000000 and currentTime 1700000
				// the gap is 700000, so the item is fetched again; at 1500000 the gap is 500000
				// and the cache is kept.
				if ((currentTime - lastUpdatedTime) > 1000 * 60 * 10) {
					isToUpdate = true;
				} else if( (lastUpdatedTime - currentTime) > 1000 * 60 * 10) {
					// Time recorded is greater than current Time, system clock has been tampered with force update
					isToUpdate = true;
					Log.d(TAG,"Erroneous System Clock, Force update");
				}
				break;
			// Mobile Connection force update after 2 hours
			case 2:
				// Two hours is 7200000 ms; the else branch catches a stored time more than that
				// far in the future.
				if ((currentTime - lastUpdatedTime) > 1000 * 60 * 60 * 2) {	
					isToUpdate = true;
				} else if ( (lastUpdatedTime - currentTime) > 1000 * 60 * 60 * 2){
					// Time recorded is greater than current Time, system clock has been tampered with force update
					isToUpdate = true;
					Log.d(TAG,"Erroneous System Clock, Force update");
				}
				break;
			// Offline no update
			case 3:
				isToUpdate = false;
				// Clearing the force flag offline means only a missing cache file can still
				// trigger a download attempt.
				item.setForceUpdate(false);
				break;
			}

			// A forced item skips the staleness rules, except offline, where case 3 has already
			// cleared the flag.
			if (item.isForceUpdate()) {
				isToUpdate = true;
			}

			// Each pass ends with a break on a cache hit or a successful fetch. A pass that leaves
			// isNetworkDown set uses up one of this item's maxRetries, which defaults to 2.
			while (counter < maxRetries) {
				isNetworkDown = false;
				try {
					URL url = new URL(item.getStrFeedURL());

					// The raw XML file is named after feedName, or after the URL when feedName is
					// null.
					String strFileName = String.valueOf(getFileNameFromUrl(item
							.getStrFeedURL(), item.getFeedName()));
					File xmlfile = new File(cacheDir, strFileName);
					File cachefile = null;
					String cacheName = "";
					// Parcelled caches belong to BaseParser XML items and to the JSON feed types;
					// a missing cache file forces a fetch whatever the timestamps said.
					if (isParcelable) {
						if (item.getParser() != null) {
							BaseParser parser = (BaseParser) item
									.getParser();
							cacheName = parser.getCacheFileName();
						} else
							cacheName = modelCacheName;

						cachefile = new File(cacheDir, cacheName);
						if (!cachefile.exists()) {
							isToUpdate = true;
						}
					}

					// A fresh cache is loaded and the item ends without any network use; a stale
					// one is deleted before fetching.
					if (isParcelable && cachefile.exists()) {
						if (!isToUpdate) {
							readParcelableFeed(feedType, item, cachefile);
							break;
						} else {
							cachefile.delete();
							cachefile = new File(cacheDir, cacheName);
						}
					}
					// Each JSON branch caches the new model only when the fetch and the parse both
					// succeeded; otherwise the pass counts as a failure.
					if (feedType == FeedType.GSON) {
						if (retreiveJSon(url, item, modelClass)) {
							writeJsonToCache(
									(Parcelable) modelObject,
									cacheDir.getAbsolutePath(),
									modelCacheName);
							break;
						}
						else
							isNetworkDown = true;
					} else if (feedType == FeedType.JSON_ARRAY) {
						if (retreiveJSon(url, item, modelArray, modelType)) {
							writeJsonArrayToCache(modelArray,
									cacheDir.getAbsolutePath(), modelCacheName);
							break;
						}
						else
							isNetworkDown = true;
					} else if (feedType == FeedType.JSON_READER) {
						if (retreiveJSONReader(url, item, reader)) {
							writeJsonToCache(
									(Parcelable) modelObject,
									cacheDir.getAbsolutePath(),
									modelCacheName);
							break;
						}
						else
							isNetworkDown = true;
					} else if (feedType == FeedType.XML) {
						// Deleting the old file makes the length check below download it again.
						if (isToUpdate) {
							xmlfile.delete();
							xmlfile = new File(cacheDir, strFileName);
						}
						// If file doesnt exist or doesn't contain anything
						// retrieve from web
						if (!xmlfile.exists() || xmlfile.length() == 0) {
							// retrieveXml returns true on failure, which maps directly onto
							// isNetworkDown.
							isNetworkDown = retrieveXml(url, xmlfile, item);
						}
						// If file downloaded successfully or already in cache
						// stop retreiving
						if (xmlfile.length() != 0) {
							// The loop breaks after this even if parsing fails. parseXml then
							// deletes the file and sets isNetworkDown, so nothing is cached and the
							// next run downloads again.
							parseXml(xmlfile, item);
							if (isParcelable && !isNetworkDown) {
								// write object to cache
								BaseParser parser = (BaseParser) item
										.getParser();
								// Once the parsed model is parcelled into its own cache file, the
								// raw XML is removed.
								if (parser.isToCache()) {
									writeModelToCache(parser);
									xmlfile.delete();
								}
							}
							break;
						}
						else
							isNetworkDown = true;
					}
				} catch (Exception e) {
					// Any exception, such as a malformed URL or an IOException from the
					// connection, counts as a failed pass.
					Log.e(TAG, "OnDoInBack DownloadTask", e);
					isNetworkDown = true;
				}
				// Every pass either breaks out or sets isNetworkDown, so only failures are counted
				// here; with maxRetries 2 an item gets at most two attempts.
				if (isNetworkDown)
					counter++;
			}
		}
	}

	private void writeJsonArrayToCache(List<? extends Parcelable> array,
			String absolutePath, String modelCacheName) {
		Utils.writeToCache(absolutePath, array, modelCacheName);
	}

	private void writeJsonToCache(Parcelable modelObject, String absolutePath,
			String modelCacheName) {
		Utils.writeToCache(absolutePath, modelObject, modelCacheName);
	}

	/**
	 * Fills the model on a cache hit: GSON and JSON_READER into modelObject, JSON_ARRAY into the
	 * list the listener returns from getModelList, and XML into the BaseParser.
	 */
	private void readParcelableFeed(FeedType feedType, DownloadTaskItem item,
			File cachefile) {
		if (feedType == FeedType.GSON || feedType == FeedType.JSON_READER) {
			readJsonParcelable();
		} else if (feedType == FeedType.JSON_ARRAY) {
			Utils.readFromCache(cacheDir.getAbsolutePath(), modelCacheName,
					gsonListListener.getModelList(),
					gsonListListener.getModelCreator());
		} else if (feedType == FeedType.XML) {
			BaseParser parser = (BaseParser) item.getParser();
			try {
				loadModelFromCache(parser, item);
			}catch(Exception e){
				// A cache that cannot be read is deleted, so the next run finds no cache file and
				// fetches; this run still ends the item, as runTask breaks after the call.
				cachefile.delete();
				cachefile = new File(cacheDir, parser.getCacheFileName());
			}
		}
	}

	/**
	 * For any other parcel type nothing is written.
	 */
	private void writeModelToCache(BaseParser parser) {

		if (parser.getParcelType() == BaseParser.ParcelType.TYPE_PARCELABLE){
			Utils.writeToCache(cacheDir.getAbsolutePath(), parser
					.getModelData(), parser.getCacheFileName());
		}
		else if (parser.getParcelType() == BaseParser.ParcelType.TYPE_PARCELABLE_LIST){
			Utils.writeToCache(cacheDir.getAbsolutePath(), parser
					.getModelList(), parser.getCacheFileName());

		}
	}

	private void loadModelFromCache(BaseParser parser,
			DownloadTaskItem item) {
		// The single model is read back with the parser's own class as the type argument; the list
		// form loads only when the parser already holds a list to fill.
		if (parser.getParcelType() == BaseParser.ParcelType.TYPE_PARCELABLE) {
			parser.setModelData(Utils.readFromCache(cacheDir.getAbsolutePath(), parser.getCacheFileName(), item.getParser().getClass()));
		} else if (parser.getModelList() != null
				&& parser.getParcelType() == BaseParser.ParcelType.TYPE_PARCELABLE_LIST) {
			Utils.readFromCache(cacheDir.getAbsolutePath(), parser.getCacheFileName(), parser.getModelList(), parser.getModelCreator());
		}
	}

	/**
	 * Streams the response into the file 1 KB at a time, then stamps the module's fetch time. The
	 * result is true on error, the opposite of the JSON helpers; a failure resets the timestamp to
	 * 0 so the next run treats the module as stale.
	 */
	private boolean retrieveXml(URL url, File file, DownloadTaskItem item) {

		boolean isError = false;

		try {

			FileOutputStream fos = new FileOutputStream(file);

			InputStream is = doHttpConnection(item, url);

			byte[] buffer = new byte[1024];
			int length = 0;
			while ((length = is.read(buffer)) != -1) {
				fos.write(buffer, 0, length);
			}

			fos.close();
			is.close();

			SharedPreferences prefs = item.getContext().getApplicationContext()
					.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putLong(item.getModuleName() + TIME_STAMP, System.currentTimeMillis());
			edit.commit();

		} catch (Exception e) {
			SharedPreferences prefs = item.getContext().getApplicationContext()
					.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putLong(item.getModuleName() + TIME_STAMP, 0);
			edit.commit();
			isError = true;
		}

		return isError;
	}

	/**
	 * The caller reads and closes the returned stream. For GET the url argument is not used: the
	 * item's URL, with any parameters appended, is opened instead, and the extended URL is stored
	 * back into the item.
	 */
	private InputStream doHttpConnection(DownloadTaskItem item, URL url)
			throws IOException {

		HttpURLConnection conn;
		if (item.getHttpMethod().equals("GET")) {
			// Append Params if any
			if (item.getNameValuePairs() != null
					&& !item.getNameValuePairs().isEmpty()) {
				item.setStrFeedURL(Utils.buildFeedUrl(item.getStrFeedURL(),
						item.getNameValuePairs()));
			}
			URL url1 = new URL(item.getStrFeedURL());
			conn = (HttpURLConnection) url1.openConnection();
			conn.setRequestMethod(item.getHttpMethod());
			conn.connect();
		} else {
			// Post
			Log.d(TAG,
					"On Post "
							+ Utils.encodePostBody(item.getNameValuePairs())
									.getBytes("UTF-8"));
			// The form-encoded pairs are written after connect and before getInputStream, which
			// completes the request and waits for the response.
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod(item.getHttpMethod());
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();
			// Encode POST parameters
			BufferedOutputStream os = new BufferedOutputStream(conn
					.getOutputStream());
			os.write(Utils.encodePostBody(item.getNameValuePairs()).getBytes(
					"UTF-8"));
			os.flush();
			os.close();
		}
		return conn.getInputStream();
	}

	/**
	 * True only when the connection opened and parseJson succeeded; an IOException while opening
	 * leaves the result false and the timestamp unchanged.
	 */
	private boolean retreiveJSon(URL url, DownloadTaskItem item, Class<?> modelClass) {

		boolean isSuccess = false;
		try {

			isSuccess = parseJson(doHttpConnection(item, url), item, modelClass);

		} catch (IOException e) {
			
		}

		return isSuccess;
	}

	private boolean retreiveJSon(URL url, DownloadTaskItem item, List<?> modelArray, Type modelType) {

		boolean isSuccess = false;
		try {

			isSuccess = parseJson(doHttpConnection(item, url), item, modelArray, modelType);

		} catch (IOException e) {
			
		}

		return isSuccess;
	}
	
	/**
	 * Starts as success and flips to false on any exception from the connection or the reader,
	 * also resetting the timestamp to 0 so the next run fetches again.
	 */
	private boolean retreiveJSONReader(URL url, DownloadTaskItem item,
			BaseJSONReader<?> reader) {
		boolean isSuccess = true;
		try {
			InputStream is = doHttpConnection(item, url);
			reader.readJsonStream(is);
			is.close();
			
			// The reader's result replaces modelObject, which runTask then parcels into
			// modelCacheName.
			modelObject = reader.getData();
			
			SharedPreferences prefs = item.getContext().getApplicationContext()
					.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putLong(item.getModuleName() + TIME_STAMP, System.currentTimeMillis());
			edit.commit();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			SharedPreferences prefs = item.getContext().getApplicationContext()
					.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putLong(item.getModuleName() + TIME_STAMP, 0);
			edit.commit();
			isSuccess = false;
		}

		return isSuccess;
	}
	
	/**
	 * On a cache hit the stored model replaces modelObject, including the object passed to the
	 * constructor.
	 */
	private void readJsonParcelable() {
		modelObject = Utils.readFromCache(cacheDir.getAbsolutePath(),
				modelCacheName, modelClass);
	}

	/**
	 * Buffers the whole body in memory 512 bytes at a time and hands it to Gson as a string. The
	 * fetch time is recorded only after deserialisation succeeds; any failure stores 0 instead.
	 */
	private boolean parseJson(InputStream is, DownloadTaskItem item, Class<?> modelClass) {

		boolean isSuccess = true;
		try {

			byte[] buffer = new byte[512];
			int bytes_read;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			while ((bytes_read = is.read(buffer)) > 0) {
				bos.write(buffer, 0, bytes_read);

			}
			is.close();

			Gson gson = new Gson();
			modelObject = gson.fromJson(bos.toString(), modelClass);

			SharedPreferences prefs = item.getContext().getApplicationContext()
					.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putLong(item.getModuleName() + TIME_STAMP, System.currentTimeMillis());
			edit.commit();
		} catch (Exception e) {
			SharedPreferences prefs = item.getContext().getApplicationContext()
					.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putLong(item.getModuleName() + TIME_STAMP, 0);
			edit.commit();
			isSuccess = false;
		}
		return isSuccess;
	}
	
	private boolean parseJson(InputStream is, DownloadTaskItem item, List<?> modelList, Type modelType) {

		boolean isSuccess = true;
		try {

			byte[] buffer = new byte[512];
			int bytes_read;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			while ((bytes_read = is.read(buffer)) > 0) {
				bos.write(buffer, 0, bytes_read);

			}
			is.close();

			Gson gson = new Gson();
			// The new list replaces the modelArray field, and that field is what runTask caches
			// and onPostExecute passes to the listener.
			modelArray = (ArrayList) gson.fromJson(bos.toString(), modelType);

			SharedPreferences prefs = item.getContext().getApplicationContext()
					.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putLong(item.getModuleName() + TIME_STAMP, System.currentTimeMillis());
			edit.commit();
		} catch (Exception e) {
			SharedPreferences prefs = item.getContext().getApplicationContext()
					.getSharedPreferences("u360prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putLong(item.getModuleName() + TIME_STAMP, 0);
			edit.commit();
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Reads the whole file into memory, then parses from a byte array so the same bytes can be
	 * wrapped in GZIPInputStream when isStreamGzipped is set; the handler builds its own model as
	 * SAX events arrive.
	 */
	private void parseXml(File file, DownloadTaskItem item) {
		try {
			InputStream is = new FileInputStream(file);

			/**
			 * Create a new instance of the SAX parser
			 **/
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Do not resolve external entities where the parser supports it
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			} catch (Exception ignored) {
			}
			try {
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}

			xr.setContentHandler(item.getParser());

			// Read the file contents into memory
			byte[] buffer = new byte[512];
			int bytes_read;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			while ((bytes_read = is.read(buffer)) > 0) {
				bos.write(buffer, 0, bytes_read);

			}

			// handle zipped stream
			if(isStreamGzipped)
				xr.parse(new InputSource(new GZIPInputStream(new ByteArrayInputStream(bos
						.toByteArray()))));
			else {
				Log.d(TAG, "Size of Stream:"+bos.size());
				xr.parse(new InputSource(new ByteArrayInputStream(bos.toByteArray())));
			}
			is.close();
			bos.close();
			Log.d(TAG, "Fetching Success " + item.getModuleName() + " "
					+ item.getStrFeedURL());
			// A successful parse clears isNetworkDown even if the download in this pass reported
			// an error, as long as the file held parsable data.
			isNetworkDown = false;

			if (!isToBeCached)
				file.delete();
		} catch (Exception e) {
			Log.d(TAG, "Exception at Parse XML" + e);
			// if Exception occurs delete file
			file.delete();
			isNetworkDown = true;
		}
	}

	public String getFileNameFromUrl(String url, String feedName) {
		return (feedName == null) ? (url.replaceAll("[.:/,%?&=]", "+")
				.replaceAll("[+]+", "+") + ".xml") : (feedName + ".xml");
	}

	/**
	 * Runs on the Handler's thread with 200 or 502 and calls every listener that is set; the JSON
	 * listeners also get modelObject or modelArray, which may still hold the constructor's value
	 * when nothing was loaded.
	 */
	protected void onPostExecute(Integer result) {
		if (listener != null) {
			listener.onFeedRetrevied(result);
		}

		if (gsonListener != null) {
			gsonListener.onGsonReceived(modelObject, result);
		}

		if (gsonListListener != null) {
			gsonListListener.onGsonListReceived(modelArray, result);
		}
	}

}
