/*
 * Runs one scripted game event. A table of order rows is parsed once into a tree of Vector blocks,
 * and on each frame run() checks the event's trigger and then moves that tree forward. Every block
 * Vector keeps its type, end state and current line as strings in slots 0 to 2. Every plain order
 * is copied into a short[] whose first two slots hold its run state and an index into path.
 * runOrder walks the tree, parseOrder performs one order, and setEnd is called at once or later
 * with that order's path index to mark it finished and move the owning blocks on; run relies on
 * init and endInit having been called first.
 */
import java.util.Vector;

public class Event {
	/**
	 * Command codes that parseOrder ends at once, without carrying them out, while isSkiping is
	 * set; canSkip(int) finds a code here by linear search.
	 */
	short[] skipOrder = { 
            s_text, 
            s_aside, 
            e_film,
            e_openCG, 
            e_closeCG, 
            e_addEff, 
            e_removeEff,
            e_shake, 
            e_flash, 
            e_effGroup, 
            e_mask, 
            e_comboEff,
            s_choose,
            s_wait,
            s_save,
            s_aside,
            s_teach,
            s_textArea,
            s_addOption,
            s_chooseEx,
            s_infoForm,
            n_face,
            n_flash
    };

	/**
	 * Both flags are static, so every Event shares them. An s_skip order sets canSkip and clears
	 * isSkiping, and run() clears both when an event finishes.
	 */
	static boolean canSkip;
	static boolean isSkiping;

