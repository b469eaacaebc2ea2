/*
 * Renders one exercise log entry as either a running or a walking row. After onFinishInflate binds
 * the child views by id, setupView writes the entry time. It then picks the icon, unit and
 * bracketed subtitle from localized strings by category id, and fills distance or steps and
 * calories from the entry's JSON detail. Calories are read from the energy_consume key.
 */
package com.syderia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.data.user.model.EventLog;
import com.syderia.app.utils.Const;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SportEventView extends LinearLayout {
    private TextView mTimeTextView;
    private ImageView mIconImageView;
    private TextView mNameTextView;
    private TextView mSubNameTextView;
    private TextView mKaTextView;
    private TextView mDescTextView;
    private TextView unit1, unit2;

    public SportEventView(Context context) {
        super(context);
    }

    public SportEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SportEventView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        // setupView uses these fields without null checks, so it must not be called before
        // inflation completes.
        mTimeTextView = (TextView) findViewById(R.id.tv_paobu_time);
        mIconImageView = (ImageView) findViewById(R.id.iv_ic2);
        mNameTextView = (TextView) findViewById(R.id.running_text_1);
        mSubNameTextView = (TextView) findViewById(R.id.running_text_2);
        mDescTextView = (TextView) findViewById(R.id.tv_paobu_distance);
        mKaTextView = (TextView) findViewById(R.id.tv_paobu_minute);
        unit1 = (TextView) findViewById(R.id.unit1);
        unit2 = (TextView) findViewById(R.id.tv_paobu_minute_unit);
        super.onFinishInflate();
    }

    public void setupView(EventLog log) {
        if (log != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            // The entry time is multiplied from seconds to milliseconds; HH:mm follows the
            // device's default time zone.
            mTimeTextView.setText(formatter.format(new Date(log.getCreate_time() * 1000)));

            // CAT_RUN is treated as running and every other id as walking, including the
            // sit-quiet id handled separately in SitQuietEventView.
            if (log.getHealth_action_cat_id() == Const.CAT_RUN) {
                mIconImageView.setImageResource(R.drawable.icon_running_022);
                unit1.setText(R.string.kilometre);
                // The subtitle is built as "[" + localized name + "]".
                mSubNameTextView.setText("[" + getResources().getString(R.string.run) + "]");//标题
            } else {
                unit1.setText(R.string.step);
                mSubNameTextView.setText("[" + getResources().getString(R.string.walk) + "]");//标题
                mIconImageView.setImageResource(R.drawable.icon_walk_small);//图标
            }

            if (log.getDetail() != null) {
                try {
                    JSONObject json = new JSONObject(log.getDetail());
                    if (log.getHealth_action_cat_id() == Const.CAT_RUN) {  //跑
                        if (json.has("distance")) { //里程
                            // Distance is whole metres: 2380 becomes 2.38 and shows as "2.4"; 800
                            // shows as "0.8" because "#0.0" keeps one integer digit.
                            float mile = json.getInt("distance") * 1.0f / 1000;  //米 -> 千米
                            DecimalFormat df = new DecimalFormat("#0.0");
                            mDescTextView.setText(df.format(mile));
                        }
                    } else {
                        if (json.has("steps")) {  //走
                            // Steps are copied as the raw JSON string, with no number formatting.
                            mDescTextView.setText(json.getString("steps"));  //走
                        }
                    }
                    // This is read after distance or steps, so a failure there, such as a
                    // non-numeric distance, jumps to the catch and leaves calories unset.
                    if (json.has("energy_consume")) {  //千卡
                        mKaTextView.setText(json.getString("energy_consume"));//千卡
                    }
                } catch (Exception e) {
                    // Detail errors are only printed; the text views keep any earlier values.
                    e.printStackTrace();
                }
            }
        }
    }
}
