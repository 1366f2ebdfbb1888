/*
 * Sends voice messages in two stages: preSend uploads the local audio file, and then the base
 * sender takes over. Because isAsync returns true, BaseMessageSender calls the two-argument
 * preSend. It moves on to its DB update and server send only when the upload's finish callback
 * calls action.done. The duration travels through the upload's extra-info map and is read back on
 * finish, so the rebuilt content uses what the uploader returns. An upload error, or a message
 * without audio content, ends in sendFailed and the server send never happens.
 */
package com.milavan.wireless.im.message.send;

import android.text.TextUtils;

import com.milavan.wireless.im.conversation.orm.ConversationStore;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.creator.AudioMessageContent;
import com.milavan.wireless.im.message.creator.Converter;
import com.milavan.wireless.im.message.orm.MessageStore;
import com.milavan.wireless.im.message.rpc.MessageSendRPC;
import com.milavan.wireless.im.module.upload.IFileUploadListener;
import com.milavan.wireless.im.module.upload.IFileUploadModule;
import com.milavan.wireless.im.module.upload.UploadFileInfo;
import com.milavan.wireless.im.module.upload.UploadResult;
import com.milavan.wireless.im.support.Action;
import com.milavan.wireless.im.support.L;
import com.milavan.wireless.im.support.Supplier;

import java.util.HashMap;
import java.util.Map;

public class AudioMessageSender  extends BaseMessageSender{

    private static final String TAG = "IM_MESSAGE_SEND_AUDIO";
    /**
     * Receives the audio file to upload. Its finish callback supplies the URL written into the
     * rebuilt content.
     */
    private IFileUploadModule uploader;

    public AudioMessageSender(Supplier<MessageSendRPC> sendServiceCreator,
            MessageStore messageStore, ConversationStore conversationStore,
            IFileUploadModule uploader, L log) {
        super(sendServiceCreator, messageStore, conversationStore, log);
        this.uploader = uploader;
    }

    /**
     * Returning true makes the base send() wait for the upload callback before it stores and sends
     * the message.
     */
    @Override
    protected boolean isAsync() {
        return true;
    }

    /**
     * Uploads the audio file and, on finish, rewrites the content with the returned URL before
     * passing the message on through action. On failure action is never called, so no server send
     * follows.
     */
    @Override
    protected void preSend(final Message message, final Action<Message> action) {
        AudioMessageContent audioMessageContent = message
                .getMessageContent(AudioMessageContent.class);
        // A message without audio content fails at once: sendFailed marks it failed, stores it,
        // removes it from the sending set and notifies the listener.
        if (audioMessageContent == null) {
            log.w(TAG, "preSend error not a audio message");
            sendFailed(message, "can not found AudioMessage",
                    "please set AudioMessage to Message#content");
            return;
        }

        final String path = audioMessageContent.getLocalPath();
        final String type = audioMessageContent.getFormat();
        final long duration = audioMessageContent.getDuration();
        final UploadFileInfo uploadFileInfo = new UploadFileInfo();
        uploadFileInfo.setFilePath(path);
        uploadFileInfo.setFileType(type);
        Map<String, String> extraInfo = new HashMap<>();
        // The duration is stored as a string, so 3500 becomes "3500", and it is parsed back to a
        // long in onFinish.
        extraInfo.put("duration", String.valueOf(duration));
        uploadFileInfo.setExtraInfo(extraInfo);

        uploader.upload(uploadFileInfo, new IFileUploadListener() {
            @Override
            public void onStart(UploadFileInfo fileInfo) {

            }

            // Progress, pause, resume, start and cancel events are ignored, so
            // MessageSendListener.onProgress is not called by this sender.
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFinish(UploadFileInfo fileInfo, UploadResult uploadResult) {
                // The duration stays 0 when the returned extra-info map is empty or its duration
                // entry is null or empty.
                long duration = 0;
                Map<String, String> extraInfo = fileInfo.getExtraInfo();
                if (extraInfo.size() > 0) {
                    String durationStr = extraInfo.get("duration");
                    if (!TextUtils.isEmpty(durationStr)) {
                        duration = Long.parseLong(durationStr);
                    }
                }
                String url = uploadResult.getUrl();
                String type = fileInfo.getFileType();
                String path = fileInfo.getFilePath();
                // The content is rebuilt from the uploader's file info, not from the original
                // content, so the path and type are the ones the uploader reports.
                updateContent(message, path, url, type, duration);
                // Returns control to the base sender, which saves the new content and then sends
                // the message to the server.
                action.done(message);
                log.i(TAG, "upload audio success  local unique key:" + message
                        .getLocalUniqueKey());
            }

            @Override
            public void onPaused(UploadFileInfo fileInfo) {

            }

            @Override
            public void onResume(UploadFileInfo fileInfo) {

            }

            @Override
            public void onError(String code, Throwable throwable) {
                log.e(TAG, "upload audio error local unique key:" + message
                        .getLocalUniqueKey() + " error code:" + code, throwable);
                // Passes the upload error code and the throwable's text to the same failure path
                // used for missing content.
                sendFailed(message, code, throwable.getMessage());
            }

            @Override
            public void onCancel(UploadFileInfo fileInfo) {

            }
        });

    }

    /**
     * Only delegates to the base hook, which is empty.
     */
    @Override
    protected void postSendResult(boolean success, Message message) {
        super.postSendResult(success, message);
    }

    /**
     * Serializes a new AudioMessageContent to JSON and replaces the whole message content with it.
     */
    private void updateContent(Message message, String localPath, String url, String type,
            long duration) {
        message.setContent(Converter
                .toJsonMessage(new AudioMessageContent(localPath, url, type, duration)));
    }
}
