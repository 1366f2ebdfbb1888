/*
 * Hosts the chat screen and adds template labels, red packet detail handling and a phrase panel on
 * top of the base message fragment. A presenter is created and bound in onCreate, listens to the
 * event bus while the fragment is resumed, and reports back through renderLabelView and
 * showRedPacketSendDetail. Label templates are queried shortly after the activity is created, and
 * only when both a namespace and a logistic status are present. Red packet clicks store the
 * caller's completion action until the presenter delivers the detail. Selected templates are
 * passed to the host activity when it implements OnMessageBehaviour.
 */
package com.milavan.wireless.im.gg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milavan.wireless.im.conversation.ConversationType;
import com.milavan.wireless.im.data.Contact;
import com.milavan.wireless.im.gg.cptemplate.CpTemplateViewHolderCreator;
import com.milavan.wireless.im.gg.label.IMessageContract;
import com.milavan.wireless.im.gg.label.MessagePresenter;
import com.milavan.wireless.im.gg.label.TemplateInfo;
import com.milavan.wireless.im.gg.label.TemplateListResponseData;
import com.milavan.wireless.im.gg.order.BasicInfoCardViewHolderCreator;
import com.milavan.wireless.im.gg.packet.detail.RedPacketSendDetailActivity;
import com.milavan.wireless.im.gg.phrase.add.MtopPhraseAddRpc;
import com.milavan.wireless.im.gg.phrase.remove.MtopPhraseDeleteRPC;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageType;
import com.milavan.wireless.im.message.creator.RedPacketMessageContent;
import com.milavan.wireless.im.phrase.FavoritePhrase;
import com.milavan.wireless.im.phrase.rpc.PhraseAdd;
import com.milavan.wireless.im.phrase.rpc.PhraseDelete;
import com.milavan.wireless.im.support.Action;
import com.milavan.wireless.im.support.Func;
import com.milavan.wireless.im.ui.packet.detail.RedPacketSendDetail;
import com.milavan.wireless.im.ui.phrase.PhraseFragment;
import com.milavan.wireless.im.ui.viewholder.MessageViewHolder;
import com.milavan.wireless.im.ui.viewholder.OnViewHolderCreateListener;
import com.milavan.wireless.im.ui.viewholder.RedPacketViewHolder;
import com.milavan.wireless.im.ui.viewholder.UserViewHolder;
import com.milavan.wireless.im.ui.viewholder.ViewHolderCreator;
import com.milavan.wireless.im.ui.widget.ChatSendBar;

import unnamed.ClickTracker;
import unnamed.TaskExecutor;

