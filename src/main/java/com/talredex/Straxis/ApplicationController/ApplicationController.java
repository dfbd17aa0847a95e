package com.talredex.Straxis.ApplicationController;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.CookieManager;

import java.lang.reflect.Method;

/**
 * 
 * This class contains methods and responsible for providing information about 
 * the device.
 * 
 * !!!Application Specific!!!
 */
public class ApplicationController extends Application {
	
	/**
	 * Debugger tag.
	 */
	private static final String TAG = "ApplicationController";
	
	/**
	 * Boolean flag to signify xHigh Definition resolution.
	 */
	public static boolean isXHighResolution = false;
	
	/**
	 * Boolean flag to signify High Definition resolution.
	 */
	public static boolean isHighResolution = false;
	
	/**
	 * Boolean flag to signify Low Definition resolution.
	 */
	public static boolean isLowResolution = false;
	
	/**
	 * Boolean flag to signify Thin Display.
	 */
	public static boolean isWide = false;
	
	/**
	 * The density of the device.
	 */
	public static float density = 1.0f;
	
	/**
	 * Height of the screen in pixel.
	 */
	public static int screenHeight = 0;
	
	/**
	 * Width of the screen in pixel.
	 */
	public static int screenWidth = 0;
	
	/**
	 * Screen width to height ratio.
	 */
	public static float screenRatio = 0.0f;
	
	/**
	 * Boolean value to tell whether the activity is in Accessibility mode.
	 */
	public static boolean isAccessible = false; 
	
	/**
	 * Holds the absolute path of the cache dir. Can be used for storing data
	 * inside the device.
	 */
	public static String cacheDir = "";
	
	/**
	 * Boolean flag to tell whether we are in primary UI or the secondary UI.
	 */
	private static boolean isInPrimaryUI = true;
	
	/**
	 * The bottom bar layout to be used in custom application.
	 */
	protected static int customBottomBarLayout;
	
	/**
	 * App context, so that it can be used from non-activity classes.
	 */ 
	private static Context context;

	/**
	 * Shared preference object for storing app data.
	 */
	private static SharedPreferences configPrefs;
	
	/**
	 * Stores the id of the current module so that any module can access and know what module is
	 * currently in use.
	 */
	private static int currentModuleId = 0;
	
	/**
	 * This flag should be true when a tracker is set and a tracker object is local to all activities.
	 */
	public static boolean isTrackerSet = false;
	
	/**
	 * Flag indicating whether themes are enabled for this app
	 */
	public static boolean isThemesEnabled = false;
	
	/**
	 * Cookie manager for application
	 */
    public static CookieManager cookieManager = new CookieManager();
    
    /**
     * Google Analytics account ID
     */
    public static String gaAccountId = "";
    
    /**
     * Flag to note if the push check is only running once.
     */
    public static boolean isPushCheckDone = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// The static context must be set before anything below, because isAccessibilityEnabled at
		// the end of onCreate and the static helpers (getUIClass, getBottomBarLayout) all
		// dereference it.
		ApplicationController.context = getApplicationContext();
		cacheDir = getCacheDir().getAbsolutePath();
		
		/*
		 * Check device characteristics and do basic house keeping.
		 */
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
        Configuration config = getResources().getConfiguration();
        int size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        Log.d(TAG, "size is " + size);
		// A density of exactly 2.0 or a large screen layout sets only the xHigh flag and skips the
		// height checks, so at most one resolution flag is ever set. Heights from 400 to 480
		// inclusive set none of them.
		if (dm.density == 2.0f || size == Configuration.SCREENLAYOUT_SIZE_LARGE){
			isXHighResolution = true;
		}
		else{
			if (dm.heightPixels > 480){
				isHighResolution = true;
			}
			else if (dm.heightPixels < 400){
				isLowResolution = true;
			}
		}
		density = dm.density;
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		// The float cast avoids integer division. For example, 480x800 gives 0.6, which is not
		// wide, while 480x854 gives about 0.562, which sets isWide. A zero height yields Infinity
		// or NaN rather than an exception, and NaN never counts as wide.
		screenRatio = (float)screenWidth/screenHeight;
		if ((float)screenWidth/screenHeight < 0.59f){
			isWide = true;
		}
		// Called only to refresh the static isAccessible field; the returned value is ignored.
		isAccessibilityEnabled();
		
