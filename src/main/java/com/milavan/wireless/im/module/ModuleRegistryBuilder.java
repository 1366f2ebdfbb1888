/*
 * Collects the executor and each service module through chained setters, each of which overwrites
 * the previous value and returns the same builder, then wraps itself in a registry on build. No
 * setter checks its argument, so any field left unset or set to null reads back as null through
 * the getters and through the registry. Setters can be called in any order. Because a built
 * registry reads through this builder, later setter calls change what existing registries return.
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
 * Module registry builder.
 * <br/>
 */
public class ModuleRegistryBuilder {

    private ExecutorService mExecutor;
    private IFileUploadModule mFileUploadModule;
    private IFileStorageModule mFileStorageModule;
    private IAudioRecordModule mAudioRecordModule;
    private IDatabaseModule mDatabaseModule;
    private IMediaPlayerModule mMediaPlayerModule;
    private IChannelModule mChannelModule;
    /**
     * Unlike the fields above, these three have no m prefix, so their setters assign them through
     * this. because the parameters share their names.
     */
    private IRPCModule rpcModule;
    private SwitchModule switchModule;
    private StatisticsModule statisticsModule;

    /**
     * Every field starts null; nothing is filled in by default.
     */
    public ModuleRegistryBuilder() {
    }

    /**
     * Set executor service.
     *
     * @param executor executor service
     * @return self
     */
    public ModuleRegistryBuilder executor(ExecutorService executor) {
        // Null is accepted and clears any executor set earlier.
        mExecutor = executor;
        return this;
    }

    /***
     * set file storage module.
     * @param storageModule file storage module.
     * @return self
     */
    public ModuleRegistryBuilder fileStorageModule(IFileStorageModule storageModule) {
        mFileStorageModule = storageModule;
        return this;
    }

    /***
     * set audio record module.
     * @param audioRecordModule audio record module
     * @return self
     */
    public ModuleRegistryBuilder audioRecordModule(IAudioRecordModule audioRecordModule) {
        mAudioRecordModule = audioRecordModule;
        return this;
    }

    /***
     * set audio player module.
     * @param audioPlayerModule audio player module
     * @return self
     */
    public ModuleRegistryBuilder audioPlayerModule(IMediaPlayerModule audioPlayerModule) {
        // The player module is stored in the media player field, so the value passed here is what
        // getMediaPlayerModule returns; there is no separate audio player getter.
        mMediaPlayerModule = audioPlayerModule;
        return this;
    }

    /***
     * set channel module.
     * @param channelModule channel module
     * @return self
     */
    public ModuleRegistryBuilder channelModule(IChannelModule channelModule) {
        mChannelModule = channelModule;
        return this;
    }

    /**
     * Set file upload module.
     *
     * @param uploadModule file upload module.
     * @return self
     */
    public ModuleRegistryBuilder fileUploadModule(IFileUploadModule uploadModule) {
        mFileUploadModule = uploadModule;
        return this;
    }

    /***
     * set database module.
     * @param databaseModule database module
     * @return self
     */
    public ModuleRegistryBuilder databaseModule(IDatabaseModule databaseModule) {
        mDatabaseModule = databaseModule;
        return this;
    }

    /**
     * Follows the same overwrite-and-return-self contract as the documented setters; calling it
     * twice keeps only the last module.
     */
    public ModuleRegistryBuilder rpcModule(IRPCModule rpcModule) {
        this.rpcModule = rpcModule;
        return this;
    }

    public ModuleRegistryBuilder switchModule(SwitchModule switchModule) {
        this.switchModule = switchModule;
        return this;
    }

    public ModuleRegistryBuilder statisticsModule(StatisticsModule statisticsModule) {
        this.statisticsModule = statisticsModule;
        return this;
    }

    /**
     * Getters return the current field value directly, with no default; ModuleRegistry calls them
     * on every lookup.
     */
    public ExecutorService getExecutor() {
        return this.mExecutor;
    }

    public IFileUploadModule getFileUploadModule() {
        return this.mFileUploadModule;
    }

    public IFileStorageModule getFileStorageModule() {
        return this.mFileStorageModule;
    }

    public IDatabaseModule getDatabaseModule() { return this.mDatabaseModule; }

    public IAudioRecordModule getAudioRecordModule() {
        return mAudioRecordModule;
    }

    public IMediaPlayerModule getMediaPlayerModule() {
        return mMediaPlayerModule;
    }

    public IChannelModule getChannelModule() {
        return mChannelModule;
    }

    public IRPCModule getRPCModule() {
        return rpcModule;
    }

    public SwitchModule getSwitchModule() {
        return switchModule;
    }

    public StatisticsModule getStatisticsModule() {
        return statisticsModule;
    }

    /**
     * Each call returns a new registry bound to this same builder, so registries built at
     * different times see the same fields. The lock is taken on this builder, and the setters do
     * not take it.
     */
    public synchronized ModuleRegistry build() {
        return new ModuleRegistry(this);
    }
}
