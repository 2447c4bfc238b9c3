import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen driven by gameState: enterState configures labels and loads resources for each state, and
 * releaseLevel drops all level data. Most fields are static, so their values are shared and
 * survive between instances.
 */
public class GameScreen extends Scene {

    public static int stage = 0;

    public static int healthCurrent = 0;

    public static int totalScore = 0;

    public static int score = 0;

    public static int levelWidth;

    public static int itemCount;

    public Image bannerImage;

    Image cachedImage;

    public static int gameState = 0;

    public static int topLeftLabelId;

    public static int topRightLabelId;

    public static int headerTextId;

    public static int headerY;

    public static int subHeaderTextId;

    public static int subHeaderY;

    public static int menuOffset;

    public static int firstItemIndex;

    public static int itemTotal;

    public static int listStartY;

    public static int rowHeight;

    public static int cursorIndex;

    static TileMap camera;

    public static PlayerController world;

    static boolean[][] blockedTiles;

    static boolean[][] triggerGrid;

    static boolean effectPlaying = false;

    public static Vector effects;

    public static Vector particles;

    public static Vector items;

    public static Vector loadingResults;

    private boolean blinkOn;

    private boolean blink = false;

    private int blinkTimer = 0;

    static Sprite[] decorSprites;

    static Sprite[] walkers;

    static Sprite[] ambushers;

    static Sprite[] pickupSprites;

    static Sprite[] blockSprites;

    static Sprite[] spinners;

    static Sprite[] hazardSprites;

    static Sprite[] attackers;

    static Sprite[] bonusSprites;

    static Sprite[] hoppers;

    static Sprite[] bossSprites;

    static Sprite[] flyers;

    static Sprite[] shooters;

    static Sprite[] chasers;

    Sprite cursorSprite;

    static int arrowX = 0;

    static int arrowY = 0;

    static boolean isGameOver = false;

    public static char[] nameChars = new char[9];

    public byte scrollTimer = 0;

    int introPage = 2;

    public static int loadTicks = 0;

    boolean[] layerVisible;

    boolean[] layerActive;

    AnimatedSprite[] groundLayers;

    AnimatedSprite[] storyLayers;

    AnimatedSprite[] backLayers;

    AnimatedSprite[] frontLayers;

    AnimatedSprite[] waterLayers;

    AnimatedSprite[] skyLayers;

    AnimatedSprite[] cloudLayers;

    AnimatedSprite[] hillLayers;

    AnimatedSprite[] treeLayers;

    AnimatedSprite[] rockLayers;

    AnimatedSprite[] bridgeLayers;

    static AnimatedSprite[] hudLayers;

    AnimatedSprite[] caveLayers;

    AnimatedSprite[] lavaLayers;

    AnimatedSprite[] iceLayers;

    AnimatedSprite[] bossLayers;

    public static Sprite[] platformSprites;

    public Sprite[] coinSprites;

    public Sprite[] gemSprites;

    public Sprite[] heartSprites;

    public Sprite[] crateSprites;

    public static Sprite[] doorSprites;

    public Sprite bossSprite;

    public Sprite[] leverSprites;

    public static Sprite[] bulletSprites;

    public Sprite[] springSprites;

    public Sprite[] spikeSprites;

    Sprite[] switchSprites;

    Frame[] coinFrames;

    Frame[] gemFrames;

    Frame[] heartFrames;

    Frame[] crateFrames;

    Frame[] doorFrames;

    Frame[] leverFrames;

    Frame[] springFrames;

    Frame[] spikeFrames;

    Frame[] bulletFrames;

    Frame[] explosionFrames;

    Frame[] walkerFrames;

    Frame[] jumperFrames;

    Frame[] flyerFrames;

    Frame[] shooterFrames;

    Frame[] chaserFrames;

    Frame[] bossFrames;

    Frame[] platformFrames;

    Frame[] bridgeFrames;

    Frame[] waterFrames;

    Frame[] cloudFrames;

    Frame[] birdFrames;

    Frame[] flameFrames;

    Frame[] lampFrames;

    Frame[] torchFrames;

    Frame[] pillarFrames;

    Frame[] statueFrames;

    Frame[] ropeFrames;

    Frame[] vineFrames;

    static int[][] levelLayout;

