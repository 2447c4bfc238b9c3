import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen state machine. gameState selects both the key handling in handleInput and the drawing in
 * render, and most game state is static and shared.
 */
public class GameScreen extends Scene {
    public static int auxCounter = 0;
    public static boolean optionOn;
    public static int unlockedCount;
    public static int m_currentLevel = 0;
    public static int[] levelIds;
    public static int maxLevelIndex = 0;
    public static int score = 0;
    public static int bonusScore = 0;
    public static int centerY;
    public static int centerX;
    public static int minPlayerY = 70;
    public static int minScrollX = 0;
    public static int mapColumns = 0;
    public static int minScrollY = 0;
    public static int hitSoundId = 1;
    public static int effectBonus = 8;
    public static int soundEndId = 11;
    private CanvasGL canvas;
    public Image backgroundImage;
    public Image frameImage;
    public Image pauseImage;
    Image gameOverImage;
    public static int gameState = 0;
    public static int topLeftLabelId;
    public static int topRightLabelId;
    public static int titleY;
    public static int firstMenuItem;
    public static int lastMenuItem;
    public static int menuTop;
    public static int menuItemHeight;
    public static int menuIndex;
    static int tileWidth;
    static int tileHeight;
    static TileMap tileMap;
    public static PlayerController playerController;
    static boolean[][] solidTiles;
    static boolean impactVisible = false;
    public static Vector projectiles;
    private boolean menuItemChosen;
    static Sprite[] attackerSprites;
    static Sprite[] bossSprites;
    Image storyImage1;
    Image storyImage2;
    Image storyImage3;
    Image storyImage4;
    Sprite menuCursor;
    Sprite selectionCursor;
    Sprite statusSprite;
    int respawnTimer = 10;
    int frameDelta;
    /**
     * Nine slots because the cursor can rest at index 8 after the eighth character, and that slot
     * is still read by the entry and drawing code. It is never written.
     */
    public static char[] nameChars = new char[9];
    public static byte nameCursor = 0;
    private static long lastKeyTime;
    public static byte lastKeyGroup;
    public static byte currentKeyGroup;
    private static byte keyGroup1 = 1;
    private static byte keyGroup2 = 2;
    private static byte keyGroup3 = 3;
    private static byte keyGroup4 = 4;
    private static byte keyGroup5 = 5;
    private static byte keyGroup6 = 6;
    private static byte keyGroup7 = 7;
    String enteredName;
    public int blinkCounter = 0;
    String[] highScoreNames = {"xxxx", "xxxx", "xxxx", "xxxx", "xxxx"};
    int[] highScores = new int[5];
    public static byte highScoreSlot = 0;
    public static int finalScore;
    boolean resetScores = false;
    public byte scrollRamp = 0;
    public static boolean paused = false;
    int storyPage = 2;
    boolean inputBlocked = false;
    public static int loadTicks = 0;
    AnimatedSprite[] AnimatedSprites;
    static short[][] attackerData;
    int bonusCount2 = 0;
    static short[][] bossData;
    static short[][] itemData;
    public Image hudImage;
    boolean inputReceived = true;
    int dialogueId = -1;
    public static boolean playerLocked = false;
    public static boolean controlsEnabled = true;
    public static int actionCount = 0;
    static Sprite impactSprite;
    static int currentSound = -1;
    public static boolean checkpointActive = false;
    public static int checkpointX = 0;
    public static int checkpointY = 0;
    static int scrollOffset = 0;

