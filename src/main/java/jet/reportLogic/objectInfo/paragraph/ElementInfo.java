/*
 * Marks an element of a paragraph as plain text or a replacement.
 */
package jet.reportLogic.objectInfo.paragraph;

public interface ElementInfo {
	
		public final int ELEMENT_TEXTINFO = 0;
		public final int ELEMENT_REPLACEINFO = 1;
		
		public int getElementType();

}
