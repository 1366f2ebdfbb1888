/*
 * Base presenter: it receives the API result events on the event bus while it is registered.
 */
package unnamed;

import de.greenrobot.event.EventBus;

public class BasePresenter {

    /**
     * A presenter listens from its creation, so the reply to a request its screen makes at once reaches it.
     */
    public BasePresenter() {
        registeEventBus(false);
    }

    /**
     * sticky: also deliver the last sticky event of each type at once.
     */
    public void registeEventBus(boolean sticky) {
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(this)) {
            if (sticky) {
                bus.registerSticky(this);
            } else {
                bus.register(this);
            }
        }
    }

    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
