/*
 * Callback that receives parsed Dorado message and conversation batches.
 */
package com.milavan.wireless.im.module.channel;

import java.util.List;

public interface DoradoReceiver {
    boolean onMessageReceived(List<DoradoData> dataList);
    boolean onConversationReceived(List<DoradoData> dataList);
}
