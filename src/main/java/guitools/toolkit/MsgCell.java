/*
 * Shows a status cell holding either aligned text or a row of progress blocks, inside an optional
 * flat, raised or sunk 3D frame. Content is rendered into an offscreen image two pixels smaller
 * than the component and copied in at (1,1), which leaves a one-pixel ring for the frame. Both
 * paint and the overridden repaint go through paintImage, which clears the requested area and
 * calls drawImage. While progress is positive, drawImage draws blocks instead of text. progress
 * sets that count directly and clock adds one, while startProgress and stopProgress reset it and
 * start or stop a Hourmeter built with this cell.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;

/** 
 * Cellに注入するコンポーネント
 */
public class MsgCell extends Component implements AlarmClock {
	/**
	 * 外部飾り
	 */
	public static final int FLAT = 0, RAISED = 1, SUNK = 2;
	/**
	 * ストリング整列方向
	 */
	public static final int LEFT = 0, CENTER = 1, RIGHT = 2;

	/** Cell外部飾り。 */
	int border;
	/** ストリング整列方向。 */
	int align;
	/** 発展バー(ProgressBar)のバー現在の位置。 */
	int progress;
	/** コンポーネントの最小幅パー単位。 */
	int minWidth = Unit.convertUnitToPixel(27306);
	/** Celを代表するストリング。 */
	String text;
	// double bufferingを利用する。
	protected Image img;
	/** バーが増える時間間格。 */
	long interval = 300;
	/**
	 * Timer made by startProgress; it is null before the first start and after stopProgress.
	 */
	Hourmeter hourmeter;

	/** ストリングなしで生成。 */
	public MsgCell() {
	}
	/**
	 * @param border 外部飾り
	 */
	public MsgCell(int border) { this.border = border; }
	/**
	 * @param border 外部飾り
	 * @param scrap ストリング整列方向
	 */
	public MsgCell(int border, int scrap) {
		this.border = border;
		align = scrap;
	}
	/**
	 * @param text Cellを代表するストリング
	 * @param border 外部飾り
	 * @param scrap コンポーネントのpixel対する最小幅
	 */
	public MsgCell(String text, int border, int scrap) {
		this.text = text;
		this.border = border;
		minWidth = scrap;
	}

	/** Component paint method. */
	public final void paint(Graphics g) {
		Dimension s = getSize();
		if(img == null || img.getWidth(this) != s.width || img.getHeight(this) != s.height) paintImage(0, 0, s.width - 2, s.height - 2);
		if(img != null) g.drawImage(img, 1, 1, this);
		else {
            // There is no buffer when the inner area is empty or createImage returns null, so the
            // whole cell is just filled with the text colour.
            g.setColor(SystemColor.text);
			g.fillRect(0, 0, s.width, s.height);
		}
		if(border != FLAT) {
			s.width -= 1; s.height -= 1;
            g.setColor(SystemColor.text);
			g.draw3DRect(0, 0, s.width, s.height, border == RAISED);
		}
	}

	/**
	 *  double bufferingイメージバッファーに落す方法
	 */
	protected void paintImage(int x, int y, int width, int height) {
		Dimension s = getSize();
		s.width -= 2; s.height -= 2;
		// A component two pixels wide or high or smaller has no inner area, so img is left
		// unchanged and nothing is drawn.
		if(s.width <= 0 || s.height <= 0) return;
		if(img == null || img.getWidth(this) != s.width || img.getHeight(this) != s.height) img = createImage(s.width, s.height);
		if(img != null) {
			Graphics g = img.getGraphics();
			try {
				// The requested rectangle is clamped into the buffer before clipping and clearing;
				// drawImage then paints the full content, but only the clipped part changes.
				x = x < 0 ? 0 : x;
				y = y < 0 ? 0 : y;
				width = width > s.width ? s.width : width;
				height = height > s.height ? s.height : height;
				g.clipRect(x, y, width, height);
                g.setColor(SystemColor.text);
				g.fillRect(x, y, width, height);
				drawImage(g, s);
			} finally { g.dispose(); }
		}
	}

