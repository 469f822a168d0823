import java.util.Vector;

public class UI {
	static final int W = 176;
	static final int H = 204;
	static final int disH = 40;
	static final int COL_CHAR_SELECT = 0xbbd282;
	static final int COL_CHAR_NORMAL = 0x000000;

	static final int rowH = 19;
	static final int itemRow = 5;

	static final int equipRow = 4;

	static final int taskRow = 4;

	static final byte itemLeft = 3;
	static final byte itemTop = 6;
	static final byte itemRowOff = 2;
	static final byte equipLeft = 3;
	static final byte equipTop = 2;
	static final byte equipRowOff = 1;
	static final int itemW = 170;
	static final int equipW = 170;
	static int itemH = 115;
	static int equipH = 83;
	static int disX = 3;
	static int disY = 147;
	private static int posx = 32;
	private static int posy = 58;

	static int roleIndex;
	static byte[] itemTitle = { 0, 1, 2 };
	static byte[] typeMotion = { 0, 1, 2 };
	static int itemType;
	static int itemTotalIndex;
	static final byte ICONSIZE = 24;
	static boolean itemTotalFlag = true;
	static boolean itemFlag = false;
	static int itemSelectIndex;
	static byte[][] tempType = { { 0, 3 }, { 1, 4 }, { 2 } };
	static byte maxChar = 8;
	static int num;
	static byte[] boxMotion = { 0, 1, 2, 3 };
	static int boxIndex;
	private static byte gmBoxOffY = 33;
	private static byte boxR = 4;
	static int finalGet;
	static String finalName;
	static int count;
	static int ctrl;
	static byte getIcon;
	static byte[] useMotion = { 0, 1, 2 };
	static int useIndex;
	private static byte gmUseOffY = 43;
	private static byte useR = 4;
	static int equipIndex;
	static int replaceIndex;
	static boolean selectEqu = false;
	static boolean isIn = true;
	static byte[] equMotion = { 0, 1, 2, 3 };
	static int equIndex;
	private static byte gmEquOffY = 33;
	private static byte equR = 4;
	static int[] finalEquipedIndex = { 0, 0, 0, 0 };
	static boolean[] equFlag = { false, false, false, false };
	static int skillTotalIndex;
	static byte[] skillNUm = { 0, 0, 0, 0 };
	static byte[] talentNUm = { 1, 0, 0, 0, 0, 0, 0, 0 };
	static boolean skillTotalFlag = true;
	static boolean skillFlag = false;
	static int skillSelectIndex;
	static byte skillUpdateIndex;
	static int[] skillUpdateMotion = { 0, 1 };
	static byte[] systemMotion = { 2 };
	static int systemIndex;
	static final byte systemOff = 40;
	static boolean musicOpen = false;
	static boolean musicClose = false;
	static boolean sureToMenu = false;
	static int achieveIndex;
	static int tempAchieveIndex;
	static byte achShowRow = 3;
	static int record;
	static int recordIndex;
	static boolean isSaving;
	static boolean isReadDB;
	static boolean haveChooseHero = false;
	static final byte begainRank = 117;
	static int priceRate;
	static byte chooseIndex;
	static byte difficultyIndex;
	static int moveX;
	static byte moveTime;
	static String[] dif = { "简单", "普通", "困难" };
	static int[] chooseImages = { 11, 7, 8, 12, 9, 8, 9, 12, 10, 10, 11 };
	static byte[] chooseMotion = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	static boolean difficultyFlag = false;
	static boolean chooseFlag = true;
	static boolean chooseLeftPress = false;
	static boolean chooseRightPress = false;
	static byte[] heroMotion = { 0, 1 };
	static String[] heroInfo = { "本性冲动易怒，正义感极强", "精灵族女神后人，依仗神器除魔卫道" };
	static byte heroIndex;
	static int countTime;
	static int battleCount;
	static int finishTime = 0;
	static byte scoreIndex;
	static boolean battlePressFlag = false;
	static short[][] canBuyItem = { { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 }, { 0, 1, 3 }, new short[0], { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 },
			{ 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26 } };
	static int buyTotalIndex;
	static int buySelectIndex;
	static int num1;
	static int lenNum;
	static boolean buyTotalFlag = true;
	static boolean buySelectFlag = false;
	static int itemNum;
	static int buyMax;
	static int price;
	static int allPrice;
	static int totalPrice;
	static int buyNum = 1;
	static byte drawSelectFlag = 0;
	static byte sellTotalIndex;
	static byte sellSelectIndex;
	static int itemLen;
	static int num2;
	static int firstLen;
	static boolean sellTotalFlag = true;
	static boolean sellSelectFlag = false;
	static boolean quitFlag = false;
	static boolean changeFlag = false;
	static int updateMoveX;
	static int updateMoveXX;
	static byte updateMoveIndex = 0;
	static byte updateMoveXXIndex = 0;
	static int[] updateMove = { 50, 90, 110, 105, 108, 120 };
	static int[] updateMove2 = { 200, 270, 320, 330, 332, 333 };
	static String[] formInfo;
	static byte formIndex;
	static byte getAchCurIndex;
	static byte achMoveIndex;
	static boolean achQuit = false;
	static short[] achMove = { 50, 90, 110, 105, 108, 120, 200, 270, 320, 330, 332, 333 };
	static boolean test;
	static short conSellNum = 1;
	static String sureName = null;
	static byte rawIndex;
	static byte showRow = 9;
	static byte start = 0;
	static byte end = (byte) (start + showRow);
	static int strListOff;
	static final byte step = 5;
	static byte moveDir = 0;
	static byte tCharW = 1;
	static byte tCharH = 15;
	static byte[] sellTitle = { 1 };
	static byte ynCharW = 1;
	static byte ynCharH = 2;
	static byte[] mmotion = { 0, 1, 2, 1 };
	static byte headW = 3;
	static byte headH = 1;
	static byte nameW = 1;
	static byte nameH = 3;
	static int lvPosx = 25;
	static int lvPosy = 50;
	static int namePosx = 50;
	static int namePosy = 4;
	static Vector item;
	static short[] itemList;
	static int itemFirst;
	static int itemIndex;
	static int disCharCol = 0xF7E0A9;
	static int disBgCol = 0x966C48;
	static int disBdCol = 0x593A24;
	static final byte STR_WAIT_TIME = 20;
	static final byte colOff = 20;
	static final byte moveSpeed = 1;
	static byte waitTime;
	static int offY;
	static byte scrollW = 9;
	static byte scrollH = 13;
	static final byte STR_NULL = 0;
	static final byte STR_HELP = 1;
	static final byte STR_ABOUT = 2;
	static final byte STR_GAME = 3;
	static final byte STR_DIS = 4;
	static final byte STR_LOAD = 5;
	static String[] helpInfo;
	static String[] aboutInfo;
	static boolean roleInjure = false;
	static byte injureCount = 0;
	static int[] injureColor = { 0xF60B16, 0xE20A14, 0xC90811, 0xAC060E, 0x93050C };
	static int[] distance = { 30, 55, 70, 77, 82, 85, 87, 88, 88, 88 };
	static Sprite role1;
	static Sprite role2;
	static String[] roleName = { "雷亚斯", "芙蕾雅" };
	static byte[] gemMotion = { 0, 1 };
	static int gemIndex;
	private static byte gemUseOffY = 55;
	private static byte gemR = 4;

