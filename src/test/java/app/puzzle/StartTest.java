/*
 * Checks start-up: the game first shows LoadingScreen, and once toMenu reaches the menu, every
 * texture in LoadingScreen.textureNames and in a fixed list is loaded under
 * GameConfig.texturePath.
 */
package app.puzzle;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.graphics.Texture;

import org.junit.jupiter.api.Test;

import game.GameConfig;

class StartTest extends GameHarness {

    @Test
    void startsOnTheLoadingScreenAndReachesTheMenuWithEveryTextureLoaded() throws InterruptedException {
        assertInstanceOf(LoadingScreen.class, game.getScreen());

        MenuScreen menu = toMenu();

        for (String name : LoadingScreen.textureNames) {
            // Passing the name as the message makes a failure report which texture is missing.
            assertTrue(menu.assets.isLoaded(GameConfig.texturePath + name, Texture.class), name);
        }
        // These names are checked on their own, apart from textureNames.
        for (String name : new String[]{"p0.png", "p1.png", "m40.png", "m41.png", "m42.png", "m43.png", "m44.png", "m45.png"}) {
            assertTrue(menu.assets.isLoaded(GameConfig.texturePath + name, Texture.class), name);
        }
    }
}
