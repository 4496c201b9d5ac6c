package jet.export.excel.imp.xls;

/**
 * Marks the classes that hold the BIFF color palette.
 */
public interface ColorConstants {
}
