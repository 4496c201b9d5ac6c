/*
 * Holds one run of paragraph text: the full string, plus a start index and a length that clip it,
 * along with fonts, a position, script flags and justification data. getText applies the clip and,
 * when needEllipsis is set, shortens the result with "...". The measuring methods (width, height,
 * baseline, leading, wrap points) measure that clipped string through ParagraphTools and convert
 * pixels to Units; width, wrap and decimal measurements prefer scriptFont when it is set.
 * calculateJustifyWords splits the clipped text into tokens and computes their Unit offsets from
 * whiteSpaceWidth, which should be set first. readProperties, writeProperties and propLength share
 * one field order and byte layout.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.util.FontSets;
import jet.util.VersionControlable;

public class DSParagraphText extends JRVisiableResult {

	/**
	 * Full unclipped string: getAllText returns it unchanged, while getText and getSplitText apply
	 * startCharNum and splitWidth.
	 */
	private String text;

	private Font font = null;

	// 在text中的起始索引，默认为0。
	private int startCharNum = 0;

	// 从startCharNum起截取的字符数，0表示截取到末尾。
	private int splitWidth = 0;
	
	// 两边对齐时各空格的宽度
	private int[] whiteSpaceWidth;

	// 是字段
	private boolean isField = false;

	// 是制表符
	private boolean isTab = false;

	// 是换行符
	private boolean isEnd = false;

	// 关联的数据库字段。
	private DbValue dbValue = null;

	// 行距
	private int lineSpacing = 0;

	// 在文档中的坐标，以Unit计，相对坐标
	private int textX = 0;

	private int textY = 0;

	// 上标
	private boolean superscript = false;

	// 下标
	private boolean subscript = false;

	// 在两边对齐时的文字数组
	private Vector words = new Vector();
	// 在两边对齐时的字符位置数组
	private int[] wordsPosition;

	/**
	 * Text height in Units, where -1 means not yet measured; it is written to and read back from
	 * the stream, so a deserialized object reuses the stored height instead of measuring.
	 */
	private int cachedTextHeight = -1;

	// 上标、下标使用的字体
	private Font scriptFont = null;

	// 文本基线位置
	private int cachedTextBaseLineY = -1;

	// 是否需要精确计算各种位置
	private boolean precision = true;

	// 关联的queryID
	private int queryID = -1;

	// 是否需要加省略号
	private boolean needEllipsis = false;

	// 添加省略号的位置
	private int ellipsisIndex = 0;
	// 是否为数值型的字符串
	private boolean isNumber = false;
	
	public DSParagraphText() {

	}

	public DSParagraphText(String text, Font defaultFont) {
		this.text = text;
		this.font = defaultFont;
	}

	public DSParagraphText(String text, int size) {
		this.text = text;
		this.font = defaultFont(size);
	}

	public void setText(String text) {
		this.text = text;
	}

	// 获取被剪裁后的text
	public String getText() {
		String result;
		// For example, with text "hello world" and start 6, a splitWidth of 0 gives "world" and a
		// splitWidth of 3 gives "wor"; indexes outside the string throw
		// StringIndexOutOfBoundsException.
		if (splitWidth == 0) {
			result = text.substring(startCharNum);
		} else {
			result = text.substring(startCharNum, startCharNum + splitWidth);
		}

		// 只有在是text需要加省略号时才在这里处理。
		if (needEllipsis) {
			// 字符串长度有2和低于2两种情况
			// 2是为了避免数值型的字符加省略号
			if (ellipsisIndex > 2 && !isNumber && result.length() > ellipsisIndex - 2) {
				result = result.substring(0, ellipsisIndex - 2) + "...";
			} else if (ellipsisIndex == 2 && !isNumber) {
				result = result.substring(0, ellipsisIndex - 1) + "...";
			} else {
				result = "";
			}
		}

		return result;
	}

	public String getAllText() {
		return text;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	// 设置上标或下标时使用的字体
	public void setFontWhenScript(Font scriptFont) {
		this.scriptFont = scriptFont;
	}

	public void setStartCharNum(int startCharNum) {
		this.startCharNum = startCharNum;
	}

	public int getStartCharNum() {
		return startCharNum;
	}

	public void setSplitWidth(int splitWidth) {
		this.splitWidth = splitWidth;
	}

	public int getSplitWidth() {
		return splitWidth;
	}

	/**
	 * Same clip as getText but without the ellipsis step, so after an ellipsis is applied this
	 * string can differ from the one that getTextWidth measures.
	 */
	public String getSplitText() {
		if (splitWidth == 0) {
			return text.substring(startCharNum);
		} else {
			return text.substring(startCharNum, startCharNum + splitWidth);
		}
	}

	// 获取文本宽度（经过正常剪裁，非压缩剪裁）
	public int getTextWidth() {
		if (isTab) {
			// 制表符直接使用元素宽度。
			return getWidth();
		}
		// 如果设置了脚本字体，则用它计算宽度。
		if (scriptFont == null) {
			// The width is measured in pixels on the clipped, ellipsized text and converted to
			// Units; the precision flag is passed through to ParagraphTools.
			return Unit.convertPixelToUnit(ParagraphTools
					.textWidthUsePrecision(getText(), font, precision));
		} else {
			return Unit.convertPixelToUnit(ParagraphTools
					.textWidthUsePrecision(getText(), scriptFont, precision));
		}
	}

	// 获取文本高度
	public int getScriptTextH() {
		// Measures with scriptFont, which getTextHeight never uses, and recomputes on every call.
		return Math
				.round(Unit
						.convertPixelToUnit(ParagraphTools.textHeightUsePrecision(getText(),
								scriptFont, precision)));
	}

	// 获取文本高度
	public int getTextHeight() {
		// Measured once and then kept: later changes to the text, the clip or the font do not
		// reset the cache, and while font is null the value stays -1.
		if (cachedTextHeight == -1) {
			if (font != null) {
				cachedTextHeight = Math
						.round(Unit
								.convertPixelToUnit(ParagraphTools.textHeightUsePrecision(getText(),
										font, precision)));
			}
		}
		return cachedTextHeight;
	}

	// 获取文本高度
	public int getTextHeightWhenScript() {
		// Same measurement as getTextHeight with the main font, but not cached, so it reflects the
		// current text and font.
		return Math
				.round(Unit
						.convertPixelToUnit(ParagraphTools.textHeightUsePrecision(getText(),
								font, precision)));
	}

	// 获取第一个小数点之前的宽度
	public int getBeforeDecimalWidth() {
		if (scriptFont == null) {
			return Unit.convertPixelToUnit(ParagraphTools
					.getWidthBeforeFirstDecimalUsePrecision(getText(), font, precision));
		} else {
			return Unit.convertPixelToUnit(ParagraphTools
					.getWidthBeforeFirstDecimalUsePrecision(getText(), scriptFont, precision));
		}
	}

	/*
	 * 计算文本的断点
	 */
	public int[] getWrapPostion(int units) {
		// units is a width in Units, converted to pixels before ParagraphTools looks for break
		// positions in the clipped text.
		return scriptFont == null ? ParagraphTools
				.getWrapPostionUsePrecision(getText(), font, Unit.convertUnitToPixel(units),
						precision) : ParagraphTools.getWrapPostionUsePrecision(getText(),
				scriptFont, Unit.convertUnitToPixel(units), precision);
	}

	public int getWrapPostion() {
		// Scans the whole clipped text, from index 0 to its length, for its last break position.
		return ParagraphTools.lastBreakPos(0, getText().length(), getText());
	}

	private Font defaultFont(int size) {
		// Used only by the (String, int) constructor: bold Arial at the given size, obtained
		// through FontSets.
		return FontSets.getFont("Arial", Font.BOLD, size);
	}

	public Font getTextFont() {
		return font;
	}

	// 获取textScript Font
	public Font getScriptFont() {
		return scriptFont;
	}

	public int getBeforeWordWNum() {
		return ParagraphTools.getBeforeWordWNum(getText());
	}

	public int getAfterWordWNum() {
		return ParagraphTools.getAfterWordWNum(getText());
	}

	public int getWhiteSpaceNum() {
		return ParagraphTools.getWhiteSpaceNum(getText());
	}
	
	public int[] getWhiteSpaceWidth() {
		return this.whiteSpaceWidth;
	}
	
	public void setWhitSpaceWidth(int[] whiteSpaceWidth) {
		this.whiteSpaceWidth = new int[whiteSpaceWidth.length];
		this.whiteSpaceWidth = whiteSpaceWidth;
	}

	protected void readProperties(DataInput in, DSDataStreamable parent)
			throws IOException, JRStopEngineException {
		// The parent's fields come first, and every field below must be read in exactly the order
		// writeProperties writes it.
		super.readProperties(in, parent);

		text = in.readUTF();
		startCharNum = in.readInt();
		splitWidth = in.readInt();
		isTab = in.readBoolean();
		lineSpacing = in.readInt();
		textX = in.readInt();
		textY = in.readInt();
		superscript = in.readBoolean();
		subscript = in.readBoolean();
		
		// A presence flag, then a count, then the values; a count of 0 leaves whiteSpaceWidth as
		// it was, which is null on a fresh object.
		boolean hasWhiteWidth = in.readBoolean();
		if (hasWhiteWidth) {
			int len = in.readInt();
			if (len > 0) {
				whiteSpaceWidth = new int[len];
				for (int i = 0; i < len; i++) {
					whiteSpaceWidth[i] = in.readInt();
				}
			}
		}

		// All words come before all positions; each word is appended to the current words vector,
		// which is empty on a fresh object.
		int len = in.readInt();
		if (len > 0) {
			wordsPosition = new int[len];
			for (int i = 0; i < len; i++) {
				words.add(in.readUTF());
			}
			for (int i = 0; i < len; i++) {
				wordsPosition[i] = in.readInt();
			}
		}

		cachedTextHeight = in.readInt();
		// 只有较新版本的报表才有以下的属性。
		int version = ((VersionControlable) in).getVersion();
		if (version >= 263680 || version == 0) {
			needEllipsis = in.readBoolean();
			ellipsisIndex = in.readInt();
			isNumber = in.readBoolean();
		}
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);

		out.writeUTF(text);
		out.writeInt(startCharNum);
		out.writeInt(splitWidth);
		out.writeBoolean(isTab);
		out.writeInt(lineSpacing);
		out.writeInt(textX);
		out.writeInt(textY);
		out.writeBoolean(superscript);
		out.writeBoolean(subscript);
		
		// The flag lets a null array round-trip; an empty array is written as flag true with count
		// 0, which readProperties turns back into null.
		if (whiteSpaceWidth != null) {
			out.writeBoolean(true);
			out.writeInt(whiteSpaceWidth.length);
			for (int i = 0; i < whiteSpaceWidth.length; i++) {
				out.writeInt(whiteSpaceWidth[i]);
			}
		} else {
			out.writeBoolean(false);
		}

		// wordsPosition must hold at least words.size() entries, or writing throws
		// ArrayIndexOutOfBoundsException.
		int len = words.size();
		out.writeInt(len);
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				out.writeUTF((String) words.elementAt(i));
			}
			for (int i = 0; i < len; i++) {
				out.writeInt(wordsPosition[i]);
			}
		}
		out.writeInt(cachedTextHeight);
		// 添加以下属性是为了确定省略号的位置
		out.writeBoolean(needEllipsis);
		out.writeInt(ellipsisIndex);
		out.writeBoolean(isNumber);
	}

	protected int propLength() {
		int len = super.propLength();
		// Must stay byte-for-byte in step with writeProperties: writeUTF costs a 2-byte length
		// plus the encoded bytes. With UTFLength giving 2 for "ab", no widths and no words, the
		// total is 4+8+1+4+8+2+1+4+4+6 = 42 plus the parent's length.
		len += UTFLength(text) + 2; // UTF

		// Covers startCharNum and splitWidth, then isTab, lineSpacing, and textX with textY.
		len += 8; // int
		len += 1; // boolean
		len += 4; // int
		len += 8; // int
		
		len += 2; // boolean
		if (whiteSpaceWidth != null) {
			len += 1;
			// The count plus the entries at 4 bytes each, so three widths cost 1+16 = 17 bytes.
			len += (whiteSpaceWidth.length + 1) * 4;
		} else {
			len += 1;
		}

		int size = words.size();
		len += 4; //int
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				len += 2 + UTFLength((String) words.elementAt(i));
			}
			for (int i = 0; i < size; i++) {
				len += 4; // int
			}
		}
		len += 4; // cachedTextHeight

		// 添加以下属性是为了确定省略号的位置
		len += 1; // boolean
		len += 4; // int
		len += 1; // boolean
		return len;
	}

	public Object copyObject() {
		return dup(new DSParagraphText());
	}

	public DSParagraphText dup(DSParagraphText dup) {
		// Copies the text, clip, position, script flags, fonts, ellipsis state and cached height,
		// and clones the arrays and the words vector. isField, isEnd, dbValue, precision, queryID
		// and the cached baseline are not copied, so the copy keeps its defaults (precision true,
		// queryID -1, baseline -1).
		super.dup(dup);

		dup.text = text;
		dup.startCharNum = startCharNum;
		dup.splitWidth = splitWidth;
		dup.isTab = isTab;
		dup.lineSpacing = lineSpacing;
		dup.textX = textX;
		dup.textY = textY;
		dup.subscript = subscript;
		dup.superscript = superscript;

		dup.whiteSpaceWidth = whiteSpaceWidth == null ? null : whiteSpaceWidth.clone();
		dup.words = words == null ? null : (Vector) words.clone();
		dup.wordsPosition = wordsPosition == null ? null : wordsPosition.clone();
		dup.cachedTextHeight = cachedTextHeight;
		dup.font = font;
		dup.scriptFont = scriptFont;
		dup.needEllipsis = needEllipsis;
		dup.ellipsisIndex = ellipsisIndex;
		dup.isNumber = isNumber;
		return dup;
	}

	public String getFormatText() {
		return getText();
	}

	public void setIsField(boolean isField) {
		this.isField = isField;
	}

	public boolean getIsField() {
		return isField;
	}

	public void setIsTab(boolean isTab) {
		this.isTab = isTab;
	}

	public boolean getIsTab() {
		return isTab;
	}

	public void setIsEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	public boolean getIsEnd() {
		return isEnd;
	}

	public DbValue getDbValue() {
		return dbValue;
	}

	public void setDbValue(DbValue dbValue) {
		this.dbValue = dbValue;
	}

	public void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	public int getLineSpacing() {
		return lineSpacing;
	}

	// 获取文本的x坐标，相对坐标。
	public int getTextX() {
		return textX;
	}

	// 获取文本的y坐标，相对坐标。
	public int getTextY() {
		return textY;
	}

	// 获取文本的baseline坐标，相对坐标。
	public int getTextBaseLineY() {
		if (cachedTextBaseLineY == -1) {
			// Cached on the first call using the main font, and never reset; the cache is not
			// serialized or copied by dup, so such objects measure again.
			cachedTextBaseLineY = (int) Unit.convertPixelToUnit(ParagraphTools.getTextBaseLineY(
					getText(), font));
		}
		return cachedTextBaseLineY;
	}

	// 获取文本的baseline坐标，相对坐标，使用脚本字体计算。
	public int getScriptBaseLineY() {
		// Script-font counterpart of getTextBaseLineY, recomputed on every call.
		return (int) Unit.convertPixelToUnit(ParagraphTools.getTextBaseLineY(getText(), scriptFont));
	}

	// 获取leading的值
	public int getTextLeading() {
		return (int) Unit.convertPixelToUnit(ParagraphTools.getLeading(getText(), font));
	}

	// 获取leading的值
	public int getScriptLeading() {
		return (int) Unit.convertPixelToUnit(ParagraphTools.getLeading(getText(), scriptFont));
	}

	// 设置该文本在段落中的x，y坐标。相对坐标。
	public void setTextXY(int textX, int textY) {
		this.textX = textX;
		this.textY = textY;
	}

	public void setScript(boolean superscript, boolean subscript) {
		this.superscript = superscript;
		this.subscript = subscript;
	}

	public boolean getSuperscript() {
		return superscript;
	}

	public boolean getSubscript() {
		return subscript;
	}

	public Vector getWords() {
		return words;
	}

	public int[] getWordsPosition() {
		return wordsPosition;
	}

	public void calculateJustifyWords() {
		int startPos = 0;
		int clonePos = 0; //复制数组的位置
		int wordNum = 0;
		boolean isWhiteSpace = true;
		int length = getText().length();
		Vector wordVector = new Vector();
		
		// Without widths, the whole clipped text becomes one word at offset 0. It is added to the
		// existing words vector rather than replacing it, so a second call leaves two entries but
		// a one-element position array.
		if (whiteSpaceWidth == null || whiteSpaceWidth.length == 0) {
			words.add(getText());
			wordsPosition = new int[1];
			wordsPosition[0] = 0;
			return;
		}
		
		char[] wordsObj = getText().toCharArray();
		// 文本中的单词放到数组中。
		int pos = 0;
		// Each token is a run of spaces followed by non-space characters: "ab cd" gives "ab" and "
		// cd", and "  ab" stays one token. isWhiteSpace is never set back to true, so after the
		// first word every extra space becomes its own token: "ab  cd" gives "ab", " " and " cd".
		while (pos < length) {
			StringBuffer word = new StringBuffer();
			word.append(wordsObj[pos]);
			wordNum = pos;
			if (wordsObj[pos] == ' ') {
				pos++;
				// 换到下一个单词
				for (int k = wordNum + 1; k < length; k++) {
					if (wordsObj[k] == ' ') {
						if (!isWhiteSpace) {
							break;
						}
						word.append(wordsObj[k]);
					} else {
						word.append(wordsObj[k]);
						pos = k + 1;
						isWhiteSpace = false;
					}
				}
				wordVector.add(word.toString());
			} else {
				isWhiteSpace = false;
				for (int k = wordNum + 1; k < length; k++) {
					if (wordsObj[k] == ' ') {
						if (!isWhiteSpace) {
							pos = k;
							break;
						}
					} else {
						word.append(wordsObj[k]);
						pos = k + 1;
						isWhiteSpace = false;
					}
				}
				wordVector.add(word.toString());
			}
		}

		int letterCount = wordVector.size();
		
		// 字符需要补偿的宽度	
		int charWdith = ParagraphTools.getErrorWidth(getText(), wordVector, this.scriptFont != null ? this.scriptFont : font);
		
		int[] handleWordsPosition = new int[letterCount];

		// 遍历字符值得到位置坐标
		for (int i = 0; i < letterCount; i++) {
			int whiteSpaceNum = ParagraphTools.getWhiteSpaceNum((String) wordVector.elementAt(i));
			for (int k = 0; k < whiteSpaceNum; k++) {
				if (clonePos + 1 <= whiteSpaceWidth.length) {
					startPos += whiteSpaceWidth[clonePos];
				}
				clonePos++;
			}
			
			// 得到位置准确的字符值
			handleWordsPosition[i] = startPos;

			startPos += this.widthOf((String) wordVector.elementAt(i)) - charWdith;
		}
		
		Vector handleWordsVector = new Vector();
		int averageWidth = 0;
		
		// 得到位置准确的字符串，以便后续使用.PS.得到的字符串可能为N个字符组成
		clonePos = 0;
		// Second pass: every token except the last gets trailing spaces equal to the next token's
		// justified space width divided by the width of one space, plus one. The division is on
		// ints, so 30 and 12 give 2+1 = 3 spaces; a zero width for " " throws ArithmeticException.
		for (int i = 0; i < letterCount; i++) {
			averageWidth = 0;
			StringBuffer handleStr = new StringBuffer();
			int whiteSpaceNum = ParagraphTools.getWhiteSpaceNum((String) wordVector.elementAt(i));
			
			// 如果第一个单词含有空格，先用空格补全
			if (i == 0 && whiteSpaceNum > 0) {
				for (int k = 0; k < whiteSpaceNum; k++) {
					if (clonePos + 1 <= whiteSpaceWidth.length) {
						averageWidth += whiteSpaceWidth[clonePos];
					}
					clonePos++;
				}
				
				// 空格宽度换算成空格个数，取整
				int spaceCount = Math.round(averageWidth / this.widthOf(" "));

				for (int k = 0; k < spaceCount; k++) {
					handleStr.append(' ');
				}

				handleWordsVector.addElement(handleStr.toString());
				
				// 得到第二个字符串，空格宽度累加到之前的宽度上
				 if (letterCount == 1) {
					 // With only one token there is nothing to pad toward, so the token is added
					 // as is.
					 handleWordsVector.addElement((String) wordVector.elementAt(i));
				 } else {
					int nextWhiteSpaceNum = 0;
					handleStr = new StringBuffer();
					handleStr.append((String) wordVector.elementAt(i));					
					nextWhiteSpaceNum = ParagraphTools.getWhiteSpaceNum((String) wordVector.elementAt(i + 1));
	
					for (int k = 0; k < nextWhiteSpaceNum; k++) {
						if (clonePos + 1 <= whiteSpaceWidth.length) {
							averageWidth += whiteSpaceWidth[clonePos];
						}
						clonePos++;
					}

					// 空格可能不足以填充到剩余的一个字符，给一个字符多加一个空格
					averageWidth = Math.round(averageWidth / this.widthOf(" ")) + 1;
					for (int k = 0; k < averageWidth; k++) {
						handleStr.append(' ');
					}
					handleWordsVector.addElement(handleStr.toString());
				}
			} else {
				handleStr = new StringBuffer();
				handleStr.append((String) wordVector.elementAt(i));
				
				// 单词后按下一个单词的空格宽度补充空格，多补一个空格。
				
				if (i == letterCount - 1) {
					handleWordsVector.addElement(handleStr.toString());
				} else {
					int nextWhiteSpaceNum = ParagraphTools.getWhiteSpaceNum((String) wordVector.elementAt(i + 1));
					averageWidth = 0;
					for (int k = 0; k < nextWhiteSpaceNum; k++) {
						if (clonePos + 1 <= whiteSpaceWidth.length) {
							averageWidth += whiteSpaceWidth[clonePos];
						}
						clonePos++;
					}
					
					averageWidth = Math.round(averageWidth / this.widthOf(" ")) + 1;
					for (int k = 0; k < averageWidth; k++) {
						handleStr.append(' ');
					}
					handleWordsVector.addElement(handleStr.toString());
				}
			}
		}

		// 如果数量不相同，那么就需要重新修改一下wordsPosition。
		if (handleWordsVector.size() > wordVector.size()) {
			wordsPosition = new int[handleWordsVector.size()];
			wordsPosition[0] = 0;
			for (int i = 0; i < handleWordsPosition.length; i++) {
				wordsPosition[i + 1] = handleWordsPosition[i];
			}

			words = (Vector) handleWordsVector.clone();
		} else {
			wordsPosition = handleWordsPosition.clone();
			words = (Vector) handleWordsVector.clone();
		}
	}

	// 获取文本宽度，但使用了精确算法。
	private int widthOf(String str) {
		// Same measurement as getTextWidth but for any string and without the tab shortcut.
		if (scriptFont == null) {
			return Unit.convertPixelToUnit(ParagraphTools.textWidthUsePrecision(str, font,
					precision));
		} else {
			return Unit.convertPixelToUnit(ParagraphTools.textWidthUsePrecision(str,
					scriptFont, precision));
		}
	}

	// 是否使用精确计算
	public void isHighPrecision(boolean precision) {
		// Affects later measurements only; heights and baselines already cached are not
		// recomputed.
		this.precision = precision;
	}

	// 获取是否使用精确计算
	public boolean getPrecision() {
		return this.precision;
	}

	public int getQueryID() {
		return queryID;
	}

	public void setQueryID(int queryID) {
		this.queryID = queryID;
	}

	public void setNeedEllipsis(boolean bool) {
		this.needEllipsis = bool;
	}

	public void setEllipsisIndex(int index) {
		this.ellipsisIndex = index;
	}

	public void setIsNumber(boolean isNumber) {
		this.isNumber = isNumber;
	}

	public boolean isNumber() {
		return isNumber;
	}
}
