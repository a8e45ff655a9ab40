/*
 * Drives the game through the Emulator helper to check the instructions pager in two languages,
 * the language picker and its restoration after a restart, and BitmapFont.wrapText. The tests set
 * public fields such as menuSel and languageIndex directly, then press keys. Each test waits until
 * the box reports boxStep 12 before sending keys to it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class TextTest {
    /**
     * RGB the probed pixel of the highlighted menu row must show once the label text reaches it.
     */
    private static final int YELLOW = 0xFFE000;

    /** In two languages, paging follows the wrapped text and stops at both ends. */
    @Test
    public void instructionsPageThroughTheTextToTheCredits() {
        GameCanvas game = Emulator.toMenu();
        int[] expectedPages = {2, 3};
        byte[] languages = {0, 2};
        for (int i = 0; i < languages.length; i++) {
            LanguageStrings.languageIndex = languages[i];
            game.menuSel = 2;
            Emulator.press(Emulator.SELECT);
            Emulator.waitFor("the open instructions", () -> game.state == Emulator.INSTRUCTIONS && game.boxStep == 12);
            assertEquals(expectedPages[i], game.pageCount);
            assertEquals(0, game.page);
            // Pressing DOWN two more times than there are pages checks that the page stops at
            // pageCount: with 2 pages, presses 1 to 4 expect pages 1, 2, 2, 2.
            for (int page = 1; page <= expectedPages[i] + 2; page++) {
                Emulator.press(Emulator.key(Canvas.DOWN));
                assertEquals(Math.min(page, expectedPages[i]), game.page);
            }
            // Going UP from one below the last page down to -2 checks the clamp at 0: with 2
            // pages, presses expect 1, 0, 0, 0.
            for (int page = expectedPages[i] - 1; page >= -2; page--) {
                Emulator.press(Emulator.key(Canvas.UP));
                assertEquals(Math.max(page, 0), game.page);
            }
            Emulator.press(Emulator.key(Canvas.DOWN));
            // The first language leaves with SELECT and the second with BACK, so both ways out are
            // shown to return to the menu.
            Emulator.press(i == 0 ? Emulator.SELECT : Emulator.BACK);
            assertEquals(Emulator.MENU, game.state);
        }
    }

    /** The names wrap both ways; the choice is saved, shown, and restored on a new start. */
    @Test
    public void languageChoiceChangesTheMenuAndIsRestored() {
        GameCanvas game = Emulator.toMenu();
        // "START" leaves x 65 of the highlighted row to the orange panel; "INIZIO" covers it.
        Emulator.frames(2);
        assertTrue(Emulator.pixel(65, 66) != YELLOW);
        game.menuSel = 3;
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the open language box", () -> game.state == Emulator.LANGUAGE && game.boxStep == 12);
        // UP must give index 4 and DOWN must then give 0, so the list wraps from the last of its
        // five entries back to the first.
        Emulator.press(Emulator.key(Canvas.UP));
        assertEquals(4, LanguageStrings.languageIndex);
        Emulator.press(Emulator.key(Canvas.DOWN));
        assertEquals(0, LanguageStrings.languageIndex);
        // Three DOWNs from index 0 choose index 3, the language asserted again after the restart.
        for (int i = 0; i < 3; i++) {
            Emulator.press(Emulator.key(Canvas.DOWN));
        }
        Emulator.press(Emulator.SELECT);
        assertEquals(Emulator.MENU, game.state);
        // Reselecting row 0 and drawing two frames puts the new START label under the same probed
        // pixel.
        game.menuSel = 0;
        Emulator.frames(2);
        assertEquals(YELLOW, Emulator.pixel(65, 66));

        // A fresh start must bring back index 3, and one SELECT must still reach the menu.
        GameCanvas next = Emulator.restart().game;
        assertEquals(3, LanguageStrings.languageIndex);
        Emulator.press(Emulator.SELECT);
        assertEquals(Emulator.MENU, next.state);
    }

    /** wrapText: lines fit, words stay whole and in order; a too-long word is cut; start and margin count. */
    @Test
    public void wrapKeepsWordsWholeWithinTheWidth() {
        Emulator.toMenu();
        BitmapFont font = GameCanvas.activeFont;
        for (String text : LanguageStrings.instructions) {
            // At width 115 with margin 3, 112 pixels are left, which holds 14 of the 8-pixel
            // glyphs this test assumes.
            String[] lines = font.wrapText(text, 115, 0, 3);
            StringBuffer joined = new StringBuffer();
            for (int i = 0; i < lines.length; i++) {
                assertTrue(lines[i], 8 * lines[i].length() <= 115);
                joined.append(i == 0 ? "" : " ").append(lines[i]);
                if (i > 0) {
                    String next = lines[i].substring(0, lines[i].indexOf(' ') < 0 ? lines[i].length() : lines[i].indexOf(' '));
                    // Greedy wrapping: the next line's first word, plus a space, must not have
                    // fitted within the 14 characters of the previous line.
                    assertTrue("room left for " + next, lines[i - 1].length() + 1 + next.length() > 14);
                }
            }
            // Rejoining the lines with single spaces must give back the input, so no word is lost
            // or reordered.
            assertEquals(text, joined.toString());
        }
        String[] cut = font.wrapText("AB ABCDEFGHIJKLMNOPQRST CD", 115, 0, 3);
        // The 20-letter word is cut after 14 letters, and its 6-letter rest shares a line with CD.
        assertArrayEquals(new String[] {"AB", "ABCDEFGHIJKLMN", "OPQRST CD"}, cut);
        // Start 3 skips "XY ", and with margin 0 all 120 pixels hold 15 characters.
        assertArrayEquals(new String[] {"ABCDEFGHIJKLMNO"}, font.wrapText("XY ABCDEFGHIJKLMNO", 120, 3, 0));
        // Margin 3 leaves 117 pixels, which holds only 14 characters, so the same word spills one
        // letter.
        assertArrayEquals(new String[] {"ABCDEFGHIJKLMN", "O"}, font.wrapText("ABCDEFGHIJKLMNO", 120, 0, 3));
    }
}
