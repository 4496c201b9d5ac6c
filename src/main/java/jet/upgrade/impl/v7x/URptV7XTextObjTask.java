/*
 * Converts a V7X text object, which holds its content as an RTF tree, into an editable text box
 * made of paragraphs, as an upgrade task. The RTF font table and color table are first read into
 * two fields, and then the document, section and paragraph chains are walked in order, building
 * one paragraph per RTF paragraph. Each paragraph gets the default font, the document margins and
 * default tab, and its own alignment, indentation, spacing and tab stops. Its leaves then become
 * styled text, tab characters, pictures re-encoded as JPEG, or fields upgraded by their own tasks,
 * whose extra objects and outer references go into the caller's lists. The JetObject overloads at
 * the end cast and forward to the text-box versions.
 */
package jet.upgrade.impl.v7x;

import com.mirevo.awt.JFont;
import com.mirevo.util.JRLog;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;

import jet.controls.JetObject;
import jet.naming.EnumerationConstant;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.report.JetRptTextObject;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;
import jet.reportLogic.objectLogic.paragraphLogic.ParagraphConstant;
import jet.reportLogic.objectLogic.paragraphLogic.StyleTypeDef;
import jet.textobj.ChrObj;
import jet.textobj.DblLinkable;
import jet.textobj.DestVect;
import jet.textobj.DocObj;
import jet.textobj.KwdObj;
import jet.textobj.Obj;
import jet.textobj.ObjVect;
import jet.textobj.ParObj;
import jet.textobj.PictDest;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeResult;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.impl.DefaultUpgradeTask;
import jet.upgrade.impl.UpgradeAdapter;
import jet.upgrade.kit.UpgradeToolkit;
import jet.util.FontSets;
import jet.util.ValueToUnit;

/**
 * Upgrade task for one V7X text object; it keeps per-conversion RTF lookup tables in fields, so
 * one instance should convert one object at a time.
 */
public class URptV7XTextObjTask extends DefaultUpgradeTask {
    /**
     * Maps each RTF font number (Integer key taken from "f") to its font name with any trailing
     * semicolon removed; built in fillStructureViaOldProperties and read by applyDefaultFont and
     * applyCharacterFormat.
     */
    private Hashtable fontNames = null;
    /**
     * Color strings in RTF color-table order, so a color index from character formatting is used
     * directly as the Vector index.
     */
    private Vector colorNames = null;

    /**
     * Passes the old object together with the V7X version tag and the shared upgrade context to
     * the base task.
     */
    public URptV7XTextObjTask(JetRptTextObject oldrptObject, UpgradeContext context) {
        super(oldrptObject, UpgradeVersion.V7X, context);
    }

    /**
     * Creates an empty editable text box that carries the old object's instance name; its
     * paragraphs are added later by fillStructureViaOldProperties.
     */
    @Override
    protected JetObject createNewBasicStructure(List outerRefers, List additionalObjs) {
        JetRptTextBox ret = new JetRptTextBox();
        ret.setEditable();
        ret.setInstNameDirectly(((JetRptTextObject) oldrptObject).getInstName());

        return ret;
    }

    /**
     * Left empty: the text box gets no child content this way, since all paragraphs come from the
     * RTF tree.
     */
    protected void fillStructureViaChildren(JetRptTextBox structure, List outerRefers, Map refTables, List intrans, List additionalObjs) {
    }

