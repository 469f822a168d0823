/*
 * Builds every menu, shop, inventory, skill, save, campaign-select and in-game HUD screen as
 * static pairs: an xxxDraw method queues shapes and text through Tools at a depth layer each
 * frame, and an xxxCtrl method turns a key code into changes of static cursor and flag fields plus
 * a GCanvas.setST state switch. Sub-screens for item info, selling, boxes, equipment and gems
 * redraw itemDraw(0) underneath and share itemTotalIndex and itemSelectIndex. Several draw methods
 * compute bounds (firstLen, itemLen, end, totalPrice) that the matching Ctrl method reads, so a
 * screen must be drawn before its keys are handled. init() loads help, about and loading text from
 * /gameInfo.txt.
 */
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
	/**
	 * Offsets from the map origin for the panels of setupDraw, helpDraw and aboutDraw; both are
	 * added to Map.setOffX and Map.setOffY.
	 */
	private static int posx = 32;
	private static int posy = 58;

	static int roleIndex;
	static byte[] itemTitle = { 0, 1, 2 };
	/**
	 * Only its length is read: itemCtrl adds length minus 1 or length plus 1 and reduces modulo 3,
	 * so with three entries LEFT and RIGHT step the item tab by one in either direction.
	 */
	static byte[] typeMotion = { 0, 1, 2 };
	/**
	 * Bag type passed by initSell to Engine.getItemList to build the sell list.
	 */
	static int itemType;
	/**
	 * Selected tab of the inventory: 0 consumables and gems, 1 equipment and boxes, 2 raw
	 * materials, matching the three labels drawn in itemDraw.
	 */
	static int itemTotalIndex;
	static final byte ICONSIZE = 24;
	/**
	 * Focus pair for the inventory: itemTotalFlag true means the tab row has focus, itemFlag true
	 * means the icon grid has it; itemCtrl always flips both together, so exactly one of them is
	 * true.
	 */
	static boolean itemTotalFlag = true;
	static boolean itemFlag = false;
	/**
	 * Absolute index into the current tab's list, not into the visible page; the page starts at
	 * itemSelectIndex / 10 * 10 and the cell is itemSelectIndex % 10.
	 */
	static int itemSelectIndex;
	/**
	 * Type codes per inventory tab handed to Engine.getItemList and getEquipList: tab 0 lists
	 * types 0 and 3, which itemDraw splits into consumables and gems, tab 1 lists types 1 and 4,
	 * split into equipment and boxes; tab 2 reads Engine.T_RAW directly instead.
	 */
	static byte[][] tempType = { { 0, 3 }, { 1, 4 }, { 2 } };
	static byte maxChar = 8;
	/**
	 * Shared scratch counter used while building info line arrays in itemInfoDraw, skillDraw and
	 * achReward; each of them expects it to be 0 on entry and sets it back to 0 when finished.
	 */
	static int num;
	/**
	 * Four entries of the box action menu; boxCtrl wraps its cursor modulo 4.
	 */
	static byte[] boxMotion = { 0, 1, 2, 3 };
	static int boxIndex;
	private static byte gmBoxOffY = 33;
	private static byte boxR = 4;
	/**
	 * Result of the box roll in boxUseDraw: finalGet is the item id and finalType 0 for a
	 * consumable or 1 for equipment, while finalName and finalIcon hold its display data;
	 * boxUseCtrl hands finalType and finalGet to Engine.addToBag.
	 */
	static int finalGet;
	static String finalName;
	/**
	 * Frame counter of the box-opening progress bar; boxUseDraw raises it every frame and keeps
	 * re-rolling the prize while it is below 100, and boxUseCtrl sets it back to 0 after the prize
	 * is taken.
	 */
	static int count;
	static int finalType;
	static byte finalIcon;
	static byte[] useMotion = { 0, 1, 2 };
	static int useIndex;
	private static byte gmUseOffY = 43;
	private static byte useR = 4;
	/**
	 * Equipment slot chosen for the equip comparison; it is set from the equipment's type and also
	 * indexes finalEquipedIndex and equFlag when the item is worn.
	 */
	static int equipIndex;
	static int replaceIndex;
	/**
	 * Two-press equip flow: with isIn true the next confirm on the equip action enters comparison
	 * mode (selectEqu true); with isIn false the next confirm actually equips.
	 */
	static boolean selectEqu = false;
	static boolean isIn = true;
	static byte[] equMotion = { 0, 1, 2, 3 };
	static int equIndex;
	private static byte gmEquOffY = 33;
	private static byte equR = 4;
	/**
	 * Per slot 0 to 3, the equipment table index whose icon drawAllEqu shows; only meaningful
	 * where the matching equFlag entry is true.
	 */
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
	/**
	 * A single entry, so the modulo-1 steps in systemCtrl always leave systemIndex at 0.
	 */
	static byte[] systemMotion = { 2 };
	static int systemIndex;
	static final byte systemOff = 40;
	/**
	 * Confirmation overlays of the system screen; while any of them is true, systemCtrl treats
	 * confirm and back as answers to that overlay instead of menu actions.
	 */
	static boolean musicOpen = false;
	static boolean musicClose = false;
	static boolean sureToMenu = false;
	static int achieveIndex;
	static int tempAchieveIndex;
	/**
	 * Rows visible at once in the achievement list; achieveDraw derives end as start plus this
	 * value.
	 */
	static byte achShowRow = 3;
	/**
	 * Selected save slot, 0 to Record.RECORDMAX - 1; recordCtrl resets it to 0 after acting,
	 * except on save, where recordDraw still needs it for the staged write. recordIndex is the
	 * current save step, 0 to 10.
	 */
	static int record;
	static int recordIndex;
	/**
	 * While true, recordDraw writes one save step per frame and draws the progress bar.
	 */
	static boolean isSaving;
	static boolean isReadDB;
	/**
	 * Set once a hero has been confirmed; a loaded save with this flag goes straight to campaign
	 * choice, otherwise the hero select screen opens.
	 */
	static boolean haveChooseHero = false;
	/**
	 * Equals the value isStartCtrl and recordCtrl assign to Engine.gameRank when a new game
	 * starts.
	 */
	static final byte begainRank = 117;
	/**
	 * Percentage applied by getPrice; set by initBuy and initSell.
	 */
	static int priceRate;
	static byte chooseIndex;
	static byte difficultyIndex;
	static int moveX;
	static byte moveTime;
	static String[] dif = { "简单", "普通", "困难" };
	/**
	 * Image id of each campaign's picture in chooseDraw, one per entry of chooseMotion, whose
	 * length of 11 is the number of campaigns.
	 */
	static int[] chooseImages = { 11, 7, 8, 12, 9, 8, 9, 12, 10, 10, 11 };
	static byte[] chooseMotion = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	static boolean difficultyFlag = false;
	static boolean chooseFlag = true;
	/**
	 * Set while a campaign picture slides after LEFT or RIGHT; chooseCtrl refuses another move
	 * until chooseDraw clears them at the end of the slide.
	 */
	static boolean chooseLeftPress = false;
	static boolean chooseRightPress = false;
	static byte[] heroMotion = { 0, 1 };
	static String[] heroInfo = { "本性冲动易怒，正义感极强", "精灵族女神后人，依仗神器除魔卫道" };
	static byte heroIndex;
	/**
	 * Frames since the battle result screen opened, driving its staged reveal; battleCount counts
	 * the frames of the grade stamp animation and finishTime is the clear time shown.
	 */
	static int countTime;
	static int battleCount;
	static int finishTime = 0;
	static byte scoreIndex;
	static boolean battlePressFlag = false;
	/**
	 * Shop stock by row: rows 0, 1 and 2 are concatenated into the first buy tab as consumables,
	 * gems and boxes, row 3 fills the second tab and row 4 the third. With the current lengths the
	 * first tab has 10 + 3 + 0 = 13 slots, so slots 10 to 12 are gems 0, 1 and 3.
	 */
	static short[][] canBuyItem = { { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 }, { 0, 1, 3 }, new short[0], { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 },
			{ 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26 } };
	/**
	 * Buy screen cursor: buyTotalIndex is the tab and buySelectIndex the absolute slot across
	 * pages of 15; lenNum is the end of the visible page, refreshed each frame by drawBuyItem.
	 */
	static int buyTotalIndex;
	static int buySelectIndex;
	static int num1;
	static int lenNum;
	/**
	 * Focus pair for the buy screen, flipped together in buyCtrl like the inventory pair.
	 */
	static boolean buyTotalFlag = true;
	static boolean buySelectFlag = false;
	static int itemNum;
	static int buyMax;
	static int price;
	static int allPrice;
	static int totalPrice;
	/**
	 * Quantity chosen in the buy and sell confirmation dialogs, 1 to 99 when buying or up to the
	 * stack size when selling; set back to 1 whenever a dialog closes.
	 */
	static int buyNum = 1;
	/**
	 * One-frame arrow highlight for quantity dialogs: 1 for left, 2 for right, 0 for none; the
	 * Ctrl handlers set it and drawSelectKey clears it after drawing it once.
	 */
	static byte drawSelectFlag = 0;
	/**
	 * Sell screen cursor with the same tab, slot and 15-slot page layout as the buy screen;
	 * itemLen is the end of the visible page and firstLen the full list length, both set by
	 * drawSellItem (firstLen also by drawBuyItem).
	 */
	static byte sellTotalIndex;
	static byte sellSelectIndex;
	static int itemLen;
	static int num2;
	static int firstLen;
	/**
	 * Focus pair for the sell screen.
	 */
	static boolean sellTotalFlag = true;
	static boolean sellSelectFlag = false;
	/**
	 * Level-up panel animation: quitFlag starts the slide out, updateMoveX and updateMoveXX hold
	 * the current in and out offsets, and the two index fields walk updateMove and updateMove2.
	 */
	static boolean quitFlag = false;
	static boolean changeFlag = false;
	static int updateMoveX;
	static int updateMoveXX;
	static byte updateMoveIndex = 0;
	static byte updateMoveXXIndex = 0;
	/**
	 * Per-frame x offsets of the level-up panel sliding in (updateMove) and out (updateMove2); the
	 * slide in holds once the offset reaches half the screen width and the slide out ends once it
	 * passes screen width plus 90.
	 */
	static int[] updateMove = { 50, 90, 110, 105, 108, 120 };
	static int[] updateMove2 = { 200, 270, 320, 330, 332, 333 };
	/**
	 * Lines shown by infoFormDraw; filled by toInfoFrom or directly by the gift branch of
	 * smsShopCtrl.
	 */
	static String[] formInfo;
	static byte formIndex;
	static byte getAchCurIndex;
	static byte achMoveIndex;
	static boolean achQuit = false;
	/**
	 * Per-frame x offsets shared by the info form and the achievement popup: entries 0 to 5 slide
	 * in and hold at 120, entries 6 to 11 slide out, and reaching index 12 closes the popup.
	 */
	static short[] achMove = { 50, 90, 110, 105, 108, 120, 200, 270, 320, 330, 332, 333 };
	static boolean test;
	/**
	 * Quantity for selling a consumable from the inventory, capped by its stack count in
	 * conSellCtrl.
	 */
	static short conSellNum = 1;
	/**
	 * Question shown by drawIsSell, set to the sell, store or take-out wording by initSell and
	 * shopCtrl.
	 */
	static String sureName = null;
	static byte rawIndex;
	/**
	 * Scroll window shared by the achievement list and the material exchange list: start is the
	 * first visible row and end is recomputed by each draw as start plus its row count, so the
	 * Ctrl methods read the end of the last drawn window.
	 */
	static byte showRow = 9;
	static byte start = 0;
	static byte end = (byte) (start + showRow);
	/**
	 * Pixel scroll offset of the help and about text; moveDir is -1, 0 or 1 while UP, nothing or
	 * DOWN is held, and drawStrList adds 5 times it each frame.
	 */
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
	/**
	 * Item source set by init(Vector, short[], boolean): item holds the entries, itemList indexes
	 * into them, and itemIndex and itemFirst are the cursor and the first visible row.
	 */
	static Vector item;
	static short[] itemList;
	static int itemFirst;
	static int itemIndex;
	static int disCharCol = 0xF7E0A9;
	static int disBgCol = 0x966C48;
	static int disBdCol = 0x593A24;
	/**
	 * Idle frames after a key press before drawUpString and its variants start scrolling.
	 */
	static final byte STR_WAIT_TIME = 20;
	static final byte colOff = 20;
	static final byte moveSpeed = 1;
	/**
	 * Scroll state shared by all three drawUpString variants; any key press resets both fields, so
	 * every scrolling text box restarts together.
	 */
	static byte waitTime;
	static int offY;
	static byte scrollW = 9;
	static byte scrollH = 13;
	/**
	 * Section codes used by init() while parsing /gameInfo.txt; STR_NULL means no section is open.
	 */
	static final byte STR_NULL = 0;
	static final byte STR_HELP = 1;
	static final byte STR_ABOUT = 2;
	static final byte STR_GAME = 3;
	static final byte STR_DIS = 4;
	static final byte STR_LOAD = 5;
	static String[] helpInfo;
	static String[] aboutInfo;
	/**
	 * Hurt flash on the HUD: while roleInjure is set, drawRankUi advances injureCount each frame
	 * and draws a border in injureColor[injureCount]; entries 1 to 4 are used before it resets.
	 */
	static boolean roleInjure = false;
	static byte injureCount = 0;
	static int[] injureColor = { 0xF60B16, 0xE20A14, 0xC90811, 0xAC060E, 0x93050C };
	/**
	 * Upward offset by age for floating pickup text in getInfo; age runs 1 to 9 before the entry
	 * is removed.
	 */
	static int[] distance = { 30, 55, 70, 77, 82, 85, 87, 88, 88, 88 };
	/**
	 * Preview sprites shown on hero select, property, inventory and skill screens; created by
	 * initRoleModle and null before that.
	 */
	static Sprite role1;
	static Sprite role2;
	static String[] roleName = { "雷亚斯", "芙蕾雅" };
	/**
	 * Two entries of the gem action menu: info and sell.
	 */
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
		// Clamps the cursor first: if it points at or past the count it moves to the last item, or
		// to 0 when the list is empty. For {7, 4, 6, 3} the cursor becomes 5.
		if (arr[0] >= arr[2]) {
			arr[0] = Math.max(0, arr[2] - 1);
		}
		// Then slides the window back so it does not run past the end: start 4 with 3 rows over 6
		// items gives 4 + 3 > 6, so start becomes 3; a list shorter than the window puts start at
		// 0.
		if (arr[1] + arr[3] > arr[2]) {
			arr[1] = Math.max(0, arr[2] - arr[3]);
		}
	}

	/**
	 * Pause menu with five entries centred vertically; unselected rows are queued first and the
	 * selected row last with frames 75 and 73, so it sits on top.
	 */
	static void midMenuDraw() {
		int x = Map.setOffX + 120;
		// Centring: the five rows are 35 px apart, so the top sits (SCREEN_HEIGHT - 175) / 2 below
		// the map origin.
		int y = Map.setOffY + (GCanvas.SCREEN_HEIGHT - midMotion.length * gmOffY) / 2;
		drawUIBg(x, y, 0);

		for (int i = 0; i < midMotion.length; i++) {
			if (i != midIndex) {
				Tools.addImage(11, 74, x, y + gmOffY * i, (byte) 3, (byte) 0, 10000);
				// Label i is cell row i of grid image 72; the selected row uses image 73 for the
				// highlighted version of the same cell.
				Tools.addGridImage(11, 72, x, y + gmOffY * i + 3, 1, midR, 0, i, (byte) 3, (byte) 0, 10000);
			}
		}
		Tools.addImage(11, 75, x, y + gmOffY * midIndex, (byte) 3, (byte) 0, 10000);
		Tools.addGridImage(11, 73, x, y + gmOffY * midIndex + 3, 1, midR, 0, midIndex, (byte) 3, (byte) 0, 10000);
		drawYesOrNo2(true, true);
	}

	static byte[] midMotion = { 0, 1, 2, 3, 4 };
	static int midIndex = 0;
	private static byte gmOffY = 35;
	private static byte midR = 5;

	/**
	 * Pause menu input: UP and DOWN wrap by adding len - 1 or 1 modulo len, so UP from entry 0
	 * lands on 4.
	 */
	static void midMenuCtrl(int key) {
		int len = midMotion.length;
		switch (key) {
		case GCanvas.KEY_UP:
			midIndex = ((midIndex + len - 1) % len);
			break;
		case GCanvas.KEY_DOWN:
			midIndex = ((midIndex + 1) % len);
			break;
		case GCanvas.KEY_LS:
		case GCanvas.KEY_OK:
			switch (midIndex) {
			// Property, inventory and skill screens show preview models, so their animations are
			// stopped first to start from idle; the inventory also opens on tab 0.
			case 0:
				setRolesStop();
				GCanvas.setST(GCanvas.ST_PROPERTY);
				break;
			case 1:
				itemType = 0;
				setRolesStop();
				GCanvas.setST(GCanvas.ST_ITEM);
				break;
			case 2:
				setRolesStop();
				GCanvas.setST(GCanvas.ST_SKILL);

				break;
			case 3:
				GCanvas.setST(GCanvas.ST_ACHIEVE);
				break;
			case 4:
				systemIndex = 0;
				GCanvas.setST(GCanvas.ST_SYSTEM);
				break;
			}
			break;
		case GCanvas.KEY_RS:
			// Back resets the cursor and leaves through Engine.me.sourceManager to the play state.
			midIndex = 0;
			Engine.me.sourceManager((byte) 15, GCanvas.ST_PLAY);
			break;
		}
	}

	/**
	 * Stops both preview sprites; each is checked for null because they only exist after
	 * initRoleModle.
	 */
	static void setRolesStop() {
		if (role1 != null) {
			role1.setStates(Sprite.ST_STOP);
		}
		if (role2 != null) {
			role2.setStates(Sprite.ST_STOP);
		}
	}

	// =================================================================

	static int[] shop = { 0, 1, 2, 3, 4 };
	/**
	 * Shop hub with five entries spaced gmShopOffY pixels apart from 100 px below the top;
	 * sellOrintoFlag tells the shared sell screens whether they sell (0), store into the warehouse
	 * (1) or take out of it (2).
	 */
	static int shopIndex = 0;
	private static byte gmShopOffY = 40;
	private static byte shopR = 5;
	static byte sellOrintoFlag = 0;

	/**
	 * Draws the shop hub; the first entry blinks between two colours every 4 frames through
	 * gameTime % 8 / 4, the others turn blue when selected.
	 */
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
		Tools.addString("商城", x, y + 103 + gmShopOffY * 0, (byte) 3, GCanvas.gameTime % 8 / 4 == 0 ? 0xB1F703
				: 0xFDFC42, lev);

		Tools.addString("买入物品", x, y + 103 + gmShopOffY * 1, (byte) 3, shopIndex == 1 ? 0x19AEEC : 0xF9EFA1, lev);
		Tools.addString("材料兑换", x, y + 103 + gmShopOffY * 2, (byte) 3, shopIndex == 2 ? 0x19AEEC : 0xF9EFA1, lev);
		Tools.addString("存入仓库", x, y + 103 + gmShopOffY * 3, (byte) 3, shopIndex == 3 ? 0x19AEEC : 0xF9EFA1, lev);
		Tools.addString("取出仓库", x, y + 103 + gmShopOffY * 4, (byte) 3, shopIndex == 4 ? 0x19AEEC : 0xF9EFA1, lev);
		drawYesOrNo2(true, true);
	}

	static void shopCtrl(int key) {
		// Runs on every key, so the buy and sell screens always open with their cursors at slot 0.
		initShopFlag();
		int len = shop.length;
		switch (key) {
		case GCanvas.KEY_UP:
			shopIndex = (shopIndex + len - 1) % len;
			break;
		case GCanvas.KEY_DOWN:
			shopIndex = (shopIndex + 1) % len;
			break;
		case GCanvas.KEY_RS:
			shopIndex = 0;
			Engine.me.sourceManager((byte) 21, GCanvas.ST_PLAY);
			break;
		case GCanvas.KEY_LS:
		case GCanvas.KEY_OK:
			switch (shopIndex) {
			// The mall opens on its first row.
			case 0:
				smsIndex = 0;
				GCanvas.setST((byte) 60);
				break;
			case 1:
				GCanvas.setST(GCanvas.ST_BUY);
				break;
			case 2:
				// Exchange and warehouse are gated on Message.PPData[2] being 0, the same value
				// the mall reports as already bought; otherwise a prompt is shown and the state
				// does not change.
				if (Message.PPData[2] != 0) {
					GCanvas.setInfo(new String[] { "请前往商城购买开启素材兑换！" }, true);
					return;
				}
				GCanvas.setST((byte) 61);
				break;
			case 3:
				if (Message.PPData[2] != 0) {
					GCanvas.setInfo(new String[] { "请前往商城购买开启仓库！" }, true);
					return;
				}

				// Storing and taking out reuse the sell screens; the flag and sureName set here
				// choose the list source and the dialog wording there.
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
	/**
	 * Death menu: two choices spaced gmOffY apart, revive or return to the main menu.
	 */
	static byte[] deadMotion = { 0, 1 };
	private static byte gmSmsOffY = 25;

	/**
	 * Death overlay: the unselected choice is plain coloured text, the selected one gets a
	 * bordered black box queued before its text so the text sits on top.
	 */
	static void deadDraw(int lev) {
		int x = Map.setOffX + Map.screenWidth / 2;
		int y = Map.setOffY;
		Tools.addRect(x - 70, y + 100, 140, 130, true, (byte) 0, 0x000000, lev);
		Tools.addRect(x - 70, y + 100, 140, 130, false, (byte) 0, 0xF29F00, lev);
		Tools.addImage(15, 54, x, y + 105, (byte) 3, (byte) 0, lev);
		for (int i = 0; i < deadMotion.length; i++) {
			if (i != deadIndex) {
				Tools.addColorString(i == 0 ? "死亡复活" : "返回主菜单", x, y + 140 + gmOffY * i, (byte) 3, 0x1F0000, 0x69F1F9,
						lev);
			}
		}
		Tools.addRect(x - 43, y + 140 - 2 + gmOffY * deadIndex, 86, 20, true, (byte) 0, 0x000000, lev);
		Tools.addRect(x - 43, y + 140 - 2 + gmOffY * deadIndex, 86, 20, false, (byte) 0, 0xF29F00, lev);
		Tools.addColorString(deadIndex == 0 ? "死亡复活" : "返回主菜单", x, y + 140 + gmOffY * deadIndex, (byte) 3, 0x1F0000, 0x13B7E2,
				lev);

		Tools.addImage(16, 80, x, y + 217, 0, 0, 60, 26, (byte) 3, (byte) 0, lev);
	}

	/**
	 * Uses raw key codes: -1 moves the cursor back, -2 forward, and -21 and -5 confirm, the same
	 * codes smsShopCtrl handles.
	 */
	static void deadCtrl(int key) {
		switch (key) {
		case -1:
			deadIndex = (byte) ((deadIndex + deadMotion.length - 1) % deadMotion.length);
			break;
		case -2:
			deadIndex = (byte) ((deadIndex + 1) % deadMotion.length);
			break;
		case -21:
		case -5:
			switch (deadIndex) {
			case 0:
				// Revive goes through message 1, sent only when Message.canSendAgian(1) allows it;
				// otherwise the press does nothing.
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
	 * Maps each mall row to an action code; the eight rows map to 0 to 5, 7 and 8, so row 6 (skill
	 * points) runs action 7 and row 7 (free gift) runs action 8.
	 */
	static int[] smsShop = { 0, 1, 2, 3, 4, 5, 7, 8 };

	/**
	 * Mall list of eight rows 25 px apart; the gift row is greyed when Engine.checkGift() reports
	 * nothing claimable, unless it is selected.
	 */
	static void smsShopDraw(int lev) {
		int x = Map.setOffX + Map.screenWidth / 2;
		int y = Map.setOffY;
		drawUIBg(x, y, lev);
		drawTitle(8, x, Map.setOffY);
		Tools.addString("开启材料兑换", x, y + 60 + 3, (byte) 3, smsIndex != 0 ? 0xF9EFA1 : 0x10CAF2, lev);

		Tools.addString("双倍攻击", x, y + 60 + 3 + gmSmsOffY * 1, (byte) 3, smsIndex != 1 ? 0xF9EFA1 : 0x10CAF2, lev);
		Tools.addString("连升20级", x, y + 60 + 3 + gmSmsOffY * 2, (byte) 3, smsIndex != 2 ? 0xF9EFA1 : 0x10CAF2, lev);
		Tools.addString("突破等级上限", x, y + 60 + 3 + gmSmsOffY * 3, (byte) 3, smsIndex != 3 ? 0xF9EFA1 : 0x10CAF2, lev);
		Tools.addString("购买神器", x, y + 60 + 3 + gmSmsOffY * 4, (byte) 3, smsIndex != 4 ? 0xF9EFA1 : 0x10CAF2, lev);
		Tools.addString("双倍经验", x, y + 60 + 3 + gmSmsOffY * 5, (byte) 3, smsIndex != 5 ? 0xF9EFA1 : 0x10CAF2, lev);
		Tools.addString("购买技能点", x, y + 60 + 3 + gmSmsOffY * 6, (byte) 3, smsIndex != 6 ? 0xF9EFA1 : 0x10CAF2, lev);
		Tools.addString("免费礼包", x, y + 60 + 3 + gmSmsOffY * 7, (byte) 3, smsIndex != 7 ? Engine.checkGift() ? 0xF9EFA1
				: 0xDCDADA : 0x10CAF2, lev);
		drawYesOrNo2(true, true);
	}

	// 计费
	static void smsShopCtrl(int key) {

		// Mall input: -22 returns to state 59, -1 and -2 wrap the cursor, and confirm dispatches
		// on smsShop[smsIndex]. Paid actions call toSendState with their message id only when
		// canSendAgian allows and then return; when it refuses, the double attack and double
		// experience rows report that the bonus is already on.
		int maxnum = smsShop.length;

		switch (key) {
		case -22:
			GCanvas.setST((byte) 59);
			break;
		case -1:
			smsIndex += maxnum - 1;
			smsIndex %= maxnum;
			break;
		case -2:
			smsIndex += 1;
			smsIndex %= maxnum;
			break;
		case -21:
		case -5:
			switch (smsShop[smsIndex]) {
			case 0:
				if (Message.PPData[2] == 0) {
					GCanvas.setInfo(new String[] { "已经购买过，无须再购买" }, true);
				}

				if (Message.canSendAgian(2)) {
					GCanvas.me.msg.toSendState(2);
					return;
				}
				break;
			case 1:
				if (Message.canSendAgian(3)) {
					GCanvas.me.msg.toSendState(3);
					return;
				} else {
					GCanvas.setInfo(new String[] { "已开启双倍攻击！" }, false);
				}
				break;
			case 2:
				// The level boost is refused at level 999 and at the sprite's current level_max,
				// which the limit-break row raises.
				if (Engine.sprite[0].level >= 999) {
					GCanvas.setInfo(new String[] { "已达到等级极限!" }, false);
					return;
				}
				if (Engine.sprite[0].level >= Engine.sprite[0].level_max) {
					GCanvas.setInfo(new String[] { "到达等级上限，请到商城购买" }, false);
					return;
				}

				if (Message.canSendAgian(4)) {
					GCanvas.me.msg.toSendState(4);
					return;
				}

				break;
			case 3:
				if (Message.PPData[5] == 0) {
					GCanvas.setInfo(new String[] { "已经购买过，无须再购买" }, true);
				}

				if (Message.canSendAgian(5)) {
					GCanvas.me.msg.toSendState(5);
					return;
				}
				break;
			case 4:
				// The artifact row is refused when Engine.checkHaveSuperSword() finds one already
				// owned.
				if (Engine.checkHaveSuperSword()) {
					GCanvas.setInfo(new String[] { "你已拥有神器，无需购买！" }, true);
					break;
				}
				if (Message.canSendAgian(7)) {
					GCanvas.me.msg.toSendState(7);
					return;
				}

				break;
			case 5:
				if (Message.canSendAgian(8)) {
					GCanvas.me.msg.toSendState(8);
					return;
				} else {
					GCanvas.setInfo(new String[] { "已开启双倍经验！" }, false);
				}

				break;
			case 6:
				if (Message.canSendAgian(9)) {
					GCanvas.me.msg.toSendState(9);
					return;
				}
				break;
			case 7:
				if (Message.canSendAgian(10)) {
					GCanvas.me.msg.toSendState(10);
					return;
				}
				break;
			case 8:
				if (Engine.checkGift()) {
					// 按累计消费发放第一个可领取的礼包

					System.out.println("GCanvas.payMoney:" + GCanvas.payMoney);
					// Gift tiers: the first tier i not yet claimed (getFlag[i] == 0) whose
					// threshold getItems[i] is covered by payMoney is granted, and the break after
					// getFlag[i]++ limits each press to one tier. Tier 0 gives 10 each of two
					// consumables, tier 1 two equipment pieces, tier 2 two gems.
					for (int i = 0; i < GCanvas.getFlag.length; i++) {
						if ((GCanvas.getFlag[i] == 0)
								&& (GCanvas.payMoney >= GCanvas.getItems[i])) {

							switch (i) {
							case 0:
								Engine.addToBag(0, 0, 10, false, false);
								Engine.addToBag(0, 4, 10, false, false);

								formInfo = new String[] {
										"获得" + Engine.consum[0].name,
										"获得" + Engine.consum[4].name };
								GCanvas.setST((byte) 67);
								break;
							case 1:
								Engine.addToBag(1, 2, 1, false, true);
								Engine.addToBag(1, 7, 1, false, true);
								formInfo = new String[] {
										"获得" + Engine.equip[2].name,
										"获得" + Engine.equip[7].name };
								GCanvas.setST((byte) 67);
								break;
							case 2:
								Engine.addToBag(3, 0, 1, false, false);
								Engine.addToBag(3, 1, 1, false, false);
								formInfo = new String[] {
										"获得" + Engine.gem[0].name,
										"获得" + Engine.gem[1].name };
								GCanvas.setST((byte) 67);
								break;
							}
							GCanvas.getFlag[i]++;
							break;
						}
					}

				} else {

					// Nothing claimable: formInfo lists every tier's rewards and state 67 shows
					// them.
					formInfo = new String[] { "消费4元可获得：", Engine.consum[0].name,
							Engine.consum[4].name, "消费10元可获得：",
							Engine.equip[2].name, Engine.equip[7].name,
							"消费16元可获得：", Engine.gem[0].name, Engine.gem[1].name };
					GCanvas.setST((byte) 67);
				}

				break;
			}
			break;
		}

	}

	/**
	 * Character sheet of Engine.sprite[0]: level and experience in the upper box, six stats in two
	 * columns in the lower box, money, and the selected hero's preview model.
	 */
	static void propDraw(int lev) {

		int x, y;
		x = Map.setOffX + Map.screenWidth / 2;
		y = Map.setOffY;
		drawUIBg(x, y, lev);
		drawTitle(1, x, y);

		Sprite hero = Engine.sprite[0];

		// 上下框
		short width = 112;
		short height = 83;
		Tools.addRect(x - 5, y + 97, width, height, true, (byte) 0,
				0, lev);
		Tools.addRect(x - 5, y + 97, width, height, false,
				(byte) 0, 0xf29f00, lev);

		width = 206;
		height = 93;
		Tools.addRect(x - width / 2, y + 190, width, height, true, (byte) 0, 0,
				lev);
		Tools.addRect(x - width / 2, y + 190, width, height, false, (byte) 0,
				0xf29f00, lev);

		// 具体数值
		Tools.addImage(11, 81, x, y + 125, 0, 0, 43, 16, (byte) 2, (byte) 0,
				lev);// 等级

		Tools.addImage(16, 68, x + 45, y + 123, 0, 0, 16, 10, (byte) 2,
				(byte) 0, lev);
		Tools.addNum(hero.level, 16, 71, x + 62, y + 123, 10, 1, (byte) 2, lev);

		Tools.addImage(11, 81, x, y + 151, 0, 16, 43, 16, (byte) 2, (byte) 0,
				lev);// 经验

		// Experience is shown as two numbers either side of the separator glyph queued at x + 49.
		Tools.addNum(hero.exp_max, 16, 83, x + 49, y + 167, 10, 1, (byte) 2,
				lev);
		Tools.addNum(hero.exp, 16, 83, x + 43, y + 167, 10, 1, (byte) 8, lev);
		Tools.addImage(16, 69, x + 49, y + 167, 70, 0, 5, 7, (byte) 8,
				(byte) 0, lev);

		Tools.addImage(11, 81, x - 100, y + 200, 0, 32, 43, 16, (byte) 0,
				(byte) 0, lev);// 生命
		Tools.addImage(11, 81, x - 100, y + 230, 0, 48, 43, 16, (byte) 0,
				(byte) 0, lev);// 法力
		Tools.addImage(11, 81, x - 100, y + 260, 0, 64, 43, 16, (byte) 0,
				(byte) 0, lev);// 幸运
		Tools.addImage(11, 81, x, y + 200, 0, 80, 43, 16, (byte) 0, (byte) 0,
				lev);// 攻击
		Tools.addImage(11, 81, x, y + 230, 0, 96, 43, 16, (byte) 0, (byte) 0,
				lev);// 防御
		Tools.addImage(11, 81, x, y + 260, 0, 112, 43, 16, (byte) 0, (byte) 0,
				lev);// 暴击

		Tools.addImage(11, 86, x - 105, y + 180, (byte) 2, (byte) 0, lev);
		Tools.addImage(11, 86, x - 58, y + 180, (byte) 2, (byte) 1, lev);

		Tools.addNum(hero.hp, 16, 83, x - 52, y + 213, 10, 1, (byte) 2, lev);
		Tools.addNum(hero.mp, 16, 83, x - 52, y + 243, 10, 1, (byte) 2, lev);
		Tools.addNum(hero.luck, 16, 83, x - 52, y + 273, 10, 1, (byte) 2, lev);

		Tools.addNum(hero.atk, 16, 83, x + 48, y + 213, 10, 1, (byte) 2, lev);
		Tools.addNum(hero.def, 16, 83, x + 48, y + 243, 10, 1, (byte) 2, lev);
		Tools.addNum(hero.critical, 16, 83, x + 48, y + 273, 10, 1, (byte) 2,
				lev);

		drawMoney();

		drawRole1OrRole2(heroIndex, x - 58, y + 160);

		drawYesOrNo2(false, true);
	}

	/**
	 * Only back is handled; it returns to the pause menu.
	 */
	static void propCtrl(int key) {
		switch (key) {
		case GCanvas.KEY_RS:
			GCanvas.setST(GCanvas.ST_MIDMENU);
			break;
		}
	}

	/**
	 * Draws role1 for index 0 and role2 for index 1; any other index draws nothing.
	 */
	static void drawRole1OrRole2(int index, int x, int y) {
		switch (index) {
		case 0:
			drawRoleModle(x, y, role1);
			break;
		case 1:
			drawRoleModle(x, y, role2);
			break;
		}
	}

	// 绘制物品界面
	static void itemDraw(int lev) {
		// Inventory screen: four equipment slots at the corners of the hero preview, three tabs, a
		// 2 by 5 grid showing one page of ten items of the current tab, and a scrollbar.
		int width, x, y;
		int i, j;
		x = Map.setOffX + Map.screenWidth / 2;
		y = Map.setOffY;
		Sprite hero = Engine.sprite[Engine.spriteIndex];

		drawUIBg(x, y, lev);
		drawTitle(5, x, y);

		// 下框
		Tools.addImage(11, 86, x, y + 170, (byte) 8, (byte) 0, lev);
		Tools.addImage(11, 86, x, y + 170, (byte) 2, (byte) 1, lev);

		// 装备栏
		Tools.addImage(11, 87, x - 100, y + 71, 0, 43, 43, 44, (byte) 0,
				(byte) 0, lev);
		Tools.addImage(11, 87, x - 100, y + 121, 44, 0, 43, 44, (byte) 0,
				(byte) 0, lev);

		Tools.addImage(11, 87, x + 100, y + 71, 0, 0, 43, 44, (byte) 6,
				(byte) 0, lev);
		Tools.addImage(11, 87, x + 100, y + 121, 43, 44, 43, 44, (byte) 6,
				(byte) 0, lev);

		// 功能标签

		Tools.addImage(11, 90, x, y + 205, (byte) 6, (byte) 0, lev);

		Tools.addImage(11, 90, x, y + 205, (byte) 0, (byte) 1, lev);

		// 分类框
		Tools.addRect(x - 108, y + 203, 216, 5, true, (byte) 0, 0, lev);

		// The selected tab uses source rectangle (0, 0, 42, 28) and the others (42, 0, 42, 30),
		// and its label below is drawn 4 px higher.
		switch (itemTotalIndex) {
		case 0:
			Tools.addImage(11, 88, x - 100, y + 205, 0, 0, 42, 28, (byte) 2,
					(byte) 0, lev);
			Tools.addImage(11, 88, x - 57, y + 205, 42, 0, 42, 30, (byte) 2,
					(byte) 0, lev);
			Tools.addImage(11, 88, x - 14, y + 205, 42, 0, 42, 30, (byte) 2,
					(byte) 0, lev);
			break;

		case 1:
			Tools.addImage(11, 88, x - 100, y + 205, 42, 0, 42, 30, (byte) 2,
					(byte) 0, lev);
			Tools.addImage(11, 88, x - 57, y + 205, 0, 0, 42, 28, (byte) 2,
					(byte) 0, lev);
			Tools.addImage(11, 88, x - 14, y + 205, 42, 0, 42, 30, (byte) 2,
					(byte) 0, lev);
			break;
		case 2:
			Tools.addImage(11, 88, x - 100, y + 205, 42, 0, 42, 30, (byte) 2,
					(byte) 0, lev);
			Tools.addImage(11, 88, x - 57, y + 205, 42, 0, 42, 30, (byte) 2,
					(byte) 0, lev);
			Tools.addImage(11, 88, x - 14, y + 205, 0, 0, 42, 28, (byte) 2,
					(byte) 0, lev);
			break;
		}

		final int h = y + 203;

		Tools.addString("药品", x - 80, itemTotalIndex != 0 ? h + 4 : h, (byte) 5,
				itemTotalIndex != 0 ? 0xCC914A : 0xFCF299, lev);
		Tools.addString("装备", x - 36, itemTotalIndex != 1 ? h + 4 : h, (byte) 5,
				itemTotalIndex != 1 ? 0xCC914A : 0xFCF299, lev);
		Tools.addString("材料", x + 7, itemTotalIndex != 2 ? h + 4 : h, (byte) 5,
				itemTotalIndex != 2 ? 0xCC914A : 0xFCF299, lev);

		Tools.addImage(11, 93, x + 100, y + 210, 0, 0, 9, 17, (byte) 6,
				(byte) 0, lev);
		Tools.addImage(11, 93, x + 100, y + 226, 10, 0, 9, 35, (byte) 6,
				(byte) 0, lev);
		Tools
				.addImage(11, 93, x + 100, y + 261, 0, 18, 9, 17, (byte) 6,
						(byte) 0, lev);
		// 调节区域
		if (!itemFlag) {
			Tools.addImage(11, 94, x + 100, y + 212, (byte) 6, (byte) 0, lev);
		}
		// 物品栏
		final int wi = 37;
		final int len = 5;
		// Ten empty cells 37 px apart; item icons are drawn over them below.
		for (j = 0; j < 2; j++) {
			for (i = 0; i < len; i++) {

				Tools.addImage(11, 91, x - 103 + i * wi, y + 210 + wi * j,
						(byte) 0, (byte) 0, lev);
			}
		}

		// Full length of the current tab's list, before it is clipped to the page.
		int max = 0;
		switch (itemTotalIndex) {
		case 0:
			max = Engine.getItemList(tempType[itemTotalIndex]).length;
			break;
		case 1:
			max = Engine.getEquipList(tempType[itemTotalIndex]).length;
			break;
		case 2:
			max = Engine.getItemList(Engine.T_RAW).length;
			break;
		}

		// 每页最多显示10个
		if (max > (itemSelectIndex / 10 * 10) + 10)
			max = (itemSelectIndex / 10 * 10) + 10;

		// Pages hold ten items: the loop runs from itemSelectIndex / 10 * 10 to the clipped max.
		// With itemSelectIndex 13 and 17 items it draws 10 to 16; with 25 items it stops at 19.
		// Cell column is k % 5 and row k / 5 % 2.
		short id;
		int ico = 0, icon;
		for (int k = itemSelectIndex / 10 * 10; k < max; k++) {

			switch (itemTotalIndex) {
			case 0:
				// 显示该道具数量
				id = Engine.getItem(Engine.getItemList(tempType[itemTotalIndex])[k])[1];
				if (Engine.getType(id) == Engine.T_CONSUM) {
					ico = Engine.consum[Engine.getItemListIcon(tempType[itemTotalIndex])[k]].icon;
				} else {
					ico = Engine.gem[Engine.getItemListIcon(tempType[itemTotalIndex])[k]].icon;
				}
				Tools
						.addNum(
								Engine.getItemListNum(tempType[itemTotalIndex])[k],
								16, 83, x - 107 + wi + (k % len) * wi, y + 210
										+ wi * (k / len % 2), 10, 1, (byte) 6,
								lev);

				Tools.addImage(16, 40, x - 107 - 16 + wi + (k % len) * wi, y
						+ 243 - 16 + wi * (k / len % 2), 24 * ico, 0, 24, 24,
						(byte) 4, (byte) 0, lev);
				break;
			case 1:
				// 显示装备图标
				id = Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[k])[1];
				if (Engine.getType(id) == Engine.T_EQUIP) {
					icon = Engine.equip[Engine.getEquipListIcon(tempType[itemTotalIndex])[k]].icon;

					Tools.addImage(16, 41, x - 107 - 16 + wi + (k % len) * wi,
							y + 243 - 16 + wi * (k / len % 2), 24 * icon, 0,
							24, 24, (byte) 4, (byte) 0, lev);
					// 显示已经装备
					short[] temp = Engine.getItem(Engine
							.getEquipList(tempType[itemTotalIndex])[k]);
					// Element 5 of an equipment entry is 1 while it is worn; such cells get an E
					// mark.
					if (temp[5] == 1) {
						drawString("E", x - 107 + wi + (k % len) * wi, y + 243
								+ wi * (k / len % 2), 10, 0xffffff,
								lev, 10, (byte) 8);
					}
				} else if (Engine.getType(id) == Engine.T_BOX) {
					// Boxes all use icon 1 of image 39 regardless of their kind.
					ico = 1;
					Tools.addImage(16, 39, x - 107 - 16 + wi + (k % len) * wi,
							y + 243 - 16 + wi * (k / len % 2), 24 * ico, 0, 24,
							24, (byte) 4, (byte) 0, lev);
				}

				break;
			case 2:
				Tools
						.addNum(
								Engine.getItemListNum(itemTotalIndex)[k],
								16, 83, x - 107 + wi + (k % len) * wi, y + 210
										+ wi * (k / len % 2), 10, 1, (byte) 6,
								lev);

				ico = Engine.raw[Engine.getItemListIcon(itemTotalIndex)[k]].icon;

				Tools.addImage(16, 42, x - 107 - 16 + wi + (k % len) * wi, y
						+ 243 - 16 + wi * (k / len % 2), 24 * ico, 0, 24, 24,
						(byte) 4, (byte) 0, lev);
			}

		}
		// 绘制选择线框
		if (itemFlag) {
			width = 45;
			Tools.addImage(11, 92, x - 109 + (itemSelectIndex % len) * wi, y
					+ 204 + wi * (itemSelectIndex / len % 2), width
					* (GCanvas.gameTime % 4), 0, width, width, (byte) 0,
					(byte) 0, lev);

			// 判断是否要再一个滚动
			int maxPage = (Engine.getEquipList(tempType[itemTotalIndex]).length - 1) / 10;
			if (maxPage > 0) {
				Tools
						.addImage(11, 94, x + 100,
								y
										+ 212
										+ 49
										* (itemSelectIndex / 10)
										/
										maxPage, (byte) 6, (byte) 0, lev);
			} else {
				Tools.addImage(11, 94, x + 100, y + 212, (byte) 6, (byte) 0,
						lev);
			}

		}

		// 已经装备信息
		drawAllEqu(lev);

		drawMoney();
		drawRole1OrRole2(heroIndex, x, y + 160);

		drawYesOrNo2(true, true);
	}

	/**
	 * Draws the icon of each worn item in its slot: slot 0 top left, slot 1 top right 156 px
	 * across, slots 2 and 3 the same 50 px lower, each only when equFlag marks the slot filled.
	 */
	static void drawAllEqu(int lev) {
		int x = Map.setOffX + Map.screenWidth / 2;
		int y = Map.setOffY;
		// 显示每个栏位已装备的装备
		if (equFlag[0]) {
			Tools.addImage(16, 41, x - 93 + 15, y + 91,
					24 * Engine.equip[finalEquipedIndex[0]].icon, 0, 24, 24,
					(byte) 4, (byte) 0, lev);
		}
		if (equFlag[1]) {
			Tools.addImage(16, 41, x - 93 + 15 + 156, y + 91,
					24 * Engine.equip[finalEquipedIndex[1]].icon, 0, 24,
					24, (byte) 4, (byte) 0, lev);
		}
		if (equFlag[2]) {
			Tools.addImage(16, 41, x - 93 + 15, y + 91 + 50,
					24 * Engine.equip[finalEquipedIndex[2]].icon, 0, 24, 24,
					(byte) 4, (byte) 0, lev);
		}
		if (equFlag[3]) {
			Tools.addImage(16, 41, x - 93 + 15 + 156, y + 91 + 50,
					24 * Engine.equip[finalEquipedIndex[3]].icon, 0,
					24, 24, (byte) 4, (byte) 0, lev);
		}
	}

	/**
	 * Inventory input, split by which of itemTotalFlag and itemFlag holds focus. In the grid UP
	 * and DOWN move five cells (one row) and LEFT and RIGHT one cell; on the tab row LEFT and
	 * RIGHT change tabs, and DOWN or confirm move focus into the grid.
	 */
	static void itemCtrl(int key) {
		switch (key) {
		case GCanvas.KEY_UP:
			if (itemFlag) {
				itemSelectIndex -= 5;
				// Moving above the first row hands focus back to the tab row and resets the
				// cursor.
				if (itemSelectIndex < 0) {
					itemFlag = false;
					itemTotalFlag = true;
					itemSelectIndex = 0;
				}
			}
			break;
		case GCanvas.KEY_DOWN:
			if (itemFlag) {
				itemSelectIndex += 5;
				// The upper bound is the last cell of the last page, (length - 1) / 10 * 10 + 9,
				// computed from getEquipList: with 12 items that is 19, so the cursor can rest on
				// empty cells of the final page, and a step past it is undone.
				if (itemSelectIndex > ((Engine.getEquipList(tempType[itemTotalIndex]).length - 1) / 10 * 10) + 9)
					itemSelectIndex -= 5;
			}

			if (itemTotalFlag) {
				itemTotalFlag = false;
				itemFlag = true;
			}
			break;
		case GCanvas.KEY_LEFT:
			if (itemTotalFlag) {
				// Adding typeMotion.length - 1 modulo 3 is one step back: from tab 0 this gives 2.
				itemTotalIndex += typeMotion.length - 1;
				itemTotalIndex %= 3;
			}

			if (itemFlag) {
				if (itemSelectIndex < 1)
					return;
				itemSelectIndex -= 1;
			}

			break;
		case GCanvas.KEY_RIGHT:
			if (itemTotalFlag) {
				// Adding length + 1 modulo 3 is one step forward: tab 2 gives (2 + 4) % 3 = 0.
				itemTotalIndex += typeMotion.length + 1;
				itemTotalIndex %= 3;
			}
			if (itemFlag) {
				itemSelectIndex += 1;
				if (itemSelectIndex > ((Engine.getEquipList(tempType[itemTotalIndex]).length - 1) / 10 * 10) + 9)
					itemSelectIndex = (Engine.getEquipList(tempType[itemTotalIndex]).length - 1)
							/ 10 * 10 + 9;
			}
			break;
		case GCanvas.KEY_LS:
		case GCanvas.KEY_OK:
			if (itemFlag) {
				// Confirm on an empty cell does nothing, since the index is at or past the list
				// length.
				if (itemSelectIndex >= Engine.getEquipList(tempType[itemTotalIndex]).length) {
					return;
				}

				short id;
				switch (itemTotalIndex) {
				// Tab 0 opens the consumable menu or the gem menu by type; tab 1 opens the
				// equipment menu or the box menu; raw materials have no menu.
				case 0:
					id = Engine.getItem(Engine.getItemList(tempType[0])[itemSelectIndex])[1];
					if (Engine.getType(id) == Engine.T_CONSUM) {
						GCanvas.setST(GCanvas.ST_ITEMUSE);
					} else {
						GCanvas.setST(GCanvas.ST_GEM);
					}
					break;
				case 1:
					id = Engine
							.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex])[1];
					switch (Engine.getType(id)) {
					case Engine.T_EQUIP:
						GCanvas.setST(GCanvas.ST_EQUREPLACE);

						break;
					case Engine.T_BOX:
						GCanvas.setST(GCanvas.ST_BOX);
						break;
					}

					break;
				case 2:
					break;

				}
			}
			// Checked after the grid branch, so a confirm on the tab row only moves focus and
			// cannot open an item in the same press.
			if (itemTotalFlag) {
				itemTotalFlag = false;
				itemFlag = true;
			}
			break;
		case GCanvas.KEY_RS:
			// Back from the tab row leaves to the pause menu and resets the tab; back from the
			// grid returns focus to the tab row.
			if (itemTotalFlag) {
				itemTotalIndex = 0;
				GCanvas.setST(GCanvas.ST_MIDMENU);
			}
			if (itemFlag) {
				itemFlag = false;
				itemTotalFlag = true;
				itemSelectIndex = 0;
			}
			break;
		}
	}

	//---------物品--------------------------

	static void itemInfoDraw(int lev){
		// Detail panel for the selected item drawn over the inventory at layer 0. The list index
		// comes from getItemList for tab 0 and getEquipList otherwise, and the entry's type picks
		// the icon image and the lines built.
		itemDraw(0);
		int x=Map.setOffX+Map.screenWidth/2;
		int y=Map.setOffY;
		int index;
		if(itemTotalIndex==0){
			index=Engine.getItemList(tempType[itemTotalIndex])[itemSelectIndex];
		}else{
			index=Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex];
		}
		Tools.addRect(x-90-3,y+75+34,90*2+6,151,true,(byte)0,0,lev);	
		Tools.addRect(x-90-3,y+75+34,90*2+6,151,false,(byte)0,0xf29f00,lev);	
		String name=null,info=null;
		String atk=null,pro=null,def=null,cri=null,hpMax=null,mpMax=null,luck=null,suoshu=null;
		String infos[] = new String[10];
		switch(Engine.getType(Engine.getItem(index)[1])){
		case Engine.T_CONSUM:
			Tools.addImage(16,40,x-70,y+150,Engine.consum[Engine.getItemListIcon(tempType[itemTotalIndex])[itemSelectIndex]].icon*24,0,24,24,(byte)8,(byte)0,lev);
			name=Engine.getItemName(Engine.getItemObj(Engine.getItem(index)));
			info=Engine.getItemInfo(Engine.getItemObj(Engine.getItem(index)));
			// The first line goes to infos[num] with num still 0; each optional line below
			// pre-increments num, so num ends as the index of the last line and lines gets num + 1
			// entries.
			infos[num]=info;
			break;
		case Engine.T_EQUIP:
			Tools.addImage(16,41,x-70,y+150,Engine.equip[Engine.getEquipListIcon(tempType[itemTotalIndex])[itemSelectIndex]].icon*24,0,24,24,(byte)8,(byte)0,lev);
			name=Engine.getItemName(Engine.getItemObj(Engine.getItem(index)));
			Equipment e=Engine.getEquObj(Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]));
			short[] temp=Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]);
			if(e.profession==0){
				suoshu="男主角专用";
			}else if(e.profession==1){
				suoshu="女主角专用";
			}else {
				suoshu="男女主角通用";
			}
			// Element 3 of an equipment entry is a percentage bonus to all attributes and element
			// 4 its upgrade count; both feed getAttack and the related stat calls.
			if(temp[3]>0){
				pro="所有属性加成"+temp[3]+"%";
			}
			if(e.getAttack(temp[3],temp[4])>0){
				atk="攻击+"+e.getAttack(temp[3],temp[4])+" ";
			}
			if(e.getDefense(temp[3],temp[4])>0){
				def="防御+"+e.getDefense(temp[3],temp[4])+" ";
			}
			if(e.getCritical(temp[3],temp[4])>0){
				cri="暴击+"+e.getCritical(temp[3],temp[4])+" ";
			}
			if(e.getLuck(temp[3],temp[4])>0){
				luck="幸运+"+e.getLuck(temp[3],temp[4])+" ";
			}
			if(e.getHp(temp[3])>0){
				hpMax="生命永久提高+"+e.getHp(temp[3])+" ";
			}
			if(e.getMp(temp[3])>0){
				mpMax="魔法永久提高+"+e.getMp(temp[3])+" ";
			}
			info="需要等级"+e.level;
			infos[num]=info;
			break;
		case Engine.T_GEM:
			Tools.addImage(16,40,x-70,y+150,Engine.gem[Engine.getItemListIcon(tempType[itemTotalIndex])[itemSelectIndex]].icon*24,0,24,24,(byte)8,(byte)0,lev);
			name=Engine.getItemName(Engine.getItemObj(Engine.getItem(index)));
			info=Engine.getItemInfo(Engine.getItemObj(Engine.getItem(index)));
			infos[num]=info;
			break;
		case Engine.T_BOX:
			temp=Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]);
			// Boxes take their icon from the equipment table offset by the box level in element 4,
			// and their name and description from Engine.box at that level.
			Tools.addImage(16,39,x-70,y+150,Engine.equip[Engine.getEquipListIcon(tempType[itemTotalIndex])[itemSelectIndex]+temp[4]].icon*24,0,24,24,(byte)8,(byte)0,lev);
			Engine.getBoxObj(Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]));
			temp=Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]);
			name=Engine.box[temp[4]].name;
			info=Engine.box[temp[4]].info;
			infos[num]=info;
			break;

		default:
			break;
		}
		if(pro!=null){num++;infos[num]=pro;}
		if(suoshu!=null){num++;infos[num]=suoshu;}
		if(atk!=null){num++;infos[num]=atk;}
		if(def!=null){num++;infos[num]=def;}
		if(cri!=null){num++;infos[num]=cri;}
		if(luck!=null){num++;infos[num]=luck;}
		if(hpMax!=null){num++;infos[num]=hpMax;}
		if(mpMax!=null){num++;infos[num]=mpMax;}

		String lines[]=new String[num+1];
		for(int i=0;i<num+1;i++){
			lines[i]=infos[i];
		}
		drawString(name,x-60,y+150,10,0xffffff,12000,10,(byte)2);
		// A single line is a free-text description, so it is rewrapped to 8 characters per row by
		// GCanvas.changeString; several lines are shown as they are.
		if(num!=0){
			drawUpString(lines,x-90,y+180,180,40,disCharCol,lev);
		}else{
			drawUpString(GCanvas.changeString(lines[0],8),x-90,y+180,180,40,disCharCol,lev);
		}
		// Resets the shared counter for the next builder.
		num=0;
		drawYesOrNo1(true,true);
	}
	/**
	 * Every handled key returns to the inventory.
	 */
	static void itemInfoCtrl(int key) {
		switch(key){
		case GCanvas.KEY_RS:
			GCanvas.setST(GCanvas.ST_ITEM);
			break;
		case GCanvas.KEY_LS:
		case GCanvas.KEY_OK:
			GCanvas.setST(GCanvas.ST_ITEM);
			break;			
		}
	}

	//是否丢弃UI
	static void isDropDraw(int lev) {
		// Sell confirmation over the inventory: shows the name and a quarter of the price, boxes
		// taking both from Engine.box by their level in element 4.
		itemDraw(0);
		int x=Map.setOffX+Map.screenWidth/2;
		int y=Map.setOffY;

		Tools.addRect(x-90-3,y+75+34,90*2+6,151,true,(byte)0,0,lev);	
		Tools.addRect(x-90-3,y+75+34,90*2+6,151,false,(byte)0,0xf29f00,lev);	
		String name;
		drawString("是否出售",x,y+160,10,0xffffff,lev,10,(byte)4);
		if(Engine.getType(Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex])[1])!=Engine.T_BOX){
			drawString(Engine.getItemName(Engine.getItemObj(Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]))),x,y+185,10,disCharCol,lev,10,(byte)4);
			drawString("价格："+Engine.getItemPrice(Engine.getItemObj(Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex])))/4,x,y+210,10,0xffffff,lev,10,(byte)4);
		}else{
			short[] temp=Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]);
			name=Engine.box[temp[4]].name;
			drawString(name,x,y+185,10,disCharCol,lev,10,(byte)4);
			drawString("价格："+Engine.box[temp[4]].price/4,x,y+210,10,0xffffff,lev,10,(byte)4);
		}
		drawYesOrNo(true,true);
	}
	/**
	 * On confirm the price, a quarter of the list price truncated (25 gives 6), is read before
	 * Engine.dropItem changes the bag, then the money is added.
	 */
	static void isDropCtrl(int key) {
		int price;
		switch(key){
		case GCanvas.KEY_RS:
			GCanvas.setST(GCanvas.ST_ITEM);
			break;
		case GCanvas.KEY_LS:
		case GCanvas.KEY_OK:
			//出售价为原价的四分之一
			if(Engine.getType(Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex])[1])!=Engine.T_BOX){
				price=Engine.getItemPrice(Engine.getItemObj(Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex])))/4;
			}else{
				short[] temp=Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]);
				price=Engine.box[temp[4]].price/4;
			}
			Engine.dropItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex],1);
			GCanvas.setST(GCanvas.ST_ITEM);
			Engine.getMoney(price);
			break;
		}
	}

	/**
	 * Box action menu: four frames 33 px apart, centred vertically over the inventory. Labels are
	 * strips of image 11 frame 0 at source y 0 (info), 17 (use), 51 (upgrade) and 68 (sell); the
	 * equipment, consumable and gem menus use the same strips for those actions.
	 */
	static void boxDraw(){
		int x=Map.setOffX+Map.screenWidth/2;
		int y=Map.setOffY+(GCanvas.SCREEN_HEIGHT-boxMotion.length*gmBoxOffY)/2;
		itemDraw(0);
		Tools.addRect(x-90-3,y+75-56,90*2+6,151,true,(byte)0,0,10000);	
		Tools.addRect(x-90-3,y+75-56,90*2+6,151,false,(byte)0,0xf29f00,10000);	
		for(int i=0;i<boxMotion.length;i++){
			if(i!=boxIndex)
				Tools.addImage(11,74,x-107+74+33,y+30+gmBoxOffY*i,(byte)3,(byte)0,10000);
		}
		Tools.addImage(11,75,x-107+74+33,y+30+gmBoxOffY*boxIndex,(byte)3,(byte)0,10000);
		Tools.addImage(11,0,x-107+74+33,y+35+gmBoxOffY*0,0,0,32,17,(byte)3,(byte)0,10000);
		Tools.addImage(11,0,x-107+74+33,y+35+gmBoxOffY*1,0,17,32,17,(byte)3,(byte)0,10000);
		Tools.addImage(11,0,x-107+74+33,y+35+gmBoxOffY*2,0,51,32,17,(byte)3,(byte)0,10000);
		Tools.addImage(11,0,x-107+74+33,y+35+gmBoxOffY*3,0,68,32,17,(byte)3,(byte)0,10000);
	}
	/**
	 * Box menu input; the hard-coded modulo 4 equals boxMotion.length, and each choice resets
	 * boxIndex so the menu reopens on its first entry.
	 */
	static void boxCtrl(int key) {
		int len=boxMotion.length;//箱子菜单的长度
		switch(key){
		case GCanvas.KEY_DOWN:
			boxIndex=(boxIndex+1)%4;
			break;
			
		case GCanvas.KEY_UP:
			boxIndex=(boxIndex+len-1)%4;
			break;
		
		case GCanvas.KEY_LS:
		case GCanvas.KEY_OK:
			switch(boxIndex){
			case 0:
				GCanvas.setST(GCanvas.ST_ITEMINFO);
				boxIndex=0;
				break;
			case 1:
				GCanvas.setST(GCanvas.ST_BOXUSE);
				boxIndex=0;
				break;
			case 2:
				GCanvas.setST(GCanvas.ST_BOXUPGRADE);
				boxIndex=0;
				break;
			case 3:
				GCanvas.setST(GCanvas.ST_ISDROP);
				boxIndex=0;
				break;
			}
			break;
			
		case GCanvas.KEY_RS:
			GCanvas.setST(GCanvas.ST_ITEM);
			boxIndex=0;
			break;
		}
	}

	/**
	 * Opening animation of a box: count rises by one per frame, and while it is below 100 a new
	 * random prize is rolled each frame, so the shown prize keeps changing until the bar fills and
	 * the last roll stays. The bar is count pixels wide, capped at 100.
	 */
	static void boxUseDraw(int lev){
		itemDraw(0);
		count++;
		int x=Map.setOffX+Map.screenWidth/2;
		int y=Map.setOffY;

		Tools.addRect(x-90-3,y+75+34,90*2+6,151,true,(byte)0,0,lev);	
		Tools.addRect(x-90-3,y+75+34,90*2+6,151,false,(byte)0,0xf29f00,lev);	

		short[] temp=Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]);
		//进度条走满前每帧重新随机抽取结果
		if(count<100){
			// finalType 0 picks from the box's consumables and 1 from its equipment; the same value is
			// later passed to addToBag as the bag kind, so the two must stay in step.
			finalType=Tools.nextInt(0,1);
			switch(finalType){
			case 0:
				// Picks an index from 0 to length - 1 of the box's consumable or equipment list;
				// finalGet is the item id stored at that index.
				int sj=Tools.nextInt(0,Engine.box[temp[4]].getConsumable.length-1);
				finalGet=Engine.box[temp[4]].getConsumable[sj];
			break;
			case 1:
				int sje=Tools.nextInt(0,Engine.box[temp[4]].getEquipment.length-1);
				finalGet=Engine.box[temp[4]].getEquipment[sje];
			break;
			}
		}
		// Name and icon are refreshed every frame from the current roll, including after rolling
		// has stopped.
		switch(finalType){
		case 0:
			finalName=Engine.getItemName(Engine.getItemObj(Engine.T_CONSUM,finalGet));
			finalIcon=Engine.getItemIcon(Engine.getItemObj(Engine.T_CONSUM,finalGet));
			Tools.addImage(16,40,x,y+130,finalIcon*24,0,24,24,(byte)4,(byte)0,lev);
		break;
		case 1:
			finalName=Engine.getItemName(Engine.getItemObj(Engine.T_EQUIP,finalGet));
			finalIcon=Engine.getItemIcon(Engine.getItemObj(Engine.T_EQUIP,finalGet));
			Tools.addImage(16,41,x,y+130,finalIcon*24,0,24,24,(byte)4,(byte)0,lev);
		break;
		default:
		break;
		}
		
		if(count<100){
			Tools.addRect(x-50,y+170,count,10,true,(byte)2,0xff,lev);
		}else{
			Tools.addRect(x-50,y+170,100,10,true,(byte)2,0xff,lev);
		}
		drawString(finalName,x,y+190,10,0xffffff,lev,10,(byte)4);		
		
		drawYesOrNo1(true,true);
	}

	/**
	 * Back, soft-left and confirm all take the prize, but only once the bar is full; the box is
	 * dropped after the prize is added, and count is cleared for the next box.
	 */
	static void boxUseCtrl(int key) {
		switch(key){
		case GCanvas.KEY_RS:
		case GCanvas.KEY_LS:
		case GCanvas.KEY_OK:
			if(count<100)
				return;
			Engine.addToBag(finalType,finalGet,1,false,true);
			GCanvas.setInfo(new String[]{"获得了#B"+finalName}, false);
			
			count=0;
			Engine.dropItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex],1);
			GCanvas.setST(GCanvas.ST_ITEM);
			
			break;		
		}
	}
	
	//箱子强化UI
	static void boxUpgradeDraw(int lev){
		// Box upgrade panel: shows how many gems of id 4 are owned, the box's upgrade count
		// against its gemNumMax, and its level, which is the upgrade count plus 1.
		itemDraw(0);
		int x=Map.setOffX+Map.screenWidth/2;
		int y=Map.setOffY;
		
		Tools.addRect(x-90-3,y+75+34,90*2+6,151,true,(byte)0,0,lev);	
		Tools.addRect(x-90-3,y+75+34,90*2+6,151,false,(byte)0,0xf29f00,lev);
		int index=Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex];
		String name=Engine.getItemName(Engine.getItemObj(Engine.getItem(index)));
		Box b=Engine.getBoxObj(Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]));
		short[] temp=Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]);
		name=Engine.box[temp[4]].name;
		int num=Engine.getItemNum(0,Engine.T_GEM,4);
		
		drawString(name,x,y+140,10,0xffffff,12000,10,(byte)4);
		String haveGem="有宝箱之石"+num+"个";
		String useGem="已镶嵌宝石"+temp[4]+"/"+b.gemNumMax;
		String nowLevel="当前宝箱等级为"+(temp[4]+1)+"级";
		String exLevel="宝箱升1级";
		drawString(haveGem,x,y+160,10,0xffffff,12000,10,(byte)4);
		drawString(useGem,x,y+180,10,0xffffff,12000,10,(byte)4);
		drawString(nowLevel,x,y+200,10,0xffffff,12000,10,(byte)4);
		drawString(exLevel,x,y+220,10,0xffffff,12000,10,(byte)4);

		drawYesOrNo1(true,true);
	}
	/**
	 * Upgrade input: refuses at gemNumMax or when no gem of id 4 is owned; otherwise raises
	 * element 4 of the entry returned by getItem by one and drops one gem of id 4. Every outcome
	 * returns to the inventory.
	 */
	static void boxUpgradeCtrl(int key) {
		switch(key){
		case GCanvas.KEY_RS:
			GCanvas.setST(GCanvas.ST_ITEM);
			break;
		
		case GCanvas.KEY_LS:
		case GCanvas.KEY_OK:
			short[] temp=Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]);
			Box b=Engine.getBoxObj(Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]));
			if(temp[4]>=b.gemNumMax){
				GCanvas.setInfo(new String[]{"宝箱已升级到最大等级，不能再升！"}, true);
				GCanvas.setST(GCanvas.ST_ITEM);
				return;
			}
			if(Engine.getItemNum(0,Engine.T_GEM,4)==0){
				GCanvas.setInfo(new String[]{"宝石不足，请到商城购买宝石！"}, true);
				GCanvas.setST(GCanvas.ST_ITEM);
				return;
			}
			if(temp[4]<b.gemNumMax){
				temp[4]++;
				Engine.dropItem(Engine.T_GEM,4, 1);
				GCanvas.setInfo(new String[]{"宝箱升级成功！"}, false);
				GCanvas.setST(GCanvas.ST_ITEM);
			}
			break;		
		}
	}

	/**
	 * Consumable action menu: three frames 43 px apart, labelled info, use and sell from the
	 * shared strips.
	 */
	static void useItemDraw(int lev){
		int x=Map.setOffX+Map.screenWidth/2;
		int y=Map.setOffY+(GCanvas.SCREEN_HEIGHT-useMotion.length*gmUseOffY)/2;
		itemDraw(0);
		Tools.addRect(x-90-3,y+75-56,90*2+6,151,true,(byte)0,0,lev);	
		Tools.addRect(x-90-3,y+75-56,90*2+6,151,false,(byte)0,0xf29f00,lev);	
		for(int i=0;i<useMotion.length;i++){
			if(i!=useIndex)
				Tools.addImage(11,74,x-107+74+33,y+40+gmUseOffY*i,(byte)3,(byte)0,lev);
		}
		Tools.addImage(11,75,x-107+74+33,y+40+gmUseOffY*useIndex,(byte)3,(byte)0,lev);
		Tools.addImage(11,0,x-107+74+33,y+45+gmUseOffY*0,0,0,32,17,(byte)3,(byte)0,lev);
		Tools.addImage(11,0,x-107+74+33,y+45+gmUseOffY*1,0,17,32,17,(byte)3,(byte)0,lev);
		Tools.addImage(11,0,x-107+74+33,y+45+gmUseOffY*2,0,68,32,17,(byte)3,(byte)0,lev);
	}
	
	/**
	 * Use applies the item to the controlled sprite; sell opens the quantity dialog drawn by
	 * conSellDraw.
	 */
	static void useItemCtrl(int key) {
		int len=useMotion.length;
		switch(key){
		case GCanvas.KEY_RS:
			useIndex=0;
			GCanvas.setST(GCanvas.ST_ITEM);
			break;

		case GCanvas.KEY_DOWN:
			useIndex=(useIndex+1)%len;			
			break;
			
		case GCanvas.KEY_UP:
			useIndex=(useIndex+len-1)%len;			
			break;
			
		case GCanvas.KEY_LS:
		case GCanvas.KEY_OK:
			if(useIndex==0){
				GCanvas.setST(GCanvas.ST_ITEMINFO);
				useIndex=0;
				break;
			}else if(useIndex==1){
				Engine.useItem(Engine.getItem(Engine.getItemList(tempType[itemTotalIndex])[itemSelectIndex]),Engine.sprite[Engine.spriteIndex]);
				GCanvas.setST(GCanvas.ST_ITEM);
				useIndex=0;
			}else if(useIndex==2){
				GCanvas.setST(GCanvas.ST_CONSELL);
				useIndex=0;
			}
			break;
		}
	}

	/**
	 * Equipment upgrade panel: the piece's gemType picks the gem it takes (0 attack, 1 defense, 2
	 * critical, 3 luck), and the panel shows owned gems of that type, upgrades so far against
	 * gemNumMax, the current stat with upgrades applied, and the bonus one gem gives.
	 */
	static void equipRacticeDraw(int z) {
		itemDraw(0);
		int x=Map.setOffX+Map.screenWidth/2;
		int y=Map.setOffY;
		Tools.addRect(x-93,y+109,186,151,true,(byte)0,0,z);
        Tools.addRect(x-93,y+109,186,151,false,(byte)0,0xF29F00,z);
        String num;
        String name = Engine.getItemName(Engine.getItemObj(Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex])));
        Equipment equ = Engine.getEquObj(Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]));
        short[] tEqu = Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]);
        int gemType = equ.gemType;
        int maxgem = equ.gemNumMax;
        int gemRemain = Engine.getItemNum(0, Engine.T_GEM, gemType);
        drawString(name, x, y+140, 10, 0xffffff, z, 10, (byte) 4);
        switch(gemType){
        case 0:
        	Gem g0 = (Gem)Engine.getItemObj(Engine.T_GEM, gemType);
        	int atk = equ.getAttack(tEqu[3], tEqu[4]);
        	int addAtk = g0.attackPer;
        	              num = "有攻击之石"+gemRemain+"个";
        	String gemInfo0 = "已镶嵌宝石"+tEqu[4]+"/"+maxgem;
        	String atkInfo = "当前攻击为"+atk;
        	String addAtkInfo = "攻击+"+addAtk+"%";
        	drawString(num, x, y+160, 15, 0xffffff, z, 10, (byte) 4);
            drawString(gemInfo0, x, y+180, 15, 0xffffff, z, 10, (byte) 4);
        	drawString(atkInfo, x, y+200, 15, 0xffffff, z, 10, (byte) 4);
        	drawString(addAtkInfo, x, y+220, 20, 0xffffff, z, 10, (byte) 4);
            break;
        case 1:
        	Gem g1 = (Gem)Engine.getItemObj(Engine.T_GEM, gemType);
        	int def = equ.getDefense(tEqu[3], tEqu[4]);
        	int addDef = g1.defense;
        	     num = "有防御之石"+gemRemain+"个";
        	String gemInfo1 = "已镶嵌宝石"+tEqu[4]+"/"+maxgem;
        	String defInfo = "当前防御为"+def;
        	String addDefInfo = "防御+"+addDef;
        	drawString(num, x, y+160, 15, 0xffffff, z, 10, (byte) 4);
            drawString(gemInfo1, x, y+180, 15, 0xffffff, z, 10, (byte) 4);
        	drawString(defInfo, x, y+200, 15, 0xffffff, z, 10, (byte) 4);
        	drawString(addDefInfo, x, y+220, 20, 0xffffff, z, 10, (byte) 4);
        	break;
        case 2:
        	Gem g2 = (Gem)Engine.getItemObj(Engine.T_GEM, gemType);
        	int cri = equ.getCritical(tEqu[3], tEqu[4]);
        	int addCri = g2.critical;
        	     num = "有暴击之石"+gemRemain+"个";
        	String gemInfo2 = "已镶嵌宝石"+tEqu[4]+"/"+maxgem;
        	String criInfo = "当前暴击为"+cri;
        	String addCriInfo = "暴击+"+addCri;
        	drawString(num, x, y+160, 15, 0xffffff, z, 10, (byte) 4);
            drawString(gemInfo2, x, y+180, 15, 0xffffff, z, 10, (byte) 4);
        	drawString(criInfo, x, y+200, 15, 0xffffff, z, 10, (byte) 4);
        	drawString(addCriInfo, x, y+220, 20, 0xffffff, z, 10, (byte) 4);
        	break;
        case 3:
        	Gem g3 = (Gem)Engine.getItemObj(Engine.T_GEM, gemType);
        	int luck = equ.getLuck(tEqu[3], tEqu[4]);
        	int addLuck = g3.luck;
        	     num = "有幸运之石"+gemRemain+"个";
        	String gemInfo3 = "已镶嵌宝石"+tEqu[4]+"/"+maxgem;
        	String luckInfo = "当前幸运为"+luck;
        	String addLuckInfo = "幸运+"+addLuck;
        	drawString(num, x, y+160, 15, 0xffffff, z, 10, (byte) 4);
            drawString(gemInfo3, x, y+180, 15, 0xffffff, z, 10, (byte) 4);
        	drawString(luckInfo, x, y+200, 15, 0xffffff, z, 10, (byte) 4);
        	drawString(addLuckInfo, x, y+220, 20, 0xffffff, z, 10, (byte) 4);
        	break;
        }
        drawYesOrNo1(true,true);   
    }
	/**
	 * Upgrade input: after the max and gem checks it raises element 4 and consumes one gem of the
	 * piece's gemType. When the piece is worn (element 5 is 1) it is unequipped and re-equipped in
	 * slot equ.type, and getFighterVaule recomputes stats so the sprite's totals reflect the new
	 * level.
	 */
	static void equipRacticeCtrl(int key) {
		Equipment equ;
		short temp[];
		switch (key) {
		case GCanvas.KEY_LS:
		case GCanvas.KEY_OK:
			equ = Engine.getEquObj(Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]));
			temp = Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]);
			if(temp[4]>=equ.gemNumMax){
				GCanvas.setInfo(new String[]{"装备已升级到最大等级，不能再升级！"},true);
				GCanvas.setST(GCanvas.ST_ITEM);
				return;
			}
			if(Engine.getItemNum(0, Engine.T_GEM, equ.gemType)<=0){
				GCanvas.setInfo(new String[]{"宝石不足，请到商店购买！"},true);
				GCanvas.setST(GCanvas.ST_ITEM);
				return;
			}
			if(Engine.getItemNum(0, Engine.T_GEM, equ.gemType)>0&&temp[4]<equ.gemNumMax){
				GCanvas.setInfo(new String[]{"装备升级成功！"},false);
				temp[4]++;
				Engine.dropItem(Engine.T_GEM, equ.gemType, 1);
				if(temp[5]==1){
					Sprite f = Engine.sprite[Engine.spriteIndex];
					int slot=equ.type;
					Engine.unEquip(f, slot);
					Engine.equip(f, slot, temp);
					f.getFighterVaule();
				}
			}
			break;
		case GCanvas.KEY_RS:
			GCanvas.setST(GCanvas.ST_ITEM);
			break;
		}
    }
	/**
	 * Equipment menu over the inventory. Without selectEqu it shows four actions (info, equip,
	 * upgrade, sell); with selectEqu it highlights the target slot at the corner positions
	 * drawAllEqu uses and shows the six stats the sprite would have after the swap.
	 */
	static void equipReplaceDraw(int z) {
		int leth = equMotion.length;
		itemDraw(0);
		int x = Map.setOffX + Map.screenWidth / 2;
		int y = Map.setOffY + (GCanvas.SCREEN_HEIGHT - leth * gmEquOffY) / 2;
		if (!selectEqu) {
				Tools.addRect(x - 107 + 14, y + 19, 186, 151, true, (byte) 0, 0, z);
				Tools.addRect(x - 107 + 14, y + 19, 186, 151, false, (byte) 0, 0xF29F00,z);
			for (int i = 0; i < leth; i++)
				if (i != equIndex)
					Tools.addImage(11, 74, x - 107 + 74+33, y + 30 + gmEquOffY * i, (byte) 3, (byte) 0, z);
			Tools.addImage(11, 75, x - 107 + 74+33, y + 30 + gmEquOffY * equIndex, (byte) 3, (byte) 0, z);
			
			Tools.addImage(11, 0, x - 107 + 74+33, y + 35 + gmEquOffY * 0, 0, 0, 32, 17, (byte) 3, (byte)0, z);
			Tools.addImage(11, 0, x - 107 + 74+33, y + 35 + gmEquOffY * 1, 0, 34, 32, 17, (byte) 3, (byte)0, z);
			Tools.addImage(11, 0, x - 107 + 74+33, y + 35 + gmEquOffY * 2, 0, 51, 32, 17, (byte) 3, (byte)0, z);
			Tools.addImage(11, 0, x - 107 + 74+33, y + 35 + gmEquOffY * 3, 0, 68, 32, 17, (byte) 3, (byte)0, z);

		}
		if (selectEqu) {
			Tools.addImage(11, 92,x - 101 + equipIndex%2*157, y + 21 + equipIndex/2*50 , 45 * (GCanvas.gameTime%4), 0, 45, 45, (byte) 2, (byte)0,z);
			
			Tools.addRect(x - 104, y + 97, 208, 93, true, (byte) 0, 0,z);	
			Tools.addRect(x - 104, y + 97, 208, 93, false, (byte) 0, 0xF29F00,z);
			
		Tools.addImage(11, 81, x - 100, Map.setOffY + 200,  0, 32, 43, 16, (byte) 0, (byte)0,z);
		Tools.addImage(11, 81, x - 100, Map.setOffY + 230,  0, 48, 43, 16, (byte) 0, (byte)0,z);
		Tools.addImage(11, 81, x - 100, Map.setOffY + 260,  0, 64, 43, 16, (byte) 0, (byte)0,z);
		Tools.addImage(11, 81, x, Map.setOffY + 200,  0, 80, 43, 16, (byte) 0, (byte)0,z);
		Tools.addImage(11, 81, x, Map.setOffY + 230,  0, 96, 43, 16, (byte) 0, (byte)0,z);
		Tools.addImage(11, 81, x, Map.setOffY + 260,  0, 112, 43, 16, (byte) 0, (byte)0,z);
		
			Sprite f = Engine.sprite[Engine.spriteIndex];
			// compareProp fills the Sprite.temp fields for wearing this entry in slot equipIndex;
			// each value is drawn with digit image 83 when unchanged, 1 when higher and 2 when
			// lower than the current stat.
			f.compareProp(equipIndex, (short[])(Engine.bag.elementAt(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex])));
			
		Tools.addNum(Sprite.tempHp_max, 16, Sprite.tempHp_max == f.hp_max ? 83 : Sprite.tempHp_max > f.hp_max ? 1 : 2, 
				x - 52, Map.setOffY + 213, 10, 1, (byte) 2, z);
		Tools.addNum(Sprite.tempMp_max, 16, Sprite.tempMp_max == f.mp_max ? 83 : Sprite.tempMp_max > f.mp_max ? 1 : 2,
				x - 52, Map.setOffY + 243, 10, 1, (byte) 2, z);
		Tools.addNum(Sprite.tempLuck, 16, Sprite.tempLuck == f.luck ? 83 : Sprite.tempLuck > f.luck ? 1 : 2,  
				x - 52, Map.setOffY + 273, 10, 1, (byte) 2, z);
		
		Tools.addNum(Sprite.tempAtk,16,Sprite.tempAtk==f.atk?83:Sprite.tempAtk>f.atk?1:2,
				x+48,Map.setOffY+213, 10, 1, (byte) 2, z);
		Tools.addNum(Sprite.tempDef,16,Sprite.tempDef==f.def?83:Sprite.tempDef>f.def?1:2,
				x+48,Map.setOffY+243, 10, 1, (byte) 2, z);
		Tools.addNum(Sprite.tempCri,16,Sprite.tempCri==f.critical?83:Sprite.tempCri>f.critical?1:2,
				x+48,Map.setOffY+273, 10, 1, (byte) 2, z);

		}
	}
	/**
	 * Equipment menu input. Back in comparison mode returns to the action list; back from the
	 * action list leaves to the inventory.
	 */
	static void equipReplaceCtrl(int key) {
		int leth = equMotion.length;
		switch (key) {
		case GCanvas.KEY_UP:
			equIndex = (equIndex + leth - 1) % 4;
			break;
		case GCanvas.KEY_DOWN:
			equIndex = (equIndex + 1) % 4;
			break;
		case GCanvas.KEY_RS:
			if (!selectEqu){
				isIn=true;
				GCanvas.setST(GCanvas.ST_ITEM);
				equIndex=0;
			}
			if(selectEqu){
				selectEqu=false;
				isIn=true;
			}
			break;
		case GCanvas.KEY_OK:
		case GCanvas.KEY_LS:
			Sprite f;
			short temp[];
			switch (equIndex) {
			case 0:
				equIndex=0;
				GCanvas.setST(GCanvas.ST_ITEMINFO);
				break;
			case 1:
				temp = Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]);
				// Equipping an item already worn is refused; for an item the sprite cannot use
				// (Engine.canUseEqu false) only the menu cursor is reset and the screen stays.
				if (temp[5]==1) {
					GCanvas.setInfo(new String[]{"不能装备已在使用的装备"}, true);
					GCanvas.setST(GCanvas.ST_ITEM);
					equIndex=0;
					
					return; }
				 f = Engine.sprite[Engine.spriteIndex];
				if(!Engine.canUseEqu(Engine.getEquObj(Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex])),f)){
					equIndex=0;
					
					return;
				}
				// Second confirm after the comparison: records the icon for drawAllEqu, equips the
				// bag entry into equipIndex, recomputes stats and returns to the inventory.
				if(!isIn){
					selectEqu=false;
					switch(equipIndex){
						case 0:equFlag[0]=true;
						finalEquipedIndex[0]=Engine.getEquipListIcon(tempType[itemTotalIndex])[itemSelectIndex];//用于存储图标
						break;
						case 1:equFlag[1]=true;
						finalEquipedIndex[1]=Engine.getEquipListIcon(tempType[itemTotalIndex])[itemSelectIndex];	
						break;
						case 2:equFlag[2]=true;
						finalEquipedIndex[2]=Engine.getEquipListIcon(tempType[itemTotalIndex])[itemSelectIndex];	
						break;
						case 3:equFlag[3]=true;
						finalEquipedIndex[3]=Engine.getEquipListIcon(tempType[itemTotalIndex])[itemSelectIndex];
						break;
						}
					Engine.equip(f, equipIndex, Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]);
					f.getFighterVaule();
					isIn=true;
					GCanvas.setInfo(new String[]{"装备成功！"}, false);
					equIndex=0;
					GCanvas.setST(GCanvas.ST_ITEM);
					return;
				}
				
				// First confirm: the slot is taken from the equipment's type and comparison mode
				// starts; isIn false makes the next confirm equip.
				if (isIn) {
					equipIndex = Engine.getEquObj(Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex])).type;
					selectEqu = true;
					isIn=false;
					return;
				}
				
				break;
			case 2:
				equIndex=0;
				GCanvas.setST(GCanvas.ST_EQURACTICE);
				break;
			case 3:
				// Selling refuses worn items and the item named as the artifact before opening the
				// sell confirmation.
				temp = Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]);
				if (temp[5]==1) {
					GCanvas.setInfo(new String[]{"不能卖出已在使用的装备"}, true);
					GCanvas.setST(GCanvas.ST_ITEM);
					return; }
				if(Engine.getItemObj(temp).name.equals("阿尔纳圣剑")){
					GCanvas.setInfo(new String[]{"不能卖出神器！"}, true);
					GCanvas.setST(GCanvas.ST_ITEM);
					equIndex=0;
					
					return;
				}
				equIndex=0;
				GCanvas.setST(GCanvas.ST_ISDROP);
				break;
			}
			break;
		}
	}

	/**
	 * Skill screen: tab 0 shows the four active skills in a 2 by 2 grid (column i / 2, row i % 2),
	 * tab 1 the eight talents in two columns of four (i on the left, i + 4 on the right). Each
	 * shows current over max level, and the free skill points sit in the header.
	 */
	static void skillDraw(int lev) {
		int x = Map.setOffX + Map.screenWidth / 2;
		int y = Map.setOffY;
		drawUIBg(x, y, lev);
		drawTitle(3, x, y);
		// 选择提示->左右
		switch (skillTotalIndex) {
		case 0:
			Tools.addImage(11, 88, x - 100, y + 88, 0, 0, 42, 28, (byte) 2, (byte) 0, lev); // 左
			Tools.addImage(11, 88, x - 57, y + 88, 42, 2, 42, 28, (byte) 2, (byte) 0, lev); // 右
			break;
		case 1:
			Tools.addImage(11, 88, x - 100, y + 88, 42, 2, 42, 28, (byte) 2, (byte) 0, lev); // 左
			Tools.addImage(11, 88, x - 57, y + 88, 0, 0, 42, 28, (byte) 2, (byte) 0, lev); // 右
			break;
		}
		Tools.addString("技能", x - 80, skillTotalIndex != 0 ? y + 93 : y + 88, (byte) 5, skillTotalIndex != 0 ? 0xcc914a : 0xfcf299, lev);
		Tools.addString("天赋", x - 36, skillTotalIndex != 1 ? y + 93 : y + 88, (byte) 5, skillTotalIndex != 1 ? 0xcc914a : 0xfcf299, lev);
		Tools.addImage(11, 86, x, y + 110, (byte) 6, (byte) 0, lev);
		Tools.addImage(11, 86, x, y + 110, (byte) 0, (byte) 1, lev);
		Sprite f = Engine.sprite[Engine.spriteIndex]; // 操作角色
		for (int i = 0; i < 4; i++) {
			switch (skillTotalIndex) {
			case 0: // 主动技能4个
				Tools.addImage(11, 91, x - 95 + 157 * (i / 2), y + 106 + (i % 2) * 102, (byte) 0, (byte) 0, lev);

				Tools.addImage(11, 25, x - 91 + 157 * (i / 2), y + 110 + (i % 2) * 102, 0 + i * 25, 50, 25, 25, (byte) 0, (byte) 0, lev);
				Tools.addNum(Engine.is[i].level_max, 16, 83, x - 95 + 33 + 157 * (i / 2), y + 106 + 33 + (i % 2) * 102, 10, 1, (byte) 8, lev);

				Tools.addImage(16, 69, x - 95 + 18 + 157 * (i / 2), y + 106 + 33 + (i % 2) * 102, 69, 0, 4, 7, (byte) 8, (byte) 0, lev); // 斜线
				Tools.addNum(f.initiativeSkill[1][i], 16, 83, x - 95 + 13 + 157 * (i / 2), y + 106 + 33 + (i % 2) * 102, 10, 1, (byte) 8, lev);
				break;
			case 1: // 被动技能8个
				Tools.addImage(11, 91, x - 95, y + 106 + i * 34, (byte) 0, (byte) 0, lev); // 肩饰左
				Tools.addImage(11, 91, x + 95, y + 106 + i * 34, (byte) 6, (byte) 0, lev); // 肩饰右

				Tools.addImage(11, 25, x - 91, y + 110 + i * 34, 0 + i * 25, 0, 25, 25, (byte) 0, (byte) 0, lev);
				Tools.addImage(11, 25, x + 91, y + 110 + i * 34, 0 + i * 25, 25, 25, 25, (byte) 6, (byte) 0, lev);

				Tools.addNum(Engine.ps[i].level_max, 16, 83, x - 95 + 33, y + 106 + 33 + i * 34, 10, 1, (byte) 8, lev); // 最大等级左
				Tools.addImage(16, 69, x - 95 + 18, y + 106 + 33 + i * 34, 69, 0, 4, 7, (byte) 8, (byte) 0, lev); // 斜线左
				Tools.addNum(f.passiveSkill[1][i], 16, 83, x - 95 + 13, y + 106 + 33 + i * 34, 10, 1, (byte) 8, lev); // 当前等级左

				Tools.addNum(Engine.ps[i + 4].level_max, 16, 83, x + 95, y + 106 + 33 + i * 34, 10, 1, (byte) 8, lev); // 最大等级右
				Tools.addImage(16, 69, x + 80, y + 106 + 33 + i * 34, 69, 0, 4, 7, (byte) 8, (byte) 0, lev); // 斜线右
				Tools.addNum(f.passiveSkill[1][i + 4], 16, 83, x + 75, y + 106 + 33 + i * 34, 10, 1, (byte) 8, lev); // 当前等级右
				break;
			}
		}
		Tools.addImage(11, 96, x - 108, y + 242, (byte) 0, (byte) 0, lev);
		Tools.addImage(11, 96, x, y + 242, (byte) 0, (byte) 1, lev);

		Tools.addImage(11, 97, x, y + 75, (byte) 0, (byte) 0, lev);
		Tools.addNum(f.skillPoints, 16, 85, x + 60, y + 80, 10, 1, (byte) 0, lev);

		// Holds up to 10 info lines for the selected active skill. num is the index of the last
		// line written, so num + 1 lines are copied into lines below.
		String[] infos = new String[10];
		if (skillFlag) {
			switch (skillTotalIndex) {
			case 0: // 主动技能
				Tools.addImage(11, 92, x - 101 + 157 * (skillSelectIndex / 2), y + 100 + (skillSelectIndex % 2) * 102, 45 * (GCanvas.gameTime % 4), 0, 45, 45, (byte) 0, (byte) 0, lev);
				// Text depends on the level: at 0 only next-level values, at level_max current
				// values plus a max note, otherwise both; at level 2 of 5 the current lines use
				// level 2 and the next lines level 3.
				byte dj1 = (byte) Engine.sprite[Engine.spriteIndex].initiativeSkill[1][skillSelectIndex];
				if (dj1 == 0) {
					if (Engine.is[skillSelectIndex].reduceUpValue > 0) {
						infos[num] = "下级消耗魔法" + Engine.is[skillSelectIndex].getMpValue(dj1 + 1);
					}
					if (Engine.is[skillSelectIndex].upVaule > 0) {
						infos[++num] = "攻击加" + Engine.is[skillSelectIndex].getVaule(dj1 + 1) + "%";
					}
					if (Engine.is[skillSelectIndex].atkUpVaule > 0) {
						infos[++num] = "附加攻击力" + Engine.is[skillSelectIndex].getAtkValue(dj1 + 1);
					}
				} else if (dj1 == Engine.is[skillSelectIndex].level_max) {
					if (Engine.is[skillSelectIndex].reduceBaseValue > 0) {
						infos[num] = "本级消耗魔法" + Engine.is[skillSelectIndex].getMpValue(dj1);
					}
					if (Engine.is[skillSelectIndex].baseVaule > 0) {
						infos[++num] = "攻击加" + Engine.is[skillSelectIndex].getVaule(dj1) + "%";
					}
					if (Engine.is[skillSelectIndex].atkBaseVaule > 0) {
						infos[++num] = "附加攻击力" + Engine.is[skillSelectIndex].getAtkValue(dj1);
					}
					infos[++num] = "已到最高等级！";
				} else {
					if (Engine.is[skillSelectIndex].reduceBaseValue > 0) {
						infos[num] = "本级消耗魔法" + Engine.is[skillSelectIndex].getMpValue(dj1);
					}
					if (Engine.is[skillSelectIndex].baseVaule > 0) {
						infos[++num] = "攻击加" + Engine.is[skillSelectIndex].getVaule(dj1) + "%";
					}
					if (Engine.is[skillSelectIndex].atkBaseVaule > 0) {
						infos[++num] = "附加攻击力" + Engine.is[skillSelectIndex].getAtkValue(dj1);
					}
					if (Engine.is[skillSelectIndex].reduceUpValue > 0) {
						infos[++num] = "下级消耗魔法" + Engine.is[skillSelectIndex].getMpValue(dj1 + 1);
					}
					if (Engine.is[skillSelectIndex].upVaule > 0) {
						infos[++num] = "攻击加" + Engine.is[skillSelectIndex].getVaule(dj1 + 1) + "%";
					}
					if (Engine.is[skillSelectIndex].atkUpVaule > 0) {
						infos[++num] = "附加攻击力" + Engine.is[skillSelectIndex].getAtkValue(dj1 + 1);
					}
				}
				String[] lines = new String[num + 1];
				for (int i = 0; i < num + 1; i++) {
					lines[i] = infos[i];
				}
				// When no line was added, num is still 0 and lines[0] is null, so nothing is
				// drawn.
				if (num != 0 || lines[0] != null) {
					UI.drawUpString(lines, x - 105, y + 245, 180, 40, disCharCol, lev);
				}
				num = 0;
				UI.drawString(Engine.is[skillSelectIndex].name, x, y + 220, 15, 0xffffff, lev, 13, (byte) 3);
				break;
			case 1: // 天赋技能
				Tools.addImage(11, 92, x - 101 + 157 * (skillSelectIndex / 4), y + 100 + (skillSelectIndex % 4) * 34, 45 * (GCanvas.gameTime % 4), 0, 45, 45, (byte) 0, (byte) 0, lev);
				byte dj = (byte) Engine.sprite[Engine.spriteIndex].passiveSkill[1][skillSelectIndex];
				// Talents 0 to 3 show plain values and talents 4 to 7 add a percent sign.
				if (skillSelectIndex < 4) {
					if (dj == 0) {
						UI.drawString("下级" + Engine.ps[skillSelectIndex].name + Engine.ps[skillSelectIndex].getVaule(dj + 1), x - 105, y + 247, 15, 0xffffff, lev, 10, (byte) 0);
					} else if (dj == Engine.ps[skillSelectIndex].level_max) {
						UI.drawString("本级" + Engine.ps[skillSelectIndex].name + Engine.ps[skillSelectIndex].getVaule(dj), x - 105, y + 247, 15, 0xffffff, lev, 10, (byte) 0);
						UI.drawString("已到最高等级！", x - 105, y + 267, 15, 0xffffff, lev, 8, (byte) 0);
					} else {
						UI.drawString("本级" + Engine.ps[skillSelectIndex].name + Engine.ps[skillSelectIndex].getVaule(dj), x - 105, y + 247, 15, 0xffffff, lev, 13, (byte) 0);
						UI.drawString("下级" + Engine.ps[skillSelectIndex].name + Engine.ps[skillSelectIndex].getVaule(dj + 1), x - 105, y + 267, 15, 0xffffff, lev, 13, (byte) 0);
					}
				} else {
					if (dj == 0) {
						UI.drawString("下级" + Engine.ps[skillSelectIndex].name + Engine.ps[skillSelectIndex].getVaule(dj + 1) + "%", x - 105, y + 247, 15, 0xffffff, lev, 10, (byte) 0);
					} else if (dj == Engine.ps[skillSelectIndex].level_max) {
						UI.drawString("本级" + Engine.ps[skillSelectIndex].name + Engine.ps[skillSelectIndex].getVaule(dj) + "%", x - 105, y + 247, 15, 0xffffff, lev, 10, (byte) 0);
						UI.drawString("已到最高等级！", x - 105, y + 267, 15, 0xffffff, lev, 8, (byte) 0);
					} else {
						UI.drawString("本级" + Engine.ps[skillSelectIndex].name + Engine.ps[skillSelectIndex].getVaule(dj) + "%", x - 105, y + 247, 15, 0xffffff, lev, 13, (byte) 0);
						UI.drawString("下级" + Engine.ps[skillSelectIndex].name + Engine.ps[skillSelectIndex].getVaule(dj + 1) + "%", x - 105, y + 267, 15, 0xffffff, lev, 13, (byte) 0);
					}
				}
				UI.drawString(Engine.ps[skillSelectIndex].name, x, y + 220, 15, 0xffffff, lev, 13, (byte) 3);
				break;
			}
			// Plays the selected skill's animation on the preview model.
			setRoleModleStatus(); // 设置模型状态
		}
		UI.drawRole1OrRole2(heroIndex, x, y + 200);
		UI.drawYesOrNo2(true, true);
	}

	/**
	 * Starts the animation for the selected active skill only when the preview is idle, so a
	 * running animation is not restarted each frame; the Ctrl method stops the models on every
	 * cursor move so the next frame starts the new one. Slot 0 plays ST_SKILL3, 1 ST_SKILL1, 2
	 * ST_SKILL2 and 3 ST_SKILL4.
	 */
	static void setRoleModleStatus() { // 设置模型状态
		if (heroIndex == 0) {
			if (skillTotalIndex == 0 && role1.curStates == Sprite.ST_STOP) {
				switch (skillSelectIndex) {
				case 0:
					role1.setStates(Sprite.ST_SKILL3);
					break;
				case 1:
					role1.setStates(Sprite.ST_SKILL1);
					break;
				case 2:
					role1.setStates(Sprite.ST_SKILL2);
					break;
				case 3:
					role1.setStates(Sprite.ST_SKILL4);
					break;
				}
			}
		} else {
			if (skillTotalIndex == 0 && role2.curStates == Sprite.ST_STOP) {
				switch (skillSelectIndex) {
				case 0:
					role2.setStates(Sprite.ST_SKILL3);
					break;
				case 1:
					role2.setStates(Sprite.ST_SKILL1);
					break;
				case 2:
					role2.setStates(Sprite.ST_SKILL2);
					break;
				case 3:
					role2.setStates(Sprite.ST_SKILL4);
					break;
				}
			}
		}
	}

	/**
	 * 技能学习操作
	 */
	static void skillCtrlNew(int key) {
		// Skill input with the same two-level focus as the inventory. UP and DOWN step the index
		// by one within a column and wrap over 0 to 3 or 0 to 7; LEFT and RIGHT jump by a column
		// height (2 for skills, 4 for talents), so talent 5 moved right becomes 9 - 8 = 1.
		switch (key) {
		case GCanvas.KEY_UP:
			if (skillFlag) {
				switch (skillTotalIndex) {
				case 0:
					skillSelectIndex--;
					if (skillSelectIndex < 0) {
						skillSelectIndex = 3;
					}
					break;
				case 1:
					skillSelectIndex--;
					if (skillSelectIndex < 0) {
						skillSelectIndex = 7;
					}
					break;
				}
			}
			setRolesStop();
			break;
		case GCanvas.KEY_DOWN:
			if (skillFlag) {
				switch (skillTotalIndex) {
				case 0:
					skillSelectIndex++;
					if (skillSelectIndex > 3) {
						skillSelectIndex = 0;
					}
					break;
				case 1:
					skillSelectIndex++;
					if (skillSelectIndex > 7) {
						skillSelectIndex = 0;
					}
					break;
				}
			}
			if (skillTotalFlag) {
				skillTotalFlag = false;
				skillFlag = true;
			}
			setRolesStop();
			break;
		case GCanvas.KEY_RS:
			if (skillTotalFlag) {
				skillTotalIndex = 0;
				GCanvas.setST(GCanvas.ST_MIDMENU);
			}
			if (skillFlag) {
				skillTotalFlag = true;
				skillFlag = false;
				skillSelectIndex = 0;
			}
			setRolesStop();
			break;
		case GCanvas.KEY_LS: // 完成
		case GCanvas.KEY_OK:
			// Confirm in the grid opens the upgrade menu; on the tab row it only moves focus,
			// because skillFlag is checked before it is set.
			if (skillFlag) {
				GCanvas.setST(GCanvas.ST_SKILLUPDATE);
			}
			if (skillTotalFlag) {
				skillTotalFlag = false;
				skillFlag = true;
			}
			break;
		case GCanvas.KEY_LEFT:
			if (skillTotalFlag) {
				skillTotalIndex = (skillTotalIndex + 2 - 1) % 2;
			}
			if (skillFlag) {
				switch (skillTotalIndex) {
				case 0:
					skillSelectIndex -= 2;
					if (skillSelectIndex < 0) {
						skillSelectIndex += 4;
					}
					break;
				case 1:
					skillSelectIndex -= 4;
					if (skillSelectIndex < 0) {
						skillSelectIndex += 8;
					}
					break;
				}
			}
			setRolesStop();
			break;
		case GCanvas.KEY_RIGHT:
			if (skillTotalFlag) {
				skillTotalIndex = (skillTotalIndex + 1) % 2;
			}
			if (skillFlag) {
				switch (skillTotalIndex) {
				case 0:
					skillSelectIndex += 2;
					if (skillSelectIndex > 3) {
						skillSelectIndex -= 4;
					}
					break;
				case 1:
					skillSelectIndex += 4;
					if (skillSelectIndex > 7) {
						skillSelectIndex -= 8;
					}
					break;
				}
			}
			setRolesStop();
			break;
		}
	}

	/**
	 * Upgrade and forget menu over the skill screen; its centring borrows the consumable menu's
	 * row count and spacing.
	 */
	static void skillUpdateDraw(int lev) {
		int x = Map.setOffX + Map.screenWidth / 2;
		int y = Map.setOffY + (GCanvas.SCREEN_HEIGHT - useMotion.length * gmUseOffY) / 2;
		skillDraw(lev);
		Tools.addRect(x - 93, y + 19, 186, 151, true, (byte) 0, 0x000000, lev); // rect
		Tools.addRect(x - 93, y + 19, 186, 151, false, (byte) 0, 0xf29f00, lev);
		for (int i = 0; i < skillUpdateMotion.length; i++) {
			if (i != skillUpdateIndex) {
				Tools.addImage(11, 74, x, y + 55 + gmUseOffY * i, (byte) 3, (byte) 0, lev); // 隐藏帧
			}
		}
		Tools.addImage(11, 75, x, y + 55 + gmUseOffY * skillUpdateIndex, (byte) 3, (byte) 0, lev); // 选择帧
		Tools.addImage(11, 0, x, y + 60 + gmUseOffY * 0, 0, 85, 32, 17, (byte) 3, (byte) 0, lev);
		Tools.addImage(11, 0, x, y + 60 + gmUseOffY * 1, 0, 102, 32, 17, (byte) 3, (byte) 0, lev);
		UI.drawYesOrNo1(true, true);
	}

	/**
	 * Upgrade spends a point unless the skill is at level_max. With no points outside rank 0,
	 * message 10 is sent when allowed, otherwise the shortage is reported and state 33 opens.
	 * Talent upgrades also call getFighterVaule because talents feed the sprite's stats.
	 */
	static void skillUpdateCtrl(int key) {
		int len = skillUpdateMotion.length;
		Sprite fighter = Engine.sprite[Engine.spriteIndex];
		
		switch (key) {
		case GCanvas.KEY_DOWN://下
			skillUpdateIndex = (byte) ((skillUpdateIndex + 1) % len);
			break;
		case GCanvas.KEY_UP://上
			skillUpdateIndex = (byte) ((skillUpdateIndex + len - 1) % len);
			break;
		case GCanvas.KEY_LS:
		case GCanvas.KEY_OK://确认
			switch (skillUpdateIndex) {
			case 0://升级
				switch (skillTotalIndex) {
				case 0://主动技能
					if (fighter.initiativeSkill[1][skillSelectIndex] == Engine.is[skillSelectIndex].level_max) {
						GCanvas.setInfo(new String[]{"该技能已升至最高等级！"}, true);
						GCanvas.setST(GCanvas.ST_SKILL);
						return;
					}
					if (fighter.skillPoints == 0) {
						if(Engine.bigGameRank==0 || !Message.canSendAgian(10)) {
							GCanvas.setInfo(new String[]{"技能点不足！"}, true);
							GCanvas.setST((byte) 33);
							return;
						} else {
							GCanvas.me.msg.toSendState(10);
							return;
						}
					}
					fighter.initiativeSkill[1][skillSelectIndex]++;
					fighter.skillPoints--;
					GCanvas.setInfo(new String[]{"加点成功！"}, false);
					GCanvas.setST(GCanvas.ST_SKILL);
					break;
				case 1://被动技能
					if (fighter.passiveSkill[1][skillSelectIndex] == Engine.ps[skillSelectIndex].level_max) {
						GCanvas.setInfo(new String[]{"该技能已升至最高等级！"}, true);
						GCanvas.setST(GCanvas.ST_SKILL);
						return;
					}
					if (fighter.skillPoints == 0) {
						if(Engine.bigGameRank==0 || !Message.canSendAgian(10)) {
							GCanvas.setInfo(new String[]{"技能点不足！"}, true);
							GCanvas.setST((byte) 33);
							return;
						} else {
							GCanvas.me.msg.toSendState(10);
							return;
						}
					}
					fighter.passiveSkill[1][skillSelectIndex]++;
					fighter.skillPoints--;
					fighter.getFighterVaule();
					GCanvas.setInfo(new String[]{"加点成功！"}, false);
					GCanvas.setST(GCanvas.ST_SKILL);
					break;
				}
				break;
			case 1://遗忘
				switch (skillTotalIndex) {
				case 0://主动技能
					if (fighter.initiativeSkill[1][skillSelectIndex] == 0) {
						GCanvas.setInfo(new String[]{"你还没有修炼该技能，无法遗忘！"}, true);
						GCanvas.setST(GCanvas.ST_SKILL);
						skillUpdateIndex = 0;
						return;
					}
					// Forgetting stores the skill kind and index in GCanvas for use when message 6
					// completes; it is refused in rank 0 and for skills still at level 0.
					GCanvas.skillType = 0;
					GCanvas.skillIndex = (byte) skillSelectIndex;
					skillUpdateIndex = 0;
					if (Engine.bigGameRank == 0) {
						GCanvas.setInfo(new String[]{"试玩关无法遗忘技能！"}, true);
					} else {
						if (Message.canSendAgian(6)) {
							GCanvas.me.msg.toSendState(6);
							return;
						}
					}
					break;
				case 1://被动技能
					if (fighter.passiveSkill[1][skillSelectIndex] == 0) {
						GCanvas.setInfo(new String[]{"你还没有修炼该技能，无法遗忘！"}, true);
						GCanvas.setST(GCanvas.ST_SKILL);
						skillUpdateIndex = 0;
						return;
					}					
					GCanvas.skillType = 1;
					GCanvas.skillIndex = (byte) skillSelectIndex;
					skillUpdateIndex = 0;
					if (Engine.bigGameRank == 0) {
						GCanvas.setInfo(new String[]{"试玩关无法遗忘技能！"}, true);
					} else {
						if (Message.canSendAgian(6)) {
							GCanvas.me.msg.toSendState(6);
							return;
						}
					}
					break;
				}				
				break;
			}
			break;
		case GCanvas.KEY_RS://返回
			GCanvas.setST(GCanvas.ST_SKILL);
			break;
		}
	}

	/**
	 * System screen: one entry plus an optional confirmation panel for music on, music off or
	 * return to the main menu.
	 */
	static void systemDraw(int layer) {
		int x = Map.setOffX + Map.screenWidth / 2;
		int y = Map.setOffY;
		
		drawUIBg(x, y, layer);
		drawTitle(6, x, y);
		
		// "回主菜单" is the one entry, systemIndex 0, which the confirm handler acts on.
		Tools.addImage(11, 75, x, y + 115, (byte) 4, (byte) 0, layer);
		Tools.addString("回主菜单", x, y + 105, (byte) 3, systemIndex == 0 ? 0x1FA6F8 : 0xF9EFA1, layer);
		if(musicOpen){
			Tools.addRect(x - 93, y+109, 186, 151, true, (byte) 0, 0x000000, layer);
			Tools.addRect(x - 93, y+109, 186, 151, false, (byte) 0, 0xF29F00, layer);
			drawString("确定开启音乐？",x, y+120, 15, 0xffffff, layer, 10, (byte) 3);
			drawYesOrNo1(true, true);
		}
		if(musicClose){
			Tools.addRect(x - 93, y+109, 186, 151, true, (byte) 0, 0x000000, layer);
			Tools.addRect(x - 93, y+109, 186, 151, false, (byte) 0, 0xF29F00, layer);
			drawString("确定关闭音乐？",x, y+120, 15, 0xffffff, layer, 10, (byte) 3);
			drawYesOrNo1(true, true);
		}
		if (sureToMenu) {
			Tools.addRect(x - 93, y+109, 186, 151, true, (byte) 0, 0x000000, layer);
			Tools.addRect(x - 93, y+109, 186, 151, false, (byte) 0, 0xF29F00, layer);
			drawString("确定返回主菜单？", x, y+120, 15, 0xffffff, layer, 10, (byte) 3);
			drawYesOrNo1(true, true);
		}
		
		drawYesOrNo2(true, true);
	}
	
	/**
	 * System input. Confirm answers a pending overlay first: music off sets volume 0, music on 50,
	 * and the main-menu question leaves through sourceManager. With no overlay, entry 0 only
	 * raises the main-menu question, so leaving takes two confirms. Back closes any overlay and
	 * leaves to the pause menu only when none is open.
	 */
	static void systemCtrl(int key) {
		int len = systemMotion.length;
		switch (key) {
		case GCanvas.KEY_DOWN://下
			systemIndex = (systemIndex + 1) % len;
			break;
		case GCanvas.KEY_UP://上
			systemIndex = (systemIndex + len - 1) % len;
			break;
		case GCanvas.KEY_LS:
		case GCanvas.KEY_OK://确认
			if (musicClose) {
				musicClose = false;
				Sound.setVolume(0);
				Sound.volume = 0;
				Sound.playmusic(Map.curMusic, -1);
				break;
			}
			if (musicOpen) {
				musicOpen = false;
				Sound.setVolume(50);
				Sound.playmusic(Map.curMusic, -1);
				break;
			}
			if (sureToMenu) {
				sureToMenu = false;
				Engine.me.sourceManager((byte) 5, GCanvas.ST_MENU);
				break;
			}
			if (!musicClose && !musicOpen) {
				switch (systemIndex) {
				case 0://回主菜单
					sureToMenu = true;
					break;
				}
			}
			break;
		case GCanvas.KEY_RS://返回
			if (!musicClose && !musicOpen && !sureToMenu) {
				GCanvas.setST(GCanvas.ST_MIDMENU);
			}
			if (musicClose) {
				musicClose = false;
			}
			if (musicOpen) {
				musicOpen = false;
			}
			if (sureToMenu) {
				sureToMenu = false;
			}
			break;
		}
	}

	//achieveIndex存储成就序号

	static void achieveDraw(int lev) {
		// Achievement list: three rows from start, a marker at the selected row, an obtained mark
		// or the not-achieved text per row, and below them the selected achievement's description
		// and rewards.
		int x = Map.setOffX + Map.screenWidth / 2;
		int y = Map.setOffY;
		
		drawUIBg(x, y, lev);
		drawTitle(0, x, y);
		
		// The marker's row is achieveIndex - start, which achieveCtrl keeps between 0 and 2.
		Tools.addImage(11, 98, x - 105, y + 75 + 25 * ((achieveIndex - start) % 3), (byte) 0, (byte) 0, lev);
		
		end = (byte) (start + achShowRow);
		int j = 0;
		for (int i = start; i < end; i++) {
			Tools.addString(Engine.ach[i].name, x - 105, y + 75 + 25 * j, (byte) 0, disCharCol, lev);
			if (Engine.achIsGet[i]) {
				Tools.addImage(11, 99, x + 80, y + 75 + 25 * j, (byte) 6, (byte) 0, lev);
			} else {
				Tools.addString("未达成", x + 80, y + 75 + 25 * j, (byte) 6, 0xffffff, lev);
			}
			j++;
		}
		
		Tools.addImage(11, 93, x + 105, y + 75, 0, 0, 9, 17, (byte) 6, (byte) 0, lev);
		Tools.addImage(11, 93, x + 105, y + 75 + 16, 10, 0, 9, 18 + 17, (byte) 6, (byte) 0, lev);
		Tools.addImage(11, 93, x + 105, y + 75 + 50, 10, 0, 9, 18 + 2, (byte) 6, (byte) 0, lev);
		Tools.addImage(11, 93, x + 105, y + 75 + 69, 0, 18, 9, 17, (byte) 6, (byte) 0, lev);
		// The thumb position scales the index over 77 px: with 29 achievements, index 14 gives 75
		// + 37.
		Tools.addImage(11, 94, x + 105, y + 75 + 77 * achieveIndex / Engine.ach.length, (byte) 6, (byte) 0, lev);
		
		Tools.addImage(16, 100, x - 105, y + 149, 0, 0, 58, 16, (byte) 0, (byte) 0, lev);
		Tools.addImage(11, 101, x, y + 165, (byte) 6, (byte) 0, lev);
		Tools.addImage(11, 101, x, y + 165, (byte) 0, (byte) 1, lev);
		drawString(Engine.ach[achieveIndex].describe, x - 100, y + 170, 20, 0xffffff, lev, 12, (byte) 0);
		Tools.addImage(16, 100, x - 105, y + 229, 0, 16, 58, 16, (byte) 0, (byte) 0, lev);
		Tools.addImage(11, 96, x, y + 245, (byte) 6, (byte) 0, lev);
		Tools.addImage(11, 96, x, y + 245, (byte) 0, (byte) 1, lev);
		achReward(lev, x - 100, y + 250, achieveIndex);
		drawYesOrNo2(true, true);
	}
	
	/**
	 * Collects up to five reward lines; here num is used as a count with post-increment, so temp
	 * gets exactly num entries, and num is reset before drawing.
	 */
	static void achReward(int lev, int x, int y, int index) {
		String[] achInfos = new String[6];
		if (Engine.ach[index].addMoney > 0) {
			achInfos[num++] = "奖励金钱" + Engine.ach[index].addMoney;
		}
		if (Engine.ach[index].addDef > 0) {
			achInfos[num++] = "防御增加" + Engine.ach[index].addDef;
		}
		if (Engine.ach[index].addAtk > 0) {
			achInfos[num++] = "攻击增加" + Engine.ach[index].addAtk;
		}
		if (Engine.ach[index].addMp > 0) {
			achInfos[num++] = "魔法增加" + Engine.ach[index].addMp;
		}
		if (Engine.ach[index].addHp > 0) {
			achInfos[num++] = "生命增加" + Engine.ach[index].addHp;
		}
		
		String[] temp = new String[num];
		for (int i = 0; i < num; i++) {
			temp[i] = achInfos[i];
		}
		num = 0;
		drawUpString(temp, x, y, 180, 40, disCharCol, lev);
	}
	
	/**
	 * Moves through achievements and slides the window one row when the cursor leaves it: with
	 * start 0 and end 3, DOWN from index 2 gives 3 > 2 and start becomes 1. end comes from the
	 * last achieveDraw.
	 */
	static void achieveCtrl(int key) {
		int len = Engine.ach.length;
		switch (key) {
		case GCanvas.KEY_DOWN:
			if (achieveIndex < len - 1) {
				achieveIndex++;
				if (achieveIndex > end - 1) {
					start++;
				}
			}
			break;
		case GCanvas.KEY_UP:
			if (achieveIndex > 0) {
				achieveIndex--;
				if (achieveIndex < start) {
					start--;
				}
			}
			break;
		case GCanvas.KEY_RS:
			start = 0;
			achieveIndex = 0;
			GCanvas.setST(GCanvas.ST_MIDMENU);
			break;
		}
	}

	/**
	 * Warning that starting overwrites the chosen slot's save, with yes and no keys.
	 */
	static void isStartDraw(int lev) {
		int x = Map.setOffX + Map.screenWidth / 2;
		int y = Map.setOffY;
		
		Tools.addRect(x - 93, y+99, 186, 151, true, (byte) 0, 0x000000, lev);
		Tools.addRect(x - 93, y+99, 186, 151, false, (byte) 0, 0xF29F00, lev);
		drawString("如果开始游戏将会覆盖原有存档！ ", x , y+150, 30, 0xffffff, lev, 8, (byte) 4);
		drawYesOrNo(true, true, x - Map.screenWidth/2, y+250, 30);
	}
	
	/**
	 * Confirm starts a new game: fresh preview models, rank counters reset, every script variable
	 * cleared, progress reset by initBegainData, then campaign choice is loaded. Back returns to
	 * the load screen.
	 */
	static void isStartCtrl(int key) {
		switch (key) {
		case GCanvas.KEY_LS:
		case GCanvas.KEY_OK:
			isReadDB = false;
			GCanvas.isNewGame = true;
			initRoleModle(true, true);
			Engine.bigGameRank = 0;
			Engine.gameRank = 117;
			
			for (int i = 0; i < Variable.scriptVar.length; i++) {
				Variable.scriptVar[i] = 0;
			}
			
			initBegainData();
			
			Engine.me.sourceManager((byte)14, GCanvas.ST_CHOOSE);
			break;
		case GCanvas.KEY_RS:
			GCanvas.setST(GCanvas.ST_READ);
			break;
		}
	}
	
	/**
	 * Clears progress and scores for the three difficulties, opens only the first of the eleven
	 * campaigns, and resets kills, achievements, opened ranks, play time, money, difficulty and
	 * the hero choice.
	 */
	static void initBegainData() {
		for (int j = 0; j < 3; j++) {
			for (int i = 0; i < Engine.difficulty[j].length; i++) {
				Engine.difficulty[j][i] = 0;
				Engine.difficultyScore[j][i] = 0;
			}
		}
		// 大关卡解锁
		Engine.bigRankOpen = new boolean[]{true, false, false, false, false,false, false,false,false,false, false};
		System.out.println("bb");
		Engine.totalKillCount = 0;
		Engine.achIsGet = new boolean[29];
		Engine.rankOpen = new boolean[Engine.rankMax];
		Engine.totalFinishTime = 0;
		Engine.money = 0;
		Engine.nanDu = 0;
		
		haveChooseHero = false;
		heroIndex = 0;
		chooseIndex = 0;
	}
	
	/**
	 * Save slot list: each slot shows a header, its team's level and play time, or an empty note;
	 * while isSaving, one save step runs per frame.
	 */
	static void recordDraw(int lev) {
		int x = Map.setOffX + Map.screenWidth / 2;
		int y = Map.setOffY;
		
		drawUIBg(x, y, lev);
		drawTitle(13, x, y);
		
		int tw = 128, th = 76, tx = x + 88 - tw / 2, ty = y + 24;
		int offY = 82;
		for (int i = 0; i < Record.RECORDMAX; i++) {
			Tools.addImage(11, 6, x - 104, y + 85 + offY * i, 0, 0 + 17 * i, 39, 17, (byte) 0, (byte) 0, lev);
			boolean isSelect = i == record;
			if (isSelect) {
				Tools.addImage(11, 3, x-104, y+102+offY*i, 0, 0, 175+20, 58, (byte) 0, (byte) 0, lev);
			}
			
			// Element 0 of saveTime being 0 marks the slot empty in this list.
			if (Record.saveTime[i][0] == 0) {
				String str = "存档" + (i + 1) + "为空！";
				Tools.addString(str, x, y+137+offY*i, (byte) 4, 0xffffff, lev);
			} else {
				for (int j = 0; j < Record.saveTeam[i].length; j++) {
					drawHead(x, y+offY*i, Record.saveTeam[i][j], Record.saveLevel[i][j]);
					// The stored time divided by 10 is split into hours, minutes and seconds,
					// leaving out leading zero units: 45230 gives 4523, shown as 1, 15 and 23; 700
					// gives 70, shown as 1 and 10.
					if ((Record.saveFinishTime[i][j] / 10) / 3600 > 0) {
						Tools.addNum((Record.saveFinishTime[i][j]/10)/3600, 16,71, x + 5, y+135+offY*i, 10, 1, (byte) 0, lev);
						Tools.addNum((Record.saveFinishTime[i][j]/10) % 3600/60, 16,71, x + 35, y+135+offY*i, 10, 1, (byte) 0, lev);
						Tools.addNum((Record.saveFinishTime[i][j]/10) % 60, 16,71, x + 65, y+135+offY*i, 10, 1, (byte) 0, lev);
						Tools.addImage(11, 105, x+20, y+135+offY*i-2, 0, 0, 14, 14, (byte) 0, (byte) 0, lev);
						Tools.addImage(11, 105, x+50, y+135+offY*i-2, 14, 0, 14, 14, (byte) 0, (byte) 0, lev);
						Tools.addImage(11, 105, x+80, y+135+offY*i-2, 28, 0, 14, 14, (byte) 0, (byte) 0, lev);
					} else if ((Record.saveFinishTime[i][j] / 10) / 60 > 0) {
						Tools.addNum((Record.saveFinishTime[i][j]/10)/60, 16,71, x + 5, y+135+offY*i, 10, 1, (byte) 0, lev);
						Tools.addNum((Record.saveFinishTime[i][j]/10) % 60, 16,71, x + 35, y+135+offY*i, 10, 1, (byte) 0, lev);
						Tools.addImage(11, 105, x+20, y+135+offY*i-2, 14, 0, 14, 14, (byte) 0, (byte) 0, lev);
						Tools.addImage(11, 105, x+50, y+135+offY*i-2, 28, 0, 14, 14, (byte) 0, (byte) 0, lev);
					} else {
						Tools.addNum(Record.saveFinishTime[i][j]/10, 16,71, x+5, y+135+offY*i, 10, 1, (byte) 0, lev);
						Tools.addImage(11, 105, x+20, y+135+offY*i-2, 28, 0, 14, 14, (byte) 0, (byte) 0, lev);
					}
				}
			}
		}
		Tools.addImage(11, 93, x + 95, y + 80, 0, 0, 9, 17, (byte) 0, (byte) 0, lev);
		Tools.addImage(11, 93, x + 95, y + 97, 10, 1, 9, 34, (byte) 0, (byte) 0, lev);
		Tools.addImage(11, 93, x + 95, y + 131, 10, 1, 9, 34, (byte) 0, (byte) 0, lev);
		Tools.addImage(11, 93, x + 95, y + 165, 10, 1, 9, 34, (byte) 0, (byte) 0, lev);
		Tools.addImage(11, 93, x + 95, y + 199, 10, 1, 9, 34, (byte) 0, (byte) 0, lev);
		Tools.addImage(11, 93, x + 95, y + 233, 10, 1, 9, 34, (byte) 0, (byte) 0, lev);
		Tools.addImage(11, 93, x + 95, y + 267, 0, 18, 9, 17, (byte) 0, (byte) 0, lev);
		Tools.addImage(11, 94, x + 95, y + 97 + 157 * record, (byte) 0, (byte) 0, lev);
		drawYesOrNo2(true, true);
		
		// 存档分10步写入，每帧一步并显示进度条
		if (isSaving) {
			// The bar fill is (loadW - 4) * recordIndex / 10, full at step 10; steps 0 to 10 are
			// passed to Record.writeDB before isSaving clears and recordIndex returns to 0.
			int loadW = 100;
			Tools.addRect(x + 88 - loadW / 2, y + 204 - 3, loadW, 8, true, (byte) 2, 0xC3883B, lev);
			Tools.addRect(x + 88 - loadW / 2 + 2, y + 204 - 3 - 2, (loadW - 4) * recordIndex / 10, 4, true, (byte) 2, 0x482300, lev);
			Record.writeDB(record, recordIndex);
			recordIndex++;
			if (recordIndex > 10) {
				recordIndex = 0;
				isSaving = false;
			}
		}
		
	}

	/**
	 * Save list input; GCanvas.judge and isSave decide what confirm means. Saving sets isSaving
	 * and breaks before record is reset, because recordDraw still needs the slot for the staged
	 * write.
	 */
	static void recordCtrl(int key, boolean isSave) {
		switch (key) {
		case GCanvas.KEY_LS:
		case GCanvas.KEY_OK:
			if (GCanvas.judge == 0) {
				if (isSave) {
					isSaving = true;
					break;
				} else {
					// Loading (judge 0, not saving) needs element 1 of saveTime set; it reads the
					// slot, restores play time and achievements, and sets chooseIndex to the last
					// open campaign because the loop keeps overwriting it.
					if (Record.saveTime[record][1] == 0) {
						GCanvas.setInfo(new String[]{"没有存档"}, true);
						return;					
					} else {
						isReadDB = true;
						GCanvas.isNewGame = false;
						Engine.record = (byte) record;
						Record.readDB(record, true);
						Engine.totalFinishTime = Record.saveFinishTime[record][0];
						Engine.achIsGet = Record.tempAchIsGet;
						for(int i=0;i<Engine.bigRankOpen.length;i++) {
							if(Engine.bigRankOpen[i])
								chooseIndex = (byte)i;
						}
						
						// A loaded save that has already chosen a hero goes to campaign choice;
						// otherwise the hero select screen opens with fresh preview models.
						if (haveChooseHero) {
							Engine.me.sourceManager((byte)14, GCanvas.ST_CHOOSE);
						} else {
							initRoleModle(true, true);
							role1.setStates(Sprite.ST_ATTACK);
							GCanvas.setST(GCanvas.ST_HEROSELECT);
						}
					}
				}
				record = 0;
			} else if (GCanvas.judge == 1) {
				if (isSave) {
					isSaving = true;
					break;
				} else {
					// A new game (judge 1, not saving) on a used slot asks for confirmation first;
					// on an empty slot it starts directly with the same reset steps as
					// isStartCtrl.
					if (Record.saveTime[record][1] > 0) {
						Engine.record = (byte) record;
						GCanvas.setST(GCanvas.ST_ISSTART);
						record = 0;
						return;
					}
					//开始新游戏
					initBegainData();
					
					isReadDB = false;
					GCanvas.isNewGame = true;
					Engine.record = (byte) record;
					
					initRoleModle(true, true);
					
					Engine.bigGameRank = 0;
					Engine.gameRank = 117;
					
					for (int i = 0; i < Variable.scriptVar.length; i++) {
						Variable.scriptVar[i] = 0;
					}
				
					Engine.me.sourceManager((byte)14, GCanvas.ST_CHOOSE);
				
				}	
				record = 0;
			}
			break;
		case GCanvas.KEY_UP:
			record = (record + Record.RECORDMAX - 1) % Record.RECORDMAX;
			break;
		case GCanvas.KEY_DOWN:
			record = (record + 1) % Record.RECORDMAX;
			break;
		case GCanvas.KEY_RS:		
			// Back returns to the system screen when that opened this list, otherwise to the main
			// menu.
			if (GCanvas.lastStatus == GCanvas.ST_SYSTEM) {
				GCanvas.setST(GCanvas.lastStatus);
				record = 0;
				return;
			}
			GCanvas.setST(GCanvas.ST_MENU);
			record = 0;
			break;
		}

	}

 

