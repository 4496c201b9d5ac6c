/*
 * Edits the node tree of a report paragraph. The root paragraph holds text segments, style
 * elements that wrap further children, and replace elements that carry an embedded report object.
 * Most operations first call initParagraphLogic, which walks the tree, resets each visited node's
 * start and end marks, and fills a flat ParaNodeList with the leaf nodes in visiting order;
 * character positions are then resolved by summing leaf lengths along that list. getStartLine and
 * getEndLine set start and end marks along the chain from the hit leaf up to the paragraph, and
 * the separate, move, delete and merge helpers read those marks, so they must run after the line
 * lookups and before the tree is re-parsed. After each structural change mergeParagraphWidth joins
 * neighbouring text segments and equal style elements while keeping the caller's x and y indexes
 * into the flat list in step. The class also turns a paragraph into a ParagraphObjInfo and back,
 * reusing existing children where it can.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetChangeBy;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.JetRptTitleTextField;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParaStyleElement;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.paragraph.build.ParaNodeListImpl;
import jet.report.paragraph.build.ParaStyle;
import jet.report.paragraph.build.ParaStyleValue;
import jet.report.paragraph.com.NStyle;
import jet.report.paragraph.com.ParaNode;
import jet.report.paragraph.com.ParaNodeList;
import jet.report.paragraph.com.ParaReplaceNode;
import jet.report.paragraph.com.ParaRootNode;
import jet.report.paragraph.com.ParaStyleNode;
import jet.report.paragraph.com.ParaTextNode;
import jet.report.paragraph.com.ParaTrunkNode;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.PictureInfo;
import jet.reportLogic.objectInfo.paragraph.ElementInfo;
import jet.reportLogic.objectInfo.paragraph.ParagraphObjInfo;
import jet.reportLogic.objectInfo.paragraph.ReplaceInfo;
import jet.reportLogic.objectInfo.paragraph.TextInfo;
import jet.reportLogic.objectLogic.paragraphLogic.ReplaceElement;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUUniverse;
import jet.util.TreeIterater;

/**
 * Class : ParagraphLogicImpl
 * Description : Operation of paragraph, it extends from DataContainerLogicImpl.
 * 
 */
class ParagraphLogicImpl extends DataContainerLogicImpl implements ParagraphLogic {

	/**
	 * Create a style node by a NStyle.
	 * @param style the style to be set for the node
	 * @return 
	 */
	protected ParaStyleNode createStyleElement(NStyle style) {
		// The editing methods below build their new style nodes through this factory, so each node
		// they insert this way is already marked editable.
		ParaStyleNode node;
		node = new JetRptParaStyleElement(style);
		((JetRptParaStyleElement) node).setEditable();		
		return node;
	}

	/**
	 * Method : createTextSegment<br>
	 * Description : Create a text segment node by a String.
	 * 
	 * @param text
	 * @return
	 */
	protected ParaTextNode createTextSegment(String text) {
		// Text segments inserted by the editing methods come from here and are marked editable in
		// the same way as the style nodes above.
		ParaTextNode node = new JetRptParaTextSegment(text);
		((JetRptParaTextSegment) node).setEditable();
		return node;
	}

	/**
	 * Create a replace element by a jrobject, then add it into jrobject and return it.
	 * @param obj the jrobject to be substituted
	 * @return JetRptParaReplaceElement
	 */
	@Override
	public JetRptParaReplaceElement createReplaceElement(JetRptObject obj) {
		JetRptParaReplaceElement element = new JetRptParaReplaceElement();
		element.setEditable();
		// Only JRObjectTemplate objects can be embedded: their display property is forced to
		// "inline" with edit flag 0, and basicComponentLogic.add makes the object the child of the
		// new element. Any other object makes the method throw IllegalAccessError, which is an
		// Error rather than an Exception, so a catch of Exception in a caller will not stop it.
		if (obj instanceof JRObjectTemplate) {
			JRObjectTemplate template = ((JRObjectTemplate) obj);
			template.display.set("inline");
			template.display.setEditFlag(0);
			basicComponentLogic.add(element, obj);
		} else {
			throw new IllegalAccessError("Not JRObjectTemplate");
		}
		return element;
	}

	/**
	 * Method :createParagraphObject<br>
	 * Description :Create new JetRptParagraph.
	 * 
	 * @return JetRptParagraph 
	 */
	@Override
	public JetRptParagraph createParagraphObject() {
		JetRptParagraph p = new JetRptParagraph();
		p.setEditable();
		return p;
	}

	/**
	 * Method :createParagraphObject<br>
	 * Description :Create new JetRptParagraph with the style properties of the map.
	 * 
	 * @return JetRptParagraph 
	 */
	@Override
	public JetRptParagraph createParagraphObject(Map properties) {
		JetRptParagraph p = new JetRptParagraph();
		p.setEditable();
		List list = new LinkedList();
		// Only entries whose value is a String and whose key the new paragraph reports as a style
		// property are kept; every other entry is ignored without notice. The kept entries are
		// applied through setUnitValue in the second loop.
		for (Iterator it = properties.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (entry.getValue() instanceof String) {
				if (p.isStyleProperty((String) entry.getKey()))
					list.add(entry);
			}
		}
		for (Iterator it = list.iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			JetProperty prop = p.nameToProperty((String) entry.getKey());
			prop.setUnitValue((String) entry.getValue());
		}
		return p;
	}

	@Override
	public JetRptParagraph removeParagraph(JetRptObject replaceElement) {
		// The argument's parent is removed from the tree only when that parent is a
		// JetRptParagraph, and that paragraph is returned; for any other parent nothing changes
		// and null is returned.
		JetRptObject tmparagraph = (JetRptObject) replaceElement.getParent();
		if (tmparagraph instanceof JetRptParagraph) {
			basicComponentLogic.remove(tmparagraph);
			return (JetRptParagraph) tmparagraph;
		}
		return null;
	}

	/**
	 * Method : getStylesByPosition <br>
	 * Description : Get all the styles by a sequence number.
	 * 
	 * @param paragraph
	 * @param position  the sequence number of the position
	 * @return Hashtable
	 */
	@Override
	public Hashtable getStylesByPosition(JetRptParagraph paragraph, int position) {

		Hashtable hashtable = new Hashtable();
		int x = 0;
		boolean find = false;
		ParaNodeList list = new ParaNodeListImpl();
		ParaRootNode root = initParagraphLogic(paragraph, list);
		if (root == null)
			return hashtable;

		ParaNode node = null;
		// x accumulates the lengths of the leaves already passed, so position - x is the offset
		// relative to the current leaf. Example: leaves of lengths 3 and 4 and position 5: if the
		// first leaf rejects offset 5, x becomes 3 and the second leaf is asked about offset 2.
		for (int i = 0; i < list.size(); i++) {
			node = list.item(i);
			if (node.isIncludePosition(false, (position - x))) {
				position = (position - x) + x;
				find = true;
				break;
			}
			x += node.length();
		}
		if (find) {
			// Only a hit on a leaf of type 257, which is cast to ParaTextNode, yields styles; a
			// hit on any other leaf, or no hit at all, returns the empty table created above.
			if (node.getNodeType() == 257)
				hashtable = ((ParaTextNode) node).getNodeStyles();
		}

		list.clear();
		list = null;
		return hashtable;

	}

	/**
	 * Method :getParagraphSize <br>
	 * Description :Get length of the paragraph nodes
	 * 
	 * @param paragraph
	 * @return
	 */
	@Override
	public int getParagraphSize(JetRptParagraph paragraph) {
		ParaNodeList list = new ParaNodeListImpl();
		ParaRootNode root = initParagraphLogic(paragraph, list);
		int size = 0;
		if (root == null)
			return 0;
		int tempSize = list.size();
		// The paragraph size is the sum of the lengths the flat leaf list reports, so each replace
		// element counts with whatever length its own node returns.
		for (int i = 0; i < tempSize; i++) {
			ParaNode tmpNode = list.item(i);
			size += tmpNode.length();

		}
		list.clear();
		list = null;
		return size;
	}

	/**
	 * Method :getContentByPosition <br>
	 * Description :Get String by a sequence number of the position supposing start with 0.
	 * 
	 * @param paragraph
	 * @param position
	 * @return
	 */
	@Override
	public Object getContentByPosition(JetRptParagraph paragraph, int position) {
		return getContentByPosition(paragraph, position, true);
	}

	/**
	 * Method : getParagraphSegment <br>
	 * Description : Cut a segment from a paragraph by the start and end sequence number.
	 * 
	 * @param paragraph
	 * @param start start the sequence of start supposing start with 0
	 * @param end end the sequence of end supposing start with 0
	 * @return 
	 */
	@Override
	public JetRptParagraph getParagraphSegment(JetRptParagraph paragraph, int start, int end) {
		// The whole paragraph is duplicated and insertSelectionTo copies the range [start, end]
		// into that duplicate at position 0; it returns {src, dest}, so index 1 is the duplicate.
		JetRptParagraph copy_paragraph = (JetRptParagraph) paragraph.dup();
		JetRptParagraph[] temp = insertSelectionTo(paragraph, start, end, copy_paragraph, 0);

		return temp[1];

	}

	/**
	 * Method :getReplaceElementCountInSelection <br>
	 * Description :When choose a selection.calculate replaceElement count.
	 * 
	 * @param paragraph
	 * @param start start the start sequence.
	 * @param end end the end sequence.
	 * @return
	 */
	@Override
	public int getReplaceElementCountInSelection(JetRptParagraph paragraph, int start, int end) {
		ParaNodeList list = new ParaNodeListImpl();
		ParaRootNode root = initParagraphLogic(paragraph, list);
		boolean append = false;
		if (root == null)
			return -1;
		// A null paragraph reports -1, while an empty or inverted range reports 0 before any leaf
		// is examined.
		if (start >= end)
			return 0;
		int begin = 0;
		ParaNode elements = null;
		ParaNode next = null;
		int size = list.size();
		int check = 0;
		// begin is the paragraph position where the current leaf starts. Until append is set the
		// loop looks one leaf ahead (next) to decide whether start falls inside it; once set, each
		// leaf of type 258 adds one to check, and the count is returned as soon as a leaf's right
		// edge, begin plus its length, is at or before end.
		for (int j = 0; j < size; j++) {
			elements = list.item(j);
			next = list.item(j + 1);
			if (elements.getNodeType() == 258) {
				if (append) {
					check++;
					if ((begin + elements.length()) <= end)
						return check;
				} else {
					if (start >= begin && start <= (next.length() + begin))
						append = true;
				}
			} else {
				if (append) {
					if ((begin + elements.length()) <= end)
						return check;
				} else {
					if (next == null)
						return 0;
					else if (next.getNodeType() == 257) {
						// When the next leaf is a text leaf the upper bound is exclusive, so a
						// start exactly on its right edge does not switch counting on; for other
						// leaves the bound is inclusive.
						if (start >= begin && start < (next.length() + begin))
							append = true;
					} else {
						if (start >= begin && start <= (next.length() + begin))
							append = true;
					}
				}
			}
			begin += elements.length();
		}

		return check;
	}

	/**
	 * Method : getCaretOfStringInParagraph <br>
	 * Description : Get the start position of the caret.
	 * 
	 * @param paragraph
	 * @param start start the position to start find
	 * @param str
	 * @param isMatchCase
	 * @param isIncludeUnicode
	 * @param isWrapped
	 * @return
	 */
	@Override
	public int getCaretOfStringInParagraph(JetRptParagraph paragraph, int start, String str, boolean isMatchCase, boolean isIncludeUnicode,
			boolean isWrapped) {
		ParaNodeList paraNodes = new ParaNodeListImpl();
		ParaRootNode root = initParagraphLogic(paragraph, paraNodes);
		if (root == null)
			return -1;
		int lowerBound = 0;
		int paraNodeCount = paraNodes.size();
		// 首先找到段落节点包含有start的节点
		int nodeIndex = -1;
		// Both ends of each span are inclusive, so a start exactly on a boundary picks the earlier
		// leaf. Example: leaves of lengths 3 and 4 with start 3 select the first leaf, leaving
		// nodeIndex 0 and lowerBound 0.
		for (int i = 0; i < paraNodeCount; ++i) {
			ParaNode paranode = paraNodes.item(i);
			if (start >= lowerBound && start <= (lowerBound + paranode.length())) {
				nodeIndex = i;
				break;
			}
			lowerBound = paranode.length() + lowerBound;
		}
		// -1 here means start lies beyond the end of every leaf.
		if (nodeIndex < 0)
			return -1;

		// 可能找到文字段不是一个超级节点，所以将紧邻的文字段节点合并按照一个文字段处理
		String textSegment = null;
		Object[] textNodeArray = null;

		// Each round joins a run of adjacent text leaves starting at i, searches it from start -
		// lowerBound, and turns a hit back into a paragraph position by adding lowerBound. When
		// start - lowerBound is negative, String.indexOf treats the negative fromIndex as 0, so
		// later runs are searched from their beginning.
		for (int i = nodeIndex; i < paraNodeCount;) {
			textNodeArray = collectTextRun(paraNodes, i);
			textSegment = (String) textNodeArray[0];
			i = ((Integer) textNodeArray[1]).intValue();
			int orignalStart = start;
			start = start - lowerBound;
			start = indexOfString(textSegment, str, start, isMatchCase, isIncludeUnicode, isWrapped);

			if (start >= 0)
				return (start + lowerBound);
			ParaNode tmpParaNode = paraNodes.item(i);
			// A run that stopped at a leaf of type 258 adds one more position and skips that leaf,
			// so in this search every replace element counts as exactly one character. Example:
			// run "abc" then a replace leaf gives the next run a lowerBound of 4.
			if (tmpParaNode != null && tmpParaNode.getNodeType() == 258) {
				lowerBound = lowerBound + textSegment.length() + 1;
				++i;
			} else
				lowerBound = lowerBound + textSegment.length();

			// start is restored so the next round again derives its relative offset from the
			// caller's position.
			start = orignalStart;
		}

		return -1;
	}

	@Override
	public int getCaretOfStringInParagraph(JetRptParagraph paragraph, int start, String str, boolean isMatchCase, boolean isIncludeUnicode) {
		// Searches forward only; the six-argument form throws UnsupportedOperationException when
		// its last argument is true.
		return getCaretOfStringInParagraph(paragraph, start, str, isMatchCase, isIncludeUnicode, false);
	}

	/**
	 * Find a string in another string.
	 * 
	 * @param textStr the string for search
	 * @param findStr the string will be find
	 * @param findStart
	 * @param matchCase
	 * @param wholeWord
	 * @param searchUp
	 * @return
	 */
	private int indexOfString(String textStr, String findStr, int findStart, boolean matchCase, boolean wholeWord, boolean searchUp) {
		// Case-insensitive matching lowercases both strings before the plain indexOf search below.
		if (!matchCase) {
			textStr = textStr.toLowerCase();
			findStr = findStr.toLowerCase();
		}

		if (searchUp == true)
			throw new java.lang.UnsupportedOperationException("We don't implement now");

		int start = textStr.indexOf(findStr, findStart);
		// With wholeWord a hit is kept only if the characters just before and just after it are
		// neither letters or digits nor above 127; the edges of the text count as boundaries. A
		// rejected hit resumes the search after the whole match. Example: "cat" in "cats cat": the
		// hit at 0 is followed by 's' and rejected, the search from 3 finds 5, which is preceded
		// by a space and ends the text, so 5 is returned.
		if (wholeWord == true) {
			while (start >= 0) {
				if (start == 0) {
					// the end of the text is a word boundary
					if (start + findStr.length() >= textStr.length())
						break;
					char singleChar = textStr.charAt(start + findStr.length());
					if (singleChar > 127 || Character.isLetterOrDigit(singleChar) == true)
						start = textStr.indexOf(findStr, start + findStr.length());
					else
						break;
				} else {
					char singleChar = textStr.charAt(start - 1);
					if (singleChar > 127 || Character.isLetterOrDigit(singleChar) == true) {
						start = textStr.indexOf(findStr, start + findStr.length());
					} else if (start + findStr.length() >= textStr.length()) {
						break;
					} else {
						singleChar = textStr.charAt(start + findStr.length());
						if (singleChar > 127 || Character.isLetterOrDigit(singleChar) == true) {
							start = textStr.indexOf(findStr, start + findStr.length());
						} else
							break;
					}
				}
			}// while end
		}
		return start;
	}

	/**
	 * Collect the text of the consecutive text segments in the node list starting at index.
	 * 
	 * @param paraNodes
	 * @param index
	 * @return String: the joined text of the segments;
	 *         Integer: the index of the first node after the segments, the next round index.
	 */
	private Object[] collectTextRun(ParaNodeList paraNodes, int index) {
		ParaNode paraNode = paraNodes.item(index);

		StringBuffer buffer = new StringBuffer("");
		// The loop also ends when item(index) gives null past the end of the list. A first node
		// that is not text yields an empty string and the unchanged index.
		while (paraNode != null) {
			if (paraNode.getNodeType() == 257) {
				buffer.append(((ParaTextNode) paraNode).getNodeText());
				++index;
				paraNode = paraNodes.item(index);
			} else
				break;
		}
		return new Object[] { buffer.toString(), new Integer(index) };
	}

