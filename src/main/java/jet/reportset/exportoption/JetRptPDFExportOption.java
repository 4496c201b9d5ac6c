/*
 * PDF export settings. The constructor builds twenty-five properties: compression, encryption
 * flags and level, permissions, two passwords, margins, font and link output, document metadata,
 * viewer display and print scaling. getIndecialMap registers their names after the inherited
 * entries. The name indexes used are 1, 6, 14 through 35 and 61, in that order. Some properties
 * get their default from a constructor argument, while each enumeration gets its starting choice
 * through set right after it is built.
 */
package jet.reportset.exportoption;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetPassword;
import jet.controls.JetString;
import jet.naming.ExportPropertyNameConstant;

public class JetRptPDFExportOption extends JetRptExportOption {
    private void initProperties() {
        // compression asks ExportPropertyNameConstant for name index 1, as the HTML, PostScript
        // and RTF options also do for properties of their own.
        compression = new JetBoolean(
                this,
                ExportPropertyNameConstant
                        .getPropertyName(1),
                false);

        // encryption likewise uses name index 6, which HTML also passes for wrapText.
        encryption = new JetBoolean(
                this,
                ExportPropertyNameConstant
                        .getPropertyName(6),
                false);

        // useEncryption is a separate flag from encryption and takes name index 14; both start as
        // false.
        useEncryption = new JetBoolean(
                this,
                ExportPropertyNameConstant
                        .getPropertyName(14),
                false);

        encryptionLevel = new JetEnumeration(
                this,
                ExportPropertyNameConstant
                        .getPropertyName(15),
                111);
        // encryptionLevel starts at choice 1, while pdfVersion and pageMode start at 0.
        encryptionLevel.set(Integer.valueOf(1));

        // encryptionMethod is a plain string property with the default text given here; nothing in
        // this class changes it when the level enumeration changes.
        encryptionMethod = new JetString(
                this,
                ExportPropertyNameConstant
                        .getPropertyName(16),
                "High(128-bit RC4)");

        // printAllowed and copyAllowed both start as false.
        printAllowed = new JetBoolean(this, ExportPropertyNameConstant
                .getPropertyName(17), false);

        // Both passwords are built without a default argument, unlike most other properties here,
        // which pass one to the constructor.
        ownerPassword = new JetPassword(this, ExportPropertyNameConstant
                .getPropertyName(18));

        copyAllowed = new JetBoolean(this, ExportPropertyNameConstant
                .getPropertyName(19), false);

        userPassword = new JetPassword(this, ExportPropertyNameConstant
                .getPropertyName(20));

        // leftMargin and marginTop are JetNumber properties that both start at 0.
        leftMargin = new JetNumber(this, ExportPropertyNameConstant
                .getPropertyName(21),
                0);

        marginTop = new JetNumber(this, ExportPropertyNameConstant
                .getPropertyName(22),
                0);

        // annotationsAllowed also starts as false, so all three permission flags begin false.
        annotationsAllowed = new JetBoolean(
                this,
                ExportPropertyNameConstant
                        .getPropertyName(23),
                false);

        // fontSubset, openInFullScreen and printScaling are the only PDF flags that default to
        // true.
        fontSubset = new JetBoolean(this, ExportPropertyNameConstant
                .getPropertyName(24), true);

        // bookmarksEnabled and hyperlinksEnabled both default to false.
        bookmarksEnabled = new JetBoolean(
                this,
                ExportPropertyNameConstant
                        .getPropertyName(25),
                false);

        hyperlinksEnabled = new JetBoolean(
                this,
                ExportPropertyNameConstant
                        .getPropertyName(26),
                false);

        pdfVersion = new JetEnumeration(this, ExportPropertyNameConstant
                .getPropertyName(27),
                112);
        pdfVersion.set(Integer.valueOf(0));

        title = new JetString(this, ExportPropertyNameConstant
                .getPropertyName(28));

        keywords = new JetPassword(this, ExportPropertyNameConstant
                .getPropertyName(29));

        // author is the only metadata string with a default, the text None; title, subject and
        // creator are built without one.
        author = new JetString(this, ExportPropertyNameConstant
                .getPropertyName(30), "None");

        subject = new JetString(this, ExportPropertyNameConstant
                .getPropertyName(31));

        creator = new JetString(this, ExportPropertyNameConstant
                .getPropertyName(32));

        openInFullScreen = new JetBoolean(
                this,
                ExportPropertyNameConstant
                        .getPropertyName(33),
                true);

        // zoomFactor is the only JetDoubleNumber property here and starts at 20.
        zoomFactor = new JetDoubleNumber(
                this,
                ExportPropertyNameConstant
                        .getPropertyName(34),
                20);

        pageMode = new JetEnumeration(this, ExportPropertyNameConstant
                .getPropertyName(35),
                113);
        // pageMode is the last enumeration and starts at choice 0, set after it is built like the
        // others.
        pageMode.set(Integer.valueOf(0));
        
        printScaling = new JetBoolean(this,ExportPropertyNameConstant
        		.getPropertyName(61), true);
        // printScaling has its change-bys disabled right after it is created, the same treatment
        // the base constructor gives runLinkedReport; no other PDF property gets this call.
        printScaling.enableAllChangeBys (false);
    }

    /**
     * The base constructor has already built runLinkedReport before initProperties creates the
     * twenty-five PDF properties.
     */
    public JetRptPDFExportOption() {
        initProperties();
    }

    private static HashMap propertyIndexMap = null;

