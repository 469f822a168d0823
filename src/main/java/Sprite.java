/*
 * Runs one fighter, whether the player's hero, an enemy, a boss, a box or an arrow: its stats,
 * animation state machine, movement, collision, combat and simple AI orders. Each game tick
 * `run()` updates timers, the HP bar and skill cooldowns, scripted steps or paths, held keys and
 * AI, then calls `runPhysical()` and `move()`. `move()` applies the state staged by `setStates()`,
 * plays the motion frames and fires each frame's scripted events. Hits enter through `injure()`,
 * and death moves through the dead states to `ST_DEADEND`. Scripted commands register an `Event`
 * with `sender()`, and `finish()` reports back when the action ends.
 */
import java.util.Vector;

public class Sprite {

	/**
	 * Engine instance; `injure()` uses it to count hits taken by enemies.
	 */
	Engine engine;
	/**
	 * One of the `CAMP_*` values. Neutral sprites skip `AI()` and stay down in `ST_FALL2`; enemies
	 * get extra stats on later ranks and add to the hit count.
	 */
	byte camp;
	public static final byte
					CAMP_NEUTRAL = 0,
					CAMP_SELF = 1,
					CAMP_FRIEND = 2,
					CAMP_ENEMY = 3;
	short type;
	/**
	 * `checkLevelUp` treats a `level_max` of 999 as having no cap, so no cap message is shown.
	 */
	short level = 1, level_max = 100;
	/**
	 * `hp` is clamped to 0..`hp_max` by `injure`, `recover` and `getFighterVaule`.
	 */
	int hp_max, hp;
	short mp_max, mp;
	int exp_max, exp;
	short atk, def;
	/**
	 * For the role, `recover()` rewrites `hpRecover` and `mpRecover` on every call and uses them
	 * as the period multiplier for regeneration.
	 */
	byte  critical, miss, absorb, hpRecover, mpRecover, luck,fire,light;
	short exHp, exMp, exCri, exAtk, exDef;
	/**
	 * Tick counts for lying down and for stun. These states count them with `index` instead of the
	 * motion data.
	 */
	static byte FALLTIME=30,STUNTIME=35;
	short damage;
	short skillPoints;
	boolean isBoss;
	/**
	 * `hpBuffIndex` is the trailing HP-bar width, which shrinks by one pixel per tick toward the
	 * current width. `showHpBarIndex` counts down the ticks the bar stays shown after a hit.
	 */
	int hpBuffIndex,showHpBarIndex;
	/**
	 * Row 0 holds passive skill ids and row 1 their levels. A level of 0 is skipped when bonuses
	 * are added.
	 */
	short passiveSkill[][];
	/**
	 * Row 0 holds the skill slot ids, row 1 the level (0 means not learned) and row 2 the cooldown
	 * ticks left.
	 */
	short initiativeSkill[][];
	/**
	 * Percentages that start at 100 and are changed by passive skills.
	 */
	short skillDamgePer, skillReducePer, getExpPer, getMoneyPer;

	/**
	 * Four equipment slots. Each entry is passed to `Engine.getEquObj`, and its elements 3 and 4
	 * feed the `Equipment` getters.
	 */
	short itemData[][] = new short[4][];
	int getMoney;

	/**
	 * Ticks each walking frame lasts, taken from the `Freq` table.
	 */
	int frequency;

	/**
	 * `STEP` is `Map.tileWidth / speed`, the pixels moved per walk frame. `nextSpeed` is staged
	 * and copied into `speed` in `move()`.
	 */
	int speed, nextSpeed, STEP;
	/**
	 * `faceDir` only ever receives left or right from `setDir`, and it decides whether frames are
	 * mirrored.
	 */
	int faceDir, nextFaceDir;
	int x, y;
	int dir, nextDir;
	/**
	 * Draw position, rebuilt each `move()`: reset to zero, reduced by the frame's adjust offsets,
	 * then shifted by `x` and `y - z`.
	 */
	int sx, sy;
	short w, h;
	/**
	 * `setStates` writes only `nextStates`. `move()` copies it to `curStates` and restarts the
	 * motion.
	 */
	byte curStates, nextStates;

	/**
	 * `curIndex` is the frame id drawn. `index` is the step within the motion, or a tick counter
	 * in `ST_FALL2` and `ST_STUN`.
	 */
	byte curIndex;
	int index;
	byte aiMode;
	boolean isPass;

	int ID;
	String name;

	/**
	 * Row index into the `Data` tables. A value of -1 makes `paint` draw nothing.
	 */
	short modle;
	boolean visible = true;
	boolean isDrawShandow;
	/**
	 * Ticks left on the current frame. A new value is loaded only once this reaches zero or below.
	 */
	byte frameTimes = 0;
	byte trans;
	/**
	 * Waypoints as {x, y} pairs, used by `autoMove` and `pathWalk`.
	 */
	short path[][];
	/**
	 * While `flashTime` runs down, visibility toggles on ticks where `flashTime / flashFreq` is
	 * even.
	 */
	short flashTime;
	short flashFreq;
	static final byte UNSET = -3;
	/**
	 * -1 means a plain attack; 0..3 is the active skill slot, used by `getAttack` and by `ST_CARE`
	 * to pick the skill state.
	 */
	byte skillType = -1;
	/**
	 * Height above the ground; `runPhysical` raises and lowers it and the draw y is lifted by it.
	 */
	int z;
	int speedx;
	int speedy;
	int speedz;
	boolean superSkill;
	/**
	 * Hit effects gathered from frame event 9 of the current frame; a new vector replaces it every
	 * `runFrameEvent`.
	 */
	Vector vHitEffect = new Vector();
	/**
	 * One flag per `ATM_*` attack mode that blocks the matching hit reaction; set by frame event
	 * 13 and cleared by each `setStates` call.
	 */
	boolean superArmor[] =new boolean[5];
	boolean pause;
	public static final byte
					ST_STOP = 0,
					ST_MOVE = 1,
					ST_ATTACK = 2,
					ST_CARE = 3,
					ST_SKILL1 = 4,
					ST_SKILL1_END = 5,
					ST_SKILL2 = 6,
					ST_INJURECOMMOM = 7,
					ST_DEAD = 8,
					ST_FALL1 = 9,
					ST_FALL2 = 10,
					ST_REBORN = 11,
					ST_INJUREHOLD = 12,		//霸体击飞
					ST_INJUREFLOAT = 13,
					ST_INJUREREPEL = 14,
					ST_RUSH = 15,
					ST_RUSHATTACK = 16,
					ST_STUN = 17,
					ST_DEADEND = 18,
					ST_FALLDOWN = 19,
					ST_SKILL3 = 20,
					ST_RUSHUP = 21,
					ST_RUSHDOWN = 22,
					ST_SKILL4 = 23,
					ST_DEAD2 = 24,
					ST_RUSHMOVE = 25,
					ST_ADDHP = 26,
					ST_SKILLFIRE = 27;

	/**
	 * Field selectors passed to `Tools.getMotionValue` to read one packed motion entry.
	 */
	public static final byte
					M_CURINDEX = 0,
					M_TRANS = 1,
					M_FRAMETIMES = 2,
					M_ADJUSTX = 3,
					M_ADJUSTXDGX = 4,
					M_ADJUSTY = 5,
					M_ADJUSTYDGX = 6;
	/**
	 * For the first four values, `(d + 2) % 4` and `d ^ 2` both give the opposite direction, e.g.
	 * `DIR_RIGHT` (1) gives `DIR_LEFT` (3).
	 */
	public static final byte
					DIR_UP = 0,
					DIR_RIGHT = 1,
					DIR_DOWN = 2,
					DIR_LEFT = 3,
					DIR_LEFT_UP = 4,
					DIR_RIGHT_UP = 5,
					DIR_LEFT_DOWN = 6,
					DIR_RIGHT_DOWN = 7;

	/**
	 * Shared by all sprites: `ctrlRelease` records the last released key and restarts `keyDelay`,
	 * and `ctrl` starts a dash when the same direction comes again while `keyDelay > 0`.
	 */
	static int lastKey;
	static byte keyDelay;
	static final byte KEYDELAYTIME = 5;
	boolean keyIsRelease;
	boolean autoMove;
	private int motionLen;

	/**
	 * Only the engine and id are set here; `init` must run before the sprite is used.
	 */
	public Sprite(Engine eg, int id) {
		this.ID = (byte) id;
		engine = eg;
	}

	/**
	 * `dat` holds script references resolved through `Variable`. `dat[5]` names an array laid out
	 * as model, left, top, width, height, direction. For example, left 100, top 200, width 32 and
	 * height 40 put `x` at 116 and `y` at 200 - 40 + 16 - 20 = 156.
	 */
	public void init(short[] dat) {
		name = Variable.getString(dat[0], Script.exp);
		visible = Variable.getBool(dat[1], Script.exp);
		aiMode = (byte) Variable.getInt(dat[2], Script.exp, Script.bInt);

		isPass = true;

		isDrawShandow = Variable.getBool(dat[4], Script.exp);
		short[] pos = Variable.getArray(dat[5], Script.array);

		modle = pos[0];
		// On later big ranks a standing enemy is switched to random wandering.
		if (Engine.bigGameRank > 3 && aiMode == AI_STOP) {
			aiMode = AI_RANDOM;
		}

		// ID 0 is the player's role and takes its model from the chosen hero. Other ids remap
		// models 10 and 8 to 9 with AI 8, and give model 24 AI 15.
		if (ID != 0) {
			if (modle == 10) {
				modle = 9;
				aiMode = 8;
			} else if (modle == 8) {
				modle = 9;
				aiMode = 8;
			}else if (modle == 24) {
				aiMode = 15;
			}
		} else {
			modle = UI.heroIndex;
			System.out.println("UI.heroIndexUI.heroIndexUI.heroIndex:::"+UI.heroIndex);
		}
		// Per-level overrides that change the model, and once the name, of chosen sprites when
		// hero 1 is selected.
		if (Engine.gameRank == 46 && UI.heroIndex == 1 && ID == 16) {
			modle = 0;
		}
		if (Engine.gameRank == 58 && UI.heroIndex == 1 && ID == 20) {
			modle = 0;
		}
		if (Engine.gameRank == 83 && UI.heroIndex == 1 && ID == 1) {
			name = "男主";
			modle = 0;
		}
		x = pos[1] + pos[3] / 2;
		y = pos[2] - pos[4] + 16 - pos[4] / 2;
		w = pos[3];
		h = pos[4];
		int s = pos[5];
		nextDir = s;
		dir = s;
		faceDir = s;
		nextFaceDir = s;
		type = (short) Variable.getInt(dat[6], Script.exp, Script.bInt);
		level = (byte) dat[7];
		// For an enemy, this `exp` is the experience granted on its death through `dead()`.
		exp = Data.fighterVauleData[type][4];
		camp = (byte) dat[8];

		// `initProp` needs `type`, `level` and `camp` set above. It runs before `initPS`, so on a
		// fresh sprite `passiveSkillAddition` finds no table and adds nothing.
		initProp();
		initPS();
		initIS();
		// Clears the engine's shared bag and store vectors on every sprite's init.
		Engine.bag.removeAllElements();
		Engine.store.removeAllElements();

		hp = hp_max;
		mp = mp_max;
		curStates = ST_STOP;
		nextStates = ST_STOP;
		index = 0;
		frameTimes = 0;
		toStep = 0;
		path = null;
		frequency = 1;
		injureTime = 0;
		z = 0;
	}

	/**
	 * Reads row 1 of the model's default areas as the alarm box and row 2 as the attack box. The
	 * alarm width is widened to the whole map, and the attack width is halved, e.g. 60 becomes 30.
	 */
	void setDefaultArea() {
		if (Data.defaultArea[modle] == null) {
			return;
		}
		alarmX = Data.defaultArea[modle][1][0];
		alarmY = Data.defaultArea[modle][1][1];
		alarmW = (short) Map.mapW;
		alarmH = Data.defaultArea[modle][1][3];
		attX = Data.defaultArea[modle][2][0];
		attY = Data.defaultArea[modle][2][1];
		attW = (short) (Data.defaultArea[modle][2][2] / 2);
		attH = Data.defaultArea[modle][2][3];
	}

	/**
	 * Only types 0 and 1 get a passive skill table: eight skills, all at level 0. Other types keep
	 * whatever table they had.
	 */
	public void initPS() {
		switch (type) {


			case 0:
			case 1:
				passiveSkill = new short[][] {
								{0, 1, 2, 3, 4,5,6,7},
								{0, 0, 0, 0, 0, 0,0,0},
				};
				break;
		}
	}

