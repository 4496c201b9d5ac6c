/*
 * Creates the directory entry named "Root Entry" and sets three numbers on it at construction.
 */
package jet.export.excel.imp.xls;

class RootProperty extends DirectoryProperty
	implements DataConstants
{

	RootProperty()
	{
		super("Root Entry");
		putNumber(67, 1, 1);
		putNumber(66, 5, 1);
		putNumber(116, -2, 4);
	}
}
