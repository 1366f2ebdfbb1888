/*
 * Builds an outgoing location message, tagged LOCATION, from coordinates kept as strings.
 */
package com.milavan.wireless.im.message.creator;

import com.milavan.wireless.im.data.Contact;
import com.milavan.wireless.im.message.MessageType;

public class LocationMessageCreator extends BaseMessageCreator {

    private String longitude;
    private String latitude;

    public LocationMessageCreator(Contact receiver, long sessionId, String longitude, String latitude) {
        super(receiver, sessionId);
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    protected MessageContent setupMessageContent() {
        // Longitude goes first, then latitude, as in the constructor; the strings pass on without
        // parsing or range checks.
        return new LocationMessageContent(longitude,latitude);
    }


    @Override
    protected MessageType getMessageType() {
        return MessageType.LOCATION;
    }

}
