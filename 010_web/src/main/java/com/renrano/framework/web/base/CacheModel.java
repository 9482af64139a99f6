/*
 * Puts a Guava loading cache in front of findById, one per concrete model class, held in a static
 * pool shared by every instance. Repeated lookups of an id are served from memory until the entry
 * expires. Update refreshes and delete invalidates the entry for the record's id, which keeps the
 * cache in step with writes made through these methods.
 */
package com.renrano.framework.web.base;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Maps;
import com.jfinal.plugin.activerecord.Model;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CacheModel<M extends CacheModel> extends BaseModel<M> {
    private final static Logger logger = LoggerFactory.getLogger(CacheModel.class);
    /**
     * Expiry after write in seconds and the maximum entry count; they only take effect when this
     * instance is the one that first builds its class's cache.
     */
    private int expireSeconds = 60;
    private int size = 1_000;
    static Map<String, LoadingCache> localCachePool = Maps.newConcurrentMap();

    public void cacheConfig(int expire, int size) {
        this.expireSeconds = expire;
        this.size = size;
    }

    @Override
    public M findById(Object id) {
        // 用key去缓存里提取记录
        String key = String.valueOf(id);
        String cacheName = getCacheName();
        LoadingCache<String, Model> cacheObj = localCachePool.get(cacheName);
        if (cacheObj == null) {
            // 没有这个缓存则NEW一个
            cacheObj = CacheBuilder.newBuilder()
                    .maximumSize(size)
                    .expireAfterWrite(expireSeconds, TimeUnit.SECONDS)
                    .build(
                            new CacheLoader<String, Model>() {
                                @Override
                                public Model load(String key) {
                                    // Runs the database lookup on the instance that built the
                                    // cache, for any key that is missing or expired.
                                    return findByIdFromDB(key);
                                }
                            });
            localCachePool.putIfAbsent(cacheName, cacheObj);
            // 并发构建时以先放入缓存池的为准
            cacheObj = localCachePool.get(cacheName);
        }
        // 从缓存中取值，加载失败时直接查库
        try {
            // When no row exists the loader returns null, which Guava reports as
            // InvalidCacheLoadException; the catch then queries again and returns null, so absent
            // ids are not cached.
            return (M)cacheObj.get(key);
        } catch (ExecutionException | CacheLoader.InvalidCacheLoadException e) {
            return super.findById(key);
        }
    }

    private M findByIdFromDB(String id) {
        return super.findById(id);
    }

    @Override
    public boolean update() {
        boolean result = super.update();
        if(null == getID()) {
            logger.info("WARN: 记录主键（ID）为空，缓存无法更新或生效");
            return result;
        }
        // Runs even when the update returned false; refresh reloads the key through the loader,
        // and loads it if it was absent.
        refresh(getCacheName(), getID().toString());
        return result;
    }

    @Override
    public boolean delete() {
        boolean result = super.delete();
        if(null == getID()) {
            logger.info("WARN: 记录主键（ID）为空，缓存无法更新或生效");
            return result;
        }
        deleteCache(getCacheName(), getID().toString());
        return result;
    }

    private static void refresh(String cacheName, String cacheKey) {
        LoadingCache cache = localCachePool.get(cacheName);
        if(null == cache) {
            logger.info("本地缓存[{}]不存在，刷新失败！", cacheName);
            return;
        }
        cache.refresh(cacheKey);
    }

    private static void deleteCache(String cacheName, String cacheKey) {
        LoadingCache cache = localCachePool.get(cacheName);
        if(null == cache){
            logger.info("本地缓存[{}]不存在!", cacheName);
            return;
        }
        cache.invalidate(cacheKey);
    }

    private String getCacheName() {
        // Each subclass gets its own cache because the name comes from the runtime class.
        return this.getClass().getCanonicalName();
    }
}
