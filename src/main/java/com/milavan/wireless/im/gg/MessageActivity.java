/*
 * Hosts one IM conversation screen: onCreate checks the IM engine, reads session and receiver
 * parameters from intent extras or the launching URI, sets up the title bar, and puts a
 * MessageFragment into the container. When the fragment reports that its messages have loaded, the
 * activity sends a basic-info card once per mail number and may open a red-packet feature page.
 * That page's result comes back through onActivityResult and is sent through the fragment's send
 * proxy. The fragment can also ask for a template selection card on a cover view, where the chosen
 * value is put into the template text and sent. onSendTemplateFinished, also reached from the back
 * key, takes that card down again using the shared fields checkedTextView, flowTagGroup and
 * rootCoverView.
 */
package com.milavan.wireless.im.gg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.commonlibrary.router.Router;
import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.conversation.ConversationType;
import com.milavan.wireless.im.data.AccountType;
import com.milavan.wireless.im.data.Contact;
import com.milavan.wireless.im.data.MsgDisplayType;
import com.milavan.wireless.im.gg.label.MessagePresenter;
import com.milavan.wireless.im.gg.label.TemplateInfo;
import com.milavan.wireless.im.gg.label.TemplateInfoParam;
import com.milavan.wireless.im.gg.widget.flowtag.FlowTagLayout;
import com.milavan.wireless.im.module.channel.IChannelModule;
import com.milavan.wireless.im.util.KeyBoardUtil;
import com.milavan.wireless.mvp.activities.base.BaseFragmentActivity;
import com.milavan.wireless.uikit.view.component.TitleBarView;
import com.taobao.login4android.Login;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.UserDataStorage;
import unnamed.aol;
import unnamed.ayq;
import unnamed.TaskExecutor;
import unnamed.BasePresenter;

public class MessageActivity extends BaseFragmentActivity implements MessageFragment.OnMessageBehaviour, com.milavan.wireless.im.ui.MessageFragment.OnMessageLoadListener {

    /**
     * Stays 0 when neither the extra nor the URI query yields a parseable number; initData treats
     * 0 as "no session" and it is passed to the fragment as is.
     */
    private Long sessionId = 0L;

    /**
     * These launch parameters are copied from the intent by initData; among them only mOpenSource
     * also falls back to the URI query.
     */
    private String mOpenSource;
    private String mNamespace;
    private String mAmount;
    private String mComments;
    private String mMailNO;
    private String mAddress;
    private String mLogisticStatus;

    /**
     * Used both as the request code given to Router.forResult and as the result code
     * onActivityResult compares against.
     */
    public static final int FEATURE_RESULT_CODE = 1001;

    /**
     * Picks the page startFeaturePage opens; only "red_packet" is handled, and any other value
     * opens nothing.
     */
    private String mFeatureType;

    private Contact targetContact;
    private MessageFragment messageFragment;

    private KeyBoardUtil keyBoardUtil = new KeyBoardUtil();

    /**
     * Created in onCreate after initData, so getPresenter returns null before that point.
     */
    private MessagePresenter presenter;

    /**
     * The single selected tag in the template card; null means nothing is selected, and then Send
     * sends nothing.
     */
    private TextView checkedTextView;
    private FlowTagLayout flowTagGroup;
    /**
     * Null until the first onSendTemplate call, so until then onKeyDown passes every back press on
     * to the base class.
     */
    private RelativeLayout rootCoverView;

    /**
     * Defaults to P2P when the intent carries no conversationType extra.
     */
    private ConversationType mConversationType;

    private static final String TAG = MessageActivity.class.getSimpleName();



