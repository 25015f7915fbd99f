/*
 * Runs the whole game on one full-screen canvas: runLoop stamps frameTime, calls updateFrame to
 * advance the screen that screenState names, then repaints that screen through paint. Every screen
 * (prompts, menus, briefings, scrolling story, in-flight mission, results and score list) is a
 * branch on that shared integer, and handlers change screens only by assigning it, usually after
 * showLoading while ScreenRenderer assets are unloaded and loaded. A mission is built by loadLevel
 * plus one per-level loader that fills the shared player, enemies, units, flak and ground-fire
 * arrays. Each flight frame then moves everything, runs the level's timed releases and win or loss
 * checks, and finally shows the end message. Pauses are measured through pauseStart and
 * pausedTotal so deadlines and release times skip paused time, and progress, per-mission best
 * scores and a ten-row high-score table are stored as one '#'-separated string under saveName.
 */
package unnamed;

import com.inodesoft.aircombat.GameMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class AirCombatCanvas extends Canvas {
    /**
     * Created by the first loadLevel and reopened by later ones, so it is null until a level has
     * been loaded; every flight and pause screen in paint draws through it.
     */
    public Camera map;
    private boolean running;
    /**
     * Stamp of the current frame: System.currentTimeMillis() minus startTime, set at the top of
     * each runLoop pass. Deadlines built from System.currentTimeMillis() are compared against it
     * directly, which lines up only while startTime keeps its initial value of 0.
     */
    public long frameTime;
    private long startTime;
    /**
     * Number of the screen being shown; updateFrame and paint both switch on it. For example 20 is
     * the loading screen, 1 mission flight, 22 and 23 training flight, 16 an in-flight message, 28
     * the pause menu and 38 the rotate warning.
     */
    public static int screenState;
    /**
     * 0 while playing the campaign, where results are saved and levelId advances after a win; 1
     * for a mission picked from the list, where nothing advances.
     */
    public byte playMode;
    public boolean nightMode = false;
    /**
     * Row highlighted in whichever list is on screen; menu builders reset it, and the up and down
     * handlers wrap it within 0..itemCount-1.
     */
    public int selectedIndex;
    /**
     * Main-menu row that opened a sub screen, restored into selectedIndex when that screen is left
     * so the cursor returns to the same entry.
     */
    public int selectedOption;
    /**
     * Row count of the current list, kept equal to resources.menuItems.length by each menu builder
     * and used as the wrap limit.
     */
    public int itemCount;
    public KeyQueue input;
    public ScreenRenderer resources;
    public GameMIDlet midlet;
    public byte levelId = 0;
    public byte tutorialStep = 0;
    public int tutorialPage = 0;
    public Tank player = null;
    public Tank[] enemies = null;
    public Unit[] units = null;
    public byte noBombWarnings = 2;
    public boolean bombFalling = false;
    /**
     * Scale factor passed to map.follow each flight frame along with the player's deltas and
     * position.
     */
    public int speedScale = 10000;
    public byte enemyCount = 0;
    public byte zerosSent = 0;
    public byte unitCount = 0;
    /**
     * One flag per mission, indexed by levelId - 1. loadRecord sets it from whether that mission
     * has a stored result, recordScore clears it in campaign play, and updateLevelSelect refuses a
     * locked entry unless godMode is set.
     */
    public boolean[] levelLocked = new boolean[10];
    public boolean[] flakWarned = null;
    public boolean skipStartMessage = false;
    public boolean paused = false;
    public boolean vibrationEnabled = true;
    public boolean videoPlaying = false;
    /**
     * Points from kills; checkZeroWaves reads exact totals of 300, 600, 900 and 1200 from it.
     */
    public int killPoints;
    /**
     * Objective points; boss and dive kills add 150 here.
     */
    public int score;
    /**
     * Ground-fire losses subtract 150 each here, and a zero value earns an extra 150 on levels 4,
     * 7, 9 and 10 when the score is totalled.
     */
    public int bonus;
    /**
     * Flight time of the finished level without paused time, read by the time bonus in
     * updateMessageKeys.
     */
    public long elapsedMs;
    public int totalScore = 0;
    /**
     * Campaign total, grown by each finished campaign mission and compared with the lowest
     * high-score row to decide whether name entry opens.
     */
    public int campaignScore = 0;
    public TextEntry nameEntry;
    private byte gaugeAnimation = 0;
    private short mapWidthPx = 0;
    private short mapHeightPx = 0;
    public long transitionEnd = 0L;
    private long splashEnd = 0L;
    private long textEnd = 0L;
    /**
     * Margins that keep a crack image inside the 240x320 screen: x is drawn from 0..139 and y from
     * 0..245.
     */
    public static int crackMarginX = 100;
    public static int crackMarginY = 74;
    private int playerX = 0;
    private int playerY = 0;
    /**
     * Units that reached their goal this level; escort-style checks win when it reaches their
     * threshold.
     */
    public int unitsThrough = 0;
    /**
     * Targets or escorted units destroyed this level; both this and unitsThrough are cleared by
     * the loaders and clearLevelData.
     */
    public int targetsDestroyed = 0;
    public boolean beachWarned;
    public byte briefingTab = 0;
    public int crackX1 = -1;
    public int crackX2 = -1;
    public int crackX3 = -1;
    public int crackY1 = -1;
    public int crackY2 = -1;
    public int crackY3 = -1;
    private long endDelayEnd = 0L;
    public int scrollLine;
    public int scrollDirection;
    public boolean soundOn = false;
    public boolean musicOn = false;
    public int musicId = -1;
    public Random random = null;
    /**
     * Needle angle of the time dial in degrees; it starts at 405 and updateTimeDial lowers it by 3
     * at a time down to 135, a 270-degree sweep.
     */
    public int timeDialAngle;
    public int timeDialX;
    public int timeDialY;
    public int heatDialAngle;
    public int heatDialX;
    public int heatDialY;
    /**
     * Absolute time at which the level is lost; resuming from a pause pushes it forward by the
     * paused span.
     */
    public long levelDeadline;
    /**
     * Reference start of the level, rebuilt on resume as levelDeadline - durationMs so the dial
     * and release timers measure only unpaused time.
     */
    public long startMillis;
    /**
     * When the current message or pause began, taken by showMessage and used on resume to measure
     * how long play stood still.
     */
    public long pauseStart;
    public long durationMs;
    /**
     * Sum of all paused spans this level; release timers add it to their due times. The start
     * messages also use 0 here to mean no pause has happened yet.
     */
    public long pausedTotal;
    /**
     * Start stamp used by the tank and bomber releases and by elapsedMs; unlike startMillis it is
     * not moved on resume.
     */
    public long levelStart;
    public long firstWaveDelay;
    public long secondWaveDelay;
    /**
     * Offset from the level start of the next timed unit release; the release methods derive the
     * unit index from it by division.
     */
    public long unitTimer;
    /**
     * Gun heat, raised 5 per heatGuns call and lowered 5 every sixth frame by coolGuns; the heat
     * dial angle moves by the same amounts.
     */
    public int gunHeat;
    /**
     * Frame counter for coolGuns, running 0..5 and resetting when it reaches 5.
     */
    public byte frameCounter = 0;
    public long bombDropStart = 0L;
    public long bombDropEnd = 0L;
    public boolean droppingBomb = false;
    public String message = "";
    public boolean levelWon = false;
    public boolean levelLost = false;
    public long launchDelay = 0L;
    public boolean enemyLaunching = false;
    public byte launchIndex = 0;
    public boolean bossDone = false;
    public boolean bossExit = false;
    /**
     * Supply box in world units, filled by setSupplyBox; inside it checkSupplyArea refills bombs.
     */
    public int supplyLeft;
    public int supplyTop;
    public int supplyRight;
    public int supplyBottom;
    /**
     * True for one second after a refill, which blocks checkSupplyArea from refilling again every
     * frame.
     */
    public boolean reloading = false;
    public long reloadEnd = 0L;
    /**
     * Animation counter cycled while reloading: it counts up to 4 and then drops back to 0.
     */
    public byte reloadTicks = 0;
    /**
     * Flak zones as rows of left, right, top and bottom in world units; all flak arrays below are
     * parallel and indexed by zone, and flakCount gives how many rows are in use.
     */
    public int[][] flakZones = null;
    public byte flakCount = 0;
    /**
     * Per zone, when the current burst began, when it ends, and when the next may start after the
     * pause between bursts.
     */
    public long[] flakStart = null;
    public long[] flakUntil = null;
    public long[] flakCooldown = null;
    public boolean[] flakActive = null;
    public boolean[] flakFlag = null;
    /**
     * Current burst position of each zone, chosen at random inside its box.
     */
    public int[] flakXs;
    public int[] flakYs;
    /**
     * One hit in this many frames spent inside a flak zone, on average; see maybeDamagePlayer.
     */
    public byte flakHitChance = 0;
    /**
     * Ground-fire zones with the same layout and parallel arrays as the flak ones; they damage
     * escorted units instead of the player.
     */
    public int[][] groundFireZones = null;
    public byte groundCount = 0;
    public long[] groundStart = null;
    public long[] groundUntil = null;
    public long[] groundCooldown = null;
    public boolean[] groundActive = null;
    public boolean[] groundFlag = null;
    public int[] groundXs;
    public int[] groundYs;
    /**
     * Highest release number releaseTanks may use; its index is that number minus 1.
     */
    public byte tankLimit = 10;
    /**
     * One-shot flags that keep each mission message from being shown more than once;
     * clearLevelData resets them all.
     */
    public boolean baseWarned = false;
    public boolean fiveTanksMsg = false;
    public boolean firstHitMsg = false;
    public boolean thirdHitMsg = false;
    public boolean wavesMsg = false;
    public boolean dangerMsg = false;
    public boolean bonusMsg = false;
    public boolean timeMsg = false;
    public Display display = null;
    /**
     * Cursor into the save string, advanced by readToken past each '#'.
     */
    public int readPos = 0;
    /**
     * Ten rows of name, score as a decimal string and a third stored field; kept sorted highest
     * first so row 9 is the lowest.
     */
    public String[][] highScores = null;
    /**
     * Best total per mission as a decimal string, or "*" when that mission has no result yet.
     */
    public String[] levelResults = null;
    /**
     * Slot 0 holds the level to continue as a number or "*" for none; slot 1 is always written as
     * "0" by this code.
     */
    public String[] saveFields = null;
    public boolean scoresChanged = false;
    public static String saveName = "aircombatdata";
    /**
     * Pixel height of the pause menu box, computed from the item count and line height when the
     * pause menu is reopened after a rotation.
     */
    public int pauseMenuHeight = 0;
    /**
     * Set by the key sequence in checkCheat; it unlocks every mission and keeps the guns from
     * heating.
     */
    public boolean godMode = false;
    public byte cheatIndex = 0;
    public boolean introShown = false;
    public String moreGamesUrl;
    public boolean moreGamesEnabled;
    /**
     * Screen to return to after the rotate warning; the pause menu is never stored here.
     */
    public static int lastScreen = 2;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * The engine sputters for the last sputterTime ms of every sputterInterval + sputterTime ms
     * cycle while the player is in state 1.
     */
    public static int sputterInterval = 4000;
    public static int sputterTime = 200;
    public long sputterUntil = 0L;
    public Boss boss;
    public boolean carriesBombs = false;
    public byte bombMode = 0; // the bomb icons are drawn while 0
    public boolean starEnabled = false; // the '*' key is taken
    public boolean starPressed = false;
    public static int frameCount = 0;

    public AirCombatCanvas(GameMIDlet midlet) {
        setFullScreenMode(true);
        this.midlet = midlet;
        resources = new ScreenRenderer(this);
        input = new KeyQueue();
        random = new Random(System.currentTimeMillis());
        try {
            // The more-games entry is offered only when the application property exists and is
            // longer than five characters; any failure reading it leaves the feature off.
            moreGamesUrl = midlet.getAppProperty("URL_ECAP_GMG");
            if (moreGamesUrl != null && moreGamesUrl.length() > 5) {
                moreGamesEnabled = true;
                System.out.println((new StringBuffer("MoreGames Enabled -> '")).append(moreGamesUrl).append("'").toString());
            } else {
                System.out.println("MoreGames DISABLED");
            }
        } catch (Exception exception) {
            System.out.println("MoreGames DISABLED");
            moreGamesUrl = null;
            moreGamesEnabled = false;
        }
        // Start-up loads common assets and texts, then opens the sound prompt (26), where
        // updatePromptKeys turns sound and music on or off before the logo.
        showLoading();
        resources.loadSteps = 14;
        resources.loadAssets(14);
        resources.loadAssets(10);
        resources.loadAssets(60);
        resources.loadTexts();
        screenState = 26;
        // Kept for vibrate, which needs the Display of this MIDlet.
        display = Display.getDisplay(midlet);
        System.out.println("pit 5");
    }

    private static void showLoading() {
        // Callers run slow asset work after this and then assign the screen they actually want.
        screenState = 20;
    }

    /**
     * One mission frame. The order matters: the player moves first, then sounds, the engine
     * sputter, the camera, enemies and units; bounds, dials, bombs, supply, flak and ground fire
     * follow, and the level checks run last in the order triggerEvent, runTimedEvents,
     * updateEndState, so a win or loss raised this frame turns into the end message in the same
     * frame.
     */
    private void updateFlight() {
        updatePlayer();
        if (soundOn) {
            // A sound starts only when nothing else is playing, so effects never overlap; a
            // request made while busy is simply skipped for that frame.
            if (player.shooting && resources.allSoundsStopped()) {
                resources.soundPlayer.play(resources.gunSoundId);
            }
            // In flight the hit flag is dropped once the glass has cracked or a sound is busy, so
            // no hit sound is played here; training plays one instead.
            if (player.hit && (player.glassCracked || !resources.allSoundsStopped())) {
                player.hit = false;
            }
            if (player.crashSoundDue && resources.allSoundsStopped()) {
                resources.soundPlayer.play(resources.crashSoundId);
                player.crashSoundDue = false;
            }
            // bombLanding is asked twice: 1 means a water hit and 2 a ground hit, and any other
            // result keeps bombFalling set so the landing is checked again next frame.
            if (bombFalling && resources.allSoundsStopped()) {
                if (map.bombLanding(frameTime) == 1) {
                    resources.soundPlayer.play(resources.waterBombSoundId);
                    bombFalling = false;
                } else if (map.bombLanding(frameTime) == 2) {
                    resources.soundPlayer.play(resources.bombSoundId);
                    bombFalling = false;
                }
            }
        }
        // Worked cycle with the default 4000 and 200 ms: at frameTime 10000 sputterUntil becomes
        // 14200, between 14000 and 14200 the engine sputters at speed 4, and after 14200 the next
        // cycle ends at 18400 plus the frame's excess.
        if (player.state == 1) {
            player.sputtering = false;
            if (sputterUntil < frameTime) {
                sputterUntil = frameTime + sputterInterval + sputterTime;
            } else if (frameTime > sputterUntil - sputterTime) {
                if (soundOn) {
                    resources.soundPlayer.play(resources.motorSoundId);
                }
                player.sputtering = true;
                player.speed = 4;
                player.speedLevel = 1;
            }
        }
        // A player in state 4 no longer drags the camera.
        if (player.state != 4) {
            map.follow(player.deltaX, player.deltaY, speedScale, player.posX, player.posY);
        }
        updateEnemies(enemies, player.state, units);
        updateUnits(units);
        // The player is held inside a 240x320 pixel window (2400000 by 3200000 world units)
        // measured from the map origin, while enemies are held inside the whole map.
        player.checkEdges(2400000, 3200000, map.originX, map.originY);
        for (int i = 0; i < enemyCount; i++) {
            if (enemies[i].state != 3 && enemies[i].state != 5) {
                enemies[i].checkEdges(mapWidthPx * 10000, mapHeightPx * 10000, 0, 0);
            }
        }
        updateTimeDial();
        coolGuns();
        updateBombDrop();
        checkSupplyArea();
        updateReload();
        checkFlakZones();
        updateFlak();
        checkGroundHits();
        updateGroundFire();
        // Level 8 is excluded because checkCarrierDive decides the outcome of a crash there from
        // the boss phase.
        if (player.state == 3 && levelId != 8) {
            levelLost = true;
        }
        // For these four levels the level number doubles as the event number, so triggerEvent runs
        // checkCarrierDive, checkTankColumn, checkDepot or checkZeroWaves every frame with no
        // plane array.
        if (levelId == 8 || levelId == 3 || levelId == 5 || levelId == 6) {
            triggerEvent(levelId, null, (byte) 0);
        }
        runTimedEvents(levelId);
        updateEndState(levelId);
    }

    /**
     * When the timer expires the tick count is forced to 4 so the next check puts it back to 0 and
     * returns; while reloading it cycles 0, 1, 2, 3, 4, 0 once per frame.
     */
    private void updateReload() {
        if (reloading) {
            if (reloadEnd < frameTime) {
                reloading = false;
                reloadTicks = 4;
            }
            if (reloadTicks == 4) {
                reloadTicks = 0;
                return;
            }
            reloadTicks++;
        }
    }

    /**
     * Training frame: like updateFlight but without units, supply, flak, ground fire or per-level
     * events, and a hit here plays the bomb sound while the glass is still intact.
     */
    private void updateTraining() {
        updatePlayer();
        if (soundOn) {
            if (player.shooting && resources.allSoundsStopped()) {
                resources.soundPlayer.play(resources.gunSoundId);
            }
            if (player.hit) {
                if (!player.glassCracked && resources.allSoundsStopped()) {
                    resources.soundPlayer.play(resources.bombSoundId);
                } else {
                    player.hit = false;
                }
            }
            if (player.crashSoundDue && resources.allSoundsStopped()) {
                resources.soundPlayer.play(resources.crashSoundId);
                player.crashSoundDue = false;
            }
            if (bombFalling && resources.allSoundsStopped()) {
                if (map.bombLanding(frameTime) == 1) {
                    resources.soundPlayer.play(resources.waterBombSoundId);
                    bombFalling = false;
                } else if (map.bombLanding(frameTime) == 2) {
                    resources.soundPlayer.play(resources.bombSoundId);
                    bombFalling = false;
                }
            }
        }
        if (player.state != 4) {
            map.follow(player.deltaX, player.deltaY, speedScale, player.posX, player.posY);
        }
        updateEnemies(enemies, player.state, null);
        player.checkEdges(2400000, 3200000, map.originX, map.originY);
        for (int i = 0; i < enemyCount; i++) {
            if (enemies[i].state != 3) {
                enemies[i].checkEdges(mapWidthPx * 10000, mapHeightPx * 10000, 0, 0);
            }
        }
        updateTimeDial();
        coolGuns();
        updateBombDrop();
        if (player.state == 3) {
            levelLost = true;
        }
        runTimedEvents(levelId);
        updateEndState(levelId);
    }

    /**
     * Each zone alternates a 1000 ms burst and a 100 ms gap; a zone that ended its burst at 5000
     * starts the next after 5100 and picks a new random spot for it.
     */
    private void updateFlak() {
        for (int i = 0; i < flakCount; i++) {
            if (flakActive[i]) {
                if (flakUntil[i] < frameTime) {
                    flakActive[i] = false;
                    flakCooldown[i] = frameTime + 100L;
                }
            } else if (flakCooldown[i] < frameTime) {
                flakActive[i] = true;
                flakStart[i] = frameTime;
                flakUntil[i] = frameTime + 1000L;
                // Math.abs turns the possibly negative remainder into an offset in 0..width-1, so
                // the spot always lies inside the zone box.
                flakXs[i] = flakZones[i][0] + Math.abs(random.nextInt() % (flakZones[i][1] - flakZones[i][0]));
                flakYs[i] = flakZones[i][2] + Math.abs(random.nextInt() % (flakZones[i][3] - flakZones[i][2]));
            }
        }
    }

    /**
     * Same burst cycle as updateFlak, but with only a 20 ms gap between bursts.
     */
    private void updateGroundFire() {
        for (int i = 0; i < groundCount; i++) {
            if (groundActive[i]) {
                if (groundUntil[i] < frameTime) {
                    groundActive[i] = false;
                    groundCooldown[i] = frameTime + 20L;
                }
            } else if (groundCooldown[i] < frameTime) {
                groundActive[i] = true;
                groundStart[i] = frameTime;
                groundUntil[i] = frameTime + 1000L;
                groundXs[i] = groundFireZones[i][0] + Math.abs(random.nextInt() % (groundFireZones[i][1] - groundFireZones[i][0]));
                groundYs[i] = groundFireZones[i][2] + Math.abs(random.nextInt() % (groundFireZones[i][3] - groundFireZones[i][2]));
            }
        }
    }

    /**
     * Events 2 to 10 run the per-level check of the level with that number; events 0 and 1 read
     * planes[index], so a caller passing null planes, as updateFlight does, must use one of the
     * others.
     */
    public final void triggerEvent(byte event, Tank[] planes, byte index) {
        switch (event) {
            case 0:
                checkEnemyDown(planes, index);
                return;
            case 1:
                launchEnemy(planes, index);
                return;
            case 2:
                checkAirships();
                return;
            case 3:
                checkTankColumn(units);
                return;
            case 4:
                checkConvoy();
                return;
            case 5:
                checkDepot();
                return;
            case 6:
                checkZeroWaves();
                return;
            case 7:
                checkEscort();
                return;
            case 8:
                checkCarrierDive();
                return;
            case 9:
                checkLanding();
                return;
            case 10:
                checkTransports();
                break;
            default:
                break;
        }
    }

    /**
     * Depot level: four destroyed targets finish the boss and score 150, progress messages appear
     * at one and three hits, and once the boss reports done the win follows after one more second.
     */
    private void checkDepot() {
        if (!bossDone) {
            if (targetsDestroyed == 4) {
                bossDone = true;
                boss.destroy();
                score += 150;
            }
            if (targetsDestroyed == 1 && !firstHitMsg) {
                showMessage(resources.texts[110], 16);
                firstHitMsg = true;
            }
            if (targetsDestroyed == 3 && !thirdHitMsg) {
                showMessage(resources.texts[109], 16);
                thirdHitMsg = true;
            }
        }
        if (bossDone && !bossExit && boss.isDone()) {
            bossExit = true;
            endDelayEnd = frameTime + 1000L;
        }
        if (bossExit && endDelayEnd < frameTime) {
            levelWon = true;
        }
    }

    /**
     * When the plane at index is down, the next one is marked for launch; the last plane going
     * down wins the level.
     */
    private void checkEnemyDown(Tank[] planes, byte index) {
        if (planes[index].state == 3) {
            if (index < enemyCount - 1) {
                enemyLaunching = true;
                launchIndex = (byte) (index + 1);
                return;
            }
            levelWon = true;
        }
    }

    /**
     * Like checkEnemyDown but the next plane launches 4 s later, as timeFighters checks with
     * pausedTotal added, and the final kill also sets a 5.2 s end delay.
     */
    public final void launchEnemy(Tank[] planes, byte index) {
        if (planes[index].state == 3) {
            if (index < enemyCount - 1) {
                enemyLaunching = true;
                launchIndex = (byte) (index + 1);
                launchDelay = frameTime + 4000L;
                return;
            }
            levelWon = true;
            endDelayEnd = frameTime + 5200L;
        }
    }

    /**
     * Escort needs two arrivals; the level is lost as soon as fewer than two escorted units
     * survive, e.g. 5 units with 4 destroyed leaves 1.
     */
    private void checkEscort() {
        if (unitsThrough >= 2) {
            levelWon = true;
            return;
        }
        // Until the first arrival a message is shown on each call, with a different text when
        // exactly three units have been lost.
        if (unitCount - targetsDestroyed < 2) {
            levelLost = true;
            return;
        }
        if (unitsThrough == 0) {
            if (targetsDestroyed == 3) {
                showMessage(resources.texts[112], 16);
                return;
            }
            showMessage(resources.texts[113], 16);
        }
    }

    /**
     * Transport level: three arrivals win, and fewer than three survivors lose, e.g. 5 transports
     * with 3 destroyed leaves 2.
     */
    private void checkTransports() {
        if (unitsThrough >= 3) {
            levelWon = true;
            return;
        }
        if (unitCount - targetsDestroyed < 3) {
            levelLost = true;
            return;
        }
        if (unitsThrough == 0) {
            if (targetsDestroyed == 2) {
                showMessage(resources.texts[119], 16);
                return;
            }
            showMessage(resources.texts[120], 16);
        }
    }

    /**
     * Landing level: three arrivals win, fewer than three survivors lose, and before any arrival
     * the message depends on how many boats were lost (1, 5 or other).
     */
    private void checkLanding() {
        if (unitsThrough >= 3) {
            levelWon = true;
            return;
        }
        if (unitCount - targetsDestroyed < 3) {
            levelLost = true;
            return;
        }
        if (unitsThrough == 0) {
            if (targetsDestroyed == 1) {
                showMessage(resources.texts[118], 16);
                return;
            }
            if (targetsDestroyed == 5) {
                showMessage(resources.texts[117], 16);
                return;
            }
            showMessage(resources.texts[116], 16);
        }
    }

    /**
     * Convoy level: one unit is left out of the survivor count, so with 6 units and 3 destroyed
     * only 2 count and the level is lost.
     */
    private void checkConvoy() {
        if (unitsThrough >= 3) {
            levelWon = true;
            return;
        }
        if (unitCount - 1 - targetsDestroyed < 3) {
            levelLost = true;
            return;
        }
        if (unitsThrough == 0) {
            if (targetsDestroyed == 3) {
                showMessage(resources.texts[106], 16);
                return;
            }
            if (targetsDestroyed == 4) {
                showMessage(resources.texts[107], 16);
                return;
            }
            showMessage(resources.texts[108], 16);
        }
    }

    /**
     * Airship level: 14 kills win with a 5.2 s end delay. A count message appears at 1, 4, 7, 10
     * and 13 kills; at 4 it reads the remaining 10, and at 13 the single-target text is used
     * instead.
     */
    private void checkAirships() {
        if (targetsDestroyed >= 14) {
            levelWon = true;
            endDelayEnd = frameTime + 5200L;
            return;
        }
        if (targetsDestroyed % 3 == 1) {
            if (14 - targetsDestroyed != 1) {
                showMessage((new StringBuffer(String.valueOf(resources.texts[101]))).append(14 - targetsDestroyed).append(resources.texts[102]).toString(), 16);
                return;
            }
            showMessage((new StringBuffer(String.valueOf(resources.texts[179]))).append(resources.texts[178]).toString(), 16);
        }
    }

    /**
     * Tank column: a one-time base warning appears when the lead tank, still alive, reaches world
     * y 800000 or less; two tanks getting through lose, and seven kills end the level after a 5.2
     * s delay.
     */
    private void checkTankColumn(Unit[] units) {
        if (units[0].state != 3 && units[0].y <= 800000 && !baseWarned) {
            showMessage(resources.texts[105], 16);
            baseWarned = true;
        }
        if (unitsThrough == 2) {
            levelLost = true;
        }
        if (!bossDone) {
            if (targetsDestroyed >= 7) {
                bossDone = true;
                endDelayEnd = frameTime + 5200L;
            } else if (targetsDestroyed == 5 && !fiveTanksMsg) {
                showMessage(resources.texts[104], 16);
                fiveTanksMsg = true;
            }
        }
        if (bossDone && endDelayEnd < frameTime) {
            levelWon = true;
        }
    }

    /**
     * Carrier dive: being alive inside the boss's column span on its top row counts as a dive hit,
     * which destroys the boss, blows up the player and scores 150; a crash while the boss is in
     * phase 1 loses, and a finished boss wins.
     */
    private void checkCarrierDive() {
        if (player.state != 3 && player.state != 4 && player.gridX() >= boss.left && player.gridX() <= boss.left + boss.width && player.gridY() == boss.top) {
            boss.destroy();
            player.explode(true);
            score += 150;
            return;
        }
        if (player.state == 3 && boss.phase == 1) {
            levelWon = false;
            levelLost = true;
            return;
        }
        if (boss.isDone()) {
            levelWon = true;
            levelLost = false;
        }
    }

    /**
     * Zero waves: the wave message appears once when killPoints sits exactly at 300, 600 or 900,
     * and its flag clears when the total moves on so the next threshold shows it again; exactly
     * 1200 wins.
     */
    private void checkZeroWaves() {
        if (killPoints == 600 || killPoints == 900 || killPoints == 300) {
            if (!wavesMsg) {
                showMessage(resources.texts[111], 16);
                wavesMsg = true;
            }
        } else if (wavesMsg && killPoints != 600 && killPoints != 900 && killPoints != 300) {
            wavesMsg = false;
        }
        if (player.state == 3) {
            levelWon = false;
            levelLost = true;
            return;
        }
        if (killPoints == 1200) {
            levelWon = true;
            levelLost = false;
        }
    }

    /**
     * Runs the level's timed script, then the shared warnings: a time message once fewer than 20 s
     * remain before levelDeadline, and a danger message once the player is down to 3 lives, with
     * its own text on level 8.
     */
    private void runTimedEvents(byte level) {
        switch (level) {
            case 1:
                timeFighters();
                break;
            case 2:
                timeAirships();
                break;
            case 3:
                releaseTanks(tankLimit);
                break;
            case 4:
                releaseConvoy();
                break;
            case 5:
                timeDepot();
                break;
            case 6:
                timeZeroWaves();
                break;
            case 7:
                releaseBombers();
                break;
            case 8:
                timeCarrierDive();
                break;
            case 9:
                releaseBoats();
                break;
            case 10:
                releaseTransports();
                break;
            default:
                break;
        }
        if (level != 0 && levelDeadline - 20000L < frameTime && !timeMsg) {
            showMessage(resources.texts[130], 16);
            timeMsg = true;
        }
        if (level != 0 && player.lives == 3 && !dangerMsg && level != 8) {
            showMessage(resources.texts[129], 16);
            dangerMsg = true;
        }
        if (level == 8 && player.lives == 3 && !dangerMsg) {
            showMessage(resources.texts[114], 16);
            dangerMsg = true;
        }
    }

    /**
     * The start message repeats each frame after 2 s only while pausedTotal is 0; showing it
     * pauses play, and resuming adds the paused span, which stops the repeat.
     */
    private void timeFighters() {
        if (levelStart + 2000L < frameTime && pausedTotal == 0L) {
            showMessage(resources.texts[100], 16);
        }
        // Brings the plane picked by launchEnemy into play (state 0) once its launch delay,
        // shifted by paused time, has passed.
        if (enemyLaunching && launchDelay + pausedTotal < frameTime) {
            enemies[launchIndex].state = 0;
            enemyLaunching = false;
        }
        if (levelDeadline < frameTime) {
            levelLost = true;
        }
    }

    private void timeAirships() {
        if (levelDeadline < frameTime) {
            levelLost = true;
        }
    }

    /**
     * Same start-message trick as timeFighters, at 5 s.
     */
    private void releaseTanks(byte limit) {
        if (levelStart + 5000L < frameTime && pausedTotal == 0L) {
            showMessage(resources.texts[103], 16);
        }
        // Releases one tank per 6 s of unpaused time, with the index taken from unitTimer / 6000 -
        // 1: units[0] at 6 s, units[4] at 30 s. After units[4] the timer jumps by 18 s to 48 s,
        // which moves the index straight to units[7]; releases stop once unitTimer / 6000 passes
        // limit.
        if (levelStart + unitTimer + pausedTotal < frameTime && unitTimer / 6000L <= limit) {
            units[(int) unitTimer / 6000 - 1].state = 0;
            System.out.println((new StringBuffer("tank ")).append(unitTimer / 6000L - 1L).toString());
            if ((int) unitTimer / 6000 - 1 == 4) {
                unitTimer += 18000L;
                return;
            }
            unitTimer += 6000L;
        }
    }

    /**
     * Units 1 and 2 start together after firstWaveDelay and unit 3 after secondWaveDelay; checking
     * for state 5 makes each release happen once.
     */
    private void releaseBombers() {
        if (frameTime > levelStart + firstWaveDelay + pausedTotal && units[1].state == 5) {
            units[1].state = units[2].state = 0;
        }
        if (frameTime > levelStart + secondWaveDelay + pausedTotal && units[3].state == 5) {
            units[3].state = 0;
        }
    }

    /**
     * Units 0, 3 and 4 start together after firstWaveDelay counted from startMillis.
     */
    private void releaseTransports() {
        if (frameTime > startMillis + firstWaveDelay + pausedTotal && units[0].state == 5) {
            units[0].state = units[3].state = units[4].state = 0;
        }
    }

    /**
     * One boat every 3 s: units[0] at 3 s through units[5] at 18 s, after which unitTimer / 3000
     * exceeds 6 and nothing more is released.
     */
    private void releaseBoats() {
        if (System.currentTimeMillis() > startMillis + unitTimer + pausedTotal && unitTimer / 3000L <= 6L) {
            units[(int) unitTimer / 3000 - 1].state = 0;
            unitTimer += 3000L;
        }
    }

    /**
     * One convoy unit every 4 s: units[0] at 4 s through units[4] at 20 s.
     */
    private void releaseConvoy() {
        if (System.currentTimeMillis() > startMillis + unitTimer + pausedTotal && unitTimer / 4000L <= 5L) {
            units[(int) unitTimer / 4000 - 1].state = 0;
            unitTimer += 4000L;
        }
    }

    private void timeDepot() {
        if (levelDeadline < frameTime) {
            levelLost = true;
        }
    }

    private void timeZeroWaves() {
        if (levelDeadline < frameTime) {
            levelLost = true;
        }
    }

    /**
     * On level 8 the launch delay only clears the launching flag; no plane is switched on here.
     */
    private void timeCarrierDive() {
        if (enemyLaunching && launchDelay + pausedTotal < frameTime) {
            enemyLaunching = false;
        }
        if (levelDeadline < frameTime) {
            levelLost = true;
        }
    }

    /**
     * elapsedMs is recomputed on every frame while the level is won or lost, so it holds the time
     * at the last frame before the end message takes over.
     */
    private void updateEndState(byte level) {
        if (levelWon || levelLost) {
            elapsedMs = System.currentTimeMillis() - levelStart - pausedTotal;
        }
        switch (level) {
            case 0:
                showEndMessage();
                return;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                // The end text is shown through showMessage, which leaves flight for state 24 and
                // so stops these checks.
                if (levelWon) {
                    showMessage(resources.texts[125], 24);
                    return;
                }
                if (levelLost) {
                    showMessage(resources.texts[126], 24);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens an in-flight message: queued keys and turning are cleared, pauseStart marks when play
     * stood still for the resume arithmetic, and keys are ignored for the first second through
     * textEnd.
     */
    public final void showMessage(String text, int nextScreen) {
        input.reset();
        player.turnRight = false;
        player.turnLeft = false;
        message = text;
        pauseStart = System.currentTimeMillis();
        textEnd = pauseStart + 1000L;
        screenState = nextScreen;
    }

    /**
     * Same as showMessage, but kind 0 or 1 picks one of two fixed texts; any other kind keeps the
     * previous message.
     */
    public final void showMessageId(int kind, int nextScreen) {
        input.reset();
        player.turnRight = false;
        player.turnLeft = false;
        if (kind == 0) {
            message = resources.texts[132];
        } else if (kind == 1) {
            message = resources.texts[128];
        }
        pauseStart = System.currentTimeMillis();
        textEnd = pauseStart + 1000L;
        screenState = nextScreen;
    }

    /**
     * Training end: a win also sets a 5.2 s transition time.
     */
    private void showEndMessage() {
        if (levelWon) {
            showMessage(resources.texts[125], 24);
            transitionEnd = System.currentTimeMillis() + 5200L;
            return;
        }
        if (levelLost) {
            showMessage(resources.texts[126], 24);
        }
    }

    /**
     * A player in state 4 skips movement, hit flags and trail, but its death animation still
     * advances.
     */
    private void updatePlayer() {
        if (player.state != 4) {
            player.update(map.originX, map.originY);
            player.updateHitFlags(frameTime);
            player.recordTrail();
        }
        player.updateDeath(frameTime);
    }

    private void updateBombDrop() {
        if (droppingBomb && bombDropEnd < frameTime) {
            droppingBomb = false;
        }
    }

    /**
     * Places the needle at 405 degrees, which points like 45; TrigTable values are scaled by
     * 10000, so the tip lies 16 px from the dial centre at (25, 301).
     */
    private void resetTimeDial() {
        timeDialAngle = 405;
        timeDialX = 16 * TrigTable.cos(timeDialAngle) / 10000 + 25;
        timeDialY = 16 * TrigTable.sin(timeDialAngle) / 10000 + 301;
    }

    /**
     * startMillis and levelStart are the same instant here; only startMillis is moved later by
     * resume.
     */
    private void resetTimers() {
        pausedTotal = 0L;
        levelDeadline = System.currentTimeMillis() + durationMs;
        startMillis = levelStart = System.currentTimeMillis();
    }

    /**
     * Heat needle starts at 300 degrees, 16 px from the dial centre at (214, 301), with no heat.
     */
    private void resetHeatDial() {
        heatDialAngle = 300;
        heatDialX = 16 * TrigTable.cos(heatDialAngle) / 10000 + 214;
        heatDialY = 16 * TrigTable.sin(heatDialAngle) / 10000 + 301;
        gunHeat = 0;
    }

    /**
     * Each needle degree stands for (levelDeadline - startMillis) / 270 ms. With 110000 ms that is
     * 407 ms, so the needle steps 3 degrees once elapsed time passes 407 times the degrees already
     * swept; it stops at 135.
     */
    private void updateTimeDial() {
        // the dial needle moves towards the end as the level time runs out
        if (levelId != 0 && timeDialAngle > 135 && (levelDeadline - startMillis) / 270L * (405 - timeDialAngle) < System.currentTimeMillis() - startMillis) {
            timeDialAngle -= 3;
        }
        timeDialX = 16 * TrigTable.cos(timeDialAngle) / 10000 + 25;
        timeDialY = 16 * TrigTable.sin(timeDialAngle) / 10000 + 301;
        // gaugeAnimation is passed to drawGaugeDial and stays 4 until loadLevel puts it back to 0.
        if (player.lives <= 2) {
            gaugeAnimation = 4;
        }
    }

    /**
     * Cools every sixth frame, about every 240 ms at 40 ms frames, by 5 heat and 5 needle degrees,
     * and only while not firing.
     */
    private void coolGuns() {
        if (frameCounter == 5) {
            if (!player.shooting && gunHeat > 0) {
                gunHeat -= 5;
                heatDialAngle -= 5;
                heatDialX = 16 * TrigTable.cos(heatDialAngle) / 10000 + 214;
                heatDialY = 16 * TrigTable.sin(heatDialAngle) / 10000 + 301;
            }
            frameCounter = 0;
            return;
        }
        frameCounter++;
    }

    /**
     * The needle position is refreshed even in godMode, where heat stays put.
     */
    public final void heatGuns() {
        if (!godMode) {
            gunHeat += 5;
            heatDialAngle += 5;
        }
        heatDialX = 16 * TrigTable.cos(heatDialAngle) / 10000 + 214;
        heatDialY = 16 * TrigTable.sin(heatDialAngle) / 10000 + 301;
    }

    /**
     * Each live enemy asks tryShoot for a target; a unit index other than -1 is aimed at only
     * while the enemy's aiState is 4, otherwise it aims at the player. Dead (3) and waiting (5)
     * planes skip movement but still run their death animation and may trigger the explosion
     * sound.
     */
    private void updateEnemies(Tank[] planes, byte playerState, Unit[] units) {
        playerX = player.posX;
        playerY = player.posY;
        if (planes != null) {
            for (int i = 0; i < planes.length; i++) {
                if (planes[i].state != 3 && planes[i].state != 5) {
                    int target;
                    if ((target = planes[i].tryShoot(playerX, playerY, planes[i].attackRange, frameTime, playerState, units)) != -1 && planes[i].aiState == 4) {
                        planes[i].aimAt(units[target].x, units[target].y);
                    } else {
                        planes[i].aimAt(playerX, playerY);
                    }
                    planes[i].tick(frameTime);
                    planes[i].updateHitFlags(frameTime);
                    planes[i].recordTrail();
                }
                planes[i].updateDeath(frameTime);
                if (planes[i].exploding && resources.soundPlayer != null && soundOn) {
                    resources.soundPlayer.play(resources.bombSoundId);
                }
            }
        }
    }

    /**
     * Units in states 3, 5 and 6 stand still, but every unit still updates, may play its explosion
     * sound and checks arrival each frame.
     */
    private void updateUnits(Unit[] units) {
        if (units != null) {
            for (int i = 0; i < units.length; i++) {
                if (units[i].state != 3 && units[i].state != 5 && units[i].state != 6) {
                    units[i].move();
                    units[i].updateHitFlags(frameTime);
                    units[i].recordTrail();
                }
                if (units[i].image == null && units[i].image != resources.boatImage && units[i].image != resources.bigAirshipImage && units[i].image != resources.smallAirshipImage) {
                    units[i].update(frameTime, true);
                } else {
                    units[i].update(frameTime, false);
                }
                if (units[i].exploding && soundOn) {
                    resources.soundPlayer.play(resources.bombSoundId);
                }
                units[i].checkArrival();
            }
        }
    }

    /**
     * When the title time runs out, the title assets are swapped for the splash (state 5) with a 2
     * s timer. During the last second three crack positions are picked on three successive frames,
     * one per frame, with the gun sound on the first.
     */
    private void updateTitle() {
        if (transitionEnd < frameTime) {
            showLoading();
            resources.loadSteps = 2;
            resources.unloadAsset(0);
            resources.unloadAsset(14);
            resources.unloadAsset(60);
            resources.loadSteps = 1;
            resources.loadAssets(8);
            screenState = 5;
            splashEnd = System.currentTimeMillis() + 2000L;
            return;
        }
        if (transitionEnd - frameTime < 1000L && crackX1 == -1) {
            if (soundOn) {
                resources.soundPlayer.play(resources.gunSoundId);
            }
            crackX1 = Math.abs(random.nextInt() % (240 - crackMarginX));
            crackY1 = Math.abs(random.nextInt() % (320 - crackMarginY));
            return;
        }
        if (transitionEnd - frameTime < 1000L && crackX2 == -1) {
            crackX2 = Math.abs(random.nextInt() % (240 - crackMarginX));
            crackY2 = Math.abs(random.nextInt() % (320 - crackMarginY));
            return;
        }
        if (transitionEnd - frameTime < 1000L && crackX3 == -1) {
            crackX3 = Math.abs(random.nextInt() % (240 - crackMarginX));
            crackY3 = Math.abs(random.nextInt() % (320 - crackMarginY));
        }
    }

    /**
     * The intro video is polled each frame; a result of -1 ends it and loads the splash exactly as
     * a skip does.
     */
    private void playIntroVideo() {
        screenState = 12;
        if (!musicOn) {
            resources.soundPlayer.pauseAll(resources.introVideoId, true);
        }
        if (resources.soundPlayer.pollTouch(this, resources.introVideoId, 0, 72, 240, 176) == -1) {
            videoPlaying = false;
            showLoading();
            resources.soundPlayer.stopAll();
            resources.unloadAsset(43);
            resources.loadAssets(8);
            screenState = 5;
            splashEnd = System.currentTimeMillis() + 2000L;
            return;
        }
        videoPlaying = true;
    }

    /**
     * The intro screen ends either when its time runs out or on key 1 or 2 from an event of a kind
     * other than 1; both go to the 2 s splash.
     */
    private void updateIntroKeys() {
        if (transitionEnd < frameTime) {
            resources.loadSteps = 6;
            showLoading();
            resources.soundPlayer.stopAll();
            resources.unloadAsset(43);
            resources.loadAssets(60);
            videoPlaying = false;
            resources.loadAssets(8);
            screenState = 5;
            splashEnd = System.currentTimeMillis() + 2000L;
            return;
        }
        if (input.hasEvent) {
            char key = input.next();
            if (input.currentKind != 1 && (key == 1 || key == 2)) {
                resources.loadSteps = 6;
                showLoading();
                resources.soundPlayer.stopAll();
                resources.unloadAsset(43);
                resources.loadAssets(10);
                resources.loadAssets(60);
                videoPlaying = false;
                resources.loadAssets(8);
                screenState = 5;
                splashEnd = System.currentTimeMillis() + 2000L;
            }
        }
    }

    private void updateMenu() {
        handleMenuInput();
    }

    /**
     * Handles the plain text screens (help, briefing help, pause help, score list, about). Keys 1,
     * 2 and 53 leave to the screen each one came from, key 5 or 50 starts scrolling up and 6 or 56
     * scrolling down, and any event whose kind is not 0 stops the scrolling.
     */
    private void updateTextKeys() {
        while (input.hasEvent) {
            char key = input.next();
            if (input.currentKind != 0) {
                scrollDirection = 0;
                continue;
            }
            switch (key) {
                case 1:
                case 2:
                case 53:
                    if (screenState == 19) {
                        scrollLine = 0;
                        showMainMenu();
                        selectedIndex = selectedOption;
                        continue;
                    }
                    if (screenState == 25) {
                        scrollLine = 0;
                        screenState = 6;
                        continue;
                    }
                    if (screenState == 29) {
                        scrollLine = 0;
                        screenState = 28;
                        continue;
                    }
                    if (screenState == 31) {
                        scrollLine = 0;
                        // The score list loaded sheet assets 22 and 11 through loadSheetAssets, so
                        // they are unloaded before the main menu comes back.
                        showLoading();
                        resources.unloadAsset(22);
                        resources.unloadAsset(11);
                        showMainMenu();
                        selectedIndex = selectedOption;
                        continue;
                    }
                    if (screenState == 32) {
                        scrollLine = 0;
                        showMainMenu();
                        selectedIndex = selectedOption;
                    }
                    continue;
                case 5:
                case 50:
                    scrollDirection = 1;
                    continue;
                case 6:
                case 56:
                    scrollDirection = 2;
                    continue;
                default:
                    continue;
            }
        }
        switch (scrollDirection) {
            case 1:
                scrollLine = Math.max(0, scrollLine - 1);
                return;
            case 2:
                scrollLine++;
                break;
            default:
                break;
        }
    }

    /**
     * Scrolls the story text up 2 px per frame; once it has moved past its own height, the intro
     * (state 10) starts training and the outro goes to the main menu or to name entry when
     * campaignScore beats the lowest high score.
     */
    private void updateStory() {
        resources.textY -= 2;
        if (resources.textY < -resources.textBoxHeight) {
            if (screenState == 10) {
                levelId = 0;
                if (levelId != 0) {
                    showLoading();
                    resources.unloadAsset(20);
                    showMissionPhoto();
                    screenState = 4;
                } else {
                    showLoading();
                    resources.unloadAsset(22);
                    resources.unloadAsset(19);
                    resources.unloadAsset(33);
                    loadLevel();
                    startMissionTitle();
                    screenState = 15;
                }
            } else {
                buildMainMenu();
                // Row 9 holds the lowest score because the table is kept sorted highest first.
                if (campaignScore > Integer.valueOf(highScores[highScores.length - 1][1]).intValue()) {
                    showLoading();
                    loadSheetAssets();
                    nameEntry = new TextEntry(resources.letterFont, 4, 4);
                    screenState = 30;
                } else {
                    screenState = 2;
                }
            }
        }
        // Key 1, 2 or 53 skips straight to the same exits, and 6 or 56 adds another 2 px of
        // scrolling per press.
        while (input.hasEvent) {
            char key = input.next();
            if (input.currentKind == 1) {
                continue;
            }
            switch (key) {
                case 1:
                case 2:
                case 53:
                    if (screenState == 10) {
                        levelId = 0;
                        if (levelId != 0) {
                            showMissionPhoto();
                            screenState = 4;
                            continue;
                        }
                        showLoading();
                        resources.unloadAsset(22);
                        resources.unloadAsset(19);
                        resources.unloadAsset(33);
                        loadLevel();
                        startMissionTitle();
                        screenState = 15;
                        continue;
                    }
                    buildMainMenu();
                    if (campaignScore > Integer.valueOf(highScores[highScores.length - 1][1]).intValue()) {
                        showLoading();
                        loadSheetAssets();
                        nameEntry = new TextEntry(resources.letterFont, 4, 4);
                        screenState = 30;
                        continue;
                    }
                    screenState = 2;
                    selectedIndex = 0;
                    continue;
                case 6:
                case 56:
                    resources.textY -= 2;
                    continue;
                default:
                    continue;
            }
        }
    }

    /**
     * Resets the animated selection arrows that the menu screens draw, and is called whenever the
     * selection changes.
     */
    public final void resetArrows() {
        resources.arrowSpeed = 240;
        resources.leftArrowX = 0;
        resources.rightArrowX = resources.rightArrowStart;
    }

    /**
     * Builds the main menu in one of four layouts: the continue entry (texts[1]) only when
     * saveFields[0] is not "*", and the more-games entry (texts[173]) only when enabled. That
     * gives 6, 7, 7 or 8 rows, and handleMenuChoice numbers its cases by the same layouts.
     */
    private void showMainMenu() {
        selectedIndex = 0;
        if (moreGamesEnabled) {
            if (saveFields[0].equals("*")) {
                resources.menuItems = new String[]{resources.texts[0], resources.texts[173], resources.texts[2], resources.texts[8], resources.texts[9], resources.texts[7],
                        resources.texts[10]};
            } else {
                resources.menuItems = new String[]{resources.texts[0], resources.texts[1], resources.texts[173], resources.texts[2], resources.texts[8], resources.texts[9],
                        resources.texts[7], resources.texts[10]};
            }
        } else if (saveFields[0].equals("*")) {
            resources.menuItems = new String[]{resources.texts[0], resources.texts[2], resources.texts[8], resources.texts[9], resources.texts[7], resources.texts[10]};
        } else {
            resources.menuItems = new String[]{resources.texts[0], resources.texts[1], resources.texts[2], resources.texts[8], resources.texts[9], resources.texts[7], resources.texts[10]};
        }
        itemCount = resources.menuItems.length;
        musicId = resources.menuMusicId;
        resetArrows();
        screenState = 2;
    }

    /**
     * Settings labels show the current state of sound, music and vibration, with back as row 3;
     * handleMenuInput toggles by row number.
     */
    private void openSettingsMenu() {
        selectedIndex = 0;
        resources.menuItems = new String[4];
        itemCount = resources.menuItems.length;
        if (soundOn) {
            resources.menuItems[0] = resources.texts[3];
        } else {
            resources.menuItems[0] = resources.texts[4];
        }
        if (musicOn) {
            resources.menuItems[1] = resources.texts[16];
        } else {
            resources.menuItems[1] = resources.texts[17];
        }
        if (vibrationEnabled) {
            resources.menuItems[2] = resources.texts[5];
        } else {
            resources.menuItems[2] = resources.texts[6];
        }
        resources.menuItems[3] = resources.texts[30];
        resetArrows();
        screenState = 18;
    }

    /**
     * Choices are numbered by the layout showMainMenu built, so the same entry has a different
     * case in each of the four branches. For example settings is 2 with more games and no save, 3
     * with both, 1 with neither, and 2 with only a save.
     */
    private void handleMenuChoice(int choice) {
        if (moreGamesEnabled) {
            if (saveFields[0].equals("*")) {
                switch (choice) {
                    case 0:
                        resources.menuItems = new String[]{resources.texts[11], resources.texts[12], resources.texts[30]};
                        itemCount = resources.menuItems.length;
                        resetArrows();
                        screenState = 3;
                        return;
                    case 1:
                        try {
                            if (musicOn) {
                                if (resources.soundPlayer.isPlaying(resources.menuMusicId)) {
                                    resources.soundPlayer.stop(resources.menuMusicId);
                                }
                                musicOn = false;
                            }
                            // Music is stopped and marked off before the platform request, since
                            // the request may take the user out of the game.
                            midlet.platformRequest(moreGamesUrl);
                            return;
                        } catch (Exception exception) {
                            System.out.println("ERROR requesting Moregames' URL");
                            return;
                        }
                    case 2:
                        selectedOption = choice;
                        openSettingsMenu();
                        return;
                    case 3:
                        selectedOption = choice;
                        showLoading();
                        loadSheetAssets();
                        screenState = 31;
                        return;
                    case 4:
                        selectedOption = choice;
                        scrollLine = 0;
                        screenState = 32;
                        return;
                    case 5:
                        scrollLine = 0;
                        selectedOption = choice;
                        screenState = 19;
                        return;
                    case 6:
                        screenState = 21;
                        break;
                    default:
                        break;
                }
                return;
            }
            switch (choice) {
                case 0:
                    resources.menuItems = new String[]{resources.texts[11], resources.texts[12], resources.texts[30]};
                    itemCount = resources.menuItems.length;
                    resetArrows();
                    screenState = 3;
                    return;
                case 1:
                    loadLevelFromSave();
                    return;
                case 2:
                    try {
                        if (musicOn) {
                            if (resources.soundPlayer.isPlaying(resources.menuMusicId)) {
                                resources.soundPlayer.stop(resources.menuMusicId);
                            }
                            musicOn = false;
                        }
                        midlet.platformRequest(moreGamesUrl);
                        return;
                    } catch (Exception exception) {
                        System.out.println("ERROR requesting Moregames' URL");
                        return;
                    }
                case 3:
                    selectedOption = choice;
                    openSettingsMenu();
                    return;
                case 4:
                    selectedOption = choice;
                    showLoading();
                    loadSheetAssets();
                    screenState = 31;
                    return;
                case 5:
                    selectedOption = choice;
                    screenState = 32;
                    return;
                case 6:
                    scrollLine = 0;
                    selectedOption = choice;
                    screenState = 19;
                    return;
                case 7:
                    screenState = 21;
                    break;
                default:
                    break;
            }
            return;
        }
        if (saveFields[0].equals("*")) {
            switch (choice) {
                case 0:
                    resources.menuItems = new String[]{resources.texts[11], resources.texts[12], resources.texts[30]};
                    itemCount = resources.menuItems.length;
                    resetArrows();
                    screenState = 3;
                    return;
                case 1:
                    selectedOption = choice;
                    openSettingsMenu();
                    return;
                case 2:
                    selectedOption = choice;
                    showLoading();
                    loadSheetAssets();
                    screenState = 31;
                    return;
                case 3:
                    selectedOption = choice;
                    scrollLine = 0;
                    screenState = 32;
                    return;
                case 4:
                    scrollLine = 0;
                    selectedOption = choice;
                    screenState = 19;
                    return;
                case 5:
                    screenState = 21;
                    break;
                default:
                    break;
            }
            return;
        }
        switch (choice) {
            case 0:
                resources.menuItems = new String[]{resources.texts[11], resources.texts[12], resources.texts[30]};
                itemCount = resources.menuItems.length;
                resetArrows();
                screenState = 3;
                return;
            case 1:
                loadLevelFromSave();
                return;
            case 2:
                selectedOption = choice;
                openSettingsMenu();
                return;
            case 3:
                selectedOption = choice;
                showLoading();
                loadSheetAssets();
                screenState = 31;
                return;
            case 4:
                selectedOption = choice;
                screenState = 32;
                return;
            case 5:
                scrollLine = 0;
                selectedOption = choice;
                screenState = 19;
                return;
            case 6:
                screenState = 21;
                break;
            default:
                break;
        }
    }

    /**
     * Main, new-game and settings menus. Each press first feeds checkCheat; keys 0, 2 and 53
     * choose, while 5/50 and 6/56 move the selection with wrap-around.
     */
    private void handleMenuInput() {
        while (input.hasEvent) {
            char key = input.next();
            if (input.currentKind == 1) {
                continue;
            }
            checkCheat(key);
            switch (key) {
                case 0:
                case 2:
                case 53:
                    if (screenState == 2) {
                        handleMenuChoice(selectedIndex);
                        continue;
                    }
                    if (screenState == 3) {
                        if (resources.soundPlayer != null && resources.soundPlayer.isPlaying(resources.menuMusicId)) {
                            resources.soundPlayer.stop(resources.menuMusicId);
                        }
                        switch (selectedIndex) {
                            case 0:
                                // A campaign start goes through prompt 37 when mission 1 already
                                // has a result, otherwise straight to prompt 34.
                                if (levelResults != null) {
                                    if (levelResults[0].compareTo("*") != 0) {
                                        musicId = -1;
                                        screenState = 37;
                                        continue;
                                    }
                                    musicId = -1;
                                    screenState = 34;
                                    continue;
                                }
                                musicId = -1;
                                screenState = 34;
                                continue;
                            case 1:
                                playMode = 1;
                                levelId = 0;
                                buildLevelMenu();
                                screenState = 7;
                                continue;
                            case 2:
                                showMainMenu();
                                continue;
                            default:
                                continue;
                        }
                    }
                    if (screenState == 18) {
                        resetArrows();
                        switch (selectedIndex) {
                            case 0:
                                resources.toggleSound(selectedIndex);
                                continue;
                            case 1:
                                resources.toggleMusic(selectedIndex);
                                continue;
                            case 2:
                                resources.toggleVibration(selectedIndex);
                                continue;
                            case 3:
                                showMainMenu();
                                // Back from settings puts the cursor on the settings row of the
                                // layout without more games: row 1 without a save, row 2 with one.
                                if (saveFields[0].equals("*")) {
                                    selectedIndex = 1;
                                    continue;
                                }
                                selectedIndex = 2;
                                continue;
                            default:
                                continue;
                        }
                    }
                    continue;
                case 5:
                case 50:
                    if (selectedIndex > 0) {
                        selectedIndex--;
                        resetArrows();
                        continue;
                    }
                    selectedIndex = itemCount - 1;
                    resetArrows();
                    continue;
                case 6:
                case 56:
                    if (selectedIndex < itemCount - 1) {
                        selectedIndex++;
                        resetArrows();
                        continue;
                    }
                    selectedIndex = 0;
                    resetArrows();
                    continue;
                default:
                    continue;
            }
        }
    }

    /**
     * Continues the campaign at the saved level number; level 0 starts training directly, any
     * other level shows its mission photo first.
     */
    private void loadLevelFromSave() {
        if (!saveFields[0].equals("*")) {
            levelId = (byte) Integer.valueOf(saveFields[0]).intValue();
            playMode = 0;
            showLoading();
            unloadMenuAssets();
            if (levelId != 0) {
                showMissionPhoto();
                resources.loadAssets(19);
                screenState = 4;
                return;
            }
            loadLevel();
            startMissionTitle();
            screenState = 15;
        }
    }

    /**
     * Leaving mid-campaign stores the current level and its score before returning to the main
     * menu; training and list play save nothing.
     */
    private void quitLevel() {
        if (playMode == 0 && levelId != 0) {
            saveFields[0] = String.valueOf(levelId);
            recordScore(levelId - 1);
            saveRecord();
        }
        showLoading();
        clearLevelData();
        buildMainMenu();
        screenState = 2;
    }

    /**
     * Pause menu rows: 0 resume, 1 restart, 2 to 4 toggles, 5 help, 6 quit prompt.
     */
    private void updatePauseMenu() {
        while (input.hasEvent) {
            char key = input.next();
            if (input.currentKind == 1) {
                continue;
            }
            switch (key) {
                case 1:
                case 2:
                case 53:
                    if (screenState == 28) {
                        switch (selectedIndex) {
                            case 0:
                                selectedIndex = 0;
                                itemCount = resources.menuItems.length;
                                // Resume keeps the remaining time: with a deadline at 100000 and a
                                // pause at 60000, 40000 ms remain, so resuming at 75000 moves the
                                // deadline to 115000, startMillis to 115000 - durationMs, and adds
                                // 15000 to pausedTotal.
                                levelDeadline = System.currentTimeMillis() + (levelDeadline - pauseStart);
                                startMillis = levelDeadline - durationMs;
                                pausedTotal = pausedTotal + System.currentTimeMillis() - pauseStart;
                                if (levelId == 0) {
                                    screenState = 22;
                                    continue;
                                }
                                screenState = 1;
                                continue;
                            case 1:
                                // Restarting training reloads it at once, while a mission restarts
                                // from its briefing.
                                if (levelId == 0) {
                                    showLoading();
                                    clearLevelData();
                                    loadLevel();
                                    startMissionTitle();
                                    screenState = 15;
                                    continue;
                                }
                                showLoading();
                                resources.loadSteps = 30;
                                clearLevelData();
                                openBriefing();
                                resources.loadAssets(22);
                                screenState = 6;
                                continue;
                            case 2:
                                resources.toggleSound(selectedIndex);
                                continue;
                            case 3:
                                resources.toggleMusic(selectedIndex);
                                continue;
                            case 4:
                                resources.toggleVibration(selectedIndex);
                                continue;
                            case 5:
                                scrollLine = 0;
                                screenState = 29;
                                continue;
                            case 6:
                                screenState = 36;
                                continue;
                            default:
                                continue;
                        }
                    }
                    continue;
                case 5:
                case 50:
                    if (selectedIndex > 0) {
                        selectedIndex--;
                        resetArrows();
                        continue;
                    }
                    selectedIndex = itemCount - 1;
                    resetArrows();
                    continue;
                case 6:
                case 56:
                    if (selectedIndex < itemCount - 1) {
                        selectedIndex++;
                        resetArrows();
                        continue;
                    }
                    selectedIndex = 0;
                    resetArrows();
                    continue;
                default:
                    continue;
            }
        }
    }

    /**
     * Mission list (7) and day or night choice (33). Confirming a list row sets levelId to row +
     * 1, ignores a locked row unless godMode, and asks day or night except on levels 5 and 6.
     */
    private void updateLevelSelect() {
        while (input.hasEvent) {
            char key = input.next();
            if (input.currentKind == 1) {
                continue;
            }
            switch (key) {
                case 0:
                case 2:
                case 53:
                    if (screenState == 33) {
                        if (selectedIndex == 0) {
                            nightMode = false;
                        } else {
                            nightMode = true;
                        }
                        showLoading();
                        unloadMenuAssets();
                        showMissionPhoto();
                        screenState = 4;
                        continue;
                    }
                    levelId = (byte) (selectedIndex + 1);
                    if (levelLocked[selectedIndex] && !godMode) {
                        continue;
                    }
                    if (levelId != 5 && levelId != 6) {
                        buildDayNightMenu();
                        screenState = 33;
                        continue;
                    }
                    showLoading();
                    unloadMenuAssets();
                    showMissionPhoto();
                    screenState = 4;
                    continue;
                // Key 1 backs out: from the list to the new-game menu, from the day or night
                // choice back to the list with the cursor on levelId - 1.
                case 1:
                    if (screenState == 7) {
                        selectedIndex = 0;
                        resources.menuItems = new String[]{resources.texts[11], resources.texts[12], resources.texts[30]};
                        itemCount = resources.menuItems.length;
                        resetArrows();
                        screenState = 3;
                        continue;
                    }
                    musicId = -1;
                    buildLevelMenu();
                    selectedIndex = levelId - 1;
                    screenState = 7;
                    continue;
                case 3:
                case 52:
                    // Left and right stop at the ends instead of wrapping; left also starts the
                    // left arrow off-screen by leftArrowOffset.
                    if (selectedIndex > 0) {
                        selectedIndex--;
                        resources.arrowSpeed = 240;
                        resources.leftArrowX = -resources.leftArrowOffset;
                        resources.rightArrowX = resources.rightArrowStart;
                    }
                    continue;
                case 4:
                case 54:
                    if (selectedIndex < itemCount - 1) {
                        selectedIndex++;
                        resetArrows();
                    }
                    continue;
                default:
                    continue;
            }
        }
    }

    /**
     * Message screens accept keys only after textEnd, one second after the text appeared, so a
     * held key does not dismiss a message at once.
     */
    private void updateMessageKeys() {
        if (frameTime > textEnd) {
            while (input.hasEvent) {
                char key = input.next();
                if (input.currentKind == 1) {
                    continue;
                }
                switch (key) {
                    case 1:
                    case 2:
                    case 53:
                        if (screenState == 15) {
                            // On the mission title the first press finishes the typing effect and
                            // the second starts the entry flight (17).
                            if (!resources.typingDone) {
                                if (soundOn) {
                                    if (resources.soundPlayer.isPlaying(resources.writeSoundId)) {
                                        resources.soundPlayer.stop(resources.writeSoundId);
                                    }
                                    musicId = -1;
                                }
                                resources.typingDone = true;
                                continue;
                            }
                            screenState = 17;
                            continue;
                        }
                        if (screenState == 16) {
                            if (levelId == 0) {
                                // tutorial pages that wait for the player to act
                                if (tutorialPage != 2 && tutorialPage != 3 && tutorialPage != 4 && tutorialPage != 5 && tutorialPage != 8 && tutorialPage != 10 && tutorialPage != 15
                                        && tutorialPage != 18 && tutorialPage != 28) {
                                    if (tutorialPage < 30) {
                                        if (tutorialPage == 25) {
                                            resources.portraitImage = resources.aceImage;
                                        }
                                        tutorialPage++;
                                        message = resources.texts[57 + tutorialPage];
                                        continue;
                                    }
                                    // After page 30 training is complete: the tutorial resets,
                                    // campaign progress is set to level 0, and the win result
                                    // screen opens with levelId moved on to 1.
                                    tutorialPage = 0;
                                    input.reset();
                                    showLoading();
                                    clearLevelData();
                                    if (playMode == 0) {
                                        saveFields[0] = String.valueOf(levelId);
                                        saveFields[1] = String.valueOf(0);
                                    }
                                    resources.loadAssets(14);
                                    resources.loadAssets(56);
                                    if (musicOn) {
                                        resources.soundPlayer.play(resources.winMusicId);
                                    }
                                    screenState = 9;
                                    levelId++;
                                    continue;
                                }
                                // Page 28 brings the training enemy into play and switches the
                                // portrait back before flight resumes.
                                if (tutorialPage == 28) {
                                    enemies[0].state = 0;
                                    resources.portraitImage = resources.nationIcon;
                                }
                                screenState = 22;
                                tutorialPage++;
                                message = resources.texts[57 + tutorialPage];
                                continue;
                            }
                            // A mission message resumes flight using the same deadline shift as
                            // the pause menu's resume row.
                            input.reset();
                            player.clearInput();
                            screenState = 1;
                            levelDeadline = System.currentTimeMillis() + (levelDeadline - pauseStart);
                            startMillis = levelDeadline - durationMs;
                            pausedTotal = pausedTotal + System.currentTimeMillis() - pauseStart;
                            continue;
                        }
                        if (screenState == 24) {
                            if (levelId != 0) {
                                // Base total: kills + score + bonus, plus 150 on levels 4, 7, 9
                                // and 10 when no ground-fire losses took bonus below 0.
                                totalScore = killPoints + score + bonus;
                                if ((levelId == 4 || levelId == 7 || levelId == 9 || levelId == 10) && bonus == 0) {
                                    totalScore += 150;
                                }
                                if (levelWon) {
                                    // Time bonus with integer division: a 110 s level gives 3000 /
                                    // 110 = 27 per second, so finishing in 55 s adds 3000 - 27 *
                                    // 55 = 1515, and the win itself adds another 150.
                                    totalScore = (int) (totalScore + (3000L - 3000L / (durationMs / 1000L) * (elapsedMs / 1000L)));
                                    totalScore += 150;
                                    if (playMode == 0) {
                                        campaignScore += totalScore;
                                        recordScore(levelId - 1);
                                        saveRecord();
                                    }
                                }
                                // A lost campaign mission also adds its total, saves this level as
                                // the one to continue, and records its score.
                                if (levelLost && playMode == 0 && levelId != 0) {
                                    campaignScore += totalScore;
                                    saveFields[0] = String.valueOf(levelId);
                                    saveFields[1] = String.valueOf(0);
                                    recordScore(levelId - 1);
                                    saveRecord();
                                }
                                textEnd = System.currentTimeMillis() + 1000L;
                                screenState = 27;
                                continue;
                            }
                            // Training has no report screen and goes straight to the result screen
                            // with the lose or win assets.
                            showLoading();
                            resources.loadSteps = 22;
                            clearLevelData();
                            resources.loadAssets(14);
                            if (levelLost) {
                                resources.loadAssets(27);
                                if (musicOn) {
                                    resources.soundPlayer.play(resources.loseMusicId);
                                }
                                screenState = 9;
                                continue;
                            }
                            if (levelWon) {
                                resources.loadAssets(56);
                                if (musicOn) {
                                    resources.soundPlayer.play(resources.winMusicId);
                                }
                                screenState = 9;
                            }
                            continue;
                        }
                        // After the report the level data is dropped and the result screen opens
                        // with assets 27 for a loss or 56 for a win.
                        if (screenState == 27) {
                            showLoading();
                            clearLevelData();
                            resources.loadAssets(14);
                            if (levelLost) {
                                resources.loadAssets(27);
                                if (musicOn) {
                                    resources.soundPlayer.play(resources.loseMusicId);
                                }
                                screenState = 9;
                                continue;
                            }
                            if (levelWon) {
                                resources.loadAssets(56);
                                if (musicOn) {
                                    resources.soundPlayer.play(resources.winMusicId);
                                }
                                screenState = 9;
                            }
                        }
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    private void unloadMenuAssets() {
        resources.unloadAsset(32);
        resources.unloadAsset(14);
    }

    /**
     * Opens the briefing: in the campaign it saves this level as the one to continue, then resets
     * the tabs, scroll and typing state and picks the place and briefing texts by levelId.
     */
    private void openBriefing() {
        showLoading();
        resources.loadSteps = 2;
        resources.loadAssets(23);
        if (playMode == 0) {
            saveFields[0] = String.valueOf(levelId);
            saveFields[1] = String.valueOf(0);
            saveRecord();
        }
        resources.buildBriefingMenu();
        briefingTab = 0;
        resources.typedLen2 = 0;
        resources.typedLen1 = 0;
        scrollLine = 0;
        resources.typingDone = false;
        if (musicOn && resources.soundPlayer != null) {
            resources.soundPlayer.play(resources.percussionId);
            musicId = resources.percussionId;
        }
        // Menu width is the pixel width of texts[24] in the diary font plus 3.
        resources.menuWidth = resources.diaryFont.measure(resources.texts[24].toCharArray()) + 3;
        resources.placeText = new String(resources.texts[156 + levelId]);
        resources.briefingText = new String(resources.texts[47 + levelId - 1]);
        resources.typedText = null;
        resources.typedTextB = null;
    }

    /**
     * Levels share mission photos in pairs: 3 and 4 use photo 3, 5 and 7 photo 5, 6 and 8 photo 6;
     * level 0 leaves the previous photo.
     */
    private void showMissionPhoto() {
        showLoading();
        resources.loadAssets(13);
        resources.loadAssets(22);
        if (levelId == 1) {
            resources.missionPhoto = 1;
        } else if (levelId == 2) {
            resources.missionPhoto = 2;
        } else if (levelId == 3 || levelId == 4) {
            resources.missionPhoto = 3;
        } else if (levelId == 5 || levelId == 7) {
            resources.missionPhoto = 5;
        } else if (levelId == 6 || levelId == 8) {
            resources.missionPhoto = 6;
        } else if (levelId == 9) {
            resources.missionPhoto = 7;
        } else if (levelId == 10) {
            resources.missionPhoto = 8;
        }
        resources.loadAssets(15);
        resources.loadAssets(11);
        resources.loadAssets(40);
        if (musicOn) {
            resources.soundPlayer.play(resources.writeSoundId);
            musicId = resources.writeSoundId;
        }
        resources.typedLen1 = 0;
        resources.typedText = null;
        resources.typedTextB = null;
    }

    /**
     * Sets up the typed mission title drawn in state 15; musicId is set even when music is off so
     * it is ready if music is turned on.
     */
    private void startMissionTitle() {
        resources.loadAssets(20);
        resources.loadAssets(40);
        if (musicOn) {
            resources.soundPlayer.play(resources.writeSoundId);
        }
        musicId = resources.writeSoundId;
        resources.typedLen2 = 0;
        resources.typingDone = false;
    }

    /**
     * Each of the ten list rows joins a title text from texts[32..41] with a name text from
     * texts[147..156].
     */
    private void buildLevelMenu() {
        resetArrows();
        resources.menuItems = new String[10];
        int nameIndex = 147;
        int titleIndex = 32;
        for (int i = 0; i < 10; i++) {
            resources.menuItems[i] = (new StringBuffer(String.valueOf(resources.texts[titleIndex]))).append(resources.texts[nameIndex]).toString();
            nameIndex++;
            titleIndex++;
        }
        selectedIndex = 0;
        itemCount = resources.menuItems.length;
    }

    private void buildDayNightMenu() {
        resetArrows();
        resources.menuItems = new String[2];
        resources.menuItems[0] = resources.texts[144];
        resources.menuItems[1] = resources.texts[145];
        selectedIndex = 0;
        itemCount = resources.menuItems.length;
    }

    /**
     * Rebuilds the main menu with the same four layouts as showMainMenu, but also reloads the menu
     * assets and starts menu music.
     */
    private void buildMainMenu() {
        showLoading();
        resources.loadSteps = 5;
        resources.loadAssets(14);
        if (musicOn) {
            if (resources.soundPlayer != null) {
                resources.soundPlayer.play(resources.menuMusicId);
            }
            musicId = resources.menuMusicId;
        }
        resetArrows();
        if (moreGamesEnabled) {
            if (saveFields[0].equals("*")) {
                resources.menuItems = new String[]{resources.texts[0], resources.texts[173], resources.texts[2], resources.texts[8], resources.texts[9], resources.texts[7],
                        resources.texts[10]};
            } else {
                resources.menuItems = new String[]{resources.texts[0], resources.texts[1], resources.texts[173], resources.texts[2], resources.texts[8], resources.texts[9],
                        resources.texts[7], resources.texts[10]};
            }
        } else if (saveFields[0].equals("*")) {
            resources.menuItems = new String[]{resources.texts[0], resources.texts[2], resources.texts[8], resources.texts[9], resources.texts[7], resources.texts[10]};
        } else {
            resources.menuItems = new String[]{resources.texts[0], resources.texts[1], resources.texts[2], resources.texts[8], resources.texts[9], resources.texts[7], resources.texts[10]};
        }
        itemCount = resources.menuItems.length;
        selectedIndex = 0;
    }

    /**
     * The toggle rows show current settings, and the last row is replaced by texts[10] in list
     * play and training.
     */
    private void buildPauseMenu() {
        resources.menuItems = new String[]{resources.texts[1], resources.texts[25], resources.texts[3], resources.texts[16], resources.texts[5], resources.texts[7], resources.texts[146]};
        if (soundOn) {
            resources.menuItems[2] = resources.texts[3];
        } else {
            resources.menuItems[2] = resources.texts[4];
        }
        if (musicOn) {
            resources.menuItems[3] = resources.texts[16];
        } else {
            resources.menuItems[3] = resources.texts[17];
        }
        if (vibrationEnabled) {
            resources.menuItems[4] = resources.texts[5];
        } else {
            resources.menuItems[4] = resources.texts[6];
        }
        if (playMode == 1 || levelId == 0) {
            resources.menuItems[resources.menuItems.length - 1] = resources.texts[10];
        }
        itemCount = resources.menuItems.length;
        selectedIndex = 0;
    }

    /**
     * When the 2 s splash ends the menu assets load, the save record is read or created, and the
     * main menu opens.
     */
    private void updateSplash() {
        if (splashEnd < frameTime) {
            showLoading();
            resources.loadSteps = 1;
            resources.unloadAsset(8);
            resources.loadAssets(36);
            resources.loadAssets(37);
            resources.loadAssets(38);
            resources.loadAssets(39);
            resources.loadAssets(42);
            resources.loadAssets(40);
            resources.loadAssets(35);
            resources.loadAssets(34);
            resources.loadAssets(32);
            resources.loadAssets(33);
            initRecord();
            buildMainMenu();
            screenState = 2;
        }
    }

    /**
     * Only presses of kind 0 count here; key 1, 2 or 53 moves from the photo to the briefing.
     */
    private void updateMissionPhoto() {
        while (input.hasEvent) {
            char key = input.next();
            if (input.currentKind == 0) {
                switch (key) {
                    case 1:
                    case 2:
                    case 53:
                        showLoading();
                        resources.unloadAsset(13);
                        openBriefing();
                        resources.diaryFont.wrapLines(resources.texts[27].toCharArray(), 210);
                        screenState = 6;
                        scrollLine = 0;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Builds the level in a fixed order: the map is opened once and reopened later, the per-level
     * loader fills player, enemies, units and zones, then results are cleared, shared assets
     * loaded and dials reset. portraitWidth reads portraitImage, which every loader sets.
     */
    private void loadLevel() {
        skipStartMessage = true;
        gaugeAnimation = 0;
        if (playMode == 0) {
            nightMode = false;
        }
        if (map == null) {
            map = new Camera(ScreenRenderer.resources);
            map.openMap("/m.map", true);
        } else {
            map.reopenMap("/m.map", true);
        }
        map.night = false;
        switch (levelId) {
            case 0:
                loadTraining();
                break;
            case 1:
                loadMissionOne();
                break;
            case 2:
                loadMissionTwo();
                break;
            case 3:
                loadMissionThree();
                break;
            case 4:
                loadMissionFour();
                break;
            case 5:
                loadMissionFive();
                break;
            case 6:
                loadMissionSix();
                break;
            case 7:
                loadMissionSeven();
                break;
            case 8:
                loadMissionEight();
                break;
            case 9:
                loadMissionNine();
                break;
            case 10:
                loadMissionTen();
                break;
            default:
                break;
        }
        levelLost = false;
        levelWon = false;
        // Asset 5 onwards is loaded after the loader, so the loader's own assets come first.
        carriesBombs = levelId == 0 || levelId == 3 || levelId == 5; // the training and the bombing missions carry bombs
        killPoints = 0;
        bonus = 0;
        score = 0;
        totalScore = 0;
        resources.loadAssets(5);
        resources.loadAssets(6);
        resources.loadAssets(25);
        resources.loadAssets(26);
        resources.loadAssets(24);
        resources.loadAssets(28);
        resources.loadAssets(29);
        resources.loadAssets(44);
        resources.loadAssets(1);
        resources.loadAssets(7);
        resetTimeDial();
        resetHeatDial();
        resources.portraitWidth = (byte) resources.portraitImage.getWidth();
        buildPauseMenu();
        scoresChanged = false;
        input.reset();
    }

    /**
     * Inside the supply box, while not already reloading and with fewer than 15 bombs dropped on
     * the map, the hand is refilled to 3 bombs and a 1 s reload starts.
     */
    private void checkSupplyArea() {
        if (TrigTable.inBox(player.posX, player.posY, supplyLeft, supplyRight, supplyTop, supplyBottom) && !reloading && map.bombsDropped < 15) {
            map.bombsInHand = 3;
            reloading = true;
            noBombWarnings = 2;
            reloadEnd = frameTime + 1000L;
        }
    }

    /**
     * Training map: the player enters from just above the map origin and one enemy waits below the
     * map bottom at column 15; no flak zones are set.
     */
    private void loadTraining() {
        map.loadMap("/m.map", 1);
        map.buildTiles();
        map.setWindow(15, 5);
        tutorialPage = 0;
        flakCount = 0;
        mapWidthPx = (short) (map.cols * map.tileWidth);
        mapHeightPx = (short) (map.rows * map.tileHeight);
        // The modulo is applied before the multiplication, so the bird starts on a tile boundary:
        // a random column or row times the tile size.
        resources.birdX = Math.abs(random.nextInt() % map.cols * map.tileWidth);
        resources.birdY = Math.abs(random.nextInt() % map.rows * map.tileHeight);
        showLoading();
        resources.loadAssets(47);
        resources.loadAssets(48);
        resources.loadAssets(45);
        resources.loadAssets(46);
        resources.portraitImage = resources.nationIcon;
        resources.loadAssets(30);
        map.centerView();
        resources.loadAssets(41);
        // World positions are pixels times 10000: 1200000 is 120 px, half of the 240-pixel screen
        // width.
        player = new Tank((byte) 4, map.originX + 1200000, map.originY - 10000, resources.spitfireSprite, (byte) 4, this, 90, (byte) 0);
        enemyCount = 1;
        resources.planeCount = enemyCount;
        enemies = new Tank[enemyCount];
        int x0 = 15 * map.tileWidth * 10000;
        int y0 = map.rows * map.tileHeight * 10000 + 100000;
        enemies[0] = new Tank((byte) 5, x0, y0, resources.bf109Sprite, (byte) 4, this, 270, (byte) 5);
        levelLost = false;
        unitCount = 0;
    }

    /**
     * Mission one: four enemies wait below the map bottom at columns 5, 10, 15 and 30; the loss
     * deadline is 110 s, flak hits 1 frame in 25, and there are no flak zones.
     */
    private void loadMissionOne() {
        map.loadMap("/m.map", 1);
        map.buildTiles();
        map.setWindow(15, 5);
        if (playMode == 0) {
            nightMode = false;
            map.night = false;
        } else if (nightMode) {
            map.night = true;
            resources.loadAssets(59);
        }
        mapWidthPx = (short) (map.cols * map.tileWidth);
        mapHeightPx = (short) (map.rows * map.tileHeight);
        resources.birdX = Math.abs(random.nextInt() % map.cols * map.tileWidth);
        resources.birdY = Math.abs(random.nextInt() % map.rows * map.tileHeight);
        showLoading();
        resources.loadSteps = 20;
        resources.loadAssets(47);
        resources.loadAssets(48);
        resources.loadAssets(45);
        resources.portraitImage = resources.nationIcon;
        resources.loadAssets(30);
        map.centerView();
        resources.loadAssets(41);
        player = new Tank((byte) 10, map.originX + 1200000, map.originY - 300000, resources.spitfireSprite, (byte) 4, this, 90, (byte) 0);
        flakCount = 0;
        enemyCount = 4;
        resources.planeCount = enemyCount;
        enemies = new Tank[enemyCount];
        int x0 = 5 * map.tileWidth * 10000;
        int y0 = map.rows * map.tileHeight * 10000 + 100000;
        enemies[0] = new Tank((byte) 5, x0, y0, resources.bf109Sprite, (byte) 4, this, 270, (byte) 0);
        enemies[0].attackRange = 50;
        skipStartMessage = false;
        int x1 = 10 * map.tileWidth * 10000;
        int y1 = map.rows * map.tileHeight * 10000 + 100000;
        enemies[1] = new Tank((byte) 5, x1, y1, resources.bf109Sprite, (byte) 4, this, 180, (byte) 5);
        enemies[1].attackRange = 50;
        int x2 = 15 * map.tileWidth * 10000;
        enemies[2] = new Tank((byte) 5, x2, y1, resources.bf109Sprite, (byte) 4, this, 90, (byte) 5);
        enemies[2].attackRange = 50;
        int x3 = 30 * map.tileWidth * 10000;
        int y3 = map.rows * map.tileHeight * 10000 + 100000;
        enemies[3] = new Tank((byte) 5, x3, y3, resources.bf109Sprite, (byte) 4, this, 270, (byte) 5);
        enemies[3].attackRange = 50;
        durationMs = 110000L;
        flakHitChance = 25;
        enemyLaunching = false;
    }

    /**
     * Mission two: the view starts near the bottom centre, two flak zones cover tiles 15..26 by
     * 21..36 and 37..49 by 6..20, 14 airships are placed around the map and 5 more units wait
     * below its bottom edge, and the level lasts 200 s.
     */
    private void loadMissionTwo() {
        map.loadMap("/m.map", 0);
        skipStartMessage = false;
        map.buildTiles();
        byte mapRows = (byte) map.rows;
        // Centres the view horizontally: (cols - tilesAcross + 2) / 2, and two rows above the last
        // full screen vertically.
        byte windowX = (byte) ((map.cols - map.tilesAcross + 2) / 2);
        byte windowY = (byte) (mapRows - map.tilesDown - 2);
        map.setWindow(windowX, windowY);
        if (playMode == 0) {
            nightMode = false;
        } else if (nightMode) {
            map.night = true;
            resources.loadAssets(59);
        }
        mapWidthPx = (short) (map.cols * map.tileWidth);
        mapHeightPx = (short) (map.rows * map.tileHeight);
        resources.birdX = Math.abs(random.nextInt() % map.cols * map.tileWidth);
        resources.birdY = Math.abs(random.nextInt() % map.rows * map.tileHeight);
        byte[][] zones = {{15, 26, 21, 36}, {37, 49, 6, 20}};
        flakCount = (byte) zones.length;
        flakZones = new int[flakCount][4];
        flakCooldown = new long[flakCount];
        flakUntil = new long[flakCount];
        flakStart = new long[flakCount];
        flakActive = new boolean[flakCount];
        flakFlag = new boolean[flakCount];
        flakXs = new int[flakCount];
        flakYs = new int[flakCount];
        flakWarned = new boolean[flakCount];
        initFlak(zones);
        for (int i = 0; i < flakCount; i++) {
            flakXs[i] = flakZones[i][0] + Math.abs(random.nextInt() % (flakZones[i][1] - flakZones[i][0]));
            flakYs[i] = flakZones[i][2] + Math.abs(random.nextInt() % (flakZones[i][3] - flakZones[i][2]));
            flakFlag[i] = false;
        }
        showLoading();
        resources.loadAssets(47);
        resources.loadAssets(48);
        resources.loadAssets(54);
        resources.loadAssets(57);
        resources.loadAssets(55);
        resources.loadAssets(62);
        resources.loadAssets(45);
        resources.portraitImage = resources.nationIcon;
        resources.loadAssets(30);
        map.centerView();
        resources.loadAssets(41);
        // The player enters from 10 px below the map bottom at the middle of column 24, so
        // updateEntryFlight's heading-270 branch ends the entry.
        player = new Tank((byte) 10, (25 * map.tileWidth - map.tileWidth / 2) * 10000, mapRows * map.tileHeight * 10000 + 100000, resources.bf109Sprite, (byte) 4, this, 270,
                (byte) 0);
        unitCount = 19;
        resources.unitCount = unitCount;
        units = new Unit[unitCount];
        units[0] = new Unit((byte) 1, 42 * map.tileWidth * 10000, 48 * map.tileHeight * 10000, -1, 0, resources.smallAirshipImage, (byte) 0, this, 0, (byte) 0,
                (byte) 1, (byte) 40);
        units[1] = new Unit((byte) 1, 7 * map.tileWidth * 10000, 39 * map.tileHeight * 10000, -1, 0, resources.smallAirshipImage, (byte) 0, this, 0, (byte) 0,
                (byte) 1, (byte) 40);
        units[2] = new Unit((byte) 1, 20 * map.tileWidth * 10000, 37 * map.tileHeight * 10000, -1, 0, resources.smallAirshipImage, (byte) 0, this, 0, (byte) 0,
                (byte) 1, (byte) 40);
        units[3] = new Unit((byte) 1, 37 * map.tileWidth * 10000, 34 * map.tileHeight * 10000, -1, 0, resources.smallAirshipImage, (byte) 0, this, 0, (byte) 0,
                (byte) 1, (byte) 40);
        units[4] = new Unit((byte) 1, 20 * map.tileWidth * 10000, 17 * map.tileHeight * 10000, -1, 0, resources.smallAirshipImage, (byte) 0, this, 0, (byte) 0,
                (byte) 1, (byte) 40);
        units[5] = new Unit((byte) 1, 42 * map.tileWidth * 10000, 22 * map.tileHeight * 10000, -1, 0, resources.smallAirshipImage, (byte) 0, this, 0, (byte) 0,
                (byte) 1, (byte) 40);
        units[6] = new Unit((byte) 1, 26 * map.tileWidth * 10000, 4 * map.tileHeight * 10000, -1, 0, resources.smallAirshipImage, (byte) 0, this, 0, (byte) 0,
                (byte) 1, (byte) 40);
        units[7] = new Unit((byte) 1, 13 * map.tileWidth * 10000, 46 * map.tileHeight * 10000, -1, 0, resources.bigAirshipImage, (byte) 0, this, 0, (byte) 0,
                (byte) 1, (byte) 40);
        units[8] = new Unit((byte) 1, 31 * map.tileWidth * 10000, 44 * map.tileHeight * 10000, -1, 0, resources.bigAirshipImage, (byte) 0, this, 0, (byte) 0,
                (byte) 1, (byte) 40);
        units[9] = new Unit((byte) 1, 13 * map.tileWidth * 10000, 26 * map.tileHeight * 10000, -1, 0, resources.bigAirshipImage, (byte) 0, this, 0, (byte) 0,
                (byte) 1, (byte) 40);
        units[10] = new Unit((byte) 1, 28 * map.tileWidth * 10000, 27 * map.tileHeight * 10000, -1, 0, resources.bigAirshipImage, (byte) 0, this, 0, (byte) 0,
                (byte) 1, (byte) 40);
        units[11] = new Unit((byte) 1, 6 * map.tileWidth * 10000, 15 * map.tileHeight * 10000, -1, 0, resources.bigAirshipImage, (byte) 0, this, 0, (byte) 0,
                (byte) 1, (byte) 40);
        units[12] = new Unit((byte) 1, 35 * map.tileWidth * 10000, 12 * map.tileHeight * 10000, -1, 0, resources.bigAirshipImage, (byte) 0, this, 0, (byte) 0,
                (byte) 1, (byte) 40);
        units[13] = new Unit((byte) 1, 45 * map.tileWidth * 10000, 4 * map.tileHeight * 10000, -1, 0, resources.bigAirshipImage, (byte) 0, this, 0, (byte) 0,
                (byte) 1, (byte) 40);
        units[14] = new Unit((byte) 8, 5 * map.tileWidth * 10000, map.rows * map.tileHeight * 10000 + 10000, 25 * map.tileWidth * 10000, -10000, resources.do17Image,
                (byte) 1, this, 270, (byte) 0, (byte) 0, (byte) 30);
        units[15] = new Unit((byte) 8, 14 * map.tileWidth * 10000, map.rows * map.tileHeight * 10000 + 10000, 25 * map.tileWidth * 10000, -10000, resources.do17Image,
                (byte) 1, this, 270, (byte) 0, (byte) 0, (byte) 30);
        units[16] = new Unit((byte) 8, 22 * map.tileWidth * 10000, map.rows * map.tileHeight * 10000 + 10000, 25 * map.tileWidth * 10000, -10000, resources.do17Image,
                (byte) 1, this, 270, (byte) 0, (byte) 0, (byte) 30);
        units[17] = new Unit((byte) 8, 29 * map.tileWidth * 10000, map.rows * map.tileHeight * 10000 + 10000, 25 * map.tileWidth * 10000, -10000, resources.do17Image,
                (byte) 1, this, 270, (byte) 0, (byte) 0, (byte) 30);
        units[18] = new Unit((byte) 8, 41 * map.tileWidth * 10000, map.rows * map.tileHeight * 10000 + 10000, 25 * map.tileWidth * 10000, -10000, resources.do17Image,
                (byte) 1, this, 270, (byte) 0, (byte) 0, (byte) 30);
        targetsDestroyed = 0;
        unitsThrough = 0;
        enemyCount = 2;
        resources.planeCount = enemyCount;
        enemies = new Tank[enemyCount];
        int x0 = 22 * map.tileWidth * 10000;
        enemies[0] = new Tank((byte) 4, x0, -100000, resources.spitfireSprite, (byte) 4, this, 90, (byte) 0);
        enemies[0].attackRange = 1500;
        int x1 = 44 * map.tileWidth * 10000;
        enemies[1] = new Tank((byte) 4, x1, -100000, resources.spitfireSprite, (byte) 4, this, 90, (byte) 0);
        enemies[1].attackRange = 1500;
        firstWaveDelay = 4000L;
        secondWaveDelay = 8000L;
        durationMs = 200000L;
        flakHitChance = 25;
        skipStartMessage = false;
    }

    /**
     * Mission three: a supply box on the last columns near the top, two flak zones, ten tanks and
     * a train starting at the bottom and top edges, and two enemies on the sides at row 48; tanks
     * are released by releaseTanks from 6 s.
     */
    private void loadMissionThree() {
        map.loadMap("/m.map", 2);
        map.buildTiles();
        if (playMode == 0) {
            nightMode = false;
        } else if (nightMode) {
            map.night = true;
            resources.loadAssets(59);
        }
        map.setWindow(32, 5);
        mapWidthPx = (short) (map.cols * map.tileWidth);
        mapHeightPx = (short) (map.rows * map.tileHeight);
        resources.birdX = Math.abs(random.nextInt() % map.cols * map.tileWidth);
        resources.birdY = Math.abs(random.nextInt() % map.rows * map.tileHeight);
        byte lastColumn = (byte) map.cols;
        byte[][] zones = {{20, 30, 48, 56}, {36, 44, 50, 57}};
        // With lastColumn as the right edge and column 40 as the left, the box spans tile columns
        // 40..cols and rows 1..3.
        setSupplyBox(lastColumn, 40, 3, 1);
        flakCount = (byte) zones.length;
        flakZones = new int[flakCount][4];
        flakCooldown = new long[flakCount];
        flakUntil = new long[flakCount];
        flakStart = new long[flakCount];
        flakActive = new boolean[flakCount];
        flakFlag = new boolean[flakCount];
        flakXs = new int[flakCount];
        flakYs = new int[flakCount];
        flakWarned = new boolean[flakCount];
        initFlak(zones);
        for (int i = 0; i < flakCount; i++) {
            flakXs[i] = flakZones[i][0] + Math.abs(random.nextInt() % (flakZones[i][1] - flakZones[i][0]));
            flakYs[i] = flakZones[i][2] + Math.abs(random.nextInt() % (flakZones[i][3] - flakZones[i][2]));
            flakFlag[i] = false;
            flakWarned[i] = false;
        }
        showLoading();
        resources.loadAssets(47);
        resources.loadAssets(48);
        resources.loadAssets(63);
        resources.loadAssets(58);
        resources.loadAssets(64);
        resources.loadAssets(62);
        resources.loadAssets(30);
        map.centerView();
        resources.loadAssets(41);
        resources.loadAssets(45);
        resources.portraitImage = resources.nationIcon;
        unitCount = 11;
        resources.unitCount = unitCount;
        units = new Unit[unitCount];
        units[0] = new Unit((byte) 8, 15 * map.tileWidth * 10000, 60 * map.tileHeight * 10000 + 10000, map.cols * map.tileWidth * 10000, -10000, resources.tankSprite,
                (byte) 1, this, 270, (byte) 0, (byte) 4, (byte) 0);
        units[1] = new Unit((byte) 8, 16 * map.tileWidth * 10000, 60 * map.tileHeight * 10000 + 10000, map.cols * map.tileWidth * 10000, -10000, resources.tankSprite,
                (byte) 1, this, 270, (byte) 5, (byte) 4, (byte) 0);
        units[2] = new Unit((byte) 8, 18 * map.tileWidth * 10000, 60 * map.tileHeight * 10000 + 10000, map.cols * map.tileWidth * 10000, -10000, resources.tankSprite,
                (byte) 1, this, 270, (byte) 5, (byte) 4, (byte) 0);
        units[3] = new Unit((byte) 8, 20 * map.tileWidth * 10000, 60 * map.tileHeight * 10000 + 10000, map.cols * map.tileWidth * 10000, -10000, resources.tankSprite,
                (byte) 1, this, 270, (byte) 5, (byte) 4, (byte) 0);
        units[4] = new Unit((byte) 8, 22 * map.tileWidth * 10000, 60 * map.tileHeight * 10000 + 10000, map.cols * map.tileWidth * 10000, -10000, resources.tankSprite,
                (byte) 1, this, 270, (byte) 5, (byte) 4, (byte) 0);
        units[5] = new Unit((byte) 8, 15 * map.tileWidth * 10000, 60 * map.tileHeight * 10000 + 10000, map.cols * map.tileWidth * 10000, -10000, resources.tankSprite,
                (byte) 1, this, 270, (byte) 5, (byte) 4, (byte) 0);
        units[6] = new Unit((byte) 8, 16 * map.tileWidth * 10000, 60 * map.tileHeight * 10000 + 10000, map.cols * map.tileWidth * 10000, -10000, resources.tankSprite,
                (byte) 1, this, 270, (byte) 5, (byte) 4, (byte) 0);
        units[7] = new Unit((byte) 8, 18 * map.tileWidth * 10000, 60 * map.tileHeight * 10000 + 10000, map.cols * map.tileWidth * 10000, -10000, resources.tankSprite,
                (byte) 1, this, 270, (byte) 5, (byte) 4, (byte) 0);
        units[8] = new Unit((byte) 8, 20 * map.tileWidth * 10000, 60 * map.tileHeight * 10000 + 10000, map.cols * map.tileWidth * 10000, -10000, resources.tankSprite,
                (byte) 1, this, 270, (byte) 5, (byte) 4, (byte) 0);
        units[9] = new Unit((byte) 8, 22 * map.tileWidth * 10000, 60 * map.tileHeight * 10000 + 10000, map.cols * map.tileWidth * 10000, -10000, resources.tankSprite,
                (byte) 1, this, 270, (byte) 5, (byte) 4, (byte) 0);
        units[10] = new Unit((byte) 7, (12 * map.tileWidth + map.tileWidth / 2) * 10000, 0 * map.tileHeight * 10000 - 10000, map.cols * map.tileWidth * 10000,
                map.rows * map.tileHeight * 10000 + 10000, resources.trainSprite, (byte) 1, this, 90, (byte) 0, (byte) 0, (byte) 20);
        // The train is given 0 rounds.
        units[10].roundsLeft = 0;
        int cols = map.cols;
        enemyCount = 2;
        resources.planeCount = enemyCount;
        enemies = new Tank[enemyCount];
        enemies[0] = new Tank((byte) 5, 1 * map.tileWidth * 10000, 48 * map.tileHeight * 10000, resources.bf109Sprite, (byte) 4, this, 300, (byte) 0);
        enemies[0].attackRange = 1500;
        enemies[1] = new Tank((byte) 5, cols * map.tileWidth * 10000, 48 * map.tileHeight * 10000, resources.bf109Sprite, (byte) 4, this, 180, (byte) 0);
        enemies[1].attackRange = 1500;
        player = new Tank((byte) 10, map.originX + 2400000 + 10000, map.originY + 1600000, resources.spitfireSprite, (byte) 4, this, 180, (byte) 0);
        durationMs = 200000L;
        unitTimer = 6000L;
        unitsThrough = 0;
        targetsDestroyed = 0;
        flakHitChance = 25;
    }

    /**
     * Mission four: a single placeholder flak zone at tile -10, six units entering from the top
     * edge, released by releaseConvoy every 4 s, and four enemies beyond the right edge.
     */
    private void loadMissionFour() {
        map.loadMap("/m.map", 6);
        map.buildTiles();
        byte mapRows = (byte) map.rows;
        byte windowX = (byte) ((map.cols - map.tilesAcross + 1) / 2);
        byte windowY = (byte) (mapRows - map.tilesDown - 2);
        if (playMode == 0) {
            nightMode = false;
        } else if (nightMode) {
            map.night = true;
            resources.loadAssets(59);
        }
        map.setWindow(windowX, windowY);
        skipStartMessage = false;
        levelLost = false;
        levelWon = false;
        targetsDestroyed = 0;
        unitsThrough = 0;
        mapWidthPx = (short) (map.cols * map.tileWidth);
        mapHeightPx = (short) (map.rows * map.tileHeight);
        resources.birdX = Math.abs(random.nextInt() % map.cols * map.tileWidth);
        resources.birdY = Math.abs(random.nextInt() % map.rows * map.tileHeight);
        // An out-of-map zone still needs a positive width, since the random position divides by
        // it; tile -10 to -10 gives one tile.
        byte[][] zones = {{-10, -10, -10, -10}};
        flakCount = (byte) zones.length;
        flakZones = new int[flakCount][4];
        flakCooldown = new long[flakCount];
        flakUntil = new long[flakCount];
        flakStart = new long[flakCount];
        flakActive = new boolean[flakCount];
        flakFlag = new boolean[flakCount];
        flakXs = new int[flakCount];
        flakYs = new int[flakCount];
        flakWarned = new boolean[flakCount];
        initFlak(zones);
        for (int i = 0; i < flakCount; i++) {
            flakXs[i] = flakZones[i][0] + Math.abs(random.nextInt() % (flakZones[i][1] - flakZones[i][0]));
            flakYs[i] = flakZones[i][2] + Math.abs(random.nextInt() % (flakZones[i][3] - flakZones[i][2]));
            flakFlag[i] = false;
        }
        showLoading();
        resources.loadAssets(47);
        resources.loadAssets(48);
        resources.loadAssets(63);
        resources.loadAssets(58);
        resources.loadAssets(64);
        resources.loadAssets(62);
        resources.loadAssets(45);
        resources.portraitImage = resources.nationIcon;
        resources.loadAssets(30);
        map.centerView();
        resources.loadAssets(41);
        player = new Tank((byte) 10, (20 * map.tileWidth - map.tileWidth / 2) * 10000, mapRows * map.tileHeight * 10000 + 100000, resources.bf109Sprite, (byte) 4, this, 270,
                (byte) 0);
        unitCount = 6;
        resources.unitCount = unitCount;
        units = new Unit[unitCount];
        units[0] = new Unit((byte) 8, 8 * map.tileWidth * 10000, 0 * map.tileHeight * 10000 - 10000, map.cols * map.tileWidth * 10000,
                map.rows * map.tileHeight * 10000 + 10000, resources.tankSprite, (byte) 1, this, 90, (byte) 0, (byte) 2, (byte) 0);
        units[1] = new Unit((byte) 7, 8 * map.tileWidth * 10000, 0 * map.tileHeight * 10000 - 10000, map.cols * map.tileWidth * 10000,
                map.rows * map.tileHeight * 10000 + 10000, resources.tankSprite, (byte) 1, this, 90, (byte) 5, (byte) 2, (byte) 0);
        units[2] = new Unit((byte) 8, 8 * map.tileWidth * 10000, 0 * map.tileHeight * 10000 - 10000, map.cols * map.tileWidth * 10000,
                map.rows * map.tileHeight * 10000 + 10000, resources.tankSprite, (byte) 1, this, 90, (byte) 5, (byte) 2, (byte) 0);
        units[3] = new Unit((byte) 7, 8 * map.tileWidth * 10000, 0 * map.tileHeight * 10000 - 10000, map.cols * map.tileWidth * 10000,
                map.rows * map.tileHeight * 10000 + 10000, resources.tankSprite, (byte) 1, this, 90, (byte) 5, (byte) 2, (byte) 0);
        units[4] = new Unit((byte) 7, 8 * map.tileWidth * 10000, 0 * map.tileHeight * 10000 - 10000, map.cols * map.tileWidth * 10000,
                map.rows * map.tileHeight * 10000 + 10000, resources.tankSprite, (byte) 1, this, 90, (byte) 5, (byte) 2, (byte) 0);
        units[5] = new Unit((byte) 7, (2 * map.tileWidth + map.tileWidth / 2) * 10000, 0 * map.tileHeight * 10000 - 10000, map.cols * map.tileWidth * 10000,
                map.rows * map.tileHeight * 10000 + 10000, resources.trainSprite, (byte) 1, this, 90, (byte) 0, (byte) 0, (byte) 20);
        units[5].roundsLeft = 0;
        unitsThrough = 0;
        targetsDestroyed = 0;
        enemyCount = 4;
        resources.planeCount = enemyCount;
        enemies = new Tank[enemyCount];
        int x0 = map.cols * map.tileWidth * 10000 + 10000;
        int y0 = map.rows / 2 * map.tileHeight * 10000;
        enemies[0] = new Tank((byte) 4, x0, y0, resources.spitfireSprite, (byte) 4, this, 180, (byte) 0);
        int x1 = map.cols * map.tileWidth * 10000 + 10000;
        int y1 = (map.rows / 2 + 5 * map.tileHeight) * 10000;
        enemies[1] = new Tank((byte) 4, x1, y1, resources.spitfireSprite, (byte) 4, this, 180, (byte) 0);
        enemies[1].attackRange = 50;
        int x2 = map.cols * 20 * 10000 + 10000;
        int y2 = (map.rows / 2 - 100) * 10000;
        enemies[2] = new Tank((byte) 4, x2, y2, resources.spitfireSprite, (byte) 4, this, 180, (byte) 0);
        enemies[2].attackRange = 50;
        int x3 = map.cols * map.tileWidth * 10000 + 10000;
        int y3 = (map.rows / 2 + 10 * map.tileHeight) * 10000;
        enemies[3] = new Tank((byte) 4, x3, y3, resources.spitfireSprite, (byte) 4, this, 180, (byte) 0);
        unitTimer = 4000L;
        durationMs = 200000L;
        flakHitChance = 25;
    }

    /**
     * Mission five: the depot boss at tile 23, 27, a supply box on the last five columns, two flak
     * zones hitting 1 frame in 45, six enemies, and a 100 s limit.
     */
    private void loadMissionFive() {
        map.loadMap("/m.map", 3);
        map.buildTiles();
        if (playMode == 0) {
            nightMode = false;
        } else if (nightMode) {
            map.night = true;
            resources.loadAssets(59);
        }
        // The view starts 320 / tileHeight + 6 rows above the bottom, one screen plus six rows.
        byte windowY = (byte) (map.rows - 320 / map.tileHeight - 6);
        map.setWindow(17, windowY);
        mapWidthPx = (short) (map.cols * map.tileWidth);
        mapHeightPx = (short) (map.rows * map.tileHeight);
        resources.birdX = Math.abs(random.nextInt() % map.cols * map.tileWidth);
        resources.birdY = Math.abs(random.nextInt() % map.rows * map.tileHeight);
        byte leftColumn = (byte) (map.cols - 5);
        byte lastColumn = (byte) map.cols;
        byte[][] zones = {{18, 37, 18, 32}, {32, 45, 45, 53}};
        setSupplyBox(lastColumn, leftColumn, 3, 1);
        flakCount = (byte) zones.length;
        flakZones = new int[flakCount][4];
        flakCooldown = new long[flakCount];
        flakUntil = new long[flakCount];
        flakStart = new long[flakCount];
        flakActive = new boolean[flakCount];
        flakFlag = new boolean[flakCount];
        flakXs = new int[flakCount];
        flakYs = new int[flakCount];
        flakWarned = new boolean[flakCount];
        initFlak(zones);
        for (int i = 0; i < flakCount; i++) {
            flakXs[i] = flakZones[i][0] + Math.abs(random.nextInt() % (flakZones[i][1] - flakZones[i][0]));
            flakYs[i] = flakZones[i][2] + Math.abs(random.nextInt() % (flakZones[i][3] - flakZones[i][2]));
            flakFlag[i] = false;
            flakWarned[i] = false;
        }
        resources.loadAssets(53);
        resources.loadAssets(6);
        boss = new Boss((byte) 4, 23, 27, resources.targetSprite, 10, 1, (byte) 1, this, map.tileWidth, map.tileHeight, resources.fireballSprite);
        int cols = map.cols;
        showLoading();
        resources.loadAssets(47);
        resources.loadAssets(48);
        resources.loadAssets(62);
        resources.loadAssets(30);
        map.centerView();
        resources.loadAssets(41);
        resources.loadAssets(45);
        resources.portraitImage = resources.nationIcon;
        enemyCount = 6;
        resources.planeCount = enemyCount;
        enemies = new Tank[enemyCount];
        enemies[0] = new Tank((byte) 10, 1 * map.tileWidth * 10000, 49 * map.tileHeight * 10000, resources.bf109Sprite, (byte) 4, this, 0, (byte) 0);
        enemies[0].attackRange = 1500;
        enemies[1] = new Tank((byte) 10, cols * map.tileWidth * 10000, 49 * map.tileHeight * 10000, resources.bf109Sprite, (byte) 4, this, 200, (byte) 0);
        enemies[1].attackRange = 1500;
        enemies[2] = new Tank((byte) 10, 1 * map.tileWidth * 10000, 30 * map.tileHeight * 10000, resources.bf109Sprite, (byte) 4, this, 0, (byte) 0);
        enemies[2].attackRange = 1500;
        enemies[3] = new Tank((byte) 10, 1 * map.tileWidth * 10000, 40 * map.tileHeight * 10000, resources.bf109Sprite, (byte) 4, this, 0, (byte) 0);
        enemies[4] = new Tank((byte) 10, cols * map.tileWidth * 10000, 49 * map.tileHeight * 10000, resources.bf109Sprite, (byte) 4, this, 300, (byte) 0);
        enemies[5] = new Tank((byte) 10, 25 * map.tileWidth * 10000, 1 * map.tileHeight * 10000, resources.bf109Sprite, (byte) 4, this, 90, (byte) 0);
        player = new Tank((byte) 15, map.originX + 2400000 + 10000, map.originY + 1600000, resources.spitfireSprite, (byte) 4, this, 180, (byte) 0);
        durationMs = 100000L;
        unitTimer = 4000L;
        flakHitChance = 45;
    }

    /**
     * Mission six: three flak zones, four enemies entering from the left, the right and the top,
     * no ground units, and a 120 s limit; the zones are placed as initFlak leaves them, without
     * the random start spots the other loaders pick.
     */
    private void loadMissionSix() {
        map.loadMap("/m.map", 4);
        map.buildTiles();
        map.setWindow(15, 20);
        if (playMode == 0) {
            nightMode = false;
        } else if (nightMode) {
            map.night = true;
            resources.loadAssets(59);
        }
        skipStartMessage = false;
        int y0 = 20 * map.tileHeight * 10000;
        int x1 = map.cols * map.tileWidth * 10000 + 100000;
        int y1 = 20 * map.tileHeight * 10000 + 100000;
        int x2 = 15 * map.tileWidth * 10000;
        int x3 = 40 * map.tileWidth * 10000;
        byte[][] zones = {{1, 11, 0, 5}, {15, 19, 0, 19}, {23, 27, 5, 13}};
        flakCount = (byte) zones.length;
        flakZones = new int[flakCount][4];
        flakCooldown = new long[flakCount];
        flakUntil = new long[flakCount];
        flakStart = new long[flakCount];
        flakActive = new boolean[flakCount];
        flakFlag = new boolean[flakCount];
        flakXs = new int[flakCount];
        flakYs = new int[flakCount];
        flakWarned = new boolean[flakCount];
        initFlak(zones);
        mapWidthPx = (short) (map.cols * map.tileWidth);
        mapHeightPx = (short) (map.rows * map.tileHeight);
        resources.birdX = Math.abs(random.nextInt() % map.cols * map.tileWidth);
        resources.birdY = Math.abs(random.nextInt() % map.rows * map.tileHeight);
        showLoading();
        resources.loadSteps = 22;
        resources.loadAssets(49);
        resources.loadAssets(50);
        resources.loadAssets(30);
        map.centerView();
        resources.loadAssets(41);
        resources.loadAssets(62);
        resources.loadAssets(45);
        resources.portraitImage = resources.nationIcon;
        player = new Tank((byte) 10, map.originX + 1200000, map.originY + 3200000 + 10000, resources.p40Sprite, (byte) 4, this, 270, (byte) 0);
        enemyCount = 4;
        zerosSent = 4;
        resources.planeCount = enemyCount;
        enemies = new Tank[enemyCount];
        enemies[0] = new Tank((byte) 6, -100000, y0, resources.zeroSprite, (byte) 4, this, 180, (byte) 0);
        enemies[0].attackRange = 1500;
        enemies[1] = new Tank((byte) 6, x1, y1, resources.zeroSprite, (byte) 4, this, 0, (byte) 0);
        enemies[1].attackRange = 1500;
        enemies[2] = new Tank((byte) 6, x2, -100000, resources.zeroSprite, (byte) 4, this, 90, (byte) 0);
        enemies[2].attackRange = 1500;
        enemies[3] = new Tank((byte) 6, x3, -100000, resources.zeroSprite, (byte) 4, this, 90, (byte) 0);
        enemies[3].attackRange = 1500;
        flakHitChance = 25;
        durationMs = 120000L;
        wavesMsg = false;
        unitCount = 0;
        resources.unitCount = unitCount;
    }

    /**
     * Mission seven: two flak zones, four bombers below the bottom edge released by releaseBombers
     * after 4 s and 8 s, four enemies above the top, and a 200 s limit.
     */
    private void loadMissionSeven() {
        map.loadMap("/m.map", 9);
        map.buildTiles();
        byte mapRows = (byte) map.rows;
        byte windowX = (byte) ((map.cols - map.tilesAcross + 1) / 2);
        byte windowY = (byte) (mapRows - map.tilesDown - 2);
        map.setWindow(windowX, windowY);
        if (playMode == 0) {
            nightMode = false;
        } else if (nightMode) {
            map.night = true;
            resources.loadAssets(59);
        }
        skipStartMessage = false;
        levelLost = false;
        levelWon = false;
        targetsDestroyed = 0;
        unitsThrough = 0;
        mapWidthPx = (short) (map.cols * map.tileWidth);
        mapHeightPx = (short) (map.rows * map.tileHeight);
        resources.birdX = Math.abs(random.nextInt() % map.cols * map.tileWidth);
        resources.birdY = Math.abs(random.nextInt() % map.rows * map.tileHeight);
        byte[][] zones = {{3, 13, 0, 5}, {18, 24, 0, 10}};
        flakCount = (byte) zones.length;
        flakZones = new int[flakCount][4];
        flakCooldown = new long[flakCount];
        flakUntil = new long[flakCount];
        flakStart = new long[flakCount];
        flakActive = new boolean[flakCount];
        flakFlag = new boolean[flakCount];
        flakXs = new int[flakCount];
        flakYs = new int[flakCount];
        flakWarned = new boolean[flakCount];
        initFlak(zones);
        for (int i = 0; i < flakCount; i++) {
            flakXs[i] = flakZones[i][0] + Math.abs(random.nextInt() % (flakZones[i][1] - flakZones[i][0]));
            flakYs[i] = flakZones[i][2] + Math.abs(random.nextInt() % (flakZones[i][3] - flakZones[i][2]));
            flakFlag[i] = false;
        }
        showLoading();
        resources.loadAssets(49);
        resources.loadAssets(50);
        resources.loadAssets(51);
        resources.loadAssets(57);
        resources.loadAssets(62);
        resources.loadAssets(45);
        resources.portraitImage = resources.nationIcon;
        resources.loadAssets(30);
        map.centerView();
        resources.loadAssets(41);
        player = new Tank((byte) 10, (20 * map.tileWidth - map.tileWidth / 2) * 10000, mapRows * map.tileHeight * 10000 + 100000, resources.p40Sprite, (byte) 4, this, 270,
                (byte) 0);
        unitCount = 4;
        resources.unitCount = unitCount;
        units = new Unit[unitCount];
        units[0] = new Unit((byte) 8, 20 * map.tileWidth * 10000, mapRows * map.tileHeight * 10000 + 10000, map.cols * map.tileWidth * 10000, -10000, resources.b17Image,
                (byte) 1, this, 270, (byte) 0, (byte) 2, (byte) 50);
        units[1] = new Unit((byte) 7, 15 * map.tileWidth * 10000, mapRows * map.tileHeight * 10000 + 10000, map.cols * map.tileWidth * 10000, -10000, resources.b17Image,
                (byte) 1, this, 270, (byte) 5, (byte) 2, (byte) 50);
        units[2] = new Unit((byte) 8, 25 * map.tileWidth * 10000, mapRows * map.tileHeight * 10000 + 10000, map.cols * map.tileWidth * 10000, -10000, resources.b17Image,
                (byte) 1, this, 270, (byte) 5, (byte) 2, (byte) 50);
        units[3] = new Unit((byte) 7, 20 * map.tileWidth * 10000, mapRows * map.tileHeight * 10000 + 10000, map.cols * map.tileWidth * 10000, -10000, resources.b17Image,
                (byte) 1, this, 270, (byte) 5, (byte) 2, (byte) 50);
        unitsThrough = 0;
        targetsDestroyed = 0;
        enemyCount = 4;
        resources.planeCount = enemyCount;
        enemies = new Tank[enemyCount];
        int x0 = 10 * map.tileWidth * 10000;
        enemies[0] = new Tank((byte) 4, x0, -100000, resources.zeroSprite, (byte) 4, this, 90, (byte) 0);
        enemies[0].attackRange = 500;
        int x1 = 15 * map.tileWidth * 10000;
        enemies[1] = new Tank((byte) 4, x1, -10000, resources.zeroSprite, (byte) 4, this, 90, (byte) 0);
        enemies[1].attackRange = 500;
        int x2 = 20 * map.tileWidth * 10000;
        enemies[2] = new Tank((byte) 4, x2, -10000, resources.zeroSprite, (byte) 4, this, 90, (byte) 0);
        int x3 = 35 * map.tileWidth * 10000;
        enemies[3] = new Tank((byte) 4, x3, -100000, resources.zeroSprite, (byte) 4, this, 90, (byte) 0);
        firstWaveDelay = 4000L;
        secondWaveDelay = 8000L;
        durationMs = 200000L;
        flakHitChance = 25;
    }

    /**
     * Mission eight: six flak zones, the carrier boss at tile 6, 3, and four enemies around the
     * edges; the player flies the zero sprite against four others and has 90 s.
     */
    private void loadMissionEight() {
        map.loadMap("/m.map", 5);
        map.buildTiles();
        byte mapRows = (byte) map.rows;
        byte windowX = (byte) ((map.cols - map.tilesAcross + 1) / 2);
        byte windowY = (byte) (mapRows - map.tilesDown - 2);
        map.setWindow(windowX, windowY);
        if (playMode == 0) {
            nightMode = false;
        } else if (nightMode) {
            map.night = true;
            resources.loadAssets(59);
        }
        skipStartMessage = false;
        levelLost = false;
        levelWon = false;
        targetsDestroyed = 0;
        unitsThrough = 0;
        int y0 = 20 * map.tileHeight * 10000;
        int x1 = map.cols * map.tileWidth * 10000 + 100000;
        int y1 = 20 * map.tileHeight * 10000 + 100000;
        int x2 = 15 * map.tileWidth * 10000;
        int x3 = 40 * map.tileWidth * 10000;
        byte[][] zones = {{8, 25, 5, 12}, {15, 25, 16, 23}, {30, 22, 14, 41}, {1, 14, 26, 35}, {27, 35, 30, 39},
                {40, 50, 40, 50}};
        flakCount = (byte) zones.length;
        flakZones = new int[flakCount][4];
        flakCooldown = new long[flakCount];
        flakUntil = new long[flakCount];
        flakStart = new long[flakCount];
        flakActive = new boolean[flakCount];
        flakFlag = new boolean[flakCount];
        flakXs = new int[flakCount];
        flakYs = new int[flakCount];
        flakWarned = new boolean[flakCount];
        initFlak(zones);
        mapWidthPx = (short) (map.cols * map.tileWidth);
        mapHeightPx = (short) (map.rows * map.tileHeight);
        resources.birdX = Math.abs(random.nextInt() % map.cols * map.tileWidth);
        resources.birdY = Math.abs(random.nextInt() % map.rows * map.tileHeight);
        showLoading();
        resources.loadAssets(49);
        resources.loadAssets(50);
        resources.loadAssets(53);
        resources.loadAssets(6);
        resources.loadAssets(30);
        map.centerView();
        resources.loadAssets(41);
        resources.loadAssets(62);
        resources.loadAssets(45);
        resources.portraitImage = resources.nationIcon;
        player = new Tank((byte) 5, map.originX + 1200000, map.originY + 3200000 + 10000, resources.zeroSprite, (byte) 4, this, 270, (byte) 0);
        enemyCount = 4;
        resources.planeCount = enemyCount;
        enemies = new Tank[enemyCount];
        enemies[0] = new Tank((byte) 5, -100000, y0, resources.p40Sprite, (byte) 4, this, 180, (byte) 0);
        enemies[0].attackRange = 1500;
        enemies[1] = new Tank((byte) 5, x1, y1, resources.p40Sprite, (byte) 4, this, 0, (byte) 0);
        enemies[1].attackRange = 1500;
        enemies[2] = new Tank((byte) 5, x2, -100000, resources.p40Sprite, (byte) 4, this, 90, (byte) 0);
        enemies[2].attackRange = 1500;
        enemies[3] = new Tank((byte) 5, x3, -100000, resources.p40Sprite, (byte) 4, this, 90, (byte) 0);
        enemies[3].attackRange = 1500;
        boss = new Boss((byte) 1, 6, 3, resources.targetSprite, 10, 11, (byte) 1, this, map.tileWidth, map.tileHeight, resources.fireballSprite);
        flakHitChance = 25;
        durationMs = 90000L;
    }

    /**
     * Mission nine: one flak zone, one ground-fire zone over tiles 10..40 by 10..14 that damages
     * the boats, and six boats from the bottom edge released every 3 s by releaseBoats;
     * beachWarned is cleared here.
     */
    private void loadMissionNine() {
        map.loadMap("/m.map", 7);
        map.buildTiles();
        byte mapRows = (byte) map.rows;
        byte windowX = (byte) ((map.cols - map.tilesAcross + 1) / 2);
        byte windowY = (byte) (mapRows - map.tilesDown - 2);
        map.setWindow(windowX, windowY);
        if (playMode == 0) {
            nightMode = false;
        } else if (nightMode) {
            map.night = true;
            resources.loadAssets(59);
        }
        skipStartMessage = false;
        levelLost = false;
        levelWon = false;
        skipStartMessage = false;
        targetsDestroyed = 0;
        unitsThrough = 0;
        mapWidthPx = (short) (map.cols * map.tileWidth);
        mapHeightPx = (short) (map.rows * map.tileHeight);
        resources.birdX = Math.abs(random.nextInt() % map.cols * map.tileWidth);
        resources.birdY = Math.abs(random.nextInt() % map.rows * map.tileHeight);
        byte[][] zones = {{6, 25, 0, 7}};
        flakCount = (byte) zones.length;
        flakZones = new int[flakCount][4];
        flakCooldown = new long[flakCount];
        flakUntil = new long[flakCount];
        flakStart = new long[flakCount];
        flakActive = new boolean[flakCount];
        flakFlag = new boolean[flakCount];
        flakXs = new int[flakCount];
        flakYs = new int[flakCount];
        flakWarned = new boolean[flakCount];
        initFlak(zones);
        for (int i = 0; i < flakCount; i++) {
            flakXs[i] = flakZones[i][0] + Math.abs(random.nextInt() % (flakZones[i][1] - flakZones[i][0]));
            flakYs[i] = flakZones[i][2] + Math.abs(random.nextInt() % (flakZones[i][3] - flakZones[i][2]));
            flakFlag[i] = false;
        }
        byte[][] groundZones = {{10, 40, 10, 14}};
        groundCount = (byte) groundZones.length;
        groundFireZones = new int[groundCount][4];
        groundCooldown = new long[groundCount];
        groundUntil = new long[groundCount];
        groundStart = new long[groundCount];
        groundActive = new boolean[groundCount];
        groundFlag = new boolean[groundCount];
        groundXs = new int[groundCount];
        groundYs = new int[groundCount];
        initGround(groundZones);
        for (int i = 0; i < groundCount; i++) {
            groundXs[i] = groundFireZones[i][0] + Math.abs(random.nextInt() % (groundFireZones[i][1] - groundFireZones[i][0]));
            groundYs[i] = groundFireZones[i][2] + Math.abs(random.nextInt() % (groundFireZones[i][3] - groundFireZones[i][2]));
            groundFlag[i] = false;
        }
        showLoading();
        resources.loadAssets(48);
        resources.loadAssets(47);
        resources.loadAssets(12);
        resources.loadAssets(62);
        resources.loadAssets(45);
        resources.portraitImage = resources.nationIcon;
        resources.loadAssets(30);
        map.centerView();
        resources.loadAssets(41);
        player = new Tank((byte) 10, (20 * map.tileWidth - map.tileWidth / 2) * 10000, mapRows * map.tileHeight * 10000 + 100000, resources.spitfireSprite, (byte) 4, this, 270,
                (byte) 0);
        unitCount = 6;
        resources.unitCount = unitCount;
        units = new Unit[unitCount];
        units[0] = new Unit((byte) 5, 20 * map.tileWidth * 10000, mapRows * map.tileHeight * 10000 + 10000, map.cols * map.tileWidth * 10000, 7 * map.tileHeight * 10000,
                resources.boatImage, (byte) 1, this, 270, (byte) 0, (byte) 2, (byte) 60);
        units[1] = new Unit((byte) 5, 15 * map.tileWidth * 10000, mapRows * map.tileHeight * 10000 + 10000, map.cols * map.tileWidth * 10000, 7 * map.tileHeight * 10000,
                resources.boatImage, (byte) 1, this, 270, (byte) 5, (byte) 2, (byte) 60);
        units[2] = new Unit((byte) 6, 25 * map.tileWidth * 10000, mapRows * map.tileHeight * 10000 + 10000, map.cols * map.tileWidth * 10000, 7 * map.tileHeight * 10000,
                resources.boatImage, (byte) 1, this, 270, (byte) 5, (byte) 2, (byte) 60);
        units[3] = new Unit((byte) 6, 13 * map.tileWidth * 10000, mapRows * map.tileHeight * 10000 + 10000, map.cols * map.tileWidth * 10000, 7 * map.tileHeight * 10000,
                resources.boatImage, (byte) 1, this, 270, (byte) 5, (byte) 2, (byte) 60);
        units[4] = new Unit((byte) 6, 23 * map.tileWidth * 10000, mapRows * map.tileHeight * 10000 + 10000, map.cols * map.tileWidth * 10000, 7 * map.tileHeight * 10000,
                resources.boatImage, (byte) 1, this, 270, (byte) 5, (byte) 2, (byte) 60);
        units[5] = new Unit((byte) 6, 17 * map.tileWidth * 10000, mapRows * map.tileHeight * 10000 + 10000, map.cols * map.tileWidth * 10000, 7 * map.tileHeight * 10000,
                resources.boatImage, (byte) 1, this, 270, (byte) 5, (byte) 2, (byte) 60);
        unitsThrough = 0;
        targetsDestroyed = 0;
        beachWarned = false;
        enemyCount = 4;
        resources.planeCount = enemyCount;
        enemies = new Tank[enemyCount];
        int x0 = 10 * map.tileWidth * 10000;
        enemies[0] = new Tank((byte) 4, x0, -100000, resources.bf109Sprite, (byte) 4, this, 90, (byte) 0);
        enemies[0].attackRange = 50;
        int x1 = 15 * map.tileWidth * 10000;
        enemies[1] = new Tank((byte) 4, x1, -10000, resources.bf109Sprite, (byte) 4, this, 90, (byte) 0);
        enemies[1].attackRange = 1500;
        int x2 = 20 * map.tileWidth * 10000;
        enemies[2] = new Tank((byte) 4, x2, -10000, resources.bf109Sprite, (byte) 4, this, 90, (byte) 0);
        enemies[2].attackRange = 50;
        int x3 = 35 * map.tileWidth * 10000;
        enemies[3] = new Tank((byte) 4, x3, -100000, resources.bf109Sprite, (byte) 4, this, 90, (byte) 0);
        enemies[3].attackRange = 50;
        unitTimer = 3000L;
        durationMs = 200000L;
        flakHitChance = 25;
    }

    /**
     * Mission ten: two flak zones, five transports below the bottom edge of which units 0, 3 and 4
     * wait for releaseTransports after 4 s, four enemies above the top, and a 200 s limit.
     */
    private void loadMissionTen() {
        if (playMode == 0) {
            map.night = false;
        }
        map.loadMap("/m.map", 8);
        map.buildTiles();
        byte mapRows = (byte) map.rows;
        byte windowX = (byte) ((map.cols - map.tilesAcross + 1) / 2);
        byte windowY = (byte) (mapRows - map.tilesDown - 2);
        map.setWindow(windowX, windowY);
        if (playMode == 0) {
            nightMode = false;
        } else if (nightMode) {
            map.night = true;
            resources.loadAssets(59);
        }
        skipStartMessage = false;
        levelLost = false;
        levelWon = false;
        targetsDestroyed = 0;
        unitsThrough = 0;
        mapWidthPx = (short) (map.cols * map.tileWidth);
        mapHeightPx = (short) (map.rows * map.tileHeight);
        resources.birdX = Math.abs(random.nextInt() % map.cols * map.tileWidth);
        resources.birdY = Math.abs(random.nextInt() % map.rows * map.tileHeight);
        byte[][] zones = {{3, 23, 25, 31}, {3, 23, 35, 39}};
        flakCount = (byte) zones.length;
        flakZones = new int[flakCount][4];
        flakCooldown = new long[flakCount];
        flakUntil = new long[flakCount];
        flakStart = new long[flakCount];
        flakActive = new boolean[flakCount];
        flakFlag = new boolean[flakCount];
        flakXs = new int[flakCount];
        flakYs = new int[flakCount];
        flakWarned = new boolean[flakCount];
        initFlak(zones);
        for (int i = 0; i < flakCount; i++) {
            flakXs[i] = flakZones[i][0] + Math.abs(random.nextInt() % (flakZones[i][1] - flakZones[i][0]));
            flakYs[i] = flakZones[i][2] + Math.abs(random.nextInt() % (flakZones[i][3] - flakZones[i][2]));
            flakFlag[i] = false;
        }
        showLoading();
        resources.loadSteps = 22;
        resources.loadAssets(49);
        resources.loadAssets(47);
        resources.loadAssets(52);
        resources.loadAssets(57);
        resources.loadAssets(62);
        resources.loadAssets(45);
        resources.portraitImage = resources.nationIcon;
        resources.loadAssets(30);
        map.centerView();
        resources.loadAssets(41);
        player = new Tank((byte) 10, (20 * map.tileWidth - map.tileWidth / 2) * 10000, mapRows * map.tileHeight * 10000 + 100000, resources.p40Sprite, (byte) 4, this, 270,
                (byte) 0);
        unitCount = 5;
        resources.unitCount = unitCount;
        units = new Unit[unitCount];
        units[0] = new Unit((byte) 4, 15 * map.tileWidth * 10000, mapRows * map.tileHeight * 10000 + 10000, map.cols * map.tileWidth * 10000, 200000, resources.c47Image,
                (byte) 1, this, 270, (byte) 5, (byte) 2, (byte) 70);
        units[1] = new Unit((byte) 4, 20 * map.tileWidth * 10000, mapRows * map.tileHeight * 10000 + 10000, map.cols * map.tileWidth * 10000, 200000, resources.c47Image,
                (byte) 1, this, 270, (byte) 0, (byte) 2, (byte) 70);
        units[2] = new Unit((byte) 4, 30 * map.tileWidth * 10000, mapRows * map.tileHeight * 10000 + 10000, map.cols * map.tileWidth * 10000, 200000, resources.c47Image,
                (byte) 1, this, 270, (byte) 0, (byte) 2, (byte) 70);
        units[3] = new Unit((byte) 4, 25 * map.tileWidth * 10000, mapRows * map.tileHeight * 10000 + 10000, map.cols * map.tileWidth * 10000, 200000, resources.c47Image,
                (byte) 1, this, 270, (byte) 5, (byte) 2, (byte) 70);
        units[4] = new Unit((byte) 4, 35 * map.tileWidth * 10000, mapRows * map.tileHeight * 10000 + 10000, map.cols * map.tileWidth * 10000, 200000, resources.c47Image,
                (byte) 1, this, 270, (byte) 5, (byte) 2, (byte) 70);
        unitsThrough = 0;
        targetsDestroyed = 0;
        enemyCount = 4;
        resources.planeCount = enemyCount;
        enemies = new Tank[enemyCount];
        int x0 = 10 * map.tileWidth * 10000;
        enemies[0] = new Tank((byte) 5, x0, -100000, resources.bf109Sprite, (byte) 4, this, 90, (byte) 0);
        enemies[0].attackRange = 50;
        int x1 = 15 * map.tileWidth * 10000;
        enemies[1] = new Tank((byte) 4, x1, -10000, resources.bf109Sprite, (byte) 4, this, 90, (byte) 0);
        enemies[1].attackRange = 50;
        int x2 = 20 * map.tileWidth * 10000;
        enemies[2] = new Tank((byte) 5, x2, -10000, resources.bf109Sprite, (byte) 4, this, 90, (byte) 0);
        enemies[2].attackRange = 1500;
        int x3 = 35 * map.tileWidth * 10000;
        enemies[3] = new Tank((byte) 4, x3, -100000, resources.bf109Sprite, (byte) 4, this, 90, (byte) 0);
        enemies[3].attackRange = 50;
        firstWaveDelay = 4000L;
        durationMs = 200000L;
        flakHitChance = 25;
    }

    /**
     * Rolls once per call: Math.abs(nextInt()) % chance + 1 is 5 with odds 1 in chance, e.g. 1 in
     * 25 per frame inside flak at the usual setting. A dashing player is never hit.
     */
    private void maybeDamagePlayer(byte chance) {
        if (Math.abs(random.nextInt()) % chance + 1 == 5 && !player.dashing) {
            if (vibrationEnabled) {
                vibrate();
            }
            player.hitUntil = frameTime + 800L;
            player.hitStart = frameTime;
            player.bumpUntil = frameTime + 500L;
            player.hit = true;
            player.bumped = true;
            if (player.lives > 0) {
                player.lives--;
                // Dropping to one life cracks the glass at a random spot inside the screen margins
                // and queues the crash sound.
                if (player.lives == 1) {
                    player.crackX = Math.abs(random.nextInt() % (240 - crackMarginX));
                    player.crackY = Math.abs(random.nextInt() % (320 - crackMarginY));
                    player.glassCracked = true;
                    player.crashSoundDue = true;
                }
            }
            player.updateState(true);
        }
    }

    /**
     * Ground fire hits a unit with odds 1 in 25 per frame, with a shorter 300 ms bump than the
     * player's.
     */
    private void maybeDamageUnit(int index) {
        if (Math.abs(random.nextInt()) % 25 + 1 == 5) {
            if (vibrationEnabled) {
                vibrate();
            }
            units[index].hitUntil = frameTime + 800L;
            units[index].hitStart = frameTime;
            units[index].bumpUntil = frameTime + 300L;
            units[index].hit = true;
            units[index].bumped = true;
            if (units[index].lives > 0) {
                units[index].lives--;
            }
            units[index].updateState();
        }
    }

    /**
     * Stores the level total when the mission has no result ("*") or a lower one, and in the
     * campaign also unlocks the entry at that index.
     */
    private void recordScore(int level) {
        if (levelResults[level].equals("*") || Integer.parseInt(levelResults[level]) < totalScore) {
            levelResults[level] = String.valueOf(totalScore);
            scoresChanged = true;
        }
        if (playMode == 0) {
            levelLocked[level] = false;
        }
    }

    /**
     * Frees everything a level loaded: per-level assets, map data, the flak and ground arrays and
     * counters, and all one-shot message flags. Loaders and loadLevel must run again before any
     * flight screen draws.
     */
    private void clearLevelData() {
        resources.unloadAsset(2);
        resources.unloadAsset(3);
        resources.unloadAsset(5);
        resources.unloadAsset(6);
        resources.unloadAsset(26);
        resources.unloadAsset(24);
        resources.unloadAsset(25);
        resources.unloadAsset(30);
        resources.unloadAsset(31);
        resources.unloadAsset(1);
        resources.unloadAsset(28);
        resources.unloadAsset(29);
        resources.unloadAsset(44);
        resources.unloadAsset(41);
        resources.unloadAsset(62);
        resources.unloadAsset(63);
        resources.unloadAsset(47);
        resources.unloadAsset(48);
        resources.unloadAsset(50);
        resources.unloadAsset(51);
        resources.unloadAsset(52);
        resources.unloadAsset(49);
        resources.unloadAsset(54);
        resources.unloadAsset(55);
        resources.unloadAsset(12);
        resources.unloadAsset(64);
        resources.unloadAsset(58);
        resources.unloadAsset(57);
        resources.unloadAsset(7);
        resources.unloadAsset(59);
        resources.unloadAsset(65);
        resources.unloadAsset(53);
        resources.unloadAsset(46);
        resources.unloadAsset(45);
        map.clearMap();
        map.clearTiles();
        flakZones = null;
        flakCooldown = null;
        flakUntil = null;
        flakStart = null;
        flakActive = null;
        flakFlag = null;
        flakXs = null;
        flakYs = null;
        flakWarned = null;
        groundFireZones = null;
        groundStart = null;
        groundUntil = null;
        groundCooldown = null;
        groundActive = null;
        groundFlag = null;
        groundXs = null;
        groundYs = null;
        unitCount = 0;
        resources.unitCount = 0;
        groundCount = 0;
        targetsDestroyed = 0;
        unitsThrough = 0;
        map.reachedEdge = false;
        map.reachedEnd = false;
        bombFalling = false;
        skipStartMessage = false;
        paused = false;
        videoPlaying = false;
        beachWarned = false;
        droppingBomb = false;
        bossDone = false;
        bossExit = false;
        reloading = false;
        baseWarned = false;
        fiveTanksMsg = false;
        firstHitMsg = false;
        thirdHitMsg = false;
        wavesMsg = false;
        dangerMsg = false;
        bonusMsg = false;
        timeMsg = false;
        nightMode = false;
        System.gc();
    }

    /**
     * Converts tile bounds to world units with the right and bottom edges made inclusive: columns
     * 40..41 become 40 * tileWidth * 10000 to 42 * tileWidth * 10000.
     */
    private void setSupplyBox(int rightColumn, int leftColumn, int bottomRow, int topRow) {
        supplyRight = (rightColumn + 1) * map.tileWidth * 10000;
        supplyBottom = (bottomRow + 1) * map.tileHeight * 10000;
        supplyLeft = leftColumn * map.tileWidth * 10000;
        supplyTop = topRow * map.tileHeight * 10000;
    }

    /**
     * Converts each zone from tiles to world units with inclusive right and bottom tiles, and
     * starts every zone in a burst lasting 1000 ms from frameTime.
     */
    private void initFlak(byte[][] zones) {
        for (int i = 0; i < flakCount; i++) {
            flakZones[i][0] = zones[i][0] * map.tileWidth * 10000;
            flakZones[i][1] = (zones[i][1] + 1) * map.tileWidth * 10000;
            flakZones[i][2] = zones[i][2] * map.tileHeight * 10000;
            flakZones[i][3] = (zones[i][3] + 1) * map.tileHeight * 10000;
            flakActive[i] = true;
            flakStart[i] = frameTime;
            flakUntil[i] = frameTime + 1000L;
            flakCooldown[i] = frameTime + 100L;
        }
    }

    /**
     * Each frame spent in a zone rolls for damage, and the warning message appears the first time
     * the player enters each zone.
     */
    private void checkFlakZones() {
        for (int i = 0; i < flakCount; i++) {
            if (TrigTable.inBox(player.posX, player.posY, flakZones[i][0], flakZones[i][1], flakZones[i][2], flakZones[i][3])) {
                maybeDamagePlayer(flakHitChance);
                if (!flakWarned[i]) {
                    showMessage(resources.texts[122], 16);
                    flakWarned[i] = true;
                }
            }
        }
    }

    /**
     * Same conversion as initFlak for ground-fire zones, with a 20 ms gap between bursts.
     */
    private void initGround(byte[][] zones) {
        for (int i = 0; i < groundCount; i++) {
            groundFireZones[i][0] = zones[i][0] * map.tileWidth * 10000;
            groundFireZones[i][1] = (zones[i][1] + 1) * map.tileWidth * 10000;
            groundFireZones[i][2] = zones[i][2] * map.tileHeight * 10000;
            groundFireZones[i][3] = (zones[i][3] + 1) * map.tileHeight * 10000;
            groundActive[i] = true;
            groundStart[i] = frameTime;
            groundUntil[i] = frameTime + 1000L;
            groundCooldown[i] = frameTime + 20L;
        }
    }

    /**
     * Tests every unit against every zone each frame; a unit reaching 0 lives costs 150 bonus
     * once, because its lives are then set to -1.
     */
    private void checkGroundHits() {
        for (int i = 0; i < groundCount; i++) {
            for (int j = 0; j < unitCount; j++) {
                if (TrigTable.inBox(units[j].x, units[j].y, groundFireZones[i][0], groundFireZones[i][1], groundFireZones[i][2], groundFireZones[i][3])) {
                    maybeDamageUnit(j);
                    if (units[j].lives == 0) {
                        bonus -= 150;
                        units[j].lives = -1;
                    }
                }
            }
        }
    }

    /**
     * Yes-or-no prompts: keys 0, 2 and 53 confirm and key 1 declines. 21 is quit, 26 the sound
     * choice, 34 the campaign start, 36 leaving the level and 37 restarting the campaign.
     */
    private void updatePromptKeys() {
        while (input.hasEvent) {
            char key = input.next();
            if (input.currentKind == 1) {
                continue;
            }
            switch (key) {
                case 0:
                case 2:
                case 53:
                    if (screenState == 21) {
                        // Clearing both running flags ends runLoop after this frame; the menu
                        // assets are released first.
                        running = false;
                        midlet.running = false;
                        resources.unloadAsset(36);
                        resources.unloadAsset(37);
                        resources.unloadAsset(38);
                        resources.unloadAsset(39);
                        resources.unloadAsset(42);
                        resources.unloadAsset(40);
                        resources.unloadAsset(32);
                        resources.unloadAsset(35);
                        resources.unloadAsset(34);
                        resources.unloadAsset(33);
                        continue;
                    }
                    if (screenState == 26) {
                        soundOn = true;
                        musicOn = true;
                        showLoading();
                        resources.loadAssets(36);
                        resources.loadAssets(0);
                        transitionEnd = System.currentTimeMillis() + 2000L;
                        screenState = 0;
                        continue;
                    }
                    if (screenState == 34) {
                        showLoading();
                        resources.unloadAsset(14);
                        playMode = 0;
                        levelId = 1;
                        showMissionPhoto();
                        screenState = 4;
                        continue;
                    }
                    if (screenState == 36) {
                        quitLevel();
                        continue;
                    }
                    if (screenState == 37) {
                        musicId = -1;
                        screenState = 34;
                    }
                    continue;
                case 1:
                    // The 21 and 37 cases switch to state 2, so none of the later tests in this
                    // branch match afterwards.
                    if (screenState == 21) {
                        showMainMenu();
                    }
                    if (screenState == 37) {
                        showMainMenu();
                    }
                    if (screenState == 26) {
                        soundOn = false;
                        musicOn = false;
                        showLoading();
                        resources.loadAssets(0);
                        transitionEnd = System.currentTimeMillis() + 2000L;
                        screenState = 0;
                    }
                    if (screenState == 36) {
                        selectedIndex = 0;
                        itemCount = resources.menuItems.length;
                        levelDeadline = System.currentTimeMillis() + (levelDeadline - pauseStart);
                        startMillis = levelDeadline - durationMs;
                        pausedTotal = pausedTotal + System.currentTimeMillis() - pauseStart;
                        if (levelId == 0) {
                            screenState = 22;
                            continue;
                        }
                        screenState = 1;
                        continue;
                    }
                    // Declining the campaign start goes to training; the first time, the intro
                    // story scrolls before it and introShown keeps it from showing again.
                    if (screenState == 34) {
                        if (introShown) {
                            playMode = 0;
                            levelId = 0;
                            showLoading();
                            resources.unloadAsset(22);
                            resources.unloadAsset(19);
                            resources.unloadAsset(33);
                            loadLevel();
                            startMissionTitle();
                            screenState = 15;
                            continue;
                        }
                        introShown = true;
                        playMode = 0;
                        levelId = 0;
                        showLoading();
                        resources.unloadAsset(14);
                        resources.loadAssets(20);
                        resources.loadAssets(19);
                        resources.loadAssets(22);
                        resources.textY = 322;
                        // Text starts just below the 320-pixel screen, and its height is the
                        // wrapped line count times line spacing plus font height, which
                        // updateStory uses to know when it has scrolled away.
                        resources.textBoxHeight = resources.diaryFont.wrapLines(resources.introText.toCharArray(), 160).length * (resources.diaryLineHeight + resources.diaryFont.lineHeight);
                        screenState = 10;
                        splashEnd = frameTime + 2000L;
                    }
                    continue;
                default:
                    continue;
            }
        }
    }

    /**
     * Flies the player in until it reaches mid-screen from the side it entered: 160 px from the
     * top edge for headings 90 and 270, 120 px from the left for heading 180. Then the level
     * timers start and either the start message or flight begins.
     */
    private void updateEntryFlight() {
        player.move();
        // Training always shows its first tutorial text here; other levels show texts[131] unless
        // skipStartMessage is set.
        if (player.heading == 90 && player.posY - map.originY >= 1600000) {
            resetTimers();
            if (levelId == 0) {
                tutorialStep = 0;
                showMessage(resources.texts[57], 16);
            } else if (!skipStartMessage) {
                showMessage(resources.texts[131], 16);
            } else {
                screenState = 1;
            }
            map.reachedEdge = true;
            map.reachedEnd = true;
        } else if (player.heading == 270 && player.posY - map.originY <= 1600000) {
            resetTimers();
            if (!skipStartMessage) {
                showMessage(resources.texts[131], 16);
            } else {
                screenState = 1;
            }
            map.reachedEdge = true;
            map.reachedEnd = true;
        } else if (player.heading == 180 && player.posX - map.originX <= 1200000) {
            resetTimers();
            screenState = 1;
            map.reachedEdge = true;
            map.reachedEnd = true;
        }
        // Keys pressed during the entry are dropped so they do not act on the first flight frame.
        input.reset();
    }

    /**
     * Per-frame logic: checks the screen size, keeps music looping, then runs the handler of the
     * current screen.
     */
    private void updateFrame() {
        screenWidth = getWidth();
        screenHeight = getHeight();
        // only a 240x320 portrait screen is supported; otherwise show the rotate warning
        if ((screenWidth != 240 || screenHeight != 320) && screenState != 38) {
            // The current screen is kept to return to, unless it is the pause menu; a rotation
            // during flight returns to the pause menu instead.
            if (musicOn) {
                resources.soundPlayer.stop(musicId);
            }
            if (screenState != 28 && screenState != 38) {
                lastScreen = screenState;
            }
            screenState = 38;
        }
        if (musicOn) {
            keepMusicPlaying();
        }
        switch (screenState) {
            case 0:
                updateTitle();
                return;
            case 1:
                updateFlight();
                return;
            case 2:
            case 3:
            case 18:
                updateMenu();
                return;
            case 4:
                updateMissionPhoto();
                return;
            case 5:
                updateSplash();
                return;
            case 6:
                updateBriefing();
                return;
            case 7:
            case 33:
                updateLevelSelect();
                return;
            case 9:
                updateResultScreen();
                return;
            case 10:
            case 35:
                updateStory();
                return;
            case 11:
                playIntroVideo();
                return;
            case 12:
                updateIntroKeys();
                return;
            case 15:
            case 16:
            case 24:
            case 27:
                updateMessageKeys();
                return;
            case 17:
                updateEntryFlight();
                return;
            case 19:
            case 25:
            case 29:
            case 31:
            case 32:
                updateTextKeys();
                return;
            case 21:
            case 26:
            case 36:
            case 37:
                updatePromptKeys();
                return;
            case 22:
                updateTraining();
                return;
            case 23:
                // Timed tutorial step: training runs until transitionEnd, then the next step's
                // message opens with all controls released.
                if (System.currentTimeMillis() > transitionEnd) {
                    tutorialStep++;
                    screenState = 16;
                    player.accelerating = false;
                    player.braking = false;
                    player.turnRight = false;
                    player.turnLeft = false;
                    return;
                }
                updateTraining();
                break;
            case 28:
                updatePauseMenu();
                return;
            case 30:
                updateNameEntry();
                return;
            case 34:
                updatePromptKeys();
                return;
            case 38:
                // Back at 240x320, flight and training screens reopen as the pause menu with a
                // fresh pauseStart; any other screen returns as it was.
                if (screenWidth == 240 && screenHeight == 320) {
                    if (lastScreen == 1 || lastScreen == 22) {
                        player.clearInput();
                        pauseMenuHeight = (resources.menuItems.length + 1) * resources.ateamLineHeight + (resources.menuItems.length + 1) * 7;
                        screenState = 28;
                    }
                    if (lastScreen != 1 && lastScreen != 22) {
                        screenState = lastScreen;
                    } else {
                        player.clearInput();
                        pauseStart = System.currentTimeMillis();
                        pauseMenuHeight = (resources.menuItems.length + 1) * resources.ateamLineHeight + (resources.menuItems.length + 1) * 7;
                        screenState = 28;
                    }
                    input.reset();
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws the screen named by screenState; flight, message and report states share one world
     * drawing and differ in the overlay on top.
     */
    public final void paint(Graphics g) {
        switch (screenState) {
            case 0:
                resources.drawLogoScreen(g);
                return;
            case 1:
            case 16:
            case 17:
            case 22:
            case 23:
            case 24:
            case 27:
                // Message and report screens draw the world without the hit flash; flight screens
                // pass the hit flag and hits taken as 6 - lives.
                if (screenState != 16 && screenState != 24 && screenState != 27) {
                    map.playerHit = player.hit;
                    map.hitsTaken = 6 - player.lives;
                } else {
                    map.playerHit = false;
                }
                map.drawBackdrop(g, player.state);
                resources.drawScene(g, enemies, units, player, map);
                if (flakCount != 0) {
                    resources.drawFlak(g, flakXs, flakYs, flakZones, flakActive, flakStart, map.originX, map.originY, frameTime);
                }
                if (groundCount != 0) {
                    resources.drawGroundFire(g, groundXs, groundYs, groundFireZones, groundActive, groundStart, map.originX, map.originY, frameTime);
                }
                resources.drawGaugeDial(g, gaugeAnimation);
                if (screenState == 16 || screenState == 24) {
                    resources.drawMessage(g, resources.portraitImage, message);
                }
                if (screenState == 27) {
                    resources.drawMissionReport(g);
                    return;
                }
                break;
            case 2:
            case 3:
            case 18:
                resources.drawMenuItems(g);
                return;
            case 4:
                resources.drawMissionPhoto(g, resources.texts[146 + levelId], resources.texts[22]);
                return;
            case 5:
                resources.drawLogoFlash(g);
                return;
            case 6:
                resources.drawBriefing(g, briefingTab);
                return;
            case 7:
                resources.drawMissionSelect(g);
                return;
            case 9:
                resources.drawResultScreen(g);
                return;
            case 10:
            case 35:
                resources.drawStory(g);
                return;
            case 11:
                ScreenRenderer.clearScreen(g);
                return;
            case 12:
                return;
            case 15:
                map.playerHit = false;
                map.drawBackdrop(g, (byte) 0);
                if (map.night) {
                    // At night the title backdrop is darkened by tiling the night image over the
                    // whole screen.
                    g.setClip(0, 0, 240, 320);
                    ScreenRenderer.tileImage(g, 0, 0, 240, 320, resources.nightImage, 32);
                }
                resources.drawScene(g, enemies, units, player, map);
                resources.drawGaugeDial(g, gaugeAnimation);
                if (levelId != 0) {
                    resources.drawTypedText(g, (new StringBuffer(String.valueOf(resources.texts[31 + levelId]))).append(resources.texts[156 + levelId]).toString());
                    return;
                }
                resources.drawTypedText(g, resources.texts[31]);
                return;
            case 19:
                resources.drawHelp(g);
                return;
            case 20:
                resources.drawLoadingScreen(g);
                return;
            case 21:
                resources.drawPrompt(g, resources.texts[19].toCharArray());
                return;
            case 25:
                resources.drawBriefingHelp(g);
                return;
            case 26:
                resources.drawPrompt(g, resources.texts[174].toCharArray());
                return;
            case 28:
                map.drawBackdrop(g, player.state);
                resources.drawScene(g, enemies, units, player, map);
                if (flakCount != 0) {
                    resources.drawFlak(g, flakXs, flakYs, flakZones, flakActive, flakStart, map.originX, map.originY, frameTime);
                }
                if (groundCount != 0) {
                    resources.drawGroundFire(g, groundXs, groundYs, groundFireZones, groundActive, groundStart, map.originX, map.originY, frameTime);
                }
                resources.drawGaugeDial(g, gaugeAnimation);
                resources.drawPauseMenu(g, pauseMenuHeight);
                break;
            case 29:
                map.drawBackdrop(g, player.state);
                resources.drawScene(g, enemies, units, player, map);
                if (flakCount != 0) {
                    resources.drawFlak(g, flakXs, flakYs, flakZones, flakActive, flakStart, map.originX, map.originY, frameTime);
                }
                if (groundCount != 0) {
                    resources.drawGroundFire(g, groundXs, groundYs, groundFireZones, groundActive, groundStart, map.originX, map.originY, frameTime);
                }
                resources.drawGaugeDial(g, gaugeAnimation);
                resources.drawPauseHelp(g);
                return;
            case 30:
                resources.drawNameEntry(g);
                return;
            case 31:
                resources.drawScoreList(g);
                return;
            case 32:
                resources.drawAbout(g);
                return;
            case 33:
                resources.drawDayNightChoice(g);
                return;
            case 34:
                resources.drawPrompt(g, resources.texts[168].toCharArray());
                return;
            case 36:
                resources.drawQuitPrompt(g);
                return;
            case 37:
                resources.drawPrompt(g, resources.texts[176].toCharArray());
                return;
            case 38:
                resources.drawLandscapeWarning(g);
                return;
            case 39:
                resources.drawTouchKeyboardPrompt(g);
                return;
            default:
                break;
        }
    }

    /**
     * Keys 0, 1 and 2 store the typed name with the campaign score, save in campaign play, reset
     * the score and show the score list; other keys go to the text entry.
     */
    private void updateNameEntry() {
        while (input.hasEvent) {
            char key = input.next();
            if (input.currentKind == 1) {
                continue;
            }
            switch (key) {
                case 0:
                case 1:
                case 2:
                    addHighScore(nameEntry.getText(), campaignScore);
                    if (playMode == 0) {
                        saveRecord();
                    }
                    campaignScore = 0;
                    screenState = 31;
                    continue;
                default:
                    nameEntry.handleKey(key);
                    continue;
            }
        }
    }

    /**
     * Restarts the current track whenever it has stopped, so menu and briefing music loop; musicId
     * -1 means no track.
     */
    private void keepMusicPlaying() {
        if (musicId != -1 && musicOn && !resources.soundPlayer.isPlaying(musicId)) {
            resources.soundPlayer.play(musicId);
        }
    }

    /**
     * Briefing menu rows: 0 start the mission, 1 to 3 toggles, 4 help, 5 back to the main menu
     * after saving in campaign play.
     */
    private void handleBriefingChoice() {
        switch (selectedIndex) {
            case 0:
                showLoading();
                resources.unloadAsset(22);
                resources.unloadAsset(23);
                resources.unloadAsset(33);
                resources.unloadAsset(40);
                loadLevel();
                startMissionTitle();
                input.reset();
                screenState = 15;
                return;
            case 1:
                resources.toggleSound(selectedIndex);
                return;
            case 2:
                resources.toggleMusic(selectedIndex);
                return;
            case 3:
                resources.toggleVibration(selectedIndex);
                return;
            case 4:
                scrollLine = 0;
                screenState = 25;
                return;
            case 5:
                showLoading();
                if (playMode == 0) {
                    saveRecord();
                }
                resources.unloadAsset(22);
                resources.unloadAsset(23);
                resources.unloadAsset(33);
                resources.unloadAsset(40);
                buildMainMenu();
                screenState = 2;
                break;
            default:
                break;
        }
    }

    /**
     * Leaves the result screen. A campaign win moves levelId on, a lost campaign with a high
     * enough total opens name entry, level 11 and above starts the outro, and list play returns to
     * the mission list.
     */
    private void updateResultScreen() {
        while (input.hasEvent) {
            char key = input.next();
            if (input.currentKind == 0) {
                switch (key) {
                    case 1:
                    case 2:
                    case 53:
                        showLoading();
                        resources.unloadAsset(14);
                        if (levelWon) {
                            resources.unloadAsset(34);
                        } else {
                            resources.unloadAsset(35);
                        }
                        resources.unloadAsset(27);
                        if (levelWon && playMode == 0) {
                            levelId++;
                        }
                        if (levelLost && playMode == 0 && campaignScore > Integer.valueOf(highScores[highScores.length - 1][1]).intValue()) {
                            buildMainMenu();
                            showLoading();
                            loadSheetAssets();
                            nameEntry = new TextEntry(resources.letterFont, 4, 4);
                            screenState = 30;
                            continue;
                        }
                        if (levelId != 0) {
                            if (playMode == 0) {
                                if (levelId > 10) {
                                    resources.loadAssets(20);
                                    resources.loadAssets(19);
                                    resources.loadAssets(22);
                                    resources.textY = 322;
                                    resources.textBoxHeight = resources.diaryFont.wrapLines(resources.outroText.toCharArray(), 160).length * (resources.diaryLineHeight + resources.diaryFont.lineHeight);
                                    screenState = 35;
                                    continue;
                                }
                                showMissionPhoto();
                                screenState = 4;
                                continue;
                            }
                            buildMainMenu();
                            buildLevelMenu();
                            screenState = 7;
                            continue;
                        }
                        // Reached only with levelId 0, which reloads training straight away.
                        resources.unloadAsset(22);
                        resources.unloadAsset(23);
                        resources.unloadAsset(33);
                        showLoading();
                        loadLevel();
                        startMissionTitle();
                        screenState = 15;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * The new entry replaces row 9, the lowest, and the sort moves it into place; a score below
     * all others stays in row 9.
     */
    private void addHighScore(String name, int points) {
        highScores[9][0] = name;
        highScores[9][1] = (new StringBuffer("")).append(points).toString();
        sortHighScores();
    }

    /**
     * Assets for the score list and name entry, released by updateTextKeys when the score list
     * closes.
     */
    private void loadSheetAssets() {
        resources.loadAssets(22);
        resources.loadAssets(11);
    }

    /**
     * Briefing tabs 0 to 2: key 0 starts at once, keys 1, 2 and 53 finish the typing, then step to
     * the next tab, and on tab 2 choose a row. Left and right change tab, and up and down scroll
     * tab 0 or move the tab 2 selection with wrap-around.
     */
    private void updateBriefing() {
        while (input.hasEvent) {
            char key = input.next();
            if (input.currentKind == 0) {
                switch (key) {
                    case 0:
                        showLoading();
                        resources.unloadAsset(22);
                        resources.unloadAsset(23);
                        resources.unloadAsset(33);
                        resources.unloadAsset(40);
                        loadLevel();
                        startMissionTitle();
                        screenState = 15;
                        continue;
                    case 1:
                    case 2:
                    case 53:
                        if (briefingTab == 0) {
                            if (!resources.typingDone) {
                                resources.typingDone = true;
                                continue;
                            }
                            briefingTab = 1;
                            continue;
                        }
                        if (briefingTab == 1) {
                            briefingTab = 2;
                            continue;
                        }
                        if (briefingTab == 2) {
                            handleBriefingChoice();
                        }
                        continue;
                    case 3:
                    case 52:
                        if (briefingTab > 0) {
                            briefingTab--;
                        }
                        continue;
                    case 4:
                    case 54:
                        if (briefingTab < 2) {
                            briefingTab++;
                        }
                        continue;
                    case 5:
                    case 50:
                        if (briefingTab == 2) {
                            selectedIndex--;
                            if (selectedIndex < 0) {
                                selectedIndex = itemCount - 1;
                            }
                            continue;
                        }
                        if (briefingTab == 0) {
                            scrollLine = Math.max(0, scrollLine - 1);
                        }
                        continue;
                    case 6:
                    case 56:
                        if (briefingTab == 2) {
                            selectedIndex++;
                            if (selectedIndex == itemCount) {
                                selectedIndex = 0;
                            }
                            continue;
                        }
                        if (briefingTab == 0) {
                            scrollLine++;
                        }
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Interruption just ends the sleep early.
     */
    private static void sleepMs(int millis) {
        try {
            Thread.sleep(millis);
            return;
        } catch (InterruptedException e) {
            return;
        }
    }

    /**
     * Key events only enter the queue here; each screen handler drains it on its next frame.
     */
    public final void keyPressed(int keyCode) {
        input.press(keyCode);
    }

    public final void keyReleased(int keyCode) {
        input.release(keyCode);
    }

    /**
     * Frame pacing toward 40 ms: if update and paint took 12 ms the loop sleeps 28, and if a frame
     * took 40 ms or more it sleeps 5 ms to yield. Painting is skipped while the intro video plays.
     */
    public final void runLoop() {
        running = true;
        while (running) {
            frameTime = System.currentTimeMillis() - startTime;
            updateFrame();
            if (!videoPlaying) {
                repaint();
                serviceRepaints();
            }
            long now;
            // keep a frame time of about 40 ms
            if ((now = System.currentTimeMillis() - startTime) - frameTime < 40L) {
                sleepMs(40 - (int) (now - frameTime));
                frameCount++;
                continue;
            }
            sleepMs(5);
        }
    }

    /**
     * Vibrates for 800 ms when enabled, and only logs a failure.
     */
    public final void vibrate() {
        if (vibrationEnabled) {
            try {
                display.vibrate(800);
                System.out.println("vibrando");
                return;
            } catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
        }
    }

    /**
     * Writes the default record: ten rows "---#0#0#", ten "*#" mission results and "*#0#" for the
     * continue fields, in the same order loadRecord reads them.
     */
    private static void createSaveRecord() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            StringBuffer record = new StringBuffer("");
            for (int i = 0; i < 10; i++) {
                record.append("---");
                record.append("#");
                record.append("0");
                record.append("#");
                record.append("0");
                record.append("#");
            }
            for (int i = 0; i < 10; i++) {
                record.append("*");
                record.append("#");
            }
            record.append("*");
            record.append("#");
            record.append("0");
            record.append("#");
            out.writeUTF(record.toString());
            TrigTable.writeRecord(saveName, bytes);
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Selection sort, highest first. j starts at i and the test is >=, so row i always qualifies
     * and name and extra are set before each swap; among equal scores the later row is moved up.
     */
    private void sortHighScores() {
        String name = "";
        String extra = "";
        for (int i = 0; i < 9; i++) {
            int best = i;
            int bestScore = Integer.parseInt(highScores[i][1]);
            for (int j = i; j < 10; j++) {
                if (Integer.parseInt(highScores[j][1]) >= bestScore) {
                    best = j;
                    bestScore = Integer.parseInt(highScores[j][1]);
                    name = highScores[j][0];
                    extra = highScores[j][2];
                }
            }
            highScores[best][0] = highScores[i][0];
            highScores[best][1] = highScores[i][1];
            highScores[best][2] = highScores[i][2];
            highScores[i][0] = name;
            highScores[i][1] = Integer.toString(bestScore);
            highScores[i][2] = extra;
        }
    }

    /**
     * Parses the record in write order: 30 high-score fields, 10 mission results, then the two
     * continue fields. A failed read or parse is only logged and leaves the arrays partly filled.
     */
    private void loadRecord() {
        highScores = new String[10][3];
        levelResults = new String[10];
        saveFields = new String[2];
        try {
            String data = new DataInputStream(TrigTable.readRecord(saveName)).readUTF();
            readPos = 0;
            for (int i = 0; i < 10; i++) {
                highScores[i][0] = readToken(data);
                highScores[i][1] = readToken(data);
                highScores[i][2] = readToken(data);
            }
            for (int i = 0; i < 10; i++) {
                levelResults[i] = readToken(data);
                if (!levelResults[i].equals("*")) {
                    // A stored result unlocks the mission, and "*" locks it.
                    levelLocked[i] = false;
                } else {
                    levelLocked[i] = true;
                }
            }
            saveFields[0] = readToken(data);
            saveFields[1] = readToken(data);
            return;
        } catch (Exception exception) {
            System.out.println("Error loading data game!!!!");
            return;
        }
    }

    /**
     * Saves the whole state as one string. saveFields[0] is taken from levelId, or "*" once
     * levelId passes 10, so the continue entry disappears after the campaign ends.
     */
    private void saveRecord() {
        System.out.println("\n Saving  \n");
        try {
            if (levelId < 11) {
                saveFields[0] = String.valueOf(levelId);
            } else {
                saveFields[0] = "*";
            }
            saveFields[1] = String.valueOf(0);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            StringBuffer record = new StringBuffer("");
            for (int i = 0; i < 10; i++) {
                record.append(highScores[i][0]);
                record.append("#");
                record.append(highScores[i][1]);
                record.append("#");
                record.append(highScores[i][2]);
                record.append("#");
            }
            for (int i = 0; i < 10; i++) {
                record.append(levelResults[i]);
                record.append("#");
            }
            record.append(saveFields[0]);
            record.append("#");
            record.append(saveFields[1]);
            record.append("#");
            out.writeUTF(record.toString());
            TrigTable.writeRecord(saveName, bytes);
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            return;
        }
    }

    // reads the next '#'-terminated field of the save record
    private String readToken(String data) {
        // Null data or the text "fin" yields "0" without moving the cursor. Otherwise the chars
        // before the next '#' are returned and readPos skips the '#'; a missing '#' throws, which
        // loadRecord catches.
        if (data == null) {
            return "0";
        }
        if (data.compareTo("fin") == 0) {
            return "0";
        }
        String token = "";
        while (data.charAt(readPos) != '#') {
            token = (new StringBuffer(String.valueOf(token))).append(data.charAt(readPos)).toString();
            readPos++;
        }
        readPos++;
        return token;
    }

    /**
     * Reads an existing record and sorts its table, or writes the default record first and reads
     * that.
     */
    private void initRecord() {
        if (TrigTable.readRecord(saveName) != null) {
            loadRecord();
            sortHighScores();
            return;
        }
        createSaveRecord();
        loadRecord();
    }

    // typing the key sequence unlocks all levels
    private void checkCheat(char key) {
        // Each key that matches the next char moves one step on; any other key starts the sequence
        // over, and completing it sets godMode and rewinds.
        if (key == "696969".charAt(cheatIndex)) {
            cheatIndex++;
        } else {
            cheatIndex = 0;
        }
        if (cheatIndex == "696969".length()) {
            godMode = true;
            System.out.println("Dios");
            cheatIndex = 0;
        }
    }

    /**
     * Canvas visibility is forwarded to the MIDlet: shown calls startApp and hidden calls
     * pauseApp.
     */
    public final void showNotify() {
        midlet.startApp();
    }

    public final void hideNotify() {
        midlet.pauseApp();
    }
}
