/*
 * Shows the user's sport, sleep or diet trend for last week, this week or this month, and shares a
 * screenshot with a summary sentence. initView binds the views and builds the type selector popup.
 * ChangeState then loads the newest matching Trend row from the local database and hands its
 * report and detail JSON to the top panel and the chart. Clicks change NOW_TYPE or NOW_PERIOD and
 * call ChangeState again, so those two fields are the shared state that every reload and the share
 * text read. When no row is found, the panels are cleared and a background download is started.
 */
package com.syderia.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.aretha.slidemenu.SlideMenu;
import com.syderia.app.R;
import com.syderia.app.data.user.TrendDao;
import com.syderia.app.data.user.UserDaoMaster;
import com.syderia.app.data.user.UserDataDownload;
import com.syderia.app.data.user.model.Trend;
import com.syderia.app.utils.Const;
import com.syderia.app.utils.UMSocialServiceUtils;
import com.syderia.app.utils.Utils;
import com.syderia.app.view.ChartFrameLayout;
import com.syderia.app.view.TrendDietView;
import com.syderia.app.view.TrendSleepView;
import com.syderia.app.view.TrendSportView;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.gartenix.lib.util.AppUtils;
import com.gartenix.lib.util.ImageUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MySchemeFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Type codes stored in NOW_TYPE. They pick which top panel is visible, which detail key feeds
	 * the chart, and which share sentence is built.
	 */
	public static final int SPORT = 0;
	public static final int SLEEP = 1;
	public static final int DIET = 2;

	private View contentView;
	private TrendSportView myscheme_sport_top_layout;
	private TrendSleepView myscheme_sleep_top_layout;
	private TrendDietView myscheme_diet_top_layout;
	private TextView myscheme_title_txt;
	private PopupWindow popupWindow;
	private ChartFrameLayout myChartView;
	private FrameLayout ChartContainer;
	private View preWeekBtn, curWeekBtn, curMonth;
	private TextView date;
	private ImageView iv_left, iv_right, iv_share;
	private View lineLeft, lineMiddle, lineRight;

	private TextView mTotal_cal;
	private TextView mTotal_step;
	private TextView mOtherCal;
	private TextView mDistance;
	private TextView mCompletion;
	private TextView mAvg_time;
	private TextView mSleep_time;
	private TextView mShadow_time;
	private TextView mDeep_time;
	private TextView mDietcompletion;
	private TextView mDietcalc;
	private TextView mDietbowl;

	private TextView sport_selector, sleep_selector, diet_selector;

	// For Social Share

	Bitmap bitmap;
	/**
	 * Share sentence rebuilt on each share click; it keeps its previous value when NOW_PERIOD
	 * matches none of the 1 to 3 branches.
	 */
	String text;
	UMImage umImg;

	private int NOW_TYPE = SPORT;// 0:sport 1:sleep 2:diet
	/**
	 * Also passed unchanged as the Period value that getData filters on, so the 1, 2 and 3 here
	 * must match the values stored with Trend rows.
	 */
	private int NOW_PERIOD = 2; // 1:last week 2:this week 3:this month

	String piUrl = "";

	@SuppressLint("ValidFragment")
	public MySchemeFragment(SlideMenu slideMenu) {
		super(slideMenu);
	}

	private View mySchemeTitleLayout = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent so the fragment manager attaches it; contentView is kept
		// because initView looks up every child through it.
		contentView = inflater.inflate(R.layout.fragment_myscheme, null);
		if (contentView != null) {
			return contentView;
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onViewCreated has already run initView, so date is bound here. The label is set to the
		// current week's text on each resume, whatever period button is selected.
		date.setText(Utils.getWeek());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	/**
	 * Binds views and listeners, then loads data last, because ChangeState needs the top panels,
	 * the chart and the date views already assigned or it would reach null fields.
	 */
	private void initView() {
		mySchemeTitleLayout = contentView
				.findViewById(R.id.myscheme_title_layout);
		mySchemeTitleLayout.setOnClickListener(this);

		myscheme_sport_top_layout = (TrendSportView) contentView
				.findViewById(R.id.myscheme_sport_top_layout);
		myscheme_sleep_top_layout = (TrendSleepView) contentView
				.findViewById(R.id.myscheme_sleep_top_layout);
		myscheme_diet_top_layout = (TrendDietView) contentView
				.findViewById(R.id.myscheme_diet_top_layout);

		preWeekBtn = contentView.findViewById(R.id.pre_week_btn);
		curWeekBtn = contentView.findViewById(R.id.cur_week_btn);
		curMonth = contentView.findViewById(R.id.cur_month_btn);

		preWeekBtn.setOnClickListener(this);
		curWeekBtn.setOnClickListener(this);
		curMonth.setOnClickListener(this);

		// The starting selection, the orange middle line and the default NOW_PERIOD of 2 all
		// describe this week and must stay in step.
		curWeekBtn.setSelected(true);

		myscheme_title_txt = (TextView) contentView
				.findViewById(R.id.myscheme_title_txt);

		date = (TextView) contentView.findViewById(R.id.date);
		iv_left = (ImageView) contentView.findViewById(R.id.iv_left);
		iv_right = (ImageView) contentView.findViewById(R.id.iv_right);
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);

		iv_share = (ImageView) contentView.findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);

		lineLeft = contentView.findViewById(R.id.line_left_tv);
		lineMiddle = contentView.findViewById(R.id.line_middle_tv);
		lineRight = contentView.findViewById(R.id.line_right_tv);

		lineMiddle.setBackgroundColor(getResources().getColor(R.color.orange));
		ChartContainer = (FrameLayout) contentView.findViewById(R.id.frame);
		// The chart is created in code and added to the frame container, so its visibility is
		// toggled by ChangeState and updateChartView rather than by the layout.
		myChartView = new ChartFrameLayout(getActivity()
				.getApplicationContext());
		ChartContainer.addView(myChartView);

		popupWindow = new PopupWindow(getActivity());
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// A background drawable and focus let the popup close on an outside touch or back press;
		// the three selector texts inside it route to onClick like the other views.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);

		View popview = LayoutInflater.from(getActivity()).inflate(
				R.layout.popup_myscheme_selector, null);

		sport_selector = (TextView) popview
				.findViewById(R.id.select_text_sport);
		sleep_selector = (TextView) popview
				.findViewById(R.id.select_text_sleep);
		diet_selector = (TextView) popview.findViewById(R.id.select_text_diet);

		sport_selector.setOnClickListener(this);
		diet_selector.setOnClickListener(this);
		sleep_selector.setOnClickListener(this);

		popupWindow.setContentView(popview);

		ChangeState(NOW_TYPE, NOW_PERIOD);
	}

	/**
	 * Hides all three panels and shows only the chosen one; any value other than SPORT or SLEEP
	 * falls to DIET. It then reloads with the current period.
	 */
	public void onSelectChange(int type) {
		myscheme_sport_top_layout.setVisibility(View.GONE);
		myscheme_sleep_top_layout.setVisibility(View.GONE);
		myscheme_diet_top_layout.setVisibility(View.GONE);
		if (type == SPORT) {
			NOW_TYPE = SPORT;
			myscheme_sport_top_layout.setVisibility(View.VISIBLE);
		} else if (type == SLEEP) {
			NOW_TYPE = SLEEP;
			myscheme_sleep_top_layout.setVisibility(View.VISIBLE);
		} else {
			NOW_TYPE = DIET;
			myscheme_diet_top_layout.setVisibility(View.VISIBLE);
		}
		ChangeState(NOW_TYPE, NOW_PERIOD);
	}

	@Override
	public void onClick(View v) {

		// Any click first closes an open slide menu, so a tap on the content also dismisses the
		// menu before the action runs.
		if (slideMenu.isOpen()) {
			slideMenu.close(true);
		}
		switch (v.getId()) {
		case R.id.iv_right:
			slideMenu.open(true, true);
			break;
		case R.id.iv_left:
			slideMenu.open(false, true);
			break;
		case R.id.iv_share: {
			// These values are read from the activity's view tree at share time, so the text
			// reflects what the top panels currently display.
			mTotal_cal = (TextView) getActivity().findViewById(R.id.total_cal);
			mTotal_step = (TextView) getActivity()
					.findViewById(R.id.total_step);
			mDistance = (TextView) getActivity().findViewById(R.id.distance);
			mOtherCal = (TextView) getActivity()
					.findViewById(R.id.other_calc);
			mCompletion = (TextView) getActivity()
					.findViewById(R.id.completion);
			mAvg_time = (TextView) getActivity().findViewById(R.id.avg_time);
			mSleep_time = (TextView) getActivity().findViewById(R.id.sleep_time);
			mShadow_time = (TextView) getActivity().findViewById(R.id.shadow_time);
			mDeep_time = (TextView) getActivity().findViewById(R.id.deep_time);
			mDietcompletion = (TextView) getActivity()
					.findViewById(R.id.dietcompletion);
			mDietcalc = (TextView) getActivity().findViewById(R.id.dietcalc);
			mDietbowl = (TextView) getActivity().findViewById(R.id.dietbowl);
			// One sentence per type and period pair: sport uses steps, distance, calories and
			// completion; sleep uses only the average hours; diet uses the total intake, the daily
			// average and completion.
			if (NOW_TYPE == SPORT) {
				if (NOW_PERIOD == 1) {
					text = "我用# inWatch "+Utils.getInwatchName()+"# 上周走了" + mTotal_step.getText()
							+ "步，累计" + mDistance.getText() + "公里，消耗"
							+ mTotal_cal.getText() + "大卡；达标"
							+ mCompletion.getText() + "。";
				} else if (NOW_PERIOD == 2) {
					text = "我用# inWatch "+Utils.getInwatchName()+"# 本周走了" + mTotal_step.getText()
							+ "步，累计" + mDistance.getText() + "公里，消耗"
							+ mTotal_cal.getText() + "大卡；达标"
							+ mCompletion.getText() + "。";
				} else if (NOW_PERIOD == 3) {
					text = "我用# inWatch "+Utils.getInwatchName()+"# 本月走了" + mTotal_step.getText()
							+ "步，累计" + mDistance.getText() + "公里，消耗"
							+ mTotal_cal.getText() + "大卡；达标"
							+ mCompletion.getText() + "。";
				}
			} else if (NOW_TYPE == SLEEP) {
				if (NOW_PERIOD == 1) {
					text = "# inWatch "+Utils.getInwatchName()+"# 上周日均睡眠" + mAvg_time.getText()
							+ "小时。";
				} else if (NOW_PERIOD == 2) {
					text = "# inWatch "+Utils.getInwatchName()+"# 本周日均睡眠" + mAvg_time.getText()
							+ "小时。";
				} else if (NOW_PERIOD == 3) {
					text = "# inWatch "+Utils.getInwatchName()+"# 本月日均睡眠" + mAvg_time.getText()
							+ "小时。";
				}
			} else if (NOW_TYPE == DIET) {
				if (NOW_PERIOD == 1) {
					text = "我用# inWatch "+Utils.getInwatchName()+"# 上周累计摄入" + mDietcalc.getText()
							+ "大卡的热量，日均摄入" + mDietbowl.getText() + "大卡的热量；达标"
							+ mDietcompletion.getText() + "。";
				} else if (NOW_PERIOD == 2) {
					text = "我用# inWatch "+Utils.getInwatchName()+"# 本周累计摄入" + mDietcalc.getText()
							+ "大卡的热量，日均摄入" + mDietbowl.getText() + "大卡的热量；达标"
							+ mDietcompletion.getText() + "。";
				} else if (NOW_PERIOD == 3) {
					text = "我用# inWatch "+Utils.getInwatchName()+"# 本月累计摄入" + mDietcalc.getText()
							+ "大卡的热量，日均摄入" + mDietbowl.getText() + "大卡的热量；达标"
							+ mDietcompletion.getText() + "。";
				}
			}
			try {
				// The screenshot covers this fragment's root view, and the same image goes to the
				// generic content and to each platform's share media. Any exception in this block
				// is printed and no share board opens.
				bitmap = ImageUtil.takeScreenShot(getView());
				UMSocialServiceUtils.mShareController
						.setShareContent(text + "http://weibo.com/sampleaccount");
				umImg = new UMImage(getActivity(), bitmap);
				// 设置QQ空间的分享内容
				QZoneShareContent qzone = new QZoneShareContent();
				qzone.setShareContent(text);
				qzone.setTargetUrl(Utils.getInwatchurl());
				qzone.setTitle("分享到qq空间");
				qzone.setShareImage(umImg);

				// 设置QQ分享内容
				QQShareContent qqShareContent = new QQShareContent();
				qqShareContent.setShareContent(text);
				qqShareContent.setShareImage(umImg);
				qqShareContent.setTargetUrl(Utils.getInwatchurl());

				// 设置微信朋友圈分享内容
				CircleShareContent circleMedia = new CircleShareContent();
				circleMedia.setShareImage(umImg);

				// 设置微信好友分享内容
				WeiXinShareContent weixinContent = new WeiXinShareContent();
				weixinContent.setShareImage(umImg);

				// 设置QQ空间分享内容
				UMSocialServiceUtils.mShareController.setShareMedia(qzone);
				// 设置QQ分享内容
				UMSocialServiceUtils.mShareController
						.setShareMedia(qqShareContent);
				// 设置朋友圈分享的内容
				UMSocialServiceUtils.mShareController
						.setShareMedia(circleMedia);
				// 设置微信好友分享内容
				UMSocialServiceUtils.mShareController
						.setShareMedia(weixinContent);

				UMSocialServiceUtils.mShareController.setShareImage(umImg);

				// A share board that is still showing is dismissed before a new one opens with the
				// updated content.
				if (UMSocialServiceUtils.mShareController.hasShareContent()) {
					UMSocialServiceUtils.mShareController.dismissShareBoard();
				}
				UMSocialServiceUtils.mShareController.openShare(getActivity(),
						false);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		case R.id.myscheme_title_layout:
			// Drops the selector popup five pixels below the title bar.
			popupWindow.showAsDropDown(mySchemeTitleLayout, 0, 5);
			break;
		case R.id.pre_week_btn:
			// Clears all three buttons and underlines before marking the chosen one, so only one
			// period stays highlighted. NOW_PERIOD is set before ChangeState, which receives it as
			// its period argument.
			restDateBtn();
			preWeekBtn.setSelected(true);
			NOW_PERIOD = 1;
			lineLeft.setBackgroundColor(getResources().getColor(R.color.orange));
			date.setText(Utils.getLastWeek());
			// 重新加载数据
			ChangeState(NOW_TYPE, NOW_PERIOD);
			break;
		case R.id.cur_week_btn:
			restDateBtn();
			curWeekBtn.setSelected(true);
			NOW_PERIOD = 2;
			lineMiddle.setBackgroundColor(getResources().getColor(R.color.orange));
			date.setText(Utils.getWeek());
			// 重新加载数据
			ChangeState(NOW_TYPE, NOW_PERIOD);
			break;
		case R.id.cur_month_btn:
			restDateBtn();
			curMonth.setSelected(true);
			NOW_PERIOD = 3;
			lineRight.setBackgroundColor(getResources()
					.getColor(R.color.orange));
			date.setText(Utils.getMonth());
			// 重新加载数据
			ChangeState(NOW_TYPE, NOW_PERIOD);
			break;
		// Each selector updates NOW_TYPE and reloads through onSelectChange before closing the
		// popup and renaming the title.
		case R.id.select_text_sport:
			onSelectChange(SPORT);
			popupWindow.dismiss();
			myscheme_title_txt.setText(R.string.health_sport);
			break;
		case R.id.select_text_sleep:
			onSelectChange(SLEEP);
			popupWindow.dismiss();
			myscheme_title_txt.setText(R.string.health_sleep);
			break;
		case R.id.select_text_diet:
			onSelectChange(DIET);
			popupWindow.dismiss();
			myscheme_title_txt.setText(R.string.home_rightmenu_adddiet);
			break;
		}
	}

	/**
	 * Resets every period button to unselected and every underline to white; the caller then
	 * highlights one.
	 */
	private void restDateBtn() {
		preWeekBtn.setSelected(false);
		curWeekBtn.setSelected(false);
		curMonth.setSelected(false);

		lineLeft.setBackgroundColor(getResources().getColor(R.color.white));
		lineMiddle.setBackgroundColor(getResources().getColor(R.color.white));
		lineRight.setBackgroundColor(getResources().getColor(R.color.white));

	}

	// 从数据库读取数据
	private Trend getData(int period) {
		// Queries Trend rows with the given period whose Create_time lies strictly between
		// AppUtils.getCurrentTime(4) and that value plus 24*60*60 = 86400, newest first. It
		// returns the first row, or null when none match. For example, with rows created at
		// base+100 and base+500, the base+500 row is returned.
		Trend trend = null;
		List<Trend> trendList = UserDaoMaster
				.getDefaultDaoSessionForUser(getActivity())
				.getTrendDao()
				.queryBuilder()
				.orderDesc(TrendDao.Properties.Create_time)
				.where(TrendDao.Properties.Create_time.gt(AppUtils.getCurrentTime(4)), 
						TrendDao.Properties.Create_time.lt(AppUtils.getCurrentTime(4)+24*60*60L),
						TrendDao.Properties.Period.eq(period)).list();
		if (trendList != null && trendList.size() > 0) {
			trend = trendList.get(0);
		} 
		return trend;
	}

	// 更换状态，显示该状态下对应的内容
	private void ChangeState(int type, int period) {
		// 读取数据，显示在曲线图上
		Trend trend = getData(period);
		// An empty result clears all three panels with an empty report, hides the chart and starts
		// a download on a new thread. The view is not reloaded here, so the data appears only on a
		// later ChangeState call.
		if (trend == null) {// 如果数据为空，则显示为空并且提示有网络连接时无数据的话会重新重取
			Toast.makeText(getActivity().getApplicationContext(), "没有数据,请稍后查看", 1000).show();
			myscheme_sport_top_layout.setupView("");
			myscheme_sleep_top_layout.setupView("");
			myscheme_diet_top_layout.setupView("");
			myChartView.setVisibility(View.INVISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					UserDataDownload.getInstance(
							getActivity().getApplicationContext())
							.downloadTrendByUserAction();
				}
			}).start();
			return;
		}
		String sport_report = trend.getSport_report();
		String sleep_report = trend.getSleep_report();
		String diet_report = trend.getDiet_report();
		String detail = trend.getDetail();

		// The switch reads the NOW_TYPE field rather than the type argument; every caller passes
		// NOW_TYPE, so the two agree.
		switch (NOW_TYPE) {
		case SPORT:
			UpdateSport(sport_report, detail);
			break;
		case SLEEP:
			UpdateSleep(sleep_report, detail);
			break;
		case DIET:
			UpdateDiet(diet_report, detail);
			break;
		default:
			break;
		}
	}

	/**
	 * Each Update method fills its own panel from the report and draws the chart from the same
	 * report and detail.
	 */
	private void UpdateSport(String report, String detail) {
		myscheme_sport_top_layout.setupView(report);
		updateChartView(report, detail);
	}

	private void UpdateSleep(String report, String detail) {
		myscheme_sleep_top_layout.setupView(report);
		updateChartView(report, detail);
	}

	private void UpdateDiet(String report, String detail) {
		myscheme_diet_top_layout.setupView(report);
		updateChartView(report, detail);
	}

	/**
	 * Builds parallel arrays from the detail JSON array: values from energy_total, sleep_total or
	 * total_intake depending on type, and labels from show_time. For example,
	 * [{"energy_total":120,"show_time":"Mon"}] gives result {"120"} and ShowTime {"Mon"}, since
	 * getString converts numbers to text. The goal line comes from the report's target key for all
	 * types, and the y axis minimum is fixed at "0".
	 */
	private void updateChartView(String report, String detail) {
		String[] result = null;
		String[] ShowTime = null;
		String ybalance = null, min_y = "0";
		try {
			JSONArray detailJson = new JSONArray(detail);
			result = new String[detailJson.length()];
			ShowTime = new String[detailJson.length()];
			for (int i = 0; i < detailJson.length(); i++) {
				JSONObject obj = detailJson.getJSONObject(i);
				switch (NOW_TYPE) {
				case SPORT:
					result[i] = obj.getString("energy_total");
					break;
				case SLEEP:
					result[i] = obj.getString("sleep_total");
					break;
				case DIET:
					result[i] = obj.getString("total_intake");
					break;
				default:
					break;
				}
				ShowTime[i] = obj.getString("show_time");
			}
		} catch (JSONException e1) {
			// A parse failure or missing key stops the loop, and entries not yet filled stay null.
			// If the array itself fails to parse, both arrays stay null and are still passed to
			// SetInfo.
			e1.printStackTrace();
		}

		try {
			JSONObject obj = new JSONObject(report);
			switch (NOW_TYPE) {
			case SPORT:
				ybalance = obj.getString("target");
				break;
			case SLEEP:
				ybalance = obj.getString("target");
				break;
			case DIET:
				ybalance = obj.getString("target");
				break;
			default:
				break;
			}
		} catch (JSONException e1) {
			// If the report is not valid JSON or has no target, ybalance stays null when passed to
			// the chart.
			e1.printStackTrace();
		}

		// set show
		myChartView.setVisibility(View.VISIBLE);
		// Shows the chart again after ChangeState may have hidden it for missing data.
		myChartView.SetInfo(NOW_TYPE, result, ShowTime, ybalance, min_y,
				getString(R.string.goal), false);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the social login SSO handler registered for this request code, if
		// any, so a third-party authorization can complete.
		UMSsoHandler ssoHandler = UMSocialServiceUtils.mLoginController
				.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// A Const.FINISH result closes the host activity.
		if (resultCode == Const.FINISH) {
			getActivity().finish();
		}	
	}
}