	/**
	 * 
	 * @param arr
	 *            0：指针位置 1：起始行 2：总数 3：显示总行
	 */
	public static void resetIndex(int[] arr) {
		// Clamps the cursor (arr[0]) into the range 0..total-1. When total is 0 it becomes 0, not
		// -1. Example: cursor 7 with total 5 gives 4.
		if (arr[0] >= arr[2]) {
			arr[0] = Math.max(0, arr[2] - 1);
		}
		// Pulls the first visible row back so the visible window never runs past the end of the
		// list. Example: start 6, 4 rows shown, total 8 gives start 4. If total is smaller than
		// the rows shown, start becomes 0.
		if (arr[1] + arr[3] > arr[2]) {
			arr[1] = Math.max(0, arr[2] - arr[3]);
		}
	}

	static void midMenuDraw() {
		int x = Map.setOffX + 120;
		// Centres the menu column vertically in a 320-pixel height. With 5 entries at 35 px each
		// the block is 175 px tall, so it starts 72 px below setOffY.
		int y = Map.setOffY + (320 - midMotion.length * gmOffY) / 2;
		drawUIBg(x, y, 0);

		for (int i = 0; i < midMotion.length; i++) {
			// The selected entry is skipped here and drawn last with the highlighted frames 75 and
			// 73, so it is not drawn twice.
			if (i != midIndex) {
				Tools.addImage(11, 74, x, y + gmOffY * i, (byte) 3, (byte) 0, 10000);
				// The grid frame chosen is column 0 and row i, so row i of image 72 must hold the
				// label for menu entry i, and midR must match the row count of the sheet.
				Tools.addGridImage(11, 72, x, y + gmOffY * i + 3, 1, midR, (int) 0, i, (byte) 3, (byte) 0, 10000);
			}
		}
		Tools.addImage(11, 75, x, y + gmOffY * midIndex, (byte) 3, (byte) 0, 10000);
		Tools.addGridImage(11, 73, x, y + gmOffY * midIndex + 3, 1, midR, (int) 0, midIndex, (byte) 3, (byte) 0, 10000);
		drawYesOrNo2(true, true);
	}

