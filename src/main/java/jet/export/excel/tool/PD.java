/*
 * Holds an int pair, point and dimension, compared by value: equals needs both ints to match. The
 * hash is their sum, so (1,2) and (2,1) share hash 3 yet stay unequal.
 */
package jet.export.excel.tool;

public class PD {
  private int point;
  private int dimension;

  public PD(int point, int dimension) {
    this.point = point;
    this.dimension = dimension;
  }

  @Override
  public int hashCode() {
    return point + dimension;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof PD) {
      PD pd = (PD) obj;
      return isSameAs(pd);
    }
    else {
      return false;
    }
  }

  private boolean isSameAs(PD pd) {
    return equal(pd.point, pd.dimension);
  }

  /**
   * PDTable's indexOf calls this to match raw ints without creating a PD.
   */
  boolean equal(int point, int dimension) {
    if (this.point == point) {
      return this.dimension == dimension;
    }
    else {
      return false;
    }
  }

  public int getPoint() {
    return point;
  }

  public int getDimension() {
    return dimension;
  }

  @Override
  public String toString() {
    return "(" + point + ")" + "(" + dimension + ")";
  }
}
