package jet.formula;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.sql.Types;
import java.util.Calendar;
import java.util.Hashtable;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.log.JRLogger;

public class Functions {
	private static final int CurrentDateTime = 1;
	private static final int CurrentTime = 16;
	public MyCalendar gc = new MyCalendar();
	private static final int[] DAY_INDICES = {0, 1, 2, 3, 4, 5, 6};
	DbValue[] cache = new DbValue[33];
	Record rec;

	private static JRLogger logger = JRLogger.getLogger(Functions.class.getName());
	private static final String ForEachDayName = "for each day";
	private static final String ForEachWeekName = "for each week";
	private static final String ForEachMonth = "for each month";
	private static final String ForEachQuarter = "for each quarter";
	private static final String ForEachHalfYearName = "for each half year";
	private static final String ForEachYear = "for each year";

	private DbChar charValue = new DbChar();

//////////////////////////////////////////////////     Financial functions ///////////////////////////////////////////
	public DbDouble FRReturnOnEquity(DbDouble netincome, DbDouble totalEquity) {
		if (!netincome.bNull && !totalEquity.bNull && totalEquity.value != 0.0) {
			cache[2].bNull = false;
			((DbDouble) cache[2]).value = netincome.value / totalEquity.value;
		} else
			cache[2].bNull = true;
		return (DbDouble) cache[2];
	}

	public DbDouble FRReturnOnNetFixedAssets(DbDouble netincome, DbDouble netFixedAssets) {
		if (!netincome.bNull && !netFixedAssets.bNull && netFixedAssets.value != 0.0) {
			cache[2].bNull = false;
			((DbDouble) cache[2]).value = netincome.value / netFixedAssets.value;
		} else
			cache[2].bNull = true;
		return (DbDouble) cache[2];
	}

	public DbDouble FRReturnOntotalAssets(DbDouble netincome, DbDouble totalAssets) {
		if (!netincome.bNull && !totalAssets.bNull && totalAssets.value != 0.0) {
			cache[2].bNull = false;
			((DbDouble) cache[2]).value = netincome.value / totalAssets.value;
		} else
			cache[2].bNull = true;
		return (DbDouble) cache[2];
	}

	public DbDouble FRReturnOnInvestedCapital(DbDouble netincome, DbDouble longtermDebt, DbDouble totalEquity) {
		double investedCapital = longtermDebt.value + totalEquity.value;
		if (!longtermDebt.bNull && !totalEquity.bNull && !netincome.bNull && investedCapital != 0.0) {
			cache[2].bNull = false;
			((DbDouble) cache[2]).value = netincome.value / investedCapital;
		} else
			cache[2].bNull = true;
		return (DbDouble) cache[2];
	}

	public DbDouble FRReturnOnCommonEquity(DbDouble netincome, DbDouble preferredDividend, DbDouble commonEquity) {
		if (!preferredDividend.bNull && !commonEquity.bNull && !netincome.bNull) {
			if (commonEquity.value != 0.0 && !(netincome.value < preferredDividend.value)) {
				((DbDouble) cache[2]).value = (netincome.value - preferredDividend.value) / commonEquity.value;
				cache[2].bNull = false;
			} else
				cache[2].bNull = true;
		} else
			cache[2].bNull = true;
		return (DbDouble) cache[2];
	}

	public DbDouble FREarningsPerCommonShare(DbDouble netincome, DbDouble preferredDividend, DbDouble avgShares) {
		if (!preferredDividend.bNull && !avgShares.bNull && !netincome.bNull) {
			if (avgShares.value != 0.0 && !(netincome.value < preferredDividend.value)) {
				cache[2].bNull = false;
				((DbDouble) cache[2]).value = (netincome.value - preferredDividend.value) / (int) avgShares.value;
			} else
				cache[2].bNull = true;
		} else
			cache[2].bNull = true;
		return (DbDouble) cache[2];
	}

	public DbDouble FRAccRecTurnover(DbDouble sales, DbDouble receivablesAverage, DbDouble months) {
		if (!sales.bNull && !receivablesAverage.bNull && !months.bNull && receivablesAverage.value != 0.0) {
			cache[2].bNull = false;
			((DbDouble) cache[2]).value = sales.value / receivablesAverage.value * (int) months.value;
		} else
			cache[2].bNull = true;
		return (DbDouble) cache[2];
	}

