/*
 * Process-wide holder of the current user's IM state, filled in three synchronized steps: start()
 * records context, app code and user id and clears everything built for a prior user,
 * setModuleRegistry() supplies the modules, and setReady() attaches the message and conversation
 * services and raises the ready flag. stop() only lowers that flag, and the fields stay readable.
 * Most getters simply forward to the module registry.
 */
package com.milavan.wireless.im;

import android.content.Context;

import com.milavan.wireless.im.conversation.ConversationService;
import com.milavan.wireless.im.message.MessageService;
import com.milavan.wireless.im.module.ModuleRegistry;
import com.milavan.wireless.im.module.channel.IChannelModule;
import com.milavan.wireless.im.module.db.IDatabaseModule;
import com.milavan.wireless.im.module.media.IAudioRecordModule;
import com.milavan.wireless.im.module.media.IMediaPlayerModule;
import com.milavan.wireless.im.module.monitor.StatisticsModule;
import com.milavan.wireless.im.module.monitor.SwitchModule;
import com.milavan.wireless.im.module.rpc.IRPCModule;
import com.milavan.wireless.im.module.storage.IFileStorageModule;
import com.milavan.wireless.im.module.upload.IFileUploadModule;
import com.milavan.wireless.im.support.Broadcast;
import com.milavan.wireless.im.support.BroadcastImpl;
import com.milavan.wireless.im.support.L;
import com.milavan.wireless.im.support.LogImpl;

import java.util.concurrent.ExecutorService;

/**
 * The IM engine of the signed-in user: its context, settings, modules (a {@link ModuleRegistry}) and services.
 * IMEngineManager builds it; every other part reaches it through {@link #getInstance()}.
 */
public class IMServiceEngine {

    private static final IMServiceEngine INSTANCE = new IMServiceEngine();

    /**
     * Volatile so isInitSuccess() can read it without the lock the writers take; only setReady()
     * sets it true, while start() and stop() clear it.
     */
    private static volatile boolean sInitSuccess;

    /**
     * Built once with the instance and never replaced by start(), so it is kept from one user to
     * the next.
     */
    private final L mLog = new LogImpl();
    private Context mContext;
    private String mAppCode;
    private long mUserId;
    private Broadcast mBroadcast;
    private ModuleRegistry mRegistry;
    private MessageService mMessageService;
    private ConversationService mConversationService;

    public static IMServiceEngine getInstance() {
        return INSTANCE;
    }

    public static boolean isInitSuccess() {
        return sInitSuccess;
    }

    /**
     * Starts a new engine for a user; it is not ready until {@link #setReady(MessageService, ConversationService)}.
     */
    public synchronized void start(Context context, String appCode, long userId) {
        sInitSuccess = false;
        mContext = context;
        mAppCode = appCode;
        mUserId = userId;
        // A new broadcast object on every start, so each user session gets its own.
        mBroadcast = new BroadcastImpl(context);
        // Clearing the registry and services makes their getters return null until the later steps
        // run, rather than the previous user's objects.
        mRegistry = null;
        mMessageService = null;
        mConversationService = null;
    }

    public synchronized void setModuleRegistry(ModuleRegistry registry) {
        mRegistry = registry;
    }

    public synchronized void setReady(MessageService messageService, ConversationService conversationService) {
        mMessageService = messageService;
        mConversationService = conversationService;
        sInitSuccess = true;
    }

    public synchronized void stop() {
        // Leaves context, registry and services in place; only a following start() replaces them.
        sInitSuccess = false;
    }

    /**
     * Like most getters here, this dereferences mRegistry directly, so it needs
     * setModuleRegistry() to have run after the last start().
     */
    public IRPCModule getRpcModule() {
        return mRegistry.getRPCModule();
    }

    public MessageService getMessageService() {
        return mMessageService;
    }

    public ConversationService getConversationService() {
        return mConversationService;
    }

    public IChannelModule getChannelModule() {
        return mRegistry.getChannelModule();
    }

    public IFileUploadModule getFileUploadModule() {
        return mRegistry.getFileUploadModule();
    }

    public IFileStorageModule getFileStorageModule() {
        return mRegistry.getFileStorageModule();
    }

    public IAudioRecordModule getAudioRecordModule() {
        return mRegistry.getAudioRecordModule();
    }

    public IMediaPlayerModule getMediaPlayerModule() {
        return mRegistry.getMediaPlayerModule();
    }

    public IDatabaseModule getDatabaseModule() {
        // The only module getter that tolerates a missing registry; it returns null instead.
        return mRegistry == null ? null : mRegistry.getDatabaseModule();
    }

    public StatisticsModule getStatisticsModule() {
        return mRegistry.getStatisticsModule();
    }

    public SwitchModule getSwitchModule() {
        return mRegistry.getSwitchModule();
    }

    public ExecutorService getExecutor() {
        return mRegistry.getExecutor();
    }

    public L getLog() {
        return mLog;
    }

    public Broadcast getBroadcastService() {
        return mBroadcast;
    }

    public Context getGlobalContext() {
        return mContext;
    }

    public String getAppCode() {
        return mAppCode;
    }

    /**
     * The numeric form of the string id that IMEngineManager.initialize parses.
     */
    public long currentUserId() {
        return mUserId;
    }
}
