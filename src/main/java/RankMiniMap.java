/** A level's record: its layout rows (a row may be null) and its drop lists (null when none). */
public class RankMiniMap {
	String name;
	byte[][] mapData;
	String dis;
	String target;
	short rankId;
	byte[] conDrop;
	byte[] equipDrop;
	/** Minimum and maximum gold. */
	byte[] goldDrop;
}
