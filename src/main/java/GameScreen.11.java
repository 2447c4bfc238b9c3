import javax.microedition.lcdui.Graphics;

/**
 * Screen for one stage. It loads tile groups and moving hazards from per-level tables and runs
 * their update, hit and paint steps against the shared hero.
 */
public class GameScreen extends BaseScreen {

	public static int stage = 0;
	public static Game game;
	public static int sound = 0;
	public static int SOUND_HERO_HIT = 1;
	public static int SOUND_HERO_JUMP = 2;
	public static int SOUND_BOMB_EXPLODE = 3;
	public static int SOUND_HERO_STOMP = 4;
	public static int SOUND_HERO_TAKEN = 5;
	public static int SOUND_SLIME_HIT = 6;
	public static int SOUND_GAME_OVER = 7;
	public static int SOUND_COIN = 8;
	public static int SOUND_HERO_SHIELD = 9;
	static int tileWidth;
	static int tileHeight;
	static TileMap map;
	public static PlayerController hero;
	static boolean[][] solidTiles;
	static boolean has_cought_hero = false;
	/**
	 * Holds the sprite index that the update methods read after a hit test.
	 */
	static int cought_slime_index = -1;
	AnimatedSprite[] mapTiles;
	AnimatedSprite[] background_tiles;
	AnimatedSprite[] trees;
	AnimatedSprite[] clouds;
	AnimatedSprite[] background_trees;
	AnimatedSprite[] block_tiles;
	AnimatedSprite[] block_tiles2;
	AnimatedSprite[] block_tiles3;
	AnimatedSprite[] block_tiles4;
	static AnimatedSprite[] block_tiles5;
	AnimatedSprite[] tree_decoration;
	AnimatedSprite[] bush_decoration;
	AnimatedSprite[] bush_decoration2;
	AnimatedSprite[] bush_decoration3;
	public Sprite[] slimes;
	public Sprite[] sweetSlimes;
	public static Sprite[] bombs;
	public Sprite CoinSpawner;
	public Sprite[] saws;
	public static Sprite[] cronMoney;
	public Sprite[] fallingTraps;
	public Sprite[] bombs2;
	Frame[] background_data;
	Frame[] block_data;
	Frame[] block_data2;
	Frame[] block_data3;
	Frame[] block_data4;
	Frame[] block_data5;
	Frame[] bush_data;
	short[][] slime_data;
	short[][] sweet_slime_data;
	short[][] bomb_data;
	short[][] saw_data;
	short[][] fallingTrapData;
	short[][] bomb_data2;
	short[][] money_data;
	short[][] money_data2;
	short[][] money_data3;
	short[] block_data6;
	short[] block_data7;
	short[] block_data8;
	short[] block_data9;
	short[] bush_data7;
	short[] bush_data3;
	short[] flower_params;
	short[] bush_data4;
	short[] bush_data5;
	short[] bush_data6;
	short[] dirt_params;
	short[] money_params;
	int slime_count = 0;
	int sweet_slime_count = 0;
	int bomb_count = 0;
	int saw_count = 0;
	int fallingTrapCount = 0;
	int bomb2_count = 0;
	int money_count = 0;
	int money_count2 = 0;
	int money_count3 = 0;
	int block_type1 = 0;
	int block_type2 = 0;
	int dirt1 = 0;
	int dirt3 = 0;
	int dirt2 = 0;
	int dirt4 = 0;
	int bush3_type1 = 0;
	int bush3_type2 = 0;
	int bush2_type1 = 0;
	int bush2_type2 = 0;
	int bush2_type3 = 0;
	int bush_count = 0;
	int tree_decoration_count = 0;
	int block_type3 = 0;
	int block_type4 = 0;
	int block_type5 = 0;
	int block_type6 = 0;
	int block_type7 = 0;
	int block_type8 = 0;
	int block_type9 = 0;
	int block_type10 = 0;
	int block2_type1 = 0;
	int block2_type2 = 0;
	int block2_type3 = 0;
	int block2_type4 = 0;
	int block2_type5 = 0;
	int block3_type1 = 0;
	int block3_type2 = 0;
	int block3_type3 = 0;
	int block3_type4 = 0;
	int block3_type5 = 0;
	int block4_type1 = 0;
	int block4_type2 = 0;
	int block4_type3 = 0;
	int block4_type4 = 0;
	int block5_type1 = 0;
	int block5_type2 = 0;
	int block5_type3 = 0;
	public short[] hit_points = new short[4];
	public short[] move_speed = new short[4];
	public short[] jump_power = new short[4];
	/**
	 * Bomb carry flags: cleared marks the one-time carry setup as done, and isGameOver is set to 1
	 * on landing.
	 */
	public static boolean cleared = false;
	public static boolean active = true;
	public static int isGameOver = 0;
	static Sprite spongeBob;

