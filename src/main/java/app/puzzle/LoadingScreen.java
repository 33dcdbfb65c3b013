package app.puzzle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import game.GameConfig;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;

import com.badlogic.gdx.assets.AssetManager;

import ui.ProgressBar;
import ui.UiFactory;

/**
 * Shows a progress bar and a percentage, then switches to MenuScreen. The switch happens once
 * assets.getProgress() returns exactly 1.
 */
public class LoadingScreen extends InputAdapter implements Screen {

    private AssetManager assets;
    private Stage stage;
    private Group backgroundGroup, loadingGroup;
    boolean paused;
    float progress;
    public Label percentLabel;
    private ProgressBar progressBar;
    private boolean transitioning;
    private InputMultiplexer inputMultiplexer;

    /**
     * These names are relative to GameConfig.texturePath and are queued by show() after the bar
     * textures. rect.png is also in the bar list, so it is requested twice.
     */
    public static String[] textureNames = {"transparent.png","bb0.png","gtitle.png","button.png","cup.png","h.png","v.png","btn.png","zero.png","dialog.png","rect.png"};

    public LoadingScreen(AssetManager assets, Stage stage) {
        this.stage = stage;
        this.assets = assets;

        // add a group for content and progress bar in order to deal with them as a group
        loadingGroup = new Group();
        stage.addActor(loadingGroup);

        inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(this);

        // add a group for background
        backgroundGroup = new Group();
        GameConfig.root.addActor(backgroundGroup);
    }

    /**
     * Each name is joined to prefix with no separator, so prefix must end with one. An empty names
     * array requests nothing.
     */
    public static void queueTextures(String prefix, String[] names, AssetManager assets) {
        for (int i = 0; i < names.length; ++i) {
            assets.load(prefix + names[i], Texture.class);
        }
    }

    @Override
    public void hide() {
        assets.finishLoading();
        dispose();
    }

    @Override
    public void resize(int width, int height) {
        // updatat viewport
        stage.getViewport().update(width, height);
        // update camera
        stage.getCamera().position.x = 360.0F;
        stage.getCamera().position.y = 640.0F;
        stage.getCamera().update();
    }

    @Override
    public void resume() {
        paused = false;
    }


    /**
     * Both groups are created in the constructor. Detaching them from stage and root keeps
     * them from drawing under the next screen.
     */
    public void dispose() {

        if (loadingGroup != null) {
            loadingGroup.clear();
            loadingGroup.remove();
        }

        if (backgroundGroup != null) {
            backgroundGroup.clear();
            backgroundGroup.remove();
        }

    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void show() {

        Gdx.input.setInputProcessor(inputMultiplexer);
        Gdx.input.setCatchBackKey(true);
        // the progress bar textures are loaded first so the bar can be shown right away
        assets.load(GameConfig.texturePath + "rect.png", Texture.class);
        assets.load(GameConfig.texturePath + "p0.png", Texture.class);
        assets.load(GameConfig.texturePath + "p1.png", Texture.class);
        assets.finishLoading();
        assets.update();

        UiFactory.addTintedRect(backgroundGroup, GameConfig.texturePath + "rect.png", GameConfig.backgroundColor, 0, 0, GameConfig.worldWidth, GameConfig.worldHeight, 1f, true, Touchable.disabled, assets);
        UiFactory.addBarBackground(loadingGroup, GameConfig.texturePath + "p0.png", GameConfig.worldWidth * 0.1f, GameConfig.worldHeight * 0.4f, GameConfig.worldWidth * 0.8f, GameConfig.worldWidth * 0.09f, 1.0f, 1.0f, true, Touchable.disabled, assets);
        this.progressBar = new ProgressBar(loadingGroup, UiFactory.loadRegion(GameConfig.texturePath + "p1.png", assets), GameConfig.worldWidth * 0.1f, GameConfig.worldHeight * 0.4f, GameConfig.worldWidth * 0.8f, GameConfig.worldWidth * 0.09f);
        this.percentLabel = UiFactory.addLabel(loadingGroup, "0 %", GameConfig.labelFont, Color.WHITE, GameConfig.worldWidth * 0.5f, GameConfig.worldHeight * 0.48f, GameConfig.worldWidth * 0.02f,true, Touchable.disabled, false, Align.top);

        queueTextures(GameConfig.texturePath, textureNames, assets);

        // Requests m40.png through m45.png; the byte i joins the string as its decimal value.
        for (byte i = 0; i < 6; i++) {
            assets.load(GameConfig.texturePath + "m4" + i + ".png", Texture.class);
        }
    }

    @Override
    public void render(float delta) {
        // stergem ecranul
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        //calcul logica
        if (!paused) {
            GameConfig.root.act();
            stage.act();
            assets.update();
        }

        GameConfig.root.draw();
        stage.draw();

        progress = assets.getProgress();

        if (this.percentLabel != null)
            this.percentLabel.setText((int) (assets.getProgress() * 100) + " % ");

        if (this.progressBar != null) {
            // The bar fills with progress: at 0.5 with width 200, it is 100 wide.
            progressBar.setFill(progress * progressBar.getWidth(), progressBar.getY());
        }

        // daca terminat incarcarea resurse
        if (assets.getProgress() == 1 && !transitioning) {
            transitioning = true;
            // The menu is set between fadeOut and fadeIn, so the stage fades back in on the new
            // screen.
            stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
                public void run() {
                    loadingGroup.clear();
                    GameConfig.game.setScreen(new MenuScreen(stage, assets));
                }
            }), Actions.fadeIn(0.35f)));

        }
    }


    @Override
    public boolean keyDown(int keycode) {
        return false;
    }
}
