/*
 * Static helpers that build fixed-size Guava listening thread pools and block until submitted
 * futures finish. service() creates a fresh ConcurrentUtil and a new pool on every call, with
 * daemon threads named from a random-numbered pattern, and the caller holds the only reference to
 * that pool. fetchResults combines the futures with allAsList and passes the list through a
 * transform and a logging callback that both run on the given pool. It then blocks on get and
 * returns all results in input order.
 */
package com.renrano.framework.core.util;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.RandomUtils;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用在多线程方面的工具包。
 * 注意：每次调用service()都会新建一个线程池。
 */
public class ConcurrentUtil {

    private static final Logger logger = LoggerFactory.getLogger(ConcurrentUtil.class);

    static final int DEFAULT_POOL_SIZE = 2;

    static final String DEFAULT_POOL_NAME = "DEFAULT_WORKER_THREAD";

    /**
     * Passed to the thread factory, so pool threads do not keep the JVM alive.
     */
    final boolean DEFAULT_DAEMON = true;

    /**
     * Holds the factory of the most recent pool built on this instance and is overwritten on each
     * build. getFactory therefore returns null until a pool exists.
     */
    BasicThreadFactory factory;

    /**
     * Returns a new instance each time, so calls to service never share a factory.
     */
    private static ConcurrentUtil instance(){
        return new ConcurrentUtil();
    }

    public static ListeningExecutorService service(){
        return instance().getService();
    }

    public static ListeningExecutorService service(int size){
        return instance().getService(size);
    }

    public BasicThreadFactory getFactory(){
        return factory;
    }

    /**
     * 创建默认大小的线程池
     *
     * @return ListeningExecutorService
     */
    protected ListeningExecutorService getService() {
        return getService(DEFAULT_POOL_SIZE);
    }

    /**
     * 创建指定大小的线程池，线程名带随机数，使用守护线程
     *
     * @param poolSize 线程池数量
     * @return ListeningExecutorService
     */
    protected  ListeningExecutorService getService(int poolSize) {

        // The pattern becomes e.g. DEFAULT_WORKER_THREAD[12345]-%d. The non-negative random number
        // separates thread names across pools, and the factory fills %d with its own thread
        // counter.
        return MoreExecutors.listeningDecorator(getExecutorService(DEFAULT_POOL_NAME + "[" + RandomUtils.nextInt() + "]-%d"
                , poolSize, DEFAULT_DAEMON));
    }

    /**
     * 创建指定名称和大小的线程池
     *
     * @param name 线程名
     * @param poolSize 线程池数量
     * @param exit 是否为守护线程
     * @return ListeningExecutorService
     */
    protected ListeningExecutorService getService(String name, int poolSize, boolean exit) {

        return MoreExecutors.listeningDecorator(getExecutorService(name, poolSize, exit));
    }



    /**
     * 执行后返回单个结果
     *
     * @param service 线程池
     * @param future 任务
     * @param <T>
     * @return 任务执行结果
     * @throws InterruptedException 中断异常
     * @throws ExecutionException 执行异常
     */
    @SuppressWarnings("unchecked")
    public static <T> T fetchResult(ListeningExecutorService service, ListenableFuture future) throws InterruptedException, ExecutionException {
        // With a single future, the combined list has exactly one element, which is its result.
        return (T) fetchResults(service, future).get(0);
    }

    /**
     * 批量执行线程，直到结束（取得所有结果）
     *
     * @param service 线程池
     * @param future 任务
     * @param <T>
     * @return 所有任务的执行结果
     */
    @SuppressWarnings("unchecked")
    public  static <T> List<T> fetchResults(ListeningExecutorService service, ListenableFuture... future) throws InterruptedException, ExecutionException {

        /* 如果其中任何一个Future被取消或失败，那么整体都失败了。 */
        final ListenableFuture allFutures = Futures.allAsList(future);

        //将所有结果作为列表返回
        ListenableFuture transform = Futures.transformAsync(allFutures, new AsyncFunction<List<T>, Boolean>() {
            @Override
            public ListenableFuture apply(List<T> results) {
                // The list is passed through unchanged. Because the transform runs on service,
                // that pool must still accept tasks for the result to complete.
                return Futures.immediateFuture(results);
            }
        }, service);

        //完成后异步回调，记录日志。
        Futures.addCallback(transform, new FutureCallback<List>() {
            @Override
            public void onSuccess(List result) {
                // Logs only the first result, at debug level.
                logger.debug("success with:{}",result.get(0));
            }
            public void onFailure(Throwable thrown) {
                // A failure or cancellation of any input future lands here and is also rethrown by
                // get as an ExecutionException.
                logger.error("onFailure: {}", thrown.getMessage());
            }
        }, service);

        // 强制阻塞，等待所有操作完成后，返回结果。
        return (List<T>) transform.get();
    }



    /**
     * 固定大小的线程池，任务队列无界。
     * Note: 此处的classNamePattern 可以传入如"demo-pool-%d"的格式。
     *
     * @param classNamePattern
     * @param poolSize
     * @return
     */
    private  ExecutorService getExecutorService(String classNamePattern, int poolSize, boolean exit) {

        // The factory is stored before the pool is built, which is how getFactory exposes it.
        factory = getBasicThreadFactory(classNamePattern, exit);

        // Core and maximum sizes are equal and the queue is unbounded, so the pool stays at
        // poolSize and extra tasks wait in the queue. AbortPolicy therefore rejects only after
        // shutdown. A poolSize of zero or less makes this constructor throw
        // IllegalArgumentException.
        return new ThreadPoolExecutor(poolSize,     //corePoolSize
                poolSize,     // maximumPoolSize
                0L, //keepAliveTime
                TimeUnit.MILLISECONDS,    //keepAliveTime'time-unit
                new LinkedBlockingQueue<Runnable>(),    //unbounded task queue
                factory,
                new ThreadPoolExecutor.AbortPolicy());
    }

    private BasicThreadFactory getBasicThreadFactory(String classNamePattern, boolean exit) {

        // The pattern is formatted with the thread count, so a custom name needs a placeholder
        // that accepts a number, such as %d.
        return new BasicThreadFactory.Builder()
                .namingPattern(classNamePattern)
                .daemon(exit).build();
    }

}
