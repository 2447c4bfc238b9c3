import javax.microedition.lcdui.Graphics;

/**
 * Level scene that holds the per-stage layers and object lists. Most gameplay state is static, so
 * it is shared by every instance.
 */
public class GameScreen extends Scene {

    // CONSTANTS
    private static final int GAME_MODE_PLAYING   = 0;
    /**
     * Value written to gameState when an enemy touches the player.
     */
    private static final int GAME_MODE_DEAD      = 25;

    // STATE
    public static int stage = 0;
    public static int bonusCount = 0;
    public static int itemCount;
    public static int maxPower = 70;
    public static int barrierX = 0;
    public static int barrierY = 0;
    public static int deathCount = 0;
    public static int effectHit = 1;
    public static int effectLand = 3;
    public static int gameState = GAME_MODE_PLAYING;

    // CORE SYSTEMS
    static TileMap camera;
    public static PlayerController world;

    static boolean collected = false;

    // SPRITES
    static Sprite[] decorSprites;
    static Sprite[] enemies;

    /**
     * Starts at -1, so any use as an index before it is set throws ArrayIndexOutOfBoundsException.
     */
    static int currentIndex = -1;

    AnimatedSprite[] bgLayer;
    AnimatedSprite[] fgLayerA;
    AnimatedSprite[] cloudSprites2;
    AnimatedSprite[] fgLayerC;

    AnimatedSprite[] blockLayerA;
    AnimatedSprite[] blockLayerB;
    AnimatedSprite[] blockLayerC;
    AnimatedSprite[] blockLayerD;
    static AnimatedSprite[] blockLayerE;
    AnimatedSprite[] decorA;
    AnimatedSprite[] bushSprites2;
    AnimatedSprite[] decorC;
    AnimatedSprite[] decorD;
    public static Sprite[] collectibles;
    public Sprite[] platforms;
    public Sprite[] springPads;
    public Sprite[] bonusDecor;

    // FRAMES
    Frame[] collectibleFrames;
    Frame[] waterFrames;
    Frame[] bridgeFrames;

    // DATA
    static short[][] enemyData;
    short[][] platformStates;
    short[][] rampRows;
    short[][] beamRows;
    short[][] bridgeData;

    public static short[][] scrollRows;

    short[][] fallingData;
    short[][] cloudData;
    short[][] farPositions;

    short[][] flowerData;
    short[][] gateData;
    short[][] gateDataB;
    short[][] beaconRows;
    short[][] relicRows;
    short[][] chimeRows;
    short[][] bushData;
    short[][] pylonRows;

    short[][] platformData;
    short[][] platformDataB;
    short[][] platformDataC;
    short[][] brazierRows;
    short[][] coinData2;
    short[][] coinDataB;
    short[][] coinDataC;
    short[][] coinDataD;

    short[][] doorwayRows;
    short[][] archRows;
    short[][] pipeDataC;
    short[][] bastionRows;
    short[][] citadelRows;

    short[][] brickData;
    short[][] farGroundPositions;
    short[][] brickDataB;
    short[][] brickDataC;
    short[][] brickDataD;

    // MISC STATE
    int countC = 0;
    int countDa = 0;
    int collectibleCount = 0;

    public static int currentSpawn = 0;
    public static boolean touchedCollectible = false;

    int attackCooldown = 0;
    static Sprite boss;

    public static boolean isSecondPass = false;
    /**
     * Written together with deathScrollX, deathScrollY and isSecondPass when a resting fireball is
     * picked up.
     */
    public static int savedX = 0;
    public static int savedY = 0;
    public static int deathScrollX = 0;
    public static int deathScrollY = 0;

