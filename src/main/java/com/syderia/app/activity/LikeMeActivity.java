/*
 * Shows the users who liked the current user. On creation it requests the praise list, parses the
 * detail array into LikeMeUser objects sorted newest first, and either fills the list through
 * LikeMeAdapter or shows the empty-state message. A scroll listener tells the adapter whether
 * scrolling has stopped and refreshes it when the list goes idle.
 */
package com.syderia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.data.model.LikeMeUser;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.app.view.adapter.LikeMeAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeMeActivity extends BaseActivity{
	private LikeMeAdapter adapter;
	private ListView lv_likeme;
	private TextView tv_no_likenum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_likeme);
		initView();
		getData();
	}

	/**
	 * When the reply lacks a detail array or the request fails, no view is changed and the layout
	 * defaults stay.
	 */
	private void getData() {
		HttpRequestAPI.getPraiseList(UserInfo.getUserinfo().getUserId()+"", new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode,
					Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				ArrayList<LikeMeUser> list = new ArrayList<LikeMeUser>();
				if(response.optJSONArray("detail") != null){
					list = pareseLikeList(response.optJSONArray("detail"));
					if(!list.isEmpty()&&list.size()!=0){
						lv_likeme.setVisibility(View.VISIBLE);
						tv_no_likenum.setVisibility(View.GONE);
						
						adapter = new LikeMeAdapter(list,LikeMeActivity.this);
						lv_likeme.setAdapter(adapter);
					}
					else{
						lv_likeme.setVisibility(View.GONE);
						tv_no_likenum.setVisibility(View.VISIBLE);
						tv_no_likenum.setText(getResources().getString(R.string.have_no_like));
					}

					lv_likeme.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {

							// When scrolling goes idle, the adapter is re-enabled and the rows are
							// redrawn; while moving, the adapter is only told scrolling is on,
							// with no redraw.
							if (scrollState == SCROLL_STATE_IDLE) {
								adapter.setScroll(true);
								adapter.notifyDataSetChanged();
							} else {
								adapter.setScroll(false);
							}
						}

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem,
								int visibleItemCount, int totalItemCount) {

						}
					});
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

		});
	}
	
	/**
	 * Reads every field with an opt getter, so a missing field becomes an empty string or 0
	 * instead of an error. Only an element that is not a JSON object throws, and then the method
	 * returns null.
	 */
	private ArrayList<LikeMeUser> pareseLikeList(JSONArray jsonarry) {
		ArrayList<LikeMeUser> ranklist = new ArrayList<LikeMeUser>();

		try {
			for(int i=0; i < jsonarry.length(); i++) {
				LikeMeUser rank = new LikeMeUser();
				JSONObject obj = jsonarry.getJSONObject(i);
				rank.setUser_name(obj.optString("user_name"));
				rank.setAvatar(obj.optString("avatar"));
				rank.setUser_id(obj.optLong("user_id"));
				// praise_type is narrowed to a byte, so a value of 300 becomes 44.
				rank.setPraise_type((byte)obj.optInt("praise_type"));
				rank.setTime(obj.optLong("time"));
				ranklist.add(rank);
				// newest first
				Collections.sort(ranklist, new Comparator<LikeMeUser>(){
					@Override  
		            public int compare( final LikeMeUser s1,  final LikeMeUser s2 ) 
		            {  
		                // Reversed comparison sorts by descending time: comparing times 5 and 9
		                // returns 1, which places 9 first.
		                return  (s1.getTime()<s2.getTime() ? 1 : (s1.getTime()==s2.getTime() ? 0 : -1));  
		            }  
		        });
			}
			return ranklist;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Looks up the list and empty-state views and sets the title; the back button only finishes
	 * the activity.
	 */
	private void initView() {
		lv_likeme = (ListView) findViewById(R.id.lv_likeme);
		tv_no_likenum = (TextView) findViewById(R.id.tv_no_likenum);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(getResources().getString(R.string.like));
		lv_likeme.setClickable(false);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
