package jet.export.excel.imp.xls;

/**
 * Root directory entry; its name goes to DirectoryProperty and three fixed numbers are set on
 * construction.
 */
class RootProperty extends DirectoryProperty implements DataConstants {
	RootProperty() {
		super("Root Entry");
		putNumber(67, 0x1, 0x1);
		putNumber(66, 0x5, 0x1);
		putNumber(116, 0xfffffffe, 0x4);
	}
}
