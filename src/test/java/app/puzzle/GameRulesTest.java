/*
 * Tests GameScreen's placement rules on a new Classic game: where a piece may anchor, which point
 * hovers which cell, how crossing lines clear and score, when moves are left, and where a rejected
 * drop sends a piece. Most tests call the screen's methods directly, with heldValue set by hand
 * and GameConfig.board written in place; the last drags through real input.
 */
package app.puzzle;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import game.GameConfig;
import shapes.ShapeBlock;
import shapes.ShapePiece;
import ui.UiFactory;

/**
 * The board rules that dropping a piece rests on.
 */
class GameRulesTest extends GameHarness {

    GameScreen screen;

    @BeforeEach
    void start() throws InterruptedException {
        screen = classic();
    }

    /**
     * Builds a lone piece of the given id in a throwaway group and returns its first block; the
     * tests below name ids 8, 9, 10 and 5 after the shapes they expect.
     */
    ShapeBlock pieceOf(int id) {
        return new ShapePiece(new Group(), UiFactory.loadRegion(GameConfig.imageDir + "m40.png", screen.assets), Color.WHITE,
                (byte) 1, (byte) id, 1f, true, Touchable.enabled).blocks.get(0);
    }

    static float[] positions(ShapePiece piece) {
        // x then y of each block in block order, so two arrays match only when every block is back
        // in its place.
        float[] positions = new float[piece.blocks.size() * 2];
        for (int i = 0; i < piece.blocks.size(); i++) {
            positions[2 * i] = piece.blocks.get(i).getX();
            positions[2 * i + 1] = piece.blocks.get(i).getY();
        }
        return positions;
    }

    @Test
    void aPieceMustStayBelowTheTopLeftOfTheRightEdgeAndOffFilledCells() {
        // heldValue holds the held piece's bottom-left shape cell, as the corner test sets it; 1
        // means that cell is filled.
        screen.heldValue = 1;
        ShapeBlock upright = pieceOf(8);
        // Row 2 fits and row 1 does not, so the upright piece reaches two rows above its anchor,
        // three cells tall in all.
        assertTrue(screen.canPlaceBlock(upright, (byte) 2, (byte) 0));
        assertFalse(screen.canPlaceBlock(upright, (byte) 1, (byte) 0));

        ShapeBlock flat = pieceOf(9);
        // Likewise column 9 fits and 10 does not on a 12-wide board, so the flat piece is three
        // cells wide.
        assertTrue(screen.canPlaceBlock(flat, (byte) 11, (byte) 9));
        assertFalse(screen.canPlaceBlock(flat, (byte) 11, (byte) 10));

        ShapeBlock square = pieceOf(10);
        // Cell 5,6 lies inside the square anchored at 6,5 and outside the one anchored at 6,7.
        GameConfig.board[5][6] = 3;
        assertFalse(screen.canPlaceBlock(square, (byte) 6, (byte) 5));
        assertTrue(screen.canPlaceBlock(square, (byte) 6, (byte) 7));
    }

    @Test
    void aShapeWithAnEmptyBottomLeftCellMayAnchorOnAFilledCell() {
        ShapeBlock corner = pieceOf(5);
        GameConfig.board[11][0] = 2;
        screen.heldValue = corner.piece.shape[1][0];

        // Five units in from the cell's bottom-left corner is inside cell 11,0, clear of any gap.
        screen.updateHover(cellX(0) + 5, cellY(11) + 5);
        assertEquals(11, screen.selRow);
        assertEquals(0, screen.selCol);
        assertTrue(screen.canPlaceBlock(corner, (byte) 11, (byte) 0));
        // Filling a cell the corner does cover makes the same anchor fail.
        GameConfig.board[10][1] = 2;
        assertFalse(screen.canPlaceBlock(corner, (byte) 11, (byte) 0));

        // a shape that fills its bottom-left cell finds no anchor there
        screen.heldValue = 1;
        screen.updateHover(cellX(0) + 5, cellY(11) + 5);
        // -1 means no cell is hovered.
        assertEquals(-1, screen.selRow);
    }

