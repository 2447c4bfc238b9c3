import java.util.Vector;

/**
 * Level scene in which each kind of placed object has a short[][] table of rows plus a count.
 * parseRecord stores one record per call into the next free row of the matching table.
 */
public class GameScreen extends Scene
{
    /**
     * Shared by all instances. Vase records append Critter objects to it, so it must exist before
     * a vase is parsed.
     */
    public static Vector items;

    /**
     * These tables are static and shared by all instances, but their counts are per-instance and
     * start at 0. A new instance therefore refills them from row 0. Critter rows need 2 columns.
     */
    static short[][] critters;
    int countCritters = 0;
    /**
     * Row widths parseRecord relies on are as follows. Dashers, ambushers, attackers, cubes,
     * hazards, bombs and hoppers need 12 columns. Flyers, crates, barrels, levers, patrollers and
     * vases need 10. Platforms need 4.
     */
    static short[][] dashers;
    int countDasher = 0;
    static short[][] flyers;
    int countFlyer = 0;
    static short[][] ambushers;
    int countAmbusher = 0;
    static short[][] attackers;
    int countAttacker = 0;
    static short[][] cubes;
    int countCube = 0;
    static short[][] hazards;
    int countHazard = 0;
    static short[][] bombs;
    int countBomb = 0;
    static short[][] hoppers;
    int countHopper = 0;
    static short[][] crates;
    int countCrate = 0;
    static short[][] barrels;
    int countBarrel = 0;
    static short[][] levers;
    int countLever = 0;
    static short[][] patrollers;
    int countPatroller = 0;
    static short[][] vases;
    int countVase = 0;
    static short[][] platforms;
    int countPlatform = 0;

    /**
     * Nothing allocates these tables here, so they must be created before parseRecord reaches
     * their kind. Switches and doors need 4 columns. Breakables, toggles, gems, gates and
     * teleports need 3. The rest need 2.
     */
    short[][] switches;
    short[][] breakables;
    short[][] toggles;
    short[][] gems;
    short[][] hiddenBlocks;
    short[][] exits;
    short[][] doors;
    short[][] gates;
    short[][] barriers;
    short[][] idols;
    short[][] walls;
    short[][] tiles;
    short[][] weights;
    short[][] beacons;
    short[][] relays;
    short[][] orbs;
    short[][] skulls;
    short[][] bones;
    short[][] bells;
    short[][] candles;
    short[][] books;
    short[][] teleports;
    short[][] banners;
    short[][] pots;
    short[][] crystals;
    short[][] tables;
    short[][] lamps;
    short[][] shelves;
    short[][] rings;
    short[][] mirrors;
    short[][] chairs;
    short[][] torches;
    /**
     * Public and static. Each row holds x, y and a 2-bit value from 0 to 3.
     */
    public static short[][] collectibles;
    short[][] ropes;
    short[][] sparks;
    short[][] keys;
    short[][] hooks;
    short[][] chains;
    short[][] pillars;
    short[][] clouds;
    short[][] far;
    short[][] vines;
    short[][] stars;
    short[][] stars2;
    short[][] lavas;
    short[][] coinSets;
    short[][] weather;
    short[][] bushes;
    short[][] flames;
    short[][] snows;
    short[][] waters;
    short[][] clocks;
    short[][] mountains;
    short[][] ladders;
    short[][] anchors;
    short[][] crowns;
    short[][] buildings;
    short[][] pipes;
    short[][] portals;
    short[][] traps;
    short[][] decors;
    short[][] plates;
    short[][] springs;
    short[][] crumbles;
    short[][] conveyors;
    short[][] bridges;
    short[][] movingPlatforms;
    short[][] runes;
    short[][] sigils;
    short[][] glyphs;
    short[][] seals;
    short[][] flasks;
    short[][] urns;
    short[][] totems;

    /**
     * Each tint array needs at least 3 entries. parseRecord writes components 0 to 2, and only for
     * nonzero fields, so unset components keep their previous values.
     */
    short[] runeTint;
    short[] springTint;
    short[] pipeTint;
    short[] totemTint;
    short[] hiddenTint;
    short[] ropeTint;
    short[] bushTint;
    short[] flameTint;
    short[] lavaTint;
    short[] starTint;
    short[] pillarTint;
    short[] hookTint;
    short[] patrolTint;
    short[] wallTint;
    short[] idolTint;
    short[] barrierTint;

