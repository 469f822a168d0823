// Stand-in for the handset's SMS MessageConnection, returned by dexwtsbsdx.Connector.open. A send
// fails with an IOException unless Connector.setSendsSucceed(true) was called.
package dexwtsbsdx;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Unlike a real JSR-120 connection, which transmits the message, send here delivers nothing: it
 * throws IOException unless Connector.setSendsSucceed(true) was called, then only records the
 * payload.
 */
class SmsConnection implements MessageConnection {
	private final String address;
	private boolean closed;

	SmsConnection(String address) {
		this.address = address;
	}

	public Message newMessage(String type) {
		if (!TEXT_MESSAGE.equals(type)) {
			throw new IllegalArgumentException("unsupported message type: " + type);
		}
		return new SmsTextMessage(address);
	}

	public void send(Message msg) throws IOException {
		if (closed) {
			throw new IOException("connection closed");
		}
		if (msg == null) {
			throw new NullPointerException("message");
		}
		if (!(msg instanceof TextMessage)) {
			throw new IllegalArgumentException("not a text message");
		}
		String to = msg.getAddress();
		if (to == null || to.length() == 0) {
			throw new IllegalArgumentException("message has no address");
		}
		if (!Connector.sendsSucceed()) {
			throw new IOException("SMS not sent to " + to + ": no messaging service");
		}
		String text = ((TextMessage) msg).getPayloadText();
		Connector.recordSent(text == null ? "" : text);
	}

	public void close() throws IOException {
		closed = true;
	}
}
