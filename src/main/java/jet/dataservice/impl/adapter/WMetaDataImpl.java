/*
 * Carries the description of one result column: its SQL and meta type codes, column name and
 * index, numeric scale, precision and round mode, plus lists of names and patterns. The lists are
 * built lazily by addName and addPattern, and the SQL type is fixed by its first setter call.
 */
package jet.dataservice.impl.adapter;

import java.util.ArrayList;
import java.util.List;

import jet.dataservice.api.adapter.WMetaData;

public class WMetaDataImpl implements WMetaData
{
	/**
	 * Serial version uid.
	 */
	private static final long serialVersionUID = 546423243394352477L;
	private int sqlType;
    private int metaType;
    private List names;
    private List patterns;
    private String columnName;
	private String blColumnName;
    private int columnIndex;
	private int scale;
	private int precision;
	/**
	 * Defaults to 6 until setRoundMode changes it; this class stores it but does not apply it.
	 */
	private int roundMode = 6;
	private boolean sqlTypeSet = false;

    public int getSqlType()
    {
        return sqlType;
    }

    public int getMetaType()
    {
        return metaType;
    }

	public String getColumnName()
    {
		return columnName;
	}
    
    /**
     * Null until addName is first called, as getPatterns is before addPattern.
     */
    public List getNames()
    {
        return names;
    }
    
    public void setColumnName(String columnName)
    {
        this.columnName = columnName;
    }

    public List getPatterns()
    {
        return patterns;
    }
    
    public void addPattern(String pattern)
    {
        if(patterns == null)
            patterns = new ArrayList();
        patterns.add(pattern);
    }
	/**
	 * Later calls return without effect even with a different code, and nothing resets the flag,
	 * so the first value stays for the object's life.
	 */
	public void setSqlType(int sqlType)
	{
		//sqlType only be set once
		if (sqlTypeSet)
			return;
		sqlTypeSet = true;
		this.sqlType = sqlType;
	}
	public void setMetaType(int metaType)
	{
		this.metaType = metaType;
	}
    public void addName(String name)
    {
        if(names == null)
            names = new ArrayList();
        names.add(name);
    }
    public int getColumnIndex()
    {
        return columnIndex;
    }
    public void setColumnIndex(int columnIndex)
    {
        this.columnIndex = columnIndex;
    }
    
    public int getScale()
	{
		return scale;
	}
    /**
     * @return the round mode
     */
    public int getRoundMode()
    {
    	return this.roundMode;
    }
    
	public void setScale(int scale)
	{
		this.scale = scale;
	}
	public int getPrecision()
	{
		return precision;
	}
	public void setPrecision(int precision)
	{
		this.precision = precision;
	}

	public void setRoundMode(int roundMode)
	{
		this.roundMode = roundMode;
	}
	
	public String getBLColumnName()
	{
		return blColumnName;
	}

	public void setBLColumnName(String name)
	{
		blColumnName = name;
	}
}
