package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A mission's big target: a block of width x height tiles from the tile (left, top),
 * each drawn with the target sprite. Destroyed, it blows up tile by tile with the
 * explosion sprite, and is done once the blast is over.
 */
public final class Boss {

    private static final long BLAST_TIME = 1050L;

    public int left;
    public int top;
    public int width;
    public int height;
    public byte phase; // 1 standing, 2 blowing up, 0 done
    private byte hits; // the hits it takes
    private Sprite sprite;
    private Sprite explosion;
    private AirCombatCanvas game;
    private int tileWidth;
    private int tileHeight;
    private long blastStart;

    public Boss(byte hits, int left, int top, Sprite sprite, int width, int height, byte phase, AirCombatCanvas game,
            int tileWidth, int tileHeight, Sprite explosion) {
        this.hits = hits;
        this.left = left;
        this.top = top;
        this.sprite = sprite;
        this.width = width;
        this.height = height;
        this.phase = phase;
        this.game = game;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.explosion = explosion;
    }

    public final void render(Graphics g, int camX, int camY) {
        if (phase == 0) {
            return;
        }
        if (phase == 2 && game.frameTime > blastStart + BLAST_TIME) {
            phase = 0;
            return;
        }
        g.setClip(0, 0, 240, 320);
        for (int r = top; r < top + height; r++) {
            for (int c = left; c < left + width; c++) {
                int x = c * tileWidth + tileWidth / 2 - camX / 10000;
                int y = r * tileHeight + tileHeight / 2 - camY / 10000;
                if (phase == 1) {
                    sprite.draw(g, 0, game.frameTime, x, y, true, 0);
                } else {
                    explosion.draw(g, 0, game.frameTime - blastStart, x, y, false, 0);
                }
            }
        }
    }

    /** Blows the target up. */
    public final void destroy() {
        if (phase == 1) {
            phase = 2;
            blastStart = game.frameTime;
        }
    }

    public final boolean isDone() {
        return phase == 0;
    }

    public final void release() {
        sprite = null;
        explosion = null;
        game = null;
    }
}
