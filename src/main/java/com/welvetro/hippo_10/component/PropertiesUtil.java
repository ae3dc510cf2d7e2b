/*
 * Reads string settings from the application.properties asset into one static Properties shared by
 * both lookups. The Context variant loads the asset as UTF-8 and then looks up the key; the
 * key-only variant reads whatever earlier loads stored, so it returns null until the Context
 * variant has run at least once.
 */
package com.welvetro.hippo_10.component;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class PropertiesUtil {

	private static Properties properties = new Properties();

	public static String getValue(String key) {
		return properties.getProperty(key);
	}

	public static String getValue(Context context,String key) {
		String result = null;
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		try {
			inputStream = context.getAssets().open("application.properties");
			inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
			// Each load merges into the shared table, so the file is re-read on every call and
			// keys from earlier loads stay.
			properties.load(inputStreamReader);
			result = properties.getProperty(key);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}



}
