/*
 * Detail metadata that adds nothing to BLDetailInfo and passes both names up.
 */
package jet.api;

/**
 * The BVDetailInfo class contains metadata for a given detail in the
 * BV framework.
 */
public class BVDetailInfo
    extends BLDetailInfo {

    public BVDetailInfo(String refMappingName, String name) {
	super(refMappingName, name);
    }
}
