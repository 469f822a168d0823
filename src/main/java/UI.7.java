import java.util.Vector;

public class UI { 
	static int midIndex; 
	static boolean haveChooseHero; 
 
//修改商店物品价格比例调价格
	static int priceRate; 
 
	//=========================================================================
	//选择关卡 
	static byte chooseIndex; 

	static byte difficultyIndex = 0; 
	static int moveX; 
	static byte moveTime; 
	static String[] dif; 
	static int[] chooseImages; 
	static byte[] chooseMotion; 

	static boolean difficultyFlag; 
	static boolean chooseFlag; 
	static boolean chooseLeftPress; 
	static boolean chooseRightPress; 
	static int disCharCol; 

	// 10 and 11 pick separator glyphs, -1 leaves a gap
	static void drawDataTime(byte[] data, int x, int y, int layer, boolean isSelect){ 
		// Eleven slots: the four bytes of data give two decimal digits each, and the three
		// separators sit between them. Example: {12,5,9,30} draws 1 2 [11] 0 5 gap 0 9 [10] 3 0.
		// Each value must be 0..99 or its tens digit runs past the glyph strip.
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
			// Negative slots are skipped, so -1 leaves an empty 7-pixel cell and the digits after
			// it keep their columns.
			if(time[j] >= 0) 
				Tools.addImage(16, 69, x+7*j, y, time[j]*7, isSelect?0:7, 5, 7, (byte)0, (byte)0, layer); 
		} 
	} 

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
		if(chooseLeftPress){ 
			moveTime++; 
			Tools.addImage(11, 113, x-105, y+157, 0, 26, 26, 26, (byte)0, (byte)0, lev); 
			// The slide speeds up quadratically: moveTime 1,2,3,4,5,6 adds 3,12,27,48,75,108, so
			// moveX passes 140 (the picture width) on the sixth frame.
			moveX += 3*moveTime*moveTime; 
			// At the end of the slide, state is reset before the settled picture is drawn, and the
			// early return skips the idle draw below so the picture is not drawn twice.
			if(moveX > 140){ 
				chooseLeftPress = false; 
				moveX = 0; 
				moveTime = 0; 
				Tools.addImage(14, chooseImages[chooseIndex], x-70, y+130, (byte)0, (byte)0, lev); 
				return; 
			} 
			else{ 
				// chooseIndex was already decremented by chooseCtrl, so (chooseIndex+1)%len is the
				// picture sliding out. The two clipped widths always add up to 140.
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
				// Mirror of the left slide: chooseIndex was already incremented, so
				// (chooseIndex-1+len)%len is the outgoing picture, and +len keeps the modulo
				// non-negative.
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
				// A score of 0 means the difficulty has no result yet, so no grade is drawn.
				// Thresholds: 95 SS, 80 S, 60 A, 45 B, otherwise C.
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
 
	static void chooseCtrl(int key){ 
		// Every key press clears the previous battle's statistics, even one that is ignored.
		battleResultData(); 
		int len = chooseMotion.length; 
		switch(key){ 
		// Cases that change state break; the rest return. Both paths end the method, because
		// nothing follows the switch.
		case -22: 
			if(chooseFlag){ 
				chooseIndex = 0; 
				break; 
			} 
			return; 
		case -21: 
		case -5: 
			Engine.playX = -1; 
			if(chooseFlag){ 
				// A stage starts only when it is open. The failure message differs for index 0
				// compared with the other locked stages.
				if(Engine.bigRankOpen[chooseIndex]){ 
					Engine.bigGameRank = chooseIndex; 
					Engine.gameRank = (byte)Engine.rmm[Engine.bigGameRank].rankId; 
					Engine.rankFinishTime = 10000; 
					chooseFlag = true; 
					difficultyFlag = false; 
					Engine.nanDu = 0; 
					initRoleModle(true, true); 
					role1.setStates(2); 
					// Only the first 100 script variables are cleared here, while heroSelectCtrl
					// clears the whole array.
					for(int i=0; i<100; i++) 
						Variable.scriptVar[i] = 0; 
					Engine.me.sourceManager((byte)4, (byte)1); 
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
		case -4: 
			// A new move is refused while the same-direction slide is still running and at either
			// end of the list, so chooseIndex stays within 0..len-1 and does not wrap.
			if(chooseFlag && !chooseRightPress && chooseIndex < len-1){ 
				chooseRightPress = true; 
				chooseIndex++; 
				break; 
			} 
			return; 
		case -3: 
			if(chooseFlag && !chooseLeftPress && chooseIndex > 0){ 
				chooseLeftPress = true; 
				chooseIndex--; 
				break; 
			} 
			return; 
		case -2: 
			if(difficultyFlag){ 
				// Difficulty wraps over its three entries; +3 before %3 keeps the down step
				// non-negative (0 goes to 2).
				difficultyIndex = (byte)((difficultyIndex+1)%3); 
				break; 
			} 
			return; 
		case -1: 
			if(difficultyFlag){ 
				difficultyIndex = (byte)((difficultyIndex+3-1)%3); 
				break; 
			} 
			return; 
		} 
	} 
 
	static void initFlag(){ 
		chooseFlag = true; 
		difficultyFlag = false; 
		heroIndex = 0; 
		midIndex = 0; 
	} 
	//=========================================================================
	//人物选择 
	static byte[] heroMotion; 
	static String[] heroInfo; 
	static byte heroIndex; 
	static Sprite role1; 
	static Sprite role2; 
	static String[] roleName; 
 
	static void heroSelectDraw(int lev){ 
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
 
	static void heroSelectCtrl(int key){ 
		battleResultData(); 
		int len = heroMotion.length; 
		switch(key){ 
		case -22: 
			Engine.me.sourceManager((byte)5, (byte)2); 
			break; 
		case -21: 
		case -5: 
			for(int i=0; i<Variable.scriptVar.length; i++) 
				Variable.scriptVar[i] = 0; 
			haveChooseHero = true; 
			Engine.me.sourceManager((byte)14, (byte)11); 
			break; 
		case -4: 
			// Hero selection wraps, unlike stage selection. With len 2 both keys toggle between 0
			// and 1.
			heroIndex = (byte)((heroIndex+1)%len); 
			break; 
		case -3: 
			heroIndex = (byte)((heroIndex+len-1)%len); 
			break; 
		} 
		// Runs after every key, including the ones that change screens. The selected hero is put
		// in state 2 and the other in state 0. States are set only on change, so an animation
		// already running is not restarted.
		if(heroIndex == 0){ 
			if(role1.curStates != 2) 
				role1.setStates(2); 
			if(role2.curStates != 0) 
				role2.setStates(0); 
		} 
		else{ 
			if(role2.curStates != 2) 
				role2.setStates(2); 
			if(role1.curStates != 0) 
				role1.setStates(0); 
		} 
	} 
 
	static int countTime, battleCount, finishTime; 
	static byte scoreIndex; 
	static boolean battlePressFlag; 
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
 
		// One frame tick per draw. Each statistic appears 15 frames after the one before it, and
		// the grade stamp appears after 90 frames.
		countTime++; 
		if(countTime > 15){ 
			Tools.addNum(Engine.killEnemyCount, 16, 4, x, y+90, 10, 1, (byte)0, lev); 
		} 
		if(countTime > 30){ 
			Tools.addNum(Engine.maxHitCount, 16, 4, x, y+90+27, 10, 1, (byte)0, lev); 
		} 
		if(countTime > 45){ 
			// finishTime is kept in tenths, so endTime is whole seconds. Example: 37450 gives 3745
			// s, drawn as 1 h 2 min 25 s. Leading units that are zero are left out.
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
 
		// SS and S share index 23. SS is told apart only by the second stamp drawn further down.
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
			// The base stamp is held for six frames before the grade appears. The shake is set at
			// countTime 95, which falls inside that window.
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
		// Confirm is accepted only after the animation has finished. This keeps an early press
		// from skipping the counters.
		if(countTime > 115){ 
			battlePressFlag = true; 
		} 
 
		Engine.screenShake(); 
		drawMoney(); 
		drawYesOrNo2(true, true); 
	} 
 
	static void battleResultCtrl(int key){ 
		switch(key){ 
		case -22: 
			// Both key groups reset the animation counters before leaving, so the next result
			// screen replays from the start.
			if(battlePressFlag){ 
				battleCount = 0; 
				countTime = 0; 
				battlePressFlag = false; 
				Engine.me.sourceManager((byte)17, (byte)7); 
			} 
			return; 
		case -21: 
		case -5: 
			if(battlePressFlag){ 
				countTime = 0; 
				battleCount = 0; 
				battlePressFlag = false; 
				Engine.me.sourceManager((byte)17, (byte)7); 
			} 
			return; 
		} 
	} 
 
	static void battleResultData(){ 
		Engine.killEnemyCount = 0; 
		Engine.maxHitCount = 0; 
		Engine.enemyNum = 0; 
		finishTime = 0; 
		Engine.reduceHp = 0; 
		Engine.getSkillPoints = 0; 
	} 
 
	//=========================================================================
	//装备购买 
	static int buySelectIndex; 
	static boolean buySelectFlag; 
	static int firstLen; 
	static short[] itemList; 
	/**
	 * priceRate is a percentage applied by getPrice, where 100 means list price.
	 */
	static void initBuy(int type, short[] list, int itemPriceRate){ 
		Vector v = new Vector(); 
		priceRate = itemPriceRate; 
		short[] itemList = new short[list.length]; 
		for(int i=0; i<list.length; i++){ 
			v.addElement(Engine.creatItem(type, list[i], 1)); 
			// The index list is 0..n-1 in order. It is a local that hides the static itemList
			// field, so only init receives it.
			itemList[i] = (short)i; 
		} 
		init(v, itemList, true); 
 
		GCanvas.setST((byte)53); 
	} 
 
	static int getPrice(Item item){ 
		// Integer math rounds down: price 99 at rate 150 gives 148.
		return item.price*priceRate/100; 
	} 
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
			// Items are laid out in pages of 15, five columns by three rows, so the index maps to
			// column i%5 and row (i/5)%3.
			Tools.addImage(11, 92, x-103-6 + buySelectIndex%5*37, y+94+37*((buySelectIndex/5)%3), (GCanvas.gameTime%4)*45, 0, 45, 45, (byte)0, (byte)0, lev); 
			// The scroll thumb is moved only when there is more than one page. It spans 92 pixels
			// over (firstLen-1)/15 page steps. The check skips the division by zero for a single
			// page.
			if((firstLen-1)/15 > 0) 
				Tools.addImage(11, 94, x+100, y+105 + buySelectIndex/15*92/((firstLen-1)/15), (byte)6, (byte)0, lev); 
			else 
				Tools.addImage(11, 94, x+100, y+105, (byte)6, (byte)0, lev); 
		} 
 
		drawYesOrNo2(true, true); 
		drawMoney(); 
	} 
}
