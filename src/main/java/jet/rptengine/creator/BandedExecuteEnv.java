/*
 * Execute environment that also carries a field-to-x table and a current record. Both are plain
 * holders and stay null until their setters are called.
 */
package jet.rptengine.creator;

import java.util.Hashtable;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.report.JetRptDataContainer;

public class BandedExecuteEnv extends ExecuteEnv
{
	private Hashtable fldToX;
	private JRecord currentRecord;

	public BandedExecuteEnv(ExecuteEnv env,JetRptDataContainer container)
	{
		super(env,container);
	}

	public BandedExecuteEnv(ExecuteEnv env)
	{
		super(env);
	}

	public BandedExecuteEnv()
	{
		super();
	}

	public void setFldToX(Hashtable fldToX)
	{
		this.fldToX = fldToX;
	}

	public Hashtable getFldToX()
	{
		return fldToX;
	}

	public void setCurrentRecord(JRecord record)
	{
		currentRecord = record;
	}

	public JRecord getCurrentRecord()
	{
		return currentRecord;
	}
}
