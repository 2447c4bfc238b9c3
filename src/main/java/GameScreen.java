import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
public class GameScreen extends Scene {
    public static int dustEffectId = 0;
    public static boolean soundOn;

    /** Count of chapters/stages, set during initialization. */
    public static int chapterCount;

    /** Current chapter/stage index. */
    public static int stage = 0;

    /** Array of chapter ids, populated during initialization. */
    public static int[] chapterIds;

    /** Current health counter. */
    public static int healthCurrent = 0;

    /** Bonus/multiplier counter. */
    public static int bonusCount = 0;

    public static int score = 0;

    /** Screen y at which the camera holds the player while it scrolls. */
    public static int scrollPointY;

    /** Screen x at which the camera holds the player while it scrolls. */
    public static int scrollPointX;

    /** Smallest screen y of the player. */
    public static int minPlayerY = 70;

    public static int barrierX = 0;
    public static int barrierY = 0;

    /** Top limit of the camera scroll. */
    public static int barrierYTop = 0;

    /** The sound player (a MainMenu, built at the end of the splash). */
    public static Viewport soundPlayer;

    // Sound effect ids
    public static int effectNone = 0;
    public static int hurtSound = 1;
    public static int hitSound = 2;
    public static int effectLand = 3;
    public static int soundPickup = 4;
    public static int soundExtraLife = 5;
    public static int bombSound = 6;
    public static int effectKey = 7;
    public static int effectBonus = 8;
    public static int effectLevelEnd = 9;
    public static int soundEndId = 11;

    private HudPanel hud;

    public Image backgroundImage;
    public Image bannerImage;
    public Image backImage;
    public Image overlayImage;
    public Image headerImage;
    public Image logoImage;
    public Image endImage;
    public Image creditsImageB;
    public Image creditsImageA;
    Image bossBarImage;
    Image finalBossBarImage;
    Image badgeImage;
    Image retryImage;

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
    public static int listCount;
    public static int listStartY;
    public static int rowHeight;
    public static int menuIndex;

    /**
     * updateViewport treats this and startRow as the tracked tile column and row, multiplying
     * them by tileWidth and tileHeight.
     */
    static int startColumn = 100;
    static int startRow = 253;
    static int tileWidth;
    static int tileHeight;

    /** Level dimensions in tiles. */
    int mapColumns;
    int mapRows;

    static TileMap camera;
    public static PlayerController world;
    static boolean[][] blockedTiles;
    static boolean[][] triggerGrid;
    long lastTick = 0L;
    static boolean effectActive = false;
    public static Vector projectiles;
    public static Vector particles;
    public static Vector items;
    public static Vector loadingResults;
    private boolean menuItemChosen;
    private boolean flashSelected = false;
    private int holdTicks = 0;
    private static Hitbox[] layerBoxesA;
    private static Hitbox[] layerBoxesB;
    public static HudPanel textRenderer;

    // Sprite arrays for renderables
    static Sprite[] hunters;
    static Sprite[] walkers;
    static Sprite[] exits;
    static Sprite[] ambushers;
    static Sprite[] swoopers;
    static Sprite[] blockSprites;
    static Sprite[] ammoCrates;
    static Sprite[] shooters;
    static Sprite[] hazardSprites;
    static Sprite[] attackers;
    static Sprite[] cubSprites;
    static Sprite[] bombers;
    static Sprite[] hoppers;
    static Sprite[] bonusSprites;

    Image descriptionImage;
    Image manCubImage;
    Image wolvesImage;
    Image hunterImage;

    Sprite transitionSprite;
    Sprite cursorSprite;
    Sprite itemIconSprite;
    Sprite backgroundSprite;
    Sprite menuCursorSprite;
    Sprite buttonSprite;
    Sprite bannerSprite;
    Sprite panelSprite;

    static Image arrowUpImage;
    static Image arrowDownImage;
    static int arrowX = 0;
    static int arrowY = 0;
    int deadTicks = 0;
    public static int currentIndex = -1;
    static int activeHunter = -1;
    static boolean isGameOver = false;
    int aggression = 10;
    static Random random;
    int drawPhase;

    // Name entry
    public static char[] nameChars = new char[9];
    public static byte nameCursor = 0;
    private static long lastKeyTime;
    public static byte lastKeyGroup;
    public static byte currentKeyGroup;
    private static byte key2Group = 0;
    private static byte key3Group = 1;
    private static byte key4Group = 2;
    private static byte key5Group = 3;
    private static byte key6Group = 4;
    private static byte key7Group = 5;
    private static byte key8Group = 6;
    private static byte key9Group = 7;
    private static byte keyClear = 8;
    String enteredName;
    public int blinkCounter = 0;

    /** Letters reachable on each keypad key, followed by its digit. */
    private static char[][] keyChars = {{'A', 'B', 'C', '2'}, {'D', 'E', 'F', '3'}, {'G', 'H', 'I', '4'},
            {'J', 'K', 'L', '5'}, {'M', 'N', 'O', '6'}, {'P', 'Q', 'R', 'S', '7'}, {'T', 'U', 'V', '8'},
            {'W', 'X', 'Y', 'Z', '9'}};

    /**
     * Five names paired by index with the five entries of highScores; both arrays must keep the
     * same length.
     */
    String[] highScoreNames = {"xxxx", "xxxx", "xxxx", "xxxx", "xxxx"};
    int[] highScores = new int[5];
    public static byte highScoreSlot = 0;
    public static int finalScore;
    boolean resetScores = false;
    public byte scrollRamp = 0;
    public static boolean paused = false;
    int storyPage = 2;
    public boolean restartPending = false;
    boolean introDone = false;
    int fadeHeight = 0;
    int shakeY = 0;
    int shakeTimer = 0;
    int flashTimer = 0;
    public static int loadTicks = 0;
    int imgIndex;
    boolean[] isSolid;
    boolean[] isChat;

    AnimatedSprite[] mapObjects;
    AnimatedSprite[] backgroundLayers;
    AnimatedSprite[] bgLayer;
    AnimatedSprite[] fgLayerA;
    AnimatedSprite[] clouds;
    AnimatedSprite[] fgLayerC;
    AnimatedSprite[] blockLayerA;
    AnimatedSprite[] blockLayerB;
    AnimatedSprite[] blockLayerC;
    AnimatedSprite[] blockLayerD;
    AnimatedSprite[] bridgeLayers;
    static AnimatedSprite[] blockLayerE;
    AnimatedSprite[] decorA;
    AnimatedSprite[] lavaLayers;
    AnimatedSprite[] decorC;
    AnimatedSprite[] decorD;

    public static Sprite[] climbables;
    public Sprite[] checkpoints;
    public Sprite[] damageSprites;
    public Sprite[] bonusDecor;
    public Sprite[] sweetSlimes;
    public static Sprite[] rides;
    public Sprite rideOverlay;
    public Sprite[] saws;
    public static Sprite[] moneySprites;
    public Sprite[] fallingTraps;
    public Sprite[] spikeSprites;
    Sprite[] coinSprites;

    Frame[] bushSprites;
    Frame[] rockSprites;
    Frame[] fenceSprites;
    Frame[] waterFrames;
    Frame[] doorFrames;
    Frame[] bridgeFrames;
    Frame[] cloudSprites;
    Frame[] spikeFrames;
    Frame[] bulletFrames;
    Frame[] flameSprites;
    Frame[] lampSprites;
    Frame[] torchSprites;
    Frame[] barrelFrames;
    Frame[] statueSprites;
    Frame[] burstAnimFrames;
    Frame[] ropeSprites;
    Frame[] chainFrames;
    Frame[] vineSprites;
    Frame[] reedSprites;
    Frame[] bgLayerFrames;
    Frame[] blockLayerAFrames;
    Frame[] blockLayerBFrames;
    Frame[] blockLayerCFrames;
    Frame[] blockLayerDFrames;
    Frame[] coinFrames;
    Frame[] blockLayerEFrames;
    Frame[] climbableFrames;
    Frame[] decorAFrames;

    static int[][] levelLayout;
    int layoutCount = 0;

    // Placement rows of the current level and their counts
    static short[][] hunterRows;
    int countHunterRows = 0;
    static short[][] walkerData;
    int countWalkerData = 0;
    static short[][] exitData;
    int countExitData = 0;
    static short[][] ambusherData;
    int countAmbusher = 0;
    static short[][] attackerData;
    int countAttacker = 0;
    static short[][] cubData;
    int countCubData = 0;
    static short[][] hazardData;
    int countHazard = 0;
    static short[][] bomberData;
    int countBomberData = 0;
    static short[][] hopperData;
    int countHopper = 0;
    static short[][] swooperData;
    int countSwooperData = 0;
    static short[][] blockData;
    int countBlockData = 0;
    static short[][] leverRows;
    int countLever = 0;
    static short[][] patrollerData;
    int countPatroller = 0;
    static short[][] doorRows;
    int countDoorRows = 0;
    static short[][] signData;
    int countSignData = 0;

    short[][] coinData;
    short[][] checkpointStates;
    short[][] rampRows;
    short[][] moverStates;
    short[][] flyerStarts;
    short[][] rideRows;
    short[][] sawData;
    short[][] fallingTrapData;
    short[][] bridgeRows;
    short[][] rockPositions;
    short[][] fencePositions;
    short[][] beamRows;
    short[][] bridgeData;
    short[][] cloudPositions;
    short[][] birdPositions;
    short[][] flagRows;
    short[][] gemRows;
    short[][] flamePositions;
    short[][] flamePositionsFlipped;
    short[][] lampPositions;
    short[][] bellRows;
    short[][] spikerStarts;
    short[][] barrelRows;
    short[][] crystalRows;
    short[][] mirrorRows;
    short[][] bannerPositions;
    short[][] ropePositionsFlipped;
    short[][] chainPositions;
    short[][] altarRows;
    short[][] vinePositions;
    short[][] cageRows;
    short[][] bannerRows;
    public static short[][] climbableRows;
    short[][] drumRows;
    short[][] fountainRows;
    short[][] hutRows;
    short[][] hookRows;
    short[][] lanternRows;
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
    short[][] glyphRows;
    short[][] runeRows;
    short[][] platformData;
    short[][] platformDataB;
    short[][] anvilRows;
    short[][] hornRows;
    short[][] platformDataC;
    short[][] brazierRows;
    short[][] coinDataA;
    short[][] coinDataB;
    short[][] coinDataC;
    short[][] coinDataD;
    short[][] hillPositions;
    short[][] doorwayRows;
    short[][] archRows;
    short[][] pipeDataC;
    short[][] bastionRows;
    short[][] citadelRows;
    short[][] gargoyleRows;
    short[][] groundPositionsB;
    short[][] brickData;
    short[][] farGroundPositions;
    short[][] brickDataB;
    short[][] brickDataC;
    short[][] brickDataD;

    short[] blockParamsA;
    short[] blockParamsB;
    short[] blockParamsC;
    short[] blockParamsD;
    short[] slimeTint;
    short[] blockLayerATint;
    short[] lavaTint;
    short[] decorParamsB;
    short[] decorParamsC;
    short[] decorParamsD;
    short[] bgParams;
    short[] moneyTint;
    short[] shooterTint;
    short[] fenceTint;
    short[] rockTint;
    short[] bushTint;

    int countCheckpointStates = 0;
    int countRampRows = 0;
    int countMoverStates = 0;
    int countFlyerStarts = 0;
    int countRideRows = 0;
    int countSawData = 0;
    int countFallingTrapData = 0;
    int countBridgeRows = 0;
    int countRockPositions = 0;
    int countFencePositions = 0;
    int countBeamRows = 0;
    int countBridgeData = 0;
    int countCloudPositions = 0;
    int countBirdPositions = 0;
    int countFlagRows = 0;
    int countGemRows = 0;
    int countFlamePositions = 0;
    int countFlamePositionsFlipped = 0;
    int countLampPositions = 0;
    int countBellRows = 0;
    int countSpikerStarts = 0;
    int countBarrelRows = 0;
    int countCrystalRows = 0;
    int countMirrorRows = 0;
    int countBannerPositions = 0;
    int countBannerRows = 0;
    int countRopePositionsFlipped = 0;
    int countChainPositions = 0;
    int countAltarRows = 0;
    int countVinePositions = 0;
    int countCageRows = 0;
    int countCoinData = 0;
    int countClimbableRows = 0;
    int countHutRows = 0;
    int countHook = 0;
    int countLanternRows = 0;
    int countDrumRows = 0;
    int countFountainRows = 0;
    int countFallingData = 0;
    int countCloud = 0;
    int countFar = 0;
    int countFlowerData = 0;
    int countGateData = 0;
    int countGateDataB = 0;
    int countBeaconRows = 0;
    int countRelicRows = 0;
    int countChimeRows = 0;
    int countBush = 0;
    int countPylonRows = 0;
    int countGlyphRows = 0;
    int countRuneRows = 0;
    int countPlatformData = 0;
    int countPlatformDataB = 0;
    int countAnvilRows = 0;
    int countHornRows = 0;
    int countPlatformDataC = 0;
    int countBrazierRows = 0;
    int countCoinDataA = 0;
    int countCoinDataB = 0;
    int countCoinDataC = 0;
    int countCoinDataD = 0;
    int countHillPositions = 0;
    int countDoorwayRows = 0;
    int countArchRows = 0;
    int countPipeDataC = 0;
    int countBastionRows = 0;
    int countCitadelRows = 0;
    int countGargoyleRows = 0;
    int countGroundPositionsB = 0;
    int countBrickData = 0;
    int countFarGroundPositions = 0;
    int countBrickDataB = 0;
    int countBrickDataC = 0;
    int countBrickDataD = 0;
    int level5EffectsCount = 0;
    int currentLevel = 1;

    public Image storyImage;
    String storyText;
    boolean inputReceived = true;
    int dialogueId = -1;
    int itemIndex = -1;
    int itemTimer = 0;
    public short[] tintRed = new short[4];
    public short[] tintGreen = new short[4];
    public short[] tintBlue = new short[4];
    public static int climbableIndex = 0;
    public static boolean touchedClimbable = false;
    public static boolean cleared = false;

    /** Whether controls are active (false during transitions/death). */
    public static boolean active = true;

    public static int gameOver = 0;
    public int waitCount = 0;
    public int leftCount = 0;
    public int rightCount = 0;
    public int jumpCount = 0;
    int hurtCooldown = 0;
    private static Frame[] fontFrames;
    static Sprite effectSprite;
    static int currentSound = -1;
    static long soundStartTime = 0L;
    public String playerName = "Anon";
    public static boolean isSecondPass = false;

    // Session statistics
    public static int statKills = 0;
    public static int savedX = 0;
    public static int savedY = 0;
    public static int deathScrollX = 0;
    public static int deathScrollY = 0;
    public static int lifePickups = 0;
    public static int healthPickups = 0;
    public static int tenPointPickups = 0;
    public static int twentyPointPickups = 0;
    public static int thirtyPointPickups = 0;
    public static int switchCount = 0;
    public static int ammoPickups = 0;
    public static int activeCount = 0;
    public int pendingCount = 0;

    static int cursorOffset = 0;
    static int textAnchor = 20;
    static int textX = 10;
    static int lineHeight = 14;
    static int boldFlag = 0;
    static Frame[] hintFrames;
    static TileSet hintTileSet;
    static Frame[] arrowFrames;
    static TileSet arrowTileSet;

    public GameScreen(MIDlet m) {
        super(m);
    }

    public void onStateChange(int newState) {
        switch (newState) {
            case 0:
                setTickRate(100);
                backImage = ImageLoader.getImage(7170);
                // backImage is fetched before the cache is cleared; the field keeps its own
                // reference to the image.
                ImageLoader.clearCache();
                hud = new HudPanel();
                fontFrames = ImageLoader.loadFrames(1055);
                textRenderer = new HudPanel();
                textRenderer.setFrames(fontFrames);
                loadFont(1090);
                random = new Random();

                // The count is built up one chapter at a time and then sizes chapterIds below, so
                // adding a chapter here needs a matching id written in the loop.
                chapterCount = 0;
                chapterCount++;
                chapterCount++;
                chapterCount++;
                chapterCount++;
                chapterCount++;

                chapterIds = new int[chapterCount];
                int i = 0;
                // Each pass writes five ids, so chapterCount must stay a multiple of five; any
                // other count runs past the end of chapterIds. With the count of five set above,
                // one pass fills ids 35 through 39.
                while (i < chapterCount) {
                    chapterIds[i++] = 35;
                    chapterIds[i++] = 36;
                    chapterIds[i++] = 37;
                    chapterIds[i++] = 38;
                    chapterIds[i++] = 39;
                }

                layerBoxesA = Hitbox.ensureCapacity(null, 25);
                layerBoxesB = Hitbox.ensureCapacity(null, 5);

                scrollPointY = 220;
                scrollPointX = 40;
                break;
            case 3:
            case 1:
                // High scores are saved on hiding (1) and on exit (3) from any game state but 0.
                // Saving happens before state 17 is switched to 14 and the stage is set up again.
                if (gameState != 0) {
                    saveHighScores();
                }
                if (gameState == 17) {
                    gameState = 14;
                    enterState();
                }
                break;
            case 5:
                if (gameState == 4) {
                    playSound(effectBonus);
                }
                if (gameState == 7) {
                    playSound(soundEndId);
                }
                break;
        }

        // Base class handling runs after the cases above, so their field and sound changes are
        // already in place.
        super.onStateChange(newState);
    }

    /**
     * Centres the viewport on the tile at column startColumn and row startRow, keeps the view
     * inside the map, copies the offset to the player controller and moves the player sprite to
     * screen coordinates. Needs camera, world and world.player set, and tile sizes and map
     * dimensions loaded.
     */
    void updateViewport() {
        // Target world pixel position of the player
        int targetX = startColumn * tileWidth;
        int targetY = startRow * tileHeight;

        // Viewport origin in world coordinates
        int viewportX = targetX - (240 - tileWidth) / 2;
        // Places the tracked tile two thirds of the way down the 320-pixel height. The multiply
        // comes before the divide so integer division does not turn 2 / 3 into zero. With 16-pixel
        // tiles and row 253: 4048 - 304 * 2 / 3 = 4048 - 202 = 3846.
        int viewportY = targetY - (320 - tileHeight) * 2 / 3;

        int maxX = tileWidth * mapColumns - 240;
        int maxY = tileHeight * mapRows - 320;

        // Clamps to the far edge first, then to zero. On a map narrower than the screen maxX is
        // negative and zero wins, pinning the view to the left or top.
        int clampedX = Math.max(0, Math.min(viewportX, maxX));
        int clampedY = Math.max(0, Math.min(viewportY, maxY));

        // The offset must be set before the screen position below, which reads it back from the
        // camera.
        camera.setOffset(clampedX, clampedY);

        // Keep the player controller's camera in step with the viewport
        world.cameraX = clampedX;
        world.cameraY = clampedY;

        // Place player sprite at the correct screen position
        int playerWorldX = startColumn * tileWidth;
        int playerWorldY = startRow * tileHeight;
        // Screen position is world position minus the clamped offset, so near a map edge the
        // sprite moves off centre instead of the view scrolling past the edge.
        int screenX = playerWorldX - camera.getOffsetX();
        int screenY = playerWorldY - camera.getOffsetY();

        world.player.setX(screenX);
        world.player.setY(screenY);
    }

    public void loadHudImages() {
        descriptionImage = ImageLoader.getImage(13326);
        manCubImage = ImageLoader.getImage(13327);
        wolvesImage = ImageLoader.getImage(13328);
        hunterImage = ImageLoader.getImage(13329);

        loadStoryFrame();
    }

    public void unloadHudImages() {
        descriptionImage = null;
        manCubImage = null;
        wolvesImage = null;
        hunterImage = null;

        // unloadEndScreen clears the same layers, so either unload leaves backgroundLayers null.
        backgroundLayers = null;
    }

    public void loadStartSprite() {
        Frame[] startFrames = ImageLoader.loadFrames(2101);
        TileSet fontTileSet = ImageLoader.loadTileSet(2066);
        fontTileSet.setTiles(startFrames);
        transitionSprite = new Sprite();
        transitionSprite.setTileSet(fontTileSet);
        transitionSprite.setAnimation(0);
    }

    public void unloadStartSprite() {
        transitionSprite = null;
        backImage = null;
        backgroundImage = null;
    }

    public void unloadExitSprites() {
        menuCursorSprite = null;
        backgroundSprite = null;
        overlayImage = null;
        buttonSprite = null;
    }

    public void loadLogo() {
        // overlayImage is shared by several screens and fetched only when absent.
        // unloadExitSprites clears it, so the next loader fetches it again.
        if (overlayImage == null) {
            overlayImage = ImageLoader.getImage(6144);
        }
        logoImage = ImageLoader.getImage(15361);
    }

    public void loadEndScreen() {
        if (overlayImage == null) {
            overlayImage = ImageLoader.getImage(6144);
        }
        loadStoryFrame();
        endImage = ImageLoader.getImage(15362);
    }

    public void loadCredits() {
        if (overlayImage == null) {
            overlayImage = ImageLoader.getImage(6144);
        }
        creditsImageB = ImageLoader.getImage(7172);
        creditsImageA = ImageLoader.getImage(7173);
    }

    public void unloadEndScreen() {
        backgroundLayers = null;
        endImage = null;
    }

    public void unloadCredits() {
        creditsImageB = null;
        creditsImageA = null;
    }

    public void unloadLogo() {
        logoImage = null;
    }

    public void loadLifeIcons() {
        if (overlayImage == null) {
            overlayImage = ImageLoader.getImage(6144);
        }
        headerImage = ImageLoader.getImage(4102);
        ensureLifeSprite();

        // ensureLifeSprite sets frame and position only when it creates the sprite, so these lines
        // reset a sprite kept from an earlier call.
        bannerSprite.setFrame(0);

        bannerSprite.setX(20);
        bannerSprite.setY(300);
    }

    public void unloadLifeIcons() {
        headerImage = null;
        bannerSprite = null;
    }

    public void loadExitSprites() {
        if (overlayImage == null) {
            overlayImage = ImageLoader.getImage(6144);
        }

        Frame[] backgroundFrames = ImageLoader.loadFrames(5124);
        TileSet backgroundTileSet = ImageLoader.loadTileSet(5120);
        backgroundTileSet.setTiles(backgroundFrames);
        backgroundSprite = new Sprite();
        backgroundSprite.setTileSet(backgroundTileSet);

        // Shares backgroundTileSet with backgroundSprite but plays animation 2, and starts on the
        // first list row.
        menuCursorSprite = new Sprite();
        menuCursorSprite.setTileSet(backgroundTileSet);
        menuCursorSprite.setAnimation(2);
        menuCursorSprite.setX(0);
        menuCursorSprite.setY(listStartY + 0 * rowHeight);

        Frame[] buttonFrames = ImageLoader.loadFrames(2084);
        TileSet buttonTileSet = ImageLoader.loadTileSet(2058);
        buttonTileSet.setTiles(buttonFrames);
        buttonSprite = new Sprite();
        buttonSprite.setTileSet(buttonTileSet);
        buttonSprite.setAnimation(0);
        // 240 is the screen width that updateViewport also assumes, so the button starts at the
        // right edge.
        buttonSprite.setX(240);

        // cursorSprite and itemIconSprite are built only on the first call. unloadExitSprites does
        // not clear them, so later calls reuse them.
        if (cursorSprite == null) {
            Frame[] cursorFrames = ImageLoader.loadFrames(5125);
            TileSet cursorTileSet = ImageLoader.loadTileSet(5121);
            cursorTileSet.setTiles(cursorFrames);
            cursorSprite = new Sprite();
            cursorSprite.setTileSet(cursorTileSet);
        }

        if (itemIconSprite == null) {
            Frame[] itemFrames = ImageLoader.loadFrames(5126);
            TileSet itemTileSet = ImageLoader.loadTileSet(5122);
            itemTileSet.setTiles(itemFrames);
            itemIconSprite = new Sprite();
            itemIconSprite.setTileSet(itemTileSet);
        }
    }

    /**
     * Creates bannerSprite only once; later calls leave the existing sprite, its frame and its
     * position unchanged.
     */
    public void ensureLifeSprite() {
        if (bannerSprite == null) {
            Frame[] lifeFrames = ImageLoader.loadFrames(4098);
            TileSet lifeTileSet = ImageLoader.loadTileSet(4096);
            lifeTileSet.setTiles(lifeFrames);
            bannerSprite = new Sprite();
            bannerSprite.setTileSet(lifeTileSet);
            bannerSprite.setAnimation(0);

            bannerSprite.setX(20);
            bannerSprite.setY(300);
            bannerSprite.setFrame(0);
        }
    }

    public void loadBadgeSprite() {
        badgeImage = ImageLoader.getImage(13322);
        Frame[] menuFrames = ImageLoader.loadFrames(2083);
        TileSet menuTileSet = ImageLoader.loadTileSet(2057);
        menuTileSet.setTiles(menuFrames);
        panelSprite = new Sprite();
        panelSprite.setTileSet(menuTileSet);
        panelSprite.setAnimation(0);
    }

    public void loadStaticImages() {
        arrowUpImage = ImageLoader.getImage(11268);
        arrowDownImage = ImageLoader.getImage(15360);
    }

    public void loadHazardSprites() {
        // Each placement loader sizes its array from the level's count and reads x and y from
        // columns 0 and 1 of the matching row, so the data array needs at least that many rows. A
        // count of zero gives an empty array, but the frames and tile set are still loaded.
        hazardSprites = new Sprite[countHazard];
        Frame[] hazardFrames = ImageLoader.loadFrames(2089);
        TileSet hazardTileSet = ImageLoader.loadTileSet(2061);
        hazardTileSet.setTiles(hazardFrames);

        for (int i = 0; i < hazardSprites.length; i++) {
            hazardSprites[i] = new Sprite();
            hazardSprites[i].setTileSet(hazardTileSet);
            hazardSprites[i].setAnimation(4);
            hazardSprites[i].setFrame(0);
            hazardSprites[i].setX(hazardData[i][0]);
            hazardSprites[i].setY(hazardData[i][1]);
        }
    }

    public void loadAttackers() {
        finalBossBarImage = ImageLoader.getImage(13325);
        // Each load resets the death tick counter and the controller's ammo; world must already
        // exist.
        deadTicks = 0;
        world.ammo = 0;

        attackers = new Sprite[countAttacker];
        Frame[] attackerFrames = ImageLoader.loadFrames(2099);
        TileSet attackerTileSet = ImageLoader.loadTileSet(2064);
        attackerTileSet.setTiles(attackerFrames);

        for (int i = 0; i < attackers.length; i++) {
            attackers[i] = new Sprite();
            attackers[i].setTileSet(attackerTileSet);
            attackers[i].setAnimation(6);
            attackers[i].setFrame(0);
            attackers[i].setX(attackerData[i][0]);
            attackers[i].setY(attackerData[i][1]);
        }
    }

    public void loadCubSprites() {
        bossBarImage = ImageLoader.getImage(13323);
        cubSprites = new Sprite[countCubData];
        Frame[] cubFrames = ImageLoader.loadFrames(5127);
        TileSet cubTileSet = ImageLoader.loadTileSet(5123);
        cubTileSet.setTiles(cubFrames);

        for (int i = 0; i < cubSprites.length; i++) {
            cubSprites[i] = new Sprite();
            cubSprites[i].setTileSet(cubTileSet);
            cubSprites[i].setAnimation(10);
            cubSprites[i].setFrame(0);
            cubSprites[i].setX(cubData[i][0]);
            cubSprites[i].setY(cubData[i][1]);
        }
    }

    public void loadBombers() {
        bombers = new Sprite[countBomberData];
        Frame[] bomberFrames = ImageLoader.loadFrames(2085);
        TileSet bomberTileSet = ImageLoader.loadTileSet(2059);
        bomberTileSet.setTiles(bomberFrames);

        for (int i = 0; i < bombers.length; i++) {
            bombers[i] = new Sprite();
            bombers[i].setTileSet(bomberTileSet);
            bombers[i].setAnimation(1);
            bombers[i].setFrame(0);
            bombers[i].setX(bomberData[i][0]);
            bombers[i].setY(bomberData[i][1]);
        }
    }

    public void loadHoppers() {
        hoppers = new Sprite[countHopper];
        Frame[] laserFrames = ImageLoader.loadFrames(2080);
        TileSet laserTileSet = ImageLoader.loadTileSet(2054);
        laserTileSet.setTiles(laserFrames);

        for (int i = 0; i < hoppers.length; i++) {
            hoppers[i] = new Sprite();
            hoppers[i].setTileSet(laserTileSet);
            hoppers[i].setAnimation(0);
            hoppers[i].setFrame(0);
            hoppers[i].setX(hopperData[i][0]);
            hoppers[i].setY(hopperData[i][1]);
        }
    }

    public void loadSwoopers() {
        swoopers = new Sprite[countSwooperData];
        Frame[] aliensFrames = ImageLoader.loadFrames(1044);
        TileSet aliensTileSet = ImageLoader.loadTileSet(1024);
        aliensTileSet.setTiles(aliensFrames);

        for (int i = 0; i < swoopers.length; i++) {
            swoopers[i] = new Sprite();
            swoopers[i].setTileSet(aliensTileSet);

            // A value of 1 in column 7 selects animation 2; every other value falls back to
            // animation 0.
            if (swooperData[i][7] == 1) {
                swoopers[i].setAnimation(2);
            } else {
                swoopers[i].setAnimation(0);
            }

            swoopers[i].setFrame(0);
            swoopers[i].setX(swooperData[i][0]);
            swoopers[i].setY(swooperData[i][1]);
        }
    }

    public void loadBlockSprites() {
        blockSprites = new Sprite[countBlockData];
        Frame[] blockFrames;

        // Later stages load the frames with the first row's mapping values
        if (stage != 0) {
            blockFrames = ImageLoader.loadMapped(13315,
                    new LoadParams(5, blockData[0][7], blockData[0][8], blockData[0][9]));
        } else {
            blockFrames = ImageLoader.loadFrames(13315);
        }

        TileSet blockTileSet = ImageLoader.loadTileSet(13312);
        blockTileSet.setTiles(blockFrames);

        for (int i = 0; i < blockSprites.length; i++) {
            blockSprites[i] = new Sprite();
            blockSprites[i].setTileSet(blockTileSet);
            blockSprites[i].setAnimation(0);
            blockSprites[i].setFrame(0);
            blockSprites[i].setX(blockData[i][0]);
            blockSprites[i].setY(blockData[i][1]);
        }
    }

    public void loadAmmoCrates() {
        ammoCrates = new Sprite[countLever];
        Frame[] ammoCrateFrames = ImageLoader.loadFrames(13316);
        TileSet ammoCrateTileSet = ImageLoader.loadTileSet(13313);
        ammoCrateTileSet.setTiles(ammoCrateFrames);

        for (int i = 0; i < ammoCrates.length; i++) {
            ammoCrates[i] = new Sprite();
            ammoCrates[i].setTileSet(ammoCrateTileSet);
            ammoCrates[i].setAnimation(0);
            ammoCrates[i].setFrame(0);
            ammoCrates[i].setX(leverRows[i][0]);
            ammoCrates[i].setY(leverRows[i][1]);
        }
    }

    public void loadShooters() {
        shooters = new Sprite[countPatroller];
        Frame[] shooterFrames;

        // All three values zero selects the unmapped frames; any non-zero value passes all three
        // to loadMapped. shooterTint must hold at least three entries.
        if (shooterTint[0] == 0 && shooterTint[1] == 0 && shooterTint[2] == 0) {
            shooterFrames = ImageLoader.loadFrames(2098);
        } else {
            shooterFrames = ImageLoader.loadMapped(2098,
                    new LoadParams(2, shooterTint[0], shooterTint[1], shooterTint[2]));
        }

        TileSet shooterTileSet = ImageLoader.loadTileSet(2063);
        shooterTileSet.setTiles(shooterFrames);

        for (int i = 0; i < shooters.length; i++) {
            shooters[i] = new Sprite();
            shooters[i].setTileSet(shooterTileSet);
            shooters[i].setFrame(0);
            shooters[i].setX(patrollerData[i][0]);
            shooters[i].setY(patrollerData[i][1]);
            shooters[i].setAnimation(0);
        }
    }

    public void loadAmbushers() {
        ambushers = new Sprite[countAmbusher];
        Frame[] zakFrames = ImageLoader.loadFrames(1050);
        TileSet zakTileSet = ImageLoader.loadTileSet(1030);
        zakTileSet.setTiles(zakFrames);

        for (int i = 0; i < ambushers.length; i++) {
            ambushers[i] = new Sprite();
            ambushers[i].setTileSet(zakTileSet);
            ambushers[i].setAnimation(0);
            ambushers[i].setFrame(0);
            ambushers[i].setX(ambusherData[i][0]);
            ambushers[i].setY(ambusherData[i][1]);
        }
    }

    public void loadWalkerSprites() {
        walkers = new Sprite[countWalkerData];
        Frame[] superzakFrames = ImageLoader.loadFrames(1057);
        TileSet superzakTileSet = ImageLoader.loadTileSet(1036);
        superzakTileSet.setTiles(superzakFrames);

        for (int i = 0; i < walkers.length; i++) {
            walkers[i] = new Sprite();
            walkers[i].setTileSet(superzakTileSet);
            walkers[i].setAnimation(0);
            walkers[i].setFrame(0);
            walkers[i].setX(walkerData[i][0]);
            walkers[i].setY(walkerData[i][1]);
        }
    }

    public void loadExits() {
        exits = new Sprite[countExitData];
        Frame[] skipperFrames = ImageLoader.loadFrames(3080);
        TileSet skipperTileSet = ImageLoader.loadTileSet(3075);
        skipperTileSet.setTiles(skipperFrames);

        for (int i = 0; i < exits.length; i++) {
            exits[i] = new Sprite();
            exits[i].setTileSet(skipperTileSet);
            exits[i].setAnimation(1);
            exits[i].setFrame(0);
            exits[i].setX(exitData[i][0]);
            exits[i].setY(exitData[i][1]);
        }
    }

    public void loadHunters() {
        hunters = new Sprite[countHunterRows];
        Frame[] kamikazeFrames = ImageLoader.loadFrames(1063);
        TileSet kamikazeTileSet = ImageLoader.loadTileSet(1042);
        kamikazeTileSet.setTiles(kamikazeFrames);

        for (int i = 0; i < hunters.length; i++) {
            hunters[i] = new Sprite();
            hunters[i].setTileSet(kamikazeTileSet);
            hunters[i].setAnimation(0);
            hunters[i].setTransform(0);
            hunters[i].setX(hunterRows[i][0]);
            hunters[i].setY(hunterRows[i][1]);
        }
    }



    public void updateHunters(int dt) {
        if (hunters != null) {
            int i;
            int particleX;
            int particleY;
            for (i = 0; i < hunters.length; i++) {
                // When a hunter's animation ends, it returns to its spawn row with state and frame
                // 0. hunterRows needs at least as many rows as hunters.
                if (!hunters[i].advance(dt)) {
                    hunters[i].setX(hunterRows[i][0]);
                    hunters[i].setY(hunterRows[i][1]);
                    hunters[i].setAnimation(0);
                    hunters[i].setFrame(0);
                }
            }
            // Player states 3, 14 and 6 block a new grab. State 7 means the player is already
            // held. In that case the player copies the holder's frame and follows its position in
            // screen coordinates (world minus camera offset). previousIndex must be a valid index
            // whenever the player is in state 7.
            if (this.world.player.getAnimation() != 3 && this.world.player.getAnimation() != 14 && this.world.player.getAnimation() != 6 || this.world.player.getAnimation() == 7) {
                if (this.world.player.getAnimation() == 7) {
                    int frame = hunters[activeHunter].getFrame();
                    this.world.player.setFrame(frame);
                    AnimatedSprite anim = hunters[activeHunter].getAnim();
                    int offsetX = anim.getOffsetX(0);
                    int offsetY = anim.getOffsetY(0);
                    // Frames 0 to 3 and 12 to 16 use no horizontal offset. Every other frame adds
                    // the animation's x offset.
                    if ((frame < 0 || frame > 3) && (frame < 12 || frame > 16)) {
                        this.world.player.setX((hunters[activeHunter].x - camera.getOffsetX()) + offsetX);
                    } else {
                        this.world.player.setX(hunters[activeHunter].x - camera.getOffsetX());
                    }
                    this.world.player.setY((hunters[activeHunter].y - camera.getOffsetY()) + offsetY);
                }
                return;
            } else if (!hitTestLayers(hunters, this.world.player) || activeHunter == currentIndex) {
                return;
            } else {
                int j;
                // Five particles are spawned only while at most 20 exist, so the list can grow to
                // 25. Each particle is jittered ±5 around spawn x + 70 and ±2 around spawn y.
                if (particles.size() <= 20) {
                    for (j = 0; j < 5; j++) {
                        particleX = randomInRange((hunterRows[currentIndex][0] + 70) - 5, (hunterRows[currentIndex][0] + 70) + 5, 10000);
                        particleY = randomInRange(hunterRows[currentIndex][1] - 2, hunterRows[currentIndex][1] + 2, 10000);
                        int kind = randomInRange(1, 3, 10);
                        int speed = randomInRange(1, 5, 10);
                        particles.addElement(new Particle(this, particleX, particleY, 0, kind, speed));
                    }
                }
                // The player is put into state 7, stopped, and given the hunter's frame, using the
                // same offset rule as the held case above. previousIndex is recorded last.
                int frame = hunters[currentIndex].getFrame();
                this.world.player.setAnimation(7);
                this.world.player.setTransform(0);
                this.world.player.setFrame(frame);
                AnimatedSprite anim = hunters[currentIndex].getAnim();
                int offsetX = anim.getOffsetX(0);
                int offsetY = anim.getOffsetY(0);
                if ((frame < 0 || frame > 3) && (frame < 12 || frame > 16)) {
                    this.world.player.setX((hunters[currentIndex].x - camera.getOffsetX()) + offsetX);
                } else {
                    this.world.player.setX(hunters[currentIndex].x - camera.getOffsetX());
                }
                this.world.player.setY((hunters[currentIndex].y - camera.getOffsetY()) + offsetY);
                activeHunter = currentIndex;
                return;
            }
        }
    }


