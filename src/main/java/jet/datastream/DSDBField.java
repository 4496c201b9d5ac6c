/*
 * Supplies a report field's database value and its display text, and keeps the field's extra state
 * in the data stream. getValue resolves the value in this order: a value set directly or read from
 * the stream, a page-level value for certain section types, the given record, then the field's own
 * record. A record hit is nulled on a copy when its BLColumnName is on the export deny list.
 * getText returns a fixed string if one is set, else the dirty-paragraph text, else the value
 * passed through formatValueToString, NLS mapping and encoding conversion. beforeWrite packs three
 * flags into flagDsDb, and writeProperties, propLength and readProperties must agree on the byte
 * layout, with readProperties also decoding older layouts by stream version.
 */
package jet.datastream;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.List;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.GroupInfo;
import jet.datastream.util.DSTool;
import jet.formula.fArray;
import jet.ireport.IDataContainer;
import jet.rptservice.api.ActionWithValueInfo;
import jet.util.Containable;
import jet.util.DbValueFormat;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.UpdLFString;
import jet.util.VersionControlable;

/**
 * This is the datastream version of the DB field.
 */
public class DSDBField extends DSField implements ActionWithValueInfo {
    /**
     * Fixed text: when non-null, both getText methods return it without looking at the value, and
     * it is written to the stream after the flag byte.
     */
    protected String sValue = null;

    /**
     * When non-null, both getValue methods return it before any record lookup; it comes from
     * setValue or, when canBeSaveDbValue is set, from the stream.
     */
    protected DbValue value = null;
    /**
     * Zero, which stays in place when the input carries no version, counts as the newest layout
     * both here and in readProperties.
     */
    private int version = 0; // stream version the properties were read with
    private boolean canBeSaveDbValue = false; //whether save the value to dicontinued cache
    private boolean paragraphSplitField = false; // whether is splited paragraph field

    /**
     * Formatted by getPreviousText; while it is null that method falls back to the current text.
     */
    protected DbValue previousValue = null; // previous value of this field

    protected byte flagDsDb = 0; // bit 0, 1 means sValue not null, bit 1, 1 means canBeSaveDbValue is true, bit 2, 1 means paragraphSplitField is true

    /**
     * get a DbValue according to current group level
     */
    public DbValue getValue(JRecord areaRec) {
        // Lookup order is value, page-level value, areaRec, then the field's own record; only
        // values found in a record reach the deny-list check.
        DbValue result = null;
        if (this.value != null) {
            return this.value;
        }
        String name;
        // streams older than 262145 (version 0 excluded) resolve the column name through the template
        if (version < 262145 && version != 0) {
            name = this.getTemplate().getColumnName(this);
        } else {
            Propertiable propertyByName = this.getPropertyByName("RuntimeColumnName", areaRec);
            name = (String) propertyByName.getObject();
        }
        int secType = 0;
        // pageSec is cached on first use, so later calls skip getSection.
        if (pageSec == null) {
            pageSec = this.getSection();
        }
        if (pageSec != null) {
            secType = pageSec.getObjectType();
        }
        // Only these section object types ask for a page-level value, and a hit returns at once,
        // before the deny-list check.
        if (secType == 517 || secType == 514 || secType == 2564 || secType == 2563) {
            result = getPagelevel(name, secType);
        }
        if (result != null) {
            return result;
        }

        // areaRec may be null, in which case the field's own record below is the only record
        // consulted.
        if (result == null && areaRec != null) {
            result = areaRec.getCell(name);
        }

        // A value found through the parent's record goes through the same deny-list check below
        // as values from the given record.
        if (result == null && this.getParent() != null) {
            JRecord parentRec = this.getRecord();
            if (parentRec != null) {
                result = parentRec.getCell(name);
            }
        }

//        check if this is the security field.
//        if yes then set the value null if columnNum in denyList.
        if (result != null) {
            // The deny list is looked up only when the field has a BLColumnName, the report
            // sub-index is not negative and an enclosing data container exists
            // (getParentContainerTemplateIndex gives -1 otherwise).
            Propertiable propertyByName = this.getPropertyByName("BLColumnName", areaRec);
            if (propertyByName != null) {
                String blColumnName = (String) propertyByName.getObject();
                if (blColumnName != null) {
                    int reportIndex = this.getSubIdxOfRpt();
                    short templateIndex = this.getParentContainerTemplateIndex();
                    if (reportIndex >= 0 && templateIndex != -1) {
                        HashSet denyList = this.getCommunicator().getExportTimeInfo().getSecurityExportInfo().getDenyListByQualify(reportIndex, templateIndex);
                        if (denyList != null && (denyList.contains(blColumnName))) {
//                            if found in deny list then set it null.
                            result = (DbValue) result.clone();
                            result.setNull();
                        }
                    }
                }
            }
        }
//        end check.
        return result;
    }

