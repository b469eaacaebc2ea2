/*
 * Lets the user pick which weekdays an alarm repeats on and hands the choice back to the calling
 * screen. Tapping one of seven day rows flips that row's check image between GONE and VISIBLE and
 * sets a matching day flag to the same state. The finish button packs the seven flags into a
 * result Intent with RESULT_OK and closes the screen. The back button closes it without setting a
 * result. The flags start false on each launch, so the result reflects only the taps made during
 * this visit.
 */
package com.syderia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.utils.UserSettings;

/**
 * Set repeat days activity. Users can choose the proper days to his alarm.
 *
 */
public class repeatActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Check images for the seven rows; dayN belongs to repeat_layoutN and to the Nth flag below,
     * from monday through sunday.
     */
    private ImageView day1, day2, day3, day4, day5, day6, day7;
    private UserSettings userSettings;
    /**
     * One flag per weekday, kept equal to whether that day's check image is VISIBLE; these values
     * are what the finish button returns.
     */
    private boolean monday = false, tuesday = false, wednesday = false, thursday = false, friday = false, saturday = false, sunday = false;

    /**
     * Every close goes through here, both the back path and the finish path, so the slide-out
     * animation plays either way.
     */
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_remind_repeat);
        initview();
    }

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout;
     * called earlier, every lookup would return null.
     */
    private void initview() {
        userSettings = UserSettings.loaduserSettings();
        findViewById(R.id.repeat_layout1).setOnClickListener(this);
        findViewById(R.id.repeat_layout2).setOnClickListener(this);
        findViewById(R.id.repeat_layout3).setOnClickListener(this);
        findViewById(R.id.repeat_layout4).setOnClickListener(this);
        findViewById(R.id.repeat_layout5).setOnClickListener(this);
        findViewById(R.id.repeat_layout6).setOnClickListener(this);
        findViewById(R.id.repeat_layout7).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_finish).setOnClickListener(this);
        day1 = (ImageView) findViewById(R.id.repeat_btn1);
        day2 = (ImageView) findViewById(R.id.repeat_btn2);
        day3 = (ImageView) findViewById(R.id.repeat_btn3);
        day4 = (ImageView) findViewById(R.id.repeat_btn4);
        day5 = (ImageView) findViewById(R.id.repeat_btn5);
        day6 = (ImageView) findViewById(R.id.repeat_btn6);
        day7 = (ImageView) findViewById(R.id.repeat_btn7);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No setResult before finishing, so the caller receives Android's default
            // RESULT_CANCELED and no day extras.
            case R.id.btn_back:
                finish();
                break;
            case R.id.repeat_layout1:
                // The image's visibility decides the direction of each toggle: GONE turns it on,
                // and any other state (VISIBLE or INVISIBLE) turns it off. The first tap therefore
                // depends on how the layout initially shows the image.
                if (day1.getVisibility() == View.GONE) {
                    day1.setVisibility(View.VISIBLE);
                    monday = true;
                } else {
                    day1.setVisibility(View.GONE);
                    monday = false;
                }
                break;
            case R.id.repeat_layout2:
                if (day2.getVisibility() == View.GONE) {
                    day2.setVisibility(View.VISIBLE);
                    tuesday = true;
                } else {
                    day2.setVisibility(View.GONE);
                    tuesday = false;
                }
                break;
            case R.id.repeat_layout3:
                if (day3.getVisibility() == View.GONE) {
                    day3.setVisibility(View.VISIBLE);
                    wednesday = true;
                } else {
                    day3.setVisibility(View.GONE);
                    wednesday = false;
                }
                break;
            case R.id.repeat_layout4:
                if (day4.getVisibility() == View.GONE) {
                    day4.setVisibility(View.VISIBLE);
                    thursday = true;
                } else {
                    day4.setVisibility(View.GONE);
                    thursday = false;
                }
                break;
            case R.id.repeat_layout5:
                if (day5.getVisibility() == View.GONE) {
                    day5.setVisibility(View.VISIBLE);
                    friday = true;
                } else {
                    day5.setVisibility(View.GONE);
                    friday = false;
                }
                break;
            case R.id.repeat_layout6:
                if (day6.getVisibility() == View.GONE) {
                    day6.setVisibility(View.VISIBLE);
                    saturday = true;
                } else {
                    day6.setVisibility(View.GONE);
                    saturday = false;
                }
                break;
            case R.id.repeat_layout7:
                if (day7.getVisibility() == View.GONE) {
                    day7.setVisibility(View.VISIBLE);
                    sunday = true;
                } else {
                    day7.setVisibility(View.GONE);
                    sunday = false;
                }
                break;
            // The extra keys are the literal day names "monday" to "sunday", and the caller must
            // read them by these exact strings. setResult has to come before finish() so the
            // result is attached when the activity closes.
            case R.id.btn_finish:
                Intent it = new Intent();
                it.putExtra("monday", monday);
                it.putExtra("tuesday", tuesday);
                it.putExtra("wednesday", wednesday);
                it.putExtra("thursday", thursday);
                it.putExtra("friday", friday);
                it.putExtra("saturday", saturday);
                it.putExtra("sunday", sunday);
                setResult(RESULT_OK, it);
                finish();
                break;
        }
    }
}
