/*
 * Builds and tears down the IM engine for one user. setContext() records the application context,
 * then initialize() recycles whatever the last user had, loads settings from the
 * im_engine.properties class-path resource, starts IMServiceEngine, assembles a ModuleRegistry
 * around a new single-thread executor, initializes the lifecycle modules in a fixed order and only
 * then marks the engine ready. Both public methods are synchronized, so one rebuild never
 * interleaves with another; a failing module or a thrown exception leaves the engine not ready and
 * is only logged.
 */
package com.milavan.wireless.im.gg;

import android.content.Context;
import android.text.TextUtils;

import com.milavan.wireless.adapter.AdapterManager;
import com.milavan.wireless.adapter.img.IImageAdapter;
import com.milavan.wireless.adapter.img.ImageAdapter;
import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.conversation.ConversationService;
import com.milavan.wireless.im.conversation.ConversationServiceImpl;
import com.milavan.wireless.im.conversation.receiver.ConversationDeleteHandler;
import com.milavan.wireless.im.conversation.receiver.ConversationReceiveHandler;
import com.milavan.wireless.im.data.EnvType;
import com.milavan.wireless.im.message.MessageService;
import com.milavan.wireless.im.message.MessageServiceImpl;
import com.milavan.wireless.im.message.receiver.MessageDeleteHandler;
import com.milavan.wireless.im.message.receiver.MessageReceiveHandler;
import com.milavan.wireless.im.module.ILifeCircle;
import com.milavan.wireless.im.module.ModuleRegistry;
import com.milavan.wireless.im.module.ModuleRegistryBuilder;
import com.milavan.wireless.im.module.channel.DoradoChannelModule;
import com.milavan.wireless.im.module.channel.DoradoReceiverImpl;
import com.milavan.wireless.im.module.db.GreenDaoModule;
import com.milavan.wireless.im.module.media.AudioManger;
import com.milavan.wireless.im.module.media.AudioRecordModule;
import com.milavan.wireless.im.module.monitor.StatisticsModuleImpl;
import com.milavan.wireless.im.module.monitor.SwitchModuleImpl;
import com.milavan.wireless.im.module.storage.FileStorageModule;
import com.milavan.wireless.im.module.upload.OSSUploadModule;
import com.milavan.wireless.im.support.L;
import com.milavan.wireless.im.support.Supplier;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.arq;

/**
 * Builds the IM engine for the signed-in user: its modules, message service and conversation service.
 */
public class IMEngineManager {

    private static final String TAG = "IM_ENGINE";
    /**
     * The leading slash makes Class.getResourceAsStream look the name up from the class-path root
     * rather than beside this class's package.
     */
    private static final String SETTINGS = "/im_engine.properties";

    private static final IMEngineManager INSTANCE = new IMEngineManager();

    private Context mContext;
    private List<ILifeCircle> mModules = new ArrayList<>();
    private ExecutorService mExecutor;

    public static IMEngineManager getInstance() {
        return INSTANCE;
    }

    /**
     * The host application hands in its context when it starts; the engine is not ready until initialize.
     */
    public synchronized void setContext(Context context) {
        // Keeps the application context rather than the argument itself, so an activity passed
        // here is not retained.
        mContext = context.getApplicationContext();
        recycle();
    }

