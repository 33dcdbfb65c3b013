/*
 * Builds scene2d actors for the screens, each one set up and added to the given group before it is
 * returned. Every image goes through loadRegion, which wraps a Texture held by the AssetManager in
 * a new TextureRegion. The button, plain image, tinted rectangle and bar background methods all
 * fill defaults into addTintedImage, and the text methods fill defaults into addLabel. Particle
 * effects instead read their files straight from internal storage.
 */
package ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ParticleEffectActor;

/**
 * Builds the screens' actors and adds each to the group it is given. Images take their texture
 * from the AssetManager, so it must already be loaded.
 */
public class UiFactory {

    public static TextureRegion loadRegion(String path, AssetManager assets) {
        // AssetManager.get throws when the texture is not loaded. Each call makes a new region
        // over the whole texture, so many images share one Texture.
        return new TextureRegion(assets.get(path, Texture.class));
    }

    /**
     * The image scales about its middle, so a pressed button shrinks in place. Only named images
     * are taken for buttons by the screens' listeners.
     */
    public static Image addTintedImage(Group group, String path, Color color, float x, float y, float width, float height, float scale,
                                       boolean visible, Touchable touchable, String name, AssetManager assets) {
        Image image = new Image(loadRegion(path, assets));
        image.setColor(color);
        image.setBounds(x, y, width, height);
        image.setOrigin(width / 2, height / 2);
        image.setScale(scale);
        image.setVisible(visible);
        image.setTouchable(touchable);
        image.setName(name);
        group.addActor(image);
        return image;
    }

    public static Image addButton(Group group, String path, float x, float y, float width, float height, float scale,
                                  boolean visible, Touchable touchable, String name, AssetManager assets) {
        // A white tint leaves the texture's own colours unchanged; the name is what lets the
        // listeners treat the image as a button.
        return addTintedImage(group, path, Color.WHITE, x, y, width, height, scale, visible, touchable, name, assets);
    }

    public static Image addImage(Group group, String path, float x, float y, float width, float height, float scale,
                                 boolean visible, Touchable touchable, AssetManager assets) {
        // Passing no name means lookups of buttons by name never match this image.
        return addTintedImage(group, path, Color.WHITE, x, y, width, height, scale, visible, touchable, null, assets);
    }

    public static Image addTintedRect(Group group, String path, Color color, float x, float y, float width, float height, float scale,
                                      boolean visible, Touchable touchable, AssetManager assets) {
        return addTintedImage(group, path, color, x, y, width, height, scale, visible, touchable, null, assets);
    }

    public static Image addBarBackground(Group group, String path, float x, float y, float width, float height, float scaleX, float scaleY,
                                         boolean visible, Touchable touchable, AssetManager assets) {
        // addImage sets a uniform scale of 1 first; the separate x and y scales then replace it,
        // about the image's centre, so a bar can stretch along one axis only.
        Image image = addImage(group, path, x, y, width, height, 1, visible, touchable, assets);
        image.setScale(scaleX, scaleY);
        return image;
    }

    /**
     * The label is width wide and has no height, so align places the text about y: top hangs it
     * below y, center centres it on y. Horizontally the text is centred on the width unless align
     * says left or right.
     */
    public static Label addLabel(Group group, String text, BitmapFont font, Color color, float x, float y, float width,
                                 boolean visible, Touchable touchable, boolean wrap, int align) {
        Label label = new Label(text, new Label.LabelStyle(font, color));
        label.setBounds(x, y, width, 0);
        // With wrap on, lines break at the given width.
        label.setWrap(wrap);
        label.setAlignment(align);
        label.setVisible(visible);
        label.setTouchable(touchable);
        group.addActor(label);
        return label;
    }

    public static Label addText(Group group, String text, BitmapFont font, Color color, float x, float y, float width, int align,
                                boolean visible, Touchable touchable) {
        return addLabel(group, text, font, color, x, y, width, visible, touchable, false, align);
    }

    /**
     * A label in a container that can be scaled about its middle together with its button.
     */
    public static Container<Label> addLabelContainer(Group group, String text, BitmapFont font, Color color, float x, float y, float width,
                                                     boolean visible, Touchable touchable, boolean wrap, int align, String name) {
        // The label is first added to group at 0,0 and then moved into the container, since giving
        // an actor a new parent removes it from the old one; from then on the container's layout
        // places it.
        Container<Label> container = new Container<>(addLabel(group, text, font, color, 0, 0, width, visible, touchable, wrap, align));
        // fill sizes the label to the container, and minHeight 0 lets that size be 0 tall as in
        // addLabel, so the text keeps the same placement about y.
        container.fill().minHeight(0);
        container.setBounds(x, y, width, 0);
        // The origin sits at the middle of the line the text is placed about, so scaling keeps the
        // text centred where it was.
        container.setOrigin(width / 2, 0);
        // A Group without transform ignores its own scale when drawing, so this is needed for the
        // container's scale to reach the label.
        container.setTransform(true);
        container.setName(name);
        group.addActor(container);
        return container;
    }

    /**
     * Loads a libGDX particle effect file whose images are in imagesDir.
     */
    public static ParticleEffectActor addParticles(Group group, String effectPath, String imagesDir, float x, float y, float scale, boolean start) {
        ParticleEffectActor effect = new ParticleEffectActor(Gdx.files.internal(effectPath), Gdx.files.internal(imagesDir));
        effect.setPosition(x, y);
        effect.setScale(scale);
        group.addActor(effect);
        if (start) {
            // With start false the effect is added but emits nothing until start is called.
            effect.start();
        }
        return effect;
    }
}
