// Stand-in for the JSR-120 (Wireless Messaging API) type javax.wireless.messaging.Message: only
// the members the game calls. The implementation lives in dexwtsbsdx (SmsTextMessage).
package javax.wireless.messaging;

public interface Message {
	/** The destination, e.g. "sms://10661234". */
	void setAddress(String addr);

	String getAddress();
}
