/*
 * Runs either battery screen under Robolectric and gives tests small steps to drive it: start,
 * fill, click, charger, reading and polls. Before each test the screen classes' static driver
 * paths are pointed at fresh files in a temporary folder, so the screens read readings from and
 * write flags to files the test controls, while the logs and table go to fixed paths on the sdcard
 * that are deleted before and after each test. A test writes a reading, clicks or lets polls run
 * on the paused main looper, then checks files, buttons, dialogs and started intents. The jobs
 * near the top are whole tests shared by both screen test classes.
 */
package com.valvivia.xuxuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * Both screens under Robolectric. The battery driver is stood in by plain state, value and flag
 * files in a temporary folder, the charger by the sticky battery broadcast; the logs are written to
 * the real /mnt/sdcard, and removed before and after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenHarness {
    /**
     * Fixed paths the screens write their logs and table to; tests read and seed them directly.
     */
    static final File SDCARD = new File("/mnt/sdcard");
    static final File CHARGE_LOG = new File(SDCARD, "charge.log");
    static final File DISCHARGE_LOG = new File(SDCARD, "discharge.log");
    static final File TABLE = new File(SDCARD, "charge_vol.log");
    /**
     * Action the screens send to power off; checked by assertShutdownRequested.
     */
    static final String SHUTDOWN = "android.intent.action.ACTION_REQUEST_SHUTDOWN";

    /**
     * Fresh folder per test, so state, value and flag start empty each time.
     */
    @Rule
    public TemporaryFolder driver = new TemporaryFolder();
    File state;
    File value;
    File flag;
    /**
     * Controller and activity of the screen most recently started; each start replaces both.
     */
    ActivityController<? extends Activity> controller;
    Activity screen;

    @Before
    public void installDriver() throws IOException {
        // Logs are removed before the test too, so a file left by an aborted run cannot change the
        // stage a screen offers.
        SDCARD.mkdirs();
        removeLogs();
        state = driver.newFile("state");
        value = driver.newFile("value");
        flag = driver.newFile("flag");
        // Both screen classes are redirected, since a test of one screen may load either; this
        // must run before start, as the screens read these fields when they run.
        for (Class<?> type : new Class<?>[] { BatteryArray.class, BatterryArray.class }) {
            ReflectionHelpers.setStaticField(type, "BATTERY_POWER_STATE", state);
            ReflectionHelpers.setStaticField(type, "BATTERY_POWER_STATE_VALUE", value);
            ReflectionHelpers.setStaticField(type, "BATTERY_POWER_STATE_FLAG", flag);
        }
        // Sends a sticky unplugged status, so a screen reading the battery broadcast sees a
        // charger state even before a test calls charger.
        charger(false);
    }

    @After
    public void removeLogs() {
        CHARGE_LOG.delete();
        DISCHARGE_LOG.delete();
        TABLE.delete();
    }

    // Jobs that both screens run through the same steps.

    void opensTheFormUnderItsCustomTitle(Class<? extends Activity> type) throws Exception {
        Thread[] stageReader = new Thread[1];
        // A File whose exists() records the calling thread replaces the charge path while the
        // screen starts, so the check below proves the stage is chosen on the main thread.
        ReflectionHelpers.setStaticField(type, "BATTERY_CHARGE", new File(CHARGE_LOG.getPath()) {
            @Override
            public boolean exists() {
                stageReader[0] = Thread.currentThread();
                return super.exists();
            }
        });
        start(type);
        // Restores the plain path so later steps of the test use an ordinary file.
        ReflectionHelpers.setStaticField(type, "BATTERY_CHARGE", CHARGE_LOG);
        assertSame(Looper.getMainLooper().getThread(), stageReader[0]);
        assertEquals("点击进入放电准备", text(R.id.str_pre));
        int[] form = { R.id.radiogroup1, R.id.radiobutton1, R.id.radiobutton2, R.id.radiobutton3,
                R.id.chargeOk_flag, R.id.support, R.id.up_omiga, R.id.down_omiga, R.id.prepare,
                R.id.r_charge, R.id.r_charge_finish, R.id.r_discharge, R.id.r_discharge_finish,
                R.id.r_clear, R.id.r_reset, R.id.button, R.id.str_pre, R.id.r_charge_status,
                R.id.r_discharge_status };
        for (int id : form)
            assertNotNull(screen.findViewById(id));
        assertTrue(screen.getWindow().hasFeature(Window.FEATURE_CUSTOM_TITLE));
        assertTrue(texts(screen.getWindow().getDecorView()).contains(string(R.string.app_name)));
        boolean launched = false;
        // The screen must be an entry the launcher can open, found by asking the package manager
        // for main launcher activities in this package.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(screen.getPackageName());
        for (ResolveInfo entry : screen.getPackageManager().queryIntentActivities(launcher, 0))
            launched |= entry.activityInfo.name.equals(type.getName());
        assertTrue(launched);
    }

    /** Starts the screen and presses prepare with the charger plugged in. */
    void startPrepare(Class<? extends Activity> type, int mode) throws Exception {
        start(type);
        // Resistances 47 and 10, first cell type and the given charge-ok mode, then a plugged
        // charger and a full charge-ok reading of 4150.
        fill("47", "10", R.id.radiobutton1, mode);
        charger(true);
        reading(4150, 1, "on");
        click(R.id.prepare);
    }

    /** Prepare in pin mode until five charge-ok readings have been logged. */
    void prepareToFull(Class<? extends Activity> type) throws Exception {
        startPrepare(type, R.id.support);
        assertEquals("47,10", read(value));
        assertEquals("1", read(flag));
        // Pressing prepare logs nothing; the five records come from polls, so the fourth poll
        // still leaves discharge disabled and the fifth enables it.
        assertEquals("", read(CHARGE_LOG));
        polls(4);
        assertFalse(enabled(R.id.r_discharge));
        polls(1);
        assertTrue(enabled(R.id.r_discharge));
    }

    /** The cell-type codes that discharge finish writes first for the first, second and third choice. */
    String cellTypes(Class<? extends Activity> type) throws Exception {
        // Both logs present makes discharge finish available; each press rewrites the table, so
        // reading its first character after each press yields one code per choice.
        log(DISCHARGE_LOG, 4000, 3900);
        log(CHARGE_LOG, 3900, 4000);
        start(type);
        fill("47", "10", R.id.radiobutton1, R.id.support);
        String codes = "";
        for (int choice : new int[] { R.id.radiobutton1, R.id.radiobutton2, R.id.radiobutton3 }) {
            click(choice);
            click(R.id.r_discharge_finish);
            String table = read(TABLE);
            assertTrue(table.startsWith(table.charAt(0) + " 47 10 "));
            codes += table.charAt(0);
        }
        return codes;
    }

    /** Starts the screen after prepare and presses discharge; gives the video overlay's player. */
    ShadowVideoView startDischarge(Class<? extends Activity> type) throws Exception {
        // A charge log alone lets discharge start; the charger stays unplugged from installDriver,
        // and the overlay is the last view added to the window manager.
        log(CHARGE_LOG, 4150, 4160);
        start(type);
        fill("47", "10", R.id.radiobutton1, R.id.support);
        reading(4100, 0, "on");
        click(R.id.r_discharge);
        List<View> views = windows();
        return Shadow.extract(views.get(views.size() - 1).findViewById(R.id.videoView));
    }

    List<View> windows() {
        // Views added through the window manager, which is how the video overlay appears.
        ShadowWindowManagerImpl windows = Shadow.extract(screen.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    void clearDeletesTheLogsAndDropsQueuedPolls(Class<? extends Activity> type) throws Exception {
        // Prepare queues polls; after clear, three periods pass and none of the files reappear, so
        // the queued polls were dropped.
        startPrepare(type, R.id.support);
        write(TABLE, "0 47 10 ");
        log(DISCHARGE_LOG, 4000);
        click(R.id.r_clear);
        polls(3);
        assertFalse(CHARGE_LOG.exists() || DISCHARGE_LOG.exists() || TABLE.exists());
        assertTrue(enabled(R.id.prepare));
        assertFalse(enabled(R.id.r_charge) || enabled(R.id.r_discharge) || enabled(R.id.r_discharge_finish)
                || enabled(R.id.r_charge_finish));
    }

    void resetEmptiesOnlyTheLogsOfStepsNotCompleted(Class<? extends Activity> type) throws Exception {
        // After a completed prepare, reset empties the discharge log and table but keeps the 5
        // charge records; a reset during discharge empties the log again and two later polls add
        // nothing.
        prepareToFull(type);
        log(DISCHARGE_LOG, 4000, 3900);
        write(TABLE, "0 47 10 ");
        click(R.id.r_reset);
        assertEquals("已复位，请重新放电", dialog());
        assertEquals("", read(DISCHARGE_LOG));
        assertEquals("", read(TABLE));
        assertEquals(5, records(CHARGE_LOG));

        charger(false);
        click(R.id.r_discharge);
        click(R.id.r_reset);
        polls(2);
        assertEquals("", read(DISCHARGE_LOG));
    }

    /** Starts a screen as the launcher does. */
    <T extends Activity> T start(Class<T> type) {
        // setup runs create, start, resume and visible in order, as a real launch does.
        ActivityController<T> started = Robolectric.buildActivity(type).setup();
        controller = started;
        screen = started.get();
        return started.get();
    }

    void charger(boolean plugged) {
        // The sticky broadcast replaces the previous one, so a receiver registered later gets this
        // status at once.
        int status = plugged ? BatteryManager.BATTERY_STATUS_CHARGING
                : BatteryManager.BATTERY_STATUS_DISCHARGING;
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    /** What the driver shows in its state file until the next reading. */
    void reading(int millivolts, int chargeOk, String power) throws IOException {
        // Only the voltage, the charge-ok bit and the power word vary; capacity is always 50.
        write(state, "vol=" + millivolts + ",cap=50,ok=" + chargeOk + "," + power + "\n");
    }

    /** A log as the polls write it, one record per voltage. */
    static void log(File file, int... millivolts) throws IOException {
        // Every record says ok=1 and on, whatever the voltage, so seeded logs look like charge-ok
        // readings.
        StringBuilder records = new StringBuilder();
        for (int i = 0; i < millivolts.length; i++)
            records.append("ln=").append(i + 1).append(",vol=").append(millivolts[i]).append(",cap=50,ok=1,on\r\n");
        write(file, records.toString());
    }

    /** Resistances, cell type and charge-ok mode, entered as a user does. */
    void fill(String up, String down, int cellType, int mode) {
        ((EditText) screen.findViewById(R.id.up_omiga)).setText(up);
        ((EditText) screen.findViewById(R.id.down_omiga)).setText(down);
        // Radio buttons are chosen by clicking, so the screen's listeners run as for a user.
        click(cellType);
        click(mode);
    }

    void click(int id) {
        screen.findViewById(id).performClick();
        // Runs everything the click posted to the main looper before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the polls that are due within the given number of 10 s periods run. */
    void polls(int count) {
        // Moves the paused main looper's clock on by 10 s per count and runs what falls due, so
        // polls(5) covers 50 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10L * count));
    }

    boolean enabled(int id) {
        return screen.findViewById(id).isEnabled();
    }

    String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    String string(int id) {
        return screen.getString(id);
    }

    /** All the text that the view and the views inside it show. */
    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        // Text views add their text and a newline; groups are walked child by child, so nested
        // layouts are searched in full.
        if (view instanceof TextView)
            all.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    /** Voltages that go from the first by a fixed step. */
    static int[] ramp(int count, int first, int step) {
        // For example ramp(3, 4200, -40) gives 4200, 4160, 4120.
        int[] millivolts = new int[count];
        for (int i = 0; i < count; i++)
            millivolts[i] = first + step * i;
        return millivolts;
    }

    static int records(File log) throws IOException {
        // Counts pieces between \r\n; split drops the trailing empty piece, so two records give 2,
        // but an empty file gives 1.
        return read(log).split("\r\n").length;
    }

    static int batteryReceivers() {
        // Receivers still registered for the battery broadcast, 1 while a run is active and 0
        // after it stops.
        return shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).size();
    }

    /** The screen asked the system to power off without a confirmation prompt. */
    void assertShutdownRequested() {
        Intent shutdown = shadowOf(screen).getNextStartedActivity();
        assertEquals(SHUTDOWN, shutdown.getAction());
        // The default of true makes the check fail when the extra is absent, so the screen must
        // send it explicitly as false.
        assertFalse(shutdown.getBooleanExtra("android.intent.extra.KEY_CONFIRM", true));
    }

    static String dialog() {
        // Message of the latest alert dialog shown; there must have been one, or this throws.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
