import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends Scene {
    public static int stage = 0;
    public static int healthCurrent = 0;
    public static int bonusCount = 0;
    public static int score = 0;
    public static int effectHit = 1;
    public Image backgroundImage;
    public Image bannerImage;
    public static int gameState = 0;
    static Image arrowLeftImage;
    static Image arrowRightImage;
    static int arrowX = 0;
    static int arrowY = 0;
    static int cursorOffset = 0;
    static int fontSize = 20;
    static int textX = 10;
    static int lineHeight = 14;
    static int boldFlag = 0;
    static TileMap camera;
    public static PlayerController world;
    static boolean collected = false;
    public static Vector particles;
    public static Vector items;

    static Sprite[] walkers;
    static Sprite[] ambushers;
    static Sprite[] hazardSprites;
    static Sprite[] bombers;
    static Sprite[] hoppers;
    static short[][] enemyAData;
    static short[][] ambusherData;
    static short[][] hazardData;
    static short[][] bomberStates;
    static short[][] hopperStates;

    public Sprite[] platforms;
    public Sprite[] bouncers;
    public Sprite[] chasers;
    Sprite[] coinSprites;
    public static boolean cleared = false;
    int attackCooldown = 0;
    static int currentIndex = -1;
    static Sprite boss;

    public String playerName2 = "Anon";
    public static boolean isSecondPass = false;
    short[][] coinData;
    public static int score2 = 0;
    public static int savedX = 0;
    public static int savedY = 0;
    public static int deathScrollX = 0;
    public static int deathScrollY = 0;
    short[][] platformStates;
    short[][] bouncerStarts;
    short[][] chaserStarts;

    public static int bumpCount = 0;
    public static int coinPickupCount = 0;
    public static int fifteenCount = 0;
    public static int bonusCount3 = 0;
    public static int springCount = 0;
    public static int switchCount = 0;
    public static int bonusTwoCount = 0;
    public static int activeCount = 0;
    public int pendingCount = 0;

    // Mode 0 restores the stored game state, mode 1 writes the current state to the record.
    public void syncState(byte mode) {
        int readCount = 0;
        int writeCount = 0;

        if (mode == 0) {
            readBuffer = loadRecord(0);
            readPos = 0;
            if (readBuffer != null) {
                playerName2 = readString();
                ++readCount;
                isSecondPass = readBoolean();
                ++readCount;
                stage = readInt();
                ++readCount;
                healthCurrent = readInt();
                ++readCount;
                bonusCount = readInt();
                ++readCount;
                score = readInt();
                ++readCount;
                // Position and per-object state are read only when gameState is neither 0 nor 1
                // and the flag just read is true. Otherwise reading stops after score.
                if (gameState != 1 && gameState != 0 && isSecondPass) {
                    savedX = readInt();
                    ++readCount;
                    savedY = readInt();
                    ++readCount;
                    deathScrollX = readInt();
                    deathScrollY = readInt();
                    ++readCount;
                    ++readCount;
                    // A deathScrollX of -10 means the record ends after the four position ints, on
                    // both the write and the read side.
                    if (deathScrollX != -10) {
                        score2 = readInt();
                        world.health = readInt();
                        ++readCount;
                        ++readCount;
                        int index;
                        if (platforms != null) {
                            for (index = 0; index < platforms.length; ++index) {
                                ++readCount;
                                platformStates[index][2] = readShort();
                            }
                        }

                        if (bouncers != null) {
                            for (index = 0; index < bouncers.length; ++index) {
                                ++readCount;
                                bouncerStarts[index][2] = readShort();
                                bouncerStarts[index][3] = 0;
                                bouncers[index].setState(0);
                                bouncers[index].setX(bouncerStarts[index][0]);
                                bouncers[index].setY(bouncerStarts[index][1]);
                            }
                        }

                        if (ambushers != null) {
                            for (index = 0; index < ambushers.length; ++index) {
                                ++readCount;
                                ambusherData[index][7] = readShort();
                                if (ambusherData[index][7] == 10) {
                                    // activeCount and the coin-kind counters are only ever
                                    // incremented here, so resetCounters has to run before a
                                    // restore or the totals add to earlier ones.
                                    ++activeCount;
                                } else {
                                    ambusherData[index][9] = 30;
                                }
                            }
                        }

                        if (walkers != null) {
                            for (index = 0; index < walkers.length; ++index) {
                                ++readCount;
                                enemyAData[index][7] = readShort();
                                if (enemyAData[index][7] == 10) {
                                    ++activeCount;
                                } else {
                                    enemyAData[index][9] = 30;
                                }
                            }
                        }

                        if (hazardSprites != null) {
                            for (index = 0; index < hazardSprites.length; ++index) {
                                ++readCount;
                                hazardData[index][7] = readShort();
                                if (hazardData[index][7] == 10) {
                                    ++activeCount;
                                } else {
                                    hazardData[index][9] = 30;
                                }
                            }
                        }

                        if (bombers != null) {
                            for (index = 0; index < bombers.length; ++index) {
                                ++readCount;
                                bomberStates[index][7] = readShort();
                                if (bomberStates[index][7] == 10) {
                                    ++activeCount;
                                } else {
                                    bomberStates[index][9] = 30;
                                }
                            }
                        }

                        if (hoppers != null) {
                            for (index = 0; index < hoppers.length; ++index) {
                                ++readCount;
                                hopperStates[index][7] = readShort();
                                if (hopperStates[index][7] == 10) {
                                    ++activeCount;
                                } else {
                                    hopperStates[index][9] = 30;
                                }
                            }
                        }

                        if (coinSprites != null) {
                            for (index = 0; index < coinSprites.length; ++index) {
                                ++readCount;
                                coinData[index][3] = readShort();
                                // A stored 1 puts the coin back at its start position. Any other
                                // value counts it under its kind in column 2, and kinds outside
                                // the listed seven are counted nowhere.
                                if (coinData[index][3] == 1) {
                                    coinSprites[index].setX(coinData[index][0]);
                                    coinSprites[index].setY(coinData[index][1]);
                                } else {
                                    switch (coinData[index][2]) {
                                        case 0:
                                            ++bumpCount;
                                            break;
                                        case 7:
                                            ++coinPickupCount;
                                            break;
                                        case 15:
                                            ++fifteenCount;
                                            break;
                                        case 23:
                                            ++bonusCount3;
                                            break;
                                        case 30:
                                            ++springCount;
                                            break;
                                        case 34:
                                            ++switchCount;
                                            break;
                                        case 38:
                                            ++bonusTwoCount;
                                    }
                                }
                            }
                        }

                        if (chasers != null) {
                            for (index = 0; index < chasers.length; ++index) {
                                chaserStarts[index][2] = readShort();
                                // Stored state 3 parks the chaser at y 565 in sprite state 2.
                                // Other states return it to its start, and state 1 also resets the
                                // sprite state to 0.
                                if (chaserStarts[index][2] == 3) {
                                    chasers[index].setY(565);
                                    chasers[index].setState(2);
                                } else {
                                    chasers[index].setX(chaserStarts[index][0]);
                                    chasers[index].setY(chaserStarts[index][1]);
                                    if (chaserStarts[index][2] == 1) {
                                        chasers[index].setState(0);
                                    }
                                }
                            }
                        }

                        world.player.setX(savedX);
                        world.player.setY(savedY);
                        world.cameraX = deathScrollX;
                        world.cameraY = deathScrollY;
                        world.player.setState(0);
                        // Runs after cameraX/cameraY are assigned, so the map offset matches the
                        // restored camera.
                        camera.setOffset(world.cameraX, world.cameraY);
                    }
                }
            }

            readBuffer = null;
        } else if (mode == 1) {
            // The whole record is built in this fixed 512-byte buffer before saveRecord stores it,
            // so every field written below has to fit inside it.
            writeBuffer = new byte[512];
            writePos = 0;
            writeString(playerName2);
            ++writeCount;
            writeBoolean(isSecondPass);
            ++writeCount;
            writeInt(stage);
            ++writeCount;
            // Before saving, healthCurrent is raised to at least the stage number except on stage
            // 5. For example, stage 3 with healthCurrent 2 saves 3.
            if (healthCurrent < stage && stage != 5) {
                healthCurrent = stage;
            }

            writeInt(healthCurrent);
            ++writeCount;
            writeInt(bonusCount);
            ++writeCount;
            writeInt(score);
            ++writeCount;
            writeInt(savedX);
            ++writeCount;
            writeInt(savedY);
            ++writeCount;
            writeInt(deathScrollX);
            ++writeCount;
            writeInt(deathScrollY);
            ++writeCount;
            if (deathScrollX != -10) {
                writeInt(score2);
                ++writeCount;
                writeInt(world.health);
                ++writeCount;
                int index;
                if (platforms != null) {
                    for (index = 0; index < platforms.length; ++index) {
                        ++writeCount;
                        writeShort(platformStates[index][2]);
                    }
                }

                if (bouncers != null) {
                    for (index = 0; index < bouncers.length; ++index) {
                        ++writeCount;
                        writeShort(bouncerStarts[index][2]);
                    }
                }

                if (ambushers != null) {
                    for (index = 0; index < ambushers.length; ++index) {
                        ++writeCount;
                        writeShort(ambusherData[index][7]);
                    }
                }

                if (walkers != null) {
                    for (index = 0; index < walkers.length; ++index) {
                        ++writeCount;
                        writeShort(enemyAData[index][7]);
                    }
                }

                if (hazardSprites != null) {
                    for (index = 0; index < hazardSprites.length; ++index) {
                        ++writeCount;
                        writeShort(hazardData[index][7]);
                    }
                }

                if (bombers != null) {
                    for (index = 0; index < bombers.length; ++index) {
                        ++writeCount;
                        writeShort(bomberStates[index][7]);
                    }
                }

                if (hoppers != null) {
                    for (index = 0; index < hoppers.length; ++index) {
                        ++writeCount;
                        writeShort(hopperStates[index][7]);
                    }
                }

                if (coinSprites != null) {
                    for (index = 0; index < coinSprites.length; ++index) {
                        ++writeCount;
                        writeShort(coinData[index][3]);
                    }
                }

                if (chasers != null) {
                    for (index = 0; index < chasers.length; ++index) {
                        ++writeCount;
                        writeShort(chaserStarts[index][2]);
                    }
                }
            }

            saveRecord(0, writeBuffer);
            writeBuffer = null;
        }

    }

    /**
     * Zeroes every counter that the restore branch of syncState increments.
     */
    public void resetCounters() {
        bumpCount = 0;
        coinPickupCount = 0;
        fifteenCount = 0;
        bonusCount3 = 0;
        springCount = 0;
        switchCount = 0;
        bonusTwoCount = 0;
        activeCount = 0;
        pendingCount = 0;
    }

    // Word-wraps the text to the given width ('^' forces a line break, a leading '~' changes
    // the line's placement) and draws the visible lines plus scroll arrows.
    public static void drawScrollText(Graphics g, String text, int width, int maxLines, int x, int y, int anchor) {
        int lastLine = -1;
        char[] chars = text.toCharArray();
        int length = text.length();
        // Sized as if each character were 7 pixels wide, plus 50 spare slots. For example, 100
        // characters at width 200 gives 3 + 50 = 53 entries.
        int[] lineEnds = new int[length * 7 / width + 50];
        int[] lineWidths = new int[lineEnds.length - 1];
        // lineEnds[i] is the index just before line i starts and lineEnds[i + 1] its exclusive
        // end, so -1 makes the first line start at 0.
        lineEnds[0] = -1;
        int wordWidth = 0;

        int index;
        for (int pos = 0; pos < length; ++pos) {
            if (chars[pos] != ' ' && chars[pos] != '^') {
                // Every visible character counts as 8 pixels. Spaces and '^' are not counted.
                wordWidth += 8;
            }

            if (pos == length - 1 || chars[pos] == ' ' || chars[pos] == '^') {
                if (lastLine != -1) {
                    // The fit test allows 8 pixels for the gap but only 7 are added. For "ab cd"
                    // at width 100: 16 + 16 + 8 = 40 fits, so the line becomes 16 + 7 + 16 = 39.
                    if (lineWidths[lastLine] + wordWidth + 8 <= width) {
                        lineWidths[lastLine] += 7;
                    } else {
                        ++lastLine;
                    }
                } else {
                    ++lastLine;
                }

                lineWidths[lastLine] += wordWidth;
                index = pos;
                if (pos == length - 1) {
                    // The final character ends the last word, so its end is one past it to keep it
                    // in the substring.
                    index = pos + 1;
                }

                lineEnds[lastLine + 1] = index;
                wordWidth = 0;
                if (chars[pos] == '^') {
                    chars[pos] = ' ';
                    // After '^' the next word always opens a new line. Substrings are cut from
                    // text, not chars, so the '^' itself lies on the line boundary and is never
                    // drawn.
                    ++lastLine;
                }
            }
        }

        String lineText = null;
        StringBuffer buffer = new StringBuffer(0);
        if (cursorOffset < 0) {
            cursorOffset = 0;
        }

        // Clamps cursorOffset to 0..lastLine - maxLines. Ten lines (lastLine 9) with maxLines 4
        // allow offsets 0..5, and offset 5 draws rows 5 to 9.
        if (lastLine >= maxLines) {
            if (cursorOffset >= lastLine - maxLines) {
                cursorOffset = lastLine - maxLines;
            }
        } else {
            cursorOffset = 0;
        }

        boldFlag = 0;
        fontSize = 20;

        // Draws maxLines + 1 rows. textX, fontSize and boldFlag are static, so an anchor not
        // listed below keeps the values left from the previous call.
        for (index = cursorOffset; index <= cursorOffset + maxLines; ++index) {
            if (anchor == -1) {
                boldFlag = 1;
                fontSize = 20;
                textX = x;
            }

            if (anchor == 17) {
                fontSize = 17;
                textX = 120;
            }

            if (anchor == 20) {
                fontSize = 20;
                textX = x;
            }

            if (anchor == 15) {
                fontSize = 20;
                textX = x;
            }

            if (anchor == 1001) {
                boldFlag = 1;
                fontSize = 17;
                textX = x;
            }

            if (index < lastLine + 1 && index >= 0) {
                buffer.setLength(0);
                buffer.insert(0, text.substring(lineEnds[index] + 1, lineEnds[index + 1]));
                // Only anchor -1 strips the leading '~'. The other anchors change the font or
                // position but keep the character in the drawn text.
                if (buffer.length() > 0 && buffer.charAt(0) == '~') {
                    if (anchor == -1) {
                        buffer = buffer.deleteCharAt(0);
                        boldFlag = 0;
                        fontSize = 17;
                        textX = 120;
                    }

                    if (anchor == 17) {
                        fontSize = 17;
                        textX = 120;
                    }

                    if (anchor == 20) {
                        fontSize = 20;
                        textX = 10;
                    }

                    if (anchor == 1001) {
                        fontSize = 17;
                        textX = x;
                    }
                }

                g.setColor(-1);
                drawText(g, buffer.toString(), textX, y + (index - cursorOffset) * lineHeight, fontSize);
            }

            if (lastLine > maxLines) {
                // Widens the clip to the full 240x320 screen so the arrows draw outside the text
                // area.
                g.setClip(0, 0, 240, 320);
                g.setColor(255, 255, 255);
                // In state 32 the arrows use whatever arrowX/arrowY were last stored. In state 3,
                // arrowY likewise keeps its last value.
                if (gameState != 3 && gameState != 32) {
                    arrowX = 120;
                    arrowY = 305;
                }

                if (gameState == 3) {
                    if (cursorOffset < lastLine - maxLines) {
                        // The arrow below shows while more lines follow, and the one above shows
                        // once the text is scrolled. 17 is HCENTER | TOP.
                        g.drawImage(arrowRightImage, 220, arrowY, 17);
                    }

                    if (cursorOffset > 0) {
                        g.drawImage(arrowLeftImage, 220, 48, 17);
                    }
                } else {
                    if (cursorOffset < lastLine - maxLines) {
                        g.drawImage(arrowRightImage, arrowX - 6, arrowY, 17);
                    }

                    if (cursorOffset > 0) {
                        g.drawImage(arrowLeftImage, arrowX + 6, arrowY, 17);
                    }
                }
            }
        }

    }

    public void drawParticles(Graphics g) {
        int index;
        // At most one particle is added per call, until there are 15.
        if (particles.size() < 15) {
            // The x range spans the map width at 16 pixels per tile, less 50. For example, 40
            // tiles gives an upper bound of 590.
            index = randomInRange(10, camera.getMapWidth() * 16 - 50, 10000);
            int startY = randomInRange(10, 40, 100);
            int kind = randomInRange(0, 3, 10);
            int speed = randomInRange(1, 5, 10);
            particles.addElement(new Particle(this, index, startY, 0, kind, speed));
        }

        for (index = 0; index < particles.size(); ++index) {
            Particle particle = (Particle) particles.elementAt(index);
            particle.draw(g);
            if (particle.status == 1) {
                particles.removeElementAt(index);
            }
        }

    }

    public void drawItems(Graphics g) {
        for (int index = 0; index < items.size(); ++index) {
            Critter critter = (Critter) items.elementAt(index);
            if (critter.variant == 0) {
                critter.paint(g);
            }
        }

    }

    /**
     * Overlap is tested for every item, including inactive ones, because touching a variant-1 item
     * is what reactivates it.
     */
    public void checkEnemyCollisions() {
        for (int index = 0; index < items.size(); ++index) {
            Critter critter = (Critter) items.elementAt(index);
            if (critter.variant == 0) {
                critter.update();
                if (critter.mode == 0) {
                    ++critter.timer;
                }

                // After more than 100 updates in mode 0, the item returns to its base position and
                // goes inactive.
                if (critter.timer > 100) {
                    critter.posX = critter.baseX;
                    critter.posY = critter.baseY;
                    critter.variant = 1;
                    critter.timer = 0;
                }
            }

            // Item positions are world coordinates, so the camera offset is subtracted to compare
            // them against the player.
            if (hitTestLayerPair(critter.sprite, world.player, critter.posX - camera.getOffsetX(), critter.posY - camera.getOffsetY())) {
                if (critter.variant == 1) {
                    critter.variant = 0;
                } else {
                    if (world.player.getState() != 2) {
                        if (world.player.getState() == 1 || world.player.getState() == 0) {
                            // attackCooldown only gates the switch to player state 2. It is not
                            // advanced here.
                            if (attackCooldown >= 25) {
                                attackCooldown = 0;
                                if (!cleared) {
                                    world.player.setState(2);
                                }
                            }
                        }
                    }

                    if (boss.getState() != 1) {
                        boss.setState(1);
                    }

                    boss.setX(world.player.getX());
                    boss.setY(world.player.getY());
                    collected = true;
                    // The boss placement, health loss of 2 and hit sound repeat on every call
                    // while the overlap lasts.
                    world.health -= 2;
                    playSound(effectHit);
                }
            }
        }

    }
}