public class MessageFragment extends com.milavan.wireless.im.ui.MessageFragment
        implements IMessageContract.View {
    private static final String TAG = MessageFragment.class.getSimpleName();

    private View mRootView;
    /**
     * Completion callback from the last red packet click; it is completed with true once the
     * detail arrives and cleared in onDestroy.
     */
    private Action<Boolean> mRedPacketClickAction = null;
    private PhraseFragment phraseFragment;
    private MessagePresenter presenter;
    private String mLogisticStatus;
    /**
     * Host activity callback, set in onAttach only when the context implements the interface; it
     * stays null otherwise.
     */
    private OnMessageBehaviour messageBehaviour;

    /**
     * Lets the host activity act on labels of type "select"; onSendTemplate is the only method
     * this class calls.
     */
    public interface OnMessageBehaviour {

        void onSendTemplate(TemplateInfo template);

        void onSendTemplateFinished();

    }

    /**
     * Packs every value into the argument bundle; logisticStatus is read back in onCreate under
     * the same key, and the page size is fixed at 11.
     */
    public static MessageFragment newInstance(ConversationType type, long sessionId, Contact contact, String openSource, String namespace, String logisticStatus) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putSerializable("conversationType", type);
        args.putLong("SessionId", sessionId);
        args.putSerializable("targetContact", contact);
        args.putString("namespace", namespace);
        args.putString("openSource", openSource);
        args.putString("logisticStatus", logisticStatus);
        args.putInt("im_load_message_page_size", 11);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mLogisticStatus = getArguments().getString("logisticStatus");
        }
        // Created before any view exists, so the presenter is already bound when onResume
        // registers it on the event bus.
        presenter = new MessagePresenter();
        presenter.bindView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = super.onCreateView(inflater, container, savedInstanceState);
        // The cast assumes the view inflated by the base class contains a ChatSendBar with this
        // id; any other view type here throws ClassCastException.
        ChatSendBar sendBar = (ChatSendBar) mRootView.findViewById(com.milavan.wireless.im.ui.R.id.message_control_panel);
        sendBar.getTextInputEdit().setHint(R.string.send_bar_default_content);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // Paired with unregisterEventBus in onPause, so presenter events are only received
            // while the fragment is in the foreground.
            presenter.registeEventBus(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.unregisterEventBus();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 查询模板数据
        if (!TextUtils.isEmpty(mNamespace) && !TextUtils.isEmpty(mLogisticStatus)) {
            requestTemplateList();
        }
        // Registered on every activity creation, whether or not templates are requested, so
        // template messages in the history can still be drawn.
        registerCpTemplateViewHolder();
        // Each RedPacketViewHolder created after this point gets the shared click listener, which
        // routes the click to the presenter.
        addOnViewHolderCreateListener(new OnViewHolderCreateListener() {
            @Override
            public void onCreate(MessageViewHolder holder) {
                if (holder instanceof RedPacketViewHolder) {
                    ((RedPacketViewHolder) holder).setOnRedPacketClickListener(onRedPacketClickListener);
                }
            }
        });
    }

    private void requestTemplateList() {
        // Waits 300 ms on the UI thread before querying; the presenter answers through
        // renderLabelView.
        TaskExecutor.getInstance().runOnUiDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.queryTemplateList(mNamespace, mLogisticStatus);
            }
        }, 300);
    }

    @Override
    public void renderLabelView(final TemplateListResponseData result) {
        // Posted to the UI thread so the view changes run there whichever thread the presenter
        // answers on; scrolling afterwards keeps the newest message in view once the label bar
        // takes space.
        TaskExecutor.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                doRenderLabelView(result);
                scrollToLatestMessage();
            }
        });
    }

    @Override
    public void showRedPacketSendDetail(final RedPacketSendDetail detail) {
        // Completes the action stored by the red packet click with true before the detail screen
        // opens.
        if (mRedPacketClickAction != null) {
            mRedPacketClickAction.done(true);
        }
        TaskExecutor.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getActivity(), RedPacketSendDetailActivity.class);
                intent.putExtra("red_packet_send_detail", detail);
                startActivity(intent);
            }
        });
    }

    @Override
    public void registerFeatureLayout(final ChatSendBar sendBar) {
        super.registerFeatureLayout(sendBar);
        // 来源为 take_express 时, 将表情切换图标替换为[短语]的图标
        if ("take_express".equals(mOpenSource)) {
            sendBar.getEmoticonSwitchImage().setImageResource(R.drawable.im_phrase_bar_icon);
            sendBar.registerOnEmoticonShowListener(new ChatSendBar.onExtraBoardShowListener() {
                @Override
                public void onShow(View extraLayout) {
                    // Each time the panel opens, its container is replaced with the cached phrase
                    // fragment under the tag "template".
                    getFragmentManager().beginTransaction()
                            .replace(extraLayout.getId(), getPhraseFragment(sendBar.getTextInputEdit()), "template")
                            .commit();
                }
            });
        }
    }

    /**
     * Forwards phrase additions to the remote add call, and postAction receives the resulting
     * FavoritePhrase.
     */
    private PhraseAdd addHandler = new PhraseAdd() {
        @Override
        public void add(String word, Action<FavoritePhrase> postAction) {
            new MtopPhraseAddRpc(word, postAction, mOpenSource).add();
        }
    };

    /**
     * Forwards phrase deletions to the remote delete call, and postAction receives whether it
     * succeeded.
     */
    private PhraseDelete deleteHandler = new PhraseDelete() {
        @Override
        public void delete(FavoritePhrase phrase, Action<Boolean> postAction) {
            new MtopPhraseDeleteRPC(phrase, postAction).delete();
        }
    };

    private RedPacketViewHolder.OnRedPacketClickListener onRedPacketClickListener = new RedPacketViewHolder.OnRedPacketClickListener() {
        @Override
        public void onClick(Message message, Action<Boolean> action) {
            // Stores the action first; if the message has no red packet content, nothing is
            // requested and the action stays pending until a later click replaces it.
            mRedPacketClickAction = action;
            RedPacketMessageContent content = message.getMessageContent(RedPacketMessageContent.class);
            if (content != null) {
                Long clusterId = content.getClusterId();
                presenter.requestRedPacketSendDetail(clusterId);
            }
        }

        @Override
        public void onCancel() {
            // user cancel to see redPacket detail
        }
    };

    /**
     * Builds the fragment once, so the EditText, source and handlers from the first call are kept,
     * and the EditText passed on later calls is ignored.
     */
    private Fragment getPhraseFragment(EditText textInputEdit) {
        if (phraseFragment == null) {
            phraseFragment = PhraseFragment.newInstance(mOpenSource);
            phraseFragment.setInput(textInputEdit);
            phraseFragment.setAddHandler(addHandler);
            phraseFragment.setDeleteHandler(deleteHandler);
        }
        return phraseFragment;
    }

    private void doRenderLabelView(TemplateListResponseData result) {
        // A null or empty list adds no views and leaves the container's visibility unchanged.
        if (result.result != null && result.result.size() > 0) {
            ViewGroup parentView = (ViewGroup) mRootView.findViewById(R.id.label_view_container);
            if (parentView == null) {
                Log.e("MilavanIM", "No root view detected for labels.");
                return;
            }

            // Inflated with attachToRoot false, so the scroll view gets the parent's layout params
            // and is then added explicitly.
            ScrollView scrollView = (ScrollView) LayoutInflater.from(getActivity()).
                    inflate(R.layout.im_label_view_layout, parentView, false);
            if (scrollView == null) {
                Log.e("MilavanIM", "No scroll view detected for labels.");
                return;
            }
            parentView.addView(scrollView);
            LinearLayout labelContainer = (LinearLayout) scrollView.findViewById(R.id.im_label_view_container);
            int labelCount = 0;
            for (TemplateInfo info : result.result) {
                // Entries missing a name, type or content are skipped and not counted.
                if (info == null || TextUtils.isEmpty(info.name) || TextUtils.isEmpty(info.type) || TextUtils.isEmpty(info.content)) {
                    continue;
                }

                final TextView viewItem = (TextView) LayoutInflater.from(getActivity()).
                        inflate(R.layout.im_label_view_text, labelContainer, false);
                viewItem.setText(info.name);

                // "text" sends the content as a plain text message, while "select" hands the whole
                // TemplateInfo to the host; both record the same click event.
                if (info.type.equals("text")) {
                    viewItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getMessageSendProxy() != null) {
                                getMessageSendProxy().sendTextMessage(info.content);
                            }
                            ClickTracker.ctrlClick("Page_CustomerInteraction_IMConversation", "labelclick");
                        }
                    });
                } else if (info.type.equals("select")) {
                    viewItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (messageBehaviour != null) {
                                messageBehaviour.onSendTemplate(info);
                            }
                            ClickTracker.ctrlClick("Page_CustomerInteraction_IMConversation", "labelclick");
                        }
                    });
                } else {
                    // Labels of unknown type are logged and never added, so they do not count
                    // toward showing the container.
                    Log.w(TAG, "Unknown label type " + info.type);
                    continue;
                }

                labelContainer.addView(viewItem);
                labelCount++;
            }
            // The container becomes visible only when at least one label was added; with entries
            // [empty name, type "image", valid "text"], one label is added and it is shown.
            if (labelCount > 0) {
                parentView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement OnMessageBehaviour is allowed; the cast failure is
            // logged, and "select" labels then only record the click.
            messageBehaviour = (OnMessageBehaviour) context;
        } catch (ClassCastException e) {
            Log.w(TAG, "No implementation for OnMessageBehaviour.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that label clicks after detaching do not reach the old host activity.
        messageBehaviour = null;
    }

    @Override
    public void onDestroy() {
        // Drops the pending red packet action so a late detail response does not complete it.
        mRedPacketClickAction = null;
        // the presenter listens from its creation, also when the chat closes before it resumes
        presenter.unregisterEventBus();
        super.onDestroy();
    }

    /**
     * Registers a creator for navigation messages keyed "basic_info_card"; the isAuthor flag is
     * not used, so both sides get the same creator.
     */
    public void registerBasicInfoCardViewHolder() {
        registerNavViewHolder(MessageType.NAVIGATION, "basic_info_card", new Func<Boolean, ViewHolderCreator>() {
            @Override
            public ViewHolderCreator map(Boolean isAuthor) {
                return new BasicInfoCardViewHolderCreator(getMessageSendProxy());
            }
        });
    }

    private void registerCpTemplateViewHolder() {
        registerViewHolder(CpTemplateViewHolderCreator.TEMPLATE_MESSAGE_TYPE, new Func<Boolean, ViewHolderCreator>() {
            @Override
            public ViewHolderCreator map(Boolean isAuthor) {
                // Messages the user wrote are drawn on the right and incoming ones on the left.
                return new CpTemplateViewHolderCreator(isAuthor ? UserViewHolder.ViewDirection.Right : UserViewHolder.ViewDirection.Left,
                        getMessageReSendProxy());
            }
        });
    }
}
