import java.util.Vector;

/**
 * Items and money dropped on the map, picked up when the hero touches them, and the floating
 * notices that UI.getInfo draws over the hero.
 */
public class GetItem {
	/** 浮动提示 {种类, 数量, 物品类型, 物品ID, 帧, 有效, 提示类型} */
	static Vector vIF = new Vector();
	/** 地上的掉落 {x, y, 类型(0-4物品, 6金钱), 值} */
	static Vector vMF = new Vector();

	static final byte MONEY = 6;

	static void addIFData(int kind, int num, int type, int id, int frame, int alive, int msg) {
		vIF.addElement(new int[] {kind, num, type, id, frame, alive, msg});
	}

	static void addMFData(int x, int y, int type, int value) {
		vMF.addElement(new int[] {x, y, type, value});
	}

	/** 主角碰到掉落即拾取 */
	static void run() {
		Sprite s = Engine.sprite[0];
		// Nothing is picked up while the hero is hidden or dead.
		if (!s.visible || s.hp <= 0) {
			return;
		}
		// Walking backwards keeps removeElementAt(i) from skipping the element after it.
		for (int i = vMF.size() - 1; i >= 0; i--) {
			int[] mf = (int[]) vMF.elementAt(i);
			if (Tools.hit(s.x - s.w / 2, s.y + s.h / 2, s.w, s.h, mf[0] - 8, mf[1] + 8, 16, 16)) {
				vMF.removeElementAt(i);
				if (mf[2] == MONEY) {
					// Money is scaled by getMoneyPer percent: 40 at 150 adds 60, while the notice
					// shows the unscaled 40.
					Engine.money += mf[3] * s.getMoneyPer / 100;
					addIFData(MONEY, mf[3], 5, 5, 0, 1, 0);
				} else {
					Engine.addToBag(mf[2], mf[3], 1, true, true);
				}
			}
		}
	}

	static void drawMF() {
		for (int i = 0; i < vMF.size(); i++) {
			int[] mf = (int[]) vMF.elementAt(i);
			int lev = 1000 + mf[1] - 1;
			if (mf[2] == MONEY) {
				Tools.addARC(mf[0] - 6, mf[1] - 6, 12, 12, 0, 360, true, (byte) 0, 0xffd700, lev);
				continue;
			}
			Item it = Engine.getItemObj(mf[2], mf[3]);
			int img = mf[2] == Engine.T_EQUIP ? 41 : mf[2] == Engine.T_RAW ? 42 : mf[2] == Engine.T_BOX ? 39 : 40;
			Tools.addImage(Tools.D_PUBLIC, img, mf[0], mf[1], 24 * it.icon, 0, 24, 24, Tools.HCENTER_BOTTOM, (byte) 0, lev);
		}
	}
}
