/*
 * Groups ResourceNameInfo entries into five Vectors: measures, dimensions, detail infos,
 * parameters and special fields. Each list has an add method that appends, duplicates included,
 * and a remove method that drops the first matching element. Every getter returns the live Vector,
 * not a copy.
 */
package jet.rptservice.design;

import java.util.Vector;



public class ResourceListInfo {
    /**
     * Package access lets code in this package reach these Vectors directly, not only through the
     * methods below.
     */
    Vector measures = new Vector();
    Vector dimensions = new Vector();
    Vector detailInfos = new Vector();
    Vector parameters = new Vector();
    Vector specialFiedls = new Vector();
    
	public Vector getDetailInfos() {
		return detailInfos;
	}
	
	public void addDetailInfo(ResourceNameInfo detailInfo) {
		detailInfos.add(detailInfo);
	}
	
	/**
	 * Neither ResourceNameInfo nor DisplayName overrides equals, so removal matches by reference;
	 * a missing element leaves the list unchanged.
	 */
	public void removeDetailInfo(ResourceNameInfo detailInfo) {
		detailInfos.remove(detailInfo);
	}
	
	public Vector getDimensions() {
		return dimensions;
	}
	
	public void addDimensions(ResourceNameInfo diminfo) {
		this.dimensions.add(diminfo);
	}
	
	public void removeDimensions(ResourceNameInfo dimInfo) {
		this.dimensions.remove(dimInfo);
	}
	
	public Vector getMeasures() {
		return measures;
	}
	
	public void addMeasures(ResourceNameInfo measure) {
		this.measures.add(measure);
	}
	
	public void removeMeasures(ResourceNameInfo measure) {
		this.measures.remove(measure);
	}
	
	public void addParameters(ResourceNameInfo parameter) {
		parameters.add(parameter);
	}
	
	public void removeParameters(ResourceNameInfo parameter) {
		parameters.remove(parameter);
	}
	
	public Vector getParameters() {
		return parameters;
	}

    public Vector getSpecialFiedls() {
        return specialFiedls;
    }

    public void addSpecialFiedls(ResourceNameInfo specialfd) {
        specialFiedls.add(specialfd);
    }

    public void removeSpecialFiedls(ResourceNameInfo specialfd) {
        specialFiedls.remove(specialfd);
    }
    
}
