/*
 * Runs one round of a block-placement puzzle on a libGDX scene2d stage. show() sets up a 12 by 12
 * board, the HUD and, in mode 1, a countdown bar, then fills three piece slots through spawnPiece
 * and attaches the drag listener from initInput. While a piece is dragged, updateHover maps the
 * finger to a cell, canPlaceBlock tests the fit and moveDragPiece positions a ghost copy. On
 * release, placePiece writes the piece's typeId into the static GameConfig.board, and then
 * scoring, line clearing, refilling the slot and the hasMovesLeft check run in that order. The
 * menu and game-over overlays slide in as groups and lead to MenuScreen or a fresh GameScreen, and
 * hide() removes every group this screen created.
 */
package app.puzzle;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.Collections;

import shapes.ShapeBlock;
import shapes.ShapePiece;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;

import com.badlogic.gdx.assets.AssetManager;

import game.GameConfig;

import com.badlogic.gdx.scenes.scene2d.ui.ParticleEffectActor;
import ui.ProgressBar;
import ui.UiFactory;

/**
 * Acts both as the Screen and as the first InputProcessor in the multiplexer built in show(), so
 * keyDown sees the back key before the stage does.
 */
public class GameScreen extends InputAdapter implements Screen {


    /**
     * Cell under the drag point as left by updateHover, with row 0 at the top of the board; -1 on
     * either axis means no cell, and callers require both to be in range.
     */
    byte selRow, selCol;
    /**
     * paused stops act() in render, which freezes actions and the countdown, but drawing goes on;
     * gameOver stops the back or escape key from opening the menu.
     */
    boolean paused, gameOver;

    private TextureRegion[] tileTextures;
    private Label scoreLabel, bestLabel;
    /**
     * Grows by 10 per unit passed to animateScoreAdd; the value is read when the game-over dialog
     * is built.
     */
    private int score;
    /**
     * Ghost copy of the dragged piece in dragGroup, shown where the piece would land; it is
     * created in touchDown and dropped in touchUp.
     */
    private ShapePiece dragPiece;
    /**
     * Used only in mode 1: timeLeft is whole seconds remaining, and timeFraction is timeLeft /
     * GameConfig.timeLimit held at 0 or above, which scales the bar fill.
     */
    private float timeLeft, timeFraction;

    /**
     * typeId most recently drawn by spawnPiece, in 1..spawnRange; the byte cast is enough because
     * spawnRange is at most 57.
     */
    byte lastTileValue;
    /**
     * Exclusive upper bound for random typeIds, widened by spawnPiece as the score rises.
     */
    int spawnRange;
    /**
     * Value of the dragged piece's bottom-left shape cell, shape[length-1][0]. When it is 0 that
     * corner is empty, so the anchor may sit on a filled board cell.
     */
    byte heldValue;

    /**
     * Created only in mode 1, so it stays null in other modes.
     */
    ProgressBar timerBar;


    /**
     * The constructor adds these to the stage in the order main, drag, block, HUD, which is also
     * the draw order: the board sits under the ghost, the ghost under the pieces, and the pieces
     * under the HUD. menuGroup and gameOverGroup are added later, so they draw on top.
     */
    Group mainGroup, dragGroup, blockGroup, hudGroup;
    /**
     * Lives in GameConfig.root rather than the stage; render draws root first, so it stays behind
     * everything.
     */
    private Group backgroundGroup;
    Group menuGroup, gameOverGroup;


    public Stage stage;
    public AssetManager assets;
    /**
     * typeIds of the pieces now in the slots, boxed as Float. spawnPiece rerolls any value already
     * listed, so the slots hold distinct ids, and touchUp removes a placed piece's id so that id
     * can be drawn again.
     */
    private ArrayList<Float> usedValues;
    /**
     * Blocks gathered by one clearFullLines call; the contains check stops a cell that lies in
     * both a full row and a full column from being listed twice.
     */
    private ArrayList<ShapeBlock> fullLines = new ArrayList<>();

    /**
     * Only builds and attaches the empty groups; the board size, cell geometry and pieces are set
     * up later in show().
     */
    public GameScreen(Stage stage, AssetManager assets) {
        this.stage = stage;
        this.assets = assets;

        // The order of the addActor calls below fixes the drawing order described at the field
        // declarations.
        mainGroup = new Group();
        this.stage.addActor(mainGroup);

        dragGroup = new Group();
        this.stage.addActor(dragGroup);

        blockGroup = new Group();
        this.stage.addActor(blockGroup);

        backgroundGroup = new Group();
        GameConfig.root.addActor(backgroundGroup);

        hudGroup = new Group();
        this.stage.addActor(hudGroup);
        usedValues = new ArrayList<>();
    }

    /**
     * Tests whether the piece fits with its bottom-left shape cell anchored at (row, col). The
     * shape then covers rows row-(h-1)..row and columns col..col+w-1. It returns false as soon as
     * any shape cell, filled or not, falls above row 0 or past the right edge, or a filled shape
     * cell meets a filled board cell. Example: a 2-row shape anchored on row 0 reaches gridRow -1
     * on its second pass and fails. The row and col passed in are never negative, so only these
     * two edges need checking.
     */
    private boolean fitsPiece(byte row, byte col, ShapePiece piece) {
        // Start at the bottom row of the shape
        for (byte shapeRow = (byte) (piece.shape.length - 1), gridRow = row; shapeRow >= 0; shapeRow--, gridRow--) {
            for (byte c = 0; c < piece.shape[shapeRow].length; c++) {
                // Out-of-bounds positions don't fit
                if (gridRow < 0 || col + c >= GameConfig.boardCols) {
                    return false;
                }

                // Filled shape cells need an empty board cell; empty shape cells always fit.
                if (piece.shape[shapeRow][c] > 0 && GameConfig.board[gridRow][col + c] == 0) {
                    continue;
                } else if (piece.shape[shapeRow][c] == 0 && (GameConfig.board[gridRow][col + c] == 0 || GameConfig.board[gridRow][col + c] > 0)) {
                    continue;
                } else if (piece.shape[shapeRow][c] == 0) {
                    continue;
                } else {
                    return false;
                }
            }

        }
        System.out.println(" space found for shape at index  at pos " + row + col);
        return true;
    }

    /**
     * Clears gameOver and then removes all groups through dispose(), so the next screen starts on
     * a stage without this screen's actors. onHide() is an empty hook that runs first.
     */
    @Override
    public void hide() {
        onHide();
        gameOver = false;
        dispose();
    }

    /**
     * Worked example: for a 2-row shape anchored on row 5, column 3, the top row is grid row 4. So
     * x = boardPadding + 3*cellSize + 4*cellGap and y = cellOriginY - 4*cellSize - 5*cellGap.
     */
    public void moveDragPiece(ShapePiece sp, byte row, byte col) {
        // Puts the shape's top row on grid row row-(length-1), so its bottom row lands on the
        // anchor row. Both axes use the same formula as the cell tiles drawn in show(), so the ghost
        // lines up with the board.
        sp.layoutAt(GameConfig.boardPadding + GameConfig.cellSize * col + GameConfig.cellGap * (col + 1),
                GameConfig.cellOriginY - GameConfig.cellSize * (row - (sp.shape.length - 1)) - GameConfig.cellGap * (row - (sp.shape.length - 1) + 1));
    }