	public DbDouble FRInventoryTurnover(DbDouble costOfGoods, DbDouble inventoryAverage, DbDouble months) {
		if (!costOfGoods.bNull && !inventoryAverage.bNull && !months.bNull && inventoryAverage.value != 0.0) {
			cache[2].bNull = false;
			((DbDouble) cache[2]).value = costOfGoods.value / inventoryAverage.value * (int) months.value;
		} else
			cache[2].bNull = true;
		return (DbDouble) cache[2];
	}

	public DbDouble FRPriceEarningsRatio(DbDouble pricePrShare, DbDouble earningsPerShares) {
		if (!pricePrShare.bNull && !earningsPerShares.bNull && earningsPerShares.value != 0.0) {
			cache[2].bNull = false;
			((DbDouble) cache[2]).value = pricePrShare.value / earningsPerShares.value;
		} else
			cache[2].bNull = true;
		return (DbDouble) cache[2];
	}

	public DbDouble FRDividendYield(DbDouble dividend, DbDouble pricePrShare) {
		if (!dividend.bNull && !pricePrShare.bNull && pricePrShare.value != 0.0) {
			cache[2].bNull = false;
			((DbDouble) cache[2]).value = dividend.value / pricePrShare.value;
		} else
			cache[2].bNull = true;
		return (DbDouble) cache[2];
	}
	////////////////////////////////////////////////// Misc functions ///////////////////////////////////////////

	public DbBit IsNull(DbValue value) {
		((DbBit) cache[4]).value = value.bNull;
		cache[4].bNull = false;
		return (DbBit) cache[4];
	}

////////////////////////////////////////////////// Date function ///////////////////////////////////////////////
	public static boolean isSupportSpecFunc(int sql_type, int width) {
		boolean ret = false;
		switch (sql_type) {
		// binary
		case Types.BIT:
		case Types.LONGVARBINARY:
		case Types.VARBINARY:
		case Types.BINARY:
		case Types.BLOB:
			break;
		// long
		case Types.TINYINT:
		case Types.BIGINT:
		case Types.INTEGER:
		case Types.SMALLINT:
			if (width == 4 || width == 3) ret = true;
			break;
		// char
		case Types.LONGVARCHAR:
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.CLOB:
			if (width == 1) ret = true;
			break;
		// double
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
			if (width == 4) ret = true;
			break;
		// date
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			if (width == 2) ret = true;
			break;
		default:
			throw new Error("unknow sql type : " + sql_type);
		}
		return ret;
	}

	public static int[] getSpecFuncForType(int sql_type) {
		int arr[] = null;

		// day, week, bi-week, half month, month, quarter, half year, year
		switch (sql_type) {
		case Types.DATE:
			arr = new int[] { 10, 11, 17, 12, 13, 14, 15, 16 };
			break;
		case Types.TIMESTAMP:
			arr = new int[] { 10, 11, 17, 12, 13, 14, 15, 16 };
			break;
		default:
			break;
		}
		return arr;
	}

	public static String getSpecFuncName(String sSqlTypeVal, int width) {
		String retVal = null;
		if (sSqlTypeVal.equals(Integer.toString(1))) {
			switch (width) {
			case 1:
				retVal = "for each year";
				break;
			case 2:
				retVal = "for each month";
				break;
			case 5:
				retVal = "for each day";
				break;
			case 10:
				retVal = "for each hour";
				break;
			case 12:
				retVal = "for each minute";
				break;
			case 13:
				retVal = "for each second";
				break;
			case 20:
				retVal = "for each half year";
				break;
			case 21:
				retVal = "for each half month";
				break;
			case 22:
				retVal = "for each quarter";
				break;
			case 23:
				retVal = "for each bi-week";
				break;
			case 24:
				retVal = "for each week";
				break;
			default:
				break;
			}
		}
		return retVal;
	}

