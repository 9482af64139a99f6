/*
 * Delegates to Spring's AopTestUtils.getUltimateTargetObject, which peels every nested AOP proxy
 * layer and returns the innermost target.
 */
package com.renrano.framework.test.util;

import org.springframework.test.util.AopTestUtils;

/**
 * Spring AOP 代理工具类
 */
public class AopTargetUtils {

    /**
     * 获取代理（包括多层代理）背后的目标对象，不是代理时返回对象本身
     */
    public static Object getTarget(Object proxy) throws Exception {
        return AopTestUtils.getUltimateTargetObject(proxy);
    }
}