    /**
     * Expected to run after canPlaceBlock has accepted (row, col). It stores the anchor in
     * piece.minRow and piece.width, moves the piece with placeAt using the same grid formula as
     * moveDragPiece, and then stamps the piece's typeId into the board. The typeId goes into each
     * empty board cell under a filled shape cell; cells outside the board are skipped rather than
     * rejected.
     */
    public void placePiece(ShapeBlock shapeBlock, byte row, byte col) {
        shapeBlock.piece.minRow = row;
        shapeBlock.piece.width = col;
        shapeBlock.piece.active = true;
        System.out.println(" inside assign value " + row + " " + col);
        shapeBlock.piece.placeAt(row, col,
                GameConfig.boardPadding + GameConfig.cellSize * col + GameConfig.cellGap * (col + 1),
                GameConfig.cellOriginY - GameConfig.cellSize * (row - (shapeBlock.piece.shape.length - 1)) - GameConfig.cellGap * (row - (shapeBlock.piece.shape.length - 1) + 1));
        // Placed blocks stop being touchable, so blockGroup.hit(..., true) no longer returns them
        // and they cannot be dragged again.
        shapeBlock.piece.setTouchableAll(Touchable.disabled);

        // Start at the bottom row of the shape
        for (byte shapeRow = (byte) (shapeBlock.piece.shape.length - 1), gridRow = row; shapeRow >= 0; shapeRow--, gridRow--) {
            // Same bottom-up walk as fitsPiece, so the board cells written here are the ones that
            // were tested.
            for (byte c = 0; c < shapeBlock.piece.shape[shapeRow].length; c++) {
                // Skip out-of-bounds positions
                if (gridRow < 0 || col + c >= GameConfig.boardCols) {
                    continue;
                }
                // Only empty cells receive the typeId, so a cell that already holds a value is
                // never overwritten.
                if (shapeBlock.piece.shape[shapeRow][c] > 0 && GameConfig.board[gridRow][col + c] == 0) {
                    System.out.println(" assigning  at " + gridRow + " " + (col + c));
                    GameConfig.board[gridRow][col + c] = shapeBlock.piece.typeId;
                }
            }
        }
    }