	public static String getSpecFuncName(int intSign) {
		String retVal = null;
		switch (intSign) {
		case -1:
			retVal = "None";
			break;
		case 0:
			retVal = "for each second";
			break;
		case 1:
			retVal = "for each minute";
			break;
		case 2:
			retVal = "for each hour";
			break;
		case 10:
			retVal = "for each day";
			break;
		case 11:
			retVal = "for each week";
			break;
		case 12:
			retVal = "for each half month";
			break;
		case 13:
			retVal = "for each month";
			break;
		case 14:
			retVal = "for each quarter";
			break;
		case 15:
			retVal = "for each half year";
			break;
		case 16:
			retVal = "for each year";
			break;
		case 17:
			retVal = "for each bi-week";
			break;
		default:
			break;
		}
		return retVal;
	}

	// Trims the string and collapses every run of whitespace into a single space.
	private static String collapseSpaces(String s1) {
		String s2 = "";
		String sp = " ";
		boolean b = false;
		String s = s1.trim();
		for (int i = 0; i < s.length();) {
			char c;
			for (c = s.charAt(i++); Character.isWhitespace(c); c = s.charAt(i++))
				b = true;
			if (b) {
				s2 = s2 + sp;
				b = false;
			}
			s2 = s2 + c;
		}

		return s2;
	}

	public static int getSpecFuncByName(String name) {
		int n = -1;
		name = collapseSpaces(name);

		if (name.equalsIgnoreCase("for each second")) n = 0;
		else if (name.equalsIgnoreCase("for each minute"))
			n = 1;
		else if (name.equalsIgnoreCase("for each hour"))
			n = 2;
		else if (name.equalsIgnoreCase("for each day")) n = 10;
		else if (name.equalsIgnoreCase("for each week"))
			n = 11;
		else if (name.equalsIgnoreCase("for each bi-week"))
			n = 17;
		else if (name.equalsIgnoreCase("for each half month"))
			n = 12;
		else if (name.equalsIgnoreCase("for each month"))
			n = 13;
		else if (name.equalsIgnoreCase("for each quarter"))
			n = 14;
		else if (name.equalsIgnoreCase("for each half year"))
			n = 15;
		else if (name.equalsIgnoreCase("for each year"))
			n = 16;

		return n;
	}

	public static String[] getSpecialFunctionNames() {
		String[] ret = new String[] {"None", "for each second",
			"for each minute",

			"for each hour",
			"for each day",

			"for each week",
			"for each bi-week",
			"for each half month",

			"for each month",
			"for each quarter",

			"for each half year",
			"for each year" };
		return ret;
	}

	public DbDate ForEachDay(DbDateTime dbdt) {
		if (dbdt.bNull) cache[6].bNull = true;
		else {
			gc.setTime(dbdt.value);
			gc.computeFields();
			gc.set(Calendar.HOUR_OF_DAY, 0);
			gc.set(Calendar.MINUTE, 0);
			gc.set(Calendar.SECOND, 0);
			gc.set(Calendar.MILLISECOND, 0);
			((DbDate) cache[6]).value = gc.getTimeInLong();
			cache[6].bNull = false;
		}
		return (DbDate) cache[6];
	}

	public DbDate ForEachWeek(DbDateTime dbdt) {
		if (dbdt.bNull) cache[6].bNull = true;
		else {
			gc.setTime(dbdt.value);
			gc.computeFields();
			gc.set(Calendar.HOUR_OF_DAY, 0);
			gc.set(Calendar.MINUTE, 0);
			gc.set(Calendar.SECOND, 0);
			gc.set(Calendar.MILLISECOND, 0);
			gc.add(Calendar.DAY_OF_WEEK, -1 * gc.get(Calendar.DAY_OF_WEEK) + 1);
			((DbDate) cache[6]).value = gc.getTimeInLong();
			cache[6].bNull = false;
		}
		return (DbDate) cache[6];
	}

	public DbDate ForEachBiWeek(DbDateTime dbdt) {
		if (dbdt.bNull) cache[6].bNull = true;
		else {
			DbDateTime tmp = (DbDateTime) dbdt.clone();
			gc.setTime(dbdt.value);
			gc.computeFields();
			if ((gc.get(Calendar.WEEK_OF_YEAR) % 2) == 0) {
				gc.set(Calendar.DAY_OF_MONTH, gc.get(Calendar.DAY_OF_MONTH) - 7);
				tmp.value = gc.getTimeInLong();
			}
			DbDate res = ForEachWeek(tmp);
			((DbDate) cache[6]).value = res.value;
			cache[6].bNull = false;
		}
		return (DbDate) cache[6];
	}

