/*
 * Describes a cube measure: a name, the mapping name of its source field, and an array of
 * aggregation type codes. The fields are checked when it is built with arguments and are
 * serialized by hand through Externalizable. Externalizable needs a public no-argument
 * constructor, which readExternal then fills.
 */
package jet.dataengine.api.query;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;

public class MeasureMember extends ACubeMetaData
        implements Externalizable {
    private static final long serialVersionUID = 62019791903L;
    private static final String TAG = "Measure";
    private final DSLog log = DSLog.getDSLog(getClass().getName());
    private String mappingName;
    private int[] aggregationType;

    /**
     * Starts with a placeholder name, an empty mapping name and a single aggregation code of 0,
     * all of which the checking constructor would reject, until readExternal overwrites them.
     */
    public MeasureMember()
            throws DSException {
        super("test");
        this.mappingName = "";
        this.aggregationType = new int[1];
    }

    /**
     * Every aggregation code must be positive, and neither name may be empty by
     * StringTools.isEmptyStringWithTrim; otherwise error 1120. For {1, 0} the loop stops at the
     * second code and the constructor throws. An empty array passes the loop, and a null array
     * throws NullPointerException at its length.
     */
    public MeasureMember(String name, String mappingName, int[] aggregationType)
            throws DSException {
        super(name);
        boolean aggTypeValid = true;
        int[] arrayOfInt = aggregationType;
        int i = arrayOfInt.length;
        for (int j = 0; j < i; j++) {
            int type = arrayOfInt[j];
            if (type <= 0) {
                aggTypeValid = false;
                break;
            }
        }
        if ((StringTools.isEmptyStringWithTrim(name)) || (StringTools.isEmptyStringWithTrim(mappingName)) || (!aggTypeValid)) {
            throw new DSException(1120);
        }
        this.mappingName = mappingName;

        // Keeps the caller's array itself, and getAggregationType hands back the same array, so
        // changes made to it outside show up here.
        this.aggregationType = aggregationType;
    }

    public String getName() {
        return this.name;
    }

    public String getMappingName() {
        return this.mappingName;
    }

    public int[] getAggregationType() {
        return this.aggregationType;
    }

    public void dump() {
        // Logs only in ad hoc mode with debug enabled.
        if ((!DSLog.isAdhoc()) || (!this.log.isDebugEnabled())) {
            return;
        }
        this.log.debug("Measure:");
        this.log.indent("Measure");
        this.log.debug("Measure name: " + this.name);
        this.log.debug("mapping name: " + this.mappingName);
        this.log.debug("Aggregation Type: " + this.aggregationType);
        this.log.deIndent("Measure");
        this.log.debug("End Measure.");
    }

    /**
     * Reads the three fields in the same order writeExternal writes them; changing one order
     * without the other breaks reading of previously written data.
     */
    public void readExternal(ObjectInput input)
            throws IOException, ClassNotFoundException {
        this.name = ((String) input.readObject());
        this.mappingName = ((String) input.readObject());
        this.aggregationType = ((int[]) input.readObject());
    }

    public void writeExternal(ObjectOutput output)
            throws IOException {
        output.writeObject(this.name);
        output.writeObject(this.mappingName);
        output.writeObject(this.aggregationType);
    }
}
