/*
 * Declares the two sides of the conversation list screen. The presenter loads, pages, tops and
 * deletes conversations, and the view receives results either as a full update or as an appended
 * page.
 */
package com.milavan.wireless.im.ui;

import com.milavan.wireless.im.conversation.Conversation;

import java.util.List;

public interface SessionContract {

    interface View {

        /**
         *  更新会话列表
         *  @param conversations 会话列表
         */
        void updateSession(List<Conversation> conversations);

        /**
         *  追加会话列表
         *  @param conversations 会话列表
         */
        void appendSession(List<Conversation> conversations);
    }

    interface Presenter {

        void loadSession(int limit);

        /**
         * Paging is keyed by a modification time, startGmtModified, rather than by an offset.
         */
        void loadMoreSession(long startGmtModified, int limit);

        void topConversation(Conversation conversation, boolean topped);

        void delete(Conversation conversation);
    }
}
