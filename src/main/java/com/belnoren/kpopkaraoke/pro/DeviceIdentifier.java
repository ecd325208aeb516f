package com.belnoren.kpopkaraoke.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * The id the backend knows this device by (the did parameter of its requests).
 */
public class DeviceIdentifier {

	// The ANDROID_ID many devices of Android 2.2 share, so it identifies nothing.
	private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

	private static final String PREFERENCES = "DeviceIdentifier";
	private static final String KEY_FALLBACK_ID = "fallback_device_id";

	/**
	 * Thrown when no usable id exists and no fallback was allowed.
	 */
	public static class DeviceIDException extends Exception {
		private static final long serialVersionUID = 1L;

		public DeviceIDException(String message) {
			super(message);
		}
	}

	/**
	 * Returns Settings.Secure.ANDROID_ID. When that is missing or the known shared value, and
	 * useFallback is true, a random UUID is made once and kept in preferences, so the device
	 * keeps the same id from then on.
	 */
	public static synchronized String getDeviceIdentifier(Context context,
			boolean useFallback) throws DeviceIDException {
		String androidId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);

		if (androidId != null && androidId.length() > 0
				&& !BROKEN_ANDROID_ID.equals(androidId)) {
			return androidId;
		}

		if (!useFallback) {
			throw new DeviceIDException("No usable ANDROID_ID on this device");
		}

		SharedPreferences pref = context.getSharedPreferences(PREFERENCES,
				Context.MODE_PRIVATE);
		String id = pref.getString(KEY_FALLBACK_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			SharedPreferences.Editor ed = pref.edit();
			ed.putString(KEY_FALLBACK_ID, id);
			ed.commit();
		}
		return id;
	}
}
