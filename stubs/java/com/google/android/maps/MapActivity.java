// Stands in for the Google Maps v1 add-on (com.google.android.maps), a renderer that can't be had here; it draws nothing of the world.
package com.google.android.maps;

import android.app.Activity;

/** The Activity a MapView lives in. */
public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
