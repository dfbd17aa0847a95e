/*
 * Downloads and parses the multimedia category feed, shows the categories as a list, and opens a
 * suitable screen for a tapped category based on its type. The parsed feed stays in the parser
 * field, so retreiveFeed, called on every resume, downloads only while that feed is empty and
 * otherwise reports success at once. A status of 200 reaching onFeedRetrevied builds the list from
 * the parser; any other status hides the spinner and shows dialog 0. Link categories are split by
 * file extension into PDF download, external audio playback, or a web view.
 */
package com.talredex.Straxis.XMultimedia.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.DownloadPdfTask;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.Straxis.XMultimedia.Model.MultimediaFeed;
import com.talredex.Straxis.XMultimedia.Parser.MultimediaFeedParser;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to provide the multimedia details of various
 * categories. This has the logic to differentiate between different media
 * call the suitable Activity accordingly.
 */
public class Multimedia extends BaseRetrieveListActivity {

	/** The Constant TAG. */
	private static final String TAG = "Multimedia";

	/** The multimediadata. */
	private ArrayList<MultimediaFeed.Feed> multimediadata;

	/** The parser. */
	private MultimediaFeedParser parser = new MultimediaFeedParser();

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity#onCreate
	 * (android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only the title is set here; the feed is loaded in onResume.
		super.onCreate(savedInstanceState);

		// get the title , the title which will appear on the screen
		String title = getIntent().getStringExtra("Title");

		if (title == null)
			title = getString(R.string.multimediaheading);

		setText(title);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, such as coming back from a child screen, which
		// rebuilds the list from the cached feed.
		retreiveFeed();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity#onBackButtonPressed
	 * (android.view.View)
	 */
	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity#onForwardButtonPressed
	 * (android.view.View)
	 */
	@Override
	protected void onForwardButtonPressed(View v) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		multimediadata = null;
	}

	/* (non-Javadoc)
	 * @see com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity#retreiveFeed()
	 */
	@Override
	protected void retreiveFeed() {
	// The spinner is shown first and is hidden by setList or by the failure branch of
	// onFeedRetrevied.
	progressBar.setVisibility(View.VISIBLE);
				
		// An empty feed starts a download from the URL built from R.string.multimediaFeed.
		// Otherwise status 200 is passed straight on, which only rebuilds the list.
		if(parser.getFeed().getFeeds().isEmpty()){
			downloadTask = new DownloadOrRetreiveTask(Multimedia.this, "Multimedia", null, Utils.buildFeedUrl(getApplicationContext(), R.string.multimediaFeed), parser, false ,Multimedia.this);
			downloadTask.execute();
		}
		else {
			onFeedRetrevied(200);
		}
	
		
	}

	/* (non-Javadoc)
	 * @see com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity#onFeedRetrevied(int)
	 */
	@Override
	public void onFeedRetrevied(int statusCode) {
		// Only 200 counts as success; every other code shows managed dialog 0.
		if (statusCode == 200) {
			setList();
		} else {
			progressBar.setVisibility(View.GONE);
			showDialog(0);
		}
	}

	/* (non-Javadoc)
	 * @see com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity#setList()
	 */
	@Override
	protected void setList() {
		// The click handler and the adapter both index into this list, so it must be set before
		// any row can be tapped.
		multimediadata = parser.getFeed().getFeeds();
		Log.d(TAG, "Size of Feed " + multimediadata.size());
		listView.setAdapter(new CustomAdapter(Multimedia.this,
				R.layout.common_normal_row, multimediadata));
		listView.setVisibility(View.VISIBLE);
		listView.requestFocus();
		progressBar.setVisibility(View.GONE);
		setListPositon();
	}