	public void loadSlimes() {
		Frame[] data = ImageLoader.loadFrames(10241);
		TileSet ts = ImageLoader.loadTileSet(10240);
		ImageLoader.finishLoading();
		ts.setTiles(data);
		// Array sizes come from the counts, so each data table needs at least that many rows, with
		// x in column 0 and y in column 1.
		slimes = new Sprite[slime_count];
		for (int i = 0; i < slimes.length; i++) {
			slimes[i] = new Sprite();
			slimes[i].load(ts);
			slimes[i].setAnim(0);
			slimes[i].setX(slime_data[i][0]);
			slimes[i].setY(slime_data[i][1]);
		}
	}

	public void updateSweetSlimes(int time) {
		if (sweetSlimes != null) {
			for (int i = 0; i < sweetSlimes.length; i++) {
				// only sprites inside the 240 pixel wide view are animated
				if(sweetSlimes[i].getX()-hero.cameraX+sweetSlimes[i].getWidth(0)>=0 && sweetSlimes[i].getX()-hero.cameraX<=240)
					sweetSlimes[i].advance(time);
			}
		}
	}

	public void paintSweetSlimes(Graphics g) {
		if (sweetSlimes != null) {
			for (int i = 0; i < sweetSlimes.length; i++) {
				if(sweetSlimes[i].getX()-hero.cameraX+sweetSlimes[i].getWidth(0)>=0 && sweetSlimes[i].getX()-hero.cameraX<=240){
					// Sprites hold world coordinates. The map offset is subtracted only for
					// painting and added straight back, so updates and hit tests that run between
					// paints still see world positions. Every paint method here keeps this
					// subtract, paint, restore order.
					sweetSlimes[i].setX(sweetSlimes[i].getX() - map.getOffsetX());
					sweetSlimes[i].setY(sweetSlimes[i].getY() - map.getOffsetY());
					sweetSlimes[i].paint(g);
					sweetSlimes[i].setX(sweetSlimes[i].getX() + map.getOffsetX());
					sweetSlimes[i].setY(sweetSlimes[i].getY() + map.getOffsetY());
				}
			}
		}
	}

	public void loadSweetSlimes() {
		Frame[] data;
		// All three colour values at zero load the frames untinted, otherwise they are tinted. The
		// block groups in loadTiles follow the same rule.
		if((bush_data7[0] == 0) && (bush_data7[1] == 0) && (bush_data7[2] == 0)){
			data = ImageLoader.loadFrames(1064);
		}
		else{
			data = ImageLoader.loadTintedFrames(1064, new LoadParams(2, bush_data7[0], bush_data7[1], bush_data7[2]));
		}
		TileSet ts = ImageLoader.loadTileSet(1043);
		ImageLoader.finishLoading();
		ts.setTiles(data);
		sweetSlimes = new Sprite[sweet_slime_count];
		for (int i = 0; i < sweetSlimes.length; i++) {
			sweetSlimes[i] = new Sprite();
			sweetSlimes[i].load(ts);
			sweetSlimes[i].setAnim(0);
			sweetSlimes[i].setX(sweet_slime_data[i][0]);
			sweetSlimes[i].setY(sweet_slime_data[i][1]);
		}
	}

