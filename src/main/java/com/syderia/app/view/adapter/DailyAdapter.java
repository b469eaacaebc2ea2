/*
 * A list adapter that turns DayIndicatorInfo entries into rows showing the date, step completion
 * and step count, shallow and deep sleep hours, UV and an SPF value. Rows are inflated from
 * item_daily_event or reused from the convert view, their child views are looked up again on every
 * call, and each row's share button is given the row as its parent. The backing list is held by
 * reference and is never null.
 */
package com.syderia.app.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syderia.app.R;
import com.syderia.app.utils.Utils;
import com.syderia.app.view.model.DayIndicatorInfo;
import com.syderia.app.view.plus.ShareImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DailyAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<DayIndicatorInfo> dayIndicators;

    /**
     * A null list is replaced with an empty one, so getCount and getView never have to check for
     * null.
     */
    public DailyAdapter(Context context, ArrayList<DayIndicatorInfo> reportlist) {
        if (reportlist == null) {
            reportlist = new ArrayList<DayIndicatorInfo>();
        }
        this.context = context;
        this.dayIndicators = reportlist;
    }

    @Override
    public int getCount() {
        return dayIndicators.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // A recycled row is filled in again from scratch; no view holder is kept, so findViewById
        // runs for every row.
        if (convertView != null) {
            view = convertView;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_daily_event, null);
        }

        TextView text_time = (TextView) view.findViewById(R.id.text_time);
        TextView text_step = (TextView) view.findViewById(R.id.text_step);
        TextView text_sleep_shallow = (TextView) view.findViewById(R.id.text_sleep_shallow);
        TextView text_sleep_deep = (TextView) view.findViewById(R.id.text_sleep_deep);
        TextView text_uv = (TextView) view.findViewById(R.id.text_uv);
        TextView text_spf = (TextView) view.findViewById(R.id.text_spf);
        ShareImageView shareBtn = (ShareImageView) view.findViewById(R.id.img_share);
        // The share button gets the whole row view, presumably so it can work on the row it sits
        // in; that depends on ShareImageView.
        shareBtn.setParent(view);

        DayIndicatorInfo data = dayIndicators.get(position);
        // date_time is treated as seconds. Multiplying by 1000L does the math in long, so
        // 1,000,000 seconds becomes 1,000,000,000 ms with no int overflow.
        Date mDate = new Date(data.getDate_time() * 1000L);
        // The date pattern comes from a string resource, so each language can choose its own
        // format; a new formatter is built for every row.
        SimpleDateFormat sdf = new SimpleDateFormat(context.getResources().getString(R.string.time_format));
        text_time.setText(sdf.format(mDate));
        // Progress is a fraction. Multiplying by 100.0 and cutting the text at the first dot
        // truncates rather than rounds, so 0.756 gives about 75.6 and is shown as 75.
        String str = data.getSport_progress()*100.0 + "";
        String complete = str.substring(0, str.indexOf("."));
        text_step.setText(complete + context.getResources().getString(R.string.dailystepcompleted)
                + data.getSteps());
        text_sleep_shallow.setText(data.getSleep_shallow() + context.getString(R.string.hour));
        text_sleep_deep.setText(data.getSleep_deep() + context.getString(R.string.hour));
        text_uv.setText("" + data.getUv());
        // The SPF shown is derived from the UV value by Utils.uv2spf.
        text_spf.setText(Utils.uv2spf(data.getUv()) + "");
        return view;
    }

    @SuppressWarnings("unused")
    private String duration(double second) {
        DecimalFormat df = new DecimalFormat("###.#");
        String result;
        if (second > 3600) {
            result = df.format(1.0 * second / 3600) + context.getString(R.string.hour);
        } else {
            result = df.format(1.0 * second / 60) + context.getString(R.string.minute);
        }
        return result;
    }

}