	/* (non-Javadoc)
	 * @see com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		String type = multimediadata.get(position).getType();
		// Logs the selection with the category name as the label and 0 as the value.
		addTrackEvent("Multimedia" , "Selected "+ multimediadata.get(position).getName(), multimediadata.get(position).getName(),0);
		// Types are compared without regard to case, against resource strings except for the
		// literal "Media". The first match wins, and a type matching no branch does nothing.
		if (type.equalsIgnoreCase(getResources()
				.getString(R.string.imagetype))) {
			// Image categories pass only their list position to ImageGrid, not the feed data
			// itself.
			Intent detail = new Intent(Multimedia.this, ImageGrid.class);
			Log.d(TAG,"image started");
			detail.putExtra("pos", position);
			detail.putExtra("calledfrom", "Multimedia");
			detail.putExtra("Title", multimediadata.get(position).getName());
			startActivityForResult(detail, 0);
		}else if(type.equalsIgnoreCase(getResources()
                .getString(R.string.flickrtype))){
		        // Same as the image branch, plus fetchFrom "flickr".
		        Intent detail = new Intent(Multimedia.this, ImageGrid.class);
	            Log.d(TAG,"flickr started");
	            detail.putExtra("pos", position);
	            detail.putExtra("calledfrom", "Multimedia");
	            detail.putExtra("fetchFrom", "flickr");
	            detail.putExtra("Title", multimediadata.get(position).getName());
	            startActivityForResult(detail, 0);
		        
		} else if (type.equalsIgnoreCase("Media")) {
			Intent detail = new Intent(Multimedia.this,
					ItemDisplayer.class);
			detail.putExtra("Title", multimediadata.get(position).getName());
			// The entry's media list is passed under "medias", the key ItemDisplayer reads its
			// entries from.
			detail.putParcelableArrayListExtra("medias", multimediadata.get(position).getMedias());
			startActivityForResult(detail, 0);
		} else if (type.equalsIgnoreCase(getResources()
				.getString(R.string.utube))) {
			String url = multimediadata.get(position).getURL();
			// This type also passes the list position; the vimeo branch below passes only the URL
			// and caller.
			Intent detail = new Intent(Multimedia.this, VideoList.class);
			detail.putExtra("url", url);
			detail.putExtra("position", position);
			detail.putExtra("calledfrom", "Multimedia");
			startActivityForResult(detail, 0);

		} else if (type.equalsIgnoreCase(getResources()
				.getString(R.string.vimeo))) {
			String url = multimediadata.get(position).getURL();
			Intent detail = new Intent(Multimedia.this, VimeoList.class);
			detail.putExtra("url", url);
			detail.putExtra("calledfrom", "Multimedia");
			startActivityForResult(detail, 0);

		} else if (type.equalsIgnoreCase(getResources()
				.getString(R.string.linktype))) {
			String url = multimediadata.get(position).getURL();
			String extension = Utils.getFileExtension(url);

			// PDF handling matches ItemDisplayer. The file is saved under external storage, then
			// the package name, then the file name. It is downloaded only when absent and when
			// the URL is longer than 10 characters, and opened directly when
			// already present.
			if (extension.equalsIgnoreCase("pdf")) {
			
				String fileName = "pdfFile.pdf";
				try {
					fileName = new File(new URL(url).getPath()).getName();
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
				
				String filePath = Environment.getExternalStorageDirectory()
						+ File.separator + getPackageName() + File.separator
						+ fileName;
				DownloadPdfTask dnldPdf = new DownloadPdfTask(this,url,filePath);
				
				if (Utils.isIntentAvailable(Multimedia.this, Intent.ACTION_VIEW, "application/pdf")) {
					File file = new File(filePath);
					// A missing file with a URL of 10 characters or fewer leads to no action.
					if (!file.exists() && url.length() > 10) {
						try {
							 dnldPdf.execute(getApplication());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (file.exists()) {
						dnldPdf.checkPDFApp(file);
					}
				}else{
					dnldPdf.noPdfViewer();
				}
			} else if (extension.equalsIgnoreCase("mp4")
					|| extension.equalsIgnoreCase("mp3")||
					extension.equalsIgnoreCase("m4a")) {
				// play intent
				try {
					Intent newintent = new Intent(Intent.ACTION_VIEW);
					Uri data = Uri.parse(url);
					newintent.setDataAndType(data, "audio/*");
					startActivity(newintent);
				}catch(Exception e){
					createAudioPlayerDialog().show();
				}
				

			} else {
				// Any other link opens in the web view with the fixed title "Details".
				Intent intent = new Intent(Multimedia.this, URLWebView.class);
				intent.putExtra("Link", url);
				intent.putExtra("Callingfrom", "Multimedia");
				intent.putExtra("Title", "Details");
				startActivityForResult(intent, 0);
			}
		}
	}
	/**
	 * Creates the audio player dialog.
	 *
	 * @return the alert dialog
	 */
	protected AlertDialog createAudioPlayerDialog() {
		// A new dialog is built on every call. The positive button opens a market search for audio
		// player apps, and the negative button only dismisses the dialog. The icon is set on the
		// builder, so it applies to the whole dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(Multimedia.this);
		builder.setTitle("Audio Player");
		builder.setMessage(getString(R.string.audio_problem_msg));
		builder.setCancelable(true);
		builder.setPositiveButton("Goto Market",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Uri marketUri = Uri.parse("market://search?q=mp3+player&c=apps");
					    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
					    startActivity(marketIntent);
					}
				}).setIcon(android.R.drawable.ic_media_play);
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		return (builder.create());
	}

	/**
	 * The Class CustomAdapter.
	 */
	class CustomAdapter extends ArrayAdapter<MultimediaFeed.Feed> {

		/** The context. */
		private Activity context;

		/** The resource id. */
		private int resourceID;

		/**
		 * Instantiates a new custom adapter.
		 * 
		 * @param context
		 *            the context
		 * @param textViewResourceId
		 *            the text view resource id
		 * @param objects
		 *            the objects
		 */
		public CustomAdapter(Context context, int textViewResourceId,
				List<MultimediaFeed.Feed> objects) {
			super(context, textViewResourceId, objects);

			this.context = (Activity) context;
			this.resourceID = textViewResourceId;

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.ArrayAdapter#getView(int,
		 * android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// There is only one row type, so any recycled view can be reused and a new one is
			// inflated only when none is given.
			View row = convertView;

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(resourceID, null);
			}
			
			
			// Unless the wheel bottom bar layout is used, the last row gets 40 dp of bottom
			// padding and every other row is reset to 0, since recycled rows may carry the
			// padding.
			if (bottomBarType != R.layout.ui_bottombar_wheel) {
				if(position==getCount()-1){
		            int bottompadding = Utils.dipConverter(context, 40);
		            row.setPadding(0, 0, 0, bottompadding);
				}else{
		            row.setPadding(0, 0, 0, 0);
				}
			}
			TextView title = (TextView) row.findViewById(R.id.common_normalrow_Entry);
			// The name is read from the multimediadata field, the same list the adapter was built
			// over.
			title.setText(multimediadata.get(position).getName());
			return ((BaseActivity) context).getCustomRow(context, row);
		}
	}

}
