/** An equipment record from the item table; type is the slot it is worn in. */
public class Equipment extends Item {
	byte profession;
	byte level;
	short attack;
	short defense;
	short hp;
	short mp;
	byte luck;
	byte critical;
	byte propertyExMin;
	byte propertyExMax;
	/** The stat the inlaid gems raise, with the gem Engine.gem[gemType]: 0 attack, 1 defense, 2 critical, 3 luck. */
	byte gemType;
	byte gemNumMax;

	/** Attack with the all-stat bonus of pro percent; each attack gem adds its attackPer percent of that. */
	int getAttack(int pro, int gems) {
		// Integer division truncates: attack 50 with pro 20 gives 50 * 120 / 100 = 60.
		int v = attack * (100 + pro) / 100;
		if (gemType == 0 && gems > 0) {
			// The gem percent applies to the already boosted value: 60 with two gems at attackPer
			// 5 adds 60 * 2 * 5 / 100 = 6.
			v += v * gems * Engine.gem[gemType].attackPer / 100;
		}
		return v;
	}

	/** Defense with the bonus of pro percent; each defense gem adds its flat defense. */
	int getDefense(int pro, int gems) {
		int v = defense * (100 + pro) / 100;
		if (gemType == 1 && gems > 0) {
			v += gems * Engine.gem[gemType].defense;
		}
		return v;
	}

	/**
	 * Gems only count when gemType is 2, each adding Engine.gem[2].critical flat.
	 */
	int getCritical(int pro, int gems) {
		int v = critical * (100 + pro) / 100;
		if (gemType == 2 && gems > 0) {
			v += gems * Engine.gem[gemType].critical;
		}
		return v;
	}

	int getLuck(int pro, int gems) {
		int v = luck * (100 + pro) / 100;
		if (gemType == 3 && gems > 0) {
			v += gems * Engine.gem[gemType].luck;
		}
		return v;
	}

	int getHp(int pro) {
		return hp * (100 + pro) / 100;
	}

	int getMp(int pro) {
		return mp * (100 + pro) / 100;
	}
}