    // check im service status
    private boolean checkIMService() {
        boolean result = true;
        // Makes one re-initialisation attempt with the current login user id, and the re-checked
        // status becomes the result; there is no further retry.
        if (!IMServiceEngine.isInitSuccess()) {
            // 如果IMEngine没有初始化(UserId未知或初始化失败)，尝试重新初始化也许能解决
            IMEngineManager.getInstance().initialize(Login.getUserId());
            result = IMServiceEngine.isInitSuccess();
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setPageName("Page_CustomerInteraction_IMConversation");
        super.onCreate(savedInstanceState);
        if (!checkIMService()) {
            Log.e(TAG, "No instance built, make sure user login and engine has been initialized.");
            Toast.makeText(this, R.string.engine_not_built, Toast.LENGTH_SHORT).show();
            // Destroy the current activity now.
            finish();
        } else {

            // The layout must be set before initData, because initData's title bar setup uses
            // findViewById; without it the lookup returns null and the title is skipped.
            setContentView(R.layout.activity_im_msg);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            initData();
            initListener();

            presenter = new MessagePresenter();

            // initData finishes the screen when it names neither a session nor a receiver
            if (!isFinishing()) {
                // Skipped when initData already called finish, which leaves targetContact null.
                startFragment(this.sessionId, this.targetContact, mOpenSource, mNamespace, mLogisticStatus);
            }
        }
    }

    private void initData() {
        if (getIntent() == null) {
            finish();
            return;
        }
        Uri uri = getIntent().getData();
        String sessionIdStr = getIntent().getStringExtra("sessionId");
        if (!TextUtils.isEmpty(sessionIdStr)) {
            try {
                // The extra takes priority. On a parse failure the error is logged and sessionId
                // stays 0, so the URI is tried next; for example, extra "abc" fails and URI
                // sessionId=42 gives 42.
                sessionId = Long.valueOf(sessionIdStr);
            } catch (NumberFormatException e) {
                aol.e("IM_MESSAGE", "parse sessionIdStr error：" + sessionIdStr, e);
            }
        }
        if (sessionId == 0 && uri != null) {
            String querySessionId = uri.getQueryParameter("sessionId");
            if (!TextUtils.isEmpty(querySessionId)) {
                try {
                    sessionId = Long.valueOf(querySessionId);
                } catch (NumberFormatException e) {
                    aol.e("IM_MESSAGE", "parse sessionId error：" + querySessionId, e);
                }
            }
        }

        // parse conversation type
        String conversationTypeStr = getIntent().getStringExtra("conversationType");
        if (!TextUtils.isEmpty(conversationTypeStr)) {
            try {
                mConversationType = ConversationType.construct(conversationTypeStr);
            } catch (NumberFormatException e) {
                aol.e("IM_MESSAGE", "parse sessionIdStr error：" + sessionIdStr, e);
            }
        }else{
            // P2P applies only when the extra is absent or empty; when construct throws,
            // mConversationType stays null.
            mConversationType = ConversationType.P2P;
        }

        // 初始化receiverUserId
        String receiverId = getIntent().getStringExtra("receiverCNUserId");
        // For each receiver field, the intent extra wins and the URI query is read only when the
        // extra is empty and the intent has data.
        receiverId = TextUtils.isEmpty(receiverId) && uri != null ? uri.getQueryParameter("receiverCNUserId") : receiverId;
        // Requires a session or a receiver. Returning here comes before the contact is built, so
        // targetContact stays null and the later methods that check it do nothing.
        if (sessionId == 0 && TextUtils.isEmpty(receiverId)) {
            Log.e("MilavanIM", "Invalid parameters, no userId and session specified.");
            Toast.makeText(this, "Invalid parameters.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // 初始化receiverUserNick
        String receiverUserNick = getIntent().getStringExtra("receiverCNUserNick");
        receiverUserNick = TextUtils.isEmpty(receiverUserNick) && uri != null ? uri.getQueryParameter("receiverCNUserNick") : receiverUserNick;
        // 手机号码
        String mobile = getIntent().getStringExtra("mobile");
        mobile = TextUtils.isEmpty(mobile) && uri != null ? uri.getQueryParameter("mobile") : mobile;
        // 菜鸟账户
        targetContact = new Contact();
        targetContact.setAccountType(AccountType.MILAVAN);
        try {
            // A non-numeric id only logs the error; the contact keeps no user id and the screen
            // still opens.
            if (!TextUtils.isEmpty(receiverId))
                targetContact.setUserId(Long.parseLong(receiverId));
        } catch (Exception e) {
            Log.e(TAG, "Exception occurred during parsing the receiverCNUserId.");
            e.printStackTrace();
        }
        targetContact.setUserNick(receiverUserNick);
        targetContact.setMobile(mobile);
        // The title uses the nick first, then the mobile, then a fixed label; the dial button
        // depends only on the mobile being non-empty.
        if (!TextUtils.isEmpty(receiverUserNick))
            initTitleBar(receiverUserNick, mobile);
        else if (!TextUtils.isEmpty(mobile))
            initTitleBar(mobile, mobile);
        else {
            initTitleBar("快递员", mobile);
        }

        // Unlike the receiver fields, namespace and the feature fields are read only from intent
        // extras, with no URI fallback.
        mNamespace = getIntent().getStringExtra("namespace");
        mOpenSource = getIntent().getStringExtra("openSource");
        mOpenSource = TextUtils.isEmpty(mOpenSource) && uri != null ? uri.getQueryParameter("openSource") : mOpenSource;
        mFeatureType = getIntent().getStringExtra("featureType");
        mAmount = getIntent().getStringExtra("amount");
        mComments = getIntent().getStringExtra("comments");

        // 留言内容需要decode两次
        if (!TextUtils.isEmpty(mComments)) {
            try {
                // Two passes undo a double encoding: "%2520" becomes "%20" after the first pass
                // and a space after the second.
                mComments = URLDecoder.decode(mComments, "UTF-8");
                mComments = URLDecoder.decode(mComments, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        mMailNO = getIntent().getStringExtra("mailNO");
        mAddress = getIntent().getStringExtra("address");

        // 物流状态
        mLogisticStatus = getIntent().getStringExtra("logisticStatus");
    }

    public ConversationType getConversationType(){
        // Null if initData returned early or ConversationType.construct threw.
        return mConversationType;
    }

    private void initListener() {
        // The listener is registered before startFragment runs, hence the null check on
        // messageFragment before scrolling.
        keyBoardUtil.setOnKeyBoardChangeListener(this, new KeyBoardUtil.OnKeyBoardChangeListener() {
            @Override
            public void onChange(boolean isShow) {
                // 监听键盘的展示
                if (isShow && messageFragment != null)
                    messageFragment.scrollToLatestMessage();
            }
        });
    }

    private void startFragment(Long sessionId, Contact targetContact, String openSource, String namespace, String logisticStatus) {
        messageFragment = MessageFragment.newInstance(mConversationType, sessionId, targetContact, openSource, namespace, logisticStatus);
        // replace swaps out any fragment already in the container; commit is applied
        // asynchronously by the fragment manager.
        getSupportFragmentManager().beginTransaction().replace(R.id.im_message_container, messageFragment).commit();
    }

    private void initTitleBar(String title, final String mobile) {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.im_msg_titleBarView);
        if (titleBarView != null) {
            if (!TextUtils.isEmpty(mobile)) {
                // Inflated with attachToRoot false so that addRightButton, not the inflater, adds
                // it to the title bar.
                ImageView mobileIv = (ImageView) LayoutInflater.from(this).inflate(R.layout.im_chat_mobile_image, titleBarView, false);
                mobileIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + mobile));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                titleBarView.addRightButton(mobileIv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                titleBarView.setRightBtnMargin(0,0,20,0);
            }

            titleBarView.updateTitle(title);
        }
    }

    /**
     * start feature page
     */
    private void startFeaturePage() {
        // Guards against initData having finished the screen before building the contact.
        if (targetContact == null) {
            return;
        }
        Long receiverUserId = targetContact.getUserId();
        if (!TextUtils.isEmpty(mFeatureType)) {
            switch (mFeatureType) {
                case "red_packet":
                    Bundle redPacketBundle = new Bundle();
                    if (!TextUtils.isEmpty(mAmount)) {
                        redPacketBundle.putString("red_packet_amount", mAmount);
                    }
                    if (!TextUtils.isEmpty(mComments)) {
                        redPacketBundle.putString("red_packet_comments", mComments);
                    }
                    redPacketBundle.putString("receiverIdList", receiverUserId.toString());
                    redPacketBundle.putLong("sessionId", sessionId);
                    // The result is delivered to onActivityResult, which sends the red packet.
                    Router.from(this).withExtras(redPacketBundle).forResult(FEATURE_RESULT_CODE).toUri("guoguo://go/red_packet");
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IChannelModule channelModule = IMServiceEngine.getInstance().getChannelModule();
        // The channel module can be null, so topics are initialised only when it exists, on every
        // resume.
        if (channelModule != null)
            channelModule.initTopics();
        // Page tracking uses the name set in onCreate.
        ayq.pageAppear (this, getPageName ());
        ayq.updatePageName(this, getPageName ());
        ayq.E(getPageName(), "display");
    }

    public boolean needShowNotification() {
        // Always false for this screen.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the template overlay is visible, Back closes the overlay and consumes the event
        // instead of finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && rootCoverView != null && rootCoverView.getVisibility() == View.VISIBLE) {
            onSendTemplateFinished();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onMessageLoaded() {
        // 展示运单信息卡片
        dispatchBasicInfo();

        // Started after dispatchBasicInfo has run and handed to TaskExecutor.runOnUi rather than
        // called directly.
        TaskExecutor.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                // 跳转特定功能页
                startFeaturePage();
            }
        });
    }

    private void dispatchBasicInfo() {
        // Both the mail number and the address are needed; with either one missing, no card is
        // registered or sent.
        if (!TextUtils.isEmpty(mMailNO) && !TextUtils.isEmpty(mAddress)) {
            // The view holder is registered on every load, before the sent flag is checked.
            messageFragment.registerBasicInfoCardViewHolder();
            // The flag is keyed by the mail number alone, so once the card for a number is stored
            // as sent, later loads with that number skip it.
            boolean cardSent = UserDataStorage.getInstance().getBooleanStorage(mMailNO, false);
            if (!cardSent) {
                Map<String, String> map = new HashMap<>();
                map.put("address", mAddress);
                map.put("mailNO", mMailNO);
                messageFragment.getMessageSendProxy().sendNavCard(MsgDisplayType.DISPLAY, "basic_info_card", "", map);
                UserDataStorage.getInstance().saveStorage(mMailNO, true);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The keyboard is hidden after super.finish using the focused view's window token; nothing
        // happens when no view has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == FEATURE_RESULT_CODE && data != null) {
            // The extra defaults to 0, so a result without clusterId sends nothing.
            Long clusterId = data.getLongExtra("clusterId", 0);
            String featureComments = data.getStringExtra("red_packet_comments");
            if (clusterId > 0) {
                messageFragment.getMessageSendProxy().sendRedPacket(clusterId, featureComments);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSendTemplate(final TemplateInfo templateInfo) {
        // Kept in a field so that onKeyDown and onSendTemplateFinished can reach the cover.
        rootCoverView = (RelativeLayout) findViewById(R.id.im_root_cover);
        if (rootCoverView != null) {
            LinearLayout cardLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.im_template_selection_card, rootCoverView, false);
            if (cardLayout != null) {
                flowTagGroup = (FlowTagLayout) cardLayout.findViewById(R.id.template_card_ftl);
                if (flowTagGroup != null) {
                    // Only "select" templates are shown. These early returns come after
                    // flowTagGroup is set, but before anything is added to the cover, so nothing
                    // appears.
                    if (templateInfo == null || TextUtils.isEmpty(templateInfo.type) || !templateInfo.type.equals("select")) {
                        return;
                    }
                    TemplateInfoParam params = templateInfo.params;
                    if (params == null) {
                        return;
                    }
                    List<String> valueList = params.valueList;
                    if (valueList == null || valueList.size() <= 0)
                        return;
                    //加载标签内容
                    int index = 0;
                    // Each value becomes one tag in the order of the list.
                    for (String value : valueList) {
                        final TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.im_template_selection_item, flowTagGroup, false);
                        textView.setText(value);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Single selection: the previously chosen tag is deselected and
                                // given the grey text colour before the clicked one is
                                // highlighted.
                                if (checkedTextView != null) {
                                    checkedTextView.setSelected(false);
                                    checkedTextView.setTextColor(Color.parseColor("#6d6d6d"));
                                }
                                textView.setSelected(true);
                                textView.setTextColor(Color.parseColor("#0090ff"));
                                checkedTextView = textView;
                            }
                        });
                        // The first value starts selected, so Send has a value unless the list is
                        // empty.
                        if (index == 0) {
                            textView.setSelected(true);
                            textView.setTextColor(Color.parseColor("#0090ff"));
                            checkedTextView = textView;
                        }
                        flowTagGroup.addView(textView);
                        index++;
                    }
                    TextView title = (TextView) cardLayout.findViewById(R.id.template_card_title);
                    // The title shows the content with the placeholder removed: variable "time"
                    // and content "Deliver at ${time}" give "Deliver at ".
                    if (!TextUtils.isEmpty(templateInfo.params.variable) && !TextUtils.isEmpty(templateInfo.content)) {
                        String variableStr = "${" + templateInfo.params.variable + "}";
                        title.setText(templateInfo.content.replace(variableStr, ""));
                    }
                    Button button = (Button) cardLayout.findViewById(R.id.template_cancel);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkedTextView != null) {
                                checkedTextView = null;
                            }
                            onSendTemplateFinished();
                        }
                    });
                    button = (Button) cardLayout.findViewById(R.id.template_send);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With "10:00" selected, the example content is sent as "Deliver at
                            // 10:00". If the variable or content is empty, nothing is sent, but
                            // the overlay still closes and the click is logged.
                            if (checkedTextView != null) {
                                CharSequence charSequence = checkedTextView.getText();
                                if (!TextUtils.isEmpty(templateInfo.params.variable) && !TextUtils.isEmpty(templateInfo.content)) {
                                    String variableStr = "${" + templateInfo.params.variable + "}";
                                    String replaceStr = templateInfo.content.replace(variableStr, charSequence);
                                    messageFragment.getMessageSendProxy().sendTextMessage(replaceStr);
                                }
                            }
                            onSendTemplateFinished();
                            ayq.ctrlClick("Page_CustomerInteraction_IMConversation"
                                    , "labelcommit");
                        }
                    });
                    // The cover becomes visible before the card is added; onSendTemplateFinished
                    // removes every child it holds.
                    rootCoverView.setVisibility(View.VISIBLE);
                    rootCoverView.addView(cardLayout);
                }
            }
        }
    }

    @Override
    public void onSendTemplateFinished() {
        // Each step is null-checked, so when no card was shown only the final scroll takes effect.
        if (checkedTextView != null) {
            checkedTextView = null;
        }
        if (flowTagGroup != null) {
            // Clearing the tags and the field lets the next onSendTemplate start with a freshly
            // inflated card.
            flowTagGroup.removeAllViews();
            flowTagGroup = null;
        }
        if (rootCoverView != null) {
            if (rootCoverView.getVisibility() == View.VISIBLE) {
                rootCoverView.setVisibility(View.GONE);
            }
            // Children are removed even when the cover is already hidden, so no card is left
            // behind for a later show.
            rootCoverView.removeAllViews();
        }
        if (messageFragment != null) {
            messageFragment.scrollToLatestMessage();
        }
    }
}
