package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.StringTools;

public class ACubeMetaData {
	protected String name;

	/**
	 * Rejects a name that is empty after trimming with error 1067.
	 */
	public ACubeMetaData(String name) throws DSException {
		if (StringTools.isEmptyStringWithTrim(name))
			throw new DSException(1067);
		this.name = name;

	}

	/**
	 * Return the name of this cube.
	 * 
	 * @return the name of this cube.
	 */
	public String getName() {
		return name;
	}

	private static final long serialVersionUID = 62019791901L;
}
