/*
 * Runs a firmware upload to the connected device as a timed handshake over two characteristics of
 * the OAD service. onResume schedules the start command one second later. The device's ready reply
 * triggers loadFile 3.5 s after that; loadFile reads the image, computes its CRC, sends the length
 * and the button becomes the start control. Tapping it resets ProgInfo and sends the first 16-byte
 * block, each acknowledged block write sends the next, and the checksum follows one second after
 * the last block. Timers and the broadcast receiver feed mHandler, which runs the timed steps,
 * while mProgramming keeps both back paths from closing the screen.
 */
package com.syderia.app.activity;

import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syderia.app.R;
import com.syderia.app.bluetooth.plus.FusionPlusRequest;
import com.syderia.app.bluetooth.plus.ObserverActivity;
import com.syderia.app.bluetooth.plus.sdk.StringOper;
import com.gartenix.lib.util.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Drives a firmware upload over the OAD service as a fixed handshake. Five-byte commands go out on
 * OAD_ID: 1s to start, 3s with the image length, 5s with the checksum. The device answers on
 * OAD_ID with 2s (ready for the file), 6s (success) or 8s (failure). Image data goes out on
 * OAD_BLOCK_ID in 16-byte blocks.
 */
public class FwupdatanewTI extends ObserverActivity
{
	private static String TAG = "FwupdatanewTI";
	/**
	 * Every ota and sendNotifyOTA call in this class passes this service together with one of the
	 * two characteristics below.
	 */
	public static String OAD_SERVICE = "f000ffc0-0451-4000-b000-000000000000";
	//命令及通知
	public static String OAD_ID = "f000ffc1-0451-4000-b000-000000000000";
	//数据发送
	public static String OAD_BLOCK_ID = "f000ffc2-0451-4000-b000-000000000000";


	/**
	 * The receiver matches intents by these two action strings and reads EXTRA_DATA, EXTRA_UUID
	 * and EXTRA_STATUS from them.
	 */
	public final static String ACTION_DATA_NOTIFY = "ti.android.ble.common.ACTION_DATA_NOTIFY";
	public final static String ACTION_DATA_WRITE = "ti.android.ble.common.ACTION_DATA_WRITE";
	public final static String EXTRA_DATA = "incloud.ble.EXTRA_DATA";
	public final static String EXTRA_STATUS = "ti.android.ble.common.EXTRA_STATUS";
	public final static String EXTRA_DATA_STRING = "incloud.ble.EXTRA_DATA_STRING";
	public final static String EXTRA_RSSI = "incloud.ble.EXTRA_RSSI";
	public final static String EXTRA_ERROR = "incloud.ble.EXTRA_ERROR";
	public final static String EXTRA_ADDRESS = "incloud.ble.EXTRA_ADDRESS";
	public final static String EXTRA_UUID = "incloud.ble.EXTRA_UUID";
	public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
	public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";
	/**
	 * Taken from the PATH extra; onCreate finishes the activity when it is absent.
	 */
	private String filepath;

	/**
	 * Goes true when the start command is sent and false on success, on failView or in
	 * onStop(View); while it is true, the back key and the back button only show a toast.
	 */
	private boolean mProgramming = false;

