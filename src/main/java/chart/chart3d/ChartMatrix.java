/*
 * Holds an affine transform as three rows of factors plus offsets, applied to a point as row times
 * (x, y, z) plus offset. Every edit works on whole rows, so scale, shift, the rotations and mul
 * all compose after what is already there. The perspective is kept apart and is applied only in
 * transform, after the affine part. getMatrix and the array constructor carry the twelve affine
 * values but not the perspective.
 */
package chart.chart3d;

/**
 * A 3D transformation of the charts: a 3x4 matrix for rotations, scaling and shifts, and an
 * optional perspective. Every operation is applied after the ones before it; mul(m) applies m
 * after this matrix. The perspective, set by setVisualEffect, projects toward a viewer that sits
 * on the positive z axis at the given distance, around the given center of the screen.
 */
public class ChartMatrix
{
	/**
	 * Row x: xx, xy and xz multiply the input x, y and z, and xo is added; rows y and z work the
	 * same way.
	 */
	private float xx, xy, xz, xo;
	private float yx, yy, yz, yo;
	private float zx, zy, zz, zo;

	/** perspective: center and distance of the viewer; no perspective when the distance is 0 */
	private float centerX, centerY, distance;

	/**
	 * Constructor, the unit matrix
	 */
	public ChartMatrix()
	{
		unit();
	}

	/**
	 * Constructor from the 12 values of getMatrix
	 */
	public ChartMatrix(float[] m)
	{
		reset(m);
	}

	/**
	 * Sets the unit matrix, without perspective.
	 */
	public void unit()
	{
		xo = 0; xx = 1; xy = 0; xz = 0;
		yo = 0; yx = 0; yy = 1; yz = 0;
		zo = 0; zx = 0; zy = 0; zz = 1;
		// unit also clears the perspective, so reset, mirror and benchmarkmirror drop any earlier
		// setVisualEffect.
		distance = 0;
		centerX = 0;
		centerY = 0;
	}

	/**
	 * Sets the matrix from the 12 values of getMatrix: the rows x, y and z, each with its three
	 * factors and its offset. Null or a shorter array gives the unit matrix.
	 */
	public void reset(float[] m)
	{
		// unit runs first, so a rejected array also clears the perspective.
		unit();
		if (m == null || m.length < 12)
		{
			return;
		}
		xx = m[0]; xy = m[1]; xz = m[2]; xo = m[3];
		yx = m[4]; yy = m[5]; yz = m[6]; yo = m[7];
		zx = m[8]; zy = m[9]; zz = m[10]; zo = m[11];
	}

	/**
	 * Returns the 12 values of the matrix, row by row.
	 */
	public float[] getMatrix()
	{
		return new float[]{ xx, xy, xz, xo, yx, yy, yz, yo, zx, zy, zz, zo };
	}

	/**
	 * Sets the perspective: the viewer looks at the screen point (x, y) from the distance.
	 */
	public void setVisualEffect(float x, float y, float distance)
	{
		this.centerX = x;
		this.centerY = y;
		this.distance = distance;
	}

	public void scale(float f)
	{
		scale(f, f, f);
	}

	public void scale(float x, float y, float z)
	{
		// Scaling a whole row, offset included, scales the result of everything before, so an
		// earlier shift is scaled too: shift(10, 0, 0) and then scale(2) moves points by 20.
		xx *= x; xy *= x; xz *= x; xo *= x;
		yx *= y; yy *= y; yz *= y; yo *= y;
		zx *= z; zy *= z; zz *= z; zo *= z;
	}

	public void shift(float x, float y, float z)
	{
		// Offsets are added after the linear part, so a shift is turned or scaled only by
		// operations made after it.
		xo += x;
		yo += y;
		zo += z;
	}

	/**
	 * Sets the mirror of the paper: the y of the screen runs down, and the depth runs away from
	 * the viewer, so the z = 0 side of the paper is in front.
	 */
	public void mirror()
	{
		unit();
		// After unit, a point (a, b, c) comes out as (a, -b, -c).
		scale(1, -1, -1);
	}