	/**
	 * Types 0 and 1 get four skill slots with level 0 and no cooldown.
	 */
	public void initIS() {
		switch (type) {
			case 0:
			case 1:
				initiativeSkill = new short[][] {
								{0, 1, 2,3},
								{0, 0, 0,0},
								{0, 0, 0,0},
				};
				break;
		}
	}

	/**
	 * Resets current HP and MP to the new maximums after the stats are rebuilt.
	 */
	public void initProp() {
		getFighterVaule();
		hp = hp_max;
		mp = mp_max;
	}

	/**
	 * True while a script drives the sprite (path, step or shown action) or while it is hurt,
	 * knocked down or dying.
	 */
	boolean canNotCtrl() {
		if (autoMove ||
						isAction ||
						isStep ||
						curStates == ST_INJURECOMMOM ||
						curStates == ST_INJUREFLOAT ||
						curStates == ST_INJUREHOLD ||
						curStates == ST_INJUREREPEL ||
						curStates == ST_FALL1 ||
						curStates == ST_FALL2 ||
						curStates == ST_DEAD ||
						curStates == ST_DEAD2 ||
						curStates == ST_DEADEND) {
			return true;
		}
		return false;
	}

	/**
	 * Each key press while lying down skips 5 of the `FALLTIME` ticks, so six presses end the
	 * 30-tick wait.
	 */
	void standUpfast() {
		if (curStates == ST_FALL2) {
			index += 5;
		}
	}

	/**
	 * `standUpfast` runs before the block check because `ST_FALL2` is one of the blocked states.
	 * Keys 1, 3, 7 and 9 try skill slots 0 to 3. Direction keys set direction and clear the
	 * release flag even when the state is not `ST_STOP`.
	 */
	public void ctrl(int keyCode) {
		standUpfast();
		if (canNotCtrl()) {
			return;
		}
		switch (keyCode) {
			case GCanvas.KEY_1:
				numAfterSkillUse(0);
				break;
			case GCanvas.KEY_3:
				numAfterSkillUse(1);
				break;
			case GCanvas.KEY_7:
				numAfterSkillUse(2);
				break;
			case GCanvas.KEY_9:
				numAfterSkillUse(3);
				break;

			case GCanvas.KEY_OK:
				attack();
				break;
			case GCanvas.KEY_RIGHT:
				switch (curStates) {
					case ST_STOP:
						// A second tap of the same direction (arrow or keypad digit) inside the
						// `keyDelay` window dashes instead of walking.
						if ( (lastKey == GCanvas.KEY_RIGHT || lastKey == GCanvas.KEY_6) && keyDelay > 0) {
							setStates(ST_RUSH);
						} else {
							setStates(ST_MOVE);

						}
						break;
				}
				setDir(DIR_RIGHT);
				resetKey();
				break;
			case GCanvas.KEY_LEFT:
				switch (curStates) {
					case ST_STOP:
						if ( (lastKey == GCanvas.KEY_LEFT || lastKey == GCanvas.KEY_4) && keyDelay > 0) {
							setStates(ST_RUSH);
						} else {
							setStates(ST_MOVE);

						}
						break;
				}
				setDir(DIR_LEFT);
				resetKey();
				break;
			case GCanvas.KEY_UP:
				switch (curStates) {
					case ST_STOP:
						if ( (lastKey == GCanvas.KEY_UP || lastKey == GCanvas.KEY_2) && keyDelay > 0) {
							setStates(ST_RUSHUP);
						} else {
							setStates(ST_MOVE);
						}
						break;
				}
				setDir(DIR_UP);
				resetKey();
				break;
			case GCanvas.KEY_DOWN:
				switch (curStates) {
					case ST_STOP:
						if ( (lastKey == GCanvas.KEY_DOWN || lastKey == GCanvas.KEY_8) && keyDelay > 0) {
							setStates(ST_RUSHDOWN);
						} else {
							setStates(ST_MOVE);
						}
						break;
				}
				setDir(DIR_DOWN);
				resetKey();
				break;
			case GCanvas.KEY_POUND:
				// The pound key drinks the default MP item (`defaultItem[1]`: id, count) unless MP
				// is full; the star key does the same with the HP item in `defaultItem[0]`.
				if (Engine.sprite != null && Engine.sprite[0] != null && Engine.sprite[0].mp == Engine.sprite[0].mp_max) {
					GCanvas.setInfo(new String[] {"当前魔法已满，无需加魔！"}, true);
					return;
				}
				if (Engine.defaultItem[1][1] > 0) {
					Engine.defaultUseItem(Engine.creatItem(Engine.T_CONSUM, Engine.defaultItem[1][0], 1), Engine.sprite[0]);
				}
				break;
			case GCanvas.KEY_STAR:
				if (Engine.sprite != null && Engine.sprite[0] != null && Engine.sprite[0].hp == Engine.sprite[0].hp_max) {
					GCanvas.setInfo(new String[] {"当前血量已满，无需加血！"}, true);
					return;
				}
				if (Engine.defaultItem[0][1] > 0) {
					Engine.defaultUseItem(Engine.creatItem(Engine.T_CONSUM, Engine.defaultItem[0][0], 1), Engine.sprite[0]);
				}
				break;
		}
	}

	/**
	 * Clearing the flag keeps `move()` from stopping a walk while the key is still held.
	 */
	public void resetKey() {
		keyIsRelease = false;
	}

	/**
	 * Ignored while scripts hold control. A release lets `move()` stop the walk and opens the
	 * double-tap window.
	 */
	public void ctrlRelease(int key) {
		if (!Script.isUserCtrl) {
			return;
		}
		keyIsRelease = true;
		lastKey = key;
		keyDelay = KEYDELAYTIME;
	}

	/**
	 * States with no motion of their own borrow row 0; a model with no motion data yields length
	 * 0.
	 */
	private int getMotionLength(byte st) {
		if (Data.spriteMotionData[modle] == null) {
			return 0;
		}
		if (Data.spriteMotionData[modle][st] == null) {
			return Data.spriteMotionData[modle][0].length;
		} else {
			return Data.spriteMotionData[modle][st].length;
		}
	}

	/**
	 * When a state borrows row 0, the index wraps by that row's length, so a longer state sequence
	 * stays in range. A state's own row is read at `index` with no wrap.
	 */
	private int getMotinVaule(byte st, byte quality, int index) {
		if (Data.spriteMotionData[modle] == null) {
			return 0;
		}

		if (Data.spriteMotionData[modle][st] == null) {
			int temp = index % Data.spriteMotionData[modle][0].length;
			return Tools.getMotionValue(Data.spriteMotionData[modle][0][temp], quality);
		} else {
			return Tools.getMotionValue(Data.spriteMotionData[modle][st][index], quality);
		}
	}

	/**
	 * Mirroring flips the lowest bit of the transform and reads the mirrored x adjustment. Walking
	 * frames last `frequency` ticks; other frames use the data value, where a negative value hides
	 * the frame for that many ticks, e.g. -3 gives `noFrame` and 3 ticks.
	 */
	private void setMotionVaules(byte state, boolean mir, int index) {
		curIndex = (byte) (getMotinVaule(state, M_CURINDEX, index));
		trans = (byte) ((mir) ? (getMotinVaule(state, M_TRANS, index) ^ 1) : getMotinVaule(state, M_TRANS, index));
		sx += getMotinVaule(state, (mir) ? M_ADJUSTXDGX : M_ADJUSTX, index) * (-1);
		sy += getMotinVaule(state, M_ADJUSTY, index) * (-1);

		if (frameTimes <= 0) {
			noFrame = false;
			switch (state) {
				case ST_MOVE:
					frameTimes = (byte) frequency;
					break;
				default:
					frameTimes = (byte) getMotinVaule(state, M_FRAMETIMES, index);
					if (frameTimes < 0) {
						noFrame = true;
						frameTimes = (byte)-frameTimes;
					}
					break;
			}
		}

		motionLen = getMotionLength(state);
		runFrameEvent(state, index, mir);
	}

	/**
	 * Order matters: key handling and AI stage the next state and direction, `damage` is cached
	 * for shots fired this tick, then physics, the state machine, level-up and regeneration
	 * follow.
	 */
	public void run() {
		if (pause) {
			return;
		}
		if (injureTime > 0) {
			injureTime--;
		}

		if (flashTime > 0) {
			if (flashTime / flashFreq % 2 == 0) {
				visible = !visible;
			}
			// When the flash runs out, any waiting script event is told the action is done.
			if (-- flashTime == 0) {

				finish();
			}
		}
		runHpBar();
		runSkillCD();

		// Hidden sprites still run timers, the HP bar and cooldowns, but skip movement, AI and
		// animation.
		if (!visible) {
			return;
		}

		// `steps` is counted down in `move()` while walking. At zero the scripted step stops, the
		// travel direction is reset to the facing and the event is released.
		if (isStep) {
			if (steps == 0) {
				setStates(ST_STOP);
				isStep = false;
				nextDir = faceDir;
				finish();
			}
		} else if (autoMove) {
			autoMove();
		}

		dealKey();

		// Every sprite except the one selected by `Engine.spriteIndex` is AI-driven.
		if (ID != Engine.spriteIndex) {
			AI();
		}
		// Cached here so projectiles spawned by frame event 8 this tick carry the current attack.
		damage = (short) getAttack();


		runPhysical();
		move();
		checkLevelUp();
		//自动回血、回欧
		recover();
	}

	/**
	 * Height rises by `speedz - 1`, then `speedz` drops by 3. From `speedz` 18, `z` goes 17, 31,
	 * 42, 50, 55, 57 and back down. On the ground all speeds are zeroed each tick, so a push
	 * without lift moves the sprite only once.
	 */
	void runPhysical() {
		if ((speedx != 0) || (speedy != 0)) {
			spriteMove(speedx, speedy);
		}
		z += (speedz - 1);
		speedz -= 3;
		if (z <= 0) {
			z = 0;
			speedx = 0;
			speedy = 0;
			speedz = 0;
		}
	}

	/**
	 * A waypoint counts as reached within `STEP` on both axes. The next waypoint is tried in the
	 * same call, so no tick is spent standing. After the last one the sprite stops and the script
	 * event is released.
	 */
	public void autoMove() {
		int toX = path[toStep][0];
		int toY = path[toStep][1];
		if (x < toX - STEP) {
			setDir(DIR_RIGHT);
		} else if (x > toX + STEP) {
			setDir(DIR_LEFT);
		} else if (y < toY - STEP) {
			setDir(DIR_DOWN);
		} else if (y > toY + STEP) {
			setDir(DIR_UP);
		} else {
			if (++ toStep >= path.length) {
				setStates(ST_STOP);
				autoMove = false;
				finish();
			} else {
				autoMove();
			}
		}
	}

	/**
	 * Unit x step per direction; diagonals share the sign of their horizontal half.
	 */
	int getMx(int dir) {
		switch (dir) {
			case DIR_UP:
			case DIR_DOWN:
				return 0;
			case DIR_RIGHT:
			case DIR_RIGHT_UP:
			case DIR_RIGHT_DOWN:
				return 1;
			case DIR_LEFT:
			case DIR_LEFT_UP:
			case DIR_LEFT_DOWN:
				return -1;
		}
		return 0;
	}

	/**
	 * Unit y step; screen y grows downward, so up is -1.
	 */
	int getMy(int dir) {
		switch (dir) {
			case DIR_LEFT:
			case DIR_RIGHT:
				return 0;
			case DIR_UP:
			case DIR_LEFT_UP:
			case DIR_RIGHT_UP:
				return -1;
			case DIR_DOWN:
			case DIR_LEFT_DOWN:
			case DIR_RIGHT_DOWN:
				return 1;

		}
		return 0;
	}

