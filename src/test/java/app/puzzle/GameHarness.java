/*
 * Base class for the game's tests. Once per class it makes sure a headless libGDX backend is
 * running and replaces GL, graphics and input with mocks; before each test it resets the shared
 * GameConfig state, builds a new PuzzleGame with a mocked PlatformService and swaps the four
 * sounds for mocks so tests can verify play calls. Tests drive frames with frames or framesUntil,
 * reach screens with toMenu and classic, and send touches in world coordinates that press, release
 * and moveTo flip into the display's y-down pixels. The cell helpers read GameConfig's board
 * geometry, so they hold only after GameScreen has set it.
 */
package app.puzzle;

import static org.junit.jupiter.api.Assertions.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

import game.GameConfig;
import game.PlatformService;
import shapes.ShapeBlock;
import shapes.ShapePiece;
import ui.UiFactory;

/**
 * Runs the game as the desktop launcher does, on libGDX's headless backend: a Mockito GL, a
 * 720x1280 display that steps 1/30 s a frame, and an input that hands touches and keys to the
 * processor the screen set. The test thread runs every frame.
 */
abstract class GameHarness {

    static final float FRAME = 1 / 30f;

    PuzzleGame game;
    PlatformService platform;
    Sound click, place, clear, gameOver;

    @BeforeAll
    static void backend() {
        // The backend fills the static Gdx fields for the whole JVM, so later test classes reuse
        // it instead of starting a second one.
        if (!(Gdx.app instanceof HeadlessApplication)) {
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            // no loop of its own: the tests run the frames
            config.updatesPerSecond = -1;
            new HeadlessApplication(new ApplicationAdapter() {}, config);
        }
        // Set after the backend starts, so these replace what it installed.
        GL20 gl = mock(GL20.class);
        // Nonzero handles make shader and program creation succeed for libGDX's ShaderProgram,
        // which SpriteBatch needs for its default shader.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        // shaders compile and link; everything else answers 0
        doAnswer(call -> {
            int name = call.getArgument(1);
            // The status goes into index 0 of the query's IntBuffer, where ShaderProgram reads it;
            // a 0 there would count as a failed compile or link.
            if (name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS) ((IntBuffer) call.getArgument(2)).put(0, 1);
            return null;
        }).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
        doAnswer(call -> {
            int name = call.getArgument(1);
            if (name == GL20.GL_LINK_STATUS) ((IntBuffer) call.getArgument(2)).put(0, 1);
            return null;
        }).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
        Gdx.gl = Gdx.gl20 = gl;
        // A display exactly the world's size means the ExtendViewport adds no extra world, so one
        // pixel is one world unit, which the touch helpers rely on.
        Gdx.graphics = new MockGraphics() {
            @Override public int getWidth() { return 720; }
            @Override public int getHeight() { return 1280; }
            @Override public int getBackBufferWidth() { return 720; }
            @Override public int getBackBufferHeight() { return 1280; }
            // A fixed delta makes timed actions advance the same amount on every run.
            @Override public float getDeltaTime() { return FRAME; }
        };
        // Keeping the processor lets the touch and key helpers call whatever processor the current
        // screen set.
        Gdx.input = new MockInput() {
            InputProcessor processor;
            @Override public void setInputProcessor(InputProcessor processor) { this.processor = processor; }
            @Override public InputProcessor getInputProcessor() { return processor; }
        };
    }

    @BeforeEach
    void startGame() {
        // Static GameConfig state outlives a test, so it is reset before the new game is built.
        GameConfig.soundMuted = false;
        GameConfig.bestScore = 0;
        GameConfig.gameMode = 0;
        GameConfig.random = new Random();
        platform = mock(PlatformService.class);
        game = new PuzzleGame(platform);
        // create loads real sounds, so the mocks are put in only after it.
        game.create();
        GameConfig.buttonSound = click = mock(Sound.class);
        GameConfig.placeSound = place = mock(Sound.class);
        GameConfig.clearSound = clear = mock(Sound.class);
        GameConfig.gameOverSound = gameOver = mock(Sound.class);
    }

    void frames(float seconds) {
        // Runs seconds / FRAME + 1 renders, rounding up, so frames(1) gives about 31 and frames(0)
        // still gives one.
        for (int i = 0; i < seconds / FRAME + 1; i++) {
            game.render();
        }
    }

