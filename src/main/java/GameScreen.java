/*
 * Runs one playable level of a ball-and-bat game on a MIDP GameCanvas, in a 128x128 view over a
 * scrolling 8-column tile board. A worker thread started by start() loops every 50 ms: it polls
 * the keys, lets handleInput steer the bat, calls update (which moves the ball and resolves its
 * hits against walls, tiles, the goal and the bat), then calls render. The constructor must load
 * the level before it builds the board, places the sprites or computes boardHeight, because each
 * of those reads the loaded level. The dirX/dirY fields are scratch state shared between moveBall
 * and resolveCell. The static gravity field also carries state between those two methods.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Passing true to GameCanvas suppresses key events for game keys. Directions, FIRE and GAME_A/B
 * are therefore read by polling getKeyStates in run(), while keyPressed and keyReleased handle the
 * soft key and the 1 and 3 digit keys.
 */
public final class GameScreen extends GameCanvas implements Runnable {
    private final SpaceBallMIDlet midlet;
    /**
     * This is the GameCanvas off-screen buffer: render draws into it and flushGraphics copies it
     * to the display.
     */
    private final Graphics graphics;

    /**
     * The loop in run() keeps going only while this field still refers to the running thread, so
     * stop() ends it by setting null. Volatile makes that write visible to the loop thread.
     */
    private volatile Thread thread = null;

    private Ball bat;
    private Ball2 ball;
    private CenteredSprite goal;

    private TiledLayer board;
    private LevelLoader level;

    private boolean resetPending;
    private boolean atGoal;
    private boolean levelClear;

    /**
     * Scratch reflection direction for the current tile hit. It is written by moveBall and
     * resolveCell, read once after each tile's switch, and then cleared to 0.
     */
    public int dirX;
    public int dirY;

    private int keyStates;

    public static LayerManager layers;

    /**
     * Starts as a zero-interval timer. moveBall replaces it with a 500 ms timer the first time the
     * ball reaches the goal, and only when active is not yet set.
     */
    private Timer goalTimer = new Timer(0L);

    private Timer introTimer;
    public boolean introShowing;

    /**
     * Index 0 is left, 1 is right, 2 is up and 3 is down. handleInput rebuilds these flags every
     * frame from the polled key bits and the two digit-key flags.
     */
    public boolean[] keysHeld = new boolean[4];
    public boolean keyOneHeld;
    public boolean keyThreeHeld;

    public SaveData saveData = new SaveData();

    private int boardHeight;
    public int levelNumber;

    public boolean musicStarted;
    public boolean soundOn;

    /**
     * Static and set from the loaded level; the constructor negates it for type 1 levels. It is
     * subtracted from the ball's fixed-point speed on each floor or tile-top bounce.
     */
    public static int gravity;

    /**
     * Screen offset of the top-left corner of the 128x128 play view, from centerX/centerY. The
     * layers are painted there, and the overlays and border are placed relative to it.
     */
    public static int viewX;
    public static int viewY;

    private int ballWidth;
    private int ballHeight;
    private int tileWidth;
    private int tileHeight;

    /**
     * Call order matters here. loadLevel fills level and boardHeight, which buildBoard and
     * resetLevel both need, and the sprites must exist before resetLevel places them.
     */
    public GameScreen(SpaceBallMIDlet midlet, int startLevel)
            throws IOException {
        super(true);
        this.midlet = midlet;

        // Full screen mode is set before centerX/centerY read getWidth/getHeight, so the view is
        // centered on the full display size.
        setFullScreenMode(true);

        introTimer = new Timer(1200 + 800);
        introShowing = true;

        this.graphics = getGraphics();

        this.loadLevel(startLevel);

        ball = this.loadBall();
        this.bat = this.loadBat();
        this.goal = this.loadGoal();

        // Each of the four goal frames repeats for four ticks. At one nextFrame per 50 ms loop,
        // the 16-entry cycle takes about 800 ms.
        int[] goalFrames = new int[] { 0, 0, 0, 0, 1, 1, 1, 1,
                                       2, 2, 2, 2, 3, 3, 3, 3 };

        this.goal.setFrameSequence(goalFrames);
        this.board = this.buildBoard();

        // LayerManager draws index 0 nearest the viewer, so the bat covers the ball, the ball
        // covers the board, and the goal is drawn behind the board.
        layers = new LayerManager();
        layers.append(this.bat);
        layers.append(this.ball);
        layers.append(this.board);
        layers.append(this.goal);

        this.ballWidth = this.ball.getWidth();
        this.ballHeight = this.ball.getHeight();

        this.tileWidth = this.board.getCellWidth();
        this.tileHeight = this.board.getCellHeight();

        this.resetLevel();
        // The sign flip comes after loadLevel has copied the level's gravity. The intro screen
        // shows a minus sign for the same level type.
        if (this.level.type == 1)
            gravity *= -1;

        viewX = this.centerX();
        viewY = this.centerY();

        this.soundOn = midlet.soundOn;
    }

    public final synchronized void start() {
        soundOn = midlet.soundOn;

        thread = new Thread(this);
        thread.start();

    }

    public final synchronized void stop() {
        thread = null;
    }

