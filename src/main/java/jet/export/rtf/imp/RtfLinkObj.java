/*
 * Builds the RTF HYPERLINK field for a link in its constructor and keeps the text, or null when no
 * link is given. For images the result group is left open for the caller to close. For text it
 * writes the styled display text and closes the field.
 */
package jet.export.rtf.imp;

import jet.export.rtf.api.FontInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.HyperLinkInfo;

class RtfLinkObj extends WriteTool{
	private String contents;

	RtfLinkObj(GlobalDoc globalDoc, HyperLinkInfo linkInfo, boolean isImage){
		if(linkInfo != null){
			StringBuffer linkBuffer = new StringBuffer(56);
			linkBuffer.append("{\\field{\\*\\fldinst {\\hich\\af0\\dbch\\af13\\loch\\f0  ")
			.append("\\hich\\af0\\dbch\\af13\\loch\\f0 HYPERLINK ");
			// 判断是否使用本地链接
			if(linkInfo.getType() == 1){
				// 设置为本地连接
				linkBuffer.append("\\\\l ");
			}
			linkBuffer.append("\"").append(HyperLinkInfo.escapeFieldText(linkInfo.getUrl())).append("\" ");
			// 设置鼠标停留时的提示语
			String tip = linkInfo.getTip();
			// A null or empty tip writes no tooltip switch.
			if(!(tip == null || tip.length() == 0)){
				linkBuffer.append("\\\\o \"").append(HyperLinkInfo.escapeFieldText(tip)).append("\" ");
			}
			linkBuffer.append("\\hich\\af0\\dbch\\af13\\loch\\f0 }}");
			if(isImage){
				linkBuffer.append("{\\fldrslt ");
			}else{
				FontInfo fontInfo = linkInfo.getFont();
				// 如果超链接字体信息为空，则设置默认字体。
				if(fontInfo == null) {
					// Without font info, the text uses a fixed default style, size and font index.
					linkBuffer.append("{\\fldrslt {\\cs15\\ul\\cf2\\hich\\af0\\dbch\\af13\\loch\\fs34\\f0 ");
				} else {
				linkBuffer.append("{\\fldrslt {\\cs15\\ul\\hich\\af0\\dbch\\af13\\loch");
				if(fontInfo.isItalic()){
					linkBuffer.append("\\i");
				}
				if(fontInfo.isBold()){
					linkBuffer.append("\\b");
				}
				//画下划线
				String display = linkInfo.getDisplay();
				// An underline color is set only when the display text is not blank; it falls back
				// to blue.
				if(display.trim().length() !=  0){
					if(linkInfo.getForecolor() != null){
						linkBuffer.append("\\ulc" + globalDoc.getColorIndex(linkInfo.getForecolor()));
					}else{
						linkBuffer.append("\\ulc" + globalDoc.getColorIndex(java.awt.Color.blue));
					}
				}
				// 写入字体颜色
				if(linkInfo.getForecolor() != null){
					// Text color falls back to black when the link has none.
					linkBuffer.append("\\cf").append(globalDoc.getColorIndex(linkInfo.getForecolor()));
				}else{
					linkBuffer.append("\\cf").append(globalDoc.getColorIndex(java.awt.Color.black));
				}
				// 写入字体大小, 字体名字
				linkBuffer.append("\\fs").append(fontInfo.getFontSize()).append("\\f").append(
						globalDoc.getFontId(fontInfo.getFontName())).append(" ");
				}
				String display = linkInfo.getDisplay();
				// The display text goes through prepareText before it is written.
				linkBuffer.append(prepareText(display));
				linkBuffer.append("}}}");
			}
			contents = linkBuffer.toString();
		}else{
			contents = null;
		}
	}

	String getContents() {
		return contents;
	}
}