    int layoutCount = 0;

    static short[][] walkerData;

    int walkerCount = 0;

    static short[][] jumperData;

    int jumperCount = 0;

    static short[][] flyerData;

    int flyerCount = 0;

    static short[][] shooterData;

    int shooterCount = 0;

    static short[][] finalBossData;

    int finalBossCount = 0;

    static short[][] bossData;

    int bossCount = 0;

    static short[][] chaserData;

    int chaserCount = 0;

    static short[][] crateData;

    int crateCount = 0;

    static short[][] doorData;

    int doorCount = 0;

    static short[][] leverData;

    int leverCount = 0;

    static short[][] springData;

    int springCount = 0;

    static short[][] spikeData;

    int spikeCount = 0;

    static short[][] coinData;

    int coinCount = 0;

    static short[][] gemData;

    int gemCount = 0;

    static short[][] signData;

    int signCount = 0;

    short[][] armorStates;

    short[][] arrowStates;

    short[][] axeStates;

    short[][] badgeStates;

    short[][] balloonStates;

    short[][] bannerStates;

    short[][] barrelStates;

    short[][] basketStates;

    short[][] beaconStates;

    short[][] bellStates;

    short[][] bladeStates;

    short[][] boulderStates;

    short[][] bowStates;

    short[][] brickStates;

    short[][] bucketStates;

    short[][] cannonStates;

    short[][] carpetStates;

    short[][] cartStates;

    short[][] chestStates;

    short[][] clawStates;

    short[][] crownStates;

    short[][] crystalStates;

    short[][] cupStates;

    short[][] daggerStates;

    short[][] drumStates;

    short[][] eggStates;

    short[][] fanStates;

    short[][] featherStates;

    short[][] fishStates;

    short[][] flagStates;

    short[][] flowerStates;

    short[][] forkStates;

    public static short[][] gateStates;

    short[][] gearStates;

    short[][] ghostStates;

    short[][] gloveStates;

    short[][] hammerStates;

    short[][] hatStates;

    short[][] helmetStates;

    short[][] hookStates;

    short[][] hornStates;

    short[][] jarStates;

    short[][] jewelStates;

    short[][] keyStates;

    short[][] kiteStates;

    short[][] knifeStates;

    short[][] ladderStates;

    short[][] leafStates;

    short[][] logStates;

    short[][] magnetStates;

    short[][] mapStates;

    short[][] maskStates;

    short[][] mirrorStates;

    short[][] mushroomStates;

    short[][] netStates;

    short[][] orbStates;

    short[][] panStates;

    short[][] pipeStates;

    short[][] potionStates;

    short[][] potStates;

    short[][] pumpStates;

    short[][] raftStates;

    short[][] ringStates;

    public Image storyImage;

    String storyText;

    public static boolean canContinue = false;

    public static int markerX = 0;

    public static int markerY = 0;

    public static int bigEnemyKills = 0;

    public static int flyerKills = 0;

    public static int walkerKills = 0;

    public static int jumperKills = 0;

    public static int shooterKills = 0;

    public static int coinsCollected = 0;

    public int bonusPoints = 0;

    static int nameLength = 0;

    public void resetBlink() {
        blink = false;
        blinkOn = false;
        blink = false;
        blinkTimer = 0;
    }

