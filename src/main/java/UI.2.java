public class UI {
	static int smsIndex;
	static int[] smsShop;

	static byte[] typeMotion;

	static int itemTotalIndex;
	static boolean itemTotalFlag;

	static boolean itemFlag;

	static int itemSelectIndex; // 物品选择

	static byte[][] tempType;

	static int[] finalEquipedIndex;

	static boolean[] equFlag;

	static byte heroIndex;

	static String[] formInfo;

	static Sprite role1;

	static Sprite role2;

	// 计费
	static void smsShopCtrl(int key) {

		int maxnum = smsShop.length;

		switch (key) {
		case -22:
			GCanvas.setST((byte) 59);
			break;
		case -1:
			// Adding maxnum - 1 instead of subtracting 1 keeps the index non-negative before the
			// modulo; with 4 entries, index 0 moves to 3.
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

				// The notice above does not return, so a send can still start after it when
				// canSendAgian(2) allows it.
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
				// The hard cap of 999 is tested before level_max, so a hero at 999 gets the limit
				// message even if level_max is higher.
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
				if (Engine.checkHaveSuperSword()) {
					GCanvas.setInfo(new String[] { "你已拥有神器，无需购买！" }, true);
					// When the super sword is already owned, only the notice is shown and no
					// purchase is started.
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
					// Only the first unclaimed tier whose threshold payMoney reaches is granted
					// per press; the break after the increment stops the loop, so several reached
					// tiers need several presses.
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
							// Marking the tier as claimed by incrementing getFlag[i] keeps the
							// same gift from being granted again, since only entries equal to 0
							// qualify.
							GCanvas.getFlag[i]++;
							break;
						}
					}

				} else {

					// With no gift available, the tier list is shown instead; its item names
					// follow the same indices that the claim branches add to the bag.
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

	static void propCtrl(int key) {
		switch (key) {
		case -22:
			GCanvas.setST((byte) 3);
			break;
		}
	}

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
		for (j = 0; j < 2; j++) {
			for (i = 0; i < len; i++) {

				Tools.addImage(11, 91, x - 103 + i * wi, y + 210 + wi * j,
						(byte) 0, (byte) 0, lev);
			}
		}

		int max = 0;
		switch (itemTotalIndex) {
		case 0:
			max = Engine.getItemList(tempType[itemTotalIndex]).length;
			break;
		case 1:
			max = Engine.getEquipList(tempType[itemTotalIndex]).length;
			break;
		case 2:
			max = Engine.getItemList(2).length;
			break;
		}

		// 每页最多显示10个
		if (max > (itemSelectIndex / 10 * 10) + 10)
			max = (itemSelectIndex / 10 * 10) + 10;

		short id;
		int ico = 0, icon;
		for (int k = itemSelectIndex / 10 * 10; k < max; k++) {

			switch (itemTotalIndex) {
			case 0:
				// 显示该道具数量
				id = Engine.getItem(Engine.getItemList(tempType[itemTotalIndex])[k])[1];
				if (Engine.getType(id) == 0) {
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

				// Icons are cut from a strip 24 pixels wide per icon, so the source x is 24 times
				// the icon number.
				Tools.addImage(16, 40, x - 107 - 16 + wi + (k % len) * wi, y
						+ 243 - 16 + wi * (k / len % 2), 24 * ico, 0, 24, 24,
						(byte) 4, (byte) 0, lev);
				break;
			case 1:
				// 显示装备图标
				id = Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[k])[1];
				if (Engine.getType(id) == 1) {
					icon = Engine.equip[Engine.getEquipListIcon(tempType[itemTotalIndex])[k]].icon;

					Tools.addImage(16, 41, x - 107 - 16 + wi + (k % len) * wi,
							y + 243 - 16 + wi * (k / len % 2), 24 * icon, 0,
							24, 24, (byte) 4, (byte) 0, lev);
					// 显示已经装备
					short[] temp = Engine.getItem(Engine
							.getEquipList(tempType[itemTotalIndex])[k]);
					// Field 5 of the item record equal to 1 marks the equipment as worn and draws
					// an "E" on its slot.
					if (temp[5] == 1) {
						drawString("E", x - 107 + wi + (k % len) * wi, y + 243
								+ wi * (k / len % 2), 10, 0xffffff,
								lev, 10, (byte) 8);
					}
				} else if (Engine.getType(id) == 4) {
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
			int maxb = (Engine.getEquipList(tempType[itemTotalIndex]).length - 1) / 10;
			if (maxb > 0) {
				Tools
						.addImage(11, 94, x + 100,
								y
										+ 212
										+ 49
										* (itemSelectIndex / 10)
										/
										maxb, (byte) 6, (byte) 0, lev);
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

	static void itemCtrl(int key) {
		switch (key) {
		case -1:
			if (itemFlag) {
				// Moving up one grid row subtracts 5; going above the first row hands focus back
				// to the tab bar and resets the selection.
				itemSelectIndex -= 5;
				if (itemSelectIndex < 0) {
					itemFlag = false;
					itemTotalFlag = true;
					itemSelectIndex = 0;
				}
			}
			break;
		case -2:
			if (itemFlag) {
				itemSelectIndex += 5;
				// The lowest allowed index is the last slot of the last page; with 23 equipment
				// entries that is 29, and a step past it is undone.
				if (itemSelectIndex > ((Engine.getEquipList(tempType[itemTotalIndex]).length - 1) / 10 * 10) + 9)
					itemSelectIndex -= 5;
			}

			// This check comes after the itemFlag step so that a single press moving from the tabs
			// into the grid does not also move the selection down.
			if (itemTotalFlag) {
				itemTotalFlag = false;
				itemFlag = true;
			}
			break;
		case -3:
			if (itemTotalFlag) {
				// The tab index wraps over 3 tabs with % 3, while the step uses typeMotion.length,
				// so the result depends on that length matching the tab count.
				itemTotalIndex += typeMotion.length - 1;
				itemTotalIndex %= 3;
			}

			if (itemFlag) {
				// Left stops at index 0 instead of wrapping.
				if (itemSelectIndex < 1)
					return;
				itemSelectIndex -= 1;
			}

			break;
		case -4:
			if (itemTotalFlag) {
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
		case -21:
		case -5:
			if (itemFlag) {
				// Indices past the end of the list point at empty slots, so confirming one does
				// nothing.
				if (itemSelectIndex >= Engine.getEquipList(tempType[itemTotalIndex]).length) {
					return;
				}

				short id;
				switch (itemTotalIndex) {
				case 0:
					id = Engine.getItem(Engine.getItemList(tempType[0])[itemSelectIndex])[1];
					if (Engine.getType(id) == 0) {
						// State 34 opens for consumables, type 0; other items in this tab open
						// state 69.
						GCanvas.setST((byte) 34);
					} else {
						GCanvas.setST((byte) 69);
					}
					break;
				case 1:
					id = Engine
							.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex])[1];
					// Equipment of type 1 opens state 37, type 4 opens state 43, and any other
					// type leaves the state unchanged.
					switch (Engine.getType(id)) {
					case 1:
						GCanvas.setST((byte) 37);

						break;
					case 4:
						GCanvas.setST((byte) 43);
						break;
					}

					break;
				case 2:
					break;

				}
			}
			// Confirm on the tab bar only moves focus into the grid; the item branch above runs
			// first and does not fire on this same press.
			if (itemTotalFlag) {
				itemTotalFlag = false;
				itemFlag = true;
			}
			break;
		case -22:
			// Back from the tab bar resets to the first tab and leaves to state 3; back from the
			// grid returns to the tab bar, so two presses are needed to leave from the grid.
			if (itemTotalFlag) {
				itemTotalIndex = 0;
				GCanvas.setST((byte) 3);
			}
			if (itemFlag) {
				itemFlag = false;
				itemTotalFlag = true;
				itemSelectIndex = 0;
			}
			break;
		}
	}
}
