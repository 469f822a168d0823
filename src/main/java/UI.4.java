public class UI {
	static int itemTotalIndex;
	static int itemSelectIndex;
	static byte[][] tempType;
	static int equipIndex;
	static boolean selectEqu;
	static boolean isIn;
	static byte[] equMotion;
	static int equIndex;
	
	private static byte gmEquOffY;
	
	static int[] finalEquipedIndex;
	static boolean[] equFlag;

	/**
	 * Draws the upgrade panel for the selected bag item, showing the gem count held, the gems set
	 * out of gemNumMax, the current stat and the per-gem bonus.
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
        // getItemNum(0, 3, gemType) is used here, and in equipRacticeCtrl, as the number of gems
        // of this type held. That count feeds the "have N stones" line.
        int gemRemain = Engine.getItemNum(0, 3, gemType);
        drawString(name, x, y+140, 10, 0xffffff, z, 10, (byte) 4);
        // Only one branch is drawn, and it follows gemType: 0 attack, 1 defense, 2 critical, 3
        // luck. Any other gemType draws only the name and the yes/no buttons.
        switch(gemType){
        case 0:
        	Gem g0 = (Gem)Engine.getItemObj(3, gemType);
        	// The stat getters take the item's tEqu[3] and its gem count tEqu[4]. Attack shows its
        	// bonus as a percent, while the other three show a flat value.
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
        	Gem g1 = (Gem)Engine.getItemObj(3, gemType);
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
        	Gem g2 = (Gem)Engine.getItemObj(3, gemType);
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
        	Gem g3 = (Gem)Engine.getItemObj(3, gemType);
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
	 * Key handler for the gem-upgrade panel. Confirm (-21 or -5) spends one gem of the item's
	 * gemType and raises temp[4]; cancel (-22) returns to state 32.
	 */
	static void equipRacticeCtrl(int key) {
		Equipment equ;
		short temp[];
		switch (key) {
		case -21:
		case -5:
			equ = Engine.getEquObj(Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]));
			temp = Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]);
			// temp[4] counts the gems already set and is capped at gemNumMax, so a full item stops
			// here before any gem is used.
			if(temp[4]>=equ.gemNumMax){
				GCanvas.setInfo(new String[]{"装备已升级到最大等级，不能再升级！"},true);
				GCanvas.setST((byte) 32);
				return;
			}
			if(Engine.getItemNum(0, 3, equ.gemType)<=0){
				GCanvas.setInfo(new String[]{"宝石不足，请到商店购买！"},true);
				GCanvas.setST((byte) 32);
				return;
			}
			// Both guards above have already returned on failure, so this condition always holds
			// when it is reached.
			if(Engine.getItemNum(0, 3, equ.gemType)>0&&temp[4]<equ.gemNumMax){
				GCanvas.setInfo(new String[]{"装备升级成功！"},false);
				// temp is the bag entry returned by getItem, so the count is raised on the stored
				// item itself.
				temp[4]++;
				Engine.dropItem(3, equ.gemType, 1);
				// temp[5]==1 marks an item that is currently worn. The unequip and re-equip,
				// followed by getFighterVaule, recompute the sprite's stats with the new gem
				// count.
				if(temp[5]==1){
					Sprite f = Engine.sprite[Engine.spriteIndex];
					int pp=equ.type;
					Engine.unEquip(f, pp);
					Engine.equip(f, pp, temp);
					f.getFighterVaule();
				}
			}
			break;
		case -22:
			GCanvas.setST((byte) 32);
			break;
		}
    }
	/**
	 * Draws the equipment action menu. With selectEqu false it shows the four-row option list.
	 * With selectEqu true it shows the target slot and a stat comparison.
	 */
	static void equipReplaceDraw(int z) {
		int leth = equMotion.length;
		itemDraw(0);
		int x = Map.setOffX + Map.screenWidth / 2;
		// Centres the list vertically in a 320-pixel area. For example, with 4 entries and
		// gmEquOffY of 30, the list starts (320-120)/2 = 100 pixels below setOffY.
		int y = Map.setOffY + (320 - leth * gmEquOffY) / 2;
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
			// Slots are laid out two per row, 157 pixels apart horizontally and 50 pixels apart
			// vertically. gameTime%4 steps through four 45-pixel animation frames.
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
			// compareProp fills the static Sprite.temp* fields, and the addNum calls below read
			// them. It must therefore run before those calls.
			f.compareProp(equipIndex, (short[])(Engine.bag.elementAt(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex])));
			
		// The colour argument is 83 when the value is unchanged, 1 when the candidate stat is
		// higher and 2 when it is lower.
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
	 * Key handler for the action menu. Index 0 goes to state 42, 1 equips, 2 goes to state 44 and
	 * 3 sells.
	 */
	static void equipReplaceCtrl(int key) {
		int leth = equMotion.length;
		switch (key) {
		case -1:
			// The menu wraps with modulo 4, while the step back adds equMotion.length. The
			// movement is therefore only consistent when equMotion has 4 entries.
			equIndex = (equIndex + leth - 1) % 4;
			break;
		case -2:
			equIndex = (equIndex + 1) % 4;
			break;
		// Cancel from slot selection returns to the menu. Cancel from the menu leaves to state 32
		// and resets equIndex.
		case -22:
			if (!selectEqu){
				isIn=true;
				GCanvas.setST((byte) 32);
				equIndex=0;
			}
			if(selectEqu){
				selectEqu=false;
				isIn=true;
			}
			break;
		case -5:
		case -21:
			Sprite f;
			short temp[];
			switch (equIndex) {
			case 0:
				equIndex=0;
				GCanvas.setST((byte) 42);
				break;
			case 1:
				temp = Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]);
				if (temp[5]==1) {
					GCanvas.setInfo(new String[]{"不能装备已在使用的装备"}, true);
					GCanvas.setST((byte) 32);
					equIndex=0;
					
					return; }
				 f = Engine.sprite[Engine.spriteIndex];
				if(!Engine.canUseEqu(Engine.getEquObj(Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex])),f)){
					equIndex=0;
					
					return;
				}
				// Equipping takes two confirms. The first, with isIn true, picks the slot from the
				// item's type and enters slot selection. The second, with isIn false, performs the
				// equip.
				if(!isIn){
					selectEqu=false;
					switch(equipIndex){
						case 0:equFlag[0]=true;
						// The icon for the slot is recorded in finalEquipedIndex and marked in
						// equFlag before the item is equipped.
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
					GCanvas.setST((byte) 32);
					return;
				}
				
				if (isIn) {
					equipIndex = Engine.getEquObj(Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex])).type;
					selectEqu = true;
					isIn=false;
					return;
				}
				
				break;
			case 2:
				equIndex=0;
				GCanvas.setST((byte) 44);
				break;
			case 3:
				temp = Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]);
				if (temp[5]==1) {
					GCanvas.setInfo(new String[]{"不能卖出已在使用的装备"}, true);
					GCanvas.setST((byte) 32);
					return; }
				// This item is matched by its display name and can never be sold.
				if(Engine.getItemObj(temp).name.equals("阿尔纳圣剑")){
					GCanvas.setInfo(new String[]{"不能卖出神器！"}, true);
					GCanvas.setST((byte) 32);
					equIndex=0;
					
					return;
				}
				equIndex=0;
				GCanvas.setST((byte) 47);
				break;
			}
			break;
		}
	}
}