    // Sets up labels, layout and resources for the current game state.
    public void enterState() {
        // Every state starts from a clean slate: the name buffer is emptied and all label, header
        // and list fields are set to -1, meaning "not shown", before the switch sets the ones the
        // new state uses.
        nameChars = new char[9];
        nameLength = 0;
        resetBlink();
        topLeftLabelId = -1;
        topRightLabelId = -1;
        headerTextId = -1;
        headerY = -1;
        subHeaderTextId = -1;
        subHeaderY = -1;
        menuOffset = 0;
        firstItemIndex = -1;
        itemTotal = -1;
        listStartY = -1;
        rowHeight = -1;
        switch (gameState) {
            case 2:
                topLeftLabelId = 14;
                topRightLabelId = 15;
                headerTextId = 1;
                headerY = 160;
                // The cursor sprite is built only once and then reused by later states such as 15.
                if (cursorSprite == null) {
                    Frame[] frames = ImageLoader.loadFrames(5125);
                    TileSet tiles = ImageLoader.getEntry(5121);
                    tiles.setTiles(frames);
                    cursorSprite = new Sprite();
                    cursorSprite.setup(tiles);
                    return;
                }
                break;
            case 3:
                topLeftLabelId = 8;
                return;
            case 4:
                topLeftLabelId = 8;
                topRightLabelId = -1;
                loadHelp();
                return;
            case 5:
                topLeftLabelId = 5;
                topRightLabelId = -1;
                // When the game can be continued the list starts one entry earlier (16 instead of
                // 17), which exposes the extra first item.
                if (canContinue) {
                    firstItemIndex = 16;
                } else {
                    firstItemIndex = 17;
                }
                itemTotal = 23;
                listStartY = 50;
                rowHeight = 30;
                loadMenuSprites();
                loadTitleSprites();
                cursorIndex = 0;
                return;
            case 6:
                topLeftLabelId = 5;
                topRightLabelId = 12;
                firstItemIndex = 0;
                headerY = 65;
                listStartY = 90;
                rowHeight = 30;
                cursorIndex = 0;
                bannerImage = ImageLoader.getImage(11269);
                return;
            case 7:
                introPage = 2;
                topLeftLabelId = 13;
                topRightLabelId = 11;
                headerTextId = 24;
                headerY = 22;
                loadIntro();
                cursorIndex = 0;
                return;
            case 8:
                topLeftLabelId = -1;
                topRightLabelId = 12;
                headerTextId = 18;
                subHeaderTextId = 71;
                headerY = 20;
                cursorIndex = 0;
                subHeaderY = 50;
                return;
            case 9:
                topLeftLabelId = -1;
                topRightLabelId = 6;
                headerTextId = 20;
                headerY = 20;
                cursorIndex = 0;
                return;
            case 10:
                topLeftLabelId = 5;
                topRightLabelId = 12;
                firstItemIndex = 40;
                itemTotal = 41;
                listStartY = 60;
                rowHeight = 30;
                cursorIndex = 0;
                return;
            case 11:
                topLeftLabelId = -1;
                topRightLabelId = 12;
                headerTextId = 22;
                subHeaderTextId = 73;
                headerY = 20;
                cursorIndex = 0;
                subHeaderY = 50;
                return;
            case 12:
                topLeftLabelId = -1;
                topRightLabelId = 12;
                headerTextId = 21;
                subHeaderTextId = 72;
                headerY = 20;
                cursorIndex = 0;
                subHeaderY = 100;
                return;
            case 13:
                topLeftLabelId = 14;
                topRightLabelId = 15;
                headerTextId = 3;
                headerY = 160;
                return;
            case 14:
                topLeftLabelId = 5;
                topRightLabelId = -1;
                firstItemIndex = 32;
                itemTotal = 34;
                listStartY = 100;
                rowHeight = 30;
                cursorIndex = 0;
                return;
            case 15:
                releaseLevel();
                loadTicks = 0;
                topLeftLabelId = -1;
                topRightLabelId = -1;
                listStartY = 20;
                rowHeight = 25;
                cursorIndex = 0;
                // This relies on cursorSprite already existing. Only state 2 creates it, so state
                // 15 must not be entered before state 2 has run once.
                cursorSprite.setX(120);
                cursorSprite.setY(280);
                cursorSprite.setSequence(4);
                return;
            // State 17 uses break rather than return; the effect is the same, since nothing
            // follows the switch.
            case 17:
                topLeftLabelId = -1;
                topRightLabelId = 7;
                break;
            case 18:
                topLeftLabelId = 8;
                headerTextId = 31;
                headerY = 20;
                cursorIndex = 0;
                return;
            case 20:
                releaseLevel();
                loadGameOverSprites();
                topLeftLabelId = 8;
                headerTextId = 30;
                headerY = 20;
                cursorIndex = 0;
                return;
            case 21:
                topLeftLabelId = 14;
                topRightLabelId = 15;
                headerTextId = 4;
                headerY = 160;
                return;
            case 22:
                topLeftLabelId = 14;
                topRightLabelId = 15;
                headerTextId = -1;
                subHeaderTextId = 2;
                subHeaderY = 140;
                return;
            case 25:
                {
                    releaseLevel();
                    topLeftLabelId = 8;
                    headerTextId = 27;
                    headerY = 20;
                    loadVictorySprites();
                    cursorIndex = 0;
                    // Stage clear bonus
                    if (stage != 0 && stage != 1) {
                        if (stage != 2 && stage != 3) {
                            if (stage == 5) {
                                score += 3000;
                            }
                        } else {
                            score += 2000;
                        }
                    } else {
                        score += 1000;
                    }
                    bonusPoints = 0;
                    // Worked example: 1 big-enemy kill, 2 flyers, 5 walkers and 10 coins give 50 +
                    // 60 + 50 + 100 = 260 bonus points. The value is only stored in bonusPoints
                    // here; it is not added to score or totalScore in this method.
                    bonusPoints = bigEnemyKills * 50 + flyerKills * 30 + walkerKills * 10 + jumperKills * 20 + shooterKills * 30 + coinsCollected * 10;
                    // totalScore takes the score after the stage bonus above, so the bonus counts
                    // toward the total.
                    totalScore += score;
                    // score is zeroed and stage advanced before storeRecord runs, so the record is
                    // written with the next stage's values. Restoring score afterwards keeps this
                    // stage's score available to the victory screen.
                    int savedScore = score;
                    // Stages below 5 advance and leave the game resumable. After stage 5
                    // canContinue becomes false, which makes the menu in state 5 start its list at
                    // item 17 instead of 16.
                    if (stage < 5) {
                        score = 0;
                        stage++;
                        // The marker is moved to -10,-10 on both branches, so no marker position
                        // carries over into the next stage.
                        markerX = -10;
                        markerY = -10;
                        canContinue = true;
                        storeRecord((byte) 1);
                    } else {
                        markerX = -10;
                        markerY = -10;
                        canContinue = false;
                        storeRecord((byte) 1);
                    }
                    score = savedScore;
                    return;
                }
            case 26:
                releaseLevel();
                topLeftLabelId = 8;
                headerTextId = 28;
                headerY = 20;
                cursorIndex = 0;
                return;
            case 29:
                cachedImage = ImageLoader.getImage(13324);
                topLeftLabelId = 14;
                topRightLabelId = 15;
                return;
            case 32:
                arrowX = 120;
                arrowY = 281;
                releaseLevel();
                loadEndingSprites();
                topLeftLabelId = 8;
                headerTextId = 29;
                headerY = 20;
                cursorIndex = 0;
                subHeaderTextId = 70;
                subHeaderY = 140;
                loadTitleSprites();
                return;
            case 34:
                topLeftLabelId = 8;
                headerTextId = 26;
                headerY = 22;
                cursorIndex = 0;
                loadStoryPage();
                return;
            case 37:
                releaseLevel();
                loadFinalSprites();
                topLeftLabelId = 8;
                headerTextId = 29;
                headerY = 20;
                cursorIndex = 0;
                subHeaderTextId = -1;
                subHeaderY = 140;
                return;
            default:
                break;
        }
    }

