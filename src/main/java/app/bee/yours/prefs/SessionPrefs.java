/*
 * Keeps the logged-in user's session, TAC codes, language and other values in one private
 * SharedPreferences file, with typed getters and setters for them. The constructor stores the
 * context, the preferences and a single editor in static fields, so every instance and both static
 * methods share them. At least one instance must be constructed before setBalance or
 * clearSessionKeepTac is called. Each setter commits synchronously through that shared editor, and
 * clearSessionKeepTac and checkLogin send the user to Bp1 when the session ends or is missing.
 */
package app.bee.yours.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.bee.yours.Bp1;

import java.util.HashMap;

/**
 * Manages user session data using SharedPreferences.
 * Handles storage and retrieval of login credentials, user info, and session state.
 */
public class SessionPrefs {
    // Shared preferences file name
    public static final String PREFS_NAME = "SnapShared";

    // User session keys
    public static final String KEY_USER_ID = "suser_id";
    public static final String KEY_TOKEN = "stoken";
    public static final String KEY_USER_NAME = "u_name";
    public static final String KEY_USER_TIME = "u_time";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_SEC_PASSWORD = "secPassword";
    public static final String KEY_PASSWORD = "passWord";
    public static final String KEY_USER_VIP = "userVIP";
    public static final String KEY_LOGIN_FLAG = "login_flag";
    public static final String KEY_BALANCE = "currentbalance";

    // Settings keys
    public static final String KEY_LANGUAGE = "chooselanguages";

    // TAC keys for general transactions
    public static final String KEY_TAC_DATE = "tacDate";
    public static final String KEY_TAC_CODE = "tacCode";
    public static final String KEY_TAC_USER_ID = "tacUserID";

    // Login TAC keys for login authentication
    public static final String KEY_LOGIN_TAC_DATE = "logintacDate";
    public static final String KEY_LOGIN_TAC_CODE = "logintacCode";
    public static final String KEY_LOGIN_TAC_USER_ID = "logintacUserID";

    // Bee values
    public static final String KEY_BEE = "bee";
    public static final String KEY_HONEY = "honey";
    public static final String KEY_HAHA = "haha";

    // Login and merchant type
    public static final String KEY_LOGIN_TYPE = "logintype";
    public static final String KEY_MERCHANT_TYPE = "merchanttype";

    // Static instances - shared across all instances of SessionPrefs
    static SharedPreferences prefs;
    static SharedPreferences.Editor editor;
    static Context context;

    int retryCount = 0;

    /**
     * Creates a new SessionPrefs instance and initializes SharedPreferences.
     * Uses MODE_PRIVATE to ensure data is only accessible by this app.
     */
    @SuppressLint("CommitPrefEdits")
    public SessionPrefs(Context context){
        // Although written through this, these are assignments to the static fields.
        this.context = context;
        this.prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }

    /**
     * Stores the current balance amount.
     */
    public static void setBalance(String balanceAmount){
        // Callable without an instance, as AccountInfoLoader does, but only after some
        // SessionPrefs has been constructed; commit writes before returning.
        editor.putString(KEY_BALANCE, balanceAmount);
        editor.commit();
    }

