package com.renrano.framework.mail;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Registers a RenranoMail bean for the mail package when the context has no other one, so an
 * application-defined instance takes precedence.
 */
@Configuration
public class AutoConfiguration {
    private static final Logger logger = LoggerFactory.getLogger(AutoConfiguration.class);

    @Bean
    @ConditionalOnMissingBean
    public RenranoMail renranoMail() {
        return new RenranoMail();
    }

}
