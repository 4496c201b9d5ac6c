/*
 * Parses a SQL search condition into a CritNode tree by reading the text as UTF-8 through
 * SQLSearchConditionParser. Failures are not thrown: they are logged, appended to an error buffer
 * and leave the result null. The class also implements NameFinder with stubs that answer null,
 * empty or false, and it serves as the name finder when none is supplied.
 */
package toolkit.db.sql;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import jet.log.JRLogger;

import toolkit.db.TimeoutRunner;

public class WCParser implements Runnable, NameFinder {

  private NameFinder nameFinder = null;
  private TimeoutRunner timeoutRunner = null;
  private String sql = null;
  private CritNode result = null;
  int timeout = 10000;
  /**
   * Never cleared, so messages from every failed parse on one instance accumulate; each entry is a
   * newline, the SQL, a newline and the exception message.
   */
  private StringBuffer errors = new StringBuffer();

  private static JRLogger LOG = JRLogger.getLogger(WCParser.class.getName());

  public WCParser(int timeout) {
    this.timeout = timeout;
  }

  public CritNode parse(NameFinder nameFinder, String sql) {
    // Cleared first so that a failing call returns null instead of the tree from an earlier call.
    result = null;
    this.nameFinder = nameFinder;
    this.sql = sql;
    doParse();
    return result;
  }

  /**
   * Parses whatever nameFinder and sql were left by an earlier parse call, and does not reset
   * result.
   */
  public void run() {
    doParse();
  }

  private void doParse() {
    SQLSearchConditionParser parser = null;
    try {
      Object x = null;

      parser = new SQLSearchConditionParser(new ByteArrayInputStream(sql.getBytes("UTF-8")), "UTF-8");
      parser.nameFinder = (nameFinder == null) ? this : nameFinder;
    } catch (Throwable e) {
      errors.append('\n');
      errors.append(sql);
      errors.append('\n');
      errors.append(e.getMessage());
    	// Notifying on this early failure too means a waiting timeout runner is released even when
    	// the parser cannot be built.
    	if (timeoutRunner != null)
    	  timeoutRunner.doNotify();
      if (LOG.isWarnEnabled())
        LOG.warn("Failed to parse:" + sql + ".  Reason:" + e.getMessage());
      return;
    }
    try {
      result = parser.search_condition();
    } catch (Throwable e) {
    	errors.append('\n');
    	errors.append(sql);
    	errors.append('\n');
    	errors.append(e.getMessage());
      if (LOG.isWarnEnabled())
        LOG.warn("Failed to parse:" + sql + ".  Reason:" + e.getMessage());
    }
	if (timeoutRunner != null)
	  timeoutRunner.doNotify();
  }

  /** get an error message - ie. parse failures */
  public String getErrors() {
    if (errors.length() > 0)
      return errors.toString();
    else
      return null;
  }

  public String getFieldName(MappingName mn) {
    return null;
  }

  public String getParameterValue(java.lang.String pname) {
    // With this stub as name finder, every parameter resolves to an empty string.
    return "";
  }

  public boolean isLocalName(MappingName mn) {
    return false;
  }

  public Object prepareSubquery(Subquery sq) {
    return null;
  }

  public String getResolvedStatement(Subquery sq) {
    return null;
  }

  public MappingName getFormulaMappingName(MappingName mn) {
    return null;
  }

  public boolean isBigDSBesidesHive(ArrayList mappingnames) {
    return false;
  }

  public boolean isRecordLevel(MappingName mn) {
    return false;
  }
}