    /**
     * Each pass polls input, advances and draws only while the canvas is shown. It then sleeps for
     * the rest of a 50 ms frame; for example, 12 ms of work gives a 38 ms wait. A frame that takes
     * 50 ms or more just yields. Because stop() does not notify, the loop can take up to one
     * remaining wait to notice that thread changed.
     */
    public final void run() {
        Thread th = Thread.currentThread();
        try {
            for (;th == this.thread;) {
                long startTime = System.currentTimeMillis();

                if (this.isShown()) {
                    this.keyStates = getKeyStates();
                    this.handleInput(this.keyStates);
                    this.update();
                    this.render(this.graphics);
                }

                long elapsed = System.currentTimeMillis() - startTime;
                long DELAY = 50;
                if (elapsed < DELAY) {
                    // wait() requires holding this object's monitor, hence the synchronized block;
                    // it also releases the monitor so start() and stop() can run meanwhile.
                    synchronized (this) {
                        wait(DELAY - elapsed);
                    }
                }
                else {
                    Thread.yield();
                }
            }
        }
        catch (InterruptedException e) {
        }
    }

    private final Ball2 loadBall() throws IOException {
        Image img = Image.createImage("/res/ball.png");
        return new Ball2(img, 8, 8);
    }

    private final Ball loadBat() throws IOException {
        Image img = Image.createImage("/res/bat.png");
        return new Ball(img, 32, 8);
    }

    private final CenteredSprite loadGoal() throws IOException {
        Image img = Image.createImage("/res/goal.png");
        return new CenteredSprite(img, 16, 16);
    }

    /**
     * The board is fixed at 8 columns by 20 rows of 16x16 cells. Level entry i goes to column i %
     * 8, row i / 8; for example, i = 19 lands in column 3, row 2. A tiles array longer than 160
     * would reach a row that setCell rejects.
     */
    private final TiledLayer buildBoard() throws IOException {
        Image img = Image.createImage("/res/board2.png");
        TiledLayer layer = new TiledLayer(8, 20, img, 16, 16);

        int[] tiles = this.level.tiles;
        for (int i = 0, n = tiles.length; i < n; i++) {
            int x = i % 8;
            int y = (i - x) / 8;
            layer.setCell(x, y, tiles[i]);
        }

        return layer;
    }

    /**
     * Any key press during the intro only dismisses it. Otherwise the right soft key (-7) stops
     * the loop, records progress if the ball is at the goal, stops sound and returns to the pause
     * menu. Codes -6 and -5 are ignored, and digits 1 and 3 set flags that handleInput turns into
     * diagonal moves.
     */
    public final void keyPressed(int keyCode) {
        if (this.introShowing) {
            this.introShowing = false;
            return;
        }

        switch (keyCode) {
            case -7: // right soft key
                this.stop();

                // The saved value is kept as a string and must parse as a decimal integer, or
                // parseInt throws. It is only overwritten when the current level is higher, so
                // replaying an earlier level never lowers the saved progress.
                int maxLevel = Integer.parseInt(this.saveData.loadLevel());
                if (this.atGoal && this.levelNumber < midlet.getMaxLevels())
                    if (maxLevel < this.levelNumber)
                        this.saveData.saveLevel(Integer.toString(this.levelNumber));

                if (this.soundOn)
                    SoundManager.getInstance().stop();
                midlet.pauseGame();
                return;

            case -6:
                return;

            case -5:
                return;

            case Canvas.KEY_NUM1:
                this.keyOneHeld = true;
                return;

            case Canvas.KEY_NUM3:
                this.keyThreeHeld = true;
                return;
        }
    }

    /**
     * Releasing a key during the intro also dismisses it. This clears the digit-1 and digit-3
     * flags that keyPressed set.
     */
    public final void keyReleased(int keyCode) {
        if (this.introShowing) {
            this.introShowing = false;
            return;
        }

        switch (keyCode) {
            case Canvas.KEY_NUM1:
                this.keyOneHeld = false;
                return;

            case Canvas.KEY_NUM3:
                this.keyThreeHeld = false;
                return;
        }
    }

