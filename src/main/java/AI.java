/**
 * One AI per aiMode. run picks the sprite's next order through Sprite.setOrder; Sprite.runOrder
 * carries it out.
 */
public class AI {
	static final int O_STOP = 160, O_WALKFREE = 161, O_CLOSETO = 162, O_FARAWAY = 163, O_ATTACK = 164,
			O_SKILL = 165, O_REBORN = 173, O_ADDHP = 174, O_FIRE = 175;
	/** 5 近身攻击并使用技能（首领），6 复活倒下的同伴，7 治疗受伤的同伴 */
	static final byte AI_BOSS = 5, AI_REBORN = 6, AI_HEAL = 7;

	int mode;

	AI(int mode) {
		this.mode = mode;
	}

	/**
	 * The target is looked up once per call, before the mode is checked, and it is null when no
	 * visible enemy with hp above zero is left. Every mode without its own case, including any
	 * mode number not named here, falls to the default and fights.
	 */
	void run(Sprite s) {
		Sprite target = getTarget(s);
		switch (mode) {
			case Sprite.AI_STOP:
				s.setOrder(O_STOP, null, 0, 10);
				break;
			case Sprite.AI_RANDOM:
				// 主角走近才迎战，否则四处闲逛
				if (target != null && checkAreaXY(s, 100, s.alarmH, target.x, target.y)) {
					fight(s, target, false);
				} else {
					s.randowWalk();
					s.setOrder(-1, null, 0, 10);
				}
				break;
			case Sprite.AI_PATH:
				s.pathWalk();
				s.rest();
				break;
			case Sprite.AI_1:
				// 时近时远，伺机出手
				if (target != null && !checkArea(s, s.attW, s.attH, target) && Tools.percent(30)) {
					s.setOrder(O_FARAWAY, target, 8, 4);
				} else {
					fight(s, target, false);
				}
				break;
			case AI_BOSS:
				fight(s, target, true);
				break;
			case AI_REBORN:
			case AI_HEAL:
				// getMate gives the first match in sprite array order, not the nearest one. When
				// no mate needs reviving or healing, the healer falls back to fighting.
				Sprite mate = getMate(s, mode == AI_REBORN);
				if (mate != null) {
					s.setOrder(mode == AI_REBORN ? O_REBORN : O_ADDHP, mate, 0, 40);
				} else {
					fight(s, target, false);
				}
				break;
			default:
				fight(s, target, false);
				break;
		}
	}

	/** 靠近目标，够得着就攻击；首领不时使用技能 */
	private static void fight(Sprite s, Sprite target, boolean useSkill) {
		// Three outcomes: no target means stop, a target inside the attack box means an attack
		// order, and anything else means a close-in order. Only the boss may swap the attack for a
		// skill, when Tools.percent(30) holds.
		if (target == null) {
			s.setOrder(O_STOP, null, 0, 10);
		} else if (checkArea(s, s.attW, s.attH, target)) {
			if (useSkill && Tools.percent(30)) {
				s.setOrder(O_SKILL, target, Tools.nextInt(2), 20);
			} else {
				s.setOrder(O_ATTACK, target, 0, Tools.nextInt(6, 14));
			}
		} else {
			s.setOrder(O_CLOSETO, target, 30, 0);
		}
	}

	/** 最近的敌对精灵 */
	private static Sprite getTarget(Sprite s) {
		// Nearness is Manhattan distance. Because the comparison is strict, a tie keeps the sprite
		// found first in the array.
		Sprite best = null;
		for (int i = 0; i < Engine.sprite.length; i++) {
			Sprite t = Engine.sprite[i];
			if (t.visible && t.hp > 0 && Engine.isEnemy(s, t)
					&& (best == null || Math.abs(t.x - s.x) + Math.abs(t.y - s.y) < Math.abs(best.x - s.x) + Math.abs(best.y - s.y))) {
				best = t;
			}
		}
		return best;
	}

	/** 同阵营中倒下（复活）或受伤过半（治疗）的同伴 */
	private static Sprite getMate(Sprite s, boolean dead) {
		for (int i = 0; i < Engine.sprite.length; i++) {
			Sprite t = Engine.sprite[i];
			// A revive candidate must have hp at or below zero and have reached ST_DEADEND. A heal
			// candidate must be alive and below half hp_max by integer division: with hp_max 101
			// the limit is 50, so hp 49 qualifies and hp 50 does not. Boxes and s itself never
			// qualify.
			if (t != s && t.camp == s.camp && !t.isBox() && (dead ? t.hp <= 0 && t.curStates == Sprite.ST_DEADEND : t.hp > 0 && t.hp < t.hp_max / 2)) {
				return t;
			}
		}
		return null;
	}

	/** s2是否在s1前方w*2、上下h/2的范围内 */
	static boolean checkArea(Sprite s1, int w, int h, Sprite s2) {
		// For attW 40 and attH 30 this checks |dx| <= 80 and |dy| <= 15. The absolute difference
		// makes it symmetric, so a sprite behind s1 passes as well.
		return checkAreaXY(s1, w * 2, h / 2, s2.x, s2.y);
	}

	static boolean checkAreaXY(Sprite s1, int w, int h, int x, int y) {
		// Both bounds are inclusive.
		return Math.abs(s1.x - x) <= w && Math.abs(s1.y - y) <= h;
	}
}
