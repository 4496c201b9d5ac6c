/*
 * Aggregate functions fold record values into one result, which is held in agg as a DbValue.
 * mapCode looks a function name up in codemap to get its aggregation codes. It builds one object
 * per code through makeAgg. For a compound function it hands the whole array to the first object,
 * which combines the basic results; Average, for example, reads the count and the sum. Subclasses
 * feed values in through exec, and getValue reads the result. A denied aggregation reports a null
 * value. reset zeroes numeric results so the object can be reused. clone and deepClone copy the
 * state for new groups, and getColDesc derives the result column type from an aggregation code.
 */
package jet.formula;

import com.mirevo.util.JRLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashSet;

import jet.connect.DbBigInt;
import jet.connect.DbColDesc;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.log.JRLogger;

/**
 * 所有聚合函数的基类。以聚合函数类型常量为枚举变量。
 */
public abstract class Aggregation extends AggregationConstants {

    /**
     * Says which field, group and aggregation code this object serves. clone shares this reference
     * with the copy, while deepClone gives the copy its own.
     */
    AggDesc desc;
    /**
     * The accumulated result. It can stay null until a subclass creates it, and reset sets
     * non-numeric results back to null.
     */
    protected DbValue agg;
    /**
     * reset copies this zero into numeric results, so a count or sum restarts at 0.
     */
    protected static DbBigInt ZERO = new DbBigInt(new DbColDesc("", 4, 15, 0, 2));

    /**
     * Returns false when no descriptor is set; otherwise decides from desc.aggCode alone.
     */
    public boolean isRunningTotal() {
        if (null == desc)
            return false;
        return isRunningTotal(desc.aggCode);
    }

    static {
        // Marks the shared zero as non-null, so setValue(ZERO) copies a real 0 and not a null
        // value.
        ZERO.bNull = false;
    }

    /**
     * 用于求小计时，说明已经做到哪个组的小计。
     * 设置baseGroup以后，聚合函数的值就是baseGroup这个组的小计的一部分。
     */
    int baseGroup = -1;
    /**
     * Static logger shared by every instance; clone and deepClone log instantiation failures
     * through it before returning null.
     */
    private static JRLogger logger = JRLogger.getLogger(Aggregation.class.getName());

    /**
     * When set, both createDbValue overloads build the result holder from this descriptor instead
     * of from their fallback argument.
     */
    protected DbColDesc colDesc;

    public Aggregation() {
    }

    /**
     * Package-private; the factory methods in this class construct aggregations through this
     * constructor.
     */
    Aggregation(AggDesc desc) {
        this.desc = desc;
    }

    public void setColDesc(DbColDesc dbcd) {
        this.colDesc = dbcd;
    }

    public DbColDesc getColDesc() {
        return colDesc;
    }

    /**
     * 从聚合类型得到要做哪些聚合函数（单个函数或者用于求组合函数的基础函数）。
     *
     * @param fName        聚合函数名
     * @param fieldName    字段名
     * @param qualifiedFieldName 字段全名
     * @param grpNm        字段所属组名
     * @param qualifiedGroupName 字段所属组全名
     * @param fmlId        字段物理编号
     * @param deduce       是否计算推导聚合值用于小计的计算
     * @param bEfficiency  判断是否排序过滤模式
     */
    public final static Aggregation[] mapCode(String fName,
                                              String fieldName, String qualifiedFieldName, String grpNm, String qualifiedGroupName, boolean deduce, String fmlId, boolean bEfficiency) {
        return mapCode(fName, fieldName, qualifiedFieldName, grpNm, qualifiedGroupName, deduce, fmlId);
    }

    /**
     * 从聚合类型得到要做哪些聚合函数（单个函数或者用于求组合函数的基础函数）。
     *
     * @param fName        聚合函数名
     * @param fieldName    字段名
     * @param qualifiedFieldName 字段全名
     * @param grpNm        字段所属组名
     * @param qualifiedGroupName 字段所属组全名
     * @param fmlId        字段物理编号
     * @param deduce       是否计算推导聚合值用于小计的计算
     */
    public final static Aggregation[] mapCode(String fName,
                                              String fieldName, String qualifiedFieldName, String grpNm, String qualifiedGroupName, boolean deduce, String fmlId)

