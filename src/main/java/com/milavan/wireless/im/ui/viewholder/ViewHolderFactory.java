/*
 * Maps each message to an integer view type, and each view type to a creator that builds the
 * matching row holder. Most keys are the String hash of a side prefix ("right" for the user's own
 * messages, "left" otherwise) plus the message type text, so getViewType and the registrations
 * must build identical strings. Image keys also add an aspect-ratio bucket, and template keys use
 * the template id with no side. The constructor fills the map with built-in creators that share
 * the injected resend, read and audio collaborators, and putViewType can add or replace entries
 * later. Both getViewType and getCreator fall back to an unknown-type holder.
 */
package com.milavan.wireless.im.ui.viewholder;

import android.util.SparseArray;
import android.view.View;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageType;
import com.milavan.wireless.im.message.TemplateMsgType;
import com.milavan.wireless.im.message.creator.ImageMessageContent;
import com.milavan.wireless.im.message.creator.NavMessageContent;
import com.milavan.wireless.im.message.creator.TemplateMessageContent;
import com.milavan.wireless.im.module.media.IMediaPlayerModule;
import com.milavan.wireless.im.support.Supplier;
import com.milavan.wireless.im.ui.MessageReSendProxy;
import com.milavan.wireless.im.ui.MessageReadProxy;

public class ViewHolderFactory {

    /**
     * Keyed by view type; put replaces any earlier creator stored under the same key.
     */
    private SparseArray<ViewHolderCreator> viewTypeMap = new SparseArray<>();

    /**
     * Collaborators passed into the holders that the creators build; only audio holders receive
     * the reader, auto player and media supplier.
     */
    private AutoAudioPlayer autoAudioPlayer;
    private Supplier<IMediaPlayerModule> mediaPlayerSupplier;
    private MessageReSendProxy reSender;
    private MessageReadProxy reader;

    /**
     * AUTHOR selects the "right" key prefix and Right direction; RECEIVER selects the "left"
     * prefix and Left direction.
     */
    public static final boolean AUTHOR = true;
    public static final boolean RECEIVER = false;


    public ViewHolderFactory(MessageReSendProxy reSender, Supplier<IMediaPlayerModule> mediaPlayer
            , MessageReadProxy reader, AutoAudioPlayer autoAudioPlayer) {
        super();
        this.mediaPlayerSupplier = mediaPlayer;
        this.reSender = reSender;
        this.reader = reader;
        this.autoAudioPlayer = autoAudioPlayer;
        // Fills the built-in entries; later putViewType calls can override any of them.
        registerVHInternal();
    }

    private void registerVHInternal() {
        // Text, audio, unknown, red packet, call record and text-image types each get one creator
        // per side: Right for the author, Left for the receiver. System messages use the same
        // direction-less holder on both sides.
        viewTypeMap.put(makeKey(AUTHOR, MessageType.TEXT.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View itemView) {
                return new TextViewHolder(itemView, UserViewHolder.ViewDirection.Right, reSender);
            }
        });

