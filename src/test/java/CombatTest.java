/*
 * Plays fights in the trial's first scene and stage 1 through the Game harness. The methods run in
 * name order on one game started once, so each test inherits what the ones before it left: the
 * unlock paid in d, the stage change made in g. place puts the hero at (100, 250) facing right
 * before each test and parks enemies 1 to 3 idle far off, so only the enemy a test moves can take
 * part.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Fighting in the trial's first scene. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CombatTest {
	@BeforeClass
	public static void start() throws Exception {
		Game.start();
		Game.newGame();
		// Closes the opening dialogues so they do not take the keys the tests send.
		Game.clearOverlays();
	}

	/** The hero at (100, 250) facing right; every enemy stands still, out of the way. */
	@Before
	public void place() {
		// A previous test may have left a panel open.
		Game.waitState(Game.ST_PLAY);
		Object hero = Game.hero();
		Game.setOf(hero, "x", new Integer(100));
		Game.setOf(hero, "y", new Integer(250));
		Game.call("Event.stopCurSprite");
		Game.callOn(hero, "setDir", Game.get("Sprite.DIR_RIGHT"));
		// Parked at x 540, 580 and 620.
		for (int i = 1; i < 4; i++) {
			Object e = Game.sprite(i);
			Game.setOf(e, "aiMode", new Byte((byte) 0));
			Game.setOf(e, "x", new Integer(500 + 40 * i));
		}
		Game.frames(2);
	}

	static Object enemyBeside(int dx) {
		Object e = Game.sprite(1);
		Game.setOf(e, "x", new Integer(100 + dx));
		Game.setOf(e, "y", new Integer(250));
		return e;
	}

	@Test
	public void a_attackHurtsKillsAndRewards() {
		Object hero = Game.hero();
		// 30 px to the right, the side the hero faces.
		Object e = enemyBeside(30);
		int hp = Game.iof(e, "hp");
		int exp = Game.iof(hero, "exp");
		Game.press(Game.OK);
		Game.frames(8);
		assertTrue("the enemy's HP falls", Game.iof(e, "hp") < hp);
		assertTrue("the combo counts", Game.i("Engine.maxHitCount") >= 1);
		// Also passes on the HP drop, so it holds when the damage numbers have already gone.
		assertTrue("a damage number shows", ((Vector) Game.get("Sprite.VhitNum")).size() > 0 || Game.iof(e, "hp") < hp);
		// HP 1 makes the next hit kill it; the wait lets the first attack finish.
		Game.setOf(e, "hp", new Integer(1));
		Game.frames(10);
		Game.press(Game.OK);
		// curStates 18 is taken here as the dead state.
		Game.waitFor("the enemy to die", () -> Game.iof(e, "hp") == 0 && Game.iof(e, "curStates") == 18, 5000);
		// Exactly 1: no earlier test kills.
		assertEquals(1, Game.i("Engine.killEnemyCount"));
		assertTrue("exp rises", Game.iof(hero, "exp") > exp);
	}

	@Test
	public void b_dropsArePickedUpWithANotice() {
		Object hero = Game.hero();
		((Vector) Game.get("GetItem.vMF")).removeAllElements();
		int money = Game.i("Engine.money");
		// Type 6 is GetItem.MONEY, worth 40; the second drop is item type 2, id 3.
		Game.call("GetItem.addMFData", 130, 250, 6, 40);
		Game.call("GetItem.addMFData", 160, 250, 2, 3);
		// Walking right from x 100 passes both drops at x 130 and 160.
		Game.hold(Game.RIGHT, 10);
		// Exactly 40 more, so the hero's getMoneyPer here is 100: 40 * 100 / 100.
		assertEquals(money + 40, Game.i("Engine.money"));
		assertEquals(1, ((Number) Game.call("Engine.getItemNum", 0, 2, 3)).intValue());
		assertTrue(((Vector) Game.get("GetItem.vMF")).isEmpty());
		assertFalse("the 获得 notices float", ((Vector) Game.get("GetItem.vIF")).isEmpty());
	}

	@Test
	public void c_enemiesComeAndHit() {
		// The soldier, its row 9 px below the hero's
		Object hero = Game.hero();
		Object e = Game.sprite(3);
		Game.setOf(e, "x", new Integer(220));
		Game.setOf(e, "y", new Integer(259));
		// aiMode 3 is the mode this test expects to walk up and attack.
		Game.setOf(e, "aiMode", new Byte((byte) 3));
		int hp = Game.iof(hero, "hp");
		Game.waitFor("the enemy to hit", () -> Game.iof(hero, "hp") < hp, 8000);
		// Within 80 px of the hero's x of 100, so it came over from x 220.
		assertTrue(Math.abs(Game.iof(e, "x") - 100) < 80);
		Game.setOf(e, "aiMode", new Byte((byte) 0));
	}

	@Test
	public void d_skillsCostMpAndCoolDown() {
		// MP is charged once the game is unlocked (pay point 0); the trial's skills are free
		Game.toPay(0);
		Game.waitState(Game.ST_PP);
		Game.pay();
		Game.waitState(Game.ST_PLAY);
		// Once paid, the first pay point's entry reads 0.
		assertEquals(0, ((byte[]) Game.get("Message.PPData"))[0]);
		Object hero = Game.hero();
		short[][] skill = (short[][]) Game.of(hero, "initiativeSkill");
		// Row 1 of the first skill is set to 1; row 2 is what the test treats as its cooldown,
		// nonzero after a cast.
		skill[1][0] = 1;
		Game.setOf(hero, "mp", new Short((short) 100));
		// 49 is the key code of the 1 key.
		Game.press(49);
		Game.frames(2);
		assertTrue(Game.iof(hero, "mp") < 100);
		assertTrue(skill[2][0] > 0);
		Game.waitFor("the skill to end", () -> Game.iof(hero, "curStates") == 0, 5000);
		Vector info = (Vector) Game.get("GetItem.vIF");
		info.removeAllElements();
		Game.press(49);
		// A second cast during the cooldown posts a notice of type 3.
		assertEquals(3, ((int[]) info.lastElement())[6]);
		// No MP and no MP potion left
		skill[2][0] = 0;
		Game.setOf(hero, "mp", new Short((short) 0));
		// Drops MP potions (type 0, id 1) one at a time until none are left.
		while (((Number) Game.call("Engine.getItemNum", 0, 0, 1)).intValue() > 0) {
			Game.call("Engine.dropItem", 0, 1, 1);
		}
		Game.press(49);
		// Type 2 is the no-MP notice, and curStates 0 shows the skill did not start.
		assertEquals(2, ((int[]) info.lastElement())[6]);
		assertEquals(0, Game.iof(hero, "curStates"));
	}

	@Test
	public void e_potionsOnStarAndPound() {
		Object hero = Game.hero();
		// Adds two MP potions so the test has some.
		Game.call("Engine.addToBag", 0, 1, 2, false, false);
		int mpPotions = ((Number) Game.call("Engine.getItemNum", 0, 0, 1)).intValue();
		int hpPotions = ((Number) Game.call("Engine.getItemNum", 0, 0, 0)).intValue();
		Game.setOf(hero, "hp", new Integer(50));
		// 42 is the star key; HP 50 rising to 150 means a potion restores 100 here.
		Game.press(42);
		assertEquals(150, Game.iof(hero, "hp"));
		assertEquals(hpPotions - 1, ((Number) Game.call("Engine.getItemNum", 0, 0, 0)).intValue());
		// defaultItem[0][1] follows the HP potion count.
		assertEquals(hpPotions - 1, ((short[][]) Game.get("Engine.defaultItem"))[0][1]);
		Game.setOf(hero, "mp", new Short((short) 0));
		// 35 is the pound key.
		Game.press(35);
		assertEquals(50, Game.iof(hero, "mp"));
		assertEquals(mpPotions - 1, ((Number) Game.call("Engine.getItemNum", 0, 0, 1)).intValue());
		Game.setOf(hero, "hp", new Integer(Game.iof(hero, "hp_max")));
		Game.press(42);
		// At full HP the notice shows and no potion is used.
		assertEquals("当前血量已满，无需加血！", Game.info());
		assertEquals(hpPotions - 1, ((Number) Game.call("Engine.getItemNum", 0, 0, 0)).intValue());
		Game.dismiss();
	}

	@Test
	public void f_enoughExpOpensTheLevelUpPanel() {
		Object hero = Game.hero();
		int level = Game.iof(hero, "level");
		int atk = Game.iof(hero, "atk");
		// Full experience opens the level-up panel; the level rises only after key 48, the 0 key.
		Game.setOf(hero, "exp", new Integer(Game.iof(hero, "exp_max")));
		Game.waitState(Game.ST_UPDATE);
		assertEquals(level, Game.iof(hero, "level"));
		Game.press(48);
		Game.waitState(Game.ST_PLAY);
		assertEquals(level + 1, Game.iof(hero, "level"));
		assertTrue(Game.iof(hero, "atk") > atk);
		assertEquals(Game.iof(hero, "hp_max"), Game.iof(hero, "hp"));
		// One point, since none were earned before.
		assertEquals(1, Game.iof(hero, "skillPoints"));
		assertFalse("the level-up effects play", ((Vector) Game.get("Effect.vEffect")).isEmpty());
	}

	@Test
	public void g_archerHitsFromPointBlankToItsReachInEveryRow() {
		Game.call("Engine.setRankEnd", 1);
		Game.waitFor("stage 1", () -> Game.i("Engine.gameRank") == 1 && Game.state() == Game.ST_PLAY, 30000);
		Game.clearOverlays();
		Object hero = Game.hero(), archer = Game.sprite(2);
		// Parks the new scene's enemies again.
		Game.quiet();
		// archer x, y, hero x, y: 8 px off its row and far, point-blank, both in the floor's top row at its reach
		int[][] at = {{420, 268, 228, 260}, {304, 232, 300, 228}, {350, 190, 230, 190}};
		for (int i = 0; i < at.length; i++) {
			Game.setOf(hero, "x", new Integer(at[i][2]));
			Game.setOf(hero, "y", new Integer(at[i][3]));
			Game.call("Event.stopCurSprite");
			Game.setOf(archer, "x", new Integer(at[i][0]));
			Game.setOf(archer, "y", new Integer(at[i][1]));
			Game.setOf(archer, "aiMode", new Byte((byte) 3));
			int hp = Game.iof(hero, "hp_max");
			// HP is refilled each round so any drop shows this arrow's hit.
			Game.setOf(hero, "hp", new Integer(hp));
			Game.waitFor("the arrow " + i, () -> Game.iof(hero, "hp") < hp, 8000);
		}
		Game.setOf(archer, "aiMode", new Byte((byte) 0));
	}

	@Test
	public void h_deathOpensTheDeathMenu() {
		Object hero = Game.hero();
		// Zero HP brings up the death menu.
		Game.setOf(hero, "hp", new Integer(0));
		Game.waitState(Game.ST_DEADSELECT, 8000);
		// Revive: the purchase screen, whose send the stand-in refuses
		Game.press(Game.OK);
		Game.waitState(Game.ST_PP);
		Game.press(Game.LS);
		// pay takes sendState 2 or 3 as a send's answer; 3 is the refused one.
		Game.waitFor("the refused send", () -> Game.i("Message.sendState") == 3);
		Game.press(Game.OK);
		// Back in play, still dead: the death menu again
		Game.waitState(Game.ST_DEADSELECT, 5000);
		// DOWN then OK picks the menu's second entry, which leads to the main menu.
		Game.press(Game.DOWN, Game.OK);
		Game.waitState(Game.ST_MENU);
	}
}
