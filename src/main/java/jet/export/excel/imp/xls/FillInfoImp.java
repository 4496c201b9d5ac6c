/*
 * Holds a single fill choice, chosen by the constructor that runs: no fill or solid color,
 * gradient, or pattern. It turns that choice into chart records. Colors given to color and
 * gradient fills are registered in the shared ColorTable as they arrive. Gradient stops are kept
 * in the inner GradientTempInfo, sorted by position. getGradientInfo and getAreaRecords both read
 * those stops and may add default stops first. getAreaRecords always emits an AreaFormat; gradient
 * and pattern fills also get a describe record built from a 29-int parameter array.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.export.excel.api.ColorFillInfo;
import jet.export.excel.api.PatternFillInfo;
import jet.export.excel.imp.xls.chart.AreaFormat;
import jet.export.excel.imp.xls.chart.GradientDescribe;
import jet.export.excel.imp.xls.chart.PatternDescribe;
import jet.export.excel.imp.xls.chart.TextureDescribe;

import util.RandomAccessStream;

public class FillInfoImp implements ColorFillInfo, jet.export.excel.api.GradientInfo, PatternFillInfo
{
	private boolean colorFill;
	private Color fillColor;
	private boolean gradientFill;
	private GradientTempInfo gradient;
	private ColorTable colorTable;
	private boolean patternFill;
	private PatternInfo pattern;

	protected FillInfoImp(ColorTable colorTable)
	{
		this.colorTable = colorTable;
	}

	public FillInfoImp(Color fillColor, ColorTable colorTable)
	{
		this.colorTable = colorTable;
		this.colorFill = true;
		this.fillColor = fillColor;

		// A null color means no fill, and only a non-null color is registered.
		if (this.fillColor != null)
			this.colorTable.addColor(this.fillColor);
	}

	public FillInfoImp(byte type, ColorTable colorTable)
	{
		this.colorTable = colorTable;
		this.gradientFill = true;
		this.gradient = new GradientTempInfo(type, this.colorTable);
	}

	/**
	 * The parameter type picks the kind: an int argument selects this pattern constructor, so a
	 * gradient needs an explicit byte.
	 */
	public FillInfoImp(int type, ColorTable colorTable)
	{
		this.colorTable = colorTable;
		this.patternFill = true;
		this.pattern = new PatternInfo(type, colorTable);
	}

	/**
	 * True only for a color fill whose color is null; gradient and pattern fills return false.
	 */
	public boolean isNoFill()
	{
		if (isColorFill())
			return fillColor == null;

		return false;
	}

	public boolean isColorFill()
	{
		return this.colorFill;
	}

	public Color getFillColor()
	{
		return this.fillColor;
	}

	public boolean isGradientFill()
	{
		return this.gradientFill;
	}

	/**
	 * Valid only on a gradient fill, since gradient is null otherwise; null colors are ignored.
	 */
	public void addGradientStop(Color color, double percent, double pos)
	{
		if (color != null)
			gradient.addStop(color, percent, pos);
	}

	GradientInfo getGradientInfo()
	{
		if (isGradientFill())
		{
			// These defaults change the stored stops and run in sequence, so an empty gradient
			// ends up with white at 0 and black at 100.
			if (gradient.notAdd())
				addGradientStop(Color.white, 100, 0);

			if (gradient.onlyOne())
				addGradientStop(Color.black, 100, 100);

			//calculate direction
			int dir = 0;
			int alfa = 0;
			// Types not listed keep dir 0 and alfa 0; for example type 9 gives dir 4 and alfa -50.
			switch (this.gradient.dirType)
			{
				case 1:
					alfa = 100;
					dir = 2;
					break;
				case 2:
					alfa = 100;
					dir = 0;
					break;
				case 3:
					dir = 3;
					break;
				case 4:
					alfa = 100;
					dir = 1;
					break;
				case 9:
					alfa = -50;
					dir = 4;
					break;
				case 10:
					alfa = 100;
					dir = 4;
					break;
				case 12:
					alfa = 50;
					dir = 4;
					break;
				case 11:
					alfa = 100;
					dir = 5;
					break;
				case 13:
					alfa = 0;
					dir = 4;
					break;
			}

			// For types up to 4, a three-stop gradient whose ends share a color forces alfa to
			// 100, so type 3 goes from 0 to 100.
			if (gradient.dirType <= 4)
			{
				if (this.gradient.isHalf())
					alfa = 100;
			}
			
			GradientInfo gi = new GradientInfo(dir, alfa);
			gi.setColor1(this.gradient.getFirstColor());

			gi.setColor2(this.gradient.getLastColor());
			
			return gi;
		}
		
		return null;
	}
	
	public boolean isPictureFill()
	{
		return false;
	}
	
	public boolean isPatternFill()
	{
		return this.patternFill;
	}

	public void setForeColor(Color color)
	{
		this.pattern.setForeColor(color);
	}
	
	public void setBackColor(Color color)
	{
		this.pattern.setBackColor(color);
	}
	
	public void setTransparency(double transparency)
	{
	}
	
	public void setBackTransparency(double transparency)
	{
	}
	
	public void setForeTransparency(double transparency)
	{
	}

	public PatternInfo getPattern()
	{
		return this.pattern;
	}
	
	public TextureInfo getTexture()
	{
		return null;
	}

	public boolean isTexture()
	{
		return false;
	}

	//GradientTempInfo class
	class GradientTempInfo
	{
		List stops = new ArrayList();
		byte dirType;
		private ColorTable colorTable;

		public GradientTempInfo(byte dirType, ColorTable colorTable)
		{
			this.dirType = dirType;
			this.colorTable = colorTable;
		}

		/**
		 * True only with exactly three stops whose first and last colors are equal.
		 */
		public boolean isHalf()
		{
			if (stops.size() == 3)
			{
				StopInfo fs = (StopInfo) stops.get(0);
				StopInfo ls = (StopInfo) stops.get(2);
				if (!fs.color.equals(ls.color))
					return false;

				return true;
			}

			return false;
		}

		/**
		 * Walks forward to the first stop whose color differs from the first stop and returns that
		 * color, or the first color if all match. For example red, red, blue gives blue. At least
		 * one stop is required.
		 */
		public Color getLastColor()
		{
			StopInfo fs = (StopInfo) stops.get(0);
			Color color = fs.color;

			for (int i = 1; i < stops.size(); i++)
			{
				StopInfo s1 = (StopInfo) stops.get(i);
				if (!color.equals(s1.color))
				{
					color = s1.color;
					break;
				}
			}

			return color;
		}

		public Color getFirstColor()
		{
			StopInfo fs = (StopInfo) stops.get(0);
			return fs.color;
		}

		public double getFirstPercent()
		{
			StopInfo fs = (StopInfo) stops.get(0);
			return fs.percent;
		}

		/**
		 * Reads the percent of the same stop that getLastColor picks, or the first stop's percent
		 * when no color differs.
		 */
		public double getLastPercent()
		{
			StopInfo fs = (StopInfo) stops.get(0);
			Color color = fs.color;

			double percent = fs.percent;
			for (int i = 1; i < stops.size(); i++)
			{
				StopInfo s1 = (StopInfo) stops.get(i);
				if (!color.equals(s1.color))
				{
					color = s1.color;
					percent = s1.percent;
					break;
				}
			}

			return percent;
		}

		public boolean notAdd()
		{
			return stops.size() == 0;
		}

		public boolean onlyOne()
		{
			return stops.size() == 1;
		}

		/**
		 * The color is registered even when it replaces a stop. A new stop goes before the first
		 * stop with a larger pos, replaces a stop with equal pos, or is appended, so positions
		 * stay ascending and unique. Example: with stops at 0 and 100, adding at 50 inserts at
		 * index 1, and a second add at 50 replaces it.
		 */
		void addStop(Color color, double percent, double pos)
		{
			boolean needAdd = true;
			StopInfo si = new StopInfo(color, percent, pos);

			colorTable.addColor(color);

			for (int i = 0; i < stops.size(); i++)
			{
				StopInfo alreadyInfo = (StopInfo) stops.get(i);
				if (si.pos < alreadyInfo.pos)
				{
					stops.add(i, si);
					needAdd = false;

					break;
				}
				else if (si.pos == alreadyInfo.pos)
				{
					stops.set(i, si);
					needAdd = false;

					break;
				}
			}

			if (needAdd)
			{
				stops.add(si);
			}
		}
	}

	//StopInfo class
	class StopInfo
	{
		StopInfo(Color color, double percent, double pos)
		{
			this.color = color;
			this.percent = percent;
			this.pos = pos;
		}

		Color color;
		double percent; //0-100
		double pos;
	}

	public List getAreaRecords(boolean round) throws IOException
	{
		List records = new ArrayList();

		if (isColorFill()) //no fill OR color fill
		{
			// fai is 0 for no fill and 1 for a solid color.
			int fai = 0;
			if (fillColor != null) //solid fill
			{
				fai = 1;
			}

			AreaFormat ai = new AreaFormat(this.fillColor,
				null, (short) fai, colorTable);
			ai.setIsRound(round);
			records.add(ai);
		}
		else if (isGradientFill())
		{
			// Slots 2 and 4 start at 1.0 in 16.16 fixed point, but both are overwritten below with
			// the transparency values.
			int[] gp = new int[29];
			gp[2] = 0x10000; //sx
			gp[4] = 0x10000; //sy
			gp[5] = 0x100000F4; //flags

			//colors
			Color startColor = null;
			Color endColor = null;
			int colorNum = 0;
			double startPos = -1;
			double stopperPos = -1;
			List scns = null;
			
			//stops
			if (gradient.stops.size() == 0)
				addGradientStop(Color.white, 0, 0);
			
			//find first and last colors
			StopInfo ssi = (StopInfo) gradient.stops.get(0);
			startColor = ssi.color;
			startPos = ssi.percent;

			int count = gradient.stops.size();
			if (count > 1)
			{
				if (count == 2) //return color directly
				{
					ssi = (StopInfo) gradient.stops.get(1);
					endColor = ssi.color;
					colorNum = 2;
					stopperPos = ssi.percent;
				}
				else if (count == 3)
				{
					//find count colors OR all color
					StopInfo fi = (StopInfo) gradient.stops.get(0);
					StopInfo ei = (StopInfo) gradient.stops.get(2);
					// When the two ends match in color and percent, the gradient is mirrored: the
					// middle stop becomes the end color and no stop list is built.
					if (fi.color == ei.color && fi.percent == ei.percent)
					{
						ssi = (StopInfo) gradient.stops.get(1);
						endColor = ssi.color;
						colorNum = 3;
						stopperPos = ssi.percent;
					}
					else
					{
						endColor = ei.color;
						colorNum = 3;
						stopperPos = ei.percent;

						scns = new ArrayList();
						scns.add(new ColorPos(fi.color, fi.pos));

						ssi = (StopInfo) gradient.stops.get(1);
						scns.add(new ColorPos(ssi.color, ssi.pos));
						scns.add(new ColorPos(ei.color, ei.pos));
					}
				}
				else
				{
					//return color directly
					ssi = (StopInfo) gradient.stops.get(count - 1);
					endColor = ssi.color;
					colorNum = 3;
					stopperPos = 0;

					scns = new ArrayList();
					for (int i = 0; i < count; i++)
					{
						ssi = (StopInfo) gradient.stops.get(i);
						scns.add(new ColorPos(ssi.color, ssi.pos));
					}
				}
			}
			else
			{
				endColor = Color.black;
				colorNum = 1;
				stopperPos = 0;
			}

			AreaFormat ai = new AreaFormat(startColor,
				endColor, (short) 1, colorTable);
			ai.setIsRound(round);
			records.add(ai);

			gp[1] = toBgr(startColor); //colorFore
			// Transparency is (100 - percent) / 100 in fixed point; for example percent 25 gives
			// 0.75, or 0xC000, and percent 100 gives 0.
			gp[2] = toFixed((float) (((100 - startPos) / 100))); //transparencyFore

			gp[3] = toBgr(endColor); //colorBack
			gp[4] = toFixed((float) (((100 - stopperPos) / 100))); //transparencyBack

			//fill effect and effect dir
			switch (gradient.dirType)
			{
				case 1 :
					gp[0] = 7;
					gp[11] = 0xFF790000;

					// Only the mirrored three-stop case (colorNum 3 without a stop list) gets -50
					// here.
					if (colorNum == 3 && scns == null)
						gp[12] = -50;
					else
						gp[12] = 100;

					break;

				case 2 :
					gp[0] = 7;
					gp[11] = 0x00000000;

					if (colorNum == 3 && scns == null)
						gp[12] = 50;
					else
						gp[12] = 100;

					break;

				case 3 :
					gp[0] = 7;
					gp[11] = 0xFFD30000;

					if (colorNum == 3 && scns == null)
						gp[12] = -50;
					else
						gp[12] = 0;

					break;

				case 4 :
					gp[0] = 7;
					gp[11] = 0xFFA60000;

					if (colorNum == 3 && scns == null)
						gp[12] = -50;
					else
						gp[12] = 100;

					break;

				case 9 :
					gp[0] = 5;
					gp[11] = 0;
					gp[12] = 100;

					gp[13] = 0x10000; //cent_x
					gp[14] = 0x10000; //cent_y
					gp[15] = 0x10000; //fill_sx
					gp[16] = 0x10000; //fill_sy
					break;

				case 10 :
					gp[0] = 5;
					gp[11] = 0;
					gp[12] = 100;

					gp[14] = 0x10000; //cent_y
					gp[16] = 0x10000; //fill_sy
					break;

				case 12 :
					gp[0] = 5;
					gp[11] = 0;
					gp[12] = 100;

					gp[13] = 0x10000; //cent_x
					gp[15] = 0x10000; //fill_sx
					break;

				case 13 :
					gp[0] = 5;
					gp[11] = 0;
					gp[12] = 100;
					break;

				// Any dirType not listed, including 11, gets effect 6 with centers and sizes of
				// 0x8000, which is 0.5 in fixed point.
				default :
					gp[0] = 6;
					gp[11] = 0;
					gp[12] = 100;

					gp[13] = 0x8000; //cent_x
					gp[14] = 0x8000; //cent_y
					gp[15] = 0x8000; //fill_sx
					gp[16] = 0x8000; //fill_sy
					break;
			}

			//check stopper
			gp[28] = 0x40000003;

			//create file data
			GradientDescribe gd = new GradientDescribe(gp, colorTable);
			// The extra block is the stop count written twice, then 8, then each stop as a BGR
			// color and a fixed-point position; gp[23] takes the block's byte size.
			if (scns != null)
			{
				int colorNum2 = scns.size();

				Tool tool = new Tool();
				RandomAccessStream os = new RandomAccessStream();

				tool.writeShort(os, colorNum2);
				tool.writeShort(os, colorNum2);
				tool.writeShort(os, 8);

				for (int i = 0; i < scns.size(); i++)
				{
					ColorPos col = (ColorPos) scns.get(i);
					tool.writeInt(os, toBgr(col.color));
					tool.writeInt(os, col.pos);
				}

				byte[] b = os.close();
				gp[23] = b.length;
				gd.addAnotherContent(b);
			}

			records.add(gd);
		}
		else if (isPatternFill())
		{
			int[] gp = new int[29];
			gp[0] = 1;
			gp[2] = 0x10000; //sx
			gp[4] = 0x10000; //sy
			gp[5] = 0x100000F4; //flags
			gp[6] = 105;

			PatternInfo info = getPattern();
			Info subInfo = info.getInfo();
			AreaFormat ai = new AreaFormat(info.getColor1(),
				info.getColor2(), (short) subInfo.getType(), colorTable);
			ai.setIsRound(round);
			records.add(ai);
			
			gp[7] = subInfo.getNameSize(); //name len
			// Color slots hold 0x08000000 plus the AreaFormat's palette indexes, so the AreaFormat
			// must be built first.
			gp[1] = 0x08000000 + ai.getIcvFore(); //fore color
			gp[3] = 0x08000000 + ai.getIcvBack(); //back color

			gp[28] = 0x40000003; //num stopper
			records.add(new PatternDescribe(gp, subInfo.getId(), subInfo.getDescribe(), subInfo.getName(), colorTable));
		}
		else if (isTexture())
		{
			int[] gp = new int[29];
			gp[0] = 2;
			gp[2] = 0x10000; //sx
			gp[4] = 0x10000; //sy
			gp[5] = 0x100000F4; //flags
			gp[6] = 14953;
			gp[7] = 70; //texture name len
			gp[8] = 2; //texture type

			TextureInfo ti = getTexture();
			//colorFill
			AreaFormat ai = new AreaFormat(Color.white,
				Color.black, (short) 1, colorTable);
			ai.setIsRound(round);
			records.add(ai);
			gp[1] = 0x08000000 + ai.getIcvFore(); //fore color
			gp[3] = 0x08000000 + ai.getIcvBack(); //back color

			gp[28] = 0x40000003; //num stopper
			records.add(new TextureDescribe(gp, ti.getData(), ti.getName(), colorTable));
		}

		return records;
	}
	
	/**
	 * Packs the color as 0x00BBGGRR; for example pure red (255, 0, 0) gives 0x0000FF.
	 */
	private int toBgr(Color c)
	{
		int rv = c.getBlue() & 0xFF;
		rv = (rv << 8) + (c.getGreen() & 0xFF);
		rv = (rv << 8) + (c.getRed() & 0xFF);
		return rv;
	}
	
	/**
	 * Converts to 16.16 fixed point: the integer part goes in the high 16 bits and the fraction is
	 * scaled by 65536; for example 0.75 gives 0xC000 and 1.0 gives 0x10000.
	 */
	private int toFixed(float r)
	{
		int t = (int) r;
		return (t << 16) + (int) (65536 * (r - t));
	}
	
	class ColorPos
	{
		ColorPos(Color color, double pos)
		{
			// A position from 0 to 100 is scaled to 0 to 1 in fixed point, so 50 becomes 0x8000.
			this.pos = toFixed((float)(pos / 100));
			this.color = color;
		}
				
		int pos;
		Color color;
	}
	
	/**
	 * Minimal Biff subclass with opcode 0, used here only for its writeShort and writeInt helpers.
	 */
	class Tool extends Biff
	{
		public int opcode()
		{
			return 0;
		}	
	}	
}
