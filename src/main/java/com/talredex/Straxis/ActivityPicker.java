/*
 * Maps integer module ids to the Activity classes and Intents that open each app module, and
 * decides which modules accessibility mode hides. pickActivity is the entry point: it handles the
 * phone and SMS ids itself, then asks getModuleClass for a target class and packs the module id,
 * URL, title and param into the Intent as extras. getModuleClass records the requested id on the
 * ApplicationController and resolves each class through controller.getCustomClasses, passing a
 * default Activity. The static protected and private flags are process-wide state, set from
 * elsewhere, that steer the directory module toward its login screen.
 */
package com.talredex.Straxis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.talredex.Straxis.Admissions.Activity.AdmissionsLanding;
import com.talredex.Straxis.Alumni.Activity.AlumniLanding;
import com.talredex.Straxis.ApplicationController.ApplicationController;
import com.talredex.Straxis.Blog.Activity.Blog;
import com.talredex.Straxis.Bulletins.Activity.Bulletins;
import com.talredex.Straxis.Calendar.Activity.CalendarList;
import com.talredex.Straxis.Calendar.Activity.CalendarTodayView;
import com.talredex.Straxis.CampusTour.Activity.CampusTour;
import com.talredex.Straxis.Checklist.Activity.CheckList;
import com.talredex.Straxis.Contact.Activity.ContactForm;
import com.talredex.Straxis.Course.Activity.CourseList;
import com.talredex.Straxis.Debate.Activity.DebateLanding;
import com.talredex.Straxis.Dining.Activity.DiningLanding;
import com.talredex.Straxis.Directory.Activity.Directory;
import com.talredex.Straxis.Directory.Activity.DirectoryLogin;
import com.talredex.Straxis.Discussion.Activity.DiscussionLogin;
import com.talredex.Straxis.Emergency.Activity.EmergencyLanding;
import com.talredex.Straxis.FaithService.Activity.FaithServiceLanding;
import com.talredex.Straxis.Groups.Activity.GroupLogin;
import com.talredex.Straxis.HandBook.Activity.HandBook;
import com.talredex.Straxis.Info.Activity.Info;
import com.talredex.Straxis.Library.Activity.LibraryLanding;
import com.talredex.Straxis.Links.Activity.Links;
import com.talredex.Straxis.Polls.Activity.QuestionsWindow;
import com.talredex.Straxis.Radio.Activity.RadioActivity;
import com.talredex.Straxis.Reference.References;
import com.talredex.Straxis.Settings.Activity.SettingActivity;
import com.talredex.Straxis.SubModuleConfig.Activity.SubModuleGeneric;
import com.talredex.Straxis.Twitter.Activity.TwitterMain;
import com.talredex.Straxis.Weather.Activity.Weather;
import com.talredex.Straxis.WebView.Activity.StaticWebView;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.Straxis.XAthletics.Activity.Athletics;
import com.talredex.Straxis.XAthletics.Nuo.Activity.AthleticsLanding;
import com.talredex.Straxis.XCampusMap.Activity.CampusMap;
import com.talredex.Straxis.XCampusNews.Activity.Campusnews;
import com.talredex.Straxis.XMultimedia.Activity.ImageGrid;
import com.talredex.Straxis.XMultimedia.Activity.Multimedia;
import com.talredex.Straxis.XMultimedia.Activity.VideoList;

public final class ActivityPicker {
	private static final String TAG = "ActivityPicker";

	/**
	 * Module ids compared against toModuleID in getModuleClass; the values are not contiguous, and
	 * ids with no case of their own, such as the SUBMODULE and CUSTOMMODULE ids, fall through to
	 * the default branch there.
	 */
	public static final int TOUR = 19;
	public static final int ALUMNI = 20;
	public static final int RADIO = 21;
	public static final int ADMISSIONS = 22;
	public static final int LIBRARY = 23;
	public static final int EMERGENCY = 26;
	public static final int INFO = 28;
	public static final int SUBMODULE1 = 29;
	public static final int BLOG = 30;
	public static final int DINING = 31;
	public static final int BACKBACK = 34;
	public static final int FAITHSERVICE = 35;
	public static final int SUBMODULE2 = 36;
	public static final int SUBMODULE3 = 37;
	public static final int SUBMODULE4 = 39;
	public static final int CUSTOMMODULE = 24;
	public static final int CUSTOMMODULE2 = 39;
	public static final int DEBATE = 47;
	public static final int HANDBOOK = 55;

