/*
 * Renders one Communicator's report as a multi-page TIFF, optionally with a cover sheet first, and
 * returns it as an InputStream over a temporary file. Construction runs initReport, which builds
 * the ExportToImage producer, before initCover, which needs the producer's page count. create then
 * writes and opens the file, and deleteTempfile removes it once the caller is done.
 */
package jet.report.fax;

import com.mirevo.util.JRLog;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;
import com.sun.media.jai.codec.TIFFField;

import java.awt.Image;
import java.awt.image.RenderedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

import jet.ReportEnv;
import jet.bean.JRCoverInfo;
import jet.bean.JRFaxServerException;
import jet.datastream.Communicator;
import jet.export.ExportAuxInfo;
import jet.util.JRInterruptedException;

public class ExportReportToStream {
	private Communicator communicator;
	private int add = 0;
	Image coverImg;
	private boolean hasCover;
	private JRCoverInfo coverInfo;
	ExportToImage imageProducer;
	private ArrayList comment;
	private String comments;
	private String company;
	private ExportAuxInfo auxInfo = null;
	/**
	 * A name under ReportEnv.homePath unique to this instance; create writes it and
	 * deleteTempfile removes it.
	 */
	String temppath = ReportEnv.homePath + "faxtemp" + UUID.randomUUID() + ".tif";

	public ExportReportToStream(Communicator comm, String issuer, JRCoverInfo coverInfo) {
		this.communicator = comm;
		this.company = issuer;
		this.coverInfo = coverInfo;
		initReport();
		initCover();

	}

	/**
	 * An IOException becomes a JRFaxServerException with a fixed message, a JRInterruptedException
	 * is logged and rethrown unchanged, and any other exception is wrapped with its own message.
	 */
	public InputStream create() throws JRFaxServerException {
		InputStream is = null;
		File file = new File(temppath);
		try {
			saveAsTIFF(temppath);
			is = new BufferedInputStream(new FileInputStream(file));
		} catch (IOException iox) {
			throw new JRFaxServerException("Temp file can't found");
		} catch (JRInterruptedException aee) {
			if (JRLog.isError(2)) {
				JRLog.error(2, "Fax ExportReportToStream JRInterruptedException", aee);
			}
			throw aee;
		} catch (Exception io) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, io);
			}
			throw new JRFaxServerException(io.getMessage());
		}
		return is;
	}

	public void deleteTempfile() {
		File f = new File(temppath);
		f.delete();
	}

	void initReport() {
		// The producer is created only for a non-null communicator, and at this point auxInfo is
		// still null; setAuxinfo supplies the real value later.
		if (communicator != null) {
			ExportToImage toImg = new ExportToImage(communicator);
			toImg.setAuxinfo(auxInfo);
			imageProducer = toImg;
		}
	}

	void initCover() {
		String to = "";
		String from = "";
		String date = "";
		String phone = "";
		String fax = "";
		String re = "";
		String companyName = "";

		// A null coverInfo means no cover page. Otherwise the cover shows the producer's
		// getPageNumber and sizes itself from the same communicator.
		if (coverInfo != null)
			hasCover = true;
		if (hasCover) {
			CoverImage cover = new CoverImage(company, coverInfo.from, coverInfo.to, coverInfo.company, coverInfo.phone,
					coverInfo.date, coverInfo.re, coverInfo.comments, coverInfo.urgent, coverInfo.review,
					coverInfo.comment, coverInfo.reply, imageProducer.getPageNumber());
			cover.setComm(communicator);
			coverImg = cover.getCoverImage();

			cover = null;
		}
	}

	/**
	 * The cover comes first when present, followed by producer pages 0 to getPageNumber() - 1.
	 * Four report pages with a cover give 5 images.
	 */
	public ArrayList getFaxPages() {
		ArrayList img = new ArrayList();
		if (hasCover)
			img.add(coverImg);
		for (int j = 0; j < imageProducer.getPageNumber(); j++) {
			img.add(imageProducer.getImage(j));
		}
		return img;
	}

	/**
	 * The first image is encoded as the main page and the rest become extra images of the same
	 * TIFF, so the list must not be empty. The .tif ending is appended only when it is missing.
	 */
	void saveAsTIFF(String fileName) throws IOException {
		ArrayList faxPages = getFaxPages();
		RenderedImage keyPage = (RenderedImage) faxPages.get(0);
		faxPages.remove(0);
		String myFile = fileName;
		if (!myFile.endsWith(".tif"))
			myFile = new String(fileName + ".tif");
		OutputStream fileout = new FileOutputStream(myFile);
		//encapsulates format details
		TIFFEncodeParam param = new TIFFEncodeParam();
		//define file format&image property
		param.setCompression(32946);
		TIFFField[] extras = new TIFFField[2];
		long[][] fieldXRes = new long[1][2];
		fieldXRes[0][0] = 72;
		fieldXRes[0][1] = 1;
		extras[0] = new TIFFField(282, TIFFField.TIFF_RATIONAL, 1, fieldXRes); //x-reslution set to 72
		long[][] fieldYRes = new long[1][2];
		fieldYRes[0][0] = 72;
		fieldYRes[0][1] = 1;
		extras[1] = new TIFFField(283, TIFFField.TIFF_RATIONAL, 1, fieldYRes); //y-reslution set to 72
		param.setExtraFields(extras);
		param.setExtraImages(faxPages.iterator());
		//create image encoder
		ImageEncoder enc = ImageCodec.createImageEncoder("TIFF", fileout, param);

		enc.encode(keyPage);
		fileout.close();
	}

	/**
	 * Requires imageProducer, which exists only when the communicator passed to the constructor
	 * was non-null.
	 */
	protected void setAuxinfo(ExportAuxInfo aux) {
		auxInfo = aux;
		imageProducer.setAuxinfo(aux);
	}
}
