/*
 * Contract for fetching a page of one session's messages, given a start time and a count.
 */
package com.milavan.wireless.im.message.load;

import com.milavan.wireless.im.message.Message;

import java.util.List;

public interface MessageLoader {

    List<Message> queryMessage(long sessionId, long startTime, int count);
}
