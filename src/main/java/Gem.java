/** A gem record from the item table: what each gem inlaid in an equipment adds. */
public class Gem extends Item {
	/** Attack gems add this percent of the attack. */
	byte attackPer;
	/**
	 * Flat amounts per gem; Equipment reads only the one its gemType names.
	 */
	byte defense;
	byte critical;
	byte luck;
	byte level;
}