    /**
     * Builds the paragraphs from the RTF tree; fields and pictures met in the text add their
     * upgrade results to outerRefers and additionalObjs.
     */
    protected void fillStructureViaOldProperties(JetRptTextBox box, List outerRefers, List additionalObjs) throws JUpgradeFailtureException {
        JetRptTextObject textObj = (JetRptTextObject) oldrptObject;
        RtfDest rtfDest = textObj.rtfProp.get();
        // the text object's auto fit: the box grows with its text
        box.vAutoSize.set(textObj.autoFit.get());
        // Both tables must exist before the paragraph loop, because every paragraph and character
        // run looks fonts and colors up in them.
        fontNames = buildFontNames(rtfDest);
        colorNames = buildColorNames(rtfDest);
        // The vertical alignment is read only from the first document object, while the loop below
        // still visits every document in the chain.
        DocObj docObj = (DocObj) rtfDest.getHead();

        // copy vertical text align style
        applyVerticalAlign(box, docObj);

        // Three nested walks over linked lists (documents, their sections, their paragraphs), each
        // advanced with getNext until null, so the box gets paragraphs in source order.
        while (docObj != null) {
            SecObj secObj = (SecObj) docObj.getHead();
            while (secObj != null) {
                ParObj parObj = (ParObj) secObj.getHead();
                while (parObj != null) {
                    // A new paragraph is styled in layers: default font, then document format,
                    // then section format, then paragraph format, before its content is added.
                    JetRptParagraph paragraph = new JetRptParagraph();
                    paragraph.setEditable();
                    applyDefaultFont(paragraph, rtfDest);
                    applyDocumentFormat(paragraph, docObj);
                    applySectionFormat(paragraph, secObj);
                    applyParagraphFormat(paragraph, parObj);

                    // Content starts at the paragraph's first child and is walked leaf by leaf
                    // until a paragraph-ending keyword or the end of the leaves.
                    convertParagraphContent(paragraph, parObj.getHead(), outerRefers,
                            additionalObjs);

                    box.add(paragraph);
                    parObj = (ParObj) parObj.getNext();
                }
                secObj = (SecObj) secObj.getNext();
            }
            docObj = (DocObj) docObj.getNext();
        }
    }

    /**
     * Reads the "fonttbl" destination into a table keyed by font number; a later entry with the
     * same number replaces an earlier one.
     */
    private Hashtable buildFontNames(RtfDest dest) {
        DestVect fontTable = (DestVect) dest.getObjValue("fonttbl");
        int size = fontTable.size();
        Hashtable result = new Hashtable();
        for (int i = 0; i < size; i++) {
            jet.textobj.Obj obj = fontTable.getSubProp(i);
            // The key is the font's own number, not its position in the table, so lookups by
            // position and by number can differ if the numbers are not 0, 1, 2 and so on.
            Integer fontNumber = obj.getIntValue("f");
            String fontName = obj.getCharsValue("fontname").toString();
            // Removes one trailing semicolon, e.g. "Arial;" becomes "Arial"; a name of just ";" is
            // kept as it is.
            if (fontName.endsWith(";") && fontName.length() > 1) {
                fontName = fontName.substring(0, fontName.length() - 1);
            }
            result.put(fontNumber, fontName);
        }
        return result;
    }

    // fill with color string like "0x112233"
    private Vector buildColorNames(RtfDest dest) {
        // Reads the "colortbl" destination, turning each entry's red, green and blue into a hex
        // string whose position matches the entry's index.
        DestVect ColorTable = (DestVect) dest.getObjValue("colortbl");
        int size = ColorTable.size();
        Vector result = new Vector();
        for (int i = 0; i < size; i++) {
            jet.textobj.Obj obj = ColorTable.getSubProp(i);
            String red = Integer.toHexString(obj.getIntValue("red"));
            String green = Integer.toHexString(obj.getIntValue("green"));
            String blue = Integer.toHexString(obj.getIntValue("blue"));
            // Each channel is padded to two hex digits, e.g. red 1, green 171, blue 255 give "01",
            // "ab" and "ff" and so "0x01abff".
            if (red.length() < 2) {
                red = "0" + red;
            }
            if (green.length() < 2) {
                green = "0" + green;
            }
            if (blue.length() < 2) {
                blue = "0" + blue;
            }
            result.add("0x" + red + green + blue);
        }
        return result;
    }

    /**
     * Sets the box's vertical alignment only when the document has "docfmt.txtvalign"; other
     * values leave the box's alignment unchanged.
     */
    private void applyVerticalAlign(JetRptTextBox box, DocObj docObj) {
        if (docObj.hasValue("docfmt.txtvalign")) {
            // RTF value 0 becomes 1, 1 becomes 2 and 2 becomes 0, so the two orderings differ and
            // the numbers cannot be copied directly.
            switch (docObj.getIntValue("docfmt.txtvalign")) {
                case 0:
                    box.vAlignment.set(Integer.valueOf(1));
                    break;
                case 1:
                    box.vAlignment.set(Integer.valueOf(2));
                    break;
                case 2:
                    box.vAlignment.set(Integer.valueOf(0));
                    break;
            }
        }
    }

