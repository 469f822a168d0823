public class UI {
	//---------物品--------------------------
	static int itemTotalIndex;					//在物品栏中的总index（一个栏种一个0-3）
	static int itemSelectIndex;							//在各个物品栏中的方格index
	/**
	 * Each row holds the item-type ids shown in one inventory tab, passed to
	 * getItemList/getEquipList to build that tab's list.
	 */
	static byte[][] tempType={							//记录物品上下选择时循环跳
		{3,1,0,2},{3,1,0,2},{2,1,0,3},{3,1,0,2}};
	static int num;
	static int price;
	static int disCharCol;
	static void itemInfoDraw(int lev){
		itemDraw(0);
		int x=Map.setOffX+Map.screenWidth/2;
		int y=Map.setOffY;
		int index;
		if(itemTotalIndex==0){
			// Tab 0 reads from the item list and the other tabs from the equipment list;
			// itemSelectIndex must be within the chosen list.
			index=Engine.getItemList(tempType[itemTotalIndex])[itemSelectIndex];
		}else{
			index=Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex];
		}
		Tools.addRect(x-90-3,y+75+34,90*2+6,151,true,(byte)0,0,lev);	
		Tools.addRect(x-90-3,y+75+34,90*2+6,151,false,(byte)0,0xf29f00,lev);	
		String name=null,info=null;
		String atk=null,pro=null,def=null,cri=null,hpMax=null,mpMax=null,luck=null,suoshu=null;
		String infos[] = new String[10];
		short[] type=Engine.getItem(index);
		switch(Engine.getType(type[1])){
		case 0:
			Tools.addImage(16,40,x-70,y+150,Engine.consum[Engine.getItemListIcon(tempType[itemTotalIndex])[itemSelectIndex]].icon*24,0,24,24,(byte)8,(byte)0,lev);
			name=Engine.getItemName(Engine.getItemObj(Engine.getItem(index)));
			info=Engine.getItemInfo(Engine.getItemObj(Engine.getItem(index)));
			infos[num]=info;
			break;
		case 1:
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
		case 3:
			Tools.addImage(16,40,x-70,y+150,Engine.gem[Engine.getItemListIcon(tempType[itemTotalIndex])[itemSelectIndex]].icon*24,0,24,24,(byte)8,(byte)0,lev);
			name=Engine.getItemName(Engine.getItemObj(Engine.getItem(index)));
			info=Engine.getItemInfo(Engine.getItemObj(Engine.getItem(index)));
			infos[num]=info;
			break;
		case 4:
			temp=Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]);
			// For a box the icon index is moved along by temp[4], so the picture changes with the
			// box level.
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

		// num is the index of the last filled slot, so the copy holds num+1 entries; infos has 10
		// slots and at most 8 extra lines follow the base info, e.g. an item with pro, atk and def
		// gives num=3 and four lines.
		String aa[]=new String[num+1];
		for(int i=0;i<num+1;i++){
			aa[i]=infos[i];
		}
		drawString(name,x-60,y+150,10,0xffffff,12000,10,(byte)2);
		// With only the base info line, that line is wrapped with changeString(…,8) before
		// drawing; with extra stat lines each entry is drawn as its own row.
		if(num!=0){
			drawUpString(aa,x-90,y+180,180,40,disCharCol,lev);
		}else{
			drawUpString(GCanvas.changeString(aa[0],8),x-90,y+180,180,40,disCharCol,lev);
		}
		// num is a static shared across calls and counts up from the switch above; it must go back
		// to 0 here or the next frame starts writing past the previous lines and can overrun
		// infos.
		num=0;
		drawYesOrNo1(true,true);
	}
	static void itemInfoCtrl(int key) {
		switch(key){
		case -22:
			GCanvas.setST((byte)32);
			break;
		case -21:
		case -5:
			GCanvas.setST((byte)32);
			break;			
		}
	}

	//是否丢弃UI
	static void isDropDraw(int lev) {
		itemDraw(0);
		int x=Map.setOffX+Map.screenWidth/2;
		int y=Map.setOffY;

		Tools.addRect(x-90-3,y+75+34,90*2+6,151,true,(byte)0,0,lev);	
		Tools.addRect(x-90-3,y+75+34,90*2+6,151,false,(byte)0,0xf29f00,lev);	
		String name;
		drawString("是否出售",x,y+160,10,0xffffff,lev,10,(byte)4);
		// Type 4 items are boxes, priced and named from the box table by temp[4]; every other type
		// uses the item object, and both sell for a quarter of the price with integer division,
		// e.g. 150 gives 37.
		if(Engine.getType(Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex])[1])!=4){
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
	static void isDropCtrl(int key) {
		int price;
		switch(key){
		case -22:
			GCanvas.setST((byte)32);
			break;
		case -21:
		case -5:
			//出售价为原价的四分之一
			if(Engine.getType(Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex])[1])!=4){
				price=Engine.getItemPrice(Engine.getItemObj(Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex])))/4;
			}else{
				short[] temp=Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]);
				price=Engine.box[temp[4]].price/4;
			}
			// The sale price is read before the item is dropped, because after dropItem the same
			// list slot may point to another item.
			Engine.dropItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex],1);
			GCanvas.setST((byte)32);
			Engine.getMoney(price);
			break;
		}
	}
	static byte[] boxMotion={2,3,1,0};
	static int boxIndex;
	private static byte gmBoxOffY;
	static void boxDraw(){
		int x=Map.setOffX+Map.screenWidth/2;
		int y=Map.setOffY+(320-boxMotion.length*gmBoxOffY)/2;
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
	static void boxCtrl(int key) {
		int len=boxMotion.length;//箱子菜单的长度
		switch(key){
		case -2:
			// Wraps through the four box menu entries; up uses +len-1 so the index never goes
			// negative, e.g. 0 goes to 3.
			boxIndex=(boxIndex+1)%4;
			break;
			
		case -1:
			boxIndex=(boxIndex+len-1)%4;
			break;
		
		case -21:
		case -5:
			switch(boxIndex){
			case 0:
				GCanvas.setST((byte)42);
				boxIndex=0;
				break;
			case 1:
				GCanvas.setST((byte)46);
				boxIndex=0;
				break;
			case 2:
				GCanvas.setST((byte)45);
				boxIndex=0;
				break;
			case 3:
				GCanvas.setST((byte)47);
				boxIndex=0;
				break;
			}
			break;
			
		case -22:
			GCanvas.setST((byte)32);
			boxIndex=0;
			break;
		}
	}
	static int finalGet;
	static String finalName;
	static int count;
	static int ctrl;
	static byte getIcon;

	static void boxUseDraw(int lev){
		itemDraw(0);
		// count grows once per drawn frame and doubles as the progress bar width in pixels, capped
		// at 100 below.
		count++;
		int x=Map.setOffX+Map.screenWidth/2;
		int y=Map.setOffY;

		Tools.addRect(x-90-3,y+75+34,90*2+6,151,true,(byte)0,0,lev);	
		Tools.addRect(x-90-3,y+75+34,90*2+6,151,false,(byte)0,0xf29f00,lev);	

		short[] temp=Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]);
		//进度条走满前每帧重新随机抽取结果
		if(count<100){
			// ctrl 0 picks from the box's consumables and 1 from its equipment; the same value is
			// later passed to addToBag as the bag kind, so the two must stay in step.
			ctrl=Tools.nextInt(0,1);
			switch(ctrl){
			case 0:
				int sj=Tools.nextInt(0,Engine.box[temp[4]].getConsumable.length-1);
				finalGet=Engine.box[temp[4]].getConsumable[sj];
			break;
			case 1:
				int sje=Tools.nextInt(0,Engine.box[temp[4]].getEquipment.length-1);
				finalGet=Engine.box[temp[4]].getEquipment[sje];
			break;
			}
		}
		switch(ctrl){
		case 0:
			finalName=Engine.getItemName(Engine.getItemObj(0,finalGet));
			getIcon=Engine.getItemIcon(Engine.getItemObj(0,finalGet));
			Tools.addImage(16,40,x,y+130,getIcon*24,0,24,24,(byte)4,(byte)0,lev);
		break;
		case 1:
			finalName=Engine.getItemName(Engine.getItemObj(1,finalGet));
			getIcon=Engine.getItemIcon(Engine.getItemObj(1,finalGet));
			Tools.addImage(16,41,x,y+130,getIcon*24,0,24,24,(byte)4,(byte)0,lev);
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
	

	static void boxUseCtrl(int key) {
		switch(key){
		case -22:
		case -21:
		case -5:
			// Confirming before the bar is full does nothing, so the prize can't be taken while it
			// is still being rerolled.
			if(count<100)
				return;
			Engine.addToBag(ctrl,finalGet,1,false,true);
			GCanvas.setInfo(new String[]{"获得了#B"+finalName}, false);
			
			// count is cleared before the next box opening so that the next box rolls from
			// scratch.
			count=0;
			// The opened box is removed only after its prize has been added to the bag.
			Engine.dropItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex],1);
			GCanvas.setST((byte)32);
			
			break;		
		}
	}
	
	//箱子强化UI
	static void boxUpgradeDraw(int lev){
		itemDraw(0);
		int x=Map.setOffX+Map.screenWidth/2;
		int y=Map.setOffY;
		
		Tools.addRect(x-90-3,y+75+34,90*2+6,151,true,(byte)0,0,lev);	
		Tools.addRect(x-90-3,y+75+34,90*2+6,151,false,(byte)0,0xf29f00,lev);
		int index=Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex];
		String name=Engine.getItemName(Engine.getItemObj(Engine.getItem(index)));
		Box b=Engine.getBoxObj(Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]));
		short[] temp=Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]);
		int gemMaxNum=b.gemNumMax;
		name=Engine.box[temp[4]].name;
		int num=Engine.getItemNum(0,3,4);
		
		drawString(name,x,y+140,10,0xffffff,12000,10,(byte)4);
		String haveGem="有宝箱之石"+num+"个";
		String useGem="已镶嵌宝石"+temp[4]+"/"+gemMaxNum;
		String nowAtk="当前宝箱等级为"+(temp[4]+1)+"级";
		String exAtk="宝箱升1级";
		drawString(haveGem,x,y+160,10,0xffffff,12000,10,(byte)4);
		drawString(useGem,x,y+180,10,0xffffff,12000,10,(byte)4);
		drawString(nowAtk,x,y+200,10,0xffffff,12000,10,(byte)4);
		drawString(exAtk,x,y+220,10,0xffffff,12000,10,(byte)4);

		drawYesOrNo1(true,true);
	}
	static void boxUpgradeCtrl(int key) {
		switch(key){
		case -22:
			GCanvas.setST((byte)32);
			break;
		
		case -21:
		case -5:
			short[] temp=Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]);
			Box b=Engine.getBoxObj(Engine.getItem(Engine.getEquipList(tempType[itemTotalIndex])[itemSelectIndex]));
			// temp[4] is both the number of set box stones and the box level minus one, e.g. 2
			// means level 3; it may not pass the box's gemNumMax.
			if(temp[4]>=b.gemNumMax){
				GCanvas.setInfo(new String[]{"宝箱已升级到最大等级，不能再升！"}, true);
				GCanvas.setST((byte)32);
				return;
			}
			if(Engine.getItemNum(0,3,4)==0){
				GCanvas.setInfo(new String[]{"宝石不足，请到商城购买宝石！"}, true);
				GCanvas.setST((byte)32);
				return;
			}
			if(temp[4]<b.gemNumMax){
				// The item array from getItem is changed in place, so the box's level rises
				// without being written back.
				temp[4]++;
				// One stone is used per level; (3,4) is the same kind and id counted by
				// getItemNum(0,3,4) above.
				Engine.dropItem(3,4, 1);
				GCanvas.setInfo(new String[]{"宝箱升级成功！"}, false);
				GCanvas.setST((byte)32);
			}
			break;		
		}
	}
	
	static byte[] useMotion={
		0,1,3,2
	};
	static int useIndex;
	private static byte gmUseOffY;

	static void useItemDraw(int lev){
		int x=Map.setOffX+Map.screenWidth/2;
		int y=Map.setOffY+(320-useMotion.length*gmUseOffY)/2;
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
	
	static void useItemCtrl(int key) {
		int len=useMotion.length;
		switch(key){
		case -22:
			useIndex=0;
			GCanvas.setST((byte)32);
			break;

		case -2:
			// Wraps through useMotion's entries; 0 opens the box menu state, 1 uses the item on
			// the current sprite, 2 goes to state 55.
			useIndex=(useIndex+1)%len;			
			break;
			
		case -1:
			useIndex=(useIndex+len-1)%len;			
			break;
			
		case -21:
		case -5:
			if(useIndex==0){
				GCanvas.setST((byte)42);
				useIndex=0;
				break;
			}else if(useIndex==1){
				Engine.useItem(Engine.getItem(Engine.getItemList(tempType[itemTotalIndex])[itemSelectIndex]),Engine.sprite[Engine.spriteIndex]);
				GCanvas.setST((byte)32);
				useIndex=0;
			}else if(useIndex==2){
				GCanvas.setST((byte)55);
				useIndex=0;
			}
			break;
		}
	}
}