	/**
	 * Stops walking after a key release, applies the staged state, direction and speed, then plays
	 * one tick of the current state and rebuilds the draw position.
	 */
	public void move() {
		sx = 0;
		sy = 0;
		// A dash also stops on release, but only when the controlled sprite uses model 1, where
		// the dash behaves like a walk.
		if (keyIsRelease && !autoMove && !isStep) {

			switch (curStates) {
				case ST_MOVE:
					setStates(ST_STOP);
					keyIsRelease = false;
					index = 0;
					break;
				case ST_RUSH:
					if (Engine.sprite != null && Engine.sprite[Engine.spriteIndex].modle == 1) {
						setStates(ST_STOP);
						keyIsRelease = false;
						index = 0;
					}
					break;
			}
		}

		// A state change restarts the motion from its first frame with a fresh frame time.
		if (curStates != nextStates) {
			curStates = nextStates;
			frameTimes = 0;
			index = 0;
		}

		if (dir != nextDir) {
			dir = nextDir;
		}
		faceDir = nextFaceDir;
		speed = nextSpeed;
		// With model 1 dashing, speed 1 makes `STEP` a full tile per frame.
		if (Engine.sprite != null && Engine.sprite[Engine.spriteIndex].modle == 1 && Engine.sprite[Engine.spriteIndex].curStates == ST_RUSH) {
			Engine.sprite[Engine.spriteIndex].speed = 1;
		}
		// `speed` must be non-zero here. With a 16-pixel tile, speed 16 moves 1 pixel per frame
		// and speed 1 moves the whole tile.
		STEP = Map.tileWidth / speed;
		switch (curStates) {
			case ST_STOP:
				// Death is checked from standing and walking too, so HP lost elsewhere still ends
				// in a death animation. Model 12 also zeroes the HP of sprites 2 and 3 when it
				// dies.
				if (hp <= 0) {
					if (modle == 12) {
						dead(0);
						Engine.sprite[2].hp = 0;
						Engine.sprite[3].hp = 0;
					} else {
						dead(0);
					}

				}
				// Boxes at half HP or less play their `ST_MOVE` frames while standing.
				if (isBox() && hp <= hp_max / 2) {
					setMotionVaules(ST_MOVE, faceDir == DIR_RIGHT, index);
				} else {
					setMotionVaules(ST_STOP, faceDir == DIR_RIGHT, index);
				}
				keyIsRelease = false;
				if (-- frameTimes <= 0) {
					if (++ index >= motionLen) {
						index = 0;
						frameTimes = 0;
					}
				}
				// `roleWait` counts down here, and at zero the script action ends.
				if (waitTime > 0) {
					if (-- waitTime == 0) {
						isAction = false;
						finish();
					}
				}
				break;
			case ST_MOVE:
				if (hp <= 0) {
					if (modle == 12) {
						dead(0);
						Engine.sprite[2].hp = 0;
						Engine.sprite[3].hp = 0;
					} else {
						dead(0);
					}
				}
				setMotionVaules(ST_MOVE, faceDir == DIR_RIGHT, index);
				if (steps > 0) {
					steps--;
				}

				// Position advances only when a frame expires, so each walk frame moves one `STEP`
				// and `frequency` sets the pace.
				if (-- frameTimes <= 0) {
					spriteMove(getMx(dir) * STEP, getMy(dir) * STEP);
					if (++ index >= motionLen) {
						index = 0;
						frameTimes = 0;
					}
				}
				break;
			// At the end of the sequence `isCombo` is set so `breakCombo` can drop to `ST_STOP`.
			// Within the sequence, frame event 3 opens combo windows.
			case ST_ATTACK:
				skillType = -1;
				setMotionVaules(ST_ATTACK, faceDir == DIR_RIGHT, index);
				keyIsRelease = false;
				if (-- frameTimes <= 0) {
					if (++ index >= motionLen) {
						index = 0;

						isCombo = true;
						if (isAction) {
							finish();
							isAction = false;
						}
					}
					breakCombo(ST_STOP);
				}
				break;
			// Wind-up before a skill; when it ends, `skillType` 0, 1, 2 and 3 lead to `ST_SKILL3`,
			// `ST_SKILL1`, `ST_SKILL2` and `ST_SKILL4`.
			case ST_CARE:
				setMotionVaules(curStates, faceDir == DIR_RIGHT, index);
				if (-- frameTimes <= 0) {
					if (++ index >= motionLen) {
						index = 0;
						frameTimes = 0;
						switch (skillType) {
							case 0:
								setStates(ST_SKILL3);
								break;
							case 1:
								setStates(ST_SKILL1);
								break;
							case 2:
								setStates(ST_SKILL2);
								break;
							case 3:
								setStates(ST_SKILL4);
								break;
						}
					}
				}
				break;
			// Skill 1 loops while key 3 is held and pays MP at each loop; releasing the key or
			// running short of MP moves to `ST_SKILL1_END`.
			case ST_SKILL1:
				setMotionVaules(ST_SKILL1, faceDir == DIR_RIGHT, index);
				if (-- frameTimes <= 0) {
					if (++ index >= motionLen) {
						index = 0;
						frameTimes = 0;
						skill1ReduceMp();
						if (!GCanvas.isPressed(GCanvas.KEY_3)) {
							setStates(ST_SKILL1_END);
						}
					}
				}
				break;
			case ST_INJURECOMMOM:
				setMotionVaules(ST_INJURECOMMOM, faceDir == DIR_RIGHT, index);
				keyIsRelease = false;
				if (-- frameTimes <= 0) {
					if (++ index >= motionLen) {
						injureEnd(ST_STOP, 0);
					}
				}
				break;
			case ST_DEAD:
				setMotionVaules(ST_DEAD, faceDir == DIR_RIGHT, index);
				if (-- frameTimes <= 0) {
					if (++ index >= motionLen) {
						toDeadEnd();
					}
				}
				break;

			case ST_FALL1:
				setMotionVaules(ST_FALL1, faceDir == DIR_RIGHT, index);
				// Drifts `rndY` pixels vertically each tick of the fall; `injure` draws it from
				// -2..2.
				spriteMove(0, rndY);
				if (-- frameTimes <= 0) {
					if (++ index >= motionLen) {
						if (hp > 0) {
							setStates(ST_FALL2);
						} else {
							if (modle == 12) {
								dead(1);
								Engine.sprite[2].hp = 0;
								Engine.sprite[3].hp = 0;
							} else {
								dead(1);
							}

						}

					}
				}
				break;
			case ST_FALL2:
				// Frame 0 is held while `index` counts ticks to `FALLTIME`; neutral sprites
				// restart the count and stay down.
				setMotionVaules(ST_FALL2, faceDir == DIR_RIGHT, 0);
				if (++ index >= FALLTIME) {
					index = 0;
					frameTimes = 0;
					if (camp != CAMP_NEUTRAL) {
						setStates(ST_STOP);
					}
				}
				break;
			// Reviver's animation; when it ends `rebornS` is restored to full HP, shown and stood
			// up.
			case ST_REBORN:
				setMotionVaules(ST_REBORN, faceDir == DIR_RIGHT, index);
				skillType = -1;
				if (-- frameTimes <= 0) {
					if (++ index >= motionLen) {
						index = 0;
						frameTimes = 0;
						rebornS.hp = rebornS.hp_max;
						rebornS.visible = true;
						rebornS.setStates(ST_STOP);
						Effect.addEffect(rebornS.x, rebornS.y, 21, 0, 0, 2000);
						setStates(ST_STOP);
						if (isAction) {
							finish();
							isAction = false;
						}
					}
				}
				break;
			case ST_INJUREHOLD:
				setMotionVaules(ST_INJUREHOLD, faceDir == DIR_RIGHT, index);
				keyIsRelease = false;
				if (-- frameTimes <= 0) {
					if (++ index >= motionLen) {
						injureEnd(ST_STOP, 0);
					}
				}
				break;
			case ST_INJUREFLOAT:
				setMotionVaules(ST_INJUREFLOAT, faceDir == DIR_RIGHT, 0);
				keyIsRelease = false;
				// Floating lasts until the body lands with no upward speed, then the sprite lies
				// down or dies by the second death type.
				if (z <= 0 && speedz <= 0) {
					injureEnd(ST_FALL2, 1);
				}
				break;
			// The check uses the controlled sprite's model, not this one's. With model 1 the dash
			// moves like a walk; otherwise it plays once and returns to standing.
			case ST_RUSH:
				if (Engine.sprite != null && Engine.sprite[Engine.spriteIndex].modle == 1) {
					setMotionVaules(ST_RUSH, faceDir == DIR_RIGHT, index);
					if (steps > 0) {
						steps--;
					}

					if (-- frameTimes <= 0) {
						spriteMove(getMx(dir) * STEP, getMy(dir) * STEP);
						if (++ index >= motionLen) {
							index = 0;
							frameTimes = 0;
						}
					}
					break;
				}
				setMotionVaules(curStates, faceDir == DIR_RIGHT, index);
				if (-- frameTimes <= 0) {
					if (++ index >= motionLen) {
						index = 0;
						setStates(ST_STOP);
						frameTimes = 0;
						if (isAction) {
							finish();
							isAction = false;
						}
					}
				}
				break;
			case ST_RUSHATTACK:
				skillType = -1;
				setMotionVaules(curStates, faceDir == DIR_RIGHT, index);
				keyIsRelease = false;
				if (-- frameTimes <= 0) {
					// `breakCombo` runs before the index advances, so a dash attack without a
					// follow-up press ends in `ST_FALLDOWN`.
					breakCombo(ST_FALLDOWN);
					if (++ index >= motionLen) {
						isCombo = true;
						setStates(ST_STOP);
					}
				}
				break;
			case ST_STUN:
				setMotionVaules(ST_STUN, faceDir == DIR_RIGHT, 0);
				// Stun checks for HP below zero, so a sprite at exactly 0 waits out the `STUNTIME`
				// ticks first.
				if (hp < 0) {
					if (modle == 12) {
						dead(0);
						Engine.sprite[2].hp = 0;
						Engine.sprite[3].hp = 0;
					} else {
						dead(0);
					}
				}
				// Every third game tick adds a stun effect above the head.
				if (GCanvas.gameTime % 3 == 0) {
					Effect.addEffect(x,y-50, 26,0,0,y+1000);
				}
				if (++ index >= STUNTIME) {
					index = 0;
					frameTimes = 0;
					setStates(ST_STOP);
				}
				break;
			case ST_DEADEND:
				visible = false;
				break;
			case ST_DEAD2:
				setMotionVaules(ST_DEAD2, faceDir == DIR_RIGHT, index);
				if (-- frameTimes <= 0) {
					if (++ index >= motionLen) {
					toDeadEnd();

					}
				}
				break;
			// Reuses the reborn motion and heals `rebornS` by half its max, capped: 300 of 1000
			// becomes 800, and 700 becomes 1000.
			case ST_ADDHP:
				setMotionVaules(ST_REBORN, faceDir == DIR_RIGHT, index);
				skillType = -1;
				if (-- frameTimes <= 0) {
					if (++ index >= motionLen) {
						index = 0;
						frameTimes = 0;
						rebornS.hp += rebornS.hp_max/2;
						if (rebornS.hp > rebornS.hp_max) {
							rebornS.hp = rebornS.hp_max;
						}
						rebornS.setStates(ST_STOP);
						Effect.addEffect(rebornS.x, rebornS.y, 31, 0, 0, 2000);
						setStates(ST_STOP);
						if (isAction) {
							finish();
							isAction = false;
						}
					}
				}
				break;
			// When the breath animation ends, the sprite hides and seeds the engine's fire
			// coordinate arrays with 3, 10 or 2 entries depending on `Engine.SKILLDIF`.
			case ST_SKILLFIRE:
				setMotionVaules(ST_SKILLFIRE, faceDir == DIR_RIGHT, index);
				skillType = -1;
				if (-- frameTimes <= 0) {
					if (++ index >= motionLen) {
						index = 0;
						frameTimes = 0;
						visible = false;
						Engine.fireIndex = 0;
						switch (Engine.SKILLDIF) {
							case 0:
							Engine.fireXY = new short[][] {{-1, -1},{-2, -2},{-2, -2}};
							Engine.tempfireXY = new short[][] {{-1, -1},{-2, -2},{-2, -2}};
							break;
							case 1:
							Engine.fireXY = new short[][] {{-1, -1},{-2, -2},{-2, -2}, {-2, -2},{-2, -2},{-2, -2},{-2, -2}, {-2, -2},{-2, -2},{-2, -2}};
							Engine.tempfireXY = new short[][] {{-1, -1},{-2, -2},{-2, -2}, {-2, -2},{-2, -2},{-2, -2},{-2, -2}, {-2, -2},{-2, -2},{-2, -2}};
							break;
							case 2:
							Engine.fireXY = new short[][] {{-3, -3},{-4, -4}};
							Engine.tempfireXY = new short[][] {{-3, -3},{-4, -4}};
							break;
						}
						if (isAction) {
							finish();
							isAction = false;
						}
					}
				}
				break;
			// Skill states keep `skillType` so `getAttack` applies skill damage; other states go
			// back to a plain attack.
			default:
				if (curStates != ST_SKILL3 && curStates != ST_SKILL1_END && curStates != ST_SKILL1 &&curStates != ST_SKILL2 && curStates != ST_SKILL4)
					skillType = -1;
				setMotionVaules(curStates, faceDir == DIR_RIGHT, index);
				if (-- frameTimes <= 0) {
					if (++ index >= motionLen) {
						index = 0;
						setStates(ST_STOP);
						frameTimes = 0;
						if (isAction) {
							finish();
							isAction = false;
						}
					}
				}
				break;
		}

		// The adjust offsets gathered above are relative, so the world position is added last,
		// with height lifting the image.
		sx += x;
		sy += y - z;
	}

