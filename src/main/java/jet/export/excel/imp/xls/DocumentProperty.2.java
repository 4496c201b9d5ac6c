package jet.export.excel.imp.xls;

public class DocumentProperty extends jet.export.excel.imp.xls.Property implements jet.export.excel.imp.xls.DataConstants {
	/**
	 * The same as DirectoryProperty except for 2 at 66 and colpos at 120.
	 */
	public DocumentProperty(String name, int colpos) {
		super(name);
		putNumber(120, colpos, 4);
		putNumber(67, 1, 1);
		putNumber(66, 2, 1);
	}
}