    /**
     * Each count is both the number of filled rows and the index the next record of that kind
     * writes to.
     */
    int countBreakable = 0;
    int countToggle = 0;
    int countGem = 0;
    int countHidden = 0;
    int countExit = 0;
    int countDoor = 0;
    int countGate = 0;
    int countBarrier = 0;
    int countIdol = 0;
    int countWall = 0;
    int countTile = 0;
    int countWeight = 0;
    int countBeacon = 0;
    int countRelay = 0;
    int countOrb = 0;
    int countSkull = 0;
    int countBone = 0;
    int countBell = 0;
    int countCandle = 0;
    int countBook = 0;
    int countTeleport = 0;
    int countBanner = 0;
    int countPot = 0;
    int countCrystal = 0;
    int countTable = 0;
    int countTorch = 0;
    int countLamp = 0;
    int countShelf = 0;
    int countRing = 0;
    int countMirror = 0;
    int countChair = 0;
    int countSwitch = 0;
    int countCollectible = 0;
    int countKey = 0;
    int countHook = 0;
    int countChain = 0;
    int countRope = 0;
    int countSpark = 0;
    int countPillar = 0;
    int countCloud = 0;
    int countFar = 0;
    int countVine = 0;
    int countStar = 0;
    int countStar2 = 0;
    int countLava = 0;
    int countCoinSet = 0;
    int countWeather = 0;
    int countBush = 0;
    int countFlame = 0;
    int countSnow = 0;
    int countWater = 0;
    int countClock = 0;
    int countMountain = 0;
    int countLadder = 0;
    int countAnchor = 0;
    int countCrown = 0;
    int countBuilding = 0;
    int countPipe = 0;
    int countPortal = 0;
    int countTrap = 0;
    int countDecor = 0;
    int countPlate = 0;
    int countSpring = 0;
    int countCrumble = 0;
    int countConveyor = 0;
    int countBridge = 0;
    int countMoving = 0;
    int countRune = 0;
    int countSigil = 0;
    int countGlyph = 0;
    int countSeal = 0;
    int countFlask = 0;
    int countUrn = 0;
    int countTotem = 0;

    // animal stats, one slot per animal kind
    public short[] hitPoints = new short[4];
    /**
     * Slot 0 is set by record 7, slots 1 and 3 by record 8, and slot 2 by record 6. A later record
     * of the same kind replaces any earlier nonzero value.
     */
    public short[] moveSpeed = new short[4];
    public short[] jumpForce = new short[4];

    // game state
    public static boolean levelComplete = false;
    /**
     * These flags are static, so all instances share them. Parsing an exit record resets all
     * three.
     */
    public static boolean gameActive = true;
    public static int gameResult = 0;

