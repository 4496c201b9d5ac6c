/*
 * Reads one named column from a Record on behalf of a formula and copies the cell into a value
 * object of the field's formula type, reusing that object across reads. The constructor picks the
 * value class from the type code. getDBField resolves the column name, either through the
 * formula's real-name or dynamic-name mapping or as given, finds the cell by cached index or by
 * name, and converts it; array cells go through setArrayValue, which builds a new formula array
 * from the raw Java array. A field marked by deny, or by a matching entry passed to setDenyList,
 * skips the record and yields a null value.
 */
package jet.formula;

import com.mirevo.util.JRLog;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashSet;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Record;

import toolkit.db.version2.CallTrace;

/**
 * Contains information about a field of a database that is used in some formula.
 *
 * Field of this type takes its value from a <code>DbValue</code> cell of a
 * <code>Record</code> object passed to a formula method and copies it into a value
 * object of the type that corresponds to the field type.
 */
public class fDbField {
    /**
     * Value object handed back by every read. Scalar reads overwrite it in place, so a caller that
     * keeps it sees the next read's value, while array reads replace it with a new object.
     */
    private DbValue fieldValue = null;
    private String	dbFieldName	= "";
    /**
     * Name matched against the deny list in setDenyList; when null the list never changes the
     * denied flag.
     */
    private String	sqlName = null;
    private int fieldType;
    /**
     * Cached cell position for the unmapped name, or -1 when unknown; filled after the first
     * unmapped read and cleared by updateColumnIndex.
     */
    private int	columnIndex = -1;
    /**
     * Formula that supplies dynamic name mappings during reads; null when built with the
     * two-argument constructor, in which case no dynamic mapping is applied.
     */
    private JavaFormula formula;


    /**
     * Builds a field with no SQL name and no formula, so setDenyList has no effect and reads apply
     * no dynamic name mapping.
     */
    public fDbField(String name, int type) {

        this(name, null, type, null);
    }
    /**
     * Constructor.
     * <br> - the name of the database field;
     * <br> - the SQL name checked against the deny list;
     * <br> - the formula type of the field;
     * <br> - the formula that uses the field.
     */
    public fDbField(String dbFieldName, String sqlName, int fieldType, JavaFormula formula) {

        this.formula = formula;
        this.dbFieldName = dbFieldName;
        this.sqlName = sqlName;

        this.fieldType = fieldType;

        // Type codes not listed here, such as the array types, leave fieldValue null; a read then
        // creates it through fArray.getInstance when the cell is missing or the field is denied,
        // and setArrayValue assigns it for array cells.
        switch (fieldType) {
            case DataTypeDef.INTEGER:
                fieldValue = new DbBigInt();
                break;
            case DataTypeDef.NUMBER:
                fieldValue = new DbDouble();
                break;
            case DataTypeDef.CURRENCY:
                // Currency uses fCurrency rather than DbDouble so a decimal cell can be stored
                // through fCurrency.set; see the DbDecimal branch of the protected getDBField.
                fieldValue = new fCurrency();
                break;
            case DataTypeDef.BOOLEAN:
                fieldValue = new DbBit();
                break;
            case DataTypeDef.STRING:
                fieldValue = new DbChar();
                break;
            case DataTypeDef.DATE:
                fieldValue = new DbDate();
                break;
            case DataTypeDef.TIME:
                fieldValue = new DbTime();
                break;
            case DataTypeDef.DATETIME:
                fieldValue = new DbTimestamp();
                break;
            case DataTypeDef.BINARY:
                fieldValue = new DbBinary();
                break;
            case DataTypeDef.TEXT:
                fieldValue = new fText();
                break;
            case DataTypeDef.IMAGE:
                fieldValue = new fImage();
                break;
        }
    }


    /**
     * Cloning is not supported; always returns null.
     */
    public  Object clone() {

        return null;
    }


    /**
     * Obtains the value of this field from the specified
     * record.<br>
     * @param rec a <code>Record</code> object from which the value is obtained.
     */
    public DbValue getDBField(Record rec) {

        // Reads under this field's own name directly, without asking the executing formula for a
        // real column name as the JavaFormula overload does.
        return getDBField(rec, dbFieldName);
    }

    public DbValue getDBField(Record rec, JavaFormula js) {

        // The executing formula may map the field name to a real column name; a null answer means
        // no mapping and the stored name is used. js and its current executing formula must not be
        // null.
        String np = js.getCurrentExecutingFormula().getRealDbFieldName(dbFieldName);

        if (np == null)
            np = dbFieldName;

        return getDBField(rec, np);
    }

