/*
 * A list adapter for EventLog entries that picks a row view by each entry's health_action_cat_id.
 * getView maps the categories to food, step-like, sleep, measurement, sit-quiet, UV and heart-rate
 * views; it reuses the convert view only when it already has the right class, and otherwise builds
 * or inflates a new one. getItemViewType and getViewTypeCount tell the list which rows can share
 * recycled views. update swaps in a new list and refreshes the display.
 */
package com.syderia.app.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syderia.app.R;
import com.syderia.app.data.user.model.EventLog;
import com.syderia.app.view.MeasureEventView;
import com.syderia.app.view.SitQuietEventView;
import com.syderia.app.view.model.FoodInfo;
import com.syderia.app.view.model.HeartRateInfo;
import com.syderia.app.view.model.MesureInfo;
import com.syderia.app.view.model.SleepInfo;
import com.syderia.app.view.model.StepInfo;
import com.syderia.app.view.model.UvInfo;
import com.syderia.app.view.plus.EventlogItemFoodLayout;
import com.syderia.app.view.plus.EventlogItemHeartRateLayout;
import com.syderia.app.view.plus.EventlogItemSleepLayout;
import com.syderia.app.view.plus.EventlogItemStepLayout;
import com.syderia.app.view.plus.EventlogItemUvLayout;

import java.util.List;

public class EvenLogAdapter extends BaseAdapter {

    private List<EventLog> list;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * The list is stored by reference and may be null; getCount treats null as empty.
     */
    public EvenLogAdapter(Context context, List<EventLog> list) {
        super();
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        notifyDataSetChanged();
    }

    /**
     * The old list is emptied in place before the reference is replaced, so anyone else holding
     * that list object sees it become empty.
     */
    public void update(List<EventLog> list) {
        if (this.list != null) {
            this.list.clear();
        }
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public EventLog getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {

        // The category id decides both which row class is used and which info wrapper is built
        // around the same EventLog.
        int type = this.list.get(position).getHealth_action_cat_id();

        switch (type) {
        case 1:// 饮食
        {
            EventlogItemFoodLayout foodViewItem = null;
            // The instanceof check means a recycled view of another class is thrown away and a new
            // one is made, whatever view type the list reported.
            if (view != null && view instanceof EventlogItemFoodLayout) {
                foodViewItem = (EventlogItemFoodLayout) view;
            } else {
                foodViewItem = new EventlogItemFoodLayout(mContext);
            }
            foodViewItem.setupView(new FoodInfo(this.getItem(position)));
            view = foodViewItem;
        }

            break;
        // Steps, running, cycling and rope skipping (categories 2, 4, 5 and 12) all share the step
        // row layout.
        case 2:// 步数
        case 4:// 跑步
        case 5:// 骑行
        case 12:// 跳绳
        {
            EventlogItemStepLayout viewstep = null;
            if (view != null && view instanceof EventlogItemStepLayout) {
                viewstep = (EventlogItemStepLayout) view;
            } else {
                viewstep = new EventlogItemStepLayout(mContext);
            }
            viewstep.setupView(new StepInfo(this.getItem(position)));
            view = viewstep;
        }
            break;

        // Categories 3 and 14 both show the sleep row.
        case 3:// 睡眠
        case 14:// 睡眠
        {
            EventlogItemSleepLayout viewSleep = null;
            if (view != null && view instanceof EventlogItemSleepLayout) {
                viewSleep = (EventlogItemSleepLayout) view;
            } else {
                viewSleep = new EventlogItemSleepLayout(mContext);
            }
            viewSleep.setupView(new SleepInfo(this.getItem(position)));
            view = viewSleep;
        }

            break;
        // Categories 7 to 10 share MeasureEventView, which is inflated from XML, so the cast
        // depends on that layout's root being a MeasureEventView.
        case 7:// 心率
        case 8:// 血氧
        case 9:// 血压
        case 10:// 体温
        {
            MeasureEventView viewOther = null;
            if (view != null && view instanceof MeasureEventView) {
                viewOther = (MeasureEventView) view;
            } else {
                viewOther = (MeasureEventView) mInflater.inflate(R.layout.item_event_measure, null);
            }
            viewOther.setupView(new MesureInfo(this.getItem(position)));
            view = viewOther;
        }
            break;
        case 11: // 静坐运动
        {
            SitQuietEventView viewSitQuiet = null;
            if (view != null && view instanceof SitQuietEventView) {
                viewSitQuiet = (SitQuietEventView) view;
            } else {
                viewSitQuiet = (SitQuietEventView) mInflater.inflate(R.layout.item_event_sitquiet, null);
            }
            // The sit-quiet view takes the raw EventLog, with no info wrapper around it.
            viewSitQuiet.setupView(this.getItem(position));
            view = viewSitQuiet;
        }
            break;
        case 13:// uv
        {
            EventlogItemUvLayout viewuv = null;
            if (view != null && view instanceof EventlogItemUvLayout) {
                viewuv = (EventlogItemUvLayout) view;
            } else {
                viewuv = new EventlogItemUvLayout(mContext);
            }
            viewuv.setupView(new UvInfo(this.getItem(position)));
            view = viewuv;
        }
            break;
        // Categories 15 and 16 share the heart-rate row.
        case 15:// 心跳
        case 16:// 心率
        {
            EventlogItemHeartRateLayout viewRate = null;
            if (view != null && view instanceof EventlogItemHeartRateLayout) {
                viewRate = (EventlogItemHeartRateLayout) view;
            } else {
                viewRate = new EventlogItemHeartRateLayout(mContext);
            }
            view = viewRate;
            viewRate.setupView(new HeartRateInfo(this.getItem(position)));
        }
            break;
        // An unknown category reuses whatever convert view came in, as it is, or else shows an
        // empty plain View.
        default:
            if (view == null) {
                view = new View(mContext);
            }
            break;
        }
        return view;
    }

    /**
     * This maps categories to recycle types 0 to 5: 1→0, 2/4/5→1, 3→2, 6→3, 7–10→4, 11→5. Every
     * other id, including 12 to 16, gets -1, which is AdapterView.ITEM_VIEW_TYPE_IGNORE, so the
     * list does not recycle those rows.
     */
    private int getViewTypeByCategory(int type) {
        if (type == 1) {
            return 0;
        } else if (type == 2 || type == 4 || type == 5) {
            return 1;
        } else if (type == 3) {
            return 2;
        } else if (type == 6) {
            return 3;
        } else if (type == 7 || type == 8 || type == 9 || type == 10) {
            return 4;
        } else if (type == 11) {
            return 5;
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        int type = this.list.get(position).getHealth_action_cat_id();
        return this.getViewTypeByCategory(type);
    }

    /**
     * Six matches the 0–5 range that getViewTypeByCategory returns.
     */
    @Override
    public int getViewTypeCount() {
        return 6;
    }
}
