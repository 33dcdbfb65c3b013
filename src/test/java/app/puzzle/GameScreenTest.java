/*
 * Plays a Classic game through real input and checks what the player sees: a dragged piece landing
 * where its ghost showed and scoring 10 a block, a full row clearing, a board with no fitting
 * piece ending the game with replay and home buttons, and the back menu's sound toggle, No and
 * Yes. Each test starts on a new GameScreen from classic and checks the board, the score label,
 * the played sound mocks and the screen the game shows.
 */
package app.puzzle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ParticleEffectActor;

import java.util.Random;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import game.GameConfig;
import shapes.ShapeBlock;
import shapes.ShapePiece;

class GameScreenTest extends GameHarness {

    GameScreen screen;

    @BeforeEach
    void start() throws InterruptedException {
        screen = classic();
    }

    @Test
    void aDraggedPieceLandsOnTheCellsUnderItsGhostAndScores() {
        ShapeBlock block = trayBlocks(screen).get(0);
        ShapePiece piece = block.piece;
        assertEquals(GameConfig.cellSize, block.getWidth(), 0.01f);

        // Pressed one unit inside the block, then moved two cells below cell 11,0, so the cell the
        // game looks at is 11,0.
        press(block.getX() + 1, block.getY() + 1);
        moveTo(cellX(0) + 5, cellY(11) + 5 - 2 * GameConfig.cellSize);
        // The ghost is the last child of dragGroup.
        Actor ghost = screen.dragGroup.getChildren().peek();
        assertTrue(ghost.isVisible());
        // Anchored at row 11, the piece's top row is 11 - (height - 1); a three-row piece spans
        // rows 9 to 11.
        int top = 11 - (piece.shape.length - 1);
        release(cellX(0) + 5, cellY(11) + 5 - 2 * GameConfig.cellSize);
        frames(1);

        for (ShapeBlock placed : piece.blocks) {
            assertEquals(piece.typeId, GameConfig.board[placed.row][placed.col]);
            assertEquals(cellX(placed.col), placed.getX(), 0.01f);
            assertEquals(cellY(placed.row), placed.getY(), 0.01f);
            assertTrue(placed.row >= top && placed.col < piece.shape[0].length);
        }
        assertEquals(piece.blocks.size(), filledCells());
        verify(place).play();
        // Each placed block scores 10, shown four digits wide: a four-block piece reads 0040.
        assertEquals(String.format("%04d", 10 * piece.blocks.size()), score(screen));
        assertEquals(10 * piece.blocks.size(), GameConfig.bestScore);
        assertEquals(0, screen.dragGroup.getChildren().size);
        // the slot is dealt a new piece whose value no other tray piece holds
        assertEquals(3, trayBlocks(screen).stream().map(tray -> tray.piece).distinct().count());
        assertEquals(3, trayBlocks(screen).stream().map(tray -> tray.piece.typeId).distinct().count());
        assertTrue(trayBlocks(screen).stream().anyMatch(tray -> tray.piece.slot == piece.slot));
    }

    @Test
    void aFullRowClearsAndScoresItsBlocks() {
        ShapeBlock block = trayBlocks(screen).get(0);
        ShapePiece piece = block.piece;
        byte[] bottom = piece.shape[piece.shape.length - 1];
        for (int col = 0; col < 12; col++) {
            // Fills row 11 only where the piece's bottom shape row leaves a gap, so the drop at
            // 11,0 completes it; a bottom row of 1,1,0 leaves columns 2 to 11 to singles.
            if (col >= bottom.length || bottom[col] == 0) placeSingle(screen, 11, col);
        }
        int placed = filledCells();

        dropOn(block, 11, 0);
        frames(1);

        for (int col = 0; col < 12; col++) {
            assertEquals(0, GameConfig.board[11][col]);
        }
        // All 12 cells of row 11 empty, and only the piece's blocks above that row stay.
        assertEquals(piece.blocks.size() - 12 + placed, filledCells());
        verify(clear).play();
        // 10 for each block of the piece plus 10 for each of the 12 cleared; a three-block piece
        // gives 150, and singles laid by placeSingle add nothing.
        assertEquals(String.format("%04d", 10 * (piece.blocks.size() + 12)), score(screen));
        assertEquals(10 * (piece.blocks.size() + 12), GameConfig.bestScore);
        for (Actor actor : screen.blockGroup.getChildren()) {
            // Cleared blocks leave blockGroup too, not only the board.
            assertNotEquals(11, ((ShapeBlock) actor).row);
        }
    }

