/*
 * Opens a 432 by 960 desktop window titled Block Puzzle and runs PuzzleGame in it, with a
 * DesktopPlatform answering the game's ad and store calls.
 */
package app.puzzle;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import platform.DesktopPlatform;

/**
 * Starts the game in a desktop window, with the platform stand-in for ads and the store.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Block Puzzle");
        // a tall phone's shape, so that the whole layout is on screen
        config.setWindowedMode(432, 960);
        // The Lwjgl3Application constructor runs the game loop itself, so main returns only once
        // the window closes.
        new Lwjgl3Application(new PuzzleGame(new DesktopPlatform()), config);
    }
}
