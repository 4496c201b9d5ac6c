/*
 * Registers the queries of one data source by name, each QueryInfo built with this source's name,
 * and holds an optional input stream factory.
 */
package jet.rptservice.engine.infocenter;

import java.util.HashMap;

import jet.datasource.InputStreamFactory;

public class DataSourceInfo {
   private String dataSourceName;
   /**
    * Maps query name to QueryInfo; created on the first addQueryInfo call.
    */
   private HashMap queryInfos;
   private InputStreamFactory streamFactory;

   public DataSourceInfo(String dsName) {
      this.dataSourceName = dsName;
   }

   public String getDataSourceName() {
      return this.dataSourceName;
   }

   public QueryInfo getQueryInfo(String queryName) {
      return this.queryInfos == null ? null : (QueryInfo)this.queryInfos.get(queryName);
   }

   public QueryInfo[] getQueryInfos() {
      if (this.queryInfos != null && !this.queryInfos.isEmpty()) {
         // Element order follows HashMap iteration, not insertion. The method returns null rather
         // than an empty array when no queries exist.
         QueryInfo[] result = new QueryInfo[0];
         result = (QueryInfo[])this.queryInfos.values().toArray(result);
         return result;
      } else {
         return null;
      }
   }

   /**
    * Always creates a new QueryInfo, replacing any entry of the same name, so references held to
    * the old one no longer match the map.
    */
   public QueryInfo addQueryInfo(String queryName) {
      if (this.queryInfos == null) {
         this.queryInfos = new HashMap();
      }

      QueryInfo queryInfo = new QueryInfo(this.dataSourceName, queryName);
      this.queryInfos.put(queryName, queryInfo);
      return queryInfo;
   }

   public void setStreamFactory(InputStreamFactory streamFactory) {
      this.streamFactory = streamFactory;
   }

   public InputStreamFactory getStreamFactory() {
      return this.streamFactory;
   }
}