		isTrackerSet = getResources().getBoolean(R.bool.isTrackerEnabled);
		// configPrefs is assigned only here, so isInPrimaryUI, setInPrimaryUI and togglePrimaryUI
		// throw NullPointerException if used before onCreate has finished.
		configPrefs = context.getSharedPreferences("u360prefs", MODE_PRIVATE);
	}
	
	
	/**
	 * This method returns the app context.
	 * @return The application context.
	 */
	public static Context getContext(){
		return context;
	}
	
	/**
	 * This method helps in printing the information about the resolution of the device 
	 * and its surrounding.
	 * @param display The Display instance for the particular device.
	 */
	private void showDeviceResolutionInfo(Display display){
		int dW = display.getWidth();
		int dH = display.getHeight();
		
		int dHeight = 0;
		int dWidth = 0;
		
		try {
			// The raw-size methods are looked up by name at run time. When they are absent, the
			// totals logged below stay 0.
			Method mGetRawH = Display.class.getMethod("getRawHeight");
			Method mGetRawW = Display.class.getMethod("getRawWidth");
			
			dWidth = (Integer) mGetRawW.invoke(display);
			dHeight = (Integer) mGetRawH.invoke(display);
			
		} catch (Exception e){
			// Raw size methods are not available; keep the zero values.
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		
		int densityDPI = dm.densityDpi;
		
		int dAW = dm.widthPixels;
		int dAH = dm.heightPixels;
		
		int dXdpi = dm.densityDpi;
		
		int totalWidth = dWidth;
		int totalHeight = dHeight;
		
		int availableWidth = dAW;
		int availableHeight = dAH;
		
		Log.d(TAG, "Device Total Width and Height " + totalWidth + " " + totalHeight);
		Log.d(TAG, "Display Width and Height " + dW + " " + dH);
		Log.d(TAG, "Available Width and Height " + availableWidth + " " + availableHeight);
		Log.d(TAG, "screen density" + dm.density + " screen inches " + totalHeight/dm.ydpi + " Y dp " + totalHeight/(dm.densityDpi/160));
	}
	
	
	/**
	 * Method responsible for returning the Activity class calling.
	 * @param ui The tag which represent the form of UI that needs to be used.
	 * @return The Activity class that is responsible for providing the desired form of UI.
	 */
	public Class<? extends Activity> getUIClass(String ui){
		// The result stays null when no name matches or when loading fails, because the exception
		// is only logged. A null ui also ends here via the caught NullPointerException. Callers
		// must handle null.
		Class<? extends Activity> activity = null;
		
		try {
			ClassLoader loader = ApplicationController.class.getClassLoader();
						
			// In accessibility mode, list1 and coverflow map to ListMode and curve and list2 map
			// to ListMode2. Any other name is resolved from the primary_ui resource, not from ui.
			if (isAccessibilityEnabled()){
				String primaryUi = context.getResources().getString(R.string.primary_ui);
				if (ui.equals("list1") || ui.equals("coverflow")){
					activity = (Class<? extends Activity>) loader.loadClass("com.talredex.Straxis.UI.ListMode.ListMode");
				}
				else if (ui.equals("curve") || ui.equals("list2")){
					activity = (Class<? extends Activity>) loader.loadClass("com.talredex.Straxis.UI.ListMode2.ListMode2");
				}
				else if (primaryUi.equals("grid") || primaryUi.equals("tile")){
					activity = (Class<? extends Activity>) loader.loadClass("com.talredex.Straxis.UI.Grid.GridUI");
				}
				else if (primaryUi.equals("vertical_curve") || primaryUi.equals("arc")){
					activity = (Class<? extends Activity>) loader.loadClass("com.talredex.Straxis.UI.AccessibilityListMode.ListMode2");
				}
			}
			else{
				
				if (ui.equals("list1")){
					activity = (Class<? extends Activity>) loader.loadClass("com.talredex.Straxis.UI.ListMode.ListMode");
				}
				else if (ui.equals("coverflow")){
					activity = (Class<? extends Activity>) loader.loadClass("com.talredex.Straxis.UI.CoverFlow.CoverflowMainScreen");
				}
				else if (ui.equals("grid") || ui.equals("tile")){
					activity = (Class<? extends Activity>) loader.loadClass("com.talredex.Straxis.UI.Grid.GridUI");
				}
				else if (ui.equals("list2")){
					activity = (Class<? extends Activity>) loader.loadClass("com.talredex.Straxis.UI.ListMode2.ListMode2");
				}											
				else if (ui.equals("wheel")){
					activity = (Class<? extends Activity>) loader.loadClass("com.talredex.Straxis.UI.Wheel.WheelUiMainScreen");
				}
				else if (ui.equals("curve")){
					activity = (Class<? extends Activity>) loader.loadClass("com.talredex.Straxis.UI.Curve.CurveUiMainScreen");
				}
				else if (ui.equals("vertical_curve") || ui.equals("arc")){
					activity = (Class<? extends Activity>) loader.loadClass("com.talredex.Straxis.UI.VerticalCurve.VerticalCurveActivity");
				}
				else if (ui.equals("carousel")){
					activity = (Class<? extends Activity>) loader.loadClass("com.talredex.Straxis.UI.Carousel.CarouselMainScreen");
				}
				else if (ui.equals("ferriswheel")){
					activity = (Class<? extends Activity>) loader.loadClass("com.talredex.Straxis.UI.FerrisWheel.FerrisWheelMainScreen");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		
		return activity;
	}
	
	
	
	/**
	 * Get custom class of the activity. These methods should be overriden
	 * in the application controller of the custom application.
	 * 
	 * For overriding the classes, methods are provided which depends upon
	 * the type of parameter that is passed along.
	 * @param title
	 * @param defaultClass
	 * @return
	 */
	public final Class<? extends Activity> getCustomClasses(String title, Class<? extends Activity> defaultClass){
		// -1 stands for no module id, and a null title or data stands for not given. Only the
		// four-argument form can be overridden, since these overloads are final.
		return getCustomClasses(title, -1, null, defaultClass);
	}
	
	/**
	 * Get custom class of the activity. These methods should be overriden
	 * in the application controller of the custom application.
	 *
	 * For overriding the classes, methods are provided which depends upon
	 * the type of parameter that is passed along.
	 * @param moduleId
	 * @param defaultClass
	 * @return
	 */
	public final Class<? extends Activity> getCustomClasses(int moduleId, Class<? extends Activity> defaultClass){
		return getCustomClasses(null, moduleId, null, defaultClass);
	}
	
	/**
	 * Get custom class of the activity. These methods should be overriden
	 * in the application controller of the custom application.
	 *
	 * For overriding the classes, methods are provided which depends upon
	 * the type of parameter that is passed along.
	 * @param title
	 * @param defaultClass
	 * @return
	 */
	public final Class<? extends Activity> getCustomClasses(String title, Class<? extends Activity> defaultClass, Intent data){
		return getCustomClasses(title, -1, data, defaultClass);
	}
	
	/**
	 * Get custom class of the activity. These methods should be overriden
	 * in the application controller of the custom application.
	 *
	 * For overriding the classes, methods are provided which depends upon
	 * the type of parameter that is passed along.
	 * @param moduleId
	 * @param defaultClass
	 * @return
	 */
	public final Class<? extends Activity> getCustomClasses(int moduleId, Class<? extends Activity> defaultClass, Intent data){
		return getCustomClasses(null, moduleId, data, defaultClass);
	}
	
	/**
	 * The actual method to be overriden for the custom App.
	 * @param title
	 * @param moduleId
	 * @param defaultClass
	 * @return
	 */
	public Class<? extends Activity> getCustomClasses(String title, int moduleId, Intent data, Class<? extends Activity> defaultClass){
		// The default ignores title, moduleId and data and returns defaultClass unchanged.
		return defaultClass;
	}
	
	/**
	 * Toggle between the primary and secondary UI depending upon the interaction
	 * of the user with the UI switcher option.
	 */
	public static void togglePrimaryUI(){

		// The flip uses the in-memory field, not a fresh read from preferences. setInPrimaryUI
		// then stores the new value.
		isInPrimaryUI = !isInPrimaryUI;
		setInPrimaryUI(isInPrimaryUI);
	}
	
	/**
	 * Return the boolean flag indicating whether the app's currently
	 * displaying the primary UI or not.
	 * 
	 * @return True if the app is in primary UI; else, False.
	 */
	public static boolean isInPrimaryUI(){
		// Re-read on every call so the stored value wins over the field. It defaults to true when
		// nothing has been stored yet.
		isInPrimaryUI = configPrefs.getBoolean("isPrimaryUI", true);
		return isInPrimaryUI;
	}
	
	/**
	 * Store the current UI selection from within the switcher of 
	 * the bottom bar. Stores the primary UI flag in the shared 
	 * preference.
	 * @param isPrimaryUI
	 */
	public static void setInPrimaryUI(boolean isPrimaryUI){		
		isInPrimaryUI = isPrimaryUI;
		SharedPreferences.Editor editor = configPrefs.edit();
		editor.putBoolean("isPrimaryUI", isPrimaryUI);
		// commit writes synchronously on the calling thread and returns only when the write has
		// finished.
		editor.commit();
	}
	
	/**
	 * Method responsible for setting the visibility option for the 
	 * tonal colour over the image.
	 * @param ui The passed UI string.
	 * @return The decision string for the image tonal colour.
	 */
	public String getHalfToneVisibility(String ui){

		// The opposite of getShineVisibility: coverflow and list1 show the half tone and hide the
		// shine.
		if((ui.equals("coverflow") || ui.equals("list1"))){
			return "VISIBLE";
		}
		return "GONE";
	}
	
	/**
	 * Method responsible for setting the visibility option for the 
	 * shine over the image.
	 * @param ui The passed UI string.
	 * @return The decision string for the image shine.
	 */
	public String getShineVisibility(String ui){
		if((ui.equals("coverflow") || ui.equals("list1"))){
			return "GONE";
		}
		return "VISIBLE";
	}
	
	/** 
	 * Method responsible for returning the bottom bar element responsible 
	 * for holding the bottom UI elements in the screen.
	 * @param ui The ID tag for the UI that is being used.
	 * @return The Integer layout type.
	 */
	public static int getBottomBarLayout(String ui){
		int layout = R.layout.ui_bottombar_wheel;
		
		// Only coverflow and list1 use ui_bottombar. Every other UI keeps the wheel bar unless
		// primary_ui is "scad".
		if(ui.equals("coverflow") || ui.equals("list1")){
			layout = R.layout.ui_bottombar;
		}
		else{
			String primaryUi = context.getResources().getString(R.string.primary_ui);
			
			if (primaryUi.equals("scad")){
				// Whatever customBottomBarLayout holds is returned as is, 0 if nothing has
				// assigned it.
				layout = customBottomBarLayout;
			}
		}
		
		return layout;
	}
	
	/**
	 * Method returns the accessibility status of the phone. This method is 
	 * responsible for deciding whether the application should run an 
	 * accessible UI.
	 * @return True if the device is in accessible mode; otherwise, false.
	 */
	public static boolean isAccessibilityEnabled(){
		
		try {
			// A value of 1 means accessibility is on. A missing setting is treated as off below,
			// and the static field is overwritten on each call.
			int isAccessible = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
			if (isAccessible == 1){
				ApplicationController.isAccessible = true;
			}
			else{
				ApplicationController.isAccessible = false;
			}
			
		} catch (Settings.SettingNotFoundException e) {
			isAccessible = false;
		}
		
		return isAccessible;
		
	}
	
	/**
	 * Method responsible for providing the domain identification for the application.
	 * This is used for making authentication requests on the secure sites.
	 * @return The authentication domain to authorise the application. 
	 */
	public String getAuthenicationDomain(){
		return "authdomain.example";
	}
	
	public int getCurrentModuleId(){
		return ApplicationController.currentModuleId;
	}
	
	public void setCurrentModuleId(int moduleId){
		ApplicationController.currentModuleId = moduleId;
	}
}
