package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The map of a mission and the view on it. The map pack (m.map) holds ten maps, each:
 * columns and rows (shorts), tile width and height (bytes), then a byte a tile, row by
 * row: 0 water, 1 land, 2 a target that a bomb can hit (3 once it is hit). World
 * positions are pixels x 10000, (0, 0) being the map's top-left corner.
 * The map also keeps the bombs: those in hand, and the 15 that can be dropped in a
 * mission, each taking one of the bomb slots from its drop to its crater.
 */
public final class Camera {

    public static final byte WATER = 0;
    public static final byte TARGET = 2;
    public static final byte HIT = 3;
    private static final long FALL_TIME = 1000L;
    private static final long BLAST_TIME = 600L;

    private ResourceLoader loader;
    private byte[] pack;
    private int mapStart;
    private byte[][] tiles;
    private Random random = new Random();

    public Sprite[] mapSprites;

    public int cols;
    public int rows;
    public int tileWidth;
    public int tileHeight;
    public int tilesAcross;
    public int tilesDown;

    public int originX; // the view's top-left corner
    public int originY;
    public boolean night = false;
    public boolean reachedEdge = false;
    public boolean reachedEnd = false; // the entry flight has ended
    public boolean playerHit = false;
    public int hitsTaken = 0;

    public int[] cloudXs = new int[40];
    public int[] cloudYs = new int[40];
    public int[] cloudIds = new int[40];
    public int[] shadowXs = new int[40]; // the clouds' shadows
    public int[] shadowYs = new int[40];

    public byte bombsInHand = 0;
    public int bombsDropped = 0; // bombs dropped in this mission
    public int[] bombX; // where each bomb was dropped
    public int[] bombY;
    public int[] bombTile; // the tile it falls on
    public int[] bombFrame;
    public long[] bombDropTime;
    public long[] bombLandTime;
    public long[] bombBlastTime;
    public long[] bombSeed;
    public boolean[] bombActive;

    public Camera(ResourceLoader loader) {
        this.loader = loader;
    }

    /** Reads the map pack; with sprites, the map's own sprites too (0 its tiles, a frame a kind; 1 its target). */
    public final void openMap(String path, boolean sprites) {
        // The path's first character is dropped before loading.
        pack = loader.loadAsset(path.substring(1));
        if (sprites) {
            mapSprites = new Sprite[] {new Sprite(loader.loadAsset("mapa.lqa")), new Sprite(loader.loadAsset("objetivo.lqa"))};
        }
    }

    public final void reopenMap(String path, boolean sprites) {
        // The map's sprites are loaded only once, however often the map is reopened.
        openMap(path, sprites && mapSprites == null);
    }

    /** Chooses map index of the pack: its size, the tiles on screen and its clouds. */
    public final void loadMap(String path, int index) {
        if (pack == null) {
            openMap(path, false);
        }
        int at = 0;
        // Walks past the maps before index, each 6 header bytes plus a byte a tile: a 40 x 30 map
        // moves the next one 1206 bytes on.
        for (int i = 0; i <= index; i++) {
            mapStart = at;
            cols = readShort(at);
            rows = readShort(at + 2);
            // Tile sizes are signed bytes, so they must stay below 128.
            tileWidth = pack[at + 4];
            tileHeight = pack[at + 5];
            at += 6 + cols * rows;
        }
        // Views are 240 x 320 pixels throughout this class.
        tilesAcross = 240 / tileWidth;
        tilesDown = 320 / tileHeight;
        for (int i = 0; i < 40; i++) {
            // nextInt can be negative and the remainder keeps its sign; abs brings it back to 0 up
            // to the map's width less one.
            cloudXs[i] = Math.abs(random.nextInt() % (cols * tileWidth));
            cloudYs[i] = Math.abs(random.nextInt() % (rows * tileHeight));
            cloudIds[i] = Math.abs(random.nextInt() % 3);
            shadowXs[i] = cloudXs[i] + 30;
            shadowYs[i] = cloudYs[i] + 40;
        }
    }

    private int readShort(int at) {
        // Big-endian and unsigned: bytes 0x01, 0x02 give 258.
        return ((pack[at] & 0xff) << 8) | (pack[at + 1] & 0xff);
    }

    /** Lays out the tiles of the chosen map. */
    public final void buildTiles() {
        tiles = new byte[rows][cols];
        for (int r = 0; r < rows; r++) {
            // The 6 skipped bytes are the map's header.
            System.arraycopy(pack, mapStart + 6 + r * cols, tiles[r], 0, cols);
        }
    }

    public final void clearMap() {
        pack = null;
    }

    public final void clearTiles() {
        tiles = null;
    }

    /** The tile kind at (col, row); water outside the map. */
    public final byte tileAt(int col, int row) {
        // Outside the map reads as water. drawBackdrop's loops run one tile past the view and rely
        // on this.
        return col < 0 || row < 0 || col >= cols || row >= rows ? WATER : tiles[row][col];
    }

    /** Puts the view's top-left corner at the tile (col, row). */
    public final void setWindow(int col, int row) {
        // World units: column 3 of 16-pixel tiles gives 480000.
        originX = col * tileWidth * 10000;
        originY = row * tileHeight * 10000;
    }

    /** Keeps the view inside the map. */
    public final void centerView() {
        // min comes before max, so a map smaller than the view pins it at 0.
        originX = Math.max(0, Math.min(originX, (cols * tileWidth - 240) * 10000));
        originY = Math.max(0, Math.min(originY, (rows * tileHeight - 320) * 10000));
    }

