/*
 * Starts the game once and checks what it shows at launch, the main menu's cursor and entries, the
 * more-games screen and the pause that follows hiding the canvas. The tests share that one game,
 * and each that leaves the menu returns there with RS or stays on it.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

/** Start, the main menu's entries and the pause screen. */
public class StartTest {
	/**
	 * Negative screen states that Game.started records before the start load.
	 */
	static final int ST_SP = -4, ST_CP = -3;

	@BeforeClass
	public static void start() throws Exception {
		Game.start();
	}

	@Test
	public void logosThenGlobalLoadThenMenu() {
		// The loading screen of the menu's own images may pass unseen
		Game.started.remove(new Integer(-1));
		assertEquals(Arrays.asList(new Integer[] {new Integer(ST_SP), new Integer(ST_CP), new Integer(Game.ST_STARTLOAD), new Integer(Game.ST_MENU)}), Game.started);
		assertTrue(Game.b("Engine.loadCompleted"));
		// What the global load brought: the tables, the texts and the save headers
		assertEquals(29, ((Object[]) Game.get("Engine.ach")).length);
		assertEquals(4, ((Object[]) Game.get("Engine.is")).length);
		assertTrue(((String[]) Game.get("GCanvas.loadInfo")).length > 0);
		assertNotNull(Game.get("UI.helpInfo"));
	}

	@Test
	public void cursorMovesAndWraps() {
		Game.set("GCanvas.index", new Integer(0));
		Game.press(Game.LEFT);
		// LEFT from 0 wraps to 5, so the menu has six entries, 0 to 5.
		assertEquals(5, Game.i("GCanvas.index"));
		Game.press(Game.RIGHT);
		assertEquals(0, Game.i("GCanvas.index"));
		Game.press(Game.RIGHT, Game.RIGHT);
		assertEquals(2, Game.i("GCanvas.index"));
	}

	@Test
	public void helpAndAboutShowScrollAndReturn() {
		int[][] entries = {{2, Game.ST_HELP}, {3, Game.ST_ABOUT}};
		for (int k = 0; k < entries.length; k++) {
			Game.set("GCanvas.index", new Integer(entries[k][0]));
			Game.press(Game.OK);
			Game.waitState(entries[k][1]);
			Game.hold(Game.DOWN, 8);
			if (k == 0) {
				assertTrue("the help text scrolls", Game.i("UI.strListOff") > 0);
			}
			Game.press(Game.RS);
			Game.waitState(Game.ST_MENU);
		}
	}

	@Test
	public void moreGamesBrowseDownloadAndReturn() {
		Game.press(Game.RS);
		Game.waitState(Game.ST_MOREGAME);
		assertEquals(0, Game.i("GCanvas.index"));
		// Each of the three games in turn, wrapping at both ends
		int[] right = {1, 2, 0}, left = {2, 1, 0};
		for (int k = 0; k < 3; k++) {
			Game.press(Game.RIGHT);
			assertEquals(right[k], Game.i("GCanvas.index"));
		}
		for (int k = 0; k < 3; k++) {
			Game.press(Game.LEFT);
			assertEquals(left[k], Game.i("GCanvas.index"));
		}
		// The countdown moves on from the second game to the third
		Game.set("GCanvas.index", new Integer(1));
		Game.waitFor("the next game", () -> Game.i("GCanvas.index") == 2, 5000);
		Game.waitFor("the first game again", () -> Game.i("GCanvas.index") == 0, 5000);
		assertEquals(Game.ST_MOREGAME, Game.state());
		Game.urls.clear();
		Game.press(Game.LS);
		// LS on the first game hands on an address ending in 0.html.
		Game.waitFor("the download address", () -> Game.urls.contains("http://localhost/games/0.html"));
		Game.press(Game.RS);
		Game.waitState(Game.ST_MENU);
	}

	@Test
	public void downloadEntryHandsTheAddressOn() {
		Game.urls.clear();
		// Entry 5 hands on the address and the screen stays on the menu.
		Game.set("GCanvas.index", new Integer(5));
		Game.press(Game.OK);
		Game.waitFor("the download address", () -> Game.urls.contains("http://localhost/games/"));
		assertEquals(Game.ST_MENU, Game.state());
	}

	@Test
	public void hidingPausesAndRightSoftKeyResumes() {
		final Object canvas = Game.get("GCanvas.me");
		// Showing another Form hides the canvas and the game goes to ST_PAUSE; the canvas is shown
		// again before RS resumes to the menu.
		Game.onFrame(() -> Display.getDisplay(Game.midlet).setCurrent(new Form("")));
		Game.waitState(Game.ST_PAUSE);
		Game.onFrame(() -> Display.getDisplay(Game.midlet).setCurrent((javax.microedition.lcdui.Displayable) canvas));
		Game.frames(3);
		Game.press(Game.RS);
		Game.waitState(Game.ST_MENU);
	}
}