    public void updateWalkers(int dt) {
        if (walkers != null) {
            int i;
            for (i = 0; i < walkers.length; i++) {
                if (walkerData[i][7] != 10) {
                    // The player's screen position is compared with the walker's spawn point. The
                    // left zone runs from 180 before to 15 after it, and the right zone from 15 to
                    // 180 after it, both within ±120 vertically. At exactly +15 neither zone
                    // matches.
                    if (this.world.player.getX() > (walkerData[i][0] - this.world.cameraX) - 180
                            && this.world.player.getX() < (walkerData[i][0] - this.world.cameraX) + 15
                            && this.world.player.getY() > (walkerData[i][1] - this.world.cameraY) - 120
                            && this.world.player.getY() < (walkerData[i][1] - this.world.cameraY) + 120
                            && randomInRange(1, 5, 10) == 4) {
                        // Only an idle walker starts an attack, so a running attack is never
                        // restarted. Player state 12 selects the alternate animation, 2 on the
                        // left or 4 on the right.
                        if (walkers[i].getAnimation() == 0) {
                            if (this.world.player.getAnimation() == 12) {
                                walkers[i].setAnimation(2);
                            } else {
                                walkers[i].setAnimation(1);
                            }
                        }
                    } else if (this.world.player.getX() > (walkerData[i][0] - this.world.cameraX) + 15
                            && this.world.player.getX() < (walkerData[i][0] - this.world.cameraX) + 180
                            && this.world.player.getY() > (walkerData[i][1] - this.world.cameraY) - 120
                            && this.world.player.getY() < (walkerData[i][1] - this.world.cameraY) + 120
                            && randomInRange(1, 5, 10) == 4) {
                        if (walkers[i].getAnimation() == 0) {
                            if (this.world.player.getAnimation() == 12) {
                                walkers[i].setAnimation(4);
                            } else {
                                walkers[i].setAnimation(3);
                            }
                        }
                    }
                }
            }
            int x;
            for (i = 0; i < walkers.length; i++) {
                if (walkerData[i][7] != 10) {
                    // States 1 and 2 fire to the left from x - 14. States 3 and 4 fire to the
                    // right from x + 70. Both start at y + 70. Each state fires on its own
                    // animation tag and goes back to idle when its animation ends.
                    if (walkers[i].getAnimation() == 1) {
                        if (walkers[i].getAnim().getTag() == 9) {
                            x = walkerData[i][0] - 14;
                            int y = walkerData[i][1] + 70;
                            playSound(bombSound);
                            projectiles.addElement(new Bullet(x, y, 0, 1, 0));
                        }
                        if (!walkers[i].advance(dt)) {
                            walkers[i].setAnimation(0);
                        }
                    }
                    if (walkers[i].getAnimation() == 2) {
                        if (walkers[i].getAnim().getTag() == 10) {
                            x = walkerData[i][0] - 14;
                            int y = walkerData[i][1] + 70;
                            playSound(bombSound);
                            projectiles.addElement(new Bullet(x, y, 0, 1, 0));
                        }
                        if (!walkers[i].advance(dt)) {
                            walkers[i].setAnimation(0);
                        }
                    }
                    if (walkers[i].getAnimation() == 4) {
                        if (walkers[i].getAnim().getTag() == 23) {
                            x = walkerData[i][0] + 70;
                            int y = walkerData[i][1] + 70;
                            playSound(bombSound);
                            projectiles.addElement(new Bullet(x, y, 0, 0, 0));
                        }
                        if (!walkers[i].advance(dt)) {
                            walkers[i].setAnimation(0);
                        }
                    }
                    if (walkers[i].getAnimation() == 3) {
                        if (walkers[i].getAnim().getTag() == 22) {
                            x = walkerData[i][0] + 70;
                            int y = walkerData[i][1] + 70;
                            playSound(bombSound);
                            projectiles.addElement(new Bullet(x, y, 0, 0, 0));
                        }
                        if (!walkers[i].advance(dt)) {
                            walkers[i].setAnimation(0);
                        }
                    }
                }
            }
        }
    }


    public void updateTurrets(int dt) {
        int direction;
        int x;
        if (hazardSprites != null) {
            int i;
            for (i = 0; i < hazardSprites.length; i++) {
                if (hazardData[i][7] != 10) {
                    // The sprite advances once here. States 1, 2, 3 and 6 advance again below, so
                    // those animations step twice per call.
                    hazardSprites[i].advance(dt);
                    if (randomInRange(1, 10, 100) == 4 && hazardSprites[i].getAnimation() == 0) {
                        hazardSprites[i].setAnimation(1);
                    } else if (randomInRange(1, 50, 100) == 44 && hazardSprites[i].getAnimation() == 0) {
                        hazardSprites[i].setAnimation(2);
                    } else if (hazardSprites[i].x < hazardData[i][0] && randomInRange(1, 30, 100) == 4 && hazardSprites[i].getAnimation() == 4
                            && hazardSprites[i].getAnimation() == 5) {
                        hazardSprites[i].setAnimation(5);
                    } else if (hazardSprites[i].x > hazardData[i][0] && randomInRange(1, 30, 100) == 4 && hazardSprites[i].getAnimation() == 4
                            && hazardSprites[i].getAnimation() == 5) {
                        hazardSprites[i].setAnimation(4);
                    }
                    if (hazardSprites[i].getAnimation() == 1 || hazardSprites[i].getAnimation() == 2) {
                        if (!hazardSprites[i].advance(dt)) {
                            hazardSprites[i].setAnimation(0);
                        }
                    }
                    // An idle turret with the player between 180 before and 50 after it fires left
                    // (state 3) on one roll, or otherwise switches to state 4.
                    if (this.world.player.getX() > (hazardSprites[i].x - this.world.cameraX) - 180
                            && this.world.player.getX() < (hazardSprites[i].x - this.world.cameraX) + 50
                            && randomInRange(0, 5, 10) == 2 && hazardSprites[i].getAnimation() == 0) {
                        if (randomInRange(1, 2, 10) == 2) {
                            hazardSprites[i].setAnimation(3);
                            x = hazardSprites[i].x - 30;
                            int y = hazardSprites[i].y - 30;
                            direction = 1;
                            if (hazardData[i][2] == 1) {
                                if (this.world.player.getY() > (hazardSprites[i].y - this.world.cameraY) + 30
                                        && hazardSprites[i].x - this.world.cameraX - this.world.player.getX() > 50) {
                                    direction = 3;
                                } else if (this.world.player.getY() > (hazardSprites[i].y - this.world.cameraY) + 30
                                        && hazardSprites[i].x - this.world.cameraX - this.world.player.getX() < 50) {
                                    direction = 5;
                                }
                            } else {
                                direction = 1;
                            }
                            playSound(effectKey);
                            projectiles.addElement(new Bullet(x, y, 0, direction, 4));
                        } else {
                            hazardSprites[i].setAnimation(4);
                        }
                    } else if (this.world.player.getX() >= hazardSprites[i].x - this.world.cameraX
                            && this.world.player.getX() < ((hazardSprites[i].x - this.world.cameraX) + 180) - 50
                            && randomInRange(0, 5, 10) == 2 && hazardSprites[i].getAnimation() == 0) {
                        if (randomInRange(1, 4, 10) == 2) {
                            hazardSprites[i].setAnimation(6);
                            x = hazardSprites[i].x + 30;
                            int y = hazardSprites[i].y - 30;
                            direction = 0;
                            // This mirrors the left-side aim. Variant 1 with the player more than
                            // 30 below picks 7 when the player is beyond turret x + 50, or 5 when
                            // inside it. Otherwise the type stays 0.
                            if (hazardData[i][2] == 1) {
                                if (this.world.player.getY() > (hazardSprites[i].y - this.world.cameraY) + 30
                                        && this.world.player.getX() > hazardSprites[i].x - this.world.cameraX + 50) {
                                    direction = 7;
                                } else if (this.world.player.getY() > (hazardSprites[i].y - this.world.cameraY) + 30
                                        && this.world.player.getX() < hazardSprites[i].x - this.world.cameraX + 50) {
                                    direction = 5;
                                }
                            } else {
                                direction = 0;
                            }
                            playSound(effectKey);
                            projectiles.addElement(new Bullet(x, y, 0, direction, 4));
                        } else {
                            hazardSprites[i].setAnimation(5);
                        }
                    }
                    if (hazardSprites[i].getAnimation() == 3) {
                        if (!hazardSprites[i].advance(dt)) {
                            hazardSprites[i].setAnimation(0);
                        }
                    }
                    if (hazardSprites[i].getAnimation() == 6) {
                        if (!hazardSprites[i].advance(dt)) {
                            hazardSprites[i].setAnimation(0);
                        }
                    }
                    // State 5 ends once worldX reaches column 4, and state 4 ends once it drops
                    // below column 3. Both restore the spawn y from column 1.
                    if (hazardSprites[i].getAnimation() == 5 && hazardSprites[i].x >= hazardData[i][4]) {
                        hazardSprites[i].setAnimation(0);
                        hazardSprites[i].setY(hazardData[i][1]);
                    }
                    if (hazardSprites[i].getAnimation() == 4 && hazardSprites[i].x < hazardData[i][3]) {
                        hazardSprites[i].setAnimation(0);
                        hazardSprites[i].setY(hazardData[i][1]);
                    }
                }
            }
        }
    }


    public void updateSwoopers(int dt) {
        if (swoopers != null) {
            for (int i = 0; i < swoopers.length; i++) {
                if (swooperData[i][7] != 10) {
                    swoopers[i].advance(dt);
                    // States 0 and 1 move the sprite back and forth between column 3 and column 4.
                    if (swoopers[i].x > swooperData[i][4] && swoopers[i].getAnimation() == 1) {
                        swoopers[i].setAnimation(0);
                    }
                    if (swoopers[i].x < swooperData[i][3] && swoopers[i].getAnimation() == 0) {
                        swoopers[i].setAnimation(1);
                    }
                    // States 2 and 3 form a second loop. Leaving state 3 at the right bound also
                    // sets a fixed lane y chosen by column 2: 892 for 1, 272 for 2, otherwise 582.
                    if (swoopers[i].x > swooperData[i][4] && swoopers[i].getAnimation() == 3) {
                        if (swooperData[i][2] == 1) {
                            swoopers[i].setY(892);
                        } else if (swooperData[i][2] == 2) {
                            swoopers[i].setY(272);
                        } else {
                            swoopers[i].setY(582);
                        }
                        swoopers[i].setAnimation(2);
                    }
                    if (swoopers[i].x < swooperData[i][3] && swoopers[i].getAnimation() == 2) {
                        swoopers[i].setAnimation(3);
                    }
                }
            }
        }
    }


    public void updateBlockSprites(int dt) {
        if (blockSprites != null) {
            for (int i = 0; i < blockSprites.length; i++) {
                if (blockData[i][7] != 10) {
                    blockSprites[i].advance(dt);
                    // These are the same bounds as the swooper loop, but a flip happens only on a
                    // random roll. The sprite can therefore overrun a bound for several updates.
                    // Every flip restores y from column 1.
                    if (blockSprites[i].x > blockData[i][4] && blockSprites[i].getAnimation() == 1 && randomInRange(1, 50, 100) == 24) {
                        blockSprites[i].setAnimation(0);
                        blockSprites[i].setY(blockData[i][1]);
                    }
                    if (blockSprites[i].x < blockData[i][3] && blockSprites[i].getAnimation() == 0 && randomInRange(1, 50, 100) == 24) {
                        blockSprites[i].setAnimation(1);
                        blockSprites[i].setY(blockData[i][1]);
                    }
                }
            }
        }
    }


    public void updateAmmoCrates(int dt) {
        if (ammoCrates != null) {
            for (int i = 0; i < ammoCrates.length; i++) {
                if (leverRows[i][7] != 10) {
                    ammoCrates[i].advance(dt);
                }
            }
        }
    }


    public void updateRaiders(int dt) {
        int direction;
        // On stage 3, once the camera passes x 1800 and y 94 while the first raider row is active,
        // the barrier is placed at (1840, 131). cubData must then have at least one row. Nothing
        // in this method moves the barrier back.
        if (cubSprites != null && cubData[0][7] != 10 && this.world.cameraX >= 1800 && this.world.cameraY <= 94 && stage == 3) {
            barrierX = 1840;
            barrierY = 131;
        }
        // While the barrier sits at y 131, ammo of 1 or less is refilled to 30. Ammo therefore
        // cannot run out during this part of the fight.
        if (!(cubSprites == null || this.world.ammo > 1 || barrierY != 131)) {
            this.world.ammo = 30;
        }
        if (cubSprites != null) {
            for (int i = 0; i < cubSprites.length; i++) {
                if (cubData[i][7] != 10) {
                    cubSprites[i].advance(dt);
                    // State 5 is the raider's idle state. The rolls below are independent ifs, so
                    // when several succeed in one call the last setState wins. Only the roll that
                    // picks state 0 or 2 puts the raider back at its spawn point.
                    if (cubSprites[i].getAnimation() == 5 && this.world.player.getX() > (cubSprites[i].x - this.world.cameraX) - 180 && randomInRange(1, 6, 10) == 2) {
                        if (randomInRange(1, 5, 100) == 1) {
                            if (randomInRange(1, 2, 100) == 1) {
                                cubSprites[i].setAnimation(0);
                            } else {
                                cubSprites[i].setAnimation(2);
                            }
                            cubSprites[i].x = cubData[i][0];
                            cubSprites[i].y = cubData[i][1];
                        }
                        if (randomInRange(1, 5, 100) == 1) {
                            if (randomInRange(1, 2, 100) == 1) {
                                cubSprites[i].setAnimation(3);
                            } else {
                                cubSprites[i].setAnimation(7);
                            }
                        }
                        if (randomInRange(1, 5, 100) == 3) {
                            cubSprites[i].setAnimation(1);
                        }
                        if (randomInRange(1, 5, 100) == 1) {
                            cubSprites[i].setAnimation(4);
                        }
                    }
                    // Each attack state returns to idle state 5 at its spawn point when its
                    // animation ends. These checks are separate ifs, so a state picked by the
                    // rolls above starts advancing in the same call.
                    if (cubSprites[i].getAnimation() == 0) {
                        boolean ok = cubSprites[i].advance(dt);
                        int x;
                        int y;
                        int dir;
                        if (cubSprites[i].getFrame() == 12) {
                            x = cubSprites[i].getX();
                            y = cubSprites[i].getY() + 191;
                            dir = 1;
                            playSound(bombSound);
                            projectiles.addElement(new Bullet(x, y, 0, dir, 12));
                        }
                        if (!ok) {
                            cubSprites[i].setAnimation(5);
                            cubSprites[i].x = cubData[i][0];
                            cubSprites[i].y = cubData[i][1];
                        }
                    }
                    if (cubSprites[i].getAnimation() == 2 && !cubSprites[i].advance(dt)) {
                        cubSprites[i].setAnimation(5);
                        cubSprites[i].x = cubData[i][0];
                        cubSprites[i].y = cubData[i][1];
                    }
                    if (cubSprites[i].getAnimation() == 7 && !cubSprites[i].advance(dt)) {
                        cubSprites[i].setAnimation(5);
                        cubSprites[i].x = cubData[i][0];
                        cubSprites[i].y = cubData[i][1];
                    }
                    // Tag 6 in state 11 switches the boss to state 4, so boss must be set whenever
                    // a raider can reach state 11.
                    if (cubSprites[i].getAnimation() == 11) {
                        cubSprites[i].advance(dt);
                        AnimatedSprite anim = cubSprites[i].getAnim();
                        if (anim.getTag() == 6) {
                            effectSprite.setAnimation(4);
                        }
                    }
                    // When the state 8 animation ends, the player position and camera are stored
                    // before the screen changes. hoverItem must already index a row of effectData
                    // here, because its starting value of -1 would throw. The raider is left in
                    // state 6, which no branch of this method advances.
                    if (cubSprites[i].getAnimation() == 8 && !cubSprites[i].advance(dt)) {
                        savedX = this.world.player.getX();
                        savedY = this.world.player.getY();
                        deathScrollX = this.world.cameraX;
                        deathScrollY = this.world.cameraY;
                        isSecondPass = true;
                        syncState((byte) 1);
                        gameState = 3;
                        topLeftLabelId = 8;
                        topRightLabelId = -1;
                        signData[this.itemIndex][3] = 1;
                        this.dialogueId = signData[this.itemIndex][2];
                        cubSprites[i].setAnimation(6);
                    }
                    // Unlike the other states, state 9 returns to idle without a position reset.
                    if (cubSprites[i].getAnimation() == 9 && !cubSprites[i].advance(dt)) {
                        cubSprites[i].setAnimation(5);
                    }
                    int y;
                    // Raider shots are tied to frames: frame 12 of state 3 fires right from x +
                    // 100, y + 191. Frame 8 of state 1 fires left from x, y + 6. Frame 9 of state
                    // 4 fires right from x + 148, y + 6.
                    if (cubSprites[i].getAnimation() == 3) {
                        boolean ok = cubSprites[i].advance(dt);
                        if (cubSprites[i].getFrame() == 12) {
                            playSound(bombSound);
                            int x = cubSprites[i].getX() + 100;
                            y = cubSprites[i].getY() + 191;
                            direction = 0;
                            projectiles.addElement(new Bullet(x, y, 0, direction, 12));
                        }
                        if (!ok) {
                            cubSprites[i].setAnimation(5);
                            cubSprites[i].x = cubData[i][0];
                            cubSprites[i].y = cubData[i][1];
                        }
                    }
                    if (cubSprites[i].getAnimation() == 1) {
                        boolean ok = cubSprites[i].advance(dt);
                        if (cubSprites[i].getFrame() == 8) {
                            playSound(bombSound);
                            int x = cubSprites[i].getX();
                            y = cubSprites[i].getY() + 6;
                            direction = 1;
                            projectiles.addElement(new Bullet(x, y, 0, direction, 12));
                        }
                        if (!ok) {
                            cubSprites[i].setAnimation(5);
                            cubSprites[i].x = cubData[i][0];
                            cubSprites[i].y = cubData[i][1];
                        }
                    }
                    if (cubSprites[i].getAnimation() == 4) {
                        boolean ok = cubSprites[i].advance(dt);
                        if (cubSprites[i].getFrame() == 9) {
                            playSound(bombSound);
                            int x = cubSprites[i].getX() + 148;
                            y = cubSprites[i].getY() + 6;
                            direction = 0;
                            projectiles.addElement(new Bullet(x, y, 0, direction, 12));
                        }
                        if (!ok) {
                            cubSprites[i].setAnimation(5);
                            cubSprites[i].x = cubData[i][0];
                            cubSprites[i].y = cubData[i][1];
                        }
                    }
                }
            }
        }
    }



    public void updateAttackers(final int dt) {
        if (GameScreen.attackers != null) {
            // The touched attacker reacts to a hit: state 7 when the player is to its left, 14 when
            // to its right. States 18 to 21 are excluded so a hit never restarts a death sequence,
            // and each hit state is excluded so it does not restart itself. Y is reset to the
            // row's base height first.
            if (hitTestLayers(GameScreen.attackers, GameScreen.world.player)) {
                // posX - cameraX puts the sprite in the same frame as player.getX(), so the camera
                // offset is subtracted before every comparison.
                if (GameScreen.world.player.getX() < GameScreen.attackers[GameScreen.currentIndex].x - GameScreen.world.cameraX) {
                    if (GameScreen.attackers[GameScreen.currentIndex].getAnimation() != 7 && GameScreen.attackers[GameScreen.currentIndex].getAnimation() != 18 && GameScreen.attackers[GameScreen.currentIndex].getAnimation() != 21 && GameScreen.attackers[GameScreen.currentIndex].getAnimation() != 19 && GameScreen.attackers[GameScreen.currentIndex].getAnimation() != 20) {
                        GameScreen.attackers[GameScreen.currentIndex].setY(GameScreen.attackerData[GameScreen.currentIndex][1]);
                        GameScreen.attackers[GameScreen.currentIndex].setAnimation(7);
                    }
                }
                if (GameScreen.world.player.getX() > GameScreen.attackers[GameScreen.currentIndex].x - GameScreen.world.cameraX) {
                    if (GameScreen.attackers[GameScreen.currentIndex].getAnimation() != 14 && GameScreen.attackers[GameScreen.currentIndex].getAnimation() != 18 && GameScreen.attackers[GameScreen.currentIndex].getAnimation() != 21 && GameScreen.attackers[GameScreen.currentIndex].getAnimation() != 19 && GameScreen.attackers[GameScreen.currentIndex].getAnimation() != 20) {
                        GameScreen.attackers[GameScreen.currentIndex].setY(GameScreen.attackerData[GameScreen.currentIndex][1]);
                        GameScreen.attackers[GameScreen.currentIndex].setAnimation(14);
                    }
                }
            }
            int i = 0;
            while (i < GameScreen.attackers.length) {
                // Column 7 equal to 10 marks an attacker as finished. Such rows are skipped and
                // only bump deadTicks, once per finished attacker per frame.
                if (GameScreen.attackerData[i][7] == 10) {
                    ++this.deadTicks;
                }
                else {
                    // Several branches below call animate again, so an attacker can advance more
                    // than one step in a frame. A false return is treated throughout as the end of
                    // the current animation.
                    GameScreen.attackers[i].advance(dt);
                    if (GameScreen.attackers[i].getAnimation() == 7) {
                        if (!GameScreen.attackers[i].advance(dt)) {
                            GameScreen.attackers[i].setY(GameScreen.attackerData[i][1]);
                            if (randomInRange(1, this.aggression, 100) == 2) {
                                GameScreen.attackers[i].setAnimation(6);
                            }
                            else {
                                GameScreen.attackers[i].setAnimation(6);
                            }
                        }
                    }
                    if (GameScreen.attackers[i].getAnimation() == 14) {
                        if (!GameScreen.attackers[i].advance(dt)) {
                            GameScreen.attackers[i].setY(GameScreen.attackerData[i][1]);
                            if (randomInRange(1, this.aggression, 100) == 2) {
                                GameScreen.attackers[i].setAnimation(6);
                            }
                            else {
                                GameScreen.attackers[i].setAnimation(6);
                            }
                        }
                    }
                    // If the player is more than 30 px above the attacker (smaller Y) and within
                    // 50 px on either side, a state 5 or 6 attacker switches to state 4.
                    if ((GameScreen.attackers[i].getAnimation() == 6 || GameScreen.attackers[i].getAnimation() == 5) && GameScreen.world.player.getY() < GameScreen.attackers[i].y - GameScreen.world.cameraY - 30 && GameScreen.world.player.getX() > GameScreen.attackers[i].x - GameScreen.world.cameraX - 50 && GameScreen.world.player.getX() < GameScreen.attackers[i].x - GameScreen.world.cameraX + 50) {
                        GameScreen.attackers[i].setAnimation(4);
                    }
                    // States 5 and 6 belong to the set that fires left (negative bullet X
                    // offsets), and states 8 to 15 to the set that fires right. Crossing to the
                    // other side of the attacker flips between the sets here and in the next
                    // check.
                    if (GameScreen.world.player.getX() > GameScreen.attackers[i].x - GameScreen.world.cameraX && (GameScreen.attackers[i].getAnimation() == 6 || GameScreen.attackers[i].getAnimation() == 5)) {
                        GameScreen.attackers[i].setAnimation(8);
                    }
                    if (GameScreen.world.player.getX() < GameScreen.attackers[i].x - GameScreen.world.cameraX && (GameScreen.attackers[i].getAnimation() == 8 || GameScreen.attackers[i].getAnimation() == 9)) {
                        GameScreen.attackers[i].setAnimation(6);
                    }
                    // If the player is 180 to 360 px right of an attacker in state 8 or 9, the
                    // attacker snaps to its base Y and plays state 10, which hands back to state 9
                    // when it ends. The mirror case on the left uses states 0 and 5.
                    if (GameScreen.world.player.getX() > GameScreen.attackers[i].x - GameScreen.world.cameraX + 180 && GameScreen.world.player.getX() > GameScreen.attackers[i].x - GameScreen.world.cameraX && GameScreen.world.player.getX() < GameScreen.attackers[i].x - GameScreen.world.cameraX + 360 && (GameScreen.attackers[i].getAnimation() == 8 || GameScreen.attackers[i].getAnimation() == 9)) {
                        GameScreen.attackers[i].y = GameScreen.attackerData[i][1];
                        GameScreen.attackers[i].setAnimation(10);
                    }
                    if (GameScreen.attackers[i].getAnimation() == 10 && !GameScreen.attackers[i].advance(dt)) {
                        GameScreen.attackers[i].setAnimation(9);
                    }
                    // && binds tighter than ||. Any attacker in state 8 enters this block wherever
                    // the player is, while state 9 enters only with the player 0 to 180 px to its
                    // right.
                    if (GameScreen.attackers[i].getAnimation() == 8 || GameScreen.attackers[i].getAnimation() == 9 && GameScreen.world.player.getX() < GameScreen.attackers[i].x - GameScreen.world.cameraX + 180 && GameScreen.world.player.getX() > GameScreen.attackers[i].x - GameScreen.world.cameraX) {
                        // Column 9 below 50 gives aggression 2 and anything else gives 5. With
                        // randomInRange(1, aggression, 100) == 1, that is an attack one frame in
                        // two or one frame in five. The value stays in the field and carries over
                        // to the next attacker and frame.
                        if (GameScreen.attackerData[i][9] < 50) {
                            this.aggression = 2;
                        }
                        else if (GameScreen.attackerData[i][9] < 25) {
                            this.aggression = 1;
                        }
                        else {
                            this.aggression = 5;
                        }
                        if (randomInRange(1, this.aggression, 100) == 1) {
                            GameScreen.attackers[i].setAnimation(11);
                            if (GameScreen.attackers[i].getAnimation() == 8) {
                                GameScreen.attackers[i].setFrame(1);
                            }
                        }
                    }
                    if (GameScreen.attackers[i].getAnimation() == 11) {
                        if (randomInRange(1, this.aggression, 100) == 2) {
                            if (randomInRange(1, this.aggression, 100) == 2) {
                                GameScreen.attackers[i].setAnimation(15);
                            }
                            else if (GameScreen.world.player.getY() < GameScreen.attackers[i].y - GameScreen.world.cameraY - 30) {
                                // The bullet starts 55 px right and 60 px up when the player is
                                // more than 30 px higher. Otherwise it starts 68 px right and 33
                                // px up (posY - 48 + 15). The left-hand shots use the same offsets
                                // negated in X.
                                GameScreen.attackers[i].setAnimation(13);
                                GameScreen.projectiles.addElement(new Bullet(GameScreen.attackers[i].x + 55, GameScreen.attackers[i].y - 60, 0, 45, 8));
                            }
                            else {
                                GameScreen.attackers[i].setAnimation(12);
                                GameScreen.projectiles.addElement(new Bullet(GameScreen.attackers[i].x + 68, GameScreen.attackers[i].y - 48 + 15, 0, 0, 8));
                            }
                        }
                        if (!GameScreen.attackers[i].advance(dt)) {
                            if (randomInRange(1, this.aggression, 100) == 2) {
                                GameScreen.attackers[i].setAnimation(8);
                            }
                            else {
                                GameScreen.attackers[i].setAnimation(8);
                            }
                        }
                    }
                    if (GameScreen.attackers[i].getAnimation() == 12 && !GameScreen.attackers[i].advance(dt)) {
                        if (randomInRange(1, this.aggression, 100) == 2) {
                            GameScreen.attackers[i].setAnimation(8);
                        }
                        else {
                            GameScreen.attackers[i].setAnimation(8);
                        }
                    }
                    // On the death path, 18 runs into 21 and 19 runs into 20; the end of 21 or 20
                    // flags the attacker's row. The println lines only trace the current frame.
                    if (GameScreen.attackers[i].getAnimation() == 18) {
                        final boolean ok = GameScreen.attackers[i].advance(dt);
                        System.out.println(" sherekhan got fire 111111111 " + GameScreen.attackers[i].getFrame());
                        if (!ok) {
                            GameScreen.attackers[i].setAnimation(21);
                        }
                    }
                    if (GameScreen.attackers[i].getAnimation() == 21) {
                        System.out.println(" sherekhan got fire 222222222 " + GameScreen.attackers[i].getFrame());
                        if (!GameScreen.attackers[i].advance(dt)) {
                            // Column 7 of its row becomes 10, which the loop reads as finished, so
                            // the 500 points are granted once and this branch is not reached again
                            // for that row.
                            GameScreen.attackerData[i][7] = 10;
                            GameScreen.score += 500;
                        }
                    }
                    if (GameScreen.attackers[i].getAnimation() == 19 && !GameScreen.attackers[i].advance(dt)) {
                        GameScreen.attackers[i].setAnimation(20);
                    }
                    if (GameScreen.attackers[i].getAnimation() == 20 && !GameScreen.attackers[i].advance(dt)) {
                        GameScreen.attackerData[i][7] = 10;
                        GameScreen.score += 500;
                    }
                    if (GameScreen.attackers[i].getAnimation() == 13 && !GameScreen.attackers[i].advance(dt)) {
                        if (randomInRange(1, this.aggression, 100) == 2) {
                            GameScreen.attackers[i].setAnimation(8);
                        }
                        else {
                            GameScreen.attackers[i].setAnimation(8);
                        }
                    }
                    if (GameScreen.attackers[i].getAnimation() == 15 && !GameScreen.attackers[i].advance(dt)) {
                        if (randomInRange(1, this.aggression, 100) == 2) {
                            GameScreen.attackers[i].setAnimation(8);
                        }
                        else {
                            GameScreen.attackers[i].setAnimation(8);
                        }
                    }
                    if (GameScreen.world.player.getX() < GameScreen.attackers[i].x - GameScreen.world.cameraX - 180 && GameScreen.world.player.getX() < GameScreen.attackers[i].x - GameScreen.world.cameraX && GameScreen.world.player.getX() > GameScreen.attackers[i].x - GameScreen.world.cameraX - 360 && (GameScreen.attackers[i].getAnimation() == 6 || GameScreen.attackers[i].getAnimation() == 5)) {
                        GameScreen.attackers[i].y = GameScreen.attackerData[i][1];
                        GameScreen.attackers[i].setAnimation(0);
                    }
                    if (GameScreen.attackers[i].getAnimation() == 0 && !GameScreen.attackers[i].advance(dt)) {
                        GameScreen.attackers[i].setAnimation(5);
                    }
                    // The precedence is the same as in the state 8/9 check. State 6 always enters,
                    // while state 5 enters only with the player 0 to 180 px to its left.
                    if (GameScreen.attackers[i].getAnimation() == 6 || GameScreen.attackers[i].getAnimation() == 5 && GameScreen.world.player.getX() > GameScreen.attackers[i].x - GameScreen.world.cameraX - 180 && GameScreen.world.player.getX() < GameScreen.attackers[i].x - GameScreen.world.cameraX) {
                        if (GameScreen.attackerData[i][9] < 50) {
                            this.aggression = 2;
                        }
                        else if (GameScreen.attackerData[i][9] < 25) {
                            this.aggression = 1;
                        }
                        else {
                            this.aggression = 5;
                        }
                        if (randomInRange(1, this.aggression, 100) == 1) {
                            GameScreen.attackers[i].setAnimation(1);
                            if (GameScreen.attackers[i].getAnimation() == 6) {
                                GameScreen.attackers[i].setFrame(1);
                            }
                        }
                    }
                    if (GameScreen.attackers[i].getAnimation() == 1) {
                        if (randomInRange(1, this.aggression, 100) == 2) {
                            if (randomInRange(1, this.aggression, 100) == 2) {
                                GameScreen.attackers[i].setAnimation(4);
                            }
                            else if (GameScreen.world.player.getY() < GameScreen.attackers[i].y - GameScreen.world.cameraY - 30) {
                                GameScreen.attackers[i].setAnimation(3);
                                GameScreen.projectiles.addElement(new Bullet(GameScreen.attackers[i].x - 55, GameScreen.attackers[i].y - 60, 0, 44, 8));
                            }
                            else {
                                GameScreen.attackers[i].setAnimation(2);
                                GameScreen.projectiles.addElement(new Bullet(GameScreen.attackers[i].x - 68, GameScreen.attackers[i].y - 48 + 15, 0, 1, 8));
                            }
                        }
                        if (!GameScreen.attackers[i].advance(dt)) {
                            if (randomInRange(1, this.aggression, 100) == 2) {
                                GameScreen.attackers[i].setAnimation(6);
                            }
                            else {
                                GameScreen.attackers[i].setAnimation(6);
                            }
                        }
                    }
                    if (GameScreen.attackers[i].getAnimation() == 2 && !GameScreen.attackers[i].advance(dt)) {
                        if (randomInRange(1, this.aggression, 100) == 2) {
                            GameScreen.attackers[i].setAnimation(6);
                        }
                        else {
                            GameScreen.attackers[i].setAnimation(6);
                        }
                    }
                    if (GameScreen.attackers[i].getAnimation() == 3 && !GameScreen.attackers[i].advance(dt)) {
                        if (randomInRange(1, this.aggression, 100) == 2) {
                            GameScreen.attackers[i].setAnimation(6);
                        }
                        else {
                            GameScreen.attackers[i].setAnimation(6);
                        }
                    }
                    if (GameScreen.attackers[i].getAnimation() == 4 && !GameScreen.attackers[i].advance(dt)) {
                        if (randomInRange(1, this.aggression, 100) == 2) {
                            GameScreen.attackers[i].setAnimation(6);
                        }
                        else {
                            GameScreen.attackers[i].setAnimation(6);
                        }
                    }
                }
                ++i;
            }
        }
    }


    public void updateBombers(final int dt) {
        if (GameScreen.bombers != null) {
            for (int i = 0; i < GameScreen.bombers.length; ++i) {
                if (GameScreen.bomberData[i][7] != 10) {
                    GameScreen.bombers[i].advance(dt);
                    // Both random checks must pass, 1 in 2 times 1 in 3, so a throw happens about
                    // one frame in six while the player is 0 to 180 px right and more than 30 px
                    // below. The left-hand throw uses 1 in 5, so about one frame in fifteen.
                    if (GameScreen.world.player.getX() > GameScreen.bombers[i].x - GameScreen.world.cameraX && GameScreen.world.player.getX() < GameScreen.bombers[i].x - GameScreen.world.cameraX + 180 && randomInRange(1, 2, 10) == 2 && GameScreen.bombers[i].getAnimation() == 1 && GameScreen.world.player.getY() > GameScreen.bombers[i].y - GameScreen.world.cameraY + 30 && randomInRange(1, 3, 10) == 2) {
                        GameScreen.bombers[i].setAnimation(2);
                        // The right throw starts 30 px right of and 60 px below the bomber; the
                        // left throw starts 20 px left of it.
                        final int x = GameScreen.bombers[i].x + 30;
                        final int y = GameScreen.bombers[i].y + 60;
                        int direction = 5;
                        // Only bombers with column 2 equal to 1 choose the bullet kind by
                        // horizontal distance; the others always use 5. These are separate ifs, so
                        // a shared boundary takes the later value: 50 px gives 6 and 20 px gives
                        // 5.
                        if (GameScreen.bomberData[i][2] == 1) {
                            if (GameScreen.world.player.getY() > GameScreen.bombers[i].y - GameScreen.world.cameraY + 30 && GameScreen.world.player.getX() - (GameScreen.bombers[i].x - GameScreen.world.cameraX) > 80) {
                                direction = 7;
                            }
                            if (GameScreen.world.player.getY() > GameScreen.bombers[i].y - GameScreen.world.cameraY + 30 && GameScreen.world.player.getX() - (GameScreen.bombers[i].x - GameScreen.world.cameraX) <= 80 && GameScreen.world.player.getX() - (GameScreen.bombers[i].x - GameScreen.world.cameraX) >= 50) {
                                direction = 8;
                            }
                            if (GameScreen.world.player.getY() > GameScreen.bombers[i].y - GameScreen.world.cameraY + 30 && GameScreen.world.player.getX() - (GameScreen.bombers[i].x - GameScreen.world.cameraX) <= 50 && GameScreen.world.player.getX() - (GameScreen.bombers[i].x - GameScreen.world.cameraX) >= 20) {
                                direction = 6;
                            }
                            if (GameScreen.world.player.getY() > GameScreen.bombers[i].y - GameScreen.world.cameraY + 30 && GameScreen.world.player.getX() - (GameScreen.bombers[i].x - GameScreen.world.cameraX) <= 20) {
                                direction = 5;
                            }
                        }
                        playSound(GameScreen.effectKey);
                        GameScreen.projectiles.addElement(new Bullet(x, y, 0, direction, 4));
                    }
                    if (GameScreen.world.player.getX() > GameScreen.bombers[i].x - GameScreen.world.cameraX - 180 && GameScreen.world.player.getX() < GameScreen.bombers[i].x - GameScreen.world.cameraX && randomInRange(1, 5, 10) == 2 && GameScreen.bombers[i].getAnimation() == 1 && GameScreen.world.player.getY() > GameScreen.bombers[i].y - GameScreen.world.cameraY + 30 && randomInRange(1, 3, 10) == 2) {
                        GameScreen.bombers[i].setAnimation(3);
                        final int x = GameScreen.bombers[i].x - 20;
                        final int y = GameScreen.bombers[i].y + 60;
                        int direction = 5;
                        // Here the bands are else-if, so the first match wins: 50 px gives 4 and
                        // 20 px gives 2.
                        if (GameScreen.bomberData[i][2] == 1) {
                            if (GameScreen.world.player.getY() > GameScreen.bombers[i].y - GameScreen.world.cameraY + 30 && GameScreen.bombers[i].x - GameScreen.world.cameraX - GameScreen.world.player.getX() > 80) {
                                direction = 3;
                            }
                            else if (GameScreen.world.player.getY() > GameScreen.bombers[i].y - GameScreen.world.cameraY + 30 && GameScreen.bombers[i].x - GameScreen.world.cameraX - GameScreen.world.player.getX() <= 80 && GameScreen.bombers[i].x - GameScreen.world.cameraX - GameScreen.world.player.getX() >= 50) {
                                direction = 4;
                            }
                            else if (GameScreen.world.player.getY() > GameScreen.bombers[i].y - GameScreen.world.cameraY + 30 && GameScreen.bombers[i].x - GameScreen.world.cameraX - GameScreen.world.player.getX() <= 50 && GameScreen.bombers[i].x - GameScreen.world.cameraX - GameScreen.world.player.getX() >= 20) {
                                direction = 2;
                            }
                            else if (GameScreen.world.player.getY() > GameScreen.bombers[i].y - GameScreen.world.cameraY + 30 && GameScreen.bombers[i].x - GameScreen.world.cameraX - GameScreen.world.player.getX() <= 20) {
                                direction = 5;
                            }
                        }
                        playSound(GameScreen.effectKey);
                        GameScreen.projectiles.addElement(new Bullet(x, y, 0, direction, 4));
                    }
                    if (GameScreen.bombers[i].getAnimation() == 2 && !GameScreen.bombers[i].advance(dt)) {
                        GameScreen.bombers[i].setAnimation(1);
                        // After the throw animation, X is reset to column 0, so a horizontal shift
                        // made while throwing does not accumulate.
                        GameScreen.bombers[i].x = GameScreen.bomberData[i][0];
                    }
                    if (GameScreen.bombers[i].getAnimation() == 3 && !GameScreen.bombers[i].advance(dt)) {
                        GameScreen.bombers[i].setAnimation(1);
                        GameScreen.bombers[i].x = GameScreen.bomberData[i][0];
                    }
                }
            }
        }
    }


    public void updatePatrollers(final int dt) {
        if (GameScreen.shooters != null) {
            for (int i = 0; i < GameScreen.shooters.length; ++i) {
                if (GameScreen.patrollerData[i][7] != 10) {
                    GameScreen.shooters[i].advance(dt);
                    // Stage 4 needs at least two patrollers. When patroller 0 is in state 1 and
                    // overlaps patroller 1, patroller 0 is set to state 0 and patroller 1 to state
                    // 1. This check runs on every loop pass, not only for i 0 or 1.
                    if (GameScreen.stage == 4 && GameScreen.shooters[0].getAnimation() == 1 && rectsOverlap(GameScreen.shooters[0].x, GameScreen.shooters[0].y, 30, 20, GameScreen.shooters[1].x, GameScreen.shooters[1].y, 20, 20)) {
                        GameScreen.shooters[0].setAnimation(0);
                        GameScreen.shooters[1].setAnimation(1);
                    }
                    // Columns 3 and 4 are the left and right bounds. State 1 turns back past the
                    // right bound, and state 0 past the left one.
                    if (GameScreen.shooters[i].x > GameScreen.patrollerData[i][4] && GameScreen.shooters[i].getAnimation() == 1) {
                        GameScreen.shooters[i].setAnimation(0);
                    }
                    if (GameScreen.shooters[i].x < GameScreen.patrollerData[i][3] && GameScreen.shooters[i].getAnimation() == 0) {
                        GameScreen.shooters[i].setAnimation(1);
                    }
                }
            }
        }
    }