	/**
	 * Ends a hit reaction: back to `toStatus` if alive, otherwise the death animation chosen by
	 * `deadType`.
	 */
	void injureEnd(int toStatus, int deadType) {
		if (hp > 0) {
			setStates(toStatus);
		} else {
			if (modle == 12) {
				dead(deadType);
				Engine.sprite[2].hp = 0;
				Engine.sprite[3].hp = 0;
			} else {
				dead(deadType);
			}
		}

	}
	/**
	 * Staging `ST_DEADEND` hides the sprite on the next `move()`.
	 */
	void toDeadEnd() {
		setStates(ST_DEADEND);
	}

	/**
	 * Scales by the controlled sprite's experience percent, e.g. 50 at 120 gives 60.
	 */
	int getExp(int e) {
		return e * Engine.sprite[Engine.spriteIndex].getExpPer / 100;
	}

	/**
	 * Counts the kill, grants this sprite's `exp` to the controlled sprite (doubled under
	 * double-experience), starts the death animation and rolls drops. The role earns and drops
	 * nothing.
	 */
	public void dead(int deadType) {
		killScore();
		if (!isRole()) {
			if (GCanvas.doubleExp) {
				Engine.sprite[Engine.spriteIndex].exp += getExp(exp) * 2;
			} else {
				Engine.sprite[Engine.spriteIndex].exp += getExp(exp);
			}
		}
		switch (deadType) {
			case 0:
				setStates(ST_DEAD);
				break;
			case 1:
				setStates(ST_DEAD2);
				break;
		}
		if (!isRole()) {
			dropItem(this);
		}
	}
	/**
	 * Toggles between a random outward walk and the return walk in `randowWalk`.
	 */
	boolean isInBase = true;
	byte walkTime;
	byte toStep;

	/**
	 * Walks 8 steps in a random direction, then 8 back the opposite way (`dir ^ 2`), waiting a
	 * random tick count between legs.
	 */
	void randowWalk() {
		if (-- walkTime <= 0) {
			if (isInBase) {
				byte rndDir[] = {0, 2, 3, 1};
				setDir(Tools.nextInt(rndDir.length - 1));
				step(false, 8);
				isInBase = false;
			} else {
				setDir(dir ^ 2);
				step(false, 8);
				isInBase = true;
			}
			walkTime = (byte) Tools.nextInt(20, 40);
		}
	}

	/**
	 * Needs an exact coordinate match. It stops briefly at each waypoint and loops back to the
	 * first one after the last.
	 */
	void pathWalk() {
		int toX = path[toStep][0];
		int toY = path[toStep][1];
		if (x < toX) {
			setDir(DIR_RIGHT);
		} else if (x > toX) {
			setDir(DIR_LEFT);
		} else if (y < toY) {
			setDir(DIR_DOWN);
		} else if (y > toY) {
			setDir(DIR_UP);
		} else {
			setStates(ST_STOP);
			toStep = (byte) ((toStep + 1) % path.length);
		}
		if (curStates != ST_MOVE) {
			setStates(ST_MOVE);
		}
	}

	/**
	 * Static, so the level-cap notice appears once for the whole run.
	 */
	static boolean sayFlag = false;
	boolean noFrame;

	void checkLevelUp() {

		if (!isRole()) {
			return ;
		}
		// Experience past the cap is kept while the level stays; at a `level_max` below 999 the
		// notice shows once.
		if (exp >= exp_max && level >= level_max && level_max != 999 && !sayFlag) {
			GCanvas.setInfo(new String[] {"已达到等级上限，请到商城购买突破等级上限！"}, true);
			sayFlag = true;
		}
		// `Engine.levelUp` is expected to raise `level` or `exp_max`; otherwise this runs again
		// each tick.
		if (exp >= exp_max && level < level_max) {
			Engine.levelUp();
			Effect.addEffect(Engine.sprite[Engine.spriteIndex].x, Engine.sprite[Engine.spriteIndex].y,21,0,0,2000);
			Effect.addEffect(Engine.sprite[Engine.spriteIndex].x, Engine.sprite[Engine.spriteIndex].y,22,0,0,2000);
		}
	}

	/**
	 * Arrows draw on layer 1000. Hidden frames (`noFrame`) skip the whole sprite for that tick.
	 */
	public void paint(int lev) {
		if (!visible || modle == -1 || noFrame) {
			return;
		}
		int drawLevel = lev;
		if (isArrow()) {
			drawLevel = 1000;
		}
		if (isDrawShandow) {
			drawRoleShandow(drawLevel);
			drawBossShandow(drawLevel);
		}
		drawSprite(modle, drawLevel);
		//战斗中的头顶表情
		drawFace(x, y - 40, drawLevel);
		drawLife(x, y - 65, drawLevel);
	}

	void drawSprite(int modle, int lev) {
		Tools.addSpFrame(modle, Data.spriteClipData[modle], Data.spriteFrameData[modle], Data.spriteExFrameData[modle], sx, sy, curIndex, trans, (byte) 0x02, lev);
		if (Engine.bigGameRank != 0) {
			// `gameTime % 10 / 8 == 0` holds for remainders 0 to 7, so the entry prompt blinks off
			// 2 ticks in every 10.
			if (modle == 22 && visible && GCanvas.gameTime % 10 / 8 == 0) {
				Tools.addString("按确定键进入", x, y - 110, (byte) 4, 0xffffff, lev);
			}
			if (modle == 24 && Engine.gameRank != 13 && visible && GCanvas.gameTime % 10 / 8 == 0) {
				Tools.addString("按确定键进入", x, y - 110, (byte) 4, 0xffffff, lev);
			}
		}
	}
	/**
	 * -1 means no emote is playing.
	 */
	int faceID = -1;
	int faceIndex;
	byte faceFrame;

	/**
	 * Restarts an emote; `drawFace` plays it and then releases the script event.
	 */
	public void showFace(int face) {

		faceID = face;
		faceIndex = 0;
	}
   /**
    * The emote lasts nine draws. `faceMotion` picks the 21-pixel-wide column and `faceOffY` bobs
    * it down one pixel on the second and fourth draws.
    */
   static byte[] faceMotion = {0, 1, 2, 2, 2, 2, 2, 2, 2};
   static byte[] faceOffY = {0, 1, 0, 1, 0, 0, 0, 0, 0};

	/**
	 * Advances one step per call, so the emote's timing follows drawing, not `run()`.
	 */
	public void drawFace(int x, int y, int lev) {
		if (faceID == -1) {
			return;
		}

		if (Tools.getImage(13, faceID) != null) {
			Tools.addImage(13, faceID, x - 11, y + faceOffY[faceIndex], 21 * faceMotion[faceIndex], 0, 21, 19, (byte) 0x02, (byte) 0, lev);
		}

		if (++ faceIndex >= faceMotion.length) {
			faceIndex = 0;
			faceID = -1;
			finish();
		}
	}

	public void drawLife(int x, int y, int layer) {
	}

	/**
	 * Tests the leading edge at both corners. When blocked, the sprite snaps flush to the tile.
	 * With 16-pixel tiles and the edge at 37 moving left, the tile starts at 32, so `x` becomes 48
	 * + w/2. The result is then clamped to the map.
	 */
	public void roleMove(int mx, int my) {
		int tx = x + (mx > 0 ? w / 2 : -w / 2) + mx;
		int ty = y + (my < 0 ? -h / 2 : h / 2) + my;
		if (canRun(tx, y + h / 2 - 1) && canRun(tx, y - h / 2 + 1)) {
			x += mx;
		} else {
			if (mx < 0) {
				x = getGridValue(tx, Map.tileWidth) + Map.tileWidth + w / 2;
			} else if (mx > 0) {
				x = getGridValue(tx, Map.tileWidth) - w / 2;
			}
		}

		if (canRun(x - w / 2 + 1, ty) && canRun(x + w / 2 - 1, ty)) {
			y += my;
		} else {
			if (my < 0) {
				y = getGridValue(ty, Map.tileHight) + Map.tileHight + h / 2;
			} else if (my > 0) {
				y = getGridValue(ty, Map.tileHight) - h / 2;
			}
		}
		x = Math.min(Map.mapW, x);
		x = Math.max(0, x);
		y = Math.min(Map.mapH, y);
		y = Math.max(0, y);
	}

	/**
	 * Only moves during play. Motion is split into pieces shorter than a tile so a thin wall
	 * cannot be stepped over: 40 pixels on 16-pixel tiles goes as 15, 15 and 10. Each loop runs at
	 * least once, even for 0.
	 */
	void spriteMove(int mx, int my) {
		if (GCanvas.gameStatus!= GCanvas.ST_PLAY) return;
		int px = mx;
		int tx = mx > 0 ? Map.tileWidth - 1 : -Map.tileWidth + 1;
		int py = my;
		int ty = my > 0 ? Map.tileHight - 1 : -Map.tileHight + 1;
		do {
			int moveX = (mx > 0) ? Math.min(tx, px) : Math.max(tx, px);
			roleMove(moveX, 0);
			px -= moveX;
		} while (px != 0);
		do {
			int moveY = (my > 0) ? Math.min(ty, py) : Math.max(ty, py);
			roleMove(0, moveY);
			py -= moveY;
		} while (py != 0);
	}

	/**
	 * Rounds down to a tile boundary and stays correct just below zero: -5 on 16-pixel tiles gives
	 * (11 / 16) * 16 - 16 = -16.
	 */
	private int getGridValue(int v, int tileW) {
		return (v + tileW) / tileW * tileW - tileW;
	}

	public boolean canRun(int x, int y) {
		// Scripted path walking passes through walls.
		if (autoMove) {
			return true;
		}
		if (Engine.map.canRun(x, y)) {
			return true;
		}

		return false;
	}
	Event event;
	short pathIndex;

	/**
	 * Registers the script event to be told when the current scripted action ends.
	 */
	public void sender(Event event, short pathIndex) {
		this.event = event;
		this.pathIndex = pathIndex;
	}

	/**
	 * Reports once and clears the event, so later calls do nothing until `sender` runs again.
	 */
	public void finish() {
		if (event != null) {
			event.setEnd(pathIndex);
			event = null;
		}
	}

	/**
	 * Pairs become waypoints shifted 8 right and 8 up, and scripted walking starts at once.
	 */
	public void setNextPoint(short[] pos) {
		this.path = new short[pos.length / 2][2];
		for (int i = 0; i < path.length; i ++) {
			path[i][0] = (short)(pos[i * 2] + 8);
			path[i][1] = (short)(pos[1 + i * 2] - 8);
		}
		toStep = 0;
		setStates(ST_MOVE);
		autoMove = true;
	}
	int steps;
	boolean isStep;
	//单步行走
	public void step(boolean isBack, int steps) {
		if (isBack) {
			nextDir = (dir + 2) % 4;
		}
		this.steps = steps;
		setStates(ST_MOVE);
		isStep = true;
	}
	boolean isAction;
	int waitTime;
	/**
	 * `isAction` blocks player control until the state's animation ends and `finish()` runs.
	 */
	public void showAction(int state) {

		isAction = true;
		setStates(state);
	}
	public void roleWait(int time) {
		isAction = true;
		waitTime = time;
		setStates(ST_STOP);
	}


	/**
	 * Divisors for `STEP`, so index 0 is the slowest and index 4 the fastest; out-of-range levels
	 * are ignored.
	 */
	static byte[] speeds = {
					16, 8, 4, 2, 1
	};
	public void changeSpeed(int speedLev) {
		if (speedLev >= speeds.length) {
			return;
		}
		nextSpeed = speeds[speedLev];
	}
	/**
	 * Ticks per walk frame; higher levels animate and move faster.
	 */
	static byte[] Freq = {
					5, 4, 3, 2, 1
	};

	byte attMode;
	public static final byte
					ATM_NORMAL = 0,
					ATM_FALL = 1,
					ATM_STUN = 2,
					ATM_HOLD = 3,
					ATM_FLOAT = 4;

	/**
	 * Attack box (`ax`..`ah`) and defense box (`dx`..`dh`) relative to the sprite, set per frame
	 * by `runFrameEvent`; `aw` 0 means the frame does not attack.
	 */
	int ax, ay, aw, ah;
	int dx, dy, dw, dh;
	short alarmX, alarmY;

	public void changeFreq(int freqLev) {
		if (freqLev >= Freq.length) {
			return;
		}
		frequency = Freq[freqLev];
	}

void changeModle(int modle){
	this.modle =(short) modle;
}
	public void setVisible(int x, int y, int dir) {
		visible = true;
		this.x = x;
		this.y = y;
		this.dir = dir;
		nextFaceDir = dir;
		nextDir = dir;
		faceDir = dir;
	}

