/*
 * Drives the game's mid-menu with simulated key presses during one running trial, and after each
 * screen checks the engine's fields, the bag rows and the queued draw calls. The tests run in name
 * order and share one session that is set up once, so later tests depend on what earlier ones left
 * behind. Test a leaves the holy sword worn for d, b and c use the starter piece of type 1 id 1, f
 * resets the stage rank to the trial, and i must run last because it leaves play. The static
 * helpers turn the repeated key paths and bag lookups into single calls.
 */
import static org.junit.Assert.*;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The mid-menu's screens on the new game's starter kit, in the trial. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
	/**
	 * Status codes for the item, box and skill sub-screens. They are passed to Game.waitState in
	 * the same way as Game's own ST_ constants.
	 */
	static final int ST_ITEMUSE = 34, ST_EQUREPLACE = 37, ST_ITEMINFO = 42, ST_BOX = 43, ST_EQURACTICE = 44,
			ST_BOXUPGRADE = 45, ST_BOXUSE = 46, ST_ISDROP = 47, ST_SKILLUPDATE = 48;

	@BeforeClass
	public static void start() throws Exception {
		Game.quietTrial();
	}

	@Before
	public void inPlay() {
		// Puts the game back through Game.resume before each test, whatever screen the previous
		// test stopped on.
		Game.resume();
	}

	/** Opens mid-menu entry n. */
	static void menu(int n, int st) {
		// From play, the right soft key opens the mid-menu. Waiting for it means the DOWN presses
		// count from entry 0: entry 1 is items, 2 skills, 3 achievements and 4 system, as the
		// tests use them.
		Game.press(Game.RS);
		Game.waitState(Game.ST_MIDMENU);
		for (int k = 0; k < n; k++) {
			Game.press(Game.DOWN);
		}
		Game.press(Game.OK);
		// Blocks until screen st is showing, so the caller can press keys on it straight away.
		Game.waitState(st);
	}

	/** On the item screen: tab t, then the grid cell of bag index b in that tab's list. */
	static void pick(int tab, int bagIndex) {
		// Each RIGHT press moves one tab from tab 0. DOWN then moves the focus from the tab row
		// into the grid.
		for (int k = 0; k < tab; k++) {
			Game.press(Game.RIGHT);
		}
		Game.press(Game.DOWN);
		// The grid follows Engine.getEquipList for the tab's type, and the loop presses RIGHT once
		// for each entry ahead of bagIndex. For example, with list {3, 0, 7} and bagIndex 7 it
		// presses RIGHT twice. A bagIndex that is not in the list runs past the end and throws
		// ArrayIndexOutOfBoundsException.
		short[] list = (short[]) Game.call("Engine.getEquipList", ((byte[][]) Game.get("UI.tempType"))[tab]);
		for (int k = 0; list[k] != bagIndex; k++) {
			Game.press(Game.RIGHT);
		}
	}

	/**
	 * Bag rows are short arrays. r[1] holds type*1000+id (type 1, id 27 gives 1027) and r[5] is 1
	 * when the piece is worn. Returns the first matching row index, or -1 if there is none.
	 */
	static int bagIndexOf(int type, int id, boolean worn) {
		for (int k = 0; k < Game.bag().size(); k++) {
			short[] r = (short[]) Game.bag().get(k);
			if (r[1] == type * 1000 + id && (r[5] == 1) == worn) {
				return k;
			}
		}
		return -1;
	}

	static int count(int type, int id) {
		// Engine.getItemNum is reached through reflection, so the boxed result is unwrapped
		// through Number.
		return ((Number) Game.call("Engine.getItemNum", 0, type, id)).intValue();
	}

	@Test
	public void a_propertiesShowAndChangeAfterEquipping() {
		Object hero = Game.hero();
		// The starter kit's sword and armour count, as a recompute gives them, with HP and MP full
		int[] kit = {Game.iof(hero, "atk"), Game.iof(hero, "def"), Game.iof(hero, "hp_max")};
		// The stats are recomputed from the kit. Because they must equal the snapshot, the
		// starting fields already include the worn starter pieces.
		Game.callOn(hero, "getFighterVaule");
		assertArrayEquals(new int[] {Game.iof(hero, "atk"), Game.iof(hero, "def"), Game.iof(hero, "hp_max")}, kit);
		assertEquals(Game.iof(hero, "hp_max"), Game.iof(hero, "hp"));
		assertEquals(Game.iof(hero, "mp_max"), Game.iof(hero, "mp"));
		menu(0, Game.ST_PROPERTY);
		List q = Game.queued("UI.propDraw", 0);
		// Game.drew looks for a queued draw call with these arguments. The level is drawn with a
		// different last argument from the other five numbers.
		assertTrue(Game.drew(q, 6, Game.iof(hero, "level"), 16071));
		assertTrue(Game.drew(q, 6, Game.iof(hero, "hp"), 16083));
		assertTrue(Game.drew(q, 6, Game.iof(hero, "mp"), 16083));
		assertTrue(Game.drew(q, 6, Game.iof(hero, "atk"), 16083));
		assertTrue(Game.drew(q, 6, Game.iof(hero, "def"), 16083));
		assertTrue(Game.drew(q, 6, Game.iof(hero, "exp_max"), 16083));
		int atk = Game.iof(hero, "atk");
		Game.press(Game.RS);
		Game.waitState(Game.ST_MIDMENU);
		Game.backToPlay();
		// The holy sword, worn from the item screen
		Game.call("Engine.addToBag", 1, 27, 1, false, false);
		int sword = bagIndexOf(1, 27, false);
		// The worn starter row is kept by reference, so its r[5] can still be read after the swap.
		short[] old = (short[]) Game.bag().get(bagIndexOf(1, 0, true));
		menu(1, Game.ST_ITEM);
		pick(1, sword);
		Game.press(Game.OK);
		Game.waitState(ST_EQUREPLACE);
		// On the replace screen, DOWN and OK choose the second option and the next OK confirms it;
		// the b and d key paths reuse this layout.
		Game.press(Game.DOWN, Game.OK, Game.OK);
		Game.waitState(Game.ST_ITEM);
		assertEquals(1, ((short[]) Game.bag().get(sword))[5]);
		assertEquals("the old piece comes off", 0, old[5]);
		assertTrue(Game.iof(hero, "atk") > atk + 50);
		Game.dismiss();
		// The property panel is drawn again and must show the raised atk.
		assertTrue(Game.drew(Game.queued("UI.propDraw", 0), 6, Game.iof(hero, "atk"), 16083));
	}

	@Test
	public void b_otherHerosOrHigherLevelPiecesAreRefused() {
		// Id 1 is already in the starter bag, so only id 2 is added. Each row of tries pairs a
		// piece id with the message it must produce.
		Game.call("Engine.addToBag", 1, 2, 1, false, false);
		String[][] tries = {{"1", "该装备不适合当前英雄！"}, {"2", "需要等级5才能装备！"}};
		for (int k = 0; k < tries.length; k++) {
			int piece = bagIndexOf(1, Integer.parseInt(tries[k][0]), false);
			menu(1, Game.ST_ITEM);
			pick(1, piece);
			Game.press(Game.OK);
			Game.waitState(ST_EQUREPLACE);
			// This is the same wear path as in test a. The refusal must leave the piece's r[5] at
			// 0.
			Game.press(Game.DOWN, Game.OK);
			assertEquals(tries[k][1], Game.info());
			assertEquals(0, ((short[]) Game.bag().get(piece))[5]);
			Game.dismiss();
			// Each round returns to play because menu starts from there.
			Game.backToPlay();
		}
	}

	@Test
	public void c_potionUsedFromTheListHealsInfoShowsAndDropAsks() {
		Object hero = Game.hero();
		// With hp at 100, the check of 200 after use shows the small potion restores 100 HP in
		// this setup.
		Game.setOf(hero, "hp", new Integer(100));
		int potions = count(0, 0);
		menu(1, Game.ST_ITEM);
		pick(0, bagIndexOf(0, 0, false));
		Game.press(Game.OK);
		Game.waitState(ST_ITEMUSE);
		// The first option on the use screen opens the info screen. The right soft key then goes
		// back to the list.
		Game.press(Game.OK);
		Game.waitState(ST_ITEMINFO);
		assertTrue(Game.text(Game.queued("UI.itemInfoDraw", 0)).indexOf("小型生命药水") >= 0);
		Game.press(Game.RS);
		Game.waitState(Game.ST_ITEM);
		Game.press(Game.OK);
		Game.waitState(ST_ITEMUSE);
		Game.press(Game.DOWN, Game.OK);
		Game.waitState(Game.ST_ITEM);
		assertEquals(200, Game.iof(hero, "hp"));
		assertEquals(potions - 1, count(0, 0));
		Game.backToPlay();
		// Dropping (selling) a piece of equipment asks first
		int money = Game.i("Engine.money");
		int piece = bagIndexOf(1, 1, false);
		int pieces = Game.bag().size();
		menu(1, Game.ST_ITEM);
		pick(1, piece);
		Game.press(Game.OK);
		Game.waitState(ST_EQUREPLACE);
		// UP from the replace screen selects dropping. The bag keeps its size until the
		// confirmation screen gets OK.
		Game.press(Game.UP, Game.OK);
		Game.waitState(ST_ISDROP);
		assertEquals(pieces, Game.bag().size());
		Game.press(Game.OK);
		Game.waitState(Game.ST_ITEM);
		assertEquals(pieces - 1, Game.bag().size());
		assertEquals(-1, bagIndexOf(1, 1, false));
		assertTrue(Game.i("Engine.money") > money);
	}

	@Test
	public void d_gemsRaiseTheStatUntilThePieceIsFull() {
		Object hero = Game.hero();
		// The holy sword has been worn since test a, so it is looked up with worn set to true.
		int sword = bagIndexOf(1, 27, true);
		short[] rec = (short[]) Game.bag().get(sword);
		int atk = Game.iof(hero, "atk"), stones = count(3, 0);
		menu(1, Game.ST_ITEM);
		pick(1, sword);
		Game.press(Game.OK);
		Game.waitState(ST_EQUREPLACE);
		// The third option sets a gem. rec is the live bag row, so rec[4] shows the gem count
		// right away.
		Game.press(Game.DOWN, Game.DOWN, Game.OK);
		Game.waitState(ST_EQURACTICE);
		Game.press(Game.OK);
		assertEquals(1, rec[4]);
		assertEquals(stones - 1, count(3, 0));
		assertTrue(Game.iof(hero, "atk") > atk);
		Game.dismiss();
		Game.press(Game.RS);
		Game.waitState(Game.ST_ITEM);
		// Forcing rec[4] to 5 makes the next try count as full. The stone count must then stay
		// where the first gem left it.
		rec[4] = 5;
		Game.press(Game.OK);
		Game.waitState(ST_EQUREPLACE);
		Game.press(Game.DOWN, Game.DOWN, Game.OK);
		Game.waitState(ST_EQURACTICE);
		Game.press(Game.OK);
		assertEquals("装备已升级到最大等级，不能再升级！", Game.info());
		assertEquals(stones - 1, count(3, 0));
	}

	@Test
	public void e_boxUpgradesAndOpens() {
		int box = bagIndexOf(4, 0, false);
		short[] rec = (short[]) Game.bag().get(box);
		// The box upgrade spends stones of type 3 id 4, and rec[4] goes from 0 to 1.
		int stones = count(3, 4);
		menu(1, Game.ST_ITEM);
		pick(1, box);
		Game.press(Game.OK);
		Game.waitState(ST_BOX);
		Game.press(Game.DOWN, Game.DOWN, Game.OK);
		Game.waitState(ST_BOXUPGRADE);
		Game.press(Game.OK);
		assertEquals(1, rec[4]);
		assertEquals(stones - 1, count(3, 4));
		Game.dismiss();
		// Opening: one of the level-2 box's prizes arrives, and the box goes
		short[] consumables = (short[]) Game.of(java.lang.reflect.Array.get(Game.get("Engine.box"), 1), "getConsumable");
		short[] equipment = (short[]) Game.of(java.lang.reflect.Array.get(Game.get("Engine.box"), 1), "getEquipment");
		int size = Game.bag().size();
		Game.press(Game.OK);
		Game.waitState(ST_BOX);
		Game.press(Game.DOWN, Game.OK);
		Game.waitState(ST_BOXUSE);
		// Lets the opening animation run for 105 frames before OK closes it.
		Game.frames(105);
		Game.press(Game.OK);
		Game.waitState(Game.ST_ITEM);
		assertFalse(Game.bag().contains(rec));
		short[] prize = (short[]) Game.bag().lastElement();
		// prize[0] is 0 for a consumable, which picks the list to search, and prize[1] % 1000 is
		// the id, using the same encoding as bagIndexOf.
		int id = prize[1] % 1000;
		boolean listed = false;
		short[] from = prize[0] == 0 ? consumables : equipment;
		for (int k = 0; k < from.length; k++) {
			listed |= from[k] == id;
		}
		// If the bag shrank by one, the prize added no new row, so the last row is not the prize
		// and the list check cannot apply.
		assertTrue("the prize is one the box lists", listed || Game.bag().size() == size - 1);
	}

	@Test
	public void f_skillsLearnUpgradeAndForget() {
		Object hero = Game.hero();
		short[][] skill = (short[][]) Game.of(hero, "initiativeSkill");
		// Two points: one to learn the skill here, and one for PayTest's use of the same path.
		Game.setOf(hero, "skillPoints", new Short((short) 2));
		menu(2, Game.ST_SKILL);
		Game.press(Game.OK, Game.OK);
		Game.waitState(ST_SKILLUPDATE);
		Game.press(Game.OK);
		assertEquals(1, skill[1][0]);
		assertEquals(1, Game.iof(hero, "skillPoints"));
		Game.dismiss();
		Game.backToPlay();
		// Key code 49 fires the learned skill. curStates 3 shows it has started, and the test
		// waits up to 5000 for it to return to 0.
		Game.press(49);
		assertEquals("the skill's key works", 3, Game.iof(hero, "curStates"));
		Game.waitFor("the skill to end", () -> Game.iof(hero, "curStates") == 0, 5000);
		// Upgrading: level 2, a higher MP cost
		menu(2, Game.ST_SKILL);
		Game.press(Game.OK, Game.OK);
		Game.press(Game.OK);
		assertEquals(2, skill[1][0]);
		// Engine.is[0] gives the MP cost for each level, and level 2 must cost more than level 1.
		Object is = java.lang.reflect.Array.get(Game.get("Engine.is"), 0);
		assertTrue(((Number) Game.callOn(is, "getMpValue", 2)).intValue() > ((Number) Game.callOn(is, "getMpValue", 1)).intValue());
		Game.dismiss();
		// Forgetting is a paid point outside the trial; the refused send returns unchanged
		Game.set("Engine.bigGameRank", new Byte((byte) 1));
		Game.press(Game.OK);
		Game.waitState(ST_SKILLUPDATE);
		Game.press(Game.DOWN, Game.OK);
		Game.waitState(Game.ST_PP);
		Game.press(Game.LS);
		// The left soft key refuses the purchase. A Message.sendState of 3 marks the refused send
		// before OK returns.
		Game.waitFor("the refused send", () -> Game.i("Message.sendState") == 3);
		Game.press(Game.OK);
		Game.waitState(Game.ST_SKILL);
		assertEquals(2, skill[1][0]);
		Game.set("Engine.bigGameRank", new Byte((byte) 0));
	}

	@Test
	public void g_achievementsListNameDescriptionRewardAndMark() {
		((boolean[]) Game.get("Engine.achIsGet"))[0] = true;
		menu(3, Game.ST_ACHIEVE);
		List q = Game.queued("UI.achieveDraw", 0);
		Object a0 = java.lang.reflect.Array.get(Game.get("Engine.ach"), 0);
		Object a1 = java.lang.reflect.Array.get(Game.get("Engine.ach"), 1);
		String t = Game.text(q);
		assertTrue(t.indexOf((String) Game.of(a0, "name")) >= 0);
		assertTrue(t.indexOf((String) Game.of(a1, "name") + "|未达成") >= 0);
		assertTrue("earned is marked", Game.drew(q, 5, 11099));
		String describe = (String) Game.of(a0, "describe");
		// Math.min keeps substring within bounds when the description is shorter than 12
		// characters.
		assertTrue(t.indexOf(describe.substring(0, Math.min(12, describe.length()))) >= 0);
		assertTrue(t.indexOf("奖励金钱" + Game.iof(a0, "addMoney")) >= 0);
	}

	@Test
	public void h_minimapShowsTheStageRooms() {
		// Key code 48 opens the minimap directly from play.
		Game.press(48);
		Game.waitState(Game.ST_MINIMAP);
		List q = Game.queued("UI.miniMapDraw");
		// Both rooms use the same image at 30 by 30: room 117 at x 30 and room 118 at x 60.
		assertTrue("room 117, visited", Game.drew(q, 5, 15043, 30, 0, 30, 30));
		assertTrue("room 118, not yet", Game.drew(q, 5, 15043, 60, 0, 30, 30));
		assertTrue("the hero's mark", Game.drew(q, 5, 15042));
		Game.press(Game.RS);
		Game.waitState(Game.ST_PLAY);
	}

	@Test
	public void i_systemMainMenuEndsTheStage() {
		menu(4, Game.ST_SYSTEM);
		Game.press(Game.OK);
		// The first OK only raises the confirmation flag. The second OK leaves for the main menu
		// and frees Engine.sprite.
		assertTrue(Game.b("UI.sureToMenu"));
		Game.press(Game.OK);
		Game.waitState(Game.ST_MENU);
		assertNull(Game.get("Engine.sprite"));
	}
}
