/*
 * Represents a run of paragraph text as a report object that is also a text node in a paragraph
 * tree. It holds the text in a JetString property, plus a selection range whose start is inclusive
 * and end exclusive, with -1 meaning unset. The substring methods, correctSEIndex and appendString
 * read or adjust that range against the text. Styles are resolved by walking parent nodes up to
 * the root paragraph, overlaying each ancestor's style value onto the root's segment default
 * styles; getStyles(true) and getProperties merge that result over the segment's own properties.
 */
package jet.report.paragraph.build;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.log.JRLogger;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.paragraph.com.ParaNode;
import jet.report.paragraph.com.ParaRootNode;
import jet.report.paragraph.com.ParaStyleNode;
import jet.report.paragraph.com.ParaTextNode;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.reportLogic.objectLogic.paragraphLogic.TextSegment;
import jet.util.HashVector;

public class JetRptParaTextSegment extends JRObjectTemplate implements
		ParaTextNode, TextSegment {
	private JetString text;

	/**
	 * Both start at -1 and return to -1 through resetSEIndex; the start is inclusive and the end
	 * exclusive.
	 */
	private int startIndex = -1, endIndex = -1;

	public static JRLogger logger = JRLogger.getLogger(JetRptParaTextSegment.class.getName());

	public JetRptParaTextSegment() {
		// The text property starts as an empty string, so length() gives 0 rather than -1 until
		// null is set.
		text = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Text), "");
		setObjectType(524291);
		display.set(EnumerationConstant.FLOW_DISPLAY[1]);
		position.set(EnumerationConstant.FLOW_POSITION[0]);
		Float.set(EnumerationConstant.FLOW_FLOAT[2]);
	}

	public JetRptParaTextSegment(String sText){
		this();
		text.set(sText);
	}

	public String substring(int startIndex, int endIndex)
	{
		if(startIndex < 0)
			startIndex = 0;
		// A negative end means "to the end of the text"; a negative start is first clamped to 0.
		if(endIndex <0)
			return substring(startIndex);

		String text = this.text.get();
		// Returns null instead of throwing when the range is inverted or runs past the text; for
		// text "abc", (1,3) gives "bc" and (1,4) gives null.
		if(startIndex > endIndex || endIndex > text.length())
			return null;

		return text.substring(startIndex, endIndex);
	}

	public String substring(int startIndex) {
		if (startIndex < 0)
			startIndex = 0;

		String text = this.text.get();
		// A start equal to the length yields an empty string, not null.
		if (startIndex > text.length())
			return null;

		return text.substring(startIndex);
	}

	/**
	 * For a length of 5, forward accepts 1 to 5 and backward accepts 0 to 4, so position 0 counts
	 * only backward and position 5 only forward.
	 */
	public boolean isIncludePosition(boolean bForwards, int nPos) {
		int len = length();
		if (bForwards) {
			if (len >= nPos && nPos >0)
				return true;
		} else {
			if (len > nPos && nPos >= 0)
				return true;
		}
		return false;
	}

	public void setNewText(String newtext) {
		text.set(newtext);
	}

	public int length() {
		String text = this.text.get();
		// Gives -1 for null text, which isInfiniteRight compares against endIndex.
		if (text == null)
			return -1;
		else
			return text.length();
	}

	public int getNodeType() {
		return 257;
	}

	/**
	 * startindex include
	 */
	public int getStartIndex() {
		return startIndex;
	}

	/**
	 * endindex exclude
	 */
	public int getEndIndex() {
		return endIndex;
	}

	public int increaseStartIndex(){
		startIndex++;
		return startIndex;
	}

	public int increaseEndIndex(){
		endIndex++;
		return endIndex;
	}

	public void setStartIndex(int start) {
		startIndex = start;
	}

	public void setEndIndex(int end) {
		endIndex = end;
	}
	
	public void resetSEIndex(){
		endIndex = -1;
		startIndex = -1;
	}
	
	public boolean isInfiniteLeft(){
		if(startIndex == 0)
			return true;
		else
			return false;
	}

	public boolean isInfiniteRight(){
		if(endIndex == length())
			return true;
		else
			return false;
	}

	public boolean equal(ParaNode anotherPara) {
		// Always false; isEquals below is the comparison that checks the range and the text.
		return false;
	}
	public boolean isEquals(Object obj) {
		if (obj instanceof ParaTextNode) {
			ParaTextNode fellow = (ParaTextNode) obj;
			if (fellow.getStartIndex() != this.startIndex)
				return false;
			if (fellow.getEndIndex() != this.endIndex)
				return false;
			if (fellow.getNodeText().compareTo(this.getNodeText()) != 0)
				return false;
			return true;
		} else {
			return false;
		}
	}

	public void appendString(String addstr) {
		if (addstr == null || addstr.length() == 0)
			return;
		StringBuffer sb = new StringBuffer(text.get());
		int strLen = sb.length();
		// A start inside the text inserts at that offset, a negative start appends, and a start at
		// or beyond the length replaces the whole text with the added string.
		if(startIndex >= 0 && startIndex < strLen)
			sb.insert(startIndex, addstr);
		else if(startIndex < strLen)
			sb.append(addstr);
		else
			sb = new StringBuffer(addstr);
		text.set(sb.toString());
	}

	public ParaNode parent() {
		if (getParent() instanceof ParaNode)
			return (ParaNode) getParent();
		else
			return null;
	}

	private ParaRootNode rootNode() {
		ParaNode parent = this.parent();
		while (parent != null) {
			// Stops at the first ancestor whose node type is 4098 and treats it as the paragraph
			// root; null if none is reached.
			if (parent.getNodeType() == 4098) {
				return (ParaRootNode) parent;
			}
			parent = parent.parent();
		}
		return null;
	}

	public String getNodeText() {
		return text.get();
	}

	public Hashtable getNodeStyles() {
		Hashtable destMap = new Hashtable();
		ParaRootNode rootnode = rootNode();
		
		if (rootnode != null) {
			Paragraph paragraph = (Paragraph)rootnode;
			// Styles come only when the segment sits under a root; otherwise the table is empty.
			fillStyles(paragraph.getSegmentDefaultStyles(), destMap);
		}
		return destMap;
	}

	public boolean correctSEIndex() {
		String str = text.get();
		// The range is shrunk past leading and trailing whitespace; trim drops all characters up
		// to space, tabs included. For "ab  cd  " with range 2 to 8, the start moves to 4, the
		// recursion sees "cd  ", and the end becomes 6. Returns false if the range is blank.
		if(endIndex > startIndex && startIndex >= 0){
			String subStr = str.substring(startIndex, endIndex);
			String trimmedStr = subStr.trim();
			if(trimmedStr.length() == 0)
				return false;

			int beginPos = subStr.indexOf(trimmedStr);
			if(beginPos == 0){
				int subStrLen = subStr.length();
				int trimStrLen = trimmedStr.length();
				if(subStrLen == trimStrLen)
					return true;
				else{
					endIndex = startIndex + trimStrLen;
					return true;
				}
			}else{
				startIndex += beginPos;
				return correctSEIndex();
			}
		}else if(startIndex == -1){
			while(endIndex > 0){
					char endCh = str.charAt(endIndex-1);
					if('\t' == endCh)
						endIndex--;
					else
						return true;
			}
			return false;
		}else{
			// Otherwise leading tabs from startIndex onward are skipped; false if the text ends
			// first.
			while(startIndex < length()){
				char startC = str.charAt(startIndex);
				if('\t' == startC)
					startIndex++;
				else
					return true;
			}
			return false;
		}
	}

	public boolean canBeBrowse() {
		return false;
	}

	public String getInstancePrefix() {
		return "TextSegment";
	}

	public String getText() {
		return text.get();
	}

	/**
	 * Splits the text on tabs, using null for an empty field: "a\t\tb" gives [a, null, b], "\ta"
	 * gives [null, a], and "a\t" gives [a, null].
	 */
	public Vector getTextVector() {
		String str = text.get();
		Vector vec = new Vector();
		while(true){
			int tabIndex = str.indexOf('\t');
			if(tabIndex < 0){
				if(str.length() != 0)
					vec.add(str);
				break;
			}else{
				if(tabIndex == 0)
					vec.add(null);
				else
					vec.add(str.substring(0, tabIndex));
				str = str.substring(tabIndex+1);
			}
		}
		if(text.get().endsWith("\t"))
			vec.add(null);
		return vec;
	}

	public Hashtable getStyles(boolean includeInherit) {
		if (includeInherit) {
			// If the style walk fails on a missing node or a parent that is not a style node, the
			// error is logged and only the segment's own properties are returned.
			try{
				return fillAllStyles();
			}catch(NullPointerException ne){
				logger.error("Error on get textsegment styles", ne);
			}catch(ClassCastException ce){
				logger.error("Error on get textsegment styles", ce);
			}
		}
		
		return this.getStyles();
	}
	
	public Hashtable getStyles() {
		return super.getProperties();
	}

	public Hashtable getProperties() {
		return getStyles(true);
	}
	
	public JetProperty nameToProperty(String propertyName) {
		Hashtable properties = this.getStyles(true);
		return (JetProperty) properties.get(propertyName);
	}

	public Hashtable fillAllStyles() {
		// Node styles are added after the segment's own properties, so inherited values replace
		// same-named ones in the shared properties table.
		properties = super.getProperties();
		properties.putAll(this.getNodeStyles());
		return properties;
	}
	 
	public String toString() {
		return text.get();
	}

	private void fillStyles(Map srcMap, Hashtable destMap) {
		Set styleSet = new HashSet(srcMap.size());
		ParaNode parent = this.parent();
		// Walks from the nearest ancestor outward; styleSet keeps the nearest value for each name,
		// so an inner value of 12 wins over an outer value of 10.
		while (parent != null && parent.getNodeType() != 4098) {
			ParaStyleNode stylenode = (ParaStyleNode) parent;
			String name = stylenode.getStyleName();
			String value = stylenode.getStyleStringValue();
			if (!styleSet.contains(name)) {
				// A name missing from the defaults only updates a property already in destMap;
				// with the empty map from getNodeStyles, it adds nothing.
				if (srcMap.get(name) == null) {
					JetProperty prop = (JetProperty) destMap.get(name);
					if (prop != null){
						if(prop instanceof JetUnitNumber)
							prop.setUnitValue(value);
						else
							prop.set(value);
					}
					styleSet.add(name);
				} else {
					JetProperty prop = (JetProperty) destMap.get(name);
					if (prop == null) {
						// The default is taken out of srcMap before it is given the ancestor's
						// value, so the putAll below cannot overwrite it.
						prop = (JetProperty) srcMap.remove(name);
						if(prop instanceof JetUnitNumber)
							prop.setUnitValue(value);
						else
							prop.set(value);
						destMap.put(name, prop);
						styleSet.add(name);
					} else {
						srcMap.remove(name);
						if(prop instanceof JetUnitNumber)
							prop.setUnitValue(value);
						else
							prop.set(value);
						styleSet.add(name);
					}
				}
			}
			parent = parent.parent();
		}
		// Defaults that no ancestor set are copied in unchanged.
		destMap.putAll(srcMap);
		styleSet.clear();
		styleSet = null;

		srcMap = null;
	}

	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap() {
		// The map is built once for all instances, with locking on the class, and then shared.
		if(indecialMapCache == null){
			synchronized (this.getClass()) {
				if(indecialMapCache == null){
					HashMap localMap = new HashMap();
					HashMap mapfromsuper = super.getIndecialMap();
					localMap.putAll(mapfromsuper);
					int originalLen = mapfromsuper.size();

					// Text takes the next index after the inherited entries; the post-increment
					// stores the original size.
					localMap.put("Text", originalLen++);
					indecialMapCache = localMap;
				}
			}
		}
		return indecialMapCache;
	}

	public HashVector getPropGrpsDesc() {
		return null;
	}
	 
}
