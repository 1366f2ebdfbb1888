/*
 * Subscribes to three Dorado topics and forwards parsed updates from two of them to a
 * DoradoReceiver. initialize registers update listeners for the message and conversation topics
 * and a refresh listener for the phrase topic. It then calls initTopics to subscribe all three
 * names in one batch. Each update listener ignores "onInfo", logs and drops any other
 * non-"success" state, turns the UpdateInfoDO rows into DoradoData through parse, and passes the
 * list to the receiver. recycle clears the receiver, so any update that later reaches these
 * listeners is logged and dropped.
 */
package com.milavan.wireless.im.module.channel;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.milavan.wireless.cdss.protocol.model.DataRowDO;
import com.milavan.wireless.cdss.protocol.model.UpdateInfoDO;
import com.milavan.wireless.im.support.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.DoradoRefreshListener;
import unnamed.DoradoSubscriber;
import unnamed.DoradoUpdateListener;

public class DoradoChannelModule implements IChannelModule {

    private static final String TAG = DoradoChannelModule.class.getSimpleName();

    /**
     * Target of parsed updates. recycle sets it to null, and every update checks it for null
     * first.
     */
    private DoradoReceiver receiver;

    private static final String DORADO_MESSAGE_TOPIC = "guoguo_im_message";

    private static final String DORADO_CONVERSATION_TOPIC = "guoguo_im_conversation";

    private static final String DORADO_PHRASE_TOPIC = "guoguo_im_usual";

    /**
     * Must be non-null by the time an empty or failed update arrives, because the listeners call
     * it without a check.
     */
    private L log;

    public DoradoChannelModule(@NonNull DoradoReceiver receiver, L log) {
        this.receiver = receiver;
        this.log = log;
    }

    @Override
    public boolean initialize(Map<String, Object> params) {
        // 消息订阅.
        DoradoSubscriber.subscribe(DORADO_MESSAGE_TOPIC, new DoradoUpdateListener() {

            @Override
            public void onUpdate(String state, UpdateInfoDO infoDO) {
                // "onInfo" is dropped silently, unlike the other non-success states below.
                if("onInfo".equals(state)) {
                    return;
                }

                // Any state other than exactly "success", including null or empty, is treated as
                // carrying no data.
                if(TextUtils.isEmpty(state) || !"success".equals(state)) {
                    log.w("MilavanIM", "No message updated from Dorado.");
                    return;
                }

                // parse returns null for a null info or an empty child list, so an empty update is
                // logged the same way as a failed one.
                List<DoradoData> dataList = parse(infoDO);

                if(dataList == null || receiver == null) {
                    log.w("MilavanIM", "No message updated from Dorado.");
                    return;
                }

                receiver.onMessageReceived(dataList);
            }

        });

        // 会话订阅.
        DoradoSubscriber.subscribe(DORADO_CONVERSATION_TOPIC, new DoradoUpdateListener() {

            @Override
            public void onUpdate(String state, UpdateInfoDO infoDO) {
                if("onInfo".equals(state)) {
                    return;
                }

                if(TextUtils.isEmpty(state) || !"success".equals(state)) {
                    log.w("MilavanIM", "No conversation updated from Dorado.");
                    return;
                }

                List<DoradoData> dataList = parse(infoDO);

                if(dataList == null || receiver == null) {
                    log.w("MilavanIM", "No conversation updated from Dorado.");
                    return;
                }

                // Same flow as the message listener, but routed to onConversationReceived.
                receiver.onConversationReceived(dataList);
            }

        });

        // 订阅常用短语主题.
        DoradoSubscriber.subscribe(DORADO_PHRASE_TOPIC, new DoradoRefreshListener() {
            // The phrase topic uses a refresh listener, not an update listener, and its onRefresh
            // only logs, so no phrase data reaches the receiver.
            @Override
            public int refreshTime() {
                // 间隔2秒刷新.
                return 2 * 1000;
            }

            @Override
            public void onRefresh() {
                Log.i(TAG, "dorado refresh event.");

            }
        });

        // Runs after all three listeners are registered and subscribes the same three topic names
        // in one batch.
        initTopics();

        Log.i(TAG, "IM topics initialized.");

        // Reports success whatever the subscribe calls did.
        return true;
    }

    /**
     * Maps each DataRowDO one-to-one into DoradoData. data becomes the message body, localId the
     * unique key, and method is copied so the receiver can split on it. Returns null rather than
     * an empty list when there is nothing to map.
     */
    private List<DoradoData> parse(UpdateInfoDO updateInfoDO) {

        List<DoradoData> dataList = null;

        if (updateInfoDO != null
                && updateInfoDO.getChildList() != null
                && updateInfoDO.getChildList().size() > 0) {
            dataList = new ArrayList<>();
            for (DataRowDO dataRowDO : updateInfoDO.getChildList()) {
                DoradoData doradoData = new DoradoData();
                doradoData.setMessage(dataRowDO.data);
                doradoData.setUuid(dataRowDO.uuid);
                doradoData.setMsgUniqueKey(dataRowDO.localId);
                doradoData.setMethod(dataRowDO.method);
                dataList.add(doradoData);
            }
        }

        return dataList;
    }

    @Override
    public void initTopics() {
        // 批量创建订阅主题.
        DoradoSubscriber.subscribeAll(
                new String[]{
                        DORADO_MESSAGE_TOPIC,
                        DORADO_CONVERSATION_TOPIC,
                        DORADO_PHRASE_TOPIC
                }
        );
    }

    @Override
    public void recycle() {
        // Only detaches the receiver; this method does not touch the subscriptions.
        receiver = null;
    }

}
