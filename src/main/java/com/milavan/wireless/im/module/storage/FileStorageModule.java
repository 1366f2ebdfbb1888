/*
 * Stores, checks and deletes files on the device file system, logging each outcome through the
 * injected L. saveFile uses exists and createDirectory to prepare the target folder, then copies a
 * stream into a fresh file. deleteFile removes a file or one directory level. readFile always
 * returns null, and isSDStorageWritable reports whether external storage is mounted.
 */
package com.milavan.wireless.im.module.storage;

import android.os.Environment;
import android.text.TextUtils;

import com.milavan.wireless.im.support.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileStorageModule implements IFileStorageModule {
    private static final String TAG = FileStorageModule.class.getSimpleName();

    /**
     * Copy buffer size in bytes; a 3000-byte stream is written in reads of 1024, 1024 and 952.
     */
    private static final int FILE_SAVE_BUF = 1024;

    private L log;

    public FileStorageModule(L log) {
        this.log = log;
    }

    @Override
    public boolean saveFile(InputStream is, String directory, String file) {
        // Validate parameter(s).
        if (TextUtils.isEmpty(directory) || TextUtils.isEmpty(file) || is == null) {
            log.e(TAG, "Invalided parameter(s).");
            return false;
        }

        // Create directory firstly.
        if (!exists(directory)) {
            createDirectory(directory);
        }
        // Create file object.
        File f = new File(directory + file);
        if (f.exists()) {
            if (f.delete()) {
                log.w(TAG, "File exists, already has been removed.");
            }
        }

        OutputStream fos = null;
        try {
            // The caller keeps ownership of is: it is read to its end but never closed here.
            fos = new FileOutputStream(f);
            byte[] buffer = new byte[FILE_SAVE_BUF];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } catch (Exception e) {
            log.e(TAG, e.getMessage());
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    log.e(TAG, e.getMessage());
                }
            }
        }
        return true;
    }

    @Override
    public InputStream readFile(String fullPath) {
        // Always returns null, whatever the path.
        return null;
    }

    @Override
    public boolean deleteFile(String fullPath) {
        boolean deleted = false;
        // fullPath must be non-null, because new File(null) throws NullPointerException.
        File file = new File(fullPath);
        if (file.exists()) {
            if (file.isDirectory()) {
                // Deletes only direct children; a child folder that still has contents fails to
                // delete, and that leaves the parent folder in place too.
                for (File child : file.listFiles()) {
                    if (child.delete()) {
                        log.d(TAG, String.format("Removed file %s.", child.getPath()));
                    }
                }
                if (file.delete()) {
                    log.d(TAG, String.format("Removed directory %s.", file.getPath()));
                }
            } else if (file.isFile()) {
                if (file.delete()) {
                    log.d(TAG, String.format("Removed file %s.", file.getPath()));
                }
            }
            // Set whenever the path existed, even when a delete above failed.
            deleted = true;
        }
        return deleted;
    }

    @Override
    public boolean exists(String fullPath) {
        boolean exists = false;
        if (TextUtils.isEmpty(fullPath)) {
            log.e(TAG, "Invalided file path.");
        } else {
            File file = new File(fullPath);
            if (file.exists()) {
                exists = true;
            } else {
                log.e(TAG, "File does not exist.");
            }
        }
        return exists;
    }

    @Override
    public boolean createDirectory(String directory) {
        // Only an empty path yields false; a failed mkdirs, or a plain file already at the path,
        // still returns true.
        boolean isCreate=true;
        if(TextUtils.isEmpty(directory)){
            isCreate=false;
        }else{
            File file=new File(directory);
            if(!file.exists()){
                file.mkdirs();
            }
        }
        return isCreate;
    }

    @Override
    public boolean isSDStorageWritable() {
        boolean externalStorageWritable=false;
        try {
            String state = Environment.getExternalStorageState();
            // MEDIA_MOUNTED_READ_ONLY and every other state give false, as does any Throwable from
            // the query.
            externalStorageWritable=state.equals(Environment.MEDIA_MOUNTED);
        }catch (Throwable tr){
            log.e(TAG, "mounted error",tr);
        }
        return externalStorageWritable;
    }
}
