/*
 * Fetches a user's VIP status. checkVip reads the user type from the session and starts
 * VipStatusTask, which sends it with the user id, a fixed api id and the signature. On status 100
 * the task updates the session and MenuBuilder's static flags; for statuses 115 and 117 it shows
 * the server message. A loading dialog covers the request.
 */
package app.bee.yours.api;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import app.bee.yours.helper.ApiUrls;
import app.bee.yours.home.MenuBuilder;
import app.bee.yours.net.ApiClient;
import app.bee.yours.prefs.SessionPrefs;

/**
 * Helper class for updating VIP status
 */
public class VipManager {
    static Activity activity;
    static SessionPrefs session;

    /**
     * Replaced by the fourth login field on every checkVip call, so "member" is only the value
     * before the first call.
     */
    static String userType = "member";

    public VipManager(){}

    public static void checkVip(String userId, String account,String signature,Activity activity){

        VipManager.activity = activity;
        VipManager.session = new SessionPrefs(VipManager.activity);
        // The login fields need at least four entries, or this index throws.
        VipManager.userType = session.getLoginFields()[3];

        VipStatusTask vipStatus = new VipStatusTask();
        String apiId = "0";

        // Read back by index in loadStatus as signature, user id and api id.
        vipStatus.execute(new String[]{signature,userId,apiId});
    }

    static class VipStatusTask extends AsyncTask {
        JSONObject result;
        /**
         * Runs on the worker thread and always returns "Success", so a failed request shows only
         * as a null result.
         */
        protected String loadStatus(String... params){

            List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();

            String signature = params[0];
            String userId = params[1];
            String apiId = params[2];

            pairs.add(new BasicNameValuePair("user_id", userId));
            pairs.add(new BasicNameValuePair("api_id", apiId));
            pairs.add(new BasicNameValuePair("type", ApiEndpoints.GET_VIP));
            pairs.add(new BasicNameValuePair("signature", signature));
            pairs.add(new BasicNameValuePair("userType",VipManager.userType));

            result = ApiClient.request(ApiUrls.vipUrl, "GET", pairs);
            return "Success";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.showLoading(VipManager.activity);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast works because execute received the String array itself as its varargs
            // array.
            return loadStatus((String[]) params);
        }

        protected void showStatus(String param){
            int status;
            String msg;
            if(param.equals("Success")){
                // The dialog is hidden on this path before returning, since the later hideLoading
                // is skipped.
                if(result == null) {
                    LoadingDialog.hideLoading(VipManager.activity);
                    Toast.makeText(VipManager.activity, "Check The Internet Connection Or Maybe Server Down", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    status = result.getInt("status_code");
                    msg = result.getString("message");
                    // On status 100, vip_info is stored and vipFlag becomes "y" only for
                    // exactly "y", otherwise "n". If accept_unih is missing, the JSONException
                    // leaves the fields already set changed.
                    if(status == 100){
                        String vipInfo = result.getString("vip_info");
                        session.setVip(vipInfo);
                        MenuBuilder.vipFlag = (vipInfo.equals("y")) ? "y" : "n";

                        MenuBuilder.acceptUnih = result.getString("accept_unih");

                    }else{
                        // Statuses 115 and 117 both show the server message; any other non-100
                        // status shows nothing.
                        if(status == 115){
                            Toast toast = Toast.makeText(VipManager.activity, msg, Toast.LENGTH_LONG);
                            toast.show();


                        }else if(status == 117){
                            Toast toast = Toast.makeText(VipManager.activity, msg, Toast.LENGTH_LONG);
                            toast.show();


                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

                // Reached after success, handled statuses and JSON errors alike, so the dialog
                // closes on every path that has a result.
                LoadingDialog.hideLoading(VipManager.activity);
            }
        }

        @Override
        protected void onPostExecute(Object param) {
            showStatus((String) param);
        }

    }
}
