/*
 * Runs an alarm-clock aquarium with a fishing mini-game on a MIDP Canvas whose geometry is fixed
 * at 176 by 208 pixels. paint is the whole state machine: on each call the current state loads its
 * images once when needsInit is set, draws a frame and advances its own animation or game logic,
 * and then a shared tail refreshes the clock, advances the frame counters and checks whether the
 * saved alarm time has come. Key callbacks turn keys into action codes 0 to 5 for handleAction. It
 * either changes state directly or raises selectPending or backPending, which the next paint
 * consumes after drawing the pressed soft key. Leaving through the menu registers a PushRegistry
 * wake-up for the saved alarm before the MIDlet is destroyed. Winning with flag 2 set sends an
 * encrypted code through platformRequest.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * run() calls repaint in a loop, and each paint is one frame for every animation, countdown and
 * tick counter below, so their speeds are counted in painted frames and not in real time.
 */
public final class GameCanvas extends Canvas implements Runnable {
    /** Estado 0: pantalla de inicio */
    private static final short STATE_SPLASH = 0;
    /** Estado 1: menú principal */
    private static final short STATE_MENU = 1;
    /** Estado 2: reloj con acuario */
    private static final short STATE_CLOCK = 2;
    /** Estado 3: alarmas */
    private static final short STATE_ALARM = 3;
    /** Estado 4: instrucciones */
    private static final short STATE_INSTRUCTIONS = 4;
    /** Estado 5: selección de idioma */
    private static final short STATE_LANGUAGE = 5;
    /** Estado 6: alarma sonando */
    private static final short STATE_RINGING = 6;
    /** Estado 7: nivel de pesca activo */
    static final short STATE_FISHING = 7;
    /** Estado 8: tiempo agotado */
    private static final short STATE_GAME_OVER = 8;
    /** Estado 9: juego ganado */
    private static final short STATE_WON = 9;
    /** Estado 10: captura de la oveja */
    static final short STATE_SHEEP = 10;
    /** Estado 11: logo de presentación */
    private static final short STATE_LOGO = 11;

    /** El estado actual debe cargar sus recursos */
    public boolean needsInit = true;
    /** Tecla de selección / soft key izquierda pulsada */
    public boolean selectPending = false;
    /** Soft key derecha pulsada */
    public boolean backPending = false;
    /**
     * Index 0 to 4 of the highlighted menu entry. handleAction wraps it in both directions. The
     * menu maps 0 to clock, 1 to alarms, 2 to instructions, 3 to language and 4 to exit.
     */
    public byte menuSel = 0;
    /**
     * The program starts on the logo. Every change of state in this class also sets needsInit to
     * true, so the load block of the target state runs on its first frame.
     */
    public short state = STATE_LOGO;
    /** Página actual de instrucciones */
    public byte page = 0;
    /**
     * lineCount is the number of wrapped instruction lines. pageCount is the number of 9-line
     * pages. The page index equal to pageCount itself is the extra credits page.
     */
    public short lineCount = 0;
    public byte pageCount = 0;
    /**
     * Filled when the instructions screen is entered and set to null on leaving, so it is only
     * valid in that state.
     */
    public String[] instructionLines = null;
    /** Opción seleccionada en la pantalla de alarmas */
    public byte alarmOption = 0;
    /**
     * Created and started anew each time the fishing state initialises. keyPressed hands it the
     * game action in the fishing and sheep states, keyReleased calls release on it, and the exits
     * from those states set the field to null.
     */
    public KeyRepeater keyThread;
    /**
     * Created when the sheep round starts and set to loop without end. Every path out of that
     * round, whether by winning, timing out, pressing back or the alarm firing, stops and closes
     * it.
     */
    public Player midiMusic;
    /**
     * Each image below is loaded by the needsInit block of a state and set to null when leaving,
     * to keep memory low. A state may draw only images loaded by its own init or by a state it is
     * always reached from; for example, fishing draws aquariumBg, the plants and the fish made by
     * the clock state.
     */
    public Image inicioBg;
    public Image menuBg;
    public Image buttonsImg;
    public Image listBg;
    public Image effectImg;
    public Image aquariumBg;
    public Image burbujasImg;
    public Image fishImg;
    public Image hookImg;
    public Image rockImg;
    public Image plantsImg;
    public Image rock2Img;
    public Image fish2Img;
    public Image fish3Img;
    public Image superSheepImg;
    public Image zupImg;
    public Image alarmImg;
    public Image explosionImg;
    public Image logoImg;
    // Sprites de texto
    public static BitmapFont activeFont;
    /**
     * Both fonts are static and loaded on the splash screen, and every later screen draws with
     * them. The language screen loads inactiveFont again in its init block.
     */
    public static BitmapFont inactiveFont;
    /**
     * Set from LanguageStrings.loadLanguage on the splash screen. A key on the splash goes to the
     * menu when this is true and to the language screen when it is false.
     */
    public boolean languageChosen = true;
    /**
     * The owning MIDlet, used for the display (vibration and alert sounds), for app properties,
     * for platformRequest and notifyDestroyed, and for the finished flag that ends run().
     */
    public MidletGenerico midlet;
    /** Contador de fotogramas (0..19) */
    public short tick = 0;
    /**
     * Fish landed in the current round. When it reaches 19, the round moves on to the sheep. The
     * HUD prints it as a count out of 20.
     */
    public short caughtCount = 0;
    /**
     * Advanced by every paint and wrapped at 85, so it cycles 0 to 84. The ringing and game-over
     * screens pick their animation frame from it.
     */
    public short alarmTick = 0;
    /**
     * Advanced by every paint and wrapped at 80. The logo state resets it and uses it to time its
     * frames and its exit.
     */
    public short logoTick = 0;
    /**
     * While vibration is enabled on the ringing screen, this counts frames, and a 500 ms vibration
     * is requested each time it reaches 20.
     */
    public short vibrateTick = 0;
    public short soundTick = 0;
    /** Columna de horas seleccionada (si no, minutos) */
    public boolean hourColumn = true;
    /**
     * At most one list is open. Select toggles only the list of the highlighted column, and
     * switching columns is blocked while either list is open.
     */
    public boolean hourListOpen = false;
    public boolean minuteListOpen = false;
    public ScrollListCanvas hourList = null;
    public ScrollListCanvas minuteList = null;
    /**
     * Index 0, "__", means no alarm. The entries are compared as strings with SaveData.alarmTimes,
     * so saved values must use this two-digit form to be found again.
     */
    public String[] hourOptions = {"__", "00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14",
            "15", "16", "17", "18", "19", "20", "21", "22", "23"};
    /**
     * Minutes come in steps of 5, so an alarm can only be set to a multiple of five minutes past
     * the hour.
     */
    public String[] minuteOptions = {"__", "00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55"};
    /**
     * Replaced at the end of every paint. The clock display runs before that refresh, so it shows
     * the time read on the previous frame. The alarm check and scheduleAlarmAndExit read it as
     * well.
     */
    public Calendar now;
    /**
     * Time in milliseconds when a ringing alarm was dismissed. While dismissTimerActive is set,
     * the tail of paint clears alarmDismissed once 60 seconds have passed. For example, a
     * dismissal at 07:00:05 is cleared at about 07:01:05, when the minute no longer matches, so
     * the alarm can ring again next day.
     */
    public long dismissTime = 0L;
    public boolean dismissTimerActive = false;
    /** La alarma ya se apagó en este minuto */
    public boolean alarmDismissed = false;
    /**
     * Top-left of the first bubble column. It rises 1 px per frame and starts again from the
     * bottom after reaching y = -40.
     */
    public int bubbleX = 0;
    public int bubbleY = 0;
    /**
     * The second bubble column. It starts drawing six frames after the first, and each reset
     * places it on the side the first column chose.
     */
    public int bubble2X = 0;
    public int bubble2Y = 0;
    /**
     * 0 puts the columns at x 30 and 1 at x 156. It is drawn at random only when the first column
     * resets, and the second column reads it too.
     */
    public int bubbleSide = 0;
    /**
     * Sideways wobble of a column: 5 one-pixel steps one way, then a frame that flips the
     * direction without moving. That gives a 12-frame sway of 5 px.
     */
    public int bubbleWobble = 0;
    public boolean bubbleRight = true;
    public int bubble2Wobble = 0;
    public boolean bubble2Right = true;
    /**
     * Frames since the bubble state was reset by a clock, fishing or sheep init. The second column
     * appears once this exceeds 5.
     */
    public int bubbleTick = 0;
    /**
     * Cached image sizes. The plant strip holds 7 frames side by side, so one frame is plantsWidth
     * / 7 wide.
     */
    public int bubblesHeight = 0;
    public int plantsWidth = 0;
    public int plantsHeight = 0;
    /**
     * Start frames are staggered 0 to 4 so neighbouring plants sway out of step. Each advances
     * twice per 20-frame tick cycle and wraps from 6 back to 0.
     */
    public int plantFrame0 = 0;
    public int plantFrame1 = 1;
    public int plantFrame2 = 2;
    public int plantFrame3 = 3;
    public int plantFrame4 = 4;
    /**
     * Frame 0 to 3 of the four-frame logo strip.
     */
    public int logoFrame = 0;
    /** Posición de la caña (origen del sedal) */
    public int rodX = 0;
    /**
     * rodY goes negative while a catch is reeled up, because rod and hook rise together. It is set
     * back to 0 when the line has come back down.
     */
    public int rodY = 0;
    /** Posición del anzuelo */
    public int hookX = 0;
    /**
     * hookY rests at 20 below the rod. Up and down keys move it 3 px per action.
     */
    public int hookY = 0;
    /**
     * Seeded on the first menu init. The clock, fishing, sheep and bubble code all read it, and
     * they are reached only after the menu.
     */
    public Random random;
    /**
     * At most one catch flag is true at a time: the select hit test stops at the first fish it
     * hits, and every input branch requires all three to be false.
     */
    public boolean fish1Caught = false;
    public boolean fish2Caught = false;
    public boolean fish3Caught = false;
    public boolean sheepCaught = false;
    /**
     * Whole seconds since timerStart. It is restarted at every minute rollover, so it stays within
     * 0 to 60.
     */
    public short elapsedSeconds = 0;
    public long timerStart = 0L;
    /**
     * Tiempo restante + nivel completado + tiempo agotado
     */
    public short minutesLeft = 2;
    /**
     * Counts down 59 to 0 within a minute. The value -1 appears when 60 seconds have passed, and
     * the next frame turns it into a minute decrement or game over.
     */
    public short secondsLeft = 59;
    /**
     * Set when the round moves to the sheep and again when the sheep is landed. In the fishing
     * state it stops elapsedSeconds from updating.
     */
    public boolean levelWon = false;
    public boolean timeUp = false;
    /**
     * Frames painted in the fishing state since the last key press. keyPressed resets it, and 2500
     * idle frames return the game to the clock.
     */
    public short idleTicks = 0;
    /**
     * Set when fishing is entered from the clock. While it is true, only the intro text is drawn.
     * Any key in the fishing state clears it.
     */
    public boolean showIntro = false;
    /**
     * Cached hook image size. The hit tests compare hookX - hookWidth and hookY + hookHeight with
     * the targets.
     */
    public int hookWidth = 0;
    public int hookHeight = 0;
    /** Balanceo del anzuelo */
    public int swingOrigin = 0;
    public boolean swinging = false;
    /**
     * Cleared after one overshoot so the hook settles at the rod. Moving the rod sets it again.
     */
    public boolean swingAllowed = true;
    public int swingSteps = 0;
    public int swingCount = 0;
    /**
     * True once a landed catch has left the top of the screen, while the bare hook is lowered back
     * to y 20.
     */
    public boolean lineReturning = false;
    /**
     * Made by the clock init and reused by fishing. A landed fish is respawned just off the left
     * edge at a random height.
     */
    public BouncingSprite fish1;
    public BouncingSprite fish2;
    public BouncingSprite fish3;
    /** Trayectoria de la oveja: x, y, pendiente y ordenada */
    public short sheepX = 0;
    /**
     * The sheep's y is fixed point because it is computed as slope * x + intercept along a
     * straight line, while x moves in whole 2 px steps.
     */
    public FixedPoint sheepY;
    public FixedPoint slope;
    public FixedPoint intercept;
    /**
     * When true, the next move method computes a new slope and intercept from the sheep's current
     * position before stepping.
     */
    public boolean newPath = true;
    /**
     * Random path endpoints. X values fall in 10 to 155 and y values in 10 to 187, because a draw
     * below 10 gets 20 added; for example, a draw of 4 becomes 24.
     */
    public short targetX1 = 0;
    public short targetX2 = 0;
    public short targetY1 = 0;
    public short targetY2 = 0;
    /**
     * 0 or 1. It picks which of the two edge targets a move method aims for, and so also the x
     * direction and the sheep's facing frame.
     */
    public byte pathDir = -1;
    /**
     * Which edge the current path started from. Sheep init sets fromTop, and each edge branch sets
     * its own flag and clears the other three, so exactly one is true.
     */
    public boolean fromTop = false;
    public boolean fromBottom = false;
    public boolean fromLeft = false;
    public boolean fromRight = false;
    public int sheepHeight = 0;
    public int sheepWidth = 0;
    /**
     * Frame 0 or 1 of the two-frame sheep strip. The edge branches choose 0 when the sheep moves
     * right and 1 when it moves left.
     */
    public int sheepFrame = 0;
    /**
     * Splash effect drawn at the hook when something is caught: frame 0 for ticks 0 to 4, frame 1
     * for ticks 5 to 9, hidden from tick 10. zupPending makes zupY capture the hook height once
     * per catch.
     */
    public int zupFrame = 0;
    public int zupTicks = 0;
    public boolean showZup = false;
    public int zupY = 0;
    public boolean zupPending = true;
    /**
     * Frame of the menu highlight animation. keyPressed sets it to 1, drawWavePanel steps it up to
     * 5 and then parks it at 0, where it stays until the next key.
     */
    public short effectFrame = 1;
    public Image boxImg;
    /**
     * Growth steps of the opening dialog box. Each screen that uses the box sets it to 0 in its
     * init block.
     */
    public short boxStep = 0;
    /**
     * Digit string and its encrypted hex form, built in the won state before being sent.
     */
    public String codeData = "";
    public String encodedData = "";
    /** Clave de cifrado de los datos enviados */
    public static int[] teaKey = {0x00000000, 0x00000000, 0x00000000, 0x00000000};

    /**
     * Constructor: activa modo pantalla completa
     */
    public GameCanvas(MidletGenerico midlet) {
        // Keeps the MIDlet so paint and handleAction can reach the display, app properties,
        // platformRequest and notifyDestroyed.
        this.midlet = midlet;
        // sheepY must exist before the first sheep round, because its init calls moveFromTop,
        // which reads sheepY.
        this.sheepY = new FixedPoint();
        this.slope = new FixedPoint();
        this.intercept = new FixedPoint();
        // Every coordinate in this class assumes the full 176 by 208 canvas that this mode gives.
        this.setFullScreenMode(true);
        this.repaint();
    }