	/**
	 * Sets the mirror of bench charts, whose values run along the x axis: x and y change places,
	 * and then the mirror of the paper follows.
	 */
	public void benchmarkmirror()
	{
		unit();
		float t;
		// Swapping rows x and y before the scale makes a point (a, b, c) come out as (b, -a, -c).
		t = xx; xx = yx; yx = t;
		t = xy; xy = yy; yy = t;
		t = xz; xz = yz; yz = t;
		t = xo; xo = yo; yo = t;
		scale(1, -1, -1);
	}

	/**
	 * Rotates around the x axis by the angle in degrees.
	 */
	public void xrot(double theta)
	{
		theta *= Math.PI / 180;
		float ct = (float)Math.cos(theta);
		float st = (float)Math.sin(theta);

		// New y = y cos + z sin and new z = z cos - y sin, on every column and the offset; at 90
		// degrees a point at y 1 moves to z -1, and one at z 1 moves to y 1.
		float nyx = yx * ct + zx * st;
		float nyy = yy * ct + zy * st;
		float nyz = yz * ct + zz * st;
		float nyo = yo * ct + zo * st;

		float nzx = zx * ct - yx * st;
		float nzy = zy * ct - yy * st;
		float nzz = zz * ct - yz * st;
		float nzo = zo * ct - yo * st;

		// The new rows are built in locals first because each one uses the old values of both
		// rows.
		yo = nyo; yx = nyx; yy = nyy; yz = nyz;
		zo = nzo; zx = nzx; zy = nzy; zz = nzz;
	}

	/**
	 * Rotates around the x axis by the angle of the chart properties, in degrees. The y and the
	 * depth are turned by the mirror that follows, so the angle turns the other way than in xrot:
	 * a negative angle shows the top of the chart.
	 */
	public void _xrot(double theta)
	{
		xrot(-theta);
	}

	/**
	 * Rotates around the y axis by the angle in degrees.
	 */
	public void yrot(double theta)
	{
		theta *= Math.PI / 180;
		float ct = (float)Math.cos(theta);
		float st = (float)Math.sin(theta);

		// New x = x cos + z sin and new z = z cos - x sin; at 90 degrees a point at x 1 moves to z
		// -1.
		float nxx = xx * ct + zx * st;
		float nxy = xy * ct + zy * st;
		float nxz = xz * ct + zz * st;
		float nxo = xo * ct + zo * st;

		float nzx = zx * ct - xx * st;
		float nzy = zy * ct - xy * st;
		float nzz = zz * ct - xz * st;
		float nzo = zo * ct - xo * st;

		xo = nxo; xx = nxx; xy = nxy; xz = nxz;
		zo = nzo; zx = nzx; zy = nzy; zz = nzz;
	}

	/**
	 * Rotates around the z axis by the angle in degrees.
	 */
	public void zrot(double theta)
	{
		theta *= Math.PI / 180;
		float ct = (float)Math.cos(theta);
		float st = (float)Math.sin(theta);

		// New y = y cos + x sin and new x = x cos - y sin; at 90 degrees a point at x 1 moves to y
		// 1.
		float nyx = yx * ct + xx * st;
		float nyy = yy * ct + xy * st;
		float nyz = yz * ct + xz * st;
		float nyo = yo * ct + xo * st;

		float nxx = xx * ct - yx * st;
		float nxy = xy * ct - yy * st;
		float nxz = xz * ct - yz * st;
		float nxo = xo * ct - yo * st;

		yo = nyo; yx = nyx; yy = nyy; yz = nyz;
		xo = nxo; xx = nxx; xy = nxy; xz = nxz;
	}

