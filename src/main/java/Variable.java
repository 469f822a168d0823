/*
 * Evaluates game-script expressions held as strings (integer arithmetic, boolean conditions, and
 * text with embedded {int name} placeholders) against named game state, and decodes packed short
 * parameters that point at those strings. Conditions go through conditionIsTrue, which splits at a
 * top-level '&' (and) or '@' (or), then compares leaves with getCompValue, which calls arithValue.
 * arithValue splits at + - * / % and hands leaves to getIntValue, which parses a literal or looks
 * up a name, routing name[index] forms through checkArray to getArrayValue. The negation parsers
 * return their flag through the static fields isNot and minus, so callers must copy them before
 * the next parse overwrites them.
 */
import java.util.Vector;

public final class Variable {

	static final int SCRIPTVARMAX = 300;
	/**
	 * Script event flags addressed as event[n]; each holds a byte, so stored values are cut to
	 * -128..127.
	 */
	static byte[] scriptVar = new byte[SCRIPTVARMAX];

	static int temp;

	/**
	 * Unrecognised names yield false rather than an error.
	 */
	static boolean getBoolValue(String paramName) {
		String param = paramName.trim();
		if (param.equals("true")) {
			return true;
		} else if (param.equals("false")) {
			return false;
		} else if (param.equals("KEY_OK")) {
			return GCanvas.confirmKey;
		} else if (param.equals("getEquip0")) {
			return Engine.checkItem(Engine.T_EQUIP, 0);
		} else if (param.equals("getGem0")) {
			return Engine.checkItem(Engine.T_GEM, 0);
		}
		return false;
	}

	static String getStrValue(String paramName) {
		paramName.trim();
		return "!!!error string!!!";
	}

	/**
	 * A numeric literal is tried first, then the name[index] form, then the plain names below;
	 * anything unmatched logs and returns Integer.MAX_VALUE as the error value.
	 */
	static int getIntValue(String paramName) {
		String param = paramName.trim();
		try {
			return Integer.parseInt(param);
		} catch (final NumberFormatException e) {
			String[] array = checkArray(param);
			if (array != null) {
				return getArrayValue(array);
			}
			if (param.equals("temp")) {
				return temp;
			} else if (param.toLowerCase().equals("choice")) {
				return GCanvas.choice;
			} else if (param.equals("battleResult")) {
			} else if (param.equals("money")) {
				return Engine.money;
			} else if (param.equals("liveNum")) {
				return Engine.liveNum;
			} else if (param.equals("gameTime")) {
				// Scales the stored count by 2.4, e.g. 100 becomes 240.
				return Engine.totalFinishTime * 24 / 10;
			} else if (param.equals("hitCount")) {
				return Engine.maxHitCount;
			} else if (param.equals("pp")) {
				return Message.PPData[0];
			} else if (param.equals("sex")) {
				return UI.heroIndex;
			} else if (param.equals("haveSuperSword")) {
				// Inverted on purpose: 0 means the sword is held, 1 means it is not.
				return Engine.checkHaveSuperSword() ? 0 : 1;
			} else if (param.equals("rankFinishTime")) {
				return Engine.rankFinishTime * 24 / 10;
			} else if (param.equals("critical")) {
				return Engine.sprite[0].critical;
			} else if (param.equals("def")) {
				return Engine.sprite[0].def;
			} else if (param.equals("atk")) {
				return Engine.sprite[0].atk;
			} else if (param.equals("hp_max")) {
				return Engine.sprite[0].hp_max;
			} else if (param.equals("mp_max")) {
				return Engine.sprite[0].mp_max;
			} else if (param.equals("damage")) {
				return Engine.rankDamage;
			} else if (param.equals("killCount")) {
				return Engine.totalKillCount;
			} else if (param.equals("openFlag")) {
				return Engine.bigRankOpen[3] ? 0 : 1;
			}
		}
		System.out.println("get int value error !!!     " + paramName);
		return Integer.MAX_VALUE;
	}

	/**
	 * An array target such as event[3] is written through setArrayValue; other names outside the
	 * two below are ignored.
	 */
	static void set(String varName, String expression) {
		String[] array = checkArray(varName);
		int val = arithValue(expression);
		if (array != null) {
			setArrayValue(array, val);
			return;
		}
		if (varName.equals("temp")) {
			temp = arithValue(expression);
		} else if (varName.equals("screenSpeed")) {
			Map.SCEEN_MOVE = arithValue(expression);
		}
	}

