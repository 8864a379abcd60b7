/*
 * Runs a manual battery-calibration sequence on one Android screen. The user enters two resistance
 * values and a cell type, then presses prepare, discharge, charge, discharge finish and charge
 * finish in turn. Each step writes a mode flag and the resistance pair to sysfs battery nodes,
 * then starts a Handler-posted runnable. That runnable polls the battery state node every ten
 * seconds and appends each line, prefixed with "ln=N,", to a log on external storage. Which logs
 * exist decides which buttons are enabled, both live and when the screen is recreated. The finish
 * buttons sample eleven evenly spaced voltages from each log into charge_vol.log, and a completed
 * discharge ends in a shutdown request.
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
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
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

/**
 * The listeners, the two polling runnables and the helpers all share the fields below. The polling
 * runnables run on the main thread through mHandler and mDisHandler, and refreshRunnable through
 * runOnUiThread.
 */
public class BatterryArray extends Activity
{
	private static final String LOG_TAG = "BATTERY";
	private static final String TAG = "Handler";
	private static final int NR_CHARGEOKVOL = 3;
	/**
	 * Length of the sliding window kept by Judge_Changok_Pin; this many consecutive readings of 1
	 * are needed to report charge complete.
	 */
	private static final int NR_CHARGEOKPINLEN = 5;
	/**
	 * Written by the finish buttons: discharge finish empties it and writes the cell type, both
	 * resistances and eleven discharge voltages, then charge finish appends eleven charge
	 * voltages.
	 */
	private static File CHARGE_FILE = new File("/mnt/sdcard/charge_vol.log");
	/**
	 * One "ln=N,<state line>" record per poll while charging; prepare and charge empty it, while
	 * discharge and clear delete it.
	 */
	private static File BATTERY_CHARGE = new File("/mnt/sdcard/charge.log");
	/**
	 * One "ln=N,<state line>" record per poll while discharging; the discharge button empties it
	 * and clear deletes it.
	 */
	private static File BATTERY_DISCHARGE = new File("/mnt/sdcard/discharge.log");
	/**
	 * Polled state node. In each comma-separated line, the first field's value after "=" is the
	 * voltage and the third field's value is the charge-ok pin. A fourth field equal to "off" ends
	 * the discharge. These fields are static and non-final because initBatteryNode may repoint
	 * them.
	 */
	private static File BATTERY_POWER_STATE = new File(
			"/sys/devices/platform/rk2918-battery/state");
	/**
	 * Receives "up,down" from WriteBatteryValue.
	 */
	private static File BATTERY_POWER_STATE_VALUE = new File(
			"/sys/devices/platform/rk2918-battery/value");
	/**
	 * Receives a single mode digit: "1" charge, "2" discharge, "3" exit.
	 */
	private static File BATTERY_POWER_STATE_FLAG = new File(
			"/sys/devices/platform/rk2918-battery/flag");

	private Button prepare;
	private Button reset;
	private TextView str_prepare;
	private Button clear;
	private Button charge;
	private Button chargeFinish;
	private Button discharge;
	private Button discharge_finish;
	private int status;
	private int voltage;
	private int scale;
	/**
	 * Polling period of both runnables, and also the delay before the first charge poll.
	 */
	private final static int DELAY_TIME = 10 * 1000;
	private final int minVol = 4150;

	private PowerManager pm;
	private PowerManager.WakeLock wl;

	private TextView dischargeView;
	private TextView chargeView;
    private TextView chargeFinished;
	/**
	 * Last NR_CHARGEOKPINLEN charge-ok readings, newest at index 0. It starts all zero, so at
	 * least five polls are needed before completion can be reported.
	 */
	int[] giChargeOkPin = new int[NR_CHARGEOKPINLEN];
	int[] giChargeOkVol = new int[NR_CHARGEOKVOL];
	private int exc;
	private int selectionStart;
	private int selectionEnd;
	private EditText et_up;
	private EditText et_down;
	private Rangeablitily rangeAblitily;
	private RadioGroup radiogroup;
	private RadioButton radio1;
	private RadioButton radio2;
	private RadioButton radio3;
    private RadioGroup chargeGroup;
    
	// charge flag pause
	boolean chargePaused = false;
	/**
	 * When true, workDischargeRunnable requests a shutdown instead of logging. Both flags start
	 * true in onCreate, and only the step buttons clear them.
	 */
	boolean dischargePaused = false;
	public int ll = 0;

	Handler handler = null;
	Runnable refreshRunnable = null;
	private int button_no = 0;
	private IntentFilter mIntentFilter;
	private String statusString = "";
	private boolean isChargeOK = false;
	private boolean isDisChargeOK = false;
	private boolean AndroidFull = false;
	/**
	 * "0" for radio1, "1" for radio2 or radio3, and empty until a choice is made; the empty value
	 * blocks every step at its input check.
	 */
	private String SingleOrTwingle = "";
    /**
     * When true, charge completion comes from the charge-ok pin window; otherwise it comes from
     * rangeAblitily.checkRange on the voltage.
     */
    private boolean supportChargeOk;

	private int firstRead = 0;
	/**
	 * Next record number for charge.log. It starts at 1 per activity instance and is never reset
	 * when the log is emptied, so ln values in a log need not begin at 1.
	 */
	private int line = 1;
	/**
	 * Next record number for discharge.log, with the same rule as line.
	 */
	private int dischargeline = 1;
	private boolean isfull = false;
	private boolean needChargeTwitce = false; // set when the charge data is not enough after discharge finish
	private Button button;
	private WindowManager wm=null;

