/*
 * Runs the player for one game tick. processFrame advances the sprite's animation, reads keys from
 * the Scene to choose the next animation number, and moves the player with moveAndCollide or
 * updateClimbing against GameScreen.blockedTiles. Movement mostly scrolls cameraX and cameraY, not
 * the sprite, which moves itself only where the camera is clamped at a level bound; every step
 * writes the offsets to GameScreen.camera. Projectiles sit in a static Vector: init creates it,
 * firing frames fill it, updateBullets advances each one and tests it against every enemy list,
 * and paint draws them under the player. Much state is shared through GameScreen statics,
 * including currentIndex, which is read right after a hit test to pick the hit enemy's data row.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class PlayerController {
    /**
     * Built in init and null until then, so init has to run before update, reset or paint, all of
     * which dereference it.
     */
    Sprite player;
    /**
     * Key source polled each tick through isHeld, wasReleased and clearInput, with key codes
     * passed as bytes.
     */
    Scene input;

    /**
     * Stores only the input source; the sprite and the bullet list are created later by init.
     */
    public PlayerController(Scene input)
    {
        this.input = input;
    }

    /**
     * When true, processFrame calls neither moveAndCollide nor updateClimbing, and moveAndCollide
     * skips all tile tests on vertical steps.
     */
    public boolean locked = false;

    public int tickCount = 0;
    public static int lives = 5;
    /**
     * Each bullet spawned costs one; at 0 the firing frames spawn nothing and the count stays at
     * 0.
     */
    public int ammo = 30;
    /**
     * Static, so all controllers share one list, and each call to init replaces it with an empty
     * one.
     */
    public static Vector bullets;
    /**
     * The shown code only lowers it: by 2 on contact with a walker or ambusher, and by 10 on a
     * landing after a long animation 6.
     */
    public int health = 100;
    public static int hurtBlinkTicks = 20;
    public boolean hurt = false;
    public boolean ready = false;
    int idleTicks = 0;

    /**
     * Scroll offsets in pixels. Player screen coordinates plus these give world coordinates; for
     * example, enemy x minus cameraX is compared with player x.
     */
    public int cameraX = 0;
    public int cameraY = 0;

    /**
     * Set and cleared by updateClimbing. While it is true, processFrame skips moveAndCollide and
     * the ground probe, and the left, right and fire keys are ignored.
     */
    public boolean climbing = false;

    /**
     * Counts ticks spent in animation 1. It is reset only when the idle switch fires, so separate
     * idle spells add up.
     */
    int idleTimer = 0;

    public void init()
    {
        // Frames and tiles are both loaded before clearCache, and frames are attached to the
        // tile set before the sprite gets it, so the sprite never sees a tile set without frames.
        Frame[] frames = ImageLoader.loadFrames(1056);
        TileSet tiles = ImageLoader.loadTileSet(1035);
        ImageLoader.clearCache();
        // Any bullets left from an earlier level are dropped here, because the old list is
        // replaced rather than emptied.
        bullets = new Vector(1, 1);
        tiles.setTiles(frames);
        player = new Sprite();
        player.setTileSet(tiles);
        // Starts the sprite in animation 1 with transform 0, the same state that reset restores.
        reset();
    }

    /**
     * Holds the return value of player.advance, or true for animation 7. The input handlers set it
     * true whenever they start an animation, so the end-of-tick block in processFrame, which acts
     * only when it is false, does not overwrite the new choice.
     */
    public boolean actionDone = false;

    public void reset()
    {
        player.setAnimation(1);
        player.setTransform(0);
    }

    /**
     * Delegates to processFrame; dt is passed on only to player.advance.
     */
    public void update(int dt)
    {
        processFrame(dt);
    }

    /**
     * Moves the player by the sprite's dx and dy, or by fixed amounts for certain animations.
     * Horizontal motion is done in 2-pixel steps and vertical motion in 1-pixel steps, each
     * checked against the tile grid. A step usually shifts the camera rather than the sprite.
     */
    public void moveAndCollide()
    {
        int xOffset = 0;
        int yOffset = 0;
        int stepSize = 1;
        // The first value is overwritten, so the horizontal step is always 2 pixels.
        stepSize = 2;
        int moveX = player.getDx();
        int moveY = player.getDy();

        int stepY;
        int frontOffset;
        int distanceX;
        int stepX;
        int distanceY;
        // The horizontal probe looks 12 pixels ahead of the player's x on the side given by
        // getDirection.
        if (player.getDirection() == 0)
        {
            frontOffset = 12;
        } else
        {
            frontOffset = -12;
        }
        // Every branch first subtracts the sprite's own dx and dy from its position, so the motion
        // is replayed below in checked steps. Animations 4, 3, 14, 10, 9 and 11 replace the
        // distances with fixed values; all other animations keep the sprite's dx and dy.
        if (player.getAnimation() == 4)
        {
            // Animation 4 replaces only the horizontal distance (8 pixels toward the facing side)
            // and keeps the sprite's dy.
            player.setX(player.getX() - moveX);
            player.setY(player.getY() - moveY);
            if (player.getDirection() == 0)
            {
                moveX = 8;
            } else
            {
                moveX = -8;
            }
        } else
        {
            // Action 3 is an arc: 10 pixels forward, rising 12 while the frame index is in the
            // first half of the animation's frames and falling 12 after it. For example, with 8
            // frames, frames 0 to 4 rise and later frames fall.
            if (player.getAnimation() == 3)
            {
                player.setX(player.getX() - moveX);
                player.setY(player.getY() - moveY);
                if (player.getDirection() == 0)
                {
                    moveX = 10;
                    if (player.getFrame() <= player.getFrameCount() / 2)
                    {
                        moveY = -12;
                    } else
                    {
                        moveY = 12;
                    }
                } else
                {
                    moveX = -10;
                    if (player.getFrame() <= player.getFrameCount() / 2)
                    {
                        moveY = -12;
                    } else
                    {
                        moveY = 12;
                    }
                }
            } else
            if (player.getAnimation() == 14)
            {
                player.setX(player.getX() - moveX);
                player.setY(player.getY() - moveY);
                if (player.getDirection() == 0)
                {
                    moveX = 0;
                    if (player.getFrame() <= player.getFrameCount() / 2)
                    {
                        moveY = -21;
                    } else
                    {
                        moveY = 21;
                    }
                } else
                {
                    moveX = 0;
                    if (player.getFrame() <= player.getFrameCount() / 2)
                    {
                        moveY = -21;
                    } else
                    {
                        moveY = 21;
                    }
                }
            } else
            if (player.getAnimation() == 10)
            {
                player.setX(player.getX() - moveX);
                player.setY(player.getY() - moveY);
                moveY = -6;
                moveX = 0;
            } else
            if (player.getAnimation() == 9)
            {
                player.setX(player.getX() - moveX);
                player.setY(player.getY() - moveY);
                moveY = 1;
            } else
            if (player.getAnimation() == 11)
            {
                player.setX(player.getX() - moveX);
                player.setY(player.getY() - moveY);
                moveY = 6;
                moveX = 0;
            } else
            {
                player.setX(player.getX() - moveX);
                player.setY(player.getY() - moveY);
            }
        }
        // Contact with a walker hurts only from animation 0 or 1. The extra test that the
        // animation is not 2 is always met once the other test is. Data rows whose column 7 is 10
        // are skipped, and currentIndex, set by the hit test just before, selects the row.
        if (GameScreen.walkers != null && GameScreen.hitTestLayers(GameScreen.walkers, player) && GameScreen.walkerData[GameScreen.currentIndex][7] != 10 && player.getAnimation() != 2 && (player.getAnimation() == 0 || player.getAnimation() == 1))
        {
            health -= 2;
            player.setAnimation(2);
            GameScreen.effectSprite.setAnimation(1);
            GameScreen.playSound(GameScreen.hurtSound);
        }
        // Contact with an ambusher always replaces the planned horizontal move with a 5-pixel
        // push, even when no damage is dealt. Because the step is 2 pixels, a push of 5 moves only
        // 4 pixels (steps at 2 and 4).
        if (GameScreen.ambushers != null && GameScreen.hitTestLayers(GameScreen.ambushers, player) && GameScreen.ambusherData[GameScreen.currentIndex][7] != 10)
        {
            // The ambusher's world x minus cameraX gives its screen x, which can then be compared
            // with the player's screen x.
            int targetX = GameScreen.ambushers[GameScreen.currentIndex].getX() - cameraX;
            int playerX = player.getX();
            // Resets the touched ambusher's frame to 0 on each tick of contact.
            GameScreen.ambushers[GameScreen.currentIndex].setFrame(0);
            if (playerX < targetX)
            {
                // This is a pixel-coordinate test against scrollPointX, used as a left bound. If
                // stepping 5 pixels left would stay past it, the push goes left, otherwise right.
                if (playerX + cameraX - 5 > GameScreen.scrollPointX)
                {
                    moveX = -5;
                } else
                {
                    moveX = 5;
                }
            } else
            {
                moveX = 5;
            }
            if (player.getAnimation() != 2 && (player.getAnimation() == 0 || player.getAnimation() == 1))
            {
                health -= 2;
                player.setAnimation(2);
                GameScreen.effectSprite.setAnimation(1);
                GameScreen.playSound(GameScreen.hurtSound);
            }
        }
        // Splits each distance into a size and a sign. For example, moveX -10 gives distanceX 10
        // and stepX -2, and moveY -12 gives distanceY 12 and stepY -1.
        stepX = stepSize;
        distanceX = moveX;
        if (distanceX < 0)
        {
            distanceX *= -1;
            stepX = -stepSize;
        }
        distanceY = moveY;
        stepY = 1;
        if (distanceY < 0)
        {
            distanceY *= -1;
            stepY = -1;
        }
        // Runs distanceX/2 times, rounded down. A distance of 8 makes 4 steps and 16 pixels would
        // make 8 steps, while a distance of 1 makes no step at all.
        for (int step = 2; step <= distanceX; step += 2)
        {
            boolean canMove = true;
            // World-pixel probe point: player x plus the step plus frontOffset plus the camera's
            // offset, at the player's own y.
            int probeX = frontOffset + (player.getX() + stepX + xOffset + GameScreen.camera.getOffsetX());
            int probeY = player.getY() + yOffset + GameScreen.camera.getOffsetY();
            // Turns the probe into tile indexes. With 16-pixel tiles and probe x 37: remX is 5,
            // the column goes from 2 to 3, then 3*16=48 > 37 brings it back to 2; at x 32 the
            // column stays 2. So a non-negative probe gives the plain quotient, while a probe of
            // -5 gives 0 and is then lowered to -1.
            int remX = probeX % GameScreen.tileWidth;
            int remY = probeY % GameScreen.tileHeight;
            int column = ((frontOffset + player.getX()) + stepX + xOffset + GameScreen.camera.getOffsetX()) / GameScreen.tileWidth;
            int row = (player.getY() + yOffset + GameScreen.camera.getOffsetY()) / GameScreen.tileHeight;
            if (remX > 0)
            {
                column++;
            }
            if (remY > 0)
            {
                row++;
            }
            if (column * 16 > ((frontOffset + player.getX()) + stepX + xOffset + GameScreen.camera.getOffsetX()))
            {
                column--;
            }
            if (row * 16 > player.getY() + yOffset + GameScreen.camera.getOffsetY())
            {
                row--;
            }
            // Animation 13 walks through solid tiles, since the tile test is skipped for it.
            if (player.getAnimation() != 13)
            {
                // stop at a solid tile in front of the player
                if (column < GameScreen.barrierY && row < GameScreen.camera.getMapHeight())
                {
                    // Both the tile at the probe row and the one above it are tested. A hit ends
                    // all remaining horizontal steps for this tick, not just the current one.
                    if (row >= 0 && GameScreen.blockedTiles[column][row])
                    {
                        break;
                    }
                    if (row - 1 >= 0 && GameScreen.blockedTiles[column][row - 1])
                    {
                        break;
                    }
                }
                if (cameraX + player.getX() < 1728)
                {
                }
            }
            // This stops a step by the sign of moveY even in the horizontal loop. With no active
            // hunter, downward motion touching shooters (test mode 1) is blocked; with one, upward
            // motion touching them (test mode 0) is blocked.
            if (GameScreen.activeHunter == -1)
            {
                if (moveY > 0 && GameScreen.hitTestLayersAt(GameScreen.shooters, player, 1))
                {
                    canMove = false;
                }
            } else
            if (moveY < 0 && GameScreen.hitTestLayersAt(GameScreen.shooters, player, 0))
            {
                canMove = false;
            }
            // The camera takes the step first. The four branches below then clamp it at the bounds
            // and, only while clamped, move the sprite instead, so the player crosses the screen
            // only near the level edges.
            if (canMove)
            {
                cameraX += stepX;
                // Right clamp. With barrierY 100 and tileWidth 16, any cameraX of 1360 or more
                // gives (cameraX+240)/16 >= 100, so cameraX is pinned to 1600-240=1360 and the
                // sprite steps right while its x stays at most 210.
                if ((cameraX + 240) / GameScreen.tileWidth >= GameScreen.barrierY)
                {
                    cameraX = (GameScreen.barrierY * GameScreen.tileWidth - 240) - 0;
                    if (player.getX() + stepX <= 210)
                    {
                        player.setX(player.getX() + stepX);
                    }
                } else
                if ((cameraX - stepX + 240) / GameScreen.tileWidth >= GameScreen.barrierY && stepX < 0)
                {
                    if (player.getX() + stepX > GameScreen.scrollPointX)
                    {
                        cameraX = (GameScreen.barrierY * GameScreen.tileWidth - 240) - 0;
                        if (player.getX() + stepX <= 210)
                        {
                            player.setX(player.getX() + stepX);
                        }
                    }
                } else
                if (cameraX <= GameScreen.barrierX)
                {
                    cameraX = GameScreen.barrierX - 0;
                    if (player.getX() + stepX >= 20)
                    {
                        player.setX(player.getX() + stepX);
                    }
                } else
                if (cameraX - stepX <= GameScreen.barrierX && stepX > 0 && player.getX() + stepX < GameScreen.scrollPointX)
                {
                    cameraX = GameScreen.barrierX - 0;
                    if (player.getX() + stepX >= 20)
                    {
                        player.setX(player.getX() + stepX);
                    }
                }
            }
            // Called on every step, blocked or not, so each probe in the next step uses the
            // current offsets.
            GameScreen.camera.setOffset(cameraX, cameraY);
        }

        // One-pixel steps: moveY 6 means six iterations, each with its own tile test, so a landing
        // is caught at the exact pixel.
        for (int step = 1; step <= distanceY; step++)
        {
            boolean canMove = true;
            if (player.getDirection() == 0)
            {
                int probeOffset = 0;
            } else
            {
                int probeOffset = 0;
            }
            // Vertical probes use the player's own x with no front offset.
            int probeOffset = 0;
            int probeX = probeOffset + player.getX() + GameScreen.camera.getOffsetX();
            int probeY = player.getY() + stepY + GameScreen.camera.getOffsetY();
            int remX = probeX % GameScreen.tileWidth;
            int remY = probeY % GameScreen.tileHeight;
            // Replacing a nonzero remainder with 16 minus it keeps it positive for non-negative
            // probes on 16-pixel tiles. So the column and row come out as plain quotients, as in
            // the horizontal loop.
            if (remX != 0)
            {
                remX = 16 - remX;
            }
            if (remY != 0)
            {
                remY = 16 - remY;
            }
            int column = (probeOffset + player.getX() + 0 + GameScreen.camera.getOffsetX()) / GameScreen.tileWidth;
            int row = (player.getY() + stepY + GameScreen.camera.getOffsetY()) / GameScreen.tileHeight;
            if (remX > 0)
            {
                column++;
            }
            if (remY > 0)
            {
                row++;
            }
            if (column * 16 > probeOffset + player.getX() + 0 + GameScreen.camera.getOffsetX())
            {
                column--;
            }
            if (row * 16 > player.getY() + stepY + GameScreen.camera.getOffsetY())
            {
                row--;
            }
            // The lock flag turns off all tile tests for vertical motion. The column and row tests
            // also guard against negative columns, which the horizontal loop does not check, and
            // rows above the map.
            if (!locked && column < GameScreen.barrierY && column >= 0 && row >= 0 && row < GameScreen.camera.getMapHeight())
            {
                // A solid tile at the probe stops the step for every animation except 13 and 17.
                // It also decides how the current animation ends.
                if (GameScreen.blockedTiles[column][row])
                {
                    if (player.getAnimation() != 13 && player.getAnimation() != 17)
                    {
                        canMove = false;
                    }
                    // fallTimer has already been raised by processFrame this tick, so a landing
                    // after six or more ticks in animation 6 costs 10 health and starts animation
                    // 2 with the effect sprite at the player. A shorter fall lands in animation 5.
                    if (player.getAnimation() == 6)
                    {
                        if (fallTimer > 5)
                        {
                            player.setAnimation(2);
                            if (GameScreen.effectSprite.getAnimation() != 1)
                            {
                                GameScreen.effectSprite.setAnimation(1);
                            }
                            GameScreen.effectSprite.setX(player.getX());
                            GameScreen.effectSprite.setY(player.getY());
                            GameScreen.effectActive = true;
                            health -= 10;
                            hurt = true;
                            GameScreen.playSound(GameScreen.hurtSound);
                        } else
                        {
                            player.setAnimation(5);
                        }
                    } else
                    if (player.getAnimation() == 15)
                    {
                        player.setAnimation(16);
                    } else
                    if (player.getAnimation() == 3)
                    {
                        player.setAnimation(5);
                    }
                    // These three animations become 13 on contact, which the tile test then lets
                    // pass through on later steps.
                    if (player.getAnimation() == 10 || player.getAnimation() == 9 || player.getAnimation() == 22)
                    {
                        player.setAnimation(13);
                    }
                }
                // bump the head on a solid tile above while rising
                if (player.getAnimation() == 10 || player.getAnimation() == 9 || player.getAnimation() == 22)
                {
                    if (row - 1 >= 0 && GameScreen.blockedTiles[column][row - 1])
                    {
                        player.setAnimation(13);
                        actionDone = true;
                    }
                    if (row - 2 >= 0 && GameScreen.blockedTiles[column][row - 2])
                    {
                        player.setAnimation(13);
                        actionDone = true;
                    }
                    if (row - 3 >= 0 && GameScreen.blockedTiles[column][row - 3])
                    {
                        player.setAnimation(13);
                        actionDone = true;
                    }
                }
            }
            if (GameScreen.activeHunter == -1)
            {
                if (moveY > 0 && GameScreen.hitTestLayersAt(GameScreen.shooters, player, 1))
                {
                    canMove = false;
                }
            } else
            if (moveY < 0 && GameScreen.hitTestLayersAt(GameScreen.shooters, player, 0))
            {
                canMove = false;
            }
            // Animation 9 is held in place vertically whatever the tiles are; only its horizontal
            // motion goes through.
            if (player.getAnimation() == 9)
            {
                canMove = false;
            }
            // Same scheme as horizontally, with 320 in place of 240 and barrierYTop and
            // scrollPointY as bounds. Here the sprite moves in every clamped branch, with no
            // 20/210 limits. In the two branches that leave a clamp, it moves whether or not the
            // camera is pinned.
            if (canMove)
            {
                cameraY += stepY;
                // For example, with a map height of 50 tiles of 16 pixels, cameraY is pinned at
                // 800-320=480.
                if ((cameraY + 320) / GameScreen.tileHeight >= GameScreen.camera.getMapHeight())
                {
                    cameraY = (GameScreen.camera.getMapHeight() * GameScreen.tileHeight - 320) - 0;
                    player.setY(player.getY() + stepY);
                } else
                if ((cameraY - stepY + 320) / GameScreen.tileWidth >= GameScreen.camera.getMapHeight() && stepY < 0)
                {
                    if (player.getY() + stepY > GameScreen.scrollPointY)
                    {
                        cameraY = (GameScreen.camera.getMapHeight() * GameScreen.tileHeight - 320) - 0;
                    }
                    player.setY(player.getY() + stepY);
                } else
                if (cameraY <= GameScreen.barrierYTop)
                {
                    cameraY = GameScreen.barrierYTop - 0;
                    player.setY(player.getY() + stepY);
                } else
                if (cameraY - stepY <= GameScreen.barrierYTop && stepY > 0)
                {
                    if (player.getY() + stepY < GameScreen.scrollPointY)
                    {
                        cameraY = GameScreen.barrierYTop - 0;
                    }
                    player.setY(player.getY() + stepY);
                }
            }
            GameScreen.camera.setOffset(cameraX, cameraY);
        }

    }

    /**
     * Grabs or keeps hold of a shooter layer at the player's position and, while holding on,
     * drifts the camera without any tile tests. Steps are 1 pixel on the tick the hold starts and
     * 9 across by 3 down on the ticks after that, because stepX and stepY are chosen from climbing
     * before it is updated.
     */
    public void updateClimbing()
    {
        int xOffset = 0;
        int yOffset = 0;
        int stepX = 1;
        int stepY = 1;
        if (climbing)
        {
            int fastStepX = 9;
            int fastStepY = 3;
            stepX = 9;
            stepY = 3;
        }
        int probeX = player.getX() + GameScreen.camera.getOffsetX();
        int probeY = player.getY() + yOffset + GameScreen.camera.getOffsetY();
        int remX = probeX % GameScreen.tileWidth;
        int remY = probeY % GameScreen.tileHeight;
        if (remX != 0)
        {
            remX = 16 - remX;
        }
        if (remY != 0)
        {
            remY = 16 - remY;
        }
        // Same tile rounding as in moveAndCollide, at the player's own x and y.
        int column = (player.getX() + xOffset + GameScreen.camera.getOffsetX()) / GameScreen.tileWidth;
        int row = (player.getY() + yOffset + GameScreen.camera.getOffsetY()) / GameScreen.tileHeight;
        if (remX > 0)
        {
            column++;
        }
        if (remY > 0)
        {
            row++;
        }
        if (column * 16 > player.getX() + xOffset + GameScreen.camera.getOffsetX())
        {
            column--;
        }
        if (row * 16 > player.getY() + yOffset + GameScreen.camera.getOffsetY())
        {
            row--;
        }
        // The hold state is updated only inside the map's column and row range; outside it,
        // climbing keeps its previous value.
        if (column < GameScreen.barrierY && column >= 0 && row < GameScreen.camera.getMapHeight())
        {
            // A hit in test mode 1 keeps or starts the hold. The animation and transform are reset
            // only when the animation is not already 20, so a running animation 20 is not
            // restarted.
            if (GameScreen.hitTestLayersAt(GameScreen.shooters, player, 1))
            {
                climbing = true;
                if (player.getAnimation() != 20)
                {
                    player.setAnimation(20);
                    player.setTransform(0);
                }
            } else
            if (climbing)
            {
                player.setY(player.getY() + 4);
                if (GameScreen.hitTestLayersAt(GameScreen.shooters, player, 1))
                {
                    climbing = true;
                    if (player.getAnimation() != 20)
                    {
                        player.setAnimation(20);
                        player.setTransform(0);
                    }
                } else
                {
                    climbing = false;
                }
            } else
            {
                climbing = false;
            }
        }
        // The camera clamping below matches moveAndCollide, except that the scroll points are
        // offset by 8.
        if (climbing)
        {
            cameraX += stepX;
            if ((cameraX + 240) / GameScreen.tileWidth >= GameScreen.barrierY)
            {
                cameraX = (GameScreen.barrierY * GameScreen.tileWidth - 240) - 0;
                if (player.getX() + stepX <= 210)
                {
                    player.setX(player.getX() + stepX);
                }
            } else
            if ((cameraX - stepX + 240) / GameScreen.tileWidth >= GameScreen.barrierY && stepX < 0)
            {
                if (player.getX() + stepX > GameScreen.scrollPointX - 8)
                {
                    cameraX = (GameScreen.barrierY * GameScreen.tileWidth - 240) - 0;
                    if (player.getX() + stepX <= 210)
                    {
                        player.setX(player.getX() + stepX);
                    }
                }
            } else
            if (cameraX <= GameScreen.barrierX)
            {
                cameraX = GameScreen.barrierX - 0;
                if (player.getX() + stepX >= 20)
                {
                    player.setX(player.getX() + stepX);
                }
            } else
            if (cameraX - stepX <= GameScreen.barrierX && stepX > 0)
            {
                if (player.getX() + stepX < GameScreen.scrollPointX - 8)
                {
                    cameraX = GameScreen.barrierX - 0;
                    if (player.getX() + stepX >= 20)
                    {
                        player.setX(player.getX() + stepX);
                    }
                }
            }
        }
        if (climbing)
        {
            cameraY += stepY;
            if ((cameraY + 320) / GameScreen.tileHeight >= GameScreen.camera.getMapHeight())
            {
                cameraY = (GameScreen.camera.getMapHeight() * GameScreen.tileHeight - 320) - 0;
                player.setY(player.getY() + stepY);
            } else
            if ((cameraY - stepY + 320) / GameScreen.tileWidth >= GameScreen.camera.getMapHeight() && stepY < 0)
            {
                if (player.getY() + stepY > GameScreen.scrollPointY)
                {
                    cameraY = (GameScreen.camera.getMapHeight() * GameScreen.tileHeight - 320) - 0;
                }
                player.setY(player.getY() + stepY);
            } else
            if (cameraY <= GameScreen.barrierYTop)
            {
                cameraY = GameScreen.barrierYTop - 0;
                player.setY(player.getY() + stepY);
            } else
            if (cameraY - stepY <= GameScreen.barrierYTop && stepY > 0)
            {
                if (player.getY() + stepY < GameScreen.scrollPointY)
                {
                    cameraY = GameScreen.barrierYTop - 0;
                }
                player.setY(player.getY() + stepY);
            }
        }
        GameScreen.camera.setOffset(cameraX, cameraY);
    }

    public boolean pendingJump = false;
    public int fallTimer = 0;
    /**
     * Runs one tick in a fixed order: timers, firing frames, animation advance, movement, input,
     * game-over sequence, end-of-animation transitions, ground probe, and finally bullets. The
     * order matters: the movement code reads fallTimer after it is raised, and the end-of-tick
     * block relies on actionDone as set by both the advance and the input handlers.
     */
    void processFrame(int dt)
    {
        // Counts ticks spent in animation 6. On the fourteenth such tick, gameState is set to 36;
        // any other animation resets the count to 0.
        if (player.getAnimation() == 6)
        {
            fallTimer++;
            if (fallTimer > 13)
            {
                GameScreen.gameState = 36;
            }
        } else
        {
            fallTimer = 0;
        }
        if (player.getAnimation() == 1)
        {
            idleTimer++;
            // The limit is twice whatever selectValue returns. For example, a return of 200
            // switches animation 1 to 0 on the 401st tick counted.
            if (idleTimer > GameScreen.selectValue(200, 500, 1000) * 2)
            {
                player.setAnimation(0);
                idleTimer = 0;
            }
        }
        player.getAnimation();
        // Animations 8 and 22 spawn a bullet at the player's position on each tick where the frame
        // index is 2. Direction 0 or 1 follows the facing side.
        if (player.getAnimation() == 8 && player.getFrame() == 2)
        {
            int direction;
            if (player.getDirection() == 0)
            {
                direction = 0;
            } else
            {
                direction = 1;
            }
            if (ammo > 0)
            {
                bullets.addElement(new Projectile(player.getX(), player.getY(), 0, direction, GameScreen.stage));
                ammo--;
            }
        } else
        if (player.getAnimation() == 22 && player.getFrame() == 2)
        {
            int direction;
            if (player.getDirection() == 0)
            {
                direction = 0;
            } else
            {
                direction = 1;
            }
            // For animation 22, key 10 overrides the direction with 3 and key 3 with 2. Key 3 is
            // checked last, so it wins when both are held.
            if (input.isHeld((byte) 10))
            {
                direction = 3;
            }
            if (input.isHeld((byte) 3))
            {
                direction = 2;
            }
            if (ammo > 0)
            {
                bullets.addElement(new Projectile(player.getX(), player.getY(), 0, direction, GameScreen.stage));
                ammo--;
            }
        }
        // Animation 7 is never advanced here, so it stays on its current frame, and actionDone is
        // forced true for it.
        if (player.getAnimation() == 7)
        {
            actionDone = true;
        } else
        {
            actionDone = player.advance(dt);
        }
        GameScreen.hitTestLayers(GameScreen.swoopers, player);
        // moveAndCollide runs before updateClimbing, so the climbing value from the previous tick
        // decides whether tile-checked movement happens this tick.
        if (!locked)
        {
            if (!climbing && player.getAnimation() != 7 && !GameScreen.cleared)
            {
                moveAndCollide();
            }
            // During animation 3, climbing is dropped while the frame index is at most half the
            // frame count; with 8 frames, frames 0 to 4 clear it and frames 5 to 7 allow
            // updateClimbing again.
            if (player.getAnimation() != 3)
            {
                if (GameScreen.activeHunter == -1)
                {
                    updateClimbing();
                }
            } else
            if (player.getFrame() > player.getFrameCount() / 2)
            {
                if (GameScreen.activeHunter == -1)
                {
                    updateClimbing();
                }
            } else
            {
                climbing = false;
            }
        }
        // Animation 9 is restarted when it reports not done. This leaves actionDone true, so the
        // end-of-tick block never acts on animation 9.
        if (player.getAnimation() == 9 && !actionDone)
        {
            actionDone = true;
            player.setAnimation(9);
        }
        // Keys are read only when no game-over sequence is running, loadTicks has reached 74, and
        // the current animation is none of 13, 17, 18, 6, 15, 16 or 5.
        if (player.getAnimation() != 13 && player.getAnimation() != 17 && GameScreen.gameOver == 0 && GameScreen.loadTicks >= 74 && player.getAnimation() != 18 && player.getAnimation() != 6 && player.getAnimation() != 15 && player.getAnimation() != 16 && player.getAnimation() != 5)
        {
            // Key 19 starts animation 3 with transform 0, and key 17 does the same with transform
            // 2. Neither works during animation 3 or 14.
            if (input.isHeld((byte) 19) && player.getAnimation() != 3 && player.getAnimation() != 14)
            {
                // For a frozen animation 7, the transform is chosen by frame: 0 for frames 0 to 8,
                // otherwise 2. The branches below overwrite it, so this choice remains only when
                // cleared is true and active is false.
                if (player.getAnimation() == 7)
                {
                    switch (player.getFrame())
                    {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            player.setTransform(0);
                            break;
                        default:
                            player.setTransform(2);
                            break;
                    }
                }
                if (!GameScreen.cleared)
                {
                    player.setTransform(0);
                    player.setAnimation(3);
                    pendingJump = false;
                } else if (GameScreen.active) {
                    pendingJump = false;
                    player.setTransform(0);
                    player.setAnimation(3);
                }
                // Called whenever the key was held, even when neither branch started animation 3.
                input.clearInput();
            }
            if (input.isHeld((byte) 17) && player.getAnimation() != 3 && player.getAnimation() != 14)
            {
                if (player.getAnimation() == 7)
                {
                    switch (player.getFrame())
                    {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            player.setTransform(0);
                            break;
                        default:
                            player.setTransform(2);
                            break;
                    }
                }
                if (!GameScreen.cleared)
                {
                    pendingJump = false;
                    player.setTransform(2);
                    player.setAnimation(3);
                } else if (GameScreen.active) {
                    pendingJump = false;
                    player.setTransform(2);
                    player.setAnimation(3);
                }
                input.clearInput();
            }
            // Outcomes by state: from 12 the player goes to 23; while holding on, to animation 3
            // with pendingJump set; from 10 or 11 to 10; animation 10 restarts only once it
            // reports not done; 22 is left alone; 3 and 14 ignore the key; any other animation
            // starts 14. When cleared is set, only a switch to 3 while active remains.
            if (input.isHeld((byte) 1) || input.isHeld((byte) 18))
            {
                if (player.getAnimation() != 12)
                {
                    if (!GameScreen.cleared)
                    {
                        if (player.getAnimation() != 20 && !climbing)
                        {
                            if (player.getAnimation() != 3)
                            {
                                if (player.getAnimation() != 10 && player.getAnimation() != 11 && player.getAnimation() != 9 && player.getAnimation() != 22)
                                {
                                    if (player.getAnimation() != 14)
                                    {
                                        if (player.getAnimation() == 7)
                                        {
                                            switch (player.getFrame())
                                            {
                                                case 0:
                                                case 1:
                                                case 2:
                                                case 3:
                                                case 4:
                                                case 5:
                                                case 6:
                                                case 7:
                                                case 8:
                                                    player.setTransform(0);
                                                    break;
                                                default:
                                                    player.setTransform(2);
                                                    break;
                                            }
                                        }
                                        if (GameScreen.cleared)
                                        {
                                            GameScreen.cleared = false;
                                        }
                                        player.setAnimation(14);
                                        actionDone = true;
                                        input.clearInput();
                                    }
                                } else
                                {
                                    if (player.getAnimation() == 22)
                                    {
                                        ;
                                    } else
                                    if (player.getAnimation() != 10)
                                    {
                                        actionDone = true;
                                        player.setAnimation(10);
                                    } else
                                    if (!actionDone)
                                    {
                                        player.setAnimation(10);
                                        actionDone = true;
                                    }
                                }
                            }
                        } else
                        if (player.getAnimation() != 3)
                        {
                            pendingJump = true;
                            player.setAnimation(3);
                        }
                    } else
                    if (player.getAnimation() != 3 && GameScreen.active)
                    {
                        player.setAnimation(3);
                    }
                } else
                {
                    player.setAnimation(23);
                    actionDone = true;
                    input.clearInput();
                }
            }
            // Keys 2/20 and 5/22 are left and right. Pressing toward the facing side walks (action
            // 4). Pressing the other way turns the player to idle with the new phase. The
            // wasReleased checks return a walking player to idle.
            if ((input.isHeld((byte) 2) || input.isHeld((byte) 20)) && !climbing && player.getAnimation() != 3 && player.getAnimation() != 14 && player.getAnimation() != 22 && player.getAnimation() != 7)
            {
                if (player.getDirection() == 0)
                {
                    player.setTransform(2);
                    player.setAnimation(1);
                } else
                if (player.getAnimation() != 4 || !actionDone)
                {
                    if (!GameScreen.cleared)
                    {
                        actionDone = true;
                        player.setAnimation(4);
                    }
                }
            }
            if ((input.wasReleased((byte) 2) || input.wasReleased((byte) 20)) && !climbing && player.getAnimation() == 4)
            {
                player.setAnimation(1);
            }
            if ((input.isHeld((byte) 5) || input.isHeld((byte) 22)) && !climbing && player.getAnimation() != 3 && player.getAnimation() != 14 && player.getAnimation() != 22 && player.getAnimation() != 7)
            {
                if (player.getDirection() != 0)
                {
                    player.setTransform(0);
                    player.setAnimation(1);
                } else
                if (player.getAnimation() != 4 || !actionDone)
                {
                    if (!GameScreen.cleared)
                    {
                        actionDone = true;
                        player.setAnimation(4);
                    }
                }
            }
            if ((input.wasReleased((byte) 5) || input.wasReleased((byte) 22)) && !climbing && player.getAnimation() == 4)
            {
                player.setAnimation(1);
            }
            // From 12, 1 or 0 the fire keys start animation 8; from 10, 11 or 9 they start 22; in
            // any other animation they do nothing except clear the input.
            if ((input.isHeld((byte) 21) || input.isHeld((byte) 8)) && !climbing)
            {
                if (player.getAnimation() != 12 && player.getAnimation() != 1 && player.getAnimation() != 0)
                {
                    if (player.getAnimation() == 10 || player.getAnimation() == 11 || player.getAnimation() == 9)
                    {
                        actionDone = true;
                        player.setAnimation(22);
                    }
                } else
                {
                    actionDone = true;
                    player.setAnimation(8);
                }
                input.clearInput();
            }
            // From 10 or 9 these keys switch to 11. From 1 or 0, a climbable sprite 32 pixels
            // below selects animation 17 and records its index; otherwise animation 12 starts. The
            // y position is restored either way.
            if (input.isHeld((byte) 6) || input.isHeld((byte) 24))
            {
                if (player.getAnimation() != 1 && player.getAnimation() != 0)
                {
                    if (player.getAnimation() == 10 || player.getAnimation() == 9)
                    {
                        player.setAnimation(11);
                        actionDone = true;
                    }
                } else
                {
                    // look 32 pixels below the player for a collectible
                    player.setY(player.getY() + 32);
                    if (!GameScreen.hitTestLayers(GameScreen.climbables, player))
                    {
                        player.setY(player.getY() - 32);
                        player.setAnimation(12);
                    } else
                    {
                        player.setY(player.getY() - 32);
                        GameScreen.climbableIndex = GameScreen.currentIndex;
                        player.setAnimation(17);
                        actionDone = true;
                    }
                }
            }
        }
        if (input.isHeld((byte) 16))
        {
            player.getY();
        }
        // Values 1 to 3 advance only on a tick when animation 3 is started. For example, at 1
        // during animation 4, animation 3 starts and the value becomes 2, then waits there while 3
        // plays. Any other positive value rises by one each tick.
        if (GameScreen.gameOver > 0)
        {
            GameScreen.cleared = false;
            if (GameScreen.gameOver != 1 && GameScreen.gameOver != 2 && GameScreen.gameOver != 3)
            {
                GameScreen.gameOver++;
            } else
            if (player.getAnimation() != 3)
            {
                player.setTransform(0);
                player.setAnimation(3);
                actionDone = true;
                GameScreen.gameOver++;
            }
        }
        // When the animation reports not done: 13 goes to 15; any animation outside 10, 11, 9, 17,
        // 22 and 12 goes to 1; both of these clear activeHunter. Animations 10, 11, 17 and 22 go
        // to 9 after maxPower. Animation 12 stays as it is.
        if (!actionDone)
        {
            if (player.getAnimation() != 10 && player.getAnimation() != 11 && player.getAnimation() != 9 && player.getAnimation() != 17 && player.getAnimation() != 22)
            {
                if (player.getAnimation() != 12)
                {
                    if (player.getAnimation() == 13)
                    {
                        player.setAnimation(15);
                    } else
                    {
                        player.setAnimation(1);
                        GameScreen.touchedClimbable = false;
                    }
                    GameScreen.activeHunter = -1;
                }
            } else
            if (player.getAnimation() != 9)
            {
                GameScreen.maxPower();
                player.setAnimation(9);
            }
        }
        if (!climbing && player.getAnimation() != 13 && player.getAnimation() != 17 && !GameScreen.cleared)
        {
            // start falling when there is no solid tile just below the player
            int xOffset = 0;
            if (player.getDirection() == 0)
            {
                int yOffset = 0;
            } else
            {
                int yOffset = 0;
            }
            // Probes 2 pixels below the player's y at its own x, with the same tile rounding as
            // moveAndCollide.
            int yOffset = 2;
            int probeX = xOffset + player.getX() + GameScreen.camera.getOffsetX();
            int probeY = player.getY() + yOffset + GameScreen.camera.getOffsetY();
            int remX = probeX % GameScreen.tileWidth;
            int remY = probeY % GameScreen.tileHeight;
            if (remX != 0)
            {
                remX = 16 - remX;
            }
            if (remY != 0)
            {
                remY = 16 - remY;
            }
            int column = (xOffset + player.getX() + 0 + GameScreen.camera.getOffsetX()) / GameScreen.tileWidth;
            int row = (player.getY() + yOffset + GameScreen.camera.getOffsetY()) / GameScreen.tileHeight;
            if (remX > 0)
            {
                column++;
            }
            if (remY > 0)
            {
                row++;
            }
            if (column * 16 > xOffset + player.getX() + 0 + GameScreen.camera.getOffsetX())
            {
                column--;
            }
            if (row * 16 > player.getY() + yOffset + GameScreen.camera.getOffsetY())
            {
                row--;
            }
            // Walking off solid ground starts animation 6, unless the row is past the map or the
            // animation is one of those listed here. Animation 5 instead slides 2 pixels toward
            // the facing side each tick while nothing is below.
            if (player.getAnimation() != 3 && player.getAnimation() != 14 && player.getAnimation() != 7 && player.getAnimation() != 7 && row < GameScreen.camera.getMapHeight() && !GameScreen.blockedTiles[column][row] && player.getAnimation() != 10 && player.getAnimation() != 11 && player.getAnimation() != 9 && player.getAnimation() != 22 && player.getAnimation() != 7 && player.getAnimation() != 7 && player.getAnimation() != 18 && player.getAnimation() != 6 && player.getAnimation() != 15)
            {
                if (player.getAnimation() == 5)
                {
                    if (player.getDirection() == 0)
                    {
                        player.setX(player.getX() + 2);
                    } else
                    {
                        player.setX(player.getX() - 2);
                    }
                } else
                {
                    player.setAnimation(6);
                }
            }
        }
        // Bullets move after the player, so their hit tests see this tick's camera offsets.
        updateBullets();
    }



    /**
     * Each bullet is updated once and then tested against every enemy list on its own, so one
     * bullet can damage several enemies in the same tick. The data rows follow one pattern: column
     * 10 set to 1 on a hit, column 9 lowered, and column 7 set to 10 when column 9 reaches 0 or
     * less, after which that row is skipped.
     */
    public void updateBullets()
    {
        for ( int i = 0; i < bullets.size(); i++)
        {
            Projectile bullet = (Projectile) bullets.elementAt( i);
            bullet.update();
            if (bullet.posY < GameScreen.camera.getMapHeight() * GameScreen.tileHeight && bullet.posY > 0 && bullet.posX < GameScreen.barrierY * GameScreen.tileWidth)
            {
                int bx = bullet.posX;
            }
            // Attackers lose 3 per hit. On defeat this branch resets column 10 to 0, moves the
            // sprite to the y in data column 1, and picks animation 18 or 19 by which side the
            // player is on; column 7 is not set here.
            if (GameScreen.hitTestLayers(GameScreen.attackers, bullet.sprite) && GameScreen.attackerData[GameScreen.currentIndex][7] != 10)
            {
                GameScreen.attackerData[GameScreen.currentIndex][10] = 1;
                bullet.offScreen = 1;
                GameScreen.attackerData[GameScreen.currentIndex][9] -= 3;
                if (GameScreen.attackerData[GameScreen.currentIndex][9] <= 0)
                {
                    GameScreen.attackerData[GameScreen.currentIndex][10] = 0;
                    if (GameScreen.world.player.getX() < GameScreen.attackers[GameScreen.currentIndex].x - GameScreen.world.cameraX)
                    {
                        GameScreen.attackers[GameScreen.currentIndex].setY(GameScreen.attackerData[GameScreen.currentIndex][1]);
                        GameScreen.attackers[GameScreen.currentIndex].setAnimation(18);
                    } else
                    {
                        GameScreen.attackers[GameScreen.currentIndex].setY(GameScreen.attackerData[GameScreen.currentIndex][1]);
                        GameScreen.attackers[GameScreen.currentIndex].setAnimation(19);
                    }
                }
            }
            if (GameScreen.hitTestLayers(GameScreen.hoppers, bullet.sprite) && GameScreen.hopperData[GameScreen.currentIndex][7] != 10)
            {
                GameScreen.hopperData[GameScreen.currentIndex][10] = 1;
                bullet.offScreen = 1;
                GameScreen.playSound(GameScreen.hitSound);
                // For example, if column 9 starts at 30, the third hit takes it to 0 and scores
                // 20.
                GameScreen.hopperData[GameScreen.currentIndex][9] -= 10;
                if (GameScreen.hopperData[GameScreen.currentIndex][9] <= 0)
                {
                    GameScreen.effectSprite.setAnimation(3);
                    GameScreen.effectSprite.setX(GameScreen.hoppers[GameScreen.currentIndex].getX());
                    GameScreen.effectSprite.setY(GameScreen.hoppers[GameScreen.currentIndex].getY());
                    GameScreen.effectActive = true;
                    GameScreen.hopperData[GameScreen.currentIndex][7] = 10;
                    GameScreen.score += 20;
                }
            }
            if (GameScreen.hitTestLayers(GameScreen.bombers, bullet.sprite) && GameScreen.bomberData[GameScreen.currentIndex][7] != 10)
            {
                GameScreen.bomberData[GameScreen.currentIndex][10] = 1;
                bullet.offScreen = 1;
                GameScreen.playSound(GameScreen.hitSound);
                GameScreen.bomberData[GameScreen.currentIndex][9] -= 10;
                if (GameScreen.bomberData[GameScreen.currentIndex][9] <= 0)
                {
                    GameScreen.effectSprite.setAnimation(3);
                    GameScreen.effectSprite.setX(GameScreen.bombers[GameScreen.currentIndex].getX());
                    GameScreen.effectSprite.setY(GameScreen.bombers[GameScreen.currentIndex].getY() + 10);
                    GameScreen.effectActive = true;
                    GameScreen.bomberData[GameScreen.currentIndex][7] = 10;
                    GameScreen.score += 20;
                }
            }
            if (GameScreen.hitTestLayers(GameScreen.hazardSprites, bullet.sprite) && GameScreen.hazardData[GameScreen.currentIndex][7] != 10)
            {
                GameScreen.hazardData[GameScreen.currentIndex][10] = 1;
                bullet.offScreen = 1;
                GameScreen.playSound(GameScreen.hitSound);
                GameScreen.hazardData[GameScreen.currentIndex][9] -= 10;
                if (GameScreen.hazardData[GameScreen.currentIndex][9] <= 0)
                {
                    GameScreen.effectSprite.setAnimation(3);
                    GameScreen.effectSprite.setX(GameScreen.hazardSprites[GameScreen.currentIndex].getX());
                    GameScreen.effectSprite.setY(GameScreen.hazardSprites[GameScreen.currentIndex].getY());
                    GameScreen.effectActive = true;
                    GameScreen.hazardData[GameScreen.currentIndex][7] = 10;
                    GameScreen.score += 20;
                }
            }
            if (GameScreen.hitTestLayers(GameScreen.ambushers, bullet.sprite) && GameScreen.ambusherData[GameScreen.currentIndex][7] != 10)
            {
                GameScreen.ambusherData[GameScreen.currentIndex][10] = 1;
                bullet.offScreen = 1;
                GameScreen.playSound(GameScreen.hitSound);
                GameScreen.ambusherData[GameScreen.currentIndex][9] -= 10;
                if (GameScreen.ambusherData[GameScreen.currentIndex][9] <= 0)
                {
                    GameScreen.effectSprite.setAnimation(3);
                    // The effect is placed from data columns 0 and 1 here, not from the sprite's
                    // getX and getY as for hoppers.
                    GameScreen.effectSprite.setX(GameScreen.ambusherData[GameScreen.currentIndex][0]);
                    GameScreen.effectSprite.setY(GameScreen.ambusherData[GameScreen.currentIndex][1]);
                    GameScreen.effectActive = true;
                    GameScreen.ambusherData[GameScreen.currentIndex][7] = 10;
                    GameScreen.score += 20;
                }
            }
            // Cubs lose 5 per hit. On defeat they score 200, set barrierY to the map width so the
            // right camera clamp moves to the map's far edge, and reset column 7 from 10 to 0 on
            // every exit row.
            if (GameScreen.hitTestLayers(GameScreen.cubSprites, bullet.sprite) && GameScreen.cubData[GameScreen.currentIndex][7] != 10)
            {
                GameScreen.cubData[GameScreen.currentIndex][10] = 1;
                bullet.offScreen = 1;
                GameScreen.playSound(GameScreen.hitSound);
                GameScreen.cubData[GameScreen.currentIndex][9] -= 5;
                if (GameScreen.cubData[GameScreen.currentIndex][9] <= 0)
                {
                    GameScreen.effectSprite.setAnimation(5);
                    GameScreen.effectSprite.setX(190 + cameraX);
                    GameScreen.effectSprite.setY(80 + cameraY);
                    GameScreen.effectActive = true;
                    GameScreen.cubData[GameScreen.currentIndex][7] = 10;
                    GameScreen.score += 200;
                    GameScreen.barrierY = GameScreen.camera.getMapWidth();
                    for (int index = 0; index < GameScreen.exitData.length; index++)
                    {
                        if (GameScreen.exitData[index][7] == 10)
                        {
                            GameScreen.exitData[index][7] = 0;
                        }
                    }

                }
            }
            if (GameScreen.hitTestLayers(GameScreen.walkers, bullet.sprite) && GameScreen.walkerData[GameScreen.currentIndex][7] != 10)
            {
                bullet.offScreen = 1;
                GameScreen.playSound(GameScreen.hitSound);
                GameScreen.walkerData[GameScreen.currentIndex][10] = 1;
                GameScreen.walkerData[GameScreen.currentIndex][9] -= 10;
                if (GameScreen.walkerData[GameScreen.currentIndex][9] <= 0)
                {
                    GameScreen.effectSprite.setAnimation(3);
                    // The walker effect is placed 32 right of and 60 below data columns 0 and 1.
                    GameScreen.effectSprite.setX(GameScreen.walkerData[GameScreen.currentIndex][0] + 32);
                    GameScreen.effectSprite.setY(GameScreen.walkerData[GameScreen.currentIndex][1] + 60);
                    GameScreen.effectActive = true;
                    GameScreen.walkerData[GameScreen.currentIndex][7] = 10;
                    GameScreen.score += 20;
                }
            }
            // Swoopers have no column 7 test, no sound and no defeat handling here; a hit only
            // lowers column 9 and removes the bullet.
            if (GameScreen.hitTestLayers(GameScreen.swoopers, bullet.sprite))
            {
                bullet.offScreen = 1;
                GameScreen.swooperData[GameScreen.currentIndex][9] -= 10;
            }
            if (bullet.offScreen == 1)
            {
                // The post-decrement makes the loop's increment revisit the same index, which now
                // holds the next bullet. With three bullets and a removal at index 1, i goes back
                // to 0 and then to 1, the former third bullet.
                bullets.removeElementAt( i--);
            }
        }

    }

    /**
     * Bullets are drawn first, so the player sprite is painted over them.
     */
    public void paint( Graphics g)
    {
        for (int i = 0; i < bullets.size(); i++)
            ((Projectile) bullets.elementAt(i)).paint( g);
        player.getAnimation();
        player.paint( g);
        player.getY();
    }
}
