/*
 * Plays the unpaid trial in order: the opening dialogue and camera pan, the exit into scene 118,
 * the gatekeeper's tutorial and blow, the end with the unlock refused, then a script stream built
 * by hand. One game started in start is shared, and each test expects the screen and scene the
 * previous one left.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The trial's scripts, unpaid: the opening, the scene exit, the tutorial and the end. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrialTest {
	@BeforeClass
	public static void start() throws Exception {
		Game.start();
		Game.newGame();
	}

	/**
	 * Reads the first line of talkInfo as a String.
	 */
	static String talk() {
		return new String(((char[][]) Game.get("GCanvas.talkInfo"))[0]);
	}

	@Test
	public void a_openingPagesPansAndGoesOn() {
		Game.waitFor("the first line", () -> Game.i("GCanvas.systemEvent") == 0 || Game.i("GCanvas.systemEvent") == 1);
		Game.dismiss(); // the map's name
		Game.waitFor("the dialogue", () -> Game.i("GCanvas.systemEvent") == 2);
		assertEquals("这里就是试炼之地吗？", talk());
		assertFalse(Game.b("Script.isUserCtrl"));
		// filmH is 40 while the opening runs and must be back to 0 once the player has control.
		assertEquals(40, Game.i("Engine.filmH"));
		Game.frames(20);
		Game.press(Game.OK);
		Game.waitFor("the next line", () -> talk().startsWith("试炼之地"));
		Game.frames(30);
		Game.press(Game.OK);
		// The camera pans until setOffX reaches 340, then returns below 20.
		Game.waitFor("the camera to pan", () -> Game.i("Map.setOffX") >= 340, 5000);
		Game.waitFor("the camera to come back", () -> Game.i("Map.setOffX") < 20, 5000);
		Game.waitFor("the narration", () -> Game.i("GCanvas.systemEvent") == 1);
		assertEquals("击败所有敌人向右前进", Game.info());
		Game.dismiss();
		Game.waitFor("the event's end", () -> ((byte[]) Game.get("Variable.scriptVar"))[1] == 1);
		assertTrue(Game.b("Script.isUserCtrl"));
		assertEquals(0, Game.i("Engine.filmH"));
	}

	@Test
	public void b_exitLoadsTheNextSceneKeepingTheHero() {
		Object hero = Game.hero();
		for (int i = 1; i < 4; i++) {
			Game.setOf(Game.sprite(i), "aiMode", new Byte((byte) 0));
		}
		short[] weapon = ((short[][]) Game.of(hero, "itemData"))[0];
		// hp is lowered by 7 so the check after the exit catches a reset to its starting value.
		int level = Game.iof(hero, "level"), hp = Game.iof(hero, "hp") - 7;
		Game.setOf(hero, "hp", new Integer(hp));
		// A copy, so the comparison afterwards is against the bag as it was before the exit.
		Vector bag = new Vector(Game.bag());
		// Holding RIGHT from (560, 250) reaches the exit; the next scene, 118, puts the hero at
		// (40, 240).
		Game.setOf(hero, "x", new Integer(560));
		Game.setOf(hero, "y", new Integer(250));
		Game.down(Game.RIGHT);
		Game.waitState(Game.ST_PASS_EFFECT, 5000);
		Game.up(Game.RIGHT);
		Game.waitState(Game.ST_PLAY, 10000);
		assertEquals(118, Game.i("Engine.gameRank"));
		hero = Game.hero();
		assertEquals(40, Game.iof(hero, "x"));
		assertEquals(240, Game.iof(hero, "y"));
		assertEquals(level, Game.iof(hero, "level"));
		assertEquals(hp, Game.iof(hero, "hp"));
		assertEquals(bag, Game.bag());
		assertArrayEquals(weapon, ((short[][]) Game.of(hero, "itemData"))[0]);
	}

	@Test
	public void c_tutorialLetsOnlyItsKeysThrough() {
		Game.dismiss(); // the map's name
		Game.waitFor("the gatekeeper's line", () -> Game.i("GCanvas.systemEvent") == 2);
		Game.frames(20);
		Game.press(Game.OK);
		Game.waitFor("the tutorial", () -> Game.b("GCanvas.isTeach"));
		assertEquals("按右软键进入菜单选项", ((String[]) Game.get("GCanvas.teachInfos"))[0]);
		// OK, LEFT and key 56 (KEY_NUM8) are all ignored: step and state stay put; only RS
		// advances to step 1 and the mid menu.
		Game.press(Game.OK, Game.LEFT, 56);
		assertEquals(0, Game.i("GCanvas.teachStep"));
		assertEquals(Game.ST_PLAY, Game.state());
		Game.press(Game.RS);
		assertEquals(1, Game.i("GCanvas.teachStep"));
		assertEquals(Game.ST_MIDMENU, Game.state());
		Game.tutorial();
		assertFalse(Game.b("GCanvas.isTeach"));
	}

	@Test
	public void d_gatekeeperReachesAndHitsTheHeroOnHisWay() {
		// The hero a tile above the gatekeeper's line
		Object hero = Game.hero(), keeper = Game.sprite(2);
		Game.setOf(Game.sprite(1), "aiMode", new Byte((byte) 0));
		Game.setOf(Game.sprite(1), "x", new Integer(560));
		Game.setOf(keeper, "x", new Integer(380));
		Game.setOf(keeper, "y", new Integer(248));
		Game.setOf(hero, "x", new Integer(228));
		Game.setOf(hero, "y", new Integer(232));
		Game.call("Event.stopCurSprite");
		int hp = Game.iof(hero, "hp");
		Game.waitFor("the gatekeeper's blow", () -> Game.iof(hero, "hp") < hp, 8000);
		Game.setOf(keeper, "aiMode", new Byte((byte) 0));
	}

	@Test
	public void e_trialEndOffersTheUnlockThenShowsTheResultThenTheMenu() {
		Game.call("Engine.killAll");
		Game.playUntil(Game.ST_PP, 20000);
		Game.press(Game.LS);
		// LS refuses the unlock (sendState 3); the result then shows two kills and a finish time,
		// and the menu cursor sits on new game.
		Game.waitFor("the refused send", () -> Game.i("Message.sendState") == 3);
		Game.press(Game.OK);
		Game.leaveResult();
		assertTrue(Game.i("UI.finishTime") > 0);
		assertEquals(2, Game.i("Engine.killEnemyCount"));
		Game.waitState(Game.ST_MENU);
		assertEquals("unpaid, the cursor is on new game", 1, Game.i("GCanvas.index"));
		assertTrue(((boolean[]) Game.get("Engine.bigRankOpen"))[1]);
		assertNull(Game.get("Engine.sprite"));
	}

	@Test
	public void f_scriptsReadChunkedTextsRunWithoutTriggersAndTrimNumbers() throws Exception {
		// A global script section: one init event and no trigger event, a text, no ints or arrays
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		// Each value goes out big-endian through DataOutputStream, as DataInputStream reads it
		// back.
		short[] prop = {(short) 0xA000, (short) 0xA001, 0x1fff, (short) 0xE001};
		d.writeShort(1);
		d.writeShort(prop.length);
		for (int k = 0; k < prop.length; k++) {
			d.writeShort(prop[k]);
		}
		d.writeShort(0);
		// The text is length-prefixed in bytes, not chars: three CJK characters are 9 bytes in
		// UTF-8.
		byte[] text = "雷亚斯".getBytes("UTF-8");
		d.writeShort(1);
		d.writeShort(text.length);
		d.write(text);
		d.writeShort(0);
		d.writeShort(0);
		// The stream hands on one byte per read
		final byte[] all = b.toByteArray();
		// read(byte[]) returns at most one byte, so the loader must loop on short reads to get the
		// whole text.
		InputStream chunked = new InputStream() {
			int at;

			public int read() {
				// Masking with 0xff keeps bytes 0x80 and above positive, so they are not taken for
				// -1, the end of the stream.
				return at < all.length ? all[at++] & 0xff : -1;
			}

			public int read(byte[] buf, int off, int len) {
				int c = read();
				if (c < 0) {
					return -1;
				}
				buf[off] = (byte) c;
				return 1;
			}
		};
		Game.call("Script.loadScriptDat", new DataInputStream(chunked), Boolean.FALSE, Boolean.FALSE, Boolean.TRUE);
		assertEquals("雷亚斯", ((String[]) Game.get("Script.tmpExp"))[0]);
		// As loadGlobalScript keeps them, in a stage whose global events run
		Game.set("Script.gEvents", Game.get("Script.tmpEvent"));
		Game.set("Script.gEventIndex", Game.get("Script.tmpIndex"));
		Game.set("Engine.bigGameRank", new Byte((byte) 1));
		// A scene whose entry the pack lacks
		Game.call("Script.loadScript", new Integer(999));
		Game.call("Script.runScript");
		Game.set("Script.gEvents", null);
		Game.set("Engine.bigGameRank", new Byte((byte) 0));
		// The spaces around the numbers must be trimmed for 2 + 3 = 5 to hold.
		assertEquals(Boolean.TRUE, Game.call("Variable.conditionIsTrue", "2 + 3 = 5"));
	}
}
