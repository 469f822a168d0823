// Stand-in for the QQ SMS billing SDK (com.qq.sms.QQSMS): only the members the game calls. Every
// answer comes from the MIDlet's application properties (JAD or manifest), so nothing is fixed here.
package com.qq.sms;

import javax.microedition.midlet.MIDlet;

public class QQSMS {
	/** Fee mode 0: SMS mode (requestSMS and the channel fields build the command). */
	public static final int MODE_SMS = 0;
	/** Fee mode 1: "do" mode (getDoFeeCode gives the command and number). */
	public static final int MODE_DO = 1;
	/** Any other mode: the game keeps the command and number from its own pay point file. */
	public static final int MODE_OWN = 2;

	/** The mode getFeeMode reports; a test may set it before the game starts. */
	public static int feeMode = MODE_OWN;

	private final MIDlet midlet;

	public QQSMS(MIDlet midlet) {
		this.midlet = midlet;
	}

	public int getFeeMode() {
		return feeMode;
	}

	/**
	 * Returns {fee command, uplink number} from the properties "QQ-Fee-Command" and
	 * "QQ-Fee-Number"; each is "" when absent. The type is not used by this stand-in.
	 */
	public String[] requestSMS(int type) {
		return new String[] { property("QQ-Fee-Command", ""), property("QQ-Fee-Number", "") };
	}

	public String getChannelFirst() {
		return property("QQ-Channel-First", "0");
	}

	public String getChannelSecond() {
		return property("QQ-Channel-Second", "0");
	}

	public String getInterChannel() {
		return property("QQ-Inter-Channel", "0");
	}

	public String getTerm() {
		return property("QQ-Term", "0");
	}

	public String getQQ() {
		return property("QQ-Number", "0");
	}

	/**
	 * Returns {fee command, uplink number} as requestSMS does, or null when no "QQ-Fee-Number" is
	 * configured. The type and cpId are not used by this stand-in.
	 */
	public String[] getDoFeeCode(int type, int cpId) {
		if (property("QQ-Fee-Number", "").length() == 0) {
			return null;
		}
		return requestSMS(type);
	}

	private String property(String key, String def) {
		String v = midlet == null ? null : midlet.getAppProperty(key);
		if (v == null) {
			return def;
		}
		v = v.trim();
		return v.length() == 0 ? def : v;
	}
}
