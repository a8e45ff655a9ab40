import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MidletGenericoTest {

    /** Job 1, then job 13 on the second start. */
    @Test
    public void firstStartAsksTheLanguageAndALaterStartGoesToTheMenu() {
        GameCanvas game = Emulator.start().game;
        Emulator.press(Emulator.key(GameCanvas.DOWN));
        Emulator.waitFor("the language screen", () -> game.state == Emulator.LANGUAGE);

        LanguageStrings.languageIndex = 2;
        LanguageStrings.saveLanguage();
        GameCanvas next = Emulator.restart().game;
        assertNotEquals(game, next);
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the menu", () -> next.state == Emulator.MENU);
        assertEquals(2, LanguageStrings.languageIndex);
    }

    /** Job 13: pause then start goes on with the same canvas and game thread. */
    @Test
    public void pauseThenStartKeepsTheSameCanvas() throws Exception {
        MidletGenerico midlet = Emulator.toMenu().midlet;
        GameCanvas game = midlet.game;
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        assertSame(game, midlet.game);
        assertSame(game, midlet.display.getCurrent());
        Emulator.frames(3);
    }
}
