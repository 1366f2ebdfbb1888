/*
 * Stand-in for the Dorado push SDK's topic listener (the SDK is not available here): gets each push
 * on its topic with the state "success".
 */
package unnamed;

import com.milavan.wireless.cdss.protocol.model.UpdateInfoDO;

public interface DoradoUpdateListener {
    void onUpdate(String state, UpdateInfoDO info);
}