	public void  show(boolean visible){
	this.visible = visible;
}
	/**
	 * Switches the sprite to path-following AI over these pairs.
	 */
	void setPath(short dat[]) {
		aiMode = AI_PATH;
		this.path = new short[dat.length / 2][2];
		for (int i = 0; i < path.length; i ++) {
			path[i][0] = dat[i * 2];
			path[i][1] = dat[1 + i * 2];
		}
	}

	/**
	 * Up and down leave the facing as it was, so the sprite keeps its left or right image.
	 */
	public void setDir(int direct) {

		nextDir = direct;
		switch (direct) {
			case DIR_RIGHT:
			case DIR_RIGHT_UP:
			case DIR_RIGHT_DOWN:
				nextFaceDir = DIR_RIGHT;
				break;
			case DIR_LEFT:
			case DIR_LEFT_UP:
			case DIR_LEFT_DOWN:
				nextFaceDir = DIR_LEFT;
				break;
		}
	}

	/**
	 * The state takes effect in the next `move()`, but armor and the super-skill flag reset now.
	 */
	public void setStates(int state) {

		nextStates = (byte) state;
			superArmor = new boolean[5];
			superSkill = false;
	}
	/**
	 * Resets the defense box to the model default, clears the attack box, combo flag and attack
	 * mode, then applies the frame's scripted events. A mirrored box starts at `-offset - width`,
	 * so offset 10 and width 20 cover -30 to -10.
	 */
	void runFrameEvent(int state, int index, boolean isMirror) {
		if (Data.defaultArea[modle] == null) {
			return;
		}
		vHitEffect = new Vector();
		aw = 0;
		dx = Data.defaultArea[modle][0][0];
		dy = Data.defaultArea[modle][0][1];
		dw = Data.defaultArea[modle][0][2];
		dh = Data.defaultArea[modle][0][3];
		isCombo = false;
		attMode = ATM_NORMAL;
		if (Data.frameScript[modle][state] == null) {
			return;
		}
		short fEvent[][] = Data.frameScript[modle][state][index];
		if (fEvent == null) {
			return;
		}
		for (int i = 0; i < fEvent.length; i ++) {
			int index1, index2, offsetX, offsetY, mir, dl;
			switch (fEvent[i][0]) {
			//防守框设置
				case 1:
					dw = fEvent[i][3];
					dh = fEvent[i][4];
					dx = (isMirror ? (-fEvent[i][1] - dw) : fEvent[i][1]);
					dy = fEvent[i][2];

					break;
			//攻击框设置
				case 2:
					aw = fEvent[i][3];
					ah = fEvent[i][4];
					ax = (isMirror ? (-fEvent[i][1] - aw) : fEvent[i][1]);
					ay = fEvent[i][2];
					attMode = (byte) fEvent[i][5];

					break;
			//连招设置
				case 3:
					// Combo windows open only for the player-controlled sprite while the player
					// has control.
					if (ID == Engine.spriteIndex && Script.isUserCtrl) {
						isCombo = true;
					}

					break;
			//移动
				case 4:
					spriteMove((isMirror ? -fEvent[i][1] : fEvent[i][1]), fEvent[i][2]);

					break;
			//震屏
				case 6:
					if (GCanvas.gameStatus != GCanvas.ST_SKILL && GCanvas.gameStatus != GCanvas.ST_SKILLUPDATE) {
						Engine.shakeTime = fEvent[i][1];
						Engine.shakeWave = fEvent[i][2];
					}
					break;
			//动画效果
				case 7:
					index1 = fEvent[i][1];
					index2 = fEvent[i][2];
					offsetX = x + (isMirror ? -fEvent[i][3] : fEvent[i][3]);
					offsetY = y + fEvent[i][4];
					// Mirroring swaps effect flip values 0 and 1.
					mir = isMirror ? (1 - fEvent[i][5]) : fEvent[i][5];
					dl = Map.getLayer(fEvent[i][6]);
					if (GCanvas.gameStatus != GCanvas.ST_SKILL && GCanvas.gameStatus != GCanvas.ST_SKILLUPDATE) {
						Effect.addEffect(offsetX, offsetY, index1, index2, mir, y + dl);
					}
					break;
			//弹道
				case 8:
					index1 = fEvent[i][1];
					index2 = fEvent[i][2];
					offsetX = x + (isMirror ? -fEvent[i][3] : fEvent[i][3]);
					offsetY = y + fEvent[i][4];
					mir = isMirror ? (1 - fEvent[i][5]) : fEvent[i][5];
					int time = fEvent[i][6];
					int speedX = fEvent[i][7] *  (isMirror ? -1 : 1);
					int speedY = fEvent[i][8];
					int shotW = fEvent[i][9];
					int shotH = fEvent[i][10];
					int attMode= fEvent[i][11];
					// Effects, shots, shakes and blackouts are suppressed while the skill screens
					// are open.
					if (GCanvas.gameStatus != GCanvas.ST_SKILL && GCanvas.gameStatus != GCanvas.ST_SKILLUPDATE) {
					Engine.addShot(index1, index2, offsetX, offsetY, mir,
					time, speedX, speedY,shotW,shotH,attMode,camp,damage);
					}

					break;
			//当前帧炸开
				case 9:
					index1 = fEvent[i][1];
					index2 = fEvent[i][2];
					offsetX = isMirror ? -fEvent[i][3] : fEvent[i][3];
					offsetY = fEvent[i][4];
					mir = isMirror ? (1 - fEvent[i][5]) : fEvent[i][5];
					dl = Map.getLayer(fEvent[i][6]);
					vHitEffect.addElement(new int[] {index1, index2, offsetX, offsetY, mir, dl});

					break;
			//黑屏
				case 10:
					if (GCanvas.gameStatus != GCanvas.ST_SKILL && GCanvas.gameStatus != GCanvas.ST_SKILLUPDATE) {
					Engine.blackTime = fEvent[i][1];
					switch (fEvent[i][2]) {
						case 0:
							Engine.blackColor = 0x000000;
							break;
						case 1:
							Engine.blackColor = 0xff0000;
							break;
						case 2:
							Engine.blackColor = 0xffffff;
							break;
					}
					}

					break;
			//超级技
				case 11:
					// The flag is set when the event's value is 0.
					superSkill = fEvent[i][1] == 0;

					break;
			//停顿动画
				case 12:
					GMIDlet.setSleepTime(fEvent[i][1], fEvent[i][2]);

					break;
			//超级护甲
				case 13:
					for (int j = 0; j < superArmor.length; j ++) {
						superArmor[j] = (fEvent[i][j + 1] == 1);
					}

					break;
			//位移
				case 14:
					// The pair -1, -1 jumps to sprite 0's position; models 19 and 20 are held on
					// their own side of x = 240.
					if ((fEvent[i][1] == -1) && (fEvent[i][2] == -1)) {
						x = (short) Engine.sprite[0].x;
						if(x>240&&modle==19){x = 240;}
						if(x<240&&modle==20){x = 240;}
						y = (short) Engine.sprite[0].y;
					} else {
						x = fEvent[i][1];
						y = fEvent[i][2];
					}

					break;
			}
		}
	}

	/**
	 * Picks one of eight directions toward the point. When the horizontal gap is larger, the
	 * vertical part is dropped, and an axis within 10 pixels counts as aligned. From (100, 100) to
	 * (200, 130) gives right; to (105, 150) gives down; within 10 on both axes the direction is
	 * left unchanged.
	 */
	public void search(int px, int py) {
		int xDir = x < px ? 1 : -1;
		int yDir = y < py ? 1 : -1;
		if (Math.abs(x - px) > Math.abs(y - py)) {
			yDir = 0;
		}
		if (Math.abs(x - px) < 10) {
			xDir = 0;
		}
		if (Math.abs(y - py) < 10) {
			yDir = 0;
		}
		switch (xDir) {
			case -1:
				switch (yDir) {
					case -1:
						setDir(DIR_LEFT_UP);
						break;
					case 0:
						setDir(DIR_LEFT);
						break;
					case 1:
						setDir(DIR_LEFT_DOWN);
						break;
				}
				break;
			case 0:
				switch (yDir) {
					case -1:
						setDir(DIR_UP);
						break;
					case 1:
						setDir(DIR_DOWN);
						break;
				}
				break;
			case 1:
				switch (yDir) {
					case -1:
						setDir(DIR_RIGHT_UP);
						break;
					case 0:
						setDir(DIR_RIGHT);
						break;
					case 1:
						setDir(DIR_RIGHT_DOWN);
						break;
				}
				break;
		}
	}
	/**
	 * Defaults for the alarm and attack areas; `setDefaultArea` can replace them from data.
	 */
	short alarmW = 200;
	short alarmH = 200;
	short attX, attY;
	short attW = 30;
	short attH = 30;
	int aimX, aimY;
	public static final byte
					AI_STOP = 0,
					AI_RANDOM = 1,
					AI_PATH = 2,
					AI_0 = 3,
					AI_1 = 4;
	/**
	 * Current `AI.O_*` order; -1 after `rest()` means none.
	 */
	int order;
	Sprite target;
	/**
	 * Ticks an order may still run; movement orders stop when it reaches 0. For skill orders it
	 * selects the skill instead.
	 */
	int doTime;
	int sleepTime;
	/**
	 * Shared by all sprites: the target of the pending revive or heal.
	 */
	static Sprite rebornS;



	/**
	 * Grid chase that prefers the vertical move unless it reverses the current direction, then
	 * tries the horizontal one. If the way ahead is blocked, it reverses or turns perpendicular
	 * toward the target.
	 */
	public void simpleSearch(int px, int py) {
		byte xDir = x < px ? DIR_RIGHT : DIR_LEFT;
		byte yDir = y < py ? DIR_DOWN : DIR_UP;

		if (Math.abs(x - px) < 10) {
			xDir = -1;
		}
		if (Math.abs(y - py) < 10) {
			yDir = -1;
		}

		if ( (yDir >= 0) && (yDir != ( (dir + 2) % 4))) {
			if (checkCanPass(yDir)) {
				setDir(yDir);
				return;
			}
		} else if ( (xDir >= 0) && (xDir != ( (dir + 2) % 4)) && checkCanPass(xDir)) {
			setDir(xDir);
			return;
		}
		if (!checkCanPass(dir)) {
			if ( (dir != xDir) && (dir != yDir)) {
				setDir( (dir + 2) % 4);
			} else {
				byte d = turn(x, y, px, py, dir);
				if (checkCanPass(d)) {
					setDir(d);
				} else {
					setDir( (d + 2) % 4);
				}
			}
		}
	}



	/**
	 * The sleep counter covers the order's run time plus the extra sleep, so no new order is
	 * chosen before both pass: `doTime` 20 with sleep 10 gives 30.
	 */
	public void setOrder(int order, Sprite s, int doTime, int sleepTime) {
		this.order = order;
		target = s;
		this.doTime = doTime;
		if (sleepTime == -1) {
			doTime = 0;
		}
		this.sleepTime = sleepTime + doTime;
	}

	public void wake() {
		sleepTime = 0;
	}
	public void rest() {
		order = -1;
	}
	/**
	 * Runs only in play with control given, for living, non-box, non-neutral sprites that are not
	 * airborne and are standing or walking. When the sleep counter is zero the AI mode picks an
	 * order, and the current order is carried out every tick.
	 */
	public void AI() {
		if (isBox() || hp <= 0 || GCanvas.gameStatus!= GCanvas.ST_PLAY || !Script.isUserCtrl || camp == CAMP_NEUTRAL) {
			return;
		}

		if ( (speedx != 0) || (speedy != 0) || (speedz != 0)) {
			return;
		}
		if ((curStates != ST_STOP && curStates != ST_MOVE)) {
			return;
		}

		if (sleepTime > 0) {
			sleepTime--;
		}

		if (sleepTime == 0) {
			Engine.ai[aiMode].run(this);
		}

		runOrder();
	}
	/**
	 * Model 12 attacks through sprite 3 or 2, depending on whether sprite 0 stands in the 120–240
	 * or 240–360 band.
	 */
	public void runOrder() {
		switch (order) {

			case AI.O_STOP:
				stop(this);
				break;
			case AI.O_WALKFREE:
				walkFree(this);
				break;
			case AI.O_CLOSETO:
				closeTo(this, target);
				break;
			case AI.O_FARAWAY:
				farAway(this, target);
				break;
			case AI.O_ATTACK:
				if (modle == 12) {
					if (Engine.sprite[0].x < 240 && Engine.sprite[0].x > 120) {
						attack(Engine.sprite[3], target);
					} else if (Engine.sprite[0].x >= 240 && Engine.sprite[0].x < 360) {
						attack(Engine.sprite[2], target);
					}
				} else {
					attack(this, target);
				}
				break;
			case AI.O_SKILL:
				skill(this, target);
				break;
			case AI.O_REBORN:
				reborn(this, target);
				break;
			case AI.O_ADDHP:
				skillAddHp(this, target);
				break;
			case AI.O_FIRE:
				skillFire(this, doTime);
				break;
		}
	}

