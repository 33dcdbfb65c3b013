/*
 * Draws a texture region stretched from the bar's x to x plus fill, at the bar's full height,
 * tinted by its colour times the parent's alpha. Callers move the bar and set its fill together
 * through setFill. The fill is a width in world units, not a fraction, and the width from
 * setBounds is not used when drawing.
 */
package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A bar that draws its texture region from its left edge across the fill width. It adds itself
 * to the group, starting empty.
 */
public class ProgressBar extends Actor {

    private final TextureRegion region;
    private float fill;

    public ProgressBar(Group group, TextureRegion region, float x, float y, float width, float height) {
        this.region = region;
        setBounds(x, y, width, height);
        group.addActor(this);
    }

    public void setFill(float fill, float y) {
        this.fill = fill;
        setY(y);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(region, getX(), getY(), fill, getHeight());
    }
}
