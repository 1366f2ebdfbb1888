/*
 * Starts a red packet activity through a custom action, passing the conversation's receivers and
 * session id. When that activity returns a positive cluster id, it sends a red packet message.
 */
package com.milavan.wireless.im.ui.feature;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

public class RedPacketFeature extends FeatureItem implements OnActivityResultListener {

    public RedPacketFeature(int id, Bitmap icon, String label, int order) {
        super(id, icon, label, order);
    }

    public RedPacketFeature(int id, Bitmap icon, String label) {
        super(id, icon, label);
    }

    @Override
    public void onClick(FeatureContext context, View view) {
        Intent intent = new Intent();
        intent.setAction("com.milavan.wireless.im.redpacket.ACTION");
        // Both extras come from the values set through FeatureFragment.setSendPresenter.
        intent.putExtra("receiverIdList", context.getReceiverIdList());
        intent.putExtra("sessionId", context.getSessionId());
        context.getFragment().startActivityForResult(intent, getId());
    }

    @Override
    public void onActivityResult(int resultCode, FeatureContext context, Intent data) {
        if (data != null && resultCode == Activity.RESULT_OK) {
            Long clusterId = data.getLongExtra("clusterId", 0L);
            String comments = data.getStringExtra("red_packet_comments");
            // A missing clusterId extra gives the default 0, so only a positive id sends; comments
            // may be null.
            if (clusterId > 0L) {
                context.getMessageSender().sendRedPacket(clusterId, comments);
            }
        }
    }
}
