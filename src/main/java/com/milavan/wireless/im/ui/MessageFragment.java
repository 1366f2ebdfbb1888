/*
 * Chat screen for one conversation, acting as the view that MessagePresenter drives. onCreate
 * reads the session id, contact, conversation type, page size and extra tags from the arguments
 * and builds the presenter. onCreateView then wires the send bar, the message list with its
 * adapter and view holder factory, the unread banner, the audio recorder and pull-to-refresh.
 * onActivityCreated registers a create pipeline that stamps outgoing messages, clears the unread
 * count, starts the presenter and loads the first page on a background thread. The presenter
 * answers through bindList, moreMessages, markMsgStatus and the send callbacks, most of which post
 * adapter changes to the UI thread.
 */
package com.milavan.wireless.im.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.conversation.Conversation;
import com.milavan.wireless.im.conversation.ConversationService;
import com.milavan.wireless.im.conversation.ConversationType;
import com.milavan.wireless.im.data.Contact;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageService;
import com.milavan.wireless.im.message.MessageType;
import com.milavan.wireless.im.message.creator.MessageCreatePipeline;
import com.milavan.wireless.im.module.media.IAudioRecordModule;
import com.milavan.wireless.im.module.media.IMediaPlayerModule;
import com.milavan.wireless.im.support.Func;
import com.milavan.wireless.im.support.Supplier;
import com.milavan.wireless.im.ui.emoticon.EmotionFragment;
import com.milavan.wireless.im.ui.feature.FeatureFragment;
import com.milavan.wireless.im.ui.support.AvatarSupport;
import com.milavan.wireless.im.ui.support.Emission;
import com.milavan.wireless.im.ui.viewholder.AutoAudioPlayer;
import com.milavan.wireless.im.ui.viewholder.MessageAdapter;
import com.milavan.wireless.im.ui.viewholder.MessageViewHolder;
import com.milavan.wireless.im.ui.viewholder.OnBindViewHolderListener;
import com.milavan.wireless.im.ui.viewholder.OnViewHolderCreateListener;
import com.milavan.wireless.im.ui.viewholder.ViewHolderCreator;
import com.milavan.wireless.im.ui.viewholder.ViewHolderFactory;
import com.milavan.wireless.im.ui.widget.ChatSendBar;
import com.milavan.wireless.im.ui.widget.ClickableRecyclerView;
import com.milavan.wireless.im.ui.widget.RecordDialog;
import com.milavan.wireless.im.ui.widget.Recorder;
import com.milavan.wireless.im.util.KeyBoardUtil;

import java.util.List;

import unnamed.TaskExecutor;

/**
 * The fragment holds one presenter and reaches it several ways: the send bar, the feature board
 * and the view holder factory all call it, and the three proxy getters return it.
 */
public class MessageFragment extends Fragment implements MessageContract.View {

    /**
     * Public argument key for the page size, so a caller building its own bundle can set it;
     * onCreate reads it only when present.
     */
    public static final String LOAD_PAGE_SIZE_KEY = "im_load_message_page_size";

    private static final String TAG = MessageFragment.class.getSimpleName();

    /**
     * Default number of messages per page, used when no page size argument is given.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Read from the arguments in onCreate; getLong yields 0 when the key is absent, and
     * onActivityCreated skips the unread and read handling when the id is 0.
     */
    private Long mSessionId;

    /**
     * May be null; setFeature then passes a null target id to the feature board.
     */
    private Contact mTargetContact;

    /**
     * 会话类型 默认是P2P
     */
    private ConversationType mConversationType;

    /**
     * Created in onCreate, before onCreateView, because the send bar and view holder factory need
     * it when the views are built.
     */
    private MessagePresenter presenter;

    /**
     * Built lazily in initAudioRecorder and set back to null in onDestroyView, so a recreated view
     * gets a recorder bound to its own button and dialog.
     */
    private Recorder recorder;