    /**
     * Uses the RTF "deff" property to name the paragraph's font face through the font table.
     */
    private void applyDefaultFont(JetRptParagraph paragraph, RtfDest rtfDest) {
        if (rtfDest.hasProp("deff")) {
            int deffValue = ((Integer) rtfDest.getPropValue("deff")).intValue();
            // The check is against the number of fonts in the table, not the set of keys; if no
            // font has the number deff, Hashtable.get returns null.
            if (deffValue >= 0 && deffValue < fontNames.size()) {
                paragraph.fontFace.set((String) fontNames.get(Integer.valueOf(deffValue)));
            }
        }
    }

    /**
     * Copies document-wide settings onto every paragraph, converting each twip value to the report
     * unit and truncating to int.
     */
    private void applyDocumentFormat(JetRptParagraph paragraph, DocObj docObj) {
        int size;

        // apply tab
        if (docObj.hasValue("docfmt.deftab")) {
            size = (int) ValueToUnit
                    .convertTwipToUnit(docObj.getIntValue("docfmt.deftab"));
            // A default tab that converts to 0 is not written, so the paragraph keeps its own
            // default; margins are written even when zero.
            if (size != 0) {
                paragraph.tabDefaultStop.setUnitValue(size);
            }
        }

        // apply margin
        if (docObj.hasValue("docfmt.margb")) {
            size = (int) ValueToUnit.convertTwipToUnit(docObj.getIntValue("docfmt.margb"));
            paragraph.bottomMargin.setUnitValue(size);
        }
        if (docObj.hasValue("docfmt.margl")) {
            size = (int) ValueToUnit.convertTwipToUnit(docObj.getIntValue("docfmt.margl"));
            paragraph.leftMargin.setUnitValue(size);
        }
        if (docObj.hasValue("docfmt.margr")) {
            size = (int) ValueToUnit.convertTwipToUnit(docObj.getIntValue("docfmt.margr"));
            paragraph.rightMargin.setUnitValue(size);
        }
        if (docObj.hasValue("docfmt.margt")) {
            size = (int) ValueToUnit.convertTwipToUnit(docObj.getIntValue("docfmt.margt"));
            paragraph.topMargin.setUnitValue(size);
        }

        // apply background color
        paragraph.backColor.set("Transparent");
    }

    /**
     * Section properties such as columns are read nowhere, so sections only group paragraphs.
     */
    private void applySectionFormat(JetRptParagraph paragraph, SecObj secObj) {
        // section formatting is not converted
    }