    /**
     * Same lookup as getValue(JRecord), but it reads only the field's own record, has no deny-list
     * check, and returns null for a field without a parent unless value is set.
     */
    public DbValue getValue() {
        DbValue result = null;
        if (this.value != null) {
            return this.value;
        }
        if (this.getParent() == null) return null;
        String name;
        if (version < 262145 && version != 0) {
            name = this.getTemplate().getColumnName(this);
        } else {
            Propertiable propertyByName = this.getPropertyByName("RuntimeColumnName");
            name = (String) propertyByName.getObject();
        }
        int secType = 0;
        if (pageSec == null) {
            pageSec = this.getSection();
        }
        if (pageSec != null) {
            secType = pageSec.getObjectType();
        }
        if (secType == 517 || secType == 514 || secType == 2564 || secType == 2563) {
            result = getPagelevel(name, secType);
        }
        if (result != null) {
            return result;
        }

        JRecord areaRec = this.getRecord();
        if (areaRec == null) {
            // A missing record is only traced; the caller gets null, which formatValueToString
            // renders as the display-null text.
            if (JRLog.isTrace(3) && this.getTemplate() != null)
                JRLog.trace(3, "DBField can not find record, return null value." + this.getTemplate().getInstName());
            return null;
        }
        return areaRec.getCell(name);
    }

    /**
     * string set to this field
     *
     * @param strValue String
     */
    @Override
    public void setStringValue(String strValue) {
        sValue = strValue;
    }

    /**
     * get the formatted string according to current group level
     *
     * @return String
     */
    @Override
    public String getText() {
        // Order is the fixed sValue, then the paragraph's dirty-field text, then the freshly
        // formatted value.
        if (sValue != null) return sValue;
        try {
            if (getParent() != null && getParent() instanceof DSParagraph) {
                // The manager is created on first need and stored on the communicator, so later
                // calls reuse that instance.
                DirtyFieldInParagraphManager dfipm = getCommunicator().getDirtyFieldInParagraphLayoutManager();
                if (dfipm == null) {
                    dfipm = new DirtyFieldInParagraphManager();
                    getCommunicator().setDirtyFieldInParagraphLayoutManager(dfipm);
                }
                if (dfipm.isDirtyFInP(this)) {
                    return dfipm.getTrueText(this);
                }
            }
        } catch (JRInterruptedException jre) {
            if (JRLog.isError(2))
                JRLog.error(2, 2300027, jre);
            // Interruption is logged and rethrown rather than swallowed; any other failure falls
            // back to the formatted text.
            throw jre;
        } catch (Exception ex) {
            return getFormattedText();
        }
        return getFormattedText();
    }

    /**
     * Like getText(), but it formats the value found through areaRec; other failures are logged
     * and formatting still happens.
     */
    @Override
    public String getText(JRecord areaRec) {
        if (sValue != null) return sValue;
        try {
            if (getParent() != null && getParent() instanceof DSParagraph) {
                DirtyFieldInParagraphManager dfipm = getCommunicator().getDirtyFieldInParagraphLayoutManager();
                if (dfipm == null) {
                    dfipm = new DirtyFieldInParagraphManager();
                    getCommunicator().setDirtyFieldInParagraphLayoutManager(dfipm);
                }
                if (dfipm.isDirtyFInP(this)) {
                    return dfipm.getTrueText(this);
                }
            }
        } catch (JRInterruptedException jre) {
            if (JRLog.isError(2))
                JRLog.error(2, 2300027, jre);
            throw jre;
        } catch (Exception ex) {
            if (JRLog.isError(3))
                JRLog.trace(3, 2300038, ex);
        }
        return getFormattedText(areaRec);
    }

    /**
     * Formats the current value directly, skipping both sValue and the dirty-paragraph lookup that
     * getText performs.
     */
    public String getDirtyTextInParagraph() {
        return getFormattedText();
    }

    /**
     * get the formatted string of this field's value in the given record
     *
     * @param areaRec which record to read the value from
     * @return String
     */
    private String getFormattedText(JRecord areaRec) {
        // NLS mapping and encoding conversion always run here, unlike in the no-argument version.
        String value = this.formatValueToString(this.getValue(areaRec));
        value = doNLSMapping(value);
        value = doEncodingConvert(value);
        return value;
    }

