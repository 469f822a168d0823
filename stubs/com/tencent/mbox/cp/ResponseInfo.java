// Stand-in for the QQ game-centre SDK's answer type (com.tencent.mbox.cp.ResponseInfo): a result
// code (0 success, -1 failure) and a message.
package com.tencent.mbox.cp;

public class ResponseInfo {
	private final int code;
	private final String message;

	public ResponseInfo(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