	static byte[] midMotion = { 0, 1, 2, 3, 4 };
	static int midIndex = 0;
	private static byte gmOffY = 35;
	private static byte midR = 5;

	static void midMenuCtrl(int key) {
		int len = midMotion.length;
		switch (key) {
		case -1:
			// Adding len before subtracting keeps the operand non-negative, so moving up from 0
			// wraps to len-1 instead of producing a negative index.
			midIndex = ((midIndex + len - 1) % len);
			break;
		case -2:
			midIndex = ((midIndex + 1) % len);
			break;
		case -21:
		case -5:
			switch (midIndex) {
			case 0:
				// Roles are set to state 0 before the sub-screens 31, 32 and 33 open. Entries 3
				// and 4 leave the roles as they are.
				setRolesStop();
				GCanvas.setST((byte) 31);
				break;
			case 1:
				// The item screen always opens on the first item category.
				itemType = 0;
				setRolesStop();
				GCanvas.setST((byte) 32);
				break;
			case 2:
				setRolesStop();
				GCanvas.setST((byte) 33);

				break;
			case 3:
				GCanvas.setST((byte) 38);
				break;
			case 4:
				systemIndex = 0;
				GCanvas.setST((byte) 29);
				break;
			}
			break;
		case -22:
			// Cancelling resets the cursor, so the menu reopens on its first entry.
			midIndex = 0;
			Engine.me.sourceManager((byte) 15, (byte) 7);
			break;
		}
	}

	static void setRolesStop() {
		// Either role may be null, for example when only one hero is in play, so each one is
		// checked on its own.
		if (role1 != null) {
			role1.setStates(0);
		}
		if (role2 != null) {
			role2.setStates(0);
		}
	}

	// =================================================================

	static int[] shop = { 0, 1, 2 };
	static int shopIndex = 0;
	private static byte gmShopOffY = 55;
	private static byte shopR = 5;
	static byte sellOrintoFlag = 0;

