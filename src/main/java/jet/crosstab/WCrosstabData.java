/*
 * Holds one crosstab cell's evaluation context for condition formulas: header values, aggregate
 * values, a default middle value, formula results and the three qualifier strings that select
 * which value a formula sees. Callers fill it through the setters, then call getMiddleValue to
 * pick a value. While formulaPrepared is false, getMiddleValue simply returns middleValue; once it
 * is true, the aggregate qualifier is checked first, then the header lists. The database,
 * aggregate and dimension lookups of QualifyData return null here, so only formula values, the
 * middle value and the record carry data.
 */
package jet.crosstab;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.List;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.formula.AggDesc;
import jet.util.DbValueable;
import jet.util.JRInterruptedException;

public class WCrosstabData implements QualifyData {
	private HashMap formulaValues;

	/**
	 * The row and column qualifiers are upper-cased and searched for header column names in
	 * findQualifiedValue.
	 */
	private String colQualifier;

	private String rowQualifier;

    /**
     * When non-empty, getMiddleValue parses it as a decimal index into aggValues.
     */
    private String aggQualifier;

    /**
     * Both lists hold DbValue header values, and x headers are searched before y headers.
     */
    private List xHdValues = null;
	private List yHdValues = null;
    private DbValueable[] aggValues;

    private boolean formulaPrepared = false;

    private DbValue middleValue;

    JRecord record = null;

    public WCrosstabData(){
    }

	public DbValue getDbFieldValue(String sDbColName) {
		return null;
	}

	public DbValue getAggValue(AggDesc aggField) {
		return null;
	}

	/**
	 * The map is created on the first call, and a later value for the same name replaces the
	 * earlier one.
	 */
	public void setFormulaValue(String formulaName, DbValue value) {
		if (formulaValues == null) {
			formulaValues = new HashMap();
			formulaValues.put(formulaName, value);
		} else {
			formulaValues.put(formulaName, value);
		}
	}

	public DbValue getFormulaValue(String formulaName) {
		return (DbValue) formulaValues.get(formulaName);
	}

	public DbValue getAggValue(String sDbColName) {
		return null;
	}

	public DbValue getDimValue(String sDbColName) {
		return null;
	}

    public DbValue getMiddleValue(){
        if(!isFormulaPrepared()){
            return middleValue;
        }

        DbValue actValue = null;

        // The aggregate qualifier wins over header matching. For example, "2" returns
        // aggValues[2], and a non-numeric qualifier such as "sum" falls back to index 0.
        if (aggQualifier.length() != 0)
        {
            int cellIndex = 0;
            try
            {
                cellIndex = Integer.parseInt(aggQualifier);
            }
            catch(JRInterruptedException jrInterruptedException)
            {
                if(JRLog.isError(2))
                {
                    JRLog.error(2, "get JRInterruptedException ", jrInterruptedException);
                }
                throw jrInterruptedException;
            }
            catch(Exception nfe)
            {
                cellIndex = 0;
                if(JRLog.isTrace(3))
                {
                    JRLog.error(3, "web crosstab condition formula error, the last part not number type, can not get agg index.");
                }
            }
            actValue = (DbValue) aggValues[cellIndex];
            return actValue;
        }
        else if (xHdValues != null || yHdValues != null)
        {
            actValue = findQualifiedValue();
            if (actValue != null)
            {
                return actValue;
            }
        }

        // Reached when no qualifier is set or no header name matched.
        return middleValue;
    }

    public void setMiddleValue(DbValue middleValue) {
        this.middleValue = middleValue;
    }

	public String getAggQualifyS() {
		return aggQualifier;
	}

	public void setAggQualifyS(String qualify) {
		aggQualifier = qualify;
	}

	public String getColQualifyS() {
		return colQualifier;
	}

	public void setColQualifyS(String qualify) {
		colQualifier = qualify;
	}

	public String getRowQualifyS() {
		return rowQualifier;
	}

	public void setRowQualifyS(String qualify) {
		rowQualifier = qualify;
	}

    /**
     * Returns the first header value whose upper-cased column name occurs anywhere in the
     * upper-cased row or column qualifier, or null if none does. For example, a header on column
     * Region matches the row qualifier "region_total" because "REGION_TOTAL" contains "REGION".
     * Because this is a substring test, a short name also matches longer qualifiers that contain
     * it.
     */
    private DbValue findQualifiedValue(){
        if (xHdValues != null)
        {
            int xhd_size = xHdValues.size();
            for (int hd_index = 0; hd_index < xhd_size; hd_index++)
            {
                DbValue hd = (DbValue) xHdValues.get(hd_index);
                String hdName = ((DbValue) xHdValues.get(hd_index)).getColDesc().getColName().toUpperCase();
                if (rowQualifier.toUpperCase().indexOf(hdName) != -1 || colQualifier.toUpperCase().indexOf(
                        hdName) != -1)
                {
                    return hd;
                }
            }
        }
        if (yHdValues != null)
        {
            int yhd_size = yHdValues.size();
            for (int hd_index = 0; hd_index < yhd_size; hd_index++)
            {
                DbValue hd = (DbValue) yHdValues.get(hd_index);
                String hdName = ((DbValue) yHdValues.get(hd_index)).getColDesc().getColName().toUpperCase();
                if (rowQualifier.toUpperCase().indexOf(hdName) != -1 ||
                        colQualifier.toUpperCase().indexOf(hdName) != -1)
                {
                    return hd;
                }
            }
        }
        return null;
    }

    public JRecord getRecord() {
        return record;
    }

    public void setRecord(JRecord record) {
        this.record = record;
    }

    public void setAggValues(DbValueable[] avs) {
        aggValues = avs;
    }

	public List getXHdValues() {
		return xHdValues;
	}

	public void setXHdValues(List hdValues) {
		xHdValues = hdValues;
	}

	public List getYHdValues() {
		return yHdValues;
	}

	public void setYHdValues(List hdValues) {
		yHdValues = hdValues;
	}

	public boolean isFormulaPrepared() {
		return formulaPrepared;
	}

	public void setFormulaPrepared(boolean formulaPrepared) {
		this.formulaPrepared = formulaPrepared;
	}

}
