/*
 * Decides where the app goes after the splash screen. Without Bluetooth LE it shows a toast and
 * closes; on first run it opens the guide; without a valid stored login it opens the login screen;
 * offline it opens the device-connection screen; otherwise it requests the user profile and routes
 * on the reply. The profile reply can chain into a bind-list request, which can chain into a
 * protocol check and then a protocol download for the bound serial. These handlers share the
 * UserInfo singleton and ValueStorage. Five seconds after creation, any reminder named in the
 * launching intent is forwarded to RemindActivity.
 */
package com.syderia.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.data.model.BlueToothModel;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.data.user.UserDataDownload;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.cloud.ValueStorage;
import com.syderia.cloud.inWatch;
import com.syderia.cloud.request.BleProtocol;
import com.syderia.cloud.request.Devices;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.gartenix.lib.util.L;
import com.gartenix.lib.util.NetUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InHealthLeadActivity extends BaseActivity {

    /**
     * Read from ValueStorage in init with a default of true, so a store with no value takes the
     * guide path.
     */
    private boolean isFirstIn = false;
    private boolean isNewVersion = false;
    /**
     * Delay before the profile request on the logged-in, online path; the other routes in init
     * wait 2000 ms instead.
     */
    private static final long LEAD_DELAY_MILLIS = 1500;
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;
    /**
     * Copied into the user's phone on a code-20 profile reply, but only when it is non-null.
     */
    String mPhoneNum = null;
    /**
     * Every dismissal, whether on profile failure, on a parse error or in onDestroy, is guarded by
     * a null check.
     */
    private Dialog dialog = null;

    private JsonHttpResponseHandler bleprotocolresponse;

    {
        // Caches a downloaded BLE protocol, but only on code 0. It records the serial under
        // inwatch_sn and the whole reply under "ble" plus that serial, the key that checkUerLogin
        // and the bind-list handler test to see whether a protocol is cached.
        bleprotocolresponse  = new JsonHttpResponseHandler() {
            public  void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                try {
                    int code = response.getInt("code");
                    if (code == 0){
                        // The serial is read when the reply arrives, so it is whatever deviceSn
                        // UserInfo holds at that moment.
                        ValueStorage.put("inwatch_sn", UserInfo.getUserinfo().deviceSn);
                        ValueStorage.put("ble"+UserInfo.getUserinfo().deviceSn, response.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

    }

    /**
     * Handles the bind-list reply. On code 0 with at least one binding, it caches the reply and a
     * bound flag, copies the first binding into UserInfo and the stored BlueToothModel, and asks
     * for a protocol check when none is cached for that serial. Every code-0 reply that parses
     * then saves the user and opens the main tabs. Other codes and parse errors trigger no
     * navigation.
     */
    JsonHttpResponseHandler mGetDevicesInfoHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            L.d(response.toString());
            try {
                if(response.getInt("code") == 0){
                    JSONArray jArr = response.getJSONArray("bind");
                    if(jArr != null && jArr.length() > 0){
                        ValueStorage.put(MyWatchActivity.getBIND_LIST(), true);
                        ValueStorage.put(MyWatchActivity.getBIND_LIST_VALUE(), response.toString());
                        // Only the first binding is used; any further entries remain only in the
                        // cached JSON.
                        JSONObject device = jArr.getJSONObject(0);
                        if(device.getString("mac_address").isEmpty())
                            UserInfo.getUserinfo().isBindDevice = false;
                        UserInfo.getUserinfo().deviceAddress = device.getString("mac_address");
                        UserInfo.getUserinfo().deviceSn = device.getString("sn");
                        String ble = ValueStorage.getString("ble"+device.getString("sn"));
                        String version = "1.0.0";
                        if (ble != null) {
                            JSONObject jbleprotocol = new JSONObject(ble);
                            version = jbleprotocol.getString("version");
                        }
                        else {
                            // No protocol is cached for this serial, so the check is sent with
                            // version 1.0.0. Its reply goes to checkbleresponse, which may then
                            // download the protocol.
                            BleProtocol.checkProtocol(version, Devices.getDeviceKey(device.getString("sn")), checkbleresponse);
                        }

                        UserInfo.getUserinfo().isBindDevice = true;
                        // The model is loaded by the new MAC address, and its address and serial
                        // are overwritten before it is saved.
                        BlueToothModel blueToothModel = BlueToothModel.loadBlueToothModel(UserInfo.getUserinfo().deviceAddress);
                        blueToothModel.deviceAddress = device.getString("mac_address");
                        blueToothModel.snCode = device.getString("sn");
                        blueToothModel.save();
                    }
                    // Runs for an empty bind list too, so every code-0 reply that parses leads to
                    // the main tabs.
                    UserInfo.saveUser();
                    Intent intent = new Intent(InHealthLeadActivity.this, MainTabActivity.class);
                    startActivity(intent);
                    InHealthLeadActivity.this.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * A code-0 check reply requests protocol 1.0.0 for the serial currently in UserInfo;
     * bleprotocolresponse then caches the result.
     */
    private JsonHttpResponseHandler checkbleresponse  = new JsonHttpResponseHandler() {
        public  void onSuccess(int statusCode, Header[] headers, JSONObject response)
        {
            inWatch.printLog(response.toString());
            try {
                int code = response.getInt("code");
                if (code == 0){
                    BleProtocol.getProtocol("1.0.0", Devices.getDeviceKey(UserInfo.getUserinfo().deviceSn), bleprotocolresponse);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Handles the profile reply requested in init. Before the code is examined, every success logs
     * the reply, attaches it to Bugtags user data and starts UserDataDownload. Code 0 fills
     * UserInfo and continues; code 20 opens ImproveRegisterInfo; other codes stop there. Both
     * failure overloads show a toast and still open the main tabs.
     */
    JsonHttpResponseHandler mGetUserInfoHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            L.d(response.toString());
            Bugtags.setUserData("userinfo", response.toString());
            UserDataDownload.getInstance(InHealthLeadActivity.this).download();
            try {
                if(response.getInt("code") == 0){
                    // The reply value is scaled by 1000 before storing, so 86400 is stored as
                    // 86400000.
                    UserInfo.getUserinfo().userBirthday = response.getLong("birthday") * 1000;
                    // Name and avatar are overwritten only when the reply holds a non-empty value,
                    // so a blank field keeps the stored one. A missing key makes getString throw,
                    // which skips the save.
                    if (!TextUtils.isEmpty(response.getString("user_name"))) {
                        UserInfo.getUserinfo().userName = response.getString("user_name");
                    }
                    // optLong yields 0 for an absent create_time, whereas the getInt calls below
                    // throw on a missing key.
                    UserInfo.getUserinfo().create_time = response.optLong("create_time");
                    UserInfo.getUserinfo().userWeight =  response.getInt("weight");
                    UserInfo.getUserinfo().userHeight =  response.getInt("height");
                    UserInfo.getUserinfo().userSex =  response.getInt("gender");
                    if (!TextUtils.isEmpty(response.getString("avatar"))) {
                        UserInfo.getUserinfo().userPhoto = response.getString("avatar");
                    }

                    UserInfo.saveUser();

                    // The bind list is fetched only when no bound flag is cached; with the flag
                    // set, the app goes straight to the main tabs.
                    if(!ValueStorage.getBoolean(MyWatchActivity.getBIND_LIST())) {
                        Devices.getBindList(UserInfo.getUserinfo().getUserId() + "", mGetDevicesInfoHandler);
                    }
                    else{
                        Intent intent = new Intent(InHealthLeadActivity.this, MainTabActivity.class);
                        startActivity(intent);
                        InHealthLeadActivity.this.finish();
                    }
                }else if(response.getInt("code") == 20){
                    if (mPhoneNum != null)
                        UserInfo.getUserinfo().userPhone = mPhoneNum;
                    UserInfo.saveUser();
                    Intent intent = new Intent(InHealthLeadActivity.this, ImproveRegisterInfo.class);
                    intent.putExtra("isLogin", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    InHealthLeadActivity.this.finish();
                }
            } catch (JSONException e) {
                // A parse error only dismisses the dialog; nothing is started, so the splash stays
                // on screen.
                e.printStackTrace();
                if(dialog != null)
                    dialog.dismiss();
            }

        }


        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Toast.makeText(InHealthLeadActivity.this, getResources().getString(R.string.user_data_fail), Toast.LENGTH_SHORT).show();
            if(dialog != null)
                dialog.dismiss();
            Intent intent = new Intent(InHealthLeadActivity.this, MainTabActivity.class);
            startActivity(intent);
            InHealthLeadActivity.this.finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable content, JSONObject errorResponse) {
            Toast.makeText(InHealthLeadActivity.this, getResources().getString(R.string.user_data_fail), Toast.LENGTH_SHORT).show();
            L.d(content.toString());
            if(dialog != null)
                dialog.dismiss();
            Intent intent = new Intent(InHealthLeadActivity.this, MainTabActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            InHealthLeadActivity.this.finish();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead);
        init();

        // Five seconds is longer than the 1500 and 2000 ms routing delays in init, so this
        // normally runs after the next screen has been started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showremind();
            }
        }, 5000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dialog != null)
            dialog.dismiss();
    }

    /**
     * Exactly one branch runs. Each branch posts a delayed action on a Handler, so the splash
     * layout is shown first.
     */
    private void init(){
        isFirstIn = ValueStorage.getBoolean("isFirstIn", true);

        // On devices without Bluetooth LE, a toast is shown and the activity finishes after five
        // seconds; no later branch is tried.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(getApplicationContext(), R.string.soft_blue_support, Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 5000);
        }
        else if(isFirstIn){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(InHealthLeadActivity.this, GuideActivity.class);
                    startActivity(intent);
                    InHealthLeadActivity.this.finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            }, 2000);

        }
        else if(checkUerLogin()) {
            // Offline, the profile request is skipped and the device-connection screen opens.
            if(NetUtil.isNetworkAvailable(this)){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HttpRequestAPI.getUserInfo(UserInfo.getUserinfo().getUserId() + "", mGetUserInfoHandler);

                    }
                }, LEAD_DELAY_MILLIS);
            }
            else{
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(InHealthLeadActivity.this, ConnectDevice1Activity.class);
                        startActivity(intent);
                        InHealthLeadActivity.this.finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    }
                }, 2000);
            }

        }else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(InHealthLeadActivity.this, LoginActivity.class);
                    startActivity(intent);
                    InHealthLeadActivity.this.finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }
            }, 2000);
        }
    }

    /**
     * Loads the logged-in user and tells whether the login is still valid (not older than 15 days).
     * */
    private boolean checkUerLogin() {
        SharedPreferences sp = getSharedPreferences("user", 0);
        boolean isLogin = sp.getBoolean("isLogin", false);
        if(isLogin){
            // A missing user_id gives -1 to loadLoginUser; a non-numeric stored value would throw
            // NumberFormatException.
            UserInfo.loadLoginUser(Integer.parseInt(sp.getString("user_id", "-1")));
            // Starts a protocol download when none is cached for the loaded serial, before and
            // regardless of the expiry check below.
            if(ValueStorage.getString("ble"+UserInfo.getUserinfo().deviceSn) == null) {
                BleProtocol.getProtocol("1.0.0", Devices.getDeviceKey(UserInfo.getUserinfo().deviceSn), bleprotocolresponse);
            }

            Long lastLoginTime = sp.getLong("last_login_time", 0);
            long currentTime = System.currentTimeMillis();

            // Whole days since the last login, truncated at each division: 1425600000 ms gives
            // 396000, then 396, then 16, which exceeds 15 and expires the login; 15.9 days gives
            // 15 and stays valid.
            long date = (currentTime - lastLoginTime)/ 3600 / 1000 / 24 ;
            // A missing timestamp reads as 0 and counts as expired.
            if(lastLoginTime == 0 || date > 15){
                isLogin = false;
            }
        }
        return isLogin;

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Forwards a reminder only when the launching intent carries an i extra. Recognised values are
     * copied unchanged as it, and defined also carries the text extra. An unrecognised value still
     * opens RemindActivity with action maindialog, but without it.
     */
    private void showremind() {
        if (getIntent().getStringExtra("i") != null) {
            Intent it = new Intent(this, RemindActivity.class);
            it.setAction("maindialog");
            if ((getIntent().getStringExtra("i")).equals("8")) {
                it.putExtra("it", "8");
            } else if ((getIntent().getStringExtra("i")).equals("10")) {
                it.putExtra("it", "10");
            } else if ((getIntent().getStringExtra("i")).equals("12")) {
                it.putExtra("it", "12");
            } else if ((getIntent().getStringExtra("i")).equals("14")) {
                it.putExtra("it", "14");
            } else if ((getIntent().getStringExtra("i")).equals("16")) {
                it.putExtra("it", "16");
            } else if ((getIntent().getStringExtra("i")).equals("18")) {
                it.putExtra("it", "18");
            } else if ((getIntent().getStringExtra("i")).equals("20")) {
                it.putExtra("it", "20");
            } else if ((getIntent().getStringExtra("i")).equals("22")) {
                it.putExtra("it", "22");
            } else if ((getIntent().getStringExtra("i")).equals("sleep")) {
                it.putExtra("it", "sleep");
            } else if ((getIntent().getStringExtra("i")).equals("wakeup")) {
                it.putExtra("it", "wakeup");
            } else if ((getIntent().getStringExtra("i")).equals("sit")) {
                it.putExtra("it", "sit");
            } else if ((getIntent().getStringExtra("i")).equals("defined")) {
                it.putExtra("it", "defined");
                it.putExtra("text", getIntent().getStringExtra("text"));
            }

            startActivity(it);

        }
    }

}
