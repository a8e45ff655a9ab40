/*
 * Checks the language choice across two starts that share one record store. The first start shows
 * the language screen. After a language is saved, a restart goes straight to the menu with that
 * language loaded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MidletGenericoTest {

    /** The first start asks for the language; a start with one saved goes to the menu. */
    @Test
    public void firstStartAsksTheLanguageAndALaterStartGoesToTheMenu() {
        GameCanvas game = Emulator.start().game;
        // With no saved language, a key on the splash leads to the language screen.
        Emulator.press(Emulator.key(Canvas.DOWN));
        Emulator.waitFor("the language screen", () -> game.state == Emulator.LANGUAGE);

        // The language is saved to the record store, which restart keeps, while restart resets
        // languageIndex to 0; so the 2 checked at the end can only come from loading.
        LanguageStrings.languageIndex = 2;
        LanguageStrings.saveLanguage();
        GameCanvas next = Emulator.restart().game;
        assertNotEquals(game, next);
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the menu", () -> next.state == Emulator.MENU);
        assertEquals(2, LanguageStrings.languageIndex);
    }
}