    // Reads one level record of the given type placed at (cols, rows).
    // Tint values above 300 encode negative offsets (300 - value).
    public void parseRecord(int id, int cols, int rows) {
        // Every case writes row [count] of its table, then advances that count. No case checks the
        // table length, so more records of one kind than allocated rows throws
        // ArrayIndexOutOfBoundsException.
        switch (id) {
            // The leading readBits call consumes a header of a width that depends on the kind,
            // before any field. Only records 57 and 79 keep that value. readBits(0) is used where
            // a kind has no header bits.
            case 1: readBits(1);
                platforms[countPlatform][0] = (short)cols; platforms[countPlatform][1] = (short)rows;
                // Fields come off the stream in the order the assignments are written. Swapping
                // two assignments swaps which stream field lands in which column.
                platforms[countPlatform][2] = (short)readBits(16); platforms[countPlatform][3] = (short)readBits(16); countPlatform++; return;

            case 2: readBits(4);
                crates[countCrate][0] = (short)cols; crates[countCrate][1] = (short)rows;
                // Fields 3 to 6 are multiplied by 16 before the short cast, so a raw 5 becomes 80.
                // Any raw value above 2047 wraps, because 2048 * 16 = 32768 is outside the short
                // range.
                crates[countCrate][2] = (short)readBits(16); crates[countCrate][3] = (short)(readBits(16) * 16); crates[countCrate][4] = (short)(readBits(16) * 16);
                crates[countCrate][5] = (short)(readBits(16) * 16); crates[countCrate][6] = (short)(readBits(16) * 16); crates[countCrate][7] = (short)readBits(16);
                crates[countCrate][8] = (short)readBits(16); crates[countCrate][9] = (short)readBits(16); countCrate++; return;

            case 3: readBits(3);
                barrels[countBarrel][0] = (short)cols; barrels[countBarrel][1] = (short)rows;
                barrels[countBarrel][2] = (short)readBits(16); barrels[countBarrel][3] = (short)(readBits(16) * 16); barrels[countBarrel][4] = (short)(readBits(16) * 16);
                barrels[countBarrel][5] = (short)(readBits(16) * 16); barrels[countBarrel][6] = (short)(readBits(16) * 16); barrels[countBarrel][7] = (short)readBits(16);
                barrels[countBarrel][8] = (short)readBits(16); barrels[countBarrel][9] = (short)readBits(16); countBarrel++; return;

            case 4: readBits(2);
                vases[countVase][0] = (short)cols; vases[countVase][1] = (short)rows;
                vases[countVase][2] = (short)readBits(16); vases[countVase][3] = (short)(readBits(16) * 16); vases[countVase][4] = (short)(readBits(16) * 16);
                vases[countVase][5] = (short)(readBits(16) * 16); vases[countVase][6] = (short)(readBits(16) * 16); vases[countVase][7] = (short)readBits(16);
                vases[countVase][8] = (short)readBits(16); vases[countVase][9] = (short)readBits(16);
                // Each vase adds five Critter objects to the shared items vector. The row is
                // filled before the loop because the constructor arguments read it back. countVase
                // advances only after the loop, so every pass sees the same row.
                for (int k = 0; k < 5; k++) {
                    int burst = 0; int burstTimer = 0;
                    int px = randomInRange(vases[countVase][0], vases[countVase][0], 10000);
                    int py = randomInRange(vases[countVase][1], vases[countVase][1], 10000);
                    int vel = randomInRange(0, 3, 10);
                    // The kind argument passed to Critter is 0 only when field 2 equals 1, and 1
                    // otherwise. Position, field 2 and the scaled fields 3 and 4 are passed;
                    // fields 5 to 9 are not.
                    if (vases[countVase][2] != 1) items.addElement(new Critter(this, px, py, 1, vel, vases[countVase][2], vases[countVase][0], vases[countVase][1], vases[countVase][3], vases[countVase][4]));
                    else items.addElement(new Critter(this, px, py, 0, vel, vases[countVase][2], vases[countVase][0], vases[countVase][1], vases[countVase][3], vases[countVase][4]));
                } countVase++; return;

            case 5: { readBits(0);
                pillars[countPillar][0] = (short)cols; pillars[countPillar][1] = (short)rows;
                // The short cast happens before the 300 test. If readBits returns more than 32767,
                // the value is already negative and is stored without the 300 adjustment.
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                // A tint component changes only when its field is nonzero, so a zero keeps
                // whatever an earlier record set. Values above 300 become 300 minus the value: 301
                // gives -1 and 350 gives -50, while 300 itself stays 300.
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } pillarTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } pillarTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } pillarTint[2] = s2; }
                countPillar++; return; }

            case 6: { readBits(0);
                clouds[countCloud][0] = (short)cols; clouds[countCloud][1] = (short)rows;
                short crHP = (short)readBits(16); short crSpd = (short)readBits(16); short crJmp = (short)readBits(16);
                // Only the position is stored in the row. The three fields override slot 2 of the
                // per-kind stats, and a zero leaves the current stat in place.
                if (crHP != 0) hitPoints[2] = crHP; if (crSpd != 0) moveSpeed[2] = crSpd; if (crJmp != 0) jumpForce[2] = crJmp;
                countCloud++; return; }

            case 7: { readBits(0);
                far[countFar][0] = (short)cols; far[countFar][1] = (short)rows;
                short frHP = (short)readBits(16); short frSpd = (short)readBits(16); short frJmp = (short)readBits(16);
                // The three fields override slot 0 of the per-kind stats, each only when nonzero.
                if (frHP != 0) hitPoints[0] = frHP; if (frSpd != 0) moveSpeed[0] = frSpd; if (frJmp != 0) jumpForce[0] = frJmp;
                countFar++; return; }

            case 8: { readBits(0);
                // The count is advanced before the stat fields are read. This has no effect on the
                // stored data, because none of those six fields goes into the row.
                vines[countVine][0] = (short)cols; vines[countVine][1] = (short)rows; countVine++;
                short vHP = (short)readBits(16); short vSpd = (short)readBits(16); short vJmp = (short)readBits(16);
                short vFH = (short)readBits(16); short vFS = (short)readBits(16); short vFJ = (short)readBits(16);
                // The first three fields override slot 1 and the next three override slot 3. Each
                // applies only when nonzero.
                if (vHP != 0) hitPoints[1] = vHP; if (vSpd != 0) moveSpeed[1] = vSpd; if (vJmp != 0) jumpForce[1] = vJmp;
                if (vFH != 0) hitPoints[3] = vFH; if (vFS != 0) moveSpeed[3] = vFS; if (vFJ != 0) jumpForce[3] = vFJ; return; }

            case 12: readBits(0);
                stars[countStar][0] = (short)cols; stars[countStar][1] = (short)rows;
                countStar++; return;

            case 13: { readBits(0);
                stars2[countStar2][0] = (short)cols; stars2[countStar2][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } starTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } starTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } starTint[2] = s2; }
                countStar2++; return; }

            case 14: { readBits(0);
                lavas[countLava][0] = (short)cols; lavas[countLava][1] = (short)rows;
                countLava++;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                // Records 14, 15 and 16 all write lavaTint one component at a time. The last
                // nonzero value read for each component wins.
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } lavaTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } lavaTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } lavaTint[2] = s2; } return; }

            case 15: { readBits(0);
                coinSets[countCoinSet][0] = (short)cols; coinSets[countCoinSet][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } lavaTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } lavaTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } lavaTint[2] = s2; }
                countCoinSet++; return; }

            case 16: { readBits(0);
                weather[countWeather][0] = (short)cols; weather[countWeather][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } lavaTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } lavaTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } lavaTint[2] = s2; }
                countWeather++; return; }

            case 17: { readBits(0);
                bushes[countBush][0] = (short)cols; bushes[countBush][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } bushTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } bushTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } bushTint[2] = s2; }
                countBush++; return; }

            case 18: { readBits(0);
                flames[countFlame][0] = (short)cols; flames[countFlame][1] = (short)rows;
                countFlame++;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } flameTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } flameTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } flameTint[2] = s2; } return; }

            case 19: { readBits(0);
                ropes[countRope][0] = (short)cols; ropes[countRope][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                // Records 19 through 28 all write ropeTint under the same rule. The last nonzero
                // value read for each component wins.
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } ropeTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } ropeTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } ropeTint[2] = s2; }
                countRope++; return; }

            case 20: { readBits(0);
                snows[countSnow][0] = (short)cols; snows[countSnow][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } ropeTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } ropeTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } ropeTint[2] = s2; }
                countSnow++; return; }

            case 21: { readBits(0);
                clocks[countClock][0] = (short)cols; clocks[countClock][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } ropeTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } ropeTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } ropeTint[2] = s2; }
                countClock++; return; }

            case 22: { readBits(0);
                ladders[countLadder][0] = (short)cols; ladders[countLadder][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } ropeTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } ropeTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } ropeTint[2] = s2; }
                countLadder++; return; }

            case 23: { readBits(0);
                anchors[countAnchor][0] = (short)cols; anchors[countAnchor][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } ropeTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } ropeTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } ropeTint[2] = s2; }
                countAnchor++; return; }

            case 24: { readBits(0);
                crowns[countCrown][0] = (short)cols; crowns[countCrown][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } ropeTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } ropeTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } ropeTint[2] = s2; }
                countCrown++; return; }

            case 25: { readBits(0);
                sparks[countSpark][0] = (short)cols; sparks[countSpark][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } ropeTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } ropeTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } ropeTint[2] = s2; }
                countSpark++; return; }

            case 26: { readBits(0);
                waters[countWater][0] = (short)cols; waters[countWater][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } ropeTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } ropeTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } ropeTint[2] = s2; }
                countWater++; return; }

            case 27: { readBits(0);
                mountains[countMountain][0] = (short)cols; mountains[countMountain][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } ropeTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } ropeTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } ropeTint[2] = s2; }
                countMountain++; return; }

            case 28: { readBits(0);
                buildings[countBuilding][0] = (short)cols; buildings[countBuilding][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } ropeTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } ropeTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } ropeTint[2] = s2; }
                countBuilding++; return; }

            case 29: { readBits(0);
                pipes[countPipe][0] = (short)cols; pipes[countPipe][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                // Records 29 to 32 and 34 all write pipeTint. The last nonzero value read for each
                // component wins.
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } pipeTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } pipeTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } pipeTint[2] = s2; }
                countPipe++; return; }

            case 30: { readBits(0);
                portals[countPortal][0] = (short)cols; portals[countPortal][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } pipeTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } pipeTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } pipeTint[2] = s2; }
                countPortal++; return; }

            case 31: { readBits(0);
                traps[countTrap][0] = (short)cols; traps[countTrap][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } pipeTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } pipeTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } pipeTint[2] = s2; }
                countTrap++; return; }

            case 32: { readBits(0);
                decors[countDecor][0] = (short)cols; decors[countDecor][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } pipeTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } pipeTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } pipeTint[2] = s2; }
                countDecor++; return; }

            case 33: { readBits(0);
                barriers[countBarrier][0] = (short)cols; barriers[countBarrier][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } barrierTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } barrierTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } barrierTint[2] = s2; }
                countBarrier++; return; }

            case 34: { readBits(0);
                plates[countPlate][0] = (short)cols; plates[countPlate][1] = (short)rows;
                plates[countPlate][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } pipeTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } pipeTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } pipeTint[2] = s2; }
                countPlate++; return; }

            case 35: readBits(4);
                ambushers[countAmbusher][0] = (short)cols; ambushers[countAmbusher][1] = (short)rows;
                // The 4 header bits are discarded, and fields 2 to 11 are stored unscaled across
                // 12 columns.
                ambushers[countAmbusher][2] = (short)readBits(16); ambushers[countAmbusher][3] = (short)readBits(16); ambushers[countAmbusher][4] = (short)readBits(16);
                ambushers[countAmbusher][5] = (short)readBits(16); ambushers[countAmbusher][6] = (short)readBits(16); ambushers[countAmbusher][7] = (short)readBits(16);
                ambushers[countAmbusher][8] = (short)readBits(16); ambushers[countAmbusher][9] = (short)readBits(16); ambushers[countAmbusher][10] = (short)readBits(16);
                ambushers[countAmbusher][11] = (short)readBits(16); countAmbusher++; return;

            case 36: { readBits(0);
                springs[countSpring][0] = (short)cols; springs[countSpring][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                // Records 36 to 40 all write springTint. The last nonzero value read for each
                // component wins.
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } springTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } springTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } springTint[2] = s2; }
                countSpring++; return; }

            case 37: { readBits(0);
                crumbles[countCrumble][0] = (short)cols; crumbles[countCrumble][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } springTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } springTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } springTint[2] = s2; }
                countCrumble++; return; }

            case 38: { readBits(0);
                conveyors[countConveyor][0] = (short)cols; conveyors[countConveyor][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } springTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } springTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } springTint[2] = s2; }
                countConveyor++; return; }

            case 39: { readBits(0);
                bridges[countBridge][0] = (short)cols; bridges[countBridge][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } springTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } springTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } springTint[2] = s2; }
                countBridge++; return; }

            case 40: { readBits(0);
                movingPlatforms[countMoving][0] = (short)cols; movingPlatforms[countMoving][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } springTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } springTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } springTint[2] = s2; }
                countMoving++; return; }

            case 41: { readBits(0);
                hooks[countHook][0] = (short)cols; hooks[countHook][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                // Records 41, 42 and 64 all write hookTint. The last nonzero value read for each
                // component wins.
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } hookTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } hookTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } hookTint[2] = s2; }
                countHook++; return; }

            case 42: { readBits(0);
                keys[countKey][0] = (short)cols; keys[countKey][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } hookTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } hookTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } hookTint[2] = s2; }
                countKey++; return; }

            case 43: readBits(2);
                hoppers[countHopper][0] = (short)cols; hoppers[countHopper][1] = (short)rows;
                // Fields 3 to 6 are scaled by 16, and fields 7 to 11 are stored unscaled.
                hoppers[countHopper][2] = (short)readBits(16); hoppers[countHopper][3] = (short)(readBits(16) * 16); hoppers[countHopper][4] = (short)(readBits(16) * 16);
                hoppers[countHopper][5] = (short)(readBits(16) * 16); hoppers[countHopper][6] = (short)(readBits(16) * 16); hoppers[countHopper][7] = (short)readBits(16);
                hoppers[countHopper][8] = (short)readBits(16); hoppers[countHopper][9] = (short)readBits(16); hoppers[countHopper][10] = (short)readBits(16);
                hoppers[countHopper][11] = (short)readBits(16); countHopper++; return;

            case 44: readBits(4);
                levers[countLever][0] = (short)cols; levers[countLever][1] = (short)rows;
                levers[countLever][2] = (short)readBits(16); levers[countLever][3] = (short)(readBits(16) * 16); levers[countLever][4] = (short)(readBits(16) * 16);
                levers[countLever][5] = (short)(readBits(16) * 16); levers[countLever][6] = (short)(readBits(16) * 16); levers[countLever][7] = (short)readBits(16);
                levers[countLever][8] = (short)readBits(16); levers[countLever][9] = (short)readBits(16); countLever++; return;

            case 45: readBits(6);
                cubes[countCube][0] = (short)cols; cubes[countCube][1] = (short)rows;
                // All ten fields are stored unscaled, after 6 discarded header bits.
                cubes[countCube][2] = (short)readBits(16); cubes[countCube][3] = (short)readBits(16); cubes[countCube][4] = (short)readBits(16);
                cubes[countCube][5] = (short)readBits(16); cubes[countCube][6] = (short)readBits(16); cubes[countCube][7] = (short)readBits(16);
                cubes[countCube][8] = (short)readBits(16); cubes[countCube][9] = (short)readBits(16); cubes[countCube][10] = (short)readBits(16);
                cubes[countCube][11] = (short)readBits(16); countCube++; return;

            case 46: readBits(4);
                bombs[countBomb][0] = (short)cols; bombs[countBomb][1] = (short)rows;
                // All ten fields are stored unscaled, after 4 discarded header bits.
                bombs[countBomb][2] = (short)readBits(16); bombs[countBomb][3] = (short)readBits(16); bombs[countBomb][4] = (short)readBits(16);
                bombs[countBomb][5] = (short)readBits(16); bombs[countBomb][6] = (short)readBits(16); bombs[countBomb][7] = (short)readBits(16);
                bombs[countBomb][8] = (short)readBits(16); bombs[countBomb][9] = (short)readBits(16); bombs[countBomb][10] = (short)readBits(16);
                bombs[countBomb][11] = (short)readBits(16); countBomb++; return;

            case 47: { readBits(0);
                idols[countIdol][0] = (short)cols; idols[countIdol][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } idolTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } idolTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } idolTint[2] = s2; }
                countIdol++; return; }

            case 48: { readBits(0);
                walls[countWall][0] = (short)cols; walls[countWall][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } wallTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } wallTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } wallTint[2] = s2; }
                countWall++; return; }

            case 49: readBits(6);
                hazards[countHazard][0] = (short)cols; hazards[countHazard][1] = (short)rows;
                // Fields 3 to 6 are scaled by 16, and fields 7 to 11 are stored unscaled, after 6
                // discarded header bits.
                hazards[countHazard][2] = (short)readBits(16); hazards[countHazard][3] = (short)(readBits(16) * 16); hazards[countHazard][4] = (short)(readBits(16) * 16);
                hazards[countHazard][5] = (short)(readBits(16) * 16); hazards[countHazard][6] = (short)(readBits(16) * 16); hazards[countHazard][7] = (short)readBits(16);
                hazards[countHazard][8] = (short)readBits(16); hazards[countHazard][9] = (short)readBits(16); hazards[countHazard][10] = (short)readBits(16);
                hazards[countHazard][11] = (short)readBits(16); countHazard++; return;

            case 50: readBits(0);
                // Position only: these records carry no header and no fields.
                tiles[countTile][0] = (short)cols; tiles[countTile][1] = (short)rows;
                countTile++; return;
            case 51: readBits(0);
                weights[countWeight][0] = (short)cols; weights[countWeight][1] = (short)rows;
                countWeight++; return;
            case 52: readBits(0);
                beacons[countBeacon][0] = (short)cols; beacons[countBeacon][1] = (short)rows;
                countBeacon++; return;
            case 53: readBits(0);
                relays[countRelay][0] = (short)cols; relays[countRelay][1] = (short)rows;
                countRelay++; return;

            case 54: readBits(6);
                dashers[countDasher][0] = (short)cols; dashers[countDasher][1] = (short)rows;
                // All ten fields are stored unscaled, after 6 discarded header bits.
                dashers[countDasher][2] = (short)readBits(16); dashers[countDasher][3] = (short)readBits(16); dashers[countDasher][4] = (short)readBits(16);
                dashers[countDasher][5] = (short)readBits(16); dashers[countDasher][6] = (short)readBits(16); dashers[countDasher][7] = (short)readBits(16);
                dashers[countDasher][8] = (short)readBits(16); dashers[countDasher][9] = (short)readBits(16); dashers[countDasher][10] = (short)readBits(16);
                dashers[countDasher][11] = (short)readBits(16); countDasher++; return;

            case 55: { readBits(4);
                patrollers[countPatroller][0] = (short)cols; patrollers[countPatroller][1] = (short)rows;
                patrollers[countPatroller][2] = (short)readBits(16); patrollers[countPatroller][3] = (short)(readBits(16) * 16); patrollers[countPatroller][4] = (short)(readBits(16) * 16);
                patrollers[countPatroller][5] = (short)(readBits(16) * 16); patrollers[countPatroller][6] = (short)(readBits(16) * 16); patrollers[countPatroller][7] = (short)readBits(16);
                // Columns 0 to 9 follow the scaled 10-column layout. The last three fields go to
                // patrolTint and are not stored in the row.
                patrollers[countPatroller][8] = (short)readBits(16); patrollers[countPatroller][9] = (short)readBits(16); short pt0 = (short)readBits(16);
                short pt1 = (short)readBits(16); short pt2 = (short)readBits(16);
                // Same rule as the other tints: zero keeps the previous component, and above 300
                // becomes 300 minus the value.
                if (pt0 != 0) { if (pt0 > 300) { pt0 = (short)(300 - pt0); } patrolTint[0] = pt0; }
                if (pt1 != 0) { if (pt1 > 300) { pt1 = (short)(300 - pt1); } patrolTint[1] = pt1; }
                if (pt2 != 0) { if (pt2 > 300) { pt2 = (short)(300 - pt2); } patrolTint[2] = pt2; }
                countPatroller++; return; }

            case 56: readBits(7);
                attackers[countAttacker][0] = (short)cols; attackers[countAttacker][1] = (short)rows;
                // All ten fields are stored unscaled, after 7 discarded header bits.
                attackers[countAttacker][2] = (short)readBits(16); attackers[countAttacker][3] = (short)readBits(16); attackers[countAttacker][4] = (short)readBits(16);
                attackers[countAttacker][5] = (short)readBits(16); attackers[countAttacker][6] = (short)readBits(16); attackers[countAttacker][7] = (short)readBits(16);
                attackers[countAttacker][8] = (short)readBits(16); attackers[countAttacker][9] = (short)readBits(16); attackers[countAttacker][10] = (short)readBits(16);
                attackers[countAttacker][11] = (short)readBits(16); countAttacker++; return;

            // The 2-bit header is kept as column 2, so that column ranges from 0 to 3.
            case 57: { int ext = readBits(2);
                collectibles[countCollectible][0] = (short)cols; collectibles[countCollectible][1] = (short)rows;
                collectibles[countCollectible][2] = (short)ext; countCollectible++; return; }

            case 58: { readBits(0);
                runes[countRune][0] = (short)cols; runes[countRune][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                // Records 58 to 61 all write runeTint. The last nonzero value read for each
                // component wins.
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } runeTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } runeTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } runeTint[2] = s2; }
                countRune++; return; }

            case 59: { readBits(0);
                sigils[countSigil][0] = (short)cols; sigils[countSigil][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } runeTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } runeTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } runeTint[2] = s2; }
                countSigil++; return; }

            case 60: { readBits(0);
                glyphs[countGlyph][0] = (short)cols; glyphs[countGlyph][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } runeTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } runeTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } runeTint[2] = s2; }
                countGlyph++; return; }

            case 61: { readBits(0);
                seals[countSeal][0] = (short)cols; seals[countSeal][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } runeTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } runeTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } runeTint[2] = s2; }
                countSeal++; return; }

            case 63: { readBits(0);
                totems[countTotem][0] = (short)cols; totems[countTotem][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                // Records 63, 65 and 66 all write totemTint. The last nonzero value read for each
                // component wins.
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } totemTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } totemTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } totemTint[2] = s2; }
                countTotem++; return; }

            case 64: { readBits(3);
                chains[countChain][0] = (short)cols; chains[countChain][1] = (short)rows;
                // The 3 header bits are discarded before the three tint fields are read.
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } hookTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } hookTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } hookTint[2] = s2; }
                countChain++; return; }

            case 65: { readBits(0);
                urns[countUrn][0] = (short)cols; urns[countUrn][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } totemTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } totemTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } totemTint[2] = s2; }
                countUrn++; return; }

            case 66: { readBits(0);
                flasks[countFlask][0] = (short)cols; flasks[countFlask][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } totemTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } totemTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } totemTint[2] = s2; }
                countFlask++; return; }

            // Record 67 makes no readBits call at all, so it consumes neither a header nor fields.
            case 67:
                critters[countCritters][0] = (short)cols; critters[countCritters][1] = (short)rows;
                countCritters++; return;

            case 69: readBits(0);
                exits[countExit][0] = (short)cols; exits[countExit][1] = (short)rows;
                // Parsing an exit resets the shared game-state flags. A level holding an exit
                // therefore starts with levelComplete false, gameResult 0 and gameActive true, and
                // several exits repeat the same reset.
                levelComplete = false; gameResult = 0; gameActive = true;
                countExit++; return;

            case 70: readBits(2);
                // The 2 header bits are discarded, and column 2 is always set to 1.
                gems[countGem][0] = (short)cols; gems[countGem][1] = (short)rows;
                gems[countGem][2] = 1; countGem++; return;

            case 71: readBits(0);
                orbs[countOrb][0] = (short)cols; orbs[countOrb][1] = (short)rows;
                countOrb++; return;
            case 72: readBits(0);
                skulls[countSkull][0] = (short)cols; skulls[countSkull][1] = (short)rows;
                countSkull++; return;
            case 73: readBits(0);
                bones[countBone][0] = (short)cols; bones[countBone][1] = (short)rows;
                countBone++; return;
            case 74: readBits(0);
                bells[countBell][0] = (short)cols; bells[countBell][1] = (short)rows;
                countBell++; return;
            case 75: readBits(0);
                candles[countCandle][0] = (short)cols; candles[countCandle][1] = (short)rows;
                countCandle++; return;
            case 76: readBits(0);
                books[countBook][0] = (short)cols; books[countBook][1] = (short)rows;
                countBook++; return;

            case 77: readBits(2);
                flyers[countFlyer][0] = (short)cols; flyers[countFlyer][1] = (short)rows;
                // Fields 2 to 9 are stored unscaled, after 2 discarded header bits.
                flyers[countFlyer][2] = (short)readBits(16); flyers[countFlyer][3] = (short)readBits(16); flyers[countFlyer][4] = (short)readBits(16);
                flyers[countFlyer][5] = (short)readBits(16); flyers[countFlyer][6] = (short)readBits(16); flyers[countFlyer][7] = (short)readBits(16);
                flyers[countFlyer][8] = (short)readBits(16); flyers[countFlyer][9] = (short)readBits(16); countFlyer++; return;

            case 78: readBits(3);
                // The 3 header bits are discarded, and both extra columns start at 0.
                doors[countDoor][0] = (short)cols; doors[countDoor][1] = (short)rows;
                doors[countDoor][2] = 0; doors[countDoor][3] = 0; countDoor++; return;

            // The 6-bit header is kept as column 2, with a range of 0 to 63. Column 3 always
            // starts at 1.
            case 79: { int ext = readBits(6);
                switches[countSwitch][0] = (short)cols; switches[countSwitch][1] = (short)rows;
                switches[countSwitch][2] = (short)ext; switches[countSwitch][3] = 1; countSwitch++; return; }

            case 80: readBits(3);
                // One unscaled 16-bit field is stored in column 2, after 3 discarded header bits.
                gates[countGate][0] = (short)cols; gates[countGate][1] = (short)rows;
                gates[countGate][2] = (short)readBits(16); countGate++; return;

            case 81: readBits(3);
                // One unscaled 16-bit field is stored in column 2, after 3 discarded header bits.
                teleports[countTeleport][0] = (short)cols; teleports[countTeleport][1] = (short)rows;
                teleports[countTeleport][2] = (short)readBits(16); countTeleport++; return;

            case 82: readBits(0);
                torches[countTorch][0] = (short)cols; torches[countTorch][1] = (short)rows;
                countTorch++; return;
            case 83: readBits(0);
                lamps[countLamp][0] = (short)cols; lamps[countLamp][1] = (short)rows;
                countLamp++; return;
            case 84: readBits(0);
                shelves[countShelf][0] = (short)cols; shelves[countShelf][1] = (short)rows;
                countShelf++; return;
            case 85: readBits(0);
                rings[countRing][0] = (short)cols; rings[countRing][1] = (short)rows;
                countRing++; return;
            case 86: readBits(0);
                banners[countBanner][0] = (short)cols; banners[countBanner][1] = (short)rows;
                countBanner++; return;

            case 87: readBits(5);
                // The 5 header bits are discarded, and column 2 always starts at 1.
                breakables[countBreakable][0] = (short)cols; breakables[countBreakable][1] = (short)rows;
                breakables[countBreakable][2] = 1; countBreakable++; return;

            case 88: readBits(0);
                // Column 2 always starts at 1.
                toggles[countToggle][0] = (short)cols; toggles[countToggle][1] = (short)rows;
                toggles[countToggle][2] = 1; countToggle++; return;

            case 89: readBits(0);
                mirrors[countMirror][0] = (short)cols; mirrors[countMirror][1] = (short)rows;
                countMirror++; return;
            case 90: readBits(0);
                chairs[countChair][0] = (short)cols; chairs[countChair][1] = (short)rows;
                // The break leaves the switch and reaches the end of the method, which has the
                // same effect as return here.
                countChair++; break;
            case 91: readBits(0);
                pots[countPot][0] = (short)cols; pots[countPot][1] = (short)rows;
                countPot++; return;
            case 92: readBits(0);
                crystals[countCrystal][0] = (short)cols; crystals[countCrystal][1] = (short)rows;
                countCrystal++; return;
            case 93: readBits(0);
                tables[countTable][0] = (short)cols; tables[countTable][1] = (short)rows;
                countTable++; return;

            case 94: { readBits(3);
                hiddenBlocks[countHidden][0] = (short)cols; hiddenBlocks[countHidden][1] = (short)rows;
                // The 3 header bits are discarded before the three tint fields are read.
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } hiddenTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } hiddenTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } hiddenTint[2] = s2; }
                countHidden++; return; }

            // Unknown ids read no bits and store nothing.
            default:
                break;
        }
    }
}
