/*
 * Turns a list of EventLog records into list rows, picking one of six row views for each record.
 * getItemViewType reads each record's health action category id and maps it to a type. getView
 * uses that type to reuse a recycled row of the matching class or inflate the matching layout,
 * then fills it through setupView. update swaps in a new list and refreshes the rows.
 */
package com.syderia.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syderia.app.R;
import com.syderia.app.data.user.model.EventLog;
import com.syderia.app.view.model.MesureInfo;

import java.util.List;

/**
 * 事件日志列表适配器
 */
public class EvenLogAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; a null list yields zero rows through getCount.
     */
    private List<EventLog> list;
    private LayoutInflater mInflater;

    public EvenLogAdapter(Context context, List<EventLog> list) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
        notifyDataSetChanged();
    }

    /**
     * The previous list is cleared in place before it is replaced, so anyone else holding it sees
     * it emptied; passing the instance already held clears it and leaves zero rows.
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
    public EventLog getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is updated.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Starts as the recycled view; an unknown type (-1) gets an empty placeholder view.
        View view = convertView;
        int typeId = getItemViewType(position);
        switch (typeId) {
        case 0: {
            FoodEventView mFoodEventView;
            // The class check keeps a recycled row of another event kind from being reused;
            // instanceof is already false for null.
            if (convertView != null && convertView instanceof FoodEventView) {
                mFoodEventView = (FoodEventView) convertView;
                view = mFoodEventView;
            }
            else {
                // Inflated without a parent and cast directly, so the layout's root element must
                // be a FoodEventView or the cast throws.
                mFoodEventView = (FoodEventView) mInflater.inflate(R.layout.item_event_food, null);
                view = mFoodEventView;
            }
            mFoodEventView.setupView(getItem(position));
            break;
        }
        // Category 3, for example, maps to type 2 and lands here, building a sleep row.
        case 2: {
            SleepEventView mSleepEventView;
            if (convertView != null && convertView instanceof SleepEventView) {
                mSleepEventView = (SleepEventView) convertView;
                view = mSleepEventView;
            }
            else {
                mSleepEventView = (SleepEventView) mInflater.inflate(R.layout.item_event_sleep, null);
                view = mSleepEventView;
            }
            mSleepEventView.setupView(getItem(position));
            break;
        }
        case 1: {
            SportEventView mSportEventView;
            if (convertView != null && convertView instanceof SportEventView) {
                mSportEventView = (SportEventView) convertView;
                view = mSportEventView;
            }
            else {
                mSportEventView = (SportEventView) mInflater.inflate(R.layout.item_event_sport, null);
                view = mSportEventView;
            }
            mSportEventView.setupView(getItem(position));
            break;
        }
        case 3: {
            DrinkEventView mDrinkEventView;
            if (convertView != null && convertView instanceof DrinkEventView) {
                mDrinkEventView = (DrinkEventView) convertView;
                view = mDrinkEventView;
            }
            else {
                mDrinkEventView = (DrinkEventView) mInflater.inflate(R.layout.item_event_tea, null);
                view = mDrinkEventView;
            }
            mDrinkEventView.setupView(getItem(position));
            break;
        }
        case 4: {
            MeasureEventView mMeasureEventView;
            if (convertView != null && convertView instanceof MeasureEventView) {
                mMeasureEventView = (MeasureEventView) convertView;
                view = mMeasureEventView;
            }
            else {
                mMeasureEventView = (MeasureEventView) mInflater.inflate(R.layout.item_event_measure, null);
                view = mMeasureEventView;
            }
            // Measure rows get a MesureInfo built from the record rather than the record itself.
            mMeasureEventView.setupView(new MesureInfo(getItem(position)));
            break;
        }
        case 5: {
            SitQuietEventView mSitQuietEventView;
            if (convertView != null && convertView instanceof SitQuietEventView) {
                mSitQuietEventView = (SitQuietEventView) convertView;
                view = mSitQuietEventView;
            }
            else {
                mSitQuietEventView = (SitQuietEventView) mInflater.inflate(R.layout.item_event_sitquiet, null);
                view = mSitQuietEventView;
            }
            mSitQuietEventView.setupView(getItem(position));
            break;
        }
        default:
            view = new View(parent.getContext());
            break;
        }

        return view;
    }

    // Maps the health action category id to a view type:
    // 0 food, 1 sport, 2 sleep, 3 drink, 4 measure, 5 sit quiet, -1 unknown
    @Override
    public int getItemViewType(int position) {
        // For example, category 8 gives type 4, a measure row, and category 5 gives type 1, a
        // sport row.
        int h_a_cat_id = list.get(position).getHealth_action_cat_id();
        switch (h_a_cat_id) {
        case 1:
            return 0;
        case 2:
        case 4:
        case 5:
            return 1;
        case 3:
            return 2;
        case 6:
            return 3;
        case 7:
        case 8:
        case 9:
        case 10:
            return 4;
        case 11:
            return 5;
        // Unknown ids give -1, for which getView builds an empty row.
        default:
            return -1;
        }
    }

    /**
     * Covers types 0 to 5; a new type returned by getItemViewType needs this count raised, since
     * every type must stay below it. Android treats -1 as a type it does not recycle.
     */
    @Override
    public int getViewTypeCount() {
        return 6;
    }


}