    /**
     * FIRE at the goal advances the game: below the last level it saves progress and starts the
     * next one, and on the last level it shows the win screen. This happens as soon as atGoal is
     * set, without waiting for levelClear. The direction flags are then rebuilt and mapped onto
     * exactly one of eight bat directions at speed 3.
     */
    private final void handleInput(int keyStates) {
        if ((keyStates & FIRE_PRESSED) != 0) {
            if (this.atGoal && this.levelNumber < midlet.getMaxLevels()) {
                this.stop();

                int maxLevel = Integer.parseInt(this.saveData.loadLevel());
                if (maxLevel < this.levelNumber)
                    this.saveData.saveLevel(Integer.toString(this.levelNumber));

                if (this.soundOn)
                    SoundManager.getInstance().stop();

                // stop() comes first so this loop exits before the next level's screen starts its
                // own thread.
                midlet.startLevel(this.levelNumber + 1);
            }
            if (this.atGoal && this.levelNumber == midlet.getMaxLevels()) {
                if (this.soundOn)
                    SoundManager.getInstance().stop();
                midlet.showWinScreen();
            }
        }

        // The bat cannot be steered once the ball is at the goal; all four flags are forced false,
        // which stops the bat below.
        if (!this.atGoal) {
            if ((keyStates & LEFT_PRESSED) != 0)
                this.keysHeld[0] = true;
            else
                this.keysHeld[0] = false;
            if ((keyStates & RIGHT_PRESSED) != 0)
                this.keysHeld[1] = true;
            else
                this.keysHeld[1] = false;
            if ((keyStates & UP_PRESSED) != 0)
                this.keysHeld[2] = true;
            else
                this.keysHeld[2] = false;
            if ((keyStates & DOWN_PRESSED) != 0)
                this.keysHeld[3] = true;
            else
                this.keysHeld[3] = false;

            // GAME_A adds left plus down and GAME_B adds right plus down. They are OR-ed onto the
            // arrow flags, so combining them with arrows can produce conflicting flags.
            if ((keyStates & GAME_A_PRESSED) != 0) {
                this.keysHeld[0] = true;
                this.keysHeld[3] = true;
            }
            if ((keyStates & GAME_B_PRESSED) != 0) {
                this.keysHeld[1] = true;
                this.keysHeld[3] = true;
            }

            if (this.keyOneHeld) {
                this.keysHeld[0] = true;
                this.keysHeld[2] = true;
            }

            if (this.keyThreeHeld) {
                this.keysHeld[1] = true;
                this.keysHeld[2] = true;
            }
        }
        else
            this.keysHeld[0] = this.keysHeld[1] = this.keysHeld[2] = this.keysHeld[3] = false;

        // Only the eight clean one- or two-key patterns move the bat. Opposite keys together, such
        // as left and right, or three or more keys, match none of these tests and also miss the
        // all-false test. In that case the bat keeps its previous velocity and speed, and move()
        // is not called this frame.
        if (this.keysHeld[0] && !this.keysHeld[1] && !this.keysHeld[2] && !this.keysHeld[3]) {
            this.bat.setVelocity(-1, 0);
            this.bat.setSpeed(3);
            this.bat.move();
        }

        if (!this.keysHeld[0] && this.keysHeld[1] && !this.keysHeld[2] && !this.keysHeld[3]) {
            this.bat.setVelocity(1, 0);
            this.bat.setSpeed(3);
            this.bat.move();
        }

        if (!this.keysHeld[0] && !this.keysHeld[1] && this.keysHeld[2] && !this.keysHeld[3]) {
            this.bat.setVelocity(0, -1);
            this.bat.setSpeed(3);
            this.bat.move();
        }

        if (!this.keysHeld[0] && !this.keysHeld[1] && !this.keysHeld[2] && this.keysHeld[3]) {
            this.bat.setVelocity(0, 1);
            this.bat.setSpeed(3);
            this.bat.move();
        }

        if (this.keysHeld[0] && !this.keysHeld[1] && this.keysHeld[2] && !this.keysHeld[3]) {
            this.bat.setVelocity(-1, -1);
            this.bat.setSpeed(3);
            this.bat.move();
        }

        if (this.keysHeld[0] && !this.keysHeld[1] && !this.keysHeld[2] && this.keysHeld[3]) {
            this.bat.setVelocity(-1, 1);
            this.bat.setSpeed(3);
            this.bat.move();
        }

        if (!this.keysHeld[0] && this.keysHeld[1] && this.keysHeld[2] && !this.keysHeld[3]) {
            this.bat.setVelocity(1, -1);
            this.bat.setSpeed(3);
            this.bat.move();
        }

        if (!this.keysHeld[0] && this.keysHeld[1] && !this.keysHeld[2] && this.keysHeld[3]) {
            this.bat.setVelocity(1, 1);
            this.bat.setSpeed(3);
            this.bat.move();
        }

        // With no keys held the bat is stopped but move() is not called. moveBall relies on a bat
        // speed of 0 to take its "bat still" branch when the ball touches the bat.
        if (!this.keysHeld[0] && !this.keysHeld[1] && !this.keysHeld[2] && !this.keysHeld[3]) {
            this.bat.setVelocity(0, 0);
            this.bat.setSpeed(0);
        }
    }

    /**
     * Puts the ball at the level's start with its initial direction and speed and puts the goal in
     * place. The bat goes to x = 48, 32 pixels above the board bottom; for example, boardHeight
     * 320 gives y = 288. goalTimer and musicStarted are not reset here.
     */
    private final void resetLevel() {
        this.resetPending =
            this.atGoal =
            this.levelClear =
            false;

        this.ball.placeAt(this.level.startX, this.level.startY);
        this.ball.setVelocity(this.level.directionX, this.level.directionY);
        this.ball.setSpeed(this.level.speed);
        this.goal.setPosition(this.level.goalX, this.level.goalY);

        this.bat.placeAt(48, this.boardHeight - 32);
    }

    /**
     * Each call creates a new LevelLoader. boardHeight counts whole 8-cell rows at 16 pixels, so
     * 160 tiles give 20 rows, which is 320 pixels; a partial last row is dropped by the integer
     * division.
     */
    public final void loadLevel(int levelNumber) {
        this.levelNumber = levelNumber;

        this.level = new LevelLoader();
        this.level.loadLevel(levelNumber);

        // This writes the static field, so it also overrides any negation the constructor applied
        // for a previous level.
        this.gravity = this.level.gravity;
        this.boardHeight = (this.level.tiles.length / 8) * 16;
    }

