/*
 * Pairs a mapping name with a field index, checks both on creation and keeps them fixed afterward,
 * and can describe itself to the debug log or as a string.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class MappingNameBindInfo {
    private static String TAG = "MappingNameBindInfo";
    private final DSLog log = DSLog.getDSLog(getClass().getName());
    private final String mappingName;
    private final int fieldIndex;

    /**
     * A null name fails with error 1006 and an index below 1 fails with error 1007, so indexes
     * start at 1. An empty name is accepted. For example ("amount", 0) throws 1007, while ("", 1)
     * succeeds.
     */
    public MappingNameBindInfo(String mappingName, int fieldIndex)
            throws DSException {
        if (mappingName == null) {
            throw new DSException(1006);
        }

        if (fieldIndex < 1) {
            throw new DSException(1007);
        }

        this.mappingName = mappingName;
        this.fieldIndex = fieldIndex;
    }

    public String getMappingName() {
        return this.mappingName;
    }

    public int getFieldIndex() {
        return this.fieldIndex;
    }

    /**
     * Writes nothing unless debug logging is on; the two field lines sit between indent and
     * deIndent under TAG so they nest below the header line.
     */
    public void dump(int tabCount) {
        if (!this.log.isDebugEnabled()) {
            return;
        }
        this.log.debug("Mapping Name Bind info");
        this.log.indent(TAG);
        this.log.debug("MappingName: " + this.mappingName);
        this.log.debug("FieldIndex: " + this.fieldIndex);
        this.log.deIndent(TAG);
        this.log.debug("End Mapping Name Bind info");
    }

    public String toString() {
        return "MappingName: " + this.mappingName + " FieldIndex: " + this.fieldIndex;
    }
}