	public DbDate ForEachHalfMonth(DbDateTime dbdt) {
		if (dbdt.bNull) cache[6].bNull = true;
		else {
			gc.setTime(dbdt.value);
			gc.computeFields();
			gc.set(Calendar.HOUR_OF_DAY, 0);
			gc.set(Calendar.MINUTE, 0);
			gc.set(Calendar.SECOND, 0);
			gc.set(Calendar.MILLISECOND, 0);
			if (gc.get(Calendar.DAY_OF_MONTH) > 15) {
				gc.set(Calendar.DAY_OF_MONTH, 16);
			} else {
				gc.set(Calendar.DAY_OF_MONTH, 1);
			}
			((DbDate) cache[6]).value = gc.getTimeInLong();
			cache[6].bNull = false;
		}
		return (DbDate) cache[6];
	}

	public DbDate ForEachMonth(DbDateTime dbdt) {
		if (dbdt.bNull) cache[6].bNull = true;
		else {
			gc.setTime(dbdt.value);
			gc.computeFields();
			gc.set(Calendar.HOUR_OF_DAY, 0);
			gc.set(Calendar.MINUTE, 0);
			gc.set(Calendar.SECOND, 0);
			gc.set(Calendar.MILLISECOND, 0);
			gc.set(Calendar.DAY_OF_MONTH, 1);
			((DbDate) cache[6]).value = gc.getTimeInLong();
			cache[6].bNull = false;
		}
		return (DbDate) cache[6];
	}

	public DbDate ForEachQuarter(DbDateTime dbdt) {
		if (dbdt.bNull) cache[6].bNull = true;
		else {
			gc.setTime(dbdt.value);
			gc.computeFields();
			gc.set(Calendar.HOUR_OF_DAY, 0);
			gc.set(Calendar.MINUTE, 0);
			gc.set(Calendar.SECOND, 0);
			gc.set(Calendar.MILLISECOND, 0);
			//set Month
			int m = gc.get(Calendar.MONTH);
			if (m < 3) gc.set(Calendar.MONTH, 0);
			else if (m >= 3 && m < 6) {
				gc.set(Calendar.MONTH, 3);
			} else if (m >= 6 && m < 9) {
				gc.set(Calendar.MONTH, 6);
			} else if (m >= 9 && m <= 11) {
				gc.set(Calendar.MONTH, 9);
			}
			gc.set(Calendar.DAY_OF_MONTH, 1);
			((DbDate) cache[6]).value = gc.getTimeInLong();
			cache[6].bNull = false;
		}
		return (DbDate) cache[6];
	}

	public DbDate ForEachHalfYear(DbDateTime dbdt) {
		if (dbdt.bNull) cache[6].bNull = true;
		else {
			gc.setTime(dbdt.value);
			gc.computeFields();
			gc.set(Calendar.HOUR_OF_DAY, 0);
			gc.set(Calendar.MINUTE, 0);
			gc.set(Calendar.SECOND, 0);
			gc.set(Calendar.MILLISECOND, 0);
			//set Month
			if (gc.get(Calendar.MONTH) < 6) gc.set(Calendar.MONTH, 0);
			else {
				gc.set(Calendar.MONTH, 6);
			}
			gc.set(Calendar.DAY_OF_MONTH, 1);
			((DbDate) cache[6]).value = gc.getTimeInLong();
			cache[6].bNull = false;
		}
		return (DbDate) cache[6];
	}

	public DbDate ForEachYear(DbDateTime dbdt) {
		if (dbdt.bNull) cache[6].bNull = true;
		else {
			gc.setTime(dbdt.value);
			gc.computeFields();
			gc.set(Calendar.HOUR_OF_DAY, 0);
			gc.set(Calendar.MINUTE, 0);
			gc.set(Calendar.SECOND, 0);
			gc.set(Calendar.MILLISECOND, 0);
			//set Month
			gc.set(Calendar.MONTH, 0);
			gc.set(Calendar.DAY_OF_MONTH, 1);
			((DbDate) cache[6]).value = gc.getTimeInLong();
			cache[6].bNull = false;
		}
		return (DbDate) cache[6];
	}

