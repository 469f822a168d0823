import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test harness: runs the real GMIDlet headless in MicroEmulator (its MIDlet class loader, which
 * the game's resource loading needs) and reaches the game's classes by reflection. Keys go
 * through the display's event queue, as the device sends them.
 */
public class Game {
	/**
	 * Key codes as the device sends them; the number keys send their characters, '0' 48 to '9' 57,
	 * '*' 42, '#' 35.
	 */
	static final int LS = -21, RS = -22, OK = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
	/**
	 * These must match GCanvas.gameStatus values; a change there breaks every wait here.
	 */
	static final int ST_MENU = 2, ST_MIDMENU = 3, ST_HELP = 5, ST_ABOUT = 6, ST_PLAY = 7, ST_PAUSE = 9,
			ST_CHOOSE = 11, ST_SAVE = 12, ST_START_EFFECT = 13, ST_PASS_EFFECT = 14, ST_READY = 15,
			ST_PASS_GAME = 16, ST_QUIT = 17, ST_READ = 27, ST_SYSTEM = 29, ST_PROPERTY = 31, ST_ITEM = 32,
			ST_SKILL = 33, ST_ACHIEVE = 38, ST_UPDATE = 40, ST_MINIMAP = 49, ST_GETACH = 50, ST_INFOFORM = 51,
			ST_SELL = 52, ST_BUY = 53, ST_BUYSURE = 54, ST_ISSTART = 56, ST_SHOP = 59, ST_SMSSHOP = 60,
			ST_HEROSELECT = 64, ST_BATTLERESULT = 65, ST_DEADSELECT = 66, ST_STARTLOAD = 68, ST_PP = 99,
			ST_MOREGAME = 115;

	static MIDlet midlet;
	/** The record store, kept over restarts as the phone keeps it. */
	static org.microemu.RecordStoreManager rms;
	static ClassLoader loader;
	static final List urls = new ArrayList();
	/** The states the game passed through from its start to the main menu. */
	static final List started = new ArrayList();

	/** Starts the game and waits for the main menu. */
	static void start() throws Exception {
		EmulatorContext context = new EmulatorContext() {
			InputMethod input = new J2SEInputMethod();
			DeviceDisplay display = new J2SEDeviceDisplay(this);
			FontManager fonts = new J2SEFontManager();
			NoUiDisplayComponent component = new NoUiDisplayComponent();

			public org.microemu.DisplayComponent getDisplayComponent() {
				return component;
			}

			public InputMethod getDeviceInputMethod() {
				return input;
			}

			public DeviceDisplay getDeviceDisplay() {
				return display;
			}

			public FontManager getDeviceFontManager() {
				return fonts;
			}

			// Read through the MIDlet's own class, so its loader finds the game's resources.
			public InputStream getResourceAsStream(String name) {
				return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
			}

			// Records the URL and refuses it, so GMIDlet.openUrl never quits the game during a
			// test.
			public boolean platformRequest(String url) {
				urls.add(url);
				return false;
			}
		};
		Common emulator = new Common(context);
		List params = new ArrayList();
		// An in-memory record store, and application properties from test.jad.
		String[] args = {"--quiet", "--rms", "memory", "--device", "device/device.xml", "--propertiesjad", "src/test/resources/test.jad", "GMIDlet"};
		for (int i = 0; i < args.length; i++) {
			params.add(args[i]);
		}
		emulator.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		if (rms == null) {
			rms = emulator.getRecordStoreManager();
		} else {
			emulator.setRecordStoreManager(rms);
		}
		// Remembered so the wait below sees the new MIDlet, not the one a restart just ended.
		final MIDlet old = midlet;
		emulator.initMIDlet(true);
		waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != old && MIDletBridge.getCurrentMIDlet() != null && MIDletBridge.getCurrentMIDlet().getClass().getName().equals("GMIDlet"));
		midlet = MIDletBridge.getCurrentMIDlet();
		// All reflection goes through this loader; classes the test's own loader loaded would be
		// separate copies with their own statics.
		loader = midlet.getClass().getClassLoader();
		long end = System.currentTimeMillis() + 20000;
		// Polls every millisecond, recording each change once, until the main menu.
		while (System.currentTimeMillis() < end && (started.isEmpty() || state() != ST_MENU)) {
			Integer st = new Integer(state());
			if (started.isEmpty() || !started.get(started.size() - 1).equals(st)) {
				started.add(st);
			}
			Thread.sleep(1);
		}
		waitState(ST_MENU, 1000);
		// The loop stops before recording the menu itself, so it is added here.
		started.add(new Integer(ST_MENU));
	}

	/** Ends the running MIDlet and starts the program again on the same record store. */
	static void restart() throws Exception {
		// Not on the frame thread: the MIDlet's display goes with it.
		Method quit = loader.loadClass("GMIDlet").getDeclaredMethod("quitApp");
		quit.setAccessible(true);
		quit.invoke(null);
		// The loop thread ends once destroyApp clears running.
		waitFor("the MIDlet to end", () -> !((Thread) of(midlet, "thread")).isAlive());
		// Cleared so started holds only the new run's states.
		started.clear();
		start();
	}

	//---------------------------------------
	// The game's static members, named "Class.member"
	static Field field(String name) throws Exception {
		// The last dot splits, so a package stays with the class, as in
		// dexwtsbsdx.Connector.setSendsSucceed.
		int dot = name.lastIndexOf('.');
		Field f = loader.loadClass(name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
		f.setAccessible(true);
		return f;
	}

	static Object get(String name) {
		try {
			return field(name).get(null);
		} catch (Exception e) {
			throw new RuntimeException(name, e);
		}
	}

	static int i(String name) {
		return ((Number) get(name)).intValue();
	}

	static boolean b(String name) {
		return ((Boolean) get(name)).booleanValue();
	}

	static void set(String name, Object value) {
		try {
			field(name).set(null, value);
		} catch (Exception e) {
			throw new RuntimeException(name, e);
		}
	}

	/** A field of an object of the game, e.g. of(hero(), "hp"). */
	static Object of(Object o, String name) {
		try {
			return findField(o.getClass(), name).get(o);
		} catch (Exception e) {
			throw new RuntimeException(name, e);
		}
	}

	static int iof(Object o, String name) {
		return ((Number) of(o, name)).intValue();
	}

	static void setOf(Object o, String name, Object value) {
		try {
			findField(o.getClass(), name).set(o, value);
		} catch (Exception e) {
			throw new RuntimeException(name, e);
		}
	}

	private static Field findField(Class c, String name) throws Exception {
		// Walks up the superclasses, so fields declared in Item are found on an Equipment.
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Calls a static method "Class.method" on the frame thread, between two paints, and returns its result. */
	static Object call(final String name, final Object... args) {
		int dot = name.lastIndexOf('.');
		try {
			return invoke(loader.loadClass(name.substring(0, dot)), null, name.substring(dot + 1), args);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(name, e);
		}
	}

	/** Calls an instance method of a game object on the frame thread. */
	static Object callOn(final Object target, final String m, final Object... args) {
		return invoke(target.getClass(), target, m, args);
	}

	/** Calls method m of class c (on target, or static when null) whose parameters fit args. */
	private static Object invoke(final Class c, final Object target, final String m, final Object... args) {
		final Object[] result = new Object[2];
		onFrame(() -> {
			try {
				Method[] ms = c.getDeclaredMethods();
				for (int k = 0; k < ms.length; k++) {
					// The first fitting method wins, and getDeclaredMethods has no set order, so
					// same-name overloads with the same argument count are ambiguous.
					if (ms[k].getName().equals(m) && ms[k].getParameterTypes().length == args.length && fits(ms[k].getParameterTypes(), args)) {
						ms[k].setAccessible(true);
						result[0] = ms[k].invoke(target, convert(ms[k].getParameterTypes(), args));
						return;
					}
				}
				throw new NoSuchMethodException(m);
			} catch (Throwable e) {
				// Kept here and rethrown on the caller's thread, where JUnit sees it.
				result[1] = e;
			}
		});
		if (result[1] != null) {
			throw new RuntimeException(c.getName() + "." + m, (Throwable) result[1]);
		}
		return result[0];
	}

	private static boolean fits(Class[] types, Object[] args) {
		for (int k = 0; k < types.length; k++) {
			// Any Number or Boolean fits any primitive parameter; convert then narrows the number.
			if (types[k].isPrimitive() != (args[k] instanceof Number || args[k] instanceof Boolean)) {
				return false;
			}
			if (!types[k].isPrimitive() && args[k] != null && !types[k].isInstance(args[k])) {
				return false;
			}
		}
		return true;
	}

	private static Object[] convert(Class[] types, Object[] args) {
		Object[] out = new Object[args.length];
		for (int k = 0; k < args.length; k++) {
			Object a = args[k];
			if (a instanceof Number) {
				Number n = (Number) a;
				// Numbers are cut to the parameter's width: 300 for a byte becomes 44.
				a = types[k] == byte.class ? (Object) new Byte(n.byteValue()) : types[k] == short.class ? (Object) new Short(n.shortValue())
						: types[k] == long.class ? (Object) new Long(n.longValue()) : (Object) new Integer(n.intValue());
			}
			out[k] = a;
		}
		return out;
	}

	/** Runs r on the display's event thread, so it never overlaps a paint. */
	static void onFrame(Runnable r) {
		// callSerially runs in order, so when the second runnable runs, r has finished.
		javax.microedition.lcdui.Display.getDisplay(midlet).callSerially(r);
		final boolean[] done = {false};
		javax.microedition.lcdui.Display.getDisplay(midlet).callSerially(() -> {
			synchronized (done) {
				done[0] = true;
				done.notifyAll();
			}
		});
		synchronized (done) {
			// Gives up after 10 s without an error; the caller then reads whatever result is
			// there.
			long end = System.currentTimeMillis() + 10000;
			while (!done[0] && System.currentTimeMillis() < end) {
				try {
					done.wait(100);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	//---------------------------------------
	// Keys, as the device sends them
	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	static void down(int key) {
		display().keyPressed(key);
		frames(1);
	}

	static void up(int key) {
		display().keyReleased(key);
		frames(1);
	}

	/** A short press: down, one frame, up. */
	static void press(int... keys) {
		for (int k = 0; k < keys.length; k++) {
			display().keyPressed(keys[k]);
			frames(1);
			display().keyReleased(keys[k]);
			// One frame down and two up, so the game sees both the press and the release.
			frames(2);
		}
	}

	/** Holds a key for n frames. */
	static void hold(int key, int n) {
		display().keyPressed(key);
		frames(n);
		display().keyReleased(key);
		frames(1);
	}

	//---------------------------------------
	// Waiting on the game
	interface Cond {
		boolean ok() throws Exception;
	}

	static int frame() {
		return i("GMIDlet.gameIndex");
	}

	static void frames(int n) {
		int end = frame() + n;
		// Allows 10 s plus 100 ms a frame, then returns without an error.
		long limit = System.currentTimeMillis() + 10000 + n * 100L;
		while (frame() < end && System.currentTimeMillis() < limit) {
			sleep(2);
		}
	}

	static void waitFor(String what, Cond c) {
		waitFor(what, c, 15000);
	}

	static void waitFor(String what, Cond c, int ms) {
		long end = System.currentTimeMillis() + ms;
		Throwable last = null;
		while (System.currentTimeMillis() < end) {
			try {
				if (c.ok()) {
					return;
				}
			} catch (Throwable e) {
				// Errors are kept and reported only on timeout, so a condition that throws early
				// just retries.
				last = e;
			}
			sleep(5);
		}
		throw new AssertionError("timed out waiting for " + what + (last == null ? "" : ": " + last));
	}

	static int state() {
		return i("GCanvas.gameStatus");
	}

	static void waitState(int st) {
		waitState(st, 15000);
	}

	static void waitState(final int st, int ms) {
		// The message reads the state once, when the wait starts.
		waitFor("state " + st + " (now " + (loader == null ? "?" : "" + state()) + ")", () -> state() == st, ms);
	}

	/** The states passed through, polled closely, until state st is reached. */
	static List watchUntil(int st, int ms) {
		List seen = new ArrayList();
		long end = System.currentTimeMillis() + ms;
		// MIN_VALUE so the first state read is always recorded.
		int last = Integer.MIN_VALUE;
		while (System.currentTimeMillis() < end) {
			int now = state();
			if (now != last) {
				seen.add(new Integer(now));
				last = now;
			}
			if (now == st) {
				return seen;
			}
			sleep(1);
		}
		throw new AssertionError("timed out waiting for state " + st + ", saw " + seen);
	}

	/**
	 * Calls the static drawing method name (with int arguments) between two paints and returns
	 * what it queued in Tools: {type, imgIndex (image id, colour or number), clipX, clipY, clipW,
	 * clipH, text} each.
	 */
	static List queued(final String name, final Object... args) {
		return queued(() -> {
			try {
				int dot = name.lastIndexOf('.');
				Class[] types = new Class[args.length];
				for (int k = 0; k < types.length; k++) {
					types[k] = int.class;
				}
				Method m = loader.loadClass(name.substring(0, dot)).getDeclaredMethod(name.substring(dot + 1), types);
				m.setAccessible(true);
				m.invoke(null, args);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** Runs draw between two paints and returns what it queued in Tools. */
	static List queued(final Runnable draw) {
		final List out = new ArrayList();
		onFrame(() -> {
			try {
				draw.run();
				// Reads max_obj entries in drawObj order, then empties the queue so what draw
				// queued is taken out rather than left for the next paint.
				int n = ((Number) field("Tools.max_obj").get(null)).intValue();
				short[] order = (short[]) field("Tools.drawObj").get(null);
				for (int k = 0; k < n; k++) {
					int o = order[k];
					out.add(new Object[] {new Integer(((byte[]) field("Tools.type").get(null))[o]), new Integer(((int[]) field("Tools.imgIndex").get(null))[o]),
							new Integer(((short[]) field("Tools.clipX").get(null))[o]), new Integer(((short[]) field("Tools.clipY").get(null))[o]),
							new Integer(((short[]) field("Tools.clipW").get(null))[o]), new Integer(((short[]) field("Tools.clipH").get(null))[o]),
							((String[]) field("Tools.str").get(null))[o]});
				}
				// max_obj is a short; Field.set does not narrow an Integer, so it must be a Short.
				field("Tools.max_obj").set(null, new Short((short) 0));
				((Vector) field("Tools.arrayV").get(null)).removeAllElements();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return out;
	}

	/** Whether a queued item matches: type, image id (or colour, number) and, when given, clip x, y, w, h. */
	static boolean drew(List q, int type, int img, int... clip) {
		for (int k = 0; k < q.size(); k++) {
			Object[] o = (Object[]) q.get(k);
			boolean ok = ((Integer) o[0]).intValue() == type && ((Integer) o[1]).intValue() == img;
			// Clip values compare in order x, y, w, h; fewer given means fewer checked.
			for (int c = 0; c < clip.length && ok; c++) {
				ok = ((Integer) o[2 + c]).intValue() == clip[c];
			}
			if (ok) {
				return true;
			}
		}
		return false;
	}

	/** All text a queue holds, joined. */
	static String text(List q) {
		StringBuffer b = new StringBuffer();
		for (int k = 0; k < q.size(); k++) {
			Object t = ((Object[]) q.get(k))[6];
			if (t != null) {
				// The '|' keeps a search from matching across two texts.
				b.append(t).append('|');
			}
		}
		return b.toString();
	}

	/** The text of the notice on screen (GCanvas.setInfo). */
	static String info() {
		char[][][] s = (char[][][]) get("GCanvas.infoStr");
		StringBuffer b = new StringBuffer();
		for (int k = 0; k < s.length; k++) {
			// Takes the first entry of each line.
			b.append(s[k][0]);
		}
		return b.toString();
	}

	static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	//---------------------------------------
	// Game shortcuts
	static Object sprite(int i) {
		// Array.get because the array's element type is a class from the MIDlet's loader.
		return java.lang.reflect.Array.get(get("Engine.sprite"), i);
	}

	static Object hero() {
		return sprite(0);
	}

	static Vector bag() {
		return (Vector) get("Engine.bag");
	}

	/** From the main menu: new game on slot 1, the trial from stage select, into play. */
	static void newGame() {
		set("GCanvas.index", new Integer(1));
		press(OK);
		waitState(ST_READ);
		press(OK);
		waitState(ST_CHOOSE);
		press(OK);
		// Loading the scene can take up to 30 s.
		waitState(ST_PLAY, 30000);
	}

	/** Starts, begins a new game in the trial and closes its opening; its enemies stand still away at x 560. */
	static void quietTrial() throws Exception {
		start();
		newGame();
		quiet();
		clearOverlays();
	}

	/** The scene's enemies 1-3 (the trial's first scene, stage 1's first) stand still away at x 560. */
	static void quiet() {
		for (int i = 1; i < 4; i++) {
			setOf(sprite(i), "aiMode", new Byte((byte) 0));
			setOf(sprite(i), "x", new Integer(560));
		}
	}

	/** Closes a notice, then the right soft key until the game is back in play. */
	static void resume() {
		if (i("GCanvas.systemEvent") != 0) {
			dismiss();
		}
		backToPlay();
	}

	/** Stands the hero at (x, y), turns it right and presses OK, as a player talks to what is there. */
	static void pressBeside(int x, int y) {
		setOf(hero(), "x", new Integer(x));
		setOf(hero(), "y", new Integer(y));
		call("Event.stopCurSprite");
		press(RIGHT);
		frames(8);
		press(OK);
	}

	/** Makes the SMS stand-in's sends succeed (or fail again). */
	static void sendsSucceed(boolean ok) {
		call("dexwtsbsdx.Connector.setSendsSucceed", Boolean.valueOf(ok));
	}

	/** Opens the purchase screen of pay point pp, as a script's s_payPoint does. */
	static void toPay(final int pp) {
		// On the frame thread, so the state change never overlaps a paint.
		onFrame(() -> {
			try {
				Object msg = of(get("GCanvas.me"), "msg");
				msg.getClass().getMethod("toSendState", new Class[] {int.class}).invoke(msg, new Object[] {new Integer(pp)});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** On the purchase screen: sends every message of the pay point, answering each result. */
	static void pay() {
		sendsSucceed(true);
		// Each press sends one message, answered with OK, until the purchase screen closes.
		while (state() == ST_PP) {
			press(LS);
			waitFor("the send", () -> i("Message.sendState") == 2 || i("Message.sendState") == 3);
			press(OK);
		}
		// Sends fail again afterwards, so later purchases are refused unless a test turns them on.
		sendsSucceed(false);
	}

	/** Dismisses the notice on screen and waits until it has gone. */
	static void dismiss() {
		frames(4);
		press(OK);
		waitFor("the notice to close", () -> i("GCanvas.systemEvent") == 0);
	}

	/** Presses each key the running tutorial asks for, then returns to play. */
	static void tutorial() {
		// Waits up to 50 rounds of 20 frames for the tutorial, closing notices on the way.
		for (int n = 0; n < 50 && !b("GCanvas.isTeach"); n++) {
			frames(20);
			if (i("GCanvas.systemEvent") != 0) {
				press(OK);
			}
		}
		waitFor("the tutorial", () -> b("GCanvas.isTeach"));
		while (b("GCanvas.isTeach")) {
			int step = i("GCanvas.teachStep");
			// Column 1 of the step's row is the key the tutorial waits for.
			press(((int[][]) get("GCanvas.teachData"))[step][1]);
			frames(2);
		}
		backToPlay();
	}

	/** The right soft key until the game is back in play. */
	static void backToPlay() {
		// At most ten presses; the wait after fails if play has not returned.
		for (int n = 0; n < 10 && state() != ST_PLAY; n++) {
			press(RS);
			frames(3);
		}
		waitState(ST_PLAY);
	}

	/**
	 * Until state st: closes level-up panels (key 0), achievement pop-ups (key 0), dialogues and
	 * notices (OK) as a player would.
	 */
	static void playUntil(int st, int ms) {
		long end = System.currentTimeMillis() + ms;
		while (state() != st && System.currentTimeMillis() < end) {
			int now = state();
			if (i("GCanvas.systemEvent") != 0) {
				frames(25);
				press(OK);
			} else if (now == ST_UPDATE || now == ST_GETACH || now == ST_INFOFORM) {
				press(48);
			}
			frames(2);
		}
		waitState(st, 1000);
	}

	/** Waits for the battle result's counters, then leaves it. */
	static void leaveResult() {
		playUntil(ST_BATTLERESULT, 20000);
		waitFor("the result's grade", () -> b("UI.battlePressFlag"), 20000);
		press(OK);
	}

	/** Closes any dialogue, notice or choice until play runs free. */
	static void clearOverlays() {
		// Stops after five quiet checks in a row, 300 rounds, or on leaving play.
		for (int n = 0, quiet = 0; n < 300 && quiet < 5 && state() == ST_PLAY; n++) {
			if (i("GCanvas.systemEvent") != 0 || !b("Script.isUserCtrl")) {
				press(OK);
				quiet = 0;
			} else {
				quiet++;
			}
			frames(3);
		}
	}
}
