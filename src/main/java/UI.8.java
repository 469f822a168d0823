import java.util.Vector;

public class UI {
	static int itemType;
	static int priceRate;
	// 可购买的项目
	static short[][] canBuyItem;
	
	// 购买项目
	static int buyTotalIndex;
	static int buySelectIndex;
	static int num1;
	static int lenNum;
	static boolean buyTotalFlag;
	static boolean buySelectFlag;
	static int itemNum;
	static int buyMax;
	static int price;
	static int allPrice;
	static int totalPrice;
	static int buyNum;
	static byte drawSelectFlag;
	static int firstLen;
	
	static Vector item;
	static int disCharCol;
	
		static void drawBuyItemDis(int x,int y,int lev){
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
			// Tab 0 pages through three lists as one flat index: canBuyItem[0] first, then [1],
			// then [2]. Each later list is reached by subtracting the earlier lengths, so the
			// order must match drawBuyItem and buySureCtrl.
			if(buySelectIndex<canBuyItem[0].length){
				name=Engine.getItemName(Engine.getItemObj(0, canBuyItem[0][buySelectIndex]));
				info=Engine.getItemInfo(Engine.getItemObj(0, canBuyItem[0][buySelectIndex]));
				price=Engine.getItemPrice(Engine.getItemObj(0, canBuyItem[0][buySelectIndex]));
			}else if(buySelectIndex<canBuyItem[0].length+canBuyItem[1].length){
				name=Engine.getItemName(Engine.getItemObj(3, canBuyItem[1][buySelectIndex-canBuyItem[0].length]));
				info=Engine.getItemInfo(Engine.getItemObj(3, canBuyItem[1][buySelectIndex-canBuyItem[0].length]));
				price=Engine.getItemPrice(Engine.getItemObj(3, canBuyItem[1][buySelectIndex-canBuyItem[0].length]));
			}else if(buySelectIndex<canBuyItem[0].length+canBuyItem[1].length+canBuyItem[2].length){
				name=Engine.getItemName(Engine.getItemObj(4, canBuyItem[2][buySelectIndex-canBuyItem[0].length-canBuyItem[1].length]));
				info=Engine.getItemInfo(Engine.getItemObj(4, canBuyItem[2][buySelectIndex-canBuyItem[0].length-canBuyItem[1].length]));
				price=Engine.getItemPrice(Engine.getItemObj(4, canBuyItem[2][buySelectIndex-canBuyItem[0].length-canBuyItem[1].length]));
			}
			break;
		case 1:
			if(buySelectIndex<canBuyItem[3].length){
				Equipment e=(Equipment)Engine.getItemObj(1, canBuyItem[3][buySelectIndex]);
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
				Equipment e=(Equipment)Engine.getItemObj(1, canBuyItem[4][buySelectIndex]);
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
			// num1 is a static counter shared with later calls and is reset to 0 only when info is
			// non-null. Slot 0 holds the description and each present attribute takes the next
			// slot. With all six equipment attributes set, num1 reaches 7 of the 10 slots.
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
		if (info!=null) {
			// Copies only the filled slots so drawUpString gets no trailing nulls. Example: info
			// plus suoshu and atk gives num1=2 and a 3-element array.
			String[] aa=new String[num1+1];
			for (int i = 0; i < num1+1; i++) {
				aa[i]=infos[i];
			}
			num1=0;
			// Equipment tabs show every line. The item tab wraps only the description, at 8
			// characters per line.
			if(buyTotalIndex!=0){
				drawUpString(aa, x-100, y+240, 200,40, disCharCol,lev);
			}else{
				drawUpString(GCanvas.changeString(aa[0], 8), x-100, y+240, 200,40, disCharCol,lev);
			}
		}
	}
	
	
	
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
				// firstLen keeps the full list length for buyCtrl's paging limits, while lenNum is
				// clipped to the current page.
				lenNum=canBuyItem[0].length+canBuyItem[1].length+canBuyItem[2].length;
				firstLen=lenNum;
				// A page holds 15 icons (5 columns by 3 rows). Example: buySelectIndex 17 gives a
				// page start of 15, so icons 15..29 are drawn, or fewer if the list ends sooner.
				if (lenNum>(buySelectIndex/15)*15+15) {
					lenNum=(buySelectIndex/15)*15+15;
				}
				for (int i = (buySelectIndex/15)*15; i < lenNum; i++) {
					if(i<canBuyItem[0].length){
						// Column is i%5 and row is (i/5)%3, each 37 px apart. Icons are cut from a
						// strip 24 px wide per icon index.
						Tools.addImage(16,40, x-107-16+37+i%5*37,y+133-16+37*((i/5)%3),24*Engine.getItemIcon(Engine.getItemObj(0, canBuyItem[0][i])),0,24,24,(byte)4,(byte)0,lev);
					}else if(i<canBuyItem[0].length+canBuyItem[1].length){
						Tools.addImage(16,40,x-107-16+37+i%5*37,y+133-16+37*((i/5)%3),24*Engine.getItemIcon(Engine.getItemObj(3, canBuyItem[1][i-canBuyItem[0].length])),0,24,24,(byte)4,(byte)0,lev);
					}else if(i<canBuyItem[0].length+canBuyItem[1].length+canBuyItem[2].length){
						Tools.addImage(16,39,x-107-16+37+i%5*37,y+133-16+37*((i/5)%3),24*Engine.getItemIcon(Engine.getItemObj(4, canBuyItem[2][i-(canBuyItem[0].length+canBuyItem[1].length)])),0,24,24,(byte)4,(byte)0,lev);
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
					Tools.addImage(16,41, x-107-16+37+i%5*37,y+133-16+37*((i/5)%3),24*Engine.getItemIcon(Engine.getItemObj(1, canBuyItem[3][i])),0,24,24,(byte)4,(byte)0,lev);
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
					Tools.addImage(16,41,x-107-16+37+i%5*37,y+133-16+37*((i/5)%3),24*Engine.getItemIcon(Engine.getItemObj(1, canBuyItem[4][i])),0,24,24,(byte)4,(byte)0,lev);
				}
				break;
		}
		//箱子标题
		Tools.addString("物品",x-80, buyTotalIndex!=0?y+95:y+91,(byte)5, buyTotalIndex!=0?0xcc914a:0xfcf299,lev);
		Tools.addString("武器",x-36, buyTotalIndex!=1?y+95:y+91,(byte)5, buyTotalIndex!=1?0xcc914a:0xfcf299,lev);
		Tools.addString("防具",x+7, buyTotalIndex!=2?y+95:y+91,(byte)5, buyTotalIndex!=2?0xcc914a:0xfcf299,lev);
		Tools.addRect(x-108, y+95, 108*2, 5, true, (byte)0, 0, lev);
	}
	
