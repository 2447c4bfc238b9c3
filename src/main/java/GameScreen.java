import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameScreen extends Scene {
    public static int dustEffectId = 0;
    public static boolean optionOn;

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

    /** Level scroll width. */
    public static int levelWidth;

    /** Maximum item count for level data. */
    public static int itemCount;

    /** Max power level. */
    public static int maxPower = 70;

    public static int barrierX = 0;
    public static int barrierY = 0;

    /** Number of deaths this session. */
    public static int deathCount = 0;

    public static Session session;

    // Sound effect ids
    public static int effectNone = 0;
    public static int effectJump = 1;
    public static int effectLand = 2;
    public static int effectHit = 3;
    public static int effectPickup = 4;
    public static int effectDeath = 5;
    public static int effectDoor = 6;
    public static int effectKey = 7;
    public static int effectBonus = 8;
    public static int effectLevelEnd = 9;
    public static int soundEndId = 11;

    private HudPanel hud;

    public Image backgroundImage;
    public Image titleImage;
    public Image backImage;
    public Image overlayImage;
    public Image headerImage;
    public Image logoImage;
    public Image endImage;
    public Image creditsImageB;
    public Image creditsImageA;
    Image bgImage;
    Image enemyImage;
    Image badgeImage;
    Image footerImage;

    public static int gameState = 0;
    public static int menuIndex;
    public static int menuCount;
    public static int menuTop;
    public static int menuLeft;
    public static int menuWidth;
    public static int menuHeight;
    public static int textX;
    public static int textY;
    public static int lineHeight;
    public static int listCount;
    public static int listStartY;
    public static int rowHeight;
    public static int listEndY;

    /**
     * updateViewport treats this and mapHeight as the tracked tile column and row, multiplying
     * them by tileWidth and tileHeight.
     */
    static int mapScaleX = 100;
    static int mapHeight = 253;
    static int tileWidth;
    static int tileHeight;

    /** Level dimensions in tiles. */
    int mapColumns;
    int mapRows;

    static Camera camera;
    public static PlayerController world;
    static boolean[][] collisionMap;
    static boolean[][] revealedMap;
    long lastTick = 0L;
    static boolean paused = false;
    public static Vector bulletList;
    public static Vector effectList;
    public static Vector enemyList;
    public static Vector itemList;
    private boolean loaded;
    private boolean blinking = false;
    private int blinkTimer = 0;
    private static Hitbox[] fontTable;
    private static Hitbox[] layerBoxesB;
    public static HudPanel textRenderer;

    // Sprite arrays for renderables
    static Sprite[] decorSprites;
    static Sprite[] walkers;
    static Sprite[] enemies;
    static Sprite[] ambushers;
    static Sprite[] pickupSprites;
    static Sprite[] blockSprites;
    static Sprite[] spinners;
    static Sprite[] patrollers;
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
    Sprite cursorSprite2;
    Sprite buttonSprite;
    Sprite bannerSprite;
    Sprite panelSprite;

    static Image arrowLeftImage;
    static Image arrowRightImage;
    static int scrollX = 0;
    static int scrollY = 0;
    int deadTicks = 0;
    public static int currentIndex = -1;
    static int previousIndex = -1;
    static boolean isGameOver = false;
    int aggression = 10;
    static Random random;
    int spawnTimer;

    // Name entry
    public static char[] nameChars = new char[9];
    public static byte nameLength = 0;
    private static long keyPressTime;
    public static byte lastKey;
    public static byte keyRepeat;
    private static byte keyNone = 0;
    private static byte keyUp = 1;
    private static byte keyDown = 2;
    private static byte keyLeft = 3;
    private static byte keyRight = 4;
    private static byte keyFire = 5;
    private static byte keySoftLeft = 6;
    private static byte keySoftRight = 7;
    private static byte keyClear = 8;
    String message;
    public int cursorPos = 0;

    /** Letters reachable on each keypad key, followed by its digit. */
    private static char[][] keypadLetters = {{'A', 'B', 'C', '2'}, {'D', 'E', 'F', '3'}, {'G', 'H', 'I', '4'},
            {'J', 'K', 'L', '5'}, {'M', 'N', 'O', '6'}, {'P', 'Q', 'R', 'S', '7'}, {'T', 'U', 'V', '8'},
            {'W', 'X', 'Y', 'Z', '9'}};

    /**
     * Five names paired by index with the five entries of highScores; both arrays must keep the
     * same length.
     */
    String[] highScoreNames = {"xxxx", "xxxx", "xxxx", "xxxx", "xxxx"};
    int[] highScores = new int[5];
    public static byte scoreRank = 0;
    public static int cursorIndex;
    boolean nameEntered = false;
    public byte scrollTimer = 0;
    public static boolean vibrationOn = false;
    int lives = 2;
    public boolean levelComplete = false;
    boolean bossDefeated = false;
    int shakeX = 0;
    int shakeY = 0;
    int shakeTimer = 0;
    int flashTimer = 0;
    public static int totalScore = 0;
    int keyCount;
    boolean[] enemyAlive;
    boolean[] itemTaken;

    Layer[] foregroundLayers;
    Layer[] backgroundLayers;
    Layer[] platformLayers;
    Layer[] waterLayers;
    Layer[] skyLayers;
    Layer[] treeLayers;
    Layer[] rockLayers;
    Layer[] vineLayers;
    Layer[] bridgeLayers;
    Layer[] caveLayers;
    Layer[] grassLayers;
    static Layer[] sharedLayers;
    Layer[] ruinLayers;
    Layer[] riverLayers;
    Layer[] bushLayers;
    Layer[] cloudLayers;

    public static Sprite[] effectSprites;
    public Sprite[] projectileSprites;
    public Sprite[] explosionSprites;
    public Sprite[] sparkSprites;
    public Sprite[] fruitSprites;
    public static Sprite[] lifeSprites;
    public Sprite playerSprite;
    public Sprite[] trailSprites;
    public static Sprite[] heartSprites;
    public Sprite[] fishSprites;
    public Sprite[] birdSprites;
    Sprite[] snakeSprites;

    Frame[] playerFrames;
    Frame[] walkerFrames;
    Frame[] enemyFrames;
    Frame[] ambusherFrames;
    Frame[] pickupFrames;
    Frame[] blockFrames;
    Frame[] spinnerFrames;
    Frame[] patrollerFrames;
    Frame[] hazardFrames;
    Frame[] attackerFrames;
    Frame[] cubFrames;
    Frame[] bomberFrames;
    Frame[] hopperFrames;
    Frame[] bonusFrames;
    Frame[] effectFrames;
    Frame[] projectileFrames;
    Frame[] explosionFrames;
    Frame[] sparkFrames;
    Frame[] fruitFrames;
    Frame[] lifeFrames;
    Frame[] trailFrames;
    Frame[] heartFrames;
    Frame[] fishFrames;
    Frame[] birdFrames;
    Frame[] snakeFrames;
    Frame[] bannerFrames;
    Frame[] cursorFrames;
    Frame[] buttonFrames;

    static int[][] tileMap;
    int tileMapCount = 0;

    // Placement rows of the current level and their counts
    static short[][] enemyRows;
    int decorCount = 0;
    static short[][] enemyAData;
    int walkerCount = 0;
    static short[][] enemyData;
    int enemyCount = 0;
    static short[][] ambusherData;
    int ambusherCount = 0;
    static short[][] attackerData;
    int attackerCount = 0;
    static short[][] cubData;
    int cubCount = 0;
    static short[][] hazardData;
    int hazardCount = 0;
    static short[][] bomberStates;
    int bomberCount = 0;
    static short[][] hopperStates;
    int hopperCount = 0;
    static short[][] crateRows;
    int pickupCount = 0;
    static short[][] blockData;
    int blockCount = 0;
    static short[][] leverRows;
    int spinnerCount = 0;
    static short[][] patrollerData;
    int patrollerCount = 0;
    static short[][] bonusData;
    int bonusSpriteCount = 0;
    static short[][] effectData;
    int effectCount = 0;

    short[][] level1Decor;
    short[][] level1Walkers;
    short[][] level1Enemies;
    short[][] level1Ambushers;
    short[][] level1Attackers;
    short[][] level1Cubs;
    short[][] level1Hazards;
    short[][] level1Bombers;
    short[][] level1Hoppers;
    short[][] level1Crates;
    short[][] level1Blocks;
    short[][] level1Levers;
    short[][] level1Patrollers;
    short[][] level1Bonuses;
    short[][] level1Effects;
    short[][] level2Decor;
    short[][] level2Walkers;
    short[][] level2Enemies;
    short[][] level2Ambushers;
    short[][] level2Attackers;
    short[][] level2Cubs;
    short[][] level2Hazards;
    short[][] level2Bombers;
    short[][] level2Hoppers;
    short[][] level2Crates;
    short[][] level2Blocks;
    short[][] level2Levers;
    short[][] level2Patrollers;
    short[][] level2Bonuses;
    short[][] level2Effects;
    short[][] level3Decor;
    short[][] level3Walkers;
    public static short[][] level3Enemies;
    short[][] level3Ambushers;
    short[][] level3Attackers;
    short[][] level3Cubs;
    short[][] level3Hazards;
    short[][] level3Bombers;
    short[][] level3Hoppers;
    short[][] level3Crates;
    short[][] level3Blocks;
    short[][] level3Levers;
    short[][] level3Patrollers;
    short[][] level3Bonuses;
    short[][] level3Effects;
    short[][] level4Decor;
    short[][] level4Walkers;
    short[][] level4Enemies;
    short[][] level4Ambushers;
    short[][] level4Attackers;
    short[][] level4Cubs;
    short[][] level4Hazards;
    short[][] level4Bombers;
    short[][] level4Hoppers;
    short[][] level4Crates;
    short[][] level4Blocks;
    short[][] level4Levers;
    short[][] level4Patrollers;
    short[][] level4Bonuses;
    short[][] level4Effects;
    short[][] level5Decor;
    short[][] level5Walkers;
    short[][] level5Enemies;
    short[][] level5Ambushers;
    short[][] level5Attackers;
    short[][] level5Cubs;
    short[][] level5Hazards;
    short[][] level5Bombers;
    short[][] level5Hoppers;
    short[][] level5Crates;
    short[][] level5Blocks;
    short[][] level5Levers;
    short[][] level5Patrollers;
    short[][] level5Bonuses;

    short[] skyColor;
    short[] groundColor;
    short[] waterColor;
    short[] fogColor;
    short[] textColor;
    short[] shadowColor;
    short[] highlightColor;
    short[] borderColor;
    short[] panelColor;
    short[] barColor;
    short[] hudColor;
    short[] titleColor;
    short[] tuneValues;
    short[] menuColor;
    short[] selectColor;
    short[] fadeColor;

    int level1DecorCount = 0;
    int level1WalkersCount = 0;
    int level1EnemiesCount = 0;
    int level1AmbushersCount = 0;
    int level1AttackersCount = 0;
    int level1CubsCount = 0;
    int level1HazardsCount = 0;
    int level1BombersCount = 0;
    int level1HoppersCount = 0;
    int level1CratesCount = 0;
    int level1BlocksCount = 0;
    int level1LeversCount = 0;
    int level1PatrollersCount = 0;
    int level1BonusesCount = 0;
    int level1EffectsCount = 0;
    int level2DecorCount = 0;
    int level2WalkersCount = 0;
    int level2EnemiesCount = 0;
    int level2AmbushersCount = 0;
    int level2AttackersCount = 0;
    int level2CubsCount = 0;
    int level2HazardsCount = 0;
    int level2BombersCount = 0;
    int level2HoppersCount = 0;
    int level2CratesCount = 0;
    int level2BlocksCount = 0;
    int level2LeversCount = 0;
    int level2PatrollersCount = 0;
    int level2BonusesCount = 0;
    int level2EffectsCount = 0;
    int level3DecorCount = 0;
    int level3WalkersCount = 0;
    int level3EnemiesCount = 0;
    int level3AmbushersCount = 0;
    int level3AttackersCount = 0;
    int level3CubsCount = 0;
    int level3HazardsCount = 0;
    int level3BombersCount = 0;
    int level3HoppersCount = 0;
    int level3CratesCount = 0;
    int level3BlocksCount = 0;
    int level3LeversCount = 0;
    int level3PatrollersCount = 0;
    int level3BonusesCount = 0;
    int level3EffectsCount = 0;
    int level4DecorCount = 0;
    int level4WalkersCount = 0;
    int level4EnemiesCount = 0;
    int level4AmbushersCount = 0;
    int level4AttackersCount = 0;
    int level4CubsCount = 0;
    int level4HazardsCount = 0;
    int level4BombersCount = 0;
    int level4HoppersCount = 0;
    int level4CratesCount = 0;
    int level4BlocksCount = 0;
    int level4LeversCount = 0;
    int level4PatrollersCount = 0;
    int level4BonusesCount = 0;
    int level4EffectsCount = 0;
    int level5DecorCount = 0;
    int level5WalkersCount = 0;
    int level5EnemiesCount = 0;
    int level5AmbushersCount = 0;
    int level5AttackersCount = 0;
    int level5CubsCount = 0;
    int level5HazardsCount = 0;
    int level5BombersCount = 0;
    int level5HoppersCount = 0;
    int level5CratesCount = 0;
    int level5BlocksCount = 0;
    int level5LeversCount = 0;
    int level5PatrollersCount = 0;
    int level5BonusesCount = 0;
    int level5EffectsCount = 0;
    int currentLevel = 1;

    public Image mapImage;
    String levelName;
    boolean firstFrame = true;
    int id = -1;
    int hoverItem = -1;
    int itemTimer = 0;
    public short[] colorStart = new short[4];
    public short[] colorEnd = new short[4];
    public short[] colorStep = new short[4];
    public static int frameCounter = 0;
    public static boolean touchedCollectible = false;
    public static boolean cleared = false;

    /** Whether controls are active (false during transitions/death). */
    public static boolean active = true;

    public static int inputDelay = 0;
    public int io = 0;
    public int touchX = 0;
    public int touchY = 0;
    public int touchState = 0;
    int touchTimer = 0;
    private static Frame[] tileFrames;
    static Sprite loadingSprite;
    static int currentSound = -1;
    static long soundStartTime = 0L;
    public String playerName = "Anon";
    public static boolean demoMode = false;

    // Session statistics
    public static int statKills = 0;
    public static int statPickups = 0;
    public static int statDeaths = 0;
    public static int statJumps = 0;
    public static int statTime = 0;
    public static int statBonus = 0;
    public static int statKeys = 0;
    public static int statLevels = 0;
    public static int statFruits = 0;
    public static int statSecrets = 0;
    public static int statHits = 0;
    public static int statShots = 0;
    public static int statCombos = 0;
    public int comboTimer = 0;

    static int tutorialStep = 0;
    static int tutorialDelay = 20;
    static int hintDelay = 10;
    static int hintLines = 14;
    static int hintIndex = 0;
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
                tileFrames = ImageLoader.loadFrames(1055);
                textRenderer = new HudPanel();
                textRenderer.setFrames(tileFrames);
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

                fontTable = Hitbox.ensureCapacity(null, 25);
                layerBoxesB = Hitbox.ensureCapacity(null, 5);

                levelWidth = 220;
                itemCount = 40;
                break;
            case 1:
                // High scores are saved on entering state 1 from any game state but 0. Saving
                // happens before state 17 is switched to 14 and the stage is set up again.
                if (gameState != 0) {
                    saveHighScores();
                }
                if (gameState == 17) {
                    gameState = 14;
                    initStage();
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
     * Centres the viewport on the tile at column mapScaleX and row mapHeight, keeps the view
     * inside the map, copies the offset to the player controller and moves the player sprite to
     * screen coordinates. Needs camera, world and world.player set, and tile sizes and map
     * dimensions loaded.
     */
    void updateViewport() {
        // Target world pixel position of the player
        int targetX = mapScaleX * tileWidth;
        int targetY = mapHeight * tileHeight;

        // Viewport origin in world coordinates
        int lookAheadX = targetX - (240 - tileWidth) / 2;
        // Places the tracked tile two thirds of the way down the 320-pixel height. The multiply
        // comes before the divide so integer division does not turn 2 / 3 into zero. With 16-pixel
        // tiles and row 253: 4048 - 304 * 2 / 3 = 4048 - 202 = 3846.
        int viewportY = targetY - (320 - tileHeight) * 2 / 3;

        int maxX = tileWidth * mapColumns - 240;
        int maxY = tileHeight * mapRows - 320;

        // Clamps to the far edge first, then to zero. On a map narrower than the screen maxX is
        // negative and zero wins, pinning the view to the left or top.
        int clamped_x = Math.max(0, Math.min(lookAheadX, maxX));
        int clamped_y = Math.max(0, Math.min(viewportY, maxY));

        // The offset must be set before the screen position below, which reads it back from the
        // camera.
        camera.setOffset(clamped_x, clamped_y);

        // Keep the player controller's camera in step with the viewport
        world.cameraX = clamped_x;
        world.cameraY = clamped_y;

        // Place player sprite at the correct screen position
        int playerWorldX = mapScaleX * tileWidth;
        int playerWorldY = mapHeight * tileHeight;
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

        loadSprites();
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
        TileSet fontTileSet = ImageLoader.getEntry(2066);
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
        cursorSprite2 = null;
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
        loadSprites();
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
        TileSet backgroundTileSet = ImageLoader.getEntry(5120);
        backgroundTileSet.setTiles(backgroundFrames);
        backgroundSprite = new Sprite();
        backgroundSprite.setTileSet(backgroundTileSet);

        // Shares backgroundTileSet with backgroundSprite but plays animation 2, and starts on the
        // first list row.
        cursorSprite2 = new Sprite();
        cursorSprite2.setTileSet(backgroundTileSet);
        cursorSprite2.setAnimation(2);
        cursorSprite2.setX(0);
        cursorSprite2.setY(listStartY + 0 * rowHeight);

        Frame[] buttonFrames = ImageLoader.loadFrames(2084);
        TileSet buttonTileSet = ImageLoader.getEntry(2058);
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
            TileSet cursorTileSet = ImageLoader.getEntry(5121);
            cursorTileSet.setTiles(cursorFrames);
            cursorSprite = new Sprite();
            cursorSprite.setTileSet(cursorTileSet);
        }

        if (itemIconSprite == null) {
            Frame[] itemFrames = ImageLoader.loadFrames(5126);
            TileSet itemTileSet = ImageLoader.getEntry(5122);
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
            TileSet lifeTileSet = ImageLoader.getEntry(4096);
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
        TileSet menuTileSet = ImageLoader.getEntry(2057);
        menuTileSet.setTiles(menuFrames);
        panelSprite = new Sprite();
        panelSprite.setTileSet(menuTileSet);
        panelSprite.setAnimation(0);
    }

    public void loadStaticImages() {
        arrowLeftImage = ImageLoader.getImage(11268);
        arrowRightImage = ImageLoader.getImage(15360);
    }

    public void loadPlatformSprites() {
        // Each placement loader sizes its array from the level's count and reads x and y from
        // columns 0 and 1 of the matching row, so the data array needs at least that many rows. A
        // count of zero gives an empty array, but the frames and tile set are still loaded.
        hazardSprites = new Sprite[hazardCount];
        Frame[] platformFrames = ImageLoader.loadFrames(2089);
        TileSet platformTileSet = ImageLoader.getEntry(2061);
        platformTileSet.setTiles(platformFrames);

        for (int i = 0; i < hazardSprites.length; i++) {
            hazardSprites[i] = new Sprite();
            hazardSprites[i].setTileSet(platformTileSet);
            hazardSprites[i].setAnimation(4);
            hazardSprites[i].setFrame(0);
            hazardSprites[i].setX(hazardData[i][0]);
            hazardSprites[i].setY(hazardData[i][1]);
        }
    }

    public void loadEnemySprites() {
        enemyImage = ImageLoader.getImage(13325);
        // Each load resets the death tick counter and the controller's ammo; world must already
        // exist.
        deadTicks = 0;
        world.ammo = 0;

        attackers = new Sprite[attackerCount];
        Frame[] hopperFrames = ImageLoader.loadFrames(2099);
        TileSet hopperTileSet = ImageLoader.getEntry(2064);
        hopperTileSet.setTiles(hopperFrames);

        for (int i = 0; i < attackers.length; i++) {
            attackers[i] = new Sprite();
            attackers[i].setTileSet(hopperTileSet);
            attackers[i].setAnimation(6);
            attackers[i].setFrame(0);
            attackers[i].setX(attackerData[i][0]);
            attackers[i].setY(attackerData[i][1]);
        }
    }

    public void loadTrapSprites() {
        bgImage = ImageLoader.getImage(13323);
        cubSprites = new Sprite[cubCount];
        Frame[] trapFrames = ImageLoader.loadFrames(5127);
        TileSet trapTileSet = ImageLoader.getEntry(5123);
        trapTileSet.setTiles(trapFrames);

        for (int i = 0; i < cubSprites.length; i++) {
            cubSprites[i] = new Sprite();
            cubSprites[i].setTileSet(trapTileSet);
            cubSprites[i].setAnimation(10);
            cubSprites[i].setFrame(0);
            cubSprites[i].setX(cubData[i][0]);
            cubSprites[i].setY(cubData[i][1]);
        }
    }

    public void loadSpringSprites() {
        bombers = new Sprite[bomberCount];
        Frame[] spikesFrames = ImageLoader.loadFrames(2085);
        TileSet spikesTileSet = ImageLoader.getEntry(2059);
        spikesTileSet.setTiles(spikesFrames);

        for (int i = 0; i < bombers.length; i++) {
            bombers[i] = new Sprite();
            bombers[i].setTileSet(spikesTileSet);
            bombers[i].setAnimation(1);
            bombers[i].setFrame(0);
            bombers[i].setX(bomberStates[i][0]);
            bombers[i].setY(bomberStates[i][1]);
        }
    }

    public void loadCoinSprites() {
        hoppers = new Sprite[hopperCount];
        Frame[] laserFrames = ImageLoader.loadFrames(2080);
        TileSet laserTileSet = ImageLoader.getEntry(2054);
        laserTileSet.setTiles(laserFrames);

        for (int i = 0; i < hoppers.length; i++) {
            hoppers[i] = new Sprite();
            hoppers[i].setTileSet(laserTileSet);
            hoppers[i].setAnimation(0);
            hoppers[i].setFrame(0);
            hoppers[i].setX(hopperStates[i][0]);
            hoppers[i].setY(hopperStates[i][1]);
        }
    }

    public void loadBlockSprites() {
        pickupSprites = new Sprite[pickupCount];
        Frame[] aliensFrames = ImageLoader.loadFrames(1044);
        TileSet aliensTileSet = ImageLoader.getEntry(1024);
        aliensTileSet.setTiles(aliensFrames);

        for (int i = 0; i < pickupSprites.length; i++) {
            pickupSprites[i] = new Sprite();
            pickupSprites[i].setTileSet(aliensTileSet);

            // A value of 1 in column 7 selects animation 2; every other value falls back to
            // animation 0.
            if (crateRows[i][7] == 1) {
                pickupSprites[i].setAnimation(2);
            } else {
                pickupSprites[i].setAnimation(0);
            }

            pickupSprites[i].setFrame(0);
            pickupSprites[i].setX(crateRows[i][0]);
            pickupSprites[i].setY(crateRows[i][1]);
        }
    }

    public void loadDoorSprites() {
        blockSprites = new Sprite[blockCount];
        Frame[] explosionFrames;

        // Later stages load the frames with the first row's mapping values
        if (stage != 0) {
            explosionFrames = ImageLoader.loadMapped(13315,
                    new LoadParams(5, blockData[0][7], blockData[0][8], blockData[0][9]));
        } else {
            explosionFrames = ImageLoader.loadFrames(13315);
        }

        TileSet explosionTileSet = ImageLoader.getEntry(13312);
        explosionTileSet.setTiles(explosionFrames);

        for (int i = 0; i < blockSprites.length; i++) {
            blockSprites[i] = new Sprite();
            blockSprites[i].setTileSet(explosionTileSet);
            blockSprites[i].setAnimation(0);
            blockSprites[i].setFrame(0);
            blockSprites[i].setX(blockData[i][0]);
            blockSprites[i].setY(blockData[i][1]);
        }
    }

    public void loadGemSprites() {
        spinners = new Sprite[spinnerCount];
        Frame[] bossBaseFrames = ImageLoader.loadFrames(13316);
        TileSet bossBaseTileSet = ImageLoader.getEntry(13313);
        bossBaseTileSet.setTiles(bossBaseFrames);

        for (int i = 0; i < spinners.length; i++) {
            spinners[i] = new Sprite();
            spinners[i].setTileSet(bossBaseTileSet);
            spinners[i].setAnimation(0);
            spinners[i].setFrame(0);
            spinners[i].setX(leverRows[i][0]);
            spinners[i].setY(leverRows[i][1]);
        }
    }

    public void loadPickupSprites() {
        patrollers = new Sprite[patrollerCount];
        Frame[] hunterFrames;

        // All three values zero selects the unmapped frames; any non-zero value passes all three
        // to loadMapped. tuneValues must hold at least three entries.
        if (tuneValues[0] == 0 && tuneValues[1] == 0 && tuneValues[2] == 0) {
            hunterFrames = ImageLoader.loadFrames(2098);
        } else {
            hunterFrames = ImageLoader.loadMapped(2098,
                    new LoadParams(2, tuneValues[0], tuneValues[1], tuneValues[2]));
        }

        TileSet hunterTileSet = ImageLoader.getEntry(2063);
        hunterTileSet.setTiles(hunterFrames);

        for (int i = 0; i < patrollers.length; i++) {
            patrollers[i] = new Sprite();
            patrollers[i].setTileSet(hunterTileSet);
            patrollers[i].setFrame(0);
            patrollers[i].setX(patrollerData[i][0]);
            patrollers[i].setY(patrollerData[i][1]);
            patrollers[i].setAnimation(0);
        }
    }

    public void loadWallSprites() {
        ambushers = new Sprite[ambusherCount];
        Frame[] zakFrames = ImageLoader.loadFrames(1050);
        TileSet zakTileSet = ImageLoader.getEntry(1030);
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

    public void loadFloorSprites() {
        walkers = new Sprite[walkerCount];
        Frame[] superzakFrames = ImageLoader.loadFrames(1057);
        TileSet superzakTileSet = ImageLoader.getEntry(1036);
        superzakTileSet.setTiles(superzakFrames);

        for (int i = 0; i < walkers.length; i++) {
            walkers[i] = new Sprite();
            walkers[i].setTileSet(superzakTileSet);
            walkers[i].setAnimation(0);
            walkers[i].setFrame(0);
            walkers[i].setX(enemyAData[i][0]);
            walkers[i].setY(enemyAData[i][1]);
        }
    }

    public void loadEnemyFrames() {
        enemies = new Sprite[enemyCount];
        Frame[] skipperFrames = ImageLoader.loadFrames(3080);
        TileSet skipperTileSet = ImageLoader.getEntry(3075);
        skipperTileSet.setTiles(skipperFrames);

        for (int i = 0; i < enemies.length; i++) {
            enemies[i] = new Sprite();
            enemies[i].setTileSet(skipperTileSet);
            enemies[i].setAnimation(1);
            enemies[i].setFrame(0);
            enemies[i].setX(enemyData[i][0]);
            enemies[i].setY(enemyData[i][1]);
        }
    }

    public void loadGroundSprites() {
        decorSprites = new Sprite[decorCount];
        Frame[] kamikazeFrames = ImageLoader.loadFrames(1063);
        TileSet kamikazeTileSet = ImageLoader.getEntry(1042);
        kamikazeTileSet.setTiles(kamikazeFrames);

        for (int i = 0; i < decorSprites.length; i++) {
            decorSprites[i] = new Sprite();
            decorSprites[i].setTileSet(kamikazeTileSet);
            decorSprites[i].setAnimation(0);
            decorSprites[i].setPhase(0);
            decorSprites[i].setX(enemyRows[i][0]);
            decorSprites[i].setY(enemyRows[i][1]);
        }
    }
}
