/*
 * Base for data source beans. At startup it builds a Druid connection pool from the db.*
 * properties and starts it. It then starts a JFinal ActiveRecord plugin on that pool, with table
 * mappings supplied by the subclass through addMappings.
 */
package com.renrano.framework.config;

import com.jfinal.plugin.activerecord.ActiveRecordPlugin;
import com.jfinal.plugin.activerecord.CaseInsensitiveContainerFactory;
import com.jfinal.plugin.activerecord.dialect.MysqlDialect;
import com.jfinal.plugin.druid.DruidPlugin;

import java.sql.Connection;

import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public abstract class BaseDataSource {
    @Value(value = "${db.url}")
    protected String dbUrl;
    @Value(value = "${db.username:any}")
    protected String username;
    @Value(value = "${db.password:any}")
    protected String password;
    @Value(value = "${db.removeAbandoned:false}")
    protected boolean removeAbandoned;
    @Value(value = "${db.removeAbandonedTimeout:300000}")
    protected int removeAbandonedTimeout;
    @Value(value = "${db.initialSize:2}")
    protected int initialSize;
    @Value(value = "${db.minIdle:1}")
    protected int minIdle;
    @Value(value = "${db.maxActive:5}")
    protected int maxActive;
    protected DruidPlugin druid;

    @Autowired
    public void initDB() {
        System.out.println("初始化数据源....");
        druid = new DruidPlugin(dbUrl, username, password);
        druid.setInitialSize(initialSize);
        druid.setMinIdle(minIdle);
        druid.setMaxActive(maxActive);
        //当出现异常连接长时间未归还，将自动断开
        druid.setRemoveAbandoned(removeAbandoned);
        // The default of 300000 ms is five minutes before an unreturned connection is reclaimed,
        // and this applies only when db.removeAbandoned is true.
        druid.setRemoveAbandonedTimeoutMillis(removeAbandonedTimeout);

        // The pool is started before the ActiveRecord plugin, which takes its connections from it.
        druid.start();
        System.out.println("数据源初始化完成！");
        System.out.println("初始化 Active Record....");
        initActiveRecordPlugin(dbUrl, druid).start();
        System.out.println("Active Record 初始化完成！");
    }

    protected ActiveRecordPlugin initActiveRecordPlugin(String dsName, String dbUrl, DruidPlugin druid) {
        ActiveRecordPlugin arp = new ActiveRecordPlugin(dsName, druid);
        if (dbUrl.contains("mysql"))
            arp.setDialect(new MysqlDialect());
        if (dbUrl.contains("sqlite"))
            arp.setTransactionLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
        // Record column names are matched without regard to case.
        arp.setContainerFactory(new CaseInsensitiveContainerFactory(true));
        addMappings(arp);
        return arp;
    }

    protected ActiveRecordPlugin initActiveRecordPlugin(String dbUrl, DruidPlugin druid) {
        // A random ten-letter config name is used when the caller gives none.
        String dsName = RandomStringUtils.randomAlphabetic(10);
        return initActiveRecordPlugin(dsName, dbUrl, druid);
    }

    protected abstract void addMappings(ActiveRecordPlugin arp);

}
