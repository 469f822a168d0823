// Stand-in for the JSR-120 (Wireless Messaging API) type javax.wireless.messaging.TextMessage:
// only the members the game calls. The implementation lives in dexwtsbsdx (SmsTextMessage).
package javax.wireless.messaging;

public interface TextMessage extends Message {
	void setPayloadText(String data);

	String getPayloadText();
}
