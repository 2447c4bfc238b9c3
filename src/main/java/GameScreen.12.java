import javax.microedition.lcdui.Graphics;

public class GameScreen extends BaseScreen {
    public static boolean soundEnabled;
    public static int levelNumber = 0;
    public static int score = 0;
    public static Viewport viewport;
    public static int soundHurt = 1;
    public static int soundHeal = 3;
    public static int soundPickup = 4;
    public static int soundExtraLife = 5;
    /**
     * Sound ids passed to playSound. Once started, the two sustained ids are not restarted while
     * they are still current.
     */
    public static int sustainedSound = 8;
    public static int reservedSound = 9;
    public static int secondSustainedSound = 11;
    private HudPanel hudPanel;
    public static int gameState = 0;
    static TileMap tileMap;
    public static PlayerController playerController;
    static boolean showEffect = false;
    static Sprite[] walkerSprites;
    static Sprite[] flyerSprites;
    static Sprite[] guardSprites;
    static Sprite[] turretSprites;
    static Sprite[] ammoCrateSprites;
    static Sprite[] trapSprites;
    static Sprite[] patrolSprites;
    static Sprite[] bossSprites;
    static Sprite[] shooterSprites;
    static Sprite[] jumperSprites;
    static Sprite[] bruteSprites;
    /**
     * Shared by every contact check. Each check reads it straight after its own hitTestLayers
     * call, before another call can replace it.
     */
    static int hitIndex = -1;
    public static int stateTicks = 0;
    AnimatedSprite[] animations;
    Sprite[] pickupSprites;
    Frame[] pickupFrames;
    static short[][] walkerData;
    static short[][] flyerData;
    static short[][] bossData;
    static short[][] shooterData;
    static short[][] patrolData;
    static short[][] jumperData;
    static short[][] bruteData;
    static short[][] guardData;
    static short[][] turretData;
    static short[][] ammoCrateData;
    static short[][] trapData;
    short[][] pickupData;
    short[][] decorPositions;
    int pickupCount = 0;
    public static boolean invincible = false;
    int hurtCooldown = 0;
    static Sprite effectSprite;
    static int currentSound = -1;
    static long soundStartTime = 0L;
    /**
     * Per-type pickup counts, raised in updatePickups together with score.
     */
    public static int extraLifePickups = 0;
    public static int healthPickups = 0;
    public static int tenPointPickups = 0;
    public static int twentyPointPickups = 0;
    public static int thirtyPointPickups = 0;
    public static int plainPickups = 0;
    public static int ammoPickups = 0;

    /**
     * Advances pickup animations and collects at most one pickup the player overlaps, applying its
     * sound, score and effect.
     */
    public void updatePickups(int frame) {
        if (this.pickupSprites != null) {
            // Every pickup animates, taken or not. At most one pickup is collected per call, the
            // one hitIndex names.
            for (int i = 0; i < this.pickupSprites.length; ++i) {
                this.pickupSprites[i].tick(frame);
            }
            // hitIndex is read right after hitTestLayers returns true, so it must name the entry
            // that call matched. Column 3 equal to 1 marks a pickup not yet taken, and clearing it
            // keeps the same pickup from counting twice.
            if (hitTestLayers(this.pickupSprites, playerController.player) && this.pickupData[hitIndex][3] == 1) {
                this.pickupData[hitIndex][3] = 0;
                effectSprite.setAnimation(0);
                effectSprite.setX(this.pickupData[hitIndex][0]);
                effectSprite.setY(this.pickupData[hitIndex][1]);
                // The taken sprite is parked at 0,0. Drawing and collection both skip entries
                // whose column 3 is no longer 1, so it stays out of play.
                this.pickupSprites[hitIndex].setX(0);
                this.pickupSprites[hitIndex].setY(0);
                showEffect = true;
                // Column 2 is the pickup type code. A code with no case here still uses up the
                // pickup and shows the effect, but plays no sound and changes no score or counter.
                switch (this.pickupData[hitIndex][2]) {
                    case 0:
                        playSound(soundExtraLife);
                        // At 5 lives no life is added, yet the 50 points and the counter are still
                        // given.
                        if (PlayerController.lives < 5) {
                            ++PlayerController.lives;
                        }

                        score += 50;
                        ++extraLifePickups;
                        break;
                    case 7:
                        playSound(soundHeal);
                        // Health above 100 is left as it is; anything lower is filled to 100.
                        if (playerController.health < 100) {
                            playerController.health = 100;
                        }

                        score += 30;
                        ++healthPickups;
                        break;
                    case 15:
                        playSound(soundPickup);
                        score += 10;
                        ++tenPointPickups;
                        break;
                    case 23:
                        playSound(soundPickup);
                        score += 20;
                        ++twentyPointPickups;
                        break;
                    case 30:
                        playSound(soundPickup);
                        score += 30;
                        ++thirtyPointPickups;
                        break;
                    case 34:
                        playSound(soundPickup);
                        ++plainPickups;
                        break;
                    case 38:
                        playSound(soundPickup);
                        // Ammo becomes 30 from 10 or more, otherwise it gains 20: 5 becomes 25, 9
                        // becomes 29, 12 becomes 30.
                        if (playerController.ammo >= 10) {
                            playerController.ammo = 30;
                        } else {
                            playerController.ammo += 20;
                        }

                        score += 10;
                        ++ammoPickups;
                }
            }

        }
    }