    public void updateHoppers(final int dt) {
        // The guard is on hopperData but the loop reads hoppers, so both must be set or cleared
        // together. This group has no column 7 check.
        if (GameScreen.hopperData != null) {
            int i = 0;
            while (i < GameScreen.hoppers.length) {
                // When any animation ends, the hopper returns to state 0 at its base Y.
                if (!GameScreen.hoppers[i].advance(dt)) {
                    GameScreen.hoppers[i].setAnimation(0);
                    GameScreen.hoppers[i].setY(GameScreen.hopperData[i][1]);
                }
                if (GameScreen.hoppers[i].getAnimation() == 0) {
                    // State 0 moves 4 px left per frame and state 1 moves 4 px right, turning at
                    // columns 3 and 4.
                    GameScreen.hoppers[i].setX(GameScreen.hoppers[i].getX() - 4);
                }
                if (GameScreen.hoppers[i].getAnimation() == 1) {
                    GameScreen.hoppers[i].setX(GameScreen.hoppers[i].getX() + 4);
                }
                if (GameScreen.hoppers[i].x > GameScreen.hopperData[i][4] && GameScreen.hoppers[i].getAnimation() == 1) {
                    GameScreen.hoppers[i].setAnimation(0);
                    GameScreen.hoppers[i].setY(GameScreen.hopperData[i][1]);
                }
                if (GameScreen.hoppers[i].x < GameScreen.hopperData[i][3] && GameScreen.hoppers[i].getAnimation() == 0) {
                    GameScreen.hoppers[i].setAnimation(1);
                }
                // A player within 90 px in the walking direction and up to 180 px below the
                // hopper's Y triggers state 2 (from state 0) or state 3 (from state 1). These
                // checks read player.posX/posY, not getX/getY.
                if (GameScreen.world.player.x > GameScreen.hoppers[i].x - GameScreen.world.cameraX - 90 && GameScreen.hoppers[i].getAnimation() == 0 && GameScreen.world.player.x < GameScreen.hoppers[i].x - GameScreen.world.cameraX && GameScreen.world.player.y < GameScreen.hoppers[i].y - GameScreen.world.cameraY + 180 && GameScreen.world.player.y > GameScreen.hoppers[i].y - GameScreen.world.cameraY) {
                    GameScreen.hoppers[i].setAnimation(2);
                }
                if (GameScreen.world.player.x < GameScreen.hoppers[i].x - GameScreen.world.cameraX + 90 && GameScreen.world.player.x > GameScreen.hoppers[i].x - GameScreen.world.cameraX && GameScreen.hoppers[i].getAnimation() == 1 && GameScreen.world.player.y < GameScreen.hoppers[i].y - GameScreen.world.cameraY + 180 && GameScreen.world.player.y > GameScreen.hoppers[i].y - GameScreen.world.cameraY) {
                    GameScreen.hoppers[i].setAnimation(3);
                }
                ++i;
            }
        }
    }


    public void updateAmbushers(final int dt) {
        if (GameScreen.ambushers != null) {
            for (int i = 0; i < GameScreen.ambushers.length; ++i) {
                if (GameScreen.ambusherData[i][7] != 10) {
                    // The trigger zone is measured from columns 0 and 1, not from the sprite's
                    // current position. It spans up to 180 px on either side and 50 px vertically.
                    // randomInRange(0, 8, 10) == 4 passes one frame in nine, and only a state 0
                    // ambusher starts.
                    if (GameScreen.world.player.getX() > GameScreen.ambusherData[i][0] - GameScreen.world.cameraX - 180 && GameScreen.world.player.getX() < GameScreen.ambusherData[i][0] - GameScreen.world.cameraX && GameScreen.world.player.getY() > GameScreen.ambusherData[i][1] - GameScreen.world.cameraY - 50 && GameScreen.world.player.getY() < GameScreen.ambusherData[i][1] - GameScreen.world.cameraY + 50 && randomInRange(0, 8, 10) == 4) {
                        if (GameScreen.ambushers[i].getAnimation() == 0) {
                            GameScreen.ambushers[i].setAnimation(1);
                        }
                    }
                    else if (GameScreen.world.player.getX() > GameScreen.ambusherData[i][0] - GameScreen.world.cameraX && GameScreen.world.player.getX() < GameScreen.ambusherData[i][0] - GameScreen.world.cameraX + 180 && GameScreen.world.player.getY() > GameScreen.ambusherData[i][1] - GameScreen.world.cameraY - 50 && GameScreen.world.player.getY() < GameScreen.ambusherData[i][1] - GameScreen.world.cameraY + 50 && randomInRange(0, 8, 10) == 4 && GameScreen.ambushers[i].getAnimation() == 0) {
                        GameScreen.ambushers[i].setAnimation(2);
                    }
                }
            }
            // All ambusher states are decided first and the second pass plays them, so a state set
            // above is animated in the same call.
            for (int j = 0; j < GameScreen.ambushers.length; ++j) {
                if (GameScreen.ambusherData[j][7] != 10) {
                    if (GameScreen.ambushers[j].getAnimation() == 1) {
                        // A bullet is added whenever the current frame reads 7 (16 for state 2),
                        // checked before animate advances it. The offsets from columns 0 and 1 are
                        // -50/-35 here and +32/-32 for state 2.
                        if (GameScreen.ambushers[j].getFrame() == 7) {
                            final int x = GameScreen.ambusherData[j][0] - 50;
                            final int y = GameScreen.ambusherData[j][1] - 35;
                            playSound(GameScreen.bombSound);
                            GameScreen.projectiles.addElement(new Bullet(x, y, 0, 1, 0));
                        }
                        if (!GameScreen.ambushers[j].advance(dt)) {
                            GameScreen.ambushers[j].setAnimation(0);
                        }
                    }
                    if (GameScreen.ambushers[j].getAnimation() == 2) {
                        if (GameScreen.ambushers[j].getFrame() == 16) {
                            final int x = GameScreen.ambusherData[j][0] + 32;
                            final int y = GameScreen.ambusherData[j][1] - 32;
                            playSound(GameScreen.bombSound);
                            GameScreen.projectiles.addElement(new Bullet(x, y, 0, 0, 0));
                        }
                        if (!GameScreen.ambushers[j].advance(dt)) {
                            GameScreen.ambushers[j].setAnimation(0);
                        }
                    }
                }
            }
        }
    }


    // Draws random values until one falls between min and max inclusive.
    public static int randomInRange(final int min, final int max, final int modulus) {
        // Accepted values are equally likely. So randomInRange(1, 5, 10) == 2 passes one time in
        // five, and randomInRange(1, 2, 10) == 2 passes one time in two.
        int value;
        do {
            // Java's % keeps the sign of the dividend, so nextInt() % modulus lies in -(modulus-1)..modulus-1 and
            // negative draws are just retried. The call returns only if min <= max and min < modulus;
            // otherwise it loops forever.
            value = GameScreen.random.nextInt() % modulus;
        } while (value < min || value > max);
        return value;
    }


    public void runFrame() {
        this.drawPhase = this.getFrameStep();
        // Keys are read before the pause check, so key state stays current while paused. A paused
        // frame does nothing else and is not repainted.
        this.updateKeys();
        if (GameScreen.paused) {
            return;
        }
        // Code 21 is one of the codes isKey5Pressed reads, and it is cleared each frame before
        // handleInput runs.
        this.clearKey((byte)21);
        this.handleInput();
        if (GameScreen.gameState == 4) {
            // In state 4, select adds 2, left adds 3 and jump subtracts 4. A negative result or
            // exactly 3 becomes 5000. The select check below runs later, so any frame with select
            // held ends at 5000.
            if (this.isPoundPressed()) {
                this.waitCount += 2;
            }
            if (this.isStarPressed()) {
                this.waitCount += 3;
            }
            if (this.isKey0Pressed()) {
                this.waitCount -= 4;
            }
            if (this.waitCount < 0 || this.waitCount == 3) {
                this.waitCount = 5000;
            }
        }
        // State 17 skips the repaint.
        if (GameScreen.gameState != 17) {
            this.refresh();
        }
        // From 30 the counter is cleared and play restarts in state 15 on stage 5. stage is
        // written again after releaseLevel, so enterState always reads 5.
        if (GameScreen.gameOver >= 30) {
            GameScreen.gameOver = 0;
            GameScreen.gameState = 15;
            GameScreen.stage = 5;
            this.releaseLevel();
            GameScreen.stage = 5;
            this.enterState();
        }
        if (this.isPoundPressed()) {
            this.waitCount = 5000;
        }
        // The counters go up on a press code and down on a release code. They match the keys held
        // only if every press is paired with a release.
        if (this.isStarPressed() || this.isKey2Pressed() || this.isKey0Pressed() || this.isKey7Pressed() || this.isKey8Pressed() || this.isKey9Pressed()) {
            if (this.isStarPressed()) {
                // waitCount equal to 1 enables two state 17 actions: star ends the stage, and
                // key 0 sets health to 100.
                if (this.waitCount == 1 && GameScreen.gameState == 17) {
                    this.endStage();
                }
                ++this.leftCount;
            }
            if (this.isKey2Pressed()) {
                ++this.rightCount;
            }
            if (this.isKey0Pressed()) {
                ++this.jumpCount;
                if (this.waitCount == 1 && GameScreen.gameState == 17) {
                    GameScreen.world.health = 100;
                }
            }
            if (this.isKey7Pressed()) {
                --this.leftCount;
            }
            if (this.isKey8Pressed()) {
                --this.rightCount;
            }
            if (this.isKey9Pressed()) {
                --this.jumpCount;
            }
        }
    }


    /**
     * gameState is set before enterState, so the stage is built for state 25.
     */
    public void endStage() {
        GameScreen.gameState = GAME_MODE_STAGE_CLEAR;
        this.enterState();
    }


    public void refresh() {
        this.repaintScreen();
    }


    public boolean isStarPressed() {
        return this.isKeyDown((byte)10);
    }


    public boolean isPoundPressed() {
        return this.isKeyDown((byte)3);
    }


    public boolean isKey2Pressed() {
        return this.isKeyDown((byte)18) || this.isKeyDown((byte)UP);
    }


    public boolean isKey3Pressed() {
        return this.isKeyDown((byte)19);
    }


    public boolean isKey4Pressed() {
        return this.isKeyDown((byte)20) || this.isKeyDown((byte)LEFT);
    }


    public boolean isKey5Pressed() {
        return this.isKeyDown((byte)21) || this.isKeyDown((byte)FIRE);
    }


    public boolean isKey6Pressed() {
        return this.isKeyDown((byte)22) || this.isKeyDown((byte)RIGHT);
    }


    public boolean isKey7Pressed() {
        return this.isKeyDown((byte)23);
    }


    public boolean isKey8Pressed() {
        return this.isKeyDown((byte)24) || this.isKeyDown((byte)DOWN);
    }


    public boolean isKey9Pressed() {
        return this.isKeyDown((byte)25);
    }


    public boolean isKey0Pressed() {
        return this.isKeyDown((byte)16);
    }


    public boolean isUpPressed() {
        // Code 1 is also read by isKey2Pressed, so one key satisfies both.
        return this.isKeyDown((byte)UP);
    }


    public boolean isDownPressed() {
        // Code 6 is also read by isKey8Pressed.
        return this.isKeyDown((byte)DOWN);
    }


    public boolean isSelectPressed() {
        // Code 8 is shared with isKey5Pressed.
        return this.isKeyDown((byte)27) || this.isKeyDown((byte)FIRE);
    }


