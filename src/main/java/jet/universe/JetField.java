package jet.universe;

/**
 * A catalog entity that a parameter or a query can bind to: it reads its values through a
 * connection of the catalog.
 */
public interface JetField {

	/**
	 * The connection the values of the field come from.
	 */
	public JetUConnection getConnection();

	/**
	 * The data mapping file of the field.
	 */
	public String getDataMappingFile();
}
