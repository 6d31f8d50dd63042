/*
 * Fetches the announcement and inbox lists from the inbox endpoint, and marks an announcement as
 * read. Each job runs as an AsyncTask started by a static method. That method stores the caller's
 * Activity in a shared static field, and the task later uses that field for the session language,
 * its dialog and its toasts. A second call made before the first task finishes therefore sends the
 * first task's output to the newer Activity. doInBackground only builds the GET parameters and
 * keeps ApiClient's reply in json_obj. onPostExecute runs on the UI thread, checks the reply and,
 * when loading, passes two lists of string maps to InboxListScreen.
 */
package app.bee.yours.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import app.bee.yours.helper.ApiUrls;
import app.bee.yours.invoice.InboxListScreen;
import app.bee.yours.net.ApiClient;
import app.bee.yours.prefs.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementController {
	static Activity activity;
	public static String lastMessage;
	static SessionPrefs session;
	
	/**
	 * Parameters are packed as user_id, user_type, signature, which is not the argument order;
	 * AnnouncementTask reads them back by index 0, 1 and 2.
	 */
	public static void loadAnnouncements(String user_id, String signature, String user_type, Activity act){
		activity = act;
		new AnnouncementTask().execute(new String[]{user_id, user_type, signature});
	}
	/**
	 * ann_id travels as index 3, after the same three values that loadAnnouncements sends.
	 */
	public static void markAnnouncementRead(String user_id, String signature, String user_type, Activity act, final String ann_id){
		activity = act;
		new MarkReadTask().execute(new String[]{user_id, user_type, signature, ann_id});
	}
	/**
	 * Sends the read mark with act=readed and opens no progress dialog, so its onPostExecute has
	 * nothing to dismiss.
	 */
	static class MarkReadTask extends AsyncTask<String, Void, String>{
		JSONObject json_obj;
		ProgressDialog pDialog;
		TextView tv;
		@Override
		protected String doInBackground(String... params) {
			// A session language of china maps to zh_CN; any other value falls back to en_US.
			session = new SessionPrefs(activity);
    		String language = session.getLanguage();
    		String curLang = "";
    		if(language.equals("china")){
    			curLang = "zh_CN";	
    		}else{
    			curLang = "en_US";
    		}
			String user_id = params[0];
			String user_type = params[1];
			String signature = params[2];
			
			List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
			requestParams.add(new BasicNameValuePair("user_id", user_id));
			requestParams.add(new BasicNameValuePair("user_type", user_type));
			requestParams.add(new BasicNameValuePair("act", "readed"));
			requestParams.add(new BasicNameValuePair("ann_id", params[3]));
			requestParams.add(new BasicNameValuePair("type", ApiEndpoints.INBOX));
			requestParams.add(new BasicNameValuePair("signature", signature));
			requestParams.add(new BasicNameValuePair("lang", curLang));
			// The request runs on the background thread, and the method returns Success regardless
			// of the outcome. A failed call therefore reaches onPostExecute only as a null
			// json_obj.
			json_obj = ApiClient.request(ApiUrls.INBOX_URL, "GET", requestParams);
			
			return "Success";
		}
		@Override
		protected void onPostExecute(String result) {
			// Only a null response is reported here; a non-null reply is not examined, whatever
			// its status_code.
			if(result.equals("Success")){
				if(json_obj==null){
					Toast.makeText(activity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();
				}
			}
		
		
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		
	}
	/**
	 * Loads both lists behind a modal progress dialog. The dialog opens in onPreExecute and is
	 * dismissed in onPostExecute on the null-response, JSON-error and normal paths.
	 */
	static class AnnouncementTask extends AsyncTask<String, Void, String>{
		JSONObject json_obj;
		ProgressDialog pDialog;
		TextView tv;
		@Override
		protected String doInBackground(String... params) {
			session = new SessionPrefs(activity);
    		String language = session.getLanguage();
    		String curLang = "";
    		if(language.equals("china")){
    			curLang = "zh_CN";	
    		}else{
    			curLang = "en_US";
    		}
			String user_id = params[0];
			String user_type = params[1];
			String signature = params[2];
			
			List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
			requestParams.add(new BasicNameValuePair("user_id", user_id));
			requestParams.add(new BasicNameValuePair("user_type", user_type));
			requestParams.add(new BasicNameValuePair("type", ApiEndpoints.INBOX));
			requestParams.add(new BasicNameValuePair("signature", signature));
			requestParams.add(new BasicNameValuePair("lang", curLang));
			json_obj = ApiClient.request(ApiUrls.INBOX_URL, "GET", requestParams);
			
			return "Success";
		}
		@Override
		protected void onPostExecute(String result) {
			if(result.equals("Success")){
				if(json_obj==null){
					// The early return skips the dismiss at the end of the method, so the dialog
					// has to be closed here.
					pDialog.dismiss();
					Toast.makeText(activity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();
					return;
				}try{
					int status_code = json_obj.getInt("status_code");
					String message = json_obj.getString("message");
					// 100 is treated as success; any other code only shows the server's message
					// and leaves both lists untouched.
					if(status_code==100){
						final ArrayList<HashMap<String, String>> announceList = new ArrayList<HashMap<String, String>>();
						final ArrayList<HashMap<String, String>> inboxList = new ArrayList<HashMap<String, String>>();

                                JSONArray annoArray = null;
                                // anno_result is read only when the reply also has inbox_result.
                                // Without inbox_result, both lists stay empty but are still passed
                                // on below. If anno_result itself is missing, getJSONArray throws
                                // and the populate calls are skipped.
                                if(json_obj.has("inbox_result")){
                                	annoArray = json_obj.getJSONArray("anno_result");
                                	String mresult = json_obj.getString("inbox_result");

                                	// A JSON null for inbox_result comes back from getString as
                                	// the text null. Comparing against that text skips the array
                                	// read, so inboxList stays empty while announcements are still
                                	// read.
                                	String temp_inbox = "null";
                                	if(!mresult.equals(temp_inbox)){
                                		JSONArray inboxArray = json_obj.getJSONArray("inbox_result");
                                		for(int j=0;j<inboxArray.length();j++) {
                                			// An item missing any of these keys throws
                                			// JSONException. That abandons both lists and skips
                                			// the populate calls, though the dialog is still
                                			// dismissed below.
                                			JSONObject c = inboxArray.getJSONObject(j);
                                			HashMap<String, String> map = new HashMap<String, String>();
                                			map.put("ann_id", c.getString("ann_id"));
                                			map.put("ann_title", c.getString("ann_title"));
                                			map.put("ann_content", c.getString("ann_content"));
                                			map.put("ann_cdate", c.getString("ann_cdate"));
                                			map.put("image", c.getString("image"));
                                			// Only inbox items carry a read value; the
                                			// announcement maps built below have no read key.
                                			map.put("read", c.getString("read"));
                                        
                                			inboxList.add(map);
                                		}	            				
                                	}
                                }
                                
                                if(annoArray!=null){

		            				
		            				for(int i=0;i<annoArray.length();i++) {
		            					JSONObject c = annoArray.getJSONObject(i);
				            				HashMap<String, String> map = new HashMap<String, String>();
				            				map.put("ann_id", c.getString("ann_id"));
				            				map.put("ann_title", c.getString("ann_title"));
				            				map.put("ann_content", c.getString("ann_content"));
				            				map.put("ann_cdate", c.getString("ann_cdate"));
				            				map.put("image", c.getString("image"));
				            				announceList.add(map);
		            				}

		            				
		            				
		            			}
						 
	            			// Both screens are updated, announcements first, even when both lists
	            			// are empty.
	            			InboxListScreen.populateAnnouncements(announceList);
	            			InboxListScreen.populateInbox(inboxList);
	            		
						
					}
					else{
						Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				pDialog.dismiss();
			}
		
		
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// With both cancel options off, neither the back key nor a touch outside can close the
			// dialog before onPostExecute dismisses it.
			pDialog = new ProgressDialog(activity);
			pDialog.setMessage("Loading. Please wait...");
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}
		
	}

}