        viewTypeMap.put(makeKey(RECEIVER, MessageType.TEXT.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View itemView) {
                return new TextViewHolder(itemView, UserViewHolder.ViewDirection.Left, reSender);
            }
        });

        viewTypeMap.put(makeKey(AUTHOR, MessageType.AUDIO.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View itemView) {
                return new AudioViewHolder(itemView, UserViewHolder.ViewDirection.Right, reSender, reader, autoAudioPlayer, mediaPlayerSupplier);
            }
        });

        viewTypeMap.put(makeKey(RECEIVER, MessageType.AUDIO.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View itemView) {
                return new AudioViewHolder(itemView, UserViewHolder.ViewDirection.Left, reSender, reader, autoAudioPlayer, mediaPlayerSupplier);
            }
        });

        // These unknown-type entries are the fallback targets of getViewType and getCreator, so
        // they must stay registered.
        viewTypeMap.put(makeKey(AUTHOR, MessageType.UNKNOWN.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View itemView) {
                return new UnknownViewHolder(itemView, UserViewHolder.ViewDirection.Right, reSender);
            }
        });

        viewTypeMap.put(makeKey(RECEIVER, MessageType.UNKNOWN.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View itemView) {
                return new UnknownViewHolder(itemView, UserViewHolder.ViewDirection.Left, reSender);
            }
        });

        viewTypeMap.put(makeKey(RECEIVER, MessageType.SYSTEM.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View itemView) {
                return new SystemViewHolder(itemView);
            }
        });

        viewTypeMap.put(makeKey(AUTHOR, MessageType.SYSTEM.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View itemView) {
                return new SystemViewHolder(itemView);
            }
        });

        viewTypeMap.put(makeKey(AUTHOR, MessageType.RED_PACKET.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View itemView) {
                return new RedPacketViewHolder(itemView, UserViewHolder.ViewDirection.Right, reSender);
            }
        });

        viewTypeMap.put(makeKey(RECEIVER, MessageType.RED_PACKET.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View itemView) {
                return new RedPacketViewHolder(itemView, UserViewHolder.ViewDirection.Left, reSender);
            }
        });

        viewTypeMap.put(makeKey(AUTHOR, MessageType.CALL_RECORD.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View itemView) {
                // Call record holders are built without the resend proxy.
                return new CallRecordViewHolder(itemView, UserViewHolder.ViewDirection.Right);
            }
        });

        viewTypeMap.put(makeKey(RECEIVER, MessageType.CALL_RECORD.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View itemView) {
                return new CallRecordViewHolder(itemView, UserViewHolder.ViewDirection.Left);
            }
        });

        viewTypeMap.put(makeKey(AUTHOR, MessageType.PA_TEXT_IMAGE.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View itemView) {
                return new PaTextImageViewHolder(itemView, UserViewHolder.ViewDirection.Right, reSender);
            }
        });
        viewTypeMap.put(makeKey(RECEIVER, MessageType.PA_TEXT_IMAGE.getText()), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View itemView) {
                return new PaTextImageViewHolder(itemView, UserViewHolder.ViewDirection.Left, reSender);
            }
        });

        // 图片消息
        registerImageViewHolder(WidthHeightRatio.WIDTH_3_HEIGHT_4);
        registerImageViewHolder(WidthHeightRatio.WIDTH_9_HEIGHT_16);
        registerImageViewHolder(WidthHeightRatio.WIDTH_4_HEIGHT_3);
        registerImageViewHolder(WidthHeightRatio.WIDTH_16_HEIGHT_9);
        registerImageViewHolder(WidthHeightRatio.WIDTH_EQUALITY_HEIGHT);

        // Template holders are keyed by template id rather than by side.
        registerTemplateViewHolders();
    }

    // 注册图片消息，发送方与接收方各一个
    private void registerImageViewHolder(final WidthHeightRatio ratio) {

        registerImageViewHolder(AUTHOR, ratio);
        registerImageViewHolder(RECEIVER, ratio);
    }

    /**
     * Key example: an author image in the 4:3 bucket hashes "right_" plus IMAGE's text plus
     * "WIDTH_4_HEIGHT_3", the same string getViewType builds after WidthHeightRatio.nearest. Five
     * buckets times two sides make ten image entries.
     */
    private void registerImageViewHolder(final boolean isAuthor, final WidthHeightRatio ratio) {
        int viewType = makeKey(isAuthor, MessageType.IMAGE.getText() + ratio.name());

        final UserViewHolder.ViewDirection direction = isAuthor ? UserViewHolder.ViewDirection.Right : UserViewHolder.ViewDirection.Left;

        viewTypeMap.put(viewType, new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View itemView) {
                return new ImageViewHolder(itemView, direction, ratio, reSender);
            }
        });

    }


    private void registerTemplateViewHolders() {
        registerTemplateViewHolder(TemplateMsgType.TITLE_DESC);
        registerTemplateViewHolder(TemplateMsgType.TITLE_IMAGE_DESC);
    }

    // 用模板ID表示
    private void registerTemplateViewHolder(final TemplateMsgType templateId) {
        // The type and template id are joined by an underscore with no side prefix, so both sides
        // share one creator and every template row is built with Left direction.
        String finalKey = MessageType.TEMPLATE + "_" + templateId;
        viewTypeMap.put(finalKey.hashCode(), new ViewHolderCreator() {
            @Override
            public MessageViewHolder create(View itemView) {
                // The captured id picks the holder: the two registered ids get their own holder
                // classes, and any other id reaching this creator gets an unknown holder.
                if (TemplateMsgType.TITLE_DESC.equals(templateId)) {
                    return new TitleDescTplViewHolder(itemView, UserViewHolder.ViewDirection.Left, reSender, templateId);
                }
                if (TemplateMsgType.TITLE_IMAGE_DESC.equals(templateId)) {
                    return new TitleImageDescTplViewHolder(itemView, UserViewHolder.ViewDirection.Left, reSender, templateId);
                }
                return new UnknownViewHolder(itemView, UserViewHolder.ViewDirection.Left, reSender);
            }
        });
    }

    /**
     * baseType must follow the makeKey string-hash scheme for getViewType's keys to find it; an
     * existing entry under that key is replaced.
     */
    public void putViewType(int baseType, ViewHolderCreator vhCreator) {
        viewTypeMap.put(baseType, vhCreator);
    }

    /**
     * Example: (true, "x") hashes "right_x" and (false, "x") hashes "left_x".
     */
    public static int makeKey(boolean author, String messageTypeStr) {
        final String finalKey = (author ? "right" : "left") + "_" + messageTypeStr;
        return finalKey.hashCode();
    }

    /**
     * A null type maps to the unknown key of the message's side. Template and navigation keys are
     * returned as built, without checking the map, so an unregistered one is resolved later by
     * getCreator's fallback. All other types, images included after their ratio bucket is added,
     * fall back to the side's unknown key when unregistered.
     */
    public int getViewType(Message message) {

        String rawType;

        MessageType messageType = message.getMsgType();

        if (messageType == null) {
            rawType = MessageType.UNKNOWN.getText();
            return makeKey(message.isMsgSender(), rawType);
        }

        rawType = messageType.getText();
        String finalKey;

        if (MessageType.isEquals(messageType, MessageType.TEMPLATE)) {
            TemplateMessageContent templateMessageContent = message.getMessageContent(TemplateMessageContent.class);
            // No side prefix, matching the key shape used in registerTemplateViewHolder.
            finalKey = rawType + "_" + templateMessageContent.getTemplateId();
            return finalKey.hashCode();
        }

        if (MessageType.isEquals(messageType, MessageType.NAVIGATION)) {
            NavMessageContent navMessageContent = message.getMessageContent(NavMessageContent.class);
            // Navigation keys have the same type_flag shape; no built-in creator uses it, so any
            // creator for them must come through putViewType.
            finalKey = rawType + "_" + navMessageContent.getFlag();
            return finalKey.hashCode();
        }

        if (MessageType.isEquals(messageType, MessageType.IMAGE)) {
            ImageMessageContent imageMessageContent = message.getMessageContent(ImageMessageContent.class);
            // Width is cast to float before dividing so the ratio keeps its fraction: 800×600
            // gives 1.333, bucketed to WIDTH_4_HEIGHT_3. A zero height gives an infinite ratio and
            // the 16:9 bucket. If width is also zero the result is NaN, which fails every
            // comparison and lands in 9:16.
            WidthHeightRatio ratio = WidthHeightRatio.nearest((float) imageMessageContent.getWidth() / imageMessageContent.getHeight());
            rawType = rawType + ratio.name();
        }

        int viewType = makeKey(message.isMsgSender(), rawType);

        if (viewTypeMap.get(viewType) == null) {
            // 未知消息类型（消息类型map没放进去的）
            viewType = makeKey(message.isMsgSender(), MessageType.UNKNOWN.getText());
        }
        return viewType;
    }

    /**
     * Unregistered keys resolve to the receiver-side unknown holder, so the result is non-null as
     * long as that built-in entry stays in the map.
     */
    public ViewHolderCreator getCreator(int baseType) {
        ViewHolderCreator creator = viewTypeMap.get(baseType);
        if (creator == null) {
            creator = viewTypeMap.get(makeKey(RECEIVER, MessageType.UNKNOWN.getText()));
        }
        return creator;
    }
}
