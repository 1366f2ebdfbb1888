/*
 * Computes a view type with the same side-prefixed string-hash scheme as
 * ViewHolderFactory.makeKey, from the message's type text alone. It adds no image bucket, template
 * or navigation suffix, and checks no registry. A null type yields the unknown key for the
 * message's side.
 */
package com.milavan.wireless.im.ui.viewholder;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageType;

public class ViewTypeGenerator {
	public int generate(final Message message) {
		if (message.getMsgType() == null) {
			return generateUnknown(message);
		}

		final MessageType messageType = message.getMsgType();
		final String rawType = messageType.getText();
		
		return makeKey(message.isMsgSender(), rawType);
	}
	
	public int generateUnknown(final Message message) {
		return makeKey(message.isMsgSender(), MessageType.UNKNOWN.getText());
	}
	
	private int makeKey(boolean isMsgSender, String msgTypeStr) {
		final String finalKey = (isMsgSender ? "right" : "left") + "_" + msgTypeStr;
		return finalKey.hashCode();
    }
}