	public void updateBombs(int time) {
		if (bombs != null) {
			for (int i = 0; i < bombs.length; i++) {
				if(bombs[i].getX()-hero.cameraX+bombs[i].getWidth(0)>=0 && bombs[i].getX()-hero.cameraX<=240){
					bombs[i].advance(time);
					CoinSpawner.advance(time);
				}
				// In updateBombs, state 0 with a solid tile one row below sets the game-over flag.
				// It also places the hero 10 pixels right of the first bomb, in screen space.
				if(bombs[i].getState()==0){
					// landed on solid ground
					if(solidTiles[bombs[i].getX() / tileWidth][bombs[i].getY() / tileHeight + 1]){
						bombs[cought_slime_index].setAnim(1);
						isGameOver = 1;
						cleared = false;
						hero.heroSprite.setX(bombs[0].getX() - hero.cameraX + 10);
					}
					// A solid tile four columns right of the first bomb, one row below, clears
					// active. With tileWidth 16 and x 64, column 4 is the bomb's and column 8 is
					// tested.
					if(solidTiles[bombs[0].getX() / tileWidth + 4][bombs[0].getY() / tileHeight + 1]){
						active = false;
					}
				}
			}
			// check for bombs touching heroSprite
			boolean touch = hitTestLayers(bombs, hero.heroSprite);
			// While the game is not over, a touched bomb carries the hero: screen position from
			// the bomb, 4 pixels lower.
			if(isGameOver==0){
				// the touched bomb carries the hero along
				if(touch){
					hero.heroSprite.setX(bombs[cought_slime_index].getX() - hero.cameraX);
					hero.heroSprite.setY(bombs[cought_slime_index].getY() - hero.cameraY+4);

					// cleared makes this setup run once per carry. The landing branch above sets
					// it false again.
					if(!cleared){
						if(!solidTiles[bombs[cought_slime_index].getX() / tileWidth][bombs[cought_slime_index].getY() / tileHeight]){
							bombs[cought_slime_index].setAnim(0);
						}
						hero.heroSprite.setAnim(0);
						cleared = true;
					}
				}
				if(bombs[0].getState()==0){
					hero.heroSprite.setX(bombs[0].getX() - hero.cameraX);
				}
			}
		}
	}

	public void paintBombs(Graphics g) {
		if (bombs != null) {
			for (int i = 0; i < bombs.length; i++) {
				// Bombs use half the width on both sides, so a bomb is skipped once it is more
				// than half its width off either screen edge.
				if(bombs[i].getX()-hero.cameraX+bombs[i].getWidth(0)/2>=0 && bombs[i].getX()-hero.cameraX-bombs[i].getWidth(0)/2<=240){
					bombs[i].setX(bombs[i].getX() - map.getOffsetX());
					bombs[i].setY(bombs[i].getY() - map.getOffsetY());
					if(bombs[i].getState()==0){
						CoinSpawner.setX(bombs[i].getX());
						CoinSpawner.setY(bombs[i].getY());
						CoinSpawner.paint(g);
					}
					bombs[i].paint(g);
					bombs[i].setX(bombs[i].getX() + map.getOffsetX());
					bombs[i].setY(bombs[i].getY() + map.getOffsetY());
				}
			}
		}
	}

	public void resetBombs() {
		// Restores the same start state loadBombs sets, including mode 2 on stage 4. The two must
		// stay in step.
		for (int i = 0; i < bombs.length; i++) {
			bombs[i].setAnim(1);
			bombs[i].setX(bomb_data[i][0]);
			bombs[i].setY(bomb_data[i][1]);
			if(stage==4){
				bombs[i].setMode(2);
			}
		}
	}

	public void loadBombs() {
		Frame[] data = ImageLoader.loadFrames(2069);
		TileSet ts = ImageLoader.loadTileSet(2048);
		ImageLoader.finishLoading();
		ts.setTiles(data);
		bombs = new Sprite[bomb_count];
		for (int i = 0; i < bombs.length; i++) {
			bombs[i] = new Sprite();
			bombs[i].load(ts);
			bombs[i].setAnim(1);
			bombs[i].setX(bomb_data[i][0]);
			bombs[i].setY(bomb_data[i][1]);
			if(stage==4){
				bombs[i].setMode(2);
			}
		}
		// CoinSpawner starts on the first bomb, so bomb_data needs at least one row. Painting
		// later moves it onto each visible bomb in state 0.
		Frame[] data2 = ImageLoader.loadFrames(2107);
		TileSet ts2 = ImageLoader.loadTileSet(2067);
		ts2.setTiles(data2);
		CoinSpawner = new Sprite();
		CoinSpawner.load(ts2);
		CoinSpawner.setAnim(0);
		CoinSpawner.setX(bomb_data[0][0]);
		CoinSpawner.setY(bomb_data[0][1]);
		ImageLoader.finishLoading();
	}

