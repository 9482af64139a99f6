/*
 * Builds a Druid connection pool from db.* properties and an ActiveRecordPlugin on top of it.
 * Spring calls initDB during injection. initDB starts the pool, then starts a plugin whose dialect
 * and transaction level are picked from the URL and whose table mappings come from the subclass's
 * addMappings. It does this only once.
 */
package com.renrano.framework.persist.config;

import com.jfinal.plugin.activerecord.ActiveRecordPlugin;
import com.jfinal.plugin.activerecord.CaseInsensitiveContainerFactory;
import com.jfinal.plugin.activerecord.dialect.MysqlDialect;
import com.jfinal.plugin.druid.DruidPlugin;

import java.sql.Connection;

import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * 描述： 数据源配置类
 */
public abstract class BaseDataSource {

	@Value("${db.url}")
	protected String dbUrl;  // 数据源地址

	@Value("${db.username:any}")
	protected String username;

	@Value("${db.password:any}")
	protected String password;

	@Value("${db.removeAbandoned:false}")
	protected boolean removeAbandoned;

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
	 * This flag is static, so all subclasses share it: after the first initDB in the JVM, later
	 * data source beans start nothing.
	 */
	private static boolean inited = false;

	@Autowired
	public void initDB(){
		if (inited) return;

		System.out.println("初始化数据源....");
		// 加载druid
		this.druid = new DruidPlugin(dbUrl, username, password);
		druid.setInitialSize(initialSize);
		druid.setMinIdle(minIdle);
		druid.setMaxActive(maxActive);
		druid.setRemoveAbandoned(removeAbandoned);
		druid.setRemoveAbandonedTimeoutMillis(removeAbandonedTimeout);
		druid.start();
		System.out.println("数据源初始化完成！");

		System.out.println("初始化 Active Record....");
		// The pool has to be started first because the plugin is built on it. addMappings runs
		// inside this call, before start.
		initActiveRecordPlugin(dbUrl, druid).start();
		System.out.println("Active Record 初始化完成！");

		inited = true;
	}

	/**
	 * 加载数据与映射
	 *
	 * @param arp
	 */
	protected abstract void addMappings(ActiveRecordPlugin arp);

	/**
	 * 初始化
	 * @param dsName
	 * @param dbUrl
	 * @param druid
	 * @return
	 */
	// 模型与表映射设置
	protected ActiveRecordPlugin initActiveRecordPlugin(String dsName, String dbUrl, DruidPlugin druid) {
		// 加载ActiveRecord
		ActiveRecordPlugin arp = new ActiveRecordPlugin(dsName, druid);   // 数据源标识，数据源
		if (dbUrl.contains("mysql"))
			arp.setDialect(new MysqlDialect());

		if (dbUrl.contains("sqlite"))
			arp.setTransactionLevel(Connection.TRANSACTION_READ_UNCOMMITTED);

		// 不区分大小写
		arp.setContainerFactory(new CaseInsensitiveContainerFactory(true));

		// 增加模型与数据库表直接的映射
		this.addMappings(arp);

		return arp;
	}

	protected ActiveRecordPlugin initActiveRecordPlugin(String dbUrl, DruidPlugin druid) {
		// Ten random letters give each call a fresh data source name in place of a fixed one.
		String dsName = RandomStringUtils.randomAlphabetic(10);

		return initActiveRecordPlugin(dsName, dbUrl, druid);
	}
}
