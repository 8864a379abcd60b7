/*
 * Drives the BatteryArray screen through each step of its run, prepare, discharge, charge,
 * discharge finish and charge finish, plus clear, reset, the chart and leaving, using the shared
 * harness jobs where both screens are checked alike. Each test seeds the logs with log or ramp,
 * starts the screen, then reads back the flag, value, log and table files, which buttons are
 * enabled and the latest dialog. Table expectations follow from the seeded voltages, so the
 * comments below trace how eleven values come out of each log.
 */
package com.valvivia.xuxuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.achartengine.GraphicalActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowVideoView;

public class BatteryArrayTest extends ScreenHarness {

    @Test
    public void opensTheFormUnderItsCustomTitle() throws Exception {
        opensTheFormUnderItsCustomTitle(BatteryArray.class);
    }

    @Test
    public void startOffersTheStepThatTheLogsPresentLeadTo() throws Exception {
        // The stage offered at start depends only on which logs exist: none gives prepare, a
        // discharge log alone gives charge, and both give discharge finish.
        start(BatteryArray.class);
        assertTrue(enabled(R.id.prepare));
        assertFalse(enabled(R.id.r_discharge) || enabled(R.id.r_charge) || enabled(R.id.r_discharge_finish));

        log(DISCHARGE_LOG, 4000, 3900);
        start(BatteryArray.class);
        assertTrue(enabled(R.id.r_charge));
        assertFalse(enabled(R.id.prepare) || enabled(R.id.r_discharge) || enabled(R.id.r_discharge_finish));

        log(CHARGE_LOG, 3900, 4000);
        start(BatteryArray.class);
        assertTrue(enabled(R.id.r_discharge_finish));
        assertFalse(enabled(R.id.prepare) || enabled(R.id.r_charge) || enabled(R.id.r_charge_finish));
    }

    @Test
    public void cellTypeOfTheFirstAndThirdChoiceIsZeroAndOfTheSecondOne() throws Exception {
        // Discharge finish writes 0 for the first and third choice and 1 for the second, unlike
        // BatterryArray's "011".
        assertEquals("010", cellTypes(BatteryArray.class));
    }

    @Test
    public void clearingTheUpperResistancePromptsForIt() throws Exception {
        start(BatteryArray.class);
        fill("47", "10", R.id.radiobutton1, R.id.support);
        // Filling the form shows no dialog; emptying the upper resistance afterwards brings up its
        // prompt at once, without any button press.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ((EditText) screen.findViewById(R.id.up_omiga)).setText("");
        assertEquals(string(R.string.meg_shangla), dialog());
    }

    @Test
    public void prepareLogsUntilFiveChargeOkReadingsThenOffersDischarge() throws Exception {
        prepareToFull(BatteryArray.class);
        // Each record is "ln=" and the record number followed by the state line, ended with \r\n;
        // after the fifth charge-ok record three more polls add nothing, so polling has stopped.
        assertEquals("放电准备完成", text(R.id.str_pre));
        assertTrue(read(CHARGE_LOG).endsWith("ln=5,vol=4150,cap=50,ok=1,on\r\n"));
        polls(3);
        assertEquals(5, records(CHARGE_LOG));
    }

    @Test
    public void prepareWithoutTheChargeOkSignalWaitsForTheVoltageToHold() throws Exception {
        // With the charge-ok signal off and a steady 4150, 184 polls are not enough and the 185th
        // ends prepare with 185 records.
        startPrepare(BatteryArray.class, R.id.nosupport);
        polls(184);
        assertFalse(enabled(R.id.r_discharge));
        polls(1);
        assertTrue(enabled(R.id.r_discharge));
        assertEquals(185, records(CHARGE_LOG));
    }

