package com.solsatra.android.ANMP.GloftPUHM.iab.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.solsatra.android.ANMP.GloftPUHM.R;
import com.solsatra.android.ANMP.GloftPUHM.iab.common.LManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

/**
 * Static holder for the shared context and LManager; every method that reads the context assumes
 * setContext was called first, and release clears it again.
 */
public class SUtils {

	/** Instance of Context */
	private static Context context = null;
	
	/** Instance of LManager. */
	static private LManager lManager = null;
	

	/**
	 * Returns the first line of the raw serialkey resource, or the literal string "null" when the
	 * resource is empty or cannot be read, so callers never get a Java null.
	 */
	static public String GetSerialKey()
	{
		try 
		{
			InputStream stream = getContext().getResources().openRawResource(R.raw.serialkey);

			BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charset.forName("UTF-8")));
			String serial_key = reader.readLine();
			if(serial_key == null)
				serial_key = "null";
			return serial_key;
		} 
		catch(Exception e)
		{
			return "null";
		}
	}

	/**
	 * Method to read a file (JAR/etc) using res/raw (no need generating strgins.xml)
	 * 
	 * @param resource_id
	 *            raw resource id
	 * @return String all conten of the file.
	 */
	public static String ReadFile(int resource_id) {
		// The read loop goes one byte at a time; on an IOException the bytes read so far are still
		// returned, so a failed read gives a partial or empty string rather than an error.
		String data = "";

		InputStream is = context.getResources().openRawResource(resource_id);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		int c;
		try {
			while ((c = is.read()) != -1) {
				byteArrayOutputStream.write(c);
			}
			is.close();
		} catch (IOException e) {

		}
		// Decodes with the platform default charset, unlike GetSerialKey, which asks for UTF-8
		// explicitly.
		data = byteArrayOutputStream.toString();

		return data;
	}

	/**
	 * The whole rest of the stream, which is then closed.
	 */
	public static byte[] ReadStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * Method to read a local internal file (JAR/etc)
	 * 
	 * @param filename
	 *            filename
	 * @return String all conten of the file, or null on error.
	 */

	public static String ReadFile(String filename) {
		String data = null;

		try {
			// Sizes the buffer from File.length(), which is 0 for a missing file, and casts to
			// int, so a file over 2 GB would wrap; a missing file still ends in null because
			// FileInputStream throws.
			File f = new File(filename);
			byte[] buffer = new byte[(int) f.length()];
			FileInputStream fis = new FileInputStream(f);
			// A single read call fills the buffer; the method does not loop until every byte has
			// arrived.
			fis.read(buffer);
			fis.close();

			data = new String(buffer);

		} catch (Exception e) {

		}

		return data;
	}

	/**
	 * Method to read a file (JAR/etc) using res/raw (no need generating strgins.xml)
	 * 
	 * @param resource_id
	 *            raw resource id
	 * @return byte[] all conten of the file.
	 */
	public static byte[] ReadFileByte(int resource_id) {
		// Same byte-by-byte copy as ReadFile(int), returning whatever was read before any
		// IOException.
		InputStream is = context.getResources().openRawResource(resource_id);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		int c;
		try {
			while ((c = is.read()) != -1) {
				byteArrayOutputStream.write(c);
			}
			is.close();
		} catch (IOException e) {

		}

		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * Method to read a local internal file (JAR/etc)
	 * 
	 * @param filename
	 *            filename
	 * @return byte[] all conten of the file, or null on error.
	 */

	public static byte[] ReadFileByte(String filename) {
		byte data[] = null;

		try {
			File f = new File(filename);
			// A failure anywhere leaves data null, even after the array was allocated.
			data = new byte[(int) f.length()];
			FileInputStream fis = new FileInputStream(f);
			fis.read(data);
			fis.close();
		} catch (Exception e) {
			data = null;
		}

		return data;
	}

	/**
	 * Method to write a local internal file
	 * 
	 * @param filename
	 *            filename
	 * @param data
	 *            text to write
	 * @return true when the data was written, false when the write failed.
	 */

	public static boolean WriteFile(String filename, String data) {
		try {
			File f = new File(filename);

			// Creates missing parent directories first so that the FileOutputStream below can open
			// the path; f.getParent() is null for a bare filename, which throws and is swallowed.
			if (!f.exists()) {
				File ff = new File(f.getParent());
				ff.mkdirs();
				f.createNewFile();
			}
		} catch (Exception e) {

		}

		try {

			// Truncates any existing content; the text is encoded with the platform default
			// charset.
			FileOutputStream fos = new FileOutputStream(filename);

			OutputStreamWriter os = new OutputStreamWriter(fos);

			os.append(data);

			os.flush();
			os.close();
			fos.close();

		} catch (Exception e) {
			return false;
		}

		return true;
	}
	
	/**
	 * Method to write a local internal file
	 * 
	 * @param filename
	 *            filename
	 * @param data
	 *            bytes to write
	 * @return true when the data was written, false when the write failed.
	 */

	public static boolean WriteFile(String filename, byte data[]) {
		try {
			File f = new File(filename);

			if (!f.exists()) {
				File ff = new File(f.getParent());
				ff.mkdirs();
				f.createNewFile();
			}
		} catch (Exception e) {

		}

		try {

			FileOutputStream fos = new FileOutputStream(filename);

			DataOutputStream os = new DataOutputStream(fos);

			// A null data array throws here and the result is false.
			os.write(data, 0, data.length);

			os.flush();
			os.close();
			fos.close();

		} catch (Exception e) {
			return false;
		}

		return true;
	}	
	
	/**
	 * Returns the context set by setContext.
	 * 
	 * @return Instance of {@link Context}.
	 */
	public static Context getContext() {
		// Performs no lazy initialisation and may return null before setContext.
		if (context == null) {
		}
		return context;
	}
	
	/**
	 * Returns the game's data folder on external storage (internal storage when there is none).
	 */
	public static String getSDFolder() {
		File folder = getContext().getExternalFilesDir(null);
		return (folder != null ? folder : getContext().getFilesDir()).getAbsolutePath();
	}

	/**
	 * Returns 1 when the active connection is wifi, 0 otherwise (mobile or none).
	 */
	public static int CheckConnectionType() {
		ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) ? 1 : 0;
	}

	/**
	 * Returns the shared instance, creating it on first use.
	 * 
	 * @return Instance of {@link LManager}.
	 */
	public static LManager getLManager() {
		// Lazy creation is unsynchronised, so two threads racing here could each build an
		// LManager.
		if (lManager == null) {
			lManager = new LManager();
		}
		return lManager;
	} 
	
	/*
	 * Load an overriden setting
	 * 
	 * @param filename
	 *            Local filename
	 * @param property
	 *            Name of the property (key name on the file)
	 * 
	 * @return Overriden setting or null if not found
	 */
	static public String getOverriddenSetting(String filename, String property) {
		String setting = null;

		try {

			FileReader fr = new FileReader(filename);

			BufferedReader br = new BufferedReader(fr);
			String line;
			while ((line = br.readLine()) != null) {

				// Matches the whole key before "=", so a key "a" does not match a line "ab=1"; the
				// first matching line wins. A line without "=" gives the whole trimmed line, because
				// indexOf returns -1 and -1 + 1 is 0.
				if (line.split("=")[0].trim().equals(property)) {

					setting = line.substring(line.indexOf("=") + 1).trim();
					break;

				}

			}

			br.close();
			fr.close();

		} catch (Exception e) {

		}

		return setting;
	} 
	
	static public boolean getOverriddenSettingBoolean(String filename,
			String property) {
		boolean overriden = false;
		String setting = getOverriddenSetting(filename, property);
		// A missing or empty value yields false; any text other than "true" (case-insensitive)
		// also yields false.
		if ((setting != null) && (setting.length() > 0)) {
			overriden = Boolean.valueOf(setting);
		}
		return overriden;
	}
	
	public static String getPhoneDevice() {
		return Build.DEVICE;
	}
	
	public static String getPhoneManufacture() {
		return Build.MANUFACTURER;
	}
	
	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getPhoneProduct() {
		return Build.PRODUCT;
	}
	
	/**
	 * Get the boolean stored in the shared preferences
	 * 
	 * @param name
	 *            name of preference
	 * @param defaultValue
	 *            default value returned if it's the first time to get the
	 *            value.
	 */
	public static boolean getPreferenceBoolean(String name,
			boolean defaultValue, String prefFileName) {
		// Returns false, not defaultValue, if the context is missing or the stored value has
		// another type.
		boolean value = false;
		try {
			value = getContext().getSharedPreferences(prefFileName,
					Activity.MODE_PRIVATE).getBoolean(name, defaultValue);

		} catch (Exception e) {

		}

		return value;
	}

	/**
	 * Get the int stored in the shared preferences
	 * 
	 * @param name
	 *            name of preference
	 * @param defaultValue
	 *            default value returned if it's the first time to get the
	 *            value.
	 */
	public static int getPreferenceInt(String name, int defaultValue,
			String prefFileName) {
		return getContext().getSharedPreferences(prefFileName,
				Activity.MODE_PRIVATE).getInt(name, defaultValue);
	}

	/**
	 * Get the long stored in the shared preferences
	 * 
	 * @param name
	 *            name of preference
	 * @param defaultValue
	 *            default value returned if it's the first time to get the
	 *            value.
	 */
	public static long getPreferenceLong(String name, long defaultValue,
			String prefFileName) {
		return Long.valueOf(getContext().getSharedPreferences(prefFileName,
				Activity.MODE_PRIVATE).getLong(name, defaultValue));
	}

	/**
	 * Get the String stored in the shared preferences
	 * 
	 * @param name
	 *            name of preference
	 */
	public static String getPreferenceString(String name, String prefFileName) {
		// An absent key gives the empty string, not null.
		String value = getContext().getSharedPreferences(prefFileName,
				Activity.MODE_PRIVATE).getString(name, "");

		return value;
	}
	
	/**
	 * Get the String stored in the shared preferences
	 * 
	 * @param name
	 *            name of preference
	 * @param defValue
	 *            default value returned if it's the first time to get the
	 *            value.
	 */
	public static String getPreferenceString(String name, String defValue,
			String prefFileName) {
		String value = getContext().getSharedPreferences(prefFileName,
				Activity.MODE_PRIVATE).getString(name, defValue);
		return value;
	}

	/**
	 * Return the InputStream of the given asset, or null if it cannot be opened.
	 * 
	 * @param path
	 *            asset path
	 */
	public static InputStream getResourceAsStream(String path) {
		InputStream is = null;
		
		// Throws a NullPointerException if the context was never set; only IOException from open
		// is caught.
		AssetManager am = context.getAssets(); 
		try { 
			is = am.open(path);
			
		} catch (IOException e) { 
		} 
		
		return is;
	}
	
	/**
	 * This method is used to check if Airplane mode ON or OFF
	 * 
	 * @return true, if airplane mode istrue, else return false
	 */
	public static boolean isAirplaneModeOn() {
		// Any nonzero value of the setting counts as on; 0 is used when the setting is absent.
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	/** Release the wrapper. */
	public static void release() {
		// Clears only the context; lManager is kept.
		context = null;	
	}

	/**
	 * This method is used to remove the record from the preference
	 * 
	 * @param name
	 *            of preference
	 */
	public static void removePreference(String name, String prefFileName) {
		SharedPreferences settings = getContext().getSharedPreferences(
				prefFileName, Activity.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.remove(name);
		// commit writes synchronously, so this blocks until the change is stored.
		editor.commit();
	}

	/**
	 * Run the given routine the UI thread.
	 * 
	 * @param routine
	 *            Runnable routine
	 */
	public static void runOnUiThread(Runnable routine) {
		((Activity) getContext()).runOnUiThread(routine);
	}

	/**
	 * Switches airplane mode to the given state if it differs from the current one.
	 * 
	 * @param enable
	 *            wanted airplane mode state
	 */
	public static void setAirplaneMode(boolean enable) {
		boolean isAirplaneModeOn = isAirplaneModeOn();
		// Continues only when the current state differs from the requested one.
		if (!((isAirplaneModeOn && enable) || (!isAirplaneModeOn && !enable))) {

			if (isAirplaneModeOn && !enable) {

				Settings.System.putInt(context.getContentResolver(),
						Settings.System.AIRPLANE_MODE_ON, 0);

				// The broadcast tells listeners about the change; its "state" extra matches the
				// value just written.
				Intent intentAP = new Intent(
						Intent.ACTION_AIRPLANE_MODE_CHANGED);
				intentAP.putExtra("state", 0);
				context.sendBroadcast(intentAP);

			} else if (!isAirplaneModeOn && enable) {

				Settings.System.putInt(context.getContentResolver(),
						Settings.System.AIRPLANE_MODE_ON, 1);

				Intent intentAP = new Intent(
						Intent.ACTION_AIRPLANE_MODE_CHANGED);
				intentAP.putExtra("state", 1);
				context.sendBroadcast(intentAP);
			}
		}
	}
	
	/**
	 * Set the context to be used by this class.
	 * 
	 * @param cont
	 *            {@link Context}
	 */
	public static void setContext(Context cont) {
		context = cont;
	}
	

	/*
	 * Save an overriden setting
	 * 
	 * @param filename
	 *            Local filename
	 * @param property
	 *            Name of the property (key name on the file)
	 * @param value
	 *            Value to be overriden on the file in case it is found, else
	 *            add it
	 */
	static public void setOverriddenSetting(String filename, String property,
			String value) {
		String setting = null;
		// Every line but the key's own, kept when the key's line is rewritten.
		StringBuilder others = new StringBuilder();

		try {

			// A missing file is created empty, so the key is added to it.
			new File(filename).createNewFile();
			FileReader fr = new FileReader(filename);

			BufferedReader br = new BufferedReader(fr);
			String line;

			while ((line = br.readLine()) != null) {

				// Uses the same key match as getOverriddenSetting; only the presence of a match
				// is used afterwards.
				if (setting == null && line.split("=")[0].trim().equals(property)) {

					setting = line.substring(0, line.indexOf("=") + 1).trim();

				} else {

					others.append(line).append('\n');

				}

			}

			br.close();
			fr.close();

			int addNewLine = 0;

			BufferedWriter bw;
			FileWriter fw;

			// When the key exists, the file is rewritten with every other line kept and the key's
			// line last.
			if (setting != null) {

				fw = new FileWriter(filename);
				bw = new BufferedWriter(fw);
				bw.write(others.toString());
				addNewLine = -1;

			} else {

				// When the key is absent, the file is opened in append mode.
				fw = new FileWriter(filename, true);
				bw = new BufferedWriter(fw);

			}

			// Writes addNewLine + 1 newlines: none in the overwrite case, whose kept lines end
			// with one, and one in the append case.
			while (addNewLine >= 0) {

				bw.newLine();
				--addNewLine;

			}

			bw.write(property + "=" + value);

			bw.close();
			fw.close();

		} catch (Exception e) {

		}

	} 
	
	/**
	 * Save in the shared preferences somethigs.
	 * 
	 * @param name
	 *            Name of the key.
	 * 
	 * @param value
	 *            A String, Integer, Boolean or Long value.
	 */
	public static void setPreference(String name, Object value,
			String prefFileName) {
		SharedPreferences settings = getContext().getSharedPreferences(
				prefFileName, Activity.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		// Only String, Integer, Boolean and Long are stored; any other type commits an empty edit.
		if (value instanceof String) {
			editor.putString(name, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(name, ((Integer) value).intValue());
		} else if (value instanceof Boolean) {
			editor.putBoolean(name, ((Boolean) value).booleanValue());
		} else if (value instanceof Long) {
			editor.putLong(name, ((Long) value).longValue());
		} 

		editor.commit();
	}
	
}
