/*
 * Turns SAX events, passed on by a driving handler, into typed records of one relation. The
 * constructor indexes the mapping rules by column into parallel arrays. startNewRecord then opens
 * a tuple and fills the keys and ancestor attributes from the stacks. dealNode fills value fields
 * as inner elements end, and apendRecord pops the innermost tuple, applies fixed and default
 * values, converts the texts and appends the record. The calls must come in order for each record:
 * startNewRecord, any number of dealNode calls, then apendRecord, with nested records closed inner
 * first. A single Record is reset and refilled for every append.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.swap.ARelationPool;
import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNFKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;
import com.mirevo.datatypes.MirevoArrayBaseObject;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.TimeZone;

import jet.dataengine.api.DSException;
import jet.log.JRLogger;

import org.xml.sax.Attributes;

/**
 * Fills the records of one relation from the nodes that XMLDataFetchHandler passes for one
 * XmlTransformToRelationRule. Each record element opens a tuple of texts, one per field; the
 * mapping rules decide which node fills which field, and apendRecord converts the texts to the
 * field types and appends the record to the relation.
 * <p>
 * The natural keys come from the element numbers on the handler's index stack: the primary key
 * of a record is the number of its element, and the foreign key is the number of the ancestor
 * element that many steps up, which is the primary key of the enclosing record.
 */
public class TupleHandler {
    private static JRLogger logger = JRLogger.getLogger(TupleHandler.class.getName());

    /**
     * These values are compared with IXmlMappingRule.getType(); 3 is not used, and a field without
     * a rule stays NO_RULE, the int default 0.
     */
    private static final int NO_RULE = 0;
    private static final int NPK_RULE = 1;
    private static final int NFK_RULE = 2;
    private static final int VALUE_RULE = 4;

    private String tableXPath;
    /**
     * The relation data must be an ARelationPool; any other IRelationData fails with a
     * ClassCastException in the constructor.
     */
    private ARelationPool relation;
    /**
     * Created once in the constructor and reused for every record; apendRecord resets it before
     * filling it.
     */
    private Record record;
    private JAttribute[] attributes;
    private int columnCount;

    /**
     * Per field: the kind of rule filling it, its source, the element path relative to the record
     * ("." for the record element), the attribute read there (null for text), the ancestor steps of
     * a foreign key or ancestor attribute, and the date parser of date fields.
     */
    private int[] ruleTypes;
    private XmlMappingSource[] sources;
    private String[] elementPaths;
    private String[] attributeNames;
    private int[] ancestorDeeps;
    private DateTimeFormatter[] formatters;

    /**
     * Tuples of the records still open; a record nested in a record of the same rule lies above
     * the outer one.
     */
    private Stack openTuples = new Stack();
    /**
     * Counts records appended, not records opened; tuples dropped by close are not counted.
     */
    private int recordNumber = 0;

    public TupleHandler(XmlTransformToRelationRule rule, IRelationData relationData, TimeZone zone, Locale locale) throws DSException {
        this.tableXPath = rule.getXmlTransformSource().getXpath();
        this.relation = (ARelationPool) relationData;
        JRelationMetaData metaData = relationData.getMetaData();
        this.columnCount = metaData.getColumnCount();
        this.attributes = new JAttribute[this.columnCount];
        for (int i = 0; i < this.columnCount; i++) {
            // Metadata columns are 1-based, while the arrays of this class are 0-based, so array
            // index i holds column i + 1.
            this.attributes[i] = metaData.getAttribute(i + 1);
        }

        this.ruleTypes = new int[this.columnCount];
        this.sources = new XmlMappingSource[this.columnCount];
        this.elementPaths = new String[this.columnCount];
        this.attributeNames = new String[this.columnCount];
        this.ancestorDeeps = new int[this.columnCount];
        this.formatters = new DateTimeFormatter[this.columnCount];

        IXmlMappingRule[] rules = rule.getXmlMappingRules();
        for (int i = 0; i < rules.length; i++) {
            // findColumn is 1-based like getAttribute, so 1 is subtracted to get the array index.
            int column = metaData.findColumn(rules[i].getXmlTransformTarget().getTransformDataFieldName()) - 1;
            // a rule whose field is not in the relation fills nothing
            if (column < 0) {
                continue;
            }
            // When two rules target the same field, the later rule's type wins; arrays filled by
            // the earlier rule, such as sources, are only overwritten where the later rule sets
            // them.
            switch (rules[i].getType()) {
                case NPK_RULE:
                    this.ruleTypes[column] = NPK_RULE;
                    break;
                case NFK_RULE:
                    this.ruleTypes[column] = NFK_RULE;
                    // This is the number of steps up the index stack from the record element to
                    // the enclosing record element; see startNewRecord.
                    this.ancestorDeeps[column] = ((XmlNFKMappingRule) rules[i]).getAncestorDeep();
                    break;
                case VALUE_RULE:
                    this.ruleTypes[column] = VALUE_RULE;
                    this.initSource(column, ((XmlMappingRule) rules[i]).getXmlTransformSource(), zone, locale);
                    break;
                default:
                    this.ruleTypes[column] = NO_RULE;
            }
        }

        // The relation builds the record, so the record matches the relation's own layout.
        this.record = this.relation.createRecord();
    }

