// Stand-in for the QQ game-centre SDK's callback type (com.tencent.mbox.cp.InfoListener): the
// client reports the outcome of a request through notify.
package com.tencent.mbox.cp;

public interface InfoListener {
	/** status names the request kind (12: a data request has answered). */
	void notify(int status, ResponseInfo obj);
}