    /**
     * Only stages 0 to 4 have a story page. For any other stage, storyImage, storyText and
     * headerTextId keep whatever values they had before.
     */
    public void loadStoryPage() {
        if (stage == 0) {
            storyImage = ImageLoader.getImage(3086);
            headerTextId = 35;
            storyText = getText(65);
        } else if (stage == 1) {
            storyImage = ImageLoader.getImage(3087);
            storyText = getText(66);
            headerTextId = 36;
        } else if (stage == 2) {
            storyImage = ImageLoader.getImage(3088);
            storyText = getText(67);
            headerTextId = 37;
        } else if (stage == 3) {
            storyImage = ImageLoader.getImage(3089);
            storyText = getText(68);
            headerTextId = 38;
        } else if (stage == 4) {
            storyImage = ImageLoader.getImage(3090);
            storyText = getText(69);
            headerTextId = 39;
        }
        loadStoryFrame();
    }

    /**
     * Only cell 0 of the tile set is used. The loop runs exactly once.
     */
    public void loadStoryFrame() {
        Frame[] frames = ImageLoader.loadFrames(3081);
        TileSet tiles = ImageLoader.getEntry(3076);
        ImageLoader.releaseUnused();
        tiles.setTiles(frames);
        storyLayers = new AnimatedSprite[1];
        for (int i = 0; i <= 0; i++) {
            storyLayers[0] = tiles.getCell(0);
        }
    }

