/*
 * Persistence contract for messages: lookup by msgId or local key, a session page bounded by
 * creation time, and single or batch replace, insert, update and delete, plus status marking by
 * message ids.
 */
package com.milavan.wireless.im.message.orm;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageStatus;

import java.util.List;

public interface MessageStore {

    Message load(long msgId);

    List<Message> query(long sessionId, long gmtCreateEnd, int limit);

    long replace(List<Message> messages);

    void replace(Message message);

    Message insert(Message message);

    Message queryByLocalKey(String localKey);

    void update(Message message);

    void delete(Message message);

    int delete(List<Message> messages);

    void markMessageStatus(long[] messageIds, MessageStatus status);
}