	static void shopDraw(int lev) {
		int x = Map.setOffX + Map.screenWidth / 2;
		int y = Map.setOffY;
		drawUIBg(x, y, lev);
		drawTitle(4, x, Map.setOffY);
		for (int i = 0; i < shop.length; i++) {
			if (i != shopIndex) {
				Tools.addImage(11, 74, x, y + 100 + gmShopOffY * i, (byte) 3, (byte) 0, lev);
			}
		}
		Tools.addImage(11, 75, x, y + 100 + gmShopOffY * shopIndex, (byte) 3, (byte) 0, lev);
		// The "商城" label alternates between two colours every 4 ticks of gameTime, which makes it
		// blink with an 8-tick period regardless of which entry is selected.
		Tools.addString("商城", x, y + 103 + gmShopOffY * 0, (byte) 3, GCanvas.gameTime % 8 / 4 == 0 ? 0xB1F703
				: 0xFDFC42, lev);

		Tools.addString("买入物品", x, y + 103 + gmShopOffY * 1, (byte) 3, shopIndex == 1 ? 0x19AEEC : 0xF9EFA1, lev);
		Tools.addString("材料兑换", x, y + 103 + gmShopOffY * 2, (byte) 3, shopIndex == 2 ? 0x19AEEC : 0xF9EFA1, lev);
		drawYesOrNo2(true, true);
	}

	static void shopCtrl(int key) {
		// The buy and sell cursors are reset on every key press in this menu, so each shop
		// sub-screen always opens at its first entry.
		initShopFlag();
		int len = shop.length;
		switch (key) {
		case -1:
			shopIndex = (shopIndex + len - 1) % len;
			break;
		case -2:
			shopIndex = (shopIndex + 1) % len;
			break;
		case -22:
			shopIndex = 0;
			Engine.me.sourceManager((byte) 21, (byte) 7);
			break;
		case -21:
		case -5:
			switch (shopIndex) {
			case 0:
				smsIndex = 0;
				GCanvas.setST((byte) 60);
				break;
			case 1:
				GCanvas.setST((byte) 53);
				break;
			case 2:
				// Entry 2 is blocked until PPData[2] is 0. That is the same flag the purchasable
				// unlock item in the SMS shop controls.
				if (Message.PPData[2] != 0) {
					GCanvas.setInfo(new String[] { "请前往商城购买开启素材兑换！" }, true);
					// The early return skips the state change, so the menu stays open under the
					// message.
					return;
				}
				GCanvas.setST((byte) 61);
				break;
			// Cases 3 and 4 can only be reached if the shop array has more than 3 entries. With
			// the current 3-element array, shopIndex wraps within 0..2.
			case 3:
				if (Message.PPData[2] != 0) {
					GCanvas.setInfo(new String[] { "请前往商城购买开启仓库！" }, true);
					return;
				}

				// sellOrintoFlag and sureName are set before switching state, so the confirm
				// dialog in state 62 or 63 knows whether the action stores or withdraws.
				sellOrintoFlag = 1;
				sureName = "是否存入该物品？";
				GCanvas.setST((byte) 62);
				break;
			case 4:
				if (Message.PPData[2] != 0) {
					GCanvas.setInfo(new String[] { "请前往商城购买开启仓库！" }, true);
					return;
				}
				sellOrintoFlag = 2;
				sureName = "是否取出该物品？";
				GCanvas.setST((byte) 63);
				break;
			}
			break;
		}
	}

	static void initShopFlag() {
		buyTotalIndex = 0;
		buySelectIndex = 0;
		sellTotalIndex = 0;
		sellSelectIndex = 0;
	}

	// =================================================================
	static byte deadIndex = 0;
	static byte[] deadMotion = { 0, 1 };
	private static byte gmSmsOffY = 25;

	static void deadDraw(int lev) {
		int x = Map.setOffX + Map.screenWidth / 2;
		int y = Map.setOffY;
		Tools.addRect(x - 70, y + 100, 140, 130, true, (byte) 0, 0x000000, lev);
		Tools.addRect(x - 70, y + 100, 140, 130, false, (byte) 0, 0xF29F00, lev);
		Tools.addImage(15, 54, x, y + 105, (byte) 3, (byte) 0, lev);
		for (int i = 0; i < deadMotion.length; i++) {
			if (i != deadIndex) {
				// Unselected entries are drawn here. The selected one is drawn after its highlight
				// box so the text appears on top of the box.
				Tools.addColorString(i == 0 ? "死亡复活" : "返回主菜单", x, y + 140 + gmOffY * i, (byte) 3, 0x1F0000, 0x69F1F9,
						lev);
			}
		}
		// The box starts 2 px above the text baseline and is 20 px tall, so it frames a single
		// line of text at y+140+gmOffY*index.
		Tools.addRect(x - 43, y + 140 - 2 + gmOffY * deadIndex, 86, 20, true, (byte) 0, 0x000000, lev);
		Tools.addRect(x - 43, y + 140 - 2 + gmOffY * deadIndex, 86, 20, false, (byte) 0, 0xF29F00, lev);
		Tools.addColorString(deadIndex == 0 ? "死亡复活" : "返回主菜单", x, y + 140 + gmOffY * deadIndex, (byte) 3, 0x1F0000, 0x13B7E2,
				lev);

		Tools.addImage(16, 80, x, y + 217, (int) 0, (int) 0, 60, 26, (byte) 3, (byte) 0, lev);
	}