    @Test
    void noPieceFittingEndsTheGameWithHomeAndReplay() throws InterruptedException {
        // a deal with no one-cell piece, which would fit any hole
        GameConfig.random = new Random() {
            @Override
            public int nextInt(int bound) {
                // For bounds of 20 or more the result is shifted into 1 to bound - 1, so 0 is
                // never drawn; smaller bounds are left as they are.
                return bound >= 20 ? 1 + super.nextInt(bound - 1) : super.nextInt(bound);
            }
        };
        tap(screen.mainGroup, "back");
        frames(1);
        tap(screen.menuGroup, "Yes");
        screen = classic();

        ShapeBlock block = trayBlocks(screen).get(0);
        ShapePiece piece = block.piece;
        // a full board but for the piece's place and one hole in each row and column, no two
        // holes touching
        for (int row = 0; row < 12; row++) {
            for (int col = 0; col < 12; col++) {
                // Row r's hole is at column (2r + r/6) mod 12: rows 0 to 5 use columns 0, 2, 4, 6,
                // 8, 10 and rows 6 to 11 use 1, 3, 5, 7, 9, 11, so each column has one hole and
                // holes in neighbouring rows are two columns apart.
                GameConfig.board[row][col] = (byte) (col == (2 * row + row / 6) % 12 ? 0 : 1);
            }
        }
        for (int i = 0; i < piece.shape.length; i++) {
            for (int j = 0; j < piece.shape[i].length; j++) {
                // Then empties exactly the cells the piece covers when anchored at 11,0.
                if (piece.shape[i][j] > 0) GameConfig.board[11 - (piece.shape.length - 1) + i][j] = 0;
            }
        }

        dropOn(block, 11, 0);
        // The game ends on the drop itself, before any frame runs, and the tray stops taking
        // touches at once.
        assertTrue(screen.gameOver);
        assertEquals(Touchable.disabled, screen.blockGroup.getTouchable());
        frames(1.5f);
        assertNotNull(screen.gameOverGroup);
        verify(gameOver).play();
        assertTrue(screen.gameOverGroup.getChildren().select(actor -> actor instanceof ParticleEffectActor).iterator().hasNext());
        // Escape during game over opens no end-game menu.
        key(Keys.ESCAPE);
        frames(1);
        assertNull(screen.menuGroup);

        tap(screen.gameOverGroup, "replay");
        frames(1);
        GameScreen replay = (GameScreen) game.getScreen();
        assertNotSame(screen, replay);

        // Called directly to reach the home button of the replayed game.
        replay.showGameOver();
        frames(1);
        tap(replay.gameOverGroup, "home");
        frames(1);
        assertInstanceOf(MenuScreen.class, game.getScreen());
    }

    @Test
    void backOpensTheEndGameMenu() {
        tap(screen.mainGroup, "back");
        frames(1);
        assertNotNull(screen.menuGroup);
        assertEquals(Touchable.disabled, screen.mainGroup.getTouchable());

        // Tapping son mutes the sound.
        tap(screen.menuGroup, "son");
        frames(0.5f);
        assertTrue(GameConfig.soundMuted);

        tap(screen.menuGroup, "Not");
        frames(1);
        assertNull(screen.menuGroup);
        // No sets mainGroup back to childrenOnly, so its children take touches again.
        assertEquals(Touchable.childrenOnly, screen.mainGroup.getTouchable());

        // Escape opens the same menu as back.
        key(Keys.ESCAPE);
        frames(1);
        tap(screen.menuGroup, "Yes");
        frames(1);
        assertInstanceOf(MenuScreen.class, game.getScreen());
    }
}