	public static final int CAMPUS_NEWS = 1;
	public static final int ATHLETICS = 2;
	public static final int CALENDAR = 3;
	public static final int DISCUSSION = 4;
	public static final int GROUPS = 5;
	public static final int CHECKLIST = 6;
	public static final int CAMPUS_MAP = 7;
	public static final int TWITTER = 8;
	public static final int POLL = 9;
	public static final int MULTIMEDIA = 10;
	public static final int COURSES = 11;
	public static final int BULLETIN = 12;
	public static final int CHAT = 13;
	public static final int WEATHER = 14;
	public static final int DIRECTORY = 15;
	public static final int LINKS = 16;
	public static final int REFERENCES = 17;
	public static final int SETTINGS = 18;
	/**
	 * Ids from 1000 up share the same switch; DONATION_LINK and YOUTUBEVIDEO reuse URL_DISPLAY as
	 * the id passed to getCustomClasses instead of their own.
	 */
	public static final int URL_DISPLAY = 1001;
	public static final int STATIC_PAGE = 1003;
	public static final int IMAGE_GRID = 1004;
	public static final int FLICKR = 1005;
	public static final int YOUTUBE = 1006;
	public static final int MEDIA_RSS = 1007;
	public static final int CONTACT = 1008;
	public static final int WALLPAPER = 1009;
	public static final int DONATION_LINK = 1010;
	public static final int YOUTUBEVIDEO = 2008;

	/**
	 * PHONE and SMS are intercepted in pickActivity before any class lookup; the other ids in this
	 * group have no case in getModuleClass and reach its default branch.
	 */
	public static final int CUSTOM = 2001;
	public static final int PHONE = 2002;
	public static final int SMS = 2003;
	public static final int COUNTDOWN = 2004;
	public static final int EMAIL = 2005;
	public static final int SHARE_APP = 2006;
	public static final int TERMS = 2007;

	public static final int SUB_MODULE_CONFIG = 2000;
	/**
	 * Passing NOT_VALID as fromModuleID tells pickActivity to store the target id itself in the
	 * ModuleID extra.
	 */
	public static final int NOT_VALID = 9999;

	public static final int CHANT_ACCESSIBILITY = 6222;
	
	/* modules that are disabled if the app is in accesibility mode */
	private static int disabledIds[] = { CUSTOMMODULE, CHAT, GROUPS, DISCUSSION, DINING, DEBATE };

	/**
	 * Static, so they persist across every call until reset; the DIRECTORY case sends the user to
	 * DirectoryLogin whenever either one is true.
	 */
	private static boolean isProtected = false;
	private static boolean isPrivate = false;

	/**
	 * Private constructor: the class is only a holder for static routing methods.
	 */
	private ActivityPicker() {

	}

	public static void setProtected(boolean val) {
		ActivityPicker.isProtected = val;
	}

	public static boolean isProtected() {
		return ActivityPicker.isProtected;
	}

	public static void setPrivate(boolean val) {
		ActivityPicker.isPrivate = val;
	}

	public static boolean isPrivate() {
		return ActivityPicker.isPrivate;
	}

	/**
	 * Same as the six-argument overload, plus a useBrowser extra when feedType is "URLExt"; a null
	 * result from the inner call is passed through without adding the extra.
	 */
	public static Intent pickActivity(Context context, int toModuleID,
			int fromModuleID, String feedURL, String title, String param,
			String feedType) {
		Intent toReturn = pickActivity(context, toModuleID, fromModuleID,
				feedURL, title, param);
		if (toReturn != null && feedType.equals("URLExt")) {
			toReturn.putExtra("useBrowser", true);
		}
		return toReturn;
	}

	public static Intent pickActivity(Context context, int toModuleID,
			int fromModuleID, String feedURL, String title, String param) {
		Class<? extends Activity> toActivity = null;
		Intent toReturn;
		// Phone and SMS ids return a plain system Intent carrying feedURL as its data URI, so no
		// module extras are added and getModuleClass is never called, which also leaves the
		// controller's current module id unchanged.
		if (toModuleID == PHONE) {
			Intent callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse(feedURL));
			return callIntent;
		}
		if (toModuleID == SMS) {
			Intent callIntent = new Intent(Intent.ACTION_VIEW);
			callIntent.setData(Uri.parse(feedURL));
			return callIntent;
		}

