/** An active skill: attack percent, flat attack and MP cost per level, and its cooldown. */
public class InitiativeSkills {
	String name;
	byte level;
	byte level_max;
	short baseVaule;
	byte upVaule;
	byte atkBaseVaule;
	byte atkUpVaule;
	short reduceBaseValue;
	byte reduceUpValue;
	short cdTime;
	byte icon;

	/** Attack percent at a level; level 0 means unlearned. */
	int getVaule(int level) {
		// Level n feeds n - 1 to Tools.simpleFormula, so level 1 gets step 0; the two methods
		// below do the same.
		return level <= 0 ? 0 : Tools.simpleFormula(baseVaule, upVaule, level - 1);
	}

	/** Flat attack added at a level. */
	int getAtkValue(int level) {
		return level <= 0 ? 0 : Tools.simpleFormula(atkBaseVaule, atkUpVaule, level - 1);
	}

	/** MP cost at a level. */
	int getMpValue(int level) {
		return level <= 0 ? 0 : Tools.simpleFormula(reduceBaseValue, reduceUpValue, level - 1);
	}
}
