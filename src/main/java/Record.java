/*
 * Stores the game in a MIDP record store. initDB creates three records: records 1 and 2 are the
 * two save slots, and record 3 holds the SMS payment state. Saving runs through writeDB in stages:
 * stage 2 takes the slot summary, stage 3 opens the store, and stage 4 writes. readDB reads back
 * in the same byte order, either the summary alone or the full state. The role's stats, gear,
 * skills, bag and store travel through the static temp arrays. saveSprite fills them before a
 * write, and creatSprite applies them after a load. Errors are caught, so a failure shows only as
 * a false return or as fields left unchanged.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.microedition.rms.RecordStore;

public final class Record {

	static String rmsName = "sg_zhanshen";
	/**
	 * Also sets the first dimension of every slot array below. Slot n (counted from 0) lives in
	 * record n+1.
	 */
	static byte RECORDMAX = 2; //存档数量
	
	/**
	 * Each row holds month, day, hour and minute, and is filled by setRecordInfo or readDB.
	 */
	static byte[][] saveTime =  new byte[RECORDMAX][4];//时间存储
	static short[][] saveTeam = new short[RECORDMAX][];
	static short[][] saveLevel = new short[RECORDMAX][];
	static int[][] saveFinishTime = new int[RECORDMAX][];


	/**记录存档时间（月日时分）、队伍等级和完成时间*/
	static void setRecordInfo(int recordId){
		///recordId 从0计数
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so one is added; for example, January is stored as 1.
		saveTime[recordId][0] = (byte)(cal.get(Calendar.MONTH) + 1);
		saveTime[recordId][1] = (byte) cal.get(Calendar.DAY_OF_MONTH);
		saveTime[recordId][2] = (byte) cal.get(Calendar.HOUR_OF_DAY);
		saveTime[recordId][3] = (byte) cal.get(Calendar.MINUTE);
		
		// This stores the same array object as Engine.roleTeam, not a copy, so later roster
		// changes show here until readDB replaces it.
		saveTeam[recordId] = Engine.roleTeam;
		saveLevel[recordId] = new short[Engine.roleTeam.length];
		saveFinishTime[recordId] = new int[Engine.roleTeam.length];
		
		for(int i=0;i<Engine.roleTeam.length;i++)
		{
			saveLevel[recordId][i] = Engine.sprite[Engine.roleTeam[i]].level;
			// Every entry gets the same overall finish time. It is stored per member only so it
			// lines up with the team and level arrays.
			saveFinishTime[recordId][i] = Engine.totalFinishTime;
		}
	}
	/**删除存档：记录换回4字节占位，记录号留给下次存档*/
	public static void delRecord(int index){
		openDB();
		try {
			// readDB on this 4-byte record reads the time and then hits end of stream at the team
			// length, so it returns false for a deleted slot.
			db.setRecord(index, new byte[4], 0, 4);
		}
		catch (Exception e) { e.printStackTrace(); }
		closeDB();
	}
	static RecordStore db;
	
	private static void openDB() {
		try { 
			// Creates the store if it is absent. If the open fails, db keeps its previous value.
			db = RecordStore.openRecordStore(rmsName, true);
		} catch (Exception e) { }
	}
	
	private static void closeDB() {
		try {
			db.closeRecordStore();
		} catch (Exception e) {}
	}

	public static void initDB() {
		openDB();
		try {
			// Runs only on an empty store. In a freshly created store the three adds get IDs 1, 2
			// and 3, which the slot and SMS code rely on.
			if(db.getNumRecords() < 1) {
				byte[] data = new byte[4];
				db.addRecord(data, 0, data.length);
				db.addRecord(data, 0, data.length);
				db.addRecord(Message.PPData, 0, Message.PPData.length);
			}
		} catch (Exception e) { }
		closeDB();
	}
	static  void readSmsDB() {
		openDB();
		try {
			// Record 3 starts out as PPData alone. On that first read, the readShort below hits
			// end of stream, so payMoney and both flags keep their current values.
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(db.getRecord(3)));
			dis.read(Message.PPData);
			// The read above fills exactly PPData.length bytes, so PPData must keep the same
			// length it had when written.
			GCanvas.payMoney = dis.readShort();
			GCanvas.doubleAtk = dis.readBoolean();
			GCanvas.doubleExp = dis.readBoolean();
			dis.close();
		} catch (Exception ex) { } 
		closeDB();	
	}
	
	/**保存sms支付状态*/
	public static void writeSmsDB() {
	
		openDB();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);	
		try {
			// Writes fields in the same order readSmsDB reads them: PPData bytes, short money,
			// then the two flags.
			dos.write(Message.PPData);
			dos.writeShort(GCanvas.payMoney);
			dos.writeBoolean(GCanvas.doubleAtk);
			dos.writeBoolean(GCanvas.doubleExp);
			byte[] data = baos.toByteArray();
			db.setRecord(3, data, 0, data.length);
			baos.close();
			dos.close();
			data = null;

		} catch (Exception ex) { }
		closeDB();
	}

	/**
	 * Does one stage of a save per call, with recordId as the slot (0 or 1). Stage 3 must come
	 * before stage 4, because stage 4 uses db without opening it. Only stage 8 returns true.
	 */
	static boolean writeDB(int recordId ,int writeIndex){
		switch (writeIndex) {
			case 2:
				// Passes the current sprite's position, direction and visibility to Engine, then
				// records the slot summary that stage 4 writes first.
				Engine.setPlayXY(Engine.sprite[Engine.spriteIndex].x,Engine.sprite[Engine.spriteIndex].y,Engine.sprite[Engine.spriteIndex].dir,Engine.sprite[Engine.spriteIndex].visible);
				setRecordInfo(recordId);
				break;
			case 3:
				openDB();
				break;
			case 4:
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(baos);
					// The header (time, team length, team, levels, finish times) comes first, so
					// readDB can show a slot without loading it.
					for(int i=0;i<saveTime[recordId].length;i++)
						dos.writeByte(saveTime[recordId][i]);
					dos.writeByte(saveTeam[recordId].length);

					for(int i=0;i<saveTeam[recordId].length;i++)
						dos.writeShort(saveTeam[recordId][i]);
					for(int i=0;i<saveLevel[recordId].length;i++)
						dos.writeShort(saveLevel[recordId][i]);
					for(int i=0;i<saveFinishTime[recordId].length;i++)
						dos.writeInt(saveFinishTime[recordId][i]);
					for (int i = 0; i < Variable.SCRIPTVARMAX; i++) {
						dos.writeByte(Variable.scriptVar[i]);
					}
					dos.writeBoolean(Engine.isVisible);
					dos.writeByte(Engine.spriteIndex);
					dos.writeInt(Engine.money);
					dos.writeBoolean(UI.haveChooseHero);
					dos.writeByte(UI.heroIndex);
					for (int i = 0; i < GCanvas.getFlag.length; i++) {
						dos.writeByte(GCanvas.getFlag[i]);
					}
					dos.writeInt(Engine.totalKillCount);
					writeArray(dos,Engine.difficulty);
					writeArray(dos,Engine.difficultyScore);
					// Only one role is kept, matching the single row of each temp array.
					for (int i = 0; i < 1; i++) {
						writeArray(dos,tempBag[i]);
					}
					System.out.println("baoguo");
					writeArray(dos,tempStore);
					// Roster IDs are written as single bytes and read back sign-extended. Only
					// values from -128 to 127 return unchanged.
					dos.writeByte(Engine.roleTeam.length);
					for (int i = 0; i < Engine.roleTeam.length; i++)
							dos.writeByte(Engine.roleTeam[i]);
					//角色属性
					for (int i = 0; i < 1; i++) {

						dos.writeInt(tempProp[i][0]);
						dos.writeInt(tempProp[i][1]);
						dos.writeInt(tempProp[i][2]);
						dos.writeInt(tempProp[i][3]);
						dos.writeInt(tempProp[i][4]);
						dos.writeInt(tempProp[i][5]);
						dos.writeInt(tempProp[i][6]);
						dos.writeInt(tempProp[i][7]);
						dos.writeInt(tempProp[i][8]);
						writeArray(dos, tempItem[i]);
						writeArray(dos,tempSkill[i]);
						writeArray(dos,tempPassiveSkill[i]);
					}
					writeBooleanArray(dos,tempRankOpen);
					writeBooleanArray(dos,tempAchIsGet);
					writeBooleanArray(dos,Engine.bigRankOpen);
					System.out.println("Engine.bigRankOpen.length:::::"+Engine.bigRankOpen.length);

					byte[] data;
					data = baos.toByteArray();
					baos.close();
					dos.close();
					dos = null;
					baos = null;
					try {
						// setRecord throws if the record ID does not exist; the write then falls
						// back to appending a new record.
						db.setRecord(recordId + 1, data, 0, data.length);
					}catch (Exception e){
						db.addRecord(data,0, data.length);

					}
					data = null;
					// Closes db directly here; on failure, the catch closes it through closeDB.
					db.closeRecordStore();
					break;
				} catch (Exception e) {
					e.printStackTrace();
					closeDB();
					return false;
				}
			case 8:
				return true;
		}
		return false;
	}

	private static void writeArray(DataOutputStream dos,short[][] array) throws IOException {
		
		// Null is written as a zero count. A zero-length array is written the same way, so both
		// read back as null.
		if (array == null)
			dos.writeShort(0);
		else {
			dos.writeShort(array.length);
			System.out.println("array.length:"+array.length);
			for (int i = 0; i < array.length; i++) {
				if (array[i] == null)
					dos.writeShort(0);
				else {
					// Each row is a short length followed by its shorts. For example, {{5,6},null}
					// becomes 2, 2, 5, 6, 0, which is ten bytes.
					dos.writeShort(array[i].length);
					for (int j = 0; j < array[i].length; j++)
						dos.writeShort(array[i][j]);
				}
			}
		}
	}
	private static void writeBooleanArray(DataOutputStream dos,boolean[] array) throws IOException {

		if (array == null)
			dos.writeByte(0);
		else {
			// The length is a single byte and readBooleanArray reads it signed. Arrays longer than
			// 127 read back as a negative size and throw.
			dos.writeByte(array.length);
			System.out.println("Boolarray.length:"+array.length);
			for (int i = 0; i < array.length; i++) {
				dos.writeBoolean(array[i]);
			}
		}

	}
	private static short[][] readArray(DataInputStream dis) throws IOException {
		short[][] array = null;
		// Reverses writeArray: a zero count gives null, and a zero row length leaves that row
		// null.
		int len = dis.readShort();
		System.out.println("lenss:"+len);
		if (len != 0) {
			array = new short[len][];
			for (int i = 0; i < array.length; i++) {
				int tmp = dis.readShort();
				if (tmp != 0) {
					array[i] = new short[tmp];
					for (int j = 0; j < array[i].length; j++) array[i][j] = dis.readShort();
				}
			}
		}

		return array;
	}
	private static boolean[] readBooleanArray(DataInputStream dis) throws IOException{
		boolean[] array = null;
		// A zero length gives null, so an empty array written out returns as null.
		int len = dis.readByte();
		System.out.println("Boollen:"+len);
		if (len != 0) {
			array = new boolean[len];
			for (int i = 0; i < array.length; i++) {
				array[i] = dis.readBoolean();
			}
		}

		return array;
	}
	/**
	 * 读取存档 */
	static boolean readDB(int recordId,boolean isLoad) {
		openDB();
		try {
			// Slot n is record n+1. A missing or deleted record throws, and the method returns
			// false.
			ByteArrayInputStream bais = new ByteArrayInputStream(db.getRecord(recordId + 1));
			DataInputStream dis = new DataInputStream(bais);
			for(int i=0;i<saveTime[recordId].length;i++)
				saveTime[recordId][i] = dis.readByte();


			// The length is signed, so a team of more than 127 members would throw at the
			// allocation below.
			byte teamLen = dis.readByte();
			saveTeam[recordId] = new short[teamLen];
			saveLevel[recordId] = new short[teamLen];
			saveFinishTime[recordId] = new int[teamLen];
			for (int i = 0; i < saveTeam[recordId].length; i++)
				saveTeam[recordId][i] = dis.readShort();
			for(int i=0;i<saveLevel[recordId].length;i++)
				saveLevel[recordId][i] = dis.readShort();
			for(int i=0;i<saveFinishTime[recordId].length;i++)
				saveFinishTime[recordId][i] = dis.readInt();

			// With isLoad false, only the summary arrays change. Game state is touched only when
			// loading.
			if (isLoad) {
				Variable.scriptVar = new byte[Variable.SCRIPTVARMAX];
				for (int i = 0; i < Variable.SCRIPTVARMAX; i++) {
					Variable.scriptVar[i] = dis.readByte();
				}

				Engine.isVisible = dis.readBoolean();
				Engine.spriteIndex = dis.readByte();
				Engine.money = dis.readInt();
				UI.haveChooseHero = dis.readBoolean();
				UI.heroIndex = dis.readByte();
				for (int i = 0; i < GCanvas.getFlag.length; i++) {
					GCanvas.getFlag[i] = dis.readByte();
				}
				Engine.totalKillCount = dis.readInt();
				Engine.difficulty = readArray(dis);
				Engine.difficultyScore = readArray(dis);
				for (int i = 0; i < 1; i++) {
					tempBag[i] = readArray(dis);
				}
				System.out.println("Rbaoguo");
				tempStore = readArray(dis);
				byte TeamLen = dis.readByte();
				Engine.roleTeam = new short[TeamLen];
				for (int i = 0; i < Engine.roleTeam.length; i++)
					Engine.roleTeam[i] = dis.readByte();
				for (int i = 0; i < 1; i++) {
					for(int j=0;j<tempProp[i].length;j++){
						tempProp[i][j] =dis.readInt();
					}
					tempItem[i] = readArray(dis);
					tempSkill[i] = readArray(dis);
					tempPassiveSkill[i] = readArray(dis);
				}
				tempRankOpen=readBooleanArray(dis);
				tempAchIsGet=readBooleanArray(dis);
				Engine.bigRankOpen = readBooleanArray(dis);
				System.out.println("Engine.bigRankOpen.length"+Engine.bigRankOpen.length);

			}

			bais.close();
			dis.close();
			db.closeRecordStore();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			closeDB();
			return false;
		}
	}

	/**
	 * Row 0 is the only role. saveSprite fills it and creatSprite reads it back.
	 */
	static int[][] tempProp = new int[1][9];//等级，血，魔，技能点，经验，附加血，附加魔，附加攻，附加防
	static short[][][] tempItem = new short[1][4][];
	static short[][][] tempSkill = new short[1][3][4];
	static short[][][] tempPassiveSkill = new short[1][2][8];
	static boolean[] tempAchIsGet = new boolean[29];
	static boolean[] tempRankOpen = new boolean[Engine.rankMax];
	/**
	 * Bag and store rows are kept by reference, both when copied from the Vectors and when added
	 * back to them.
	 */
	static short[][][] tempBag = new short[1][][];
	static short[][] tempStore;

	/**读取快照到主角*/
	static void creatSprite(Sprite s) {

		int i = 0;
		// Level is set before tempToRole and before getFighterVaule. Exp, hp and mp are assigned
		// after that call, so the saved values are what remain on the sprite.
		s.level = (short)tempProp[i][0];

		tempToRole(s,i);

		s.skillPoints = (short)tempProp[i][3];
		s.exHp = (short)tempProp[i][5];
		s.exMp =  (short)tempProp[i][6];
		s.exAtk =  (short)tempProp[i][7];
		s.exDef =  (short)tempProp[i][8];
		Engine.achIsGet = tempAchIsGet;
		Engine.rankOpen = tempRankOpen;
		// Achievement and rank flags are shared with Engine by reference, not copied.
		s.getFighterVaule();
		s.exp =tempProp[i][4];
		s.hp = tempProp[i][1];
		s.mp = (short)tempProp[i][2];

	}
	static void tempToRole(Sprite s,int i){

		// For each equipment slot, a null row clears its UI flag. A non-null row is copied into a
		// new itemData row and marks the slot equipped.
		if (tempItem != null && tempItem[i] != null) {
			for (int j = 0; j < tempItem[i].length; j++) {
				if (tempItem[i][j] == null)
					UI.equFlag[j] = false;
				if (tempItem[i][j] != null) {
					s.itemData[j] = new short[tempItem[i][j].length];
					UI.equFlag[j] = true;
					// Index 1 of an item row is taken as the ID source, so each non-null item row
					// needs at least two entries.
					UI.finalEquipedIndex[j] = Engine.getID(tempItem[i][j][1]);
					for (int k = 0; k < tempItem[i][j].length; k++)
						s.itemData[j][k] = tempItem[i][j][k];
				}
			}
		}
		if (tempPassiveSkill != null && tempPassiveSkill[i] != null) {
			for (int j = 0; j < tempPassiveSkill[i].length; j++) {
				// Copies into the sprite's existing arrays, so each of those must be at least as
				// long as the saved row.
				if (tempPassiveSkill[i][j] != null)
					for (int k = 0; k < tempPassiveSkill[i][j].length; k++)
						s.passiveSkill[j][k] = tempPassiveSkill[i][j][k];
			}
		}
		if (tempSkill != null && tempSkill[i] != null) {
			for (int j = 0; j < tempSkill[i].length; j++) {
				if (tempSkill[i][j] != null)
					for (int k = 0; k < tempSkill[i][j].length; k++)
						s.initiativeSkill[j][k] = tempSkill[i][j][k];
			}
		}
		//处理物品栏及仓库
			Engine.bag.removeAllElements();
			// The bag is cleared first, so a null saved bag leaves it empty.
			if (tempBag[i] != null) {
				for (int j = 0; j < tempBag[i].length; j++){
					Engine.bag.addElement(tempBag[i][j]);
				}
			}

		Engine.store.removeAllElements();
		if (tempStore != null) {
			for (int j = 0; j < tempStore.length; j++){
				Engine.store.addElement(tempStore[j]);
			}
		}
	}




	/**保存主角的快照*/
	static void saveSprite(Sprite s, byte roleIndex) {
		System.out.println("s.level:"+s.level+"roleIndex:"+roleIndex);
		tempProp[roleIndex][0] = s.level;
		tempProp[roleIndex][1] = s.hp;
		tempProp[roleIndex][2] =s.mp;
		tempProp[roleIndex][3] = s.skillPoints;
		tempProp[roleIndex][4] =  s.exp;
		tempProp[roleIndex][5] =  s.exHp;
		tempProp[roleIndex][6] =  s.exMp;
		tempProp[roleIndex][7] = s.exAtk;
		tempProp[roleIndex][8] =  s.exDef;
		roleToTemp(s,roleIndex);
		tempAchIsGet = Engine.achIsGet;
		tempRankOpen = Engine.rankOpen;


	}
	static void roleToTemp(Sprite s,int roleIndex){
		if (s.itemData != null) {
			for (int i = 0; i < s.itemData.length; i++) {
				if (s.itemData[i] != null) {
					// Only non-null slots are copied. A null slot leaves that tempItem entry as it
					// was.
					tempItem[roleIndex][i] = new short[s.itemData[i].length];
					for (int j = 0; j < s.itemData[i].length; j++)
						tempItem[roleIndex][i][j] = s.itemData[i][j];
				}
			}
		}
		if (s.passiveSkill != null) {
			for (int i = 0; i < s.passiveSkill.length; i++) {
				if (s.passiveSkill[i] != null)
					for (int j = 0; j < s.passiveSkill[i].length; j++)
						tempPassiveSkill[roleIndex][i][j] = s.passiveSkill[i][j];
			}
		}
		if (s.initiativeSkill != null) {
			for (int i = 0; i < s.initiativeSkill.length; i++) {
				if (s.initiativeSkill[i] != null)
					for (int j = 0; j < s.initiativeSkill[i].length; j++)
						tempSkill[roleIndex][i][j] = s.initiativeSkill[i][j];
			}
		}
		// 仓库、背包
		tempBag[roleIndex] = new short[Engine.bag.size()][];
		// The array is sized to the bag's current size, which copyInto requires in order to take
		// every element.
		Engine.bag.copyInto(tempBag[roleIndex]);
		tempStore = new short[Engine.store.size()][];
		Engine.store.copyInto(tempStore);
	}
}
