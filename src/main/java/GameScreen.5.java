import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws every screen of the game on a 240x320 canvas, one method per state. drawLoading also
 * drives stage loading and sets the checkpoint when loading finishes.
 */
public class GameScreen extends Scene {
    public static boolean optionOn;
    public static int chapterCount;
    public static int stage = 0;
    public static int[] chapterIds;
    public static int healthCurrent = 0;
    public static int bonusCount = 0;
    public static int score = 0;
    public static int levelWidth;
    public static int itemCount;
    public static int barrierX = 0;
    public static int barrierY = 0;
    public static int deathCount = 0;
    public static Viewport audioPlayer;
    public static int effectNone = 0;
    public static int effectJump = 2;
    public static int effectLand = 3;
    public static int effectSpring = 4;
    public static int effectCoin = 5;
    public static int bombSound = 6;
    public static int dustEffectId = 7;
    public static int effectBonus = 8;
    public static int effectAlarm = 9;
    public static int soundEndId = 11;
    public Image backgroundImage;
    public Image bannerImage;
    public Image headerImage;
    public Image logoImage;
    public Image endImage;
    public Image creditsImageB;
    public Image creditsImageA;
    Image cachedImage;
    public static int gameState = 0;
    public static int topLeftLabelId;
    public static int topRightLabelId;
    public static int headerTextId;
    public static int headerY;
    public static int subHeaderTextId;
    public static int subHeaderY;
    public static int firstItemIndex;
    public static int itemTotal;
    public static int listStartY;
    public static int rowHeight;
    public static int cursorIndex;
    static TileMap camera;
    public static PlayerController world;
    public static Vector effects;
    public static Vector particles;
    public static Vector items;
    public static Vector loadingResults;
    private boolean confirmLocked;
    private boolean flashSelected = false;
    /**
     * Counts frames spent on confirm frame 4. Once it passes 10, the menu switch fires.
     */
    private int holdTicks = 0;
    public static HudPanel textRenderer;
    Sprite transitionSprite;
    Sprite cursorSprite;
    Sprite itemIconSprite;
    Sprite backgroundSprite;
    Sprite cursorSprite2;
    Sprite buttonSprite;
    Sprite bannerSprite;
    Sprite panelSprite;
    static int arrowX = 0;
    static int arrowY = 0;
    static Random random;
    int drawPhase;
    String[] highScoreNames = {"xxxx","xxxx","xxxx","xxxx","xxxx"};
    int[] highScores = new int[5];
    /**
     * Set by new game and consumed at loading tick 60, where it suppresses the checkpoint.
     */
    public boolean restartPending = false;
    boolean introDone = false;
    int fadeHeight = 0;
    /**
     * Counts loading frames. Each loading step fires on one exact value, so this must be 0 on
     * entry.
     */
    public static int loadTicks = 0;
    boolean[] bufferA, bufferB;
    AnimatedSprite[] backgroundLayers;
    int groundCount = 0;
    int floorCount = 0;
    int extraObjectCount = 0;
    int wallCount = 0;
    int bonusCount2 = 0;
    int trapCount = 0;
    int platformCount = 0;
    int springPadCount = 0;
    int coinSpriteCount = 0;
    int blockCount = 0;
    int doorCount = 0;
    int gemCount = 0;
    int pickupCount = 0;
    int fireballCount = 0;
    int walkerCount = 0;
    int slimeCount = 0;
    int flyerCount = 0;
    int boxCount = 0;
    int bouncerCount = 0;
    int chaserCount = 0;
    int spikerCount = 0;
    int collectibleCount = 0;
    int shooterCountFirst = 0;
    int shooterCountSecond = 0;
    int shooterCountThird = 0;
    int lastKey = -1;
    /**
     * Set when a load completes without restartPending and cleared on game over. It selects the
     * continue target and the main menu icon frames.
     */
    public static boolean isSecondPass = false;
    public static int savedX = 0;
    public static int savedY = 0;
    public static int deathScrollX = 0;
    public static int deathScrollY = 0;
    public static int bumpCount = 0;
    public static int coinPickupCount = 0;
    public static int fifteenCount = 0;
    public static int bonusCount3 = 0;
    public static int springCount = 0;
    public static int bonusTwoCount = 0;
    public int pendingCount = 0;


