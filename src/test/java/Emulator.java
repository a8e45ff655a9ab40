/*
 * Runs the MIDlet inside MicroEmulator in the test JVM and gives the tests three kinds of help:
 * reaching a known screen, sending keys, and waiting. Every key is followed by, and every wait
 * ends with, a round trip through the display's callSerially queue, so a test reads game fields
 * only after the host has handled the key and any paint already queued. The static midlet always
 * points to the current instance. start must come before any other call, and toMenu picks start on
 * first use and restart afterwards.
 */
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts MidletGenerico in MicroEmulator as the README's start command does, headless and
 * in-process, and hands it keys the way the host does.
 */
final class Emulator {
    static final short SPLASH = 0, MENU = 1, CLOCK = 2, ALARM = 3, INSTRUCTIONS = 4, LANGUAGE = 5,
            RINGING = 6, FISHING = 7, GAME_OVER = 8, WON = 9, SHEEP = 10;
    /**
     * These raw key codes are sent as they are, not through key(); the tests use them as select
     * and back.
     */
    static final int SELECT = -6, BACK = -7;

    static MidletGenerico midlet;

    private Emulator() {
    }

    /** The first start in this JVM: a new emulator with an empty memory RMS. */
    static MidletGenerico start() {
        // The memory RMS starts empty in each JVM, so the first start has no saved language or
        // alarm.
        Headless.main(new String[] {"--quiet", "--appclassloader", "system", "--rms", "memory", "--impl",
                "PushRegistryStandIn", "MidletGenerico", "--propertiesjad", "MidletGenerico.jad"});
        return started();
    }

    /** A new start of the MIDlet in the same emulator, so with the same RMS, statics as a new VM has them. */
    static MidletGenerico restart() {
        // The MIDlet's statics survive initMIDlet, so they are put back to their starting values
        // by hand before the new instance starts.
        LanguageStrings.languageIndex = 0;
        SaveData.alarmTimes = new String[] {"__", "__"};
        SaveData.alarmFlags = new byte[] {1, 1, 1};
        GameCanvas.activeFont = null;
        GameCanvas.inactiveFont = null;
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return started();
    }

    private static MidletGenerico started() {
        midlet = (MidletGenerico) MIDletBridge.getCurrentMIDlet();
        // The new instance counts as ready once it shows the splash and has cleared needsInit.
        waitFor("the splash screen", () -> midlet.game.state == SPLASH && !midlet.game.needsInit);
        return midlet;
    }

    /** Starts and goes on to the menu, choosing English where no language was saved yet. */
    static GameCanvas toMenu() {
        GameCanvas game = (midlet == null ? start() : restart()).game;
        press(SELECT);
        // This screen appears only on a start with no saved language; select there takes the
        // preselected entry.
        if (game.state == LANGUAGE) {
            press(SELECT);
        }
        waitFor("the menu", () -> game.state == MENU);
        return game;
    }

    /** From the menu: START, then select on the clock; returns with the intro showing. */
    static void startFishing(GameCanvas game) {
        // Setting menuSel directly skips the up and down presses.
        game.menuSel = 0;
        press(SELECT);
        waitFor("the clock", () -> game.state == CLOCK && !game.needsInit);
        press(SELECT);
        waitFor("the fishing round", () -> game.state == FISHING && !game.needsInit);
    }

    /** Starts fishing and clears the intro with a key. */
    static void play(GameCanvas game) {
        startFishing(game);
        press(key(Canvas.UP));
    }

    /** Holds the fish still, puts the hook on it and selects. */
    static void catchFish(GameCanvas game, BouncingSprite fish) {
        // These fields are written from the test thread, not through onHost. Speed 0 stops the
        // fish. swingOrigin 0 and equal rod and hook x put the hook one hook width right of the
        // fish's x. hookY sits hookHeight above the fish's vertical middle.
        fish.speed = 0;
        game.swingOrigin = 0;
        game.rodX = fish.x + game.hookWidth;
        game.hookX = game.rodX;
        game.hookY = fish.y + fish.imageHeight / 2 - game.hookHeight;
        press(SELECT);
    }

    static int key(int gameAction) {
        // Uses the canvas's own key code for a game action, so keys match the device's layout.
        return midlet.game.getKeyCode(gameAction);
    }

    /** Presses and releases a key, and returns once the host has handled both. */
    static void press(int keyCode) {
        hold(keyCode);
        // After a key that ends the MIDlet, there is no display left to release it on.
        if (!destroyed()) {
            release(keyCode);
        }
    }

    static void hold(int keyCode) {
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        // keyPressed only queues the key, so settle waits until it has been handled.
        display.keyPressed(keyCode);
        settle(display);
    }

    static void release(int keyCode) {
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        display.keyReleased(keyCode);
        settle(display);
    }

    /** True once the host has destroyed the MIDlet (notifyDestroyed). */
    static boolean destroyed() {
        // The context is gone once the host has destroyed the MIDlet.
        return MIDletBridge.getMIDletContext(midlet) == null;
    }

    /** Runs r on the host's event thread, between two paints, and waits for it. */
    static void onHost(Runnable r) {
        onHost(MIDletBridge.getMIDletAccess(midlet).getDisplayAccess(), r);
    }

    /** Waits until the host's event queue has run what was put in it before, or the MIDlet ended. */
    private static void settle(DisplayAccess display) {
        onHost(display, () -> { });
    }

    private static void onHost(DisplayAccess display, Runnable r) {
        AtomicBoolean done = new AtomicBoolean();
        // callSerially runs the runnable after the events and repaint already queued, so done also
        // means those have been handled.
        display.getDisplay().callSerially(() -> {
            r.run();
            done.set(true);
        });
        // A destroyed MIDlet's queue may never run the runnable, so destruction also ends the
        // wait.
        poll("the host's event thread", () -> done.get() || destroyed());
    }

    /** Waits until n more frames have been painted. */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            // A frame counts when tick changes, and a wrap of the short still counts as a change.
            short tick = midlet.game.tick;
            waitFor("a frame", () -> midlet.game.tick != tick);
        }
    }

    /** The colour at (x, y) of the screen as the host last showed it. */
    static int pixel(int x, int y) {
        J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        // The alpha byte is dropped, so colours compare as 0xRRGGBB.
        return ((BufferedImage) ((J2SEMutableImage) display.getDisplayImage()).getImage()).getRGB(x, y) & 0xFFFFFF;
    }

    /** Waits for the condition, then for the paint that may be under way to finish. */
    static void waitFor(String what, BooleanSupplier condition) {
        poll(what, condition);
        if (!destroyed()) {
            // The condition can turn true in the middle of a paint, so one more round trip lets
            // that paint finish.
            onHost(() -> { });
        }
    }

    private static void poll(String what, BooleanSupplier condition) {
        // After 15 s the test fails, naming what it was waiting for.
        long end = System.currentTimeMillis() + 15000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(2L);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of letting it go on unsynchronised.
                throw new AssertionError(e);
            }
        }
    }
}