    public void paintTurrets(Graphics graphics) {
        if (turretSprites != null) {
            for (int i = 0; i < turretSprites.length; ++i) {
                // Entries whose column 7 equals 10 are not drawn, and in the contact checks they
                // cannot hurt the player.
                if (turretData[i][7] != 10) {
                    // The sprite holds world coordinates. It is moved into screen space by the map
                    // offset only for the paint call and moved back right after. The offset must
                    // not change in between, and every paint loop has to undo its own shift.
                    turretSprites[i].setX(turretSprites[i].getX() - tileMap.getOffsetX());
                    turretSprites[i].setY(turretSprites[i].getY() - tileMap.getOffsetY());
                    turretSprites[i].paint(graphics);
                    turretSprites[i].setX(turretSprites[i].getX() + tileMap.getOffsetX());
                    turretSprites[i].setY(turretSprites[i].getY() + tileMap.getOffsetY());
                }
            }

        }
    }

    public void paintAmmoCrates(Graphics graphics) {
        if (ammoCrateSprites != null) {
            for (int i = 0; i < ammoCrateSprites.length; ++i) {
                if (ammoCrateData[i][7] != 10) {
                    ammoCrateSprites[i].setX(ammoCrateSprites[i].getX() - tileMap.getOffsetX());
                    ammoCrateSprites[i].setY(ammoCrateSprites[i].getY() - tileMap.getOffsetY());
                    ammoCrateSprites[i].paint(graphics);
                    ammoCrateSprites[i].setX(ammoCrateSprites[i].getX() + tileMap.getOffsetX());
                    ammoCrateSprites[i].setY(ammoCrateSprites[i].getY() + tileMap.getOffsetY());
                }
            }

        }
    }

    /**
     * Draws visible shooters; a shooter flagged in column 10 blinks until its counter in column 11
     * passes 10.
     */
    public void paintShooters(Graphics graphics) {
        if (shooterSprites != null) {
            for (int i = 0; i < shooterSprites.length; ++i) {
                if (shooterData[i][7] != 10) {
                    // while flagged as hit, the sprite blinks for a short while
                    if (shooterData[i][10] == 1) {
                        if (shooterData[i][11] > 10) {
                            shooterData[i][10] = 0;
                            shooterData[i][11] = 0;
                        }

                        ++shooterData[i][11];
                        if (shooterData[i][11] % 2 == 0) {
                            shooterSprites[i].setX(shooterSprites[i].getX() - tileMap.getOffsetX());
                            shooterSprites[i].setY(shooterSprites[i].getY() - tileMap.getOffsetY());
                            shooterSprites[i].paint(graphics);
                            shooterSprites[i].setX(shooterSprites[i].getX() + tileMap.getOffsetX());
                            shooterSprites[i].setY(shooterSprites[i].getY() + tileMap.getOffsetY());
                        }
                    } else {
                        shooterSprites[i].setX(shooterSprites[i].getX() - tileMap.getOffsetX());
                        shooterSprites[i].setY(shooterSprites[i].getY() - tileMap.getOffsetY());
                        shooterSprites[i].paint(graphics);
                        shooterSprites[i].setX(shooterSprites[i].getX() + tileMap.getOffsetX());
                        shooterSprites[i].setY(shooterSprites[i].getY() + tileMap.getOffsetY());
                    }
                }
            }

        }
    }

