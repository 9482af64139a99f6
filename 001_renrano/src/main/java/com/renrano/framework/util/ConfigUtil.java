/*
 * Factories for JFinal ActiveRecord plugins over a given Druid pool, set to the ANSI SQL dialect
 * with case-insensitive column names. The caller adds mappings and starts them.
 */
package com.renrano.framework.util;

import com.jfinal.plugin.activerecord.ActiveRecordPlugin;
import com.jfinal.plugin.activerecord.CaseInsensitiveContainerFactory;
import com.jfinal.plugin.activerecord.dialect.AnsiSqlDialect;
import com.jfinal.plugin.druid.DruidPlugin;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigUtil {
    private static final Logger logger = LoggerFactory.getLogger(ConfigUtil.class);

    public static ActiveRecordPlugin initArp(DruidPlugin druid) {
        // A random UUID config name keeps each plugin's name distinct from the others made here.
        ActiveRecordPlugin arp = new ActiveRecordPlugin(UUID.randomUUID().toString(), druid);
        arp.setDialect(new AnsiSqlDialect());
        arp.setContainerFactory(new CaseInsensitiveContainerFactory(true));
        return arp;
    }

    public static ActiveRecordPlugin initArp(String configName, DruidPlugin druid) {
        // The caller's label becomes a prefix, so configName main gives main- followed by a UUID.
        ActiveRecordPlugin arp = new ActiveRecordPlugin(configName + "-" + UUID.randomUUID().toString(), druid);
        arp.setDialect(new AnsiSqlDialect());
        arp.setContainerFactory(new CaseInsensitiveContainerFactory(true));
        return arp;
    }
}
