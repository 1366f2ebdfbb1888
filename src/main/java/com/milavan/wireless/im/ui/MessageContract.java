package com.milavan.wireless.im.ui;

import com.milavan.wireless.im.data.Contact;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageService;

import java.util.List;

public interface MessageContract {

    interface View {

        void cleanTextInput();

        /**
         * bind message list
         *
         * @param messages messages
         */
        void bindList(List<Message> messages);

        /**
         * more message
         *
         * @param isNewMessage if true the messages are new receiver messages
         * @param messages     messages
         */
        void moreMessages(boolean isNewMessage, List<Message> messages);

        /**
         * mark the message status
         *
         * @param clientUniqueKey client unique key
         * @param realMsgId       message id
         * @param msgStatus       message status
         */
        void markMsgStatus(String clientUniqueKey, Long realMsgId, int msgStatus);

        /**
         * mark the message status
         * @param messages all messages
         */
        void markMsgStatus(List<Message> messages);

        void onMessageStartSend(Message message);

        void onMessageSendSuccess(Message message);

        void onMessageSendFail(Message message, String errorCode, String errorMsg);

        void showSendBar(boolean isShow);

    }

    interface Presenter {

        void onCreate(MessageService messageService);

        void onResume();

        void onPause();

        void onDestroy();

        void loadMessagesBySessionId(int pageSize);

        void setSessionContext(long sessionId, Contact targetContact);

        void loadMoreMessagesBySessionId(long time, int pageSize);

        void sendAudioMessage(String audioPath, String format, long duration);

    }

}
