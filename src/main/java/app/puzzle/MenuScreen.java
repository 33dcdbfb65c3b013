/*
 * Builds and runs the main menu on a stage shared with the next screen. It shows a background in
 * GameConfig.root, a title, four labelled buttons, a particle effect, and an exit confirmation
 * dialog that slides in from the left. Each group has one touch listener that hit-tests the
 * touched point, plays a press animation and only then acts on the actor's name, so behavior is
 * keyed by name strings set when the buttons are built. The inputLocked flag and the groups'
 * touchable states together keep a second action from starting while a fade or slide is running.
 * show() builds the content and installs the input processor, and hide() detaches every group
 * again.
 */
package app.puzzle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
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

import game.GameConfig;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.scenes.scene2d.ui.ParticleEffectActor;
import ui.UiFactory;

public class MenuScreen extends InputAdapter implements Screen {

    public Stage stage;
    public AssetManager assets;
    /**
     * Set by pause() and cleared by resume(). While it is set, render() still draws each frame but
     * does not advance actions, so any running fade or slide freezes in place.
     */
    boolean paused;
    /**
     * menuButtonsGroup holds the title, buttons, labels and particles. exitDialogGroup is null
     * whenever no dialog exists, and showExitDialog, keyDown and dispose all rely on that null.
     * effectsGroup is given no children here.
     */
    Group menuButtonsGroup, exitDialogGroup, effectsGroup;
    private Group backgroundGroup;
    private ParticleEffectActor particles;
    /**
     * True from the moment a menu action or the back key starts something until that action
     * finishes. keyDown only opens the dialog while this is false and only closes one while it is
     * true.
     */
    boolean inputLocked;
    /**
     * Spans from minus one scaled world size to plus one in the dialog group's coordinates. It is
     * made visible only after the slide-in ends and is hidden before every slide-out.
     */
    Image dimOverlay;

    /**
     * Only creates and attaches empty groups; content is built in show(). The background group
     * goes into GameConfig.root rather than the stage.
     */
    public MenuScreen(Stage stage, AssetManager assets) {
        this.stage = stage;
        this.assets = assets;

        // add a group for content to deal with them as a group
        menuButtonsGroup = new Group();
        stage.addActor(menuButtonsGroup);

        // add a group for visual effects
        effectsGroup = new Group();
        stage.addActor(effectsGroup);


        // add a group for background
        backgroundGroup = new Group();
        GameConfig.root.addActor(backgroundGroup);
    }