    /**
     * A pending reset is applied before the ball moves, so the frame starts from the level's start
     * state. The ball's own update runs before moveBall, which then corrects that move against
     * walls, tiles, goal and bat.
     */
    private final void update() {
        if (this.resetPending)
            this.resetLevel();

        this.ball.update();
        this.moveBall();
        this.goal.nextFrame();

        // After the 500 ms goal timer expires, the level music starts once per screen and
        // levelClear enables the overlay. Odd levels play "song1" and even ones "song2"; for
        // example, level 3 gives 3 % 2 = 1, so "song1". Setting interval to 0 leaves levelClear
        // set on later frames.
        if (this.atGoal && this.goalTimer.isExpired()) {
            if (!this.musicStarted && this.soundOn) {
                int index = (this.levelNumber % 2 > 0) ? 1 : 2;
                SoundManager.getInstance().play("song" + index);
                this.musicStarted = true;
            }
            this.levelClear = true;
            this.goalTimer.interval = 0L;
        }
    }

    /**
     * Walls come first, then every board cell, then the goal, and last the bat. Each stage reads
     * the ball position left by the one before. The value 1<<16 is passed to reflectOff as the
     * wall factor and also appears in the bounce-speed test below.
     */
    private final void moveBall() {
        Vec2 reflection = new Vec2();
        int scale = 1<<16;

        if (this.ball.getX() < 0) {
            reflection.set(1, 0);
            this.ball.reflectOff(reflection, scale);
            this.ball.setX(0);
        }

        if (this.ball.getX() + this.ballWidth > this.viewWidth()) {
            reflection.set(-1, 0);
            this.ball.reflectOff(reflection, scale);
            this.ball.setX(this.viewWidth() - this.ballWidth);
        }

        if (this.ball.getY() < 0) {
            reflection.set(0, 1);
            this.ball.reflectOff(reflection, scale);
            this.ball.setY(0);
        }

        // On the floor the ball bounces only if speedFixed - gravity - 65536 > gravity, that is,
        // speedFixed > 2 * gravity + 65536. Each bounce then removes one gravity from the speed.
        // Otherwise the ball is stopped and rests on the floor, so bounces decay until they stop.
        if (this.ball.getY() + this.ballHeight > this.boardHeight) {
            int newSpeed = this.ball.getSpeedFixed() - gravity - scale;
            if (newSpeed > gravity) {
                reflection.set(0, -1);
                this.ball.reflectOff(reflection, scale);
                this.ball.setY(this.boardHeight - this.ballHeight);
                this.ball.setSpeed(this.ball.getSpeedFixed() - gravity);
            }
            else {
                this.ball.setSpeed(0);
                this.ball.setY(this.boardHeight - this.ballHeight);
            }
        }

        Vec2 reflectionDirection = new Vec2();
        int elasticity = 1<<16;

        int ballX = this.ball.getX();
        int ballY = this.ball.getY();
        int cellX = this.xToColumn(ballX + (this.ball.getWidth() / 2));
        int cellY = this.yToRow(ballY + (this.ball.getHeight() / 2));

        this.dirX = 0;
        this.dirY = 0;

        // All 160 cells are scanned. The inclusive rectangle test picks out tiles the ball's box
        // touches, and collidesWith then does a pixel-level check against the whole board. One
        // frame can therefore handle several tiles, each one moving the ball before the next is
        // tested.
        for (int tx = 0; tx < board.getColumns(); tx++) {
            for (int ty = 0; ty < board.getRows(); ty++) {
                int tile = board.getCell(tx, ty);
                if (tile > 0 && ballX <= this.columnToX(tx) + this.tileWidth && ballY <= this.rowToY(ty) + this.tileHeight
                  && ballX + this.ballWidth >= this.columnToX(tx) && ballY + this.ballHeight >= this.rowToY(ty)
                  && ball.collidesWith(board, true)) {
                    switch (tile) {
                        // Tile 2 acts as a block. When the ball comes from directly above or below
                        // it, the ball is also snapped so an 8-pixel ball is centered on the
                        // 16-pixel column, at tile x + 4, and its velocity is zeroed.
                        case 2:
                            this.ball.restorePosition();
                            ballX = this.ball.getX();
                            ballY = this.ball.getY();
                            cellX = this.xToColumn(ballX + this.ball.getWidth() / 2);
                            cellY = this.yToRow(ballY + this.ball.getHeight() / 2);
                            this.resolveCell(cellX, cellY, tx, ty);
                            if (cellX == tx && cellY + 1 == ty) {
                                this.ball.setX(this.columnToX(tx) + (this.ballWidth / 2));
                                this.ball.setVelocityX(0);
                                this.ball.setVelocityY(0);
                            }
                            if (cellX == tx && cellY - 1 == ty) {
                                this.ball.setX(this.columnToX(tx) + (this.ballWidth / 2));
                                this.ball.setVelocityX(0);
                                this.ball.setVelocityY(0);
                            }
                            break;
                        // Tile 3 mirrors tile 2 on the other axis. A ball arriving from the left
                        // or right neighbor cell is centered vertically on the tile's row and
                        // stopped.
                        case 3:
                            this.ball.restorePosition();
                            ballX = this.ball.getX();
                            ballY = this.ball.getY();
                            cellX = this.xToColumn(ballX + this.ball.getWidth() / 2);
                            cellY = this.yToRow(ballY + this.ball.getHeight() / 2);
                            this.resolveCell(cellX, cellY, tx, ty);
                            if (cellX + 1 == tx && cellY == ty) {
                                this.ball.setY(this.rowToY(ty) + (this.ballHeight / 2));
                                this.ball.setVelocityX(0);
                                this.ball.setVelocityY(0);
                            }
                            if (cellX - 1 == tx && cellY == ty) {
                                this.ball.setY(this.rowToY(ty) + (this.ballHeight / 2));
                                this.ball.setVelocityX(0);
                                this.ball.setVelocityY(0);
                            }
                            break;
                        // Tiles 9 to 12 deflect diagonally only when the ball's centre is already
                        // inside the tile's own cell. In that case 9 gives (-1, 1), 10 gives (1,
                        // 1), 11 gives (-1, -1) and 12 gives (1, -1). Otherwise they are resolved
                        // like a plain block from the restored position.
                        case 9:
                            if (cellX == tx && cellY == ty) {
                                this.dirX = -1;
                                this.dirY = 1;
                            }

                            this.ball.restorePosition();

                            if (this.dirX == 0 && this.dirY == 0) {
                                ballX = this.ball.getX();
                                ballY = this.ball.getY();
                                cellX = this.xToColumn(ballX + this.ball.getWidth() / 2);
                                cellY = this.yToRow(ballY + this.ball.getHeight() / 2);
                                this.resolveCell(cellX, cellY, tx, ty);
                            }
                            break;

                        case 10:
                            if (cellX == tx && cellY == ty) {
                                this.dirX = 1;
                                this.dirY = 1;
                            }

                            this.ball.restorePosition();

                            if (this.dirX == 0 && this.dirY == 0) {
                                ballX = this.ball.getX();
                                ballY = this.ball.getY();
                                cellX = this.xToColumn(ballX + this.ball.getWidth() / 2);
                                cellY = this.yToRow(ballY + this.ball.getHeight() / 2);
                                this.resolveCell(cellX, cellY, tx, ty);
                            }
                            break;

                        case 11:
                            if (cellX == tx && cellY == ty) {
                                this.dirX = -1;
                                this.dirY = -1;
                            }

                            this.ball.restorePosition();

                            if (this.dirX == 0 && this.dirY == 0) {
                                ballX = this.ball.getX();
                                ballY = this.ball.getY();
                                cellX = this.xToColumn(ballX + this.ball.getWidth() / 2);
                                cellY = this.yToRow(ballY + this.ball.getHeight() / 2);
                                this.resolveCell(cellX, cellY, tx, ty);
                            }
                            break;

                        case 12:
                            if (cellX == tx && cellY == ty) {
                                this.dirX = 1;
                                this.dirY = -1;
                            }

                            this.ball.restorePosition();

                            if (this.dirX == 0 && this.dirY == 0) {
                                ballX = this.ball.getX();
                                ballY = this.ball.getY();
                                cellX = this.xToColumn(ballX + this.ball.getWidth() / 2);
                                cellY = this.yToRow(ballY + this.ball.getHeight() / 2);
                                this.resolveCell(cellX, cellY, tx, ty);
                            }
                            break;

                        // Any other non-zero tile is a plain block. The ball is moved back to its
                        // previous position, and resolveCell picks the bounce side from which
                        // neighbor cell its centre is in.
                        default:
                            this.ball.restorePosition();
                            ballX = this.ball.getX();
                            ballY = this.ball.getY();
                            cellX = this.xToColumn(ballX + this.ball.getWidth() / 2);
                            cellY = this.yToRow(ballY + this.ball.getHeight() / 2);
                            this.resolveCell(cellX, cellY, tx, ty);

                            // tile 1 is removed when hit
                            if (tile == 1)
                                board.setCell(tx, ty, 0);
                    }

                    // Landing on top of a tile uses the same bounce-or-rest rule as the floor. A
                    // ball too slow to bounce is stopped on the tile's top edge. On tiles 11 and
                    // 12 it keeps a diagonal velocity at speed 0, so only its direction is set.
                    if (this.dirX == 0 && this.dirY == -1) {
                        int newSpeed = this.ball.getSpeedFixed() - gravity - scale;
                        if (newSpeed > gravity) {
                            reflectionDirection.set(0, this.dirY);
                            this.ball.reflectOff(reflectionDirection, elasticity);
                            this.ball.setSpeed(this.ball.getSpeedFixed() - gravity);
                            this.dirY = 0;
                        }
                        else {
                            this.dirX = this.dirY = 0;
                            this.ball.setSpeed(0);
                            this.ball.setY(this.rowToY(ty) - this.ballHeight);
                            if (tile == 11)
                                this.ball.setVelocity(-1, 1);
                            if (tile == 12)
                                this.ball.setVelocity(1, 1);
                        }
                    }
                    // dirY is cleared after a top bounce, so a vertical-only hit is not reflected
                    // a second time here. Clearing both afterwards keeps the next tile from
                    // reusing this tile's direction.
                    if(this.dirX != 0 || this.dirY != 0) {
                        reflectionDirection.set(this.dirX, this.dirY);
                        this.ball.reflectOff(reflectionDirection, elasticity);
                    }
                    this.dirX = this.dirY = 0;
                }
            }
        }

        // The ball counts as in the goal when its centre point lies inside the goal rectangle,
        // with the edges included. It is then snapped at goal.x + ballWidth/2 and stopped.
        if (this.ball.getX() + this.ball.getWidth() / 2 <= goal.getX() + goal.getWidth()
          && this.ball.getY() + this.ball.getHeight() / 2 <= goal.getY() + goal.getHeight()
          && this.ball.getX() + this.ball.getWidth() / 2 >= goal.getX() && this.ball.getY() + this.ball.getHeight() / 2 >= goal.getY()) {
            this.ball.setPosition(goal.getX() + (this.ballWidth / 2), goal.getY() + (this.ballHeight / 2));
            this.ball.setSpeed(0);
            this.atGoal = true;

            if (!this.goalTimer.active) {
                this.goalTimer = new Timer(500);
                this.goalTimer.active = true;
            }
        }

        // The bat is clamped to the 128-pixel view width and the top of the board. At the bottom
        // its fixed-point speed is also zeroed. A board hit, found by a box test and then a pixel
        // test, undoes the bat's last move.
        if (this.bat.getX() < 0)
            this.bat.setX(0);

        if (this.bat.getX() + this.bat.getWidth() > this.viewWidth())
            this.bat.setX(this.viewWidth() - this.bat.getWidth());

        if (this.bat.getY() < 0)
            this.bat.setY(0);

        if (this.bat.getY() + this.bat.getHeight() > boardHeight) {
            this.bat.setSpeedFixed(0);
            this.bat.setY(this.boardHeight - this.bat.getHeight());
        }

        if (this.bat.collidesWith(board, false) && this.bat.collidesWith(board, true)) {
            this.bat.setSpeed(0);
            this.bat.restorePosition();
        }

        // A moving bat pushes both sprites back to their previous positions, then picks a zone.
        // The zones are the left 6x6 corner, the band from x+26 to the bat's right edge in its top
        // 6 rows, and everything else. A resting ball takes the bat's direction and speed. A
        // moving ball is reflected and gains the bat's speed only while its own speed is at most
        // 5; for example, 4 + 3 gives 7, and the next hit adds nothing.
        if (this.bat.collidesWith(this.ball, false) && this.bat.collidesWith(this.ball, true)) {
            if (this.bat.getSpeed() > 0) {
                this.bat.restorePosition();
                this.ball.restorePosition();

                Vec2 batReflection = new Vec2();
                // Passed to reflectOff in the same slot where walls and tiles pass 1<<16, so bat
                // hits use a smaller factor than wall hits.
                int batElasticity = 52428;

                if (this.ball.getX() <= bat.getX() + 6 && this.ball.getY() <= bat.getY() + 6
                        && this.ball.getX() + this.ball.getWidth() >= bat.getX() && this.ball.getY() + this.ball.getHeight() >= bat.getY()) {
                    if (this.ball.getSpeed() == 0) {
                        this.ball.setVelocity(-1, -1);
                        this.ball.setSpeedInt(this.bat.getSpeed());
                    }
                    else {
                        batReflection.set(-1, -1);

                        if (this.bat.getSpeed() > 0) {
                            if (this.ball.getSpeed() <= 5) {
                                this.ball.setSpeedInt(this.ball.getSpeed() + this.bat.getSpeed());
                            }
                        }
                    }
                }
                else if (this.ball.getX() <= this.bat.getX() + this.bat.getWidth() && this.ball.getY() <= this.bat.getY() + 6
                        && this.ball.getX() + this.ball.getWidth() >= this.bat.getX() + 26
                        && this.ball.getY() + this.ball.getHeight() >= this.bat.getY()) {
                    if (this.ball.getSpeed() == 0) {
                        this.ball.setVelocity(1, -1);
                        this.ball.setSpeedInt(this.bat.getSpeed());
                    }
                    else {
                        batReflection.set(1, -1);

                        if (this.bat.getSpeed() > 0) {
                            if (this.ball.getSpeed() <= 5) {
                                this.ball.setSpeedInt(this.ball.getSpeed() + this.bat.getSpeed());
                            }
                        }
                    }
                }
                else if (this.ball.getSpeed() == 0) {
                    this.ball.setVelocity(this.bat.getVelocityX(), this.bat.getVelocityY());
                    this.ball.setSpeedInt(this.bat.getSpeed());
                }
                else {
                    // A purely horizontal bat hits the ball straight up. A bat moving vertically
                    // or diagonally reflects the ball along its own velocity.
                    if (this.bat.getVelocityY() == 0) {
                        batReflection.set(0, -1);
                    }
                    else {
                        batReflection.set(this.bat.getVelocityX(), this.bat.getVelocityY());
                    }

                    if (this.bat.getSpeed() > 0 && this.ball.getSpeed() <= 5) {
                        this.ball.setSpeedInt(this.ball.getSpeed() + this.bat.getSpeed());
                    }
                }

                this.ball.reflectOff(batReflection, batElasticity);
            }
            else {
                // A still bat moves back only the ball and reflects it off the zone it touched,
                // with no speed change. The zones are the same two 6-pixel top corners or the flat
                // top.
                this.ball.restorePosition();
                Vec2 batReflection = new Vec2();
                int batElasticity = 52428;

                if (this.ball.getX() <= this.bat.getX() + 6 && this.ball.getY() <= this.bat.getY() + 6
                      && this.ball.getX() + this.ball.getWidth() >= this.bat.getX()
                      && this.ball.getY() + this.ball.getHeight() >= this.bat.getY()) {
                    batReflection.set(-1, -1);
                }
                else if (this.ball.getX() <= this.bat.getX() + this.bat.getWidth()
                        && this.ball.getY() <= this.bat.getY() + 6
                        && this.ball.getX() + this.ball.getWidth() >= this.bat.getX() + 26
                        && this.ball.getY() + this.ball.getHeight() >= this.bat.getY()) {
                    batReflection.set(1, -1);
                }
                else {
                    batReflection.set(0, -1);
                }

                this.ball.reflectOff(batReflection, batElasticity);
            }
        }
    }

