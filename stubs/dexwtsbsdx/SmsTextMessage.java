// Stand-in for the handset's SMS TextMessage, created by SmsConnection.newMessage: holds an address
// and a payload text.
package dexwtsbsdx;

import javax.wireless.messaging.TextMessage;

class SmsTextMessage implements TextMessage {
	private String address;
	private String text;

	SmsTextMessage(String address) {
		this.address = address;
	}

	public void setAddress(String addr) {
		address = addr;
	}

	public String getAddress() {
		return address;
	}

	public void setPayloadText(String data) {
		text = data;
	}

	public String getPayloadText() {
		return text;
	}
}
