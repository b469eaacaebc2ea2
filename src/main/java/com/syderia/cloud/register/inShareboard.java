/*
 * Shows a bottom-anchored dialog of up to six share targets, with their labels and icons held in
 * static parallel lists. When the lists are empty at construction, the five default targets are
 * added; otherwise entries added earlier through the add methods are shown instead. Clicking an
 * icon picks a share helper by the label text shown under it, then dismisses the dialog.
 * Dismissing clears the QQ and WeChat share content. Because the lists and icon views are static,
 * they outlive any one dialog and reflect the most recently built one.
 */
package com.syderia.cloud.register;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.syderia.cloud.R;

import java.util.ArrayList;

public class inShareboard extends Dialog implements View.OnClickListener {

	private static Context context;
	/**
	 * name and src are parallel: entry i fills ivarray[i] and tvarray[i]. They must hold at most
	 * six entries, or toadd indexes past the six views.
	 */
	private static ArrayList<String> name=new ArrayList<String>();
	private static ArrayList<Integer> src=new ArrayList<Integer>();
	/**
	 * Static so setshareViewclick can reach the icons of the latest dialog. It stays null until a
	 * dialog is constructed.
	 */
	private static ImageView[] ivarray;
	private TextView[] tvarray;
	private View line;
	private TableRow tb2;


	public inShareboard(Context context) {
		super(context, R.style.boardDialog);
		setContentView(R.layout.share_board);
		Window window = getWindow();
		// Stored before initview runs, because the add methods read string resources through this
		// context.
		inShareboard.context=context;
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (WindowManager.LayoutParams.MATCH_PARENT); // 设置宽度
		lp.height = (WindowManager.LayoutParams.WRAP_CONTENT); // 设置高度
		lp.gravity = Gravity.BOTTOM;   
        // A low dim value, so the content behind the dialog stays mostly visible.
        lp.dimAmount = 0.1f; //设置背景的变暗度，0.0-1.0，0表示无变暗，1表示全暗		
		window.setWindowAnimations(R.style.Dialog_ANIM);//添加动画
		
		initview();
	}

	private void initview() {
		ivarray=new ImageView[]{
				(ImageView)findViewById(R.id.iv1),
				(ImageView)findViewById(R.id.iv2),
				(ImageView)findViewById(R.id.iv3),
				(ImageView)findViewById(R.id.iv4),
				(ImageView)findViewById(R.id.iv5),
				(ImageView)findViewById(R.id.iv6)					
		};
		tvarray=new TextView[]{
				(TextView)findViewById(R.id.tv1),
				(TextView)findViewById(R.id.tv2),
				(TextView)findViewById(R.id.tv3),
				(TextView)findViewById(R.id.tv4),
				(TextView)findViewById(R.id.tv5),
				(TextView)findViewById(R.id.tv6)					
		};
		line=(View)findViewById(R.id.line);
		tb2=(TableRow)findViewById(R.id.tableRow2);
		toadd();
		for(int i=0;i<ivarray.length;i++){
			ivarray[i].setOnClickListener(this);
		}
	}

	private void toadd(){
		// Defaults are added only when the lists are empty, in this order: WeChat, Moments, QQ,
		// Qzone, Sina. Later dialogs reuse the same static lists without adding them again.
		if(name.size()==0){
			addWxchat();
			addWxcircle();
			addQQ();
			addQZone();
			addSina();
		}
		for(int i=0;i<name.size();i++){
			ivarray[i].setImageResource(src.get(i));
			tvarray[i].setText(name.get(i));
		}
		// For example, the five defaults make the count 5, so the second row and separator show.
		// With four or fewer entries they are hidden.
		if(name.size()>4){
			line.setVisibility(View.VISIBLE);
			tb2.setVisibility(View.VISIBLE);
		}else{
			line.setVisibility(View.GONE);
			tb2.setVisibility(View.GONE);
		}
	}
	/**
	 * 添加QQ分享控件
	 */
	public  static void addQQ(){
		// Unlike the others, this label is a literal. doshar matches literal Chinese labels, so a
		// resource string that differs from them leaves the click doing nothing but dismiss.
		name.add("QQ");
		src.add(R.drawable.qq);
	}
	
	/**
	 * 添加QQ空间分享控件
	 */
	public  static void addQZone(){
		name.add(context.getResources().getString(R.string.qq_zone));
		src.add(R.drawable.qzone);
	}
	
	/**
	 * 添加微信分享控件
	 */
	public  static void addWxchat(){
		name.add(context.getResources().getString(R.string.weixin));
		src.add(R.drawable.wechat);
	}
	
	/**
	 * 添加朋友圈分享控件
	 */
	public  static void addWxcircle(){
		name.add(context.getResources().getString(R.string.friend_circle));
		src.add(R.drawable.wxcircle);
	}
	
	/**
	 * 添加腾讯微博分享控件
	 */
	public  static void addTencent(){
		name.add(context.getResources().getString(R.string.tencent_weibo));
		src.add(R.drawable.tx);
	}
	
	/**
	 * 添加新浪微博分享控件
	 */
	public  static void addSina(){
		name.add(context.getResources().getString(R.string.sina_weibo));
		src.add(R.drawable.sina);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.iv1){
			doshar(0);
		}else if(v.getId()==R.id.iv2){
			doshar(1);
		}else if(v.getId()==R.id.iv3){
			doshar(2);
		}else if(v.getId()==R.id.iv4){
			doshar(3);
		}else if(v.getId()==R.id.iv5){
			doshar(4);
		}else if(v.getId()==R.id.iv6){
			doshar(5);
		}
	}
	
	/** 隐藏弹窗时清空分享数据 */
	@Override
	public void dismiss() {
		// Runs after every share as well, since doshar ends with dismiss, so content must be set
		// again before each showing.
		super.dismiss();
		inWXShare.setnull();
		inQQShare.setnull();
	}
	
	
	/**
	 * 分享选择事件实现
	 * @param i 分享控件序号
	 */
	private void doshar(int i){
		// Dispatch uses the label shown under the icon, not the icon's position.
		if(tvarray[i].getText().equals("QQ")){
    		inQQShare.ShareToQQ();
    	}else if(tvarray[i].getText().equals("QQ空间")){
    		inQQShare.shareToQzone();
    	}else if(tvarray[i].getText().equals("微信")){
    		inWXShare.ShareToWX();
    	}else if(tvarray[i].getText().equals("朋友圈")){
    		inWXShare.ShareToWXcircle();
    	}else if(tvarray[i].getText().equals("腾讯微博")){
    		
    	}else if(tvarray[i].getText().equals("新浪微博")){
    		inWeiboShare.ShareToSina();
    	}
    	dismiss();
	}
	
	/**
	 * 设置预定义分享控件事件
	 * @param type 第几个分享控件（0,1,2,3,4）
	 * @param onclick
	 */
	public static void setshareViewclick(int type,View.OnClickListener onclick){
		// Only indices 0 to 4 are handled, and any other value is ignored. The new listener
		// replaces the dialog's own, so doshar no longer runs for that icon. This must be called
		// after a dialog is constructed.
		switch (type) {
		case 0:	ivarray[0].setOnClickListener(onclick);	break;
		case 1:	ivarray[1].setOnClickListener(onclick);	break;
		case 2:	ivarray[2].setOnClickListener(onclick);	break;
		case 3:	ivarray[3].setOnClickListener(onclick);	break;
		case 4:	ivarray[4].setOnClickListener(onclick);	break;
		default:	break;
		}
		
	}
	
}