    /**
     * Compares the ball's centre cell with the hit cell. From a side neighbor, the ball is snapped
     * flush against that tile face; for example, tile column 3 at x 48 with the ball in column 2
     * puts the ball at x 40 with direction (-1, 0). Diagonal neighbors are not snapped; each
     * neighbor index used equals the ball's own column or row. When the ball is in the same cell
     * as the tile, none of the tests match and dirX/dirY keep their values.
     */
    private final void resolveCell(int ballCellX, int ballCellY, int cellX, int cellY) {
        if (ballCellX == cellX - 1 && ballCellY == cellY) {
            this.dirX = -1;
            this.dirY = 0;
            this.ball.setX(this.columnToX(cellX) - this.ballWidth);
        }

        if (ballCellX == cellX + 1 && ballCellY == cellY) {
            this.dirX = 1;
            this.dirY = 0;
            this.ball.setX(this.columnToX(cellX) + this.tileWidth);
        }

        if (ballCellX == cellX && ballCellY == cellY - 1) {
            this.dirY = -1;
            this.dirX = 0;
            this.ball.setY(this.rowToY(cellY) - this.ballHeight);
        }

        if (ballCellX == cellX && ballCellY == cellY + 1) {
            this.dirY = 1;
            this.dirX = 0;
            this.ball.setY(this.rowToY(cellY) + this.tileHeight);
        }

        // Top-left neighbor case. If both edge-sharing tiles are empty, or both are filled, the
        // ball bounces diagonally. If only the left tile is filled, only the vertical direction is
        // set; if only the upper tile is filled, only the horizontal one is. The next three blocks
        // run the same neighbor tests for the other diagonal sides.
        if (ballCellX == cellX - 1 && ballCellY == cellY - 1) {
            if (board.getCell(cellX - 1, cellY) == 0 && board.getCell(cellX, cellY - 1) == 0) {
                this.dirX = -1;
                this.dirY = -1;
            }

            if (!(board.getCell(cellX - 1, cellY) == 0 || board.getCell(cellX, cellY - 1) == 0)) {
                this.dirX = -1;
                this.dirY = -1;
            }

            if (board.getCell(cellX - 1, cellY) != 0 && board.getCell(cellX, cellY - 1) == 0) {
                this.dirX = 0;
                this.dirY = -1;
            }

            if (board.getCell(cellX - 1, cellY) == 0 && board.getCell(cellX, cellY - 1) != 0) {
                this.dirX = -1;
                this.dirY = 0;
            }
        }

        if (ballCellX == cellX - 1 && ballCellY == cellY + 1) {
            if (board.getCell(cellX - 1, cellY) == 0 && board.getCell(cellX, cellY + 1) == 0) {
                this.dirX = -1;
                this.dirY = 1;
            }

            if (!(board.getCell(cellX - 1, cellY) == 0 || board.getCell(cellX, cellY + 1) == 0)) {
                this.dirX = -1;
                this.dirY = 1;
            }

            if (board.getCell(cellX - 1, cellY) != 0 && board.getCell(cellX, cellY + 1) == 0) {
                this.dirX = 0;
                this.dirY = 1;
            }

            if (board.getCell(cellX - 1, cellY) == 0 && board.getCell(cellX, cellY + 1) != 0) {
                this.dirX = 1;
                this.dirY = 0;
            }
        }

        if (ballCellX == cellX + 1 && ballCellY == cellY - 1) {
            if (board.getCell(cellX + 1, cellY) == 0 && board.getCell(cellX, cellY - 1) == 0) {
                this.dirX = 1;
                this.dirY = -1;
            }

            if (!(board.getCell(cellX + 1, cellY) == 0 || board.getCell(cellX, cellY - 1) == 0)) {
                this.dirX = 1;
                this.dirY = -1;
            }

            if (board.getCell(cellX + 1, cellY) != 0 && board.getCell(cellX, cellY - 1) == 0) {
                this.dirX = 0;
                this.dirY = -1;
            }

            if (board.getCell(cellX + 1, cellY) == 0 && board.getCell(cellX, cellY - 1) != 0) {
                this.dirX = 1;
                this.dirY = 0;
            }
        }

        if (ballCellX == cellX + 1 && ballCellY == cellY + 1) {
            if (board.getCell(cellX + 1, cellY) == 0 && board.getCell(cellX, cellY + 1) == 0) {
                this.dirX = 1;
                this.dirY = 1;
            }

            if (!(board.getCell(cellX + 1, cellY) == 0 || board.getCell(cellX, cellY + 1) == 0)) {
                this.dirX = 1;
                this.dirY = 1;
            }

            if (board.getCell(cellX + 1, cellY) != 0 && board.getCell(cellX, cellY + 1) == 0) {
                this.dirX = 0;
                this.dirY = 1;
            }

            if (board.getCell(cellX + 1, cellY) == 0 && board.getCell(cellX, cellY + 1) != 0) {
                this.dirX = 1;
                this.dirY = 0;
            }
        }
    }