    @Override
    public HashMap getIndecialMap() {
        // The map is built once per class under the class lock and cached in the static field;
        // later calls return the cached map without locking.
        if (propertyIndexMap == null) {
            // The lock is this.getClass(), the PDF class object; the nested super call takes the
            // same reentrant lock.
            synchronized (this.getClass()) {
                if (propertyIndexMap == null) {
                    HashMap indexMap = new HashMap();
                    // The inherited map already holds the base linked-report name, so PDF entries
                    // start one slot after JetRptObject's entries.
                    HashMap supperIndexMap = super.getIndecialMap();
                    indexMap.putAll(supperIndexMap);
                    // Example: with 6 inherited entries, compression gets 6, encryption 7 and
                    // useEncryption 8, and printScaling, the twenty-fifth name, gets 30.
                    int index = supperIndexMap.size();
                    // The order of the put calls, not the name index, decides each index. Name 61
                    // comes last and so gets the highest index, and names 2 to 5 and 7 to 13 are
                    // not added here.
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(1),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(6),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(14),
                                    index++);
                    // From name 14 on, the indexes rise by one per line with no gaps, so name k in
                    // 14 to 35 maps to the inherited size plus k minus 12.
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(15),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(16),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(17),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(18),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(19),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(20),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(21),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(22),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(23),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(24),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(25),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(26),
                                    index++);
                    // pdfVersion's name 27 gets the inherited size plus 15.
                    indexMap.put(ExportPropertyNameConstant
                            .getPropertyName(27),
                            index++);
                    indexMap.put(ExportPropertyNameConstant
                            .getPropertyName(28), index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(29),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(30),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(31),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(32),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(33),
                                    index++);
                    indexMap
                            .put(
                                    ExportPropertyNameConstant
                                            .getPropertyName(34),
                                    index++);
                    // pageMode's name 35 gets the inherited size plus 23, the last index in the
                    // unbroken run.
                    indexMap.put(ExportPropertyNameConstant
                            .getPropertyName(35),
                            index++);
                    // printScaling's name is added last, after pageMode, in the same position as
                    // its creation at the end of initProperties.
                    indexMap.put(ExportPropertyNameConstant
                    		.getPropertyName(61), index++);
                    // The static field is assigned only after every name is in the local map.
                    propertyIndexMap = indexMap;
                }
            }
        }

        // Returns the shared map itself, so a caller that modifies it changes the table for every
        // PDF option.
        return propertyIndexMap;
    }

    /**
     * true to compress for generating smaller files.
     * 
     * @see jet.controls.JetBoolean
     */
    private JetBoolean compression;

    /**
     * true to encrypt the PDF document.
     * 
     * @see jet.controls.JetBoolean
     */
    private JetBoolean encryption;
    /**
     * This flag is created under name index 14 with a false default; nothing in this class ties it
     * to the encryption flag or level.
     */
    private JetBoolean useEncryption;

    /**
     * specifies the encryption level.
     * 
     * @see jet.controls.JetEnumeration
     */
    private JetEnumeration encryptionLevel;

    /**
     * specifies the encryption method.
     * 
     * @see jet.controls.JetString
     */
    private JetString encryptionMethod;

    /**
     * allow or deny the printing of the PDF file.
     */
    private JetBoolean printAllowed;

    /**
     * gets/sets the owner password of the PDF document. The owner password opens the
     * PDF document with all permissions.
     */
    private JetPassword ownerPassword;

    /**
     * specifies if a user is allowed to copy parts of the PDF document to another
     * document or the clipboard.
     */
    private JetBoolean copyAllowed; // allow copy text

    /**
     * gets/sets the user password of the PDF document.
     */
    private JetPassword userPassword;

    /**
     * gets/sets the size of left margin in the PDF file.
     */
    private JetNumber leftMargin;

    /**
     * gets/sets the size of top margin in the PDF file.
     */
    private JetNumber marginTop;

    /**
     * allow or deny modification of the PDF document.
     */
    private JetBoolean annotationsAllowed;

    /**
     * enables/disables font subset in exporting option.
     * 
     * @see jet.controls.JetBoolean
     */
    private JetBoolean fontSubset;

    /**
     * display bookmarks in the exported PDF document.
     */
    private JetBoolean bookmarksEnabled;

    /**
     * gets a value that indicates whether to output hyperlinks.
     */
    private JetBoolean hyperlinksEnabled;

    /**
     * gets/sets the version of the PDF document.
     */
    private JetEnumeration pdfVersion;

    /**
     * inserts a title into the PDF document.
     */
    private JetString title;

    /**
     * inserts a keywords into the PDF document.
     */
    private JetPassword keywords;

    /**
     * inserts a author into the PDF document.
     */
    private JetString author;

    /**
     * inserts a subject into the PDF document.
     */
    private JetString subject;

    /**
     * inserts a creator into the PDF document.
     */
    private JetString creator;

    /**
     * display PDF document in full screen mode.
     * 
     * @see jet.controls.JetBoolean
     */
    private JetBoolean openInFullScreen;

    /**
     * gets/sets the zoom factor of the PDF document.
     * 
     * @see jet.controls.JetDoubleNumber
     */
    private JetDoubleNumber zoomFactor;

    /**
     * gets/sets the page mode of the PDF document.
     * 
     * @see jet.controls.JetEnumeration
     */
    private JetEnumeration pageMode;
    
    /*
     * determines whether to scale the exported file to fit the width of the paper.
     */
    private JetBoolean printScaling;

    /**
     * Constant prefix specific to the PDF option class.
     */
    @Override
    public String getInstancePrefix() {
        return "ExportOptionPDF";
    }
}