    /**
     * get the formatted string according to current group level,don't try to get from cache
     *
     * @return String
     */
    private String getFormattedText() {
        String value = this.formatValueToString(this.getValue());
        // Mapping and conversion run only when the field has a parent or an NLS manager; otherwise
        // the raw formatted string is returned.
        if ((getParent() != null) || (nlsManager != null)) {
            return doEncodingConvert(doNLSMapping(value));
        }
        return value;
    }

    /**
     * special response bfore write
     */
    @Override
    protected void beforeWrite() {
        // These bits tell readProperties whether sValue and a saved value follow the flag byte,
        // and writeProperties writes the byte as is, so they must match what it writes.
        super.beforeWrite();
        flagDsDb |= (sValue != null) ? 0x00000001 : 0x00000000;
        flagDsDb |= (canBeSaveDbValue) ? 0x00000002 : 0x00000000;
        flagDsDb |= (paragraphSplitField) ? 0x00000004 : 0x00000000;
    }

    /**
     * format a cell to String
     *
     * @param value DbValue to format
     * @return String the formatted string
     */
    public String formatValueToString(DbValue value) {
        // A null or SQL-null value becomes the template's display-null text, or an empty string
        // when there is none or it cannot be read.
        String strValue = null;
        if (value == null || value.isNull()) {
            strValue = null;
            try {
                if (getTemplate().getDisplayNull(this) == null) {
                    strValue = "";
                } else {
                    strValue = getTemplate().getDisplayNull(this);
                }
            } catch (JRInterruptedException jre) {
                if (JRLog.isError(2))
                    JRLog.error(2, 2300027, jre);
                throw jre;
            } catch (Exception ex) {
                if (JRLog.isError(2))
                    JRLog.error(3, 3300024, ex);
            }
            if (strValue == null) {
                strValue = "";
            }
            return strValue;
        }

        // Binary values always display as an empty string.
        if (value instanceof DbBinary) {// blob field
            return "";
        }
        DSTemplatible template = getTemplate();

        String format = null;

        // The template's format comes first, then the default for the SQL type.
        format = template.getFormat(this);
        if ((format == null) || (format.equals(""))) {
            format = DataTypeUtils.getDefaultFormat(value.getSqlType());
        }

        // When there is no usable format (null, empty, "null" in any case, or starting with X),
        // plain toString is used, with null mapped to an empty string.
        if ((format == null) || format.startsWith("X") || format.equals("") || format.equalsIgnoreCase("null")) {
            strValue = value.toString();
            return strValue != null ? strValue : "";
        }

        DbValueFormat df = null;

        try {
            // A format that cannot be built is logged and df stays null, which the branches below
            // treat as unformatted toString output.
            df = ReportFormat.getOneFormat(value.getSqlType(), format, getLocale(), getTimeZone());
        } catch (JRInterruptedException jre) {
            if (JRLog.isError(2))
                JRLog.error(2, 2300027, jre);
            throw jre;
        } catch (Exception e) {
            if (JRLog.isError(3))
                JRLog.error(3, 3300023, new Object[]{this.getTemplate().getInstName(), format}, e);
        }
        // Numeric values formatted by a DecimalFormat get the rounding mode that DSTool chooses
        // for this field.
        if (DSTool.isNumericSqlData(value.getSqlType()) && df instanceof DecimalFormat) {
            ((DecimalFormat) df).setRoundingMode(DSTool.getRoundingMode(this));
        }

        // With a ValueDelimiter property, each formatted element is NLS-mapped and joined, so
        // elements formatted as "a", "b", "c" with delimiter ";" give "a;b;c"; without the
        // property the result is a single space.
        if (value instanceof DbArray) {
            Propertiable property = getPropertyByName("ValueDelimiter");
            if (property != null) {
                String s = (String) property.getObject();
                // The raw property text is passed through UpdLFString before it is used as the
                // separator.
                String delimiter = UpdLFString.getUpdString(s);


                if (df != null) {
                    String[] str = df.formatArray((DbArray) value);
                    for (int i = 0; i < str.length; i++) {
                        if (i == 0) {
                            strValue = doNLSMapping(str[i]);
                        } else {
                            strValue = strValue + delimiter + doNLSMapping(str[i]);
                        }
                    }
                } else { // df is null
                    strValue = value.toString();
                }
            } else {
                strValue = " ";
            }
        } else if (value instanceof fArray) {

            // Unlike the DbArray branch, a missing ValueDelimiter falls back to a comma here.
            String delimiter;
            if (getPropertyByName("ValueDelimiter") != null) {
                String s = (String) this.getPropertyByName("ValueDelimiter").getObject();
                delimiter = UpdLFString.getUpdString(s);
            } else {
                delimiter = ",";
            }
            DbValue[] dbv = ((fArray) value).value;

            // An empty fArray is shown like a null value, using the display-null text.
            if (dbv.length != 0) {
                for (int i = 0, len = dbv.length; i < len; i++) {
                    // Without a formatter, the whole array's toString is used once and the loop
                    // stops.
                    if (df == null) {
                        strValue = value.toString();
                        break;
                    }

                    if (i == 0) {
                        strValue = doNLSMapping(df.format(dbv[i]));
                    } else {
                        String temp = doNLSMapping(df.format(dbv[i]));
                        strValue = strValue + delimiter + temp;
                    }
                }
            } else {
                strValue = null;
                try {
                    if (getTemplate().getDisplayNull(this) == null) {
                        strValue = "";
                    } else {
                        strValue = getTemplate().getDisplayNull(this);
                    }
                } catch (JRInterruptedException jre) {
                    if (JRLog.isError(2))
                        JRLog.error(2, 2300027, jre);
                    throw jre;
                } catch (Exception ex) {
                    if (JRLog.isError(2))
                        JRLog.error(2, 3300024, ex);
                }
                if (strValue == null) {
                    strValue = "";
                }
                return strValue;
            }
        } else {
            try {
                // A value that the formatter rejects with IllegalArgumentException falls back to
                // toString.
                strValue = df != null ? df.format(value) : value.toString();
            } catch (IllegalArgumentException ex) {
                strValue = value.toString();
            }
        }

        // Keeps the result non-null, for example when formatArray returned no elements.
        if (strValue == null) {
            strValue = "";
        }
        return strValue;
    }

