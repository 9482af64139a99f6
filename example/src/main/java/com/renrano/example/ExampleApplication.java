/*
 * Starts the example Spring Boot application and adds one data source bean, a BaseDataSource
 * subclass that registers the Note model.
 */
package com.renrano.example;

import com.jfinal.plugin.activerecord.ActiveRecordPlugin;
import com.renrano.framework.persist.config.BaseDataSource;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.stereotype.Component;

/**
 * 示例应用：sid、RestTemplate 转发、模型存取和邮件发送
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * 数据源：把 note 表映射到 Note 模型
     */
    @Component
    public static class NoteDataSource extends BaseDataSource {
        @Override
        protected void addMappings(ActiveRecordPlugin arp) {
            // Binds the note table to Note, which the save and findById calls in ExampleController
            // rely on.
            arp.addMapping("note", Note.class);
        }
    }
}
