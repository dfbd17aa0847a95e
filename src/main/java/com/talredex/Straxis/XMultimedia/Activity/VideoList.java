/*
 * Shows a list of videos read from an Atom media feed and opens a detail screen for the video the
 * user picks. The feed URL can come from three places: the "Url" extra, the "url" extra, or the
 * multimedia feed fetched through DownloadOrRetreiveTask. In the last case, setList picks the
 * entry whose default id is "1" and whose type is the utube string. DownloadFilesTask then fetches
 * and SAX-parses that URL on a worker thread, builds one string map per entry in shared activity
 * fields, and hands the list to videoListListener on the UI thread. The listener either opens
 * DetailVideo directly for a single entry or fills the list through CustomAdapter, while onResume
 * starts each retrieval and onPause hides the list and drops cached images.
 */
package com.talredex.Straxis.XMultimedia.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;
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
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.XMultimedia.Model.MultimediaFeed;
import com.talredex.Straxis.XMultimedia.Model.ViewHolder;
import com.talredex.Straxis.XMultimedia.Parser.MultimediaFeedParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class VideoList extends BaseRetrieveListActivity
{
    public static final String TAG = "VideoList";

    /**
     * Shown in the title bar, with the videolist string as the fallback, and passed to DetailVideo
     * only when a single entry is opened directly.
     */
    private String title;
    
    private int moduleID;
    
    /**
     * URL the background task fetches and parses. retreiveFeed or setList sets it on the UI thread
     * before starting the task, and doInBackground reads it.
     */
    private String urlToParse;
    
    /**
     * Entries of the downloaded multimedia feed, which setList scans for the default video feed
     * URL; set to null in onDestroy.
     */
    private ArrayList<MultimediaFeed.Feed> multimediadata;
    
    private CustomAdapter listAdapter;
    
    /**
     * Rows behind CustomAdapter and onListClicked, one map per feed entry with keys such as
     * "title", "thumbnail", "duration" and "average". It is cleared and refilled in place, so the
     * adapter keeps reading the same list.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
    
    /* Variable is used to diiferentiate whether or not the rating feed is there */
    private int ratingCheck = 0;
    
    /**
     * Map for the entry currently being parsed. The entry start listener swaps in a fresh map, the
     * child element listeners fill it, and the end listener adds it to the task's videolist.
     */
    private HashMap<String, String> hashMap = new HashMap<String, String>();
    
    /**
     * Thumbnail URLs of the current media group keyed by width, in ascending order; a second
     * thumbnail with the same width replaces the first.
     */
    private TreeMap<Integer, String> tempMap = new TreeMap<Integer, String>();
    
    /**
     * Direct feed URL from the "Url" extra. retreiveFeed uses it only when it is longer than ten
     * characters, and onResume clears it when the screen is reopened from the bottom bar.
     */
    private String strURL = null;
    
    /**
     * Used for downloading the ImageView using worker threads
     */
    private ImageLoader imageLoader;
    
    private String param;
    
    Bundle bundle;
    
    // Here we define the important xml tags so we only have to type them once
    // and instead can refer to the variable instead
    
    static final String ATOM_NAMESPACE = "http://www.w3.org/2005/Atom";
    
    private static final String MEDIA_NAMESPACE = "http://search.yahoo.com/mrss/";
    
    private static final String DURATION_NAMESPACE = "http://gdata.youtube.com/schemas/2007";
    
    private static final String GDATA_NAMESPACE = "http://schemas.google.com/g/2005";
    
    /**
     * Keeps the multimedia feed between resumes; while its feed list is non-empty, retreiveFeed
     * skips the download.
     */
    private MultimediaFeedParser parser = new MultimediaFeedParser();
    
    /**
     * Most recent parse task, kept so onDestroy can cancel it.
     */
    private DownloadFilesTask downloadFilesTask;
    
    /**
     * Called when the activity is created
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        moduleID = getIntent().getIntExtra("ModuleID", 9999);
        title = getIntent().getStringExtra("Title");
        param = getIntent().getStringExtra("Param");
        
        if (title != null)
            setActivityTitle(title);
        else
            setActivityTitle(getResources().getString(R.string.videolist));
        
        // Stored here and used in retreiveFeed, which onResume calls after onCreate.
        strURL = getIntent().getStringExtra("Url");
        
        Utils.enableFocusToList(context, listView);
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replacing the stored intent lets onResume, which runs after onNewIntent, read the new
        // "Callingfrom" and "Title" extras.
        this.setIntent(intent);
    }
    
    @Override
    protected void onBackButtonPressed(View v)
    {
        finish();
    }
    
    @Override
    protected void onForwardButtonPressed(View v)
    {
    }
    
    /**
     * Called when the activity is resumed
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        String from = getIntent().getStringExtra("Callingfrom");

        // Reopening from the bottom bar drops the previous source: param and strURL are cleared
        // and the cached feed is emptied, so retreiveFeed downloads the default multimedia feed
        // again.
        if (from != null && from.equals("bottombar"))
        {
            param = null;
            strURL = null;
            parser.getFeed().doClear();

            title = getIntent().getStringExtra("Title");

            if (title != null)
                setActivityTitle(title);
            else
                setActivityTitle(getResources().getString(R.string.videolist));
            
            // Only these two bottom bar layouts have their videos icon disabled while this screen
            // is shown.
            if(bottomBarType == R.layout.ui_bottombar || bottomBarType == R.layout.ui_bottombar_wheel)
                getBottomBar().findViewById(R.id.bottombar_videos_icon).setEnabled(false);
        }

        // A new loader is created on every resume; onPause and onDestroy clear its cache with
        // recycling.
        imageLoader = new ImageLoader(this);
        // Runs on every resume, so the list is rebuilt each time the screen returns after onPause
        // has hidden it.
        retreiveFeed();
    }
    
    /**
     * Called when the activity is paused
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        // The list stays hidden until videoListListener shows it after the next successful parse.
        listView.setVisibility(View.INVISIBLE);
        imageLoader.clearCacheWithRecycle(); // Clear the image cache
        
    }
    
    /**
     * Called when the activity is destroyed
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        imageLoader.clearCacheWithRecycle();
        multimediadata = null;
        
        // cancel(true) may interrupt the worker thread, and AsyncTask then skips onPostExecute, so
        // no dialog or list update reaches the destroyed screen.
        if (downloadFilesTask != null)
            downloadFilesTask.cancel(true);
        
    }
    
    @Override
    protected void retreiveFeed()
    {
        
        progressBar.setVisibility(View.VISIBLE);
        
        /*
         * in case the user clicks on modules link text; then module id should be passed through link only, that time the
         * url will be passed
         */
        
        if (strURL != null && strURL.length() > 10)
        {
            
            // A URL longer than ten characters is used as it is, and the multimedia feed is
            // skipped altogether.
            urlToParse = strURL;
            
            progressBar.setVisibility(View.VISIBLE);
            
            // Results come back through videoListListener on the UI thread.
            downloadFilesTask = new DownloadFilesTask(videoListListener);
            downloadFilesTask.execute(new Void[0]);
            
        }
        
        else
        {
            // The multimedia feed is downloaded only when the parser holds no entries yet.
            if (parser.getFeed().getFeeds().isEmpty())
            {
                if (param != null)
                {
                    // The param is added to the feed URL as an "id" query pair, and the task gets
                    // the string "Multimedia_" plus the param, so each param uses its own key.
                    BasicNameValuePair paramnvPair = new BasicNameValuePair("id", param);
                    ArrayList<NameValuePair> nvPairs = new ArrayList<NameValuePair>();
                    nvPairs.add(paramnvPair);
                    
                    downloadTask = new DownloadOrRetreiveTask(VideoList.this, "Multimedia_" + param, null, Utils.buildFeedUrl(getApplicationContext(),
                                    R.string.multimediaFeed, nvPairs), parser, false, this);
                    downloadTask.execute();
                    
                }
                else
                {
                    downloadTask = new DownloadOrRetreiveTask(VideoList.this, "Multimedia", getString(R.string.multimediaFeed), Utils.buildFeedUrl(
                                    getApplicationContext(), R.string.multimediaFeed), parser, false, this);
                    downloadTask.execute();
                }
            }
            else
            {
                // The feed is already parsed, so processing continues as if a download had
                // returned 200.
                onFeedRetrevied(200);
            }
        }
    }
    
    /**
     * Listener for Videolist download complete
     */
    private OnVideoListListener videoListListener = new OnVideoListListener()
    {
        
        public void onVideoListUpdated(ArrayList<HashMap<String, String>> videolist)
        {
            
            progressBar.setVisibility(View.GONE);
            arrayList.clear();
            arrayList.addAll(videolist);
            // A single video skips the list: this screen finishes without a transition and
            // DetailVideo opens for entry 0 with the title. An empty result falls through and
            // shows an empty list.
            if (arrayList.size() == 1)
            {
                finish();
                overridePendingTransition(0, 0);
                onListClicked(0, title);
            }
            else
            {
                // The adapter is created once and reads arrayList directly, so later results reuse
                // it.
                if (listAdapter == null)
                {
                    listAdapter = new CustomAdapter(context);
                    listView.setAdapter(listAdapter);
                }
                
                listView.setVisibility(View.VISIBLE);
                
                setListPositon();
            }
        }
        
    };
    
    @Override
    public void onFeedRetrevied(int statusCode)
    {

        // Any status other than 200 stops with the no-data dialog.
        if (statusCode == 200)
        {
            multimediadata = parser.getFeed().getFeeds();
            setList();
        }
        else
        {
            progressBar.setVisibility(View.GONE);
            showDialog(DIALOG_NO_DATA);
        }
    }
    
    /**
     * Picks the url of the video feed and invokes the download asynctask.
     */
    
    @Override
    protected void setList()
    {
        // The lower-case "url" extra is separate from the "Url" extra that onCreate reads into
        // strURL.
        Bundle bundle = getIntent().getExtras();
        
        urlToParse = bundle != null ? bundle.getString("url") : null;
        
        if (urlToParse == null)
        {
            
            // The loop has no break, so the last matching entry wins. For example, three entries
            // of the utube type with default ids 1, 0 and 1 give the third entry's URL.
            for (int i = 0; i < multimediadata.size(); i++)
            {
                if (multimediadata.get(i).getDefaultID().equalsIgnoreCase("1") && multimediadata.get(i).getType().equalsIgnoreCase(getResources().getString(R.string.utube)))
                {
                    urlToParse = multimediadata.get(i).getURL();
                    
                    Log.e("bundle else case::: urlToParse data in videoList", "*****" + urlToParse);
                }
                
            }
        }
        
        // Neither the extra nor the feed supplied a URL.
        if (urlToParse == null)
        {
            progressBar.setVisibility(View.GONE);
            showDialog(DIALOG_NO_DATA);
            return;
        }
        
        progressBar.setVisibility(View.VISIBLE);
        downloadFilesTask = new DownloadFilesTask(videoListListener);
        downloadFilesTask.execute(new Void[0]);
    }
    
    /**
     * onListclicked item
     */
    
    private void onListClicked(int position, String title)
    {
        Intent detail = new Intent(this, DetailVideo.class);
        // position indexes arrayList, the same list the adapter shows, so row positions and detail
        // data line up.
        HashMap<String, String> videoDetails = arrayList.get(position);
        
        detail.putExtra("content", videoDetails.get("content"));
        detail.putExtra("title", videoDetails.get("title"));
        detail.putExtra("thumbnail", videoDetails.get("thumbnail"));
        // The alternate text/html link is preferred; an entry without one falls back to its media
        // player URL.
        detail.putExtra("contenturl", videoDetails.get("contenturl") != null ? videoDetails.get("contenturl") : videoDetails.get("player"));
        detail.putExtra("average", videoDetails.get("average"));
        // The row key "viewCount" is sent under the extra name "viewcount".
        detail.putExtra("viewcount", videoDetails.get("viewCount"));
        detail.putExtra("largethumb", videoDetails.get("largethumb"));
        // Only the single-entry path passes a title; list clicks pass null, so DetailVideo then
        // gets no Title extra.
        if (title != null)
            detail.putExtra("Title", title);
        
        startActivityForResult(detail, 0);
        
        addTrackEvent("Multimedia", "Video Selected", arrayList.get(position).get("title").toString(), 0);
    }
    
    /**
     * Handles item clicks on the List item
     */
    @Override
    protected void onListItemClick(ListView listView, View v, int position, long id)
    {
        Log.e("", "**********List click**********" + position);
        /*
         * When clicked on the particular Video then Launch the Detail Video.
         */

        onListClicked(position, null);
    }
    
    /**
     * Callback that DownloadFilesTask calls on the UI thread after a successful parse, with one
     * map per feed entry.
     */
    public interface OnVideoListListener
    {
        public void onVideoListUpdated(ArrayList<HashMap<String, String>> videolist);
    }
    
    /**
     * Takes its rows from the activity's arrayList rather than from its own storage; getCount
     * returns that list's size.
     */
    class CustomAdapter extends ArrayAdapter
    {
        
        Activity context;
        
        CustomAdapter(Activity context)
        {
            super(context, R.layout.xmultimedia_videolist_row);
            this.context = context;
        }
        
        public int getCount()
        {
            return arrayList.size();
        }
        
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent)
        {
            HashMap<String, String> hm;
            ViewHolder holder;
            
            View row = convertView;
            
            // A recycled row already carries its ViewHolder as its tag, so only new rows are
            // inflated and have their views looked up.
            if (convertView == null)
            {
                LayoutInflater inflater = context.getLayoutInflater();
                row = inflater.inflate(R.layout.xmultimedia_videolist_row, null);
                holder = new ViewHolder();
                holder.name = (TextView) row.findViewById(R.id.xmultimedia_videolist_name);
                holder.time = (TextView) row.findViewById(R.id.xmultimedia_videolist_time);
                holder.views = (TextView) row.findViewById(R.id.xmultimedia_videolist_views);
                holder.icon = (ImageView) row.findViewById(R.id.xmultimedia_videolist_icon);
                holder.star1 = (ImageView) row.findViewById(R.id.xmultimedia_videolist_star1);
                
                row.setTag(holder);
            }
            
            // With any bottom bar other than the wheel, the last row gets 40 dp of bottom padding,
            // which is 60 pixels at density 1.5. Other rows are reset to 0 because a recycled row
            // may still carry that padding.
            if(bottomBarType != R.layout.ui_bottombar_wheel)
            {
                if (position == getCount() - 1)
                {
                    int bottomPadding = (int) (40 * ApplicationController.density);
                    row.setPadding(0, 0, 0, bottomPadding);
                }
                else
                    row.setPadding(0, 0, 0, 0);
            }
            
            hm = arrayList.get(position);
            
            if (hm != null)
            {
                
                holder = (ViewHolder) row.getTag();
                holder.name.setText(arrayList.get(position).get("title").toString().trim());
                
                // Holds the rating element's average attribute, or "NotThere" when the entry had
                // no rating element.
                String averageRating = arrayList.get(position).get("average").toString().trim();
                
                int favCount = 0;
                if (averageRating.equalsIgnoreCase("NotThere"))
                {
                    favCount = 0;
                }
                else
                {
                    // The rating is truncated, not rounded, so "4.7" shows 4 stars.
                    double temp_fav = Double.parseDouble(averageRating);
                    favCount = (int) temp_fav;
                }
                
                // Only the values 0 to 5 have images; any other value shows empty stars.
                switch (favCount)
                {
                
                case 0:
                    holder.star1.setBackgroundResource(R.drawable.stars_0);
                    break;
                
                case 1:
                    holder.star1.setBackgroundResource(R.drawable.stars_1);
                    break;
                
                case 2:
                    holder.star1.setBackgroundResource(R.drawable.stars_2);
                    break;
                
                case 3:
                    holder.star1.setBackgroundResource(R.drawable.stars_3);
                    break;
                
                case 4:
                    holder.star1.setBackgroundResource(R.drawable.stars_4);
                    break;
                
                case 5:
                    holder.star1.setBackgroundResource(R.drawable.stars_5);
                    break;
                
                default:
                    holder.star1.setBackgroundResource(R.drawable.stars_0);
                    break;
                }
                
                holder.views.setText(arrayList.get(position).get("viewCount").toString() + " views");
                
                String thumb_url = arrayList.get(position).get("thumbnail");
                // The URL is set as the icon's tag before the loader is asked to fill the icon at
                // the mediumSize dimensions.
                holder.icon.setTag(thumb_url);
                imageLoader.displayImage(thumb_url, VideoList.this, holder.icon, mediumSize);
                
                // The duration is in seconds. For example, "125" gives 2 minutes and 5 seconds and
                // shows as "2:05", because seconds below 10 get a leading zero.
                String time = arrayList.get(position).get("duration").toString().trim();
                double durationSeconds = Double.parseDouble(time);
                int minutes = (int) Math.floor(durationSeconds / 60);
                int sec = (int) (durationSeconds % 60);
                
                if (sec < 10)
                {
                    holder.time.setText(minutes + ":" + "0" + sec);
                }
                else
                {
                    holder.time.setText(minutes + ":" + sec);
                }
            }
            
            return ((BaseActivity) context).getCustomRow(context, row);
            
        }
        
    }
    
    /**
     * Declaring the ImageConfig for image scaling
     */
    private ImageLoader.ImageConfig mediumSize = new ImageLoader.ImageConfig()
    {
        
        @Override
        public boolean isFixAspect()
        {
            return false;
        }
        
        @Override
        public int getWidth()
        {
            // Width 160 and height 100, each scaled by density, so density 2 gives 320 by 200.
            // Parsing also uses this width as the minimum when choosing an entry's list thumbnail.
            return (int) (160 * ApplicationController.density);
        }
        
        @Override
        public int getHeight()
        {
            return (int) (100 * ApplicationController.density);
        }
    };
    
    /**
     * Fetches and parses urlToParse on a worker thread, returning 200 on success or 502 for a
     * connection status of 3 or any caught exception. The parse listeners write into the
     * activity's hashMap, tempMap and ratingCheck fields rather than into local state.
     */
    public class DownloadFilesTask extends AsyncTask<Void, Void, Integer>
    {
        
        OnVideoListListener listener;
        
        public DownloadFilesTask(OnVideoListListener listener)
        {
            this.listener = listener;
        }
        
        /**
         * Filled by doInBackground and read in onPostExecute, which AsyncTask runs after it on the
         * UI thread.
         */
        ArrayList<HashMap<String, String>> videolist;
        
        @Override
        protected Integer doInBackground(Void... arg0)
        {
            
            try
            {
                videolist = new ArrayList<HashMap<String, String>>();
                // The root element in the feed is <feed>
                RootElement root = null;
                // <feed> contains several levels of <entry>. We'll specify the
                // structure
                // we are interested in using the getChild() and requiring
                // StartElementListener to be called when at each of those
                // levels.
                
                DefaultHttpClient httpClient = null;
                String xmlValue = null;
                
                // The request is made for any connection status except 3; status 3 returns 502 at
                // once.
                if (Utils.getConnectionStatus(VideoList.this) != 3)
                {
                    httpClient = new DefaultHttpClient();
                    HttpGet httpPost = new HttpGet(urlToParse);
                    
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    // The body is read only to choose the root element below.
                    xmlValue = EntityUtils.toString(httpResponse.getEntity());
                }
                else
                {
                    return 502;
                }
                
                // if feed present contains 'feed' tag then parse properly , thake care with this..
                // otherwise it may encounter error
                Element getElement = null;
                // A body containing "<feed" is parsed as a feed with entry children. Anything else
                // is treated as one bare entry at the root, so both shapes reach the same
                // per-entry listeners.
                if (xmlValue.indexOf("<feed", 0) != -1)
                {
                    root = new RootElement(ATOM_NAMESPACE, "feed");
                    getElement = root.getChild(ATOM_NAMESPACE, "entry");
                    
                }
                else
                {
                    root = new RootElement(ATOM_NAMESPACE, "entry");
                    getElement = root;
                }
                
                Element media = getElement.getChild(MEDIA_NAMESPACE, "group");
                Element gd = getElement.getChild(GDATA_NAMESPACE, "rating");
                
                // Each entry starts with an empty map and no rating seen.
                getElement.setStartElementListener(new StartElementListener()
                {
                    public void start(Attributes attributes)
                    {
                        hashMap = new HashMap<String, String>();
                        ratingCheck = 0;
                    }
                });
                
                getElement.setEndElementListener(new EndElementListener()
                {
                    public void end()
                    {
                        // HashMap is putted with NotThere because listView
                        // Adaptor we are using
                        // Will vary for each row depending on content.
                        // And there may be some cases where average not be
                        // there in XML
                        
                        // So keeping 'NotThere' will help us to check where is
                        // the rating button not rendered
                        if (ratingCheck == 0)
                        {
                            hashMap.put("average", "NotThere");
                        }
                        // Every entry adds a map, even one without some children, whose keys are
                        // then simply absent.
                        videolist.add(hashMap);
                    }
                });
                
                media.setStartElementListener(new StartElementListener()
                {
                    public void start(Attributes attributes)
                    {
                        tempMap = new TreeMap<Integer, String>();
                    }
                });
                
                media.setEndElementListener(new EndElementListener()
                {
                    public void end()
                    {
                        // The widest thumbnail becomes largethumb. The loop then removes widths
                        // from the top while they are at least maxWidth, so url ends at the
                        // narrowest one that is still that wide. With widths 120, 320 and 480 and
                        // maxWidth 160, largethumb is 480, thumbnail is 320, and 120 ends the
                        // loop. If no other thumbnail is wide enough, thumbnail equals largethumb.
                        int foundWidth = tempMap.lastKey();
                        int maxWidth = mediumSize.getWidth();
                        String url = tempMap.remove(foundWidth);
                        hashMap.put("largethumb", url);

                        while (foundWidth > maxWidth && !tempMap.isEmpty())
                        {
                            foundWidth = tempMap.lastKey();
                            if (foundWidth >= maxWidth)
                                url = tempMap.remove(foundWidth);
                        }

                        hashMap.put("thumbnail", url);
                    }
                });

                media.getChild(DURATION_NAMESPACE, "duration").setStartElementListener(new StartElementListener()
                {
                    public void start(Attributes attributes)
                    {
                        // Stored as text; getView parses it as a number of seconds.
                        String time = attributes.getValue("", "seconds");
                        hashMap.put("duration", time);
                    }
                });

                getElement.getChild(ATOM_NAMESPACE, "link").setStartElementListener(new StartElementListener()
                {
                    public void start(Attributes attributes)
                    {
                        String contentUrl = attributes.getValue("", "href");
                        String contentType = attributes.getValue("", "type");
                        String relVal = attributes.getValue("", "rel");
                        
                        // Only the alternate text/html link becomes "contenturl". A link missing
                        // the rel or type attribute is skipped.
                        if ("alternate".equalsIgnoreCase(relVal) && "text/html".equalsIgnoreCase(contentType))
                        {
                            hashMap.put("contenturl", contentUrl);
                        }
                        
                    }
                });
                
                // statistics uses the same namespace as duration, and its viewCount attribute
                // feeds the views label in each row.
                getElement.getChild(DURATION_NAMESPACE, "statistics").setStartElementListener(new StartElementListener()
                {
                    public void start(Attributes attributes)
                    {
                        String viewCount = attributes.getValue("", "viewCount");
                        hashMap.put("viewCount", viewCount);
                    }
                });
                
                // Setting ratingCheck tells the entry end listener to keep this average instead of
                // writing "NotThere".
                gd.setStartElementListener(new StartElementListener()
                {
                    public void start(Attributes attributes)
                    {
                        
                        String average = attributes.getValue("", "average");
                        ratingCheck = 1;
                        hashMap.put("average", average);
                    }
                });
                
                media.getChild(MEDIA_NAMESPACE, "thumbnail").setStartElementListener(new StartElementListener()
                {
                    public void start(Attributes attributes)
                    {
                        String url = attributes.getValue("", "url");
                        // A missing or non-numeric width becomes key 0, so that thumbnail sorts
                        // lowest; of two such thumbnails only the later URL is kept.
                        Integer width = 0;
                        
                        try
                        {
                            width = Integer.valueOf(attributes.getValue("", "width"));
                        }
                        catch (NumberFormatException ex)
                        {
                            width = 0;
                        }
                        
                        tempMap.put(width, url);
                    }

                    
                });
                
                // The player URL is the fallback for contenturl in onListClicked.
                media.getChild(MEDIA_NAMESPACE, "player").setStartElementListener(new StartElementListener()
                {
                    public void start(Attributes attributes)
                    {
                        String playerUrl = attributes.getValue("", "url");
                        hashMap.put("player", playerUrl);
                    }
                });
                
                getElement.getChild(ATOM_NAMESPACE, "id").setEndTextElementListener(new EndTextElementListener()
                {
                    public void end(String body)
                    {
                        hashMap.put("id", body);
                    }
                });
                
                // Stored untrimmed; getView trims it for display, while onListClicked passes it on
                // as it is.
                getElement.getChild(ATOM_NAMESPACE, "title").setEndTextElementListener(new EndTextElementListener()
                {
                    public void end(String body)
                    {
                        hashMap.put("title", body);
                    }
                });
                
                // The media description becomes "content", the text DetailVideo receives.
                media.getChild(MEDIA_NAMESPACE, "description").setEndTextElementListener(new EndTextElementListener()
                {
                    public void end(String body)
                    {
                        hashMap.put("content", body);
                    }
                });
                
                // we are creating a new SAXParser in the lines below, the important part here is the root.getContentHandler() which returns the handler which we defined and have setup so far to process the data.
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                // The root's handler dispatches SAX events to the listeners registered above on
                // the chain of elements.
                xr.setContentHandler(root.getContentHandler());
                
                spf.setValidating(false);
                spf.setNamespaceAware(false);
                
                // this will actually start parsing the XML from the url
                try
                {
                    // The connection status is checked again before parsing. The reader is given
                    // the URL itself and reads the document from it, so the network is used a
                    // second time.
                    if (Utils.getConnectionStatus(VideoList.this) == 3)
                        return 502;
                    else
                        xr.parse(urlToParse);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    return 502;
                }

            }
            catch (ParserConfigurationException ex)
            {
                ex.printStackTrace();
                return 502;
            }
            catch (SAXException ex)
            {
                ex.printStackTrace();
                return 502;
            }
            catch (ClientProtocolException ex)
            {
                ex.printStackTrace();
                return 502;
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                return 502;
            }
            
            // Reached only when both the fetch and the parse finished without a caught exception.
            return 200;
        }
        
        @Override
        protected void onPostExecute(Integer result)
        {
            // A 502 from the connection check, a network failure or a parse failure reaches the
            // dialog.
            if (result == 200)
            {
                listener.onVideoListUpdated(videolist);
            }
            else
            {
                progressBar.setVisibility(View.GONE);
                showDialog(DIALOG_NO_DATA);
            }
        }
    }
}
