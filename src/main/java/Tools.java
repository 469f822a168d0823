/*
 * Keeps every loaded image in static tables and runs a deferred draw queue on top of them, plus
 * small number, random and collision helpers. Images come from pack files under /images:
 * loadImages fills one group per directory, loadSpriteImg fills nested sprite sheets, and
 * createImage(String[][]) fills map tile groups. A combined index of group * 1000 + slot later
 * picks one image. During a frame, callers queue shapes, text, images and animation frames with
 * the add methods, which store their fields in parallel ring-buffer arrays. drawAll then sorts the
 * queued entries by draw level, draws each through drawMe and empties the queue.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Tools{
	
	/**
	 * Stride of the combined image index, group * GRUOP_MAX + slot, so 4007 means group 4, slot 7;
	 * a group can address at most 1000 slots.
	 */
	static final short GRUOP_MAX = 1000;
	
	/**
	 * Loads a classpath resource by absolute path, such as "/images/ui.pak", through the String
	 * class. Returns null instead of throwing when the resource is absent.
	 */
	public static DataInputStream openFile(String filePath){
		InputStream is = "".getClass().getResourceAsStream(filePath);
		if (is == null)
			return null;
		return new DataInputStream(is);
	}

	/**
	 * Maps a one-letter colour code, as stored in row 1 of a TYPE_CHARS grid, to a 24-bit RGB
	 * value; any other character gets the value returned after the switch.
	 */
	public static int getColor(char ch){
		switch(ch){
			case 'Y':
				return 0xf6e09d;
			case 'G':
				return 0x00ff00;
			case 'W' :
				return 0xe6e8fa;
			case 'B':
				return 0xff0000;
			case 'C':
				return 0xff6f18;
			case 'A':
				return 0xffffff;
		}
		return 0x6dfffc;
	}
	
	/**
	 * Pack names by directory number: loadImages opens /images/<name>.pak, so each name's position
	 * must match its D_ constant below, e.g. D_UI = 11 gives "ui".
	 */
	public final static String[] dirNames = { 
		"battle", "bg", "deck", "effect", "fighter", "head" ,"load", "more"
		, "open", "other", "sprite", "ui", "shot","face",
		"choose","rank","public","dead"
	};
	
	/**
	 * First imgGroup slot after the named directories (18); list i of createImage(String[][]) goes
	 * to slot mapGroup + i.
	 */
	static int mapGroup = Tools.dirNames.length;
	/**
	 * One image array per group, indexed by the slot number parsed from each pack entry name. The
	 * five slots past mapGroup are the only room for map tile lists.
	 */
	private static Image[][] imgGroup = new Image[mapGroup+5][];
	/**
	 * Sprite sheets filled by loadSpriteImg: first index is the sheet number, second the image in
	 * that sheet. getImage sends group D_SPRITE here instead of to imgGroup.
	 */
	private static Image[][] imgSprite;
	/**
	 * Stride inside group D_SPRITE: slot = sheet * 10 + image, so each sheet can address ten
	 * images.
	 */
	final static short SPRITE_IMAGE_MAX = 10;

	/** battle = 战斗时特效 */
	public final static byte D_BATTLE = 0;
	/** bg = 背景 */
	public final static byte D_BG = 1;
	/** deck = 卡组界面 */
	public final static byte D_DECK = 2;
	/** effect = 卡牌特效 */
	public final static byte D_EFFECT = 3;
	/** fighter = 角色、NPC等 */
	public final static byte D_FIGHTER = 4;
	/** 单独头像 */
	public final static byte D_HEAD = 5;
	/** 读取界面 */
	public final static byte D_LOAD = 6;
	/** 更多界面、赠品、LOGO */
	public final static byte D_MORE = 7;
	/** 洗牌界面 */
	public final static byte D_OPEN = 8;
	/** 胜利、失败、对话等 */
	public final static byte D_OTHER = 9;
	/** 地图上精灵动画数据 */
	public final static byte D_SPRITE = 10;
	/** UI图 */
	public final static byte D_UI = 11;
	
	public final static byte D_SHOT = 12;
	
	public final static byte D_FACE = 13;
	
	public final static byte D_CHOOSE = 14;
	
	public final static byte D_RANK = 15;
	
	public final static byte D_PUBLIC = 16;
	
	public final static byte D_DEAD = 17;

	
	
	/**
	 * MIDP anchor flags in the order of LEFT_TOP..RIGHT_BOTTOM; drawing code looks up
	 * anthors[anchor], so those constants are indexes into this table and must stay in 0..8.
	 */
	private static int[] anthors = {
		Graphics.TOP | Graphics.LEFT, Graphics.VCENTER | Graphics.LEFT,
		Graphics.BOTTOM | Graphics.LEFT, Graphics.TOP | Graphics.HCENTER,
		Graphics.VCENTER | Graphics.HCENTER,
		Graphics.BOTTOM | Graphics.HCENTER, Graphics.TOP | Graphics.RIGHT,
		Graphics.VCENTER | Graphics.RIGHT, Graphics.BOTTOM | Graphics.RIGHT, };

	public final static byte LEFT_TOP = 0;
	public final static byte LEFT_VCENTER = 1;
	public final static byte LEFT_BOTTOM = 2;
	public final static byte HCENTER_TOP = 3;
	public final static byte HCENTER_VCENTER = 4;
	public final static byte HCENTER_BOTTOM = 5;
	public final static byte RIGHT_TOP = 6;
	public final static byte RIGHT_VCENTER = 7;
	public final static byte RIGHT_BOTTOM = 8;

	/**
	 * Transform codes that drawClipImage turns into Sprite transforms; a value outside 0..7 draws
	 * untransformed.
	 */
	public final static byte TRANS_NONE = 0;
	public final static byte TRANS_HORIZONTAL = 1;
	public final static byte TRANS_VERTICAL = 2;
	public final static byte TRANS_CENTER = 3;
	public final static byte TRANS_ROTATE = 4;
	public final static byte TRANS_ROTATE_H = 5;
	public final static byte TRANS_ROTATE_C = 6;
	public final static byte TRANS_ROTATE_V = 7;


	/**
	 * Parts drawn by the latest drawFrame call; reset at its start.
	 */
	static int clipNum;
	/**
	 * Per-pass totals of frame parts and digit images drawn; drawAll zeroes them after drawing.
	 */
	static int frameNum;
	static int numNum;

	/**
	 * Reads every entry of /images/<dirNames[dir]>.pak into imgGroup[dir] in stored order, without
	 * seeking. Entry i spans fileOffsets[i-1] up to fileOffsets[i], so offsets {120, 300} give
	 * entry 0 120 bytes and entry 1 180 bytes. Each entry name is a decimal slot number. Any
	 * exception is printed and swallowed, and entries loaded before it stay in place.
	 */
	public static void loadImages(int dir){
		DataInputStream dis = openFile("/images/" + dirNames[dir] + ".pak");
		try{
			PackageHead ph = Data.openPack(dis);
			// The group array is created only once; a later load overwrites matching slots and
			// leaves the others from earlier loads.
			if (imgGroup[dir] == null){
				int max = Data.getPackLen(ph.fileNames);
				imgGroup[dir] = new Image[max];
			}
			for (int i = 0; i < ph.fileNames.length; i++){
				int offset = i == 0 ? 0 : ph.fileOffsets[i - 1];
				int len = ph.fileOffsets[i] - offset;
				
				byte[] imgData = new byte[len];
				dis.readFully(imgData);
				Image img = Image.createImage(imgData, 0, len);
				int imgIndex = Integer.parseInt(ph.fileNames[i]);
				imgGroup[dir][imgIndex] = img;
			}
			dis.close();
			ph = null;
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}

	
	/**
	 * Loads only the entries named in names. Returns false when the pack is missing or no name
	 * matched, and true otherwise, even when an exception cut the load short.
	 */
	public static boolean loadImages(int dir, String[] names){
		DataInputStream dis = openFile("/images/" + dirNames[dir] + ".pak");
		if (dis == null)	return false;
		try{
			PackageHead ph = Data.openPack(dis);
			if (imgGroup[dir] == null){
				int max = Data.getPackLen(ph.fileNames);
				imgGroup[dir] = new Image[max];
			}
			int[] oIndex = Data.strOrder(ph.fileNames, names);
			if (oIndex.length==0){
				dis.close();
				return false;
			}
			// Stream position, counted as the end offset of the last entry read. Each skip moves
			// forward by offset - skip, so the indexes from strOrder must ascend: with offsets
			// {120, 300, 500}, loading entries 0 and 2 reads 120 bytes, skips 180, then reads 200.
			int skip = 0;
			for (int i = 0; i < oIndex.length; i++){
				int index = oIndex[i];
				int offset = index == 0 ? 0 : ph.fileOffsets[index - 1];
				int len = ph.fileOffsets[index] - offset;
				byte[] imgData = new byte[len];
				dis.skip(offset - skip);
				dis.readFully(imgData);
				Image img = Image.createImage(imgData, 0, imgData.length);
				int imgIndex = Integer.parseInt(ph.fileNames[index]);
				imgGroup[dir][imgIndex] = img;
				System.out.println("dir  "+dir+"imgIndex  "+imgIndex);
				skip = ph.fileOffsets[index];
			}
			dis.close();
			ph = null;
		} catch (Exception ex){
			ex.printStackTrace();
		}
		return true;
	}

	/**
	 * Loads one image straight from a resource path; any failure, including a missing file, gives
	 * null.
	 */
	public static Image createImage(String path){
		try{
			return Image.createImage(path);
		} catch (Exception e){}
		return null;
	}

	/**
	 * Clears one slot so its image can be collected; a group or index out of range only prints a
	 * message.
	 */
	public static void removeImage(int group, int index){
		if (group < imgGroup.length && index < imgGroup[group].length){
			imgGroup[group][index] = null;
		} else
			System.out.println("removeImage error!");
	}
	
	
	/**
	 * Splits a combined index into group and slot, and group D_SPRITE once more into sheet and
	 * image: 10023 gives group 10, slot 23, imgSprite[2][3]; 5007 gives imgGroup[5][7].
	 */
	private static Image getImage(int index){
		int group = index / GRUOP_MAX;
		int i = index % GRUOP_MAX;
		if (group == D_SPRITE){
			int p1 = i / SPRITE_IMAGE_MAX;
			int p2 = i % SPRITE_IMAGE_MAX;
			return imgSprite[p1][p2];
		}
		return getImage(group, i);
	}

	/**
	 * Returns null when the group is unloaded or the slot is empty; the slot number itself is not
	 * range-checked.
	 */
	public static Image getImage(int group, int index){
		if (imgGroup[group] != null && imgGroup[group][index] != null)
			return imgGroup[group][index];
		return null;
	}
	
	/**
	 * Drops one group array and every loaded sprite sheet, keeping the outer imgSprite array so
	 * loadSpriteImg can refill it.
	 */
	public static void removeSpriteGroup(int group){
		imgGroup[group] = null;
		if (imgSprite != null){
			for (int i = 0; i < imgSprite.length; i++){
				imgSprite[i] = null;
			}
		}
	}

	public static void removeImageGroup(int group){
		imgGroup[group] = null;
	}

	/**
	 * Clears all groups, map tile groups included; sprite sheets are left loaded.
	 */
	public static void removeAllImage(){
		for (int i = 0; i < imgGroup.length; i++){
			imgGroup[i] = null;
		}
	}

	/**
	 * Empties each sheet slot but keeps the outer array, whose length was fixed on the first load.
	 */
	public static void removeSpriteImage(){
		if (imgSprite == null) return;
		for (int i = 0; i < imgSprite.length; i++){
			imgSprite[i] = null;
		}
	}
	
	/**
	 * Draws one frame. The record holds width and height in bytes 0–3, then 5-byte parts: clip id
	 * into imgData, x, y, mirrored x and a transform. An odd trans takes the mirrored x; trans 2
	 * or more flips y inside the frame height as h - y - clipH, so h 40, y 5 and clipH 10 put the
	 * part at 25. The part's transform is XORed with trans, so a mirrored part in a mirrored frame
	 * (1 ^ 1) draws unmirrored.
	 */
	private static void drawFrame(Graphics g, int imgIndex, byte[][] frameData, byte[][] imgData, int x, int y, int index, int trans){
		byte[] data = frameData[index];
		int h = Tools.bToi(data[2]) << 8 | Tools.bToi(data[3]);
		clipNum = 0;
		for ( int i = 4; i < data.length; i += 5){
			// The clip id is a signed byte, so only ids 0..127 can index imgData.
			int[] cilp = changeClipData(imgData[data[i]]);
			int clipX = cilp[0];
			int clipY = cilp[1];
			int clipW = cilp[2];
			int clipH = cilp[3];
			int offX = Tools.bToi(data[i + (trans % 2 == 1 ? 3 : 1)]);
			int offY = trans / 2 == Sprite.TRANS_NONE ? Tools.bToi(data[i + 2]) : h - Tools.bToi(data[i + 2]) - clipH;
			clipNum++;
			Tools.drawClipImage(g, imgIndex, x + offX, y + offY, clipX, clipY, clipW, clipH, LEFT_TOP, trans ^ data[i + 4]);
		}
		maxNum += clipNum;
		frameNum += clipNum;
	}
	
	/**
	 * Draws a super-frame made of sub-frames from several sprite sheets; each part is handed to
	 * drawFrame with its own frame and clip tables.
	 */
	private static void drawSpFrame(Graphics g, int x, int y, int index, boolean isMirror, int imgIndex
			, byte[][][] imgData, byte[][][] subFrameData, byte[][] frameData){
		byte[] data = frameData[index];
		// Super-frame record: 4 header bytes, then 6-byte parts of sub-frame id, sub-frame index,
		// x, y, mirrored x, and transform (drawFrame's part order).
		for ( int i = 4; i < data.length; i += 6){
			
			int offX = Tools.bToi(data[i + (isMirror ? 4 : 2)]);
			int offY = Tools.bToi(data[i+3]);
			int id = data[i];
			// Mirroring toggles the part's lowest transform bit, swapping TRANS_NONE and
			// TRANS_HORIZONTAL.
			int trans = isMirror ? data[i+5]^1 : data[i+5];
			// Combined index that getImage routes to imgSprite[imgIndex][id]: sheet 3, id 2 gives
			// 10000 + 30 + 2 = 10032, so id must stay below SPRITE_IMAGE_MAX.
			int imgID = D_SPRITE * GRUOP_MAX + imgIndex * SPRITE_IMAGE_MAX + id;

			drawFrame(g, imgID, subFrameData[id], imgData[id], x + offX, y + offY, data[i+1], trans);
		}
			
	}

	/**
	 * Loads the named sheets from /images/spritePng.pak, whose entries are themselves packs. Each
	 * chosen outer entry becomes imgSprite[pos], pos being its parsed name, and each image of its
	 * inner pack goes to the slot given by that inner name. Errors are printed and swallowed.
	 */
	static void loadSpriteImg(String[] sprite){
		int skip;
		DataInputStream is = Tools.openFile("/images/spritePng.pak");
		try{
			PackageHead ph = Data.openPack(is);
			if (imgSprite == null){
				int len = Data.getPackLen(ph.fileNames);
				imgSprite = new Image[len][];
			}
			
			int[] oIndex = Data.strOrder(ph.fileNames, sprite);
			skip = 0;
			for ( int i = 0; i < oIndex.length; i++){
				int index = oIndex[i];
				int pos = Integer.parseInt(ph.fileNames[index]);
				int offset = index == 0 ? 0 : ph.fileOffsets[index - 1];
				is.skip(offset - skip);
				// The inner header is read at the current position, and its images are read
				// straight after it, in order, with no further skipping.
				PackageHead ph1 = Data.openPack(is);
				int len1 = ph1.number;
				
				imgSprite[pos] = new Image[len1];
				for ( int j = 0; j < len1; j++){
					int offset1 = j == 0 ? 0 : ph1.fileOffsets[j - 1];
					int len = ph1.fileOffsets[j] - offset1;
					byte[] imgData = new byte[len];
					is.readFully(imgData);
					Image img = Image.createImage(imgData, 0, len);
					int imgIndex = Integer.parseInt(ph1.fileNames[j]);
					imgSprite[pos][imgIndex] = img;
				}
				ph1 = null;
				// Assumes the inner header and images used the whole outer entry, which leaves the
				// stream at this end offset.
				skip = ph.fileOffsets[index];
				System.out.println("oIndex[" + i + "]:: " + oIndex[i]);
			}
			is.close();
			ph = null;
		}catch ( Exception ex){
			ex.printStackTrace();
		}
	} 

	/** 每次加载画面所需对象的最大值 */
	private static final int MAX = 400;

	/**
	 * Next slot of the parallel arrays to write; it wraps to 0 at MAX, so slots are reused in ring
	 * order and one pass holds at most MAX distinct entries.
	 */
	private static int curIndex;

	/**
	 * Number of entries queued since the last drawAll, and also the next write position in
	 * drawObj.
	 */
	static short max_obj;

	/**
	 * Slot numbers of the queued entries in submission order; sort reorders them by drawLevel
	 * before drawing.
	 */
	static short[] drawObj = new short[MAX];
	
	/** 区域、图片 */
	private static short[] clipX = new short[MAX];
	/** 区域、图片 */
	private static short[] clipY = new short[MAX];
	/** 区域、图片 范围宽度 */
	private static short[] clipW = new short[MAX];
	/** 区域、图片 范围高度 */
	private static short[] clipH = new short[MAX];

	/**
	 * Map coordinates, which drawMe shifts by Map.setOffX/setOffY. The per-slot arrays carry
	 * meanings that depend on type: clipX..clipH may also hold arc angles, arrayV positions,
	 * colour halves or triangle points.
	 */
	private static short[] x = new short[MAX];
	private static short[] y = new short[MAX];
	/** 绘制层级 */
	static short[] drawLevel = new short[MAX];
	/** 图片索引、背景图索引、颜色值 */
	private static int[] imgIndex = new int[MAX];
	/** 定位 */
	private static byte[] anchor = new byte[MAX];
	/** 状态 */
	private static byte[] trans = new byte[MAX];
	/** 字符串、 */
	private static String[] str = new String[MAX];
	/** 绘制类型 */
	private static byte[] type = new byte[MAX];

	/**
	 * Array payloads such as frame tables and char grids, whose positions are stored in short
	 * fields of an entry; drawAll empties it, so a position is valid only within one pass.
	 */
	private static Vector arrayV = new Vector();

	/** 圆角矩形 */
	public final static byte TYPE_ROUND_RECT = 0;
	/** 矩形框 */
	public final static byte TYPE_RECT = 1;
	/** 扇形 */
	public final static byte TYPE_ARC = 2;
	/** 划线 */
	public final static byte TYPE_LINE = 3;
	/** 字符串 */
	public final static byte TYPE_STRING = 4;
	/** 图片 */
	public final static byte TYPE_IMG = 5;
	/** 数字 */
	public final static byte TYPE_NUM = 6;
	/** 窗口 */
	public final static byte TYPE_PANE = 7;
	/** 帧动画 */
	public final static byte TYPE_FRAME = 8;
	/** 带颜色字符串 */
	public final static byte TYPE_COL_STRING = 9;
	/** 加载字符 */
	public final static byte TYPE_CHARS = 10;
	/** 加载雪碧字 */
	public final static byte TYPE_SPFRAME = 11;
	
	public final static byte TYPE_MASK = 12;
	
	public final static byte TYPE_TRIANGLE = 13;
	/** 设置裁减区域 */
	public final static byte TYPE_CLIP = 99;

	/** 填充 */
	public final static byte ISFILL = 99;
	
	/**
	 * Appends the current slot to drawObj and advances the ring position.
	 */
	private static void setIndex(){
		drawObj[max_obj++] = (short) curIndex;
		curIndex++;
		if (curIndex == MAX) curIndex = 0;
	}

	private static int addObject(Object obj){
		arrayV.addElement(obj);
		return arrayV.size() - 1;
	}

	/**
	 * Writes one entry into slot curIndex. Coordinates and clip values are narrowed to short and
	 * trans to byte, so they must fit -32768..32767 and -128..127, or they wrap.
	 */
	private static void setDrawData(byte type, int x, int y, int cx, int cy,
			int cw, int ch, int drawLevel, int imgIndex, byte anchor,
			int trans, String str){
		Tools.type[curIndex] = type;

		clipX[curIndex] = (short) cx;
		clipY[curIndex] = (short) cy;
		clipW[curIndex] = (short) cw;
		clipH[curIndex] = (short) ch;
		// 坐标
		Tools.x[curIndex] = (short) x;
		Tools.y[curIndex] = (short) y;
		// 绘制级别
		Tools.drawLevel[curIndex] = (short) drawLevel;
		// 图片索引、背景图索引、颜色值
		Tools.imgIndex[curIndex] = imgIndex;
		// 定位
		Tools.anchor[curIndex] = anchor;
		// 状态
		Tools.trans[curIndex] = (byte) trans;
		// 字符串

		Tools.str[curIndex] = str;
		setIndex();
	}
	
	public final static byte TILE_PASS = (byte)0x0f;
	public final static byte TILE_TOP = (byte)0x0e;
	public final static byte TILE_DECK = (byte)0x0d;
	public final static byte TILE_LB_PASS_LR = (byte)0x0c;
	public final static byte TILE_LB_PASS_T = (byte)0x0b;
	public final static byte TILE_LB_PASS_B = (byte)0x0a;
	public final static byte TILE_RT_PASS_LR = (byte)0x09;
	public final static byte TILE_RT_PASS_T = (byte)0x08;
	public final static byte TILE_RT_PASS_B = (byte)0x07;
	public final static byte TILE_RB_PASS_LR = (byte)0x06;
	public final static byte TILE_RB_PASS_T = (byte)0x05;
	public final static byte TILE_RB_PASS_B = (byte)0x04;
	public final static byte TILE_NULL = (byte)0x03;
	public final static byte TILE_LD_REBOUND = (byte)0x02;
	public final static byte TILE_HIT = (byte)0x01;
	public final static byte TILE_EMPTY = (byte)0x00;
	
	/**
	 * Field numbers for getMotionValue; each one equals the case that decodes it.
	 */
	public static final byte MOTION_ID = 0;
	public static final byte MOTION_TRANS = 1;
	public static final byte MOTION_DELAY = 2;

	/** 0过去 wait left */
	public static final byte MOTION_OFF_LEFT = 3;
	/** 1过去 wait right */
	public static final byte MOTION_OFF_RIGHT = 4;
	/** 3向上 wait top */
	public static final byte MOTION_OFF_TOP = 5;
	/** 2向下 wait bottom */
	public static final byte MOTION_OFF_BOTTOM = 6;
	
	/**
	 * Shared generator behind nextInt and percent.
	 */
	static Random rnd = new Random();
	/**
	 * Vertical offsets for one digit's bounce in drawWaveNum: up to 12 pixels upward and back to 0
	 * over nine ticks.
	 */
	static byte[] wave = {0,-6,-10,-11,-12,-11,-10,-6,0};

	/**
	 * Per-pass total: drawAll seeds it with the entry count, drawFrame and drawNum add their
	 * pieces, and drawAll zeroes it afterwards.
	 */
	static int maxNum;

	/**
	 * Queues a Graphics.setClip at drawLevel. The clip holds for every entry drawn after it in the
	 * pass, whatever that entry's level, until another clip entry replaces it.
	 */
	public static void addClip(int x, int y, int w, int h, int drawLevel){
		setDrawData(TYPE_CLIP, x, y, 0, 0, w, h, drawLevel, 0, (byte) 0, 0, null);
	}
	
	/**
	 * Queues one image per digit, left to right, each cut from a strip where digit d sits at x = d
	 * * cilpW. The digit at position k from the left reads wave at index - k * waveInterval,
	 * clamped to 0..8, so later digits lag: index 3 and interval 2 give three digits offsets -11,
	 * -6 and 0. A num of 0 or less has no digits and queues nothing.
	 */
	public static void drawWaveNum(int num,int imgDir, int imgid, int x, int y
			,int cilpW ,int cilpH, int space,int waveInterval,int drawlever,int index) {
		int number = num;
		int seat = getDigitCounter(number)-1 ;
		int totalSeat = getDigitCounter(number)-1 ;
		int step=0;
		while (seat >= 0) {
			byte addy = wave[Math.min(Math.max(index-(totalSeat-seat)*waveInterval, 0), wave.length-1)];
			// number / 10^seat gives the leading remaining digit: 305 with seat 2 gives 3, then
			// number becomes 5 and seat 1 gives 0.
			addImage(imgDir,imgid,x+step,y+addy, (number / Tools.square(10,seat)*cilpW),
					0,cilpW, cilpH , LEFT_BOTTOM, TRANS_NONE,drawlever);
			number %= (Tools.square(10,seat));
			seat--;
			step+=cilpW+space;
		}
		index++;
	}
	
	/**
	 * The colour travels in the imgIndex field.
	 */
	public static void addString(String str, int x, int y, byte anchor,
			int color, int drawLevel){
		setDrawData(TYPE_STRING, x, y, 0, 0, 0, 0, drawLevel, color, anchor,
				0, str);
	}

	/**
	 * Turns a clip rectangle x, y, w, h into ints. Four bytes are read unsigned, and eight bytes
	 * as big-endian 16-bit pairs, so {0,10,0,20,0,32,0,16} gives 10, 20, 32, 16. Any other length
	 * leaves all zeros, which drawClipImage skips because the width is zero.
	 */
	static int[] changeClipData(byte[] clip){
		int[] newCilp = new int[4];
		if (clip.length == 4){
			for ( int i = 0; i < newCilp.length; i++){
				newCilp[i] = bToi(clip[i]);
			}
		}else if (clip.length == 8){
			for ( int i = 0; i < newCilp.length; i++){
				newCilp[i] = (bToi(clip[i * 2]) << 8) + bToi(clip[i * 2 + 1]);
			}
		}
		return newCilp;
	}
	
	/**
	 * Queues a whole char grid: row 0 holds the characters and row 1 one colour code per character
	 * (see getColor). start is 0 and end is the row length. max is the number of characters per
	 * line and is stored in the byte trans field, so it must be 1..127.
	 */
	public static void addChars(char[][] chars, int x, int y, int offX, int offY,int max, byte anchor, int drawLevel){
		// point star end num colwidth colhigh maxnum
		int cIndex = addObject(chars);
		setDrawData(TYPE_CHARS, x, y, 0, chars[0].length, offX, offY, drawLevel, cIndex, anchor, max,null);
	}
	
	/**
	 * Like the overload above, but draws only the characters from start up to, and not including,
	 * end.
	 */
	public static void addChars(char[][] chars, int x, int y, int offX, int offY, int start, int end, int max, byte anchor, int drawLevel){
		// point star end num colwidth colhigh maxnum
		int cIndex = addObject(chars);
		setDrawData(TYPE_CHARS, x, y, start, end, offX, offY, drawLevel, cIndex, anchor, max,null);
	}
	
	/**
	 * The value passed as alpha becomes the ARGB value of every mask pixel, so its top byte sets
	 * the transparency and its low bytes the colour.
	 */
	public static void addMask(int x, int y,int maskWidth, int maskHeight, int alpha, int drawLevel){
		setDrawData(TYPE_MASK, x, y, 0, 0, maskWidth, maskHeight, drawLevel, alpha, (byte)0, 0, null);
	}

	/**
	 * 扇形
	 * 
	 * @param x
	 *            坐标x
	 * @param y
	 *            坐标y
	 * @param w
	 *            宽
	 * @param h
	 *            高
	 * @param rw
	 *            起点弧度
	 * @param rh
	 *            终点弧度
	 * @param isFill
	 *            是否填充
	 * @param anchor
	 *            定位
	 * @param color
	 *            颜色
	 * @param drawLevel
	 *            深度
	 */
	public static void addARC(int x, int y, int w, int h, int rw, int rh,
			boolean isFill, byte anchor, int color, int drawLevel){
		// Culled by isDraw. rw and rh reach fillArc/drawArc as start angle and arc angle, which
		// MIDP measures in degrees.
		if (isDraw(x, y, w, h, anchor))
			setDrawData(TYPE_ARC, x, y, rw, rh, w, h, drawLevel, color, anchor,
					getIsFill(isFill), null);
	}

	/**
	 * rw and rh are the corner arc width and height; when drawn, only LEFT_BOTTOM is placed
	 * differently from top-left.
	 */
	public static void addRoundRect(int x, int y, int w, int h, int rw, int rh,
			boolean isFill, byte anchor, int color, int drawLevel){
		if (isDraw(x, y, w, h, anchor))
			setDrawData(TYPE_ROUND_RECT, x, y, rw, rh, w, h, drawLevel, color,
					anchor, getIsFill(isFill), null);
	}

	/**
	 * Queues a number drawn from a strip of length digit glyphs. The combined image index is kept
	 * in the short clipX field, so path * 1000 + imgIndex must stay below 32768.
	 */
	public static void addNum(int num,int path, int imgIndex, int x, int y, int length, int space,
			byte anchor, int drawLevel){
		int index = path*GRUOP_MAX+ imgIndex;
		setDrawData(TYPE_NUM, x, y, index, 0, space, length, drawLevel, num,
				anchor, 0, null);
	}

	/**
	 * Queues a framed w × h window, which drawPane builds from a three-tile strip.
	 */
	public static void addPane(int path, int imgIndex, int x, int y, int w, int h,
			boolean isFill, int drawLevel){
		int index = path*GRUOP_MAX+ imgIndex;
		setDrawData(TYPE_PANE, x, y, 0, 0, w, h, drawLevel, index,
				(byte) 0, getIsFill(isFill), null);
	}

	/**
	 * Queues one frame of an animation. Both tables go into arrayV with their positions in clipX
	 * and clipY, and the frame index goes in clipW.
	 */
	public static void addFrame(int path, int imgIndex, byte[][] frameData,
			byte[][] imgData, int x, int y, int frameindex, int trans,
			byte anchor, int drawLevel){
		int index = path*GRUOP_MAX+ imgIndex;
		int frame = addObject(frameData);
		int clip = addObject(imgData);
		setDrawData(TYPE_FRAME, x, y, frame, clip, frameindex, 0, drawLevel,
				index, anchor, trans, null);

	}
	
	/**
	 * Queues one super-frame for drawSpFrame; imgIndex is the sprite sheet number, and isMirror 1
	 * mirrors the whole figure.
	 */
	public static void addSpFrame(int imgIndex, byte[][][] imgData, byte[][][] frameData, byte[][] exFrameData, 
			int x, int y, int frameIndex, byte isMirror, byte anchor, int drawLevel){
		int clip = addObject(imgData);
		int frame = addObject(frameData);
		int exframe = addObject(exFrameData);
		setDrawData(TYPE_SPFRAME, x, y, clip, frame, exframe, 
				frameIndex, drawLevel, imgIndex, anchor, isMirror, null);
	}

	/**
	 * Fill flag as stored in trans: ISFILL (99) means filled and -1 means outline.
	 */
	private static byte getIsFill(boolean isFill){
		return isFill ? ISFILL : (byte) -1;
	}

	public static void addLine(int x, int y, int w, int h, byte anchor,
			int color, int drawLevel){
		if (isDraw(x, y, w, h, anchor))
			setDrawData(TYPE_LINE, x, y, 0, 0, w, h, drawLevel, color, anchor,
					0, null);
	}

	public static void addRect(int x, int y, int w, int h, boolean isFill,
			byte anchor, int color, int drawLevel){
		if (isDraw(x, y, w, h, anchor))
			setDrawData(TYPE_RECT, x, y, 0, 0, w, h, drawLevel, color, anchor,
					getIsFill(isFill), null);
	}

	/**
	 * Screen culling. It subtracts the map offset and compares against
	 * GCanvas.SCREEN_WIDTH/HEIGHT, widening each range by the part of the box the anchor puts left
	 * of or above the point. For LEFT_TOP with width 20, screen x -19 passes and -20 fails. The
	 * negation covers only the horizontal test, so false comes back only when the box misses
	 * horizontally while its vertical range is inside. Every other case, including an unknown
	 * anchor, returns true.
	 */
	public static final boolean isDraw(int dx, int dy, int dw, int dh,
			byte anchor){
		switch (anchor){
			case LEFT_TOP:
				if (!(dx - Map.setOffX > -dw && dx - Map.setOffX < GCanvas.SCREEN_WIDTH)
						&& (dy - Map.setOffY > -dh && dy - Map.setOffY < GCanvas.SCREEN_HEIGHT))
					return false;
				break;
			case LEFT_VCENTER:
				if (!(dx - Map.setOffX > -dw && dx - Map.setOffX < GCanvas.SCREEN_WIDTH)
						&& (dy - Map.setOffY > -dh / 2 && dy - Map.setOffY < GCanvas.SCREEN_HEIGHT + dh / 2))
					return false;
				break;
			case LEFT_BOTTOM:
				if (!(dx - Map.setOffX > -dw && dx - Map.setOffX < GCanvas.SCREEN_WIDTH)
						&& (dy - Map.setOffY > 0 && dy - Map.setOffY < GCanvas.SCREEN_HEIGHT + dh))
					return false;
				break;
			case HCENTER_TOP:
				if (!(dx - Map.setOffX > -dw / 2 && dx - Map.setOffX < GCanvas.SCREEN_WIDTH + dw / 2)
						&& (dy - Map.setOffY > -dh && dy - Map.setOffY < GCanvas.SCREEN_HEIGHT))
					return false;
				break;
			case HCENTER_VCENTER:
				if (!(dx - Map.setOffX > -dw / 2 && dx - Map.setOffX < GCanvas.SCREEN_WIDTH + dw / 2)
						&& (dy - Map.setOffY > -dh / 2 && dy - Map.setOffY < GCanvas.SCREEN_HEIGHT + dh / 2))
					return false;
				break;
			case HCENTER_BOTTOM:
				if (!(dx - Map.setOffX > -dw / 2 && dx - Map.setOffX < GCanvas.SCREEN_WIDTH + dw / 2)
						&& (dy - Map.setOffY > 0 && dy - Map.setOffY < GCanvas.SCREEN_HEIGHT + dh))
					return false;
				break;
			case RIGHT_TOP:
				if (!(dx - Map.setOffX > 0 && dx - Map.setOffX < GCanvas.SCREEN_WIDTH + dw)
						&& (dy - Map.setOffY > -dh && dy - Map.setOffY < GCanvas.SCREEN_HEIGHT))
					return false;
				break;
			case RIGHT_VCENTER:
				if (!(dx - Map.setOffX > 0 && dx - Map.setOffX < GCanvas.SCREEN_WIDTH + dw)
						&& (dy - Map.setOffY > -dh / 2 && dy - Map.setOffY < GCanvas.SCREEN_HEIGHT + dh / 2))
					return false;
				break;
			case RIGHT_BOTTOM:
				if (!(dx - Map.setOffX > 0 && dx - Map.setOffX < GCanvas.SCREEN_WIDTH + dw)
						&& (dy - Map.setOffY > 0 && dy - Map.setOffY < GCanvas.SCREEN_HEIGHT + dh))
					return false;
				break;
		}
		return true;
	}

	
	/**
	 * Queues a filled triangle through (x, y), (x1, y1) and (x2, y2); drawMe shifts only the first
	 * point by the map offset.
	 */
	public static void addTriangle(int x, int y, int x1, int y1, int x2, int y2, int color, int drawLevel){
		setDrawData(TYPE_TRIANGLE, x, y, x1, y1, x2, y2, drawLevel, color, (byte)0, getIsFill(true), null);
	}
	
	public static void addColorString(String str, int x, int y, byte anchor,
			int rgbRound, int rgb, int drawLevel){
		// A 24-bit shadow colour is split across the two short clip fields. drawMe rejoins them as
		// clipX << 16 | (clipY & 0xffff).
		short rgbRound1 = (short) ((rgbRound >> 16) & 0xffff);
		short rgbRound2 = (short) (rgbRound & 0xffff);
		setDrawData(TYPE_COL_STRING, x, y, rgbRound1, rgbRound2, 0, 0,
				drawLevel, rgb, anchor, 0, str);
	}

	/**
	 * Queues a whole image. The image must already be loaded, because its size is read here for
	 * culling.
	 */
	public static void addImage(int path, int imgIndex, int x, int y, byte anchor,
			byte trans, int drawLevel){
		int index = path*GRUOP_MAX+ imgIndex;
		int cw = getImage(index).getWidth();
		int ch = getImage(index).getHeight();
		if (isDraw(x, y, cw, ch, anchor))
			setDrawData(TYPE_IMG, x, y, 0, 0, cw, ch, drawLevel, index,
					anchor, trans, null);
	}
	
	public static void addImage(int path, int imgIndex, int x, int y, int clipX, int clipY, 
			int clipW, int clipH, byte anchor,byte trans, int drawLevel){
		int index = path*GRUOP_MAX+ imgIndex;
		if (isDraw(x, y, clipW, clipH, anchor))
			setDrawData(TYPE_IMG, x, y, clipX, clipY, clipW, clipH, drawLevel, index,
					anchor, trans, null);
	}

	/** 数组 */
	public static void addImage(int path, int imgIndex, int x, int y, byte[] clipRect,byte anchor, byte trans, int drawLevel){
		// clipRect uses changeClipData's 4- or 8-byte form.
		int index = path*GRUOP_MAX+ imgIndex;
		int[] clip = changeClipData(clipRect);
		int cx = clip[0];
		int cy = clip[1];
		int cw = clip[2];
		int ch = clip[3];
		if (isDraw(x, y, cw, ch, anchor))
			setDrawData(TYPE_IMG, x, y, cx, cy, cw, ch, drawLevel, index, anchor, trans, null);
	}
	
	/** 数组 */
	public static void addImage(int path, int imgIndex, int x, int y, short[] clipRect,byte anchor, byte trans, int drawLevel){
		int index = path*GRUOP_MAX+ imgIndex;
		int cx = clipRect[0];
		int cy = clipRect[1];
		int cw = clipRect[2];
		int ch = clipRect[3];
		if (isDraw(x, y, cw, ch, anchor))
			setDrawData(TYPE_IMG, x, y, cx, cy, cw, ch, drawLevel, index, anchor, trans, null);
	}

	/** 数组 */
	public static void addImage(int path, int imgIndex, int x, int y, int[] clipRect,byte anchor, byte trans, int drawLevel){
		int index = path*GRUOP_MAX+ imgIndex;
		int cx = clipRect[0];
		int cy = clipRect[1];
		int cw = clipRect[2];
		int ch = clipRect[3];
		if (isDraw(x, y, cw, ch, anchor))
			setDrawData(TYPE_IMG, x, y, cx, cy, cw, ch, drawLevel, index, anchor, trans, null);
	}

	/**
	 * Queues one cell of an image cut into allCol × allRow equal cells. A 120 × 40 image with 4
	 * columns and 1 row gives 30 × 40 cells, and col 2 starts at x 60. Integer division drops any
	 * leftover pixels at the right and bottom.
	 */
	public static void addGridImage(int path, int imgIndex, int x, int y, int allCol, int allRow,
			int col, int row, byte anchor, byte trans, int drawLevel){
		int index = path*GRUOP_MAX+ imgIndex;
		int tempW = getImage(index).getWidth();
		int tempH = getImage(index).getHeight();
		int cw = tempW / allCol;
		int ch = tempH / allRow;
		int cx = cw * col;
		int cy = ch * row;
		if (isDraw(x, y, cw, ch, anchor))
			setDrawData(TYPE_IMG, x, y, cx, cy, cw, ch, drawLevel, index, anchor, trans, null);
	}

	/**
	 * Draws an image region with Graphics.drawRegion after turning the TRANS_ code into a Sprite
	 * transform. Nothing is drawn for an unloaded image, an empty region or a negative origin. A
	 * region that runs past the image edge is cut back: clipX 90 with width 20 on a 100-wide image
	 * draws 10 columns.
	 */
	public static void drawClipImage(Graphics g, int index, int x, int y,
			int clipX, int clipY, int clipW, int clipH, byte anchor, int trans){
		
		Image img = Tools.getImage(index);
		if (img == null)
			return;
		int mode = 0;
		switch (trans){
			case Tools.TRANS_NONE:
				break;
			case Tools.TRANS_HORIZONTAL:
				mode = Sprite.TRANS_MIRROR;
				break;
			case Tools.TRANS_VERTICAL:
				mode = Sprite.TRANS_MIRROR_ROT180;
				break;
			case Tools.TRANS_CENTER:
				mode = Sprite.TRANS_ROT180;
				break;
			case Tools.TRANS_ROTATE:
				mode = Sprite.TRANS_ROT90;
				break;
			case Tools.TRANS_ROTATE_H:
				mode = Sprite.TRANS_MIRROR_ROT270;
				break;
			case Tools.TRANS_ROTATE_C:
				mode = Sprite.TRANS_ROT270;
				break;
			case Tools.TRANS_ROTATE_V:
				mode = Sprite.TRANS_MIRROR_ROT90;
				break;
			}

		if (clipW <= 0 || clipH <= 0 || clipX < 0 || clipY < 0)
			return;
		if (clipX + clipW > img.getWidth())
			clipW = img.getWidth() - clipX;
		if (clipY + clipH > img.getHeight())
			clipH = img.getHeight() - clipY;
		g.drawRegion(img, clipX, clipY, clipW, clipH, mode, x, y,
				anthors[anchor]);
	}


	/**
	 * MIDP drawString does not accept VCENTER, so the three VCENTER anchors are converted here.
	 * Centred text takes its left edge from strWidth per character, which assumes every character
	 * has that width.
	 */
	public static void drawColorString(Graphics g, String string, int x,
			int y, byte anchor, int color){
		switch (anchor){
			case LEFT_VCENTER:
				y += GCanvas.strHeight / 2;
				anchor = LEFT_BOTTOM;
				break;
			case HCENTER_VCENTER:
				y -= GCanvas.strHeight / 2;
				x -= GCanvas.strWidth * string.length() / 2;
				anchor = LEFT_TOP;
				break;
			case RIGHT_VCENTER:
				y += GCanvas.strHeight / 2;
				anchor = RIGHT_BOTTOM;
				break;
		}
		g.setColor(color);
		g.drawString(string, x, y, anthors[anchor]);
	}

	/** 绘制缓存中指定索引的对象 */
	public static void drawMe(Graphics g, int index){
		// Turns stored map coordinates into screen coordinates using the current map offset.
		int endx = x[index] - Map.setOffX;
		int endy = y[index] - Map.setOffY;
		int rw;
		int rh;
		int curW;
		int curH;
		/** 字符串坐标 */
		int curY;
		int offX;
		int offY;
		int frameindex;
		short[] size;
		
		switch (type[index]){
			case TYPE_STRING:
				drawColorString(g, str[index], endx, endy, anchor[index],
						imgIndex[index]);
				// Drops the string reference once the text is drawn, so the slot no longer holds
				// it.
				str[index] = null;
				break;
			case TYPE_COL_STRING:
				// For HCENTER_VCENTER, the half height added here cancels the half that
				// drawColorString subtracts, so the text top sits at the given y.
				curY = endy;
				if (anchor[index] == HCENTER_VCENTER){
					curY += GCanvas.strHeight / 2;
				}
				// Rejoins the shadow colour that addColorString split. & binds tighter than |, so
				// the low half is masked before the OR.
				int rgb = clipX[index] << 16 | clipY[index] & 0xffff;
				// The shadow is drawn first, one pixel lower, and the main text goes over it.
				drawColorString(g, str[index], endx, curY + 1, anchor[index], rgb);
				drawColorString(g, str[index], endx, curY, anchor[index],
						imgIndex[index]);
				
				str[index] = null;
				break;
				
			case TYPE_IMG:
				
				drawClipImage(g, imgIndex[index], endx, endy, clipX[index],
						clipY[index], clipW[index], clipH[index],
						anchor[index], trans[index]);
				break;
				
			case TYPE_ROUND_RECT:
				rw = clipX[index];
				rh = clipY[index];
				curW = clipW[index];
				curH = clipH[index];
				// Only LEFT_BOTTOM moves the box up by its height; every other anchor is treated
				// as top-left.
				if (anchor[index] == LEFT_BOTTOM){
					curY = endy - curH;
				} else
					curY = endy;
				g.setColor(imgIndex[index]);
				if (trans[index] == ISFILL)
					g.fillRoundRect(endx, curY, curW, curH, rw, rh);
				else
					g.drawRoundRect(endx, curY, curW, curH, rw, rh);
				break;
			case TYPE_RECT:
				curW = clipW[index];
				curH = clipH[index];
				if (anchor[index] == LEFT_BOTTOM){
					curY = endy - curH;
				} else
					curY = endy;
				g.setColor(imgIndex[index]);
				if (trans[index] == ISFILL)
					g.fillRect(endx, curY, curW, curH);
				else
					g.drawRect(endx, curY, curW, curH);
				break;
			case TYPE_ARC:
				rw = clipX[index];
				rh = clipY[index];
				curW = clipW[index];
				curH = clipH[index];
				// Here every anchor except LEFT_TOP is treated as bottom-aligned.
				if (anchor[index] != LEFT_TOP){
					curY = endy - curH;
				} else
					curY = endy;
				g.setColor(imgIndex[index]);
				if (trans[index] == ISFILL)
					g.fillArc(endx, curY, curW, curH, rw, rh);
				else
					g.drawArc(endx, curY, curW, curH, rw, rh);
				break;
			case TYPE_NUM:
				// 图片索引、间隔、定位、数字、位数
				int number = imgIndex[index];
				int img = clipX[index];
				int spacing = clipW[index];
				// Number of glyphs in the strip, which drawNum uses to get one glyph's width.
				int count = clipH[index];
				drawNum(g, number, img, endx, endy, spacing, count,
						anchor[index]);
				break;
			case TYPE_PANE:
				// 图片索引、类型、是否填充、、
				boolean isFill = trans[index] == ISFILL;
				drawPane(g, imgIndex[index], endx, endy, clipW[index],
						clipH[index], isFill);
				break;
			case TYPE_FRAME:
				// arrayV positions stored by addFrame.
				byte[][] frameDat = (byte[][]) arrayV.elementAt(clipX[index]);
				byte[][] clipDat = (byte[][]) arrayV.elementAt(clipY[index]);
				// 序列帧索引
				frameindex = clipW[index];
				size = getFrameSize(frameDat[frameindex]);

				offX = 0;
				offY = 0;
				
				// Only LEFT and RIGHT anchors shift the frame by its stored width and height.
				// HCENTER anchors match no case, get no shift and draw from the top-left.
				switch (anchor[index]){
					case LEFT_VCENTER:
						offY = size[1] / 2;
						break;
					case LEFT_BOTTOM:
						offY = size[1];
						break;
					case RIGHT_TOP:
						offX = size[0];
						break;
					case RIGHT_VCENTER:
						offX = size[0];
						offY = size[1] / 2;
						break;
					case RIGHT_BOTTOM:
						offX = size[0];
						offY = size[1];
						break;
				}
				drawFrame(g, imgIndex[index], frameDat, clipDat, endx - offX, endy - offY, frameindex, trans[index]);
				break;
				
			case TYPE_SPFRAME:
				byte[][][] clipDats = (byte[][][]) arrayV.elementAt(clipX[index]);
				byte[][][] frameDats = (byte[][][]) arrayV.elementAt(clipY[index]);
				byte[][] exframeDat = (byte[][]) arrayV.elementAt(clipW[index]);
				
				frameindex = clipH[index];
				// trans holds the isMirror byte from addSpFrame.
				boolean isMirror = trans[index] == 1;

				size = getFrameSize(exframeDat[frameindex]);

				offX = 0;
				offY = 0;
				
				
				switch (anchor[index]){
					case LEFT_VCENTER:
						offY = size[1] / 2;
						break;
					case LEFT_BOTTOM:
						offY = size[1];
						break;
					case RIGHT_TOP:
						offX = size[0];
						break;
					case RIGHT_VCENTER:
						offX = size[0];
						offY = size[1] / 2;
						break;
					case RIGHT_BOTTOM:
						offX = size[0];
						offY = size[1];
						break;
				}
				drawSpFrame(g, endx - offX, endy - offY, frameindex, isMirror, imgIndex[index],
						clipDats, frameDats, exframeDat);

				break;
			case TYPE_MASK:
				// A single row of identical pixels serves the whole area: with a scan length of 0,
				// drawRGB reuses row 0 for each of the clipH rows.
				int[] rgbdata = new int[clipW[index]];
				for (int i = 0; i < rgbdata.length; i++){
					rgbdata[i] = imgIndex[index];
				}
				g.drawRGB(rgbdata, 0, 0, endx, endy, clipW[index], clipH[index], true);
				break;
				
			case TYPE_CHARS:
				// chars[0] holds the glyphs and chars[1] their colour codes. Character i goes to
				// column (i - start) % max and row (i - start) / max, so with max 10 the eleventh
				// character starts the second line.
				char[][] chars = (char[][]) arrayV.elementAt(imgIndex[index]);
				int charAnchor = anthors[anchor[index]];
				int charW = clipW[index];
				int charH = clipH[index];
				int start = clipX[index];
				int end = clipY[index];
				int max = trans[index];
				int len = chars[0].length;
				int length = Math.min(len, max);
				// Width of the widest line: length cells of charW, with the last cell counting
				// only strWidth. Five characters with charW 12 and strWidth 10 give 58.
				int w = length * charW - (charW - GCanvas.strWidth);
				int sx = endx;
				// Only horizontal centring is applied; lines always start at endy.
				if (checkAnthor(charAnchor, Graphics.HCENTER))
					sx -= w / 2;
				for ( int i = start; i < end; i++){
					g.setColor(Tools.getColor(chars[1][i]));
					g.drawChar(chars[0][i], sx + (i - start) % max * charW
							, endy + (i - start) / max * charH, Graphics.TOP | Graphics.LEFT);
				}
				break;
				
			case TYPE_TRIANGLE:
				curW = clipW[index];
				curH = clipH[index];
				g.setColor(imgIndex[index]);
				g.fillTriangle(endx, endy, clipX[index], clipY[index], curW, curH);
				break;
				
			case TYPE_CLIP:
				// The clip rectangle is shifted by the map offset like any other entry.
				g.setClip(endx, endy, clipW[index], clipH[index]);
				break;
		}
	}

	/**
	 * Tests one MIDP anchor flag by its bit: HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8, TOP 16, BOTTOM
	 * 32. Any other dir gives false.
	 */
	private static boolean checkAnthor(int anchor, int dir){
		switch (dir){
			case Graphics.HCENTER:
				return (anchor & 0x01) == 1;
			case Graphics.VCENTER:
				return (anchor >> 1 & 0x01) == 1;
			case Graphics.LEFT:
				return (anchor >> 2 & 0x01) == 1;
			case Graphics.RIGHT:
				return (anchor >> 3 & 0x01) == 1;
			case Graphics.TOP:
				return (anchor >> 4 & 0x01) == 1;
			case Graphics.BOTTOM:
				return (anchor >> 5 & 0x01) == 1;
		}
		return false;
	}
	/**
	 * Reads the width and height at the head of a frame record as big-endian unsigned 16-bit
	 * values, narrowed to short.
	 */
	private static short[] getFrameSize(byte[] dat){
		short[] size = new short[2];
		size[0] = (short) ((bToi(dat[0]) << 8) | (bToi(dat[1])));
		size[1] = (short) ((bToi(dat[2]) << 8) | (bToi(dat[3])));
		return size;
	}

	/**
	 * 涨幅计算类
	 * @param vaule	要计算涨幅的值
	 * @param ratio	涨幅比例(乘以100后的值，如涨幅20%，ratio = 20)
	 * @return		计算涨幅后的数值
	 */
	public static int conversionRatio(int vaule, int ratio){
		// Multiplies first, then truncates toward zero: 55 with ratio 20 gives 11, and 7 with
		// ratio 10 gives 0.
		return vaule * ratio / 100;
	}

	/**
	 * 简单公式计算
	 * @param base	初始值
	 * @param up	每级递增值
	 * @param level	当前等级
	 * @return		根据简单公式计算出的值
	 */
	public static int simpleFormula(int base, int up, int level){
		// For example, base 10, up 3 and level 5 give 25.
		return up * level + base;
	}

	/**
	 * 显示最大值限制
	 * @param value
	 * @return
	 */
	public static byte limit(int value){
		// Clamps to 0..100 so the result always fits a byte: -5 gives 0 and 250 gives 100.
		return (byte) Math.max(0, Math.min(value, 100));
	}

	/**
	 * 得到整数num的位数
	 * 注意：输入的数值必须大于0
	 * @param num
	 * @return
	 */
	public static int getDigitCounter(int num){
		// Counts decimal digits by repeated division, so 305 gives 3. Zero or a negative number
		// gives 0, because the loop never runs.
		int digitCounter = 0;
		while (num > 0){
			num /= 10;
			digitCounter++;
		}
		return digitCounter;
	}

	/**
	 * Draws number from a strip of count equal-width digit glyphs, with glyph d at x = d * width.
	 * Digits are split least significant first, and the do-while makes 0 draw a single 0. Left
	 * anchors draw from the most significant digit rightwards, and centred anchors start half the
	 * span to the left. Right anchors draw from the least significant digit leftwards.
	 */
	private static void drawNum(Graphics g, int number, int imgIndex, int x,
			int y, int spacing, int count, byte anthor){
		int digitCounter = 0;
		// Ten places are enough for any positive int.
		int[] digits = new int[10];
		do{
			digits[digitCounter] = number % 10;
			number /= 10;
			digitCounter++;
		} while (number > 0);
		maxNum += digitCounter;
		numNum += digitCounter;
		int numWidth = Tools.getImage(imgIndex).getWidth()
				/ count;
		int numHeight = Tools.getImage(imgIndex).getHeight();
		switch (anthor){
			case LEFT_TOP:
			case LEFT_VCENTER:
			case LEFT_BOTTOM:
				for ( int i = digitCounter - 1; i >= 0; --i){
					Tools.drawClipImage(g, imgIndex, x, y, digits[i] * numWidth
							, 0, numWidth, numHeight, anthor, Tools.TRANS_NONE);
					x += spacing + numWidth;
				}
				break;
			case HCENTER_TOP:
			case HCENTER_VCENTER:
			case HCENTER_BOTTOM:
				// Shifts left by half the distance between the first and last glyph, so the middle
				// glyph is centred on x: three glyphs 10 wide with spacing 2 move 12 to the left.
				x -= (numWidth + spacing) * (digitCounter - 1) / 2;
				for ( int i = digitCounter - 1; i >= 0; --i){
					Tools.drawClipImage(g, imgIndex, x, y, digits[i] * numWidth
							, 0, numWidth, numHeight, anthor, Tools.TRANS_NONE);
					x += spacing + numWidth;
				}
				break;
			case RIGHT_TOP:
			case RIGHT_VCENTER:
			case RIGHT_BOTTOM:
				for ( int i = 0; i <= digitCounter - 1; ++i){
					Tools.drawClipImage(g, imgIndex, x, y, digits[i] * numWidth
							, 0, numWidth, numHeight, anthor, Tools.TRANS_NONE);
					x -= spacing + numWidth;
				}
				break;
		}
	}
	
	
	/**
	 * Reads one ARGB pixel; getRGB copies a 1 × 1 region into p.
	 */
	public static int getImageColor(Image img, int x, int y){
		int[] p = new int[1];
		img.getRGB(p, 0, 1, x, y, 1, 1);
		return p[0];
	}

	/**
	 * Draws a window from a strip whose height tileH is the tile size: the tile at x 0 is the
	 * corner, at tileH the horizontal edge and at 2 * tileH the vertical edge. The filled centre
	 * uses the colour of pixel (0, 0), inset by 3 pixels. Edges repeat (w - tileH - 1) / tileH
	 * times, so w 100 with 10-pixel tiles gives 8 edge tiles from x + 10 to x + 90. Corners are
	 * drawn last, over the edges.
	 */
	private static void drawPane(Graphics g, int imgIndex, int x, int y, int w, int h,
			boolean isFill){
		Image img = Tools.getImage(imgIndex);
		if (isFill){
			int col = getImageColor(img, 0, 0);
			g.setColor(col);
			g.fillRect(x + 3, y + 3, w - 6, h - 6);
		}
		int tileH = img.getHeight();
		int lenw = (w - tileH - 1) / tileH;
		int lenh = (h - tileH - 1) / tileH;
		for ( int i = 0; i < lenw; i++){
			Tools
			.drawClipImage(g, imgIndex, x + tileH + i * tileH, y, tileH,
					0, tileH, tileH, LEFT_TOP, TRANS_NONE);
			Tools.drawClipImage(g, imgIndex, x + tileH + i * tileH, y + h
					- tileH, tileH, 0, tileH, tileH, LEFT_TOP, TRANS_VERTICAL);
		}
		for ( int i = 0; i < lenh; i++){
			Tools.drawClipImage(g, imgIndex, x, y + tileH + i * tileH, tileH * 2
					, 0, tileH, tileH, LEFT_TOP, TRANS_NONE);
			Tools.drawClipImage(g, imgIndex, x + w - tileH, y + tileH + i
					* tileH, tileH * 2, 0, tileH, tileH, LEFT_TOP,
					TRANS_HORIZONTAL);
		}
		// The corner tile is drawn untransformed at bottom-right; rotating and mirroring it gives
		// the other three corners.
		Tools.drawClipImage(g, imgIndex, x, y, 0, 0, tileH, tileH, LEFT_TOP,
				TRANS_CENTER);
		Tools.drawClipImage(g, imgIndex, x + w - tileH, y, 0, 0, tileH, tileH,
				LEFT_TOP, TRANS_VERTICAL);
		Tools.drawClipImage(g, imgIndex, x, y + h - tileH, 0, 0, tileH, tileH,
				LEFT_TOP, TRANS_HORIZONTAL);
		Tools.drawClipImage(g, imgIndex, x + w - tileH, y + h - tileH, 0, 0,
				tileH, tileH, LEFT_TOP, TRANS_NONE);
	}

	/**
	 * True when bit number bit of val is set, e.g. getProperties(0x0005, 2) is true.
	 */
	public static boolean getProperties(short val, byte bit){
		return ((val >> bit) & 0x01) == 1;
	}

	/**
	 * Loads map tiles for several name lists; list i gets group mapGroup + i with one slot per
	 * name. Each distinct name is read from /images/tile.pak once. setMapImage then stores that
	 * Image in every slot that names it, so repeated names share one Image object. Only five lists
	 * fit in imgGroup.
	 */
	static void createImage(String[][] mName){
		Vector v = new Vector();
		for ( int i = 0; i < mName.length; i++){
			int len = mName[i].length;
			imgGroup[mapGroup + i] = new Image[len];
			for ( int j = 0; j < len; j++){
				String name = mName[i][j];
				if (!v.contains(name)) v.addElement(name);
			}
		}
		String[] names = new String[v.size()];
		v.copyInto(names);
		v = null;
		// Stream position, counted as the end offset of the last entry read; as in loadImages(int,
		// String[]), the entries must come in ascending order.
		int skip;
		DataInputStream dis = Tools.openFile("/images/tile.pak");
		try{
			PackageHead ph = Data.openPack(dis);
			int[] oIndex = Data.strOrder(ph.fileNames, names);
			skip = 0;
			for ( int i = 0; i < oIndex.length; i++){
				int index = oIndex[i];
				int offset = index == 0 ? 0 : ph.fileOffsets[index - 1];
				int len = ph.fileOffsets[index] - offset;
				byte[] imgData = new byte[len];
				dis.skip(offset - skip);
				dis.readFully(imgData);
				Image img = Image.createImage(imgData, 0, imgData.length);
				setMapImage(mName, ph.fileNames[oIndex[i]], img);
				skip = ph.fileOffsets[index];
			}
			dis.close();
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * For each loaded tile, scans every slot of every list.
	 */
	private static void setMapImage(String[][] mName, String curName, Image img){
		for ( int i = 0; i < mName.length; i++){
			for ( int j = 0; j < mName[i].length; j++){
				// Every slot of every list that names the tile gets its image.
				if (curName.equals(mName[i][j])){
					imgGroup[mapGroup + i][j] = img;
				}
			}
		}
	}
	
	/**
	 * Reads a byte as unsigned: -1 gives 255, and 127 stays 127.
	 */
	public static int bToi(byte b){
		int i = b;
		if (b < 0) i += 256;
		return i;
	}
	
	/**
	 * True for per of the 100 values 0..99: per 30 succeeds about 30 times in 100, 0 or less never
	 * succeeds, and 100 or more always does.
	 */
	public static boolean percent(int per){
		int rnd = nextInt(0, 99);
		if (rnd < per) return true;
		return false;
	}
	
	/** 获取v的平方根 */
	public static final long sqrt(long v){
		// Integer square root of v * 10000, which is the root scaled by 100: sqrt(4) gives 200 and
		// sqrt(2) gives 141. The Newton step shrinks r from above and stops once r no longer
		// decreases, leaving the floor in c. Zero or a negative input gives 0.
		if (v > 0){
			v *= 10000;
			long r = v, c;
			do {
				c = r;
				r = (v / r + r) / 2;
			} while (r < c);
			return c;
		}
		return 0;
	}
	
	/*
	 * 求幂计算
	 * 注：只适无负数幂计算
	 */
	static int square(int base, int exponent) {
		// Raises base to a non-negative power by repeated multiplication: square(10, 2) gives 100,
		// and an exponent of 0 or below gives 1.
		int pro = 1;
		for (int i = 0; i < exponent; i++) {
			pro *= base;
		}
		return pro; 
	}
	
	/**
	 * 碰撞检测
	 * @param x1	精灵x
	 * @param y1	精灵y
	 * @param w1	精灵width
	 * @param h1	精灵heigth
	 * @param x2	碰撞物x
	 * @param y2	碰撞物y
	 * @param w2	碰撞物width
	 * @param h2	碰撞物heigth
	 * @return		true-碰撞
	 * 				false-未碰撞
	 */
	public static boolean hit(int x1, int y1, int w1, int h1
							, int x2, int y2, int w2, int h2){
		// y1 and y2 are bottom edges, and subtracting the height gives the top. The boxes must
		// overlap by at least one pixel; touching edges do not count.
		y1 -= h1;
		y2 -= h2;
		if (x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1){
			return true;
		}
		return false;
	}
	
	/**
	 * Point-in-box test with (x2, y2) as the box's bottom-left corner: the left and top edges
	 * count as inside, the right and bottom edges as outside.
	 */
	public static boolean hit(int x1, int y1, int x2, int y2, int w2, int h2){
		y2 -= h2;
		if (x1 >= x2 && x1 < x2+ w2 && y1 >= y2 && y1 < y2 + h2){
			return true;
		}
		return false;
	}

	/*
	 * 解析压缩的动作数据：
	 * 0 精灵编号，1 帧动画，2 等待时间(带符号)，3~6 偏移量(各10位，带符号)
	 */
	static int getMotionValue(byte[] motion, int index){
		// Field 0 is byte 0 read unsigned, and field 1 is the low two bits of byte 1. Field 2 is
		// the upper six bits of byte 1 in sign-and-magnitude form, bit 5 the sign and five bits
		// the value, so byte 1 = 0x8C gives -3.
		switch (index){
			case 0:
				return bToi(motion[0]);
			case 1:
				return motion[1] & 0x03;
			case 2:
				int v1 = (motion[1] >> 2) & 0x3f;
				int v2 = v1 & 0x1f;
				return ((v1 >> 5) & 0x01) == 0 ? v2 : -v2;
			case 3:
			case 4:
			case 5:
			case 6:
				// Bytes 2–6 form a 40-bit value split into four 10-bit fields from the top: field
				// 3 at bits 30–39 down to field 6 at bits 0–9. Each field is sign and magnitude,
				// so 0x205 gives -5 and 0x005 gives 5.
				long d1, d2, d3, d4, d5, temp;
				d1 = bToi(motion[2]);
				d2 = bToi(motion[3]);
				d3 = bToi(motion[4]);
				d4 = bToi(motion[5]);
				d5 = bToi(motion[6]);
				temp = (d1 << 32) | (d2 << 24) | (d3 << 16) | (d4 << 8) | d5;
				int tmp = (int)((temp >> (30 - (index - 3) * 10)) & 0x3ff);
				return (tmp & 0x200) == 0 ? (tmp & 0x1ff) : -(tmp & 0x1ff);
		}
		// Any other field number prints an error and returns Integer.MAX_VALUE.
		System.out.println("getMotionValue error!");
		return Integer.MAX_VALUE;
	}
	
	/**
	 * Random int from 0 to n inclusive.
	 */
	public static int nextInt(int n){
		return  Math.abs(rnd.nextInt())%(n + 1);
	}
	
	/**
	 * Random int between n and m inclusive, given in either order: nextInt(5, 2) gives 2..5.
	 */
	public static int nextInt(int n, int m){
		if (n == m) return n;
		if (n > m){
			int temp = n;
			n = m;
			m = temp;
		}
		int gap = Math.abs(n - m);
		return  Math.abs(rnd.nextInt())%(gap + 1) + n;
	}
	
	/**
	 * Renders the queue for one frame: sorts by level, draws each entry, then resets the counters
	 * and the payload vector. Nothing survives the call, so everything to show must be queued
	 * again before the next drawAll.
	 */
	static void  drawAll(Graphics g){
		maxNum = max_obj;
		sort();
		for ( int i = 0; i < max_obj; i++){
			Tools.drawMe(g, drawObj[i]);
		}
		max_obj = 0;
		maxNum = 0;
		frameNum = 0;
		numNum = 0;
		arrayV.removeAllElements();
	}
	
	/**
	 * Insertion sort of drawObj by drawLevel, ascending. The strict < keeps entries of equal level
	 * in submission order, so a clip entry stays ahead of the entries queued after it at the same
	 * level.
	 */
	private static void sort(){
		for ( int i = 1; i < max_obj; i++){
			if (drawLevel[drawObj[i]] < drawLevel[drawObj[i - 1]]){
				short temp = drawObj[i];
				int j = i - 1;
				do {
					drawObj[j+1] = drawObj[j];
				} while(--j >= 0 && drawLevel[temp] < drawLevel[drawObj[j]]);
				drawObj[j+1] = temp;
			}
		}
	}
}