	/**
	 * Heads toward a new random walkable point on every call, until the point falls in the attack
	 * area or `doTime` runs out.
	 */
	void walkFree(Sprite s1) {
		System.out.println("walk");
		int xx, yy;
		do {
			// Candidate points are drawn until one can be walked on.
			xx = Tools.nextInt(32, Map.mapW);
			yy = Tools.nextInt(192, 256);
		} while (!(canRun(xx, yy)));

		if (AI.checkAreaXY(s1, s1.attW, s1.attH, xx, yy)) {
			s1.wake();
			s1.setStates(Sprite.ST_STOP);
			return;
		}
		s1.search(xx, yy);
		s1.setStates(ST_MOVE);
		if (s1.doTime > 0) {
			s1.doTime--;

		}
		if (s1.doTime == 0) {
			s1.setStates(Sprite.ST_STOP);
			s1.rest();
		}
	}
	/**
	 * Acts only when standing or walking, like the other order helpers below, so an order waits
	 * through attacks and hit reactions.
	 */
	public static void stop(Sprite s1) {
		switch (s1.curStates) {
			case ST_STOP:
			case ST_MOVE:
				s1.setStates(Sprite.ST_STOP);
				s1.rest();
				break;
		}
	}

	/**
	 * Starts the revive animation on `s1` and hands `s2` to it through the shared `rebornS`; the
	 * order is cleared even without a target.
	 */
	public static void reborn(Sprite s1, Sprite s2) {
		switch (s1.curStates) {
			case ST_STOP:
			case ST_MOVE:
				if (s2 != null) {
					s1.setStates(Sprite.ST_REBORN);
					rebornS = s2;
				}
				s1.rest();
				break;
		}
	}
//boss增加血量
	public static void skillAddHp(Sprite s1, Sprite s2) {
		switch (s1.curStates) {
			case ST_STOP:
			case ST_MOVE:
				if (s2 != null) {
					s1.setStates(Sprite.ST_ADDHP);
					rebornS = s2;
				}
				s1.rest();
				break;
		}
	}
//boss喷火
	public static void skillFire(Sprite s1, int s) {
		switch (s1.curStates) {
			case ST_STOP:
			case ST_MOVE:
				// Breath strength grows as HP falls: with 1000 max, 300 HP gives level 2, 600
				// gives 1 and 800 gives 0.
				if (s1.hp < (s1.hp_max*35/100)) {
					Engine.SKILLDIF = 2;
				} else if (s1.hp < (s1.hp_max*75/100)) {
					Engine.SKILLDIF = 1;
				} else {
					Engine.SKILLDIF = 0;
				}
				s1.setStates(Sprite.ST_SKILLFIRE);
				s1.rest();
				break;
		}
	}


	public static void attack(Sprite s1, Sprite s2) {
		switch (s1.curStates) {
			case ST_STOP:
			case ST_MOVE:
				int tmpX = s1.x;
				int tmpY = s1.y;
				int px = s2.x;
				int py = s2.y;
				// Model 20 attacks without turning. A downed or airborne target (`isProtect`) is
				// not attacked, but the order is still cleared.
				if (s1.modle != 20) {
					s1.setDir(tmpX < px ? DIR_RIGHT : DIR_LEFT);
				}
				//如果人物处于霸体击飞，或捡稿状态不能攻击
				if (!s2.isProtect()) {
					s1.setStates(Sprite.ST_ATTACK);
				}
				s1.rest();
				break;
		}
	}

	public static void skill(Sprite s1, Sprite s2) {
		switch (s1.curStates) {
			case ST_STOP:
			case ST_MOVE:
				int tmpX = s1.x;
				int tmpY = s1.y;
				int px = s2.x;
				int py = s2.y;
				s1.setDir(tmpX < px ? DIR_RIGHT : DIR_LEFT);
				// `doTime` 0, 1 and 2 choose `ST_SKILL2`, `ST_SKILL3` and `ST_SKILL4`; any other
				// value falls back to `ST_SKILL2`.
				switch (s1.doTime) {
					case 0:
						s1.setStates(Sprite.ST_SKILL2);
						break;
					case 1:
						s1.setStates(Sprite.ST_SKILL3);
						break;
					case 2:
						s1.setStates(Sprite.ST_SKILL4);
						break;
					default:
						s1.setStates(Sprite.ST_SKILL2);
						break;
				}
				s1.rest();
				break;
		}
	}
	public static void closeTo(Sprite s1, Sprite s2) {
		int tmpX = s1.x;
		int tmpY = s1.y;
		int px = s2.x;
		int py = s2.y;

		// Once the target is inside the attack area, the sleep is cleared so the AI can choose an
		// attack next tick.
		if (AI.checkArea(s1, s1.attW, s1.attH, s2)) {
			s1.wake();
			s1.setStates(Sprite.ST_STOP);
			return;
		}

		s1.search(px, py);
		s1.setStates(ST_MOVE);
		if (s1.doTime > 0) {
			s1.doTime--;
		}
		if (s1.doTime == 0) {
			s1.setStates(Sprite.ST_STOP);
			s1.rest();
		}
	}
	public static void moveTo(Sprite s1) {

		// Arrives when its box touches the tile-sized box at `aimX`, `aimY`.
		if (Tools.hit(s1.x - s1.w / 2, s1.y + s1.h / 2, s1.w, s1.h, s1.aimX, s1.aimY, Map.tileWidth, Map.tileHight)) {
			s1.wake();
			s1.setStates(Sprite.ST_STOP);
			return;
		}
		s1.search(s1.aimX, s1.aimY);
		s1.setStates(ST_MOVE);
		if (s1.doTime > 0) {
			s1.doTime--;
		}
		if (s1.doTime == 0) {
			s1.setStates(Sprite.ST_STOP);
			s1.rest();
		}
	}
	public static void farAway(Sprite s1, Sprite s2) {

		int tmpX = s1.x;
		int tmpY = s2.y;
		int px = s2.x;
		int py = s2.y;
		// Sets only the travel direction, so the sprite backs away still facing the target;
		// `setDir(faceDir)` realigns travel with the facing at the end.
		s1.nextDir = (tmpX < px ? DIR_LEFT : DIR_RIGHT);
		s1.setStates(Sprite.ST_MOVE);
		if (s1.doTime > 0) {
			s1.doTime--;
		}
		if (s1.doTime == 0) {
			s1.setStates(Sprite.ST_STOP);
			s1.setDir(s1.faceDir);
			s1.rest();
		}

	}
	/**
	 * Perpendicular turn toward the point: from a vertical heading it picks left or right, from a
	 * horizontal one up or down.
	 */
	public byte turn(int x, int y, int px, int py, int dir) {
		switch (dir) {
			case DIR_DOWN:
			case DIR_UP:
				return x < px ? DIR_RIGHT : DIR_LEFT;
			case DIR_LEFT:
			case DIR_RIGHT:
				return y < py ? DIR_DOWN : DIR_UP;
		}
		return 0;
	}

	/**
	 * Probes both corners one pixel past the edge in that direction; diagonals return false.
	 */
	boolean checkCanPass(int dir) {
		switch (dir) {
			case DIR_UP:
				if (canRun(x - w / 2, y - h / 2 - 1) && canRun(x + w / 2 - 1, y - h / 2 - 1)) {
					return true;
				}
				break;
			case DIR_DOWN:
				if (canRun(x - w / 2, y + h / 2) && canRun(x + w / 2 - 1, y + h / 2)) {
					return true;
				}
				break;
			case DIR_LEFT:
				if (canRun(x - w / 2 - 1, y + h / 2 - 1) && canRun(x - w / 2 - 1, y - h / 2)) {
					return true;
				}
				break;
			case DIR_RIGHT:
				if (canRun(x + w / 2, y + h / 2 - 1) && canRun(x + w / 2, y - h / 2)) {
					return true;
				}
				break;
		}
		return false;
	}
	/**
	 * Ticks of invulnerability after a hit, set from the attacker's `time`.
	 */
	int injureTime;
	short rndY;
	boolean pressed;
	boolean isCombo;

	/**
	 * Damage is rolled ±10 against non-role targets, doubled on a critical and reduced by defense
	 * to at least 1, then doubled again under `doubleAtk`. A 100 critical against defense 30 gives
	 * 170, or 340 doubled.
	 */
	public void injure(int attackMode, int damage, int criticalRate, int spx, int spy, int time, Sprite s, Vector vHitEffect) {
		if (Event.isSkiping) {
			return;
		}
		if (hp <= 0 ||
						injureTime > 0 || isInvincible(attackMode)) {
			return;
		}
		// Turns to face the push source: pushed right (`spx` > 0) means facing left.
		if (spx != 0) {
			setDir(spx > 0 ? DIR_LEFT : DIR_RIGHT);
		} else if (spy != 0) {
			setDir(spy > 0 ? DIR_UP : DIR_DOWN);
		}
		if (!isRole()) {
			showLifeTime = 30;
			showHpBarIndex = 30;
		}
		if (camp == CAMP_ENEMY) {
			engine.hitCount();
		}
		if (!isRole()) {
			damage = Tools.nextInt(damage - 10, damage + 10);
		}
		boolean isCritical = Tools.percent(criticalRate);
		int value = Math.max(1, damage * (isCritical ? 2 : 1) - getDefend());
		if (!isRole() && GCanvas.doubleAtk) {
			value *= 2;
		}
		if (isRole()) {
			Engine.reduceHp += value;
			UI.roleInjure = true;
		}


			hp = Math.max(0, hp - value);
		injureTime = time;
		// Model 12 takes damage but never plays a hit reaction.
		if (modle != 12) {
			switch (attackMode) {
				case ATM_NORMAL:
					// These modes write `curStates` directly so the reaction starts this tick and
					// is not delayed a `move()`.
					if (!superArmor[0]) {
						nextStates = ST_INJURECOMMOM;
						curStates = ST_INJURECOMMOM;
						index = 0;
						frameTimes = 0;
					}
					break;
				case ATM_FALL:
					if (!superArmor[1]) {
						nextStates = ST_FALL1;
						curStates = ST_FALL1;
						index = 0;
						frameTimes = 0;
						rndY = (short) Tools.nextInt( -2, 2);
					}
					break;
				case ATM_STUN:
					if (!superArmor[2]) {
					// Stun and hold clear the invulnerability time so follow-up hits can land.
					injureTime = 0;
						setStates(ST_STUN);
					}
					break;
				case ATM_HOLD:
					if (!superArmor[3]) {
					injureTime = 0;
					nextStates = ST_INJUREHOLD;
					curStates = ST_INJUREHOLD;
					index = 0;
					frameTimes = 0;
					}
					break;
				case ATM_FLOAT:
					if (!superArmor[4]) {
						setStates(ST_INJUREFLOAT);
						// `setStates` only stages the state, so `curStates` still shows the old
						// one. A body already floating is juggled with lift 6, and a fresh launch
						// gets 18.
						speedx = (s.x < x) ? 3 : -3;
						if (curStates == ST_INJUREFLOAT) {
							speedz = 6;
						} else {
							speedz = 18;
						}
					}
					break;
			}
		}
		// Runs a state-machine step at once so the reaction's first frame and boxes apply now.
		move();
		if (!isBox()) {
			if (isRole()) {
				addHitNum(value, 1, x + w / 2, y - 30, y + 2000);
			} else {

				addHitNum(value, isCritical ? 2 : 0, x + w / 2, y - 30, y + 2000);
			}
		}
		// Plays the effects the attacker's frame queued, at offsets from this sprite.
		if (vHitEffect != null && vHitEffect.size() > 0) {
			for (int i = 0; i < vHitEffect.size(); i ++) {
				int temp[] = (int[]) vHitEffect.elementAt(i);
				int index1 = temp[0];
				int index2 = temp[1];
				int offsetX = temp[2];
				int offsetY = temp[3];
				int mir = temp[4];
				int dl = temp[5];
				Effect.addEffect(x + offsetX, y + offsetY, index1, index2, mir, y + dl);
			}
		}
		// A critical hit on an enemy flashes and shakes the screen.
		if (isCritical && camp == CAMP_ENEMY) {
			Engine.critFlashTime = 1;
			Engine.shakeTime = 2;
			Engine.shakeWave = 3;
		}
	}
 // 回欧
	void recover() {
		// Role only. With `PPData[0]` set, HP and MP regenerate every 12 ticks, otherwise every
		// 960, restoring 5% of max each time (at least 1): 25 for 500 max HP.
		if (!isRole()) {
			return;
		}
		hpRecover =80;
		mpRecover = 80;
		if (Message.PPData[0] != 0) {
			hpRecover = 1;
			mpRecover = 1;
		}
		if (GCanvas.gameTime % (hpRecover * 12) == 0) {
			hp += Math.max(1, hp_max / 20);
			hp = Math.min(hp, hp_max);
		}
		if (GCanvas.gameTime % (mpRecover * 12) == 0) {
			mp += Math.max(1, mp_max / 20);
			mp = (short) Math.min(mp, mp_max);
		}
	}
	/**
	 * From standing or walking this starts an attack; during an attack it buffers the press for
	 * the next combo window; during a dash it turns into a dash attack.
	 */
	public void attack() {
		switch (curStates) {
			case ST_STOP:
			case ST_MOVE:
				setStates(ST_ATTACK);
				index = 0;
				break;
			case ST_ATTACK:
			case ST_RUSHATTACK:
				pressed = true;
				break;
			case ST_RUSH:
			case ST_RUSHUP:
			case ST_RUSHDOWN:
				setStates(ST_RUSHATTACK);
				index = 0;
				break;
		}
	}

