package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Positions are world units of 1/10 000 pixel. Every draw computes (world - camera) / 10 000, so
 * the camera arguments are subtracted in the same world units before the division.
 */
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
    public byte state; // 0 = intact, 2 = hit, 1 = badly hit, 3 = done
    public byte direction; // 1=angle 0, 2=angle 90, 3=angle 180, 0 otherwise (sprite direction)

    public int dx; // last computed X displacement
    public int dy; // last computed Y displacement
    public boolean exploding         = false; // the blast is playing
    public boolean fading          = false; // the wreck wobbles down
    public boolean smoking        = false; // the blast's smoke is playing
    public boolean bumped      = false;
    public boolean hit;
    public boolean blinking        = false;

    public byte    roundsLeft   = 1; // times it is brought down before it is done
    public byte    lives  = 5; // hits it takes
    public long    hitUntil = 0L; // hit if now < hitUntil
    public long    hitStart      = 0L; // start time of the hit indicator animation
    public long    bumpUntil  = 0L; // bumped if now < bumpUntil
    public long    flashUntil    = 0L; // the blast ends
    public long    flashEnd   = 0L; // smoking flag is cleared after this time
    public long    flashStart     = 0L; // the blast began
    public long    fadeStart     = 0L; // the wobble began
    public long    fadeEnd       = 0L; // the wobble ends

    // --- Where it is headed (world coordinates; x -1 for nowhere) ---
    private int goalX;
    private int goalY;

    public byte frameCounter = 0; // throttles how often the trail is recorded
    private byte trailIndex   = 0; // next trail ring-buffer slot
    public byte warned        = 0;

    // --- Trail: last 4 recorded world positions ---
    public int    trailX[]   = null; // world X history (ring buffer)
    public int    trailY[]   = null; // world Y history
    public long   trailTime[] = null; // timestamps for fade alpha

    private byte shakeStep; // grows by 2 on each swing, narrowing it
    private int drawX; // x where the wreck is drawn (world coords)
    private boolean shakeDir; // current swing direction

    public byte priority = 100;

    // Sprite constructor (animated unit)
    public Unit(byte lives, int startX, int startY, int goalX, 
        int goalY, Sprite sprite, byte speed, AirCombatCanvas game, int angle, 
        byte state, byte kind, byte priority)
    {
        animation   = sprite;
        x       = startX;
        y       = startY;
        this.goalX  = goalX;
        this.goalY  = goalY;
        this.kind   = kind;
        this.speed  = speed;
        this.angle  = angle;
        this.lives = lives;
        this.state  = state;

        // Only the exact headings 0, 90 and 180 get a sprite direction; any other angle gives 0.
        // The bitmap constructor leaves direction at 0.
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
    public Unit(byte lives, int startX, int startY, int goalX, int goalY, 
        Image image, byte speed, AirCombatCanvas game, int angle, 
        byte state, byte kind, byte priority)
    {
        this.image  = image;
        x       = startX;
        y       = startY;
        this.goalX  = goalX;
        this.goalY  = goalY;
        this.kind   = kind;
        this.speed  = speed;
        this.angle  = angle;
        this.lives = lives;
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
        // After clear() the unit must not be updated or drawn again, since most of those paths
        // dereference game or the trail arrays.
        this.game = null;
        this.image  = null;
        this.animation = null;
        this.trailX   = null;
        this.trailY   = null;
        this.trailTime  = null;
    }

    // --- Logic ---

    /**
     * When the unit has reached its goal row and is still active, counts it as through, switches it
     * to the level-specific end state and notifies the game. On level 9 a
     * warning message is shown once when the unit is at a row further down.
     */
    public final void checkArrival() {
        // states 3, 5, 6 and 7 are finished units
        if (this.goalX != -1 && this.state != 3 && this.state != 5 &&
            this.state != 6 && this.state != 7 &&
            this.y == goalY && this.priority != 20)
        {
            // Reached only when y equals goalY exactly, so a unit whose steps overshoot goalY
            // never arrives. Units with priority 20 and finished states are excluded.
            this.game.unitsThrough++;
            if (game.levelId == 9) {
                this.state = 6;
            } else if (game.levelId == 10) {
                // On level 10 an arrived unit wobbles like a wreck. State 7 keeps update() from
                // also counting it as destroyed.
                this.state = 7;
                fadeEnd   = game.frameTime + 3650L;
                fadeStart = game.frameTime;
                fading  = true;
                // The wobble starts 8 px to the right of the unit (80 000 world units).
                drawX    = x + 80000;
                shakeStep   = 0;
                shakeDir   = false;
            } else {
                this.state = 3;
            }
            game.triggerEvent(game.levelId, null, (byte)0);
            return;
        }
        // Fires only when y is exactly 10 tile rows below the goal row (tileHeight * 10 * 10 000).
        // beachWarned limits it to once until that flag is cleared.
        if (game.levelId == 9 && !this.game.beachWarned && this.state != 3 && this.state != 5 &&
            this.state != 6 && this.state != 7 &&
            this.y == goalY + 10 * game.map.tileHeight * 10000)
        {
            game.showMessage(game.resources.texts[115], 16);
            this.game.beachWarned = true;
        }
    }

    /** Advance position one step along current angle and speed. */
    public final void move() {
        // The displacement is kept in dx and dy so the last step can be read after the move.
        dx = speed * TrigTable.cos(angle);
        dy = speed * TrigTable.sin(angle);
        x   += dx;
        y   += dy;
    }

    /**
     * Expire hit and bumped flags if their time window has passed.
     * @param frameTime current game time
     */
    public final void updateHitFlags(long frameTime) {
        // bumped only expires while hit is set; a unit that is bumped but no longer hit keeps the
        // flag.
        if (!hit) return;
        if (frameTime > hitUntil) {
            hit = false;
        }
        if (frameTime > bumpUntil) {
            bumped = false;
        }
    }

    /**
     * Per-frame timer update.
     * @param frameTime current game time
     * @param fades true to let the wreck wobble down when the blast ends
     */
    public final void update(long frameTime, boolean fades) {
        if (exploding) {
            if (frameTime > flashUntil) {
                exploding = false;
                if (fades) {
                    // the wreck wobbles down after the blast
                    fadeEnd   = frameTime + 3650L;
                    fadeStart = frameTime;
                    fading  = true;
                    drawX    = x + 80000;
                    shakeStep   = 0;
                    shakeDir   = false;
                }
                else {
                    // finish the unit
                    state = 3;
                    game.targetsDestroyed++;
                    game.triggerEvent(game.levelId, null, (byte)0);
                }
            }
            // updateState sets the smoke to end 300 ms after the blast starts and the blast after
            // 1050 ms, so smoking clears first. It is only checked while exploding.
            if (frameTime > flashEnd) {
                smoking = false;
            }
        }

        // Each swing aims at x ± (8 - shakeStep) px. With shakeStep 0, 2 and 4 the targets are 8,
        // 6 and 4 px off centre, so the wobble narrows; from shakeStep 8 on the targets reach and
        // cross the centre.
        if (fading) {
            // swing the wreck toward its target
            if (shakeDir)
                approach(drawX, y, x + 80000 - shakeStep * 10000, y);
            else
                approach(drawX, y, x - 80000 + shakeStep * 10000, y);

            if (frameTime > fadeEnd) {
                fading = false;
                // State 7 units arrived on level 10 and were already counted in unitsThrough, so
                // they are not counted as destroyed. The level event fires either way.
                if (state != 7) {
                    // finish the unit after the wobble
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
        // The counter is reset at a multiple and then incremented, so it runs 1..12 for animated
        // units and 1..3 for bitmap units. A position is recorded on every 12th or 3rd call.
        if ((this.animation != null && this.frameCounter % 12 == 0) ||
            (this.animation == null && this.frameCounter % 3  == 0))
        {
            this.frameCounter = 0;
        } 
        this.frameCounter++;

        // Only states 1 and 2 record; in other states the last four entries stay as they are.
        if (((this.animation != null && this.frameCounter % 12 == 0) ||
             (this.animation == null && this.frameCounter % 3  == 0)) &&
             (this.state == 2 || this.state == 1))
        {
            this.trailX[this.trailIndex] = this.x;
            this.trailY[this.trailIndex] = this.y;
            this.trailTime[this.trailIndex] = System.currentTimeMillis();

            // Ring of 4, so the oldest entry is overwritten. Unwritten entries keep -1, which the
            // draw code treats as empty.
            if (this.trailIndex < 3) {
                this.trailIndex++;
            } else {
                this.trailIndex = 0;
            }
        }
    }

    /**
     * Advance the wreck's x toward target by a fraction of the remaining distance.
     * Reverse direction when close to target.
     */
    private void approach(int currentX, int currentY, int targetX, int targetY) {

        int dx       = targetX - currentX;
        int dy       = targetY - currentY;
        // The step is a sixth of the remaining x distance, but at least 5000 (half a pixel). For
        // example, 160 000 away gives a step of 26 666.
        int moveX    = Math.max(5000, Math.abs( dx / 6  ));
        int moveY    = Math.max(5000, Math.abs( dy / 14 ));

        // Being exactly on target does not flip the swing; only the snap below flips it and widens
        // shakeStep.
        if (currentX == targetX) {
            // at target - nothing to do
        } else if (Math.abs(dx) < moveX) {
            // close enough - snap to target and flip the swing
            currentX = targetX;
            shakeDir = !shakeDir;
            shakeStep += 2;
        } else if (dx > 0) {
            currentX += moveX;
        } else if (dx < 0) {
            currentX -= moveX;
        }
        // Only x changes; the y arguments never affect the drawn position.
        this.drawX = currentX;
    }

    // --- Rendering ---

    /**
     * Draw the blast and the wobbling wreck.
     * @param canvas  screen graphics context
     * @param effSprite  muzzle-flash / targeting-dot sprite
     * @param smokeSprite  smoke/explosion sprite
     * @param cameraX  current camera scroll in pixels
     * @param cameraY  current camera scroll in pixels
     */
    public final void drawEffects(Graphics canvas, Sprite effSprite, Sprite smokeSprite, int cameraX, int cameraY) {
        // Two flashes are drawn 8 px either side of the unit, timed from flashStart. Smoke is
        // added only while smoking is still set.
        if (this.exploding) {
            if (effSprite != null) {
                effSprite.draw(canvas, 7, this.game.frameTime - this.flashStart, ((this.x - cameraX) / 10000) - 8, ((this.y - cameraY) / 10000), false, 0);
                effSprite.draw(canvas, 7, this.game.frameTime - this.flashStart, ((this.x - cameraX) / 10000) + 8, ((this.y - cameraY) / 10000), false, 0);
            }
            if (smokeSprite != null && this.smoking) {
                smokeSprite.draw(canvas, 1, this.game.frameTime - this.flashStart, (this.x - cameraX) / 10000, (this.y - cameraY) / 10000, false, 0);
            }
        }
        // Marks use drawX so they follow the wobble, and their animation is timed from fadeStart.
        if (this.fading && effSprite != null) {
            // Level 10: 4 targeting marks. Otherwise 2.
            if (this.game.levelId == 10) {
                effSprite.draw(canvas, 6, this.game.frameTime - this.fadeStart, ((this.drawX - cameraX) / 10000) - 10, ((this.y - cameraY) / 10000) - 6, false, 0);
                effSprite.draw(canvas, 6, this.game.frameTime - this.fadeStart, ((this.drawX - cameraX) / 10000) + 10, ((this.y - cameraY) / 10000) + 2, false, 0);
                effSprite.draw(canvas, 6, this.game.frameTime - this.fadeStart, ((this.drawX - cameraX) / 10000) - 5,  ((this.y - cameraY) / 10000) + 6, false, 0);
                effSprite.draw(canvas, 6, this.game.frameTime - this.fadeStart, ((this.drawX - cameraX) / 10000) + 5,  ((this.y - cameraY) / 10000) + 2, false, 0);
            } else {
                effSprite.draw(canvas, 6, this.game.frameTime - this.fadeStart, ((this.drawX - cameraX) / 10000) - 8, ((this.y - cameraY) / 10000),     false, 0);
                effSprite.draw(canvas, 6, this.game.frameTime - this.fadeStart, ((this.drawX - cameraX) / 10000) + 8, ((this.y - cameraY) / 10000) + 2, false, 0);
            }
        }
    }

    /**
     * Per-unit overlay pass. Draws: the given image, the hit indicator,
     * bump marks, and trail marks for states 1 and 2.
     * @param canvas  screen graphics context
     * @param shadow  image drawn beside the unit (may be null)
     * @param effSprite  hit-indicator / trail sprite
     * @param smokeSprite  smoke/explosion sprite
     * @param cameraX  current camera scroll in pixels
     * @param cameraY  current camera scroll in pixels
     */
    public final void drawOverlay(Graphics canvas, Image shadow, Sprite effSprite, Sprite smokeSprite, int cameraX, int cameraY) {
        if (shadow != null) {
            // Drawn 20 px right of and below the unit's point, anchored top-left.
            canvas.drawImage(shadow, ((this.x - cameraX) / 10000) + 20, ((this.y - cameraY) / 10000) + 20, Graphics.TOP | Graphics.LEFT);
        }

        // --- Hit indicator ---
        if (this.hit && effSprite != null) {
            // The hit animation is timed from hitStart.
            effSprite.draw(canvas, 2, this.game.frameTime - this.hitStart, ((this.x - cameraX) / 10000), ((this.y - cameraY) / 10000), false, 0);

            // Threatened: two marks beside a bitmap unit, one centred otherwise
            if (this.bumped && this.animation == null) {
                smokeSprite.draw(canvas, 0, this.game.frameTime - this.hitStart, ((this.x - cameraX) / 10000) - 15, ((this.y - cameraY) / 10000), false, 0);
                smokeSprite.draw(canvas, 0, this.game.frameTime - this.hitStart, ((this.x - cameraX) / 10000) + 15, ((this.y - cameraY) / 10000), false, 0);
            } else if (this.bumped && smokeSprite != null) {
                smokeSprite.draw(canvas, 0, this.game.frameTime - this.hitStart, ((this.x - cameraX) / 10000), ((this.y - cameraY) / 10000), false, 0);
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
                // Every recorded entry draws a centre mark at the current position, using that
                // entry's age, so up to four marks overlap on the unit.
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
    public final void draw(Graphics canvas, int cameraX, int cameraY) {
        int screenX = (this.x - cameraX) / 10000;
        int screenY = (this.y - cameraY) / 10000;

        if (this.image != null) {
            // The clip is reset to the full 240x320 screen so a clip left by earlier drawing, such
            // as TextEntry.paint's, does not cut the bitmap.
            canvas.setClip(0, 0, 240, 320);
            canvas.drawImage(this.image, screenX, screenY, Graphics.HCENTER | Graphics.VCENTER);
        }
        if (this.animation != null) {
            // The animation time comes from the system clock, not game.frameTime.
            this.animation.draw(canvas, this.direction, System.currentTimeMillis(), screenX, screenY, true, 0);
        }
    }

    /**
     * Per-state transition logic driven by lives: hit, badly hit, brought down.
     */
    public final void updateState() {
        // Lives drive the transitions: 0 goes to 2 at 1-3 lives, 2 goes to 1 at 1-2 lives, and
        // states 0 and 1 explode at 0 lives. An intact unit with 4 or 5 lives stays in state 0.
        switch (this.state) {
            case 0:
                // intact: hit, or brought down at once
                if (this.lives <= 3 && this.lives > 0) {
                    this.state = 2;
                    return;
                }
                if (this.lives == 0) {
                    // The blast lasts 1050 ms and the smoke 300 ms. State 3 is set at once, and
                    // update() counts the target after the blast or after the wobble.
                    this.flashUntil   = this.game.frameTime + 1050L;
                    this.flashEnd  = this.game.frameTime + 300L;
                    this.flashStart    = this.game.frameTime;
                    this.exploding = true;
                    this.smoking   = true;
                    this.state = 3;
                }
                break;

            case 1:
                // badly hit: brought down, once for each round left
                if (this.lives == 0) {
                    this.flashUntil   = this.game.frameTime + 1050L;
                    this.flashEnd  = this.game.frameTime + 300L;
                    this.flashStart    = this.game.frameTime;
                    this.exploding = true;
                    this.smoking   = true;
                    // Each 0-lives hit uses up a round and refills lives to 5; the unit stays
                    // badly hit while rounds remain.
                    this.roundsLeft--;
                    this.lives  = 5;

                    // no rounds left
                    if (this.roundsLeft == 0) {
                        this.state = 3;
                        return;
                    }
                }
                break;

            case 2:
                // hit: badly hit
                if (this.lives <= 2 && this.lives > 0) {
                    this.state = 1;
                    return;
                }
                break;

            // A done unit never changes state again.
            case 3:
                return;

            default:
                break;
        }
    }
}