    /**
     * Called for each repaint, from run() about every 20 ms and right after each handled key. Each
     * state's block draws one frame and also moves the game forward, so an extra repaint also
     * advances the animations and counters.
     */
    public final void paint(Graphics g) {
        switch (this.state) {
            case STATE_SPLASH: {
                if (this.needsInit) {
                    // Requests collection before loading images; the same pattern starts most
                    // state inits.
                    System.gc();
                    try {
                        this.inicioBg = Image.createImage("/bg_inicio.png");
                        // The fonts are loaded only here and are shared by every later screen.
                        activeFont = new BitmapFont("/fuente_activa.png");
                        inactiveFont = new BitmapFont("/fuente_inactiva.png");
                    } catch (Exception e) {
                    }
                    g.setClip(0, 0, 176, 208);
                    drawImageAtY(g, this.inicioBg, 0);
                    this.needsInit = false;
                    // loadLanguage's result decides whether the first key leads to the menu or to
                    // the language screen.
                    this.languageChosen = LanguageStrings.loadLanguage();
                    // Loads saved alarm times and flags. The alarm check, the alarm screen and the
                    // won state read them.
                    SaveData.load();
                }
                drawImageAtY(g, this.inicioBg, 0);
                // Showing text only while tick is below 10 makes it blink: visible for half of
                // each 20-frame cycle.
                if (this.tick < 10) {
                    inactiveFont.drawTextLine(g, LanguageStrings.messages[0][LanguageStrings.languageIndex], 104, 176);
                }
                break;
            }
            case STATE_MENU: {
                if (this.needsInit) {
                    System.gc();
                    try {
                        this.menuBg = Image.createImage("/bg_menus.png");
                        this.buttonsImg = Image.createImage("/botones.png");
                        this.effectImg = Image.createImage("/efecto.png");
                        this.random = new Random(System.currentTimeMillis());
                    } catch (Exception e) {
                    }
                    this.needsInit = false;
                }
                g.setClip(0, 0, 176, 208);
                drawImageAtY(g, this.menuBg, 0);
                // Entries sit 15 px apart from y 63. The highlight band is drawn 5 px above the
                // selected label and behind it.
                for (int i = 0; i < 5; ++i) {
                    BitmapFont font;
                    if (i == this.menuSel) {
                        font = activeFont;
                        this.drawWavePanel(g, 63 + 15 * i - 5);
                    } else {
                        font = inactiveFont;
                    }
                    font.drawTextLine(g, LanguageStrings.menuLabels[i][LanguageStrings.languageIndex], 63 + 15 * i, 176);
                }
                // The pressed key is drawn for this one frame and the chosen screen starts on the
                // next. Clock frees all menu images. Alarms and instructions keep buttonsImg
                // because they draw buttons from it, and the language screen loads its own.
                if (this.selectPending) {
                    this.drawSoftKeyLeftPressed(g);
                    switch (this.menuSel) {
                        case 0: {
                            this.drawSoftKeyRight(g);
                            this.menuBg = null;
                            this.buttonsImg = null;
                            this.effectImg = null;
                            this.state = STATE_CLOCK;
                            break;
                        }
                        case 1: {
                            this.state = STATE_ALARM;
                            this.effectImg = null;
                            break;
                        }
                        case 2: {
                            this.state = STATE_INSTRUCTIONS;
                            this.effectImg = null;
                            break;
                        }
                        case 3: {
                            this.state = STATE_LANGUAGE;
                            this.effectImg = null;
                            break;
                        }
                        case 4: {
                            // Entry 4 registers the alarm wake-up and destroys the MIDlet.
                            this.scheduleAlarmAndExit();
                            break;
                        }
                    }
                    // Set for every selection so the next state's load block runs.
                    this.needsInit = true;
                    this.selectPending = false;
                    break;
                }
                this.drawSoftKeyLeft(g);
                // Back on the menu exits the application the same way as entry 4.
                if (this.backPending) {
                    this.drawSoftKeyRightPressed(g);
                    this.backPending = false;
                    this.scheduleAlarmAndExit();
                    break;
                }
                this.drawSoftKeyRight(g);
                break;
            }
            case STATE_CLOCK: {
                if (this.needsInit) {
                    System.gc();
                    try {
                        this.aquariumBg = Image.createImage("/background.png");
                        this.burbujasImg = Image.createImage("/burbujas.png");
                        this.fishImg = Image.createImage("/pez.png");
                        this.fish2Img = Image.createImage("/pez2.png");
                        this.fish3Img = Image.createImage("/pez3.png");
                        this.rockImg = Image.createImage("/roca.png");
                        this.rock2Img = Image.createImage("/roca2.png");
                        this.plantsImg = Image.createImage("/plantas1.png");
                    } catch (Exception e) {
                    }
                    // x is random from 0 to 87 and the three fish swim at fixed rows 76, 137 and
                    // 15. The numbers after the images are passed to BouncingSprite unchanged.
                    this.fish1 = new BouncingSprite(Math.abs(this.random.nextInt() % 88), 76, this.fishImg, 10L);
                    this.fish2 = new BouncingSprite(Math.abs(this.random.nextInt() % 88), 137, this.fish2Img, 50L);
                    this.fish3 = new BouncingSprite(Math.abs(this.random.nextInt() % 88), 15, this.fish3Img, 160L);
                    this.bubblesHeight = this.burbujasImg.getHeight();
                    this.plantsWidth = this.plantsImg.getWidth();
                    this.plantsHeight = this.plantsImg.getHeight();
                    this.bubbleX = 30;
                    // Bubbles start with their bottom edge at y 152.
                    this.bubbleY = 152 - this.bubblesHeight;
                    this.bubble2X = 30;
                    this.bubble2Y = 152 - this.bubblesHeight;
                    this.showIntro = false;
                    this.needsInit = false;
                    this.bubbleTick = 0;
                }
                g.setClip(0, 0, 176, 208);
                drawImageCentered(g, this.aquariumBg);
                // Frame choice from the sprite flags. The forward swim uses frame frameCounter / 4
                // from 0. The edge turn uses 7 upward and ends on frame 19 once frameCounter / 4 +
                // 7 passes 11, which is frameCounter 20. The turn back uses 19 upward and ends on
                // frame 0 after 23. The return swim starts at frame 12.
                if (this.fish2.movingForward && !this.fish2.hitRight && !this.fish2.turningBack) {
                    drawClippedSprite(g, this.fish2.x, this.fish2.y, this.fish2.frameCounter / 4, this.fish2.stepWidth, this.fish2.imageHeight, this.fish2.image);
                } else if (this.fish2.hitRight) {
                    if (this.fish2.frameCounter / 4 + 7 > 11) {
                        drawClippedSprite(g, this.fish2.x, this.fish2.y, 19, this.fish2.stepWidth, this.fish2.imageHeight, this.fish2.image);
                        this.fish2.frameCounter = 0;
                        this.fish2.hitRight = false;
                    } else {
                        drawClippedSprite(g, this.fish2.x, this.fish2.y, this.fish2.frameCounter / 4 + 7, this.fish2.stepWidth, this.fish2.imageHeight, this.fish2.image);
                    }
                } else if (this.fish2.turningBack) {
                    if (this.fish2.frameCounter / 4 + 19 > 23) {
                        drawClippedSprite(g, this.fish2.x, this.fish2.y, 0, this.fish2.stepWidth, this.fish2.imageHeight, this.fish2.image);
                        this.fish2.frameCounter = 0;
                        this.fish2.turningBack = false;
                    } else {
                        drawClippedSprite(g, this.fish2.x, this.fish2.y, this.fish2.frameCounter / 4 + 19, this.fish2.stepWidth, this.fish2.imageHeight, this.fish2.image);
                    }
                } else {
                    drawClippedSprite(g, this.fish2.x, this.fish2.y, this.fish2.frameCounter / 4 + 12, this.fish2.stepWidth, this.fish2.imageHeight, this.fish2.image);
                }
                // Layer order puts fish2 behind the bubbles, rocks and plants, and fish1 and fish3
                // in front of them.
                this.drawBubbles(g);
                this.drawRockBack(g);
                this.drawPlantSpriteHalf(g, this.plantsImg, 52, 110, this.plantFrame0);
                this.drawPlantSpriteHalf(g, this.plantsImg, 56, 115, this.plantFrame1);
                this.drawPlantSpriteHalf(g, this.plantsImg, 60, 115, this.plantFrame2);
                this.drawPlantSpriteHalf(g, this.plantsImg, -2, 110, this.plantFrame2);
                this.drawPlantSpriteHalf(g, this.plantsImg, 2, 115, this.plantFrame0);
                this.drawPlantSpriteHalf(g, this.plantsImg, 6, 115, this.plantFrame3);
                this.drawRockFront(g);
                this.drawPlantSprite(g, this.plantsImg, 112, 175, this.plantFrame0);
                this.drawPlantSprite(g, this.plantsImg, 115, 179, this.plantFrame1);
                this.drawPlantSprite(g, this.plantsImg, 118, 179, this.plantFrame2);
                this.drawPlantSprite(g, this.plantsImg, 120, 182, this.plantFrame3);
                this.drawPlantSprite(g, this.plantsImg, 123, 182, this.plantFrame4);
                // Plant frames advance at ticks 10 and 19, so twice per 20-frame cycle. Each value
                // 6 wraps to 0, which gives 7 frames.
                if (this.tick == 19 || this.tick == 10) {
                    this.plantFrame0 = this.plantFrame0 < 6 ? this.plantFrame0 + 1 : 0;
                    this.plantFrame1 = this.plantFrame1 < 6 ? this.plantFrame1 + 1 : 0;
                    this.plantFrame2 = this.plantFrame2 < 6 ? this.plantFrame2 + 1 : 0;
                    this.plantFrame3 = this.plantFrame3 < 6 ? this.plantFrame3 + 1 : 0;
                    this.plantFrame4 = this.plantFrame4 < 6 ? this.plantFrame4 + 1 : 0;
                }
                if (this.fish1.movingForward && !this.fish1.hitRight && !this.fish1.turningBack) {
                    drawClippedSprite(g, this.fish1.x, this.fish1.y, this.fish1.frameCounter / 4, this.fish1.stepWidth, this.fish1.imageHeight, this.fish1.image);
                } else if (this.fish1.hitRight) {
                    if (this.fish1.frameCounter / 4 + 7 > 11) {
                        drawClippedSprite(g, this.fish1.x, this.fish1.y, 19, this.fish1.stepWidth, this.fish1.imageHeight, this.fish1.image);
                        this.fish1.frameCounter = 0;
                        this.fish1.hitRight = false;
                    } else {
                        drawClippedSprite(g, this.fish1.x, this.fish1.y, this.fish1.frameCounter / 4 + 7, this.fish1.stepWidth, this.fish1.imageHeight, this.fish1.image);
                    }
                } else if (this.fish1.turningBack) {
                    if (this.fish1.frameCounter / 4 + 19 > 23) {
                        drawClippedSprite(g, this.fish1.x, this.fish1.y, 0, this.fish1.stepWidth, this.fish1.imageHeight, this.fish1.image);
                        this.fish1.frameCounter = 0;
                        this.fish1.turningBack = false;
                    } else {
                        drawClippedSprite(g, this.fish1.x, this.fish1.y, this.fish1.frameCounter / 4 + 19, this.fish1.stepWidth, this.fish1.imageHeight, this.fish1.image);
                    }
                } else {
                    drawClippedSprite(g, this.fish1.x, this.fish1.y, this.fish1.frameCounter / 4 + 12, this.fish1.stepWidth, this.fish1.imageHeight, this.fish1.image);
                }
                if (this.fish3.movingForward && !this.fish3.hitRight && !this.fish3.turningBack) {
                    drawClippedSprite(g, this.fish3.x, this.fish3.y, this.fish3.frameCounter / 4, this.fish3.stepWidth, this.fish3.imageHeight, this.fish3.image);
                } else if (this.fish3.hitRight) {
                    if (this.fish3.frameCounter / 4 + 7 > 11) {
                        drawClippedSprite(g, this.fish3.x, this.fish3.y, 19, this.fish3.stepWidth, this.fish3.imageHeight, this.fish3.image);
                        this.fish3.frameCounter = 0;
                        this.fish3.hitRight = false;
                    } else {
                        drawClippedSprite(g, this.fish3.x, this.fish3.y, this.fish3.frameCounter / 4 + 7, this.fish3.stepWidth, this.fish3.imageHeight, this.fish3.image);
                    }
                } else if (this.fish3.turningBack) {
                    if (this.fish3.frameCounter / 4 + 19 > 23) {
                        drawClippedSprite(g, this.fish3.x, this.fish3.y, 0, this.fish3.stepWidth, this.fish3.imageHeight, this.fish3.image);
                        this.fish3.frameCounter = 0;
                        this.fish3.turningBack = false;
                    } else {
                        drawClippedSprite(g, this.fish3.x, this.fish3.y, this.fish3.frameCounter / 4 + 19, this.fish3.stepWidth, this.fish3.imageHeight, this.fish3.image);
                    }
                } else {
                    drawClippedSprite(g, this.fish3.x, this.fish3.y, this.fish3.frameCounter / 4 + 12, this.fish3.stepWidth, this.fish3.imageHeight, this.fish3.image);
                }
                this.fish1.update();
                this.fish2.update();
                this.fish3.update();
                // The hour is not zero-padded, so a one-digit hour is drawn at x 11 instead of 5
                // and stays against the colon at x 23. The minute is padded: 7 becomes "07".
                String currentHour = Integer.toString(this.now.get(Calendar.HOUR_OF_DAY));
                String currentMinute = Integer.toString(this.now.get(Calendar.MINUTE));
                String paddedMinute = currentMinute.length() == 1 ? "0" + currentMinute : currentMinute;
                if (this.tick < 10) {
                    inactiveFont.drawText(g, ":", 23, 10);
                }
                inactiveFont.drawText(g, currentHour, currentHour.length() != 1 ? 5 : 11, 10);
                inactiveFont.drawText(g, paddedMinute, 28, 10);
                drawLeftIcon(g);
                drawRightIcon(g);
                break;
            }
            case STATE_ALARM: {
                if (this.needsInit) {
                    System.gc();
                    this.needsInit = false;
                    try {
                        this.boxImg = Image.createImage("/cuadro.png");
                        this.listBg = Image.createImage("/fondo.png");
                    } catch (Exception e) {
                    }
                    // Finds the saved hour in the option list. An unknown value leaves index 0,
                    // which is "__" (no alarm).
                    short hourIndex = 0;
                    for (short i = 0; i < this.hourOptions.length; ++i) {
                        if (this.hourOptions[i].compareTo(SaveData.alarmTimes[0]) == 0) {
                            hourIndex = i;
                            break;
                        }
                    }
                    this.hourList = new ScrollListCanvas(this.hourOptions, hourIndex, this.listBg, (short) 72, (short) 57);
                    short minuteIndex = 0;
                    for (short i = 0; i < this.minuteOptions.length; ++i) {
                        if (this.minuteOptions[i].compareTo(SaveData.alarmTimes[1]) == 0) {
                            minuteIndex = i;
                            break;
                        }
                    }
                    this.minuteList = new ScrollListCanvas(this.minuteOptions, minuteIndex, this.listBg, (short) 99, (short) 57);
                    this.boxStep = 0;
                }
                // Nothing but the growing box is drawn until drawBoxOpening reports the box fully
                // open.
                if (this.drawBoxOpening(g, 88 - this.boxImg.getWidth() / 2, 77)) {
                    activeFont.drawTextLine(g, LanguageStrings.menuLabels[1][LanguageStrings.languageIndex], 40, 176);
                    // The clip shows only the time-row part of the button sheet, which is drawn
                    // offset so that part lands behind the time.
                    g.setClip(42, 60, 94, 37);
                    g.drawImage(this.buttonsImg, 42, 34, Graphics.TOP | Graphics.LEFT);
                    g.setColor(125, 125, 125);
                    // alarmOption 0 highlights the time row and draws a grey box behind the hour
                    // or minute column, whichever hourColumn selects. Option 1 highlights the row
                    // for flag 0 (sound on the ringing screen), and option 2 the row for flag 1
                    // (vibration).
                    switch (this.alarmOption) {
                        case 0: {
                            g.fillRect(this.hourColumn ? 72 : 99, 70, 20, 14);
                            activeFont.drawText(g, this.hourList.items[this.hourList.selectedIndex], 74, 72);
                            activeFont.drawText(g, this.minuteList.items[this.minuteList.selectedIndex], 101, 72);
                            activeFont.drawText(g, ":", 94, 72);
                            inactiveFont.drawText(g, LanguageStrings.messages[2][LanguageStrings.languageIndex], 37, 109);
                            inactiveFont.drawText(g, LanguageStrings.messages[3][LanguageStrings.languageIndex], 37, 129);
                            break;
                        }
                        case 1: {
                            inactiveFont.drawText(g, this.hourList.items[this.hourList.selectedIndex], 74, 72);
                            inactiveFont.drawText(g, this.minuteList.items[this.minuteList.selectedIndex], 101, 72);
                            inactiveFont.drawText(g, ":", 94, 72);
                            activeFont.drawText(g, LanguageStrings.messages[2][LanguageStrings.languageIndex], 37, 109);
                            inactiveFont.drawText(g, LanguageStrings.messages[3][LanguageStrings.languageIndex], 37, 129);
                            break;
                        }
                        case 2: {
                            inactiveFont.drawText(g, this.hourList.items[this.hourList.selectedIndex], 74, 72);
                            inactiveFont.drawText(g, this.minuteList.items[this.minuteList.selectedIndex], 101, 72);
                            inactiveFont.drawText(g, ":", 94, 72);
                            inactiveFont.drawText(g, LanguageStrings.messages[2][LanguageStrings.languageIndex], 37, 109);
                            activeFont.drawText(g, LanguageStrings.messages[3][LanguageStrings.languageIndex], 37, 129);
                            break;
                        }
                    }
                    g.setClip(0, 0, 176, 208);
                    g.setColor(0);
                    g.drawRect(123, 106, 15, 12);
                    g.drawRect(123, 126, 15, 12);
                    // A tick from the button sheet is drawn inside each box whose flag is 1.
                    if (SaveData.alarmFlags[0] == 1) {
                        g.setClip(123, 101, 20, 18);
                        g.drawImage(this.buttonsImg, 113, 35, Graphics.TOP | Graphics.LEFT);
                    }
                    if (SaveData.alarmFlags[1] == 1) {
                        g.setClip(123, 123, 20, 18);
                        g.drawImage(this.buttonsImg, 113, 55, Graphics.TOP | Graphics.LEFT);
                    }
                    g.setClip(0, 0, 176, 208);
                    // At most one list is drawn, over everything else on the screen.
                    if (this.hourListOpen) {
                        this.hourList.paint(g);
                    } else if (this.minuteListOpen) {
                        this.minuteList.paint(g);
                    }
                    if (this.selectPending) {
                        this.drawSoftKeyLeftPressed(g);
                        switch (this.alarmOption) {
                            case 0: {
                                // On the time row, select opens or closes the list of the selected
                                // column. On the flag rows it flips the flag in memory; the flags
                                // are saved when leaving with back.
                                if (this.hourColumn) {
                                    this.hourListOpen = !this.hourListOpen;
                                    break;
                                }
                                this.minuteListOpen = !this.minuteListOpen;
                                break;
                            }
                            case 1: {
                                SaveData.alarmFlags[0] = SaveData.alarmFlags[0] == 0 ? (byte) 1 : 0;
                                break;
                            }
                            case 2: {
                                SaveData.alarmFlags[1] = SaveData.alarmFlags[1] == 0 ? (byte) 1 : 0;
                                break;
                            }
                        }
                        this.selectPending = false;
                    } else {
                        this.drawSoftKeyLeft(g);
                    }
                    if (this.backPending) {
                        this.drawSoftKeyRightPressed(g);
                        this.state = STATE_MENU;
                        this.needsInit = true;
                        // Leaving stores the chosen strings. If either part is "__", both become
                        // "__" and the alarm is off; for example, "07" with "__" is saved as
                        // "__:__".
                        SaveData.alarmTimes[0] = this.hourList.items[this.hourList.selectedIndex];
                        SaveData.alarmTimes[1] = this.minuteList.items[this.minuteList.selectedIndex];
                        if (SaveData.alarmTimes[0].compareTo("__") == 0 || SaveData.alarmTimes[1].compareTo("__") == 0) {
                            SaveData.alarmTimes[0] = "__";
                            SaveData.alarmTimes[1] = "__";
                        }
                        SaveData.save();
                        this.listBg = null;
                        this.hourList = null;
                        this.minuteList = null;
                        this.boxImg = null;
                        this.backPending = false;
                        break;
                    }
                    this.drawSoftKeyRight(g);
                    break;
                }
                break;
            }
            case STATE_INSTRUCTIONS: {
                if (this.needsInit) {
                    System.gc();
                    this.needsInit = false;
                    try {
                        this.boxImg = Image.createImage("/cuadro.png");
                    } catch (Exception e) {
                    }
                    // The wrapped text depends on the current language. The width and the two
                    // trailing arguments are passed to wrapText unchanged.
                    this.instructionLines = activeFont.wrapText(LanguageStrings.instructions[LanguageStrings.languageIndex], 115, 0, 3);
                    this.lineCount = (short) this.instructionLines.length;
                    // This is the ceiling of the line count over 9. For example, 20 lines gives
                    // (20 - 1) / 9 + 1 = 3 text pages, numbered 0 to 2, and page 3 shows the
                    // credits.
                    this.pageCount = (byte) ((this.instructionLines.length - 1) / 9 + 1);
                    // Languages wrap to different page counts, so a kept page could pass the end.
                    this.page = 0;
                    this.boxStep = 0;
                }
                if (this.drawBoxOpening(g, 88 - this.boxImg.getWidth() / 2, 92)) {
                    activeFont.drawTextLine(g, LanguageStrings.menuLabels[2][LanguageStrings.languageIndex], 40, 176);
                    // Si es la última página, mostrar créditos
                    int pageEnd = -1;
                    if (this.page == this.pageCount) {
                        switch (LanguageStrings.languageIndex) {
                            case 1:
                            case 3:
                                activeFont.drawTextLine(g, LanguageStrings.credits[LanguageStrings.languageIndex][0], 59, 176);
                                activeFont.drawTextLine(g, LanguageStrings.credits[LanguageStrings.languageIndex][1], 71, 176);
                                activeFont.drawTextLine(g, LanguageStrings.credits[LanguageStrings.languageIndex][2], 83, 176);
                                activeFont.drawTextLine(g, LanguageStrings.credits[LanguageStrings.languageIndex][3], 95, 176);
                                activeFont.drawTextLine(g, LanguageStrings.credits[LanguageStrings.languageIndex][4], 107, 176);
                                activeFont.drawTextLine(g, LanguageStrings.credits[LanguageStrings.languageIndex][5], 119, 176);
                                activeFont.drawTextLine(g, LanguageStrings.credits[LanguageStrings.languageIndex][6], 131, 176);
                                activeFont.drawTextLine(g, LanguageStrings.credits[LanguageStrings.languageIndex][7], 143, 176);
                                break;
                            default:
                                activeFont.drawTextLine(g, LanguageStrings.credits[LanguageStrings.languageIndex][0], 59, 176);
                                activeFont.drawTextLine(g, LanguageStrings.credits[LanguageStrings.languageIndex][1], 71, 176);
                                activeFont.drawTextLine(g, LanguageStrings.credits[LanguageStrings.languageIndex][2], 83, 176);
                                activeFont.drawTextLine(g, LanguageStrings.credits[LanguageStrings.languageIndex][3], 102, 176);
                                activeFont.drawTextLine(g, LanguageStrings.credits[LanguageStrings.languageIndex][4], 112, 176);
                                activeFont.drawTextLine(g, LanguageStrings.credits[LanguageStrings.languageIndex][5], 124, 176);
                                activeFont.drawTextLine(g, LanguageStrings.credits[LanguageStrings.languageIndex][6], 141, 176);
                                break;
                        }
                    } else {
                        // Imprimir líneas de la página actual
                        for (int i = 0; pageEnd < this.lineCount - 1 && i < 9; ++i) {
                            pageEnd = this.page * 9 + i;
                            activeFont.drawText(g, this.instructionLines[pageEnd], 32, 59 + activeFont.lineHeight * i);
                        }
                    }
                    // The first page shows only the arrow at (29, 149), the credits page only the
                    // one at (128, 156), and middle pages show both.
                    if (this.pageCount != 0) {
                        if (this.page == 0) {
                            g.setClip(29, 149, 20, 18);
                            g.drawImage(this.buttonsImg, 22, 61, Graphics.TOP | Graphics.LEFT);
                        } else if (this.page != this.pageCount) {
                            g.setClip(29, 149, 20, 18);
                            g.drawImage(this.buttonsImg, 22, 61, Graphics.TOP | Graphics.LEFT);
                            g.setClip(128, 156, 20, 18);
                            g.drawImage(this.buttonsImg, 119, 46, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.setClip(128, 156, 20, 18);
                            g.drawImage(this.buttonsImg, 119, 46, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    g.setClip(0, 0, 176, 208);
                    // Select and back both return to the menu and free the text and box image.
                    if (this.selectPending) {
                        this.drawSoftKeyLeftPressed(g);
                        this.state = STATE_MENU;
                        this.needsInit = true;
                        this.instructionLines = null;
                        this.boxImg = null;
                        this.selectPending = false;
                    } else {
                        this.drawSoftKeyLeft(g);
                    }
                    if (this.backPending) {
                        this.drawSoftKeyRightPressed(g);
                        this.state = STATE_MENU;
                        this.needsInit = true;
                        this.instructionLines = null;
                        this.boxImg = null;
                        this.backPending = false;
                        break;
                    }
                    this.drawSoftKeyRight(g);
                    break;
                }
                break;
            }
            case STATE_LANGUAGE: {
                if (this.needsInit) {
                    System.gc();
                    this.needsInit = false;
                    try {
                        this.boxImg = Image.createImage("/cuadro.png");
                        this.buttonsImg = Image.createImage("/botones.png");
                        inactiveFont = new BitmapFont("/fuente_inactiva.png");
                    } catch (Exception e) {
                    }
                    this.boxStep = 0;
                }
                if (this.drawBoxOpening(g, 88 - this.boxImg.getWidth() / 2, 107)) {
                    activeFont.drawTextLine(g, LanguageStrings.menuLabels[3][LanguageStrings.languageIndex], 40, 176);
                    // One line per language, 18 px apart from y 63, with the current one in the
                    // active font. handleAction changes languageIndex directly, so the labels
                    // switch language at once.
                    for (int i = 0; i < LanguageStrings.languageNames.length; ++i) {
                        final BitmapFont f = (i == LanguageStrings.languageIndex) ? activeFont : inactiveFont;
                        f.drawTextLine(g, LanguageStrings.languageNames[i], 63 + 18 * i, 176);
                    }
                    if (this.selectPending) {
                        this.drawSoftKeyLeftPressed(g);
                        this.state = STATE_MENU;
                        this.needsInit = true;
                        // The language is saved whether the screen is left with select or with
                        // back.
                        LanguageStrings.saveLanguage();
                        this.boxImg = null;
                        this.selectPending = false;
                    } else {
                        this.drawSoftKeyLeft(g);
                    }
                    if (this.backPending) {
                        this.drawSoftKeyRightPressed(g);
                        this.state = STATE_MENU;
                        this.needsInit = true;
                        LanguageStrings.saveLanguage();
                        this.boxImg = null;
                        this.backPending = false;
                    } else {
                        this.drawSoftKeyRight(g);
                    }
                    break;
                }
                break;
            }
            case STATE_RINGING: {
                if (this.needsInit) {
                    System.gc();
                    try {
                        this.aquariumBg = Image.createImage("/background.png");
                        this.rockImg = Image.createImage("/roca.png");
                        this.burbujasImg = Image.createImage("/burbujas.png");
                        this.rock2Img = Image.createImage("/roca2.png");
                        this.plantsImg = Image.createImage("/plantas1.png");
                        this.alarmImg = Image.createImage("/alarma.png");
                        this.explosionImg = Image.createImage("/burbujasexplosion.png");
                    } catch (Exception e) {
                    }
                    this.needsInit = false;
                    // alarmTick restarts so the animation below begins from the still frame.
                    this.alarmTick = 0;
                }
                drawImageCentered(g, this.aquariumBg);
                this.drawRockBack(g);
                this.drawPlantSpriteHalf(g, this.plantsImg, 52, 110, this.plantFrame0);
                this.drawPlantSpriteHalf(g, this.plantsImg, 56, 115, this.plantFrame1);
                this.drawPlantSpriteHalf(g, this.plantsImg, 60, 115, this.plantFrame2);
                this.drawPlantSpriteHalf(g, this.plantsImg, -2, 110, this.plantFrame2);
                this.drawPlantSpriteHalf(g, this.plantsImg, 2, 115, this.plantFrame0);
                this.drawPlantSpriteHalf(g, this.plantsImg, 6, 115, this.plantFrame3);
                this.drawRockFront(g);
                this.drawPlantSprite(g, this.plantsImg, 112, 175, this.plantFrame0);
                this.drawPlantSprite(g, this.plantsImg, 115, 179, this.plantFrame1);
                this.drawPlantSprite(g, this.plantsImg, 118, 179, this.plantFrame2);
                this.drawPlantSprite(g, this.plantsImg, 120, 182, this.plantFrame3);
                this.drawPlantSprite(g, this.plantsImg, 123, 182, this.plantFrame4);
                // From the 85-step alarmTick cycle: ticks 0 to 50 show frame 0 still, 51 to 60
                // show frame 1 shaking by ±2 px on alternate ticks, 61 to 65 show frame 2 shaking,
                // 66 to 75 show the first explosion frame and 76 to 84 the second. The cycle then
                // repeats.
                if (this.alarmTick <= 50) {
                    this.drawAlarmSprite(g, 0, 0);
                } else if (this.alarmTick > 50 && this.alarmTick <= 60) {
                    if (this.alarmTick % 2 == 0) {
                        this.drawAlarmSprite(g, 1, 2);
                    } else {
                        this.drawAlarmSprite(g, 1, -2);
                    }
                } else if (this.alarmTick > 60 && this.alarmTick <= 65) {
                    if (this.alarmTick % 2 == 0) {
                        this.drawAlarmSprite(g, 2, 2);
                    } else {
                        this.drawAlarmSprite(g, 2, -2);
                    }
                } else if (this.alarmTick > 65 && this.alarmTick <= 75) {
                    this.drawExplosionSprite(g, 0);
                } else {
                    this.drawExplosionSprite(g, 1);
                }
                // Flag 1 vibrates for 500 ms every 20 frames. Failures from the display are
                // ignored.
                if (SaveData.alarmFlags[1] == 1) {
                    if (this.vibrateTick == 20) {
                        this.vibrateTick = 0;
                        try {
                            this.midlet.display.vibrate(500);
                        } catch (Exception e2) {
                        }
                    }
                    ++this.vibrateTick;
                }
                // With flag 0 set, the error alert sound is requested on every frame, and any
                // failure is ignored.
                if (SaveData.alarmFlags[0] == 1) {
                    if (this.soundTick == 4) {
                        this.soundTick = 0;
                    }
                    try {
                        AlertType.ERROR.playSound(this.midlet.display);
                    } catch (Exception e3) {
                    }
                    ++this.soundTick;
                }
                break;
            }
            case STATE_FISHING: {
                if (this.needsInit) {
                    System.gc();
                    try {
                        // The repeater gets this canvas and is fed game actions by the key
                        // callbacks while fishing and in the sheep round.
                        this.keyThread = new KeyRepeater(this);
                        this.keyThread.start();
                        this.hookImg = Image.createImage("/anzuelo.png");
                        this.zupImg = Image.createImage("/zup.png");
                    } catch (Exception e) {
                    }
                    this.idleTicks = 0;
                    this.caughtCount = 0;
                    // Rod and hook start centred at x 88, with the hook 20 px below the rod. Only
                    // the hook and zup images are loaded here; the scene and fish come from the
                    // clock state, which is the only way into fishing.
                    this.rodX = 88;
                    this.rodY = 0;
                    this.hookX = 88;
                    this.hookY = 20;
                    this.needsInit = false;
                    this.bubbleX = 30;
                    this.bubbleY = 152 - this.bubblesHeight;
                    this.bubble2X = 30;
                    this.bubble2Y = 152 - this.bubblesHeight;
                    this.fish1Caught = false;
                    this.fish2Caught = false;
                    this.fish3Caught = false;
                    this.sheepCaught = false;
                    this.levelWon = false;
                    this.timeUp = false;
                    this.bubbleTick = 0;
                    this.bubbleSide = 0;
                    this.bubbleWobble = 0;
                    this.bubbleRight = true;
                    this.bubble2Wobble = 0;
                    this.bubble2Right = true;
                    this.hookWidth = this.hookImg.getWidth();
                    this.hookHeight = this.hookImg.getHeight();
                    this.swinging = false;
                    this.swingAllowed = true;
                    this.swingCount = 0;
                    this.elapsedSeconds = 0;
                    this.timerStart = 0L;
                    // The round lasts 2:59 plus the final minute's 60 seconds, counted from the
                    // startLevelTimer call below. The timer therefore already runs while the intro
                    // text is shown.
                    this.minutesLeft = 2;
                    this.secondsLeft = 59;
                    this.startLevelTimer();
                    this.swingSteps = 0;
                    this.swingOrigin = 0;
                    this.lineReturning = false;
                    this.zupTicks = 0;
                    this.zupY = 0;
                    this.zupPending = true;
                }
                // While the intro is shown, the frame draws only this text and stops. Fish, hook
                // and countdown display are not updated until a key clears showIntro.
                if (this.showIntro) {
                    inactiveFont.drawTextBlock(g, LanguageStrings.messages[5][LanguageStrings.languageIndex], 88, 139);
                    break;
                }
                // Hook steering when nothing is hooked. The hook follows the rod 2 px per frame
                // and records swingOrigin. Once it reaches the rod, swinging starts and it
                // overshoots in the same direction for swingSteps steps of 2 px, then returns and
                // settles because swingAllowed is cleared. For example, with swingSteps 14 the
                // hook passes the rod by 28 px.
                if (!this.fish1Caught && !this.fish2Caught && !this.fish3Caught) {
                    // El anzuelo sigue a la caña y luego se balancea
                    if (this.rodX > this.hookX && !this.swinging) {
                        this.swingOrigin = this.hookX;
                        if (this.hookX + 2 < this.rodX) {
                            this.hookX += 2;
                        } else {
                            this.hookX = this.rodX;
                        }
                    } else if (this.rodX < this.hookX && !this.swinging) {
                        this.swingOrigin = this.hookX;
                        if (this.hookX - 2 > this.rodX) {
                            this.hookX -= 2;
                        } else {
                            this.hookX = this.rodX;
                        }
                    } else if (this.swingOrigin < this.hookX && this.swinging) {
                        this.hookX += 2;
                        this.swingCount++;
                        if (this.swingCount == this.swingSteps) {
                            this.swinging = false;
                            this.swingAllowed = false;
                        }
                    } else if (this.swingOrigin > this.hookX && this.swinging) {
                        this.hookX -= 2;
                        this.swingCount++;
                        if (this.swingCount == this.swingSteps) {
                            this.swinging = false;
                            this.swingAllowed = false;
                        }
                    } else if (this.rodX == this.hookX && this.swingOrigin != 0 && this.swingAllowed) {
                        this.swinging = true;
                    }
                    this.fish1.update();
                    this.fish2.update();
                    this.fish3.update();
                } else if (this.fish1Caught && !this.fish2Caught && !this.fish3Caught) {
                    if (!this.lineReturning) {
                        this.fish1.hooked = true;
                        if (this.zupTicks == 0) {
                            if (this.zupPending) {
                                this.zupY = this.hookY;
                                this.zupPending = false;
                            }
                            this.fish1.x = this.hookX - this.fish1.stepWidth / 2;
                            this.fish1.y = this.hookY;
                            this.showZup = true;
                            this.zupFrame = 0;
                        } else if (this.zupTicks == 5) {
                            this.zupFrame = 1;
                        } else if (this.zupTicks == 10) {
                            this.showZup = false;
                        }
                        this.zupTicks++;
                        if (this.hookX == this.rodX) {
                            this.rodY -= 2;
                            this.hookY -= 2;
                            this.fish1.y -= 2;
                        } else if (this.hookX < this.rodX) {
                            this.hookX++;
                            this.fish1.x++;
                        } else if (this.hookX > this.rodX) {
                            this.hookX--;
                            this.fish1.x--;
                        }
                    }
                    // The fish is off screen once the hook is higher than the fish's height plus 4
                    // above the top. The hook then returns down without the fish.
                    if (this.hookY <= -this.fish1.imageHeight - 4) {
                        this.lineReturning = true;
                        this.fish1.hooked = false;
                    }
                    if (this.lineReturning) {
                        this.zupTicks = 0;
                        this.zupPending = true;
                        // The bare hook comes back down 2 px per frame until it reaches its rest
                        // height of 20.
                        if (this.hookY < 20) {
                            this.hookY += 2;
                        }
                    }
                    // Landing: the count goes up, the fish respawns just off the left edge at a
                    // random y from 0 to 151, and the swing state, hook and rod are reset for the
                    // next cast.
                    if (this.hookY >= 20 && this.lineReturning) {
                        this.fish1Caught = false;
                        this.caughtCount++;
                        this.fish1.respawn(-this.fish1.stepWidth, Math.abs(this.random.nextInt() % 152));
                        this.swinging = false;
                        this.swingAllowed = true;
                        this.swingSteps = 0;
                        this.swingOrigin = 0;
                        this.hookY = 20;
                        this.lineReturning = false;
                        this.rodY = 0;
                    }
                    // The two fish not on the line keep swimming while the catch is reeled in.
                    this.fish2.update();
                    this.fish3.update();
                    // The nineteenth landed fish ends the fishing part and starts the sheep round.
                    if (this.caughtCount == 19) {
                        this.levelWon = true;
                        this.needsInit = true;
                        this.state = STATE_SHEEP;
                    }
                } else if (!this.fish1Caught && this.fish2Caught && !this.fish3Caught) {
                    if (!this.lineReturning) {
                        this.fish2.hooked = true;
                        if (this.zupTicks == 0) {
                            if (this.zupPending) {
                                this.zupY = this.hookY;
                                this.zupPending = false;
                            }
                            this.fish2.x = this.hookX - this.fish2.stepWidth / 2;
                            this.fish2.y = this.hookY;
                            this.showZup = true;
                            this.zupFrame = 0;
                        } else if (this.zupTicks == 5) {
                            this.zupFrame = 1;
                        } else if (this.zupTicks == 10) {
                            this.showZup = false;
                        }
                        this.zupTicks++;
                        if (this.hookX == this.rodX) {
                            this.rodY -= 2;
                            this.hookY -= 2;
                            this.fish2.y -= 2;
                        } else if (this.hookX < this.rodX) {
                            this.hookX++;
                            this.fish2.x++;
                        } else if (this.hookX > this.rodX) {
                            this.hookX--;
                            this.fish2.x--;
                        }
                    }
                    if (this.hookY <= -this.fish2.imageHeight - 4) {
                        this.lineReturning = true;
                        this.fish2.hooked = false;
                    }
                    if (this.lineReturning) {
                        this.zupTicks = 0;
                        this.zupPending = true;
                        if (this.hookY < 20) {
                            this.hookY += 2;
                        }
                    }
                    if (this.hookY >= 20 && this.lineReturning) {
                        this.fish2Caught = false;
                        this.caughtCount++;
                        this.fish2.respawn(-this.fish2.stepWidth, Math.abs(this.random.nextInt() % 152));
                        this.swinging = false;
                        this.swingAllowed = true;
                        this.swingSteps = 0;
                        this.swingOrigin = 0;
                        this.hookY = 20;
                        this.lineReturning = false;
                        this.rodY = 0;
                    }
                    this.fish1.update();
                    this.fish3.update();
                    if (this.caughtCount == 19) {
                        this.levelWon = true;
                        this.needsInit = true;
                        this.state = STATE_SHEEP;
                    }
                } else if (!this.fish1Caught && !this.fish2Caught && this.fish3Caught) {
                    if (!this.lineReturning) {
                        this.fish3.hooked = true;
                        if (this.zupTicks == 0) {
                            if (this.zupPending) {
                                this.zupY = this.hookY;
                                this.zupPending = false;
                            }
                            this.fish3.x = this.hookX - this.fish3.stepWidth / 2;
                            this.fish3.y = this.hookY;
                            this.showZup = true;
                            this.zupFrame = 0;
                        } else if (this.zupTicks == 5) {
                            this.zupFrame = 1;
                        } else if (this.zupTicks == 10) {
                            this.showZup = false;
                        }
                        this.zupTicks++;
                        if (this.hookX == this.rodX) {
                            this.rodY -= 2;
                            this.hookY -= 2;
                            this.fish3.y -= 2;
                        } else if (this.hookX < this.rodX) {
                            this.hookX++;
                            this.fish3.x++;
                        } else if (this.hookX > this.rodX) {
                            this.hookX--;
                            this.fish3.x--;
                        }
                    }
                    if (this.hookY <= -this.fish3.imageHeight - 4) {
                        this.lineReturning = true;
                        this.fish3.hooked = false;
                    }
                    if (this.lineReturning) {
                        this.zupTicks = 0;
                        this.zupPending = true;
                        if (this.hookY < 20) {
                            this.hookY += 2;
                        }
                    }
                    if (this.hookY >= 20 && this.lineReturning) {
                        this.fish3Caught = false;
                        this.caughtCount++;
                        this.fish3.respawn(-this.fish3.stepWidth, Math.abs(this.random.nextInt() % 152));
                        this.swinging = false;
                        this.swingAllowed = true;
                        this.swingSteps = 0;
                        this.swingOrigin = 0;
                        this.hookY = 20;
                        this.lineReturning = false;
                        this.rodY = 0;
                    }
                    this.fish1.update();
                    this.fish2.update();
                    if (this.caughtCount == 19) {
                        this.levelWon = true;
                        this.needsInit = true;
                        this.state = STATE_SHEEP;
                    }
                }
                drawImageCentered(g, this.aquariumBg);
                this.drawBubbles(g);
                // While fishing, fish1 is drawn behind the rocks and plants and the others in
                // front. A hooked fish uses frame 24 if its movingForward flag is set and frame 25
                // if not. For fish1, the edge-turn check comes before the hooked check.
                if (this.fish1.movingForward && !this.fish1.hitRight && !this.fish1.turningBack && !this.fish1.hooked) {
                    drawClippedSprite(g, this.fish1.x, this.fish1.y, this.fish1.frameCounter / 4, this.fish1.stepWidth, this.fish1.imageHeight, this.fish1.image);
                } else if (this.fish1.hitRight) {
                    if (this.fish1.frameCounter / 4 + 7 > 11) {
                        drawClippedSprite(g, this.fish1.x, this.fish1.y, 19, this.fish1.stepWidth, this.fish1.imageHeight, this.fish1.image);
                        this.fish1.frameCounter = 0;
                        this.fish1.hitRight = false;
                    } else {
                        drawClippedSprite(g, this.fish1.x, this.fish1.y, this.fish1.frameCounter / 4 + 7, this.fish1.stepWidth, this.fish1.imageHeight, this.fish1.image);
                    }
                } else if (this.fish1.movingForward && this.fish1.hooked) {
                    drawClippedSprite(g, this.fish1.x, this.fish1.y, 24, this.fish1.stepWidth, this.fish1.imageHeight, this.fish1.image);
                } else if (!this.fish1.movingForward && this.fish1.hooked) {
                    drawClippedSprite(g, this.fish1.x, this.fish1.y, 25, this.fish1.stepWidth, this.fish1.imageHeight, this.fish1.image);
                } else if (this.fish1.turningBack) {
                    if (this.fish1.frameCounter / 4 + 19 > 23) {
                        drawClippedSprite(g, this.fish1.x, this.fish1.y, 0, this.fish1.stepWidth, this.fish1.imageHeight, this.fish1.image);
                        this.fish1.frameCounter = 0;
                        this.fish1.turningBack = false;
                    } else {
                        drawClippedSprite(g, this.fish1.x, this.fish1.y, this.fish1.frameCounter / 4 + 19, this.fish1.stepWidth, this.fish1.imageHeight, this.fish1.image);
                    }
                } else {
                    drawClippedSprite(g, this.fish1.x, this.fish1.y, this.fish1.frameCounter / 4 + 12, this.fish1.stepWidth, this.fish1.imageHeight, this.fish1.image);
                }
                this.drawRockBack(g);
                this.drawPlantSprite(g, this.plantsImg, 112, 175, this.plantFrame0);
                this.drawPlantSprite(g, this.plantsImg, 115, 179, this.plantFrame1);
                this.drawPlantSprite(g, this.plantsImg, 118, 179, this.plantFrame2);
                this.drawPlantSprite(g, this.plantsImg, 120, 182, this.plantFrame3);
                this.drawPlantSprite(g, this.plantsImg, 123, 182, this.plantFrame4);
                if (this.tick == 19 || this.tick == 10) {
                    this.plantFrame0 = this.plantFrame0 < 6 ? this.plantFrame0 + 1 : 0;
                    this.plantFrame1 = this.plantFrame1 < 6 ? this.plantFrame1 + 1 : 0;
                    this.plantFrame2 = this.plantFrame2 < 6 ? this.plantFrame2 + 1 : 0;
                    this.plantFrame3 = this.plantFrame3 < 6 ? this.plantFrame3 + 1 : 0;
                    this.plantFrame4 = this.plantFrame4 < 6 ? this.plantFrame4 + 1 : 0;
                }
                this.drawPlantSpriteHalf(g, this.plantsImg, 52, 110, this.plantFrame0);
                this.drawPlantSpriteHalf(g, this.plantsImg, 56, 115, this.plantFrame1);
                this.drawPlantSpriteHalf(g, this.plantsImg, 60, 115, this.plantFrame2);
                this.drawPlantSpriteHalf(g, this.plantsImg, -2, 110, this.plantFrame2);
                this.drawPlantSpriteHalf(g, this.plantsImg, 2, 115, this.plantFrame0);
                this.drawPlantSpriteHalf(g, this.plantsImg, 6, 115, this.plantFrame3);
                this.drawRockFront(g);
                if (this.fish2.movingForward && !this.fish2.hitRight && !this.fish2.turningBack && !this.fish2.hooked) {
                    drawClippedSprite(g, this.fish2.x, this.fish2.y, this.fish2.frameCounter / 4, this.fish2.stepWidth, this.fish2.imageHeight, this.fish2.image);
                } else if (this.fish2.movingForward && this.fish2.hooked) {
                    drawClippedSprite(g, this.fish2.x, this.fish2.y, 24, this.fish2.stepWidth, this.fish2.imageHeight, this.fish2.image);
                } else if (!this.fish2.movingForward && this.fish2.hooked) {
                    drawClippedSprite(g, this.fish2.x, this.fish2.y, 25, this.fish2.stepWidth, this.fish2.imageHeight, this.fish2.image);
                } else if (this.fish2.hitRight) {
                    if (this.fish2.frameCounter / 4 + 7 > 11) {
                        drawClippedSprite(g, this.fish2.x, this.fish2.y, 19, this.fish2.stepWidth, this.fish2.imageHeight, this.fish2.image);
                        this.fish2.frameCounter = 0;
                        this.fish2.hitRight = false;
                    } else {
                        drawClippedSprite(g, this.fish2.x, this.fish2.y, this.fish2.frameCounter / 4 + 7, this.fish2.stepWidth, this.fish2.imageHeight, this.fish2.image);
                    }
                } else if (this.fish2.turningBack) {
                    if (this.fish2.frameCounter / 4 + 19 > 23) {
                        drawClippedSprite(g, this.fish2.x, this.fish2.y, 0, this.fish2.stepWidth, this.fish2.imageHeight, this.fish2.image);
                        this.fish2.frameCounter = 0;
                        this.fish2.turningBack = false;
                    } else {
                        drawClippedSprite(g, this.fish2.x, this.fish2.y, this.fish2.frameCounter / 4 + 19, this.fish2.stepWidth, this.fish2.imageHeight, this.fish2.image);
                    }
                } else {
                    drawClippedSprite(g, this.fish2.x, this.fish2.y, this.fish2.frameCounter / 4 + 12, this.fish2.stepWidth, this.fish2.imageHeight, this.fish2.image);
                }
                if (this.fish3.movingForward && !this.fish3.hitRight && !this.fish3.turningBack && !this.fish3.hooked) {
                    drawClippedSprite(g, this.fish3.x, this.fish3.y, this.fish3.frameCounter / 4, this.fish3.stepWidth, this.fish3.imageHeight, this.fish3.image);
                } else if (this.fish3.movingForward && this.fish3.hooked) {
                    drawClippedSprite(g, this.fish3.x, this.fish3.y, 24, this.fish3.stepWidth, this.fish3.imageHeight, this.fish3.image);
                } else if (!this.fish3.movingForward && this.fish3.hooked) {
                    drawClippedSprite(g, this.fish3.x, this.fish3.y, 25, this.fish3.stepWidth, this.fish3.imageHeight, this.fish3.image);
                } else if (this.fish3.hitRight) {
                    if (this.fish3.frameCounter / 4 + 7 > 11) {
                        drawClippedSprite(g, this.fish3.x, this.fish3.y, 19, this.fish3.stepWidth, this.fish3.imageHeight, this.fish3.image);
                        this.fish3.frameCounter = 0;
                        this.fish3.hitRight = false;
                    } else {
                        drawClippedSprite(g, this.fish3.x, this.fish3.y, this.fish3.frameCounter / 4 + 7, this.fish3.stepWidth, this.fish3.imageHeight, this.fish3.image);
                    }
                } else if (this.fish3.turningBack) {
                    if (this.fish3.frameCounter / 4 + 19 > 23) {
                        drawClippedSprite(g, this.fish3.x, this.fish3.y, 0, this.fish3.stepWidth, this.fish3.imageHeight, this.fish3.image);
                        this.fish3.frameCounter = 0;
                        this.fish3.turningBack = false;
                    } else {
                        drawClippedSprite(g, this.fish3.x, this.fish3.y, this.fish3.frameCounter / 4 + 19, this.fish3.stepWidth, this.fish3.imageHeight, this.fish3.image);
                    }
                } else {
                    drawClippedSprite(g, this.fish3.x, this.fish3.y, this.fish3.frameCounter / 4 + 12, this.fish3.stepWidth, this.fish3.imageHeight, this.fish3.image);
                }
                // The line and hook are drawn after the fish so they stay on top, and the zup
                // effect is drawn after the line.
                this.drawFishingLine(g, this.rodX, this.rodY, this.hookX, this.hookY);
                if (this.showZup) {
                    this.drawZup(g, this.hookX - this.zupImg.getWidth() / 4, this.zupY - this.zupImg.getHeight() / 2);
                }
                // The counter is right-aligned using 8 px per character. For example, "5/20" has 4
                // characters and starts at 169 - 32 = 137.
                String caught = Integer.toString(this.caughtCount) + "/20";
                inactiveFont.drawText(g, caught, 169 - 8 * caught.length(), 10);
                String minutes = Integer.toString(this.minutesLeft);
                String seconds = Integer.toString(this.secondsLeft);
                // After time runs out, the display is forced to 0:00.
                if (this.timeUp) {
                    seconds = "00";
                    minutes = "0";
                }
                if (!this.timeUp) {
                    if (!this.levelWon) {
                        // Elapsed time is measured against the wall clock, not in frames, so slow
                        // painting does not slow the countdown.
                        this.elapsedSeconds = (short) ((System.currentTimeMillis() - this.timerStart) / 1000L);
                    }
                    // The string drawn this frame was built before this update, so the display
                    // lags one frame. When 60 s have passed, secondsLeft becomes -1. On the next
                    // frame either the game ends (last minute) or one minute is taken off and the
                    // timer restarts; for example, 2:00 becomes 1:59.
                    if (this.secondsLeft >= 0) {
                        this.secondsLeft = (short) (59 - this.elapsedSeconds);
                    } else if (this.secondsLeft == -1) {
                        if (this.minutesLeft == 0) {
                            seconds = "0";
                            this.state = STATE_GAME_OVER;
                            this.timeUp = true;
                            this.needsInit = true;
                        } else {
                            seconds = "0";
                            this.minutesLeft--;
                            this.secondsLeft = 59;
                            this.startLevelTimer();
                        }
                    }
                    // Pads the seconds to two digits, so "7" becomes "07".
                    if (seconds.length() == 1) {
                        seconds = "0" + seconds;
                    }
                }
                if (this.tick < 10) {
                    inactiveFont.drawText(g, ":", 23, 10);
                }
                inactiveFont.drawText(g, minutes, 11, 10);
                inactiveFont.drawText(g, seconds, 28, 10);
                drawRightIcon(g);
                this.idleTicks++;
                // 2500 frames without a key press abandon the round and go back to the clock. The
                // clock's init rebuilds the scene and fish.
                if (this.idleTicks == 2500) {
                    this.state = STATE_CLOCK;
                    this.needsInit = true;
                }
                break;
            }
            case STATE_GAME_OVER: {
                // Drops the round's sprites and reloads the scene images, because the alarm path
                // may have freed them. The animation reuses the alarm clock sequence driven by
                // alarmTick.
                if (this.needsInit) {
                    this.fishImg = null;
                    this.fish2Img = null;
                    this.fish3Img = null;
                    this.superSheepImg = null;
                    this.hookImg = null;
                    try {
                        this.aquariumBg = Image.createImage("/background.png");
                        this.rockImg = Image.createImage("/roca.png");
                        this.burbujasImg = Image.createImage("/burbujas.png");
                        this.rock2Img = Image.createImage("/roca2.png");
                        this.plantsImg = Image.createImage("/plantas1.png");
                        this.alarmImg = Image.createImage("/alarma.png");
                        this.explosionImg = Image.createImage("/burbujasexplosion.png");
                    } catch (Exception e) {
                    }
                    this.alarmTick = 0;
                    this.needsInit = false;
                }
                drawImageCentered(g, this.aquariumBg);
                this.drawRockBack(g);
                this.drawPlantSpriteHalf(g, this.plantsImg, 52, 110, this.plantFrame0);
                this.drawPlantSpriteHalf(g, this.plantsImg, 56, 115, this.plantFrame1);
                this.drawPlantSpriteHalf(g, this.plantsImg, 60, 115, this.plantFrame2);
                this.drawPlantSpriteHalf(g, this.plantsImg, -2, 110, this.plantFrame2);
                this.drawPlantSpriteHalf(g, this.plantsImg, 2, 115, this.plantFrame0);
                this.drawPlantSpriteHalf(g, this.plantsImg, 6, 115, this.plantFrame3);
                this.drawRockFront(g);
                this.drawPlantSprite(g, this.plantsImg, 112, 175, this.plantFrame0);
                this.drawPlantSprite(g, this.plantsImg, 115, 179, this.plantFrame1);
                this.drawPlantSprite(g, this.plantsImg, 118, 179, this.plantFrame2);
                this.drawPlantSprite(g, this.plantsImg, 120, 182, this.plantFrame3);
                this.drawPlantSprite(g, this.plantsImg, 123, 182, this.plantFrame4);
                if (this.alarmTick <= 50) {
                    this.drawAlarmSprite(g, 0, 0);
                } else if (this.alarmTick > 50 && this.alarmTick <= 60) {
                    if (this.alarmTick % 2 == 0) {
                        this.drawAlarmSprite(g, 1, 2);
                    } else {
                        this.drawAlarmSprite(g, 1, -2);
                    }
                } else if (this.alarmTick > 60 && this.alarmTick <= 65) {
                    if (this.alarmTick % 2 == 0) {
                        this.drawAlarmSprite(g, 2, 2);
                    } else {
                        this.drawAlarmSprite(g, 2, -2);
                    }
                } else if (this.alarmTick > 65 && this.alarmTick <= 75) {
                    this.drawExplosionSprite(g, 0);
                } else {
                    this.drawExplosionSprite(g, 1);
                }
                // The game-over message blinks on the 20-frame tick cycle until any key returns to
                // the menu.
                if (this.tick < 10) {
                    inactiveFont.drawTextLine(g, LanguageStrings.messages[4][LanguageStrings.languageIndex], 104, 176);
                }
                break;
            }
            case STATE_WON: {
                // Only sprites are dropped. The scene images still loaded from the round are drawn
                // as they are.
                if (this.needsInit) {
                    this.fishImg = null;
                    this.fish2Img = null;
                    this.fish3Img = null;
                    this.superSheepImg = null;
                    this.hookImg = null;
                    this.needsInit = false;
                }
                g.setClip(0, 0, 176, 208);
                drawImageCentered(g, this.aquariumBg);
                this.drawBubbles(g);
                this.drawRockBack(g);
                this.drawPlantSpriteHalf(g, this.plantsImg, 52, 110, this.plantFrame0);
                this.drawPlantSpriteHalf(g, this.plantsImg, 56, 115, this.plantFrame1);
                this.drawPlantSpriteHalf(g, this.plantsImg, 60, 115, this.plantFrame2);
                this.drawPlantSpriteHalf(g, this.plantsImg, -2, 110, this.plantFrame2);
                this.drawPlantSpriteHalf(g, this.plantsImg, 2, 115, this.plantFrame0);
                this.drawPlantSpriteHalf(g, this.plantsImg, 6, 115, this.plantFrame3);
                this.drawRockFront(g);
                this.drawPlantSprite(g, this.plantsImg, 112, 175, this.plantFrame0);
                this.drawPlantSprite(g, this.plantsImg, 115, 179, this.plantFrame1);
                this.drawPlantSprite(g, this.plantsImg, 118, 179, this.plantFrame2);
                this.drawPlantSprite(g, this.plantsImg, 120, 182, this.plantFrame3);
                this.drawPlantSprite(g, this.plantsImg, 123, 182, this.plantFrame4);
                if (this.tick == 19 || this.tick == 10) {
                    this.plantFrame0 = this.plantFrame0 < 6 ? this.plantFrame0 + 1 : 0;
                    this.plantFrame1 = this.plantFrame1 < 6 ? this.plantFrame1 + 1 : 0;
                    this.plantFrame2 = this.plantFrame2 < 6 ? this.plantFrame2 + 1 : 0;
                    this.plantFrame3 = this.plantFrame3 < 6 ? this.plantFrame3 + 1 : 0;
                    this.plantFrame4 = this.plantFrame4 < 6 ? this.plantFrame4 + 1 : 0;
                }
                if (this.tick < 10) {
                    inactiveFont.drawTextLine(g, LanguageStrings.messages[1][LanguageStrings.languageIndex], 97, 176);
                    // When flag 2 is set, a second blinking line is shown, and the next key sends
                    // the code in handleAction.
                    if (SaveData.alarmFlags[2] == 1) {
                        inactiveFont.drawTextLine(g, LanguageStrings.messages[6][LanguageStrings.languageIndex], 111, 176);
                    }
                }
                break;
            }
            case STATE_SHEEP: {
                if (this.needsInit) {
                    try {
                        this.fishImg = null;
                        this.fish2Img = null;
                        this.fish3Img = null;
                        this.superSheepImg = Image.createImage("/superoveja.png");
                        // The MIDI resource loops without end (loop count -1) until the round
                        // ends. Any failure while loading images or sound is ignored.
                        this.midiMusic = Manager.createPlayer(this.getClass().getResourceAsStream("/Superman.midi"),
                                "audio/midi");
                        this.midiMusic.setLoopCount(-1);
                        this.midiMusic.start();
                    } catch (Exception e) {
                    }
                    // Endpoints for the first path, drawn in the same ranges as the edge branches
                    // use later.
                    this.targetY1 = (short) Math.abs(this.random.nextInt() % 188);
                    if (this.targetY1 < 10) {
                        this.targetY1 += 20;
                    }
                    this.targetY2 = (short) Math.abs(this.random.nextInt() % 188);
                    if (this.targetY2 < 10) {
                        this.targetY2 += 20;
                    }
                    this.targetX1 = (short) Math.abs(this.random.nextInt() % 156);
                    if (this.targetX1 < 10) {
                        this.targetX1 += 20;
                    }
                    this.targetX2 = (short) Math.abs(this.random.nextInt() % 156);
                    if (this.targetX2 < 10) {
                        this.targetX2 += 20;
                    }
                    this.pathDir = (byte) (Math.abs(this.random.nextInt()) % 2);
                    this.fromTop = true;
                    this.fromBottom = false;
                    this.fromRight = false;
                    this.fromLeft = false;
                    this.rodX = 88;
                    this.rodY = 0;
                    this.hookX = 88;
                    this.hookY = 20;
                    this.swinging = false;
                    this.swingAllowed = true;
                    this.swingCount = 0;
                    this.swingSteps = 0;
                    this.swingOrigin = 0;
                    this.lineReturning = false;
                    this.bubbleTick = 0;
                    this.zupFrame = 0;
                    this.zupTicks = 0;
                    this.zupPending = true;
                    this.zupY = 0;
                    this.sheepCaught = false;
                    this.newPath = true;
                    this.showZup = false;
                    // The sheep starts at x = targetX1 and takes one step along a top-entry path.
                    this.sheepX = this.targetX1;
                    this.moveFromTop(this.pathDir);
                    this.sheepHeight = this.superSheepImg.getHeight();
                    this.sheepWidth = this.superSheepImg.getWidth();
                    // Frame 1 faces left (pathDir 0 moves left) and frame 0 faces right.
                    this.sheepFrame = this.pathDir == 0 ? 1 : 0;
                    // y is set to 0 after the first step. On the next frame the top-edge branch
                    // fires and draws a fresh path from y 0.
                    this.sheepY = new FixedPoint(0L);
                    this.needsInit = false;
                }
                // The same hook follow-and-swing steering as in fishing, stopped once the sheep is
                // caught.
                if (!this.sheepCaught) {
                    if (this.rodX > this.hookX && !this.swinging) {
                        this.swingOrigin = this.hookX;
                        if (this.hookX + 2 < this.rodX) {
                            this.hookX += 2;
                        } else {
                            this.hookX = this.rodX;
                        }
                    } else if (this.rodX < this.hookX && !this.swinging) {
                        this.swingOrigin = this.hookX;
                        if (this.hookX - 2 > this.rodX) {
                            this.hookX -= 2;
                        } else {
                            this.hookX = this.rodX;
                        }
                    } else if (this.swingOrigin < this.hookX && this.swinging) {
                        this.hookX += 2;
                        this.swingCount++;
                        if (this.swingCount == this.swingSteps) {
                            this.swinging = false;
                            this.swingAllowed = false;
                        }
                    } else if (this.swingOrigin > this.hookX && this.swinging) {
                        this.hookX -= 2;
                        this.swingCount++;
                        if (this.swingCount == this.swingSteps) {
                            this.swinging = false;
                            this.swingAllowed = false;
                        }
                    } else if (this.rodX == this.hookX && this.swingOrigin != 0 && this.swingAllowed) {
                        this.swinging = true;
                    }
                }
                drawImageCentered(g, this.aquariumBg);
                this.drawBubbles(g);
                this.drawRockBack(g);
                this.drawPlantSpriteHalf(g, this.plantsImg, 52, 110, this.plantFrame0);
                this.drawPlantSpriteHalf(g, this.plantsImg, 56, 115, this.plantFrame1);
                this.drawPlantSpriteHalf(g, this.plantsImg, 60, 115, this.plantFrame2);
                this.drawPlantSpriteHalf(g, this.plantsImg, -2, 110, this.plantFrame2);
                this.drawPlantSpriteHalf(g, this.plantsImg, 2, 115, this.plantFrame0);
                this.drawPlantSpriteHalf(g, this.plantsImg, 6, 115, this.plantFrame3);
                this.drawRockFront(g);
                this.drawPlantSprite(g, this.plantsImg, 112, 175, this.plantFrame0);
                this.drawPlantSprite(g, this.plantsImg, 115, 179, this.plantFrame1);
                this.drawPlantSprite(g, this.plantsImg, 118, 179, this.plantFrame2);
                this.drawPlantSprite(g, this.plantsImg, 120, 182, this.plantFrame3);
                this.drawPlantSprite(g, this.plantsImg, 123, 182, this.plantFrame4);
                if (this.tick == 19 || this.tick == 10) {
                    this.plantFrame0 = this.plantFrame0 < 6 ? this.plantFrame0 + 1 : 0;
                    this.plantFrame1 = this.plantFrame1 < 6 ? this.plantFrame1 + 1 : 0;
                    this.plantFrame2 = this.plantFrame2 < 6 ? this.plantFrame2 + 1 : 0;
                    this.plantFrame3 = this.plantFrame3 < 6 ? this.plantFrame3 + 1 : 0;
                    this.plantFrame4 = this.plantFrame4 < 6 ? this.plantFrame4 + 1 : 0;
                }
                // Edge tests run in a fixed order (top, left, bottom, right) and at most one fires
                // per frame. The one that fires picks new random endpoints for the opposite axis,
                // sets its from flag and sets newPath, so the next move draws a new line from the
                // current position.
                if (!this.sheepCaught) {
                    // Al tocar un borde la oveja elige una nueva trayectoria
                    if (this.sheepY.longValue() <= 0L) {
                        this.pathDir = (byte) (Math.abs(this.random.nextInt()) % 2);
                        this.newPath = true;
                        this.fromTop = true;
                        this.sheepFrame = this.pathDir == 0 ? 1 : 0;
                        this.targetY1 = (short) Math.abs(this.random.nextInt() % 188);
                        if (this.targetY1 < 10) {
                            this.targetY1 += 20;
                        }
                        this.targetY2 = (short) Math.abs(this.random.nextInt() % 188);
                        if (this.targetY2 < 10) {
                            this.targetY2 += 20;
                        }
                        this.fromBottom = false;
                        this.fromRight = false;
                        this.fromLeft = false;
                    } else if (this.sheepX <= 0) {
                        this.pathDir = (byte) (Math.abs(this.random.nextInt()) % 2);
                        this.newPath = true;
                        this.fromLeft = true;
                        this.sheepFrame = 0;
                        this.targetX1 = (short) Math.abs(this.random.nextInt() % 156);
                        if (this.targetX1 < 10) {
                            this.targetX1 += 20;
                        }
                        this.targetX2 = (short) Math.abs(this.random.nextInt() % 156);
                        if (this.targetX2 < 10) {
                            this.targetX2 += 20;
                        }
                        this.fromTop = false;
                        this.fromBottom = false;
                        this.fromRight = false;
                    } else if (this.sheepY.longValue() >= 208L) {
                        this.pathDir = (byte) (Math.abs(this.random.nextInt()) % 2);
                        this.newPath = true;
                        this.fromBottom = true;
                        this.sheepFrame = this.pathDir == 0 ? 0 : 1;
                        this.targetY1 = (short) Math.abs(this.random.nextInt() % 188);
                        if (this.targetY1 < 10) {
                            this.targetY1 += 20;
                        }
                        this.targetY2 = (short) Math.abs(this.random.nextInt() % 188);
                        if (this.targetY2 < 10) {
                            this.targetY2 += 20;
                        }
                        this.fromTop = false;
                        this.fromLeft = false;
                        this.fromRight = false;
                    } else if (this.sheepX >= 176) {
                        this.pathDir = (byte) (Math.abs(this.random.nextInt()) % 2);
                        this.newPath = true;
                        this.fromRight = true;
                        this.sheepFrame = 1;
                        this.targetX1 = (short) Math.abs(this.random.nextInt() % 156);
                        if (this.targetX1 < 10) {
                            this.targetX1 += 20;
                        }
                        this.targetX2 = (short) Math.abs(this.random.nextInt() % 156);
                        if (this.targetX2 < 10) {
                            this.targetX2 += 20;
                        }
                        this.fromTop = false;
                        this.fromLeft = false;
                        this.fromBottom = false;
                    }
                    // Each move method steps x by 2 px and recomputes y on the current line.
                    if (this.fromTop) {
                        this.moveFromTop(this.pathDir);
                    } else if (this.fromLeft) {
                        this.moveFromLeft(this.pathDir);
                    } else if (this.fromBottom) {
                        this.moveFromBottom(this.pathDir);
                    } else if (this.fromRight) {
                        this.moveFromRight(this.pathDir);
                    }
                } else {
                    // The caught sheep is pinned to the hook, offset by an eighth of the strip
                    // width (a quarter of one frame) and shifted down by half its height minus 5.
                    // It is then reeled in like a fish.
                    if (this.zupTicks == 0) {
                        if (this.zupPending) {
                            this.zupY = this.hookY;
                            this.zupPending = false;
                        }
                        this.sheepX = (short) (this.hookX - this.sheepWidth / 8);
                        this.sheepY = new FixedPoint(this.hookY + this.sheepHeight / 2 - 5);
                        this.showZup = true;
                        this.zupFrame = 0;
                    } else if (this.zupTicks == 5) {
                        this.zupFrame = 1;
                    } else if (this.zupTicks == 10) {
                        this.showZup = false;
                    }
                    this.zupTicks++;
                    if (this.hookX == this.rodX) {
                        this.rodY -= 2;
                        this.hookY -= 2;
                        this.sheepY = this.sheepY.add(new FixedPoint(2L).negate());
                    } else if (this.hookX < this.rodX) {
                        this.hookX++;
                        this.sheepX++;
                    } else if (this.hookX > this.rodX) {
                        this.hookX--;
                        this.sheepX--;
                    }
                    // The round is won once the sheep has risen off screen. The looping music is
                    // stopped and closed before the won screen loads.
                    if (this.hookY <= -this.sheepHeight - 4) {
                        this.levelWon = true;
                        this.needsInit = true;
                        this.state = STATE_WON;
                        try {
                            this.midiMusic.stop();
                        } catch (Exception e) {
                        }
                        this.midiMusic.close();
                    }
                }
                // sheepWidth / 4 is half of one frame of the two-frame strip, so the sprite is
                // centred on sheepX and sheepY.
                this.drawSheep(g, this.sheepX - this.sheepWidth / 2 / 2, (int) this.sheepY.longValue() - this.sheepHeight / 2, this.sheepFrame);
                this.drawFishingLine(g, this.rodX, this.rodY, this.hookX, this.hookY);
                if (this.showZup) {
                    this.drawZup(g, this.hookX - this.zupImg.getWidth() / 4, this.zupY - this.zupImg.getHeight() / 2);
                }
                String caught = Integer.toString(this.caughtCount) + "/20";
                inactiveFont.drawText(g, caught, 169 - 8 * caught.length(), 10);
                String minutes = Integer.toString(this.minutesLeft);
                String seconds = Integer.toString(this.secondsLeft);
                // The countdown carries over from the fishing round, with the same timer and
                // rollover rules, so the sheep must be caught within the remaining time.
                this.elapsedSeconds = (short) ((System.currentTimeMillis() - this.timerStart) / 1000L);
                if (this.secondsLeft >= 0) {
                    this.secondsLeft = (short) (59 - this.elapsedSeconds);
                } else if (this.secondsLeft == -1) {
                    if (this.minutesLeft == 0) {
                        seconds = "0";
                        this.state = STATE_GAME_OVER;
                        this.timeUp = true;
                        this.needsInit = true;
                        try {
                            this.midiMusic.stop();
                        } catch (Exception e) {
                        }
                        this.midiMusic.close();
                    } else {
                        seconds = "0";
                        this.minutesLeft--;
                        this.secondsLeft = 59;
                        this.startLevelTimer();
                    }
                }
                if (seconds.length() == 1) {
                    seconds = "0" + seconds;
                }
                if (this.tick < 10) {
                    inactiveFont.drawText(g, ":", 23, 10);
                }
                inactiveFont.drawText(g, minutes, 11, 10);
                inactiveFont.drawText(g, seconds, 28, 10);
                drawRightIcon(g);
                break;
            }
            case STATE_LOGO: {
                if (this.needsInit) {
                    System.gc();
                    try {
                        this.logoImg = Image.createImage("/logoZed.png");
                    } catch (Exception e) {
                    }
                    this.logoFrame = 0;
                    this.needsInit = false;
                    this.logoTick = 0;
                }
                // The strip has four frames, so width / 8 is half a frame and the logo is centred.
                // Frames change at ticks 10, 20 and 30, and the splash follows at tick 79.
                this.drawLogo(g, 88 - this.logoImg.getWidth() / 8, 104 - this.logoImg.getHeight() / 2, this.logoFrame);
                if (this.logoTick == 10) {
                    this.logoFrame = 1;
                } else if (this.logoTick == 20) {
                    this.logoFrame = 2;
                } else if (this.logoTick == 30) {
                    this.logoFrame = 3;
                }
                if (this.logoTick == 79) {
                    this.needsInit = true;
                    this.logoImg = null;
                    this.state = STATE_SPLASH;
                }
                break;
            }
            default:
                break;
        }
        // The shared tail runs after every state's frame.
        this.now = Calendar.getInstance();
        this.tick++;
        // tick cycles 0 to 19. The dismissal expiry and the alarm match are checked only when it
        // wraps, so once every 20 frames.
        if (this.tick >= 20) {
            this.tick = 0;
            if (System.currentTimeMillis() - this.dismissTime >= 60000L && this.dismissTimerActive) {
                this.alarmDismissed = false;
                this.dismissTimerActive = false;
            }
            // Comprobar si ha llegado la hora de la alarma
            if (this.state != STATE_ALARM && this.state != STATE_RINGING && !this.alarmDismissed && !SaveData.alarmTimes[0].equals("__")
                    && this.now.get(Calendar.HOUR_OF_DAY) == Integer.parseInt(SaveData.alarmTimes[0])
                    && this.now.get(Calendar.MINUTE) == Integer.parseInt(SaveData.alarmTimes[1])) {
                // Skipped while alarms are being edited or ringing. Hour and minute must match
                // exactly, and seconds are ignored. Images of other screens are dropped so the
                // ringing scene can load its own; the sheep round's looping music is released.
                if (this.state == STATE_SHEEP) {
                    try {
                        this.midiMusic.stop();
                    } catch (Exception e) {
                    }
                    this.midiMusic.close();
                }
                this.state = STATE_RINGING;
                this.needsInit = true;
                this.listBg = null;
                this.menuBg = null;
                this.buttonsImg = null;
                this.keyThread = null;
                this.aquariumBg = null;
            }
        }
        // These counters advance on every frame in every state. Their owning states reset them
        // when entered.
        this.alarmTick++;
        if (this.alarmTick == 85) {
            this.alarmTick = 0;
        }
        this.logoTick++;
        if (this.logoTick == 80) {
            this.logoTick = 0;
        }
    }

    /**
     * Efecto animado tras la opción seleccionada del menú
     */
    private void drawWavePanel(Graphics g, int y) {
        // The effect image is a vertical strip of 17 px frames. Frame n is shown by shifting the
        // image up 17 * n inside a 17 px band, and a pending select shows frame 6 at offset 102.
        g.setClip(88 - this.effectImg.getWidth() / 2, y, this.effectImg.getWidth(), 17);
        if (this.selectPending) {
            drawImageAtY(g, this.effectImg, y - 102);
        } else {
            drawImageAtY(g, this.effectImg, y - 17 * this.effectFrame);
        }
        // The frame steps when tick is 0, 6, 12 or 18. After frame 5 it moves to 6 and then to 0,
        // which parks the highlight until keyPressed sets it back to 1.
        if (this.tick % 6 == 0 && this.effectFrame != 0) {
            this.effectFrame++;
        }
        if (this.effectFrame == 6) {
            this.effectFrame = 0;
        }
    }

    /**
     * Abre el cuadro de diálogo por pasos; devuelve true cuando ocupa toda la pantalla
     */
    private boolean drawBoxOpening(Graphics g, int x, int y) {
        // The clip grows 8 px on every side per call while the box image stays centred. For
        // example, the height 17 + 16 * boxStep first reaches 208 at step 12 (209 px), so the
        // contents appear after at least 13 frames.
        g.setClip(x - this.boxStep * 8, y - this.boxStep * 8, this.boxImg.getWidth() + this.boxStep * 8 * 2, 17 + this.boxStep * 8 * 2);
        drawImageCentered(g, this.boxImg);
        if (g.getClipWidth() >= 176 && g.getClipHeight() >= 208) {
            return true;
        }
        this.boxStep++;
        return false;
    }

    /**
     * Dibuja una imagen centrada horizontalmente a la altura y
     */
    private static void drawImageAtY(Graphics g, Image image, int y) {
        // 88 is half the 176 px screen width.
        g.drawImage(image, 88 - image.getWidth() / 2, y, Graphics.TOP | Graphics.LEFT);
    }

    private static void drawImageCentered(Graphics g, Image image) {
        // Centres the image on the canvas; 104 is half of the 208 px height.
        g.drawImage(image, 88 - image.getWidth() / 2, 104 - image.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
    }

    private void drawSoftKeyLeft(Graphics g) {
        // The soft keys are 45 by 32 px regions at the bottom corners. Each variant shifts the
        // button sheet so a different part shows through the clip; the pressed left key is offset
        // 45 px from the normal one.
        g.setClip(0, 176, 45, 32);
        g.drawImage(this.buttonsImg, -38, 110, Graphics.TOP | Graphics.LEFT);
    }

    private void drawSoftKeyLeftPressed(Graphics g) {
        g.setClip(0, 176, 45, 32);
        g.drawImage(this.buttonsImg, -83, 110, Graphics.TOP | Graphics.LEFT);
    }

    private void drawSoftKeyRight(Graphics g) {
        g.setClip(133, 176, 43, 32);
        g.drawImage(this.buttonsImg, 91, 78, Graphics.TOP | Graphics.LEFT);
    }

    private void drawSoftKeyRightPressed(Graphics g) {
        g.setClip(132, 176, 43, 32);
        g.drawImage(this.buttonsImg, 46, 78, Graphics.TOP | Graphics.LEFT);
    }

    private void drawFishingLine(Graphics g, int x1, int y1, int x2, int y2) {
        // The line runs from the rod to the hook. The hook image is placed so its rightmost column
        // is on x2 and its top on y2.
        g.setColor(13295067);
        g.setClip(0, 0, 176, 208);
        g.drawLine(x1, y1, x2, y2);
        g.drawImage(this.hookImg, x2 - this.hookWidth + 1, y2, Graphics.TOP | Graphics.LEFT);
    }

    private static void drawClippedSprite(Graphics g, int x, int y, int frame, int frameWidth, int frameHeight, Image image) {
        g.setClip(0, 0, 176, 208);
        // Sprite strips are horizontal, so frame n is shown by shifting the image left by n frame
        // widths inside a one-frame clip.
        g.setClip(x, y, frameWidth, frameHeight);
        g.drawImage(image, x - frameWidth * frame, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Dibuja una burbuja: 0 grande, 1 mediana, 2 pequeña
     */
    private void drawBubble(Graphics g, int x, int y, int size) {
        // Each bubble size is a fixed region of the bubble image: 9 px at the left, 6 px starting
        // at column 9 and 4 px starting at column 15. Other size values draw nothing.
        if (size == 0) {
            g.setClip(x, y, 9, 9);
            g.drawImage(this.burbujasImg, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (size == 1) {
            g.setClip(x, y, 6, 6);
            g.drawImage(this.burbujasImg, x - 9, y - 2, Graphics.TOP | Graphics.LEFT);
        } else if (size == 2) {
            g.setClip(x, y, 4, 4);
            g.drawImage(this.burbujasImg, x - 15, y - 3, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void drawPlantSprite(Graphics g, Image image, int x, int y, int frame) {
        // Plants are anchored by their bottom edge at y. The frame offset is plantsWidth * frame /
        // 7, so with a 70 px strip frame 3 shifts the image 30 px left.
        g.setClip(x, y - this.plantsHeight, this.plantsWidth / 7, this.plantsHeight);
        g.drawImage(image, x - this.plantsWidth * frame / 7, y - this.plantsHeight, Graphics.TOP | Graphics.LEFT);
    }

    private void drawPlantSpriteHalf(Graphics g, Image image, int x, int y, int frame) {
        // Draws only the top half of a plant frame, starting at y.
        g.setClip(x, y, this.plantsWidth / 7, this.plantsHeight / 2);
        g.drawImage(image, x - this.plantsWidth * frame / 7, y, Graphics.TOP | Graphics.LEFT);
    }

    private void drawZup(Graphics g, int x, int y) {
        g.setClip(x, y, this.zupImg.getWidth() / 2, this.zupImg.getHeight());
        // Two-frame strip; zupFrame picks the half.
        g.drawImage(this.zupImg, x - this.zupImg.getWidth() * this.zupFrame / 2, y, Graphics.TOP | Graphics.LEFT);
    }

    private void drawAlarmSprite(Graphics g, int frame, int offsetX) {
        // Three-frame strip anchored at (-7 + offsetX, 10). The ±2 offsets make the shake.
        g.setClip(-7 + offsetX, 10, this.alarmImg.getWidth() / 3, this.alarmImg.getHeight());
        g.drawImage(this.alarmImg, -7 + offsetX - this.alarmImg.getWidth() * frame / 3, 10, Graphics.TOP | Graphics.LEFT);
    }

    private void drawExplosionSprite(Graphics g, int frame) {
        // Two-frame strip drawn from the top-left corner.
        g.setClip(0, 0, this.explosionImg.getWidth() / 2, this.explosionImg.getHeight());
        g.drawImage(this.explosionImg, -this.explosionImg.getWidth() * frame / 2, 0, Graphics.TOP | Graphics.LEFT);
    }

    private void drawLogo(Graphics g, int x, int y, int frame) {
        g.setClip(0, 0, 176, 208);
        // Fills the whole screen with a solid colour, then shows one frame of the four-frame logo
        // strip.
        g.setColor(10079232);
        g.fillRect(0, 0, 176, 208);
        g.setClip(x, y, this.logoImg.getWidth() / 4, this.logoImg.getHeight());
        g.drawImage(this.logoImg, x - this.logoImg.getWidth() * frame / 4, y, Graphics.TOP | Graphics.LEFT);
    }

    private static void drawLeftIcon(Graphics g) {
        // The corner icons are regions of the active font's image.
        g.setClip(3, 187, 17, 17);
        g.drawImage(activeFont.image, -151, 125, Graphics.TOP | Graphics.LEFT);
    }

    private static void drawRightIcon(Graphics g) {
        g.setClip(159, 184, 17, 20);
        g.drawImage(activeFont.image, 4, 105, Graphics.TOP | Graphics.LEFT);
    }

    private void drawRockFront(Graphics g) {
        g.setClip(0, 0, 176, 208);
        g.drawImage(this.rockImg, 0, 101, Graphics.TOP | Graphics.LEFT);
    }

    private void drawRockBack(Graphics g) {
        g.setClip(0, 0, 176, 208);
        g.drawImage(this.rock2Img, 123, 99, Graphics.TOP | Graphics.LEFT);
    }

    private void drawSheep(Graphics g, int x, int y, int frame) {
        g.setClip(x, y, this.sheepWidth / 2, this.sheepHeight);
        g.drawImage(this.superSheepImg, x - this.sheepWidth * frame / 2, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Dibuja y mueve las dos columnas de burbujas
     */
    private void drawBubbles(Graphics g) {
        this.drawBubble(g, this.bubbleX, this.bubbleY, 0);
        this.drawBubble(g, this.bubbleX + 10, this.bubbleY + 10, 1);
        this.drawBubble(g, this.bubbleX + 15, this.bubbleY + 20, 2);
        this.bubbleY--;
        if (this.bubbleRight) {
            if (this.bubbleWobble < 5) {
                this.bubbleX++;
                this.bubbleWobble++;
            } else {
                this.bubbleWobble = 0;
                this.bubbleRight = false;
            }
        } else if (this.bubbleWobble < 5) {
            this.bubbleX--;
            this.bubbleWobble++;
        } else {
            this.bubbleWobble = 0;
            this.bubbleRight = true;
        }
        // The reset tests for exactly -40, which works because y falls 1 px per frame from its
        // start height.
        if (this.bubbleY == -40) {
            this.bubbleSide = Math.abs(this.random.nextInt() % 2);
            this.bubbleY = 152 - this.bubblesHeight;
            if (this.bubbleSide == 0) {
                this.bubbleX = 30;
            } else if (this.bubbleSide == 1) {
                this.bubbleX = 156;
            }
        }
        if (this.bubbleTick > 5) {
            this.drawBubble(g, this.bubble2X + 2, this.bubble2Y + 12, 2);
            this.drawBubble(g, this.bubble2X + 12, this.bubble2Y + 2, 2);
            this.drawBubble(g, this.bubble2X + 2, this.bubble2Y + 18, 1);
            this.bubble2Y--;
            if (this.bubble2Right) {
                if (this.bubble2Wobble < 5) {
                    this.bubble2X++;
                    this.bubble2Wobble++;
                } else {
                    this.bubble2Wobble = 0;
                    this.bubble2Right = false;
                }
            } else if (this.bubble2Wobble < 5) {
                this.bubble2X--;
                this.bubble2Wobble++;
            } else {
                this.bubble2Wobble = 0;
                this.bubble2Right = true;
            }
            // The second column resets on its own schedule but takes the side last chosen by the
            // first column.
            if (this.bubble2Y == -40) {
                this.bubble2Y = 152 - this.bubblesHeight;
                if (this.bubbleSide == 0) {
                    this.bubble2X = 30;
                } else if (this.bubbleSide == 1) {
                    this.bubble2X = 156;
                }
            }
        }
        this.bubbleTick++;
    }

    /**
     * Requests a frame about every 20 ms until the MIDlet sets finished. Any exception, including
     * an interrupted sleep, is swallowed so the loop goes on.
     */
    public final void run() {
        while (!this.midlet.finished) {
            try {
                this.repaint();
                Thread.sleep(20L);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Ejecuta accion según tecla pulsada
     */
    public final void keyPressed(int keyCode) {
        // On the splash screen any key counts as select.
        if (this.state == STATE_SPLASH) {
            this.handleAction((byte) 0);
            return;
        }
        if (this.state == STATE_FISHING) {
            this.idleTicks = 0;
        }
        // Key code -7 is mapped to back and -6 to select, before game actions are looked at. Both
        // return early, so they do not reach the repeater or reset the menu highlight.
        switch (keyCode) {
            case -7:
                this.handleAction((byte) 1);
                return;
            case -6:
                this.handleAction((byte) 0);
                return;
            default: {
                switch (this.getGameAction(keyCode)) {
                    case UP:
                        this.handleAction((byte) 4);
                        break;
                    case LEFT:
                        this.handleAction((byte) 2);
                        break;
                    case RIGHT:
                        this.handleAction((byte) 3);
                        break;
                    case DOWN:
                        this.handleAction((byte) 5);
                        break;
                    case FIRE:
                        this.handleAction((byte) 0);
                        break;
                    default:
                        break;
                }
                // In the fishing and sheep states, the repeater is handed the held key's game
                // action; keyReleased clears it.
                if (this.state == STATE_FISHING || this.state == STATE_SHEEP) {
                    this.keyThread.action = this.getGameAction(keyCode);
                }
                // Any other key restarts the menu highlight animation from frame 1.
                this.effectFrame = 1;
                return;
            }
        }
    }

    /**
     * Acciones: 0 seleccionar, 1 volver, 2 izquierda, 3 derecha, 4 arriba, 5 abajo
     */
    private void handleAction(byte action) {
        // Menu, alarm, instructions and language mostly set the pending flags for paint to act on.
        // Clock, ringing, fishing, game over, won and sheep change state here directly.
        switch (this.state) {
            case STATE_SPLASH: {
                this.inicioBg = null;
                this.state = this.languageChosen ? STATE_MENU : STATE_LANGUAGE;
                this.needsInit = true;
                break;
            }
            case STATE_MENU:
                if (action == 0) {
                    this.selectPending = true;
                } else if (action == 1) {
                    this.backPending = true;
                } else if (action == 4) {
                    this.menuSel = (byte) (this.menuSel - 1);
                } else if (action == 5) {
                    this.menuSel = (byte) (this.menuSel + 1);
                }
                // Java's % keeps the sign, so moving up from 0 gives -1 % 5 = -1, which is then
                // set to 4. Moving down from 4 gives 5 % 5 = 0.
                this.menuSel %= 5;
                if (this.menuSel < 0) {
                    this.menuSel = 4;
                }
                break;
            case STATE_CLOCK:
                if (action == 0) {
                    this.state = STATE_FISHING;
                    this.showIntro = true;
                    this.needsInit = true;
                    break;
                }
                if (action == 1) {
                    this.state = STATE_MENU;
                    // Leaving the clock frees its scene images and fish, so they are rebuilt the
                    // next time the clock is entered.
                    this.aquariumBg = null;
                    this.buttonsImg = null;
                    this.burbujasImg = null;
                    this.fishImg = null;
                    this.fish1 = null;
                    this.fish2Img = null;
                    this.fish2 = null;
                    this.fish3Img = null;
                    this.fish3 = null;
                    this.rockImg = null;
                    this.rock2Img = null;
                    this.plantsImg = null;
                    this.needsInit = true;
                }
                break;
            case STATE_ALARM:
                if (action == 0) {
                    this.selectPending = true;
                    break;
                }
                // Back leaves only when both lists are closed. With a list open, back falls
                // through and is passed to that list's own handleAction.
                if (action == 1 && !this.hourListOpen && !this.minuteListOpen) {
                    this.backPending = true;
                    break;
                }
                // This block runs for any action other than left or right, and for every action
                // while a list is open. Up and down move between the three rows only when the
                // lists are closed; otherwise they go to the open list. Left and right with the
                // lists closed fall to the column toggle.
                if (action != 2 && action != 3 || this.hourListOpen || this.minuteListOpen) {
                    if (action == 4 && !this.hourListOpen && !this.minuteListOpen) {
                        this.alarmOption--;
                        if (this.alarmOption < 0) {
                            this.alarmOption = 2;
                        }
                        break;
                    }
                    if (action == 5 && !this.hourListOpen && !this.minuteListOpen) {
                        this.alarmOption++;
                        this.alarmOption %= 3;
                        break;
                    }
                    if (this.hourListOpen) {
                        this.hourList.handleAction(action);
                        break;
                    }
                    if (this.minuteListOpen) {
                        this.minuteList.handleAction(action);
                    }
                    break;
                }
                // Left or right switches between the hour and minute columns only on the time row.
                if (this.alarmOption == 0) {
                    this.hourColumn = !this.hourColumn;
                }
                break;
            case STATE_INSTRUCTIONS:
                if (action == 0) {
                    this.selectPending = true;
                    break;
                }
                if (action == 1) {
                    this.backPending = true;
                    break;
                }
                // Pages run from 0 to pageCount, the last being the credits page.
                if (this.pageCount > 0) {
                    if (action == 4 && this.page != 0) {
                        this.page = (byte) (this.page - 1);
                    } else if (action == 5 && this.page != this.pageCount) {
                        this.page = (byte) (this.page + 1);
                    }
                }
                break;
            case STATE_LANGUAGE:
                if (action == 0) {
                    this.selectPending = true;
                } else if (action == 1) {
                    this.backPending = true;
                } else if (action == 4) {
                    LanguageStrings.languageIndex = (byte) (LanguageStrings.languageIndex - 1);
                } else if (action == 5) {
                    LanguageStrings.languageIndex = (byte) (LanguageStrings.languageIndex + 1);
                }
                // Changes the global language index at once, wrapping in both directions. For
                // example, with 4 languages, moving up from 0 gives -1, which becomes 3.
                LanguageStrings.languageIndex %= LanguageStrings.languageNames.length;
                if (LanguageStrings.languageIndex < 0) {
                    LanguageStrings.languageIndex = (byte) (LanguageStrings.languageNames.length - 1);
                }
                break;
            case STATE_RINGING:
                // Any key silences the alarm, returns to the menu and marks this minute as
                // dismissed so the check does not fire again at once.
                this.state = STATE_MENU;
                this.needsInit = true;
                this.startDismissTimer();
                this.alarmDismissed = true;
                break;
            case STATE_FISHING:
                this.showIntro = false;
                if (action == 1) {
                    this.state = STATE_MENU;
                    this.keyThread = null;
                    this.aquariumBg = null;
                    this.buttonsImg = null;
                    this.burbujasImg = null;
                    this.fishImg = null;
                    this.fish1 = null;
                    this.fish2Img = null;
                    this.fish2 = null;
                    this.fish3Img = null;
                    this.fish3 = null;
                    this.hookImg = null;
                    this.zupImg = null;
                    this.rockImg = null;
                    this.rock2Img = null;
                    this.plantsImg = null;
                    this.needsInit = true;
                    break;
                }
                // The rod moves 5 px per press while it is at or inside x 1 and 174, so it can
                // step to -4 or 179. keyReleased then clamps it back.
                if (action == 2 && !this.fish1Caught && !this.fish2Caught && !this.fish3Caught) {
                    if (this.rodX >= 1) {
                        this.rodX -= 5;
                        this.swingCount = 0;
                        this.swingAllowed = true;
                    }
                    break;
                }
                if (action == 3 && !this.fish1Caught && !this.fish2Caught && !this.fish3Caught) {
                    if (this.rodX <= 174) {
                        this.rodX += 5;
                        this.swingCount = 0;
                        this.swingAllowed = true;
                    }
                    break;
                }
                if (action == 5 && !this.fish1Caught && !this.fish2Caught && !this.fish3Caught) {
                    // The hook goes down 3 px while its bottom edge is within the screen, and up
                    // while its top is at or below 0, so it can briefly reach -3.
                    if (this.hookY + this.hookHeight <= 208) {
                        this.hookY += 3;
                    }
                    break;
                }
                if (action == 4 && !this.fish1Caught && !this.fish2Caught && !this.fish3Caught) {
                    if (this.hookY >= 0) {
                        this.hookY -= 3;
                    }
                    break;
                }
                // Select tests the three fish in order, and the first hit is caught. Horizontally,
                // the hook's left side must be within half a frame width of the fish's x;
                // vertically, the hook's bottom must be within half the fish height of its centre.
                // For example, hook x 100 with width 8 against a fish at x 80 with a 30 px frame
                // gives |92 - 80| = 12 < 15.
                if (action == 0 && !this.fish1Caught && !this.fish2Caught && !this.fish3Caught) {
                    // Comprobar si el anzuelo toca algún pez
                    if (Math.abs(this.hookX - this.hookWidth - this.fish1.x) < this.fish1.stepWidth / 2
                            && Math.abs(this.hookY + this.hookHeight - (this.fish1.y + this.fish1.imageHeight / 2)) < this.fish1.imageHeight / 2) {
                        AlertType.CONFIRMATION.playSound(this.midlet.display);
                        this.fish1Caught = true;
                        break;
                    }
                    if (Math.abs(this.hookX - this.hookWidth - this.fish2.x) < this.fish2.stepWidth / 2
                            && Math.abs(this.hookY + this.hookHeight - (this.fish2.y + this.fish2.imageHeight / 2)) < this.fish2.imageHeight / 2) {
                        AlertType.CONFIRMATION.playSound(this.midlet.display);
                        this.fish2Caught = true;
                        break;
                    }
                    if (Math.abs(this.hookX - this.hookWidth - this.fish3.x) < this.fish3.stepWidth / 2
                            && Math.abs(this.hookY + this.hookHeight - (this.fish3.y + this.fish3.imageHeight / 2)) < this.fish3.imageHeight / 2) {
                        AlertType.CONFIRMATION.playSound(this.midlet.display);
                        this.fish3Caught = true;
                        break;
                    }
                    // A miss plays the error sound.
                    AlertType.ERROR.playSound(this.midlet.display);
                }
                break;
            case STATE_GAME_OVER:
                this.state = STATE_MENU;
                this.keyThread = null;
                this.aquariumBg = null;
                this.buttonsImg = null;
                this.needsInit = true;
                break;
            case STATE_WON:
                // With flag 2 set, a win clears and saves the flag, sends the code and exits, so
                // the send happens once.
                if (SaveData.alarmFlags[2] == 1) {
                    SaveData.alarmFlags[2] = 0;
                    SaveData.save();
                    String zeros = "";
                    String code = this.midlet.getAppProperty("Code");
                    String paddedCode;
                    // The Code property is left-padded with zeros to RapsCodeMAX digits. For
                    // example, "42" with a maximum of 5 becomes "00042", and codeData is "1", then
                    // "2" (the unpadded length), then the zedid property, then "00042".
                    if (code.length() < Integer.parseInt(this.midlet.getAppProperty("RapsCodeMAX"))) {
                        for (int i = 0; i < Integer.parseInt(this.midlet.getAppProperty("RapsCodeMAX")) - code.length(); i++) {
                            zeros = zeros + "0";
                        }
                        paddedCode = zeros + code;
                    } else {
                        paddedCode = code;
                    }
                    this.codeData = "1" + code.length() + this.midlet.getAppProperty("zedid") + paddedCode;
                    // fromHex reads the string two characters at a time in base 16, so it is
                    // padded to an even length first.
                    if (this.codeData.length() % 2 != 0) {
                        this.codeData = this.codeData + "0";
                    }
                    // The digit string becomes bytes and is encrypted in 8-byte blocks, and the
                    // result is sent as uppercase hex in the dat parameter of the fileURL
                    // property. Failures of the request are ignored, and the MIDlet exits right
                    // after.
                    this.encodedData = toHex(encrypt(fromHex(this.codeData)));
                    try {
                        this.midlet.platformRequest(this.midlet.getAppProperty("fileURL") + "?" + "dat=" + this.encodedData);
                    } catch (Exception e) {
                    }
                    this.scheduleAlarmAndExit();
                    break;
                }
                this.state = STATE_MENU;
                this.keyThread = null;
                this.aquariumBg = null;
                this.buttonsImg = null;
                this.needsInit = true;
                break;
            case STATE_SHEEP:
                // Back abandons the sheep round, frees its images and stops the looping music.
                if (action == 1) {
                    this.state = STATE_MENU;
                    this.keyThread = null;
                    this.aquariumBg = null;
                    this.buttonsImg = null;
                    this.burbujasImg = null;
                    this.hookImg = null;
                    this.superSheepImg = null;
                    this.zupImg = null;
                    this.rockImg = null;
                    this.rock2Img = null;
                    this.plantsImg = null;
                    this.needsInit = true;
                    try {
                        this.midiMusic.stop();
                    } catch (Exception e) {
                    }
                    this.midiMusic.close();
                    break;
                }
                if (action == 2 && !this.sheepCaught) {
                    if (this.rodX >= 1) {
                        this.rodX -= 5;
                        this.swingCount = 0;
                        this.swingAllowed = true;
                    }
                    break;
                }
                if (action == 3 && !this.sheepCaught) {
                    if (this.rodX <= 174) {
                        this.rodX += 5;
                        this.swingCount = 0;
                        this.swingAllowed = true;
                    }
                    break;
                }
                if (action == 5 && !this.sheepCaught) {
                    // Same rod and hook moves as while fishing. The downward limit here tests
                    // hookY alone, without the hook height.
                    if (this.hookY <= 208) {
                        this.hookY += 3;
                    }
                    break;
                }
                if (action == 4 && !this.sheepCaught) {
                    if (this.hookY >= 0) {
                        this.hookY -= 3;
                    }
                    break;
                }
                // The sheep is caught if the hook's left side is within a quarter of the strip
                // width (half a frame) of sheepX, and the hook's bottom is within half the sheep
                // height of sheepY. No sound is played here.
                if (action == 0 && !this.sheepCaught && Math.abs(this.hookX - this.hookWidth - this.sheepX) < this.sheepWidth / 4
                        && Math.abs(this.hookY + this.hookHeight - (int) this.sheepY.longValue()) < this.sheepHeight / 2) {
                    this.sheepCaught = true;
                }
                break;
            default:
                break;
        }
        // serviceRepaints waits for the requested paint, so the result of the action is drawn
        // before the key event returns. That paint also advances every animation by one frame.
        this.repaint();
        this.serviceRepaints();
    }

    public final void keyRepeated(int keyCode) {
        // Auto-repeat is used only while fishing, and only for the four directions. Digit key
        // codes are skipped.
        if (this.state == STATE_FISHING && !Character.isDigit((char) keyCode)) {
            byte action;
            switch (this.getGameAction(keyCode)) {
                case UP:
                    action = 4;
                    break;
                case LEFT:
                    action = 2;
                    break;
                case RIGHT:
                    action = 3;
                    break;
                case DOWN:
                    action = 5;
                    break;
                default:
                    return;
            }
            this.handleAction(action);
        }
    }

    /**
     * Aplica una acción de juego (dirección) y repinta
     */
    public final void handleGameAction(int gameAction) {
        // Turns a Canvas game action into the same directional action codes keyPressed uses. Other
        // game actions, including fire, are ignored.
        switch (gameAction) {
            case UP:
                this.handleAction((byte) 4);
                break;
            case LEFT:
                this.handleAction((byte) 2);
                break;
            case RIGHT:
                this.handleAction((byte) 3);
                break;
            case DOWN:
                this.handleAction((byte) 5);
                break;
            default:
                break;
        }
        this.repaint();
    }

    public final void keyReleased(int keyCode) {
        if (this.state == STATE_FISHING || this.state == STATE_SHEEP) {
            // Ends the repeat for this action, then clamps the hook to -10 to 186 and the rod to 1
            // to 174, undoing any overshoot from the last 5 px rod step.
            this.keyThread.release(this.getGameAction(keyCode));
            if (this.hookX > 186) {
                this.hookX = 186;
            }
            if (this.hookX < -10) {
                this.hookX = -10;
            }
            if (this.rodX >= 174) {
                this.rodX = 174;
            }
            if (this.rodX <= 1) {
                this.rodX = 1;
            }
            // After a sideways move, the swing length is half the rod-to-hook gap, capped at 15
            // steps. For example, rod 150 and hook 100 give 25, which is capped to 15, so a 30 px
            // overshoot.
            if (this.getGameAction(keyCode) == LEFT || this.getGameAction(keyCode) == RIGHT) {
                if (Math.abs(this.rodX - this.hookX) / 2 > 15) {
                    this.swingSteps = 15;
                } else {
                    this.swingSteps = Math.abs(this.rodX - this.hookX) / 2;
                }
            }
        }
    }

    private void startDismissTimer() {
        this.dismissTime = System.currentTimeMillis();
        this.dismissTimerActive = true;
    }

    private void startLevelTimer() {
        // Called when the round starts and at each minute rollover. elapsedSeconds is measured
        // from this moment.
        this.timerStart = System.currentTimeMillis();
    }

    /**
     * Cifra los datos en bloques de 8 bytes (rellenando con ceros)
     */
    private static byte[] encrypt(byte[] data) {
        // Input is zero-padded to whole 8-byte blocks. For example, 11 bytes become 2 blocks (16
        // bytes, the last 5 zero). Empty input gives an empty result.
        int blocks = data.length / 8;
        if (data.length % 8 > 0) {
            blocks++;
        }
        byte[] padded = new byte[blocks * 8];
        byte[] out = new byte[padded.length];
        System.arraycopy(data, 0, padded, 0, data.length);
        for (int i = 0; i < blocks; i++) {
            System.arraycopy(teaBlock(padded, i * 8, false), 0, out, i * 8, 8);
        }
        return out;
    }

    /**
     * Bloque XTEA de 64 bits (32 rondas); decrypt indica descifrado
     */
    private static byte[] teaBlock(byte[] data, int offset, boolean decrypt) {
        // Each half-block is read as a little-endian 32-bit int. The top byte is not masked
        // because shifting it by 24 pushes any sign bits out of the int.
        int v0 = data[offset++] & 0xff | (data[offset++] & 0xff) << 8 | (data[offset++] & 0xff) << 16 | data[offset++] << 24;
        int v1 = data[offset++] & 0xff | (data[offset++] & 0xff) << 8 | (data[offset++] & 0xff) << 16 | data[offset] << 24;
        int rounds = 32;
        if (!decrypt) {
            int sum = 0;
            while (rounds-- > 0) {
                // Each round updates v0 with the sum before it changes and v1 with the sum after
                // it changes.
                v0 += (v1 << 4 ^ v1 >>> 5) + v1 ^ sum + teaKey[sum & 3];
                sum -= 1640531527;
                v1 += (v0 << 4 ^ v0 >>> 5) + v0 ^ sum + teaKey[sum >> 11 & 3];
            }
        } else {
            // The start value equals 32 times the per-round step, modulo 2^32, which is the sum
            // the encryption path ends with. This lets the decrypt rounds undo the encrypt rounds
            // in reverse order.
            int sum = -957401312;
            while (rounds-- > 0) {
                v1 -= (v0 << 4 ^ v0 >>> 5) + v0 ^ sum + teaKey[sum >> 11 & 3];
                sum -= -1640531527;
                v0 -= (v1 << 4 ^ v1 >>> 5) + v1 ^ sum + teaKey[sum & 3];
            }
        }
        byte[] out = new byte[8];
        // Writes both halves back in the same little-endian order used to read them.
        out[0] = (byte) v0;
        out[1] = (byte) (v0 >>> 8);
        out[2] = (byte) (v0 >>> 16);
        out[3] = (byte) (v0 >>> 24);
        out[4] = (byte) v1;
        out[5] = (byte) (v1 >>> 8);
        out[6] = (byte) (v1 >>> 16);
        out[7] = (byte) (v1 >>> 24);
        return out;
    }

    private static String toHex(byte[] data) {
        return toHexString(data, false);
    }

    /**
     * Each byte becomes two hex digits, with a leading zero below 16; with spaced set, a space
     * follows every byte. The result is uppercased, so -1 gives "FF" and 10 gives "0A".
     */
    private static String toHexString(byte[] data, boolean spaced) {
        StringBuffer buffer = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            int value = data[i] & 0xff;
            if (value < 16) {
                buffer.append('0');
            }
            buffer.append(Integer.toHexString(value));
            if (spaced) {
                buffer.append(' ');
            }
        }
        return buffer.toString().toUpperCase();
    }

    private static byte[] fromHex(String hex) {
        // Each pair of characters is parsed as one base-16 byte. An odd final character is dropped
        // because the length is divided by 2.
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int pos = i * 2;
            out[i] = (byte) Integer.parseInt(hex.substring(pos, pos + 2), 16);
        }
        return out;
    }

    /**
     * Registra el despertador para la hora de la alarma y cierra el MIDlet
     */
    private void scheduleAlarmAndExit() {
        // Computes the delay in milliseconds from now until the next time the clock shows the
        // saved hour and minute, and registers a wake-up for then. With no alarm set ("__"), it
        // only exits.
        long hour = this.now.get(Calendar.HOUR_OF_DAY);
        long minute = this.now.get(Calendar.MINUTE);
        long second = this.now.get(Calendar.SECOND);
        if (!SaveData.alarmTimes[0].equals("__")) {
            long delay;
            if (Long.parseLong(SaveData.alarmTimes[0]) > hour) {
                delay = (Long.parseLong(SaveData.alarmTimes[0]) - hour) * 60L * 60L * 1000L + (Long.parseLong(SaveData.alarmTimes[1]) - minute) * 60L * 1000L
                        - second * 1000L;
            } else if (Long.parseLong(SaveData.alarmTimes[0]) < hour) {
                // An alarm hour earlier than now means tomorrow. For example, at 22:30:15 with the
                // alarm at 07:05: (24 - 15) hours, plus (5 - 30) minutes, minus 15 seconds, gives
                // 8:34:45, which lands at 07:05:00.
                delay = (24L - (hour - Long.parseLong(SaveData.alarmTimes[0]))) * 60L * 60L * 1000L
                        + (Long.parseLong(SaveData.alarmTimes[1]) - minute) * 60L * 1000L - second * 1000L;
            } else if (Long.parseLong(SaveData.alarmTimes[1]) > minute) {
                delay = 0L + (Long.parseLong(SaveData.alarmTimes[1]) - minute) * 60L * 1000L - second * 1000L;
            } else if (Long.parseLong(SaveData.alarmTimes[1]) < minute) {
                // Same hour but an earlier minute also means tomorrow. For example, at 07:10:00
                // with the alarm at 07:05: 23 hours plus 55 minutes.
                delay = 23L * 60L * 60L * 1000L + (60L - (minute - Long.parseLong(SaveData.alarmTimes[1]))) * 60L * 1000L - second * 1000L;
            } else {
                // An exact match of hour and minute gives no delay.
                delay = 0L;
            }
            try {
                this.registerAlarm(delay);
            } catch (Exception e) {
            }
        }
        // The MIDlet is destroyed whether or not registration succeeded.
        this.midlet.notifyDestroyed();
    }

    private void registerAlarm(long delay) throws Exception {
        Date date = new Date();
        // PushRegistry takes an absolute wall-clock time at which to launch the named MIDlet
        // class, so the delay is added to the current time.
        PushRegistry.registerAlarm(this.midlet.getClass().getName(), date.getTime() + delay);
    }

    /**
     * Trayectoria recta de la oveja entrando por arriba
     */
    private void moveFromTop(int dir) {
        // A new path is a straight line through the sheep's current point. With dir 1 it aims at
        // the right edge at height targetY2 and moves right; with dir 0 it aims at (0, targetY1)
        // and moves left. The intercept comes from the current x and y.
        if (this.newPath) {
            if (dir == 1) {
                FixedPoint rise = new FixedPoint(this.targetY2);
                FixedPoint run = new FixedPoint(176L).add(new FixedPoint(this.sheepX).negate());
                this.slope = rise.divide(run);
            } else {
                FixedPoint rise = new FixedPoint(this.targetY1).add(this.sheepY.negate());
                FixedPoint run = new FixedPoint(this.sheepX).negate();
                this.slope = rise.divide(run);
            }
            // The intercept is taken from the current y, so the new line starts where the sheep is.
            FixedPoint offset = this.slope.scale(this.sheepX);
            this.intercept = this.sheepY.add(offset.negate());
            this.newPath = false;
        }
        if (dir == 1) {
            this.sheepX = (short) (this.sheepX + 2);
        } else {
            this.sheepX = (short) (this.sheepX - 2);
        }
        // y is recomputed from the line after every 2 px step in x, so the sheep follows the line
        // until an edge test in paint starts a new one.
        this.sheepY = this.slope.multiply(new FixedPoint(this.sheepX)).add(this.intercept);
    }

    /**
     * Trayectoria recta de la oveja entrando por la izquierda
     */
    private void moveFromLeft(int dir) {
        // Entering from the left, dir 1 aims at the top edge at targetX1 and dir 0 at the bottom
        // edge at targetX2. In both cases the sheep moves right.
        if (this.newPath) {
            if (dir == 1) {
                FixedPoint rise = this.sheepY.negate();
                FixedPoint run = new FixedPoint(this.targetX1).add(new FixedPoint(this.sheepX).negate());
                this.slope = rise.divide(run);
            } else {
                this.slope = new FixedPoint(208L).add(this.sheepY.negate()).divide(new FixedPoint(this.targetX2).add(new FixedPoint(this.sheepX).negate()));
            }
            FixedPoint offset = this.slope.scale(this.sheepX);
            this.intercept = this.sheepY.add(offset.negate());
            this.newPath = false;
        }
        this.sheepX += 2;
        this.sheepY = this.slope.multiply(new FixedPoint(this.sheepX)).add(this.intercept);
    }

    /**
     * Trayectoria recta de la oveja entrando por abajo
     */
    private void moveFromBottom(int dir) {
        // Entering from the bottom, dir 1 aims at the left edge at height targetY1 and moves left,
        // while dir 0 aims at the right edge at height targetY2 and moves right.
        if (this.newPath) {
            if (dir == 1) {
                FixedPoint rise = new FixedPoint(this.targetY1).add(this.sheepY.negate());
                FixedPoint run = new FixedPoint(this.sheepX).negate();
                this.slope = rise.divide(run);
            } else {
                FixedPoint rise = new FixedPoint(this.targetY2).add(this.sheepY.negate());
                FixedPoint run = new FixedPoint(176L).add(new FixedPoint(this.sheepX).negate());
                this.slope = rise.divide(run);
            }
            FixedPoint offset = this.slope.scale(this.sheepX);
            this.intercept = this.sheepY.add(offset.negate());
            this.newPath = false;
        }
        if (dir == 1) {
            this.sheepX = (short) (this.sheepX - 2);
        } else {
            this.sheepX = (short) (this.sheepX + 2);
        }
        this.sheepY = this.slope.multiply(new FixedPoint(this.sheepX)).add(this.intercept);
    }

    /**
     * Trayectoria recta de la oveja entrando por la derecha
     */
    private void moveFromRight(int dir) {
        // Entering from the right, dir 1 takes its slope from the bottom edge at targetX2 measured
        // against x 176, and dir 0 aims at the top edge at targetX1. In both cases the sheep moves
        // left.
        if (this.newPath) {
            if (dir == 1) {
                this.slope = new FixedPoint(208L).add(this.sheepY.negate()).divide(new FixedPoint(this.targetX2).add(new FixedPoint(176L).negate()));
            } else {
                this.slope = this.sheepY.negate().divide(new FixedPoint(this.targetX1).add(new FixedPoint(this.sheepX).negate()));
            }
            FixedPoint offset = this.slope.scale(this.sheepX);
            this.intercept = this.sheepY.add(offset.negate());
            this.newPath = false;
        }
        this.sheepX -= 2;
        this.sheepY = this.slope.multiply(new FixedPoint(this.sheepX)).add(this.intercept);
    }
}