    public void drawStageResults(Graphics graphics)
    {
        // Shared 10 px downward shift applied to every figure row.
        int i = 10;
        drawBackground(graphics);
        // 16777215 is 0xFFFFFF, white.
        graphics.setColor(16777215);
        graphics.drawImage(headerImage, 120, 20, 17);
        // stage clear bonus depends on the stage just finished
        int k = 0;
        switch(stage - 1)
        {
            case 0:
            case 1:
                k = 1000;
                break;

            case 2:
            case 3:
                k = 2000;
                break;

            case 5:
                k = 3000;
                break;
        }
        // The middle figure is whatever remains of score, so pendingCount, this figure and the
        // bonus add up to score. For example, score 5000, pendingCount 800 and bonus 2000 give
        // 2200. Any value of stage - 1 not listed above, such as 4, leaves the bonus at 0.
        int j = score - pendingCount - k;
        drawFontText(graphics, (new StringBuffer()).append(coinPickupCount).toString(), 84, 51 + i, 17);
        drawFontText(graphics, (new StringBuffer()).append(bumpCount).toString(), 184, 51 + i, 17);
        drawFontText(graphics, (new StringBuffer()).append(fifteenCount).toString(), 84, 76 + i, 17);
        drawFontText(graphics, (new StringBuffer()).append(springCount).toString(), 184, 76 + i, 17);
        drawFontText(graphics, (new StringBuffer()).append(bonusCount3).toString(), 84, 104 + i, 17);
        drawFontText(graphics, (new StringBuffer()).append(bonusTwoCount).toString(), 184, 104 + i, 17);
        drawFontText(graphics, (new StringBuffer()).append(pendingCount).toString(), 172, 136 + i, 17);
        drawFontText(graphics, (new StringBuffer()).append(j).toString(), 172, 152 + i, 17);
        drawFontText(graphics, (new StringBuffer()).append(k).toString(), 172, 170 + i, 17);
        drawFontText(graphics, (new StringBuffer()).append(score).toString(), 172, 192 + i, 17);
        bannerSprite.paint(graphics);
        bannerSprite.animate(drawPhase);
        // Direction 0 runs until x passes 360, then direction 2 runs until x drops below -120, so
        // the banner leaves the 240 px screen before it turns.
        if(bannerSprite.getDirection() == 0)
        {
            if(bannerSprite.getX() > 360)
                bannerSprite.setDirection(2);
        } else
        if(bannerSprite.getX() < -120)
            bannerSprite.setDirection(0);
        drawSoftKeys(graphics);
    }

    public void drawTextScreen(Graphics graphics)
    {
        drawBackground(graphics);
        graphics.setColor(16777215);
        drawSoftKeys(graphics);
        if(headerTextId != -1)
        {
            // The header plate is skipped in states 2, 23, 13 and 21, where the header text is
            // drawn bare.
            if(gameState != 2 && gameState != 23 && gameState != 13 && gameState != 21)
            {
                cursorSprite.setX(120);
                cursorSprite.setY(headerY - 2);
                cursorSprite.setAnimation(3);
                cursorSprite.paint(graphics);
            }
            drawFontText(graphics, getString(headerTextId), 120, headerY, 17);
        }
        if(subHeaderTextId != -1)
            drawWrappedText(graphics, getString(subHeaderTextId), 260, 15, 120, subHeaderY, 17);
        drawSoftKeys(graphics);
    }

    public void drawTextScreenWithBackground(Graphics graphics)
    {
        drawBackground(graphics);
        graphics.setColor(16777215);
        backgroundSprite.setX(120);
        backgroundSprite.setY(0);
        backgroundSprite.setAnimation(5);
        backgroundSprite.paint(graphics);
        drawSoftKeys(graphics);
        if(headerTextId != -1)
        {
            if(gameState != 2 && gameState != 23 && gameState != 13 && gameState != 21)
            {
                cursorSprite.setX(120);
                cursorSprite.setY(headerY - 2);
                cursorSprite.setAnimation(3);
                cursorSprite.paint(graphics);
            }
            drawFontText(graphics, getString(headerTextId), 120, headerY, 17);
        }
        if(subHeaderTextId != -1)
            drawWrappedText(graphics, getString(subHeaderTextId), 260, 15, 120, subHeaderY, 17);
        drawSoftKeys(graphics);
    }