    {
        // The name is uppercased because codemap keys are uppercase, so the match ignores case. An
        // unknown name yields null, and the next line then fails with a NullPointerException.
        int[] aggCodes = (int[]) codemap.get(fName.toUpperCase());
        Aggregation[] usedAggs = new Aggregation[aggCodes.length];
        for (int i = 0; i < aggCodes.length; i++) {
            // The descriptors differ only in their code. For example, "Average" maps to {AVG, CNT,
            // SUM} and produces an Average, a Count and a Summary.
            usedAggs[i] = makeAgg(new AggDesc(fieldName, qualifiedFieldName, grpNm, qualifiedGroupName, aggCodes[i], deduce, fmlId));
        }
        // Only compound names map to more than one code, and they list the compound code first.
        // Element 0 must therefore be a CompondAggregation, and it receives the array so it can
        // read its parts by index; Average reads the count at index 1 and the sum at index 2.
        if (usedAggs.length > 1)
            ((CompondAggregation) usedAggs[0]).setUsedAggs(usedAggs);
        return usedAggs;
    }

    /**
     * Short overloads fill null for the qualified field and group names (and for fmlId when none
     * is given), then reach the full seven-argument form.
     */
    public final static Aggregation[] mapCode(String fName,
                                              String fieldName, String grpNm, boolean deduce, String fmlId) {
        return mapCode(fName, fieldName, grpNm, deduce, fmlId, false);
    }

    public final static Aggregation[] mapCode(String fName,
                                              String fieldName, String grpNm, boolean deduce) {
        return mapCode(fName, fieldName, grpNm, deduce, false);
    }

    public final static Aggregation[] mapCode(String fName,
                                              String fieldName, String grpNm, boolean deduce, String fmlId, boolean bEfficiency) {
        return mapCode(fName, fieldName, null, grpNm, null, deduce, fmlId, bEfficiency);
    }

    public final static Aggregation[] mapCode(String fName,
                                              String fieldName, String grpNm, boolean deduce, boolean bEfficiency) {
        return mapCode(fName, fieldName, null, grpNm, null, deduce, null, bEfficiency);
    }

    /**
     * 根据聚合描述创建对应的聚合函数对象，并设置其列描述。
     *
     * @param aggDesc 聚合描述
     * @param dbcd    列描述
     */
    public final static Aggregation makeAgg(AggDesc aggDesc, DbColDesc dbcd) {
        Aggregation agg = null;
        // Each running variant shares a class with its plain counterpart, and the difference stays
        // in desc.aggCode (see isRunningTotal). An unknown code throws Error rather than returning
        // null.
        switch (aggDesc.aggCode) {
            case NO_AGG_FUNC:
                agg = new NoAggFunc(aggDesc);
                break;
            case CNT:
            case RUNNING_CNT:
                agg = new Count(aggDesc);
                break;
            case SUM:
            case RUNNING_SUM:
                agg = new Summary(aggDesc);
                break;
            case MIN:
            case RUNNING_MIN:
                agg = new Minimum(aggDesc);
                break;
            case MAX:
            case RUNNING_MAX:
                agg = new Maximum(aggDesc);
                break;
            case DCNT:
            case RUNNING_DCNT:
                agg = new Distinctcount(aggDesc);
                break;
            case AVG:
            case RUNNING_AVG:
                agg = new Average(aggDesc);
                break;
            case SQRSUM:
                agg = new SQRSUM(aggDesc);
                break;
            case POPSTDDEV:
                agg = new PopulationStdDev(aggDesc);
                break;
            case POPVRNCE:
                agg = new PopulationVariance(aggDesc);
                break;
            case STDDV:
                agg = new StdDev(aggDesc);
                break;
            case VRNCE:
                agg = new Variance(aggDesc);
                break;
            case RECMIN:
                agg = new RecMin(aggDesc);
                break;
            case RECMAX:
                agg = new RecMax(aggDesc);
                break;
            case RECSATISFY:
                agg = new RecSatisfy(aggDesc);
                break;
            case RECNOTSATISFY:
                agg = new RecNotSatisfy(aggDesc);
                break;
            case _ANY:
                agg = new Any(aggDesc);
                break;
            case _EVERY:
                agg = new Every(aggDesc);
                break;
            default:
                throw new Error("error agg type : " + aggDesc.aggCode);
        }
        // dbcd may be null, as in the one-argument makeAgg; the createDbValue overloads then fall
        // back to the prototype or formula type.
        agg.setColDesc(dbcd);
        return agg;
    }

    public final static Aggregation makeAgg(AggDesc aggDesc)
    {
        return makeAgg(aggDesc, null);
    }

    /**
     * A denied aggregation always returns a non-null holder marked null, and creates one if
     * needed. Otherwise agg is returned as it is, which may be null if nothing was executed yet.
     */
    public DbValue getValue() {
        if (isDenied) {
            if (agg == null)
                agg = createDbValue();
            agg.setNull();
        }
        return agg;
    }

    public abstract void exec(Record rec);

    public abstract void exec(DbValue value);

