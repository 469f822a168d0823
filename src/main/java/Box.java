/** A treasure box record from the item table: the item ids it may hold (null when none). */
public class Box extends Item {
	/**
	 * A bag record for a box keeps this record's index in slot 4, where Engine.getItemObj reads it
	 * back.
	 */
	byte level;
	byte gemNumMax;
	byte gemNum;
	short[] getEquipment;
	short[] getConsumable;
}
