/** A raw material record from the item table. */
public class Raw extends Item {
	byte exchangeNum;
}