    public void paintStory(Graphics graphics) {
        paintBackground(graphics);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, and 17 used below is TOP | HCENTER, so the
        // title and text are centred on x = 120.
        graphics.drawImage(storyImage, 32, 61, 20);
        // The story frame is drawn at y = 320, the bottom edge of the 240x320 screen.
        storyLayers[0].draw(graphics, 0, 320, 0);
        drawTitle(graphics, getText(headerTextId).toUpperCase(), 120, headerY, 17);
        drawWrappedText(graphics, storyText, 250, 5, 120, 205, 17);
        paintSoftKeys(graphics);
    }

    // Drops all level data so it can be garbage collected.
    public void releaseLevel() {
        signCount = 0;
        isGameOver = false;
        effectPlaying = false;
        flyers = null;
        scrollTimer = 0;
        bossSprites = null;
        attackers = null;
        leftPressed = false;
        rightPressed = false;
        pressCount = 0;
        inputEnabled = true;
        camera = null;
        blockedTiles = null;
        triggerGrid = null;
        // Input timing arrays are zeroed in place rather than reallocated. This assumes
        // pressTimes, releaseTimes and holdTimes share the same length.
        for (int i = 0; i < pressTimes.length; i++) {
            pressTimes[i] = 0;
            releaseTimes[i] = 0;
            holdTimes[i] = 0;
        }
        bulletSprites = null;
        scrollOffsetX = 0;
        scrollOffsetY = 0;
        hammerStates = null;
        // world may already be null if a level was never loaded or was released before, so its
        // flags are cleared only when it exists, just before the reference is dropped.
        if (world != null) {
            world.attacking = false;
            world.attacking = false;
            world.jumping = false;
        }
        springSprites = null;
        spikeSprites = null;
        leverSprites = null;
        crateSprites = null;
        doorSprites = null;
        bossSprite = null;
        coinSprites = null;
        gemSprites = null;
        heartSprites = null;
        signData = null;
        signCount = 0;
        world = null;
        effects = null;
        particles = null;
        items = null;
        loadingResults = null;
        layerVisible = null;
        layerActive = null;
        decorSprites = null;
        pickupSprites = null;
        walkers = null;
        blockSprites = null;
        spinners = null;
        hazardSprites = null;
        bonusSprites = null;
        hoppers = null;
        chasers = null;
        shooters = null;
        coinFrames = null;
        switchSprites = null;
        effectSprite = null;
        gemFrames = null;
        platformSprites = null;
        heartFrames = null;
        crateFrames = null;
        doorFrames = null;
        leverFrames = null;
        springFrames = null;
        spikeFrames = null;
        bulletFrames = null;
        explosionFrames = null;
        walkerFrames = null;
        jumperFrames = null;
        flyerFrames = null;
        shooterFrames = null;
        chaserFrames = null;
        bossFrames = null;
        platformFrames = null;
        bridgeFrames = null;
        waterFrames = null;
        cloudFrames = null;
        birdFrames = null;
        flameFrames = null;
        lampFrames = null;
        torchFrames = null;
        pillarFrames = null;
        statueFrames = null;
        ropeFrames = null;
        vineFrames = null;
        groundLayers = null;
        backLayers = null;
        frontLayers = null;
        waterLayers = null;
        skyLayers = null;
        cloudLayers = null;
        hillLayers = null;
        treeLayers = null;
        rockLayers = null;
        bridgeLayers = null;
        hudLayers = null;
        caveLayers = null;
        lavaLayers = null;
        iceLayers = null;
        bossLayers = null;
        levelLayout = null;
        layoutCount = 0;
        walkerData = null;
        walkerCount = 0;
        jumperData = null;
        jumperCount = 0;
        flyerData = null;
        flyerCount = 0;
        ambushers = null;
        shooterData = null;
        shooterCount = 0;
        leverData = null;
        leverCount = 0;
        springCount = 0;
        springData = null;
        spikeCount = 0;
        spikeData = null;
        coinData = null;
        coinCount = 0;
        chaserData = null;
        chaserCount = 0;
        finalBossData = null;
        finalBossCount = 0;
        bossCount = 0;
        bossData = null;
        crateData = null;
        crateCount = 0;
        doorData = null;
        doorCount = 0;
        signData = null;
        signCount = 0;
        gemData = null;
        gemCount = 0;
        dashTimer = 0;
        slideTimer = 0;
        swimTimer = 0;
        climbTimer = 0;
        duckTimer = 0;
        glideTimer = 0;
        hoverTimer = 0;
        spinTimer = 0;
        rollTimer = 0;
        kickTimer = 0;
        punchTimer = 0;
        throwTimer = 0;
        catchTimer = 0;
        blockTimer = 0;
        dodgeTimer = 0;
        chargeTimer = 0;
        healTimer = 0;
        freezeTimer = 0;
        burnTimer = 0;
        poisonTimer = 0;
        stunTimer = 0;
        shieldTimer = 0;
        boostTimer = 0;
        magnetTimer = 0;
        ghostTimer = 0;
        rageTimer = 0;
        sleepTimer = 0;
        wakeTimer = 0;
        quakeTimer = 0;
        flashTimer = 0;
        shakeTimer = 0;
        fadeTimer = 0;
        pulseTimer = 0;
        scrollOffsetX = 0;
        scrollOffsetY = 0;
        waveTimer = 0;
        spawnTimer = 0;
        respawnTimer = 0;
        warpTimer = 0;
        bounceTimer = 0;
        fallTimer = 0;
        riseTimer = 0;
        sinkTimer = 0;
        floatTimer = 0;
        driftTimer = 0;
        sparkTimer = 0;
        smokeTimer = 0;
        dustTimer = 0;
        splashTimer = 0;
        rippleTimer = 0;
        comboCounter = 0;
        streakCounter = 0;
        hitCounter = 0;
        missCounter = 0;
        jumpCounter = 0;
        landCounter = 0;
        stepCounter = 0;
        turnCounter = 0;
        pauseCounter = 0;
        resumeCounter = 0;
        dropCounter = 0;
        pickupCounter = 0;
        breakCounter = 0;
        openCounter = 0;
        closeCounter = 0;
        lockCounter = 0;
        unlockCounter = 0;
        pushCounter = 0;
        pullCounter = 0;
        tapCounter = 0;
        holdCounter = 0;
        swapCounter = 0;
        loopCounter = 0;
        tickCounter = 0;
        balloonStates = null;
        bannerStates = null;
        barrelStates = null;
        basketStates = null;
        beaconStates = null;
        bellStates = null;
        bladeStates = null;
        boulderStates = null;
        bowStates = null;
        brickStates = null;
        bucketStates = null;
        cannonStates = null;
        carpetStates = null;
        cartStates = null;
        chestStates = null;
        clawStates = null;
        crownStates = null;
        crystalStates = null;
        cupStates = null;
        daggerStates = null;
        drumStates = null;
        eggStates = null;
        forkStates = null;
        fanStates = null;
        featherStates = null;
        fishStates = null;
        flagStates = null;
        flowerStates = null;
        arrowStates = null;
        axeStates = null;
        badgeStates = null;
        armorStates = null;
        gateStates = null;
        gearStates = null;
        ghostStates = null;
        gloveStates = null;
        hammerStates = null;
        hatStates = null;
        helmetStates = null;
        hookStates = null;
        hornStates = null;
        jarStates = null;
        jewelStates = null;
        keyStates = null;
        kiteStates = null;
        knifeStates = null;
        ladderStates = null;
        leafStates = null;
        trapData = null;
        swordData = null;
        tentData = null;
        thornData = null;
        towerData = null;
        totemData = null;
        treeData = null;
        tuskData = null;
        vaseData = null;
        urnData = null;
        trumpetData = null;
        wandData = null;
        wagonData = null;
        wheelData = null;
        pathX = null;
        pathY = null;
        logStates = null;
        magnetStates = null;
        mapStates = null;
        maskStates = null;
        mirrorStates = null;
        mushroomStates = null;
        netStates = null;
        orbStates = null;
        panStates = null;
        pipeStates = null;
        potionStates = null;
        potStates = null;
        pumpStates = null;
        raftStates = null;
        ringStates = null;
        sawData = null;
        scrollData = null;
        seedData = null;
        shellData = null;
        shieldData = null;
        skullData = null;
        sledData = null;
        snailData = null;
        spearData = null;
        starData = null;
        stoneData = null;
    }

