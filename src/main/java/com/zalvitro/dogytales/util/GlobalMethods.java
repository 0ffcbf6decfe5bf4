package com.zalvitro.dogytales.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.androidquery.callback.BitmapAjaxCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Shared helpers: the "DogyTalesPreference" store, text encoding for the web service, units,
 * images kept in preferences, connectivity and cache clearing.
 */
public class GlobalMethods {

	/**
	 * Any type other than BOOLEAN_PREFERENCE is stored and read as a string.
	 */
	public static final int STRING_PREFERENCE = 1;
	public static final int BOOLEAN_PREFERENCE = 2;

	/**
	 * Preference keys for pictures kept by encodeImageAndStorePref.
	 */
	public static final String image1 = "image1";
	public static final String image2 = "image2";
	public static final String image3 = "image3";
	public static final String image4 = "image4";
	public static final String image5 = "image5";

	private static final String PREFERENCE_NAME = "DogyTalesPreference";
	// ChatScreen sends spaces in this form.
	private static final String CHAT_SPACE = "SsSMmMAaATtT";
	private static final Pattern EMAIL_PATTERN = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$",
			Pattern.CASE_INSENSITIVE);

	private static SharedPreferences getPreference(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * With BOOLEAN_PREFERENCE, value must be a Boolean or the cast throws. A null string is stored
	 * as a removal, so it reads back as "0". commit writes before returning, so a read right after
	 * sees the value.
	 */
	public static void storeValuetoPreference(Context context, int type, String key, Object value) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		if (type == BOOLEAN_PREFERENCE)
			editor.putBoolean(key, (Boolean) value);
		else
			editor.putString(key, value == null ? null : value.toString());
		editor.commit();
	}

	/**
	 * A Boolean (default false) or a String (default "0"); never null, callers unbox and
	 * dereference the result directly.
	 */
	public static Object getValueFromPreference(Context context, int type, String key) {
		if (type == BOOLEAN_PREFERENCE)
			return getPreference(context).getBoolean(key, false);
		return getPreference(context).getString(key, "0");
	}

	/** URL-encodes text for POST parameters and query strings; null gives "". */
	public static String encodeChar(String text) {
		if (text == null)
			return "";
		try {
			// Spaces become '+' and other reserved characters become %XX. For example, "Paws Cafe"
			// is sent as "Paws+Cafe".
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * Reverses encodeChar and turns the chat space marker back into a space. Text that is not
	 * validly encoded (a bare '%') comes back as it is; null gives "".
	 */
	public static String decodeChar(String text) {
		if (text == null)
			return "";
		String decoded;
		try {
			// '+' turns back into a space; a '%' not followed by two hex digits throws
			// IllegalArgumentException.
			decoded = URLDecoder.decode(text, "UTF-8");
		} catch (IllegalArgumentException e) {
			decoded = text;
		} catch (UnsupportedEncodingException e) {
			decoded = text;
		}
		// The marker is replaced after decoding, so it also becomes a space in text that was never
		// encoded.
		return decoded.replace(CHAT_SPACE, " ");
	}

	public static int dpToPx(Context context, int dp) {
		// For example, 10 dp at density 3.0 gives 30 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static float kmToMiles(float km) {
		// For example, 5 km gives 3.106855, rounded to 3.11.
		return round2(km * 0.621371f);
	}

	public static float lbsToKg(float lbs) {
		return round2(lbs / 2.20462f);
	}

	public static float kgToLbs(float kg) {
		return round2(kg * 2.20462f);
	}

	private static float round2(float value) {
		// Math.round of a float returns an int, so two-place rounding only holds for magnitudes
		// below about 21 million.
		return Math.round(value * 100) / 100f;
	}

	/** Great-circle (haversine) distance in km. */
	public static double findDistance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// 6371 km is the Earth's mean radius. Sydney to Melbourne comes out at roughly 710 km.
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	public static void encodeImageAndStorePref(Context context, String key, byte[] jpeg) {
		// Base64.DEFAULT adds line breaks; decodeImageFromPref decodes with the same flag.
		storeValuetoPreference(context, STRING_PREFERENCE, key, Base64.encodeToString(jpeg, Base64.DEFAULT));
	}

	/** The image stored under key, or null when there is none ("0") or it does not decode. */
	public static Bitmap decodeImageFromPref(String key, Context context) {
		String encoded = getPreference(context).getString(key, "0");
		// "0" is the store's default for a missing key, so it cannot also be a stored image.
		if (encoded.equals("0"))
			return null;
		try {
			byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
			// decodeByteArray gives null when the bytes are valid Base64 but not an image.
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Deletes everything under the cache folder (AQuery's file cache included). */
	public static void deleteCache(Context context) {
		try {
			// listFiles gives null when the folder is missing, so that case deletes nothing.
			File[] files = context.getCacheDir().listFiles();
			if (files != null) {
				for (File file : files)
					deleteFile(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void deleteFile(File file) {
		// Children are deleted first, because File.delete only removes an empty folder.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				deleteFile(child);
		}
		file.delete();
	}

	/** Clears the bitmaps AQuery and (when set up) Universal Image Loader hold in memory. */
	public static void image_clear_mem() {
		BitmapAjaxCallback.clearCache();
		// clearMemoryCache needs a configured loader, hence the isInited check.
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().clearMemoryCache();
		// Also drops the viewer's bitmap so it can be collected.
		DogyTalesConstants.selectedImage = null;
	}

	/**
	 * Looks the address up with Google's geocoding API: null when it is not found, otherwise the
	 * found address at index 0 and "lat,lng" at index 1. Blocking: call it off the main thread.
	 */
	public static ArrayList<String> getLatlong(String address, Context context) {
		try {
			URL url = new URL("http://maps.google.com/maps/api/geocode/json?address=" + encodeChar(address)
					+ "&sensor=true");
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// A blocking read of the whole body before parsing.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((read = in.read(buffer)) > 0)
				body.write(buffer, 0, read);
			in.close();
			JSONArray results = new JSONObject(body.toString("UTF-8")).getJSONArray("results");
			if (results.length() == 0)
				return null;
			JSONObject place = results.getJSONObject(0);
			JSONObject location = place.getJSONObject("geometry").getJSONObject("location");
			ArrayList<String> result = new ArrayList<String>();
			result.add(place.getString("formatted_address"));
			// For example, "-33.8615,151.2125".
			result.add(location.getDouble("lat") + "," + location.getDouble("lng"));
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static boolean isEmailValid(String email) {
		return email != null && EMAIL_PATTERN.matcher(email).matches();
	}
}