    /**
     * Scans rows and then columns for lines where every cell is nonzero. It collects the blocks
     * found with findBlock, zeroes their board cells and animates them away. Score comes from the
     * number of distinct blocks: one full row crossing one full column is 12 + 12 - 1 = 23 blocks,
     * which gives 230 points through animateScoreAdd. A block is located by the row and col fields
     * stored on each ShapeBlock.
     */
    public void clearFullLines() {
        fullLines.clear();
        // In this first pass c is the board row and r the column.
        for (byte c = 0; c < GameConfig.gridRows; c++) {
            byte count = 0;
            for (byte r = 0; r < GameConfig.gridCols; r++) {
                if (GameConfig.board[c][r] > 0) {
                    count++;
                }
            }
            if (count == GameConfig.gridRows) {
                // row is full
                for (byte r = 0; r < GameConfig.gridCols; r++) {
                    ShapeBlock b = findBlock(c, r);
                    if (!fullLines.contains(b)) {
                        fullLines.add(b);
                    }
                }
            }
        }

        // In this second pass c is the column and r the row, hence board[r][c].
        for (byte c = 0; c < GameConfig.gridRows; c++) {
            byte count = 0;
            for (byte r = 0; r < GameConfig.gridCols; r++) {
                if (GameConfig.board[r][c] > 0) {
                    count++;
                }
            }
            if (count == GameConfig.gridRows) {
                // column is full
                for (byte r = 0; r < GameConfig.gridCols; r++) {
                    ShapeBlock b = findBlock(r, c);
                    // findBlock returns null when no ShapeBlock sits at that cell; such cells are
                    // skipped here.
                    if (b != null && !fullLines.contains(b)) {
                        fullLines.add(b);
                    }
                }
            }
        }

        // Sound, scoring and removal happen only when at least one line was full.
        if (fullLines.size() > 0) {
            if (!GameConfig.soundMuted) {
                GameConfig.clearSound.play();
            }
            animateScoreAdd((byte) fullLines.size());
            for (int c = 0; c < fullLines.size(); c++) {
                ShapeBlock sb = fullLines.get(c);
                // The board cell is freed at once, while the actor takes another 0.4 s to vanish.
                // So the hasMovesLeft check that touchUp runs right after already sees the space
                // as empty.
                GameConfig.board[sb.row][sb.col] = 0;
                // Fade, spin and shrink run in parallel for 0.4 s. Then removeActor detaches the
                // block from blockGroup, after which findBlock no longer finds it.
                sb.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(0.4f), Actions.rotateTo(360, 0.4f, Interpolation.swing),
                                Actions.scaleTo(0, 0, .4f, Interpolation.circle)
                        ),
                        Actions.removeActor()));
            }
        }
    }

    /**
     * Empty hook that hide() calls before the groups are torn down.
     */
    public void onHide() {

    }

    /**
     * Builds the pause menu only while menuGroup is null, so repeated back presses cannot stack
     * copies. The group starts one offscreen width to the left and slides to x 0 over 0.51 s. It
     * stays untouchable until the slide finishes, and mainGroup is disabled for as long as the
     * menu is open.
     */
    public void showMenu() {
        if (menuGroup == null) {
            menuGroup = new Group();
            stage.addActor(menuGroup);
            mainGroup.setTouchable(Touchable.disabled);
            menuGroup.setTouchable(Touchable.disabled);
            menuGroup.setPosition(-GameConfig.screenWidth * GameConfig.offscreenFactor, 0);
            // Transparent unnamed image covering twice the screen in each direction, centred on
            // it, so it sits behind the dialog. It is made visible when the slide-in ends and
            // hidden again before the menu leaves. Because it has no name, the listener ignores
            // taps on it.
            Image blocker = UiFactory.addButton(menuGroup, GameConfig.imageDir + "transparent.png", -GameConfig.screenWidth * GameConfig.offscreenFactor, -GameConfig.screenHeight * GameConfig.offscreenFactor, GameConfig.screenWidth * (2 * GameConfig.offscreenFactor),
                    GameConfig.screenHeight * (2 * GameConfig.offscreenFactor), 1, false, Touchable.enabled, null, assets);
            UiFactory.addTintedImage(menuGroup, GameConfig.imageDir + "btn.png", Color.WHITE, GameConfig.screenWidth * 0.3f, GameConfig.screenHeight * 0.635f, GameConfig.screenWidth * 0.4f, GameConfig.screenWidth * 0.15f, 1, true, Touchable.disabled, null, assets);
            UiFactory.addText(menuGroup, "End Game", GameConfig.labelFont, Color.WHITE, GameConfig.screenWidth * 0.47f, GameConfig.screenHeight * 0.7f, GameConfig.screenWidth * 0.05f, Align.center, true, Touchable.disabled);
            UiFactory.addTintedImage(menuGroup, GameConfig.imageDir + "dialog.png", Color.WHITE, GameConfig.screenWidth * 0.05f, GameConfig.screenHeight * 0.39f, GameConfig.screenWidth * 0.9f, GameConfig.screenWidth * 0.45f, 1, true, Touchable.disabled, null, assets);
            UiFactory.addText(menuGroup, "Lose current progress", GameConfig.labelFont, Color.WHITE, GameConfig.screenWidth * 0.47f, GameConfig.screenHeight * 0.6f, GameConfig.screenWidth * 0.05f, Align.center, true, Touchable.disabled);
            // Button names become "Yes", "son" or "soff" depending on the mute flag, and "Not";
            // the listener compares them case-insensitively. The buttons sit at 0.1, 0.4 and 0.7
            // of the screen width.
            String gw[] = {"Yes", "Sound", "Not"};
            for (byte c = 0; c < 3; c++) {
                Image img = UiFactory.addButton(menuGroup, GameConfig.imageDir + "button.png", GameConfig.screenWidth * 0.1f + c * (GameConfig.screenWidth * 0.3f), GameConfig.screenHeight * 0.43f, GameConfig.screenWidth * 0.2f,
                        GameConfig.screenWidth * 0.125f, 1, true, Touchable.enabled, c == 1 ? GameConfig.soundMuted ? "soff" : "son" : gw[c], assets);
                Container<Label> label = UiFactory.addLabelContainer(menuGroup, "" + gw[c], GameConfig.smallFont, Color.WHITE, img.getX() + img.getWidth() * 0.37f, img.getY()
                        + img.getHeight() * 0.75f, GameConfig.screenWidth * 0.05f, true, Touchable.disabled, false, Align.top, "");
                // Links each button to its label container, so the tap handler can pulse the label
                // together with the button.
                img.setUserObject(label);
                // A muted state is shown by greying both the sound button and its label.
                if (c == 1 && GameConfig.soundMuted) {
                    img.setColor(Color.GRAY);
                    label.getActor().setColor(Color.GRAY);
                }
            }
            menuGroup.addListener(new InputListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Only the first pointer counts, so a second finger cannot trigger a button.
                    if (pointer == 0) {
                        final Actor hit = menuGroup.hit(x, y, true);
                        // Only named actors are buttons; dialog images, texts and the blocker are
                        // unnamed and ignored.
                        if (hit != null && hit.getName() != null) {
                            // Taps are blocked while the press animation plays, so a double tap
                            // cannot fire a branch twice. The sound branches enable the group
                            // again afterwards, while the other branches leave with the group
                            // still disabled.
                            menuGroup.setTouchable(Touchable.disabled);
                            if (!GameConfig.soundMuted) {
                                GameConfig.buttonSound.play();
                            }
                            // The cast works because every named actor in this group was given a
                            // Container<Label> as its user object.
                            Container<Label> label = (Container<Label>) hit.getUserObject();
                            if (label != null) {
                                label.addAction(sequence(scaleTo(0.95f, 0.95f, 0.1f), scaleTo(1f, 1f, 0.1f)));
                            }
                            hit.addAction(sequence(scaleTo(0.95f, 0.95f, 0.1f), scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {

                                @Override
                                public void run() {
                                    // Fades root and stage out, swaps in MenuScreen at the dark
                                    // midpoint, and fades back in. setScreen then hides this
                                    // screen, which disposes its groups.
                                    if ("yes".equalsIgnoreCase(hit.getName())) {
                                        blocker.setVisible(false);
                                        GameConfig.root.addAction(sequence(fadeOut(0.35f), fadeIn(0.35f)));
                                        stage.addAction(sequence(fadeOut(0.35f), Actions.run(new Runnable() {

                                            @Override
                                            public void run() {
                                                GameConfig.game.setScreen(new MenuScreen(stage, assets));
                                            }
                                        }), fadeIn(0.35f)));
                                    } else if ("soff".equalsIgnoreCase(hit.getName())) {
                                        // Renaming the button makes the next tap take the opposite
                                        // branch; the mute flag is global, so other screens follow
                                        // it too.
                                        hit.setName("son");
                                        GameConfig.soundMuted = false;
                                        hit.setColor(Color.WHITE);
                                        label.getActor().setColor(Color.WHITE);
                                        gameOver = false;
                                        menuGroup.setTouchable(Touchable.enabled);
                                    } else if ("son".equalsIgnoreCase(hit.getName())) {
                                        hit.setName("soff");
                                        GameConfig.soundMuted = true;
                                        hit.setColor(Color.GRAY);
                                        label.getActor().setColor(Color.GRAY);
                                        gameOver = false;
                                        menuGroup.setTouchable(Touchable.enabled);
                                    } else {
                                        // Covers "Not" and any other named hit: the menu slides
                                        // back off, then it is cleared and its reference is set to
                                        // null so showMenu can build it again. mainGroup returns
                                        // to childrenOnly.
                                        blocker.setVisible(false);
                                        menuGroup.addAction(sequence(moveTo(-GameConfig.screenWidth * GameConfig.offscreenFactor, 0, 0.51f, Interpolation.swing), Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (menuGroup != null) {
                                                    menuGroup.clear();
                                                    menuGroup.remove();
                                                    menuGroup = null;
                                                }
                                                mainGroup.setTouchable(Touchable.childrenOnly);
                                                gameOver = false;
                                            }
                                        })));
                                    }
                                }
                            })));
                        }
                    }
                    // Returning false means this listener does not claim the touch, so it receives
                    // no drag or up events for it.
                    return false;
                }
            });
            // Touch is enabled only after the slide-in completes, so taps during the motion are
            // ignored.
            menuGroup.addAction(sequence(moveTo(0, 0, 0.51f, Interpolation.swing), Actions.run(new Runnable() {
                @Override
                public void run() {
                    blocker.setVisible(true);
                    menuGroup.setTouchable(Touchable.childrenOnly);
                }
            })));
        }
    }

    // Finds the board cell under the given point
    public void updateHover(float x, float y) {
        // Resets the selection, then finds the column whose open span contains x. Column r spans
        // from cellOriginX + r*cellSize + (r+1)*cellGap and is cellSize wide, so points in the
        // gaps match nothing. Example with origin 7, cellSize 50 and gap 3: column 0 covers 10–60
        // and column 1 covers 63–113, so x = 61 selects no column.
        selRow = -1;
        selCol = -1;
        // The column test depends only on r; the outer loop just stops once a column has been
        // found.
        for (byte c = 0; c < GameConfig.boardRows; c++) {
            if (selCol > -1) {
                break;
            }
            for (byte r = 0; r < GameConfig.boardCols; r++) {
                if (x > GameConfig.cellOriginX + (GameConfig.cellSize * r) + GameConfig.cellGap * (r + 1)
                        && x < GameConfig.cellOriginX + (GameConfig.cellSize * r)
                        + (GameConfig.cellGap * (r + 1) + GameConfig.cellSize)) {
                    selCol = r;
                    break;
                } else {
                    selCol = -1;
                }
            }
        }

        // Rows are measured downward from cellOriginY: row c spans upward by cellSize from
        // cellOriginY - c*cellSize - (c+1)*cellGap. This is the same formula show() uses to draw
        // the cell tiles.
        for (byte c = 0; c < GameConfig.boardRows; c++) {
            if (selRow > -1) {
                break;
            }
            for (byte r = 0; r < GameConfig.boardCols; r++) {
                if (y > GameConfig.cellOriginY - (GameConfig.cellSize * c) - GameConfig.cellGap * (c + 1)
                        && y < GameConfig.cellOriginY - (GameConfig.cellSize * c)
                        - GameConfig.cellGap * (c + 1) + GameConfig.cellSize) {
                    selRow = c;
                    break;
                } else {
                    selRow = -1;
                }
            }
        }

        // Traced through both blocks, both indices survive only when the point is over an empty
        // cell, or over any cell while heldValue is 0; otherwise at least one index ends at -1.
        if (selRow > -1 && selCol > -1) {
            if (GameConfig.board[selRow][selCol] == 0) {
                return;
            }
            if (heldValue == 0 || (GameConfig.board[selRow][selCol] > 0 && heldValue == 0)) {
                return;
            }
        }
        if (selRow != -1 || selCol <= -1 || heldValue != 0) {
            selRow = -1;
            selCol = -1;
        }
    }

    /**
     * c is a 1-based slot number, 1 to 3, stored at pendingPieces[c-1]. The fourth constructor
     * argument comes back as piece.slot, and touchUp passes it here to refill the same
     * slot.
     */
    public void spawnPiece(byte c) {
        // Harder pools open as the score rises. Example: a score of 1200 gives spawnRange 30, so
        // typeIds are drawn from 1..30.
        if (score < 500) {
            spawnRange = 20;
        } else if (score < 1000) {
            spawnRange = 25;
        } else if (score < 5000) {
            spawnRange = 30;
        } else if (score < 10000) {
            spawnRange = 35;
        } else if (score < 15000) {
            spawnRange = 40;
        } else if (score < 30000) {
            spawnRange = 45;
        } else if (score < 40000) {
            spawnRange = 50;
        } else if (score < 50000) {
            spawnRange = 55;
        } else {
            spawnRange = 57;
        }

        lastTileValue = (byte) (GameConfig.random.nextInt(spawnRange) + 1);
        // Draws again while the id is already in a slot. Because usedValues gains one id per spawn
        // and loses one per placement, it holds few ids compared with the 20 or more available.
        while (usedValues.contains((float) lastTileValue)) {
            lastTileValue = (byte) (GameConfig.random.nextInt(spawnRange) + 1);
        }
        usedValues.add((float) lastTileValue);
        // Textures are drawn without replacement; once all six are used, the pool is refilled and
        // shuffled, so each group of six spawns after a refill uses every texture once.
        if (tilePool.size() == 0) {
            for (byte x = 0; x < tileTextures.length; x++) {
                tilePool.add(tileTextures[x]);
            }
            Collections.shuffle(tilePool);
        }

        TextureRegion tex = tilePool.get(GameConfig.random.nextInt(tilePool.size()));
        // The chosen texture is removed so it cannot repeat before the pool refills.
        tilePool.remove(tex);
        // The slot is replaced outright; the new piece is created in blockGroup so the drag
        // listener can hit it, and prepare() runs right after construction.
        pendingPieces[c - 1] = new ShapePiece(blockGroup,
                tex, Color.WHITE, c, lastTileValue, 1f, true, Touchable.enabled);
        pendingPieces[c - 1].prepare();
    }

    /**
     * Linear scan of blockGroup's children that returns the first ShapeBlock with a matching row
     * and col, or null when none exists; other actor types are skipped.
     */
    public ShapeBlock findBlock(byte r, byte c) {
        for (int n = 0; n < blockGroup.getChildren().size; n++) {
            Actor b = blockGroup.getChildren().get(n);
            if (b instanceof ShapeBlock) {
                ShapeBlock sb = (ShapeBlock) b;
                if (sb.row == r && sb.col == c) {
                    return sb;
                }
            }
        }
        return null;
    }

    /**
     * Clears the flag that render checks, so actions and the countdown run again.
     */
    @Override
    public void resume() {
        paused = false;
    }

    /**
     * Adds 10 points count times, one step after each 0.01 s delay, so the label ticks up. For
     * example, 4 blocks add 40 points in about 0.04 s. Labels are zero-padded to four digits, so 7
     * shows as "0007" and 42 as "0042", while 10000 and above print in full. The best score and
     * its label follow along live once the score passes them.
     */
    public void animateScoreAdd(byte count) {
        scoreLabel.addAction(repeat(count, sequence(delay(0.01f), Actions.run(new Runnable() {
            @Override
            public void run() {
                score = score + 10;
                scoreLabel.setText(
                        (score < 10 ? "000" : score < 100 ? "00" : score < 1000 ? "0" : "")
                                + score);
                if (score > GameConfig.bestScore) {
                    GameConfig.bestScore = score;
                    bestLabel.setText(
                            (GameConfig.bestScore < 10 ? "000" : GameConfig.bestScore < 100 ? "00" : (GameConfig.bestScore < 1000 ? "0" : ""))
                                    + GameConfig.bestScore);
                }
            }
        }))));
    }

    /**
     * Sets the flag that makes render skip act(), which freezes animations and the mode 1 timer
     * while drawing continues.
     */
    @Override
    public void pause() {
        paused = true;
    }

    /**
     * Performs the same bottom-up fit walk as fitsPiece, on the dragged piece, with logging. The
     * walk runs only when the anchor cell is empty or heldValue is 0; otherwise the method returns
     * true. touchDragged and touchUp test that same condition before calling. Example: a 1 by 3
     * piece anchored at column 10 of 12 reaches column 12 and fails the bounds test.
     */
    public boolean canPlaceBlock(ShapeBlock shapeBlock, byte row, byte col) {
        if (GameConfig.board[row][col] == 0 || heldValue == 0 || (GameConfig.board[row][col] > 0 && heldValue == 0)) {
            for (byte shapeRow = (byte) (shapeBlock.piece.shape.length - 1), gridRow = row; shapeRow >= 0; shapeRow--, gridRow--) {
                for (byte c = 0; c < shapeBlock.piece.shape[shapeRow].length; c++) {
                    // Out-of-bounds positions don't fit
                    if (gridRow < 0 || col + c >= GameConfig.boardCols) {
                        System.out.println(" no space found at " + gridRow + " " + (col + c));
                        return false;
                    }

                    // Filled shape cells need an empty board cell; empty shape cells always fit.
                    if ((shapeBlock.piece.shape[shapeRow][c] > 0 && GameConfig.board[gridRow][col + c] == 0)) {
                        continue;
                    } else if (shapeBlock.piece.shape[shapeRow][c] == 0 && (GameConfig.board[gridRow][col + c] == 0 || GameConfig.board[gridRow][col + c] > 0)) {
                        continue;
                    } else if (shapeBlock.piece.shape[shapeRow][c] == 0) {
                        continue;
                    } else {
                        System.out.println(" no space found at " + gridRow + " " + (col + c));
                        return false;
                    }
                }
            }
        }
        System.out.println(" found space at " + row + col);
        return true;
    }

    /**
     * Builds the round: HUD, an optional timer, the textures and tile pool, the Back button, the
     * board geometry and tiles, three pieces, and finally input. The geometry must be set before
     * spawnPiece and initInput, because pieces and hover tests read those GameConfig fields.
     */
    @Override
    public void show() {
        // Starts the distinct-id tracking fresh for this round.
        usedValues.clear();
        // platform can be null, and every call on it in this class is guarded.
        if (GameConfig.game.platform != null) {
            GameConfig.game.platform.updateBanner(false, true);
        }
        UiFactory.addTintedRect(backgroundGroup, GameConfig.imageDir + "rect.png", GameConfig.backgroundColor, 0, 0, GameConfig.screenWidth, GameConfig.screenHeight, 1, true, Touchable.disabled, assets);
        UiFactory.addImage(hudGroup, GameConfig.imageDir + "cup.png", GameConfig.screenWidth * 0.00f, GameConfig.screenHeight * 0.95f, GameConfig.screenWidth * 0.06f, GameConfig.screenWidth * 0.05f, 1, true, Touchable.disabled, assets);
        bestLabel = UiFactory.addLabel(hudGroup, GameConfig.bestScore + "", GameConfig.bestFont, Color.WHITE, GameConfig.screenWidth * 0.13f, GameConfig.screenHeight * 1.045f, GameConfig.screenWidth * 0.02f, true, Touchable.disabled, false, Align.top);
        // Same four-digit zero padding as animateScoreAdd.
        bestLabel.setText((GameConfig.bestScore < 10 ? "000" : GameConfig.bestScore < 100 ? "00" : (GameConfig.bestScore < 1000 ? "0" : "")) + GameConfig.bestScore);
        scoreLabel = UiFactory.addLabel(hudGroup, "0000", GameConfig.scoreFont, Color.WHITE, GameConfig.screenWidth * 0.49f, GameConfig.screenHeight * 1.1f, GameConfig.screenWidth * 0.02f, true, Touchable.disabled, false, Align.top);
        // Timed mode: the bar starts full, and every second one second is subtracted and the fill
        // is rescaled. Example: with a 60 s limit, after 15 ticks timeLeft is 45, the fraction is
        // 0.75 and the fill is 0.75 of the width.
        if (GameConfig.gameMode == 1) {
            UiFactory.addBarBackground(hudGroup, GameConfig.imageDir + "p0.png", GameConfig.screenWidth * 0.15f, GameConfig.screenHeight * 0.9f, GameConfig.screenWidth * 0.7f, GameConfig.screenWidth * 0.07f, 1, 1, true, Touchable.disabled, assets);
            timerBar = new ProgressBar(hudGroup, UiFactory.loadRegion(GameConfig.imageDir + "p1.png", assets), GameConfig.screenWidth * 0.15f, GameConfig.screenHeight * 0.9f, GameConfig.screenWidth * 0.7f, GameConfig.screenWidth * 0.07f);
            timerBar.setFill(timerBar.getWidth(), timerBar.getY());
            timeLeft = GameConfig.timeLimit;
            timerBar.addAction(forever(sequence(delay(1), Actions.run(new Runnable() {
                @Override
                public void run() {
                    timeLeft = timeLeft - 1;
                    timeFraction = timeLeft / GameConfig.timeLimit;
                    if (timeFraction <= 0) {
                        timeFraction = 0;
                    }
                    if (timeLeft <= 0) {
                        // Clearing actions stops the repeating tick, so the countdown ends at
                        // zero.
                        timerBar.clearActions();
                        // The game-over dialog may already be up after a no-moves ending, so it is
                        // built only once.
                        if (gameOverGroup == null) {
                            showGameOver();
                        }
                    }
                    System.out.println(timeLeft + " " + timeFraction);
                    timerBar.setFill(timeFraction * timerBar.getWidth(), timerBar.getY());
                }
            }))));
        }
        tileTextures = new TextureRegion[6];
        for (byte c = 0; c < tileTextures.length; c++) {
            // Loads six tile textures whose file names differ only by index.
            tileTextures[c] = UiFactory.loadRegion(GameConfig.imageDir + "m4" + c + ".png", assets);
        }
        tilePool = new ArrayList<>();
        for (byte c = 0; c < tileTextures.length; c++) {
            tilePool.add(tileTextures[c]);
        }
        Collections.shuffle(tilePool);
        // Only a "back" button is created here; the listener below handles "back" and "reset".
        String gw[] = {"Back"};
        for (byte c = 0; c < 1; c++) {
            Image img = UiFactory.addButton(mainGroup, GameConfig.imageDir + "btn.png", GameConfig.screenWidth * 0.82f + c * (GameConfig.screenWidth * 0.82f), GameConfig.screenHeight * 0.94f, GameConfig.screenWidth * 0.15f,
                    GameConfig.screenWidth * 0.1f, 1, true, Touchable.enabled, gw[c].toLowerCase(), assets);
            img.setUserObject(UiFactory.addLabelContainer(mainGroup, "" + gw[c], GameConfig.buttonFont, Color.WHITE, img.getX() + img.getWidth() * 0.35f, img.getY()
                    + img.getHeight() * 0.8f, GameConfig.screenWidth * 0.05f, true, Touchable.disabled, false, Align.top, ""));
        }

        mainGroup.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    final Actor hit = mainGroup.hit(x, y, true);
                    if (hit != null && hit.getName() != null) {
                        // mainGroup stays disabled after Back, because showMenu disables it too;
                        // it becomes touchable again only when the menu is dismissed.
                        mainGroup.setTouchable(Touchable.disabled);
                        if (!GameConfig.soundMuted) {
                            GameConfig.buttonSound.play();
                        }
                        Container<Label> label = (Container<Label>) hit.getUserObject();
                        if (label != null) {
                            label.addAction(sequence(scaleTo(0.95f, 0.95f, 0.1f), scaleTo(1f, 1f, 0.1f)));
                        }
                        hit.addAction(sequence(scaleTo(0.95f, 0.95f, 0.1f), scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {

                            @Override
                            public void run() {
                                if ("reset".equals(hit.getName())) {
                                    stage.addAction(sequence(fadeOut(0.15f), Actions.run(new Runnable() {

                                        @Override
                                        public void run() {
                                            gameOver = false;
                                            // "reset" starts a new round through a fresh
                                            // GameScreen on the same stage and assets.
                                            GameConfig.game.setScreen(new GameScreen(stage, assets));

                                        }
                                    }), fadeIn(0.15f)));
                                } else if ("back".equals(hit.getName())) {
                                    showMenu();
                                }
                            }
                        })));
                    }
                }
                return false;
            }
        });


        // The board is a fixed 12 by 12 and a new array replaces any earlier one. boardRows,
        // boardCols and the cell origins are copied from these values below.
        GameConfig.gridRows = 12;
        GameConfig.gridCols = 12;
        GameConfig.board = new byte[GameConfig.gridRows][GameConfig.gridCols];
        GameConfig.boardPadding = GameConfig.screenWidth * 0.01f;
        // Five percent of the width is shared among 13 gaps and truncated to an int. Example:
        // width 720 gives 36 / 13, which becomes 2; padding is 7.2, so cellSize is (720 - 14.4 -
        // 26) / 12 ≈ 56.63.
        GameConfig.cellGap = (int) ((GameConfig.screenWidth * 0.05f) / (GameConfig.gridCols + 1));
        GameConfig.cellSize = (GameConfig.screenWidth - GameConfig.boardPadding * 2 - GameConfig.cellGap * (GameConfig.gridCols + 1)) / GameConfig.gridCols;
        GameConfig.blockSize = GameConfig.cellSize;
        GameConfig.blockGap = GameConfig.cellGap;
        GameConfig.gridX = GameConfig.boardPadding;
        // Despite the name, this y belongs to row 0, the top row; later rows are placed below it.
        GameConfig.boardBottom = GameConfig.screenHeight * 0.84f;

        GameConfig.boardRows = GameConfig.gridRows;
        GameConfig.boardCols = GameConfig.gridCols;
        GameConfig.cellOriginX = GameConfig.boardPadding;
        GameConfig.cellOriginY = GameConfig.boardBottom;

        // Horizontal frame bars above and below the board, each boardPadding thick.
        UiFactory.addImage(mainGroup, GameConfig.imageDir + "h.png", 0, GameConfig.boardBottom + GameConfig.cellSize, GameConfig.screenWidth, GameConfig.boardPadding, 1, true, Touchable.disabled, assets);
        UiFactory.addImage(mainGroup, GameConfig.imageDir + "h.png", 0, GameConfig.boardBottom - ((GameConfig.cellSize + GameConfig.cellGap) * GameConfig.gridCols) + GameConfig.cellSize - GameConfig.boardPadding, GameConfig.screenWidth, GameConfig.boardPadding, 1, true, Touchable.disabled, assets);

        UiFactory.addImage(mainGroup, GameConfig.imageDir + "v.png", 0, GameConfig.boardBottom - ((GameConfig.cellSize + GameConfig.cellGap) * GameConfig.gridCols) + GameConfig.cellSize - GameConfig.boardPadding / 2, GameConfig.boardPadding, GameConfig.screenWidth - GameConfig.boardPadding, 1, true, Touchable.disabled, assets);
        UiFactory.addImage(mainGroup, GameConfig.imageDir + "v.png", GameConfig.boardPadding + (GameConfig.cellSize + GameConfig.cellGap) * GameConfig.gridCols, GameConfig.boardBottom
                - ((GameConfig.cellSize + GameConfig.cellGap) * GameConfig.gridCols) + GameConfig.cellSize - GameConfig.boardPadding / 2, GameConfig.boardPadding, GameConfig.screenWidth - GameConfig.boardPadding, 1, true, Touchable.disabled,
                assets);

        // Frame bars for a band three cells tall starting at 0.14 of the screen height, which two
        // vertical bars below divide.
        UiFactory.addImage(mainGroup, GameConfig.imageDir + "h.png", 0, GameConfig.screenHeight * 0.14f - GameConfig.boardPadding * 2, GameConfig.screenWidth, GameConfig.boardPadding, 1, true, Touchable.disabled, assets);
        UiFactory.addImage(mainGroup, GameConfig.imageDir + "h.png", 0, GameConfig.screenHeight * 0.14f + ((GameConfig.cellSize + GameConfig.cellGap) * 3) + GameConfig.boardPadding, GameConfig.screenWidth, GameConfig.boardPadding, 1, true, Touchable.disabled, assets);

        UiFactory.addImage(mainGroup, GameConfig.imageDir + "v.png", ((GameConfig.cellSize + GameConfig.cellGap) * 3) + GameConfig.boardPadding + GameConfig.cellSize * 0.625f
                + GameConfig.cellGap, GameConfig.screenHeight * 0.14f - GameConfig.boardPadding, GameConfig.boardPadding, (GameConfig.cellSize + GameConfig.cellGap) * 3 + GameConfig.boardPadding * 2,
                1, true, Touchable.disabled, assets);
        UiFactory.addImage(mainGroup, GameConfig.imageDir + "v.png", ((GameConfig.cellSize + GameConfig.cellGap) * 7) + GameConfig.boardPadding + GameConfig.cellSize * 1.25f + GameConfig.cellGap,
                GameConfig.screenHeight * 0.14f - GameConfig.boardPadding, GameConfig.boardPadding, (GameConfig.cellSize + GameConfig.cellGap) * 3 + GameConfig.boardPadding * 2, 1, true, Touchable.disabled, assets);

        for (byte row = 0; row < GameConfig.boardRows; row++) {
            for (byte col = 0; col < GameConfig.boardCols; col++) {
                GameConfig.board[row][col] = 0;
            }
        }

        for (byte row = 0; row < GameConfig.boardRows; row++) {
            for (byte col = 0; col < GameConfig.boardCols; col++) {
                if (GameConfig.board[row][col] >= 0) {
                    // Tile positions use the same formula as updateHover, moveDragPiece and
                    // placePiece, so touches, ghosts and placed pieces line up with these tiles.
                    UiFactory.addTintedRect(mainGroup, GameConfig.imageDir + "bb0.png", Color.LIGHT_GRAY, GameConfig.cellOriginX + (GameConfig.cellSize * col)
                            + GameConfig.cellGap * (col + 1), GameConfig.cellOriginY - (GameConfig.cellSize * row) - GameConfig.cellGap * (row + 1), GameConfig.cellSize, GameConfig.cellSize, 1, true, Touchable.disabled,
                            assets);
                }
            }
        }
        // Three slots, filled with slot numbers 1 to 3.
        pendingPieces = new ShapePiece[3];
        for (byte c = 1; c < 4; c++) {
            spawnPiece(c);
        }
        // Input is wired last, once the pieces exist.
        initInput();
        // The screen comes first in the multiplexer so keyDown sees keys; it returns false, so the
        // stage still receives them.
        Gdx.input.setInputProcessor(new InputMultiplexer(this, stage));
        // Keeps the platform back key from closing the app, so keyDown can open the menu instead.
        Gdx.input.setCatchBackKey(true);
    }

    private ArrayList<TextureRegion> tilePool;
    private ShapePiece[] pendingPieces;

    /**
     * True if any pending piece fits with its anchor on any cell that is empty, or on a filled
     * cell where the piece's bottom-left cell is empty, as a drop allows. Empty slots are skipped.
     */
    public boolean hasMovesLeft() {
        // Returns on the first fit, so the worst case is 3 slots × 144 anchors of fitsPiece calls.
        // touchUp calls this after spawnPiece, so the new piece counts.
        for (byte p = 0; p < pendingPieces.length; p++) {
            ShapePiece piece = pendingPieces[p];
            if (piece != null) {
                for (byte row = 0; row < GameConfig.boardRows; row++) {
                    for (byte col = 0; col < GameConfig.boardCols; col++) {
                        if ((GameConfig.board[row][col] == 0 || piece.shape[piece.shape.length - 1][0] == 0) && fitsPiece(row, col, piece)) {
                            return true;
                        }
                    }
                }
            } else {
                // An empty slot is only logged and does not end the search.
                System.out.println(" parent is null at " + p);
            }
        }
        System.out.println(" no space found so game is over ");
        return false;
    }

    @Override
    public void resize(int width, int height) {
        // After the viewport update, the camera is pinned to a fixed centre and refreshed, so the
        // world framing does not change with the window size.
        stage.getViewport().update(width, height);
        stage.getCamera().position.x = 360f;
        stage.getCamera().position.y = 640f;
        stage.getCamera().update();
    }

    /**
     * Builds the end-of-round dialog only once, guarded by gameOverGroup. It disables the board
     * and the pieces, sets gameOver so the back key is ignored, and slides the dialog in from the
     * left like the menu. Any button disposes the particle effect, then goes to a fresh GameScreen
     * for "replay" or to MenuScreen otherwise.
     */
    public void showGameOver() {
        if (gameOverGroup == null) {
            gameOverGroup = new Group();
            stage.addActor(gameOverGroup);
            mainGroup.setTouchable(Touchable.disabled);
            blockGroup.setTouchable(Touchable.disabled);
            gameOverGroup.setTouchable(Touchable.disabled);
            gameOverGroup.setPosition(-GameConfig.screenWidth * GameConfig.offscreenFactor, 0);
            gameOver = true;
            if (!GameConfig.soundMuted) {
                GameConfig.gameOverSound.play();
            }
            // Unlike the menu's blocker, this one is built untouchable; it is shown when the
            // slide-in ends and hidden again on any button press.
            Image blocker = UiFactory.addButton(gameOverGroup, GameConfig.imageDir + "transparent.png", -GameConfig.screenWidth * GameConfig.offscreenFactor, -GameConfig.screenHeight * GameConfig.offscreenFactor, GameConfig.screenWidth * (2 * GameConfig.offscreenFactor),
                    GameConfig.screenHeight * (2 * GameConfig.offscreenFactor), 1, false, Touchable.disabled, null, assets);

            UiFactory.addTintedImage(gameOverGroup, GameConfig.imageDir + "btn.png", Color.WHITE, GameConfig.screenWidth * 0.3f, GameConfig.screenHeight * 0.665f, GameConfig.screenWidth * 0.4f, GameConfig.screenWidth * 0.15f, 1,
                    true, Touchable.disabled, null, assets);
            UiFactory.addTintedImage(gameOverGroup, GameConfig.imageDir + "dialog.png", Color.WHITE, GameConfig.screenWidth * 0.1f, GameConfig.screenHeight * 0.4f, GameConfig.screenWidth * 0.8f, GameConfig.screenWidth * 0.5f, 1, true,
                    Touchable.disabled, null, assets);
            UiFactory.addText(gameOverGroup, " Game   Over ".toUpperCase(), GameConfig.titleFont, Color.WHITE, GameConfig.screenWidth * 0.47f, GameConfig.screenHeight * 0.66f, GameConfig.screenWidth * 0.05f, Align.center, true,
                    Touchable.disabled);
            UiFactory.addText(gameOverGroup, ("Score").toUpperCase(), GameConfig.smallFont, Color.WHITE, GameConfig.screenWidth * 0.25f, GameConfig.screenHeight * 0.56f, GameConfig.screenWidth * 0.05f, Align.center, true,
                    Touchable.disabled);
            UiFactory.addText(gameOverGroup, score + "", GameConfig.smallFont, Color.WHITE, GameConfig.screenWidth * 0.25f, GameConfig.screenHeight * 0.52f, GameConfig.screenWidth * 0.05f, Align.center, true,
                    Touchable.disabled);
            UiFactory.addText(gameOverGroup, ("Best").toUpperCase(), GameConfig.smallFont, Color.WHITE, GameConfig.screenWidth * 0.675f, GameConfig.screenHeight * 0.56f, GameConfig.screenWidth * 0.05f, Align.center, true,
                    Touchable.disabled);
            UiFactory.addText(gameOverGroup, GameConfig.bestScore + "", GameConfig.smallFont, Color.WHITE, GameConfig.screenWidth * 0.675f, GameConfig.screenHeight * 0.52f, GameConfig.screenWidth * 0.05f, Align.center, true,
                    Touchable.disabled);

            String gw[] = {"Home", "Replay"};
            for (byte c = 0; c < 2; c++) {
                // Buttons named "home" and "replay" sit at 0.12 and 0.64 of the screen width.
                Image img = UiFactory.addButton(gameOverGroup, GameConfig.imageDir + "button.png", GameConfig.screenWidth * 0.12f + c * (GameConfig.screenWidth * 0.52f), GameConfig.screenHeight * 0.39f,
                        GameConfig.screenWidth * 0.24f, GameConfig.screenWidth * 0.12f, 1, true, Touchable.enabled, gw[c].toLowerCase(), assets);
                img.setUserObject(UiFactory.addLabelContainer(gameOverGroup, "" + gw[c], GameConfig.smallFont, Color.WHITE, img.getX() + img.getWidth() * 0.395f, img.getY()
                        + img.getHeight() * 0.78f, GameConfig.screenWidth * 0.05f, true, Touchable.disabled, false, Align.top, ""));
            }
            final ParticleEffectActor effect = UiFactory.addParticles(gameOverGroup, "parti/snow.txt", "parti/", GameConfig.screenWidth * 0.1f, GameConfig.screenHeight, 3, true);
            gameOverGroup.addListener(new InputListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (pointer == 0) {
                        final Actor hit = gameOverGroup.hit(x, y, true);
                        if (hit != null && hit.getName() != null) {
                            // Taps are blocked after the first one, and every branch leaves the
                            // screen, so the group is never enabled again.
                            gameOverGroup.setTouchable(Touchable.disabled);
                            if (!GameConfig.soundMuted) {
                                GameConfig.buttonSound.play();
                            }
                            Container<Label> label = (Container<Label>) hit.getUserObject();
                            if (label != null) {
                                label.addAction(sequence(scaleTo(0.95f, 0.95f, 0.1f), scaleTo(1f, 1f, 0.1f)));
                            }
                            hit.addAction(sequence(scaleTo(0.95f, 0.95f, 0.1f), scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {

                                @Override
                                public void run() {
                                    // The particle effect is released before either transition.
                                    blocker.setVisible(false);
                                    if (effect != null) {
                                        effect.dispose();
                                    }
                                    if ("replay".equals(hit.getName())) {
                                        GameConfig.root.addAction(sequence(fadeOut(0.35f), fadeIn(0.35f)));
                                        stage.addAction(sequence(fadeOut(0.35f), Actions.run(new Runnable() {

                                            @Override
                                            public void run() {
                                                gameOver = false;
                                                GameConfig.game.setScreen(new GameScreen(stage, assets));

                                            }
                                        }), fadeIn(0.35f)));
                                    } else {
                                        if (GameConfig.game.platform != null && "rate".equals(hit.getName())) {
                                            Gdx.net.openURI(GameConfig.game.platform.getShareUrl());
                                        }
                                        GameConfig.root.addAction(sequence(fadeOut(0.35f), fadeIn(0.35f)));
                                        stage.addAction(sequence(fadeOut(0.35f), Actions.run(new Runnable() {

                                            @Override
                                            public void run() {
                                                gameOver = false;
                                                GameConfig.game.setScreen(new MenuScreen(stage, assets));

                                            }
                                        }), fadeIn(0.35f)));
                                    }

                                }
                            })));
                        }
                    }
                    return false;
                }
            });
            gameOverGroup.addAction(sequence(moveTo(0, 0, 0.51f, Interpolation.swing), Actions.run(new Runnable() {
                @Override
                public void run() {
                    blocker.setVisible(true);
                    gameOverGroup.setTouchable(Touchable.childrenOnly);
                    // When a platform is present, an interstitial is shown on about half of the
                    // game-over screens.
                    if (GameConfig.game.platform != null && GameConfig.random.nextInt(2) == 1) {
                        GameConfig.game.platform.showInterstitial();
                    }
                }
            })));
        }
    }

    /**
     * Clears and detaches each group that exists. It does not reset GameConfig.board or the static
     * geometry; show() rebuilds those.
     */
    public void dispose() {
        if (mainGroup != null) {
            mainGroup.clear();
            mainGroup.remove();
        }

        if (gameOverGroup != null) {
            gameOverGroup.clear();
            gameOverGroup.remove();
        }

        if (blockGroup != null) {
            blockGroup.clear();
            blockGroup.remove();
        }

        if (dragGroup != null) {
            dragGroup.clear();
            dragGroup.remove();
        }

        if (backgroundGroup != null) {
            backgroundGroup.clear();
            backgroundGroup.remove();
        }

        if (hudGroup != null) {
            hudGroup.clear();
            hudGroup.remove();
        }

        if (menuGroup != null) {
            menuGroup.clear();
            menuGroup.remove();
        }
    }

    public void initInput() {
        // A single listener on blockGroup serves all three slots; `selected` carries the touched
        // block from touchDown to touchUp.
        blockGroup.addListener(new InputListener() {
            ShapeBlock selected;

            // Starts a drag when the hit actor is a ShapeBlock. The piece is reset and regrouped,
            // heldValue is read from its bottom-left cell, and a ghost with the same texture and
            // typeId is made, faded and hidden until a valid cell is found.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    final Actor hit = blockGroup.hit(x, y, true);
                    if (hit instanceof ShapeBlock) {
                        selected = (ShapeBlock) hit;
                        selected.piece.resetPositions();
                        selected.piece.addToGroup();
                        heldValue = selected.piece.shape[selected.piece.shape.length - 1][0];
                        dragPiece = new ShapePiece(dragGroup, selected.piece.region, Color.WHITE, selected.piece.slot,
                                selected.piece.typeId, 1f, true, Touchable.disabled);
                        dragPiece.fadeOut(0.65f);
                        dragPiece.applyVisible(false);
                    }
                }
                // Returning true claims the touch, which is what makes scene2d deliver
                // touchDragged and touchUp to this listener.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // The piece follows the finger only while it stays on screen, with room left above
                // for the piece's full height.
                if (pointer == 0 && selected != null && x > 0 - GameConfig.cellSize && x < GameConfig.screenWidth && y > 0 && y < GameConfig.screenHeight - selected.piece.pixelHeight) {
                    // The piece is drawn pixelHeight + cellSize above the finger so the finger
                    // does not cover it, while the hover point is sampled 2 × cellSize above the
                    // touch. With cellSize ≈ 56.6, that point is about 113 px higher.
                    selected.piece.layoutAt(x,
                            y + selected.piece.pixelHeight + GameConfig.cellSize);
                    updateHover(x, y + GameConfig.cellSize * 2.0f);
                    if (selRow >= 0 && selRow < GameConfig.boardRows && selCol >= 0 && selCol < GameConfig.boardCols) {
                        // Same guard as canPlaceBlock; the ghost is shown only when every check
                        // passes, and hidden otherwise.
                        if (GameConfig.board[selRow][selCol] == 0 || heldValue == 0 || (GameConfig.board[selRow][selCol] > 0 && heldValue == 0)) {
                            if (canPlaceBlock(selected, selRow, selCol)) {
                                moveDragPiece(dragPiece, selRow, selCol);
                                dragPiece.applyVisible(true);
                            } else {
                                dragPiece.applyVisible(false);
                            }
                        } else {
                            dragPiece.applyVisible(false);
                        }
                    } else {
                        dragPiece.applyVisible(false);
                    }
                }
            }

            // On release, the hover test repeats at the drop point. A valid drop places the piece,
            // scores its block count, frees its typeId, clears lines and refills its own slot, and
            // only then checks for remaining moves. That order matters: clearFullLines must see
            // the stamped cells, and hasMovesLeft must see both the cleared cells and the new
            // piece.
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0 && selected != null) {
                    selected.piece.layoutAt(x,
                            y + selected.piece.pixelHeight + GameConfig.cellSize);
                    updateHover(x, y + GameConfig.cellSize * 2.0f);
                    if (selRow >= 0 && selRow < GameConfig.boardRows && selCol >= 0 && selCol < GameConfig.boardCols) {
                        if (GameConfig.board[selRow][selCol] == 0 || heldValue == 0 || (GameConfig.board[selRow][selCol] > 0 && heldValue == 0)) {
                            boolean valid = canPlaceBlock(selected, selRow, selCol);
                            System.out.println(" touch up  space found value " + valid);
                            if (valid) {
                                if (!GameConfig.soundMuted) {
                                    GameConfig.placeSound.play();
                                }
                                placePiece(selected, selRow, selCol);
                                animateScoreAdd((byte) selected.piece.blocks.size());
                                // The float cast selects remove(Object) on the boxed Float,
                                // matching how spawnPiece stores ids, rather than remove(int
                                // index).
                                usedValues.remove((float) selected.piece.typeId);
                                clearFullLines();
                                spawnPiece(selected.piece.slot);
                                if (!hasMovesLeft()) {
                                    System.out.println(" game has been over ");
                                    gameOver = true;
                                    blockGroup.setTouchable(Touchable.disabled);
                                    // Game over waits 0.5 s, so the 0.4 s clear animation can
                                    // finish before the dialog slides in.
                                    blockGroup.addAction(sequence(delay(0.5f), Actions.run(new Runnable() {

                                        @Override
                                        public void run() {
                                            showGameOver();
                                        }
                                    })));
                                }
                            } else {
                                System.out.println(" inside else ");
                                // A rejected drop sends the piece back to its slot, clears active
                                // and drops the selection.
                                selected.piece.resetPositions();
                                selected.piece.active = false;
                                selected = null;
                            }
                        } else {
                            System.out.println(" outside else ");
                            selected.piece.resetPositions();
                            selected.piece.active = false;
                            selected = null;
                        }
                    } else {
                        System.out.println(" outside else ");
                        selected.piece.resetPositions();
                        selected.piece.active = false;
                        selected = null;
                    }
                    // The ghost is removed on every release, whether or not the drop was valid.
                    dragPiece.removeFromGroup();
                    dragPiece = null;
                }
            }
        });


    }

    /**
     * Clears the screen to black, runs actions only while not paused, then draws root before the
     * stage, so the background stays underneath.
     */
    @Override
    public void render(float delta) {
        // clear the screen to black
        Gdx.gl.glClearColor(0.00f, 0.00f, 0.00f, 1.00f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (!paused) {
            GameConfig.root.act();
            stage.act();
        }
        GameConfig.root.draw();
        stage.draw();
    }


    /**
     * Returns false so the key still reaches the stage; the menu does not open once the round has
     * ended.
     */
    @Override
    public boolean keyDown(int keycode) {
        // back/escape key opens the menu
        if ((keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) && !gameOver) {
            showMenu();
        }
        return false;
    }
}
