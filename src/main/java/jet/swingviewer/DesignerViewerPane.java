/*
 * Shows one report page in a JViewport with its own scroll bars on a gray background. The
 * constructor creates the bars, and run then wraps the page in a JReportViewer that draws a frame
 * and a drop shadow, while setZoom sizes that viewer from the first page at the chosen resolution.
 * ViewerLayout decides which bars show and keeps their values in range, and adjustmentValueChanged
 * moves the view. The viewer accepts a new location only while mouseIn is true, a flag that the
 * scroll handler and the mouse enter and exit events toggle.
 */
package jet.swingviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JViewport;

import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.thinviewer.JReportViewer;

public class DesignerViewerPane extends JPanel implements AdjustmentListener, MouseListener {

	private final int VERTICAL = 1;
	private final int PAGE_MARGIN = 3;
	private final int SCROLL_STEP = 4;
	private final int UNIT_SCALE = 5;
	/**
	 * Gap in pixels around the viewport; the layout reserves 2 * FIRST_VIEW in each direction.
	 */
	private final int FIRST_VIEW = 5;

	protected JViewport viewPort = new JViewport();
	protected JReportViewer viewer;

	// 报表渲染用的数据通道
	protected Communicator communicator;
	private JPanel getCurrentPage = new JPanel();
	// 当前页面区域
	private Rectangle getPageArea;
	JScrollBar vsb;

	JScrollBar hsb;
	int totalPage = 0;
	int curPage = 0;
	//防止递归调用
	boolean mouseIn = true;
	/**
	 * 构造器,有参数
	 */

	public DesignerViewerPane(Communicator communicator, boolean isApplet) {
		// The layout and both bars must exist before run, since run validates the panel and the
		// layout reads them.
		this.setLayout(new ViewerLayout());
		vsb = new JScrollBar(VERTICAL);

		hsb = new JScrollBar(JScrollBar.HORIZONTAL);
		this.communicator = communicator;
		this.run(isApplet);
	}

	/**
	 * 方法名: run
	 * 功能描述: 程序启动
	 */
	public void run(boolean isApplet) {
		viewer = new JReportViewer(this.communicator) {

			public Insets getInsets() {
				// Leaves 1 pixel at the top and left for the frame, and 5 at the bottom and right
				// for the frame plus the 4-pixel shadow.
				return new Insets(1, 1, 5, 5);
			}

			public void paint(Graphics g) {
				super.paint(g);
				Dimension dim = this.getSize();
				g.setColor(Color.black);
				for (int i = 0; i < 1; i++) {
					g.drawRect(i, i, (dim.width - 4 - 2 - i * 2), (dim.height - 4 - 2 - i * 2));
				}
				// 页面阴影
				g.setColor(Color.black);
				// For a 606-pixel-wide viewer the frame ends at x = 600 and the right shadow strip
				// covers x = 601 to 604.
				g.fillRect(PAGE_MARGIN, dim.height - 4 - 1, dim.width - PAGE_MARGIN - 1, 4);
				g.fillRect(dim.width - 4 - 1, PAGE_MARGIN, 4, dim.height - PAGE_MARGIN - 1);
			}

			public void setLocation(int x, int y) {
				// JViewport moves its view through setLocation, so blocking the call here freezes
				// scrolling while mouseIn is false.
				if (mouseIn) {
					super.setLocation(x, y);
				}
			}
		};
		viewer.setIsApplet(isApplet);
		// setZoom must run first, because it fills getPageArea, which firstViewReport reads below.
		this.setZoom(100);
		this.setBackground(Color.gray);
		getCurrentPage.setLayout(null);
		getCurrentPage.setBackground(Color.gray);
		getCurrentPage.add(this.viewPort);
		this.add(getCurrentPage);
		this.add(vsb);
		this.add(hsb);

		addMouseWheelListener(new MouseWheelHandler(vsb));
		addMouseWheelListener(new MouseWheelHandler(hsb));
		this.validate();
		viewer.firstViewReport(0, 0, getPageArea.width, getPageArea.height); //init the port
		// The listeners are attached last, so the setValue(0) calls made while zooming and
		// validating never reach adjustmentValueChanged.
		vsb.addAdjustmentListener(this);
		hsb.addAdjustmentListener(this);
	}
	public void adjustmentValueChanged(AdjustmentEvent evt) {
		Object obj = evt.getSource();
		if (obj == hsb) {
			// mouseIn is raised only around setViewPosition, so the viewer's setLocation override
			// lets this move through.
			mouseIn = true;
			Point p = viewPort.getViewPosition();
			p.x = hsb.getValue();
			viewPort.setViewPosition(p);
			viewPort.getViewPosition();
			mouseIn = false;
		} else if (obj == vsb) {
			if (!vsb.isVisible()) {
				return;
			}
			mouseIn = true;
			Point p = viewPort.getViewPosition();
			p.y = vsb.getValue();
			viewPort.setViewPosition(p);
			viewPort.getViewPosition();
			mouseIn = false;
		}
	}