	/**
	 * TimerTask.run executes on the Timer's own thread, so tasks post these codes and mHandler
	 * does the work on the main thread, where views may be touched.
	 */
	private static final int HANDLE_SEND_CHECKSUM = 1;
	private static final int HANDLE_LOAD_FILE = 2;
	private static final int HANDLE_UPDATE_CONN_INTAL = 3;
	private static final int HANDLE_SEND_BIN = 4;
	private static final int HANDLE_CHECKSUM_RESULT = 5;
	/**
	 * Values of msg.arg1 for HANDLE_CHECKSUM_RESULT.
	 */
	private static final int CHECKSUM_RESULT_FAIL = 0;
	private static final int CHECKSUM_RESULT_SUCCESS = 1;

	
	// OAD mProgramming variables
	private short mCHECKSUM = 0x00;
	/**
	 * Counted from 0 by each loadFile and set back to 0 in sendchecksum, so the length must be
	 * consumed by ProgInfo.reset before the checksum is sent.
	 */
	private int OAD_IMG_LENGTH = 0;
	/**
	 * Every block write carries exactly this many bytes, and ProgInfo derives its block count from
	 * it.
	 */
	private static final int OAD_BLOCK_SIZE = 16;
	/**
	 * 0x40000 is 262144 bytes; loadFile reads into this buffer, and both calcImageCRC and OneTime
	 * read from it.
	 */
	private static final int FILE_BUFFER_SIZE = 0x40000;
	private ProgInfo mProgInfo = new ProgInfo();
	private final byte[] mFileBuffer = new byte[FILE_BUFFER_SIZE];
	/**
	 * Reused for every block; OneTime overwrites all 16 bytes before each write.
	 */
	private final byte[] mOadBuffer = new byte[OAD_BLOCK_SIZE];
	private IntentFilter mIntentFilter;

