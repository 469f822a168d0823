/** A consumable record from the item table: what using one adds to the hero. */
public class Consumable extends Item {
	short addHp;
	short addMp;
	/**
	 * Engine.useItem adds the fields from here down to the hero's ex stats permanently; addHp and
	 * addMp only restore.
	 */
	short addHpMax;
	short addMpMax;
	short addAttack;
	short addDefense;
	short addCritical;
}