    public void drawHighScores(Graphics graphics)
    {
        drawBackground(graphics);
        graphics.setColor(16777215);
        backgroundSprite.setX(120);
        backgroundSprite.setY(0);
        backgroundSprite.setAnimation(5);
        backgroundSprite.paint(graphics);
        cursorSprite.setX(120);
        cursorSprite.setY(headerY - 2);
        cursorSprite.setAnimation(3);
        cursorSprite.paint(graphics);
        if(headerTextId != -1)
            drawFontText(graphics, getString(headerTextId), 120, headerY, 17);
        byte headerGap = 30;
        byte rowSpacing = 18;
        graphics.setColor(0, 0, 255);
        drawFontText(graphics, "Name                     Score", 120, headerY + 30, 17);
        for(byte row = 0; row < 5; row++)
        {
            // Rows are 18 px apart starting at y 91, so row 4 sits at y 163. Names and scores are
            // parallel arrays of five entries.
            drawFontText(graphics, highScoreNames[row], 47, 86 + rowSpacing * row + 5, 20);
            drawFontText(graphics, (new StringBuffer()).append(highScores[row]).toString(), 160, 86 + rowSpacing * row + 5, 20);
        }

        graphics.setColor(236, 7, 196);
        drawSoftKeys(graphics);
    }

    public void drawInGameMenu(Graphics graphics)
    {
        drawBackground(graphics);
        panelSprite.setX(0);
        panelSprite.setY(65);
        panelSprite.setAnimation(4);
        panelSprite.paint(graphics);
        // The loop bound is inclusive: itemTotal is the index of the last item, giving itemTotal -
        // firstItemIndex + 1 rows. cursorIndex counts from 0 at firstItemIndex.
        for(int i = 0; i <= itemTotal - firstItemIndex; i++)
        {
            cursorSprite.setX(5);
            cursorSprite.setY(listStartY + i * rowHeight);
            if(i == cursorIndex)
                cursorSprite.setAnimation(1);
            else
                cursorSprite.setAnimation(0);
            cursorSprite.paint(graphics);
            // Row 1 carries the on/off suffix, string 42 or 43 depending on optionOn.
            if(i == 1)
                drawFontText(graphics, (new StringBuffer(String.valueOf(getString(i + firstItemIndex)))).append(": ").append(getString(optionOn ? 42 : 43)).toString(), 120, listStartY + i * rowHeight + 5, 17);
            else
                drawFontText(graphics, getString(i + firstItemIndex), 120, listStartY + i * rowHeight + 5, 17);
        }

        drawSoftKeys(graphics);
    }

    public void drawOptionsMenu(Graphics graphics)
    {
        drawBackground(graphics);
        backgroundSprite.setX(0);
        backgroundSprite.setY(0);
        backgroundSprite.setAnimation(0);
        backgroundSprite.paint(graphics);
        for(int i = 0; i <= itemTotal - firstItemIndex; i++)
        {
            cursorSprite.setX(5);
            cursorSprite.setY(listStartY + i * rowHeight);
            if(i == cursorIndex)
                cursorSprite.setAnimation(1);
            else
                cursorSprite.setAnimation(0);
            cursorSprite.paint(graphics);
            // The toggle row is firstItemIndex - 40, so with firstItemIndex 40 it is row 0. If
            // firstItemIndex is below 40, no row matches.
            if(i == firstItemIndex - 40)
            {
                drawFontText(graphics, (new StringBuffer(String.valueOf(getString(i + firstItemIndex)))).append(": ").append(getString(optionOn ? 42 : 43)).toString(), 120, listStartY + i * rowHeight + 5, 17);
            } else
            {
                drawFontText(graphics, getString(i + firstItemIndex), 120, listStartY + i * rowHeight + 5, 17);
            }
        }

        drawSoftKeys(graphics);
    }

