/*
 * Prints one communicator's pages into a shared PSPrinter by reusing the viewer's painting.
 * setPrinter must be called before publishBackground, which prepares the component and a default
 * font and then runs publish. publish forces a 72 dpi resolution on the communicator, waits for it
 * to finish, and sizes the page from the largest areas across all pages. It then loops over the
 * pages: it moves to each one, adds its children, paints into the printer, and clears the children
 * before the next page. Once the loop finishes, the original resolution is restored.
 */
package jet.export.ps;

import com.mirevo.awt.ps.PSPrinter;
import com.mirevo.util.JRLog;

import guitools.toolkit.DoingObject;
import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.bean.PSParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.export.util.ExportUtil;
import jet.thinviewer.JReportViewer;

public class PSTransfer extends JReportViewer implements DoingObject {
	/**
	 * Equal to POINTS_PER_INCH, so one pixel becomes one PostScript point.
	 */
	private int targetResolution = 72;
	private double POINTS_PER_INCH = 72.0;

	PSPrinter printer;
	Rectangle bounds;
	boolean noMargin;

	public PSTransfer(Communicator comm, PSParameter parameter) {
		// 把communicator 交给JReportViewer 处理，用它来绘制
		super(comm);
		this.noMargin = parameter.isNoMargin();
	}

	public void setPrinter(PSPrinter printer) {
		this.printer = printer;
	}

	public Graphics getGraphics() {
		return super.getGraphics();
	}

	// 输出到ps格式
	public void publish() throws IOException, JRStopEngineException {
		long startTimestamp = System.currentTimeMillis();
		boolean isTraceDes = JRLog.isTrace(4);
		if (isTraceDes) {
			JRLog.indent("Export to PS, build comm:" + mainComm + " to PS file");
		}

		this.setIsForPS(true);
		// 分辨率时pixel 的单位
		int pix = mainComm.getResolution();
		mainComm.setResolution(this.targetResolution);
		res = this.targetResolution;

		// 等待mainComm 完成
		mainComm.waitFinished();
		// 一个container，将其加到自己对象中。
		add(viewerClient);
		// 取dataStream 对象
		dataStream = (DataStream) mainComm.getDataStream(0);
		// 算body area and main area
		// [0] is page area, [1] is body area
		Rectangle[] pageAreas = computePageAreas(mainComm);
		// 取mainComm Area, 并设置成像素
		this.bounds = pageAreas[0];
		bounds.width = Unit.convertUnitToPixel(bounds.width, targetResolution);
		bounds.height = Unit
				.convertUnitToPixel(bounds.height, targetResolution);

		setBounds(0, 0, bounds.width, bounds.height);

		// 设置printer 的面积及裁剪面积。
		int w = bounds.width;
		int h = bounds.height;
		// 面像素转成点,设置面积大小
		printer.setPageSize(w / POINTS_PER_INCH, h / POINTS_PER_INCH);
		// 设置裁剪面积
		printer.setClip(0, 0, bounds.width, bounds.height);

		// 设置viewerClient(container) 的面积大小，这里为body area
		Rectangle bodyArea = pageAreas[1];
		// 无边距时从原点开始
		if (this.noMargin) {
			bodyArea.x = Unit.convertUnitToPixel(0, targetResolution);
			bodyArea.y = Unit.convertUnitToPixel(0, targetResolution);
		} else {
			bodyArea.x = Unit.convertUnitToPixel(bodyArea.x, targetResolution);
			bodyArea.y = Unit.convertUnitToPixel(bodyArea.y, targetResolution);
		}

		// 取body 面积整数个像素
		bodyArea.width = Unit.convertUnitToPixel(bodyArea.width,
				targetResolution);
		bodyArea.height = Unit.convertUnitToPixel(bodyArea.height,
				targetResolution);

		viewerClient.setBounds(bodyArea);

		// 从一页开始到页数末尾结束
		int i = 1;
		int totalPageNumber = getTotalPageNumber();
		// 按物理页做大循环，每页一个循环
		for (int j = 0; j < totalPageNumber; j++) {
			// Checked once per page, so a stop request takes effect between pages.
			ExportUtil.checkStop(curComm);
			// 一页开始
			printer.startPage();
			// Turned off only while gotoPage runs.
			doSaveUndoRedoInfo = false;
			// 转到第i 页
			gotoPage(i, false);
			doSaveUndoRedoInfo = true;

			// 把分辨率改回每页一套的分辨率
			int commRes = curComm.getResolution();
			curComm.setResolution(this.targetResolution);
			// 添加子组件
			addChild();

			try {
				// 输出ps
				paint(printer);
			} finally {
				// dispose is in a finally block so it runs even if painting fails; reset and the
				// page count only advance on success.
				printer.dispose();
			}
			printer.reset();
			i += 1;
			// 把分辨率改回原来的
			curComm.setResolution(commRes);

			// 清空本页内容
			viewerClient.removeAll();
		} // end of for(int j = 0; j < totalPageNumber; j++)

		// 还原原分辩率
		mainComm.setResolution(pix);
		if (isTraceDes) {
			long latency = System.currentTimeMillis() - startTimestamp;
			JRLog.trace(4, "Export to PS, build comm:" + mainComm + " ELAPSED:"
					+ latency);
			JRLog.deIndent("Export to PS, build comm:" + mainComm + " to PS file");
		}
	}

