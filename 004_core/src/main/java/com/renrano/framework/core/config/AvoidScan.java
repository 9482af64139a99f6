package com.renrano.framework.core.config;

/**
 * 用此注解来去除被重复scan的问题。
 */
public @interface AvoidScan {
}
