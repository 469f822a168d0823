/*
 * Loads game data from packed resource files into the static tables here and into Engine's tables.
 * openPack reads the header of each pack: a mark, an entry count, UTF-8 entry names and cumulative
 * end offsets. The caller then reads the entries from the same stream, so every reader must
 * consume exactly its own entry's bytes. loadSpriteData, loadEffData and loadDB each open one pack
 * and hand its entries to readers. Sprite and effect tables are indexed by the number in each
 * entry name and are emptied by the free methods. readFrameScript leaves sprite areas in tempArea,
 * and loadSpriteData takes them right after each getDataGroup call.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class Data {

    static final byte PERFRAME = 12;

    /** 动作信息 */
    static short[][][] effectGroupScript;

    /** ui动作剪切信息 */
    static byte[][] uiClipDat21 = new byte[][]{
        {0, 0, 60, 6},//凸起动画
        {1, 6, 59, 4},
        {1, 10, 59, 4},
        {1, 14, 59, 4},
        {1, 18, 59, 4}
    };
    static byte[][][] roleEquipType;//角色专属装备部位[种类,类型,部位]

    /** 精灵 */
    static byte[][][][] spriteClipData;
    /**
     * This table, spriteClipData above it, and the next two are indexed by the sprite number
     * parsed from a pack entry name. Each slot stays null until loadSpriteData reads that sprite.
     */
    static byte[][][][] spriteFrameData;
    /**
     * Holds one array per sprite from its 'x' entry. Row i is (n-4)*6+4 bytes long, where n is the
     * length byte stored for that row.
     */
    static byte[][][] spriteExFrameData;
    /**
     * Holds one array per sprite with 30 motion slots. Each used slot holds its frames as 7-byte
     * rows, in the order given in readMotionData.
     */
    static byte[][][][] spriteMotionData;

    /**
     * Filled by initFighterData, one row of seven ints per enemy unit. Only the first value is
     * stored in the pack as an int; the other values are shorts or bytes widened to int.
     */
    static int[][] fighterVauleData;//敌人每个战斗单位的各种参数 [ 生命,蓝,攻击,防御,经验,速度,BOSS]

    static final byte FV_FM = 0;//分魔
    static final byte FV_SKILL = 1;//技能
    static final byte FV_CRIT = 2;//暴击
    static final byte FV_PIMM = 3;//物抗
    static final byte FV_MIMM = 4;//魔抗
    static final byte FV_AI = 5;//战斗方式类型

    /** 特效文件 */
    static byte[][][] effectClipData;
    /**
     * These effect tables are indexed by the effect number parsed from each entry name in the
     * effect pack. loadEffData fills them and freeEffectData empties them.
     */
    static byte[][][] effectFrameData;
    /**
     * Holds motion arrays in the same 30-slot layout that readMotionData produces.
     */
    static byte[][][][] effectMotionData;

    /**
     * Sets each element to null but keeps the array itself. Its length survives, so the null check
     * on spriteClipData or effectClipData stays false and later loads reuse the same top-level
     * arrays. A null argument does nothing.
     */
    private static void freeData(Object[] obj) {
        if (obj == null) {
            return;
        }
        for (int i = 0; i < obj.length; i++) {
            obj[i] = null;
        }
    }

    /**
     * Clears all six per-sprite tables, including the frame scripts and default areas. The
     * top-level arrays are kept, so loadSpriteData can refill any slot without reallocating.
     */
    static void freeSpriteData() {
        freeData(spriteClipData);
        freeData(spriteFrameData);
        freeData(spriteExFrameData);
        freeData(spriteMotionData);
        freeData(frameScript);
        freeData(defaultArea);
    }

    static void freeFighterData() {
    }

    /**
     * Clears the three effect tables slot by slot, so the next loadEffData writes into the same
     * arrays instead of sizing them again.
     */
    static void freeEffectData() {
        freeData(effectClipData);
        freeData(effectFrameData);
        freeData(effectMotionData);
    }

    /** 精灵 */
    static void loadSpriteData(String[] sprite) {
        // Loads only the requested sprites, given as decimal id strings, and seeks forward past
        // the entries in between. Entry i's data runs from fileOffsets[i-1] (0 for i == 0) up to
        // fileOffsets[i], measured from the end of the header.
        DataInputStream is = Tools.openFile("/data/spriteDat.pak");
        try {
            PackageHead ph = openPack(is);
            // Allocation happens only on the first call. The size is the largest id named in this
            // pack plus one, so sprites loaded by earlier calls keep their slots.
            if (spriteClipData == null) {
                int len = getPackLen(ph.fileNames);
                spriteClipData = new byte[len][][][];
                spriteFrameData = new byte[len][][][];
                spriteExFrameData = new byte[len][][];
                spriteMotionData = new byte[len][][][];
                frameScript = new short[len][][][][];
                defaultArea = new short[len][][];
            }
            // Gives the header positions of the requested ids, sorted in ascending order. The
            // stream can only move forward, so entries must be visited in file order.
            int[] oIndex = strOrder(ph.fileNames, sprite);
            int skip = 0;
            for (int i = 0; i < oIndex.length; i++) {
                int index = oIndex[i];
                // index is the entry's position in the header, used for offsets. pos is the sprite
                // id from its name, used as the table slot. For example, the name "12" at header
                // position 3 lands in slot 12.
                int pos = Integer.parseInt(ph.fileNames[index]);
                int offset = index == 0 ? 0 : ph.fileOffsets[index - 1];
                // skip holds the end offset of the entry read last, so the difference is the gap
                // to this entry. With offsets [100,250,400] and positions 1 then 2: skip 100,
                // read, skip becomes 250, then skip 400-250 = 150.
                is.skip(offset - skip);
                // This assumes getDataGroup stops exactly at the entry's end offset. Otherwise the
                // relative skip on the next pass lands in the wrong place.
                Object[] obj = getDataGroup(is);
                spriteClipData[pos] = (byte[][][]) obj[DATA_CLIP];
                spriteFrameData[pos] = (byte[][][]) obj[DATA_FRAME];
                spriteMotionData[pos] = (byte[][][]) obj[DATA_MOTION];
                spriteExFrameData[pos] = (byte[][]) obj[DATA_FRAME_EX];
                frameScript[pos] = (short[][][][]) obj[DATA_SCRIPT];
                // tempArea was set by readFrameScript during the getDataGroup call above. Clearing
                // it means a sprite with no 's' entry gets a null defaultArea instead of the
                // previous sprite's areas.
                defaultArea[pos] = tempArea;
                tempArea = null;
                // Records where this entry ends, so the next pass skips only the gap after it.
                skip = ph.fileOffsets[index];
            }
            is.close();
            ph = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads one sprite's nested pack. Each entry's type is the last character of its name. 'c' and
     * 'f' entries carry a numeric prefix that selects a clip or frame slot, while 'm', 's' and 'x'
     * fill single slots of the result. The result has six slots named by the DATA_ constants, and
     * DATA_OFFSET is never filled here.
     */
    static Object[] getDataGroup(DataInputStream is) {
        try {
            Object[] obj = new Object[6];
            PackageHead ph = openPack(is);
            // The count assumes clip and frame entries come in pairs plus three single entries.
            // For example, 13 entries give (13-3)/2 = 5 clip slots and 5 frame slots.
            int clipNum = (ph.number - 3) / 2;
            byte[][][] clipTemp = new byte[clipNum][][];
            byte[][][] frameTemp = new byte[clipNum][][];
            for (int i = 0; i < ph.number; i++) {
                int len = ph.fileNames[i].length();
                // Takes the type letter from the end of the name. For example, "3c" gives 'c' and
                // the prefix "3".
                char type = ph.fileNames[i].substring(len - 1, len).charAt(0);
                int index = 0;
                switch (type) {
                    case 'c':
                    case 'f':
                        // Only clip and frame names are parsed as numbers. Names such as "m" or
                        // "s" have no numeric prefix, so parsing them would throw.
                        index = Integer.parseInt(ph.fileNames[i].substring(0, len - 1));
                        break;
                }
                // Only these five suffixes read from the stream. An entry with any other suffix
                // consumes no bytes here.
                switch (type) {
                    case 'c':
                        clipTemp[index] = readClipData(is);
                        break;
                    case 'f':
                        frameTemp[index] = readFrameData(is);
                        break;
                    case 'm':
                        obj[DATA_MOTION] = readMotionData(is);
                        break;
                    case 's':
                        obj[DATA_SCRIPT] = readFrameScript(is);
                        break;
                    case 'x':
                        obj[DATA_FRAME_EX] = readExFrameData(is);
                        break;
                }
            }
            // The clip and frame arrays are stored even when no 'c' or 'f' entry filled them, so
            // callers may find null rows inside.
            obj[DATA_CLIP] = clipTemp;
            obj[DATA_FRAME] = frameTemp;
            return obj;
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("getDataGroup error");
            return null;
        }
    }

    /** 特效 */
    static void loadEffData() {
        // Reads every entry of the effect pack one after another in header order, with no seeking.
        // Each entry is in the format that getSpecialData expects.
        DataInputStream is = Tools.openFile("/data/effect.pak");
        try {
            PackageHead ph = openPack(is);
            // Allocated once from the largest effect number plus one. Later calls overwrite slots
            // in the existing arrays.
            if (effectClipData == null) {
                int len = getPackLen(ph.fileNames);
                effectClipData = new byte[len][][];
                effectFrameData = new byte[len][][];
                System.out.println("len:" + len);
                effectMotionData = new byte[len][][][];
            }
            for (int i = 0; i < ph.fileNames.length; i++) {
                // getSpecialData reads its own section count and flag characters, so the stream
                // moves to the next entry with no offset arithmetic.
                Object[] obj = getSpecialData(is);
                int index = Integer.parseInt(ph.fileNames[i]);
                // Only the clip, frame and motion sections are kept. Offset or script sections in
                // an effect entry are read but not stored.
                effectClipData[index] = (byte[][]) obj[DATA_CLIP];
                effectFrameData[index] = (byte[][]) obj[DATA_FRAME];
                effectMotionData[index] = (byte[][][]) obj[DATA_MOTION];
            }
            is.close();
            ph = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Walks the database pack in header order. Each known name is parsed by its init method, which
     * must consume exactly that entry. Unknown names are skipped by their byte length. Any
     * exception ends the walk silently, and tables not yet reached keep their previous contents.
     */
    static void loadDB() {
        DataInputStream is = Tools.openFile("/data/db.pak");
        try {
            PackageHead ph = openPack(is);
            for (int i = 0; i < ph.fileNames.length; i++) {
                if (ph.fileNames[i].equals("equip")) {
                    initEquipment(is);
                } else if (ph.fileNames[i].equals("consumable")) {
                    initConsumable(is);
                } else if (ph.fileNames[i].equals("gem")) {
                    initGem(is);
                } else if (ph.fileNames[i].equals("box")) {
                    initBox(is);
                } else if (ph.fileNames[i].equals("raw")) {
                    initRaw(is);
                } else if (ph.fileNames[i].equals("fighter")) {
                    initFighterData(is);
                } else if (ph.fileNames[i].equals("ps")) {
                    initPassiveSkills(is);
                } else if (ph.fileNames[i].equals("miniMap")) {
                    initMiniMap(is);
                } else if (ph.fileNames[i].equals("rankMiniMap")) {
                    initRankMiniMap(is);
                } else if (ph.fileNames[i].equals("ps")) {
                    initPassiveSkills(is);
                } else if (ph.fileNames[i].equals("initiativeSkills")) {
                    initInitiativeSkills(is);
                } else if (ph.fileNames[i].equals("achievement")) {
                    initAchievement(is);
                } else if (ph.fileNames[i].equals("roleEquipType")) {
                    // The role equipment table is read by Engine from the same stream position.
                    Engine.initRoleEquipType(is);
                } else {
                    // An entry's length is its end offset minus the previous end offset. For
                    // example, with offsets [40,90], an unknown entry at position 1 skips 90-40 =
                    // 50 bytes.
                    int offset = i == 0 ? 0 : ph.fileOffsets[i - 1];
                    is.skip(ph.fileOffsets[i] - offset);
                }
            }
            is.close();
            ph = null;
        } catch (Exception ex) {
        }
    }

    /**
     * Each record is a short-length UTF-8 name, then level_max as a byte, baseVaule as a short,
     * then upVaule, atkBaseVaule and atkUpVaule as bytes. Next come reduceBaseValue as a short,
     * reduceUpValue as a byte, cdTime as a short and icon as a byte. Every skill starts at level
     * 0.
     */
    static void initInitiativeSkills(DataInputStream dis) {
        try {
            short len = dis.readShort();
            byte[] strBuff = null;
            // Replaces the whole Engine.tempiIs table. If reading fails part way, the later slots
            // stay null.
            Engine.tempiIs = new InitiativeSkills[len];
            for (int i = 0; i < Engine.tempiIs.length; i++) {
                Engine.tempiIs[i] = new InitiativeSkills();
                // The name's byte length is a signed short. A negative value throws
                // NegativeArraySizeException, which the catch below reports.
                strBuff = new byte[dis.readShort()];
                dis.readFully(strBuff);
                Engine.tempiIs[i].name = new String(strBuff, "UTF-8");
                Engine.tempiIs[i].level = 0;
                Engine.tempiIs[i].level_max = dis.readByte();
                Engine.tempiIs[i].baseVaule = dis.readShort();
                Engine.tempiIs[i].upVaule = dis.readByte();
                Engine.tempiIs[i].atkBaseVaule = dis.readByte();
                Engine.tempiIs[i].atkUpVaule = dis.readByte();
                Engine.tempiIs[i].reduceBaseValue = dis.readShort();
                Engine.tempiIs[i].reduceUpValue = dis.readByte();
                Engine.tempiIs[i].cdTime = dis.readShort();//判断技能是否在释放CD中
                Engine.tempiIs[i].icon = dis.readByte();//技能图片
                //测试专用：
                System.out.println("Engine.tempiIs[" + i + "].name:  " + Engine.tempiIs[i].name);
                System.out.println("Engine.tempiIs[" + i + "].level_max:  " + Engine.tempiIs[i].level_max);
                System.out.println("Engine.tempiIs[" + i + "].baseVaule:  " + Engine.tempiIs[i].baseVaule);
                System.out.println("Engine.tempiIs[" + i + "].upVaule:  " + Engine.tempiIs[i].upVaule);
                System.out.println("Engine.tempiIs[" + i + "].atkBaseVaule:  " + Engine.tempiIs[i].atkBaseVaule);
                System.out.println("Engine.tempiIs[" + i + "].atkUpVaule:  " + Engine.tempiIs[i].atkUpVaule);
                System.out.println("Engine.tempiIs[" + i + "].reduceBaseVaule:  " + Engine.tempiIs[i].reduceBaseValue);
                System.out.println("Engine.tempiIs[" + i + "].cdTime:  " + Engine.tempiIs[i].cdTime);
                System.out.println("Engine.tempiIs[" + i + "].reduceUpVaule:  " + Engine.tempiIs[i].reduceUpValue);
                System.out.println("-------------------------< next >----------------------------------");
            }
        } catch (Exception e) {
            System.out.println("IS data error!");
        }
    }
    
    /**
     * Each record is a short-length UTF-8 name and description, then addMoney as an int and five
     * shorts: integral, def, atk, mp and hp. Every achievement starts as not obtained.
     */
    static void initAchievement(DataInputStream dis) {
        try {
            short len = dis.readShort();
            byte[] strBuff = null;
            Engine.ach = new Achievement[len];
            for (int i = 0; i < Engine.ach.length; i++) {
                Engine.ach[i] = new Achievement();
                strBuff = new byte[dis.readShort()];
                dis.readFully(strBuff);
                Engine.ach[i].name = new String(strBuff, "UTF-8");
                strBuff = new byte[dis.readShort()];
                dis.readFully(strBuff);
                Engine.ach[i].describe = new String(strBuff, "UTF-8");
                Engine.ach[i].addMoney = dis.readInt();
                Engine.ach[i].addIntegral = dis.readShort();
                Engine.ach[i].addDef = dis.readShort();
                Engine.ach[i].addAtk = dis.readShort();
                Engine.ach[i].addMp = dis.readShort();
                Engine.ach[i].addHp = dis.readShort();
                Engine.ach[i].isGet = false;
                //测试专用
                System.out.println("Engine.ach["+i+"].name:  " + Engine.ach[i].name);
                System.out.println("Engine.ach["+i+"].describe:  " + Engine.ach[i].describe);
                System.out.println("Engine.ach["+i+"].addMoney:  " + Engine.ach[i].addMoney);
                System.out.println("Engine.ach["+i+"].addIntegral:  " + Engine.ach[i].addIntegral);
                System.out.println("Engine.ach["+i+"].addDef:  " + Engine.ach[i].addDef);
                System.out.println("Engine.ach["+i+"].addAtk:  " + Engine.ach[i].addAtk);
                System.out.println("Engine.ach["+i+"].addMp:  " + Engine.ach[i].addMp);
                System.out.println("Engine.ach["+i+"].addHp:  " + Engine.ach[i].addHp);
                System.out.println("Engine.ach["+i+"].isGet:  " + Engine.ach[i].isGet);
                System.out.println("-------------------------< next >----------------------------------");
            }
        } catch (Exception e) {
            System.out.println("Gem data error!");
        }
    }

    //敌人每个战斗单位的各种参数
    static void initFighterData(DataInputStream dis) {
        try {
            // The record count is a short. Each row then holds an int and four shorts followed by
            // two bytes, stored in the column order of the field's comment.
            short len = dis.readShort();
            byte[] strBuff = null;
            // Sets the number of stored values per enemy unit. It must match the seven reads in
            // the loop.
            byte vauleMax = 7;//敌人战斗单位素质个数
            fighterVauleData = new int[len][vauleMax];/* [ 生命,蓝,攻击,防御,经验,速度,是否是boss] */
            for (int i = 0; i < len; i++) {
                fighterVauleData[i][0] = dis.readInt();
                fighterVauleData[i][1] = dis.readShort();
                fighterVauleData[i][2] = dis.readShort();
                fighterVauleData[i][3] = dis.readShort();
                fighterVauleData[i][4] = dis.readShort();
                fighterVauleData[i][5] = dis.readByte();
                fighterVauleData[i][6] = dis.readByte();
                //测试专用
                System.out.println("sprite[" + i + "]. 生命:" + fighterVauleData[i][0]);
                System.out.println("sprite[" + i + "].蓝:" + fighterVauleData[i][1]);
                System.out.println("sprite[" + i + "].攻击:" + fighterVauleData[i][2]);
                System.out.println("sprite[" + i + "].防御:" + fighterVauleData[i][3]);
                System.out.println("sprite[" + i + "].经验:" + fighterVauleData[i][4]);
                System.out.println("sprite[" + i + "].速度:" + fighterVauleData[i][5]);
                System.out.println("sprite[" + i + "].BOSS:" + fighterVauleData[i][6]);
                System.out.println("-------------------------< next >----------------------------------");
            }
        } catch (Exception e) {
            System.out.println("fighter data error!");
        }
    }

    /**
     * Each record is a short-length UTF-8 name and info text, then type, profession and level as
     * bytes. Then come four shorts (attack, defense, hp, mp), six bytes (luck, critical, the extra
     * property min and max, gemType, gemNumMax), price as a short and icon as a byte. The field
     * order must match the pack exactly.
     */
    static void initEquipment(DataInputStream dis) {
        try {
            short len = dis.readShort();
            byte[] strBuff = null;
            Engine.equip = new Equipment[len];
            for (int i = 0; i < Engine.equip.length; i++) {
                Engine.equip[i] = new Equipment();
                strBuff = new byte[dis.readShort()];
                dis.readFully(strBuff);
                Engine.equip[i].name = new String(strBuff, "UTF-8");
                strBuff = new byte[dis.readShort()];
                dis.readFully(strBuff);
                Engine.equip[i].info = new String(strBuff, "UTF-8");
                Engine.equip[i].type = dis.readByte();
                Engine.equip[i].profession = dis.readByte();
                Engine.equip[i].level = dis.readByte();
                Engine.equip[i].attack = dis.readShort();
                Engine.equip[i].defense = dis.readShort();
                Engine.equip[i].hp = dis.readShort();
                Engine.equip[i].mp = dis.readShort();
                Engine.equip[i].luck = dis.readByte();
                Engine.equip[i].critical = dis.readByte();
                Engine.equip[i].propertyExMin = dis.readByte();
                Engine.equip[i].propertyExMax = dis.readByte();
                Engine.equip[i].gemType = dis.readByte();
                Engine.equip[i].gemNumMax = dis.readByte();
                Engine.equip[i].price = dis.readShort();
                Engine.equip[i].icon = dis.readByte();
                 //测试专用
                System.out.println("Engine.equip[" + i + "].name:" + Engine.equip[i].name);
                System.out.println("Engine.equip[" + i + "].info:" + Engine.equip[i].info);
                System.out.println("Engine.equip[" + i + "].type:" + Engine.equip[i].type);
                System.out.println("Engine.equip[" + i + "].profession:" + Engine.equip[i].profession);
                System.out.println("Engine.equip[" + i + "].level:" + Engine.equip[i].level);
                System.out.println("Engine.equip[" + i + "].attack:" + Engine.equip[i].attack);
                System.out.println("Engine.equip[" + i + "].defense:" + Engine.equip[i].defense);
                System.out.println("Engine.equip[" + i + "].hp:" + Engine.equip[i].hp);
                System.out.println("Engine.equip[" + i + "].mp:" + Engine.equip[i].mp);
                System.out.println("Engine.equip[" + i + "].luck:" + Engine.equip[i].luck);
                System.out.println("Engine.equip[" + i + "].critical:" + Engine.equip[i].critical);
                System.out.println("Engine.equip[" + i + "].propertyExMin:" + Engine.equip[i].propertyExMin);
                System.out.println("Engine.equip[" + i + "].propertyExMax:" + Engine.equip[i].propertyExMax);
                System.out.println("Engine.equip[" + i + "].gemType:" + Engine.equip[i].gemType);
                System.out.println("Engine.equip[" + i + "].gemNumMax:" + Engine.equip[i].gemNumMax);
                System.out.println("Engine.equip[" + i + "].price:" + Engine.equip[i].price);
                System.out.println("Engine.equip[" + i + "].icon:" + Engine.equip[i].icon);
                System.out.println("-------------------------< next >----------------------------------");
            }
        } catch (Exception e) {
            System.out.println("equipment data error!");
        }
    }

    /**
     * Each record is a short-length UTF-8 name and info text, then type as a byte, addHp and addMp
     * as shorts, and five bytes (max hp, max mp, attack, defense, critical). It ends with price as
     * a short and icon as a byte.
     */
    static void initConsumable(DataInputStream dis) {
        try {
            short len = dis.readShort();
            byte[] strBuff = null;
            Engine.consum = new Consumable[len];
            for (int i = 0; i < Engine.consum.length; i++) {
                Engine.consum[i] = new Consumable();
                strBuff = new byte[dis.readShort()];
                dis.readFully(strBuff);
                Engine.consum[i].name = new String(strBuff, "UTF-8");
                strBuff = new byte[dis.readShort()];
                dis.readFully(strBuff);
                Engine.consum[i].info = new String(strBuff, "UTF-8");
                Engine.consum[i].type = dis.readByte();
                Engine.consum[i].addHp = dis.readShort();
                Engine.consum[i].addMp = dis.readShort();
                Engine.consum[i].addHpMax = dis.readByte();
                Engine.consum[i].addMpMax = dis.readByte();
                Engine.consum[i].addAttack = dis.readByte();
                Engine.consum[i].addDefense = dis.readByte();
                Engine.consum[i].addCritical = dis.readByte();
                Engine.consum[i].price = dis.readShort();
                Engine.consum[i].icon = dis.readByte();
                //测试专用
                System.out.println("Engine.consum[" + i + "].name:  " + Engine.consum[i].name);
                System.out.println("Engine.consum[" + i + "].info:  " + Engine.consum[i].info);
                System.out.println("Engine.consum[" + i + "].type:  " + Engine.consum[i].type);
                System.out.println("Engine.consum[" + i + "].addHp:  " + Engine.consum[i].addHp);
                System.out.println("Engine.consum[" + i + "].addMp:  " + Engine.consum[i].addMp);
                System.out.println("Engine.consum[" + i + "].addHpMax:  " + Engine.consum[i].addHpMax);
                System.out.println("Engine.consum[" + i + "].addMpMax:  " + Engine.consum[i].addMpMax);
                System.out.println("Engine.consum[" + i + "].addAttack:  " + Engine.consum[i].addAttack);
                System.out.println("Engine.consum[" + i + "].addDefense:  " + Engine.consum[i].addDefense);
                System.out.println("Engine.consum[" + i + "].addCritical:  " + Engine.consum[i].addCritical);
                System.out.println("Engine.consum[" + i + "].price:  " + Engine.consum[i].price);
                System.out.println("Engine.consum[" + i + "].icon:  " + Engine.consum[i].icon);
            }
        } catch (Exception e) {
            System.out.println("Consumable data error!");
        }
    }

    /**
     * Each record is a short-length UTF-8 name and info text, then six bytes (type, attackPer,
     * defense, critical, luck, level), price as a short and icon as a byte.
     */
    static void initGem(DataInputStream dis) {
        try {
            short len = dis.readShort();
            byte[] strBuff = null;
            Engine.gem = new Gem[len];
            for (int i = 0; i < Engine.gem.length; i++) {
                Engine.gem[i] = new Gem();
                strBuff = new byte[dis.readShort()];
                dis.readFully(strBuff);
                Engine.gem[i].name = new String(strBuff, "UTF-8");
                strBuff = new byte[dis.readShort()];
                dis.readFully(strBuff);
                Engine.gem[i].info = new String(strBuff, "UTF-8");
                Engine.gem[i].type = dis.readByte();
                Engine.gem[i].attackPer = dis.readByte();
                Engine.gem[i].defense = dis.readByte();
                Engine.gem[i].critical = dis.readByte();
                Engine.gem[i].luck = dis.readByte();
                Engine.gem[i].level = dis.readByte();
                Engine.gem[i].price = dis.readShort();
                Engine.gem[i].icon = dis.readByte();
            }
        } catch (Exception e) {
            System.out.println("Gem data error!");
        }
    }

    /**
     * Here the scriptId byte comes before the name, unlike the other item tables. Four pass flags
     * follow the type byte.
     */
    static void initMiniMap(DataInputStream dis) {
        try {
            short len = dis.readShort();
            byte[] strBuff = null;
            Engine.miniMap = new MiniMap[len];
            for (int i = 0; i < Engine.miniMap.length; i++) {
                Engine.miniMap[i] = new MiniMap();
                Engine.miniMap[i].scriptId = dis.readByte();
                strBuff = new byte[dis.readShort()];
                dis.readFully(strBuff);
                Engine.miniMap[i].name = new String(strBuff, "UTF-8");
                Engine.miniMap[i].type = dis.readByte();
                // Any nonzero byte counts as true. For example, a stored 2 marks the up side as
                // passable, just as 1 does.
                Engine.miniMap[i].pass_up = dis.readByte() != 0;
                Engine.miniMap[i].pass_right = dis.readByte() != 0;
                Engine.miniMap[i].pass_down = dis.readByte() != 0;
                Engine.miniMap[i].pass_left = dis.readByte() != 0;
                //测试专用
                System.out.println("Engine.miniMap[" + i + "].scriptId:  " + Engine.miniMap[i].scriptId);
                System.out.println("Engine.miniMap[" + i + "].name:  " + Engine.miniMap[i].name);
                System.out.println("Engine.miniMap[" + i + "].type:  " + Engine.miniMap[i].type);
                System.out.println("Engine.miniMap[" + i + "].pass_up:  " + Engine.miniMap[i].pass_up);
                System.out.println("Engine.miniMap[" + i + "].pass_right:  " + Engine.miniMap[i].pass_right);
                System.out.println("Engine.miniMap[" + i + "].pass_down:  " + Engine.miniMap[i].pass_down);
                System.out.println("Engine.miniMap[" + i + "].pass_left:  " + Engine.miniMap[i].pass_left);
                System.out.println("-------------------------< next >----------------------------------");
            }
        } catch (Exception e) {
            System.out.println("Minimap data error!");
        }
    }

    /**
     * Each record is a short-length UTF-8 name followed by five bytes: type, baseVaule, upVaule,
     * level_max and icon. Every skill starts at level 0.
     */
    static void initPassiveSkills(DataInputStream dis) {
        try {
            short len = dis.readShort();
            byte[] strBuff = null;
            Engine.ps = new PassiveSkills[len];
            for (int i = 0; i < Engine.ps.length; i++) {
                Engine.ps[i] = new PassiveSkills();
                strBuff = new byte[dis.readShort()];
                dis.readFully(strBuff);
                Engine.ps[i].name = new String(strBuff, "UTF-8");
                Engine.ps[i].type = dis.readByte();
                Engine.ps[i].baseVaule = dis.readByte();
                Engine.ps[i].upVaule = dis.readByte();
                Engine.ps[i].level_max = dis.readByte();
                Engine.ps[i].icon = dis.readByte();
                Engine.ps[i].level = 0;
                //测试专用
                System.out.println("Engine.ps["+i+"].name:  "+Engine.ps[i].name);
                System.out.println("Engine.ps["+i+"].type:  "+Engine.ps[i].type);
                System.out.println("Engine.ps["+i+"].baseVaule:  "+Engine.ps[i].baseVaule);
                System.out.println("Engine.ps["+i+"].upVaule:  "+Engine.ps[i].upVaule);
                System.out.println("Engine.ps["+i+"].level_max:  "+Engine.ps[i].level_max);
                System.out.println("Engine.ps["+i+"].icon:  "+Engine.ps[i].icon);
                System.out.println("-------------------------< next >----------------------------------");
            }
        } catch (Exception e) {
            System.out.println("PS data error!");
        }
    }

    /**
     * Together with the next constant, this sets the 6 by 5 size of each rank map grid built in
     * initRankMiniMap.
     */
    static byte value1Max = 6;//关卡地图数据行数
    static byte value2Max = 5;//关卡地图每行数据个数

    /**
     * These constants are slot indices into the Object arrays returned by getDataGroup (six slots)
     * and getSpecialData (five slots, with no DATA_FRAME_EX).
     */
    static final byte DATA_CLIP = 0;
    static final byte DATA_FRAME = 1;
    static final byte DATA_MOTION = 2;
    static final byte DATA_OFFSET = 3;
    static final byte DATA_SCRIPT = 4;
    static final byte DATA_FRAME_EX = 5;
    /**
     * The FE_ values are opcodes, stored as the first value of each frame-script command.
     * readFrameScript moves the coordinates only of commands with opcode FE_AREA, FE_DEFAREA or
     * FE_ATTACK.
     */
    public static final byte FE_AREA = 0;
    public static final byte FE_DEFAREA = 1;
    public static final byte FE_ATTACK = 2;
    public static final byte FE_COMBO = 3;
    public static final byte FE_MOVE = 4;
    public static final byte FE_SHAKE = 6;
    public static final byte FE_ADDEFF = 7;
    public static final byte FE_ADDSHOT = 8;
    public static final byte FE_HITEFFECT = 9;
    public static final byte FE_BLACKBG = 10;
    public static final byte FE_SUPERSKILL = 11;
    public static final byte FE_SLEEPTIME = 12;
    public static final byte FE_SUPERARMOR = 13;
    public static final byte FE_SWORDMOVE = 14;
    public static final byte FE_MUSIC = 15;
    /**
     * Indexed as [sprite][motion slot][frame][command][value]. A frame with an empty script is
     * left null.
     */
    static short[][][][][] frameScript;//精灵动作脚本
    /**
     * Holds one 4 by 4 area table per sprite, taken from tempArea by loadSpriteData.
     */
    static short[][][] defaultArea;
    /**
     * Set by readFrameScript and cleared by loadSpriteData right after each sprite, so it only
     * hands data from one call to the next.
     */
    private static short[][] tempArea;//精灵攻击范围脚本

    //关卡小地图数据
    static void initRankMiniMap(DataInputStream dis) {
        try {
            // Each rank record is a short-length UTF-8 name, then six map rows, then the
            // description and target texts. Next come rankId as a short and three drop lists. Each
            // row and each list is a short-length UTF-8 string: either comma-separated numbers or
            // the literal text "null".
            short len = dis.readShort();
            byte[] strBuff = null;
            Engine.rmm = new RankMiniMap[len];
            // Each difficulty row is replaced by a zeroed array with one entry per rank, so
            // earlier values are discarded. Engine.difficulty and Engine.difficultyScore must
            // already exist, and difficultyScore needs at least as many rows as difficulty.
            for (int p = 0; p < Engine.difficulty.length; p++) {
                Engine.difficulty[p] = new short[len];
                Engine.difficultyScore[p] = new short[len];
            }

            for (int i = 0; i < len; i++) {
                Engine.rmm[i] = new RankMiniMap();

                strBuff = new byte[dis.readShort()];//关卡名称
                dis.readFully(strBuff);
                Engine.rmm[i].name = new String(strBuff, "UTF-8");

                // The grid cell codes are listed below. Each row is read as one comma-separated
                // string.
                Engine.rmm[i].mapData = new byte[value1Max][value2Max];//拆分关卡内容
//                             0 0  空
//                             0 1  阻挡
//                             0 2  刷雄性怪物
//                             0 3  刷雌性怪物
//                             0 4  雌雄混合
//                             0 5  雄性人偶
//                             0 6  雌性人偶
//                             0 7  迷宫中心点
//                             0 8  终点
//                             0 9  击杀1个白色怪
//                             1 0  击杀1个黑色怪
//                             1 1  开始点
//                             第三位代表第几个

                for (int k = 0; k < value1Max; k++) {
                    // A row stored as the text "null" leaves that grid row null. Code reading
                    // mapData must check rows for null.
                    strBuff = new byte[dis.readShort()];
                    dis.readFully(strBuff);
                    String row = new String(strBuff, "UTF-8");
                    if (row.equals("null")) {
                        Engine.rmm[i].mapData[k] = null;
                    } else {
                        // A row with fewer than value2Max numbers leaves its trailing cells at 0.
                        // A row with more throws ArrayIndexOutOfBoundsException, which ends the
                        // whole rank load in the catch below.
                        String[] params = Variable.splitString(row, ",");
                        for (int j = 0; j < params.length; j++) {
                            // The cast keeps only the low 8 bits. A stored 103 stays 103, but 200
                            // would become -56.
                            Engine.rmm[i].mapData[k][j] = (byte) Integer.parseInt(params[j]);
                            System.out.println("Engine.rmm[" + i + "].mapData[k][j]:" + Engine.rmm[i].mapData[k][j]);
                        }
                    }
                }

                strBuff = new byte[dis.readShort()];//介绍
                dis.readFully(strBuff);
                Engine.rmm[i].dis = new String(strBuff, "UTF-8");

                strBuff = new byte[dis.readShort()];//挑战目标
                dis.readFully(strBuff);
                Engine.rmm[i].target = new String(strBuff, "UTF-8");

                // rankId is stored as a binary short between the text fields, not as a string.
                Engine.rmm[i].rankId = dis.readShort();

                strBuff = new byte[dis.readShort()];//特殊掉落
                dis.readFully(strBuff);
                String con = new String(strBuff, "UTF-8");
                // The three drop lists below use the same rule: the literal text "null" gives a
                // null array, and anything else becomes one byte per comma-separated number.
                if (con.equals("null")) {
                    Engine.rmm[i].conDrop = null;
                } else {
                    String[] params = Variable.splitString(con, ",");
                    Engine.rmm[i].conDrop = new byte[params.length];
                    for (int j = 0; j < params.length; j++) {
                        Engine.rmm[i].conDrop[j] = (byte) Integer.parseInt(params[j]);
                        System.out.println("Engine.rmm[" + i + "].conDrop[" + j + "]:" + Engine.rmm[i].conDrop[j]);
                    }
                }

                strBuff = new byte[dis.readShort()];//装备
                dis.readFully(strBuff);
                String equip = new String(strBuff, "UTF-8");
                if (equip.equals("null")) {
                    Engine.rmm[i].equipDrop = null;
                } else {
                    String[] params = Variable.splitString(equip, ",");
                    Engine.rmm[i].equipDrop = new byte[params.length];
                    for (int j = 0; j < params.length; j++) {
                        Engine.rmm[i].equipDrop[j] = (byte) Integer.parseInt(params[j]);
                        System.out.println("Engine.rmm[" + i + "].equipDrop[" + j + "]:" + Engine.rmm[i].equipDrop[j]);
                    }
                }



                strBuff = new byte[dis.readShort()];//金币
                dis.readFully(strBuff);
                String gold = new String(strBuff, "UTF-8");
                if (gold.equals("null")) {
                    Engine.rmm[i].goldDrop = null;
                } else {
                    String[] params = Variable.splitString(gold, ",");
                    Engine.rmm[i].goldDrop = new byte[params.length];
                    for (int j = 0; j < params.length; j++) {
                        Engine.rmm[i].goldDrop[j] = (byte) Integer.parseInt(params[j]);
                        System.out.println("Engine.rmm[" + i + "].goldDrop[" + j + "]:" + Engine.rmm[i].goldDrop[j]);
                    }
                }

                System.out.println("Engine.rmm[" + i + "].name:" + Engine.rmm[i].name);
                System.out.println("Engine.rmm[" + i + "].dis:" + Engine.rmm[i].dis);
                System.out.println("Engine.rmm[" + i + "].target:" + Engine.rmm[i].target);
                System.out.println("Engine.rmm[" + i + "].rankId:" + Engine.rmm[i].rankId);
                System.out.println("-------------------------< next >----------------------------------");
            }
        } catch (Exception e) {
            System.out.println("rankMiniMap data error!");
        }
    }

    /**
     * Each record is a short-length UTF-8 name and info text, then level, gemNumMax and gemNum as
     * bytes. Then come two comma-separated id lists (equipment, then consumables and materials),
     * price as a short and icon as a byte.
     */
    static void initBox(DataInputStream dis) {
        try {
            short len = dis.readShort();
            byte[] strBuff = null;
            Engine.box = new Box[len];
            for (int i = 0; i < Engine.box.length; i++) {
                Engine.box[i] = new Box();
                strBuff = new byte[dis.readShort()];
                dis.readFully(strBuff);
                Engine.box[i].name = new String(strBuff, "UTF-8");
                strBuff = new byte[dis.readShort()];
                dis.readFully(strBuff);
                Engine.box[i].info = new String(strBuff, "UTF-8");
                Engine.box[i].level = dis.readByte();
                Engine.box[i].gemNumMax = dis.readByte();
                Engine.box[i].gemNum = dis.readByte();

                strBuff = new byte[dis.readShort()];//装备
                dis.readFully(strBuff);
                String equip = new String(strBuff, "UTF-8");
                if (equip.equals("null")) {
                    Engine.box[i].getEquipment = null;
                } else {
                    String[] params = Variable.splitString(equip, ",");
                    Engine.box[i].getEquipment = new short[params.length];
                    for (int j = 0; j < params.length; j++) {
                        // Box item ids are kept as shorts, so they are not limited to the byte
                        // range used by the rank drop lists.
                        Engine.box[i].getEquipment[j] = (short) Integer.parseInt(params[j]);
                    }
                }

                strBuff = new byte[dis.readShort()];//耗材和材料
                dis.readFully(strBuff);
                String con = new String(strBuff, "UTF-8");
                if (con.equals("null")) {
                    Engine.box[i].getConsumable = null;
                } else {
                    String[] params = Variable.splitString(con, ",");
                    Engine.box[i].getConsumable = new short[params.length];
                    for (int j = 0; j < params.length; j++) {
                        Engine.box[i].getConsumable[j] = (short) Integer.parseInt(params[j]);
                    }
                }
                Engine.box[i].price = dis.readShort();
                Engine.box[i].icon = dis.readByte();
                //测试专用
                System.out.println("Engine.box[" + i + "].name:  " + Engine.box[i].name);
                System.out.println("Engine.box[" + i + "].info:  " + Engine.box[i].info);
                System.out.println("Engine.box[" + i + "].level:  " + Engine.box[i].level);
                System.out.println("Engine.box[" + i + "].gemNumMax:  " + Engine.box[i].gemNumMax);
                System.out.println("Engine.box[" + i + "].gemNum:  " + Engine.box[i].gemNum);
                System.out.println("Engine.box[" + i + "].getEquipment:  " + equip);
                System.out.println("Engine.box[" + i + "].getConsumable:  " + con);
                System.out.println("Engine.box[" + i + "].price:  " + Engine.box[i].price);
                System.out.println("Engine.box[" + i + "].icon:  " + Engine.box[i].icon);
                System.out.println("-------------------------< next >----------------------------------");
            }
        } catch (Exception e) {
            System.out.println("Box data error!");
        }
    }

    /**
     * Each record is a short-length UTF-8 name followed by three bytes: exchangeNum, price and
     * icon. Here the price is a single byte, unlike the short prices of the other tables.
     */
    static void initRaw(DataInputStream dis) {
        try {
            short len = dis.readShort();
            byte[] strBuff = null;
            Engine.raw = new Raw[len];
            for (int i = 0; i < Engine.raw.length; i++) {
                Engine.raw[i] = new Raw();
                strBuff = new byte[dis.readShort()];
                dis.readFully(strBuff);
                Engine.raw[i].name = new String(strBuff, "UTF-8");
                Engine.raw[i].exchangeNum = dis.readByte();
                Engine.raw[i].price = dis.readByte();
                Engine.raw[i].icon = dis.readByte();
            }
        } catch (Exception e) {
            System.out.println("Raw data error!");
        }
    }

    /**
     * A pack starts with a two-byte mark that must equal 'A' and a signed short count. Then come
     * count names, each a one-byte length plus UTF-8 bytes, and then count ints of end offsets. On
     * a bad mark it returns null, and the caller's next use of the head throws into its own catch.
     */
    public static PackageHead openPack(DataInputStream is) throws Exception {
        char mark = (char) is.readShort();

        if (mark != 'A') {
            System.out.println("file format error");
            return null;
        }

        PackageHead ph = new PackageHead();

        int len = is.readShort();
        ph.number = len;

        ph.fileNames = new String[len];
        ph.fileOffsets = new int[len];



        for (int i = 0; i < len; i++) {
            // read() returns the byte unsigned, so a name can be up to 255 bytes long. At end of
            // stream it returns -1, and the array allocation then throws.
            int nameLen = is.read();
            byte[] contentBuff = new byte[nameLen];
            is.readFully(contentBuff);
            ph.fileNames[i] = new String(contentBuff, "UTF-8");

        }

        for (int i = 0; i < len; i++) {
            // Each offset is the end of that entry, measured from the first byte after this
            // header. The entry's start is the previous entry's end, or 0 for the first entry.
            ph.fileOffsets[i] = is.readInt();
        }

        return ph;
    }

    /**
     * Returns the largest numeric entry name plus one, the table size needed to index by name. For
     * example, {"0","3","7"} gives 8. A non-numeric name throws NumberFormatException.
     */
    static int getPackLen(String[] names) {
        int max = 0;
        for (int i = 0; i < names.length; i++) {
            int v = Integer.parseInt(names[i]);
            if (v > max) {
                max = v;
            }
        }
        return max + 1;
    }

    /**
     * Returns the header positions whose numeric names equal any requested id, sorted in ascending
     * order. For example, modle {"5","2","9"} and str {"9","2"} give [2,1], sorted to [1,2]. Ids
     * absent from modle add nothing, and repeated matches add repeated positions.
     */
    static int[] strOrder(String[] modle, String[] str) {
        Vector v = new Vector();
        for (int i = 0; i < str.length; i++) {
            for (int j = 0; j < modle.length; j++) {
                if (Integer.parseInt(modle[j]) == Integer.parseInt(str[i])) {
                    // The position is stored in the Vector as a string and parsed back to an int
                    // below.
                    v.addElement("" + j);
                }
            }
        }
        int[] index = new int[v.size()];
        for (int i = 0; i < index.length; i++) {
            index[i] = Integer.parseInt(v.elementAt(i).toString());
        }
        v = null;
        // A simple exchange sort. The index list is at most as long as the requested ids times
        // their matches, so it is short.
        for (int i = 0; i < index.length; i++) {
            for (int j = i + 1; j < index.length; j++) {
                if (index[i] > index[j]) {
                    // XOR swap. Because j always starts at i+1, the two positions differ, and the
                    // swap never zeroes a value by XOR-ing it with itself.
                    index[i] = index[i] ^ index[j];
                    index[j] = index[i] ^ index[j];
                    index[i] = index[i] ^ index[j];
                }
            }
        }
        return index;
    }

    /**
     * Reads the pack header, finds the first entry whose name matches exactly, and skips to that
     * entry's start. It returns the entry's length, or -1 if the name is missing or reading fails.
     * With offsets [120,300] and a match at position 1, it skips 120 and returns 180.
     */
    public static int searchFile(DataInputStream is, String name) {
        try {
            PackageHead ph = Data.openPack(is);
            int index = -1;
            for (int i = 0; i < ph.fileNames.length; i++) {
                if (ph.fileNames[i].equals(name)) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                return -1;
            }
            int offset = index == 0 ? 0 : ph.fileOffsets[index - 1];
            int len = ph.fileOffsets[index] - offset;
            // The skip is relative, and it works because the stream sits right at the end of the
            // header, where offsets begin.
            is.skip(offset);
            return len;
        } catch (Exception ex) {
        }

        return -1;
    }

    /**
     * Reads a count byte, then for each section a two-byte char flag followed by that section's
     * data. An 'o' section uses the clip format but is stored in the DATA_OFFSET slot. An 's'
     * section also sets tempArea as a side effect of readFrameScript.
     */
    public static Object[] getSpecialData(DataInputStream is)
            throws Exception {
        byte len = is.readByte();
        Object[] obj = new Object[5];
        for (int i = 0; i < len; i++) {
            char flag = is.readChar();
            switch (flag) {
                case 'c':
                    obj[DATA_CLIP] = Data.readClipData(is);
                    break;
                case 'f':
                    obj[DATA_FRAME] = Data.readFrameData(is);
                    break;
                case 'm':
                    obj[DATA_MOTION] = Data.readMotionData(is);
                    break;
                case 'o':
                    obj[DATA_OFFSET] = Data.readClipData(is);
                    break;
                case 's':
                    obj[DATA_SCRIPT] = Data.readFrameScript(is);
            }
        }
        return obj;
    }

    /**
     * A mark byte of 0 selects 4 bytes per clip; any other value selects 8. The clip count is a
     * short. On a read error the array built so far, or null, is returned after printing.
     */
    static byte[][] readClipData(DataInputStream is) {
        byte[][] clip = null;
        int clipLen = 0;
        int perlen = 0;
        try {
            byte mark = is.readByte();

            perlen = mark == 0 ? 4 : 8;

            clipLen = is.readShort();

            clip = new byte[clipLen][perlen];

            for (int i = 0; i < clipLen; i++) {
                for (int j = 0; j < perlen; j++) {
                    clip[i][j] = is.readByte();
                }
            }

        } catch (Exception e) {
            System.out.println("read ClipData error!");
            e.printStackTrace();
        }

        return clip;
    }

    /**
     * The frame count is a byte. Each frame's stored length n expands to (n-4)*5+4 bytes, so n = 6
     * reads 14 bytes. An n below 4 gives a negative size and throws, and the frames not yet read
     * stay null.
     */
    static byte[][] readFrameData(DataInputStream is) {
        byte[][] frame = null;
        try {
            int len = is.readByte();

            frame = new byte[len][];
            for (int i = 0; i < len; i++) {
                int gLen = (is.readByte() - 4) * 5 + 4;
                frame[i] = new byte[gLen];
                for (int j = 0; j < gLen; j++) {
                    frame[i][j] = is.readByte();
                }

            }

        } catch (Exception e) {
            System.out.println("read frameData error!");
            e.printStackTrace();
        }
        return frame;
    }

    /**
     * Motion slots are fixed at 30, and each stored motion names its own slot with the st byte, so
     * unused slots stay null. Each frame is 7 bytes, in the order of the column comment below. An
     * st outside 0 to 29 throws and returns the partial array.
     */
    static byte[][][] readMotionData(DataInputStream is) {
        byte[][][] motion = null;
        int motionLen = 0;
        try {

//                   帧编号  帧延时   x      y      宽     高      切片索引

            motionLen = is.readByte();

            motion = new byte[30][][];

            for (int i = 0; i < motionLen; i++) {

                byte st = is.readByte();
                byte zs = is.readByte();

                motion[st] = new byte[zs][7];
                for (int j = 0; j < zs; j++) {


                    for (int m = 0; m < 7; m++) {

                        motion[st][j][m] = is.readByte();
                    }
                }
            }

        } catch (Exception e) {
            System.out.println("read motionData error!");
            e.printStackTrace();
        }
        return motion;
    }

    /**
     * Reads one named entry from a pack file: a short row count, then rows, each a byte length
     * followed by that many shorts. It returns null if the file cannot be opened or the name is
     * not in its header.
     */
    static short[][] readArray(String fileName, String name) {
        DataInputStream is = Tools.openFile(fileName);
        if (is == null) {
            return null;
        }
        int fileLen = Data.searchFile(is, name);
        if (fileLen == -1) {
            try {
                is.close();
            } catch (Exception e) {
            }
            return null;
        }
        short[][] dat = null;
        try {
            int len = is.readShort();
            dat = new short[len][];
            for (int i = 0; i < len; i++) {
                int gLen = is.readByte();

                dat[i] = new short[gLen];
                for (int j = 0; j < gLen; j++) {
                    dat[i][j] = is.readShort();
                }

            }

            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dat;
    }

    /**
     * Reads a plain grid file with no pack header: a byte row count, a byte column count, then
     * rows times columns shorts in row order. It returns null if opening or reading fails.
     */
    static short[][] readArray(String filePath) {
        DataInputStream dis = Tools.openFile(filePath);
        try {
            if (dis == null) {
                return null;
            }
            int rowCount = dis.readByte();
            int colCount = dis.readByte();
            short[][] temp = new short[rowCount][colCount];
            for (int i = 0; i < rowCount; i++) {
                for (int j = 0; j < colCount; j++) {
                    temp[i][j] = dis.readShort();
                }
            }
            dis.close();
            return temp;
        } catch (IOException ex) {
        }
        return null;
    }

    /**
     * The same as readFrameData, but each unit above 4 takes 6 bytes. For example, n = 6 reads
     * (6-4)*6+4 = 16 bytes.
     */
    static byte[][] readExFrameData(DataInputStream is) {
        byte[][] frame = null;
        try {
            int len = is.readByte();

            frame = new byte[len][];
            for (int i = 0; i < len; i++) {
                int gLen = (is.readByte() - 4) * 6 + 4;
                frame[i] = new byte[gLen];
                for (int j = 0; j < gLen; j++) {
                    frame[i][j] = is.readByte();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return frame;
    }

    /**
     * Reads a sprite's frame script, starting with a two-byte char mark that must be 'A' and a
     * base point. The four area rows and every area, defense-area and attack command are shifted
     * by that base point, so they become relative to it. It returns null on a bad mark or a read
     * error.
     */
    static short[][][][] readFrameScript(DataInputStream dis) {
        try {
            char mark = dis.readChar();
            if (mark != 'A') {
                System.out.println("错误的数据格式");
                return null;
            }
            short baseX = dis.readShort();
            short baseY = dis.readShort();
            // 宽、高，未使用
            dis.readShort();
            dis.readShort();

            // Four area rows of four shorts each. The y value is moved by the row's fourth value:
            // with base (40,80) and the row (50,60,20,10), x becomes 10 and y becomes 60-(80-10) =
            // -10.
            tempArea = new short[4][4];
            for (int i = 0; i < tempArea.length; i++) {
                for (int j = 0; j < tempArea[i].length; j++) {
                    tempArea[i][j] = dis.readShort();
                }
                tempArea[i][0] -= baseX;
                tempArea[i][1] -= baseY - tempArea[i][3];
            }

            byte motionLen = dis.readByte();

            // Uses the same fixed 30 slots as readMotionData. Each motion's st byte selects its
            // slot.
            short[][][][] fs = new short[30][][][];

            for (int i = 0; i < motionLen; i++) {
                byte st = dis.readByte();
                byte zs = dis.readByte();

                fs[st] = new short[zs][][];
                for (int j = 0; j < zs; j++) {
                    short scriptLen = dis.readShort();
                    // A frame with a script length of 0 reads no commands and leaves its slot
                    // null.
                    if (scriptLen != 0) {
                        fs[st][j] = new short[scriptLen][];

                        for (int k = 0; k < scriptLen; k++) {
                            short paramLen = dis.readShort();
                            fs[st][j][k] = new short[paramLen];
                            for (int m = 0; m < paramLen; m++) {
                                short temp = dis.readShort();
                                // The first value is the opcode and is kept as stored. Every
                                // following value goes through Variable.getInt and is then
                                // narrowed back to short.
                                fs[st][j][k][m] = (short) (m == 0 ? temp
                                        : Variable.getInt(temp));
                            }
                            // Commands with these three opcodes must have at least five values.
                            // Values 1 and 2 are shifted like the area rows, using value 4 in
                            // place of the row's fourth value.
                            switch (fs[st][j][k][0]) {
                                case FE_AREA:
                                case FE_DEFAREA:
                                case FE_ATTACK:
                                    fs[st][j][k][1] -= baseX;
                                    fs[st][j][k][2] -= baseY - fs[st][j][k][4];
                                    break;
                            }
                        }
                    }

                }
            }
            // Three trailing shorts are read and discarded, keeping the stream aligned for
            // whatever entry follows.
            dis.readShort();
            dis.readShort();
            dis.readShort();
            return fs;
        } catch (Exception ex) {
            System.out.println("动作脚本载入错误!");
        }
        return null;
    }

    /**
     * Reads len*4 bytes in one readFully call and builds len big-endian ints. For example, the
     * bytes 00 00 01 02 give 258. The first byte needs no mask, because shifting left by 24 drops
     * its sign-extension bits. It returns null if the stream ends before len*4 bytes.
     */
    public static int[] readIntArray(InputStream is, int len) {
        int[] intArray = new int[len];
        byte[] buff = new byte[len << 2];
        try {
            new DataInputStream(is).readFully(buff);
        } catch (Exception e) {
            System.out.println("readIntArray err");
            return null;
        }
        for (int i = 0; i < len; i++) {
            intArray[i] = buff[(i * 4)] << 24 | (buff[(i * 4 + 1)] & 0xFF) << 16 | (buff[(i * 4 + 2)] & 0xFF) << 8 | (buff[(i * 4 + 3)] & 0xFF);
        }

        return intArray;
    }
}
