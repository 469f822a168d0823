// Stand-in for the SMS connector of the handset SDK (an obfuscated copy of
// javax.microedition.io.Connector that only opens "sms://" connections). It answers unpaid: unless a
// test calls setSendsSucceed(true), every send fails with an IOException.
package dexwtsbsdx;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;

public class Connector {
	private static final String SMS_SCHEME = "sms://";

	private static boolean sendsSucceed = false;

	/** Number of messages sent successfully since start (test hook). */
	public static volatile int sentCount;

	/** Payload text of the last message sent successfully, or null (test hook). */
	public static volatile String lastPayload;

	private Connector() {
	}

	/**
	 * Opens a message connection for an "sms://NUMBER" url; any other scheme, or an sms url
	 * without a number, throws.
	 */
	public static Connection open(String url) throws IOException {
		if (url == null || !url.startsWith(SMS_SCHEME)) {
			throw new ConnectionNotFoundException("unsupported connection: " + url);
		}
		String number = url.substring(SMS_SCHEME.length()).trim();
		if (number.length() == 0) {
			throw new IOException("no number in " + url);
		}
		return new SmsConnection(url);
	}

	/** Test hook: true makes later sends succeed (default false: every send fails). */
	public static synchronized void setSendsSucceed(boolean succeed) {
		sendsSucceed = succeed;
	}

	static synchronized boolean sendsSucceed() {
		return sendsSucceed;
	}

	/** Called by SmsConnection once a send has gone through. */
	static synchronized void recordSent(String payload) {
		sentCount++;
		lastPayload = payload;
	}
}