    public void drawMainMenu(Graphics graphics)
    {
        byte labelX = 80;
        byte labelOffsetY = 7;
        byte frameOffset = 1;
        // Once a checkpoint exists, icon frames shift down by one, so row i uses frame i instead
        // of i + 1. A flashing selected row uses frame 8 + i + frameOffset.
        if(isSecondPass)
            frameOffset = 0;
        drawBackground(graphics);
        backgroundSprite.setX(0);
        backgroundSprite.setY(0);
        backgroundSprite.setAnimation(0);
        backgroundSprite.paint(graphics);
        for(int i = 0; i <= itemTotal - firstItemIndex; i++)
        {
            // Unselected rows are drawn first. The selected row is drawn after them and dropped 5
            // px while flashing.
            if(i != cursorIndex)
            {
                cursorSprite.setX(5);
                cursorSprite.setY(listStartY + i * rowHeight);
                cursorSprite.setAnimation(0);
                cursorSprite.paint(graphics);
                itemIconSprite.setX(labelX);
                itemIconSprite.setY(listStartY + i * rowHeight + labelOffsetY);
                itemIconSprite.setAnimation(i + frameOffset);
                itemIconSprite.paint(graphics);
            }
            if(i != cursorIndex)
                continue;
            cursorSprite.setX(5);
            cursorSprite.setY(listStartY + i * rowHeight);
            if(flashSelected)
            {
                cursorSprite.setAnimation(2);
                cursorSprite.paint(graphics);
                itemIconSprite.setX(labelX);
                itemIconSprite.setY(listStartY + i * rowHeight + labelOffsetY + 5);
                itemIconSprite.setAnimation(8 + i + frameOffset);
                itemIconSprite.paint(graphics);
            } else
            {
                cursorSprite.setAnimation(1);
                cursorSprite.paint(graphics);
                itemIconSprite.setX(labelX);
                itemIconSprite.setY(listStartY + i * rowHeight + labelOffsetY);
                itemIconSprite.setAnimation(i + frameOffset);
                itemIconSprite.paint(graphics);
            }
            // cursorSprite2 shows animation 2 until holdTicks starts counting, then animation 3.
            if(holdTicks == 0)
            {
                if(cursorSprite2.getAnimation() != 2)
                    cursorSprite2.setAnimation(2);
            } else
            if(cursorSprite2.getAnimation() != 3)
                cursorSprite2.setAnimation(3);
            cursorSprite2.paint(graphics);
            cursorSprite2.animate(drawPhase);
        }

        // While confirmLocked, buttonSprite plays at step 40. Frame 0 is not painted, frame 3
        // starts the selected-item flash, and each frame spent on frame 4 adds one to holdTicks.
        if(confirmLocked)
        {
            if(buttonSprite.getFrame() != 0)
                buttonSprite.paint(graphics);
            buttonSprite.animate(40);
            if(buttonSprite.getFrame() == 3)
                flashSelected = true;
            if(buttonSprite.getFrame() == 4)
            {
                flashSelected = true;
                holdTicks++;
                // switch screens once the confirm animation has been held long enough
                if(holdTicks > 10)
                    switch(cursorIndex + firstItemIndex)
                    {
                    // New game: counters and score are cleared, and restartPending makes the
                    // loader skip the checkpoint at tick 60.
                    case 16:
                        gameState = 15;
                        resetCounters();
                        score = 0;
                        restartPending = true;
                        initStage();
                        break;

                    case 17:
                        // With a checkpoint (isSecondPass), continue goes to state 22. Otherwise
                        // stepLimit is refilled to 5 before state 7.
                        if(isSecondPass)
                        {
                            gameState = 22;
                        } else
                        {
                            PlayerController.stepLimit = 5;
                            gameState = 7;
                        }
                        initStage();
                        break;

                    case 18:
                        gameState = 8;
                        initStage();
                        break;

                    case 20:
                        gameState = 9;
                        initStage();
                        break;

                    case 19:
                        gameState = 10;
                        initStage();
                        break;

                    case 21:
                        gameState = 12;
                        initStage();
                        break;

                    case 22:
                        gameState = 11;
                        initStage();
                        break;

                    case 23:
                        gameState = 13;
                        initStage();
                        break;
                    }
            }
        }
        drawSoftKeys(graphics);
    }

