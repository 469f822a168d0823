import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Saving at the trial's save stone, quitting, and continuing after a restart. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {
	/**
	 * Test a fills these and test b checks them. The methods share state, so the name order fixed
	 * above is required.
	 */
	static short[][] bag;
	static byte[] time;
	static boolean[] stages;

	/** The menu's start entry n (0 continue, 1 new game). */
	static void menu(int n) {
		Game.set("GCanvas.index", new Integer(n));
		Game.press(Game.OK);
	}

	/** Saves on slot 1 at the trial's save stone. */
	static void saveAtTheStone() {
		Game.pressBeside(65, 190);
		Game.waitState(Game.ST_SAVE);
		Game.press(Game.OK);
		// Slot 1 counts as saved once its time byte is nonzero and UI.isSaving is false again.
		Game.waitFor("the save", () -> ((byte[][]) Game.get("Record.saveTime"))[0][1] > 0 && !Game.b("UI.isSaving"));
	}

	@Test
	public void a_saveQuitAndThePurchasePrompt() throws Exception {
		Game.quietTrial();
		Object hero = Game.hero();
		Game.set("Engine.money", new Integer(12345));
		Game.setOf(hero, "level", new Short((short) 5));
		Game.setOf(hero, "exp", new Integer(37));
		Game.call("Engine.addToBag", 2, 3, 4, false, false);
		saveAtTheStone();
		Vector v = Game.bag();
		bag = new short[v.size()][];
		for (int k = 0; k < bag.length; k++) {
			// The rows are cloned so that later play cannot change the snapshot.
			bag[k] = ((short[]) v.elementAt(k)).clone();
		}
		time = ((byte[][]) Game.get("Record.saveTime"))[0].clone();
		stages = ((boolean[]) Game.get("Engine.bigRankOpen")).clone();
		Game.press(Game.RS);
		Game.waitState(Game.ST_MENU);

		Game.restart();
		// A save is there and the game is not unlocked: both start entries ask first; refused, back
		for (int n = 0; n < 2; n++) {
			// Entries 0 and 1 each lead to the purchase prompt.
			menu(n);
			Game.waitState(Game.ST_PP);
			Game.press(Game.LS);
			// sendState 3 means the send was refused; OK then leaves the prompt.
			Game.waitFor("the refused send", () -> Game.i("Message.sendState") == 3);
			Game.press(Game.OK);
			Game.waitState(Game.ST_MENU);
		}
		menu(0);
		Game.waitState(Game.ST_PP);
		// Once paid, continue goes straight to the record screen.
		Game.pay();
		Game.waitState(Game.ST_READ);

		// The unlock survives a restart, so continue no longer asks.
		Game.restart();
		menu(0);
		Game.waitState(Game.ST_READ);
	}

	@Test
	public void b_continueListsTheSlotAndLoadsItAsSaved() {
		// This relies on the save and restarts done in test a.
		String t = Game.text(Game.queued("UI.recordDraw", 0));
		assertTrue(t.indexOf("存档1为空") < 0);
		assertTrue(t.indexOf("存档2为空") >= 0);
		assertArrayEquals(time, ((byte[][]) Game.get("Record.saveTime"))[0]);
		assertEquals(5, ((short[][]) Game.get("Record.saveLevel"))[0][0]);
		// The trial's save has no hero yet: hero select, then stage select
		Game.press(Game.OK);
		// That save was made before a hero was chosen, so hero select comes first.
		Game.waitState(Game.ST_HEROSELECT);
		assertEquals(12345, Game.i("Engine.money"));
		// Record.tempBag is checked before play has rebuilt the bag.
		assertTrue(Arrays.deepEquals(bag, ((short[][][]) Game.get("Record.tempBag"))[0]));
		assertTrue(Arrays.equals(stages, (boolean[]) Game.get("Engine.bigRankOpen")));
		Game.press(Game.OK);
		Game.waitState(Game.ST_CHOOSE);
		Game.press(Game.OK);
		Game.waitState(Game.ST_PLAY, 30000);
		assertEquals(5, Game.iof(Game.hero(), "level"));
		assertEquals(37, Game.iof(Game.hero(), "exp"));
		// Back in the trial the hero keeps his money, bag and worn gear: no second starter kit
		assertEquals(12345, Game.i("Engine.money"));
		assertTrue(Arrays.deepEquals(bag, Game.bag().toArray()));
	}

	@Test
	public void c_aDeletedSlotIsEmptyAndTakesTheNextSave() throws Exception {
		Game.call("Record.delRecord", 1);
		Game.restart();
		// delRecord(1) cleared slot 1, which is index 0 here.
		assertEquals(0, ((byte[][]) Game.get("Record.saveTime"))[0][1]);
		Game.newGame();
		Game.quiet();
		Game.clearOverlays();
		// The new save must go to the freed slot 1.
		saveAtTheStone();
		Game.press(Game.RS);
		Game.waitState(Game.ST_MENU);
		Game.restart();
		assertTrue(((byte[][]) Game.get("Record.saveTime"))[0][1] > 0);
	}
}
