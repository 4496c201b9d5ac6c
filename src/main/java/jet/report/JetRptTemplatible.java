/*
 * Supplies a base for report objects that implement the datastream template interface without
 * holding per-result attribute values. Lookup by name goes to the inherited nameToProperty. Lookup
 * by index, linkability, the change-by-type codes, the based-on objects and the default property
 * table answer null, false or -1, and subclasses may override them. Every getter taking a
 * JRObjectResult, every ChBy flag and two of the three writePrim overloads are final and throw
 * UnsupportedOperationException, so no subclass can make them return a value. The remaining
 * primitive-property members return 0, false or new empty tables, and the class declares no fields
 * of its own.
 */
package jet.report;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;

import jet.connect.Record;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.Propertiable;

/**
 * Abstract, so only subclasses are ever built; it meets the DSTemplatible contract mostly with
 * fixed defaults and sealed throwing methods rather than with stored data.
 */
public abstract class JetRptTemplatible extends JetRptObject implements
		DSTemplatible {
	/**
	 * The result is exactly what the inherited nameToProperty returns for the name; nothing is
	 * cached or checked here, so an unknown or null name behaves as nameToProperty treats it.
	 */
	public Propertiable getPropertyByName(String szPropName) {
		return nameToProperty(szPropName);
	}
	/**
	 * No index table exists in this class, so every index, negative or not, yields null; callers
	 * that need a property have to use the name form above, and a subclass that assigns indexes
	 * must override this method.
	 */
	public Propertiable getProperty(short index) {
		return null;
	}
	/**
	 * Reports false for every instance unless a subclass overrides it.
	 */
	public boolean isLinkable() {
		return false;
	}

	/**
	 * Each of the eleven change-by-type getters from here down returns -1 and is left non-final,
	 * so a subclass can override only the ones it supports while the rest keep returning -1.
	 */
	public short getTopLineChangeByType() {
		return -1;
	}

	public short getBottomLineChangeByType() {
		return -1;
	}

	public short getLeftLineChangeByType() {
		return -1;
	}

	public short getRightLineChangeByType() {
		return -1;
	}

	public short getFontFaceChangeByType() {
		return -1;
	}

	public short getFontSizeChangeByType() {
		return -1;
	}

	public short getBoldChangeByType() {
		return -1;
	}

	public short getItalicChangeByType() {
		return -1;
	}

	public short getUnderlineChangeByType() {
		return -1;
	}

	public short getForegroundChangeByType() {
		return -1;
	}

	public short getBackgroundByType() {
		return -1;
	}

	/**
	 * The three based-on accessors return null until a subclass overrides them, so any caller has
	 * to handle a null result before following it.
	 */
	public DSTemplatible getBasedArea() {
		return null;
	}

	public DSTemplatible getBasedMapTextField() {
		return null;
	}

	public DSTemplatible getBasedMapDBField() {
		return null;
	}



	/**
	 * Returns null rather than an empty table, so callers that iterate the defaults must check for
	 * null first; a subclass that overrides it supplies the whole default set itself.
	 */
	public Hashtable getDefaultProperties(){
		return null;
	}


	/**
	 * This getter and every other method below that takes a JRObjectResult are final and throw
	 * UnsupportedOperationException without reading the argument, so a null result and a real one
	 * fail the same way. Because they are final, a subclass cannot supply real values, and any
	 * caller that reaches one of them on such an object stops with that exception.
	 */
	public final int getX(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getY(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getWidth(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getHeight(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getInvisible(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getExportToCSV(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getExportToXLS(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final String getFontFace(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getFontSize(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getBold(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getItalic(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getStrikeOut(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getUnderline(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getWordWrap(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getShadow(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getTransWhileToHtml(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getMaxWidth(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getBorderWidth(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getTopLine(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getBottomLine(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getLeftLine(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getRightLine(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getSuppressedIfNull(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getAlignment(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The Record overloads of getSuppressedIfNull, getFormat, getDisplayNull, getText and getAlt
	 * behave like their single-argument forms: both arguments are ignored and the call throws.
	 */
	public final boolean getSuppressedIfNull(JRObjectResult jro, Record record) {
		throw new UnsupportedOperationException();
	}

	public final java.awt.Color getPatternColor(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getPatternStyle(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final java.awt.Color getForeground(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final String getFormat(JRObjectResult jro, Record rec) {
		throw new UnsupportedOperationException();
	}

	public final String getFormat(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final String getDisplayNull(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final String getDisplayNull(JRObjectResult jro, Record rec) {
		throw new UnsupportedOperationException();
	}

	public final boolean getIsXHeader(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getSuppressAggreate(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getAutoFit(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getSuppressed(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final String getColumnName(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final String getText(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final String getText(JRObjectResult jro, Record rec) {
		throw new UnsupportedOperationException();
	}

	public final int getFieldType(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final Color getBorderColor(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final String getParameter(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getDepth(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getTopAttachPosX(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getTopAttachPosY(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getBottomAttachPosX(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getBottomAttachPosY(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getRecordsPerPage(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getMaxPageNumber(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final String getQueryName(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final String getSqlStatement(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The image and colour getters return objects, yet they throw instead of returning null, so a
	 * caller cannot use a null check to detect that no value is set.
	 */
	public final jet.util.image.ImageResource getImg(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final java.awt.Color getBackground(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getHasBorder(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getHorizontalGap(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getVerticalGap(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getBoundaryValue(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getShowBorder(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final java.awt.Color getShadowColor(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final String getRtfFile(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getXDepth(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getYDepth(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getIndex(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final java.awt.Color getFillColor(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final String getOrderby(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getSortOrder(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final String getGroup(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final java.awt.Color getLineColor(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getLineStyle(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getLineWidth(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getBorderStyle(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getGroupNumber(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getStartAngle(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getArcAngle(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getCornerFactor(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getRecordLocation(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getOnNewPage(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getCanCrossPage(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getSuppressBlankSection(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getFillWholePage(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getSuppressEmpty(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getAutoSize(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getVerticalLayout(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getRowTotalOnTop(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getColumnTotalOnLeft(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getRepeatRowHeader(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getAvoidOrphanHeader(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getRepeat(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getSuppressInLastPage(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getToBottom(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final String getAlt(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final String getAlt(JRObjectResult jro, Record rec) {
		throw new UnsupportedOperationException();
	}

	public final boolean getCacheSection(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}


	/**
	 * The ChBy flags take no arguments but follow the same rule as the result getters: each is
	 * final and throws UnsupportedOperationException. Unlike the overridable change-by-type codes
	 * above, which default to -1, no subclass can make these report anything.
	 */
	public final boolean getBackgroundChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getShadowChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getFontFaceChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getFontSizeChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getBoldChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getItalicChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getStrikeOutChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getUnderlineChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getBorderWidthChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getForegroundChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getAlignmentChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getTopLineChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getBottomLineChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getLeftLineChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getRightLineChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getBorderColorChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getPictureNameChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getShadowColorChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getLineColorChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getLineStyleChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getBorderStyleChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getExportToCSVChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getExportToXLSChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getColumnNameChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getOrderbyChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getMainColumnChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getRelativeFieldChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getGroupByChBy() {
		throw new UnsupportedOperationException();
	}

	public final boolean getParameterChBy() {
		throw new UnsupportedOperationException();
	}

	/**
	 * The getters from here to getGroupMask come after the ChBy block but again take a
	 * JRObjectResult and are final and throwing in the same way.
	 */
	public final String getLabel(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getUnderlay(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getShowBottomLine(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getTileDetailSection(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getTileHorizontal(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getEmbedded(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final String getReport(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final String getDataSourceName(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getColumnNumber(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getRowNumber(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getKeepGroupTogether(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getTopN(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getGroupType(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final String getOthersName(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final String getGroupBy(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final String getGroupOrder(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final int getSpecialFunc(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getNeedTopN(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getKeepOthers(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final String getGrant(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getCascade(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final boolean getRepeatWhileGF(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

	public final String getGroupMask(JRObjectResult jro) {
		throw new UnsupportedOperationException();
	}

       /**
        * Reports 0 for every instance and cannot be overridden.
        */
       public final short getPrimPropS() { return 0; }

       /**
        * A new Hashtable is built on every call, so callers may add to the result but nothing they
        * put in is kept, and two calls never return the same table.
        */
       public final Hashtable getPrimProp() { return new Hashtable(); }

       /**
        * Like getPrimProp, returns a fresh empty IntKeyHashtable each time, so changes made by the
        * caller are lost and no state builds up on the object.
        */
       public final IntKeyHashtable getChangByF() { return new IntKeyHashtable(); }

       /**
        * Ignores both the property ID and the other template, null included, and answers false for
        * every pair.
        */
       public final boolean isByOther(int propID, DSTemplatible dst) { return false; }
	/**
	 * Both final writePrim overloads throw before touching the HashVector or the DataOutput, so
	 * nothing is written, the index is not advanced, and the declared IOException cannot come from
	 * this body.
	 */
	public final short writePrim(short index, HashVector hv, DataOutput dataoutput)
		throws IOException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Takes an end tag as well, but behaves exactly like the overload above.
	 */
	public final short writePrim(short index, HashVector hv, String endTag,
			DataOutput dataoutput) throws IOException {
		throw new UnsupportedOperationException();
	}

	/**
	 * This is the only writePrim overload left open to subclasses. It writes nothing, ignores the
	 * image provider and returns 0 whatever the starting index, so a subclass that writes
	 * primitive properties with images must override it and return its own index.
	 */
	public short writePrim(short index, HashVector hv, DataOutput dataoutput,
			jet.util.image.ImageProvider iprovider) throws IOException {
		return 0;
	}

}