	static void deadCtrl(int key) {
		switch (key) {
		case -1:
			// deadIndex is a byte, so the result of the modulo is cast back. With 2 entries, up
			// and down both toggle between 0 and 1.
			deadIndex = (byte) ((deadIndex + deadMotion.length - 1) % deadMotion.length);
			break;
		case -2:
			deadIndex = (byte) ((deadIndex + 1) % deadMotion.length);
			break;
		case -21:
		case -5:
			switch (deadIndex) {
			case 0:
				// The revive request is sent only when Message allows another send of type 1.
				// Otherwise the key press does nothing.
				if (Message.canSendAgian(1)) {
					GCanvas.me.msg.toSendState(1);
				}
				break;
			case 1:
				Engine.me.sourceManager((byte) 5, (byte) 2);
				break;
			}
			break;
		}
	}

	// =================================================================
	static int smsIndex = 0;
	/**
	 * The list skips 6, so the values here do not line up with the position in the list beyond
	 * index 5.
	 */
	static int[] smsShop = { 0, 1, 2, 3, 4, 5, 7, 8 };

	static void smsShopDraw(int lev) {
		int x = Map.setOffX + Map.screenWidth / 2;
		int y = Map.setOffY;
		drawUIBg(x, y, lev);
		drawTitle(8, x, Map.setOffY);
		Tools.addString("开启材料兑换", x, y + 60 + 3, (byte) 3, smsIndex != 0 ? 0xF9EFA1 : 0x10CAF2, lev);

		// All entries are spaced gmSmsOffY (25 px) apart starting at y+63. The highlight colour
		// 0x10CAF2 marks the entry whose position equals smsIndex.
		Tools.addString("双倍攻击", x, y + 60 + 3 + gmSmsOffY * 1, (byte) 3, smsIndex != 1 ? 0xF9EFA1 : 0x10CAF2, lev);
		Tools.addString("连升20级", x, y + 60 + 3 + gmSmsOffY * 2, (byte) 3, smsIndex != 2 ? 0xF9EFA1 : 0x10CAF2, lev);
		Tools.addString("突破等级上限", x, y + 60 + 3 + gmSmsOffY * 3, (byte) 3, smsIndex != 3 ? 0xF9EFA1 : 0x10CAF2, lev);
		Tools.addString("购买神器", x, y + 60 + 3 + gmSmsOffY * 4, (byte) 3, smsIndex != 4 ? 0xF9EFA1 : 0x10CAF2, lev);
		Tools.addString("双倍经验", x, y + 60 + 3 + gmSmsOffY * 5, (byte) 3, smsIndex != 5 ? 0xF9EFA1 : 0x10CAF2, lev);
		Tools.addString("购买技能点", x, y + 60 + 3 + gmSmsOffY * 6, (byte) 3, smsIndex != 6 ? 0xF9EFA1 : 0x10CAF2, lev);
		// The gift entry is drawn in grey when Engine.checkGift() returns false and it is not
		// selected. While selected, it always uses the highlight colour.
		Tools.addString("免费礼包", x, y + 60 + 3 + gmSmsOffY * 7, (byte) 3, smsIndex != 7 ? Engine.checkGift() ? 0xF9EFA1
				: 0xDCDADA : 0x10CAF2, lev);
		drawYesOrNo2(true, true);
	}

}