	static void buyCtrl(int key){
			switch(key) {
			case -4:
				if (buySelectFlag) {
					// Right may move past the last real item, up to the end of the last page.
					// Example: firstLen 17 gives a cap of 29. Empty slots are then rejected on
					// confirm by the length checks.
					if (buySelectIndex<(firstLen-1) / 15 * 15+15-1) {
						buySelectIndex ++;
					}
				}
				if (buyTotalFlag) {
					// Cycles through the three tabs 0→1→2→0.
					buyTotalIndex = (buyTotalIndex +1) %(3);
				}
			break;
			case -3:
				if (buySelectFlag) {
					if (buySelectIndex>0) {
						buySelectIndex --;
					}
				}
				if (buyTotalFlag) {
					// Adding 3 before taking the modulo keeps the result non-negative when
					// buyTotalIndex is 0.
					buyTotalIndex=(buyTotalIndex+3-1)%(3);
				}
				break;
			case -2:
				if (buySelectFlag) {
					// Down is blocked on the last page's bottom row. Example: firstLen 17 gives a
					// limit of 25, so only indexes 15..24 can move down 5. This check does not
					// stop crossing from one page into the next page, which is outside this range.
					if (buySelectIndex>=(firstLen-1)  /15*15+10)
						break;
					buySelectIndex=buySelectIndex+5;
				}
				if (buyTotalFlag) {
					buyTotalFlag=false;
					buySelectFlag=true;
				}
				break;
			case -1:
				if (buySelectFlag) {
					// Up from the top row leaves the grid, returns focus to the tab bar and resets
					// the selection to 0.
					if (buySelectIndex<5) {
						buySelectFlag=false;
						buyTotalFlag=true;
						buySelectIndex=0;
						break;
					}
					buySelectIndex=buySelectIndex-5;
				}
				break;
			case -21:
			case -5:
				if (buySelectFlag) {
					switch (buyTotalIndex) {
					case 0:
						// Only a cell holding a real item opens the confirm state 54. An empty
						// padding cell selected past the list end is ignored.
						if (buySelectIndex<canBuyItem[0].length+canBuyItem[1].length+canBuyItem[2].length) {
							GCanvas.setST((byte)54);
							break;
						}
						break;
					case 1:
						if (buySelectIndex<canBuyItem[3].length){
							GCanvas.setST((byte)54);
						}
						break;
					case 2:
						if (buySelectIndex<canBuyItem[4].length){
							GCanvas.setST((byte)54);
						}
						break;
					default:
						break;
					}
				}
				// The tab-bar check comes after the grid check. Otherwise the same press that
				// moves focus into the grid would also confirm item 0.
				if (buyTotalFlag) {
					buyTotalFlag=false;
					buySelectFlag=true;
				}
				break;
			case -22:
				if (buyTotalFlag) {
					GCanvas.setST((byte)59);
				}
				// Back from the grid returns to the tab bar. Back from the tab bar goes to state
				// 59.
				if (buySelectFlag) {
					buySelectIndex=0;
					buyTotalFlag=true;
					buySelectFlag=false;
				}
				break;
		}
	}
	