    /* support */
    private MessageAdapter mAdapter;
    /**
     * Maps view type keys to holder creators; registerViewHolder and registerNavViewHolder add
     * entries to it after the list is built.
     */
    private ViewHolderFactory viewHolderFactory;
    /**
     * Bound to the message RecyclerView and handed to the view holder factory.
     */
    private AutoAudioPlayer autoAudioPlayer;
    /**
     * Unread-count banner over the list; handleUnreadCount feeds it in onActivityCreated, and a
     * pull-to-refresh with messages present dismisses it.
     */
    private Emission emission;

    /* UI */
    private View mRootView;
    private RecyclerView messageContainer;
    private ChatSendBar sendBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    protected LinearLayout mLabelViewContainer;

    /*固定功能模块的fragment */
    private EmotionFragment emotionFragment;
    /**
     * Kept after the first show and reused on later shows of the feature board, like
     * emotionFragment.
     */
    private FeatureFragment featureFragment;

    //加载更多时 原始数据数量
    private int mOriginalSize = 0;
    //加载更多时 新增的数据数量
    private int mItemChangedCount = 0;
    /**
     * Page size for both the first load and each pull-to-refresh load; starts at PAGE_SIZE and may
     * be replaced from the arguments.
     */
    private int pageSize = PAGE_SIZE;//单页加载数据条数

    /**
     * The host activity when it implements OnMessageLoadListener, otherwise null; cleared in
     * onDetach.
     */
    private OnMessageLoadListener onMessageLoadListener;

    /**
     * Read from the "namespace" argument, which newInstance does not set; the caller must add it
     * to the bundle. The create pipeline copies it into outgoing messages.
     */
    protected String mNamespace;
    /**
     * Read from the "openSource" argument, likewise not set by newInstance, and copied into
     * outgoing messages by the create pipeline.
     */
    protected String mOpenSource;

    /**
     * Uses PAGE_SIZE and, through the next overload, the P2P conversation type.
     */
    public static MessageFragment newInstance(long sessionId, Contact targetContact) {
        return newInstance(sessionId, targetContact, PAGE_SIZE);
    }

    public static MessageFragment newInstance(long sessionId, Contact targetContact, int pageSize) {
        return newInstance(sessionId, targetContact, ConversationType.P2P, pageSize);
    }

    /**
     * Stores every value under the keys onCreate reads; the contact and the type go in as
     * Serializable.
     */
    public static MessageFragment newInstance(long sessionId, Contact targetContact, ConversationType type, int pageSize) {
        MessageFragment messageFragment = new MessageFragment();

        Bundle bundle = new Bundle();
        bundle.putLong("SessionId", sessionId);
        bundle.putSerializable("targetContact", targetContact);
        bundle.putSerializable("conversationType", type);
        bundle.putInt(LOAD_PAGE_SIZE_KEY, pageSize);
        messageFragment.setArguments(bundle);

        return messageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mSessionId = getArguments().getLong("SessionId");
            mTargetContact = (Contact) getArguments().getSerializable("targetContact");
            mConversationType = (ConversationType) getArguments().getSerializable("conversationType");
            // An invalid type from the arguments, including a missing one, falls back to P2P so
            // the type checks in initSendBar have a value to compare.
            if(!ConversationType.isValid(mConversationType)){
                //如果传入的ConversationType为假值，则置为默认值
                mConversationType = ConversationType.P2P;
            }
            // Hands the conversation type to AvatarSupport through a static call, before any view
            // holder is created.
            AvatarSupport.setConversationType(mConversationType);
            // Without the key the field keeps its PAGE_SIZE default.
            if(getArguments().containsKey(LOAD_PAGE_SIZE_KEY)){
                pageSize = getArguments().getInt(LOAD_PAGE_SIZE_KEY, PAGE_SIZE);
            }
            mNamespace = getArguments().getString("namespace");
            mOpenSource = getArguments().getString("openSource");
        }

        presenter = new MessagePresenter(this);
        // Gives the presenter the session and target before any load runs in onActivityCreated.
        presenter.setSessionContext(mSessionId, mTargetContact);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The init calls below depend on their order: the recorder uses the send bar's audio
        // button, the unread banner uses the RecyclerView, and pull-to-refresh later uses the
        // adapter and the banner.
        mRootView = inflater.inflate(R.layout.fragment_message_list, container, false);

        initSendBar();

        initListAndViewHolder();