    private void initSource(int column, XmlMappingSource source, TimeZone zone, Locale locale) throws DSException {
        this.sources[column] = source;
        String relativeXpath = source.getRelativeXpath();
        switch (source.getNodeType()) {
            case XmlMappingSource.DESCENDANT_OR_SELF_ATTRIBUTE: {
                // "./c/@id" reads attribute id of element ./c, "./@id" that of the record element
                int at = relativeXpath.lastIndexOf('@');
                // Example: "@id" has at = 0, so the test fails and the element path is "." with
                // the attribute name "id".
                this.elementPaths[column] = at > 0 && relativeXpath.charAt(at - 1) == '/' ? relativeXpath.substring(0, at - 1) : ".";
                this.attributeNames[column] = relativeXpath.substring(at + 1);
                break;
            }
            case XmlMappingSource.ANCESTORATTRIBUTE: {
                // When the relative path has no '@', the attribute name is taken from the absolute
                // path. For this node type the element path stays null, so dealNode never fills
                // the field; only startNewRecord does.
                String xpath = relativeXpath.indexOf('@') >= 0 ? relativeXpath : source.getAbsoluteXpath();
                this.attributeNames[column] = xpath.substring(xpath.lastIndexOf('@') + 1);
                this.ancestorDeeps[column] = source.getAncestorDeep();
                break;
            }
            default:
                // A plain element source: attributeNames stays null, so dealNode puts the
                // element's text into the field.
                this.elementPaths[column] = relativeXpath;
        }

        int type = this.attributes[column].getDataType();
        if (type == Types.ARRAY) {
            // For an array the item type decides whether a date formatter is needed, so an array
            // of dates also gets one for toArray.
            type = this.attributes[column].getBaseType();
        }
        if (type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP) {
            // pattern type 1 is a SimpleDateFormat pattern, any other the XML Schema forms
            String pattern = source.getXsdPattern() == null ? "" : source.getXsdPattern();
            // Fields that are not dates get no formatter; put and toArray use formatters only for
            // DATE, TIME and TIMESTAMP types, so no null is reached there.
            this.formatters[column] = new DateTimeFormatter(pattern, source.getXsdPatternType() == 1 ? 1 : 0, zone, locale);
        }
    }

    public String getTableXPath() {
        return this.tableXPath;
    }

    /**
     * @return the number of records appended so far
     */
    public int getRecordNumber() {
        return this.recordNumber;
    }

    /**
     * Opens the tuple of a record whose element has just started. The keys and the ancestor
     * attributes are known at once; the other fields wait for dealNode.
     *
     * @param path the path of the record element
     * @param attributesStack the attributes of the open elements, the record element's on top
     * @param indexStack the numbers of the open elements, the record element's on top
     */
    public void startNewRecord(String path, Stack attributesStack, Stack indexStack) throws DSException {
        OpenTuple tuple = new OpenTuple(path, this.columnCount);
        for (int i = 0; i < this.columnCount; i++) {
            switch (this.ruleTypes[i]) {
                case NPK_RULE:
                    // The primary key is the number of the record element, the top of the index
                    // stack.
                    tuple.texts[i] = (String) indexStack.peek();
                    break;
                case NFK_RULE: {
                    // Example: with four open elements and an ancestor depth of 1, the position is
                    // 4 - 1 - 1 = 2, the number of the record element's parent.
                    int position = indexStack.size() - 1 - this.ancestorDeeps[i];
                    // A negative depth, or one reaching above the root, leaves the key null.
                    if (this.ancestorDeeps[i] >= 0 && position >= 0) {
                        tuple.texts[i] = (String) indexStack.get(position);
                    }
                    break;
                }
                case VALUE_RULE:
                    if (this.sources[i].getNodeType() == XmlMappingSource.ANCESTORATTRIBUTE) {
                        int position = attributesStack.size() - 1 - this.ancestorDeeps[i];
                        if (this.ancestorDeeps[i] >= 0 && position >= 0) {
                            // attributesStack is indexed the same way as indexStack, so the same
                            // depth picks the attributes of that ancestor element.
                            String value = attributeValue((Attributes) attributesStack.get(position), this.attributeNames[i]);
                            if (value != null) {
                                this.offer(tuple, i, value);
                            }
                        }
                    }
                    break;
            }
        }
        // The tuple is pushed only after all its fields are set, so findTuple never sees a
        // half-filled tuple.
        this.openTuples.push(tuple);
    }

