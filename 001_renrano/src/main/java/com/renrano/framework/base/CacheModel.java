/*
 * Adds a per-class Guava read cache in front of findById. The first lookup for a class builds a
 * cache, bounded in size and expiring a set time after each write, and keeps it in a static pool
 * keyed by the class's canonical name. Cache misses load through the plain database lookup.
 * update() reloads the cached entry for the record's id and delete() drops it; both write to the
 * database first and touch the cache only when the id is not null.
 */
package com.renrano.framework.base;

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
    private static final Logger logger = LoggerFactory.getLogger(CacheModel.class);

    private int expireSeconds = 60;
    private int size = 1000;
    /**
     * One cache per concrete model class, shared by all instances; a concurrent map.
     */
    static Map<String, LoadingCache> localCachePool = Maps.newConcurrentMap();

    /**
     * These limits only matter before this class's cache is first built. A later call leaves an
     * existing cache as it is, since the pool keeps the first one.
     */
    public void cacheConfig(int expire, int size) {
        this.expireSeconds = expire;
        this.size = size;
    }

    @Override
    public M findById(Object id) {
        String key = String.valueOf(id);
        String cacheName = getCacheName();
        LoadingCache<String, Model> cacheObj = localCachePool.get(cacheName);

        if (cacheObj == null) {
            cacheObj = CacheBuilder.newBuilder()
                    .maximumSize(size)
                    .expireAfterWrite(expireSeconds, TimeUnit.SECONDS)
                    .build(new CacheLoader<String, Model>() {
                        @Override
                        public Model load(String key) {
                            return findByIdFromDB(key);
                        }
                    });
            localCachePool.putIfAbsent(cacheName, cacheObj);
            // When two threads build one at once, both use the cache that was put first.
            cacheObj = localCachePool.get(cacheName);
        }
        try {
            // A loader that finds no row returns null, which Guava rejects with
            // InvalidCacheLoadException. The catch then queries the database directly, so a
            // missing id is never cached, and each lookup for it goes to the database.
            return (M) cacheObj.get(key);
        } catch (ExecutionException | CacheLoader.InvalidCacheLoadException e) {
            return super.findById(key);
        }
    }

    private M findByIdFromDB(String key) {
        return super.findById(key);
    }

    @Override
    public boolean update() {
        boolean result = super.update();
        if (null == getID()) {
            logger.info("WARN: 记录主键（ID）为空，缓存无法更新或生效");
            return result;
        }
        // The entry is reloaded through the loader even when the update returned false. Refreshing
        // a key that is not cached yet loads it.
        refresh(getCacheName(), getID().toString());
        return result;
    }

    @Override
    public boolean delete() {
        boolean result = super.delete();
        // As in update, without an id there is no cache key to drop.
        if (null == getID()) {
            logger.info("WARN: 记录主键（ID）为空，缓存无法更新或生效");
            return result;
        }
        deleteCache(getCacheName(), getID().toString());
        return result;
    }

    /**
     * refresh the local cache
     */
    private static void refresh(String cacheName, String cacheKey) {
        LoadingCache cache = localCachePool.get(cacheName);
        if (null == cache) {
            logger.info("本地缓存[{}]不存在，刷新失败！", cacheName);
            return;
        }
        cache.refresh(cacheKey);
    }

    private static void deleteCache(String cacheName, String cacheKey) {
        LoadingCache cache = localCachePool.get(cacheName);
        if (null == cache) {
            logger.info("本地缓存[{}]不存在!", cacheName);
            return;
        }
        cache.invalidate(cacheKey);
    }

    private String getCacheName() {
        // This uses the runtime class name, so each subclass gets its own cache inside the shared
        // pool.
        return this.getClass().getCanonicalName();
    }

}
