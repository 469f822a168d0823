import java.util.Vector;

public class UI {
	static int itemSelectIndex;
	static int itemTotalIndex;

	static int itemNum;
	static int buyNum;
	static int buyMax;
	static int price;
	static int allPrice;
	static byte[][] tempType;
	static int totalPrice;

	static byte sellTotalIndex;
	static byte sellSelectIndex;
	static int firstLen;
	static int itemLen;
	static byte sellOrintoFlag;
	static byte drawSelectFlag;

	static boolean sellSelectFlag;
	static boolean sellTotalFlag;

	static byte heroIndex;

	// updataForm
	static boolean quitFlag;
	static boolean changeFlag;
	static int updateMoveX;
	static int updateMoveXX;
	static byte updateMoveIndex;
	static byte updateMoveXXIndex;
	static int[] updateMove;
	static int[] updateMove2;

	// infoForm
	static String[] formInfo;
	static byte formIndex;

	// getAchForm
	static byte getAchCurIndex;
	static byte achMoveIndex;
	static boolean achQuit;
	static short[] achMove;

	static short conSellNum;

	// for store
	static Vector item;
	static int disCharCol;

	static void drawMidTitle(int xx, int yy, int select, int lev) {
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
		switch (key) {
		case -21:
		case -5:
			// Confirming only opens the quantity screen when the cursor is on a real item; empty
			// slots past itemLen are ignored.
			if (sellSelectFlag && sellSelectIndex < itemLen) {
				GCanvas.setST((byte) 58);
			}
			if (sellTotalFlag) {
				sellTotalFlag = false;
				sellSelectFlag = true;
			}
			break;
		case -4:
			if (sellSelectFlag) {
				sellSelectIndex++;
				// The cap rounds firstLen up to the end of its 15-slot page, so the cursor may
				// move onto empty slots of the last page but never past it. Example: firstLen 17
				// gives (16/15)*15+14 = 29. With firstLen 0 the cap is 14.
				if (sellSelectIndex > (firstLen - 1) / 15 * 15 + 14) {
					sellSelectIndex--;
				}
			}
			if (sellTotalFlag) {
				// The three category tabs wrap around: 2 goes to 0 on the right, and adding 3
				// before subtracting keeps the left step non-negative, so 0 goes to 2.
				sellTotalIndex = (byte) ((sellTotalIndex + 1) % 3);
			}
			break;
		case -2:
			if (sellSelectFlag) {
				// Moving "down" jumps one row of five. If that would pass the page cap, the move
				// is undone and the cursor stays put.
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
		case -3:
			if (sellSelectFlag && sellSelectIndex > 0) {
				sellSelectIndex--;
			}
			if (sellTotalFlag) {
				sellTotalIndex = (byte) ((sellTotalIndex + 3 - 1) % 3);
			}
			break;
		case -1:
			if (sellSelectFlag) {
				// The grid is five slots wide, so "up" moves back five slots. From the top row the
				// focus leaves the grid for the tab bar instead.
				if (sellSelectIndex > 4) {
					sellSelectIndex -= 5;
				} else {
					sellSelectIndex = 0;
					sellTotalFlag = true;
					sellSelectFlag = false;
				}
			}
			break;
		// Back closes the store only while the tab bar has focus. From the grid it first returns
		// focus to the tabs and resets the cursor.
		case -22:

			if (sellTotalFlag) {
				GCanvas.setST((byte) 59);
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

	static void updateDraw() {
		int offX = Map.setOffX;
		int offY = Map.setOffY + 40;
		int tempX;
		// The panel slides in by stepping through updateMove until its offset reaches half the
		// screen width. After that it stays centred and the step index is reset. The table must
		// reach screenWidth/2 before it runs out, or the index overflows.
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
			// Once the panel has slid past the right edge (screenWidth + 90), the slide state is
			// cleared so the next level-up starts fresh. Control then returns to state 7 before
			// the level is applied and the effects are spawned.
			if (updateMoveXX >= Map.screenWidth + 90) {
				updateMoveIndex = 0;
				updateMoveXXIndex = 0;
				quitFlag = false;
				updateMoveX = 0;
				updateMoveXX = 0;
				changeFlag = true;
				GCanvas.setST((byte) 7);
				Engine.levelUp();
				Effect.addEffect(
						Engine.sprite[Engine.spriteIndex].x,
						Engine.sprite[Engine.spriteIndex].y, 21, 0, 0, 2000);
				Effect.addEffect(
						Engine.sprite[Engine.spriteIndex].x,
						Engine.sprite[Engine.spriteIndex].y, 22, 0, 0, 2000);
				return;
			} else {
				// While leaving, updateMove2 supplies the outgoing offset each frame. It must
				// reach screenWidth + 90 before its end, or the index overflows.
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
				+ Sprite.proAdd[0], 16, 85, tempX + 69, offY + 68 + 8,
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

	static void updateCtrl(int key) {
		switch (key) {
		case 48:
			quitFlag = true;
			break;
		default:
			break;
		}
	}

	static void toInfoFrom(String s) {
		formInfo = Variable.splitString(s, "/");
		GCanvas.setST((byte) 51);
	}

	static void infoFormDraw(int lev) {
		int offX = Map.setOffX;
		int offY = Map.setOffY;
		// achMove is shared by both pop-ups. Entries 0-5 slide the form in, and the index stops at
		// 5 to hold position. On quit, indices 5-11 play the slide-out, and reaching 12 closes the
		// form.
		if (formIndex < 6) {
			offX = Map.setOffX + achMove[formIndex];
			if (formIndex < 5) {
				formIndex++;
			}
		}
		if (achQuit) {
			// Closing goes back to whatever state was active before the form opened, unlike the
			// achievement pop-up, which always returns to state 7.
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
		// More than six lines do not fit the 20-pixel row layout in the 151-high box, so longer
		// text goes through the wrapping drawer.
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

	static void infoFormCtrl(int key) {
		switch (key) {
		case 48:
			achQuit = true;
			break;
		default:
			break;
		}
	}

	static void getAchDraw(int lev) {
		int offX = Map.setOffX;
		int offY = Map.setOffY;
		int tempX;
		// Same slide-in/slide-out timing as infoFormDraw, driven by its own index achMoveIndex but
		// sharing the achQuit flag.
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
				GCanvas.setST((byte) 7);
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
		case 48:
			achQuit = true;
			break;
		default:
			break;
		}
	}

	static void miniMapDraw() {
		int x = Map.setOffX + Map.screenWidth / 2;
		int y = Map.setOffY;
		drawUIBg(x, y, 10000);
		for (int i = 0; i < Data.value1Max; i++) {
			for (int j = 0; j < Data.value2Max; j++) {
				// bg
				switch (Engine.rankMiniMap[i][j]) {
				// Negative cells are connectors or background tiles, drawn without a room. Only
				// non-negative cells index into rankOpen and miniMap.
				case -5:
					// Cells are laid out on a 44-pixel grid that wraps every 5 columns and 6 rows,
					// so indices beyond those bounds overlap earlier cells.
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
						// Room frames sit in 30-pixel columns of the sheet. Type 0 uses x 0/30 and
						// type 1 uses 60/90, with the second column chosen when the rank is open.
						// Type 2 reuses type 1's frame, and type 3 is fixed at 120.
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
						// gameTime % 2 alternates the frame offset (0 or 35) every tick, making
						// the hero marker blink over the static frame drawn just before it.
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

	static void miniMapCtrl(int key) {
		switch (key) {
		// Without a break, control falls through into default, which does nothing.
		case -22:
			GCanvas.setST((byte) 7);
		default:
			break;
		}
	}

	static void conSellDraw(int obj) {
		itemDraw(obj);
		int price = 0;
		String name = null;
		int x = Map.setOffX + Map.screenWidth / 2;
		int y = Map.setOffY;
		// Selling back returns a quarter of the item's price, using integer division, so a price
		// of 10 gives 2.
		price = Engine.getItemPrice(Engine.getItemObj(Engine.getItem(Engine
				.getItemList(tempType[itemTotalIndex])
				[itemSelectIndex]))) / 4;
		name = Engine.getItemName(Engine.getItemObj(Engine.getItem(Engine
				.getItemList(tempType[itemTotalIndex])
				[itemSelectIndex])));
		// The total is recomputed every frame from conSellNum, so the -21/-5 confirm in
		// conSellCtrl pays whatever was last drawn.
		totalPrice = conSellNum * price;
		drawInput(x, y, conSellNum, totalPrice, obj);
		Tools.addImage(11, 114, x, y + 120, 0, 18, 31, 18, (byte) 4, (byte) 0,
				obj);
		drawString(name, x, y + 144, 10, 0xff, obj, 10, (byte) 4);
		drawSelectKey(x, y);
	}

	static void conSellCtrl(int key) {
		switch (key) {
		case -21:
		case -5:
			// The item is dropped before the money is added. conSellNum is then reset to 1 so the
			// next sale starts from one unit.
			Engine.dropItem(
					Engine.getItemList(tempType[itemTotalIndex])
					[itemSelectIndex], conSellNum);
			Engine.setDefaultItem(0);
			GCanvas.setST((byte) 32);
			Engine.getMoney(totalPrice);
			conSellNum = 1;
			break;
		case -22:
			GCanvas.setST((byte) 32);
			conSellNum = 1;
			break;
		case -4:
			// The quantity is bounded by the count held in the selected slot. drawSelectFlag
			// records which arrow was pressed (1 left, 2 right) for the key highlight.
			if (conSellNum < (Engine.getItemListNum(tempType[itemTotalIndex])
					[itemSelectIndex])) {
				conSellNum++;
				drawSelectFlag = 2;
			}
			break;
		case -3:
			if (conSellNum > 1) {
				conSellNum--;
				drawSelectFlag = 1;
			}
			break;
		default:
			break;
		}
	}

	static void initSellSure(int vIndex) {
		short[] temp = (short[]) item.elementAt(vIndex);
		price = getPrice(Engine.getItemObj(temp));
		itemNum = 1;
		buyMax = temp[2];
		GCanvas.setST((byte) 58);
		allPrice = itemNum * price;
	}

	static void sellSureDraw(int obj) {
		sellDraw(obj);
		int price = 0;
		String name = null;
		int x = Map.setOffX + Map.screenWidth / 2;
		int y = Map.setOffY;
		switch (sellTotalIndex) {
		case 0:
			if (sellOrintoFlag == 2) {
				price = Engine.getItemPrice(Engine
						.getItemObj(Engine.getItemFromStore(Engine
								.getItemListFromStore(0, 0, 14)
								[sellSelectIndex])));
				name = Engine.getItemName(Engine.getItemObj(Engine
						.getItemFromStore(Engine
								.getItemListFromStore(0, 0, 14)
								[sellSelectIndex])));
			} else {
				price = Engine.getItemPrice(Engine.getItemObj(Engine
						.getItem(Engine.getItemList(0)[sellSelectIndex])));
				name = Engine.getItemName(Engine.getItemObj(Engine
						.getItem(Engine.getItemList(0)[sellSelectIndex])));
			}
			totalPrice = buyNum * price;
			drawInput(x, y, buyNum, totalPrice, obj);
			// The label strip is picked by sellOrintoFlag, each strip 18 pixels tall, offset past
			// the first strip.
			Tools.addImage(11, 114, x, y + 120, 0, 18 + 18 * sellOrintoFlag,
					31, 18, (byte) 4, (byte) 0, obj);
			drawString(name, x, y + 144, 10, 0xff, obj, 10, (byte) 4);
			break;
		case 1:
			if (sellOrintoFlag == 2) {
				price = Engine.getItemPrice(Engine.getItemObj(Engine
						.getItemFromStore(Engine.getItemListFromStore(1, 0, 9)
								[sellSelectIndex])));
			} else {
				price = Engine.getItemPrice(Engine.getItemObj(Engine
						.getItem(Engine.getWuqiList(1)[sellSelectIndex])));
			}
			drawIsSell(x, y);
			// Weapons and armour are always dealt in single units, so the quantity is forced to 1
			// here rather than taken from input.
			buyNum = 1;
			totalPrice = buyNum * price;
			break;
		case 2:
			if (sellOrintoFlag == 2) {
				price = Engine.getItemPrice(Engine.getItemObj(Engine
						.getItemFromStore(Engine.getItemListFromStore(1, 10, 26)
								[sellSelectIndex])));
			} else {
				price = Engine.getItemPrice(Engine.getItemObj(Engine
						.getItem(Engine.getFangjuList(1)[sellSelectIndex])));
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

}