    /**
     * Tile grid to pixel conversions use the cell size read from the board. Integer division
     * rounds down for positive values (x = 37 gives column 2) and truncates toward zero for
     * negatives (-5 gives column 0).
     */
    public final int columnToX(int column) {
        return this.tileWidth * column;
    }

    public final int rowToY(int row) {
        return this.tileHeight * row;
    }

    public final int xToColumn(int x) {
        return x / this.tileWidth;
    }

    public final int yToRow(int y) {
        return y / this.tileHeight;
    }

    /**
     * Offsets that center the fixed view on the display; for example, a 240-pixel-wide screen
     * gives (240 - 128) / 2 = 56. A display narrower than 128 gives a negative offset.
     */
    public final int centerX() {
        int width = getWidth();
        int originX = width - this.viewWidth();
        return originX / 2;
    }

    public final int centerY() {
        int height = getHeight();
        int originY = height - this.viewHeight();
        return originY / 2;
    }

    /**
     * The play view is always 128x128 pixels. Wall clamps use its width, while the floor uses
     * boardHeight instead.
     */
    public final int viewWidth() {
        return 128;
    }

    public final int viewHeight() {
        return 128;
    }

    /**
     * Each frame clears to black, scrolls, paints the layers into the view, then draws the menu
     * label, the border and any overlays before flushing the buffer. The intro overlay is drawn
     * last so it hides the level entirely.
     */
    private final void render(Graphics g) {
        int deviceWidth = getWidth();
        int deviceHeight = getHeight();

        g.setColor(0x000000);
        g.fillRect(0, 0, deviceWidth, deviceHeight);

        // The view follows the bat vertically: the window top is set 100 pixels above the bat, so
        // bat y = 200 shows rows from 100. The window is only moved while the bat is more than 98
        // pixels down and its y + 16 stays 10 pixels above the board bottom, so it stops scrolling
        // near both ends.
        if (this.bat.getY() > 98 && this.bat.getY() + 16 < this.boardHeight - 10)
            layers.setViewWindow(0, this.bat.getY() - 100, 128, 128);

        layers.paint(this.graphics, viewX, viewY);

        g.setColor(0xEE2C2C);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString("Menu ", viewX + this.viewWidth(), viewY + this.viewHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);

        g.setColor(0xFFFFFF);
        // On displays larger than the view the border frames the 128x128 area. Otherwise it traces
        // the screen edge, one pixel inside the width and height.
        if (deviceWidth > 128 && deviceHeight > 128)
            g.drawRect(viewX, viewY, this.viewWidth(), this.viewHeight());
        else
            g.drawRect(0, 0, deviceWidth-1, deviceHeight-1);

        if(this.levelClear) {
            Font pixelFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
            g.setFont(pixelFont);
            int outlinePosX = deviceWidth / 2;
            int outlinePosY = deviceHeight / 2;
            midlet.drawOutlinedText("Level Clear", g, outlinePosX, outlinePosY, 1, true);
            g.setColor(0xEE2C2C);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.drawString("Continue", viewX + (this.viewWidth()/2), viewY + this.viewHeight() - 1, Graphics.BOTTOM | Graphics.HCENTER);
        }

        if (this.introShowing) {
            g.setColor(0x000000);
            g.fillRect(0, 0, deviceWidth, deviceHeight);
            int outlinePosX = deviceWidth / 2;
            int outlinePosY = deviceHeight / 2;
            Font pixelFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
            g.setFont(pixelFont);
            midlet.drawOutlinedText("Level " + this.levelNumber, g, outlinePosX, outlinePosY, -1, true);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            if (this.level.type == 1)
                midlet.drawOutlinedText("Gravity      -" + this.level.gravityText, g, outlinePosX, outlinePosY, 1, false);
            else
                midlet.drawOutlinedText("Gravity       " + this.level.gravityText, g, outlinePosX, outlinePosY, 1, false);
            if (this.soundOn)
                midlet.drawOutlinedText("Sound On", g, outlinePosX, outlinePosY, 2, false);
            else
                midlet.drawOutlinedText("Sound Off", g, outlinePosX, outlinePosY, 2, false);
            g.setColor(0xFFFFFF);

            if (deviceWidth > 128 && deviceHeight > 128)
              g.drawRect(viewX, viewY, this.viewWidth(), this.viewHeight());
            else
              g.drawRect(0, 0, deviceWidth-1, deviceHeight-1);

            // The intro hides itself after introTimer, created with 1200 + 800, expires, or
            // earlier when a key is pressed or released.
            if(introTimer.isExpired())
              this.introShowing = false;
        }

        g.setColor(0x000000);
        // Nothing reaches the display until this call copies the off-screen buffer, so every
        // drawing step above must come before it.
        flushGraphics();
    }
}
