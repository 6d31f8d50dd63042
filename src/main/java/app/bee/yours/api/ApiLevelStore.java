/*
 * Persists an integer under the default shared-preferences key "android_API" and reads it back
 * into the static apiLevel, which is 0 before loading or when nothing was saved.
 */
package app.bee.yours.api;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ApiLevelStore {

	public static Integer apiLevel=0;
	static SharedPreferences prefs;
	static SharedPreferences.Editor editor;

	public static void saveApiLevel(int ref, Activity a) {
		prefs = PreferenceManager.getDefaultSharedPreferences(a);
		editor = prefs.edit();
		editor.putInt("android_API", ref);
		editor.commit();

	}
	public static void loadApiLevel(Activity a) {
		prefs = PreferenceManager.getDefaultSharedPreferences(a);
		apiLevel = prefs.getInt("android_API", 0);
	}
}
