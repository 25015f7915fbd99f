package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Unit {

    private AirCombatCanvas game; // back-reference to the game engine

    // --- Appearance / identity ---
    public  Image  image = null; // bitmap used when not animated
    public  Sprite animation = null; // frame-based animation (null = use bitmap)

    // --- World position (scaled by 10 000) ---
    public int x; // current X
    public int y; // current Y

    // --- Combat / visual state flags ---
    public byte kind;
    private byte speed; // distance per move step
    public int angle; // movement heading (degrees)
    public byte state; // 0 = approaching, 1 = burst firing, 2 = warming up, 3 = done
    public byte direction; // 1=angle 0, 2=angle 90, 3=angle 180, 0 otherwise (sprite direction)

    public int dx; // last computed X displacement
    public int dy; // last computed Y displacement
    public boolean visible         = false; // fire window is active
    public boolean aiming          = false; // unit is sweeping left/right
    public boolean shooting        = false; // unit is in the fire animation
    public boolean threatened      = false;
    public boolean hostile;
    public boolean blinking        = false;

    public byte    burstCount   = 1; // shots remaining (burst-fire units)
    public byte    reloadTimer  = 5; // ticks until next shot
    public long    hostileUntil = 0L; // hostile if now < hostileUntil
    public long    hitTime      = 0L; // start time of the hostile indicator animation
    public long    threatUntil  = 0L; // threatened if now < threatUntil
    public long    fireUntil    = 0L; // fire window if now < fireUntil
    public long    dodgeUntil   = 0L; // shooting flag is cleared after this time
    public long    shotTime     = 0L; // timestamp of last shot fired
    public long    aimStart     = 0L; // aim-phase start (game->frameTime)
    public long    aimEnd       = 0L; // aim-phase end   (game->frameTime)

    // --- Start position (world coordinates) ---
    private int baseX; // spawn X (same units as x/y)
    private int baseY; // spawn Y

    public byte frameCounter = 0; // throttles how often the trail is recorded
    private byte trailIndex   = 0; // next trail ring-buffer slot
    public byte warned        = 0;

    // --- Trail: last 4 recorded world positions ---
    public int    trailX[]   = null; // world X history (ring buffer)
    public int    trailY[]   = null; // world Y history
    public long   trailTime[] = null; // timestamps for fade alpha

    private byte aimStep; // grows by 2 on each sweep turn, narrowing the sweep
    private int aimX; // current aim X (world coords)
    private boolean aimReverse; // current sweep direction

    public byte priority = 100;

    // Sprite constructor (animated unit)
    public Unit(byte reload, int screenX, int screenY, int maxX, 
        int maxY, Sprite sprite, byte speed, AirCombatCanvas game, int angle, 
        byte state, byte kind, byte priority)
    {
        animation   = sprite;
        x       = screenX;
        y       = screenY;
        baseX       = maxX;
        baseY       = maxY;
        this.kind   = kind;
        this.speed  = speed;
        this.angle  = angle;
        reloadTimer = reload;
        this.state  = state;

        if (angle == 0) {
            direction = 1;
        } else if (angle == 90) {
            direction = 2;
        } else if (angle == 180) {
            direction = 3;
        } else {
            direction = 0;
        }

        // Init trail ring buffers to invalid sentinel (-1 = no trail)
        trailX    = new int  [4];
        trailY    = new int  [4];
        trailTime = new long [4];
        for (int k = 0; k < 4; k++) {
            trailX[k]    = -1;
            trailY[k]    = -1;
            trailTime[k] = -1L;
        }

        this.priority = priority;
        this.game     = game;
    }

    // Image-bitmap constructor (static/bitmap unit)
    public Unit(byte reload, int screenX, int screenY, int maxX, int maxY, 
        Image image, byte speed, AirCombatCanvas game, int angle, 
        byte state, byte kind, byte priority)
    {
        this.image  = image;
        x       = screenX;
        y       = screenY;
        baseX       = maxX;
        baseY       = maxY;
        this.kind   = kind;
        this.speed  = speed;
        this.angle  = angle;
        reloadTimer = reload;
        this.state  = state;

        // Init trail ring buffers to invalid sentinel (-1 = no trail)
        trailX    = new int  [4];
        trailY    = new int  [4];
        trailTime = new long [4];
        for (int k = 0; k < 4; k++) {
            trailX[k]    = -1;
            trailY[k]    = -1;
            trailTime[k] = -1L;
        }

        this.game = game;
        this.priority = priority;
    }

    // --- Cleanup ---

    /** Null all internal references so GC can reclaim this Unit. */
    public final void clear() {
        this.game = null;
        this.image  = null;
        this.animation = null;
        this.trailX   = null;
        this.trailY   = null;
        this.trailTime  = null;
    }

    // --- Logic ---

    /**
     * When the unit is at its base row and still active, counts it, switches it
     * to the level-specific end state and notifies the game. On level 9 a
     * warning message is shown once when the unit is at a row further down.
     */
    public final void checkHit() {
        // states 3, 5, 6 and 7 are finished units
        if (this.baseX != -1 && this.state != 3 && this.state != 5 &&
            this.state != 6 && this.state != 7 &&
            this.y == baseY && this.priority != 20)
        {
            this.game.unitsThrough++;
            if (game.levelId == 9) {
                this.state = 6;
            } else if (game.levelId == 10) {
                this.state = 7;
                aimEnd   = game.frameTime + 3650L;
                aimStart = game.frameTime;
                aiming  = true;
                aimX    = x + 80000;
                aimStep   = 0;
                aimReverse   = false;
            } else {
                this.state = 3;
            }
            game.triggerEvent(game.levelId, null, (byte)0);
            return;
        }
        if (game.levelId == 9 && !this.game.hasEscort && this.state != 3 && this.state != 5 &&
            this.state != 6 && this.state != 7 &&
            this.y == baseY + 10 * game.map.tileHeight * 10000)
        {
            game.showMessage(game.resources.texts[115], 16);
            this.game.hasEscort = true;
        }
    }

    /** Advance position one step along current angle and speed. */
    public final void move() {
        dx = speed * TrigTable.cos(angle);
        dy = speed * TrigTable.sin(angle);
        x   += dx;
        y   += dy;
    }

    /**
     * Expire hostile and threatened flags if their time window has passed.
     * @param frameTime current game time
     */
    public final void updateHostility(long frameTime) {
        if (!hostile) return;
        if (frameTime > hostileUntil) {
            hostile = false;
        }
        if (frameTime > threatUntil) {
            threatened = false;
        }
    }

    /**
     * Per-frame timer update.
     * @param frameTime current game time
     * @param isShooter true to start the aim sweep when the fire window ends
     */
    public final void update(long frameTime, boolean isShooter) {
        if (visible) {
            if (frameTime > fireUntil) {
                visible = false;
                if (isShooter) {
                    // enter aim state after firing
                    aimEnd   = frameTime + 3650L;
                    aimStart = frameTime;
                    aiming  = true;
                    aimX    = x + 80000;
                    aimStep   = 0;
                    aimReverse   = false;
                }
                else {
                    // finish the unit
                    state = 3;
                    game.targetsDestroyed++;
                    game.triggerEvent(game.levelId, null, (byte)0);
                }
            }
            if (frameTime > dodgeUntil) {
                shooting = false;
            }
        }

        if (aiming) {
            // slide aim position toward sweep target
            if (aimReverse)
                slide(aimX, y, x + 80000 - aimStep * 10000, y);
            else
                slide(aimX, y, x - 80000 + aimStep * 10000, y);

            if (frameTime > aimEnd) {
                aiming = false;
                if (state != 7) {
                    // finish the unit after the aim phase
                    game.targetsDestroyed++;
                    state = 3;
                }
                game.triggerEvent(game.levelId, null, (byte)0);
            }
        }
    }

    /**
     * Update the trail ring buffer. Appends the current position every few
     * frames while in state 1 or 2 so drawOverlay() can draw a fading trail.
     */
    public final void recordTrail() {
        if ((this.animation != null && this.frameCounter % 12 == 0) ||
            (this.animation == null && this.frameCounter % 3  == 0))
        {
            this.frameCounter = 0;
        } 
        this.frameCounter++;

        if (((this.animation != null && this.frameCounter % 12 == 0) ||
             (this.animation == null && this.frameCounter % 3  == 0)) &&
             (this.state == 2 || this.state == 1))
        {
            this.trailX[this.trailIndex] = this.x;
            this.trailY[this.trailIndex] = this.y;
            this.trailTime[this.trailIndex] = System.currentTimeMillis();

            if (this.trailIndex < 3) {
                this.trailIndex++;
            } else {
                this.trailIndex = 0;
            }
        }
    }

    /**
     * Advance aim x toward target by a fraction of the remaining distance.
     * Reverse direction when close to target.
     */
    private void slide(int currentX, int currentY, int targetX, int targetY) {

        int dx       = targetX - currentX;
        int dy       = targetY - currentY;
        int moveX    = Math.max(5000, Math.abs( dx / 6  ));
        int moveY    = Math.max(5000, Math.abs( dy / 14 ));

        if (currentX == targetX) {
            // at target - nothing to do
        } else if (Math.abs(dx) < moveX) {
            // close enough - snap to target and flip sweep direction
            currentX = targetX;
            aimReverse = !aimReverse;
            aimStep += 2;
        } else if (dx > 0) {
            currentX += moveX;
        } else if (dx < 0) {
            currentX -= moveX;
        }
        this.aimX = currentX;
    }

    // --- Rendering ---

    /**
     * Draw the fire effects and the aim marks.
     * @param canvas  screen graphics context
     * @param effSprite  muzzle-flash / targeting-dot sprite
     * @param smokeSprite  smoke/explosion sprite
     * @param cameraX  current camera scroll in pixels
     * @param cameraY  current camera scroll in pixels
     */
    public final void drawEffects(Graphics canvas, Sprite effSprite, Sprite smokeSprite, int cameraX, int cameraY) {
        if (this.visible) {
            if (effSprite != null) {
                effSprite.draw(canvas, 7, this.game.frameTime - this.shotTime, ((this.x - cameraX) / 10000) - 8, ((this.y - cameraY) / 10000), false, 0);
                effSprite.draw(canvas, 7, this.game.frameTime - this.shotTime, ((this.x - cameraX) / 10000) + 8, ((this.y - cameraY) / 10000), false, 0);
            }
            if (smokeSprite != null && this.shooting) {
                smokeSprite.draw(canvas, 1, this.game.frameTime - this.shotTime, (this.x - cameraX) / 10000, (this.y - cameraY) / 10000, false, 0);
            }
        }
        if (this.aiming && effSprite != null) {
            // Level 10: 4 targeting marks. Otherwise 2.
            if (this.game.levelId == 10) {
                effSprite.draw(canvas, 6, this.game.frameTime - this.aimStart, ((this.aimX - cameraX) / 10000) - 10, ((this.y - cameraY) / 10000) - 6, false, 0);
                effSprite.draw(canvas, 6, this.game.frameTime - this.aimStart, ((this.aimX - cameraX) / 10000) + 10, ((this.y - cameraY) / 10000) + 2, false, 0);
                effSprite.draw(canvas, 6, this.game.frameTime - this.aimStart, ((this.aimX - cameraX) / 10000) - 5,  ((this.y - cameraY) / 10000) + 6, false, 0);
                effSprite.draw(canvas, 6, this.game.frameTime - this.aimStart, ((this.aimX - cameraX) / 10000) + 5,  ((this.y - cameraY) / 10000) + 2, false, 0);
            } else {
                effSprite.draw(canvas, 6, this.game.frameTime - this.aimStart, ((this.aimX - cameraX) / 10000) - 8, ((this.y - cameraY) / 10000),     false, 0);
                effSprite.draw(canvas, 6, this.game.frameTime - this.aimStart, ((this.aimX - cameraX) / 10000) + 8, ((this.y - cameraY) / 10000) + 2, false, 0);
            }
        }
    }

    /**
     * Per-unit overlay pass. Draws: the given image, the hostile indicator,
     * threat indicators, and trail marks for states 1 and 2.
     * @param canvas  screen graphics context
     * @param speedDial  image drawn beside the unit (may be null)
     * @param effSprite  hostile-indicator / trail sprite
     * @param smokeSprite  smoke/explosion sprite
     * @param cameraX  current camera scroll in pixels
     * @param cameraY  current camera scroll in pixels
     */
    public final void drawOverlay(Graphics canvas, Image speedDial, Sprite effSprite, Sprite smokeSprite, int cameraX, int cameraY) {
        if (speedDial != null) {
            canvas.drawImage(speedDial, ((this.x - cameraX) / 10000) + 20, ((this.y - cameraY) / 10000) + 20, Graphics.TOP | Graphics.LEFT);
        }

        // --- Hostile indicator ---
        if (this.hostile && effSprite != null) {
            effSprite.draw(canvas, 2, this.game.frameTime - this.hitTime, ((this.x - cameraX) / 10000), ((this.y - cameraY) / 10000), false, 0);

            // Threatened: two marks beside a bitmap unit, one centred otherwise
            if (this.threatened && this.animation == null) {
                smokeSprite.draw(canvas, 0, this.game.frameTime - this.hitTime, ((this.x - cameraX) / 10000) - 15, ((this.y - cameraY) / 10000), false, 0);
                smokeSprite.draw(canvas, 0, this.game.frameTime - this.hitTime, ((this.x - cameraX) / 10000) + 15, ((this.y - cameraY) / 10000), false, 0);
            } else if (this.threatened && smokeSprite != null) {
                smokeSprite.draw(canvas, 0, this.game.frameTime - this.hitTime, ((this.x - cameraX) / 10000), ((this.y - cameraY) / 10000), false, 0);
            }
        }

        // --- State 2: trail marks at the recorded positions ---
        if (this.state == 2 && effSprite != null) {
            for (int i = 0; i < 4; i++) {
                // side marks for bitmap units
                if (this.trailX[i] != -1) {
                    if (this.animation == null) {
                        effSprite.draw(canvas, 5, this.game.frameTime - this.trailTime[i], ((this.trailX[i] - cameraX) / 10000) - 15, ((this.trailY[i] - cameraY) / 10000), true, 0);
                        effSprite.draw(canvas, 5, this.game.frameTime - this.trailTime[i], ((this.trailX[i] - cameraX) / 10000) + 15, ((this.trailY[i] - cameraY) / 10000), true, 0);
                    }
                }
                // centre mark
                if (this.trailX[i] != -1)
                    effSprite.draw(canvas, 5, this.game.frameTime - this.trailTime[i], ((this.trailX[i] - cameraX) / 10000), ((this.trailY[i] - cameraY) / 10000), true, 0);
            }
        }

        // --- State 1: trail marks, centre mark at the current position ---
        if (this.state == 1) {
            if (effSprite != null) {
                for (int i = 0; i < 4; i++) {
                    // side marks for bitmap units
                    if (this.trailX[i] != -1) {
                        if (this.animation == null) {
                            effSprite.draw(canvas, 5, this.game.frameTime - this.trailTime[i], ((this.trailX[i] - cameraX) / 10000) - 15, ((this.trailY[i] - cameraY) / 10000), true, 0);
                            effSprite.draw(canvas, 5, this.game.frameTime - this.trailTime[i], ((this.trailX[i] - cameraX) / 10000) + 15, ((this.trailY[i] - cameraY) / 10000), true, 0);
                        }
                    }
                    // centre mark
                    if (this.trailX[i] != -1)
                        effSprite.draw(canvas, 5, this.game.frameTime - this.trailTime[i], ((this.x - cameraX) / 10000), ((this.y - cameraY) / 10000), true, 0);
                }
            }
        }
    }

    /**
     * Render this unit. Bitmap units call canvas.drawImage() directly at
     * the centred screen coords. Animated units delegate to Sprite.draw().
     * @param canvas  screen graphics context
     * @param cameraX  current camera scroll in pixels
     * @param cameraY  current camera scroll in pixels
     */
    public final void update(Graphics canvas, int cameraX, int cameraY) {
        int screenX = (this.x - cameraX) / 10000;
        int screenY = (this.y - cameraY) / 10000;

        if (this.image != null) {
            canvas.setClip(0, 0, 240, 320);
            canvas.drawImage(this.image, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
        }
        if (this.animation != null) {
            this.animation.draw(canvas, this.direction, System.currentTimeMillis(), screenX, screenY, true, 0);
        }
    }

    /**
     * Per-state transition logic driven by reloadTimer.
     */
    public final void updateState() {
        switch (this.state) {
            case 0:
                // windup: switch to warm-up, or fire a single shot
                if (this.reloadTimer <= 3 && this.reloadTimer > 0) {
                    this.state = 2;
                    return;
                }
                if (this.reloadTimer == 0) {
                    this.fireUntil   = this.game.frameTime + 1050L;
                    this.dodgeUntil  = this.game.frameTime + 300L;
                    this.shotTime    = this.game.frameTime;
                    this.visible = true;
                    this.shooting   = true;
                    this.state = 3;
                }
                break;

            case 1:
                // fire the next shot of the burst
                if (this.reloadTimer == 0) {
                    this.fireUntil   = this.game.frameTime + 1050L;
                    this.dodgeUntil  = this.game.frameTime + 300L;
                    this.shotTime    = this.game.frameTime;
                    this.visible = true;
                    this.shooting   = true;
                    this.burstCount--;
                    this.reloadTimer  = 5;

                    // all shots fired
                    if (this.burstCount == 0) {
                        this.state = 3;
                        return;
                    }
                }
                break;

            case 2:
                // warm-up done: start the burst
                if (this.reloadTimer <= 2 && this.reloadTimer > 0) {
                    this.state = 1;
                    return;
                }
                break;

            case 3:
                return;

            default:
                break;
        }
    }
}
