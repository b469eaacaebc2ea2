/*
 * Hosts the main screen: a slide menu filled from three layouts, a view pager of fragments, and a
 * user panel that opens the profile, watch, health and settings screens. Calling setContentView in
 * onCreate triggers onContentChanged, which builds the menu, the fragment list and the pager, so
 * onResume and onPause can rely on fragments and viewPager being set. The user's photo is fetched
 * through the image loader and, once loaded, is scaled to the avatar's measured height and drawn
 * round with a white border. Results from child screens either close this screen with Const.FINISH
 * or go to every fragment. An app version check starts in onCreate, and its helper is released in
 * onDestroy.
 */
package com.syderia.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aretha.slidemenu.SlideMenu;
import com.syderia.app.BaseFragmentActivity;
import com.syderia.app.R;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.fragment.MainFragment;
import com.syderia.app.utils.AppUpdateUtil;
import com.syderia.app.utils.Const;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.gartenix.lib.util.ImageUtil;
import com.gartenix.lib.util.L;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragmentActivity implements OnClickListener {

	private SlideMenu mSlideMenu;
	private ViewPager viewPager;

	private List<Fragment> fragments = null;
	private ImageView userHeader = null;
	private TextView userNameTv = null;
	
	private DisplayImageOptions options;

	/**
	 * Only settings is started for a result (request code 0), so its result code reaches
	 * onActivityResult and can close this screen; the other targets are started plainly after the
	 * switch.
	 */
	private OnClickListener userMoreOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent in = null;
			switch (v.getId()) {
			case R.id.to_user_info:
				in = new Intent(MainActivity.this, MyInfoActivity.class);
				break;

			case R.id.to_my_bracelet:
				in = new Intent(MainActivity.this, MyWatchActivity.class);
				break;

			case R.id.to_health_solution:
				in = new Intent(MainActivity.this, MainTabActivity.class);
				in.putExtra("is_first", false);
				break;

			case R.id.to_settings:
				in = new Intent(MainActivity.this, SettingsActivity.class);
				startActivityForResult(in, 0);
				MainActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				return;

			default:
				break;
			}
			if (in != null) {
				startActivity(in);
				MainActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		}
	};
	
	/**
	 * Only completion is handled; start, failure and cancel leave the avatar unchanged.
	 */
	private ImageLoadingListener imgLoaderListener = new ImageLoadingListener() {
		    
	    	@Override
	        public void onLoadingStarted(String imageUri, View view) {
	
	        }
	
	        @Override
	        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	
	        }
	
	        @Override
	        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {	
	        	
				L.d("mAvatar.getMeasuredHeight():"+ userHeader.getMeasuredHeight());
				// Before layout the measured height is 0, so the image is skipped; for a height of
				// 120 it becomes 120x120 and is rounded with radius 60.
				if (loadedImage != null
						&& userHeader.getMeasuredHeight() > 0) {
					Bitmap btm = Bitmap.createScaledBitmap(loadedImage,
							userHeader.getMeasuredHeight(), userHeader.getMeasuredHeight(), false);
					Bitmap btm1 = ImageUtil.toRoundBitmapWitchBord(btm, btm.getWidth() / 2,
							Color.WHITE);
					// createScaledBitmap returns the source itself when the size already matches,
					// so only a separate intermediate copy is recycled and the loader's bitmap is
					// left alone.
					if (btm != loadedImage) {
						btm.recycle();
					}

					userHeader.setImageBitmap(null);
					userHeader.setImageBitmap(btm1);
				}
	        }
	
	        @Override
	        public void onLoadingCancelled(String imageUri, View view) {
	
	        }
		};
	
	/**
	 * Registered in onResume and unregistered in onPause; its onReceive has an empty body.
	 */
	private BroadcastReceiver sportDataSyncReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		L.d("request code activity" + requestCode);
		
		// A FINISH result is passed on to this screen's own caller before it closes; any other
		// result is forwarded to each fragment in the list.
		if(resultCode == Const.FINISH){
			setResult(Const.FINISH);
			finish();
		}else{
			for (Fragment fr : fragments) {
				fr.onActivityResult(requestCode, resultCode, data);
			}
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// These options are shared by both photo loads, in initUserMore and in onResume.
		options = new DisplayImageOptions.Builder()
    	.showImageForEmptyUri(R.drawable.ic_launcher) // 在空URI时显示的图片
        .cacheInMemory(true) // 加载图片时会在内存中加载缓存
        .cacheOnDisc(true) // 加载图片时会在磁盘中加载缓存
		.displayer(new FadeInBitmapDisplayer(100)) // 淡入
        .build();
		
		// onDestroy fetches the helper again through getInstance and calls destory on it.
		AppUpdateUtil updateUtil = AppUpdateUtil.getInstance(this);
		updateUtil.needToast = false;
		updateUtil.checkNewAppVersion();
		
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppUpdateUtil updateUtil = AppUpdateUtil.getInstance(this);
		updateUtil.destory();
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();

		// Views exist here because this runs when setContentView attaches the layout; the three
		// layouts are appended to the menu in this order.
		mSlideMenu = (SlideMenu) findViewById(R.id.slideMenu);
		setSlideRole(R.layout.layout_main_viewpager);
		setSlideRole(R.layout.layout_user_more);
		 setSlideRole(R.layout.layout_custom_new);

		fragments = new ArrayList<Fragment>();
		// List position equals pager position, and onPause and onResume index the list by the
		// pager's current item.
		fragments.add(new MainFragment(mSlideMenu));
		
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// ViewPager clamps the index to getCount() - 1, so with the single fragment above, page 0
		// is shown.
		viewPager.setCurrentItem(1);

		findViewById(R.id.add_diet_btn).setOnClickListener(this);
		findViewById(R.id.add_waistline_btn).setOnClickListener(this);
		findViewById(R.id.add_weight_btn).setOnClickListener(this);

		initUserMore();
	}

	private void initUserMore() {
		UserInfo.getUserinfo();
		userHeader = (ImageView) findViewById(R.id.to_user_info);
		userHeader.setOnClickListener(userMoreOnClickListener);
		userNameTv = (TextView) findViewById(R.id.user_name_tv);
		findViewById(R.id.to_my_bracelet).setOnClickListener(
				userMoreOnClickListener);
		findViewById(R.id.to_health_solution).setOnClickListener(
				userMoreOnClickListener);
		findViewById(R.id.to_settings).setOnClickListener(
				userMoreOnClickListener);
		
		if (UserInfo.getUserinfo() != null && !TextUtils.isEmpty(UserInfo.getUserinfo().userPhoto)) {
			  ImageLoader.getInstance().loadImage(UserInfo.getUserinfo().userPhoto,options, imgLoaderListener);
			}
	}

	@Override
	public void onClick(View v) {
		// All three record screens use request code 100, and their results reach the fragments
		// through onActivityResult.
		Intent in = new Intent();
		switch (v.getId()) {
		case R.id.add_diet_btn:
			in.setClass(this, AddDietRecordActivity.class);
			startActivityForResult(in, 100);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;

		case R.id.add_waistline_btn:
			in.setClass(this, AddWaistlineRecordActivity.class);
			startActivityForResult(in, 100);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;

		case R.id.add_weight_btn:
			in.setClass(this, AddWeightRecordActivity.class);
			startActivityForResult(in, 100);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;

		default:
			break;
		}
	}

	/**
	 * Inflating with attachToRoot true adds the new view as a child of the menu; nothing happens
	 * when the menu was not found.
	 */
	public void setSlideRole(int res) {
		if (mSlideMenu != null) {
			getLayoutInflater().inflate(res, mSlideMenu, true);
		}
	}

	public SlideMenu getSlideMenu() {
		return mSlideMenu;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The current item is used directly as a list index, so pages and list entries must stay
		// aligned.
		Fragment fragment = fragments.get(viewPager.getCurrentItem());
		if (fragment != null) {
			fragment.onPause();
		}
		unregisterReceiver(sportDataSyncReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Fragment fragment = fragments.get(viewPager.getCurrentItem());
		if (fragment != null) {
			fragment.onResume();
		}

		// The posted task refreshes the photo and name 20 ms later on the main thread, after the
		// fragment's onResume above.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(UserInfo.getUserinfo().userPhoto)) {
					ImageLoader.getInstance().loadImage(UserInfo.getUserinfo().userPhoto,options, imgLoaderListener);
				}
				userNameTv.setText(UserInfo.getUserinfo().userName);
			}
		}, 20);

		IntentFilter intentFilter = new IntentFilter();

		// This registration is balanced by unregisterReceiver in onPause.
		registerReceiver(sportDataSyncReceiver, intentFilter);
		
		//如果UserInfo不存在刷新一下
		if(UserInfo.getUserinfo() == null || UserInfo.getUserinfo().deviceAddress == null) {
			SharedPreferences userInfo = getSharedPreferences("user", MODE_PRIVATE);
			// The id is stored as a string; when no id is saved, the default "-1" parses to -1,
			// while a non-numeric value would throw NumberFormatException.
			int userId = Integer.parseInt(userInfo.getString("user_id","-1"));
			UserInfo.loadLoginUser(userId);
		}

	}

	/**
	 * Pages are the fragments' views, so isViewFromObject can compare by identity with what
	 * instantiateItem returns.
	 */
	class MyPagerAdapter extends PagerAdapter {

		private FragmentManager fm;

		public MyPagerAdapter(FragmentManager fm) {
			this.fm = fm;
		}

		@Override
		public int getCount() {
			// Returns zero when the list is null or empty.
			return fragments != null && fragments.size() > 0 ? fragments.size()
					: 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the view is detached; the fragment stays added to the manager, so a later
			// instantiateItem reuses it.
			container.removeView(fragments.get(position).getView());
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = fragments.get(position);
			// The fragment is added without a container, and executePendingTransactions runs the
			// add at once so that getView is non-null below.
			if (!fragment.isAdded()) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.add(fragment, fragment.getClass().getSimpleName());
				ft.commit();

				fm.executePendingTransactions();
			}
			// The parent check stops the same view from being added twice when a page is
			// instantiated while its view is still attached.
			if (fragment.getView().getParent() == null) {
				container.addView(fragment.getView());
			}
			return fragment.getView();
		}
	}
}