    /**
     * Takes an element that has just ended inside the record at recordPath: its text goes to the
     * fields read from that element, its attributes (on top of attributesStack) to the fields read
     * from its attributes.
     *
     * @param relativePath the path of the element relative to the record, "." for the record
     *            element itself
     */
    public void dealNode(String recordPath, String relativePath, Stack attributesStack, String text) {
        // Searched from the top, so when records of the same path are nested, the node goes to the
        // innermost one.
        OpenTuple tuple = this.findTuple(recordPath);
        if (tuple == null) {
            return;
        }
        for (int i = 0; i < this.columnCount; i++) {
            // Only value fields whose element path equals relativePath are filled; keys and
            // ancestor attributes have no element path and are skipped here.
            if (this.ruleTypes[i] != VALUE_RULE || this.elementPaths[i] == null || !this.elementPaths[i].equals(relativePath)) {
                continue;
            }
            if (this.attributeNames[i] == null) {
                this.offer(tuple, i, text);
            } else {
                // The element that just ended is on top of the stack, so its own attributes are
                // read, not the record's, unless relativePath is ".".
                String value = attributeValue((Attributes) attributesStack.peek(), this.attributeNames[i]);
                if (value != null) {
                    this.offer(tuple, i, value);
                }
            }
        }
    }

    /**
     * Converts the tuple of the innermost open record to the field types and appends it to the
     * relation.
     *
     * @throws DSException when a text is no value of its field's type
     */
    public void apendRecord() throws DSException {
        // With no open tuple, for example after close, the call does nothing and no record is
        // appended.
        if (this.openTuples.isEmpty()) {
            return;
        }
        // The innermost tuple is popped, whatever its path, so records must be ended in the
        // reverse of the order they were started.
        OpenTuple tuple = (OpenTuple) this.openTuples.pop();
        this.record.reset();
        for (int i = 0; i < this.columnCount; i++) {
            int type = this.attributes[i].getDataType();
            Object value = tuple.texts[i];
            if (this.ruleTypes[i] == VALUE_RULE) {
                XmlMappingSource source = this.sources[i];
                // a blank fixed or default value is none, as in XMLElement (a saved catalog keeps "")
                if (source.getFixValue() != null && source.getFixValue().trim().length() > 0) {
                    value = source.getFixValue();
                } else if (value == null && source.getDefaultValue() != null && source.getDefaultValue().trim().length() > 0) {
                    value = source.getDefaultValue();
                }
            }
            if (value == null) {
                this.record.putNull(type);
                continue;
            }
            try {
                if (type == Types.ARRAY) {
                    this.record.putArray(this.toArray(i, value));
                } else if (value instanceof List) {
                    // several occurrences into a field that is no array: the texts joined
                    this.put(i, type, join((List) value, ","));
                } else {
                    this.put(i, type, (String) value);
                }
            } catch (IllegalArgumentException e) {
                // NumberFormatException included
                throw new DSException(11624, new Object[] { this.attributes[i].getAliasName() + ": " + e.getMessage() }, e);
            }
        }
        // The record number goes up only after a successful append; a conversion error leaves the
        // count unchanged.
        this.relation.appendRecord(this.record);
        this.recordNumber++;
        if (logger.isDebugEnabled() && this.recordNumber % 10000 == 0) {
            logger.debug(this.recordNumber + " records of " + this.tableXPath);
        }
    }

    /**
     * Drops the open tuples; the handler takes no more nodes.
     */
    public void close() {
        // Records still open are dropped without being appended.
        this.openTuples.clear();
    }

    private OpenTuple findTuple(String recordPath) {
        for (int i = this.openTuples.size() - 1; i >= 0; i--) {
            OpenTuple tuple = (OpenTuple) this.openTuples.get(i);
            if (tuple.path.equals(recordPath)) {
                return tuple;
            }
        }
        return null;
    }