    /**
     * Converts paragraph properties one by one, each only when the RTF paragraph has that value,
     * so missing values keep the paragraph's defaults.
     */
    private void applyParagraphFormat(JetRptParagraph paragraph, ParObj parObj) {
        double size;

        // apply alignment
        if (parObj.hasValue("parfmt.paraalign")) {
            // RTF alignment 0 and 1 keep their numbers, 3 becomes 2, and every other value,
            // including 2, becomes 3.
            switch (parObj.getIntValue("parfmt.paraalign")) {
                case 0:
                    paragraph.horiAlignment.set(Integer.valueOf(0));
                    break;
                case 1:
                    paragraph.horiAlignment.set(Integer.valueOf(1));
                    break;
                case 3:
                    paragraph.horiAlignment.set(Integer.valueOf(2));
                    break;
                default:
                    paragraph.horiAlignment.set(Integer.valueOf(3));
                    break;
            }
        }

        // apply indentation
        if (parObj.hasValue("parfmt.fi")) {
            int value = (int) ValueToUnit
                    .convertTwipToUnit(parObj.getIntValue("parfmt.fi"));
            // A first-line indent of zero or more is a line indentation; a negative one, e.g. -360
            // twips, becomes a hanging indentation of the converted absolute size.
            if (value >= 0) {
                paragraph.lineIndentation.setUnitValue(value);
            } else {
                paragraph.hangIndentation.setUnitValue(Math.abs(value));
            }
        }

        if (parObj.hasValue("parfmt.li")) {
            int value = (int) ValueToUnit
                    .convertTwipToUnit(parObj.getIntValue("parfmt.li"));
            paragraph.leftIndentation.setUnitValue(value);
        }

        if (parObj.hasValue("parfmt.ri")) {
            int value = (int) ValueToUnit
                    .convertTwipToUnit(parObj.getIntValue("parfmt.ri"));
            paragraph.rightIndentation.setUnitValue(value);
        }

        // apply line spacing
        if (parObj.hasValue("parfmt.sl")) {
            int size1 = (int) ValueToUnit
                    .convertTwipToUnit(parObj.getIntValue("parfmt.sl"));
            paragraph.lineSpacing.setUnitValue(size1);
        }

        // "slmult" 0 sets the spacing type to false and 1 to true; any other value leaves the type
        // unchanged.
        if (parObj.hasValue("parfmt.slmult")) {
            switch (parObj.getIntValue("parfmt.slmult")) {
                case 0:
                    paragraph.lineSpacingType.set(false);
                    break;
                case 1:
                    paragraph.lineSpacingType.set(true);
                    break;
            }
        }

        // apply after spacing
        if (parObj.hasValue("parfmt.sa")) {
            size = ValueToUnit.convertTwipToUnit(parObj.getIntValue("parfmt.sa"));
            paragraph.afterSpacing.setUnitValue((int) size);
        }

        // apply before spacing
        if (parObj.hasValue("parfmt.sb")) {
            size = ValueToUnit.convertTwipToUnit(parObj.getIntValue("parfmt.sb"));
            paragraph.beforeSpacing.setUnitValue((int) size);
        }

        // apply tab stop properties
        if (parObj.hasValue("parfmt.tabdefs")) {
            // Each tab definition adds one entry to each of three parallel lists, so the
            // alignment, position and leader of a tab stop share the same index.
            ObjVect tabdefs = (ObjVect) parObj.getObjValue("parfmt.tabdefs");
            int tabSize = tabdefs.size();
            for (int i = 0; i < tabSize; i++) {
                jet.textobj.Obj obj = tabdefs.getSubProp(i);

                int align = obj.getIntValue("tabstyle");
                double pos = obj.getFlagValue("tabstyle");
                int leader = obj.getIntValue("tablead");

                // Alignment values 1 and 2 are both turned into 0; every other value is kept as it
                // is.
                int convertAlign = align;
                if (align == 1) {
                    convertAlign = 0;
                } else if (align == 2) {
                    convertAlign = 0;
                }

                // The position is read with getFlagValue on "tabstyle" and converted from twips,
                // then truncated to int.
                int convertPos = (int) ValueToUnit.convertTwipToUnit(pos);
                // map RTF tab leader to paragraph tab leader, others are kept
                int convertLeader = leader;
                switch (leader) {
                    case 1:
                        convertLeader = 1;
                        break;
                    case 2:
                        convertLeader = 0;
                        break;
                    case 3:
                        convertLeader = 3;
                        break;
                    case 4:
                        convertLeader = 2;
                        break;
                    case 5:
                        convertLeader = 4;
                        break;
                    default:
                        break;
                }

                // The lists hold strings, so each number is added through string concatenation.
                paragraph.tabAlignmentSet.add("" + convertAlign);
                paragraph.tabStopPosition.add("" + convertPos);
                paragraph.tabLeaderSet.add("" + convertLeader);
            }
        }
    }