	public void updateSaws(int time) {
		if (saws != null) {
			for (int i = 0; i < saws.length; i++) {
				boolean running = saws[i].advance(time);
				// Column 2 of saw_data is the saw state. 0 is idle and 1 is armed after a touch. 2
				// is running and 3 is finished, which is no longer painted. Column 3 counts
				// updates while armed and is never reset here, so a saw arms only once.
				if(saw_data[i][2]==1){
					// wait a few updates before starting
					saw_data[i][3]++;
					// Five update calls after the touch, the saw switches to its running
					// animation.
					if(saw_data[i][3]>=5){
						saw_data[i][2]=2;
						saws[i].setAnim(1);
					}
				}
				else if(saw_data[i][2]==2 && !running){
					saw_data[i][2]=3;
					saws[i].setAnim(0);
					saws[i].setX(saw_data[i][0]);
					saws[i].setY(saw_data[i][1]);
				}
			}
			// After hitTestLayers returns true, cought_slime_index is used as the index of the
			// touched saw.
			if(hitTestLayers(saws, hero.heroSprite)){
				if(saw_data[cought_slime_index][2]==0){
					saw_data[cought_slime_index][2]=1;
				}
				else if(saw_data[cought_slime_index][2]==2 || saw_data[cought_slime_index][2]==3){
					// In saws, sprite state 1 hurts only from frame 3 onward, while any other
					// sprite state hurts at once.
					if(saws[cought_slime_index].getFrameIndex()>=3 && saws[cought_slime_index].getState()==1){
						hero.isHurt = true;
						hero.heroSprite.setAnim(18);
					}
					else if(saws[cought_slime_index].getState()!=1){
						hero.isHurt = true;
						hero.heroSprite.setAnim(18);
					}
				}
			}
		}
	}

	public void paintSaws(Graphics g) {
		if (saws != null) {
			for (int i = 0; i < saws.length; i++) {
				if(saw_data[i][2]!=3){
					saws[i].setX(saws[i].getX() - map.getOffsetX());
					saws[i].setY(saws[i].getY() - map.getOffsetY());
					saws[i].paint(g);
					saws[i].setX(saws[i].getX() + map.getOffsetX());
					saws[i].setY(saws[i].getY() + map.getOffsetY());
				}
			}
		}
	}

	public void loadSaws() {
		Frame[] data = ImageLoader.loadFrames(1049);
		TileSet ts = ImageLoader.loadTileSet(1029);
		ImageLoader.finishLoading();
		ts.setTiles(data);
		saws = new Sprite[saw_count];
		for (int i = 0; i < saws.length; i++) {
			saws[i] = new Sprite();
			saws[i].load(ts);
			saws[i].setAnim(0);
			saws[i].setX(saw_data[i][0]);
			saws[i].setY(saw_data[i][1]);
		}
	}

	public void paintMoney(Graphics g) {
		if (cronMoney != null) {
			for (int i = 0; i < cronMoney.length; i++) {
				if(cronMoney[i].getX()-hero.cameraX+cronMoney[i].getWidth(0)>=0 && cronMoney[i].getX()-hero.cameraX<=240){
					cronMoney[i].setX(cronMoney[i].getX() - map.getOffsetX());
					cronMoney[i].setY(cronMoney[i].getY() - map.getOffsetY());
					cronMoney[i].paint(g);
					cronMoney[i].setX(cronMoney[i].getX() + map.getOffsetX());
					cronMoney[i].setY(cronMoney[i].getY() + map.getOffsetY());
				}
			}
		}
	}

	public void loadMoney() {
		Frame[] data = ImageLoader.loadTintedFrames(1062, new LoadParams(2, money_params[0], money_params[1], money_params[2]));
		TileSet ts = ImageLoader.loadTileSet(1041);
		ImageLoader.finishLoading();
		ts.setTiles(data);
		// All three coin groups share one array. With counts 3, 2 and 1, indices 0 to 2 use
		// animation 0, 3 and 4 use animation 1 from money_data2, and 5 uses animation 2 from
		// money_data3[0].
		cronMoney = new Sprite[money_count + money_count2 + money_count3];
		for (int i = 0; i < money_count; i++) {
			cronMoney[i] = new Sprite();
			cronMoney[i].load(ts);
			cronMoney[i].setAnim(0);
			cronMoney[i].setX(money_data[i][0]);
			cronMoney[i].setY(money_data[i][1]);
		}
		for (int i = money_count; i < money_count + money_count2; i++) {
			cronMoney[i] = new Sprite();
			cronMoney[i].load(ts);
			cronMoney[i].setAnim(1);
			cronMoney[i].setX(money_data2[i - money_count][0]);
			cronMoney[i].setY(money_data2[i - money_count][1]);
		}
		for (int i = money_count + money_count2; i < money_count + money_count2 + money_count3; i++) {
			cronMoney[i] = new Sprite();
			cronMoney[i].load(ts);
			cronMoney[i].setAnim(2);
			cronMoney[i].setX(money_data3[i - money_count - money_count2][0]);
			cronMoney[i].setY(money_data3[i - money_count - money_count2][1]);
		}
	}