    @Test
    public void stepsRefuseMissingInputAndTheWrongChargerState() throws Exception {
        start(BatteryArray.class);
        // Each refusal comes before anything is written: no resistances, then no cell type, then
        // prepare with the charger unplugged, then discharge with it plugged, leaving the flag
        // empty and no log created.
        click(R.id.prepare);
        assertEquals(string(R.string.msg_para_correct), dialog());
        ((EditText) screen.findViewById(R.id.up_omiga)).setText("47");
        ((EditText) screen.findViewById(R.id.down_omiga)).setText("10");
        click(R.id.r_discharge);
        assertEquals(string(R.string.msg_para_correct), dialog());

        click(R.id.radiobutton1);
        click(R.id.prepare);
        assertEquals(string(R.string.msg_connect_prepare_supply), dialog());
        charger(true);
        click(R.id.r_discharge);
        assertEquals(string(R.string.msg_disconnect_supply), dialog());
        assertEquals("", read(flag));
        assertFalse(CHARGE_LOG.exists() || DISCHARGE_LOG.exists());
    }

    @Test
    public void dischargeLogsWithTheVideoOnUntilEmptyThenAsksForShutdown() throws Exception {
        ShadowVideoView player = startDischarge(BatteryArray.class);
        // Discharge writes flag 2 and the resistances as "47,10", logs the current 4100 reading at
        // once, and plays the raw resource whose id ends the video URI, the same id opened on the
        // next line, while holding a wake lock.
        assertEquals("2", read(flag));
        assertEquals("47,10", read(value));
        assertFalse(CHARGE_LOG.exists());
        assertEquals("", read(TABLE));
        assertEquals("ln=1,vol=4100,cap=50,ok=0,on\r\n", read(DISCHARGE_LOG));
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertTrue(player.getVideoURIString().endsWith("/2130968576"));
        assertNotNull(screen.getResources().openRawResource(2130968576));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // The off reading is logged as record 2 without starting anything; the next poll asks for
        // shutdown, leaving 2 records.
        reading(3400, 0, "off");
        polls(1);
        assertTrue(read(DISCHARGE_LOG).endsWith("ln=2,vol=3400,cap=50,ok=0,off\r\n"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        polls(1);
        assertShutdownRequested();
        assertEquals(2, records(DISCHARGE_LOG));
    }

    @Test
    public void chargeAfterDischargeOffersDischargeFinish() throws Exception {
        // With a discharge log present, charge writes flag 1; five charge-ok polls give 5 records,
        // then charge is disabled and discharge finish enabled.
        log(DISCHARGE_LOG, 4000, 3400);
        start(BatteryArray.class);
        fill("47", "10", R.id.radiobutton1, R.id.support);
        charger(true);
        reading(4180, 1, "on");
        click(R.id.r_charge);
        assertEquals("1", read(flag));
        polls(5);
        assertTrue(enabled(R.id.r_discharge_finish));
        assertFalse(enabled(R.id.r_charge));
        assertEquals(5, records(CHARGE_LOG));
    }

    @Test
    public void dischargeFinishWritesTheHeaderAndElevenSortedVoltages() throws Exception {
        // The discharge ramp is 4200 down to 3400 in 40 mV steps; sorted upward and taken every
        // second one it gives 3400, 3480, ... 4200 after the header for cell type 1.
        log(DISCHARGE_LOG, ramp(21, 4200, -40));
        log(CHARGE_LOG, 3400, 3500, 3600, 3700, 3800, 3900, 4000, 4100, 4150, 4200);
        start(BatteryArray.class);
        fill("47", "10", R.id.radiobutton2, R.id.support);
        click(R.id.r_discharge_finish);
        assertEquals("1 47 10 3400 3480 3560 3640 3720 3800 3880 3960 4040 4120 4200 ", read(TABLE));
        // Ten charge records are refused with a dialog, yet the table has already been written;
        // the eleven-record log below is accepted and enables charge finish.
        assertEquals(string(R.string.msg_charge_data_Notok), dialog());
        assertEquals(string(R.string.msg_charge_again), text(R.id.r_charge_status));

        log(CHARGE_LOG, 3400, 3500, 3600, 3700, 3800, 3900, 4000, 4100, 4150, 4200, 4200);
        click(R.id.r_discharge_finish);
        assertTrue(read(TABLE).startsWith("1 47 10 3400 3480 "));
        assertTrue(enabled(R.id.r_charge_finish));
        assertEquals(string(R.string.msg_charge_generate_array), text(R.id.r_charge_status));
    }

    @Test
    public void chargeFinishAppendsElevenSortedVoltages() throws Exception {
        // An empty charge log is refused and the table keeps only its header.
        write(CHARGE_LOG, "");
        log(DISCHARGE_LOG, 4000, 3400);
        write(TABLE, "0 47 10 ");
        start(BatteryArray.class);
        click(R.id.r_charge_finish);
        assertEquals(string(R.string.msg_chargedata_notfull), dialog());
        assertEquals("0 47 10 ", read(TABLE));

        // Ramp gives 4200 down to 3480 in 30 mV steps; sorted upward and taken every second one
        // from the lowest, the eleven values stop at 4080, so 4110 to 4200 are not appended.
        log(CHARGE_LOG, ramp(25, 4200, -30));
        click(R.id.r_charge_finish);
        assertEquals("0 47 10 3480 3540 3600 3660 3720 3780 3840 3900 3960 4020 4080 ", read(TABLE));
        assertFalse(enabled(R.id.r_charge_finish));
        assertEquals(string(R.string.msg_charge_array_ok), text(R.id.r_charge_status));
    }

    @Test
    public void clearDeletesTheLogsAndDropsQueuedPolls() throws Exception {
        clearDeletesTheLogsAndDropsQueuedPolls(BatteryArray.class);
    }

    @Test
    public void resetEmptiesOnlyTheLogsOfStepsNotCompleted() throws Exception {
        resetEmptiesOnlyTheLogsOfStepsNotCompleted(BatteryArray.class);
    }

    @Test
    public void chartShowsBothLogsWithBoundsSpanningThem() throws Exception {
        // The chart plots record index from 0 against voltage, and the voltage axis runs from the
        // lowest to the highest reading of both logs, here 3400 to 4200.
        log(CHARGE_LOG, 3600, 3900, 4200);
        log(DISCHARGE_LOG, 4150, 3800, 3400);
        start(BatteryArray.class);
        click(R.id.button);
        Intent chart = shadowOf(screen).getNextStartedActivity();
        GraphicalActivity shown = Robolectric.buildActivity(GraphicalActivity.class, chart).setup().get();
        String content = texts(shown.findViewById(android.R.id.content));
        assertTrue(content.contains("Charge: (0.0, 3600.0) (1.0, 3900.0) (2.0, 4200.0)"));
        assertTrue(content.contains("DisCharge: (0.0, 4150.0) (1.0, 3800.0) (2.0, 3400.0)"));
        assertTrue(content.contains("voltage: 3400.0 .. 4200.0"));
    }

    @Test
    public void chartWithALogMissingSaysSo() throws Exception {
        // Without a discharge log the chart button shows a dialog and starts no activity.
        log(CHARGE_LOG, 3600, 3900, 4200);
        start(BatteryArray.class);
        click(R.id.button);
        assertEquals("充放电数据文件不存在", dialog());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void leavingWritesTheExitFlagAndStopsTheRun() throws Exception {
        ShadowVideoView player = startDischarge(BatteryArray.class);
        // Leaving writes exit flag 3, stops the video, releases the wake lock, unregisters the
        // receiver and removes the overlay from every window; three more polls leave the one
        // discharge record, so queued polls are gone.
        assertEquals(1, batteryReceivers());
        controller.pause().stop().destroy();
        assertEquals("3", read(flag));
        assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(0, batteryReceivers());
        for (View window : windows())
            assertNull(window.findViewById(R.id.videoView));
        polls(3);
        assertEquals(1, records(DISCHARGE_LOG));
    }
}
