/** Common base of everything the hero can carry: equipment, consumables, gems, boxes and raw materials. */
public class Item {
	String name;
	String info;
	short price;
	/**
	 * Indexes a 24-pixel column of the item sheet, as GetItem.drawMF reads it.
	 */
	byte icon;
	/** How many can be bought at once. */
	int repeatMax;
	byte type;
}