    /**
     * Turns the leaves of one RTF paragraph into paragraph content: text with character styles,
     * tabs, upgraded fields and pictures.
     */
    private void convertParagraphContent(JetRptParagraph paragraph, DblLinkable parContent,
                                         List outerRefers, List additionalObjs) {
        ParagraphLogic logic = ObjectLogicFactory.getParagraphLogic();
        int contentPosition;
        Obj leafObj;
        // Running count of positions filled so far; text adds its length, and each tab, field and
        // picture adds one, and it gives the ranges for character styles.
        int i = 0;

        // Leaves are visited with getNextLeaf, so nested groups are flattened into one sequence.
        while (parContent != null) {
            leafObj = (Obj) parContent;

            if (leafObj instanceof ChrObj) {
                ChrObj chrObj = (ChrObj) leafObj;

                // A character object owned by a field is replaced by that field, upgraded by its
                // own V7X task with the same context.
                if (chrObj.getFldOwner() != null) { // if object is a field
                    JetRptObject fieldObj = (JetRptObject) chrObj.getFldOwner().getField();
                    JetRptField field;
                    try {
                        UpgradeResult result = UpgradeAdapter.createUpgradeTask((JetRptField) fieldObj, UpgradeVersion.V7X, this.getContext()).call();
                        // A null result inserts nothing and leaves the position count as it is.
                        if (result != null){
                            field = (JetRptField) result.newObject;
                            additionalObjs.addAll(result.addtionalObjs);
                            outerRefers.addAll(result.outerRefers);

                            JetRptParaReplaceElement element = logic
                                    .createReplaceElement(field);
                            // The field is placed at position 0 and sized from its font before
                            // being inserted at the current offset.
                            field.position.set(Integer.valueOf(0));
                            computeFieldSize(field);

                            contentPosition = i;
                            logic.insertReplaceObjectAtPosition(paragraph, element,
                                    contentPosition);
                            i++;
                        }

                    } catch (JUpgradeFailtureException e) {
                        // An upgrade failure is only traced at level 7; the field is dropped and
                        // the rest of the paragraph is still converted.
                        if (JRLog.isTrace(7)) {
                            JRLog.trace(7, "[Upgrade proc(V7X)] error on upgrade FieldDest:",e);
                        }
                    }

                } else if (chrObj.getHead() instanceof PictDest) {
                    try {
                        JetRptPicture picture = new JetRptPicture();
                        picture.setEditable();

                        // Embedded picture: the image is turned into JPEG bytes and read back, so
                        // the picture gets a decoded copy of the JPEG data.
                        Image sourceImage = ((PictDest) chrObj.getHead()).getImg();
                        BufferedImage BufImg = null;
                        int imgWidth = sourceImage.getWidth(null), imgHeight = sourceImage
                                .getHeight(null);
                        // Images that are not already BufferedImages without an alpha channel are
                        // drawn onto an RGB buffer, which is the form the JPEG writer needs.
                        if (sourceImage instanceof BufferedImage
                                && !((BufferedImage) sourceImage).getColorModel().hasAlpha()) {
                            BufImg = (BufferedImage) sourceImage;
                        } else {
                            BufImg = new BufferedImage(imgWidth, imgHeight,
                                    BufferedImage.TYPE_INT_RGB);
                            BufImg.createGraphics().drawImage(sourceImage, 0, 0, null);
                        }

                        // create byte array output stream.
                        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                        try {
                            // ImageIO picks a writer by the format name "JPG"; the stream is
                            // closed in finally even if writing fails.
                            ImageIO.write(BufImg, "JPG", byteOut);
                            byteOut.flush();
                        } finally {
                            byteOut.close();
                        }

                        // read the encoded bytes back and set them to the picture.
                        picture.setEmbedImage(ImageIO
                                        .read(new ByteArrayInputStream(byteOut.toByteArray())),
                                0);

                        // Setting the size of a picture
                        if ((imgWidth != 0) && (imgHeight != 0)) {
                            // Scale factors are percentages, e.g. "picwgoal" 1440 twips with
                            // "picscalex" 50 gives 720 twips, then converted to the report unit
                            // and truncated.
                            float scaleX = ((float) ((PictDest) chrObj.getHead())
                                    .getIntValue("picscalex")) / 100.0f;
                            float scaleY = ((float) ((PictDest) chrObj.getHead())
                                    .getIntValue("picscaley")) / 100.0f;
                            int imgWGoal = ((PictDest) chrObj.getHead())
                                    .getIntValue("picwgoal");
                            int imgHGoal = ((PictDest) chrObj.getHead())
                                    .getIntValue("pichgoal");
                            picture.width.setUnitValue((int) ValueToUnit
                                    .convertTwipToUnit(imgWGoal * scaleX));
                            picture.height.setUnitValue((int) ValueToUnit
                                    .convertTwipToUnit(imgHGoal * scaleY));
                        } else {
                            // If either pixel dimension is zero, no size is set and the picture
                            // sizes itself.
                            picture.autosize.set(true);
                        }

                        JetRptParaReplaceElement element = logic.createReplaceElement(picture);
                        // The picture is positioned as "static" inside the paragraph, unlike
                        // fields, which get position 0.
                        picture.position.set("static");

                        contentPosition = i;
                        logic.insertReplaceObjectAtPosition(paragraph, element,
                                contentPosition);
                        i++;
                    } catch (IOException e) {
                        if (JRLog.isTrace(7)) {
                            JRLog.trace(7, "[Upgrade proc(V7X)] error on upgrade PictDest:", e);
                        }
                    }
                } else {
                    // normal text
                    String content = chrObj.getText().toString();

                    int textLen = content.length();

                    // append the whole text at the end of the paragraph
                    logic.insertText(paragraph, logic.getParagraphSize(paragraph), content);
                    applyCharacterFormat(logic, paragraph, i, i + textLen, chrObj);
                    i += textLen;
                }
            } else {
                // Any leaf that is not a character object is treated as a keyword; keywords other
                // than these two are skipped.
                KwdObj kwd = (KwdObj) leafObj;
                // keyword 630 ends the paragraph content, keyword 895 is a tab
                if (kwd.isKwd(630)) {
                    return;
                }
                if (kwd.isKwd(895)) {
                    logic.insertText(paragraph, i, "\t");
                    i++;
                }
            }
            // The next leaf is taken from the current leaf, so the walk keeps going past the end
            // of the first child.
            parContent = leafObj.getNextLeaf();
        }
    }