        initUnReadEmission();

        initAudioRecorder();

        initSwipeRefreshLayout();

        return mRootView;
    }

    /**
     * Connects the send bar to the presenter, scrolls to the newest message when the keyboard
     * opens, and registers the extra boards.
     */
    private void initSendBar() {
        sendBar = (ChatSendBar) mRootView.findViewById(R.id.message_control_panel);
        sendBar.setup(getActivity(), presenter);
        sendBar.setOnKeyBoardShowListener(new ChatSendBar.OnKeyBoardShowListener() {
            @Override
            public void onShow() {
                scrollToLatestMessage();
            }
        });
        registerFeatureLayout(sendBar);

        // WorkNotify and PublicAccount conversations get no send bar.
        if (mConversationType.equals(ConversationType.WorkNotify) ||
                mConversationType.equals(ConversationType.PublicAccount)) {
            sendBar.setVisibility(View.GONE);
        }
    }

    /**
     * Both boards work the same way: the send bar passes the view to fill, its id becomes the
     * container for a replace transaction, and the list scrolls to the newest message so it stays
     * visible above the board.
     */
    public void registerFeatureLayout(final ChatSendBar sendBar) {
        sendBar.registerOnFeatureBoardShowListener(new ChatSendBar.onExtraBoardShowListener() {
            @Override
            public void onShow(View view) {
                setFeature(view.getId());
                scrollToLatestMessage();
            }
        });

        sendBar.registerOnEmoticonShowListener(new ChatSendBar.onExtraBoardShowListener() {
            @Override
            public void onShow(View view) {
                setEmoticon(view.getId(), sendBar.getTextInputEdit());
                scrollToLatestMessage();
            }
        });
    }

    /**
     * Fills the given container with the shared feature board, first giving it the presenter,
     * session id and target id so its actions can send messages.
     */
    private void setFeature(int containerId) {
        FragmentManager manager = getFragmentManager();

        if (featureFragment == null) {
            featureFragment = new FeatureFragment();
        }

        // Target id is null without a contact, an empty string when the contact has no user id,
        // and the id as text otherwise.
        String targetId = null;
        if (mTargetContact != null) {
            targetId = mTargetContact.getUserId() != null ? mTargetContact.getUserId().toString() : "";
        }
        featureFragment.setSendPresenter(presenter, mSessionId, targetId);

        manager.beginTransaction().replace(containerId, featureFragment, "FEATURE").commit();
    }

    /**
     * The emoticon board gets the send bar's text field so chosen emoticons go into the input.
     */
    private void setEmoticon(int containerId, EditText textInput) {
        FragmentManager manager = getFragmentManager();

        if (emotionFragment == null) {
            emotionFragment = new EmotionFragment();
        }

        emotionFragment.setInputView(textInput);
        manager.beginTransaction().replace(containerId, emotionFragment, "EMOTICON").commit();
    }

    /**
     * Only a RecyclerView is wired here; with any other view messageContainer and mAdapter stay
     * null, and every later use of them depends on this branch.
     */
    private void initListAndViewHolder() {
        View view = mRootView.findViewById(R.id.message_list);

        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            messageContainer = (RecyclerView) view;
            messageContainer.setLayoutManager(new LinearLayoutManager(context));

            // Looks up the media player module each time a holder asks, not when the list is
            // built.
            Supplier<IMediaPlayerModule> mediaPlayerSupplier = new Supplier<IMediaPlayerModule>() {
                @Override
                public IMediaPlayerModule get() {
                    return IMServiceEngine.getInstance().getMediaPlayerModule();
                }
            };
            autoAudioPlayer = new AutoAudioPlayer(messageContainer);
            // The presenter fills two parameters of the factory, and the supplier and auto player
            // are shared by every holder it creates.
            viewHolderFactory = new ViewHolderFactory(presenter,
                    mediaPlayerSupplier, presenter, autoAudioPlayer);
            mAdapter = new MessageAdapter(viewHolderFactory);
            messageContainer.setAdapter(mAdapter);

            // Menu info from ClickableRecyclerView carries the pressed holder and its adapter
            // position; the menu is built by the holder only when it implements the listener and a
            // message exists at that position.
            messageContainer.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    if (isViewHolderMenuItem(menuInfo)) {
                        ClickableRecyclerView.MenuInfo viewHolderMenuInfo = (ClickableRecyclerView.MenuInfo) menuInfo;
                        RecyclerView.ViewHolder viewHolder = viewHolderMenuInfo.getViewHolder();
                        Message message = mAdapter.getMessage(viewHolderMenuInfo.position);

                        if (isCreateContextMenuListener(viewHolder) && message != null) {
                            ((MessageViewHolder.OnCreateContextMenuListener) viewHolder).onCreateContextMenu(menu, v, message);
                        }
                    }
                }
            });
        }

        // A tap on the list closes the keyboard when it is open, then calls the onListViewClick
        // hook.
        if (view instanceof ClickableRecyclerView) {
            ClickableRecyclerView listView = (ClickableRecyclerView) view;
            listView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sendBar != null &&
                            KeyBoardUtil.isKeyBoardShow(v.getContext(), sendBar.getTextInputEdit())) {
                        sendBar.closeInput();
                    }
                    onListViewClick();
                }
            });
        }
    }

    /**
     * Empty hook a subclass can override to react to taps on the list.
     */
    protected void onListViewClick() {

    }


    /**
     * This method and the three below delegate to mAdapter, which exists only after onCreateView
     * has built a RecyclerView list.
     */
    public void addOnBindViewHolderListener(OnBindViewHolderListener listener) {
        mAdapter.addOnBindViewHolderListener(listener);
    }

    public void removeOnBindViewHolderListener(OnBindViewHolderListener listener) {
        mAdapter.removeOnBindViewHolderListener(listener);
    }

    public void addOnViewHolderCreateListener(OnViewHolderCreateListener listener) {
        mAdapter.addOnViewHolderCreateListener(listener);

    }

    public void removeOnViewHolderCreateListener(OnViewHolderCreateListener listener) {
        mAdapter.removeOnViewHolderCreateListener(listener);
    }

    /**
     * This getter and the next two return the same presenter under its read, resend and send
     * roles.
     */
    public MessageReadProxy getMessageReadProxy() {
        return presenter;
    }

    public MessageReSendProxy getMessageReSendProxy() {
        return presenter;
    }

    public MessageSendProxy getMessageSendProxy() {
        return presenter;
    }

    /**
     * Must run after initListAndViewHolder, because Emission takes the message RecyclerView.
     */
    private void initUnReadEmission() {
        View unreadEmissionLayout = mRootView.findViewById(R.id.unreadEmission);
        TextView unreadCountView = (TextView) mRootView.findViewById(R.id.unreadCount);
        ProgressBar progressBar = (ProgressBar) mRootView.findViewById(R.id.download_progress);
        emission = new Emission(messageContainer, unreadEmissionLayout, unreadCountView, progressBar);
    }

    /**
     * Skipped when a recorder already exists; onDestroyView clears it so each new view builds one.
     */
    private void initAudioRecorder() {
        if (recorder == null) {
            Supplier<IAudioRecordModule> audioRecordSupplier = new Supplier<IAudioRecordModule>() {
                @Override
                public IAudioRecordModule get() {
                    return IMServiceEngine.getInstance().getAudioRecordModule();
                }
            };
            RecordDialog recordDialog = (RecordDialog) mRootView.findViewById(R.id.record_dialog);
            recorder = new Recorder(getContext(), audioRecordSupplier, recordDialog, sendBar.getAudioInputButton());
            // A finished recording goes straight to the presenter as an audio message; the int
            // duration widens to the long parameter.
            recorder.setOnRecordFinish(new Recorder.OnRecordFinishListener() {
                @Override
                public void onFinish(String audioPath, int duration, String format) {
                    presenter.sendAudioMessage(audioPath, format, duration);
                }
            });
        }
    }

    private void initSwipeRefreshLayout() {
        swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.msg_sfl);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stores the item count before loading so moreMessages can work out how many older
                // messages were prepended.
                mOriginalSize = mAdapter.getItemCount();
                // Position 0 holds the oldest shown message, whose creation time is the cursor for
                // the next older page; with an empty list there is nothing to page from and the
                // spinner just stops.
                final Message message = mAdapter.getMessage(0);
                if (message == null) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // The load runs off the UI thread; the presenter's answer comes back through
                    // moreMessages, which posts to the UI thread and stops the spinner.
                    TaskExecutor.getInstance().runOnBackground(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadMoreMessagesBySessionId(message.getGmtCreate().getTime(), pageSize);
                        }
                    });
                    emission.dismiss();
                }
            }
        });
    }

    /**
     * The three helpers below test the type before a cast, so a null or foreign menu info or
     * holder falls through.
     */
    private boolean isViewHolderMenuItem(ContextMenu.ContextMenuInfo menuItem) {
        return menuItem != null && menuItem instanceof ClickableRecyclerView.MenuInfo;
    }

    private boolean isContextItemSelectedListener(RecyclerView.ViewHolder viewHolder) {
        return viewHolder != null && viewHolder instanceof MessageViewHolder.OnContextItemSelectedListener;
    }

    private boolean isCreateContextMenuListener(RecyclerView.ViewHolder viewHolder) {
        return viewHolder != null && viewHolder instanceof MessageViewHolder.OnCreateContextMenuListener;
    }

    /**
     * Hands the chosen item and its message to the holder when it implements the listener;
     * otherwise the fragment default runs. The message here may be null.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
        if (isViewHolderMenuItem(menuInfo)) {
            ClickableRecyclerView.MenuInfo viewHolderMenuInfo = (ClickableRecyclerView.MenuInfo) menuInfo;
            Message message = mAdapter.getMessage(viewHolderMenuInfo.position);
            RecyclerView.ViewHolder viewHolder = viewHolderMenuInfo.getViewHolder();
            if (isContextItemSelectedListener(viewHolder)) {
                return ((MessageViewHolder.OnContextItemSelectedListener) viewHolder).onContextItemSelected(item, message);
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener is logged and left out; the delayed
            // callback in onActivityCreated then does nothing.
            onMessageLoadListener = (OnMessageLoadListener) context;
        } catch (ClassCastException e) {
            Log.e(TAG, "No implementation for OnMessageLoadListener.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.onMessageLoadListener = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered before any message is created for this screen, so outgoing messages carry
        // appCode, namespace and openSource; onDestroy removes the same instance.
        addMessageCreatePipeline(messageSourcePipeline);

        // Opening a real session clears its unread count: the banner gets the stored count, or an
        // empty id and 0 when no conversation is found, and the reader marks the session as read.
        if (mSessionId != 0) {
            //在会话初始化的区域，都做设置未读数为0
            ConversationService conversationService = IMServiceEngine.getInstance().getConversationService();
            Conversation conversation = conversationService.createLoader().queryConversation(mSessionId + "");
            if (conversation != null) {
                emission.handleUnreadCount(conversation.getConversationId(), conversation.getUnReadCount());
                // A conversation stored as a public account also hides the action bar in the send
                // bar, whatever type came in the arguments.
                if (ConversationType.PublicAccount.getText().equals(conversation.getConversationType())) {
                    sendBar.changeActionBarVisibility(false);
                }
            } else {
                emission.handleUnreadCount("", 0);
            }
            conversationService.createReader().read(String.valueOf(mSessionId));
        }

        MessageService messageService = IMServiceEngine.getInstance().getMessageService();
        // The presenter must get the message service before the first load below uses it.
        presenter.onCreate(messageService);

        // First page loads on a background thread; the result reaches bindList, which posts the
        // list update back to the UI thread.
        TaskExecutor.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                presenter.loadMessagesBySessionId(pageSize);
            }
        });

        // The host callback fires after a fixed delay passed as 150, not when the background load
        // completes.
        TaskExecutor.getInstance().runOnUiDelayed(new Runnable() {
            @Override
            public void run() {
                if (onMessageLoadListener != null) {
                    onMessageLoadListener.onMessageLoaded();
                }
            }
        }, 150);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Lifecycle calls are forwarded to the presenter in the same order the fragment gets them.
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        presenter.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the recorder drives this view's record button and dialog; the next view gets its own
        recorder = null;
    }

    @Override
    public void onDestroy() {
        // Clears the adapter, then stops the presenter and removes the pipeline; both calls share
        // one try, so an exception from presenter.onDestroy skips the removal and is only printed.
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.clear();
        }
        try {
            presenter.onDestroy();
            removeMessageCreatePipeline(messageSourcePipeline);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * bind message list
     *
     * @param list messages
     */
    @Override
    public void bindList(final List<Message> list) {
        // Null or empty lists change nothing, so the first page never clears existing items.
        if (list == null || list.size() == 0) {
            return;
        }
        // Runs on the UI thread because the presenter calls this from the background load; after
        // binding, the list jumps to the last item.
        TaskExecutor.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                mAdapter.bindMessage(list);
                messageContainer.scrollToPosition(mAdapter.getItemCount() - 1);
            }
        });
        // Marking as read starts right away on the calling thread and does not wait for the posted
        // UI update.
        presenter.readMessages(list);
    }

    /**
     * more message
     */
    @Override
    public void moreMessages(final boolean isNewMessage, final List<Message> messages) {
        // Newly received messages scroll to the bottom; an older page is announced as inserted at
        // the top. Example: with 10 items before the refresh and 20 after, mItemChangedCount is 20
        // - 10 = 10 and items 0 to 9 are reported.
        TaskExecutor.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                mAdapter.addReceiverNewMessages(messages);

                if (isNewMessage) {
                    messageContainer.scrollToPosition(mAdapter.getItemCount() - 1);
                } else {
                    mItemChangedCount = mAdapter.getItemCount() - mOriginalSize;
                    mAdapter.notifyItemRangeInserted(0, mItemChangedCount);
                }
            }
        });
        // Messages from either path are marked read, as in bindList.
        presenter.readMessages(messages);
    }

    /**
     * mark the message status
     *
     * @param clientUniqueKey client unique key
     * @param realMsgId       message id
     * @param msgStatus       message status
     */
    @Override
    public void markMsgStatus(String clientUniqueKey, Long realMsgId, int msgStatus) {
        // Updates the adapter directly on the calling thread, unlike the list variant below, which
        // posts to the UI thread.
        mAdapter.markMsgStatus(clientUniqueKey, realMsgId, msgStatus);
    }

    @Override
    public void markMsgStatus(final List<Message> messages) {
        TaskExecutor.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                // The adapter reports whether the change should bring the newest message into
                // view.
                boolean scrollBottom = mAdapter.markMsgStatus(messages);
                if (scrollBottom) {
                    scrollToLatestMessage();
                }
            }
        });
    }

    /**
     * Adds the outgoing message and scrolls on the calling thread, without a post.
     */
    @Override
    public void onMessageStartSend(Message message) {
        mAdapter.addMessage(message);
        messageContainer.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    @Override
    public void onMessageSendSuccess(final Message message) {
        // The adapter swaps in the updated message on the UI thread.
        TaskExecutor.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                mAdapter.updateMessage(message);
            }
        });
    }

    @Override
    public void onMessageSendFail(final Message message, String code, String info) {
        // On failure the message is updated in place so its state shows, and a short toast
        // appears.
        TaskExecutor.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                mAdapter.updateMessage(message);
                Toast.makeText(getContext(), R.string.message_send_fail, Toast.LENGTH_SHORT).show();
            }
        });
        // Only the error text goes to the engine log.
        IMServiceEngine.getInstance().getLog().e(TAG, info);
    }

    @Override
    public void showSendBar(boolean show) {
        // The send bar may still be null before onCreateView, so the call is then ignored.
        int visibility = show ? View.VISIBLE : View.GONE;
        if (sendBar != null) {
            sendBar.setVisibility(visibility);
        }
    }

    /**
     * Guards against a missing adapter and an empty list, where count - 1 would be -1.
     */
    public void scrollToLatestMessage() {
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            messageContainer.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void cleanTextInput() {
        sendBar.cleanTextInput();
    }

    /**
     * Works only after onCreateView; each call adds another view to the label container and makes
     * it visible.
     */
    public void registerLabelView(View labelView) {
        if (labelView == null) {
            Log.e(TAG, "Invalid label view");
        } else if (mRootView != null) {
            mLabelViewContainer = (LinearLayout) mRootView.findViewById(R.id.label_view_container);
            mLabelViewContainer.addView(labelView);
            mLabelViewContainer.setVisibility(View.VISIBLE);
        } else {
            Log.e(TAG, "Root view of message fragment is null.");
        }
    }

    /**
     * The creator function is called once with true for the sender side and once with false for
     * the receiver side, each stored under makeKey for that side and the type text. Before
     * onCreateView the factory is null and nothing is registered.
     */
    public void registerViewHolder(MessageType messageType, Func<Boolean, ViewHolderCreator> viewHolderCreatorFunc) {
        if (viewHolderFactory != null) {
            int authorType = ViewHolderFactory.makeKey(true, messageType.getText());
            ViewHolderCreator authorCreator = viewHolderCreatorFunc.map(true);
            viewHolderFactory.putViewType(authorType, authorCreator);

            int receiverType = ViewHolderFactory.makeKey(false, messageType.getText());
            ViewHolderCreator receiverCreator = viewHolderCreatorFunc.map(false);
            viewHolderFactory.putViewType(receiverType, receiverCreator);
        }
    }

    /**
     * Only NAVIGATION types with a non-empty url register, and only the receiver-side creator; the
     * key is the hash of the type text, "_" and the url.
     */
    public void registerNavViewHolder(MessageType messageType, String url, Func<Boolean, ViewHolderCreator> viewHolderCreatorFunc) {
        if (messageType == null || TextUtils.isEmpty(url) || viewHolderCreatorFunc == null) {
            return;
        }

        if (MessageType.isEquals(messageType, MessageType.NAVIGATION)) {
            String key = messageType + "_" + url;
            ViewHolderCreator viewHolderCreator = viewHolderCreatorFunc.map(false);
            viewHolderFactory.putViewType(key.hashCode(), viewHolderCreator);
        }
    }

    /**
     * Adds only the missing appCode, namespace and openSource entries to the extend JSON of
     * messages this user sends, so values already present win. Example: extend {"namespace":"a"}
     * keeps "a" and gains appCode and openSource. Received messages pass through unchanged.
     */
    private MessageCreatePipeline messageSourcePipeline = new MessageCreatePipeline() {
        @Override
        public Message apply(Message message) {

            if (message.isMsgSender()) {
                String extend = message.getExtend();
                JSONObject extJson;
                if (TextUtils.isEmpty(extend)) {
                    extJson = new JSONObject();
                } else {
                    extJson = JSON.parseObject(extend);
                }

                if (!extJson.containsKey("appCode")) {
                    extJson.put("appCode", IMServiceEngine.getInstance().getAppCode());
                }

                if (!extJson.containsKey("namespace")) {
                    extJson.put("namespace", mNamespace);
                }

                if(!extJson.containsKey("openSource")){
                    extJson.put("openSource", mOpenSource);
                }

                message.setExtend(extJson.toJSONString());
            }

            return message;
        }

    };

    /**
     * Registers each pipeline with the message service; removal needs the same instance, which the
     * field supplies.
     */
    private void addMessageCreatePipeline(MessageCreatePipeline... messageCreatePipelines) {
        MessageService messageService = IMServiceEngine.getInstance().getMessageService();
        for (MessageCreatePipeline createPipeline : messageCreatePipelines) {
            messageService.addMessageCreatePipeline(createPipeline);
        }
    }

    /**
     * Unregisters each given pipeline from the message service, matching addMessageCreatePipeline.
     */
    private void removeMessageCreatePipeline(MessageCreatePipeline... messageCreatePipelines) {
        MessageService messageService = IMServiceEngine.getInstance().getMessageService();
        for (MessageCreatePipeline createPipeline : messageCreatePipelines) {
            messageService.removeMessageCreatePipeline(createPipeline);
        }
    }

    /**
     * Implemented by the host activity; called once per onActivityCreated, after the fixed delay.
     */
    public interface OnMessageLoadListener {
        void onMessageLoaded();
    }

}
