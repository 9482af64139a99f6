package com.renrano.tester.base;

import com.renrano.tester.util.AopTargetUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.test.util.ReflectionTestUtils;

public class AbstractBaseTest {

	private static final Logger logger = LoggerFactory
			.getLogger(AbstractBaseTest.class);

	/**
	 * 向代理对象的目标对象注入字段值
	 */
	protected void injectField(Object proxy, String field, Object value) {
		try {
			// Fields are set on the unwrapped target, so values reach the bean itself and not a
			// proxy that might not declare the field.
			ReflectionTestUtils.setField(AopTargetUtils.getTarget(proxy),
					field, value);
		} catch (Exception e) {
			// Failures are logged and rethrown, so a wrong field name fails the test.
			logger.error("", e);
			throw new IllegalStateException(e);
		}
	}

}
