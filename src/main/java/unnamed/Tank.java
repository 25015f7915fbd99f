package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Tank {
    public int posX, posY;
    public int sector = 0;      // sprite sector derived from the heading, offset by the active animation
    public int baseSector = 0;  // sector before the animation offset
    public int frame = 0;       // current animation frame
    public int deltaX, deltaY;
    public int heading = 0;     // heading angle in degrees (0-359)
    private int spinAngle = 0;
    private int dirIndex = 0;

    private int turnTarget;
    private int turnStart;
    private int turnProgress;
    public int turnEdge;
    private int startX;
    private int startY;
    private int startHeading;
    private int startLives;

    public boolean turnRight = false;   // active right turn
    public boolean turnLeft = false;    // active left turn
    public boolean accelerating = false;
    public boolean braking = false;
    public boolean spinning = false;    // 360-degree spin active
    public boolean dashing = false;     // dash sprite active
    public boolean reversing = false;   // 180-turn animation active
    public boolean pendingAccel = false;
    public boolean pendingBrake = false;
    public boolean pendingLeft = false;
    public boolean pendingRight = false;

    public byte frameCounter = 0;
    public long spinStart;      // spin animation start
    public long dashStart;      // dash animation start
    public long spinEnd;        // spin animation end
    public long dashEnd;        // dash animation end
    public long hitUntil = 0;   // timestamp after which splash ends
    public long hitStart = 0;
    public long bumpUntil = 0;
    public long flashUntil = 0; // timestamp after which explosion ends
    public long flashEnd = 0; // timestamp after which smoke ends
    public long flashStart = 0;
    public long turnDeadline = 0;
    public long fadeStart = 0;
    public long fadeEnd = 0;
    public long cooldownUntil = 0;
    public long[][] debrisTimes;

    public Sprite sprite;
    public AirCombatCanvas game;
    public int aiMode = -1;     // AI mode: 0=turn left, 1=turn right
    private byte shakeStep; // step counter of the wreck wobble animation
    private int drawX; // x-position of the wobbling wreck sprite
    private boolean shakeDir; // wobble direction flag
    private int sectorBand = 0; // sprite mirroring band for rendered sector
    private byte trailIndex = 0; // next slot of the damaged plane's trail
    private byte aiTick = 0; // timer used by AI turn-mode logic
    public byte state = 0; // NPC/vehicle state index
    public boolean exploding = false; // death explosion animation active
    public boolean fading = false; // wreckage/vehicle fade animation active
    public boolean smoking = false; // smoke animation active
    public boolean bumped = false; // secondary hit effect flag
    public boolean glassCracked = false;
    public boolean crashSoundDue = false;
    public boolean sputtering = false;
    public byte aiState = 1;
    private int sightRange = 200;
    private byte aiPeriod = 16; // AI turn interval value
    public int[] trailX = null;
    public int[] trailY = null;
    public long[] trailTime = null;
    private long shotEnd = 0;
    public boolean shooting = false;
    public int crackX; // where the cracked glass is drawn, chosen when one hit is left
    public int crackY; // where the cracked glass is drawn, chosen when one hit is left
    public byte visible = 0; // the tank body is drawn only while this is 0
    public byte speed = 0; // current movement speed value
    public byte speedLevel = 1; // current discrete speed index
    public byte roundsLeft = 3; // remaining respawn/round count
    public byte lives = 5; // remaining health/hits before destruction
    public int[][] debrisX;
    public int[][] debrisY;
    public byte[] debrisCount;
    public short[][] debrisVelX;
    public short[][] debrisVelY;
    public short[][] debrisLife;
    public int debrisOriginX;
    public int debrisOriginY;
    public byte difficulty = 0;
    public int attackRange = 150;
    public int aimAngle = -50; // desired gunnery angle for AI shooting
    private long drawTime;
    public boolean hit;
    public Random random = null;
    public long turnCooldown = 0; // deadline before the next 30-degree turn step
    public boolean turnNeeded = true; // whether a turn step is allowed now
    public int lastTurnStep = 0; // heading used as previous step during AI correction

    public Tank(byte lives, int tx, int ty, Sprite sprite, byte speed, AirCombatCanvas game, int angle, byte state) {
        this.sprite = sprite;
        this.speed = speed;
        this.heading = angle;
        this.lives = lives;
        this.roundsLeft = 1;
        this.state = state;
        this.posX = tx;
        this.startX = tx;
        this.posY = ty;
        this.startY = ty;
        this.startHeading = angle;
        this.startLives = lives;
        
        random = new Random(System.currentTimeMillis());
        this.aiMode = Math.abs(random.nextInt() % 2);
        trailX = new int[4];
        trailY = new int[4];
        trailTime = new long[4];
        for (int i = 0; i < 4; i++) {
            trailX[i] = -1;
            trailY[i] = -1;
            trailTime[i] = -1;
        }
        difficulty = 2;
        this.game = game;
    }

    public final void release() {
        debrisTimes = null;
        sprite = null;
        game = null;
        trailX = null;
        trailY = null;
        trailTime = null;
        debrisX = null;
        debrisY = null;
        debrisCount = null;
        debrisVelX = null;
        debrisVelY = null;
        debrisLife = null;
        random = null;
    }

    private void updateSector() {
                // Convert heading angle to sector index
                sector = Math.abs(heading / 30);

                // Determine mirroring band used by the renderer.
                if (sector > 3 && sector <= 6) {
                    sector = Math.abs(6 - sector);
                    sectorBand = 2;
                } else if (sector > 6 && sector <= 9) {
                    sector = Math.abs(6 - sector);
                    sectorBand = 3;
                } else if (sector > 9 && sector <= 11) {
                    sectorBand = 1;
                    sector = 12 - sector;
                } else {
                    sectorBand = 0;
                }

                baseSector = sector;
                frame = sector;

                // Offset sector for active animations
                if (spinning) {
                    sector += 4;
                } else if (dashing) {
                    sector += 8;
                } else {
                    if (turnLeft) {
                        sector += 12;
                    } else if (turnRight) {
                        sector += 16;
                    }
                }
            }

    // Main tank update
    public final void update(int originX, int originY) {
        if (AirCombatCanvas.screenState == 22 || AirCombatCanvas.screenState == 23) {
            this.handleTrainingInput(originX, originY);
        }else{
             this.handleInput(originX, originY);
        }
        
        this.expireShot();

        turnNeeded = game.frameTime > turnCooldown;

        // Adjust heading by 30 degrees
        if(!reversing){
            if(turnLeft ){
                if(turnNeeded){
                    heading -= 30;
                    if (heading < 0) {
                        heading = 360 - Math.abs(heading);
                    }
                    turnCooldown = game.frameTime + 100;
                }
            }else if (turnRight) {
                if(turnNeeded){
                    heading += 30;    // step change direction
                    heading %= 360;
                    turnCooldown = game.frameTime + 100;
                }
            }
        }

        // Update sector and animation frame
        this.updateSector();

        // Smooth spin animation
        if (spinning) {
            game.speedScale = TrigTable.cos(spinAngle);
            spinAngle = (int) (360 * (game.frameTime - spinStart) / 700L);
        }

        // Turn toward edge when reversing
        if (reversing) {
            this.steer(turnTarget);
        }

        // Update velocity based on current heading
        deltaX = speed * TrigTable.cos(heading);
        deltaY = speed * TrigTable.sin(heading);

        // Update position
        if (spinning) {
            posX += deltaX * game.speedScale / 10000;
            posY += deltaY * game.speedScale / 10000;
        } else {
            posX += deltaX;
            posY += deltaY;
        }

    }

    public final void move() {
        deltaX = speed * TrigTable.cos(heading);
        deltaY = speed * TrigTable.sin(heading);
            posX += deltaX;
            posY += deltaY;
        updateSector();

    }

    public final int tryShoot(int x, int y, int shootRange, long time, byte playerState, Unit[] units) {
        boolean fire = true;
        if (turnDeadline != 0 && turnDeadline > time) {
            if (aiState == 2) {
                fire = true;
            }else if (aiState == 1) {
                fire = false;
            }
        } else if (turnDeadline != 0) {

            if (aiState == 2) {
                fire = false;
            }else if(aiState == 1){
                fire = true;
            }
            turnDeadline = 0;
        } else {
            fire = true;
        }
        
        if (units != null) {
            if (playerState != 4 && isInRange(x, y, shootRange) && fire == true) {
               
                aiState = 2;
                if (!shooting && this.cooldownUntil == 0) {
                    targetAndShoot(null, game.player, null, game.map.originX, game.map.originY);
                    shooting = true;
                    shotEnd = time + 700L;
                }
                return -1;
            }
            for (int k = 0; k < units.length; k++) {
                if (units[k].state != 3 && units[k].kind == 2) {
                    int gx = units[k].x;
                    int gy = units[k].y;
                    if (isInRange(gx, gy, 999999999) && quadrantTo(gx, gy) != -1 && fire == true) {
                       
                        aiState = 4;
                        if (!shooting && this.cooldownUntil == 0) {
                            targetAndShoot(null, null, game.units, game.map.originX, game.map.originY);
                            shooting = true;
                            shotEnd = time + 700L;
                        }   
                        
                        return k;
                    }
                }
            }
        } else if (isInRange(x, y, shootRange) && fire == true && playerState != 4) {
            aiState = 2;
            if (!shooting && this.cooldownUntil == 0) {
                targetAndShoot(null, game.player, null, game.map.originX, game.map.originY);
                shooting = true;
                shotEnd = time + 700L;
            }
            return -1;
        }
        aiState = 1;
        return -1;
    }

    public final void explode(boolean finishCurrent) {
        this.flashUntil = game.frameTime + 1050;
        this.flashEnd = game.frameTime + 300;
        this.flashStart = game.frameTime;
        this.exploding = true;
        this.smoking = true;
        roundsLeft = 0;
        
        initDebris(posX, posY, 0, 360, 250, 500, 2000, 5, 1000, 1001, 8, false);
        if (roundsLeft == 0) {
            if (finishCurrent) {
                state = 4;
            } else {
                state = 3;
            }
        }
    }

    public final void updateState(boolean finishCurrent) {
        switch (state) {
            case 0: {
                if (lives <= 3 && lives > 0) {
                    state = 2;
                    return;
                }
                if (lives != 0) {
                    return;
                }
                this.flashUntil = game.frameTime + 1050;
                this.flashEnd = game.frameTime + 300;
                this.flashStart = game.frameTime;
                this.exploding = true;
                this.smoking = true;
                state = 3;
                return;
            }
            case 1: {
                if (lives != 0) {
                    return;
                }
                this.flashUntil = game.frameTime + 1050;
                this.flashEnd = game.frameTime + 300;
                this.flashStart = game.frameTime;
                this.exploding = true;
                this.smoking = true;
                roundsLeft--;
                lives = 5;
                initDebris(posX, posY, 0, 360, 250, 500, 2000, 5, 1000, 1001, 8, false);
                if (roundsLeft != 0) {
                    return;
                }
                if (finishCurrent) {
                    state = 4;
                    return;
                } else {
                    state = 3;
                    return;
                }
            }
            case 2: 
                if (lives <= 2 && lives > 0) {
                    state = 1;
                }
                return;
            case 3:
                return;
        }
    }

    public final void recordTrail() {
        if (frameCounter % 3 == 0) {
            frameCounter = 0;
        }
        ++frameCounter;
        if (frameCounter % 3 == 0 && (this.state == 2 || this.state == 1)) {
            trailX[trailIndex] = posX;
            trailY[trailIndex] = posY;
            trailTime[trailIndex] = System.currentTimeMillis();
            if (trailIndex < 3) {
                ++trailIndex;
            } else {
                trailIndex = 0;
            }
        }
        return;
    }

    public final void aimAt(int x2, int y2) {
        int x1 = posX;
        int y1 = posY;
        int dx = x2 - x1;
        int dy = y2 - y1;
        int mydx = x2 - x1;
        int mydy = y2 - y1;
        int negativemydx = x1 - x2;
        int negativemydy = y1 - y2;
        int diff = mydx - mydy;
        if (mydx > 0 && mydy < 0) {
            int m_dy = Math.abs(dy);
            dx = mydx;
            dy = mydy;
            int m_diff = dx - m_dy;
            if (dx < 150000 && m_dy > 150000) {
                aimAngle = 270;
            } else if (dx > 150000 && m_dy < 150000) {
                aimAngle = 0;
            } else if (m_diff > 150000) {
                aimAngle = 330;
            } else if (m_diff < 150000) {
                aimAngle = 300;
            } else if (dx < 150000 && m_dy < 150000) {
                aimAngle = heading;
            }
        } else if (dx > 0 && dy > 0) {
            dx = mydx;
            dy = mydy;
            if (dx < 150000 && dy > 150000) {
                aimAngle = 90;
            } else if (dx > 150000 && dy < 150000) {
                aimAngle = 0;
            } else if (diff > 150000) {
                aimAngle = 30;
            } else if (diff < 150000) {
                aimAngle = 60;
            } else if (dx < 150000 && dy < 150000) {
                aimAngle = heading;
            }
        } else if (dx < 0 && dy < 0) {
            dx = Math.abs(negativemydx);
            dy = Math.abs(negativemydy);
            int angle = dx - dy;
            if (dx < 150000 && dy > 150000) {
                aimAngle = 270;
            } else if (dx > 150000 && dy < 150000) {
                aimAngle = 180;
            } else if (angle > 150000) {
                aimAngle = 210;
            } else if (angle < 150000) {
                aimAngle = 240;
            } else if (dx < 150000 && dy < 150000) {
                aimAngle = heading;
            }
        } else if (dx < 0 && dy > 0) {
            dx = Math.abs(negativemydx);
            dy = mydy;
            int angle = dx - dy;
            if (dx < 150000 && dy > 150000) {
                aimAngle = 90;
            } else if (dx > 150000 && dy < 150000) {
                aimAngle = 180;
            } else if (angle > 150000) {
                aimAngle = 150;
            } else if (angle < 150000) {
                aimAngle = 120;
            } else if (dx < 150000 && dy < 150000) {
                aimAngle = heading;
            }
        } else {
            aimAngle = heading;
        }
    }

    public final void draw(Graphics g, Sprite shadowSprite, Sprite effectSprite, Sprite shotSprite, Sprite glowSprite, int tx, int ty) {
        if(shadowSprite != null){
            shadowSprite.draw(g, frame, game.frameTime, (posX - tx) / 10000 + 20, (posY - ty) / 10000 + 20, true, sectorBand);
        }

        if (hit && effectSprite != null) {
            effectSprite.draw(g, 2, game.frameTime - hitStart, (posX - tx) / 10000, (posY - ty) / 10000, false, 0);
        }

        if (bumped && glowSprite != null) {
            glowSprite.draw(g, 0, game.frameTime - hitStart, (posX - tx) / 10000, (posY - ty) / 10000, false, 0);
        }

        if (state == 2 && effectSprite != null) {
            for (int i = 0; i < 4; ++i) {
                if (trailX[i] == -1) {
                    continue;
                }
                effectSprite.draw(g, 5, game.frameTime - trailTime[i], (trailX[i] - tx) / 10000, (trailY[i] - ty) / 10000, true, 0);
            }
        }

        if (state == 1 && effectSprite != null) {
            for (int i = 0; i < 4; ++i) {
                if (trailX[i] == -1) {
                    continue;
                }
                effectSprite.draw(g, 5, game.frameTime - trailTime[i], (trailX[i] - tx) / 10000, (trailY[i] - ty) / 10000, true, 0);
            }
            effectSprite.draw(g, 4, game.frameTime, (posX - tx) / 10000, (posY - ty) / 10000, true, 0);
        }

        if (shooting) {
            if (shotSprite != null) {
                shotSprite.draw(g, baseSector, game.frameTime, (posX - tx) / 10000, (posY - ty) / 10000, true, sectorBand);
            } else if (effectSprite != null) {
                effectSprite.draw(g, sector + 9, game.frameTime, (posX - tx) / 10000, (posY - ty) / 10000, true, sectorBand);
            }
        }

    }

    public final void drawEffects(Graphics g, Sprite effectSprite, Sprite fireballSprite, Sprite glowSprite, int tx, int ty) {
        
        if (exploding) {
            if (effectSprite != null) {
                effectSprite.draw(g, 7, this.game.frameTime - flashStart, (posX - tx) / 10000, (posY - ty) / 10000, false, 0);
            }
            drawDebris(g, 0, fireballSprite, tx, ty);
            if (glowSprite != null && smoking) {
                glowSprite.draw(g, 1, this.game.frameTime - flashStart, (posX - tx) / 10000, (posY - ty) / 10000, false, 0);
            }
        }

        if (fading && effectSprite != null) {
            effectSprite.draw(g, 6, this.game.frameTime - fadeStart, (drawX - tx) / 10000, (posY - ty) / 10000, false, 0);
        }
       
       return;
    }

    private void approach(int dx, int dy, int sx, int sy) {
        int mdx = sx - dx;
        int mdy = sy - dy;
        int stepX = Math.max(5000, Math.abs(mdx / 6));
        int stepY = Math.max(5000, Math.abs(mdy / 14));
        if (dx != sx) {
            if (Math.abs(mdx) < stepX) {
                dx = sx;
                shakeDir = !shakeDir;
                shakeStep += 2;
            } else if (mdx > 0) {
                dx += stepX;
            } else if (mdx < 0) {
                dx -= stepX;
            }
        }
        drawX = dx;
    }

    private void drawDebris(Graphics g, int frame, Sprite fireballSprite, int tx, int ty) {
        Tank.setClip(g);
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 7; ++j) {
                if (debrisLife[i][j] <= 0) {
                    continue;
                }
                fireballSprite.draw(g, frame, this.game.frameTime - debrisTimes[i][j], (debrisX[i][j] - tx) / 10000, (debrisY[i][j] - ty) / 10000, false, 0);
            }
        }
    }

    private static void setClip(Graphics g) {
        g.setClip(0, 0, 240, 320);
    }

    public final void tick(long time) {
        this.expireEffects(time);
         if (!this.dashing) {

                switch (this.aiState) {
                    case 1: {
                        this.wander();
                        break;
                    }
                    case 2: {
                        if (this.heading != game.player.heading) {
                            this.steerToAim();
                        } else {
                            this.clearInput();
                        }
                        this.updateShooting(time);
                        break;
                    }

                    case 4: {
                        for (int i = 0; i < game.units.length; ++i) {
                            if (this.heading != game.units[i].angle) {
                                this.steerToAim();
                            } else {
                                this.clearInput();
                            }
                            this.updateShooting(time);
                        }
                        break;
                    }

                }
            }

        this.updateSector();

        // Turn toward edge when reversing
        if (this.reversing) {
            this.steer(this.turnTarget);
        }

        // Update velocity based on current heading
        deltaX = speed * TrigTable.cos(heading);
        deltaY = speed * TrigTable.sin(heading);
        if (spinning) {
            
            spinAngle = (int) (360 * (game.frameTime - spinStart) / 700L);

            // Update position
            posX += deltaX * game.speedScale / 10000;
            posY += deltaY * game.speedScale / 10000;
        } else {
            posX += deltaX;
            posY += deltaY;
        }
    }

    private void steerToAim() {
        if (this.turnDeadline == 0) {
            this.turnDeadline = System.currentTimeMillis() + 8000;
        }
        if (this.heading < 0) {
            this.heading = 360 - Math.abs(this.heading);
        } else {
            this.heading %= 360;
        }
        if (this.heading == this.lastTurnStep && this.turnLeft) {
            this.heading -= 7;
            this.turnRight = true;
            this.turnLeft = false;
        } else if (this.heading == this.lastTurnStep && this.turnRight) {
            this.heading += 7;
            this.turnLeft = true;
            this.turnRight = false;
        } else if (this.heading < this.aimAngle) {
            if (this.heading + 7 < this.aimAngle) {
                this.lastTurnStep = this.heading;
                this.heading += 7;
            } else {
                this.heading = this.aimAngle;
            }
            this.turnLeft = true;
            this.turnRight = false;
        } else if (this.heading > this.aimAngle) {
            if (this.heading - 7 > this.aimAngle) {
                this.lastTurnStep = this.heading;
                this.heading -= 7;
            } else {
                this.heading = this.aimAngle;
            }
            this.turnRight = true;
            this.turnLeft = false;
        } else {
            this.turnLeft = false;
            this.turnRight = false;
        }
    }

    

    private void wander() {
        if (this.turnDeadline == 0) {
            this.turnDeadline = System.currentTimeMillis() + 1000;
        }
        if (this.aiTick == this.aiPeriod) {
            this.aiMode = Math.abs(random.nextInt() % 2);
            switch (this.aiMode) {
                case 0: {
                    this.turnLeft = true;
                    this.turnRight = false;
                    break;
                }
                case 1: {
                    this.turnRight = true;
                    this.turnLeft = false;
                    break;
                }
            }
            this.aiTick = 0;
        } else {
            ++this.aiTick;
        }
        if (!this.reversing) {
            if (this.turnLeft) {
                this.heading -= 7;
                if (this.heading < 0) {
                    this.heading = 360 - Math.abs(this.heading);
                }
            } else if (this.turnRight) {
                this.heading += 7;
                this.heading %= 360;
            }
        }
        this.updateSector();
    }

    private boolean isInRange(int x, int y, int shootRange) {
        if ((Math.abs(posX - x) + Math.abs(posY - y)) < shootRange * 10000) {
            return true;
        }
        return false;
    }

        // Clear movement input flags
    public final void clearInput() {
        braking = false;
        accelerating = false;
        turnLeft = false;
        turnRight = false;
        pendingAccel = false;
        pendingBrake = false;
        pendingLeft = false;
        pendingRight = false;
    }

        // End spin and restore normal speed/tick values
    private void expireEffects(long time) {
        if (spinning && time > spinEnd) {
            spinning = false;
            spinAngle = 0;
            game.speedScale = 10000;
        }

        if (time > dashEnd) {
            dashing = false;
        }
    }

    private void handleInput(int originX, int originY) {
        long now = game.frameTime;
        this.expireEffects(now);

        // Consume input events while not reversing; they are ignored during animations.
        while (!reversing && game.input.hasEvent) {
           
            char key = game.input.next();

            if (spinning || dashing || reversing || sputtering) {
                continue;   // no input during animations
            }
           
            if (game.input.currentKind == 0) {
               
                switch (key) {

                    case '\u0002':
                    case '5':
                        if (game.gunHeat < 120) {
                            game.heatGuns();
                            if (game.gunHeat < 90) {
                                shooting = true;
                                shotEnd = game.frameTime + 700;
                                this.targetAndShoot(game.enemies, null, game.units, originX, originY);
                            } else if (!game.bonusMsg) {
                                game.showMessageId(1, 16);
                                game.bonusMsg = true;
                            }
                        }
                    break;

                    case '\u0003':
                    case '4':
                        turnLeft = true;
                        turnRight = false;
                        break;

                    case '\u0004':
                    case '6':
                        turnLeft = false;
                        turnRight = true;
                        break;

                    case '\u0005':
                    case '2':
                        if (this.speedLevel != 2) {
                            this.speed += 2;
                            ++this.speedLevel;
                        }
                        accelerating = true;
                        braking = false;
                        break;

                    case '\u0006':
                    case '8':
                        if (this.speedLevel != 0) {
                            this.speed -= 2;
                            --this.speedLevel;
                        }
                        accelerating = false;
                        braking = true;
                        break;

                    case '\u0001':
                        turnLeft = false;
                        turnRight = false;
                       game.pauseStart = System.currentTimeMillis();
                        AirCombatCanvas.screenState = 28;
                        game.pauseMenuHeight = (game.resources.menuItems.length + 1) * game.resources.ateamLineHeight + (game.resources.menuItems.length + 1) * 7;
                    break; 

                    case '*':
                        if (game.starEnabled) {
                            game.starPressed = true;
                            if (game.levelId == 10) {
                                game.starEnabled = false;
                            }
                        }
                        break;

                    case '3':
                        if (!this.turnLeft && !this.turnRight && !this.accelerating && !this.braking && !this.dashing && !this.spinning && !this.reversing && !this.shooting) {
                            this.spinning = true;
                            this.spinEnd = now + 700L;
                            this.spinStart = now;
                            this.clearInput();
                        }
                        break;

                    case '1':
                        if (!this.turnLeft && !this.turnRight && !this.accelerating && !this.braking && !this.dashing && !this.spinning && !this.reversing && !this.shooting) {

                            this.dashing = true;
                            this.dashStart = now;
                            this.dashEnd = now + 700L;
                            this.clearInput();
                        }

                        break;

                    case '7': 
                    case '9':
                        if (!this.turnLeft && !this.turnRight && !this.accelerating && !this.braking && !this.dashing && !this.spinning && !this.reversing) {
                            if (game.carriesBombs) {
                                if (game.map.bombsInHand > 0 && !game.reloading) {
                                    game.bombDropStart = game.frameTime;
                                    game.bombDropEnd = game.frameTime + 1190;
                                    game.droppingBomb = true;
                                    game.bombFalling = true;
                                } else if (game.carriesBombs && game.noBombWarnings > 0) {
                                    --game.noBombWarnings;
                                    game.showMessageId(0, 16);
                                }
                                if (game.map.dropBomb(gridX(), gridY(), posX, posY, game)) {
                                    ++game.targetsDestroyed;
                                    game.score += 150;
                                }
                            }
                        }

                        break;
                }
            } else {
               
                switch (key) {

                    case '\u0003':
                    case '4':
                            turnLeft = false;
                        break;

                    case '\u0004':
                    case '6':
                        turnRight = false;
                        break;

                    case '\u0005':
                    case '2':
                        accelerating = false;
                        break;

                    case '\u0006':
                    case '8':
                        braking = false;
                        break;
                }
            }
        }

        if (reversing) {

            if (accelerating) {
                pendingAccel = true;
                accelerating = false;
            }
            if (braking) {
                pendingBrake = true;
                braking = false;
            }

            if (turnLeft) {
                pendingLeft = true;
                turnLeft = false;
            }
            if (turnRight) {
                pendingRight = true;
                turnRight = false;
            }
        }
    }


    private void handleTrainingInput(int originX, int originY) {

        long now = game.frameTime;
        if (spinning && now > spinEnd) {
            spinning = false;
            spinAngle = 0;
            game.speedScale = 10000;
        }
        if (now > dashEnd) {
            dashing = false;
        }
       
        while (game.input.hasEvent) {
            char key = game.input.next();

            if (spinning || dashing || reversing) {
                continue;
            }
            
            if (game.input.currentKind == 0) {
                switch (key) {
                    
                    case '\u0003':
                    case '4':
                        turnLeft = true;
                        turnRight = false;

                        if (game.tutorialStep == 0 && AirCombatCanvas.screenState == 22) {
                            AirCombatCanvas.screenState = 23;
                            game.transitionEnd = System.currentTimeMillis() + 2000;
                        }
                        break;
                        
                    case '\u0002':
                    case '5':
                        if (game.tutorialStep > 5 && game.gunHeat <  120) {
                            game.heatGuns();
                            if (game.gunHeat < 90) {
                            
                                shooting = true;
                                shotEnd = game.frameTime + 700;
                                this.targetAndShoot(game.enemies, null, null, originX, originY);
                            }

                            if (game.tutorialStep == 6 && AirCombatCanvas.screenState == 22) {
                                AirCombatCanvas.screenState = 23;
                                game.transitionEnd = System.currentTimeMillis() + 2000;
                            }
                           
                        }

                        break;

                    case '\u0004':
                    case '6':
                        turnLeft = false;
                        turnRight = true;
                        
                       if (game.tutorialStep == 1 && AirCombatCanvas.screenState == 22) {
                            AirCombatCanvas.screenState = 23;
                            game.transitionEnd = System.currentTimeMillis() + 2000;
                        }
                        break;

                    case '\u0005':
                    case '2':
                        if (this.speedLevel != 2) {
                            this.speed += 2;
                            ++this.speedLevel;
                        }
                        accelerating = true;
                        braking = false;

                        if (game.tutorialStep == 2 && AirCombatCanvas.screenState == 22) {
                            AirCombatCanvas.screenState = 23;
                            game.transitionEnd = System.currentTimeMillis() + 2000;
                        }
                        break;

                    case '\u0006':
                    case '8':
                        if (this.speedLevel != 0) {
                            this.speed -= 2;
                            --this.speedLevel;
                        }
                        accelerating = false;
                        braking = true;

                        if (game.tutorialStep == 3 && AirCombatCanvas.screenState == 22) {
                            AirCombatCanvas.screenState = 23;
                            game.transitionEnd = System.currentTimeMillis() + 2000;
                        }
                        break;

                    case '\u0001':
                        turnLeft = false;
                        turnRight = false;

                        game.pauseMenuHeight = (game.resources.menuItems.length + 1) * game.resources.ateamLineHeight
                                + (game.resources.menuItems.length + 1) * 7;
                        AirCombatCanvas.screenState = 28;

                        break;

                    case '*':
                        if (game.starEnabled) {
                            game.starPressed = true;
                            if (game.levelId == 10) {
                                game.starEnabled = false;
                            }
                        }
                        break;

                    case '3':
                        if (!(turnLeft || turnRight || accelerating || braking || dashing || spinning || reversing) && game.tutorialStep > 4) {
                            spinning = true;
                            spinEnd = now + 700;
                            spinStart = now;
                            clearInput();
                            if (game.tutorialStep == 5 && AirCombatCanvas.screenState == 22) {
                                AirCombatCanvas.screenState = 23;
                                game.transitionEnd = System.currentTimeMillis() + 2000;
                            }
                        }
                        break;

                    case '1':
                        if (!(turnLeft || turnRight || accelerating || braking || dashing || spinning || reversing) && game.tutorialStep > 3) {
                            dashing = true;
                            dashStart = now;
                            dashEnd = now + 700;
                            clearInput();

                            if (game.tutorialStep == 4 && AirCombatCanvas.screenState == 22) {
                                AirCombatCanvas.screenState = 23;
                                game.transitionEnd = System.currentTimeMillis() + 2000;
                            }
                        }
                        break;

                    case '7':
                    case '9':
                        
                        if (!(turnLeft || turnRight || accelerating || braking || dashing || spinning || reversing) && game.tutorialStep > 6) {
                            if (game.map.bombsInHand > 0 && !game.reloading) {
                                game.bombDropStart = game.frameTime;
                                game.bombDropEnd = game.frameTime + 1190;
                                game.droppingBomb = true;
                                game.bombFalling = true;
                            } else if (game.carriesBombs && game.noBombWarnings > 0) {
                                --game.noBombWarnings;
                            }
                            if (game.map.dropBomb(gridX(), gridY(), posX, posY, game)) {
                                ++game.targetsDestroyed;
                            }
                            if (game.tutorialStep == 7 && AirCombatCanvas.screenState == 22) {
                                AirCombatCanvas.screenState = 23;
                                game.transitionEnd = System.currentTimeMillis() + 2000;
                            }

                        }

                        break;

                }
            } else {
                
                switch (key) {

                    case '\u0003':
                    case '4':
                            turnLeft = false;
                        break;

                    case '\u0004':
                    case '6':
                        turnRight = false;
                        break;

                    case '\u0005':
                    case '2':
                        accelerating = false;
                        break;

                    case '\u0006':
                    case '8':
                        braking = false;
                        break;
                }
            }
        }

        if (reversing) {

            if (accelerating) {
                pendingAccel = true;
                accelerating = false;
            }
            if (braking) {
                pendingBrake = true;
                braking = false;
            }

            if (turnLeft) {
                pendingLeft = true;
                turnLeft = false;
            }
            if (turnRight) {
                pendingRight = true;
                turnRight = false;
            }
        }
    }

    public final int gridX() {
        return posX / 10000 / game.map.tileWidth;
    }

    public final int gridY() {
        return posY / 10000 / game.map.tileHeight;
    }

    private void expireShot() {
        if (shooting && game.frameTime > shotEnd) {
            shooting = false;
        }
    }

    private void updateShooting(long time) {
        if (this.aiState == 2) {
            if (!shooting) {
                if (game.frameTime > cooldownUntil) {
                    targetAndShoot(null, game.player, null, game.map.originX, game.map.originY);
                    shooting = true;
                    shotEnd = time + 700L;
                }
            } else if (game.frameTime > shotEnd) {
                shooting = false;
                shotEnd = 0;
                cooldownUntil = time + 3000;
            }
        } else if (this.aiState == 4) {
            if (!shooting) {
                if (game.frameTime > cooldownUntil) {
                    targetAndShoot(null, null, game.units, game.map.originX, game.map.originY);
                    shooting = true;
                    shotEnd = time + 700L;
                }
            } else if (game.frameTime > shotEnd) {
                shooting = false;
                shotEnd = 0;
                cooldownUntil = time + 3000;

            }
        }
    }
  
    private void targetAndShoot(Tank[] enemies, Tank target, Unit[] units, int originX, int originY) {
        int mx = posX;
        int my = posY;

        int targetSlope = 0;
        int aimSlope = 0;

        if ((heading == 90 && heading == 180) && heading == 360) {
            heading++;
        }

        if (enemies != null) {
            for (int i = 0; i < enemies.length; i++) {
                if (enemies[i].state != 3 && enemies[i].state != 5) {
                    if (quadrantTo(enemies[i].posX, enemies[i].posY) != -1 && isInRange(enemies[i].posX, enemies[i].posY, sightRange)) {
                        if (!(enemies[i].posX - mx != 0 && heading % 90 != 0)) {
                            aimSlope = 45000;
                            targetSlope = 0;
                        } else {
                            targetSlope = (int) ((long) (enemies[i].posY - my) * 10000 / (enemies[i].posX - mx));
                            aimSlope = TrigTable.tan(heading);
                        }

                        if (Math.abs(aimSlope - targetSlope) <= 50000) {
                            if (Math.abs(random.nextInt()) % difficulty != 1) {
                                System.out.println("" + Math.abs(random.nextInt()) % difficulty);
                                enemies[i].hitUntil = game.frameTime + 800;
                                enemies[i].hitStart = game.frameTime;
                                enemies[i].bumpUntil = game.frameTime + 500;
                                enemies[i].hit = true;
                                enemies[i].bumped = true;

                                if (enemies[i].lives > 0) {
                                    enemies[i].lives = (byte) (enemies[i].lives - 1);
                                    if (enemies[i].lives == 0) {
                                        game.killPoints += 100;
                                    }
                                }

                                enemies[i].updateState(false);
                                
                                if(game.levelId == 1){
                                    game.launchEnemy(enemies, (byte) i);
                                }
                                break;

                            } else {
                               
                               if(!enemies[i].dashing && !enemies[i].reversing){
                                enemies[i].dashing = true;
                                enemies[i].clearInput();
                                enemies[i].dashStart = game.frameTime;
                                enemies[i].dashEnd = game.frameTime + 700;
                               }
                                break;
                            }

                        }
                    }
                }
            }
        }

        if (units != null) {
            for (int i = 0; i < units.length; i++) {
                if (units[i].kind == 1) {

                    if (units[i].state != 3 && units[i].state != 5 && units[i].state != 6 && units[i].state != 7) {

                        if (quadrantTo(units[i].x, units[i].y) != -1 && isInRange(units[i].x, units[i].y, sightRange)) {

                            if (!(units[i].x - mx != 0 && heading % 90 != 0)) {
                                aimSlope = 45000;
                                targetSlope = 0;
                            } else {
                                targetSlope = (int) ((long) (units[i].y - my) * 10000 / (units[i].x - mx));
                                aimSlope = TrigTable.tan(heading);
                            }

                            if (Math.abs(aimSlope - targetSlope) <= 50000) {
                                units[i].hitUntil = game.frameTime + 800;
                                units[i].hitStart = game.frameTime;
                                units[i].bumpUntil = game.frameTime + 300;
                                units[i].hit = true;
                                units[i].bumped = true;
                                if (units[i].lives > 0) {
                                    units[i].lives--;
                                    if (units[i].lives == 0) {
                                        game.score += 150;
                                    }
                                }

                                units[i].updateState();
                                break;
                            }
                        }
                    }
                } else if (units[i].kind == 2 && enemies == null) {

                    if (units[i].state != 3 && units[i].state != 5 && units[i].state != 6 && units[i].state != 7) {

                        if (quadrantTo(units[i].x, units[i].y) != -1 && isInRange(units[i].x, units[i].y, sightRange)) {

                            if (!(units[i].x - mx != 0 && heading % 90 != 0)) {
                                aimSlope = 45000;
                                targetSlope = 0;
                            } else {
                                targetSlope = (int) ((long) (units[i].y - my) * 10000 / (units[i].x - mx));
                                aimSlope = TrigTable.tan(heading);
                            }

                            if (Math.abs(aimSlope - targetSlope) <= 50000) {

                                units[i].hitUntil = game.frameTime + 800;
                                units[i].hitStart = game.frameTime;
                                units[i].bumpUntil = game.frameTime + 300;
                                units[i].hit = true;
                                units[i].bumped = true;
                                if (units[i].lives > 0) {
                                    units[i].lives--;
                                    if (units[i].lives == 0) {
                                        game.bonus -= 150;
                                    }
                                }

                                units[i].updateState();

                                break;
                            }
                        }
                    }
                }

            }
        }

        if (target != null) {
            if (target.state == 3 || target.state == 4) {
                return;
            }

            if (quadrantTo(target.posX, target.posY) != -1 && isInRange(target.posX, target.posY, sightRange)) {

            if (!(target.posX - mx != 0 && heading % 90 != 0)) {
                aimSlope = 45000;
                targetSlope = 0;
            } else {
                targetSlope = (int) ((long) (target.posY - my) * 10000 / (target.posX - mx));
                aimSlope = TrigTable.tan(heading);
            }

                if (Math.abs(aimSlope - targetSlope) <= 50000) {

                    if (!target.dashing) {
                        if(game.vibrationEnabled){
                            game.vibrate();
                        }
                        target.hitUntil = game.frameTime + 800;
                        target.hitStart = game.frameTime;
                        target.bumpUntil = game.frameTime + 500;
                        target.hit = true;
                        target.bumped = true;

                        if (target.lives > 0) {
                            target.lives = (byte) (target.lives - 1);
                            if (target.lives == 1) {

                                target.crackX = Math.abs(random.nextInt() % (240 - AirCombatCanvas.crackMarginX));
                                target.crackY = Math.abs(random.nextInt() % (320 - AirCombatCanvas.crackMarginY));
                                target.glassCracked = true;
                                target.crashSoundDue = true;
                            }
                        }
                        target.updateState(true);
                    }

                }

            }
        }
    }

    public final void updateDeath(long time) {

        if (exploding) {
            this.advanceDebris();
            if (time > flashUntil) {
                exploding = false;
                if (game.levelId == 8 && this == game.player) {
                    state = 3;
                } else {
                    fadeEnd = time + 3650;
                    fadeStart = time;
                    fading = true;
                    drawX = posX + 80000;
                    shakeStep = 0;
                    shakeDir = false;
                }
            }
            if (time > flashEnd) {
                smoking = false;
            }
        }

        if (fading) {
            if (shakeDir) {
                this.approach(drawX, posY, posX + 80000 - shakeStep * 10000, posY);
            } else {
                this.approach(drawX, posY, posX - 80000 + shakeStep * 10000, posY);
            }
            if (time > fadeEnd) {
                fading = false;
                if (game.levelId == 7 || game.levelId == 8 || (game.levelId == 6 && game.zerosSent < 12) || game.levelId == 2 || game.levelId == 4 || game.levelId == 9 || game.levelId == 10) {
                    if (this == game.player) {
                        state = 3;
                        return;
                    } else {
                        this.reset();
                        if (game.levelId == 6) {
                            ++game.zerosSent;
                            return;
                        }
                    }
                } else {
                    state = 3;
                    if (game.levelId == 0 && this != game.player) {
                        game.pauseStart = System.currentTimeMillis();
                        AirCombatCanvas.screenState = 16;
                        return;
                    }
                }
            }
        }
    }

    private void reset() { // set initial values
        posX = startX;
        posY = startY;
        lives = (byte) startLives;
        heading = startHeading;
        roundsLeft = 1;
        
        for (int i = 0; i < 4; ++i) {
            trailX[i] = -1;
            trailY[i] = -1;
            trailTime[i] = -1;
        }
        debrisX = null;
        debrisY = null;
        debrisVelX = null;
        debrisVelY = null;
        debrisLife = null;
        debrisTimes = null;
        debrisCount = null;
        state = 0;
    }

    public final void updateHitFlags(long time) {
        if (hit && time > hitUntil) {
            hit = false;
        }
        if (bumped && time > bumpUntil) {
            bumped = false;
        }
    }
    
    private int quadrantTo(int x, int y) {

        if (heading == 0 || heading == 360) {
            if (x >= posX) {
                return 2;
            }
        } else if (heading == 90) {
            if (y >= posY) {
                return 4;
            }
        } else if (heading == 180) {
            if (x <= posX) {
                return 6;
            }
        } else if (heading == 270) {
            if (y <= posY) {
                return 0;
            }
        } else if ((heading > 0 && heading < 90) && (x >= posX && y >= posY)) {
            return 3;
        } else if ((heading > 90 && heading < 180) && (x <= posX && y >= posY)) {
            return 5;
        } else if ((heading > 180 && heading < 270) && (x <= posX && y < posY)) {
            return 7;
        } else if ((heading > 270 && heading < 360) && (x >= posX && y <= posY)) {
            return 1;
        }
        return -1;
    }
    
    public final int sideOf(int x, int y) {
        
        if (posX == x) {
            if (posY > y) {
                return 0;
            }
            return 4;
        }
        if (posY == y) {
            if (posX > x) {
                return 6;
            }
            return 2;
        }

        if (posY > y && posX > x) {
            return 7;
        }

        if (posY < y && posX > x) {
            return 5;
        }

        if (posY > y && posX < x) {
            return 1;

        }
        if (posY < y && posX < x) {
            return 3;
        }
        return -1;
    }

    private void steer(int angle) {
        switch (angle) {

            case 0: {
                if (turnStart < 270) {
                    this.turnLeftStep((turnStart - 180) * 2);
                }else if (turnStart > 270) {
                    this.turnRightStep((360 - turnStart) * 2);
                }else if (turnEdge <= 120) {
                    this.turnRightStep((360 - turnStart) * 2);
                }else {
                    this.turnLeftStep((turnStart - 180) * 2);
                }
                return;
                }
            case 2: {
                if (turnStart <= 90 && turnStart > 0) {
                    this.turnRightStep((90 - turnStart) * 2);
                }else if (turnStart == 0) {
                    if (turnEdge >= 160) {
                        this.turnLeftStep(180);
                    }else {
                        this.turnRightStep(180);
                    }
                }else {
                    this.turnLeftStep((turnStart - 270) * 2);
                }
                return;
                }
            case 4: {
                if (turnStart < 90) {
                    this.turnLeftStep(turnStart * 2);
                }else if (turnStart > 90) {
                    this.turnRightStep((180 - turnStart) * 2);
                }else if (turnEdge >= 120) {
                    this.turnRightStep(turnStart * 2);
                }else {
                    this.turnLeftStep(turnStart * 2);
                }
                return;
                }
            case 6: {
                if (turnStart > 90 && turnStart < 180) {
                    this.turnLeftStep((turnStart - 90) * 2);
                }else if (turnStart == 180) {
                    if (turnEdge <= 160) {
                        this.turnLeftStep(180);
                    }else {
                        this.turnRightStep(180);
                    }
                }else {
                    this.turnRightStep((270 - turnStart) * 2);
                }
                return;
                }
        }

    }

    private void turnRightStep(int limit) {
                    this.turnLeft = true;
                    this.heading += 15;
                    this.turnProgress += 15;
                    this.heading %= 360;
                    if (this.turnProgress >= limit) {
                        this.reversing = false;
                        if (game.input.hasEvent && game.input.currentKind == 1) {
                            switch (game.input.next()) {
                                case '\u0003':
                                    turnLeft = false;
                                    pendingLeft = false;
                                    break;
                                case '\u0004':
                                    turnRight = false;
                                    pendingRight = false;
                                    break;
                                case '\u0005':
                                    accelerating = false;
                                    pendingAccel = false;
                                    break;
                                case '\u0006':
                                    braking = false;
                                    pendingBrake = false;
                                    break;
                            }
                        }
                        if (this.pendingAccel) {
                            this.pendingAccel = false;
                            this.accelerating = true;
                        }
                        if (this.pendingBrake) {
                            this.pendingBrake = false;
                            this.braking = true;
                        }
                        if (this.pendingLeft) {
                            this.pendingLeft = false;
                            this.turnLeft = true;
                        }
                        if (this.pendingRight) {
                            this.pendingRight = false;
                            this.turnRight = true;
                        }
                        this.turnLeft = false;
                        this.turnStart = 0;
                        this.turnProgress = 0;
                    }
                }

                private void turnLeftStep(int limit) {

                    this.turnRight = true;
                    this.heading -= 15;
                    this.turnProgress += 15;
                    if (this.heading < 0) {
                        this.heading = 360 - Math.abs(this.heading);
                    }
                    if (this.turnProgress >= limit) {
                        this.reversing = false;
                        if (game.input.hasEvent && game.input.currentKind == 1) {
                            switch (game.input.next()) {
                                case '\u0003':
                                    turnLeft = false;
                                    pendingLeft = false;
                                    break;
                                case '\u0004':
                                    turnRight = false;
                                    pendingRight = false;
                                    break;
                                case '\u0005':
                                    accelerating = false;
                                    pendingAccel = false;
                                    break;
                                case '\u0006':
                                    braking = false;
                                    pendingBrake = false;
                                    break;
                            }
                        }
                        if (this.pendingAccel) {
                            this.pendingAccel = false;
                            this.accelerating = true;
                        }
                        if (this.pendingBrake) {
                            this.pendingBrake = false;
                            this.braking = true;
                        }
                        if (this.pendingLeft) {
                            this.pendingLeft = false;
                            this.turnLeft = true;
                        }
                        if (this.pendingRight) {
                            this.pendingRight = false;
                            this.turnRight = true;
                        }
                        this.turnRight = false;
                        this.turnProgress = 0;
                        this.turnStart = 0;
                    }
    }

    public final void checkEdges(int width, int height, int originX, int originY) {
       if(!this.reversing){             
            dirIndex = this.directionIndex(heading);
            
            if (this.posX - originX >= width - 350000) {
                turnTarget = 2;
                if (dirIndex == 2 || dirIndex == 1 || dirIndex == 3) {
                    reversing = true;
                    turnEdge = posY / 10000;
                    turnStart = heading;
                    return;
                }
            }else if (this.posX - originX <= 350000) {
                turnTarget = 6;
                if (dirIndex == 6 || dirIndex == 5 || dirIndex == 7) {
                    reversing = true;
                    turnEdge = posY / 10000;
                    turnStart = heading;
                    return;
                }
            }else if (this.posY - originY >= height - 350000) {
                turnTarget = 4;
                if (dirIndex == 4 || dirIndex == 5 || dirIndex == 3) {
                    reversing = true;
                    turnEdge = posX / 10000;
                    turnStart = heading;
                    return;
                }

            }else if (this.posY - originY <= 350000) {
                turnTarget = 0;
                if (dirIndex == 0 || dirIndex == 7 || dirIndex == 1) {
                    reversing = true;
                    turnEdge = posX / 10000;
                    turnStart = heading;
                    return;
                }

            }else{
                reversing = false;
            }
       }
    }

    private int directionIndex(int currentIndex) {

            if (currentIndex == 0) {                
                return 2;
            }

            if (currentIndex > 0 && currentIndex < 90) {                  
                return 3;
            }

            if (currentIndex == 90) {
               
                return 4;
            }

            if (currentIndex > 90 && currentIndex < 180) {                 
                return 5;
            }

            if (currentIndex == 180) {                
                return 6;
            }

            if (currentIndex > 180 && currentIndex < 270) {                
                return 7;
            }

            if (currentIndex == 270) {               
                return 0;
            }

            if (currentIndex > 270 && currentIndex < 360) {                
                return 1;
            }
            sector = Math.abs(6 - sector);
            return 2;
        }

    // Draws the tank body
    public final void render(Graphics g, int tx, int ty) {
         
        if (spinning || dashing) {
            if (spinning) {
                drawTime = game.frameTime - spinStart;
            } else {
                drawTime = game.frameTime - dashStart;
            }
        } else {
            drawTime = System.currentTimeMillis();
        }
        if (visible == 0) {
           
            try {
                sprite.draw(g, sector, drawTime, (posX - tx) / 10000, (posY - ty) / 10000, false, sectorBand);
            } catch (Exception e) {
                System.out.println("");
            }
        }
    }

    private void initDebris(int x, int y, int minAngle, int maxAngle, int minSpeed, int maxSpeed, int life, int maxlife, int timeval, int launchbullets, int pieces, boolean heat) {
        this.debrisOriginX = x;
        this.debrisOriginY = y;
        if (this.debrisX == null) {
            this.debrisX = new int[5][7];
            this.debrisY = new int[5][7];
            this.debrisVelX = new short[5][7];
            this.debrisVelY = new short[5][7];
            this.debrisLife = new short[5][7];
            this.debrisTimes = new long[5][7];
            this.debrisCount = new byte[5];
            for (int i = 0; i < 5; ++i) {
                for (int j = 0; j < 7; ++j) {
                    this.debrisX[i][j] = -1;
                    this.debrisY[i][j] = -1;
                    this.debrisVelX[i][j] = -1;
                    this.debrisVelY[i][j] = -1;
                    this.debrisLife[i][j] = -1;
                    this.debrisTimes[i][j] = -1;
                }
                this.debrisCount[i] = 0;
            }
        }
        this.spawnDebris(minAngle, maxAngle, minSpeed, maxSpeed, life, maxlife, pieces);
    }

    private void spawnDebris(int minAngle, int maxAngle, int minSpeed, int maxSpeed, int life, int maxlife, int pieces) {
        for (int i = 0; i < pieces; ++i) {
            this.spawnDebrisPiece(this.debrisOriginX, this.debrisOriginY, minAngle, maxAngle, minSpeed, maxSpeed, life);
        }
    }
    
    private void spawnDebrisPiece(int x, int y, int minAngle, int maxAngle, int minSpeed, int maxSpeed, int life) {
        int direction = minAngle + Math.abs(random.nextInt()) % (maxAngle - minAngle);
        int vel = minSpeed + Math.abs(random.nextInt()) % (maxSpeed - minSpeed);
        int index;
        if ((index = this.findFreeDebris()) == -1) {
            return;
        }
        if (this.debrisCount[index] == 0) {
            this.debrisX[index][0] = x;
            this.debrisY[index][0] = y;
        }
        this.debrisTimes[index][0] = System.currentTimeMillis();
        this.debrisVelX[index][this.debrisCount[index]] = (short) (vel * TrigTable.cos(direction) / 10000);
        this.debrisVelY[index][this.debrisCount[index]] = (short) (-(vel * TrigTable.sin(direction) / 10000));
        this.debrisLife[index][this.debrisCount[index]] = (short) life;
    }
   
    private int findFreeDebris() {
        for (int i = 0; i < 5; ++i) {
            if (this.debrisLife[i][0] > 0) {
                continue;
            }
            return i;
        }
        return -1;
    }

    private void advanceDebris() {
        for (int i = 0; i < 5; ++i) {
            if (this.debrisCount[i] >= 6) {
                continue;
            }
            this.debrisX[i][this.debrisCount[i] + 1] = this.debrisX[i][this.debrisCount[i]] + this.debrisVelX[i][this.debrisCount[i]] * 100;
            this.debrisY[i][this.debrisCount[i] + 1] = this.debrisY[i][this.debrisCount[i]] + this.debrisVelY[i][this.debrisCount[i]] * 100;
            this.debrisVelX[i][this.debrisCount[i] + 1] = this.debrisVelX[i][this.debrisCount[i]];
            this.debrisVelY[i][this.debrisCount[i] + 1] = (short) (this.debrisVelY[i][this.debrisCount[i]] + 25);
            this.debrisLife[i][this.debrisCount[i] + 1] = this.debrisLife[i][this.debrisCount[i]];
            if (this.debrisLife[i][this.debrisCount[i]] > 0) {
                this.debrisLife[i][this.debrisCount[i]] = (short) (this.debrisLife[i][this.debrisCount[i]] - 40);
            }
            this.debrisTimes[i][this.debrisCount[i] + 1] = System.currentTimeMillis();
            ++this.debrisCount[i];
        }
    }

}