    /**
     * Applies patrol contact damage, then draws patrols, which blink after a hit until their
     * counter passes 25.
     */
    public void paintPatrols(Graphics graphics) {
        // This patrol contact costs 5 and shares hurtCooldown with the checks in paintEnemies. A
        // hit here also blocks those until the cooldown has counted back up to 25 there.
        if (patrolSprites != null && hitTestLayers(patrolSprites, playerController.player) && patrolData[hitIndex][7] != 10 && playerController.player.getAnimation() != 2 && this.hurtCooldown >= 25) {
            if (!invincible) {
                playerController.player.setAnimation(2);
            }

            this.hurtCooldown = 0;
            if (effectSprite.getAnimation() != 1) {
                effectSprite.setAnimation(1);
            }

            effectSprite.setX(playerController.player.getX());
            effectSprite.setY(playerController.player.getY());
            showEffect = true;
            playerController.health -= 5;
            playerController.hurt = true;
            playSound(soundHurt);
        }

        if (patrolSprites != null) {
            for (int i = 0; i < patrolSprites.length; ++i) {
                if (patrolData[i][7] != 10) {
                    if (patrolData[i][10] == 1) {
                        // From a counter of 0, the limit of 25 gives 27 frames of blinking, and
                        // the sprite is drawn on the 13 even counts. The limit of 10 used for
                        // bosses and shooters gives 12 frames, 5 of them drawn.
                        if (patrolData[i][11] > 25) {
                            patrolData[i][10] = 0;
                            patrolData[i][11] = 0;
                        }

                        ++patrolData[i][11];
                        if (patrolData[i][11] % 2 == 0) {
                            patrolSprites[i].setX(patrolSprites[i].getX() - tileMap.getOffsetX());
                            patrolSprites[i].setY(patrolSprites[i].getY() - tileMap.getOffsetY());
                            patrolSprites[i].paint(graphics);
                            patrolSprites[i].setX(patrolSprites[i].getX() + tileMap.getOffsetX());
                            patrolSprites[i].setY(patrolSprites[i].getY() + tileMap.getOffsetY());
                        }
                    } else {
                        patrolSprites[i].setX(patrolSprites[i].getX() - tileMap.getOffsetX());
                        patrolSprites[i].setY(patrolSprites[i].getY() - tileMap.getOffsetY());
                        patrolSprites[i].paint(graphics);
                        patrolSprites[i].setX(patrolSprites[i].getX() + tileMap.getOffsetX());
                        patrolSprites[i].setY(patrolSprites[i].getY() + tileMap.getOffsetY());
                    }
                }
            }

        }
    }