    public boolean isBackPressed() {
        return this.isKeyDown((byte)29);
    }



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
                    soundOn = true;
                    gameState = 4;
                    playSound(effectBonus);
                    enterState();
                    return;
                }
                if (back) {
                    soundOn = false;
                    gameState = 4;
                    enterState();
                    return;
                }
                break;
            case 3:
                if (select || isKey5Pressed()) {
                    topLeftLabelId = -1;
                    topRightLabelId = 7;
                    if (dialogueId == 44) {
                        cubSprites[0].setAnimation(9);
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
                    cursorOffset++;
                    return;
                }
                cursorOffset--;
                return;
            case 4:
                if (select && !introDone) {
                    gameState = 5;
                    stopSound();
                    unloadStartSprite();
                    enterState();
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
                            // Indices run from 0 to itemTotal - firstItemIndex. Up from the
                            // first item wraps to the last, and down from the last wraps to the
                            // first.
                            menuIndex = itemTotal - firstItemIndex;
                        }
                        menuCursorSprite.setX(0);
                        // For example, listStartY 100, rowHeight 30 and menuIndex 2 put the
                        // cursor at y 160.
                        menuCursorSprite.setY(listStartY + menuIndex * rowHeight);
                        return;
                    }
                    if (down) {
                        if (menuIndex < itemTotal - firstItemIndex) {
                            menuIndex++;
                        } else {
                            menuIndex = 0;
                        }
                        menuCursorSprite.setX(0);
                        menuCursorSprite.setY(listStartY + menuIndex * rowHeight);
                        return;
                    }
                    if (select) {
                        if (menuItemChosen) {
                            return;
                        }
                        menuItemChosen = true;
                        buttonSprite.setY(listStartY + menuIndex * rowHeight);
                        buttonSprite.setX(210);
                        return;
                    }
                }
                break;
            case 6:
                // Clamped so the list has at most five entries, matching level ids 35 to 39 below.
                if (healthCurrent > 4) {
                    healthCurrent = 4;
                }
                if (up) {
                    if (menuIndex > 0) {
                        menuIndex--;
                        return;
                    }
                    menuIndex = healthCurrent;
                    return;
                }
                if (down) {
                    if (menuIndex < healthCurrent) {
                        menuIndex++;
                        return;
                    }
                    menuIndex = 0;
                    return;
                }
                if (select) {
                    bonusCount = 0;
                    score = 0;
                    // Nothing starts unless at least one level is unlocked. bonusCount and score
                    // are cleared either way.
                    if (chapterCount > 0) {
                        // Ids 35 to 39 map to levels 0 to 4. Any other id leaves stage as
                        // it was.
                        switch (chapterIds[menuIndex]) {
                            case 35:
                                stage = 0;
                                break;
                            case 36:
                                stage = 1;
                                break;
                            case 37:
                                stage = 2;
                                break;
                            case 38:
                                stage = 3;
                                break;
                            case 39:
                                stage = 4;
                                break;
                            default:
                                break;
                        }
                        gameState = 34;
                        enterState();
                        return;
                    }
                    break;
                }
                if (back) {
                    gameState = 5;
                    enterState();
                    return;
                }
                break;
            case 7:
                if (back) {
                    stopSound();
                    unloadHudImages();
                    gameState = 6;
                    enterState();
                }
                if (up) {
                    cursorOffset--;
                    return;
                }
                if (down) {
                    cursorOffset++;
                    return;
                }
                if (select) {
                    // Pages advance up to 4. After the last page, storyPage goes back to 2 for the
                    // next visit.
                    if (storyPage >= 4) {
                        topLeftLabelId = 8;
                        topRightLabelId = -1;
                        stopSound();
                        unloadHudImages();
                        gameState = 6;
                        enterState();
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
                    cursorOffset--;
                    return;
                }
                if (down) {
                    cursorOffset++;
                    return;
                }
                if (back) {
                    gameState = 5;
                    enterState();
                    return;
                }
                break;
            case 10:
                if (up) {
                    if (menuIndex > 0) {
                        menuIndex--;
                        return;
                    }
                    menuIndex = itemTotal - firstItemIndex;
                    return;
                }
                if (down) {
                    if (menuIndex < itemTotal - firstItemIndex) {
                        menuIndex++;
                        return;
                    }
                    menuIndex = 0;
                    return;
                }
                if (select) {
                    // The index is offset by 40 to the item id. 40 toggles soundOn, and 41 opens
                    // state 21, whose select resets the high scores.
                    switch (menuIndex + 40) {
                        case 40:
                            soundOn = !soundOn;
                            return;
                        case 41:
                            gameState = 21;
                            enterState();
                            break;
                        default:
                            break;
                    }
                    return;
                }
                if (back) {
                    gameState = 5;
                    enterState();
                    return;
                }
                break;
            case 13:
                if (select) {
                    notifyStateChange(3);
                    return;
                }
                if (back) {
                    gameState = 5;
                    enterState();
                    return;
                }
                break;
            case 14:
                if (up) {
                    if (menuIndex > 0) {
                        menuIndex--;
                        return;
                    }
                    menuIndex = itemTotal - firstItemIndex;
                    return;
                }
                if (down) {
                    if (menuIndex < itemTotal - firstItemIndex) {
                        menuIndex++;
                        return;
                    }
                    menuIndex = 0;
                    return;
                }
                if (select) {
                    // The index is offset by 32. 32 resumes play and drops backImage, 33 toggles
                    // soundOn and calls stopSound when it goes off, and 34 unloads the level and
                    // returns to the main menu.
                    switch (menuIndex + 32) {
                        case 32:
                            backImage = null;
                            gameState = 17;
                            topLeftLabelId = -1;
                            topRightLabelId = 7;
                            return;
                        case 33:
                            soundOn = !soundOn;
                            if (!soundOn) {
                                stopSound();
                                return;
                            }
                            return;
                        case 34:
                            releaseLevel();
                            gameState = 5;
                            enterState();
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
                        enterState();
                        return;
                    }
                    break;
                }
                // One gameplay frame, in which every step gets the same drawPhase.
                updateSaws(drawPhase);
                updateHunters(drawPhase);
                updateRides(drawPhase);
                updateSpikeSprites(drawPhase);
                updateAttackers(drawPhase);
                updateRaiders(drawPhase);
                updateSwoopers(drawPhase);
                updatePickups(drawPhase);
                updateHoppers(drawPhase);
                updateFallingTraps(drawPhase);
                updateTurrets(drawPhase);
                updateCheckpoints(drawPhase);
                world.update(drawPhase);
                updateWalkers(drawPhase);
                checkEnemyCollisions();
                updateSweetSlimes(drawPhase);
                updateBombers(drawPhase);
                updateAmbushers(drawPhase);
                updateClimbables(drawPhase);
                updatePatrollers(drawPhase);
                updateDamageSprites(drawPhase);
                updateExits(drawPhase);
                updateBonusDecor(drawPhase);
                updateAmmoCrates(drawPhase);
                updateBlockSprites(drawPhase);
                break;
            case 18:
                if (select) {
                    // enteredName is rebuilt only in drawNameEntry, so this submits what the last
                    // rendered frame held, including a character still being cycled at the cursor.
                    submitHighScore(enteredName);
                    gameState = 9;
                    enterState();
                    return;
                }
                handleNameInput();
                return;
            case 20:
                if (!up && !down && select) {
                    unloadLogo();
                    gameState = 5;
                    enterState();
                    return;
                }
                break;
            case 21:
                if (select) {
                    resetScores = true;
                    loadHighScores();
                    gameState = 9;
                    enterState();
                    return;
                }
                if (back) {
                    gameState = 5;
                    enterState();
                    return;
                }
                break;
            case 22:
                if (back) {
                    gameState = 5;
                    enterState();
                    return;
                }
                if (select) {
                    PlayerController.lives = 5;
                    // New game: five lives and the checkpoint moved off the map and switched off,
                    // before the story screen.
                    deathScrollX = -10;
                    deathScrollY = -10;
                    isSecondPass = false;
                    syncState((byte) 1);
                    gameState = 7;
                    playSound(soundEndId);
                    enterState();
                    return;
                }
                break;
            case GAME_MODE_STAGE_CLEAR:
                if (!up && !down && select) {
                    // Tested before unloadLifeIcons runs. A level index under 5 leads to the next intro,
                    // and otherwise to the game-complete screen.
                    if (stage < 5) {
                        unloadLifeIcons();
                        gameState = 34;
                        enterState();
                        return;
                    }
                    unloadLifeIcons();
                    gameState = 32;
                    enterState();
                    return;
                }
                break;
            case 26:
                if (!up && !down && select) {
                    gameState = 17;
                    enterState();
                    return;
                }
                break;
            case 29:
                if (select) {
                    aggression = 10;
                    if (bannerSprite != null) {
                        bannerSprite.setX(20);
                        bannerSprite.setY(271);
                        bannerSprite.setFrame(0);
                    }
                    // Continue after game over costs one life and refills health. Energy is set to
                    // 7 on level 5 and 30 elsewhere, and the player is moved up 5 pixels with
                    // yVelocity -5.
                    loadTicks = 62;
                    resetCounters();
                    world.fallTimer = -5;
                    barrierX = 0;
                    barrierY = camera.getMapWidth();
                    if (stage == 3) {
                        // On level 3, items whose field [3] is 1 are reset to 0, and the boss
                        // returns to its stored start position with cubData[0][9] set to 60.
                        for (int i = 0; i < signData.length; i++) {
                            if (signData[i][3] == 1) {
                                signData[i][3] = 0;
                            }
                            cubSprites[0].setAnimation(10);
                            cubSprites[0].setX(cubData[0][0]);
                            cubSprites[0].setY(cubData[0][1]);
                        }
                        cubData[0][9] = 60;
                    }
                    if (attackers != null) {
                        attackerData[0][9] = 100;
                    }
                    if (stage == 5) {
                        world.ammo = 7;
                    } else {
                        world.ammo = 30;
                    }
                    world.health = 100;
                    effectActive = false;
                    PlayerController.lives--;
                    PlayerController.hurtBlinkTicks = 0;
                    world.hurt = false;
                    cleared = false;
                    gameOver = 0;
                    active = true;
                    topLeftLabelId = -1;
                    topRightLabelId = 7;
                    gameState = 17;
                    syncState((byte) 0);
                    world.health = 100;
                    world.climbing = false;
                    world.player.setY(world.player.getY() - 5);
                    world.player.setAnimation(0);
                    world.player.setFrame(0);
                    effectActive = false;
                    retryImage = null;
                    world.hurt = false;
                    // Levels 1 and 4 also restore their level objects.
                    if (stage == 4 || stage == 1) {
                        resetRides();
                    }
                    world.health = 100;
                }
                if (back) {
                    // Quitting from game over also costs a life.
                    PlayerController.lives--;
                    releaseLevel();
                    gameState = 5;
                    enterState();
                    return;
                }
                break;
            case 32:
                if (up) {
                    cursorOffset--;
                } else if (down) {
                    cursorOffset++;
                }
                if (select) {
                    unloadEndScreen();
                    gameState = 37;
                    enterState();
                    return;
                }
                break;
            case 34:
                if (up) {
                    cursorOffset--;
                    return;
                }
                if (down) {
                    cursorOffset++;
                    return;
                }
                if (select) {
                    // Dropped before the loading state of the next level.
                    backgroundLayers = null;
                    storyImage = null;
                    gameState = 15;
                    resetCounters();
                    score = 0;
                    enterState();
                    return;
                }
                break;
            case 37:
                if (select) {
                    // Copied before findHighScoreSlot, which compares against finalScore.
                    finalScore = bonusCount;
                    unloadCredits();
                    // A qualifying score goes to name entry, otherwise straight to the table.
                    if (findHighScoreSlot() == 1) {
                        gameState = 18;
                        enterState();
                        return;
                    }
                    gameState = 9;
                    loadExitSprites();
                    enterState();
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
        drawFontText(graphics, "Enter Your Name", 120, 120, 17);
        graphics.setColor(0);
        graphics.fillRect(80, 160, 90, 20);
        graphics.setColor(0, 250, 0);
        graphics.drawRect(80, 160, 90, 20);
        drawFontText(graphics, typed, 91, 165, 20);
        // blinkCounter is incremented before this test and reset after reaching 7. The character
        // at the cursor therefore shows on counts 1 to 3 and is hidden on 4 to 7: three frames of
        // every seven.
        if (blinkCounter < 4) {
            drawFontText(graphics, enteredName, 91, 165, 20);
            if (enteredName.length() == 0) {
                drawFontText(graphics, "_", 91, 165, 20);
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
        if (isKeyDown((byte) 18)) {
            currentKeyGroup = key2Group;
        } else if (isKey3Pressed()) {
            currentKeyGroup = key3Group;
        } else if (isKeyDown((byte) 20)) {
            currentKeyGroup = key4Group;
        } else if (isKey5Pressed()) {
            currentKeyGroup = key5Group;
        } else if (isKeyDown((byte) 22)) {
            currentKeyGroup = key6Group;
        } else if (isKey7Pressed()) {
            currentKeyGroup = key7Group;
        } else if (isKeyDown((byte) 24)) {
            currentKeyGroup = key8Group;
        } else if (isKey9Pressed()) {
            currentKeyGroup = key9Group;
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


    public void submitHighScore(String name) {
        highScoreNames[highScoreSlot] = name;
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
        for (byte slot = 0; slot < 5; slot++) {
            if (highScores[slot] < finalScore && finalScore != 0) {
                for (byte j = 4; j > slot; j--) {
                    highScores[j] = highScores[j - 1];
                    highScoreNames[j] = highScoreNames[j - 1];
                }
                highScoreSlot = slot;
                return 1;
            }
        }
        return 0;
    }


    // Scrolls the map so the player stays at the screen centre
    public void updateCamera() {
        int x = world.player.getX();
        if (x > scrollPointX) {
            // The camera moves right only while its 240-pixel-wide view stays inside the map. For
            // example, with cameraX 400, scrollPointX 120, x 130 and a map 800 wide, 400 + 10 + 240 =
            // 650 < 800, so cameraX becomes 410 and the player is put back at scrollPointX. Otherwise
            // the player moves off centre instead.
            if (world.cameraX + x - scrollPointX + 240 < barrierY * tileWidth) {
                world.player.setX(scrollPointX);
                world.cameraX = world.cameraX + (x - scrollPointX);
                camera.setOffset(world.cameraX, world.cameraY);
            }
        } else if (x < scrollPointX && world.cameraX - (scrollPointX - x) >= barrierX) {
            world.player.setX(scrollPointX);
            world.cameraX = world.cameraX - (scrollPointX - x);
            camera.setOffset(world.cameraX, world.cameraY);
        }
        int y = world.player.getY();
        if (y > scrollPointY) {
            int dy = y - scrollPointY;
            // Offsets of up to 3 pixels are absorbed in one frame. Larger ones are closed only 2
            // pixels per frame.
            if (dy > 3) {
                dy = 2;
            }
            // 320 is the view height used here, so the camera stops once its bottom edge would
            // pass the map's last row.
            if (world.cameraY + dy + 320 <= camera.getMapHeight() * tileHeight) {
                world.cameraY = world.cameraY + dy;
                world.player.setY(y - dy);
                camera.setOffset(world.cameraX, world.cameraY);
            }
        } else if (y < scrollPointY) {
            int dy = scrollPointY - y;
            if (dy > 3) {
                dy = 2;
            }
            if (world.cameraY - dy >= barrierYTop) {
                world.cameraY = world.cameraY - dy;
                world.player.setY(y + dy);
                camera.setOffset(world.cameraX, world.cameraY);
            }
        }
        // Applied after scrolling, so the player never sits above minPlayerY even when the camera
        // is already at barrierYTop.
        if (world.player.getY() < minPlayerY) {
            world.player.setY(minPlayerY);
        }
    }


    // Like updateCamera, but moves at most 5 pixels per frame
    public void updateCameraSmooth() {
        int x = world.player.getX();
        if (x > scrollPointX) {
            if (world.cameraX + x - scrollPointX + 240 < barrierY * tileWidth) {
                // Horizontal catch-up is limited to 5 pixels per frame. For example, a player 12
                // pixels right of centre is moved back 5 and the camera advances 5, leaving 7 for
                // later frames.
                if (x - scrollPointX > 5) {
                    world.player.setX(x - 5);
                    world.cameraX = world.cameraX + 5;
                    camera.setOffset(world.cameraX, world.cameraY);
                } else {
                    world.player.setX(scrollPointX);
                    world.cameraX = world.cameraX + (x - scrollPointX);
                    camera.setOffset(world.cameraX, world.cameraY);
                }
            }
        } else if (x < scrollPointX && world.cameraX - (scrollPointX - x) >= barrierX) {
            if (scrollPointX - x > 5) {
                world.player.setX(x + 5);
                world.cameraX = world.cameraX - 5;
                camera.setOffset(world.cameraX, world.cameraY);
            } else {
                world.player.setX(scrollPointX);
                world.cameraX = world.cameraX - (scrollPointX - x);
                camera.setOffset(world.cameraX, world.cameraY);
            }
        }
        int y = world.player.getY();
        if (y > scrollPointY) {
            int dy = y - scrollPointY;
            // Until scrollRamp reaches 25 the whole vertical offset is applied at once, so the
            // camera snaps to the player during the first frames. After that it moves at most 5
            // pixels per frame.
            if (scrollRamp >= 25 && dy > 5) {
                dy = 5;
            }
            if (world.cameraY + dy + 320 <= camera.getMapHeight() * tileHeight) {
                world.cameraY = world.cameraY + dy;
                world.player.setY(y - dy);
                camera.setOffset(world.cameraX, world.cameraY);
            }
        } else if (y < scrollPointY) {
            int dy = scrollPointY - y;
            if (scrollRamp >= 25 && dy > 5) {
                dy = 5;
            }
            if (world.cameraY - dy >= barrierYTop) {
                world.cameraY = world.cameraY - dy;
                world.player.setY(y + dy);
                camera.setOffset(world.cameraX, world.cameraY);
            }
        }
        // Counting stops at 30, so the byte never wraps and the cap stays on.
        if (scrollRamp < 30) {
            scrollRamp++;
        }
        if (world.player.getY() < minPlayerY) {
            world.player.setY(minPlayerY);
        }
    }


    // Draws and moves projectiles, handling hits on the player and on solid tiles
    public void updateProjectiles(Graphics graphics) {
        for (int i = 0; i < projectiles.size(); i++) {
            Bullet projectile = (Bullet) projectiles.elementAt(i);
            projectile.updateAndPaint(graphics);
            // The projectile's world position is turned into screen coordinates by subtracting the
            // view origin, since the player sprite is positioned on screen.
            if (hitTestLayerPair(projectile.sprite, world.player, projectile.posX - camera.getOffsetX(), projectile.posY - camera.getOffsetY())) {
                projectile.offScreen = 1;
                // The hit animation replaces only animations 0 and 1, and not while cleared
                // is set.
                if (world.player.getAnimation() != 2 && (world.player.getAnimation() == 1 || world.player.getAnimation() == 0) && !cleared) {
                    world.player.setAnimation(2);
                }
                if (effectSprite.getAnimation() != 1) {
                    effectSprite.setAnimation(1);
                }
                playSound(hurtSound);
                effectSprite.setX(world.player.getX());
                effectSprite.setY(world.player.getY());
                effectActive = true;
                // Type 12 projectiles cost 6 health and all others cost 1.
                if (projectile.kind == 12) {
                    world.health -= 6;
                } else {
                    world.health--;
                }
                world.hurt = true;
            }
            // The bounds test comes first so the lookup never indexes outside blockedTiles, which is
            // indexed [column][row]. Coordinates of exactly 0 are excluded too.
            if (projectile.posY < camera.getMapHeight() * tileHeight && projectile.posY > 0 && projectile.posX < camera.getMapWidth() * tileWidth && projectile.posX > 0 && blockedTiles[projectile.posX / tileWidth][projectile.posY / tileHeight]) {
                projectile.offScreen = 1;
                effectSprite.setAnimation(2);
                effectSprite.setX(projectile.posX);
                effectSprite.setY(projectile.posY);
                effectActive = true;
            }
            if (projectile.offScreen == 1) {
                projectiles.removeElementAt(i--);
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
                enterState();
            }
            graphics.setColor(0);
            graphics.fillRect(0, 0, 320, 320);
            graphics.setClip(0, 0, 500, 500);
            graphics.translate(80, 0);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 500, 500);
            drawFontText(graphics, "The game does not support", 5, 105, 20);
            drawFontText(graphics, "this mode.", 55, 120, 20);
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
            case GAME_MODE_SPLASH:
                paintSplash(graphics);
                return;
            case 1:
                paintLogo(graphics);
                return;
            case 2:
            case 23:
            case 26:
                drawTextScreen(graphics);
                return;
            case 3:
                paintGame(graphics);
                drawHint(graphics);
                return;
            case 4:
                drawIntro(graphics);
                return;
            case 5:
                drawMainMenu(graphics);
                return;
            case 6:
                drawChapterSelect(graphics);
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
                drawTextScreenWithBackground(graphics);
                return;
            case 9:
                drawHighScores(graphics);
                return;
            case 10:
                drawOptionsMenu(graphics);
                return;
            case 14:
                drawInGameMenu(graphics);
                return;
            case 15:
                drawLoading(graphics);
                break;
            case 17:
                paintGame(graphics);
                if (loadTicks < 74) {
                    drawLoading(graphics);
                }
                // The level-complete check runs here in render. Once countAttacker > 0 and
                // attackerData[0][7] is 10, the level is unloaded and state 25 is shown.
                if (countAttacker > 0 && attackerData[0][7] == 10) {
                    releaseLevel();
                    gameState = GAME_MODE_STAGE_CLEAR;
                    enterState();
                    return;
                }
                break;
            case 18:
                graphics.setColor(-1);
                graphics.fillRect(0, 0, 500, 500);
                paintBackground(graphics);
                drawNameEntry(graphics);
                return;
            case 20:
                drawGameOverScreen(graphics);
                return;
            case GAME_MODE_STAGE_CLEAR:
                drawStageResults(graphics);
                return;
            case 29:
                drawRetry(graphics);
                return;
            case 32:
                drawEnding(graphics);
                return;
            case 34:
                paintStory(graphics);
                return;
            case 36:
                paintGame(graphics);
                drawDeathFade(graphics);
                return;
            case 37:
                drawCredits(graphics);
                return;
            default:
                break;
        }
    }


    // Draws the current page of the storyline
    public void drawStory(Graphics graphics) {
        paintBackground(graphics);
        backgroundLayers[0].draw(graphics, 0, 320, 0);
        switch (storyPage) {
            case 1:
                graphics.drawImage(descriptionImage, 32, 61, 20);
                drawScrollText(graphics, "THE DESCRIPTION", 240, 5, 120, 200, 17);
                break;
            case 2:
                graphics.drawImage(manCubImage, 32, 61, 20);
                drawFontText(graphics, "THE MAN CUB", 120, headerY, 17);
                drawScrollText(graphics, getText(62), 240, 5, 120, 200, 17);
                break;
            case 3:
                graphics.drawImage(wolvesImage, 32, 61, 20);
                drawFontText(graphics, "ADOPTED BY WOLVES", 120, headerY, 17);
                drawScrollText(graphics, getText(63), 240, 5, 120, 200, 17);
                break;
            case 4:
                graphics.drawImage(hunterImage, 32, 61, 20);
                drawFontText(graphics, "THE MIGHTY HUNTER", 120, headerY, 17);
                drawScrollText(graphics, getText(64), 240, 5, 120, 200, 17);
                break;
            default:
                break;
        }
        drawSoftKeys(graphics);
    }




    public void drawStageResults(Graphics graphics)
    {
        // Shared 10 px downward shift applied to every figure row.
        int shiftY = 10;
        paintBackground(graphics);
        // 16777215 is 0xFFFFFF, white.
        graphics.setColor(16777215);
        graphics.drawImage(headerImage, 120, 20, 17);
        // stage clear bonus depends on the stage just finished
        int stageBonus = 0;
        switch(stage - 1)
        {
            case 0:
            case 1:
                stageBonus = 1000;
                break;

            case 2:
            case 3:
                stageBonus = 2000;
                break;

            case 5:
                stageBonus = 3000;
                break;
        }
        // The middle figure is whatever remains of score, so pendingCount, this figure and the
        // bonus add up to score. For example, score 5000, pendingCount 800 and bonus 2000 give
        // 2200. Any value of stage - 1 not listed above, such as 4, leaves the bonus at 0.
        int remainingScore = score - pendingCount - stageBonus;
        drawFontText(graphics, (new StringBuffer()).append(healthPickups).toString(), 84, 51 + shiftY, 17);
        drawFontText(graphics, (new StringBuffer()).append(lifePickups).toString(), 184, 51 + shiftY, 17);
        drawFontText(graphics, (new StringBuffer()).append(tenPointPickups).toString(), 84, 76 + shiftY, 17);
        drawFontText(graphics, (new StringBuffer()).append(thirtyPointPickups).toString(), 184, 76 + shiftY, 17);
        drawFontText(graphics, (new StringBuffer()).append(twentyPointPickups).toString(), 84, 104 + shiftY, 17);
        drawFontText(graphics, (new StringBuffer()).append(ammoPickups).toString(), 184, 104 + shiftY, 17);
        drawFontText(graphics, (new StringBuffer()).append(pendingCount).toString(), 172, 136 + shiftY, 17);
        drawFontText(graphics, (new StringBuffer()).append(remainingScore).toString(), 172, 152 + shiftY, 17);
        drawFontText(graphics, (new StringBuffer()).append(stageBonus).toString(), 172, 170 + shiftY, 17);
        drawFontText(graphics, (new StringBuffer()).append(score).toString(), 172, 192 + shiftY, 17);
        bannerSprite.paint(graphics);
        bannerSprite.advance(drawPhase);
        // Direction 0 runs until x passes 360, then direction 2 runs until x drops below -120, so
        // the banner leaves the 240 px screen before it turns.
        if(bannerSprite.getDirection() == 0)
        {
            if(bannerSprite.getX() > 360)
                bannerSprite.setTransform(2);
        } else
        if(bannerSprite.getX() < -120)
            bannerSprite.setTransform(0);
        drawSoftKeys(graphics);
    }


    public void drawTextScreen(Graphics graphics)
    {
        paintBackground(graphics);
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
            drawFontText(graphics, getText(headerTextId), 120, headerY, 17);
        }
        if(subHeaderTextId != -1)
            drawScrollText(graphics, getText(subHeaderTextId), 260, 15, 120, subHeaderY, 17);
        drawSoftKeys(graphics);
    }


    public void drawTextScreenWithBackground(Graphics graphics)
    {
        paintBackground(graphics);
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
            drawFontText(graphics, getText(headerTextId), 120, headerY, 17);
        }
        if(subHeaderTextId != -1)
            drawScrollText(graphics, getText(subHeaderTextId), 260, 15, 120, subHeaderY, 17);
        drawSoftKeys(graphics);
    }


    public void drawHighScores(Graphics graphics)
    {
        paintBackground(graphics);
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
            drawFontText(graphics, getText(headerTextId), 120, headerY, 17);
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
        paintBackground(graphics);
        panelSprite.setX(0);
        panelSprite.setY(65);
        panelSprite.setAnimation(4);
        panelSprite.paint(graphics);
        // The loop bound is inclusive: itemTotal is the index of the last item, giving itemTotal -
        // firstItemIndex + 1 rows. menuIndex counts from 0 at firstItemIndex.
        for(int i = 0; i <= itemTotal - firstItemIndex; i++)
        {
            cursorSprite.setX(5);
            cursorSprite.setY(listStartY + i * rowHeight);
            if(i == menuIndex)
                cursorSprite.setAnimation(1);
            else
                cursorSprite.setAnimation(0);
            cursorSprite.paint(graphics);
            // Row 1 carries the on/off suffix, string 42 or 43 depending on soundOn.
            if(i == 1)
                drawFontText(graphics, (new StringBuffer(String.valueOf(getText(i + firstItemIndex)))).append(": ").append(getText(soundOn ? 42 : 43)).toString(), 120, listStartY + i * rowHeight + 5, 17);
            else
                drawFontText(graphics, getText(i + firstItemIndex), 120, listStartY + i * rowHeight + 5, 17);
        }

        drawSoftKeys(graphics);
    }


    public void drawOptionsMenu(Graphics graphics)
    {
        paintBackground(graphics);
        backgroundSprite.setX(0);
        backgroundSprite.setY(0);
        backgroundSprite.setAnimation(0);
        backgroundSprite.paint(graphics);
        for(int i = 0; i <= itemTotal - firstItemIndex; i++)
        {
            cursorSprite.setX(5);
            cursorSprite.setY(listStartY + i * rowHeight);
            if(i == menuIndex)
                cursorSprite.setAnimation(1);
            else
                cursorSprite.setAnimation(0);
            cursorSprite.paint(graphics);
            // The toggle row is firstItemIndex - 40, so with firstItemIndex 40 it is row 0. If
            // firstItemIndex is below 40, no row matches.
            if(i == firstItemIndex - 40)
            {
                drawFontText(graphics, (new StringBuffer(String.valueOf(getText(i + firstItemIndex)))).append(": ").append(getText(soundOn ? 42 : 43)).toString(), 120, listStartY + i * rowHeight + 5, 17);
            } else
            {
                drawFontText(graphics, getText(i + firstItemIndex), 120, listStartY + i * rowHeight + 5, 17);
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
        paintBackground(graphics);
        backgroundSprite.setX(0);
        backgroundSprite.setY(0);
        backgroundSprite.setAnimation(0);
        backgroundSprite.paint(graphics);
        for(int i = 0; i <= itemTotal - firstItemIndex; i++)
        {
            // Unselected rows are drawn first. The selected row is drawn after them and dropped 5
            // px while flashing.
            if(i != menuIndex)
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
            if(i != menuIndex)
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
            // menuCursorSprite shows animation 2 until holdTicks starts counting, then animation 3.
            if(holdTicks == 0)
            {
                if(menuCursorSprite.getAnimation() != 2)
                    menuCursorSprite.setAnimation(2);
            } else
            if(menuCursorSprite.getAnimation() != 3)
                menuCursorSprite.setAnimation(3);
            menuCursorSprite.paint(graphics);
            menuCursorSprite.advance(drawPhase);
        }

        // While menuItemChosen, buttonSprite plays at step 40. Frame 0 is not painted, frame 3
        // starts the selected-item flash, and each frame spent on frame 4 adds one to holdTicks.
        if(menuItemChosen)
        {
            if(buttonSprite.getFrame() != 0)
                buttonSprite.paint(graphics);
            buttonSprite.advance(40);
            if(buttonSprite.getFrame() == 3)
                flashSelected = true;
            if(buttonSprite.getFrame() == 4)
            {
                flashSelected = true;
                holdTicks++;
                // switch screens once the confirm animation has been held long enough
                if(holdTicks > 10)
                    switch(menuIndex + firstItemIndex)
                    {
                    // Continue: counters and score are cleared, and restartPending makes the
                    // loader restore the saved record at tick 60.
                    case 16:
                        gameState = 15;
                        resetCounters();
                        score = 0;
                        restartPending = true;
                        enterState();
                        break;

                    case 17:
                        // With a checkpoint (isSecondPass), continue goes to state 22. Otherwise
                        // lives is refilled to 5 before state 7.
                        if(isSecondPass)
                        {
                            gameState = 22;
                        } else
                        {
                            PlayerController.lives = 5;
                            gameState = 7;
                        }
                        enterState();
                        break;

                    case 18:
                        gameState = 8;
                        enterState();
                        break;

                    case 20:
                        gameState = 9;
                        enterState();
                        break;

                    case 19:
                        gameState = 10;
                        enterState();
                        break;

                    case 21:
                        gameState = 12;
                        enterState();
                        break;

                    case 22:
                        gameState = 11;
                        enterState();
                        break;

                    case 23:
                        gameState = 13;
                        enterState();
                        break;
                    }
            }
        }
        drawSoftKeys(graphics);
    }


    public void drawChapterSelect(Graphics graphics)
    {
        paintBackground(graphics);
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
                if(i == menuIndex)
                    cursorSprite.setAnimation(1);
                else
                    cursorSprite.setAnimation(0);
                cursorSprite.paint(graphics);
                // Rows with an index above healthCurrent get bannerImage drawn over them.
                if(i > healthCurrent)
                    graphics.drawImage(bannerImage, 10, (listStartY + i * rowHeight) + 4, 20);
                drawFontText(graphics, getText(chapterIds[i]), 129, listStartY + i * rowHeight + 5, 17);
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
    public static void drawFontText(Graphics graphics, String text, int x, int y, int anchor)
    {
        textRenderer.drawText(graphics, text, x, y, anchor);
    }


    public void drawIntro(Graphics graphics)
    {
        paintBackground(graphics);
        // The return value of advance is the done flag. Soft keys show only while the intro is
        // still running.
        introDone = transitionSprite.advance(40);
        transitionSprite.paint(graphics);
        if(!introDone)
            drawSoftKeys(graphics);
    }


    public void drawGameOverScreen(Graphics graphics)
    {
        paintBackground(graphics);
        graphics.setColor(16777215);
        // Centers the logo on the 240x320 screen while using a top-left anchor.
        graphics.drawImage(logoImage, (240 - logoImage.getWidth()) / 2, (320 - logoImage.getHeight()) / 2, 20);
        drawSoftKeys(graphics);
    }


    public void drawEnding(Graphics graphics)
    {
        arrowX = 120;
        arrowY = 281;
        paintBackground(graphics);
        graphics.setColor(16777215);
        graphics.drawImage(endImage, 32, 61, 20);
        backgroundLayers[0].draw(graphics, 0, 320, 0);
        drawFontText(graphics, "THE END".toUpperCase(), 120, headerY, 17);
        drawScrollText(graphics, getText(subHeaderTextId), 240, 4, 120, 205, 17);
        drawSoftKeys(graphics);
        drawSoftKeys(graphics);
    }


    public void drawCredits(Graphics graphics)
    {
        arrowX = 120;
        arrowY = 281;
        paintBackground(graphics);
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
        // For dialogueId 1 to 14, the text id is dialogueId + 43. Keys 44, 16 and 17 map to 58, 59 and
        // 60, and 16 and 17 place the text at y 60 instead of textTop. Any other key draws no
        // panel, only the prompt.
        switch(dialogueId)
        {
        case 44:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawScrollText(graphics, getText(58), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 16:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawScrollText(graphics, getText(59), 230, 2, panelTop + 99, 60, 1001);
            break;

        case 17:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawScrollText(graphics, getText(60), 230, 2, panelTop + 99, 60, 1001);
            break;

        case 6:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawScrollText(graphics, getText(49), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 5:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawScrollText(graphics, getText(48), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 1:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawScrollText(graphics, getText(44), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 3:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawScrollText(graphics, getText(46), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 2:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawScrollText(graphics, getText(45), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 4:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawScrollText(graphics, getText(47), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 14:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawScrollText(graphics, getText(57), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 7:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawScrollText(graphics, getText(50), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 8:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawScrollText(graphics, getText(51), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 9:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawScrollText(graphics, getText(52), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 10:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawScrollText(graphics, getText(53), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 11:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawScrollText(graphics, getText(54), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 13:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawScrollText(graphics, getText(56), 230, 2, panelTop + 99, textTop, 1001);
            break;

        case 12:
            panelSprite.setAnimation(3);
            panelSprite.setX(6);
            panelSprite.setY(45);
            panelSprite.paint(graphics);
            drawScrollText(graphics, getText(55), 230, 2, panelTop + 99, textTop, 1001);
            break;
        }
        drawFontText(graphics, "PRESS OK", 144, 115, 1001);
        drawSoftKeys(graphics);
    }


    public void drawRetry(Graphics graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(retryImage, 90, 117, 20);
        drawScrollText(graphics, " X ", 240, 1, 120, 120, 17);
        // Shows lives - 1, so a lives of 3 reads "X 2".
        drawScrollText(graphics, (new StringBuffer()).append(PlayerController.lives - 1).toString(), 240, 1, 140, 120, 20);
        drawScrollText(graphics, "RETRY ?", 240, 1, 130, 170, 17);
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
            // A lives of 1 or less ends the run: everything is reset, isSecondPass is cleared
            // and state 20 follows. Otherwise state 29 follows, and lives is not changed here.
            if(PlayerController.lives <= 1)
            {
                releaseLevel();
                gameState = 20;
                deathScrollX = -10;
                deathScrollY = -10;
                isSecondPass = false;
                syncState((byte)1);
                enterState();
            } else
            {
                gameState = 29;
                enterState();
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
            drawFontText(graphics, (new StringBuffer()).append(getText(topLeftLabelId)).toString(), 5, 310, 20);
        if(topRightLabelId != -1)
            drawFontText(graphics, (new StringBuffer()).append(getText(topRightLabelId)).toString(), 235, 310, 24);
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
            bannerSprite.setTransform(0);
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
        bannerSprite.advance(drawPhase);
        // Same bounce as on the results screen, but the banner turns at 240 and at 0.
        if(bannerSprite.getDirection() == 0)
        {
            if(bannerSprite.getX() > 240)
                bannerSprite.setTransform(2);
        } else
        if(bannerSprite.getX() < 0)
            bannerSprite.setTransform(0);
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
                // Stage picks the data id and scrollPointY, and stage 1 alone starts barrierYTop at
                // 288. A stage outside 0..5 loads nothing and keeps the old values.
                switch(stage)
                {
                case 0:
                    barrierYTop = 0;
                    scrollPointY = 200;
                    loadStageData(1088);
                    break;

                case 1:
                    barrierYTop = 288;
                    scrollPointY = 260;
                    loadStageData(1089);
                    break;

                case 2:
                    barrierYTop = 0;
                    scrollPointY = 225;
                    loadStageData(2149);
                    break;

                case 3:
                    barrierYTop = 0;
                    scrollPointY = 225;
                    loadStageData(2150);
                    break;

                case 4:
                    barrierYTop = 0;
                    scrollPointY = 225;
                    loadStageData(2151);
                    break;

                case 5:
                    barrierYTop = 0;
                    scrollPointY = 160;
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
                projectiles = new Vector(1, 1);
                particles = new Vector(1, 1);
            }
            isSolid = null;
            isChat = null;
            // Each group loads only when its count is nonzero, so the counts must be set before
            // that group's tick comes round.
            if(loadTicks == 10 && countHunterRows > 0)
                loadHunters();
            if(loadTicks == 12 && countAmbusher > 0)
                loadAmbushers();
            if(loadTicks == 14)
                loadBadgeSprite();
            if(loadTicks == 16 && countWalkerData > 0)
                loadWalkerSprites();
            if(loadTicks == 18 && countPatroller > 0)
                loadShooters();
            if(loadTicks == 20 && countExitData > 0)
                loadExits();
            if(loadTicks == 22 && countSwooperData > 0)
                loadSwoopers();
            if(loadTicks == 24 && countBomberData > 0)
                loadBombers();
            if(loadTicks == 26 && countHazard > 0)
                loadHazardSprites();
            if(loadTicks == 28)
                loadPickups();
            if(loadTicks == 30)
                loadEffectSprite();
            if(loadTicks == 32 && countClimbableRows > 0)
                loadClimbables();
            if(loadTicks == 34 && countCheckpointStates > 0)
                loadCheckpoints();
            if(loadTicks == 36)
            {
                // Layers load on every stage, and stage 3 also loads map objects in the same tick.
                // drawEnding reads backgroundLayers[0] from here.
                loadTiles();
                if(stage == 3)
                    loadMapTiles();
            }
            if(loadTicks == 38 && countAttacker > 0)
                loadAttackers();
            if(loadTicks == 40 && countCubData > 0)
                loadCubSprites();
            if(loadTicks == 42 && countRampRows > 0)
                loadDamageSprites();
            if(loadTicks == 44 && countMoverStates > 0)
                loadBonusDecor();
            if(loadTicks == 46 && countBlockData > 0)
                loadBlockSprites();
            if(loadTicks == 48 && countLever > 0)
                loadAmmoCrates();
            if(loadTicks == 50)
            {
                if(countFallingTrapData > 0)
                    loadFallingTraps();
                if(countFlyerStarts > 0)
                    loadSweetSlimes();
            }
            if(loadTicks == 52)
            {
                if(countRideRows > 0)
                    loadRides();
                if(countSawData > 0)
                    loadSaws();
            }
            if(loadTicks == 54)
                loadGroupFrames();
            if(loadTicks == 56 && countHutRows + countHook + countLanternRows > 0)
                loadMoney();
            if(loadTicks == 58)
            {
                if(countSpikerStarts > 0)
                    loadSpikeSprites();
                if(countHopper > 0)
                    loadHoppers();
                // The viewport is set up last, after every sprite group.
                updateViewport();
            }
            // Loading ends at tick 60 and play starts in state 17. A continue (levelComplete)
            // syncs with 0, refills health to 100 and returns before any checkpoint is taken. Any
            // other load records the player and camera position as the restart point and sets
            // isSecondPass.
            if(loadTicks == 60)
            {
                gameState = 17;
                enterState();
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



	/**
	 * Paints one frame back to front, moves the camera, and then checks whether the game is over.
	 * Layers painted later cover earlier ones, so changing the call order changes what appears on
	 * top.
	 */
	public void paintGame(Graphics g) {
		g.setColor(0xFFFFFF);


		g.setColor(0xFFFFFF);
		// Clears a 240x330 area to white before the map and scenery are drawn over it.
		g.fillRect(0, 0, 240, 330);
	
		
		camera.draw(g);

		camera.draw( g);
			
		paintLayers(g);
		drawForegroundLayers(g);
		paintSweetSlimes(g);
		paintMoney(g);

		paintCheckpoints(g);

		paintRides(g);
		paintPickups(g);
		paintClimbables(g);
	
		paintEnemyGroups(g);
		paintExits(g);
		updateProjectiles(g);
		drawItems(g);
		
		// the player blinks while hurt
		if(world.hurt == true) {
	
			// PlayerController.hurtBlinkTicks works as the blink counter here. Once it passes 20 it
			// wraps to 0 and the hurt state ends, so one hurt spell lasts about 21 frames.
			PlayerController.hurtBlinkTicks++;
			if(PlayerController.hurtBlinkTicks > 20) {
				PlayerController.hurtBlinkTicks = 0;
				world.hurt = false;
			}
			// The player is drawn only on even counts, so it shows every other frame while hurt.
			if(PlayerController.hurtBlinkTicks % 2 == 0) {
				world.paint(g);	
			}
				
		}
		else {
			world.paint(g);
		}
		// In stage 1 exits are painted a second time after the player, so they cover the player
		// there.
		if (stage == 1){
			paintExits(g);
		}

		
		paintTurrets(g);

		paintAmmoCrates(g);
		paintDecor(g);
		drawParticles(g);
		paintEffect(g);
		drawFrontLayers(g);
		paintSaws(g);
		paintFallingTraps(g);
		paintSpikeSprites(g);
		paintPatrols(g);
		paintDamageSprites(g);
		if (stage == 1){
			drawItems(g);
		}

		// In stage 1, barrierX is 288 while the player's world x (cameraX plus sprite x) is below
		// 1872, and 0 from there on. For example, cameraX 1800 plus x 60 gives 1860, which yields
		// 288.
		if(stage == 1) {
			if(world.cameraX+world.player.getX() < 1872) {
				barrierX = 288;
			}
			else {
				barrierX = 0;
			}
		}
		// camera target depends on the player's animation and facing
		if(!world.locked) {
			// The camera moves after this frame is painted, so the new position first shows on the
			// next frame. scrollPointX is set just before each follow call. Animation 7 uses 120 on
			// both halves of its frames and then the centered follow.
			if(world.player.getAnimation() == 7) {

				if(world.player.getFrame() < world.player.getFrameCount()/2) {

					scrollPointX = 120;
				}
				else {
					scrollPointX = 120;
					scrollPointX = 120;
				}
				updateCamera();
			}
			else {
				// Any other animation uses 70 when the direction is 0 and 170 otherwise, then the
				// follow-ahead call.
				if(world.player.getDirection() == 0) {
					scrollPointX = 70;
				}
				else {
					scrollPointX = 170;
				}
				updateCameraSmooth();
			}
		}
		paintHud(g);
		drawOverlay(g);
		// The load overlay is painted only once loadTicks has reached 74.
		if(loadTicks >= 74) {
			checkSigns(g);
		}
		
		g.setColor(0xff0000);
		paintMarkers(g);
		
		// Only a negative health ends the game here; a health of exactly 0 does not. The return
		// skips the fall check below.
		if(world.health < 0) {
			gameState = 36;
			cleared = false;
			gameOver = 0;
			active = true;
			onGameOver();
			return;
		}
		// Falling below y 360 sets the same state 36 but leaves cleared, gameOver and active
		// untouched and does not call onGameOver.
		if(world.player.getY() > 360) {
			gameState = 36;
			touchedClimbable = false;
		}
	}


	/**
	 * Returns true at the first overlap between any hitbox of the visible layers and any hitbox of
	 * layer, and records that layer's index in currentIndex. currentIndex is left unchanged when
	 * nothing hits. Null arguments give false.
	 */
	public static boolean hitTestLayers(Sprite[] layers, Sprite layer) {
		int hit = 0; // 1 == true
		if (layers == null || layer == null){
			return false;
		}
		for (int i = 0; i < layers.length; i++) {
			
			// Only layers whose x, relative to the map offset, lies between -120 and 360 are
			// tested. That covers the 240-wide view plus 120 on each side.
			if (layers[i].getX() - camera.getOffsetX() >= -120
					&&
					layers[i].getX() - camera.getOffsetX() <= 360) {

			int setCount = layers[i].getHitboxSetCount();
			for (int j = 0; j < setCount; j++) {
			
				// layerBoxesA and layerBoxesB are static scratch arrays shared by every hit test.
				// Their contents hold only until the next fillHitboxes call, and the returned
				// count says how many entries are valid.
				int boxCount =  layers[i].fillHitboxes(layerBoxesA, j);

				for (int k = 0; k < boxCount; k++) {
					
					Hitbox a = layerBoxesA[k];
					
				
					// The layer boxes are moved from world to screen coordinates by subtracting
					// the map offset. The single sprite's boxes get only its origin added, so that
					// sprite is taken to be in screen coordinates already.
					a.x += layers[i].x - camera.getOffsetX();
					a.y += layers[i].y - camera.getOffsetY();
					int layerSetCount = layer.getHitboxSetCount();
					for (int q = 0; q < layerSetCount; q++) {
					int layerBoxCount = layer.fillHitboxes(layerBoxesB, q);
					for (int l = 0; l < layerBoxCount; l++) {
						Hitbox b = layerBoxesB[l];
						b.x += layer.x;
						b.y += layer.y;
					
						if (b.intersects(a)) {
						currentIndex = i;
						hit = 1;
							return true;
					}
					}
					}
					
				}
			}
			}
		}

		return false;
	}

	/**
	 * Works like hitTestLayers, but the sprite is always tested with its hitbox set at location.
	 * Layers are culled against player.cameraX and the 240-wide view using the width of frame 0.
	 * layer is not checked for null.
	 */
	public static boolean hitTestLayersAt(Sprite[] layers, Sprite layer, int hitboxGroup) {
		int hit = 0; // 1 == true
		if (layers == null){
			return false;
		}
		for (int i = 0; i < layers.length; i++) {
			
			if (layers[i].getX() - world.cameraX + layers[i].getWidth(0) >= 0
					&&
					layers[i].getX() - world.cameraX <= 240) {

			int setCount = layers[i].getHitboxSetCount();
			for (int j = 0; j < setCount; j++) {
			
				int boxCount =  layers[i].fillHitboxes(layerBoxesA, j);

				for (int k = 0; k < boxCount; k++) {
					
					Hitbox a = layerBoxesA[k];
					
				
					// The boxes get the same world-to-screen shift as in hitTestLayers.
					a.x += layers[i].x - camera.getOffsetX();
					a.y += layers[i].y - camera.getOffsetY();
					int layerSetCount = layer.getHitboxSetCount();
					for (int q = 0; q < layerSetCount; q++) {
					int layerBoxCount = layer.fillHitboxes(layerBoxesB, hitboxGroup);
					for (int l = 0; l < layerBoxCount; l++) {
						Hitbox b = layerBoxesB[l];
						b.x += layer.x;
						b.y += layer.y;

						if (b.intersects(a)) {
						currentIndex = i;
						hit = 1;
						return true;
						}
					}
					}
					
				}
			}
			}
		}
		return false;
	}

	/**
	 * Tests two sprites with no camera shift. layer1's boxes are placed at layerX and layerY
	 * instead of at its own origin, while layer2 uses its origin.
	 */
	public static boolean hitTestLayerPair(Sprite layer1, Sprite layer2, int layerX, int layerY) {
	int hit = 0; // 1 == true



			int setCount = layer1.getHitboxSetCount();
			for (int j = 0; j < setCount; j++) {

				int boxCount =  layer1.fillHitboxes(layerBoxesA, j);

				for (int k = 0; k < boxCount; k++) {

					Hitbox a = layerBoxesA[k];
					a.x += layerX;
					a.y += layerY;

					int layer2SetCount = layer2.getHitboxSetCount();
					for (int q = 0; q < layer2SetCount; q++) {
						int layer2BoxCount = layer2.fillHitboxes(layerBoxesB, q);
						for (int l = 0; l < layer2BoxCount; l++) {
							Hitbox b = layerBoxesB[l];
							b.x += layer2.x;
							b.y += layer2.y;

							if (b.intersects(a)){
							hit = 1;

							return true;
							}
						}
					}

				}
			}
		return false;
	}

	/**
	 * Checks whether two rectangles, each given as x, y, width and height, overlap.
	 */
	public static boolean rectsOverlap(int x1, int y1, int w1, int h1,
						  int x2, int y2, int w2, int h2) {
		// The comparisons are strict, so rectangles that only share an edge do not overlap. For
		// example, x1 0 with w1 10 against x2 10 gives false.
		if (x1 + w1 > x2 && x1 < x2 + w2 && y1 + h1 > y2 && y1 < y2 + h2) {
			return true;
		} else {
			return false;
		}
	}

	
	/** 
	 * Reads the map tile width and height.
	 */
	public void beginMapDeclaration(int entry) {

			// Two 16-bit values are read in a fixed order, width first and then height. The data
			// must list them in the same order.
			startColumn = readBits(16);
		
		startRow =readBits(16);
	}


	public void initTileSheet(int tileSpacingX, int tileCount, int imageId, int tileColumnWidth,
							 int tileRowHeight, int cols, int rows) {
		// Both arrays have tileCount + 1 entries because tile id 0 is the implicit blank tile and
		// ids 1..tileCount come from the sheet. The blank tile counts as solid.
		isSolid = new boolean[tileCount + 1];
		isSolid[0] = true; // implicit blank tile
		isChat = new boolean[tileCount + 1];
		isChat[0] = false; // implicit blank tile
		
		imgIndex = imageId;
		this.tileWidth = tileColumnWidth;
		this.tileHeight = tileRowHeight;

	}



	
	/**
	 * Reads the attributes of one tile of the tile sheet.
	 */
	public void addTileAttributes(int tileIndex, int tileId) {
		// Two booleans are read per tile, solid first and then chat, and the stream must hold them
		// in this order. tileId must lie in 0..tileCount, or the array store throws.
		isSolid[tileId] = readBits(1) != 0;
		isChat[tileId] = readBits(1) != 0;
	}

	
	/**
	 * Initializes the level with desired width and height.
	 */
	public void initLevel(int width, int height) {
		
		mapColumns = width;
		mapRows = height;
		// The map view is 240x320, and the tile size comes from initTileSheet, which must run
		// first.
		camera = TileMap.create(240,320);
		camera.setup(mapColumns, mapRows, ImageLoader.getImage(imgIndex), tileWidth, tileHeight);
		
		// The flags are indexed [col][row] and are reallocated on every call, so the flags of a
		// previous level are dropped.
		this.blockedTiles = new boolean[mapColumns][];
		this.triggerGrid = new boolean[mapColumns][];
		for (int i=0; i<mapColumns; i++) {
			this.blockedTiles[i] = new boolean[mapRows];
			this.triggerGrid[i] = new boolean[mapRows];
		}

		camera.allocSprites(1000, false);
	}

	
	/**
	 * Add a new tile at given col, row location.
	 */
	public void placeTile(int col, int row, int tile) {
		// The tile's flags are copied into the per-cell arrays, so later lookups need only col and
		// row. col and row must lie inside the size given to initLevel.
		camera.setTile(col, row, tile);

		this.blockedTiles[col][row] = isSolid[tile];
		triggerGrid[col][row] = isChat[tile];
	}




	/**
	 * Allocates the data rows of one object group and, for some groups, loads
	 * their frames or sets up their load parameters.
	 */
	public void allocateGroup(int groupCode, int groupCount) {

		// Each group code allocates groupCount rows of a fixed width (2, 3, 4, 10 or 12 shorts). A
		// count of 0 gives an empty array. Codes without a case, such as 9 to 11 and 62, do
		// nothing. Some groups load their frames right away. Rock, fence and bridge frames wait
		// for loadGroupFrames because they need parameter values.
		switch (groupCode) {
			
			case 69: {
				this.rideRows = new short[groupCount][2];
				break;
			}
			case 67: {
				this.hunterRows = new short[groupCount][10];
				break;
			}
			case 70: {
				this.moverStates = new short[groupCount][4];
				break;
			}
			case 71: {
				flagRows = new short[groupCount][2];
				bulletFrames =ImageLoader.loadFrames(2074);
				break;
			}
			case 72: {
				this.gemRows = new short[groupCount][2];
				break;
			}
			case 73: {
				flamePositions = new short[groupCount][2];
				flameSprites =ImageLoader.loadFrames(2075);
				break;
			}
			case 74: {
				flamePositionsFlipped = new short[groupCount][2];
				break;
			}
			case 75: {
				lampPositions = new short[groupCount][2];
				lampSprites =ImageLoader.loadFrames(2076);
				break;
			}
			case 76: {
				bellRows = new short[groupCount][2];
				torchSprites =ImageLoader.loadFrames(2077);
				break;
			}
			
			case 77: {
				this.exitData = new short[groupCount][10];
				break;
			}
			case 78: {
				this.sawData = new short[groupCount][4];
				break;
			}
			case 79: {
				coinData = new short[groupCount][4];
				break;
			}
			case 80: {
				this.fallingTrapData = new short[groupCount][3];
				break;
			}
			case 81: {
				spikerStarts = new short[groupCount][3];
				break;
			}
			case 82: {
				bannerRows = new short[groupCount][2];
				ropeSprites = ImageLoader.loadFrames(2090);
				break;
			}
			case 83: {
				ropePositionsFlipped = new short[groupCount][2];
				break;
			}
			case 84: {
				chainPositions = new short[groupCount][2];
				chainFrames =ImageLoader.loadFrames(2091);
				break;
			}
			case 85: {
				altarRows = new short[groupCount][2];
				break;
			}
			case 86: {
				barrelRows = new short[groupCount][2];
				barrelFrames =ImageLoader.loadFrames(2096);
				break;
			}
			case 87: {
				checkpointStates = new short[groupCount][4];
				break;
			}
			case 88: {
				rampRows = new short[groupCount][4];
				break;
			}
			case 89: {
				vinePositions = new short[groupCount][2];
				vineSprites =ImageLoader.loadFrames(2102);
				break;
			}
			case 90: {
				cageRows = new short[groupCount][2];
				reedSprites =ImageLoader.loadFrames(2103);
				break;
			}
			case 91: {
				crystalRows = new short[groupCount][2];
				statueSprites =ImageLoader.loadFrames(2104);
				break;
			}
			case 92: {
				mirrorRows = new short[groupCount][2];
				break;
			}
			case 93: {
				bannerPositions = new short[groupCount][2];
				burstAnimFrames =ImageLoader.loadFrames(2106);
				break;
			}
			
			case 94: {
				flyerStarts = new short[groupCount][2];
				// Parameter arrays are created with three zeros only while still null. Several
				// group codes share one array, so a later group neither replaces it nor resets
				// values already stored in it.
				if(slimeTint == null) {
					
				
				slimeTint = new short[3];
				slimeTint[0] = 0;
				slimeTint[1] = 0;
				slimeTint[2] = 0;
				}
				break;
			}
			case 1: {
				signData = new short[groupCount][4];
				break;
			}
			case 2: {
				swooperData = new short[groupCount][10];
				break;
			}
			case 3: {
				blockData = new short[groupCount][10];
				break;
			}
			case 4: {
				doorRows = new short[groupCount][10];
				break;
			}
			case 5: {
				fallingData = new short[groupCount][2];
				if(bgParams ==null) {
					bgParams = new short[3];
					bgParams[0] = 0;
					bgParams[1] = 0;
					bgParams[2] = 0;
				}
				break;
			}
			case 6: {
				cloudData = new short[groupCount][2];
				break;
			}
			case 7: {
				farPositions = new short[groupCount][2];
				break;
			}
			case 8: {
				flowerData = new short[groupCount][2];
				break;
			}

			case 12: {
				gateData = new short[groupCount][2];
				break;
			}
			case 13: {
				gateDataB = new short[groupCount][2];
				if(decorParamsD ==null) {
					decorParamsD = new short[3];
					decorParamsD[0] = 0;
					decorParamsD[1] = 0;
					decorParamsD[2] = 0;
				}
				break;
			}
			case 14: {
				beaconRows = new short[groupCount][2];
				if(decorParamsC ==null) {
					decorParamsC = new short[3];
					decorParamsC[0] = 0;
					decorParamsC[1] = 0;
					decorParamsC[2] = 0;
				}
				break;
			}
			case 15: {
				relicRows = new short[groupCount][2];
				if(decorParamsC ==null) {
					decorParamsC = new short[3];
					decorParamsC[0] = 0;
					decorParamsC[1] = 0;
					decorParamsC[2] = 0;
				}
					break;
			}
			case 16: {
				chimeRows = new short[groupCount][2];
				if(decorParamsC ==null) {
					decorParamsC = new short[3];
					decorParamsC[0] = 0;
					decorParamsC[1] = 0;
					decorParamsC[2] = 0;
				}
				break;
			}
			
			case 17: {
				bushData = new short[groupCount][2];
				if(lavaTint == null) {
					
				
				lavaTint = new short[3];
				lavaTint[0] = 0;
				lavaTint[1] = 0;
				lavaTint[2] = 0;
				}
				break;
			}
			case 18: {
				pylonRows = new short[groupCount][2];
				if(decorParamsB == null) {
					decorParamsB = new short[3];
					decorParamsB[0] = 0;
					decorParamsB[1] = 0;
					decorParamsB[2] = 0;
				}
				break;
			}
			
			case 19: {
				drumRows = new short[groupCount][2];
				if(blockLayerATint == null) {
					
				
				blockLayerATint = new short[3];
				blockLayerATint[0] = 0;
				blockLayerATint[1] = 0;
				blockLayerATint[2] = 0;
				}
				break;
			}
			case 20: {
				glyphRows = new short[groupCount][2];
				if(blockLayerATint == null) {
					
				
				blockLayerATint = new short[3];
				blockLayerATint[0] = 0;
				blockLayerATint[1] = 0;
				blockLayerATint[2] = 0;
				}
				break;
			}
			case 21: {
				platformData = new short[groupCount][2];
				if(blockLayerATint ==null) {
					
				
				blockLayerATint = new short[3];
				blockLayerATint[0] = 0;
				blockLayerATint[1] = 0;
				blockLayerATint[2] = 0;
				}
					break;
			}
			case 22: {
				anvilRows = new short[groupCount][2];
				if(blockLayerATint ==null) {
					
				
				blockLayerATint = new short[3];
				blockLayerATint[0] = 0;
				blockLayerATint[1] = 0;
				blockLayerATint[2] = 0;
				}
					break;
			}
			
			case 23: {
				hornRows = new short[groupCount][2];
				if(blockLayerATint ==null) {
					
				
				blockLayerATint = new short[3];
				blockLayerATint[0] = 0;
				blockLayerATint[1] = 0;
				blockLayerATint[2] = 0;
				}
					break;
			}
			case 24: {
				platformDataC = new short[groupCount][2];
				if(blockLayerATint ==null) {
					
				
				blockLayerATint = new short[3];
				blockLayerATint[0] = 0;
				blockLayerATint[1] = 0;
				blockLayerATint[2] = 0;
				}
					break;
			}
			case 25: {
				fountainRows = new short[groupCount][2];
				if(blockLayerATint ==null) {
					
				
				blockLayerATint = new short[3];
				blockLayerATint[0] = 0;
				blockLayerATint[1] = 0;
				blockLayerATint[2] = 0;
				}
					break;
			}
			case 26: {
				runeRows = new short[groupCount][2];
				if(blockLayerATint ==null) {
					
				
				blockLayerATint = new short[3];
				blockLayerATint[0] = 0;
				blockLayerATint[1] = 0;
				blockLayerATint[2] = 0;
				}
					break;
			}
			case 27: {
				platformDataB = new short[groupCount][2];
				if(blockLayerATint ==null) {
					
				
				blockLayerATint = new short[3];
				blockLayerATint[0] = 0;
				blockLayerATint[1] = 0;
				blockLayerATint[2] = 0;
				}
					break;
			}
			case 28: {
				brazierRows = new short[groupCount][2];
				if(blockLayerATint ==null) {
					
				
				blockLayerATint = new short[3];
				blockLayerATint[0] = 0;
				blockLayerATint[1] = 0;
				blockLayerATint[2] = 0;
				}
				break;
			}
			
			case 29: {
				coinDataA = new short[groupCount][2];
				if(blockParamsC ==null) {
					
				
				blockParamsC = new short[3];
				blockParamsC[0] = 0;
				blockParamsC[1] = 0;
				blockParamsC[2] = 0;
				}
				break;
			}
			case 30: {
				coinDataB = new short[groupCount][2];
				if(blockParamsC ==null) {
					
				
				blockParamsC = new short[3];
				blockParamsC[0] = 0;
				blockParamsC[1] = 0;
				blockParamsC[2] = 0;
				}
				break;
			}
			case 31: {
				coinDataC = new short[groupCount][2];
				if(blockParamsC ==null) {
					
				
				blockParamsC = new short[3];
				blockParamsC[0] = 0;
				blockParamsC[1] = 0;
				blockParamsC[2] = 0;
				}
				break;
			}
			case 32: {
				coinDataD = new short[groupCount][2];
				if(blockParamsC ==null) {
					
				
				blockParamsC = new short[3];
				blockParamsC[0] = 0;
				blockParamsC[1] = 0;
				blockParamsC[2] = 0;
				}
				break;
			}
			case 33: {
				bridgeRows = new short[groupCount][2];
				if(bushTint ==null) {
					
				
				bushTint = new short[3];
				bushTint[0] = 0;
				bushTint[1] = 0;
				bushTint[2] = 0;
				}
				break;
			}
			case 34: {
				hillPositions = new short[groupCount][2];
				if(blockParamsC ==null) {
					
				
				blockParamsC = new short[3];
				blockParamsC[0] = 0;
				blockParamsC[1] = 0;
				blockParamsC[2] = 0;
				}
				break;
			}
			
			case 35: {
				this.ambusherData = new short[groupCount][12];
				break;
			}
			
			case 36: {
				doorwayRows = new short[groupCount][2];
				if(blockParamsB ==null) {
					
				
				blockParamsB = new short[3];
				blockParamsB[0] = 0;
				blockParamsB[1] = 0;
				blockParamsB[2] = 0;
				}
				break;
			}
			case 37: {
				archRows = new short[groupCount][2];
				if(blockParamsB ==null) {
					
				
				blockParamsB = new short[3];
				blockParamsB[0] = 0;
				blockParamsB[1] = 0;
				blockParamsB[2] = 0;
				}
				break;
			}
			case 38: {
				pipeDataC = new short[groupCount][2];
				if(blockParamsB ==null) {
					
				
				blockParamsB = new short[3];
				blockParamsB[0] = 0;
				blockParamsB[1] = 0;
				blockParamsB[2] = 0;
				}
				break;
			}
			case 39: {
				bastionRows = new short[groupCount][2];
				if(blockParamsB ==null) {
					
				
				blockParamsB = new short[3];
				blockParamsB[0] = 0;
				blockParamsB[1] = 0;
				blockParamsB[2] = 0;
				}
					break;
			}
			
			case 40: {
				citadelRows = new short[groupCount][2];
				if(blockParamsB ==null) {
					
				
				blockParamsB = new short[3];
				blockParamsB[0] = 0;
				blockParamsB[1] = 0;
				blockParamsB[2] = 0;
				}
				break;
			}
			case 41: {
				hookRows = new short[groupCount][2];
				if(moneyTint ==null) {
					
				
					moneyTint = new short[3];
					moneyTint[0] = 0;
					moneyTint[1] = 0;
					moneyTint[2] = 0;
				}
				break;
			}
			
			case 42: {
				hutRows = new short[groupCount][2];
				if(moneyTint ==null) {
					
				
					moneyTint = new short[3];
					moneyTint[0] = 0;
					moneyTint[1] = 0;
					moneyTint[2] = 0;
				}
				break;
			}
			
			case 43: {
				this.hopperData = new short[groupCount][12];
				break;
			}
			case 44: {
				this.leverRows = new short[groupCount][10];
				break;
			}
			
			case 45: {
				this.cubData = new short[groupCount][12];
				break;
			}
			
			case 46: {
				this.bomberData = new short[groupCount][12];
				break;
			}
			
			
			case 47: {
				this.rockPositions = new short[groupCount][2];
				if(rockTint == null) {
					rockTint =  new short[3];
					rockTint[0] = 0;
					rockTint[1] = 0;
					rockTint[2] = 0;
				}
				
				break;
			}
			case 48: {
				this.fencePositions = new short[groupCount][2];
				if(fenceTint == null) {
					fenceTint =  new short[3];
					fenceTint[0] = 0;
					fenceTint[1] = 0;
					fenceTint[2] = 0;
				}
				break;
			}
			case 49: {
				this.hazardData = new short[groupCount][12];
				break;
			}
			case 50: {
				this.beamRows = new short[groupCount][2];
				waterFrames = ImageLoader.loadFrames(2092);
				break;
			}
			case 51: {
				this.bridgeData = new short[groupCount][2];
				bridgeFrames =  ImageLoader.loadFrames(2093);
				break;
			}
			case 52: {
				this.cloudPositions = new short[groupCount][2];
				cloudSprites = ImageLoader.loadFrames(2094);
				break;
			}
			case 53: {
				this.birdPositions = new short[groupCount][2];
				spikeFrames = ImageLoader.loadFrames(2095);
				break;
			}
			case 54: {
				this.walkerData = new short[groupCount][12];
				break;
				}
case 55: {
	this.patrollerData = new short[groupCount][10];
	if(shooterTint ==null) {
	shooterTint = new short[3];
	shooterTint[0] = 0;
	shooterTint[1] = 0;
	shooterTint[2] = 0;
	}
	break;
	}
case 56: {
	this.attackerData = new short[groupCount][12];
	break;
	}
case 57: {
	this.climbableRows = new short[groupCount][3];
	break;
	}
case 58: {
	this.gargoyleRows= new short[groupCount][2];
	if(blockParamsA ==null) {
		
	
	blockParamsA = new short[3];
	blockParamsA[0] = 0;
	blockParamsA[1] = 0;
	blockParamsA[2] = 0;
	}
	break;
	}
case 59: {
	this.groundPositionsB = new short[groupCount][2];
	if(blockParamsA ==null) {
		
	
	blockParamsA = new short[3];
	blockParamsA[0] = 0;
	blockParamsA[1] = 0;
	blockParamsA[2] = 0;
}
	break;
	}

case 60: {
	this.brickData= new short[groupCount][2];
	if(blockParamsA ==null) {
		
	
	blockParamsA = new short[3];
	blockParamsA[0] = 0;
	blockParamsA[1] = 0;
	blockParamsA[2] = 0;
	}
		break;
		}
case 61: {
	this.farGroundPositions = new short[groupCount][2];
	if(blockParamsA ==null) {
		
	
	blockParamsA = new short[3];
	blockParamsA[0] = 0;
	blockParamsA[1] = 0;
	blockParamsA[2] = 0;
	}
		break;
		}
case 63: {
	this.brickDataD = new short[groupCount][2];
	if(blockParamsD ==null) {
		
	
	blockParamsD = new short[3];
	blockParamsD[0] = 0;
	blockParamsD[1] = 0;
	blockParamsD[2] = 0;
	}
		break;
		}
case 64: {
	lanternRows = new short[groupCount][2];
	if(moneyTint ==null) {
		
	
	moneyTint = new short[3];
	moneyTint[0] = 0;
	moneyTint[1] = 0;
	moneyTint[2] = 0;
	}
		break;
		}
case 65: {
	this.brickDataC = new short[groupCount][2];
	if(blockParamsD ==null) {
		
	
	blockParamsD = new short[3];
	blockParamsD[0] = 0;
	blockParamsD[1] = 0;
	blockParamsD[2] = 0;
	}
		break;
		}
case 66: {
	this.brickDataB = new short[groupCount][2];
	if(blockParamsD ==null) {
		
	
	blockParamsD = new short[3];
	blockParamsD[0] = 0;
	blockParamsD[1] = 0;
	blockParamsD[2] = 0;
	}
	break;
	}
		}
		
}

	/**
	 * Loads the frames of the rock, fence and bridge groups that were allocated,
	 * using their load parameters.
	 */
	public void loadGroupFrames() {
	
	// Reads the parameter values as they stand at call time. rockTint and fenceTint are
	// always created together with rockPositions and fencePositions, so they are non-null here.
	if(rockPositions != null) {
		
		rockSprites = ImageLoader.loadMapped(2087,
				new LoadParams(2, rockTint[0],
						rockTint[1],
						rockTint[2]));
	}
	
	if(fencePositions != null) {
		fenceSprites = ImageLoader.loadMapped(2088,
				new LoadParams(2, fenceTint[0],
						fenceTint[1],
						fenceTint[2]));
	}
	if(bridgeRows != null) {
		// When all three rate values are still 0, the bush frames are loaded without parameters
		// rather than with a zero LoadParams.
		if( bushTint[0] != 0 ||  bushTint[1] != 0 ||  bushTint[2] != 0) {
			bushSprites = ImageLoader.loadMapped(2078,
				new LoadParams(2, bushTint[0],
						bushTint[1],
						bushTint[2]));
		}
		else {
			bushSprites = ImageLoader.loadFrames(2078);
		}
	}

}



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
                signData[countSignData][0] = (short)cols; signData[countSignData][1] = (short)rows;
                // Fields come off the stream in the order the assignments are written. Swapping
                // two assignments swaps which stream field lands in which column.
                signData[countSignData][2] = (short)readBits(16); signData[countSignData][3] = (short)readBits(16); countSignData++; return;

            case 2: readBits(4);
                swooperData[countSwooperData][0] = (short)cols; swooperData[countSwooperData][1] = (short)rows;
                // Fields 3 to 6 are multiplied by 16 before the short cast, so a raw 5 becomes 80.
                // Any raw value above 2047 wraps, because 2048 * 16 = 32768 is outside the short
                // range.
                swooperData[countSwooperData][2] = (short)readBits(16); swooperData[countSwooperData][3] = (short)(readBits(16) * 16); swooperData[countSwooperData][4] = (short)(readBits(16) * 16);
                swooperData[countSwooperData][5] = (short)(readBits(16) * 16); swooperData[countSwooperData][6] = (short)(readBits(16) * 16); swooperData[countSwooperData][7] = (short)readBits(16);
                swooperData[countSwooperData][8] = (short)readBits(16); swooperData[countSwooperData][9] = (short)readBits(16); countSwooperData++; return;

            case 3: readBits(3);
                blockData[countBlockData][0] = (short)cols; blockData[countBlockData][1] = (short)rows;
                blockData[countBlockData][2] = (short)readBits(16); blockData[countBlockData][3] = (short)(readBits(16) * 16); blockData[countBlockData][4] = (short)(readBits(16) * 16);
                blockData[countBlockData][5] = (short)(readBits(16) * 16); blockData[countBlockData][6] = (short)(readBits(16) * 16); blockData[countBlockData][7] = (short)readBits(16);
                blockData[countBlockData][8] = (short)readBits(16); blockData[countBlockData][9] = (short)readBits(16); countBlockData++; return;

            case 4: readBits(2);
                doorRows[countDoorRows][0] = (short)cols; doorRows[countDoorRows][1] = (short)rows;
                doorRows[countDoorRows][2] = (short)readBits(16); doorRows[countDoorRows][3] = (short)(readBits(16) * 16); doorRows[countDoorRows][4] = (short)(readBits(16) * 16);
                doorRows[countDoorRows][5] = (short)(readBits(16) * 16); doorRows[countDoorRows][6] = (short)(readBits(16) * 16); doorRows[countDoorRows][7] = (short)readBits(16);
                doorRows[countDoorRows][8] = (short)readBits(16); doorRows[countDoorRows][9] = (short)readBits(16);
                // Each vase adds five Critter objects to the shared items vector. The row is
                // filled before the loop because the constructor arguments read it back. countDoorRows
                // advances only after the loop, so every pass sees the same row.
                for (int k = 0; k < 5; k++) {
                    int burst = 0; int burstTimer = 0;
                    int px = randomInRange(doorRows[countDoorRows][0], doorRows[countDoorRows][0], 10000);
                    int py = randomInRange(doorRows[countDoorRows][1], doorRows[countDoorRows][1], 10000);
                    int vel = randomInRange(0, 3, 10);
                    // The kind argument passed to Critter is 0 only when field 2 equals 1, and 1
                    // otherwise. Position, field 2 and the scaled fields 3 and 4 are passed;
                    // fields 5 to 9 are not.
                    if (doorRows[countDoorRows][2] != 1) items.addElement(new Critter(this, px, py, 1, vel, doorRows[countDoorRows][2], doorRows[countDoorRows][0], doorRows[countDoorRows][1], doorRows[countDoorRows][3], doorRows[countDoorRows][4]));
                    else items.addElement(new Critter(this, px, py, 0, vel, doorRows[countDoorRows][2], doorRows[countDoorRows][0], doorRows[countDoorRows][1], doorRows[countDoorRows][3], doorRows[countDoorRows][4]));
                } countDoorRows++; return;

            case 5: { readBits(0);
                fallingData[countFallingData][0] = (short)cols; fallingData[countFallingData][1] = (short)rows;
                // The short cast happens before the 300 test. If readBits returns more than 32767,
                // the value is already negative and is stored without the 300 adjustment.
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                // A tint component changes only when its field is nonzero, so a zero keeps
                // whatever an earlier record set. Values above 300 become 300 minus the value: 301
                // gives -1 and 350 gives -50, while 300 itself stays 300.
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } bgParams[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } bgParams[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } bgParams[2] = s2; }
                countFallingData++; return; }

            case 6: { readBits(0);
                cloudData[countCloud][0] = (short)cols; cloudData[countCloud][1] = (short)rows;
                short crHP = (short)readBits(16); short crSpd = (short)readBits(16); short crJmp = (short)readBits(16);
                // Only the position is stored in the row. The three fields override slot 2 of the
                // per-kind stats, and a zero leaves the current stat in place.
                if (crHP != 0) tintRed[2] = crHP; if (crSpd != 0) tintGreen[2] = crSpd; if (crJmp != 0) tintBlue[2] = crJmp;
                countCloud++; return; }

            case 7: { readBits(0);
                farPositions[countFar][0] = (short)cols; farPositions[countFar][1] = (short)rows;
                short frHP = (short)readBits(16); short frSpd = (short)readBits(16); short frJmp = (short)readBits(16);
                // The three fields override slot 0 of the per-kind stats, each only when nonzero.
                if (frHP != 0) tintRed[0] = frHP; if (frSpd != 0) tintGreen[0] = frSpd; if (frJmp != 0) tintBlue[0] = frJmp;
                countFar++; return; }

            case 8: { readBits(0);
                // The count is advanced before the stat fields are read. This has no effect on the
                // stored data, because none of those six fields goes into the row.
                flowerData[countFlowerData][0] = (short)cols; flowerData[countFlowerData][1] = (short)rows; countFlowerData++;
                short vHP = (short)readBits(16); short vSpd = (short)readBits(16); short vJmp = (short)readBits(16);
                short vFH = (short)readBits(16); short vFS = (short)readBits(16); short vFJ = (short)readBits(16);
                // The first three fields override slot 1 and the next three override slot 3. Each
                // applies only when nonzero.
                if (vHP != 0) tintRed[1] = vHP; if (vSpd != 0) tintGreen[1] = vSpd; if (vJmp != 0) tintBlue[1] = vJmp;
                if (vFH != 0) tintRed[3] = vFH; if (vFS != 0) tintGreen[3] = vFS; if (vFJ != 0) tintBlue[3] = vFJ; return; }

            case 12: readBits(0);
                gateData[countGateData][0] = (short)cols; gateData[countGateData][1] = (short)rows;
                countGateData++; return;

            case 13: { readBits(0);
                gateDataB[countGateDataB][0] = (short)cols; gateDataB[countGateDataB][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } decorParamsD[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } decorParamsD[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } decorParamsD[2] = s2; }
                countGateDataB++; return; }

            case 14: { readBits(0);
                beaconRows[countBeaconRows][0] = (short)cols; beaconRows[countBeaconRows][1] = (short)rows;
                countBeaconRows++;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                // Records 14, 15 and 16 all write decorParamsC one component at a time. The last
                // nonzero value read for each component wins.
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } decorParamsC[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } decorParamsC[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } decorParamsC[2] = s2; } return; }

            case 15: { readBits(0);
                relicRows[countRelicRows][0] = (short)cols; relicRows[countRelicRows][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } decorParamsC[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } decorParamsC[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } decorParamsC[2] = s2; }
                countRelicRows++; return; }

            case 16: { readBits(0);
                chimeRows[countChimeRows][0] = (short)cols; chimeRows[countChimeRows][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } decorParamsC[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } decorParamsC[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } decorParamsC[2] = s2; }
                countChimeRows++; return; }

            case 17: { readBits(0);
                bushData[countBush][0] = (short)cols; bushData[countBush][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } lavaTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } lavaTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } lavaTint[2] = s2; }
                countBush++; return; }

            case 18: { readBits(0);
                pylonRows[countPylonRows][0] = (short)cols; pylonRows[countPylonRows][1] = (short)rows;
                countPylonRows++;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } decorParamsB[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } decorParamsB[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } decorParamsB[2] = s2; } return; }

            case 19: { readBits(0);
                drumRows[countDrumRows][0] = (short)cols; drumRows[countDrumRows][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                // Records 19 through 28 all write blockLayerATint under the same rule. The last nonzero
                // value read for each component wins.
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } blockLayerATint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } blockLayerATint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } blockLayerATint[2] = s2; }
                countDrumRows++; return; }

            case 20: { readBits(0);
                glyphRows[countGlyphRows][0] = (short)cols; glyphRows[countGlyphRows][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } blockLayerATint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } blockLayerATint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } blockLayerATint[2] = s2; }
                countGlyphRows++; return; }

            case 21: { readBits(0);
                platformData[countPlatformData][0] = (short)cols; platformData[countPlatformData][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } blockLayerATint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } blockLayerATint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } blockLayerATint[2] = s2; }
                countPlatformData++; return; }

            case 22: { readBits(0);
                anvilRows[countAnvilRows][0] = (short)cols; anvilRows[countAnvilRows][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } blockLayerATint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } blockLayerATint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } blockLayerATint[2] = s2; }
                countAnvilRows++; return; }

            case 23: { readBits(0);
                hornRows[countHornRows][0] = (short)cols; hornRows[countHornRows][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } blockLayerATint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } blockLayerATint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } blockLayerATint[2] = s2; }
                countHornRows++; return; }

            case 24: { readBits(0);
                platformDataC[countPlatformDataC][0] = (short)cols; platformDataC[countPlatformDataC][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } blockLayerATint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } blockLayerATint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } blockLayerATint[2] = s2; }
                countPlatformDataC++; return; }

            case 25: { readBits(0);
                fountainRows[countFountainRows][0] = (short)cols; fountainRows[countFountainRows][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } blockLayerATint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } blockLayerATint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } blockLayerATint[2] = s2; }
                countFountainRows++; return; }

            case 26: { readBits(0);
                runeRows[countRuneRows][0] = (short)cols; runeRows[countRuneRows][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } blockLayerATint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } blockLayerATint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } blockLayerATint[2] = s2; }
                countRuneRows++; return; }

            case 27: { readBits(0);
                platformDataB[countPlatformDataB][0] = (short)cols; platformDataB[countPlatformDataB][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } blockLayerATint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } blockLayerATint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } blockLayerATint[2] = s2; }
                countPlatformDataB++; return; }

            case 28: { readBits(0);
                brazierRows[countBrazierRows][0] = (short)cols; brazierRows[countBrazierRows][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } blockLayerATint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } blockLayerATint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } blockLayerATint[2] = s2; }
                countBrazierRows++; return; }

            case 29: { readBits(0);
                coinDataA[countCoinDataA][0] = (short)cols; coinDataA[countCoinDataA][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                // Records 29 to 32 and 34 all write blockParamsC. The last nonzero value read for each
                // component wins.
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } blockParamsC[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } blockParamsC[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } blockParamsC[2] = s2; }
                countCoinDataA++; return; }

            case 30: { readBits(0);
                coinDataB[countCoinDataB][0] = (short)cols; coinDataB[countCoinDataB][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } blockParamsC[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } blockParamsC[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } blockParamsC[2] = s2; }
                countCoinDataB++; return; }

            case 31: { readBits(0);
                coinDataC[countCoinDataC][0] = (short)cols; coinDataC[countCoinDataC][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } blockParamsC[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } blockParamsC[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } blockParamsC[2] = s2; }
                countCoinDataC++; return; }

            case 32: { readBits(0);
                coinDataD[countCoinDataD][0] = (short)cols; coinDataD[countCoinDataD][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } blockParamsC[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } blockParamsC[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } blockParamsC[2] = s2; }
                countCoinDataD++; return; }

            case 33: { readBits(0);
                bridgeRows[countBridgeRows][0] = (short)cols; bridgeRows[countBridgeRows][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } bushTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } bushTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } bushTint[2] = s2; }
                countBridgeRows++; return; }

            case 34: { readBits(0);
                hillPositions[countHillPositions][0] = (short)cols; hillPositions[countHillPositions][1] = (short)rows;
                hillPositions[countHillPositions][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } blockParamsC[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } blockParamsC[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } blockParamsC[2] = s2; }
                countHillPositions++; return; }

            case 35: readBits(4);
                ambusherData[countAmbusher][0] = (short)cols; ambusherData[countAmbusher][1] = (short)rows;
                // The 4 header bits are discarded, and fields 2 to 11 are stored unscaled across
                // 12 columns.
                ambusherData[countAmbusher][2] = (short)readBits(16); ambusherData[countAmbusher][3] = (short)readBits(16); ambusherData[countAmbusher][4] = (short)readBits(16);
                ambusherData[countAmbusher][5] = (short)readBits(16); ambusherData[countAmbusher][6] = (short)readBits(16); ambusherData[countAmbusher][7] = (short)readBits(16);
                ambusherData[countAmbusher][8] = (short)readBits(16); ambusherData[countAmbusher][9] = (short)readBits(16); ambusherData[countAmbusher][10] = (short)readBits(16);
                ambusherData[countAmbusher][11] = (short)readBits(16); countAmbusher++; return;

            case 36: { readBits(0);
                doorwayRows[countDoorwayRows][0] = (short)cols; doorwayRows[countDoorwayRows][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                // Records 36 to 40 all write blockParamsB. The last nonzero value read for each
                // component wins.
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } blockParamsB[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } blockParamsB[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } blockParamsB[2] = s2; }
                countDoorwayRows++; return; }

            case 37: { readBits(0);
                archRows[countArchRows][0] = (short)cols; archRows[countArchRows][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } blockParamsB[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } blockParamsB[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } blockParamsB[2] = s2; }
                countArchRows++; return; }

            case 38: { readBits(0);
                pipeDataC[countPipeDataC][0] = (short)cols; pipeDataC[countPipeDataC][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } blockParamsB[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } blockParamsB[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } blockParamsB[2] = s2; }
                countPipeDataC++; return; }

            case 39: { readBits(0);
                bastionRows[countBastionRows][0] = (short)cols; bastionRows[countBastionRows][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } blockParamsB[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } blockParamsB[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } blockParamsB[2] = s2; }
                countBastionRows++; return; }

            case 40: { readBits(0);
                citadelRows[countCitadelRows][0] = (short)cols; citadelRows[countCitadelRows][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } blockParamsB[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } blockParamsB[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } blockParamsB[2] = s2; }
                countCitadelRows++; return; }

            case 41: { readBits(0);
                hookRows[countHook][0] = (short)cols; hookRows[countHook][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                // Records 41, 42 and 64 all write moneyTint. The last nonzero value read for each
                // component wins.
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } moneyTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } moneyTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } moneyTint[2] = s2; }
                countHook++; return; }

            case 42: { readBits(0);
                hutRows[countHutRows][0] = (short)cols; hutRows[countHutRows][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } moneyTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } moneyTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } moneyTint[2] = s2; }
                countHutRows++; return; }

            case 43: readBits(2);
                hopperData[countHopper][0] = (short)cols; hopperData[countHopper][1] = (short)rows;
                // Fields 3 to 6 are scaled by 16, and fields 7 to 11 are stored unscaled.
                hopperData[countHopper][2] = (short)readBits(16); hopperData[countHopper][3] = (short)(readBits(16) * 16); hopperData[countHopper][4] = (short)(readBits(16) * 16);
                hopperData[countHopper][5] = (short)(readBits(16) * 16); hopperData[countHopper][6] = (short)(readBits(16) * 16); hopperData[countHopper][7] = (short)readBits(16);
                hopperData[countHopper][8] = (short)readBits(16); hopperData[countHopper][9] = (short)readBits(16); hopperData[countHopper][10] = (short)readBits(16);
                hopperData[countHopper][11] = (short)readBits(16); countHopper++; return;

            case 44: readBits(4);
                leverRows[countLever][0] = (short)cols; leverRows[countLever][1] = (short)rows;
                leverRows[countLever][2] = (short)readBits(16); leverRows[countLever][3] = (short)(readBits(16) * 16); leverRows[countLever][4] = (short)(readBits(16) * 16);
                leverRows[countLever][5] = (short)(readBits(16) * 16); leverRows[countLever][6] = (short)(readBits(16) * 16); leverRows[countLever][7] = (short)readBits(16);
                leverRows[countLever][8] = (short)readBits(16); leverRows[countLever][9] = (short)readBits(16); countLever++; return;

            case 45: readBits(6);
                cubData[countCubData][0] = (short)cols; cubData[countCubData][1] = (short)rows;
                // All ten fields are stored unscaled, after 6 discarded header bits.
                cubData[countCubData][2] = (short)readBits(16); cubData[countCubData][3] = (short)readBits(16); cubData[countCubData][4] = (short)readBits(16);
                cubData[countCubData][5] = (short)readBits(16); cubData[countCubData][6] = (short)readBits(16); cubData[countCubData][7] = (short)readBits(16);
                cubData[countCubData][8] = (short)readBits(16); cubData[countCubData][9] = (short)readBits(16); cubData[countCubData][10] = (short)readBits(16);
                cubData[countCubData][11] = (short)readBits(16); countCubData++; return;

            case 46: readBits(4);
                bomberData[countBomberData][0] = (short)cols; bomberData[countBomberData][1] = (short)rows;
                // All ten fields are stored unscaled, after 4 discarded header bits.
                bomberData[countBomberData][2] = (short)readBits(16); bomberData[countBomberData][3] = (short)readBits(16); bomberData[countBomberData][4] = (short)readBits(16);
                bomberData[countBomberData][5] = (short)readBits(16); bomberData[countBomberData][6] = (short)readBits(16); bomberData[countBomberData][7] = (short)readBits(16);
                bomberData[countBomberData][8] = (short)readBits(16); bomberData[countBomberData][9] = (short)readBits(16); bomberData[countBomberData][10] = (short)readBits(16);
                bomberData[countBomberData][11] = (short)readBits(16); countBomberData++; return;

            case 47: { readBits(0);
                rockPositions[countRockPositions][0] = (short)cols; rockPositions[countRockPositions][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } rockTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } rockTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } rockTint[2] = s2; }
                countRockPositions++; return; }

            case 48: { readBits(0);
                fencePositions[countFencePositions][0] = (short)cols; fencePositions[countFencePositions][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } fenceTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } fenceTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } fenceTint[2] = s2; }
                countFencePositions++; return; }

            case 49: readBits(6);
                hazardData[countHazard][0] = (short)cols; hazardData[countHazard][1] = (short)rows;
                // Fields 3 to 6 are scaled by 16, and fields 7 to 11 are stored unscaled, after 6
                // discarded header bits.
                hazardData[countHazard][2] = (short)readBits(16); hazardData[countHazard][3] = (short)(readBits(16) * 16); hazardData[countHazard][4] = (short)(readBits(16) * 16);
                hazardData[countHazard][5] = (short)(readBits(16) * 16); hazardData[countHazard][6] = (short)(readBits(16) * 16); hazardData[countHazard][7] = (short)readBits(16);
                hazardData[countHazard][8] = (short)readBits(16); hazardData[countHazard][9] = (short)readBits(16); hazardData[countHazard][10] = (short)readBits(16);
                hazardData[countHazard][11] = (short)readBits(16); countHazard++; return;

            case 50: readBits(0);
                // Position only: these records carry no header and no fields.
                beamRows[countBeamRows][0] = (short)cols; beamRows[countBeamRows][1] = (short)rows;
                countBeamRows++; return;
            case 51: readBits(0);
                bridgeData[countBridgeData][0] = (short)cols; bridgeData[countBridgeData][1] = (short)rows;
                countBridgeData++; return;
            case 52: readBits(0);
                cloudPositions[countCloudPositions][0] = (short)cols; cloudPositions[countCloudPositions][1] = (short)rows;
                countCloudPositions++; return;
            case 53: readBits(0);
                birdPositions[countBirdPositions][0] = (short)cols; birdPositions[countBirdPositions][1] = (short)rows;
                countBirdPositions++; return;

            case 54: readBits(6);
                walkerData[countWalkerData][0] = (short)cols; walkerData[countWalkerData][1] = (short)rows;
                // All ten fields are stored unscaled, after 6 discarded header bits.
                walkerData[countWalkerData][2] = (short)readBits(16); walkerData[countWalkerData][3] = (short)readBits(16); walkerData[countWalkerData][4] = (short)readBits(16);
                walkerData[countWalkerData][5] = (short)readBits(16); walkerData[countWalkerData][6] = (short)readBits(16); walkerData[countWalkerData][7] = (short)readBits(16);
                walkerData[countWalkerData][8] = (short)readBits(16); walkerData[countWalkerData][9] = (short)readBits(16); walkerData[countWalkerData][10] = (short)readBits(16);
                walkerData[countWalkerData][11] = (short)readBits(16); countWalkerData++; return;

            case 55: { readBits(4);
                patrollerData[countPatroller][0] = (short)cols; patrollerData[countPatroller][1] = (short)rows;
                patrollerData[countPatroller][2] = (short)readBits(16); patrollerData[countPatroller][3] = (short)(readBits(16) * 16); patrollerData[countPatroller][4] = (short)(readBits(16) * 16);
                patrollerData[countPatroller][5] = (short)(readBits(16) * 16); patrollerData[countPatroller][6] = (short)(readBits(16) * 16); patrollerData[countPatroller][7] = (short)readBits(16);
                // Columns 0 to 9 follow the scaled 10-column layout. The last three fields go to
                // shooterTint and are not stored in the row.
                patrollerData[countPatroller][8] = (short)readBits(16); patrollerData[countPatroller][9] = (short)readBits(16); short pt0 = (short)readBits(16);
                short pt1 = (short)readBits(16); short pt2 = (short)readBits(16);
                // Same rule as the other tints: zero keeps the previous component, and above 300
                // becomes 300 minus the value.
                if (pt0 != 0) { if (pt0 > 300) { pt0 = (short)(300 - pt0); } shooterTint[0] = pt0; }
                if (pt1 != 0) { if (pt1 > 300) { pt1 = (short)(300 - pt1); } shooterTint[1] = pt1; }
                if (pt2 != 0) { if (pt2 > 300) { pt2 = (short)(300 - pt2); } shooterTint[2] = pt2; }
                countPatroller++; return; }

            case 56: readBits(7);
                attackerData[countAttacker][0] = (short)cols; attackerData[countAttacker][1] = (short)rows;
                // All ten fields are stored unscaled, after 7 discarded header bits.
                attackerData[countAttacker][2] = (short)readBits(16); attackerData[countAttacker][3] = (short)readBits(16); attackerData[countAttacker][4] = (short)readBits(16);
                attackerData[countAttacker][5] = (short)readBits(16); attackerData[countAttacker][6] = (short)readBits(16); attackerData[countAttacker][7] = (short)readBits(16);
                attackerData[countAttacker][8] = (short)readBits(16); attackerData[countAttacker][9] = (short)readBits(16); attackerData[countAttacker][10] = (short)readBits(16);
                attackerData[countAttacker][11] = (short)readBits(16); countAttacker++; return;

            // The 2-bit header is kept as column 2, so that column ranges from 0 to 3.
            case 57: { int ext = readBits(2);
                climbableRows[countClimbableRows][0] = (short)cols; climbableRows[countClimbableRows][1] = (short)rows;
                climbableRows[countClimbableRows][2] = (short)ext; countClimbableRows++; return; }

            case 58: { readBits(0);
                gargoyleRows[countGargoyleRows][0] = (short)cols; gargoyleRows[countGargoyleRows][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                // Records 58 to 61 all write blockParamsA. The last nonzero value read for each
                // component wins.
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } blockParamsA[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } blockParamsA[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } blockParamsA[2] = s2; }
                countGargoyleRows++; return; }

            case 59: { readBits(0);
                groundPositionsB[countGroundPositionsB][0] = (short)cols; groundPositionsB[countGroundPositionsB][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } blockParamsA[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } blockParamsA[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } blockParamsA[2] = s2; }
                countGroundPositionsB++; return; }

            case 60: { readBits(0);
                brickData[countBrickData][0] = (short)cols; brickData[countBrickData][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } blockParamsA[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } blockParamsA[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } blockParamsA[2] = s2; }
                countBrickData++; return; }

            case 61: { readBits(0);
                farGroundPositions[countFarGroundPositions][0] = (short)cols; farGroundPositions[countFarGroundPositions][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } blockParamsA[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } blockParamsA[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } blockParamsA[2] = s2; }
                countFarGroundPositions++; return; }

            case 63: { readBits(0);
                brickDataD[countBrickDataD][0] = (short)cols; brickDataD[countBrickDataD][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                // Records 63, 65 and 66 all write blockParamsD. The last nonzero value read for each
                // component wins.
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } blockParamsD[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } blockParamsD[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } blockParamsD[2] = s2; }
                countBrickDataD++; return; }

            case 64: { readBits(3);
                lanternRows[countLanternRows][0] = (short)cols; lanternRows[countLanternRows][1] = (short)rows;
                // The 3 header bits are discarded before the three tint fields are read.
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } moneyTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } moneyTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } moneyTint[2] = s2; }
                countLanternRows++; return; }

            case 65: { readBits(0);
                brickDataC[countBrickDataC][0] = (short)cols; brickDataC[countBrickDataC][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } blockParamsD[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } blockParamsD[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } blockParamsD[2] = s2; }
                countBrickDataC++; return; }

            case 66: { readBits(0);
                brickDataB[countBrickDataB][0] = (short)cols; brickDataB[countBrickDataB][1] = (short)rows;
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } blockParamsD[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } blockParamsD[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } blockParamsD[2] = s2; }
                countBrickDataB++; return; }

            // Record 67 makes no readBits call at all, so it consumes neither a header nor fields.
            case 67:
                hunterRows[countHunterRows][0] = (short)cols; hunterRows[countHunterRows][1] = (short)rows;
                countHunterRows++; return;

            case 69: readBits(0);
                rideRows[countRideRows][0] = (short)cols; rideRows[countRideRows][1] = (short)rows;
                // Parsing an exit resets the shared game-state flags. A level holding an exit
                // therefore starts with cleared false, gameOver 0 and active true, and
                // several exits repeat the same reset.
                cleared = false; gameOver = 0; active = true;
                countRideRows++; return;

            case 70: readBits(2);
                // The 2 header bits are discarded, and column 2 is always set to 1.
                moverStates[countMoverStates][0] = (short)cols; moverStates[countMoverStates][1] = (short)rows;
                moverStates[countMoverStates][2] = 1; countMoverStates++; return;

            case 71: readBits(0);
                flagRows[countFlagRows][0] = (short)cols; flagRows[countFlagRows][1] = (short)rows;
                countFlagRows++; return;
            case 72: readBits(0);
                gemRows[countGemRows][0] = (short)cols; gemRows[countGemRows][1] = (short)rows;
                countGemRows++; return;
            case 73: readBits(0);
                flamePositions[countFlamePositions][0] = (short)cols; flamePositions[countFlamePositions][1] = (short)rows;
                countFlamePositions++; return;
            case 74: readBits(0);
                flamePositionsFlipped[countFlamePositionsFlipped][0] = (short)cols; flamePositionsFlipped[countFlamePositionsFlipped][1] = (short)rows;
                countFlamePositionsFlipped++; return;
            case 75: readBits(0);
                lampPositions[countLampPositions][0] = (short)cols; lampPositions[countLampPositions][1] = (short)rows;
                countLampPositions++; return;
            case 76: readBits(0);
                bellRows[countBellRows][0] = (short)cols; bellRows[countBellRows][1] = (short)rows;
                countBellRows++; return;

            case 77: readBits(2);
                exitData[countExitData][0] = (short)cols; exitData[countExitData][1] = (short)rows;
                // Fields 2 to 9 are stored unscaled, after 2 discarded header bits.
                exitData[countExitData][2] = (short)readBits(16); exitData[countExitData][3] = (short)readBits(16); exitData[countExitData][4] = (short)readBits(16);
                exitData[countExitData][5] = (short)readBits(16); exitData[countExitData][6] = (short)readBits(16); exitData[countExitData][7] = (short)readBits(16);
                exitData[countExitData][8] = (short)readBits(16); exitData[countExitData][9] = (short)readBits(16); countExitData++; return;

            case 78: readBits(3);
                // The 3 header bits are discarded, and both extra columns start at 0.
                sawData[countSawData][0] = (short)cols; sawData[countSawData][1] = (short)rows;
                sawData[countSawData][2] = 0; sawData[countSawData][3] = 0; countSawData++; return;

            // The 6-bit header is kept as column 2, with a range of 0 to 63. Column 3 always
            // starts at 1.
            case 79: { int ext = readBits(6);
                coinData[countCoinData][0] = (short)cols; coinData[countCoinData][1] = (short)rows;
                coinData[countCoinData][2] = (short)ext; coinData[countCoinData][3] = 1; countCoinData++; return; }

            case 80: readBits(3);
                // One unscaled 16-bit field is stored in column 2, after 3 discarded header bits.
                fallingTrapData[countFallingTrapData][0] = (short)cols; fallingTrapData[countFallingTrapData][1] = (short)rows;
                fallingTrapData[countFallingTrapData][2] = (short)readBits(16); countFallingTrapData++; return;

            case 81: readBits(3);
                // One unscaled 16-bit field is stored in column 2, after 3 discarded header bits.
                spikerStarts[countSpikerStarts][0] = (short)cols; spikerStarts[countSpikerStarts][1] = (short)rows;
                spikerStarts[countSpikerStarts][2] = (short)readBits(16); countSpikerStarts++; return;

            case 82: readBits(0);
                bannerRows[countBannerRows][0] = (short)cols; bannerRows[countBannerRows][1] = (short)rows;
                countBannerRows++; return;
            case 83: readBits(0);
                ropePositionsFlipped[countRopePositionsFlipped][0] = (short)cols; ropePositionsFlipped[countRopePositionsFlipped][1] = (short)rows;
                countRopePositionsFlipped++; return;
            case 84: readBits(0);
                chainPositions[countChainPositions][0] = (short)cols; chainPositions[countChainPositions][1] = (short)rows;
                countChainPositions++; return;
            case 85: readBits(0);
                altarRows[countAltarRows][0] = (short)cols; altarRows[countAltarRows][1] = (short)rows;
                countAltarRows++; return;
            case 86: readBits(0);
                barrelRows[countBarrelRows][0] = (short)cols; barrelRows[countBarrelRows][1] = (short)rows;
                countBarrelRows++; return;

            case 87: readBits(5);
                // The 5 header bits are discarded, and column 2 always starts at 1.
                checkpointStates[countCheckpointStates][0] = (short)cols; checkpointStates[countCheckpointStates][1] = (short)rows;
                checkpointStates[countCheckpointStates][2] = 1; countCheckpointStates++; return;

            case 88: readBits(0);
                // Column 2 always starts at 1.
                rampRows[countRampRows][0] = (short)cols; rampRows[countRampRows][1] = (short)rows;
                rampRows[countRampRows][2] = 1; countRampRows++; return;

            case 89: readBits(0);
                vinePositions[countVinePositions][0] = (short)cols; vinePositions[countVinePositions][1] = (short)rows;
                countVinePositions++; return;
            case 90: readBits(0);
                cageRows[countCageRows][0] = (short)cols; cageRows[countCageRows][1] = (short)rows;
                // The break leaves the switch and reaches the end of the method, which has the
                // same effect as return here.
                countCageRows++; break;
            case 91: readBits(0);
                crystalRows[countCrystalRows][0] = (short)cols; crystalRows[countCrystalRows][1] = (short)rows;
                countCrystalRows++; return;
            case 92: readBits(0);
                mirrorRows[countMirrorRows][0] = (short)cols; mirrorRows[countMirrorRows][1] = (short)rows;
                countMirrorRows++; return;
            case 93: readBits(0);
                bannerPositions[countBannerPositions][0] = (short)cols; bannerPositions[countBannerPositions][1] = (short)rows;
                countBannerPositions++; return;

            case 94: { readBits(3);
                flyerStarts[countFlyerStarts][0] = (short)cols; flyerStarts[countFlyerStarts][1] = (short)rows;
                // The 3 header bits are discarded before the three tint fields are read.
                short s0 = (short)readBits(16); short s1 = (short)readBits(16); short s2 = (short)readBits(16);
                if (s0 != 0) { if (s0 > 300) { s0 = (short)(300 - s0); } slimeTint[0] = s0; }
                if (s1 != 0) { if (s1 > 300) { s1 = (short)(300 - s1); } slimeTint[1] = s1; }
                if (s2 != 0) { if (s2 > 300) { s2 = (short)(300 - s2); } slimeTint[2] = s2; }
                countFlyerStarts++; return; }

            // Unknown ids read no bits and store nothing.
            default:
                break;
        }
    }


    // Paint counter of the splash and logo screens.
    int logoTimer;
    // Blink counter of the low-health boss bar in paintHud.
    int bossBarBlink;


    public void resetBlink() {
        flashSelected = false;
        menuItemChosen = false;
        flashSelected = false;
        holdTicks = 0;
    }


    // Sets up labels, layout and resources for the current game state.
    public void enterState() {
        // Every state starts from a clean slate: the name buffer is emptied and all label, header
        // and list fields are set to -1, meaning "not shown", before the switch sets the ones the
        // new state uses.
        nameChars = new char[9];
        cursorOffset = 0;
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
                    TileSet tiles = ImageLoader.loadTileSet(5121);
                    tiles.setTiles(frames);
                    cursorSprite = new Sprite();
                    cursorSprite.setTileSet(tiles);
                    return;
                }
                break;
            case 3:
                topLeftLabelId = 8;
                return;
            case 4:
                topLeftLabelId = 8;
                topRightLabelId = -1;
                loadStartSprite();
                return;
            case 5:
                topLeftLabelId = 5;
                topRightLabelId = -1;
                // When the game can be continued the list starts one entry earlier (16 instead of
                // 17), which exposes the extra first item.
                if (isSecondPass) {
                    firstItemIndex = 16;
                } else {
                    firstItemIndex = 17;
                }
                itemTotal = 23;
                listStartY = 50;
                rowHeight = 30;
                loadStaticImages();
                loadExitSprites();
                menuIndex = 0;
                return;
            case 6:
                topLeftLabelId = 5;
                topRightLabelId = 12;
                firstItemIndex = 0;
                headerY = 65;
                listStartY = 90;
                rowHeight = 30;
                menuIndex = 0;
                bannerImage = ImageLoader.getImage(11269);
                return;
            case 7:
                storyPage = 2;
                topLeftLabelId = 13;
                topRightLabelId = 11;
                headerTextId = 24;
                headerY = 22;
                loadHudImages();
                menuIndex = 0;
                return;
            case 8:
                topLeftLabelId = -1;
                topRightLabelId = 12;
                headerTextId = 18;
                subHeaderTextId = 71;
                headerY = 20;
                menuIndex = 0;
                subHeaderY = 50;
                return;
            case 9:
                topLeftLabelId = -1;
                topRightLabelId = 6;
                headerTextId = 20;
                headerY = 20;
                menuIndex = 0;
                return;
            case 10:
                topLeftLabelId = 5;
                topRightLabelId = 12;
                firstItemIndex = 40;
                itemTotal = 41;
                listStartY = 60;
                rowHeight = 30;
                menuIndex = 0;
                return;
            case 11:
                topLeftLabelId = -1;
                topRightLabelId = 12;
                headerTextId = 22;
                subHeaderTextId = 73;
                headerY = 20;
                menuIndex = 0;
                subHeaderY = 50;
                return;
            case 12:
                topLeftLabelId = -1;
                topRightLabelId = 12;
                headerTextId = 21;
                subHeaderTextId = 72;
                headerY = 20;
                menuIndex = 0;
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
                menuIndex = 0;
                return;
            case 15:
                releaseLevel();
                loadTicks = 0;
                topLeftLabelId = -1;
                topRightLabelId = -1;
                listStartY = 20;
                rowHeight = 25;
                menuIndex = 0;
                // This relies on cursorSprite already existing. Only state 2 creates it, so state
                // 15 must not be entered before state 2 has run once.
                cursorSprite.setX(120);
                cursorSprite.setY(280);
                cursorSprite.setAnimation(4);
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
                menuIndex = 0;
                return;
            case 20:
                releaseLevel();
                loadLogo();
                topLeftLabelId = 8;
                headerTextId = 30;
                headerY = 20;
                menuIndex = 0;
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
            case GAME_MODE_STAGE_CLEAR:
                {
                    releaseLevel();
                    topLeftLabelId = 8;
                    headerTextId = 27;
                    headerY = 20;
                    loadLifeIcons();
                    menuIndex = 0;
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
                    pendingCount = 0;
                    // Worked example: 1 big-enemy kill, 2 flyers, 5 walkers and 10 coins give 50 +
                    // 60 + 50 + 100 = 260 bonus points. The value is only stored in pendingCount
                    // here; it is not added to score or bonusCount in this method.
                    pendingCount = lifePickups * 50 + healthPickups * 30 + tenPointPickups * 10 + twentyPointPickups * 20 + thirtyPointPickups * 30 + ammoPickups * 10;
                    // bonusCount takes the score after the stage bonus above, so the bonus counts
                    // toward the total.
                    bonusCount += score;
                    // score is zeroed and stage advanced before syncState runs, so the record is
                    // written with the next stage's values. Restoring score afterwards keeps this
                    // stage's score available to the victory screen.
                    int savedScore = score;
                    // Stages below 5 advance and leave the game resumable. After stage 5
                    // isSecondPass becomes false, which makes the menu in state 5 start its list at
                    // item 17 instead of 16.
                    if (stage < 5) {
                        score = 0;
                        stage++;
                        // The marker is moved to -10,-10 on both branches, so no marker position
                        // carries over into the next stage.
                        deathScrollX = -10;
                        deathScrollY = -10;
                        isSecondPass = true;
                        syncState((byte) 1);
                    } else {
                        deathScrollX = -10;
                        deathScrollY = -10;
                        isSecondPass = false;
                        syncState((byte) 1);
                    }
                    score = savedScore;
                    return;
                }
            case 26:
                releaseLevel();
                topLeftLabelId = 8;
                headerTextId = 28;
                headerY = 20;
                menuIndex = 0;
                return;
            case 29:
                retryImage = ImageLoader.getImage(13324);
                topLeftLabelId = 14;
                topRightLabelId = 15;
                return;
            case 32:
                arrowX = 120;
                arrowY = 281;
                releaseLevel();
                loadEndScreen();
                topLeftLabelId = 8;
                headerTextId = 29;
                headerY = 20;
                menuIndex = 0;
                subHeaderTextId = 70;
                subHeaderY = 140;
                loadExitSprites();
                return;
            case 34:
                topLeftLabelId = 8;
                headerTextId = 26;
                headerY = 22;
                menuIndex = 0;
                loadStoryPage();
                return;
            case 37:
                releaseLevel();
                loadCredits();
                topLeftLabelId = 8;
                headerTextId = 29;
                headerY = 20;
                menuIndex = 0;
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
        TileSet tiles = ImageLoader.loadTileSet(3076);
        ImageLoader.clearCache();
        tiles.setTiles(frames);
        backgroundLayers = new AnimatedSprite[1];
        for (int i = 0; i <= 0; i++) {
            backgroundLayers[0] = tiles.getCell(0);
        }
    }


    public void paintStory(Graphics graphics) {
        paintBackground(graphics);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, and 17 used below is TOP | HCENTER, so the
        // title and text are centred on x = 120.
        graphics.drawImage(storyImage, 32, 61, 20);
        // The story frame is drawn at y = 320, the bottom edge of the 240x320 screen.
        backgroundLayers[0].draw(graphics, 0, 320, 0);
        drawFontText(graphics, getText(headerTextId).toUpperCase(), 120, headerY, 17);
        drawScrollText(graphics, storyText, 250, 5, 120, 205, 17);
        drawSoftKeys(graphics);
    }


    // Drops all level data so it can be garbage collected.
    public void releaseLevel() {
        countSignData = 0;
        isGameOver = false;
        effectActive = false;
        exits = null;
        scrollRamp = 0;
        cubSprites = null;
        attackers = null;
        touchedClimbable = false;
        cleared = false;
        gameOver = 0;
        active = true;
        camera = null;
        blockedTiles = null;
        triggerGrid = null;
        // Input timing arrays are zeroed in place rather than reallocated. This assumes
        // tintRed, tintGreen and tintBlue share the same length.
        for (int i = 0; i < tintRed.length; i++) {
            tintRed[i] = 0;
            tintGreen[i] = 0;
            tintBlue[i] = 0;
        }
        moneySprites = null;
        countHutRows = 0;
        countHook = 0;
        hookRows = null;
        // world may already be null if a level was never loaded or was released before, so its
        // flags are cleared only when it exists, just before the reference is dropped.
        if (world != null) {
            world.hurt = false;
            world.hurt = false;
            world.climbing = false;
        }
        fallingTraps = null;
        spikeSprites = null;
        saws = null;
        sweetSlimes = null;
        rides = null;
        rideOverlay = null;
        checkpoints = null;
        damageSprites = null;
        bonusDecor = null;
        signData = null;
        countSignData = 0;
        world = null;
        projectiles = null;
        particles = null;
        items = null;
        loadingResults = null;
        isSolid = null;
        isChat = null;
        hunters = null;
        swoopers = null;
        walkers = null;
        blockSprites = null;
        ammoCrates = null;
        hazardSprites = null;
        bonusSprites = null;
        hoppers = null;
        bombers = null;
        shooters = null;
        bushSprites = null;
        coinSprites = null;
        effectSprite = null;
        rockSprites = null;
        climbables = null;
        fenceSprites = null;
        waterFrames = null;
        doorFrames = null;
        bridgeFrames = null;
        cloudSprites = null;
        spikeFrames = null;
        bulletFrames = null;
        flameSprites = null;
        lampSprites = null;
        torchSprites = null;
        barrelFrames = null;
        statueSprites = null;
        burstAnimFrames = null;
        ropeSprites = null;
        chainFrames = null;
        vineSprites = null;
        reedSprites = null;
        bgLayerFrames = null;
        blockLayerAFrames = null;
        blockLayerBFrames = null;
        blockLayerCFrames = null;
        blockLayerDFrames = null;
        coinFrames = null;
        blockLayerEFrames = null;
        climbableFrames = null;
        decorAFrames = null;
        mapObjects = null;
        bgLayer = null;
        fgLayerA = null;
        clouds = null;
        fgLayerC = null;
        blockLayerA = null;
        blockLayerB = null;
        blockLayerC = null;
        blockLayerD = null;
        bridgeLayers = null;
        blockLayerE = null;
        decorA = null;
        lavaLayers = null;
        decorC = null;
        decorD = null;
        levelLayout = null;
        layoutCount = 0;
        hunterRows = null;
        countHunterRows = 0;
        walkerData = null;
        countWalkerData = 0;
        exitData = null;
        countExitData = 0;
        ambushers = null;
        ambusherData = null;
        countAmbusher = 0;
        swooperData = null;
        countSwooperData = 0;
        countBlockData = 0;
        blockData = null;
        countLever = 0;
        leverRows = null;
        patrollerData = null;
        countPatroller = 0;
        hazardData = null;
        countHazard = 0;
        attackerData = null;
        countAttacker = 0;
        countCubData = 0;
        cubData = null;
        bomberData = null;
        countBomberData = 0;
        hopperData = null;
        countHopper = 0;
        signData = null;
        countSignData = 0;
        doorRows = null;
        countDoorRows = 0;
        countCheckpointStates = 0;
        countRampRows = 0;
        countMoverStates = 0;
        countFlyerStarts = 0;
        countRideRows = 0;
        countSawData = 0;
        countFallingTrapData = 0;
        countBridgeRows = 0;
        countRockPositions = 0;
        countFencePositions = 0;
        countBeamRows = 0;
        countBridgeData = 0;
        countCloudPositions = 0;
        countBirdPositions = 0;
        countFlagRows = 0;
        countGemRows = 0;
        countFlamePositions = 0;
        countFlamePositionsFlipped = 0;
        countLampPositions = 0;
        countBellRows = 0;
        countSpikerStarts = 0;
        countBarrelRows = 0;
        countCrystalRows = 0;
        countMirrorRows = 0;
        countBannerPositions = 0;
        countBannerRows = 0;
        countRopePositionsFlipped = 0;
        countChainPositions = 0;
        countAltarRows = 0;
        countVinePositions = 0;
        countCageRows = 0;
        countCoinData = 0;
        countClimbableRows = 0;
        countHutRows = 0;
        countHook = 0;
        countLanternRows = 0;
        countDrumRows = 0;
        countFountainRows = 0;
        countFallingData = 0;
        countCloud = 0;
        countFar = 0;
        countFlowerData = 0;
        countGateData = 0;
        countGateDataB = 0;
        countBeaconRows = 0;
        countRelicRows = 0;
        countChimeRows = 0;
        countBush = 0;
        countPylonRows = 0;
        countGlyphRows = 0;
        countRuneRows = 0;
        countPlatformData = 0;
        countPlatformDataB = 0;
        countAnvilRows = 0;
        countHornRows = 0;
        countPlatformDataC = 0;
        countBrazierRows = 0;
        countCoinDataA = 0;
        countCoinDataB = 0;
        countCoinDataC = 0;
        countCoinDataD = 0;
        countHillPositions = 0;
        countDoorwayRows = 0;
        countArchRows = 0;
        countPipeDataC = 0;
        countBastionRows = 0;
        countCitadelRows = 0;
        countGargoyleRows = 0;
        countGroundPositionsB = 0;
        countBrickData = 0;
        countFarGroundPositions = 0;
        countBrickDataB = 0;
        countBrickDataC = 0;
        countBrickDataD = 0;
        flyerStarts = null;
        rideRows = null;
        sawData = null;
        fallingTrapData = null;
        bridgeRows = null;
        rockPositions = null;
        fencePositions = null;
        beamRows = null;
        bridgeData = null;
        cloudPositions = null;
        birdPositions = null;
        flagRows = null;
        gemRows = null;
        flamePositions = null;
        flamePositionsFlipped = null;
        lampPositions = null;
        bellRows = null;
        spikerStarts = null;
        barrelRows = null;
        crystalRows = null;
        mirrorRows = null;
        bannerPositions = null;
        bannerRows = null;
        ropePositionsFlipped = null;
        chainPositions = null;
        altarRows = null;
        vinePositions = null;
        cageRows = null;
        checkpointStates = null;
        rampRows = null;
        moverStates = null;
        coinData = null;
        climbableRows = null;
        drumRows = null;
        fountainRows = null;
        hutRows = null;
        hookRows = null;
        lanternRows = null;
        fallingData = null;
        cloudData = null;
        farPositions = null;
        flowerData = null;
        gateData = null;
        gateDataB = null;
        beaconRows = null;
        relicRows = null;
        chimeRows = null;
        bushData = null;
        blockLayerATint = null;
        blockParamsA = null;
        blockParamsB = null;
        blockParamsC = null;
        slimeTint = null;
        blockParamsD = null;
        lavaTint = null;
        decorParamsC = null;
        bgParams = null;
        decorParamsD = null;
        decorParamsB = null;
        shooterTint = null;
        moneyTint = null;
        fenceTint = null;
        rockTint = null;
        bushTint = null;
        pylonRows = null;
        glyphRows = null;
        runeRows = null;
        platformData = null;
        platformDataB = null;
        anvilRows = null;
        hornRows = null;
        platformDataC = null;
        brazierRows = null;
        coinDataA = null;
        coinDataB = null;
        coinDataC = null;
        coinDataD = null;
        hillPositions = null;
        doorwayRows = null;
        archRows = null;
        pipeDataC = null;
        bastionRows = null;
        citadelRows = null;
        gargoyleRows = null;
        groundPositionsB = null;
        brickData = null;
        farGroundPositions = null;
        brickDataB = null;
        brickDataC = null;
        brickDataD = null;
    }


    public final void paintBackground(Graphics graphics) {
        // The background image is loaded lazily, so the first paint after it is cleared reloads
        // it. The black fill covers any area the image does not reach.
        if (overlayImage == null) {
            overlayImage = ImageLoader.getImage(6144);
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(overlayImage, 0, 0, 20);
    }


    public void paintLogo(Graphics graphics) {
        paintBackground(graphics);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        // Anchor 3 is HCENTER | VCENTER, placing the logo at the centre of the 240x320 screen.
        graphics.drawImage(backgroundImage, 120, 160, 3);
        // logoTimer counts paints from 0. The check fires on the paint where it reaches 51, so the
        // logo stays up for 52 paints before switching to state 2.
        if (logoTimer > 50) {
            backgroundImage = null;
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
        graphics.drawImage(backImage, 120, 80, 17);
        if (logoTimer > 50) {
            backImage = null;
            logoTimer = 0;
            // State 1 has no case in enterState, so the enterState call below only resets the
            // labels and list layout to their "none" values.
            gameState = 1;
            backgroundImage = ImageLoader.getImage(1076);
            // Settings are loaded before the menu and sound are built, since both are created
            // right after.
            loadHighScores();
            overlayImage = ImageLoader.getImage(6144);
            soundPlayer = new MainMenu(this, 12);
            soundPlayer.registerSound(effectLevelEnd, 13338, 1, 0);
            soundPlayer.registerSound(effectBonus, 13339, -1, 0);
            soundPlayer.registerSound(soundExtraLife, 13335, 1, 0);
            soundPlayer.registerSound(effectKey, 13337, 1, 0);
            soundPlayer.registerSound(soundPickup, 13334, 1, 0);
            soundPlayer.registerSound(hurtSound, 13331, 1, 0);
            soundPlayer.registerSound(bombSound, 13336, 1, 0);
            soundPlayer.registerSound(hitSound, 13332, 1, 0);
            soundPlayer.registerSound(effectLand, 13333, 1, 0);
            soundPlayer.registerSound(0, 9216, 1, 0);
            soundPlayer.registerSound(soundEndId, 12289, -1, 0);
            soundPlayer.setActive(true);
            syncState((byte) 0);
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
                    if (rectsOverlap(world.player.getX() - 20, world.player.getY() - 50, 50, 50, signData[i][0] - world.cameraX, signData[i][1] - world.cameraY - 50, 10, 50)
                            && signData[i][3] != 1 && cubSprites[0].getAnimation() != 8) {
                        cubSprites[0].setAnimation(8);
                        itemIndex = i;
                        return;
                    }
                } else if (rectsOverlap(world.player.getX() - 20, world.player.getY() - 50, 50, 50, signData[i][0] - world.cameraX, signData[i][1] - world.cameraY - 50, 10,
                        50) && signData[i][3] != 1) {
                    // signData rows hold x, y, message id and a read flag; 1 in column 3 marks the
                    // sign as already shown so it opens only once.
                    dialogueId = signData[i][2];
                    itemIndex = i;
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
        panelSprite.setX(0);
        panelSprite.setY(0);
        panelSprite.setAnimation(1);
        panelSprite.paint(graphics);
        // The HUD sprite is painted twice: sequence 1 first, then 0 for normal stages or 2 for
        // stage 5 and above, drawn over it.
        if (stage >= 5) {
            panelSprite.setAnimation(2);
        } else {
            panelSprite.setAnimation(0);
        }
        panelSprite.paint(graphics);
        hud.drawText(graphics, new StringBuffer().append(PlayerController.lives).toString(), 103, 10, 20);
        hud.drawText(graphics, new StringBuffer().append(world.ammo).toString(), 152, 10, 20);
        // 65280 is 0x00FF00, pure green. The bar is health / 2 px wide, so health 100 gives 50 px.
        graphics.setColor(65280);
        graphics.fillRect(21, 14, world.health / 2, 5);
        hud.drawText(graphics, new StringBuffer().append(score).toString(), 201, 7, 17);
        // The boss bar is shown only in stage 3 and only while neither the boss sprite sequence
        // nor cubData[0][7] equals 10.
        if (stage == 3 && cubSprites[0].getAnimation() != 10 && cubData[0][7] != 10) {
            // Boss health bar blinks when low
            if (cubData[0][9] < 15) {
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
                    graphics.fillRect(240 - bossBarImage.getWidth() + 5 + (60 - cubData[0][9]), 59, cubData[0][9], 5);
                    graphics.drawImage(bossBarImage, 240 - bossBarImage.getWidth(), 40, 20);
                }
            } else {
                graphics.setColor(16711680);
                graphics.fillRect(240 - bossBarImage.getWidth() + 5 + (60 - cubData[0][9]), 59, cubData[0][9], 6);
                graphics.drawImage(bossBarImage, 240 - bossBarImage.getWidth(), 40, 20);
            }
        }
        if (stage == 5) {
            graphics.setColor(16711680);
            // Final boss health is halved for drawing. Health 100 gives a 50 px bar, and health 80
            // gives 40 px starting 10 px in, with the right edge fixed at 240 - barWidth + 51. Odd
            // values round down.
            graphics.fillRect(240 - finalBossBarImage.getWidth() + 1 + (50 - attackerData[0][9] / 2), 57, attackerData[0][9] / 2, 6);
            graphics.drawImage(finalBossBarImage, 240 - finalBossBarImage.getWidth(), 40, 20);
        }
    }


    public void paintEffect(Graphics graphics) {
        if (effectActive) {
            // effectSprite and camera must be non-null whenever effectActive is true;
            // releaseLevel clears the flag together with both references.
            boolean running = effectSprite.advance(40);
            // Sequence 1 follows the player and uses the player's screen position directly. Other
            // sequences keep world coordinates and are shifted by the camera only for the paint,
            // then shifted back so the stored position stays in world space.
            if (effectSprite.getAnimation() != 1) {
                effectSprite.setX(effectSprite.getX() - camera.getOffsetX());
                effectSprite.setY(effectSprite.getY() - camera.getOffsetY());
                effectSprite.paint(graphics);
                effectSprite.setX(effectSprite.getX() + camera.getOffsetX());
                effectSprite.setY(effectSprite.getY() + camera.getOffsetY());
            } else {
                effectSprite.setX(world.player.getX());
                effectSprite.setY(world.player.getY() - world.player.getAnim().height);
                effectSprite.paint(graphics);
            }
            // animate returning false ends the effect only after this frame's paint, so the last
            // frame is still drawn once.
            if (!running) {
                effectActive = false;
            }
        }
    }

                   
    /**
     * Each position list holds x then y per row, in map pixels. A null list is skipped, but a
     * non-null list needs the named element of its sprite array to be loaded. Lists walked from
     * the end draw their first rows last, so those rows land on top where frames overlap.
     */
    public void drawFrontLayers(Graphics g) {
    	int screenX;
    	if (barrelRows != null) {
			// barrelRows are drawn with barrelFrames, not with a sprite set of their own.
			for (int i = barrelRows.length - 1; i >= 0; i--) {
				screenX =barrelRows[i][0]-world.cameraX;
				int screenY = barrelRows[i][1]-world.cameraY;
				
				// This culls only horizontally. Frames starting right of the screen or ending left
				// of it are skipped, while any vertical position is drawn.
				if (screenX > 240)
					continue;
				if (screenX+ barrelFrames[0].width< 0)
					continue;

				
				barrelFrames[0].draw(g, screenX , screenY, 0);
			}
		}
    	
      	if (flagRows != null) {
			for (int i = flagRows.length - 1; i >= 0; i--) {
				// flagRows and gemRows both use bulletFrames; gemRows draw the mirrored copy.
				screenX =flagRows[i][0]-world.cameraX;
				int screenY = flagRows[i][1]-world.cameraY;
				
				if (screenX > 240)
					continue;
				if (screenX+ bulletFrames[0].width< 0)
					continue;

				
				bulletFrames[0].draw(g, screenX , screenY, 0);
			}
		}
      	
      	// mirrored copies are drawn with flag 2, anchored one frame width to the right
      	if (gemRows != null) {
			for (int i = gemRows.length - 1; i >= 0; i--) {
				// Adding the frame width here and subtracting it in the right-edge test keeps the
				// culling on the span from screenX minus width to screenX. Example: x 100, cameraX 80
				// and width 16 give screenX 36, and the frame is skipped only if 20 > 240 or 36 < 0.
				screenX = gemRows[i][0]-world.cameraX+bulletFrames[0].width;
				int screenY = gemRows[i][1]-world.cameraY;
				
				if (screenX-bulletFrames[0].width > 240)
					continue;
				if (screenX < 0)
					continue;
				
				bulletFrames[0].draw(g, screenX, screenY, 2);
			}
		}
      	
    	if (flamePositions != null) {
			for (int i = flamePositions.length - 1; i >= 0; i--) {
				screenX = flamePositions[i][0]-world.cameraX;
				int screenY = flamePositions[i][1]-world.cameraY;
				
				
				if (screenX > 240)
					continue;
				if (screenX+ flameSprites[0].width< 0)
					continue;

				
				flameSprites[0].draw(g, screenX , screenY, 0);
			}
		}
      	
    	if (flamePositionsFlipped != null) {
			for (int i = flamePositionsFlipped.length - 1; i >= 0; i--) {
				screenX = flamePositionsFlipped[i][0]-world.cameraX+flameSprites[0].width;
				int screenY = flamePositionsFlipped[i][1]-world.cameraY;
				
				if (screenX-flameSprites[0].width > 240)
					continue;
				if (screenX < 0)
					continue;
				
				
				flameSprites[0].draw(g, screenX, screenY, 2);
			}
		}
      	

      	
      	if (lampPositions != null) {
			for (int i = lampPositions.length - 1; i >= 0; i--) {
				screenX =lampPositions[i][0]-world.cameraX;
				int screenY = lampPositions[i][1]-world.cameraY;
				
				if (screenX > 240)
					continue;
				if (screenX+ lampSprites[0].width< 0)
					continue;
			
				lampSprites[0].draw(g, screenX , screenY, 0);
			}
		}
      	
      	if (bellRows != null) {
			for (int i = bellRows.length - 1; i >= 0; i--) {
				// bellRows draw torchSprites.
				screenX =bellRows[i][0]-world.cameraX;
				int screenY = bellRows[i][1]-world.cameraY;
				
				if (screenX >240)
					continue;
				if (screenX+ torchSprites[0].width< 0)
					continue;

				
				torchSprites[0].draw(g, screenX , screenY, 0);
			}
		}
      	
      	
      	if (bannerPositions != null) {
			for (int i = bannerPositions.length - 1; i >= 0; i--) {
				screenX =bannerPositions[i][0]-world.cameraX;
				int screenY = bannerPositions[i][1]-world.cameraY;
				
				if (screenX > 240)
					continue;
				if (screenX+ burstAnimFrames[0].width< 0)
					continue;

				
				burstAnimFrames[0].draw(g, screenX , screenY, 0);
			}
		}
      	
      if (crystalRows != null) {
			for (int i = crystalRows.length - 1; i >= 0; i--) {
				// crystalRows and mirrorRows both use statueSprites; mirrorRows draw the mirrored
				// copy.
				screenX =crystalRows[i][0]-world.cameraX;
				int screenY = crystalRows[i][1]-world.cameraY;
				
				if (screenX > 240 )
					continue;
				if (screenX+ statueSprites[0].width< 0)
					continue;

				
				statueSprites[0].draw(g, screenX , screenY, 0);
			}
		}
      	
    	if (mirrorRows != null) {
			for (int i = mirrorRows.length - 1; i >= 0; i--) {
				screenX = mirrorRows[i][0]-world.cameraX+statueSprites[0].width;
				int screenY = mirrorRows[i][1]-world.cameraY;
				
				if (screenX-statueSprites[0].width > 240)
					continue;
				if (screenX < 0)
					continue;
		
				
				statueSprites[0].draw(g, screenX, screenY, 2);
			}
		}
    	
    	// blockLayerD frames are anchored at their bottom edge. y <= 0 means the frame ends above
    	// the screen, and y minus its height > 320 means it starts below it. Example: y 330 with
    	// height 40 still draws, because its top at 290 is on screen.
    	if (gargoyleRows != null) {
 		for (int i = 0; i < gargoyleRows.length; i++) {
 			
 			int x = gargoyleRows[i][0]-world.cameraX;
 			int y = gargoyleRows[i][1]-world.cameraY; 
      				if (x > 240)
					continue;
                    if (x+ blockLayerD[2].getFrameWidth(0) < 0 || y - blockLayerD[2].getFrameHeight(0) > 320||  y<=0)
					continue;
 			
 			blockLayerD[2].draw(g, x, y, 0);
 		}
    	}

    	if (groundPositionsB != null) {
  		for (int i = 0; i < groundPositionsB.length; i++) {
  			
  			int x = groundPositionsB[i][0]-world.cameraX;
  			int y = groundPositionsB[i][1]-world.cameraY; 
       				if (x > 240)
 					continue;
                     if (x+ blockLayerD[3].getFrameWidth(0) < 0 || y - blockLayerD[3].getFrameHeight(0) > 320||  y<=0)
 					continue;
  			
  			blockLayerD[3].draw(g, x, y, 0);
  		}
    	}

         // Stage 1 never draws this layer. Returning here skips only this layer because it is the
         // last one the method draws; a layer added below this point would also be skipped on
         // stage 1 or when this list is null.
         if (farGroundPositions == null||stage==1) {
   			return;
   		}
      	  
   		for (int i = 0; i < farGroundPositions.length; i++) {
   			
   			// Unlike the lists above, this list is measured against the tile map's offset rather
   			// than world.cameraX and world.cameraY.
   			int x = farGroundPositions[i][0]-camera.getOffsetX();
   			int y = farGroundPositions[i][1]-camera.getOffsetY(); 
   				if (x > 240)
  					continue;
   				if (x+ blockLayerD[1].getFrameWidth(0) < 0 ||y - blockLayerD[1].getFrameHeight(0) > 320||  y<=0)
  					continue;
   			
   			blockLayerD[1].draw(g, x, y, 0);
   		}    	
      }
    
      
 
      public void drawForegroundLayers(Graphics g) {
      	int screenX;
      	if (cloudPositions != null) {
			for (int i = 0; i <cloudPositions.length; i++) {
				screenX = cloudPositions[i][0]-world.cameraX;
				int screenY = cloudPositions[i][1]-world.cameraY;
				
				if (screenX>240)
					continue;
				if (screenX+cloudSprites[0].width<0)
					continue;
				
				cloudSprites[0].draw(g, screenX, screenY,0);
			}
		}
      	
      	if (birdPositions != null) {
			for (int i = 0; i <birdPositions.length; i++) {
				screenX = birdPositions[i][0]-world.cameraX;
				int screenY = birdPositions[i][1]-world.cameraY;
				
				if (screenX>240)
					continue;
				if (screenX+spikeFrames[0].width<0)
					continue;
				
				
				spikeFrames[0].draw(g, screenX, screenY,0);

			}
		}
		
		
		if (bridgeRows != null) {
			for (int i = 0; i < bridgeRows.length; i++) {
				screenX=bridgeRows[i][0]-world.cameraX;
				int screenY=bridgeRows[i][1]-world.cameraY;
				
				if (screenX>240)
					continue;
				if (screenX+ bushSprites[0].width< 0)
					continue;
			
				bushSprites[0].draw(g, screenX, screenY, 0);
			}
		}

      }
 
      
      public void drawSceneryLayers(Graphics g)
      {
    	  
    	  int screenX;

    	  if (vinePositions != null) {
    		    for (int i = vinePositions.length - 1; i >= 0; i--) {
    		        screenX = vinePositions[i][0]-world.cameraX;
    		        int screenY = vinePositions[i][1]-world.cameraY;
    		        
    		        if (screenX > 240)
    		            continue;
    		        if (screenX+ vineSprites[0].width < 0)
    		            continue;
    		        
    		        vineSprites[0].draw(g, screenX , screenY, 0);
    		    }
    		}
    	  
    	  if (cageRows != null) {
    		    // cageRows draw reedSprites.
    		    for (int i = cageRows.length - 1; i >= 0; i--) {
    		        screenX = cageRows[i][0]-world.cameraX;
    		        int screenY = cageRows[i][1]-world.cameraY;
    		        
    		        if (screenX > 240)
    		            continue;
    		        if (screenX+ reedSprites[0].width < 0)
    		            continue;
    		        
    		        reedSprites[0].draw(g, screenX , screenY, 0);
    		    }
    		}

    		if (hillPositions != null) {
    		    for (int i = 0; i < hillPositions.length; i++) {
    		        // These lists use the tile map's offset and bottom-anchored frames. An offset
    		        // at or above the screen top is skipped before the frame size is read.
    		        screenX = hillPositions[i][0] - camera.getOffsetX();
    		        int screenY = hillPositions[i][1] - camera.getOffsetY();
    		        
    		        if (screenX > 240)
    		            continue;
    		        if (screenY<=0)
    		            continue;

    		        // blockLayerB must have an element at index 4.
    		        if (screenX + blockLayerB[4].getFrameWidth(0) < 0||screenY - this.blockLayerB[4].getFrameHeight(0)> 320)
    		            continue;
    		        
    		        blockLayerB[4].draw(g, screenX, screenY, 0);
    		    }
    		}
    		
    		
    		if (drumRows != null) {
    		    for (int i = 0; i < drumRows.length; i++) {
    		        screenX = drumRows[i][0] - camera.getOffsetX();
    		        int screenY = drumRows[i][1] - camera.getOffsetY();
    		        
    		        if (screenX > 240)
    		            continue;
    		        if (screenY<=0)
    		            continue;

    		        // The lists below need blockLayerA elements 0, 1, 2, 3 and 7.
    		        if (screenX + this.blockLayerA[0].getFrameWidth(0) < 0||screenY - this.blockLayerA[0].getFrameHeight(0)> 320)
    		            continue;
    		        
    		        blockLayerA[0].draw(g, screenX, screenY, 0);
    		    }
    		}
    		
    		if (fountainRows != null) {
    		    for (int i = 0; i < fountainRows.length; i++) {
    		        screenX = fountainRows[i][0] - camera.getOffsetX();
    		        int screenY = fountainRows[i][1] - camera.getOffsetY();
    		        
    		        if (screenX > 240)
    		            continue;
    		        if (screenY<=0)
    		            continue;

    		        if (screenX + this.blockLayerA[1].getFrameWidth(0) < 0||screenY - this.blockLayerA[1].getFrameHeight(0)> 320)
    		            continue;
    		        
    		        blockLayerA[1].draw(g, screenX, screenY, 0);
    		    }
    		}
    		
    		if (glyphRows != null) {
    		    for (int i = 0; i < glyphRows.length; i++) {
    		        screenX = glyphRows[i][0] - camera.getOffsetX();
    		        int screenY = glyphRows[i][1] - camera.getOffsetY();
    		        
    		        if (screenX > 240)
    		            continue;
    		        if (screenY<=0)
    		            continue;

    		        if (screenX + this.blockLayerA[2].getFrameWidth(0) < 0||screenY - this.blockLayerA[2].getFrameHeight(0)> 320)
    		            continue;
    		        
    		        blockLayerA[2].draw(g, screenX, screenY, 0);
    		    }
    		}
    		
    		if (runeRows != null) {
    		    for (int i = 0; i < runeRows.length; i++) {
    		        screenX = runeRows[i][0] - camera.getOffsetX();
    		        int screenY = runeRows[i][1] - camera.getOffsetY();
    		        
    		        if (screenX > 240)
    		            continue;
    		        if (screenY<=0)
    		            continue;

    		        if (screenX + this.blockLayerA[3].getFrameWidth(0) < 0||screenY - this.blockLayerA[3].getFrameHeight(0)> 320)
    		            continue;
    		        
    		        blockLayerA[3].draw(g, screenX, screenY, 0);
    		    }
    		}
    		
    		if (hornRows != null) {
    		    for (int i = 0; i < hornRows.length; i++) {
    		        screenX = hornRows[i][0] - camera.getOffsetX();
    		        int screenY = hornRows[i][1] - camera.getOffsetY();
    		        
    		        if (screenX > 240)
    		            continue;
    		        if (screenY<=0)
    		            continue;

    		        if (screenX + this.blockLayerA[7].getFrameWidth(0) < 0||screenY - this.blockLayerA[7].getFrameHeight(0)> 320)
    		            continue;
    		        
    		        blockLayerA[7].draw(g, screenX, screenY, 0);
    		    }
    		}
    		
    		if (bannerRows != null) {
    		    for (int i = bannerRows.length - 1; i >= 0; i--) {
    		        // bannerRows draw ropeSprites and are separate from bannerPositions, which
    		        // draw burstAnimFrames.
    		        screenX = bannerRows[i][0]-world.cameraX;
    		        int screenY = bannerRows[i][1]-world.cameraY;
    		        
    		        if (screenX > 240)
    		            continue;
    		        if (screenX+ ropeSprites[0].width < 0)
    		            continue;
    		        
    		        ropeSprites[0].draw(g, screenX , screenY, 0);
    		    }
    		}
    		
    	      	if (ropePositionsFlipped != null) {
    			for (int i = ropePositionsFlipped.length - 1; i >= 0; i--) {
    				screenX = ropePositionsFlipped[i][0]-world.cameraX+ropeSprites[0].width;
    				int screenY = ropePositionsFlipped[i][1]-world.cameraY;
    				
    				if (screenX-ropeSprites[0].width > 240)
    					continue;
    				if (screenX < 0)
    					continue;
    				
    				
    				ropeSprites[0].draw(g, screenX,  screenY,2);
    			}
    		}
    	          
    	      	if (chainPositions != null) {
    			for (int i = chainPositions.length - 1; i >= 0; i--) {
    				screenX = chainPositions[i][0]-world.cameraX;
    				int screenY = chainPositions[i][1]-world.cameraY;
    				
    				if (screenX >240)
    					continue;
    				if (screenX + chainFrames[0].width< 0)
    					continue;
    				
    				chainFrames[0].draw(g, screenX, screenY, 0);
    			}
     			}
    	      	
    	    	if (altarRows != null) {
    			for (int i = altarRows.length - 1; i >= 0; i--) {
    				// altarRows draw chainFrames mirrored, paired with chainPositions.
    				screenX = altarRows[i][0]-world.cameraX+chainFrames[0].width;
    				int screenY = altarRows[i][1]-world.cameraY;
    				
    				if (screenX-chainFrames[0].width > 240)
    					continue;
    				if (screenX < 0)
    					continue;

    				
    				chainFrames[0].draw(g, screenX,  screenY, 2);
    			}
    		}
    	    	
 				if (rockPositions != null) {
			for (int i = 0; i < rockPositions.length; i++) {
				screenX = rockPositions[i][0]-world.cameraX;
				int screenY = rockPositions[i][1]-world.cameraY;
				
				if (screenX >240)
					continue;
				if (screenX+rockSprites[0].width< 0)
					continue;
				
				rockSprites[0].draw(g, screenX, screenY,0);
			}
		}
		
		
		if (fencePositions != null) {
			for (int i = 0; i < fencePositions.length; i++) {
				screenX = fencePositions[i][0]-world.cameraX;
				int screenY = fencePositions[i][1]-world.cameraY;
				
				if (screenX >240)
					continue;
				if (screenX+fenceSprites[0].width< 0)
					continue;
				
				fenceSprites[0].draw(g, screenX, screenY,0);

			}
		}

      }
    
      
      
      public void drawSkyGradient(Graphics g)
      {
          // Both values start from the same camera y. Flower bands are measured against skyTop and
          // the other bands against cameraY.
          int cameraY = world.cameraY, skyTop = world.cameraY;

		// fill the whole screen with the top band colour while in the upper half of the map
		if(stage == 4)
		  if(world.cameraY+320<(camera.getMapHeight()*tileHeight)/2)
		  {
		g.setColor(tintRed[3], tintGreen[3], tintBlue[3]);	
	    g.fillRect(0, 0, 240, 320);
	    
		  }


    	// This first flower pass only fills the area above each visible flower band. The bands
    	// themselves are painted in the last pass, after the other bands, so colour 3 ends up on
    	// top wherever bands overlap.
    	if(flowerData != null)
		{

             for(int i = 0; i < flowerData.length; ++i)
             {
                 short layer = flowerData[i][0];
                 int scrollX = world.cameraX / 4;
                 int bandBottom = flowerData[i][1] - skyTop;
                 int bandWidth = fgLayerC[0].getFrameWidth(0);
                 int bandHeight = fgLayerC[0].getFrameHeight(0);
                 // bandBottom is the band's bottom edge on screen. The band is visible when that
                 // edge is below the screen top and its top edge, bandBottom minus the frame
                 // height, is not below 320. Example: row y 500, cameraY 300 and height 64 give
                 // bandBottom 200 and a band from 136 to 200.
                 if(bandBottom > 0 && bandBottom - bandHeight <= 320)
                 {
                	 // fill everything above the top band with its colour
                	 g.setColor(tintRed[3], tintGreen[3], tintBlue[3]);	
                    // When the band's top is at or above the screen top, there is nothing above it
                    // to fill.
                    if(bandBottom - bandHeight > 0)
                    g.fillRect(0, 0, 240,bandBottom - bandHeight);
                 }
             }
            
             
        }

        // Bands paint in this order, each over the previous one: fallingData with colour 0,
        // farPositions with 2, cloudData with 1, then flowerData with 3. Band heights come from
        // the first frame of bgLayer, fgLayerA, clouds and fgLayerC respectively.
        if(fallingData != null)
   		{
                  for(int i = 0; i < fallingData.length; ++i)
                  {
                     short layer = fallingData[i][0];
                     int scrollX = world.cameraX;
                     int bandBottom = fallingData[i][1] - cameraY;
                     int bandWidth = bgLayer[0].getFrameWidth(0);
                     int bandHeight = bgLayer[0].getFrameHeight(0);
                     if(bandBottom > 0 && bandBottom - bandHeight <= 320)
                     { 
                        g.setColor(tintRed[0], tintGreen[0], tintBlue[0]);	
                       g.fillRect(0, bandBottom - bandHeight , 240 , bandHeight);
                     }
                  }
          }
          
          if(farPositions != null)
   		{
                  for(int i = 0; i < farPositions.length; ++i)
                  {
                     short layer = farPositions[i][0];
                     int scrollX = world.cameraX/2;
                     int bandBottom = farPositions[i][1] - cameraY;
                     int bandWidth = fgLayerA[0].getFrameWidth(0);
                     int bandHeight = fgLayerA[0].getFrameHeight(0);
                     if(bandBottom > 0 && bandBottom - bandHeight <= 320)
                     { 
                        g.setColor(tintRed[2], tintGreen[2], tintBlue[2]);	
                       

                      g.fillRect(0, bandBottom - bandHeight , 240 , bandHeight);                     }
                  }
          }
          if(cloudData != null)
          {
               for(int i = 0; i < this.cloudData.length; ++i)
               {
                  short layer = this.cloudData[i][0];
                  int scrollX = world.cameraX / 3;
                  int bandBottom = this.cloudData[i][1] - cameraY;
                  int bandWidth = this.clouds[0].getFrameWidth(0);
                  int bandHeight = this.clouds[0].getFrameHeight(0);
                  if(bandBottom > 0 && bandBottom - bandHeight <= 320)
                  {
                
                      g.setColor(tintRed[1], tintGreen[1], tintBlue[1]);
                      
                      g.fillRect(0, bandBottom - bandHeight , 240 , bandHeight);
                  }
               }
          }   

      	if(flowerData != null)
	{

            for(int i = 0; i < flowerData.length; ++i)
            {
                short layer = flowerData[i][0];
                int scrollX = world.cameraX / 4;
                int bandBottom = flowerData[i][1] - skyTop;
                int bandWidth = fgLayerC[0].getFrameWidth(0);
                int bandHeight = fgLayerC[0].getFrameHeight(0);
                if(bandBottom > 0 && bandBottom - bandHeight <= 320)
                {
               	 g.setColor(tintRed[3], tintGreen[3], tintBlue[3]);	
                   g.fillRect(0, bandBottom - bandHeight , 240 , bandHeight);
                }
            }
      }
   }

      
      
      
      public void drawOverlay(Graphics g)
      {
  		      if(mapObjects != null)
  		      {
  		    	  for (int i = 0; i < mapObjects.length; i++) {
  		    		  int x = 60;
  		    		  int y = 80;
  		    		  mapObjects[0].draw(g, 60, 80, 0);
  		    	  }
  		      }
      }



    // CONSTANTS
    private static final int GAME_MODE_SPLASH   = 0;

    /**
     * Value written to gameState when the player touches an exit.
     */
    private static final int GAME_MODE_STAGE_CLEAR      = 25;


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
                        && screenY - clouds[0].getFrameHeight(0) <= 320
                        && screenX + clouds[0].getFrameWidth(0) >= 0) {

                    clouds[0].draw(graphics, screenX, screenY, 0);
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
                        && screenY - lavaLayers[0].getFrameHeight(0) <= 320
                        && screenX + lavaLayers[0].getFrameWidth(0) >= 0) {

                    lavaLayers[0].draw(graphics, screenX, screenY, 0);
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

        // Draw order sets stacking. Everything before drawSceneryLayers sits behind the blocks, and the
        // layers after paintShooters sit in front of what it draws.
        drawSceneryLayers(graphics);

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

        if (coinDataA != null) {
            for (int i = 0; i < coinDataA.length; i++) {

                int screenX = coinDataA[i][0] - world.cameraX;
                int screenY = coinDataA[i][1] - world.cameraY;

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

        if (hunters != null) {
            for (int i = 0; i < hunters.length; i++) {

                // Sprites are shifted into screen space only for the paint and then shifted back,
                // so their stored X/Y stay in world coordinates. Without the restore they would
                // drift by the camera offset every frame.
                hunters[i].setX(hunters[i].getX() - world.cameraX);
                hunters[i].setY(hunters[i].getY() - world.cameraY);

                hunters[i].paint(graphics);

                hunters[i].setX(hunters[i].getX() + world.cameraX);
                hunters[i].setY(hunters[i].getY() + world.cameraY);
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
     * Moves the player onto the spawn row at climbableIndex and puts it in state 9.
     */
    public static void attachPlayerToClimbable() {
        int yOffset = 0;

        // Y is adjusted from the player's current Y; the spawn row's Y column is not used.
        // Example: state 14 at Y 200 ends at Y 190.
        if (world.player.getAnimation() == 14) {
            yOffset = -10;
        }

        // The state-14 check above must run before this call, because setState(9) replaces the
        // state it tests.
        world.player.setAnimation(9);

        // X comes from the spawn row: +7 when column 2 is 0, otherwise +3, then minus the tile map
        // offset. Example: row X 100, column 2 = 0 and offset 40 give X 67.
        if (world.player.getDirection() == 0) {
            if (climbableRows[climbableIndex][2] == 0) {
                world.player.setX(climbableRows[climbableIndex][0] + 7 - camera.getOffsetX());
            } else {
                world.player.setX(climbableRows[climbableIndex][0] + 3 - camera.getOffsetX());
            }
        } else {
            if (climbableRows[climbableIndex][2] == 0) {
                world.player.setX(climbableRows[climbableIndex][0] + 7 - camera.getOffsetX());
            } else {
                world.player.setX(climbableRows[climbableIndex][0] + 3 - 0 - camera.getOffsetX());
            }
        }

        world.player.setY(world.player.getY() + yOffset);
    }


    /**
     * Animates the climbables and resolves player contact with them. The branch taken depends on
     * the player's state and on touchedClimbable.
     */
    public void updateClimbables(int tick) {
        if (climbables != null) {
            for (int i = 0; i < climbables.length; i++) {
                climbables[i].advance(tick);
            }

            boolean hit = hitTestLayers(climbables, world.player);

            // A hit is ignored in state 3 once a collectible has already been touched.
            if (world.player.getAnimation() == 3 && touchedClimbable) {
                hit = false;
            }

            if (hit) {
                touchedClimbable = true;

                // States 13 and 17 leave the position untouched, but touchedClimbable has
                // already been set above.
                if (world.player.getAnimation() == 13 || world.player.getAnimation() == 17) {
                    return;
                }

                // States 10, 11 and 22 snap X back to the current spawn without changing state.
                // State 9 returns untouched.
                if (world.player.getAnimation() == 10
                        || world.player.getAnimation() == 11
                        || world.player.getAnimation() == 9
                        || world.player.getAnimation() == 22) {

                    if (world.player.getAnimation() == 9) {
                        return;
                    }

                    if (world.player.getDirection() == 0) {
                        if (climbableRows[climbableIndex][2] == 0) {
                            world.player.setX(climbableRows[climbableIndex][0] + 7 - camera.getOffsetX());
                        } else {
                            world.player.setX(climbableRows[climbableIndex][0] + 3 - camera.getOffsetX());
                        }
                    } else {
                        if (climbableRows[climbableIndex][2] == 0) {
                            world.player.setX(climbableRows[climbableIndex][0] + 7 - camera.getOffsetX());
                        } else {
                            world.player.setX(climbableRows[climbableIndex][0] + 3 - 0 - camera.getOffsetX());
                        }
                    }
                } else {
                    // Any other state adopts currentIndex as the new spawn, so currentIndex must
                    // be a valid row of climbableRows here. attachPlayerToClimbable then sets state 9.
                    climbableIndex = currentIndex;
                    attachPlayerToClimbable();
                }

            } else {
                if (world.player.getAnimation() == 13 || world.player.getAnimation() == 17) {
                    return;
                }

                // Away from the climbables, states 10, 11 and 9 drop to 6. State 22 is not in
                // this list, so it persists off a collectible.
                if (world.player.getAnimation() == 10 || world.player.getAnimation() == 11 || world.player.getAnimation() == 9) {
                    world.player.setAnimation(6);
                }
            }
        }
    }


    public void paintClimbables(Graphics graphics) {
        if (climbables != null) {
            for (int i = 0; i < climbables.length; i++) {

                // Only horizontal culling is applied to climbables.
                if (climbables[i].getX() - world.cameraX + climbables[i].getWidth(0) < 0
                        || climbables[i].getX() - world.cameraX > 240) {
                    continue;
                }

                // Convert world-space position to screen-space by subtracting the camera offset
                climbables[i].setX(climbables[i].getX() - camera.getOffsetX());
                climbables[i].setY(climbables[i].getY() - camera.getOffsetY());

                climbables[i].paint(graphics);

                // Restore world-space position so the sprite is stored correctly for the next frame
                climbables[i].setX(climbables[i].getX() + camera.getOffsetX());
                climbables[i].setY(climbables[i].getY() + camera.getOffsetY());
            }
        }
    }


    public void loadClimbables() {
        climbableFrames = ImageLoader.loadFrames(1059);
        TileSet tileSet = ImageLoader.loadTileSet(1038);
        // The frames and the tile set are both fetched before clearCache is called; the frames are
        // attached to the tile set afterwards.
        ImageLoader.clearCache();

        tileSet.setTiles(climbableFrames);
        climbables = new Sprite[countClimbableRows];
        for (int i = 0; i < climbables.length; i++) {
            climbables[i] = new Sprite();
            climbables[i].setTileSet(tileSet);
            // Each climbableRows entry supplies x, y and state in columns 0 to 2. countClimbableRows
            // must not exceed climbableRows.length.
            climbables[i].setAnimation(climbableRows[i][2]);
            climbables[i].setX(climbableRows[i][0]);
            climbables[i].setY(climbableRows[i][1]);
        }
    }


    /**
     * Animates exits and handles contact. On contact the stage is released and the stage results
     * follow.
     */
    public void updateExits(int tick) {
        if (exits != null) {
            for (int i = 0; i < exits.length; i++) {
                // Entries whose column 7 is 10 are skipped both here and in paintExits, so they
                // neither animate nor draw. exitData rows need at least 8 columns.
                if (exitData[i][7] == 10) {
                    continue;
                }
                exits[i].advance(tick);
            }

            if (hitTestLayers(exits, world.player)) {
                if (exitData[currentIndex][7] == 10) {
                    return;
                }

                // The exit at currentIndex is set to state 1 and moved 10 px above the player
                // before releaseLevel runs. gameState is set to stage clear after releaseLevel and before
                // enterState.
                exits[currentIndex].setAnimation(1);
                exits[currentIndex].setX(world.player.getX());
                exits[currentIndex].setY(world.player.getY() - 10);
                releaseLevel();
                gameState = GAME_MODE_STAGE_CLEAR;
                enterState();
            }
        }
    }


    /**
     * Animates active fireballs and picks up a resting one when the player touches it, playing
     * effectLand.
     */
    public void updateCheckpoints(int tick) {
        if (checkpoints != null) {
            for (int i = 0; i < checkpoints.length; i++) {
                // Column 2 of checkpointStates is the fireball's lifecycle. 0 means idle, neither
                // updated nor painted; 1 means resting at its stored position; 2 means carried by
                // the player. An update that returns false drops the entry back to 0.
                if (checkpointStates[i][2] != 0) {
                    if (!checkpoints[i].advance(tick)) {
                        checkpointStates[i][2] = 0;
                    }
                }
            }

            if (hitTestLayers(checkpoints, world.player)) {
                if (checkpointStates[currentIndex][2] == 1) {
                    // The player position and both camera values are captured before syncState is
                    // called. isSecondPass is set in the same step, so the four saved values and
                    // the flag always change together.
                    savedX = world.player.getX();
                    savedY = world.player.getY();
                    deathScrollX = world.cameraX;
                    deathScrollY = world.cameraY;
                    isSecondPass = true;

                    checkpointStates[currentIndex][2] = 0;
                    checkpoints[currentIndex].setAnimation(1);

                    // syncState runs while this entry's column 2 is 0, so anything it reads sees
                    // the fireball as inactive. Column 2 becomes 2 only afterwards, which makes
                    // the fireball follow the player.
                    syncState((byte) 1);

                    checkpointStates[currentIndex][2] = 2;
                    checkpoints[currentIndex].setX(world.player.getX());
                    checkpoints[currentIndex].setY(world.player.getY() - 10);

                    playSound(effectLand);
                }
            }
        }
    }


    /**
     * Animates damageSprites and handles contact. A counted hit damages the player, sets effectActive
     * and plays hurtSound.
     */
    public void updateDamageSprites(int tick) {
        if (damageSprites != null) {
            for (int i = 0; i < damageSprites.length; i++) {
                damageSprites[i].advance(tick);
            }

            if (hitTestLayers(damageSprites, world.player)) {
                if (world.player.getAnimation() != 2) {
                    // A hit counts only when the player is not already in state 2 and
                    // hurtCooldown is at least 25. The counter is reset to 0, so another hit has
                    // to wait until it reaches 25 again.
                    if (hurtCooldown >= 25) {
                        world.player.setAnimation(2);
                        hurtCooldown = 0;

                        if (effectSprite.getAnimation() != 1) {
                            effectSprite.setAnimation(1);
                        }

                        // The effect sprite is moved to the player on each counted hit, whether or
                        // not its state was already 1.
                        effectSprite.setX(world.player.getX());
                        effectSprite.setY(world.player.getY());

                        effectActive = true;
                        // Each counted hit costs 5 health; no lower bound is applied here.
                        world.health -= 5;
                        world.hurt = true;

                        playSound(hurtSound);
                    }
                }
            }
        }
    }


    public void updateBonusDecor(int tick) {
        if (bonusDecor != null) {
            for (int i = 0; i < bonusDecor.length; i++) {
                bonusDecor[i].advance(tick);
            }
        }
    }


    public void paintCheckpoints(Graphics graphics) {
        if (checkpoints != null) {
            for (int i = 0; i < checkpoints.length; i++) {

                if (checkpointStates[i][2] == 1) {
                    checkpoints[i].setX(checkpoints[i].getX() - camera.getOffsetX());
                    checkpoints[i].setY(checkpoints[i].getY() - camera.getOffsetY());

                    checkpoints[i].paint(graphics);

                    checkpoints[i].setX(checkpoints[i].getX() + camera.getOffsetX());
                    checkpoints[i].setY(checkpoints[i].getY() + camera.getOffsetY());
                } else if (checkpointStates[i][2] == 2) {
                    // A carried entry takes the player's X on every paint and keeps the Y set at
                    // pickup. No camera offset is subtracted here, unlike state 1.
                    checkpoints[i].setX(world.player.getX());
                    checkpoints[i].paint(graphics);
                }
            }
        }
    }


    public void paintDamageSprites(Graphics graphics) {
        if (damageSprites != null) {
            for (int i = 0; i < damageSprites.length; i++) {

                damageSprites[i].setX(damageSprites[i].getX() - camera.getOffsetX());
                damageSprites[i].setY(damageSprites[i].getY() - camera.getOffsetY());

                damageSprites[i].paint(graphics);

                damageSprites[i].setX(damageSprites[i].getX() + camera.getOffsetX());
                damageSprites[i].setY(damageSprites[i].getY() + camera.getOffsetY());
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


    public void paintExits(Graphics graphics) {
        if (exits != null) {
            for (int i = 0; i < exits.length; i++) {
                if (exitData[i][7] == 10) {
                    continue;
                }

                // Position is rebuilt from exitData columns 0 and 1 on every paint, and the
                // sprite is then set back to those values. Any X/Y set on the sprite elsewhere is
                // overwritten here.
                exits[i].setX(exitData[i][0] - world.cameraX);
                exits[i].setY(exitData[i][1] - world.cameraY);

                exits[i].paint(graphics);

                exits[i].setX(exitData[i][0]);
                exits[i].setY(exitData[i][1]);
            }
        }
    }


    public void loadCheckpoints() {
        Frame[] frames =
                ImageLoader.loadFrames(1058);

        TileSet tileSet =
                ImageLoader.loadTileSet(1037);

        ImageLoader.clearCache();
        tileSet.setTiles(frames);

        // One sprite per entry in checkpointStates, placed at its stored position
        checkpoints = new Sprite[countCheckpointStates];

        for (int i = 0; i < checkpoints.length; i++) {
            checkpoints[i] = new Sprite();
            checkpoints[i].setTileSet(tileSet);
            checkpoints[i].setAnimation(0);
            checkpoints[i].setX(checkpointStates[i][0]);
            checkpoints[i].setY(checkpointStates[i][1]);
        }
    }


    public void loadDamageSprites() {
        Frame[] frames =
                ImageLoader.loadFrames(13319);
        TileSet tileSet =
                ImageLoader.loadTileSet(13314);
        ImageLoader.clearCache();

        tileSet.setTiles(frames);
        // countRampRows must not exceed rampRows.length, which supplies x and y in columns 0 and 1.
        damageSprites = new Sprite[countRampRows];
        for (int i = 0; i < damageSprites.length; i++) {
            damageSprites[i] = new Sprite();
            damageSprites[i].setTileSet(tileSet);
            damageSprites[i].setAnimation(0);
            damageSprites[i].setX(rampRows[i][0]);
            damageSprites[i].setY(rampRows[i][1]);
        }
    }



	public void loadBonusDecor() {
		Frame[] frames = ImageLoader.loadFrames(10241);
		TileSet tileSet = ImageLoader.loadTileSet(10240);
		ImageLoader.clearCache();
		tileSet.setTiles(frames);
		// Array sizes come from the counts, so each data table needs at least that many rows, with
		// x in column 0 and y in column 1.
		bonusDecor = new Sprite[countMoverStates];
		for (int i = 0; i < bonusDecor.length; i++) {
			bonusDecor[i] = new Sprite();
			bonusDecor[i].setTileSet(tileSet);
			bonusDecor[i].setAnimation(0);
			bonusDecor[i].setX(moverStates[i][0]);
			bonusDecor[i].setY(moverStates[i][1]);
		}
	}


	public void updateSweetSlimes(int time) {
		if (sweetSlimes != null) {
			for (int i = 0; i < sweetSlimes.length; i++) {
				// only sprites inside the 240 pixel wide view are animated
				if(sweetSlimes[i].getX()-world.cameraX+sweetSlimes[i].getWidth(0)>=0 && sweetSlimes[i].getX()-world.cameraX<=240)
					sweetSlimes[i].advance(time);
			}
		}
	}


	public void paintSweetSlimes(Graphics g) {
		if (sweetSlimes != null) {
			for (int i = 0; i < sweetSlimes.length; i++) {
				if(sweetSlimes[i].getX()-world.cameraX+sweetSlimes[i].getWidth(0)>=0 && sweetSlimes[i].getX()-world.cameraX<=240){
					// Sprites hold world coordinates. The map offset is subtracted only for
					// painting and added straight back, so updates and hit tests that run between
					// paints still see world positions. Every paint method here keeps this
					// subtract, paint, restore order.
					sweetSlimes[i].setX(sweetSlimes[i].getX() - camera.getOffsetX());
					sweetSlimes[i].setY(sweetSlimes[i].getY() - camera.getOffsetY());
					sweetSlimes[i].paint(g);
					sweetSlimes[i].setX(sweetSlimes[i].getX() + camera.getOffsetX());
					sweetSlimes[i].setY(sweetSlimes[i].getY() + camera.getOffsetY());
				}
			}
		}
	}


	public void loadSweetSlimes() {
		Frame[] data;
		// All three colour values at zero load the frames untinted, otherwise they are tinted. The
		// block groups in loadTiles follow the same rule.
		if((slimeTint[0] == 0) && (slimeTint[1] == 0) && (slimeTint[2] == 0)){
			data = ImageLoader.loadFrames(1064);
		}
		else{
			data = ImageLoader.loadMapped(1064, new LoadParams(2, slimeTint[0], slimeTint[1], slimeTint[2]));
		}
		TileSet ts = ImageLoader.loadTileSet(1043);
		ImageLoader.clearCache();
		ts.setTiles(data);
		sweetSlimes = new Sprite[countFlyerStarts];
		for (int i = 0; i < sweetSlimes.length; i++) {
			sweetSlimes[i] = new Sprite();
			sweetSlimes[i].setTileSet(ts);
			sweetSlimes[i].setAnimation(0);
			sweetSlimes[i].setX(flyerStarts[i][0]);
			sweetSlimes[i].setY(flyerStarts[i][1]);
		}
	}


	public void updateRides(int time) {
		if (rides != null) {
			for (int i = 0; i < rides.length; i++) {
				if(rides[i].getX()-world.cameraX+rides[i].getWidth(0)>=0 && rides[i].getX()-world.cameraX<=240){
					rides[i].advance(time);
					rideOverlay.advance(time);
				}
				// In updateRides, state 0 with a solid tile one row below sets the game-over flag.
				// It also places the hero 10 pixels right of the first bomb, in screen space.
				if(rides[i].getAnimation()==0){
					// landed on solid ground
					if(blockedTiles[rides[i].getX() / tileWidth][rides[i].getY() / tileHeight + 1]){
						rides[currentIndex].setAnimation(1);
						gameOver = 1;
						cleared = false;
						world.player.setX(rides[0].getX() - world.cameraX + 10);
					}
					// A solid tile four columns right of the first bomb, one row below, clears
					// active. With tileWidth 16 and x 64, column 4 is the bomb's and column 8 is
					// tested.
					if(blockedTiles[rides[0].getX() / tileWidth + 4][rides[0].getY() / tileHeight + 1]){
						active = false;
					}
				}
			}
			// check for rides touching the player
			boolean touch = hitTestLayers(rides, world.player);
			// While the game is not over, a touched bomb carries the hero: screen position from
			// the bomb, 4 pixels lower.
			if(gameOver==0){
				// the touched bomb carries the hero along
				if(touch){
					world.player.setX(rides[currentIndex].getX() - world.cameraX);
					world.player.setY(rides[currentIndex].getY() - world.cameraY+4);

					// cleared makes this setup run once per carry. The landing branch above sets
					// it false again.
					if(!cleared){
						if(!blockedTiles[rides[currentIndex].getX() / tileWidth][rides[currentIndex].getY() / tileHeight]){
							rides[currentIndex].setAnimation(0);
						}
						world.player.setAnimation(0);
						cleared = true;
					}
				}
				if(rides[0].getAnimation()==0){
					world.player.setX(rides[0].getX() - world.cameraX);
				}
			}
		}
	}


	public void paintRides(Graphics g) {
		if (rides != null) {
			for (int i = 0; i < rides.length; i++) {
				// Bombs use half the width on both sides, so a bomb is skipped once it is more
				// than half its width off either screen edge.
				if(rides[i].getX()-world.cameraX+rides[i].getWidth(0)/2>=0 && rides[i].getX()-world.cameraX-rides[i].getWidth(0)/2<=240){
					rides[i].setX(rides[i].getX() - camera.getOffsetX());
					rides[i].setY(rides[i].getY() - camera.getOffsetY());
					if(rides[i].getAnimation()==0){
						rideOverlay.setX(rides[i].getX());
						rideOverlay.setY(rides[i].getY());
						rideOverlay.paint(g);
					}
					rides[i].paint(g);
					rides[i].setX(rides[i].getX() + camera.getOffsetX());
					rides[i].setY(rides[i].getY() + camera.getOffsetY());
				}
			}
		}
	}


	public void resetRides() {
		// Restores the same start state loadRides sets, including mode 2 on stage 4. The two must
		// stay in step.
		for (int i = 0; i < rides.length; i++) {
			rides[i].setAnimation(1);
			rides[i].setX(rideRows[i][0]);
			rides[i].setY(rideRows[i][1]);
			if(stage==4){
				rides[i].setTransform(2);
			}
		}
	}


	public void loadRides() {
		Frame[] data = ImageLoader.loadFrames(2069);
		TileSet ts = ImageLoader.loadTileSet(2048);
		ImageLoader.clearCache();
		ts.setTiles(data);
		rides = new Sprite[countRideRows];
		for (int i = 0; i < rides.length; i++) {
			rides[i] = new Sprite();
			rides[i].setTileSet(ts);
			rides[i].setAnimation(1);
			rides[i].setX(rideRows[i][0]);
			rides[i].setY(rideRows[i][1]);
			if(stage==4){
				rides[i].setTransform(2);
			}
		}
		// rideOverlay starts on the first bomb, so rideRows needs at least one row. Painting
		// later moves it onto each visible bomb in state 0.
		Frame[] overlayFrames = ImageLoader.loadFrames(2107);
		TileSet overlayTileSet = ImageLoader.loadTileSet(2067);
		overlayTileSet.setTiles(overlayFrames);
		rideOverlay = new Sprite();
		rideOverlay.setTileSet(overlayTileSet);
		rideOverlay.setAnimation(0);
		rideOverlay.setX(rideRows[0][0]);
		rideOverlay.setY(rideRows[0][1]);
		ImageLoader.clearCache();
	}


	public void updateSaws(int time) {
		if (saws != null) {
			for (int i = 0; i < saws.length; i++) {
				boolean running = saws[i].advance(time);
				// Column 2 of sawData is the saw state. 0 is idle and 1 is armed after a touch. 2
				// is running and 3 is finished, which is no longer painted. Column 3 counts
				// updates while armed and is never reset here, so a saw arms only once.
				if(sawData[i][2]==1){
					// wait a few updates before starting
					sawData[i][3]++;
					// Five update calls after the touch, the saw switches to its running
					// animation.
					if(sawData[i][3]>=5){
						sawData[i][2]=2;
						saws[i].setAnimation(1);
					}
				}
				else if(sawData[i][2]==2 && !running){
					sawData[i][2]=3;
					saws[i].setAnimation(0);
					saws[i].setX(sawData[i][0]);
					saws[i].setY(sawData[i][1]);
				}
			}
			// After hitTestLayers returns true, currentIndex is used as the index of the
			// touched saw.
			if(hitTestLayers(saws, world.player)){
				if(sawData[currentIndex][2]==0){
					sawData[currentIndex][2]=1;
				}
				else if(sawData[currentIndex][2]==2 || sawData[currentIndex][2]==3){
					// In saws, sprite state 1 hurts only from frame 3 onward, while any other
					// sprite state hurts at once.
					if(saws[currentIndex].getFrame()>=3 && saws[currentIndex].getAnimation()==1){
						world.ready = true;
						world.player.setAnimation(18);
					}
					else if(saws[currentIndex].getAnimation()!=1){
						world.ready = true;
						world.player.setAnimation(18);
					}
				}
			}
		}
	}


	public void paintSaws(Graphics g) {
		if (saws != null) {
			for (int i = 0; i < saws.length; i++) {
				if(sawData[i][2]!=3){
					saws[i].setX(saws[i].getX() - camera.getOffsetX());
					saws[i].setY(saws[i].getY() - camera.getOffsetY());
					saws[i].paint(g);
					saws[i].setX(saws[i].getX() + camera.getOffsetX());
					saws[i].setY(saws[i].getY() + camera.getOffsetY());
				}
			}
		}
	}


	public void loadSaws() {
		Frame[] data = ImageLoader.loadFrames(1049);
		TileSet ts = ImageLoader.loadTileSet(1029);
		ImageLoader.clearCache();
		ts.setTiles(data);
		saws = new Sprite[countSawData];
		for (int i = 0; i < saws.length; i++) {
			saws[i] = new Sprite();
			saws[i].setTileSet(ts);
			saws[i].setAnimation(0);
			saws[i].setX(sawData[i][0]);
			saws[i].setY(sawData[i][1]);
		}
	}


	public void paintMoney(Graphics g) {
		if (moneySprites != null) {
			for (int i = 0; i < moneySprites.length; i++) {
				if(moneySprites[i].getX()-world.cameraX+moneySprites[i].getWidth(0)>=0 && moneySprites[i].getX()-world.cameraX<=240){
					moneySprites[i].setX(moneySprites[i].getX() - camera.getOffsetX());
					moneySprites[i].setY(moneySprites[i].getY() - camera.getOffsetY());
					moneySprites[i].paint(g);
					moneySprites[i].setX(moneySprites[i].getX() + camera.getOffsetX());
					moneySprites[i].setY(moneySprites[i].getY() + camera.getOffsetY());
				}
			}
		}
	}


	public void loadMoney() {
		Frame[] data = ImageLoader.loadMapped(1062, new LoadParams(2, moneyTint[0], moneyTint[1], moneyTint[2]));
		TileSet ts = ImageLoader.loadTileSet(1041);
		ImageLoader.clearCache();
		ts.setTiles(data);
		// All three coin groups share one array. With counts 3, 2 and 1, indices 0 to 2 use
		// animation 0, 3 and 4 use animation 1 from hookRows, and 5 uses animation 2 from
		// lanternRows[0].
		moneySprites = new Sprite[countHutRows + countHook + countLanternRows];
		for (int i = 0; i < countHutRows; i++) {
			moneySprites[i] = new Sprite();
			moneySprites[i].setTileSet(ts);
			moneySprites[i].setAnimation(0);
			moneySprites[i].setX(hutRows[i][0]);
			moneySprites[i].setY(hutRows[i][1]);
		}
		for (int i = countHutRows; i < countHutRows + countHook; i++) {
			moneySprites[i] = new Sprite();
			moneySprites[i].setTileSet(ts);
			moneySprites[i].setAnimation(1);
			moneySprites[i].setX(hookRows[i - countHutRows][0]);
			moneySprites[i].setY(hookRows[i - countHutRows][1]);
		}
		for (int i = countHutRows + countHook; i < countHutRows + countHook + countLanternRows; i++) {
			moneySprites[i] = new Sprite();
			moneySprites[i].setTileSet(ts);
			moneySprites[i].setAnimation(2);
			moneySprites[i].setX(lanternRows[i - countHutRows - countHook][0]);
			moneySprites[i].setY(lanternRows[i - countHutRows - countHook][1]);
		}
	}


	public void updateFallingTraps(int time) {
		if (fallingTraps != null) {
			for (int i = 0; i < fallingTraps.length; i++) {
				fallingTraps[i].advance(time);
				// Column 2 of fallingTrapData: 1 waits, 2 falls and can hit, 3 has landed. The
				// hero's world x is the player sprite's x plus cameraX. With screen x 60 and cameraX 100
				// that is 160, and 160+20 triggers a trap at x 180.
				if(fallingTrapData[i][2]==1){
					// start falling once the hero comes close
					if(world.player.getX() + world.cameraX + 20 >= fallingTraps[i].getX()){
						fallingTrapData[i][2]=2;
						fallingTraps[i].setAnimation(3);
						playSound(effectLevelEnd);
					}
				}
				else if(fallingTrapData[i][2]==2){
					// This tests the whole trap array, not only trap i. Skipping hero state 2, the
					// state set just below, keeps one contact from applying damage on every
					// update.
					if(hitTestLayers(fallingTraps, world.player) && world.player.getAnimation()!=2){
						playSound(hurtSound);
						if(world.player.getAnimation()==0 || world.player.getAnimation()==1 || world.player.getAnimation()==4){
							world.player.setAnimation(2);
						}
						// effectSprite is only switched to animation 1 when it is not already in it,
						// then placed on the hero.
						if(effectSprite.getAnimation()!=1){
							effectSprite.setAnimation(1);
						}
						effectSprite.setX(world.player.getX());
						effectSprite.setY(world.player.getY());
						effectActive = true;
						world.health-=2;
						world.hurt = true;
					}
					// On reaching a solid tile one row below, the trap is marked landed and drawn
					// 15 pixels lower.
					if(blockedTiles[fallingTraps[i].getX() / tileWidth][fallingTraps[i].getY() / tileHeight + 1]){
						fallingTrapData[i][2]=3;
						fallingTraps[i].setAnimation(2);
						fallingTraps[i].setY(fallingTraps[i].getY() + 15);
					}
				}
			}
		}
	}


	public void paintFallingTraps(Graphics g) {
		if (fallingTraps != null) {
			for (int i = 0; i < fallingTraps.length; i++) {
				fallingTraps[i].setX(fallingTraps[i].getX() - camera.getOffsetX());
				fallingTraps[i].setY(fallingTraps[i].getY() - camera.getOffsetY());
				fallingTraps[i].paint(g);
				fallingTraps[i].setX(fallingTraps[i].getX() + camera.getOffsetX());
				fallingTraps[i].setY(fallingTraps[i].getY() + camera.getOffsetY());
			}
		}
	}


	public void loadFallingTraps() {
		Frame[] data = ImageLoader.loadFrames(1053);
		TileSet ts = ImageLoader.loadTileSet(1033);
		ImageLoader.clearCache();
		ts.setTiles(data);
		fallingTraps = new Sprite[countFallingTrapData];
		for (int i = 0; i < fallingTraps.length; i++) {
			fallingTraps[i] = new Sprite();
			fallingTraps[i].setTileSet(ts);
			// Initial animation follows the stored state: 1 gives animation 0, 0 gives animation
			// 1.
			if(fallingTrapData[i][2]==1){
				fallingTraps[i].setAnimation(0);
			}
			else if(fallingTrapData[i][2]==0){
				fallingTraps[i].setAnimation(1);
			}
			else if(fallingTrapData[i][2]==1){
				fallingTraps[i].setAnimation(2);
			}
			fallingTraps[i].setX(fallingTrapData[i][0]);
			fallingTraps[i].setY(fallingTrapData[i][1]);
		}
	}


	public void updateSpikeSprites(int time) {
		if (spikeSprites != null) {
			for (int i = 0; i < spikeSprites.length; i++) {
				// State 3 is exploding. When its animation stops, the bomb goes to state 4 and is
				// no longer painted.
				if(!spikeSprites[i].advance(time) && spikerStarts[i][2]==3){
					spikerStarts[i][2]=4;
					spikeSprites[i].setAnimation(0);
				}
				// Column 2 of spikerStarts: 0 fires when the hero's world x comes within 5 pixels
				// left of the bomb. 1 fires once the hero is 5 pixels past the bomb's right edge.
				// Both go to state 2, flying.
				if(spikerStarts[i][2]==0 && world.player.getX() + world.cameraX+5>=spikeSprites[i].getX()){
					spikerStarts[i][2]=2;
					spikeSprites[i].setAnimation(1);
				}
				if(spikerStarts[i][2]==1 && world.player.getX() + world.cameraX-5>=spikeSprites[i].getX()+spikeSprites[i].getWidth(0)){
					spikerStarts[i][2]=2;
					spikeSprites[i].setAnimation(1);
				}
			}
			// check for rides touching the player
			if(hitTestLayers(spikeSprites, world.player) && spikerStarts[currentIndex][2]==2){
				if(spikeSprites[currentIndex].getAnimation()!=2){
					spikeSprites[currentIndex].setAnimation(2);
				}
				spikerStarts[currentIndex][2]=3;

				if(world.player.getAnimation()!=2){
					playSound(hurtSound);
					if(world.player.getAnimation()==0 || world.player.getAnimation()==1 || world.player.getAnimation()==4){
						world.player.setAnimation(2);
					}
					if(effectSprite.getAnimation()!=1){
						effectSprite.setAnimation(1);
					}
					effectSprite.setX(world.player.getX());
					effectSprite.setY(world.player.getY());

					effectActive = true;

					world.health-=2;
					world.hurt = true;
				}
			}

			// explode on solid tiles or when leaving the map
			for (int i = 0; i < spikeSprites.length; i++) {
				if(spikerStarts[i][2]==2){
					// A flying bomb that leaves the map to the right or bottom explodes without a
					// tile lookup. Otherwise it explodes when its own cell is solid.
					if(spikeSprites[i].getX()/tileWidth<camera.getMapWidth() && spikeSprites[i].getY()/tileHeight<camera.getMapHeight()){
						if(blockedTiles[spikeSprites[i].getX() / tileWidth][spikeSprites[i].getY() / tileHeight]){
							if(spikeSprites[i].getAnimation()!=3){
								spikeSprites[i].setAnimation(3);
							}
							spikerStarts[i][2]=3;
						}
					}
					else{
						if(spikeSprites[i].getAnimation()!=3){
							spikeSprites[i].setAnimation(3);
						}
						spikerStarts[i][2]=3;
					}
				}
			}
		}
	}


	public void paintSpikeSprites(Graphics g) {
		if (spikeSprites != null) {
			for (int i = 0; i < spikeSprites.length; i++) {
				if(spikerStarts[i][2]!=4){
					spikeSprites[i].setX(spikeSprites[i].getX() - camera.getOffsetX());
					spikeSprites[i].setY(spikeSprites[i].getY() - camera.getOffsetY());
					spikeSprites[i].paint(g);
					spikeSprites[i].setX(spikeSprites[i].getX() + camera.getOffsetX());
					spikeSprites[i].setY(spikeSprites[i].getY() + camera.getOffsetY());
				}
			}
		}
	}


	public void loadSpikeSprites() {
		Frame[] data = ImageLoader.loadFrames(2082);
		TileSet ts = ImageLoader.loadTileSet(2056);
		ImageLoader.clearCache();
		ts.setTiles(data);
		spikeSprites = new Sprite[countSpikerStarts];
		for (int i = 0; i < spikeSprites.length; i++) {
			spikeSprites[i] = new Sprite();
			spikeSprites[i].setTileSet(ts);
			spikeSprites[i].setAnimation(0);
			spikeSprites[i].setX(spikerStarts[i][0]);
			spikeSprites[i].setY(spikerStarts[i][1]);
		}
	}


	public void loadMapTiles() {
		Frame[] data = ImageLoader.loadFrames(4099);
		TileSet ts = ImageLoader.loadTileSet(4097);
		ImageLoader.clearCache();
		ts.setTiles(data);
		int count = ts.cellCount();
		mapObjects = new AnimatedSprite[count];
		for (int i = 0; i < count; i++) {
			mapObjects[i] = ts.getCell(i);
		}
	}


	public void loadTiles() {
		// Each group is loaded only when the level has tiles of it, so its array stays null
		// otherwise.
		if(countFallingData>0){
			bgLayerFrames = ImageLoader.loadMapped(1045, new LoadParams(2, bgParams[0], bgParams[1], bgParams[2]));
			TileSet tileSet = ImageLoader.loadTileSet(1025);
			tileSet.setTiles(bgLayerFrames);
			int count = tileSet.cellCount();
			bgLayer = new AnimatedSprite[count];
			for (int i = 0; i < count; i++) {
				bgLayer[i] = tileSet.getCell(i);
			}
		}

		if(countFar>0){
			Frame[] frames;
			// On stage 0 these layers load untinted. Trees use index 0 of the three parameter
			// arrays, clouds index 2 and background trees index 1.
			if(stage!=0){
				frames = ImageLoader.loadMapped(2071, new LoadParams(5, tintRed[0], tintGreen[0], tintBlue[0]));
			}
			else{
				frames = ImageLoader.loadFrames(2071);
			}
			TileSet tileSet = ImageLoader.loadTileSet(2050);
			tileSet.setTiles(frames);
			int count = tileSet.cellCount();
			fgLayerA = new AnimatedSprite[count];
			for (int i = 0; i < count; i++) {
				fgLayerA[i] = tileSet.getCell(i);
			}
		}

		if(countCloud>0){
			Frame[] frames;
			if(stage!=0){
				frames = ImageLoader.loadMapped(2072, new LoadParams(5, tintRed[2], tintGreen[2], tintBlue[2]));
			}
			else{
				frames = ImageLoader.loadFrames(2072);
			}
			TileSet tileSet = ImageLoader.loadTileSet(2051);
			tileSet.setTiles(frames);
			int count = tileSet.cellCount();
			clouds = new AnimatedSprite[count];
			for (int i = 0; i < count; i++) {
				clouds[i] = tileSet.getCell(i);
			}
		}

		if(countFlowerData>0){
			Frame[] frames;
			if(stage!=0){
				frames = ImageLoader.loadMapped(2073, new LoadParams(5, tintRed[1], tintGreen[1], tintBlue[1]));
			}
			else{
				frames = ImageLoader.loadFrames(2073);
			}
			TileSet tileSet = ImageLoader.loadTileSet(2052);
			tileSet.setTiles(frames);
			int count = tileSet.cellCount();
			fgLayerC = new AnimatedSprite[count];
			for (int i = 0; i < count; i++) {
				fgLayerC[i] = tileSet.getCell(i);
			}
		}

		if((countBrazierRows+countPlatformDataC+countPlatformDataB+countPlatformData+countHornRows+countAnvilRows+countRuneRows+countGlyphRows+countFountainRows+countDrumRows) > 0){
			if(blockLayerATint[0]==0 && blockLayerATint[1]==0 && blockLayerATint[2]==0){
				blockLayerAFrames = ImageLoader.loadFrames(1047);
			}
			else{
				blockLayerAFrames = ImageLoader.loadMapped(1047, new LoadParams(2, blockLayerATint[0], blockLayerATint[1], blockLayerATint[2]));
			}
			TileSet tileSet = ImageLoader.loadTileSet(1027);
			tileSet.setTiles(blockLayerAFrames);
			int count = tileSet.cellCount();
			blockLayerA = new AnimatedSprite[count];
			for (int i = 0; i < count; i++) {
				blockLayerA[i] = tileSet.getCell(i);
			}
		}

		if((countCoinDataB + countCoinDataC + countCoinDataA + countCoinDataD + countHillPositions)>0){
			if((blockParamsC[0]==0) && (blockParamsC[1]==0) && (blockParamsC[2]==0)){
				blockLayerBFrames = ImageLoader.loadFrames(1048);
			}
			else{
				blockLayerBFrames = ImageLoader.loadMapped(1048, new LoadParams(2, blockParamsC[0], blockParamsC[1], blockParamsC[2]));
			}
			TileSet tileSet = ImageLoader.loadTileSet(1028);
			tileSet.setTiles(blockLayerBFrames);
			int count = tileSet.cellCount();
			blockLayerB = new AnimatedSprite[count];
			for (int i = 0; i < count; i++) {
				blockLayerB[i] = tileSet.getCell(i);
			}
		}

		if((countCitadelRows + countBastionRows + countPipeDataC + countArchRows + countDoorwayRows)>0){
			if((blockParamsB[0]==0) && (blockParamsB[1]==0) && (blockParamsB[2]==0)){
				blockLayerCFrames = ImageLoader.loadFrames(1051);
			}
			else{
				blockLayerCFrames = ImageLoader.loadMapped(1051, new LoadParams(2, blockParamsB[0], blockParamsB[1], blockParamsB[2]));
			}
			TileSet tileSet = ImageLoader.loadTileSet(1031);
			tileSet.setTiles(blockLayerCFrames);
			int count = tileSet.cellCount();
			blockLayerC = new AnimatedSprite[count];
			for (int i = 0; i < count; i++) {
				blockLayerC[i] = tileSet.getCell(i);
			}
		}

		if((countFarGroundPositions + countGroundPositionsB + countGargoyleRows + countBrickData)>0){
			if((blockParamsA[0]==0) && (blockParamsA[1]==0) && (blockParamsA[2]==0)){
				blockLayerDFrames = ImageLoader.loadFrames(1060);
			}
			else{
				blockLayerDFrames = ImageLoader.loadMapped(1060, new LoadParams(2, blockParamsA[0], blockParamsA[1], blockParamsA[2]));
			}
			TileSet tileSet = ImageLoader.loadTileSet(1039);
			tileSet.setTiles(blockLayerDFrames);
			int count = tileSet.cellCount();
			blockLayerD = new AnimatedSprite[count];
			for (int i = 0; i < count; i++) {
				blockLayerD[i] = tileSet.getCell(i);
			}
		}

		if((countBrickDataD + countBrickDataC + countBrickDataB)>0){
			if((blockParamsD[0]==0) && (blockParamsD[1]==0) && (blockParamsD[2]==0)){
				blockLayerEFrames = ImageLoader.loadFrames(1061);
			}
			else{
				blockLayerEFrames = ImageLoader.loadMapped(1061, new LoadParams(2, blockParamsD[0], blockParamsD[1], blockParamsD[2]));
			}
			TileSet tileSet = ImageLoader.loadTileSet(1040);
			tileSet.setTiles(blockLayerEFrames);
			int count = tileSet.cellCount();
			blockLayerE = new AnimatedSprite[count];
			for (int i = 0; i < count; i++) {
				blockLayerE[i] = tileSet.getCell(i);
			}
		}

		if(countPylonRows>0){
			decorAFrames = ImageLoader.loadMapped(1046, new LoadParams(2, decorParamsB[0], decorParamsB[1], decorParamsB[2]));
			TileSet tileSet = ImageLoader.loadTileSet(1026);
			tileSet.setTiles(decorAFrames);
			int count = tileSet.cellCount();
			decorA = new AnimatedSprite[count];
			for (int i = 0; i < count; i++) {
				decorA[i] = tileSet.getCell(i);
			}
		}

		if(countBush>0){
			Frame[] frames = ImageLoader.loadMapped(3079, new LoadParams(2, lavaTint[0], lavaTint[1], lavaTint[2]));
			TileSet tileSet = ImageLoader.loadTileSet(3074);
			tileSet.setTiles(frames);
			int count = tileSet.cellCount();
			lavaLayers = new AnimatedSprite[count];
			for (int i = 0; i < count; i++) {
				lavaLayers[i] = tileSet.getCell(i);
			}
		}

		if((countChimeRows + countRelicRows + countBeaconRows)>0){
			Frame[] frames = ImageLoader.loadMapped(3078, new LoadParams(2, decorParamsC[0], decorParamsC[1], decorParamsC[2]));
			TileSet tileSet = ImageLoader.loadTileSet(3073);
			tileSet.setTiles(frames);
			int count = tileSet.cellCount();
			decorC = new AnimatedSprite[count];
			for (int i = 0; i < count; i++) {
				decorC[i] = tileSet.getCell(i);
			}
		}

		if((countGateData + countGateDataB)>0){
			Frame[] frames = ImageLoader.loadMapped(3077, new LoadParams(2, decorParamsD[0], decorParamsD[1], decorParamsD[2]));
			TileSet tileSet = ImageLoader.loadTileSet(3072);
			ImageLoader.clearCache();
			tileSet.setTiles(frames);
			int count = tileSet.cellCount();
			decorD = new AnimatedSprite[count];
			for (int i = 0; i < count; i++) {
				decorD[i] = tileSet.getCell(i);
			}
		}
	}



    /**
     * Advances pickup animations and collects at most one pickup the player overlaps, applying its
     * sound, score and effect.
     */
    public void updatePickups(int time) {
        if (this.coinSprites != null) {
            // Every pickup animates, taken or not. At most one pickup is collected per call, the
            // one currentIndex names.
            for (int i = 0; i < this.coinSprites.length; ++i) {
                this.coinSprites[i].advance(time);
            }
            // currentIndex is read right after hitTestLayers returns true, so it must name the
            // entry that call matched. Column 3 equal to 1 marks a pickup not yet taken, and
            // clearing it keeps the same pickup from counting twice.
            if (hitTestLayers(this.coinSprites, world.player) && this.coinData[currentIndex][3] == 1) {
                this.coinData[currentIndex][3] = 0;
                effectSprite.setAnimation(0);
                effectSprite.setX(this.coinData[currentIndex][0]);
                effectSprite.setY(this.coinData[currentIndex][1]);
                // The taken sprite is parked at 0,0. Drawing and collection both skip entries
                // whose column 3 is no longer 1, so it stays out of play.
                this.coinSprites[currentIndex].setX(0);
                this.coinSprites[currentIndex].setY(0);
                effectActive = true;
                // Column 2 is the pickup type code. A code with no case here still uses up the
                // pickup and shows the effect, but plays no sound and changes no score or counter.
                switch (this.coinData[currentIndex][2]) {
                    case 0:
                        playSound(soundExtraLife);
                        // At 5 lives no life is added, yet the 50 points and the counter are still
                        // given.
                        if (PlayerController.lives < 5) {
                            ++PlayerController.lives;
                        }

                        score += 50;
                        ++lifePickups;
                        break;
                    case 7:
                        playSound(effectLand);
                        // Health above 100 is left as it is; anything lower is filled to 100.
                        if (world.health < 100) {
                            world.health = 100;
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
                        ++switchCount;
                        break;
                    case 38:
                        playSound(soundPickup);
                        // Ammo becomes 30 from 10 or more, otherwise it gains 20: 5 becomes 25, 9
                        // becomes 29, 12 becomes 30.
                        if (world.ammo >= 10) {
                            world.ammo = 30;
                        } else {
                            world.ammo += 20;
                        }

                        score += 10;
                        ++ammoPickups;
                }
            }

        }
    }


    public void paintTurrets(Graphics graphics) {
        if (blockSprites != null) {
            for (int i = 0; i < blockSprites.length; ++i) {
                // Entries whose column 7 equals 10 are not drawn, and in the contact checks they
                // cannot hurt the player.
                if (blockData[i][7] != 10) {
                    // The sprite holds world coordinates. It is moved into screen space by the map
                    // offset only for the paint call and moved back right after. The offset must
                    // not change in between, and every paint loop has to undo its own shift.
                    blockSprites[i].setX(blockSprites[i].getX() - camera.getOffsetX());
                    blockSprites[i].setY(blockSprites[i].getY() - camera.getOffsetY());
                    blockSprites[i].paint(graphics);
                    blockSprites[i].setX(blockSprites[i].getX() + camera.getOffsetX());
                    blockSprites[i].setY(blockSprites[i].getY() + camera.getOffsetY());
                }
            }

        }
    }


    public void paintAmmoCrates(Graphics graphics) {
        if (ammoCrates != null) {
            for (int i = 0; i < ammoCrates.length; ++i) {
                if (leverRows[i][7] != 10) {
                    ammoCrates[i].setX(ammoCrates[i].getX() - camera.getOffsetX());
                    ammoCrates[i].setY(ammoCrates[i].getY() - camera.getOffsetY());
                    ammoCrates[i].paint(graphics);
                    ammoCrates[i].setX(ammoCrates[i].getX() + camera.getOffsetX());
                    ammoCrates[i].setY(ammoCrates[i].getY() + camera.getOffsetY());
                }
            }

        }
    }


    /**
     * Draws visible shooters; a shooter flagged in column 10 blinks until its counter in column 11
     * passes 10.
     */
    public void paintShooters(Graphics graphics) {
        if (cubSprites != null) {
            for (int i = 0; i < cubSprites.length; ++i) {
                if (cubData[i][7] != 10) {
                    // while flagged as hit, the sprite blinks for a short while
                    if (cubData[i][10] == 1) {
                        if (cubData[i][11] > 10) {
                            cubData[i][10] = 0;
                            cubData[i][11] = 0;
                        }

                        ++cubData[i][11];
                        if (cubData[i][11] % 2 == 0) {
                            cubSprites[i].setX(cubSprites[i].getX() - camera.getOffsetX());
                            cubSprites[i].setY(cubSprites[i].getY() - camera.getOffsetY());
                            cubSprites[i].paint(graphics);
                            cubSprites[i].setX(cubSprites[i].getX() + camera.getOffsetX());
                            cubSprites[i].setY(cubSprites[i].getY() + camera.getOffsetY());
                        }
                    } else {
                        cubSprites[i].setX(cubSprites[i].getX() - camera.getOffsetX());
                        cubSprites[i].setY(cubSprites[i].getY() - camera.getOffsetY());
                        cubSprites[i].paint(graphics);
                        cubSprites[i].setX(cubSprites[i].getX() + camera.getOffsetX());
                        cubSprites[i].setY(cubSprites[i].getY() + camera.getOffsetY());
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
        // This patrol contact costs 5 and shares hurtCooldown with the checks in paintEnemyGroups. A
        // hit here also blocks those until the cooldown has counted back up to 25 there.
        if (hazardSprites != null && hitTestLayers(hazardSprites, world.player) && hazardData[currentIndex][7] != 10 && world.player.getAnimation() != 2 && this.hurtCooldown >= 25) {
            if (!cleared) {
                world.player.setAnimation(2);
            }

            this.hurtCooldown = 0;
            if (effectSprite.getAnimation() != 1) {
                effectSprite.setAnimation(1);
            }

            effectSprite.setX(world.player.getX());
            effectSprite.setY(world.player.getY());
            effectActive = true;
            world.health -= 5;
            world.hurt = true;
            playSound(hurtSound);
        }

        if (hazardSprites != null) {
            for (int i = 0; i < hazardSprites.length; ++i) {
                if (hazardData[i][7] != 10) {
                    if (hazardData[i][10] == 1) {
                        // From a counter of 0, the limit of 25 gives 27 frames of blinking, and
                        // the sprite is drawn on the 13 even counts. The limit of 10 used for
                        // bosses and shooters gives 12 frames, 5 of them drawn.
                        if (hazardData[i][11] > 25) {
                            hazardData[i][10] = 0;
                            hazardData[i][11] = 0;
                        }

                        ++hazardData[i][11];
                        if (hazardData[i][11] % 2 == 0) {
                            hazardSprites[i].setX(hazardSprites[i].getX() - camera.getOffsetX());
                            hazardSprites[i].setY(hazardSprites[i].getY() - camera.getOffsetY());
                            hazardSprites[i].paint(graphics);
                            hazardSprites[i].setX(hazardSprites[i].getX() + camera.getOffsetX());
                            hazardSprites[i].setY(hazardSprites[i].getY() + camera.getOffsetY());
                        }
                    } else {
                        hazardSprites[i].setX(hazardSprites[i].getX() - camera.getOffsetX());
                        hazardSprites[i].setY(hazardSprites[i].getY() - camera.getOffsetY());
                        hazardSprites[i].paint(graphics);
                        hazardSprites[i].setX(hazardSprites[i].getX() + camera.getOffsetX());
                        hazardSprites[i].setY(hazardSprites[i].getY() + camera.getOffsetY());
                    }
                }
            }

        }
    }


    /**
     * Draws decor and enemies. In state 17 it first applies contact damage and the ammo crate, so
     * a hit already shows in this frame's drawing.
     */
    public void paintEnemyGroups(Graphics graphics) {
        int screenX;
        int screenY;
        if (this.anvilRows != null) {
            for (int i = 0; i < this.anvilRows.length; ++i) {
                screenX = this.anvilRows[i][0] - camera.getOffsetX();
                screenY = this.anvilRows[i][1] - camera.getOffsetY();
                // only draw what lies on the 240x320 screen
                if (screenX <= 240 && screenY > 0 && screenY - this.blockLayerA[6].getFrameHeight(0) <= 320 && screenX + this.blockLayerA[6].getFrameWidth(0) >= 0) {
                    // Every decor entry uses frame 0 of blockLayerA[6], so blockLayerA needs at
                    // least seven entries whenever anvilRows is set. With a frame width of
                    // 16, a decor at screen x -16 is still drawn and one at -17 is skipped.
                    this.blockLayerA[6].draw(graphics, screenX, screenY, 0);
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
            if (cubSprites != null && hitTestLayers(cubSprites, world.player) && cubData[currentIndex][7] != 10 && cubSprites[0].getAnimation() != 11 && world.player.getAnimation() != 2 && this.hurtCooldown >= 25) {
                // cleared only keeps the hurt animation from starting. Health, the effect and
                // the sound still apply.
                if (!cleared) {
                    world.player.setAnimation(2);
                }

                this.hurtCooldown = 0;
                if (effectSprite.getAnimation() != 1) {
                    effectSprite.setAnimation(1);
                }

                effectSprite.setX(world.player.getX());
                effectSprite.setY(world.player.getY());
                effectActive = true;
                world.health -= 5;
                world.hurt = true;
                playSound(hurtSound);
            }

            if (hoppers != null && hitTestLayers(hoppers, world.player) && hopperData[currentIndex][7] != 10 && world.player.getAnimation() != 2 && this.hurtCooldown >= 25) {
                if (!cleared) {
                    world.player.setAnimation(2);
                }

                this.hurtCooldown = 0;
                if (effectSprite.getAnimation() != 1) {
                    effectSprite.setAnimation(1);
                }

                effectSprite.setX(world.player.getX());
                effectSprite.setY(world.player.getY());
                effectActive = true;
                world.health -= 15;
                world.hurt = true;
                playSound(hurtSound);
            }

            // Boss contact does no damage while the touched boss sprite plays animation 18, 19, 20
            // or 21.
            if (attackers != null && hitTestLayers(attackers, world.player) && attackerData[currentIndex][7] != 10 && attackers[currentIndex].getAnimation() != 18 && attackers[currentIndex].getAnimation() != 21 && attackers[currentIndex].getAnimation() != 19 && attackers[currentIndex].getAnimation() != 20 && world.player.getAnimation() != 2 && this.hurtCooldown >= 25) {
                world.player.setAnimation(2);
                this.hurtCooldown = 0;
                if (effectSprite.getAnimation() != 1) {
                    effectSprite.setAnimation(1);
                }

                effectSprite.setX(world.player.getX());
                effectSprite.setY(world.player.getY());
                effectActive = true;
                world.health -= 15;
                world.hurt = true;
                playSound(hurtSound);
            }

            if (hazardSprites != null && hitTestLayers(hazardSprites, world.player) && hazardData[currentIndex][7] != 10 && world.player.getAnimation() != 2 && this.hurtCooldown >= 25) {
                if (!cleared) {
                    world.player.setAnimation(2);
                }

                this.hurtCooldown = 0;
                if (effectSprite.getAnimation() != 1) {
                    effectSprite.setAnimation(1);
                }

                effectSprite.setX(world.player.getX());
                effectSprite.setY(world.player.getY());
                effectActive = true;
                world.health -= 10;
                world.hurt = true;
                playSound(hurtSound);
            }

            if (walkers != null && hitTestLayers(walkers, world.player) && walkerData[currentIndex][7] != 10 && world.player.getAnimation() != 2 && this.hurtCooldown >= 25) {
                if (!cleared) {
                    world.player.setAnimation(2);
                }

                this.hurtCooldown = 0;
                if (effectSprite.getAnimation() != 1) {
                    effectSprite.setAnimation(1);
                }

                effectSprite.setX(world.player.getX());
                effectSprite.setY(world.player.getY());
                effectActive = true;
                world.health -= 10;
                world.hurt = true;
                playSound(hurtSound);
            }

            if (shooters != null && hitTestLayers(shooters, world.player) && world.player.getAnimation() != 2 && this.hurtCooldown >= 25) {
                if (!cleared) {
                    world.player.setAnimation(2);
                }

                this.hurtCooldown = 0;
                if (effectSprite.getAnimation() != 1) {
                    effectSprite.setAnimation(1);
                }

                effectSprite.setX(world.player.getX());
                effectSprite.setY(world.player.getY());
                effectActive = true;
                world.health -= 15;
                world.hurt = true;
                playSound(hurtSound);
            }

            if (ammoCrates != null && hitTestLayers(ammoCrates, world.player)) {
                // The effect takes the crate's position before the crate is moved below, so it
                // marks the spot that was touched. This check has no cooldown and uses only the
                // first crate.
                effectSprite.setAnimation(0);
                effectSprite.setX(ammoCrates[0].getX());
                effectSprite.setY(ammoCrates[0].getY());
                effectActive = true;
                if (stage == 4) {
                    world.ammo = 7;
                } else {
                    world.ammo = 7;
                }

                // the crate alternates between its two positions
                if (leverRows[0][8] == 1) {
                    ammoCrates[0].setX(leverRows[0][4]);
                    leverRows[0][8] = 2;
                } else {
                    ammoCrates[0].setX(leverRows[0][3]);
                    leverRows[0][8] = 1;
                }
            }

            // While the player's animation 14 is past frame 4, touching a guard does no harm.
            if (swoopers != null && hitTestLayers(swoopers, world.player) && (world.player.getAnimation() != 14 || world.player.getFrame() <= 4 || swooperData[currentIndex][7] == 10) && swooperData[currentIndex][7] != 10 && world.player.getAnimation() != 2 && this.hurtCooldown >= 25) {
                // A guard hit starts the hurt animation only when the player is unshielded and in
                // animation 0, 1 or 12, and it never sets hurt. The 5 health is lost even while
                // shielded.
                if (!world.locked && (world.player.getAnimation() == 0 || world.player.getAnimation() == 1 || world.player.getAnimation() == 12)) {
                    world.player.setAnimation(2);
                }

                this.hurtCooldown = 0;
                if (effectSprite.getAnimation() != 1) {
                    effectSprite.setAnimation(1);
                }

                effectSprite.setX(world.player.getX());
                effectSprite.setY(world.player.getY());
                effectActive = true;
                world.health -= 5;
                playSound(hurtSound);
            }
        }

        if (walkers != null) {
            for (int i = 0; i < walkers.length; ++i) {
                if (walkerData[i][7] != 10) {
                    if (walkerData[i][10] == 1) {
                        if (walkerData[i][11] > 25) {
                            walkerData[i][10] = 0;
                            walkerData[i][11] = 0;
                        }

                        ++walkerData[i][11];
                        if (walkerData[i][11] % 2 == 0) {
                            walkers[i].setX(walkers[i].getX() - camera.getOffsetX());
                            walkers[i].setY(walkers[i].getY() - camera.getOffsetY());
                            walkers[i].paint(graphics);
                            walkers[i].setX(walkers[i].getX() + camera.getOffsetX());
                            walkers[i].setY(walkers[i].getY() + camera.getOffsetY());
                        }
                    } else {
                        walkers[i].setX(walkers[i].getX() - camera.getOffsetX());
                        walkers[i].setY(walkers[i].getY() - camera.getOffsetY());
                        walkers[i].paint(graphics);
                        walkers[i].setX(walkers[i].getX() + camera.getOffsetX());
                        walkers[i].setY(walkers[i].getY() + camera.getOffsetY());
                    }
                }
            }
        }

        if (ambushers != null) {
            for (int i = 0; i < ambushers.length; ++i) {
                if (ambusherData[i][7] != 10) {
                    if (ambusherData[i][10] == 1) {
                        if (ambusherData[i][11] > 25) {
                            ambusherData[i][10] = 0;
                            ambusherData[i][11] = 0;
                        }

                        ++ambusherData[i][11];
                        if (ambusherData[i][11] % 2 == 0) {
                            ambushers[i].setX(ambushers[i].getX() - camera.getOffsetX());
                            ambushers[i].setY(ambushers[i].getY() - camera.getOffsetY());
                            ambushers[i].paint(graphics);
                            ambushers[i].setX(ambushers[i].getX() + camera.getOffsetX());
                            ambushers[i].setY(ambushers[i].getY() + camera.getOffsetY());
                        }
                    } else {
                        ambushers[i].setX(ambushers[i].getX() - camera.getOffsetX());
                        ambushers[i].setY(ambushers[i].getY() - camera.getOffsetY());
                        ambushers[i].paint(graphics);
                        ambushers[i].setX(ambushers[i].getX() + camera.getOffsetX());
                        ambushers[i].setY(ambushers[i].getY() + camera.getOffsetY());
                    }
                }
            }
        }

        if (swoopers != null) {
            for (int i = 0; i < swoopers.length; ++i) {
                if (swooperData[i][7] != 10) {
                    swoopers[i].setX(swoopers[i].getX() - camera.getOffsetX());
                    swoopers[i].setY(swoopers[i].getY() - camera.getOffsetY());
                    swoopers[i].paint(graphics);
                    swoopers[i].setX(swoopers[i].getX() + camera.getOffsetX());
                    swoopers[i].setY(swoopers[i].getY() + camera.getOffsetY());
                }
            }
        }

        if (shooters != null) {
            for (int i = 0; i < shooters.length; ++i) {
                if (patrollerData[i][7] != 10) {
                    shooters[i].setX(shooters[i].getX() - camera.getOffsetX());
                    shooters[i].setY(shooters[i].getY() - camera.getOffsetY());
                    shooters[i].paint(graphics);
                    shooters[i].setX(shooters[i].getX() + camera.getOffsetX());
                    shooters[i].setY(shooters[i].getY() + camera.getOffsetY());
                }
            }
        }

        if (attackers != null) {
            for (int i = 0; i < attackers.length; ++i) {
                if (attackerData[i][7] != 10) {
                    if (attackerData[i][10] == 1) {
                        if (attackerData[i][11] > 10) {
                            attackerData[i][10] = 0;
                            attackerData[i][11] = 0;
                        }

                        ++attackerData[i][11];
                        if (attackerData[i][11] % 2 == 0) {
                            attackers[i].setX(attackers[i].getX() - camera.getOffsetX());
                            attackers[i].setY(attackers[i].getY() - camera.getOffsetY());
                            attackers[i].paint(graphics);
                            attackers[i].setX(attackers[i].getX() + camera.getOffsetX());
                            attackers[i].setY(attackers[i].getY() + camera.getOffsetY());
                        }
                    } else {
                        attackers[i].setX(attackers[i].getX() - camera.getOffsetX());
                        attackers[i].setY(attackers[i].getY() - camera.getOffsetY());
                        attackers[i].paint(graphics);
                        attackers[i].setX(attackers[i].getX() + camera.getOffsetX());
                        attackers[i].setY(attackers[i].getY() + camera.getOffsetY());
                    }
                }
            }
        }

        if (bombers != null) {
            for (int i = 0; i < bombers.length; ++i) {
                if (bomberData[i][7] != 10) {
                    if (bomberData[i][10] == 1) {
                        if (bomberData[i][11] > 25) {
                            bomberData[i][10] = 0;
                            bomberData[i][11] = 0;
                        }

                        ++bomberData[i][11];
                        if (bomberData[i][11] % 2 == 0) {
                            bombers[i].setX(bombers[i].getX() - camera.getOffsetX());
                            bombers[i].setY(bombers[i].getY() - camera.getOffsetY());
                            bombers[i].paint(graphics);
                            bombers[i].setX(bombers[i].getX() + camera.getOffsetX());
                            bombers[i].setY(bombers[i].getY() + camera.getOffsetY());
                        }
                    } else {
                        bombers[i].setX(bombers[i].getX() - camera.getOffsetX());
                        bombers[i].setY(bombers[i].getY() - camera.getOffsetY());
                        bombers[i].paint(graphics);
                        bombers[i].setX(bombers[i].getX() + camera.getOffsetX());
                        bombers[i].setY(bombers[i].getY() + camera.getOffsetY());
                    }
                }
            }
        }

        // The loop runs over hoppers while the test is on hopperData, so both must be set or
        // both null.
        if (hopperData != null) {
            for (int i = 0; i < hoppers.length; ++i) {
                if (hopperData[i][7] != 10) {
                    if (hopperData[i][10] == 1) {
                        if (hopperData[i][11] > 25) {
                            hopperData[i][10] = 0;
                            hopperData[i][11] = 0;
                        }

                        ++hopperData[i][11];
                        if (hopperData[i][11] % 2 == 0) {
                            hoppers[i].setX(hoppers[i].getX() - camera.getOffsetX());
                            hoppers[i].setY(hoppers[i].getY() - camera.getOffsetY());
                            hoppers[i].paint(graphics);
                            hoppers[i].setX(hoppers[i].getX() + camera.getOffsetX());
                            hoppers[i].setY(hoppers[i].getY() + camera.getOffsetY());
                        }
                    } else {
                        hoppers[i].setX(hoppers[i].getX() - camera.getOffsetX());
                        hoppers[i].setY(hoppers[i].getY() - camera.getOffsetY());
                        hoppers[i].paint(graphics);
                        hoppers[i].setX(hoppers[i].getX() + camera.getOffsetX());
                        hoppers[i].setY(hoppers[i].getY() + camera.getOffsetY());
                    }
                }
            }

        }
    }


    /**
     * Draws only pickups not yet taken, shifted by the map offset like the enemies.
     */
    public void paintPickups(Graphics graphics) {
        if (this.coinSprites != null) {
            for (int i = 0; i < this.coinSprites.length; ++i) {
                if (this.coinData[i][3] == 1) {
                    this.coinSprites[i].setX(this.coinSprites[i].getX() - camera.getOffsetX());
                    this.coinSprites[i].setY(this.coinSprites[i].getY() - camera.getOffsetY());
                    this.coinSprites[i].paint(graphics);
                    this.coinSprites[i].setX(this.coinSprites[i].getX() + camera.getOffsetX());
                    this.coinSprites[i].setY(this.coinSprites[i].getY() + camera.getOffsetY());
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
        TileSet tileSet = ImageLoader.loadTileSet(2055);
        ImageLoader.clearCache();
        tileSet.setTiles(frames);
        effectSprite = new Sprite();
        effectSprite.setTileSet(tileSet);
        effectSprite.setAnimation(0);
    }


    /**
     * Each pickup gets the animation for its type code and starts at the world position in columns
     * 0 and 1.
     */
    public void loadPickups() {
        this.coinFrames = ImageLoader.loadFrames(1052);
        TileSet tileSet = ImageLoader.loadTileSet(1032);
        ImageLoader.clearCache();
        tileSet.setTiles(this.coinFrames);
        // countCoinData decides how many sprites exist. It must not exceed the rows of
        // coinData, which are read by the same index.
        this.coinSprites = new Sprite[this.countCoinData];

        for (int i = 0; i < this.coinSprites.length; ++i) {
            this.coinSprites[i] = new Sprite();
            this.coinSprites[i].setTileSet(tileSet);
            switch (this.coinData[i][2]) {
                case 0:
                    this.coinSprites[i].setAnimation(0);
                    break;
                case 7:
                    this.coinSprites[i].setAnimation(1);
                    break;
                case 15:
                    this.coinSprites[i].setAnimation(2);
                    break;
                case 23:
                    this.coinSprites[i].setAnimation(3);
                    break;
                case 30:
                    this.coinSprites[i].setAnimation(4);
                    break;
                case 34:
                    this.coinSprites[i].setAnimation(5);
                    break;
                case 38:
                    this.coinSprites[i].setAnimation(6);
                    break;
                // Unknown type codes get the same look as code 38, though updatePickups gives them
                // no effect.
                default:
                    this.coinSprites[i].setAnimation(6);
            }

            this.coinSprites[i].setX(this.coinData[i][0]);
            this.coinSprites[i].setY(this.coinData[i][1]);
        }

    }


    public static void playSound(int soundId) {
        // No sound plays in state 14, nor in state 17 until loadTicks reaches 74.
        if (gameState != 17 || loadTicks >= 74) {
            if (gameState != 14) {
                if (soundOn) {
                    // a repeated sound may restart after two seconds, except the two sustained ones
                    if (currentSound == soundId && soundStartTime < System.currentTimeMillis() - 2000L && currentSound != effectBonus && currentSound != soundEndId) {
                        currentSound = -1;
                    }

                    // A pickup sound at 0 ms and again at 1500 ms plays once; asked again at 2500
                    // ms it restarts. A different id always cuts off the current sound first.
                    if (currentSound != soundId) {
                        stopSound();
                        soundPlayer.setActive(true);
                        soundPlayer.playSlot(0, soundId);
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
        soundPlayer.stop(0);
        currentSound = -1;
    }



    // Mode 0 restores the stored game state, mode 1 writes the current state to the record.
    public void syncState(byte mode) {
        int readCount = 0;
        int writeCount = 0;

        if (mode == 0) {
            readBuffer = readRecordStore(0);
            readPos = 0;
            if (readBuffer != null) {
                playerName = readString();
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
                        statKills = readInt();
                        world.health = readInt();
                        ++readCount;
                        ++readCount;
                        int index;
                        if (checkpoints != null) {
                            for (index = 0; index < checkpoints.length; ++index) {
                                ++readCount;
                                checkpointStates[index][2] = readShort();
                            }
                        }

                        if (saws != null) {
                            for (index = 0; index < saws.length; ++index) {
                                ++readCount;
                                sawData[index][2] = readShort();
                                sawData[index][3] = 0;
                                saws[index].setAnimation(0);
                                saws[index].setX(sawData[index][0]);
                                saws[index].setY(sawData[index][1]);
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
                                walkerData[index][7] = readShort();
                                if (walkerData[index][7] == 10) {
                                    ++activeCount;
                                } else {
                                    walkerData[index][9] = 30;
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
                                bomberData[index][7] = readShort();
                                if (bomberData[index][7] == 10) {
                                    ++activeCount;
                                } else {
                                    bomberData[index][9] = 30;
                                }
                            }
                        }

                        if (hoppers != null) {
                            for (index = 0; index < hoppers.length; ++index) {
                                ++readCount;
                                hopperData[index][7] = readShort();
                                if (hopperData[index][7] == 10) {
                                    ++activeCount;
                                } else {
                                    hopperData[index][9] = 30;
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
                                            ++lifePickups;
                                            break;
                                        case 7:
                                            ++healthPickups;
                                            break;
                                        case 15:
                                            ++tenPointPickups;
                                            break;
                                        case 23:
                                            ++twentyPointPickups;
                                            break;
                                        case 30:
                                            ++thirtyPointPickups;
                                            break;
                                        case 34:
                                            ++switchCount;
                                            break;
                                        case 38:
                                            ++ammoPickups;
                                    }
                                }
                            }
                        }

                        if (fallingTraps != null) {
                            for (index = 0; index < fallingTraps.length; ++index) {
                                fallingTrapData[index][2] = readShort();
                                // Stored state 3 parks the chaser at y 565 in sprite state 2.
                                // Other states return it to its start, and state 1 also resets the
                                // sprite state to 0.
                                if (fallingTrapData[index][2] == 3) {
                                    fallingTraps[index].setY(565);
                                    fallingTraps[index].setAnimation(2);
                                } else {
                                    fallingTraps[index].setX(fallingTrapData[index][0]);
                                    fallingTraps[index].setY(fallingTrapData[index][1]);
                                    if (fallingTrapData[index][2] == 1) {
                                        fallingTraps[index].setAnimation(0);
                                    }
                                }
                            }
                        }

                        world.player.setX(savedX);
                        world.player.setY(savedY);
                        world.cameraX = deathScrollX;
                        world.cameraY = deathScrollY;
                        world.player.setAnimation(0);
                        // Runs after cameraX/cameraY are assigned, so the map offset matches the
                        // restored camera.
                        camera.setOffset(world.cameraX, world.cameraY);
                    }
                }
            }

            readBuffer = null;
        } else if (mode == 1) {
            // The whole record is built in this fixed 512-byte buffer before writeRecordStore stores it,
            // so every field written below has to fit inside it.
            writeBuffer = new byte[512];
            writePos = 0;
            writeString(playerName);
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
                writeInt(statKills);
                ++writeCount;
                writeInt(world.health);
                ++writeCount;
                int index;
                if (checkpoints != null) {
                    for (index = 0; index < checkpoints.length; ++index) {
                        ++writeCount;
                        writeShort(checkpointStates[index][2]);
                    }
                }

                if (saws != null) {
                    for (index = 0; index < saws.length; ++index) {
                        ++writeCount;
                        writeShort(sawData[index][2]);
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
                        writeShort(walkerData[index][7]);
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
                        writeShort(bomberData[index][7]);
                    }
                }

                if (hoppers != null) {
                    for (index = 0; index < hoppers.length; ++index) {
                        ++writeCount;
                        writeShort(hopperData[index][7]);
                    }
                }

                if (coinSprites != null) {
                    for (index = 0; index < coinSprites.length; ++index) {
                        ++writeCount;
                        writeShort(coinData[index][3]);
                    }
                }

                if (fallingTraps != null) {
                    for (index = 0; index < fallingTraps.length; ++index) {
                        ++writeCount;
                        writeShort(fallingTrapData[index][2]);
                    }
                }
            }

            writeRecordStore(0, writeBuffer);
            writeBuffer = null;
        }

    }


    /**
     * Zeroes every counter that the restore branch of syncState increments.
     */
    public void resetCounters() {
        lifePickups = 0;
        healthPickups = 0;
        tenPointPickups = 0;
        twentyPointPickups = 0;
        thirtyPointPickups = 0;
        switchCount = 0;
        ammoPickups = 0;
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
        textAnchor = 20;

        // Draws maxLines + 1 rows. textX, textAnchor and boldFlag are static, so an anchor not
        // listed below keeps the values left from the previous call.
        for (index = cursorOffset; index <= cursorOffset + maxLines; ++index) {
            if (anchor == -1) {
                boldFlag = 1;
                textAnchor = 20;
                textX = x;
            }

            if (anchor == 17) {
                textAnchor = 17;
                textX = 120;
            }

            if (anchor == 20) {
                textAnchor = 20;
                textX = x;
            }

            if (anchor == 15) {
                textAnchor = 20;
                textX = x;
            }

            if (anchor == 1001) {
                boldFlag = 1;
                textAnchor = 17;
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
                        textAnchor = 17;
                        textX = 120;
                    }

                    if (anchor == 17) {
                        textAnchor = 17;
                        textX = 120;
                    }

                    if (anchor == 20) {
                        textAnchor = 20;
                        textX = 10;
                    }

                    if (anchor == 1001) {
                        textAnchor = 17;
                        textX = x;
                    }
                }

                g.setColor(-1);
                drawFontText(g, buffer.toString(), textX, y + (index - cursorOffset) * lineHeight, textAnchor);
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
                        g.drawImage(arrowDownImage, 220, arrowY, 17);
                    }

                    if (cursorOffset > 0) {
                        g.drawImage(arrowUpImage, 220, 48, 17);
                    }
                } else {
                    if (cursorOffset < lastLine - maxLines) {
                        g.drawImage(arrowDownImage, arrowX - 6, arrowY, 17);
                    }

                    if (cursorOffset > 0) {
                        g.drawImage(arrowUpImage, arrowX + 6, arrowY, 17);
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
                particles.removeElementAt(index--);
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
                    if (world.player.getAnimation() != 2) {
                        if (world.player.getAnimation() == 1 || world.player.getAnimation() == 0) {
                            // hurtCooldown only gates the switch to player state 2. It is not
                            // advanced here.
                            if (hurtCooldown >= 25) {
                                hurtCooldown = 0;
                                if (!cleared) {
                                    world.player.setAnimation(2);
                                }
                            }
                        }
                    }

                    if (effectSprite.getAnimation() != 1) {
                        effectSprite.setAnimation(1);
                    }

                    effectSprite.setX(world.player.getX());
                    effectSprite.setY(world.player.getY());
                    effectActive = true;
                    // The effect placement, health loss of 2 and hit sound repeat on every call
                    // while the overlap lasts.
                    world.health -= 2;
                    playSound(hurtSound);
                }
            }
        }

    }

    // ---- Small helpers ----

    /** Frames 2070 and tile set 2049 of the Critters, loaded once by the first Critter. */
    public static Frame[] critterFrames;
    public static TileSet critterSheet;

    /** The HUD font (hud): its glyph frames come from the given entry. */
    public void loadFont(int id) {
        hud.setFrames(ImageLoader.loadFrames(id));
    }

    /** Text in the device font, for the one line (no chapters) drawn without the bitmap font. */
    public void drawPlainText(Graphics g, String s, int x, int y, int anchor) {
        g.drawString(s, x, y, anchor);
    }

    /** Debug markers drawn in red after the frame; the release game draws none. */
    public void paintMarkers(Graphics g) {
    }

    /** The run is lost: the curtain (state 36) follows, so the sound stops here. */
    public void onGameOver() {
        stopSound();
    }

    /** After the sound player is built at the end of the splash, nothing is playing yet. */
    public void initSound() {
        currentSound = -1;
    }

    /**
     * Picks one of three values by the selected option (low, normal, high). The game offers no such
     * choice, so the normal value stands.
     */
    public static int selectValue(int low, int normal, int high) {
        return normal;
    }

    /** Airborne actions end with power at its maximum; the game keeps no power meter to refill. */
    public static void maxPower() {
    }

    // ---- The level stream ----

    /** The level entry being parsed (a copy: images and frames load from the packs during the parse). */
    private byte[] levelBits;
    /** Bit cursor into levelBits. */
    private int levelBitPos;

    /**
     * Reads the level at the given entry and builds the stage from it through the level callbacks.
     * The stream is bit-packed, most significant bit first:
     * start column and row (16 bits each, read by beginMapDeclaration); the tile sheet (spacing 8,
     * tile count 8, image entry 16, tile width 8, tile height 8, sheet columns 8, sheet rows 8);
     * for each tile 1..count its solid and sign flags (1 bit each); the map size in tiles (16, 16)
     * and its tiles row by row (8 bits each); the group count (8), then per group its code (8) and
     * record count (16) followed by that many records: x and y in world pixels (16 each) and the
     * fields parseRecord reads.
     */
    public void loadStageData(int entry) {
        countHunterRows = countWalkerData = countExitData = countAmbusher = countAttacker = countCubData =
        countHazard = countBomberData = countHopper = countSwooperData = countBlockData = countLever =
        countPatroller = countDoorRows = countSignData = countCheckpointStates = countRampRows = countMoverStates =
        countFlyerStarts = countRideRows = countSawData = countFallingTrapData = countBridgeRows = countRockPositions = countFencePositions =
        countBeamRows = countBridgeData = countCloudPositions = countBirdPositions = countFlagRows = countGemRows = countFlamePositions =
        countFlamePositionsFlipped = countLampPositions = countBellRows = countSpikerStarts = countBarrelRows = countCrystalRows =
        countMirrorRows = countBannerPositions = countBannerRows = countRopePositionsFlipped = countChainPositions = countAltarRows = countVinePositions =
        countCageRows = countCoinData = countClimbableRows = countHutRows = countHook = countLanternRows =
        countDrumRows = countFountainRows = countFallingData = countCloud = countFar = countFlowerData = countGateData =
        countGateDataB = countBeaconRows = countRelicRows = countChimeRows = countBush = countPylonRows = countGlyphRows =
        countRuneRows = countPlatformData = countPlatformDataB = countAnvilRows = countHornRows = countPlatformDataC =
        countBrazierRows = countCoinDataA = countCoinDataB = countCoinDataC = countCoinDataD = countHillPositions =
        countDoorwayRows = countArchRows = countPipeDataC = countBastionRows = countCitadelRows = countGargoyleRows =
        countGroundPositionsB = countBrickData = countFarGroundPositions = countBrickDataB = countBrickDataC = countBrickDataD = 0;
        levelBits = ImageLoader.loadBytes(entry);
        levelBitPos = 0;
        beginMapDeclaration(entry);
        int spacing = readBits(8);
        int tileCount = readBits(8);
        int image = readBits(16);
        int tileW = readBits(8);
        int tileH = readBits(8);
        int sheetCols = readBits(8);
        int sheetRows = readBits(8);
        initTileSheet(spacing, tileCount, image, tileW, tileH, sheetCols, sheetRows);
        for (int t = 1; t <= tileCount; t++) {
            addTileAttributes(t - 1, t);
        }
        int width = readBits(16);
        int height = readBits(16);
        initLevel(width, height);
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                placeTile(col, row, readBits(8));
            }
        }
        for (int groups = readBits(8); groups > 0; groups--) {
            int code = readBits(8);
            int records = readBits(16);
            allocateGroup(code, records);
            for (int i = 0; i < records; i++) {
                parseRecord(code, readBits(16), readBits(16));
            }
        }
        levelBits = null;
    }

    /** The next n bits of the level stream as an unsigned number; readBits(0) reads nothing and is 0. */
    public int readBits(int n) {
        int value = 0;
        for (int i = 0; i < n; i++) {
            int bit = (levelBits[levelBitPos >> 3] >> (7 - (levelBitPos & 7))) & 1;
            value = (value << 1) | bit;
            levelBitPos++;
        }
        return value;
    }
}
