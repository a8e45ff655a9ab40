/*
 * Plays the fishing round through Emulator: moving the rod and hook with keys, catching a fish
 * placed under the hook, missing in open water, and holding a key for KeyRepeater. It also covers
 * leaving the round by idling, by the nineteenth catch, and by the timer. Fields such as
 * idleTicks, caughtCount, minutesLeft and timerStart are set directly to reach those ends without
 * playing them out.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class FishingTest {

    /** The intro, rod and hook moves, a catch, a miss, a held key, and back. */
    @Test
    public void rodHookAndCatch() throws Exception {
        GameCanvas game = Emulator.toMenu();
        Emulator.startFishing(game);
        assertTrue(game.showIntro);
        // The first key both clears the intro and moves the rod, to 83.
        Emulator.press(Emulator.key(Canvas.LEFT));
        assertFalse(game.showIntro);
        assertEquals(83, game.rodX);
        Emulator.waitFor("the hook to follow the rod", () -> game.hookX == 83);
        // Each press moves the rod 5 px, so two take it from 83 to 93.
        Emulator.press(Emulator.key(Canvas.RIGHT));
        Emulator.press(Emulator.key(Canvas.RIGHT));
        assertEquals(93, game.rodX);
        // Down lowers the hook by 3 px, and up raises it back.
        Emulator.press(Emulator.key(Canvas.DOWN));
        assertEquals(23, game.hookY);
        Emulator.press(Emulator.key(Canvas.UP));
        assertEquals(20, game.hookY);

        BouncingSprite fish = game.fish1;
        Emulator.catchFish(game, fish);
        assertTrue(game.fish1Caught);
        Emulator.waitFor("the catch to be counted", () -> game.caughtCount == 1);
        // A caught fish starts over one step width left of the screen, unhooked, and the hook
        // returns to 20.
        assertEquals(-fish.stepWidth, fish.x);
        assertFalse(fish.hooked);
        assertEquals(20, game.hookY);

        // Open water near the bottom: no fish reaches it.
        game.hookY = 190;
        Emulator.press(Emulator.SELECT);
        assertFalse(game.fish1Caught || game.fish2Caught || game.fish3Caught);
        Emulator.frames(3);
        assertEquals(1, game.caughtCount);

        int rod = game.rodX;
        // The key is held for 800 ms, and KeyRepeater's first repeat comes after about 350 ms, so
        // the rod should move further than a single press's 5 px.
        Emulator.hold(Emulator.key(Canvas.RIGHT));
        Thread.sleep(800L);
        assertTrue(game.rodX > rod + 5);
        Emulator.release(Emulator.key(Canvas.RIGHT));
        // After the release, no further repeat may move the rod.
        rod = game.rodX;
        Thread.sleep(300L);
        assertEquals(rod, game.rodX);

        // The reference is kept before back, which clears game.keyThread and so ends the
        // repeater's loop.
        KeyRepeater repeater = game.keyThread;
        Emulator.press(Emulator.BACK);
        assertEquals(Emulator.MENU, game.state);
        assertNull(game.keyThread);
        repeater.join(1000L);
        assertFalse(repeater.isAlive());
    }

    /** Idling sends the game back to the clock; the 19th catch starts the sheep round. */
    @Test
    public void idleReturnsToTheClockAndThe19thCatchBringsTheSheep() {
        GameCanvas game = Emulator.toMenu();
        Emulator.play(game);
        // A raised idle count brings the return to the clock within the wait's time limit.
        game.idleTicks = 2490;
        Emulator.waitFor("the clock", () -> game.state == Emulator.CLOCK);

        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the fishing round", () -> game.state == Emulator.FISHING && !game.needsInit);
        // Set to 18, so one more catch is the 19th.
        game.caughtCount = 18;
        Emulator.catchFish(game, game.fish2);
        Emulator.waitFor("the sheep round", () -> game.state == Emulator.SHEEP);
        assertEquals(19, game.caughtCount);
    }

    /** The timer runs out into the game-over scene, and a key returns to the menu. */
    @Test
    public void timeUpShowsGameOver() {
        GameCanvas game = Emulator.toMenu();
        Emulator.play(game);
        game.minutesLeft = 0;
        // A full minute gone: secondsLeft reaches -1, which the next frame turns into game over.
        game.timerStart = System.currentTimeMillis() - 60000L;
        Emulator.waitFor("game over", () -> game.state == Emulator.GAME_OVER);
        assertTrue(game.timeUp);
        Emulator.press(Emulator.key(Canvas.FIRE));
        assertEquals(Emulator.MENU, game.state);
    }
}
