/*
 * Builds the geometry for a line chart in which each series also gets filled bands between itself
 * and the series before it, drawn either flat or with a pseudo-3D depth offset. init stores
 * chart-space points for every series and visible column in the flat lines array, where series i,
 * column l sits at index n*i+l; in init a null dataset cell is placed at value 0. locate
 * transforms those points to screen space through the layer, joins neighbouring columns into
 * segments or depth ribbons, calls setPath once per series for the area outlines, and then
 * outlines a marker for each shown point. init must run before locate, and setPath relies on
 * series 0 being handled first. The x position is either evenly spaced from startX by unitX, or
 * taken from the category axis when its custommerConstant flag is set.
 */
package chart.chart2d;

import chart.axis.ChartCategoryAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.List;

public class Graph2DLineSt
  extends Graph2DLine
{
  /**
   * Scratch y value for the point being placed in init: 0 when the dataset cell is null, otherwise
   * the entry from value.
   */
  private float currentValue;

  Graph2DLineSt(ChartDataSet dataSet, Chart2DPaper paper, Chart2DLayer layer)
  {
    super(dataSet, paper, layer);
  }

  Graph2DLineSt(ChartDataSet dataSet, Chart2DPaper paper, Chart2DLayer layer, int i)
  {
    super(dataSet, paper, layer, i);
  }

  /**
   * Fills lines with untransformed chart-space coordinates; row, value, unitX, unitY, startX and
   * lines are read after super.init() has run.
   */
  @Override
  public void init()
  {
    super.init();

    // n is the count of visible columns; begin offsets into the dataset for the null checks, while
    // start offsets category lookups on a custom axis.
    int n = getShowColumn();
    int start = this.paper.platform.showScrollLabelStart();
    int begin = getBeginIndex();

    // Both branches set y the same way and differ only in x, which is either evenly spaced or the
    // category axis position of column l+start.
    if (!this.layer.getAxisX().custommerConstant()) {
      for (int i = 0; i < this.row; i++) {
        this.currentValue = 0.0F;
        for (int l = 0; l < n; l++) {
          // A null cell is placed at value 0, so the line still passes through that column instead
          // of leaving a gap.
          if (((Chart1DDataSet)this.dataset).getValue(i, l + begin) == null)
            this.currentValue = 0.0F;
          else {
            this.currentValue = this.value[i][l];
          }

          // Example: startX=20, unitX=15 and l=2 give x=50; with n=5, series 1 column 2 is stored
          // in slot 7.
          this.lines[(n * i + l)][0] = (this.startX + (l * this.unitX));
          // The value goes through layer.availableValue before being scaled by unitY, so the
          // layer's range handling applies first.
          this.lines[(n * i + l)][1] = (this.unitY * this.layer.availableValue(this.currentValue));
        }

      }

    }
    else
    {
      for (int i = 0; i < this.row; i++) {
        this.currentValue = 0.0F;
        for (int l = 0; l < n; l++) {
          if (((Chart1DDataSet)this.dataset).getValue(i, l + begin) == null)
            this.currentValue = 0.0F;
          else {
            this.currentValue = this.value[i][l];
          }

          Object category = super.getChartDataSet().getChartDataSetModel().getCategoryName(l + start);
          this.lines[(n * i + l)][0] = (this.startX + ((ChartCategoryAxis)this.layer.getAxisX()).getLineX(category, this.unitX));
          this.lines[(n * i + l)][1] = (this.unitY * this.layer.availableValue(this.currentValue));
        }
      }
    }
  }

  /**
   * Converts lines into screen shapes: one segment or ribbon per pair of neighbouring columns in
   * each series, then the area outlines through setPath, then a marker outline for each shown
   * non-null point.
   */
  @Override
  public void locate()
  {
    super.locate();
    int n = getShowColumn();

    // tLines receives the layer-transformed coordinates, and every shape below is built from
    // tLines rather than lines.
    this.layer.transform(this.lines, this.tLines);

    // filter holds a first and last visible column, compared against l+start; a negative first
    // entry turns the filtering off.
    int[] filter = this.paper.getFilterConstant();
    int start = this.paper.platform.showScrollLabelStart();

    int begin = getBeginIndex();

    // Both branches build identical shapes from tLines, because the axis mode has already shaped x
    // in init.
    if (!this.layer.getAxisX().custommerConstant()) {
      for (int i = 0; i < this.row; i++) {
        this.depthPath.reset();
        for (int l = 0; l < n - 1; l++) {
          this.noDepthPath.reset();

          // In depth mode each segment becomes a parallelogram: the edge shifted by
          // (-startOffsetW, +startOffsetH), then the same edge pushed back by a further (-offsetW,
          // +offsetH).
          if (this.layer.isDepth()) {
            this.depthPath.moveTo(this.tLines[(n * i + l)][0] - this.startOffsetW, this.tLines[(n * i + l)][1] + this.startOffsetH);
            this.depthPath.lineTo(this.tLines[(n * i + l + 1)][0] - this.startOffsetW, this.tLines[(n * i + l + 1)][1] + this.startOffsetH);
            this.depthPath.lineTo(this.tLines[(n * i + l + 1)][0] - this.startOffsetW - this.offsetW, this.tLines[(n * i + l + 1)][1] + this.startOffsetH + this.offsetH);

            this.depthPath.lineTo(this.tLines[(n * i + l)][0] - this.startOffsetW - this.offsetW, this.tLines[(n * i + l)][1] + this.startOffsetH + this.offsetH);

            ((GeneralPath)this.seriesShapes[i]).append(this.depthPath, false);

            ((List)this.lineShapes.get(i)).add(new GeneralPath(this.depthPath));
            // Both scratch paths are reused, so each shape is copied into lineShapes before the
            // path is reset; appending to seriesShapes with connect false keeps every segment a
            // separate subpath.
            this.depthPath.reset();
          } else {
            // Without depth the segment is a plain line between the two transformed points.
            this.noDepthPath.moveTo(this.tLines[(n * i + l)][0], this.tLines[(n * i + l)][1]);
            this.noDepthPath.lineTo(this.tLines[(n * i + l + 1)][0], this.tLines[(n * i + l + 1)][1]);

            ((GeneralPath)this.seriesShapes[i]).append(this.noDepthPath, false);

            ((List)this.lineShapes.get(i)).add(new GeneralPath(this.noDepthPath));
          }
        }
        // Series are visited in ascending order, so setPath(0) fills the shared baseline before
        // any later series uses it.
        setPath(i);
      }
    }
    else
    {
      for (int i = 0; i < this.row; i++) {
        this.depthPath.reset();
        for (int l = 0; l < n - 1; l++) {
          this.noDepthPath.reset();

          if (this.layer.isDepth()) {
            this.depthPath.moveTo(this.tLines[(n * i + l)][0] - this.startOffsetW, this.tLines[(n * i + l)][1] + this.startOffsetH);
            this.depthPath.lineTo(this.tLines[(n * i + l + 1)][0] - this.startOffsetW, this.tLines[(n * i + l + 1)][1] + this.startOffsetH);
            this.depthPath.lineTo(this.tLines[(n * i + l + 1)][0] - this.startOffsetW - this.offsetW, this.tLines[(n * i + l + 1)][1] + this.startOffsetH + this.offsetH);

            this.depthPath.lineTo(this.tLines[(n * i + l)][0] - this.startOffsetW - this.offsetW, this.tLines[(n * i + l)][1] + this.startOffsetH + this.offsetH);

            ((GeneralPath)this.seriesShapes[i]).append(this.depthPath, false);

            ((List)this.lineShapes.get(i)).add(new GeneralPath(this.depthPath));
            this.depthPath.reset();
          } else {
            this.noDepthPath.moveTo(this.tLines[(n * i + l)][0], this.tLines[(n * i + l)][1]);
            this.noDepthPath.lineTo(this.tLines[(n * i + l + 1)][0], this.tLines[(n * i + l + 1)][1]);

            ((GeneralPath)this.seriesShapes[i]).append(this.noDepthPath, false);

            ((List)this.lineShapes.get(i)).add(new GeneralPath(this.noDepthPath));
          }
        }
        setPath(i);
      }

    }

    // A marker is built for each series and column that passes the column filter and has a
    // non-null dataset cell.
    for (int i = 0; i < this.row; i++) {
      for (int l = 0; l < n; l++) {
        // Example: start=3 and filter={4,6}: l=0 maps to column 3 and is skipped, l=1..3 map to
        // 4..6 and are kept, and l=4 maps to 7 and is skipped.
        if ((filter[0] >= 0) && (l + start < filter[0])) {
          continue;
        }
        if ((filter[0] >= 0) && (l + start > filter[1])) {
          continue;
        }
        if (((Chart1DDataSet)this.dataset).getValue(i, l + begin) != null) {
          float x = this.tLines[(n * i + l)][0];
          float y = this.tLines[(n * i + l)][1];
          // With depth, the marker joins the front square of half-size gap to a copy moved by
          // -(startOffsetW+offsetW) in x and +(startOffsetH+offsetH) in y, outlining an extruded
          // box; without depth it is only the square, so gap=3 at (100,50) spans x 97..103 and y
          // 47..53.
          if (this.layer.isDepth()) {
            ((GeneralPath)this.itemShapes[i][l]).moveTo(x - this.gap, y + this.gap);

            ((GeneralPath)this.itemShapes[i][l]).lineTo(x - this.gap - this.startOffsetW - this.offsetW, y + this.gap + this.startOffsetH + this.offsetH);

            ((GeneralPath)this.itemShapes[i][l]).lineTo(x + this.gap - this.startOffsetW - this.offsetW, y + this.gap + this.startOffsetH + this.offsetH);

            ((GeneralPath)this.itemShapes[i][l]).lineTo(x + this.gap, y + this.gap);

            ((GeneralPath)this.itemShapes[i][l]).lineTo(x + this.gap, y - this.gap);

            ((GeneralPath)this.itemShapes[i][l]).lineTo(x + this.gap - this.startOffsetW - this.offsetW, y - this.gap + this.startOffsetH + this.offsetH);

            ((GeneralPath)this.itemShapes[i][l]).lineTo(x - this.gap - this.startOffsetW - this.offsetW, y - this.gap + this.startOffsetH + this.offsetH);

            ((GeneralPath)this.itemShapes[i][l]).lineTo(x - this.gap, y - this.gap);

            ((GeneralPath)this.itemShapes[i][l]).lineTo(x - this.gap, y + this.gap);

            // depthlines entries are created only in depth mode; each one is the receding edge
            // from the point's front offset to its back offset.
            this.depthlines[i][l] = new Line2D.Float();

            this.depthlines[i][l].setLine(x - this.startOffsetW, y + this.startOffsetH, x - this.startOffsetW - this.offsetW, y + this.startOffsetH + this.offsetH);
          }
          else
          {
            ((GeneralPath)this.itemShapes[i][l]).moveTo(x - this.gap, y + this.gap);

            ((GeneralPath)this.itemShapes[i][l]).lineTo(x + this.gap, y + this.gap);

            ((GeneralPath)this.itemShapes[i][l]).lineTo(x + this.gap, y - this.gap);

            ((GeneralPath)this.itemShapes[i][l]).lineTo(x - this.gap, y - this.gap);

            ((GeneralPath)this.itemShapes[i][l]).lineTo(x - this.gap, y + this.gap);
          }
        }
      }
    }
  }

  /**
   * Builds one series' area outline from the baseline and its values, and when areaShapes has a
   * list for that series, refills that list with one quadrilateral per segment.
   */
  void setPath(int series) {
    int n = getShowColumn();
    // Only series 0 computes the baseline at availableValue(0); tlastpoint stays in the field and
    // is reused unchanged by every later series, so setPath(0) must run before any other series.
    if (series == 0) {
      int i;
      if (!this.layer.getAxisX().custommerConstant()) {
        for (i = 0; i < n; i++) {
          this.lastpoint[i][0] = (this.startX + i * this.unitX);
          this.lastpoint[i][1] = (this.layer.availableValue(0.0F) * this.unitY);
        }
      }
      else {
        i = this.paper.platform.showScrollLabelStart();

        for (int k = 0; k < getShowColumn(); k++) {
          Object category = super.getChartDataSet().getChartDataSetModel().getCategoryName(k + i);
          this.lastpoint[k][0] = (this.startX + ((ChartCategoryAxis)this.layer.getAxisX()).getLineX(category, this.unitX));
          this.lastpoint[k][1] = (this.layer.availableValue(0.0F) * this.unitY);
        }
      }

      this.layer.transform(this.lastpoint, this.tlastpoint);
    }

    // The outline starts at the rightmost baseline point and walks left along the baseline.
    for (int i = n - 1; i >= 0; i--) {
      if (i == n - 1)
        ((GeneralPath)this.seriesAreaShapes[series]).moveTo(this.tlastpoint[i][0], this.tlastpoint[i][1]);
      else {
        ((GeneralPath)this.seriesAreaShapes[series]).lineTo(this.tlastpoint[i][0], this.tlastpoint[i][1]);
      }
    }

    // Value points read value[series] directly, with no null check.
    if (!this.layer.getAxisX().custommerConstant()) {
      for (int i = 0; i < getShowColumn(); i++) {
        this.point[i][0] = (this.startX + i * this.unitX);
        this.point[i][1] = (this.unitY * this.layer.availableValue(this.value[series][i]));
      }
    }
    else {
      int start = this.paper.platform.showScrollLabelStart();

      for (int k = 0; k < getShowColumn(); k++) {
        Object category = super.getChartDataSet().getChartDataSetModel().getCategoryName(k + start);
        this.point[k][0] = (this.startX + ((ChartCategoryAxis)this.layer.getAxisX()).getLineX(category, this.unitX));
        this.point[k][1] = (this.unitY * this.layer.availableValue(this.value[series][k]));
      }
    }

    this.layer.transform(this.point, this.tpoint);

    // The outline then runs left to right over the transformed values; the next step returns to
    // the rightmost baseline point, which closes the loop without closePath.
    for (int i = 0; i < n; i++) {
      ((GeneralPath)this.seriesAreaShapes[series]).lineTo(this.tpoint[i][0], this.tpoint[i][1]);
    }

    if (n > 0) {
      ((GeneralPath)this.seriesAreaShapes[series]).lineTo(this.tlastpoint[(n - 1)][0], this.tlastpoint[(n - 1)][1]);

      getShowColumn();
      int begin = getBeginIndex();

      // Only series with an entry in areaShapes get band pieces; that list is cleared first, so
      // repeated calls do not pile up shapes.
      if (this.areaShapes.size() > series) {
        ((List)this.areaShapes.get(series)).clear();
        GeneralPath gpath = new GeneralPath();
        // p holds the four chart-space corners of one band piece and tP their transformed copies;
        // both arrays are reused for every segment.
        float[][] p = new float[4][2];
        float[][] tP = new float[4][2];
        int l;
        if (!this.layer.getAxisX().custommerConstant()) {
          for (l = 0; l < getShowColumn() - 1; l++) {
            gpath.reset();
            // Corners go lower-left, lower-right, upper-right, upper-left, so each piece spans
            // columns l and l+1.
            p[0][0] = (this.startX + l * this.unitX);
            p[1][0] = (this.startX + (l + 1) * this.unitX);
            p[2][0] = p[1][0];
            p[3][0] = p[0][0];
            p[0][1] = 0.0F;
            p[1][1] = 0.0F;
            // For series 0 the lower edge stays at chart-space 0, not availableValue(0); for later
            // series it follows value[series-1]. Example: unitY=2, previous values 10 and 12, and
            // own values 15 and 20 give lower y 20 and 24 and upper y 30 and 40, if availableValue
            // leaves them unchanged.
            if (series > 0) {
              p[0][1] = (this.layer.availableValue(this.value[(series - 1)][l]) * this.unitY);
              p[1][1] = (this.layer.availableValue(this.value[(series - 1)][(l + 1)]) * this.unitY);
            }

            p[2][1] = (this.layer.availableValue(this.value[series][(l + 1)]) * this.unitY);
            p[3][1] = (this.layer.availableValue(this.value[series][l]) * this.unitY);

            this.layer.transform(p, tP);
            gpath.moveTo(tP[0][0], tP[0][1]);
            gpath.lineTo(tP[1][0], tP[1][1]);
            gpath.lineTo(tP[2][0], tP[2][1]);
            gpath.lineTo(tP[3][0], tP[3][1]);
            gpath.lineTo(tP[0][0], tP[0][1]);
            // gpath is reused, so a copy of the closed piece is what gets stored.
            gpath.closePath();

            ((List)this.areaShapes.get(series)).add(new GeneralPath(gpath));
          }
        }
        else {
          // On a custom axis, x for each edge comes from the categories of dataset columns l+begin
          // and l+begin+1, while the y values still index value by l.
          for (l = 0; l < getShowColumn() - 1; l++) {
            gpath.reset();

            Object category0 = super.getChartDataSet().getChartDataSetModel().getCategoryName(l + begin);
            Object category1 = super.getChartDataSet().getChartDataSetModel().getCategoryName(l + begin + 1);
            p[0][0] = (this.startX + ((ChartCategoryAxis)this.layer.getAxisX()).getLineX(category0, this.unitX));
            p[1][0] = (this.startX + ((ChartCategoryAxis)this.layer.getAxisX()).getLineX(category1, this.unitX));
            p[2][0] = p[1][0];
            p[3][0] = p[0][0];
            p[0][1] = 0.0F;
            p[1][1] = 0.0F;

            if (series > 0) {
              p[0][1] = (this.layer.availableValue(this.value[(series - 1)][l]) * this.unitY);
              p[1][1] = (this.layer.availableValue(this.value[(series - 1)][(l + 1)]) * this.unitY);
            }

            p[2][1] = (this.layer.availableValue(this.value[series][(l + 1)]) * this.unitY);
            p[3][1] = (this.layer.availableValue(this.value[series][l]) * this.unitY);

            this.layer.transform(p, tP);
            gpath.moveTo(tP[0][0], tP[0][1]);
            gpath.lineTo(tP[1][0], tP[1][1]);
            gpath.lineTo(tP[2][0], tP[2][1]);
            gpath.lineTo(tP[3][0], tP[3][1]);
            gpath.lineTo(tP[0][0], tP[0][1]);
            gpath.closePath();

            ((List)this.areaShapes.get(series)).add(new GeneralPath(gpath));
          }
        }
      }
    }
  }
}