//修改商店物品价格比例调价格

	//=========================================================================

	// 10 and 11 pick separator glyphs, -1 leaves a gap
	static void drawDataTime(byte[] data, int x, int y, int layer, boolean isSelect){ 
		// Glyph layout: two digits of data[0], separator 11, two digits of data[1], a gap, two
		// digits of data[2], separator 10, two digits of data[3]; data {12, 5, 30, 7} gives
		// 1,2,11,0,5,-1,3,0,10,0,7. Glyphs are 7 px apart, and isSelect picks the upper or lower
		// row of the strip.
		int[] time = new int[11]; 
		time[0] = data[0]/10; 
		time[1] = data[0]%10; 
		time[2] = 11; 
		time[3] = data[1]/10; 
		time[4] = data[1]%10; 
		time[5] = -1; 
		time[6] = data[2]/10; 
		time[7] = data[2]%10; 
		time[8] = 10; 
		time[9] = data[3]/10; 
		time[10] = data[3]%10; 
		for(int j=0; j<time.length; j++){ 
			if(time[j] >= 0) 
				Tools.addImage(16, 69, x+7*j, y, time[j]*7, isSelect?0:7, 5, 7, (byte)0, (byte)0, layer); 
		} 
	} 

	/**
	 * Campaign choice: side arrows except at the ends, a row of eleven markers (open, locked and
	 * an animated current one), the campaign's name, description, picture and goal, and an
	 * optional difficulty overlay with grades.
	 */
	static void chooseDraw(int lev){ 
		int x = Map.setOffX + Map.screenWidth/2; 
		int y = Map.setOffY; 
		drawUIBg(x, y, lev); 
		drawTitle(14,x,y); 
 
		int len = chooseMotion.length; 
		if(chooseIndex != 0) 
			Tools.addImage(11, 113, x-105 + GCanvas.gameTime%3, y+157, 0, 0, 26, 26, (byte)0, (byte)0, lev); 
		if(chooseIndex != len-1) 
			Tools.addImage(11, 113, x+105 + (GCanvas.gameTime+2)%3, y+157, 26, 0, 26, 26, (byte)6, (byte)0, lev); 
 
		for(int i=0; i<len; i++){ 
			// Open campaigns use source x 0 and locked ones 16; the current marker cycles through
			// source x 32, 48 and 64.
			Tools.addImage(14, 18, x-80 + i*16, y+225, Engine.bigRankOpen[i]?(0):(1<<4), 0<<4, 16, 16, (byte)4, (byte)0, lev); 
		} 
		if(!Engine.bigRankOpen[0]){ 
			Tools.addRect(x-80-5, y+225-5, 10, 10, true, (byte)0, 0x00FF00, lev); 
		} 
 
		Tools.addImage(14, 18, x-80 + chooseIndex*16, y+225, (2 + GCanvas.gameTime%3)<<4, 0<<4, 16, 16, (byte)4, (byte)0, lev); 
		Tools.addColorString(Engine.rmm[chooseIndex].name, x, y+70, (byte)4, 0x663300, 0xffcc00, lev); 
		drawString(Engine.rmm[chooseIndex].dis, x, y+100, 20, 0xffffff, lev, 10, (byte)4); 
		Tools.addColorString("关卡目标", x, y+240, (byte)4, 0x663300, 0xffcc00, lev); 
		drawString(Engine.rmm[chooseIndex].target, x, y+270, 20, 0xffffff, lev, 10, (byte)4); 
 
		drawYesOrNo2(true, true); 
		Tools.addRect(x-71, y+129, 141, 81, false, (byte)0, 0xFFFF00, lev); 
		// Slide animation: moveTime grows by one per frame and moveX by 3 * moveTime squared, so
		// moveX runs 3, 15, 42, 90, 165 and passes 140 on the fifth frame, when the slide ends and
		// the plain picture is drawn.
		if(chooseLeftPress){ 
			moveTime++; 
			Tools.addImage(11, 113, x-105, y+157, 0, 26, 26, 26, (byte)0, (byte)0, lev); 
			moveX += 3*moveTime*moveTime; 
			if(moveX > 140){ 
				chooseLeftPress = false; 
				moveX = 0; 
				moveTime = 0; 
				Tools.addImage(14, chooseImages[chooseIndex], x-70, y+130, (byte)0, (byte)0, lev); 
				return; 
			} 
			else{ 
				// During the slide the outgoing and incoming pictures are clipped to 140 - moveX
				// and moveX pixels, so together they fill the 140 px frame.
				Tools.addImage(14, chooseImages[(chooseIndex+1)%len], x+70, y+130, 0, 0, 140-moveX, 80, (byte)6, (byte)0, lev); 
				Tools.addImage(14, chooseImages[chooseIndex], x-70+moveX, y+130, 140-moveX, 0, moveX, 80, (byte)6, (byte)0, lev); 
			} 
		} 
		if(chooseRightPress){ 
			moveTime++; 
			Tools.addImage(11, 113, x+105, y+157, 26, 26, 26, 26, (byte)6, (byte)0, lev); 
			moveX += 3*moveTime*moveTime; 
			if(moveX > 140){ 
				chooseRightPress = false; 
				moveX = 0; 
				moveTime = 0; 
				Tools.addImage(14, chooseImages[chooseIndex], x-70, y+130, (byte)0, (byte)0, lev); 
				return; 
			} 
			else{ 
				Tools.addImage(14, chooseImages[(chooseIndex-1+len)%len], x-70, y+130, moveX, 0, 140-moveX, 80, (byte)0, (byte)0, lev); 
				Tools.addImage(14, chooseImages[chooseIndex], x+70-moveX, y+130, 0, 0, moveX, 80, (byte)0, (byte)0, lev); 
			} 
		} 
 
		if(!chooseRightPress && !chooseLeftPress) 
			Tools.addImage(14, chooseImages[chooseIndex], x-70, y+130, (byte)0, (byte)0, lev); 
 
		if(difficultyFlag){ 
			Tools.addRect(x-93, y+76, 186, 174, true, (byte)0, 0, lev); 
			Tools.addRect(x-93, y+76, 186, 174, false, (byte)0, 0xF29F00, lev); 
			Tools.addRect(x-53, y+85, 106, 23, true, (byte)0, 0, lev); 
			Tools.addRect(x-53, y+85, 106, 23, false, (byte)0, 0xF29F00, lev); 
			drawString("选择难度", x, y+96, 10, 0xFFFFFF, lev, 8, (byte)4); 
 
			for(int i=0; i<3; i++) { 
				drawString(dif[i], x-70, y+130+i*45, 10, 0xFFFFFF, lev, 8, (byte)4); 
 
				Tools.addRect(x-30, y+118+i*45, 106, 23, true, (byte)0, 0, lev); 
				Tools.addRect(x-30, y+118+i*45, 106, 23, false, (byte)0, 0xF29F00, lev); 
				drawString("评价", x-10, y+130+i*45, 10, 0xFFFFFF, lev, 8, (byte)4); 
				// Grades of a difficulty's best score: 95 and up SS, 80 S, 60 A, 45 B, anything
				// else above 0 C; a score of 0 shows nothing.
				if(Engine.difficultyScore[i][Engine.bigGameRank] > 0){ 
					if(Engine.difficultyScore[i][Engine.bigGameRank] >= 95) 
						drawString("SS", x+30, y+130+i*45, 10, disCharCol, lev, 8, (byte)4); 
					else if(Engine.difficultyScore[i][Engine.bigGameRank] >= 80) 
						drawString("S", x+30, y+130+i*45, 10, disCharCol, lev, 8, (byte)4); 
					else if(Engine.difficultyScore[i][Engine.bigGameRank] >= 60) 
						drawString("A", x+30, y+130+i*45, 10, disCharCol, lev, 8, (byte)4); 
					else if(Engine.difficultyScore[i][Engine.bigGameRank] >= 45) 
						drawString("B", x+30, y+130+i*45, 10, disCharCol, lev, 8, (byte)4); 
					else 
						drawString("C", x+30, y+130+i*45, 10, disCharCol, lev, 8, (byte)4); 
				} 
			} 
 
			Tools.addImage(11, 104, x-70, y+130+45*difficultyIndex, (GCanvas.gameTime%4)*50, 0, 50, 50, (byte)4, (byte)0, lev); 
		} 
	} 
 
	/**
	 * Campaign choice input; each key first clears the last battle's counters. Confirm on an open
	 * campaign sets the rank from Engine.rmm, resets the rank timer, difficulty and 100 script
	 * variables, and loads it; locked campaigns only show a message.
	 */
	static void chooseCtrl(int key){ 
		battleResultData(); 
		int len = chooseMotion.length; 
		switch(key){ 
		case GCanvas.KEY_RS: 
			if(chooseFlag){ 
				chooseIndex = 0; 
				break; 
			} 
			return; 
		case GCanvas.KEY_LS: 
		case GCanvas.KEY_OK: 
			Engine.playX = -1; 
			if(chooseFlag){ 
				if(Engine.bigRankOpen[chooseIndex]){ 
					Engine.bigGameRank = chooseIndex; 
					Engine.gameRank = (byte)Engine.rmm[Engine.bigGameRank].rankId; 
					Engine.rankFinishTime = 10000; 
					chooseFlag = true; 
					difficultyFlag = false; 
					Engine.nanDu = 0; 
					initRoleModle(true, true); 
					role1.setStates(Sprite.ST_ATTACK); 
					for(int i=0; i<100; i++) 
						Variable.scriptVar[i] = 0; 
					Engine.me.sourceManager((byte)4, GCanvas.ST_LOAD); 
					Engine.isChangMap = true; 
				} 
				else if(chooseIndex == 0 && !Engine.bigRankOpen[chooseIndex]){ 
					GCanvas.setInfo(new String[]{"不可使用！"}, true); 
				} 
				else{ 
					GCanvas.setInfo(new String[]{"尚未开启！"}, true); 
				} 
				return; 
			} 
			return; 
		case GCanvas.KEY_RIGHT: 
			// A new move is refused while either slide is still running and at either end of the
			// list, so chooseIndex stays within 0..len-1 and does not wrap.
			if(chooseFlag && !chooseRightPress && !chooseLeftPress && chooseIndex < len-1){ 
				chooseRightPress = true; 
				chooseIndex++; 
				break; 
			} 
			return; 
		case GCanvas.KEY_LEFT: 
			if(chooseFlag && !chooseLeftPress && !chooseRightPress && chooseIndex > 0){ 
				chooseLeftPress = true; 
				chooseIndex--; 
				break; 
			} 
			return; 
		case GCanvas.KEY_DOWN: 
			if(difficultyFlag){ 
				difficultyIndex = (byte)((difficultyIndex+1)%3); 
				break; 
			} 
			return; 
		case GCanvas.KEY_UP: 
			if(difficultyFlag){ 
				difficultyIndex = (byte)((difficultyIndex+3-1)%3); 
				break; 
			} 
			return; 
		} 
	} 
 
	/**
	 * Resets the campaign, hero and pause menu cursors and the campaign focus.
	 */
	static void initFlag(){ 
		chooseFlag = true; 
		difficultyFlag = false; 
		heroIndex = 0; 
		midIndex = 0; 
	} 
	//=========================================================================

	static void heroSelectDraw(int lev){ 
		// Hero choice: two frames side by side with the selected one in image 86, the name and
		// description of the selected hero, and both preview models.
		int x = Map.setOffX + Map.screenWidth/2; 
		int y = Map.setOffY; 
		drawUIBg(x, y, lev); 
		drawTitle(11,x,y); 
		Tools.addImage(11, 74, x, y+70, (byte)3, (byte)0, lev); 
 
		Tools.addImage(11, heroIndex==0?86:32, x-55, y+113, (byte)6, (byte)0, lev); 
		Tools.addImage(11, heroIndex==0?86:32, x-55, y+113, (byte)0, (byte)1, lev); 
		Tools.addImage(11, heroIndex==1?86:32, x+55, y+113, (byte)6, (byte)0, lev); 
		Tools.addImage(11, heroIndex==1?86:32, x+55, y+113, (byte)0, (byte)1, lev); 
		Tools.addImage(11, 101, x, y+225, (byte)6, (byte)0, lev); 
		Tools.addImage(11, 101, x, y+225, (byte)0, (byte)1, lev); 
 
		drawString(roleName[heroIndex], x, y+75, 25, 0xFFFFFF, lev, 10, (byte)3); 
		drawString(heroInfo[heroIndex], x, y+230, 25, 0xFFFFFF, lev, 10, (byte)3); 
		drawRoleModle(x-55, y+113+80, role1); 

		drawRoleModle(x+55, y+113+80, role2); 

		drawYesOrNo2(true, true); 
	} 
 
	/**
	 * Hero choice input; after any key the selected hero's model plays its attack animation and
	 * the other idles, each setStates called only when the state differs so a running animation is
	 * not restarted. Confirm clears script variables and marks the hero chosen so a later load
	 * skips this screen.
	 */
	static void heroSelectCtrl(int key){ 
		battleResultData(); 
		int len = heroMotion.length; 
		switch(key){ 
		case GCanvas.KEY_RS: 
			Engine.me.sourceManager((byte)5, GCanvas.ST_MENU); 
			break; 
		case GCanvas.KEY_LS: 
		case GCanvas.KEY_OK: 
			for(int i=0; i<Variable.scriptVar.length; i++) 
				Variable.scriptVar[i] = 0; 
			haveChooseHero = true; 
			Engine.me.sourceManager((byte)14, GCanvas.ST_CHOOSE); 
			break; 
		case GCanvas.KEY_RIGHT: 
			heroIndex = (byte)((heroIndex+1)%len); 
			break; 
		case GCanvas.KEY_LEFT: 
			heroIndex = (byte)((heroIndex+len-1)%len); 
			break; 
		} 
		if(heroIndex == 0){ 
			if(role1.curStates != Sprite.ST_ATTACK) 
				role1.setStates(Sprite.ST_ATTACK); 
			if(role2.curStates != Sprite.ST_STOP) 
				role2.setStates(Sprite.ST_STOP); 
		} 
		else{ 
			if(role2.curStates != Sprite.ST_ATTACK) 
				role2.setStates(Sprite.ST_ATTACK); 
			if(role1.curStates != Sprite.ST_STOP) 
				role1.setStates(Sprite.ST_STOP); 
		} 
	} 

	/**
	 * Battle result with a staged reveal: kills, max combo, time, damage taken and skill points
	 * appear once countTime passes 15, 30, 45, 60 and 75; the grade stamp follows after 90 with a
	 * screen shake set at 95, and keys are accepted after 115.
	 */
	static void battleResultDraw(int lev){ 
		int x = Map.setOffX + Map.screenWidth/2; 
		int y = Map.setOffY; 
		drawUIBg(x, y, lev); 
		drawTitle(12,x,y); 
 
		Tools.addColorString("击杀数量", x-92, y+90, (byte)0, 0x1F0000, 0xD9E483, lev); 
		Tools.addColorString("最高连击", x-92, y+90+27, (byte)0, 0x1F0000, 0xD9E483, lev); 
		Tools.addColorString("过关时间", x-92, y+90+54, (byte)0, 0x1F0000, 0xD9E483, lev); 
		Tools.addColorString("受到伤害", x-92, y+90+81, (byte)0, 0x1F0000, 0xD9E483, lev); 
		Tools.addColorString("获得潜能", x-92, y+90+108, (byte)0, 0x1F0000, 0xD9E483, lev); 
		Tools.addImage(0, 1, x-92, y+90+135, (byte)0, (byte)0, lev); 
 
		countTime++; 
		if(countTime > 15){ 
			Tools.addNum(Engine.killEnemyCount, 16, 4, x, y+90, 10, 1, (byte)0, lev); 
		} 
		if(countTime > 30){ 
			Tools.addNum(Engine.maxHitCount, 16, 4, x, y+90+27, 10, 1, (byte)0, lev); 
		} 
		if(countTime > 45){ 
			// Same time split as recordDraw: 754 gives 75 seconds, shown as 1 minute 15.
			int endTime = finishTime/10; 
			if(endTime/3600 > 0){ 
				Tools.addNum(endTime/3600, 16, 4, x, y+90+54, 10, 1, (byte)0, lev); 
				Tools.addImage(0, 2, x+20, y+90+54, 0, 0, 14, 14, (byte)0, (byte)0, lev); 
				Tools.addNum((endTime%3600)/60, 16, 4, x+35, y+90+54, 10, 1, (byte)0, lev); 
				Tools.addImage(0, 2, x+55, y+90+54, 14, 0, 14, 14, (byte)0, (byte)0, lev); 
				Tools.addNum(endTime%60, 16, 4, x+70, y+90+54, 10, 1, (byte)0, lev); 
				Tools.addImage(0, 2, x+100, y+90+54, 28, 0, 14, 14, (byte)0, (byte)0, lev); 
			} 
			else if(endTime/60 > 0){ 
				Tools.addNum(endTime/60, 16, 4, x, y+90+54, 10, 1, (byte)0, lev); 
				Tools.addImage(0, 2, x+20, y+90+54, 14, 0, 14, 14, (byte)0, (byte)0, lev); 
				Tools.addNum(endTime%60, 16, 4, x+35, y+90+54, 10, 1, (byte)0, lev); 
				Tools.addImage(0, 2, x+55, y+90+54, 28, 0, 14, 14, (byte)0, (byte)0, lev); 
			} 
			else{ 
				Tools.addNum(endTime, 16, 4, x, y+90+54, 10, 1, (byte)0, lev); 
				Tools.addImage(0, 2, x+20, y+90+54, 28, 0, 14, 14, (byte)0, (byte)0, lev); 
			} 
		} 
		if(countTime > 60){ 
			Tools.addNum(Engine.reduceHp, 16, 4, x, y+90+81, 10, 1, (byte)0, lev); 
		} 
		if(countTime > 75){ 
			Tools.addNum(Engine.getSkillPoints, 16, 4, x, y+90+108, 10, 1, (byte)0, lev); 
		} 
 
		// Chooses the stamp image from battleScore; the image drawn is scoreIndex + 1, and scores
		// of 95 and up add a second copy offset by 30.
		if(Engine.battleScore >= 95) 
			scoreIndex = 23; 
		else if(Engine.battleScore >= 80) 
			scoreIndex = 23; 
		else if(Engine.battleScore >= 60) 
			scoreIndex = 17; 
		else if(Engine.battleScore >= 45) 
			scoreIndex = 19; 
		else 
			scoreIndex = 21; 
 
		if(countTime > 90){ 
			int[][] addXY = {{x+30, x+15, x+8, x+3, x+1, x}, 
					{y+250+30, y+250+15, y+250+8, y+250+3, y+250+1, y+250}, 
					{x-30, x-15, x-8, x-3, x-1, x}, 
					{y+250-30, y+250-15, y+250-8, y+250-3, y+250-1, y+250}}; 
			Tools.addImage(0, 31, x, y+250, (byte)4, (byte)0, lev); 
			// The first six frames after 90 only count battleCount; the grade image appears from
			// then on.
			if(battleCount < 6){ 
				if(countTime == 95) 
					Engine.shakeTime = 5; 
				battleCount++; 
			} 
			else{ 
				Tools.addImage(0, scoreIndex+1, x, y+250, (byte)4, (byte)0, lev); 
				if(Engine.battleScore >= 95) 
					Tools.addImage(0, scoreIndex+1, x+30, y+250-30, (byte)4, (byte)0, lev); 
			} 
		} 
		if(countTime > 115){ 
			battlePressFlag = true; 
		} 
 
		Engine.screenShake(); 
		drawMoney(); 
		drawYesOrNo2(true, true); 
	} 
 
	/**
	 * Exit only once battlePressFlag is set; the counters are cleared so the next result screen
	 * replays the reveal.
	 */
	static void battleResultCtrl(int key){ 
		switch(key){ 
		case GCanvas.KEY_RS: 
			if(battlePressFlag){ 
				battleCount = 0; 
				countTime = 0; 
				battlePressFlag = false; 
				Engine.me.sourceManager((byte)17, GCanvas.ST_PLAY); 
			} 
			return; 
		case GCanvas.KEY_LS: 
		case GCanvas.KEY_OK: 
			if(battlePressFlag){ 
				countTime = 0; 
				battleCount = 0; 
				battlePressFlag = false; 
				Engine.me.sourceManager((byte)17, GCanvas.ST_PLAY); 
			} 
			return; 
		} 
	} 
 
	/**
	 * Clears the counters the result screen shows; called from the campaign and hero choice input.
	 */
	static void battleResultData(){ 
		Engine.killEnemyCount = 0; 
		Engine.maxHitCount = 0; 
		Engine.enemyNum = 0; 
		finishTime = 0; 
		Engine.reduceHp = 0; 
		Engine.getSkillPoints = 0; 
	} 
 
	//=========================================================================

	static void initBuy(int type, short[] list, int itemPriceRate){ 
		// Builds the buy list: one freshly created item of the given type per id, an identity
		// index list, the cursor reset through init, and the price rate stored for getPrice.
		Vector v = new Vector(); 
		priceRate = itemPriceRate; 
		short[] itemList = new short[list.length]; 
		for(int i=0; i<list.length; i++){ 
			v.addElement(Engine.creatItem(type, list[i], 1)); 
			itemList[i] = (short)i; 
		} 
		init(v, itemList, true); 
 
		GCanvas.setST(GCanvas.ST_BUY); 
	} 
 
	/**
	 * List price scaled by priceRate percent with truncation: a price of 120 at rate 80 gives 96.
	 */
	static int getPrice(Item item){ 
		return item.price*priceRate/100; 
	} 
	/**
	 * Buy screen: three rows of five cells (15 per page), tabs and icons from drawBuyItem, and,
	 * when the grid has focus, the cursor, the description and the scroll thumb.
	 */
	static void buyDraw(int lev){ 
		int x = Map.setOffX + Map.screenWidth/2; 
		int y = Map.setOffY; 
		drawUIBg(x, y, lev); 
		drawTitle(4,x,y); 
 
		for(int j=0; j<3; j++){ 
			for(int i=0; i<5; i++){ 
				Tools.addImage(11, 91, x-103 + i*37, y+100+37*j, (byte)0, (byte)0, lev); 
			} 
		} 
 
		Tools.addImage(11, 93, x+100, y+105, 0, 0, 9, 17, (byte)6, (byte)0, lev); 
		Tools.addImage(11, 93, x+100, y+105+16, 10, 0, 9, 35, (byte)6, (byte)0, lev); 
		Tools.addImage(11, 93, x+100, y+105+16+35, 10, 0, 9, 35, (byte)6, (byte)0, lev); 
		Tools.addImage(11, 93, x+100, y+105+16+35*2, 0, 18, 9, 17, (byte)6, (byte)0, lev); 
 
		drawBuyItem(lev); 
		if(buySelectFlag){ 
			drawBuyItemDis(x, y, lev); 
		} 
 
		if(buySelectFlag){ 
			Tools.addImage(11, 92, x-103-6 + buySelectIndex%5*37, y+94+37*((buySelectIndex/5)%3), (GCanvas.gameTime%4)*45, 0, 45, 45, (byte)0, (byte)0, lev); 
			// The thumb moves 92 px across all pages; firstLen, set by drawBuyItem earlier in this
			// frame, gives the last page: with 17 items, page 1 of 1 puts it at 105 + 92.
			if((firstLen-1)/15 > 0) 
				Tools.addImage(11, 94, x+100, y+105 + buySelectIndex/15*92/((firstLen-1)/15), (byte)6, (byte)0, lev); 
			else 
				Tools.addImage(11, 94, x+100, y+105, (byte)6, (byte)0, lev); 
		} 
 
		drawYesOrNo2(true, true); 
		drawMoney(); 
	} 

	// 可购买的项目

	// 购买项目

		static void drawBuyItemDis(int x,int y,int lev){
		// Builds the description of the hovered stock slot. In tab 0 the slot is mapped across the
		// three concatenated rows (consumables, then gems, then boxes); the equipment tabs show
		// base stats from the equipment table.
		String name=null;
		String info=null;
		String[] infos = new String[10];
		String suoshu=null;
		String atk=null;
		String def=null;
		String cri=null;
		String luck=null;
		String hpMax=null;
		String mpMax=null;
		int price=0;
		switch (buyTotalIndex) {
		case 0:
			if(buySelectIndex<canBuyItem[0].length){
				name=Engine.getItemName(Engine.getItemObj(Engine.T_CONSUM, canBuyItem[0][buySelectIndex]));
				info=Engine.getItemInfo(Engine.getItemObj(Engine.T_CONSUM, canBuyItem[0][buySelectIndex]));
				price=Engine.getItemPrice(Engine.getItemObj(Engine.T_CONSUM, canBuyItem[0][buySelectIndex]));
			}else if(buySelectIndex<canBuyItem[0].length+canBuyItem[1].length){
				name=Engine.getItemName(Engine.getItemObj(Engine.T_GEM, canBuyItem[1][buySelectIndex-canBuyItem[0].length]));
				info=Engine.getItemInfo(Engine.getItemObj(Engine.T_GEM, canBuyItem[1][buySelectIndex-canBuyItem[0].length]));
				price=Engine.getItemPrice(Engine.getItemObj(Engine.T_GEM, canBuyItem[1][buySelectIndex-canBuyItem[0].length]));
			}else if(buySelectIndex<canBuyItem[0].length+canBuyItem[1].length+canBuyItem[2].length){
				name=Engine.getItemName(Engine.getItemObj(Engine.T_BOX, canBuyItem[2][buySelectIndex-canBuyItem[0].length-canBuyItem[1].length]));
				info=Engine.getItemInfo(Engine.getItemObj(Engine.T_BOX, canBuyItem[2][buySelectIndex-canBuyItem[0].length-canBuyItem[1].length]));
				price=Engine.getItemPrice(Engine.getItemObj(Engine.T_BOX, canBuyItem[2][buySelectIndex-canBuyItem[0].length-canBuyItem[1].length]));
			}
			break;
		case 1:
			if(buySelectIndex<canBuyItem[3].length){
				Equipment e=(Equipment)Engine.getItemObj(Engine.T_EQUIP, canBuyItem[3][buySelectIndex]);
				name=e.name;
				info="需要等级"+e.level+"";
				price=e.price;
				if(e.profession==0){suoshu="男主角专用";}
				else if(e.profession==1){suoshu="女主角专用";}
				else{suoshu="男女主角通用";}
				if(e.attack>0){atk="攻击+"+e.attack+"";}
				if(e.defense>0){def="防御+"+e.defense+"";}
				if(e.critical>0){cri="暴击+"+e.critical+"";}
				if(e.luck>0){luck="幸运+"+e.luck+"";}
				if(e.hp>0){hpMax="生命永久提高+"+e.hp+"";}
				if(e.mp>0){mpMax="魔法永久提高+"+e.mp+"";}
			}
			break;
		case 2:
			if(buySelectIndex<canBuyItem[4].length){
				Equipment e=(Equipment)Engine.getItemObj(Engine.T_EQUIP, canBuyItem[4][buySelectIndex]);
				name=e.name;
				info="需要等级"+e.level+"";
				price=e.price;
				if(e.profession==0){suoshu="男主角专用";}
				else if(e.profession==1){suoshu="女主角专用";}
				else{suoshu="男女主角通用";}
				if(e.attack>0){atk="攻击+"+e.attack+"";}
				if(e.defense>0){def="防御+"+e.defense+"";}
				if(e.critical>0){cri="暴击+"+e.critical+"";}
				if(e.luck>0){luck="幸运+"+e.luck+"";}
				if(e.hp>0){hpMax="生命永久提高+"+e.hp+"";}
				if(e.mp>0){mpMax="魔法永久提高+"+e.mp+"";}
			}
			break;
		default:
			break;
		}

		//输出显示      一行最多显示10个字
		if (name!=null&&info!=null) {
			drawString(name,x-100, y+220,10,0xffffff,lev,10,(byte)0);
			Tools.addImage(11,110,x+40,y+220,(byte)3,(byte)0,lev);
			Tools.addNum(price,16,85, x+95,y+225,10,1,(byte)6,lev);
			infos[num1]=info;
		}
		if (suoshu!=null) {
			num1++;
			infos[num1]=suoshu;
		}
		if (atk!=null) {
			num1++;
			infos[num1]=atk;
		}
		if (def!=null) {
			num1++;
			infos[num1]=def;
		}
		if (cri!=null) {
			num1++;
			infos[num1]=cri;
		}
		if (luck!=null) {
			num1++;
			infos[num1]=luck;
		}
		if (hpMax!=null) {
			num1++;
			infos[num1]=hpMax;
		}
		if (mpMax!=null) {
			num1++;
			infos[num1]=mpMax;
		}
		// num1 follows the last-index pattern of num; the optional lines are only set in the
		// branches that also set info, so when info stays null num1 has not been raised.
		if (info!=null) {
			String[] lines=new String[num1+1];
			for (int i = 0; i < num1+1; i++) {
				lines[i]=infos[i];
			}
			num1=0;
			if(buyTotalIndex!=0){
				drawUpString(lines, x-100, y+240, 200,40, disCharCol,lev);
			}else{
				drawUpString(GCanvas.changeString(lines[0], 8), x-100, y+240, 200,40, disCharCol,lev);
			}
		}
	}

	/**
	 * Draws the buy tabs and the current page of icons, and stores firstLen (full tab length) and
	 * lenNum (page end) for buyDraw and buyCtrl.
	 */
	static void drawBuyItem(int lev) {
		int  x=Map.setOffX+Map.screenWidth/2,y=Map.setOffY;
		// 背景
		Tools.addImage(11,90,x, y+210,(byte)6,(byte)0,lev);
		Tools.addImage(11,90,x, y+210,(byte)0,(byte)1,lev);
		//箱子
		switch (buyTotalIndex) {
			case 0:
				Tools.addImage(11,88,x-100,y+91,0,0,42,28,(byte)2,(byte)0,lev);
				Tools.addImage(11,88,x-57,y+91,42,0,42,30,(byte)2,(byte)0,lev);
				Tools.addImage(11,88,x-14,y+91,42,0,42,30,(byte)2,(byte)0,lev);
				// The page end is the smaller of the tab length and the start of the next 15-slot
				// page.
				lenNum=canBuyItem[0].length+canBuyItem[1].length+canBuyItem[2].length;
				firstLen=lenNum;
				if (lenNum>(buySelectIndex/15)*15+15) {
					lenNum=(buySelectIndex/15)*15+15;
				}
				for (int i = (buySelectIndex/15)*15; i < lenNum; i++) {
					if(i<canBuyItem[0].length){
						Tools.addImage(16,40, x-107-16+37+i%5*37,y+133-16+37*((i/5)%3),24*Engine.getItemIcon(Engine.getItemObj(Engine.T_CONSUM, canBuyItem[0][i])),0,24,24,(byte)4,(byte)0,lev);
					}else if(i<canBuyItem[0].length+canBuyItem[1].length){
						Tools.addImage(16,40,x-107-16+37+i%5*37,y+133-16+37*((i/5)%3),24*Engine.getItemIcon(Engine.getItemObj(Engine.T_GEM, canBuyItem[1][i-canBuyItem[0].length])),0,24,24,(byte)4,(byte)0,lev);
					}else if(i<canBuyItem[0].length+canBuyItem[1].length+canBuyItem[2].length){
						Tools.addImage(16,39,x-107-16+37+i%5*37,y+133-16+37*((i/5)%3),24*Engine.getItemIcon(Engine.getItemObj(Engine.T_BOX, canBuyItem[2][i-(canBuyItem[0].length+canBuyItem[1].length)])),0,24,24,(byte)4,(byte)0,lev);
					}
				}
				break;
			case 1:
				Tools.addImage(11,88,x-100,y+91,42,0,42,30,(byte)2,(byte)0,lev);
				Tools.addImage(11,88,x-57,y+91,0,0,42,28,(byte)2,(byte)0,lev);
				Tools.addImage(11,88,x-14,y+91,42,0,42,30,(byte)2,(byte)0,lev);
				lenNum=canBuyItem[3].length;
				firstLen=lenNum;
				if (lenNum>(buySelectIndex/15)*15+15) {
					lenNum=(buySelectIndex/15)*15+15;
				}
				for (int i = (buySelectIndex/15)*15; i < lenNum; i++) {
					Tools.addImage(16,41, x-107-16+37+i%5*37,y+133-16+37*((i/5)%3),24*Engine.getItemIcon(Engine.getItemObj(Engine.T_EQUIP, canBuyItem[3][i])),0,24,24,(byte)4,(byte)0,lev);
				}
				break;
			case 2:
				Tools.addImage(11,88,x-100,y+91,42,0,42,30,(byte)2,(byte)0,lev);
				Tools.addImage(11,88,x-57,y+91,42,0,42,30,(byte)2,(byte)0,lev);
				Tools.addImage(11,88,x-14,y+91,0,0,42,28,(byte)2,(byte)0,lev);
				lenNum=canBuyItem[4].length;
				firstLen=lenNum;
				if (lenNum>(buySelectIndex/15)*15+15) {
					lenNum=(buySelectIndex/15)*15+15;
				}
				for (int i = (buySelectIndex/15)*15; i < lenNum; i++) {
					Tools.addImage(16,41,x-107-16+37+i%5*37,y+133-16+37*((i/5)%3),24*Engine.getItemIcon(Engine.getItemObj(Engine.T_EQUIP, canBuyItem[4][i])),0,24,24,(byte)4,(byte)0,lev);
				}
				break;
		}
		//箱子标题
		Tools.addString("物品",x-80, buyTotalIndex!=0?y+95:y+91,(byte)5, buyTotalIndex!=0?0xcc914a:0xfcf299,lev);
		Tools.addString("武器",x-36, buyTotalIndex!=1?y+95:y+91,(byte)5, buyTotalIndex!=1?0xcc914a:0xfcf299,lev);
		Tools.addString("防具",x+7, buyTotalIndex!=2?y+95:y+91,(byte)5, buyTotalIndex!=2?0xcc914a:0xfcf299,lev);
		Tools.addRect(x-108, y+95, 108*2, 5, true, (byte)0, 0, lev);
	}
	
	/**
	 * Buy input with the shared two-level focus. The cursor is bounded by the last slot of the
	 * last page, (firstLen - 1) / 15 * 15 + 14, which is 14 for 13 items, so it can stop on empty
	 * cells; confirm there is ignored.
	 */
	static void buyCtrl(int key){
			switch(key) {
			case GCanvas.KEY_RIGHT:
				if (buySelectFlag) {
					if (buySelectIndex<(firstLen-1) / 15 * 15+15-1) {
						buySelectIndex ++;
					}
				}
				if (buyTotalFlag) {
					buyTotalIndex = (buyTotalIndex +1) %3;
				}
			break;
			case GCanvas.KEY_LEFT:
				if (buySelectFlag) {
					if (buySelectIndex>0) {
						buySelectIndex --;
					}
				}
				if (buyTotalFlag) {
					buyTotalIndex=(buyTotalIndex+3-1)%3;
				}
				break;
			case GCanvas.KEY_DOWN:
				if (buySelectFlag) {
					// DOWN is blocked once the cursor is in the last row of the last page, slot 10
					// or later of it.
					if (buySelectIndex>=(firstLen-1)  /15*15+10)
						break;
					buySelectIndex=buySelectIndex+5;
				}
				if (buyTotalFlag) {
					buyTotalFlag=false;
					buySelectFlag=true;
				}
				break;
			case GCanvas.KEY_UP:
				if (buySelectFlag) {
					// UP from the first row returns focus to the tabs.
					if (buySelectIndex<5) {
						buySelectFlag=false;
						buyTotalFlag=true;
						buySelectIndex=0;
						break;
					}
					buySelectIndex=buySelectIndex-5;
				}
				break;
			case GCanvas.KEY_LS:
			case GCanvas.KEY_OK:
				if (buySelectFlag) {
					switch (buyTotalIndex) {
					case 0:
						if (buySelectIndex<canBuyItem[0].length+canBuyItem[1].length+canBuyItem[2].length) {
							GCanvas.setST(GCanvas.ST_BUYSURE);
							break;
						}
						break;
					case 1:
						if (buySelectIndex<canBuyItem[3].length){
							GCanvas.setST(GCanvas.ST_BUYSURE);
						}
						break;
					case 2:
						if (buySelectIndex<canBuyItem[4].length){
							GCanvas.setST(GCanvas.ST_BUYSURE);
						}
						break;
					default:
						break;
					}
				}
				if (buyTotalFlag) {
					buyTotalFlag=false;
					buySelectFlag=true;
				}
				break;
			case GCanvas.KEY_RS:
				if (buyTotalFlag) {
					GCanvas.setST(GCanvas.ST_SHOP);
				}
				if (buySelectFlag) {
					buySelectIndex=0;
					buyTotalFlag=true;
					buySelectFlag=false;
				}
				break;
		}
	}
	
	/**
	 * Prepares the quantity dialog from the init item list: count 1, maximum from the item's
	 * repeatMax, price through getPrice.
	 */
	static void initBuySure(int index){
		itemNum=1;
		buyMax=1;
		Item it=Engine.getItemObj((short[])item.elementAt(index));
		price=getPrice(it);
		buyMax=it.repeatMax;
		allPrice=itemNum*price;
		GCanvas.setST(GCanvas.ST_BUYSURE);
	}
	
	/**
	 * Buy confirmation over the buy screen: tab 0 shows a quantity input whose total is buyNum
	 * times the list price, the equipment tabs a yes/no question with quantity 1. totalPrice is
	 * kept for buySureCtrl.
	 */
	static void buySureDraw(int lev) {
		int  price=0;
		buyDraw(lev);
		int x=Map.setOffX+Map.screenWidth/2,y=Map.setOffY;
		String name=null;
		switch (buyTotalIndex) {
		case 0:
			if (buySelectIndex<canBuyItem[0].length) {
				price=Engine.getItemPrice(Engine.getItemObj(Engine.T_CONSUM, canBuyItem[0][buySelectIndex]));
				name=Engine.getItemName(Engine.getItemObj(Engine.T_CONSUM, canBuyItem[0][buySelectIndex]));
			}else if(buySelectIndex<canBuyItem[0].length+canBuyItem[1].length){
				price=Engine.getItemPrice(Engine.getItemObj(Engine.T_GEM, canBuyItem[1][buySelectIndex-canBuyItem[0].length]));
				name=Engine.getItemName(Engine.getItemObj(Engine.T_GEM, canBuyItem[1][buySelectIndex-canBuyItem[0].length]));
			}else if(buySelectIndex<canBuyItem[0].length+canBuyItem[1].length+canBuyItem[2].length){
				price=Engine.getItemPrice(Engine.getItemObj(Engine.T_BOX, canBuyItem[2][buySelectIndex-canBuyItem[0].length-canBuyItem[1].length]));
				name=Engine.getItemName(Engine.getItemObj(Engine.T_BOX, canBuyItem[2][buySelectIndex-canBuyItem[0].length-canBuyItem[1].length]));
			}
			totalPrice=buyNum*price;
			drawInput(x, y, buyNum, totalPrice, lev);
			Tools.addImage(11, 114, x, y+120, 0, 0, 31, 18, (byte)4, (byte)0, lev);
			drawString(name,x, y+144,10,0xff,lev,10,(byte)4);
			break;
		case 1:
			Tools.addRect(x-93, y+99, 186, 151, true, (byte)0, 0, lev);
			Tools.addRect(x-93, y+99, 186, 151, false, (byte)0, 0xf29f00, lev);
			drawString("是否购买该物品？", x,y+130,10,0xffffff,lev,10,(byte)3);
			Tools.addImage(16,80,x-93,y+250,0,0,60,26,(byte)2,(byte)0,lev);
			Tools.addImage(16,80,x+93,y+250,60,0,60,26,(byte)8,(byte)0,lev);
			price=Engine.getItemPrice(Engine.getItemObj(Engine.T_EQUIP, canBuyItem[3][buySelectIndex]));
			totalPrice=buyNum*price;
			break;
		case 2:
			price=Engine.getItemPrice(Engine.getItemObj(Engine.T_EQUIP, canBuyItem[4][buySelectIndex]));
			Tools.addRect(x-93, y+99, 186, 151, true, (byte)0, 0, lev);
			Tools.addRect(x-93, y+99, 186, 151, false, (byte)0, 0xf29f00, lev);
			drawString("是否购买该物品？", x,y+130,10,0xffffff,lev,10,(byte)3);
			Tools.addImage(16,80,x-93,y+250,0,0,60,26,(byte)2,(byte)0,lev);
			Tools.addImage(16,80,x+93,y+250,60,0,60,26,(byte)8,(byte)0,lev);
			totalPrice=buyNum*price;
			break;
		default:
			break;
		}
		drawSelectKey(x,y);
	}
	/**
	 * Draws the pressed arrow for one frame and clears drawSelectFlag, so each quantity change
	 * flashes once.
	 */
	static void drawSelectKey(int x, int y) {
		if (drawSelectFlag==1) {
			Tools.addImage(11, 113, Map.setOffX+Map.screenWidth/2-40,Map.setOffY+172, 0,26,26,26,(byte)4, (byte)0, 10000);
			drawSelectFlag=0;
		}else if(drawSelectFlag==2){
			Tools.addImage(11, 113, Map.setOffX+Map.screenWidth/2+40,Map.setOffY+172, 26,26,26,26,(byte)4, (byte)0, 10000);
			drawSelectFlag=0;
		}
	}
	/**
	 * Confirm checks money against the totalPrice of the last draw, adds the goods (tab 0 by
	 * concatenated row, equipment as a new bag entry, armour with element 3 set to 0), subtracts
	 * the money and returns to the buy list. LEFT and RIGHT change the quantity only in tab 0,
	 * between 1 and 99.
	 */
	static void buySureCtrl(int key) {
		switch(key) {
		case GCanvas.KEY_RS:
			buyNum=1;
			GCanvas.setST(GCanvas.ST_BUY);
			break;
		case GCanvas.KEY_OK:
		case GCanvas.KEY_LS:
			if(Engine.money<totalPrice){
				noEnoughMoney();
				break;
			}else{
				switch (buyTotalIndex) {
				case 0:
					if (buySelectIndex<canBuyItem[0].length) {
						Engine.addToBag(Engine.T_CONSUM, canBuyItem[0][buySelectIndex], buyNum, false, false);
					}else if(buySelectIndex<canBuyItem[0].length+canBuyItem[1].length){
						Engine.addToBag(Engine.T_GEM, canBuyItem[1][buySelectIndex-canBuyItem[0].length], buyNum, false, false);
					}else if(buySelectIndex<canBuyItem[0].length+canBuyItem[1].length+canBuyItem[2].length){
						Engine.addToBag(Engine.T_BOX, canBuyItem[2][buySelectIndex-canBuyItem[0].length-canBuyItem[1].length], buyNum, false, false);
					}
					break;
				case 1:
					Engine.bag.addElement(Engine.creatItem(Engine.T_EQUIP, canBuyItem[3][buySelectIndex], 1, false));
					break;
				case 2:
					short[] temp1=Engine.creatItem(Engine.T_EQUIP, canBuyItem[4][buySelectIndex], 1);
					temp1[3]=0;
					Engine.bag.addElement(temp1);
					break;
				default:
					break;
				}
				Engine.getMoney(-totalPrice);
				buyNum=1;
				GCanvas.setST(GCanvas.ST_BUY);
				break;
			}
		case GCanvas.KEY_RIGHT:
			if (buyTotalIndex==0){
				if (buyNum<99) {
					buyNum++;
				}
				drawSelectFlag=2;
			}
			break;
		case GCanvas.KEY_LEFT:
			if (buyTotalIndex==0&&buyNum>1) {
				buyNum--;
				drawSelectFlag=1;
			}
			break;
		}
	}
	/**
	 * The '#' pairs are colour switches as read by changeString: each '#' is followed by a colour
	 * letter for the characters after it.
	 */
	static void noEnoughMoney() {
		GCanvas.setInfo(new String[]{"#A金#B钱#C不#D足！"}, true);
	}
	
	/**
	 * Opens the plain sell screen: sell mode 0, the sell question, and the bag filtered by type as
	 * the list.
	 */
	static void initSell(int type,int itemPriceRate){
		itemType=type;
		priceRate=itemPriceRate;
		sellOrintoFlag=0;
		sureName="是否出售该物品？";
		init(Engine.bag,Engine.getItemList(itemType),true);
		GCanvas.setST(GCanvas.ST_SELL);
	}

	//出售画面
	static void sellDraw(int lev) {
		// Sell and warehouse screen: title by mode, a 3 by 5 grid, tabs for consumables, weapons
		// and armour, icons from drawSellItem and, with grid focus, the cursor, thumb and
		// description.
		int x = Map.setOffX + Map.screenWidth / 2, y = Map.setOffY;
		drawUIBg(x, y, lev);
		if (sellOrintoFlag == 0) {
			drawTitle(4, x, y);//标题
		} else {
			Tools.addImage(11, 37, x, y + 45, (byte) 4, (byte) 0, 10000);//出售标题
			Tools.addImage(11, 36, x, y + 45, (byte) 4, (byte) 0, 10000);//出售标题
		}
		for (int j = 0; j < 3; j++) {
			for (int i = 0; i < 5; i++) {
				Tools.addImage(11, 91, x - 105 + 2 + i * 37, y + 100 + 37 * j, (byte) 0, (byte) 0, lev);//框
			}
		}
		Tools.addImage(11, 93, x + 100, y + 105, 0, 0, 9, 17, (byte) 6, (byte) 0, lev);
		Tools.addImage(11, 93, x + 100, y + 105 + 16, 10, 0, 9, 35, (byte) 6, (byte) 0, lev);
		Tools.addImage(11, 93, x + 100, y + 156, 10, 0, 9, 35, (byte) 6, (byte) 0, lev);
		Tools.addImage(11, 93, x + 100, y + 191, 0, 18, 9, 17, (byte) 6, (byte) 0, lev);//滚动条
		drawMidTitle(x, y, sellTotalIndex, lev);//装备武器道具
		drawSellItem(x, y, lev);//画各个物品
		if (sellSelectFlag) {
			Tools.addImage(11, 92, x - 105 - 4 + sellSelectIndex % 5 * 37, y + 94 + 37 * ((sellSelectIndex / 5) % 3), 45 * (GCanvas.gameTime % 4), 0, 45, 45, (byte) 0, (byte) 0, lev);//选择框
			// The thumb is placed one step per page past the top, each step 92 divided by the page
			// count: 20 items make 2 pages of 46 px, so page 0 draws at 105 + 46. drawSellItem has
			// already set firstLen this frame.
			Tools.addImage(11, 94, x + 100, y + 105 + (sellSelectIndex / 15 + 1) * (92 / ((firstLen - 1) / 15 + 1)), (byte) 6, (byte) 0, lev);//选择滚动条
			drawSellItemDis(x, y, lev);
		}
		//画出两个选择按钮
		drawYesOrNo2(true, true);
		drawMoney();//画钱
	}
	//画物品的详细信息
	static void drawSellItemDis(int x, int y, int lev) {
		// Description of the hovered slot. In take-out mode (2) it reads the warehouse, with
		// consumables in ids 0 to 14, weapons 0 to WUQI_MAX and armour FANGJU_MIN to FANGJU_MAX;
		// otherwise it reads the bag. Equipment lines use the upgraded values from elements 3 and
		// 4.
		String name = null, info = null, infos[] = new String[10], suoshu = null, atk = null, pro = null, def = null, cri = null, luck = null, hpMax = null, mpMax = null;
		int price = 0;
		switch (sellTotalIndex) {
		case 0:
			if (sellOrintoFlag == 2) {
				if (sellSelectIndex < Engine.getItemListFromStore(Engine.T_CONSUM, 0, 14).length) {
					name = Engine.getItemName(Engine.getItemObj(Engine.T_CONSUM, Engine.getItemListIconFromStore(Engine.T_CONSUM, 0, 14)[sellSelectIndex]));
					info = Engine.getItemInfo(Engine.getItemObj(Engine.T_CONSUM, Engine.getItemListIconFromStore(Engine.T_CONSUM, 0, 14)[sellSelectIndex]));
					price = Engine.getItemPrice(Engine.getItemObj(Engine.T_CONSUM, Engine.getItemListIconFromStore(Engine.T_CONSUM, 0, 14)[sellSelectIndex]));
				}
			} else {
				if (sellSelectIndex < Engine.getItemList(Engine.T_CONSUM).length) {
					name = Engine.getItemName(Engine.getItemObj(Engine.T_CONSUM, Engine.getItemListIcon(Engine.T_CONSUM)[sellSelectIndex]));
					info = Engine.getItemInfo(Engine.getItemObj(Engine.T_CONSUM, Engine.getItemListIcon(Engine.T_CONSUM)[sellSelectIndex]));
					price = Engine.getItemPrice(Engine.getItemObj(Engine.T_CONSUM, Engine.getItemListIcon(Engine.T_CONSUM)[sellSelectIndex]));
				}
			}
			break;
		case 1:
			if (sellOrintoFlag == 2) {
				if (sellSelectIndex < Engine.getItemListFromStore(Engine.T_EQUIP, 0, Engine.WUQI_MAX).length) {
					Equipment e = (Equipment) Engine.getItemObj(Engine.T_EQUIP, Engine.getItemListIconFromStore(Engine.T_EQUIP, 0, Engine.WUQI_MAX)[sellSelectIndex]);
					short temp[] = Engine.getItemFromStore(Engine.getItemListFromStore(Engine.T_EQUIP, 0, Engine.WUQI_MAX)[sellSelectIndex]);
					name = e.name;
					info = "需要等级" + e.level;
					price = e.price;
					if (e.profession == 0) {
						suoshu = "男主角专用";
					} else if (e.profession == 1) {
						suoshu = "女主角专用";
					} else {
						suoshu = "男女主角通用";
					}
					if (temp[3] > 0)
						pro = "所有属性加成" + temp[3] + "%";
					if (e.getAttack(temp[3], temp[4]) > 0)
						atk = "攻击+" + e.getAttack(temp[3], temp[4]);
					if (e.getDefense(temp[3], temp[4]) > 0)
						def = "防御+" + e.getDefense(temp[3], temp[4]);
					if (e.getCritical(temp[3], temp[4]) > 0)
						cri = "暴击+" + e.getCritical(temp[3], temp[4]);
					if (e.getLuck(temp[3], temp[4]) > 0)
						luck = "幸运+" + e.getLuck(temp[3], temp[4]);
					if (e.getHp(temp[3]) > 0)
						hpMax = "生命永久提高+" + e.getHp(temp[3]);
					if (e.getMp(temp[3]) > 0)
						mpMax = "魔法永久提高+" + e.getMp(temp[3]);
				}
			} else {
				if (sellSelectIndex < Engine.getWuqiList(Engine.T_EQUIP).length) {
					Equipment e = (Equipment) Engine.getItemObj(Engine.T_EQUIP, Engine.getWuqiListIcon(Engine.T_EQUIP)[sellSelectIndex]);
					short temp[] = Engine.getItem(Engine.getWuqiList(Engine.T_EQUIP)[sellSelectIndex]);
					name = e.name;
					info = "需要等级" + e.level;
					price = e.price;
					if (e.profession == 0) {
						suoshu = "男主角专用";
					} else if (e.profession == 1) {
						suoshu = "女主角专用";
					} else {
						suoshu = "男女主角通用";
					}
					if (temp[3] > 0)
						pro = "所有属性加成" + temp[3] + "%";
					if (e.getAttack(temp[3], temp[4]) > 0)
						atk = "攻击+" + e.getAttack(temp[3], temp[4]);
					if (e.getDefense(temp[3], temp[4]) > 0)
						def = "防御+" + e.getDefense(temp[3], temp[4]);
					if (e.getCritical(temp[3], temp[4]) > 0)
						cri = "暴击+" + e.getCritical(temp[3], temp[4]);
					if (e.getLuck(temp[3], temp[4]) > 0)
						luck = "幸运+" + e.getLuck(temp[3], temp[4]);
					if (e.getHp(temp[3]) > 0)
						hpMax = "生命永久提高+" + e.getHp(temp[3]);
					if (e.getMp(temp[3]) > 0)
						mpMax = "魔法永久提高+" + e.getMp(temp[3]);
				}
			}
			break;
		case 2:
			if (sellOrintoFlag == 2) {
				if (sellSelectIndex < Engine.getItemListFromStore(Engine.T_EQUIP, Engine.FANGJU_MIN, Engine.FANGJU_MAX).length) {
					Equipment e = (Equipment) Engine.getItemObj(Engine.T_EQUIP, Engine.getItemListIconFromStore(Engine.T_EQUIP, Engine.FANGJU_MIN, Engine.FANGJU_MAX)[sellSelectIndex]);
					short temp[] = Engine.getItemFromStore(Engine.getItemListFromStore(Engine.T_EQUIP, Engine.FANGJU_MIN, Engine.FANGJU_MAX)[sellSelectIndex]);
					name = e.name;
					info = "需要等级" + e.level;
					price = e.price;
					if (e.profession == 0) {
						suoshu = "男主角专用";
					} else if (e.profession == 1) {
						suoshu = "女主角专用";
					} else {
						suoshu = "男女主角通用";
					}
					if (temp[3] > 0)
						pro = "所有属性加成" + temp[3] + "%";
					if (e.getAttack(temp[3], temp[4]) > 0)
						atk = "攻击+" + e.getAttack(temp[3], temp[4]);
					if (e.getDefense(temp[3], temp[4]) > 0)
						def = "防御+" + e.getDefense(temp[3], temp[4]);
					if (e.getCritical(temp[3], temp[4]) > 0)
						cri = "暴击+" + e.getCritical(temp[3], temp[4]);
					if (e.getLuck(temp[3], temp[4]) > 0)
						luck = "幸运+" + e.getLuck(temp[3], temp[4]);
					if (e.getHp(temp[3]) > 0)
						hpMax = "生命永久提高+" + e.getHp(temp[3]);
					if (e.getMp(temp[3]) > 0)
						mpMax = "魔法永久提高+" + e.getMp(temp[3]);
				}
			} else {
				if (sellSelectIndex < Engine.getFangjuList(Engine.T_EQUIP).length) {
					Equipment e = (Equipment)Engine.getItemObj(Engine.T_EQUIP, Engine.getFangjuListIcon(Engine.T_EQUIP)[sellSelectIndex]);
					short temp[] = Engine.getItem(Engine.getFangjuList(Engine.T_EQUIP)[sellSelectIndex]);
					name = e.name;
					info = "需要等级" + e.level;
					price = e.price;
					if (e.profession == 0) {
						suoshu = "男主角专用";
					} else if (e.profession == 1) {
						suoshu = "女主角专用";
					} else {
						suoshu = "男女主角通用";
					}
					if (temp[3] > 0)
						pro = "所有属性加成" + temp[3] + "%";
					if (e.getAttack(temp[3], temp[4]) > 0)
						atk = "攻击+" + e.getAttack(temp[3], temp[4]);
					if (e.getDefense(temp[3], temp[4]) > 0)
						def = "防御+" + e.getDefense(temp[3], temp[4]);
					if (e.getCritical(temp[3], temp[4]) > 0)
						cri = "暴击+" + e.getCritical(temp[3], temp[4]);
					if (e.getLuck(temp[3], temp[4]) > 0)
						luck = "幸运+" + e.getLuck(temp[3], temp[4]);
					if (e.getHp(temp[3]) > 0)
						hpMax = "生命永久提高+" + e.getHp(temp[3]);
					if (e.getMp(temp[3]) > 0)
						mpMax = "魔法永久提高+" + e.getMp(temp[3]);
				}
			}
			break;
		default:
			break;
		}
		if (name != null && info != null) {
			drawString(name, x - 100, y + 220, 10, 0xffffff, lev, 10, (byte) 0);
			Tools.addImage(11, 110, x + 30, y + 220, (byte) 3, (byte) 0, lev);//钱
			Tools.addNum(price, 16, 85, x + 85, y + 225, 10, 1, (byte) 6, lev);
			infos[num2] = info;
		}
		if (pro != null)
			infos[++num2] = pro;
		if (suoshu != null)
			infos[++num2] = suoshu;
		if (atk != null)
			infos[++num2] = atk;
		if (def != null)
			infos[++num2] = def;
		if (cri != null)
			infos[++num2] = cri;
		if (luck != null)
			infos[++num2] = luck;
		if (hpMax != null)
			infos[++num2] = hpMax;
		if (mpMax != null)
			infos[++num2] = mpMax;
		// Same last-index pattern as num1, with pre-increment, and num2 is reset after copying.
		if (info != null) {
			String lines[] = new String[num2 + 1];
			for (int i = 0; i < num2 + 1; i++) {
				lines[i] = infos[i];
			}
			num2 = 0;
			if (sellTotalIndex != 0) {
				drawUpString(lines, x - 100, y + 240, 200, 40, disCharCol, lev);
			} else {
				drawUpString(GCanvas.changeString(lines[0], 8), x - 100, y + 240, 200, 40, disCharCol, lev);
			}
		}
	}
	//画出物品
	static void drawSellItem(int x, int y, int lev) {
		// Draws the current page of the chosen tab from warehouse or bag and stores firstLen (full
		// length) and itemLen (page end, never above the length) for sellCtrl and sellDraw. Worn
		// bag equipment gets an E mark.
		switch (sellTotalIndex) {
		case 0:
			if (sellOrintoFlag == 2) {
				itemLen = Engine.getItemListFromStore(Engine.T_CONSUM, 0, 14).length;
				firstLen = Engine.getItemListFromStore(Engine.T_CONSUM, 0, 14).length;
				if (itemLen > (sellSelectIndex / 15) * 15 + 15)
					itemLen = (sellSelectIndex / 15) * 15 + 15;
				for (int i = (sellSelectIndex / 15) * 15; i < itemLen; i++) {//藏品
					Tools.addImage(16, 40, x - 107 - 16 + 37 + i % 5 * 37, y + 133 - 16 + 37 * ((i / 5) % 3), 24 * Engine.getItemIcon(Engine.getItemObj(Engine.T_CONSUM, Engine.getItemListIconFromStore(Engine.T_CONSUM, 0, 14)[i])), 0, 24, 24, (byte) 4, (byte) 0, lev);
					Tools.addNum(Engine.getItemListNumFromStore(Engine.T_CONSUM, 0, 14)[i], 16, 83, x - 107 + 37 + i % 5 * 37, y + 132 + 1 - 33 + 37 * ((i / 5) % 3), 10, 1, (byte) 6, lev);
				}
			} else {
				itemLen = Engine.getItemList(Engine.T_CONSUM).length;
				firstLen = Engine.getItemList(Engine.T_CONSUM).length;
				if (itemLen > (sellSelectIndex / 15) * 15 + 15)
					itemLen = (sellSelectIndex / 15) * 15 + 15;
				for (int i = (sellSelectIndex / 15) * 15; i < itemLen; i++) {//藏品
					Tools.addImage(16, 40, x - 107 - 16 + 37 + i % 5 * 37, y + 133 - 16 + 37 * ((i / 5) % 3), 24 * Engine.getItemIcon(Engine.getItemObj(Engine.T_CONSUM, Engine.getItemListIcon(Engine.T_CONSUM)[i])), 0, 24, 24, (byte) 4, (byte) 0, lev);
					Tools.addNum(Engine.getItemListNum(Engine.T_CONSUM)[i], 16, 83, x - 107 + 37 + i % 5 * 37, y + 132 + 1 - 33 + 37 * ((i / 5) % 3), 10, 1, (byte) 6, lev);
				}
			}
			break;
		case 1:
			if (sellOrintoFlag == 2) {
				itemLen = Engine.getItemListFromStore(Engine.T_EQUIP, 0, Engine.WUQI_MAX).length;
				firstLen = Engine.getItemListFromStore(Engine.T_EQUIP, 0, Engine.WUQI_MAX).length;
				if (itemLen > (sellSelectIndex / 15) * 15 + 15)
					itemLen = (sellSelectIndex / 15) * 15 + 15;
				for (int i = (sellSelectIndex / 15) * 15; i < itemLen; i++) {//藏品
					Tools.addImage(16, 41, x - 107 - 16 + 37 + i % 5 * 37, y + 133 - 16 + 37 * ((i / 5) % 3), 24 * Engine.getItemIcon(Engine.getItemObj(Engine.T_EQUIP, Engine.getItemListIconFromStore(Engine.T_EQUIP, 0, Engine.WUQI_MAX)[i])), 0, 24, 24, (byte) 4, (byte) 0, lev);
				}
			} else {
				itemLen = Engine.getWuqiList(Engine.T_EQUIP).length;
				firstLen = Engine.getWuqiList(Engine.T_EQUIP).length;
				if (itemLen > (sellSelectIndex / 15) * 15 + 15)
					itemLen = (sellSelectIndex / 15) * 15 + 15;
				for (int i = (sellSelectIndex / 15) * 15; i < itemLen; i++) {//藏品
					Tools.addImage(16, 41, x - 107 - 16 + 37 + i % 5 * 37, y + 133 - 16 + 37 * ((i / 5) % 3), 24 * Engine.getItemIcon(Engine.getItemObj(Engine.T_EQUIP, Engine.getWuqiListIcon(Engine.T_EQUIP)[i])), 0, 24, 24, (byte) 4, (byte) 0, lev);
					short temp[] = Engine.getItem(Engine.getWuqiList(Engine.T_EQUIP)[i]);
					if (temp[5] == 1)
						drawString("E", x - 107 - 16 + 37 + i % 5 * 37, y + 133 - 16 + 37 * ((i / 5) % 3), 10, 0xffffff, lev, 10, (byte) 8);
				}
			}
			break;
		case 2:
			if (sellOrintoFlag == 2) {
				itemLen = Engine.getItemListFromStore(Engine.T_EQUIP, Engine.FANGJU_MIN, Engine.FANGJU_MAX).length;
				firstLen = Engine.getItemListFromStore(Engine.T_EQUIP, Engine.FANGJU_MIN, Engine.FANGJU_MAX).length;
				if (itemLen > (sellSelectIndex / 15) * 15 + 15)
					itemLen = (sellSelectIndex / 15) * 15 + 15;
				for (int i = (sellSelectIndex / 15) * 15; i < itemLen; i++) {//藏品
					Tools.addImage(16, 41, x - 107 - 16 + 37 + i % 5 * 37, y + 133 - 16 + 37 * ((i / 5) % 3), 24 * Engine.getItemIcon(Engine.getItemObj(Engine.T_EQUIP, Engine.getItemListIconFromStore(Engine.T_EQUIP, Engine.FANGJU_MIN, Engine.FANGJU_MAX)[i])), 0, 24, 24, (byte) 4, (byte) 0, lev);
				}
			} else {
				itemLen = Engine.getFangjuList(Engine.T_EQUIP).length;
				firstLen = Engine.getFangjuList(Engine.T_EQUIP).length;
				if (itemLen > (sellSelectIndex / 15) * 15 + 15)
					itemLen = (sellSelectIndex / 15) * 15 + 15;
				for (int i = (sellSelectIndex / 15) * 15; i < itemLen; i++) {
					Tools.addImage(16, 41, x - 107 - 16 + 37 + i % 5 * 37, y + 133 - 16 + 37 * ((i / 5) % 3), 24 * Engine.getItemIcon(Engine.getItemObj(Engine.T_EQUIP, Engine.getFangjuListIcon(Engine.T_EQUIP)[i])), 0, 24, 24, (byte) 4, (byte) 0, lev);
					short temp[] = Engine.getItem(Engine.getFangjuList(Engine.T_EQUIP)[i]);
					if (temp[5] == 1)
						drawString("E", x - 107 - 16 + 37 + i % 5 * 37, y + 133 - 16 + 37 * ((i / 5) % 3), 10, 0xffffff, lev, 10, (byte) 8);
				}
			}
			break;
		default:
			break;
		}
	}

	// updataForm

	// infoForm

	// getAchForm

	// for store

	static void drawMidTitle(int xx, int yy, int select, int lev) {
		// Draws the sell tab headers; the selected tab uses the short source rectangle and its
		// label strip sits 2 px higher.
		switch (select) {
		case 0:
			Tools.addImage(11, 88, xx - 100, yy + 98, 0, 0, 42, 28,
					(byte) 2, (byte) 0, lev);
			Tools.addImage(11, 88, xx - 57, yy + 98, 42, 0, 42, 30, (byte) 2,
					(byte) 0, lev);
			Tools.addImage(11, 88, xx - 14, yy + 98, 42, 0, 42, 30, (byte) 2,
					(byte) 0, lev);
			Tools.addImage(11, 89, xx - 92, yy + 96, 0, 28, 27, 14, (byte) 2,
					(byte) 0, lev);
			Tools.addImage(11, 89, xx - 49, yy + 98, 27, 42, 27, 14, (byte) 2,
					(byte) 0, lev);
			Tools.addImage(11, 89, xx - 6, yy + 98, 27, 56, 27, 14, (byte) 2,
					(byte) 0, lev);
			break;

		case 1:
			Tools.addImage(11, 88, xx - 100, yy + 98, 42, 0, 42, 30,
					(byte) 2, (byte) 0, lev);
			Tools.addImage(11, 88, xx - 57, yy + 98, 0, 0, 42, 28, (byte) 2,
					(byte) 0, lev);
			Tools.addImage(11, 88, xx - 14, yy + 98, 42, 0, 42, 30, (byte) 2,
					(byte) 0, lev);
			Tools.addImage(11, 89, xx - 92, yy + 98, 27, 28, 27, 14, (byte) 2,
					(byte) 0, lev);
			Tools.addImage(11, 89, xx - 49, yy + 96, 0, 42, 27, 14, (byte) 2,
					(byte) 0, lev);
			Tools.addImage(11, 89, xx - 6, yy + 98, 27, 56, 27, 14, (byte) 2,
					(byte) 0, lev);
			break;

		case 2:
			Tools.addImage(11, 88, xx - 100, yy + 98, 42, 0, 42, 30,
					(byte) 2, (byte) 0, lev);
			Tools.addImage(11, 88, xx - 57, yy + 98, 42, 0, 42, 30, (byte) 2,
					(byte) 0, lev);
			Tools.addImage(11, 88, xx - 14, yy + 98, 0, 0, 42, 28, (byte) 2,
					(byte) 0, lev);
			Tools.addImage(11, 89, xx - 92, yy + 98, 27, 28, 27, 14, (byte) 2,
					(byte) 0, lev);
			Tools.addImage(11, 89, xx - 49, yy + 98, 27, 42, 27, 14, (byte) 2,
					(byte) 0, lev);
			Tools.addImage(11, 89, xx - 6, yy + 96, 0, 56, 27, 14, (byte) 2,
					(byte) 0, lev);
			break;
		}
		Tools.addImage(11, 95, xx - 108, yy + 103, (byte) 2, (byte) 0, lev);
		Tools.addImage(11, 90, xx, yy + 210, (byte) 6, (byte) 0, lev);
		Tools.addImage(11, 90, xx, yy + 210, (byte) 0, (byte) 1, lev);
	}

	/**
	 * The cursor action in the store.
	 * 
	 * @param key
	 *            The key.
	 */
	static void sellCtrl(int key) {
		// Sell input with the same two-level focus and the same bound as the buy screen, (firstLen
		// - 1) / 15 * 15 + 14; confirm opens the confirmation only when the cursor is inside the
		// drawn page, below itemLen.
		switch (key) {
		case GCanvas.KEY_LS:
		case GCanvas.KEY_OK:
			if (sellSelectFlag && sellSelectIndex < itemLen) {
				GCanvas.setST(GCanvas.ST_SELLSURE);
			}
			if (sellTotalFlag) {
				sellTotalFlag = false;
				sellSelectFlag = true;
			}
			break;
		case GCanvas.KEY_RIGHT:
			if (sellSelectFlag) {
				sellSelectIndex++;
				if (sellSelectIndex > (firstLen - 1) / 15 * 15 + 14) {
					sellSelectIndex--;
				}
			}
			if (sellTotalFlag) {
				sellTotalIndex = (byte) ((sellTotalIndex + 1) % 3);
			}
			break;
		case GCanvas.KEY_DOWN:
			if (sellSelectFlag) {
				sellSelectIndex += 5;
				if (sellSelectIndex > (firstLen - 1) / 15 * 15 + 14) {
					sellSelectIndex -= 5;
				}
			}
			if (sellTotalFlag) {
				sellTotalFlag = false;
				sellSelectFlag = true;
			}
			break;
		case GCanvas.KEY_LEFT:
			if (sellSelectFlag && sellSelectIndex > 0) {
				sellSelectIndex--;
			}
			if (sellTotalFlag) {
				sellTotalIndex = (byte) ((sellTotalIndex + 3 - 1) % 3);
			}
			break;
		case GCanvas.KEY_UP:
			if (sellSelectFlag) {
				if (sellSelectIndex > 4) {
					sellSelectIndex -= 5;
				} else {
					sellSelectIndex = 0;
					sellTotalFlag = true;
					sellSelectFlag = false;
				}
			}
			break;
		case GCanvas.KEY_RS:

			if (sellTotalFlag) {
				GCanvas.setST(GCanvas.ST_SHOP);
			}
			if (sellSelectFlag) {
				sellSelectIndex = 0;
				sellTotalFlag = true;
				sellSelectFlag = false;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Level-up panel: slides in through updateMove until its offset reaches half the screen width,
	 * holds in the centre, and after key 0 slides out through updateMove2. Each row shows the
	 * current value and the value plus Sprite.proAdd, and the level as level and level + 1,
	 * because Engine.levelUp only runs once the panel has left.
	 */
	static void updateDraw() {
		int offX = Map.setOffX;
		int offY = Map.setOffY + 40;
		int tempX;
		// For a 240 px wide screen the slide in reaches 120 on the sixth frame (50, 90, 110, 105,
		// 108, 120) and holds from then on.
		if (updateMoveX < Map.screenWidth / 2) {
			updateMoveX = updateMove[updateMoveIndex];
			tempX = offX + updateMoveX;
			updateMoveIndex++;
			if (tempX > offX + Map.screenWidth / 2) {
				tempX = offX + Map.screenWidth / 2;
			}
		} else {
			updateMoveIndex = 0;
			tempX = offX + Map.screenWidth / 2;
		}
		if (quitFlag) {
			// Once past screen width plus 90 the animation state is cleared, play resumes, and the
			// level-up and its two effects are applied at the sprite.
			if (updateMoveXX >= Map.screenWidth + 90) {
				updateMoveIndex = 0;
				updateMoveXXIndex = 0;
				quitFlag = false;
				updateMoveX = 0;
				updateMoveXX = 0;
				changeFlag = true;
				GCanvas.setST(GCanvas.ST_PLAY);
				Engine.levelUp();
				Effect.addEffect(
						Engine.sprite[Engine.spriteIndex].x,
						Engine.sprite[Engine.spriteIndex].y, 21, 0, 0, 2000);
				Effect.addEffect(
						Engine.sprite[Engine.spriteIndex].x,
						Engine.sprite[Engine.spriteIndex].y, 22, 0, 0, 2000);
				return;
			} else {
				updateMoveXX = updateMove2[updateMoveXXIndex];
				tempX = offX + updateMoveXX;
				updateMoveXXIndex++;
			}
		}
		Tools.addRect(tempX - 93, offY + 19, 186, 151, true, (byte) 0, 0, 12000);
		Tools.addRect(tempX - 93, offY + 19, 186, 151, false, (byte) 0,
				0xf29f00, 12000);
		Tools.addColorString("等级提升！", tempX, offY + 30, (byte) 4, 0x663300,
				0xffcc00, 12000);
		Tools.addColorString("等级：", tempX - 60, offY + 50, (byte) 4, 0x663300,
				0xffcc00, 12000);
		Tools.addColorString("攻击：", tempX - 60, offY + 69, (byte) 4, 0x663300,
				0xffcc00, 12000);
		Tools.addColorString("防御：", tempX - 60, offY + 88, (byte) 4, 0x663300,
				0xffcc00, 12000);
		Tools.addColorString("生命：", tempX - 60, offY + 107, (byte) 4,
				0x663300, 0xffcc00, 12000);
		Tools.addColorString("魔法：", tempX - 60, offY + 126, (byte) 4,
				0x663300, 0xffcc00, 12000);
		Tools.addNum(Engine.sprite[Engine.spriteIndex].level, 16, 85, tempX,
				offY + 50 + 8, 10, 1, (byte) 4, 12000);
		Tools.addNum(Engine.sprite[Engine.spriteIndex].level + 1, 16, 85,
				tempX + 60, offY + 50 + 8, 10, 1, (byte) 4, 12000);
		Tools.addNum(Engine.sprite[Engine.spriteIndex].atk, 16, 85, tempX,
				offY + 69 + 8, 10, 1, (byte) 4, 12000);
		Tools.addNum(Engine.sprite[Engine.spriteIndex].atk
				+ Sprite.proAdd[0], 16, 85, tempX + 60, offY + 69 + 8,
				10, 1, (byte) 4, 12000);
		Tools.addNum(Engine.sprite[Engine.spriteIndex].def, 16, 85, tempX,
				offY + 88 + 8, 10, 1, (byte) 4, 12000);
		Tools.addNum(Engine.sprite[Engine.spriteIndex].def
				+ Sprite.proAdd[1], 16, 85, tempX + 60, offY + 88 + 8,
				10, 1, (byte) 4, 12000);
		Tools.addNum(Engine.sprite[Engine.spriteIndex].hp_max, 16, 85, tempX,
				offY + 107 + 8, 10, 1, (byte) 4, 12000);
		Tools.addNum(Engine.sprite[Engine.spriteIndex].hp_max
				+ Sprite.proAdd[2], 16, 85, tempX + 60, offY + 107 + 8,
				10, 1, (byte) 4, 12000);
		Tools.addNum(Engine.sprite[Engine.spriteIndex].mp_max, 16, 85, tempX,
				offY + 126 + 8, 10, 1, (byte) 4, 12000);
		Tools.addNum(Engine.sprite[Engine.spriteIndex].mp_max
				+ Sprite.proAdd[3], 16, 85, tempX + 60, offY + 126 + 8,
				10, 1, (byte) 4, 12000);
		Tools.addImage(15, 23, tempX + 30, offY + 50 + 8, (byte) 4, (byte) 0,
				12000);
		Tools.addImage(15, 23, tempX + 30, offY + 69 + 8, (byte) 4, (byte) 0,
				12000);
		Tools.addImage(15, 23, tempX + 30, offY + 88 + 8, (byte) 4, (byte) 0,
				12000);
		Tools.addImage(15, 23, tempX + 30, offY + 107 + 8, (byte) 4, (byte) 0,
				12000);
		Tools.addImage(15, 23, tempX + 30, offY + 126 + 8, (byte) 4, (byte) 0,
				12000);
		Tools.addColorString("按0键继续！", tempX, offY + 150, (byte) 4, 0x663300,
				0xffcc00, 12000);
	}

	/**
	 * Only key 0 is handled; it starts the slide out.
	 */
	static void updateCtrl(int key) {
		switch (key) {
		case GCanvas.KEY_0:
			quitFlag = true;
			break;
		default:
			break;
		}
	}

	/**
	 * Splits s on "/" into the lines of the info form.
	 */
	static void toInfoFrom(String s) {
		formInfo = Variable.splitString(s, "/");
		GCanvas.setST(GCanvas.ST_INFOFORM);
	}

	/**
	 * Info popup: slides in over achMove[0..5] and holds at entry 5; after key 0 it continues
	 * through entries 6 to 11 and at 12 returns to the previous state and calls Engine.finish().
	 * More than six lines scroll; fewer are listed 20 px apart.
	 */
	static void infoFormDraw(int lev) {
		int offX = Map.setOffX;
		int offY = Map.setOffY;
		if (formIndex < 6) {
			offX = Map.setOffX + achMove[formIndex];
			if (formIndex < 5) {
				formIndex++;
			}
		}
		if (achQuit) {
			if (formIndex == 2 * 6) {
				formIndex = 0;
				achQuit = false;
				GCanvas.setST(GCanvas.lastStatus);
				Engine.finish();
				return;
			} else if (formIndex < 12) {
				offX = Map.setOffX + achMove[formIndex];
				formIndex++;
			}
		}
		Tools.addRect(offX - 93, offY + 89, 186, 151, true, (byte) 0, 0, lev);
		Tools.addRect(offX - 93, offY + 89, 186, 151, false, (byte) 0, 0xf29f00,
				lev);
		if (formInfo.length > 6) {
			drawUpHVString(formInfo, offX, offY + 100, 186, 120, disCharCol, lev);
		} else {
			for (byte i = 0; i < formInfo.length; i++) {
				Tools.addString(formInfo[i], offX, offY + 110 + i * 20,
						(byte) 4, disCharCol, lev);
			}
		}
		Tools.addString("按0号键继续", offX, offY + 230, (byte) 4, disCharCol, lev);
	}

	/**
	 * Key 0 sets achQuit, a flag shared with the achievement popup.
	 */
	static void infoFormCtrl(int key) {
		switch (key) {
		case GCanvas.KEY_0:
			achQuit = true;
			break;
		default:
			break;
		}
	}

	/**
	 * Achievement popup with the same slide as infoFormDraw, returning to play; shows the name,
	 * description and rewards of getAchCurIndex.
	 */
	static void getAchDraw(int lev) {
		int offX = Map.setOffX;
		int offY = Map.setOffY;
		int tempX;
		if (achMoveIndex < 6) {
			offX = Map.setOffX + achMove[achMoveIndex];
			if (achMoveIndex < 5) {
				achMoveIndex++;
			}
		}
		if (achQuit) {
			if (achMoveIndex == 2 * 6) {
				achMoveIndex = 0;
				achQuit = false;
				GCanvas.setST(GCanvas.ST_PLAY);
				return;
			} else if (achMoveIndex < 12) {
				offX = Map.setOffX + achMove[achMoveIndex];
				achMoveIndex++;
			}
		}
		tempX = offX;
		Tools.addRect(tempX - 93, offY + 75, 186, 179, true, (byte) 0, 0, lev);
		Tools.addRect(tempX - 93, offY + 75, 186, 179, false, (byte) 0,
				0xf29f00, lev);
		Tools.addRect(tempX - 53, offY + 88, 106, 23, true, (byte) 0, 0, lev);
		Tools.addRect(tempX - 53, offY + 88, 106, 23, false, (byte) 0,
				0xf29f00, lev);

		Tools.addImage(16, 100, tempX - 90, offY + 130, 0, 0, 58, 16,
				(byte) 2, (byte) 0, lev);
		Tools.addImage(16, 100, tempX - 90, offY + 195, 0, 16, 58, 16,
				(byte) 2, (byte) 0, lev);
		Tools.addString(Engine.ach[getAchCurIndex].name, tempX, offY + 100,
				(byte) 4, disCharCol, lev);
		drawString(Engine.ach[getAchCurIndex].describe, tempX - 90,
				offY + 130, 20, disCharCol, lev, 8, (byte) 0);
		Tools.addString("按0号键继续", tempX, offY + 245, (byte) 4, disCharCol, lev);
		achReward(lev, tempX - 90, offY + 195, getAchCurIndex);
	}

	static void getAchCtrl(int key) {
		switch (key) {
		case GCanvas.KEY_0:
			achQuit = true;
			break;
		default:
			break;
		}
	}

	/**
	 * Level map with one 44 px cell per grid entry. Negative values pick a background piece; a
	 * non-negative value is a rank id whose miniMap type and rankOpen flag choose the tile, for
	 * types 0 and 1 at source x 60 * type plus 30 when passed (type 1 passed gives 90). The
	 * current rank shows the hero marker, and each open side draws a connector 22 px out.
	 */
	static void miniMapDraw() {
		int x = Map.setOffX + Map.screenWidth / 2;
		int y = Map.setOffY;
		drawUIBg(x, y, 10000);
		for (int i = 0; i < Data.value1Max; i++) {
			for (int j = 0; j < Data.value2Max; j++) {
				// bg
				switch (Engine.rankMiniMap[i][j]) {
				case -5:
					Tools.addImage(15, 40, x - 90 + j % 5 * 44,
							y + 40 + i % 6 * 44, (byte) 4, (byte) 0, 10000);
					break;
				case -4:
					Tools.addImage(15, 41, x - 90 + j % 5 * 44,
							y + 40 + i % 6 * 44, (byte) 4, (byte) 0, 10000);
					break;
				case -3:
					Tools.addImage(15, 45, x - 90 + j % 5 * 44,
							y + 40 + i % 6 * 44, (byte) 4, (byte) 0, 10000);
					break;
				case -2:
					Tools.addImage(15, 46, x - 90 + j % 5 * 44,
							y + 40 + i % 6 * 44, (byte) 4, (byte) 0, 10000);
					break;
				default:
					break;
				}
				if (Engine.rankMiniMap[i][j] > -1) {
					boolean tempIsPass = Engine.rankOpen[Engine.rankMiniMap[i][j]];
					byte tempMiniType = Engine.miniMap[Engine.rankMiniMap[i][j]].type;
					switch (tempMiniType) {
					case 0:
					case 1:
						Tools.addImage(15, 43, x - 90 + j % 5 * 44,
								y + 40 + i % 6 * 44, 30 * 2 * tempMiniType
										+ (tempIsPass ? 30 : 0), 0, 30, 30,
								(byte) 4, (byte) 0, 10000);
						break;
					case 2:
						Tools.addImage(15, 43, x - 90 + j % 5 * 44,
								y + 40 + i % 6 * 44, 30 * 2
										+ (tempIsPass ? 30 : 0), 0, 30, 30,
								(byte) 4, (byte) 0, 10000);
						Tools.addImage(15, 37, x - 90 + j % 5 * 44,
								y + 40 - 6 + i % 6 * 44, 0 + 39
										* (GCanvas.gameTime % 2), 0, 39, 28,
								(byte) 4, (byte) 0, 10000);
						break;
					case 3:
						Tools.addImage(15, 43, x - 90 + j % 5 * 44,
								y + 40 + i % 6 * 44, 120, 0, 30, 30, (byte) 4,
								(byte) 0, 10000);
						break;
					default:
						break;
					}
					if (Engine.rankMiniMap[i][j] == Engine.gameRank) {
						Tools.addImage(15, heroIndex == 0 ? 42 : 36, x - 90
								+ j % 5 * 44, y + 40 - 5 + i % 6 * 44, 0, 0,
								35, 27, (byte) 4, (byte) 0, 10000);
						Tools.addImage(15, heroIndex == 0 ? 42 : 36, x - 90
								+ j % 5 * 44, y + 40 - 5 + i % 6 * 44, 35
										* (GCanvas.gameTime % 2), 0, 35, 27,
								(byte) 4, (byte) 0, 10000);
					}
					// 上
					if (Engine.miniMap[Engine.rankMiniMap[i][j]].pass_up) {
						Tools.addImage(15, 40, x - 90 + j % 5 * 44,
								y + 40 - 22 + i % 6 * 44, (byte) 4, (byte) 0,
								10000);
					}
					// 下
					if (Engine.miniMap[Engine.rankMiniMap[i][j]].pass_down) {
						Tools.addImage(15, 40, x - 90 + j % 5 * 44,
								y + 40 + 22 + i % 6 * 44, (byte) 4, (byte) 0,
								10000);
					}
					// 左
					if (Engine.miniMap[Engine.rankMiniMap[i][j]].pass_left) {
						Tools.addImage(15, 41, x - 90 + j % 5 * 44 - 22, y
								+ 40 + i % 6 * 44, (byte) 4, (byte) 0, 10000);
					}
					// 右
					if (Engine.miniMap[Engine.rankMiniMap[i][j]].pass_right) {
						Tools.addImage(15, 41, x - 90 + j % 5 * 44 + 22, y
								+ 40 + i % 6 * 44, (byte) 4, (byte) 0, 10000);
					}
				}
			}
		}
		drawYesOrNo2(false, true);
	}

	/**
	 * Back returns to play.
	 */
	static void miniMapCtrl(int key) {
		switch (key) {
		case GCanvas.KEY_RS:
			GCanvas.setST(GCanvas.ST_PLAY);
		default:
			break;
		}
	}

	/**
	 * Quantity dialog for selling a consumable or gem from the inventory at a quarter of its
	 * price; totalPrice is kept for conSellCtrl.
	 */
	static void conSellDraw(int lev) {
		itemDraw(lev);
		int price = 0;
		String name = null;
		int x = Map.setOffX + Map.screenWidth / 2;
		int y = Map.setOffY;
		price = Engine.getItemPrice(Engine.getItemObj(Engine.getItem(Engine
				.getItemList(tempType[itemTotalIndex])
				[itemSelectIndex]))) / 4;
		name = Engine.getItemName(Engine.getItemObj(Engine.getItem(Engine
				.getItemList(tempType[itemTotalIndex])
				[itemSelectIndex])));
		totalPrice = conSellNum * price;
		drawInput(x, y, conSellNum, totalPrice, lev);
		Tools.addImage(11, 114, x, y + 120, 0, 18, 31, 18, (byte) 4, (byte) 0,
				lev);
		drawString(name, x, y + 144, 10, 0xff, lev, 10, (byte) 4);
		drawSelectKey(x, y);
	}

	/**
	 * Confirm drops conSellNum of the entry, calls Engine.setDefaultItem(0), pays the totalPrice
	 * of the last draw and resets the quantity; RIGHT stops at the stack count.
	 */
	static void conSellCtrl(int key) {
		switch (key) {
		case GCanvas.KEY_LS:
		case GCanvas.KEY_OK:
			Engine.dropItem(
					Engine.getItemList(tempType[itemTotalIndex])
					[itemSelectIndex], conSellNum);
			Engine.setDefaultItem(0);
			GCanvas.setST(GCanvas.ST_ITEM);
			Engine.getMoney(totalPrice);
			conSellNum = 1;
			break;
		case GCanvas.KEY_RS:
			GCanvas.setST(GCanvas.ST_ITEM);
			conSellNum = 1;
			break;
		case GCanvas.KEY_RIGHT:
			if (conSellNum < (Engine.getItemListNum(tempType[itemTotalIndex])
					[itemSelectIndex])) {
				conSellNum++;
				drawSelectFlag = 2;
			}
			break;
		case GCanvas.KEY_LEFT:
			if (conSellNum > 1) {
				conSellNum--;
				drawSelectFlag = 1;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Prepares a sell dialog from the init item list: price through getPrice and maximum from
	 * element 2 of the entry.
	 */
	static void initSellSure(int vIndex) {
		short[] temp = (short[]) item.elementAt(vIndex);
		price = getPrice(Engine.getItemObj(temp));
		itemNum = 1;
		buyMax = temp[2];
		GCanvas.setST(GCanvas.ST_SELLSURE);
		allPrice = itemNum * price;
	}

	/**
	 * Sell, store or take-out confirmation over the sell screen. Consumables get a quantity input
	 * whose label strip is chosen by sellOrintoFlag (source y 18, 36 or 54); equipment gets the
	 * yes/no question with quantity 1. totalPrice is kept for sellSureCtrl.
	 */
	static void sellSureDraw(int lev) {
		sellDraw(lev);
		int price = 0;
		String name = null;
		int x = Map.setOffX + Map.screenWidth / 2;
		int y = Map.setOffY;
		switch (sellTotalIndex) {
		case 0:
			if (sellOrintoFlag == 2) {
				price = Engine.getItemPrice(Engine
						.getItemObj(Engine.getItemFromStore(Engine
								.getItemListFromStore(Engine.T_CONSUM, 0, 14)
								[sellSelectIndex])));
				name = Engine.getItemName(Engine.getItemObj(Engine
						.getItemFromStore(Engine
								.getItemListFromStore(Engine.T_CONSUM, 0, 14)
								[sellSelectIndex])));
			} else {
				price = Engine.getItemPrice(Engine.getItemObj(Engine
						.getItem(Engine.getItemList(Engine.T_CONSUM)[sellSelectIndex])));
				name = Engine.getItemName(Engine.getItemObj(Engine
						.getItem(Engine.getItemList(Engine.T_CONSUM)[sellSelectIndex])));
			}
			totalPrice = buyNum * price;
			drawInput(x, y, buyNum, totalPrice, lev);
			Tools.addImage(11, 114, x, y + 120, 0, 18 + 18 * sellOrintoFlag,
					31, 18, (byte) 4, (byte) 0, lev);
			drawString(name, x, y + 144, 10, 0xff, lev, 10, (byte) 4);
			break;
		case 1:
			if (sellOrintoFlag == 2) {
				price = Engine.getItemPrice(Engine.getItemObj(Engine
						.getItemFromStore(Engine.getItemListFromStore(Engine.T_EQUIP, 0, Engine.WUQI_MAX)
								[sellSelectIndex])));
			} else {
				price = Engine.getItemPrice(Engine.getItemObj(Engine
						.getItem(Engine.getWuqiList(Engine.T_EQUIP)[sellSelectIndex])));
			}
			drawIsSell(x, y);
			buyNum = 1;
			totalPrice = buyNum * price;
			break;
		case 2:
			if (sellOrintoFlag == 2) {
				price = Engine.getItemPrice(Engine.getItemObj(Engine
						.getItemFromStore(Engine.getItemListFromStore(Engine.T_EQUIP, Engine.FANGJU_MIN, Engine.FANGJU_MAX)
								[sellSelectIndex])));
			} else {
				price = Engine.getItemPrice(Engine.getItemObj(Engine
						.getItem(Engine.getFangjuList(Engine.T_EQUIP)[sellSelectIndex])));
			}
			drawIsSell(x, y);
			buyNum = 1;
			totalPrice = buyNum * price;
			break;
		default:
			break;
		}
		drawSelectKey(x, y);
	}

    /**
     * Yes/no panel showing the question in sureName.
     */
    static void drawIsSell(int x, int y) {
        Tools.addRect(x - 93, y + 99, 186, 151, true, (byte) 0, 0, 10000);
        Tools.addRect(x - 93, y + 99, 186, 151, false, (byte) 0, 0xf29f00, 10000);
        drawString(sureName, x, y + 130, 10, 0xffffff, 10000, 10, (byte) 3);
        Tools.addImage(16, 80, x - 93, y + 250, 0, 0, 60, 26, (byte) 2, (byte) 0, 10000);
        Tools.addImage(16, 80, x + 93, y + 250, 60, 0, 60, 26, (byte) 8, (byte) 0, 10000);
    }

    /**
     * Acts on the sell, store or take-out confirmation by sellOrintoFlag; worn equipment can be
     * neither sold nor stored. Each transfer adds the entry to the target before dropping it from
     * the source, while the index still names it. Selling pays the totalPrice of the last draw.
     * RIGHT raises the quantity up to the source's stack count, for consumables only.
     */
    static void sellSureCtrl(int keyCode) {
        switch (keyCode) {
            case GCanvas.KEY_RS:
                if (sellOrintoFlag == 0) {
                    GCanvas.setST(GCanvas.ST_SELL);
                } else if (sellOrintoFlag == 1) {
                    GCanvas.setST(GCanvas.ST_INTOSTORE);
                } else if (sellOrintoFlag == 2) {
                    GCanvas.setST(GCanvas.ST_OUTFROMSTORE);
                }
                buyNum = 1;
                return;
            case GCanvas.KEY_LS:
            case GCanvas.KEY_OK:
                if (sellOrintoFlag == 0) {
                    switch (sellTotalIndex) {
                        case 0:
                            Engine.dropItem(Engine.getItemList(Engine.T_CONSUM)[sellSelectIndex], buyNum);
                            break;
                        case 1:
                            short[] temp = Engine.getItem(Engine.getWuqiList(Engine.T_EQUIP)[sellSelectIndex]);
                            if (temp[5] == 1) {
                                GCanvas.setST(GCanvas.ST_SELL);
                                GCanvas.setInfo(new String[]{"不能出售正在使用的装备！"}, true);
                                return;
                            }
                            Engine.dropItem(Engine.getWuqiList(Engine.T_EQUIP)[sellSelectIndex], buyNum);
                            break;
                        case 2:
                            short[] temp1 = Engine.getItem(Engine.getFangjuList(Engine.T_EQUIP)[sellSelectIndex]);
                            if (temp1[5] == 1) {
                                GCanvas.setST(GCanvas.ST_SELL);
                                GCanvas.setInfo(new String[]{"不能出售正在使用的装备！"}, true);
                                return;
                            }
                            Engine.dropItem(Engine.getFangjuList(Engine.T_EQUIP)[sellSelectIndex], buyNum);
                            break;
                    }
                    buyNum = 1;
                    GCanvas.setST(GCanvas.ST_SELL);
                    Engine.getMoney(totalPrice);
                    return;
                }
                if (sellOrintoFlag == 1) {
                    switch (sellTotalIndex) {
                        case 0:
                            Engine.addToStore(Engine.T_CONSUM, Engine.getItemListIcon(Engine.T_CONSUM)[sellSelectIndex], buyNum, false);
                            Engine.dropItem(Engine.getItemList(Engine.T_CONSUM)[sellSelectIndex], buyNum);
                            Engine.setDefaultItem(0);
                            break;
                        case 1:
                            short[] temp2 = Engine.getItem(Engine.getWuqiList(Engine.T_EQUIP)[sellSelectIndex]);
                            if (temp2[5] == 1) {
                                GCanvas.setST(GCanvas.ST_SELL);
                                GCanvas.setInfo(new String[]{"不能存入正在使用的装备！"}, true);
                                return;
                            }
                            Engine.store.addElement(Engine.getItem(Engine.getWuqiList(Engine.T_EQUIP)[sellSelectIndex]));
                            Engine.dropItem(Engine.getWuqiList(Engine.T_EQUIP)[sellSelectIndex], buyNum);
                            break;
                        case 2:
                            short[] temp3 = Engine.getItem(Engine.getFangjuList(Engine.T_EQUIP)[sellSelectIndex]);
                            if (temp3[5] == 1) {
                                GCanvas.setST(GCanvas.ST_SELL);
                                GCanvas.setInfo(new String[]{"不能存入正在使用的装备！"}, true);
                                return;
                            }
                            Engine.store.addElement(Engine.getItem(Engine.getFangjuList(Engine.T_EQUIP)[sellSelectIndex]));
                            Engine.dropItem(Engine.getFangjuList(Engine.T_EQUIP)[sellSelectIndex], buyNum);
                            break;
                    }
                    buyNum = 1;
                    GCanvas.setST(GCanvas.ST_INTOSTORE);
                    return;
                } else if (sellOrintoFlag == 2) {
                    switch (sellTotalIndex) {
                        case 0:
                            Engine.addToBag(Engine.T_CONSUM, Engine.getItemListIconFromStore(Engine.T_CONSUM, 0, 14)[sellSelectIndex], buyNum, false, false);
                            Engine.dropItemFromStore(Engine.getItemListFromStore(Engine.T_CONSUM, 0, 14)[sellSelectIndex], buyNum);
                            break;
                        case 1:
                            Engine.bag.addElement(Engine.getItemFromStore(Engine.getItemListFromStore(Engine.T_EQUIP, 0, Engine.WUQI_MAX)[sellSelectIndex]));
                            Engine.dropItemFromStore(Engine.getItemListFromStore(Engine.T_EQUIP, 0, Engine.WUQI_MAX)[sellSelectIndex], buyNum);
                            break;
                        case 2:
                            Engine.bag.addElement(Engine.getItemFromStore(Engine.getItemListFromStore(Engine.T_EQUIP, Engine.FANGJU_MIN, Engine.FANGJU_MAX)[sellSelectIndex]));
                            Engine.dropItemFromStore(Engine.getItemListFromStore(Engine.T_EQUIP, Engine.FANGJU_MIN, Engine.FANGJU_MAX)[sellSelectIndex], buyNum);
                            break;
                    }
                    buyNum = 1;
                    GCanvas.setST(GCanvas.ST_OUTFROMSTORE);
                    return;
                } else {
                    return;
                }
            case GCanvas.KEY_RIGHT:
                if (sellTotalIndex == 0) {
                    if (sellOrintoFlag == 2) {
                        if (buyNum < Engine.getItemListNumFromStore(Engine.T_CONSUM, 0, 14)[sellSelectIndex]) {
                            buyNum++;
                            drawSelectFlag = 2;
                            return;
                        }
                        return;
                    } else if (buyNum < Engine.getItemListNum(Engine.T_CONSUM)[sellSelectIndex]) {
                        buyNum++;
                        drawSelectFlag = 2;
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case GCanvas.KEY_LEFT:
                if (sellTotalIndex != 0) {
                    return;
                }
                if (buyNum > 1) {
                    buyNum--;
                    drawSelectFlag = 1;
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Material exchange screen: the list from drawExRaw, a scrollbar with its thumb at rawIndex %
     * 10 * 17, and money.
     */
    static void materialExDraw(int lev) {
        int x = Map.setOffX + (Map.screenWidth / 2);
        int y = Map.setOffY;
        drawUIBg(x, y, lev);
        drawTitle(2, x, y);
        drawExRaw(x, y, lev);
        Tools.addImage(11, 93, x + 90, y + 90, 0, 0, 9, 17, (byte) 0, (byte) 0, lev);
        Tools.addImage(11, 93, x + 90, y + 90 + 17, 10, 1, 9, 34, (byte) 0, (byte) 0, lev);
        Tools.addImage(11, 93, x + 90, y + 90 + 17 + 34, 10, 1, 9, 34, (byte) 0, (byte) 0, lev);
        Tools.addImage(11, 93, x + 90, y + 90 + 17 + 34 + 34, 10, 1, 9, 34, (byte) 0, (byte) 0, lev);
        Tools.addImage(11, 93, x + 90, y + 90 + 17 + 34 + 34 + 34, 10, 1, 9, 34, (byte) 0, (byte) 0, lev);
        Tools.addImage(11, 93, x + 90, y + 90 + 17 + 34 + 34 + 34 + 34, 0, 18, 9, 17, (byte) 0, (byte) 0, lev);
        Tools.addImage(11, 94, x + 90, (rawIndex % 10 * 17) + (y + 90), (byte) 0, (byte) 0, lev);
        drawMoney();
        drawYesOrNo2(true, true);
    }

    /**
     * Lists raw materials start to start + 8, each as ten units for price times ten money, with
     * the owned count of the selected one at the top.
     */
    static void drawExRaw(int x, int y, int lev) {
        int index = 0;
        Tools.addImage(11, 116, x + 40, y + 90, 0, 0, 31, 15, (byte) 2, (byte) 0, lev);
        Tools.addImage(11, 116, x + 95, y + 90, 0, 15, 31, 15, (byte) 2, (byte) 0, lev);
        Tools.addNum(Engine.getItemNum(0, Engine.T_RAW, rawIndex), 16, 83, x + 82, y + 85, 10, 1, (byte) 4, lev);
        // The marker row is rawIndex - start, kept within the nine visible rows by materialExCtrl.
        Tools.addImage(11, 98, x - 14, y + 100 + ((rawIndex - start) % 9 * 20), (byte) 4, (byte) 0, lev);
        end = (byte) (start + showRow);
        for (int i = start; i < end; i++) {
            Tools.addImage(16, 42, x - 96, y + 100 + (index % 9 * 20), (i % 10) * 24, 0, 24, 24, (byte) 4, (byte) 0, lev);
            drawString(Engine.getRawName(i), x - 48, (index % 9 * 20) + y + 100, 10, 0xffffff, lev, 10, (byte) 4);
            Tools.addImage(11, 22, x - 8, y + 98 + (index % 9 * 20), 130, 0, 10, 13, (byte) 4, (byte) 0, lev);
            drawString("=", x + 30, (index % 9 * 20) + y + 100, 10, 0xffffff, lev, 10, (byte) 4);
            Tools.addNum(10, 16, 83, x + 2, (index % 9 * 20) + y + 100 - 2, 10, 1, (byte) 4, lev);
            Tools.addNum(Engine.getRawPrice(i) * 10, 16, 83, x + 60, (index % 9 * 20) + y + 100 - 2, 10, 1, (byte) 4, lev);
            index++;
        }
    }

    /**
     * Confirm needs at least ten of the selected material; it drops ten and pays getRawPrice * 10,
     * so a price of 3 gives 30. UP and DOWN move over materials 0 to 9, sliding start like the
     * achievement list.
     */
    static void materialExCtrl(int key) {
        switch (key) {
            case GCanvas.KEY_RS:
                rawIndex = 0;
                start = 0;
                GCanvas.setST(GCanvas.ST_SHOP);
                return;
            case GCanvas.KEY_LS:
            case GCanvas.KEY_OK:
                if (Engine.getItemNum(0, Engine.T_RAW, rawIndex) > 9) {
                    Engine.dropItem(Engine.T_RAW, rawIndex, 10);
                    Engine.getMoney(Engine.getRawPrice(rawIndex) * 10);
                    return;
                }
                GCanvas.setInfo(new String[]{"兑换失败，材料不足！"}, true);
                return;
            case GCanvas.KEY_DOWN:
                if (rawIndex < 9) {
                    rawIndex++;
                    if (rawIndex > end - 1) {
                        start++;
                        return;
                    }
                    return;
                }
                return;
            case GCanvas.KEY_UP:
                if (rawIndex > 0) {
                    rawIndex--;
                    if (rawIndex < start) {
                        start--;
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Warehouse screens reuse the sell screen; sellOrintoFlag, set in shopCtrl, picks the list
     * source.
     */
    static void intoStoreDraw() {
        sellDraw(0);
    }

    static void intoStoreCtrl(int key) {
        sellCtrl(key);
    }

    static void outFromStoreDraw() {
        sellDraw(0);
    }

    static void outFromStoreCtrl(int key) {
        sellCtrl(key);
    }

    /**
     * Volume setting: the bar fill is 120 * Sound.volume / 100 px, so volume 60 gives 72.
     */
    static void setupDraw() {
        int x = Map.setOffX + posx;
        int y = Map.setOffY + posy;
        drawUIBg(x, y, 10000);
        drawTitle(9, Map.setOffX + (Map.screenWidth / 2), Map.setOffY);
        int x2 = (x + 88) - 60;
        int y2 = (y + 100) - 5;
        Tools.addString("音量", x + 88, y2 - 10, (byte) 4, 0xffffff, 10000);
        Tools.addRoundRect(x2, y2, (120 * Sound.volume) / 100, 10, 2, 2, true, (byte) 0, 0xffffff, 10000);
        Tools.addRoundRect(x2, y2, 119, 9, 2, 2, false, (byte) 0, 0x888585, 10000);
        Tools.addString("小", x2, y2 + 10, (byte) 3, 0xffffff, 10000);
        Tools.addString("大", x2 + 120, y2 + 10, (byte) 3, 0xffffff, 10000);
        drawYesOrNo2(false, true);
    }

    /**
     * Back returns to the previous state and sets GCanvas.index to 0 when either of the first two
     * save slots is used, otherwise 1. LEFT and RIGHT change the volume by 20 through
     * Sound.setVolume.
     */
    static void setupCtrl(int key) {
        switch (key) {
            case GCanvas.KEY_RS:
                GCanvas.setST(GCanvas.lastStatus);
                if (Record.saveTime != null && (Record.saveTime[0][1] > 0 || Record.saveTime[1][1] > 0)) {
                    GCanvas.index = 0;
                    return;
                } else {
                    GCanvas.index = 1;
                    return;
                }
            case GCanvas.KEY_RIGHT:
                Sound.setVolume(Sound.volume + 20);
                return;
            case GCanvas.KEY_LEFT:
                Sound.setVolume(Sound.volume - 20);
                return;
            default:
                return;
        }
    }

    /**
     * Help text in a clipped scrolling list.
     */
    static void helpDraw() {
        int x = Map.setOffX + posx;
        int y = Map.setOffY + posy;
        drawUIBg(x, y, 10000);
        drawTitle(10, Map.setOffX + (Map.screenWidth / 2), Map.setOffY);
        int w = 138;
        int h = 166;
        drawStrList(helpInfo, (x + 88) - (w / 2), y + 21, w, h, 19, 10000);
        drawYesOrNo2(false, true);
    }

    /**
     * UP and DOWN set the scroll direction and helpCtrlRelease clears it, so the text keeps
     * scrolling while the key is held.
     */
    static void helpCtrl(int key) {
        switch (key) {
            case GCanvas.KEY_RS:
                GCanvas.setST(GCanvas.lastStatus);
                if (Record.saveTime != null && (Record.saveTime[0][1] > 0 || Record.saveTime[1][1] > 0)) {
                    GCanvas.index = 0;
                    return;
                } else {
                    GCanvas.index = 1;
                    return;
                }
            case GCanvas.KEY_DOWN:
                moveDir = 1;
                return;
            case GCanvas.KEY_UP:
                moveDir = -1;
                return;
            default:
                return;
        }
    }

    static void helpCtrlRelease() {
        moveDir = 0;
    }

    /**
     * Draws wrapped lines clipped to the box: (w - 4) / 20 characters per line (6 for w 138), each
     * string starting below the rows of the previous one. The offset moves 5 px per frame by
     * moveDir and is clamped to [0, total - h], the lower bound last so short text stays at 0; 12
     * rows of 19 px in a 166 px box allow up to 62.
     */
    private static void drawStrList(String[] str, int x, int y, int w, int h, int interval, int lev) {
        int showCol = (w - 4) / 20;
        int length = str.length;
        Tools.addClip(x, y, w, h, lev);
        int y2 = y - strListOff;
        int allLen = 0;
        for (int i = 0; i < length; i++) {
            allLen += drawString(str[i], x, y2 + (allLen * interval), interval, 0xffffff, lev, showCol, (byte) 0);
        }
        Tools.addClip(Map.setOffX, Map.setOffY, GCanvas.SCREEN_WIDTH, GCanvas.SCREEN_HEIGHT, lev);
        int allLen2 = allLen * interval;
        // drawScrollBar draws nothing when the text fits, since allLines is then at most 1.
        drawScrollBar(x + w, y, h, 1, (allLen2 - h) + 1, strListOff, lev);
        strListOff += moveDir * 5;
        strListOff = Math.min(allLen2 - h, strListOff);
        strListOff = Math.max(0, strListOff);
    }

    static void aboutDraw() {
        int x = Map.setOffX + posx;
        int y = Map.setOffY + posy;
        drawUIBg(x, y, 10000);
        drawTitle(7, Map.setOffX + (Map.screenWidth / 2), Map.setOffY);
        int w = 138;
        int h = 166;
        drawStrList(aboutInfo, (x + 88) - (w / 2), y + 21, w, h, 19, 10000);
        drawYesOrNo2(false, true);
    }

    static void aboutCtrl(int key) {
        helpCtrl(key);
    }

    /**
     * Fills the whole screen black and adds three nested one-pixel borders.
     */
    private static void drawUIBg(int x, int y, int lev) {
        Tools.addRect(Map.setOffX, Map.setOffY, Map.screenWidth, Map.screenHeight, true, (byte) 0, 0, lev);
        Tools.addRect(Map.setOffX, Map.setOffY, Map.screenWidth - 1, Map.screenHeight - 1, false, (byte) 0, 0xda9727, lev);
        Tools.addRect(Map.setOffX + 1, Map.setOffY + 1, Map.screenWidth - 3, Map.screenHeight - 3, false, (byte) 0, 0xda9727, lev);
        Tools.addRect(Map.setOffX + 2, Map.setOffY + 2, Map.screenWidth - 5, Map.screenHeight - 5, false, (byte) 0, 0xda9727, lev);
    }

    /**
     * Queues the title plate and the title text for a screen code from 0 to 14.
     */
    private static void drawTitle(int index, int x, int y) {
        Tools.addImage(11, 38, x, y + 45, (byte) 4, (byte) 0, 10000);
        String str = "";
        switch (index) {
            case 0:
                str = "成就";
                break;
            case 1:
                str = "属性";
                break;
            case 2:
                str = "兑换";
                break;
            case 3:
                str = "技能";
                break;
            case 4:
                str = "商店";
                break;
            case 5:
                str = "物品";
                break;
            case 6:
                str = "系统";
                break;
            case 7:
                str = "关于";
                break;
            case 8:
                str = "商城";
                break;
            case 9:
                str = "设置";
                break;
            case 10:
                str = "帮助";
                break;
            case 11:
                str = "英雄选择";
                break;
            case 12:
                str = "战役统计";
                break;
            case 13:
                str = "存档";
                break;
            case 14:
                str = "战役选择";
                break;
        }
        Tools.addString(str, x, y + 40, (byte) 4, 0xf9e595, 10000);
    }

    /**
     * Soft-key labels: image 80 holds the left label at source x 0 and the right one at 60, each
     * 60 by 26 px. This variant draws them 60 px above the bottom; drawYesOrNo1 places them under
     * a panel at y + 260 and drawYesOrNo2 at the bottom edge.
     */
    private static void drawYesOrNo(boolean showLeft, boolean showRight) {
        int x = Map.setOffX;
        int y = Map.setOffY + GCanvas.SCREEN_HEIGHT - 3;
        if (showLeft) {
            Tools.addImage(16, 80, x + 2 + 30, y - 2 - 60, 0, 0, 60, 26, (byte) 2, (byte) 0, 10000);
        }
        if (showRight) {
            Tools.addImage(16, 80, x + GCanvas.SCREEN_WIDTH - 2 - 30, y - 2 - 60, 60, 0, 60, 26, (byte) 8, (byte) 0, 10000);
        }
    }

    /**
     * Variant with an explicit origin and an inset of w from each side.
     */
    private static void drawYesOrNo(boolean showLeft, boolean showRight, int x, int y, int w) {
        if (showLeft) {
            Tools.addImage(16, 80, x + w, y, 0, 0, 60, 26, (byte) 2, (byte) 0, 10000);
        }
        if (showRight) {
            Tools.addImage(16, 80, (GCanvas.SCREEN_WIDTH - w) + x, y, 60, 0, 60, 26, (byte) 8, (byte) 0, 10000);
        }
    }

    private static void drawYesOrNo1(boolean showLeft, boolean showRight) {
        int x = Map.setOffX + (Map.screenWidth / 2);
        int y = Map.setOffY;
        if (showLeft) {
            Tools.addImage(16, 80, x - 93, y + 260, 0, 0, 60, 26, (byte) 2, (byte) 0, 10000);
        }
        if (showRight) {
            Tools.addImage(16, 80, x + 93, y + 260, 60, 0, 60, 26, (byte) 8, (byte) 0, 10000);
        }
    }

    private static void drawYesOrNo2(boolean showLeft, boolean showRight) {
        int x = Map.setOffX;
        int y = Map.setOffY + GCanvas.SCREEN_HEIGHT;
        if (showLeft) {
            Tools.addImage(16, 80, x + 2, y, 0, 0, 60, 26, (byte) 2, (byte) 0, 10000);
        }
        if (showRight) {
            Tools.addImage(16, 80, (GCanvas.SCREEN_WIDTH - 2) + x, y, 60, 0, 60, 26, (byte) 8, (byte) 0, 10000);
        }
    }

    /**
     * Money icon and amount at the bottom centre.
     */
    private static void drawMoney() {
        int x = Map.setOffX + (Map.screenWidth / 2);
        int y = Map.setOffY;
        Tools.addImage(11, 84, x, y + 305, (byte) 8, (byte) 0, 10000);
        Tools.addNum(Engine.money, 16, 85, x, y + 299, 10, 1, (byte) 2, 10000);
    }

    /**
     * Save slot header: portrait, name plate, level label and level number.
     */
    private static void drawHead(int x, int y, int nameIndex, int level) {
        Tools.addImage(11, 4, x - 98, y + 108, (byte) 0, (byte) 0, 10000);
        Tools.addImage(11, 5, x - 48, y + 108, 0, 0, 51, 15, (byte) 0, (byte) 0, 10000);
        Tools.addImage(16, 68, x, y + 110, 0, 0, 17, 10, (byte) 0, (byte) 0, 10000);
        Tools.addImage(11, 5, x - 48, y + 131, 0, 15, 51, 14, (byte) 0, (byte) 0, 10000);
        Tools.addNum(level, 16, 71, x + 20, y + 112, 10, 1, (byte) 0, 10000);
    }

    /**
     * Sets the item source; reset puts cursor and window at 0, otherwise both are clamped to the
     * new list through resetIndex with five visible rows: cursor 8 and window 6 on a list of 7
     * become 6 and 2.
     */
    static void init(Vector vector, short[] list, boolean isReset) {
        item = vector;
        itemList = list;
        if (isReset) {
            itemIndex = 0;
            itemFirst = 0;
            return;
        }
        int[] rst = {itemIndex, itemFirst, list.length, 5};
        resetIndex(rst);
        itemIndex = rst[0];
        itemFirst = rst[1];
    }

    /**
     * Quantity dialog frame: name box, count box with arrows 40 px to either side, total price box
     * and yes/no keys.
     */
    private static void drawInput(int x, int y, int num, int price, int lev) {
        Tools.addRect(x - 93, y + 99, 186, 151, true, (byte) 0, 0, lev);
        Tools.addRect(x - 93, y + 99, 186, 151, false, (byte) 0, 0xf29f00, lev);
        Tools.addRect(x - 65, y + 188, 130, 23, true, (byte) 0, 0, lev);
        Tools.addRect(x - 65, y + 188, 130, 23, false, (byte) 0, 0xf29f00, lev);
        Tools.addRect(x - 20, y + 162, 40, 20, true, (byte) 0, 0, lev);
        Tools.addRect(x - 20, y + 162, 40, 20, false, (byte) 0, 0xf29f00, lev);
        Tools.addRect(x - 65, y + 132, 130, 23, true, (byte) 0, 0, lev);
        Tools.addRect(x - 65, y + 132, 130, 23, false, (byte) 0, 0xf29f00, lev);
        Tools.addImage(11, 113, x - 40, y + 172, 0, 0, 26, 26, (byte) 4, (byte) 0, lev);
        Tools.addImage(11, 113, x + 40, y + 172, 26, 0, 26, 26, (byte) 4, (byte) 0, lev);
        Tools.addNum(price, 16, 83, x, y + 200, 10, 1, (byte) 4, lev);
        Tools.addNum(num, 16, 83, x, y + 172, 10, 1, (byte) 4, lev);
        Tools.addImage(16, 80, x - 93, y + 250, 0, 0, 60, 26, (byte) 2, (byte) 0, lev);
        Tools.addImage(16, 80, x + 93, y + 250, 60, 0, 60, 26, (byte) 8, (byte) 0, lev);
    }

    /**
     * Draws lines clipped to the box and auto-scrolls when they exceed h / 20 rows: after
     * STR_WAIT_TIME idle frames the text rises 1 px per frame, and once past the last row it
     * restarts h + 5 px below the top. Any key press resets the wait and the offset. With h 40 two
     * rows fit, so a third line starts scrolling.
     */
    public static void drawUpString(String[] str, int x, int y, int w, int h, int col, int lev) {
        Tools.addClip(x, y, w, h, lev);
        int showRow = h / 20;
        int allRow = str.length;
        if (GCanvas.keyPressed) {
            waitTime = STR_WAIT_TIME;
            offY = 0;
        }
        if (allRow > showRow) {
            if (waitTime > 0) {
                waitTime--;
            }
            if (waitTime == 0) {
                offY++;
                if (offY >= allRow * 20) {
                    offY = (-h) - 5;
                }
            }
        }
        for (int i = 0; i < allRow; i++) {
            Tools.addString(str[i], x, (20 * i) + y - offY, (byte) 0, col, lev);
        }
        Tools.addClip(Map.setOffX, Map.setOffY, GCanvas.SCREEN_WIDTH, GCanvas.SCREEN_HEIGHT, lev);
    }

	/* ---------------------------------------------------------------------------------------------------------- */

	//向上移动的字符串
	public static void drawUpHVString(String[] str, int x, int y, int w, int h,
					int col, int layer){
		// Same as drawUpString, but each line is centred on x and the clip is centred as well.
		Tools.addClip(x-w/2, y, w, h, layer);
		int showRow = h/20;
		int allRows = str.length;
		if(GCanvas.keyPressed){
			waitTime = STR_WAIT_TIME;
			offY = 0;
		}
		if(allRows>showRow){
			if(waitTime>0) waitTime--;
			if(waitTime==0){
				offY++;
				if(offY>=20*allRows) offY = -h-5;
			}
		}
		for(int i=0; i<allRows; i++){
			Tools.addString(str[i], x, y+20*i-offY, (byte)4, col, layer);
		}
	
		Tools.addClip(Map.setOffX, Map.setOffY, GCanvas.SCREEN_WIDTH, GCanvas.SCREEN_HEIGHT, layer);
	}
			
	/**
	 * Coloured text variant: str[0] holds the characters, and the row count is the character count
	 * divided by max rounded up, so 25 characters at 8 per row make 4 rows.
	 */
	public static void drawUpString(char[][] str, int x, int y, int w, int h,
			int max, int layer){
		
		Tools.addClip(x, y, w, h, layer);
		int showRow = h/20;
		int allRows = (str[0].length+max-1)/max;
		if(GCanvas.keyPressed){
			waitTime = STR_WAIT_TIME;
			offY = 0;
		}
		if(allRows>showRow){
			if(waitTime>0) waitTime--;
			if(waitTime==0){
				offY++;
				if(offY>=20*allRows) offY = -h-5;
			}
		}
		Tools.addChars(str, x, y-offY, GCanvas.strWidth, 20, max, (byte)0, layer);
		Tools.addClip(Map.setOffX, Map.setOffY, GCanvas.SCREEN_WIDTH, GCanvas.SCREEN_HEIGHT, layer);
	}

	/**
	 * Draws the track and a thumb whose top moves from y + 7 across h - scrollH - 14 px as curLine
	 * goes from 0 to allLines - 1; nothing is drawn when everything fits.
	 */
	private static void drawScrollBar(int x, int y, int h, int lines,
			int allLines, int curLine, int layer) {
		if (lines >= allLines)
			return;
		Tools.addRect(x - scrollW, y + scrollH, scrollW, h
				- scrollH * 2, true, (byte) 0, 0x684629, layer);
		Tools.addImage(11, 94, x - scrollW, y + 7 + (h-scrollH-14)
				* curLine / (allLines - 1), (byte) 0, (byte) 0,
						layer);
	}

	/**
	 * Splits str into rows of maxNum characters drawn off pixels apart and returns the row count:
	 * 23 characters at 10 per row give rows of 10, 10 and 3 and return 3. Because of the do-while,
	 * an empty string still counts as one row.
	 */
	public static int drawString(String str, int x, int y, int off, int col,
			int lev, int maxNum, byte anchor) {
		int start = 0, count = 0;
		int len = str.length();
		int end;
		do {
			end = Math.min(start + maxNum, len);
			String content = str.substring(start, end);
			Tools.addString(content, x, y + count * off, anchor,
					col, lev);
			start = end;
			count++;
		} while (end < len);
		return count;
	}
	
	/**
	 * Splits text with '#' colour codes into characters in outPut[0] and a matching colour letter
	 * per character in outPut[1], starting at 'A'. Each '#' and its letter are removed, so the
	 * arrays are 2 shorter per '#'; every '#' must be followed by a letter.
	 */
	public static void changeString(String str, char[][] outPut) {
		int strLen = str.length();
		int tempLen=strLen;
		for(int i=0; i<strLen;i++){
			if(str.charAt(i)=='#') tempLen-=2;
		}
		outPut[0] = new char[tempLen];
		outPut[1] = new char[tempLen];
		tempLen=0;
		char col = 'A';
		for(int i=0; i<strLen; i++){
			char c = str.charAt(i);
			if(c=='#'){
				i++;
				col=str.charAt(i);
			}else{
				outPut[0][tempLen]=c;
				outPut[1][tempLen]=col;
				tempLen++;
			}
		}
	}

	/**
	 * Parses /gameInfo.txt line by line: a line containing <help, <about, <game, <dis or <load
	 * opens a section, later lines are collected, and a line containing "/>" closes it and copies
	 * them into helpInfo, aboutInfo or the GCanvas arrays. The opening and closing lines
	 * themselves are not kept.
	 */
	static void init() {
		int strType = STR_NULL;
		Vector v = new Vector();
		 String str[] = Variable.splitString(
				 Script.loadTxt("/gameInfo.txt"), "\n");
		 for(int i=0; i<str.length; i++){
			 if(strType!=STR_NULL){
				 if(str[i].indexOf("/>")!=-1){
					 switch(strType){
					 case STR_HELP:
						 helpInfo = new String[v.size()];
						 v.copyInto(helpInfo);
						 break;
					 case STR_ABOUT:
						 aboutInfo = new String[v.size()];
						 v.copyInto(aboutInfo);
						 break;
					 case STR_GAME:
						 GCanvas.gamename = new String[v.size()];
						 v.copyInto(GCanvas.gamename);
						 break;
					 case STR_DIS:
						 GCanvas.gameInfo = new String[v.size()];
						 v.copyInto(GCanvas.gameInfo);
						 break;
					 case STR_LOAD:
						 GCanvas.loadInfo = new String[v.size()];
						 v.copyInto(GCanvas.loadInfo);
						 break;
					 }
					 v.removeAllElements();
					 strType=STR_NULL;
				 }else{
					 v.addElement(str[i]);
				 }
			 }else{
				 if(str[i].indexOf("<help")!=-1){
					 strType = STR_HELP;
				 }else if(str[i].indexOf("<about")!=-1){
					 strType = STR_ABOUT;
				 }else if(str[i].indexOf("<game")!=-1){
					 strType = STR_GAME;
				 }else if(str[i].indexOf("<dis")!=-1){
					 strType = STR_DIS;
				 }else if(str[i].indexOf("<load")!=-1){
					 strType = STR_LOAD;
				 }
			 }
		 }
		v = null;
	}
	
	static void drawRankUi() {

		// In-game HUD: corner minimap with markers, floating pickup text, hurt flash, HP and MP
		// orbs, experience bar, level, potion counts, skill point notice, active skill icons with
		// cooldown shading, and the enemy HP bar.
		Sprite f = Engine.sprite[0];
		// Orb fill source rectangles: height 47 * hp / hp_max taken from the bottom of the 47 px
		// frame, so 30 of 60 HP gives height 23 starting at y 24. Only row 0 is drawn.
		int redHp[][] = {{0, 47-47*f.hp/f.hp_max, 47, 47*f.hp/f.hp_max},
				{47, 47-47*f.hp/f.hp_max, 47, 47*f.hp/f.hp_max},
				{0, 94-47*f.hp/f.hp_max, 47, 47*f.hp/f.hp_max},
				{47, 94-47*f.hp/f.hp_max, 47, 47*f.hp/f.hp_max}};
		int blueMp[][] = {{0, 47-47*f.mp/f.mp_max, 47, 47*f.mp/f.mp_max},
				{47, 47-47*f.mp/f.mp_max, 47, 47*f.mp/f.mp_max},
				{0, 94-47*f.mp/f.mp_max, 47, 47*f.mp/f.mp_max},
				{47, 94-47*f.mp/f.mp_max, 47, 47*f.mp/f.mp_max}};
		int screenX = Map.setOffX;
		int screenY = Map.setOffY;

		// 左上角地图
		Tools.addImage(15, 26, screenX + 5, screenY + 5, 
				(byte) 0, (byte) 0, 10000);
		// 英雄代号为0，其他所有人物全部从1开始往后编号
		byte size = 6, mapSizeX = 58, mapSizeY = 30;
		for (int i = 0; i < Engine.sprite.length; i++) {
			if (Engine.sprite[i].hp > 0 && Engine.sprite[i].visible) {
				int iconType = 0;// 0:Hero,1:Enemy,2:Box,3:Boss,-1:Arrow
				if (i == 0)
					iconType = 0;
				else if (Engine.sprite[i].isArrow())
					iconType = -1;
				else if (Engine.sprite[i].isBox()) {
					iconType = 2;
				} else if (Engine.sprite[i].isBoss) {
					iconType = 3;// BOSS
				} else
					iconType = 1;
				// Scales world positions into the 58 by 30 minimap and clamps x to 4..54 so the 6
				// px marker stays inside.
				int x1 = mapSizeX * Engine.sprite[i].x / Map.mapW;
				int y1 = mapSizeY * (Engine.sprite[i].y - Engine.sprite[i].h / 2) / Map.mapH;
				x1 = Math.max(size / 2 + 1, x1);
				x1 = Math.min(mapSizeX - size / 2 - 1, x1);
				if (iconType == -1)
					Tools.addImage(15, 33, screenX+6 + x1, screenY+9 + y1, 6 * (GCanvas.gameTime % 2), 0, 6, 6, (byte)4, (byte) 0, 10000);
				else {
					switch (iconType) {
					case 0:
						Tools.addRect(screenX+3 + x1, screenY+6 + y1, 4, 4,
								true, (byte) 0, 0x0600FF, 10000);
						break;
					case 1:
						Tools.addRect(screenX+3 + x1, screenY+6 + y1, 4, 4,
								true, (byte) 0, 0xff0000, 10000);
						break;
					case 2:
						Tools.addRect(screenX+3 + x1, screenY+6 + y1, 4, 4,
								true, (byte) 0, 0x00FF36, 10000);
						break;
					case 3:
						Tools.addImage(15, 27, screenX+3 + x1, screenY+6 + y1, (byte) 0, (byte) 0, 10000);
						break;
					}
				}
			}
		}
		
		// 范围数字特效
		getInfo();
		
		//状态改变
		if(!roleInjure){
			// In Game BMP
			Tools.addImage(15, 61, screenX + Map.screenWidth / 2, screenY
					+ Map.screenHeight, (byte) 8, (byte) 1, 10000);
			Tools.addImage(15, 61, screenX + Map.screenWidth / 2, screenY
					+ Map.screenHeight, (byte) 2, (byte) 0, 10000);
		}else{
			// In Game BMP
			Tools.addImage(15, 61, screenX + Map.screenWidth / 2, screenY
					+ Map.screenHeight, (byte) 8, (byte) 1, 10000);
			Tools.addImage(15, 61, screenX + Map.screenWidth / 2, screenY
					+ Map.screenHeight, (byte) 2, (byte) 0, 10000);
			// The count rises before use, so colours 1 to 4 are shown and the flash lasts four
			// frames.
			injureCount++;
			Tools.addRect(screenX, screenY, Map.screenWidth-1, Map.screenHeight-1,
					false, (byte)0, injureColor[injureCount], 10000);
			Tools.addRect(screenX+1, screenY+1, Map.screenWidth-2, Map.screenHeight-2,
					false, (byte)0, injureColor[injureCount], 10000);
			Tools.addRect(screenX+2, screenY+2, Map.screenWidth-4, Map.screenHeight-4,
					false, (byte)0, injureColor[injureCount], 10000);
			Tools.addRect(screenX+3, screenY+3, Map.screenWidth-6, Map.screenHeight-6,
					false, (byte)0, injureColor[injureCount], 10000);
			Tools.addRect(screenX+4, screenY+4, Map.screenWidth-8, Map.screenHeight-8,
					false, (byte)0, injureColor[injureCount], 10000);
			if(injureCount>3){
				roleInjure = false;
				injureCount = 0;
			}
			
		}
		Tools.addImage(15, 62, screenX + 3, screenY + Map.screenHeight - 5,
				redHp[0], (byte) 2, (byte) 0, 10000);
		Tools.addImage(15, 63, screenX + Map.screenWidth - 3, screenY
				+ Map.screenHeight - 5, blueMp[0], (byte) 8, (byte) 0, 10000);
		// The experience bar is exp * 130 / exp_max pixels wide.
		Tools.addImage(15, 70, screenX + Map.screenWidth / 2 - 65, screenY
				+ Map.screenHeight - 32-1, 0, 0, f.exp*130/f.exp_max, 2, (byte) 0, (byte) 0, 10000);

		Tools.addImage(15, 64+3, screenX + Map.screenWidth / 2-30, screenY
				+ Map.screenHeight-2, 73, 0, 8, 7, (byte) 8, (byte) 0,
				10000);
		Tools.addImage(15, 64+3, screenX + Map.screenWidth / 2-52, screenY
				+ Map.screenHeight-2, 80, 0, 8, 7, (byte) 8, (byte) 0,
				10000);
		Tools.addImage(15, 64+3, screenX + Map.screenWidth / 2-8, screenY
				+ Map.screenHeight-2, 7, 0, 6, 7, (byte) 8, (byte) 0,
				10000);
		Tools.addImage(15, 64+3, screenX + Map.screenWidth / 2+14, screenY
				+ Map.screenHeight-2, 20, 0, 7, 7, (byte) 8, (byte) 0,
				10000);
		Tools.addImage(15, 64+3, screenX + Map.screenWidth / 2+36, screenY
				+ Map.screenHeight-2, 49, 0, 7, 7, (byte) 8, (byte) 0,
				10000);
		Tools.addImage(15, 64+3, screenX + Map.screenWidth / 2+58, screenY
				+ Map.screenHeight-2, 63, 0, 7, 7, (byte) 8, (byte) 0,
				10000);
		
		Tools.addImage(15, 66, screenX, screenY + Map.screenHeight,
				0, 0, 17, 32, (byte)2, (byte)0, 10000);
		Tools.addImage(15, 66, screenX+Map.screenWidth, 
				screenY + Map.screenHeight, 17, 0, 17, 32, (byte)8,
				(byte)0, 10000);
		
		// Three-digit levels shift the label 5 px left.
		if(f.level>99){
			Tools.addImage(16, 68, screenX+Map.screenWidth/2-5, 
					screenY+Map.screenHeight-40, 0, 0, 16, 10, (byte) 8, 
					(byte)0, 10000);
			Tools.addNum(f.level, 16, 71, screenX+Map.screenWidth/2-5,
					screenY+Map.screenHeight-40, 10,1 , (byte) 2, 10000);
		}else{
			Tools.addImage(16, 68, screenX+Map.screenWidth/2, 
					screenY+Map.screenHeight-40, 0, 0, 16, 10, (byte) 8, 
					(byte)0, 10000);
			Tools.addNum(f.level, 16, 71, screenX+Map.screenWidth/2,
					screenY+Map.screenHeight-40, 10,1 , (byte) 2, 10000);
		}

		if(Engine.checkAddHpCon()){
			Tools.addImage(16, 40, screenX+Map.screenWidth/4+5, 
					screenY+Map.screenHeight-20, 0, 0, 24, 24, (byte) 4, 
					(byte)0, 10000);
			Tools.addNum(Engine.checkAddHpConNum(), 16, 83, screenX+Map.screenWidth/4+5+11,
					screenY+Map.screenHeight-20+11, 10,1 , (byte) 8, 10000);
		}
		if(Engine.checkAddMpCon()){
			Tools.addImage(16, 40, screenX+Map.screenWidth/4+5+22, 
					screenY+Map.screenHeight-20, 24, 0, 24, 24, (byte) 4, 
					(byte)0, 10000);
			Tools.addNum(Engine.checkAddMpConNum(), 16, 83, screenX+Map.screenWidth/4+5+22+11,
					screenY+Map.screenHeight-20+11, 10,1 , (byte) 8, 10000);
		}
		// points
		if (f.skillPoints > 0) {
			// The skill point notice switches frames every 4 game ticks and shows the count on
			// only one of them.
			if(GCanvas.gameTime%8/4==0){
				Tools.addImage(15, 24, screenX + 185, screenY + GCanvas.SCREEN_HEIGHT, 0, 0,
						28, 29, (byte) 2, (byte) 0, 10000);
				Tools.addNum(f.skillPoints, 16, 83, screenX+202, screenY+318, 
								10, 1, (byte) 2, 10000);
			}else{
				Tools.addImage(15, 24, screenX + 185, screenY + GCanvas.SCREEN_HEIGHT, 28, 0,
						28, 29, (byte) 2, (byte) 0, 10000);
			}
		}
		
		// 主动技能
		if(Engine.sprite[Engine.spriteIndex].initiativeSkill!=null){
			for (int i = 0; i < 4; i++) {
				if(Engine.sprite[Engine.spriteIndex].initiativeSkill[1][i]>0)
					Tools.addImage(15, 34, screenX + Map.screenWidth / 4 + 49+22*i, screenY
							+ Map.screenHeight - 19, 0+16*i, 0,
								16, 16, (byte)4,(byte) 0, 10000);
				
				// Cooldown shade height is 16 * remaining / cdTime, so half the cooldown left
				// shades 8 px.
				if(Engine.sprite[Engine.spriteIndex].initiativeSkill[2][i]>0)
					Tools.addImage(15, 34, screenX + Map.screenWidth / 4 + 49+22*i, screenY
							+ Map.screenHeight - 11, 64, 0,
								16, 16*Engine.sprite[Engine.spriteIndex].initiativeSkill[2][i]/
								Engine.is[i].cdTime,(byte)5,(byte) 0, 10000);
			}
		}
		
		drawShowEnemyHpBar(10000);
	}
	
	/**
	 * Shows the HP bar of the first non-box sprite after the hero whose showHpBarIndex is
	 * positive.
	 */
	static void drawShowEnemyHpBar(int lev){
		byte index = -1;
		for (int i = 1; i < Engine.sprite.length; i++) {
			if(!Engine.sprite[i].isBox()){
				if( Engine.sprite[i].showHpBarIndex > 0 ){
					index = (byte)i;
					break;
				}
			}
		}
		if (index != -1)
			Engine.sprite[index].drawHpBar(Map.setOffX+198,Map.setOffY+2, lev);
	}

	/**
	 * Floating messages from GetItem.vIF. Each int[] holds the kind in 0, money amount in 1, item
	 * type and id in 2 and 3, age in 4, an active flag in 5 and the message kind in 6. Age rises
	 * each frame and lifts the text by distance[age]; at age 9 the entry is removed. Money is
	 * scaled by the sprite's getMoneyPer percent: 200 at 150 shows 300.
	 */
	static void getInfo(){
		for(int i=0; i<GetItem.vIF.size(); i++){
			int[] pos = (int[])GetItem.vIF.elementAt(i);
			if(pos[5]==0) continue;
			switch(pos[0]){
			case Engine.T_CONSUM:
			case Engine.T_EQUIP:
			case Engine.T_RAW:
			case Engine.T_GEM:
			case Engine.T_BOX:
				pos[4]++;
				if(pos[6]==0){
					Tools.addColorString("获得"
						+Engine.getItemObj(pos[2],pos[3]).name,
						Engine.sprite[Engine.spriteIndex].x,
						Engine.sprite[Engine.spriteIndex].y-distance[pos[4]], 
						(byte)4, 0x663300, 0xFFCC00, 12000);
				}else if(pos[6]==1){
					Tools.addColorString("使用了"
						+Engine.getItemObj(pos[2],pos[3]).name,
						Engine.sprite[Engine.spriteIndex].x,
						Engine.sprite[Engine.spriteIndex].y-distance[pos[4]], 
						(byte)4, 0x663300, 0xFFCC00, 12000);
				}else if(pos[6]==2){
					Tools.addColorString("魔法值不足！", 
							Engine.sprite[Engine.spriteIndex].x,
							Engine.sprite[Engine.spriteIndex].y-distance[pos[4]], 
							(byte)4, 0x663300, 0xFFCC00, 12000);					
				}else if(pos[6]==3){
					Tools.addColorString("技能冷却中！", 
							Engine.sprite[Engine.spriteIndex].x,
							Engine.sprite[Engine.spriteIndex].y-distance[pos[4]], 
							(byte)4, 0x663300, 0xFFCC00, 12000);					
				}
				break;
			case GetItem.MONEY:
				pos[4]++;
					Tools.addColorString("获得金钱"
						+pos[1]*Engine.sprite[Engine.spriteIndex].getMoneyPer/100,
						Engine.sprite[Engine.spriteIndex].x,
						Engine.sprite[Engine.spriteIndex].y-distance[pos[4]], 
						(byte)4, 0x663300, 0xFFCC00, 12000);
				break;
			}
			if(pos[4]==9){
				pos[5]=0;
				GetItem.vIF.removeElementAt(i);
			}
			
		}
	}

	/* ROLE SELECT */

	static void initRoleModle(boolean r1, boolean r2) {
		// Creates the preview sprites and loads their image and data sets "0" and "1".
		if(r1){
			role1 = new Sprite(Engine.me, 0);
			role1.name = roleName[0];
			initRole(role1,0);
			Tools.loadSpriteImg(new String[]{"0"});
			Data.loadSpriteData(new String[]{"0"});
		}
		if(r2){
			role2 = new Sprite(Engine.me, 1);
			role2.name = roleName[1];
			initRole(role2,1);
			Tools.loadSpriteImg(new String[]{"1"});
			Data.loadSpriteData(new String[]{"1"});
		}
	}
	
	/**
	 * Preview setup: hidden until drawn, model 0 facing right and model 1 left, so on hero select
	 * (role1 on the left, role2 on the right) they face each other; idle state and unit speed.
	 */
	static void initRole(Sprite s, int modle){
		s.visible = false;
		s.isDrawShandow = true;
		s.modle = (byte)modle;
		s.x=0;
		s.y=0;
		if(modle==0){
			s.nextDir = Sprite.DIR_RIGHT;
			s.dir = Sprite.DIR_RIGHT;
			s.faceDir = Sprite.DIR_RIGHT;
			s.nextFaceDir = Sprite.DIR_RIGHT;
		}else{
			s.nextDir = Sprite.DIR_LEFT;
			s.dir = Sprite.DIR_LEFT;
			s.faceDir = Sprite.DIR_LEFT;
			s.nextFaceDir = Sprite.DIR_LEFT;
		}
		s.hp_max = 1;
		s.hp = 1;
		s.curStates = Sprite.ST_STOP;
		s.nextStates = Sprite.ST_STOP;
		s.index = 0;
		s.frameTimes = 0;
		s.nextSpeed = 1;
		s.speed = 1;
	}

	/**
	 * Places the sprite, advances its animation with move() and paints it; the animation only
	 * advances on frames where a screen calls this.
	 */
	static void drawRoleModle(int x, int y, Sprite s){
		s.x = x;
		s.y = y;
		s.visible = true;
		s.move();
		s.pressed = true;
		s.paint(0);
	}

	/* GEM USE */

	static void gemDraw(int lev){
		// Gem action menu over the inventory: info and sell, 55 px apart.
		int x = Map.setOffX+Map.screenWidth/2;
		int y = Map.setOffY+(GCanvas.SCREEN_HEIGHT-gemMotion.length*gemUseOffY)/2;
		itemDraw(0);
		Tools.addRect(x-93, y+19, 186, 151, true, (byte)0, 0x000000, lev);
		Tools.addRect(x-93, y+19, 186, 151, false, (byte)0, 0xf29f00, lev);
		for(int i=0; i<gemMotion.length; i++){
			if(i!=gemIndex)
				Tools.addImage(11, 74, x-107+74+33, y+40+gemUseOffY*i, (byte)3, (byte)0, lev);
		}
		Tools.addImage(11, 75, x-107+74+33, y+40+gemUseOffY*gemIndex, 
				(byte)3, (byte)0, lev);
		
			Tools.addImage(11, 0, x-107+74+33, y+45+gemUseOffY*0, 0, 0, 32, 17, (byte)3, (byte)0, lev);
			Tools.addImage(11, 0, x-107+74+33, y+45+gemUseOffY*1, 0, 68, 32, 17, (byte)3, (byte)0, lev);
	}
	
	/**
	 * Info opens the detail panel and sell the quantity dialog; back returns to the inventory.
	 */
	static void gemCtrl(int key){
		int len = gemMotion.length;
		switch(key){
			case GCanvas.KEY_UP:gemIndex=(gemIndex+len-1)%len;
				break;
			case GCanvas.KEY_DOWN:gemIndex=(gemIndex+1)%len;
				break;
			case GCanvas.KEY_LS:
			case GCanvas.KEY_OK:
				switch(gemIndex){
				case 0:
					GCanvas.setST(GCanvas.ST_ITEMINFO);
					gemIndex=0;
					break;
				case 1:
					GCanvas.setST(GCanvas.ST_CONSELL);
					gemIndex=0;
					break;
				}
				break;
			case GCanvas.KEY_RS:
				gemIndex = 0;
				GCanvas.setST(GCanvas.ST_ITEM);
				break;
		}
	}
}