	private Button btn;
	private TextView mTextProgress;
	Timer timer ;
    
	
	public FwupdatanewTI()
	{

		Log.d(TAG, "construct");
	}//FwupdatanewTI

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_updata);

		//获取从上个页面传过来的升级文件路径
		Bundle extras = this.getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, so both that case and a
		// missing PATH key give a null path.
		filepath = extras == null ? null : extras.getString("PATH");
		if (filepath==null) {
			finish();
		}else {
			
		
		initView();
		
		// Command replies arrive as ACTION_DATA_NOTIFY on OAD_ID. Block write results arrive as
		// ACTION_DATA_WRITE on OAD_BLOCK_ID.
		FusionPlusRequest.sendNotifyOTA(OAD_SERVICE,OAD_ID);
		FusionPlusRequest.sendNotifyOTA(OAD_SERVICE,OAD_BLOCK_ID);
		// The filter must be built before registering, because registerReceiver reads the
		// mIntentFilter field that initIntentFilter assigns.
		initIntentFilter();
        registerReceiver(mGattUpdateReceiver, mIntentFilter);
			
		}
		
	}//onCreate

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// the receiver is only registered when a file path was given
		if (mIntentFilter != null)
        	unregisterReceiver(mGattUpdateReceiver);
	}// onDestroy()
	
	
	
	/**
	 * First handshake step: five 1s go out on OAD_ID, and mProgramming is set before the device
	 * has answered, so leaving is blocked from this point on.
	 */
	private void sendUpdateConnectInternal(){
		mProgramming = true;
		byte[] data={1,1,1,1,1};
		Log.d(TAG, StringOper.bytesToHexString(data));
		FusionPlusRequest.ota(OAD_SERVICE,OAD_ID,data);

	}//sendUpdateConnectInternal
	
	@Override
	protected void onResume()
	{
		super.onResume();

		Log.d(TAG,"onResume");
		// Each resume schedules this task again on a fresh Timer, so coming back to the screen
		// sends the start command once more.
		TimerTask sendboot = new TimerTask() {

			@Override
			public void run() {
				Message message = new Message();
		        message.what = HANDLE_UPDATE_CONN_INTAL;
		        mHandler.sendMessage(message);
			}
		};



		Timer timer = new Timer();
	     timer.schedule(sendboot ,1000);
	};


	private void initView()
	{
		
		img_wait = (ImageView) findViewById(R.id.img_wait);
		((TextView)findViewById(R.id.tv_title)).setText(R.string.firmware_update);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (mProgramming)
					Toast.makeText(FwupdatanewTI.this, "NB! Not permitted to close this view during OAD transfer", Toast.LENGTH_LONG).show();
				else {
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}
			}
		});
		// The button starts disabled with the readying label; the HANDLE_LOAD_FILE step enables it
		// and switches its text to start_upgrade, which startUpgrade checks.
		btn = (Button)findViewById(R.id.btn_three);
		btn.setEnabled(false);
		btn.setText(R.string.readying);

		mTextProgress = (TextView)findViewById(R.id.progress_text);
		
	}
	
	
	private void endView(){
		
		// After this the label no longer reads start_upgrade, so the next tap finishes the
		// activity through startUpgrade; mProgramming was already cleared by the success reply
		// handler.
		btn.setText(R.string.Upgrade_is_complete);
		mTextProgress.setText("0");
		btn.setClickable(true);

		img_wait.clearAnimation();

		
	}
	
	private void failView(){
		
		// Clears mProgramming so the screen can be left; like endView, it changes the label so
		// that a tap closes the activity.
		mProgramming=false;
		btn.setText(R.string.upgrade_fail);
		mTextProgress.setText("0");
		btn.setClickable(true);

		img_wait.clearAnimation();

		
	}
	
	
	private ImageView img_wait;
	
	private void startUpgrade(){
		// The button doubles as start and close: only while its text is start_upgrade does a tap
		// begin sending, and any other label, such as complete or fail, finishes the activity.
		if(btn.getText().equals(this.getText(R.string.start_upgrade))){
			// reset recomputes nBlocks from the current OAD_IMG_LENGTH, so it must run after
			// loadFile and before sendchecksum zeroes the length.
			mProgInfo.reset();
			btn.setText(R.string.upgradeing);
			// setClickable(false) keeps a second tap from restarting the transfer part-way
			// through.
			btn.setClickable(false);
			img_wait.startAnimation(AnimationUtils.loadAnimation(this,R.anim.rotate));
			TimerTask sendFileTask = new TimerTask() {

				@Override
				public void run() {
					Message message = new Message();
			        message.what = HANDLE_SEND_BIN;
			        mHandler.sendMessage(message);
			        Log.d(TAG, "发送第一包");

				}
			};



			// Delay 0 sends the first block at once; later blocks are paced by the write
			// acknowledgements that mGattUpdateReceiver receives.
			Timer timer = new Timer();
		     timer.schedule(sendFileTask ,0);
			
		}else 
			finish();
	}
	
	/**
	 * 下面是按钮的点击事件
	 */
	public void onStart(View v){
		// The View parameter makes this an overload, not the lifecycle onStart().
		startUpgrade();
	}
	
	
	/**
	 * Also an overload rather than the lifecycle onStop(); it only resets the screen: spinner,
	 * flag, progress text and button.
	 */
	public void onStop(View v){
		ImageView img_wait = (ImageView) findViewById(R.id.img_wait);
		img_wait.clearAnimation();
			
		mProgramming = false;
		
		mTextProgress.setText("0");
		btn.setEnabled(true);
		btn.setBackgroundResource(R.drawable.fw_updata_start_bt);
	}


    private void sendchecksum()
    {
    	//校验
		byte[]buf={(byte) 0x5,(byte) 0x5,(byte) 0x5,(byte) 0x5,(byte) 0x5,(byte)(mCHECKSUM>>8&0xFF),(byte)(mCHECKSUM&0xFF)};
		Log.d(TAG, new StringBuilder(String.valueOf(StringOper.bytesToHexString(buf))).toString());
		FusionPlusRequest.ota(OAD_SERVICE,OAD_ID,buf);
		// Zeroing both values means a new transfer needs loadFile again; nBlocks was already taken
		// by ProgInfo.reset, so the block count is unaffected.
		OAD_IMG_LENGTH = 0;
		mCHECKSUM = 0;
    }//sendchecksum
    

    /**
     * With assets true the path is opened from the app's assets, otherwise as a file path; the
     * only call, in mHandler, passes false.
     */
    private boolean loadFile(String filepath,boolean assets) {
       boolean fSuccess = false;
       
       // Try to open the file
       try{
    	   L.d("loadFile1");
           InputStream stream = null;
           if(assets)
           {
        	   stream = this.getAssets().open(filepath); 
        	   L.d("loadFile2");
           }
           else
           {
        	   File f = new File(filepath);
        	   stream = new FileInputStream(f);
        	   L.d("loadFile3");
           }
           OAD_IMG_LENGTH = 0;
           // Reads until read returns -1, adding each chunk's byte count to OAD_IMG_LENGTH.
           while(true)
           {
        	   // Read in a block's worth of the file
        	   int numRead = stream.read(mFileBuffer, 0, mFileBuffer.length);
        	   if(numRead < 0)
        	   {
        		   break;
        	   }//if

        	   // Keep track of the number of bytes read
        	   OAD_IMG_LENGTH += numRead;
           
           }//while
           
           // Compute the CRC-16 for the image
           mCHECKSUM = calcImageCRC(0,mFileBuffer);
           
           // Length command: five 3s, then the low 16 bits of the length, high byte first; for
           // example, 4660 bytes (0x1234) gives 0x12 and then 0x34.
           byte[]buf={(byte) 0x3,(byte) 0x3,(byte) 0x3,(byte) 0x3,(byte) 0x3,(byte)(OAD_IMG_LENGTH>>8&0xFF),(byte)(OAD_IMG_LENGTH&0xFF)};
           Log.d(TAG, new StringBuilder(String.valueOf(StringOper.bytesToHexString(buf)))+"+mCHECKSUM");
           FusionPlusRequest.ota(OAD_SERVICE,OAD_ID,buf);
       
           Log.d(TAG, "onLoad-----file OAD_IMG_LENGTH ="+OAD_IMG_LENGTH);
           
           //clean up
           stream.close();
           stream = null;
           fSuccess = true;
           Log.d(TAG, "onLoad-----file right!");
       }
       catch(IOException e){
           // Any IOException from opening or reading lands here, and the HANDLE_LOAD_FILE step
           // then shows failView.
           fSuccess = false;
           Log.d(TAG, "onLoad-----file eero!");
       }//catch
       
       return fSuccess;
    }//loadFile
	
	// BroadcastReceiver for handling ACTION_DATA_NOTIFY and ACTION_DATA_WRITE.
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			final String action = intent.getAction();

			if (ACTION_DATA_NOTIFY.equals(action))
			{
				byte[]value=intent.getByteArrayExtra(EXTRA_DATA);
				//全部是2
				byte[] readyReply = {2,2,2,2,2};
				//全部是6-成功
				byte[] successReply = {6,6,6,6,6};
				//全部是8-失败
				byte[] failReply = {8,8,8,8,8};
				
				String uuidStr = intent.getStringExtra(EXTRA_UUID);
				
				// Only replies on OAD_ID are examined; a value that matches none of the three
				// patterns is ignored.
				if(uuidStr.equals(OAD_ID))
				{
					if(Arrays.equals(value, readyReply))
				      {
						// The 3.5 s delay is run by mHandler, so loadFile and the button update
						// happen on the main thread.
						mHandler.postDelayed(new Runnable() {
				            @Override
				            public void run() {
				                //延时3.5秒加载文件
				                mHandler.sendEmptyMessage(HANDLE_LOAD_FILE);
				            }
				        }, 3500);
				      }//if
					//全部是6-成功
					if(Arrays.equals(value, successReply))
					{		
						Log.d(TAG, "checksum -----ok");
						// Clearing the flag before endView lets the user leave once the device
						// confirms success.
						mProgramming = false;
						

				        Toast.makeText(context, "发送完成",Toast.LENGTH_LONG).show();
				     	endView();
						
						
					}//if
						
					
					if(Arrays.equals(value, failReply))
					{
						Log.d(TAG, "checksum -----fail");
						failView();
					}
					
						
				}//if
			} //	if (ACTION_DATA_NOTIFY.equals(action))	    
			else if (ACTION_DATA_WRITE.equals(action))
			{
				// A missing status extra defaults to GATT_SUCCESS, so only an explicit error code
				// fails the transfer.
				int status = intent.getIntExtra(EXTRA_STATUS,BluetoothGatt.GATT_SUCCESS);
				String writeBcuuidStr = intent.getStringExtra(EXTRA_UUID);
				
				if(status!=BluetoothGatt.GATT_SUCCESS)
				{
					Log.e(TAG, "Write failed: "+status);
					Toast.makeText(context, "GATT error: status="+status,Toast.LENGTH_SHORT).show();
					failView();
				}
				// Flow control: each acknowledged block write on OAD_BLOCK_ID triggers the next block,
				// until every block has been sent.
				if(status==BluetoothGatt.GATT_SUCCESS
						&&writeBcuuidStr.equals(OAD_BLOCK_ID))
				{
					// Once iBlocks equals nBlocks, OneTime has already queued the checksum, so the
					// acknowledgement of the final block sends nothing more.
					if(mProgInfo.iBlocks!=mProgInfo.nBlocks)
					{
						Timer timer = new Timer();
						TimerTask sendBlockTask = new TimerTask(){
							public void run(){
								Message message = new Message();
								message.what = HANDLE_SEND_BIN;
								mHandler.sendMessage(message);
								// Each acknowledgement creates its own Timer; cancelling it from
								// inside the task ends that Timer's thread after its single run.
								timer.cancel();
							}};
						timer.schedule(sendBlockTask,0);
					}
						
				}//if	
			}
		}//public void onReceive(Context context, Intent intent)
	};//BroadcastReceiver	
	
    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so every message is handled there; each timed handshake step runs through this switch.
     */
    public Handler mHandler = new Handler()  
    {  
        @Override  
        public void handleMessage(Message msg)  
        {  
            switch(msg.what)  
            {
                case HANDLE_UPDATE_CONN_INTAL://升级的第一步
                	
                	sendUpdateConnectInternal();//发送升级命令
                	break;   
                case HANDLE_LOAD_FILE://加载文件并发送长度
                	if(loadFile(filepath,false))
                	{
                		btn.setEnabled(true);
                		btn.setText(R.string.start_upgrade);
                	}
                	else
                	{
                		L.d("OadDebug","升级文件加载错误");
                		failView();
                	}
                		
                	break; 
                case HANDLE_SEND_CHECKSUM://发送校验
                	sendchecksum();
                	break; 
                case HANDLE_SEND_BIN://发送16字节的数据块
                	OneTime();
                	break;
                // arg1 picks the view; after either case, control falls into default, which does
                // nothing.
                case HANDLE_CHECKSUM_RESULT://检验结果
                	switch(msg.arg1){
						case CHECKSUM_RESULT_FAIL:
							failView();
							break;
						case CHECKSUM_RESULT_SUCCESS:
					     	endView();
							break;
                	}
                default:
                    break;
            }
        }
    };//mHandler
	
	//sendFile
	private void OneTime()
	{
	   boolean status = true;
	   // Sends one block: it copies the 16 bytes at iBytes, writes them to OAD_BLOCK_ID, then
	   // advances both counters. The percentage uses integer math, so block 50 of 256 shows 19.
	   if(mProgInfo.iBlocks < mProgInfo.nBlocks)
	   {
		   
		   System.arraycopy(mFileBuffer, mProgInfo.iBytes, mOadBuffer, 0, OAD_BLOCK_SIZE);
		   Log.d("OadBlock", StringOper.bytesToHexString(mOadBuffer));
		   FusionPlusRequest.ota(OAD_SERVICE,OAD_BLOCK_ID,mOadBuffer);
		   if(status)
		   {
			   mProgInfo.iBlocks++;
			   mProgInfo.iBytes += OAD_BLOCK_SIZE;
			   
			   mTextProgress.setText(""+mProgInfo.iBlocks*100/mProgInfo.nBlocks);
		   }//if
		   mTextProgress.setText(""+mProgInfo.iBlocks*100/mProgInfo.nBlocks);
		   // This is the only place HANDLE_SEND_CHECKSUM is posted, so the checksum goes out once
		   // per run of blocks, 1000 ms after the last block write.
		   if(mProgInfo.iBlocks == mProgInfo.nBlocks){
				Message messagechecksum = new Message();
				messagechecksum.what = HANDLE_SEND_CHECKSUM;
				mHandler.sendMessageDelayed(messagechecksum, 1000);
			}
	
	   }//if
	   else
	   {
		   // Reached when a send message arrives after all blocks are out, or when nBlocks is 0
		   // because the image is under 16 bytes; nothing is sent.
		   L.d(TAG,"OneTime()-> mProgInfo.iBlocks >= mProgInfo.nBlocks" + mProgInfo.iBlocks + ">=" + mProgInfo.nBlocks);
	   }//else
	}//OneTime
	
	//进度信息
    private class ProgInfo
    {
		/**
		 * iBytes is the offset of the next block and always equals iBlocks times 16, since both
		 * are zeroed together and advanced together.
		 */
		int iBytes = 0;
		int iBlocks = 0;
		int nBlocks = 0;
		int iTimeElapsed = 0;
		int mTick = 0;
		void reset(){
   	     	iBytes = 0;
   	     	iBlocks = 0;
   	     	iTimeElapsed = 0;
   	     	mTick = 0;
   	     	nBlocks = 0;
   	     	// Division rounds down: a 100-byte image gives 6 blocks covering bytes 0 to 95, and a
   	     	// 4096-byte image gives 256.
   	     	nBlocks = OAD_IMG_LENGTH/OAD_BLOCK_SIZE;
		}//reset
    }//ProgInfo
	
	
	@Override
	public void onBackPressed() {
		Log.d(TAG, "onBackPressed");
		if (mProgramming) 
			Toast.makeText(this, "R.string.prog_ogoing",Toast.LENGTH_LONG).show();
		else
			super.onBackPressed();
	}//onBackPressed
	
	/*
	 * CRC-16 calculation
	 */
	short calcImageCRC(int page, byte[] image)
	{
		short crc = 0x00;
		// Feeds the first OAD_IMG_LENGTH bytes of image through crc16, starting from 0, so
		// OAD_IMG_LENGTH must be set first; the two zero bytes that follow shift the last 16 data
		// bits all the way through the register. An empty image gives 0.
		int count = OAD_IMG_LENGTH;
		int j = 0;
		while(count-- > 0)
		{			
			crc = crc16(crc, image[j++]);			
		}//while
		crc = crc16(crc, (byte)(0x00));
		crc = crc16(crc, (byte)(0x00));
		return crc;
	}//calcImageCRC

	short crc16(short crc, byte val)
	{
		// Each call processes val most significant bit first: note the register's top bit, shift
		// left, move the data bit into bit 0, then XOR 0x1021 if the top bit was set. For example,
		// crc16(0, 0x80): the first bit makes crc 1, and seven more shifts give 0x0080.
		final short poly = 0x1021; 
		byte cnt = 0;
		byte msb = 0;
		
		for(cnt = 0; cnt < 8; cnt++, val <<= 1)
		{
			msb = 0;
			
	        // crc is a short and is sign-extended before the mask, but masking with 0x8000 still
	        // isolates bit 15.
	        if((crc & 0x8000) == 0x8000)
	        {
	            msb = 1;
	        }//if
	        
	        // The compound shift narrows the result back to short, dropping the old bit 15.
	        crc <<= 1;
	        
	        if((val & 0x80) == 0x80)
	        {
	            crc |= 0x0001;
	        }//if
	        
	        if(msb == 1)
	        {
	            crc ^= poly;
	        }//if
	    }//for
		return crc;
	}//crc16
	
	
	private IntentFilter initIntentFilter()
	{
        // Assigns the field as well as returning it; onDestroy tests that field to decide whether
        // to unregister.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ACTION_DATA_NOTIFY);
        mIntentFilter.addAction(ACTION_DATA_WRITE);
        return mIntentFilter;
	}//initIntentFilter
	
	
	public static int getAndroidSDKVersion() {
		int version = 0;

		try {
			// Parses the Build.VERSION.SDK string; a non-numeric value leaves the result at 0.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {

		}
		return version;
	}// getAndroidSDKVersion
}