    @Test
    void aPointOnTheGapBetweenCellsHoversNoCell() {
        screen.heldValue = 1;
        screen.updateHover(cellX(3) + 5, cellY(5) + 5);
        assertEquals(5, screen.selRow);
        assertEquals(3, screen.selCol);

        // Half a gap left of column 3, or below row 5, is inside a gap, and a point there selects
        // no cell rather than the nearest one.
        screen.updateHover(cellX(3) - GameConfig.cellGap / 2, cellY(5) + 5);
        assertEquals(-1, screen.selRow);
        assertEquals(-1, screen.selCol);
        screen.updateHover(cellX(3) + 5, cellY(5) - GameConfig.cellGap / 2);
        assertEquals(-1, screen.selRow);
        assertEquals(-1, screen.selCol);
    }

    @Test
    void aCrossingRowAndColumnClearTogetherAndTheirSharedBlockScoresOnce() {
        // Fills the 12 cells of the bottom row and the 11 of column 0 above it; 11,0 is placed
        // once and belongs to both lines.
        for (int i = 0; i < 12; i++) {
            placeSingle(screen, 11, i);
            if (i < 11) placeSingle(screen, i, 0);
        }
        screen.clearFullLines();
        frames(1.5f);

        assertEquals(0, filledCells());
        // 23 distinct blocks at 10 points each give 230, shown four digits wide; counting the
        // shared block twice would give 240.
        assertEquals("0230", score(screen));
        verify(clear).play();
    }

    @Test
    void movesAreLeftOnlyWhileATrayPieceFits() throws InterruptedException {
        for (byte[] row : GameConfig.board) {
            Arrays.fill(row, (byte) 1);
        }
        // With every cell filled no tray piece fits.
        assertFalse(screen.hasMovesLeft());

        // every tray piece fits in three rows and three columns
        for (int row = 9; row < 12; row++) {
            for (int col = 0; col < 3; col++) {
                GameConfig.board[row][col] = 0;
            }
        }
        assertTrue(screen.hasMovesLeft());

        // a deal of 5, 6 and 7, where only 5, the corner with an empty bottom-left cell, fits
        // the gap, and only with that cell over a filled one
        GameConfig.random = new Random() {
            int dealt;
            @Override
            public int nextInt(int bound) {
                return bound == 20 ? 4 + dealt++ : super.nextInt(bound);
            }
        };
        // The new random is used only by a new game, so the test quits through back and Yes and
        // opens Classic again.
        tap(screen.mainGroup, "back");
        frames(1);
        tap(screen.menuGroup, "Yes");
        screen = classic();
        for (byte[] row : GameConfig.board) {
            Arrays.fill(row, (byte) 1);
        }
        // Leaves three empty cells, 10,0, 10,1 and 11,1, with 11,0 filled below the corner's empty
        // bottom-left cell.
        GameConfig.board[10][0] = GameConfig.board[10][1] = GameConfig.board[11][1] = 0;
        assertTrue(screen.hasMovesLeft());
    }

    @Test
    void aPieceThatDoesNotFitOrMissesTheBoardGoesBackToTheTray() {
        // A piece of more than one block, so it cannot fit the single empty cell left below.
        ShapeBlock block = trayBlocks(screen).stream().filter(tray -> tray.piece.blocks.size() > 1).findFirst().get();
        ShapePiece piece = block.piece;
        float[] home = positions(piece);
        for (byte[] row : GameConfig.board) {
            Arrays.fill(row, (byte) 1);
        }
        GameConfig.board[11][0] = 0;

        dropOn(block, 11, 0);
        assertArrayEquals(home, positions(piece));
        // 143 is the 144 cells less the one left empty, so nothing was placed.
        assertEquals(143, filledCells());

        // Released at 360,1250, away from every board cell.
        drag(block.getX() + 5, block.getY() + 5, 360, 1250);
        assertArrayEquals(home, positions(piece));
        // The block is back in blockGroup, not left in the drag layer.
        assertSame(screen.blockGroup, block.getParent());

        // and it can still be played
        for (byte[] row : GameConfig.board) {
            Arrays.fill(row, (byte) 0);
        }
        dropOn(block, 11, 0);
        assertEquals(piece.blocks.size(), filledCells());
    }
}