    /**
     * Keeps the occurrence that the source asks for: the first (also for a single occurrence), the
     * last, the one at the position, or all of them for TOARRAY.
     */
    private void offer(OpenTuple tuple, int column, String value) {
        // The counter goes up for every offer, whether or not the value is kept, so the positions
        // count from 1 across all occurrences in this record.
        int occurrence = ++tuple.occurrences[column];
        switch (this.sources[column].getMultiOccurType()) {
            case XmlMappingSource.LAST:
                tuple.texts[column] = value;
                break;
            case XmlMappingSource.POSITION:
                // Example: a position of 2 keeps the second occurrence; if there are fewer
                // occurrences, the field stays null.
                if (occurrence == this.sources[column].getMultiOccurPosition()) {
                    tuple.texts[column] = value;
                }
                break;
            case XmlMappingSource.TOARRAY:
                if (tuple.texts[column] == null) {
                    tuple.texts[column] = new ArrayList();
                }
                ((List) tuple.texts[column]).add(value);
                break;
            default:
                if (occurrence == 1) {
                    tuple.texts[column] = value;
                }
        }
    }

    private static String attributeValue(Attributes attributes, String name) {
        // First tried under the exact name; if no attribute matches, the part after the last ':'
        // is compared with each local name. For example, "x:id" is looked up as "id", whatever
        // prefix the document uses.
        String value = attributes.getValue(name);
        if (value != null) {
            return value;
        }
        String localName = name.substring(name.lastIndexOf(':') + 1);
        for (int i = 0; i < attributes.getLength(); i++) {
            if (localName.equals(attributes.getLocalName(i))) {
                return attributes.getValue(i);
            }
        }
        return null;
    }

