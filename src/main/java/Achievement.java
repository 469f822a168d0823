/** An achievement: its text and the rewards and permanent bonuses it gives. */
public class Achievement {
	String name;
	String describe;
	int addMoney;
	/** Points. */
	short addIntegral;
	/**
	 * Engine.getAchievementReward pays only addMoney and addIntegral; these stat fields are not
	 * read there.
	 */
	short addDef;
	short addAtk;
	short addMp;
	short addHp;
	boolean isGet;
}
