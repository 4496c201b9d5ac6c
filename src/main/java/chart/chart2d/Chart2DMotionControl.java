/*
 * Paints the playback control of a motion chart from the data set model of the paper's platform.
 * The track has one tick per motion group, spaced evenly, a thumb on the current group with that
 * group's name under the track, and, when the choices show, two check boxes to its right. The
 * bounds must be set before paint, which draws nothing while they are empty; the speed is only
 * stored.
 */
package chart.chart2d;

import chart.data.ChartDataSetModel;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

/**
 * The control of a motion chart: a track with a mark for each motion group, the thumb on the
 * group the paper shows and its name, the speed, and, for bubble charts, the choices of showing
 * the bubbles and the lines of the history.
 */
public class Chart2DMotionControl
{
	/** the size of a choice box */
	private static final int BOX = 10;

	private Chart2DPaper paper;
	private Rectangle bounds = new Rectangle();
	private boolean showChoice;
	private boolean showBubbleChoice;
	private boolean showLineChoice;
	private int motionSpeed;

	public Chart2DMotionControl(Chart2DPaper paper)
	{
		this.paper = paper;
	}

	public void setBounds(Rectangle bounds)
	{
		this.bounds = new Rectangle(bounds);
	}

	public Rectangle getBounds()
	{
		return new Rectangle(bounds);
	}

	public void setIsShowChoice(boolean show)
	{
		this.showChoice = show;
	}

	public void setIsShowBubbleChoice(boolean show)
	{
		this.showBubbleChoice = show;
	}

	public void setIsShowLineChoice(boolean show)
	{
		this.showLineChoice = show;
	}

	public void setMotionSpeed(int speed)
	{
		this.motionSpeed = speed;
	}

	public int getMotionSpeed()
	{
		return motionSpeed;
	}

	public void paint(Graphics2D g)
	{
		if (bounds.width <= 0 || bounds.height <= 0)
		{
			return;
		}
		ChartDataSetModel model = paper.getChartPlatform().getDataSetModel();
		List groups = model == null ? null : model.getMotionChartGroupNames();
		int count = groups == null ? 0 : groups.size();
		int current = model == null ? 0 : model.getMotionFieldIndex();
		FontMetrics fm = g.getFontMetrics();
		// Room for both choice boxes is measured with the width of "Bubble", and the track gets
		// whatever is left.
		int choiceWidth = showChoice ? 2 * (BOX + 4 + fm.stringWidth("Bubble")) + 8 : 0;
		int trackX = bounds.x + 8;
		int trackW = Math.max(0, bounds.width - 16 - choiceWidth);
		int trackY = bounds.y + bounds.height / 3;

		g.setColor(Color.lightGray);
		g.fillRect(trackX, trackY - 2, trackW, 4);
		g.setColor(Color.gray);
		for (int i = 0; i < count; i++)
		{
			// With 5 groups and a track 200 wide, the ticks fall at 0, 50, 100, 150 and 200; a
			// single group is put at the start of the track.
			int x = trackX + (count == 1 ? 0 : trackW * i / (count - 1));
			g.drawLine(x, trackY + 3, x, trackY + 6);
		}
		if (count > 0)
		{
			// An index outside the groups is clamped to the first or last group.
			int index = Math.max(0, Math.min(count - 1, current));
			int x = trackX + (count == 1 ? 0 : trackW * index / (count - 1));
			g.setColor(new Color(0x3366cc));
			g.fillRect(x - 3, trackY - 6, 7, 12);
			Object name = groups.get(index);
			g.setColor(Color.black);
			// The group name is drawn at the track's start, under the track, whatever the thumb's
			// position.
			g.drawString(name == null ? "" : name.toString(), trackX, trackY + 8 + fm.getAscent());
		}
		if (showChoice)
		{
			int x = trackX + trackW + 8;
			drawChoice(g, x, trackY, "Bubble", showBubbleChoice);
			// The second box starts 4 pixels after the first box's text.
			drawChoice(g, x + BOX + 4 + fm.stringWidth("Bubble") + 4, trackY, "Line", showLineChoice);
		}
	}

	private static void drawChoice(Graphics2D g, int x, int y, String text, boolean checked)
	{
		g.setColor(Color.white);
		g.fillRect(x, y - BOX / 2, BOX, BOX);
		g.setColor(Color.darkGray);
		g.drawRect(x, y - BOX / 2, BOX, BOX);
		if (checked)
		{
			// A checked box gets a tick of two lines.
			g.drawLine(x + 2, y, x + BOX / 2, y + BOX / 2 - 2);
			g.drawLine(x + BOX / 2, y + BOX / 2 - 2, x + BOX - 2, y - BOX / 2 + 2);
		}
		g.drawString(text, x + BOX + 4, y + g.getFontMetrics().getAscent() / 2);
	}
}
