/*
 * Base of every MTOP call object: it registers the object on the event bus, where the reply to a
 * request sent through mMtopUtil arrives later as an onEvent(...) call.
 */
package unnamed;

import de.greenrobot.event.EventBus;

public abstract class BaseMtopApi {

    protected MtopUtil mMtopUtil = new MtopUtil();

    protected EventBus mEventBus = EventBus.getDefault();

    public BaseMtopApi() {
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
    }

    /**
     * The ECNMtopRequestType ordinal that tags this API's requests and its ApiError events.
     */
    protected abstract int getRequestType();
}
