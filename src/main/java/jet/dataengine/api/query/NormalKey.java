/*
 * Describes a plain dimension key by passing 0 and a mapping name to ADimensionKeyDescription, and
 * can write itself to the debug log.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;

public class NormalKey extends ADimensionKeyDescription {
    private static String TAG = "NormalKey";

    /**
     * The no-argument form uses an empty mapping name.
     */
    public NormalKey()
            throws DSException {
        super(0, "");
    }

    public NormalKey(String mappingName)
            throws DSException {
        super(0, mappingName);
    }

    /**
     * Uses the log and mappingName inherited from ADimensionKeyDescription; nothing is written
     * unless debug is enabled.
     */
    public void dump() {
        if (!this.log.isDebugEnabled()) {
            return;
        }
        this.log.debug("Dimension key description(Normal)");
        this.log.indent(TAG);
        this.log.debug("mappingName = " + this.mappingName);
        this.log.deIndent(TAG);
        this.log.debug("End Dimension key description(Normal)");
    }
}
