/*
 * Holds a qualified name and the name it maps to; both are fixed at construction and returned
 * unchanged.
 */
package jet.formula;

public class NameMapping {
	private String qualifiedName;
	private String mappedName;

	public NameMapping(String qualifiedName, String mappedName) {
		this.qualifiedName = qualifiedName;
		this.mappedName = mappedName;
	}

	public String quanlifyName() {
		return qualifiedName;
	}

	public String mappingName() {
		return mappedName;
	}
}
