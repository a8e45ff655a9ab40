/*
 * Checks the menu and clock screens and what they rely on: menu wrap and navigation, the clock's
 * swimming fish leading into fishing, BouncingSprite's movement on an object of its own, and a
 * pause and resume of the MIDlet. Every test first reaches the menu through Emulator.toMenu; the
 * BouncingSprite test needs the started emulator only to load its image.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

    /** Up/down wrap over the five items, and select opens each one's screen. */
    @Test
    public void menuWrapsAndOpensEachItem() {
        GameCanvas game = Emulator.toMenu();
        // Up from item 0 wraps to the last item, 4, and down from 4 wraps back to 0.
        Emulator.press(Emulator.key(Canvas.UP));
        assertEquals(4, game.menuSel);
        Emulator.press(Emulator.key(Canvas.DOWN));
        assertEquals(0, game.menuSel);

        // Items 0 to 3 each open a screen, and back returns to the menu with menuSel kept, so one
        // down reaches the next item. Item 4 ends the MIDlet.
        short[] screens = {Emulator.CLOCK, Emulator.ALARM, Emulator.INSTRUCTIONS, Emulator.LANGUAGE};
        for (int item = 0; item < screens.length; item++) {
            assertEquals(item, game.menuSel);
            Emulator.press(Emulator.SELECT);
            short screen = screens[item];
            Emulator.waitFor("screen " + screen, () -> game.state == screen);
            Emulator.press(Emulator.BACK);
            Emulator.waitFor("the menu", () -> game.state == Emulator.MENU);
            Emulator.press(Emulator.key(Canvas.DOWN));
        }
        assertEquals(4, game.menuSel);
        Emulator.press(Emulator.SELECT);
        assertTrue(Emulator.destroyed());
    }

    /** The fish swim on the clock screen; select starts fishing, back returns to the menu. */
    @Test
    public void clockStartsFishingAndGoesBack() {
        GameCanvas game = Emulator.toMenu();
        Emulator.press(Emulator.SELECT);
        // Waits for fish1 to exist as well as for the state, since its x is read next.
        Emulator.waitFor("the clock", () -> game.state == Emulator.CLOCK && game.fish1 != null);
        int x = game.fish1.x;
        Emulator.waitFor("the fish to swim", () -> game.fish1.x != x);

        Emulator.press(Emulator.SELECT);
        // No wait is needed: the select has been handled by the time press returns, and the round
        // opens with its intro.
        assertEquals(Emulator.FISHING, game.state);
        assertTrue(game.showIntro);
        Emulator.press(Emulator.BACK);
        assertEquals(Emulator.MENU, game.state);
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the clock", () -> game.state == Emulator.CLOCK);
        Emulator.press(Emulator.BACK);
        assertEquals(Emulator.MENU, game.state);
    }

    /** The bounce rules the clock's fish rest on. */
    @Test
    public void fishBounceBetweenTheirLimits() throws Exception {
        Emulator.toMenu();
        BouncingSprite fish = new BouncingSprite(10, 76, Image.createImage("/pez.png"), 10L);
        assertEquals(26, fish.stepWidth);
        // Both limits are checked only against ranges, so the test holds for any values inside
        // them.
        assertTrue(fish.rightLimit >= 88 && fish.rightLimit <= 175);
        assertTrue(fish.leftLimit >= 0 && fish.leftLimit <= 87);

        // While moving forward, x grows on every update until the right limit is hit.
        while (!fish.hitRight) {
            int x = fish.x;
            fish.update();
            assertTrue(fish.x > x);
        }
        // Hitting the right limit turns the sprite around and resets frameCounter, leaving speed
        // at 1 or 2 and y either at 76 or 5 away from it.
        assertFalse(fish.movingForward);
        assertEquals(0, fish.frameCounter);
        assertTrue(fish.rightLimit <= 176 - fish.stepWidth);
        assertTrue(fish.speed == 1 || fish.speed == 2);
        assertTrue(Math.abs(fish.y - 76) == 0 || Math.abs(fish.y - 76) == 5);
        // The turn holds x still until the drawing code clears the flag.
        int x = fish.x;
        // For 30 updates the turn keeps x still and frameCounter below 25.
        for (int i = 0; i < 30; i++) {
            fish.update();
            assertEquals(x, fish.x);
            assertTrue(fish.frameCounter < 25);
        }
        fish.hitRight = false;
        // On the way back x shrinks until turningBack is set, by which point x is at most 87.
        while (!fish.turningBack) {
            x = fish.x;
            fish.update();
            assertTrue(fish.x < x);
        }
        assertTrue(fish.movingForward);
        assertTrue(fish.x <= 87);

        // respawn puts the sprite at the given point, heading forward again.
        fish.respawn(-26, 40);
        assertEquals(-26, fish.x);
        assertEquals(40, fish.y);
        assertTrue(fish.movingForward);
    }

    /** Pause then start goes on with the same canvas and game thread. */
    @Test
    public void pauseThenStartKeepsTheSameCanvas() throws Exception {
        MidletGenerico midlet = Emulator.toMenu().midlet;
        GameCanvas game = midlet.game;
        // These are called directly, as the host would on a pause and resume.
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        assertSame(game, midlet.game);
        assertSame(game, midlet.display.getCurrent());
        // Frames still advance, so the game thread carries on after the resume.
        Emulator.frames(3);
    }
}
