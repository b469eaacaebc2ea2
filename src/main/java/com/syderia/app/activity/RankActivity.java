/*
 * Shows the user's daily, weekly and monthly step rankings in a three-page pager, with a header
 * for the selected period and a share popup. On start, UpdateRankData picks a source: a network
 * fetch on first use or when the cache is stale, otherwise the cached JSON. Both paths end in
 * getLocalData, which parses the cached string into fields and static lists, fills the header, and
 * posts message 0 so the handler binds each list to its fragment. The radio buttons, page changes
 * and share popup all read the same per-period fields. The popup also fetches the day's completion
 * and animates a progress bar.
 */
package com.syderia.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syderia.app.BaseFragmentActivity;
import com.syderia.app.InWatchApp;
import com.syderia.app.R;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.data.model.UserRank;
import com.syderia.app.fragment.DailyRankFragment;
import com.syderia.app.fragment.MonthRankFragment;
import com.syderia.app.fragment.WeekRankFragment;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.app.utils.ImageUtils;
import com.syderia.app.utils.Utils;
import com.syderia.app.view.adapter.RankAdapter;
import com.syderia.app.view.adapter.RanklistAdapter;
import com.syderia.app.view.plus.StepProgressView;
import com.syderia.cloud.ValueStorage;
import com.syderia.cloud.register.inQQShare;
import com.syderia.cloud.request.Health;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	/**
	 * Static so the static setUerInfo and the share helpers can reach the activity; it holds the
	 * most recently created instance.
	 */
	private static Context mcontext;
	
	private DailyRankFragment dailyrankFragment;
	private ArrayList<Fragment> listFragments ;
	private RankAdapter rankAdapter;
	private ViewPager vp_user_rank;
	private RadioButton btn_daily_rank,btn_week_rank,btn_month_rank;
	private TextView tv_user_more,tv_user_rank,tv_user_step;
	private static TextView tv_user_name;
	private static ImageView iv_user_head;
	private static DisplayImageOptions options;
	private WeekRankFragment weekrankFragment;
	private MonthRankFragment monthrankFragment;
	/**
	 * Filled by getLocalData and read by the handler and the page listener; each is null until
	 * parsed, or after a parse failure.
	 */
	public static ArrayList<UserRank> user_dailylist ;
	public static ArrayList<UserRank> user_weeklist ;
	public static ArrayList<UserRank> user_monthlist ;
	private double day_rank_percent,week_rank_percent,month_rank_percent;
	private int day_rank,week_rank,month_rank;
	private int day_steps,week_steps,month_steps;
	/**
	 * The server's steps-to-first value for the day, copied into step_left_first for the share
	 * text.
	 */
	private int day_less_steps ;
	//分享界面的微博、微信、朋友圈和QQ按钮
	private ImageView rank_share_weibo,rank_share_weixin,rank_share_friend,rank_share_qq;
	private ImageView  pop_iv_user_img,pop_iv_share_cancel;
	private TextView pop_tv_share_user_name,pop_tv_today_step,pop_tv_now_rank,pop_tv_win_num,
	                 pop_tv_need_step ,pop_tv_percentText;
	private View share_view;
	private PopupWindow share_pop ;
	private LinearLayout parentlayout;
	private RanklistAdapter  dailyAdapter,weekAdapter,monthAdapter;
	private StepProgressView pop_step_progressview;
	private double finishPercent ;
	/**
	 * Cache keys, rebuilt in onCreate with the user id as prefix so each account keeps its own
	 * cached rankings and timestamps.
	 */
	public static String KEY_UPDATERANK_TIME;
	public static String KEY_RANK;
	public static String KEY_FIRSTRANK;
	private int step_left_first;
	private int passPercent ;
	boolean hasMeasured= false;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
		// Only message 0 is handled; each period gets an adapter only when its list is non-empty,
		// so an empty period keeps whatever its list view already showed.
		if (msg.what == 0) {
			if (user_dailylist!=null&&!user_dailylist.isEmpty()) {
				// The last argument gives the period (1 day, 2 week, 3 month), matching the order
				// of the pager pages.
				dailyAdapter = new RanklistAdapter(
						InWatchApp.getapplication(), user_dailylist,
						1);
				// getLocalData posts this message once the pager has built its pages, so the list views exist.
				if (dailyAdapter != null
						&& dailyrankFragment.lv_daily_rank != null) {
					dailyrankFragment.lv_daily_rank
							.setAdapter(dailyAdapter);
					dailyrankFragment.lv_daily_rank.setOnScrollListener(getScrollListener(dailyAdapter));
				}

			}
			if (user_weeklist!=null&&!user_weeklist.isEmpty()) {
				weekAdapter = new RanklistAdapter(
						InWatchApp.getapplication(), user_weeklist,
						2);
				if (weekAdapter != null
						&& weekrankFragment.lv_week_rank != null) {
					weekrankFragment.lv_week_rank
							.setAdapter(weekAdapter);
					weekrankFragment.lv_week_rank.setOnScrollListener(getScrollListener(weekAdapter));
				}

			}

			if (user_monthlist!=null&&!user_monthlist.isEmpty()) {
				monthAdapter = new RanklistAdapter(
						InWatchApp.getapplication(), user_monthlist,
						3);
				if (monthAdapter != null
						&& monthrankFragment.lv_month_rank != null) {
					monthrankFragment.lv_month_rank
							.setAdapter(monthAdapter);
					monthrankFragment.lv_month_rank.setOnScrollListener(getScrollListener(monthAdapter));
				}

			}
		}
	}};
	/**
	 * Each list view gets its own listener bound to its own adapter.
	 */
	private AbsListView.OnScrollListener getScrollListener(final RanklistAdapter adapter){
		 return new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// When scrolling stops, the adapter's scroll flag is set and the rows are
					// redrawn; any other scroll state clears the flag without a redraw.
					if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						 adapter.setScroll(true);
						 adapter.notifyDataSetChanged();
					}else{
						adapter.setScroll(false);
					}
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					
					
				}
			};
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);
		// These keys must be built before UpdateRankData, which reads all three.
		KEY_UPDATERANK_TIME = UserInfo.getUserinfo().getUserId()+"updaterank_time_key";
		KEY_RANK = UserInfo.getUserinfo().getUserId()+"rank_key";
		KEY_FIRSTRANK =UserInfo.getUserinfo().getUserId()+ "first_rank_key";
		mcontext = this;
		Utils.configPlatforms(mcontext);
		// Order matters: initView finds the header views and pager, initFragment needs the pager,
		// and UpdateRankData may call getLocalData at once, which writes the header and relies on
		// the fragments.
		initView();
		initPopView();
		initFragment();
		UpdateRankData();
	}
	private void UpdateRankData() {
		// The stored time is in seconds, hence the *1000 below. Example: a stored 1700000000 and a
		// clock 600,000 ms later give isupdate 600,000 (10 minutes), so the cached data is used.
		long update_time = ValueStorage.getLong(KEY_UPDATERANK_TIME, 0);
		// No stored time means no successful parse yet, so the first-rank flag forces a network
		// fetch.
		if(update_time == 0){
			ValueStorage.put(KEY_FIRSTRANK, true);
		}
		long now_time = System.currentTimeMillis();
		long isupdate= now_time-update_time*1000;
		boolean isfirst = ValueStorage.getBoolean(KEY_FIRSTRANK);
		if(isfirst){
			getRankData();
		}else{
			// The limit is 1,200,000 ms (20 minutes). At or above that value, at zero, or when the
			// stored time is ahead of the clock, the data is fetched from the network.
			if(isupdate >= 20 *60*1000 || isupdate <= 0){
				getRankData();
			}else {
				getLocalData();
			}
		}

	}
	private void getLocalData() {
		// Shared parser for both sources: getRankData stores the response under KEY_RANK and then
		// calls this method.
		String rankString = ValueStorage.getString(KEY_RANK);
		if(!TextUtils.isEmpty(rankString)){
			JSONObject response;
			try {
				response = new JSONObject(rankString);
				JSONObject day_rank_obj = response.optJSONObject("day_rank");
				JSONObject week_rank_obj = response.optJSONObject("week_rank");
				JSONObject month_rank_obj = response.optJSONObject("month_rank");
				// All three period objects must exist; otherwise nothing is changed and nothing is
				// posted.
				if (day_rank_obj != null && week_rank_obj  != null
						&& month_rank_obj != null) {
					day_rank = day_rank_obj.optInt("rank");
					day_steps = day_rank_obj.optInt("steps");
					day_rank_percent = day_rank_obj.optDouble("percent");
					day_less_steps = day_rank_obj.optInt("less_steps");

					week_rank = week_rank_obj.optInt("rank");
					week_steps = week_rank_obj.optInt("steps");
					week_rank_percent = week_rank_obj.optDouble("percent");

					month_rank = month_rank_obj.optInt("rank");
					month_steps = month_rank_obj.optInt("steps");
					month_rank_percent = month_rank_obj.optDouble("percent");
					// The day object's update_time becomes the timestamp UpdateRankData compares
					// against.
					long update_time = day_rank_obj.optLong("update_time");
					ValueStorage.put(KEY_UPDATERANK_TIME, update_time);
					// getJSONArray throws when rank_list is missing. The catch below then skips
					// the remaining assignments, the header text and the post.
					user_dailylist = pareseRankList(day_rank_obj
							.getJSONArray("rank_list"));
					user_weeklist = pareseRankList(week_rank_obj
							.getJSONArray("rank_list"));
					user_monthlist = pareseRankList(month_rank_obj
							.getJSONArray("rank_list"));
					step_left_first = day_less_steps;
					tv_user_rank.setText(""+day_rank);
					tv_user_step.setText(""+day_steps);
					// The percent is a fraction scaled and truncated: 0.873 becomes 87.3, then 87,
					// shown as "87%".
					tv_user_more.setText(""+(int)(day_rank_percent*100)+"%");
					// The pager builds its pages at its first frame; a post to it waits for that.
					vp_user_rank.post(new Runnable() {
						@Override
						public void run() {
							handler.sendEmptyMessage(0);
						}
					});
					
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// The "updaterank" flag is set outside this class. When true, a refetch runs 3000 ms later
		// and the flag is cleared at once, so a later resume does not schedule another.
		boolean  updaterank = ValueStorage.getBoolean("updaterank", false);
		if(updaterank){
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					getRankData();
				}
			}, 3*1000);
			    ValueStorage.put("updaterank", false);
		}
	}
	private void getRankData() {
		// The user id is sent as a decimal string.
		HttpRequestAPI.getUserRank(UserInfo.getUserinfo().getUserId() +"",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode,
							Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// A successful response is cached before it is parsed, so the next launch
						// within 20 minutes can reuse it through getLocalData.
						if (response != null) {
							ValueStorage.put(KEY_RANK, response.toString());
							ValueStorage.put(KEY_FIRSTRANK, false);
							getLocalData();
						}
					}

					// Both failure callbacks only call super, so the screen keeps its current data
					// and the timestamp is left unchanged.
					@Override
					public void onFailure(int statusCode,
							Header[] headers, String responseString,
							Throwable throwable) {
						super.onFailure(statusCode, headers,
								responseString, throwable);
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

				});
	}

	/**
	 * Maps each entry to a UserRank flagged for animation and returns the list in ascending
	 * "order"; returns null if any element is not a JSON object.
	 */
	private ArrayList<UserRank> pareseRankList(JSONArray jsonarry) {
		ArrayList<UserRank> ranklist = new ArrayList<UserRank>();
		try {
			for (int i = 0; i < jsonarry.length(); i++) {
				UserRank rank = new UserRank();
				JSONObject obj = jsonarry.getJSONObject(i);
				rank.setUser_name(obj.optString("user_name"));
				rank.setAvatar(obj.optString("avatar"));
				rank.setPraise(obj.optInt("praise"));
				rank.setPraised(obj.optBoolean("is_praised"));
				rank.setUser_id(obj.optLong("user_id"));
				rank.setTotal_steps(obj.optInt("steps"));
				rank.setOrder(obj.optInt("order"));
				rank.setIsanmation(true);
				ranklist.add(rank);
				// The list is re-sorted after every add, so after the loop it is ordered by
				// "order". Example: orders 3, 1, 2 end as 1, 2, 3. Collections.sort is stable, so
				// equal orders keep their arrival order.
				Collections.sort(ranklist, new Comparator<UserRank>() {
					@Override
					public int compare(UserRank lhs, UserRank rhs) {
						return lhs.getOrder()<rhs.getOrder()?-1:(lhs.getOrder()==rhs.getOrder()?0:1);
					}
				});
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			ranklist = null;
		}
		return ranklist;

	}

	@SuppressLint("InflateParams")
	private void initPopView() {
		
		share_view = LayoutInflater.from(this).inflate(
				R.layout.pop_rank_share, null);
		// The popup fills the whole window and is shown centred over parent_layout from onClick.
		share_pop = new PopupWindow(share_view,
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		share_pop.setAnimationStyle(R.style.popwin_anim_style);
		
		pop_tv_share_user_name = (TextView) share_view.findViewById(R.id.tv_user_name);
		pop_tv_today_step =  (TextView) share_view.findViewById(R.id.tv_today_step);
		pop_tv_now_rank =  (TextView) share_view.findViewById(R.id.tv_now_rank);
		pop_tv_win_num =  (TextView) share_view.findViewById(R.id.tv_win_num);
		pop_tv_need_step =  (TextView) share_view.findViewById(R.id.tv_need_step);
		pop_iv_user_img =  (ImageView) share_view.findViewById(R.id.iv_user_img);
		
		pop_step_progressview = (StepProgressView) share_view.findViewById(R.id.percentBar);
		pop_tv_percentText=(TextView) share_view.findViewById(R.id.pop_tv_percentText);
		pop_iv_share_cancel = (ImageView) share_view.findViewById(R.id.share_cancel);
		pop_iv_share_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				share_pop.dismiss();
			}
		});
		rank_share_weibo = (ImageView)share_view.findViewById(R.id.share_weibo);
		rank_share_weixin = (ImageView)share_view.findViewById(R.id.share_weixin);
		rank_share_friend= (ImageView)share_view.findViewById(R.id.share_friend);
		rank_share_qq= (ImageView)share_view.findViewById(R.id.share_qq);
		LinearLayout share_line = (LinearLayout)share_view.findViewById(R.id.share_line);
		// Each share button gets its own type number and text, and all four use the same popup
		// view and share_line container.
		Utils.shareMyPage(rank_share_qq, 1, "分享到QQ", "来自inWatch", mcontext, share_view,share_line);
		Utils.shareMyPage(rank_share_weibo, 2, "", "来自inWatch", mcontext, share_view, share_line);
		Utils.shareMyPage(rank_share_weixin, 3, "", "", mcontext, share_view,share_line);
		Utils.shareMyPage(rank_share_friend, 4, "", "", mcontext, share_view, share_line);
		
	}
	private void initView(){
		parentlayout = (LinearLayout) findViewById(R.id.parent_layout);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_step = (TextView) findViewById(R.id.tv_user_step);
		tv_user_rank = (TextView) findViewById(R.id.tv_user_rank);
		tv_user_more = (TextView) findViewById(R.id.tv_user_more);
		iv_user_head = (ImageView) findViewById(R.id.iv_head);
		vp_user_rank = (ViewPager) findViewById(R.id.vp_user_rank);
		btn_daily_rank = (RadioButton) findViewById(R.id.btn_daily_rank);
		btn_week_rank = (RadioButton) findViewById(R.id.btn_week_rank);
		btn_month_rank = (RadioButton) findViewById(R.id.btn_month_rank);
		btn_daily_rank.setOnClickListener(this);
		btn_week_rank.setOnClickListener(this);
		btn_month_rank.setOnClickListener(this);
		// The daily button starts checked to match the pager's first page.
		btn_daily_rank.setChecked(true);
		findViewById(R.id.iv_rank_share).setOnClickListener(this);
		// When Utils.isCHI() is false the share icon is hidden with INVISIBLE, so it still takes
		// up its layout space and the header does not shift.
		if (Utils.isCHI()) {
			findViewById(R.id.iv_rank_share).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.iv_rank_share).setVisibility(View.INVISIBLE);

		}
	}
	@Override
	protected void  onResume(){
		super.onResume();
		// Refreshing here picks up a new name or photo each time the screen returns to the
		// foreground.
		setUerInfo();
	}
	
	/**
	 * Static so it can be called without an instance; it writes to the static views of the latest
	 * created activity.
	 */
	public static void setUerInfo() {
		if (UserInfo.getUserinfo().userPhoto != null&& !UserInfo.getUserinfo().userPhoto.equals("")) {
			// The bitmap cached by MainTabActivity is preferred; the image loader is used only
			// when that is null. With no photo URL the avatar is left alone, but the name is still
			// set.
			if (MainTabActivity.userbitmap != null) {
				iv_user_head.setImageBitmap(null);
				iv_user_head.setImageBitmap(MainTabActivity.userbitmap);
			} else {
				MainTabActivity.imgloader
						.loadImage(UserInfo.getUserinfo().userPhoto,
								options,
								ImageUtils.getRoundimageListener(iv_user_head));
			}
		}
		tv_user_name.setText(UserInfo.getUserinfo().userName);
	}
	private void initFragment(){
		rankAdapter = new RankAdapter(getSupportFragmentManager());
		dailyrankFragment = new DailyRankFragment();
		weekrankFragment = new WeekRankFragment();
		monthrankFragment = new MonthRankFragment();	
		listFragments = new ArrayList<Fragment>();
		listFragments.add(dailyrankFragment);
		listFragments.add(weekrankFragment);
		listFragments.add(monthrankFragment);
		rankAdapter.setData(listFragments, this);
		if (vp_user_rank != null && rankAdapter != null) {
			vp_user_rank.setAdapter(rankAdapter);
			// A limit of 3 keeps all three fragments alive, so the list views bound by the handler
			// are not destroyed when the user swipes away.
			vp_user_rank.setOffscreenPageLimit(3);
			vp_user_rank
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {
							if (position == 0) {
								btn_daily_rank.setChecked(true);
								// Re-flagging every row for animation and passing the list back
								// makes the page play its row animation again each time it is
								// selected.
								if(dailyAdapter!=null&&user_dailylist!=null&&!user_dailylist.isEmpty()){
									for(int i =0 ;i<user_dailylist.size();i++){
										user_dailylist.get(i).setIsanmation(true);
									}
									dailyAdapter.updatelist(user_dailylist);
								}
								// The header always shows the figures of the page now selected;
								// swipes and button taps reach the same values.
								tv_user_rank.setText(""+day_rank);
								tv_user_step.setText(""+day_steps);
								tv_user_more.setText(""+(int)(day_rank_percent*100)+"%");
								

							} else if (position == 1) {
								btn_week_rank.setChecked(true);
								if(weekAdapter!=null&&user_weeklist!=null&&!user_weeklist.isEmpty()){
									for(int i =0 ;i<user_weeklist.size();i++){
										user_weeklist.get(i).setIsanmation(true);
									}
									weekAdapter.updatelist(user_weeklist);
								}
								tv_user_rank.setText(""+week_rank);
								tv_user_step.setText(""+week_steps);
								tv_user_more.setText(""+(int)(week_rank_percent*100)+"%");
								
							} else if (position == 2) {
								btn_month_rank.setChecked(true);
								if(monthAdapter!=null&&user_monthlist!=null&&!user_monthlist.isEmpty()){
									for(int i =0 ;i<user_monthlist.size();i++){
										user_monthlist.get(i).setIsanmation(true);
									}
										monthAdapter.updatelist(user_monthlist);
									}
								tv_user_rank.setText(""+month_rank);
								tv_user_step.setText(""+month_steps);
								tv_user_more.setText(""+(int)(month_rank_percent*100)+"%");
								
							}

						}
						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {
						
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {
						}
					});
		}
	

}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_daily_rank:

			// setCurrentItem also triggers onPageSelected, which writes the same header values and
			// replays the row animation.
			vp_user_rank.setCurrentItem(0);
			tv_user_rank.setText(""+day_rank);
			tv_user_step.setText(""+day_steps);
			tv_user_more.setText(""+(int)(day_rank_percent*100)+"%");
			break;
		case R.id.btn_week_rank:
			vp_user_rank.setCurrentItem(1);
			tv_user_rank.setText(""+week_rank);
			tv_user_step.setText(""+week_steps);
			tv_user_more.setText(""+(int)(week_rank_percent*100)+"%");
			break;
		case R.id.btn_month_rank:
			vp_user_rank.setCurrentItem(2);
			tv_user_rank.setText(""+month_rank);
			tv_user_step.setText(""+month_steps);
			tv_user_more.setText(""+(int)(month_rank_percent*100)+"%");
			break;
		case R.id.iv_rank_share:
			// The share card always uses the daily figures, whichever period is selected, and
			// copies the name and avatar straight from the header views.
			pop_tv_share_user_name.setText(tv_user_name.getText());
			pop_iv_user_img.setImageDrawable(iv_user_head.getDrawable());
			pop_tv_today_step.setText(day_steps+"");
			pop_tv_now_rank.setText(day_rank+"");
			pop_tv_win_num.setText("你已打败"+(int)(day_rank_percent*100)+"%的用户,");
			pop_tv_need_step.setText("距榜首还有"+step_left_first+"步,请继续加油!");
			updatestep_progress();	
			// The progress request is only posted, so the popup opens first and the bar fills once
			// the report arrives.
			share_pop.showAtLocation(parentlayout, Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
	}
	/**
	 * Posting to a main-thread handler runs the request after onClick returns, so the response
	 * updates the popup's views.
	 */
	private void updatestep_progress(){
		Handler handler = new Handler();
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				Health.GetDailyReport("1",
						UserInfo.getUserinfo().getUserId()
								+ "",
						Utils.getStartTime() + "",
						UserInfo.getUserinfo().userSolutionId
								+ "",
						new JsonHttpResponseHandler() {
							
							@Override
							public void onSuccess(int statusCode,
									Header[] headers,
									JSONObject response) {
								super.onSuccess(statusCode, headers,
										response);
								try {
									if (response.has("detail")) {
										JSONObject object = response.getJSONObject("detail");
										// Completion is scaled and truncated, but finishPercent
										// stays a double. Example: 0.456 becomes 45.6, then 45,
										// shown as "45.0%".
										finishPercent = (int)(object.optDouble("sport_completion")*100);
										animateRunnable.run();
										// A value at or near zero shows "0%" rather than "0.0%";
										// the same text is shown when the response has no detail.
										if (finishPercent < 0.0000001) {
											pop_tv_percentText.setText("0%");
										}else{
											pop_tv_percentText.setText(finishPercent+"%");
										}											
									}else{
										pop_tv_percentText.setText("0%");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							@Override
							public void onFailure(int statusCode,
									Header[] headers,
									String responseString,
									Throwable throwable) {
								super.onFailure(statusCode, headers,
										responseString, throwable);
								
							}
							
						});
			}
		});
	}

	
	/**
	 * Redraws itself every 30 ms, stepping passPercent from its current value up to finishPercent.
	 * Example: for 45 it draws 0 through 45 (46 frames, about 1.4 s); on the next call 46 exceeds
	 * 45 and it resets to 0 for the next share.
	 */
	final Runnable animateRunnable=new Runnable(){
		
		@Override
		public void run() {
			if(passPercent<=finishPercent){
				pop_step_progressview.setProgess(passPercent);
				pop_step_progressview.postDelayed(animateRunnable, 30);
				passPercent++;	
			}else{
				passPercent = 0;
			}			
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes an open popup first and consumes the key; only a second press closes the
			// activity.
			if (share_pop.isShowing()) {
				share_pop.dismiss();
				return true;
			}
			finish();

		}
		// Reached for every key other than Back and after finish(), so the key is reported as not
		// handled.
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are passed to the QQ share helper so it can finish a QQ share started
		// from the popup.
		inQQShare.setQQShareResult(requestCode, resultCode, data);
	}
}
