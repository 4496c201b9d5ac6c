/*
 * Rounded-box shape: sets shapeType to 48 and adds a corner factor that defaults to 0.2.
 */
package jet.api;

public class RoundBox extends Shape
{
	double cornerFactor = 0.2;
	public RoundBox()
	{
		shapeType = 48;
	}

	public void setCornerFactor(double cornerFactor)
	{
		this.cornerFactor = cornerFactor;
	}

	public double getCornerFactor()
	{
		return this.cornerFactor;
	}
}