	/**
	 * Method :getReplaceElementPositionIn <br>
	 * Description :Get position of a ReplaceElement in paragraph.include RplaceElement.
	 * 
	 * @param paragraph
	 * @param replaceElement
	 * @return
	 */
	@Override
	public int getReplaceElementPositionIn(JetRptParagraph paragraph, JetRptParaReplaceElement replaceElement) {

		// Counts every earlier leaf with its full length; the three-argument form can count each
		// replace element as one position instead.
		return getReplaceElementPositionIn(paragraph, replaceElement, true);

	}

	/**
	 * Method :insertReplaceObjectAtPosition <br>
	 * Description :replace a replaceElement int a paragraph.
	 * 
	 * @param paragraph
	 * @param replaceElement
	 * @param position
	 * @return
	 */
	@Override
	public JetRptParagraph insertReplaceObjectAtPosition(JetRptParagraph paragraph, JetRptParaReplaceElement replaceElement, int position) {
		ParaNodeList wholeNodeList = new ParaNodeListImpl();

		ParaRootNode rootNode = initParagraphLogic(paragraph, wholeNodeList);
		if (rootNode == null)
			return paragraph;

		ParaNodeList lineList = new ParaNodeListImpl();
		// getStartLine sets the hit leaf's start mark to the caret offset inside it and marks each
		// ancestor up to the paragraph with the child index on the path; temp[1] is the hit leaf's
		// index in the flat list.
		int[] temp = getStartLine(lineList, position, true, wholeNodeList, 0, 0);
		int x = temp[1];
		int offset = temp[2];
		// No leaf contains the position, so the element is added with index -1 and nothing is
		// split.
		if (lineList.isEmpty()) {
			basicComponentLogic.add((JetRptParagraph) rootNode, replaceElement, -1);
			wholeNodeList.clear();
			wholeNodeList = null;
			lineList.clear();
			lineList = null;
			return (JetRptParagraph) rootNode;
		}

		ParaNode node = wholeNodeList.item(x - 1);
		ParaNode node_1 = wholeNodeList.item(x);
		if (node_1.isInfiniteLeft()) {
			if (node != null && node_1.parent().getNodeType() != 4098 && node.parent().getNodeType() == 4098) {
			}
		} else {
			// Unless the hit leaf reports isInfiniteLeft, separateWithStartLine cuts the paragraph
			// child on the start path at the caret and advances the paragraph's start mark to the
			// right-hand part, so the insert on the next line lands between the two parts.
			separateWithStartLine((JetRptParagraph) rootNode, wholeNodeList, x, offset);
		}

		basicComponentLogic.add((JetRptParagraph) rootNode, replaceElement, rootNode.getStartIndex());

		wholeNodeList.clear();
		wholeNodeList = null;
		lineList.clear();
		lineList = null;
		return (JetRptParagraph) rootNode;
	}

	/**
	 * Method : applyTextStyle <br>
	 * Description : Change text style by start and end sequence number.
	 * 
	 * @param paragraph
	 * @param start start the start sequence,supposing start with 0;
	 * @param end end the end sequence,supposing start with 0.
	 * @param id the unique ID suchs as itemcode
	 * @param value the style value
	 * @return
	 */
	@Override
	public JetRptParagraph applyTextStyle(JetRptParagraph paragraph, int start, int end, String id, String value) {
		ParaNodeList wholeNodeList = new ParaNodeListImpl();
		ParaRootNode rootNode = initParagraphLogic(paragraph, wholeNodeList);
		if (rootNode == null) {
			return paragraph;
		}

		// If the new value equals the paragraph's default for this style name, the rounds below
		// remove matching style nodes instead of adding a new one.
		ParaStyle newStyle = new ParaStyle(id, value, 0);
		boolean isSameAsDefault = hasDefaultStyleValue(rootNode, newStyle);

		ParaNodeList lineList = new ParaNodeListImpl();
		ParaNodeList seperators = new ParaNodeListImpl();
		// seQuence is the paragraph position where the leaf at flat index x starts; it and x carry
		// over between rounds, so each round continues scanning from where the previous one
		// stopped.
		int seQuence = 0;
		int offset = 0;
		int x = -1;
		int y = -1;
		// Each round styles one stretch from start towards end that can sit under one parent:
		// getStartLine with bLeftInfinate false skips over replace leaves, getEndLine with
		// bRightInfinate false stops before the next non-text leaf, and start then moves to the
		// stretch's end. Replace elements therefore divide the range into several rounds.
		while (true) {
			lineList.clear();
			seperators.clear();
			int si = x + 1;

			if (start >= end) {
				// The only change made for an empty range: on a paragraph with no content, a
				// non-default value is written straight onto the paragraph's own property of that
				// name.
				if (!isSameAsDefault && start == 0 && end == 0 && getParagraphSize(paragraph) == 0) {
					JetProperty prop = paragraph.nameToProperty(id);
					if (prop != null)
						prop.setUnitValue(value);
				}
				break;
			}

			int[] temp = getStartLine(lineList, start, false, wholeNodeList, si, seQuence);
			seQuence = temp[0];
			x = temp[1];
			y = temp[2];

			// No leaf at start, or a stretch that would begin at or past end, ends the work.
			if (lineList.isEmpty() || seQuence >= end)
				break;

			temp = getEndLine(seperators, end, false, wholeNodeList, x, seQuence);
			seQuence = temp[0];
			int s = temp[1];
			x = temp[2];
			start = seQuence;
			// node is where the stretch separates from the tree and tree_parent is that node
			// itself for the paragraph or its parent for a style node; restoreSEStatus then clears
			// the marks on the ancestors above tree_parent in lineList.
			ParaTrunkNode node = getSeparatorNode(lineList, newStyle.getStyleType());
			ParaTrunkNode tree_parent = getParentNode(node);

			restoreSEStatus(lineList, null, tree_parent);

			// 下面访问的是seperator第一次进入该循环为超级根节点
			if (node.getNodeType() == 4097) {
				ParaStyleNode styleNode = (ParaStyleNode) node;
				// 1：相同的格式；2：不同于缺省格式
				if (styleNode.getStyle().equal(newStyle) && !isSameAsDefault) {
					continue;
				}
			}

			// Equal start and end marks mean the stretch lies inside a single child of node.
			if (node.getStartIndex() == node.getEndIndex()) {
				if (node.getNodeType() == 4098) {
					if (isSameAsDefault)
						continue;
					// At paragraph level, splitLeftSegment cuts the marked text leaf into head, a
					// new style node around the middle, and tail, and returns the shifted
					// flat-list indexes.
					int[] split = splitLeftSegment((ParaRootNode) node, newStyle, wholeNodeList, s, x);
					s = split[0];
					x = split[1];
				} else {
					ParaStyleNode style_node = (ParaStyleNode) node;
					// Same style type: separateStyleNode splits the style node into left, middle
					// and right pieces around the stretch. The right piece goes after it, the
					// middle either takes the new style or, for the default value, is dissolved
					// into tree_parent, and the left piece goes back in front.
					if (style_node.getStyleType() == newStyle.getStyleType()) {
						int node_index = tree_parent.getStartIndex();
						ParaStyleNode[] sepNodeArray = separateStyleNode((ParaStyleNode) node, wholeNodeList, s, x);

						if (sepNodeArray[2] != null) {
							basicComponentLogic.add((JetContainable) tree_parent, (JetRptObject) sepNodeArray[2], node_index + 1);

						}
						if (isSameAsDefault) {
							int children = sepNodeArray[1].length();
							// The middle's children move into tree_parent at node_index and the
							// emptied node is removed, putting the text back at the parent level;
							// the last moved child is then merged with whatever now follows it.
							moveChildrenNode(sepNodeArray[1], 0, children - 1, tree_parent, node_index);

							basicComponentLogic.remove((JetRptObject) sepNodeArray[1]);

							if (node_index + children < tree_parent.length()) {
								int switchIndex = node_index + children - 1;
								int[] switchEndChildren = mergeParagraphWidth(tree_parent, switchIndex, switchIndex + 1, wholeNodeList, s, x);
								s = switchEndChildren[0];
								x = switchEndChildren[1];
							}

						} else {
							sepNodeArray[1].setStyle(newStyle);

							if (node_index + 1 < tree_parent.length()) {
								int[] switchEndChildren = mergeParagraphWidth(tree_parent, node_index, node_index + 1, wholeNodeList, s, x);
								s = switchEndChildren[0];
								x = switchEndChildren[1];
							}

						}
						if (sepNodeArray[0] != null) {
							basicComponentLogic.add((JetContainable) tree_parent, (JetRptObject) sepNodeArray[0], node_index);
						}
						// The final merge spans one child on each side of node_index, clamped at
						// both ends, to join equal neighbours the split left next to each other.
						int[] newSection = mergeParagraphWidth(tree_parent, (node_index == 0 ? 0 : node_index - 1), (node_index + 1 < tree_parent
								.length() ? node_index + 1 : node_index), wholeNodeList, s, x);
						s = newSection[0];
						x = newSection[1];
					} else { // 格式分隔符和原来的格式不同
						if (isSameAsDefault)
							continue;
						int[] split = splitLeftSegment((ParaStyleNode) node, newStyle, wholeNodeList, s, x);
						s = split[0];
						x = split[1];
					}
				}
			} else {
				if (node.getNodeType() == 4098) {

					// The paragraph's end child is cut at the end mark and its start child at the
					// start mark, so afterwards the children from startIndex to endIndex cover
					// exactly the stretch.
					separateWithEndLine((ParaRootNode) node, wholeNodeList, s, x);

					separateWithStartLine((ParaRootNode) node, wholeNodeList, s, x);

					int endIndex = node.getEndIndex();
					int startIndex = node.getStartIndex();
					if (isSameAsDefault) {
						// For the default value, clearRightStyle unwraps style nodes of this type
						// anywhere under the paragraph, and the covered children are then merged.
						clearRightStyle((ParaRootNode) node, newStyle.getStyleType());
						int[] mergeSection = mergeParagraphWidth((ParaRootNode) node, startIndex, endIndex, wholeNodeList, s, x);
						s = mergeSection[0];
						x = mergeSection[1];
					} else {
						ParaStyleNode switchNode = createStyleElement(newStyle);

						// Otherwise the covered children move into a new style node, nested styles
						// of the same type are unwrapped inside it, and it is inserted at
						// startIndex.
						moveChildrenNode(node, switchNode, startIndex, endIndex);
						clearRightStyle(switchNode, newStyle.getStyleType());// 清除和格式type相同的格式

						basicComponentLogic.add((JetContainable) node, (JetRptObject) switchNode, startIndex);
						int[] newSection = mergeParagraphWidth(node, (startIndex == 0 ? 0 : startIndex - 1),
								(startIndex + 1 < node.length() ? startIndex + 1 : startIndex), wholeNodeList, s, x);
						s = newSection[0];
						x = newSection[1];
					}

				} else { // 分隔符是StyleElement
					int node_index = tree_parent.getStartIndex();
					// A style node separates a stretch spanning several of its children: it is
					// first split into left, middle and right pieces, and the right piece is
					// inserted after the middle.
					ParaStyleNode[] sepNodeArray = separateStyleNode((ParaStyleNode) node, wholeNodeList, s, x);
					if (sepNodeArray[2] != null)
						basicComponentLogic.add((JetContainable) tree_parent, (JetRptObject) sepNodeArray[2], node_index + 1);

					if (((ParaStyleNode) node).getStyleType() == newStyle.getStyleType()) { // 与当前节点的Style相同
						if (!isSameAsDefault) { // 格式和默认值不相同
							sepNodeArray[1].setStyle(newStyle);
							if (node_index + 1 < tree_parent.length()) {
								int[] merged = mergeParagraphWidth(tree_parent, node_index, node_index + 1, wholeNodeList, s, x);
								s = merged[0];
								x = merged[1];
							}
						} else { // 和默认值一样
							// The value equals the default: the node's children move up into
							// tree_parent at node_index, the emptied style node is removed, and
							// the last moved child is merged with its right neighbour.
							int children = node.length();
							moveChildrenNode(node, 0, node.length() - 1, tree_parent, node_index);

							basicComponentLogic.remove((JetRptObject) node);

							if (node_index + children < tree_parent.length()) {
								int switchIndex = node_index + children - 1;
								int[] switchEndChildren = mergeParagraphWidth(tree_parent, switchIndex, switchIndex + 1, wholeNodeList, s, x);

								s = switchEndChildren[0];
								x = switchEndChildren[1];
							}
						}
					} else { // 和当前的节点Style不同
						if (isSameAsDefault) { // 格式和默认的相同
							// A different type with the default value only unwraps nested styles
							// of the new type inside node and merges what remains.
							clearRightStyle(node, newStyle.getStyleType()); // 清除和格式type相同的格式并和默认格式比较，合并相同的格式

							int[] mergeSection = mergeFromStart((ParaStyleNode) node, wholeNodeList, s, x);
							s = mergeSection[0];
							x = mergeSection[1];
						} else { // 格式和默认值也是不同的
							ParaStyleNode switchNode = createStyleElement(newStyle);

							// The new style node takes all of node's children and becomes node's
							// only child, so the old style still wraps the new one.
							moveChildrenNode(node, switchNode);

							clearRightStyle(switchNode, newStyle.getStyleType());

							int[] newSection = mergeFromStart(switchNode, wholeNodeList, s, x);
							s = newSection[0];
							x = newSection[1];
							basicComponentLogic.add((JetContainable) node, (JetRptObject) switchNode);
							if (sepNodeArray[2] != null) {

								int[] merged = mergeParagraphWidth(tree_parent, node_index, node_index + 1, wholeNodeList, s, x);
								s = merged[0];
								x = merged[1];
							}
						}
					}

					if (sepNodeArray[0] != null) {
						basicComponentLogic.add((JetContainable) tree_parent, (JetRptObject) sepNodeArray[0], node_index);
					}

					int[] newSection = mergeParagraphWidth(tree_parent, (node_index == 0 ? 0 : node_index - 1),
							(node_index + 1 < tree_parent.length() ? node_index + 1 : node_index), wholeNodeList, s, x);
					s = newSection[0];
					x = newSection[1];
				}
			}
		}

		// Only wholeNodeList is cleared; the other lists are just dropped.
		wholeNodeList.clear();
		wholeNodeList = null;
		lineList = null;
		seperators = null;
		newStyle = null;
		return paragraph;
	}// end method

	/**
	 * Method : clearTextStyle<br>
	 * Description : Clear text style between start position and end position.
	 * 
	 * @param paragraph
	 * @param start start the start postion
	 * @param end end the end postion
	 * @return paragraph
	 */
	@Override
	public JetRptParagraph clearTextStyle(JetRptParagraph paragraph, int start, int end) {
		ParaNodeList wholeNodeList = new ParaNodeListImpl();
		ParaRootNode rootNode = initParagraphLogic(paragraph, wholeNodeList);
		if (rootNode == null || start >= end) {
			return paragraph;
		}

		ParaNodeList lineList = new ParaNodeListImpl();
		ParaNodeListImpl commonNodeList = new ParaNodeListImpl();
		int offset = 0;
		int x = -1;
		int y = -1;

		// temp[0] is the paragraph position where the start leaf begins; getEndLine needs it as
		// its starting sequence.
		int[] temp = getStartLine(lineList, start, true, wholeNodeList, 0, 0);
		offset = temp[0];
		x = temp[1];

		if (lineList.isEmpty())
			return paragraph;

		temp = getEndLine(commonNodeList, end, true, wholeNodeList, x, offset);
		y = temp[2];

		// With -1 as the style type, getSeparatorNode stops only at a node whose marks differ or
		// one that directly holds a text child at a mark.
		ParaTrunkNode separatorNode = getSeparatorNode(lineList, -1);
		ParaNodeList nodes = new ParaNodeListImpl();
		// nodes receives the selected content: text inside the selection becomes text segments
		// with adjacent text joined, and replace leaves are taken as they are.
		collectRangeNodes(wholeNodeList, x, y, nodes);

		if (separatorNode.getNodeType() == 4098) {

			int startIndex = separatorNode.getStartIndex();
			int endIndex = separatorNode.getEndIndex();
			if (startIndex == endIndex) {
				// The selection lies inside one paragraph child, so the paragraph is returned
				// unchanged.
				return paragraph;
			}

			separateWithEndLine(rootNode, wholeNodeList, x, y);

			// Children after startIndex through endIndex are removed from the back so the indexes
			// still to be visited do not shift.
			for (int i = endIndex; i > startIndex; --i) {
				ParaNode tmpNode = separatorNode.childAt(i);
				basicComponentLogic.remove((JetRptObject) tmpNode);

			}

			ParaNode startNode = rootNode.childAt(rootNode.getStartIndex());
			deleteNodeOnStartLine(startNode, wholeNodeList);

			int insertIndex = startIndex;
			// If the start child was removed entirely (open at its left edge, or a replace leaf),
			// the plain nodes go into its old slot; otherwise they go after the part of it that is
			// kept.
			if (startNode.isInfiniteLeft() || startNode.getNodeType() == 258) {
			} else
				insertIndex = startIndex + 1;

			int nodesLength = nodes.size();
			while (nodes.isEmpty() != true) {
				ParaNode paraNode2Insert = nodes.pop();
				basicComponentLogic.add((JetContainable) separatorNode, (JetRptObject) paraNode2Insert, insertIndex);
			}

			// The inserted run is merged with its left neighbour and, when something follows, with
			// its right neighbour.
			if (insertIndex > 0)
				mergeParagraphWidth(rootNode, insertIndex - 1, insertIndex, wholeNodeList, x, y);

			if ((insertIndex + nodesLength) < separatorNode.length())
				mergeParagraphWidth(rootNode, insertIndex + nodesLength - 1, insertIndex + nodesLength, wholeNodeList, x, y);

			return paragraph;
		} else {
			// The slot after the paragraph child that holds the selection end is taken before
			// separateWithEndLine puts the split-off tail there, so the unstyled nodes land
			// between the styled head and that tail.
			int insertIndex = rootNode.getEndIndex() + 1;
			separateWithEndLine(rootNode, wholeNodeList, x, y);

			while (nodes.isEmpty() != true) {
				ParaNode element = nodes.pop();
				basicComponentLogic.add((JetContainable) rootNode, (JetRptObject) element, insertIndex);

			}

			// Everything after the start child of the style separator is removed, and the start
			// child is then trimmed to the text before the selection.
			for (int i = separatorNode.length() - 1; i > separatorNode.getStartIndex(); --i) {
				ParaNode n = separatorNode.childAt(i);
				basicComponentLogic.remove((JetRptObject) n);

			}

			deleteNodeOnStartLine(separatorNode, wholeNodeList);

			wholeNodeList.clear();
			wholeNodeList = null;
			return paragraph;
		}
	}

