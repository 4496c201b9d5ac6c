package jet.export.excel.imp.xls;

/**
 * Implemented by the BIFF records and the compound file parts; it marks the classes that make up
 * the binary data of a workbook.
 */
public interface DataConstants {
}
