/*
 * Describes one query request: catalog key, data source, query name and type, BV and cube flags,
 * locale, parameter values, and per-connection tables for JNDI names, JDBC URLs, users and
 * passwords. The getRuntime* methods merge an explicit table with the connection Properties in
 * connectionInfoMap to give one value per connection name. getId hashes the identifying fields
 * once and caches the result. Copies share every map by reference, so changing a shared map
 * through one instance is visible through the other. toString masks passwords in both the password
 * table and the connection properties.
 */
package com.mirevo.api.crd;

import com.mirevo.api.objectmanager.CatalogKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class QueryInformation implements Serializable, Cloneable {
   private static final long serialVersionUID = 20056394248095452L;
   /**
    * Codes for queryType; nothing in this class checks which one is set.
    */
   public static final int QUERY_TYPE_QUEYR = 1;
   public static final int QUERY_TYPE_PARAMETER = 2;
   private CatalogKey catalogKey;
   private String dataSource;
   private String queryName;
   private String bvName;
   private int queryType;
   private boolean isBV;
   private boolean isCube;
   private Locale locale;
   /**
    * Parameter name to values; toString casts each value to String[], so entries must be string
    * arrays when the object is printed.
    */
   private Map paramValues;
   private Map paramLocales;
   /**
    * These four tables are keyed by connection name, the same keys used in connectionInfoMap.
    */
   private Hashtable jndiNames;
   private Hashtable jdbcUrls;
   private Hashtable userNames;
   private Hashtable passwords;
   private Hashtable databaseMetadataInfoMap;
   /**
    * Connection name to Properties; add reads the connection type and the requested property from
    * these entries.
    */
   private Hashtable connectionInfoMap;
   /**
    * Cached result of getId; null until the first call and never reset afterwards.
    */
   private Integer id;

   /**
    * bvName stays null and isCube false until their setters are called.
    */
   public QueryInformation(CatalogKey catalogKey, String queryName, int queryType, String dataSource, Map paramValues, Locale locale) {
      this.catalogKey = catalogKey;
      this.queryName = queryName;
      this.queryType = queryType;
      this.isBV = false;
      this.dataSource = dataSource;
      this.paramValues = paramValues;
      this.locale = locale;
   }

   public QueryInformation(CatalogKey catalogKey, String queryName, int queryType, boolean isBV, String dataSource, Map paramValues, Locale locale) {
      this.catalogKey = catalogKey;
      this.queryName = queryName;
      this.queryType = queryType;
      this.isBV = isBV;
      this.dataSource = dataSource;
      this.paramValues = paramValues;
      this.locale = locale;
   }

   public QueryInformation(QueryInformation qi) {
      this.copyFrom(qi);
   }

   /**
    * Assigns references only, so maps are shared rather than copied; bvName and id are not copied,
    * so the copy constructor gives a null bvName and a freshly computed id.
    */
   private void copyFrom(QueryInformation qi) {
      this.catalogKey = qi.catalogKey;
      this.dataSource = qi.dataSource;
      this.queryName = qi.queryName;
      this.queryType = qi.queryType;
      this.isBV = qi.isBV;
      this.isCube = qi.isCube;
      this.locale = qi.locale;
      this.paramValues = qi.paramValues;
      this.jndiNames = qi.jndiNames;
      this.jdbcUrls = qi.jdbcUrls;
      this.userNames = qi.userNames;
      this.passwords = qi.passwords;
      this.databaseMetadataInfoMap = qi.databaseMetadataInfoMap;
      this.connectionInfoMap = qi.connectionInfoMap;
      this.paramLocales = qi.paramLocales;
   }

   public CatalogKey getCatalogKey() {
      return this.catalogKey;
   }

   public String getName() {
      return this.queryName;
   }

   public String getBVName() {
      return this.bvName;
   }

   public void setBVName(String bvName) {
      this.bvName = bvName;
   }

   public int getType() {
      return this.queryType;
   }

   public boolean isBV() {
      return this.isBV;
   }

   public void setBV(boolean isBV) {
      this.isBV = isBV;
   }

   public boolean isCube() {
      return this.isCube;
   }

   public void setCube(boolean isCube) {
      this.isCube = isCube;
   }

   public String getDataSource() {
      return this.dataSource;
   }

   /**
    * These three delegate to catalogKey and need it to be non-null.
    */
   public long getCatalogLastModified() {
      return this.catalogKey.getLastModified();
   }

   public String getCatalogPath() {
      return this.catalogKey.getPath();
   }

   public int getCatalogVersionNumber() {
      return this.catalogKey.getVersionNumber();
   }

   public Map getParamValues() {
      return this.paramValues;
   }

   public Locale getLocale() {
      return this.locale;
   }

   public Hashtable getDatabaseMetadataInfos() {
      return this.databaseMetadataInfoMap;
   }

   public void setDatabaseMetadataInfoMap(Hashtable databaseMetadataInfoMap) {
      this.databaseMetadataInfoMap = databaseMetadataInfoMap;
   }

   public Hashtable getConnectionInfos() {
      return this.connectionInfoMap;
   }

   public void setConnectionInfoMap(Hashtable connectionInfos) {
      this.connectionInfoMap = connectionInfos;
   }

   public Hashtable getJndiNames() {
      return this.jndiNames;
   }

   /**
    * Example: jndiNames {A:"jdbc/a"} and connection B with type "JNDI" and jrs.jndi_datasource
    * "ds" give {A:"jdbc/a", B:"ds"}; if B's type were "jdbc", B would map to "".
    */
   public Map getRuntimeJndiNames() {
      return this.add(this.jndiNames, true, "jndi", "jrs.jndi_datasource");
   }

   /**
    * Builds one entry per name found in inMap or connectionInfoMap, taking the explicit value
    * first and falling back to propertyKey in that connection's Properties. When checkType is
    * true, the fallback is used only if the connection type matches needType, ignoring case.
    */
   private Map add(Map inMap, boolean checkType, String needType, String propertyKey) {
      ArrayList nameSet = new ArrayList();
      if (inMap != null) {
         nameSet.addAll(inMap.keySet());
      } else {
         // A null table becomes empty so the lookups below return null rather than failing.
         inMap = new HashMap();
      }

      // Connection names are appended after the explicit keys, and a name already present is
      // skipped.
      if (this.connectionInfoMap != null) {
         for (String connectionName : (Set<String>) this.connectionInfoMap.keySet()) {
            if (!nameSet.contains(connectionName)) {
               nameSet.add(connectionName);
            }
         }
      }

      // A HashMap, so the order of nameSet is not kept in the result.
      HashMap out = new HashMap();
      for (String connectionName : (ArrayList<String>) nameSet) {
         String propValue = (String) inMap.get(connectionName);
         // Missing and empty explicit values are treated the same and both trigger the fallback.
         propValue = propValue == null ? "" : propValue;
         // Fall back to the connection properties when no explicit value is given
         if (propValue.equals("") && this.connectionInfoMap != null) {
            Properties prop = (Properties) this.connectionInfoMap.get(connectionName);
            if (prop != null) {
               String type = prop.getProperty("jrs.catalog_connection_type");
               if (!checkType || type.equalsIgnoreCase(needType)) {
                  // If the connection lacks propertyKey, null is stored for that name.
                  propValue = (String) prop.get(propertyKey);
               }
            }
         }

         // Only untyped, JDBC or JNDI lookups are collected
         if (needType != null && !needType.equals("jdbc") && !needType.equals("jndi")) {
            continue;
         }

         out.put(connectionName, propValue);
      }

      return out;
   }

   public void setJndiNames(Hashtable jndiNames) {
      this.jndiNames = jndiNames;
   }

   public Hashtable getJdbcUrls() {
      return this.jdbcUrls;
   }

   public Map getRuntimeJdbcUrls() {
      return this.add(this.jdbcUrls, true, "jdbc", "jrs.jdbc_url");
   }

   public void setJdbcUrls(Hashtable jdbcUrls) {
      this.jdbcUrls = jdbcUrls;
   }

   public Hashtable getUsers() {
      return this.userNames;
   }

   /**
    * Without a type check, jrs.ds_user is read from any connection whatever its type; passwords
    * work the same way with jrs.ds_pswd.
    */
   public Map getRuntimeUsers() {
      return this.add(this.userNames, false, (String)null, "jrs.ds_user");
   }

   public void setUsers(Hashtable userNames) {
      this.userNames = userNames;
   }

   public Hashtable getPwds() {
      return this.passwords;
   }

   public Map getRuntimePwds() {
      return this.add(this.passwords, false, (String)null, "jrs.ds_pswd");
   }

   public void setPwds(Hashtable pwds) {
      this.passwords = pwds;
   }

   public void setParameterLocales(Map paramLocales) {
      this.paramLocales = paramLocales;
   }

   /**
    * Built lazily on the first call, giving every parameter the query's locale, then cached;
    * parameters added to paramValues later get no entry. Returns null when both maps are null.
    */
   public Map getParameterLocales() {
      if (this.paramLocales == null && this.paramValues != null) {
         this.paramLocales = new HashMap(this.paramValues.size());
         Set keys = this.paramValues.keySet();

         for (String key : (Set<String>) keys) {
            this.paramLocales.put(key, this.locale);
         }
      }

      return this.paramLocales;
   }

   /**
    * Whitespace-only strings count as empty.
    */
   private boolean isEmpty(String value) {
      return value == null || value.trim().length() == 0;
   }

   /**
    * super.clone copies every field, including bvName and id, and copyFrom then reassigns the same
    * references. The class implements Cloneable, so the catch is not reached.
    */
   @Override
   public final QueryInformation clone() {
      QueryInformation qi = null;

      try {
         qi = (QueryInformation)super.clone();
         qi.copyFrom(this);
      } catch (CloneNotSupportedException e) {
      }

      return qi;
   }

   /**
    * Combines fields with the 17/37 scheme, skipping null or blank strings, so null, "" and "  "
    * contribute the same. Example with every string blank, queryType 1 and both flags false: 17 →
    * 630 → 24547 → 909476. Int overflow wraps silently.
    */
   public int getId() {
      if (this.id == null) {
         int result = 17;
         if (!this.isEmpty(this.dataSource)) {
            result = 37 * result + this.dataSource.hashCode();
         }

         if (!this.isEmpty(this.catalogKey.getPath())) {
            result = 37 * result + this.catalogKey.getPath().hashCode();
         }

         if (!this.isEmpty(this.queryName)) {
            result = 37 * result + this.queryName.hashCode();
         }

         if (!this.isEmpty(this.bvName)) {
            result = 37 * result + this.bvName.hashCode();
         }

         // Integer hashes to its own value; Boolean hashes to 1231 for true and 1237 for false.
         result = 37 * result + (new Integer(this.queryType)).hashCode();
         result = 37 * result + (new Boolean(this.isBV)).hashCode();
         result = 37 * result + (new Boolean(this.isCube)).hashCode();
         // The id is cached, so later calls to setBVName, setBV or setCube do not change it.
         this.id = result;
      }

      return this.id;
   }

   /**
    * Prints the catalog fields unconditionally, so catalogKey must be non-null; optional tables
    * appear only when non-empty.
    */
   @Override
   public String toString() {
      StringBuffer buffer = new StringBuffer("{");
      buffer.append("queryName=" + this.queryName);
      buffer.append(", queryType=" + this.queryType);
      buffer.append(", catalogPath:").append(this.catalogKey.getPath());
      buffer.append(", catalogVersion:").append(this.catalogKey.getVersionNumber());
      buffer.append(", catalogModified:").append(this.catalogKey.getLastModified());
      buffer.append(", bvName=" + this.bvName);
      buffer.append(", isCube=").append(this.isCube);
      buffer.append(", isBV=").append(this.isBV);
      // User names are printed as-is, while passwords print only as a mask.
      if (this.userNames != null && !this.userNames.isEmpty()) {
         buffer.append(", userNames=" + this.userNames);
      }

      if (this.passwords != null && !this.passwords.isEmpty()) {
         buffer.append(", passwords=******");
      }

      if (!this.isEmpty(this.dataSource)) {
         buffer.append(", dataSource=" + this.dataSource);
      }

      if (this.jdbcUrls != null && !this.jdbcUrls.isEmpty()) {
         buffer.append(", jdbcUrls=" + this.jdbcUrls);
      }

      if (this.jndiNames != null && !this.jndiNames.isEmpty()) {
         buffer.append(", jndiNames=" + this.jndiNames);
      }

      if (this.locale != null) {
         buffer.append(", locale=" + this.locale);
      }

      if (this.paramValues != null && this.paramValues.size() > 0) {
         buffer.append(", paramValues:{");
         int i = 0;
         Set keys = this.paramValues.keySet();

         for (String key : (Set<String>) keys) {
            String[] values = (String[])this.paramValues.get(key);
            if (i > 0) {
               buffer.append(", ");
            }

            buffer.append(key).append(":[");
            int j = 0;

            for (String value : values) {
               if (j > 0) {
                  buffer.append(", ");
               }

               buffer.append(value);
               ++j;
            }

            buffer.append("]");
            ++i;
         }

         buffer.append("}");
      }

      if (this.connectionInfoMap != null && this.connectionInfoMap.size() > 0) {
         buffer.append(", connectionInfos:{");

         for (String key : (Set<String>) this.connectionInfoMap.keySet()) {
            buffer.append("connName=").append(key).append(", ");
            Properties prop = (Properties)this.connectionInfoMap.get(key);
            buffer.append("{");
            if (prop != null && prop.size() > 0) {
               int i = 0;

               for (Object propKey : prop.keySet()) {
                  Object propValue = prop.get(propKey);
                  if (i > 0) {
                     buffer.append(", ");
                  }

                  // Connection passwords are masked like the password table above
                  if ("jrs.ds_pswd".equals(propKey)) {
                     propValue = "******";
                  }

                  buffer.append(propKey).append(":").append(propValue);
                  ++i;
               }
            }

            buffer.append("}");
         }

         buffer.append("}");
      }

      buffer.append("}");
      // The metadata map is appended after the closing brace, using the Hashtable's own toString,
      // which prints "null" when unset.
      buffer.append(", databaseMetadataInfo = " + this.databaseMetadataInfoMap);
      return buffer.toString();
   }
}
