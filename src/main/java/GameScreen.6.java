import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game scene that keeps the level's tile map, its per-cell flags and the data rows of every object
 * group. It also paints a frame and runs the shared sprite hit tests.
 */
public class GameScreen extends Scene
{
	public static int tilesLoaded;
	public static int stage = 0;
	public static int[] tileIndex;
	public static int drawIndex = 0;
	public static int itemCount;
	public static int doStage = 0; 
	public Image mainInfo;
	public static int gameState = 0;
	static int mapTileWidth = 100;
	static int mapTileHeight = 253;
	static int tileColumnWidth, tileRowWidth;
	int cols, rows;
	static TileMap tileMap;
	public static PlayerController player;
	
	static boolean[][] collidable, preds;

	private static Hitbox[] fontTable;
	private static Hitbox[] layerBoxesB;

	static int currentIndex = -1;
	public static int animates = 0;
	int imgIndex;
	boolean[] isSolid, isChat;

	Frame[] bushFrames, rockFrames, fenceFrames, beamFrames, bridgeFrames, cloudFrames, birdFrames,
			flagFrames, flameFrames, lampFrames, bellFrames, barrelFrames, crystalFrames,
			streetSignFrames, bannerFrames, chainFrames, vineFrames, cageFrames;

	static short[][] enemyRows, enemyAData, enemyData, ambusherData, attackerData, cubData, hazardData,
			bomberStates, hopperStates, crateRows, blockData, leverRows, patrollerData, doorRows, itemData;

	short[][] coinData, platformStates, rampRows, moverStates, flyerStarts, boxRows, bouncerStarts, chaserStarts,
			bridgeRows, rockPositions, fencePositions, beamRows, bridgeData, cloudPositions, birdPositions,
			flagRows, gemRows, flamePositions, flamePositionsFlipped, lampPositions, bellRows, spikerStarts,
			barrelRows, crystalRows, mirrorRows, bannerPositions, ropePositionsFlipped, chainPositions,
			altarRows, vinePositions, cageRows, bannerRows;
	public static short[][] scrollRows;
	short[][] drumRows, fountainRows, hutRows, hookRows, lanternRows, fallingData, cloudData, farPositions,
			flowerData, gateData, gateDataB, beaconRows, relicRows, chimeRows, bushData, pylonRows, glyphRows,
			runeRows, platformData, platformDataB, anvilRows, hornRows, platformDataC, brazierRows, coinData2,
			coinDataB, coinDataC, coinDataD, hillPositions, doorwayRows, archRows, pipeDataC, bastionRows,
			citadelRows, gargoyleRows, groundPositionsB, brickData, farGroundPositions, brickDataB,
			brickDataC, brickDataD;

	short[] blockParamsA, blockParamsB, blockParamsC, blockParamsD, buffValues, debuffValues, auraValues,
			decorParamsB, decorParamsC, decorParamsD, bgParams, penaltyValues, tuneValues, ruleValues,
			modifierValues, rateValues;

	public static boolean touchedCollectible = false, cleared = false, active = true;
	public static int gameOver = 0;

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
	
		
		tileMap.draw(g);

		tileMap.draw( g);
			
		paintBackdrop(g);
		paintFarScenery(g);
		paintMidScenery(g);
		paintNearScenery(g);

		paintPlatforms(g);

		paintBlocks(g);
		paintPickups(g);
		paintCollectibles(g);
	
		paintHazards(g);
		paintEnemies(g);
		paintProjectiles(g);
		paintEffects(g);
		
		// the player blinks while hurt
		if(player.hurt == true) {
	
			// PlayerController.defaultSpeed works as the blink counter here. Once it passes 20 it
			// wraps to 0 and the hurt state ends, so one hurt spell lasts about 21 frames.
			PlayerController.defaultSpeed++;
			if(PlayerController.defaultSpeed > 20) {
				PlayerController.defaultSpeed = 0;
				player.hurt = false;
			}
			// The player is drawn only on even counts, so it shows every other frame while hurt.
			if(PlayerController.defaultSpeed % 2 == 0) {
				player.paint(g);	
			}
				
		}
		else {
			player.paint(g);
		}
		// In stage 1 enemies are painted a second time after the player, so they cover the player
		// there.
		if (stage == 1){
			paintEnemies(g);
		}

		
		paintProps(g);