    // Apply character format to paragraph object.
    private void applyCharacterFormat(ParagraphLogic logic, JetRptParagraph paragraph,
                                      int startpoint, int endpoint, ChrObj chrobj) {
        // Applies each RTF character property present on the run to the range from startpoint to
        // endpoint; fontValue and unitValue are reused for several lookups.
        String fontValue = "";
        String unitValue = "";
        // checking the bold style.
        if (chrobj.hasValue("chrfmt.b")) {
            logic.applyTextStyle(paragraph, startpoint, endpoint,
                    StyleTypeDef.TYPE_NAME[1],
                    "" + chrobj.getBooleanValue("chrfmt.b"));
        }
        // checking the italic style.
        if (chrobj.hasValue("chrfmt.i")) {
            logic.applyTextStyle(paragraph, startpoint, endpoint,
                    StyleTypeDef.TYPE_NAME[2],
                    "" + chrobj.getBooleanValue("chrfmt.i"));
        }
        // checking the fontFace
        if (chrobj.hasValue("chrfmt.f")) {
            int font = chrobj.getIntValue("chrfmt.f");
            // The font number is autoboxed to an Integer key; a number missing from the table
            // gives null and no font face is set.
            fontValue = (String) fontNames.get(font);
            if (fontValue != null){
                logic.applyTextStyle(paragraph, startpoint, endpoint,
                        StyleTypeDef.TYPE_NAME[0], fontValue);
            }
        }
        // checking the font size
        if (chrobj.hasValue("chrfmt.fs")) {
            double pointSz = chrobj.getIntValue("chrfmt.fs") / 2; //RTF font unit is half point
            unitValue = "" + ValueToUnit.convertPointToUnit(pointSz);
            logic.applyTextStyle(paragraph, startpoint, endpoint,
                    StyleTypeDef.TYPE_NAME[3], unitValue);
        }
        // checking background color
        if (chrobj.hasValue("chrfmt.cb")) {
            // Three RTF properties ("cb", "chcbpat" and "highlight") all write the same background
            // style, so when several are present the last one applied, "highlight", wins.
            int background = chrobj.getIntValue("chrfmt.cb");
            // colorNames.size() if the number of colors be set, is same as index
            // of below colorNames array
            if (background >= 0 && background < colorNames.size()) {
                fontValue = (String) colorNames.get(background);
                if (fontValue == null){
                    fontValue = "Transparent";
                }
                logic.applyTextStyle(paragraph, startpoint, endpoint,
                        StyleTypeDef.TYPE_NAME[4], fontValue);
            }
        }
        // checking foreground color
        if (chrobj.hasValue("chrfmt.cf")) {
            int foreground = chrobj.getIntValue("chrfmt.cf");
            // colorNames.size() if the number of colors be set, is same as index
            // of below colorNames array
            if (foreground < colorNames.size() && foreground >= 0) {
                fontValue = (String) colorNames.get(foreground);
                if (fontValue != null){
                    logic.applyTextStyle(paragraph, startpoint, endpoint,
                                    StyleTypeDef.TYPE_NAME[5], fontValue);
                }
            }
        }
        // checking the background pattern color
        if (chrobj.hasValue("chrfmt.chcbpat")) {
            int background = chrobj.getIntValue("chrfmt.chcbpat");
            if (background >= 0 && background < colorNames.size()) {
                fontValue = (String) colorNames.get(background);
                if (fontValue == null){
                    fontValue = "Transparent";
                }
                logic.applyTextStyle(paragraph, startpoint, endpoint,
                        StyleTypeDef.TYPE_NAME[4], fontValue);
            }
        }
        if (chrobj.hasValue("chrfmt.highlight")) {
            int background = chrobj.getIntValue("chrfmt.highlight");  
            // colorNames.size() if the number of colors be set, is same as index
            // of below colorNames array
            if (background >= 0 && background < colorNames.size()) {
                fontValue = (String) colorNames.get(background);
                if (fontValue == null){
                    fontValue = "Transparent";
                }
                logic.applyTextStyle(paragraph, startpoint, endpoint,
                        StyleTypeDef.TYPE_NAME[4], fontValue);
            }
        }
        // "nosupersub" turns both off; otherwise superscript ("super" or "up") is checked before
        // subscript, so it wins when both are present.
        if (!chrobj.hasValue("chrfmt.nosupersub")) {
            if (chrobj.hasValue("chrfmt.super") || chrobj.hasValue("chrfmt.up")){
                logic.applyTextStyle(paragraph, startpoint, endpoint,
                        StyleTypeDef.TYPE_NAME[13],
                        ParagraphConstant.SUPERSUBSCRIPT_NAME[1]);
            } else if (chrobj.hasValue("chrfmt.sub") || chrobj.hasValue("chrfmt.dn")){
                logic.applyTextStyle(paragraph, startpoint, endpoint,
                        StyleTypeDef.TYPE_NAME[13],
                        ParagraphConstant.SUPERSUBSCRIPT_NAME[2]);
            }
        }

        // checking the underline
        if ((chrobj.hasValue("chrfmt.ul") && chrobj.getBooleanValue("chrfmt.ul"))
                || (chrobj.hasValue("chrfmt.ulstyle") && chrobj
                .getIntValue("chrfmt.ulstyle") != 0)) {
            // Underline is applied when "ul" is true or "ulstyle" is nonzero; without "ulstyle"
            // the style index stays 1.
            boolean needApply = true;
            int underlineStyle = 1;
            // RTF underline style numbers are mapped to entries of the paragraph underline-style
            // table; e.g. RTF style 4 selects entry 6.
            if (chrobj.hasValue("chrfmt.ulstyle")) {
                // map RTF underline style to the paragraph underline style index
                switch (chrobj.getIntValue("chrfmt.ulstyle")) {
                    case 0:
                        underlineStyle = 1;
                        break;
                    case 1:
                        underlineStyle = 4;
                        break;
                    case 2:
                        underlineStyle = 2;
                        break;
                    case 3:
                        underlineStyle = 0;
                        break;
                    case 4:
                        underlineStyle = 6;
                        break;
                    case 5:
                        underlineStyle = 10;
                        break;
                    case 6:
                        underlineStyle = 12;
                        break;
                    case 7:
                        underlineStyle = 15;
                        break;
                    case 8:
                        underlineStyle = 8;
                        break;
                    case 9:
                        // Style 9, and any value outside 0 to 17, sets no underline at all, even
                        // when "ul" is true.
                        needApply = false;
                        break;
                    case 10:
                        underlineStyle = 3;
                        break;
                    case 11:
                        underlineStyle = 5;
                        break;
                    case 12:
                        underlineStyle = 7;
                        break;
                    case 13:
                        underlineStyle = 11;
                        break;
                    case 14:
                        underlineStyle = 13;
                        break;
                    case 15:
                        underlineStyle = 9;
                        break;
                    case 16:
                        underlineStyle = 16;
                        break;
                    case 17:
                        underlineStyle = 14;
                        break;
                    default:
                        needApply = false;
                        break;
                }
            }
            // Turns the underline on and sets its style in two separate style calls over the same
            // range.
            if (needApply) {
                logic.applyTextStyle(paragraph, startpoint, endpoint,
                        StyleTypeDef.TYPE_NAME[8], Boolean.TRUE
                                .toString());
                logic.applyTextStyle(paragraph, startpoint, endpoint,
                        StyleTypeDef.TYPE_NAME[9],
                        ParagraphConstant.UNDERLINE_STYLE_NAME[underlineStyle]);
            }
        }

        // An underline color index inside the color table sets the underline color; an index
        // outside it is ignored.
        if (chrobj.hasValue("chrfmt.ulc")) {
            int underLineColour = chrobj.getIntValue("chrfmt.ulc");
            if (underLineColour >= 0 && underLineColour < colorNames.size()) {
                unitValue = (String) colorNames.get(underLineColour);
                if (unitValue == null){
                    unitValue = "0x000000"; // black color
                }
                logic.applyTextStyle(paragraph, startpoint, endpoint,
                        StyleTypeDef.TYPE_NAME[6], unitValue);
            }
        }

        // The strike flag's own boolean is written, and the strike line type is always the first
        // entry of the strikethrough table.
        if (chrobj.hasValue("chrfmt.strike")) {
            logic.applyTextStyle(paragraph, startpoint, endpoint,
                    StyleTypeDef.TYPE_NAME[10],
                    String.valueOf(chrobj.getBooleanValue("chrfmt.strike")));
            logic.applyTextStyle(paragraph, startpoint, endpoint,
                    StyleTypeDef.TYPE_NAME[11],
                    EnumerationConstant.STRIKETHROUGH_NAME[0]);
        }

        // A double strike writes "true" with the same line type as a single strike, and since it
        // runs second it overrides a false "strike" value.
        if (chrobj.hasValue("chrfmt.strikedl")) {
            logic.applyTextStyle(paragraph, startpoint, endpoint,
                    StyleTypeDef.TYPE_NAME[10],
                    "true");
            logic.applyTextStyle(paragraph, startpoint, endpoint,
                    StyleTypeDef.TYPE_NAME[11],
                    EnumerationConstant.STRIKETHROUGH_NAME[0]);
        }
    }

