/*
 * Lists the courses and subfolders of one folder. The folder either arrives whole as a parcelable
 * "folder" extra or is fetched from a feed URL built from the module ID and an optional guid, then
 * parsed by CourseHandler. onResume calls retreiveFeed, which shows a folder it already holds or
 * starts a download; onFeedRetrevied then stores the parser's folder and calls setList. Tapping a
 * subfolder relaunches this same activity class for it. Tapping a course sends it, by its type, to
 * a details screen, a text screen, a download, a media viewer or a web view.
 */
package com.talredex.Straxis.Course.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Common.Activity.BaseActivity;
import com.talredex.Straxis.Common.Activity.BaseRetrieveListActivity;
import com.talredex.Straxis.Course.Model.Course;
import com.talredex.Straxis.Course.Model.Folder;
import com.talredex.Straxis.Course.Parser.CourseHandler;
import com.talredex.Straxis.FeedDownloader.DownloadOrRetreiveTask;
import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.Utils;
import com.talredex.Straxis.WebView.Activity.URLWebView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CourseList extends BaseRetrieveListActivity{
	private static final String TAG = "CourseList";	
	/**
	 * The constructor sets this to CourseDetails; it is the screen opened for type-0 courses that
	 * have subtext or sections.
	 */
	protected Class<?> detailsActivityClass;
	
	/**
	 * While this is null, retreiveFeed downloads the feed; once it is set, the list is shown
	 * without a request.
	 */
	private Folder folder = null;
	/**
	 * The id of a partial folder whose contents must be fetched; it is sent to the feed as
	 * "iservguid".
	 */
	private String iservguid = null;

	protected String strURL=null;
	protected String header = null;
	/**
	 * These are string resource ids. headerResource is also part of the download cache key.
	 */
	protected int feedResource = 0;
	protected int headerResource = 0;
	protected int moduleID;
	protected String param;
	protected String title;
	
	/**
	 * The download task and onFeedRetrevied share this one parser; the callback reads its folder.
	 */
	private CourseHandler parser = new CourseHandler();
	
	static ProgressDialog progressDialog_info;
	private Activity context;
	
	//Default constructor
	public CourseList(){
		feedResource = R.string.coursesFeed;
		headerResource = R.string.course;
		detailsActivityClass = CourseDetails.class;
	} //End of constructor
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		context = this;
		// When the launching intent has no ModuleID extra, module 11 is used.
		moduleID = getIntent().getIntExtra("ModuleID", 11);
		title = getIntent().getStringExtra("Title");
		param = getIntent().getStringExtra("Param");
		if(title == null)header = getString(headerResource);
		else header = title;
	
		//check for partial and full
		try {
			// getExtras returns null when the intent has no extras. The NullPointerException catch
			// covers that case and leaves folder and iservguid null, so the top-level feed is
			// requested.
			Bundle extra = this.getIntent().getExtras();
			if (extra.containsKey("iservguid")) {
				iservguid = extra.getString("iservguid");
				Log.d(TAG, "Found GUID");
			}
			if (extra.containsKey("folder")) {
				folder = (Folder)extra.getParcelable("folder");
				Log.d(TAG, "Found Folder");
			}
		} catch (NullPointerException e) {
			Log.d(TAG, "No bundle found");
		}
		
		setText(header);
		titleTextView.setContentDescription(header);
	} //end of OnCreate

	@Override
	protected void onBackButtonPressed(View v) {
		finish();
	}


	@Override
	protected void onForwardButtonPressed(View v) {
	} //onForwardButtonPressed

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume. Coming back from a child screen rebuilds the list, and a
		// download starts only if no folder is held yet.
		retreiveFeed();
	}
	
	@Override
	protected void retreiveFeed(){
		progressBar.setVisibility(View.VISIBLE);
		//show or retrieve
		if (folder == null) {
			ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
			// The module id is sent as text; for example, 11 becomes "11".
			data.add(new BasicNameValuePair("mid", ""+moduleID));
			
			if (iservguid != null) data.add(new BasicNameValuePair("iservguid", iservguid.trim()));

//			retrieve feed
			strURL = Utils.buildFeedUrl(this, feedResource, data);
//	        retrieve feed from cache or perform server retrieval
			downloadTask = new DownloadOrRetreiveTask(this, headerResource+"_"+moduleID, null, strURL, parser, true, this);
	        downloadTask.execute();
		} else {
			setList();
		} //end if else
	} //End of reteriveFeed

	@Override
	protected void setList(){
		//show list
		listView.setAdapter(new CustomAdapter(this, folder, R.layout.course_courselist_referencesrow));
		listView.setVisibility(View.VISIBLE);
		listView.requestFocus();
		progressBar.setVisibility(View.INVISIBLE);
		setListPositon();
	} //End of setList

	@Override
	public void onFeedRetrevied(int statusCode){
		if (statusCode == 200) {
			// A 200 response with no parsed folder shows dialog 0. setList still runs with the
			// folder held before, which may be null.
			if(parser.getFolder() == null) {
				progressBar.setVisibility(View.INVISIBLE);
				showDialog(0);
			} else {
				folder =  parser.getFolder(); 
			} //if else
			setList();
		} else {
			// Any other status shows dialog 1 and leaves the list as it was.
			progressBar.setVisibility(View.INVISIBLE);			
			showDialog(1);
		} //if else
	} //End of OnfReteriveFeed

	@Override
	protected boolean onLongItemClick(ListView list, View view, int position, long id){
		//Show context Menu
		if(getResources().getBoolean(R.bool.usePdfShare)){
//		on list Item long click first check it is a pdf file then show pdf context menu 
			HashMap<String, Object> map = (HashMap<String, Object>)view.getTag();
			if(map.containsKey("course")){
				String url = ((Course)map.get("course")).getAttachment();
				final String name = ((Course)map.get("course")).getName(); 
				// The Email/Print menu appears only for courses with a non-empty attachment of
				// content type 1. Returning true consumes the long click; every other case returns
				// false.
				if (url.length()>0){
					final String urlLink = url;
					if(Utils.getContentType(urlLink) == 1){
						final String[] items = {"Email","Print"};//for Email,Print menu item
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setItems(items, new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int item) {
								if (items[item].equals("Email")){
									// The email body holds the course name, the app name and the
									// attachment link.
									String emailbody  = "I think you might like " + name + " from " + context.getResources().getString(R.string.app_name)+ "\n\n " + urlLink +" \n Thanks";
									Utils.showEmailShareDialog(context, name, emailbody);
								} else if (items[item].equals("Print")){
									Utils.downloadPdf(context, urlLink, name);
								}
						    }
						});
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
						return true;
					}
				}
			}
		}
		return false;
	}
	
	// on item click
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		HashMap<String, Object> map = (HashMap<String, Object>)v.getTag();
		
		if (map.containsKey("course")) {
			Course course = (Course)map.get("course");
			Log.d(TAG, "Selected Course " + course.getName());
			
			String url=null;
			// The url comes from the link for type 1 and from the attachment for type 2. For other
			// types it stays null.
			if (course.getType() == 1) {
				url = course.getLink();
				addTrackEvent("References", "Reference Selected", course.getName(), 0);
			} else if (course.getType() == 2){
				url = course.getAttachment();
				addTrackEvent("References", "Reference Selected", course.getName(), 0);
			} //end if else
			String extension = Utils.getFileExtension(url);
			
			
			// A type-0 course opens the details screen only if it has subtext or sections.
			// Otherwise the tap does nothing.
			if (course.getType() == 0 && (course.getSubtext().length()>0 || course.getSectionCount()!=0)) {
//				startActivity to details
				Intent intent = new Intent(this, detailsActivityClass);
				intent.putExtra("Title", "Details");
				intent.putExtra("course", course);
				this.startActivityForResult(intent, 0);
				addTrackEvent("Courses", "Course Selected", course.getName(), 0);					
			} else if(course.getType() == 3) {
//				StartActivity to TextContent
				Intent intent = new Intent(this, ContentDetails.class);
				intent.putExtra("Title", "Details");
				intent.putExtra("name", course.getName());
				intent.putExtra("content", course.getContent());
				this.startActivityForResult(intent, 0);
				addTrackEvent("Courses", "Course Selected", course.getName(), 0);
			} else if (course.getType() == 2){
//				files with an extension are downloaded, others are opened by content type
				if(!extension.equals("")){
					Utils.downloadPdf(context, url, course.getName());
				} else {
					// A URL without an extension is sent by its content type: types 1 and 5 are
					// downloaded, and any other type opens in the web view.
					progressBar.setVisibility(View.VISIBLE);
					int contentType= Utils.getContentType(url);
					if(contentType == 1 || contentType == 5){
						Utils.downloadPdf(context, url, course.getName());
					} else {
						Intent intent = new Intent(this,  URLWebView.class);
						intent.putExtra("Link", url);
						intent.putExtra("Callingfrom", "CourseList");
						intent.putExtra("Title", course.getName());
						this.startActivityForResult(intent, 0);
					}
				}		
			} else if (course.getType() == 1){ 
				// Media extensions are matched without regard to case, so "MP4" counts as "mp4".
				// Those files are handed to an external ACTION_VIEW handler.
				if(Utils.isUrlPdf(url, true))Utils.downloadPdf(context, url, course.getName());
				else if(extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("m4a")){
					Intent newintent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					startActivity(newintent);
				}else{
					progressBar.setVisibility(View.VISIBLE);
					Intent intent = new Intent(this,  URLWebView.class);
					intent.putExtra("Link", url);
					intent.putExtra("Callingfrom", "CourseList");
					intent.putExtra("Title", course.getName());
					this.startActivityForResult(intent, 0);
				} //end if else
			} //end if else
		} else if (map.containsKey("folder")) {
			Folder subfolder = (Folder)map.get("folder");
			Log.d(TAG, "Selected Folder " + subfolder.getName());
//			If Full 
//				Show Folder contents
//			Else 
//				Call Page with GUID for that folder
			String iservguid = subfolder.getId();
			// Using this.getClass() keeps any subclass's settings for the child screen, and the
			// module id is passed along.
			Intent intent = new Intent(this, this.getClass());
			intent.putExtra("Title", subfolder.getName());
			intent.putExtra("ModuleID", moduleID);
			// Whether the parent is partial decides what the child gets. A partial parent sends
			// only the guid, so the child fetches the subfolder. A full parent sends the subfolder
			// itself, so no request is made.
			if (folder.isPartial()) {
				intent.putExtra("iservguid", iservguid);
				Log.d(TAG, "Partial folder");
			} else {
				intent.putExtra("folder", subfolder);
				Log.d(TAG, "Full folder");
			} //if else
			
			this.startActivityForResult(intent, 0);
			addTrackEvent("Courses", "Course Category Selected", subfolder.getName(), 0);
		} //if else
	} //End of onListItem Click

	/**
	 * Courses come first, then subfolders. With 3 courses and 2 subfolders, positions 0–2 are
	 * courses, and positions 3 and 4 map to subfolders 0 and 1.
	 */
	class CustomAdapter extends BaseAdapter {

		Activity context;
		Folder folder;
		/**
		 * These counts are read once, in the constructor. A new adapter is needed to reflect a
		 * changed folder.
		 */
		int courseCount = 0;
		int subfolderCount = 0;
		int resource;
		
		CustomAdapter(Activity context, Folder folder, int resource){
			this.context = context;
			this.folder = folder;
			this.resource = resource;
			if(folder!= null){
				courseCount = folder.getCourseCount();
				subfolderCount = folder.getSubfolderCount();
			} //if
		} //End of constructor
		
		@Override
		public int getCount() {
			return (courseCount + subfolderCount);
		} //End of getCount
	
		@Override
		public Object getItem(int position) {
			Object o;
			
			if (position < courseCount) {
				o = folder.getCourses().get(position);
			} else if (position < (courseCount + subfolderCount)) {
				int subfolderPos = position - courseCount;
				o = folder.getSubfolders().get(subfolderPos);
			} else {
				// Positions at or beyond the total count return an empty string instead of an
				// item.
				o =  new String("");
			} //if else
			return o;
		} //end getItem
	
		@Override
		public long getItemId(int position) {
			return position;
		} //End of getItemId
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row= convertView;
			String ListItem;
			if(row == null)
			{
				LayoutInflater inflater = context.getLayoutInflater();
				row = inflater.inflate(resource, null);
				
			}			
			// To set padding for bottom element of the list in case of title bar only
	    	if(bottomBarType != R.layout.ui_bottombar_wheel){
				// Rows are recycled, so the padding is set on every row. The last row gets 40
				// times the density; for example, density 2.0 gives 80 px. All other rows are
				// reset to 0.
				if(position == (getCount() -1)){
					int  scale = (int) (40 * ApplicationController.density);
					row.setPadding(0, 0, 0, scale);
				}else{
					row.setPadding(0, 0, 0, 0);
				}
	    	}	    	
			if (resource == R.layout.course_courselist_referencesrow) {
				TextView label = (TextView)row.findViewById(R.id.courses_references_label);
				ImageView arrow = (ImageView)row.findViewById(R.id.courses_references_arrow);
				
				// A course shows its arrow if any of its subtext, link, attachment or content is
				// non-empty, or its section count is non-zero. Subfolders always show the arrow.
				boolean arrowVisible = true;
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				if (position < courseCount) {
					Course course = (Course)folder.getCourses().get(position);
					ListItem = course.getName();
					arrowVisible = ((course.getSubtext().length() > 0) || 
									(course.getSectionCount() != 0) ||
									(course.getLink().length() > 0) || 
									(course.getAttachment().length() > 0) ||
									(course.getContent().length() > 0));
					map.put("course", course);
				} else if (position < (courseCount + subfolderCount)) {
					int subfolderPos = position - courseCount;
					Folder subfolder = (Folder) folder.getSubfolders().get(subfolderPos);
					ListItem = subfolder.getName();
					map.put("folder", subfolder);
				} else {
					ListItem = "DontShow";
					map.put("DontShow", "");
				} //if else
				// The click handlers read this tag map by its "course" or "folder" key.
				row.setTag(map);
				
				
				if(ListItem.equalsIgnoreCase("DontShow")){
					label.setText(" ");
				}else{
					label.setText(ListItem);
				}
				
				if(ListItem.equalsIgnoreCase("DontShow") || arrowVisible == false){
					arrow.setVisibility(View.GONE);
				}else{
					arrow.setVisibility(View.VISIBLE);
				}
				
			}//if check on R.layout.course_courselist_referencesrow
			// The finished row is passed through the hosting activity's getCustomRow, which is why
			// the context must be a BaseActivity.
			return ((BaseActivity)context).getCustomRow(context, row);
		} //getView
	} //End of CustomAdapter
} //End of class