	public void setZoom(int zoom) {
		if (communicator != null) {
			// Zoom is a percentage of the base resolution: at a base of 96, zoom 150 gives 144.
			int resolution = (int) (Unit.getResolution() * (zoom / 100.0));
			communicator.setResolution(resolution);
			viewer.setUsingThread(false);
			viewer.setDataStream(null);
			viewer.reload();
			CommEnumeration ce = new CommEnumeration(communicator);
			Rectangle pg = null;
			if (ce.hasMoreElements()) {
				pg = ((DSPage) ce.nextElement()).getPageArea();
				getPageArea = new Rectangle(pg.x, pg.y, 0, 0);
			}
			// The page size is converted from report units to pixels, then 2 is added for the
			// frame and 4 for the shadow.
			getPageArea.width = Unit.convertUnitToPixel(pg.width, resolution) + 2 + 4;
			getPageArea.height = Unit.convertUnitToPixel(pg.height, resolution) + 2 + 4;
			viewer.setSize(getPageArea.width, getPageArea.height);
			this.viewPort.setView(viewer);
			viewPort.setBounds(FIRST_VIEW, FIRST_VIEW, getPageArea.width, getPageArea.height);
			this.viewPort.setBackground(Color.gray);
			vsb.setValue(0);
			hsb.setValue(0);
		}
	}

	/**
	 * 按默认分辨率设置报表的缩放
	 */
	public void _setZoom() {
		if (communicator != null) {
			int resolution = Unit.getResolution();
			communicator.setResolution(resolution);
			viewer.setUsingThread(false);
			viewer.setDataStream(null);
			viewer.reload();
			getPageArea = viewer.getCurrentPage().getPageArea();
			// The conversion is applied to a copy, so here getPageArea keeps report units, whereas
			// setZoom stores pixels in it.
			Rectangle page = new Rectangle(getPageArea.x, getPageArea.y, getPageArea.width, getPageArea.height);
			page.width = Unit.convertUnitToPixel(page.width, resolution) + 2 + 4;
			page.height = Unit.convertUnitToPixel(page.height, resolution) + 2 + 4;
			viewer.setSize(page.width, page.height);
			this.viewPort.setView(viewer);
			viewPort.setBounds(FIRST_VIEW, FIRST_VIEW, page.width, page.height);
			this.viewPort.setBackground(Color.gray);
			vsb.setValue(0);
			hsb.setValue(0);
		}
	}

	class ViewerLayout implements LayoutManager {

		public void addLayoutComponent(String name, Component comp) {
		}

		public void removeLayoutComponent(Component comp) {
		}

		public Dimension preferredLayoutSize(Container parent) {
			// The parent's current size is returned, so this layout never asks for more room.
			return parent.getSize();
		}

		public Dimension minimumLayoutSize(Container parent) {
			return preferredLayoutSize(parent);
		}

