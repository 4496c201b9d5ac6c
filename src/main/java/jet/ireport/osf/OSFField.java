/*
 * Exposes a filter field's query info, name and format string, plus a settable runtime column
 * name.
 */
package jet.ireport.osf;

import jet.icontrols.QueryInfo;

public interface OSFField{
    public QueryInfo getQueryInfo();
    public String getFieldName();
    public String getFormatStr();
    public String getRuntimeColumnName();
    public void setRuntimeColumnName(String runtimecname);
}
