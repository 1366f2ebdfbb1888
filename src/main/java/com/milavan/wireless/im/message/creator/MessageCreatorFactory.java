/*
 * Supplies a message creator for a given session and target contact.
 */
package com.milavan.wireless.im.message.creator;

import com.milavan.wireless.im.data.Contact;

public interface MessageCreatorFactory {

    MessageCreator fetch(long sessionId, Contact targetContact);

}
