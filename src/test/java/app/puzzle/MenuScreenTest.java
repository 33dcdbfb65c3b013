/*
 * Drives the menu through GameHarness: each test starts from the MenuScreen that toMenu returns,
 * taps buttons by name inside a group, lets time pass with frames, then checks the new screen, the
 * static fields of GameConfig and the calls made on the mocked platform and sounds. GameConfig
 * holds static state that stays set from one test to the next, so the sound test ends with sound
 * turned back on.
 */
package app.puzzle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import game.GameConfig;

class MenuScreenTest extends GameHarness {

    /**
     * Set again before every test by menu().
     */
    MenuScreen menu;

    @BeforeEach
    void menu() throws InterruptedException {
        menu = toMenu();
    }

    /**
     * Runs one frame after the tap so the screen change takes effect before getScreen is read; the
     * cast throws if the button did not lead to a GameScreen.
     */
    GameScreen choose(String button) {
        tap(menu.menuButtonsGroup, button);
        frames(1);
        return (GameScreen) game.getScreen();
    }

    @Test
    void classicOpensTheBoardWithNoTimer() {
        GameScreen screen = choose("Classic");

        assertEquals(0, GameConfig.gameMode);
        assertNull(screen.timerBar);
        // The score label is found by its font, not by a name, and starts as four zero digits.
        assertEquals("0000", labelWithFont(screen.hudGroup, GameConfig.scoreFont).getText().toString());
        // Counts the distinct pieces in the tray, so three means no two tray blocks share a piece.
        assertEquals(3, trayBlocks(screen).stream().map(block -> block.piece).distinct().count());
        assertNotNull(named(screen.mainGroup, "back"));
        // the menu and the game each hide the banner
        verify(platform, times(2)).updateBanner(false, true);
    }

    @Test
    void timeEndsTheGameWhenTheCountdownRunsOut() {
        GameScreen screen = choose("Time");

        // Time mode is 1 and Classic is 0, as checked above.
        assertEquals(1, GameConfig.gameMode);
        assertNotNull(screen.timerBar);
        // Stops just short of timeLimit, where the game must still be running.
        frames(GameConfig.timeLimit - 1);
        assertNull(screen.gameOverGroup);
        // each tick of the countdown takes a frame or two more than its second
        frames(GameConfig.timeLimit / 10);
        assertNotNull(screen.gameOverGroup);
        assertTrue(screen.gameOver);
    }

    @Test
    void soundMutesEverySoundAndCarriesIntoTheGame() {
        // Tapping son mutes sound and greys soff; tapping soff unmutes and turns son white again.
        tap(menu.menuButtonsGroup, "son");
        frames(0.5f);
        assertTrue(GameConfig.soundMuted);
        assertEquals(Color.GRAY, named(menu.menuButtonsGroup, "soff").getColor());
        tap(menu.menuButtonsGroup, "soff");
        frames(0.5f);
        assertFalse(GameConfig.soundMuted);
        assertEquals(Color.WHITE, named(menu.menuButtonsGroup, "son").getColor());
        // Mutes once more so that the game starts with sound off.
        tap(menu.menuButtonsGroup, "son");
        frames(0.5f);

        GameScreen screen = choose("Classic");
        dropOn(trayBlocks(screen).get(0), 11, 0);
        assertTrue(filledCells() > 0);
        tap(screen.mainGroup, "back");
        frames(1);
        // Called directly so that a game-over sound would have been played if muting did not hold.
        screen.showGameOver();
        // only the two taps made while sound was on were heard
        verify(click, times(2)).play();
        verify(place, never()).play();
        verify(gameOver, never()).play();

        // The in-game menu has the same toggle; turning sound back on here leaves soundMuted false
        // for later tests.
        tap(screen.menuGroup, "soff");
        frames(0.5f);
        assertFalse(GameConfig.soundMuted);
        assertEquals(Color.WHITE, named(screen.menuGroup, "son").getColor());
    }

    @Test
    void exitAsksBeforeQuitting() {
        // Gdx.net and Gdx.app are static and get replaced by mocks, so they are saved here and
        // restored in finally, even when an assertion fails.
        Net net = Gdx.net;
        Application app = Gdx.app;
        try {
            Gdx.net = mock(Net.class);
            // Gives the rate button a known address, so the openURI call can be checked against
            // it.
            when(platform.getShareUrl()).thenReturn("https://store.example/puzzle");

            tap(menu.menuButtonsGroup, "Exit");
            frames(1);
            tap(menu.exitDialogGroup, "rate");
            frames(1);
            verify(Gdx.net).openURI("https://store.example/puzzle");
            assertNull(menu.exitDialogGroup);

            // Escape opens the dialog when none is shown and closes it when one is open.
            key(Keys.ESCAPE);
            frames(1);
            assertNotNull(menu.exitDialogGroup);
            key(Keys.ESCAPE);
            frames(1);
            assertNull(menu.exitDialogGroup);

            // Back opens the dialog as Escape does, and "not" dismisses it.
            key(Keys.BACK);
            frames(1);
            tap(menu.exitDialogGroup, "not");
            frames(1);
            assertNull(menu.exitDialogGroup);

            key(Keys.ESCAPE);
            frames(1);
            // Mocked only just before "yes", so exit() reaches the mock and does not close the
            // running application.
            Gdx.app = mock(Application.class);
            tap(menu.exitDialogGroup, "yes");
            frames(1);
            verify(Gdx.app).exit();
        } finally {
            Gdx.net = net;
            Gdx.app = app;
        }
    }
}
