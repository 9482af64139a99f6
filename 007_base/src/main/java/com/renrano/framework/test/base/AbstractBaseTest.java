package com.renrano.framework.test.base;

import com.renrano.framework.test.util.AopTargetUtils;

import org.junit.runner.RunWith;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.util.ReflectionTestUtils;

@RunWith(SpringRunner.class)
public class AbstractBaseTest {
	private static final Logger logger = LoggerFactory.getLogger(AbstractBaseTest.class);

	/**
	 * Works on the unwrapped bean, so the proxy keeps its advice.
	 */
	protected void injectField(Object proxy,String fieldName, Object value) {
		try {
			// unwrap the AOP proxy so the field is set on the real bean
			Object target = AopTargetUtils.getTarget(proxy);
			ReflectionTestUtils.setField(target, fieldName, value);
		} catch (Exception e) {
			// Failures are logged and rethrown, so a wrong field name fails the test.
			logger.error("", e);
			throw new IllegalStateException(e);
		}
	}
}