	public DbBigInt Age(DbDate dd, DbDate dty) {
		if (!dd.bNull && !dty.bNull) {
			gc.setTime(dd.value);
			gc.computeFields();
			int age = gc.get(Calendar.YEAR);
			gc.setTime(dty.value);
			gc.computeFields();
			int by = gc.get(Calendar.YEAR);
			((DbBigInt) cache[1]).value = age - by;
			cache[1].bNull = false;
		} else
			cache[1].bNull = true;
		return (DbBigInt) cache[1];
	}

	public DbBigInt Age(DbDate dd) {
		if (dd.bNull)
			cache[1].bNull = true;
		else {
			MyCalendar now = new MyCalendar();
			now.set(Calendar.HOUR_OF_DAY, 0);
			now.set(Calendar.MINUTE, 0);
			now.set(Calendar.SECOND, 0);
			now.set(Calendar.MILLISECOND, 0);
			gc.setTime(dd.value);
			gc.computeFields();
			int age = gc.get(Calendar.YEAR);
			int by = now.get(Calendar.YEAR);
			((DbBigInt) cache[1]).value = age - by;
			cache[1].bNull = false;
		}
		return (DbBigInt) cache[1];
	}

	public DbBigInt Day() {
		MyCalendar now;
		now = new MyCalendar();
		((DbBigInt) cache[1]).value = now.get(Calendar.DATE);
		cache[1].bNull = false;
		return (DbBigInt) cache[1];
	}

	public DbBigInt DayOfWeek() {
		MyCalendar now;
		now = new MyCalendar();
		((DbBigInt) cache[1]).value = now.get(Calendar.DAY_OF_WEEK);
		cache[1].bNull = false;
		return (DbBigInt) cache[1];
	}

	public DbBigInt DayOfYear() {
		MyCalendar now;
		now = new MyCalendar();
		((DbBigInt) cache[1]).value = now.get(Calendar.DAY_OF_YEAR);
		cache[1].bNull = false;
		return (DbBigInt) cache[1];
	}

	private static Hashtable Hour = new Hashtable<>();

	public DbBigInt Hour() {
		MyCalendar now;
		now = new MyCalendar();
		((DbBigInt) cache[1]).value = now.get(Calendar.HOUR_OF_DAY);
		cache[1].bNull = false;
		return (DbBigInt) cache[1];
	}

	public DbBigInt Second() {
		MyCalendar now;
		now = new MyCalendar();
		((DbBigInt) cache[1]).value = now.get(Calendar.SECOND);
		cache[1].bNull = false;
		return (DbBigInt) cache[1];
	}

	private static final int Minute = 0;

	public DbBigInt Minute() {
		MyCalendar now;
		now = new MyCalendar();
		((DbBigInt) cache[1]).value = now.get(Calendar.MINUTE);
		cache[1].bNull = false;
		return (DbBigInt) cache[1];
	}

	public DbBigInt currentMonth() {
		MyCalendar now;
		now = new MyCalendar();
		((DbBigInt) cache[1]).value = now.get(Calendar.MONTH) + 1;
		cache[1].bNull = false;
		return (DbBigInt) cache[1];
	}

	private static final int Month = 1;

	public DbBigInt Month() {
		MyCalendar now;
		now = new MyCalendar();
		((DbBigInt) cache[1]).value = now.get(Calendar.MONTH);
		cache[1].bNull = false;
		return (DbBigInt) cache[1];
	}

	public DbBigInt Year() {
		MyCalendar now;
		now = new MyCalendar();
		((DbBigInt) cache[1]).value = now.get(Calendar.YEAR);
		cache[1].bNull = false;
		return (DbBigInt) cache[1];
	}

	public DbBigInt WeekOfYear() {
		MyCalendar now;
		now = new MyCalendar();
		((DbBigInt) cache[1]).value = now.get(Calendar.WEEK_OF_YEAR);
		cache[1].bNull = false;
		return (DbBigInt) cache[1];
	}

