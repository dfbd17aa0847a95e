/*
 * Makes one UUID per install and shares it through a static field. The first constructor call
 * reads it from preferences, or else derives a name-based UUID from ANDROID_ID, or makes a random
 * one, and saves the result. Later constructions return at once, so getDeviceUuid has a value only
 * after one constructor has run.
 */
package com.talredex.Straxis.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * A UUID for this install: from ANDROID_ID when it is usable, else random, kept in preferences.
 */
public class DeviceUuidFactory {

	protected static final String PREFS_FILE = "device_id.xml";
	protected static final String PREFS_DEVICE_ID = "device_id";
	// Many Froyo devices share this ANDROID_ID.
	private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

	private static UUID uuid;

	public DeviceUuidFactory(Context context) {
		// The class lock stops two first calls from making and saving different ids.
		synchronized (DeviceUuidFactory.class) {
			if (uuid != null)
				return;
			SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
			String id = prefs.getString(PREFS_DEVICE_ID, null);
			if (id != null) {
				uuid = UUID.fromString(id);
				return;
			}
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			try {
				// nameUUIDFromBytes is deterministic, so the same ANDROID_ID always gives the same
				// UUID.
				if (androidId != null && !BROKEN_ANDROID_ID.equals(androidId))
					uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
				else
					uuid = UUID.randomUUID();
			} catch (UnsupportedEncodingException e) {
				uuid = UUID.randomUUID();
			}
			// commit writes synchronously, so the id is stored before the constructor returns.
			prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
		}
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
