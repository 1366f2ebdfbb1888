/*
 * Checks two enum helpers: MessageStatus.construct must map each status's own value back to that
 * status, with an unlisted code such as 99 giving DELETE. MessageType.isEquals must match a type
 * built from "text" to TEXT, and return false for a different type or null.
 */
package com.milavan.wireless.im.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageStatusTest {

    @Test
    public void statusCodesMapBackAndUnknownCodesMeanDeleted() {
        for (MessageStatus status : MessageStatus.values()) {
            assertEquals(status, MessageStatus.construct(status.getValue()));
        }
        assertEquals(MessageStatus.DELETE, MessageStatus.construct(99));
    }

    @Test
    public void messageTypesCompareByText() {
        assertTrue(MessageType.isEquals(MessageType.TEXT, MessageType.construct("text")));
        assertFalse(MessageType.isEquals(MessageType.TEXT, MessageType.IMAGE));
        assertFalse(MessageType.isEquals(MessageType.TEXT, null));
    }
}
