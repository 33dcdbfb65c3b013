package shapes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Represents a single block tile within a {@link ShapePiece}.
 * When a piece is placed on the board, this tracks which board cell (row, col) this block occupies.
 */
public class ShapeBlock extends Image {

	/**
	 * Both stay -1 until ShapePiece.placeAt assigns the board cell this block covers.
	 */
	public byte row = -1, col = -1;
	public ShapePiece piece;

	public ShapeBlock(Group pBlockGroup,
					  TextureRegion texRegion, Color color, ShapePiece parent,
					  float x, float y, float width, float scale,
					  boolean visible, Touchable touchable) {
		super(texRegion);
		piece = parent;

		setColor(color);
		setPosition(x, y);
		setSize(width, width);

		// The block is square, sized from width. The origin is centred after sizing, so the scale
		// argument grows the block uniformly about its middle.
		setOrigin(this.getWidth()/2, this.getHeight()/2);
		setScale(scale);

		setVisible(visible);
		setTouchable(touchable);

		pBlockGroup.addActor(this);
	}

	@Override
	public String toString(){
		return " child "+piece+" ij=>"+row+" "+col;
	}
}
