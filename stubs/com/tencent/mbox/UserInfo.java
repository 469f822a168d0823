// Stand-in for the QQ game-centre SDK's player record (what MBoxClient.getUserInfo and
// getOppUserInfo return): a user id and a score.
package com.tencent.mbox;

public class UserInfo {
	public String uid;
	public int score;

	public UserInfo(String uid, int score) {
		this.uid = uid;
		this.score = score;
	}
}
