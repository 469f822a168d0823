import java.util.Vector;

public class UI {
	
	
	/* ---------------------------------------------------------------------------------------------------------- */
	static byte waitTime;
	static int offY;
	
	//向上移动的字符串
	public static void drawUpHVString(String[] str, int x, int y, int w, int h,
					int col, int layer){
		Tools.addClip(x-w/2, y, w, h, layer);
		int showRow = h/20;
		int allRows = str.length;
		// Any key press holds the text still at the top for 20 frames before scrolling resumes.
		// waitTime and offY are shared by both scrolling methods.
		if(GCanvas.keyPressed){
			waitTime = 20;
			offY = 0;
		}
		// Scrolling only happens when there are more rows than fit at 20 pixels per row, so short
		// text stays put.
		if(allRows>showRow){
			if(waitTime>0) waitTime--;
			if(waitTime==0){
				offY++;
				// Once the text has scrolled fully out of view, restart it just below the box, h+5
				// pixels down, so it scrolls up into view again.
				if(offY>=20*allRows) offY = -h-5;
			}
		}
		for(int i=0; i<allRows; i++){
			Tools.addString(str[i], x, y+20*i-offY, (byte)4, col, layer);
		}
	
		// Restores the full 240x320 clip at the map offset so later drawing on this layer is not
		// cut to the box.
		Tools.addClip(Map.setOffX, Map.setOffY, 240, 320, layer);
	}
			
