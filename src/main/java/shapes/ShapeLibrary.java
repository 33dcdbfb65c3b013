/*
 * Maps a numeric shape id to a small grid of 0/1 cells for a block piece, where 1 marks a filled
 * cell and rows run top to bottom as ShapePiece draws them. ShapePiece calls shapeFor once per
 * piece. It reads the grid's row count and widest row for sizing, then creates one block for each
 * nonzero cell in row-major order. Ids 1 to 56 each have their own grid, from a single cell up to
 * a full 3x3 square. Every grid fits within three rows and three columns, and any other id falls
 * to the default grid.
 */
package shapes;

/**
 * Holds no instance state; callers reach the grids only through the static shapeFor.
 */
public class ShapeLibrary {
    /**
     * Last grid handed out by shapeFor. Every branch assigns a newly built array here, so a grid
     * returned earlier is never reused by a later call.
     */
    static byte[][] currentShape;

    // Returns the cell mask for a shape id; unknown ids get the default shape.
    public static byte[][] shapeFor(byte shapeId) {
        // The id is a byte, so 0, negative ids and 57 to 127 all reach the default branch.
        switch (shapeId) {
            // Ids 1 to 3 are the smallest grids: one cell, a horizontal pair and a vertical pair.
            // The trailing comma in {1,} adds no element, so each of those rows has length 1.
            case 1: {
                currentShape = new byte[][]{
                        {1}
                };
                break;
            }
            case 2: {
                currentShape = new byte[][]{
                        {1, 1}
                };
                break;
            }
            case 3: {
                currentShape = new byte[][]{
                        {1,},
                        {1,}
                };
                break;
            }
            // Ids 4 to 7 are the four rotations of a three-cell corner in a 2x2 box, each with
            // exactly one zero. Id 4 leaves the top-right cell empty, 5 the bottom-left, 6 the
            // bottom-right and 7 the top-left.
            case 4: {
                currentShape = new byte[][]{
                        {1, 0,},
                        {1, 1,}
                };
                break;
            }
            case 5: {
                currentShape = new byte[][]{
                        {1, 1,},
                        {0, 1,}
                };
                break;
            }
            case 6: {
                currentShape = new byte[][]{
                        {1, 1,},
                        {1, 0,}
                };
                break;
            }
            case 7: {
                currentShape = new byte[][]{
                        {0, 1,},
                        {1, 1,}
                };
                break;
            }
            // Ids 8 and 9 are three-cell straight lines, vertical and horizontal. The trailing
            // comma after the last row of id 8 adds no fourth row, so shape.length stays 3.
            case 8: {
                currentShape = new byte[][]{
                        {1,},
                        {1,},
                        {1,},
                };
                break;
            }
            case 9: {
                currentShape = new byte[][]{
                        {1, 1, 1,},
                };
                break;
            }
            // Full 2x2 square of four cells; ShapePiece measures both its width and its row count
            // as 2.
            case 10: {
                currentShape = new byte[][]{
                        {1, 1,},
                        {1, 1,}
                };
                break;
            }
            // Ids 11 to 14 are four-cell T forms: a three-cell bar with one cell centred off it.
            // The extra cell points down, up, right and left in turn.
            case 11: {
                currentShape = new byte[][]{
                        {1, 1, 1,},
                        {0, 1, 0,},
                };
                break;
            }
            case 12: {
                currentShape = new byte[][]{
                        {0, 1, 0,},
                        {1, 1, 1,},
                };
                break;
            }
            case 13: {
                currentShape = new byte[][]{
                        {1, 0,},
                        {1, 1,},
                        {1, 0,},
                };
                break;
            }
            case 14: {
                currentShape = new byte[][]{
                        {0, 1,},
                        {1, 1,},
                        {0, 1,},
                };
                break;
            }
            // Ids 15 to 20 are four-cell L forms. 15 and 16 put the extra cell at the bottom of a
            // vertical bar, 17 and 18 above a horizontal bar, and 19 and 20 at the top of a
            // vertical bar.
            case 15: {
                currentShape = new byte[][]{
                        {1, 0,},
                        {1, 0,},
                        {1, 1,},
                };
                break;
            }
            case 16: {
                currentShape = new byte[][]{
                        {0, 1,},
                        {0, 1,},
                        {1, 1,},
                };
                break;
            }
            case 17: {
                currentShape = new byte[][]{
                        {1, 0, 0,},
                        {1, 1, 1,},
                };
                break;
            }
            case 18: {
                currentShape = new byte[][]{
                        {0, 0, 1,},
                        {1, 1, 1,},
                };
                break;
            }
            case 19: {
                currentShape = new byte[][]{
                        {1, 1,},
                        {1, 0,},
                        {1, 0,},
                };
                break;
            }
            case 20: {
                currentShape = new byte[][]{
                        {1, 1,},
                        {0, 1,},
                        {0, 1,},
                };
                break;
            }
            // Ids 21 to 24 are four-cell zigzags, two vertical (21, 22) and two horizontal (23,
            // 24), each grid holding two zeros.
            case 21: {
                currentShape = new byte[][]{
                        {1, 0,},
                        {1, 1,},
                        {0, 1,},
                };
                break;
            }
            case 22: {
                currentShape = new byte[][]{
                        {0, 1,},
                        {1, 1,},
                        {1, 0,},
                };
                break;
            }
            case 23: {
                currentShape = new byte[][]{
                        {1, 1, 0,},
                        {0, 1, 1,},
                };
                break;
            }
            case 24: {
                currentShape = new byte[][]{
                        {0, 1, 1,},
                        {1, 1, 0,},
                };
                break;
            }
            // Ids 25 to 28 are five-cell T forms: a three-cell bar along one edge of the 3x3 box
            // and a two-cell stem through the middle. Id 25 has the bar on top with the stem
            // running down the centre column; 26, 27 and 28 put the bar at the bottom, right and
            // left.
            case 25: {
                currentShape = new byte[][]{
                        {1, 1, 1,},
                        {0, 1, 0,},
                        {0, 1, 0,},
                };
                break;
            }
            case 26: {
                currentShape = new byte[][]{
                        {0, 1, 0,},
                        {0, 1, 0,},
                        {1, 1, 1,},
                };
                break;
            }
            case 27: {
                currentShape = new byte[][]{
                        {0, 0, 1,},
                        {1, 1, 1,},
                        {0, 0, 1,},
                };
                break;
            }
            case 28: {
                currentShape = new byte[][]{
                        {1, 0, 0,},
                        {1, 1, 1,},
                        {1, 0, 0,},
                };
                break;
            }
            // Ids 29 to 32 are five-cell U forms opening right, left, up and down. For id 29 the
            // zero sits in the middle of the right column.
            case 29: {
                currentShape = new byte[][]{
                        {1, 1,},
                        {1, 0,},
                        {1, 1,},
                };
                break;
            }
            case 30: {
                currentShape = new byte[][]{
                        {1, 1,},
                        {0, 1,},
                        {1, 1,},
                };
                break;
            }
            case 31: {
                currentShape = new byte[][]{
                        {1, 0, 1,},
                        {1, 1, 1,},
                };
                break;
            }
            case 32: {
                currentShape = new byte[][]{
                        {1, 1, 1,},
                        {1, 0, 1,},
                };
                break;
            }
            // Ids 33 to 36 are five-cell corners: two three-cell arms meeting at one corner of the
            // 3x3 box, at the bottom-right, bottom-left, top-left and top-right in turn.
            case 33: {
                currentShape = new byte[][]{
                        {0, 0, 1,},
                        {0, 0, 1,},
                        {1, 1, 1,},
                };
                break;
            }
            case 34: {
                currentShape = new byte[][]{
                        {1, 0, 0,},
                        {1, 0, 0,},
                        {1, 1, 1,},
                };
                break;
            }
            case 35: {
                currentShape = new byte[][]{
                        {1, 1, 1,},
                        {1, 0, 0,},
                        {1, 0, 0,},
                };
                break;
            }
            case 36: {
                currentShape = new byte[][]{
                        {1, 1, 1,},
                        {0, 0, 1,},
                        {0, 0, 1,},
                };
                break;
            }
            // Ids 37 and 38 are five-cell crosses filling the 3x3 box. The first runs through the
            // centre row and column, the second along both diagonals.
            case 37: {
                currentShape = new byte[][]{
                        {0, 1, 0,},
                        {1, 1, 1,},
                        {0, 1, 0,},
                };
                break;
            }
            case 38: {
                currentShape = new byte[][]{
                        {1, 0, 1,},
                        {0, 1, 0,},
                        {1, 0, 1,},
                };
                break;
            }
            // Ids 39 to 42 are five-cell S and Z forms spanning the 3x3 box. Each has a full
            // centre row (39, 40) or centre column (41, 42), with one cell hooked at opposite
            // corners.
            case 39: {
                currentShape = new byte[][]{
                        {0, 0, 1,},
                        {1, 1, 1,},
                        {1, 0, 0,},
                };
                break;
            }
            case 40: {
                currentShape = new byte[][]{
                        {1, 0, 0,},
                        {1, 1, 1,},
                        {0, 0, 1,},
                };
                break;
            }
            case 41: {
                currentShape = new byte[][]{
                        {1, 1, 0,},
                        {0, 1, 0,},
                        {0, 1, 1,},
                };
                break;
            }
            case 42: {
                currentShape = new byte[][]{
                        {0, 1, 1,},
                        {0, 1, 0,},
                        {1, 1, 0,},
                };
                break;
            }
            // Ids 43 and 44 are solid six-cell rectangles, 2 rows by 3 columns and 3 rows by 2
            // columns.
            case 43: {
                currentShape = new byte[][]{
                        {1, 1, 1,},
                        {1, 1, 1,},
                };
                break;
            }
            case 44: {
                currentShape = new byte[][]{
                        {1, 1,},
                        {1, 1,},
                        {1, 1,},
                };
                break;
            }
            // Ids 45 to 49 are seven-cell grids with two zeros each. 45 is an H; 46 and 47 are
            // boxes open on the left and on the right; 48 and 49 are open at the top and at the
            // bottom.
            case 45: {
                currentShape = new byte[][]{
                        {1, 0, 1,},
                        {1, 1, 1,},
                        {1, 0, 1,},
                };
                break;
            }
            case 46: {
                currentShape = new byte[][]{
                        {1, 1, 1,},
                        {0, 0, 1,},
                        {1, 1, 1,},
                };
                break;
            }
            case 47: {
                currentShape = new byte[][]{
                        {1, 1, 1,},
                        {1, 0, 0,},
                        {1, 1, 1,},
                };
                break;
            }
            case 48: {
                currentShape = new byte[][]{
                        {1, 0, 1,},
                        {1, 0, 1,},
                        {1, 1, 1,},
                };
                break;
            }
            case 49: {
                currentShape = new byte[][]{
                        {1, 1, 1,},
                        {1, 0, 1,},
                        {1, 0, 1,},
                };
                break;
            }
            // Id 50 fills all nine cells of the 3x3 box, the largest grid here, so no piece built
            // from this library has more than nine blocks.
            case 50: {
                currentShape = new byte[][]{
                        {1, 1, 1,},
                        {1, 1, 1,},
                        {1, 1, 1,},
                };
                break;
            }
            // Ids 51 to 56 fill the 3x3 box but leave some border cells empty. 51 leaves only the
            // centre empty (eight blocks), and 52 to 56 each leave two border cells empty (seven
            // blocks).
            case 51: {
                currentShape = new byte[][]{
                        {1, 1, 1,},
                        {1, 0, 1,},
                        {1, 1, 1,},
                };
                break;
            }
            case 52: {
                currentShape = new byte[][]{
                        {1, 1, 1,},
                        {0, 1, 0,},
                        {1, 1, 1,},
                };
                break;
            }
            case 53: {
                currentShape = new byte[][]{
                        {1, 1, 0,},
                        {1, 1, 1,},
                        {1, 1, 0,},
                };
                break;
            }
            case 54: {
                currentShape = new byte[][]{
                        {0, 1, 1,},
                        {1, 1, 1,},
                        {0, 1, 1,},
                };
                break;
            }
            case 55: {
                currentShape = new byte[][]{
                        {0, 1, 0,},
                        {1, 1, 1,},
                        {1, 1, 1,},
                };
                break;
            }
            case 56: {
                currentShape = new byte[][]{
                        {1, 1, 1,},
                        {1, 1, 1,},
                        {0, 1, 0,},
                };
                break;
            }
            // Any id without its own case gets this five-cell 2x3 grid with the top-right cell
            // empty, so shapeFor never returns null.
            default: {
                currentShape = new byte[][]{
                        {1, 1, 0,},
                        {1, 1, 1,}
                };
                break;
            }
        }

        // Returns the field that the chosen branch wrote; every branch, including default, assigns
        // it before break.
        return currentShape;
    }



}
