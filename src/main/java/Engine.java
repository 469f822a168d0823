/*
 * Holds the game's shared static state: data tables, stage progress, the current scene's sprites,
 * and the bag and store of item records. sourceManager dispatches load and free requests by a
 * numeric type; types 0, 4 and 6 start a worker thread whose run method loads either the global
 * resources or a scene, then sets loadCompleted or switches the screen state. During play, runGame
 * is the per-frame step: script, sprites, hit checks, shots, pickups, counters, camera and the
 * death check. drawGame queues the scene by draw level. Scripts that wait on a screen command
 * register with sender, and finish releases them.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The game's core: resource loading by group, the scene's sprites and their fights, the bag,
 * equipment and stage progress that the screens and scripts work on.
 */
public class Engine implements Runnable {
	/**
	 * Set by the constructor; initSprite hands it to each new Sprite, so an Engine must exist
	 * before a scene loads.
	 */
	static Engine me;
	static Map map;

	//---------------------------------------
	// 数据表（Data.loadDB）
	static Equipment[] equip;
	static Consumable[] consum;
	static Gem[] gem;
	static Box[] box;
	static Raw[] raw;
	static PassiveSkills[] ps;
	static InitiativeSkills[] tempiIs;
	/** 按键1/3/7/9的四个主动技能 */
	static InitiativeSkills[] is;
	static MiniMap[] miniMap;
	static RankMiniMap[] rmm;
	static Achievement[] ach;

	//---------------------------------------
	// 进度
	static final int rankMax = 120;
	static boolean loadCompleted;
	static byte record = -1;
	static byte bigGameRank, gameRank;
	static int nanDu;
	static boolean[] bigRankOpen = new boolean[11];
	static boolean[] rankOpen = new boolean[rankMax];
	static byte[][] rankMiniMap = new byte[6][5];
	static short[][] difficulty = new short[3][];
	static short[][] difficultyScore = new short[3][];
	static int[] difficultySelect = new int[3];
	static boolean[] achIsGet = new boolean[29];
	static byte battleScore;
	static short rankDamage;
	static int rankFinishTime, totalFinishTime, totalKillCount;
	static int money;
	static boolean gameFinish, isChangMap;

	//---------------------------------------
	// 场景与精灵
	static Sprite[] sprite;
	static byte spriteIndex;
	/**
	 * Indices into sprite; sourceManager type 12 reloads the models of these sprites.
	 */
	static short[] roleTeam = {0};
	/**
	 * The constructor fills it so that ai[i].mode == i, letting a sprite's aiMode index it
	 * directly.
	 */
	static AI[] ai = new AI[16];
	/**
	 * playX == -1 means no stored position, and loadScene then leaves the hero where the scene
	 * placed it.
	 */
	static int playX = -1, playY = -1, playDir = -1;
	static boolean isVisible = true;
	static boolean[] layer = {true, true, true};
	static boolean showUiFlag = true;
	static int enemyNum, liveNum, killEnemyCount, reduceHp;
	static int maxHitCount, hitAddTempAtk, getSkillPoints;
	static int killFrom;
	/**
	 * Combo count, and the frames left before the combo resets.
	 */
	private static int hitNum, hitTime;

	//---------------------------------------
	// 镜头与画面效果
	static boolean isToPoint;
	static int posX, posY;
	static int shakeTime, shakeWave;
	/**
	 * The offset currently added to Map.setOffY by screenShake. It is removed before the camera
	 * moves so the camera never sees a shaken offset.
	 */
	private static int shakeOff;
	static int critFlashTime, blackTime, blackColor;
	private static int flashTime, flashColor;
	static int filmSwitch;
	/**
	 * Current film bar height, kept between 0 and FILM_H.
	 */
	private static int filmH;
	static final int FILM_H = 40;
	static int maskState;
	private static int maskIndex;
	static int SKILLDIF, fireIndex;
	static short[][] fireXY, tempfireXY;
	/**
	 * The script event waiting on a screen command, and the path index passed back to it in
	 * finish.
	 */
	private static Event event;
	private static short pathIndex;

	//---------------------------------------
	// 物品：记录为short[]{类型, 类型*1000+编号, 数量, 属性加成%, 镶嵌数/宝箱等级-1, 是否装备}
	static Vector bag = new Vector();
	static Vector store = new Vector();
	/** [0]红药、[1]蓝药：{消耗品编号, 数量} */
	static short[][] defaultItem = new short[2][2];
	static final byte T_CONSUM = 0, T_EQUIP = 1, T_RAW = 2, T_GEM = 3, T_BOX = 4;

	/** 弹道 {效果, 动作, x, y, 翻转, 时间, 速度x, 速度y, 宽, 高, 攻击方式, 阵营, 伤害, 帧, 计时} */
	static Vector shots = new Vector();
	/**
	 * A sprite with id -1 that runShots moves to each shot's position and camp, so isEnemy and
	 * injure can be given a Sprite.
	 */
	private static Sprite shotSprite;

	/**
	 * Set before the worker thread starts and read by run.
	 */
	private byte loadType, loadNext;

	public Engine() {
		me = this;
		map = new Map();
		for (int i = 0; i < ai.length; i++) {
			ai[i] = new AI(i);
		}
		shotSprite = new Sprite(this, -1);
	}

	//=======================================
	// 资源管理
	void sourceManager(byte type) {
		sourceManager(type, (byte) -1);
	}

