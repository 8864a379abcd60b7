/*
 * Runs the BatterryArray screen through the shared harness jobs and through checks of its own: a
 * whole discharge, restart, charge and table run, the cell-type codes, the voltage-hold end of
 * prepare, charge-finish sampling, a lost state file, shutdown, pause and a missing field. Each
 * test drives the screen the same way: a reading written to the state file, clicks that idle the
 * main looper, and polls that move the clock on in 10 s steps. The table strings are built from
 * the logged voltages, so changing a ramp or a poll count changes the expected text.
 */
package com.valvivia.xuxuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowVideoView;

public class BatterryArrayTest extends ScreenHarness {

    @Test
    public void opensTheFormUnderItsCustomTitle() throws Exception {
        opensTheFormUnderItsCustomTitle(BatterryArray.class);
    }

    @Test
    public void wholeRunFromPrepareToTheVoltageTable() throws Exception {
        prepareToFull(BatterryArray.class);

        charger(false);
        reading(4200, 0, "on");
        // Pressing discharge writes flag 2 and leaves the table empty; the click itself logs the
        // 4200 reading as record 1, which is why the log later holds 21 records, not 20.
        click(R.id.r_discharge);
        assertEquals("2", read(flag));
        assertFalse(CHARGE_LOG.exists());
        assertEquals("", read(TABLE));
        // Twenty polls log 4160 down to 3400 in 40 mV steps, and only the last reading is marked
        // off.
        for (int i = 1; i <= 20; i++) {
            reading(4200 - 40 * i, 0, i == 20 ? "off" : "on");
            polls(1);
        }
        assertEquals(21, records(DISCHARGE_LOG));
        // The poll that logs the off reading starts nothing; only the poll after it asks for
        // shutdown.
        assertNull(shadowOf(screen).getNextStartedActivity());
        polls(1);
        assertShutdownRequested();
        controller.pause().stop().destroy();

        // A new instance finds a discharge log and no charge log, so it offers the charge step.
        start(BatterryArray.class);
        assertTrue(enabled(R.id.r_charge));
        fill("47", "10", R.id.radiobutton1, R.id.support);
        charger(true);
        click(R.id.r_charge);
        assertEquals("1", read(flag));
        // Readings run 3500 to 4070 in 30 mV steps, with charge-ok set from the sixteenth, so the
        // twentieth poll brings the fifth charge-ok reading, and the test expects exactly 20
        // records with discharge finish enabled after it.
        for (int i = 0; i < 20; i++) {
            reading(3500 + 30 * i, i < 15 ? 0 : 1, "on");
            polls(1);
        }
        assertTrue(enabled(R.id.r_discharge_finish));
        assertEquals(20, records(CHARGE_LOG));

        click(R.id.r_discharge_finish);
        // Header is cell type 0, then 47 and 10; the eleven voltages are the 21 discharge records
        // sorted upward and taken every second one, 3400, 3480, ... 4200.
        assertEquals("0 47 10 3400 3480 3560 3640 3720 3800 3880 3960 4040 4120 4200 ", read(TABLE));
        assertTrue(enabled(R.id.r_charge_finish));
        click(R.id.r_charge_finish);
        // Charge finish appends eleven charge voltages, 3500 to 3800, which are records 1 to 11 of
        // the 20 logged.
        assertEquals("0 47 10 3400 3480 3560 3640 3720 3800 3880 3960 4040 4120 4200 "
                + "3500 3530 3560 3590 3620 3650 3680 3710 3740 3770 3800 ", read(TABLE));
        assertEquals(string(R.string.msg_charge_array_ok), text(R.id.r_charge_status));
    }

    @Test
    public void cellTypeOfTheSecondAndThirdChoiceIsOne() throws Exception {
        assertEquals("011", cellTypes(BatterryArray.class));
    }

    @Test
    public void voltageModeEndsOnceAReadingIsWithinEightOfTheOne180Earlier() throws Exception {
        // Without the charge-ok signal, 180 polls at 4150 fill the window; 4158 differs by 8 from
        // the reading 180 polls before and does not end prepare, 4157 differs by 7 and does,
        // leaving 180 + 2 = 182 records.
        startPrepare(BatterryArray.class, R.id.nosupport);
        polls(180);
        reading(4158, 1, "on");
        polls(1);
        assertFalse(enabled(R.id.r_discharge));
        reading(4157, 1, "on");
        polls(1);
        assertTrue(enabled(R.id.r_discharge));
        assertEquals(182, records(CHARGE_LOG));
    }

    @Test
    public void chargeFinishSamplesByRecordNumberHoldingBackFive() throws Exception {
        // Fifteen charge records are too few: the dialog appears and the table keeps only the
        // header written beforehand.
        log(CHARGE_LOG, ramp(15, 3500, 10));
        log(DISCHARGE_LOG, 4000, 3400);
        write(TABLE, "0 47 10 ");
        start(BatterryArray.class);
        click(R.id.r_charge_finish);
        assertEquals(string(R.string.msg_chargedata_notfull), dialog());
        assertEquals("0 47 10 ", read(TABLE));

        // With 26 records, 3500 to 3750, the eleven values are records 1, 3, ... 21, and the five
        // after them, 3710 to 3750, are left out.
        log(CHARGE_LOG, ramp(26, 3500, 10));
        click(R.id.r_charge_finish);
        assertEquals("0 47 10 3500 3520 3540 3560 3580 3600 3620 3640 3660 3680 3700 ", read(TABLE));
        assertFalse(enabled(R.id.r_charge_finish));
    }

    @Test
    public void unreadableStateNodeEndsTheChargeWithTheStorageDialog() throws Exception {
        startPrepare(BatterryArray.class, R.id.support);
        // Once the state file is gone the next poll shows the storage dialog, and readings written
        // afterwards are never logged.
        state.delete();
        polls(1);
        assertEquals(string(R.string.msg_usb), dialog());
        reading(4150, 1, "on");
        polls(3);
        assertEquals("", read(CHARGE_LOG));
    }

    @Test
    public void clearDeletesTheLogsAndDropsQueuedPolls() throws Exception {
        clearDeletesTheLogsAndDropsQueuedPolls(BatterryArray.class);
    }

    @Test
    public void resetEmptiesOnlyTheLogsOfStepsNotCompleted() throws Exception {
        resetEmptiesOnlyTheLogsOfStepsNotCompleted(BatterryArray.class);
    }

    @Test
    public void buttonAsksTheSystemToShutDown() throws Exception {
        // On this screen the extra button asks for shutdown, while on BatteryArray it opens the
        // chart.
        start(BatterryArray.class);
        click(R.id.button);
        assertShutdownRequested();
    }

    @Test
    public void pauseWritesTheExitFlagAndStopsTheVideo() throws Exception {
        // Pause alone is enough here to write exit flag 3, stop the video, release the wake lock
        // and unregister the battery receiver.
        ShadowVideoView player = startDischarge(BatterryArray.class);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        controller.pause();
        assertEquals("3", read(flag));
        assertEquals(ShadowVideoView.STOP, player.getCurrentVideoState());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(0, batteryReceivers());
    }

    @Test
    public void emptyFieldIsRefused() throws Exception {
        // Only the upper resistance is filled in; prepare is refused even with a cell type chosen
        // and the charger plugged, and no flag is written.
        start(BatterryArray.class);
        ((EditText) screen.findViewById(R.id.up_omiga)).setText("47");
        click(R.id.radiobutton1);
        charger(true);
        click(R.id.prepare);
        assertEquals(string(R.string.msg_para_correct), dialog());
        assertEquals("", read(flag));
    }
}
