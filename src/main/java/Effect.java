/*
 * Keeps a list of live effect animations, each an int array in the layout noted at vEffect.
 * addEffect appends an entry only when motion data for its type has been loaded. drawEffect runs
 * once per drawn frame: it counts down the start delay, draws the current motion frame through
 * drawMotion, advances the frame by its delay, and removes entries whose loops or time are used
 * up. drawMotion and getMotion are also used by the shots in Engine. removeEff clears entries by
 * flag.
 */
import java.util.Vector;

/**
 * Effect animations from /data/effect.pak, drawn with the images of group D_EFFECT. Each live
 * effect plays its motion centred on its point until its loops or its time run out.
 */
public class Effect {
	/** {x, y, type, id, mir, lev, loops, flag, delay, time, index, tick} */
	static Vector vEffect = new Vector();

	static void addEffect(int x, int y, int type, int id, int mir, int drawLevel) {
		// Defaults are one loop, flag -1, no start delay and no time limit.
		addEffect(x, y, type, id, mir, drawLevel, 1, -1, 0, 0);
	}

	static void addEffect(int x, int y, int type, int id, int mir, int drawLevel, int count, int flag, int delay, int time) {
		// Calls made before the effect data is loaded, or with a type that has no motion, are
		// ignored silently.
		if (Data.effectMotionData == null || type >= Data.effectMotionData.length || Data.effectMotionData[type] == null) {
			return;
		}
		// The loop count is clamped to at least 1, so a count of 0 still plays once. Frame index
		// and tick both start at 0.
		vEffect.addElement(new int[] {x, y, type, id, mir, drawLevel, Math.max(1, count), flag, delay, time, 0, 0});
	}

	/** 效果组没有单独的数据，按同号效果播放 */
	static void addEffectGroup(int x, int y, int type, int trans, int drawLevel) {
		// The group always plays motion id 0 of its type, and trans serves as the mirror flag.
		addEffect(x, y, type, 0, trans, drawLevel);
	}

	static void removeEff(int flag) {
		// Walking backwards keeps removals from shifting entries that have not been checked yet.
		for (int i = vEffect.size() - 1; i >= 0; i--) {
			if (((int[]) vEffect.elementAt(i))[7] == flag) {
				vEffect.removeElementAt(i);
			}
		}
	}

	static byte[][] getMotion(int type, int id) {
		byte[][][] motion = Data.effectMotionData[type];
		// An id past the end, or one with no data, falls back to motion 0 of the type.
		return (id < motion.length && motion[id] != null) ? motion[id] : motion[0];
	}

	/** 画出效果的一帧，返回该帧的延时（负数为不画的帧） */
	static int drawMotion(int type, int id, int index, int x, int y, int mir, int lev) {
		byte[] m = getMotion(type, id)[index];
		int delay = Tools.getMotionValue(m, Tools.MOTION_DELAY);
		if (delay >= 0) {
			// XOR with mir flips the frame's own transform, and mir 1 picks the right-hand offset
			// so the offset mirrors with it.
			int trans = Tools.getMotionValue(m, Tools.MOTION_TRANS) ^ mir;
			drawEffectFrame(type, Tools.getMotionValue(m, Tools.MOTION_ID),
					x - Tools.getMotionValue(m, mir == 1 ? Tools.MOTION_OFF_RIGHT : Tools.MOTION_OFF_LEFT),
					y - Tools.getMotionValue(m, Tools.MOTION_OFF_TOP), (byte) trans, lev);
		}
		return delay;
	}

	static void drawEffect() {
		for (int i = 0; i < vEffect.size(); i++) {
			int[] e = (int[]) vEffect.elementAt(i);
			// While the start delay runs, nothing is drawn and neither the time limit nor the
			// frame counter moves.
			if (e[8] > 0) {
				e[8]--;
				continue;
			}
			int delay = drawMotion(e[2], e[3], e[10], e[0], e[1], e[4], e[5]);
			boolean end = false;
			// The frame is held for abs(delay) calls, at least one. A delay of 3 lasts 3 calls, 0
			// lasts 1, and a hidden frame of -2 lasts 2.
			if (++e[11] >= Math.max(1, Math.abs(delay))) {
				e[11] = 0;
				if (++e[10] >= getMotion(e[2], e[3]).length) {
					e[10] = 0;
					// Loops are counted only when no time limit is set. With count 2 the motion
					// plays twice and the entry ends at the second wrap.
					end = e[9] <= 0 && --e[6] <= 0;
				}
			}
			// A time limit ends the entry when it reaches zero, even part way through the motion.
			if (e[9] > 0 && --e[9] == 0) {
				end = true;
			}
			if (end) {
				// Stepping i back keeps the entry that moves into this slot from being skipped.
				vEffect.removeElementAt(i--);
			}
		}
	}

	/** 以(x, y)为中心画出效果的某一帧 */
	static void drawEffectFrame(int id, int frame, int x, int y, byte trans, int drawLevel) {
		if (Data.effectFrameData == null || id >= Data.effectFrameData.length || Data.effectFrameData[id] == null) {
			return;
		}
		byte[] f = Data.effectFrameData[id][frame];
		// The first four bytes hold width and height as unsigned big-endian 16-bit values. Half of
		// each is subtracted so (x, y) becomes the centre of the frame.
		int w = Tools.bToi(f[0]) << 8 | Tools.bToi(f[1]);
		int h = Tools.bToi(f[2]) << 8 | Tools.bToi(f[3]);
		Tools.addFrame(Tools.D_EFFECT, id, Data.effectFrameData[id], Data.effectClipData[id], x - w / 2, y - h / 2, frame, trans, Tools.LEFT_TOP, drawLevel);
	}
}