	private static int getArrayValue(String[] param) {
		String name = param[0];
		// The index goes through getIntValue, so it may be a literal or a plain name like temp,
		// but not arithmetic.
		int id = getIntValue(param[1]);
		if (name.equals("event")) {
			return scriptVar[id];
		} else if (name.equals("level")) {
			return Engine.sprite[id].level;
		} else if (name.equals("point")) {

			return Message.canSendAgian(id) ? 1 : 0;
		} else if (name.equals("turn")) {
		} else if (name.equals("hp")) {
			return Engine.sprite[id].hp;
		} else if (name.equals("difficulty")) {
			return Engine.difficultySelect[id];
		}
		System.out.println("get array value error !!!   " + name);
		return Integer.MAX_VALUE;
	}

	private static void setArrayValue(String[] param, int val) {
		String name = param[0];
		int id = getIntValue(param[1]);
		if (name.equals("event")) {
			// The narrowing cast wraps, so 200 is stored as -56.
			scriptVar[id] = (byte) val;
		} else {
			System.out.println("set array value error !!!    " + name);
		}
	}

	/**
	 * Splits on a one-character separator, since the scan resumes one past each hit; a '\r' just
	 * before a separator is dropped and empty pieces are skipped, e.g. "a, ,b" split on "," gives
	 * ["a","b"].
	 */
	static String[] splitString(final String src, final String key) {
		Vector vt = new Vector();
		int w = 0;
		boolean end = false;
		while (!end) {
			int pos = src.indexOf(key, w);
			if (pos == -1) {
				pos = src.length();
				end = true;
			}
			int endIndex = pos;
			if (pos > 0 && src.charAt(pos - 1) == '\r') {
				endIndex = pos - 1;
			}
			final String s = src.substring(w, endIndex).trim();
			if (!s.equals("")) {
				vt.addElement(s);
			}
			w = pos + 1;
		}
		final String[] cs = new String[vt.size()];
		vt.copyInto(cs);
		vt = null;
		return cs;
	}

	/**
	 * "event[12]" becomes ["event","12"]; a '[' without a following ']' makes substring throw.
	 */
	private static String[] checkArray(String paramName) {
		int index = paramName.indexOf("[");
		if (index == -1) {
			return null;
		}
		String[] buff = new String[2];
		buff[0] = paramName.substring(0, index);
		buff[1] = paramName.substring(index + 1, paramName.indexOf("]"));
		return buff;
	}