    /**
     * Clears the session, keeping only the TAC data, and navigates back to Bp1.
     */
    public static void clearSessionKeepTac(){

        // The TAC values are read before clearing, since clear removes them along with everything
        // else; the login TAC keys and the language are not kept.
        String tacDate = prefs.getString(KEY_TAC_DATE, null);
        String tacCode = prefs.getString(KEY_TAC_CODE, null);
        String tacUserID = prefs.getString(KEY_TAC_USER_ID, null);

        editor.clear();
        editor.commit();

        // A TAC key that was absent is read as null, and putString with null removes the key, so
        // absent values stay absent.
        editor.putString(KEY_TAC_DATE, tacDate);
        editor.putString(KEY_TAC_CODE, tacCode);
        editor.putString(KEY_TAC_USER_ID, tacUserID);
        editor.commit();

        Intent i = new Intent(context, Bp1.class);
        // CLEAR_TOP removes activities above Bp1. NEW_TASK is needed because the stored context
        // may not be an activity, and starting an activity from a non-activity context requires
        // it.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Retrieves the stored balance amount.
     */
    public String getBalance(){
        return prefs.getString(KEY_BALANCE, null);
    }

    /**
     * Stores TAC data for general transactions.
     */
    public void setTac(String tacDate, String tacCode, String tacUserID) {
        editor.putString(KEY_TAC_DATE, tacDate);
        editor.putString(KEY_TAC_CODE, tacCode);
        editor.putString(KEY_TAC_USER_ID, tacUserID);
        editor.commit();
    }

    /**
     * Stores user session data after successful login.
     */
    public void saveUserSession(String userId, String token, String userName, String username,
                                String secPassword, String passWord, String userVIP,
                                Boolean loginFlag, String userTime, String loginType, String merchantType) {

        editor.putString(KEY_USER_ID, userId);
        editor.putString(KEY_TOKEN, token);
        editor.putString(KEY_USER_NAME, userName);
        editor.putString(KEY_USER_TIME, userTime);
        editor.putString(KEY_USERNAME, username);
        editor.putString(KEY_SEC_PASSWORD, secPassword);
        // The login password is removed rather than stored, so getLoginFields returns an empty
        // string and getUserMap returns null for it.
        editor.remove(KEY_PASSWORD);
        editor.putString(KEY_USER_VIP, userVIP);
        // loginFlag is unboxed here, so it must not be null.
        editor.putBoolean(KEY_LOGIN_FLAG, loginFlag);
        editor.putString(KEY_LOGIN_TYPE, loginType);
        editor.putString(KEY_MERCHANT_TYPE, merchantType);
        editor.commit();
    }

    /**
     * Retrieves TAC data as a HashMap.
     */
    public HashMap<String, String> getTacMap(){
        HashMap<String, String> tac = new HashMap<String, String>();

        // Keys never saved come back as null values, never as absent map entries.
        tac.put(KEY_TAC_DATE, prefs.getString(KEY_TAC_DATE, null));
        tac.put(KEY_TAC_CODE, prefs.getString(KEY_TAC_CODE, null));
        tac.put(KEY_TAC_USER_ID, prefs.getString(KEY_TAC_USER_ID, null));

        return tac;
    }

    /**
     * Stores the selected language preference.
     */
    public void setLanguage(String choose_languages) {
        editor.putString(KEY_LANGUAGE, choose_languages);
        editor.commit();
    }

    /**
     * Stores Login TAC data for authentication purposes.
     */
    public void setLoginTac(String tacDate, String tacCode, String tacUserID) {
        editor.putString(KEY_LOGIN_TAC_DATE, tacDate);
        editor.putString(KEY_LOGIN_TAC_CODE, tacCode);
        editor.putString(KEY_LOGIN_TAC_USER_ID, tacUserID);
        editor.commit();
    }

    /**
     * Retrieves Login TAC data as a HashMap.
     */
    public HashMap<String, String> getLoginTacMap(){
        HashMap<String, String> tac = new HashMap<String, String>();

        tac.put(KEY_LOGIN_TAC_DATE, prefs.getString(KEY_LOGIN_TAC_DATE, null));
        tac.put(KEY_LOGIN_TAC_CODE, prefs.getString(KEY_LOGIN_TAC_CODE, null));
        tac.put(KEY_LOGIN_TAC_USER_ID, prefs.getString(KEY_LOGIN_TAC_USER_ID, null));

        return tac;
    }

    /**
     * Updates the user's VIP status.
     */
    public void setVip(String userVIP) {
        editor.putString(KEY_USER_VIP, userVIP);
        editor.commit();
    }

    /**
     * Stores the bee, honey and haha values.
     */
    public void setBeeValues(String bee, String honey, String haha) {
        editor.putString(KEY_BEE, bee);
        editor.putString(KEY_HONEY, honey);
        editor.putString(KEY_HAHA, haha);
        editor.commit();
    }

    /**
     * Retrieves the stored language preference.
     */
    public String getLanguage(){
        // Defaults to an empty string, not null, when no language was chosen.
        return prefs.getString(KEY_LANGUAGE, "");
    }

    /**
     * Retrieves login credentials and information.
     * @return Array containing [username, password (not stored, so empty), user_time, login_type, merchant_type]
     */
    public String[] getLoginFields(){
        // Missing values come back as empty strings, unlike getUserMap, which returns null for
        // them.
        return new String[]{
                prefs.getString(KEY_USERNAME, ""),
                prefs.getString(KEY_PASSWORD, ""),
                prefs.getString(KEY_USER_TIME, ""),
                prefs.getString(KEY_LOGIN_TYPE, ""),
                prefs.getString(KEY_MERCHANT_TYPE, "")
        };
    }

    /**
     * Retrieves all user session data as a HashMap.
     */
    public HashMap<String, String> getUserMap(){
        // Username, login type, merchant type and the TAC values are not included; the login flag
        // is stored as a boolean and returned as the string "true" or "false".
        HashMap<String, String> user = new HashMap<String, String>();

        user.put(KEY_USER_ID, prefs.getString(KEY_USER_ID, null));
        user.put(KEY_TOKEN, prefs.getString(KEY_TOKEN, null));
        user.put(KEY_USER_NAME, prefs.getString(KEY_USER_NAME, null));
        user.put(KEY_USER_TIME, prefs.getString(KEY_USER_TIME, null));
        user.put(KEY_SEC_PASSWORD, prefs.getString(KEY_SEC_PASSWORD, null));
        user.put(KEY_PASSWORD, prefs.getString(KEY_PASSWORD, null));
        user.put(KEY_USER_VIP, prefs.getString(KEY_USER_VIP, null));
        user.put(KEY_LOGIN_FLAG, String.valueOf(prefs.getBoolean(KEY_LOGIN_FLAG, false)));

        return user;
    }

    /**
     * Clears all data from SharedPreferences.
     */
    public void clearPrefs(){
        // Unlike clearSessionKeepTac, this also removes the TAC values and starts no activity.
        editor.clear();
        editor.commit();
    }

    /**
     * Checks if the user is currently logged in.
     */
    public boolean isLoggedIn(){
        // False when the flag was never saved, for example after clearPrefs or
        // clearSessionKeepTac.
        return prefs.getBoolean(KEY_LOGIN_FLAG, false);
    }

    /**
     * Checks login status and redirects to Bp1 if not logged in.
     * @return true if user is NOT logged in, false if logged in
     */
    public boolean checkLogin(){
        // Uses the same flags as clearSessionKeepTac; the calling screen itself is not finished
        // here.
        if(!this.isLoggedIn()){
            Intent i = new Intent(context, Bp1.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            return true;
        }
        return false;
    }

    /**
     * Retrieves the bee values as a HashMap.
     */
    public HashMap<String, String> getBeeMap(){
        HashMap<String, String> bee = new HashMap<String, String>();

        // Values that were never set come back as null.
        bee.put(KEY_BEE, prefs.getString(KEY_BEE, null));
        bee.put(KEY_HONEY, prefs.getString(KEY_HONEY, null));
        bee.put(KEY_HAHA, prefs.getString(KEY_HAHA, null));

        return bee;
    }
}
