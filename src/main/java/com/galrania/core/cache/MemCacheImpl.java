/*
 * Keeps decoded bitmaps in memory, keyed by string and bounded by a byte budget. mallocSpace must
 * run first. It sets the budget to the smaller of the requested size (8 MiB by default) and a
 * quarter of the system's currently available memory, then builds the cache with a byte-counting
 * sizeOf. Until then readCache returns null and writeCache does nothing, because both check for
 * the missing cache. writeCache keeps an existing entry rather than replacing it.
 */
package com.galrania.core.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.galrania.core.VersionSelecter;
import com.galrania.core.util.LruCache;

/**
 * <p> 
 * Title: 内存缓存实现类</p> 
 * <p> 
 * Description: 缓存空间取指定大小（默认8M）与手机当前可分配内存的1/4中较小的值，以此减低内存对手机的影响</p> 
 */
public class MemCacheImpl{

    
    /**日志TAG*/
    private static final String TAG = MemCacheImpl.class.getName();
    
    /** 内存缓存 */
    private LruCache<String, Bitmap> memoryCache;
    
    /**默认最大的缓存值为8M*/
    private static final int MAX_CACHE_SIZE = 8 * 1024 * 1024;

    /**
     * Used only to reach the ActivityManager when the budget is computed.
     */
    private Context context;
    
    public MemCacheImpl(Context cx){
        this.context = cx;
    }
    public void mallocSpace(int ... maxCacheSize){

        int mallocCacheSize = MAX_CACHE_SIZE;
        // Only the first argument counts; a negative one falls back to the 8 MiB default, and zero
        // is accepted.
        if(maxCacheSize.length != 0 && maxCacheSize[0] >= 0){
            mallocCacheSize = maxCacheSize[0];
        }
        //分割当前可分配内存的1/4用作缓存
        long availMem = getAvailMemory();
        long size = availMem / 4;
        // Example: 20 MiB available gives a 5 MiB quarter, so an 8 MiB request is cut to 5 MiB
        // while a 2 MiB request stays as it is.
        mallocCacheSize = (int) (mallocCacheSize > size ? size : mallocCacheSize);
            
        // Logs the quarter of available memory, not the budget finally chosen.
        Log.d(getClass().getSimpleName(), "当前分配的图片缓存空间是:"+size);
        memoryCache = new LruCache<String, Bitmap>(mallocCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Reports each entry in bytes, so entries are measured in the same unit as the
                // budget passed to the constructor.
                return getBitmapSize(bitmap);
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
            }
        };
    }

    /**
     * 获取bitmap的大小
     *
     * @param bitmap
     * @return
     */
    private int getBitmapSize(Bitmap bitmap) {
        // Before API 11 the byte count comes from the row stride: a 100 by 50 ARGB_8888 bitmap has
        // 400 row bytes, giving 20000.
        return VersionSelecter.hasAPI11() ? bitmap.getByteCount() : bitmap.getRowBytes() * bitmap.getHeight();
    }
    
    
    /**
     * @Description 清理缓存
     */
    public void clear(){
        if(memoryCache!=null){
            memoryCache.evictAll();
            Log.d(TAG, "Memory cache cleared");
        }
    }
    
    /**
     * @return memoryCache memoryCache
     */
    public LruCache<String, Bitmap> getMemoryCache() {
        return memoryCache;
    }
    
    /**
     * @Description 从内存缓存中读取图片
     * @param cacheidentify 图片id
     * @return 查找到的缓存，没有则返回null
     */
    public Bitmap  readCache(final String cacheidentify){
        Bitmap result = null;
        //如果memoryCache不为null，
        if(memoryCache!=null){
            result = memoryCache.get(cacheidentify);
            if(result!=null){
                Log.d(TAG, "Memory cache hit");
                return result;
            }
        }
        return null;
    }
    
    /**
     * @Description  将数据写入缓存
     * @param cacheidentify 图片id
     * @param bitmap 将要写入到缓存的数据
     */
    public void writeCache(String cacheidentify, Bitmap  bitmap) throws CacheOutException{
        if(cacheidentify!=null&&bitmap!=null){
            // A key already present is left unchanged, so writing the same key again with a new
            // bitmap has no effect.
            if(memoryCache!=null&&memoryCache.get(cacheidentify)==null)
                memoryCache.put(cacheidentify, bitmap);
        }
    }
    private long getAvailMemory() { // 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // availMem is the system-wide free memory at this moment, so the budget can differ between
        // calls and devices.
        am.getMemoryInfo(mi);
        // mi.availMem; 当前系统的可用内存
        return mi.availMem;
    }
}