	private VideoView mVideoView;
	/**
	 * Maps message codes to screen updates: 1 charge finished, 2 charge exception, 3 a no-charging
	 * dialog, 4 discharge finished, 5 discharge exception, 6 a no-discharging dialog.
	 */
	Handler stateHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{

			switch (msg.what)
			{
			case 1: // 充电结束
			{
				chargeView.setText(getString(R.string.msg_charge_finish));
				isfull = true;
				chargeFinish.setBackgroundColor(Color.GREEN);
				break;
			}
			// Also sets chargePaused, so the next workRunnable run neither logs nor reschedules.
			case 2:// Exception
			{
				isChargeOK = false;
				chargeView.setText(getString(R.string.msg_charge_excepiton));
				chargePaused = true;
				chargeFinish.setBackgroundColor(Color.WHITE);
				break;
			}
			// Shows a one-button dialog whose listener only dismisses it, and marks the charge as
			// not complete.
			case 3:
			{
				isChargeOK = false;
				AlertDialog.Builder acdialog = new AlertDialog.Builder(
						BatterryArray.this);
				acdialog.setTitle(getString(R.string.msg_tishi));
				acdialog.setMessage(getString(R.string.msg_no_charge));
				acdialog.setPositiveButton(getString(R.string.msg_ok),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				AlertDialog acdb = acdialog.create();
				acdb.show();
				chargeView.setText(getString(R.string.msg_notcharge));
				break;
			}
			case 4: // 放电结束
			{
				dischargeView.setText(getString(R.string.msg_charge_array));
				isDisChargeOK = true;
				discharge_finish.setBackgroundColor(Color.GREEN);
				break;
			}
			case 5:// Exception
			{
				dischargeView.setText(getString(R.string.msg_discharge_excepiton));
				isDisChargeOK = false;
				discharge_finish.setBackgroundColor(Color.WHITE);
				break;
			}
			// Discharge counterpart of case 3: clears isDisChargeOK and shows a dismiss-only
			// dialog.
			case 6:
			{
				isDisChargeOK = false;
				AlertDialog.Builder acdialog = new AlertDialog.Builder(
						BatterryArray.this);
				acdialog.setTitle(getString(R.string.msg_tishi));
				acdialog.setMessage(getString(R.string.msg_no_discharge));
				acdialog.setPositiveButton(getString(R.string.msg_ok),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				AlertDialog acdb = acdialog.create();
				acdb.show();

				dischargeView.setText(getString(R.string.msg_state_nodischarge));
				break;
			}
			default:
				break;
			}
		}
	};

	// 单芯电池与双芯电池选择
	private OnCheckedChangeListener radioListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// radio2 and radio3 both map to "1", so only two cell-type codes ever reach
			// charge_vol.log.
			if (checkedId == radio1.getId()) {
				// 单芯电池
				SingleOrTwingle = "0";

			} else if ((checkedId == radio2.getId())
					|| (checkedId == radio3.getId())) {
				// 双芯电池
				SingleOrTwingle = "1";
			}
		}
	};
    private OnCheckedChangeListener isChargeSupport = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Compares against the id of the "support" child of the group, so any other choice
            // clears the flag.
            if (checkedId == chargeGroup.findViewById(R.id.support).getId())
                supportChargeOk = true;
            else
                supportChargeOk = false;
        }
    };

	// Editext 文字框输入变化
	private TextWatcher resistance_watcher = new TextWatcher() {

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only et_up is checked even though this watcher is attached to both fields, so
			// editing et_down while et_up is empty also shows the prompt.
			String str = et_up.getText().toString().trim();
			if ("".equals(str)) {
				new AlertDialog.Builder(BatterryArray.this)
						.setMessage(getString(R.string.meg_shangla))
						.setPositiveButton(getString(R.string.msg_ok), null)
						.show();
			}
		}

		public void afterTextChanged(Editable str) {
		}
	};

	/* 监听电池状态的回调函数 */
	private BroadcastReceiver mBoardCastReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Keeps the raw status, voltage and scale of each battery broadcast; broadcasts arrive
			// only between onResume and onPause.
			if (action.equals(Intent.ACTION_BATTERY_CHANGED))
			{
				status = intent.getIntExtra("status", 0);
				voltage = intent.getIntExtra("voltage", 0);
				scale = intent.getIntExtra("scale", 0);
				// An unrecognised status code leaves statusString at its previous value.
				switch (status)
				{
				case BatteryManager.BATTERY_STATUS_FULL:
					statusString = "full";
					break;
				case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
					statusString = "not charging";
					break;
				case BatteryManager.BATTERY_STATUS_DISCHARGING:
					statusString = "discharging";
					break;
				case BatteryManager.BATTERY_STATUS_CHARGING:
					statusString = "charging";
					break;
				case BatteryManager.BATTERY_STATUS_UNKNOWN:
					statusString = "unknow";
					break;
				default:
					break;
				}// end switch

			}
		}
	};

	/* 清除记录 */
	private OnClickListener clear_listen = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// With all three logs gone, refreshRunnable's first case applies on the next create:
			// only prepare is enabled.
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
			// Drops any queued poll so neither log grows after clearing; the paused flags are left
			// unchanged.
			mHandler.removeCallbacks(workRunnable);
			mDisHandler.removeCallbacks(workDischargeRunnable);
		}
	};

	/* 文件复位设置 */
	private OnClickListener reset_listen = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			FileOutputStream f;
			try
			{
				// Both flags start false, so on a fresh start both branches run. Opening a
				// FileOutputStream without append truncates the file, so the logs are emptied but
				// kept.
				if (isDisChargeOK != true)
				{
					AlertDialog.Builder mybuilder = new AlertDialog.Builder(
							BatterryArray.this);
					mybuilder.setTitle("提示");
					mybuilder.setMessage("已复位，请重新放电");
					mybuilder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
					chargePaused = true;
					// A running discharge stops logging into the emptied log.
					mDisHandler.removeCallbacks(workDischargeRunnable);
					// Empties discharge.log, then charge_vol.log.
					f = new FileOutputStream("/mnt/sdcard/discharge.log");
					f.close();
					f = new FileOutputStream("/mnt/sdcard/charge_vol.log");
					f.close();

				}
				if (isChargeOK != true)
				{
					AlertDialog.Builder mybuilder = new AlertDialog.Builder(
							BatterryArray.this);
					mybuilder.setTitle("提示");
					mybuilder.setMessage("已复位，请重新充电");
					mybuilder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();
					chargePaused = true; // 开始充电暂停标志
					// Empties charge.log. chargePaused makes the next workRunnable run return
					// without logging or rescheduling.
					f = new FileOutputStream("/mnt/sdcard/charge.log");
					f.close();

				}
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	};

	/* 点击放电准备 */
	private OnClickListener prepare_listen = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			String up = et_up.getText().toString().trim();
			String down = et_down.getText().toString().trim();

			// "".endsWith(SingleOrTwingle) is true only when it is empty, so a missing cell type is
			// rejected along with empty resistances.
			if ("".equals(up) || "".equals(down) || "".endsWith(SingleOrTwingle))
			{
				new AlertDialog.Builder(BatterryArray.this)
						.setMessage(getString(R.string.msg_para_correct))
						.setPositiveButton(getString(R.string.msg_ok), null)
						.show();
				prepare.setEnabled(true);
			}
			else
			{
				// Prepare needs the charger attached; workRunnable then logs until the battery
				// reports charge complete.
				if (!isCharging()) // 判断是否连接电源
				{

					new AlertDialog.Builder(BatterryArray.this)
							.setMessage(getString(R.string.msg_connect_prepare_supply))
							.setPositiveButton(getString(R.string.msg_ok), null)
							.show();
					prepare.setEnabled(true);
				}
				else
				{
					try
					{
						// Resistances go to the value node and flag "1" to the flag node before
						// logging starts. The helpers report their own failures and do not stop
						// this step.
						WriteBatteryValue();
						WriteBatteryFlagCharge();
						chargePaused = false; // 解除暂停标志，允许读取记录的电压信息
						// Opening without append empties charge.log, so this session's records
						// start at its first line.
						FileWriter f = new FileWriter("/mnt/sdcard/charge.log",
								false); // 先创建charge文件
						f.close();

					}
					catch (Exception e)
					{
						// As in the charge step, a charge.log that cannot be made ends the step
						// before polling starts.
						e.printStackTrace();
						showDilog();
						return;
					}
					// The first poll comes after DELAY_TIME, and each successful poll schedules
					// the next.
					mHandler.postDelayed(workRunnable, DELAY_TIME); // 开始记录状态
					// 给用户个打开屏幕的时间
					Toast.makeText(getApplicationContext(), "screen will be off after 15s", 3000).show();
					// wl is not reference counted, so one release undoes every earlier acquire and
					// lets the screen turn off.
					if (wl != null)
						wl.release(); // 开始记录状态后随之可以关闭背景灯

					prepare.setEnabled(false);
					charge.setEnabled(false);
					chargeFinish.setEnabled(false);
					discharge.setEnabled(false);
					discharge_finish.setEnabled(false);
					str_prepare.setText("正在进行放电准备");
					// Writes a 15000 ms screen-off timeout into system settings, matching the
					// toast.
					Settings.System.putInt(BatterryArray.this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,15000);
				}

			}
		}
	};
	/* 点击开始充电 */
	private OnClickListener charge_listen = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			FileWriter f;
			try
			{
				String up = et_up.getText().toString().trim();
				String down = et_down.getText().toString().trim();

				// Same input check as prepare; it returns before any node or log is touched.
				if ("".equals(up) || "".equals(down) || "".endsWith(SingleOrTwingle))
				{
					new AlertDialog.Builder(BatterryArray.this)
							.setMessage(getString(R.string.msg_para_correct))
							.setPositiveButton(getString(R.string.msg_ok), null)
							.show();
					return;
				}
				else
				{

					// Charging needs the charger attached; otherwise nothing is written and no
					// polling starts.
					if (!isCharging()) // 判断是否连接电源
					{

						new AlertDialog.Builder(BatterryArray.this)
								.setMessage(getString(R.string.msg_connect_supply))
								.setPositiveButton(getString(R.string.msg_ok), null)
								.show();
						return;
					}
					else
					{
						chargeView.setText(getString(R.string.msg_charging));
						// Same node writes as prepare, in the same order: resistances first, then
						// flag "1".
						WriteBatteryValue();
						WriteBatteryFlagCharge();
						chargePaused = false; // 解除暂停标志，允许读取记录的电压信息
						// Empties charge.log, replacing any earlier records before the new charge
						// is logged.
						f = new FileWriter("/mnt/sdcard/charge.log", false); // 先创建charge文件
						f.close();

					}
				}
			}
			catch (FileNotFoundException e)
			{
				// If charge.log cannot be created, the USB dialog is shown and the step ends
				// before polling starts.
				showDilog();
				chargeView.setText(getString(R.string.msg_notcharge));
				return;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// Same start sequence as prepare: first poll after DELAY_TIME, a toast, then the wake
			// lock is released.
			mHandler.postDelayed(workRunnable, DELAY_TIME);
			Toast.makeText(getApplicationContext(), "screen will be off after 15s", 3000).show();
			if (wl != null)
				wl.release(); // 开始记录状态后随之可以关闭背景灯
			charge.setEnabled(false);
			chargeView.setText("正在充电");
			Settings.System.putInt(BatterryArray.this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,15000);
		}
	};

	/* 点击充电完成 */
	private OnClickListener chargefinsh_listen = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			FileWriter f;
			try
			{

				// Five records are held back from the end. With 16 records totalLines is 11, the
				// least accepted below, and sampling never goes past record totalLines.
				int totalLines = getTotalLines(BATTERY_CHARGE) - 5;

				System.out.println("======total point=====" + totalLines);
				if (totalLines < 11)
				{
					AlertDialog.Builder mybuilder = new AlertDialog.Builder(
							BatterryArray.this);
					mybuilder.setTitle(getString(R.string.msg_tishi));
					mybuilder.setMessage(getString(R.string.msg_chargedata_notfull));
					mybuilder.setPositiveButton(getString(R.string.msg_ok),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();

				}
				else
				{
					// Needs at least one readable line in charge.log; otherwise the USB dialog is
					// shown.
					if (isLogFileExite(BATTERY_CHARGE))
					{

						AlertDialog.Builder mybuilder = new AlertDialog.Builder(
								BatterryArray.this);
						mybuilder.setTitle(getString(R.string.msg_tishi));
						mybuilder.setMessage(getString(R.string.msg_charge_discharge_ok));
						mybuilder.setPositiveButton(getString(R.string.msg_ok),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).show();

						// Eleven samples: the first record, then one every step records, clamped
						// to the last counted record.
						int[] RealVol = new int[11];
						String chargeStatusMin[] = readAppointedLineNumber(BATTERY_CHARGE, 1);
						// Field 0 of a log record is "ln=N" and field 1 is the state line's
						// voltage field, so the part after "=" gives the ln number or the voltage.
						int line1 = Integer.valueOf(chargeStatusMin[0].split("=")[1]);
						int RealVolMin =Integer.valueOf(chargeStatusMin[1].split("=")[1]);

						// Because ln grows by one per record, line2 - line1 + 1 is the number of
						// records from the first to record totalLines.
						String chargeStatusMax[] = readAppointedLineNumber(BATTERY_CHARGE, totalLines);
						int line2 = Integer.valueOf(chargeStatusMax[0].split("=")[1]);

						 int lineSkip = 1;  //read file from the first line
      					 for(int i = 0;i< 11; i++)
      					 {
						 	String chargeStatus[] = readAppointedLineNumber(BATTERY_CHARGE,lineSkip);
							 RealVol[i] = Integer.valueOf(chargeStatus[1].split("=")[1]);
						 	 // The division is integer division, so the step is the span divided
						 	 // by 10, rounded down. For example, with a span of 100 the samples
						 	 // are records 1, 11, 21 and so on up to 91, and the 101st is clamped
						 	 // to totalLines.
						 	 lineSkip +=Math.round((line2-line1+1)/10);
						 	 if(lineSkip > totalLines)
							    lineSkip = totalLines;
      					 }
						// 写入文件数据
						f = new FileWriter("/mnt/sdcard/charge_vol.log",true);
						// Written as space-separated decimals in sample order, after the discharge
						// block that discharge finish put first.
						for (int i = 0; i < RealVol.length; i++)
						{
							String s = Integer.toString(RealVol[i]) + " ";
							f.write(s);
						}
						f.flush();
						f.close();
						//設置狀態
						chargeFinish.setBackgroundColor(Color.CYAN);
						// Disabled so the same charge array cannot be appended twice.
						chargeFinish.setEnabled(false);
						chargeView.setText(getString(R.string.msg_charge_array_ok));

					}
					else
						showDilog();
				}
			}
			catch (FileNotFoundException e)
			{
				System.out.println("Err   is   +   " + e.toString());
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (NullPointerException e)
			{
			}
		}
	};

	/* 点击放电 */
	private OnClickListener discharge_listen = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			FileWriter f;
			try
			{
				String up = et_up.getText().toString().trim();
				String down = et_down.getText().toString().trim();

				// Same input check as the other steps.
				if ("".equals(up) || "".equals(down) || "".endsWith(SingleOrTwingle))
				{
					new AlertDialog.Builder(BatterryArray.this)
							.setMessage(getString(R.string.msg_para_correct))
							.setPositiveButton(getString(R.string.msg_ok), null)
							.show();
					return;
				}
				else
				{
					// Discharge needs the charger removed; the dialog's button has an empty label.
					if (isCharging())// 判读是否拔出电源线
					{

						new AlertDialog.Builder(BatterryArray.this)
								.setMessage(getString(R.string.msg_disconnect_supply))
								.setPositiveButton("", null).show();
						return;
					}
					else
					{

						dischargeView.setText(getString(R.string.msg_discharging));
						// Flag "2" is written before the resistances here, the reverse of the
						// charging steps.
						WriteBatteryFlag();

						WriteBatteryValue(); // 开始记录状态

						// Clearing the flag must come before the post below, or the first run
						// would request a shutdown.
						dischargePaused = false; // 允许读取记录电压信息

						// Empties discharge.log, then charge_vol.log, so any array from an earlier
						// run is discarded.
						f = new FileWriter("/mnt/sdcard/discharge.log", false); // 先创建文件
						f.close();
						f = new FileWriter("/mnt/sdcard/charge_vol.log",false); // 先创建文件
						f.close();
					}
				}
			}
			catch (FileNotFoundException e)
			{
				showDilog();
				discharge.setEnabled(true);
				return;
			}
			catch (IOException e)
			{
				e.printStackTrace();

			}
			// Without charge.log, a restart lands in refreshRunnable's "only discharge log" case,
			// which enables the charge button.
			if (BATTERY_CHARGE.exists())
			{
				BATTERY_CHARGE.delete(); // 将已存在的充电文件删除
			}
			discharge.setEnabled(false);
			dischargeView.setText("正在放电");
			discharge.setBackgroundColor(Color.WHITE);

			// Posted at once rather than after DELAY_TIME, so the first record is written during
			// this click.
			mDisHandler.post(workDischargeRunnable); // 状态记录函数

			// The looping video overlay and the full wake lock keep the screen on for the whole
			// discharge.
			startVideo();  // 播放视频并保持屏幕常亮

		}
	};
	/* 点击放电完成 */
	private OnClickListener dischargefinish_listen = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

			String up = et_up.getText().toString().trim();
			String down = et_down.getText().toString().trim();

			// The cell type and both resistances are required because they form the header of the
			// array.
			if ("".equals(up) || "".equals(down) || "".endsWith(SingleOrTwingle))
			{
				new AlertDialog.Builder(BatterryArray.this)
						.setMessage(getString(R.string.msg_para_correct))
						.setPositiveButton(getString(R.string.msg_ok), null)
						.show();
			}
			else
			{
				FileOutputStream f;
				try
				{
					// Empties charge_vol.log so the discharge block always starts the file.
					f = new FileOutputStream("/mnt/sdcard/charge_vol.log");
					f.close();
				}
				catch  (IOException e1)
				{
					e1.printStackTrace();
				}

				try
				{
					// No records are held back here and there is no minimum count. An empty log
					// makes readAppointedLineNumber return null, and the NullPointerException
					// catch below ends the step.
					int totalLines = getTotalLines(BATTERY_DISCHARGE);

	                int[] RealVol = new int[11];
					String disChargeStatusMin[] = readAppointedLineNumber(BATTERY_DISCHARGE, 1);
					int line1 = Integer.valueOf(disChargeStatusMin[0].split("=")[1]);
					String disChargeStatusMax[] = readAppointedLineNumber(BATTERY_DISCHARGE, totalLines);
					int line2 = Integer.valueOf(disChargeStatusMax[0].split("=")[1]);
					int lineSkip = 1;  //read file from the first line
      				 for(int i = 0;i< 11; i++)
      				 {
						 String discharchStatus[] = readAppointedLineNumber(BATTERY_DISCHARGE,lineSkip);
						 RealVol[i] =Integer.valueOf(discharchStatus[1].split("=")[1]);
					 	 // Same integer step and clamping as in charge finish.
					 	 lineSkip +=Math.round((line2-line1+1)/10);
					 	 if(lineSkip > totalLines)
					    	 lineSkip = totalLines;
      				 }

					FileWriter fw = new FileWriter("/mnt/sdcard/charge_vol.log", true);
					// Array header: cell-type code, up resistance, down resistance, each followed
					// by a space.
					String data = SingleOrTwingle + " " + et_up.getText() + " "
							+ et_down.getText() + " ";
					fw.write(data);
					
					// Written in reverse, so the discharge voltages run from the last sample back
					// to the first.
					for (int i = 10; i >= 0; i--)
					{
					    String s = Integer.toString(RealVol[i]) +" ";
						fw.write(s);
					}

					fw.flush();
					fw.close();
					dischargeView.setText(getString(R.string.msg_discharge_data_ok));
					discharge_finish.setBackgroundColor(Color.CYAN);

					// Counts every charge.log record; the check below holds back the same five
					// records as charge finish before its own check of 11.
					int chargetotalLines = getTotalLines(BATTERY_CHARGE);
					System.out.println("======total point=====" + totalLines);
					// Fewer than 16 charge records means the user must charge again before the
					// charge array can be built.
					if (chargetotalLines - 5 < 11)
					{
						AlertDialog.Builder mybuilder = new AlertDialog.Builder(
								BatterryArray.this);
						mybuilder.setTitle(getString(R.string.msg_tishi));
						mybuilder.setMessage(getString(R.string.msg_charge_data_Notok));
						mybuilder.setPositiveButton(getString(R.string.msg_ok),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which)
									{}
								}).show();

						// chargeFinish is enabled in both branches; it stays white here and turns
						// green in the other branch.
						chargeFinish.setEnabled(true);
						chargeFinish.setBackgroundColor(Color.WHITE);
						chargeView.setText(R.string.msg_charge_again);
						needChargeTwitce = true; //charge again 

					}
					else
					{
						chargeFinish.setEnabled(true);
						chargeFinish.setBackgroundColor(Color.GREEN);
						chargeView.setText(getString(R.string.msg_charge_generate_array));

					}

				}
				catch (FileNotFoundException e)
				{
					showDilog();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				catch (NullPointerException e)
				{
					e.printStackTrace();
				}
			}
		}
	};
	
	// 充电信息记录
	Runnable workRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// When paused, the method returns without posting itself, and that is what ends the
			// ten-second chain.
			if (!chargePaused)
			{
				Log.i(TAG, "workRunnable thread id = "
						+ Thread.currentThread().getId());
				FileReader input = null;
				FileOutputStream f = null;
				OutputStreamWriter osw = null;
				BufferedWriter bfw = null;
				BufferedReader reader = null;

				try
				{

					// The state node is reopened on every poll, and each line read becomes one
					// record.
					input = new FileReader(BATTERY_POWER_STATE);
					reader = new BufferedReader(input);
					String tempString = null;
					while ((tempString = reader.readLine()) != null)
					{

						// Opened in append mode for each line; the writers are closed in the loop,
						// and closed again in finally with errors ignored.
						f = new FileOutputStream("/mnt/sdcard/charge.log", true);
						osw = new OutputStreamWriter(f);
						bfw = new BufferedWriter(osw);
						System.out.println("=====" + tempString + "=====");
						// strtmp[0] carries the voltage and strtmp[2] the charge-ok pin, each as
						// the text after "=".
						String[] strtmp = tempString.split(",");
						boolean full = false;
						String chargeok = strtmp[2];
						String gBatVol = strtmp[0].split("=")[1];
						int liChargeOkStatus = Integer.parseInt(chargeok.split("=")[1]);
							
						// Pin mode needs five consecutive readings of 1 through Judge_Changok_Pin;
						// voltage mode passes the raw voltage string to rangeAblitily.checkRange.
						if (supportChargeOk){
							if (Judge_Changok_Pin(liChargeOkStatus) == 1)
							  full = true;
						}else
						  full = rangeAblitily.checkRange(gBatVol);
					
						// Completion stops logging after this record and moves the buttons to the
						// next step.
						if (full)
						{
							
							chargePaused = true;
							isfull = true;
							isChargeOK = true;

							// discharge.log exists only after a discharge, so this is the
							// post-discharge charge and it unlocks discharge finish. Otherwise
							// this is the prepare charge and it unlocks discharge.
							if (BATTERY_DISCHARGE.exists() == true)  //discharge file exist
							{
								charge.setBackgroundColor(Color.WHITE);
								charge.setEnabled(false);
								discharge_finish.setEnabled(true);
								discharge_finish.setBackgroundColor(Color.GREEN);
								chargeView.setText("充电完成");
							}
							else
							{
								prepare.setEnabled(false);
								prepare.setBackgroundColor(Color.WHITE);
								discharge.setEnabled(true);
								discharge.setBackgroundColor(Color.GREEN);
								str_prepare.setText("放电准备完成");
								dischargeView.setText("点击进入放电");
							}
							// Wakes the screen and removes the keyguard so the result is visible.
							turnonScreen();

						}
						// The record is still written on the completing poll, so the log ends with
						// the reading that reached completion.
						String s = "ln=" + line + "," + tempString + "\r\n";
						bfw.write(s);
						line++;
						bfw.flush();
						f.getFD().sync();
						bfw.close();
						f.flush();
					}

					// Reached only when no exception occurred; after completion, chargePaused
					// turns the next run into a no-op.
					mHandler.postDelayed(workRunnable, DELAY_TIME); // 10 S后再次执行


				}
				catch (FileNotFoundException e)
				{
					turnonScreen();
					showDilog();
					e.printStackTrace();
				}catch (IOException e)
				{
					turnonScreen();
					showDilog();
					e.printStackTrace();
				}
				catch (NumberFormatException e)
				{
					// A non-numeric pin value wakes the screen without a dialog and ends polling,
					// since nothing reschedules.
					turnonScreen();
					e.printStackTrace();
				}

				finally
				{
					// Releases all five streams; repeated closes of writers already closed in the
					// loop are ignored.
					if (bfw != null)
					{
						try
						{
							bfw.close();
						}
						catch (Exception e)
						{
						}
					}

					if (osw != null)
					{
						try
						{
							osw.close();
						}
						catch (Exception e)
						{
						}
					}

					if (f != null)
					{
						try
						{
							f.close();
						}
						catch (Exception e)
						{
						}
					}

					if (reader != null)
					{
						try
						{
							reader.close();
						}
						catch (Exception e)
						{
						}
					}

					if (input != null)
					{
						try
						{
							input.close();
						}
						catch (Exception e)
						{
						}
					}
				}

			}
		}

	};


	
	// 放电信息记录，放电结束后关机
	Runnable workDischargeRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			// While dischargePaused is false each run logs and reschedules; once it is set, the
			// following run issues a shutdown request.
			if (!dischargePaused)
			{
				Log.i(TAG, "workDischargeRunnable thread id = "
						+ Thread.currentThread().getId());

				FileReader input = null;
				FileOutputStream f = null;

				OutputStreamWriter osw = null;
				BufferedWriter bfw = null;

				BufferedReader reader = null;

				try
				{
					input = new FileReader(BATTERY_POWER_STATE);
					reader = new BufferedReader(input);
					String tempString = null;

					while ((tempString = reader.readLine()) != null)
					{
						// Append mode keeps earlier records; discharge.log was emptied only by the
						// discharge click.
						f = new FileOutputStream("/mnt/sdcard/discharge.log",true);
						osw = new OutputStreamWriter(f);
						bfw = new BufferedWriter(osw);
						System.out.println("=====" + tempString + "=====");
						// The record is written before the "off" check, so the record carrying
						// "off" is kept in the log.
						String s = "ln=" + dischargeline + "," + tempString + "\r\n";
						bfw.write(s);
						dischargeline = dischargeline + 1;
						bfw.flush();
						f.getFD().sync();
						bfw.close();
						osw.close();
						f.flush();

						String[] strtmp = tempString.split(",");
						String temp = strtmp[0];
						String vol = temp.split("=")[1];
						// Fourth field of the state line; "off" marks the end of discharge.
						String chargeStatus = strtmp[3];

						if ("off".equals(chargeStatus))
						{
							dischargePaused = true; // 放电结束暂停记录状态
							dischargeView.setText("放电完成");
							chargeView.setText("点击进入充电");
						}
					}
					// Rescheduled even after "off" was seen, so the shutdown request below fires
					// DELAY_TIME later.
					mDisHandler.postDelayed(workDischargeRunnable,DELAY_TIME); // 再执行

				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
					System.out.println("====file not found ========");
					// Errors show the USB dialog and end the chain without any shutdown request.
					showDilog();
				}
				catch (IOException e)
				{
					System.out.println("====IO error======IO error========");
					showDilog();
					e.printStackTrace();
				}
				finally
				{
					if (bfw != null)
					{
						try
						{
							bfw.close();
						}
						catch (Exception e)
						{
						}
					}

					if (osw != null)
					{
						try
						{
							osw.close();
						}
						catch (Exception e)
						{
						}
					}

					if (f != null)
					{
						try
						{
							f.close();
						}
						catch (Exception e)
						{
						}
					}

					if (reader != null)
					{
						try
						{
							reader.close();
						}
						catch (Exception e)
						{
						}
					}

					if (input != null)
					{
						try
						{
							input.close();
						}
						catch (Exception e)
						{
						}
					}
				}

			}
			else
			{

				// Asks the platform to shut down without a confirmation prompt; this runs only
				// when a queued run finds dischargePaused set.
				Intent intent = new Intent("android.intent.action.ACTION_REQUEST_SHUTDOWN");
				intent.putExtra("android.intent.extra.KEY_CONFIRM", false);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				BatterryArray.this.startActivity(intent);

			}

		}
	};


	/**
	 * Both handlers are created with the activity on the main thread, so their runnables may
	 * update views; clear removes pending posts from each.
	 */
	Handler mHandler = new Handler();
	Handler mDisHandler = new Handler();

	/**
	 * The custom title feature must be requested before setContentView and filled in after it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);

		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

		// A full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired;
		// startVideo and turnonScreen acquire it.
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP,
				"bright");
		// Non-reference-counted, so a single release undoes any number of acquires.
		wl.setReferenceCounted(false);

		// Must run before any node is read or written so the static File fields point at a
		// directory that exists.
		initBatteryNode();
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

		radiogroup = (RadioGroup) findViewById(R.id.radiogroup1);
        chargeGroup = (RadioGroup) findViewById(R.id.chargeOk_flag);
		radio1 = (RadioButton) findViewById(R.id.radiobutton1);
		radio2 = (RadioButton) findViewById(R.id.radiobutton2);
		radio3 = (RadioButton) findViewById(R.id.radiobutton3);
		// 获取Button
		discharge = (Button) findViewById(R.id.r_discharge);
		discharge_finish = (Button) findViewById(R.id.r_discharge_finish);
		prepare = (Button) findViewById(R.id.prepare);
		charge = (Button) findViewById(R.id.r_charge);
		dischargeView = (TextView) findViewById(R.id.r_discharge_status);
		chargeView = (TextView) findViewById(R.id.r_charge_status);
		str_prepare = (TextView) findViewById(R.id.str_pre);

		charge.setOnClickListener(charge_listen);
		prepare.setOnClickListener(prepare_listen);
		chargeFinish = (Button) findViewById(R.id.r_charge_finish);
		chargeFinish.setOnClickListener(chargefinsh_listen);
		discharge.setOnClickListener(discharge_listen);
		discharge_finish.setOnClickListener(dischargefinish_listen);
		clear = (Button) findViewById(R.id.r_clear);
		clear.setOnClickListener(clear_listen);

		reset = (Button) findViewById(R.id.r_reset);
		reset.setOnClickListener(reset_listen);
		et_up = (EditText) findViewById(R.id.up_omiga);
		et_down = (EditText) findViewById(R.id.down_omiga);
		// Used by workRunnable for the voltage-based completion check.
		rangeAblitily = new Rangeablitily();
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(
				new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Manual shutdown, the same request issued at the end of discharge.
						Intent intent = new Intent("android.intent.action.ACTION_REQUEST_SHUTDOWN");
						intent.putExtra("android.intent.extra.KEY_CONFIRM", false);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						BatterryArray.this.startActivity(intent);
					}
				});

		// One watcher serves both fields.
		et_up.addTextChangedListener(resistance_watcher);
		et_down.addTextChangedListener(resistance_watcher);
		radiogroup.setOnCheckedChangeListener(radioListener);
        chargeGroup.setOnCheckedChangeListener(isChargeSupport);
		// 根据已有的记录文件恢复按钮状态
		refreshRunnable = new Runnable()
		{
			public void run()
			{

				// Three cases, chosen by which logs exist. With only charge.log present none of
				// them match, and the buttons keep their layout defaults.
				if ((!BATTERY_CHARGE.exists()) && (!BATTERY_DISCHARGE.exists())) // 判断文件是存在
				{
					prepare.setEnabled(true);
					discharge.setEnabled(false);
					discharge_finish.setEnabled(false);
					chargeFinish.setEnabled(false);
					charge.setEnabled(false);
					prepare.setBackgroundColor(Color.GREEN);
					str_prepare.setText("点击进入放电准备"); // str_prepare
					chargeView.setText("");
					dischargeView.setText("");
				}

				// This case follows a finished discharge, since the discharge click deletes
				// charge.log.
				if ((BATTERY_DISCHARGE.exists()) && (!BATTERY_CHARGE.exists())) // 只有放电文件存在
				{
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

				// Both logs exist after the post-discharge charge completes, so only discharge
				// finish is offered.
				if (BATTERY_CHARGE.exists() && BATTERY_DISCHARGE.exists()) // 充电与放电文件都存在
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

		// Restores the button states once per create, on the main thread.
		runOnUiThread(refreshRunnable);

		// Both chains start paused; each step button clears its flag just before posting its
		// runnable.
		dischargePaused = true;
		chargePaused = true;


	}
	
	/**
	 * Adds a non-focusable TYPE_PHONE overlay window holding a VideoView. The overlay is as wide
	 * as the screen, as tall as the activity content view, and placed at the content's top. The
	 * overlay from an earlier discharge is removed first.
	 */
	private void startVideo()
	{
		if (mVideoView != null)
			wm.removeView(mVideoView.getRootView());
		View view = LayoutInflater.from(this).inflate(R.layout.movie_view, null);
		mVideoView = (VideoView) view.findViewById(R.id.videoView);
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.OPAQUE;
		wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.windowAnimations = android.R.style.Animation_Translucent;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		int screenWidth =  getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight =getWindowManager().getDefaultDisplay().getHeight();
		// Layout values of the content view; they are filled in once the activity has been laid
		// out, which a button click implies.
		int windowsTop = getWindow().findViewById(android.R.id.content).getTop();

		wmParams.width = screenWidth;
		wmParams.height = getWindow().findViewById(android.R.id.content).getHeight();
		wmParams.y = windowsTop ;

		wm.addView(view, wmParams);

		// Video resource of this package, referenced by its resource id.
		Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.movie);
		mVideoView.setVideoURI(uri);
		mVideoView.setLayoutParams(new RelativeLayout.LayoutParams(wmParams.width, wmParams.height));
		mVideoView.start();
		// Restarts the video on completion so it loops until onPause stops playback.
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer arg0) {
				mVideoView.start();
			}
		});
		//保持屏幕常亮
		if (wl != null)
		{		
			// Holding the full wake lock keeps the screen on during discharge; onPause releases
			// it.
			wl.acquire();
		}
	}
	
	public void initBatteryNode()
	{
		System.out.println("----initBatteryNode");
		// Chooses the node directory once. If the first state node is missing, all three paths
		// switch to the alternative directory without checking that it exists.
		if (BATTERY_POWER_STATE.exists() == true)
		{
			System.out.println("------------------29");
		}
		else
		{
			BATTERY_POWER_STATE = new File("/sys/devices/platform/rk30-battery/state");
			BATTERY_POWER_STATE_VALUE = new File("/sys/devices/platform/rk30-battery/value");
			BATTERY_POWER_STATE_FLAG = new File("/sys/devices/platform/rk30-battery/flag");
			System.out.println("------------------30");
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Registered on every resume and unregistered in onPause, so the two calls stay balanced.
		registerReceiver(mBoardCastReceiver, mIntentFilter);

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		// After unregistering, writes flag "3" to the flag node, stops the video and releases the
		// wake lock.
		unregisterReceiver(mBoardCastReceiver);

		System.out.println("=========exit APK==============");
		// 退出程序 写入退出文件

		if (WriteBatteryExiteFlag())
		{
			System.out
					.println("======writeBatteryExiteFlag success!!!!!!!==============");
		}
		if(mVideoView!=null)
			mVideoView.stopPlayback();
		// Because the lock is not reference counted, this one release lets the screen time out
		// even after several acquires.
		if (wl != null)
			wl.release();


	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The video overlay is a window of its own and outlives the activity unless removed.
		if (mVideoView != null)
			wm.removeView(mVideoView.getRootView());
	}

	/**
	 * 提示没有usb连接
	 */
	public void showDilog()
	{
		// Shows the USB-connection message; used for most file errors in this class.
		AlertDialog.Builder mybuilder = new AlertDialog.Builder(
				BatterryArray.this);
		mybuilder.setTitle(getString(R.string.msg_tishi));
		mybuilder.setMessage(getString(R.string.msg_usb));
		mybuilder.setPositiveButton(getString(R.string.msg_ok),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}
	
	/**
	 * Same one-button dialog with a caller-supplied message, used by the node writers for
	 * permission errors.
	 */
	public void showDialog(String str)
	{
		AlertDialog.Builder mybuilder = new AlertDialog.Builder(
				BatterryArray.this);
		mybuilder.setTitle(getString(R.string.msg_tishi));
		mybuilder.setMessage(str);
		mybuilder.setPositiveButton(getString(R.string.msg_ok),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	/*
	 * 返回true表示正在充电或已充满
	 */
	private boolean isCharging()
	{
		boolean result = false;
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// registerReceiver with a null receiver registers nothing and returns the current sticky
		// ACTION_BATTERY_CHANGED intent.
		Intent batteryIntent = registerReceiver(null, intentFilter); //回调当前电池的广播
		int BatteryStatus = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1); //获取当前电池的状态
		// FULL counts as charging, so a full battery on the charger passes the prepare and charge
		// checks and fails discharge's unplug check.
		result = ((BatteryStatus == BatteryManager.BATTERY_STATUS_CHARGING) //判断当前电池是否正在充电 
			   || (BatteryStatus == BatteryManager.BATTERY_STATUS_FULL));  // 或已充满
		return result;
	}

	/*
	 * whether the log file exists and has at least one line
	 */
	private boolean isLogFileExite(File file)
	{
		FileReader input = null;
		BufferedReader reader = null;
		// Stays true only when the file opens and its first readLine returns non-null; any error
		// counts as absent.
		boolean res = true;

		try
		{
			input = new FileReader(file);
			reader = new BufferedReader(input);
			String tempString = reader.readLine();
			if (tempString == null)
				res = false;

		}
		catch (FileNotFoundException e)
		{
			Log.e(LOG_TAG, "File not found at " + file, e);
			res = false;

		}
		catch (IOException e)
		{
			Log.e(LOG_TAG, "Error reading file at " + file, e);
			res = false;
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
				}
			}

			if (input != null)
			{
				try
				{
					input.close();
				}
				catch (IOException e)
				{
				}
			}
		}

		return res;
	}

	/*
	 * 获取文本数总行数
	 */
	int getTotalLines(File file) throws IOException
	{
		// Counts every line, blank ones included; a missing file throws FileNotFoundException to
		// the caller.
		FileReader in = new FileReader(file);
		LineNumberReader reader = new LineNumberReader(in);
		String s = reader.readLine();
		int line = 0; // valid row
		while (s != null)
		{
			line++;
			s = reader.readLine();
		}
		reader.close();
		in.close();
		return line;
	}

	/*
	 * 指定文档的匹配行
	 */
	int getLines(File file, String Dstring) throws IOException
	{
		int line = 0;
		FileReader input = new FileReader(file);
		BufferedReader reader = new BufferedReader(input);
		String tempString = null;
		String[] arrs;
		while ((tempString = reader.readLine()) != null)
		{
			// A substring pre-filter, then an exact match on the third comma field. It returns
			// that record's ln number, or 0 when no record matches.
			if (containsAny(tempString, Dstring) == true)
			{
				arrs = tempString.split(",");
				if (arrs[2].equals(Dstring) == true)
				{
					System.out.println(arrs[0] + ":" + arrs[1] + ": " + arrs[2]
							+ ": " + arrs[3]);

					line = Integer.parseInt(arrs[0].split("=")[1]);
					System.out.println("==========the line is ====+" + line);

					break;
				}
			}
		}

		return line;
	}

	/*
	 * 指定文档的行号
	 */
	public String[] readAppointedLineNumber(File sourceFile, int lineNumber)
			throws IOException
	{
		FileReader in = new FileReader(sourceFile);
		LineNumberReader reader = new LineNumberReader(in);
		String s = reader.readLine();
		int lines = 0;
		String[] arrs = null;
		// An out-of-range request is only logged; the loop then finds no match and null is
		// returned. This range check reads the file a second time.
		if (lineNumber < 0 || lineNumber > getTotalLines(sourceFile))
		{
			System.out.println("==========the line of out of range or not exits==========");
		}
		while (s != null)
		{
			lines++;
			// arrs is assigned before the debug print, so a matched record with fewer than four
			// fields is still returned even though the print throws. The rest of the file is read
			// after the match.
			if (lineNumber == lines)
			{
				System.out.println("s   " + lineNumber + ":   " + s);
				try
				{
					arrs = s.split(",");
					System.out.println(arrs[0] + ":" + arrs[1] + ": " + arrs[2]
							+ ": " + arrs[3]);
				}
				catch (Exception e)
				{
				}
			}
			s = reader.readLine();
		}
		reader.close();
		in.close();
		return arrs;
	}

	/**
	 * 写入上下拉电阻值
	 */
	private void WriteBatteryValue()
	{
		FileWriter write_battery_value = null;

		try {
			// FileWriter without append replaces the node content; if the node cannot be opened, a
			// permission dialog is shown and nothing is written.
			write_battery_value = new FileWriter(BATTERY_POWER_STATE_VALUE);
		}
		catch (IOException e) {
			e.printStackTrace();
			showDialog(BATTERY_POWER_STATE_VALUE+"权限不足，请确认");
			return;
		}

		try {
			// Format is "up,down", using both field texts untrimmed, as typed.
			String value = et_up.getText() + "," + et_down.getText();

			write_battery_value.write(value);

			Log.e(LOG_TAG, "value=" + value);
		}
		catch (IOException e) {
			e.printStackTrace();
			showDialog(BATTERY_POWER_STATE_VALUE+"权限不足，请确认");
		}
		finally {
			if (write_battery_value != null) {
				try {
					write_battery_value.close();
				}
				catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 写入退出标志 3
	 *
	 * @return 写入成功返回true
	 */
	private boolean WriteBatteryExiteFlag()
	{
		boolean result = false;
		FileWriter write_battery = null;

		try {
			// A missing node is only logged; other open errors also show a permission dialog.
			write_battery = new FileWriter(BATTERY_POWER_STATE_FLAG);
		}
		catch (FileNotFoundException e) {
			Log.e(LOG_TAG, "File not found at " + BATTERY_POWER_STATE_FLAG, e);
			return result;
		}
		catch (IOException e) {
			Log.e(LOG_TAG, "Error writing file at " + BATTERY_POWER_STATE_FLAG, e);
			showDialog(BATTERY_POWER_STATE_FLAG+"权限不足，请确认");
			return result;
		}

		try {
			// "3" marks exit; onPause is its only caller here.
			write_battery.write("3");
			result = true;
		}
		catch (IOException e) {
			Log.e(LOG_TAG, "Error writing file at " + BATTERY_POWER_STATE_FLAG, e);
			showDialog(BATTERY_POWER_STATE_FLAG+"权限不足，请确认");
			return result;
		}
		finally {
			if (write_battery != null) {
				try {
					write_battery.close();
				}
				catch (IOException e) {
				}
			}
		}

		return result;
	}

	/**
	 * 写入放电标志 2
	 *
	 * @return 写入成功返回true
	 */
	private boolean WriteBatteryFlag()
	{
		boolean result = false;
		FileWriter write_battery = null;

		try {
			write_battery = new FileWriter(BATTERY_POWER_STATE_FLAG);
		}
		catch (FileNotFoundException e) {
			Log.e(LOG_TAG, "File not found at " + BATTERY_POWER_STATE_FLAG, e);
			return result;
		}
		catch (IOException e) {
			Log.e(LOG_TAG, "Error writing file at " + BATTERY_POWER_STATE_FLAG, e);
			showDialog(BATTERY_POWER_STATE_FLAG+"权限不足，请确认");
			return result;
		}

		try {
			// "2" marks discharge mode; the discharge click is its caller.
			write_battery.write("2");
			Log.e(LOG_TAG, "flagCharge=wrtie 2");
			result = true;
		}
		catch (IOException e) {
			Log.e(LOG_TAG, "Error writing file at " + BATTERY_POWER_STATE_FLAG, e);
			showDialog(BATTERY_POWER_STATE_FLAG+"权限不足，请确认");
			return result;
		}
		finally {
			if (write_battery != null) {
				try {
					write_battery.close();
				}
				catch (IOException e) {
				}
			}
		}

		return result;
	}

	/**
	 * 写入充电标志 1
	 *
	 * @return 写入成功返回true
	 */
	private boolean WriteBatteryFlagCharge()
	{
		boolean result = false;
		FileWriter write_battery = null;

		try {
			write_battery = new FileWriter(BATTERY_POWER_STATE_FLAG);
		}
		catch (FileNotFoundException e) {
			Log.e(LOG_TAG, "File not found at " + BATTERY_POWER_STATE_FLAG, e);
			return result;
		}
		catch (IOException e) {
			Log.e(LOG_TAG, "Error writing file at " + BATTERY_POWER_STATE_FLAG, e);
			return result;
		}

		try {
			// "1" marks charge mode. Unlike the other two flag writers, failures here are only
			// logged, with no dialog.
			write_battery.write("1");
			Log.e(LOG_TAG, "flagCharge=wrtie 1");
			result = true;
		}
		catch (IOException e) {
			Log.e(LOG_TAG, "Error writing file at " + BATTERY_POWER_STATE_FLAG, e);
			return result;
		}
		finally {
			if (write_battery != null) {
				try {
					write_battery.close();
				}
				catch (IOException e) {
				}
			}
		}

		return result;
	}

	public void delFile(String filePathAndName)
	{
		try
		{
			String filePath = filePathAndName;
			filePath = filePath.toString();
			java.io.File myDelFile = new java.io.File(filePath);
			// File.delete reports failure by returning false rather than throwing, and the result
			// is not checked.
			myDelFile.delete();

		}
		catch (Exception e)
		{
			System.out.println("error when delete file ");
			e.printStackTrace();
		}
	}

	/**
	 * 记录最近5次chargeok状态，全部为1时返回1
	 */
	public int Judge_Changok_Pin(int aiChargeOKStatus)
	{
		int liSum=0;
		int liRet = 0;
		int liTmp = 0;
		// Shifts the window one place toward the end, dropping the oldest reading, before storing
		// the new one at index 0.
		for(liTmp=NR_CHARGEOKPINLEN-1;liTmp>0;liTmp--)
		   giChargeOkPin[liTmp] = giChargeOkPin[liTmp-1];   //update the Buf_Edit

		 giChargeOkPin[0]=aiChargeOKStatus;
		System.out.println("===" + giChargeOkPin[0] + ","
				+ giChargeOkPin[1] + "," + giChargeOkPin[2] + ","
				+ giChargeOkPin[3] + "," + giChargeOkPin[4]);
		for(liTmp=0;liTmp<NR_CHARGEOKPINLEN;liTmp++)
			liSum += giChargeOkPin[liTmp];
		// Returns 1 only when the five stored values sum to exactly 5, for example 1,1,1,1,1. A
		// 1,1,0,1,1 window sums to 4 and gives 0.
		if(liSum==NR_CHARGEOKPINLEN)
			liRet=1;
		else
			liRet=0;
		return liRet;
	}

	/**
	 * Test if the sequence can be found in the string.
	 */
	boolean containsAny(String str, String searchChar)
	{
		// Plain test for the whole sequence as a substring.
		return str.contains(searchChar);
	}

	/**
	 * True only when external storage reports MEDIA_MOUNTED.
	 */
	boolean isSdcardInsert()
	{
		return (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED));
	}

	/*
	 * when the charge/discharge finish, light the Screen .
	 */
	private void turnonScreen()
	{
		KeyguardManager km= (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);  
		KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");  
		//解锁  
		kl.disableKeyguard();  
	    // A new keyguard lock is created and disabled on each call, removing the lock screen;
	    // acquiring the wake lock then turns the display on.
	    if (wl != null)
		    wl.acquire();

	}
	
}
