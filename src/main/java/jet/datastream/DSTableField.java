/*
 * Supplies the value and display text of a data field that sits inside a table cell. The value is
 * looked up once, by the column named in the RuntimeColumnName property, from the record that the
 * parent DSTableCell resolves, and is then cached. Both getText variants turn that value into a
 * string using the DisplayNull, Format and ValueDelimiter properties; the variant taking a record
 * evaluates those properties against it.
 */
package jet.datastream;

import com.mirevo.datatypes.DataTypeUtils;

import java.text.DecimalFormat;

import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.util.DSTool;
import jet.util.DbValueFormat;
import jet.util.ReportFormat;
import jet.util.UpdLFString;

/**
 *	This is the logic view of a data stream field from a view result tree node's point of
 *	view.
 */
public class DSTableField extends DSDBField {
	private DbValue cachedValue;

	public DSTableField() {
	}

	public JRecord getRecord() {
		return ((DSTableCell)getParent()).getRecord();
	}

	/**
	 * The first lookup is kept: later calls return the cached value even if the cell's record has
	 * changed, until setValue replaces it.
	 */
	public DbValue getValue() {
		if(cachedValue == null) {
			cachedValue = ((DSTableCell)getParent()).getRecord().getCell((String)getPropertyByName("RuntimeColumnName").getObject());
		}
		return cachedValue;
	}

	/**
	 * Only the first call uses r; after that the cached value is returned whatever record is
	 * passed.
	 */
	public DbValue getValue(JRecord r) {
		if(cachedValue == null) {
			cachedValue = r.getCell((String)getPropertyByName("RuntimeColumnName", r).getObject());
		}
		else if(cachedValue == null) {
			cachedValue = ((DSTableCell)getParent()).getRecord().getCell((String)getPropertyByName("RuntimeColumnName", r).getObject());
		}

		return cachedValue;
	}

	public void setValue(DbValue v) {
		cachedValue = v;
	}

	/**
	 * Null values show DisplayNull or "NULL", binary values a fixed label; an empty Format falls
	 * back to the SQL type's default, and an empty or "null" format means plain toString. Numeric
	 * decimal formatters get this field's rounding mode, and arrays are joined with the
	 * ValueDelimiter after UpdLFString processing.
	 */
	public String getText (JRecord r) {
		String s = null;
		DbValue v = getValue(r);

		if (v == null || v.isNull()) {
			s = (String)getPropertyByName("DisplayNull", r).getObject();
			if (s == null)
		 		s = "NULL";
		} else if (v instanceof DbBinary) {
			s = "DbBinary";
		} else {
			String fmt = (String)getPropertyByName("Format", r).getObject();
			if (fmt.equals(""))
			 fmt = DataTypeUtils.getDefaultFormat(v.getSqlType());
			if (fmt == null || fmt.equals("") || fmt.equalsIgnoreCase("null"))
			 s = v.toString();
			else {
			 DbValueFormat fmter = ReportFormat.getOneFormat(v.getSqlType(), fmt, locale, timezone);
			  if (DSTool.isNumericSqlData(v.getSqlType()) &&
	      			fmter instanceof DecimalFormat) {
	  			 ((DecimalFormat)fmter).setRoundingMode(DSTool.getRoundingMode(this));
			  }
			  if(v instanceof DbArray) {
							String delimeter = (String)getPropertyByName("ValueDelimiter", r).getObject();
					delimeter = UpdLFString.getUpdString(delimeter);
							s = fmter!=null?fmter.format( v, delimeter ):v.toString();
			  }	else {
							s = fmter!=null?fmter.format( v ):v.toString();
			  }
						
			 }
		}

		return s;
	}

	/**
	 * Same steps as getText(JRecord), but properties are read without a record and the value comes
	 * from the parent cell's record.
	 */
	public String getText () {
		String s = null;
		DbValue v = getValue();

		if (v == null || v.isNull()) {
			s = (String)getPropertyByName("DisplayNull").getObject();
			if (s == null)
		 		s = "NULL";
		} else if (v instanceof DbBinary) {
			s = "DbBinary";
		} else {
			String fmt = (String)getPropertyByName("Format").getObject();
			if (fmt.equals(""))
			 fmt = DataTypeUtils.getDefaultFormat(v.getSqlType());
			if (fmt == null || fmt.equals("") || fmt.equalsIgnoreCase("null"))
			 s = v.toString();
			else {
			 DbValueFormat fmter = ReportFormat.getOneFormat(v.getSqlType(), fmt, locale, timezone);
			  if (DSTool.isNumericSqlData(v.getSqlType()) &&
	      			fmter instanceof DecimalFormat) {
	  			 ((DecimalFormat)fmter).setRoundingMode(DSTool.getRoundingMode(this));
			  }
			  if(v instanceof DbArray) {
							String delimeter = (String)getPropertyByName("ValueDelimiter").getObject();
							delimeter = UpdLFString.getUpdString(delimeter);
					s = fmter!=null?fmter.format( v, delimeter ):v.toString();
			  }	else {
							s = fmter!=null?fmter.format( v ):v.toString();
			  }
						
			 }
		}

		return s;
	}

	public Object copyObject() {
		return dup(new DSTableField());
	}

	/**
	 * The cached value is shared by reference, so the copy returns it without a new lookup.
	 */
	public DSTableField dup(DSTableField into) {
		super.dup(into);

		into.cachedValue = this.cachedValue;

		return into;
	}
}
