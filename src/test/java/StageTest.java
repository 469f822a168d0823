import static org.junit.Assert.*;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The stages' course once the game is unlocked: the trial, stage 1 and the last stage. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StageTest {
	@BeforeClass
	public static void start() throws Exception {
		Game.start();
		Game.newGame();
	}

	/** Kills every enemy, plays on until the scene's kill event (script variable done) has run, then walks into the exit on the right. */
	static void clearAndLeave(int done) {
		Game.call("Engine.killAll");
		// The loop is capped at 50 rounds of 20 frames, so a kill event that never sets the
		// variable ends the wait rather than hanging it.
		for (int n = 0; n < 50 && ((byte[]) Game.get("Variable.scriptVar"))[done] != 1; n++) {
			Game.frames(20);
			Game.playUntil(Game.ST_PLAY, 5000);
			if (Game.i("GCanvas.systemEvent") != 0) {
				Game.dismiss();
			}
		}
		final int scene = Game.i("Engine.gameRank");
		// 560, 250 is where the right-hand exit is walked into, as in TrialTest.
		Game.setOf(Game.hero(), "x", new Integer(560));
		Game.setOf(Game.hero(), "y", new Integer(250));
		Game.down(Game.RIGHT);
		// RIGHT is held until gameRank changes, which marks the new scene.
		Game.waitFor("the next scene", () -> Game.i("Engine.gameRank") != scene, 5000);
		Game.up(Game.RIGHT);
		Game.waitState(Game.ST_PLAY, 10000);
		Game.dismiss();
	}

	@Test
	public void a_keyZeroSkipsTheOpening() {
		Game.dismiss();
		Game.waitFor("the dialogue", () -> Game.i("GCanvas.systemEvent") == 2);
		// 48 is MIDP's KEY_NUM0.
		Game.press(48);
		Game.waitFor("the skip", () -> ((byte[]) Game.get("Variable.scriptVar"))[1] == 1);
		assertTrue(Game.b("Script.isUserCtrl"));
		assertFalse(Game.b("Event.isSkiping"));
		assertEquals(0, Game.i("GCanvas.systemEvent"));
		assertEquals("no film bars", 0, Game.i("Engine.filmH"));
	}

	@Test
	public void b_paidTrialEndGoesToHeroSelectThenStageOne() {
		int money = Game.i("Engine.money");
		clearAndLeave(2);
		// This is the scene the trial's exit leads to in TrialTest.
		assertEquals(118, Game.i("Engine.gameRank"));
		// Achievement 0's reward: its money, and its points uploaded to the game centre
		Object ach = java.lang.reflect.Array.get(Game.get("Engine.ach"), 0);
		// The check uses >= because other rewards may also add money.
		assertTrue(Game.i("Engine.money") >= money + Game.iof(ach, "addMoney"));
		Object mbox = Game.of(Game.get("GCanvas.me"), "mbox");
		Game.waitFor("the upload", () -> Game.iof(mbox, "uploads") == 1);
		assertEquals(Game.iof(ach, "addIntegral"), Game.iof(mbox, "lastScore"));
		Game.tutorial();
		Game.call("Engine.killAll");
		// The trial's end offers the unlock
		Game.playUntil(Game.ST_PP, 20000);
		Game.pay();
		Game.leaveResult();
		Game.waitState(Game.ST_HEROSELECT);
		Game.press(Game.OK);
		Game.waitState(Game.ST_CHOOSE);
		boolean[] open = (boolean[]) Game.get("Engine.bigRankOpen");
		assertTrue(open[1]);
		assertFalse(open[0]);
		assertEquals(1, Game.i("UI.chooseIndex"));
	}

	@Test
	public void c_stageEndKeepsItsClearMarkAndScore() {
		Game.press(Game.OK);
		Game.waitState(Game.ST_PLAY, 30000);
		assertEquals(1, Game.i("Engine.gameRank"));
		Game.dismiss();
		Game.clearOverlays();
		// Two enemies fall, then the hero strikes the last: the event that reads the kills sees 3/3
		for (int i = 1; i < 4; i++) {
			Game.setOf(Game.sprite(i), "aiMode", new Byte((byte) 0));
			// Sprites 2 and 3 die at once. Sprite 1 keeps 1 hp, so the hero's blow is the third
			// kill, seen by the event.
			Game.setOf(Game.sprite(i), "hp", new Integer(i == 1 ? 1 : 0));
		}
		Game.waitFor("two kills", () -> Game.i("Engine.killEnemyCount") == 2);
		Game.frames(5);
		Game.playUntil(Game.ST_PLAY, 5000);
		// Sprite 1 is moved next to the hero's spot at 100, 250.
		Game.setOf(Game.sprite(1), "x", new Integer(130));
		Game.setOf(Game.sprite(1), "y", new Integer(250));
		Game.pressBeside(100, 250);
		Game.playUntil(Game.ST_GETACH, 5000);
		assertEquals(3, Game.i("Engine.killEnemyCount"));
		clearAndLeave(12);
		assertEquals(2, Game.i("Engine.gameRank"));
		Game.clearOverlays();
		Game.tutorial();
		Game.call("Engine.killAll");
		Game.leaveResult();
		Game.waitState(Game.ST_CHOOSE);
		// The value 1 marks stage 1 as cleared.
		assertEquals(1, ((short[][]) Game.get("Engine.difficulty"))[0][1]);
		assertTrue(((short[][]) Game.get("Engine.difficultyScore"))[0][1] >= 1);
		assertTrue(((boolean[]) Game.get("Engine.bigRankOpen"))[2]);
	}

	@Test
	public void d_overPlaysTheEndingThenTheMenu() {
		((boolean[]) Game.get("Engine.bigRankOpen"))[10] = true;
		// Stage 10 is opened directly and chosen.
		Game.set("UI.chooseIndex", new Byte((byte) 10));
		Game.press(Game.OK);
		Game.waitState(Game.ST_PLAY, 30000);
		assertEquals(10, Game.i("Engine.gameRank"));
		// The last stage's enemies have a fifth more hp and a tenth more attack
		Object boss = Game.sprite(1);
		Object base = java.lang.reflect.Array.get(Game.get("Data.fighterVauleData"), Game.iof(boss, "type"));
		// Integer division: base hp 100 gives 120, and base attack 50 gives 55.
		assertEquals(java.lang.reflect.Array.getInt(base, 0) * 6 / 5, Game.iof(boss, "hp_max"));
		assertEquals(java.lang.reflect.Array.getInt(base, 2) * 11 / 10, Game.iof(boss, "atk"));
		Game.dismiss();
		Game.call("Engine.killAll");
		Game.playUntil(Game.ST_PASS_EFFECT, 20000);
		// The pass screen may be brief, so every state passed on the way to the menu is recorded.
		List seen = Game.watchUntil(Game.ST_MENU, 20000);
		assertTrue(seen.contains(new Integer(Game.ST_PASS_GAME)));
		assertFalse(Game.b("Engine.gameFinish"));
	}
}
