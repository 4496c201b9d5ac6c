/*
 * Keeps the image handed to setImage and returns it from getResult after calling the private
 * export step; the constructor stores only the platform.
 */
package chart.util;

import chart.ChartPlatform;

import java.awt.Image;

public class ChartImageExport
{
	private ChartPlatform platform;
	private Image image;

	public ChartImageExport(ChartPlatform aPlatform, int width)
	{
		this.platform = aPlatform;
	}

	private void export()
	{

	}

	public void setImage(Image anImage)
	{
		this.image = anImage;
	}

	public Image getResult()
	{
		this.export();
		return image;
	}

}