	public static void drawUpString(char[][] str, int x, int y, int w, int h,
			int max, int layer){
		
		Tools.addClip(x, y, w, h, layer);
		int showRow = h/20;
		// Rows are a ceiling division of the character count by max per row, e.g. 45 chars with
		// max 20 gives (45+19)/20 = 3 rows. Only str[0] is measured, the text row produced by
		// changeString.
		int allRows = (str[0].length+max-1)/max;
		if(GCanvas.keyPressed){
			waitTime = 20;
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
		Tools.addClip(Map.setOffX, Map.setOffY, 240, 320, layer);
	}


	static byte scrollW, scrollH;

	private static void drawScrollBar(int x, int y, int h, int lines,
			int allLines, int curLine, int layer) {
		// No bar is drawn when every line fits. This early return also keeps allLines-1 below from
		// being zero.
		if (lines >= allLines)
			return;
		Tools.addRect(x - scrollW, y + scrollH, scrollW, h
				- scrollH * 2, true, (byte) 0, 0x684629, layer);
		// The thumb moves from y+7 to y+7+(h-scrollH-14) as curLine goes from 0 to allLines-1.
		Tools.addImage(11, 94, x - scrollW, y + 7 + (h-scrollH-14)
				* curLine / (allLines - 1), (byte) 0, (byte) 0,
						layer);
	}

	static String[] helpInfo, aboutInfo;

	/**
	 * Breaks the string into lines of up to maxNum characters, off pixels apart, and returns the
	 * line count. An empty string still draws one empty line and returns 1. maxNum must be
	 * positive or the loop never advances.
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
	 * Splits a string into text and colour rows. A '#' marks that the next character is a colour
	 * code for all following text, and both are dropped from the output. Colour starts as 'A'.
	 * outPut must already hold at least two slots.
	 */
	public static void changeString(String str, char[][] outPut) {
		int strLen = str.length();
		int tempLen=strLen;
		for(int i=0; i<strLen;i++){
			// Each '#' and its code take two characters out of the output length, so "ab#Bcd"
			// gives 4 characters. A trailing '#' with no code after it would make the length too
			// short and the read past the end fail.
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
	
	static boolean roleInjure;
	static byte injureCount;
	static int[] injureColor;
	
	/**
	 * Reads gameInfo.txt line by line. A line containing "<help", "<about", "<game", "<dis" or
	 * "<load" opens a block, and following lines are collected until a line containing "/>". Tags
	 * are only seen outside a block. A block left unclosed at end of file is dropped.
	 */
	static void init() {
		int strType = 0;
		Vector v = new Vector();
		 String str[] = Variable.splitString(
				 Script.loadTxt("/gameInfo.txt"), "\n");
		 for(int i=0; i<str.length; i++){
			 if(strType!=0){
				 if(str[i].indexOf("/>")!=-1){
					 switch(strType){
					 case 1:
						 helpInfo = new String[v.size()];
						 v.copyInto(helpInfo);
						 break;
					 case 2:
						 aboutInfo = new String[v.size()];
						 v.copyInto(aboutInfo);
						 break;
					 case 3:
						 GCanvas.gamename = new String[v.size()];
						 v.copyInto(GCanvas.gamename);
						 break;
					 case 4:
						 GCanvas.gameInfo = new String[v.size()];
						 v.copyInto(GCanvas.gameInfo);
						 break;
					 case 5:
						 GCanvas.loadInfo = new String[v.size()];
						 v.copyInto(GCanvas.loadInfo);
						 break;
					 }
					 v.removeAllElements();
					 strType=0;
				 }else{
					 v.addElement(str[i]);
				 }
			 }else{
				 if(str[i].indexOf("<help")!=-1){
					 strType = 1;
				 }else if(str[i].indexOf("<about")!=-1){
					 strType = 2;
				 }else if(str[i].indexOf("<game")!=-1){
					 strType = 3;
				 }else if(str[i].indexOf("<dis")!=-1){
					 strType = 4;
				 }else if(str[i].indexOf("<load")!=-1){
					 strType = 5;
				 }
			 }
		 }
		v = null;
	}
	
	static void drawRankUi() {

		Sprite f = Engine.sprite[0];
		// Each row is {srcX, srcY, w, h} for the orb fill, so a lower hp shows a shorter slice
		// from the bottom. For example, at half hp the row is {0, 24, 47, 23}. Only row 0 is used
		// below. hp_max and mp_max must be non-zero.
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
				// Scales the world position onto the 58x30 minimap, then clamps x to 4..54 so the
				// 6-pixel icon stays inside the frame.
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
			// The count is raised before indexing, so injureColor is read at 1..4 and must hold at
			// least 5 entries. The red-border flash lasts four frames, then resets.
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
		// The experience bar width is exp*130/exp_max, from 0 to 130 pixels.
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
		
		// Three-digit levels shift the badge 5 pixels left to make room.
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
			// Blinks between two frames every 4 game ticks, with the number shown only in the
			// first.
			if(GCanvas.gameTime%8/4==0){
				Tools.addImage(15, 24, screenX + 185, screenY + 320, 0, 0,
						28, 29, (byte) 2, (byte) 0, 10000);
				Tools.addNum(f.skillPoints, 16, 83, screenX+202, screenY+318, 
								10, 1, (byte) 2, 10000);
			}else{
				Tools.addImage(15, 24, screenX + 185, screenY + 320, 28, 0,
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
				
				// The cooldown overlay height is the fraction of cdTime still left, times 16
				// pixels.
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
	 * Shows the hp bar of the first non-box sprite, after the hero, whose showHpBarIndex is
	 * positive. The index is stored as a byte, so this assumes fewer than 128 sprites.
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
	
	static int[] distance;
	
	static void getInfo(){
		for(int i=0; i<GetItem.vIF.size(); i++){
			int[] pos = (int[])GetItem.vIF.elementAt(i);
			// Entries with pos[5]==0 are finished and skipped. pos[4] is the frame count used to
			// index distance, so distance needs at least 10 entries.
			if(pos[5]==0) continue;
			switch(pos[0]){
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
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
			case 6:
				pos[4]++;
					Tools.addColorString("获得金钱"
						+pos[1]*Engine.sprite[Engine.spriteIndex].getMoneyPer/100,
						Engine.sprite[Engine.spriteIndex].x,
						Engine.sprite[Engine.spriteIndex].y-distance[pos[4]], 
						(byte)4, 0x663300, 0xFFCC00, 12000);
				break;
			}
			// After 9 frames the entry is removed. Because i is not stepped back, the next entry
			// shifts into slot i and is skipped until the next call.
			if(pos[4]==9){
				pos[5]=0;
				GetItem.vIF.removeElementAt(i);
			}
			
		}
	}
	
	
	/* ROLE SELECT */
	static String[] roleName;
	
	static void initRoleModle(boolean r1, boolean r2) {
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
	
	static void initRole(Sprite s, int modle){
		s.visible = false;
		s.isDrawShandow = true;
		// The cast through byte keeps only the low 8 bits of modle.
		s.modle = (short)(byte)modle;
		s.x=0;
		s.y=0;
		if(modle==0){
			s.nextDir = 1;
			s.dir = 1;
			s.faceDir = 1;
			s.nextFaceDir = 1;
		}else{
			s.nextDir = 3;
			s.dir = 3;
			s.faceDir = 3;
			s.nextFaceDir = 3;
		}
		s.hp_max = 1;
		s.hp = 1;
		s.curStates = 0;
		s.nextStates = 0;
		s.index = 0;
		s.frameTimes = 0;
		s.nextSpeed = 1;
		s.speed = 1;
	}
	
	static Sprite role1, role2;

	static void drawRoleModle(int x, int y, Sprite s){
		s.x = x;
		s.y = y;
		s.visible = true;
		// The sprite is moved and flagged pressed before painting so its animation advances every
		// frame while shown.
		s.move();
		s.pressed = true;
		s.paint(0);
	}
	
	
	/* GEM USE */
	static byte[] gemMotion;
	static int gemIndex;
	
	private static byte gemUseOffY;
	
	static void gemDraw(int lev){
		int x = Map.setOffX+Map.screenWidth/2;
		// Centres the menu vertically in a 320-pixel screen by its row count times the row
		// spacing.
		int y = Map.setOffY+(320-gemMotion.length*gemUseOffY)/2;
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
	
	static void gemCtrl(int key){
		int len = gemMotion.length;
		switch(key){
			// Adding len before taking the remainder keeps up-key wrapping from going negative, so
			// 0 goes to len-1.
			case -1:gemIndex=(gemIndex+len-1)%len;
				break;
			case -2:gemIndex=(gemIndex+1)%len;
				break;
			// Both keys confirm. The index is reset to 0 before leaving so the menu reopens on the
			// first entry.
			case -21:
			case -5:
				switch(gemIndex){
				case 0:
					GCanvas.setST((byte)42);
					gemIndex=0;
					break;
				case 1:
					GCanvas.setST((byte)55);
					gemIndex=0;
					break;
				}
				break;
			case -22:
				gemIndex = 0;
				GCanvas.setST((byte) 32);
				break;
		}
	}
	
	
}
