/*
 * Chains any number of message-create pipelines behind one, so it can be set as a creator's single
 * pipeline while others are added or removed at run time.
 */
package com.milavan.wireless.im.message.creator;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.support.L;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delegate to pipelines in order; an exception in one is logged and the rest still run.
 */
public class MessageCreatePipelineProxy implements MessageCreatePipeline {

    private static final String TAG = "IM_MESSAGE_CREATE_PIPELINE";

    /**
     * Copy-on-write lets apply iterate over a stable snapshot while other threads add or remove
     * pipelines; a change made during a run takes effect on the next call.
     */
    private CopyOnWriteArrayList<MessageCreatePipeline> pipelines = new CopyOnWriteArrayList<>();

    private L log;
    public MessageCreatePipelineProxy(L log){
        this.log = log;
    }

    public void addMessageCreatePipeline(MessageCreatePipeline pipeline) {
        pipelines.add(pipeline);
    }

    public void removeMessageCreatePipeline(MessageCreatePipeline pipeline) {
        pipelines.remove(pipeline);
    }

    public void clear() {
        pipelines.clear();
    }

    @Override
    public Message apply(Message message) {
        Message result = message;
        for (MessageCreatePipeline pipeline : pipelines) {
            try {
                // Each pipeline receives the previous one's output; if one throws, result keeps
                // the value it had before that pipeline, and the next pipeline gets that value.
                result = pipeline.apply(result);
            } catch (Throwable e) {
                log.e(TAG, "handle message create pipeline ", e);
            }
        }
        return result;
    }

}
