package com.milavan.wireless.im.message.creator;

import com.milavan.wireless.im.message.Message;

public interface MessageCreatePipeline {

    /**
     * apply message create rule to message
     *
     * @param message message can apply for rule
     * @return apply rule message
     */
    Message apply(Message message);
}
