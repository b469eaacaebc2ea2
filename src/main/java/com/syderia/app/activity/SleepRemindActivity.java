/*
 * Edits a sleep reminder made of an on/off switch and reminder sleep and wake times, all kept only
 * in the views until the finish button is pressed. Finish copies the switch state and both texts
 * into UserSettings, then saves and uploads them. It then broadcasts action "sleepremind" carrying
 * either an "open" or a "close" flag plus both times. The back button leaves without saving, so
 * any edits made here are dropped.
 */
package com.syderia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.data.user.UserDataUpload;
import com.syderia.app.utils.UserSettings;
import com.syderia.app.view.TimerPickerDialog;

import org.json.JSONException;

public class SleepRemindActivity extends BaseActivity implements View.OnClickListener {
    private ImageView sleep_remind_btn;
    private TextView sleep_time_tv;
    private TextView wakeup_time_tv;
    private UserSettings userSettings;
    private boolean remindOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_remind_settings);
        initView();
    }

    private void initView() {
        userSettings = UserSettings.loaduserSettings();
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_finish).setOnClickListener(this);
        sleep_remind_btn = (ImageView) findViewById(R.id.sleep_remind_btn);
        sleep_remind_btn.setSelected(userSettings.sleepRemind);
        sleep_remind_btn.setOnClickListener(this);
        sleep_time_tv = (TextView) findViewById(R.id.sleep_time_tv);
        wakeup_time_tv = (TextView) findViewById(R.id.wakeup_time_tv);
        // Stored times replace the layout's default texts only when both are non-empty; otherwise
        // both views keep the texts the layout defines.
        if (!userSettings.sleep_remind_time.isEmpty() && !userSettings.wakeup_remind_time.isEmpty()) {
            sleep_time_tv.setText(userSettings.sleep_remind_time);
            wakeup_time_tv.setText(userSettings.wakeup_remind_time);
        }
        findViewById(R.id.sleep_remind_layout).setOnClickListener(this);
        findViewById(R.id.wakeup_remind_layout).setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_finish:
                // What gets saved, and which broadcast is sent, depends on the switch image's
                // selected state, not on remindOn.
                userSettings.sleepRemind = sleep_remind_btn.isSelected();
                userSettings.sleep_remind_time = sleep_time_tv.getText().toString();
                userSettings.wakeup_remind_time = wakeup_time_tv.getText().toString();
                userSettings.saveUserSetings();
                try {
                    UserDataUpload.getInstance(this).uploadUserSettings();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both branches send the same action and the same two times. A receiver can tell
                // them apart only by which boolean extra is present, "open" or "close".
                if (sleep_remind_btn.isSelected()) {
                    Intent ito = new Intent();
                    ito.setAction("sleepremind");
                    ito.putExtra("open", true);
                    ito.putExtra("sleeptime", sleep_time_tv.getText().toString());
                    ito.putExtra("wakeuptime", wakeup_time_tv.getText().toString());
                    sendBroadcast(ito);
                } else {
                    Intent itc = new Intent();
                    itc.setAction("sleepremind");
                    itc.putExtra("close", true);
                    itc.putExtra("sleeptime", sleep_time_tv.getText().toString());
                    itc.putExtra("wakeuptime", wakeup_time_tv.getText().toString());
                    sendBroadcast(itc);
                }
                finish();
                break;
            case R.id.sleep_remind_btn:
                // Toggling changes only the image; the setting is written when finish is pressed.
                sleep_remind_btn.setSelected(!sleep_remind_btn.isSelected());
                if (sleep_remind_btn.isSelected()) {
                    remindOn = true;
                } else
                    remindOn = false;
                break;
            case R.id.sleep_remind_layout:
                // The picker writes the chosen time into the given TextView, where it stays
                // unsaved until finish.
                TimerPickerDialog sleepdialog = new TimerPickerDialog(this, R.style.TimePickerDialog, sleep_time_tv);
                sleepdialog.show();
                break;
            case R.id.wakeup_remind_layout:
                TimerPickerDialog wakeupdialog = new TimerPickerDialog(this, R.style.TimePickerDialog, wakeup_time_tv);
                wakeupdialog.show();
                break;
        }
    }
}
