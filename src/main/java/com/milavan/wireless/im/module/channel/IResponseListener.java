package com.milavan.wireless.im.module.channel;

import java.util.List;

/***
 * this interface describes
 * general callback actions
 * for dealing with one network
 * request.
 * <br/>
 */

public interface IResponseListener {

    /***
     * callback when message was received correctly.
     * @param messageResponseList multi method response after parsing
     * @return true:success or false:failed
     */
    boolean onMessageReceived(List<MessageResponse> messageResponseList);

    /**
     * callback when conversation was received successfully
     * @param responseList response list
     * @return  true: success or false: failed
     */
    boolean onConversationReceived(List<MessageResponse> responseList);
}