    /**
     * Merges rhs's partial result into this one in place. The arithmetic is chosen by the formula
     * type, which comes from the SQL type and the currency flag. Both sides must hold the same
     * DbValue subclass: for integers, 5 plus 7 leaves 12 here. Any other type is only logged, and
     * the value is left unchanged.
     */
    public void sum(Aggregation rhs) {
        int fType = DataTypeDef.SqlToFml(agg.getSqlType(), agg.isCurrency());
        switch (fType) {
            case 1: // integer
                ((DbBigInt) agg).value += ((DbBigInt) rhs.agg).value;
                break;
            case 2: // float
                ((DbDouble) agg).value += ((DbDouble) rhs.agg).value;
                break;
            case 3: // decimal
                ((DbDecimal) agg).value = ((DbDecimal) agg).value.add(((DbDecimal) rhs.agg).value);
                break;
            default:
                if (JRLog.isError(2))
                    JRLog.error(2, new Exception("Unspported data type: " + DataTypeDef.toTypeString(fType)));
        }
    }

    /**
     * Public entry that simply forwards to the subclass's exec(DbValue).
     */
    public void execute(DbValue value) {
        exec(value);
    }

    /**
     * A numeric result is zeroed in place. Any other result is dropped to null, so that subclasses
     * building it lazily in exec create a fresh one. isDenied is not cleared here.
     */
    public void reset() {
        if (agg != null) {
            if (agg instanceof DbNumber)
                ((DbNumber) agg).setValue(ZERO);
            else
                agg = null;
        }
    }

    @Override
    public Object clone() {
        return clone(true);
    }

    /**
     * Builds the copy through the no-argument constructor, so every subclass needs an accessible
     * one; a failure is logged and null is returned. desc and denyList are shared with the
     * original, and colDesc is not copied. The result is cloned and, if reset is true, cleared.
     */
    public Object clone(boolean reset) {
        try {
            Aggregation a = (Aggregation) getClass().newInstance();
            a.desc = desc;
            a.baseGroup = baseGroup;
            // Must come after desc is assigned, because setDenyList reads desc's qualified names.
            // It may deny the copy again, since isDenied starts false on the new instance.
            a.setDenyList(denyList);
            if (agg != null) {
                a.agg = (DbValue) agg.clone();
                if (reset)
                    a.reset();
            }
            return a;
        } catch (Exception e) {
            if (logger.isErrorEnabled())
                logger.error("", e);
            return null;
        }
    }

    /**
     * 深拷贝一个聚合类
     */
    public Aggregation deepClone(boolean reset) {
        try {
            Aggregation a = (Aggregation) getClass().newInstance();
            a.desc = (AggDesc) desc.clone();
            a.baseGroup = baseGroup;
            a.colDesc = colDesc;
            a.setDenyList(denyList);
            if (agg != null) {
                a.agg = (DbValue) agg.clone();
                a.agg.desc = (DbColDesc) agg.desc.clone();
                // The copied column descriptor's index is set to -1, so it does not keep the
                // source column's position.
                a.agg.desc.setColIndex(-1);
                if (reset) {
                    a.reset();
                }
            }
            return a;
        } catch (InstantiationException e) {
            if (logger.isErrorEnabled())
                logger.error("", e);
        } catch (IllegalAccessException e) {
            if (logger.isErrorEnabled())
                logger.error("", e);
        }
        return null;
    }

    /**
     * 深拷贝一个聚合类
     */
    public Aggregation deepClone() {
        return deepClone(true);
    }

    public AggDesc getAggDesc() {
        return desc;
    }

    public void setAggDesc(AggDesc desc) {
        this.desc = desc;
    }

    /**
     * 判断是否为计数类聚合函数
     */
    public boolean isCountFunc() {
        // Requires desc to be set; both plain and running counts qualify.
        return desc.aggCode == CNT
                || desc.aggCode == DCNT
                || desc.aggCode == RUNNING_CNT
                || desc.aggCode == RUNNING_DCNT;
    }

    @Override
    public boolean equals(Object rhs) {
        // Two aggregations are equal when their descriptors are equal; accumulated values are
        // ignored. rhs is cast to Aggregation without a type check.
        if (rhs == null) {
            return false;
        }

        AggDesc pDesc = ((Aggregation) rhs).getAggDesc();
        return desc.equals(pDesc);
    }

    /**
     * Serialisation covers only the descriptor; agg is not written.
     */
    public void writeDescToStream(DataOutputStream dos) throws IOException {
        desc.writeToStream(dos);
    }

    /**
     * The maxFieldNum and maxGroupNum limits are passed straight to AggDesc.readFromStream.
     */
    public void readDescFromStream(DataInputStream dis, int maxFieldNum, int maxGroupNum) throws IOException {
        desc.readFromStream(dis, maxFieldNum, maxGroupNum);
    }

    public void setBaseGroup(int baseGroup) {
        // Starts at -1 and is only changed by this setter and by clone copying it.
        this.baseGroup = baseGroup;
    }

