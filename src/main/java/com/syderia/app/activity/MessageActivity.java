/*
 * Shows the message tab with badges for like and health-report counts and a list of health
 * notices, all read from values MainTabActivity cached in ValueStorage. The notice JSON is parsed
 * by MainTabActivity.resultData, so the list is newest first. A long press asks for confirmation
 * and then deletes that notice on the server, and removes it locally only after the server reports
 * success. Tapping a section opens either the like list or a signed health-report web page.
 */
package com.syderia.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.BaseActivity;
import com.syderia.app.R;
import com.syderia.app.data.model.NotifyList;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.network.HttpRequestAPI;
import com.syderia.app.utils.Const;
import com.syderia.app.utils.Utils;
import com.syderia.app.view.InwatchAlertDialog;
import com.syderia.app.view.adapter.NotifyListAdapter;
import com.syderia.cloud.ValueStorage;
import com.syderia.cloud.security.SHA1Util;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivBack;
	private TextView tvTitle;
	private LinearLayout lo_like, lo_health_report;
	private ListView lv_healthremin;
	private TextView tv_like_num, tv_report_num;
	private List<NotifyList> list;
	private NotifyListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		ivBack.setVisibility(View.GONE);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.message);
		// intiView must run first, because bindTouch and initHealthNotice use the views it looks
		// up.
		intiView();
		bindTouch();
		initHealthNotice();
	}

	private void initAlertDialog(final int position) {
		InwatchAlertDialog.showAlertDialog(MessageActivity.this,
				this.getResources().getString(R.string.hint),
				this.getResources().getString(R.string.is_delete_noti),
				new InwatchAlertDialog.OnInwatchAlertDialogClickListener() {

					@Override
					public void onClickYes() {
						// The position was captured at long-press time and indexes the same list
						// the adapter was built from.
						deleteNotifyItem(list.get(position), position);
					}

					@Override
					public void onClickNo() {
					}
				});
	}

	private void bindTouch() {
		lo_like.setOnClickListener(this);
		lo_health_report.setOnClickListener(this);
	}

	private void initHealthNotice() {
		String noticeJson = ValueStorage
				.getString(MainTabActivity.KEY_NOTICE_NOTICE);
		// Without cached JSON, or with an empty or unparsable list, no adapter is set, so the list
		// stays empty and no long press can reach initAlertDialog.
		if (noticeJson != null) {
			try {
				list = MainTabActivity.resultData(new JSONObject(noticeJson));
				if (list != null && list.size() > 0) {
					adapter = new NotifyListAdapter(MessageActivity.this, list);
					lv_healthremin.setAdapter(adapter);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("CutPasteId")
	private void intiView() {

		tv_like_num = (TextView) findViewById(R.id.like_num);
		// Counts come from MainTabActivity.getNoticeNum; a badge is shown only for a count above
		// zero, otherwise it keeps its layout visibility.
		int like_num = ValueStorage.getInt(MainTabActivity.KEY_NOTICE_LIKE_NUM);
		if(like_num>0){
		tv_like_num.setVisibility(View.VISIBLE);
		tv_like_num.setText(like_num+"");
		}
		
		tv_report_num = (TextView) findViewById(R.id.tv_report_num);
		int report_num=ValueStorage.getInt(MainTabActivity.KEY_NOTICE_HEALTHREPORT_NUM);
		if(report_num>0){
			tv_report_num.setVisibility(View.VISIBLE);
		
			tv_report_num.setText(report_num+"");		
		}
		lv_healthremin = (ListView) findViewById(R.id.lv_healthremin);
		// INVISIBLE, unlike GONE, keeps the list's space in the layout when Utils.isCHI() is
		// false.
		if(Utils.isCHI())
		lv_healthremin.setVisibility(View.VISIBLE);
		else
		lv_healthremin.setVisibility(View.INVISIBLE);
		lo_like = (LinearLayout) findViewById(R.id.layout_like);
		lo_health_report = (LinearLayout) findViewById(R.id.layout_healthreport);
		lv_healthremin.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int pos,
					long id) {
				initAlertDialog(pos);
				return false;
			}
		});
	}

	protected void deleteNotifyItem(final NotifyList notifyList, final int position) {
		HttpRequestAPI.deleteNotifyItem(UserInfo.getUserinfo().getUserId()+"",notifyList.getId() , 
				new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try
                {
                    // A missing "result" field throws and is only logged, so no toast is shown.
                    boolean retCode = response.getBoolean("result");
                    if(retCode)
                    {
                        Toast.makeText(getApplicationContext(), getString(R.string.succed_delete_noti), Toast.LENGTH_SHORT).show();
						// Removing by index before changeData keeps the list and the adapter in
						// step; the server's error code is turned into text by Utils.sysError.
						list.remove(position);
						adapter.changeData(list);
                    }
                    else
                    {
                        String errorMsg = Utils.sysError(response.optInt("code"));
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_like:
			Intent i = new Intent(MessageActivity.this, LikeMeActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			tv_like_num.setVisibility(View.INVISIBLE);
			break;
		case R.id.layout_healthreport:
			// The badge is hidden locally only; the stored count is left unchanged.
			tv_report_num.setVisibility(View.INVISIBLE);
			Intent intentw = new Intent(MessageActivity.this,
					UserWebViewActivity.class);
			String user_id=UserInfo.getUserinfo().getUserId()+"";
			// The signature is the SHA-1 of the user id followed by a fixed suffix, and it is sent
			// with the user id and token in the report-list address.
			String SIGN=SHA1Util.SHA1(user_id+"YOUR_SIGN_SALT");
			intentw.putExtra("loadURL", Const.H5URL+"index.php?m=Health&c=Report&a=reportList&user_id="+user_id+"&type=day&token="+"YOUR_TOKEN&sign="+SIGN);
			startActivity(intentw);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		}
	}

}
