/*
 * Base of every MTOP call object. The reply to a request sent through mMtopUtil (its response
 * object or its ApiError) arrives later as an onEvent(...) call on this object and no other, through
 * the object's own reply bus, which a call object leaves once it wants no more replies; mEventBus is
 * the app's bus, where the call objects post their result events for the presenters.
 */
package unnamed;

import de.greenrobot.event.EventBus;

public abstract class BaseMtopApi {

    protected final EventBus mReplyBus = new EventBus();

    protected MtopUtil mMtopUtil = new MtopUtil(mReplyBus);

    protected EventBus mEventBus = EventBus.getDefault();

    public BaseMtopApi() {
        mReplyBus.register(this);
    }

    /**
     * The ECNMtopRequestType ordinal that tags this API's requests and its ApiError events.
     */
    protected abstract int getRequestType();
}
