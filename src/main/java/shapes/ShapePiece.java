/*
 * Turns a shape id from ShapeLibrary into ShapeBlock actors on a scene2d group, one for each
 * filled cell, and computes a tray spot for them from GameConfig sizes and the slot number. The
 * constructor fixes shape, the blocks list and originX/originY. Later calls move those same blocks
 * back to that spot, to any point, or onto a board cell, and the board-cell move also records each
 * block's row and col. Each of these walks pairs the cursor-th filled cell with the cursor-th
 * block, so shape must stay unchanged after construction. The remaining methods apply group
 * membership, alpha, touchability or visibility to every block.
 */
package shapes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import game.GameConfig;

import java.util.ArrayList;

public class ShapePiece {
    public TextureRegion region;
    public byte typeId, slot, width;

    public float pixelWidth, pixelHeight;
    public float originX, originY;

    public boolean active;

    public byte[][] shape;
    public ArrayList<ShapeBlock> blocks;

    public Group group;
    public Color color;

    /**
     * Index into blocks shared by resetPositions, layoutAt and placeAt; each walk resets it to 0
     * before starting.
     */
    byte cursor = 0;
    public byte minRow, offsetX, offsetCol;


    public ShapePiece(Group blocksGroup,
                      TextureRegion texRegion, Color color,
                      byte pieceId, byte pieceValue, float scale,
                      boolean visible, Touchable touchable) {
        region = texRegion;
        group = blocksGroup;
        this.color = color;
        // slot keeps the tray slot id pieceId, and only 1, 2 and 3 change the horizontal
        // placement below.
        slot = pieceId;
        minRow = -1;
        width = -1;

        typeId = pieceValue;
        shape = ShapeLibrary.shapeFor(pieceValue);

        // width starts at -1, so after this loop it holds the widest row length, which is at least
        // 1 for every library grid.
        for (int i = 0; i < shape.length; i++) {
            if (width < shape[i].length) {
                width = (byte) shape[i].length;
            }
        }

        // Both branches end with the widest row as a cell count in pixelWidth: layout mode 3
        // copies width, and the other modes recompute the maximum starting from pixelWidth's
        // default 0.
        if(GameConfig.layoutMode == 3) {

            for (int i = 0; i < shape.length; i++) {
                if (width < shape[i].length) {
                    width = (byte) shape[i].length;
                }
            }
            pixelWidth = width;
        }else{
            for (int i = 0; i < shape.length; i++) {
                if (pixelWidth < shape[i].length) {
                    pixelWidth = shape[i].length;
                }
            }
        }
        // Converts cells to pixels with one gap per block. With blockSize 40 and blockGap 4, a
        // 3-wide, 2-row grid measures 132 by 88.
        pixelWidth *= GameConfig.blockSize + GameConfig.blockGap;
        pixelHeight = shape.length * (GameConfig.blockSize + GameConfig.blockGap);

        // Slots 1 to 3 all set offsetX to gridRows minus the shape's row count; any other slot
        // leaves offsetX and offsetCol at 0. For slot 1 at column 0, originX adds (3 - width)
        // half-steps plus a fifth of a block. A 2-wide piece with blockSize 40 and gap 4 therefore
        // shifts right by 22 + 8 = 30.
        if (pieceId == 1) {
            offsetX = (byte) (GameConfig.gridRows - shape.length);
            offsetCol = 0;

        } else if (pieceId == 2) {
            // Slot 2 right-aligns the piece: with gridCols 8 and a 3-wide shape, offsetCol becomes
            // 5. originX then subtracts a quarter block and the (3 - width) half-steps instead of
            // adding them.
            offsetX = (byte) (GameConfig.gridRows - shape.length);
            offsetCol = 0;

            for (int i = 0; i < shape.length; i++) {
                if (offsetCol < shape[i].length) {
                    offsetCol = (byte) shape[i].length;
                }
            }
            offsetCol = (byte) (GameConfig.gridCols - offsetCol);
        } else if (pieceId == 3) {
            // Slot 3 uses the fixed column 4, and originX adds a half block plus (3 - width)
            // half-steps. A one-cell-wide piece with blockSize 40 and gap 4 therefore moves right
            // by 20 + 44 = 64.
            offsetX = (byte) (GameConfig.gridRows - shape.length);
            offsetCol = 4;
        }

        // grid x + offset by blocks and gaps + centring by piece width, depending on the slot
        originX = GameConfig.gridX + GameConfig.blockSize * offsetCol +GameConfig.blockGap * (offsetCol+1)+
                (pieceId == 3 ? GameConfig.blockSize*.5f : 0)+
                (pieceId == 1 ? (3 - width) * ((GameConfig.blockSize + GameConfig.blockGap) * .5f) +
                        GameConfig.blockSize * .2f :
                (pieceId == 3 ? (3 - width) * ((GameConfig.blockSize + GameConfig.blockGap) * .5f) :
                                -(GameConfig.blockSize * .25f + (3 - width) * ((GameConfig.blockSize + GameConfig.blockGap) * .5f))));

        // fixed height ratio - block size, centred by the piece's row count
        originY = GameConfig.screenHeight*.275f-GameConfig.blockSize - (3 - shape.length) * (GameConfig.blockSize + GameConfig.blockGap) * .5f;

        System.out.println(originY+" temp mat length "+(shape.length)+"   "+originY/GameConfig.screenHeight+ " block size and ratio "+GameConfig.blockSize+"  "+GameConfig.blockSize/GameConfig.screenHeight+
                "   tt "+ (3 - shape.length) * (GameConfig.blockGap+GameConfig.blockSize) * .5f);

        blocks = new ArrayList<ShapeBlock>();

        // Walks the grid row by row, making a block only for nonzero cells; each block adds itself
        // to blocksGroup. Row i sits i steps lower on screen, since y falls by blockSize plus
        // blockGap per row.
        for (byte i = 0; i < shape.length; i++) {
            for (byte j = 0; j < shape[i].length; j++) {
                if (shape[i][j] > 0) {
                    ShapeBlock a = new ShapeBlock(
                            blocksGroup, texRegion, color, this,
                            originX + j * GameConfig.blockSize + j * GameConfig.blockGap,
                            originY-i * GameConfig.blockSize - i* GameConfig.blockGap,
                            GameConfig.blockSize,
                            scale, visible, touchable);
                    blocks.add(a);

                    System.out.println( " printing gen shape pos " + a.getX() + "    " + a.getY()+"   "+(a.getY()/ GameConfig.screenHeight));
                }
            }
        }
    }

