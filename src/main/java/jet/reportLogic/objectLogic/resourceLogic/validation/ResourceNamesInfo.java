/*
 * Collects resource names together with a fixed name type and a scope, which defaults to normal;
 * the int constants give the allowed values for each.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation;

import java.util.ArrayList;
import java.util.List;

public class ResourceNamesInfo {
	public static final int RESOURCE_NAME_TYPE_MAPPING_NAME = 0;

	public static final int RESOURCE_NAME_TYPE_BL_QULIFY_NAME = 1;

	public static final int RESOURCE_NAME_UNKNOWN = 2;

	public static final int RESOURCE_NAME_SCOPE_NORMAL = 0;

	public static final int RESOURCE_NAME_SCOPE_COMPONENT = 1;

	private List resourceNames;

	private int nameType;

	private int nameScope = RESOURCE_NAME_SCOPE_NORMAL;

	public ResourceNamesInfo(int nameType) {
		this.nameType = nameType;
		resourceNames = new ArrayList();
	}

	/**
	 * Skips a name already in the list by equals, so names differing only in case are both kept;
	 * setResourceNames replaces the whole list without such a check.
	 */
	public void addResourceName(String resourceName) {
		if (!resourceNames.contains(resourceName)) {
			resourceNames.add(resourceName);
		}
	}

	public void setResourceNames(List rscnames) {
		this.resourceNames = rscnames;
	}

	public int getNameScope() {
		return nameScope;
	}

	public void setNameScope(int nameScope) {
		this.nameScope = nameScope;
	}

	public List getRscnames() {
		return resourceNames;
	}

	public int getNametype() {
		return nameType;
	}
}