	/**
	 * Acts only inside a combo window. A buffered press is used up and the attack continues;
	 * otherwise the sprite drops to `st` unless the player is still holding OK or key 5.
	 */
	public void breakCombo(int st) {
		if (!isCombo) {
			return;
		}
		if (!pressed) {
			if (ID != Engine.spriteIndex ||
							!Script.isUserCtrl || !GCanvas.isPressed(GCanvas.KEY_5) && !GCanvas.isPressed(GCanvas.KEY_OK)) {
				setStates(st);
				index = 0;
				frameTimes = 0;
			}
		} else {
			pressed = false;
		}
	}


	/**
	 * Polls held keys each tick for the controlled sprite, so holding a key keeps walking; OK wins
	 * over directions.
	 */
	public void dealKey() {
		if (ID != Engine.spriteIndex || !Script.isUserCtrl) {
			return;
		}
		if (curStates == ST_STOP || curStates == ST_MOVE) {
			if (GCanvas.isPressed(GCanvas.KEY_OK)) {
				ctrl(GCanvas.KEY_OK);
			} else if (GCanvas.isPressed(GCanvas.KEY_UP)) {
				ctrl(GCanvas.KEY_UP);
			} else if (GCanvas.isPressed(GCanvas.KEY_LEFT)) {
				ctrl(GCanvas.KEY_LEFT);
			} else if (GCanvas.isPressed(GCanvas.KEY_RIGHT)) {
				ctrl(GCanvas.KEY_RIGHT);
			} else if (GCanvas.isPressed(GCanvas.KEY_DOWN)) {
				ctrl(GCanvas.KEY_DOWN);
			}
		}
	}
	/**
	 * Shared floating damage numbers, each stored as {value, type, x, y, age, layer}.
	 */
	static Vector VhitNum = new Vector();
	public static final byte
					NUMTYPE_COMHIT = 0,
					NUMTYPE_CRUE = 1,
					NUMTYPE_CTRHIT = 2,
					NUMTYPE_MISS = 5;
	/**
	 * Zero values and cutscene skips add nothing.
	 */
	public static void addHitNum(int num, int type, int x, int y,int layer) {
		if (Event.isSkiping) {
			return;
		}
		if (num == 0) {
			return;
		}

		VhitNum.addElement(new int[] {num, type, x, y,0,layer});
	}
	/**
	 * Row 0 gives x offsets and row 1 the rise per age step; nine entries, so a number lives nine
	 * draws.
	 */
	static byte[][] adNum = {
		{0, 0, 0, 0, 0, 0, 0, 0, 0},
		{0, -12, -18, -26, -30, -32, -35, -35, -35},
	};

 	/**
 	 * Types 0, 1 and 2 use images 6, 4 and 7, and values are capped at 99999 for display. Other
 	 * types draw nothing but still age out; the index steps back after a removal so no entry is
 	 * skipped.
 	 */
 	static void drawHitNum() {
		for (int i = 0; i < VhitNum.size(); i ++) {
			int temp[] = (int[]) VhitNum.elementAt(i);
			short img = 0;
			int finishIndex = adNum[0].length;
			switch (temp[1]) {
				case 0:
					img = 6;
					temp[0] = Math.min(99999, temp[0]);
					Tools.addNum(temp[0], 15, img, temp[2] + adNum[0][temp[4]], temp[3] + adNum[1][temp[4]], 10, 0, (byte) 5, temp[5]);
					break;
				case 1:
					img = 4;
					temp[0] = Math.min(99999, temp[0]);
					Tools.addNum(temp[0], 16, img, temp[2] + adNum[0][temp[4]], temp[3] + adNum[1][temp[4]], 10, -2, (byte) 5, temp[5]);
					break;
				case 2:
					img = 7;
					temp[0] = Math.min(99999, temp[0]);
					Tools.addNum(temp[0], 15, img, temp[2] + adNum[0][temp[4]], temp[3] + adNum[1][temp[4]], 10, 0, (byte) 5, temp[5]);
					break;

			}
			if (++ temp[4] >= finishIndex) {
				VhitNum.removeElementAt(i);
				i --;
			}
		}
	}

	/**
	 * Rebuilds stats from scratch in a fixed order (base, extras, equipment, passives,
	 * achievements), then clamps current HP and MP to the new maximums.
	 */
	public void getFighterVaule() {
		getFighterBaseVaule();
		getExProp();
		equipmentAddition();
		passiveSkillAddition();
		achievementAddition();
		hp = Math.min(hp, hp_max);
		mp = (short) Math.min(mp, mp_max);
	}

	/**
	 * Adds each learned passive to the stat chosen by its type. Type 5 subtracts because
	 * `skillReducePer` scales MP cost down.
	 */
	private void passiveSkillAddition() {
		if (passiveSkill == null) {
			return;
		}
		for (int i = 0; i < passiveSkill[0].length; i ++) {
			if (passiveSkill[1][i] == 0) {
				continue;
			}
			int id = passiveSkill[0][i];
			switch (Engine.ps[id].type) {
				case 0:
					atk += Engine.ps[id].getVaule(passiveSkill[1][i]);
					break;
				case 1:
					def += Engine.ps[id].getVaule(passiveSkill[1][i]);
					break;
				case 2:
					hp_max += Engine.ps[id].getVaule(passiveSkill[1][i]);
					break;
				case 3:
					critical += Engine.ps[id].getVaule(passiveSkill[1][i]);
					break;
				case 4:
					skillDamgePer += Engine.ps[id].getVaule(passiveSkill[1][i]);
					break;
				case 5:
					skillReducePer -= Engine.ps[id].getVaule(passiveSkill[1][i]);
					break;
				case 6:
					getExpPer += Engine.ps[id].getVaule(passiveSkill[1][i]);
					break;
				case 7:
					getMoneyPer += Engine.ps[id].getVaule(passiveSkill[1][i]);
					break;
			}
		}
	}

	/**
	 * Achievement bonuses apply only to the role.
	 */
	private void achievementAddition() {
		if (Engine.achIsGet == null || !isRole()) {
			return;
		}
		for (int i = 0; i < Engine.achIsGet.length; i ++) {
			if (Engine.achIsGet[i]) {
				def +=  Engine.ach[i].addDef;
				atk +=Engine.ach[i].addAtk;
				mp_max += Engine.ach[i].addMp;
				hp_max += Engine.ach[i].addHp;


			}
		}
	}

	private void getFighterBaseVaule() {
		hp_max = Data.fighterVauleData[type][0];
		mp_max = (short) Data.fighterVauleData[type][1];
		atk = (short) Data.fighterVauleData[type][2];
		def = (short) Data.fighterVauleData[type][3];
		// On big ranks above 2, enemies gain 20% HP and 10% attack: 500 becomes 600 and 40 becomes
		// 44.
		if (camp == CAMP_ENEMY && Engine.bigGameRank > 2) {
			hp_max = hp_max * 6 / 5;
			atk = (short) (atk * 11 / 10);
		}
		// The stored speed is offset by one, so a data value of 0 still gives a non-zero `STEP`
		// divisor.
		speed = nextSpeed = Data.fighterVauleData[type][5] + 1;
		isBoss = Data.fighterVauleData[type][6] == 1;
		critical = 0;
		skillDamgePer = 100;
		skillReducePer = 100;
		getExpPer = 100;
		getMoneyPer = 100;
		hpBuffIndex = isBoss ? 120 : 75;
		showHpBarIndex = 0;
		roleVauleAddtion();
	}
	/**
	 * Role types grow with level: at level 10 that is +27 attack, +18 defense, +180 HP and +18 MP,
	 * using the `proAdd` rates.
	 */
	private void roleVauleAddtion() {
		switch (type) {
			case 0:
			case 1:
				exp_max = Engine.getExpmax(level);
				hp_max += roleFormula_hp();
				mp_max += roleFormula_mp();
				atk += roleFormula_attack();
				def += roleFormula_defend();
				if(UI.test){
					atk = 9999;
				}
				critical = 5;
				luck = 5;
				break;

		}
	}

	static int proAdd[] = {3, 2, 20, 2  };

	private int roleFormula_attack() {
		return (level - 1) * proAdd[ 0 ];
	}
	private int roleFormula_defend() {
		return (level - 1) * proAdd[ 1 ];
	}
	private int roleFormula_hp() {
		return (level - 1) * proAdd[2];
	}
	private int roleFormula_mp() {
		return (level - 1) * proAdd[3];
	}
	/**
	 * Applies one slot's bonuses; `ReduceFighterVaule` subtracts the same amounts, so both must
	 * see the same `itemData[pos]`.
	 */
	public void addFighterVaule(int pos) {
		if (itemData == null) {
			return;
		}
		Equipment e = Engine.getEquObj(itemData[pos]);
		short[] temp = itemData[pos];
		atk += e.getAttack(temp[3], temp[4]);
		def += e.getDefense(temp[3], temp[4]);
		critical += e.getCritical(temp[3], temp[4]);
		luck += e.getLuck(temp[3], temp[4]);
		hp_max += e.getHp(temp[3]);
		mp_max += e.getMp(temp[3]);
	}
	private void getExProp() {
		hp_max += exHp;
		mp_max += exMp;
		critical += exCri;
		atk += exAtk;
		def += exDef;
	}
	public void ReduceFighterVaule(int pos) {
		if (itemData[pos] != null) {
		Equipment e = Engine.getEquObj(itemData[pos]);
		short[] temp = itemData[pos];
		atk -= e.getAttack(temp[3], temp[4]);
		def -= e.getDefense(temp[3], temp[4]);
		critical -= e.getCritical(temp[3], temp[4]);
		luck -= e.getLuck(temp[3], temp[4]);
		hp_max -= e.getHp(temp[3]);
		mp_max -= e.getMp(temp[3]);
		}
	}
	private void equipmentAddition() {
		if (itemData == null) {
			return;
		}
		for (int i = 0; i < 4; i ++) {
			if (itemData[i] == null) {
				continue;
			}
			Equipment e = Engine.getEquObj(itemData[i]);
			short[] temp = itemData[i];
			atk += e.getAttack(temp[3], temp[4]);
			def += e.getDefense(temp[3], temp[4]);
			critical += e.getCritical(temp[3], temp[4]);
			luck += e.getLuck(temp[3], temp[4]);
			hp_max += e.getHp(temp[3]);
			mp_max += e.getMp(temp[3]);
		}
	}
	/**
	 * A plain attack is `atk` scaled by the engine's temporary bonus. A skill adds its percent and
	 * flat values: atk 100, skill 50%, `skillDamgePer` 100, flat 20 and bonus 10 give (150 + 20) *
	 * 110 / 100 = 187.
	 */
	int getAttack() {
		switch (skillType) {
			case -1:
				return atk * (Engine.hitAddTempAtk + 100) / 100;

			case 0:
			case 1:
			case 2:
			case 3:
				return (atk * (Engine.is[skillType].getVaule(initiativeSkill[1][skillType]) + skillDamgePer) / 100
								+ Engine.is[skillType].getAtkValue(initiativeSkill[1][skillType])) * (Engine.hitAddTempAtk + 100) / 100;
		}
		return atk;
	}