	/**
	 * Method : collectRangeNodes<br>
	 * Description : Collect nodes between x node and y node.
	 * 
	 * @param wholeNodeList
	 * @param x
	 * @param y
	 * @param paraNodes
	 */
	private void collectRangeNodes(ParaNodeList wholeNodeList, int x, int y, ParaNodeList paraNodes) {

		// For x != y the first leaf contributes its text from the start mark, the leaves in
		// between are joined onto the last pushed text node unless either side is a replace leaf,
		// and the leaf at y contributes text up to its end mark.
		if (x != y) {
			paraNodes.clear();
			ParaNode paraNode = wholeNodeList.item(x);
			if (paraNode.getNodeType() == 257) {
				ParaTextNode n = createTextSegment(((ParaTextNode) paraNode).substring(paraNode.getStartIndex()));
				paraNodes.push(n);
			} else
				paraNodes.push(paraNode);

			for (int i = x + 1; i < y; i++) {
				ParaNode theParaNode1 = wholeNodeList.item(i);

				ParaNode lastParaNode = paraNodes.peek();

				if (lastParaNode.getNodeType() == 258 || theParaNode1.getNodeType() == 258)
					paraNodes.push(theParaNode1);
				else {
					String newNodeText = ((ParaTextNode) lastParaNode).getNodeText().concat(((ParaTextNode) theParaNode1).getNodeText());

					((ParaTextNode) lastParaNode).setNewText(newNodeText);
				}
			}

			ParaNode theParaNode = wholeNodeList.item(y);
			if (theParaNode.getNodeType() != 257)
				paraNodes.push(theParaNode);
			else {
				ParaNode lastParaNode = paraNodes.peek();
				if (lastParaNode.getNodeType() != 257)
					paraNodes.push(theParaNode);
				else {
					String newText = ((ParaTextNode) lastParaNode).getNodeText().concat(
							((ParaTextNode) theParaNode).substring(0, theParaNode.getEndIndex()));
					((ParaTextNode) lastParaNode).setNewText(newText);
				}
			}

		} else {
			// Start and end in the same leaf: a text leaf contributes only the text between its
			// two marks.
			ParaNode node = wholeNodeList.item(x);
			if (node.getNodeType() == 257) {
				ParaTextNode n = createTextSegment(((ParaTextNode) node).substring(node.getStartIndex(), node.getEndIndex()));
				paraNodes.push(n);
			} else
				paraNodes.push(node);
		}
	}

	/**
	 * Method :insertText<br>
	 * Description :Insert string suchs "Hello" into a segment from a sequence.
	 * 
	 * @param paragraph
	 * @param position
	 * @param strValue
	 * @return
	 */
	@Override
	public JetRptParagraph insertText(JetRptParagraph paragraph, int position, String strValue) {
		// Null or empty text leaves the paragraph unchanged.
		if (strValue == null || strValue.length() == 0)
			return paragraph;
		ParaNodeList wholeNodeList = new ParaNodeListImpl();
		ParaRootNode rootNode = initParagraphLogic(paragraph, wholeNodeList);
		if (rootNode == null) {
			return paragraph;
		}

		ParaNodeList lineList = new ParaNodeListImpl();
		int[] temp = getStartLine(lineList, position, true, wholeNodeList, 0, 0);

		int x = temp[1];
		int offset = temp[2];
		// The position is past every leaf: the text is appended to the last leaf when that leaf is
		// text directly under the paragraph (parent type 4098); otherwise a new segment is added
		// at the end.
		if (lineList.isEmpty()) {
			ParaNode node = wholeNodeList.item(x - 1);
			if (node == null || node.getNodeType() == 258 || node.parent().getNodeType() != 4098) {
				ParaTextNode txtNode = createTextSegment(strValue);

				basicComponentLogic.add((JetContainable) rootNode, (JetRptObject) txtNode);
			} else {
				((ParaTextNode) node).appendString(strValue);
			}
		} else {
			// Inside a text leaf, appendString is called on the hit leaf, whose start mark
			// getStartLine has set to the caret offset. At the left edge of a leaf, or on a
			// replace leaf, the text joins the previous leaf if it sits directly under the
			// paragraph, is prefixed to the hit leaf if that one does, and otherwise becomes a new
			// segment at the paragraph's start index.
			ParaNode node = wholeNodeList.item(x);
			if (node.isInfiniteLeft() || node.getNodeType() == 258) { // 如果是无限左边或已经在替换符元素后即元素，则到上一个原始节点检查

				ParaNode perNode = wholeNodeList.item(x - 1);
				if (perNode == null || perNode.getNodeType() == 258) {
					if (!(node.getNodeType() != 258 && node.parent().getNodeType() == 4098)) {
						ParaTextNode txtNode = createTextSegment(strValue);

						basicComponentLogic.add((JetContainable) rootNode, (JetRptObject) txtNode, rootNode.getStartIndex());
					} else
						((ParaTextNode) node).setNewText(strValue + ((ParaTextNode) node).getNodeText());
				} else if (perNode.parent().getNodeType() == 4098) {
					((ParaTextNode) perNode).setNewText(((ParaTextNode) perNode).getNodeText() + strValue);
				} else {
					if (node.getNodeType() == 258) { // 创建一个新的节点
						ParaTextNode txtNode = createTextSegment(strValue);

						basicComponentLogic.add((JetContainable) rootNode, (JetRptObject) txtNode, rootNode.getStartIndex());
					} else if (node.parent().getNodeType() == 4098)
						((ParaTextNode) node).setNewText(strValue + ((ParaTextNode) node).getNodeText());
					else {
						// The caret sits at the left edge of a styled leaf after another styled
						// leaf: the paragraph child on the start path is cut at the caret, so the
						// new unstyled segment goes between the two halves instead of inheriting
						// their styles.
						separateWithStartLine(rootNode, wholeNodeList, x, offset);

						ParaTextNode txtNode = createTextSegment(strValue);

						basicComponentLogic.add((JetContainable) rootNode, (JetRptObject) txtNode, rootNode.getStartIndex());
					}
				}
			} else {
				((ParaTextNode) node).appendString(strValue);
			}
		}

		lineList.clear();
		lineList = null;
		wholeNodeList.clear();
		wholeNodeList = null;

		return (JetRptParagraph) rootNode;
	}

	/**
	 * Method :insertReplaceElement<br>
	 * Description :Insert a ReplaceElement to a paragraph.
	 * 
	 * @param paragraph
	 * @param position
	 * @param obj
	 * @return
	 */
	@Override
	public JetRptParagraph insertReplaceElement(JetRptParagraph paragraph, int position, JetRptObject obj) {
		// Creating the element also makes obj its child, so handleSpecialProperty later finds the
		// replace element as obj's parent and applies the inline restrictions.
		JetRptParaReplaceElement element = createReplaceElement(obj);

		JetRptParagraph par = insertReplaceObjectAtPosition(paragraph, element, position);

		JetRptObject object = element.getObject();
		handleSpecialProperty(object);
		return par;
	}

	/**
	 * Method :deleteParagraphElements<br>
	 * Description : delete elements in paragraph between two positions.
	 * 
	 * @param paragraph
	 * @param start start the start position
	 * @param end end the end position
	 * @return
	 */
	@Override
	public JetRptParagraph deleteParagraphElements(JetRptParagraph paragraph, int start, int end) {
		if (start >= end) {
			return paragraph;
		}

		ParaNodeList wholeNodeList = new ParaNodeListImpl();
		ParaRootNode rootNode = initParagraphLogic(paragraph, wholeNodeList);
		if (rootNode == null) {
			return paragraph;
		}
		
		ParaNodeList lineList = new ParaNodeListImpl();
		ParaNodeList commonNodeList = new ParaNodeListImpl();
		int[] temp = getStartLine(lineList, start, true, wholeNodeList, 0, 0);
		int offset = temp[0] ;
		int x = temp[1] ;
		
		if (lineList.isEmpty()){
			wholeNodeList.clear() ;
			wholeNodeList = null ;
			return paragraph;
		}
		
		temp = getEndLine(commonNodeList, end, true, wholeNodeList, x, offset) ; 
		int y = temp[2] ;
		
		ParaTrunkNode separatorNode = 
				getSeparatorNode(lineList, -1) ;
		// Equal marks mean the whole selection lies inside one child of the separator.
		if (separatorNode.getStartIndex()== separatorNode.getEndIndex()) {
			ParaNode n = separatorNode.childAt(separatorNode.getStartIndex()) ;
			if (n.getNodeType()== 257){
				int sIndex = n.getStartIndex() ;
				int eIndex = n.getEndIndex();
				String headString = ((ParaTextNode)n).substring(0, sIndex) ;
				String tailString = ((ParaTextNode)n).substring(eIndex) ;
				// The text leaf keeps whatever lies before its start mark and after its end mark.
				// Example: "abcdef" with marks 2 and 4 becomes "abef".
				if (headString.length()>0 && tailString.length()>0){
					((ParaTextNode)n).setNewText(headString.concat(tailString)) ;
				}else if (headString.length()>0){//前段有文字
					((ParaTextNode)n).setNewText(headString) ;
				}else if (tailString.length()>0){//后段有文字
					((ParaTextNode)n).setNewText(tailString) ;
				}else{ //没有任何文字
					int len = separatorNode.length() ;
					if (len==1){ //如果只有一个子节点，把该子节点及其整个父节点删除
						// The removed text was the separator's only child, so deleteNodeFully
						// removes it together with any ancestors that would be left empty.
						deleteNodeFully(separatorNode, wholeNodeList) ;
					}else{
						basicComponentLogic.remove((JetRptObject) n) ;
						// A merge is needed only when the removed child had neighbours on both
						// sides; they now sit at startIndex - 1 and startIndex. len was measured
						// before the removal.
						if (separatorNode.getStartIndex()>0 && 
								separatorNode.getStartIndex()<len-1){ //合并
							mergeParagraphWidth(separatorNode,separatorNode.getStartIndex()-1, 
									separatorNode.getStartIndex(), wholeNodeList,-1,-1) ;
						}
					}
				}
			}else if (n.getNodeType()==258){
				int len = separatorNode.length() ;
				basicComponentLogic.remove((JetRptObject) n) ;
				
				if (separatorNode.getStartIndex()>0 && 
						separatorNode.getStartIndex()<len-1){ //合并
					mergeParagraphWidth(separatorNode,separatorNode.getStartIndex()-1, 
							separatorNode.getStartIndex(), wholeNodeList,-1,-1) ;
				}
			}
		}else{
			// The selection covers several children; an edge open on both sides means the whole
			// separator goes.
			boolean leftInfinite = separatorNode.isInfiniteLeft() ;
			boolean rightInfinite = separatorNode.isInfiniteRight() ;
			if (leftInfinite && rightInfinite){//如果左右都是无限的,则直接删除父节点
				deleteNodeFully(separatorNode, wholeNodeList) ;
			}else{
				if (leftInfinite){//只有左边是无限宽度
					// Open only on the left: the children before the end child are removed from
					// the back, which leaves the end child at index 0, and it is then trimmed to
					// the text after the end mark.
					int eIndex = separatorNode.getEndIndex() ;
					for( int i=eIndex-1; i>=0; --i){
						ParaNode n = separatorNode.childAt(i) ;
						basicComponentLogic.remove((JetRptObject) n) ;
						
					}
					ParaNode endNode = separatorNode.childAt(0) ;
					deleteNodeOnEndLine(endNode, wholeNodeList) ;
				}else if (rightInfinite){//只有右边是无限宽度
					// Open only on the right: the children after the start child are removed, then
					// the start child is trimmed to the text before the start mark.
					int sIndex = separatorNode.getStartIndex() ;
					int eIndex = separatorNode.length()-1 ;
					for( int i=eIndex; i>sIndex; --i ){
						ParaNode n = separatorNode.childAt(i) ;
						basicComponentLogic.remove((JetRptObject) n) ;
						
					}
					ParaNode startNode = separatorNode.childAt(sIndex) ;
					deleteNodeOnStartLine(startNode, wholeNodeList) ;
				}else{ //都是有限
					// Bounded on both sides: the end child is trimmed first, while the indexes are
					// still unchanged, then the children in between are removed from the back,
					// then the start child is trimmed. The survivors at sIndex and sIndex + 1 are
					// merged.
					int eIndex = separatorNode.getEndIndex() ;
					int sIndex = separatorNode.getStartIndex() ;
					ParaNode endNode = separatorNode.childAt(eIndex) ;
					deleteNodeOnEndLine(endNode, wholeNodeList) ;
					for( int i=eIndex-1; i>sIndex; --i) {
						ParaNode n = separatorNode.childAt(i) ;
						basicComponentLogic.remove((JetRptObject) n) ;
						
					}
					ParaNode startNode = separatorNode.childAt(sIndex) ;
					deleteNodeOnStartLine(startNode, wholeNodeList) ;
					
					if (sIndex == separatorNode.length()){
						mergeParagraphWidth(separatorNode, sIndex, 
								sIndex, wholeNodeList,-1,-1) ;
					}else{
						mergeParagraphWidth(separatorNode, sIndex, 
								sIndex+1,wholeNodeList,-1,-1) ;
					}
					
				}
			}
		}
		
		lineList.clear() ;
		commonNodeList.clear() ;
		wholeNodeList.clear() ;
		lineList = commonNodeList = null ;
		wholeNodeList = null ;
		return paragraph;
	}

	/**
	 * Method :deleteParagraphReplaceElement<br>
	 * Description : delete a field from paragraph.
	 * 
	 * @param paragraph
	 * @param replaceElement
	 * @return
	 */
	@Override
	public JetRptParagraph deleteParagraphReplaceElement(JetRptParagraph paragraph, JetRptParaReplaceElement replaceElement) {
		ParaNodeList wholeNodeList = new ParaNodeListImpl();
		ParaRootNode rootNode = initParagraphLogic(paragraph, wholeNodeList);
		if (rootNode == null) {
			return paragraph;
		}

		// The index is read before the removal; afterwards the former left and right neighbours
		// sit at index - 1 and index and are merged when both exist.
		int index = paragraph.indexOf(replaceElement, -1);
		basicComponentLogic.remove(replaceElement);
		if (index >= 1 && index < paragraph.length())
			mergeParagraphWidth(rootNode, index - 1, index, wholeNodeList, -1, -1);
		wholeNodeList.clear();
		wholeNodeList = null;
		
		return paragraph;
	}

