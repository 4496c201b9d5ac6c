/*
 * Describes one requested aggregation: the field and group it applies to, the aggregation code, an
 * optional special summary key, and pass and index slots that reset returns to -1. A group name
 * that parses as an integer marks a dynamic summary. Instances travel in two forms. writeToStream
 * and readFromStream use a compact stream that packs the special key into the group name, while
 * writeExternal and readExternal carry every slot; each reader must follow its writer's order.
 * equals and hashCode look at field, group, code, and only whether a special key exists.
 */
package jet.formula;

import com.mirevo.util.JRLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This describes an aggregation to calculate.
 * aggidx is the result's index in the row
 * calIndex may be -1 if this takes part of no calculation
 * grpidx is for detail. if no detail it's -1
 */
import jet.dataengine.api.DSException;
import jet.dataengine.api.SumrySpecKeyTool;

public class AggDesc implements java.io.Serializable, Externalizable {
    private static final long serialVersionUID = -2254330571721884910L;

    public String fieldname; // which IDField has a group
    public String groupname; // name of group
    public String specFunc; // spec summary function
    public int aggCode;
    public boolean onFml;

    public int pass = -1; // current pass
    public int grpidx = -1; // tells which row index become detail. may be -1
    public int aggidx = -1; // tells the final result index. 
    public int calIndex = -1; // tells which calculus takes this small value. may be -1

    /**
     * Stays 0 unless setSumSqlType is called; clone and the external form copy it, writeToStream
     * does not.
     */
    private int SumSqlType = 0;

    private String qualifiedFieldName;

    /**
     * Set only by the seven-argument constructor, the two stream readers and clone; the shorter
     * constructors leave it null.
     */
    public String qualifiedFieldName() {
        return qualifiedFieldName;
    }

    private String qualifiedGroupName;

    public String qualifiedGroupName() {
        return qualifiedGroupName;
    }

    /**
     * Separator between group name and special key in the stream form. readFromStream splits at
     * its first occurrence, so a group name must not itself contain four spaces.
     */
    public static String delim = "    ";
    private boolean isDynamicSummary = false;
    private String colName;

    public boolean isDynamicSummary() {
        return isDynamicSummary;
    }

    public void setDynamicSummary(boolean isDynamicSummary) {
        this.isDynamicSummary = isDynamicSummary;
    }

    public AggDesc() {
        SumSqlType = 0;
    }

    /**
     * @param fieldname fieldName for SQL name. IDField for formula syntax. Accept AllIDField syntax.
     * @param groupname Group ID.
     * @param aggCode Summary type.
     * @param onFml Field source. true for formula, otherwise DB fields.
     */

    public AggDesc(String fieldname, String fieldQualifiedName, String groupname,
            String groupQualifiedName, int aggCode, boolean onFml, String specName) {
        this.fieldname = fieldname;
        this.groupname = groupname;
        this.aggCode = aggCode;
        this.onFml = onFml;

        // Any integer group name, such as "3", makes this a dynamic summary; "Group1" or a null
        // name makes parseInt throw and leaves the flag false.
        try {
            Integer.parseInt(groupname);

            isDynamicSummary = true;
        } catch (Exception ex) {
            isDynamicSummary = false;
        }

        SumSqlType = 0;

        this.qualifiedFieldName = fieldQualifiedName;
        this.qualifiedGroupName = groupQualifiedName;

        // An empty name or "None" in any letter case leaves specFunc null. A name is first looked
        // up directly. If that fails, it is read as a number, turned into a name by
        // Functions.getSpecFuncName and looked up again; only if that also fails is specFunc set
        // to null and the first lookup's error logged.
        if (null != specName && 0 != specName.length() && !specName.equalsIgnoreCase("None")) {
            try {
                specFunc = SumrySpecKeyTool.getSpecKey(specName);
            } catch (DSException dse) {
                try {
                    specName = Functions.getSpecFuncName(Integer.parseInt(specName));
                    specFunc = SumrySpecKeyTool.getSpecKey(specName);
                } catch (Exception ex) {
                    specFunc = null;

                    if (JRLog.isError(2))
                        JRLog.error(2, dse);
                }
            }
        }
    }

    public AggDesc(String fieldname, String groupname, int aggCode) {
        this(fieldname, null, groupname, null, aggCode, false, null);
    }

    public AggDesc(String fieldname, String groupname, int aggCode, boolean onFml) {
        this(fieldname, null, groupname, null, aggCode, onFml, null);
    }

    public AggDesc(String fieldname, String groupname, int aggCode, boolean onFml, String specFunc) {
        this(fieldname, null, groupname, null, aggCode, onFml, specFunc);
    }

    public AggDesc(String fieldname, String groupname, int aggCode, String specFunc) {
        this(fieldname, groupname, aggCode, false, specFunc);
    }

    private boolean SEDU(String param) {
        return param == null || param.length() == 0;
    }

    public boolean equals(Object obj) {
        AggDesc adb = (AggDesc) obj;
        boolean ret =
                adb.fieldname.equals(fieldname) && adb.groupname.equals(groupname)
                        && adb.aggCode == aggCode;

        if (SEDU(adb.specFunc)) {
            if (SEDU(specFunc))
                return ret;
            else
                return false;
        } else {
            if (SEDU(specFunc))
                return false;
            else
                return ret;
        }
    }

