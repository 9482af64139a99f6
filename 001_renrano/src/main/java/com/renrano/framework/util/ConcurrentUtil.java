/*
 * Builds fixed-size thread pools wrapped as Guava listening executors, and blocks until groups of
 * listenable futures finish. Each getService call creates a new pool and replaces the stored
 * factory, so getFactory returns only the latest one. fetchResults combines the futures, logs the
 * outcome through a callback run on the given executor, and waits for every result.
 */
package com.renrano.framework.util;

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

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConcurrentUtil
{
    private final static Logger logger = LoggerFactory.getLogger(ConcurrentUtil.class);

    static final int DEFAULT_POOL_SIZE = 10;
    static final String DEFAULT_POOL_NAME = "DEFAULT_WORKER_THREAD-%d";
    final boolean DEFAULT_DAEMON = true;
    /**
     * Null until a pool has been made; overwritten by every getExecutorService call.
     */
    BasicThreadFactory factory;

    /**
     * Returns a new object on each call, not a shared instance.
     */
    public static ConcurrentUtil instance()
    {
        return new ConcurrentUtil();
    }

    public BasicThreadFactory getFactory()
    {
        return factory;
    }

    public ListeningExecutorService getService()
    {
        return getService(DEFAULT_POOL_NAME, DEFAULT_POOL_SIZE, DEFAULT_DAEMON);
    }

    public ListeningExecutorService getService(int poolSize)
    {
        return MoreExecutors.listeningDecorator(getExecutorService(DEFAULT_POOL_NAME, poolSize, DEFAULT_DAEMON));
    }

    public ListeningExecutorService getService(String name, int poolSize, boolean exit)
    {
        return MoreExecutors.listeningDecorator(getExecutorService(name, poolSize, exit));
    }

    /**
     * Takes the first element of fetchResults with an unchecked cast, so a wrong T fails only
     * where the caller uses the value.
     */
    public static <T> T fetchResult(ListeningExecutorService service, ListenableFuture future) throws InterruptedException, ExecutionException
    {
        return (T)fetchResults(service, future).get(0);
    }

    public static <T> List<T> fetchResults(ListeningExecutorService service, ListenableFuture... future) throws InterruptedException, ExecutionException
    {

        // Fails as a whole if any input future fails, and keeps the results in argument order.
        ListenableFuture<List<T>> allFutures = Futures.allAsList(future);

        ListenableFuture<List<T>> complete = Futures.transformAsync(allFutures, results ->
        {
            return Futures.immediateFuture(results);
        }, service);

        // Logging only; the callback does not change what complete.get returns.
        Futures.addCallback(complete, new FutureCallback<List>()
        {
            @Override
            public void onSuccess(List result)
            {
                logger.debug("success with:{}", result.get(0));
            }

            @Override
            public void onFailure(Throwable thrown)
            {
                logger.error("onFailure: {}", thrown.getMessage());
            }
        }, service);
        // Blocks the caller; a failed input surfaces here as an ExecutionException.
        return complete.get();
    }

    private ExecutorService getExecutorService(String name, int poolSize, boolean exit)
    {
        factory = getBasicThreadFactory(name, exit);
        // Core and max size are both poolSize with an unbounded queue, so extra tasks wait in the
        // queue rather than start new threads.
        return new ThreadPoolExecutor(poolSize, poolSize,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(),
                factory,
                new ThreadPoolExecutor.AbortPolicy()
        );
    }

    private BasicThreadFactory getBasicThreadFactory(String name, boolean exit)
    {
        // With exit true the threads are daemons and do not keep the JVM alive; name is a format
        // pattern filled with the thread count.
        return new BasicThreadFactory.Builder().namingPattern(name).daemon(exit).build();
    }



}