	/**
	 * Method :insertSelectionTo<br>
	 * Description : Insert a selection to another paragraph.
	 * 
	 * @param src 
	 * @param start start the start position
	 * @param end end the end position
	 * @param dest insert in target paragraph
	 * @param position position the position of inserting
	 * @return
	 */
	@Override
	public JetRptParagraph[] insertSelectionTo(JetRptParagraph src, int start, int end, JetRptParagraph dest, int position) {
		// Invalid arguments return both paragraphs untouched.
		if (src == null || end < 0 || start >= end || position < 0)
			return new JetRptParagraph[] { src, dest };
		ParaNodeListImpl srcWholeNodeList = new ParaNodeListImpl();
		ParaNodeListImpl destWholeNodeList = new ParaNodeListImpl();
		// srcWholeNodeList is filled from dest and destWholeNodeList from src; each later call
		// pairs dest's leaves with rootNode2 and src's leaves with rootNode1.
		ParaRootNode rootNode2 = initParagraphLogic(dest, srcWholeNodeList);
		ParaRootNode rootNode1 = initParagraphLogic(src, destWholeNodeList);

		int x;
		ParaNodeList srcSeperators = new ParaNodeListImpl();

		// Marks the selection start in src; offset and x seed getEndLine so it resumes at the
		// start leaf.
		int[] temp = 
				getStartLine(srcSeperators, start, true, destWholeNodeList,0,0) ;
		int offset = temp[0] ;
		x = temp[1] ;

		if (rootNode2 == null || rootNode1 == null || srcSeperators.isEmpty()) {
			return new JetRptParagraph[] { src, dest };
		}

		ParaNodeList srcSeperators1 = new ParaNodeListImpl();
		getEndLine(srcSeperators1, end, true, destWholeNodeList, x, offset) ;

		ParaNodeList destSeperators = new ParaNodeListImpl();

		// Marks the caret position in dest on dest's own leaf list.
		getStartLine(destSeperators, position, true, srcWholeNodeList, 0, 0) ;
		if (destSeperators.isEmpty()) {
			// insert the selection at the end
			int pos = rootNode2.length();
			
			// copyRangeTo copies src's children between the paragraph's start and end marks,
			// trimming the edge text leaves to the marks and deep-duplicating embedded objects
			// into new replace elements.
			copyRangeTo(rootNode1, rootNode1.getStartIndex(), rootNode1.getEndIndex(), rootNode2, pos);
			if (pos>0){
				mergeParagraphWidth(rootNode2,pos-1,pos,srcWholeNodeList,-1,-1) ;
			}
		} else {
			
			// Cuts dest at the caret; afterwards its start mark points at the right-hand part,
			// which becomes the insertion slot.
			separateWithStartLine(rootNode2, srcWholeNodeList, -1, -1) ; 

			int destIndex = rootNode2.getStartIndex();
			// copyRangeTo adds one top-level node for each source child in the range, so the copy
			// spans this many slots. Example: marks 2 and 4 give selLength 3, placed at destIndex
			// .. destIndex + 2.
			int selLength = rootNode1.getEndIndex() - rootNode1.getStartIndex() + 1;
			
			int destRootNodeLength = rootNode2.length() ;
			copyRangeTo(rootNode1, rootNode1.getStartIndex(), rootNode1.getEndIndex(), rootNode2, destIndex);
			
			
			// The right seam is merged before the left, so destIndex still names the first copied
			// node when the left seam is merged.
			if (destIndex < destRootNodeLength){//如果不是插入到段落末尾，则需要合并未被选中的内容
				mergeParagraphWidth(rootNode2, destIndex + selLength - 1, destIndex + selLength, srcWholeNodeList, -1, -1) ;
			}
			
			if (destIndex>0) //和被插入内容的左边合并 
				mergeParagraphWidth(rootNode2, destIndex-1, destIndex, srcWholeNodeList, -1,-1) ;
			
		}

		srcSeperators1.clear();
		srcSeperators1 = null;
		destSeperators.clear();
		destSeperators = null;
		srcSeperators.clear();
		srcSeperators = null;
		destWholeNodeList.clear();
		destWholeNodeList = null;
		srcWholeNodeList.clear();
		srcWholeNodeList = null;
		return new JetRptParagraph[] { src, dest };
	}

	/**
	 * Method :mergeParagraph <br>
	 * Description :Merge of two paragraphs, they will be combined as one paragraph.
	 * 
	 * @param paragraph
	 * @param selectedParagraph
	 */
	@Override
	public JetRptParagraph mergeParagraph(JetRptParagraph paragraph, JetRptParagraph selectedParagraph) {
		// A null argument returns the other one unchanged.
		if (paragraph == null) {
			return selectedParagraph;
		}

		if (selectedParagraph == null) {
			return paragraph;
		}

		// If either paragraph is empty, no styles need comparing: an empty selected paragraph is
		// just removed, and an empty target takes over all its children.
		if (selectedParagraph.length() == 0) {
			basicComponentLogic.remove(selectedParagraph);
			return paragraph;
		} else if (paragraph.length() == 0) {
			moveChildrenNode(selectedParagraph, paragraph);
			basicComponentLogic.remove(selectedParagraph);
			return paragraph;
		}

		ParaNodeList paraNodes = new ParaNodeListImpl();
		initParagraphLogic(paragraph, paraNodes);
		Hashtable hashTable = new Hashtable();
		// hashTable collects each style name whose paragraph-level value differs between the two
		// paragraphs, with the selected paragraph's value, so moved text can be wrapped to keep
		// the values it had there.
		for (int i = 0; i < NStyle.TYPE_NAME.length; ++i) {

			String srcStyleValue = selectedParagraph.nameToProperty(NStyle.TYPE_NAME[i]).toUnitString();
			if (!srcStyleValue.equals(paragraph.nameToProperty(NStyle.TYPE_NAME[i]).toUnitString())) {
				hashTable.put(NStyle.TYPE_NAME[i], srcStyleValue);
			}
		}

		// start is the index the first moved child will get in the target paragraph.
		int start = paragraph.length();
		// 为了避免动态变化，拷贝一份节点进行循环操作
		int index = 0; //插入到段落中后生成的新节点计数
		List selectedParaChildNodes = new Vector(selectedParagraph.getChildrenList());
		Iterator iterator = selectedParaChildNodes.iterator();
		// 空哈希表
		if (hashTable.isEmpty()) {
			while (iterator.hasNext()) {
				JetObject node = (JetObject) iterator.next();
				basicComponentLogic.remove(node);
				basicComponentLogic.add(paragraph, node);
				// index counts the top-level nodes appended, which bounds the final merge.
				++index;
			}
		} else {
			List nodeList = new Vector();
			Object node = null;
			while (iterator.hasNext()) {
				node = iterator.next();
				if (node instanceof ParaNode) {
					// Replace elements are never wrapped: any text or style nodes gathered before
					// one are first placed under a single style chain, then the replace element is
					// moved across unchanged.
					if (((ParaNode) node).getNodeType() == 258) { //替换符元素
						//如果有文字段未处理，则先处理
						if (nodeList.size() > 0) {
							basicComponentLogic.add(paragraph, buildStyleChain(hashTable, nodeList));
							++index;
							nodeList.clear();
						}

						/* insert replaceElement to separator */
						basicComponentLogic.remove((JetObject) node);
						basicComponentLogic.add(paragraph, (JetObject) node);
						++index;
					} else { // 	文字段
						nodeList.add(node);
					}
				}
			}
			// 剩余的文字段也需要生成文字段节点
			if (nodeList.size() > 0) {
				basicComponentLogic.add(paragraph, buildStyleChain(hashTable, nodeList));
				++index;
				nodeList.clear();
			}
		}
		//合并段落，使之成为一个段落
		mergeParagraphWidth(paragraph, start - 1, start - 1 + index, paraNodes, -1, -1);
		paraNodes.clear();
		paraNodes = null;
		return paragraph;
	}

	/**
	 * Creates one style node for each table entry, each nested inside the previous, and moves the
	 * given nodes under the innermost one; the outermost node is returned. mergeParagraph calls it
	 * only when the table is non-empty, since with an empty table tmpStyle would stay null.
	 */
	private JetRptParaStyleElement buildStyleChain(Hashtable hashTable, List nodeList) {
		JetRptParaStyleElement style = null;
		JetRptParaStyleElement tmpStyle = null;
		for (Iterator iter = hashTable.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();

			JetRptParaStyleElement styleNode = (JetRptParaStyleElement) createStyleElement(new ParaStyle((String) entry.getKey(),
					new ParaStyleValue((String) entry.getValue(), 9002)));

			// The nesting order follows the Hashtable's iteration order.
			if (tmpStyle == null)
				tmpStyle = style = styleNode;
			else {
				styleNode.setParentDirectly(tmpStyle);
				tmpStyle.getChildren().add(styleNode);
				tmpStyle = styleNode;
			}
		}

		for (Iterator nodeListIter = nodeList.iterator(); nodeListIter.hasNext();) {
			ParaNode temp = (ParaNode) nodeListIter.next();
			basicComponentLogic.remove((JetObject) temp);
			basicComponentLogic.add(tmpStyle, (JetObject) temp);
		}

		return style;
	}

	/**
	 * Method :splitParagraph<br>
	 * Description : Split a paragraph to two paragraphs.
	 * 
	 * @param paragraph
	 * @param position
	 * @return
	 */
	@Override
	public JetRptParagraph[] splitParagraph(JetRptParagraph paragraph, int position) {

		ParaNodeList wholeNodeList = new ParaNodeListImpl();
		ParaRootNode rootNode = initParagraphLogic(paragraph, wholeNodeList);
		if (rootNode == null) {
			return new JetRptParagraph[]{null,null};
		}

		// array[0] is the original paragraph, which keeps the part before the caret; array[1] is a
		// new editable paragraph that receives the rest.
		JetRptParagraph[] array = new JetRptParagraph[2];
		array[0] = (JetRptParagraph) rootNode;
		array[1] = new JetRptParagraph();
		array[1].setEditable();

		// 拷贝属性和段落节点
		JetRptObject.copyProperties(array[1], array[0]);

		ParaNodeList lineList = new ParaNodeListImpl();
		int[] temp = getStartLine(lineList, position, true, wholeNodeList, 0, 0);

		int x = temp[1];
		int offset = temp[2];
		// The caret is past every leaf, so no children move; the loop looks back from the last
		// leaf for a text leaf whose properties are copied, and stops at the first leaf with a
		// non-zero length.
		if (lineList.isEmpty()) {
			if (wholeNodeList.size() == 0) {

			} else {
				while (!wholeNodeList.isEmpty()) {
					ParaNode temps = wholeNodeList.pop();
					if (temps.getNodeType() == 257) {
						JetRptObject.copyProperties(array[1], (JetRptObject) temps);
						break;
					}else if (temps.length() > 0)
						break;
				}
			}
			lineList.clear();
			lineList = null;
			wholeNodeList.clear();
			wholeNodeList = null;
			return array;
		}

		ParaNode node = wholeNodeList.item(x - 1);
		ParaNode node_1 = wholeNodeList.item(x);
		// Both branches decide whether the paragraph child at the caret needs cutting; when it
		// does, separateWithStartLine cuts it and moves the paragraph's start mark to the
		// right-hand part.
		if ((node == null && node_1.isInfiniteLeft()) || (node_1.parent().getNodeType() == 4098 && node_1.isInfiniteLeft())) {
			if (node == null && node_1.parent().getNodeType() != 4098) {
				JetRptObject.copyProperties(array[0], (JetRptObject) node_1);
			}
		} else if (node == null || node.parent().getNodeType() != 4098 || !node_1.isInfiniteLeft()) {
			separateWithStartLine((JetRptParagraph) rootNode, wholeNodeList, x, offset);
		}
		// 将分割点以后的节点全部转移至新的段落
		moveChildrenNode(array[0], array[1], array[0].getStartIndex(), array[0].length() - 1);
		lineList.clear();
		lineList = null;
		wholeNodeList.clear();
		wholeNodeList = null;

		return array;
	}

	/**
	 * Method :hasDefaultStyleValue<br>
	 * Description :判断格式的设置是否和默认的相同
	 * 
	 * @param rootNode
	 * @param aStyle
	 * @return
	 */
	private boolean hasDefaultStyleValue(ParaRootNode rootNode, NStyle aStyle) {
		String styleName = aStyle.getStyleName();
		String styleValue = aStyle.getValue().getStringValue();

		JetRptParagraph paragraph = (JetRptParagraph) rootNode;
		String defaultValue = paragraph.getStyleDefValueString(styleName);
		// A style name with no known default always counts as non-default.
		if (defaultValue != null)
			return styleValue.equals(defaultValue);

		return false;
	}

	/**
	 * Method :initParagraphLogic<br>
	 * Description : initialize the paragraph and add all the nodes to the list.
	 * 
	 * @param paragraph
	 * @param paraNodes Initialized wholeNodeList
	 * @return ParaRootNode
	 */
	protected ParaRootNode initParagraphLogic(JetRptParagraph paragraph, ParaNodeList paraNodes) {
		ParaRootNode rootNode = null;
		if (paragraph == null)
			return null;
		rootNode = parseRoot(paragraph, paraNodes);
		return rootNode;
	}

	/**
	 * Method : parseRoot<br>
	 * Description :Parse the paragraph with nodes.
	 * 
	 * @param aRootNode
	 * @param aParaNodeList
	 * @return
	 */
	protected ParaRootNode parseRoot(ParaRootNode aRootNode, ParaNodeList aParaNodeList) {
		ParaRootNode rootNode = aRootNode;
		if (aParaNodeList == null) {
			aParaNodeList = new ParaNodeListImpl();
		} else {
			aParaNodeList.clear();
		}
		// The iterator visits the paragraph and its descendants one node at a time until next()
		// returns null.
		TreeIterater iterator = new TreeIterater(rootNode, false);
		Object o = iterator.next();
		ParaNode node = null;
		while (o != null) {
			node = (ParaNode) o;
			// Only types with bit 0x100 set are listed. Of the types this class tests, 257 (0x101)
			// and 258 (0x102) have it, while 4097 (0x1001) and 4098 (0x1002) do not, so the list
			// holds only leaves, in visiting order.
			if ((node.getNodeType() & 0x100) != 0)
				aParaNodeList.push(node);
			node.resetSEIndex();
			// The branch under a node of type 258, the embedded object, is skipped, so its own
			// descendants are neither listed nor reset.
			if (node.getNodeType() == 258)
				iterator.skipBranch();

			o = iterator.next();
		}
		iterator = null;
		return rootNode;
	}

	/**
	 * Method : getStartLine <br>
	 * Description : Find the most indepth node which is full seperated and it's highest ancestor
	 * 
	 * @param list 返回的分隔符节点
	 * @param position 在段落中的偏移量.
	 * @param bLeftInfinate 是否是left-infinate
	 * @param wholeNodeList 	包含至上而下的所有符合条件的分隔符节点
	 * @param x 起始位置
	 * @param offset 偏移量
	 * @return int[] 返回一个三元数组{seQence,x,x}
	 */
	protected int[] getStartLine(ParaNodeList list, int position, boolean bLeftInfinate, ParaNodeList wholeNodeList, int x, int offset) {
		// Scans the flat list from index x with seQence as the paragraph position where item x
		// starts. It returns {seQence, x, x}: the start position of the hit leaf and its index
		// twice. With no hit, x ends at the list size and list stays empty.
		list.clear();
		int seQence = offset;
		ParaNode node = null;
		boolean find = false;

		if (bLeftInfinate) {
			for (; x < wholeNodeList.size(); x++) {
				node = wholeNodeList.item(x);
				if (node.isIncludePosition(false, position - seQence)) {
					node.setStartIndex(position - seQence);
					find = true;
					break;
				}
				seQence += node.length();
			}
		} else {
			// With bLeftInfinate false, a replace leaf that contains the relative position pushes
			// position forward by its own length, so the caret moves past the replace element onto
			// the following leaf.
			for (; x < wholeNodeList.size(); ++x) {
				node = wholeNodeList.item(x);
				if (node.getNodeType() == 258) {
					if (node.isIncludePosition(false, position - seQence))
						position += node.length();
					seQence += node.length();
				} else {
					if (node.isIncludePosition(false, position - seQence)) {
						node.setStartIndex(position - seQence);
						find = true;
						break;
					}
					seQence += node.length();
				}
			}
		}

		if (find) {
			// The loop climbs from the hit leaf through every ancestor of type 4097 up to the
			// first ancestor of another type. Each ancestor's start mark is set to the index of
			// the child on the path, and each is put at the head of list, so list runs from the
			// top node down to the leaf's parent.
			for (ParaNode tmp = null; true;) {
				tmp = (ParaTrunkNode) node.parent();
				((ParaTrunkNode) tmp).setStartIndex(((ParaTrunkNode) tmp).indexOf(node));
				list.insert(0, tmp);
				if (tmp.getNodeType() != 4097)
					break;
				node = tmp;
			}
		}
		return new int[] { seQence, x, x };
	}

	/**
	 * Method :getEndLine <br>
	 * Description : Find the most indepth node which is full seperated and it's highest ancestor
	 * 
	 * @param list 
	 * @param position 在段落中的偏移量.
	 * @param bRightInfinate 是否是right-infinate
	 * @param wholeNodeList 包含至上而下的所有符合条件的分隔符节点
	 * @param x 起始位置
	 * @param offset 偏移量
	 * @return int[] 返回一个三元数组{seQence,x,y}
	 */
	protected int[] getEndLine(ParaNodeList list, int position, boolean bRightInfinate, ParaNodeList wholeNodeList, int x, int offset) {
		// y starts at x, so the end search resumes at the start leaf; offset must therefore be the
		// start position of that leaf, as returned by getStartLine.
		int y = x;
		boolean find = false;
		int seQence = offset;
		ParaNode node = null;
		if (bRightInfinate) {
			for (; y < wholeNodeList.size(); ++y) {
				node = wholeNodeList.item(y);
				if (node.isIncludePosition(true, position - seQence)) {
					node.setEndIndex(position - seQence);
					// After a hit seQence equals position, the end position itself.
					seQence += position - seQence;
					find = true;
					break;
				}
				seQence += node.length();
			}
		} else {
			// With bRightInfinate false the scan stops at the first non-text leaf, backs up to the
			// text leaf before it (tmp), and marks that leaf as selected through to its full
			// length. Example: "ab", then a replace leaf, with end 10 gives the "ab" leaf an end
			// mark of 2.
			for (int tmp = y; y < wholeNodeList.size(); ++y) {
				node = wholeNodeList.item(y);
				if (node.getNodeType() != 257) {
					node = wholeNodeList.item(tmp);
					node.setEndIndex(node.length());
					y = tmp;
					find = true;
					break;
				}
				if (node.isIncludePosition(true, position - seQence)) {
					node.setEndIndex(position - seQence);
					seQence += position - seQence;
					tmp = y;
					find = true;
					break;
				}
				tmp = y;
				seQence += node.length();
			}
		}

		// As in getStartLine, the end marks are set on the chain from the leaf up to the first
		// non-style ancestor, and that chain is put at the head of list.
		if (find) {
			for (ParaNode tmp = null; true;) {
				tmp = node.parent();
				((ParaTrunkNode) tmp).setEndIndex(((ParaTrunkNode) tmp).indexOf(node));
				list.insert(0, tmp);
				if (tmp.getNodeType() != 4097)
					break;
				node = tmp;
			}
			return new int[] { seQence, x, y };
		} else {
			return new int[] { seQence, x, y };
		}

	}

