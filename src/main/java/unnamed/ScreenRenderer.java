package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScreenRenderer
{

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
        shadowOffset = 0;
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
        hudImage = null;
        menuButtonImage = null;
        textOffset = 0;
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
        aircraftSprite = null;
        sheetSprite = null;
        flakExplosionSprite = null;
        tankSprite = null;
        trainSprite = null;
        typingDone = false;
        segmentCount = 8;
        timerActive = 20;
        texts = null;
        menuItems = null;
        soundPlayer = new SoundPlayer();
        menuMusicId = -1;
        winMusicId = -1;
        loseMusicId = -1;
        percussionId = -1;
        writeSoundId = -1;
        cursorVisible = false;
        screenAnim = 0;
        footprintWidth = 0;
        footprintHeight = 0;
        buttonY = 2;
        game = airCombatCanvas;
        resources = new ResourceLoader();
    }

    public final void loadTexts()
    {
        try
        {
            texts = Utils.readLines(resources.loadAsset("idioma.dat"), 181);
            for(int i = 0; i < 181; i++)
                try
                {
                    texts[i] = new String(texts[i].getBytes(), "UTF-8");
                }
                catch(UnsupportedEncodingException unsupportedencodingexception)
                {
                    unsupportedencodingexception.printStackTrace();
                }

            introText = (new StringBuffer()).append(texts[42]).append("\n").append(texts[43]).append("\n").append(texts[44]).append("\n").append(texts[45]).append("\n").append(texts[46]).toString();
            outroText = (new StringBuffer()).append(texts[133]).append("\n").append(texts[134]).append("\n").append(texts[135]).toString();
            texts[92] = Utils.replace(texts[92], "$SRL$", "");
        }
        catch(Exception exception)
        {
            System.out.println((new StringBuffer()).append("error cargando idioma: ").append(exception.getMessage()).toString());
        }
    }

    public final void loadAssets(int i)
    {
        switch(i)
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
            mapPanelHeight = (short)(byte)tabsSprite.frameHeight(0);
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
            if(game.map.bombX == null)
            {
                byte byte0 = 15;
                game.map.bombX = new int[byte0];
                game.map.bombY = new int[byte0];
                game.map.bombTile = new int[byte0];
                game.map.bombFrame = new int[byte0];
                game.map.bombDropTime = new long[byte0];
                game.map.bombLandTime = new long[byte0];
                game.map.bombBlastTime = new long[byte0];
                game.map.bombSeed = new long[byte0];
                game.map.bombActive = new boolean[byte0];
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
            if(soundPlayer != null)
                introSoundId = soundPlayer.load(Utils.openStream("/1942.3gp"), 4);
            break;

        case 44:
            bombIconSprite = new Sprite(resources.loadAsset("iconoBomba.lqa"));
            iconWidth = (byte)bombIconSprite.frameWidth(0);
            iconHeight = (byte)bombIconSprite.frameHeight(0);
            break;

        case 45:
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
            aircraftSprite = game.map.mapSprites[1];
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
            shadowOffset = tankSprite.frameWidth(0);
            break;

        case 64:
            trainSprite = new Sprite(resources.loadAsset("train.lqa"));
            break;
        }
        if(frame < screenAnim)
            frame++;
        game.input.reset();
        game.repaint();
        game.serviceRepaints();
    }

    private void drawBombIcons(Graphics graphics, byte byte0, int i, int j, boolean flag, long l, long l1, byte byte1)
    {
        setFullClip(graphics);
        if(byte1 == 0)
        {
            for(int k = 0; k < byte0; k++)
            {
                graphics.setClip(i + (iconWidth * k + 10), j, iconWidth, iconHeight);
                bombIconSprite.drawFrame(graphics, 0, i + (iconWidth * k + 10), j, 0);
            }

            if(flag && byte0 > -1)
                bombIconSprite.draw(graphics, 0, l - l1, i + (iconWidth * byte0 + 10), j, false, 0);
        }
    }

    public final void drawBriefing(Graphics graphics, byte byte0)
    {
        setFullClip(graphics);
        graphics.setClip(0, 0, 240, mapPanelHeight);
        graphics.fillRect(0, 0, 240, mapPanelHeight);
        graphics.setClip(0, mapPanelHeight, 240, 320 - mapPanelHeight);
        sheetSprite.drawFrame(graphics, 0, 0, 0, 0);
        graphics.setClip(0, 0, 240, mapPanelHeight);
        tabsSprite.drawFrame(graphics, byte0, 0, 0, 0);
        switch(byte0)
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
        if(byte0 == 2)
        {
            System.out.println(texts[177].toCharArray());
            letterFont.drawText(graphics, texts[177].toCharArray(), 240 - letterFont.charWidth * 3, 320 - letterLineHeight * 2, 24);
        }
    }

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

    public final void toggleVibration(int i)
    {
        game.vibrationEnabled = !game.vibrationEnabled;
        if(game.vibrationEnabled)
        {
            menuItems[i] = texts[5];
            game.vibrate();
        } else
        {
            menuItems[i] = texts[6];
        }
    }

    public final void toggleSound(int i)
    {
        game.soundOn = !game.soundOn;
        if(game.soundOn)
            menuItems[i] = texts[3];
        else
            menuItems[i] = texts[4];
        game.refreshMenu();
    }

    public final void toggleMusic(int i)
    {
        game.musicOn = !game.musicOn;
        if(game.musicOn)
        {
            menuItems[i] = texts[16];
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
            menuItems[i] = texts[17];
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
        letterFont.drawText(graphics, texts[2].toCharArray(), 220, mapPanelHeight / 2, 10);
        drawMenuList(graphics);
    }

    private void drawMapScreen(Graphics graphics)
    {
        letterFont.drawText(graphics, texts[28].toCharArray(), 120, mapPanelHeight / 2, 3);
        diaryFont.drawWrapped(graphics, texts[156 + game.levelId].toCharArray(), 30, mapPanelHeight, 210, 240, 20);
        setFullClip(graphics);
        graphics.setColor(0);
        graphics.drawRect(120 - mapWidth / 2, 64, mapWidth, mapHeight);
        graphics.drawImage(mapImage, 120, 64, 17);
        updateBlink();
        if(cursorVisible)
            letterFont.drawText(graphics, texts[22].toCharArray(), 240 - letterFont.charWidth * 3, 320 - letterLineHeight * 2, 24);
    }

    private void drawCrackedGlass(Graphics graphics)
    {
        if(game.player.glassCracked)
        {
            setFullClip(graphics);
            if(crackedGlassImage != null)
                graphics.drawImage(crackedGlassImage, game.player.crackX, game.player.crackY, 20);
        }
    }

    private void drawTypedIntro(Graphics graphics)
    {
        letterFont.drawText(graphics, texts[27].toCharArray(), 20, mapPanelHeight / 2, 6);
        if(typingDone)
        {
            typedLen1 = placeText.length();
            typedLen2 = briefingText.length();
            typedText = placeText.substring(0, typedLen1);
            typedTextB = briefingText.substring(0, typedLen2);
        } else
        if(nextTypeTime < game.frameTime)
        {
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
        short aword0[][] = null;
        int i = 0;
        int j = 0;
        if(typedText != null)
        {
            aword0 = letterFont.wrapLines(typedText.toCharArray(), 180);
            int k = aword0.length;
            if(k == 1)
                j = k * letterLineHeight;
            else
                j = k * (letterFont.lineSpacing + letterLineHeight);
            letterFont.drawWrapped(graphics, typedText.toCharArray(), 30, 40, 180, j, 20);
        }
        if(typedTextB != null)
            drawTextBox(graphics, null, typedTextB.toCharArray(), 20, 40 + j + diaryLineHeight, 210, game.menuTick, 320 - (40 + j + diaryLineHeight) - 4 * diaryLineHeight, diaryFont);
        updateBlink();
        if(cursorVisible)
            letterFont.drawText(graphics, texts[22].toCharArray(), 240 - letterFont.charWidth * 3, 320 - letterLineHeight * 2, 24);
    }

    private void drawTriangle(Graphics graphics, int i, int j, int k, int l, int i1, int j1)
    {
        setFullClip(graphics);
        graphics.setColor(k);
        switch(j1)
        {
        case 0:
            graphics.fillTriangle(i, j, i - (l >> 1), j + i1, i + (l >> 1), j + i1);
            break;

        case 2:
            graphics.fillTriangle(i, j, i - i1, j - (l >> 1), i - i1, j + (l >> 1));
            break;

        case 3:
            graphics.fillTriangle(i, j, i - (l >> 1), j - i1, i + (l >> 1), j - i1);
            break;

        case 1:
            graphics.fillTriangle(i, j, i + i1, j - (l >> 1), i + i1, j + (l >> 1));
            break;
        }
    }

    private void drawScrollArrows(Graphics graphics, int i, int j)
    {
        titleFont.drawText(graphics, "<".toCharArray(), leftX, j, 20);
        titleFont.drawText(graphics, ">".toCharArray(), rightX, j, 24);
        if(leftX - scrollSpeed > 120 + i / 2 + 4)
            leftX -= scrollSpeed;
        if(rightX + scrollSpeed < 120 - i / 2 - 4)
            rightX += scrollSpeed;
        scrollSpeed -= scrollSpeed / 3;
    }

    public final void drawHelp(Graphics graphics)
    {
        drawTextBox(graphics, menuImage, texts[18].toCharArray(), 20, (titleLineHeight + titleFont.lineSpacing) * 2, 210, game.menuTick, 320 - titleLineHeight * 6, titleFont);
        titleFont.setPalette(2);
        titleFont.drawText(graphics, texts[7].toCharArray(), 120, 10, 17);
        titleFont.setPalette(1);
        titleFont.drawText(graphics, texts[30].toCharArray(), 230, 320 - titleLineHeight, 40);
    }

    public final void drawAbout(Graphics graphics)
    {
        titleFont.lineSpacing = titleFont.lineSpacing + 2;
        drawTextBox(graphics, menuImage, texts[92].toCharArray(), 20, (titleLineHeight + titleFont.lineSpacing) * 2, 210, game.menuTick, 320 - titleLineHeight * 6, titleFont);
        titleFont.setPalette(2);
        titleFont.drawText(graphics, texts[9].toCharArray(), 120, 10, 17);
        titleFont.setPalette(1);
        titleFont.drawText(graphics, texts[30].toCharArray(), 230, 310, 72);
        titleFont.lineSpacing = titleFont.lineSpacing - 2;
    }

    private void drawTextBox(Graphics graphics, Image image, char ac[], int i, int j, int k, int l, int i1, BitmapFont bitmapfont)
    {
        if(image != null)
        {
            graphics.drawImage(image, 0, 0, 20);
            graphics.drawRegion(image, 0, 0, 120, 320, 2, 120, 0, 20);
        }
        setFullClip(graphics);
        if(ac.length > 0)
            game.menuTick = bitmapfont.drawScrolling(graphics, ac, i, j, k, i1, 20, l, 8, 0);
    }

    public final void drawBriefingHelp(Graphics graphics)
    {
        setFullClip(graphics);
        graphics.setClip(0, 0, 240, mapPanelHeight);
        graphics.fillRect(0, 0, 240, mapPanelHeight);
        graphics.setClip(0, mapPanelHeight, 240, 320 - mapPanelHeight);
        sheetSprite.drawFrame(graphics, 0, 0, 0, 0);
        graphics.setClip(0, 0, 240, mapPanelHeight);
        tabsSprite.drawFrame(graphics, game.menuCursor, 0, 0, 0);
        int i = mapPanelHeight + (3 * letterLineHeight) / 2 + letterFont.lineSpacing * 2;
        int j = 320 - i - letterLineHeight * 3;
        drawTextBox(graphics, null, texts[18].toCharArray(), 20, i, 210, game.menuTick, j, diaryFont);
        letterFont.drawText(graphics, texts[7].toCharArray(), 120, mapPanelHeight + letterLineHeight / 2, 17);
        letterFont.drawText(graphics, texts[30].toCharArray(), 230, 320 - letterLineHeight / 2, 40);
    }

    private void drawBackground(Graphics graphics)
    {
        graphics.drawImage(menuImage, 0, 0, 20);
        graphics.drawRegion(menuImage, 0, 0, 120, 320, 2, 120, 0, 20);
    }

    public final void drawTouchKeyboardPrompt(Graphics graphics)
    {
        graphics.setClip(0, 0, AirCombatCanvas.screenWidth, AirCombatCanvas.screenHeight);
        graphics.setColor(0x472f11);
        graphics.fillRect(0, 0, game.getWidth(), game.getHeight());
        String s2 = "POR FAVOR, ABRA EL TECLADO DE PANTALLA,";
        String s3 = "TOCAR LA PANTALLA PARA SALIR";
        graphics.setClip(0, 0, AirCombatCanvas.screenWidth, AirCombatCanvas.screenHeight);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.setColor(0xffffff);
        graphics.drawString(s2, AirCombatCanvas.screenWidth >> 1, (AirCombatCanvas.screenHeight >> 1) - 20, 33);
        if(s3 != "")
            graphics.drawString(s3, AirCombatCanvas.screenWidth >> 1, AirCombatCanvas.screenHeight >> 1, 33);
    }

    public final void drawLandscapeWarning(Graphics graphics)
    {
        graphics.setClip(0, 0, AirCombatCanvas.screenWidth, AirCombatCanvas.screenHeight);
        graphics.setColor(0x472f11);
        graphics.fillRect(0, 0, game.getWidth(), game.getHeight());
        String s3 = "La pantalla horizontal no es";
        String s4 = "soportada. Por favor regrese";
        String s5 = "a la pantalla vertical.";
        graphics.setColor(0xffffff);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.drawString(s3, AirCombatCanvas.screenWidth >> 1, (AirCombatCanvas.screenHeight >> 1) - 40, 33);
        graphics.drawString(s4, AirCombatCanvas.screenWidth >> 1, (AirCombatCanvas.screenHeight >> 1) - 20, 33);
        graphics.drawString(s5, AirCombatCanvas.screenWidth >> 1, AirCombatCanvas.screenHeight >> 1, 33);
    }

    public final void drawPrompt(Graphics graphics, char ac[])
    {
        drawBackground(graphics);
        int i = 120 - triangleImage.getWidth() / 2;
        int j = 160 - triangleImage.getHeight() / 2;
        graphics.drawImage(triangleImage, i, j, 0);
        titleFont.setPalette(0);
        short aword0[][] = titleFont.wrapLines(ac, 210);
        int k = aword0.length;
        int l = k * titleLineHeight + (k + 1) * titleLineHeight;
        titleFont.drawWrapped(graphics, ac, 15, 160 - l / 2, 210, l, 3);
        titleFont.drawText(graphics, texts[20].toCharArray(), 8, 320 - titleLineHeight - titleFont.lineSpacing, 20);
        titleFont.drawText(graphics, texts[21].toCharArray(), 240 - titleFont.measure(texts[21].toCharArray()) - 8, 320 - titleLineHeight - titleFont.lineSpacing, 20);
    }

    public final boolean allSoundsStopped()
    {
        if(soundPlayer.isPlaying(gunSoundId) || soundPlayer.isPlaying(bombSoundId) || soundPlayer.isPlaying(crashSoundId))
            return false;
        return true;
    }

    public final void drawMenuItems(Graphics graphics)
    {
        drawBackground(graphics);
        int i = 120 - triangleImage.getWidth() / 2;
        graphics.drawImage(triangleImage, i, 170, 0);
        graphics.drawImage(menuButtonImage, 120, buttonY, 17);
        titleFont.setPalette(1);
        for(int j = 0; j < game.itemCount; j++)
            if(game.selectedIndex == j)
            {
                titleFont.setPalette(2);
                drawScrollArrows(graphics, titleFont.measure(menuItems[j].toCharArray()), 172 + j * (titleLineHeight + titleFont.lineSpacing));
                titleFont.drawWrapped(graphics, menuItems[j].toCharArray(), 0, 172 + j * (titleLineHeight + titleFont.lineSpacing), 240, 320, 17);
                titleFont.setPalette(1);
            } else
            {
                titleFont.drawWrapped(graphics, menuItems[j].toCharArray(), 0, 172 + j * (titleLineHeight + titleFont.lineSpacing), 240, 320, 17);
            }

    }

    public static void clearScreen(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.setClip(0, 0, 240, 320);
        graphics.fillRect(0, 0, 240, 320);
    }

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

    public final void drawMissionSelect(Graphics graphics)
    {
        drawBackground(graphics);
        setFullClip(graphics);
        graphics.drawImage(menuButtonImage, 120, buttonY, 17);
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

    public final void drawDayNightChoice(Graphics graphics)
    {
        drawBackground(graphics);
        graphics.drawImage(menuButtonImage, 120, buttonY, 17);
        titleFont.setPalette(2);
        titleFont.drawWrapped(graphics, menuItems[game.selectedIndex].toCharArray(), 0, 213, 240, 320, 17);
        titleFont.drawWrapped(graphics, "<".toCharArray(), titleFont.charWidth * 2, 213, 240, 320, 20);
        titleFont.drawWrapped(graphics, ">".toCharArray(), 240 - titleFont.charWidth * 2, 213, 240, 320, 20);
        titleFont.drawText(graphics, texts[30].toCharArray(), 230, 310, 72);
        titleFont.drawText(graphics, texts[29].toCharArray(), 10, 310, 68);
    }

    private void drawMenuList(Graphics graphics)
    {
        byte byte0 = (byte)diaryLineHeight;
        for(int i = 0; i < game.itemCount; i++)
        {
            setFullClip(graphics);
            if(game.selectedIndex == i)
            {
                if(i == game.itemCount - 1)
                {
                    graphics.setColor(177, 177, 177);
                    graphics.fillRect((240 - menuWidth) / 2, 80 + i * (diaryLineHeight + 7) + byte0, menuWidth, (3 * diaryLineHeight) / 2);
                    diaryFont.drawWrapped(graphics, (new StringBuffer()).append("> ").append(menuItems[i]).append(" <").toString().toCharArray(), 0, 80 + i * (diaryLineHeight + 7) + byte0, 240, 320, 17);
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
                diaryFont.drawWrapped(graphics, menuItems[i].toCharArray(), 0, 80 + i * (diaryLineHeight + 7) + byte0, 240, 320, 17);
            else
            if(i == 0)
                diaryFont.drawWrapped(graphics, menuItems[i].toCharArray(), 0, 64, 240, 320, 17);
            else
                diaryFont.drawWrapped(graphics, menuItems[i].toCharArray(), 0, 80 + i * (diaryLineHeight + 7), 240, 320, 17);
        }

    }

    public final void drawLogoFlash(Graphics graphics)
    {
        setFullClip(graphics);
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(splashCoverImage, 120, 160, 3);
    }

    public final void drawPauseMenu(Graphics graphics, int i)
    {
        setFullClip(graphics);
        drawFrame9(graphics, 25, (320 - i) / 2, 190, i, false, popupImage);
        ateamFont.setPalette(1);
        for(int j = 0; j < game.itemCount; j++)
            if(game.selectedIndex == j)
            {
                ateamFont.setPalette(2);
                ateamFont.drawWrapped(graphics, menuItems[j].toCharArray(), 0, ((320 - i) / 2 + 12) + j * (ateamLineHeight + 7), 240, 320, 17);
                ateamFont.setPalette(1);
            } else
            {
                ateamFont.drawWrapped(graphics, menuItems[j].toCharArray(), 0, ((320 - i) / 2 + 12) + j * (ateamLineHeight + 7), 240, 320, 17);
            }

    }

    public final void drawPauseHelp(Graphics graphics)
    {
        setFullClip(graphics);
        drawFrame9(graphics, 25, (320 - game.pauseMenuHeight) / 2, 190, game.pauseMenuHeight, false, popupImage);
        drawTextBox(graphics, null, texts[18].toCharArray(), 35, (320 - game.pauseMenuHeight) / 2 + 5, 170, game.menuTick, game.pauseMenuHeight - 40, ateamFont);
        ateamFont.setPalette(2);
        ateamFont.drawText(graphics, texts[30].toCharArray(), 205, ((320 - game.pauseMenuHeight) / 2 + game.pauseMenuHeight) - 4, 40);
        ateamFont.setPalette(1);
    }

    public final void drawQuitPrompt(Graphics graphics)
    {
        setFullClip(graphics);
        drawFrame9(graphics, 25, (320 - game.pauseMenuHeight) / 2, 190, game.pauseMenuHeight, false, popupImage);
        short aword0[][] = ateamFont.wrapLines(texts[175].toCharArray(), 170);
        int i = aword0.length;
        int j = i * ateamLineHeight + (i + 1) * ateamLineHeight;
        ateamFont.drawWrapped(graphics, texts[175].toCharArray(), 35, 160 - j / 2, 170, j, 3);
        ateamFont.setPalette(2);
        ateamFont.drawText(graphics, texts[21].toCharArray(), 205, ((320 - game.pauseMenuHeight) / 2 + game.pauseMenuHeight) - 4, 40);
        ateamFont.drawText(graphics, texts[20].toCharArray(), 35, ((320 - game.pauseMenuHeight) / 2 + game.pauseMenuHeight) - 4, 36);
        ateamFont.setPalette(1);
    }

    public final void drawLoadingScreen(Graphics graphics)
    {
        setFullClip(graphics);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        titleFont.setPalette(2);
        String s = texts[15];
        if(frame % 3 == 0)
            titleFont.drawText(graphics, (new StringBuffer()).append(". ").append(s).append(" .").toString().toCharArray(), 120, 160, 3);
        else
        if(frame % 3 == 1)
            titleFont.drawText(graphics, (new StringBuffer()).append(".. ").append(s).append(" ..").toString().toCharArray(), 120, 160, 3);
        else
            titleFont.drawText(graphics, (new StringBuffer()).append("... ").append(s).append(" ...").toString().toCharArray(), 120, 160, 3);
    }

    public final void unloadAsset(int i)
    {
        switch(i)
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
            game.player.release();
            game.player = null;
            break;

        case 3:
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
            if(soundPlayer != null)
            {
                soundPlayer.deallocate(introSoundId);
                soundPlayer.close(introSoundId);
            }
            break;

        case 44:
            bombIconSprite = null;
            break;

        case 45:
            nationIcon = null;
            hudImage = null;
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
            aircraftSprite = null;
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
        System.gc();
        if(frame < screenAnim)
            frame++;
        game.repaint();
        game.serviceRepaints();
    }

    public final void drawMissionPhoto(Graphics graphics, String s, String s1)
    {
        setFullClip(graphics);
        sheetSprite.drawFrame(graphics, 0, 0, 0, 0);
        setFullClip(graphics);
        graphics.drawImage(baseFotosImage, 0, 0, 20);
        graphics.drawImage(missionPhotoImage, 6, 0, 20);
        if(typedText != null)
            letterFont.drawWrapped(graphics, typedText.toCharArray(), 15, 214, 210, letterLineHeight * 4, 3);
        if(nextTypeTime < game.frameTime)
        {
            if(typedLen1 < s.length())
            {
                typedLen1++;
                typedText = s.substring(0, typedLen1);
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
            letterFont.drawText(graphics, s1.toCharArray(), 230, 310, 72);
    }

    public final void drawScoreList(Graphics graphics)
    {
        String s1 = null;
        setFullClip(graphics);
        sheetSprite.drawFrame(graphics, 0, 0, 0, 0);
        int i = 0 + letterLineHeight;
        letterFont.drawText(graphics, texts[8].toCharArray(), 120, i, 17);
        i += letterLineHeight * 2;
        byte byte0 = (byte)game.highScores.length;
        for(int j = 0; j < byte0; j++)
        {
            int k = Integer.valueOf(game.highScores[j][1]).intValue();
            if(k < 5000)
                s1 = texts[93];
            else
            if(k < 10000)
                s1 = texts[94];
            else
            if(k < 16000)
                s1 = texts[95];
            else
            if(k < 23000)
                s1 = texts[96];
            else
                s1 = texts[97];
            letterFont.drawText(graphics, game.highScores[j][0].toCharArray(), 8, i, 20);
            letterFont.drawText(graphics, s1.toCharArray(), 120, i, 17);
            letterFont.drawText(graphics, (new StringBuffer()).append("").append(k).toString().toCharArray(), 232, i, 24);
            i += letterLineHeight * 2;
        }

        letterFont.drawText(graphics, texts[30].toCharArray(), 230, 310, 72);
    }

    public final void drawNameEntry(Graphics graphics)
    {
        setFullClip(graphics);
        sheetSprite.drawFrame(graphics, 0, 0, 0, 0);
        short aword0[][] = letterFont.wrapLines(texts[99].toCharArray(), 200);
        int i = aword0.length;
        int j = i * letterLineHeight + letterFont.lineSpacing * (i + 2);
        letterFont.drawText(graphics, texts[98].toCharArray(), 120, 0 + letterLineHeight, 17);
        letterFont.drawWrapped(graphics, texts[99].toCharArray(), 20, 3 * letterLineHeight, 200, j, 17);
        letterFont.drawText(graphics, (new StringBuffer()).append("").append(game.savedScore).toString().toCharArray(), 120, 3 * letterLineHeight + letterLineHeight + j, 17);
        game.scrollMenu.paint(graphics, 120 - game.scrollMenu.boxWidth / 2, 160, true);
        letterFont.drawText(graphics, texts[29].toCharArray(), 10, 310, 68);
    }

    public final void drawFlak(Graphics graphics, int ai[], int ai1[], int ai2[][], boolean aflag[], long al[], int i, int j, long l)
    {
        for(int k = 0; k < ai2.length; k++)
        {
            setFullClip(graphics);
            if(aflag[k])
                flakExplosionSprite.draw(graphics, 0, l - al[k], (ai[k] - i) / 10000, (ai1[k] - j) / 10000, false, 0);
        }

    }

    public final void drawGroundFire(Graphics graphics, int ai[], int ai1[], int ai2[][], boolean aflag[], long al[], int i, int j, long l)
    {
        for(int k = 0; k < ai2.length; k++)
        {
            setFullClip(graphics);
            graphics.setColor(0);
            if(aflag[k])
                flakExplosionSprite.draw(graphics, 0, l - al[k], (ai[k] - i) / 10000, (ai1[k] - j) / 10000, false, 0);
        }

    }

    public final void drawTypedText(Graphics graphics, String s)
    {
        if(typingDone)
        {
            typedLen2 = s.length();
            typedText = s.substring(0, typedLen2);
        } else
        if(nextTypeTime < game.frameTime)
        {
            if(typedLen2 < s.length())
            {
                typedLen2++;
                typedText = s.substring(0, typedLen2);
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
        ateamFont.drawWrapped(graphics, typedText.toCharArray(), 0, 160, 240, 160, 17);
    }

    public static void tileImage(Graphics graphics, int i, int j, int k, int l, Image image, int i1)
    {
        graphics.setClip(i, j, k, l);
        for(int j1 = j; j1 <= j + l + i1; j1 += i1)
        {
            for(int k1 = i; k1 < k + i1; k1 += i1)
                graphics.drawImage(image, k1, j1, 20);

        }

    }

    public final void drawMissionReport(Graphics graphics)
    {
        tileImage(graphics, 0, 0, 240, 320, transImage, 32);
        ateamFont.setPalette(1);
        ateamFont.drawText(graphics, texts[136].toCharArray(), 120, 32, 17);
        setFullClip(graphics);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(40, 32 + (3 * ateamLineHeight) / 2, 160, 2);
        int i = 32 + ateamLineHeight * 2;
        ateamFont.drawText(graphics, texts[137].toCharArray(), 10, i, 20);
        ateamFont.setPalette(2);
        ateamFont.drawText(graphics, (new StringBuffer()).append("").append(game.unitsThrough).toString().toCharArray(), 230, i, 24);
        int j = i + ateamLineHeight * 2;
        ateamFont.setPalette(1);
        ateamFont.drawText(graphics, texts[138].toCharArray(), 10, j, 20);
        ateamFont.setPalette(2);
        ateamFont.drawText(graphics, (new StringBuffer()).append("").append(game.score).toString().toCharArray(), 230, j, 24);
        int k = j + ateamLineHeight * 2;
        ateamFont.setPalette(1);
        ateamFont.drawText(graphics, texts[139].toCharArray(), 10, k, 20);
        ateamFont.setPalette(2);
        ateamFont.drawText(graphics, (new StringBuffer()).append("").append(game.bonus).toString().toCharArray(), 230, k, 24);
        int l = k + ateamLineHeight * 2;
        ateamFont.setPalette(1);
        ateamFont.drawText(graphics, texts[140].toCharArray(), 10, l, 20);
        ateamFont.setPalette(2);
        if(game.levelWon)
            ateamFont.drawText(graphics, (new StringBuffer()).append("").append(3000L - (3000L / (game.durationMs / 1000L)) * (game.elapsedMs / 1000L)).toString().toCharArray(), 230, l, 24);
        else
            ateamFont.drawText(graphics, "0".toCharArray(), 230, l, 24);
        int i1 = l + ateamLineHeight * 2;
        if(game.levelWon)
        {
            ateamFont.setPalette(1);
            ateamFont.drawText(graphics, texts[141].toCharArray(), 10, i1, 20);
            ateamFont.setPalette(2);
            ateamFont.drawText(graphics, (new StringBuffer()).append("").append(150).toString().toCharArray(), 230, i1, 24);
            i1 += ateamLineHeight * 2;
        }
        if((game.levelId == 4 || game.levelId == 7 || game.levelId == 9 || game.levelId == 10) && game.bonus == 0)
        {
            ateamFont.setPalette(1);
            ateamFont.drawText(graphics, texts[142].toCharArray(), 10, i1, 20);
            ateamFont.setPalette(2);
            ateamFont.drawText(graphics, (new StringBuffer()).append("").append(150).toString().toCharArray(), 230, i1, 24);
            i1 += ateamLineHeight * 2;
        }
        setFullClip(graphics);
        graphics.fillRect(40, i1 - ateamLineHeight / 2, 160, 2);
        ateamFont.setPalette(1);
        short aword0[][] = ateamFont.wrapLines(texts[143].toCharArray(), 210);
        int j1 = aword0.length;
        int k1 = j1 * ateamLineHeight + (j1 + 1) * ateamFont.lineSpacing;
        ateamFont.drawWrapped(graphics, texts[143].toCharArray(), 15, i1 + 3, 210, k1, 17);
        i1 += ateamLineHeight + k1 + 3;
        ateamFont.setPalette(2);
        ateamFont.drawText(graphics, (new StringBuffer()).append("").append(game.totalScore).toString().toCharArray(), 120, i1, 17);
    }

    public final void drawImageWithText(Graphics graphics, Image image, String s)
    {
        setFullClip(graphics);
        graphics.drawImage(image, 10, 160, 6);
        short aword0[][] = ateamFont.wrapLines(s.toCharArray(), 220 - textOffset);
        int i = aword0.length;
        int j = i == 1 ? i * ateamLineHeight : i * (ateamFont.lineSpacing + ateamLineHeight);
        ateamFont.drawLines(graphics, s.toCharArray(), 3 + textOffset + 10, (320 - j) / 2, 220 - textOffset, j, 20, 0, aword0.length);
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
        if(game.levelId == 10 && game.levelWon && game.menuMode == 0)
        {
            ateamFont.setPalette(2);
            ateamFont.drawText(graphics, texts[98].toCharArray(), 120, 64 - (ateamLineHeight + ateamFont.lineSpacing) + 2, 17);
            ateamFont.drawText(graphics, texts[172].toCharArray(), 120, (320 - 3 * ateamLineHeight) + ateamFont.lineSpacing, 33);
        }
        ateamFont.setPalette(1);
        ateamFont.drawText(graphics, texts[1].toCharArray(), 240 - ateamFont.measure(texts[1].toCharArray()) - 5, (320 - ateamLineHeight) + 10, 36);
    }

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

    public final void drawScene(Graphics graphics, Tank tank[], Unit aunit[], Tank tank1, Camera camera)
    {
        int i = camera.originX;
        int j = camera.originY;
        byte byte0 = camera.bombsInHand;
        setFullClip(graphics);
        graphics.setColor(0);
        graphics.drawRect(0, 0, 239, 319);
        setFullClip(graphics);
        if(game.levelId == 8 || game.levelId == 5)
            game.boss.render(graphics, i, j);
        if(game.units != null)
            drawSmokeTrails(graphics, i, j, game.units);
        camera.drawBombs(graphics, aunit, craterImage, bombSprite, glowSprite, game.frameTime);
        if(game.levelId == 3 || game.levelId == 4 || game.levelId == 9)
            drawGroundUnits(graphics, aunit, i, j);
        if(camera.night)
        {
            graphics.setClip(0, 0, 240, 320);
            tileImage(graphics, 0, 0, 240, 320, nightImage, 32);
        }
        if(birdSprite != null)
            drawBirds(graphics);
        drawClouds(graphics, false);
        drawEnemies(graphics, tank, i, j);
        if(game.levelId != 3 && game.levelId != 4 && game.levelId != 6 && game.levelId != 9)
            drawGroundUnits(graphics, aunit, i, j);
        if(tank1.state != 3)
            drawUnitLabel(graphics, i, j, tank1);
        drawClouds(graphics, true);
        drawGroundTargets(graphics, game.player, tank, i, j);
        drawAirTargets(graphics, tank1, aunit, i, j);
        if(game.levelId != 0 && game.carriesBombs && game.map.bombsInHand == 0)
            drawAimMarker(graphics, tank1, game.supplyLeft, game.supplyTop, i, j);
        if(game.carriesBombs)
            drawBombIcons(graphics, byte0, 10, 10, game.droppingBomb, game.frameTime, game.bombDropStart, game.bombMode);
        setFullClip(graphics);
        drawCrackedGlass(graphics);
    }

    private void drawUnitLabel(Graphics graphics, int i, int j, Tank tank)
    {
        if(tank.state != 4)
        {
            tank.render(graphics, i, j);
            if(AirCombatCanvas.screenState == 16 || AirCombatCanvas.screenState == 24 || AirCombatCanvas.screenState == 27)
                return;
            tank.draw(graphics, shadowSprite, planeEffectSprite, shotSprite, glowSprite, i, j);
        } else
        {
            tank.drawEffects(graphics, planeEffectSprite, fireballSprite, glowSprite, i, j);
        }
    }

    private void drawSmokeTrails(Graphics graphics, int i, int j, Unit aunit[])
    {
        for(int k = 0; k < aunit.length; k++)
            if(aunit[k].priority == 0 && footprintImage != null)
            {
                int l = (aunit[k].x - i) / 10000;
                int i1 = (aunit[k].y - j) / 10000;
                if(aunit[k].direction == 0)
                {
                    graphics.setClip(l - shadowOffset, i1, 20, 320);
                    tileVertically(graphics, l - shadowOffset, 0, 320, footprintImage, footprintHeight);
                }
                if(aunit[k].direction == 2)
                {
                    graphics.setClip(l - shadowOffset, 0, 20, i1);
                    tileVertically(graphics, l - shadowOffset, 0, 320, footprintImage, footprintHeight);
                }
            }

    }

    private void drawGroundTargets(Graphics graphics, Tank tank, Tank atank[], int i, int j)
    {
        setFullClip(graphics);
        for(int k = 0; k < planeCount; k++)
            if(atank[k].state != 3 && atank[k].state != 5)
                drawTargetLine(graphics, atank[k].posX, atank[k].posY, i, j, tank, 0xff0000, false);

    }

    private void drawAirTargets(Graphics graphics, Tank tank, Unit aunit[], int i, int j)
    {
        setFullClip(graphics);
        for(int k = 0; k < unitCount; k++)
            if(aunit[k].state != 3 && aunit[k].state != 5 && aunit[k].priority != 20 && aunit[k].priority != 30)
                drawTargetLine(graphics, aunit[k].x, aunit[k].y, i, j, tank, 255, false);

    }

    private void drawAimMarker(Graphics graphics, Tank tank, int i, int j, int k, int l)
    {
        setFullClip(graphics);
        drawTargetLine(graphics, i, j, k, l, tank, 0xeac553, true);
    }

    // Draws an arrow at the screen edge pointing towards a target that is off screen
    private void drawTargetLine(Graphics graphics, int i, int j, int k, int l, Tank tank, int i1, boolean flag)
    {
        int j1 = 0;
        int k1 = 0;
        int l1 = 0;
        if(!Camera.isVisible(i / 10000, j / 10000, k, l, 10) || flag)
        {
            switch(tank.sideOf(i, j))
            {
            case 0:
                j1 = (i - k) / 10000;
                k1 = 10;
                l1 = 0;
                break;

            case 2:
                j1 = 230;
                k1 = (j - l) / 10000;
                l1 = 2;
                break;

            case 4:
                j1 = (i - k) / 10000;
                k1 = 310;
                l1 = 3;
                break;

            case 6:
                j1 = 10;
                k1 = (j - l) / 10000;
                l1 = 1;
                break;

            case 1:
                if(Math.abs(tank.posX - i) - Math.abs(j - tank.posY) > 0)
                {
                    if(j / 10000 < 0)
                        k1 = 10;
                    else
                        k1 = (j - l) / 10000;
                    j1 = 230;
                    l1 = 2;
                } else
                if(i / 10000 > 240)
                {
                    j1 = 230;
                    k1 = 10;
                    l1 = 0;
                } else
                {
                    j1 = (i - k) / 10000;
                    k1 = 10;
                    l1 = 0;
                }
                break;

            case 3:
                if(Math.abs(tank.posX - i) - Math.abs(j - tank.posY) > 0)
                {
                    if(j / 10000 > 320)
                        k1 = 310;
                    else
                        k1 = (j - l) / 10000;
                    j1 = 230;
                    l1 = 2;
                } else
                {
                    if(i / 10000 > 240)
                        j1 = 230;
                    else
                        j1 = (i - k) / 10000;
                    k1 = 310;
                    l1 = 3;
                }
                break;

            case 5:
                if(Math.abs(tank.posX - i) - Math.abs(j - tank.posY) > 0)
                {
                    if(j / 10000 > 320)
                        k1 = 310;
                    else
                        k1 = (j - l) / 10000;
                    j1 = 10;
                    l1 = 1;
                } else
                {
                    if(i / 10000 < 0)
                        j1 = 10;
                    else
                        j1 = (i - k) / 10000;
                    k1 = 310;
                    l1 = 3;
                }
                break;

            case 7:
                if(Math.abs(tank.posX - i) - Math.abs(j - tank.posY) > 0)
                {
                    if(j / 10000 < 0)
                        k1 = 10;
                    else
                        k1 = (j - l) / 10000;
                    j1 = 10;
                    l1 = 1;
                } else
                {
                    if(i / 10000 < 0)
                        j1 = 10;
                    else
                        j1 = (i - k) / 10000;
                    k1 = 10;
                    l1 = 0;
                }
                break;
            }
            int i2 = computeLabelSize(i, j, tank);
            if((j1 < 70 || j1 > 180) && k1 == 310)
                k1 -= 55;
            drawTriangle(graphics, j1, k1, i1, 10, i2, l1);
        }
    }

    private static int computeLabelSize(int i, int j, Tank tank)
    {
        int k = (Math.abs(i - tank.posX) + Math.abs(j - tank.posY)) / 10000;
        if(k > 240)
            if(k > 360)
                if(k > 480)
                    return 3;
                else
                    return 5;
            else
                return 7;
        else
            return 15;
    }

    private void drawBirds(Graphics graphics)
    {
        int i = birdX - game.map.originX / 10000;
        int j = birdY - game.map.originY / 10000;
        birdSprite.draw(graphics, 0, game.frameTime, i, j, true, 0);
        birdX--;
        if(birdX < 0)
            birdX = game.map.cols * game.map.tileWidth;
        birdY--;
        if(birdY < 0)
            birdY = game.map.rows * game.map.tileHeight;
    }

    private void drawClouds(Graphics graphics, boolean flag)
    {
        if(cloudSprite != null)
        {
            graphics.setClip(-140, -100, 380, 420);
            if(flag)
            {
                for(byte byte0 = 0; byte0 < 40; byte0++)
                {
                    int i = game.map.cloudXs[byte0] - game.map.originX / 10000;
                    int j = game.map.cloudYs[byte0] - game.map.originY / 10000;
                    if(i > -140 && i < 380 && j > -78 && j < 398)
                        cloudSprite.drawFrame(graphics, game.map.cloudIds[byte0], i, j, 0);
                }

            } else
            {
                for(byte byte1 = 0; byte1 < 40; byte1++)
                {
                    int k = game.map.shadowXs[byte1] - game.map.originX / 10000;
                    int l = game.map.shadowYs[byte1] - game.map.originY / 10000;
                    if(k > -140 && k < 380 && l > -78 && l < 398)
                        cloudSprite.drawFrame(graphics, game.map.cloudIds[byte1], k, l, 0);
                }

            }
        }
    }

    private static void tileVertically(Graphics graphics, int i, int j, int k, Image image, int l)
    {
        for(int i1 = j; i1 <= j + k + l; i1 += l)
            graphics.drawImage(image, i, i1, 20);

    }

    public final void drawGaugeDial(Graphics graphics, byte byte0)
    {
        gaugeSprite.draw(graphics, byte0, scrollPos, 0, 320, true, 0);
        int i = 3 * TrigTable.cos(90 - game.timeDialAngle) / 10000 + 25;
        int j = 3 * TrigTable.sin(90 - game.timeDialAngle) / 10000 + 301;
        int k = 3 * TrigTable.cos(90 + game.timeDialAngle) / 10000 + 25;
        int l = 3 * TrigTable.sin(90 + game.timeDialAngle) / 10000 + 301;
        setFullClip(graphics);
        graphics.setColor(0);
        graphics.fillTriangle(game.timeDialX, game.timeDialY, i + 3, j, k + 3, l);
        graphics.setColor(0xffffff);
        graphics.fillTriangle(game.timeDialX, game.timeDialY, i, j, k, l);
        gaugeSprite.draw(graphics, 1, scrollPos, 0, 320, true, 0);
        gaugeSprite.draw(graphics, 2, scrollPos, 240, 320, true, 0);
        int i1 = 3 * TrigTable.cos(90 - game.heatDialAngle) / 10000 + 214;
        int j1 = 3 * TrigTable.sin(90 - game.heatDialAngle) / 10000 + 301;
        int k1 = 3 * TrigTable.cos(90 + game.heatDialAngle) / 10000 + 214;
        int l1 = 3 * TrigTable.sin(90 + game.heatDialAngle) / 10000 + 301;
        setFullClip(graphics);
        graphics.setColor(0);
        graphics.fillTriangle(game.heatDialX, game.heatDialY, i1 + 3, j1, k1 + 3, l1);
        graphics.setColor(0xffffff);
        graphics.fillTriangle(game.heatDialX, game.heatDialY, i1, j1, k1, l1);
        gaugeSprite.draw(graphics, 3, scrollPos, 240, 320, true, 0);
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

    private void drawEnemies(Graphics graphics, Tank atank[], int i, int j)
    {
        for(int k = 0; k < planeCount; k++)
        {
            if(atank[k].state != 3 && atank[k].state != 5 && Camera.isVisible(game.enemies[k].posX / 10000, game.enemies[k].posY / 10000, i, j, -1))
            {
                atank[k].render(graphics, i, j);
                if(AirCombatCanvas.screenState != 16 && AirCombatCanvas.screenState != 24)
                    atank[k].draw(graphics, shadowSprite, planeEffectSprite, shotSprite, glowSprite, i, j);
            }
            atank[k].drawEffects(graphics, planeEffectSprite, fireballSprite, glowSprite, i, j);
        }

    }

    private void drawGroundUnits(Graphics graphics, Unit aunit[], int i, int j)
    {
        for(int k = 0; k < unitCount; k++)
        {
            if(aunit[k].state != 3 && aunit[k].state != 5 && Camera.isVisible(game.units[k].x / 10000, game.units[k].y / 10000, i, j, -1))
            {
                aunit[k].draw(graphics, i, j);
                aunit[k].drawOverlay(graphics, bomberShadowImage, planeEffectSprite, glowSprite, i, j);
            }
            aunit[k].drawEffects(graphics, planeEffectSprite, glowSprite, i, j);
        }

    }

    private void drawFrame9(Graphics graphics, int i, int j, int k, int l, boolean flag, Image image)
    {
        int i1 = k - borderSize * 2;
        int j1 = l - borderSize * 2;
        int k1 = image.getWidth() - borderSize * 2;
        int l1 = image.getHeight() - borderSize * 2;
        int i2 = i + borderSize;
        int j2 = (j + l) - borderSize;
        for(int k2 = 0; k2 <= i1 / k1; k2++)
        {
            int l2;
            if(i2 + k1 >= (i + k) - borderSize)
                l2 = ((i + k) - borderSize) - i2;
            else
                l2 = k1;
            graphics.setClip(i2, j, l2, borderSize);
            graphics.drawImage(image, i2 - borderSize, j, 20);
            graphics.setClip(i2, j2, l2, borderSize);
            graphics.drawImage(image, i2 - borderSize, j2 - (image.getHeight() - borderSize), 20);
            i2 += k1;
        }

        int i3 = (i + k) - borderSize;
        int i4 = j + borderSize;
        for(int j3 = 0; j3 <= j1 / l1; j3++)
        {
            int j4;
            if(i4 + l1 >= (j + l) - borderSize)
                j4 = ((j + l) - borderSize) - i4;
            else
                j4 = l1;
            graphics.setClip(i, i4, borderSize, j4);
            graphics.drawImage(image, i, i4 - borderSize, 20);
            if(!flag)
            {
                graphics.setClip(i3, i4, borderSize, j4);
                graphics.drawImage(image, i3 - (image.getWidth() - borderSize), i4 - borderSize, 20);
            }
            i4 += l1;
        }

        int k3 = (j + l) - borderSize;
        graphics.setClip(i, j, borderSize, borderSize);
        graphics.drawImage(image, i, j, 20);
        graphics.setClip(i, k3, borderSize, borderSize);
        graphics.drawImage(image, i, k3 - (image.getHeight() - borderSize), 20);
        if(!flag)
        {
            int l3 = (i + k) - borderSize;
            graphics.setClip(l3, j, borderSize, borderSize);
            graphics.drawImage(image, l3 - (image.getWidth() - borderSize), j, 20);
            graphics.setClip(l3, k3, borderSize, borderSize);
            graphics.drawImage(image, l3 - (image.getWidth() - borderSize), k3 - (image.getHeight() - borderSize), 20);
        }
        int k4 = j + borderSize;
        for(int l4 = 0; l4 <= j1 / l1; l4++)
        {
            int i5 = i + borderSize;
            for(int j5 = 0; j5 <= i1 / k1; j5++)
            {
                int k5;
                if(i5 + k1 >= (i + k) - borderSize)
                    k5 = ((i + k) - borderSize) - i5;
                else
                    k5 = k1;
                int l5;
                if(k4 + l1 >= (j + l) - borderSize)
                    l5 = ((j + l) - borderSize) - k4;
                else
                    l5 = l1;
                graphics.setClip(i5, k4, k5, l5);
                graphics.drawImage(image, i5 - borderSize, k4 - borderSize, 20);
                i5 += k1;
            }

            k4 += l1;
        }

    }

    private static void setFullClip(Graphics graphics)
    {
        graphics.setClip(0, 0, 240, 320);
    }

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
    public int shadowOffset;
    private Image popupImage;
    public Image b17Image;
    public Image do17Image;
    public Image bigAirshipImage;
    public Image smallAirshipImage;
    public Image boatImage;
    public Image c47Image;
    public Image bomberShadowImage;
    public byte borderSize;
    public Image splashCoverImage;
    public Image menuImage;
    public Image triangleImage;
    public Image nationIcon;
    public Image aceImage;
    public Image hudImage;
    public Image menuButtonImage;
    public byte textOffset;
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
    public Sprite aircraftSprite;
    private Sprite sheetSprite;
    public Sprite flakExplosionSprite;
    public Sprite tankSprite;
    public Sprite trainSprite;
    public Sprite bf109Sprite;
    public Sprite spitfireSprite;
    public Sprite p40Sprite;
    public Sprite zeroSprite;
    public long scrollPos;
    public int planeCount;
    public int unitCount;
    private short mapPanelHeight;
    private short mapHeight;
    private short mapWidth;
    private byte iconWidth;
    private byte iconHeight;
    private long nextTypeTime;
    public int typedLen1;
    public int typedLen2;
    public boolean typingDone;
    public int scrollSpeed;
    public int leftX;
    public int rightX;
    public int segmentCount;
    public int timerActive;
    private AirCombatCanvas game;
    public String texts[];
    public String menuItems[];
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
    public int menuMusicId;
    public int gunSoundId;
    public int bombSoundId;
    public int waterBombSoundId;
    public int crashSoundId;
    public int motorSoundId;
    public int introSoundId;
    public int winMusicId;
    public int loseMusicId;
    public int percussionId;
    public int writeSoundId;
    private boolean cursorVisible;
    private long blinkOnTime;
    private long blinkOffTime;
    public static ResourceLoader resources;
    public int frame;
    public int screenAnim;
    public int textY;
    public int textBoxHeight;
    public int birdX;
    public int birdY;
    public byte footprintWidth;
    public byte footprintHeight;
    public byte buttonY;
    public String placeText;
    public String typedText;
    public String briefingText;
    public String typedTextB;
    public String introText;
    public String outroText;
    public static int typeDelay = 80;

}