		toReturn = new Intent();
		// getModuleClass may add its own data to toReturn, so the same Intent object is handed in
		// before the class and extras are set on it.
		toActivity = ActivityPicker.getModuleClass(context, toModuleID,
				toReturn);
		if (toActivity != null) {
			toReturn.setClass(context, toActivity);
			// Example: opening URL_DISPLAY (1001) from BLOG (30) stores ModuleID 30; opening it
			// with fromModuleID NOT_VALID stores 1001.
			if (fromModuleID != NOT_VALID)
				toReturn.putExtra("ModuleID", fromModuleID);
			else
				toReturn.putExtra("ModuleID", toModuleID);
			if (feedURL != null)
				toReturn.putExtra("Url", feedURL);
			if (title != null)
				toReturn.putExtra("Title", title);
			if (param != null)
				toReturn.putExtra("Param", param);
		} else {
			Log
					.e(TAG,
							"Invalid ModuleID Passed/Module not yet implemented..");
			// A null class, as CHAT always yields, makes the whole call return null, so callers
			// must check before starting the Intent.
			toReturn = null;
		}
		return toReturn;
	}

	/**
	 * Returns the Activity class for moduleID as chosen by controller.getCustomClasses, given the
	 * id, a default class and the launching Intent; it is null only when no class is looked up
	 * (CHAT) or when that call returns null.
	 */
	public static Class<? extends Activity> getModuleClass(Context context,
			int moduleID, Intent launchingIntent) {

		Class<? extends Activity> toReturn = null;
		ApplicationController controller = (ApplicationController) context
				.getApplicationContext();
		// Set before the switch, so the current module id changes even for ids that end with a
		// null class.
		controller.setCurrentModuleId(moduleID);
		switch (moduleID) {
		case TOUR:
			toReturn = controller.getCustomClasses(TOUR, CampusTour.class,
					launchingIntent);
			break;
		case ALUMNI:
			toReturn = controller.getCustomClasses(ALUMNI,
					AlumniLanding.class, launchingIntent);
			break;
		case RADIO:
			toReturn = controller.getCustomClasses(RADIO,
					RadioActivity.class, launchingIntent);
			break;
		case ADMISSIONS:
			toReturn = controller.getCustomClasses(ADMISSIONS,
					AdmissionsLanding.class, launchingIntent);
			break;
		case LIBRARY:
			toReturn = controller.getCustomClasses(LIBRARY,
					LibraryLanding.class, launchingIntent);
			break;
		case EMERGENCY:
			toReturn = controller.getCustomClasses(EMERGENCY,
					EmergencyLanding.class, launchingIntent);
			break;
		case INFO:
			toReturn = controller.getCustomClasses(INFO,
					Info.class, launchingIntent);
			break;
		case BLOG:
			toReturn = controller.getCustomClasses(BLOG,
					Blog.class, launchingIntent);
			break;
		case FAITHSERVICE:
			toReturn = controller.getCustomClasses(FAITHSERVICE,
					FaithServiceLanding.class, launchingIntent);
			break;
		case CAMPUS_NEWS:
			toReturn = controller.getCustomClasses(CAMPUS_NEWS,
					Campusnews.class, launchingIntent);
			break;
		case ATHLETICS:
			// Compares the useEnhanceAthletics string resource exactly against "true", so "TRUE"
			// selects the plain Athletics screen.
			if (context.getResources().getString(R.string.useEnhanceAthletics)
					.equals("true"))
				toReturn = controller.getCustomClasses(ATHLETICS,
						AthleticsLanding.class, launchingIntent);
			else
				toReturn = controller.getCustomClasses(ATHLETICS,
						Athletics.class, launchingIntent);
			break;
		case CALENDAR:
			// Accessibility mode swaps the calendar list for the single-day view.
			if (ApplicationController.isAccessibilityEnabled())
				toReturn = controller.getCustomClasses(CALENDAR,
						CalendarTodayView.class, launchingIntent);
			else
				toReturn = controller.getCustomClasses(CALENDAR,
						CalendarList.class, launchingIntent);
			break;
		case GROUPS:
			toReturn = controller.getCustomClasses(GROUPS, GroupLogin.class,
					launchingIntent);
			break;
		case DISCUSSION:
			toReturn = controller.getCustomClasses(DISCUSSION,
					DiscussionLogin.class, launchingIntent);
			break;
		case CAMPUS_MAP:
			toReturn = controller.getCustomClasses(CAMPUS_MAP, CampusMap.class,
					launchingIntent);
			break;
		case CHECKLIST:
			toReturn = controller.getCustomClasses(CHECKLIST,
					CheckList.class, launchingIntent);
			break;
		case TWITTER:

			toReturn = controller.getCustomClasses(TWITTER, TwitterMain.class,
					launchingIntent);
			break;
		case POLL:
			toReturn = controller.getCustomClasses(POLL,
					QuestionsWindow.class, launchingIntent);
			break;
		case MULTIMEDIA:
			toReturn = controller.getCustomClasses(MULTIMEDIA,
					Multimedia.class, launchingIntent);
			break;
		case COURSES:
			toReturn = controller.getCustomClasses(COURSES, CourseList.class,
					launchingIntent);
			break;
		case BULLETIN:
			toReturn = controller.getCustomClasses(BULLETIN, Bulletins.class,
					launchingIntent);
			break;
		case CHAT:
			// chat has no activity
			break;
		case WEATHER:
			toReturn = controller.getCustomClasses(WEATHER, Weather.class,
					launchingIntent);
			break;
		case DIRECTORY:
			// Any of the three conditions routes to DirectoryLogin; the resource check here
			// ignores case, unlike the athletics one.
			if (context.getString(R.string.requireDirectoryLogin)
					.equalsIgnoreCase("true") || isProtected || isPrivate) {
				toReturn = controller.getCustomClasses(DIRECTORY,
						DirectoryLogin.class, launchingIntent);
			} else {
				toReturn = controller.getCustomClasses(DIRECTORY,
						Directory.class, launchingIntent);
			}

			break;
		case LINKS:
			toReturn = controller.getCustomClasses(LINKS, Links.class,
					launchingIntent);
			break;
		case REFERENCES:
			toReturn = controller.getCustomClasses(REFERENCES,
					References.class, launchingIntent);
			break;
		case SETTINGS:
			toReturn = controller.getCustomClasses(SETTINGS,
					SettingActivity.class, launchingIntent);
			break;

		case SUB_MODULE_CONFIG:
			toReturn = controller.getCustomClasses(SUB_MODULE_CONFIG,
					SubModuleGeneric.class, launchingIntent);
			break;

		case DEBATE:
			toReturn = controller.getCustomClasses(DEBATE,
					DebateLanding.class, launchingIntent);
			break;

		case HANDBOOK:
			toReturn = controller.getCustomClasses(HANDBOOK,
					HandBook.class, launchingIntent);
			break;
		case URL_DISPLAY:
			toReturn = controller.getCustomClasses(URL_DISPLAY,
					URLWebView.class, launchingIntent);
			break;

		// donation link will be an URL Display module
		case DONATION_LINK:
			// Donation links open the URL view and are registered under URL_DISPLAY, not under
			// DONATION_LINK.
			toReturn = controller.getCustomClasses(URL_DISPLAY,
					URLWebView.class, launchingIntent);
			break;

		case STATIC_PAGE:
			toReturn = controller.getCustomClasses(STATIC_PAGE,
					StaticWebView.class, launchingIntent);
			break;

		case IMAGE_GRID:
			toReturn = controller.getCustomClasses(IMAGE_GRID,
					ImageGrid.class, launchingIntent);
			break;
		case FLICKR:
			toReturn = controller.getCustomClasses(FLICKR, ImageGrid.class,
					launchingIntent);
			break;
		case YOUTUBE:
			toReturn = controller.getCustomClasses(YOUTUBE, VideoList.class,
					launchingIntent);
			break;
		case YOUTUBEVIDEO:
			// Single videos use VideoList but are looked up under URL_DISPLAY, while YOUTUBE uses
			// its own id.
			toReturn = controller.getCustomClasses(URL_DISPLAY,
					VideoList.class, launchingIntent);
			break;
		case CONTACT:
			toReturn = controller.getCustomClasses(CONTACT, ContactForm.class,
					launchingIntent);
			break;
		case DINING:
			toReturn = controller.getCustomClasses(DINING, DiningLanding.class,
					launchingIntent);
			break;
		default:
			// Every id without its own case, including the SUBMODULE and CUSTOMMODULE ids
			// and BACKBACK, opens SubModuleGeneric under its own id.
			toReturn = controller.getCustomClasses(moduleID,
					SubModuleGeneric.class, launchingIntent);
			break;
		}
		return toReturn;
	}

	/**
	 * Returns false only when ApplicationController.isAccessible is set and moduleId appears in
	 * disabledIds; otherwise every id, including unknown ones, counts as accessible.
	 */
	public static boolean isModuleAccessible(int moduleId) {
		boolean toReturn = true;
		// A linear scan is enough because the list holds six ids.
		if (ApplicationController.isAccessible) {
			for (int i = 0; i < disabledIds.length; i++) {
				if (disabledIds[i] == moduleId) {
					toReturn = false;
					break;
				}
			}
		}
		return toReturn;
	}

}
