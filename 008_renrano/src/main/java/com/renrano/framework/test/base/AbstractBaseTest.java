package com.renrano.framework.test.base;

import com.renrano.framework.test.util.AopTargetUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * 测试基类
 *
 */
public class AbstractBaseTest {
	
	/**
	 * 日志记录类
	 */
	private final static Logger logger = LoggerFactory.getLogger(AbstractBaseTest.class);
	
	/**
	 * 注入指定字段
	 * @param proxy 代理对象
	 * @param fieldName 字段名称
	 * @param value 值
	 */
	protected void injectField(Object proxy, String fieldName, Object value) {
		try{
			// The field is set on the object returned by AopTargetUtils.getTarget, not on the
			// proxy passed in.
			ReflectionTestUtils.setField(AopTargetUtils.getTarget(proxy), 
					fieldName, value);
		} catch (Exception e) {
			// Exceptions are logged and rethrown, so the caller does not go on unaware.
			logger.error("", e);
			throw new IllegalStateException(e);
		}
	}

}
