/*
 * Draws strings from one sheet image by clipping to one 8 x 9 cell and shifting the whole sheet so
 * that the wanted glyph lands in that cell. drawTextLine and drawTextBlock only work out a left
 * edge from the fixed 8 px advance and pass it to drawText. wrapText works on character counts
 * alone and draws nothing.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text drawn from a glyph sheet: GLYPHS in order, COLUMNS cells of 8 x 9 px to a row from the top
 * left. The sheet's right part, from x 154, holds the two soft-key icons that GameCanvas cuts.
 */
public final class BitmapFont {
    private static final String GLYPHS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789:/!?.,'-_\u00c0\u00c9\u00d1\u00dc\u00e7";
    private static final int COLUMNS = 19;
    /** Every character, space included, takes 8 px. */
    private static final int ADVANCE = 8;
    private static final int HEIGHT = 9;

    public Image image;
    /** Pitch of wrapped lines: nine from y 59 end at y 148. */
    public int lineHeight = HEIGHT + 1;

    public BitmapFont(String resource) throws IOException {
        this.image = Image.createImage(resource);
    }

    /**
     * Top left at (x, y). Each glyph sets its own clip; a character outside GLYPHS, such as the
     * space, leaves its cell blank.
     */
    public void drawText(Graphics g, String text, int x, int y) {
        for (int i = 0; i < text.length(); i++) {
            // The glyph's cell number is its position in GLYPHS, so the order of that string must
            // match the order of the sheet.
            int cell = GLYPHS.indexOf(text.charAt(i));
            if (cell < 0) {
                continue;
            }
            // The position comes from the character's index in text, so a skipped character still
            // takes up its 8 px.
            int glyphX = x + ADVANCE * i;
            // setClip replaces the caller's clip rather than narrowing it, and the clip stays on
            // this cell after the method returns.
            g.setClip(glyphX, y, ADVANCE, HEIGHT);
            // The sheet is shifted left by the cell's column and up by its row. 'T' is index 19,
            // so it sits in column 0, row 1, and the sheet is drawn at (glyphX, y - 9).
            g.drawImage(this.image, glyphX - ADVANCE * (cell % COLUMNS), y - HEIGHT * (cell / COLUMNS), Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Centred across width at y. */
    public void drawTextLine(Graphics g, String text, int y, int width) {
        // For width 176 and a 4-character text, x is (176 - 32) / 2 = 72. A text wider than width
        // gives a negative x.
        this.drawText(g, text, (width - ADVANCE * text.length()) / 2, y);
    }

    /** Centred on x at y. */
    public void drawTextBlock(Graphics g, String text, int x, int y) {
        // The text starts half its width left of x: "ABC" centred on 88 starts at 88 - 12 = 76.
        // Eight times the length is always even, so the halving is exact.
        this.drawText(g, text, x - ADVANCE * text.length() / 2, y);
    }

    /**
     * Splits text from index start into lines of whole words that fit width less margin px at the
     * right; a word longer than a line is cut into line-long pieces.
     */
    public String[] wrapText(String text, int width, int start, int margin) {
        // This is the number of characters per line, never below 1, so a narrow width still makes
        // progress. Width 176 with margin 16 gives 20.
        int perLine = Math.max(1, (width - margin) / ADVANCE);
        Vector lines = new Vector();
        String line = "";
        int pos = start;
        while (pos < text.length()) {
            // Only the space splits words. pos then moves past it, to where the next word starts.
            int end = text.indexOf(' ', pos);
            if (end < 0) {
                end = text.length();
            }
            String word = text.substring(pos, end);
            pos = end + 1;
            // A leading space or two spaces in a row give an empty word, which is skipped.
            if (word.length() == 0) {
                continue;
            }
            // With 5 per line, "ABCDEFGHIJKL" emits "ABCDE" and "FGHIJ" as lines of their own and
            // carries "KL" on as an ordinary word.
            while (word.length() > perLine) {
                if (line.length() > 0) {
                    lines.addElement(line);
                    line = "";
                }
                lines.addElement(word.substring(0, perLine));
                word = word.substring(perLine);
            }
            if (line.length() == 0) {
                line = word;
            } else if (line.length() + 1 + word.length() <= perLine) {
                line = line + " " + word;
            } else {
                lines.addElement(line);
                line = word;
            }
        }
        // Empty text, text made only of spaces, or a start at or past the end all give an empty
        // array.
        if (line.length() > 0) {
            lines.addElement(line);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
