// Stand-in for the QQ game-centre client (com.tencent.mbox.MBoxClient): sign-in and score upload.
// It is signed in as one local player, has no opponent, answers every data request at once with
// success, and keeps what it was handed in public fields so a test can read them.
package com.tencent.mbox;

import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.ResponseInfo;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class MBoxClient {
	/** Status passed to InfoListener.notify when a data request has answered. */
	public static final int STATUS_DATA = 12;
	/** The startMBox page that signs the player in. */
	public static final int PAGE_LOGIN = 10;

	private final InfoListener listener;
	public final int width, height, leftSoftKey, rightSoftKey, gameId, cpId;
	public final String appId;

	/** Signed in (test hook); startMBox on the login page signs in again. */
	public boolean loggedIn = true;
	/** The local player; its score is the last one uploaded. */
	public final UserInfo player;

	/** Arguments of the last startMBox call and the number of calls (test hooks). */
	public int lastStartMode = -1, lastStartPage = -1, startCount;
	/** Code of the last requestData call and the number of calls (test hooks). */
	public int lastRequest = -1, requestCount;
	/** Arguments of the last uploadUserData call and the number of uploads (test hooks). */
	public int lastScore, lastOppScore, lastFlag, uploads;
	public String lastOppUid, lastKey, lastKind, lastText;

	public MBoxClient(MIDlet midlet, Display display, Displayable returnScreen, InfoListener listener,
			int width, int height, int leftSoftKey, int rightSoftKey, int gameId, int cpId, String appId) {
		this.listener = listener;
		this.width = width;
		this.height = height;
		this.leftSoftKey = leftSoftKey;
		this.rightSoftKey = rightSoftKey;
		this.gameId = gameId;
		this.cpId = cpId;
		this.appId = appId;
		String uid = midlet == null ? null : midlet.getAppProperty("QQ-Number");
		player = new UserInfo(uid == null || uid.trim().length() == 0 ? "0" : uid.trim(), 0);
	}

	/**
	 * Opens a game-centre page. The stand-in has no pages to show (the game's screen stays
	 * current): it records the call, and the login page signs the local player in.
	 */
	public void startMBox(int mode, int page) {
		lastStartMode = mode;
		lastStartPage = page;
		startCount++;
		if (page == PAGE_LOGIN) {
			loggedIn = true;
		}
	}

	public boolean isLogin() {
		return loggedIn;
	}

	public UserInfo getUserInfo() {
		return loggedIn ? player : null;
	}

	/** There is no opponent. */
	public UserInfo getOppUserInfo() {
		return null;
	}

	/** Answers the listener at once: success when signed in, failure otherwise. */
	public void requestData(int code) {
		lastRequest = code;
		requestCount++;
		if (listener == null) {
			return;
		}
		if (loggedIn) {
			listener.notify(STATUS_DATA, new ResponseInfo(0, "request " + code + " done"));
		} else {
			listener.notify(STATUS_DATA, new ResponseInfo(-1, "request " + code + ": not signed in"));
		}
	}

	public void uploadUserData(int score, String oppUid, int oppScore, int flag, String key, String kind,
			String text) {
		lastScore = score;
		lastOppUid = oppUid;
		lastOppScore = oppScore;
		lastFlag = flag;
		lastKey = key;
		lastKind = kind;
		lastText = text;
		uploads++;
		if (loggedIn) {
			player.score = score;
		}
	}
}