	/**
	 * Method : getSeparatorNode <br>
	 * Description :Get the most indepth node who is seperated by start index
	 * 
	 * @param aSequenceList
	 * @param aStyleType
	 * @return ParaTrunkNode is a component from start node to root node.
	 */
	protected ParaTrunkNode getSeparatorNode(ParaNodeList aSequenceList, int aStyleType) {
		
		if ((aSequenceList == null) || (aSequenceList.isEmpty())) {
			return null;
		}
		ParaNode node = null;
		int i = 0;
		node = aSequenceList.item(i++);

		// A one-element path, or a top node whose start and end marks differ, makes the top node
		// itself the separator.
		if (aSequenceList.size() == 1)
			return (ParaRootNode) node;
		
		if (node.getStartIndex() != node.getEndIndex())
			return (ParaRootNode) node;
		
		// Otherwise the walk goes down the path to the first style node whose marks differ, whose
		// style type equals aStyleType, or whose marked start or end child is a text leaf of type
		// 257.
		for (node = null;;) {
			node = aSequenceList.item(i);
			if (node.getStartIndex() != node.getEndIndex()) {
				node = aSequenceList.item(i);
				break;
			}
			if (((ParaStyleNode) node).getStyleType() == aStyleType) {
				node = aSequenceList.item(i);
				break;
			}
			if (((ParaStyleNode) node).childAt(node.getStartIndex()).getNodeType() == 257
					|| ((ParaStyleNode) node).childAt(node.getEndIndex()).getNodeType() == 257) {
				node = aSequenceList.item(i);
				break;
			}
			i++;
		}
		return (ParaTrunkNode) node;
	}

	/**
	 * Method : getParentNode<br>
	 * Description : Get the parent PararootNode.
	 * 
	 * @param leaf
	 * @return
	 */
	protected ParaTrunkNode getParentNode(ParaTrunkNode leaf) {
		ParaTrunkNode tree_parent;
		// A paragraph node (type 4098) is its own tree parent; a style node's tree parent is its
		// direct parent.
		if (leaf.getNodeType() == 4098) {
			tree_parent = leaf;
		} else {
			tree_parent = (ParaTrunkNode) leaf.parent();
		}
		return tree_parent;
	}

	/**
	 * Reset the start and end index of the nodes in the list from x (inclusive) to y (exclusive).
	 * @param SeSequenceList
	 * @param x
	 * @param y
	 */
	protected void restoreSEStatus(ParaNodeList SeSequenceList, ParaNode x, ParaNode y) {
		if (SeSequenceList == null || SeSequenceList.size() == 0)
			return;
		// Null bounds mean from the head of the list or to its end; a bound missing from the list
		// makes the call do nothing.
		int si = (x == null ? 0 : SeSequenceList.indexOf(x));
		int ei = (y == null ? SeSequenceList.size() : SeSequenceList.indexOf(y));
		if (si < 0 || ei < 0)
			return;
		for (int i = si; i < ei; i++) {
			SeSequenceList.item(i).resetSEIndex();
		}
	}

	/**
	 * Method :moveChildrenNode <br>
	 * Description : Move children node from one root node to another root node and it's parent set correctly.
	 * 
	 * @param src
	 * @param dest
	 */
	protected void moveChildrenNode(ParaTrunkNode src, ParaTrunkNode dest) {
		// Appends all of src's children after dest's existing children.
		moveChildrenNode(src, 0, src.length() - 1, dest, dest.length());
	}

	/**
	 * Method :moveChildrenNode<br>
	 * Description :Move children node from one root node to the head of another root node. <br/>
	 * and it's parent set correctly
	 * 
	 * @param src
	 * @param dest
	 * @param from
	 * @param to
	 */
	protected void moveChildrenNode(ParaTrunkNode src, ParaTrunkNode dest, int from, int to) {
		// Moves src's children from 'from' to 'to' to the head of dest.
		moveChildrenNode(src, from, to, dest, 0);
	}

	/**
	 * Method : moveChildrenNode<br>
	 * Description : Move children node from one root node to another root node. <br/>
	 * and it's parent set ok
	 * 
	 * @param aSrcRoot source node
	 * @param x start position
	 * @param y end position
	 * @param aDestRoot destination node
	 */
	protected void moveChildrenNode(ParaTrunkNode aSrcRoot, int x, int y, ParaTrunkNode aDestRoot, int aAimPos) {
		// Walking from y down to x and inserting each child at aAimPos keeps the original order in
		// dest. The children lists are edited directly, so nothing passes through
		// basicComponentLogic.
		for (int i = y; i >= x; --i) {
			JetRptObject node = (JetRptObject) aSrcRoot.childAt(i);
			aDestRoot.getChildrenList().add(aAimPos, node);
			node.setParent((JetContainable) aDestRoot);
		}

		// Index x is removed y - x + 1 times, which removes the whole block.
		for (int k = x; k <= y; k++)
			aSrcRoot.getChildrenList().remove(x);
		// src's start and end marks are then shifted for the removed block of y - x + 1 children.
		// Example: marks 5 and 8 with children 1 to 2 moved become 3 and 6.
		int old_main_end_index = aSrcRoot.getEndIndex();
		int old_main_start_index = aSrcRoot.getStartIndex();
		if (x <= old_main_start_index) {
			if (x < old_main_start_index) {
				if (y <= old_main_start_index) {
					aSrcRoot.setStartIndex(old_main_start_index - (y - x + 1));
					aSrcRoot.setEndIndex(old_main_end_index - (y - x + 1));
				} else {
					aSrcRoot.setStartIndex(x);
					if (y < old_main_end_index)
						aSrcRoot.setEndIndex(old_main_end_index - (y - x + 1));
					else
						aSrcRoot.setEndIndex(aSrcRoot.getStartIndex());
				}
			}// x<old_main_start_index
			else {
				if (y == old_main_start_index) {
					aSrcRoot.setEndIndex(old_main_end_index - (y - x + 1));
				} else {
					if (y < old_main_end_index)
						aSrcRoot.setEndIndex(old_main_end_index - (y - x + 1));
					else
						aSrcRoot.setEndIndex(aSrcRoot.getStartIndex());
				}
			}
		}// x<=old_main_start_index
		else {
			if (x < old_main_end_index) {
				if (y < old_main_end_index)
					aSrcRoot.setEndIndex(old_main_end_index - (y - x + 1));
				else
					aSrcRoot.setEndIndex(x);
			}
			else if (x == old_main_end_index) {
				aSrcRoot.setEndIndex(x);
			}
		}
	}

	/**
	 * Method :deleteNodeOnStartLine<br>
	 * Description : Delete the children nodes on start line including itself by the start line
	 * 
	 * @param node s the start node
	 * @param wholeNodeList
	 */
	protected void deleteNodeOnStartLine(ParaNode node, ParaNodeList wholeNodeList) {
		// Removes everything from the start mark onward. A style node open at its left edge goes
		// entirely; otherwise its children after the start child go and the start child is handled
		// recursively. A text leaf keeps only the text before its start mark and is removed when
		// that is empty.
		if (node.getNodeType() == 4097) {
			if (node.isInfiniteLeft()) {
				deleteNodeFully((ParaStyleNode) node, wholeNodeList);
			} else {
				int startIndex = node.getStartIndex();
				int len = node.length();
				for (int i = len - 1; i > startIndex; --i) {
					ParaNode tmpNode = ((ParaStyleNode) node).childAt(i);
					basicComponentLogic.remove((JetRptObject) tmpNode);
					
				}
				ParaNode startNode = ((ParaStyleNode) node).childAt(startIndex);
				deleteNodeOnStartLine(startNode, wholeNodeList);
			}
		} else {
			if (node.getNodeType() == 258)
				basicComponentLogic.remove((JetRptObject) node);
			else if (node.getNodeType() == 257) {
				String newText = ((ParaTextNode) node).substring(0, node.getStartIndex());
				if (newText.length() == 0) {
					basicComponentLogic.remove((JetRptObject) node);
				} else
					((ParaTextNode) node).setNewText(newText);
			}
		}
	}

	/**
	 * Method :deleteNodeOnEndLine<br>
	 * Description : Delete the children nodes on start line including itself by the end line
	 * 
	 * @param node e the last node for deleting
	 * @param wholeNodeList
	 */
	protected void deleteNodeOnEndLine(ParaNode node, ParaNodeList wholeNodeList) {
		// Mirrors deleteNodeOnStartLine for the end mark. The end child is handled first and then
		// every child before it is removed, so a text leaf keeps only the text after its end mark.
		if (node.getNodeType() == 4097) {
			// 如果子节点的位置是无限的则删除所有的子节点
			if (node.isInfiniteRight()) {
				deleteNodeFully((ParaStyleNode) node, wholeNodeList);
			} else { // 删除第一个节点，删除后面所有的兄弟节点(x-1,x-2,...,0)并且删除父节点
				int endIndex = node.getEndIndex(); // 基本就是children的index
				ParaNode endNode = ((ParaStyleNode) node).childAt(endIndex);
				deleteNodeOnEndLine(endNode, wholeNodeList);
				for (int i = endIndex - 1; i >= 0; --i) {
					ParaNode tmpNode = ((ParaStyleNode) node).childAt(i);
					basicComponentLogic.remove((JetRptObject) tmpNode);
					
				}
			}
		} else {
			if (node.getNodeType() == 258) {
				basicComponentLogic.remove((JetRptObject) node);
				
			} else if (node.getNodeType() == 257) {
				String newText = ((ParaTextNode) node).substring(node.getEndIndex());
				if (newText.length() == 0) {
					basicComponentLogic.remove((JetRptObject) node);
					
				} else
					((ParaTextNode) node).setNewText(newText);
			}
		}
	}

	/**
	 * Method : deleteNodeFully<br>
	 * Description : Delete a node whthout any text line in a container
	 * 
	 * @param delNode 
	 * @param wholeNodeList
	 */
	protected ParaTrunkNode deleteNodeFully(ParaTrunkNode delNode, ParaNodeList wholeNodeList) {

		// A paragraph node is emptied but kept.
		if (delNode.getNodeType() == 4098) {
			for (int i = delNode.length() - 1; i >= 0; --i) {
				ParaNode paraNode = delNode.childAt(i);
				basicComponentLogic.remove((JetRptObject) paraNode);
			}
			return delNode;
		}

		ParaTrunkNode tmpNode = delNode;
		ParaTrunkNode parent = null;
		// The climb passes over ancestors whose only child is the node below, so a chain of style
		// nodes that would be left empty goes at once. The first ancestor that is the paragraph or
		// has other children loses the topmost empty node, and the neighbours left at nodeIndex -
		// 1 and nodeIndex are merged.
		while (true) {
			parent = (ParaTrunkNode) tmpNode.parent();
			if (parent.getNodeType() == 4098 || parent.length() > 1) {
				int nodeIndex = parent.indexOf(tmpNode);
				basicComponentLogic.remove((JetRptObject) tmpNode);
				if (nodeIndex < parent.length() && nodeIndex > 0)
					mergeParagraphWidth(parent, nodeIndex - 1, nodeIndex, wholeNodeList, -1, -1);

				return parent;
			}
			tmpNode = parent;
		}
	}

	private void copySegmentFormat(JetRptParaTextSegment s1, JetRptParaTextSegment s2) {

	}

	protected void removeDefaultStyleDeepth(ParaRootNode rootNode, int si, int ei) {

	}

	/**
	 * Method : copyRangeTo<br>
	 * Description : 复制一个范围内的东西，不包括超级父节点范围内的东西。<br/>
	 * 当做插入替换符元素来处理
	 * 
	 * @param parentRoot 
	 * @param si 
	 * @param ei 
	 * @param dest 
	 * @param cp have set the right child pointer
	 */
	private void copyRangeTo(ParaTrunkNode parentRoot, int si, int ei, ParaTrunkNode dest, int cp) {
		// When one child holds the whole range, a style node is copied recursively within its own
		// marks, where a negative mark stands for its first or last child, and a text leaf is
		// copied between its marks.
		if (si == ei) {
			ParaNode node = parentRoot.childAt(si);
			if (node.getNodeType() == 4097) {
				ParaStyleNode style = (ParaStyleNode) node;
				ParaStyleNode newNode = createStyleElement(style.getStyle());
				copyRangeTo(style, (style.getStartIndex() < 0 ? 0 : style.getStartIndex()), (style.getEndIndex() < 0 ? style.length() - 1 : style
						.getEndIndex()), newNode, 0);
				basicComponentLogic.add((JetContainable) dest, (JetRptObject) newNode, cp);
			} else if (node.getNodeType() == 257) { // 文字段
				ParaTextNode unit = (ParaTextNode) node;
				ParaTextNode newUnit = createTextSegment((unit.substring(unit.getStartIndex(), unit.getEndIndex())));
				basicComponentLogic.add((JetContainable) dest, (JetRptObject) newUnit, cp);

			} else if (node.getNodeType() == 258) {
				ParaReplaceNode replaceNode = (ParaReplaceNode) node;
				// Replace elements are copied as a deepDup of the embedded object with an empty
				// displayName, wrapped through createReplaceElement, which throws for objects that
				// are not JRObjectTemplate.
				JetRptObject object = (JetRptObject) ((ReplaceElement) replaceNode).getObject().deepDup();
				object.displayName.set("");
				JetRptParaReplaceElement element = createReplaceElement(object);
				basicComponentLogic.add((JetContainable) dest, (JetRptObject) element, cp);
			}
		} else {
			// Every piece goes to the same index cp in reverse order (end child, then the middle
			// children, which copyChildrenTo also walks backwards, then the start child), so the
			// copy ends up in source order.
			ParaNode node = null;
			node = parentRoot.childAt(ei);
			// copy the end node
			if (node.getNodeType() == 4097) { // 样式元素
				ParaStyleNode style = (ParaStyleNode) node;
				ParaStyleNode newNode = createStyleElement(style.getStyle());
				copyRangeTo(style, 0, (style.getEndIndex() < 0 ? style.length() - 1 : style.getEndIndex()), newNode, 0);
				basicComponentLogic.add((JetContainable) dest, (JetRptObject) newNode, cp);
			} else if (node.getNodeType() == 257) { // 文字段
				ParaTextNode unit = (ParaTextNode) node;
				ParaTextNode newUnit = createTextSegment((unit.substring(0, unit.getEndIndex())));
				basicComponentLogic.add((JetContainable) dest, (JetRptObject) newUnit, cp);
			} else if (node.getNodeType() == 258) {
				ParaReplaceNode replaceNode = (ParaReplaceNode) node;
				JetRptObject object = (JetRptObject) ((ReplaceElement) replaceNode).getObject().deepDup();
				object.displayName.set("");
				JetRptParaReplaceElement element = createReplaceElement(object);
				basicComponentLogic.add((JetContainable) dest, (JetRptObject) element, cp);
			}

			copyChildrenTo(parentRoot, si + 1, ei - 1, dest, cp); // 不改变cp的值
			// copy the start node
			node = parentRoot.childAt(si);
			if (node.getNodeType() == 4097) { // 样式元素
				ParaStyleNode style = (ParaStyleNode) node;
				ParaStyleNode newNode = createStyleElement(style.getStyle());
				copyRangeTo(style, (style.getStartIndex() < 0 ? 0 : style.getStartIndex()), style.length() - 1, newNode, 0);
				basicComponentLogic.add((JetContainable) dest, (JetRptObject) newNode, cp);
			} else if (node.getNodeType() == 257) { // 文字段
				ParaTextNode unit = (ParaTextNode) node;
				ParaTextNode newUnit = createTextSegment((unit.substring(unit.getStartIndex())));
				basicComponentLogic.add((JetContainable) dest, (JetRptObject) newUnit, cp);
			} else if (node.getNodeType() == 258) {
				ParaReplaceNode replaceNode = (ParaReplaceNode) node;
				JetRptObject object = (JetRptObject) ((ReplaceElement) replaceNode).getObject().deepDup();
				object.displayName.set("");
				JetRptParaReplaceElement element = createReplaceElement(object);
				basicComponentLogic.add((JetContainable) dest, (JetRptObject) element, cp);
			}
		}
	}