    /**
     * Blocks already joined the group in their constructor; this re-adds every block, for example
     * after removeFromGroup, which keeps them in the list.
     */
    public void addToGroup() {
        for (byte i = 0; i < blocks.size(); i++) {
            group.addActor(blocks.get(i));
        }
    }

    public void prepare(){

    }

    /**
     * Detaches each block from its parent but keeps it in blocks, so addToGroup can bring the
     * piece back.
     */
    public void removeFromGroup() {
        for (byte i = 0; i < blocks.size(); i++) {
            blocks.get(i).remove();
        }
    }

    /**
     * Returns every block to the tray spot from originX and originY, using the same per-cell
     * offsets as the constructor.
     */
    public void resetPositions() {
        cursor = 0;
        for (byte i = 0; i < shape.length; i++) {
            for (int j = 0; j < shape[i].length; j++) {
                if (shape[i][j] > 0) {
                    ShapeBlock pb = blocks.get(cursor);
                    pb.setPosition(originX + j * GameConfig.blockSize + j * GameConfig.blockGap,
                            originY-i * GameConfig.blockSize - i * GameConfig.blockGap);
                    cursor++;
                }
            }
        }
    }

    /**
     * Puts the top-left cell of the grid at (x, y) and leaves each block's row and col unchanged.
     */
    public void layoutAt(float x, float y) {
        cursor = 0;
        for (byte i = 0; i < shape.length; i++) {
            for (int j = 0; j < shape[i].length; j++) {
                if (shape[i][j] > 0) {
                    ShapeBlock pb = blocks.get(cursor);
                    pb.setPosition(x + j * GameConfig.blockSize + j * GameConfig.blockGap,
                            y-i * GameConfig.blockSize- i * GameConfig.blockGap);
                    cursor++;
                }
            }
        }
    }

    public void placeAt(byte row, byte col, float x, float y) {
        System.out.println(" setting 1010 pos from "+row+col);

        cursor = 0;
        // The given row is where the shape's bottom row lands, and grow is its top row. A 3-row
        // shape placed at row 5 gets grow 3, so its blocks take board rows 3, 4 and 5 and columns
        // col + j.
        byte grow = (byte) (row -(shape.length-1));
        for (byte i = 0; i < shape.length; i++) {
            for (int j = 0; j < shape[i].length; j++) {
                if (shape[i][j] > 0) {
                    ShapeBlock pb = blocks.get(cursor);
                    pb. row = (byte)(grow+i);
                    pb. col = (byte)(col+j);
                    pb.setPosition(x + j * GameConfig.blockSize + j * GameConfig.blockGap,
                            y-i * GameConfig.blockSize- i * GameConfig.blockGap);
                    cursor++;
                }
            }
        }
    }

    /**
     * Queues a zero-duration alpha action on each block, so the new alpha takes effect when the
     * block next acts, not at this call.
     */
    public void fadeOut(float alpha) {
        for (byte i = 0; i < blocks.size(); i++) {
            blocks.get(i).addAction(
                    Actions.sequence(
                            Actions.alpha(alpha, 0f)
                    )
            );
        }
    }

    public void setTouchableAll(Touchable t) {
        for (byte i = 0; i < blocks.size(); i++) {
            blocks.get(i).setTouchable(t);
        }
    }

    public void applyVisible(boolean flag) {
        for (byte i = 0; i < blocks.size(); i++) {
            blocks.get(i).setVisible(flag);
        }
    }

    @Override
    public String toString() {
        return "p_id "+slot+" val "+typeId  + " tobj " + blocks.size();
    }

}