		paintForegroundProps(g);
		paintForegroundDecor(g);
		paintParticles(g);
		paintSparks(g);
		paintFrontScenery(g);
		paintFrontDecor(g);
		paintFrontEffects(g);
		paintFrontOverlay(g);
		paintScreenOverlay(g);
		paintScreenEffects(g);
		if (stage == 1){
			paintEffects(g);
		}

		// In stage 1, doStage is 288 while the player's world x (cameraX plus sprite x) is below
		// 1872, and 0 from there on. For example, cameraX 1800 plus x 60 gives 1860, which yields
		// 288.
		if(stage == 1) {
			if(player.cameraX+player.player.getX() < 1872) {
				doStage = 288;
			}
			else {
				doStage = 0;
			}
		}
		// camera target depends on the player's animation and facing
		if(!player.locked) {
			// The camera moves after this frame is painted, so the new position first shows on the
			// next frame. itemCount is set just before each follow call. Animation 7 uses 120 on
			// both halves of its frames and then the centered follow.
			if(player.player.getAnimation() == 7) {

				if(player.player.getFrame() < player.player.getFrameCount()/2) {

					itemCount = 120;
				}
				else {
					itemCount = 120;
					itemCount = 120;
				}
				followPlayerCentered();
			}
			else {
				// Any other animation uses 70 when the direction is 0 and 170 otherwise, then the
				// follow-ahead call.
				if(player.player.getDirection() == 0) {
					itemCount = 70;
				}
				else {
					itemCount = 170;
				}
				followPlayerAhead();
			}
		}
		paintHud(g);
		paintStatus(g);
		// The load overlay is painted only once animates has reached 74.
		if(animates >= 74) {
			paintLoadOverlay(g);
		}
		
		g.setColor(0xff0000);
		paintMarkers(g);
		