	public DbBigInt WeekOfMonth() {
		MyCalendar now;
		now = new MyCalendar();
		((DbBigInt) cache[1]).value = now.get(Calendar.WEEK_OF_MONTH);
		cache[1].bNull = false;
		return (DbBigInt) cache[1];
	}

	public DbBigInt WeekFrom1970() {
		MyCalendar now;
		now = new MyCalendar();
		long s = now.getTimeInLong();
		long w = 24 * 60 * 60 * 1000;
		s = s / w;
		((DbBigInt) cache[1]).value = (int) ((s + 5) / 7);
		cache[1].bNull = false;
		return (DbBigInt) cache[1];
	}

	public DbValue Next(DbValue dbv) {
		((DbBigInt) cache[1]).value = 1L;
		cache[1].bNull = false;
		return Next(dbv, (DbBigInt) cache[1]);
	}

	public DbValue Next(DbValue dbv, DbBigInt step) {
		return relativeRowValue(dbv, step);
	}

	public DbValue Prev(DbValue dbv) {
		((DbBigInt) cache[1]).value = 1L;
		cache[1].bNull = false;
		return Prev(dbv, (DbBigInt) cache[1]);
	}

	public DbValue Prev(DbValue dbv, DbBigInt step) {
		if (!step.bNull) step.value = 0L - step.value;
		return relativeRowValue(dbv, step);
	}

	private JRecord relativeRecord = null;

	// Returns the value of dbv's column in the record that lies step rows away from the current one.
	private DbValue relativeRowValue(DbValue dbv, DbBigInt step) {
		int i = DataTypeDef.SqlToFml(dbv.getSqlType(), dbv.isCurrency());

		if (step.bNull) cache[i].bNull = true;
		else {
			int alfa = rec.getRecordIndex();
			int idx = alfa + (int) step.value;
			int loc = ((JRecord) rec).getDependCursor().getCurrentEnd();
			if (idx < 1 || idx > loc) {
				cache[i].bNull = true;
			} else {
				if (relativeRecord == null) {
					try {
						relativeRecord = ((JRecord) rec).getDependCursor().createRecord();
					} catch (DSException e) {
						relativeRecord = null;
					}
				}
				if (relativeRecord != null) {
					relativeRecord.setRecordIndex(idx);
					relativeRecord.refresh(false);
					int n = dbv.getColDesc().getColIndex();
					if (cache[i] instanceof DbNumber) {
						((DbNumber) cache[i]).setValue((DbNumber) relativeRecord.getCell(n));
					} else {
						cache[i].set(relativeRecord.getCell(n));
					}
				} else {
					cache[i].bNull = true;
				}
			}
		}
		return cache[i];
	}

	// file(text)
	public fText openTxtFile(DbChar str) {
		fText res = (fText) cache[10];
		res.setNull();
		if (str.isNull() == false) {
			InputStream ins = null;
			String s = str.get();
			try {
				if (s != null) {
					ins = new FileInputStream(s);
					byte[] b = readBytes(ins);
					ins.close();
					if (b != null) {
						res.setRaw(b);
					}
				}
			} catch (Exception e) {
				if (logger.isDebugEnabled()) logger.debug(e.getMessage(), e);
			}
		}
		return res;
	}

	// file(text)
	public fText openTxtURL(DbChar str) {
		fText res = (fText) cache[10];
		res.setNull();
		if (str.isNull() == false) {
			InputStream ins = null;
			String s = str.get();
			try {
				if (s != null) {
					ins = (new URL(s)).openStream();
					byte[] b = readBytes(ins);
					ins.close();
					if (b != null) {
						res.setRaw(b);
					}
				}
			} catch (Exception e) {
				if (logger.isDebugEnabled()) logger.debug(e.getMessage(), e);
			}
		}
		return res;
	}

	//file(binary)
	public fImage openBinFile(DbChar str) {
		fImage res = (fImage) cache[11];
		res.setNull();
		if (str.isNull() == false) {
			InputStream ins = null;
			String s = str.get();
			try {
				if (s != null) {
					ins = new FileInputStream(s);
					byte[] b = readBytes(ins);
					ins.close();
					if (b != null) {
						res.set(b);
					}
				}
			} catch (Exception e) {
				if (logger.isDebugEnabled()) logger.debug(e.getMessage(), e);
			}
		}
		return res;
	}

}
