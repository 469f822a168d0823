public class UI {
	static int[] skillUpdateMotion;
	static byte skillUpdateIndex;
	static int skillTotalIndex;
	static int skillSelectIndex;
	
	/**
	 * Handles keys on the upgrade/forget menu for the skill chosen by skillTotalIndex (0 active, 1
	 * passive) and skillSelectIndex. Each exit that resets the screen goes back to state 33.
	 */
	static void skillUpdateCtrl(int key) {
		int len = skillUpdateMotion.length;
		Sprite fighter = Engine.sprite[Engine.spriteIndex];
		
		switch (key) {
		case -2://下
			// Wraps around: with len 2, moving down from 1 returns to 0. Adding len before
			// subtracting on the "up" key keeps the value non-negative before the modulo.
			skillUpdateIndex = (byte) ((skillUpdateIndex + 1) % len);
			break;
		case -1://上
			skillUpdateIndex = (byte) ((skillUpdateIndex + len - 1) % len);
			break;
		case -21:
		case -5://确认
			switch (skillUpdateIndex) {
			case 0://升级
				switch (skillTotalIndex) {
				case 0://主动技能
					if (fighter.initiativeSkill[1][skillSelectIndex] == Engine.is[skillSelectIndex].level_max) {
						GCanvas.setInfo(new String[]{"该技能已升至最高等级！"}, true);
						GCanvas.setST((byte) 33);
						return;
					}
					// With no skill points, the trial stage (bigGameRank 0) or a request that
					// cannot be sent again just shows the shortage. Otherwise the code sends
					// request 10 and returns without spending anything.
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
					// Level goes up only after the max-level and points checks have both passed,
					// so skillPoints never drops below zero here.
					fighter.initiativeSkill[1][skillSelectIndex]++;
					fighter.skillPoints--;
					GCanvas.setInfo(new String[]{"加点成功！"}, false);
					GCanvas.setST((byte) 33);
					break;
				case 1://被动技能
					if (fighter.passiveSkill[1][skillSelectIndex] == Engine.ps[skillSelectIndex].level_max) {
						GCanvas.setInfo(new String[]{"该技能已升至最高等级！"}, true);
						GCanvas.setST((byte) 33);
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
					// Passive skills change fighter stats, so the values are recomputed right
					// after the level increases. The active branch has no such step.
					fighter.getFighterVaule();
					GCanvas.setInfo(new String[]{"加点成功！"}, false);
					GCanvas.setST((byte) 33);
					break;
				}
				break;
			case 1://遗忘
				switch (skillTotalIndex) {
				case 0://主动技能
					if (fighter.initiativeSkill[1][skillSelectIndex] == 0) {
						GCanvas.setInfo(new String[]{"你还没有修炼该技能，无法遗忘！"}, true);
						GCanvas.setST((byte) 33);
						skillUpdateIndex = 0;
						return;
					}
					// skillType and skillIndex are stored before the request is sent, so request 6
					// can tell which skill to forget.
					GCanvas.skillType = 0;
					GCanvas.skillIndex = (byte) skillSelectIndex;
					skillUpdateIndex = 0;
					// In the trial stage, or when request 6 cannot be sent again, only a message
					// is shown (or nothing at all) and the screen state stays the same.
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
						GCanvas.setST((byte) 33);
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
		case -22://返回
			GCanvas.setST((byte) 33);
			break;
		}
	}
	
	static byte[] systemMotion;
	static int systemIndex;
	static boolean musicOpen;
	static boolean musicClose;
	static boolean sureToMenu;	
	static void systemDraw(int layer) {
		int x = Map.setOffX + Map.screenWidth / 2;
		int y = Map.setOffY;
		
		drawUIBg(x, y, layer);
		drawTitle(6, x, y);
		
		// Position and colour of "回主菜单" depend on systemIndex == 2. The confirm handler, however,
		// acts on systemIndex 0.
		Tools.addImage(11, 75, x, y + 115, (byte) 4, (byte) 0, layer);
		Tools.addString("回主菜单", x, y + 105, (byte) 3, systemIndex == 2 ? 0x1FA6F8 : 0xF9EFA1, layer);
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
	
	static void systemCtrl(int key) {
		int len = systemMotion.length;
		switch (key) {
		case -2://下
			systemIndex = (systemIndex + 1) % len;
			break;
		case -1://上
			systemIndex = (systemIndex + len - 1) % len;
			break;
		case -21:
		case -5://确认
			// At most one dialog flag is acted on per key press, checked in this order. "Confirm"
			// while a dialog is open only answers that dialog.
			if (musicClose) {
				musicClose = false;
				Sound.setVolume(0);
				// setVolume(0) is not enough on its own. Sound.volume is also zeroed so later code
				// reading it sees that music is off.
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
				Engine.me.sourceManager((byte) 5, (byte) 2);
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
		case -22://返回
			// "Back" first closes any open dialog. It leaves the screen only when no dialog was
			// open.
			if (!musicClose && !musicOpen && !sureToMenu) {
				GCanvas.setST((byte) 3);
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
	
	static int num;
	static byte achShowRow;
	//achieveIndex存储成就序号
	static int achieveIndex;
	
	static void achieveDraw(int lev) {
		int x = Map.setOffX + Map.screenWidth / 2;
		int y = Map.setOffY;
		
		drawUIBg(x, y, lev);
		drawTitle(0, x, y);
		
		// Cursor row within the visible window. It holds as long as achieveIndex stays within
		// start..start+2, which assumes achShowRow is 3.
		Tools.addImage(11, 98, x - 105, y + 75 + 25 * ((achieveIndex - start) % 3), (byte) 0, (byte) 0, lev);
		
		// end is derived here on every draw, and achieveCtrl reads it to decide when to scroll. So
		// scrolling is only correct after at least one draw.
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
		// Scroll thumb moves 0 to 77 px in proportion to achieveIndex over the achievement count.
		// For example, index 14 of 29 gives 77 * 14 / 29 = 37.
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
	 * num is shared static state used as the fill count and must be 0 on entry. It is reset to 0
	 * after copying so the next frame starts clean. Up to 5 of the 6 slots are used.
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
	
	static void achieveCtrl(int key) {
		int len = Engine.ach.length;
		switch (key) {
		case -2:
			// Moving down past the last visible row shifts the window by one, and moving up above
			// start shifts it back. This keeps the selection in view without ever leaving
			// 0..len-1.
			if (achieveIndex < len - 1) {
				achieveIndex++;
				if (achieveIndex > end - 1) {
					start++;
				}
			}
			break;
		case -1:
			if (achieveIndex > 0) {
				achieveIndex--;
				if (achieveIndex < start) {
					start--;
				}
			}
			break;
		case -22:
			// Leaving resets both the window and the selection, so the list reopens at the top.
			start = 0;
			achieveIndex = 0;
			GCanvas.setST((byte) 3);
			break;
		}
	}
	
	static boolean haveChooseHero;
	static byte chooseIndex;
	static boolean isReadDB;
	static byte heroIndex;
	static byte start, end;
	static int record;
	static int disCharCol;
	static Sprite role1;
	
	static void isStartDraw(int lev) {
		int x = Map.setOffX + Map.screenWidth / 2;
		int y = Map.setOffY;
		
		Tools.addRect(x - 93, y+99, 186, 151, true, (byte) 0, 0x000000, lev);
		Tools.addRect(x - 93, y+99, 186, 151, false, (byte) 0, 0xF29F00, lev);
		drawString("如果开始游戏将会覆盖原有存档！ ", x , y+150, 30, 0xffffff, lev, 8, (byte) 4);
		drawYesOrNo(true, true, x - Map.screenWidth/2, y+250, 30);
	}
	
	static void isStartCtrl(int key) {
		switch (key) {
		case -21:
		case -5:
			// Confirming overwrites progress: it starts a new game in the trial stage (bigGameRank
			// 0, gameRank 117) with every script variable cleared.
			isReadDB = false;
			GCanvas.isNewGame = true;
			initRoleModle(true, true);
			Engine.bigGameRank = 0;
			Engine.gameRank = 117;
			
			for (int i = 0; i < Variable.scriptVar.length; i++) {
				Variable.scriptVar[i] = 0;
			}
			
			initBegainData();
			
			Engine.me.sourceManager((byte)14, (byte)(11));
			break;
		case -22:
			GCanvas.setST((byte) 27);
			break;
		}
	}
	
	static void initBegainData() {
		// Only the first three difficulty rows are cleared, so difficulty must have at least three
		// rows.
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
		// A fresh array of 29 means every achievement is not yet earned. The size must match the
		// achievement count.
		Engine.achIsGet = new boolean[29];
		Engine.rankOpen = new boolean[Engine.rankMax];
		Engine.totalFinishTime = 0;
		Engine.money = 0;
		Engine.nanDu = 0;
		
		haveChooseHero = false;
		heroIndex = 0;
		chooseIndex = 0;
	}
	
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
			
			if (Record.saveTime[i][0] == 0) {
				String str = "存档" + (i + 1) + "为空！";
				Tools.addString(str, x, y+137+offY*i, (byte) 4, 0xffffff, lev);
			} else {
				for (int j = 0; j < Record.saveTeam[i].length; j++) {
					drawHead(x, y+offY*i, Record.saveTeam[i][j], Record.saveLevel[i][j]);
					// Save times are stored in tenths of a second. For example, 45000 gives 4500
					// s, shown as 1 h 15 m 0 s. The larger units are drawn only when they are
					// nonzero.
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
		// The thumb jumps 157 px per slot, so its travel is laid out for slots 0 and 1.
		Tools.addImage(11, 94, x + 95, y + 97 + 157 * record, (byte) 0, (byte) 0, lev);
		drawYesOrNo2(true, true);
		
		// 存档分10步写入，每帧一步并显示进度条
		if (isSaving) {
			// Draws one save step per frame, so saving takes 11 frames: recordIndex runs 0 to 10
			// (10 writes the final step) and then resets. The bar fills as (loadW - 4) *
			// recordIndex / 10, e.g. 96 * 5 / 10 = 48 px at step 5.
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
	
	static boolean isSaving = false;
	static int recordIndex = 0;
	static void recordCtrl(int key, boolean isSave) {
		switch (key) {
		case -21:
		case -5:
			// In mode 0, loading uses saveTime[record][1] to tell whether a save exists. The empty
			// label in recordDraw checks index 0.
			if (GCanvas.judge == 0) {
				if (isSave) {
					isSaving = true;
					break;
				} else {
					// Loading returns here without resetting record, so the cursor stays on the
					// empty slot.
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
						// chooseIndex ends on the highest unlocked big stage, because later
						// matches overwrite earlier ones.
						for(int i=0;i<Engine.bigRankOpen.length;i++) {
							if(Engine.bigRankOpen[i])
								chooseIndex = (byte)i;
						}
						
						// A save that already has a hero goes straight into the game. Otherwise
						// the player first picks a hero on screen 64.
						if (haveChooseHero) {
							Engine.me.sourceManager((byte)14, (byte) 11);
						} else {
							initRoleModle(true, true);
							role1.setStates(2);
							GCanvas.setST((byte) 64);
						}
					}
				}
				record = 0;
			} else if (GCanvas.judge == 1) {
				if (isSave) {
					isSaving = true;
					break;
				} else {
					// In mode 1, an occupied slot goes to screen 56 instead of starting a new
					// game, so an existing save is not overwritten directly.
					if (Record.saveTime[record][1] > 0) {
						Engine.record = (byte) record;
						GCanvas.setST((byte) 56);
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
				
					Engine.me.sourceManager((byte)14, (byte) 11);
				
				}	
				record = 0;
			}
			break;
		case -1:
			record = (record + Record.RECORDMAX - 1) % Record.RECORDMAX;
			break;
		case -2:
			record = (record + 1) % Record.RECORDMAX;
			break;
		case -22:		
			// "Back" returns to screen 29 when that screen opened this menu, and to screen 2 in
			// every other case.
			if (GCanvas.lastStatus == 29) {
				GCanvas.setST(GCanvas.lastStatus);
				record = 0;
				return;
			}
			GCanvas.setST((byte) 2);
			record = 0;
			break;
		}

	}
}