	/**
	 * Type codes not listed here do nothing. Type 0 loads without switching to the loading screen,
	 * while 4 and 6 show it first.
	 */
	void sourceManager(byte type, byte nextState) {
		switch (type) {
			case 0:
			case 4:
			case 6:
				// 全局资源和场景在后台线程中加载，其间显示标志或载入画面
				loadType = type;
				// A follow-up state of ST_LOAD is replaced by ST_START_EFFECT, so the worker never
				// lands back on the loading screen.
				loadNext = nextState == GCanvas.ST_LOAD ? GCanvas.ST_START_EFFECT : nextState;
				if (type != 0) {
					GCanvas.setST(GCanvas.ST_LOAD);
				}
				new Thread(this).start();
				break;
			case 1:
				Tools.loadImages(Tools.D_OPEN);
				GCanvas.setST(GCanvas.ST_MENU);
				break;
			case 2:
				Tools.loadImages(Tools.D_MORE);
				GCanvas.setST(nextState);
				break;
			case 3:
				Tools.removeImageGroup(Tools.D_MORE);
				GCanvas.setST(nextState);
				break;
			case 5:
			case 11:
			case 13:
			case 23:
			case 26:
				freeStage();
				GCanvas.setST(nextState);
				break;
			case 12:
				// Reloads images and data for the team's models. It reads sprite, so a scene must
				// be loaded.
				String[] team = new String[roleTeam.length];
				for (int i = 0; i < team.length; i++) {
					team[i] = "" + sprite[roleTeam[i]].modle;
				}
				Tools.loadSpriteImg(team);
				Data.loadSpriteData(team);
				GCanvas.systemEvent = GCanvas.SYS_NULL;
				break;
			case 18:
			case 22:
				stopCurSprite();
				GCanvas.setST(nextState);
				break;
			case 14:
			case 15:
			case 17:
			case 19:
			case 21:
				GCanvas.setST(nextState);
				break;
		}
	}

