/*
 * Names a catalog by the path of its file; the path is fixed at construction, read through
 * getCatalogFile, and carried along when the bean is serialized.
 */
package jet.bean;

import java.io.Serializable;

/**
 * 目录Bean：the catalog an engine runs its reports against, named by the path of the catalog
 * file.
 */
public class JRCatalog implements Serializable
{
	private String catalogFile;

	/**
	 * @param catalogFile the path of the catalog file
	 */
	public JRCatalog(String catalogFile)
	{
		this.catalogFile = catalogFile;
	}

	public String getCatalogFile()
	{
		return catalogFile;
	}
}
