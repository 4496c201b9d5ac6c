package jet.api;

/**
 * The BVGroupInfo class contains metadata for a given group in the
 * BV framework.
 */
public class BVGroupInfo
    extends BLDimensionInfo {

    public BVGroupInfo(String refMappingName, String name) {
	super(refMappingName, name);
    }

    /**
     * Every entry must be a BVDetailInfo. An entry stored through the inherited addDetailInfo
     * otherwise fails this cast.
     */
    public BVDetailInfo[] getDetailInfos() {
	int k = theDetailInformation.size();
	BVDetailInfo[] detailInfos = new BVDetailInfo[k];
	for (int i = 0; i < k; i++) {
	    detailInfos[i] = (BVDetailInfo) theDetailInformation.get(i);
	}
	return detailInfos;
    }

    /**
     * This is an overload, not an override. The static argument type decides which addDetailInfo
     * runs.
     */
    public void addDetailInfo(BVDetailInfo bvDetailInfo) {
	theDetailInformation.add(bvDetailInfo);
    }
}