    /**
     * get the data column name(BLColumnName first)
     *
     * @return String
     */
    @Override
    public String getDataEntity() {
        String value = null; //the return value
        String temp1 = null; //for reference value
        // BLColumnName wins; ColumnName is read only when the first is absent or null, and the
        // result is null when neither exists.
        Propertiable pro_temp = getPropertyByName("BLColumnName");
        if (pro_temp != null) {
            temp1 = (String) pro_temp.getObject();
        }

        if (temp1 == null) {
            pro_temp = getPropertyByName("ColumnName");
            if (pro_temp != null) {
                temp1 = (String) pro_temp.getObject();
            }
        }
        value = temp1;

        return value;
    }

    /**
     * clone
     *
     * @return Object
     */
    @Override
    public Object copyObject() {
        // A fresh instance is filled by dup, which also copies the superclass state.
        return dup(new DSDBField());
    }

    /**
     * clone the properties to the parameter Object for clone
     *
     * @param dbField Object which to do clone,actually the same instance as return value
     * @return DSDBField
     */
    public DSDBField dup(DSDBField dbField) {
        // Beyond super.dup, only canBeSaveDbValue is copied here, plus a clone of value when that
        // flag is set.
        super.dup(dbField);
        dbField.canBeSaveDbValue = canBeSaveDbValue;
        if (canBeSaveDbValue)
            dbField.value = (DbValue) value.clone();
        return dbField;
    }

    /**
     * Reads only the superclass properties and leaves this class's stream fields unread.
     */
    protected void readPorpertiesForV8ParameterField(DataInput in, DSDataStreamable dstreamble)
            throws JRStopEngineException,
            IOException {
        super.readProperties(in, dstreamble);
    }

    @Override
    protected void readProperties(DataInput in, DSDataStreamable dstreamble) throws IOException,
            JRStopEngineException {
        super.readProperties(in, dstreamble);
        // Nothing of this class is read unless the input reports a version; the version is kept
        // for getValue's choice of column-name source.
        if (in instanceof VersionControlable) {
            int streamVer = ((VersionControlable) in).getVersion();
            version = streamVer;
            // newer streams (and version 0) keep all flags in one byte
            if (streamVer > 262160 || streamVer == 0) {
                flagDsDb = in.readByte();
            }
            // Streams from 131094 to 262160 prefix sValue with a boolean, where false means a
            // string follows; newer streams use flag bit 0 instead.
            if (streamVer >= 131094 && streamVer <= 262160) {
                if (!in.readBoolean()) {
                    sValue = in.readUTF();
                }
            } else if ((streamVer > 262160 || streamVer == 0) && (flagDsDb & 0x00000001) != 0) {
                sValue = in.readUTF();
            }
            // For a stream of version 262150, the reads after super are a boolean (false), the UTF
            // string, the canBeSaveDbValue boolean, the value when that is true, then the
            // paragraphSplitField boolean.
            if (streamVer >= 262145 && streamVer <= 262160) {
                canBeSaveDbValue = in.readBoolean();
                if (canBeSaveDbValue)
                    value = DSOtherField.readDbValue(in);
                paragraphSplitField = in.readBoolean();
            } else if (streamVer > 262160 || streamVer == 0) {
                canBeSaveDbValue = (flagDsDb & 0x00000002) != 0;
                if (canBeSaveDbValue)
                    value = DSOtherField.readDbValue(in);
                paragraphSplitField = (flagDsDb & 0x00000004) != 0;
            }
        }
    }