    public int getBaseGroup() {
        return baseGroup;
    }

    public String getFName() {
        // Returns the field name from the descriptor, not the function name.
        return desc.fieldname;
    }

    @Override
    public String toString() {
        // Builds "{code:value}", using "null" for a missing part; a SUM (code 2) whose value
        // prints as 15 gives {2:15}.
        String str = "{";
        if (null != desc)
            str += desc.aggCode;
        else
            str += "null";
        str += ":";
        if (null != agg)
            str += agg.toString();
        else
            str += "null";
        str += "}";
        return str;
    }

    /**
     * Picks a formula type, following the labels in sum(): 1 integer, 2 float, 3 decimal. Counts
     * are integers, and sum, min and max keep the source column's type. Average gives 3 on a
     * currency column and 2 otherwise, so an average over an integer column is a float. The
     * statistics give 2, and the record, ANY and EVERY functions share one type. The type is then
     * mapped back to SQL, and an unknown code throws Error.
     */
    public static DbColDesc getColDesc(int aggCode, int sqlType, boolean currency) {
        int fmlType = -1;
        switch (aggCode) {
            case CNT:
            case DCNT:
            case RUNNING_CNT:
            case RUNNING_DCNT:
                fmlType = 1;  // 计数结果为整数
                break;
            case SUM:
            case RUNNING_SUM:
                fmlType = DataTypeDef.SqlToFml(sqlType, currency);
                break;
            case MIN:
            case MAX:
            case RUNNING_MIN:
            case RUNNING_MAX:
                fmlType = DataTypeDef.SqlToFml(sqlType, currency);
                break;
            case AVG:
            case RUNNING_AVG:
                fmlType = currency ? 3 : 2;
                break;
            case SQRSUM:
            case POPSTDDEV:
            case POPVRNCE:
            case STDDV:
            case VRNCE:
                fmlType = 2;
                break;
            case RECMIN:
            case RECMAX:
            case RECSATISFY:
            case RECNOTSATISFY:
                fmlType = 4;
                break;
            case _ANY:
            case _EVERY:
                fmlType = 4;
                break;
            default:
                throw new Error("error agg type : " + aggCode);
        }
        sqlType = DataTypeDef.FmlToSql(fmlType);
        return new DbColDesc(null, sqlType, -1, -1, 2);
    }

    /**
     * Prefers colDesc and otherwise copies the prototype's column type. Currency or decimal
     * holders become an fCurrency flagged as currency, because Average checks isCurrency and then
     * casts to fCurrency.
     */
    protected DbValue createDbValue(DbValue proto) {
        DbValue agg = null;
        if (null != colDesc) {
            agg = DbValue.makeDbValue(colDesc);
        } else {
            agg = DbValue.makeDbValue(proto.getColDesc());
        }
        if (agg.getColDesc().isCurrency() || agg instanceof DbDecimal) {
            agg = new fCurrency(agg.getColDesc());
            agg.getColDesc().setCurrency(true);
        }
        return agg;
    }

    /**
     * Same as the overload above, except that without colDesc the holder is made from the given
     * formula type.
     */
    protected DbValue createDbValue(int fmlType) {
        DbValue agg = null;
        if (null != colDesc) {
            agg = DbValue.makeDbValue(colDesc);
        } else {
            agg = DataTypeDef.makeData(fmlType);
        }
        if (agg.getColDesc().isCurrency() || agg instanceof DbDecimal) {
            agg = new fCurrency(agg.getColDesc());
            agg.getColDesc().setCurrency(true);
        }
        return agg;
    }

    /**
     * Shortcut for the SQL type from getColDesc, using the column's type and currency flag.
     */
    public final static int getSqlType(int aggCode, DbColDesc dbcd) {
        return getColDesc(aggCode, dbcd.getSqlType(), dbcd.isCurrency()).getSqlType();
    }

    /**
     * Once set, no method in this class clears it. Subclass exec methods return early, and
     * getValue reports null.
     */
    protected boolean isDenied = false;

    public void deny() {
        isDenied = true;
    }

    protected HashSet denyList;

    /**
     * The set is stored by reference, not copied. A null list leaves the current denied state
     * unchanged. desc must be set, because the aggregation is denied when its qualified field or
     * group name is in the set.
     */
    public void setDenyList(HashSet denyList) {
        this.denyList = denyList;
        if (denyList == null)
            return;
        if (denyList.contains(desc.qualifiedFieldName()) || denyList.contains(desc.qualifiedGroupName()))
            deny();
    }

    /**
     * Default result holder, used by getValue for denied aggregations and by subclasses that
     * create their result lazily.
     */
    protected abstract DbValue createDbValue();
}
