package app.puzzle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import b2.GameConfig;

import x0.i_2;
import x0.l_2;
import x0.m_2;
import x0.r_2;

import y0.d_2;

import z3.LoadingBar;
import z3.UiFactory;

/**
 * Shows a progress bar and a percentage, then switches to MenuScreen. The switch happens once
 * game.O() returns exactly 1.
 */
public class LoadingScreen extends l_2 implements r_2 {

    private d_2 game;
    private Stage stage;
    private Group backgroundGroup, loadingGroup;
    boolean paused;
    float progress;
    public Label percentLabel;
    private LoadingBar progressBar;
    private boolean transitioning;
    private m_2 inputMultiplexer;

    /**
     * These names are relative to GameConfig.texturePath and are queued by c() after the bar
     * textures. rect.png is also in the bar list, so it is requested twice.
     */
    public static String[] textureNames = {"transparent.png","bb0.png","gtitle.png","button.png","cup.png","h.png","v.png","btn.png","zero.png","dialog.png","rect.png"};

    public LoadingScreen(d_2 gam, Stage s) {
        stage = s;
        game = gam;

        // add a group for content and progress bar in order to deal with them as a group
        loadingGroup = new Group();
        stage.addActor(loadingGroup);

        inputMultiplexer = new m_2();
        inputMultiplexer.a(stage);
        inputMultiplexer.a(this);

        // add a group for background
        backgroundGroup = new Group();
        GameConfig.mainGroup.addActor(backgroundGroup);
    }

    /**
     * Each name is joined to paffx with no separator, so paffx must end with one. An empty pref
     * array requests nothing.
     */
    public static void queueTextures(String paffx, String[] pref, d_2 gam) {
        for (int i = 0; i < pref.length; ++i) {
            gam.V(paffx + pref[i], f1.l_2.class);
        }
    }

    @Override
    public void E() {
        game.E();
        dispose();
    }

    @Override
    public void d(int arg0, int arg1) {
        // updatat viewport
        stage.getViewport().p(arg0, arg1);
        // update camera
        stage.getCamera().a.c = 360.0F;
        stage.getCamera().a.d = 640.0F;
        stage.getCamera().c();
    }

    @Override
    public void a() {
        paused = false;
    }


    /**
     * Both groups are created in the constructor. Detaching them from stage and mainGroup keeps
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
    public void b() {
        paused = true;
    }

    @Override
    public void c() {

        i_2.d.i(inputMultiplexer);
        i_2.d.c(true);
        // the progress bar textures are loaded first so the bar can be shown right away
        game.V(GameConfig.texturePath + "rect.png", f1.l_2.class);
        game.V(GameConfig.texturePath + "p0.png", f1.l_2.class);
        game.V(GameConfig.texturePath + "p1.png", f1.l_2.class);
        game.E();
        game.d0();

        UiFactory.addColorImage(backgroundGroup, GameConfig.texturePath + "rect.png", GameConfig.backgroundColor, 0, 0, GameConfig.worldWidth, GameConfig.worldHeight, 1f, true, Touchable.disabled, game);
        UiFactory.addScaledImage(loadingGroup, GameConfig.texturePath + "p0.png", GameConfig.worldWidth * 0.1f, GameConfig.worldHeight * 0.4f, GameConfig.worldWidth * 0.8f, GameConfig.worldWidth * 0.09f, 1.0f, 1.0f, true, Touchable.disabled, game);
        this.progressBar = new LoadingBar(loadingGroup, UiFactory.getTexture(GameConfig.texturePath + "p1.png", game), GameConfig.worldWidth * 0.1f, GameConfig.worldHeight * 0.4f, GameConfig.worldWidth * 0.8f, GameConfig.worldWidth * 0.09f);
        this.percentLabel = UiFactory.addLabel(loadingGroup, "0 %", GameConfig.labelFont, Color.WHITE, GameConfig.worldWidth * 0.5f, GameConfig.worldHeight * 0.48f, GameConfig.worldWidth * 0.02f,true, Touchable.disabled, false, 2);

        queueTextures(GameConfig.texturePath, textureNames, game);

        // Requests m40.png through m45.png; the byte i joins the string as its decimal value.
        for (byte i = 0; i < 6; i++) {
            game.V(GameConfig.texturePath + "m4" + i + ".png", f1.l_2.class);
        }
    }

    @Override
    public void i(float p) {
        // stergem ecranul
        i_2.g.d(0, 0, 0, 1);
        i_2.g.b0(16384);

        //calcul logica
        if (!paused) {
            GameConfig.mainGroup.act();
            stage.act();
            game.d0();
        }

        GameConfig.mainGroup.draw();
        stage.draw();

        progress = game.O();

        if (this.percentLabel != null)
            this.percentLabel.setText((int) (game.O() * 100) + " % ");

        if (this.progressBar != null) {
            // The bar's x offset grows with progress: at 0.5 with width 200, it moves by 100.
            progressBar.setBarPosition(progress * progressBar.getWidth(), progressBar.getY());
        }

        // daca terminat incarcarea resurse
        if (game.O() == 1 && !transitioning) {
            transitioning = true;
            // The menu is set between fadeOut and fadeIn, so the stage fades back in on the new
            // screen.
            stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
                public void run() {
                    loadingGroup.clear();
                    GameConfig.game.c(new MenuScreen(stage, game));
                }
            }), Actions.fadeIn(0.35f)));

        }
    }


    @Override
    public boolean keyDown(int arg0) {
        return false;
    }
}