	/**
	 * Text outside braces is copied; a brace group "int money" or "str x" is replaced by the
	 * looked-up value, e.g. "Gold {int money}" gives "Gold 150" when money is 150. Braces do not
	 * nest.
	 */
	private static String parseStr(String str) {
		StringBuffer buff = new StringBuffer();
		boolean isTxt = true;
		StringBuffer varName = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == '{') {
				isTxt = false;
			} else if (c == '}') {
				isTxt = true;
				String[] s = splitString(varName.toString(), " ");
				if (s[0].equals("int")) {
					buff.append(getIntValue(s[1]));
				} else if (s[0].equals("str")) {
					buff.append(getStrValue(s[1]));
				}
				varName = new StringBuffer();
			} else if (isTxt) {
				buff.append(c);
			} else {
				varName.append(c);
			}
		}
		return buff.toString();
	}

	/**
	 * Returns the first '&' or '@' outside parentheses, ignoring position 0.
	 */
	private static int getFlagIndex(String string) {
		int level = 0;
		for (int i = 0; i < string.length(); i++) {
			int tempChar = string.charAt(i);
			if (tempChar == '(') {
				level++;
			} else if (tempChar == ')') {
				level--;
			}
			if (i > 0 && level == 0 && (tempChar == '&' || tempChar == '@')) {
				return i;
			}
		}
		return -1;
	}

	private static boolean getCompValue(String string) {
		// The last comparison character wins, e.g. "money>100" compares arithValue("money") with
		// arithValue("100").
		int flagIndex = -1;
		for (int i = 0; i < string.length(); i++) {
			int tempChar = string.charAt(i);
			if (tempChar == '>' || tempChar == '<' || tempChar == '='
					|| tempChar == '~') {
				flagIndex = i;
			}
		}
		if (flagIndex == -1) {
			// With no comparator, any '!' drops the first character and negates the name lookup,
			// as in "!KEY_OK".
			boolean notIsExist = string.indexOf('!') != -1;
			return (notIsExist) ? !getBoolValue(string.substring(1, string
					.length())) : getBoolValue(string);
		}
		String first = string.substring(0, flagIndex);
		String second = string.substring(flagIndex + 1, string.length());
		boolean result = false;
		switch (string.charAt(flagIndex)) {
		case '>':
			result = arithValue(first) > arithValue(second);
			break;
		case '<':
			result = arithValue(first) < arithValue(second);
			break;
		case '=':
			result = arithValue(first) == arithValue(second);
			break;
		case '~':
			result = arithValue(first) != arithValue(second);
			break;
		}
		return result;
	}

	private static boolean isNot = false;

	/**
	 * Strips leading '!' and one enclosing pair of parentheses. "(a)&(b)" closes before its end
	 * and is returned whole; "!(x)" gives "(x)" with isNot true; "(x)" and "!!(x)" both give "x"
	 * with isNot false.
	 */
	private static String getSubString(String string, int start, int end) {
		String tempString = string.substring(start, end);
		int level = 0;
		isNot = false;
		int flagStart = 0;
		for (int i = 0; i < tempString.length()
				&& tempString.charAt(i) == '!' && i == flagStart; i++, flagStart++) {
		}

		// Throws on an empty string, since charAt(0) has nothing to read.
		if (tempString.charAt(flagStart) == '(') {
			int i = 0;
			level++;
			for (i = flagStart + 1; i < tempString.length(); i++) {
				int tempChar = tempString.charAt(i);
				if (tempChar == '(') {
					level++;
				} else if (tempChar == ')') {
					level--;
				}
				if (level == 0 && i < tempString.length() - 1) {
					return tempString;
				}
			}
			isNot = (flagStart % 2 != 0);
			return (isNot) ? tempString.substring(flagStart,
					tempString.length()) : tempString.substring(flagStart + 1,
					tempString.length() - 1);
		}
		return tempString;
	}

	static boolean conditionIsTrue(String condition) {
		int operator = 0;
		boolean first;
		boolean second;
		boolean result = false;
		int flag = 'x';
		boolean isTmpNot = false;
		String allSub = condition;
		allSub = getSubString(allSub, 0, allSub.length());
		// Copied at once because the recursive calls below reset the shared isNot field.
		isTmpNot = isNot;
		operator = getFlagIndex(allSub);
		if (operator == -1) {
			boolean isExpression = false;
			for (int i = 0; i < allSub.length(); i++) {
				int tempChar = allSub.charAt(i);
				if (tempChar == '&' || tempChar == '@' || tempChar == '(') {
					isExpression = true;
					break;
				}
			}
			// Reached for text that still holds parentheses, e.g. "!(a>1&b<2)" arrives as
			// "(a>1&b<2)" with isNot set, and the recursion strips the parentheses and splits at
			// '&'.
			if (isExpression) {
				if (isTmpNot) {
					return !conditionIsTrue(allSub);
				}
				return conditionIsTrue(allSub);
			}

			if (isTmpNot) {
				return !getCompValue(allSub);
			}
			return getCompValue(allSub);
		}

		// Splitting at the first operator groups to the right, so "a&b@c" means a && (b || c);
		// both sides are evaluated before they are combined.
		first = conditionIsTrue(allSub.substring(0, operator));
		flag = allSub.charAt(operator);
		second = conditionIsTrue(allSub.substring(operator + 1, allSub.length()));
		switch (flag) {
		case '&':
			result = first && second;
			break;
		case '@':
			result = first || second;
			break;
		}
		return result;
	}

	private static boolean minus = false;

	/**
	 * Handles '^' as unary minus. A run of leading carets sets minus once, so "^^5" gives "5" with
	 * minus true; "^(2+3)" keeps its parentheses for the caller to recurse on.
	 */
	private static String getSubString_Var(String string, int start, int end) {
		String tempString = string.substring(start, end);
		int level = 0;
		minus = false;
		int flagStart = 0;
		for (int i = 0; i < tempString.length()
				&& tempString.charAt(i) == '^' && i == flagStart; i++) {
			flagStart++;
			minus = true;
		}
		if (tempString.charAt(flagStart) == '(') {
			int i = 0;

			level++;
			for (i = flagStart + 1; i < tempString.length(); i++) {
				int tempChar = tempString.charAt(i);
				if (tempChar == '(') {
					level++;
				} else if (tempChar == ')') {
					level--;
				}
				if (level == 0 && i < tempString.length() - 1) {
					return tempString;
				}
			}

			return (minus) ? tempString
					.substring(flagStart, tempString.length()) : tempString
					.substring(flagStart + 1, tempString.length() - 1);
		}
		return (minus) ? tempString
				.substring(flagStart, tempString.length()) : tempString;
	}

	/**
	 * Type codes held in the top three bits of a packed parameter; getParamValue supplies the low
	 * 13 bits.
	 */
	private static final short T_IEXP = 0x0;
	private static final short T_BEXP = 0x1;
	private static final short T_STR = 2;
	private static final short T_ARRAY = 3;
	private static final short T_INT_B = 4;
	private static final short T_INT = 5;
	private static final short T_INT_M = 6;
	private static final short T_BOOL = 7;

	/**
	 * Like getFlagIndex but for arithmetic operators, and index 0 is allowed.
	 */
	private static int getFlag4Index(String string) {
		int level = 0;
		for (int i = 0; i < string.length(); i++) {
			int tempChar = string.charAt(i);
			if (tempChar == '(') {
				level++;
			} else if (tempChar == ')') {
				level--;
			}
			if (level == 0
					&& (tempChar == '+' || tempChar == '-' || tempChar == '*'
							|| tempChar == '/' || tempChar == '%')) {
				return i;
			}
		}
		return -1;
	}

	private static int arithValue(String expression) {
		int operator = 0;
		int first = 0;
		int second = 0;
		int result = 0;
		int flag = 'x';
		boolean isTmpminus = false;
		String allSub = expression;
		allSub = getSubString_Var(allSub, 0, allSub.length());
		// Copied before recursion overwrites the shared minus field.
		isTmpminus = minus;
		operator = getFlag4Index(allSub);
		if (operator == -1) {
			boolean isExpression = false;
			for (int i = 0; i < allSub.length(); i++) {
				int tempChar = allSub.charAt(i);
				if (tempChar == '+' || tempChar == '-' || tempChar == '*'
						|| tempChar == '/' || tempChar == '%'
						|| tempChar == '^' || tempChar == '(') {
					isExpression = true;
					break;
				}
			}
			if (isExpression) {
				if (isTmpminus) {
					return -arithValue(allSub);
				}
				return arithValue(allSub);
			}
			if (isTmpminus) {
				return -getIntValue(allSub);
			}
			return getIntValue(allSub);
		}

		// Operators group to the right with no precedence: "2*3+4" gives 2*7 = 14 and "10-3-2"
		// gives 10-1 = 9. A zero divisor for '/' or '%' throws ArithmeticException.
		first = arithValue(allSub.substring(0, operator));
		flag = allSub.charAt(operator);
		second = arithValue(allSub.substring(operator + 1, allSub.length()));
		switch (flag) {
		case '+':
			result = first + second;
			break;
		case '-':
			result = first - second;
			break;
		case '*':
			result = first * second;
			break;
		case '/':
			result = first / second;
			break;
		case '%':
			result = first % second;
			break;
		}
		return result;
	}

	private static int getParamType(short param) {
		// The sign extension of the short is masked off, e.g. 0xA005 gives type 5 (T_INT) and
		// value 5.
		return param >> 13 & 0x7;
	}

	private static int getParamValue(short param) {
		return param & 0x1fff;
	}

	/**
	 * Expression entries go through getIntValue, not arithValue, so they must be a single literal
	 * or name; T_INT_M turns 0xC003 into -3.
	 */
	static int getInt(short param, String[] exp, int[] bInt) {
		int type = getParamType(param);
		int value = getParamValue(param);
		switch (type) {
		case T_IEXP:
			return getIntValue(exp[value]);
		case T_INT_B:
			return bInt[value];
		case T_INT:
			return value;
		case T_INT_M:
			return -value;
		default:
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * Accepts only immediate values; every other type returns Integer.MAX_VALUE.
	 */
	static int getInt(short param) {
		int type = getParamType(param);
		int value = getParamValue(param);
		switch (type) {
		case T_INT:
			return value;
		case T_INT_M:
			return -value;
		default:
			return Integer.MAX_VALUE;
		}
	}

	static boolean getBool(short param, String[] exp) {
		int type = getParamType(param);
		int value = getParamValue(param);
		switch (type) {
		case T_BEXP:
			return conditionIsTrue(exp[value]);
		case T_BOOL:
			// A stored 0 means true.
			return value == 0;
		}
		return false;
	}

	static String getString(short param, String[] exp) {
		int index = getParamValue(param);
		// The all-ones 13-bit value marks an absent string and yields the text "null"; the type
		// bits are not checked.
		if (index == 0x1fff) {
			return "null";
		}
		return parseStr(exp[index]);
	}

	static short[] getArray(short param, short[][] array) {
		int index = getParamValue(param);
		// The same all-ones value marks an absent array and yields null.
		if (index == 0x1fff) {
			return null;
		}
		return array[index];
	}
}
