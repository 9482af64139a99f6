/*
 * Caches findById results in memory, with one Guava LoadingCache per concrete model class held in
 * a static pool keyed by the class's canonical name. On first use, a lookup builds the cache for
 * its class with that instance's expiry and size settings. Misses are loaded from the database,
 * and a direct query is used when the loader fails or finds nothing. update and delete write to
 * the database first and then reload or drop the cached entry for the record's "id" attribute.
 */
package com.renrano.framework.persist.base;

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

/**
 * 描述：模型封装类。
 * 本类特点：对findById接口进行本地缓存优化，减少对DB的访问。
 */
public abstract class CacheModel<M extends CacheModel> extends BaseModel<M> {

    private static final Logger logger = LoggerFactory.getLogger(CacheModel.class);

    /**
     * An entry expires this many seconds after it was written, however often it is read in
     * between.
     */
    private int expireSeconds = 60; // default 1 min

    private int size = 1000;

    static Map<String, LoadingCache> localCachePool = Maps.newConcurrentMap();  // 本地缓存池

    /**
     * 配置模型缓存参数
     *
     * @param expire
     * @param size
     */
    public void cacheConfig(int expire, int size){
        // These settings are read only when the class's cache is first built. Call this before the
        // first findById of that class; later calls leave an existing cache unchanged.
        this.expireSeconds = expire;
        this.size = size;
    }

    /**
     * 缓存优化
     *
     * @param id
     * @return
     */
    @Override
    public M findById(Object id){
        // The id is turned into a string key, so 5 and "5" share one entry, and the database
        // lookups below receive that string.
        String key = String.valueOf(id);
        String cacheName = getCacheName(); // 按照modelName 缓存
        // One cache per concrete model class, shared by all its instances. Concurrent first calls
        // may each build a cache; the first one put in the pool is the one all of them use.
        LoadingCache<String,Model> cacheObj = localCachePool.get(cacheName);
        if (cacheObj == null){
            // 缓存没有构建，则先构建
            cacheObj = CacheBuilder.newBuilder()
                .maximumSize(size)
                .expireAfterWrite(expireSeconds, TimeUnit.SECONDS)
                .build(
                    new CacheLoader<String, Model>() {
                        @Override
                        public Model load(String key) {
                            // The loader is bound to the instance that built the cache, yet it
                            // then serves lookups from every instance of the class.
                            return CacheModel.this.findByIdFromDB(key);
                        }
                    }
                );
            // 放入缓存池
            localCachePool.putIfAbsent(cacheName, cacheObj);
            cacheObj = localCachePool.get(cacheName);
        }

        try {
            // Guava rejects a null load with InvalidCacheLoadException, so a missing row is never
            // stored and every lookup for it goes to the database again.
            return (M) cacheObj.get(key);
        } catch (ExecutionException|CacheLoader.InvalidCacheLoadException e) {
            // key-value 无法在本地缓存加载，则走数据库查询
            return super.findById(key);
        }
    }

    private M findByIdFromDB(String id){
        return super.findById(id);
    }

    @Override
    public boolean update(){
        boolean result = super.update();
        if (null == this.getID()) {
            logger.info("WARN: 记录主键（ID）为空，缓存无法更新或生效");
            return result;
        }
        // The refresh runs even when the update returned false, and it reloads the row by its "id"
        // value.
        CacheModel.refresh(getCacheName(),this.getID().toString());
        return result;
    }

    @Override
    public boolean delete(){
        boolean result = super.delete();
        if (null == this.getID()) {
            logger.info("WARN: 记录主键（ID）为空，缓存无法更新或生效");
            return result;
        }
        CacheModel.deleteCache(getCacheName(),this.getID().toString());
        return result;
    }

    /**
     * 刷新本地模型缓存
     *
     * @param cacheName 缓存名称
     * @param cacheKey  缓存key
     */
    private static void refresh(String cacheName, String cacheKey){
        LoadingCache cache = localCachePool.get(cacheName);
        if (null == cache) {
            logger.info("本地缓存[{}]不存在，刷新失败！",cacheName);
            return;
        }
        cache.refresh(cacheKey);
    }

    /**
     * 删除本地模型缓存
     *
     * @param cacheName
     * @param cacheKey
     */
    private static void deleteCache(String cacheName, String cacheKey){
        LoadingCache cache = localCachePool.get(cacheName);
        if (null == cache) {
            // 缓存未加载，则直接退出
            logger.info("本地缓存[{}]不存在!", cacheName);
            return;
        }
        cache.invalidate(cacheKey);
    }

    /**
     * 响应缓存名称
     * @return
     */
    private String getCacheName(){
        // The canonical name tells subclasses apart, so two model classes never share a cache.
        return this.getClass().getCanonicalName();
    }
}
