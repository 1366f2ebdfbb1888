package com.milavan.wireless.im.message.creator;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.support.Supplier;

/**
 * Rule of create message entity from contact and some data.
 */
public interface MessageCreator extends Supplier<Message> {
}
