/*
 * Subclasses supply table mappings. On injection the class starts a Druid connection pool from the
 * db.* properties, then starts a JFinal ActiveRecordPlugin over that pool, with a dialect and
 * transaction level chosen from the URL text. Only db.url has no default, so a missing value stops
 * injection.
 */
package com.renrano.framework.web.config;

import com.jfinal.plugin.activerecord.ActiveRecordPlugin;
import com.jfinal.plugin.activerecord.CaseInsensitiveContainerFactory;
import com.jfinal.plugin.activerecord.dialect.MysqlDialect;
import com.jfinal.plugin.druid.DruidPlugin;

import java.sql.Connection;

import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public abstract class BaseDataSource {

    @Value("${db.url}")
    protected String dbUrl;

    @Value("${db.username:any}")
    protected String username;

    @Value("${db.password:any}")
    protected String password;

    @Value("${db.removeAbandoned:false}")
    protected boolean removeAbandoned;

    /**
     * Passed to Druid as milliseconds, so the default is 300 seconds.
     */
    @Value("${db.removeAbandonedTimeout:300000}")
    protected int removeAbandonedTimeout;

    @Value("${db.initialSize:2}")
    protected int initialSize;

    @Value("${db.minIdle:1}")
    protected int minIdle;

    @Value("${db.maxActive:5}")
    protected int maxActive;

    protected DruidPlugin druid;

    /**
     * The pool is started before the plugin that uses it.
     */
    @Autowired
    public void initDB(){
        System.out.println("初始化数据源....");
        this.druid = new DruidPlugin(dbUrl, username, password);
        this.druid.setInitialSize(initialSize);
        this.druid.setMinIdle(minIdle);
        this.druid.setMaxActive(maxActive);
        this.druid.setRemoveAbandoned(removeAbandoned);
        this.druid.setRemoveAbandonedTimeoutMillis(removeAbandonedTimeout);
        this.druid.start();
        System.out.println("数据源初始化完成！");

        System.out.println("初始化 Active Record....");
        initActiveRecordPlugin(dbUrl, druid).start();
        System.out.println("Active Record 初始化完成！");
    }

    protected ActiveRecordPlugin initActiveRecordPlugin(String dsName, String dbUrl, DruidPlugin druid){
        ActiveRecordPlugin arp = new ActiveRecordPlugin(dsName,druid);
        if(dbUrl.contains("mysql")){
            arp.setDialect(new MysqlDialect());
        }
        if(dbUrl.contains("sqlite")){
            /**
             * SQLite 若遇到update时数据库文件被锁的情况，使用此设置
             *
             * TRANSACTION_SERIALIZABLE = 8
             * TRANSACTION_READ_UNCOMMITTED = 			1,
             * TRANSACTION_READ_COMMITTED = 			2,
             * TRANSACTION_REPEATABLE_READ = 			4,
             */
            arp.setTransactionLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
        }
        // Column names are matched case-insensitively, and true makes the keys lower case.
        arp.setContainerFactory(new CaseInsensitiveContainerFactory(true));
        // Mappings are added here, before the caller starts the plugin.
        addMappings(arp);
        return arp;
    }
    protected abstract void addMappings(ActiveRecordPlugin arp);
    protected ActiveRecordPlugin initActiveRecordPlugin(String dbUrl, DruidPlugin druid){
        // A random ten-letter config name keeps the plugin registration of each data source
        // distinct.
        String dsName = RandomStringUtils.randomAlphabetic(10);
        return initActiveRecordPlugin(dsName,dbUrl,druid);
    }

}