    /**
     * Does nothing while a dialog already exists. Otherwise it builds the dialog off-screen at x =
     * -worldWidth*dialogScale with both the menu and the dialog untouchable, so no tap lands
     * during the slide-in.
     */
    public void showExitDialog() {

        if (exitDialogGroup == null) {
            exitDialogGroup = new Group();
            stage.addActor(exitDialogGroup);
            menuButtonsGroup.setTouchable(Touchable.disabled);
            exitDialogGroup.setTouchable(Touchable.disabled);
            exitDialogGroup.setPosition(-GameConfig.worldWidth*GameConfig.dialogScale, 0);
            dimOverlay = UiFactory.addButton(exitDialogGroup, GameConfig.texturePath +"transparent.png", -GameConfig.worldWidth*GameConfig.dialogScale, -GameConfig.worldHeight * GameConfig.dialogScale, GameConfig.worldWidth * 2* GameConfig.dialogScale, GameConfig.worldHeight * 2* GameConfig.dialogScale, 1, false, Touchable.disabled, null, assets);
            UiFactory.addTintedImage(exitDialogGroup, GameConfig.texturePath + "btn.png", Color.WHITE, GameConfig.worldWidth * 0.30f, GameConfig.worldHeight*0.635f, GameConfig.worldWidth * 0.40f, GameConfig.worldWidth * 0.15f, 1.0f, true, Touchable.disabled, null, assets);
            UiFactory.addText(exitDialogGroup, "Exit", GameConfig.dialogFont, Color.WHITE, GameConfig.worldWidth * 0.47f, GameConfig.worldHeight * 0.7f, GameConfig.worldWidth * 0.05f, Align.center, true, Touchable.disabled);
            UiFactory.addTintedImage(exitDialogGroup, GameConfig.texturePath + "dialog.png", Color.WHITE, GameConfig.worldWidth * 0.05f, GameConfig.worldHeight*0.39f, GameConfig.worldWidth * 0.9f, GameConfig.worldWidth * 0.45f, 1.0f, true, Touchable.disabled, null, assets);
            UiFactory.addText(exitDialogGroup, "Do you want to quit ?", GameConfig.dialogFont, Color.WHITE, GameConfig.worldWidth * 0.47f, GameConfig.worldHeight * 0.6f, GameConfig.worldWidth * 0.05f, Align.center, true, Touchable.disabled);

            // Each button is named by its lowercase label ("yes", "rate", "not"), which is what
            // the listener matches on. Its label container is stored as the user object so the
            // press animation can scale both together. With i from 0 to 2 the buttons sit at x =
            // 0.1, 0.4 and 0.7 of worldWidth.
            String[] btns = new String[]{"Yes","Rate","Not"};
            for (byte i = 0; i < 3; i++) {
                final Actor thisButton = UiFactory.addButton(exitDialogGroup, GameConfig.texturePath + "button.png", GameConfig.worldWidth * 0.1f + i * (GameConfig.worldWidth * 0.3f), GameConfig.worldHeight * 0.43f, GameConfig.worldWidth * 0.2f, GameConfig.worldWidth * 0.125f, 1, true, Touchable.enabled, btns[i].toLowerCase(), assets);
                thisButton.setUserObject(UiFactory.addLabelContainer(exitDialogGroup, btns[i], GameConfig.buttonFont, Color.WHITE, thisButton.getX() + 0.37f * thisButton.getWidth(), thisButton.getY() + 0.75f * thisButton.getHeight(), GameConfig.worldWidth * 0.05f, true, Touchable.disabled, false, Align.top, ""));
            }

            exitDialogGroup.addListener(new InputListener() {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Only the first pointer triggers actions. hit() with touchable true skips
                    // every actor added as Touchable.disabled, so only the three buttons can pass
                    // the name check.
                    if (pointer == 0) {
                        final Actor target = exitDialogGroup.hit(x, y, true);
                        if (target != null && target.getName() != null) {
                            // Disabling the dialog at once drops further taps until the chosen
                            // branch finishes. The click sound plays only when sound is not muted.
                            exitDialogGroup.setTouchable(Touchable.disabled);
                            if(!GameConfig.soundMuted) GameConfig.buttonSound.play();
                            Container<Label> label = (Container<Label>) target.getUserObject();
                            if (label != null) { label.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f))); }  // scale the label container too

                                // This runs after the 0.1 s shrink and the 0.1 s restore, so the
                                // choice takes effect 0.2 s after the tap.
                                target.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        dimOverlay.setVisible(false);
                                        // "yes" fades root and the stage to alpha 0 over 0.25
                                        // s before Gdx.app.exit() runs.
                                        if ("yes".equalsIgnoreCase(target.getName())) {
                                            // Particles are disposed before the fade starts. The
                                            // dialog stays in place and inputLocked stays set, so
                                            // nothing reopens the menu on this path.
                                            if(particles !=null)particles.dispose();
                                            GameConfig.root.addAction(Actions.sequence(Actions.alpha(0,0.25f)));
                                            stage.addAction(Actions.sequence( Actions.alpha(0,0.25f),    Actions.run(new Runnable() {
                                                @Override
                                                public void run() {inputLocked = false; Gdx.app.exit();
                                                }
                                            })));
                                        } else {
                                            // Rate opens only when platform is set. Both
                                            // "rate" and "not" then slide the dialog out.
                                            if(GameConfig.game.platform != null && "rate".equals(target.getName()))Gdx.net.openURI(GameConfig.game.platform.getShareUrl());
                                            // Slides back to the same off-screen x it started from
                                            // over 0.51 s. Only after it arrives is the group
                                            // dropped and the field nulled, so keyDown cannot open
                                            // a second dialog while the first is still leaving.
                                            exitDialogGroup.addAction(Actions.sequence( Actions.moveTo( -GameConfig.worldWidth * GameConfig.dialogScale, 0, 0.51f, Interpolation.swing),   Actions.run(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Guards against the field having been nulled
                                                            // already by another close.
                                                            if (exitDialogGroup != null) {
                                                                exitDialogGroup.clear();
                                                                exitDialogGroup.remove();
                                                                exitDialogGroup = null;
                                                            }

                                                            // childrenOnly lets taps reach the buttons while the
                                                            // group itself is not a hit target. inputLocked is
                                                            // cleared only here, once the menu is usable again.
                                                            menuButtonsGroup.setTouchable(Touchable.childrenOnly);
                                                            inputLocked = false;
                                                        }
                                                    })));
                                        }

                                    }
                                })));

                        }
                    }
                    // Returning false leaves the touch unclaimed, so this listener gets no touchUp
                    // or touchDragged for it.
                    return false;
                }
            });


            // The slide-in runs 0.51 s with swing interpolation. Only when it ends is the overlay
            // shown and the dialog made touchable for its children.
            exitDialogGroup.addAction(Actions.sequence(Actions.moveTo(0, 0, 0.51f, Interpolation.swing), Actions.run(new Runnable() {
                @Override
                public void run() {
                    dimOverlay.setVisible(true);
                    exitDialogGroup.setTouchable(Touchable.childrenOnly);
                }
            })));

        }
    }

    @Override
    public void hide() {
        // onHide is an empty hook that runs before teardown. inputLocked is reset, and then
        // dispose() detaches all groups from the stage and root.
        onHide();
        inputLocked = false;
        dispose();
    }

    public void onHide() {    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void show() {

        // The banner update is skipped when no platform is set.
        if (GameConfig.game.platform != null) GameConfig.game.platform.updateBanner(false, true);

        UiFactory.addTintedRect(backgroundGroup, GameConfig.texturePath + "rect.png", GameConfig.backgroundColor, 0, 0, GameConfig.worldWidth, GameConfig.worldHeight, 1f, true, Touchable.disabled, assets);
        UiFactory.addImage(menuButtonsGroup, GameConfig.texturePath + "gtitle.png", GameConfig.worldWidth * 0.05f, GameConfig.worldHeight * 0.80f, GameConfig.worldWidth * 0.9f, GameConfig.worldWidth * 0.30f, 1.0f, true, Touchable.disabled, assets);

        // Button i sits at y = 0.56 of worldHeight minus i times 0.27 of worldWidth, so the four
        // go down the screen in list order. Index 2 is named "son" or "soff" from the current mute
        // state instead of "Sound", and the listener toggles on those names.
        String[] btns = new String[]{"Classic","Time","Sound","Exit"};
        for (byte i = 0; i < 4; i++) {
            final Actor thisButton = UiFactory.addButton(menuButtonsGroup, GameConfig.texturePath + "btn.png", GameConfig.worldWidth * 0.30f, GameConfig.worldHeight * 0.56f - i * (GameConfig.worldWidth * 0.27f), GameConfig.worldWidth * 0.35f, GameConfig.worldWidth * 0.175f, 1, true, Touchable.enabled, (i==2)?(GameConfig.soundMuted? ("soff"):("son")):btns[i], assets);
            thisButton.setUserObject(UiFactory.addLabelContainer(menuButtonsGroup, btns[i].toUpperCase(), GameConfig.menuFont, Color.WHITE, thisButton.getX() + thisButton.getWidth() * 0.425f, thisButton.getY() + thisButton.getHeight() * 0.79f, GameConfig.worldWidth * 0.05f, true, Touchable.disabled, false, Align.top, ""));

            // A muted start shows the sound button and its label in dark gray, while toggling
            // later uses gray.
            if(i==2 && GameConfig.soundMuted){
                thisButton.setColor(Color.DARK_GRAY);
                ((Container<Label>)thisButton.getUserObject()).getActor().setColor(Color.DARK_GRAY);
            }
        }
        // The particles live in the button group, so they are cleared along with it. Both play
        // branches dispose them before leaving.
        particles = UiFactory.addParticles(menuButtonsGroup, "parti/starfall", "parti/", GameConfig.worldWidth * 0.5f, GameConfig.worldHeight * 0.8f, 2, true);

        menuButtonsGroup.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Uses the same hit test as the dialog. The click sound is checked before any
                // toggle, so tapping "son" still clicks and tapping "soff" is silent.
                if (pointer == 0) {
                    final Actor target = menuButtonsGroup.hit(x, y, true);
                    if (target != null && target.getName() != null  ) {

                        Container<Label> label = (Container<Label>) target.getUserObject();
                        if (label != null) { label.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f))); }

                        if(!GameConfig.soundMuted)GameConfig.buttonSound.play();
                        System.out.println(" touch down common group actor " + target.getName());
                        target.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // Every branch starts with the menu locked and untouchable. Each
                                // branch that stays on this screen restores both itself, but the
                                // exit branch leaves them for the dialog's close.
                                inputLocked = true;
                                menuButtonsGroup.setTouchable(Touchable.disabled);
                                // Classic sets gameMode 0 and Time sets 1; both use difficulty 2
                                // and dispose the particles first.
                                if ("classic".equalsIgnoreCase(target.getName())) {
                                    if(particles !=null)particles.dispose();
                                    GameConfig.gameMode = 0;
                                    GameConfig.difficulty = 2;
                                    // Fades out over 0.35 s, then switches screens with touch and
                                    // the lock restored. The fade-in then runs on the shared
                                    // stage, which the new GameScreen also receives.
                                    stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
                                        public void run() {
                                            menuButtonsGroup.setTouchable(Touchable.enabled);
                                            inputLocked = false;
                                            GameConfig.game.setScreen(new GameScreen(stage, assets));
                                        }
                                    }), Actions.fadeIn(0.35f)));

                                } else if ("time".equalsIgnoreCase(target.getName())){
                                    if(particles !=null)particles.dispose();
                                    GameConfig.difficulty = 2;
                                    GameConfig.gameMode = 1;
                                    stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
                                        public void run() {
                                            menuButtonsGroup.setTouchable(Touchable.enabled);
                                            inputLocked = false;
                                            GameConfig.game.setScreen(new GameScreen(stage, assets));
                                        }
                                    }), Actions.fadeIn(0.35f)));

                                } else if ("soff".equals(target.getName())){
                                    // The name, flag and colors flip together so the next tap
                                    // takes the other branch. equals is case-sensitive here, which
                                    // matches because these names are always set in lowercase.
                                    target.setName("son");
                                    GameConfig.soundMuted = false;
                                    target.setColor(Color.WHITE);
                                    label.getActor().setColor(Color.WHITE);
                                    inputLocked = false;
                                    menuButtonsGroup.setTouchable(Touchable.enabled);

                                } else if ("son".equals(target.getName())){
                                    target.setName("soff");
                                    GameConfig.soundMuted = true;
                                    target.setColor(Color.GRAY);
                                    label.getActor().setColor(Color.GRAY);
                                    inputLocked = false;
                                    menuButtonsGroup.setTouchable(Touchable.enabled);

                                } else if ("rate".equalsIgnoreCase(target.getName())){
                                    Gdx.net.openURI(GameConfig.game.platform.getShareUrl());
                                    inputLocked = false;
                                    menuButtonsGroup.setTouchable(Touchable.enabled);

                                } else if ("exit".equalsIgnoreCase(target.getName())) {

                                     showExitDialog();                   // exit dialog with confirmation offered here

                                }
                            }
                        })));
                    }
                }
                return false;
            }
        });

        // This screen comes first in the multiplexer, so keyDown sees keys before the stage does;
        // it returns false, so the stage still receives them. Catching the back key stops it from
        // leaving the app so keyDown can use it.
        Gdx.input.setInputProcessor(new InputMultiplexer(this, stage));
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void resize(int width, int height) {
        // redimensionat updat viewport
        stage.getViewport().update(width, height);
        // update camera
        stage.getCamera().position.x = 360.0F;
        stage.getCamera().position.y = 640.0F;
        stage.getCamera().update();
    }

    /**
     * exitDialogGroup is removed only if a dialog is open. The fields are not nulled afterwards.
     */
    public void dispose() {

        if (menuButtonsGroup != null) {
            menuButtonsGroup.clear();
            menuButtonsGroup.remove();
        }

        if (exitDialogGroup != null) {
            exitDialogGroup.clear();
            exitDialogGroup.remove();
        }

        if (effectsGroup != null) {
            effectsGroup.clear();
            effectsGroup.remove();
        }

        if (backgroundGroup != null) {
            backgroundGroup.clear();
            backgroundGroup.remove();
        }
    }

    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (!paused) {
            GameConfig.root.act();
            stage.act();
        }

        // The background in root is drawn before the stage so the menu appears on top.
        GameConfig.root.draw();

        stage.draw();
    }

    @Override
    public boolean keyDown(int keycode) {
         // the back key or escape opens or closes the exit dialog
         if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
             // With no dialog and nothing running, a press locks input and opens the dialog. While
             // a dialog exists and input is locked, a press slides it out and restores the menu.
             // While input is locked without a dialog, such as during the Classic fade, a press
             // does nothing.
             if (exitDialogGroup == null && !inputLocked) {
                 inputLocked = true;
                 showExitDialog();
             } else if (inputLocked && exitDialogGroup != null) {
                 // Mirrors the "not" path of the dialog listener: the overlay is hidden first,
                 // then the group makes the same 0.51 s slide to the same off-screen x.
                 dimOverlay.setVisible(false);
                 exitDialogGroup.addAction(Actions.sequence(Actions.moveTo(-GameConfig.worldWidth * GameConfig.dialogScale, 0, 0.51f, Interpolation.swing), Actions.run(new Runnable() {
                     @Override
                     public void run() {
                             exitDialogGroup.clear();
                             exitDialogGroup.remove();
                             exitDialogGroup = null;
                         menuButtonsGroup.setTouchable(Touchable.childrenOnly);
                             inputLocked = false;
                     }
                 })));
             }
         }
        // Returning false passes the key on to the stage.
        return false;
    }
}