	int getDefend() {
		return def;
	}
	int getCritical() {
		return critical;
	}
	void drawRoleShandow(int lev) {
			Engine.drawShandow(x, y, 50, 18, 0, lev);
	}

	void drawBossShandow(int lev) {
		if (!isBoss) {
			return;
		}
		Effect.drawEffectFrame(29, 0, x, y, (byte) 0, lev);
		Effect.drawEffectFrame(28, 0, x, y - 15, (byte) 0, 2000);
		Effect.drawEffectFrame(28, 1, x, y - 15, (byte) 0, lev);
	}
	byte showLifeTime;
	/**
	 * The bar length is `hp * width / hp_max`: 300 of 1000 on a 75-pixel bar gives 22. `reduceHp`
	 * clears once the trailing bar has caught up.
	 */
	void runHpBar() {
		int hpLineMax = isBoss ? 120 : 75;
		int curHpLine = hp * hpLineMax / hp_max;
		if (hpBuffIndex > curHpLine) {
			hpBuffIndex--;
		} else {
			reduceHp = false;
		}
		if (showHpBarIndex > 0) {
			showHpBarIndex--;
		}
	}

	boolean reduceHp = false;
	static int tempAtk,tempDef,tempCri,tempLuck,tempHp_max,tempMp_max;
	/**
	 * While the trailing bar drains, the portrait frame alternates between a steady draw that sets
	 * `reduceHp` and a jittered draw that uses it.
	 */
	void drawHpBar(int dx, int dy, int lev) {
		int hpLineMax = isBoss ? 120 : 75;
		int curHpLine = hp * hpLineMax / hp_max;
		int temp = 0;
		if (isBoss) {
			Tools.addImage(15, 1, dx - 3, dy + 14, 0, 0, 118, 16, (byte) 6, (byte) 0, lev);
			Tools.addImage(15, 1, dx, dy + 16, 0, 44, hpBuffIndex, 12, (byte) 6, (byte) 1, lev);
			Tools.addImage(15, 1, dx, dy + 16, 0, 32, curHpLine, 12, (byte) 6, (byte) 1, lev);
		} else {
			Tools.addImage(15, 1, dx - 1, dy + 14, 0, 16, 75, 16, (byte) 6, (byte) 0, lev);
			Tools.addImage(15, 1, dx, dy + 16, 0, 44, hpBuffIndex, 12, (byte) 6, (byte) 1, lev);
			Tools.addImage(15, 1, dx, dy + 16, 0, 32, curHpLine, 12, (byte) 6, (byte) 1, lev);
		}

		if (showHpBarIndex > 0) {
			if (!isBoss) {
				if (reduceHp && GCanvas.gameStatus == GCanvas.ST_PLAY) {
					temp = Tools.nextInt( -1, 1);
					Tools.addImage(15, 1, dx + temp, dy + temp, 186, 0, 40, 40, (byte) 0, (byte) 0, lev);
					Tools.addImage(15, 1, dx - 7 + temp, dy + temp, 120, 0, 7, 40, (byte) 0, (byte) 0, lev);
					if (modle < 10) {
						Tools.addImage(15, 3, dx + 7 + temp, dy + 7 + temp, modle * 30, 0, 30, 30, (byte) 0, (byte) 0, lev);
					}
				} else {
					Tools.addImage(15, 1, dx, dy, 147, 0, 40, 40, (byte) 0, (byte) 0, lev);
					Tools.addImage(15, 1, dx - 7, dy, 120, 0, 7, 40, (byte) 0, (byte) 0, lev);
					if (modle < 10) {
						Tools.addImage(15, 3, dx + 7, dy + 7, modle * 30, 0, 30, 30, (byte) 0, (byte) 0, lev);
					}
					reduceHp = true;
				}

				Tools.addColorString(name, dx - 9, dy + 13, (byte) 8, 0x663300, 0xffcc00,  lev);
			} else {
				if (reduceHp && GCanvas.gameStatus == GCanvas.ST_PLAY) {
					temp = Tools.nextInt( -1, 1);
					Tools.addImage(15, 1, dx - 20, dy + temp, 127, 0, 20, 40, (byte) 0, (byte) 0, lev);
					Tools.addImage(15, 1, dx, dy + temp, 186, 0, 40, 40, (byte) 0, (byte) 0, lev);
					if (modle < 10) {
						Tools.addImage(15, 3, dx + 7, dy + 7 + temp, modle * 30, 0, 30, 30, (byte) 0, (byte) 0, lev);
					}
				} else {
					Tools.addImage(15, 1, dx - 20, dy, 127, 0, 60, 40, (byte) 0, (byte) 0, lev);
					if (modle < 10) {
						Tools.addImage(15, 3, dx + 7, dy + 7, modle * 30, 0, 30, 30, (byte) 0, (byte) 0, lev);
					}
					reduceHp = true;
				}
				Tools.addColorString(name, dx - 22, dy + 13, (byte) 8, 0x663300, 0xffcc00,  lev);
			}

			// A dead sprite's marker blinks on odd countdown ticks.
			if (hp <= 0) {
				if (showHpBarIndex % 2 == 1) {
					Tools.addImage(15, 2, dx, dy, (byte) 0, (byte) 0, lev);
				}
			}
		}

	}
	/**
	 * Previews the stats as if `tmp` replaced the item in slot `pos`, writing them to the shared
	 * `temp*` fields for display.
	 */
	public void compareProp(int pos,short[] tmp) {
		Equipment e1 = Engine.getEquObj(tmp);
		if (itemData[pos] != null) {
			Equipment e = Engine.getEquObj(itemData[pos]);
			short[] temp = itemData[pos];
			tempAtk = atk - e.getAttack(temp[3], temp[4])
			+e1.getAttack(tmp[3], tmp[4]);
			tempDef = def - e.getDefense(temp[3], temp[4])
			+ e1.getDefense(tmp[3], tmp[4]);
			tempCri = critical - e.getCritical(temp[3], temp[4]) +
			e1.getCritical(tmp[3], tmp[4]);
			tempLuck = luck - e.getLuck(temp[3], temp[4])
				+e1.getLuck(tmp[3], tmp[4]);
			tempHp_max = hp_max - e.getHp(temp[3])
				+ e1.getHp(tmp[3]);
			tempMp_max = mp_max - e.getMp(temp[3])
				+ e1.getMp(tmp[3]);
		}else{
			tempAtk = atk + e1.getAttack(tmp[3], tmp[4]);
			tempDef = def + e1.getDefense(tmp[3], tmp[4]);
			tempCri = critical + e1.getCritical(tmp[3], tmp[4]);
			tempLuck = luck + e1.getLuck(tmp[3], tmp[4]);
			tempHp_max = hp_max+e1.getHp(tmp[3]);
			tempMp_max = mp_max + e1.getMp(tmp[3]);
		}
	}
	/**
	 * Arrows count as boxes, so they skip AI, kill counts and damage numbers.
	 */
	boolean isBox() {
		if (modle == 13 || modle == 14 || isArrow()) {
			return true;
		} else {
			return false;
		}
	}
// 弓箭 针和炮弹
	boolean isArrow() {
		if (modle == 15 || modle == 16 || modle == 17 || modle == 18) {
			return true;
		} else {
			return false;
		}
	}
	boolean isRole() {
		if (ID == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Downed or airborne targets that the AI will not attack.
	 */
	boolean isProtect() {
		if (curStates == ST_FALL1 ||
						curStates == ST_FALL2 ||
						curStates == ST_INJUREHOLD ||
						curStates == ST_INJUREFLOAT) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Dead sprites ignore hits. A sprite lying down can only be hit by knockdown attacks, and the
	 * role cannot be hurt while winding up or using a skill.
	 */
	boolean isInvincible(int atkMode) {
		if ((curStates == ST_DEAD) || (curStates == ST_DEADEND) ||
						(curStates == ST_DEAD2) ||
						(curStates == ST_FALL2 && atkMode != ATM_FALL)) {
			return true;
		}
		if (modle == 12) {
			if (curStates == ST_SKILL2) {
				return true;
			}
		}
		if (isRole()) {
			if (curStates == ST_SKILL2 || curStates == ST_CARE || curStates == ST_SKILL1 || curStates == ST_SKILL1_END || curStates == ST_SKILL3 || curStates == ST_SKILL4) {
				return true;
			}
		}
		return false;
	}
//---------------------------------检查是否能使用当前技能--------------------------------------------------------------------------------
	byte checkCanUseSkill(int skillIndex) {
		if (initiativeSkill[1][skillIndex] == 0) {
			return -3;
		}
		if (initiativeSkill[2][skillIndex] != 0)  {
			return -1;
		}
		if (mp < Engine.is[skillIndex].getMpValue(initiativeSkill[1][skillIndex]) * skillReducePer / 100) {
			if (Engine.defaultItem[1][1] > 0) {
					Engine.defaultUseItem(Engine.creatItem(Engine.T_CONSUM, Engine.defaultItem[1][0], 1), Engine.sprite[0]);
					if (Engine.sprite[0].mp >= Engine.is[skillIndex].getMpValue(initiativeSkill[1][skillIndex]) * skillReducePer / 100) {
						return 0;
					}
			}

			return -2;
		}
		return 0;
	}

	/**
	 * Cooldowns tick down by one per `run()`, stopping at zero.
	 */
	void runSkillCD() {
		if (initiativeSkill == null) {
			return;
		}
		for (int i = 0; i < initiativeSkill[0].length; i ++) {
			if (initiativeSkill[2][i] > 0) {
				initiativeSkill[2][i]--;
			}
		}
	}
	/**
	 * Only from standing. A cooling skill shows notice 3 and a lack of MP notice 2. On success it
	 * starts the cooldown, pays the scaled MP unless `PPData[0]` is set (40 at 80% costs 32), and
	 * winds up in `ST_CARE`.
	 */
	void  numAfterSkillUse(int skillIndex) {
		if (curStates != ST_STOP) {
			return;
		}

		switch (checkCanUseSkill(skillIndex)) {
			case -1:
		GetItem.addIFData( 0, 1, 0, 0,0,1, 3);
				break;
			case -2:
				GetItem.addIFData( 0, 1, 0, 0,0,1, 2);
				return;
			case 0:
				initiativeSkill[2][skillIndex] = Engine.is[skillIndex].cdTime;
				if (Message.PPData[0] == 0) {
					mp -= Engine.is[skillIndex].getMpValue(initiativeSkill[1][skillIndex]) * skillReducePer / 100;
				}
				skillType = (byte)skillIndex;
				setStates(ST_CARE);
				break;
		}
	}

	/**
	 * Pays skill 1's cost for each loop, or ends the skill when MP cannot cover it.
	 */
	void skill1ReduceMp() {
		if (initiativeSkill == null) {
			return;
		}
//检查是否能继续使用攻击技能
		if (mp < Engine.is[1].getMpValue(initiativeSkill[1][1]) * skillReducePer / 100) {
			setStates(ST_SKILL1_END);
			return;
		}
		if (Message.PPData[0] == 0) {
			mp -= Engine.is[1].getMpValue(initiativeSkill[1][1]) * skillReducePer / 100;
		}
	}

	/**
	 * Rolls each drop on its own: 30% gold, and on big ranks other than 0 also 10% consumable, 5%
	 * equipment and 20% for item type 2. Consumable and equipment picks cycle with the game clock.
	 */
	static void dropItem(Sprite s) {
		if (Tools.percent(30)) {
			int num = Tools.nextInt(Engine.rmm[Engine.map.mfLevel].goldDrop[0], Engine.rmm[Engine.map.mfLevel].goldDrop[1]);
			GetItem.addMFData(s.x, s.y, 6, num) ;
		}
		if (Tools.percent(10) && Engine.bigGameRank != 0) {
			int dropIndex = GCanvas.gameTime % Engine.rmm[Engine.map.mfLevel].conDrop.length;
			GetItem.addMFData(s.x, s.y, 0, Engine.rmm[Engine.map.mfLevel].conDrop[dropIndex]);
		}
		if (Tools.percent(5) && Engine.bigGameRank != 0) {
			int dropIndex = GCanvas.gameTime % Engine.rmm[Engine.map.mfLevel].equipDrop.length;
			GetItem.addMFData(s.x, s.y, 1, Engine.rmm[Engine.map.mfLevel].equipDrop[dropIndex]);
		}
		if (Tools.percent(20) && Engine.bigGameRank != 0) {
			GetItem.addMFData(s.x, s.y, 2, Tools.nextInt(0, 9));
		}
	}

	/**
	 * Only enemies count toward the kill total, not the role or boxes.
	 */
	void killScore() {
		if (isRole() || isBox()) {
			return;
		}
		Engine.killEnemyCount++;
	}
}
