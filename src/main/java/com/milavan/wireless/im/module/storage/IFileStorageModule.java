package com.milavan.wireless.im.module.storage;

import java.io.InputStream;

/**
 * 存储集成到IM SDK，逻辑框架增加灵动性，为扩展和替换提供依据。
 */
public interface IFileStorageModule {

    /**
     * 存储某个文件到指定位置
     * @param is
     * @param directory
     * @param file
     * @return
     */
    boolean saveFile(InputStream is, String directory, String file);

    /**
     * 读取某个存储的文件
     * @param fullPath
     * @return
     */
    InputStream readFile(String fullPath);

    /**
     * 删除某个文件
     * @param fullPath
     * @return
     */
    boolean deleteFile(String fullPath);

    /**
     * 判断某个文件是否存在
     * @param fullPath
     * @return
     */
    boolean exists(String fullPath);

    /**
     * 创建文件夹
     * @param directory
     * @return
     */
    boolean createDirectory(String directory);

    boolean isSDStorageWritable();
}
