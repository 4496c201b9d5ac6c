/*
 * HTML export settings. The constructor creates fourteen properties: one resolution number, seven
 * booleans and six enumerations. getIndecialMap registers their names after the inherited entries,
 * in the same order as name indexes 0 through 13. Each enumeration is built with its own numeric
 * argument and then given a starting choice with set. The index table is static, so it is built
 * once for the class and shared by every HTML option instance.
 */
package jet.reportset.exportoption;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.naming.ExportPropertyNameConstant;

public class JetRptHTMLExportOption extends JetRptExportOption {
    private void initProperties() {
        // Resolution starts at 96, the same default the DHTML and StudioReport options give their
        // resolution property under the same name index.
        resolution = new JetNumber(
                this,
                ExportPropertyNameConstant
                        .getPropertyName(0),
                96);

        // useCss and the six other boolean options below all default to false.
        useCss = new JetBoolean(this, ExportPropertyNameConstant
                .getPropertyName(1),
                false);

        layoutType = new JetEnumeration(this, ExportPropertyNameConstant
                .getPropertyName(2),
                106);
        // layoutType is the only enumeration here that starts at choice 1; the other five start at
        // 0.
        layoutType.set(Integer.valueOf(1));

        hideBorders = new JetBoolean(this, ExportPropertyNameConstant
                .getPropertyName(3),
                false);

        showHeaders = new JetBoolean(this, ExportPropertyNameConstant
                .getPropertyName(4),
                false);

        embedImages = new JetBoolean(this, ExportPropertyNameConstant
                .getPropertyName(5),
                false);

        wrapText = new JetBoolean(
                this,
                ExportPropertyNameConstant
                        .getPropertyName(6),
                false);

        expandRows = new JetBoolean(this, ExportPropertyNameConstant
                .getPropertyName(7),
                false);

        showGrid = new JetBoolean(
                this,
                ExportPropertyNameConstant
                        .getPropertyName(8),
                false);

        // Each set call must come after its enumeration is assigned, because set is called on the
        // new field; calling it earlier would reach a null field.
        frameMode = new JetEnumeration(
                this,
                ExportPropertyNameConstant
                        .getPropertyName(9),
                107);
        frameMode.set(Integer.valueOf(0));

        pageBreakMode = new JetEnumeration(
                this,
                ExportPropertyNameConstant
                        .getPropertyName(10),
                108);
        pageBreakMode.set(Integer.valueOf(0));

        alignMode = new JetEnumeration(this, ExportPropertyNameConstant
                .getPropertyName(11),
                119);
        alignMode.set(Integer.valueOf(0));

        scaleMode = new JetEnumeration(
                this,
                ExportPropertyNameConstant
                        .getPropertyName(12),
                109);
        scaleMode.set(Integer.valueOf(0));

        encodingMode = new JetEnumeration(
                this,
                ExportPropertyNameConstant
                        .getPropertyName(13),
                110);
        encodingMode.set(Integer.valueOf(0));
    }

    /**
     * The constructor only runs initProperties. The base constructor has already built the
     * inherited runLinkedReport flag and disabled its change-bys before this body runs.
     */
    public JetRptHTMLExportOption() {
        initProperties();
    }

    private static HashMap propertyIndexMap = null;

    @Override
    public HashMap getIndecialMap() {
        // Builds the static table lazily: the first caller takes the class lock, checks the field
        // again, and fills a local map that is assigned only after all fourteen names are added.
        if (propertyIndexMap == null) {
            // Synchronizing on getClass() locks the HTML class object. super.getIndecialMap below
            // locks the same object again, which Java's reentrant monitors allow.
            synchronized (this.getClass()) {
                if (propertyIndexMap == null) {
                    HashMap indexMap = new HashMap();
                    // The inherited map comes from JetRptExportOption and already includes the
                    // linked-report flag's name, so HTML indexes begin after it.
                    HashMap supperIndexMap = super.getIndecialMap();
                    // putAll copies the inherited entries, so the HTML table holds both base and
                    // HTML names; the inherited map itself is not changed.
                    indexMap.putAll(supperIndexMap);
                    // Example: if the inherited map has 6 entries, resolution gets 6, useCss gets
                    // 7, and so on until encodingMode gets 19.
                    int index = supperIndexMap.size();
                    // Indexes follow the order of these put calls, so inserting or reordering a
                    // line shifts the index of every later property.
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(0),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(1),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(2),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(3),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(4),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(5),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(6),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(7),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(8),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(9),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(10),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(11),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(12),
                                    index++);
                    // encodingMode is the last name added, so its index is the inherited size plus
                    // 13.
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(13),
                                    index++);

                    // The static field is assigned only once, after the local map is complete.
                    propertyIndexMap = indexMap;
                }

            }
        }

        // Callers receive the shared static map itself, so changing it would alter the indexes
        // seen by all HTML option instances.
        return propertyIndexMap;
    }

    /**
     * the exporting image resolution
     */
    private JetNumber resolution;

    /**
     * true to generate tables using format conventions appropriate to CSS(Cascading
     * Style Sheets). False to generate tables using format conventions appropriate
     * to HTML tables.
     * 
     * @see jet.controls.JetBoolean
     */
    private JetBoolean useCss;

    /**
     * specifies how to layout report.
     * 
     * @see jet.controls.JetEnumeration
     */
    private JetEnumeration layoutType;

    /**
     * specifies whether to hide vertical grid lines, horizontal grid lines, and/or
     * outer borders.
     * 
     * @see jet.controls.JetBoolean
     */
    private JetBoolean hideBorders;

    /**
     * true if page headers are to be repeated each time a new page is generated.
     * 
     * @see jet.controls.JetBoolean
     */
    private JetBoolean showHeaders;

    /**
     * controls whether to embed image data into the HTML file.
     * 
     * @see jet.controls.JetBoolean
     */
    private JetBoolean embedImages;

    /**
     * true to enable the wrapping of text within each cell.
     * 
     * @see jet.controls.JetBoolean
     */
    private JetBoolean wrapText;

    /**
     * true to expand rows to fit the contents of cells.
     * 
     * @see jet.controls.JetBoolean
     */
    private JetBoolean expandRows;

    /**
     * true to place a grid line around each row.
     * 
     * @see jet.controls.JetBoolean
     */
    private JetBoolean showGrid;

    /**
     * gets/sets the way frames are generated.
     * 
     * @see jet.controls.JetEnumeration
     */
    private JetEnumeration frameMode;

    /**
     * gets/sets the page break mode.
     * 
     * @see jet.controls.JetEnumeration
     */
    private JetEnumeration pageBreakMode;

    /**
     * gets/sets the alignment mode.
     * 
     * @see jet.controls.JetEnumeration
     */
    private JetEnumeration alignMode;

    /**
     * gets/sets the report scale mode.
     * 
     * @see jet.controls.JetEnumeration
     */
    private JetEnumeration scaleMode;

    /**
     * gets/sets the characters encoding mode.
     * 
     * @see jet.controls.JetEnumeration
     */
    private JetEnumeration encodingMode;

    /**
     * Returns a constant string specific to the HTML option class.
     */
    @Override
    public String getInstancePrefix() {
        return "ExportOptionHTML";
    }
}