    // frames until the condition holds, for the asset loading that runs on its own threads
    void framesUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 5000 frames with a 1 ms sleep each, so at least five seconds pass before
        // failing; the sleep gives the loading threads time to work.
        for (int i = 0; i < 5000 && !condition.getAsBoolean(); i++) {
            game.render();
            Thread.sleep(1);
        }
        if (!condition.getAsBoolean()) fail("the condition did not come true");
    }

    MenuScreen toMenu() throws InterruptedException {
        framesUntil(() -> game.getScreen() instanceof MenuScreen);
        return (MenuScreen) game.getScreen();
    }

    GameScreen classic() throws InterruptedException {
        tap(toMenu().menuButtonsGroup, "Classic");
        // A second of frames lets the screen change take effect before the cast.
        frames(1);
        return (GameScreen) game.getScreen();
    }

    // world coordinates: the 720x1280 display shows the 720x1280 world, y up
    void press(float x, float y) {
        // Display y runs down from the top, so world y is flipped; for example world point 100,200
        // is touched at pixel 100,1080.
        Gdx.input.getInputProcessor().touchDown(Math.round(x), Math.round(1280 - y), 0, 0);
    }

    void release(float x, float y) {
        Gdx.input.getInputProcessor().touchUp(Math.round(x), Math.round(1280 - y), 0, 0);
    }

    void tap(float x, float y) {
        press(x, y);
        release(x, y);
    }

    void moveTo(float x, float y) {
        Gdx.input.getInputProcessor().touchDragged(Math.round(x), Math.round(1280 - y), 0);
    }

    void drag(float fromX, float fromY, float toX, float toY) {
        press(fromX, fromY);
        // Four evenly spaced drag events, at a quarter, half, three quarters and the end, so
        // listeners see a path rather than one jump.
        for (int i = 1; i <= 4; i++) {
            moveTo(fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4);
        }
        release(toX, toY);
    }

    void key(int keycode) {
        Gdx.input.getInputProcessor().keyDown(keycode);
    }

    // the button of that name in the group, found as the screens' listeners find it
    static Actor named(Group group, String name) {
        Actor actor = group.findActor(name);
        if (actor == null) fail("no actor named " + name);
        return actor;
    }

    void tap(Group group, String name) {
        Actor button = named(group, name);
        // Actor coordinates are relative to the group, so the group's position is added to reach
        // the world point at the button's centre.
        tap(button.getX() + button.getWidth() / 2 + group.getX(), button.getY() + button.getHeight() / 2 + group.getY());
    }

    // where a board cell's bottom-left corner is
    static float cellX(int col) {
        // Column 0 starts one gap right of cellOriginX and each further column adds one cell and
        // one gap; with cellSize 50 and cellGap 4, column 2 is at cellOriginX + 100 + 12.
        return GameConfig.cellOriginX + GameConfig.cellSize * col + GameConfig.cellGap * (col + 1);
    }

    static float cellY(int row) {
        // y points up, so each row down subtracts one cell and one gap; row 0 sits one gap below
        // cellOriginY and row 11 is the lowest.
        return GameConfig.cellOriginY - GameConfig.cellSize * row - GameConfig.cellGap * (row + 1);
    }

    static int filledCells() {
        int filled = 0;
        for (byte[] row : GameConfig.board) {
            for (byte cell : row) {
                // Any positive value counts as filled, whatever piece or number put it there.
                if (cell > 0) filled++;
            }
        }
        return filled;
    }

    static List<ShapeBlock> trayBlocks(GameScreen screen) {
        List<ShapeBlock> blocks = new ArrayList<>();
        for (Actor actor : screen.blockGroup.getChildren()) {
            // Blocks that are not touch-enabled, such as the ones placeSingle makes, are left out.
            if (actor instanceof ShapeBlock && actor.getTouchable() == Touchable.enabled) blocks.add((ShapeBlock) actor);
        }
        return blocks;
    }

    /**
     * Presses on the block and lets go where the piece's bottom-left cell goes onto the board cell:
     * the game looks two cells above the finger.
     */
    void dropOn(ShapeBlock block, int row, int col) {
        // The release point is the target cell's centre less two cell sizes in y; with cellSize 50
        // the finger ends 100 below that centre.
        drag(block.getX() + block.getWidth() / 2, block.getY() + block.getHeight() / 2,
                cellX(col) + GameConfig.cellSize / 2, cellY(row) + GameConfig.cellSize / 2 - 2 * GameConfig.cellSize);
    }

    // a one-cell piece laid on the board as a drop lays it
    static void placeSingle(GameScreen screen, int row, int col) {
        // Made not touchable, so trayBlocks never counts it.
        ShapePiece single = new ShapePiece(screen.blockGroup, UiFactory.loadRegion(GameConfig.imageDir + "m40.png", screen.assets),
                Color.WHITE, (byte) 0, (byte) 1, 1f, true, Touchable.disabled);
        screen.placePiece(single.blocks.get(0), (byte) row, (byte) col);
    }

    static String score(GameScreen screen) {
        // The score label is the HUD label drawn with scoreFont, found by font identity.
        return labelWithFont(screen.hudGroup, GameConfig.scoreFont).getText().toString();
    }

    static Label labelWithFont(Group group, Object font) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Label && ((Label) actor).getStyle().font == font) return (Label) actor;
        }
        // fail always throws; the return only satisfies the method's return type.
        return fail("no label with that font");
    }
}