    public void drawChapterSelect(Graphics graphics)
    {
        drawBackground(graphics);
        backgroundSprite.setX(0);
        backgroundSprite.setY(0);
        backgroundSprite.setAnimation(0);
        backgroundSprite.paint(graphics);
        cursorSprite.setX(129);
        cursorSprite.setY(headerY - 2);
        cursorSprite.setAnimation(3);
        cursorSprite.paint(graphics);
        drawFontText(graphics, "CHAPTERS", 129, headerY, 17);
        // chapterIds needs at least chapterCount entries. A count of 0 shows a message instead of
        // a list.
        if(chapterCount > 0)
        {
            for(int i = 0; i < chapterCount; i++)
            {
                cursorSprite.setX(5);
                cursorSprite.setY(listStartY + i * rowHeight);
                if(i == cursorIndex)
                    cursorSprite.setAnimation(1);
                else
                    cursorSprite.setAnimation(0);
                cursorSprite.paint(graphics);
                // Rows with an index above healthCurrent get bannerImage drawn over them.
                if(i > healthCurrent)
                    graphics.drawImage(bannerImage, 10, (listStartY + i * rowHeight) + 4, 20);
                drawFontText(graphics, getString(chapterIds[i]), 129, listStartY + i * rowHeight + 5, 17);
            }

        } else
        {
            graphics.setColor(16777215);
            drawPlainText(graphics, "NO GAMES INCLUDED", 120, 160, 17);
        }
        drawSoftKeys(graphics);
    }

    /**
     * The anchor is passed through unchanged. 17 is HCENTER|TOP and 20 is TOP|LEFT.
     */
    public static void drawFontText(Graphics graphics, String s, int i, int j, int anchor)
    {
        textRenderer.drawText(graphics, s, i, j, anchor);
    }

    public void drawIntro(Graphics graphics)
    {
        drawBackground(graphics);
        // The return value of animate is the done flag. Soft keys show only while the intro is
        // still running.
        introDone = transitionSprite.animate(40);
        transitionSprite.paint(graphics);
        if(!introDone)
            drawSoftKeys(graphics);
    }

    public void drawLogo(Graphics graphics)
    {
        drawBackground(graphics);
        graphics.setColor(16777215);
        // Centers the logo on the 240x320 screen while using a top-left anchor.
        graphics.drawImage(logoImage, (240 - logoImage.getWidth()) / 2, (320 - logoImage.getHeight()) / 2, 20);
        drawSoftKeys(graphics);
    }

    public void drawEnding(Graphics graphics)
    {
        arrowX = 120;
        arrowY = 281;
        drawBackground(graphics);
        graphics.setColor(16777215);
        graphics.drawImage(endImage, 32, 61, 20);
        backgroundLayers[0].draw(graphics, 0, 320, 0);
        drawFontText(graphics, "THE END".toUpperCase(), 120, headerY, 17);
        drawWrappedText(graphics, getString(subHeaderTextId), 240, 4, 120, 205, 17);
        drawSoftKeys(graphics);
        drawSoftKeys(graphics);
    }

    public void drawCredits(Graphics graphics)
    {
        arrowX = 120;
        arrowY = 281;
        drawBackground(graphics);
        graphics.setColor(16777215);
        graphics.drawImage(creditsImageA, 120, 5, 17);
        // creditsImageB sits 10 px below creditsImageA, which starts at y 5.
        graphics.drawImage(creditsImageB, 120, creditsImageA.getHeight() + 10 + 5, 17);
        drawSoftKeys(graphics);
    }