	/**
	 * Applies rhs after this matrix: this becomes rhs * this. The perspective of this matrix
	 * stays.
	 */
	public void mul(ChartMatrix rhs)
	{
		// Each new row is a row of rhs times the columns of this, with rhs's offset added last, so
		// a point goes through this and then through rhs.
		float lxx = rhs.xx * xx + rhs.xy * yx + rhs.xz * zx;
		float lxy = rhs.xx * xy + rhs.xy * yy + rhs.xz * zy;
		float lxz = rhs.xx * xz + rhs.xy * yz + rhs.xz * zz;
		float lxo = rhs.xx * xo + rhs.xy * yo + rhs.xz * zo + rhs.xo;

		float lyx = rhs.yx * xx + rhs.yy * yx + rhs.yz * zx;
		float lyy = rhs.yx * xy + rhs.yy * yy + rhs.yz * zy;
		float lyz = rhs.yx * xz + rhs.yy * yz + rhs.yz * zz;
		float lyo = rhs.yx * xo + rhs.yy * yo + rhs.yz * zo + rhs.yo;

		float lzx = rhs.zx * xx + rhs.zy * yx + rhs.zz * zx;
		float lzy = rhs.zx * xy + rhs.zy * yy + rhs.zz * zy;
		float lzz = rhs.zx * xz + rhs.zy * yz + rhs.zz * zz;
		float lzo = rhs.zx * xo + rhs.zy * yo + rhs.zz * zo + rhs.zo;

		xx = lxx; xy = lxy; xz = lxz; xo = lxo;
		yx = lyx; yy = lyy; yz = lyz; yo = lyo;
		zx = lzx; zy = lzy; zz = lzz; zo = lzo;
	}

	/**
	 * Returns the determinant of the rotation and scaling part; it is negative for a mirroring
	 * matrix.
	 */
	public float determinant()
	{
		// Only the 3x3 part counts; the offsets and the perspective do not affect it.
		return xx * (yy * zz - yz * zy) - xy * (yx * zz - yz * zx) + xz * (yx * zy - yy * zx);
	}

	/**
	 * Transforms a point without the perspective; returns x, y and z.
	 */
	public float[] transform3D(float x, float y, float z)
	{
		// A new array is made on each call; ChartCompass calls this eight times per transform.
		return new float[]{ x * xx + y * xy + z * xz + xo,
							x * yx + y * yy + z * yz + yo,
							x * zx + y * zy + z * zz + zo };
	}

	/**
	 * Projects the first n vertices, with the perspective, into the screen points of tv.
	 */
	public void transform(float[][] v, float[][] tv, int n)
	{
		for (int i = 0; i < n; i++)
		{
			float x = v[i][0], y = v[i][1], z = v[i][2];
			float px = x * xx + y * xy + z * xz + xo;
			float py = x * yx + y * yy + z * yz + yo;
			float pz = x * zx + y * zy + z * zz + zo;
			// The perspective applies only in front of the viewer, and a point with pz at or
			// beyond the distance keeps its flat position. Example: distance 1000 and pz 200 give
			// f 1.25, so a point 100 right of centerX lands 125 right of it.
			if (distance > 0 && distance - pz > 0)
			{
				float f = distance / (distance - pz);
				px = centerX + (px - centerX) * f;
				py = centerY + (py - centerY) * f;
			}
			// Only x and y are written; the depth is dropped, so callers that need it use
			// transform3D.
			tv[i][0] = px;
			tv[i][1] = py;
		}
	}

	public float getDistance()
	{
		return distance;
	}

	/**
	 * Returns the angles in degrees around the x, y and z axes of the rotation of the matrix,
	 * for rotations made in that order.
	 */
	public static double[] getAngle(ChartMatrix m)
	{
		// sy uses xx and yx, the first column without zx. Near zero the y angle is about plus or
		// minus 90 degrees and the x and z rotations cannot be told apart, so z is set to 0 and x
		// is read from the y row.
		double sy = Math.sqrt(m.xx * m.xx + m.yx * m.yx);
		double ax, ay, az;
		if (sy > 1e-6)
		{
			ax = Math.atan2(m.zy, m.zz);
			ay = Math.atan2(-m.zx, sy);
			az = Math.atan2(m.yx, m.xx);
		}
		else
		{
			ax = Math.atan2(-m.yz, m.yy);
			ay = Math.atan2(-m.zx, sy);
			az = 0;
		}
		return new double[]{ Math.toDegrees(ax), Math.toDegrees(ay), Math.toDegrees(az) };
	}
}
