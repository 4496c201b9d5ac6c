package jet.export.excel.imp.xlsx;

import com.mirevo.util.JRLog;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * This class represents a picture part. 
 */
public class PicturePart extends NoneRelsPart {
	/**
	 * Offset of this picture's encoded PNG bytes in the package's drawings temp file. It is
	 * returned by TempFile.write and used by write to read the bytes back.
	 */
	private int tempOffset;

	public PicturePart(OPCPackage pack, int picNum, Image image) throws XlsxDocumentException {
		// picNum 3 gives image3.png. The same suffix is used for the part name, the zip entry name
		// and the relationship target.
		super(pack, "image"+picNum+".png");
		try {
			tempOffset = storeImage(image);
		} catch (IOException e) {
			throw new XlsxDocumentException(e);
		}
	}

	@Override
	public void write() throws XlsxDocumentException {
		try {
			// Writes the bytes straight to the zip stream, not through the package writer. Null
			// data writes nothing.
			byte [] datas = pack.getDrawingsTempFile().read(tempOffset);
			if(datas != null){
				pack.getZipOutputStream().write(datas);
			}
		} catch (IOException e) {
			throw new XlsxDocumentException(e);
		} 
		
	}

	private int storeImage(Image image) throws IOException, XlsxDocumentException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The whole image is encoded in memory before it is copied to the temp file. Closing a
		// ByteArrayOutputStream has no effect on its contents.
		try{
			encodeImage(image, "PNG", baos);
		}finally{
			baos.close();
		}
		return pack.getDrawingsTempFile().write(baos.toByteArray(), 0, baos.size());
	}
	
	/**
	 * Encodes the image in the given format, converting it to a BufferedImage first
	 * when it is not a RenderedImage.
	 * @param image
	 * @param format
	 * @param outputStream
	 * @throws IOException
	 */
	private void encodeImage(Image image, String format, OutputStream outputStream) throws IOException{
		// Any other Image is first copied through PixelGrabber into a BufferedImage, because
		// ImageIO only encodes RenderedImage.
		if (!(image instanceof RenderedImage)) {
			int w = image.getWidth(null),h = image.getHeight(null);
			int[] pix = new int[w * h];
			PixelGrabber pg = new PixelGrabber(image, 0, 0, w, h, pix, 0, w);
	
			try {
				// If interrupted, the error is logged and encoding goes on. Pixels not yet grabbed
				// stay 0.
				pg.grabPixels();
			} catch (InterruptedException e) {
				if(JRLog.isError(2)){
					JRLog.error(2, "Xlsx API: InterruptedException.");
					JRLog.error(2, e);
				}
			}
			boolean alpha = false;
			ColorModel cm = pg.getColorModel();
	
			if(cm != null){
				alpha = cm.hasAlpha();
			}
	
			// ARGB is used only when the grabbed color model reports alpha, so opaque images are
			// stored without an alpha channel.
			int type = BufferedImage.TYPE_INT_RGB;
			if( alpha ) {
				type = BufferedImage.TYPE_INT_ARGB;
			}
			BufferedImage buffImg = new BufferedImage(w,h,type);
			buffImg.setRGB(0, 0, w,h,pix,0,w);
			image = buffImg;
		}
		ImageIO.write((RenderedImage)image, format, outputStream);
	}
	
	/**
	 * @see jet.export.excel.imp.xlsx.RelTarget#getTargetName()
	 */
	public String getTargetName() {
		// This path is relative to the referring part's folder, so it reaches xl/media only from a
		// folder one level below xl.
		return "../media/" + partNameSuffix;
	}

	/**
	 * @see jet.export.excel.imp.xlsx.RelTarget#getTargetType()
	 */
	public String getTargetType() {
		return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image";
	}
	
	/**
	 * Returns the part's name. This will include extension and add number followed.
	 */
	String getPartName() {
		// The part name starts with "/", but the zip entry name below does not.
		return "/xl/media/" + partNameSuffix;
	}

	/**
	 * Returns the name which will be seen in the zip file. 
	 */ 
	String getZipItemName() {
		return "xl/media/" + partNameSuffix;
	}

	/**
	 * The entry representing a picture is not external
	 */
	public boolean isExternal() {
		return false;
	}

	String getExtension() {
		return "png";
	}

	String getContentType() {
		return "image/png";
	}

}