    /**
     * Builds a ready engine for that user; with no user the engine stays not ready.
     */
    public synchronized void initialize(String userId) {
        // Always tears down first, so an empty id simply stops the current engine.
        recycle();
        if (TextUtils.isEmpty(userId) || mContext == null) {
            return;
        }
        IMServiceEngine engine = IMServiceEngine.getInstance();
        final L log = engine.getLog();
        try {
            Map<String, Object> settings = loadSettings();
            // Long.parseLong throws NumberFormatException for a non-numeric id before start()
            // runs; the catch below logs it and the engine stays not ready.
            engine.start(mContext, (String) settings.get("appCode"), Long.parseLong(userId));
            final MessageService messageService = new MessageServiceImpl();
            final ConversationService conversationService = new ConversationServiceImpl();
            // Each supplier's get() asks a service for a newly created handler, so the receiver
            // gets a fresh handler on every call instead of one built here.
            DoradoReceiverImpl receiver = new DoradoReceiverImpl(
                    new Supplier<MessageReceiveHandler>() {
                        @Override
                        public MessageReceiveHandler get() {
                            return messageService.createMessageReceiveHandler();
                        }
                    },
                    new Supplier<ConversationReceiveHandler>() {
                        @Override
                        public ConversationReceiveHandler get() {
                            return conversationService.createReceiveHandler();
                        }
                    },
                    new Supplier<MessageDeleteHandler>() {
                        @Override
                        public MessageDeleteHandler get() {
                            return messageService.createMessageDeleteHandler();
                        }
                    },
                    new Supplier<ConversationDeleteHandler>() {
                        @Override
                        public ConversationDeleteHandler get() {
                            return conversationService.createDeleteHandler();
                        }
                    },
                    new Supplier<L>() {
                        @Override
                        public L get() {
                            return log;
                        }
                    });
            // A new single-thread executor for each user; tasks submitted to it run one at a time,
            // in order, and the registry hands it out as the engine's executor.
            mExecutor = Executors.newSingleThreadExecutor();
            // EnvType.valueOf throws IllegalArgumentException for an env value other than ONLINE,
            // PRE or DAILY, and NullPointerException when the setting is missing; either ends in
            // the catch.
            ModuleRegistry registry = new ModuleRegistryBuilder()
                    .executor(mExecutor)
                    .rpcModule(new MtopRPCModule())
                    .databaseModule(new GreenDaoModule(mContext, userId))
                    .channelModule(new DoradoChannelModule(receiver, log))
                    .fileUploadModule(new OSSUploadModule(mContext,
                            EnvType.valueOf((String) settings.get("env")), log))
                    .fileStorageModule(new FileStorageModule(log))
                    .audioRecordModule(new AudioRecordModule())
                    .audioPlayerModule(new AudioManger(log))
                    .statisticsModule(new StatisticsModuleImpl())
                    .switchModule(new SwitchModuleImpl())
                    .build();
            // Set before module initialization, so any engine getter that reaches the registry
            // works from this point on.
            engine.setModuleRegistry(registry);
            arq.a().init(mContext, userId);
            // Registers the image loader under its interface, replacing one registered by an
            // earlier initialize.
            AdapterManager.getInstance().registerAdapter(IImageAdapter.class, new ImageAdapter());
            // This list, in this order, is what gets initialized below and recycled later; the
            // executor is shut down on its own.
            mModules = Arrays.asList(registry.getRPCModule(), registry.getFileUploadModule(),
                    registry.getAudioRecordModule(), registry.getMediaPlayerModule(),
                    registry.getStatisticsModule(), registry.getSwitchModule(), registry.getChannelModule());
            for (ILifeCircle module : mModules) {
                // Stops at the first module that reports false: later modules stay uninitialized,
                // the engine never becomes ready, and the next recycle() still tears down the
                // whole list.
                if (!module.initialize(settings)) {
                    log.e(TAG, "Failed to initialize " + module.getClass().getSimpleName());
                    return;
                }
            }
            // Reached only after every listed module has initialized.
            engine.setReady(messageService, conversationService);
        } catch (Exception e) {
            // Also catches settings-load errors and a bad user id; the engine stays not ready.
            log.e(TAG, "Failed to build the engine for " + userId, e);
        }
    }

    private void recycle() {
        // Stopping first lowers the ready flag before any module is recycled.
        IMServiceEngine.getInstance().stop();
        for (ILifeCircle module : mModules) {
            // recycle runs on every listed module, whether or not its initialize succeeded.
            module.recycle();
        }
        mModules = new ArrayList<>();
        if (mExecutor != null) {
            // the old engine's queued work still runs, then its thread ends
            mExecutor.shutdown();
            mExecutor = null;
        }
    }

    private Map<String, Object> loadSettings() throws Exception {
        Properties properties = new Properties();
        // getResourceAsStream returns null when the resource is absent, and then properties.load
        // throws NullPointerException, which initialize catches and logs.
        InputStream in = IMEngineManager.class.getResourceAsStream(SETTINGS);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        Map<String, Object> settings = new HashMap<>();
        for (String name : properties.stringPropertyNames()) {
            // Every value is a String; callers cast from Object, and a key missing from the file
            // comes back null.
            settings.put(name, properties.getProperty(name));
        }
        return settings;
    }
}
