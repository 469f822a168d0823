/** A passive skill: the stat it raises (type) and its value per level. */
public class PassiveSkills {
	String name;
	byte type;
	byte baseVaule;
	byte upVaule;
	byte level_max;
	byte icon;
	byte level;

	/** The value at a level; level 0 means unlearned. */
	int getVaule(int level) {
		// Level n feeds n - 1 to simpleFormula, so level 1 gets step 0.
		return level <= 0 ? 0 : Tools.simpleFormula(baseVaule, upVaule, level - 1);
	}
}
