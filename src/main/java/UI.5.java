public class UI {
	/****************/
	/** 逐层递进框 **/
	/****************/

	static int num; // 显示技能属性数目

	/********************/
	/** 切换角色信息框 **/
	/********************/
	static byte[ ] useMotion; // 选定动画序列
	private static byte gmUseOffY; // 选定动画移位

	/*************/
	/** 技能框 **/
	/*************/
	static int skillTotalIndex; // 选定内容，0技能，1天赋
	static boolean skillTotalFlag; // 进入技能内容
	static boolean skillFlag; // 进入技能界面
	static int skillSelectIndex; // 技能框移位

	/*****************/
	/** 技能升级框 **/
	/*****************/
	static byte skillUpdateIndex; // 选定类型，0升级，1重置
	static int[] skillUpdateMotion; // 选定动画序列

	static byte heroIndex; // 当前显示的角色，0为role1
	static int disCharCol; // 技能属性文字颜色
	static Sprite role1;
	static Sprite role2;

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
				// Active skills are laid out as a 2x2 grid. i / 2 picks the column, 157 px apart,
				// and i % 2 picks the row, 102 px apart. Example: i = 3 gives column 1, row 1, at
				// x + 62, y + 208.
				Tools.addImage(11, 91, x - 95 + 157 * (i / 2), y + 106 + (i % 2) * 102, (byte) 0, (byte) 0, lev);

				Tools.addImage(11, 25, x - 91 + 157 * (i / 2), y + 110 + (i % 2) * 102, 0 + i * 25, 50, 25, 25, (byte) 0, (byte) 0, lev);
				Tools.addNum(Engine.is[i].level_max, 16, 83, x - 95 + 33 + 157 * (i / 2), y + 106 + 33 + (i % 2) * 102, 10, 1, (byte) 8, lev);

				Tools.addImage(16, 69, x - 95 + 18 + 157 * (i / 2), y + 106 + 33 + (i % 2) * 102, 69, 0, 4, 7, (byte) 8, (byte) 0, lev); // 斜线
				Tools.addNum(f.initiativeSkill[1][i], 16, 83, x - 95 + 13 + 157 * (i / 2), y + 106 + 33 + (i % 2) * 102, 10, 1, (byte) 8, lev);
				break;
			case 1: // 被动技能8个
				// Passive skills form two columns of four. Row i on the left is index i, and the
				// matching right-hand entry is index i + 4.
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
		// line written, so num + 1 lines are copied into aa below.
		String[] infos = new String[10];
		if (skillFlag) {
			switch (skillTotalIndex) {
			case 0: // 主动技能
				Tools.addImage(11, 92, x - 101 + 157 * (skillSelectIndex / 2), y + 100 + (skillSelectIndex % 2) * 102, 45 * (GCanvas.gameTime % 4), 0, 45, 45, (byte) 0, (byte) 0, lev);
				// Current level of the selected active skill. It is cast to byte and compared with
				// level_max, so levels are expected to stay in byte range.
				byte dj1 = (byte) Engine.sprite[Engine.spriteIndex].initiativeSkill[1][skillSelectIndex];
				// Level 0 shows only next-level values, max level shows only current values plus a
				// notice, and any level in between shows both.
				if (dj1 == 0) {
					if (Engine.is[skillSelectIndex].reduceUpValue > 0) {
						// The first entry goes to infos[num] without a pre-increment. Each later
						// entry pre-increments num, so the entries stay contiguous from index 0.
						infos[num] = new StringBuffer().append("下级消耗魔法").append(Engine.is[skillSelectIndex].getMpValue(dj1 + 1)).toString();
					}
					if (Engine.is[skillSelectIndex].upVaule > 0) {
						infos[++num] = new StringBuffer().append("攻击加").append(Engine.is[skillSelectIndex].getVaule(dj1 + 1)).append("%").toString();
					}
					if (Engine.is[skillSelectIndex].atkUpVaule > 0) {
						infos[++num] = new StringBuffer().append("附加攻击力").append(Engine.is[skillSelectIndex].getAtkValue(dj1 + 1)).toString();
					}
				} else if (dj1 == Engine.is[skillSelectIndex].level_max) {
					if (Engine.is[skillSelectIndex].reduceBaseValue > 0) {
						infos[num] = new StringBuffer().append("本级消耗魔法").append(Engine.is[skillSelectIndex].getMpValue(dj1)).toString();
					}
					if (Engine.is[skillSelectIndex].baseVaule > 0) {
						infos[++num] = new StringBuffer().append("攻击加").append(Engine.is[skillSelectIndex].getVaule(dj1)).append("%").toString();
					}
					if (Engine.is[skillSelectIndex].atkBaseVaule > 0) {
						infos[++num] = new StringBuffer().append("附加攻击力").append(Engine.is[skillSelectIndex].getAtkValue(dj1)).toString();
					}
					infos[++num] = "已到最高等级！";
				} else {
					if (Engine.is[skillSelectIndex].reduceBaseValue > 0) {
						infos[num] = new StringBuffer().append("本级消耗魔法").append(Engine.is[skillSelectIndex].getMpValue(dj1)).toString();
					}
					if (Engine.is[skillSelectIndex].baseVaule > 0) {
						infos[++num] = new StringBuffer().append("攻击加").append(Engine.is[skillSelectIndex].getVaule(dj1)).append("%").toString();
					}
					if (Engine.is[skillSelectIndex].atkBaseVaule > 0) {
						infos[++num] = new StringBuffer().append("附加攻击力").append(Engine.is[skillSelectIndex].getAtkValue(dj1)).toString();
					}
					if (Engine.is[skillSelectIndex].reduceUpValue > 0) {
						infos[++num] = new StringBuffer().append("下级消耗魔法").append(Engine.is[skillSelectIndex].getMpValue(dj1 + 1)).toString();
					}
					if (Engine.is[skillSelectIndex].upVaule > 0) {
						infos[++num] = new StringBuffer().append("攻击加").append(Engine.is[skillSelectIndex].getVaule(dj1 + 1)).append("%").toString();
					}
					if (Engine.is[skillSelectIndex].atkUpVaule > 0) {
						infos[++num] = new StringBuffer().append("附加攻击力").append(Engine.is[skillSelectIndex].getAtkValue(dj1 + 1)).toString();
					}
				}
				String[] aa = new String[num + 1];
				for (int i = 0; i < num + 1; i++) {
					aa[i] = infos[i];
				}
				if (num != 0) {
					UI.drawUpString(aa, x - 105, y + 245, 180, 40, disCharCol, lev);
				}
				// num is static, so it must be reset to 0 here or the next frame would keep
				// appending after the previous frame's lines.
				num = 0;
				UI.drawString(Engine.is[skillSelectIndex].name, x, y + 220, 15, 0xffffff, lev, 13, (byte) 3);
				break;
			case 1: // 天赋技能
				// The highlight uses the same layout as the draw loop: column skillSelectIndex /
				// 4, row skillSelectIndex % 4 at 34 px spacing. The frame cycles through 4 columns
				// of 45 px with gameTime.
				Tools.addImage(11, 92, x - 101 + 157 * (skillSelectIndex / 4), y + 100 + (skillSelectIndex % 4) * 34, 45 * (GCanvas.gameTime % 4), 0, 45, 45, (byte) 0, (byte) 0, lev);
				byte dj = (byte) Engine.sprite[Engine.spriteIndex].passiveSkill[1][skillSelectIndex];
				// Passive indices 0-3 show their value as is; indices 4-7 append "%".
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
			setRoleModleStatus(); // 设置模型状态
		}
		UI.drawRole1OrRole2(heroIndex, x, y + 200);
		UI.drawYesOrNo2(true, true);
	}

	static void setRoleModleStatus() { // 设置模型状态
		if (heroIndex == 0) {
			// Only switches animation while the model is in state 0, so the demo animation is not
			// restarted every frame while it plays.
			if (skillTotalIndex == 0 && role1.curStates == 0) {
				switch (skillSelectIndex) {
				case 0:
					role1.setStates(20);
					break;
				case 1:
					role1.setStates(4);
					break;
				case 2:
					role1.setStates(6);
					break;
				case 3:
					role1.setStates(23);
					break;
				}
			}
		} else {
			if (skillTotalIndex == 0 && role2.curStates == 0) {
				switch (skillSelectIndex) {
				case 0:
					role2.setStates(20);
					break;
				case 1:
					role2.setStates(4);
					break;
				case 2:
					role2.setStates(6);
					break;
				case 3:
					role2.setStates(23);
					break;
				}
			}
		}
	}

	/**
	 * 技能学习操作
	 */
	static void skillCtrlNew(int key) {
		switch (key) {
		case -1:
			if (skillFlag) {
				switch (skillTotalIndex) {
				case 0:
					// Vertical steps go through indices one by one and wrap at the ends: 3 for
					// active skills, 7 for passive ones.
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
		case -2:
			// Moving the selection is checked before entering the list, so the press that enters
			// the list does not also move the cursor.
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
		case -22:
			// Back goes up one level at a time. The tab-level check comes first, so leaving the
			// list (which sets skillTotalFlag) does not also leave the screen on the same press.
			if (skillTotalFlag) {
				skillTotalIndex = 0;
				GCanvas.setST((byte) 3);
			}
			if (skillFlag) {
				skillTotalFlag = true;
				skillFlag = false;
				// The cursor returns to the first skill so that switching tabs never leaves an
				// index past the 4 active skills.
				skillSelectIndex = 0;
			}
			setRolesStop();
			break;
		case -21: // 完成
		case -5:
			// State 48 is only reached from inside the list. The check precedes the entry step, so
			// the press that enters the list does not also confirm.
			if (skillFlag) {
				GCanvas.setST((byte) 48);
			}
			if (skillTotalFlag) {
				skillTotalFlag = false;
				skillFlag = true;
			}
			break;
		case -3:
			if (skillTotalFlag) {
				// Adding 2 before subtracting keeps the operand non-negative, so % 2 toggles
				// between 0 and 1 (0 becomes 1, 1 becomes 0).
				skillTotalIndex = (skillTotalIndex + 2 - 1) % 2;
			}
			if (skillFlag) {
				switch (skillTotalIndex) {
				case 0:
					// A horizontal step jumps one column: 2 indices in the active grid, 4 in the
					// passive one, wrapping within 0-3 or 0-7. Example: active index 1 moves to 3,
					// and index 3 moves to 1.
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
		case -4:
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

	static void skillUpdateDraw(int lev) {
		int x = Map.setOffX + Map.screenWidth / 2;
		// Centres the option list vertically in a 320-pixel-high area, with useMotion.length rows
		// spaced gmUseOffY apart.
		int y = Map.setOffY + (320 - useMotion.length * gmUseOffY) / 2;
		// The skill screen is drawn first so the upgrade box is layered over it.
		skillDraw(lev);
		Tools.addRect(x - (93), y + 19, 186, 151, true, (byte) 0, 0x000000, lev); // rect
		Tools.addRect(x - (93), y + 19, 186, 151, false, (byte) 0, 0xf29f00, lev);
		// Every row except the selected one gets the unselected frame; the selected row gets its
		// own frame afterwards.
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
}
