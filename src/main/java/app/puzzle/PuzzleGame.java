/*
 * Sets up the shared state every screen reads before any screen runs. create stores the game in
 * GameConfig, builds the main Stage and a background Stage over one viewport, makes eight scaled
 * fonts and loads four sounds, then hands the Stage and a new AssetManager to LoadingScreen. The
 * platform given to the constructor stays in a public field for the screens to call.
 */
package app.puzzle;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import game.GameConfig;
import game.PlatformService;

/**
 * The game's main class. It sets GameConfig's shared objects and starts on LoadingScreen; the
 * screens then hand the Stage and the AssetManager on to each other.
 */
public class PuzzleGame extends Game {

    public PlatformService platform;

    public PuzzleGame(PlatformService platform) {
        this.platform = platform;
    }

    @Override
    public void create() {
        // Set before any screen is made, so screens created from here on can reach the game
        // through GameConfig.
        GameConfig.game = this;
        // A window taller than the world shows more of it above and below, so the score at the
        // top of GameScreen stays in view.
        Stage stage = new Stage(new ExtendViewport(GameConfig.worldWidth, GameConfig.worldHeight));
        // the background Stage shares the viewport, so both follow the screens' resize
        GameConfig.root = new Stage(stage.getViewport(), stage.getBatch());

        // Each call builds its own BitmapFont, so scaling one font never changes another, even
        // where two share a scale.
        GameConfig.labelFont = font(2.6f);
        GameConfig.smallFont = font(2.4f);
        GameConfig.bestFont = font(2.6f);
        GameConfig.scoreFont = font(4f);
        GameConfig.buttonFont = font(2f);
        GameConfig.titleFont = font(3.4f);
        GameConfig.dialogFont = font(2.6f);
        GameConfig.menuFont = font(2.8f);

        GameConfig.buttonSound = sound("click.wav");
        GameConfig.placeSound = sound("place.wav");
        GameConfig.clearSound = sound("clear.wav");
        GameConfig.gameOverSound = sound("gameover.wav");

        setScreen(new LoadingScreen(new AssetManager(), stage));
    }

    // libGDX's own default font, scaled up for the 720 wide world
    private static BitmapFont font(float scale) {
        BitmapFont font = new BitmapFont();
        font.getData().setScale(scale);
        // Linear filtering keeps the scaled-up glyphs smooth instead of blocky.
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return font;
    }

    private static Sound sound(String name) {
        // Names are relative to the internal sounds folder; for example place.wav is read from
        // sounds/place.wav.
        return Gdx.audio.newSound(Gdx.files.internal("sounds/" + name));
    }
}