    public void drawHint(Graphics graphics)
    {
        byte panelTop = 45;
        byte textTop = 52;
        arrowX = 120 + 20;
        arrowY = 107 + 3;
        // For lastKey 1 to 14, the text id is lastKey + 43. Keys 44, 16 and 17 map to 58, 59 and
        // 60, and 16 and 17 place the text at y 60 instead of textTop. Any other key draws no
        // panel, only the prompt.
        switch(lastKey)
        {
        case 44:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawWrappedText(graphics, getString(58), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 16:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawWrappedText(graphics, getString(59), 230, 2, panelTop + 99, 60, 1001);
            break;

        case 17:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawWrappedText(graphics, getString(60), 230, 2, panelTop + 99, 60, 1001);
            break;

        case 6:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawWrappedText(graphics, getString(49), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 5:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawWrappedText(graphics, getString(48), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 1:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawWrappedText(graphics, getString(44), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 3:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawWrappedText(graphics, getString(46), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 2:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawWrappedText(graphics, getString(45), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 4:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawWrappedText(graphics, getString(47), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 14:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawWrappedText(graphics, getString(57), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 7:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawWrappedText(graphics, getString(50), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 8:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawWrappedText(graphics, getString(51), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 9:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawWrappedText(graphics, getString(52), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 10:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawWrappedText(graphics, getString(53), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 11:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawWrappedText(graphics, getString(54), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 13:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawWrappedText(graphics, getString(56), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 12:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawWrappedText(graphics, getString(55), 230, 2, panelTop + 99, textTop, 1001);
            break;
        }
        drawFontText(graphics, "PRESS OK", 144, 115, 1001);
        drawSoftKeys(graphics);
    }

    public void drawRetry(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(cachedImage, 90, 117, 20);
        drawWrappedText(graphics, " X ", 240, 1, 120, 120, 17);
        // Shows stepLimit - 1, so a stepLimit of 3 reads "X 2".
        drawWrappedText(graphics, (new StringBuffer()).append(PlayerController.stepLimit - 1).toString(), 240, 1, 140, 120, 20);
        drawWrappedText(graphics, "RETRY ?", 240, 1, 130, 170, 17);
        drawSoftKeys(graphics);
    }

    public void drawDeathFade(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, fadeHeight);
        graphics.fillRect(0, 320 - fadeHeight, 240, fadeHeight);
        fadeHeight += 20;
        // screen fully covered: game over or retry
        if(fadeHeight > 160)
        {
            // A stepLimit of 1 or less ends the run: everything is reset, isSecondPass is cleared
            // and state 20 follows. Otherwise state 29 follows, and stepLimit is not changed here.
            if(PlayerController.stepLimit <= 1)
            {
                resetAll();
                gameState = 20;
                deathScrollX = -10;
                deathScrollY = -10;
                isSecondPass = false;
                syncState((byte)1);
                initStage();
            } else
            {
                gameState = 29;
                initStage();
            }
            // Reset so the next death starts with an open screen.
            fadeHeight = 0;
        }
    }

    public final void drawSoftKeys(Graphics graphics)
    {
        graphics.setColor(16777215);
        // A label id of -1 hides that soft key. Both labels sit at y 310: the left one is anchored
        // top-left at x 5, the right one top-right at x 235.
        if(topLeftLabelId != -1)
            drawFontText(graphics, (new StringBuffer()).append(getString(topLeftLabelId)).toString(), 5, 310, 20);
        if(topRightLabelId != -1)
            drawFontText(graphics, (new StringBuffer()).append(getString(topRightLabelId)).toString(), 235, 310, 24);
    }

    public void drawLoading(Graphics graphics)
    {
        String s = "LOADING";
        // Appends 0 to 4 dots, cycling every five frames.
        for(int i = 0; i < loadTicks % 5; i++)
            s = (new StringBuffer(String.valueOf(s))).append(".").toString();

        // Banner setup runs only when loadTicks is 0 on entry.
        if(loadTicks == 0)
        {
            ensureLifeSprite();
            bannerSprite.setX(20);
            bannerSprite.setY(271);
            cursorSprite.setAnimation(3);
            bannerSprite.setDirection(0);
        }
        cursorSprite.setAnimation(3);
        unloadExitSprites();
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(15, 64, 40);
        graphics.fillRect(0, 0, 240, 275);
        graphics.setColor(74, 41, 0);
        graphics.fillRect(0, 275, 240, 50);
        bannerSprite.paint(graphics);
        cursorSprite.setX(60);
        cursorSprite.setY(270);
        cursorSprite.paint(graphics);
        cursorSprite.setX(180);
        cursorSprite.paint(graphics);
        drawFontText(graphics, s, 90, 272, 20);
        bannerSprite.animate(drawPhase);
        // Same bounce as on the results screen, but the banner turns at 240 and at 0.
        if(bannerSprite.getDirection() == 0)
        {
            if(bannerSprite.getX() > 240)
                bannerSprite.setDirection(2);
        } else
        if(bannerSprite.getX() < 0)
            bannerSprite.setDirection(0);
        loadTicks++;
        // Tick 5 creates items. From tick 6 on, each part of the stage is pulled in on its own
        // even tick.
        if(loadTicks == 5)
            items = new Vector(1, 1);
        // resources are loaded a piece at a time over successive frames
        if(loadTicks > 5)
        {
            random = new Random();
            loadingResults = new Vector(1, 1);
            if(loadTicks == 6)
            {
                // Stage picks the data id and levelWidth, and stage 1 alone starts deathCount at
                // 288. A stage outside 0..5 loads nothing and keeps the old values.
                switch(stage)
                {
                case 0:
                    deathCount = 0;
                    levelWidth = 200;
                    loadStageData(1088);
                    break;

                case 1:
                    deathCount = 288;
                    levelWidth = 260;
                    loadStageData(1089);
                    break;

                case 2:
                    deathCount = 0;
                    levelWidth = 225;
                    loadStageData(2149);
                    break;

                case 3:
                    deathCount = 0;
                    levelWidth = 225;
                    loadStageData(2150);
                    break;

                case 4:
                    deathCount = 0;
                    levelWidth = 225;
                    loadStageData(2151);
                    break;

                case 5:
                    deathCount = 0;
                    levelWidth = 160;
                    loadStageData(3092);
                    break;
                }
                barrierX = 0;
                // camera is read straight after loadStageData, so it must be valid by this tick.
                barrierY = camera.getMapWidth();
            }
            if(loadTicks == 8)
            {
                // The player controller is built two ticks after the stage data and before any
                // sprite group loads.
                world = new PlayerController(this);
                world.init();
                random = new Random();
                effects = new Vector(1, 1);
                particles = new Vector(1, 1);
            }
            bufferA = null;
            bufferB = null;
            // Each group loads only when its count is nonzero, so the counts must be set before
            // that group's tick comes round.
            if(loadTicks == 10 && groundCount > 0)
                loadGroundSprites();
            if(loadTicks == 12 && wallCount > 0)
                loadWallSprites();
            if(loadTicks == 14)
                loadBadgeSprite();
            if(loadTicks == 16 && floorCount > 0)
                loadFloorSprites();
            if(loadTicks == 18 && pickupCount > 0)
                loadPickupSprites();
            if(loadTicks == 20 && extraObjectCount > 0)
                loadExtraObjects();
            if(loadTicks == 22 && blockCount > 0)
                loadBlockSprites();
            if(loadTicks == 24 && springPadCount > 0)
                loadSpringSprites();
            if(loadTicks == 26 && platformCount > 0)
                loadPlatformSprites();
            if(loadTicks == 28)
                loadCoins();
            if(loadTicks == 30)
                loadEffectSprite();
            if(loadTicks == 32 && collectibleCount > 0)
                loadSpikes();
            if(loadTicks == 34 && fireballCount > 0)
                loadFireballs();
            if(loadTicks == 36)
            {
                // Layers load on every stage, and stage 3 also loads map objects in the same tick.
                // drawEnding reads backgroundLayers[0] from here.
                loadLayers();
                if(stage == 3)
                    loadMapObjects();
            }
            if(loadTicks == 38 && bonusCount2 > 0)
                loadEnemySprites();
            if(loadTicks == 40 && trapCount > 0)
                loadTrapSprites();
            if(loadTicks == 42 && walkerCount > 0)
                loadWalkers();
            if(loadTicks == 44 && slimeCount > 0)
                loadSlimes();
            if(loadTicks == 46 && doorCount > 0)
                loadDoorSprites();
            if(loadTicks == 48 && gemCount > 0)
                loadGemSprites();
            if(loadTicks == 50)
            {
                if(chaserCount > 0)
                    loadChasers();
                if(flyerCount > 0)
                    loadFlyers();
            }
            if(loadTicks == 52)
            {
                if(boxCount > 0)
                    loadHoppers();
                if(bouncerCount > 0)
                    loadBouncers();
            }
            if(loadTicks == 54)
                loadTables();
            if(loadTicks == 56 && shooterCountFirst + shooterCountSecond + shooterCountThird > 0)
                loadShooters();
            if(loadTicks == 58)
            {
                if(spikerCount > 0)
                    loadSpikers();
                if(coinSpriteCount > 0)
                    loadCoinSprites();
                // The viewport is set up last, after every sprite group.
                updateViewport();
            }
            // Loading ends at tick 60 and play starts in state 17. A new game (restartPending)
            // syncs with 0, refills health to 100 and returns before any checkpoint is taken. Any
            // other load records the player and camera position as the restart point and sets
            // isSecondPass.
            if(loadTicks == 60)
            {
                gameState = 17;
                initStage();
                if(restartPending)
                {
                    syncState((byte)0);
                    restartPending = false;
                    world.health = 100;
                    return;
                }
                // These four values form the checkpoint. On game over, drawDeathFade overwrites
                // deathScrollX and deathScrollY with -10.
                savedX = world.player.getX();
                savedY = world.player.getY();
                deathScrollX = world.cameraX;
                deathScrollY = world.cameraY;
                isSecondPass = true;
                syncState((byte)1);
            }
        }
    }


}
