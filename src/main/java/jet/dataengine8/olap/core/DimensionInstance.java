/*
 * Builds the members of one OLAP dimension and gives each one a BitKey, so that keys of several
 * dimensions can be combined. A query-backed instance takes tuples through addDimensionValue,
 * which reads the value via a generator, groups equal values in membersByValue and draws new bits
 * from a MaxKeyCursor the caller shares. format must run after all values are in: it sorts members
 * by value, renumbers them into contiguous bits, records old-to-new keys in tempKeyMap and fills
 * memberMap. A second constructor builds a measure dimension from measure names.
 */
package jet.dataengine8.olap.core;

import com.mirevo.dataservice.ANamedObject;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.ITuple;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.SpecialOrderKey;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.metadata.DimensionImpl;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.util.DSLog;

public class DimensionInstance extends ANamedObject implements
    Externalizable {

    private static final long serialVersionUID = 62019791031L;

    private DSLog log = DSLog.getDSLog(getClass().getName());
    private static final String LOG_NAME = "DimensionInstance";

    /**
     * Stands in for a null dimension value so that nulls can be a HashMap key and
     * DimensionMember.compareTo can sort them first.
     */
    private static final NullObject NULL_OBJECT = new NullObject();
    public final static String ALLMEMBERNAME = "*";

    private DimensionImpl dimension;

    private boolean measureDim = false;

    /**
     * Holds every bit this dimension's keys may use; its cardinality is the number of binary
     * digits needed to number the members.
     */
    private BitKey masks = BitKey.Factory.makeBitKey(0, false);

    // 这个Map总是存储维值
    private Map membersByValue = new HashMap();
    /**
     * Keyed by BitKey; filled by the measure constructor, by format, by copyWithoutCompareInfos
     * and by readExternal.
     */
    private Map memberMap = new HashMap();

    protected Comparator dimMemComparator;

    // 以下变量是对masks维度扩充后对key按新分配位进行的调整

    public BitKey tempMasks;

    /**
     * Maps each member's key before format to its key after, so keys built from the old bits can
     * be translated; set to null by clearTempKey.
     */
    public Map tempKeyMap = new HashMap();

    private DimensionMemberGenerator generator;
    /**
     * When false, addDimensionValue drops values the generator marks as other; only key type 1
     * reads it from the dimension.
     */
    private boolean keepOrder = true;

    /**
     * No-arg constructor needed by Externalizable; readExternal fills the fields.
     */
    public DimensionInstance() throws DSException {
        super("");
    }

    /**
     * Measure dimension with one member per name, each carrying attr, using bits from 0 up. The
     * n-th name (from 1) gets the bits of masks that match the 1 digits of n, lowest digit first:
     * names A to E get {0}, {1}, {0,1}, {2}, {0,2}, and masks ends as {0,1,2}.
     */
    public DimensionInstance(String name, List measureNames, JAttribute attr)
        throws DSException {
        super(name);
        measureDim = true;
        int base = -1; // 用它来记录该维度增加的bit位的index
        for (Iterator iter = measureNames.iterator(); iter.hasNext(); ) {
            String measureName = (String) iter.next();

            BitKey tempKey = BitKey.EMPTY;
            if (memberMap.size() == 0) {
                base++;
                masks = BitKey.Factory.makeBitKey(0, false);
                masks.set(0);
                tempKey = tempKey.or(masks);
            } else {
                // Comparing the binary length of the member count before and after adding one
                // shows whether the new ordinal needs another bit, e.g. 3 ("11") to 4 ("100") goes
                // from 2 to 3 digits.
                int bitChange = Integer.toBinaryString(memberMap.size()).length();
                int aft_bitChange = Integer.toBinaryString(memberMap.size() +
                    1).length();
                if (aft_bitChange > bitChange) { // 增加了一个bit位
                    base++;
                    BitKey base_key = BitKey.Factory.makeBitKey(base, false);
                    base_key.set(base);
                    tempKey = tempKey.or(base_key);
                    masks = masks.or(base_key);
                } else {
                    // Start from every bit in masks and clear each one whose binary digit of the
                    // ordinal is 0; bin is read from its end so the lowest set bit of masks
                    // matches the lowest digit. Ordinal 5 ("101") with masks {0,1,2} clears bit 1.
                    char[] bin = Integer.toBinaryString(memberMap.size() + 1)
                        .toCharArray();
                    tempKey = masks.copy();
                    int j = bin.length - 1;

                    for (int i = tempKey.nextSetBit(0); i >= 0;
                                    i = tempKey.nextSetBit(i + 1)) {
                        if (bin[j] == '0') {
                            tempKey.set(i, false); // 不同的key其bin值是有区别的
                        }
                        j = j - 1;
                    }
                }
            }
            DimensionMember member = new DimensionMember(tempKey, measureName,
                attr, true);
            memberMap.put(tempKey, member);
        }
        // Members of a measure dimension are ordered by key.
        dimMemComparator = new DimensionMemberKeyComparator();
    }

    /**
     * Finds the default attribute's column in the query result by alias name and checks its SQL
     * type before choosing a generator; only key type 0 gets a NormalMemberGenerator, and every
     * other type ends in DSException 3018.
     */
    DimensionInstance(JDimension dim, ARelation query) throws DSException {
        super(dim.getName());

        dimension = (DimensionImpl) dim;
        int keyType = dimension.getDimensionKeyDescription().getType();

        if (keyType == 1) {
            this.keepOrder = ( (SpecialOrderKey) dimension.
                               getDimensionKeyDescription()).isKeepOrder();
        }

        JRelationMetaData rsMd = query.getMetaData();
        JAttribute attr = dim.getDefaultAttribute();

        int columnIndex = rsMd.findColumn(attr.getAliasName());

        int dataType = attr.getDataType();
        checkDataType(dataType);

        switch (keyType) {
            case 0: {
                generator = new NormalMemberGenerator(columnIndex, dataType);
                break;
            }
            default:
                throw new DSException(3018);
        }
    }

    /**
     * Shares masks and generator, copies the dimension, and leaves memberMap empty from its
     * initializer and membersByValue null, so the copy cannot take values through
     * addDimensionValue.
     */
    DimensionInstance(DimensionInstance src) throws DSException {
        super(src.getName());
        masks = src.masks;
        dimension = (DimensionImpl) src.dimension.copy();
        generator = src.generator;
        keepOrder = src.keepOrder;
        measureDim = src.measureDim;
        dimMemComparator = null;
        membersByValue = null;
    }

    /**
     * Members are copied without their compare values; the BitKey objects are reused as map keys.
     */
    public DimensionInstance copyWithoutCompareInfos() throws DSException {
        DimensionInstance dim = new DimensionInstance(this);
        Object[] keys = memberMap.keySet().toArray();
        DimensionMember member;
        for (int i = 0; i < keys.length; i++) {
            member = (DimensionMember) memberMap.get(keys[i]);
            dim.memberMap.put(keys[i], member.copyWithoutCompareValue());
        }
        return dim;
    }

    public JDimension getDimension() {
        return dimension;
    }

    protected void setDimension(JDimension dimension) {
        this.dimension = (DimensionImpl) dimension;
    }

    public boolean isMeasureDim() {
        return measureDim;
    }

    public BitKey getMasks() {
        return masks;
    }

    public Map getMemberMap() {
        return memberMap;
    }

    public int getMemberCount() {
        return this.memberMap.size();
    }

    // order: -1 descending, 1 ascending, otherwise by key
    public List getMemberListBySort(int order) {
        // The list is a copy, so sorting leaves memberMap untouched.
        List memList = new ArrayList(this.memberMap.size());
        memList.addAll(memberMap.values());

        if (order == -1)
            Collections.sort(memList, new DimensionMemberDescComparator());
        else if (order == 1) {
            Collections.sort(memList, new DimensionMemberComparator());
        }
        else {
            // Any order other than -1 or 1 sorts by key.
            Collections.sort(memList, new DimensionMemberKeyComparator());
        }
        return memList;
    }

    /**
     * Returns the key of the member for one tuple's value; an equal value seen before reuses its
     * member and key. A new value gets the next ordinal as in the measure constructor, but new
     * bits come from cursor.cursor, incremented before use so dimensions sharing the cursor take
     * different bits. Must run before format, which sets membersByValue to null.
     */
    BitKey addDimensionValue(MaxKeyCursor cursor, ITuple tuple) throws DSException {
        DimensionMember member = null;
        Object value = null;
        BitKey tempKey = null;

        value = generator.getDimensionValue(tuple);
        if (!keepOrder) {
            if (generator.wasOther()) {
                return null;
            }
        }
        // All nulls share one member through NULL_OBJECT.
        value = value == null ? NULL_OBJECT : value;
        member = (DimensionMember) this.membersByValue.get(value);

        if (member == null) {
            tempKey = BitKey.EMPTY;
            // The first distinct value resets masks to a single bit at the next cursor position.
            if (membersByValue.size() == 0) {
                cursor.cursor++;
                masks = BitKey.Factory.makeBitKey(cursor.cursor, false);
                masks.set(cursor.cursor);
                tempKey = tempKey.or(masks);
            } else {
                int bitChange = Integer.toBinaryString(this.membersByValue.size()).
                    length();
                int aft_bitChange = Integer.toBinaryString(this.membersByValue.
                    size() + 1).length();
                // The ordinal reached a power of two, e.g. the 4th value, so one more global bit
                // is claimed and becomes this key alone.
                if (aft_bitChange > bitChange) {
                    cursor.cursor++;
                    BitKey base_key = BitKey.Factory.makeBitKey(cursor.cursor,
                        false);
                    base_key.set(cursor.cursor);
                    tempKey = tempKey.or(base_key);
                    masks = masks.or(base_key);
                } else {
                    char[] bin = Integer.toBinaryString(this.membersByValue.
                        size() + 1).toCharArray();
                    tempKey = masks.copy();
                    int j = bin.length - 1;

                    for (int i = tempKey.nextSetBit(0); i >= 0;
                                    i = tempKey.nextSetBit(i + 1)) {
                        if (bin[j] == '0') {
                            tempKey.set(i, false); // 不同的key其bin值是有区别的
                        }
                        j = j - 1;
                    }
                }
            }
            member = new DimensionMember(tempKey);
            // setValue converts date, time and boolean types so DimensionMember.compareTo's casts
            // hold.
            member.setValue(value);
            member.setAttribute(dimension.getDefaultAttribute());
            this.membersByValue.put(value, member);
        }
        return member.getKey();
    }

    /**
     * Keeps the old masks in tempMasks and replaces it with bits filledBit up to filledBit plus
     * its cardinality minus one, e.g. filledBit 3 with 3 old bits gives {3,4,5}. Members sorted by
     * value are renumbered: position i (from 0) gets i+1 in binary from filledBit upward, so with
     * filledBit 3 the third member ("11") gets {3,4}. Call once, after every addDimensionValue.
     */
    public void format(int filledBit) {
        this.tempMasks = this.masks.copy();
        int base = filledBit + this.masks.cardinality();

        this.masks = BitKey.Factory.makeBitKey(base);

        for (int i = filledBit; i < base; i++) {
            this.masks.set(i);
        }
        List l = new ArrayList();
        DimensionMemberComparator comp = new DimensionMemberComparator();
        // Binary insertion keeps l sorted by value; a member that compares equal to one already in
        // l is not inserted and gets no new key.
        for (Object o : this.membersByValue.keySet().toArray()) {
            DimensionMember member = (DimensionMember) membersByValue.get(o);
            if (l.size() == 0) {
                l.add(member);
            } else {
                List out = new ArrayList();
                int p = findInsertIndex( l, out, member, comp);
                if (out.size() == 0) {
                    l.add(p, member);
                }
            }
        }

        DimensionMember curMember = null;
        for (int i = 0; i < l.size(); i++) {
            curMember = (DimensionMember) l.get(i);
            // Ordinals start at 1, so no member's key is empty within this dimension's bits.
            char[] bin = Integer.toBinaryString(i + 1).toCharArray();
            BitKey tempKey = BitKey.Factory.makeBitKey(bin.length + filledBit);
            int k = filledBit;
            for (int j = bin.length - 1; j >= 0; j--) {
                if (bin[j] == '1') {
                    tempKey.set(k);
                }
                k = k + 1;
            }
            // The old key is copied for tempKeyMap and the member gets its own copy of the new
            // key.
            this.tempKeyMap.put(curMember.getKey().copy(), tempKey);
            curMember.changeKey(tempKey.copy());

            memberMap.put(curMember.getKey(), curMember);
        }
        // addDimensionValue can no longer be used on this instance.
        this.membersByValue = null;
    }

    /**
     * Frees the remap data once callers have translated old keys; tempKeyMap is null afterwards.
     */
    public void clearTempKey() {
        tempMasks = null;
        tempKeyMap = null;
    }

    /**
     * Binary search for where member belongs in targetList, which must be non-empty and sorted
     * ascending by comp. Returns the insertion index; when an element compares equal, that element
     * is added to out and its index returned. With values [10,20,30] and member 25: current 1 (20)
     * sets left 1, the gap is then 1, 25 is above 20 and below 30, so 2 is returned.
     */
    private int findInsertIndex(List targetList, List out,
                                DimensionMember member,
                                DimensionMemberComparator comp) {
        // Checking both ends first settles members below the first or above the last without the
        // loop.
        int temp = comp.compare(member, targetList.get(0));
        if (temp < 0) {
            return 0;
        }
        if (temp == 0) {
            out.add(targetList.get(0));
            return 0;
        }
        temp = comp.compare(member, targetList.get(targetList.size() - 1));
        if (temp > 0) {
            return targetList.size();
        }
        if (temp == 0) {
            out.add(targetList.get(targetList.size() - 1));
            return targetList.size() - 1;
        }
        int right = targetList.size() - 1;
        int current = 0;
        int left = 0;
        while (true) {
            // The loop keeps targetList[left] below member and targetList[right] above it until
            // the two are adjacent.
            if (right - left > 1) {
                current = (right + left) / 2;
                temp = comp.compare(member, targetList.get(current));
                if (temp == 0) {
                    out.add(targetList.get(current));
                    return current;
                }
                if (temp > 0) { // member大于当前索引位置的member值
                    left = current;
                } else {
                    right = current;
                }
            } else {
                temp = comp.compare(member, targetList.get(left));
                if (right - left == 0) {
                    if (temp <= 0) {
                        if (temp == 0) {
                            out.add(targetList.get(left));
                        }
                        return left;
                    }

                    if (temp > 0) {
                        return left + 1;
                    }
                    return -1;

                }
                if (temp > 0) {
                    temp = comp.compare(member, targetList.get(right));
                    if (temp <= 0) {
                        if (temp == 0) {
                            out.add(targetList.get(right));
                        }
                        return right;
                    }

                    if (temp > 0) {
                        return right + 1;
                    }
                } else {
                    if (temp == 0) {
                        out.add(targetList.get(left));
                    }
                    return left;
                }
                return -1;
            }
        }
    }

    // for debug
    @Override
    public void dump() {
        // Header, members and closing lines are logged only with debug on; each indent is paired
        // with a deIndent below.
        if (log.isDebugEnabled()) {
            log.indent(LOG_NAME);
            log.debug("Dimension instance");
            log.indent(LOG_NAME);

            log.debug("dimension:" + dimension.getQualifyName() + "\n" +
                      "id:" + dimension.getId());
            log.debug("dimension member:");
            log.indent(LOG_NAME);
        }

        for (Iterator iter = memberMap.values().iterator(); iter.hasNext(); ) {
            DimensionMember member = (DimensionMember) iter.next();
            if (log.isDebugEnabled()) {
                log.debug(member.toString());
            }
        }

        if (log.isDebugEnabled()) {
            log.deIndent(LOG_NAME);
            log.deIndent(LOG_NAME);
            log.debug("end dimension instance");
            log.deIndent(LOG_NAME);
        }
    }

    /**
     * Accepts only the SQL types that DimensionMember compares and serializes; any other throws
     * OLAPException 3060 before a generator is built.
     */
    private void checkDataType(int type) throws DSException {
        switch (type) {
            case Types.BIGINT:
            case Types.BIT:
            case Types.DECIMAL:
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
            case Types.VARCHAR:
            case Types.TIME:
            case Types.TIMESTAMP:
            case Types.DATE:
                break;
            default:
                throw new OLAPException(3060);
        }
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException,
        ClassNotFoundException {
        // Reads in the order writeExternal writes. measureDim and dimMemComparator are not in the
        // stream, so a read instance has measureDim false and no comparator, while membersByValue
        // is the empty map from its initializer.
        name = (String) in.readObject();
        dimension = (DimensionImpl) in.readObject();
        masks = (BitKey) in.readObject();
        int size = in.readInt();
        // Sized so size entries fit under the default 0.75 load factor without rehashing, e.g. 30
        // entries give capacity 41.
        memberMap = new HashMap( (int) (size / 0.75) + 1);
        for (int i = 0; i < size; i++) {
            BitKey key = (BitKey) in.readObject();
            DimensionMember member = (DimensionMember) in.readObject();
            memberMap.put(key, member);
        }
        generator = (DimensionMemberGenerator) in.readObject();
        keepOrder = in.readBoolean();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(name);
        out.writeObject(dimension);
        out.writeObject(masks);
        Object[] keys = memberMap.keySet().toArray();
        // The count lets readExternal size the map; each entry follows as key then member.
        out.writeInt(keys.length);
        for (Object key: keys) {
            BitKey bitKey = (BitKey) key;
            DimensionMember member = (DimensionMember) memberMap.
                get(bitKey);
            out.writeObject(bitKey);
            out.writeObject(member);
        }
        out.writeObject(generator);
        out.writeBoolean(keepOrder);
    }
}
