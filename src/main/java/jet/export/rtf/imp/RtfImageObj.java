/*
 * Builds, at construction, the RTF for one PNG picture paragraph, optionally inside a table cell
 * and wrapped in a hyperlink field, with scaling and cropping taken from ImageInfo; getContents
 * returns the stored text.
 */
package jet.export.rtf.imp;

import java.io.IOException;

import jet.export.rtf.api.Constant;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.ImageInfo;

class RtfImageObj implements Constant{
	private StringBuffer content;

	RtfImageObj(boolean inTable, ImageInfo info, GlobalDoc globalDoc) throws IOException {
		content = new StringBuffer(5 * 1024);
		content.append("\\pard\\plain \\ql ");
		if (inTable) {
			content.append("\\intbl");
		}
		content.append("\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\itap0 " +
				"\\fs0\\lang1033\\langfe1033\\cgrid\\langnp1033\\langfenp1033 ");

		// 写入超链接
		boolean hasLink = false;
		// A link opens a field whose result group stays open, so two more closing braces are
		// needed at the end.
		if(info.getHyperLink() != null){
			RtfLinkObj linkObj = new RtfLinkObj(globalDoc, info.getHyperLink(), true);
			if(linkObj.getContents() != null){
				content.append(linkObj.getContents());
			}
			hasLink = true;
		}

		content.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(globalDoc.getNewShapeId());
		content.append("{\\sp{\\sn shapeType}{\\sv ").append(ShapeType[6]).append(
		"}}{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");

		int[] showSize = info.getShowWH();
		int preWidth = info.getImageWidth();
		int preHeight = info.getImageHeight();
		if(showSize != null){
			//指定缩放后的大小,要转化为整数百分比
			double scalex = ((double)100 * showSize[0]/preWidth)+0.5;
			double scaley = ((double)100 * showSize[1]/preHeight)+0.5;
			content.append("\\picscalex").append((int)scalex);
			content.append("\\picscaley").append((int)scaley);
		}else{
			//不做缩放
			content.append("\\picscalex100\\picscaley100");
		}
		int[] clipSize = info.getClipSize();
		// Crop values are written from the array in left, top, right, bottom order.
		if(clipSize != null){
			//做剪切
			content.append("\\piccropl").append(clipSize[0]);
			content.append("\\piccropt").append(clipSize[1]);
			content.append("\\piccropr").append(clipSize[2]);
			content.append("\\piccropb").append(clipSize[3]);
		}else{
			content.append("\\piccropl").append(0);
			content.append("\\piccropr").append(0);
			content.append("\\piccropt").append(0);
			content.append("\\piccropb").append(0);
		}
		content.append("\\picw").append(preWidth).append("\\pich").append(preHeight).append("\\pngblip ");
		// The image bytes are written as they are, turned into text with the platform default
		// charset.
		content.append(new String(info.getBytes()));
		if(hasLink){
			// Five braces close the picture groups plus the link's result and field groups;
			// without a link, three are enough.
			content.append("}}}}}");
		}else{
			content.append("}}}");
		}
	}

	public String getContents() {
		return content.toString();
	}

	public void clear() {
		content = null;
	}
}