	public void updateFallingTraps(int time) {
		if (fallingTraps != null) {
			for (int i = 0; i < fallingTraps.length; i++) {
				fallingTraps[i].advance(time);
				// Column 2 of fallingTrapData: 1 waits, 2 falls and can hit, 3 has landed. The
				// hero's world x is heroSprite x plus cameraX. With screen x 60 and cameraX 100
				// that is 160, and 160+20 triggers a trap at x 180.
				if(fallingTrapData[i][2]==1){
					// start falling once the hero comes close
					if(hero.heroSprite.getX() + hero.cameraX + 20 >= fallingTraps[i].getX()){
						fallingTrapData[i][2]=2;
						fallingTraps[i].setAnim(3);
						playSound(SOUND_HERO_SHIELD);
					}
				}
				else if(fallingTrapData[i][2]==2){
					// This tests the whole trap array, not only trap i. Skipping hero state 2, the
					// state set just below, keeps one contact from applying damage on every
					// update.
					if(hitTestLayers(fallingTraps, hero.heroSprite) && hero.heroSprite.getState()!=2){
						playSound(SOUND_HERO_HIT);
						if(hero.heroSprite.getState()==0 || hero.heroSprite.getState()==1 || hero.heroSprite.getState()==4){
							hero.heroSprite.setAnim(2);
						}
						// spongeBob is only switched to animation 1 when it is not already in it,
						// then placed on the hero.
						if(spongeBob.getState()!=1){
							spongeBob.setAnim(1);
						}
						spongeBob.setX(hero.heroSprite.getX());
						spongeBob.setY(hero.heroSprite.getY());
						has_cought_hero = true;
						hero.health-=2;
						hero.isDead = true;
					}
					// On reaching a solid tile one row below, the trap is marked landed and drawn
					// 15 pixels lower.
					if(solidTiles[fallingTraps[i].getX() / tileWidth][fallingTraps[i].getY() / tileHeight + 1]){
						fallingTrapData[i][2]=3;
						fallingTraps[i].setAnim(2);
						fallingTraps[i].setY(fallingTraps[i].getY() + 15);
					}
				}
			}
		}
	}

	public void paintFallingTraps(Graphics g) {
		if (fallingTraps != null) {
			for (int i = 0; i < fallingTraps.length; i++) {
				fallingTraps[i].setX(fallingTraps[i].getX() - map.getOffsetX());
				fallingTraps[i].setY(fallingTraps[i].getY() - map.getOffsetY());
				fallingTraps[i].paint(g);
				fallingTraps[i].setX(fallingTraps[i].getX() + map.getOffsetX());
				fallingTraps[i].setY(fallingTraps[i].getY() + map.getOffsetY());
			}
		}
	}

	public void loadFallingTraps() {
		Frame[] data = ImageLoader.loadFrames(1053);
		TileSet ts = ImageLoader.loadTileSet(1033);
		ImageLoader.finishLoading();
		ts.setTiles(data);
		fallingTraps = new Sprite[fallingTrapCount];
		for (int i = 0; i < fallingTraps.length; i++) {
			fallingTraps[i] = new Sprite();
			fallingTraps[i].load(ts);
			// Initial animation follows the stored state: 1 gives animation 0, 0 gives animation
			// 1.
			if(fallingTrapData[i][2]==1){
				fallingTraps[i].setAnim(0);
			}
			else if(fallingTrapData[i][2]==0){
				fallingTraps[i].setAnim(1);
			}
			else if(fallingTrapData[i][2]==1){
				fallingTraps[i].setAnim(2);
			}
			fallingTraps[i].setX(fallingTrapData[i][0]);
			fallingTraps[i].setY(fallingTrapData[i][1]);
		}
	}

