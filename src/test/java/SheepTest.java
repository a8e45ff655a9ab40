/*
 * Plays the sheep round that follows the nineteenth catch: its music, the straight-line flight the
 * sheep keeps between edges, the catch that ends the round, and the won screen's prize request. It
 * also checks FixedPoint, which holds the sheep's y and the slope of its path. The round is
 * reached by setting caughtCount to 18 and catching one fish. Sheep positions are read, and the
 * hook is placed, inside onHost, so no frame runs between the writes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.app.ui.Message;

public class SheepTest {

    private static void toSheepRound(GameCanvas game) {
        Emulator.play(game);
        game.caughtCount = 18;
        Emulator.catchFish(game, game.fish3);
        Emulator.waitFor("the sheep round", () -> game.state == Emulator.SHEEP && !game.needsInit);
    }

    /** Puts the hook on the sheep and selects, until it is caught. */
    private static void catchSheep(GameCanvas game) {
        // The sheep keeps moving between placing the hook and the handling of the select, so the
        // attempt is repeated up to 50 times.
        for (int i = 0; i < 50 && !game.sheepCaught; i++) {
            Emulator.onHost(() -> {
                game.swingOrigin = 0;
                game.rodX = game.sheepX + game.hookWidth;
                game.hookX = game.rodX;
                // sheepY is a FixedPoint; its whole part places the hook hookHeight above it.
                game.hookY = (int) game.sheepY.longValue() - game.hookHeight;
            });
            Emulator.press(Emulator.SELECT);
        }
        assertTrue(game.sheepCaught);
    }

    /** Music, straight paths that change at the edges, and the catch that wins. */
    @Test
    public void sheepFliesStraightBetweenEdgesAndCanBeCaught() {
        GameCanvas game = Emulator.toMenu();
        toSheepRound(game);
        assertEquals(Player.STARTED, game.midiMusic.getState());

        // Points grouped by path: the path's slope is a new object at each edge.
        List<List<long[]>> paths = new ArrayList<>();
        List<Object> slopes = new ArrayList<>();
        // Allows up to 12 s to see four paths.
        long end = System.currentTimeMillis() + 12000L;
        while (paths.size() < 4 && System.currentTimeMillis() < end) {
            Emulator.frames(1);
            Emulator.onHost(() -> {
                // Slopes are compared by identity: the same object means the same path, and a new
                // one means an edge was reached.
                if (slopes.isEmpty() || slopes.get(slopes.size() - 1) != game.slope) {
                    slopes.add(game.slope);
                    paths.add(new ArrayList<>());
                }
                paths.get(paths.size() - 1).add(new long[] {game.sheepX, game.sheepY.longValue()});
            });
        }
        assertEquals(4, paths.size());
        for (List<long[]> path : paths) {
            long[] first = path.get(0);
            long[] last = path.get(path.size() - 1);
            for (long[] point : path) {
                // Every point of every path stays within these bounds.
                assertTrue("x " + point[0], point[0] >= -4 && point[0] <= 180);
                assertTrue("y " + point[1], point[1] >= -50 && point[1] <= 258);
                // A path with a single x throughout has no line to compare against and would
                // divide by zero.
                if (last[0] != first[0]) {
                    // This is the y that the line through the path's first and last points gives
                    // at this x: from (0, 10) to (100, 60), x 40 gives 30.
                    double y = first[1] + (double) (last[1] - first[1]) * (point[0] - first[0]) / (last[0] - first[0]);
                    // Allows 2 px of slack, because positions are read as whole pixels from
                    // fixed-point values.
                    assertEquals(y, point[1], 2.0);
                }
            }
        }

        catchSheep(game);
        Emulator.waitFor("the won screen", () -> game.state == Emulator.WON);
        // Winning closes the player.
        assertEquals(Player.CLOSED, game.midiMusic.getState());
    }

    /** Back in the round returns to the menu and stops the music. */
    @Test
    public void backLeavesTheSheepRoundWithTheMusicStopped() {
        GameCanvas game = Emulator.toMenu();
        toSheepRound(game);
        Emulator.press(Emulator.BACK);
        assertEquals(Emulator.MENU, game.state);
        assertEquals(Player.CLOSED, game.midiMusic.getState());
    }

    /** Without the prize flag a key goes to the menu; with it, the code is requested once. */
    @Test
    public void wonScreenRequestsThePrizeOnce() {
        List<String> requests = new ArrayList<>();
        // Collects the text of every message the emulator reports; the prize request arrives as
        // one of them.
        Message.addListener((level, title, text, throwable) -> requests.add(text));
        GameCanvas game = Emulator.toMenu();
        // With the prize flag off, select on the won screen goes to the menu.
        SaveData.alarmFlags[2] = 0;
        toSheepRound(game);
        catchSheep(game);
        Emulator.waitFor("the won screen", () -> game.state == Emulator.WON);
        Emulator.press(Emulator.SELECT);
        assertEquals(Emulator.MENU, game.state);

        // With the flag on, select ends the MIDlet, saves the flag as 0 and requests the prize
        // once.
        SaveData.alarmFlags[2] = 1;
        toSheepRound(game);
        catchSheep(game);
        Emulator.waitFor("the won screen", () -> game.state == Emulator.WON);
        Emulator.press(Emulator.SELECT);
        assertTrue(Emulator.destroyed());
        // The flag is set back to 1, so the 0 seen after load comes from the record store.
        SaveData.alarmFlags[2] = 1;
        SaveData.load();
        assertEquals(0, SaveData.alarmFlags[2]);
        // Code 123, RapsCodeMAX 6 and zedid 45 of the JAD give "1345000123"; its bytes, zero-padded
        // to a block, XTEA-encrypted with the all-zero key by a separate implementation.
        Emulator.waitFor("the request", () -> requests.size() == 1);
        assertTrue(requests.get(0), requests.get(0).endsWith(" http://localhost:8080/premio?dat=A6ED75CBC1FC8F83"));
    }

    /** The arithmetic the sheep's path rests on: a line through two points, negatives, operands kept. */
    @Test
    public void fixedPointLineThroughTwoPoints() {
        // The line through (20, -7) and (148, 201): slope 13/8, intercept -39.5.
        FixedPoint x1 = new FixedPoint(20L);
        FixedPoint y1 = new FixedPoint(-7L);
        // 208 / 128 has an exact form in 16 fraction bits, so every result below is exact until
        // longValue cuts it.
        FixedPoint slope = new FixedPoint(201L).add(y1.negate()).divide(new FixedPoint(148L).add(x1.negate()));
        FixedPoint intercept = y1.add(slope.scale(20).negate());
        assertEquals(-7L, y1.longValue());
        assertEquals(20L, x1.longValue());
        // 1.625 cuts to 1 and -39.5 cuts to -39, because longValue truncates toward zero.
        assertEquals(1L, slope.longValue());
        assertEquals(-39L, intercept.longValue());
        // 1.625 x 20 = 32.5, and 32.5 - 39.5 = -7. At 148 the line gives 240.5 - 39.5 = 201.
        assertEquals(-7L, slope.multiply(x1).add(intercept).longValue());
        assertEquals(201L, slope.multiply(new FixedPoint(148L)).add(intercept).longValue());
        // Doubling and negating give 79, and the next line shows intercept is still -39.5
        // afterwards.
        assertEquals(79L, intercept.scale(2).negate().longValue());
        assertEquals(-39L, intercept.longValue());
        // -2.5 cuts toward zero to -2.
        assertEquals(-2L, new FixedPoint(5L).negate().divide(new FixedPoint(2L)).longValue());

        // A slope with no exact binary form still lands within a pixel across the screen.
        FixedPoint steep = new FixedPoint(208L).divide(new FixedPoint(130L));
        for (long x = 0; x <= 176; x++) {
            // 208 / 130 = 1.6 is stored cut to 104857 / 65536, short by under 0.00001, so the
            // drift at x 176 is below 0.002. The cut made by longValue stays the main error, and
            // it is under 1.
            double y = steep.multiply(new FixedPoint(x)).add(y1).longValue();
            assertEquals("x " + x, -7.0 + x * 208.0 / 130.0, y, 1.0);
        }
    }
}
