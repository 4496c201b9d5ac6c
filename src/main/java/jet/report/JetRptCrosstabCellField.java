/*
 * Extends a DB field with a string property named "Function" holding the aggregate function text,
 * and adds that name to the inherited property index map as the next index after the superclass
 * entries.
 */
package jet.report;

import java.util.HashMap;

import jet.JResource;
import jet.controls.JetString;

public class JetRptCrosstabCellField extends JetRptDBField
{
	public JetString aggFunc;
	public JetRptCrosstabCellField()
	{
		initAggFunc();
	}

	@Override
	public String getPrefix() {
		return JResource.getMessage("CTCellField");// 表格字段
	}

	/**
	 * Built once per class under the class lock and then shared by every instance.
	 */
	private static HashMap indecialMapCache = null;
	public  HashMap getIndecialMap()
	{
		if(JetRptCrosstabCellField.indecialMapCache == null){
			synchronized(getClass()){
				if(JetRptCrosstabCellField.indecialMapCache == null){
					HashMap  indecialMap = new HashMap();
					HashMap tmp = super.getIndecialMap();
					indecialMap.putAll(tmp);
					int initIndex = tmp.size();
					indecialMap.put("Function", initIndex++);
					JetRptCrosstabCellField.indecialMapCache = indecialMap;
				}
			}
		}
		return JetRptCrosstabCellField.indecialMapCache;
	}

	private void initAggFunc()
	{
		aggFunc = new JetString(this,"Function");
	}
}
