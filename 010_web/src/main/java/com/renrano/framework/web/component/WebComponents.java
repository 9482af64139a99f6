package com.renrano.framework.web.component;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.stereotype.Component;

/**
 * Web项目Component组件管理器
 */
@ComponentScan(basePackages = "com.renrano.framework.web.component")
@Component
public class WebComponents {
}