	/** イメージ作る。 */
	protected void drawImage(Graphics g, Dimension s) {
		if(progress > 0) {
			int x = 2, y = 2, w = 6, h = s.height - 5;
			s.width -= 6;
			g.setColor(SystemColor.activeCaption);
			// Blocks are 6 px wide with 2 px gaps starting at x = 2, and drawing stops after
			// progress blocks or once x reaches width-6; in a 50 px buffer they sit at x 2, 10, …,
			// 42, so at most six fit.
			for(int i = progress; i > 0 && x < s.width; x += w + 2, i--) g.fillRect(x, y, w, h);
			// When the row overflowed, as with progress 6 in that 50 px buffer (x ends at 50 >
			// 44), the count resets to 0, so the next clock starts again from one block.
			progress = x > s.width ? 0 : progress;
		} else if(text != null) {
			g.setColor(isEnabled() ? SystemColor.textText : SystemColor.textInactiveText);
			int x, y;
			g.setFont(getFont());
			FontMetrics fm = g.getFontMetrics();
			int strLen = fm.stringWidth(text);
			if(align == LEFT) x = 3;
			else if(align == CENTER) x = (s.width - strLen) / 2;
			else x = s.width - strLen - 5;
			// Centres the text vertically: half the height plus the ascent, minus half the line
			// height, moved one pixel up.
			y = (s.height >> 1) + fm.getMaxAscent() - (fm.getHeight() / 2) - 1;
			g.drawString(text, x, y);
		}
	}

	/** Image buffer上に帰り読えるstring。 */
	public void repaint(long tm, int x, int y, int width, int height) {
		// Paints at once under the tree lock instead of scheduling; getGraphics is null while the
		// cell is not displayable, and then nothing is drawn.
		synchronized(getTreeLock()) {
			Graphics g = getGraphics();
			if(g != null) {
				try {
					g.clipRect(x, y, width, height);
					Dimension s = getSize();
					s.width -= 2; s.height -= 2;
					x = x < 0 ? 0 : x;
					y = y < 0 ? 0 : y;
					width = width > s.width ? s.width : width;
					height = height > s.height ? s.height : height;
					paintImage(x, y, width, height);
					if(img != null) g.drawImage(img, 1, 1, this);
					if(border != FLAT) {
						s.width += 1; s.height += 1;
                        g.setColor(SystemColor.text);
						g.draw3DRect(0, 0, s.width, s.height, border == RAISED);
					}
				} finally { g.dispose(); }
			}
		}
	}

	// 現在整列方向を変えます。
	public void setAlign(int alignment) {
		if(alignment >= LEFT && alignment <= RIGHT && alignment != align) {
			align = alignment;
			repaint();
		}
	}

	// 現在の整列方向を得る。
	public int getAlign() { return align; }

	// 現在の外部飾りを変更します。
	public void setExterior(int style) {
		if(style >= FLAT && style <= SUNK && border != style) {
			border = style;
			repaint();
		}
	}

	// 現在の外部飾りを得る。
	public int getExterior() { return border; }

	// 最小幅を変更する。
	public void setMinWidth(int w) {
		if(minWidth != w) {
			minWidth = w;
			Container c = getParent();
			if(c != null) c.doLayout();
		}
	}

	// 最小幅を得る。
	public int getMinWidth() { return minWidth; }

	// Cellを代表するストリングを変える。
	public void setText(String str) {
		// If either string is null the value is always replaced and repainted; equal non-null
		// strings are skipped.
		if(text == null || str == null || !text.equals(str)) {
			text = str;
			repaint();
		}
	}

	// 現在Cellを代表するストリングを得る。
	public String getText() { return text; }

	/**
	 * 発展バー(Progress bar)のバー長さを決めて下さい。
	 * 0-800で、全体のサイズに対する相対的比率
	 */
    public void progress(final int val) {
		Dimension s = getSize();  s.width -= 8;
		// val runs 0..800 across the width minus 8; with width 108 and val 400 this stores 50,
		// which drawImage uses as a block count capped by the width.
		progress = s.width * val / 800;
		repaint();
	}

	// 発展バーが動作し始めるのを表示します。
	public void startProgress(long tm) {
		interval = tm;
		// A running timer is stopped first, so only one timer drives the bar.
		if(hourmeter != null) hourmeter.stop();
		progress = 0;
		repaint();
		hourmeter = new Hourmeter(interval, this, true);
		hourmeter.start();
	}

	// 発展バーが中止するのを表示します。
	public void stopProgress() {
		if(hourmeter != null) hourmeter.stop();
		hourmeter = null;
		progress = 0;
		repaint();
	}

	// 発展バーのバー長さが一つ増加します。
	public void clock() {
		progress++;
		repaint();
	}
}