	/**
	 * 拷贝一个节点的子节点(不包括自己)开始顺序i到j端点，当作插入子节点来考虑，不考虑父节点端点值<br/>
	 * 当做插入替换符元素来处理
	 * 
	 * @param src 
	 * @param i 
	 * @param j 
	 * @param dest 
	 * @param aTarPos 
	 */
	protected void copyChildrenTo(ParaTrunkNode src, int i, int j, ParaTrunkNode dest, int aTarPos) {
		// The walk runs backwards to the same aTarPos so the copies keep source order; children
		// are copied whole, ignoring any marks.
		for (int k = j; k >= i; k--) {
			ParaNode node = src.childAt(k);
			if (node.getNodeType() == 4097) { // StyleElement
				ParaStyleNode newNode = createStyleElement(((ParaStyleNode) node).getStyle());
				basicComponentLogic.add((JetContainable) dest, (JetRptObject) newNode, aTarPos);
				// The new style node is placed in dest first and then filled with copies of all
				// the original's children.
				copyChildrenTo((ParaStyleNode) node, 0, node.length() - 1, newNode, 0);
			} else if (node.getNodeType() == 258) { // 被替换的元素
				ParaReplaceNode refNode = (ParaReplaceNode) node;
				JetRptObject object = (JetRptObject) ((JetRptParaReplaceElement) refNode).getObject().deepDup();
				object.displayName.set("");
				JetRptParaReplaceElement element = createReplaceElement(object);
				basicComponentLogic.add((JetContainable) dest, (JetRptObject) element, aTarPos);
			} else if (node.getNodeType() == 257) { // 文字段
				ParaTextNode unit = (ParaTextNode) node;
				ParaTextNode newUnit = createTextSegment(unit.getNodeText());
				basicComponentLogic.add((JetContainable) dest, (JetRptObject) newUnit, aTarPos);
			}
		}
	}

	/**
	 * Method : separateStyleNode<br>
	 * Description : 用于既无左无限宽度又无右无限宽度节点的分隔<br/>
	 * 返回的是三个节点
	 * 
	 * @param orgNode 
	 * @param wholeNodeList 整个段落上的所有节点(分隔符节点)
	 * @param x 起始位置索引
	 * @param y 终止位置索引
	 */
	protected ParaStyleNode[] separateStyleNode(ParaStyleNode orgNode, ParaNodeList wholeNodeList, int x, int y) {
		// Slot 0 receives the piece split off before the start mark, slot 1 the original node
		// trimmed to the selection, and slot 2 the piece after the end mark; a null slot means
		// that edge was already open.
		ParaStyleNode[] sepNodeArray = new ParaStyleNode[3];

		boolean leftInfinite = orgNode.isInfiniteLeft();
		boolean rightInfinite = orgNode.isInfiniteRight();
		if (leftInfinite && rightInfinite) {
			sepNodeArray[1] = orgNode;
		} else if (leftInfinite) {
			sepNodeArray[2] = createStyleElement(orgNode.getStyle());
			separateWithEndLine(orgNode, sepNodeArray[2], wholeNodeList, x, y);
			sepNodeArray[1] = orgNode;
		} else if (rightInfinite) {/* 相当于是头被无限宽度分离了 */
			sepNodeArray[0] = createStyleElement(orgNode.getStyle());
			separateWithStartLine(orgNode, sepNodeArray[0], wholeNodeList, x, y);
			sepNodeArray[1] = orgNode;
		} else {/*头和尾部都被无限宽度分离 */
			sepNodeArray[2] = createStyleElement(orgNode.getStyle());
			sepNodeArray[0] = createStyleElement(orgNode.getStyle());
			separateWithEndLine(orgNode, sepNodeArray[2], wholeNodeList, x, y);
			separateWithStartLine(orgNode, sepNodeArray[0], wholeNodeList, x, y);
			sepNodeArray[1] = orgNode;
		}
		return sepNodeArray;
	}

	/**
	 * Method : separateWithEndLine<br>
	 * Description : 分离step part 3(格式节点专用)： 用于尾部被分隔的情况(不包括文本段)
	 * 
	 * @param orgNode 
	 * @param newNode 
	 * @param wholeNodeList 
	 * @param x 
	 * @param y 
	 */
	protected void separateWithEndLine(ParaStyleNode orgNode, ParaStyleNode newNode, ParaNodeList wholeNodeList, int x, int y) {
		// Children after the end mark move to newNode; the end child itself is then cut unless it
		// is open at its right edge.
		int eIndex = orgNode.getEndIndex();
		//将orgNode中从eIndex之后的节点全部转移至newNode
		moveChildrenNode(orgNode, newNode, eIndex + 1, orgNode.length() - 1);

		ParaNode lastNode = orgNode.childAt(orgNode.getEndIndex());
		//如果原始节点位于尾部不是无限宽度,产生新的样式节点
		if (!lastNode.isInfiniteRight()) {
			if (lastNode.getNodeType() == 4097) {
				ParaStyleNode sNode = createStyleElement(((ParaStyleNode) lastNode).getStyle());
				basicComponentLogic.add((JetContainable) newNode, (JetRptObject) sNode, 0);
				separateWithEndLine((ParaStyleNode) lastNode, sNode, wholeNodeList, x, y);
			} else if (lastNode.getNodeType() == 257) {
				ParaTextNode textNode = (ParaTextNode) lastNode;
				// The text leaf keeps the part up to its end mark; the rest becomes a new segment
				// placed first in newNode and inserted into the flat list right after index y.
				String leftStr = textNode.substring(0, textNode.getEndIndex());
				String rightStr = textNode.substring(textNode.getEndIndex());
				textNode.setNewText(leftStr);
				ParaTextNode newUnit = createTextSegment(rightStr);
				copySegmentFormat((JetRptParaTextSegment) textNode, (JetRptParaTextSegment) newUnit);
				basicComponentLogic.add((JetContainable) newNode, (JetRptObject) newUnit, 0);
				wholeNodeList.insert(y + 1, newUnit);
			}
		}
	}

	/**
	 * Method : separateWithEndLine<br>
	 * Description : 分离step part 3(段落节点专用)： 用于右分隔符的右无限宽度的元素分裂开来并插入到兄弟节点中去.
	 * 
	 * @param rootNode 
	 * @param wholeNodeList 
	 * @param x 
	 * @param y 
	 */
	protected void separateWithEndLine(ParaRootNode rootNode, ParaNodeList wholeNodeList, int x, int y) {
		// The paragraph-level version puts the split-off right part as a sibling at eIndex + 1, so
		// the paragraph's marks stay valid.
		int eIndex = rootNode.getEndIndex();
		ParaNode lastNode = rootNode.childAt(eIndex);

		if (!lastNode.isInfiniteRight()) {
			if (lastNode.getNodeType() == 4097) {
				ParaStyleNode sNode = createStyleElement(((ParaStyleNode) lastNode).getStyle());
				separateWithEndLine((ParaStyleNode) lastNode, sNode, wholeNodeList, x, y);
				basicComponentLogic.add((JetContainable) rootNode, (JetRptObject) sNode, eIndex + 1);
			} else if (lastNode.getNodeType() == 257) {

				String rightStr = ((ParaTextNode) lastNode).substring(lastNode.getEndIndex());
				String leftStr = ((ParaTextNode) lastNode).substring(0, lastNode.getEndIndex());
				((ParaTextNode) lastNode).setNewText(leftStr);
				ParaTextNode newUnit = createTextSegment(rightStr);
				copySegmentFormat((JetRptParaTextSegment) lastNode, (JetRptParaTextSegment) newUnit);
				basicComponentLogic.add((JetContainable) rootNode, (JetRptObject) newUnit, eIndex + 1);
				wholeNodeList.insert(y + 1, newUnit);
			}
		}
	}

	/**
	 * Method : separateWithStartLine<br>
	 * Description :格式节点专用：用于头被分隔符分隔的情况：元素分离出来并插入兄弟节点中去.
	 * 
	 * @param orgNode 
	 * @param newNode 
	 * @param wholeNodeList 
	 * @param x 
	 * @param y 
	 */
	protected void separateWithStartLine(ParaStyleNode orgNode, ParaStyleNode newNode, ParaNodeList wholeNodeList, int x, int y) {
		// Children before the start mark move to newNode, which leaves the former start child at
		// index 0 for the cut below.
		int sIndex = orgNode.getStartIndex();
		moveChildrenNode((ParaTrunkNode) orgNode, newNode, 0, sIndex - 1);

		ParaNode startNode = orgNode.childAt(0);
		if (!startNode.isInfiniteLeft()) {
			if (startNode.getNodeType() == 4097) {
				ParaStyleNode sNode = createStyleElement(((ParaStyleNode) startNode).getStyle());
				basicComponentLogic.add((JetContainable) newNode, (JetRptObject) sNode);
				separateWithStartLine((ParaStyleNode) startNode, sNode, wholeNodeList, x, y);
			} else {
				ParaTextNode textNode = (ParaTextNode) startNode;
				// The text leaf keeps the part from its start mark; the head becomes a new segment
				// appended to newNode and inserted into the flat list at x, ahead of the hit leaf.
				String leftStr = textNode.substring(0, textNode.getStartIndex());
				String rightStr = textNode.substring(textNode.getStartIndex());
				textNode.setNewText(rightStr);
				ParaTextNode newUnit = createTextSegment(leftStr);
				copySegmentFormat((JetRptParaTextSegment) textNode, (JetRptParaTextSegment) newUnit);
				basicComponentLogic.add((JetContainable) newNode, (JetRptObject) newUnit);
				wholeNodeList.insert(x, newUnit);
			}
		}
	}

	/**
	 * Method : separateWithStartLine<br>
	 * Description : 段落节点专用： 用于头被分隔符分隔的情况：元素分离出来并插入兄弟节点中去
	 * 
	 * @param rootNode
	 * @param wholeNodeList 
	 * @param x 
	 * @param y 
	 */
	protected void separateWithStartLine(ParaRootNode rootNode, ParaNodeList wholeNodeList, int x, int y) {
		int sIndex = rootNode.getStartIndex();
		ParaNode startNode = rootNode.childAt(sIndex);
		if (!startNode.isInfiniteLeft()) {
			if (startNode.getNodeType() == 4097) {
				ParaStyleNode sNode = createStyleElement(((ParaStyleNode) startNode).getStyle());
				separateWithStartLine((ParaStyleNode) startNode, sNode, wholeNodeList, x, y);
				basicComponentLogic.add((JetContainable) rootNode, (JetRptObject) sNode, sIndex);
			} else if (startNode.getNodeType() == 257) {
				String leftStr = ((ParaTextNode) startNode).substring(0, startNode.getStartIndex());
				String rightStr = ((ParaTextNode) startNode).substring(startNode.getStartIndex());
				((ParaTextNode) startNode).setNewText(rightStr);
				ParaTextNode newUnit = createTextSegment(leftStr);
				copySegmentFormat((JetRptParaTextSegment) startNode, (JetRptParaTextSegment) newUnit);
				basicComponentLogic.add((JetContainable) rootNode, (JetRptObject) newUnit, sIndex);
				wholeNodeList.insert(x, newUnit);
			}
			// The head was inserted at sIndex, so both marks move right by one to keep naming the
			// same children.
			rootNode.increaseStartIndex();
			rootNode.increaseEndIndex();
		}
	}

	/**
	 * The marked text leaf is cut into head, middle and tail at its start and end marks, and the
	 * middle is wrapped in a new style node. x and y are flat-list indexes that move with every
	 * leaf inserted before them. Example: "abcdef" with marks 2 and 4 gives "ab", a style node
	 * around "cd", and "ef".
	 */
	private int[] splitLeftSegment(ParaTrunkNode rootNode, NStyle newStyle, ParaNodeList wholeNodeList, int x, int y) {
		// 头被格式元素分隔，则将第一个节点分解为格式节点(新插入的格式节点)和文字段
		int sIndex = rootNode.getStartIndex();
		ParaTextNode unit = (ParaTextNode) rootNode.childAt(sIndex);
		String headStr = unit.substring(0, unit.getStartIndex());
		String midStr = unit.substring(unit.getStartIndex(), unit.getEndIndex());
		String tailStr = unit.substring(unit.getEndIndex());
		if ((headStr.length() > 0) && (tailStr.length() > 0)) { // 文字段被切割成左、格式、右三部分
			ParaTextNode unit1 = createTextSegment(headStr);

			ParaStyleNode style_node = createStyleElement(newStyle); // 创建新的节点
			ParaTextNode unit2 = createTextSegment(midStr);
			unit.setNewText(tailStr);

			copySegmentFormat((JetRptParaTextSegment) unit, (JetRptParaTextSegment) unit1);
			copySegmentFormat((JetRptParaTextSegment) unit, (JetRptParaTextSegment) unit2);

			basicComponentLogic.add((JetContainable) style_node, (JetRptObject) unit2);
			basicComponentLogic.add((JetContainable) rootNode, (JetRptObject) style_node, sIndex);
			basicComponentLogic.add((JetContainable) rootNode, (JetRptObject) unit1, sIndex);

			// Both inserts use index x, so the list reads head, middle, then the original leaf,
			// now holding the tail, which is why x and y move by 2.
			wholeNodeList.insert(x, unit2);
			wholeNodeList.insert(x, unit1);
			x = x + 2;
			y = y + 2;
		} else { // 文字段被切割成左（或右）、格式、右（或左）两部分.
			// An empty tail leaves the original leaf as the head, and the new style node after it
			// is merged with any equal neighbour that follows.
			if (headStr.length() > 0) {/* 左 格式 右 */
				ParaTextNode rtxtNode = createTextSegment(midStr + tailStr);
				ParaStyleNode style_node = createStyleElement(newStyle); // 创建新的节点
				unit.setNewText(headStr);

				copySegmentFormat((JetRptParaTextSegment) unit, (JetRptParaTextSegment) rtxtNode);

				basicComponentLogic.add((JetContainable) style_node, (JetRptObject) rtxtNode);
				basicComponentLogic.add((JetContainable) rootNode, (JetRptObject) style_node, sIndex + 1);
				wholeNodeList.insert(x + 1, rtxtNode);
				++y;
				if (sIndex + 2 < rootNode.length()) {
					int[] master = mergeParagraphWidth(rootNode, sIndex + 1, sIndex + 2, wholeNodeList, x, y);
					x = master[0];
					y = master[1];
				} else {
					int[] master = mergeParagraphWidth(rootNode, sIndex + 1, sIndex + 1, wholeNodeList, x, y);
					x = master[0];
					y = master[1];
				}
			} else if (tailStr.length() > 0) {/* 左 格式 右 */
				// An empty head makes the styled part come first, with the original leaf keeping
				// the tail after it.
				ParaTextNode unit1 = createTextSegment(headStr + midStr);
				ParaStyleNode style_node = createStyleElement(newStyle); // 创建新的节点
				unit.setNewText(tailStr);

				copySegmentFormat((JetRptParaTextSegment) unit, (JetRptParaTextSegment) unit1);

				basicComponentLogic.add((JetContainable) style_node, (JetRptObject) unit1);
				basicComponentLogic.add((JetContainable) rootNode, (JetRptObject) style_node, sIndex);
				wholeNodeList.insert(x, unit1);
				++x;
				++y;
				int[] midPart = mergeParagraphWidth(rootNode, (sIndex - 1 < 0) ? 0 : (sIndex - 1), sIndex, wholeNodeList, x, y);
				x = midPart[0];
				y = midPart[1];
			} else {/* 左 格式 右 */
				// 整个的纯文字段被分隔为格式元素 eg: set(abc,fontsize=18), set(abc,bold=true);

				ParaStyleNode style_node = createStyleElement(newStyle); // 创建新的节点
				// Head and tail are both empty: the whole leaf moves into the style node, and the
				// merge then covers one neighbour on each side.
				moveChildrenNode(rootNode, sIndex, sIndex, style_node, 0);
				basicComponentLogic.add((JetContainable) rootNode, (JetRptObject) style_node, sIndex);
				// 更新缺省格式的前、后节点.
				int[] newSection = mergeParagraphWidth(rootNode, (sIndex <= 0) ? sIndex : (sIndex - 1), (sIndex + 1 < rootNode.length()) ? sIndex + 1
						: sIndex, wholeNodeList, x, y);
				x = newSection[0];
				y = newSection[1];
			}
		} // end of else
		return new int[] { x, y };
	}

	/**
	 * Method : clearRightStyle<br>
	 * Description : Clear all the styles in children.
	 * 
	 * @param leaf clear all of the style in children whose type is equal style_type
	 * @param style_type
	 */
	private void clearRightStyle(ParaTrunkNode leaf, int style_type) {
		// Unwraps style nodes of style_type among all of leaf's children and deeper.
		clearStylesFrom(leaf, style_type, 0);
	}

	/**
	 * Method : clearStylesFrom<br>
	 * Description : Clear the styles of type styleType in the children of leaf from the index from to the last child.
	 * 
	 * @param leaf
	 * @param styleType
	 * @param from
	 */
	private void clearStylesFrom(ParaTrunkNode leaf, int styleType, int from) {
		clearChildrenStyle(leaf, styleType, from, leaf.length() - 1);
	}