    /**
     * Synchronized because fieldValue and columnIndex are shared across reads. The parameter
     * dbFieldName hides the field of the same name, so every name comparison here uses the
     * requested name, and only the error log uses the stored one.
     */
    protected synchronized DbValue getDBField(Record rec, String dbFieldName) {

        // A denied field returns a null value without touching the record, creating the value
        // object first if the constructor left it null.
        if (denied) {
            if (fieldValue == null)
                fieldValue = fArray.getInstance(fieldType, null);
            fieldValue.setNull();
            return fieldValue;
        }

        int ccc = -1;
        String tempName = null;

        // Slot 0 of the executing formula's name mapping, when present, may rename the column; for
        // example a mapped name C2 for requested name C1 makes the lookup below search for C2 by
        // name.
        if (formula != null) {
            JetRptFormula rptFmt = formula.getCurrentExecutingFormula();
            if (rptFmt.nameMapping[0] != null)
                tempName = rptFmt.getDynamicName(0, dbFieldName);
            else
                tempName = dbFieldName;
        }

        // A renamed column is looked up by name on every read and never uses or fills the cached
        // index. Otherwise the cached index is tried and tempName is set to the requested name,
        // which also covers a null formula.
        if(tempName != null && !tempName.equals(dbFieldName))
            ccc = rec.indexOfCell(tempName);
        else
        {
            ccc = columnIndex;
            tempName = dbFieldName;
        }

        DbValue tdb = null;

        // An index of -1, meaning the mapped name was not found or nothing is cached yet, falls
        // back to a lookup by name.
        if (ccc >= 0)
            tdb = rec.getCell(ccc);
        else
            tdb = rec.getCell(tempName);

        // A missing cell does not throw: the value is set to null and returned, and the lookup is
        // logged with a call trace when level-2 error logging is on.
        if (tdb == null) {
            if (fieldValue == null)
                fieldValue = fArray.getInstance(fieldType, null);
            fieldValue.setNull();
            if (JRLog.isError(2)) {
                JRLog.error(2,
                        "Record.getCell(..) returns null. Record: " + rec.getClass().getName() +
                        "; hash: " + rec.hashCode() +
                        "; field: " + this.dbFieldName +
                        "; " + tempName,
                        new CallTrace());
            }
            return fieldValue;
        }

        // Decimal cells are checked before the general number case so a currency field takes the
        // decimal value through fCurrency.set, with its null flag copied separately afterwards.
        // Any other field type converts through DbNumber.setValue.
        if (tdb instanceof DbDecimal) {
            if (fieldValue instanceof fCurrency) {
                ((fCurrency) fieldValue).set(((DbDecimal) tdb).get());
                if (tdb.bNull)
                    ((fCurrency) fieldValue).bNull = true;
            } else
                ((DbNumber) fieldValue).setValue((DbNumber) tdb);
        } else if (tdb instanceof DbNumber) {
            ((DbNumber) fieldValue).setValue((DbNumber) tdb);
        } else if (tdb instanceof DbArray) {
            // Array cells replace fieldValue with a new array object instead of writing into the
            // existing one.
            setArrayValue(tdb);
        } else {
            // Every other kind of cell is copied through the value object's own set.
            fieldValue.set(tdb);
        }

        // The column description and index are captured only once, from an unmapped read. Later
        // unmapped reads go straight to the cached index.
        if (columnIndex < 0 && tempName.equals(dbFieldName)) {
            // The cached index comes from the column description copied onto fieldValue, not from
            // the record lookup above.
            fieldValue.setColDesc(tdb.getColDesc());
            columnIndex = fieldValue.getColDesc().getColIndex();
        }

        return fieldValue;
    }

    /**
     * Drops the cached index so the next unmapped read finds the cell by name again and caches the
     * position it finds then.
     */
    public synchronized void updateColumnIndex(Record rec) {

        columnIndex = -1;
    }