    /**
     * Sets a field's width and height from the pixel size of its sample text in the field's font.
     */
    private void computeFieldSize(JetRptField field) {
        // AWT style bits are combined, e.g. bold and italic give Font.BOLD | Font.ITALIC, which is
        // 3.
        int fontSetting = 0;
        if (field.bold.get()) {
            fontSetting |= java.awt.Font.BOLD;
        }
        if (field.italic.get()) {
            fontSetting |= java.awt.Font.ITALIC;
        }
        float fontSize = field.fontSize.get();
        Font javaFont = FontSets.getFont(field.fontName.get(), fontSetting, fontSize);
        // Uses the JFont's own metrics when the font set returns one, and otherwise asks the
        // default AWT toolkit.
        FontMetrics fm = javaFont instanceof JFont ? ((JFont) javaFont)
                .getFontMetrics() : Toolkit.getDefaultToolkit().getFontMetrics(
                javaFont);
        String computeStr;
        // A text field is measured by its text, any other field by its format string.
        if (field instanceof JetRptTextField) {
            computeStr = ((JetRptTextField) field).text.get();
        } else {
            computeStr = field.format.get();
        }
        // Height is the font's standard line height from FontMetrics, not the height of the
        // measured string.
        field.width.set(fm.stringWidth(computeStr));
        field.height.set(fm.getHeight());
    }

