/*
 * Shares text-and-link or image content to QQ and Qzone through the Tencent SDK. Content is held
 * in static fields set by the set methods and turned into a Bundle on each share call. getInstance
 * must run first, because it supplies both the Activity context and the Tencent instance used by
 * every share. Results reach iUiListener, which shows toasts by default and can be replaced.
 * setQQShareResult must be fed the Activity's results for that listener to fire. setnull clears
 * the stored content but keeps the listener.
 */
package com.syderia.cloud.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.syderia.cloud.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class inQQShare {

	private static Tencent mTencent;
	private static String qtitle = null;
	private static String qsummary = null;
	private static String qtarget_url = null;
	private static String qimg_url = null;
	private static String qztitle = null;
	private static String qzsummary = null;
	private static String qztarget_url = null;
	private static String qzimg_url = null;
	/**
	 * Rebuilt from the current fields on every share, so an earlier share's bundle is never
	 * reused.
	 */
	private static Bundle qqparams;
	private static Bundle qzoneparams;
	private static Context context;
	

	/**
	 * QQ分享
	 */
	public static void getInstance(String APP_ID,Context context) {
		inQQShare.context = context;
		mTencent = Tencent.createInstance(APP_ID, context);
	}

	/**
	 * 初始化分享内容
	 */
	public static void setQQContent(String title, String summary,
			String target_url, String img_url) {
		qtitle = title;
		qsummary = summary;
		qtarget_url = target_url;
		qimg_url = img_url;
	}
	/**
	 * Sets only the image. If no title, summary or URL has been set, ShareToQQ then sends this
	 * value as a local image path.
	 */
	public static void setQQIMG(String img_url){
		qimg_url = img_url;
	}

	public static void ShareToQQ() {
		// 未设置图文内容时只分享本地图片
		if (qtitle==null&&qsummary==null&&qtarget_url==null) {
			qqparams = new Bundle();
			qqparams.putInt("req_type", 5);
			qqparams.putString("imageLocalUrl", qimg_url);
		}else{
			qqparams = new Bundle();
			qqparams.putInt("req_type", 1);
			qqparams.putString("title", qtitle);
			qqparams.putString("summary", qsummary);
			qqparams.putString("targetUrl", qtarget_url);
			qqparams.putString("imageUrl", qimg_url);
		}
		// The context stored by getInstance must be an Activity, or this cast throws
		// ClassCastException.
		mTencent.shareToQQ((Activity) context, qqparams, iUiListener);
	}

	/**
	 * 初始化分享内容
	 */
	public static void setQzoneContent(String title, String summary,
			String target_url, String img_url) {
		qztitle = title;
		qzsummary = summary;
		qztarget_url = target_url;
		qzimg_url = img_url;
	}

	public static void shareToQzone() {
		ArrayList<String> imglist = new ArrayList<String>();
		// A null or empty image still sends the imageUrl key, holding an empty list.
		if(qzimg_url != null&&!qzimg_url.isEmpty()){
			imglist.add(qzimg_url);
		}
		
		qzoneparams = new Bundle();
		qzoneparams.putString("title", qztitle);
		qzoneparams.putString("summary", qzsummary);
		qzoneparams.putString("targetUrl",
				qztarget_url);
		qzoneparams.putStringArrayList("imageUrl", imglist);
		mTencent.shareToQzone((Activity) context, qzoneparams, iUiListener);
	}
	
	/**
	 * 清空QQ分享数据
	 */
	public static void setnull(){
		qtitle = null;
		qsummary = null;
		qtarget_url = null;
		qimg_url = null;
		qztitle = null;
		qzsummary = null;
		qztarget_url = null;
		qzimg_url = null;
	}

	/**
	 * QQ分享监听器设置
	 */
	public static void setIUiListener(InShareQQListener inUiListener) {
		// Replaces the default toast listener for both QQ and Qzone shares. The replacement stays
		// until set again; setnull does not reset it.
		iUiListener = inUiListener;
	}

	/**
	 * QQ分享监听器
	 */

	static IUiListener iUiListener = new IUiListener() {
		@Override
		public void onError(UiError arg0) {
			Toast.makeText(context, R.string.failed, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onComplete(Object arg0) {
			Toast.makeText(context, R.string.share_success, Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(context, R.string.share_cancel, Toast.LENGTH_LONG)
					.show();
		}
	};
	
	
	/**
	 * QQ分享结果回调
	 */
	public static void setQQShareResult(int requestCode, int resultCode, Intent data){
		// Before getInstance has run, results are ignored.
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * QQ分享回调事件接口
	 */
	public interface InShareQQListener extends IUiListener {
	}
}