		// Only a negative health ends the game here; a health of exactly 0 does not. The return
		// skips the fall check below.
		if(player.health < 0) {
			gameState = 36;
			cleared = false;
			gameOver = 0;
			active = true;
			onGameOver();
			return;
		}
		// Falling below y 360 sets the same state 36 but leaves cleared, gameOver and active
		// untouched and does not call onGameOver.
		if(player.player.getY() > 360) {
			gameState = 36;
			touchedCollectible = false;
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
			if (layers[i].getX() - tileMap.getOffsetX() >= -120
					&&
					layers[i].getX() - tileMap.getOffsetX() <= 360) {

			int continues = layers[i].getHitboxSetCount();
			for (int j = 0; j < continues; j++) {
			
				// fontTable and layerBoxesB are static scratch arrays shared by every hit test.
				// Their contents hold only until the next fillHitboxes call, and the returned
				// count says how many entries are valid.
				int skip =  layers[i].fillHitboxes(fontTable, j);

				for (int k = 0; k < skip; k++) {
					
					Hitbox a = fontTable[k];
					
				
					// The layer boxes are moved from world to screen coordinates by subtracting
					// the map offset. The single sprite's boxes get only its origin added, so that
					// sprite is taken to be in screen coordinates already.
					a.x += layers[i].originX - tileMap.getOffsetX();
					a.y += layers[i].originY - tileMap.getOffsetY();
					int miniJ = layer.getHitboxSetCount();
					for (int q = 0; q < miniJ; q++) {
					int max = layer.fillHitboxes(layerBoxesB, q);
					for (int l = 0; l < max; l++) {
						Hitbox b = layerBoxesB[l];
						b.x += layer.originX;
						b.y += layer.originY;
					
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
	public static boolean hitTestLayersAt(Sprite[] layers, Sprite layer, int location) {
		int hit = 0; // 1 == true
		if (layers == null){
			return false;
		}
		for (int i = 0; i < layers.length; i++) {
			
			if (layers[i].getX() - player.cameraX + layers[i].getFrameWidth(0) >= 0
					&&
					layers[i].getX() - player.cameraX <= 240) {

			int continues = layers[i].getHitboxSetCount();
			for (int j = 0; j < continues; j++) {
			
				int skip =  layers[i].fillHitboxes(fontTable, j);

				for (int k = 0; k < skip; k++) {
					
					Hitbox a = fontTable[k];
					
				
					// The boxes get the same world-to-screen shift as in hitTestLayers.
					a.x += layers[i].originX - tileMap.getOffsetX();
					a.y += layers[i].originY - tileMap.getOffsetY();
					int miniJ = layer.getHitboxSetCount();
					for (int q = 0; q < miniJ; q++) {
					int max = layer.fillHitboxes(layerBoxesB, location);
					for (int l = 0; l < max; l++) {
						Hitbox b = layerBoxesB[l];
						b.x += layer.originX;
						b.y += layer.originY;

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



			int continues = layer1.getHitboxSetCount();
			for (int j = 0; j < continues; j++) {

				int skip =  layer1.fillHitboxes(fontTable, j);

				for (int k = 0; k < skip; k++) {

					Hitbox a = fontTable[k];
					a.x += layerX;
					a.y += layerY;

					int miniJ = layer2.getHitboxSetCount();
					for (int q = 0; q < miniJ; q++) {
						int max = layer2.fillHitboxes(layerBoxesB, q);
						for (int l = 0; l < max; l++) {
							Hitbox b = layerBoxesB[l];
							b.x += layer2.originX;
							b.y += layer2.originY;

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
	public boolean rectsOverlap(int x1, int y1, int w1, int h1,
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
	public void beginMapDeclaration(int group) {

			// Two 16-bit values are read in a fixed order, width first and then height. The data
			// must list them in the same order.
			mapTileWidth = readInt(16);
		
		mapTileHeight =readInt(16);
	}

	public void initTileSheet(int tileSpacingX, int tileCount, int tileIndex, int tileColumnWidth,
							 int tileRowWidth, int cols, int rows) {
		// Both arrays have tileCount + 1 entries because tile id 0 is the implicit blank tile and
		// ids 1..tileCount come from the sheet. The blank tile counts as solid.
		isSolid = new boolean[tileCount + 1];
		isSolid[0] = true; // implicit blank tile
		isChat = new boolean[tileCount + 1];
		isChat[0] = false; // implicit blank tile
		
		imgIndex = tileIndex;
		this.tileColumnWidth = tileColumnWidth;
		this.tileRowWidth = tileRowWidth;

	}


	
	/**
	 * Reads the attributes of one tile of the tile sheet.
	 */
	public void addTileAttributes(int tileIndex, int tileId) {
		// Two booleans are read per tile, solid first and then chat, and the stream must hold them
		// in this order. tileId must lie in 0..tileCount, or the array store throws.
		isSolid[tileId] = readBoolean();
		isChat[tileId] = readBoolean();
	}
	
	/**
	 * Initializes the level with desired width and height.
	 */
	public void initLevel(int width, int height) {
		
		cols = width;
		rows = height;
		// The map view is 240x320, and the tile size comes from initTileSheet, which must run
		// first.
		tileMap = TileMap.create(240,320);
		tileMap.setup(cols, rows, ImageLoader.getImage(imgIndex), tileColumnWidth, tileRowWidth);
		
		// The flags are indexed [col][row] and are reallocated on every call, so the flags of a
		// previous level are dropped.
		this.collidable = new boolean[cols][];
		this.preds = new boolean[cols][];
		for (int i=0; i<cols; i++) {
			this.collidable[i] = new boolean[rows];
			this.preds[i] = new boolean[rows];
		}

		tileMap.allocSprites(1000, false);
	}
	
	/**
	 * Add a new tile at given col, row location.
	 */
	public void placeTile(int col, int row, int tile) {
		// The tile's flags are copied into the per-cell arrays, so later lookups need only col and
		// row. col and row must lie inside the size given to initLevel.
		tileMap.setTile(col, row, tile);

		this.collidable[col][row] = isSolid[tile];
		preds[col][row] = isChat[tile];
	}



	/**
	 * Allocates the data rows of one object group and, for some groups, loads
	 * their frames or sets up their load parameters.
	 */
	public void allocateGroup(int Q, int groupCount) {

		// Each group code allocates groupCount rows of a fixed width (2, 3, 4, 10 or 12 shorts). A
		// count of 0 gives an empty array. Codes without a case, such as 9 to 11 and 62, do
		// nothing. Some groups load their frames right away. Rock, fence and bridge frames wait
		// for loadGroupFrames because they need parameter values.
		switch (Q) {
			
			case 69: {
				this.boxRows = new short[groupCount][2];
				break;
			}
			case 67: {
				this.enemyRows = new short[groupCount][10];
				break;
			}
			case 70: {
				this.moverStates = new short[groupCount][4];
				break;
			}
			case 71: {
				flagRows = new short[groupCount][2];
				flagFrames =ImageLoader.loadFrames(2074);
				break;
			}
			case 72: {
				this.gemRows = new short[groupCount][2];
				break;
			}
			case 73: {
				flamePositions = new short[groupCount][2];
				flameFrames =ImageLoader.loadFrames(2075);
				break;
			}
			case 74: {
				flamePositionsFlipped = new short[groupCount][2];
				break;
			}
			case 75: {
				lampPositions = new short[groupCount][2];
				lampFrames =ImageLoader.loadFrames(2076);
				break;
			}
			case 76: {
				bellRows = new short[groupCount][2];
				bellFrames =ImageLoader.loadFrames(2077);
				break;
			}
			
			case 77: {
				this.enemyData = new short[groupCount][10];
				break;
			}
			case 78: {
				this.bouncerStarts = new short[groupCount][4];
				break;
			}
			case 79: {
				coinData = new short[groupCount][4];
				break;
			}
			case 80: {
				this.chaserStarts = new short[groupCount][3];
				break;
			}
			case 81: {
				spikerStarts = new short[groupCount][3];
				break;
			}
			case 82: {
				bannerRows = new short[groupCount][2];
				bannerFrames = ImageLoader.loadFrames(2090);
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
				platformStates = new short[groupCount][4];
				break;
			}
			case 88: {
				rampRows = new short[groupCount][4];
				break;
			}
			case 89: {
				vinePositions = new short[groupCount][2];
				vineFrames =ImageLoader.loadFrames(2102);
				break;
			}
			case 90: {
				cageRows = new short[groupCount][2];
				cageFrames =ImageLoader.loadFrames(2103);
				break;
			}
			case 91: {
				crystalRows = new short[groupCount][2];
				crystalFrames =ImageLoader.loadFrames(2104);
				break;
			}
			case 92: {
				mirrorRows = new short[groupCount][2];
				break;
			}
			case 93: {
				bannerPositions = new short[groupCount][2];
				streetSignFrames =ImageLoader.loadFrames(2106);
				break;
			}
			
			case 94: {
				flyerStarts = new short[groupCount][2];
				// Parameter arrays are created with three zeros only while still null. Several
				// group codes share one array, so a later group neither replaces it nor resets
				// values already stored in it.
				if(buffValues == null) {
					
				
				buffValues = new short[3];
				buffValues[0] = 0;
				buffValues[1] = 0;
				buffValues[2] = 0;
				}
				break;
			}
			case 1: {
				itemData = new short[groupCount][4];
				break;
			}
			case 2: {
				crateRows = new short[groupCount][10];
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
				if(auraValues == null) {
					
				
				auraValues = new short[3];
				auraValues[0] = 0;
				auraValues[1] = 0;
				auraValues[2] = 0;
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
				if(debuffValues == null) {
					
				
				debuffValues = new short[3];
				debuffValues[0] = 0;
				debuffValues[1] = 0;
				debuffValues[2] = 0;
				}
				break;
			}
			case 20: {
				glyphRows = new short[groupCount][2];
				if(debuffValues == null) {
					
				
				debuffValues = new short[3];
				debuffValues[0] = 0;
				debuffValues[1] = 0;
				debuffValues[2] = 0;
				}
				break;
			}
			case 21: {
				platformData = new short[groupCount][2];
				if(debuffValues ==null) {
					
				
				debuffValues = new short[3];
				debuffValues[0] = 0;
				debuffValues[1] = 0;
				debuffValues[2] = 0;
				}
					break;
			}
			case 22: {
				anvilRows = new short[groupCount][2];
				if(debuffValues ==null) {
					
				
				debuffValues = new short[3];
				debuffValues[0] = 0;
				debuffValues[1] = 0;
				debuffValues[2] = 0;
				}
					break;
			}
			
			case 23: {
				hornRows = new short[groupCount][2];
				if(debuffValues ==null) {
					
				
				debuffValues = new short[3];
				debuffValues[0] = 0;
				debuffValues[1] = 0;
				debuffValues[2] = 0;
				}
					break;
			}
			case 24: {
				platformDataC = new short[groupCount][2];
				if(debuffValues ==null) {
					
				
				debuffValues = new short[3];
				debuffValues[0] = 0;
				debuffValues[1] = 0;
				debuffValues[2] = 0;
				}
					break;
			}
			case 25: {
				fountainRows = new short[groupCount][2];
				if(debuffValues ==null) {
					
				
				debuffValues = new short[3];
				debuffValues[0] = 0;
				debuffValues[1] = 0;
				debuffValues[2] = 0;
				}
					break;
			}
			case 26: {
				runeRows = new short[groupCount][2];
				if(debuffValues ==null) {
					
				
				debuffValues = new short[3];
				debuffValues[0] = 0;
				debuffValues[1] = 0;
				debuffValues[2] = 0;
				}
					break;
			}
			case 27: {
				platformDataB = new short[groupCount][2];
				if(debuffValues ==null) {
					
				
				debuffValues = new short[3];
				debuffValues[0] = 0;
				debuffValues[1] = 0;
				debuffValues[2] = 0;
				}
					break;
			}
			case 28: {
				brazierRows = new short[groupCount][2];
				if(debuffValues ==null) {
					
				
				debuffValues = new short[3];
				debuffValues[0] = 0;
				debuffValues[1] = 0;
				debuffValues[2] = 0;
				}
				break;
			}
			
			case 29: {
				coinData2 = new short[groupCount][2];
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
				if(rateValues ==null) {
					
				
				rateValues = new short[3];
				rateValues[0] = 0;
				rateValues[1] = 0;
				rateValues[2] = 0;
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
				if(penaltyValues ==null) {
					
				
					penaltyValues = new short[3];
					penaltyValues[0] = 0;
					penaltyValues[1] = 0;
					penaltyValues[2] = 0;
				}
				break;
			}
			
			case 42: {
				hutRows = new short[groupCount][2];
				if(penaltyValues ==null) {
					
				
					penaltyValues = new short[3];
					penaltyValues[0] = 0;
					penaltyValues[1] = 0;
					penaltyValues[2] = 0;
				}
				break;
			}
			
			case 43: {
				this.hopperStates = new short[groupCount][12];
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
				this.bomberStates = new short[groupCount][12];
				break;
			}
			
			
			case 47: {
				this.rockPositions = new short[groupCount][2];
				if(modifierValues == null) {
					modifierValues =  new short[3];
					modifierValues[0] = 0;
					modifierValues[1] = 0;
					modifierValues[2] = 0;
				}
				
				break;
			}
			case 48: {
				this.fencePositions = new short[groupCount][2];
				if(ruleValues == null) {
					ruleValues =  new short[3];
					ruleValues[0] = 0;
					ruleValues[1] = 0;
					ruleValues[2] = 0;
				}
				break;
			}
			case 49: {
				this.hazardData = new short[groupCount][12];
				break;
			}
			case 50: {
				this.beamRows = new short[groupCount][2];
				beamFrames = ImageLoader.loadFrames(2092);
				break;
			}
			case 51: {
				this.bridgeData = new short[groupCount][2];
				bridgeFrames =  ImageLoader.loadFrames(2093);
				break;
			}
			case 52: {
				this.cloudPositions = new short[groupCount][2];
				cloudFrames = ImageLoader.loadFrames(2094);
				break;
			}
			case 53: {
				this.birdPositions = new short[groupCount][2];
				birdFrames = ImageLoader.loadFrames(2095);
				break;
			}
			case 54: {
				this.enemyAData = new short[groupCount][12];
				break;
				}
case 55: {
	this.patrollerData = new short[groupCount][10];
	if(tuneValues ==null) {
	tuneValues = new short[3];
	tuneValues[0] = 0;
	tuneValues[1] = 0;
	tuneValues[2] = 0;
	}
	break;
	}
case 56: {
	this.attackerData = new short[groupCount][12];
	break;
	}
case 57: {
	this.scrollRows = new short[groupCount][3];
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
	if(penaltyValues ==null) {
		
	
	penaltyValues = new short[3];
	penaltyValues[0] = 0;
	penaltyValues[1] = 0;
	penaltyValues[2] = 0;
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
	
	// Reads the parameter values as they stand at call time. modifierValues and ruleValues are
	// always created together with rockPositions and fencePositions, so they are non-null here.
	if(rockPositions != null) {
		
		rockFrames = ImageLoader.loadFramesWith(2087,
				new LoadParams(2, modifierValues[0],
						modifierValues[1],
						modifierValues[2]));
	}
	
	if(fencePositions != null) {
		fenceFrames = ImageLoader.loadFramesWith(2088,
				new LoadParams(2, ruleValues[0],
						ruleValues[1],
						ruleValues[2]));
	}
	if(bridgeRows != null) {
		// When all three rate values are still 0, the bush frames are loaded without parameters
		// rather than with a zero LoadParams.
		if( rateValues[0] != 0 ||  rateValues[1] != 0 ||  rateValues[2] != 0) {
			bushFrames = ImageLoader.loadFramesWith(2078,
				new LoadParams(2, rateValues[0],
						rateValues[1],
						rateValues[2]));
		}
		else {
			bushFrames = ImageLoader.loadFrames(2078);
		}
	}

}

}