    private static String join(List values, String delimiter) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                buffer.append(delimiter);
            }
            buffer.append(values.get(i));
        }
        return buffer.toString();
    }

    /**
     * The items of an array field: the occurrences of TOARRAY, or the items of an xsd:list text,
     * split at the list delimiter (white space when none is set).
     */
    private MirevoArrayBaseObject toArray(int column, Object value) throws DSException {
        String[] items;
        if (value instanceof List) {
            // Occurrences collected by TOARRAY are used as they are, one item each.
            items = (String[]) ((List) value).toArray(new String[((List) value).size()]);
        } else {
            String text = ((String) value).trim();
            // With no source, or no delimiter set, the text is split at runs of white space.
            String delimiter = this.sources[column] == null ? "" : this.sources[column].getArrayDelim();
            if (text.length() == 0) {
                // An empty or blank text gives an empty array, not null and not one empty item.
                items = new String[0];
            } else if (delimiter == null || delimiter.length() == 0) {
                // Example: "1  2\n3" gives "1", "2" and "3"; leading white space is already
                // removed by trim, so no empty first item appears.
                items = text.split("\\s+");
            } else {
                // The delimiter is quoted so that "|" or "." is taken literally. The limit of -1
                // keeps trailing empty items, so "1,,2," gives four items; the empty ones then
                // fail to parse as numbers, and apendRecord turns that into a DSException.
                items = text.split(java.util.regex.Pattern.quote(delimiter), -1);
            }
        }

        int baseType = this.attributes[column].getBaseType();
        int length = items.length;
        Object array;
        switch (baseType) {
            case Types.BIT:
            case Types.BOOLEAN: {
                boolean[] values = new boolean[length];
                for (int i = 0; i < length; i++) {
                    String t = items[i].trim();
                    // As in put, only "true" or "1" give true, and anything else gives false.
                    values[i] = "true".equals(t) || "1".equals(t);
                }
                array = values;
                break;
            }
            case Types.TINYINT: {
                byte[] values = new byte[length];
                for (int i = 0; i < length; i++) {
                    values[i] = Byte.parseByte(items[i].trim());
                }
                array = values;
                break;
            }
            case Types.SMALLINT: {
                short[] values = new short[length];
                for (int i = 0; i < length; i++) {
                    values[i] = Short.parseShort(items[i].trim());
                }
                array = values;
                break;
            }
            case Types.INTEGER: {
                int[] values = new int[length];
                for (int i = 0; i < length; i++) {
                    values[i] = Integer.parseInt(items[i].trim());
                }
                array = values;
                break;
            }
            case Types.BIGINT: {
                long[] values = new long[length];
                for (int i = 0; i < length; i++) {
                    values[i] = Long.parseLong(items[i].trim());
                }
                array = values;
                break;
            }
            case Types.FLOAT:
            case Types.REAL: {
                float[] values = new float[length];
                for (int i = 0; i < length; i++) {
                    values[i] = Float.parseFloat(items[i].trim());
                }
                array = values;
                break;
            }
            case Types.DOUBLE: {
                double[] values = new double[length];
                for (int i = 0; i < length; i++) {
                    values[i] = Double.parseDouble(items[i].trim());
                }
                array = values;
                break;
            }
            case Types.DECIMAL:
            case Types.NUMERIC: {
                BigDecimal[] values = new BigDecimal[length];
                for (int i = 0; i < length; i++) {
                    values[i] = new BigDecimal(items[i].trim());
                }
                array = values;
                break;
            }
            case Types.DATE: {
                MirevoDate[] values = new MirevoDate[length];
                for (int i = 0; i < length; i++) {
                    // Items go to the field's formatter untrimmed, unlike the numeric items.
                    values[i] = new MirevoDate(this.formatters[column].parser(items[i]).getTime());
                }
                array = values;
                break;
            }
            case Types.TIME: {
                MirevoTime[] values = new MirevoTime[length];
                for (int i = 0; i < length; i++) {
                    values[i] = new MirevoTime(this.formatters[column].parser(items[i]).getTime());
                }
                array = values;
                break;
            }
            case Types.TIMESTAMP: {
                MirevoTimeStamp[] values = new MirevoTimeStamp[length];
                for (int i = 0; i < length; i++) {
                    values[i] = new MirevoTimeStamp(this.formatters[column].parser(items[i]).getTime());
                }
                array = values;
                break;
            }
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                // Text items are kept exactly as split, with no trimming.
                array = items;
                break;
            default:
                // Binary and other base types cannot be array items and are reported with code
                // 6037.
                throw new DSException(6037, new Object[] { value.toString(), Integer.toString(baseType) });
        }
        return new MirevoArrayBaseObject(baseType, array);
    }

    /**
     * Puts one text into the record as a value of the field's type; XML Schema forms are read
     * (true/1, base64 binary ...), dates through the field's DateTimeFormatter. An empty text is
     * null for every type but text.
     */
    private void put(int column, int type, String text) throws DSException {
        String t = text.trim();
        // Example: "  " in an INTEGER field becomes null rather than a parse error; in a VARCHAR
        // field it stays "  ".
        if (t.length() == 0 && type != Types.CHAR && type != Types.VARCHAR && type != Types.LONGVARCHAR) {
            this.record.putNull(type);
            return;
        }
        switch (type) {
            case Types.BIT:
            case Types.BOOLEAN:
                this.record.putBoolean("true".equals(t) || "1".equals(t));
                break;
            case Types.TINYINT:
                this.record.putByte(Byte.parseByte(t));
                break;
            case Types.SMALLINT:
                this.record.putShort(Short.parseShort(t));
                break;
            case Types.INTEGER:
                this.record.putInt(Integer.parseInt(t));
                break;
            case Types.BIGINT:
                this.record.putLong(Long.parseLong(t));
                break;
            case Types.FLOAT:
            case Types.REAL:
                this.record.putFloat(Float.parseFloat(t));
                break;
            case Types.DOUBLE:
                this.record.putDouble(Double.parseDouble(t));
                break;
            case Types.DECIMAL:
            case Types.NUMERIC:
                this.record.putBigDecimal(new BigDecimal(t));
                break;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                // Character fields take the untrimmed text, keeping its white space.
                this.record.putString(text);
                break;
            case Types.DATE:
                // The formatter was chosen in initSource from the source's XSD pattern, and it
                // decides the text form that is accepted.
                this.record.putDate(new MirevoDate(this.formatters[column].parser(t).getTime()));
                break;
            case Types.TIME:
                this.record.putTime(new MirevoTime(this.formatters[column].parser(t).getTime()));
                break;
            case Types.TIMESTAMP:
                this.record.putTimeStamp(new MirevoTimeStamp(this.formatters[column].parser(t).getTime()));
                break;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                this.record.putBytes(DataConverterImpl.parseBase64Binary(t));
                break;
            default:
                // ARRAY never reaches this point because apendRecord routes it to toArray; any
                // other unlisted type is reported with code 6037.
                throw new DSException(6037, new Object[] { text, Integer.toString(type) });
        }
    }

    /**
     * The texts of one open record, with how often each field's node has occurred in it.
     */
    private static class OpenTuple {
        final String path;
        /**
         * An entry is null, a String, or an ArrayList of Strings for TOARRAY sources.
         */
        final Object[] texts;
        /**
         * Counts the offers made for each field in this record only; offer uses the count for
         * FIRST and POSITION.
         */
        final int[] occurrences;

        OpenTuple(String path, int columnCount) {
            this.path = path;
            this.texts = new Object[columnCount];
            this.occurrences = new int[columnCount];
        }
    }
}