	/**
	 * Method : clearChildrenStyle<br>
	 * Description : 从r节点选择类型为styleType子序列[s, e]内的格式类型
	 * 
	 * @param r
	 * @param styleType
	 * @param s
	 * @param e
	 */
	protected void clearChildrenStyle(ParaTrunkNode r, int styleType, int s, int e) {
		// Walks backwards, so the children of an unwrapped node, which are inserted at index i, do
		// not shift the indexes still to be visited; they are not rescanned. Style nodes of other
		// types are searched recursively.
		for (int i = e; i >= s; --i) {
			ParaNode node = r.childAt(i);

			if (node.getNodeType() == 4097) {
				ParaStyleNode sn = (ParaStyleNode) node;
				if (sn.getStyleType() == styleType) {
					moveChildrenNode(sn, 0, sn.length() - 1, r, i);
					basicComponentLogic.remove((JetRptObject) sn);
				} else {
					clearRightStyle(sn, styleType);
				}
			}// if node
		} // for loop
	}

	private int[] mergeFromStart(ParaTrunkNode orgNode, ParaNodeList wholeNodeList, int x, int y) {
		return mergeRange(orgNode, 0, wholeNodeList, x, y);
	}

	private int[] mergeRange(ParaTrunkNode rootNode, int si, ParaNodeList wholeNodeList, int x, int y) {
		return mergeParagraphWidth(rootNode, si, rootNode.length() - 1, wholeNodeList, x, y);
	}

	/**
	 * First merges inside each style child in the range, so nested content is already joined
	 * before the siblings are compared.
	 */
	protected int[] mergeParagraphWidth(ParaTrunkNode rootNode, int si, int ei, ParaNodeList wholeNodeList, int x, int y) {
		// 从子节点开始递归目的是先把下面合并完毕
		for (int i = si; i <= ei; i++) {
			ParaNode node = rootNode.childAt(i);

			if (node.getNodeType() == 4097) { // 处理子节点是子格式元素的情形
				int[] master = mergeFromStart((ParaStyleNode) node, wholeNodeList, x, y);
				x = master[0];
				y = master[1];
			}
		}

		int i = si;
		// Adjacent text leaves become one, with the right leaf removed from both the tree and the
		// flat list. Adjacent style nodes with equal styles combine their children and are merged
		// at the seam. After a join ei shrinks and i stays, so the joined node is compared with
		// the next one.
		while (i <= ei - 1) {
			ParaNode node = rootNode.childAt(i);

			ParaNode right_node = rootNode.childAt(i + 1);

			if (node.getNodeType() == right_node.getNodeType()) { // 前后节点类型相同
				if (node.getNodeType() == 257) {
					ParaTextNode un1 = (ParaTextNode) node;
					ParaTextNode un2 = (ParaTextNode) right_node;

					un1.setNewText(un1.getNodeText() + un2.getNodeText());
					basicComponentLogic.remove((JetRptObject) un2);

					int tmp = wholeNodeList.indexOf(un2);
					// x and y are the caller's flat-list indexes: removing a leaf at or before x
					// moves both back one, while removing one between x and y moves only y.
					// Example: x = 3, y = 6, removed leaf at 5 gives x = 3, y = 5.
					if (tmp <= x) {
						--x;
						--y;
					} else if (tmp <= y) {
						--y;
					}
					wholeNodeList.remove(un2);
					un2 = null;
					--ei;
					// stay on the merged node to merge it with the next one
					continue;
				} else if (node.getNodeType() == 4097) { // 合并格式元素
					ParaStyleNode un1 = (ParaStyleNode) node;
					ParaStyleNode un2 = (ParaStyleNode) right_node;
					if (un1.getStyle().equal(un2.getStyle())) {
						int pos = un1.length();
						moveChildrenNode(un2, un1);
						basicComponentLogic.remove((JetRptObject) un2);

						if (pos > 0) {
							int[] temp = mergeParagraphWidth(un1, pos - 1, pos, wholeNodeList, x, y);
							x = temp[0];
							y = temp[1];
						}
						--ei;
						continue;
					}
				}
			}// if
			i++;
		}// while

		return new int[] { x, y };
	}

