package com.renrano.framework.config;

/**
 * 避免被扫描的注解
 * 使用: 在需要避免component-scan扫描的类上添加此注解
 */
public @interface AvoidScan
{
}
