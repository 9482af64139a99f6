/*
 * Tests for framework helpers: joining ids, ordered future results, the JSONResult empty and
 * ensure rules, parsing a result body, and field injection through an AOP proxy. parseJSONResult
 * and injectField come from the AbstractBaseTest base class.
 */
package com.renrano.testapp;

import com.alibaba.fastjson.JSONArray;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.renrano.framework.core.exception.ValidateException;
import com.renrano.framework.util.CollectionUtil;
import com.renrano.framework.util.ConcurrentUtil;
import com.renrano.framework.wrapper.JSONResult;
import com.renrano.test.base.AbstractBaseTest;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.springframework.aop.framework.ProxyFactory;

import static org.junit.jupiter.api.Assertions.*;

public class UtilTest extends AbstractBaseTest {

    /**
     * Target implements Runnable, so ProxyFactory creates a JDK interface proxy. Its private name
     * field therefore exists only on the target object.
     */
    static class Target implements Runnable {
        private String name = "old";

        @Override
        public void run() {
        }
    }

    @Test
    public void extractIds() {
        // An element without an id is expected to appear as "null" rather than be skipped. An
        // empty array gives "".
        assertEquals("1,2,null", CollectionUtil.extactIDsFromArray(JSONArray.parseArray("[{\"id\":1},{\"id\":2},{}]")));
        assertEquals("", CollectionUtil.extactIDsFromArray(new JSONArray()));
    }

    @Test
    public void fetchResultsInOrder() throws Exception {
        ListeningExecutorService service = ConcurrentUtil.instance().getService();
        try {
            ListenableFuture<String> slow = service.submit(() -> {
                Thread.sleep(200);
                return "slow";
            });
            // slow is submitted first and sleeps 200 ms, so fast finishes first. The result list
            // must still follow argument order.
            assertEquals(Arrays.asList("slow", "fast"), ConcurrentUtil.fetchResults(service, slow, service.submit(() -> "fast")));
        } finally {
            // The service is shut down in finally so its threads do not outlive the test.
            service.shutdown();
        }
    }

    @Test
    public void resultEnsureAndIsEmpty() {
        JSONResult result = new JSONResult();
        // ensure on a result that is not an error is expected to return the same instance.
        assertSame(result, result.ensure());
        assertTrue(result.isEmpty());
        assertTrue(new JSONResult("").isEmpty());
        result.put(JSONResult.KEY_DATA, new JSONArray());
        // Empty-array data counts as empty, while the number 1 below does not.
        assertTrue(result.isEmpty());
        result.put(JSONResult.KEY_DATA, 1);
        assertFalse(result.isEmpty());
        result.put(JSONResult.KEY_STATUS, JSONResult.Status.ERROR.value());
        // With the ERROR status set, ensure is expected to throw with the given message.
        assertEquals("given", assertThrows(ValidateException.class, () -> result.ensure("given")).getMessage());
    }

    @Test
    public void parseJSONResultEnsuresTheBody() {
        ValidateException e = assertThrows(ValidateException.class,
                () -> parseJSONResult("{\"status\":\"1\",\"error\":\"bad\",\"code\":5}"));
        assertEquals("bad", e.getMessage());
        assertEquals(5, e.getCode());
        assertEquals("v", parseJSONResult("{\"status\":\"0\",\"data\":{\"k\":\"v\"}}").data().getString("k"));
    }

    @Test
    public void injectFieldReachesTheObjectBehindTheProxy() {
        Target target = new Target();
        Object proxy = new ProxyFactory(target).getProxy();
        // The write is expected to reach the object behind the proxy. An unknown field name throws
        // IllegalStateException and leaves the value as it was.
        injectField(proxy, "name", "new");
        assertEquals("new", target.name);
        assertThrows(IllegalStateException.class, () -> injectField(proxy, "missing", "other"));
        assertEquals("new", target.name);
    }
}