    public final void paintBackground(Graphics graphics) {
        // The background image is loaded lazily, so the first paint after it is cleared reloads
        // it. The black fill covers any area the image does not reach.
        if (backgroundImage == null) {
            backgroundImage = ImageLoader.getImage(6144);
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(backgroundImage, 0, 0, 20);
    }

    public void paintLogo(Graphics graphics) {
        paintBackground(graphics);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        // Anchor 3 is HCENTER | VCENTER, placing the logo at the centre of the 240x320 screen.
        graphics.drawImage(logoImage, 120, 160, 3);
        // logoTimer counts paints from 0. The check fires on the paint where it reaches 51, so the
        // logo stays up for 52 paints before switching to state 2.
        if (logoTimer > 50) {
            logoImage = null;
            logoTimer = 0;
            gameState = 2;
            enterState();
            return;
        }
        logoTimer++;
    }

    public void paintSplash(Graphics graphics) {
        // -1 is 0xFFFFFFFF, and setColor keeps only the low 24 bits, so the splash is painted on
        // white.
        graphics.setColor(-1);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(splashImage, 120, 80, 17);
        if (logoTimer > 50) {
            splashImage = null;
            logoTimer = 0;
            // State 1 has no case in enterState, so the enterState call below only resets the
            // labels and list layout to their "none" values.
            gameState = 1;
            logoImage = ImageLoader.getImage(1076);
            // Settings are loaded before the menu and sound are built, since both are created
            // right after.
            loadSettings();
            backgroundImage = ImageLoader.getImage(6144);
            menu = new MainMenu(this, 12);
            menu.addItem(itemStart, 13338, 1, 0);
            menu.addItem(itemResume, 13339, -1, 0);
            menu.addItem(itemOptions, 13335, 1, 0);
            menu.addItem(itemMore, 13337, 1, 0);
            menu.addItem(itemAbout, 13334, 1, 0);
            menu.addItem(itemHelp, 13331, 1, 0);
            menu.addItem(itemScores, 13336, 1, 0);
            menu.addItem(itemSound, 13332, 1, 0);
            menu.addItem(itemLanguage, 13333, 1, 0);
            menu.addItem(0, 9216, 1, 0);
            menu.addItem(itemExit, 12289, -1, 0);
            menu.setActive(true);
            storeRecord((byte) 0);
            initSound();
            enterState();
            return;
        }
        logoTimer++;
    }

    // Opens the message of the first unread sign the player touches; in stage 3 it triggers the boss instead.
    public void checkSigns(Graphics graphics) {
        // Only the first matching unread sign is handled per call; the method returns as soon as
        // one triggers.
        if (signData != null) {
            for (int i = 0; i < signData.length; i++) {
                if (stage == 3) {
                    // The player box is 50x50, 20 px left of and 50 px above the player position.
                    // The sign box is 10 wide and 50 tall, standing on the sign's base point. Sign
                    // coordinates are world coordinates, so viewX/viewY convert them to screen
                    // space first.
                    if (intersects(world.player.getX() - 20, world.player.getY() - 50, 50, 50, signData[i][0] - world.viewX, signData[i][1] - world.viewY - 50, 10, 50)
                            && signData[i][3] != 1 && bossSprites[0].getSequence() != 8) {
                        bossSprites[0].setSequence(8);
                        signIndex = i;
                        return;
                    }
                } else if (intersects(world.player.getX() - 20, world.player.getY() - 50, 50, 50, signData[i][0] - world.viewX, signData[i][1] - world.viewY - 50, 10,
                        50) && signData[i][3] != 1) {
                    // signData rows hold x, y, message id and a read flag; 1 in column 3 marks the
                    // sign as already shown so it opens only once.
                    messageId = signData[i][2];
                    signIndex = i;
                    gameState = 3;
                    topLeftLabelId = 8;
                    topRightLabelId = -1;
                    signData[i][3] = 1;
                    return;
                }
            }
        }
    }

    public void paintHud(Graphics graphics) {
        hudSprite.setX(0);
        hudSprite.setY(0);
        hudSprite.setSequence(1);
        hudSprite.paint(graphics);
        // The HUD sprite is painted twice: sequence 1 first, then 0 for normal stages or 2 for
        // stage 5 and above, drawn over it.
        if (stage >= 5) {
            hudSprite.setSequence(2);
        } else {
            hudSprite.setSequence(0);
        }
        hudSprite.paint(graphics);
        numberFont.drawString(graphics, new StringBuffer().append(PlayerController.lives).toString(), 103, 10, 20);
        numberFont.drawString(graphics, new StringBuffer().append(world.coins).toString(), 152, 10, 20);
        // 65280 is 0x00FF00, pure green. The bar is health / 2 px wide, so health 100 gives 50 px.
        graphics.setColor(65280);
        graphics.fillRect(21, 14, world.health / 2, 5);
        numberFont.drawString(graphics, new StringBuffer().append(score).toString(), 201, 7, 17);
        // The boss bar is shown only in stage 3 and only while neither the boss sprite sequence
        // nor bossData[0][7] equals 10.
        if (stage == 3 && bossSprites[0].getSequence() != 10 && bossData[0][7] != 10) {
            // Boss health bar blinks when low
            if (bossData[0][9] < 15) {
                // The counter cycles 0..25. The bar is hidden whenever it is a multiple of 5 (0,
                // 5, 10, 15, 20, 25), i.e. 6 of every 26 paints, which produces the blink.
                bossBarBlink++;
                if (bossBarBlink > 25) {
                    bossBarBlink = 0;
                }
                if (bossBarBlink % 5 != 0) {
                    graphics.setColor(16711680);
                    // The fill is right-aligned: x = 240 - barWidth + 5 + (60 - hp) and width =
                    // hp, so the right edge stays at 240 - barWidth + 65 and the bar shrinks from
                    // the left. At hp 60 it starts at offset 5; at hp 30 it starts at offset 35.
                    graphics.fillRect(240 - bossBarImage.getWidth() + 5 + (60 - bossData[0][9]), 59, bossData[0][9], 5);
                    graphics.drawImage(bossBarImage, 240 - bossBarImage.getWidth(), 40, 20);
                }
            } else {
                graphics.setColor(16711680);
                graphics.fillRect(240 - bossBarImage.getWidth() + 5 + (60 - bossData[0][9]), 59, bossData[0][9], 6);
                graphics.drawImage(bossBarImage, 240 - bossBarImage.getWidth(), 40, 20);
            }
        }
        if (stage == 5) {
            graphics.setColor(16711680);
            // Final boss health is halved for drawing. Health 100 gives a 50 px bar, and health 80
            // gives 40 px starting 10 px in, with the right edge fixed at 240 - barWidth + 51. Odd
            // values round down.
            graphics.fillRect(240 - finalBossBarImage.getWidth() + 1 + (50 - finalBossData[0][9] / 2), 57, finalBossData[0][9] / 2, 6);
            graphics.drawImage(finalBossBarImage, 240 - finalBossBarImage.getWidth(), 40, 20);
        }
    }

    public void paintEffect(Graphics graphics) {
        if (effectPlaying) {
            // effectSprite and camera must be non-null whenever effectPlaying is true;
            // releaseLevel clears the flag together with both references.
            boolean running = effectSprite.animate(40);
            // Sequence 1 follows the player and uses the player's screen position directly. Other
            // sequences keep world coordinates and are shifted by the camera only for the paint,
            // then shifted back so the stored position stays in world space.
            if (effectSprite.getSequence() != 1) {
                effectSprite.setX(effectSprite.getX() - camera.getViewX());
                effectSprite.setY(effectSprite.getY() - camera.getViewY());
                effectSprite.paint(graphics);
                effectSprite.setX(effectSprite.getX() + camera.getViewX());
                effectSprite.setY(effectSprite.getY() + camera.getViewY());
            } else {
                effectSprite.setX(world.player.getX());
                effectSprite.setY(world.player.getY() - world.player.getCurrentFrame().height);
                effectSprite.paint(graphics);
            }
            // animate returning false ends the effect only after this frame's paint, so the last
            // frame is still drawn once.
            if (!running) {
                effectPlaying = false;
            }
        }
    }
}
