import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Every pay point from where the game offers it: refused, each goes back where GCanvas.sendfail
 * says; paid, each gives its reward once, and only the re-buyable ones can be bought again,
 * also after a restart. Pay point 0 is in SaveTest (menu), TrialTest and StageTest (the trial's
 * end); 2 and 3 in ShopTest.
 */
public class PayTest {
	/** Refuses the purchase screen that the keys open, waits for the way back, then pays. */
	static void refuseThenPay(int back, int paid, int... keys) {
		// LS refuses the send; once sendState is 3, OK returns to back. The same keys reopen the
		// purchase, which is then paid.
		Game.press(keys);
		Game.waitState(Game.ST_PP);
		Game.press(Game.LS);
		Game.waitFor("the refused send", () -> Game.i("Message.sendState") == 3);
		Game.press(Game.OK);
		Game.waitState(back, 5000);
		Game.press(keys);
		Game.waitState(Game.ST_PP);
		Game.pay();
		Game.waitState(paid, 5000);
	}

	/** Picks SMS shop entry n and pays it (refusing first). */
	static void sms(int n) {
		// Entries 2 to 6 are pay points 4, 5, 7, 8 and 10.
		Game.set("UI.smsIndex", new Integer(n));
		refuseThenPay(Game.ST_SMSSHOP, Game.ST_SMSSHOP, Game.OK);
		Game.dismiss();
	}

	static int num(Object o, String name) {
		return Game.iof(o, name);
	}

	@Test
	public void everyPayPointRefusedThenPaidOnce() throws Exception {
		Game.quietTrial();
		Object hero = Game.hero();
		// The live array, so pp[1] shows the state after the revive.
		byte[] pp = (byte[]) Game.get("Message.PPData");
		int level = num(hero, "level"), money = Game.i("Engine.money");

		// 1 revive, from the death menu: ten levels, money, full health, back in play
		Game.setOf(hero, "hp", new Integer(0));
		Game.waitState(Game.ST_DEADSELECT, 8000);
		refuseThenPay(Game.ST_DEADSELECT, Game.ST_PLAY, Game.OK);
		assertEquals(level + 10, num(hero, "level"));
		assertEquals(money + 10000, Game.i("Engine.money"));
		assertEquals(num(hero, "hp_max"), num(hero, "hp"));
		Game.dismiss();
		Game.frames(20);
		assertEquals("alive", Game.ST_PLAY, Game.state());
		assertEquals("re-buyable", 1, pp[1]);

		// 10 and 6 from the skill screen, outside the trial: points when none are left, forgetting
		Game.set("Engine.bigGameRank", new Byte((byte) 1));
		short[][] skill = (short[][]) Game.of(hero, "initiativeSkill");
		// One point: learning spends it, so the next OK with none left reaches pay point 10, worth
		// 30.
		Game.setOf(hero, "skillPoints", new Short((short) 1));
		MenuTest.menu(2, Game.ST_SKILL);
		Game.press(Game.OK, Game.OK);
		Game.waitState(MenuTest.ST_SKILLUPDATE);
		Game.press(Game.OK);
		Game.dismiss();
		Game.press(Game.OK);
		Game.waitState(MenuTest.ST_SKILLUPDATE);
		refuseThenPay(MenuTest.ST_SKILLUPDATE, MenuTest.ST_SKILLUPDATE, Game.OK);
		assertEquals(30, num(hero, "skillPoints"));
		Game.dismiss();
		Game.press(Game.RS);
		// Forgetting returns the spent point: 30 + 1 = 31, and the skill goes back to level 0.
		refuseThenPay(Game.ST_SKILL, Game.ST_SKILL, Game.OK, Game.DOWN, Game.OK);
		assertEquals(0, skill[1][0]);
		assertEquals(31, num(hero, "skillPoints"));
		Game.dismiss();
		Game.backToPlay();
		Game.set("Engine.bigGameRank", new Byte((byte) 0));

		// The SMS shop: 20 levels (4), no level limit (5), the holy sword (7), double experience
		// (8), skill points (10); 9 (money) as a script's s_payPoint offers it
		ShopTest.shop(0, Game.ST_SMSSHOP);
		level = num(hero, "level");
		money = Game.i("Engine.money");
		sms(2);
		assertEquals(level + 20, num(hero, "level"));
		assertEquals(money + 10000, Game.i("Engine.money"));
		sms(3);
		assertEquals(999, num(hero, "level_max"));
		sms(4);
		assertEquals(1, ((Number) Game.call("Engine.getItemNum", 0, 1, 27)).intValue());
		sms(5);
		assertTrue(Game.b("GCanvas.doubleExp"));
		int points = num(hero, "skillPoints");
		sms(6);
		assertEquals(points + 30, num(hero, "skillPoints"));
		money = Game.i("Engine.money");
		// Opens pay point 9 directly, as a script's s_payPoint would.
		Game.toPay(9);
		Game.waitState(Game.ST_PP);
		Game.press(Game.LS);
		Game.waitFor("the refused send", () -> Game.i("Message.sendState") == 3);
		Game.press(Game.OK);
		Game.waitState(Game.ST_SMSSHOP);
		Game.toPay(9);
		Game.waitState(Game.ST_PP);
		Game.pay();
		Game.waitState(Game.ST_SMSSHOP);
		assertEquals(money + 30000, Game.i("Engine.money"));
		Game.dismiss();
		// Bought once: the level limit and double experience are not offered again
		Game.set("UI.smsIndex", new Integer(3));
		Game.press(Game.OK);
		assertEquals("已经购买过，无须再购买", Game.info());
		Game.dismiss();
		Game.set("UI.smsIndex", new Integer(5));
		Game.press(Game.OK);
		assertEquals("已开启双倍经验！", Game.info());
		assertEquals(Game.ST_SMSSHOP, Game.state());
		assertEquals(18, Game.i("GCanvas.payMoney"));

		// After a restart the pay state is read back: the re-buyable ones are offered again
		Game.restart();
		// Read back after the restart: the same as before it.
		assertEquals(18, Game.i("GCanvas.payMoney"));
		assertTrue(Game.b("GCanvas.doubleExp"));
		// Indexed by pay point id; only 5, 7 and 8 cannot be bought again.
		boolean[] again = {true, true, true, true, true, false, true, false, false, true, true};
		for (int id = 0; id < again.length; id++) {
			assertEquals("pay point " + id, Boolean.valueOf(again[id]), Game.call("Message.canSendAgian", id));
		}
	}
}
