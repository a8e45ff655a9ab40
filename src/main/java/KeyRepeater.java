/**
 * Repeats a held direction key in the fishing and sheep rounds: once it has been held for
 * FIRST_STEPS steps, it is handed to canvas.handleGameAction every step until it is released.
 * The thread ends when the canvas no longer holds it as keyThread.
 */
public final class KeyRepeater extends Thread {
    private static final long STEP = 50L;
    private static final int FIRST_STEPS = 6;

    /** The held game action, set by GameCanvas.keyPressed; 0 when none. */
    public volatile int action = 0;
    private final GameCanvas canvas;

    public KeyRepeater(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /** Stops the repeat if gameAction is the one held. */
    public void release(int gameAction) {
        // Releasing a different key from the held one leaves the repeat running.
        if (this.action == gameAction) {
            this.action = 0;
        }
    }

    public void run() {
        int held = 0;
        int heldSteps = 0;
        // The condition is checked every step, so the thread ends within about one STEP after the
        // canvas points keyThread elsewhere.
        while (this.canvas.keyThread == this) {
            int current = this.action;
            // Any change of action, whether a new key or a release to 0, restarts the count.
            if (current != held) {
                held = current;
                heldSteps = 0;
            } else if (held != 0 && ++heldSteps > FIRST_STEPS
                    && (this.canvas.state == GameCanvas.STATE_FISHING || this.canvas.state == GameCanvas.STATE_SHEEP)) {
                // The seventh unchanged step is the first to repeat, so the first repeat comes
                // about 350 ms after the press is seen, then one every 50 ms. Outside the two
                // rounds the count goes on, but nothing is sent.
                this.canvas.handleGameAction(held);
            }
            // An interrupt only cuts this step short, and the loop carries on.
            try {
                Thread.sleep(STEP);
            } catch (InterruptedException e) {
            }
        }
    }
}