    /**
     * Converts a database array value into the matching formula array type.
     */
    public void setArrayValue(DbValue dbArr) {

        // A null source yields a new array of the field's type, built with the source's column
        // description and marked null.
        if (dbArr.bNull) {
            fieldValue = fArray.getInstance(fieldType, dbArr.getColDesc());
            fieldValue.bNull = true;
            return;
        }

        DbColDesc colDesc = (DbColDesc) dbArr.getColDesc().clone();
        // The element type comes from the source column description: SqlToFml maps the SQL type
        // and currency flag to a scalar formula type, and adding DataTypeDef.array gives the
        // matching array type.
        int type = DataTypeDef.SqlToFml(colDesc.getSqlType(), colDesc.isCurrency()) + DataTypeDef.array; // formula array type
        // The raw value is a Java array whose element class must match the SQL type case taken
        // below, or the cast throws ClassCastException.
        Object obj = ((DbArray) dbArr).getValue();

        DbNumber[] dbNum = null;

        // A formula type with no case below leaves fieldValue as it was before this call.
        switch (type) {
            case DataTypeDef.INTEGERARRAY:
                fieldValue = new fIntArray();

                // Every integer SQL width is widened into DbBigInt elements; a SQL type with no
                // case here leaves dbNum null and the new array as constructed.
                switch (colDesc.getSqlType()) {
                    case Types.BIGINT:
                        long[] lar = (long[]) obj;
                        dbNum = new DbBigInt[lar.length];
                        for (int j = 0; j < lar.length; j++) {
                            dbNum[j] = new DbBigInt();
                            ((DbBigInt) dbNum[j]).set(lar[j]);
                        }
                        break;
                    case Types.INTEGER:
                        int[] iar = (int[]) obj;
                        dbNum = new DbBigInt[iar.length];
                        for (int j = 0; j < iar.length; j++) {
                            dbNum[j] = new DbBigInt();
                            ((DbBigInt) dbNum[j]).set(iar[j]);
                        }
                        break;
                    case Types.SMALLINT:
                        short[] sar = (short[]) obj;
                        dbNum = new DbBigInt[sar.length];
                        for (int j = 0; j < sar.length; j++) {
                            dbNum[j] = new DbBigInt();
                            ((DbBigInt) dbNum[j]).set(sar[j]);
                        }
                        break;
                    case Types.TINYINT:
                        byte[] bar = (byte[]) obj;
                        dbNum = new DbBigInt[bar.length];
                        for (int j = 0; j < bar.length; j++) {
                            dbNum[j] = new DbBigInt();
                            ((DbBigInt) dbNum[j]).set(bar[j]);
                        }
                        break;
                }

                if (dbNum != null)
                    ((fIntArray) fieldValue).set(dbNum);

                break;
            case DataTypeDef.CURRENCYARRAY:
                fieldValue = new fCurArray();

                BigDecimal[] bigarr = null;

                switch (colDesc.getSqlType()) {
                    case Types.BIGINT:
                        long[] lar = (long[]) obj;
                        dbNum = new fCurrency[lar.length];
                        for (int j = 0; j < lar.length; j++) {
                            dbNum[j] = new fCurrency();
                            ((fCurrency) dbNum[j]).set(new BigDecimal((new Long(lar[j])).toString()));
                        }
                        break;
                    case Types.INTEGER:
                        int[] iar = (int[]) obj;
                        dbNum = new fCurrency[iar.length];
                        for (int j = 0; j < iar.length; j++) {
                            dbNum[j] = new fCurrency();
                            ((fCurrency) dbNum[j]).set(new BigDecimal((new Integer(iar[j])).toString()));
                        }
                        break;
                    case Types.SMALLINT:
                        short[] sar = (short[]) obj;
                        dbNum = new fCurrency[sar.length];
                        for (int j = 0; j < sar.length; j++) {
                            dbNum[j] = new fCurrency();
                            ((fCurrency) dbNum[j]).set(new BigDecimal((new Short(sar[j])).toString()));
                        }
                        break;
                    case Types.TINYINT:
                        byte[] bar = (byte[]) obj;
                        dbNum = new fCurrency[bar.length];
                        for (int j = 0; j < bar.length; j++) {
                            dbNum[j] = new fCurrency();
                            ((fCurrency) dbNum[j]).set(new BigDecimal((new Byte(bar[j])).toString()));
                        }
                        break;
                    case Types.FLOAT:
                    case Types.REAL:
                        float[] far = (float[]) obj;
                        dbNum = new fCurrency[far.length];
                        for (int j = 0; j < far.length; j++) {
                            dbNum[j] = new fCurrency();
                            ((fCurrency) dbNum[j]).set(new BigDecimal((new Float(far[j])).toString()));
                        }
                        break;
                    case Types.DOUBLE:
                        double[] dar = (double[]) obj;
                        dbNum = new fCurrency[dar.length];
                        for (int j = 0; j < dar.length; j++) {
                            dbNum[j] = new fCurrency();
                            ((fCurrency) dbNum[j]).set(new BigDecimal(dar[j]));
                        }
                        break;
                    case Types.DECIMAL:
                    case Types.NUMERIC:
                        bigarr = (BigDecimal[]) obj;
                        dbNum = new fCurrency[bigarr.length];
                        for (int j = 0; j < bigarr.length; j++) {
                            dbNum[j] = new fCurrency();
                            ((fCurrency) dbNum[j]).set(bigarr[j]);
                        }
                        break;
                }

                if (dbNum != null)
                    ((fCurArray) fieldValue).set(dbNum);

                break;
            case DataTypeDef.NUMBERARRAY:
                fieldValue = new fNumArray();

                switch (colDesc.getSqlType()) {
                    case Types.FLOAT:
                    case Types.REAL:
                        float[] far = (float[]) obj;
                        dbNum = new DbDouble[far.length];
                        for (int j = 0; j < far.length; j++) {
                            dbNum[j] = new DbDouble();
                            ((DbDouble) dbNum[j]).set(far[j]);
                        }
                        break;
                    case Types.DOUBLE:
                        double[] dar = (double[]) obj;
                        dbNum = new DbDouble[dar.length];
                        for (int j = 0; j < dar.length; j++) {
                            dbNum[j] = new DbDouble();
                            ((DbDouble) dbNum[j]).set(dar[j]);
                        }
                        break;
                    case Types.DECIMAL:
                    case Types.NUMERIC:
                        bigarr = (BigDecimal[]) obj;
                        dbNum = new DbDouble[bigarr.length];
                        for (int j = 0; j < bigarr.length; j++) {
                            dbNum[j] = new DbDouble();
                            ((DbDouble) dbNum[j]).set(bigarr[j].doubleValue());
                        }
                        break;
                }

                if (dbNum != null)
                    ((fNumArray) fieldValue).set(dbNum);

                break;
            case DataTypeDef.BOOLEANARRAY:
                fieldValue = new fBoolArray();
                // Boolean, string, date, time, timestamp and text arrays need no SQL type switch;
                // the raw array is cast directly and each element is wrapped.
                boolean[] bar = (boolean[]) obj;
                DbBit[] dbBit = new DbBit[bar.length];
                for (int j = 0; j < bar.length; j++) {
                    dbBit[j] = new DbBit();
                    dbBit[j].set(bar[j]);
                }
                if (dbBit != null)
                    ((fBoolArray) fieldValue).set(dbBit);
                break;
            case DataTypeDef.STRINGARRAY:
                fieldValue = new fStrArray();
                String[] str = (String[]) obj;
                DbChar[] dbChar = new DbChar[str.length];
                for (int j = 0; j < str.length; j++) {
                    dbChar[j] = new DbChar();
                    dbChar[j].set(str[j]);
                }
                if (dbChar != null)
                    ((fStrArray) fieldValue).set(dbChar);
                break;
            case DataTypeDef.DATEARRAY:
                fieldValue = new fDateArray();
                // Date, time and timestamp arrays arrive as long millisecond values, each passed
                // to the matching java.sql constructor.
                long[] lar = (long[]) obj;
                DbDate[] dbDate = new DbDate[lar.length];
                for (int j = 0; j < lar.length; j++) {
                    dbDate[j] = new DbDate();
                    dbDate[j].setDate(new Date(lar[j]));
                }
                if (dbDate != null)
                    ((fDateArray) fieldValue).set(dbDate);
                break;
            case DataTypeDef.TIMEARRAY:
                fieldValue = new fTimeArray();
                lar = (long[]) obj;
                DbTime[] dbTime = new DbTime[lar.length];
                for (int j = 0; j < lar.length; j++) {
                    dbTime[j] = new DbTime();
                    dbTime[j].setTime(new Time(lar[j]));
                }
                if (dbTime != null)
                    ((fTimeArray) fieldValue).set(dbTime);
                break;
            case DataTypeDef.DATETIMEARRAY:
                fieldValue = new fDateTimeArray();
                lar = (long[]) obj;
                DbTimestamp[] dbDTS = new DbTimestamp[lar.length];
                for (int j = 0; j < lar.length; j++) {
                    dbDTS[j] = new DbTimestamp();
                    dbDTS[j].set(new Timestamp(lar[j]));
                }

                if (dbDTS != null)
                    ((fDateTimeArray) fieldValue).set(dbDTS);
                break;
            case DataTypeDef.TEXTARRAY:
                fieldValue = new fTextArray();
                str = (String[]) obj;
                fText[] fTxt = new fText[str.length];
                for (int j = 0; j < str.length; j++) {
                    fTxt[j] = new fText();
                    fTxt[j].set(str[j]);
                }
                if (fTxt != null)
                    ((fTextArray) fieldValue).set(fTxt);
                break;
        }

        // Carries the source's null state over to the newly built array.
        if (dbArr.isNull())
            fieldValue.setNull();
    }

    /**
     * Set by deny or setDenyList; while true every read returns a null value.
     */
    private boolean denied = false;

    /**
     * Makes this field always return a null value.
     */
    public void deny() {
        denied = true;
    }

    public String fieldName() {
        return this.dbFieldName;
    }


    public void setDenyList(HashSet deniedNames) {
        // Without an SQL name or a list the current denied flag is kept, including one set by
        // deny.
        if (this.sqlName == null || deniedNames == null)
            return;
        // Membership overwrites the flag, so a list that lacks sqlName clears a denial made
        // earlier by deny; a set holding this field's SQL name makes every later read return null.
        denied = deniedNames.contains(this.sqlName);
    }
}