    /**
     * Scrolls by the player's step (dx, dy, scaled by tick / 10000) when the player
     * (px, py) is past the screen's centre in that direction, never past the map's edges.
     */
    public final void follow(int dx, int dy, int tick, int px, int py) {
        // dx 20000 with tick 50 gives a step of 100.
        int stepX = dx * tick / 10000;
        int stepY = dy * tick / 10000;
        // 1200000 and 1600000 are the view's centre, 120 and 160 pixels in.
        if ((stepX > 0 && px - originX > 1200000) || (stepX < 0 && px - originX < 1200000)) {
            originX += stepX;
        }
        if ((stepY > 0 && py - originY > 1600000) || (stepY < 0 && py - originY < 1600000)) {
            originY += stepY;
        }
        centerView();
    }

    /** True when the pixel (x, y) lies on the view of (camX, camY), margin pixels in from its edges. */
    public static boolean isVisible(int x, int y, int camX, int camY, int margin) {
        // x and y are pixels; the camera is in world units.
        int sx = x - camX / 10000;
        int sy = y - camY / 10000;
        return sx >= margin && sx <= 240 - margin && sy >= margin && sy <= 320 - margin;
    }

    /** Draws the tiles on view; a hit player gets a red frame, thicker the more hits taken. */
    public final void drawBackdrop(Graphics g, byte playerState) {
        g.setClip(0, 0, 240, 320);
        int left = originX / 10000;
        int top = originY / 10000;
        // <= takes one more row and column, so a view scrolled part-way into a tile leaves no gap
        // at the edge.
        for (int r = top / tileHeight; r <= (top + 320) / tileHeight; r++) {
            for (int c = left / tileWidth; c <= (left + 240) / tileWidth; c++) {
                mapSprites[0].drawFrame(g, tileAt(c, r), c * tileWidth - left, r * tileHeight - top, 0);
            }
        }
        if (playerHit) {
            g.setColor(0xff0000);
            for (int i = 0; i < hitsTaken; i++) {
                // Each hit adds a one-pixel frame one pixel further in, so 3 hits draw a border 3
                // pixels thick.
                g.drawRect(i, i, 239 - 2 * i, 319 - 2 * i);
            }
        }
    }

    /** A full load of bombs, none dropped yet. */
    public final void resetBombs() {
        // The bomb arrays must already be allocated; their length is how many bombs a mission
        // allows.
        for (int i = 0; i < bombActive.length; i++) {
            bombActive[i] = false;
        }
        bombsInHand = 3;
        bombsDropped = 0;
    }

    /**
     * Drops a bomb from the plane at (px, py) over the tile (gx, gy), if one is in hand.
     * True when the tile holds a target: a target tile, or a unit that the mission marks
     * as a target (not the trains, priority 20, nor the passing convoys, priority 30).
     */
    public final boolean dropBomb(int gx, int gy, int px, int py, AirCombatCanvas game) {
        // Once every slot is used, nothing drops even with bombs in hand.
        if (bombsInHand <= 0 || bombsDropped >= bombActive.length) {
            return false;
        }
        // Slots are taken in order and never reused within a mission.
        int slot = bombsDropped++;
        bombsInHand--;
        bombX[slot] = px;
        bombY[slot] = py;
        bombTile[slot] = tileAt(gx, gy);
        bombDropTime[slot] = game.frameTime;
        bombLandTime[slot] = game.frameTime + FALL_TIME;
        // A duration, not a time: drawBombs adds it to the landing time.
        bombBlastTime[slot] = BLAST_TIME;
        bombActive[slot] = true;
        if (bombTile[slot] == TARGET) {
            // tileAt only returns TARGET inside the map, so this index is in range. The tile kind
            // is saved before the hit so the bomb still leaves a crater.
            tiles[gy][gx] = HIT;
            return true;
        }
        for (int i = 0; game.units != null && i < game.units.length; i++) {
            Unit unit = game.units[i];
            // Units in state 3, which a hit sets, or in states 5, 6 and 7, are passed over. Only
            // the first match on the tile is hit.
            if (unit.state != 3 && unit.state != 5 && unit.state != 6 && unit.state != 7 && unit.priority != 20 && unit.priority != 30
                    && unit.x / 10000 / tileWidth == gx && unit.y / 10000 / tileHeight == gy) {
                unit.state = 3;
                return true;
            }
        }
        return false;
    }

    /** 0 while the last bomb falls (or none was dropped), then 1 when it fell on water, 2 on ground. */
    public final int bombLanding(long time) {
        // Only the most recently dropped bomb is reported.
        if (bombsDropped == 0 || time < bombLandTime[bombsDropped - 1]) {
            return 0;
        }
        return bombTile[bombsDropped - 1] == WATER ? 1 : 2;
    }

    /** Draws the bombs: falling, then their blast, then the crater they leave. */
    public final void drawBombs(Graphics g, Unit[] units, Image crater, Sprite bombSprite, Sprite glowSprite, long time) {
        for (int i = 0; bombActive != null && i < bombActive.length; i++) {
            if (!bombActive[i]) {
                continue;
            }
            int x = (bombX[i] - originX) / 10000;
            int y = (bombY[i] - originY) / 10000;
            g.setClip(0, 0, 240, 320);
            if (time < bombLandTime[i]) {
                bombSprite.draw(g, 0, time - bombDropTime[i], x, y, false, 0);
            } else {
                // The crater stays after the blast; the blast is drawn over it.
                if (bombTile[i] != WATER) {
                    g.drawImage(crater, x, y, Graphics.HCENTER | Graphics.VCENTER);
                }
                if (time < bombLandTime[i] + bombBlastTime[i]) {
                    glowSprite.draw(g, bombTile[i] == WATER ? 1 : 0, time - bombLandTime[i], x, y, false, 0);
                }
            }
        }
    }
}