		public void layoutContainer(Container parent) {
			Dimension parentSize = parent.getSize();
			Dimension viewerSize = viewer.getSize();

			int vsbWidth = vsb.getPreferredSize().width;
			int hsbHeight = hsb.getPreferredSize().height;
			int freeWidth, freeHeight;

			// If the viewer plus FIRST_VIEW on each side fits both ways, both bars are reset to 0
			// and hidden.
			if (parentSize.width >= viewerSize.width + 2 * FIRST_VIEW && parentSize.height >= (viewerSize.height + 2 * FIRST_VIEW)) {
				hsb.setValue(0);
				vsb.setValue(0);
				hsb.setVisible(false);
				vsb.setVisible(false);
				vsbWidth = 0;
				hsbHeight = 0;
			} else {

				if (parentSize.width < viewerSize.width + 2 * FIRST_VIEW) {
					if (!hsb.isVisible()) {
						hsb.setVisible(true);
					}

					// Once the horizontal bar takes hsbHeight, the height check must also cover
					// it. Both blocks run when both directions fall short.
					if (parentSize.height >= viewerSize.height + 2 * FIRST_VIEW + hsbHeight) {
						vsbWidth = 0;
						vsb.setVisible(false);
					} else if (!vsb.isVisible()) {
						vsb.setVisible(true);
					}
				}

				if (parentSize.height < viewerSize.height + 2 * FIRST_VIEW) {
					if (!vsb.isVisible()) {
						vsb.setVisible(true);
					}

					if (parentSize.width >= viewerSize.width + 2 * FIRST_VIEW + vsbWidth) {
						hsbHeight = 0;
						hsb.setVisible(false);
					} else if (!hsb.isVisible()) {
						hsb.setVisible(true);
					}
				}
			}
			freeWidth = parentSize.width - vsbWidth;
			freeHeight = parentSize.height - hsbHeight;
			getCurrentPage.setBounds(0, 0, freeWidth, freeHeight);

			int newValue;

			if (vsb.isVisible()) {

				// Clamps the value to the largest offset. With a viewer 800 high, a parent 600
				// high and no horizontal bar, this gives 800 + 10 - 600 = 210, which is the
				// maximum of 810 less the visible amount of 600.
				newValue = Math.min(vsb.getValue(), viewerSize.height + FIRST_VIEW * 2 + hsbHeight - parentSize.height);
				vsb.setBounds(freeWidth, 0, vsbWidth, freeHeight);
				vsb.setValue(newValue);
				vsb.setMaximum(viewerSize.height + FIRST_VIEW * 2);
				vsb.setVisibleAmount(freeHeight);
				vsb.setBlockIncrement(freeHeight);
				vsb.setUnitIncrement(freeHeight / 10);
			}

			if (hsb.isVisible()) {
				newValue = Math.min(hsb.getValue(), viewerSize.width + FIRST_VIEW * 2 + vsbWidth - parentSize.width);
				hsb.setBounds(0, freeHeight, freeWidth, hsbHeight);
				hsb.setValue(newValue);
				hsb.setMaximum(viewerSize.width + FIRST_VIEW * 2);
				hsb.setVisibleAmount(freeWidth);
				hsb.setBlockIncrement(freeWidth);
				hsb.setUnitIncrement(freeWidth / 10);
			}

			// The view follows the bar values, so resetting both bars to 0 also returns the view
			// to its top-left corner.
			Point viewPosition = viewPort.getViewPosition();
			if (viewPosition.x != hsb.getValue()) {
				viewPosition.x = hsb.getValue();
				viewPort.setViewPosition(viewPosition);
			}

			if (viewPosition.y != vsb.getValue()) {
				viewPosition.y = vsb.getValue();
				viewPort.setViewPosition(viewPosition);
			}
		}
	}

	/**
	 * 方法名: mouseClicked
	 * 功能描述: 鼠标点击（空实现）
	 *
	 * @param event
	 */
	public void mouseClicked(MouseEvent event) {
	}

	/**
	 * 方法名: mousePressed
	 * 功能描述: 鼠标按下（空实现）
	 *
	 * @param event
	 */
	public void mousePressed(MouseEvent event) {
	}

	/**
	 * 方法名: mouseReleased
	 * 功能描述: 鼠标释放（空实现）
	 *
	 * @param event
	 */
	public void mouseReleased(MouseEvent event) {
	}

	/**
	 * 方法名: mouseEntered
	 * 功能描述: 鼠标进入面板
	 *
	 * @param event
	 */
	public void mouseEntered(MouseEvent event) {
		// Entering the panel lets the viewer move again; leaving it blocks moves.
		mouseIn = true;
	}

	/**
	 * 方法名: mouseExited
	 * 功能描述: 鼠标离开面板
	 *
	 * @param event
	 */
	public void mouseExited(MouseEvent event) {
		mouseIn = false;
	}
}
