package com.renrano.test.base;

import com.renrano.test.util.AopTargetUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.test.util.ReflectionTestUtils;

public class AbstractBaseTest {
    private static final Logger logger = LoggerFactory.getLogger(AbstractBaseTest.class);

    // Sets the field on the object behind the AOP proxy rather than on the proxy itself
    protected void injectField(Object proxy, final String fieldName, Object value) {
        try {
            final Object target = AopTargetUtils.getTarget(proxy);
            ReflectionTestUtils.setField(target, fieldName, value);
        } catch (Exception e) {
            // Failures are logged and rethrown, so a bad field name fails the test.
            logger.error("", e);
            throw new IllegalStateException(e);
        }
    }
}
