/*
 * Holds the game's settings and shared objects in static fields that any class reads and writes
 * directly; no instance is ever made. PuzzleGame.create fills the fonts, sounds, root Stage and
 * game, GameScreen fills the board fields, and the tests reset the score, mode, mute flag and
 * random before each game.
 */
package game;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.Random;

import app.puzzle.PuzzleGame;

/**
 * Settings and shared objects of the whole game. Where the screens read one thing under two
 * names, both names hold the same value.
 */
public class GameConfig {

    // the world every screen lays out in; the screens centre the camera on its middle, 360,640
    public static final float worldWidth = 720, worldHeight = 1280;
    public static final float screenWidth = worldWidth, screenHeight = worldHeight;

    public static final String texturePath = "img/", imageDir = texturePath;

    // the background Stage, drawn behind the main one
    public static Stage root;

    // the board, set by GameScreen before it spawns pieces
    public static byte[][] board;
    public static int gridRows, gridCols, boardRows, boardCols;
    public static float boardPadding, cellGap, cellSize, boardBottom, cellOriginX, cellOriginY;
    // the board's cell size, gap and left edge as ShapePiece reads them
    public static float blockSize, blockGap, gridX;

    public static BitmapFont labelFont, smallFont, bestFont, scoreFont, buttonFont, titleFont, dialogFont, menuFont;
    public static Sound clearSound, buttonSound, gameOverSound, placeSound;
    public static boolean soundMuted;

    /**
     * Raised with the score during play; after a first drop it equals the score shown.
     */
    public static int bestScore;
    /**
     * Replacing this object changes the numbers seen by all code that reads the field afterwards,
     * which is how the tests fix the pieces dealt.
     */
    public static Random random = new Random();

    // seconds of a Time game
    public static float timeLimit = 60;
    // 0 is Classic, 1 is Time
    public static int gameMode, difficulty, layoutMode;

    public static final Color backgroundColor = new Color(0.11f, 0.13f, 0.22f, 1f);
    // dialogs start this many world sizes off screen
    public static final float dialogScale = 1f, offscreenFactor = dialogScale;

    public static PuzzleGame game;
}
