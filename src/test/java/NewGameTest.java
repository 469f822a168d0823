/*
 * Starts a fresh game and follows it from the main menu into the trial. It checks the load
 * screens, the hero's first position and walking, collision, the map edge, camera scrolling, the
 * double-press rush, the HUD bars and the mid-menu toggle. The tests run in name order on one game
 * started once. Test b leaves the hero in play for c to f, and g overwrites saves and frees the
 * stage, so it must come last.
 */
import static org.junit.Assert.*;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** From the menu into the trial, and the hero's walk about its first scene. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewGameTest {
	@BeforeClass
	public static void start() throws Exception {
		Game.start();
	}

	@Test
	public void a_continueOnAnEmptySlotSaysNoSave() {
		// Menu index 0 opens the save screen for continuing. With no save, OK shows a message and
		// the screen stays put.
		Game.set("GCanvas.index", new Integer(0));
		Game.press(Game.OK);
		Game.waitState(Game.ST_READ);
		Game.press(Game.OK);
		assertEquals("没有存档", Game.info());
		assertEquals(Game.ST_READ, Game.state());
		Game.dismiss();
		Game.press(Game.RS);
		Game.waitState(Game.ST_MENU);
	}

	@Test
	public void b_newGameOpensStageSelectAndLoadsTheTrial() {
		Game.set("GCanvas.index", new Integer(1));
		Game.press(Game.OK);
		Game.waitState(Game.ST_READ);
		Game.press(Game.OK);
		Game.waitState(Game.ST_CHOOSE);
		// The first big stage is already open. RIGHT moves to the second one, which is refused
		// because it is locked.
		assertTrue(((boolean[]) Game.get("Engine.bigRankOpen"))[0]);
		// A locked stage answers and stays
		Game.press(Game.RIGHT);
		// Eight frames let the cursor settle before OK is read.
		Game.frames(8);
		Game.press(Game.OK);
		assertEquals("尚未开启！", Game.info());
		assertEquals(Game.ST_CHOOSE, Game.state());
		Game.dismiss();
		Game.press(Game.LEFT);
		Game.frames(8);
		// OK is held through the raw display so watchUntil records every state on the way to play,
		// for up to 30000.
		Game.display().keyPressed(Game.OK);
		List seen = Game.watchUntil(Game.ST_PLAY, 30000);
		Game.display().keyReleased(Game.OK);
		assertTrue("loading screen, opening effect, ready: " + seen, seen.indexOf(new Integer(1)) >= 0
				&& seen.indexOf(new Integer(Game.ST_START_EFFECT)) > seen.indexOf(new Integer(1))
				&& seen.indexOf(new Integer(Game.ST_READY)) > seen.indexOf(new Integer(Game.ST_START_EFFECT)));
		// The trial is stage 117, and the hero starts at 52, 232.
		assertEquals(117, Game.i("Engine.gameRank"));
		assertEquals("试炼之路", Game.info());
		Object hero = Game.hero();
		assertEquals(52, Game.iof(hero, "x"));
		assertEquals(232, Game.iof(hero, "y"));
		assertTrue(((boolean[]) Game.get("Engine.rankOpen"))[117]);
		// Left under the map's name, with a slime beside him, the hero takes no blow
		Game.setOf(Game.sprite(1), "x", new Integer(80));
		Game.setOf(Game.sprite(1), "y", new Integer(232));
		for (int n = 0; n < 40; n++) {
			Game.frames(1);
			assertEquals(Game.iof(hero, "hp_max"), Game.iof(hero, "hp"));
		}
		Game.quiet();
		Game.clearOverlays();
	}

	@Test
	public void c_heroWalksIsStoppedAndTheViewFollows() {
		Object hero = Game.hero();
		int x = Game.iof(hero, "x");
		Game.hold(Game.RIGHT, 10);
		// Ten frames held right must cover more than 40 px.
		assertTrue(Game.iof(hero, "x") > x + 40);
		x = Game.iof(hero, "x");
		Game.hold(54, 5); // key 6 walks right too
		assertTrue(Game.iof(hero, "x") > x);
		Game.hold(Game.DOWN, 3);
		Game.hold(50, 3); // key 2 walks up
		// Walls: a rock stands at column 12, row 12 (x 192-207, y 192-207)
		Game.setOf(hero, "x", new Integer(150));
		Game.setOf(hero, "y", new Integer(210));
		Game.hold(Game.RIGHT, 15);
		// The hero stops 12 px short of the rock's left edge at 192, so x settles at 180.
		assertEquals(192 - 12, Game.iof(hero, "x"));
		// The map's edge
		Game.hold(Game.LEFT, 40);
		// At the left edge x stops at 12 and the view offset stays at 0. The row at y 250 is clear
		// of the rock, so walking right there scrolls the view.
		assertEquals(12, Game.iof(hero, "x"));
		assertEquals(0, Game.i("Map.setOffX"));
		Game.setOf(hero, "y", new Integer(250));
		Game.hold(Game.RIGHT, 40);
		assertTrue("the view follows", Game.i("Map.setOffX") > 100);
	}

	@Test
	public void d_doublePressRushes() {
		Object hero = Game.hero();
		Game.press(Game.LEFT);
		// A press followed at once by a hold counts as a double press. curStates 15 is the rush.
		Game.down(Game.LEFT);
		assertEquals(15, Game.iof(hero, "curStates"));
		Game.up(Game.LEFT);
	}

	@Test
	public void e_hudShowsHpMpAndLevel() {
		Object hero = Game.hero();
		Game.setOf(hero, "hp", new Integer(Game.iof(hero, "hp_max") / 2));
		java.util.List q = Game.queued("UI.drawRankUi");
		// The HP bar is clipped from the top. For example, hp 100 of 200 gives a height of
		// 47*100/200 = 23 and a y offset of 47-23 = 24.
		boolean hp = Game.drew(q, 5, 15062, 0, 47 - 47 * Game.iof(hero, "hp") / Game.iof(hero, "hp_max"), 47, 47 * Game.iof(hero, "hp") / Game.iof(hero, "hp_max"));
		boolean mp = Game.drew(q, 5, 15063, 0, 0, 47, 47);
		boolean level = Game.drew(q, 6, Game.iof(hero, "level"), 16071);
		assertTrue(hp && mp && level);
	}

	@Test
	public void f_rightSoftKeyOpensTheMidMenuAndReturns() {
		Game.press(Game.RS);
		Game.waitState(Game.ST_MIDMENU);
		Game.press(Game.RS);
		Game.waitState(Game.ST_PLAY);
	}

	@Test
	public void g_newGameOnAnOccupiedSlotAsksFirst() {
		for (int i = 0; i < 11; i++) {
			// Writes records 0 to 10 so the save slot counts as occupied.
			Game.call("Record.writeDB", 0, i);
		}
		// Frees the stage and sets the status straight to the main menu, without using keys.
		Game.call("Engine.freeStage");
		Game.set("GCanvas.gameStatus", new Byte((byte) Game.ST_MENU));
		Game.set("GCanvas.index", new Integer(1));
		Game.press(Game.OK);
		// With a save present the game first asks for the unlock purchase
		Game.waitState(Game.ST_PP);
		// Paying the unlock leads to the save screen. There, the right soft key on the start
		// prompt goes back, and OK twice confirms the new game.
		Game.pay();
		Game.waitState(Game.ST_READ);
		Game.press(Game.OK);
		Game.waitState(Game.ST_ISSTART);
		Game.press(Game.RS);
		Game.waitState(Game.ST_READ);
		Game.press(Game.OK);
		Game.waitState(Game.ST_ISSTART);
		Game.press(Game.OK);
		Game.waitState(Game.ST_CHOOSE);
		assertTrue(Game.b("GCanvas.isNewGame"));
	}
}