    /**
     * Draws decor and enemies. In state 17 it first applies contact damage and the ammo crate, so
     * a hit already shows in this frame's drawing.
     */
    public void paintEnemies(Graphics graphics) {
        int screenX;
        int screenY;
        if (this.decorPositions != null) {
            for (int i = 0; i < this.decorPositions.length; ++i) {
                screenX = this.decorPositions[i][0] - tileMap.getOffsetX();
                screenY = this.decorPositions[i][1] - tileMap.getOffsetY();
                // only draw what lies on the 240x320 screen
                if (screenX <= 240 && screenY > 0 && screenY - this.animations[6].getFrameHeight(0) <= 320 && screenX + this.animations[6].getFrameWidth(0) >= 0) {
                    // Every decor entry uses frame 0 of animations[6], so animations needs at
                    // least seven entries whenever decorPositions is set. With a frame width of
                    // 16, a decor at screen x -16 is still drawn and one at -17 is skipped.
                    this.animations[6].drawFrame(graphics, screenX, screenY, 0);
                }
            }
        }

        // Contact damage and the crate are handled only in state 17; the drawing below happens in
        // every state.
        if (gameState == 17) {
            // hurtCooldown counts up only here, only in state 17, and stops at 25. Every contact
            // check below needs it at 25 and sets it back to 0, so at most one hazard can hurt the
            // player per frame. The next hurt can come no sooner than 25 counted frames later.
            if (this.hurtCooldown < 25) {
                ++this.hurtCooldown;
            }

            // The first hazard that hits resets the cooldown, so when the player touches several
            // at once, the order of these checks decides which damage applies: shooter 5, brute
            // 15, boss 15, patrol 10, walker 10, trap 15, guard 5. Shooter contact is ignored
            // while the first shooter sprite plays animation 11, whichever shooter was touched.
            if (shooterSprites != null && hitTestLayers(shooterSprites, playerController.player) && shooterData[hitIndex][7] != 10 && shooterSprites[0].getAnimation() != 11 && playerController.player.getAnimation() != 2 && this.hurtCooldown >= 25) {
                // invincible only keeps the hurt animation from starting. Health, the effect and
                // the sound still apply.
                if (!invincible) {
                    playerController.player.setAnimation(2);
                }

                this.hurtCooldown = 0;
                if (effectSprite.getAnimation() != 1) {
                    effectSprite.setAnimation(1);
                }

                effectSprite.setX(playerController.player.getX());
                effectSprite.setY(playerController.player.getY());
                showEffect = true;
                playerController.health -= 5;
                playerController.hurt = true;
                playSound(soundHurt);
            }

            if (bruteSprites != null && hitTestLayers(bruteSprites, playerController.player) && bruteData[hitIndex][7] != 10 && playerController.player.getAnimation() != 2 && this.hurtCooldown >= 25) {
                if (!invincible) {
                    playerController.player.setAnimation(2);
                }

                this.hurtCooldown = 0;
                if (effectSprite.getAnimation() != 1) {
                    effectSprite.setAnimation(1);
                }

                effectSprite.setX(playerController.player.getX());
                effectSprite.setY(playerController.player.getY());
                showEffect = true;
                playerController.health -= 15;
                playerController.hurt = true;
                playSound(soundHurt);
            }

            // Boss contact does no damage while the first boss sprite plays animation 18, 19, 20
            // or 21.
            if (bossSprites != null && hitTestLayers(bossSprites, playerController.player) && bossData[hitIndex][7] != 10 && bossSprites[0].getAnimation() != 18 && bossSprites[0].getAnimation() != 21 && bossSprites[0].getAnimation() != 19 && bossSprites[0].getAnimation() != 20 && playerController.player.getAnimation() != 2 && this.hurtCooldown >= 25) {
                playerController.player.setAnimation(2);
                this.hurtCooldown = 0;
                if (effectSprite.getAnimation() != 1) {
                    effectSprite.setAnimation(1);
                }

                effectSprite.setX(playerController.player.getX());
                effectSprite.setY(playerController.player.getY());
                showEffect = true;
                playerController.health -= 15;
                playerController.hurt = true;
                playSound(soundHurt);
            }

            if (patrolSprites != null && hitTestLayers(patrolSprites, playerController.player) && patrolData[hitIndex][7] != 10 && playerController.player.getAnimation() != 2 && this.hurtCooldown >= 25) {
                if (!invincible) {
                    playerController.player.setAnimation(2);
                }

                this.hurtCooldown = 0;
                if (effectSprite.getAnimation() != 1) {
                    effectSprite.setAnimation(1);
                }

                effectSprite.setX(playerController.player.getX());
                effectSprite.setY(playerController.player.getY());
                showEffect = true;
                playerController.health -= 10;
                playerController.hurt = true;
                playSound(soundHurt);
            }

            if (walkerSprites != null && hitTestLayers(walkerSprites, playerController.player) && walkerData[hitIndex][7] != 10 && playerController.player.getAnimation() != 2 && this.hurtCooldown >= 25) {
                if (!invincible) {
                    playerController.player.setAnimation(2);
                }

                this.hurtCooldown = 0;
                if (effectSprite.getAnimation() != 1) {
                    effectSprite.setAnimation(1);
                }

                effectSprite.setX(playerController.player.getX());
                effectSprite.setY(playerController.player.getY());
                showEffect = true;
                playerController.health -= 10;
                playerController.hurt = true;
                playSound(soundHurt);
            }

            if (trapSprites != null && hitTestLayers(trapSprites, playerController.player) && playerController.player.getAnimation() != 2 && this.hurtCooldown >= 25) {
                if (!invincible) {
                    playerController.player.setAnimation(2);
                }

                this.hurtCooldown = 0;
                if (effectSprite.getAnimation() != 1) {
                    effectSprite.setAnimation(1);
                }

                effectSprite.setX(playerController.player.getX());
                effectSprite.setY(playerController.player.getY());
                showEffect = true;
                playerController.health -= 15;
                playerController.hurt = true;
                playSound(soundHurt);
            }

            if (ammoCrateSprites != null && hitTestLayers(ammoCrateSprites, playerController.player)) {
                // The effect takes the crate's position before the crate is moved below, so it
                // marks the spot that was touched. This check has no cooldown and uses only the
                // first crate.
                effectSprite.setAnimation(0);
                effectSprite.setX(ammoCrateSprites[0].getX());
                effectSprite.setY(ammoCrateSprites[0].getY());
                showEffect = true;
                if (levelNumber == 4) {
                    playerController.ammo = 7;
                } else {
                    playerController.ammo = 7;
                }

                // the crate alternates between its two positions
                if (ammoCrateData[0][8] == 1) {
                    ammoCrateSprites[0].setX(ammoCrateData[0][4]);
                    ammoCrateData[0][8] = 2;
                } else {
                    ammoCrateSprites[0].setX(ammoCrateData[0][3]);
                    ammoCrateData[0][8] = 1;
                }
            }

            // While the player's animation 14 is past frame 4, touching a guard does no harm.
            if (guardSprites != null && hitTestLayers(guardSprites, playerController.player) && (playerController.player.getAnimation() != 14 || playerController.player.getFrameIndex() <= 4 || guardData[hitIndex][7] == 10) && guardData[hitIndex][7] != 10 && playerController.player.getAnimation() != 2 && this.hurtCooldown >= 25) {
                // A guard hit starts the hurt animation only when the player is unshielded and in
                // animation 0, 1 or 12, and it never sets hurt. The 5 health is lost even while
                // shielded.
                if (!playerController.shielded && (playerController.player.getAnimation() == 0 || playerController.player.getAnimation() == 1 || playerController.player.getAnimation() == 12)) {
                    playerController.player.setAnimation(2);
                }

                this.hurtCooldown = 0;
                if (effectSprite.getAnimation() != 1) {
                    effectSprite.setAnimation(1);
                }

                effectSprite.setX(playerController.player.getX());
                effectSprite.setY(playerController.player.getY());
                showEffect = true;
                playerController.health -= 5;
                playSound(soundHurt);
            }
        }

        if (walkerSprites != null) {
            for (int i = 0; i < walkerSprites.length; ++i) {
                if (walkerData[i][7] != 10) {
                    if (walkerData[i][10] == 1) {
                        if (walkerData[i][11] > 25) {
                            walkerData[i][10] = 0;
                            walkerData[i][11] = 0;
                        }

                        ++walkerData[i][11];
                        if (walkerData[i][11] % 2 == 0) {
                            walkerSprites[i].setX(walkerSprites[i].getX() - tileMap.getOffsetX());
                            walkerSprites[i].setY(walkerSprites[i].getY() - tileMap.getOffsetY());
                            walkerSprites[i].paint(graphics);
                            walkerSprites[i].setX(walkerSprites[i].getX() + tileMap.getOffsetX());
                            walkerSprites[i].setY(walkerSprites[i].getY() + tileMap.getOffsetY());
                        }
                    } else {
                        walkerSprites[i].setX(walkerSprites[i].getX() - tileMap.getOffsetX());
                        walkerSprites[i].setY(walkerSprites[i].getY() - tileMap.getOffsetY());
                        walkerSprites[i].paint(graphics);
                        walkerSprites[i].setX(walkerSprites[i].getX() + tileMap.getOffsetX());
                        walkerSprites[i].setY(walkerSprites[i].getY() + tileMap.getOffsetY());
                    }
                }
            }
        }

        if (flyerSprites != null) {
            for (int i = 0; i < flyerSprites.length; ++i) {
                if (flyerData[i][7] != 10) {
                    if (flyerData[i][10] == 1) {
                        if (flyerData[i][11] > 25) {
                            flyerData[i][10] = 0;
                            flyerData[i][11] = 0;
                        }

                        ++flyerData[i][11];
                        if (flyerData[i][11] % 2 == 0) {
                            flyerSprites[i].setX(flyerSprites[i].getX() - tileMap.getOffsetX());
                            flyerSprites[i].setY(flyerSprites[i].getY() - tileMap.getOffsetY());
                            flyerSprites[i].paint(graphics);
                            flyerSprites[i].setX(flyerSprites[i].getX() + tileMap.getOffsetX());
                            flyerSprites[i].setY(flyerSprites[i].getY() + tileMap.getOffsetY());
                        }
                    } else {
                        flyerSprites[i].setX(flyerSprites[i].getX() - tileMap.getOffsetX());
                        flyerSprites[i].setY(flyerSprites[i].getY() - tileMap.getOffsetY());
                        flyerSprites[i].paint(graphics);
                        flyerSprites[i].setX(flyerSprites[i].getX() + tileMap.getOffsetX());
                        flyerSprites[i].setY(flyerSprites[i].getY() + tileMap.getOffsetY());
                    }
                }
            }
        }

        if (guardSprites != null) {
            for (int i = 0; i < guardSprites.length; ++i) {
                if (guardData[i][7] != 10) {
                    guardSprites[i].setX(guardSprites[i].getX() - tileMap.getOffsetX());
                    guardSprites[i].setY(guardSprites[i].getY() - tileMap.getOffsetY());
                    guardSprites[i].paint(graphics);
                    guardSprites[i].setX(guardSprites[i].getX() + tileMap.getOffsetX());
                    guardSprites[i].setY(guardSprites[i].getY() + tileMap.getOffsetY());
                }
            }
        }

        if (trapSprites != null) {
            for (int i = 0; i < trapSprites.length; ++i) {
                if (trapData[i][7] != 10) {
                    trapSprites[i].setX(trapSprites[i].getX() - tileMap.getOffsetX());
                    trapSprites[i].setY(trapSprites[i].getY() - tileMap.getOffsetY());
                    trapSprites[i].paint(graphics);
                    trapSprites[i].setX(trapSprites[i].getX() + tileMap.getOffsetX());
                    trapSprites[i].setY(trapSprites[i].getY() + tileMap.getOffsetY());
                }
            }
        }

        if (bossSprites != null) {
            for (int i = 0; i < bossSprites.length; ++i) {
                if (bossData[i][7] != 10) {
                    if (bossData[i][10] == 1) {
                        if (bossData[i][11] > 10) {
                            bossData[i][10] = 0;
                            bossData[i][11] = 0;
                        }

                        ++bossData[i][11];
                        if (bossData[i][11] % 2 == 0) {
                            bossSprites[i].setX(bossSprites[i].getX() - tileMap.getOffsetX());
                            bossSprites[i].setY(bossSprites[i].getY() - tileMap.getOffsetY());
                            bossSprites[i].paint(graphics);
                            bossSprites[i].setX(bossSprites[i].getX() + tileMap.getOffsetX());
                            bossSprites[i].setY(bossSprites[i].getY() + tileMap.getOffsetY());
                        }
                    } else {
                        bossSprites[i].setX(bossSprites[i].getX() - tileMap.getOffsetX());
                        bossSprites[i].setY(bossSprites[i].getY() - tileMap.getOffsetY());
                        bossSprites[i].paint(graphics);
                        bossSprites[i].setX(bossSprites[i].getX() + tileMap.getOffsetX());
                        bossSprites[i].setY(bossSprites[i].getY() + tileMap.getOffsetY());
                    }
                }
            }
        }

        if (jumperSprites != null) {
            for (int i = 0; i < jumperSprites.length; ++i) {
                if (jumperData[i][7] != 10) {
                    if (jumperData[i][10] == 1) {
                        if (jumperData[i][11] > 25) {
                            jumperData[i][10] = 0;
                            jumperData[i][11] = 0;
                        }

                        ++jumperData[i][11];
                        if (jumperData[i][11] % 2 == 0) {
                            jumperSprites[i].setX(jumperSprites[i].getX() - tileMap.getOffsetX());
                            jumperSprites[i].setY(jumperSprites[i].getY() - tileMap.getOffsetY());
                            jumperSprites[i].paint(graphics);
                            jumperSprites[i].setX(jumperSprites[i].getX() + tileMap.getOffsetX());
                            jumperSprites[i].setY(jumperSprites[i].getY() + tileMap.getOffsetY());
                        }
                    } else {
                        jumperSprites[i].setX(jumperSprites[i].getX() - tileMap.getOffsetX());
                        jumperSprites[i].setY(jumperSprites[i].getY() - tileMap.getOffsetY());
                        jumperSprites[i].paint(graphics);
                        jumperSprites[i].setX(jumperSprites[i].getX() + tileMap.getOffsetX());
                        jumperSprites[i].setY(jumperSprites[i].getY() + tileMap.getOffsetY());
                    }
                }
            }
        }

        // The loop runs over bruteSprites while the test is on bruteData, so both must be set or
        // both null.
        if (bruteData != null) {
            for (int i = 0; i < bruteSprites.length; ++i) {
                if (bruteData[i][7] != 10) {
                    if (bruteData[i][10] == 1) {
                        if (bruteData[i][11] > 25) {
                            bruteData[i][10] = 0;
                            bruteData[i][11] = 0;
                        }

                        ++bruteData[i][11];
                        if (bruteData[i][11] % 2 == 0) {
                            bruteSprites[i].setX(bruteSprites[i].getX() - tileMap.getOffsetX());
                            bruteSprites[i].setY(bruteSprites[i].getY() - tileMap.getOffsetY());
                            bruteSprites[i].paint(graphics);
                            bruteSprites[i].setX(bruteSprites[i].getX() + tileMap.getOffsetX());
                            bruteSprites[i].setY(bruteSprites[i].getY() + tileMap.getOffsetY());
                        }
                    } else {
                        bruteSprites[i].setX(bruteSprites[i].getX() - tileMap.getOffsetX());
                        bruteSprites[i].setY(bruteSprites[i].getY() - tileMap.getOffsetY());
                        bruteSprites[i].paint(graphics);
                        bruteSprites[i].setX(bruteSprites[i].getX() + tileMap.getOffsetX());
                        bruteSprites[i].setY(bruteSprites[i].getY() + tileMap.getOffsetY());
                    }
                }
            }

        }
    }