	public Component getContent() {
		return this;
	}

	/**
	 * Runs the same export as a direct publishBackground call.
	 */
	public void doing() throws Exception {
		PSTransfer.this.publishBackground();
	}

	public void cancel() {
	}

	/**
	 * Always true, so the component counts as showing even though it is never placed in a visible
	 * window.
	 */
	public boolean isShowing() {
		return true;
	}

	public void publishBackground() throws IOException, JRStopEngineException {
		// addNotify and a fixed plain 12-point font are set before publish, which paints the
		// component off screen.
		addNotify();

		Font font = new Font("Default", Font.PLAIN, 12);
		setFont(font);
		publish();
	}

	/**
	 * Computes the page area and the printable area over all pages of the
	 * communicator: smallest origin and largest size.
	 */
	private Rectangle[] computePageAreas(Communicator comm) {
		// Pages (0,0,600,800) and (10,0,700,700) give (0,0,700,800); with no pages the origins
		// stay Integer.MAX_VALUE and the sizes stay 0.
		Rectangle[] result = new Rectangle[2];

		Rectangle temp = null;
		int pageWidth = 0;
		int bodyWidth = 0;
		int pageX = Integer.MAX_VALUE;
		int bodyX = Integer.MAX_VALUE;
		int pageY = Integer.MAX_VALUE;
		int bodyY = Integer.MAX_VALUE;
		int pageHeight = 0;
		int bodyHeight = 0;

		DSPage page = null;
		CommEnumeration enumr = new CommEnumeration(comm);
		while (enumr.hasMoreElements()) {
			page = (DSPage) enumr.nextElement();

			temp = page.getPageArea();
			if (temp.width > pageWidth) {
				pageWidth = temp.width;
			}
			if (temp.height > pageHeight) {
				pageHeight = temp.height;
			}
			if (temp.x < pageX) {
				pageX = temp.x;
			}
			if (temp.y < pageY) {
				pageY = temp.y;
			}

			temp = page.getPrintableArea();
			if (temp.width > bodyWidth) {
				bodyWidth = temp.width;
			}

			if (temp.height > bodyHeight) {
				bodyHeight = temp.height;
			}

			if (temp.x < bodyX) {
				bodyX = temp.x;
			}

			if (temp.y < bodyY) {
				bodyY = temp.y;
			}
		}

		result[0] = new Rectangle(pageX, pageY, pageWidth, pageHeight);
		result[1] = new Rectangle(bodyX, bodyY, bodyWidth, bodyHeight);

		return result;
	}
}
