/*
 * Runs a battery calibration sequence against a sysfs battery node: prepare, discharge, charge,
 * then two finishing steps, with buttons enabled to match the current step. Each start step writes
 * the entered upper and lower values and a phase flag to the node. It then lets a runnable on a
 * main-thread Handler read the node's state file every 10 seconds and append each line, prefixed
 * with "ln=N,", to charge.log or discharge.log. Charging ends when the full signal holds for five
 * samples. Discharging ends when the state's fourth field reads "off", and the next tick requests
 * a shutdown. After a restart, onCreate offers the next step based on which logs exist, and the
 * two finish steps reduce each sorted voltage log to 11 points in charge_vol.log.
 */
package com.valvivia.xuxuehui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

	/**
	 * mHandler, mDisHandler and h1 are created while the activity is constructed on the main
	 * thread, so both polling runnables run there and may update views directly without posting
	 * back.
	 */
	public class BatteryArray extends Activity {
		
		/**
		 * Output record built by the finish steps: mode, upper value, lower value, 11 discharge
		 * points, then 11 charge points, all space-separated on one line. Starting a discharge
		 * truncates it.
		 */
		private static File CHARGE_FILE = new File("/mnt/sdcard/charge_vol.log");
		/**
		 * The refresh in onCreate looks only at whether these two sample logs exist, not at their
		 * contents. A file truncated to zero bytes therefore still counts as present when the next
		 * step is chosen.
		 */
		private static File BATTERY_CHARGE = new File("/mnt/sdcard/charge.log");
		private static File BATTERY_DISCHARGE = new File("/mnt/sdcard/discharge.log");
		/**
		 * Default node paths. initBatteryNode replaces all three when this state file is missing,
		 * so the static fields are rewritten on each onCreate.
		 */
		private static File BATTERY_POWER_STATE = new File("/sys/devices/platform/rk2918-battery/state");
	    private static File BATTERY_POWER_STATE_VALUE = new File("/sys/devices/platform/rk2918-battery/value");
	    private static File BATTERY_POWER_STATE_FLAG = new File("/sys/devices/platform/rk2918-battery/flag");
	    /**
	     * Shift register of the last five full-signal samples for Judge_Changok_Pin, with index 0
	     * the newest. Nothing here resets it, so samples from an earlier charge run in the same
	     * instance still count.
	     */
	    int giChargeOkPin[] = new int[5];
	    int giChargeOkVol[] = new int[3];
	    
	    /**
	     * A runnable does nothing on a tick while its flag is true and does not repost. For
	     * discharge, a true flag instead sends the shutdown request. onCreate sets both to true,
	     * and only the start handlers clear them.
	     */
	    boolean chargePaused = false;
	    boolean dischargePaused = false;
	    /**
	     * ll, h and refreshRunnable are plain fields with no shared role beyond onCreate, where
	     * refreshRunnable is built and run once.
	     */
	    public int		ll=0;
	    Handler			h=null;
		Runnable 		refreshRunnable = null;
		private PowerManager pm;
		private Button prepare;
		private Button charge;
		private Button discharge;
		private Button discharge_finish;
		private Button chargeFinish;
		private Button clear;
		private Button reset;
		private TextView str_prepare;
		private PowerManager.WakeLock wl;
		private RadioGroup radiogroup;
		private RadioGroup chargeGroup;
		private RadioButton radio1;
		private RadioButton radio2;
		private RadioButton radio3;
		private int button_no = 0;
		private TextView dischargeView;
		private TextView chargeView;
		private IntentFilter mIntentFilter;
		private VideoView mVideoView;
		private int status;
		private int voltage;
		private int scale;
		private String statusString = "";
		private EditText et_up;
		private EditText et_down;
		private Rangeablitily rangeAblitily;
		/**
		 * isChargeOK becomes true when the charge runnable detects full. isDisChargeOK becomes
		 * true only through message 4 of h1. Reset truncates a log only while the matching flag is
		 * false.
		 */
		private boolean isChargeOK = false, isDisChargeOK = false;
		/**
		 * Holds "0" for radio1 or radio3 and "1" for radio2. It stays empty until a choice is
		 * made, and every step refuses to start while it is empty.
		 */
		private String SingleOrTwingle = "";
		/**
		 * Sample counters written as "ln=N". They are never reset, so they keep counting across
		 * runs within one activity instance.
		 */
		private int line = 1,dischargeline = 1;
		private WindowManager wm = null;
		private Button button ;
		/**
		 * When true, the charge runnable uses the node's own charge-ok field as the full signal.
		 * Otherwise it maps Rangeablitily.checkRange on the voltage to 1 or 0.
		 */
		private boolean supportChargeOk;
		 
		@Override
		    public void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);
		        // A custom title must be requested before setContentView and filled in with
		        // setFeatureInt after it, which is why these three calls come in this order.
		        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		        setContentView(R.layout.main);
		        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title); 
		        wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE); 
		        pm = (PowerManager)getSystemService(POWER_SERVICE);
		        // Full wake lock that also turns the screen on when acquired. Because it is not
		        // reference counted, a single release undoes any number of acquires from
		        // startVideo and turnonScreen.
		        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP,"bright");
		        wl.setReferenceCounted(false);
		        // Must run before any phase writes to the node, because the write helpers and both
		        // runnables read the paths it selects.
		        initBatteryNode();
		        mIntentFilter = new IntentFilter();
		        mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		        radiogroup = (RadioGroup)this.findViewById(R.id.radiogroup1);
		        chargeGroup = (RadioGroup)this.findViewById(R.id.chargeOk_flag);
		        radio1 = (RadioButton)this.findViewById(R.id.radiobutton1);
		        radio2 = (RadioButton)this.findViewById(R.id.radiobutton2);
		        radio3 = (RadioButton)this.findViewById(R.id.radiobutton3);
		        discharge = (Button)findViewById(R.id.r_discharge);
		        discharge_finish = (Button)findViewById(R.id.r_discharge_finish);
		        prepare = (Button)findViewById(R.id.prepare);
		        charge = (Button)findViewById(R.id.r_charge);
		        dischargeView = (TextView) findViewById(R.id.r_discharge_status);
		        chargeView = (TextView) findViewById(R.id.r_charge_status);
		        str_prepare = (TextView) findViewById(R.id.str_pre);
		        charge.setOnClickListener(charge_listen);
		        prepare.setOnClickListener(prepare_listen);
		        chargeFinish = (Button)findViewById(R.id.r_charge_finish);
		        chargeFinish.setOnClickListener(chargefinsh_listen);
		        discharge.setOnClickListener(discharge_listen);
		        discharge_finish.setOnClickListener(dischargefinish_listen);
		        clear = (Button)findViewById(R.id.r_clear);
		        clear.setOnClickListener(clear_listen);
		        reset = (Button)findViewById(R.id.r_reset);
		        reset.setOnClickListener(reset_listen);
		        et_up = (EditText)this.findViewById(R.id.up_omiga);
		        et_down = (EditText)this.findViewById(R.id.down_omiga);
		        rangeAblitily = new Rangeablitily();
		        button = (Button)findViewById(R.id.button);
		        button.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {

						// The chart is offered only when both logs exist. BatteryChart builds the
						// Intent that is started here.
						if(BATTERY_CHARGE.exists() && BATTERY_DISCHARGE.exists()){
							BatteryChart chart = new BatteryChart();
							Intent intent = chart.execute(getApplicationContext());				    		
							startActivity(intent);

						}else
							showDialog("充放电数据文件不存在");
					}
				});
		        et_up.addTextChangedListener(resistance_watcher);
				et_down.addTextChangedListener(resistance_watcher);
				
		        radiogroup.setOnCheckedChangeListener(radioListener);
		        chargeGroup.setOnCheckedChangeListener(isChargeSupport);
		        
		        // Chooses the step to offer from the existing logs. With neither log present it
		        // enables prepare, with only the discharge log it enables charge, and with both it
		        // enables discharge finish. With only the charge log present, after prepare has
		        // finished, no branch matches and the layout defaults stay.
		        refreshRunnable = new Runnable()//监听文件是否存在
		        {
		        	public void run()
		        	{
		        		if((!BATTERY_CHARGE.exists())&&!BATTERY_DISCHARGE.exists()){
		        			prepare.setEnabled(true);
		        			discharge.setEnabled(false);
		        			discharge_finish.setEnabled(false);
		        			chargeFinish.setEnabled(false);
		        			charge.setEnabled(false);
		        			
		        			prepare.setBackgroundColor(Color.GREEN);
		        			str_prepare.setText("点击进入放电准备");
		        			chargeView.setText("");
		        			dischargeView.setText("");
		        		}
		        		if(BATTERY_DISCHARGE.exists()&&!BATTERY_CHARGE.exists()){
		        			charge.setEnabled(true);
		        			charge.setBackgroundColor(Color.GREEN);
		        			prepare.setEnabled(false);
		        			discharge.setEnabled(false);
		        			discharge_finish.setEnabled(false);
		        			chargeFinish.setEnabled(false);
		        			
		        			chargeView.setText("点击进入充电");
		        			dischargeView.setText("放电完成");
		        			str_prepare.setText("放电准备完成");
		        		}
		        		if(BATTERY_CHARGE.exists()&&BATTERY_DISCHARGE.exists())
		        		{
		        			charge.setEnabled(false);
		        			discharge.setEnabled(false);
		        			prepare.setEnabled(false);
		        			chargeFinish.setEnabled(false);
		        			discharge_finish.setEnabled(true);
		        			discharge_finish.setBackgroundColor(Color.GREEN);
		        			chargeView.setText("充电完成");
		    	        	dischargeView.setText("放电完成");
		    	        	str_prepare.setText("放电准备完成");
		        		}
		        	 }
		           };
					// Called from onCreate on the main thread, so the refresh runs immediately,
					// and only this once.
					runOnUiThread(refreshRunnable);
	
					// Set after the refresh so that no leftover tick logs anything until a start
					// handler clears the flags.
					dischargePaused = true;
					chargePaused = true;
		        }
		/**
		 * Covers the content area with a looping video overlay during discharge and holds the wake
		 * lock so the screen stays on.
		 */
		private void startVideo(){
			// Only one overlay at a time: the one from an earlier discharge is removed first.
			if(mVideoView != null)
				wm.removeView(mVideoView.getRootView());
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.movie_view, null);
			
			mVideoView = (VideoView) view.findViewById(R.id.videoView);
			 
		    WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		    // A TYPE_PHONE window is drawn above other windows. FLAG_NOT_FOCUSABLE keeps key input
		    // going to the windows beneath it.
		    wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		    wmParams.format = PixelFormat.OPAQUE;  
		    wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		    wmParams.windowAnimations = android.R.style.Animation_Translucent;
		    wmParams.gravity = Gravity.LEFT|Gravity.TOP;
		    
		    int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		    getWindowManager().getDefaultDisplay().getHeight();
		    // The content view's top edge equals the title height. The overlay starts there with
		    // the content's height, so the custom title stays visible. These values are read only
		    // after layout, which holds because startVideo is called from a click.
		    int titleHeight = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		    
		    wmParams.width = screenWidth;
		    wmParams.height = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getHeight();
			wmParams.y = titleHeight;	
			 
			wm.addView(view, wmParams);
			Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.movie);
			mVideoView.setVideoURI(uri);
			mVideoView.setLayoutParams(new RelativeLayout.LayoutParams(wmParams.width, wmParams.height));
			mVideoView.start();
			mVideoView.setOnCompletionListener(new OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer arg0) {
					// Restarting playback on completion makes the video loop until stopPlayback in
					// onStop or until the overlay is removed.
					mVideoView.start();
				}
			});
			if(wl !=null)
				wl.acquire();
		}
		/**
		 * Looks for the node in this order: the rk2918 path, then the rk30 path, then the first
		 * adc-battery directory that getDirectoryPath finds. If that search returns null, the
		 * string concatenation produces paths beginning with "null/".
		 */
		private void initBatteryNode() {   
	    	System.out.println("----initBatteryNode");
	    	if(BATTERY_POWER_STATE.exists() == false){
	    		BATTERY_POWER_STATE = new File("/sys/devices/platform/rk30-battery/state");
	    		BATTERY_POWER_STATE_VALUE = new File("/sys/devices/platform/rk30-battery/value");
	    		BATTERY_POWER_STATE_FLAG = new File("/sys/devices/platform/rk30-battery/flag");

	        	if(!BATTERY_POWER_STATE.exists()){
	        		String path = getDirectoryPath() ;
	        		
	        	    BATTERY_POWER_STATE = new File(path + "/state");
	        		BATTERY_POWER_STATE_VALUE = new File(path + "/value");
	        		BATTERY_POWER_STATE_FLAG = new File(path + "/flag");
	        	}
	    	}
	    	Log.d("Battery", 
	    			"BATTERY_POWER_STATE=" + BATTERY_POWER_STATE.getPath() + 
	    			"  BATTERY_POWER_STATE_VALUE=" + BATTERY_POWER_STATE_VALUE.getPath() + 
	    			"  BATTERY_POWER_STATE_FLAG=" + BATTERY_POWER_STATE_FLAG.getPath());
	    }
				

		@Override 
		protected void onResume() { 
		    
			super.onResume(); 
		    // The receiver only updates the status fields between onResume and onStop.
		    registerReceiver(mBoardCastReceiver, mIntentFilter);  
		} 
		@Override 
		protected void onStop() {
			
			super.onStop();
			Log.d("Battery","onStop-------------------");
			// Hiding the activity also stops the video and releases the wake lock so the screen
			// can sleep. The overlay itself stays until onDestroy or the next startVideo.
			unregisterReceiver(mBoardCastReceiver);
			if(mVideoView != null){
				mVideoView.stopPlayback();
			}
			if(wl !=null)
				wl.release();
		}
		@Override 
		protected void onDestroy() {
			
			super.onDestroy();
			// Writes exit flag 3, then drops any pending polls so neither runnable runs after the
			// activity is gone, and removes the video overlay.
			if(WriteBatteryExiteFlag())
				Log.d("Battery","battery exit-----------------");
			mHandler.removeCallbacks(workRunnable);
			mDisHandler.removeCallbacks(workDischargeRunnable);
			if(mVideoView != null)
				wm.removeView(mVideoView.getRootView());
		}
		
		/**
		 * Sets a status text and button colour for each outcome code. Codes 4 to 6 are discharge
		 * outcomes and codes 1 to 3 are charge outcomes. Codes 3 and 6 also show a dialog.
		 */
		Handler h1 = new Handler(){
	   	 
	   		@Override
	   		public void handleMessage(Message msg) {
	   			switch(msg.what){
	   			case 4:
	   				dischargeView.setText(getString(R.string.msg_charge_array));
	   				// isDisChargeOK is set only here. Once it is true, reset leaves the discharge
	   				// log and charge_vol.log untouched.
	   				isDisChargeOK = true;
	   				discharge_finish.setBackgroundColor(Color.GREEN);
	   				break;
	   			case 5:
	   				dischargeView.setText(getString(R.string.msg_discharge_excepiton));
	   				isDisChargeOK = false;
	   				discharge_finish.setBackgroundColor(Color.WHITE);
	   				break;
	   			case 6:
	   				isDisChargeOK = false;
	   				AlertDialog.Builder acdialog = new AlertDialog.Builder(BatteryArray.this);
	   				   	 	acdialog.setTitle(getString(R.string.msg_tishi));
	   				   	    acdialog.setMessage(getString(R.string.msg_no_discharge));
	   				   	 	acdialog.setPositiveButton(getString(R.string.msg_ok), new DialogInterface.OnClickListener() {
	   				   	 		  public void onClick(DialogInterface dialog, int which) {    
	   				   	 			 		}
	   				   	 		});
	   				   	 	AlertDialog acdb = acdialog.create();
	   				   	 	acdb.show();
	   				dischargeView.setText(getString(R.string.msg_state_nodischarge));
	   				break;
	   				
	   			case 1:
	   				chargeView.setText(getString(R.string.msg_charge_finish));
	   				chargeFinish.setBackgroundColor(Color.GREEN);
	   				break;
	   			case 2:
	   				isChargeOK = false;
	   				chargeView.setText(getString(R.string.msg_charge_excepiton));
	   				chargePaused = true;
	   				chargeFinish.setBackgroundColor(Color.WHITE);
	   				break;
	   			case 3:
	   				isChargeOK = false;
	   				AlertDialog.Builder acdialog1 = new AlertDialog.Builder(BatteryArray.this);
	   				   	 	acdialog1.setTitle(getString(R.string.msg_tishi));
	   				   	 	acdialog1.setMessage(getString(R.string.msg_no_charge));
	   				   	    acdialog1.setPositiveButton(getString(R.string.msg_ok), new DialogInterface.OnClickListener() {
	   				   	         public void onClick(DialogInterface dialog, int which) {    
	   				   	        
	   				   	         		}
	   				   	 		});
	   				   	 	AlertDialog acdb1 = acdialog1.create();
	   				   	 	acdb1.show();
	   				chargeView.setText(getString(R.string.msg_notcharge));
	   				break;
	   			}
	   		}
	   		 
	   	 };	
	   	 private 	OnCheckedChangeListener radioListener = new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// radio1 and radio3 give the same mode, so the record cannot tell them apart.
				if(checkedId == radio1.getId() || checkedId == radio3.getId()){
					SingleOrTwingle = "0";
					
				}else if(checkedId ==radio2.getId()){
					SingleOrTwingle = "1";
				}
			}
		}; 
		private OnCheckedChangeListener isChargeSupport = new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkId) {
				// Compares the checked id with R.id.support by looking up that child and reading
				// its id.
				if(checkId == chargeGroup.findViewById(R.id.support).getId())
				{
					supportChargeOk = true;
				}
				else
				{
					supportChargeOk = false;
				}
			}
		};
   	 
   	 private 	TextWatcher resistance_watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The watcher is attached to both fields, but only the upper field is checked.
				// Clearing the upper field, or typing in the lower one while the upper is blank,
				// pops up a dialog on each change.
				if("".equals(et_up.getText().toString().trim())){
					new AlertDialog.Builder(BatteryArray.this)
					.setMessage(getString(R.string.meg_shangla))
					.setPositiveButton(getString(R.string.msg_ok), null)
					.show();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		};
		
		 /**
		  * Keeps the latest status, voltage and scale from battery broadcasts and maps the status
		  * to a short text.
		  */
		 private BroadcastReceiver mBoardCastReceiver = new BroadcastReceiver() {

		    public void onReceive(Context context, Intent intent) {
		    	
		           String action = intent.getAction();
		           
		           if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
		        	   
		           // A missing extra reads as 0, which matches none of the cases, so statusString
		           // keeps its previous value.
		           status = intent.getIntExtra("status", 0);  
		             voltage = intent.getIntExtra("voltage", 0);
		             scale = intent.getIntExtra("scale",0);
		    
		             
		             switch (status) {  
		              case BatteryManager.BATTERY_STATUS_CHARGING:    
		               statusString = "charging";    
		              break;    
		              case BatteryManager.BATTERY_STATUS_DISCHARGING:    
		               statusString = "discharging";    
		              break;    
		              case BatteryManager.BATTERY_STATUS_NOT_CHARGING:    
		               statusString = "not charging";  
		              break;    
		              case BatteryManager.BATTERY_STATUS_FULL:    
		               statusString = "full";  
		              break;    
		              case BatteryManager.BATTERY_STATUS_UNKNOWN:    
		               statusString = "unknow";  
		              break;  
		             }  
		           }
		        } 
		    };
		        
			private OnClickListener clear_listen = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Deletes all three logs and sets the buttons directly, because the
						// refresh does not run again. The pending ticks are removed because a
						// later append would recreate a log.
						BATTERY_CHARGE.delete();
						BATTERY_DISCHARGE.delete();
						CHARGE_FILE.delete();
						charge.setEnabled(false);
						chargeFinish.setEnabled(false);
						discharge.setEnabled(false);
						discharge_finish.setEnabled(false);
						charge.setBackgroundColor(Color.WHITE);
						chargeFinish.setBackgroundColor(Color.WHITE);
						discharge.setBackgroundColor(Color.WHITE);
						discharge_finish.setBackgroundColor(Color.WHITE);
						prepare.setEnabled(true);
						prepare.setBackgroundColor(Color.GREEN);
						
						mHandler.removeCallbacks(workRunnable);
						mDisHandler.removeCallbacks(workDischargeRunnable);
				
					}
				};
				
			private OnClickListener reset_listen = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try{
							// Opening a FileOutputStream without append truncates the file, or
							// creates it if it is missing. Either way the file then exists, which
							// the refresh treats as a completed step.
							if(!isDisChargeOK){
								AlertDialog.Builder mybuilder = new AlertDialog.Builder(BatteryArray.this);
								mybuilder.setTitle("提示");
								mybuilder.setMessage("已复位，请重新放电");
								mybuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
									}
								}).show();
								chargePaused = true;
								// A running discharge stops logging into the emptied log.
								mDisHandler.removeCallbacks(workDischargeRunnable);
								FileOutputStream fos = new FileOutputStream(BATTERY_DISCHARGE);
								FileOutputStream fos1 = new FileOutputStream(CHARGE_FILE);
								fos.close();
								fos1.close();
							}
							if(!isChargeOK){
								AlertDialog.Builder mybuilder = new AlertDialog.Builder(BatteryArray.this);
								mybuilder.setTitle("提示");
								mybuilder.setMessage("已复位，请重新充电");
								mybuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
									}
								}).show();
								// The pending charge tick is not removed here. It still runs, but
								// with chargePaused set it logs nothing and does not repost.
								chargePaused = true;
								FileOutputStream fos = new FileOutputStream(BATTERY_CHARGE);
								fos.close();
							}
						}catch(Exception e){
							e.printStackTrace();
							showDialog(e.toString());
						}
					}
				};
			private OnClickListener prepare_listen = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// "".endsWith(x) is true only when x is empty, so the negation requires a
						// mode choice. Both value fields must also be non-blank.
						if( !"".equals(et_up.getText().toString().trim()) && !"".equals(et_down.getText().toString().trim())&&!"".endsWith(SingleOrTwingle)){
							// Prepare needs the charger connected, because it charges the battery
							// until the full signal appears.
							if(!isCharging()){
								new AlertDialog.Builder(BatteryArray.this)
								.setMessage(getString(R.string.msg_connect_prepare_supply))
								.setPositiveButton(getString(R.string.msg_ok), null)
								.show();
								prepare.setEnabled(true);
								
							}
							else{
								try{
									// The order is: value, flag 1, unpause, truncate the charge
									// log, then the first tick 10 seconds later. An exception
									// returns before anything is posted.
									WriteBatteryValue();
									WriteBatteryFlagCharge();
									chargePaused = false;
									FileWriter fos1 = new FileWriter(BATTERY_CHARGE,false);
									fos1.close();
									
								}catch(Exception e){
									e.printStackTrace();
									showDialog(e.toString());
									return;
								}
								
								mHandler.postDelayed(workRunnable, 10*1000);
								Toast.makeText(getApplicationContext(), "screen will be off after 15s", 3*1000).show();
								if(wl !=null){
									// Releasing the wake lock together with a 15000 ms screen
									// timeout lets the screen turn off during the run.
									// turnonScreen reacquires the lock when the battery reads as
									// full.
									wl.release();
								}
								
								prepare.setEnabled(false);
								charge.setEnabled(false);
								chargeFinish.setEnabled(false);
								discharge.setEnabled(false);
								discharge_finish.setEnabled(false);
								str_prepare.setText("正在进行放电准备");
								Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,15000);
							}
						} else
						{
							new AlertDialog.Builder(BatteryArray.this)
							.setMessage(getString(R.string.msg_para_correct))
							.setPositiveButton(getString(R.string.msg_ok), null)
							.show();
							prepare.setEnabled(true);
							
						}
					}
				};
				
				
				
			private OnClickListener charge_listen = new OnClickListener() {

					@Override
					public void onClick(View v) {  
							try{
							
							if("".equals(et_up.getText().toString().trim()) || "".equals(et_down.getText().toString().trim())||"".endsWith(SingleOrTwingle)){
								new AlertDialog.Builder(BatteryArray.this)
								.setMessage(getString(R.string.msg_para_correct))
								.setPositiveButton(getString(R.string.msg_ok), null)
								.show();
								return;
							}
								
							
							if(!isCharging()){
								new AlertDialog.Builder(BatteryArray.this)
								.setMessage(getString(R.string.msg_connect_supply))
								.setPositiveButton(getString(R.string.msg_ok), null)
								.show();
								return;
							}
							
				         
				        	chargeView.setText(getString(R.string.msg_charging));
				        	
			        		// This is the same sequence as prepare. Because the discharge log now
			        		// exists, the runnable enables discharge finish rather than discharge
			        		// when the battery is full.
			        		WriteBatteryValue();
				    		WriteBatteryFlagCharge();
				    		
				    		chargePaused = false;	
				    		FileWriter fos1 = new FileWriter(BATTERY_CHARGE,false);
				    		fos1.close();
							}catch(Exception e){
								
								showDialog(e.toString());
								chargeView.setText(getString(R.string.msg_notcharge));
								return;
							}
							mHandler.postDelayed(workRunnable, 10*1000);
							Toast.makeText(getApplicationContext(), "screen will be off after 15s", 3*1000).show();
							if(wl !=null){
								wl.release();
							}
			        		charge.setEnabled(false);
			        		chargeView.setText("正在充电");
			        		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,15000);
				}
			};	
			private OnClickListener chargefinsh_listen = new OnClickListener() {

				@Override
				public void onClick(View arg0) {
						try {
							// Only the charge log is read here. This button is enabled only by
							// discharge finish, which has already written the record start that
							// this step appends to.
							int posArray[] = getVoltageArray(BATTERY_CHARGE);
							// getVoltageArray returns whatever it parsed before an error, so an
							// unreadable log or a log with no usable lines gives length 0.
							if(posArray.length == 0){
								showDialog(getString(R.string.msg_chargedata_notfull));
								return;
							}
							
							Arrays.sort(posArray);
							 // Appends to the record, so the charge points follow the mode, the
							 // values and the 11 discharge points written by discharge finish.
							 FileWriter fos = new FileWriter(CHARGE_FILE,true);
							 int temp = 0;
							 int s=0;
							// Picks 11 values from the sorted samples at a fixed stride of
							// length/10, clamped to the last index. The division is integer, so
							// Math.round changes nothing. Example: 105 samples give stride 10 and
							// indices 0,10,…,100; 25 samples give stride 2 and indices 0 to 20.
							// Fewer than 10 samples give stride 0 and eleven copies of the
							// smallest value. An empty array is refused above.
							for(int i=0;i<=10;i++){
								
								fos.write(String.valueOf(posArray[s])+" ");
								temp = Math.round(posArray.length/10);
								s =s+ temp;
								if(s > posArray.length-1){
									s = posArray.length-1;
								}
								
							}
							
							
							fos.flush();
							fos.close();
							chargeFinish.setBackgroundColor(Color.CYAN);
						
							chargeFinish.setEnabled(false);
							chargeView.setText(getString(R.string.msg_charge_array_ok));
						
						} catch (FileNotFoundException e) {
							// A NullPointerException is caught silently, leaving the button and
							// text unchanged.
							System.out.println("Err   is   +   "+e.toString());
						} catch (IOException e) {
							e.printStackTrace();
						}catch(NullPointerException e){
							
						}
				}
			};
			private OnClickListener discharge_listen = new OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					try{
						// These are the same parameter checks as in prepare and charge.
						if("".equals(et_up.getText().toString().trim()) || "".equals(et_down.getText().toString().trim()) || "".endsWith(SingleOrTwingle)){
							new AlertDialog.Builder(BatteryArray.this)
							.setMessage(getString(R.string.msg_para_correct))
							.setPositiveButton(getString(R.string.msg_ok), null)
							.show();
							return;
						}
				         

		        		// Discharge needs the charger disconnected. The dialog's button has an
		        		// empty label.
		        		if(isCharging()){
		        			new AlertDialog.Builder(BatteryArray.this)
		        			.setMessage(getString(R.string.msg_disconnect_supply))
		        			.setPositiveButton("", null)
		        			.show();
		        			return;
		        			
		        		}
		        		
			        	
			        	dischargeView.setText(getString(R.string.msg_discharging));
			        	// Writes flag 2, then the values, unpauses, and truncates both the
			        	// discharge log and the record. On any error the button is re-enabled and
			        	// nothing is posted.
			        	WriteBatteryFlag();
			        	WriteBatteryValue();
			        	dischargePaused = false;
			        	FileWriter fos1 = new FileWriter(BATTERY_DISCHARGE,false);
			        	fos1.close();
			        	FileWriter fos = new FileWriter(CHARGE_FILE,false);
			        	fos.close();
					}catch(Exception e){
						showDialog(e.toString());
						discharge.setEnabled(true);
						return;
					}
					// Deleting the charge log leaves only the discharge log, so after the shutdown
					// and restart the refresh offers the charge step.
					if(BATTERY_CHARGE.exists()){
						BATTERY_CHARGE.delete();
						
					}
					
	        		discharge.setEnabled(false);
	        		dischargeView.setText("正在放电");
	        		discharge.setBackgroundColor(Color.WHITE);
	        		// The first discharge sample is taken at once, unlike the 10 second delay for
	        		// charge. The overlay then starts.
	        		mDisHandler.post(workDischargeRunnable);
	        		startVideo();
	        		
	        		
				}
			};
				private OnClickListener dischargefinish_listen = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if("".equals(et_up.getText().toString().trim()) || "".equals(et_down.getText().toString().trim()) || "".endsWith(SingleOrTwingle)){
							new AlertDialog.Builder(BatteryArray.this)
							.setMessage(getString(R.string.msg_para_correct))
							.setPositiveButton(getString(R.string.msg_ok), null)
							.show();
							return;
						}
						
						try {
							// Empties the record so the discharge data starts it. A failure here
							// is only logged, and writing continues below.
							FileOutputStream fos = new FileOutputStream(CHARGE_FILE);
							fos.close();
							
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						try {
							// An empty log makes posArray[0] throw inside the loop. The catch
							// shows the error in a dialog, and the record then holds at most the
							// header.
							int posArray[] = getVoltageArray(BATTERY_DISCHARGE);
							
							Arrays.sort(posArray);
							FileWriter fos = new FileWriter(CHARGE_FILE,true);
							// Record header: mode, then the upper and lower text exactly as typed,
							// separated by spaces.
							String s = SingleOrTwingle + " " + et_up.getText() + " " + et_down.getText() + " ";
							fos.write(s);
							int t = 0;
							// Uses the same 11-point sampling as the charge finish step: a stride
							// of length/10, clamped to the last index.
							for(int i=0;i<=10;i++){
								fos.write(String.valueOf(posArray[t])+" ");
								t += Math.round(posArray.length/10);
								if(t > posArray.length-1){
									t = posArray.length-1;
								}
							}
						
							fos.flush();
							fos.close();
							dischargeView.setText(getString(R.string.msg_discharge_data_ok));
							discharge_finish.setBackgroundColor(Color.CYAN);
							// The charge log needs at least 11 lines to be reduced. Either way
							// charge finish is enabled, but a white background and the text ask
							// for another charge when there are fewer.
							if(getTotalLines(BATTERY_CHARGE ) < 11 ){
			            		   AlertDialog.Builder mybuilder = new AlertDialog.Builder(BatteryArray.this);
			    				   	 	mybuilder.setTitle(getString(R.string.msg_tishi));
			    				   	 	mybuilder.setMessage(getString(R.string.msg_charge_data_Notok));
			    				   	 	mybuilder.setPositiveButton(getString(R.string.msg_ok), new DialogInterface.OnClickListener() {
			    				   	 		  public void onClick(DialogInterface dialog, int which) {    
			    				   	        
			    				   	         		}
			    				   	 		}).show();
			    					chargeFinish.setEnabled(true);
			    					chargeFinish.setBackgroundColor(Color.WHITE);
			    					chargeView.setText(R.string.msg_charge_again);
			            	   }
			            		else{
			            			chargeFinish.setEnabled(true);
			            			chargeFinish.setBackgroundColor(Color.GREEN);
			            			chargeView.setText(getString(R.string.msg_charge_generate_array));
			            		}
							
						
						} catch (Exception e) {
							showDialog(e.toString());
						}
						
						
					}
				};
		    /**
		     * Each tick reads every line currently in the state file. For each line it opens the
		     * charge log in append mode, checks the full signal, and writes the line with its
		     * sample number.
		     */
		    Runnable workRunnable = new Runnable() {
				
				public void run() {  //charge
						if(!chargePaused){
							Log.i("Battery", "workRunnable thread id = " + Thread.currentThread().getId());
							FileReader input = null;
					     	BufferedReader reader = null;
					     	FileOutputStream f = null;
					     	OutputStreamWriter osw = null;
					     	BufferedWriter bfw = null;
					     	try {
					     		input = new FileReader(BATTERY_POWER_STATE);
					     		reader = new BufferedReader(input);
					     		while(true){
					     			String tempString = reader.readLine();
					     			if(tempString ==null)
					     				break;
						     		f = new FileOutputStream(BATTERY_CHARGE,true);
						     		osw = new OutputStreamWriter(f);
						    		bfw = new BufferedWriter(osw);
						    		
						         	System.out.println("====="+tempString +"=====");
						         	String strtmp[] = tempString.split(",");
						     		// Expects at least three comma fields: the first is
						     		// "key=voltage" and the third is "key=integer". A shorter line
						     		// or a non-integer value throws into the catch, which turns
						     		// the screen on, shows the error and does not repost, so
						     		// polling stops.
						     		String chargeok = strtmp[2];
						     		String gBatVol = strtmp[0].split("=")[1];
						     		int liChargeOkStatus = Integer.parseInt(chargeok.split("=")[1]);
						     		boolean full = false;
						     		if(supportChargeOk)
						     		{
						     			// Either source feeds one value into Judge_Changok_Pin,
						     			// which returns 1 only when the last five values sum to 5.
						     			full = Judge_Changok_Pin(liChargeOkStatus) ==1 ;
						     		}
						     		else
						     		{
						     			full = Judge_Changok_Pin(((rangeAblitily.checkRange(gBatVol)) ? 1 : 0 )) == 1;
						     		}
						     		
					     			String s = "ln=" + line + "," + tempString + "\r\n";
					     			// When full, the next step depends on the discharge log. If it
					     			// exists, this was the charge phase and discharge finish is
					     			// offered. If it is missing, this was prepare and discharge is
					     			// offered.
					     			if(full){
					     				chargePaused = true;
					     				isChargeOK = true;
					     				if(BATTERY_DISCHARGE.exists()){
					     					charge.setBackgroundColor(Color.WHITE);
					     					charge.setEnabled(false);
					     					discharge_finish.setEnabled(true);
					     					discharge_finish.setBackgroundColor(Color.GREEN);
					     					chargeView.setText("充电完成");
					     				}
					     				else{
					     					prepare.setEnabled(false);
					     					prepare.setBackgroundColor(Color.WHITE);
					     					discharge.setEnabled(true);
					     					discharge.setBackgroundColor(Color.GREEN);
									     	str_prepare.setText("放电准备完成");
									     	dischargeView.setText("点击进入放电");
					     				}
					     				turnonScreen();
					     			}
					     			bfw.write(s);
					     			
					     			line++;
					     			
					     			bfw.flush();
					     			// Forces each line onto storage so that logged samples survive
					     			// the device powering off.
					     			f.getFD().sync();
					     			
					     			bfw.close();
					     			f.flush();
					     		}
								// Reposts even after full. The next tick sees chargePaused and
								// stops, so the chain ends one tick later.
								mHandler.postDelayed(workRunnable, 10*1000);
					     			
					     	} catch (Exception e) {
					     		turnonScreen();
					     		showDialog(e.toString());
					     	e.printStackTrace();
					     	} finally{
				     			try {
				     				bfw.close();
								} catch (Exception e2) {
								}
				     			try {
				     				osw.close();
								} catch (Exception e2) {
								}
				     			try {
				     				f.close();
								} catch (Exception e2) {
								}
				     			try {
				     				reader.close();
								} catch (Exception e2) {
								}
				     			try {
				     				input.close();
								} catch (Exception e2) {
								}
					     	}
						}
				}
				   };
				   Runnable workDischargeRunnable = new Runnable() {
						
					
		                public void run() {
			                	if(!dischargePaused){
			                		Log.i("Battery", "workDischargeRunnable thread id = " + Thread.currentThread().getId());
									FileReader input = null;
							     	BufferedReader reader = null;
		
							     	FileOutputStream f = null;
							     	OutputStreamWriter osw = null;
							     	BufferedWriter bfw = null;
								
							    	   	try {
							    			input = new FileReader(BATTERY_POWER_STATE);
							    			 reader = new BufferedReader(input);
							    			while(true){
							    			 String tempString = reader.readLine();
							             	 if(tempString == null)
							             		 break ;
							             
							         	   	 f = new FileOutputStream(BATTERY_DISCHARGE , true);
							         		 osw = new OutputStreamWriter(f);
							        		 bfw = new BufferedWriter(osw);
							
							             	System.out.println("====="+tempString +"=====");     
							             	// The line is logged before the "off" check, so the
							             	// final line is recorded as well.
							             	String s = "ln=" + dischargeline + "," + tempString + "\r\n";
							             	bfw.write(s);
							             	
							             	dischargeline ++;
							             	bfw.flush();
							             	f.getFD().sync();
							             	bfw.close();
							             	osw.close();
							             	f.flush();
							             	String str_temp[] = tempString.split(",");
							             	// A fourth field of "off" ends the discharge, but the
							             	// loop still logs any remaining lines. A line with
							             	// fewer than four fields throws into the catch, which
							             	// shows the error and stops polling.
							             	if("off".equals(str_temp[3])){
							             		dischargePaused = true;
							             		
													dischargeView.setText("放电完成");
													chargeView.setText("点击进入充电");
							             	}
											
							    			}
							         	// Also reposts after "off". The next tick then takes the
							         	// else branch below.
							         	mDisHandler.postDelayed(workDischargeRunnable, 10*1000);
							    		} 
							    	   		catch (Exception e) {
							    	   			e.printStackTrace();
							    	   			System.out.println("====file not found ========");
							    	   			showDialog(e.toString());
							    	   			
							    	   		} 
							    	   		finally{
							    	   			try {
													bfw.close();
												} catch (Exception e2) {
												}
							    	   			try {
													osw.close();
												} catch (Exception e1) {
												}
							    	   			try {
													f.close();
												} catch (Exception e) {
												}
							    	   			try {
													reader.close();
												} catch (Exception e) {
												}
							    	   			try {
													input.close();
												} catch (Exception e) {
												}
							    	   		}
							    	
			                	}
			                	else{
			                		// Reached about 10 seconds after "off" was seen. KEY_CONFIRM
			                		// false asks the system to shut down without a confirmation
			                		// dialog.
			                		Log.d("Battery", "Battery ready to shutdown android -------------------------------");
			                		Intent intent = new Intent("android.intent.action.ACTION_REQUEST_SHUTDOWN");
			                		intent.putExtra("android.intent.extra.KEY_CONFIRM", false);
			                		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                		startActivity(intent);
			                	}
					   }
					   };
					   /**
					    * The start handlers post to these, and clear and onDestroy remove the
					    * pending ticks.
					    */
					   Handler mHandler = new Handler();
					   Handler mDisHandler = new Handler();
	 private void showDialog(String str){
		 AlertDialog.Builder mybuilder = new AlertDialog.Builder(BatteryArray.this);
	   	 	mybuilder.setTitle(getString(R.string.msg_tishi));
	   	 	mybuilder.setMessage(str);
	   	 	mybuilder.setPositiveButton(getString(R.string.msg_ok), new DialogInterface.OnClickListener() {
	   	 		  public void onClick(DialogInterface dialog, int which) {    
	   	         		}
	   	 		}).show();
	 }
	 
	 /**
	  * registerReceiver with a null receiver registers nothing and returns the last sticky battery
	  * broadcast. A FULL status also counts as charging, since the charger is still connected.
	  */
	 private boolean isCharging() {
			IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			Intent batteryStatus = registerReceiver(null, filter);
			int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			return status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL;
		}

	 /**
	  * Counts the lines of a file. Discharge finish uses it to require at least 11 charge samples.
	  */
	 int getTotalLines(File fName) throws IOException { 
         FileReader in = new FileReader(fName); 
         LineNumberReader reader = new LineNumberReader(in); 
         String s = reader.readLine(); 
         int lines = 0; 
         while (s != null) { 
             lines++; 
             s = reader.readLine(); 
         } 
         reader.close(); 
         in.close(); 
         return lines; 
	 } 
	 /**
	  * Writes the two entered texts as "up,down" to the value node. An IO error shows a dialog but
	  * does not stop the calling step.
	  */
	 private void WriteBatteryValue() {
	    	FileWriter valueWriter = null;
	    	
	    		
	    		try {
	    			 
	    			valueWriter = new FileWriter(BATTERY_POWER_STATE_VALUE);
	    			valueWriter.write(et_up.getText()+","+et_down.getText());
	    			Log.e("BATTERY", "value=" +et_up.getText()+","+et_down.getText());
	    		} catch (IOException e) {
	    			e.printStackTrace();
	        		showDialog(BATTERY_POWER_STATE_VALUE + "权限不足，请确认");
	        			
	                }
	    		finally{
	                	try {
	                	if(valueWriter !=null)	
	                		valueWriter.close();
	                	} catch (IOException e) {
	                	
	   	                }
	           }
	    		
	        }
	    /**
	     * Writes flag 3 when the activity is destroyed and returns true only if the write
	     * succeeded. FileNotFoundException is caught first, so a missing node is only logged,
	     * while other IO errors also show a dialog.
	     */
	    private boolean WriteBatteryExiteFlag(){
	    	FileWriter batteryWriter = null;
	    	boolean flagRet = false;
	    	try {
	            batteryWriter = new FileWriter(BATTERY_POWER_STATE_FLAG);
	            batteryWriter.write("3");
	            flagRet = true;
	        } catch (FileNotFoundException e) {
	            Log.e("BATTERY", "File not found at " + BATTERY_POWER_STATE_FLAG, e);
	        } catch (IOException e) {
	            Log.e("BATTERY","Error writing file at " + BATTERY_POWER_STATE_FLAG,e);
	        	showDialog(BATTERY_POWER_STATE_FLAG + "权限不足，请确认");

	        }
	        finally{
	        	try {
	        	if(batteryWriter !=null)	
	        		batteryWriter.close();
	        	} catch (IOException e) {
	        	
	                }
	        }
	        
	    	return flagRet;
	    }
	    /**
	     * Writes flag 2 before discharge. The caller ignores the return value.
	     */
	    private boolean WriteBatteryFlag() {
	        FileWriter batteryWriter = null;
	        boolean chargeFlag = false;
	      
	        
	          try {
	              batteryWriter = new FileWriter(BATTERY_POWER_STATE_FLAG);
	              batteryWriter.write("2");
	              Log.e("BATTERY", "flagCharge=wrtie 2");
	              chargeFlag = true;
	          } catch (FileNotFoundException e) {
	              Log.e("BATTERY", "File not found at " + BATTERY_POWER_STATE_FLAG, e);
	          } catch (IOException e) {
	              Log.e("BATTERY","Error writing file at " + BATTERY_POWER_STATE_FLAG,e);
	          		showDialog(BATTERY_POWER_STATE_FLAG + "权限不足，请确认");

	          		 
	          }
	          finally{
	          	try {
	          	if(batteryWriter !=null){	
	          		batteryWriter.close();}
	          	} catch (IOException e) {
	          	
	                  }
	          }
	          return chargeFlag;
	      }
	    
	    /**
	     * Writes flag 1 before prepare and charge. Unlike the other two flag writers, neither
	     * error case shows a dialog.
	     */
	    private boolean WriteBatteryFlagCharge() {
	        FileWriter batteryWriter = null;
	        boolean chargeFlag = false;
	      
	        
	          try {
	              batteryWriter = new FileWriter(BATTERY_POWER_STATE_FLAG);
	              batteryWriter.write("1"); // 1 charge
	              Log.e("BATTERY", "flagCharge=wrtie 1");
	              chargeFlag = true;
	          } catch (FileNotFoundException e) {
	              Log.e("BATTERY", "File not found at " + BATTERY_POWER_STATE_FLAG, e);
	          } catch (IOException e) {
	              Log.e("BATTERY","Error writing file at " + BATTERY_POWER_STATE_FLAG,e);
	          		 
	          }
	          finally{
	          	try {
	          	if(batteryWriter !=null){	
	          		batteryWriter.close();}
	          	} catch (IOException e) {
	          	
	                  }
	          }
	          return chargeFlag;
	      }
	    
	    
	    /*
	     * 检测充满信号是否一致
	     * */
	    private int Judge_Changok_Pin(int aiChargeOKStatus)
	      {
	      	// Shifts the history by one and adds the new value at index 0. For example, the
	      	// history 1,1,1,1,0 plus a new 1 becomes 1,1,1,1,1, whose sum of 5 returns 1. Since
	      	// the history starts as zeros, at least five samples are needed.
	      	int liTmp = 0;
	      	int liSum = 0;
	      	int liRet = 0;
	      	
	      	for(liTmp = 4;liTmp > 0;liTmp--){
	      		giChargeOkPin[liTmp] = giChargeOkPin[liTmp-1];
	      	}
	      	
	      	giChargeOkPin[0] = aiChargeOKStatus;
	      	System.out.println("===" + giChargeOkPin[0]+","+giChargeOkPin[1]+","+giChargeOkPin[2]+","+giChargeOkPin[3]+","+giChargeOkPin[4]);

	      	for(liTmp = 0;liTmp < 5;liTmp++){
	      		liSum += giChargeOkPin[liTmp];
	      	}
	      	
	      	if(liSum == 5){
	      		liRet = 1;
	      	}
	      		
	      	return liRet;
	      }
	    
	    /**
	     * Disables the keyguard and acquires the wake lock. ACQUIRE_CAUSES_WAKEUP turns the screen
	     * on so the finished step is visible.
	     */
	    private void turnonScreen(){
	    	KeyguardManager km= (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);

	    	KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
	    	// 解锁
	    	kl.disableKeyguard();
	    	if(wl !=null)
	    		wl.acquire();
	    	
	    	
	    }
	    
	    //保存当前文件中的相对应电压值
	   private int[] getVoltageArray(File sourceFile){
		   // Takes the value after "=" in the second comma field of each logged line. For example,
		   // "ln=3,a=3850,b=1" gives 3850. Reading stops at the first bad line, and the values
		   // collected so far are returned in file order.
		   List<Integer> list = new ArrayList<Integer>();
	    	 LineNumberReader reader = null;
	    	 try {
				FileReader in = new FileReader(sourceFile);
				reader = new LineNumberReader(in);
				String s = reader.readLine();
				while(s!=null){
					String s1[] = s.split(",");
					String s2[] = s1[1].split("=");
					int temp = Integer.valueOf(s2[1]);
					list.add(temp);
					s = reader.readLine();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
			int[] array = new int[list.size()];
			for(int i=0;i<list.size();i++){
				array[i] = list.get(i);
			}
			return array;
	    }
	   
	    
	    /**
	     * Returns the first child whose name starts with "adc-battery" inside a "/sys/devices"
	     * directory whose name ends in ".adc". Paths containing "/." are skipped. It returns null
	     * when nothing matches.
	     */
	    public String getDirectoryPath(){
	    	File[] files = new File("/sys/devices").listFiles();
			for(int i=0; i<files.length; i++){
				File f = files[i];
				if(f.isDirectory() && f.getPath().indexOf("/.") == -1 && f.getName().endsWith(".adc")){
					
					File[] filesAdc = f.listFiles();
					for(int j=0; j<filesAdc.length; j++){
						File adcFile = filesAdc[j];
						if(adcFile.isDirectory() && adcFile.getPath().indexOf("/.") == -1 && adcFile.getName().startsWith("adc-battery")){

							return adcFile.getPath();
						}
					}
				}
			}
			return null;
		} 
}
