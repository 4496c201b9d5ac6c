/*
 * Stores 3D view settings and a bit-flag word, written and read as seven shorts in field order.
 * Some setters normalise their input before storing it. Each flag setter sets or clears one bit of
 * grbit and leaves the others alone. setNotPie(false) also clears the perspective and auto-scaling
 * bits, so any call that turns those back on must come after it.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Chart3D extends Biff
{
	public static final short PERSPECTIVE=1;
	public static final short CLUSTER=2;
	public static final short AUTOSCALING=4;
	private static final short DEFAULTSPACING=16;
	public static final short WALLS=32;

	short anRot;
	short anElev;
	short pcDist;
	/**
	 * Height and depth start at 100; the other view values start at 0.
	 */
	short pcHeight=100;
	short pcDepth=100;
	short pcGap;
	short grbit;

	public Chart3D()
	{
		// This order leaves grbit at 16|4|1 = 21 with cluster off. setNotPie runs first because
		// passing false to it would wipe the two bits set after it.
		length=14;
		setNotPie(true);
		setScaling(true);
		setPerspective(true);
		setCluster(false);
	}

	public Chart3D(short anRot,short anElev,short pcDist,
		short pcHeight,short pcDepth,short pcGap,short grbit)
	{
		// The flag word is taken as given, and none of the normalising setters are applied to
		// these values.
		this.anRot=anRot;
		this.anElev=anElev;
		this.pcDist=pcDist;
		this.pcHeight=pcHeight;
		this.pcDepth=pcDepth;
		this.pcGap=pcGap;
		this.grbit=grbit;
		length=14;
	}

	/**
	 * 设置透视范围。
	 * @param dist 范围为 0—100
	 */
	public void setDistance(short dist)
	{
		// Out-of-range values are clamped, e.g. 150 becomes 100. Setting a distance also turns
		// perspective on.
		if (dist < 0)
			dist = 0;
		if (dist > 100)
			dist = 100;
		setPerspective(true);
		pcDist = dist;
	}

	/**
	 * 设置图形在X-Y平面内的旋转角度。
	 * @param rot 负值会加上 360
	 */
	public void setRotation(short rot)
	{
		// Negative angles wrap by adding 360 once, e.g. -30 becomes 330; other values are kept as
		// given.
		if (rot < 0)
			rot = (short) (360 + rot);

		anRot = rot;
	}

	/**
	 * 设置视线高度角度。
	 * @param elev 超出 -90 到 90 时加减 90
	 */
	public void setElevation(short elev)
	{
		// Values past ±90 are shifted 90 toward zero rather than clamped, e.g. 100 becomes 10 and
		// -120 becomes -30.
		if (elev > 90)
		{
			elev = (short) (elev - 90);
		}
		else if (elev < -90)
		{
			elev = (short) (elev + 90);
		}

		anElev = elev;
	}

	/**
	 * 设置3D图形 的景深。
	 * @param depth 范围为 1-2000
	 */
	public void setDepth(short depth)
	{
		// Clamped to 1..2000, e.g. 0 becomes 1.
		if (depth < 1)
			depth = 1;
		if (depth > 2000)
			depth = 2000;

		pcDepth = depth;
	}

	public void setGap(short gap)
	{
		pcGap = gap;
	}
	
	public void setHeight(short height)
	{
		pcHeight = height;
	}

	public final int opcode()
	{
		return 0x103A;
	}

	public int output(RandomAccessStream o) throws IOException
	{
		super.output(o);
		// Seven shorts make 14 bytes, which matches length.
		writeShort (o,anRot);
		writeShort (o,anElev);
		writeShort (o,pcDist);
		writeShort (o,pcHeight);
		writeShort (o,pcDepth);
		writeShort (o,pcGap);
		writeShort(o,grbit);
		return length+4;
	}

	public void input(RandomAccessStream o) throws IOException
	{
		anRot=readShort(o);
		anElev=readShort(o);
		pcDist=readShort(o);
		pcHeight=readShort(o);
		pcDepth=readShort(o);
		pcGap=readShort(o);
		grbit=readShort(o);
	}
	
	/**
	 * 判断是否透视。
	 */
	public boolean isPerspective()
	{
		return (grbit & PERSPECTIVE) == PERSPECTIVE;
	}

	/**
	 * 设置透视与否
	 */
	public void setPerspective(boolean perspective)
	{
		grbit = (short) (perspective ? (grbit | PERSPECTIVE)
				: (grbit & ~(PERSPECTIVE)));
	}

	/**
	 * 判断是否为簇。(whether 3d clusters)
	 */
	public boolean isCluster()
	{
		return (grbit & CLUSTER) == CLUSTER;
	}

	/**
	 * 设置簇。
	 */
	public void setCluster(boolean cluster)
	{
		grbit = (short) (cluster ? (grbit | CLUSTER) : (grbit & ~(CLUSTER)));
	}

	/**
	 * 判断X轴自动比例。
	 */
	public boolean isScaling()
	{
		return (grbit & AUTOSCALING) == AUTOSCALING;
	}

	/**
	 * 设置X轴自动比例。
	 */
	public void setScaling(boolean scaling)
	{
		grbit = (short) (scaling ? (grbit | AUTOSCALING) : (grbit & ~(AUTOSCALING)));
	}

	/**
	 * 设置是否为非饼图；设为饼图时同时关闭透视与自动比例。
	 */
	public void setNotPie(boolean notPie)
	{
		grbit = (short) (notPie ? (grbit | DEFAULTSPACING)
				: (grbit & ~(DEFAULTSPACING)));
		if (!notPie)
		{
			setPerspective(false);
			setScaling(false);
		}
	}
	
	
	public boolean isWall()
	{
		return ( grbit & WALLS ) == WALLS;
	}
	
	public void setWall( boolean isWall )
	{
		grbit = isWall ? (short)(grbit|WALLS):(short)(grbit&~WALLS);
	}

}
