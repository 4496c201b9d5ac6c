/*
 * Declares a refresh object: an enable flag, query info, an interval, incremental fetch with a
 * condition expression and unique keys, a value count and a display name.
 */
package jet.lc;

import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.icontrols.QueryInfo;

public interface LCRefreshObj extends LCElement
{
  public boolean isEnable();

  public void setEnable(boolean enable);

  public QueryInfo getQueryInfo();

  public void setQueryInfo(QueryInfo queryInfo);

  public int getInterval();

  public void setInterval(int interval);

  public boolean isIncrementalFetch();

  public void setIncrementalFetch(boolean incrementalFetch);

  /**
   * Both the getter and the setter of the condition can throw ConditionException, so callers must
   * handle it in both directions.
   */
  public IExpression getIncrementalCondition() throws ConditionException;

  public void setIncrementalCondition(IExpression incrementalCondition) throws ConditionException;
  
  public List getUniqueKeys();

  public void setUniqueKeys(List uniqueKeys);
  
  public int getValueNumber();

  public void setValueNumber(int valueNumber);
  
  public String getDisplayName();
  
  public void setDisplayName(String displayName);
  
}