	static void initBuySure(int index){
		// buyMax starts at 1 and is then replaced by the item's repeatMax.
		itemNum=1;
		buyMax=1;
		short[] temp=(short[])item.elementAt(index);
		Item it=Engine.getItemObj(temp);
		price=getPrice(it);
		buyMax=it.repeatMax;
		allPrice=itemNum*price;
		GCanvas.setST((byte)54);
	}
	
	static void buySureDraw(int lev) {
		int  price=0;
		buyDraw(lev);
		int x=Map.setOffX+Map.screenWidth/2,y=Map.setOffY;
		String name=null;
		switch (buyTotalIndex) {
		case 0:
			if (buySelectIndex<canBuyItem[0].length) {
				price=Engine.getItemPrice(Engine.getItemObj(0, canBuyItem[0][buySelectIndex]));
				name=Engine.getItemName(Engine.getItemObj(0, canBuyItem[0][buySelectIndex]));
			}else if(buySelectIndex<canBuyItem[0].length+canBuyItem[1].length){
				price=Engine.getItemPrice(Engine.getItemObj(3, canBuyItem[1][buySelectIndex-canBuyItem[0].length]));
				name=Engine.getItemName(Engine.getItemObj(3, canBuyItem[1][buySelectIndex-canBuyItem[0].length]));
			}else if(buySelectIndex<canBuyItem[0].length+canBuyItem[1].length+canBuyItem[2].length){
				price=Engine.getItemPrice(Engine.getItemObj(4, canBuyItem[2][buySelectIndex-canBuyItem[0].length-canBuyItem[1].length]));
				name=Engine.getItemName(Engine.getItemObj(4, canBuyItem[2][buySelectIndex-canBuyItem[0].length-canBuyItem[1].length]));
			}
			// The total is recomputed every frame from buyNum. buySureCtrl charges this stored
			// totalPrice, so the screen must be drawn before a confirm key is handled.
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
			// Equipment is bought one at a time, and buyNum stays at 1 after every purchase or
			// cancel.
			price=Engine.getItemPrice(Engine.getItemObj(1, canBuyItem[3][buySelectIndex]));
			totalPrice=buyNum*price;
			break;
		case 2:
			price=Engine.getItemPrice(Engine.getItemObj(1, canBuyItem[4][buySelectIndex]));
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
	static void drawSelectKey(int x, int y) {
		// The arrow highlight shows for one frame only: the flag is cleared right after drawing,
		// and the flag is set again on each key press.
		if (drawSelectFlag==1) {
			Tools.addImage(11, 113, Map.setOffX+Map.screenWidth/2-40,Map.setOffY+172, 0,26,26,26,(byte)4, (byte)0, 10000);
			drawSelectFlag=0;
		}else if(drawSelectFlag==2){
			Tools.addImage(11, 113, Map.setOffX+Map.screenWidth/2+40,Map.setOffY+172, 26,26,26,26,(byte)4, (byte)0, 10000);
			drawSelectFlag=0;
		}
	}
	static void buySureCtrl(int key) {
		switch(key) {
		case -22:
			buyNum=1;
			GCanvas.setST((byte)53);
			break;
		case -5:
		case -21:
			// Money is checked against the totalPrice computed by the last buySureDraw, not
			// recomputed here.
			if(Engine.money<totalPrice){
				noEnoughMoney();
				break;
			}else{
				switch (buyTotalIndex) {
				case 0:
					if (buySelectIndex<canBuyItem[0].length) {
						Engine.addToBag(0, canBuyItem[0][buySelectIndex], buyNum, false, false);
					}else if(buySelectIndex<canBuyItem[0].length+canBuyItem[1].length){
						Engine.addToBag(3, canBuyItem[1][buySelectIndex-canBuyItem[0].length], buyNum, false, false);
					}else if(buySelectIndex<canBuyItem[0].length+canBuyItem[1].length+canBuyItem[2].length){
						Engine.addToBag(4, canBuyItem[2][buySelectIndex-canBuyItem[0].length-canBuyItem[1].length], buyNum, false, false);
					}
					break;
				case 1:
					short[] temp=Engine.creatItem(1, canBuyItem[3][buySelectIndex], 1, false);
					Engine.bag.addElement(temp);
					break;
				case 2:
					// The armour copy clears field 3 of the created item before it is put in the
					// bag. The weapon path passes an extra false instead.
					short[] temp1=Engine.creatItem(1, canBuyItem[4][buySelectIndex], 1);
					temp1[3]=0;
					Engine.bag.addElement(temp1);
					break;
				default:
					break;
				}
				// Money is deducted only after the item is added, then the state returns to the
				// shop grid (53).
				Engine.getMoney(-totalPrice);
				buyNum=1;
				GCanvas.setST((byte)53);
				break;
			}
		case -4:
			if (buyTotalIndex==0){
				// Consumable quantity is limited to 1..99. Only tab 0 allows a quantity change,
				// and right is still highlighted when the count is already at 99.
				if (buyNum<99) {
					buyNum++;
				}
				drawSelectFlag=2;
			}
			break;
		case -3:
			if (buyTotalIndex==0&&buyNum>1) {
				buyNum--;
				drawSelectFlag=1;
			}
			break;
		}
	}
	static void noEnoughMoney() {
		GCanvas.setInfo(new String[]{"#A金#B钱#C不#D足！"}, true);
	}
	
	static void initSell(int type,int itemPriceRate){
		itemType=type;
		priceRate=itemPriceRate;
		// The price rate is stored before init, which runs with the bag and this type's item list.
		init(Engine.bag,Engine.getItemList(itemType),true);
		GCanvas.setST((byte)52);
	}
	
	
	
}