    @Override
    protected void writeProperties(DataOutput out) throws IOException {
        super.writeProperties(out);
        // Always writes the newest layout: the flag byte, then sValue if it is non-null, then the
        // saved value if canBeSaveDbValue is set.
        out.writeByte(flagDsDb);
        if (sValue != null)
            out.writeUTF(sValue);
        if (canBeSaveDbValue)
            DSOtherField.writeDbValue(out, value);
    }

    @Override
    protected int propLength() {
        // Must equal the bytes writeProperties emits: one flag byte, 2 plus the UTF length for
        // sValue (writeUTF's length prefix), and the saved value's length.
        int len = super.propLength();
        len++; // flagDsDb
        if (sValue != null)
            len += 2 + UTFLength(sValue);
        if (canBeSaveDbValue)
            len += DSOtherField.valueLength(value);
        return len;
    }

    /**
     * get the format of this field, null if none
     *
     * @return String
     */
    public String getFormat() {
        // Null, empty and "null" in any case all map to null.
        String format = getTemplate().getFormat(this);
        if (format == null || format.equals("") || format.equalsIgnoreCase("null")) {
            format = null;
        }
        return format;
    }

    public void setValue(DbValue newValue) {
        value = newValue;
    }

    private JRecord getSuperRecord() {
        return super.getRecord();
    }

    @Override
    public String getObjectName() {
        // The template's instance name serves as the object name.
        return this.getTemplate().getInstName();
    }

    @Override
    public List getAvailableValues() {
        // The nearest enclosing table row supplies the values; without one, the section does.
        DSTableRow table = this.getTableRow();
        if (table != null)
            return table.getAvailableValues();
        return this.getSection().getAvailableValues();
    }

    /**
     * Returns the table row that holds this field, or null when the field lies in no table.
     */
    private DSTableRow getTableRow() {
        Containable p = getParent();
        // The walk stops at the first parent that is not a JRObjectResult.
        while (p instanceof JRObjectResult) {
            if (p instanceof DSTableRow)
                return (DSTableRow) p;
            p = ((JRObjectResult) p).getParent();
        }
        return null;
    }

    /**
     * Returns the template index of the data container (a body, table, crosstab, chart ...)
     * whose data this field shows; sections are passed over. -1 when there is none.
     */
    private short getParentContainerTemplateIndex() {
        Containable p = getParent();
        while (p instanceof JRObjectResult) {
            JRObjectResult r = (JRObjectResult) p;
            // Sections are passed over even when their template is a data container.
            if (!(r instanceof DSSection) && r.getTemplate() instanceof IDataContainer)
                return r.getTemplateIndex();
            p = r.getParent();
        }
        return -1;
    }

    public GroupInfo[] getGroupInfoChain() {
        // Same source choice as getAvailableValues: the table row first, else the section.
        DSTableRow table = this.getTableRow();
        if (table != null)
            return table.getGroupInfoChain();
        return this.getSection().getGroupInfoChain();
    }

    public void setCanBeSaveDbValue(boolean flag) {
        canBeSaveDbValue = flag;
    }

    public void setIsParapraphSplitField(boolean flag) {
        paragraphSplitField = flag;
    }

    public boolean isParagraphSplitField() {
        return paragraphSplitField;
    }

    public void setPreviousValue(DbValue pv) {
        previousValue = pv;
    }

    public DbValue getPreviousValue() {
        return previousValue;
    }

    @Override
    public String getPreviousText() {
        // previousValue goes through the same formatting, NLS mapping and encoding conversion as
        // getText; without it the current text is returned.
        if (previousValue != null) {
            String str = doEncodingConvert(doNLSMapping(this.formatValueToString(previousValue)));

            if ((getParent() == null) && (nlsManager == null)) {
                return str;
            }
            return str;
        }
        return getText();
    }

    public boolean isCanBeSaveDbValue() {
        return canBeSaveDbValue;
    }
}
