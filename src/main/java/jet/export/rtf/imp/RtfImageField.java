/*
 * Writes an image cell as RTF: an optional background fill shape, the border and shadow lines from
 * RtfField, then a floating shape whose text box holds the picture built by RtfImageObj. setImage
 * must be called before the first getContents. That call draws everything into fieldBuf once and
 * returns the same buffer on later calls until reset.
 */
package jet.export.rtf.imp;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;

import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.writer.ImageFieldWriter;

public class RtfImageField extends RtfField implements ImageFieldWriter{
	private ImageInfo imageInfo; //参数对象
	private boolean needsDraw; //是否需要重新绘制
	private boolean showFill; //是否显示背景色
	private FillInfo  fillInfo; //背景色
	private Rectangle imageArea; //显示图片的区域
	private static final String IMAGE_PARAGRAPH = "\\pard\\plain \\dntblnsbdb" +
	"\\nowidctlpar\\widctlpar\\adjustright \\fs10\\cgrid ";


	public RtfImageField(int x, int y, int width, int height, GlobalDoc globalDoc) {
		super(globalDoc);
		reset();
		setBounds(x, y, width, height);
	}

	/**
	 * 画图片四周的边框
	 */
	@Override
	protected void drawBoxBorder(LineInfo info) throws IOException {
		// Uniform borders are drawn as four separate lines too, so image fields never use a single
		// box outline.
		drawFourBorder();
	}

	@Override
	public byte getFieldType() {
		return 1;
	}

	@Override
	public String getContents() throws IOException {
		// needsDraw caches the output: only the first call after reset appends shapes, so repeated
		// calls do not duplicate them.
		if(needsDraw){
			// The fill is appended before the borders so the border lines follow it in the buffer.
			if(showFill && fillInfo != null){
				//填充背景色
				if(shape == null){
					shape = new RtfShape(this.globalDoc);
				}
				shape.setPosition(x, y, x + w, y + h);
				shape.setType(1);
				shape.setFillInfor(fillInfo);
				shape.setBorderInfo(null);
				fieldBuf.append(shape.getContents());
				shape.reset();
			}
			//画边框
			drawingBorder();
			needsDraw = false;
			StringBuffer content = new StringBuffer(512);
			// The picture shape uses the area given to setImage, not the field bounds.
			int left = imageArea.x;
			int top = imageArea.y;
			int right = imageArea.x + imageArea.width;
			int bottom = imageArea.y + imageArea.height;

			//画图片
			content.append(IMAGE_PARAGRAPH)
			.append("{\\shp{\\*\\shpinst\\shpleft").append(left).append("\\shptop").append(top);
			content.append("\\shpright").append(right).append("\\shpbottom").append(bottom);
			content.append("\\shpfhdr").append(0).append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore\\shpwr1")
			.append("\\shpwrk0\\shpfblwtxt0").append("\\shpz").append(globalDoc.getZorder()).append("\\shplid").append(globalDoc.getNewShapeId());
			content.append("{\\sp{\\sn shapeType}{\\sv ").append(ShapeType[5]).append("}}");
			content.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}{\\sp{\\sn dyTextTop}{\\sv 0}}{\\sp{\\sn dxTextRight}{\\sv 0}}{\\sp{\\sn dyTextBottom}{\\sv 0}}")
			.append("{\\sp{\\sn lTxid}{\\sv 65536}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}")
			.append("{\\sp{\\sn fFilled}{\\sv ").append(0).append("}}");
			content.append("{\\sp{\\sn fLine}{\\sv 0}}").append("{\\shptxt ");
			// The picture is sized to the area; RtfImageObj turns this into percentage scale
			// factors.
			imageInfo.setShowArea(imageArea.width, imageArea.height );
			content.append(new RtfImageObj(false, imageInfo, globalDoc).getContents());
			content.append("}}}");
			fieldBuf.append(content.toString());
			content = null;
		}
		return fieldBuf.toString();
	}

	@Override
	public void reset() {
		super.reset();
		needsDraw = true;
		imageInfo = null;
		showFill = true;
	}

	@Override
	public void setBackGround(Color color) {
		if(color != null){
			// An existing FillInfo is reused only when it reports that it can be; a null color
			// leaves the current fill unchanged.
			if(fillInfo == null || !fillInfo.canBeReuse()){
				fillInfo = new FillInfo();
			}
			fillInfo.setFillColor(color);
			setBackGround(fillInfo);
		}
	}

	@Override
	public void setBackGround(FillInfo info) {
		fillInfo = info;
	}

	@Override
	public void setImage(int x, int y, int drawW, int drawH, ImageInfo info) {
		imageInfo = info;
		imageArea = new java.awt.Rectangle(x, y, drawW, drawH);
	}
}
