public class UI {
	static byte sellOrintoFlag, sellTotalIndex, sellSelectIndex;//出售上下标志，出售总体选项，出售选择项
	static int itemLen, num2, firstLen;
	static boolean sellSelectFlag;
	static int disCharCol;
	//出售画面
	static void sellDraw(int lev) {
		// The panel is centered horizontally on the screen, measured from the map offset.
		int x = Map.setOffX + Map.screenWidth / 2, y = Map.setOffY;
		drawUIBg(x, y, lev);
		// A sellOrintoFlag of 0 draws the shared title 4; any other value draws the two-layer sell
		// title at depth 10000, so it sits above the panel's lev layers.
		if (sellOrintoFlag == 0) {
			drawTitle(4, x, y);//标题
		} else {
			Tools.addImage(11, 37, x, y + 45, (byte) 4, (byte) 0, 10000);//出售标题
			Tools.addImage(11, 36, x, y + 45, (byte) 4, (byte) 0, 10000);//出售标题
		}
		// The 5x3 grid of 37-pixel cells matches the 15-item page size used in drawSellItem.
		for (int j = 0; j < 3; j++) {
			for (int i = 0; i < 5; i++) {
				Tools.addImage(11, 91, x - 105 + 2 + i * 37, y + 100 + 37 * j, (byte) 0, (byte) 0, lev);//框
			}
		}
		// The scrollbar is drawn as four slices of image 93: a 17-pixel top cap, two 35-pixel
		// middle pieces, and an inverted 17-pixel bottom cap taken at source y 18.
		Tools.addImage(11, 93, x + 100, y + 105, 0, 0, 9, 17, (byte) 6, (byte) 0, lev);
		Tools.addImage(11, 93, x + 100, y + 105 + 16, 10, 0, 9, 35, (byte) 6, (byte) 0, lev);
		Tools.addImage(11, 93, x + 100, y + 156, 10, 0, 9, 35, (byte) 6, (byte) 0, lev);
		Tools.addImage(11, 93, x + 100, y + 191, 0, 18, 9, 17, (byte) 6, (byte) 0, lev);//滚动条
		drawMidTitle(x, y, sellTotalIndex, lev);//装备武器道具
		drawSellItem(x, y, lev);//画各个物品
		// Details and the animated frame are drawn only while an item is selected; the grid,
		// buttons and money are always drawn.
		if (sellSelectFlag) {
			// The selection frame cycles through 4 frames of a 45-pixel-wide strip using gameTime
			// % 4. The cell is index % 5 across and (index / 5) % 3 down, so it wraps onto a 5x3
			// grid on every page.
			Tools.addImage(11, 92, x - 105 - 4 + sellSelectIndex % 5 * 37, y + 94 + 37 * ((sellSelectIndex / 5) % 3), 45 * (GCanvas.gameTime % 4), 0, 45, 45, (byte) 0, (byte) 0, lev);//选择框
			// The scroll thumb moves by page: the 92-pixel track is divided by the page count. For
			// example, firstLen 31 gives (30 / 15) + 1 = 3 pages, a step of 30, so index 20 (page
			// 1) sits at y + 105 + 2 * 30. firstLen is set in drawSellItem, which must run first
			// in the same frame; with firstLen 0 the page count is still 1.
			Tools.addImage(11, 94, x + 100, y + 105 + (sellSelectIndex / 15 + 1) * (92 / ((firstLen - 1) / 15 + 1)), (byte) 6, (byte) 0, lev);//选择滚动条
			drawSellItemDis(x, y, lev);
		}
		//画出两个选择按钮
		drawYesOrNo2(true, true);
		drawMoney();//画钱
	}
	//画物品的详细信息
	static void drawSellItemDis(int x, int y, int lev) {
		String name = null, info = null, infos[] = new String[10], suoshu = null, atk = null, pro = null, def = null, cri = null, luck = null, hpMax = null, mpMax = null;
		int price = 0;
		switch (sellTotalIndex) {
		case 0:
			if (sellOrintoFlag == 2) {
				// Each store list is fetched with a fixed id range: 0..14 for consumables, 1/0..9
				// for weapons, 1/10..26 for armor. drawSellItem uses the same ranges, so the index
				// checks here line up with the grid drawn there.
				if (sellSelectIndex < Engine.getItemListFromStore(0, 0, 14).length) {
					name = Engine.getItemName(Engine.getItemObj(0, Engine.getItemListIconFromStore(0, 0, 14)[sellSelectIndex]));
					info = Engine.getItemInfo(Engine.getItemObj(0, Engine.getItemListIconFromStore(0, 0, 14)[sellSelectIndex]));
					price = Engine.getItemPrice(Engine.getItemObj(0, Engine.getItemListIconFromStore(0, 0, 14)[sellSelectIndex]));
				}
			} else {
				if (sellSelectIndex < Engine.getItemList(0).length) {
					name = Engine.getItemName(Engine.getItemObj(0, Engine.getItemListIcon(0)[sellSelectIndex]));
					info = Engine.getItemInfo(Engine.getItemObj(0, Engine.getItemListIcon(0)[sellSelectIndex]));
					price = Engine.getItemPrice(Engine.getItemObj(0, Engine.getItemListIcon(0)[sellSelectIndex]));
				}
			}
			break;
		case 1:
			if (sellOrintoFlag == 2) {
				if (sellSelectIndex < Engine.getItemListFromStore(1, 0, 9).length) {
					Equipment e = (Equipment) Engine.getItemObj(1, Engine.getItemListIconFromStore(1, 0, 9)[sellSelectIndex]);
					short temp[] = Engine.getItemFromStore(Engine.getItemListFromStore(1, 0, 9)[sellSelectIndex]);
					name = e.name;
					info = "需要等级" + e.level;
					price = e.price;
					// Profession 0 and 1 each get a single-hero label; any other value is shown as
					// usable by both.
					if (e.profession == 0) {
						suoshu = "男主角专用";
					} else if (e.profession == 1) {
						suoshu = "女主角专用";
					} else {
						suoshu = "男女主角通用";
					}
					// temp[3] is passed as the first modifier to every stat getter, and temp[4] as
					// the second to attack, defense, critical and luck only. A stat line appears
					// only when its value is positive.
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
				if (sellSelectIndex < Engine.getWuqiList(1).length) {
					Equipment e = (Equipment) Engine.getItemObj(1, Engine.getWuqiListIcon(1)[sellSelectIndex]);
					short temp[] = Engine.getItem(Engine.getWuqiList(1)[sellSelectIndex]);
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
				if (sellSelectIndex < Engine.getItemListFromStore(1, 10, 26).length) {
					Equipment e = (Equipment) Engine.getItemObj(1, Engine.getItemListIconFromStore(1, 10, 26)[sellSelectIndex]);
					short temp[] = Engine.getItemFromStore(Engine.getItemListFromStore(1, 10, 26)[sellSelectIndex]);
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
				if (sellSelectIndex < Engine.getFangjuList(1).length) {
					Equipment e = (Equipment)Engine.getItemObj(1, Engine.getFangjuListIcon(1)[sellSelectIndex]);
					short temp[] = Engine.getItem(Engine.getFangjuList(1)[sellSelectIndex]);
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
			// The level line always goes into slot num2, normally 0; each optional line below
			// pre-increments num2 first. Slot order is fixed: level, bonus percent, owner, attack,
			// defense, critical, luck, HP, MP, at most 9 of the 10 slots.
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
		// Entries with an index past the current list's length leave info null, so nothing is
		// copied and num2 is not reset here.
		if (info != null) {
			// num2 is the index of the last filled slot in infos, so the copy takes num2 + 1
			// entries; num2 is static and is reset to 0 right after, so the next frame starts
			// writing from slot 0 again.
			String aa[] = new String[num2 + 1];
			for (int i = 0; i < num2 + 1; i++) {
				aa[i] = infos[i];
			}
			num2 = 0;
			if (sellTotalIndex != 0) {
				drawUpString(aa, x - 100, y + 240, 200, 40, disCharCol, lev);
			} else {
				// Consumables show only their description, wrapped by changeString at 8; equipment
				// shows the whole stat list built above.
				drawUpString(GCanvas.changeString(aa[0], 8), x - 100, y + 240, 200, 40, disCharCol, lev);
			}
		}
	}
	//画出物品
	static void drawSellItem(int x, int y, int lev) {
		switch (sellTotalIndex) {
		case 0:
			if (sellOrintoFlag == 2) {
				itemLen = Engine.getItemListFromStore(0, 0, 14).length;
				firstLen = Engine.getItemListFromStore(0, 0, 14).length;
				// One page holds 15 cells. The loop starts at the first index of the page holding
				// sellSelectIndex and ends at that page's end or at the list length, whichever is
				// smaller. For example, index 17 with 20 items draws items 15 to 19.
				if (itemLen > (sellSelectIndex / 15) * 15 + 15)
					itemLen = (sellSelectIndex / 15) * 15 + 15;
				for (int i = (sellSelectIndex / 15) * 15; i < itemLen; i++) {//藏品
					// The icon strip is indexed by getItemIcon, with each icon 24 pixels wide.
					// Only the consumable tab draws a stack count.
					Tools.addImage(16, 40, x - 107 - 16 + 37 + i % 5 * 37, y + 133 - 16 + 37 * ((i / 5) % 3), 24 * Engine.getItemIcon(Engine.getItemObj(0, Engine.getItemListIconFromStore(0, 0, 14)[i])), 0, 24, 24, (byte) 4, (byte) 0, lev);
					Tools.addNum(Engine.getItemListNumFromStore(0, 0, 14)[i], 16, 83, x - 107 + 37 + i % 5 * 37, y + 132 + 1 - 33 + 37 * ((i / 5) % 3), 10, 1, (byte) 6, lev);
				}
			} else {
				itemLen = Engine.getItemList(0).length;
				firstLen = Engine.getItemList(0).length;
				if (itemLen > (sellSelectIndex / 15) * 15 + 15)
					itemLen = (sellSelectIndex / 15) * 15 + 15;
				for (int i = (sellSelectIndex / 15) * 15; i < itemLen; i++) {//藏品
					Tools.addImage(16, 40, x - 107 - 16 + 37 + i % 5 * 37, y + 133 - 16 + 37 * ((i / 5) % 3), 24 * Engine.getItemIcon(Engine.getItemObj(0, Engine.getItemListIcon(0)[i])), 0, 24, 24, (byte) 4, (byte) 0, lev);
					Tools.addNum(Engine.getItemListNum(0)[i], 16, 83, x - 107 + 37 + i % 5 * 37, y + 132 + 1 - 33 + 37 * ((i / 5) % 3), 10, 1, (byte) 6, lev);
				}
			}
			break;
		case 1:
			if (sellOrintoFlag == 2) {
				itemLen = Engine.getItemListFromStore(1, 0, 9).length;
				firstLen = Engine.getItemListFromStore(1, 0, 9).length;
				if (itemLen > (sellSelectIndex / 15) * 15 + 15)
					itemLen = (sellSelectIndex / 15) * 15 + 15;
				for (int i = (sellSelectIndex / 15) * 15; i < itemLen; i++) {//藏品
					Tools.addImage(16, 41, x - 107 - 16 + 37 + i % 5 * 37, y + 133 - 16 + 37 * ((i / 5) % 3), 24 * Engine.getItemIcon(Engine.getItemObj(1, Engine.getItemListIconFromStore(1, 0, 9)[i])), 0, 24, 24, (byte) 4, (byte) 0, lev);
				}
			} else {
				itemLen = Engine.getWuqiList(1).length;
				firstLen = Engine.getWuqiList(1).length;
				if (itemLen > (sellSelectIndex / 15) * 15 + 15)
					itemLen = (sellSelectIndex / 15) * 15 + 15;
				for (int i = (sellSelectIndex / 15) * 15; i < itemLen; i++) {//藏品
					Tools.addImage(16, 41, x - 107 - 16 + 37 + i % 5 * 37, y + 133 - 16 + 37 * ((i / 5) % 3), 24 * Engine.getItemIcon(Engine.getItemObj(1, Engine.getWuqiListIcon(1)[i])), 0, 24, 24, (byte) 4, (byte) 0, lev);
					short temp[] = Engine.getItem(Engine.getWuqiList(1)[i]);
					// temp[5] == 1 marks the piece with an "E". Store lists skip this check.
					if (temp[5] == 1)
						drawString("E", x - 107 - 16 + 37 + i % 5 * 37, y + 133 - 16 + 37 * ((i / 5) % 3), 10, 0xffffff, lev, 10, (byte) 8);
				}
			}
			break;
		case 2:
			if (sellOrintoFlag == 2) {
				itemLen = Engine.getItemListFromStore(1, 10, 26).length;
				firstLen = Engine.getItemListFromStore(1, 10, 26).length;
				if (itemLen > (sellSelectIndex / 15) * 15 + 15)
					itemLen = (sellSelectIndex / 15) * 15 + 15;
				for (int i = (sellSelectIndex / 15) * 15; i < itemLen; i++) {//藏品
					Tools.addImage(16, 41, x - 107 - 16 + 37 + i % 5 * 37, y + 133 - 16 + 37 * ((i / 5) % 3), 24 * Engine.getItemIcon(Engine.getItemObj(1, Engine.getItemListIconFromStore(1, 10, 26)[i])), 0, 24, 24, (byte) 4, (byte) 0, lev);
				}
			} else {
				itemLen = Engine.getFangjuList(1).length;
				firstLen = Engine.getFangjuList(1).length;
				if (itemLen > (sellSelectIndex / 15) * 15 + 15)
					itemLen = (sellSelectIndex / 15) * 15 + 15;
				for (int i = (sellSelectIndex / 15) * 15; i < itemLen; i++) {
					Tools.addImage(16, 41, x - 107 - 16 + 37 + i % 5 * 37, y + 133 - 16 + 37 * ((i / 5) % 3), 24 * Engine.getItemIcon(Engine.getItemObj(1, Engine.getFangjuListIcon(1)[i])), 0, 24, 24, (byte) 4, (byte) 0, lev);
					short temp[] = Engine.getItem(Engine.getFangjuList(1)[i]);
					if (temp[5] == 1)
						drawString("E", x - 107 - 16 + 37 + i % 5 * 37, y + 133 - 16 + 37 * ((i / 5) % 3), 10, 0xffffff, lev, 10, (byte) 8);
				}
			}
			break;
		default:
			break;
		}
	}
}
