/*
 * Holds one scene's tile map and the camera over it. init resolves the scene's property shorts
 * through Variable and resets the camera flag, the pending event and the CG overlays; loadMap then
 * fills mapSize, tileProp and the per-layer cell bytes, and mapW and mapH are derived from them.
 * drawMap and canRun read those arrays, so they need init to have run. The view offset
 * setOffX/setOffY is static: moveSrceen eases it toward a point, adjustScreen snaps it, and
 * runCamera steps it at SCEEN_MOVE, then ends the event registered by sender.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The scene's tile map and the view over it. The scene's property shorts name the map file
 * /map/&lt;fileName&gt;a.dat; its layout is in the README's data section.
 */
public class Map {
	/**
	 * Top-left of the view in map pixels; drawCG adds it to each overlay's screen position.
	 */
	static int setOffX, setOffY;
	static int screenWidth = GCanvas.SCREEN_WIDTH, screenHeight = GCanvas.SCREEN_HEIGHT;
	static int tileWidth = 16, tileHight = 16;
	/**
	 * Defaults until init recomputes them as columns and rows times the tile size.
	 */
	static int mapW = 240, mapH = 320;
	/** 镜头移动速度（像素/帧） */
	static int SCEEN_MOVE = 8;
	static boolean isMoveScreen;
	static int curMusic;

	int mapID;
	String mapName;
	String fileName;
	int battleBg;
	int mfLevel;
	short[] enemys;
	/**
	 * Columns, then rows.
	 */
	short[] mapSize = new short[2];
	/**
	 * One byte array per layer, cell (c, r) at index c * rows + r.
	 */
	byte[][] mData = new byte[1][];
	/** 切片属性，按切片序号 */
	short[] tileProp = new short[0];

	Event event;
	short pathIndex;

	/** 场景属性：名称、地图文件、敌人等级、音乐、敌人类型、战斗背景 */
	public void init(short[] dat) {
		mapID = Engine.gameRank;
		mapName = Variable.getString(dat[0], Script.exp);
		fileName = Variable.getString(dat[1], Script.exp);
		mfLevel = Variable.getInt(dat[2], Script.exp, Script.bInt);
		curMusic = Variable.getInt(dat[3], Script.exp, Script.bInt);
		enemys = Variable.getArray(dat[4], Script.array);
		battleBg = Variable.getInt(dat[5], Script.exp, Script.bInt);
		isMoveScreen = false;
		event = null;
		vCG.removeAllElements();
		loadMap("/map/" + fileName + "a.dat");
		// Derived after loadMap because mapSize is only known then.
		mapW = mapSize[0] * tileWidth;
		mapH = mapSize[1] * tileHight;
		Sound.playmusic(curMusic, -1);
	}

