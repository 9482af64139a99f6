/*
 * Tests ConcurrentUtil. fetchResults is expected to return results in argument order, not
 * completion order, and fetchResult to return a single result. A failing future is expected to
 * surface as an ExecutionException that wraps the original error.
 */
package com.renrano.framework.core;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.renrano.framework.core.util.ConcurrentUtil;

import java.util.Arrays;
import java.util.concurrent.ExecutionException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class ConcurrentUtilTest {

    @Test
    public void fetchResultsKeepsTheOrderOfTheFutures() throws Exception {
        ListeningExecutorService service = ConcurrentUtil.service();
        try {
            // The 200 ms sleep lets fast complete first, so the assertion proves ordering by
            // argument.
            ListenableFuture<String> slow = service.submit(() -> {
                Thread.sleep(200);
                return "slow";
            });
            ListenableFuture<String> fast = service.submit(() -> "fast");
            assertEquals(Arrays.asList("slow", "fast"), ConcurrentUtil.fetchResults(service, slow, fast));
            assertEquals("one", ConcurrentUtil.fetchResult(service, service.submit(() -> "one")));
        } finally {
            service.shutdown();
        }
    }

    @Test
    public void aFailedFutureSurfacesAsExecutionException() {
        // The failure of the second future is expected to surface even though the first one
        // succeeded.
        ListeningExecutorService service = ConcurrentUtil.service(1);
        try {
            ListenableFuture<String> failed = service.submit(() -> {
                throw new IllegalStateException("failed");
            });
            ExecutionException e = assertThrows(ExecutionException.class,
                    () -> ConcurrentUtil.fetchResults(service, service.submit(() -> "ok"), failed));
            // The original exception is expected to be kept as the cause.
            assertTrue(e.getCause() instanceof IllegalStateException);
        } finally {
            service.shutdown();
        }
    }
}