    /**
     * Draws only pickups not yet taken, shifted by the map offset like the enemies.
     */
    public void paintPickups(Graphics graphics) {
        if (this.pickupSprites != null) {
            for (int i = 0; i < this.pickupSprites.length; ++i) {
                if (this.pickupData[i][3] == 1) {
                    this.pickupSprites[i].setX(this.pickupSprites[i].getX() - tileMap.getOffsetX());
                    this.pickupSprites[i].setY(this.pickupSprites[i].getY() - tileMap.getOffsetY());
                    this.pickupSprites[i].paint(graphics);
                    this.pickupSprites[i].setX(this.pickupSprites[i].getX() + tileMap.getOffsetX());
                    this.pickupSprites[i].setY(this.pickupSprites[i].getY() + tileMap.getOffsetY());
                }
            }

        }
    }

    /**
     * The effect sprite is shared: animation 0 marks pickups and crates, animation 1 marks hurts.
     */
    public void loadEffectSprite() {
        // The frames and the tile set are both fetched before the cache is cleared. They are kept
        // only through these local references.
        Frame[] frames = ImageLoader.loadFrames(2081);
        TileSet tileSet = ImageLoader.getEntry(2055);
        ImageLoader.clearCache();
        tileSet.setFrames(frames);
        effectSprite = new Sprite();
        effectSprite.setTileSet(tileSet);
        effectSprite.setAnimation(0);
    }