	/**
	 * Returns true only while a skip is active and orderID is listed in skipOrder; with isSkiping
	 * false every command runs normally.
	 */
	public boolean canSkip(int orderID) {
		if (!isSkiping)
			return false;
		for (int i = 0; i < skipOrder.length; i++) {
			if (orderID == skipOrder[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Facing values, compared with the controlled sprite's dir when checkEventCondition shifts its
	 * probe point.
	 */
	static final byte up = 0;
	static final byte right = 1;
	static final byte down = 2;
	static final byte left = 3;
        /**
         * A g_equip order whose first parameter equals add puts equipment into the bag; any other
         * value removes it.
         */
        static final byte add = 9;//增加
        static final byte reduce = 10;//减少
	

	/**
	 * Structure markers read from a row's first value. parseOrderGroup pairs each opener with its
	 * closer (IF/ENDIF, LOOP/ENDLOOP, LEFT/RIGHT, SYNC/ENDSYNC) into a nested block, while ELSE
	 * stays a plain row inside its IF block.
	 */
	static final short L_IF = 0xff;
	static final short L_ENDIF = 0xfe;
	static final short L_LOOP = 0xfd;
	static final short L_ENDLOOP = 0xfc;
	static final short L_LEFT = 0xfb;//"["
	static final short L_RIGHT = 0xfa;//"]"
	static final short L_SYNC = 0xf9;
	static final short L_ENDSYNC = 0xf8;
	static final short L_ELSE = 0xf7;
	int getOrder(short order) {
		return order;
	}

	/**
	 * Keeps only the low 8 bits, so 0x01fd gives 0xfd.
	 */
	int getOrderLen(short order) {
		return order & 0xff;
	}

	/**
	 * Chooses tables by dataType: DT_0 reads Script.exp and DT_1 reads Script.gExp, and any other
	 * value yields null. getBInt and getArray() choose the same way, so one event reads all of its
	 * parameters from one set of tables.
	 */
	String[] getExp() {
		switch (dataType) {
		case DT_0:
			return Script.exp;
		case DT_1:
			return Script.gExp;
		}
		return null;
	}

	int[] getBInt() {
		switch (dataType) {
		case DT_0:
			return Script.bInt;
		case DT_1:
			return Script.gBInt;
		}
		return null;
	}

	short[][] getArray() {
		switch (dataType) {
		case DT_0:
			return Script.array;
		case DT_1:
			return Script.gArray;
		}
		return null;
	}

	/**
	 * These getters turn an order parameter into a value by passing it to Variable together with
	 * the tables that dataType selects.
	 */
	int getInt(short param) {
		return Variable.getInt(param, getExp(), getBInt());
	}

	boolean getBool(short param) {
		return Variable.getBool(param, getExp());
	}

	String getString(short param) {
		return Variable.getString(param, getExp());
	}

	short[] getArray(short param) {
		return Variable.getArray(param, getArray());
	}

	/**
	 * Holds one path string for each parsed row or block, in parse order. The index setPath
	 * returns is stored in slot 1 of each copied row, and it is the value that setEnd and the
	 * sender calls receive.
	 */
	Vector path = new Vector();
	static final int BLOCK_SYNC = 0;
	static final int BLOCK_STEP = 1;

	/**
	 * Root of the block tree. It stays an empty Vector until init runs, and run() reads its slot
	 * 1, so init has to come first.
	 */
	private Vector vRoot = new Vector();
	public String typeName;
	public int sVar;

	static int waitTime;// 等待时间
	static int rankEndTime;// 排行结束时间
	
	/**
	 * Parses every row as one step block with no opener and an empty parent name, so top-level
	 * paths are "|3", "|4" and so on.
	 */
	public void init(short[][] contents) {
		vRoot = parseOrderGroup(contents, 0, contents.length, "", BLOCK_STEP);
	}
	/**
	 * Filled from outside before endInit. endInit reads slots 1 to 3 and then drops the array.
	 */
	short[] prop;
	public void endInit() {
		// isKeyAlive is assigned after setCondition, so the value from prop[3] is the one that
		// stays, including for sprite conditions where setCondition writes false.
		sVar = getInt(prop[1]);
		setCondition(getString(prop[2]));
		isKeyAlive = getBool(prop[3]);
		prop = null;
	}
	/**
	 * Set by s_complete, so that run() finishes the event even before the tree reaches its end.
	 */
	boolean isOver = false;

	public static final int OCCUR_ERROR = -1;
	public static final int OCCUR_AREA = 0;
	public static final int OCCUR_SPRITE = 1;
	public static final int OCCUR_NULL = 2;
	public static final int OCCUR_NEXT_AREA = 3;
	public static final int OCCUR_EXPRESSION = 4;
	private int occurType;
	private int occurNpcs[];
	private int area[];
	private String expression;
	/**
	 * True from the moment the trigger fires until run() finishes the event; while it is false,
	 * run() only checks the trigger.
	 */
	boolean eventIsAlive;
	
	public void run() {
		// A nonzero script variable means the event ended with a nonzero result, and it stays
		// dormant until that entry is cleared, for example by another event's s_reset. A negative
		// sVar turns this check off.
		if (sVar >= 0 && Variable.scriptVar[sVar] != 0) {
			return;
		}
		if (!eventIsAlive) {
			checkEventCondition();
		}
		if (eventIsAlive) {
			runOrder(vRoot);
			// The tree is reset only while the script variable is still zero, so an event that
			// completed with result 0 can fire again. Finishing also gives control back to the
			// player and cancels skipping.
			if (isOver || Variable.getIntValue((String) vRoot.elementAt(1)) == 2) {
				if (sVar < 0 || Variable.scriptVar[sVar] == 0) {
					initVector(vRoot);
				}
				eventIsAlive = false;
				isOver = false;
				Script.isUserCtrl = true;
				canSkip = false;
				isSkiping = false;
			}
		}
	}

	private void setCondition(String text) {
 		// Everything up to the first space is dropped; with no space, indexOf gives -1 and the
 		// whole text is used. The first area value is stored one lower than written, so
 		// "area,5,10,32,32" gives {4,10,32,32}. An unknown type becomes OCCUR_ERROR, which
 		// checkEventCondition never activates.
 		String condition = text.substring(text.indexOf(' ') + 1, text.length());
		String[] param = Variable.splitString(condition, ",");
		String type = param[0];
		if (type.equals("area")) {// 区域事件
			occurType = OCCUR_AREA;
			area = new int[4];
			area[0] = Variable.getIntValue(param[1]) - 1;
			area[1] = Variable.getIntValue(param[2]);
			area[2] = Variable.getIntValue(param[3]);
			area[3] = Variable.getIntValue(param[4]);
		} else if (type.equals("nextArea")) {
			occurType = OCCUR_NEXT_AREA;
			area = new int[4];
			area[0] = Variable.getIntValue(param[1]) - 1;
			area[1] = Variable.getIntValue(param[2]);
			area[2] = Variable.getIntValue(param[3]);
			area[3] = Variable.getIntValue(param[4]);
		} else if (type.equals("sprite")) {// Npc事件
			occurNpcs = new int[param.length - 1];
			for (int i = 0; i < occurNpcs.length; i++) {
				occurNpcs[i] = Variable.getIntValue(param[i + 1]);
			}
			occurType = OCCUR_SPRITE;
			isKeyAlive = false;
		} else if (type.equals("null")) {// 零件性质
			occurType = OCCUR_NULL;
		} else if (type.equals("expression")) {// 表达式事件
			occurType = OCCUR_EXPRESSION;
			expression = param[1];
		} else {
			occurType = OCCUR_ERROR;
		}
	}

	boolean inEventArea = true;
	public boolean isKeyAlive;

	static final short p_0 = 3;
	static final short p_1 = 4;
	static final short p_2 = 5;
	static final short p_3 = 6;
	static final short p_4 = 7;
	static final short p_5 = 8;
	static final short p_6 = 9;
	static final short p_7 = 10;
	static final short p_8 = 11;
	static int mapID;
	static int posX;
	static int posY;
	static int dir;
	static boolean isChangeMap;
	static boolean toChooseRank;

	private void checkEventCondition() {
		// No trigger is checked while a script order such as s_ctrl or s_setScene has taken player
		// control away.
		if (!Script.isUserCtrl) {
			return;
		}
		int w = Engine.sprite[Engine.spriteIndex].w;
		int h = Engine.sprite[Engine.spriteIndex].h;
		int posX = Engine.sprite[Engine.spriteIndex].x;
		int posY = Engine.sprite[Engine.spriteIndex].y;
		// 根据方向修正坐标
		if (occurType == OCCUR_SPRITE || occurType == OCCUR_NEXT_AREA) {
			// For sprite and nextArea triggers the probe moves ahead of the sprite, in its facing
			// direction, by half its size plus 8 pixels. A sprite 24 wide facing right is probed
			// at x + 20. Area triggers use the sprite's own position.
			switch (Engine.sprite[Engine.spriteIndex].dir) {
			case up:
				posY += -h / 2 - 8;
				break;
			case right:
				posX += w / 2 + 8;
				break;
			case down:
				posY += h / 2 + 8;
				break;
			case left:
				posX += -w / 2 - 8;
				break;
			}
		}
		// 按区域类型作判断
		switch (occurType) {
		// Area triggers work on edges. inEventArea starts true, so the player must first leave the
		// area and then come back in. Without a key requirement, entry sets inEventArea again and
		// the event fires once per entry. With a key requirement inEventArea stays false, so the
		// event fires whenever confirmKey is set while the player is inside.
		case OCCUR_AREA:
		case OCCUR_NEXT_AREA:
			if (inEventArea) {
				// 脚点出区域
				if (!Tools.hit(posX, posY, w, h, area[0], area[1], area[2],
						area[3])) {
					inEventArea = false;
				}
			} else {
				// 脚点入区域
				if (Tools.hit(posX, posY, w, h, area[0], area[1], area[2],
						area[3])) {
					if (!isKeyAlive) {
						inEventArea = true;
						eventIsAlive = true;// 不需要按键
					} else if (GCanvas.confirmKey) {
						eventIsAlive = true;
					}
				}
			}
			break;
		case OCCUR_SPRITE:
			if (occurNpcs == null) {
				return;
			}
			// Key-activated sprite triggers test a strip w wide and 2 tall, centred across the
			// probe, against each visible target; the first hit activates the event.
			if (isKeyAlive) {
				// 按键激活
				if (!GCanvas.confirmKey) {
					return;
				}
				// 按键激活
				for (int i = 0; i < occurNpcs.length; i++) {
					if (Engine.sprite[occurNpcs[i]].visible
							&& Tools.hit(posX - w / 2, posY, w, 2,
									Engine.sprite[occurNpcs[i]].x,
									Engine.sprite[occurNpcs[i]].y,
									Engine.sprite[occurNpcs[i]].w,
									Engine.sprite[occurNpcs[i]].h)) {
						eventIsAlive = true;
						break;
					}
				}
			} else {
				// 自动激活
				for (int i = 0; i < occurNpcs.length; i++) {
					// Auto triggers use the probe point against each target box grown by 16 pixels
					// per side; the y offset is added, not subtracted.
					if (Engine.sprite[occurNpcs[i]].visible
							&& Tools.hit(posX, posY, 0, 0,
									Engine.sprite[occurNpcs[i]].x - 16,
									Engine.sprite[occurNpcs[i]].y + 16,
									Engine.sprite[occurNpcs[i]].w + 32,
									Engine.sprite[occurNpcs[i]].h + 32)) {
						eventIsAlive = true;
						break;
					}
				}
			}
			break;
		// Null-type events activate on the first check, as soon as the player has control.
		// Expression events activate whenever Variable reports the stored expression true.
		case OCCUR_NULL:
			eventIsAlive = true;
			break;
		case OCCUR_EXPRESSION:
			if (Variable.conditionIsTrue(expression)) {
				eventIsAlive = true;
			}
			break;
		}
	}

	/**
	 * Appends the path and returns its index. Equal paths get separate entries because nothing is
	 * looked up, and the short cast limits the usable indices to 32767.
	 */
	short setPath(String orderPath) {
		path.addElement(orderPath);
		return (short) (path.size() - 1);
	}

	/**
	 * Copies an order row behind two header slots: slot 0 is the run state and slot 1 the path
	 * index. The row itself starts at slot 2, so its command sits at slot 2 and its parameters
	 * from slot 3 on.
	 */
	private void addElement(Vector v, short state, String path, short[] order) {
		short[] temp = new short[order.length + 2];
		temp[0] = state;
		temp[1] = setPath(path);
		System.arraycopy(order, 0, temp, 2, order.length);
		v.addElement(temp);
	}

	/*
	 * 向量中 第一位：块类型，0-同步块，1-步进块
	 * 第二位：块结束状态，[0-准备,1-进行,2-结束]
	 * 第三位：当前命令行
	 */
	private Vector parseOrderGroup(short[][] orders, int start, int end,
			String parentName, int type) {
		// Each element's index equals the number appended to its path name, because count starts
		// at 3, the first slot after the header. A nested block receives the rows from its opener
		// up to and including its closer: slot 3 holds the opener and the last slot holds the
		// closer. Example: rows LEFT, A, RIGHT, B give root slot 3, the block "|3", and slot 4, B
		// as "|4". The block holds LEFT as "|3|3", A as "|3|4" and RIGHT as "|3|5".
		int count = 3;
		Vector v = new Vector();
		v.addElement("" + type);
		v.addElement("" + 0);
		v.addElement("" + 3);

		if (start > 0) {// 加入执行符
			addElement(v, ORDER_READY, parentName + "|" + (count++),
					orders[start - 1]);
		}
		int i;
		int endIndex;
		for (i = start; i < end; i++) {
			String name = parentName + "|" + (count++);
			int command = getOrder(orders[i][0]);
			switch (command) {
			case L_SYNC:
				endIndex = getEndIndex(orders, i, L_SYNC, L_ENDSYNC);
				v.addElement(parseOrderGroup(orders, i + 1, endIndex + 1, name,
						BLOCK_SYNC));
				i = endIndex;
				break;
			case L_LEFT:
				endIndex = getEndIndex(orders, i, L_LEFT, L_RIGHT);
				v.addElement(parseOrderGroup(orders, i + 1, endIndex + 1, name,
						BLOCK_STEP));
				i = endIndex;
				break;
			case L_LOOP:
				endIndex = getEndIndex(orders, i, L_LOOP, L_ENDLOOP);
				v.addElement(parseOrderGroup(orders, i + 1, endIndex + 1, name,
						BLOCK_STEP));
				i = endIndex;
				break;
			case L_IF:
				endIndex = getEndIndex(orders, i, L_IF, L_ENDIF);
				v.addElement(parseOrderGroup(orders, i + 1, endIndex + 1, name,
						BLOCK_STEP));
				i = endIndex;
				break;
			default:
				addElement(v, ORDER_READY, name, orders[i]);
				break;
			}
		}
		return v;
	}

	/**
	 * Searches only this block's own rows, so an ELSE inside a nested block, which is a Vector, is
	 * not found. Returns -1 when the IF has no ELSE.
	 */
	private int getElseIndex(Vector v) {
		for (int i = 3; i < v.size(); i++) {
			Object obj = v.elementAt(i);
			if (!(obj instanceof Vector)) {
				int command = getCommand((short[]) obj);
				if (command == L_ELSE)
					return i;
			}
		}
		return -1;
	}

	/**
	 * Counts nesting of one opener/closer pair starting at the opener row and returns the row
	 * where the depth drops back to zero, so an IF inside an IF pairs correctly. Other markers are
	 * not counted, and -1 means no match was found.
	 */
	private int getEndIndex(short[][] orders, int cLine, short begin, short end) {
		int level = 0;
		int command;
		for (int i = cLine; i < orders.length; i++) {
			command = getOrder(orders[i][0]);
			if (command == begin) {
				level++;
			} else if (command == end) {
				level--;
				if (level == 0) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Called by parseOrder and by runOrder's control cases. It turns the index back into its path
	 * string and walks the tree from the root.
	 */
	public void setEnd(int pathIndex) {
		String orderPath = (String) path.elementAt(pathIndex);
		getOrderEnd(vRoot, orderPath);
	}

	/**
	 * Uses up one path segment per level: for "|3|5", curLine is 3 and "|5" is passed on to the
	 * block in slot 3. Returns 2 when the addressed element's block is finished, 0 otherwise; an
	 * empty Vector counts as finished.
	 */
	private short getOrderEnd(Vector vector, String orderPath) {
		int len = vector.size();
		if (len <= 0)
			return 2;

		int end = orderPath.indexOf('|', 1);
		if (end == -1) {
			end = orderPath.length();
		}
		int type = Variable.getIntValue((String) vector.elementAt(0));
		int curLine = Variable.getIntValue(orderPath.substring(1, end));
		switch (type) {
		// A sync block is finished only when every child between its opener (slot 3) and its
		// closer (the last slot) has ended. The child named by the path is marked ended or
		// recursed into, the others are read as they are, and the result is written to slot 1.
		case BLOCK_SYNC:// 同步块
			short result = 2;
			Object obj;
			for (int i = 4; i < vector.size() - 1; i++) {
				obj = vector.elementAt(i);
				if (obj instanceof Vector) {
					Vector subclass = (Vector) obj;
					if (i == curLine) {
						String subName = orderPath.substring(end, orderPath
								.length());
						int state = getOrderEnd(subclass, subName);// 递归遍历
						if (state != 2) {// 当前语句类块运行未结束
							result = 0;
						}
					} else {
						int state = Variable.getIntValue((String) subclass
								.elementAt(1));
						if (state != 2) {// 当前语句类块运行未结束
							result = 0;
						}
					}
				} else {
					short[] tmp = (short[]) obj;
					if (i == curLine) {
						tmp[0] = ORDER_END;
					}
					if (tmp[0] != ORDER_END) {
						result = 0;
					}
				}
			}
			vector.setElementAt("" + result, 1);
			return result;
		// A step block moves its current line on by one when the addressed child finishes. It
		// reports itself finished only when that child is its last element, the closer.
		case BLOCK_STEP: {// 步进块
			obj = vector.elementAt(curLine);
			if (obj instanceof Vector) {
				Vector subclass = (Vector) obj;
				String subName = orderPath.substring(end, orderPath.length());
				short state = getOrderEnd(subclass, subName);
				if (state == 2) {// 当前语句类块运行结束
					String sCurLine = Variable.getIntValue((String) vector
							.elementAt(2))+ 1+"";
					vector.setElementAt(sCurLine, 2);
					if (curLine == vector.size() - 1) {
						vector.setElementAt("2", 1);
						return 2;
					} else {
						return 0;
					}
				} else {
					return 0;
				}
			} else {// 当前块是常规语句
				String sCurLine = Variable.getIntValue(  (String) vector.elementAt(2))+1+"";
				vector.setElementAt(sCurLine, 2);
				short[] tmp = (short[]) vector.elementAt(curLine);
				tmp[0] = ORDER_END;
				if (curLine == vector.size() - 1) {
					vector.setElementAt("2", 1);
					return 2;
				} else {
					return 0;
				}
			}
		}
		}
		return 2;
	}

	// 执行总控函数
	private void runOrder(Vector vector) {
		// Runs one frame of a block and skips blocks that have ended. A sync block gives every
		// child between its opener and closer a turn each frame, so they move forward in parallel;
		// parseOrder ignores rows that have already started or ended.
		if (vector.size() <= 0) {
			return;
		}
		if (Variable.getIntValue((String) vector.elementAt(1)) == 2) {
			return;
		}
		String sCurLine;
		int curLine;
		int type = Variable.getIntValue((String) vector.elementAt(0));
		Object obj;
		switch (type) {
		case BLOCK_SYNC: {//同步块
			for (int i = 4; i < vector.size() - 1; i++) {
				obj = vector.elementAt(i);
				if (obj instanceof Vector) {
					Vector subclass = (Vector) obj;
					runOrder(subclass);
				} else {
					parseOrder((short[]) obj);
				}
			}
		}
			break;
		case BLOCK_STEP: {//步进块
                        // A step block runs only the element at its current line. Control markers
                        // move the line themselves and recurse, so the next element runs in the
                        // same frame. A plain order goes through parseOrder, and if it ends at
                        // once the block moves on in the next frame.
                        curLine =Variable.getIntValue((String) vector.elementAt(2));
			int command;
                        short[] order;
			obj = vector.elementAt(curLine);
			if (obj instanceof Vector) {// 当前块是内嵌类块
				Vector subclass = (Vector) obj;
				runOrder(subclass);
			} else {// 当前块是常规语句
				order = (short[]) obj;
				command = getCommand(order);
				boolean isTrue;
				switch (command) {
				// An opener only steps past itself. A nested step block's first run starts at slot
				// 3, which is its opener row.
				case L_SYNC://同步
					sCurLine = Variable.getIntValue( (String) vector.elementAt(2))+1+"";
					vector.setElementAt(sCurLine, 2);
					runOrder(vector);
					break;
				case L_ENDSYNC:
				// A closer moves the line on and ends itself through setEnd. Being the last
				// element, this marks the block finished and lets the parent move on.
				case L_RIGHT:
				case L_ENDIF:
                                        sCurLine = Variable.getIntValue((String) vector.elementAt(2))+1+"";
					vector.setElementAt(sCurLine, 2);
					setEnd(order[1]);
					break;
				case L_LEFT://向左
                                    sCurLine = Variable.getIntValue( (String) vector.elementAt(2))+1+"";
					vector.setElementAt(sCurLine, 2);
					runOrder(vector);
					break;
				case L_ENDLOOP:
					// Going back to slot 3 reaches the LOOP row again, which tests the condition
					// once more.
					curLine = 3;
                                       vector.setElementAt(curLine+"", 2);
					runOrder(vector);
					break;
				case L_LOOP:
					// A true condition resets the whole block, setting its rows back to READY, and
					// continues at slot 4, the first body row. A false condition jumps to the
					// ENDLOOP closer and ends it, which finishes the block. A condition that is
					// true on the first two tests and false on the third runs the body twice.
					isTrue = getBool(order[3]);
					if (isTrue) {
						initVector(vector);
						curLine++;
                                                vector.setElementAt(curLine+"", 2);
						runOrder(vector);
					} else {// 满足跳出条件
						curLine = vector.size() - 1;
                                                vector.setElementAt(curLine+"", 2);
						obj = vector.elementAt(curLine);
						setEnd(((short[]) obj)[1]);
					}
					break;
				case L_IF: {
					// A true condition continues at the next row. A false one continues after the
					// ELSE, or, with no ELSE, goes to the ENDIF closer and ends it at once.
					isTrue = getBool(order[3]);
					sCurLine = null;
                                        if (isTrue) {// 条件判断为真
						curLine++;
                                                sCurLine = curLine+"";

					} else {// 条件判断为假
						int elseIndex = getElseIndex(vector);
						if (elseIndex == -1) {// 无ELSE状态
							curLine = vector.size() - 1;
                                                        sCurLine = curLine+"";
							vector.setElementAt(sCurLine, 2);
							obj = vector.elementAt(curLine);
							setEnd(((short[]) obj)[1]);
							return;
						} else {// 有ELSE状态
							curLine = elseIndex + 1;
						}
					}
                                        sCurLine = curLine+"";

					vector.setElementAt(sCurLine, 2);
					runOrder(vector);
				}
					break;
				case L_ELSE: {
					// Reaching ELSE means the true branch is done, so the else rows are skipped
					// and the closer ends the block.
					curLine = vector.size() - 1;
                                        sCurLine = curLine+"";
					vector.setElementAt(sCurLine, 2);
					obj = vector.elementAt(curLine);
					setEnd(((short[]) obj)[1]);
				}
					break;
				default:
					parseOrder((short[]) obj);
					break;
				}
			}
		}
			break;
		}
	}

	/**
	 * Puts a block and everything under it back into its parsed state: slot 1 becomes "0", slot 2
	 * becomes "3", and every copied row becomes READY. Slot 0, the block type, is kept.
	 */
	private void initVector(Vector v) {
		for (int i = 0; i < v.size(); i++) {
			Object obj = v.elementAt(i);
			switch (i) {
			case 0:
                                break;
			case 1:
                                v.setElementAt(0+"", 1);
                                break;
			case 2:
                                v.setElementAt(3+"", 2);
                                break;
			default: {
				if (obj instanceof Vector) {
					Vector subclass = (Vector) obj;
					initVector(subclass);
				} else {
					short[] order = (short[]) obj;
					order[0] = ORDER_READY;
				}
			}
				break;
			}
		}
	}

	private void parseOrder(short[] order) {
		// Each row is carried out once, because it becomes GO on entry and later calls find it no
		// longer READY. Cases that break out of the switch, and unknown commands, end through
		// setEnd at the bottom. Cases that return early stay GO and pass their path index to a
		// sender call instead.
		if (order[0] != ORDER_READY)
			return;
		boolean isOpen;
		int ratio;
		int spriteID;
		String[] param;
		String key;
		String val;
		order[0] = ORDER_GO;
		int command = getCommand(order);
        	// While skipping, listed commands end without any of their effects.
        	if (canSkip(command)) {
			setEnd(order[1]);
			return;
		}

		switch (command) {
		//效果
		case e_camera:
			// A single value names the sprite the camera follows, and two values give a point; the
			// order stays GO after the map sender call.
			param = Variable.splitString(getString(order[3]), ",");
			if (param.length == 1) {
				spriteID = Variable.getIntValue(param[0]);
				Engine.spriteIndex = (byte) spriteID;
				Engine.isToPoint = false;
			} else {
				Engine.posX = Variable.getIntValue(param[0]);
				Engine.posY = Variable.getIntValue(param[1]);
				Engine.isToPoint = true;
			}
			Engine.map.sender(this, order[1]);
			Map.isMoveScreen = true;
			Engine.stopCurSprite();
			return;
		case e_film:
			// Opening the film bars also stops the controlled sprite; the order stays GO after
			// Engine.sender.
			isOpen = getBool(order[3]);
			if (isOpen) {
				Engine.filmSwitch = 1;
				stopCurSprite();
			} else {
				Engine.filmSwitch = -1;
			}
			Engine.sender(this, order[1]);
			return;
		case e_addEff:
			{
			// The point is shifted half a tile right and up, and the draw level follows y unless
			// layer 1 or 2 overrides it. With a tile width of 16, y 116 becomes 108 and the draw
			// level 1124; layer 1 gives 2000 and layer 2 gives 0. isMirror is reduced to 0 or 1.
			int type = getInt(order[3]);
			int id = getInt(order[4]);
			int x = getInt(order[5]) + Map.tileWidth / 2;
			int y = getInt(order[6]) - Map.tileWidth / 2;
			int isMirror = getInt(order[7]) == 0 ? 0 : 1;
			int count = getInt(order[8]);
			int time = getInt(order[9]);
			int layer = getInt(order[10]);
			int flag = getInt(order[11]);
			int drawLevel = y + 1000 + 16;
			switch (layer) {
			case 1:
				drawLevel = 2000;
				break;
			case 2:
				drawLevel = 0;
				break;
			}
			Effect.addEffect(x, y, type, id, isMirror, drawLevel, count, flag, 0, time);
			break;
			}
		case e_removeEff:
			{
			int flag = getInt(order[3]);
			Effect.removeEff(flag);
			break;
			}
		case e_openCG:
			{
			int cg = getInt(order[3]);
			int x = getInt(order[4]);
			int y = getInt(order[5]);
			int trans = getInt(order[6]);
			int flag = getInt(order[7]);
			Map.addCG(cg, x, y, trans, flag);
			Tools.loadImages(Tools.D_BG, new String[] { cg + "" });
			break;
			}
		case e_closeCG:
			{
			int flag = getInt(order[3]);
			Map.removeCG(flag);
			break;
			}
		case e_showLayer:
			{
			// All layers are hidden first, then each listed index that is in range is shown.
			// Out-of-range values are ignored, and a null array leaves every layer hidden.
			short[] tmp = getArray(order[3]);
			for (int i = 0; i < Engine.layer.length; i++) {
				Engine.layer[i] = false;
			}
			if (tmp != null) {
				for (int i = 0; i < tmp.length; i++) {
					for (int j = 0; j < Engine.layer.length; j++) {
						if (tmp[i] == j) {
							Engine.layer[j] = true;
							break;
						}
					}
				}
			}
			break;
			}
		case e_flash:
			{
			int time = getInt(order[3]);
			int colorIndex = getInt(order[4]);
			Engine.setScreenFlash(time, colorIndex);
			break;
			}
		case e_shake:
			Engine.shakeTime = getInt(order[3]);
			break;
		case e_setBGM:
			{
			// Loop 0 stops the music. Music 0 goes back to the map's own track with loop -1. Any
			// other number is lowered by one before playing; protection is cleared during the
			// switch and then set from order[5].
			int music = getInt(order[3]);
			int loop = getInt(order[4]);
			if (loop == 0) {
				Sound.stopCurMusic();
			} else if (music == 0) {// 恢复地图音乐
				Sound.isProtected = false;
				Sound.playmusic(Map.curMusic, -1);
			} else {
				music--;
				Sound.isProtected = false;
				Sound.playmusic(music, loop);
				Sound.isProtected = getBool(order[5]);
			}
			break;
			}
		case e_effGroup:
			{
			// Each triple adds one effect, and each start offset is delay later than the one
			// before, so delay 5 gives 0, 5, 10. Here layer 2 maps to draw level 500, where
			// e_addEff uses 0.
			int type = getInt(order[3]);
			int count = getInt(order[4]);
			int time = getInt(order[5]);
			int layer = getInt(order[6]);
			int flag = getInt(order[7]);
			int delay = getInt(order[8]);
			short[] pos = getArray(order[9]);
			int temp = 0;
			// 每组三个值：x, y, 翻转
			for (int i = 0; i < pos.length; i += 3) {
				int x = pos[i] + Map.tileWidth / 2;
				int y = pos[i + 1] - Map.tileWidth / 2;
				int trans = pos[i + 2];
				int drawLevel = y + 1000 + 16;
				switch (layer) {
				case 1:
					drawLevel = 2000;
					break;
				case 2:
					drawLevel = 500;
					break;
				}
				Effect.addEffect(x, y, type, 0, trans, drawLevel, count, flag, temp, time);
				temp += delay;
			}
			break;
			}
		case e_mask:
			isOpen = getBool(order[3]);
			GCanvas.maskDir = (byte) getInt(order[4]);
			Engine.mask(isOpen);
			Engine.sender(this, order[1]);
			return;
		case e_comboEff:
			{
			// Groups are four values long but only the first three are read. Each group's third
			// value replaces the trans read from order[4].
			int type = getInt(order[3]);
			int trans = getInt(order[4]);
			int layer = getInt(order[5]);
			short[] pos = getArray(order[6]);
			// 每组四个值，前三个为 x, y, 翻转
			for (int i = 0; i < pos.length; i += 4) {
				int x = pos[i] + Map.tileWidth / 2;
				int y = pos[i + 1] - Map.tileWidth / 2;
				trans = pos[i + 2];
				int drawLevel = y + 1000 + 16;
				switch (layer) {
				case 1:
					drawLevel = 2000;
					break;
				case 2:
					drawLevel = 0;
					break;
				}
				Effect.addEffectGroup(x, y, type, trans, drawLevel);
			}
			break;
			}
		case e_superCamera:
			// Targets the same way as e_camera, but takes Map.SCEEN_MOVE from order[3] and the
			// target from order[4].
			param = Variable.splitString(getString(order[4]), ",");
			Map.SCEEN_MOVE = getInt(order[3]);
			System.out.println("Map.SCEEN_MOVE:" + Map.SCEEN_MOVE);
			if (param.length == 1) {
				spriteID = Variable.getIntValue(param[0]);
				Engine.spriteIndex = (byte) spriteID;
				Engine.isToPoint = false;
			} else {
				Engine.posX = Variable.getIntValue(param[0]);
				Engine.posY = Variable.getIntValue(param[1]);
				Engine.isToPoint = true;
			}
			Engine.map.sender(this, order[1]);
			Map.isMoveScreen = true;
			Engine.stopCurSprite();
			return;
		case e_blackSlow:
			Engine.maskState = 3;
			break;
		// Only evaluates its parameters, then ends.
		case g_addLog:
		case g_delLog:
			getInt(order[3]);
			getInt(order[4]);
			break;
		case g_make:
			Engine.me.sourceManager((byte) -1, GCanvas.ST_MAKE);
			break;
               //角色
		case n_move: {
			spriteID = getInt(order[3]);
			short[] temp = getArray(order[4]);
			Engine.sprite[spriteID].setNextPoint(temp);
			Engine.sprite[spriteID].sender(this, order[1]);
			return;
		}
		// When order[6] is true, the controlled sprite moves instead of the one given in order[3].
		case n_step: {
			int spriteId = getInt(order[3]);
			boolean isBack = getBool(order[4]);
			int step = this.getInt(order[5]);
			boolean isCurSprite = this.getBool(order[6]);
			if (isCurSprite) {// 当前场景角色
				spriteId = Engine.spriteIndex;
			}
			Engine.sprite[spriteId].step(isBack, step);
			Engine.sprite[spriteId].sender(this, order[1]);
			return;
		}
		case n_appear://显示
                        {
			// The given position is offset by half the sprite's width and height before the sprite
			// is shown, and the facing is also stored in the static Event.dir. An effect ID of -1
			// adds no effect.
			int enemyIndex = getInt(order[3]);
			int effectID = getInt(order[4]);
			int x = getInt(order[5]);
			int y = getInt(order[6]);
			Event.dir = getInt(order[7]);
			Engine.sprite[enemyIndex].setStates(Sprite.ST_STOP);
                    	Engine.sprite[enemyIndex].setVisible(x + Engine.sprite[enemyIndex].w / 2, y - Engine.sprite[enemyIndex].h / 2, Event.dir);
			if (effectID != -1)
				Effect.addEffect(Engine.sprite[enemyIndex].x,Engine.sprite[enemyIndex].y + 8, effectID, 0, 0, 2000);

			break;
		}
		case n_show:
			// The last comma value must be exactly "true" to show; every value before it is a
			// sprite index. "3,5,true" shows sprites 3 and 5, and any other last value hides them.
			param = Variable.splitString(getString(order[3]), ",");
			boolean visible = param[param.length-1].equals("true");
			for (int i = 0; i < param.length - 1; i++) {
				Engine.sprite[Variable.getIntValue(param[i])].show(visible);
			}
			break;
		case n_face://神情
			{
			// Only face IDs 0 to 7 are shown and waited for; any other ID ends the order at once.
			int enemyIndex = getInt(order[3]);
			int faceID = getInt(order[4]);
			if (faceID >= 0 && faceID <= 7) {
				Engine.sprite[enemyIndex].showFace(faceID);
				Engine.sprite[enemyIndex].sender(this, order[1]);
				return;
			}
			break;
		}
               case n_flash:
                        {
                            // The stored flash time is the given time multiplied by twice the
                            // frequency, so time 3 at frequency 4 becomes 24.
                            spriteID = getInt(order[3]);
                            Engine.sprite[spriteID].flashTime = (short) getInt(order[4]);
                            Engine.sprite[spriteID].flashFreq = (short) getInt(order[5]);
                            Engine.sprite[spriteID].flashTime *= Engine.sprite[spriteID].flashFreq * 2;
                            Engine.sprite[spriteID].sender(this, order[1]);
                            return;
                        }
		case n_dir://转向
			{
			spriteID = getInt(order[3]);
			Event.dir = getInt(order[4]);
			Engine.sprite[spriteID].setDir(Event.dir);
			break;
		}
		case n_stop:
			{
			spriteID = getInt(order[3]);
			int time = getInt(order[4]);
			Engine.sprite[spriteID].roleWait(time);
			Engine.sprite[spriteID].sender(this, order[1]);
			return;
			}
		case n_AI:// AI
			{
				// Mode 0 also stops the sprite at once.
				spriteID = getInt(order[3]);
				int isMotion = getInt(order[4]);
				Engine.sprite[spriteID].aiMode = (byte) isMotion;
				if (isMotion == 0) {
					Engine.sprite[spriteID]
							.setStates(Sprite.ST_STOP);
				}
				break;
			}
		case n_frequency:
			{
			spriteID = getInt(order[3]);
			int freqLev = getInt(order[4]);
			Engine.sprite[spriteID].changeFreq(freqLev);
			break;
			}
		case n_status:
			{
			spriteID = getInt(order[3]);
			byte state = (byte) getInt(order[4]);
			Engine.sprite[spriteID].setStates(state);
			break;
			}
		case n_act:
			{
			spriteID = getInt(order[3]);
			byte actID = (byte) getInt(order[4]);
			Engine.sprite[spriteID].showAction(actID);
			Engine.sprite[spriteID].sender(this, order[1]);
			return;
			}
		case n_setPause:
			{
			spriteID = getInt(order[3]);
			Engine.sprite[spriteID].pause = getBool(order[4]);
			break;
			}
		case n_speed:
			{
			spriteID = getInt(order[3]);
			int speedLev = getInt(order[4]);
			Engine.sprite[spriteID].changeSpeed(speedLev);
			break;
			}
		case n_path:
			{
			spriteID = getInt(order[3]);
			Engine.sprite[spriteID].setPath(getArray(order[4]));
			break;
			}
		case n_mf:
                        {
			// Type 4, and type 3 with value 2 or 4, end without dropping anything.
			int npcIndex = getInt(order[3]);
			int itemType = getInt(order[4]);
			int itemValue = getInt(order[5]);

			if (itemType == 4 || itemType == 3 && itemValue == 2 || itemType == 3 && itemValue == 4)
				break;
			GetItem.addMFData(Engine.sprite[npcIndex].x,
					Engine.sprite[npcIndex].y, itemType, itemValue);
			break;
		}
		case n_rndMF:
                        {
			spriteID = getInt(order[3]);
			Sprite.dropItem(Engine.sprite[spriteID]);
			break;
		}
		case n_toFinish:
			{
				spriteID = getInt(order[3]);
                Engine.sprite[spriteID].finish();
			}
			break;
		case n_modle:
			{
			spriteID = getInt(order[3]);
			int modle = getInt(order[4]);
			Engine.sprite[spriteID].changeModle(modle);
			break;
			}
		case n_giveItem:
			{
			int itemType = getInt(order[3]);
			int itemID = getInt(order[4]);
			int itemNum = getInt(order[5]);

System.out.println("id+tt+nn:::::"+itemType+"::"+itemID+"::"+itemNum);                        
			Engine.addToBag(itemType, itemID, itemNum, true,false);

        	break;
			}
		case n_setLevel:
			{
				// Resets the sprite to the given level. It unequips every filled slot and clears
				// each slot's Record.tempItem[0] entry, then empties the bag. It zeroes row 1 of
				// both skill tables, recomputes the stats, refills hp and mp, and sets exp to 0.
				spriteID = getInt(order[3]);
				ratio = getInt(order[4]);
				Engine.sprite[spriteID].level = (short) ratio;
				for (int k = 0; k < Engine.sprite[spriteID].itemData.length; k++) {
					if (Engine.sprite[spriteID].itemData[k] != null) {
						Engine.unEquip(Engine.sprite[spriteID], k);
					}
					Record.tempItem[0][k] = null;
				}
				Engine.bag.removeAllElements();
				if (Engine.sprite[spriteID].initiativeSkill != null)
					for (int j = 0; j < Engine.sprite[spriteID].initiativeSkill[1].length; j++) {
						Engine.sprite[spriteID].initiativeSkill[1][j] = 0;
					}
				if (Engine.sprite[spriteID].passiveSkill != null) {
					for (int j = 0; j < Engine.sprite[spriteID].passiveSkill[1].length; j++) {
						Engine.sprite[spriteID].passiveSkill[1][j] = 0;
					}
				}
				Engine.sprite[spriteID].getFighterVaule();
				Engine.sprite[spriteID].hp = Engine.sprite[spriteID].hp_max;
				Engine.sprite[spriteID].mp = Engine.sprite[spriteID].mp_max;
				Engine.sprite[spriteID].exp=0;
				break;
			}
		case n_setExp:
			{
				spriteID = getInt(order[3]);
				ratio = getInt(order[4]);
				Engine.sprite[spriteID].exp = ratio;
				Engine.sprite[spriteID].getFighterVaule();
				break;
			}
		case n_setHp:
			{
				int enemyIndex = getInt(order[3]);
				int hp = getInt(order[4]);
				Engine.sprite[enemyIndex].hp = hp;
				Engine.sprite[enemyIndex].getFighterVaule();
			break;
			}
		case n_setCamp:
			{
				int enemyIndex = getInt(order[3]);
				ratio = getInt(order[4]);
				Engine.sprite[enemyIndex].camp = (byte) ratio;
				break;
			}
		case n_disappear:
			{
			spriteID = getInt(order[3]);
			Engine.sprite[spriteID].setStates(Sprite.ST_STOP);
			Engine.sprite[spriteID].show(false);
                                                       
			break;
		}
                
                  //地图  
		case s_defaultNpc:
			spriteID = getInt(order[3]);
			Engine.spriteIndex = (byte) spriteID;
			break;
                        
		case s_random:
			// The drawn number is stored as a string under the key named by order[3].
			int min = getInt(order[4]);
			int max = getInt(order[5]);
			ratio = Tools.nextInt(min, max);
			key = getString(order[3]);
			Variable.set(key, ratio + "");
			break;
		case s_playMusic:
			{
			int musicID = getInt(order[3]);
			int loop = getInt(order[4]);
			Sound.playmusic(musicID, loop);
			break;    
		}
		case s_wait:
                        waitTime = getInt(order[3]);
			break;
		case s_complete:
			{
			// The result goes into this event's script variable, so a nonzero result stops run()
			// from starting the event again. A pending map change or rank exit, set earlier for
			// example by s_setScene or s_rankEnd, is carried out here. isOver makes run() finish
			// the event in this same frame.
			int result = getInt(order[3]);
			if (sVar >= 0) {
				Variable.scriptVar[sVar] = (byte) result;
			}
			if (isChangeMap) {
				changeMap();
			}
			if(toChooseRank){
				toChooseRank();
			}
			isOver = true;
			break;
			}
		case s_skip:
			// Only enables or disables skipping for later use; it never starts a skip.
			canSkip = getBool(order[3]);
	System.out.println("canSkipcanSkipcanSkipcanSkip");

			isSkiping = false;
			break;
		case s_over:
			Engine.setGameFinish();
			break;

		case s_addOption:
			int cValue = getInt(order[3]);
			String content = getString(order[4]);
			GCanvas.addOption(cValue, content);
			break;
                //////////对话
		case s_text: {
			// When iconID, the rank and UI.heroIndex are all nonzero, the two lead speaker titles
			// are swapped and the icon is set to 2 or 1 to match. Both branches then open the same
			// talk window.
			int iconID = getInt(order[3]);
			int derection = getInt(order[4]);
			int faceID = getInt(order[5]);
			String title = getString(order[6]);
			String text = getString(order[7]);							
			if(iconID != 0 && Engine.bigGameRank != 0){
				if(UI.heroIndex != 0){
					if (title.equals("雷亚斯")) {										
						title = "芙蕾雅";
						iconID = 2;
					}else if (title.equals("芙蕾雅")) {
						title = "雷亚斯";	
						iconID = 1;
					}
				}
				GCanvas.initTalk((byte) iconID, (byte) derection, faceID,title,text, false, false);
			}else{
				GCanvas.initTalk((byte) iconID, (byte) derection, faceID,title,text, false, false);
			}
			
			Engine.stopCurSprite();
			break;
		}
		case s_ctrl:
			Script.isUserCtrl = getBool(order[3]);
			Engine.stopCurSprite();
			break;
		case s_set:
			key = getString(order[3]);
			val = getString(order[4]);
			Variable.set(key, val);
			break;
		case s_choose:
			{
				// Option values are just their positions, from 0 to n-1.
				boolean multiple = getBool(order[3]);
				String title = getString(order[4]);
				String[] options = Variable.splitString(getString(order[5]),",");
				byte[] values = new byte[options.length];
				for (int i = 0; i < values.length; i++) {
					values[i] = (byte) i;
				}
				GCanvas.initChoose(title, options, values, multiple);
				Engine.stopCurSprite();
				break;

			}		
		case s_chooseEx:
			boolean multiple = getBool(order[3]);
			String title = getString(order[4]);
			GCanvas.initChoose(title, multiple);
			Engine.stopCurSprite();
			break;

		case s_keyVlaueSkip:
			int keyVlaue = getInt(order[3]);
			GCanvas.initKeyValue(keyVlaue);
			Engine.stopCurSprite();
			break;
		case s_infoForm:
			{
			String str = getString(order[3]);
			UI.toInfoFrom(str);
			Engine.sender(this, order[1]);
			return;
			}
		case s_teach:
			int keyID = getInt(order[3]);
			GCanvas.toTeach(keyID);
			Engine.stopCurSprite();
			break;
		case s_save:
			GCanvas.setST(GCanvas.ST_SAVE);
			break;
		case s_payPoint:
			// Sends only when Message allows another send for this code.
			int msgCode = getInt(order[3]);
			if (Message.canSendAgian(msgCode)) {
				GCanvas.me.msg.toSendState(msgCode);
				stopCurSprite();
			}
			break;
		case s_reset:
			// Resets another event in Script.gEvents: its script variable goes back to 0 and its
			// tree to the parsed state, so it can fire again.
			int index = getInt(order[3]);
			if (Script.gEvents[index].sVar >= 0) {
				Variable.scriptVar[Script.gEvents[index].sVar] = 0;
			}
			Script.gEvents[index].initVector(Script.gEvents[index].vRoot);
			break;
		case s_textArea:
			{
			String text = getString(order[3]);
			int bgType = getInt(order[4]);
			int isShowLeft = getInt(order[5]);
			int face = getInt(order[6]);
			GCanvas.showTextArea(text, bgType, isShowLeft, face);
			Engine.stopCurSprite();
			break;
			}
		case s_showScoreFrom:{
			// Four scores of 0 to 25 each add up to battleScore, from 0 to 100. Each is full on
			// one side of a threshold, zero past another threshold, and linear in between. After
			// integer division the midpoints each give 12: finishTime/10 of 450, damage at 200
			// percent of hp_max, 85 percent of enemies killed, and a best hit count of 150. A rank
			// above 0 is marked as cleared and keeps its best score, never below 1.
			UI.finishTime += GCanvas.gameTime;
			Engine.rankFinishTime = UI.finishTime;
			Engine.rankDamage = (short) Engine.reduceHp;
			Engine.totalKillCount +=  Engine.killEnemyCount;
			
			int timeScore;
			int lostHpScore;
			int killEnemyScore;
			int hitCountScore;

			if((UI.finishTime/10) > 600){//生存时间
				timeScore = 0;
			}else if((UI.finishTime/10) <= 300){
				timeScore = 25;
			}else{
				timeScore = 25*(600-(UI.finishTime/10))/300;
			}
			
			if((Engine.rankDamage/Engine.sprite[0].hp_max) >=3){//损失生命
				lostHpScore = 0;
			}else if(100*(Engine.rankDamage)/Engine.sprite[0].hp_max <= 100){
				lostHpScore = 25;
			}else{
				lostHpScore = 25*(300-(100*(Engine.rankDamage)/Engine.sprite[0].hp_max))/200;
			}
			
			if((Engine.killEnemyCount/Engine.enemyNum) >=1){//击杀数量
				killEnemyScore = 25;
			}else if((Engine.killEnemyCount*100)/Engine.enemyNum < 70){
				killEnemyScore = 0;
			}else{
				killEnemyScore = (((Engine.killEnemyCount*100)/Engine.enemyNum)-70)*25/30;
			}
			
			if(Engine.maxHitCount >=200){//最高连击数
				hitCountScore = 25;
			}else if(Engine.maxHitCount < 100){
				hitCountScore = 0;
			}else{
				hitCountScore = 25*(Engine.maxHitCount-100)/100;
			}		
			
			Engine.battleScore = (byte) (timeScore + lostHpScore + killEnemyScore +  hitCountScore);
			
			if (Engine.bigGameRank>0){
				Engine.difficulty[Engine.nanDu][Engine.bigGameRank] = 1;
				Engine.difficultyScore[Engine.nanDu][Engine.bigGameRank] = (short) Math.max(1,Math.max(Engine.battleScore,Engine.difficultyScore[Engine.nanDu][Engine.bigGameRank]));
			}
			Engine.me.sourceManager((byte) 18, GCanvas.ST_BATTLERESULT); 
			break;
		}	
		// Only sets the flag; s_complete acts on it.
		case s_rankEnd:toChooseRank = true;
			break;
		case s_rankEndTime:
			rankEndTime =getInt(order[3]);
			break;
		case s_gotoShop://进入商店
                        if(this.getBool(order[3])){
                            Engine.me.sourceManager((byte) 22, GCanvas.ST_SHOP);
                        }				
			break;

		case s_setScene:
			{
			// Only records the destination; changeMap moves the player at s_complete. Player
			// control stays off until run() finishes the event.
			int mapID = getInt(order[3]);
			int x = getInt(order[4]);
			int y = getInt(order[5]);
			int dir = getInt(order[6]);
			Event.toMap(mapID, x, y, dir);
			Script.isUserCtrl = false;
			Engine.stopCurSprite();
			break;
		}
                case g_team:
			{
			Engine.roleTeam = getArray(order[3]);
			GCanvas.loadRes(GCanvas.RES_TEAM);
			break;	
			}
		case g_showUi:
			Engine.showUiFlag = getBool(order[3]);
			break;
                        
		case g_buyEquip://商店（装备）
			{		 
			short[] equipList = getArray(order[3]);
			UI.initBuy(Engine.T_EQUIP, equipList, 100);
			break;
			}
		case g_sellEquip://回收
			{		 
                        UI.initSell(Engine.T_EQUIP, 50);
			stopCurSprite();
			break;
			}	
		case g_sellItem:{
			UI.initSell(Engine.T_CONSUM, 50);
			stopCurSprite();
			break;	
		}
		case g_buyItem://商店（物品）
			{		 
			short[] itemList = getArray(order[3]);
			UI.initBuy(Engine.T_CONSUM, itemList, 100);
			break;
			}	
		case g_getAchievement:
			int achIndex = getInt(order[3]);
			UI.getAchCurIndex = (byte) achIndex;

			UI.waitTime = 20;
			UI.offY = 0;
			GCanvas.setST(GCanvas.ST_GETACH);
			Engine.achIsGet[achIndex] = true;
			Engine.getAchievementReward(achIndex);
			Engine.sprite[0].getFighterVaule();
			break;
		case g_openRank:
			{
			ratio = getInt(order[3]);
			Engine.bigRankOpen[ratio] = true;
			if (ratio == 1) {
				Engine.bigRankOpen[0] = false;
			}
			UI.chooseIndex = (byte) ratio;
			break;
			}
		case g_heroIndex:
			{
			int heroIndex = getInt(order[3]);
			UI.heroIndex = (byte) heroIndex;
			break;
			}
            
		case g_equip://给装备
			{
			boolean isAdd = getInt(order[3])==add;
			int equipID = getInt(order[4]);
			int num = getInt(order[5]);
                        if(isAdd)
                            Engine.addToBag(Engine.T_EQUIP, equipID, num, true,false);
                        else
                            Engine.dropItem(Engine.T_EQUIP, equipID, num);
            break;
			}
		case g_item:
                        {
			getInt(order[3]);
			int itemID =getInt(order[4]) ;
			int itemNum = getInt(order[5]);

                        Engine.addToBag(Engine.T_CONSUM, itemID, itemNum, false,false);
			break;
                        }
		case g_defaultEquip: {
                            	// Entry i of the array goes into equipment slot i; a negative ID
                            	// leaves that slot as it is.
                            	Sprite f = Engine.sprite[getInt(order[3])];
				short[] equipID = getArray(order[4]);
				for (int i = 0; i < equipID.length; i++) {
					if (equipID[i] >= 0) {
						Engine.equip(f, i, Engine.creatItem(Engine.T_EQUIP, equipID[i], 1));
					}
				}
                            break;

                        }
		
		case g_money:{
			getInt(order[3]);
			int number = getInt(order[4]);
			// Money never drops below 0, while the pickup display still receives the raw amount.
			Engine.money = Math.max(0, Engine.money + number);
			GetItem.addIFData(GetItem.MONEY, number, 5, 5, 0, 1, 0);
			break;
		}
		case g_skill:
		case g_exp:
		{
			getInt(order[3]);
			getInt(order[4]);
			getInt(order[5]);
			break;
		}
		case g_level:
		{
			getInt(order[3]);
			getInt(order[4]);
			break;
		}
		case s_aside:
		{
			// Each slash-separated part is passed as its own line of information.
			String[] info = Variable.splitString(getString(order[3]), "/");
			GCanvas.setInfo(info, false);
			break;
		}
		case g_showKillFrom:{
				Engine.setKillFrom(getInt(order[3]));
				break;
		}
		case g_killAll:{
				Engine.killAll();
				break;	
		}
			
		case g_setSleepTime:{
			int freqIntTime = getInt(order[3]);
			int maxScreenCount = getInt(order[4]);
			GMIDlet.setSleepTime(600,50);
			break;
		}
		case g_setSkill:{
			int type = getInt(order[3]);
			int addLev = getInt(order[4]);
			// Adds addLev to row 1, index type, of the controlled sprite's active skill table.
			Engine.sprite[Engine.spriteIndex].initiativeSkill[1][type] += addLev;
			break;	
		}
		}
		// Reached by every case that breaks out of the switch, so those orders end in the same
		// frame.
		setEnd(order[1]);
	}

	/**
	 * Halts the controlled sprite and clears pending keys, so input from before the order does not
	 * keep acting.
	 */
	public static void stopCurSprite(){
		Sprite sprite = Engine.sprite[Engine.spriteIndex];
		Engine.sprite[Engine.spriteIndex].nextStates = Sprite.ST_STOP;
		sprite.curStates = Sprite.ST_STOP;
		Engine.sprite[Engine.spriteIndex].index = 0;
		GCanvas.keys = 0;		
	}
	
	/**
	 * Only records a pending move for changeMap; nothing changes yet.
	 */
	public static void toMap(int id, int x, int y, int direct) {
		mapID = id;
		posX = x;
		posY = y;
		dir = direct;
		isChangeMap = true;
	}

	public static void changeMap() {
		Engine.setPlayXY(posX, posY, dir, true);
		Engine.setRankEnd(mapID);
	}
	
	/**
	 * Saves sprite 0, writes 11 record entries when Engine.record is above -1, and then picks the
	 * next screen from the rank and from Message.PPData[0].
	 */
	public static void toChooseRank(){
		Record.saveSprite(Engine.sprite[0], (byte)0);		
	
		if(Engine.record>-1){
			for(int i=0;i<11;i++)
				Record.writeDB(Engine.record,i);
		}
		if(Engine.bigGameRank!=0){
			if(Engine.bigGameRank == 10){
				Engine.me.sourceManager((byte) 26,(byte) 2);
			}else{
				Engine.me.sourceManager((byte) 13,(byte) 11);
			}
		}else{
			if(Message.PPData[0]!=0){
				Engine.me.sourceManager((byte) 26,(byte) 2);
				GCanvas.index = 1;
				
			}else{
				Engine.me.sourceManager((byte) 23,(byte) 64);
			}		
		}
	}
	
	/**
	 * The command sits at slot 2, behind the two header slots that addElement adds.
	 */
	private int getCommand(short script[]) {
		return getOrder(script[2]);
	}
	
	/**
	 * Runs the tree for one frame without any trigger check, returning true once the root has
	 * ended.
	 */
	public boolean runInitEvent(){
		runOrder(vRoot);
		if (Variable.getIntValue((String) vRoot.elementAt(1)) == 2) {			
			return true;
                }
		return false;
	}
	
	static final byte DT_0 = 0;
	static final byte DT_1 = 1;
	byte dataType;


        /**
         * Run states kept in slot 0 of each copied row. parseOrder only runs READY rows, GO rows
         * wait for setEnd, and sync blocks count only END rows as done.
         */
        final static byte ORDER_READY = 0;//准备
	final static byte ORDER_GO = 1;
	final static byte ORDER_END = 2;

	static final short e_camera = 1;
	static final short e_film = 2;
	static final short e_addEff = 3;//增加系统图片效果
	static final short e_removeEff = 4;//删除系统图片效果
	static final short e_openCG = 5;//打开CG
	static final short e_closeCG = 6;//隐藏CG
	static final short e_showLayer = 7;//显示层
	static final short e_flash = 8;//屏幕闪瞬
	static final short e_shake = 9;//屏幕震动
	static final short e_weather = 10;
	static final short e_setBGM = 11;
	static final short e_effGroup = 12;//多个系统图片效果组合
	static final short e_mask = 13;
	static final short e_comboEff = 14;
	static final short e_superCamera = 16;
	static final short e_blackSlow = 17;


	static final short g_team = 32;
	static final short g_enemy = 33;
	static final short g_battle = 34;
	static final short g_addLog = 35;
	static final short g_delLog = 36;
	static final short g_item = 37;
	static final short g_equip = 38;
	static final short g_other = 39;
	static final short g_money = 40;
	static final short g_exp = 41;
	static final short g_level = 42;
	static final short g_skill = 43;

	static final short g_defaultEquip = 44;
	static final short g_rest = 45;
	static final short g_buyEquip = 46;
	static final short g_buyItem = 47;
	static final short g_sellEquip = 48;
	static final short g_sellItem = 49;
	static final short g_acceptTask = 50;
	static final short g_removeTask = 51;
  	//添加子任务
	static final short g_addSubTask = 52;
	static final short g_make = 53;
	static final short g_makeList = 54;
	static final short g_reborn = 55;
        //显示击杀数
	static final short g_showKillFrom=56;
        //杀死全部敌人
	static final short  g_killAll = 57;
        //设置睡眠时间
	static final short g_setSleepTime = 58;
        //设置游戏中技能的值
	static final short g_setSkill=59;
         //        获得成就
	static final short g_getAchievement=60;
          //         打开排行
	static final short g_openRank=61;
            //       第几个英雄
	static final short g_heroIndex=62;
              //     显示界面
        static final short g_showUi=63;
         //        人物移动
	static final short n_move = 64;
         //        角色位移n步
	static final short n_step = 65;
          //       显示精灵
	static final short n_appear = 66;
	static final short n_show = 67;
        //精灵闪烁
	static final short n_flash = 68;
          //       精灵转向
        static final short n_dir = 69;
         //       精灵神情
	static final short n_face = 70;
         //        精灵动作
	static final short n_act = 71;
	static final short n_status = 72;
	static final short n_speed = 73;
	static final short n_frequency = 74;
	static final short n_path = 75;
        static final short n_modle = 76;
	static final short n_stop = 77;
	static final short n_AI = 78;
	static final short n_task = 79;
       //         精灵消失
	static final short n_disappear = 80;
          //      掉落物品
	static final short n_mf = 81;
	static final short n_rndMF = 82;
	static final short n_setCamp = 83;
	static final short n_setLevel = 84;
	static final short n_setExp = 85;
	static final short n_setHp = 86;
	static final short n_setPause = 87;
	static final short n_toFinish = 88;
        //         给玩家物品
	static final short n_giveItem = 89;
	////////////////////////////////////////////////
	static final short s_complete = 0x0060;
	static final short s_setScene = 0x0061;
	static final short s_text = 0x0062;
	static final short s_ctrl = 0x0063;
	static final short s_set = 0x0064;
	static final short s_wait = 0x0065;
	static final short s_choose = 0x0066;
	static final short s_over = 0x0067;
	static final short s_defaultNpc = 0x0068;
	static final short s_random = 0x0069;
	static final short s_aside = 0x006a;
	static final short s_save = 0x006b;
	static final short s_guide = 0x006c;
	static final short s_teach = 0x006d;
	static final short s_payPoint = 0x006e;
	static final short s_reset = 0x006f;
	static final short s_textArea = 0x0070;
	static final short s_showScoreFrom = 0x0071;

	static final short s_rankEnd = 0x0072;
	static final short s_rankEndTime = 0x0073;
	static final short s_infoForm = 0x0074;
	static final short s_skip = 0x0075;

	static final short s_gotoShop = 0x0076;
	static final short s_playMusic = 0x0077;
        
	static final short s_keyVlaueSkip = 0x0078;

	static final short s_addOption = 0x0090;
	static final short s_chooseEx = 0x0091;

	static final short b_break = 0x0080;
        
	static final short b_skill = 0x0081;
	
}
