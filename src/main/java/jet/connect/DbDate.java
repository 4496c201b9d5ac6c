package jet.connect;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

/**
 * A date in Db.
 *
 */
public class DbDate extends DbDateTime
{
    /**
     * Create a DbDate without value.
     */
    public DbDate(){ }

    /**
     * Create a DbDate by a java.sql.Date.
     */
    public DbDate(Date date)
    {
        value = date.getTime();
		bNull = false;
    }

    public DbDate(DbColDesc coldesc)
    {
        super(coldesc);
    }

    /**
     * Get the date value of this DbDate.
     * @return The date value of this DbDate.
     */
    public final Date getDate()
    {
        return new Date(this.value);
    }

    /**
     * Set the date value of this DbDate.
     * @param newDate The value to assign this DbDate.
     */
	public final void setDate(Date newDate)
	{
		this.value = newDate.getTime();
		bNull = false;
	}

    /**
     * Set this DbDate by current row of a ResultSet.
     */
    public void set(ResultSet resultSet, int param) throws SQLException
    {
        // When getDate returns null, the old millisecond value is kept and the date is marked
        // null.
        Date theDate = resultSet.getDate(param);

		if(theDate!=null)
		{
			value = theDate.getTime();
			bNull = resultSet.wasNull();
		}
		else
			bNull = true;
    }

	public void set(JRHierarchicalDataset result, int index) throws SQLException
	{
		Date theDate = result.getDate(index);

		if(theDate!=null)
		{
			value = theDate.getTime();
			bNull = result.wasNull();
		}
		else
			bNull = true;
	}
	
    /**
     * Get the String represent of the value of this DbDate, in format of yyyy-mm-dd.
     * @return The String represent of the value of this DbDate.
     */
    public String toString()
    {
        // The date is formatted as yyyy-mm-dd in the default time zone.
        return bNull ? "NULL" : getDate().toString();
    }

    /**
     * Create a copy of this DbDate.
     * @return The copy.
     */
    public Object clone()
    {
        DbDate retval = new DbDate(desc);
        retval.bNull = this.bNull;
        retval.value = this.value;
        return retval;
    }

/**
 * Assign the String representing of the given date to this DbDate.
 */
 	public void setValue(String v)
    {
		// Date.valueOf accepts only yyyy-[m]m-[d]d and throws IllegalArgumentException for
		// anything else, including null. The stored value is local midnight of that day.
		value = Date.valueOf(v).getTime();
        bNull = false;
	}
}
