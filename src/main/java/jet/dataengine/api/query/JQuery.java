package jet.dataengine.api.query;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.listener.JCancelListener;
import jet.formula.JavaFormula;

/**
 * In an environment and data set connection, define a unique set of queries.
 * JetQuery is not thread safe object.
 */
public interface JQuery extends JCanBeChange, JCancelListener {
    // not executed query id, will only happen in Adhoc model.
	public static final Integer NONEXECUTEDQUERYID = new Integer(-1);
	// anonymous query id. Just for convenience, so the return query id can be unique.
	public static final Integer ANONYMOUSQUERYID = new Integer(-2);

    public int getQueryId() throws DSException;

    public String getQueryType() throws DSException;
    
    public boolean isClosed();

    public void dump() throws DSException;

    public void check() throws DSException, JRStopEngineException;

    /**
     * copy(int) takes a copy status, while copy() has none.
     */
    public JQuery copy(int copyStatus) throws DSException;

    public JQuery copy() throws DSException;

    public AQueryOption getQueryOption() throws DSException;

    public JavaFormula getJavaFormula() throws DSException;

    public void setJavaFormula(JavaFormula javaFormula) throws DSException;
    
    public boolean isCancel();
    
    public void destroy() throws DSException;
    
    public JQuery getBaseQuery() throws DSException;
    
    public JRawDataQuery getRootQuery() throws DSException;
    
    /**
     * Returns a string for logging, separate from dump, which can throw DSException.
     */
    public String logInfo();
}