    /**
     * fieldname and groupname must be non-null because writeUTF cannot write null; null qualified
     * names are written as empty strings, so they read back as "" rather than null.
     */
    public void writeToStream(DataOutputStream outthru) throws java.io.IOException {
        outthru.writeUTF(fieldname);

        if (specFunc != null)
            outthru.writeUTF(groupname + delim + specFunc);
        else
            outthru.writeUTF(groupname);

        outthru.writeInt(aggCode);
        outthru.writeBoolean(onFml);

        if (qualifiedFieldName != null) {
            outthru.writeUTF(qualifiedFieldName);
        } else {
            outthru.writeUTF("");
        }

        if (qualifiedGroupName != null) {
            outthru.writeUTF(qualifiedGroupName);
        } else {
            outthru.writeUTF("");
        }
    }

    public void readFromStream(DataInputStream inthru, int majorVersion, int minorVersion)
            throws java.io.IOException {
        fieldname = inthru.readUTF();
        groupname = inthru.readUTF();
        aggCode = inthru.readInt();
        onFml = inthru.readBoolean();

        // Streams from version 1.11 on, or with any major version above 1, carry the qualified
        // names; for 1.10 they are not read and keep their prior values.
        if (majorVersion > 1 || minorVersion >= 11) {
            qualifiedFieldName = inthru.readUTF();
            qualifiedGroupName = inthru.readUTF();
        }

        int offset = -1;

        // Undoes the packing done in writeToStream: "G1" + delim + "K" gives groupname "G1" and
        // specFunc "K"; without the delimiter, specFunc is left unchanged.
        offset = groupname.indexOf(delim);

        if (offset != -1) {
            specFunc = groupname.substring(offset + delim.length());
            groupname = groupname.substring(0, offset);
        }

        // The dynamic flag is not stored in this form, so it is rebuilt from the group name after
        // the special key is removed.
        try {
            Integer.parseInt(groupname);

            isDynamicSummary = true;
        } catch (Exception ex) {
            isDynamicSummary = false;
        }
    }

    public static final String mapCodeToString(int code) {
        return Aggregation.getFunctionName(code);
    }

    public String toString() {
        // With a special key only the short form is printed; otherwise the qualified names and
        // flags are included.
        if (specFunc != null)
            return mapCodeToString(aggCode) + "{" + fieldname + "," + groupname + "," + specFunc
                    + "}";

        return mapCodeToString(aggCode) + "{" + fieldname + ',' + qualifiedFieldName + ", "
                + groupname + ',' + qualifiedGroupName + ", onFml = " + onFml + ", aggCode"
                + aggCode + ", isDynamic = " + isDynamicSummary + "}";
    }

    /**
     * Built with the no-arg constructor and filled field by field, so the constructor's parsing of
     * the group and special names does not run again; colName is carried over too.
     */
    public Object clone() {
        AggDesc p = new AggDesc();

        p.fieldname = fieldname;
        p.groupname = groupname;
        p.aggCode = aggCode;
        p.onFml = onFml;
        p.qualifiedFieldName = qualifiedFieldName;
        p.qualifiedGroupName = qualifiedGroupName;

        p.pass = pass;
        p.grpidx = grpidx;
        p.aggidx = aggidx;
        p.calIndex = calIndex;
        p.SumSqlType = SumSqlType;
        p.specFunc = specFunc;
        p.setDynamicSummary(isDynamicSummary);

        p.setColName(colName);

        return p;
    }

    public void setSumSqlType(int SumSqlType) {
        this.SumSqlType = SumSqlType;
    }

    public int getSumSqlType() {
        return SumSqlType;
    }

    /**
     * Gives the same combined name that writeToStream packs, except that a blank special key is
     * left out here.
     */
    public String getFullGroupName() {
        if (specFunc != null && specFunc.trim().length() != 0)
            return groupname + delim + specFunc;
        else
            return groupname;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public String getColName() {
        return colName;
    }

    public boolean isRunningTotal() {
        return Aggregation.isRunningTotal(aggCode);
    }

    /**
     * Reads the slots in exactly the order writeExternal writes them; changing one side alone
     * breaks every stored object.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        fieldname = (String) in.readObject();
        groupname = (String) in.readObject();
        specFunc = (String) in.readObject();
        aggCode = in.readInt();
        onFml = in.readBoolean();
        pass = in.readInt();
        grpidx = in.readInt();
        aggidx = in.readInt();
        calIndex = in.readInt();
        SumSqlType = in.readInt();
        isDynamicSummary = in.readBoolean();
        qualifiedFieldName = (String) in.readObject();
        qualifiedGroupName = (String) in.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(fieldname);
        out.writeObject(groupname);
        out.writeObject(specFunc);
        out.writeInt(aggCode);
        out.writeBoolean(onFml);
        out.writeInt(pass);
        out.writeInt(grpidx);
        out.writeInt(aggidx);
        out.writeInt(calIndex);
        out.writeInt(SumSqlType);
        out.writeBoolean(isDynamicSummary);
        out.writeObject(qualifiedFieldName);
        out.writeObject(qualifiedGroupName);
    }

    /**
     * Clears only the calculation slots back to -1, keeping field, group, code and special key.
     */
    public void reset() {
        aggidx = -1;
        grpidx = -1;
        calIndex = -1;
        pass = -1;
    }

    @Override
    public int hashCode() {
        // Uses only what equals compares, so equal descriptors hash alike; qualified names, onFml
        // and the calculation slots do not affect it.
        int hash = 17;
        hash = 37 * hash + fieldname.hashCode();
        hash = hash * 17 + groupname.hashCode();

        // Only the presence of specFunc counts, matching equals.
        hash = hash * 17 + (SEDU(specFunc) ? 0 : 1);
        hash = hash * 17 + aggCode;
        return hash;
    }
}
