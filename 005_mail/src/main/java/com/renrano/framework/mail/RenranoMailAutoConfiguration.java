package com.renrano.framework.mail;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * RenranoMail 自动装配类
 */
@Configuration
public class RenranoMailAutoConfiguration {
    private static final Logger logger= LoggerFactory.getLogger(RenranoMailAutoConfiguration.class);

    /**
     * 自动装配 RenranoMail 实例
     *
     * @return RenranoMail 邮件服务实例
     */
    @Bean
    @ConditionalOnMissingBean
    public RenranoMail renranoMail(){
        // Runs only when the context has no other RenranoMail bean, so an application-defined
        // RenranoMail replaces this default instance.
        return new RenranoMail();
    }
}