    // Handles key input for the current game state
    public void handleInput() {
        boolean select = isSelectPressed();
        boolean back = isBackPressed();
        boolean up = isUpPressed();
        boolean down = isDownPressed();
        // inputReceived is set on any select or back press, whatever the state.
        if (select || back) {
            inputReceived = true;
        }
        switch (gameState) {
            case 2:
                if (select) {
                    optionOn = true;
                    gameState = 4;
                    playSound(effectBonus);
                    initStage();
                    return;
                }
                if (back) {
                    optionOn = false;
                    gameState = 4;
                    initStage();
                    return;
                }
                break;
            case 3:
                if (select || isKey5Pressed()) {
                    topLeftLabelId = -1;
                    topRightLabelId = 7;
                    if (dialogueId == 44) {
                        bossSprites[0].setAnimation(9);
                    }
                    gameState = 17;
                    dialogueId = -1;
                }
                // Up or key 2 scrolls the dialogue back and down or key 8 forward. Select may
                // already have closed the dialogue above in the same call.
                if (!up && !isKey2Pressed()) {
                    if (!down && !isKey8Pressed()) {
                        break;
                    }
                    scrollOffset++;
                    return;
                }
                scrollOffset--;
                return;
            case 4:
                if (select && !inputBlocked) {
                    gameState = 5;
                    stopSound();
                    loadMenu();
                    initStage();
                    return;
                }
                break;
            case 5:
                // While menuItemChosen is set, this state ignores all keys.
                if (!menuItemChosen) {
                    if (up) {
                        if (menuIndex > 0) {
                            menuIndex--;
                        } else {
                            // Indices run from 0 to lastMenuItem - firstMenuItem. Up from the
                            // first item wraps to the last, and down from the last wraps to the
                            // first.
                            menuIndex = lastMenuItem - firstMenuItem;
                        }
                        menuCursor.setX(0);
                        // For example, menuTop 100, menuItemHeight 30 and menuIndex 2 put the
                        // cursor at y 160.
                        menuCursor.setY(menuTop + menuIndex * menuItemHeight);
                        return;
                    }
                    if (down) {
                        if (menuIndex < lastMenuItem - firstMenuItem) {
                            menuIndex++;
                        } else {
                            menuIndex = 0;
                        }
                        menuCursor.setX(0);
                        menuCursor.setY(menuTop + menuIndex * menuItemHeight);
                        return;
                    }
                    if (select) {
                        if (menuItemChosen) {
                            return;
                        }
                        menuItemChosen = true;
                        selectionCursor.setY(menuTop + menuIndex * menuItemHeight);
                        selectionCursor.setX(210);
                        return;
                    }
                }
                break;
            case 6:
                // Clamped so the list has at most five entries, matching level ids 35 to 39 below.
                if (maxLevelIndex > 4) {
                    maxLevelIndex = 4;
                }
                if (up) {
                    if (menuIndex > 0) {
                        menuIndex--;
                        return;
                    }
                    menuIndex = maxLevelIndex;
                    return;
                }
                if (down) {
                    if (menuIndex < maxLevelIndex) {
                        menuIndex++;
                        return;
                    }
                    menuIndex = 0;
                    return;
                }
                if (select) {
                    score = 0;
                    bonusScore = 0;
                    // Nothing starts unless at least one level is unlocked. score and bonusScore
                    // are cleared either way.
                    if (unlockedCount > 0) {
                        // Ids 35 to 39 map to levels 0 to 4. Any other id leaves m_currentLevel as
                        // it was.
                        switch (levelIds[menuIndex]) {
                            case 35:
                                m_currentLevel = 0;
                                break;
                            case 36:
                                m_currentLevel = 1;
                                break;
                            case 37:
                                m_currentLevel = 2;
                                break;
                            case 38:
                                m_currentLevel = 3;
                                break;
                            case 39:
                                m_currentLevel = 4;
                                break;
                            default:
                                break;
                        }
                        gameState = 34;
                        initStage();
                        return;
                    }
                    break;
                }
                if (back) {
                    gameState = 5;
                    initStage();
                    return;
                }
                break;
            case 7:
                if (back) {
                    stopSound();
                    loadLevelSelect();
                    gameState = 6;
                    initStage();
                }
                if (up) {
                    scrollOffset--;
                    return;
                }
                if (down) {
                    scrollOffset++;
                    return;
                }
                if (select) {
                    // Pages advance up to 4. After the last page, storyPage goes back to 2 for the
                    // next visit.
                    if (storyPage >= 4) {
                        topLeftLabelId = 8;
                        topRightLabelId = -1;
                        stopSound();
                        loadLevelSelect();
                        gameState = 6;
                        initStage();
                        storyPage = 2;
                        return;
                    }
                    storyPage++;
                    return;
                }
                break;
            case 8:
            case 9:
            case 11:
            case 12:
                if (up) {
                    scrollOffset--;
                    return;
                }
                if (down) {
                    scrollOffset++;
                    return;
                }
                if (back) {
                    gameState = 5;
                    initStage();
                    return;
                }
                break;
            case 10:
                if (up) {
                    if (menuIndex > 0) {
                        menuIndex--;
                        return;
                    }
                    menuIndex = lastMenuItem - firstMenuItem;
                    return;
                }
                if (down) {
                    if (menuIndex < lastMenuItem - firstMenuItem) {
                        menuIndex++;
                        return;
                    }
                    menuIndex = 0;
                    return;
                }
                if (select) {
                    // The index is offset by 40 to the item id. 40 toggles optionOn, and 41 opens
                    // state 21, whose select resets the high scores.
                    switch (menuIndex + 40) {
                        case 40:
                            optionOn = !optionOn;
                            return;
                        case 41:
                            gameState = 21;
                            initStage();
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (back) {
                    gameState = 5;
                    initStage();
                    return;
                }
                break;
            case 13:
                if (select) {
                    handleCommand(3);
                    return;
                }
                if (back) {
                    gameState = 5;
                    initStage();
                    return;
                }
                break;
            case 14:
                if (up) {
                    if (menuIndex > 0) {
                        menuIndex--;
                        return;
                    }
                    menuIndex = lastMenuItem - firstMenuItem;
                    return;
                }
                if (down) {
                    if (menuIndex < lastMenuItem - firstMenuItem) {
                        menuIndex++;
                        return;
                    }
                    menuIndex = 0;
                    return;
                }
                if (select) {
                    // The index is offset by 32. 32 resumes play and drops pauseImage, 33 toggles
                    // optionOn and calls stopSound when it goes off, and 34 unloads the level and
                    // returns to the main menu.
                    switch (menuIndex + 32) {
                        case 32:
                            pauseImage = null;
                            gameState = 17;
                            topLeftLabelId = -1;
                            topRightLabelId = 7;
                            return;
                        case 33:
                            optionOn = !optionOn;
                            if (!optionOn) {
                                stopSound();
                                return;
                            }
                            return;
                        case 34:
                            unloadLevel();
                            gameState = 5;
                            initStage();
                            break;
                        default:
                            break;
                    }
                    return;
                }
                break;
            case 15:
                return;
            case 17:
                if (back) {
                    // Pausing is refused until loadTicks reaches 74, and a back press before that
                    // also skips this frame's updates.
                    if (loadTicks >= 74) {
                        gameState = 14;
                        initStage();
                        return;
                    }
                    break;
                }
                // One gameplay frame, in which every step gets the same frameDelta.
                updateTimers(frameDelta);
                updatePlayerInput(frameDelta);
                updatePlayerPhysics(frameDelta);
                updateTileCollisions(frameDelta);
                updateAttackers(frameDelta);
                updateBoss(frameDelta);
                updateItems(frameDelta);
                updatePickups(frameDelta);
                updateScrolling(frameDelta);
                updateTraps(frameDelta);
                updateHazards(frameDelta);
                updatePlatforms(frameDelta);
                playerController.update(frameDelta);
                updateEnemyShots(frameDelta);
                updateEffects();
                updateAnimations(frameDelta);
                updateDialogue(frameDelta);
                updateTriggers(frameDelta);
                updateCheckpoints(frameDelta);
                updateScore(frameDelta);
                updateLives(frameDelta);
                updateLevelEnd(frameDelta);
                updateBonuses(frameDelta);
                updateParticles(frameDelta);
                updateSounds(frameDelta);
                break;
            case 18:
                if (select) {
                    // enteredName is rebuilt only in drawNameEntry, so this submits what the last
                    // rendered frame held, including a character still being cycled at the cursor.
                    submitHighScore(enteredName);
                    gameState = 9;
                    initStage();
                    return;
                }
                handleNameInput();
                return;
            case 20:
                if (!up && !down && select) {
                    exitInfoScreen();
                    gameState = 5;
                    initStage();
                    return;
                }
                break;
            case 21:
                if (select) {
                    resetScores = true;
                    loadHighScores();
                    gameState = 9;
                    initStage();
                    return;
                }
                if (back) {
                    gameState = 5;
                    initStage();
                    return;
                }
                break;
            case 22:
                if (back) {
                    gameState = 5;
                    initStage();
                    return;
                }
                if (select) {
                    PlayerController.lives = 5;
                    // New game: five lives and the checkpoint moved off the map and switched off,
                    // before the story screen.
                    checkpointX = -10;
                    checkpointY = -10;
                    checkpointActive = false;
                    setPlayMode((byte) 1);
                    gameState = 7;
                    playSound(soundEndId);
                    initStage();
                    return;
                }
                break;
            case 25:
                if (!up && !down && select) {
                    // Tested before nextLevel runs. A level index under 5 leads to the next intro,
                    // and otherwise to the game-complete screen.
                    if (m_currentLevel < 5) {
                        nextLevel();
                        gameState = 34;
                        initStage();
                        return;
                    }
                    nextLevel();
                    gameState = 32;
                    initStage();
                    return;
                }
                break;
            case 26:
                if (!up && !down && select) {
                    gameState = 17;
                    initStage();
                    return;
                }
                break;
            case 29:
                if (select) {
                    respawnTimer = 10;
                    if (statusSprite != null) {
                        statusSprite.setX(20);
                        statusSprite.setY(271);
                        statusSprite.setFrame(0);
                    }
                    // Continue after game over costs one life and refills health. Energy is set to
                    // 7 on level 5 and 30 elsewhere, and the player is moved up 5 pixels with
                    // yVelocity -5.
                    loadTicks = 62;
                    startLoading();
                    playerController.yVelocity = -5;
                    minScrollX = 0;
                    mapColumns = tileMap.getColumns();
                    if (m_currentLevel == 3) {
                        // On level 3, items whose field [3] is 1 are reset to 0, and the boss
                        // returns to its stored start position with bossData[0][9] set to 60.
                        for (int i = 0; i < itemData.length; i++) {
                            if (itemData[i][3] == 1) {
                                itemData[i][3] = 0;
                            }
                            bossSprites[0].setAnimation(10);
                            bossSprites[0].setX(bossData[0][0]);
                            bossSprites[0].setY(bossData[0][1]);
                        }
                        bossData[0][9] = 60;
                    }
                    if (attackerSprites != null) {
                        attackerData[0][9] = 100;
                    }
                    if (m_currentLevel == 5) {
                        playerController.energy = 7;
                    } else {
                        playerController.energy = 30;
                    }
                    playerController.health = 100;
                    impactVisible = false;
                    PlayerController.lives--;
                    PlayerController.stageTimer = 0;
                    playerController.hit = false;
                    playerLocked = false;
                    actionCount = 0;
                    controlsEnabled = true;
                    topLeftLabelId = -1;
                    topRightLabelId = 7;
                    gameState = 17;
                    setPlayMode((byte) 0);
                    playerController.health = 100;
                    playerController.falling = false;
                    playerController.player.setY(playerController.player.getY() - 5);
                    playerController.player.setAnimation(0);
                    playerController.player.setFrame(0);
                    impactVisible = false;
                    gameOverImage = null;
                    playerController.hit = false;
                    // Levels 1 and 4 also restore their level objects.
                    if (m_currentLevel == 4 || m_currentLevel == 1) {
                        resetLevelObjects();
                    }
                    playerController.health = 100;
                }
                if (back) {
                    // Quitting from game over also costs a life.
                    PlayerController.lives--;
                    unloadLevel();
                    gameState = 5;
                    initStage();
                    return;
                }
                break;
            case 32:
                if (up) {
                    scrollOffset--;
                } else if (down) {
                    scrollOffset++;
                }
                if (select) {
                    prepareFinalScreen();
                    gameState = 37;
                    initStage();
                    return;
                }
                break;
            case 34:
                if (up) {
                    scrollOffset--;
                    return;
                }
                if (down) {
                    scrollOffset++;
                    return;
                }
                if (select) {
                    // Dropped before the loading state of the next level.
                    AnimatedSprites = null;
                    hudImage = null;
                    gameState = 15;
                    startLoading();
                    bonusScore = 0;
                    initStage();
                    return;
                }
                break;
            case 37:
                if (select) {
                    // Copied before findHighScoreSlot, which compares against finalScore.
                    finalScore = score;
                    unloadFinalScreen();
                    // A qualifying score goes to name entry, otherwise straight to the table.
                    if (findHighScoreSlot() == 1) {
                        gameState = 18;
                        initStage();
                        return;
                    }
                    gameState = 9;
                    prepareHighScores();
                    initStage();
                    return;
                }
                break;
            default:
                break;
        }
    }

    // Draws the name entry box with a blinking last character
    public void drawNameEntry(Graphics graphics) {
        blinkCounter++;
        String typed = "";
        enteredName = "";
        // typed holds only the committed characters before the cursor, while enteredName also
        // includes the one at the cursor. Empty slots are skipped in both.
        for (int i = 0; i < nameCursor; i++) {
            if (nameChars[i] != '\0') {
                typed = new StringBuffer(String.valueOf(typed)).append(nameChars[i]).toString();
            }
        }
        for (int i = 0; i <= nameCursor; i++) {
            if (nameChars[i] != '\0') {
                enteredName = new StringBuffer(String.valueOf(enteredName)).append(nameChars[i]).toString();
            }
        }
        drawText(graphics, "Enter Your Name", 120, 120, 17);
        graphics.setColor(0);
        graphics.fillRect(80, 160, 90, 20);
        graphics.setColor(0, 250, 0);
        graphics.drawRect(80, 160, 90, 20);
        drawText(graphics, typed, 91, 165, 20);
        // blinkCounter is incremented before this test and reset after reaching 7. The character
        // at the cursor therefore shows on counts 1 to 3 and is hidden on 4 to 7: three frames of
        // every seven.
        if (blinkCounter < 4) {
            drawText(graphics, enteredName, 91, 165, 20);
            if (enteredName.length() == 0) {
                drawText(graphics, "_", 91, 165, 20);
            }
        }
        if (blinkCounter >= 7) {
            blinkCounter = 0;
        }
        // The right label is set to 9 only while the name has at least one character.
        if (enteredName.length() > 0) {
            topRightLabelId = 9;
        } else {
            topRightLabelId = -1;
        }
        drawSoftKeys(graphics);
    }

    // Multi-tap text entry: each number key cycles through its group of characters
    public void handleNameInput() {
        if (isKeyPressed((byte) 18)) {
            currentKeyGroup = 0;
        } else if (isKey3Pressed()) {
            currentKeyGroup = keyGroup1;
        } else if (isKeyPressed((byte) 20)) {
            currentKeyGroup = keyGroup2;
        } else if (isKey5Pressed()) {
            currentKeyGroup = keyGroup3;
        } else if (isKeyPressed((byte) 22)) {
            currentKeyGroup = keyGroup4;
        } else if (isKey7Pressed()) {
            currentKeyGroup = keyGroup5;
        } else if (isKeyPressed((byte) 24)) {
            currentKeyGroup = keyGroup6;
        } else if (isKey9Pressed()) {
            currentKeyGroup = keyGroup7;
        } else if (isBackPressed() && nameCursor != 0) {
            if (nameChars[nameCursor] != '\0') {
                nameChars[nameCursor] = '\0';
            } else {
                nameChars[--nameCursor] = '\0';
            }
        }
        // After a pause the current character is accepted and the cursor moves on
        if (nameCursor < 8 && nameChars[nameCursor] != '\0' && System.currentTimeMillis() - lastKeyTime >= 5000L) {
            nameCursor++;
        }
        if (isKey2Pressed() || isKey3Pressed() || isKey4Pressed() || isKey5Pressed() || isKey6Pressed() || isKey7Pressed() || isKey8Pressed() || isKey9Pressed()) {
            // A key from a different group than the last one, pressed while the cursor slot
            // already holds a character, commits that character and moves on. The same group again
            // cycles the slot in place.
            if (lastKeyGroup != currentKeyGroup && nameChars[nameCursor] != '\0') {
                nameCursor++;
            }
            // Only slots 0 to 7 are ever written, so a name has at most eight characters and slot
            // 8 of nameChars stays '\0'.
            if (nameCursor >= 8) {
                return;
            }
            nameChars[nameCursor] = nextChar(currentKeyGroup, nameChars[nameCursor]);
            lastKeyGroup = currentKeyGroup;
            lastKeyTime = System.currentTimeMillis();
        }
    }

    // Returns the character after the given one in a key's character group
    public static char nextChar(int group, int current) {
        if (group == -1) {
            return '\0';
        }
        // A character not found in the group, such as '\0' in an empty slot, yields the group's
        // first character. The group's last character yields '\0', so one more press empties the
        // slot and the press after that starts the cycle again.
        for (int i = 0; i < keyChars[group].length; i++) {
            if (current == keyChars[group][i]) {
                if (i == keyChars[group].length - 1) {
                    return '\0';
                }
                return keyChars[group][i + 1];
            }
        }
        return keyChars[group][0];
    }

    public void loadHighScores() {
        Scene.readBuffer = readRecordStore(1);
        Scene.readPos = 0;
        // Record 1 holds five name/score pairs in the order saveHighScores writes them.
        // resetScores forces the defaults even when the record exists, and the defaults are
        // written back at once.
        if (Scene.readBuffer != null && !resetScores) {
            for (int i = 0; i < 5; i++) {
                highScoreNames[i] = Scene.readString();
                highScores[i] = Scene.readInt();
            }
        } else {
            resetScores = false;
            highScoreNames[0] = "XXXX";
            highScores[0] = 0;
            highScoreNames[1] = "XXXX";
            highScores[1] = 0;
            highScoreNames[2] = "XXXX";
            highScores[2] = 0;
            highScoreNames[3] = "XXXX";
            highScores[3] = 0;
            highScoreNames[4] = "XXXX";
            highScores[4] = 0;
            saveHighScores();
        }
        Scene.readBuffer = null;
    }

    public void saveHighScores() {
        // Fixed 512-byte buffer, so all five names and scores must fit in it.
        Scene.writeBuffer = new byte[512];
        Scene.writePos = 0;
        for (int i = 0; i < 5; i++) {
            Scene.writeString(highScoreNames[i]);
            Scene.writeInt(highScores[i]);
        }
        writeRecordStore(1, Scene.writeBuffer);
        Scene.writeBuffer = null;
        for (int i = 0; i < 5; i++) {}
    }

    public void submitHighScore(String s) {
        highScoreNames[highScoreSlot] = s;
        highScores[highScoreSlot] = finalScore;
        saveHighScores();
    }

    // Makes room in the table for the final score; returns 1 if it qualifies
    public byte findHighScoreSlot() {
        // Entries stay in descending order. The first entry strictly below finalScore becomes the
        // slot, lower entries shift down one and the last drops off. For example,
        // [500,300,200,100,0] with 250 gives slot 2 and [500,300,200,200,100], and submitHighScore
        // then overwrites slot 2. A score of 0 never qualifies, and a tie ranks below the existing
        // entry.
        for (byte b = 0; b < 5; b++) {
            if (highScores[b] < finalScore && finalScore != 0) {
                for (byte b1 = 4; b1 > b; b1--) {
                    highScores[b1] = highScores[b1 - 1];
                    highScoreNames[b1] = highScoreNames[b1 - 1];
                }
                highScoreSlot = b;
                return 1;
            }
        }
        return 0;
    }

    // Scrolls the map so the player stays at the screen centre
    public void updateCamera() {
        int x = playerController.player.getX();
        if (x > centerX) {
            // The camera moves right only while its 240-pixel-wide view stays inside the map. For
            // example, with cameraX 400, centerX 120, x 130 and a map 800 wide, 400 + 10 + 240 =
            // 650 < 800, so cameraX becomes 410 and the player is put back at centerX. Otherwise
            // the player moves off centre instead.
            if (playerController.cameraX + x - centerX + 240 < mapColumns * tileWidth) {
                playerController.player.setX(centerX);
                playerController.cameraX = playerController.cameraX + (x - centerX);
                tileMap.setView(playerController.cameraX, playerController.cameraY);
            }
        } else if (x < centerX && playerController.cameraX - (centerX - x) >= minScrollX) {
            playerController.player.setX(centerX);
            playerController.cameraX = playerController.cameraX - (centerX - x);
            tileMap.setView(playerController.cameraX, playerController.cameraY);
        }
        int y = playerController.player.getY();
        if (y > centerY) {
            int i = y - centerY;
            // Offsets of up to 3 pixels are absorbed in one frame. Larger ones are closed only 2
            // pixels per frame.
            if (i > 3) {
                i = 2;
            }
            // 320 is the view height used here, so the camera stops once its bottom edge would
            // pass the map's last row.
            if (playerController.cameraY + i + 320 <= tileMap.getRows() * tileHeight) {
                playerController.cameraY = playerController.cameraY + i;
                playerController.player.setY(y - i);
                tileMap.setView(playerController.cameraX, playerController.cameraY);
            }
        } else if (y < centerY) {
            int i = centerY - y;
            if (i > 3) {
                i = 2;
            }
            if (playerController.cameraY - i >= minScrollY) {
                playerController.cameraY = playerController.cameraY - i;
                playerController.player.setY(y + i);
                tileMap.setView(playerController.cameraX, playerController.cameraY);
            }
        }
        // Applied after scrolling, so the player never sits above minPlayerY even when the camera
        // is already at minScrollY.
        if (playerController.player.getY() < minPlayerY) {
            playerController.player.setY(minPlayerY);
        }
    }

    // Like updateCamera, but moves at most 5 pixels per frame
    public void updateCameraSmooth() {
        int x = playerController.player.getX();
        if (x > centerX) {
            if (playerController.cameraX + x - centerX + 240 < mapColumns * tileWidth) {
                // Horizontal catch-up is limited to 5 pixels per frame. For example, a player 12
                // pixels right of centre is moved back 5 and the camera advances 5, leaving 7 for
                // later frames.
                if (x - centerX > 5) {
                    playerController.player.setX(x - 5);
                    playerController.cameraX = playerController.cameraX + 5;
                    tileMap.setView(playerController.cameraX, playerController.cameraY);
                } else {
                    playerController.player.setX(centerX);
                    playerController.cameraX = playerController.cameraX + (x - centerX);
                    tileMap.setView(playerController.cameraX, playerController.cameraY);
                }
            }
        } else if (x < centerX && playerController.cameraX - (centerX - x) >= minScrollX) {
            if (centerX - x > 5) {
                playerController.player.setX(x + 5);
                playerController.cameraX = playerController.cameraX - 5;
                tileMap.setView(playerController.cameraX, playerController.cameraY);
            } else {
                playerController.player.setX(centerX);
                playerController.cameraX = playerController.cameraX - (centerX - x);
                tileMap.setView(playerController.cameraX, playerController.cameraY);
            }
        }
        int y = playerController.player.getY();
        if (y > centerY) {
            int i = y - centerY;
            // Until scrollRamp reaches 25 the whole vertical offset is applied at once, so the
            // camera snaps to the player during the first frames. After that it moves at most 5
            // pixels per frame.
            if (scrollRamp >= 25 && i > 5) {
                i = 5;
            }
            if (playerController.cameraY + i + 320 <= tileMap.getRows() * tileHeight) {
                playerController.cameraY = playerController.cameraY + i;
                playerController.player.setY(y - i);
                tileMap.setView(playerController.cameraX, playerController.cameraY);
            }
        } else if (y < centerY) {
            int i = centerY - y;
            if (scrollRamp >= 25 && i > 5) {
                i = 5;
            }
            if (playerController.cameraY - i >= minScrollY) {
                playerController.cameraY = playerController.cameraY - i;
                playerController.player.setY(y + i);
                tileMap.setView(playerController.cameraX, playerController.cameraY);
            }
        }
        // Counting stops at 30, so the byte never wraps and the cap stays on.
        if (scrollRamp < 30) {
            scrollRamp++;
        }
        if (playerController.player.getY() < minPlayerY) {
            playerController.player.setY(minPlayerY);
        }
    }

    // Draws and moves projectiles, handling hits on the player and on solid tiles
    public void updateProjectiles(Graphics graphics) {
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile projectile = (Projectile) projectiles.elementAt(i);
            projectile.draw(graphics);
            projectile.move();
            // The projectile's world position is turned into screen coordinates by subtracting the
            // view origin, since the player sprite is positioned on screen.
            if (collides(projectile.sprite, playerController.player, projectile.x - tileMap.getViewX(), projectile.y - tileMap.getViewY())) {
                projectile.state = 1;
                // The hit animation replaces only animations 0 and 1, and not while playerLocked
                // is set.
                if (playerController.player.getAnimation() != 2 && (playerController.player.getAnimation() == 1 || playerController.player.getAnimation() == 0) && !playerLocked) {
                    playerController.player.setAnimation(2);
                }
                if (impactSprite.getAnimation() != 1) {
                    impactSprite.setAnimation(1);
                }
                playSound(hitSoundId);
                impactSprite.setX(playerController.player.getX());
                impactSprite.setY(playerController.player.getY());
                impactVisible = true;
                // Type 12 projectiles cost 6 health and all others cost 1.
                if (projectile.type == 12) {
                    playerController.health -= 6;
                } else {
                    playerController.health--;
                }
                playerController.hit = true;
            }
            // The bounds test comes first so the lookup never indexes outside solidTiles, which is
            // indexed [column][row]. Coordinates of exactly 0 are excluded too.
            if (projectile.y < tileMap.getRows() * tileHeight && projectile.y > 0 && projectile.x < tileMap.getColumns() * tileWidth && projectile.x > 0 && solidTiles[projectile.x / tileWidth][projectile.y / tileHeight]) {
                projectile.state = 1;
                impactSprite.setAnimation(2);
                impactSprite.setX(projectile.x);
                impactSprite.setY(projectile.y);
                impactVisible = true;
            }
            if (projectile.state == 1) {
                projectiles.removeElementAt(i);
            }
        }
    }

    // Draws the screen for the current game state
    public void render(Graphics graphics) {
        // A screen wider than 240 pixels is refused. Sound stops, a running game is moved to the
        // pause menu, and only a notice is drawn.
        if (getWidth() > 240) {
            paused = true;
            currentSound = -1;
            if (gameState != 0) {
                stopSound();
            }
            if (gameState == 17) {
                gameState = 14;
                initStage();
            }
            graphics.setColor(0);
            graphics.fillRect(0, 0, 320, 320);
            graphics.setClip(0, 0, 500, 500);
            graphics.translate(80, 0);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 500, 500);
            drawText(graphics, "The game does not support", 5, 105, 20);
            drawText(graphics, "this mode.", 55, 120, 20);
            return;
        }
        // Sound for the title and story screens is requested on every render while in these
        // states.
        if (gameState == 4) {
            playSound(effectBonus);
        }
        if (gameState == 7) {
            playSound(soundEndId);
        }
        paused = false;
        switch (gameState) {
            case 0:
                drawSplash(graphics);
                return;
            case 1:
                drawLogo(graphics);
                return;
            case 2:
            case 23:
            case 26:
                drawPrompt(graphics);
                return;
            case 3:
                drawGame(graphics);
                drawDialogue(graphics);
                return;
            case 4:
                drawTitle(graphics);
                return;
            case 5:
                drawMainMenu(graphics);
                return;
            case 6:
                drawLevelSelect(graphics);
                return;
            case 7:
                drawStory(graphics);
                return;
            case 8:
            case 11:
            case 12:
            case 13:
            case 21:
            case 22:
                drawInfo(graphics);
                return;
            case 9:
                drawHighScores(graphics);
                return;
            case 10:
                drawOptions(graphics);
                return;
            case 14:
                drawPauseMenu(graphics);
                return;
            case 15:
                drawLoading(graphics);
                break;
            case 17:
                drawGame(graphics);
                if (loadTicks < 74) {
                    drawLoading(graphics);
                }
                // The level-complete check runs here in render. Once bonusCount2 > 0 and
                // attackerData[0][7] is 10, the level is unloaded and state 25 is shown.
                if (bonusCount2 > 0 && attackerData[0][7] == 10) {
                    unloadLevel();
                    gameState = 25;
                    initStage();
                    return;
                }
                break;
            case 18:
                graphics.setColor(-1);
                graphics.fillRect(0, 0, 500, 500);
                drawBackground(graphics);
                drawNameEntry(graphics);
                return;
            case 20:
                drawInfoScreen(graphics);
                return;
            case 25:
                drawLevelComplete(graphics);
                return;
            case 29:
                drawGameOver(graphics);
                return;
            case 32:
                drawGameComplete(graphics);
                return;
            case 34:
                drawLevelIntro(graphics);
                return;
            case 36:
                drawGame(graphics);
                drawGameOverlay(graphics);
                return;
            case 37:
                drawFinalScore(graphics);
                return;
            default:
                break;
        }
    }

    // Draws the current page of the storyline
    public void drawStory(Graphics graphics) {
        drawBackground(graphics);
        AnimatedSprites[0].draw(graphics, 0, 320, 0);
        switch (storyPage) {
            case 1:
                graphics.drawImage(storyImage1, 32, 61, 20);
                drawWrappedText(graphics, "THE DESCRIPTION", 240, 5, 120, 200, 17);
                break;
            case 2:
                graphics.drawImage(storyImage2, 32, 61, 20);
                drawText(graphics, "THE MAN CUB", 120, titleY, 17);
                drawWrappedText(graphics, getText(62), 240, 5, 120, 200, 17);
                break;
            case 3:
                graphics.drawImage(storyImage3, 32, 61, 20);
                drawText(graphics, "ADOPTED BY WOLVES", 120, titleY, 17);
                drawWrappedText(graphics, getText(63), 240, 5, 120, 200, 17);
                break;
            case 4:
                graphics.drawImage(storyImage4, 32, 61, 20);
                drawText(graphics, "THE MIGHTY HUNTER", 120, titleY, 17);
                drawWrappedText(graphics, getText(64), 240, 5, 120, 200, 17);
                break;
            default:
                break;
        }
        drawSoftKeys(graphics);
    }
}