	public void updateBombs2(int time) {
		if (bombs2 != null) {
			for (int i = 0; i < bombs2.length; i++) {
				// State 3 is exploding. When its animation stops, the bomb goes to state 4 and is
				// no longer painted.
				if(!bombs2[i].advance(time) && bomb_data2[i][2]==3){
					bomb_data2[i][2]=4;
					bombs2[i].setAnim(0);
				}
				// Column 2 of bomb_data2: 0 fires when the hero's world x comes within 5 pixels
				// left of the bomb. 1 fires once the hero is 5 pixels past the bomb's right edge.
				// Both go to state 2, flying.
				if(bomb_data2[i][2]==0 && hero.heroSprite.getX() + hero.cameraX+5>=bombs2[i].getX()){
					bomb_data2[i][2]=2;
					bombs2[i].setAnim(1);
				}
				if(bomb_data2[i][2]==1 && hero.heroSprite.getX() + hero.cameraX-5>=bombs2[i].getX()+bombs2[i].getWidth(0)){
					bomb_data2[i][2]=2;
					bombs2[i].setAnim(1);
				}
			}
			// check for bombs touching heroSprite
			if(hitTestLayers(bombs2, hero.heroSprite) && bomb_data2[cought_slime_index][2]==2){
				if(bombs2[cought_slime_index].getState()!=2){
					bombs2[cought_slime_index].setAnim(2);
				}
				bomb_data2[cought_slime_index][2]=3;

				if(hero.heroSprite.getState()!=2){
					playSound(SOUND_HERO_HIT);
					if(hero.heroSprite.getState()==0 || hero.heroSprite.getState()==1 || hero.heroSprite.getState()==4){
						hero.heroSprite.setAnim(2);
					}
					if(spongeBob.getState()!=1){
						spongeBob.setAnim(1);
					}
					spongeBob.setX(hero.heroSprite.getX());
					spongeBob.setY(hero.heroSprite.getY());

					has_cought_hero = true;

					hero.health-=2;
					hero.isDead = true;
				}
			}

			// explode on solid tiles or when leaving the map
			for (int i = 0; i < bombs2.length; i++) {
				if(bomb_data2[i][2]==2){
					// A flying bomb that leaves the map to the right or bottom explodes without a
					// tile lookup. Otherwise it explodes when its own cell is solid.
					if(bombs2[i].getX()/tileWidth<map.getMapWidth() && bombs2[i].getY()/tileHeight<map.getMapHeight()){
						if(solidTiles[bombs2[i].getX() / tileWidth][bombs2[i].getY() / tileHeight]){
							if(bombs2[i].getState()!=3){
								bombs2[i].setAnim(3);
							}
							bomb_data2[i][2]=3;
						}
					}
					else{
						if(bombs2[i].getState()!=3){
							bombs2[i].setAnim(3);
						}
						bomb_data2[i][2]=3;
					}
				}
			}
		}
	}

	public void paintBombs2(Graphics g) {
		if (bombs2 != null) {
			for (int i = 0; i < bombs2.length; i++) {
				if(bomb_data2[i][2]!=4){
					bombs2[i].setX(bombs2[i].getX() - map.getOffsetX());
					bombs2[i].setY(bombs2[i].getY() - map.getOffsetY());
					bombs2[i].paint(g);
					bombs2[i].setX(bombs2[i].getX() + map.getOffsetX());
					bombs2[i].setY(bombs2[i].getY() + map.getOffsetY());
				}
			}
		}
	}

	public void loadBombs2() {
		Frame[] data = ImageLoader.loadFrames(2082);
		TileSet ts = ImageLoader.loadTileSet(2056);
		ImageLoader.finishLoading();
		ts.setTiles(data);
		bombs2 = new Sprite[bomb2_count];
		for (int i = 0; i < bombs2.length; i++) {
			bombs2[i] = new Sprite();
			bombs2[i].load(ts);
			bombs2[i].setAnim(0);
			bombs2[i].setX(bomb_data2[i][0]);
			bombs2[i].setY(bomb_data2[i][1]);
		}
	}