    // ==========================================================================
    // // some converted controling
    // ==========================================================================
    protected void copyProperties(JetRptTextBox box, List outerRefers, List additionalObjs) throws JUpgradeFailtureException {
        // Copies the base properties first and then converts the border settings on the new box.
        super.copyProperties(box, outerRefers, additionalObjs);
        UpgradeToolkit.handleBorderProperty(box);
    }

    // ============
    // auto cast
    // ============
    @Override
    protected void copyProperties(JetObject jetObj, List outerRefers, List additionalObjs) throws JUpgradeFailtureException{
        // Forwards to the typed overload; the JetObject passed in must be a JetRptTextBox or the
        // cast throws ClassCastException.
        copyProperties((JetRptTextBox) (Object) jetObj, outerRefers, additionalObjs);
    }

    @Override
    protected void fillStructureViaOldProperties(JetObject jetObj, List outerRefers, List additionalObjs) throws JUpgradeFailtureException{
        fillStructureViaOldProperties((JetRptTextBox) (Object) jetObj, outerRefers, additionalObjs);
    }

    @Override
    protected void fillStructureViaChildren(JetObject jetObj, List outerRefers, Map refTables, List intrans, List additionalObjs) throws JUpgradeFailtureException{
        fillStructureViaChildren((JetRptTextBox) (Object) jetObj, outerRefers, refTables, intrans, additionalObjs);
    }
}
