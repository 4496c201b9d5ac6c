/*
 * Fills a support-info object from a JDBC Connection. Capability flags and strings come either
 * from another support-info object held by a ConnectionInfo, or from a PsqlJdbcDSInfo built on the
 * connection. The type list is then rebuilt as JetUJDBCTypeInfo children from the driver's
 * metadata. These children are the state the methods share: fetchJDBCTypeInfo replaces them, and
 * createNew copies them into a new object after copying the properties.
 */
package jet.universe;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.controls.JetObject;
import jet.log.JRLogger;

import toolkit.db.PsqlJdbcDSInfo;
import toolkit.db.version2.ConnectionInfo;

public class JetUJdbcSupportInfo extends JetUSupportInfo {

  /*
   *    The log stream.
   */
  private static JRLogger logger = JRLogger.getLogger(JetUJdbcSupportInfo.class.getName());

  /**
   * A ConnectionInfo supplies a ready support-info object whose fields are copied one by one. Any
   * other connection gets "." and a double quote as defaults, which the PsqlJdbcDSInfo copy then
   * overwrites. In both branches the type children are refreshed last.
   */
  public void fetchJDBCSupportInfo(Connection conn) {
    if (conn instanceof ConnectionInfo) {
      ConnectionInfo ci = (ConnectionInfo) conn;
      JetUJdbcSupportInfo jsi = ci.getSupportInfo();
      bSuppOwner.set(jsi.bSuppOwner.get());
      bSuppQlf.set(jsi.bSuppQlf.get());
      bSuppQlfStart.set(jsi.bSuppQlfStart.get());
      bSuppQlfEnd.set(jsi.bSuppQlfEnd.get());
      bSuppPKey.set(jsi.bSuppPKey.get());
      bSuppFKey.set(jsi.bSuppFKey.get());
      bSuppAlias.set(jsi.bSuppAlias.get());
      bSuppCorr.set(jsi.bSuppCorr.get());
      bSuppOuterJoin.set(jsi.bSuppOuterJoin.get());
      bSuppCatInProc.set(jsi.bSuppCatInProc.get());
      bSuppSchInProc.set(jsi.bSuppSchInProc.get());
      sQlfSep.set(jsi.sQlfSep.get());
      sQuoteChar.set(jsi.sQuoteChar.get());
      sExtraNameChar.set(jsi.sExtraNameChar.get());
      strExtraKeywords.set(jsi.strExtraKeywords.get());
      sStringFuncs.set(jsi.sStringFuncs.get());
      sNumericFuncs.set(jsi.sNumericFuncs.get());
      sTimeDateFuncs.set(jsi.sTimeDateFuncs.get());
      sDatabaseName.set(jsi.sDatabaseName.get());
    }
    else {
      // These defaults only matter until getFromPsqlJdbcDSInfo runs, since it sets sQlfSep and
      // sQuoteChar again from the data source info.
      sQlfSep.set(".");
      sQuoteChar.set("\"");

      PsqlJdbcDSInfo ds = new PsqlJdbcDSInfo(conn);
      getFromPsqlJdbcDSInfo(ds);
    }

    fetchJDBCTypeInfo(conn);
  }


  /**
   * All current type children are removed first, so repeated calls give only the newest list and
   * no duplicates. A null result set leaves the object with no type children. An SQLException
   * keeps the rows added before it.
   */
  void fetchJDBCTypeInfo(Connection conn) {
    // The loop walks a clone because remove changes the live children vector; indexing the live
    // vector while removing would skip every second element.
    Vector chidren = (Vector) this.getChildren().clone();
    int iSize = chidren.size();
    for (int i = 0; i < iSize; i++) {
      this.remove( (JetObject) chidren.elementAt(i));
    }

    JetUJDBCTypeInfo typeinfo = null;
    try {
      ResultSet rs = conn.getMetaData().getTypeInfo();
      if (rs == null) {
        return;
      }
      while (rs.next()) {
        // Each row of getTypeInfo becomes one child, in the order the driver returns the rows.
        typeinfo = new JetUJDBCTypeInfo(rs);
        this.add(typeinfo);
      }
      rs.close();
    }
    catch (SQLException ex) {
      // type info is optional; keep what has been read so far
    }
  }

  /**
   * Null input leaves every field unchanged. The database name comes from getDatabaseName, while
   * the other values are read directly from fields.
   */
  public void getFromPsqlJdbcDSInfo(PsqlJdbcDSInfo dsinfo) {
    if (dsinfo == null) {
      return;
    }
    bSuppOwner.set(dsinfo.bSuppOwner);
    bSuppQlf.set(dsinfo.bSuppQlf);
    bSuppQlfStart.set(dsinfo.bSuppQlfStart);
    bSuppQlfEnd.set(dsinfo.bSuppQlfEnd);
    bSuppPKey.set(dsinfo.bSuppPKey);
    bSuppFKey.set(dsinfo.bSuppFKey);
    bSuppAlias.set(dsinfo.bSuppAlias);
    bSuppCatInProc.set(dsinfo.bSuppCatInProc);
    bSuppSchInProc.set(dsinfo.bSuppSchInProc);
    bSuppOuterJoin.set(dsinfo.bSuppOuterJoin);
    sQlfSep.set(dsinfo.sQlfSep);
    sQuoteChar.set(dsinfo.sQuoteChar);
    sExtraNameChar.set(dsinfo.sExtraNameChar);
    sStringFuncs.set(dsinfo.sStringFuncs);
    sNumericFuncs.set(dsinfo.sNumericFuncs);
    sTimeDateFuncs.set(dsinfo.sTimeDateFuncs);
    sDatabaseName.set(dsinfo.getDatabaseName());
    strExtraKeywords.set(dsinfo.strExtraKeywords);
  }

  public String getInstancePrefix() {
    return "JDBCSupportInfo";
  }

  /**
   * Properties are copied with copyProperties, then each type child is added as the result of its
   * own createNew. The cast requires every child to be a JetUJDBCTypeInfo, as fetchJDBCTypeInfo
   * adds.
   */
  public JetUJdbcSupportInfo createNew() {
    JetUJdbcSupportInfo ret = new JetUJdbcSupportInfo();

    JetObject.copyProperties(ret, this);

    Vector chidren = (Vector) this.getChildren().clone();
    int iSize = chidren.size();
    for (int i = 0; i < iSize; i++) {
      JetUJDBCTypeInfo typeInfo = (JetUJDBCTypeInfo) chidren.elementAt(i);
      ret.add(typeInfo.createNew());
    }

    return ret;
  }
}
