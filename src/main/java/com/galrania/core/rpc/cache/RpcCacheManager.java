/*
 * Stores RPC payloads as files named <key>_<ver> in the app cache directory, on external storage
 * when an SD card is present and on internal storage otherwise. writeCache writes a byte array to
 * that path, and readCache loads the whole file back as a byte array. getLocalVer recovers the
 * version by finding a file whose name contains the key. The version lives only in the file name,
 * so one key can have several version files side by side. I/O failures in reading and writing are
 * caught and logged, so callers get null or a skipped write instead of an exception.
 */
package com.galrania.core.rpc.cache;

import android.text.TextUtils;
import android.util.Log;

import com.galrania.core.ApplicationContext;
import com.galrania.core.util.DeviceUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * RPC缓存管理
 * 
 * 
 */
public class RpcCacheManager {

    private static final String TAG = RpcCacheManager.class.getName();

    /** 单例模式对象 */
    private static RpcCacheManager instance;

    /**
     * 获取单例对象
     * 
     * @return
     */
    public static RpcCacheManager getInstance() {
        if (instance != null) {
            return instance;
        } else {
            synchronized (RpcCacheManager.class) {
                if (instance == null) {
                    instance = new RpcCacheManager();
                }
            }
            return instance;
        }
    }

    /**
     * 检验是否有缓存
     * 
     * @param key
     * @param ver
     * @return
     */
    private String checkCache(String key, String ver) {

        String path = splicingPath(key, ver);
        File file = new File(path);
        // Returns the path only when a file or directory already exists there; null means nothing
        // is cached for this exact version.
        return file.exists() ? path : null;
    }

    /**
     * 获取本地缓存版本号
     * 
     * @param key
     * @return
     */
    public final String getLocalVer(final String key) {
        String result = null;
        if (!TextUtils.isEmpty(key)) {
            File f = new File(getCacheDir());
            if (f.isDirectory()) {
                String[] fs = f.list(new FilenameFilter() {

                    @Override
                    public boolean accept(File dir, String filename) {
                        // Matches any name that contains the key as a substring, not only names
                        // that start with it.
                        return filename.contains(key);
                    }
                });
                if (fs != null && fs.length > 0) {
                    // Example: key "news" and file "news_3" split into "" and "3", giving version
                    // "3"; a file written with an empty version yields "". Only the first listed
                    // name is used, and File.list has no defined order.
                    String[] s = fs[0].split(Pattern.quote(key + "_"), 2);
                    if (s != null && s.length > 1) {
                        result = s[1];
                    }
                }
            }
        }
        return result;
    }

    /**
     * 读取缓存
     * 
     * @param key
     * @param ver
     * @return
     */
    public Object readCache(String key, String ver) {
        Object result = null;
        if (!TextUtils.isEmpty(key)) {
            String path = checkCache(key, ver);
            // Names containing ".tmp" are treated as unfinished and are never read.
            if (!TextUtils.isEmpty(path) && !isTemp(path)) {
                try {
                    // 开始读缓存
                    result = read(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 写入缓存
     * 
     * @param key
     * @param data
     * @param ver
     */
    public void writeCache(String key, Object data, String ver) {
        try {
            // Both branches end at the same splicingPath result, so the existence check does not
            // change the target.
            String path = checkCache(key, ver);
            if (TextUtils.isEmpty(path)) {
                path = splicingPath(key, ver);
            }
            // Only byte arrays can be written; any other type throws ClassCastException, which the
            // catch below prints.
            write(path, (byte[]) data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拼接路径
     * 
     * @param key
     * @param ver
     * @return
     */
    private String splicingPath(String key, String ver) {
        StringBuilder builder = new StringBuilder("");
        // An empty version still leaves the trailing underscore, as in "<dir>/news_".
        builder.append(getCacheDir()).append("/").append(key);
        builder.append("_").append(ver);
        return builder.toString();
    }

    /**
     * 读取
     * 
     * @param path
     * @return
     */
    private byte[] read(String path) {
        byte[] retAttachment = null;
        try {
            File file = new File(path);
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream output = new ByteArrayOutputStream(1000);
            // Copies in 1000-byte chunks until read returns -1; on an I/O error the method returns
            // null.
            byte[] buffer = new byte[1000];
            int n = 0;
            while (-1 != (n = in.read(buffer))) {
                output.write(buffer, 0, n);
            }
            in.close();
            output.close();
            retAttachment = output.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return retAttachment;
    }

    /**
     * 写
     * 
     * @param path
     * @param buffer
     */
    private void write(String path, byte[] buffer) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            file = new File(path);
            // A directory at the path is skipped silently; an existing file is truncated and
            // overwritten.
            if (!file.isDirectory()) {
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                bos.write(buffer);
            }
        } catch (Exception e) {
            Log.d(TAG, "Write cache exception:" + e.getMessage());
        } finally {
            // Closing the buffered stream flushes it and also closes fos, so the second close then
            // has nothing left to do.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 判断是否为临时文件名
     * 
     * @param path
     * @return
     */
    private boolean isTemp(String path) {
        if (!TextUtils.isEmpty(path) && path.contains(".tmp")) {
            return true;
        } else {
            return false;
        }
    }

    private String getCacheDir() {
        // Chosen on each call, so the directory can change between a write and a later read if SD
        // card availability changes.
        return DeviceUtil.hasSdCard() ? ApplicationContext.getInstance().getApplication().getExternalCacheDir()
                .getPath() : ApplicationContext.getInstance().getApplication().getCacheDir().getPath();
    }
}
