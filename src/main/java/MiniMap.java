/** One room of the mini map and the directions it can be left by. */
public class MiniMap {
	byte scriptId;
	String name;
	byte type;
	boolean pass_up;
	boolean pass_right;
	boolean pass_down;
	boolean pass_left;
}