    /**
     * Each pickup gets the animation for its type code and starts at the world position in columns
     * 0 and 1.
     */
    public void loadPickups() {
        this.pickupFrames = ImageLoader.loadFrames(1052);
        TileSet tileSet = ImageLoader.getEntry(1032);
        ImageLoader.clearCache();
        tileSet.setFrames(this.pickupFrames);
        // pickupCount decides how many sprites exist. It must not exceed the rows of pickupData,
        // which are read by the same index.
        this.pickupSprites = new Sprite[this.pickupCount];

        for (int i = 0; i < this.pickupSprites.length; ++i) {
            this.pickupSprites[i] = new Sprite();
            this.pickupSprites[i].setTileSet(tileSet);
            switch (this.pickupData[i][2]) {
                case 0:
                    this.pickupSprites[i].setAnimation(0);
                    break;
                case 7:
                    this.pickupSprites[i].setAnimation(1);
                    break;
                case 15:
                    this.pickupSprites[i].setAnimation(2);
                    break;
                case 23:
                    this.pickupSprites[i].setAnimation(3);
                    break;
                case 30:
                    this.pickupSprites[i].setAnimation(4);
                    break;
                case 34:
                    this.pickupSprites[i].setAnimation(5);
                    break;
                case 38:
                    this.pickupSprites[i].setAnimation(6);
                    break;
                // Unknown type codes get the same look as code 38, though updatePickups gives them
                // no effect.
                default:
                    this.pickupSprites[i].setAnimation(6);
            }

            this.pickupSprites[i].setX(this.pickupData[i][0]);
            this.pickupSprites[i].setY(this.pickupData[i][1]);
        }

    }

    public static void playSound(int soundId) {
        // No sound plays in state 14, nor in state 17 until stateTicks reaches 74.
        if (gameState != 17 || stateTicks >= 74) {
            if (gameState != 14) {
                if (soundEnabled) {
                    // a repeated sound may restart after two seconds, except the two sustained ones
                    if (currentSound == soundId && soundStartTime < System.currentTimeMillis() - 2000L && currentSound != sustainedSound && currentSound != secondSustainedSound) {
                        currentSound = -1;
                    }

                    // A pickup sound at 0 ms and again at 1500 ms plays once; asked again at 2500
                    // ms it restarts. A different id always cuts off the current sound first.
                    if (currentSound != soundId) {
                        stopSound();
                        viewport.setActive(true);
                        viewport.setPosition(0, soundId);
                        currentSound = soundId;
                        soundStartTime = System.currentTimeMillis();
                    }

                }
            }
        }
    }

    /**
     * Clearing currentSound lets the next playSound start any id, including the one just stopped.
     */
    public static void stopSound() {
        viewport.setLayer(0);
        currentSound = -1;
    }
}
