/*
 * Describes a dimension key made of one or more range descriptions, an other-name and a keep-order
 * flag, passing 1 to the base key description. All three are fixed at construction. The range
 * array is copied on the way in and on the way out, so callers cannot change the stored list.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;

public class SpecialOrderKey extends ADimensionKeyDescription {
    private static String TAG = "SpecialOrderKey";
    private final static boolean DEFAULT_KEEP_ORDER = false;

    private final RangDescription[] rangDescriptions;
    private final String otherName;
    private final boolean keepOrder;

    public SpecialOrderKey(String mappingName, String otherName,
            RangDescription[] rangDescriptions, boolean keepOrder)
            throws DSException {
        super(1, mappingName);

        // Rejects a null or empty range array with error 1020, so every instance holds at least
        // one range.
        if (rangDescriptions == null || rangDescriptions.length < 1)
            throw new DSException(1020);

        this.otherName = otherName;
        // The clone is shallow: callers cannot add, drop or reorder the stored ranges, but the
        // range objects themselves are shared.
        this.rangDescriptions = rangDescriptions.clone();
        this.keepOrder = keepOrder;
    }

    public SpecialOrderKey(String mappingName, String otherName,
            RangDescription[] rangDescriptions) throws DSException {
        // The three-argument form sets keepOrder to false.
        this(mappingName, otherName, rangDescriptions, DEFAULT_KEEP_ORDER);
    }

    public String getOtherName() {
        return otherName;
    }

    public RangDescription[] getRangDescriptions() {
        return rangDescriptions.clone();
    }

    public boolean isKeepOrder() {
        return keepOrder;
    }

    @Override
    public void dump() {
        if (!log.isDebugEnabled())
            return;

        log.debug("Dimension key description(SpecialOrderKey)");
        log.indent(TAG);
        log.debug("mappingName = " + mappingName);
        log.indent(TAG);
        for (int i = 0, c = rangDescriptions.length; i < c; i++)
            rangDescriptions[i].dump();
        log.deIndent(TAG);
        log.debug("other name = " + otherName);
        log.debug("keepOrder = " + keepOrder);
        log.deIndent(TAG);
        log.debug("End Dimension key description(SpecialOrderKey)");
    }
}