	public void loadMapTiles() {
		Frame[] data = ImageLoader.loadFrames(4099);
		TileSet ts = ImageLoader.loadTileSet(4097);
		ImageLoader.finishLoading();
		ts.setTiles(data);
		int count = ts.cellCount();
		mapTiles = new AnimatedSprite[count];
		for (int i = 0; i < count; i++) {
			mapTiles[i] = ts.getCell(i);
		}
	}

	public void loadTiles() {
		// Each group is loaded only when the level has tiles of it, so its array stays null
		// otherwise.
		if(dirt1>0){
			background_data = ImageLoader.loadTintedFrames(1045, new LoadParams(2, dirt_params[0], dirt_params[1], dirt_params[2]));
			TileSet ts2 = ImageLoader.loadTileSet(1025);
			ts2.setTiles(background_data);
			int count = ts2.cellCount();
			background_tiles = new AnimatedSprite[count];
			for (int i = 0; i < count; i++) {
				background_tiles[i] = ts2.getCell(i);
			}
		}

		if(dirt2>0){
			Frame[] data2;
			// On stage 0 these layers load untinted. Trees use index 0 of the three parameter
			// arrays, clouds index 2 and background trees index 1.
			if(stage!=0){
				data2 = ImageLoader.loadTintedFrames(2071, new LoadParams(5, hit_points[0], move_speed[0], jump_power[0]));
			}
			else{
				data2 = ImageLoader.loadFrames(2071);
			}
			TileSet ts3 = ImageLoader.loadTileSet(2050);
			ts3.setTiles(data2);
			int count = ts3.cellCount();
			trees = new AnimatedSprite[count];
			for (int i = 0; i < count; i++) {
				trees[i] = ts3.getCell(i);
			}
		}

		if(dirt3>0){
			Frame[] data3;
			if(stage!=0){
				data3 = ImageLoader.loadTintedFrames(2072, new LoadParams(5, hit_points[2], move_speed[2], jump_power[2]));
			}
			else{
				data3 = ImageLoader.loadFrames(2072);
			}
			TileSet ts4 = ImageLoader.loadTileSet(2051);
			ts4.setTiles(data3);
			int count = ts4.cellCount();
			clouds = new AnimatedSprite[count];
			for (int i = 0; i < count; i++) {
				clouds[i] = ts4.getCell(i);
			}
		}

		if(dirt4>0){
			Frame[] data4;
			if(stage!=0){
				data4 = ImageLoader.loadTintedFrames(2073, new LoadParams(5, hit_points[1], move_speed[1], jump_power[1]));
			}
			else{
				data4 = ImageLoader.loadFrames(2073);
			}
			TileSet ts5 = ImageLoader.loadTileSet(2052);
			ts5.setTiles(data4);
			int count = ts5.cellCount();
			background_trees = new AnimatedSprite[count];
			for (int i = 0; i < count; i++) {
				background_trees[i] = ts5.getCell(i);
			}
		}

		if((block_type10+block_type9+block_type6+block_type5+block_type8+block_type7+block_type4+block_type3+block_type2+block_type1) > 0){
			if(bush_data3[0]==0 && bush_data3[1]==0 && bush_data3[2]==0){
				block_data = ImageLoader.loadFrames(1047);
			}
			else{
				block_data = ImageLoader.loadTintedFrames(1047, new LoadParams(2, bush_data3[0], bush_data3[1], bush_data3[2]));
			}
			TileSet ts6 = ImageLoader.loadTileSet(1027);
			ts6.setTiles(block_data);
			int count = ts6.cellCount();
			block_tiles = new AnimatedSprite[count];
			for (int i = 0; i < count; i++) {
				block_tiles[i] = ts6.getCell(i);
			}
		}

		if((block2_type2 + block2_type3 + block2_type1 + block2_type4 + block2_type5)>0){
			if((block_data8[0]==0) && (block_data8[1]==0) && (block_data8[2]==0)){
				block_data2 = ImageLoader.loadFrames(1048);
			}
			else{
				block_data2 = ImageLoader.loadTintedFrames(1048, new LoadParams(2, block_data8[0], block_data8[1], block_data8[2]));
			}
			TileSet ts7 = ImageLoader.loadTileSet(1028);
			ts7.setTiles(block_data2);
			int count = ts7.cellCount();
			block_tiles2 = new AnimatedSprite[count];
			for (int i = 0; i < count; i++) {
				block_tiles2[i] = ts7.getCell(i);
			}
		}

		if((block3_type5 + block3_type4 + block3_type3 + block3_type2 + block3_type1)>0){
			if((block_data7[0]==0) && (block_data7[1]==0) && (block_data7[2]==0)){
				block_data3 = ImageLoader.loadFrames(1051);
			}
			else{
				block_data3 = ImageLoader.loadTintedFrames(1051, new LoadParams(2, block_data7[0], block_data7[1], block_data7[2]));
			}
			TileSet ts8 = ImageLoader.loadTileSet(1031);
			ts8.setTiles(block_data3);
			int count = ts8.cellCount();
			block_tiles3 = new AnimatedSprite[count];
			for (int i = 0; i < count; i++) {
				block_tiles3[i] = ts8.getCell(i);
			}
		}

		if((block4_type4 + block4_type2 + block4_type1 + block4_type3)>0){
			if((block_data6[0]==0) && (block_data6[1]==0) && (block_data6[2]==0)){
				block_data4 = ImageLoader.loadFrames(1060);
			}
			else{
				block_data4 = ImageLoader.loadTintedFrames(1060, new LoadParams(2, block_data6[0], block_data6[1], block_data6[2]));
			}
			TileSet ts9 = ImageLoader.loadTileSet(1039);
			ts9.setTiles(block_data4);
			int count = ts9.cellCount();
			block_tiles4 = new AnimatedSprite[count];
			for (int i = 0; i < count; i++) {
				block_tiles4[i] = ts9.getCell(i);
			}
		}

		if((block5_type3 + block5_type2 + block5_type1)>0){
			if((block_data9[0]==0) && (block_data9[1]==0) && (block_data9[2]==0)){
				block_data5 = ImageLoader.loadFrames(1061);
			}
			else{
				block_data5 = ImageLoader.loadTintedFrames(1061, new LoadParams(2, block_data9[0], block_data9[1], block_data9[2]));
			}
			TileSet ts10 = ImageLoader.loadTileSet(1040);
			ts10.setTiles(block_data5);
			int count = ts10.cellCount();
			block_tiles5 = new AnimatedSprite[count];
			for (int i = 0; i < count; i++) {
				block_tiles5[i] = ts10.getCell(i);
			}
		}

		if(tree_decoration_count>0){
			bush_data = ImageLoader.loadTintedFrames(1046, new LoadParams(2, bush_data4[0], bush_data4[1], bush_data4[2]));
			TileSet ts12 = ImageLoader.loadTileSet(1026);
			ts12.setTiles(bush_data);
			int count = ts12.cellCount();
			tree_decoration = new AnimatedSprite[count];
			for (int i = 0; i < count; i++) {
				tree_decoration[i] = ts12.getCell(i);
			}
		}

		if(bush_count>0){
			Frame[] data13 = ImageLoader.loadTintedFrames(3079, new LoadParams(2, flower_params[0], flower_params[1], flower_params[2]));
			TileSet ts13 = ImageLoader.loadTileSet(3074);
			ts13.setTiles(data13);
			int count = ts13.cellCount();
			bush_decoration = new AnimatedSprite[count];
			for (int i = 0; i < count; i++) {
				bush_decoration[i] = ts13.getCell(i);
			}
		}

		if((bush2_type3 + bush2_type2 + bush2_type1)>0){
			Frame[] data14 = ImageLoader.loadTintedFrames(3078, new LoadParams(2, bush_data5[0], bush_data5[1], bush_data5[2]));
			TileSet ts14 = ImageLoader.loadTileSet(3073);
			ts14.setTiles(data14);
			int count = ts14.cellCount();
			bush_decoration2 = new AnimatedSprite[count];
			for (int i = 0; i < count; i++) {
				bush_decoration2[i] = ts14.getCell(i);
			}
		}

		if((bush3_type1 + bush3_type2)>0){
			Frame[] data15 = ImageLoader.loadTintedFrames(3077, new LoadParams(2, bush_data6[0], bush_data6[1], bush_data6[2]));
			TileSet ts15 = ImageLoader.loadTileSet(3072);
			ImageLoader.finishLoading();
			ts15.setTiles(data15);
			int count = ts15.cellCount();
			bush_decoration3 = new AnimatedSprite[count];
			for (int i = 0; i < count; i++) {
				bush_decoration3[i] = ts15.getCell(i);
			}
		}
	}
}
