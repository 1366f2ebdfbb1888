/*
 * Sends image messages. When the content URL already starts with http, the message goes straight
 * to the base sender. Otherwise the local image is compressed, uploaded, and the content rebuilt
 * with the remote URL and the original width and height. Because isAsync is true, the base send
 * waits for action.done before its DB update and server send. Width and height travel through the
 * upload's extra-info map. Missing image content or an upload error ends in sendFailed.
 */
package com.milavan.wireless.im.message.send;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.milavan.wireless.im.conversation.orm.ConversationStore;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageType;
import com.milavan.wireless.im.message.creator.Converter;
import com.milavan.wireless.im.message.creator.ImageMessageContent;
import com.milavan.wireless.im.message.orm.MessageStore;
import com.milavan.wireless.im.message.rpc.MessageSendRPC;
import com.milavan.wireless.im.module.upload.IFileUploadListener;
import com.milavan.wireless.im.module.upload.IFileUploadModule;
import com.milavan.wireless.im.module.upload.UploadFileInfo;
import com.milavan.wireless.im.module.upload.UploadResult;
import com.milavan.wireless.im.support.Action;
import com.milavan.wireless.im.support.L;
import com.milavan.wireless.im.support.Supplier;
import com.milavan.wireless.im.support.strategy.ImageStrategy;

import java.util.HashMap;
import java.util.Map;

public class ImageMessageSender extends BaseMessageSender {

    private static final String TAG = "IM_MESSAGE_SEND_IMAGE";
    /**
     * Receives the compressed file, or the original path when compression gives nothing back. Its
     * finish callback supplies the URL.
     */
    private IFileUploadModule uploader;

    public ImageMessageSender(Supplier<MessageSendRPC> sendServiceCreator,
            MessageStore messageStore, ConversationStore conversationStore,
            IFileUploadModule uploader, L log) {
        super(sendServiceCreator, messageStore, conversationStore, log);
        this.uploader = uploader;
    }

    /**
     * Returning true routes send() through the callback preSend, so the upload finishes before the
     * server send.
     */
    @Override
    protected boolean isAsync() {
        return true;
    }

    /**
     * Chooses between reusing an uploaded URL and uploading a local file. Action is called only on
     * success, so a failure never reaches the server send.
     */
    @Override
    protected void preSend(final Message message, final Action<Message> action) {
        ImageMessageContent imageMessageContent = message
                .getMessageContent(ImageMessageContent.class);
        // A message without image content fails at once through the shared failure path.
        if (imageMessageContent == null) {
            log.w(TAG, "preSend error not a image message");
            sendFailed(message, "cant not found image",
                    "please set ImageMessage to the Message#content");
            return;
        }

        String url = imageMessageContent.getUrl();
        // A URL starting with http counts as already uploaded, and the message passes on
        // unchanged. Any other value is treated as a local file path.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            log.i(TAG, "preSend Image had uploaded");
            action.done(message);
            return;
        }
        int imageWidth = imageMessageContent.getWidth();
        int imageHeight = imageMessageContent.getHeight();
        // Compresses the file at that path with the arguments 480, 800 and 1024. If no bitmap
        // comes back, the original path is uploaded instead, and the width and height sent are
        // still the content's own.
        Bitmap bitmap = ImageStrategy.getInstance().compressImage(url, 480f, 800f, 1024);
        final String path =
                bitmap != null ? ImageStrategy.getInstance().saveBitmap(bitmap) : url;
        final String type = imageMessageContent.getFormat();
        final UploadFileInfo uploadFileInfo = new UploadFileInfo();
        uploadFileInfo.setFilePath(path);
        uploadFileInfo.setFileType(type);
        Map<String, String> extraInfo = new HashMap<>();
        // The dimensions are stored as strings, so 1080 becomes "1080", and they are parsed back
        // to ints in onFinish.
        extraInfo.put("width", "" + imageWidth);
        extraInfo.put("height", "" + imageHeight);
        uploadFileInfo.setExtraInfo(extraInfo);
        uploader.upload(uploadFileInfo, new IFileUploadListener() {

            @Override
            public void onStart(UploadFileInfo fileInfo) {

            }

            @Override
            public void onError(String code, Throwable throwable) {
                log.e(TAG, "upload image error local unique key:" + message
                        .getLocalUniqueKey() + " error code:" + code, throwable);
                // An upload error passes its code and the throwable's text to sendFailed, and this
                // sender makes no retry.
                sendFailed(message, code, throwable.getMessage());
            }

            // Progress, pause, resume, start and cancel events are ignored here.
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onPaused(UploadFileInfo fileInfo) {

            }

            @Override
            public void onResume(UploadFileInfo fileInfo) {

            }

            @Override
            public void onCancel(UploadFileInfo fileInfo) {

            }

            @Override
            public void onFinish(UploadFileInfo fileInfo, UploadResult uploadResult) {
                String url = uploadResult.getUrl();
                Map<String, String> extraInfo = fileInfo.getExtraInfo();
                // Width and height are read back from the uploader's file info, where they were
                // placed before the upload.
                int imageWidth = Integer.valueOf(extraInfo.get("width"));
                int imageHeight = Integer.valueOf(extraInfo.get("height"));
                // When the returned URL is empty, the uploaded file path is used, so the content
                // still holds a location.
                url = TextUtils.isEmpty(url) ? fileInfo.getFilePath() : url;
                updateContent(message, url, imageWidth, imageHeight);
                // Continues with the base sender's DB update and server send.
                action.done(message);
                log.i(TAG, "upload image success  local unique key:" + message
                        .getLocalUniqueKey());
            }
        });
    }

    /**
     * Replaces the content with JSON of a new ImageMessageContent built from the URL, the IMAGE
     * type text and the dimensions. The original format is not carried over.
     */
    private void updateContent(Message message, String url, int imageWidth, int imageHeight) {
        message.setContent(Converter.toJsonMessage(
                new ImageMessageContent(url, MessageType.IMAGE.getText(), imageWidth, imageHeight)));
    }
}
