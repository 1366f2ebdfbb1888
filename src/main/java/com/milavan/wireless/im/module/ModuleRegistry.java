/*
 * Exposes the executor and service modules held by a builder through getters, each of which
 * forwards to the builder at call time. The registry keeps a reference to the builder rather than
 * copies of its fields, so a module set on the builder after build is still returned here.
 */
package com.milavan.wireless.im.module;

import com.milavan.wireless.im.module.channel.IChannelModule;
import com.milavan.wireless.im.module.db.IDatabaseModule;
import com.milavan.wireless.im.module.media.IAudioRecordModule;
import com.milavan.wireless.im.module.media.IMediaPlayerModule;
import com.milavan.wireless.im.module.monitor.StatisticsModule;
import com.milavan.wireless.im.module.monitor.SwitchModule;
import com.milavan.wireless.im.module.rpc.IRPCModule;
import com.milavan.wireless.im.module.storage.IFileStorageModule;
import com.milavan.wireless.im.module.upload.IFileUploadModule;

import java.util.concurrent.ExecutorService;

/**
 * Gives access to the modules configured in a {@link ModuleRegistryBuilder}.
 * <br/>
 */
public class ModuleRegistry {

    /**
     * Never null once the constructor returns; every getter dereferences it without a further
     * check.
     */
    private ModuleRegistryBuilder mBuilder = null;

    /**
     * The builder is stored before it is tested, so a null argument still fails at once with a
     * RuntimeException and no registry is returned.
     */
    public ModuleRegistry(ModuleRegistryBuilder builder) {
        this.mBuilder = builder;
        if (this.mBuilder == null) {
            throw new RuntimeException("Invalid parameter.");
        }
    }

    public ExecutorService getExecutor() {
        return this.mBuilder.getExecutor();
    }

    /**
     * Like the other getters, this returns null when the matching builder setter was never called
     * or was given null.
     */
    public IFileUploadModule getFileUploadModule() {
        return this.mBuilder.getFileUploadModule();
    }

    public IFileStorageModule getFileStorageModule() {
        return this.mBuilder.getFileStorageModule();
    }

    public IAudioRecordModule getAudioRecordModule() { return this.mBuilder.getAudioRecordModule(); }

    public IDatabaseModule getDatabaseModule() {
        return this.mBuilder.getDatabaseModule();
    }

    public IMediaPlayerModule getMediaPlayerModule() {
        return this.mBuilder.getMediaPlayerModule();
    }

    public IChannelModule getChannelModule() {
        return this.mBuilder.getChannelModule();
    }

    public IRPCModule getRPCModule() {
        return mBuilder.getRPCModule();
    }

    public SwitchModule getSwitchModule() {
        return mBuilder.getSwitchModule();
    }

    public StatisticsModule getStatisticsModule() {
        return mBuilder.getStatisticsModule();
    }
}