	/**
	 * Property definition names in four groups, filled once in the static block below;
	 * handleSpecialProperty locks the X and Y group for embedded objects.
	 */
	static final HashSet forbid_inline_prop = new HashSet(6);
	static final HashSet forbid_static_prop = new HashSet(2);
	static final HashSet forbid_border_prop = new HashSet(8);
	static final HashSet forbid_padding_prop = new HashSet(8);
	static {
		//初始化禁止属性
		forbid_inline_prop.add(PropertyNames.getDefinitionName(PropertyNames.Width));
		forbid_inline_prop.add(PropertyNames.getDefinitionName(PropertyNames.Height));
		forbid_inline_prop.add(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment));
		forbid_inline_prop.add(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment));
		forbid_inline_prop.add(PropertyNames.getDefinitionName(PropertyNames.WordWrap));
		forbid_inline_prop.add(PropertyNames.getDefinitionName(PropertyNames.AutoFit));

		forbid_border_prop.add(PropertyNames.getDefinitionName(PropertyNames.BorderWidth));
		forbid_border_prop.add(PropertyNames.getDefinitionName(PropertyNames.BorderColor));
		forbid_border_prop.add(PropertyNames.getDefinitionName(PropertyNames.TopLine));
		forbid_border_prop.add(PropertyNames.getDefinitionName(PropertyNames.BottomLine));
		forbid_border_prop.add(PropertyNames.getDefinitionName(PropertyNames.LeftLine));
		forbid_border_prop.add(PropertyNames.getDefinitionName(PropertyNames.RightLine));
		forbid_border_prop.add(PropertyNames.getDefinitionName(PropertyNames.Shadow));
		forbid_border_prop.add(PropertyNames.getDefinitionName(PropertyNames.ShadowColor));

		forbid_padding_prop.add(PropertyNames.getDefinitionName(PropertyNames.padding_top));
		forbid_padding_prop.add(PropertyNames.getDefinitionName(PropertyNames.padding_bottom));
		forbid_padding_prop.add(PropertyNames.getDefinitionName(PropertyNames.padding_left));
		forbid_padding_prop.add(PropertyNames.getDefinitionName(PropertyNames.padding_right));

		forbid_static_prop.add(PropertyNames.getDefinitionName(PropertyNames.X));
		forbid_static_prop.add(PropertyNames.getDefinitionName(PropertyNames.Y));
	}

	/**
	 * Method : handleSpecialProperty<br>
	 * Description : 对段落中的子节点属性进行处理
	 * @param node
	 */
	@Override
	public void handleSpecialProperty(JetRptObject node) {
		// Acts only when node's parent is a replace element, so objects outside a paragraph keep
		// their properties.
		JetObject base = (JetObject)node.getParent() ;
		if (base == null)
			return;

		if (!(base instanceof JetRptParaReplaceElement) ){//不是在段落环境,不做额外处理.
			return ;
		}

		// Non-field templates whose position value is 0 get their X and Y properties set to edit
		// flag 0, and any "TOC" property group is removed from them.
		if (node instanceof JRObjectTemplate
				&& (!(node instanceof JetRptField))) {
			JetEnumeration enu = ((JRObjectTemplate)node).position ;
			
			//行内并且x/y属性
			if (enu!=null && enu.intValue()==0){
				setPropertiesEditFlag(node, forbid_static_prop.iterator(), 0) ;
			}
			
			if (node.getPropertyGroup("TOC")!= null ){
				node.removePropertyGroup("TOC") ;
			}
			
		}
	}
	
	/**
	 * Null names, and names for which the node has no property, are skipped.
	 */
	static void setPropertiesEditFlag(JetRptObject node, Iterator itor, int flag){
		if (itor==null)
			return ;
		while (itor.hasNext()){
			String nameItem = (String)itor.next();
			if (nameItem!=null){
				JetProperty bondProp = node.nameToProperty(nameItem) ;
				if (bondProp != null){
					bondProp.setEditFlag(flag) ;
				}
			}
		}
	}
	
	/**
	 * Method : getReplaceElementPositionIn<br>
	 * Description : Get position of a replace element in a paragraph,and will regard ReplaceElement as extent size.
	 * 
	 * @param paragraph
	 * @param replaceElement
	 * @param asExtent
	 * @return
	 */
	@Override
	public int getReplaceElementPositionIn(JetRptParagraph paragraph, JetRptParaReplaceElement replaceElement, boolean asExtent) {
		ParaNodeList wholeNodeList = new ParaNodeListImpl();

		@SuppressWarnings("unused")
        ParaRootNode rootNode = initParagraphLogic(paragraph, wholeNodeList);
		
		// -1 when the element is not among the paragraph's leaves. Otherwise the lengths of all
		// earlier leaves are summed, and with asExtent false each earlier replace leaf counts as
		// 1. Example: "ab", a replace leaf of length L, then "c" before the element gives 3 + L,
		// or 4.
		int index = wholeNodeList.indexOf(replaceElement);

		if (index == -1)
			return -1;
		int position = 0;
		int x = index;

		while (--x >= 0) {
			ParaNode node = wholeNodeList.item(x);

			if (asExtent)
				position += node.length();
			else {
				if (node.getNodeType() == 258)
					++position;
				else {
					position += node.length();
				}
			}
		}

		wholeNodeList.clear();
		wholeNodeList = null;
		return position;
	}

	@Override
    public Object getContentByPosition(JetRptParagraph paragraph, int position, boolean casSensitive) {
		// The lookup below sets the start mark of a text leaf to the offset inside it, which picks
		// the single character returned; a replace hit returns the embedded object instead.
		ParaNode paraTreeNode = (ParaNode) getParaTreeNodeByPosition(paragraph, position, casSensitive);
		if (paraTreeNode == null) {
			return null;
		}

		if (paraTreeNode.getNodeType() == 258) {
			return ((JetRptParaReplaceElement) paraTreeNode).getObject();
		} else {
			int startIndex = paraTreeNode.getStartIndex();
			return String.valueOf(((ParaTextNode) paraTreeNode).getNodeText().charAt(startIndex));
		}
	}

	/**
	 * according the position get the correspond paratreenode,it's raw data,not converted to jrobject
	 */
	@Override
	public Object getParaTreeNodeByPosition(JetRptParagraph paragraph, int position, boolean casSensitive) {
		ParaNodeList paraNodes = new ParaNodeListImpl();

		ParaRootNode rootNode = initParagraphLogic(paragraph, paraNodes);
		if (rootNode == null) {
			return null;
		}

		ParaNode paraNode = null;

		int lowerBound = 0;

		// With the flag true every leaf counts with the length it reports. With it false a replace
		// leaf counts as one position and matches only when the relative offset is exactly 0.
		// Example: "ab", a replace leaf, "cd": position 2 returns the replace leaf and position 3
		// returns "cd" with start mark 0.
		if (casSensitive) {
			for (int i = 0; i < paraNodes.size(); ++i) {
				paraNode = paraNodes.item(i);
				if (paraNode.isIncludePosition(false, position - lowerBound)) {
					if (paraNode.getNodeType() == 258) {
						return paraNode;
					}
					paraNode.setStartIndex(position - lowerBound);
					return paraNode;
				} // if
				lowerBound = lowerBound + paraNode.length();
			} // for
		} else { // case sensitive==false
			for (int i = 0; i < paraNodes.size(); ++i) {
				paraNode = paraNodes.item(i);
				if (paraNode.getNodeType() == 258) {
					if ((position - lowerBound) == 0) {
						return paraNode;
					} else {
						lowerBound++;
					}
				} else { // 文字段
					int actualPosition = position - lowerBound;
					if (paraNode.isIncludePosition(false, actualPosition)) {
						paraNode.setStartIndex(actualPosition);
						return paraNode;
					} else {
						lowerBound = lowerBound + paraNode.length();
					}
				}
			}// for
		}

		return null;
	}

	/**
	 * create paragraph object
	 * @return JetRptParagraph
	 */
	@Override
	public JetRptParagraph createParagraphObject(ParagraphObjInfo paragraphObjInfo) {
		JetRptParagraph paragraphObject = new JetRptParagraph();
		paragraphObject.setEditable();
		formatParagraphObject(paragraphObject, paragraphObjInfo);
		return paragraphObject;
	}
	
	private boolean isDefaultProperty(JetProperty prop) {
		// Missing properties, reference properties and properties without a unit string count as
		// default, so createParagraphInfo does not record them and formatParagraphObject does not
		// overwrite them.
		if (prop == null || prop instanceof JetReference || prop instanceof JetReferences || (prop instanceof JetChangeBy && ((JetChangeBy)prop).toUnitString() == null)) {
			return true;
		}
		String value = prop.toUnitString();
		if (value == null) {
			return true;
		}
		return false;
	}
	
	/**
	 * create ParagraphObjInfo information
	 * @return ParagraphObjInfo
	 */
	@Override
	@SuppressWarnings("unchecked")
	public ParagraphObjInfo createParagraphInfo(JetRptParagraph para, JetUUniverse dupUniverse) {
		ParagraphObjInfo paragraphInfo = new ParagraphObjInfo();
		Hashtable props = new Hashtable();
		Hashtable marks = new Hashtable();
		Hashtable flags = new Hashtable();

		for (Iterator iter = para.getAllProperties().values().iterator(); iter.hasNext();) {
			JetProperty prop = (JetProperty) iter.next();
			if(isDefaultProperty(prop)){
				continue;
			}
			// A bound property records its binding source in props, true in marks, and a flag that
			// tells formatParagraphObject which binding to restore: 1 for ChangeByFmtt, 2 for
			// ChangeByBL, 0 for ChangeByObject. The checks run in that order, so only the first
			// binding found is kept.
			if (prop.isChagneByFmtt()) {
				props.put(prop.getName(), (String)prop.getChangeByFmtt());
				marks.put(prop.getName(), Boolean.TRUE);
				flags.put(prop.getName(), new Integer(1));
			} else if (prop.isChangeByBL()) {
				props.put(prop.getName(), (String)prop.getChangeByBL());
				marks.put(prop.getName(), Boolean.TRUE);
				flags.put(prop.getName(), new Integer(2));
			} else if (prop.isChangeByOther()){
				props.put(prop.getName(), (String)prop.getChangeByObject());
				marks.put(prop.getName(), Boolean.TRUE);
				flags.put(prop.getName(), new Integer(0));
			} else {
				props.put(prop.getName(), prop.toUnitString());
			}
		}
		paragraphInfo.setProperties(props, marks, flags);

		Iterator iter = para.getChildrenList().iterator();
		List elementList = new Vector();

		// The starting style map takes the paragraph-level value of every style name from the
		// recorded properties.
		Hashtable styles = new Hashtable(NStyle.TYPE_NAME.length);
		for (int i = 0; i < NStyle.TYPE_NAME.length; ++i) {
			Object theKey = NStyle.TYPE_NAME[i];
			Object theVal = props.get(theKey);
			styles.put(theKey, theVal);
		}
		JetRptDataSet dataSet = para.getDataSet();
		// Only direct children are walked here: style elements are flattened by collectStyleInfos
		// into TextInfos carrying the accumulated styles, empty text is dropped, and replace
		// elements become ReplaceInfo or are dropped when null.
		while (iter.hasNext()) {
			Object node = iter.next();
			if (node instanceof JetRptParaReplaceElement) {
				ReplaceInfo replaceInfo = createReplaceInfo((JetRptParaReplaceElement) node, dataSet, dupUniverse);
				if (replaceInfo != null) {
					elementList.add(replaceInfo);
				}
			} else if (node instanceof JetRptParaStyleElement) {
				Vector subList = new Vector();
				collectStyleInfos((JetRptParaStyleElement) node, styles, subList);
				elementList.addAll(subList);
			} else if (node instanceof JetRptParaTextSegment) {
				TextInfo textInfo = createTextInfo((JetRptParaTextSegment) node, styles);
				if (textInfo != null) {
					elementList.add(textInfo);
				}
			}
		}

		paragraphInfo.setElementList(elementList);
		return paragraphInfo;
	}

	private void collectStyleInfos(JetRptParaStyleElement parent, Hashtable styles, List result) {
		String styleKey = parent.getStyleName();
		String styleVal = parent.getStyleStringValue();
		// Each level works on its own copy of the map, so a style set in one subtree does not leak
		// into its siblings.
		Hashtable mergedStyles = new Hashtable(styles);
		mergedStyles.put(styleKey, styleVal);
		TextInfo textInfo;
		
		for (Iterator iter = parent.getChildren().iterator(); iter.hasNext();) {
			JetObject node = (JetObject) iter.next();
			
			if (node instanceof JetRptParaTextSegment) {
				textInfo = createTextInfo((JetRptParaTextSegment) node, mergedStyles);
				if (textInfo != null)
					result.add(textInfo);
			} else {
				// Any child that is not a text segment is treated as a style element and recursed
				// into.
				collectStyleInfos((JetRptParaStyleElement) node, mergedStyles, result);
			}
		}
	}
	
	private TextInfo createTextInfo(JetRptParaTextSegment para,Hashtable textStyles){
		String strLine = para.getText() ;
		// Null or empty text yields no TextInfo, so empty segments vanish from the description.
		if (strLine==null || strLine.length()==0 ) return null ;
		TextInfo textInfo = new TextInfo(strLine);
		textInfo.setTextStyles(textStyles);
		return textInfo ;
	}
	
	private ReplaceInfo createReplaceInfo(JetRptParaReplaceElement para, JetRptDataSet dataSet
			, JetUUniverse dupUniverse){
		JetRptObject obj = para.getObject();
		int policy = para.getLayoutPolicy();
		
		// Fields are checked before pictures and both before the general template case, so each
		// object gets its most specific info; any other object yields null.
		if (obj instanceof JetRptField) {
			DisplayFieldInfo fieldInfo = ObjectLogicFactory.getSimpleComponentLogic()
					.createFieldInfo((JetRptField) obj, dataSet, dupUniverse);
			ReplaceInfo replaceInfo = new ReplaceInfo(fieldInfo);
			replaceInfo.setLayoutPolicy(policy);
			return replaceInfo;
		} else if (obj instanceof JetRptPicture) {
			PictureInfo pictureInfo = ObjectLogicFactory.getSimpleComponentLogic().createPictureInfo((JetRptPicture) obj);
			ReplaceInfo replaceInfo = new ReplaceInfo(pictureInfo);
			replaceInfo.setLayoutPolicy(policy);
			return replaceInfo;
		} else if (obj instanceof JRObjectTemplate) {
			ReplaceInfo replaceInfo = new ReplaceInfo(obj);
			replaceInfo.setLayoutPolicy(policy);
			return replaceInfo;
		}
		return null;
	}
		
	/**
	 * create and format paragraph object.
	 * @param paragraph
	 * @param paragraphObjInfo
	 */
	@Override
	public void formatParagraphObject(JetRptParagraph paragraph, ParagraphObjInfo paragraphObjInfo) {
		// 给段落设置属性
		Hashtable objProps = paragraphObjInfo.getProperties();
		Hashtable asMap = paragraphObjInfo.getMarks();
		Hashtable iso = paragraphObjInfo.getFlags();
		Hashtable currentProps = paragraph.getProperties(); 
		// Only properties that already exist on the paragraph and are not default-like are
		// written.
		for (Iterator iter = objProps.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			JetProperty prop = (JetProperty) currentProps.get(key);
			if (prop == null || isDefaultProperty(prop)) {
				continue;
			}
			Object mark = asMap.get(key);
			// Unmarked entries become plain values with every binding cleared; marked entries
			// restore exactly one binding by flag, where a null or 0 flag means ChangeByObject, 2
			// means ChangeByBL and anything else means ChangeByFmtt, as recorded by
			// createParagraphInfo.
			if (mark == null || !(Boolean) mark) {
				prop.setUnitValue((String) entry.getValue());
				prop.setChangeByObject(null);
				prop.setChangeByBL(null);
				prop.setChangeByFmtt(null);
			} else {
				Integer flags = (Integer) iso.get(key);
				if(flags == null || flags == 0){//绑定为对象属性
					prop.setChangeByObject(entry.getValue());
					prop.setChangeByBL(null);
					prop.setChangeByFmtt(null);
				} else if (flags == 2) {
					prop.setChangeByObject(null);
					prop.setChangeByBL(entry.getValue());
					prop.setChangeByFmtt(null);
				} else {
					prop.setChangeByObject(null);
					prop.setChangeByBL(null);
					prop.setChangeByFmtt(entry.getValue());
				}
			}
		}
		Vector textList = new Vector();
		Hashtable replaceObjs = new Hashtable();
		Vector styles = new Vector();
		
		// Existing children are gathered into pools for reuse: text segments, style elements
		// including nested ones, and replace elements keyed by their object's class, with
		// Object.class for elements that have no object.
		for (Iterator iter = paragraph.getChildren().iterator(); iter.hasNext();) {
			Object obj = iter.next();
			if (obj instanceof JetRptParaTextSegment) {
				textList.add(((JetRptParaTextSegment) obj));
			} else if (obj instanceof JetRptParaStyleElement) {
				styles.add(((JetRptParaStyleElement) obj));
				collectChildSegments((JetRptParaStyleElement) obj, styles, textList);
			} else if (obj instanceof JetRptParaReplaceElement) {
				JetRptObject object = ((JetRptParaReplaceElement) obj).getObject();
				Class theClass = null;
				if (object == null) {
					theClass = Object.class;
				} else {
					theClass = object.getClass();
				}

				Vector vec = (Vector) replaceObjs.get(theClass);
				if (vec == null) {
					vec = new Vector();
					replaceObjs.put(theClass, vec);
				}
				vec.add(obj);
			}
		}
		
		// 处理本段落下的文字段信息
		List elementList = paragraphObjInfo.getElementList();
		Vector textObjects = new Vector();
		// Consecutive TextInfos are buffered and laid out when a ReplaceInfo arrives, and each
		// piece is added at the end of the paragraph, so children follow the order of the element
		// list.
		for (Iterator iter = elementList.iterator(); iter.hasNext();) {
			ElementInfo eleInfo = (ElementInfo) iter.next();
			if (eleInfo instanceof TextInfo) {
				textObjects.add((TextInfo) eleInfo);
			} else {
				wrapTextInfos(paragraph, paragraph, textObjects, 0, styles, textList);
				textObjects.clear();
				applyReplaceInfo(paragraph, (ReplaceInfo) eleInfo, replaceObjs);
			}
		}

		wrapTextInfos(paragraph, paragraph, textObjects, 0, styles, textList);
		textObjects.clear();

		textObjects = null;
		// 去掉多余的文字段和样式
		for (Iterator iter = textList.iterator(); iter.hasNext();) {
			JetRptParaTextSegment para = (JetRptParaTextSegment) iter.next();
			basicComponentLogic.remove(para);
			
		}
		for (Iterator iter = styles.iterator(); iter.hasNext();) {
			JetRptParaStyleElement para = (JetRptParaStyleElement) iter.next();
			basicComponentLogic.remove(para);
			
		}
		for (Iterator classes = replaceObjs.values().iterator(); classes.hasNext();) {
			Vector repList = (Vector) classes.next();
			for (Iterator iter = repList.iterator(); iter.hasNext();) {
				JetRptParaReplaceElement repEle = (JetRptParaReplaceElement) iter.next();
				basicComponentLogic.remove(repEle);
				
			}
		}
	}

	/**
	 * @param element
	 * @param styles
	 * @param textList
	 */
	private void collectChildSegments(JetRptParaStyleElement element, Vector styles, Vector textList) {
		for (Iterator iter = element.getChildren().iterator(); iter.hasNext();) {
			Object child = iter.next();
			if (child instanceof JetRptParaTextSegment) {
				textList.add((JetRptParaTextSegment) child);
			} else if (child instanceof JetRptParaStyleElement) {
				styles.add((JetRptParaStyleElement) child);
				collectChildSegments((JetRptParaStyleElement) child, styles, textList);
			}
		}
	}
	
	private void wrapTextInfos(JetRptParagraph paragraph, JetContainable parent, Vector textInfos, int levelIndex, Vector styles, Vector reservedList) {
		int count = textInfos.size();
		if (count < 1) {
			return;
		}

		// Groups consecutive infos by their value for style name levelIndex, with a missing value
		// falling back to the paragraph default. Each group goes under a container for that value,
		// and recursion continues with the next style name. Example: A and B bold, C not bold with
		// a non-bold default gives A and B under one bold style node and C directly under parent.
		if (levelIndex < NStyle.TYPE_NAME.length) {
			Object key = NStyle.TYPE_NAME[levelIndex];
			Object paraRule = paragraph.getStyleDefValueString((String) key);
			TextInfo info = (TextInfo) textInfos.get(0);
			Object currentSty = info.getTextStyles().get(key);
			currentSty = (currentSty != null ? currentSty : paraRule);

			Vector theTexts = new Vector();
			theTexts.add(info);
			for (int i = 1; i < count; ++i) {
				info = (TextInfo) textInfos.get(i);
				Object nextSty = info.getTextStyles().get(key);
				nextSty = (nextSty != null ? nextSty : paraRule);
				if (nextSty.equals(currentSty)) {
					theTexts.add(info);
				} else {
					Object newParent = getOrCreateStyleContainer((String) key, (String) currentSty, (String) paraRule, parent, styles);
					wrapTextInfos(paragraph, (JetContainable) newParent, theTexts, levelIndex + 1, styles, reservedList);
					theTexts.clear();
					theTexts.add(info);
					currentSty = nextSty;
				}
			}// for

			Object newParent = getOrCreateStyleContainer((String) key, (String) currentSty, (String) paraRule, parent, styles);
			wrapTextInfos(paragraph, (JetContainable) newParent, theTexts, levelIndex + 1, styles, reservedList);
			theTexts.clear();
			theTexts = null;
		} else { // 构造普通的字符段(没有格式)
			// Past the last style name, all text in the group is joined into a single plain
			// segment.
			StringBuffer buffer = new StringBuffer();
			for (Iterator iter = textInfos.iterator(); iter.hasNext();) {
				TextInfo info = (TextInfo) iter.next();
				buffer.append(info.getTextStr());
			}
			
			JetRptParaTextSegment segment;
			// A pooled segment is reused by detaching it from its old parent and appending it to
			// the new one; a new segment is created only when the pool is empty.
			if (reservedList.isEmpty()) {
				segment = (JetRptParaTextSegment) createTextSegment(buffer.toString());
				basicComponentLogic.add(parent, segment);
			} else {
				segment = (JetRptParaTextSegment) reservedList.remove(0);
				segment.setNewText(buffer.toString());
				segment.getParent().getChildren().remove(segment);
				segment.setParentDirectly(parent);
				parent.getChildren().add(segment);
			}

			buffer.setLength(0);
			buffer = null;
		}// else
	}
	
	private JetContainable getOrCreateStyleContainer(String key, String value, String rule, JetContainable parent, Vector styles) {
		// A value equal to the paragraph default needs no style node, so the text goes straight
		// into parent.
		if (value.equals(rule)) {
			return parent;
		}
		JetContainable newParent = null;
		if (styles.isEmpty()) {
			JetRptParaStyleElement newStyleElement = new JetRptParaStyleElement(new ParaStyle(key, value, 0));
			basicComponentLogic.add(parent, newStyleElement);
			newParent = newStyleElement;
		} else {
			// A pooled style element is reused: its old children are handed to its old parent's
			// end, and it is restyled and appended to parent.
			JetRptParaStyleElement reused = (JetRptParaStyleElement) styles.remove(0);
			JetContainable oldParent = reused.getParent();
			oldParent.getChildren().remove(reused);
			reused.setParentDirectly(null);

			Vector topChildren = oldParent.getChildren();
			Vector oldChildren = reused.getChildren();

			JetObject child = null;
			for (int i = oldChildren.size() - 1; i >= 0; --i) {
				child = (JetObject) oldChildren.remove(0);
				child.setParentDirectly(oldParent);
				topChildren.add(child);
			}
			reused.setStyle(new ParaStyle(key, value, 0));
			reused.setParentDirectly(parent);
			parent.getChildren().add(reused);
			newParent = reused;
		}
		return newParent;
	}

	private void applyReplaceInfo(JetRptParagraph paragraph, ReplaceInfo replaceInfo, Hashtable replaceObjs) {
		Object repleObj = replaceInfo.getActualObject();
		if (repleObj instanceof DisplayFieldInfo) {
			DisplayFieldInfo dispInfo = (DisplayFieldInfo) repleObj;
			Class clz = null;
			// Maps the field type codes to the field classes used as pool keys; unlisted types are
			// logged and skipped.
			switch(dispInfo.getFieldType()) {
			case 9:
				clz = JetRptTextField.class;
				break;
			case 10:
				clz = JetRptDBField.class;
				break;
			case 37:
				clz = JetRptSystemField.class;
				break;
			case 45:
				clz = JetRptParameterField.class;
				break;
			case 343:
				clz = JetRptTitleTextField.class;
				break;
			case 344:
				clz = JetRptRefParameterField.class;
				break;
			default:
				if(JRLog.isError(1)){
					JRLog.error(1, "Righit now, Can not insert this field to paragraph, type= "+dispInfo.getFieldType(), new UnsupportedOperationException());
				}
				return;
			}
			Vector fieldsWIthTheClass = (Vector)replaceObjs.get(clz);
			// With no pooled elements for that class, the pool of replace elements without an
			// object is tried.
			if(fieldsWIthTheClass==null){
				fieldsWIthTheClass = (Vector)replaceObjs.get(Object.class);
			}
			
			if (fieldsWIthTheClass==null||fieldsWIthTheClass.isEmpty()) {
				JetRptParaReplaceElement newReplaceElement = createReplaceElement(ObjectLogicFactory.getSimpleComponentLogic().createField(dispInfo));
				basicComponentLogic.add(paragraph, newReplaceElement);
				return;
			}
			JetRptParaReplaceElement matchedElement = null;//字段为空或格式相符的replaceElement
			int renderType = dispInfo.getRenderType() ;
			// Picks the first pooled element that has no field or whose current renderer has the
			// same render type; without one a new field is created and appended.
			for (Iterator iter = fieldsWIthTheClass.iterator(); iter.hasNext();) {
				JetRptParaReplaceElement repElement = (JetRptParaReplaceElement) iter.next();
				JetRptField field = (JetRptField) repElement.getObject();
				if(field==null){//字段为空，直接放置
					matchedElement =  repElement;
					break;
				}
				if(field.getCurrentUsedRenderer()!=null && field.getCurrentUsedRenderer().getRenderType() == renderType){//符合格式，可以移到后面直接格式化
					matchedElement =  repElement;
					break;
				}
			}
			
			if(matchedElement==null) {//没有合适的地方，那就强行添加
				JetRptParaReplaceElement newReplaceElement = createReplaceElement(ObjectLogicFactory.getSimpleComponentLogic().createField(dispInfo));
				basicComponentLogic.add(paragraph, newReplaceElement);
				return ;
			}
			
			fieldsWIthTheClass.remove(matchedElement);
			JetRptField field = (JetRptField) matchedElement.getObject() ;
			if(field==null){//假如field为空，那么创建并替换
				JetRptObject newField = ObjectLogicFactory.getSimpleComponentLogic().createField(dispInfo);
				basicComponentLogic.add(matchedElement, newField);
				return;
			}
			ObjectLogicFactory.getSimpleComponentLogic().formatField(field, dispInfo);
			// Removing and re-adding the reused element moves it to the end of the paragraph, so
			// the order follows the element list.
			paragraph.getChildren().remove(matchedElement);//相当于添加到后面
			paragraph.getChildren().add(matchedElement);//相当于添加到后面
		} else if (repleObj instanceof PictureInfo) {
			Vector fieldsWIthTheClass = (Vector)replaceObjs.get(JetRptPicture.class);
			if(fieldsWIthTheClass==null){
				fieldsWIthTheClass = (Vector)replaceObjs.get(Object.class);
			}
			if (fieldsWIthTheClass==null||fieldsWIthTheClass.isEmpty()) {
				JetRptParaReplaceElement newReplaceElement = createReplaceElement(ObjectLogicFactory.getSimpleComponentLogic()
						.createSimplePicture((PictureInfo) repleObj));
				basicComponentLogic.add(paragraph, newReplaceElement);
				return;
			}
			// Pictures take the first pooled element regardless of its contents, filling an empty
			// one or reformatting the picture it holds.
			JetRptParaReplaceElement repElement = (JetRptParaReplaceElement) fieldsWIthTheClass.remove(0);
			JetRptObject rpt = repElement.getObject();
			if(rpt==null){
				JetRptPicture pic = ObjectLogicFactory.getSimpleComponentLogic().createSimplePicture((PictureInfo) repleObj);
				basicComponentLogic.add(repElement, pic);
			}else{
				JetRptPicture pic = (JetRptPicture) rpt;
				ObjectLogicFactory.getSimpleComponentLogic().formatSimplePicture((JetRptPicture) rpt, (PictureInfo) repleObj);
			}
			paragraph.getChildren().remove(repElement);
			paragraph.getChildren().add(repElement);
		} else if (repleObj instanceof JRObjectTemplate) {
			Vector fieldsWIthTheClass = (Vector)replaceObjs.get(repleObj.getClass());
			if(fieldsWIthTheClass==null){
				fieldsWIthTheClass = (Vector)replaceObjs.get(Object.class);
			}
			
			if (fieldsWIthTheClass==null||fieldsWIthTheClass.isEmpty()) {
				JetRptParaReplaceElement newReplaceElement = createReplaceElement((JRObjectTemplate) repleObj);
				basicComponentLogic.add(paragraph, newReplaceElement);
				return;
			}
			JetRptParaReplaceElement repElement = (JetRptParaReplaceElement) fieldsWIthTheClass.remove(0);
			JetRptObject rpt = repElement.getObject();
			if(rpt==null){
				basicComponentLogic.add(repElement, (JRObjectTemplate) repleObj);
			}else{
				// A reused element that holds a different object has that object replaced by the
				// one from the info.
				if(rpt!=repleObj){
					basicComponentLogic.remove(rpt);
					basicComponentLogic.add(repElement, (JRObjectTemplate) repleObj);
				}
			}
			paragraph.getChildren().remove(repElement);
			paragraph.getChildren().add(repElement);
		} else if (repleObj != null){
			if(JRLog.isError(1)){
				JRLog.error(1, "Righit now, we didn't support this object/info in paragraph info "+repleObj.getClass(), new UnsupportedOperationException());
			}
		}
	}
}