	/**
	 * s16 columns, s16 rows, s8 layers, s8 tile count, per tile s16 tile.pak name and s16
	 * property bits, then each layer's cells column-major, one byte each (0 empty, n tile n-1).
	 */
	private void loadMap(String path) {
		try {
			DataInputStream dis = Tools.openFile(path);
			mapSize[0] = dis.readShort();
			mapSize[1] = dis.readShort();
			int layers = dis.readByte();
			int tiles = dis.readByte();
			String[] names = new String[tiles];
			tileProp = new short[tiles];
			for (int i = 0; i < tiles; i++) {
				// Tile image names are the shorts as decimal text, loaded below as one image
				// group.
				names[i] = "" + dis.readShort();
				tileProp[i] = dis.readShort();
			}
			// Each layer holds columns * rows bytes; a 15 by 20 map gives 300.
			mData = new byte[layers][mapSize[0] * mapSize[1]];
			for (int i = 0; i < layers; i++) {
				dis.readFully(mData[i]);
			}
			dis.close();
			Tools.createImage(new String[][] {names});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void drawMap(Graphics g, int offX, int offY) {
		int c0 = Math.max(0, offX / tileWidth);
		int r0 = Math.max(0, offY / tileHight);
		// The +1 takes in the partly visible tile at the edge: offX 20 gives c0 = 1, and c1 = 260
		// / 16 + 1 = 17 columns, capped at the map's width.
		int c1 = Math.min(mapSize[0], (offX + screenWidth) / tileWidth + 1);
		int r1 = Math.min(mapSize[1], (offY + screenHeight) / tileHight + 1);
		for (int l = 0; l < mData.length; l++) {
			// A layer turned off in Engine.layer is skipped; layers past that array's length are
			// always drawn.
			if (l < Engine.layer.length && !Engine.layer[l]) {
				continue;
			}
			for (int c = c0; c < c1; c++) {
				for (int r = r0; r < r1; r++) {
					// Read unsigned, so tile numbers run up to 255.
					int t = mData[l][c * mapSize[1] + r] & 0xff;
					if (t == 0) {
						continue;
					}
					Image img = Tools.getImage(Tools.mapGroup, t - 1);
					if (img != null) {
						g.drawImage(img, c * tileWidth - offX, r * tileHight - offY, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
		}
	}

	public boolean canRun(int x, int y) {
		// Anything outside the map counts as blocked.
		if (x < 0 || y < 0 || x >= mapW || y >= mapH) {
			return false;
		}
		// With 20 rows, (40, 70) gives 2 * 20 + 4 = 44.
		int k = x / tileWidth * mapSize[1] + y / tileHight;
		for (int l = 0; l < mData.length; l++) {
			int t = mData[l][k] & 0xff;
			// A cell blocks when any layer's tile has the TILE_HIT property.
			if (t != 0 && Tools.getProperties(tileProp[t - 1], Tools.TILE_HIT)) {
				return false;
			}
		}
		return true;
	}

	static void setOff(int x, int y) {
		setOffX = x;
		setOffY = y;
	}

	/** 使(x, y)位于屏幕中央时的偏移，限制在地图内 */
	private static int clampX(int x) {
		// When the map is narrower than the screen, mapW - screenWidth is negative and max pins
		// the offset at 0.
		return Math.max(0, Math.min(x - screenWidth / 2, mapW - screenWidth));
	}

	private static int clampY(int y) {
		return Math.max(0, Math.min(y - screenHeight / 2, mapH - screenHeight));
	}

	/** 镜头跟随一点 */
	public void moveSrceen(int x, int y) {
		int dx = clampX(x) - setOffX, dy = clampY(y) - setOffY;
		// dx - dx / 2 is half the gap rounded away from zero, so a gap of 5 moves 3 and a gap of 1
		// still closes.
		setOffX += dx - dx / 2;
		setOffY += dy - dy / 2;
	}

	public void adjustScreen(int x, int y) {
		setOff(clampX(x), clampY(y));
	}

	public void sender(Event e, short pathIndex) {
		event = e;
		this.pathIndex = pathIndex;
	}

	/** 脚本镜头：以SCEEN_MOVE的速度移向目标，到达后结束等待的事件 */
	void runCamera() {
		Sprite s = Engine.sprite[Engine.spriteIndex];
		// The target is the script's point when isToPoint is set, otherwise the sprite at
		// spriteIndex.
		int tx = clampX(Engine.isToPoint ? Engine.posX : s.x);
		int ty = clampY(Engine.isToPoint ? Engine.posY : s.y);
		// Steps are capped at SCEEN_MOVE, so a gap of 20 closes as 8, 8, 4.
		setOffX += Math.max(-SCEEN_MOVE, Math.min(SCEEN_MOVE, tx - setOffX));
		setOffY += Math.max(-SCEEN_MOVE, Math.min(SCEEN_MOVE, ty - setOffY));
		if (setOffX == tx && setOffY == ty) {
			isMoveScreen = false;
			// Cleared after setEnd so the event is ended once.
			if (event != null) {
				event.setEnd(pathIndex);
				event = null;
			}
		}
	}

	public void showMapName() {
		GCanvas.setInfo(new String[] {mapName}, false);
	}

	/** 帧脚本的层次代码转为绘制层级的偏移：0 精灵之上，1 最上层，2 最下层 */
	static int getLayer(short code) {
		switch (code) {
			case 1:
				return 2000;
			case 2:
				return -1000;
		}
		// Any other code lands just above the sprites.
		return 1;
	}

	/**
	 * Overlays {cg, x, y, trans, flag}, emptied by init on each scene.
	 */
	static Vector vCG = new Vector();

	static void addCG(int cg, int x, int y, int trans, int flag) {
		vCG.addElement(new int[] {cg, x, y, trans, flag});
	}

	static void removeCG(int flag) {
		// Walks backward so a removal does not skip the next entry.
		for (int i = vCG.size() - 1; i >= 0; i--) {
			if (((int[]) vCG.elementAt(i))[4] == flag) {
				vCG.removeElementAt(i);
			}
		}
	}

	/** CG以屏幕坐标绘制，图片来自第1组 */
	static void drawCG(int lev) {
		for (int i = 0; i < vCG.size(); i++) {
			int[] cg = (int[]) vCG.elementAt(i);
			// Entries whose image is not loaded are skipped.
			if (Tools.getImage(Tools.D_BG, cg[0]) != null) {
				Tools.addImage(Tools.D_BG, cg[0], setOffX + cg[1], setOffY + cg[2], (byte) 0, (byte) cg[3], lev);
			}
		}
	}
}
