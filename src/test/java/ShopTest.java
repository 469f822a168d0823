/*
 * Drives the trial's merchant through the Game helper: each test walks the hero to him, answers
 * his questions to reach a shop screen, presses keys and then checks bag counts, money, store
 * contents and info text in the engine's fields. The tests run in name order and share one game
 * started once in start, so money, bag and store carry over; b_ reads the money a_ left, and e_
 * expects the store empty at its start. merchant opens the talk, shop picks a menu entry after it,
 * and confirm drives the count screen.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The trial's merchant: buying, selling, the SMS shop, material exchange and the warehouse. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {
	/**
	 * Screen state numbers that waitState compares with the game's current state, alongside those
	 * Game defines.
	 */
	static final int ST_SELLSURE = 58, ST_MATERIALEX = 61, ST_INTOSTORE = 62, ST_OUTFROMSTORE = 63, ST_INFOFORM1 = 67;

	@BeforeClass
	public static void start() throws Exception {
		Game.quietTrial();
	}

	/**
	 * Every test starts through Game.resume, whatever screen the previous one ended on.
	 */
	@Before
	public void inPlay() {
		Game.resume();
	}

	/** Walks up to the merchant, talks, and answers his questions with the given options. */
	static void merchant(int... answers) {
		// The point (125, 200) is where the merchant is reached; the loop waits for systemEvent 2,
		// his line.
		Game.pressBeside(125, 200);
		Game.waitFor("the merchant's line", () -> Game.i("GCanvas.systemEvent") == 2);
		Game.frames(20);
		Game.press(Game.OK);
		// Each answer waits for systemEvent 4, a question: 0 keeps the first option, 1 moves right
		// once, so only the first two options can be chosen; merchant(1, 0) takes the second, then
		// the first.
		for (int k = 0; k < answers.length; k++) {
			Game.waitFor("the question", () -> Game.i("GCanvas.systemEvent") == 4);
			if (answers[k] == 1) {
				Game.press(Game.RIGHT);
			}
			Game.press(Game.OK);
		}
	}

	static int count(int type, int id) {
		// The leading 0 selects what the count reads; e_ passes 1 instead to count the sword it
		// moved into the store.
		return ((Number) Game.call("Engine.getItemNum", 0, type, id)).intValue();
	}

	/** On the confirmation: right more times raises the count, then OK, back on screen st. */
	static void confirm(int more, int st) {
		// buyNum starts at 1, so more = 1 confirms 2 items, as a_ shows with one RIGHT giving 2.
		Game.waitState(ST_SELLSURE);
		for (int k = 0; k < more; k++) {
			Game.press(Game.RIGHT);
		}
		Game.frames(2);
		Game.press(Game.OK);
		Game.waitState(st);
	}

	/** The shop's menu entry n. */
	static void shop(int n, int st) {
		// The first answer opens the shop menu; n DOWN presses reach entry n: 0 the SMS shop, 1
		// buy, 2 material exchange, 3 into the store, 4 out of the store.
		merchant(0);
		Game.waitState(Game.ST_SHOP);
		for (int k = 0; k < n; k++) {
			Game.press(Game.DOWN);
		}
		Game.press(Game.OK);
		Game.waitState(st);
	}

	@Test
	public void a_buyTakesTheMoneyAndRefusesWhenShort() {
		Game.set("Engine.money", new Integer(1000));
		int potions = count(0, 0);
		shop(1, Game.ST_BUY);
		Game.press(Game.OK, Game.OK);
		Game.waitState(Game.ST_BUYSURE);
		Game.press(Game.RIGHT);
		assertEquals(2, Game.i("UI.buyNum"));
		Game.frames(2);
		Game.press(Game.OK);
		Game.waitState(Game.ST_BUY);
		assertEquals(potions + 2, count(0, 0));
		// Two potions at 20 each: 1000 - 40 = 960.
		assertEquals(1000 - 2 * 20, Game.i("Engine.money"));
		// Too little money: refused, nothing changes
		Game.set("Engine.money", new Integer(10));
		Game.press(Game.OK);
		Game.waitState(Game.ST_BUYSURE);
		Game.frames(2);
		Game.press(Game.OK);
		// The replaceAll drops each '#' with the character after it, so the expected text is the
		// message without its markers.
		assertEquals("#A金#B钱#C不#D足！".replaceAll("#.", ""), Game.info());
		assertEquals(potions + 2, count(0, 0));
		assertEquals(10, Game.i("Engine.money"));
		Game.dismiss();
		Game.press(Game.RS);
		Game.waitState(Game.ST_BUY);
		// The weapons tab: a weapon arrives in the bag
		Game.set("Engine.money", new Integer(1000));
		int swords = count(1, 0);
		// RS leaves the item list and RIGHT moves to the weapons tab; one sword at 50 leaves 1000
		// - 50 = 950.
		Game.press(Game.RS, Game.RIGHT, Game.OK, Game.OK);
		Game.waitState(Game.ST_BUYSURE);
		Game.frames(2);
		Game.press(Game.OK);
		assertEquals(swords + 1, count(1, 0));
		assertEquals(950, Game.i("Engine.money"));
	}

	@Test
	public void b_sellPaysAndRefusesWornEquipment() {
		int money = Game.i("Engine.money"), potions = count(0, 0);
		merchant(1, 0);
		Game.waitState(Game.ST_SELL);
		Game.press(Game.OK, Game.OK);
		Game.waitState(ST_SELLSURE);
		// Two RIGHTs raise the count from 1 to 3; three potions at 20 add 60.
		Game.press(Game.RIGHT, Game.RIGHT);
		assertEquals(3, Game.i("UI.buyNum"));
		Game.frames(2);
		Game.press(Game.OK);
		Game.waitState(Game.ST_SELL);
		assertEquals(potions - 3, count(0, 0));
		assertEquals(money + 3 * 20, Game.i("Engine.money"));
		// The worn weapon cannot be sold
		Game.backToPlay();
		// The list holds bag indices of the weapons; element 5 set to 1 marks the worn one, and
		// worn becomes its position in the list, the last match if several.
		short[] list = (short[]) Game.call("Engine.getWuqiList", 1);
		int worn = -1;
		for (int k = 0; k < list.length; k++) {
			if (((short[]) Game.bag().get(list[k]))[5] == 1) {
				worn = k;
			}
		}
		int size = Game.bag().size();
		merchant(1, 1);
		Game.waitState(Game.ST_SELL);
		Game.press(Game.RIGHT, Game.OK);
		for (int k = 0; k < worn; k++) {
			Game.press(Game.RIGHT);
		}
		Game.press(Game.OK);
		Game.waitState(ST_SELLSURE);
		Game.frames(2);
		Game.press(Game.OK);
		assertEquals("不能出售正在使用的装备！", Game.info());
		assertEquals(size, Game.bag().size());
	}

	@Test
	public void c_smsShopRefusedThenPaidThenGifts() {
		shop(0, Game.ST_SMSSHOP);
		// Double attack: refused, back to the SMS shop; then paid
		Game.press(Game.DOWN, Game.OK);
		Game.waitState(Game.ST_PP);
		Game.press(Game.LS);
		Game.waitFor("the refused send", () -> Game.i("Message.sendState") == 3);
		Game.press(Game.OK);
		Game.waitState(Game.ST_SMSSHOP);
		assertFalse(Game.b("GCanvas.doubleAtk"));
		Game.press(Game.OK);
		Game.waitState(Game.ST_PP);
		Game.pay();
		Game.waitState(Game.ST_SMSSHOP);
		assertTrue(Game.b("GCanvas.doubleAtk"));
		assertEquals(2, Game.i("GCanvas.payMoney"));
		Game.dismiss();
		// Material exchange unlocked
		Game.press(Game.UP, Game.OK);
		Game.waitState(Game.ST_PP);
		Game.pay();
		Game.waitState(Game.ST_SMSSHOP);
		assertEquals(0, ((byte[]) Game.get("Message.PPData"))[2]);
		assertEquals(4, Game.i("GCanvas.payMoney"));
		Game.dismiss();
		// The holy sword, once owned, is refused
		Game.call("Engine.addToBag", 1, 27, 1, false, false);
		Game.press(Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN, Game.OK);
		assertEquals("你已拥有神器，无需购买！", Game.info());
		assertEquals(Game.ST_SMSSHOP, Game.state());
		Game.dismiss();
		// The gift: payMoney 4 reaches the first tier, given once; then the tiers list
		int hp = count(0, 0), mp = count(0, 4);
		Game.press(Game.DOWN, Game.DOWN, Game.DOWN, Game.OK);
		Game.waitState(ST_INFOFORM1);
		// The first tier gives 10 of each, and the second OK below shows the form again without a
		// second gift.
		assertEquals(hp + 10, count(0, 0));
		assertEquals(mp + 10, count(0, 4));
		// Key code 48 is the MIDP KEY_NUM0, which closes the info form.
		Game.press(48);
		Game.waitState(Game.ST_SMSSHOP);
		Game.press(Game.OK);
		Game.waitState(ST_INFOFORM1);
		assertEquals(hp + 10, count(0, 0));
		assertEquals("消费4元可获得：", ((String[]) Game.get("UI.formInfo"))[0]);
		Game.press(48);
		Game.waitState(Game.ST_SMSSHOP);
	}

	@Test
	public void d_materialExchangeTakesTenForTenTimesThePrice() {
		// With 12 in the bag, one exchange takes 10 and pays 10 times getRawPrice(0), leaving 2,
		// too few for the second try.
		Game.call("Engine.addToBag", 2, 0, 12, false, false);
		int money = Game.i("Engine.money");
		int price = ((Number) Game.call("Engine.getRawPrice", 0)).intValue();
		shop(2, ST_MATERIALEX);
		Game.press(Game.OK);
		assertEquals(2, count(2, 0));
		assertEquals(money + 10 * price, Game.i("Engine.money"));
		Game.press(Game.OK);
		assertEquals("兑换失败，材料不足！", Game.info());
		assertEquals(2, count(2, 0));
	}

	@Test
	public void e_warehouseMovesItemsBothWays() {
		// The same Vector object is read after each move, so these checks rely on the engine
		// changing it rather than replacing it.
		Vector store = (Vector) Game.get("Engine.store");
		int potions = count(0, 0);
		shop(3, ST_INTOSTORE);
		Game.press(Game.OK, Game.OK);
		// One RIGHT gives a count of 2, so two potions move and the first store entry's element 2
		// reads 2.
		confirm(1, ST_INTOSTORE);
		assertEquals(potions - 2, count(0, 0));
		assertEquals(2, ((short[]) store.get(0))[2]);
		// Worn equipment stays in the bag
		int size = Game.bag().size();
		short[] list = (short[]) Game.call("Engine.getFangjuList", 1);
		Game.press(Game.RS, Game.RIGHT, Game.RIGHT, Game.OK);
		// Steps right until the worn armour; the loop has no bound, so a bag without worn armour
		// ends it with an index error.
		for (int k = 0; ((short[]) Game.bag().get(list[k]))[5] != 1; k++) {
			Game.press(Game.RIGHT);
		}
		Game.press(Game.OK);
		Game.waitState(ST_SELLSURE);
		Game.frames(2);
		Game.press(Game.OK);
		assertEquals(size, Game.bag().size());
		Game.dismiss();
		Game.backToPlay();
		// Out of the store again, counts kept
		shop(4, ST_OUTFROMSTORE);
		Game.press(Game.OK, Game.OK);
		// Taking the same 2 back restores the potion count from before the store test and empties
		// the store.
		confirm(1, ST_OUTFROMSTORE);
		assertEquals(potions, count(0, 0));
		assertTrue(store.isEmpty());
		// A spare sword in and out again still counts as one
		int swords = count(1, 0);
		Game.backToPlay();
		list = (short[]) Game.call("Engine.getWuqiList", 1);
		shop(3, ST_INTOSTORE);
		Game.press(Game.RIGHT, Game.OK);
		// Stops on the first weapon whose element 5 is 0, a spare, so the worn sword never moves.
		for (int k = 0; ((short[]) Game.bag().get(list[k]))[5] != 0; k++) {
			Game.press(Game.RIGHT);
		}
		Game.press(Game.OK);
		confirm(0, ST_INTOSTORE);
		assertEquals(1, ((Number) Game.call("Engine.getItemNum", 1, 1, 0)).intValue());
		Game.backToPlay();
		shop(4, ST_OUTFROMSTORE);
		Game.press(Game.RIGHT, Game.OK, Game.OK);
		confirm(0, ST_OUTFROMSTORE);
		assertEquals(swords, count(1, 0));
		assertTrue(store.isEmpty());
	}

	@Test
	public void f_leavingTheShopReturnsWhereTheHeroStood() {
		// Position read on the buy screen, then two RS presses back through the shop menu to play.
		shop(1, Game.ST_BUY);
		int x = Game.iof(Game.hero(), "x"), y = Game.iof(Game.hero(), "y");
		Game.press(Game.RS);
		Game.waitState(Game.ST_SHOP);
		Game.press(Game.RS);
		Game.waitState(Game.ST_PLAY);
		assertEquals(x, Game.iof(Game.hero(), "x"));
		assertEquals(y, Game.iof(Game.hero(), "y"));
	}
}
