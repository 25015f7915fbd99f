/*
 * Draws every screen of the game onto a fixed 240×320 logical area and owns the images, sprites,
 * bitmap fonts, localized text lines and sound handles those screens use. Callers drive asset
 * lifetime through numbered ids: loadAssets(id) fills the fields for one id and unloadAsset(id)
 * clears the same fields. Both advance loadStep and force a synchronous repaint, so
 * drawLoadingScreen can animate between steps. The draw methods read live game state from the
 * AirCombatCanvas given to the constructor and share typing, blinking and scrolling state held in
 * this object's fields. The typing fields must be reset between screens so each text starts again
 * from its first character.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScreenRenderer
{

    /**
     * Sets every asset reference to null and every sound handle to -1, so the draw methods depend
     * on the right loadAssets ids having run first. It creates a SoundPlayer and a ResourceLoader.
     */
    public ScreenRenderer(AirCombatCanvas airCombatCanvas)
    {
        missionPhoto = 1;
        logoImage = null;
        baseFotosImage = null;
        tabsSprite = null;
        missionPhotoImage = null;
        mapImage = null;
        splashImage = null;
        crackedGlassImage = null;
        craterImage = null;
        transImage = null;
        nightImage = null;
        footprintImage = null;
        tankWidth = 0;
        popupImage = null;
        b17Image = null;
        do17Image = null;
        bigAirshipImage = null;
        smallAirshipImage = null;
        boatImage = null;
        c47Image = null;
        bomberShadowImage = null;
        borderSize = 12;
        splashCoverImage = null;
        menuImage = null;
        triangleImage = null;
        nationIcon = null;
        aceImage = null;
        portraitImage = null;
        menuButtonImage = null;
        portraitWidth = 0;
        gaugeSprite = null;
        shotSprite = null;
        cloudSprite = null;
        shadowSprite = null;
        birdSprite = null;
        fireballSprite = null;
        planeEffectSprite = null;
        bombIconSprite = null;
        glowSprite = null;
        bombSprite = null;
        targetSprite = null;
        sheetSprite = null;
        flakExplosionSprite = null;
        tankSprite = null;
        trainSprite = null;
        typingDone = false;
        leftArrowOffset = 8;
        rightArrowStart = 20;
        texts = null;
        menuItems = null;
        // The sound player is created here, but loadAssets and unloadAsset still check it for null
        // before each use.
        soundPlayer = new SoundPlayer();
        menuMusicId = -1;
        winMusicId = -1;
        loseMusicId = -1;
        percussionId = -1;
        writeSoundId = -1;
        cursorVisible = false;
        loadSteps = 0;
        footprintWidth = 0;
        footprintHeight = 0;
        menuButtonY = 2;
        game = airCombatCanvas;
        // resources is static, so each new ScreenRenderer replaces the loader that every instance
        // shares.
        resources = new ResourceLoader();
    }

    /**
     * Reads exactly 181 lines from idioma.dat into texts, which the rest of the class indexes by
     * number. It then builds the multi-line intro and outro strings from fixed ranges of those
     * lines. Any exception is only printed, so texts can stay null or partly filled.
     */
    public final void loadTexts()
    {
        try
        {
            // 181 must cover the highest index used anywhere in this class, which is texts[177].
            texts = Utils.readLines(resources.loadAsset("idioma.dat"), 181);
            for(int i = 0; i < 181; i++)
                try
                {
                    // Converts each line back to bytes in the platform default encoding and
                    // decodes those bytes again as UTF-8. A failure on one line only prints the
                    // exception and leaves that line as it was.
                    texts[i] = new String(texts[i].getBytes(), "UTF-8");
                }
                catch(UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }

            introText = (new StringBuffer()).append(texts[42]).append("\n").append(texts[43]).append("\n").append(texts[44]).append("\n").append(texts[45]).append("\n").append(texts[46]).toString();
            outroText = (new StringBuffer()).append(texts[133]).append("\n").append(texts[134]).append("\n").append(texts[135]).toString();
            texts[92] = Utils.replace(texts[92], "$SRL$", "");
        }
        catch(Exception exception)
        {
            // Both the catch here and the inner catch only print, so the screens still run even
            // when the language file fails to load.
            System.out.println((new StringBuffer()).append("error cargando idioma: ").append(exception.getMessage()).toString());
        }
    }

    /**
     * Loads the resources for one asset id into this object's fields or into the shared map. Ids
     * with no case still count as a loading step. Case 23 needs game.levelId set, and cases 29 and
     * 53 need game.map to exist. Each id has a matching case in unloadAsset that clears the same
     * fields.
     */
    public final void loadAssets(int asset)
    {
        switch(asset)
        {
        case 0:
            logoImage = ResourceLoader.loadImage("logo.png");
            crackedGlassImage = ResourceLoader.loadImage("cristalRoto.png");
            break;

        case 1:
            shadowSprite = new Sprite(resources.loadAsset("sombra.lqa"));
            break;

        case 5:
            planeEffectSprite = new Sprite(resources.loadAsset("planeEfects.lqa"));
            break;

        case 6:
            fireballSprite = new Sprite(resources.loadAsset("bolafuego.lqa"));
            break;

        case 7:
            popupImage = ResourceLoader.loadImage("popup1.png");
            break;

        case 8:
            System.out.println("Splash cover 1");
            splashCoverImage = ResourceLoader.loadImage("splash_cover.png");
            System.out.println("Splash cover 2");
            break;

        case 10:
            // The two colour arrays give titleFont its palettes, which the screens switch with
            // setPalette(1) and setPalette(2). The line height is cached so layout code does not
            // read it from the font each frame.
            titleFont = new BitmapFont(resources.loadAsset("1942.ssf"), new int[][] {
                new int[] {
                    0xc3aa7e
                }, new int[] {
                    0xffb500
                }
            });
            titleLineHeight = titleFont.lineHeight;
            break;

        case 11:
            letterFont = new BitmapFont(resources.loadAsset("letter.ssf"), null);
            letterLineHeight = letterFont.lineHeight;
            break;

        case 12:
            boatImage = ResourceLoader.loadImage("lancha.png");
            break;

        case 13:
            baseFotosImage = ResourceLoader.loadImage("base_fotos.png");
            break;

        case 14:
            menuImage = ResourceLoader.loadImage("menu.png");
            menuButtonImage = ResourceLoader.loadImage("menu_b.png");
            triangleImage = ResourceLoader.loadImage("triangle.png");
            break;

        case 15:
            missionPhotoImage = ResourceLoader.loadImage((new StringBuffer()).append("foto_mision").append(missionPhoto).append(".png").toString());
            break;

        case 19:
            diaryFont = new BitmapFont(resources.loadAsset("diary.ssf"), new int[][] {
                new int[] {
                    0xffffff
                }, new int[] {
                    0xffb600
                }
            });
            diaryLineHeight = diaryFont.lineHeight;
            break;

        case 20:
            ateamFont = new BitmapFont(resources.loadAsset("ateam.ssf"), new int[][] {
                new int[] {
                    0xffffff
                }, new int[] {
                    0xffb500
                }
            });
            ateamLineHeight = ateamFont.lineHeight;
            break;

        case 22:
            System.out.println("Cargando hoja");
            sheetSprite = new Sprite(resources.loadAsset("hoja.lqa"));
            break;

        case 23:
            // When the fonts are missing, the briefing loads its own copies. This copy of
            // diaryFont has black as its second palette colour, where case 19 uses a different
            // one. Because of the null checks, an already loaded font is kept as it is.
            if(diaryFont == null)
            {
                diaryFont = new BitmapFont(resources.loadAsset("diary.ssf"), new int[][] {
                    new int[] {
                        0xffffff
                    }, new int[] {
                        0
                    }
                });
                diaryLineHeight = diaryFont.lineHeight;
            }
            if(letterFont == null)
            {
                letterFont = new BitmapFont(resources.loadAsset("letter.ssf"), null);
                letterLineHeight = letterFont.lineHeight;
            }
            tabsSprite = new Sprite(resources.loadAsset("pestanas.lqa"));
            // The tab strip's height comes from sprite frame 0. Each briefing drawing method uses
            // it as the boundary between the tab band and the sheet.
            tabsHeight = (short)(byte)tabsSprite.frameHeight(0);
            // Each level id n loads mapn.png, except level 6, which uses map7.png. The map size is
            // cached so drawMapScreen can frame the image.
            if(game.levelId != 6)
                mapImage = ResourceLoader.loadImage((new StringBuffer()).append("map").append(game.levelId).append(".png").toString());
            else
                mapImage = ResourceLoader.loadImage("map7.png");
            mapHeight = (short)mapImage.getHeight();
            mapWidth = (short)mapImage.getWidth();
            break;

        case 24:
            gaugeSprite = new Sprite(resources.loadAsset("gauges.lqa"));
            break;

        case 25:
            shotSprite = new Sprite(resources.loadAsset("disparos.lqa"));
            break;

        case 26:
            glowSprite = new Sprite(resources.loadAsset("glow_explosiones.lqa"));
            break;

        case 27:
            splashImage = ResourceLoader.loadImage("splash_die.png");
            break;

        case 28:
            crackedGlassImage = ResourceLoader.loadImage("cristalRoto.png");
            break;

        case 29:
            bombSprite = new Sprite(resources.loadAsset("bomba.lqa"));
            // The bomb arrays live on the map and get 15 slots the first time only. resetBombs
            // then runs on every load, so loading again reuses the same arrays.
            if(game.map.bombX == null)
            {
                byte bombSlots = 15;
                game.map.bombX = new int[bombSlots];
                game.map.bombY = new int[bombSlots];
                game.map.bombTile = new int[bombSlots];
                game.map.bombFrame = new int[bombSlots];
                game.map.bombDropTime = new long[bombSlots];
                game.map.bombLandTime = new long[bombSlots];
                game.map.bombBlastTime = new long[bombSlots];
                game.map.bombSeed = new long[bombSlots];
                game.map.bombActive = new boolean[bombSlots];
            }
            game.map.resetBombs();
            craterImage = ResourceLoader.loadImage("crater.png");
            break;

        case 30:
            cloudSprite = new Sprite(resources.loadAsset("nubes.lqa"));
            break;

        case 31:
            ResourceLoader.loadImage("cruzroja.png");
            break;

        case 32:
            // The second load argument is 0 for the .mid files, 3 for the .wav effects and 4 for
            // the .3gp video. The handle returned is kept in the matching *Id field.
            if(soundPlayer != null)
                menuMusicId = soundPlayer.load(ResourceLoader.openResource("menu.mid"), 0);
            break;

        case 33:
            if(soundPlayer != null)
                percussionId = soundPlayer.load(ResourceLoader.openResource("percusion.mid"), 0);
            break;

        case 34:
            if(soundPlayer != null)
                winMusicId = soundPlayer.load(ResourceLoader.openResource("win2.mid"), 0);
            break;

        case 35:
            if(soundPlayer != null)
                loseMusicId = soundPlayer.load(ResourceLoader.openResource("lose2.mid"), 0);
            break;

        case 36:
            if(soundPlayer != null)
                gunSoundId = soundPlayer.load(ResourceLoader.openResource("gun.wav"), 3);
            break;

        case 37:
            if(soundPlayer != null)
                bombSoundId = soundPlayer.load(ResourceLoader.openResource("bomb.wav"), 3);
            break;

        case 38:
            if(soundPlayer != null)
                waterBombSoundId = soundPlayer.load(ResourceLoader.openResource("waterbomb2.wav"), 3);
            break;

        case 39:
            if(soundPlayer != null)
                crashSoundId = soundPlayer.load(ResourceLoader.openResource("crash.wav"), 3);
            break;

        case 40:
            if(soundPlayer != null)
                writeSoundId = soundPlayer.load(ResourceLoader.openResource("write.wav"), 3);
            break;

        case 41:
            birdSprite = new Sprite(resources.loadAsset("pajaros.lqa"));
            break;

        case 42:
            if(soundPlayer != null)
                motorSoundId = soundPlayer.load(ResourceLoader.openResource("motorcrush2.wav"), 3);
            break;

        case 43:
            // The video is opened with Utils.openStream and an absolute path, unlike the sounds,
            // which go through ResourceLoader.openResource.
            if(soundPlayer != null)
                introVideoId = soundPlayer.load(Utils.openStream("/1942.3gp"), 4);
            break;

        case 44:
            bombIconSprite = new Sprite(resources.loadAsset("iconoBomba.lqa"));
            // The bomb icon's frame size is stored in bytes. drawBombIcons uses it both as the
            // step between icons and as the clip size for each icon.
            iconWidth = (byte)bombIconSprite.frameWidth(0);
            iconHeight = (byte)bombIconSprite.frameHeight(0);
            break;

        case 45:
            // The icon is chosen by game.levelId for ids 1 to 10. Any other id falls back to the
            // same image as level 6.
            switch(game.levelId)
            {
            case 1:
                nationIcon = ResourceLoader.loadImage("britishc.png");
                break;

            case 2:
                nationIcon = ResourceLoader.loadImage("germanc.png");
                break;

            case 3:
                nationIcon = ResourceLoader.loadImage("britishp.png");
                break;

            case 4:
                nationIcon = ResourceLoader.loadImage("germanp.png");
                break;

            case 5:
                nationIcon = ResourceLoader.loadImage("japanp.png");
                break;

            case 6:
                nationIcon = ResourceLoader.loadImage("usac.png");
                break;

            case 7:
                nationIcon = ResourceLoader.loadImage("usap.png");
                break;

            case 8:
                nationIcon = ResourceLoader.loadImage("japanc.png");
                break;

            case 9:
                nationIcon = ResourceLoader.loadImage("british.png");
                break;

            case 10:
                nationIcon = ResourceLoader.loadImage("usa.png");
                break;

            default:
                nationIcon = ResourceLoader.loadImage("usac.png");
                break;
            }
            break;

        case 46:
            aceImage = ResourceLoader.loadImage("ace.png");
            break;

        case 47:
            bf109Sprite = new Sprite(resources.loadAsset("bf109.lqa"));
            break;

        case 48:
            spitfireSprite = new Sprite(resources.loadAsset("spitfire.lqa"));
            break;

        case 49:
            p40Sprite = new Sprite(resources.loadAsset("P40.lqa"));
            break;

        case 50:
            zeroSprite = new Sprite(resources.loadAsset("Zero.lqa"));
            break;

        case 51:
            b17Image = ResourceLoader.loadImage("B17.png");
            break;

        case 52:
            c47Image = ResourceLoader.loadImage("C47.png");
            break;

        case 53:
            // The target sprite is not loaded here. It refers to entry 1 of the map's sprite
            // array, so game.map must already hold its sprites.
            targetSprite = game.map.mapSprites[1];
            break;

        case 54:
            do17Image = ResourceLoader.loadImage("Do17.png");
            break;

        case 55:
            smallAirshipImage = ResourceLoader.loadImage("dirigiblepequenno.png");
            bigAirshipImage = ResourceLoader.loadImage("dirigiblegrande.png");
            break;

        case 56:
            splashImage = ResourceLoader.loadImage("splash_win.png");
            break;

        case 57:
            bomberShadowImage = ResourceLoader.loadImage("sombra_bombardero.png");
            break;

        case 58:
            footprintImage = ResourceLoader.loadImage("huella.png");
            // The footprint size is cached as bytes. drawTracks uses the height as its tiling
            // step.
            footprintHeight = (byte)footprintImage.getHeight();
            footprintWidth = (byte)footprintImage.getWidth();
            break;

        case 59:
            nightImage = ResourceLoader.loadImage("night.png");
            break;

        case 60:
            transImage = ResourceLoader.loadImage("trans.png");
            break;

        case 62:
            flakExplosionSprite = new Sprite(resources.loadAsset("explosion-antiaerea.lqa"));
            break;

        case 63:
            tankSprite = new Sprite(resources.loadAsset("tank.lqa"));
            tankWidth = tankSprite.frameWidth(0);
            break;

        case 64:
            trainSprite = new Sprite(resources.loadAsset("train.lqa"));
            break;
        }
        // loadStep stops at loadSteps, so a caller sets loadSteps to the number of ids it will
        // process and drawLoadingScreen animates once per step.
        if(loadStep < loadSteps)
            loadStep++;
        // Clears pending input and then forces a synchronous repaint. This lets the loading screen
        // redraw after every asset, and stops keys pressed during loading from carrying over.
        game.input.reset();
        game.repaint();
        game.serviceRepaints();
    }

    /**
     * Only mode 0 draws anything. Static icon k is placed at x + 10 + k·iconWidth, each clipped to
     * its own cell. For example, with x 10, iconWidth 12 and 3 bombs, the icons sit at 20, 32 and
     * 44. While a bomb is dropping, the animated icon takes the next slot at 56, timed from
     * dropStart.
     */
    private void drawBombIcons(Graphics graphics, byte bombs, int x, int y, boolean dropping, long time, long dropStart, byte mode)
    {
        setFullClip(graphics);
        if(mode == 0)
        {
            for(int k = 0; k < bombs; k++)
            {
                graphics.setClip(x + (iconWidth * k + 10), y, iconWidth, iconHeight);
                bombIconSprite.drawFrame(graphics, 0, x + (iconWidth * k + 10), y, 0);
            }

            if(dropping && bombs > -1)
                bombIconSprite.draw(graphics, 0, time - dropStart, x + (iconWidth * bombs + 10), y, false, 0);
        }
    }

    /**
     * Lays out one briefing page in three passes: the top band filled with the current colour, the
     * sheet clipped below it, and the tab strip whose frame index equals the tab. The body for tab
     * 0, 1 or 2 comes next, then the footer. Any other tab value shows no body.
     */
    public final void drawBriefing(Graphics graphics, byte tab)
    {
        setFullClip(graphics);
        graphics.setClip(0, 0, 240, tabsHeight);
        graphics.fillRect(0, 0, 240, tabsHeight);
        // Clipping the sheet to start at tabsHeight keeps it from covering the tab band.
        graphics.setClip(0, tabsHeight, 240, 320 - tabsHeight);
        sheetSprite.drawFrame(graphics, 0, 0, 0, 0);
        graphics.setClip(0, 0, 240, tabsHeight);
        tabsSprite.drawFrame(graphics, tab, 0, 0, 0);
        switch(tab)
        {
        case 0:
            drawTypedIntro(graphics);
            break;

        case 1:
            drawMapScreen(graphics);
            break;

        case 2:
            drawOptionsHeader(graphics);
            break;
        }
        letterFont.drawText(graphics, texts[169].toCharArray(), letterFont.charWidth * 3, 320 - letterLineHeight * 2, 20);
        if(tab == 2)
        {
            System.out.println(texts[177].toCharArray());
            letterFont.drawText(graphics, texts[177].toCharArray(), 240 - letterFont.charWidth * 3, 320 - letterLineHeight * 2, 24);
        }
    }

    /**
     * Builds the six-entry briefing menu. The entries for index 0 to 3 are picked by the current
     * pause, sound, music and vibration flags. The canvas's item count and selection are reset to
     * match. The toggle methods below rewrite these entries in place, so the order of slots must
     * stay as built here.
     */
    public final void buildBriefingMenu()
    {
        menuItems = new String[6];
        game.itemCount = menuItems.length;
        game.selectedIndex = 0;
        if(game.paused)
            menuItems[0] = texts[25];
        else
            menuItems[0] = texts[24];
        if(game.soundOn)
            menuItems[1] = texts[3];
        else
            menuItems[1] = texts[4];
        if(game.musicOn)
            menuItems[2] = texts[16];
        else
            menuItems[2] = texts[17];
        if(game.vibrationEnabled)
            menuItems[3] = texts[5];
        else
            menuItems[3] = texts[6];
        menuItems[4] = texts[7];
        menuItems[5] = texts[23];
    }

    /**
     * Flips vibration and rewrites the given menu entry to the matching label. When vibration is
     * turned on, the device vibrates once.
     */
    public final void toggleVibration(int item)
    {
        game.vibrationEnabled = !game.vibrationEnabled;
        if(game.vibrationEnabled)
        {
            menuItems[item] = texts[5];
            game.vibrate();
        } else
        {
            menuItems[item] = texts[6];
        }
    }

    /**
     * Flips sound, relabels the entry and calls game.resetArrows.
     */
    public final void toggleSound(int item)
    {
        game.soundOn = !game.soundOn;
        if(game.soundOn)
            menuItems[item] = texts[3];
        else
            menuItems[item] = texts[4];
        game.resetArrows();
    }

    /**
     * Flips music and relabels the entry. When music is turned on, playback starts only in screen
     * state 6 (percussion track) or 18 (menu track), and game.musicId records what is playing. In
     * any other state musicId becomes -1.
     */
    public final void toggleMusic(int item)
    {
        game.musicOn = !game.musicOn;
        if(game.musicOn)
        {
            menuItems[item] = texts[16];
            if(AirCombatCanvas.screenState == 6)
            {
                soundPlayer.play(percussionId);
                game.musicId = percussionId;
            } else
            if(AirCombatCanvas.screenState == 18)
            {
                soundPlayer.play(menuMusicId);
                System.out.println("tocando menu");
                game.musicId = menuMusicId;
            } else
            {
                game.musicId = -1;
            }
        } else
        {
            // When music is turned off, the current track is stopped only if it is playing.
            // musicId is cleared in every screen state.
            menuItems[item] = texts[17];
            if(AirCombatCanvas.screenState == 6)
            {
                if(soundPlayer.isPlaying(percussionId))
                    soundPlayer.stop(percussionId);
            } else
            if(AirCombatCanvas.screenState == 18)
            {
                if(soundPlayer.isPlaying(menuMusicId))
                    soundPlayer.stop(menuMusicId);
            }
            game.musicId = -1;
        }
    }

    private void drawOptionsHeader(Graphics graphics)
    {
        letterFont.drawText(graphics, texts[2].toCharArray(), 220, tabsHeight / 2, 10);
        drawMenuList(graphics);
    }

    /**
     * Draws the map tab: a heading, the level's description and the map image centred below it,
     * then the blinking prompt.
     */
    private void drawMapScreen(Graphics graphics)
    {
        letterFont.drawText(graphics, texts[28].toCharArray(), 120, tabsHeight / 2, 3);
        diaryFont.drawWrapped(graphics, texts[156 + game.levelId].toCharArray(), 30, tabsHeight, 210, 240, 20);
        setFullClip(graphics);
        graphics.setColor(0);
        // The outline is centred at x = 120 − mapWidth/2, to line up with the map image, which is
        // drawn top-centred at x 120.
        graphics.drawRect(120 - mapWidth / 2, 64, mapWidth, mapHeight);
        graphics.drawImage(mapImage, 120, 64, 17);
        updateBlink();
        if(cursorVisible)
            letterFont.drawText(graphics, texts[22].toCharArray(), 240 - letterFont.charWidth * 3, 320 - letterLineHeight * 2, 24);
    }

    /**
     * Draws the cracked glass overlay at the player's crack position. It does this only when the
     * player's glass is cracked and the image is loaded.
     */
    private void drawCrackedGlass(Graphics graphics)
    {
        if(game.player.glassCracked)
        {
            setFullClip(graphics);
            if(crackedGlassImage != null)
                graphics.drawImage(crackedGlassImage, game.player.crackX, game.player.crackY, 20);
        }
    }

    /**
     * Types placeText and then briefingText one character at a time. Each step waits for
     * game.frameTime to pass nextTypeTime, which is then moved typeDelay ms ahead. Once typingDone
     * is set, both texts are shown in full.
     */
    private void drawTypedIntro(Graphics graphics)
    {
        letterFont.drawText(graphics, texts[27].toCharArray(), 20, tabsHeight / 2, 6);
        // When typingDone is set, both full texts are shown, even if typing had not reached the
        // end.
        if(typingDone)
        {
            typedLen1 = placeText.length();
            typedLen2 = briefingText.length();
            typedText = placeText.substring(0, typedLen1);
            typedTextB = briefingText.substring(0, typedLen2);
        } else
        if(nextTypeTime < game.frameTime)
        {
            // The place line fills up before the briefing text starts. When both are complete, the
            // next due step sets typingDone.
            if(typedLen1 < placeText.length())
            {
                typedLen1++;
                typedText = placeText.substring(0, typedLen1);
            } else
            if(typedLen2 < briefingText.length())
            {
                typedLen2++;
                typedTextB = briefingText.substring(0, typedLen2);
            } else
            {
                typingDone = true;
            }
            nextTypeTime = game.frameTime + typeDelay;
        }
        short lines[][] = null;
        int placeHeight = 0;
        if(typedText != null)
        {
            // The height of the place text comes from its wrapped line count. One line uses the
            // bare line height; several lines add lineSpacing to each. For example, 3 lines at
            // height 10 with spacing 2 give 36.
            lines = letterFont.wrapLines(typedText.toCharArray(), 180);
            int lineCount = lines.length;
            if(lineCount == 1)
                placeHeight = lineCount * letterLineHeight;
            else
                placeHeight = lineCount * (letterFont.lineSpacing + letterLineHeight);
            letterFont.drawWrapped(graphics, typedText.toCharArray(), 30, 40, 180, placeHeight, 20);
        }
        // The briefing box starts one diary line below the place text. It ends four diary lines
        // above the bottom of the 320-pixel screen, and it scrolls with game.scrollLine.
        if(typedTextB != null)
            drawTextBox(graphics, null, typedTextB.toCharArray(), 20, 40 + placeHeight + diaryLineHeight, 210, game.scrollLine, 320 - (40 + placeHeight + diaryLineHeight) - 4 * diaryLineHeight, diaryFont);
        updateBlink();
        if(cursorVisible)
            letterFont.drawText(graphics, texts[22].toCharArray(), 240 - letterFont.charWidth * 3, 320 - letterLineHeight * 2, 24);
    }

    /**
     * Fills a triangle whose tip is at (x, y). The base is width wide and length away from the
     * tip. The tip points up for direction 0, right for 2, down for 3 and left for 1. Any other
     * direction draws nothing.
     */
    private void drawTriangle(Graphics graphics, int x, int y, int colour, int width, int length, int direction)
    {
        setFullClip(graphics);
        graphics.setColor(colour);
        switch(direction)
        {
        case 0:
            graphics.fillTriangle(x, y, x - (width >> 1), y + length, x + (width >> 1), y + length);
            break;

        case 2:
            graphics.fillTriangle(x, y, x - length, y - (width >> 1), x - length, y + (width >> 1));
            break;

        case 3:
            graphics.fillTriangle(x, y, x - (width >> 1), y - length, x + (width >> 1), y - length);
            break;

        case 1:
            graphics.fillTriangle(x, y, x + length, y - (width >> 1), x + length, y + (width >> 1));
            break;
        }
    }

    /**
     * Draws "<" at leftArrowX and ">" at rightArrowX on the selected menu row. Each arrow moves by
     * arrowSpeed only while its test against 120 ± (width/2 + 4) still holds.
     */
    private void drawScrollArrows(Graphics graphics, int width, int y)
    {
        titleFont.drawText(graphics, "<".toCharArray(), leftArrowX, y, 20);
        titleFont.drawText(graphics, ">".toCharArray(), rightArrowX, y, 24);
        if(leftArrowX - arrowSpeed > 120 + width / 2 + 4)
            leftArrowX -= arrowSpeed;
        if(rightArrowX + arrowSpeed < 120 - width / 2 - 4)
            rightArrowX += arrowSpeed;
        // arrowSpeed loses a third per frame using integer division. For example, 9 becomes 6,
        // then 4, 3 and 2. It then stays at 2, because 2/3 is 0.
        arrowSpeed -= arrowSpeed / 3;
    }

    /**
     * Draws the help text over the menu background in a scrolling box that starts two title lines
     * down. The title is drawn in palette 2 and the footer in palette 1.
     */
    public final void drawHelp(Graphics graphics)
    {
        drawTextBox(graphics, menuImage, texts[18].toCharArray(), 20, (titleLineHeight + titleFont.lineSpacing) * 2, 210, game.scrollLine, 320 - titleLineHeight * 6, titleFont);
        titleFont.setPalette(2);
        titleFont.drawText(graphics, texts[7].toCharArray(), 120, 10, 17);
        titleFont.setPalette(1);
        titleFont.drawText(graphics, texts[30].toCharArray(), 230, 320 - titleLineHeight, 40);
    }

    public final void drawAbout(Graphics graphics)
    {
        // titleFont is shared, so the extra 2 pixels of line spacing must be undone at the end of
        // the method. Otherwise every later screen would draw with the wider spacing.
        titleFont.lineSpacing = titleFont.lineSpacing + 2;
        drawTextBox(graphics, menuImage, texts[92].toCharArray(), 20, (titleLineHeight + titleFont.lineSpacing) * 2, 210, game.scrollLine, 320 - titleLineHeight * 6, titleFont);
        titleFont.setPalette(2);
        titleFont.drawText(graphics, texts[9].toCharArray(), 120, 10, 17);
        titleFont.setPalette(1);
        titleFont.drawText(graphics, texts[30].toCharArray(), 230, 310, 72);
        titleFont.lineSpacing = titleFont.lineSpacing - 2;
    }

    /**
     * Draws an optional background and then the scrolling text. The scroll position the font
     * returns is written back to game.scrollLine, so scrolling input and the drawn page stay in
     * step. Empty text is skipped.
     */
    private void drawTextBox(Graphics graphics, Image background, char chars[], int x, int y, int width, int firstLine, int height, BitmapFont font)
    {
        if(background != null)
        {
            graphics.drawImage(background, 0, 0, 20);
            // The left 120×320 strip of the background is drawn again at x 120 with transform 2
            // (mirror). This turns a half-width image into a symmetrical full-width one.
            graphics.drawRegion(background, 0, 0, 120, 320, 2, 120, 0, 20);
        }
        setFullClip(graphics);
        if(chars.length > 0)
            game.scrollLine = font.drawScrolling(graphics, chars, x, y, width, height, 20, firstLine, 8, 0);
    }

    /**
     * Lays out the briefing page like drawBriefing, using game.briefingTab for the tab frame, and
     * shows the help text in the sheet area.
     */
    public final void drawBriefingHelp(Graphics graphics)
    {
        setFullClip(graphics);
        graphics.setClip(0, 0, 240, tabsHeight);
        graphics.fillRect(0, 0, 240, tabsHeight);
        graphics.setClip(0, tabsHeight, 240, 320 - tabsHeight);
        sheetSprite.drawFrame(graphics, 0, 0, 0, 0);
        graphics.setClip(0, 0, 240, tabsHeight);
        tabsSprite.drawFrame(graphics, game.briefingTab, 0, 0, 0);
        // The text box starts one and a half letter lines plus two line gaps below the tabs. It
        // stops three letter lines above the bottom, leaving room for the title above and the
        // footer below.
        int top = tabsHeight + (3 * letterLineHeight) / 2 + letterFont.lineSpacing * 2;
        int height = 320 - top - letterLineHeight * 3;
        drawTextBox(graphics, null, texts[18].toCharArray(), 20, top, 210, game.scrollLine, height, diaryFont);
        letterFont.drawText(graphics, texts[7].toCharArray(), 120, tabsHeight + letterLineHeight / 2, 17);
        letterFont.drawText(graphics, texts[30].toCharArray(), 230, 320 - letterLineHeight / 2, 40);
    }

    /**
     * Builds the full-width menu background from the left half of menuImage and its mirrored copy.
     */
    private void drawBackground(Graphics graphics)
    {
        graphics.drawImage(menuImage, 0, 0, 20);
        graphics.drawRegion(menuImage, 0, 0, 120, 320, 2, 120, 0, 20);
    }

    /**
     * Uses the device's real screen size and a system font instead of the fixed 240×320 area and
     * the bitmap fonts, so it works before any font is loaded.
     */
    public final void drawTouchKeyboardPrompt(Graphics graphics)
    {
        graphics.setClip(0, 0, AirCombatCanvas.screenWidth, AirCombatCanvas.screenHeight);
        graphics.setColor(0x472f11);
        graphics.fillRect(0, 0, game.getWidth(), game.getHeight());
        String line1 = "POR FAVOR, ABRA EL TECLADO DE PANTALLA,";
        String line2 = "TOCAR LA PANTALLA PARA SALIR";
        graphics.setClip(0, 0, AirCombatCanvas.screenWidth, AirCombatCanvas.screenHeight);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.setColor(0xffffff);
        graphics.drawString(line1, AirCombatCanvas.screenWidth >> 1, (AirCombatCanvas.screenHeight >> 1) - 20, 33);
        if(line2 != "")
            graphics.drawString(line2, AirCombatCanvas.screenWidth >> 1, AirCombatCanvas.screenHeight >> 1, 33);
    }

    /**
     * Shows a fixed three-line message centred on the real screen, one line every 20 pixels up to
     * the vertical middle.
     */
    public final void drawLandscapeWarning(Graphics graphics)
    {
        graphics.setClip(0, 0, AirCombatCanvas.screenWidth, AirCombatCanvas.screenHeight);
        graphics.setColor(0x472f11);
        graphics.fillRect(0, 0, game.getWidth(), game.getHeight());
        String line1 = "La pantalla horizontal no es";
        String line2 = "soportada. Por favor regrese";
        String line3 = "a la pantalla vertical.";
        graphics.setColor(0xffffff);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.drawString(line1, AirCombatCanvas.screenWidth >> 1, (AirCombatCanvas.screenHeight >> 1) - 40, 33);
        graphics.drawString(line2, AirCombatCanvas.screenWidth >> 1, (AirCombatCanvas.screenHeight >> 1) - 20, 33);
        graphics.drawString(line3, AirCombatCanvas.screenWidth >> 1, AirCombatCanvas.screenHeight >> 1, 33);
    }

    public final void drawPrompt(Graphics graphics, char chars[])
    {
        drawBackground(graphics);
        int x = 120 - triangleImage.getWidth() / 2;
        int y = 160 - triangleImage.getHeight() / 2;
        graphics.drawImage(triangleImage, x, y, 0);
        titleFont.setPalette(0);
        short lines[][] = titleFont.wrapLines(chars, 210);
        int lineCount = lines.length;
        // The block height is (2n + 1) title lines for n wrapped lines. For example, 2 lines at
        // height 10 give 50, so the text starts at 160 − 25 = 135.
        int height = lineCount * titleLineHeight + (lineCount + 1) * titleLineHeight;
        titleFont.drawWrapped(graphics, chars, 15, 160 - height / 2, 210, height, 3);
        titleFont.drawText(graphics, texts[20].toCharArray(), 8, 320 - titleLineHeight - titleFont.lineSpacing, 20);
        // The right label is right-aligned by hand, by subtracting its measured width plus 8 from
        // 240.
        titleFont.drawText(graphics, texts[21].toCharArray(), 240 - titleFont.measure(texts[21].toCharArray()) - 8, 320 - titleLineHeight - titleFont.lineSpacing, 20);
    }

    /**
     * Checks only the gun, bomb and crash effects. Other handles do not affect the result.
     */
    public final boolean allSoundsStopped()
    {
        if(soundPlayer.isPlaying(gunSoundId) || soundPlayer.isPlaying(bombSoundId) || soundPlayer.isPlaying(crashSoundId))
            return false;
        return true;
    }

    /**
     * Lists menuItems from y 172, one row every titleLineHeight + lineSpacing. The selected row is
     * drawn in palette 2 with its animated arrows. The others use palette 1, which is restored
     * after the selected row.
     */
    public final void drawMenuItems(Graphics graphics)
    {
        drawBackground(graphics);
        int triangleX = 120 - triangleImage.getWidth() / 2;
        graphics.drawImage(triangleImage, triangleX, 170, 0);
        graphics.drawImage(menuButtonImage, 120, menuButtonY, 17);
        titleFont.setPalette(1);
        for(int j = 0; j < game.itemCount; j++)
            if(game.selectedIndex == j)
            {
                titleFont.setPalette(2);
                // The arrows are placed using the selected label's measured width.
                drawScrollArrows(graphics, titleFont.measure(menuItems[j].toCharArray()), 172 + j * (titleLineHeight + titleFont.lineSpacing));
                titleFont.drawWrapped(graphics, menuItems[j].toCharArray(), 0, 172 + j * (titleLineHeight + titleFont.lineSpacing), 240, 320, 17);
                titleFont.setPalette(1);
            } else
            {
                titleFont.drawWrapped(graphics, menuItems[j].toCharArray(), 0, 172 + j * (titleLineHeight + titleFont.lineSpacing), 240, 320, 17);
            }

    }

    /**
     * Clears the whole 240×320 area to black.
     */
    public static void clearScreen(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.setClip(0, 0, 240, 320);
        graphics.fillRect(0, 0, 240, 320);
    }

    /**
     * Screen state 10 shows introText. Any other state shows outroText. The text is wrapped in the
     * box set by textY and textBoxHeight, with a blinking continue prompt.
     */
    public final void drawStory(Graphics graphics)
    {
        sheetSprite.drawFrame(graphics, 0, 0, 0, 0);
        if(AirCombatCanvas.screenState == 10)
            diaryFont.drawWrapped(graphics, introText.toCharArray(), 40, textY, 160, textBoxHeight, 20);
        else
            diaryFont.drawWrapped(graphics, outroText.toCharArray(), 40, textY, 160, textBoxHeight, 20);
        updateBlink();
        if(cursorVisible)
            ateamFont.drawText(graphics, texts[22].toCharArray(), 230, 310, 72);
    }

    /**
     * Shows only the selected entry. Locked levels use palette 1 and unlocked levels palette 2.
     * The "<" and ">" markers are hidden at the first and last entries.
     */
    public final void drawMissionSelect(Graphics graphics)
    {
        drawBackground(graphics);
        setFullClip(graphics);
        graphics.drawImage(menuButtonImage, 120, menuButtonY, 17);
        titleFont.setPalette(1);
        if(!game.levelLocked[game.selectedIndex])
            titleFont.setPalette(2);
        else
            titleFont.setPalette(1);
        titleFont.drawWrapped(graphics, menuItems[game.selectedIndex].toCharArray(), 0, 213, 240, 320, 17);
        if(game.selectedIndex != 0)
            titleFont.drawWrapped(graphics, "<".toCharArray(), titleFont.charWidth * 2, 213, 240, 320, 20);
        if(game.selectedIndex != menuItems.length - 1)
            titleFont.drawWrapped(graphics, ">".toCharArray(), 240 - titleFont.charWidth * 2, 213, 240, 320, 20);
        setFullClip(graphics);
        titleFont.setPalette(2);
        titleFont.drawText(graphics, texts[29].toCharArray(), 10, 310, 68);
        titleFont.drawText(graphics, texts[30].toCharArray(), 230, 310, 72);
    }

    /**
     * Always shows both arrow markers and draws the selected entry in palette 2.
     */
    public final void drawDayNightChoice(Graphics graphics)
    {
        drawBackground(graphics);
        graphics.drawImage(menuButtonImage, 120, menuButtonY, 17);
        titleFont.setPalette(2);
        titleFont.drawWrapped(graphics, menuItems[game.selectedIndex].toCharArray(), 0, 213, 240, 320, 17);
        titleFont.drawWrapped(graphics, "<".toCharArray(), titleFont.charWidth * 2, 213, 240, 320, 20);
        titleFont.drawWrapped(graphics, ">".toCharArray(), 240 - titleFont.charWidth * 2, 213, 240, 320, 20);
        titleFont.drawText(graphics, texts[30].toCharArray(), 230, 310, 72);
        titleFont.drawText(graphics, texts[29].toCharArray(), 10, 310, 68);
    }

    /**
     * Lays out the option list. Row 0 sits at y 64, row i at 80 + i·(diaryLineHeight + 7), and the
     * last row moves down a further diaryLineHeight. For example, with a line height of 12 and six
     * rows, row 1 is at 99 and row 5 at 187.
     */
    private void drawMenuList(Graphics graphics)
    {
        byte lastGap = (byte)diaryLineHeight;
        for(int i = 0; i < game.itemCount; i++)
        {
            setFullClip(graphics);
            if(game.selectedIndex == i)
            {
                if(i == game.itemCount - 1)
                {
                    graphics.setColor(177, 177, 177);
                    // The selected row gets a grey bar menuWidth wide, centred horizontally and
                    // 1.5 lines tall, and its label is wrapped as "> item <".
                    graphics.fillRect((240 - menuWidth) / 2, 80 + i * (diaryLineHeight + 7) + lastGap, menuWidth, (3 * diaryLineHeight) / 2);
                    diaryFont.drawWrapped(graphics, (new StringBuffer()).append("> ").append(menuItems[i]).append(" <").toString().toCharArray(), 0, 80 + i * (diaryLineHeight + 7) + lastGap, 240, 320, 17);
                } else
                if(i == 0)
                {
                    graphics.setColor(177, 177, 177);
                    graphics.fillRect((240 - menuWidth) / 2, 64, menuWidth, (3 * diaryLineHeight) / 2);
                    diaryFont.drawWrapped(graphics, (new StringBuffer()).append("> ").append(menuItems[i]).append(" <").toString().toCharArray(), 0, 64, 240, 320, 17);
                } else
                {
                    graphics.setColor(177, 177, 177);
                    graphics.fillRect((240 - menuWidth) / 2, 80 + i * (diaryLineHeight + 7), menuWidth, (3 * diaryLineHeight) / 2);
                    diaryFont.drawWrapped(graphics, (new StringBuffer()).append("> ").append(menuItems[i]).append(" <").toString().toCharArray(), 0, 80 + i * (diaryLineHeight + 7), 240, 320, 17);
                }
            } else
            if(i == game.itemCount - 1)
                diaryFont.drawWrapped(graphics, menuItems[i].toCharArray(), 0, 80 + i * (diaryLineHeight + 7) + lastGap, 240, 320, 17);
            else
            if(i == 0)
                diaryFont.drawWrapped(graphics, menuItems[i].toCharArray(), 0, 64, 240, 320, 17);
            else
                diaryFont.drawWrapped(graphics, menuItems[i].toCharArray(), 0, 80 + i * (diaryLineHeight + 7), 240, 320, 17);
        }

    }

    /**
     * Fills the screen with white and draws the splash cover centred (anchor 3).
     */
    public final void drawLogoFlash(Graphics graphics)
    {
        setFullClip(graphics);
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(splashCoverImage, 120, 160, 3);
    }

    /**
     * Draws a popup frame centred vertically and 190 pixels wide from x 25, then the menu items.
     * Items start 12 pixels below the frame top and are spaced ateamLineHeight + 7 apart, with the
     * selected one in palette 2.
     */
    public final void drawPauseMenu(Graphics graphics, int height)
    {
        setFullClip(graphics);
        drawPopupFrame(graphics, 25, (320 - height) / 2, 190, height, false, popupImage);
        ateamFont.setPalette(1);
        for(int j = 0; j < game.itemCount; j++)
            if(game.selectedIndex == j)
            {
                ateamFont.setPalette(2);
                ateamFont.drawWrapped(graphics, menuItems[j].toCharArray(), 0, ((320 - height) / 2 + 12) + j * (ateamLineHeight + 7), 240, 320, 17);
                ateamFont.setPalette(1);
            } else
            {
                ateamFont.drawWrapped(graphics, menuItems[j].toCharArray(), 0, ((320 - height) / 2 + 12) + j * (ateamLineHeight + 7), 240, 320, 17);
            }

    }

    /**
     * Uses the same popup as the pause menu, sized by game.pauseMenuHeight, with a scrolling help
     * box that stops 40 pixels short of the frame height.
     */
    public final void drawPauseHelp(Graphics graphics)
    {
        setFullClip(graphics);
        drawPopupFrame(graphics, 25, (320 - game.pauseMenuHeight) / 2, 190, game.pauseMenuHeight, false, popupImage);
        drawTextBox(graphics, null, texts[18].toCharArray(), 35, (320 - game.pauseMenuHeight) / 2 + 5, 170, game.scrollLine, game.pauseMenuHeight - 40, ateamFont);
        ateamFont.setPalette(2);
        ateamFont.drawText(graphics, texts[30].toCharArray(), 205, ((320 - game.pauseMenuHeight) / 2 + game.pauseMenuHeight) - 4, 40);
        ateamFont.setPalette(1);
    }

    public final void drawQuitPrompt(Graphics graphics)
    {
        setFullClip(graphics);
        drawPopupFrame(graphics, 25, (320 - game.pauseMenuHeight) / 2, 190, game.pauseMenuHeight, false, popupImage);
        short lines[][] = ateamFont.wrapLines(texts[175].toCharArray(), 170);
        int lineCount = lines.length;
        int height = lineCount * ateamLineHeight + (lineCount + 1) * ateamLineHeight;
        ateamFont.drawWrapped(graphics, texts[175].toCharArray(), 35, 160 - height / 2, 170, height, 3);
        ateamFont.setPalette(2);
        ateamFont.drawText(graphics, texts[21].toCharArray(), 205, ((320 - game.pauseMenuHeight) / 2 + game.pauseMenuHeight) - 4, 40);
        ateamFont.drawText(graphics, texts[20].toCharArray(), 35, ((320 - game.pauseMenuHeight) / 2 + game.pauseMenuHeight) - 4, 36);
        ateamFont.setPalette(1);
    }

    /**
     * Fills the screen with black and shows the loading label between one, two or three dots on
     * each side.
     */
    public final void drawLoadingScreen(Graphics graphics)
    {
        setFullClip(graphics);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        titleFont.setPalette(2);
        String text = texts[15];
        // The dot count cycles with loadStep. For example, step 4 gives 4 % 3 = 1, so two dots are
        // drawn on each side.
        if(loadStep % 3 == 0)
            titleFont.drawText(graphics, (new StringBuffer()).append(". ").append(text).append(" .").toString().toCharArray(), 120, 160, 3);
        else
        if(loadStep % 3 == 1)
            titleFont.drawText(graphics, (new StringBuffer()).append(".. ").append(text).append(" ..").toString().toCharArray(), 120, 160, 3);
        else
            titleFont.drawText(graphics, (new StringBuffer()).append("... ").append(text).append(" ...").toString().toCharArray(), 120, 160, 3);
    }

    /**
     * Releases the resources for one asset id by clearing this object's references, or by
     * releasing game objects and stopping sounds. It then requests garbage collection, advances
     * loadStep and repaints. Ids with no case, and id 4, release nothing but still count as a
     * step.
     */
    public final void unloadAsset(int asset)
    {
        switch(asset)
        {
        case 4:
        default:
            break;

        case 0:
            logoImage = null;
            crackedGlassImage = null;
            break;

        case 1:
            shadowSprite = null;
            break;

        case 2:
            // Releases the player and clears the reference, so nothing may draw the player after
            // id 2 until it is created again.
            game.player.release();
            game.player = null;
            break;

        case 3:
            // The loops run to planeCount and unitCount, not to the array lengths. Those counts
            // must not exceed the arrays, and each slot must be non-null.
            if(game.enemies != null)
            {
                for(int j = 0; j < planeCount; j++)
                {
                    game.enemies[j].release();
                    game.enemies[j] = null;
                }

                game.enemies = null;
            }
            if(game.units != null)
            {
                for(int k = 0; k < unitCount; k++)
                {
                    game.units[k].clear();
                    game.units[k] = null;
                }

                game.units = null;
            }
            if(game.boss != null)
            {
                game.boss.release();
                game.boss = null;
            }
            break;

        case 5:
            planeEffectSprite = null;
            break;

        case 6:
            fireballSprite = null;
            break;

        case 7:
            popupImage = null;
            break;

        case 8:
            splashCoverImage = null;
            break;

        case 10:
            titleFont = null;
            break;

        case 11:
            letterFont = null;
            break;

        // Besides the photo images, this id stops the menu music and clears game.musicId.
        case 13:
            baseFotosImage = null;
            missionPhotoImage = null;
            if(soundPlayer != null)
            {
                if(soundPlayer.isPlaying(menuMusicId))
                    soundPlayer.stop(menuMusicId);
                game.musicId = -1;
            }
            break;

        case 14:
            menuImage = null;
            menuButtonImage = null;
            break;

        case 19:
            diaryFont = null;
            break;

        case 22:
            sheetSprite = null;
            break;

        case 23:
            tabsSprite = null;
            diaryFont = null;
            letterFont = null;
            mapImage = null;
            break;

        case 24:
            gaugeSprite = null;
            break;

        case 25:
            shotSprite = null;
            break;

        case 26:
            glowSprite = null;
            break;

        case 27:
            splashImage = null;
            break;

        case 28:
            crackedGlassImage = null;
            break;

        case 29:
            game.map.bombX = null;
            game.map.bombTile = null;
            game.map.bombFrame = null;
            game.map.bombX = null;
            game.map.bombY = null;
            game.map.bombDropTime = null;
            game.map.bombLandTime = null;
            game.map.bombBlastTime = null;
            game.map.bombSeed = null;
            game.map.bombActive = null;
            craterImage = null;
            bombSprite = null;
            break;

        case 30:
            cloudSprite = null;
            break;

        case 32:
            if(soundPlayer != null)
            {
                if(soundPlayer.isPlaying(menuMusicId))
                    soundPlayer.stop(menuMusicId);
                game.musicId = -1;
            }
            break;

        case 33:
            if(soundPlayer != null)
            {
                if(soundPlayer.isPlaying(percussionId))
                    soundPlayer.stop(percussionId);
                game.musicId = -1;
            }
            break;

        case 34:
            if(soundPlayer != null)
            {
                if(soundPlayer.isPlaying(winMusicId))
                    soundPlayer.stop(winMusicId);
                game.musicId = -1;
            }
            break;

        case 35:
            if(soundPlayer != null)
            {
                if(soundPlayer.isPlaying(loseMusicId))
                    soundPlayer.stop(loseMusicId);
                game.musicId = -1;
            }
            break;

        case 36:
            if(soundPlayer != null && soundPlayer.isPlaying(gunSoundId))
                soundPlayer.stop(gunSoundId);
            break;

        case 37:
            if(soundPlayer != null && soundPlayer.isPlaying(bombSoundId))
                soundPlayer.stop(bombSoundId);
            break;

        case 38:
            if(soundPlayer != null && soundPlayer.isPlaying(waterBombSoundId))
                soundPlayer.stop(waterBombSoundId);
            break;

        case 39:
            if(soundPlayer != null && soundPlayer.isPlaying(crashSoundId))
                soundPlayer.stop(crashSoundId);
            break;

        case 40:
            if(soundPlayer != null)
            {
                if(soundPlayer.isPlaying(writeSoundId))
                    soundPlayer.stop(writeSoundId);
                game.musicId = -1;
            }
            break;

        case 42:
            if(soundPlayer != null && soundPlayer.isPlaying(motorSoundId))
                soundPlayer.stop(motorSoundId);
            break;

        case 43:
            // The video handle is both deallocated and closed, unlike the sound ids, which are
            // only stopped.
            if(soundPlayer != null)
            {
                soundPlayer.deallocate(introVideoId);
                soundPlayer.close(introVideoId);
            }
            break;

        case 44:
            bombIconSprite = null;
            break;

        case 45:
            nationIcon = null;
            portraitImage = null;
            break;

        case 46:
            aceImage = null;
            break;

        case 47:
            bf109Sprite = null;
            break;

        case 48:
            spitfireSprite = null;
            break;

        case 49:
            p40Sprite = null;
            break;

        case 50:
            zeroSprite = null;
            break;

        case 51:
            b17Image = null;
            break;

        case 52:
            c47Image = null;
            break;

        case 53:
            targetSprite = null;
            break;

        case 54:
            do17Image = null;
            break;

        case 57:
            bomberShadowImage = null;
            break;

        case 58:
            footprintImage = null;
            break;

        case 59:
            nightImage = null;
            break;

        case 62:
            flakExplosionSprite = null;
            break;

        case 63:
            tankSprite = null;
            break;

        case 64:
            trainSprite = null;
            break;
        }
        // Requests a collection right away, so memory from the cleared references can be reclaimed
        // before the next asset loads.
        System.gc();
        if(loadStep < loadSteps)
            loadStep++;
        game.repaint();
        game.serviceRepaints();
    }

    /**
     * Shows the mission photo over its base image. The caption is typed into typedText one
     * character per typeDelay, using typedLen1 as the counter.
     */
    public final void drawMissionPhoto(Graphics graphics, String caption, String next)
    {
        setFullClip(graphics);
        sheetSprite.drawFrame(graphics, 0, 0, 0, 0);
        setFullClip(graphics);
        graphics.drawImage(baseFotosImage, 0, 0, 20);
        graphics.drawImage(missionPhotoImage, 6, 0, 20);
        // typedText is drawn before this frame's typing step, so the caption lags one step behind
        // what the counter holds.
        if(typedText != null)
            letterFont.drawWrapped(graphics, typedText.toCharArray(), 15, 214, 210, letterLineHeight * 4, 3);
        // Once the caption is complete, later steps stop the typing sound and clear musicId when
        // music is on. Typing resumes only if typedLen1 is reset.
        if(nextTypeTime < game.frameTime)
        {
            if(typedLen1 < caption.length())
            {
                typedLen1++;
                typedText = caption.substring(0, typedLen1);
            } else
            if(game.musicOn)
            {
                if(soundPlayer.isPlaying(writeSoundId))
                    soundPlayer.stop(writeSoundId);
                game.musicId = -1;
            }
            nextTypeTime = game.frameTime + typeDelay;
        }
        updateBlink();
        if(cursorVisible)
            letterFont.drawText(graphics, next.toCharArray(), 230, 310, 72);
    }

    /**
     * Lists each high score row as name, rank label and points, one row every two letter lines
     * below the title.
     */
    public final void drawScoreList(Graphics graphics)
    {
        String rank = null;
        setFullClip(graphics);
        sheetSprite.drawFrame(graphics, 0, 0, 0, 0);
        int y = 0 + letterLineHeight;
        letterFont.drawText(graphics, texts[8].toCharArray(), 120, y, 17);
        y += letterLineHeight * 2;
        byte rows = (byte)game.highScores.length;
        for(int j = 0; j < rows; j++)
        {
            // Column 1 of each row is parsed as a decimal integer, so a non-numeric value makes
            // Integer.valueOf throw.
            int points = Integer.valueOf(game.highScores[j][1]).intValue();
            if(points < 5000)
                rank = texts[93];
            else
            if(points < 10000)
                rank = texts[94];
            else
            if(points < 16000)
                rank = texts[95];
            else
            if(points < 23000)
                rank = texts[96];
            else
                rank = texts[97];
            letterFont.drawText(graphics, game.highScores[j][0].toCharArray(), 8, y, 20);
            letterFont.drawText(graphics, rank.toCharArray(), 120, y, 17);
            letterFont.drawText(graphics, (new StringBuffer()).append("").append(points).toString().toCharArray(), 232, y, 24);
            y += letterLineHeight * 2;
        }

        letterFont.drawText(graphics, texts[30].toCharArray(), 230, 310, 72);
    }

    /**
     * Draws the title, the wrapped prompt, the campaign score and the name entry box centred at y
     * 160.
     */
    public final void drawNameEntry(Graphics graphics)
    {
        setFullClip(graphics);
        sheetSprite.drawFrame(graphics, 0, 0, 0, 0);
        short lines[][] = letterFont.wrapLines(texts[99].toCharArray(), 200);
        int lineCount = lines.length;
        // The prompt box height adds two extra line gaps to the n lines. The score is drawn one
        // letter line below the box.
        int height = lineCount * letterLineHeight + letterFont.lineSpacing * (lineCount + 2);
        letterFont.drawText(graphics, texts[98].toCharArray(), 120, 0 + letterLineHeight, 17);
        letterFont.drawWrapped(graphics, texts[99].toCharArray(), 20, 3 * letterLineHeight, 200, height, 17);
        letterFont.drawText(graphics, (new StringBuffer()).append("").append(game.campaignScore).toString().toCharArray(), 120, 3 * letterLineHeight + letterLineHeight + height, 17);
        game.nameEntry.paint(graphics, 120 - game.nameEntry.boxWidth / 2, 160, true);
        letterFont.drawText(graphics, texts[29].toCharArray(), 10, 310, 68);
    }

    /**
     * xs, ys, active and starts are parallel to zones and must be at least as long. Each active
     * entry plays the flak animation from its start time. World positions are divided by 10000 to
     * give screen pixels relative to the camera.
     */
    public final void drawFlak(Graphics graphics, int xs[], int ys[], int zones[][], boolean active[], long starts[], int camX, int camY, long time)
    {
        for(int k = 0; k < zones.length; k++)
        {
            setFullClip(graphics);
            if(active[k])
                flakExplosionSprite.draw(graphics, 0, time - starts[k], (xs[k] - camX) / 10000, (ys[k] - camY) / 10000, false, 0);
        }

    }

    /**
     * Draws the same flak animation as drawFlak for each active entry, with the same array rules.
     */
    public final void drawGroundFire(Graphics graphics, int xs[], int ys[], int zones[][], boolean active[], long starts[], int camX, int camY, long time)
    {
        for(int k = 0; k < zones.length; k++)
        {
            setFullClip(graphics);
            graphics.setColor(0);
            if(active[k])
                flakExplosionSprite.draw(graphics, 0, time - starts[k], (xs[k] - camX) / 10000, (ys[k] - camY) / 10000, false, 0);
        }

    }

    /**
     * Types text into typedText, one character per typeDelay, counting with typedLen2. When the
     * text is complete, it stops the typing sound and sets typingDone.
     */
    public final void drawTypedText(Graphics graphics, String text)
    {
        if(typingDone)
        {
            typedLen2 = text.length();
            typedText = text.substring(0, typedLen2);
        } else
        if(nextTypeTime < game.frameTime)
        {
            if(typedLen2 < text.length())
            {
                typedLen2++;
                typedText = text.substring(0, typedLen2);
            } else
            {
                if(game.musicOn)
                {
                    if(soundPlayer.isPlaying(writeSoundId))
                        soundPlayer.stop(writeSoundId);
                    game.musicId = -1;
                }
                typingDone = true;
            }
            nextTypeTime = game.frameTime + typeDelay;
        }
        // typedText is drawn on every call, so it must hold a value before the first call.
        ateamFont.drawWrapped(graphics, typedText.toCharArray(), 0, 160, 240, 160, 17);
    }

    /**
     * Clips to the rectangle and repeats the image in a grid with a spacing of tile. Rows run from
     * y to y + height + tile, and columns while tx < width + tile. The clip trims the overshoot.
     */
    public static void tileImage(Graphics graphics, int x, int y, int width, int height, Image image, int tile)
    {
        graphics.setClip(x, y, width, height);
        for(int ty = y; ty <= y + height + tile; ty += tile)
        {
            for(int tx = x; tx < width + tile; tx += tile)
                graphics.drawImage(image, tx, ty, 20);

        }

    }

    /**
     * Draws the mission summary over a tiled overlay. Each label is in palette 1 and its
     * right-aligned value in palette 2, with rows two ateam lines apart. The bonus rows appear
     * only when their condition holds, and the total goes at the bottom.
     */
    public final void drawMissionReport(Graphics graphics)
    {
        tileImage(graphics, 0, 0, 240, 320, transImage, 32);
        ateamFont.setPalette(1);
        ateamFont.drawText(graphics, texts[136].toCharArray(), 120, 32, 17);
        setFullClip(graphics);
        graphics.setColor(255, 255, 255);
        // A 2-pixel white rule under the title. Its y is 1.5 line heights below the title's top.
        graphics.fillRect(40, 32 + (3 * ateamLineHeight) / 2, 160, 2);
        int unitsY = 32 + ateamLineHeight * 2;
        ateamFont.drawText(graphics, texts[137].toCharArray(), 10, unitsY, 20);
        ateamFont.setPalette(2);
        ateamFont.drawText(graphics, (new StringBuffer()).append("").append(game.unitsThrough).toString().toCharArray(), 230, unitsY, 24);
        int targetsY = unitsY + ateamLineHeight * 2;
        ateamFont.setPalette(1);
        ateamFont.drawText(graphics, texts[138].toCharArray(), 10, targetsY, 20);
        ateamFont.setPalette(2);
        ateamFont.drawText(graphics, (new StringBuffer()).append("").append(game.score).toString().toCharArray(), 230, targetsY, 24);
        int lossesY = targetsY + ateamLineHeight * 2;
        ateamFont.setPalette(1);
        ateamFont.drawText(graphics, texts[139].toCharArray(), 10, lossesY, 20);
        ateamFont.setPalette(2);
        ateamFont.drawText(graphics, (new StringBuffer()).append("").append(game.bonus).toString().toCharArray(), 230, lossesY, 24);
        int timeY = lossesY + ateamLineHeight * 2;
        ateamFont.setPalette(1);
        ateamFont.drawText(graphics, texts[140].toCharArray(), 10, timeY, 20);
        ateamFont.setPalette(2);
        // The time value is 3000 − (3000 / duration in s) × elapsed s, with integer division. For
        // example, a 300 s limit gives 10 per second, so 120 s elapsed scores 1800. A lost level
        // shows 0.
        if(game.levelWon)
            ateamFont.drawText(graphics, (new StringBuffer()).append("").append(3000L - (3000L / (game.durationMs / 1000L)) * (game.elapsedMs / 1000L)).toString().toCharArray(), 230, timeY, 24);
        else
            ateamFont.drawText(graphics, "0".toCharArray(), 230, timeY, 24);
        int y = timeY + ateamLineHeight * 2;
        if(game.levelWon)
        {
            ateamFont.setPalette(1);
            ateamFont.drawText(graphics, texts[141].toCharArray(), 10, y, 20);
            ateamFont.setPalette(2);
            ateamFont.drawText(graphics, (new StringBuffer()).append("").append(150).toString().toCharArray(), 230, y, 24);
            y += ateamLineHeight * 2;
        }
        // The extra 150-point row appears only for levels 4, 7, 9 and 10, and only when game.bonus
        // is 0.
        if((game.levelId == 4 || game.levelId == 7 || game.levelId == 9 || game.levelId == 10) && game.bonus == 0)
        {
            ateamFont.setPalette(1);
            ateamFont.drawText(graphics, texts[142].toCharArray(), 10, y, 20);
            ateamFont.setPalette(2);
            ateamFont.drawText(graphics, (new StringBuffer()).append("").append(150).toString().toCharArray(), 230, y, 24);
            y += ateamLineHeight * 2;
        }
        setFullClip(graphics);
        graphics.fillRect(40, y - ateamLineHeight / 2, 160, 2);
        ateamFont.setPalette(1);
        short lines[][] = ateamFont.wrapLines(texts[143].toCharArray(), 210);
        int lineCount = lines.length;
        // The closing text height counts n lines plus n + 1 line gaps. y then moves down by one
        // line plus that height, where the total is drawn.
        int height = lineCount * ateamLineHeight + (lineCount + 1) * ateamFont.lineSpacing;
        ateamFont.drawWrapped(graphics, texts[143].toCharArray(), 15, y + 3, 210, height, 17);
        y += ateamLineHeight + height + 3;
        ateamFont.setPalette(2);
        ateamFont.drawText(graphics, (new StringBuffer()).append("").append(game.totalScore).toString().toCharArray(), 120, y, 17);
    }

    /**
     * Draws the portrait left-aligned and vertically centred at (10, 160). The text block to its
     * right is 220 − portraitWidth wide and centred vertically.
     */
    public final void drawMessage(Graphics graphics, Image portrait, String text)
    {
        setFullClip(graphics);
        graphics.drawImage(portrait, 10, 160, 6);
        short lines[][] = ateamFont.wrapLines(text.toCharArray(), 220 - portraitWidth);
        int lineCount = lines.length;
        // A single line uses the bare line height, and several lines add lineSpacing to each, the
        // same rule as drawTypedIntro.
        int height = lineCount == 1 ? lineCount * ateamLineHeight : lineCount * (ateamFont.lineSpacing + ateamLineHeight);
        ateamFont.drawLines(graphics, text.toCharArray(), 3 + portraitWidth + 10, (320 - height) / 2, 220 - portraitWidth, height, 20, 0, lines.length);
    }

    public final void drawResultScreen(Graphics graphics)
    {
        setFullClip(graphics);
        drawBackground(graphics);
        graphics.drawImage(splashImage, 120, 64, 17);
        if(game.levelWon && game.levelId <= 10)
        {
            ateamFont.setPalette(2);
            ateamFont.drawText(graphics, texts[170].toCharArray(), 120, 64 - (ateamLineHeight + 2 * ateamFont.lineSpacing), 3);
        } else
        if(game.levelLost)
        {
            ateamFont.setPalette(2);
            ateamFont.drawText(graphics, texts[171].toCharArray(), 120, 64 - (ateamLineHeight + 2 * ateamFont.lineSpacing), 3);
        }
        // The extra two lines appear only for level 10 won in play mode 0.
        if(game.levelId == 10 && game.levelWon && game.playMode == 0)
        {
            ateamFont.setPalette(2);
            ateamFont.drawText(graphics, texts[98].toCharArray(), 120, 64 - (ateamLineHeight + ateamFont.lineSpacing) + 2, 17);
            ateamFont.drawText(graphics, texts[172].toCharArray(), 120, (320 - 3 * ateamLineHeight) + ateamFont.lineSpacing, 33);
        }
        ateamFont.setPalette(1);
        ateamFont.drawText(graphics, texts[1].toCharArray(), 240 - ateamFont.measure(texts[1].toCharArray()) - 5, (320 - ateamLineHeight) + 10, 36);
    }

    /**
     * Toggles cursorVisible in 500 ms phases. Each new deadline comes from
     * System.currentTimeMillis and is checked against game.frameTime, so both must use the same
     * millisecond clock. Every blinking prompt shares this single state.
     */
    private void updateBlink()
    {
        if(!cursorVisible)
        {
            if(blinkOffTime < game.frameTime)
            {
                blinkOnTime = System.currentTimeMillis() + 500L;
                cursorVisible = true;
            }
        } else
        if(blinkOnTime < game.frameTime)
        {
            blinkOffTime = System.currentTimeMillis() + 500L;
            cursorVisible = false;
        }
    }

    /**
     * Draws up to three crack images over the logo. A crack whose x is -1 is skipped.
     */
    public final void drawLogoScreen(Graphics graphics)
    {
        drawBackground(graphics);
        graphics.drawImage(logoImage, 120, 160, 3);
        if(crackedGlassImage != null)
        {
            if(game.crackX1 != -1)
                graphics.drawImage(crackedGlassImage, game.crackX1, game.crackY1, 20);
            if(game.crackX2 != -1)
                graphics.drawImage(crackedGlassImage, game.crackX2, game.crackY2, 20);
            if(game.crackX3 != -1)
                graphics.drawImage(crackedGlassImage, game.crackX3, game.crackY3, 20);
        }
    }

    /**
     * Draws one game frame in layer order. The order is: boss, tracks, bombs, ground units on some
     * levels, night overlay, birds, cloud shadows, enemies, the other units, player, clouds, edge
     * arrows, bomb icons and cracked glass. Drawing later means drawing on top, so moving a call
     * changes what covers what.
     */
    public final void drawScene(Graphics graphics, Tank enemies[], Unit units[], Tank player, Camera camera)
    {
        int camX = camera.originX;
        int camY = camera.originY;
        byte bombs = camera.bombsInHand;
        setFullClip(graphics);
        graphics.setColor(0);
        graphics.drawRect(0, 0, 239, 319);
        setFullClip(graphics);
        // Only levels 8 and 5 draw a boss, so game.boss must exist on those levels.
        if(game.levelId == 8 || game.levelId == 5)
            game.boss.render(graphics, camX, camY);
        if(game.units != null)
            drawTracks(graphics, camX, camY, game.units);
        camera.drawBombs(graphics, units, craterImage, bombSprite, glowSprite, game.frameTime);
        // On levels 3, 4 and 9 the units are drawn under the night overlay and cloud shadows. On
        // every level except 3, 4, 6 and 9 they are drawn later, above the enemies. Level 6 gets
        // no unit drawing in this method.
        if(game.levelId == 3 || game.levelId == 4 || game.levelId == 9)
            drawUnits(graphics, units, camX, camY);
        if(camera.night)
        {
            graphics.setClip(0, 0, 240, 320);
            tileImage(graphics, 0, 0, 240, 320, nightImage, 32);
        }
        if(birdSprite != null)
            drawBirds(graphics);
        // Passing false draws cloud shadows below the planes. The call with true after the player
        // draws the clouds themselves on top.
        drawClouds(graphics, false);
        drawEnemies(graphics, enemies, camX, camY);
        if(game.levelId != 3 && game.levelId != 4 && game.levelId != 6 && game.levelId != 9)
            drawUnits(graphics, units, camX, camY);
        if(player.state != 3)
            drawPlayer(graphics, camX, camY, player);
        drawClouds(graphics, true);
        drawEnemyArrows(graphics, game.player, enemies, camX, camY);
        drawUnitArrows(graphics, player, units, camX, camY);
        // The supply arrow appears only when the level carries bombs, the map's bomb count is 0
        // and the level id is not 0.
        if(game.levelId != 0 && game.carriesBombs && game.map.bombsInHand == 0)
            drawSupplyArrow(graphics, player, game.supplyLeft, game.supplyTop, camX, camY);
        if(game.carriesBombs)
            drawBombIcons(graphics, bombs, 10, 10, game.droppingBomb, game.frameTime, game.bombDropStart, game.bombMode);
        setFullClip(graphics);
        drawCrackedGlass(graphics);
    }

    /**
     * In state 4 only effects are drawn, with the fireball sprite. Otherwise the player is
     * rendered, and its full draw with shadows and shots is skipped in screen states 16, 24 and
     * 27.
     */
    private void drawPlayer(Graphics graphics, int camX, int camY, Tank player)
    {
        if(player.state != 4)
        {
            player.render(graphics, camX, camY);
            if(AirCombatCanvas.screenState == 16 || AirCombatCanvas.screenState == 24 || AirCombatCanvas.screenState == 27)
                return;
            player.draw(graphics, shadowSprite, planeEffectSprite, shotSprite, glowSprite, camX, camY);
        } else
        {
            player.drawEffects(graphics, planeEffectSprite, fireballSprite, glowSprite, camX, camY);
        }
    }

    /**
     * For each unit with priority 0, a column of footprints 20 pixels wide is tiled from screen
     * top to bottom. The clip then limits it to below the unit for direction 0 and above it for
     * direction 2. Other directions draw nothing.
     */
    private void drawTracks(Graphics graphics, int camX, int camY, Unit units[])
    {
        for(int k = 0; k < units.length; k++)
            if(units[k].priority == 0 && footprintImage != null)
            {
                int x = (units[k].x - camX) / 10000;
                int y = (units[k].y - camY) / 10000;
                if(units[k].direction == 0)
                {
                    graphics.setClip(x - tankWidth, y, 20, 320);
                    tileVertically(graphics, x - tankWidth, 0, 320, footprintImage, footprintHeight);
                }
                if(units[k].direction == 2)
                {
                    graphics.setClip(x - tankWidth, 0, 20, y);
                    tileVertically(graphics, x - tankWidth, 0, 320, footprintImage, footprintHeight);
                }
            }

    }

    /**
     * Red arrows for every enemy up to planeCount, except those in state 3 or 5.
     */
    private void drawEnemyArrows(Graphics graphics, Tank player, Tank enemies[], int camX, int camY)
    {
        setFullClip(graphics);
        for(int k = 0; k < planeCount; k++)
            if(enemies[k].state != 3 && enemies[k].state != 5)
                drawTargetArrow(graphics, enemies[k].posX, enemies[k].posY, camX, camY, player, 0xff0000, false);

    }

    /**
     * Blue (0x0000ff) arrows for units up to unitCount, except those in state 3 or 5 or with
     * priority 20 or 30.
     */
    private void drawUnitArrows(Graphics graphics, Tank player, Unit units[], int camX, int camY)
    {
        setFullClip(graphics);
        for(int k = 0; k < unitCount; k++)
            if(units[k].state != 3 && units[k].state != 5 && units[k].priority != 20 && units[k].priority != 30)
                drawTargetArrow(graphics, units[k].x, units[k].y, camX, camY, player, 255, false);

    }

    /**
     * always is true, so the supply arrow is drawn even when its target is on screen.
     */
    private void drawSupplyArrow(Graphics graphics, Tank player, int x, int y, int camX, int camY)
    {
        setFullClip(graphics);
        drawTargetArrow(graphics, x, y, camX, camY, player, 0xeac553, true);
    }

    // Draws an arrow at the screen edge pointing towards a target that is off screen
    private void drawTargetArrow(Graphics graphics, int x, int y, int camX, int camY, Tank player, int colour, boolean always)
    {
        // The side code from player.sideOf picks the edge. 0 puts the arrow at the top (y 10), 2
        // at the right (x 230), 4 at the bottom (y 310) and 6 at the left (x 10). Odd codes choose
        // between the two neighbouring edges.
        int arrowX = 0;
        int arrowY = 0;
        int direction = 0;
        // Positions are divided by 10000 to get pixels. Targets visible within a 10-pixel margin
        // get no arrow unless always is set.
        if(!Camera.isVisible(x / 10000, y / 10000, camX, camY, 10) || always)
        {
            switch(player.sideOf(x, y))
            {
            case 0:
                arrowX = (x - camX) / 10000;
                arrowY = 10;
                direction = 0;
                break;

            case 2:
                arrowX = 230;
                arrowY = (y - camY) / 10000;
                direction = 2;
                break;

            case 4:
                arrowX = (x - camX) / 10000;
                arrowY = 310;
                direction = 3;
                break;

            case 6:
                arrowX = 10;
                arrowY = (y - camY) / 10000;
                direction = 1;
                break;

            case 1:
                // For the odd codes, a larger horizontal than vertical gap to the player puts the
                // arrow on the side edge. Otherwise it goes on the top or bottom edge, with the
                // other coordinate kept on screen.
                if(Math.abs(player.posX - x) - Math.abs(y - player.posY) > 0)
                {
                    if(y / 10000 < 0)
                        arrowY = 10;
                    else
                        arrowY = (y - camY) / 10000;
                    arrowX = 230;
                    direction = 2;
                } else
                if(x / 10000 > 240)
                {
                    arrowX = 230;
                    arrowY = 10;
                    direction = 0;
                } else
                {
                    arrowX = (x - camX) / 10000;
                    arrowY = 10;
                    direction = 0;
                }
                break;

            case 3:
                if(Math.abs(player.posX - x) - Math.abs(y - player.posY) > 0)
                {
                    if(y / 10000 > 320)
                        arrowY = 310;
                    else
                        arrowY = (y - camY) / 10000;
                    arrowX = 230;
                    direction = 2;
                } else
                {
                    if(x / 10000 > 240)
                        arrowX = 230;
                    else
                        arrowX = (x - camX) / 10000;
                    arrowY = 310;
                    direction = 3;
                }
                break;

            case 5:
                if(Math.abs(player.posX - x) - Math.abs(y - player.posY) > 0)
                {
                    if(y / 10000 > 320)
                        arrowY = 310;
                    else
                        arrowY = (y - camY) / 10000;
                    arrowX = 10;
                    direction = 1;
                } else
                {
                    if(x / 10000 < 0)
                        arrowX = 10;
                    else
                        arrowX = (x - camX) / 10000;
                    arrowY = 310;
                    direction = 3;
                }
                break;

            case 7:
                if(Math.abs(player.posX - x) - Math.abs(y - player.posY) > 0)
                {
                    if(y / 10000 < 0)
                        arrowY = 10;
                    else
                        arrowY = (y - camY) / 10000;
                    arrowX = 10;
                    direction = 1;
                } else
                {
                    if(x / 10000 < 0)
                        arrowX = 10;
                    else
                        arrowX = (x - camX) / 10000;
                    arrowY = 10;
                    direction = 0;
                }
                break;
            }
            // Arrow length shrinks with distance; see arrowSize.
            int size = arrowSize(x, y, player);
            // Bottom-edge arrows within 70 pixels of either side are raised by 55 to y 255. That
            // keeps them clear of the corner areas where drawGaugeDial draws its dials.
            if((arrowX < 70 || arrowX > 180) && arrowY == 310)
                arrowY -= 55;
            drawTriangle(graphics, arrowX, arrowY, colour, 10, size, direction);
        }
    }

    /**
     * Uses the Manhattan distance in pixels to choose the arrow length. Up to 240 gives 15, up to
     * 360 gives 7, up to 480 gives 5, and beyond that 3. For example, gaps of 2,000,000 and
     * 1,000,000 units make 300 pixels, so the length is 7.
     */
    private static int arrowSize(int x, int y, Tank player)
    {
        int distance = (Math.abs(x - player.posX) + Math.abs(y - player.posY)) / 10000;
        if(distance > 240)
            if(distance > 360)
                if(distance > 480)
                    return 3;
                else
                    return 5;
            else
                return 7;
        else
            return 15;
    }

    /**
     * Draws the bird animation relative to the map origin, then moves the birds one pixel left and
     * up. Each coordinate wraps to the map's pixel size when it drops below 0.
     */
    private void drawBirds(Graphics graphics)
    {
        int x = birdX - game.map.originX / 10000;
        int y = birdY - game.map.originY / 10000;
        birdSprite.draw(graphics, 0, game.frameTime, x, y, true, 0);
        birdX--;
        if(birdX < 0)
            birdX = game.map.cols * game.map.tileWidth;
        birdY--;
        if(birdY < 0)
            birdY = game.map.rows * game.map.tileHeight;
    }

    /**
     * true draws the 40 clouds, and false draws their 40 shadows at separate positions with the
     * same frame ids. Only entries inside a margin around the screen are drawn.
     */
    private void drawClouds(Graphics graphics, boolean clouds)
    {
        if(cloudSprite != null)
        {
            // The clip reaches 140 pixels past the left and right edges and 100 past the top and
            // bottom, so large cloud frames that start off screen are still drawn.
            graphics.setClip(-140, -100, 380, 420);
            if(clouds)
            {
                for(byte n = 0; n < 40; n++)
                {
                    int x = game.map.cloudXs[n] - game.map.originX / 10000;
                    int y = game.map.cloudYs[n] - game.map.originY / 10000;
                    if(x > -140 && x < 380 && y > -78 && y < 398)
                        cloudSprite.drawFrame(graphics, game.map.cloudIds[n], x, y, 0);
                }

            } else
            {
                for(byte n = 0; n < 40; n++)
                {
                    int x = game.map.shadowXs[n] - game.map.originX / 10000;
                    int y = game.map.shadowYs[n] - game.map.originY / 10000;
                    if(x > -140 && x < 380 && y > -78 && y < 398)
                        cloudSprite.drawFrame(graphics, game.map.cloudIds[n], x, y, 0);
                }

            }
        }
    }

    /**
     * Draws the image in one column from y to y + height + step, every step pixels. The caller's
     * clip sets the part that shows.
     */
    private static void tileVertically(Graphics graphics, int x, int y, int height, Image image, int step)
    {
        for(int ty = y; ty <= y + height + step; ty += step)
            graphics.drawImage(image, x, ty, 20);

    }

    /**
     * Draws the left dial with the given animation and the right dial from frames 2 and 3. Between
     * those layers it draws two needle triangles, one black and one white, for the time and heat
     * angles. The HEAT warning blinks while gunHeat is above 90.
     */
    public final void drawGaugeDial(Graphics graphics, byte animation)
    {
        gaugeSprite.draw(graphics, animation, scrollPos, 0, 320, true, 0);
        // The needle base points lie 3 pixels from the hub at (25, 301), at angles 90 − a and 90 +
        // a. TrigTable values are divided by 10000 to get pixels. The needle tip is
        // game.timeDialX/Y.
        int timeBaseX1 = 3 * TrigTable.cos(90 - game.timeDialAngle) / 10000 + 25;
        int timeBaseY1 = 3 * TrigTable.sin(90 - game.timeDialAngle) / 10000 + 301;
        int timeBaseX2 = 3 * TrigTable.cos(90 + game.timeDialAngle) / 10000 + 25;
        int timeBaseY2 = 3 * TrigTable.sin(90 + game.timeDialAngle) / 10000 + 301;
        setFullClip(graphics);
        graphics.setColor(0);
        // The black triangle is shifted 3 pixels right as a shadow before the white needle is
        // drawn over it.
        graphics.fillTriangle(game.timeDialX, game.timeDialY, timeBaseX1 + 3, timeBaseY1, timeBaseX2 + 3, timeBaseY2);
        graphics.setColor(0xffffff);
        graphics.fillTriangle(game.timeDialX, game.timeDialY, timeBaseX1, timeBaseY1, timeBaseX2, timeBaseY2);
        gaugeSprite.draw(graphics, 1, scrollPos, 0, 320, true, 0);
        gaugeSprite.draw(graphics, 2, scrollPos, 240, 320, true, 0);
        int heatBaseX1 = 3 * TrigTable.cos(90 - game.heatDialAngle) / 10000 + 214;
        int heatBaseY1 = 3 * TrigTable.sin(90 - game.heatDialAngle) / 10000 + 301;
        int heatBaseX2 = 3 * TrigTable.cos(90 + game.heatDialAngle) / 10000 + 214;
        int heatBaseY2 = 3 * TrigTable.sin(90 + game.heatDialAngle) / 10000 + 301;
        setFullClip(graphics);
        graphics.setColor(0);
        graphics.fillTriangle(game.heatDialX, game.heatDialY, heatBaseX1 + 3, heatBaseY1, heatBaseX2 + 3, heatBaseY2);
        graphics.setColor(0xffffff);
        graphics.fillTriangle(game.heatDialX, game.heatDialY, heatBaseX1, heatBaseY1, heatBaseX2, heatBaseY2);
        gaugeSprite.draw(graphics, 3, scrollPos, 240, 320, true, 0);
        // HEAT shares updateBlink with the other prompts, so it blinks in step with them.
        if(game.gunHeat > 90)
        {
            updateBlink();
            if(cursorVisible)
            {
                ateamFont.setPalette(2);
                ateamFont.drawText(graphics, "HEAT".toCharArray(), 214, 272 - ateamLineHeight - ateamFont.lineSpacing, 3);
                ateamFont.setPalette(1);
            }
        }
    }

    /**
     * Only live, visible enemies (state not 3 or 5) are rendered. Effects are drawn for every
     * enemy up to planeCount, so explosions keep animating after an enemy is gone.
     */
    private void drawEnemies(Graphics graphics, Tank enemies[], int camX, int camY)
    {
        for(int k = 0; k < planeCount; k++)
        {
            if(enemies[k].state != 3 && enemies[k].state != 5 && Camera.isVisible(game.enemies[k].posX / 10000, game.enemies[k].posY / 10000, camX, camY, -1))
            {
                enemies[k].render(graphics, camX, camY);
                if(AirCombatCanvas.screenState != 16 && AirCombatCanvas.screenState != 24)
                    enemies[k].draw(graphics, shadowSprite, planeEffectSprite, shotSprite, glowSprite, camX, camY);
            }
            // Effects are drawn outside the visibility check, so they also run for enemies in
            // state 3 or 5.
            enemies[k].drawEffects(graphics, planeEffectSprite, fireballSprite, glowSprite, camX, camY);
        }

    }

    /**
     * Draws units like drawEnemies: only live, visible units get their body and overlay. Effects
     * run for every unit up to unitCount.
     */
    private void drawUnits(Graphics graphics, Unit units[], int camX, int camY)
    {
        for(int k = 0; k < unitCount; k++)
        {
            if(units[k].state != 3 && units[k].state != 5 && Camera.isVisible(game.units[k].x / 10000, game.units[k].y / 10000, camX, camY, -1))
            {
                units[k].draw(graphics, camX, camY);
                units[k].drawOverlay(graphics, bomberShadowImage, planeEffectSprite, glowSprite, camX, camY);
            }
            units[k].drawEffects(graphics, planeEffectSprite, glowSprite, camX, camY);
        }

    }

    /**
     * Builds a frame by clipping parts of the border image. Corners are borderSize squares taken
     * from its corners. Edges and the inside repeat the central (image size − 2·borderSize) piece,
     * with the last piece clipped short. For example, width 190 with borderSize 12 and a 60-pixel
     * image gives 166/36 + 1 = 5 pieces. noRight leaves out the right edge and corners.
     */
    private void drawPopupFrame(Graphics graphics, int x, int y, int width, int height, boolean noRight, Image border)
    {
        int innerWidth = width - borderSize * 2;
        int innerHeight = height - borderSize * 2;
        int pieceWidth = border.getWidth() - borderSize * 2;
        int pieceHeight = border.getHeight() - borderSize * 2;
        int edgeX = x + borderSize;
        int bottomY = (y + height) - borderSize;
        // Top and bottom edges repeat the image's top and bottom strips. The image is shifted so
        // that the clipped window shows only the strip.
        for(int col = 0; col <= innerWidth / pieceWidth; col++)
        {
            int clipWidth;
            if(edgeX + pieceWidth >= (x + width) - borderSize)
                clipWidth = ((x + width) - borderSize) - edgeX;
            else
                clipWidth = pieceWidth;
            graphics.setClip(edgeX, y, clipWidth, borderSize);
            graphics.drawImage(border, edgeX - borderSize, y, 20);
            graphics.setClip(edgeX, bottomY, clipWidth, borderSize);
            graphics.drawImage(border, edgeX - borderSize, bottomY - (border.getHeight() - borderSize), 20);
            edgeX += pieceWidth;
        }

        int rightEdgeX = (x + width) - borderSize;
        int edgeY = y + borderSize;
        // The left and right edges repeat the image's side strips the same way, one piece per row.
        for(int row = 0; row <= innerHeight / pieceHeight; row++)
        {
            int clipHeight;
            if(edgeY + pieceHeight >= (y + height) - borderSize)
                clipHeight = ((y + height) - borderSize) - edgeY;
            else
                clipHeight = pieceHeight;
            graphics.setClip(x, edgeY, borderSize, clipHeight);
            graphics.drawImage(border, x, edgeY - borderSize, 20);
            if(!noRight)
            {
                graphics.setClip(rightEdgeX, edgeY, borderSize, clipHeight);
                graphics.drawImage(border, rightEdgeX - (border.getWidth() - borderSize), edgeY - borderSize, 20);
            }
            edgeY += pieceHeight;
        }

        // The four corners are drawn with the image aligned to each corner, so the clip shows
        // exactly that corner of the image.
        int cornerY = (y + height) - borderSize;
        graphics.setClip(x, y, borderSize, borderSize);
        graphics.drawImage(border, x, y, 20);
        graphics.setClip(x, cornerY, borderSize, borderSize);
        graphics.drawImage(border, x, cornerY - (border.getHeight() - borderSize), 20);
        if(!noRight)
        {
            int cornerX = (x + width) - borderSize;
            graphics.setClip(cornerX, y, borderSize, borderSize);
            graphics.drawImage(border, cornerX - (border.getWidth() - borderSize), y, 20);
            graphics.setClip(cornerX, cornerY, borderSize, borderSize);
            graphics.drawImage(border, cornerX - (border.getWidth() - borderSize), cornerY - (border.getHeight() - borderSize), 20);
        }
        // The inside is filled row by row with the image's centre piece, clipping the last column
        // and row to the frame.
        int tileY = y + borderSize;
        for(int row = 0; row <= innerHeight / pieceHeight; row++)
        {
            int tileX = x + borderSize;
            for(int col = 0; col <= innerWidth / pieceWidth; col++)
            {
                int clipWidth;
                if(tileX + pieceWidth >= (x + width) - borderSize)
                    clipWidth = ((x + width) - borderSize) - tileX;
                else
                    clipWidth = pieceWidth;
                int clipHeight;
                if(tileY + pieceHeight >= (y + height) - borderSize)
                    clipHeight = ((y + height) - borderSize) - tileY;
                else
                    clipHeight = pieceHeight;
                graphics.setClip(tileX, tileY, clipWidth, clipHeight);
                graphics.drawImage(border, tileX - borderSize, tileY - borderSize, 20);
                tileX += pieceWidth;
            }

            tileY += pieceHeight;
        }

    }

    /**
     * Resets the clip to the full 240×320 area that all these layouts assume. Most draw methods
     * call it because earlier drawing leaves narrow clips behind.
     */
    private static void setFullClip(Graphics graphics)
    {
        graphics.setClip(0, 0, 240, 320);
    }

    /**
     * The photo number used to build the foto_mision file name in loadAssets case 15. It starts at
     * 1.
     */
    public byte missionPhoto;
    private Image logoImage;
    private Image baseFotosImage;
    private Sprite tabsSprite;
    private Image missionPhotoImage;
    private Image mapImage;
    private Image splashImage;
    private Image crackedGlassImage;
    public Image craterImage;
    public Image transImage;
    public Image nightImage;
    public Image footprintImage;
    public int tankWidth;
    private Image popupImage;
    public Image b17Image;
    public Image do17Image;
    public Image bigAirshipImage;
    public Image smallAirshipImage;
    public Image boatImage;
    public Image c47Image;
    public Image bomberShadowImage;
    /**
     * The corner and edge size in pixels used by drawPopupFrame. It starts at 12.
     */
    public byte borderSize;
    public Image splashCoverImage;
    public Image menuImage;
    public Image triangleImage;
    public Image nationIcon;
    public Image aceImage;
    public Image portraitImage;
    public Image menuButtonImage;
    /**
     * Width reserved beside the portrait in drawMessage. It starts at 0.
     */
    public byte portraitWidth;
    private Sprite gaugeSprite;
    private Sprite shotSprite;
    private Sprite cloudSprite;
    private Sprite shadowSprite;
    private Sprite birdSprite;
    public Sprite fireballSprite;
    public Sprite planeEffectSprite;
    private Sprite bombIconSprite;
    public Sprite glowSprite;
    public Sprite bombSprite;
    public Sprite targetSprite;
    private Sprite sheetSprite;
    public Sprite flakExplosionSprite;
    public Sprite tankSprite;
    public Sprite trainSprite;
    public Sprite bf109Sprite;
    public Sprite spitfireSprite;
    public Sprite p40Sprite;
    public Sprite zeroSprite;
    /**
     * Animation time passed to every gaugeSprite.draw call in drawGaugeDial.
     */
    public long scrollPos;
    /**
     * How many entries of the enemy array the drawing, arrow and release loops visit.
     */
    public int planeCount;
    /**
     * How many entries of the unit array the drawing, arrow and release loops visit.
     */
    public int unitCount;
    /**
     * Height of the tab strip, taken from frame 0 of the tab sprite in loadAssets case 23.
     */
    private short tabsHeight;
    private short mapHeight;
    private short mapWidth;
    private byte iconWidth;
    private byte iconHeight;
    /**
     * Time at which the next character may be typed. It is compared with game.frameTime.
     */
    private long nextTypeTime;
    /**
     * Character counts already shown. typedLen1 is used by drawTypedIntro and drawMissionPhoto,
     * and typedLen2 by drawTypedIntro and drawTypedText.
     */
    public int typedLen1;
    public int typedLen2;
    /**
     * Once true, drawTypedIntro and drawTypedText show their full text. It must be reset before a
     * new text is typed.
     */
    public boolean typingDone;
    /**
     * Per-frame step and positions of the selected-item arrows in drawScrollArrows. The speed
     * decays every frame.
     */
    public int arrowSpeed;
    public int leftArrowX;
    public int rightArrowX;
    public int leftArrowOffset;
    public int rightArrowStart;
    private AirCombatCanvas game;
    /**
     * The 181 localized lines from loadTexts, looked up by fixed index throughout the class.
     */
    public String texts[];
    /**
     * Labels of the current menu. buildBriefingMenu and the toggle methods write them, and several
     * draw methods read them by index.
     */
    public String menuItems[];
    /**
     * Width of the grey bar behind the selected row in drawMenuList.
     */
    public int menuWidth;
    public BitmapFont letterFont;
    public BitmapFont titleFont;
    public BitmapFont diaryFont;
    public BitmapFont ateamFont;
    public int letterLineHeight;
    public int titleLineHeight;
    public int diaryLineHeight;
    public int ateamLineHeight;
    public SoundPlayer soundPlayer;
    /**
     * Handles returned by soundPlayer.load. The music and typing handles start at -1 until their
     * loadAssets case runs.
     */
    public int menuMusicId;
    public int gunSoundId;
    public int bombSoundId;
    public int waterBombSoundId;
    public int crashSoundId;
    public int motorSoundId;
    public int introVideoId;
    public int winMusicId;
    public int loseMusicId;
    public int percussionId;
    public int writeSoundId;
    /**
     * Blink phase and deadlines shared by every prompt that calls updateBlink.
     */
    private boolean cursorVisible;
    private long blinkOnTime;
    private long blinkOffTime;
    /**
     * Shared by all instances and replaced by each constructor.
     */
    public static ResourceLoader resources;
    /**
     * loadStep counts finished load and unload calls, up to loadSteps, and drives the loading
     * screen dots.
     */
    public int loadStep;
    public int loadSteps;
    /**
     * Top and height of the box drawStory wraps its text into.
     */
    public int textY;
    public int textBoxHeight;
    /**
     * World pixel position of the bird flock. drawBirds moves it one pixel left and up each frame.
     */
    public int birdX;
    public int birdY;
    public byte footprintWidth;
    public byte footprintHeight;
    public byte menuButtonY;
    /**
     * Source texts for the typewriter effect. typedText and typedTextB hold the part shown so far.
     */
    public String placeText;
    public String typedText;
    public String briefingText;
    public String typedTextB;
    public String introText;
    public String outroText;
    /**
     * Delay in ms between typed characters, shared by every typing method.
     */
    public static int typeDelay = 80;

}
