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
 * mission, each taking one of the trail slots from its drop to its crater.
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

    public Sprite[] aircraftSprites;

    public int cols;
    public int rows;
    public int tileWidth;
    public int tileHeight;
    public int marginX; // tiles across the screen
    public int marginY; // tiles down the screen

    public int originX; // the view's top-left corner
    public int originY;
    public boolean overlayOn = false; // night
    public boolean reachedEdge = false;
    public boolean reachedEnd = false; // the entry flight has ended
    public boolean playerHit = false;
    public int lifeFade = 0; // hits the player has taken

    public int[] cloudXs = new int[40];
    public int[] cloudYs = new int[40];
    public int[] cloudIds = new int[40];
    public int[] smokeXs = new int[40]; // the clouds' shadows
    public int[] smokeYs = new int[40];

    public byte alertLevel = 0; // bombs in hand
    public int alertTimer = 0; // bombs dropped in this mission
    public int[] trailX; // where each bomb was dropped
    public int[] trailY;
    public int[] trailKind; // the tile it falls on
    public int[] trailFrame;
    public long[] trailStart; // dropped
    public long[] trailEnd; // lands
    public long[] trailLength; // blast time
    public long[] trailSeed;
    public boolean[] trailActive;

    public Camera(ResourceLoader loader) {
        this.loader = loader;
    }

    /** Reads the map pack; with sprites, the map's own sprites too (0 its tiles, a frame a kind; 1 its target). */
    public final void openMap(String path, boolean sprites) {
        pack = loader.loadAsset(path.substring(1));
        if (sprites) {
            aircraftSprites = new Sprite[] {new Sprite(loader.loadAsset("mapa.lqa")), new Sprite(loader.loadAsset("objetivo.lqa"))};
        }
    }

    public final void reopenMap(String path, boolean sprites) {
        openMap(path, sprites && aircraftSprites == null);
    }

    /** Chooses map index of the pack: its size, the tiles on screen and its clouds. */
    public final void loadMap(String path, int index) {
        if (pack == null) {
            openMap(path, false);
        }
        int at = 0;
        for (int i = 0; i <= index; i++) {
            mapStart = at;
            cols = readShort(at);
            rows = readShort(at + 2);
            tileWidth = pack[at + 4];
            tileHeight = pack[at + 5];
            at += 6 + cols * rows;
        }
        marginX = 240 / tileWidth;
        marginY = 320 / tileHeight;
        for (int i = 0; i < 40; i++) {
            cloudXs[i] = Math.abs(random.nextInt() % (cols * tileWidth));
            cloudYs[i] = Math.abs(random.nextInt() % (rows * tileHeight));
            cloudIds[i] = Math.abs(random.nextInt() % 3);
            smokeXs[i] = cloudXs[i] + 30;
            smokeYs[i] = cloudYs[i] + 40;
        }
    }

    private int readShort(int at) {
        return ((pack[at] & 0xff) << 8) | (pack[at + 1] & 0xff);
    }

    /** Lays out the tiles of the chosen map. */
    public final void buildTiles() {
        tiles = new byte[rows][cols];
        for (int r = 0; r < rows; r++) {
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
        return col < 0 || row < 0 || col >= cols || row >= rows ? WATER : tiles[row][col];
    }

    /** Puts the view's top-left corner at the tile (col, row). */
    public final void setWindow(int col, int row) {
        originX = col * tileWidth * 10000;
        originY = row * tileHeight * 10000;
    }

    /** Keeps the view inside the map. */
    public final void centerView() {
        originX = Math.max(0, Math.min(originX, (cols * tileWidth - 240) * 10000));
        originY = Math.max(0, Math.min(originY, (rows * tileHeight - 320) * 10000));
    }

    /**
     * Scrolls by the player's step (dx, dy, scaled by tick / 10000) when the player
     * (px, py) is past the screen's centre in that direction, never past the map's edges.
     */
    public final void follow(int dx, int dy, int tick, int px, int py) {
        int stepX = dx * tick / 10000;
        int stepY = dy * tick / 10000;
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
        int sx = x - camX / 10000;
        int sy = y - camY / 10000;
        return sx >= margin && sx <= 240 - margin && sy >= margin && sy <= 320 - margin;
    }

    /** Draws the tiles on view; a hit player gets a red frame, thicker the more hits taken. */
    public final void drawBackdrop(Graphics g, byte playerState) {
        g.setClip(0, 0, 240, 320);
        int left = originX / 10000;
        int top = originY / 10000;
        for (int r = top / tileHeight; r <= (top + 320) / tileHeight; r++) {
            for (int c = left / tileWidth; c <= (left + 240) / tileWidth; c++) {
                aircraftSprites[0].drawFrame(g, tileAt(c, r), c * tileWidth - left, r * tileHeight - top, 0);
            }
        }
        if (playerHit) {
            g.setColor(0xff0000);
            for (int i = 0; i < lifeFade; i++) {
                g.drawRect(i, i, 239 - 2 * i, 319 - 2 * i);
            }
        }
    }

    /** A full load of bombs, none dropped yet. */
    public final void resetTrails() {
        for (int i = 0; i < trailActive.length; i++) {
            trailActive[i] = false;
        }
        alertLevel = 3;
        alertTimer = 0;
    }

    /**
     * Drops a bomb from the plane at (px, py) over the tile (gx, gy), if one is in hand.
     * True when the tile holds a target: a target tile, or a unit that the mission marks
     * as a target (not the trains, priority 20, nor the passing convoys, priority 30).
     */
    public final boolean hitTile(int gx, int gy, int px, int py, AirCombatCanvas game) {
        if (alertLevel <= 0 || alertTimer >= trailActive.length) {
            return false;
        }
        int slot = alertTimer++;
        alertLevel--;
        trailX[slot] = px;
        trailY[slot] = py;
        trailKind[slot] = tileAt(gx, gy);
        trailStart[slot] = game.frameTime;
        trailEnd[slot] = game.frameTime + FALL_TIME;
        trailLength[slot] = BLAST_TIME;
        trailActive[slot] = true;
        if (trailKind[slot] == TARGET) {
            tiles[gy][gx] = HIT;
            return true;
        }
        for (int i = 0; game.turrets != null && i < game.turrets.length; i++) {
            Unit unit = game.turrets[i];
            if (unit.state != 3 && unit.state != 5 && unit.state != 6 && unit.state != 7 && unit.priority != 20 && unit.priority != 30
                    && unit.x / 10000 / tileWidth == gx && unit.y / 10000 / tileHeight == gy) {
                unit.state = 3;
                return true;
            }
        }
        return false;
    }

    /** 0 while the last bomb falls (or none was dropped), then 1 when it fell on water, 2 on ground. */
    public final int pollSignal(long time) {
        if (alertTimer == 0 || time < trailEnd[alertTimer - 1]) {
            return 0;
        }
        return trailKind[alertTimer - 1] == WATER ? 1 : 2;
    }

    /** Draws the bombs: falling, then their blast, then the crater they leave. */
    public final void drawUnits(Graphics g, Unit[] units, Image crater, Sprite bombSprite, Sprite glowSprite, long time) {
        for (int i = 0; trailActive != null && i < trailActive.length; i++) {
            if (!trailActive[i]) {
                continue;
            }
            int x = (trailX[i] - originX) / 10000;
            int y = (trailY[i] - originY) / 10000;
            g.setClip(0, 0, 240, 320);
            if (time < trailEnd[i]) {
                bombSprite.draw(g, 0, time - trailStart[i], x, y, false, 0);
            } else {
                if (trailKind[i] != WATER) {
                    g.drawImage(crater, x, y, Graphics.HCENTER | Graphics.VCENTER);
                }
                if (time < trailEnd[i] + trailLength[i]) {
                    glowSprite.draw(g, trailKind[i] == WATER ? 1 : 0, time - trailEnd[i], x, y, false, 0);
                }
            }
        }
    }
}
