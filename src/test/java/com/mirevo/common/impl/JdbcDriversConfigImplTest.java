/*
 * Checks how JdbcDriversConfigImpl reads per-driver settings from Properties. A key is tried as
 * "name/version.setting", then "name.setting", then "default.setting". With no properties at all,
 * fetch size is 0 and the support flags are true.
 */
package com.mirevo.common.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.Test;

public class JdbcDriversConfigImplTest {

    @Test
    public void settingsAreLookedUpFromVersionToDriverToDefault() {
        Properties p = new Properties();
        p.setProperty("default.fetchSize", "100");
        p.setProperty("Acme JDBC.fetchSize", "500");
        p.setProperty("Acme JDBC/2.0.fetchSize", "50");
        p.setProperty("Acme JDBC.supportCancelQueryStatement", "false");
        JdbcDriversConfigImpl config = new JdbcDriversConfigImpl(p);

        // Version 2.0 has its own entry, version 1.0 falls back to the driver entry, and an
        // unknown driver falls back to the default.
        assertEquals(50, config.getFetchSize("Acme JDBC", "2.0"));
        assertEquals(500, config.getFetchSize("Acme JDBC", "1.0"));
        assertEquals(100, config.getFetchSize("Other", "1.0"));
        // The driver-level false reaches version 2.0, which has no entry of its own for this key.
        assertFalse(config.isSupportCancelQueryStatement("Acme JDBC", "2.0"));
        assertTrue(config.isSupportCancelQueryStatement("Other", "1.0"));
    }

    @Test
    public void withoutSettingsTheDriverDecides() {
        JdbcDriversConfigImpl config = new JdbcDriversConfigImpl(null);
        assertEquals(0, config.getFetchSize("Acme JDBC", "1.0"));
        assertTrue(config.isSupportMaxRows("Acme JDBC", "1.0"));
        // A null driver name and version are accepted and still give true.
        assertTrue(config.isSupportMaxDuration(null, null));
    }
}
