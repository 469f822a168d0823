import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The debug console, started as the code has it (Debug.isDebug), in the trial's first scene. */
public class DebugTest {
	/**
	 * These mirror the debugST values the console uses, as asserted below.
	 */
	static final int D_MENU = 0, D_MAPINFO = 8, D_SPRTIEPROPERTY = 5, D_SETSPRTIE = 9;
	static Object debug;
	static Object map;

	/** What the console's current page queues in one frame. */
	static List page() {
		final Graphics g = Image.createImage(240, 320).getGraphics();
		return Game.queued(() -> {
			try {
				Method m = debug.getClass().getMethod("paint", Graphics.class, int.class, int.class, int.class);
				m.invoke(debug, g, Game.i("Map.setOffX"), Game.i("Map.setOffY"), 30000);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** Opens menu entry n and returns its page's text; the right soft key goes back. */
	static String open(int n) {
		Game.setOf(debug, "index", new Integer(n));
		Game.press(Game.OK);
		return Game.text(page());
	}

	static void back(int st) {
		Game.press(Game.RS);
		assertEquals(st, Game.iof(debug, "debugST"));
	}

	@Test
	public void consolePagesMapViewMoneyPlacingAndJump() throws Exception {
		// Starts its own emulator with a new game, since each test class starts from nothing.
		Game.quietTrial();
		debug = Game.of(Game.get("GCanvas.me"), "debug");
		map = Game.get("Engine.map");
		Object hero = Game.hero();
		int x = Game.iof(hero, "x"), y = Game.iof(hero, "y"), frame = Game.frame();
		// With the flag on, the console shows its menu page in place of the game.
		Game.set("Debug.isDebug", Boolean.TRUE);
		assertTrue(Game.text(page()).indexOf("脚本事件") >= 0);

		// Script, system and memory pages
		assertTrue(open(0).indexOf("event[0] : ") >= 0);
		back(D_MENU);
		assertTrue(open(4).indexOf("玩家控制权: true") >= 0);
		back(D_MENU);
		assertTrue(open(9).indexOf("/") >= 0);
		back(D_MENU);

		// The map page shows the scene's values; its view scrolls over the real tiles
		String t = open(2);
		assertTrue(t, t.indexOf("地图序号 ： 117") >= 0);
		assertTrue(t, t.indexOf("地图名称 ： " + Game.of(map, "mapName")) >= 0);
		assertTrue(t, t.indexOf("地图文件 ： " + Game.of(map, "fileName") + "a.dat") >= 0);
		Game.press(Game.OK);
		assertEquals(D_MAPINFO, Game.iof(debug, "debugST"));
		for (int k = 0; k < 20; k++) {
			Game.press(Game.RIGHT);
		}
		Game.frames(10);
		assertEquals(320, Game.iof(debug, "px"));
		assertTrue("the view follows the cursor", Game.i("Map.setOffX") > 0);
		List q = page();
		assertTrue("the grid", Game.drew(q, 1, 0xff));
		boolean blockedMarked = false;
		for (int k = 0; k < q.size() && !blockedMarked; k++) {
			Object[] o = (Object[]) q.get(k);
			int c = ((Integer) o[1]).intValue();
			// A type 1 item in red or pale yellow marks a tile; at least one of them must be
			// blocked for Map.canRun.
			if (((Integer) o[0]).intValue() == 1 && (c == 0xff0000 || c == 0xffff99)) {
				// Queued clips give a tile's top-left corner; + 8 tests its centre, half of a 16
				// px tile.
				blockedMarked = !((Boolean) Game.callOn(map, "canRun", ((Integer) o[2]).intValue() + 8, ((Integer) o[3]).intValue() + 8)).booleanValue();
			}
		}
		assertTrue("a blocked tile is marked", blockedMarked);
		back(2);
		back(D_MENU);

		// Sprites: the list, one's properties, and placing it at the cursor
		t = open(3);
		assertTrue(t, t.indexOf("商人") >= 0);
		Game.press(Game.DOWN, Game.OK);
		assertEquals(D_SPRTIEPROPERTY, Game.iof(debug, "debugST"));
		Object enemy = Game.sprite(1);
		assertTrue(Game.text(page()).indexOf("坐标 ： (" + Game.iof(enemy, "x") + " , " + Game.iof(enemy, "y") + ")") >= 0);
		Game.press(Game.OK);
		assertEquals(D_SETSPRTIE, Game.iof(debug, "debugST"));
		int px = Game.iof(debug, "px"), py = Game.iof(debug, "py");
		Game.press(Game.LEFT, Game.LEFT, Game.UP, Game.OK);
		// Two LEFT presses must move the placed sprite 32 px, 16 each.
		assertEquals(px - 32, Game.iof(enemy, "x"));
		assertEquals(py, Game.iof(enemy, "y"));
		back(D_MENU);

		// Add money
		int money = Game.i("Engine.money");
		Game.setOf(debug, "index", new Integer(6));
		Game.press(Game.OK);
		// Menu entry 6 adds 10000 money at once.
		assertEquals(money + 10000, Game.i("Engine.money"));

		// Leaving returns to the game where it was
		Game.press(Game.RS);
		assertFalse(Game.b("Debug.isDebug"));
		Game.frames(3);
		assertEquals(Game.ST_PLAY, Game.state());
		assertEquals(x, Game.iof(hero, "x"));
		assertEquals(y, Game.iof(hero, "y"));
		assertTrue(Game.frame() > frame);

		// Jump to stage 1's first scene, the hero carried as he was
		int level = Game.iof(hero, "level"), hp = Game.iof(hero, "hp");
		Object[] bag = Game.bag().toArray();
		Game.set("Debug.isDebug", Boolean.TRUE);
		Game.setOf(debug, "index", new Integer(1));
		Game.press(Game.OK, Game.LEFT, Game.UP, Game.OK);
		assertFalse(Game.b("Debug.isDebug"));
		Game.waitFor("the scene", () -> Game.i("Engine.gameRank") == 1 && Game.state() == Game.ST_PLAY, 30000);
		assertEquals("stage1a", Game.of(map, "fileName"));
		assertEquals(level, Game.iof(Game.hero(), "level"));
		assertEquals(hp, Game.iof(Game.hero(), "hp"));
		// deepEquals because the bag's elements are arrays.
		assertTrue(java.util.Arrays.deepEquals(bag, Game.bag().toArray()));
	}
}
