package jet.export.rtf.imp;

import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import jet.export.rtf.api.ImageInfo;

import org.junit.Test;

public class RtfParagraphTest {

	@Test
	public void imageKeepsParagraphInTable() throws Exception {
		RtfParagraph p = new RtfParagraph(new GlobalDocWriter("UTF-8"));
		p.setIsInTable(true);
		p.addImage(new ImageInfo(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), 1, 1));
		String s = p.getNoEndContents();
		// the image resets the paragraph properties, so the table flag must follow that reset
		assertTrue(s, s.substring(s.lastIndexOf("\\pard")).indexOf("\\intbl") >= 0);
	}
}
