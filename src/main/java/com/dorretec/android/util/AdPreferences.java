/*
 * Stores and reads typed values in one private SharedPreferences file that the constructor opens.
 * Every method works through settingActivity and checks it for null first: getters then return a
 * fixed default, and setters and removers do nothing. A missing key also gives that default: ""
 * for strings, -1 for int, long and float, and false for booleans. Every write is one key per
 * edit, saved with a synchronous commit.
 */
package com.dorretec.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPreferences {
	public SharedPreferences settingActivity = null;

	public AdPreferences(Context ctx){
		// MODE_PRIVATE keeps the file readable only by this app. Every instance built from any
		// Context opens the same named file, so all instances share the same data.
		settingActivity = ctx.getSharedPreferences("Mezzo_Preference", Context.MODE_PRIVATE);
	}

	/**
	 * This is the only way to tell a missing key from one stored with the default value, such as
	 * an int saved as -1.
	 */
	public boolean exist(String key){
		boolean bExist = false;

		if(settingActivity != null) {
			bExist = settingActivity.contains(key);
		}

		return bExist;
	}

	public String getString(String strKey) {
		String str = "";

		if(settingActivity != null) {
			str = settingActivity.getString(strKey, "");
		}

		return str;
	}

	public void setString(String strKey, String strData) {
		if(settingActivity != null) {
			SharedPreferences.Editor prefEdit = settingActivity.edit();

			if(prefEdit != null) {
				prefEdit.putString(strKey, strData);
				// commit writes to storage before it returns, so call it off the UI thread if
				// writes are frequent. Its boolean result is ignored.
				prefEdit.commit();
			}
		}

	}
	/**
	 * Reading a key that was stored as another type makes SharedPreferences throw
	 * ClassCastException. The same holds for the other typed getters.
	 */
	public int getInt(String strKey) {
		int data = -1;

		if(settingActivity != null) {
			data = settingActivity.getInt(strKey, -1);
		}

		return data;
	}

	public void setInt(String strKey, int data) {
		if(settingActivity != null) {
			SharedPreferences.Editor prefEdit = settingActivity.edit();
			if(prefEdit != null) {
				prefEdit.putInt(strKey, data);
				prefEdit.commit();
			}
		}
	}

	public float getFloat(String strKey) {
		float data = -1;

		if(settingActivity != null) {
			data = settingActivity.getFloat(strKey, -1);
		}

		return data;
	}

	public long getLong(String strKey) {
		long data = -1;

		if(settingActivity != null) {
			data = settingActivity.getLong(strKey, -1);
		}

		return data;
	}

	public void setLong(String strKey, long data) {
		if(settingActivity != null) {
			SharedPreferences.Editor prefEdit = settingActivity.edit();
			if(prefEdit != null) {
				prefEdit.putLong(strKey, data);
				prefEdit.commit();
			}
		}

	}

	public void setFloat(String strKey, float data) {
		if(settingActivity != null) {
			SharedPreferences.Editor prefEdit = settingActivity.edit();
			if(prefEdit != null) {
				prefEdit.putFloat(strKey, data);
				prefEdit.commit();
			}
		}

	}

	public boolean getBoolean(String strKey) {
		boolean bData = false;
		if(settingActivity != null) {
			bData = settingActivity.getBoolean(strKey, false);
		}

		return bData;
	}

	public void setBoolean(String strKey, boolean bData) {
		if(settingActivity != null) {
			SharedPreferences.Editor prefEdit = settingActivity.edit();
			if(prefEdit != null) {
				prefEdit.putBoolean(strKey, bData);
				prefEdit.commit();
			}
		}

	}

	public void setRemoveItem(String szKey) {
		if(settingActivity != null) {
			SharedPreferences.Editor prefEdit = settingActivity.edit();
			if(prefEdit != null) {
				prefEdit.remove(szKey);
				prefEdit.commit();
			}
		}

	}

	/**
	 * This removes every key in the shared file, including keys written by other instances.
	 */
	public void setRemoveAllPreference() {
		if(settingActivity != null) {
			SharedPreferences.Editor prefEdit = settingActivity.edit();
			if(prefEdit != null) {
				prefEdit.clear();
				prefEdit.commit();
			}
		}
	}
}