	public void run() {
		try {
			// Any exception is printed and swallowed, and the state still moves on below.
			if (loadType == 0) {
				loadGlobal();
			} else {
				loadScene(loadType == 4);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A global load only raises loadCompleted; a scene load switches to the saved follow-up
		// state.
		if (loadType == 0) {
			loadCompleted = true;
		} else {
			GCanvas.setST(loadNext);
		}
	}

	/** 全局资源：数据表、效果、公共图片、存档信息、文本和全局脚本 */
	private void loadGlobal() throws Exception {
		Data.loadDB();
		Data.loadEffData();
		is = new InitiativeSkills[4];
		// Needs tempiIs to hold at least four entries, or arraycopy throws.
		System.arraycopy(tempiIs, 0, is, 0, is.length);
		for (int d = 0; d < Tools.dirNames.length; d++) {
			// These groups are loaded elsewhere: D_OPEN and D_MORE by sourceManager types 1 and 2,
			// and sprite images per scene in loadScene.
			if (d != Tools.D_BG && d != Tools.D_SPRITE && d != Tools.D_MORE && d != Tools.D_OPEN) {
				Tools.loadImages(d);
			}
		}
		Record.initDB();
		Record.readSmsDB();
		// Reads every save slot in turn.
		for (int i = 0; i < Record.RECORDMAX; i++) {
			Record.readDB(i, false);
		}
		UI.init();
		Script.loadGlobalScript();
	}

	/** 载入场景gameRank；newStage为进入关卡时 */
	private void loadScene(boolean newStage) throws Exception {
		// Effects, shots and script flags from the last scene are cleared before the new script
		// loads.
		clearScene();
		if (newStage) {
			// Only entering a stage resets the timer and combo and copies the area minimap from
			// rmm[bigGameRank]; a null row becomes all -1.
			GCanvas.gameTime = 0;
			hitNum = 0;
			for (int i = 0; i < rankMiniMap.length; i++) {
				for (int j = 0; j < rankMiniMap[i].length; j++) {
					byte[] row = rmm[bigGameRank].mapData[i];
					rankMiniMap[i][j] = row == null ? -1 : row[j];
				}
			}
		}
		for (int i = 0; i < layer.length; i++) {
			layer[i] = true;
		}
		// spriteIndex selects the sprite that the camera follows and the keys control.
		spriteIndex = 0;
		killFrom = 0;
		// The loops below use sprite, so it must be filled by the time these calls return.
		Script.loadScript(gameRank);
		Script.loadRes();
		// 每个模型只读一次：读取器要求名称按包中顺序前进
		Vector v = new Vector();
		// The list keeps models in the order they first appear in sprite.
		for (int i = 0; i < sprite.length; i++) {
			if (!v.contains("" + sprite[i].modle)) {
				v.addElement("" + sprite[i].modle);
			}
		}
		String[] models = new String[v.size()];
		v.copyInto(models);
		Tools.loadSpriteImg(models);
		Data.loadSpriteData(models);
		for (int i = 0; i < sprite.length; i++) {
			sprite[i].setDefaultArea();
		}
		// 新游戏的主角用场景的初始值并领取初始化事件的新手装备，其余情况从快照恢复等级、物品和技能
		boolean newGame = GCanvas.isNewGame;
		if (newGame) {
			GCanvas.isNewGame = false;
		} else {
			Record.creatSprite(sprite[0]);
		}
		// The hero is placed only when setPlayXY stored a position, using the visibility saved
		// with it.
		if (playX != -1) {
			sprite[0].setVisible(playX, playY, playDir);
			sprite[0].visible = isVisible;
		}
		setDefaultItem(0);
		rankOpen[gameRank] = true;
		if (newGame) {
			// runInitEvent is called until it returns true, at most 1000 times, and only then does
			// initProp set the hero up.
			for (int i = 0; i < 1000 && !Script.runInitEvent(); i++) {
			}
			sprite[0].initProp();
		}
		// Centres the view on the controlled sprite before the first frame.
		map.adjustScreen(sprite[spriteIndex].x, sprite[spriteIndex].y);
	}

	/** 清除上一场景留下的效果、掉落和脚本状态 */
	private static void clearScene() {
		Effect.vEffect.removeAllElements();
		GetItem.vMF.removeAllElements();
		GetItem.vIF.removeAllElements();
		Sprite.VhitNum.removeAllElements();
		shots.removeAllElements();
		Map.vCG.removeAllElements();
		Event.isChangeMap = false;
		Event.toChooseRank = false;
		Event.waitTime = 0;
		Event.rankEndTime = 0;
		Event.isSkiping = false;
		Event.canSkip = false;
		Map.isMoveScreen = false;
		isToPoint = false;
		filmSwitch = filmH = 0;
		maskState = maskIndex = 0;
		blackTime = shakeTime = flashTime = critFlashTime = 0;
		event = null;
	}

	/** 离开关卡 */
	private static void freeStage() {
		// With sprite set to null, runGame and drawGame return at once until the next scene loads.
		clearScene();
		Script.free();
		sprite = null;
		gameFinish = false;
		Map.setOff(0, 0);
	}

	static void initGame(short[] props) {
		if (props.length > 0) {
			// props[0] names a global script array, which becomes the team list.
			roleTeam = Variable.getArray(props[0], Script.gArray);
		}
	}

	static void initSprite(short[][] dat) {
		// Each new enemy that is not a box adds one to enemyNum, and liveNum is counted at the
		// end.
		sprite = new Sprite[dat.length];
		for (int i = 0; i < dat.length; i++) {
			sprite[i] = new Sprite(me, i);
			sprite[i].init(dat[i]);
			if (sprite[i].camp == Sprite.CAMP_ENEMY && !sprite[i].isBox()) {
				enemyNum++;
			}
		}
		countLive();
	}

	/** 角色专属装备部位：s16种类数，每种s8类型数，每类型s8部位数和部位 */
	static void initRoleEquipType(DataInputStream dis) {
		// Format: a short count of kinds, then for each kind a byte count of types, and for each
		// type a byte length followed by that many bytes. A read error leaves the table partly
		// filled.
		try {
			Data.roleEquipType = new byte[dis.readShort()][][];
			for (int i = 0; i < Data.roleEquipType.length; i++) {
				Data.roleEquipType[i] = new byte[dis.readByte()][];
				for (int j = 0; j < Data.roleEquipType[i].length; j++) {
					Data.roleEquipType[i][j] = new byte[dis.readByte()];
					dis.readFully(Data.roleEquipType[i][j]);
				}
			}
		} catch (Exception e) {
		}
	}

	//=======================================
	// 游戏循环
	void runGame() {
		// 对话、选择、通知显示时脚本等待玩家，画面静止
		boolean skipping = Event.isSkiping;
		// While a skip is running, any overlay is ignored so the script keeps running.
		int overlay = skipping ? GCanvas.SYS_NULL : GCanvas.systemEvent;
		if (overlay == GCanvas.SYS_NULL) {
			Script.runScript();
		}
		// 跳过时电影黑边的命令不执行，跳过结束即收起
		if (skipping && !Event.isSkiping) {
			filmSwitch = filmH = 0;
		}
		// Sprites, camera and counters advance only in play with a loaded scene and no overlay.
		if (sprite == null || GCanvas.gameStatus != GCanvas.ST_PLAY || overlay != GCanvas.SYS_NULL) {
			return;
		}
		if (Sprite.keyDelay > 0) {
			Sprite.keyDelay--;
		}
		// Sprites move first so checkHit tests this frame's boxes; countLive comes after hits and
		// shots so it sees their results.
		for (int i = 0; i < sprite.length; i++) {
			sprite[i].run();
		}
		checkHit();
		runShots();
		GetItem.run();
		countLive();
		// After 20 frames without a hit the combo and its attack bonus drop to 0.
		if (hitTime > 0 && --hitTime == 0) {
			hitNum = 0;
			hitAddTempAtk = 0;
		}
		if (blackTime > 0) {
			blackTime--;
		}
		runFilmAndMask();
		// The shake offset is removed before the camera moves, and screenShake adds the new one
		// after.
		Map.setOffY -= shakeOff;
		shakeOff = 0;
		if (Map.isMoveScreen) {
			map.runCamera();
		} else if (!isToPoint) {
			// The view follows the controlled sprite unless a scripted camera move is running or
			// isToPoint is set.
			map.moveSrceen(sprite[spriteIndex].x, sprite[spriteIndex].y);
		}
		screenShake();
		// 主角倒下的动画播完即进入死亡菜单（倒地时的自动回血不会让它站起来）
		if (sprite[0].curStates == Sprite.ST_DEADEND && GCanvas.gameStatus == GCanvas.ST_PLAY) {
			UI.deadIndex = 0;
			GCanvas.setST(GCanvas.ST_DEADSELECT);
		}
	}

	/** 开场效果时精灵只播放动画 */
	void moveSprite() {
		for (int i = 0; i < sprite.length; i++) {
			sprite[i].move();
		}
	}

	void drawGame(Graphics g) {
		if (sprite == null) {
			return;
		}
		// Sprites get draw level 1000 + y, so their order follows y; shots use the same scale.
		map.drawMap(g, Map.setOffX, Map.setOffY);
		Map.drawCG(9500);
		for (int i = 0; i < sprite.length; i++) {
			sprite[i].paint(1000 + sprite[i].y);
		}
		GetItem.drawMF();
		drawShots();
		Effect.drawEffect();
		Sprite.drawHitNum();
		int x = Map.setOffX, y = Map.setOffY;
		if (blackTime > 0) {
			Tools.addRect(x, y, Map.screenWidth, Map.screenHeight, true, (byte) 0, blackColor, 500);
		}
		// The combo counter appears only from the second hit on.
		if (hitNum > 1) {
			Tools.addNum(hitNum, Tools.D_PUBLIC, 4, x + 200, y + 70, 10, 1, Tools.RIGHT_TOP, 10000);
			Tools.addColorString("连击", x + 236, y + 70, Tools.RIGHT_TOP, 0x663300, 0xffcc00, 10000);
		}
		if (killFrom > 0) {
			Tools.addColorString("击杀 " + killEnemyCount + "/" + killFrom, x + 120, y + 50, Tools.HCENTER_TOP, 0x663300, 0xffcc00, 10000);
		}
		if (filmH > 0) {
			Tools.addRect(x, y, Map.screenWidth, filmH, true, (byte) 0, 0, 9000);
			Tools.addRect(x, y + Map.screenHeight - filmH, Map.screenWidth, filmH, true, (byte) 0, 0, 9000);
		}
		drawMask(x, y);
		if (showUiFlag) {
			UI.drawRankUi();
		}
	}

	void ctrlPlay(int key) {
		GCanvas.press(key);
		// Keys are always recorded, but act only while the script allows user control.
		if (!Script.isUserCtrl) {
			return;
		}
		switch (key) {
			case GCanvas.KEY_RS:
				stopCurSprite();
				GCanvas.setST(GCanvas.ST_MIDMENU);
				return;
			case GCanvas.KEY_0:
				stopCurSprite();
				GCanvas.setST(GCanvas.ST_MINIMAP);
				return;
		}
		sprite[spriteIndex].ctrl(key);
	}

	void ctrlReleased(int keyCode) {
		sprite[spriteIndex].ctrlRelease(keyCode);
	}

	static void stopCurSprite() {
		if (sprite != null) {
			Event.stopCurSprite();
		}
	}

	static boolean isEnemy(Sprite a, Sprite b) {
		// Neutral sprites are never enemies. Otherwise exactly one side must be CAMP_ENEMY, so two
		// sprites that are both outside the enemy camp never fight each other.
		return a.camp != Sprite.CAMP_NEUTRAL && b.camp != Sprite.CAMP_NEUTRAL
				&& (a.camp == Sprite.CAMP_ENEMY) != (b.camp == Sprite.CAMP_ENEMY);
	}

	static final int HIT_TIME = 3;

	/** 攻击框碰到敌对阵营的防守框即造成伤害 */
	private static void checkHit() {
		for (int i = 0; i < sprite.length; i++) {
			Sprite a = sprite[i];
			// Only a visible, living attacker with a live attack box can hit. Targets need only be
			// visible and hostile.
			if (!a.visible || a.aw <= 0 || a.hp <= 0) {
				continue;
			}
			for (int j = 0; j < sprite.length; j++) {
				Sprite t = sprite[j];
				if (t.visible && isEnemy(a, t) && Tools.hit(a.x + a.ax, a.y + a.ay, a.aw, a.ah, t.x + t.dx, t.y + t.dy, t.dw, t.dh)) {
					// Every overlapping pair is reported each frame the boxes touch, with the
					// offset from attacker to target and HIT_TIME passed to injure.
					t.injure(a.attMode, a.damage, a.critical, t.x - a.x, t.y - a.y, HIT_TIME, a, a.vHitEffect);
				}
			}
		}
	}

	static void addShot(int effect, int motion, int x, int y, int mir, int time, int speedX, int speedY,
			int shotW, int shotH, int attMode, byte camp, short damage) {
		// The array follows the layout noted at shots, with frame and tick starting at 0.
		shots.addElement(new int[] {effect, motion, x, y, mir, time, speedX, speedY, shotW, shotH, attMode, camp, damage, 0, 0});
	}

	private static void runShots() {
		// Walking backwards lets a finished shot be removed without skipping the next one.
		for (int i = shots.size() - 1; i >= 0; i--) {
			int[] s = (int[]) shots.elementAt(i);
			s[2] += s[6];
			s[3] += s[7];
			// Moving shotSprite and setting its camp lets isEnemy test the shot like a sprite.
			shotSprite.x = s[2];
			shotSprite.y = s[3];
			shotSprite.camp = (byte) s[11];
			boolean hit = false;
			for (int j = 0; j < sprite.length && !hit; j++) {
				Sprite t = sprite[j];
				if (t.visible && t.hp > 0 && isEnemy(shotSprite, t)
						&& Tools.hit(s[2] - s[8] / 2, s[3] + s[9] / 2, s[8], s[9], t.x + t.dx, t.y + t.dy, t.dw, t.dh)) {
					// The shot's speed is passed as the push direction, and a shot has no critical
					// chance.
					t.injure(s[10], s[12], 0, s[6], s[7], HIT_TIME, shotSprite, null);
					// A shot damages at most one target, then it is removed, as it is when its
					// time runs out.
					hit = true;
				}
			}
			if (hit || --s[5] <= 0) {
				shots.removeElementAt(i);
			}
		}
	}

	private static void drawShots() {
		for (int i = 0; i < shots.size(); i++) {
			int[] s = (int[]) shots.elementAt(i);
			if (Data.effectMotionData[s[0]] == null) {
				continue;
			}
			int delay = Effect.drawMotion(s[0], s[1], s[13], s[2], s[3], s[4], 1000 + s[3]);
			if (++s[14] >= Math.max(1, Math.abs(delay))) {
				s[14] = 0;
				// The frame index wraps, so a shot loops its motion for as long as it lives.
				s[13] = (s[13] + 1) % Effect.getMotion(s[0], s[1]).length;
			}
		}
	}

	private static void countLive() {
		liveNum = 0;
		for (int i = 0; i < sprite.length; i++) {
			// 倒下的动画开始时才计入击杀，在此之前仍算存活
			Sprite s = sprite[i];
			// A non-box enemy counts as alive while hp > 0, or while it is still visible with hp
			// at 0 but has not entered ST_DEAD or ST_DEAD2.
			if (s.camp == Sprite.CAMP_ENEMY && !s.isBox() && (s.hp > 0
					|| s.visible && s.curStates != Sprite.ST_DEAD && s.curStates != Sprite.ST_DEAD2)) {
				liveNum++;
			}
		}
	}

	/** 连击：20帧内未再命中则归零；每10连击攻击加3% */
	void hitCount() {
		hitNum++;
		hitTime = 20;
		maxHitCount = Math.max(maxHitCount, hitNum);
		// The bonus is 3 per full 10 hits, capped at 30: 25 hits give 6, and 100 or more give 30.
		hitAddTempAtk = Math.min(30, hitNum / 10 * 3);
	}

	static void killAll() {
		// Starts at 1 so slot 0, the hero, is never touched.
		for (int i = 1; i < sprite.length; i++) {
			if (sprite[i].camp == Sprite.CAMP_ENEMY && sprite[i].hp > 0) {
				sprite[i].hp = 0;
				sprite[i].setStates(Sprite.ST_STOP);
			}
		}
	}

	static void setKillFrom(int n) {
		killFrom = n;
	}

	static int getExpmax(short level) {
		// For example, level 3 needs 200.
		return 50 + 50 * level;
	}

	/**
	 * From play this opens the level-up panel; once the panel has closed (UI.changeFlag) the
	 * level is applied.
	 */
	static void levelUp() {
		if (!UI.changeFlag) {
			stopCurSprite();
			GCanvas.setST(GCanvas.ST_UPDATE);
			return;
		}
		UI.changeFlag = false;
		Sprite s = sprite[spriteIndex];
		// Surplus experience carries over: exp 230 with exp_max 200 leaves 30. One call raises one
		// level.
		s.exp -= s.exp_max;
		s.level++;
		s.skillPoints++;
		getSkillPoints++;
		// Stats are recomputed first so the full heal uses the new maximums.
		s.getFighterVaule();
		s.hp = s.hp_max;
		s.mp = s.mp_max;
	}

	//=======================================
	// 脚本等待的画面命令
	static void sender(Event e, short path) {
		event = e;
		pathIndex = path;
	}

	static void finish() {
		if (event != null) {
			Event e = event;
			// event is cleared before setEnd, so a new sender call made inside setEnd is kept.
			event = null;
			e.setEnd(pathIndex);
		}
	}

	static void mask(boolean isOpen) {
		// Opening or closing restarts the mask from frame 0.
		maskState = isOpen ? 1 : 2;
		maskIndex = 0;
	}

	/** 电影黑边和遮罩按帧推进，完成后结束等待的命令 */
	private static void runFilmAndMask() {
		if (filmSwitch != 0) {
			// The bars move 4 pixels a frame in the sign of filmSwitch, so 0 to 40 takes 10
			// frames; reaching either end releases the waiting command.
			filmH = Math.max(0, Math.min(FILM_H, filmH + filmSwitch * 4));
			if (filmH == 0 || filmH == FILM_H) {
				filmSwitch = 0;
				finish();
			}
		}
		switch (maskState) {
			case 1:
			case 2:
				if (++maskIndex >= 8) {
					// After 8 frames, opening ends with no mask and closing ends fully black
					// (state 4); both release the waiting command. The fade in state 3 takes 16
					// frames and releases nothing.
					maskState = maskState == 1 ? 0 : 4;
					finish();
				}
				break;
			case 3:
				if (++maskIndex >= 16) {
					maskState = 4;
				}
				break;
		}
	}

	/** 遮罩：1 打开、2 关闭（方向GCanvas.maskDir：0 左、1 右、2 上、3 下），3 渐黑，4 全黑 */
	private static void drawMask(int x, int y) {
		int w = Map.screenWidth, h = Map.screenHeight;
		switch (maskState) {
			case 1:
			case 2:
				// n is the covered share in eighths: opening at maskIndex 2 still covers 6/8, and
				// closing at 2 covers 2/8.
				int n = maskState == 1 ? 8 - maskIndex : maskIndex;
				switch (GCanvas.maskDir) {
					case 0:
						Tools.addRect(x, y, w * n / 8, h, true, (byte) 0, 0, 9800);
						break;
					case 1:
						Tools.addRect(x + w - w * n / 8, y, w, h, true, (byte) 0, 0, 9800);
						break;
					case 2:
						Tools.addRect(x, y, w, h * n / 8, true, (byte) 0, 0, 9800);
						break;
					default:
						Tools.addRect(x, y + h - h * n / 8, w, h, true, (byte) 0, 0, 9800);
						break;
				}
				break;
			case 3:
				// Alpha rises 15 per frame, reaching 225 at index 15 before state 4 draws solid
				// black.
				Tools.addMask(x, y, w, h, (maskIndex * 15) << 24, 9800);
				break;
			case 4:
				Tools.addRect(x, y, w, h, true, (byte) 0, 0, 9800);
				break;
		}
	}

	static final int[] FLASH_COLOR = {0xffffff, 0xff0000, 0x000000};

	static void setScreenFlash(int time, int colorIndex) {
		flashTime = time;
		// The colour index wraps, so 3 gives white again.
		flashColor = FLASH_COLOR[colorIndex % FLASH_COLOR.length];
	}

	static void drawScreenFlash() {
		if (critFlashTime > 0) {
			critFlashTime--;
			Tools.addRect(Map.setOffX, Map.setOffY, Map.screenWidth, Map.screenHeight, true, (byte) 0, 0xffffff, 15000);
		}
		// The test reads flashTime before the decrement, so a flash of 4 shows on the frames at 4
		// and 2, every other frame.
		if (flashTime > 0 && flashTime-- % 2 == 0) {
			Tools.addRect(Map.setOffX, Map.setOffY, Map.screenWidth, Map.screenHeight, true, (byte) 0, flashColor, 15000);
		}
	}

	static void drawColorScreenBG(int color, int lev) {
		Tools.addRect(Map.setOffX, Map.setOffY, Map.screenWidth, Map.screenHeight, true, (byte) 0, color, lev);
	}

	/** 震屏：视图上下抖动shakeWave像素，结束时回到原位 */
	static void screenShake() {
		Map.setOffY -= shakeOff;
		shakeOff = 0;
		if (shakeTime > 0) {
			shakeTime--;
			// The offset alternates: with shakeTime 3 the next three frames get +wave, -wave and
			// +wave, and the call after removes it.
			shakeOff = shakeTime % 2 == 0 ? shakeWave : -shakeWave;
		}
		Map.setOffY += shakeOff;
	}

	static void drawShandow(int x, int y, int w, int h, int color, int lev) {
		// Draws a filled ellipse centred on (x, y).
		Tools.addARC(x - w / 2, y - h / 2, w, h, 0, 360, true, (byte) 0, color, lev);
	}

	//=======================================
	// 关卡进程
	static void setPlayXY(int x, int y, int dir, boolean visible) {
		playX = x;
		playY = y;
		playDir = dir;
		isVisible = visible;
		// 换场景和存档都要带上主角当前的状态
		if (sprite != null) {
			// Slot 0 of the snapshot carries the hero's state into the next scene or save.
			Record.saveSprite(sprite[0], (byte) 0);
		}
	}

	static void setRankEnd(int mapId) {
		gameRank = (byte) mapId;
		// 跳转关卡同样带上主角当前的状态
		if (sprite != null) {
			Record.saveSprite(sprite[0], (byte) 0);
		}
		GCanvas.setST(GCanvas.ST_PASS_EFFECT);
	}

	static void setGameFinish() {
		gameFinish = true;
		GCanvas.setST(GCanvas.ST_PASS_EFFECT);
	}

	/** 成就奖励：金钱，积分交给游戏中心上传 */
	static void getAchievementReward(int i) {
		money += ach[i].addMoney;
		// The score is sent with a label made of the achievement index and name.
		GCanvas.upDataScore(ach[i].addIntegral, i + ":" + ach[i].name);
	}

	static boolean checkGift() {
		for (int i = 0; i < GCanvas.getItems.length; i++) {
			// True when any unclaimed gift tier is covered by the amount paid.
			if (GCanvas.getFlag[i] == 0 && GCanvas.payMoney >= GCanvas.getItems[i]) {
				return true;
			}
		}
		return false;
	}

	static void getMoney(int delta) {
		// Money never drops below 0.
		money = Math.max(0, money + delta);
	}

	//=======================================
	// 物品
	static int getType(short id) {
		// Item codes are type * GRUOP_MAX + id, so division gives the type and the remainder the
		// id.
		return id / Tools.GRUOP_MAX;
	}

	static int getID(short id) {
		return id % Tools.GRUOP_MAX;
	}

	static boolean isStack(int type) {
		return type != T_EQUIP && type != T_BOX;
	}

	static short[] creatItem(int type, int id, int num) {
		return creatItem(type, id, num, true);
	}

	/** 装备的属性加成在propertyExMin..propertyExMax之间随机，除非isRandom为false */
	static short[] creatItem(int type, int id, int num, boolean isRandom) {
		// Boxes keep their table index in rec[4]; getItemObj reads boxes from there.
		short[] rec = {(short) type, (short) (type * Tools.GRUOP_MAX + id), (short) num, 0, 0, 0};
		if (type == T_EQUIP && isRandom) {
			rec[3] = (short) Tools.nextInt(equip[id].propertyExMin, equip[id].propertyExMax);
		} else if (type == T_BOX) {
			rec[4] = (short) id;
		}
		return rec;
	}

	static short[] getItem(int bagIndex) {
		return (short[]) bag.elementAt(bagIndex);
	}

	static short[] getItemFromStore(int storeIndex) {
		return (short[]) store.elementAt(storeIndex);
	}

	/** 消耗品、材料、宝石叠放；装备和宝箱一件一条 */
	static void addToBag(int type, int id, int num, boolean showInfo, boolean isRandom) {
		addTo(bag, type, id, num, isRandom);
		if (showInfo) {
			GetItem.addIFData(type, num, type, id, 0, 1, 0);
		}
		setDefaultItem(0);
	}

	static void addToStore(int type, int id, int num, boolean isRandom) {
		addTo(store, type, id, num, isRandom);
	}

	private static void addTo(Vector v, int type, int id, int num, boolean isRandom) {
		// Stackable items merge into the existing record and are never random. Equipment and boxes
		// get one record per piece, each with its own random bonus.
		if (isStack(type)) {
			int i = find(v, type, id);
			if (i >= 0) {
				((short[]) v.elementAt(i))[2] += num;
			} else {
				v.addElement(creatItem(type, id, num, false));
			}
			return;
		}
		for (int i = 0; i < num; i++) {
			v.addElement(creatItem(type, id, 1, isRandom));
		}
	}

	private static int find(Vector v, int type, int id) {
		for (int i = 0; i < v.size(); i++) {
			if (((short[]) v.elementAt(i))[1] == type * Tools.GRUOP_MAX + id) {
				return i;
			}
		}
		return -1;
	}

	static void dropItem(int bagIndex, int num) {
		drop(bag, bagIndex, num);
		setDefaultItem(0);
	}

	static void dropItemFromStore(int storeIndex, int num) {
		drop(store, storeIndex, num);
	}

	private static void drop(Vector v, int index, int num) {
		short[] rec = (short[]) v.elementAt(index);
		// 不叠放的记录整件移走，数量不变（仓库存取把同一记录移到另一列表）
		if (isStack(rec[0])) {
			rec[2] -= num;
		}
		if (rec[2] <= 0 || !isStack(rec[0])) {
			v.removeElementAt(index);
		}
	}

	/** 按类型和编号扔掉num个，装备先扔未装备的 */
	static void dropItem(int type, int id, int num) {
		for (int n = 0; n < num; n++) {
			int index = -1;
			for (int i = 0; i < bag.size(); i++) {
				short[] rec = getItem(i);
				// The first match is taken, and any later unequipped match replaces it, so the
				// last unequipped piece is chosen; an equipped one is chosen only when every match
				// is equipped.
				if (rec[1] == type * Tools.GRUOP_MAX + id && (index == -1 || rec[5] == 0)) {
					index = i;
				}
			}
			if (index == -1) {
				break;
			}
			if (isStack(type)) {
				// Stackable items live in one record, so the whole amount is removed at once.
				drop(bag, index, num);
				break;
			}
			drop(bag, index, 1);
		}
		setDefaultItem(0);
	}

	static int getItemNum(int where, int type, int id) {
		Vector v = where == 0 ? bag : store;
		int num = 0;
		for (int i = 0; i < v.size(); i++) {
			short[] rec = (short[]) v.elementAt(i);
			if (rec[1] == type * Tools.GRUOP_MAX + id) {
				// The counts are summed, so for equipment the result is the number of pieces.
				num += rec[2];
			}
		}
		return num;
	}

	static boolean checkItem(int type, int id) {
		return getItemNum(0, type, id) > 0;
	}

	static final int SUPER_SWORD = 27;

	static boolean checkHaveSuperSword() {
		return checkItem(T_EQUIP, SUPER_SWORD);
	}

	//---------------------------------------
	// 物品列表：背包中的位置，及对应的编号、数量
	private static final int L_INDEX = 0, L_ID = 1, L_NUM = 2;

	/** v中类型在types内、编号在min..max间的记录 */
	private static short[] list(Vector v, byte[] types, int min, int max, int what) {
		// The scratch array is sized for every record and trimmed to the matches; the id range is
		// inclusive.
		short[] tmp = new short[v.size()];
		int n = 0;
		for (int i = 0; i < v.size(); i++) {
			short[] rec = (short[]) v.elementAt(i);
			int id = getID(rec[1]);
			for (int j = 0; j < types.length; j++) {
				if (getType(rec[1]) == types[j] && id >= min && id <= max) {
					tmp[n++] = (short) (what == L_INDEX ? i : what == L_ID ? id : rec[2]);
					break;
				}
			}
		}
		short[] out = new short[n];
		System.arraycopy(tmp, 0, out, 0, n);
		return out;
	}

	private static byte[] types(int type) {
		return new byte[] {(byte) type};
	}

	static short[] getItemList(byte[] types) {
		return list(bag, types, 0, Tools.GRUOP_MAX, L_INDEX);
	}

	static short[] getItemList(int type) {
		return getItemList(types(type));
	}

	static short[] getItemListIcon(byte[] types) {
		return list(bag, types, 0, Tools.GRUOP_MAX, L_ID);
	}

	static short[] getItemListIcon(int type) {
		return getItemListIcon(types(type));
	}

	static short[] getItemListNum(byte[] types) {
		return list(bag, types, 0, Tools.GRUOP_MAX, L_NUM);
	}

	static short[] getItemListNum(int type) {
		return getItemListNum(types(type));
	}

	static short[] getEquipList(byte[] types) {
		return getItemList(types);
	}

	static short[] getEquipListIcon(byte[] types) {
		return getItemListIcon(types);
	}

	/** 武器0-9，防具10-26 */
	static final int WUQI_MAX = 9, FANGJU_MIN = 10, FANGJU_MAX = 26;

	static short[] getWuqiList(int type) {
		return list(bag, types(type), 0, WUQI_MAX, L_INDEX);
	}

	static short[] getWuqiListIcon(int type) {
		return list(bag, types(type), 0, WUQI_MAX, L_ID);
	}

	static short[] getFangjuList(int type) {
		return list(bag, types(type), FANGJU_MIN, FANGJU_MAX, L_INDEX);
	}

	static short[] getFangjuListIcon(int type) {
		return list(bag, types(type), FANGJU_MIN, FANGJU_MAX, L_ID);
	}

	static short[] getItemListFromStore(int type, int min, int max) {
		return list(store, types(type), min, max, L_INDEX);
	}

	static short[] getItemListIconFromStore(int type, int min, int max) {
		return list(store, types(type), min, max, L_ID);
	}

	static short[] getItemListNumFromStore(int type, int min, int max) {
		return list(store, types(type), min, max, L_NUM);
	}

	//---------------------------------------
	static Item getItemObj(short[] rec) {
		return rec[0] == T_BOX ? box[rec[4]] : getItemObj(getType(rec[1]), getID(rec[1]));
	}

	static Item getItemObj(int type, int id) {
		switch (type) {
			case T_CONSUM:
				return consum[id];
			case T_EQUIP:
				return equip[id];
			case T_RAW:
				return raw[id];
			case T_GEM:
				return gem[id];
		}
		// Any other type is looked up in the box table.
		return box[id];
	}

	static String getItemName(Item it) {
		return it.name;
	}

	static String getItemInfo(Item it) {
		return it.info == null ? it.name : it.info;
	}

	static int getItemPrice(Item it) {
		return it.price;
	}

	static byte getItemIcon(Item it) {
		return it.icon;
	}

	static Equipment getEquObj(short[] rec) {
		return equip[getID(rec[1])];
	}

	static Box getBoxObj(short[] rec) {
		return box[getID(rec[1])];
	}

	static String getRawName(int i) {
		return raw[i].name;
	}

	static int getRawPrice(int i) {
		return raw[i].price;
	}

	//---------------------------------------
	// 药品
	/** 红药（图标0）和蓝药（图标1）取背包中第一种，数量供界面和*、#键使用 */
	static void setDefaultItem(int kind) {
		for (int k = 0; k < defaultItem.length; k++) {
			// The count is reset first, so a kind that is no longer in the bag shows 0 even though
			// its old id stays.
			defaultItem[k][1] = 0;
			for (int i = 0; i < bag.size(); i++) {
				short[] rec = getItem(i);
				if (rec[0] == T_CONSUM && consum[getID(rec[1])].icon == k) {
					defaultItem[k][0] = (short) getID(rec[1]);
					defaultItem[k][1] = rec[2];
					break;
				}
			}
		}
	}

	static boolean checkAddHpCon() {
		return defaultItem[0][1] > 0;
	}

	static int checkAddHpConNum() {
		return defaultItem[0][1];
	}

	static boolean checkAddMpCon() {
		return defaultItem[1][1] > 0;
	}

	static int checkAddMpConNum() {
		return defaultItem[1][1];
	}

	/** 使用背包中与rec同种的消耗品 */
	static void defaultUseItem(short[] rec, Sprite s) {
		// The lookup is by consumable id, so rec may be a copy of the bag record.
		int i = find(bag, T_CONSUM, getID(rec[1]));
		if (i >= 0) {
			useItem(getItem(i), s);
		}
	}

	/** 消耗品：永久加成计入ex属性，再回复生命和魔法，然后少一个 */
	static void useItem(short[] rec, Sprite s) {
		Consumable c = consum[getID(rec[1])];
		// Permanent bonuses are applied and stats recomputed first, so healing is capped by the
		// new maximums.
		s.exHp += c.addHpMax;
		s.exMp += c.addMpMax;
		s.exAtk += c.addAttack;
		s.exDef += c.addDefense;
		s.exCri += c.addCritical;
		s.getFighterVaule();
		s.hp = Math.min(s.hp_max, s.hp + c.addHp);
		s.mp = (short) Math.min(s.mp_max, s.mp + c.addMp);
		GetItem.addIFData(T_CONSUM, 1, T_CONSUM, getID(rec[1]), 0, 1, 1);
		// rec must be the record held in the bag, because its position comes from indexOf.
		dropItem(bag.indexOf(rec), 1);
	}

	//---------------------------------------
	// 装备
	static void equip(Sprite f, int slot, int bagIndex) {
		equip(f, slot, getItem(bagIndex));
	}

	/** 穿上rec（不在背包中的放入背包），换下该部位原来的装备 */
	static void equip(Sprite f, int slot, short[] rec) {
		// Any piece already in the slot is taken off first, so only one record per slot is marked
		// equipped.
		if (f.itemData[slot] != null) {
			unEquip(f, slot);
		}
		if (!bag.contains(rec)) {
			bag.addElement(rec);
		}
		rec[5] = 1;
		f.itemData[slot] = rec;
		UI.equFlag[slot] = true;
		UI.finalEquipedIndex[slot] = getID(rec[1]);
	}

	/** 存档读回的装备是副本，按内容找到背包中的那件 */
	static void unEquip(Sprite f, int slot) {
		short[] rec = f.itemData[slot];
		if (rec == null) {
			return;
		}
		rec[5] = 0;
		for (int i = 0; i < bag.size(); i++) {
			short[] b = getItem(i);
			// The match needs the same code, bonus and rec[4] and must be marked equipped; only
			// the first such record is cleared.
			if (b[1] == rec[1] && b[5] == 1 && b[3] == rec[3] && b[4] == rec[4]) {
				b[5] = 0;
				break;
			}
		}
		f.itemData[slot] = null;
		UI.equFlag[slot] = false;
	}

	/** 等级够、适合当前英雄才能装备，否则提示原因 */
	static boolean canUseEqu(Equipment e, Sprite f) {
		if (e.level > f.level) {
			GCanvas.setInfo(new String[] {"需要等级" + e.level + "才能装备！"}, true);
			return false;
		}
		// Only professions 0 and 1 are tied to a hero index; other values fit any hero.
		if ((e.profession == 0 || e.profession == 1) && e.profession != UI.heroIndex) {
			GCanvas.setInfo(new String[] {"该装备不适合当前英雄！"}, true);
			return false;
		}
		return true;
	}
}
