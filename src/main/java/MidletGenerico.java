/*
 * Starts the game: the first startApp shows a new GameCanvas and runs it on its own thread, while
 * later calls after pauseApp only clear paused. destroyApp just sets finished.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MidletGenerico extends MIDlet {

    public Display display;
    public GameCanvas game;
    public boolean paused = false;
    /** Set by destroyApp; ends the game loop. */
    public boolean finished = false;

    public final void startApp() {
        // A resume must not build a second canvas or start a second thread.
        if (paused) {
            paused = false;
        } else {

            display = Display.getDisplay(this);
            game = new GameCanvas(this);
            display.setCurrent(game);
            //Crea el hilo del juego
            new Thread(game).start();
        }

    }





    public final void pauseApp() {
        this.paused = true;
    }

    public final  void destroyApp( boolean Unconditional ) throws MIDletStateChangeException{
        this.finished = true;
    }
}