    /**
     * Paints the level's background and tile layers, using parallax offsets for the
     * far layers and skipping items outside the 240x320 screen.
     */
    public void paintLayers(Graphics graphics) {

        // Stages 0 and 3 skip the gradient. Every other stage paints it first so that all layers
        // below draw over it.
        if (stage != 0 && stage != 3) {
            drawSkyGradient(graphics);
        }

        // All three vertical offsets equal cameraY; only the horizontal offsets differ between
        // layers.
        int cameraY = world.cameraY;
        int cameraYMid = world.cameraY;
        int cameraYFar = world.cameraY;

        if (flowerData != null) {
            for (int i = 0; i < flowerData.length; i++) {

                // Horizontal parallax: this layer moves at a quarter of camera speed, clouds at a
                // third, the far layers at a half and tile layers at full speed. Example: cameraX
                // 400 shifts them by 100, 133 (integer division), 200 and 400.
                int screenX = flowerData[i][0] - (world.cameraX / 4);
                int screenY = flowerData[i][1] - cameraYFar;

                if (screenX <= 240) {
                    fgLayerC[0].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        if (bridgeData != null) {
            for (int i = 0; i < bridgeData.length; i++) {

                int screenX = bridgeData[i][0] - world.cameraX;
                int screenY = bridgeData[i][1] - world.cameraY;

                // Bridge and water frames are culled horizontally only; they draw at any vertical
                // position.
                if (screenX <= 240 && screenX + bridgeFrames[0].width >= 0) {
                    bridgeFrames[0].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        if (cloudData != null) {
            for (int i = 0; i < cloudData.length; i++) {

                int screenX = cloudData[i][0] - (world.cameraX / 3);
                int screenY = cloudData[i][1] - cameraYMid;

                // An item is drawn only if part of it could fall inside the 240x320 screen. Its X
                // plus frame width must not be below 0 and its X must not pass 240. Its Y must be
                // above 0 and no more than 320 plus its frame height.
                if (screenX <= 240
                        && screenY > 0
                        && screenY - cloudSprites2[0].getFrameHeight(0) <= 320
                        && screenX + cloudSprites2[0].getFrameWidth(0) >= 0) {

                    cloudSprites2[0].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        if (farPositions != null) {
            for (int i = 0; i < farPositions.length; i++) {

                int screenX = farPositions[i][0] - (world.cameraX / 2);
                int screenY = farPositions[i][1] - cameraY;

                if (screenX <= 240
                        && screenY > 0
                        && screenY - fgLayerA[0].getFrameHeight(0) <= 320
                        && screenX + fgLayerA[0].getFrameWidth(0) >= 0) {

                    fgLayerA[0].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        if (gateData != null) {
            for (int i = 0; i < gateData.length; i++) {

                int screenX = gateData[i][0] - (world.cameraX / 2);
                int screenY = gateData[i][1] - world.cameraY;

                // The gate layers have no visibility test, so every entry is drawn each frame.
                decorD[0].draw(graphics, screenX, screenY, 0);
            }
        }

        if (gateDataB != null) {
            for (int i = 0; i < gateDataB.length; i++) {

                int screenX = gateDataB[i][0] - (world.cameraX / 2);
                int screenY = gateDataB[i][1] - world.cameraY;

                decorD[1].draw(graphics, screenX, screenY, 0);
            }
        }

        if (beaconRows != null) {
            for (int i = 0; i < beaconRows.length; i++) {

                int screenX = beaconRows[i][0] - (world.cameraX / 2);
                int screenY = beaconRows[i][1] - world.cameraY;

                if (screenX <= 240
                        && screenY > 0
                        && screenY - decorC[0].getFrameHeight(0) <= 320
                        && screenX + decorC[0].getFrameWidth(0) >= 0) {

                    decorC[0].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        if (relicRows != null) {
            for (int i = 0; i < relicRows.length; i++) {

                int screenX = relicRows[i][0] - (world.cameraX / 2);
                int screenY = relicRows[i][1] - world.cameraY;

                if (screenX <= 240
                        && screenY > 0
                        && screenY - decorC[1].getFrameHeight(0) <= 320
                        && screenX + decorC[1].getFrameWidth(0) >= 0) {

                    decorC[1].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        if (chimeRows != null) {
            for (int i = 0; i < chimeRows.length; i++) {

                int screenX = chimeRows[i][0] - (world.cameraX / 2);
                int screenY = chimeRows[i][1] - world.cameraY;

                if (screenX <= 240
                        && screenY > 0
                        && screenY - decorC[2].getFrameHeight(0) <= 320
                        && screenX + decorC[2].getFrameWidth(0) >= 0) {

                    decorC[2].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        if (bushData != null) {
            for (int i = 0; i < bushData.length; i++) {

                int screenX = bushData[i][0] - (world.cameraX / 2);
                int screenY = bushData[i][1] - world.cameraY;

                if (screenX <= 240
                        && screenY > 0
                        && screenY - bushSprites2[0].getFrameHeight(0) <= 320
                        && screenX + bushSprites2[0].getFrameWidth(0) >= 0) {

                    bushSprites2[0].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        if (pylonRows != null) {
            for (int i = 0; i < pylonRows.length; i++) {

                int screenX = pylonRows[i][0] - (world.cameraX / 2);
                int screenY = pylonRows[i][1] - world.cameraY;

                if (screenX <= 240
                        && screenY > 0
                        && screenY - decorA[0].getFrameHeight(0) <= 320
                        && screenX + decorA[0].getFrameWidth(0) >= 0) {

                    decorA[0].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        if (fallingData != null) {
            for (int i = 0; i < fallingData.length; i++) {

                int screenX = fallingData[i][0] - world.cameraX;
                int screenY = fallingData[i][1] - world.cameraY;

                if (screenX <= 240
                        && screenY > 0
                        && screenY - bgLayer[0].getFrameHeight(0) <= 320
                        && screenX + bgLayer[0].getFrameWidth(0) >= 0) {

                    bgLayer[0].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        if (beamRows != null) {
            for (int i = 0; i < beamRows.length; i++) {

                int screenX = beamRows[i][0] - world.cameraX;
                int screenY = beamRows[i][1] - world.cameraY;

                if (screenX <= 240 && screenX + waterFrames[0].width >= 0) {
                    waterFrames[0].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        // Draw order sets stacking. Everything before paintBlocks sits behind the blocks, and the
        // layers after paintShooters sit in front of what it draws.
        paintBlocks(graphics);

        if (doorwayRows != null) {
            for (int i = 0; i < doorwayRows.length; i++) {

                int screenX = doorwayRows[i][0] - world.cameraX;
                int screenY = doorwayRows[i][1] - world.cameraY;

                if (screenX <= 240
                        && screenY > 0
                        && screenY - blockLayerC[0].getFrameHeight(0) <= 320
                        && screenX + blockLayerC[0].getFrameWidth(0) >= 0) {

                    blockLayerC[0].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        if (archRows != null) {
            for (int i = 0; i < archRows.length; i++) {

                int screenX = archRows[i][0] - world.cameraX;
                int screenY = archRows[i][1] - world.cameraY;

                if (screenX <= 240
                        && screenY > 0
                        && screenY - blockLayerC[1].getFrameHeight(0) <= 320
                        && screenX + blockLayerC[1].getFrameWidth(0) >= 0) {

                    blockLayerC[1].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        if (pipeDataC != null) {
            for (int i = 0; i < pipeDataC.length; i++) {

                int screenX = pipeDataC[i][0] - world.cameraX;
                int screenY = pipeDataC[i][1] - world.cameraY;

                if (screenX <= 240
                        && screenY > 0
                        && screenY - blockLayerC[2].getFrameHeight(0) <= 320
                        && screenX + blockLayerC[2].getFrameWidth(0) >= 0) {

                    blockLayerC[2].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        if (bastionRows != null) {
            for (int i = 0; i < bastionRows.length; i++) {

                int screenX = bastionRows[i][0] - world.cameraX;
                int screenY = bastionRows[i][1] - world.cameraY;

                if (screenX <= 240
                        && screenY > 0
                        && screenY - blockLayerC[3].getFrameHeight(0) <= 320
                        && screenX + blockLayerC[3].getFrameWidth(0) >= 0) {

                    blockLayerC[3].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        if (citadelRows != null) {
            for (int i = 0; i < citadelRows.length; i++) {

                int screenX = citadelRows[i][0] - world.cameraX;
                int screenY = citadelRows[i][1] - world.cameraY;

                if (screenX <= 240
                        && screenY > 0
                        && screenY - blockLayerC[4].getFrameHeight(0) <= 320
                        && screenX + blockLayerC[4].getFrameWidth(0) >= 0) {

                    blockLayerC[4].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        if (coinDataD != null) {
            for (int i = 0; i < coinDataD.length; i++) {

                int screenX = coinDataD[i][0] - world.cameraX;
                int screenY = coinDataD[i][1] - world.cameraY;

                if (screenX <= 240
                        && screenY > 0
                        && screenY - blockLayerB[3].getFrameHeight(0) <= 320
                        && screenX + blockLayerB[3].getFrameWidth(0) >= 0) {

                    blockLayerB[3].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        if (coinData2 != null) {
            for (int i = 0; i < coinData2.length; i++) {

                int screenX = coinData2[i][0] - world.cameraX;
                int screenY = coinData2[i][1] - world.cameraY;

                if (screenX <= 240
                        && screenY > 0
                        && screenY - blockLayerB[0].getFrameHeight(0) <= 320
                        && screenX + blockLayerB[0].getFrameWidth(0) >= 0) {

                    blockLayerB[0].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        if (brickData != null) {
            for (int i = 0; i < brickData.length; i++) {

                int screenX = brickData[i][0] - world.cameraX;
                int screenY = brickData[i][1] - world.cameraY;

                if (screenX <= 240
                        && screenY > 0
                        && screenY - blockLayerD[0].getFrameHeight(0) <= 320
                        && screenX + blockLayerD[0].getFrameWidth(0) >= 0) {

                    blockLayerD[0].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        if (brickDataB != null) {
            for (int i = 0; i < brickDataB.length; i++) {

                int screenX = brickDataB[i][0] - world.cameraX;
                int screenY = brickDataB[i][1] - world.cameraY;

                if (screenX <= 240
                        && screenY > 0
                        && screenY - blockLayerE[0].getFrameHeight(0) <= 320
                        && screenX + blockLayerE[0].getFrameWidth(0) >= 0) {

                    blockLayerE[0].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        if (brickDataC != null) {
            for (int i = 0; i < brickDataC.length; i++) {

                int screenX = brickDataC[i][0] - world.cameraX;
                int screenY = brickDataC[i][1] - world.cameraY;

                if (screenX <= 240
                        && screenY > 0
                        && screenY - blockLayerE[1].getFrameHeight(0) <= 320
                        && screenX + blockLayerE[1].getFrameWidth(0) >= 0) {

                    blockLayerE[1].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        if (brickDataD != null) {
            for (int i = 0; i < brickDataD.length; i++) {

                int screenX = brickDataD[i][0] - world.cameraX;
                int screenY = brickDataD[i][1] - world.cameraY;

                // blockLayerE must hold at least 12 entries for this layer.
                if (screenX <= 240
                        && screenY > 0
                        && screenY - blockLayerE[11].getFrameHeight(0) <= 320
                        && screenX + blockLayerE[11].getFrameWidth(0) >= 0) {

                    blockLayerE[11].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        paintShooters(graphics);

        if (coinDataC != null) {
            for (int i = 0; i < coinDataC.length; i++) {

                int screenX = coinDataC[i][0] - world.cameraX;
                int screenY = coinDataC[i][1] - world.cameraY;

                if (screenX <= 240
                        && screenY > 0
                        && screenY - blockLayerB[2].getFrameHeight(0) <= 320
                        && screenX + blockLayerB[2].getFrameWidth(0) >= 0) {

                    blockLayerB[2].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        if (coinDataB != null) {
            for (int i = 0; i < coinDataB.length; i++) {

                int screenX = coinDataB[i][0] - world.cameraX;
                int screenY = coinDataB[i][1] - world.cameraY;

                if (screenX <= 240
                        && screenY > 0
                        && screenY - blockLayerB[1].getFrameHeight(0) <= 320
                        && screenX + blockLayerB[1].getFrameWidth(0) >= 0) {

                    blockLayerB[1].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        if (platformData != null) {
            for (int i = 0; i < platformData.length; i++) {

                int screenX = platformData[i][0] - world.cameraX;
                int screenY = platformData[i][1] - world.cameraY;

                if (screenX <= 240
                        && screenY > 0
                        && screenY - blockLayerA[4].getFrameHeight(0) <= 320
                        && screenX + blockLayerA[4].getFrameWidth(0) >= 0) {

                    blockLayerA[4].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        if (platformDataB != null) {
            for (int i = 0; i < platformDataB.length; i++) {

                int screenX = platformDataB[i][0] - world.cameraX;
                int screenY = platformDataB[i][1] - world.cameraY;

                if (screenX <= 240
                        && screenY > 0
                        && screenY - blockLayerA[5].getFrameHeight(0) <= 320
                        && screenX + blockLayerA[5].getFrameWidth(0) >= 0) {

                    blockLayerA[5].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        if (platformDataC != null) {
            for (int i = 0; i < platformDataC.length; i++) {

                int screenX = platformDataC[i][0] - world.cameraX;
                int screenY = platformDataC[i][1] - world.cameraY;

                if (screenX <= 240
                        && screenY > 0
                        && screenY - blockLayerA[8].getFrameHeight(0) <= 320
                        && screenX + blockLayerA[8].getFrameWidth(0) >= 0) {

                    blockLayerA[8].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        if (brazierRows != null) {
            for (int i = 0; i < brazierRows.length; i++) {

                int screenX = brazierRows[i][0] - world.cameraX;
                int screenY = brazierRows[i][1] - world.cameraY;

                if (screenX <= 240
                        && screenY > 0
                        && screenY - blockLayerA[9].getFrameHeight(0) <= 320
                        && screenX + blockLayerA[9].getFrameWidth(0) >= 0) {

                    blockLayerA[9].draw(graphics, screenX, screenY, 0);
                }
            }
        }

        if (decorSprites != null) {
            for (int i = 0; i < decorSprites.length; i++) {

                // Sprites are shifted into screen space only for the paint and then shifted back,
                // so their stored X/Y stay in world coordinates. Without the restore they would
                // drift by the camera offset every frame.
                decorSprites[i].setX(decorSprites[i].getX() - world.cameraX);
                decorSprites[i].setY(decorSprites[i].getY() - world.cameraY);

                decorSprites[i].paint(graphics);

                decorSprites[i].setX(decorSprites[i].getX() + world.cameraX);
                decorSprites[i].setY(decorSprites[i].getY() + world.cameraY);
            }
        }

        // This layer is drawn only on stage 1 and is offset by the tile map camera rather than by
        // world.cameraX.
        if (farGroundPositions != null && stage == 1) {
            for (int i = 0; i < farGroundPositions.length; i++) {

                int screenX = farGroundPositions[i][0] - camera.getOffsetX();
                int screenY = farGroundPositions[i][1] - camera.getOffsetY();

                if (screenX <= 240
                        && screenY > 0
                        && screenY - blockLayerD[1].getFrameHeight(0) <= 320
                        && screenX + blockLayerD[1].getFrameWidth(0) >= 0) {

                    blockLayerD[1].draw(graphics, screenX, screenY, 0);
                }
            }
        }
    }

    /**
     * Moves the player onto the spawn row at currentSpawn and puts it in state 9.
     */
    public static void placePlayerAtSpawn() {
        int yOffset = 0;

        // Y is adjusted from the player's current Y; the spawn row's Y column is not used.
        // Example: state 14 at Y 200 ends at Y 190.
        if (world.player.getState() == 14) {
            yOffset = -10;
        }

        // The state-14 check above must run before this call, because setState(9) replaces the
        // state it tests.
        world.player.setState(9);

        // X comes from the spawn row: +7 when column 2 is 0, otherwise +3, then minus the tile map
        // offset. Example: row X 100, column 2 = 0 and offset 40 give X 67.
        if (world.player.getDirection() == 0) {
            if (scrollRows[currentSpawn][2] == 0) {
                world.player.setX(scrollRows[currentSpawn][0] + 7 - camera.getOffsetX());
            } else {
                world.player.setX(scrollRows[currentSpawn][0] + 3 - camera.getOffsetX());
            }
        } else {
            if (scrollRows[currentSpawn][2] == 0) {
                world.player.setX(scrollRows[currentSpawn][0] + 7 - camera.getOffsetX());
            } else {
                world.player.setX(scrollRows[currentSpawn][0] + 3 - 0 - camera.getOffsetX());
            }
        }

        world.player.setY(world.player.getY() + yOffset);
    }

    /**
     * Animates the collectibles and resolves player contact with them. The branch taken depends on
     * the player's state and on touchedCollectible.
     */
    public void updateSpikes(int tick) {
        if (collectibles != null) {
            for (int i = 0; i < collectibles.length; i++) {
                collectibles[i].update(tick);
            }

            boolean hit = hitTestLayers(collectibles, world.player);

            // A hit is ignored in state 3 once a collectible has already been touched.
            if (world.player.getState() == 3 && touchedCollectible) {
                hit = false;
            }

            if (hit) {
                touchedCollectible = true;

                // States 13 and 17 leave the position untouched, but touchedCollectible has
                // already been set above.
                if (world.player.getState() == 13 || world.player.getState() == 17) {
                    return;
                }

                // States 10, 11 and 22 snap X back to the current spawn without changing state.
                // State 9 returns untouched.
                if (world.player.getState() == 10
                        || world.player.getState() == 11
                        || world.player.getState() == 9
                        || world.player.getState() == 22) {

                    if (world.player.getState() == 9) {
                        return;
                    }

                    if (world.player.getDirection() == 0) {
                        if (scrollRows[currentSpawn][2] == 0) {
                            world.player.setX(scrollRows[currentSpawn][0] + 7 - camera.getOffsetX());
                        } else {
                            world.player.setX(scrollRows[currentSpawn][0] + 3 - camera.getOffsetX());
                        }
                    } else {
                        if (scrollRows[currentSpawn][2] == 0) {
                            world.player.setX(scrollRows[currentSpawn][0] + 7 - camera.getOffsetX());
                        } else {
                            world.player.setX(scrollRows[currentSpawn][0] + 3 - 0 - camera.getOffsetX());
                        }
                    }
                } else {
                    // Any other state adopts currentIndex as the new spawn, so currentIndex must
                    // be a valid row of scrollRows here. placePlayerAtSpawn then sets state 9.
                    currentSpawn = currentIndex;
                    placePlayerAtSpawn();
                }

            } else {
                if (world.player.getState() == 13 || world.player.getState() == 17) {
                    return;
                }

                // Away from the collectibles, states 10, 11 and 9 drop to 6. State 22 is not in
                // this list, so it persists off a collectible.
                if (world.player.getState() == 10 || world.player.getState() == 11 || world.player.getState() == 9) {
                    world.player.setState(6);
                }
            }
        }
    }

    public void paintSpikes(Graphics graphics) {
        if (collectibles != null) {
            for (int i = 0; i < collectibles.length; i++) {

                // Only horizontal culling is applied to collectibles.
                if (collectibles[i].getX() - world.cameraX + collectibles[i].getFrameWidth(0) < 0
                        || collectibles[i].getX() - world.cameraX > 240) {
                    continue;
                }

                // Convert world-space position to screen-space by subtracting the camera offset
                collectibles[i].setX(collectibles[i].getX() - camera.getOffsetX());
                collectibles[i].setY(collectibles[i].getY() - camera.getOffsetY());

                collectibles[i].paint(graphics);

                // Restore world-space position so the sprite is stored correctly for the next frame
                collectibles[i].setX(collectibles[i].getX() + camera.getOffsetX());
                collectibles[i].setY(collectibles[i].getY() + camera.getOffsetY());
            }
        }
    }

    public void loadSpikes() {
        collectibleFrames = ImageLoader.loadFrames(1059);
        TileSet tileSet = ImageLoader.getEntry(1038);
        // The frames and the tile set are both fetched before clearCache is called; the frames are
        // attached to the tile set afterwards.
        ImageLoader.clearCache();

        tileSet.setTiles(collectibleFrames);
        collectibles = new Sprite[collectibleCount];
        for (int i = 0; i < collectibles.length; i++) {
            collectibles[i] = new Sprite();
            collectibles[i].setTileSet(tileSet);
            // Each scrollRows entry supplies x, y and state in columns 0 to 2. collectibleCount
            // must not exceed scrollRows.length.
            collectibles[i].setState(scrollRows[i][2]);
            collectibles[i].setX(scrollRows[i][0]);
            collectibles[i].setY(scrollRows[i][1]);
        }
    }

    /**
     * Animates enemies and handles contact. On contact the stage is reset and reinitialised in the
     * dead mode.
     */
    public void updateEnemies(int tick) {
        if (enemies != null) {
            for (int i = 0; i < enemies.length; i++) {
                // Entries whose column 7 is 10 are skipped both here and in paintEnemies, so they
                // neither animate nor draw. enemyData rows need at least 8 columns.
                if (enemyData[i][7] == 10) {
                    continue;
                }
                enemies[i].update(tick);
            }

            if (hitTestLayers(enemies, world.player)) {
                if (enemyData[0][7] == 10) {
                    return;
                }

                // The enemy at currentIndex is set to state 1 and moved 10 px above the player
                // before resetAll runs. gameState is set to dead after resetAll and before
                // initStage.
                enemies[currentIndex].setState(1);
                enemies[currentIndex].setX(world.player.getX());
                enemies[currentIndex].setY(world.player.getY() - 10);
                resetAll();
                gameState = GAME_MODE_DEAD;
                initStage();
            }
        }
    }

    /**
     * Animates active fireballs and picks up a resting one when the player touches it, playing
     * effectLand.
     */
    public void updateFireballs(int tick) {
        if (platforms != null) {
            for (int i = 0; i < platforms.length; i++) {
                // Column 2 of platformStates is the fireball's lifecycle. 0 means idle, neither
                // updated nor painted; 1 means resting at its stored position; 2 means carried by
                // the player. An update that returns false drops the entry back to 0.
                if (platformStates[i][2] != 0) {
                    if (!platforms[i].update(tick)) {
                        platformStates[i][2] = 0;
                    }
                }
            }

            if (hitTestLayers(platforms, world.player)) {
                if (platformStates[currentIndex][2] == 1) {
                    // The player position and both camera values are captured before syncState is
                    // called. isSecondPass is set in the same step, so the four saved values and
                    // the flag always change together.
                    savedX = world.player.getX();
                    savedY = world.player.getY();
                    deathScrollX = world.cameraX;
                    deathScrollY = world.cameraY;
                    isSecondPass = true;

                    platformStates[currentIndex][2] = 0;
                    platforms[currentIndex].setState(1);

                    // syncState runs while this entry's column 2 is 0, so anything it reads sees
                    // the fireball as inactive. Column 2 becomes 2 only afterwards, which makes
                    // the fireball follow the player.
                    syncState((byte) 1);

                    platformStates[currentIndex][2] = 2;
                    platforms[currentIndex].setX(world.player.getX());
                    platforms[currentIndex].setY(world.player.getY() - 10);

                    playSound(effectLand);
                }
            }
        }
    }

    /**
     * Animates springPads and handles contact. A counted hit damages the player, sets collected
     * and plays effectHit.
     */
    public void updateWalkers3(int tick) {
        if (springPads != null) {
            for (int i = 0; i < springPads.length; i++) {
                springPads[i].update(tick);
            }

            if (hitTestLayers(springPads, world.player)) {
                if (world.player.getState() != 2) {
                    // A hit counts only when the player is not already in state 2 and
                    // attackCooldown is at least 25. The counter is reset to 0, so another hit has
                    // to wait until it reaches 25 again.
                    if (attackCooldown >= 25) {
                        world.player.setState(2);
                        attackCooldown = 0;

                        if (boss.getState() != 1) {
                            boss.setState(1);
                        }

                        // The boss sprite is moved to the player on each counted hit, whether or
                        // not its state was already 1.
                        boss.setX(world.player.getX());
                        boss.setY(world.player.getY());

                        collected = true;
                        // Each counted hit costs 5 health; no lower bound is applied here.
                        world.health -= 5;
                        world.hurt = true;

                        playSound(effectHit);
                    }
                }
            }
        }
    }

    public void updateShells(int tick) {
        if (bonusDecor != null) {
            for (int i = 0; i < bonusDecor.length; i++) {
                bonusDecor[i].update(tick);
            }
        }
    }

    public void paintFireballs(Graphics graphics) {
        if (platforms != null) {
            for (int i = 0; i < platforms.length; i++) {

                if (platformStates[i][2] == 1) {
                    platforms[i].setX(platforms[i].getX() - camera.getOffsetX());
                    platforms[i].setY(platforms[i].getY() - camera.getOffsetY());

                    platforms[i].paint(graphics);

                    platforms[i].setX(platforms[i].getX() + camera.getOffsetX());
                    platforms[i].setY(platforms[i].getY() + camera.getOffsetY());
                } else if (platformStates[i][2] == 2) {
                    // A carried entry takes the player's X on every paint and keeps the Y set at
                    // pickup. No camera offset is subtracted here, unlike state 1.
                    platforms[i].setX(world.player.getX());
                    platforms[i].paint(graphics);
                }
            }
        }
    }

    public void paintWalkers(Graphics graphics) {
        if (springPads != null) {
            for (int i = 0; i < springPads.length; i++) {

                springPads[i].setX(springPads[i].getX() - camera.getOffsetX());
                springPads[i].setY(springPads[i].getY() - camera.getOffsetY());

                springPads[i].paint(graphics);

                springPads[i].setX(springPads[i].getX() + camera.getOffsetX());
                springPads[i].setY(springPads[i].getY() + camera.getOffsetY());
            }
        }
    }

    public void paintDecor(Graphics graphics) {
        if (bonusDecor != null) {
            for (int i = 0; i < bonusDecor.length; i++) {

                bonusDecor[i].setX(bonusDecor[i].getX() - camera.getOffsetX());
                bonusDecor[i].setY(bonusDecor[i].getY() - camera.getOffsetY());

                bonusDecor[i].paint(graphics);

                bonusDecor[i].setX(bonusDecor[i].getX() + camera.getOffsetX());
                bonusDecor[i].setY(bonusDecor[i].getY() + camera.getOffsetY());
            }
        }
    }

    public void paintEnemies(Graphics graphics) {
        if (enemies != null) {
            for (int i = 0; i < enemies.length; i++) {
                if (enemyData[i][7] == 10) {
                    continue;
                }

                // Position is rebuilt from enemyData columns 0 and 1 on every paint, and the
                // sprite is then set back to those values. Any X/Y set on the sprite elsewhere is
                // overwritten here.
                enemies[i].setX(enemyData[i][0] - world.cameraX);
                enemies[i].setY(enemyData[i][1] - world.cameraY);

                enemies[i].paint(graphics);

                enemies[i].setX(enemyData[i][0]);
                enemies[i].setY(enemyData[i][1]);
            }
        }
    }

    public void loadFireballs() {
        Frame[] frames =
                ImageLoader.loadFrames(1058);

        TileSet tileSet =
                ImageLoader.getEntry(1037);

        ImageLoader.clearCache();
        tileSet.setTiles(frames);

        // One sprite per entry in platformStates, placed at its stored position
        platforms = new Sprite[countC];

        for (int i = 0; i < platforms.length; i++) {
            platforms[i] = new Sprite();
            platforms[i].setTileSet(tileSet);
            platforms[i].setState(0);
            platforms[i].setX(platformStates[i][0]);
            platforms[i].setY(platformStates[i][1]);
        }
    }

    public void loadWalkers() {
        Frame[] frames =
                ImageLoader.loadFrames(13319);
        TileSet tileSet =
                ImageLoader.getEntry(13314);
        ImageLoader.clearCache();

        tileSet.setTiles(frames);
        // countDa must not exceed rampRows.length, which supplies x and y in columns 0 and 1.
        springPads = new Sprite[countDa];
        for (int i = 0; i < springPads.length; i++) {
            springPads[i] = new Sprite();
            springPads[i].setTileSet(tileSet);
            springPads[i].setState(0);
            springPads[i].setX(rampRows[i][0]);
            springPads[i].setY(rampRows[i][1]);
        }
    }
}
