/*
 * Drives the alarm features through Emulator key presses and checks the results in SaveData's
 * statics, the record store and PushRegistry. After the first test, each one reaches the menu by
 * restarting the MIDlet in the same emulator, so the record store carries over between tests. The
 * ringing test depends on the wall clock: it sets the alarm to the current minute and counts
 * frames until the canvas reacts. The exit test works out the next wall-clock moment that matches
 * each HH:MM.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class AlarmTest {

    /**
     * Zero-pads to the form the alarm lists and SaveData hold: 7 gives "07", and 15 stays "15".
     */
    private static String twoDigits(int n) {
        return n < 10 ? "0" + n : Integer.toString(n);
    }

    private static void press(int gameAction, int times) {
        for (int i = 0; i < times; i++) {
            Emulator.press(Emulator.key(gameAction));
        }
    }

    private static void openAlarmScreen(GameCanvas game) {
        game.menuSel = 1;
        Emulator.press(Emulator.SELECT);
        // Returns only once the state, the built hour list and boxStep 12 all show, so the keys
        // that follow reach the open box.
        Emulator.waitFor("the open alarm box", () -> game.state == Emulator.ALARM && game.hourList != null && game.boxStep == 12);
    }

    /** The lists, the two options and back, which saves them for the next start. */
    @Test
    public void alarmScreenSetsAndSavesTheTime() {
        GameCanvas game = Emulator.toMenu();
        openAlarmScreen(game);
        // An hour that is not now, so the alarm does not ring during the test.
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24;
        Emulator.press(Emulator.SELECT);
        assertTrue(game.hourListOpen);
        // The hour list's index is hour + 1, as the check after reopening shows; index 0 is not an
        // hour.
        press(Canvas.DOWN, hour + 1);
        Emulator.press(Emulator.SELECT);
        // Right moves to the minute column before select opens its list.
        press(Canvas.RIGHT, 1);
        Emulator.press(Emulator.SELECT);
        assertTrue(game.minuteListOpen);
        // This picks index 4, which the assertions below expect to be saved as "15".
        press(Canvas.DOWN, 4);
        Emulator.press(Emulator.SELECT);
        // Down then select, twice, turns both options off, giving flags 0 and 0; the third flag is
        // left untouched.
        press(Canvas.DOWN, 1);
        Emulator.press(Emulator.SELECT);
        press(Canvas.DOWN, 1);
        Emulator.press(Emulator.SELECT);
        // Back goes to the menu and saves; the next block proves the save by reloading.
        Emulator.press(Emulator.BACK);
        assertEquals(Emulator.MENU, game.state);
        String[] time = {twoDigits(hour), "15"};
        assertArrayEquals(time, SaveData.alarmTimes);
        assertArrayEquals(new byte[] {0, 0, 1}, SaveData.alarmFlags);

        // Resetting the statics means the values compared next can only come from the record
        // store.
        SaveData.alarmTimes = new String[] {"__", "__"};
        SaveData.alarmFlags = new byte[] {1, 1, 1};
        SaveData.load();
        assertArrayEquals(time, SaveData.alarmTimes);
        assertArrayEquals(new byte[] {0, 0, 1}, SaveData.alarmFlags);

        // "__" in the minute column stores both as "__".
        openAlarmScreen(game);
        // The lists reopen on the saved choices.
        assertEquals(hour + 1, game.hourList.selectedIndex);
        assertEquals(4, game.minuteList.selectedIndex);
        press(Canvas.UP, 2);
        Emulator.press(Emulator.SELECT);
        press(Canvas.UP, 4);
        Emulator.press(Emulator.SELECT);
        Emulator.press(Emulator.BACK);
        assertArrayEquals(new String[] {"__", "__"}, SaveData.alarmTimes);
    }

    /** The alarm rings at its minute, a key dismisses it, and it stays quiet for 60 s. */
    @Test
    public void alarmRingsAndADismissalBlocksItFor60Seconds() throws Exception {
        GameCanvas game = Emulator.toMenu();
        // From second 50 onward, the minute could change during the 21 frames below, so waiting 11
        // s first moves into the next minute.
        if (Calendar.getInstance().get(Calendar.SECOND) >= 50) {
            Thread.sleep(11000L);
        }
        Calendar now = Calendar.getInstance();
        SaveData.alarmTimes = new String[] {twoDigits(now.get(Calendar.HOUR_OF_DAY)), twoDigits(now.get(Calendar.MINUTE))};
        // This gives the canvas enough frames to compare the clock with the alarm time.
        Emulator.frames(21);
        assertEquals(Emulator.RINGING, game.state);

        Emulator.press(Emulator.key(Canvas.FIRE));
        assertEquals(Emulator.MENU, game.state);
        Emulator.frames(41);
        assertEquals(Emulator.MENU, game.state);

        // Moving the dismissal a minute into the past ends the block without waiting it out.
        game.dismissTime -= 60000L;
        Emulator.frames(21);
        assertEquals(Emulator.RINGING, game.state);
    }

    /** Exit registers the next time the clock shows the alarm's HH:MM; no alarm, nothing. */
    @Test
    public void exitRegistersTheNextAlarmTime() throws Exception {
        for (int offset : new int[] {1, -1, 60, -60}) {
            Emulator.toMenu();
            Calendar now = Calendar.getInstance();
            Calendar wake = Calendar.getInstance();
            wake.add(Calendar.MINUTE, offset);
            wake.set(Calendar.SECOND, 0);
            wake.set(Calendar.MILLISECOND, 0);
            // A negative offset gives a time already gone today, so the next match is tomorrow. At
            // 10:30:20, -1 gives 10:29:00 the next day, and +1 gives 10:31:00 today.
            if (wake.before(now)) {
                wake.add(Calendar.DAY_OF_MONTH, 1);
            }
            SaveData.alarmTimes = new String[] {twoDigits(wake.get(Calendar.HOUR_OF_DAY)), twoDigits(wake.get(Calendar.MINUTE))};
            Emulator.press(Emulator.BACK);
            assertTrue(Emulator.destroyed());
            // registerAlarm returns the time registered before this call, which is the one the
            // exit set; the check allows 2 s either way.
            assertEquals("offset " + offset, wake.getTimeInMillis(), PushRegistry.registerAlarm("MidletGenerico", 0L), 2000.0);
        }

        // After the restart the times are "__", so exit leaves nothing registered and the
        // read-back is 0.
        Emulator.toMenu();
        Emulator.press(Emulator.BACK);
        assertTrue(Emulator.destroyed());
        assertEquals(0L, PushRegistry.registerAlarm("MidletGenerico", 0L));
    }

    /** The window and cursor the alarm lists open on, and how moving past the window scrolls it. */
    @Test
    public void scrollListOpensAroundTheChoiceAndScrollsAtItsEdges() throws Exception {
        GameCanvas game = Emulator.toMenu();
        Image listImage = Image.createImage("/fondo.png");
        // Each row is a selected index followed by the expected window top and cursor row. The top
        // stops at 9, the last start for 4 rows over 13 options, so index 12 opens with top 9 and
        // cursor row 3.
        int[][] opens = {{2, 0, 2}, {6, 4, 2}, {9, 7, 2}, {10, 9, 1}, {12, 9, 3}};
        for (int[] open : opens) {
            ScrollListCanvas list = new ScrollListCanvas(game.minuteOptions, (short) open[0], listImage, (short) 99, (short) 57);
            assertEquals(4, list.visibleRows);
            assertEquals("top for " + open[0], open[1], list.topRow);
            assertEquals("cursor for " + open[0], open[2], list.cursorRow);
        }

        // Up 4 and down 5, times, then the index, window top and cursor row they leave.
        int[][] moves = {{4, 1, 0, 0, 0}, {5, 4, 4, 1, 3}, {4, 4, 0, 0, 0}, {5, 20, 12, 9, 3}};
        // From index 0, one up stays at 0, four down reach 4 with the window scrolled by one, four
        // up return to the top, and twenty down stop at the last index, 12.
        ScrollListCanvas list = new ScrollListCanvas(game.minuteOptions, (short) 0, listImage, (short) 99, (short) 57);
        for (int[] move : moves) {
            for (int i = 0; i < move[1]; i++) {
                list.handleAction((byte) move[0]);
            }
            assertArrayEquals(new int[] {move[2], move[3], move[4]}, new int[] {list.selectedIndex, list.topRow, list.cursorRow});
        }

        // Fewer items than the window has rows: paint draws the items it has.
        ScrollListCanvas shortList = new ScrollListCanvas(new String[] {"ON", "OFF"}, (short) 0, listImage, (short) 0, (short) 0);
        shortList.handleAction((byte) 5);
        shortList.handleAction((byte) 5);
        // With two items, two downs stop the cursor at row 1.
        assertEquals(1, shortList.cursorRow);
        // Paints two items into a four-row window on a 176 x 208 image; the call must not throw.
        shortList.paint(Image.createImage(176, 208).getGraphics());
    }
}
