/*
 * Groups stateless static helpers for hex digests of text, conversion between time strings and
 * milliseconds, random hex strings, byte decoding, and device, network and dialog state. Most
 * helpers catch their own exceptions and return a fallback instead (an empty digest, 0 or null),
 * so callers need to check for those values. None of the helpers keeps state between calls.
 */
package com.drarorel.android.component;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers shared by the reader and the library: digests, time strings, network state.
 * Time strings have the form yyyy-MM-dd HH:mm:ss.
 */
public class GeneralUtil {
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String CalcMd5(String s) {
		return digest("MD5", s);
	}

	public static String SHA1(String s) {
		return digest("SHA-1", s);
	}

	/**
	 * Each byte becomes two lowercase hex digits, so MD5 yields 32 characters and SHA-1 yields 40.
	 * Any exception is printed and gives an empty string.
	 */
	private static String digest(String algorithm, String s) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			byte[] bytes = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** A key for the page image cache: the digest of file, page and scale. */
	public static String getHashKey(String path, int page, int scale) {
		// The underscores keep the parts apart; for example, path a, page 12, scale 3 digests the
		// text a_12_3.
		return CalcMd5(path + "_" + page + "_" + scale);
	}

	public static Integer ParseInt(String s) {
		try {
			// The text is trimmed first, so " 42 " gives 42. Null, empty or non-numeric text
			// throws inside the try and gives 0.
			return Integer.valueOf(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static Date FormatParse(String time) {
		try {
			// A new formatter is made for every call because SimpleDateFormat instances are not
			// thread-safe. Text that does not match the pattern gives null.
			return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/** Accepts a time string or a count of milliseconds. */
	public static long TimeStringToLong(String time) {
		// Text made only of digits is taken as epoch milliseconds, so "1500" gives 1500. Anything
		// else is parsed with TIME_FORMAT, and null or unparsable text gives 0.
		if (time != null && time.matches("\\d+")) {
			return Long.parseLong(time);
		}
		Date date = time == null ? null : FormatParse(time);
		return date == null ? 0 : date.getTime();
	}

	/** Milliseconds from time2 to time1: positive when time1 is later. */
	public static long TimeInterval(String time1, String time2) {
		// For example, "5000" and "2000" give 3000, and either side that fails to parse counts as
		// 0.
		return TimeStringToLong(time1) - TimeStringToLong(time2);
	}

	public static String getTodayString() {
		return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date());
	}

	public static String getTodayStringTimeMillis() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static String randomString(int length) {
		// length / 2 random bytes become two hex digits each. So 16 gives 8 bytes and 16
		// characters, and an odd length gives one character fewer.
		byte[] bites = new byte[length / 2];
		new SecureRandom().nextBytes(bites);
		StringBuilder sb = new StringBuilder();
		for (byte b : bites) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	/** Reads a little-endian int at offset. */
	public static int byte2int(byte[] b, int offset) {
		// The byte at offset is the least significant, so bytes 01 00 00 00 give 1. Masking with
		// 0xff stops negative bytes from sign-extending, and offset + 3 must lie inside the array.
		return (b[offset] & 0xff) | ((b[offset + 1] & 0xff) << 8)
				| ((b[offset + 2] & 0xff) << 16) | ((b[offset + 3] & 0xff) << 24);
	}

	/** Bytes the heap can still grow by. */
	public static long getAvailMem() {
		Runtime rt = Runtime.getRuntime();
		// Heap in use is total minus free, and the rest up to maxMemory can still be claimed. For
		// example, max 256 MB, total 100 and free 20 give 176 MB.
		return rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
	}

	public static String GetSerialNumber(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null) {
			id = Build.SERIAL;
		}
		return id;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and the lack of an active network are both treated as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean IsWifiConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Only the active network is checked, so the result is true only when that network is
		// Wi-Fi and connected.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service, and the match is on the full class
		// name.
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
		if (list != null) {
			for (ActivityManager.RunningServiceInfo info : list) {
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}

	public static void CloseSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view only supplies the token of the window whose keyboard is hidden.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Lets an AlertDialog stay open after a button click (close false) or close again (true), by
	 * setting the dialog's mShowing flag that the button handler checks before dismissing.
	 */
	public static void CanCloseDialog(DialogInterface dialog, boolean close) {
		try {
			// The field is looked up on Dialog itself, so any dialog subclass works. If the lookup
			// or the write fails, the exception is printed and the dialog is left as it was.
			Field field = Dialog.class.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, close);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
