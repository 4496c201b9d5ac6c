/*
 * Builds and draws a 3D bar chart where each category holds one box per series, on a shared
 * vertical scale with optional threshold planes cutting through the bars. init turns data-set
 * values, optionally as shares of a category total, into ChartCube vertex lists. transform
 * projects those cubes and reads the paper's shown-face bits into three direction flags. paint,
 * search and searchLinkInfo then walk the cubes in a depth order from orderCol that depends on
 * those flags. The cube, negative and isNullBar arrays are shared by all these methods, so init
 * must run before transform, and transform before painting or hit testing, for the flags to match
 * the current view.
 */
package chart.chart3d;

import chart.ChartShowValueCondition;
import chart.axis.ChartCategoryAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataUsedInfo;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.properties.ChartNumericAxisProperties;
import chart.util.ChartHintLabel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.List;

/**
 * Keeps per-bar geometry in cube[series][category] beside sign and null flags, and uses the
 * six-bit shownFace mask to pick which cube faces are drawn.
 */
public class Graph3DBarSt extends Chart3DObject
{
    ChartDataSet table;
    protected ChartMatrix tempM=new ChartMatrix();
    /**
     * Set from bit 5 of the paper's shown-face mask by updateFlags; stays false until transform
     * first runs.
     */
    private boolean availableLength=false;
    /**
     * True when bit 0 of the paper's shown-face mask is clear; decides which end the category walk
     * starts from in paint and in the hit tests.
     */
    private boolean axisY=false;
    /**
     * True when bit 3 of the mask is set; it flips the series-rank walk and swaps which of draw1
     * or draw2 paints positive bars.
     */
    private boolean custommerConstant=false;
    int[] type;
    protected ChartMatrix matrix;
    protected int col;
    protected int row;
    protected int[] grpIdx;
    protected int[][] barIdx;
    protected int numofTicks;
    protected ChartFillPattern[] pattern;
    /**
     * Pixel length of one unit along x, y and z as returned by the paper; init overwrites index 2
     * with half the paper depth.
     */
    float[] unit;
    int numThreshold=2;
    /**
     * Threshold values, sorted ascending by init; thresholdColorS holds the matching colour at the
     * same index.
     */
    float[] thresholdV;
    Color[] thresholdColorS;
    float transparent=(float)0.6;
    
    /**
     * Indexed [series][category], the reverse of the outer-loop order init builds them in.
     */
    ChartCube[][] cube;
    /**
     * Marks bars whose value is below zero; paint and the hit tests reverse their face mask, and
     * paint swaps the draw routine.
     */
    boolean[][] negative;
    boolean[][] isNullBar;
    /**
     * Scratch face mask shared by paint, search and searchLinkInfo; each overwrites it before use.
     */
    int shownFace;
 
    private boolean primitiveBar;
    protected boolean contour;
    private ChartPenStyle contourPen;
    
    private ChartCompass compass;
    private ChartShowValueCondition showValueCondition=null;
    
    
    /**
     * col is the category count and row the series count; the cube arrays are only built in init.
     * The transparency read here replaces the 0.6 field default.
     */
    Graph3DBarSt(ChartDataSet table,Chart3DPaper paper)
    {
        super(table,paper);
        this.table=table;
        type=paper.getIntType();
        this.paper=paper;
        col=table.getCategorySize();
        row=table.getSeriesSize();
        pattern=paper.getChartPlatform().getFillPatternByArarry(0);
        transparent=paper.getProperties().getGraphProperties().getThresholdFillTransparency();
    }
    /**
     * Computes every bar's vertices in chart space: a bottom ring, one ring per threshold crossed,
     * a top ring, then one flat plane per threshold spanning the category slot. The vertex order
     * is relied on by orderCol, which reads vertex 0 as the bar's base and vertex 7.
     */
    @Override
    public void init()
    {
        int seriesRemove=ChartTypeInfo.getPrimType(dataset.getChartDataSetInfo().getChartType());
        // primitiveBar is true only when the primary chart type is 1; isBench returns it.
        primitiveBar=seriesRemove==1?true:false;
        
        setCompass(paper.getCompass());
        contour=paper.getProperties().getGraphProperties().isContour();
        contourPen=properties.getGraphProperties().getContourPen();
        cube=new ChartCube[row][col];
        unit=paper.getUnit();
        // Bar depth is half the paper depth: with a depth of 40, unit[2] and z both become 20.
        unit[2]=paper.getLength()[2]/2;
        float barPixel = unit[0]*paper.getProperties().getGraphProperties().getBarWidth(); 
        // The right edge x sits half a bar past the slot centre, so the bar spans x-barPixel to x
        // and is centred; with unit[0]=40 and bar width 0.5, barPixel is 20 and category 0 spans
        // 10 to 30.
        float x=unit[0]/2+barPixel/2;
        float y=0; 
        float z=unit[2];
        float k=0;
        float[][] values=new float[row][col];
        negative=new boolean[row][col];
        isNullBar=new boolean[row][col];
    
        float[] categorySum=new float[col];
        // In one-group mode every entry gets the same total, the absolute sums of all categories
        // added together, so percentages become shares of the whole chart.
        if(dataset.getChartDataSetModel().isOneGroupForBar())
        {
            for(int j=0; j<col; j++)
            {
              for(int i=0;i<col;i++)categorySum[j]+=((Chart1DDataSet)dataset).getAbsoluteValueSumOfCategory(i);
              
            }
        }
        else
        {
            for(int j=0; j<col; j++)
            {
                categorySum[j]=(float)((Chart1DDataSet)dataset).getAbsoluteValueSumOfCategory(j);
                // A category whose absolute sum is zero divides by 1, so its values pass through
                // unchanged instead of dividing by zero.
                categorySum[j]=categorySum[j]==0?1:categorySum[j];
            }
        }
        for(int i=0; i<row; i++)
        {
            for(int j=0; j<col; j++)
            {   
                Number tmp=((Chart1DDataSet)dataset).getValue(i,j);
                // Missing values become height 0 and keep negative false; their null status comes
                // from the data set below.
                if(tmp==null)
                {
                    values[i][j]=0;
                    continue;
                }
                if(!((ChartNumericAxisProperties)paper.axisY
                                             .getProperties()).getIsShowPercent())
                {
                    values[i][j]=tmp.floatValue();
                }
                else
                {
                    // Percent mode divides by the absolute category sum: values 30 and -10 have
                    // sum 40 and become 0.75 and -0.25.
                    values[i][j]=tmp.floatValue()/categorySum[j];
                }
                if(values[i][j]<0)negative[i][j]=true;
            } 
        }
        // Replaces the array allocated above with the data set's own null flags, which are later
        // handed to each cube.
        isNullBar=((Chart1DDataSet)dataset).isNullValue();
        
        // Up to two threshold lines are collected; when only one is enabled it goes in slot 0
        // whichever setting it came from.
        if(paper.getProperties().getGraphProperties().isShowThresholdLine()&&
           paper.getProperties().getGraphProperties().isShowThresholdLine2())
        {
           numThreshold=2;
           thresholdV=new float[numThreshold];
           thresholdColorS=new Color[numThreshold];
           thresholdV[0]=(float)paper.getProperties().getGraphProperties().getThresholdValue();
           thresholdV[1]=(float)paper.getProperties().getGraphProperties().getThresholdValue2();
           thresholdColorS[0]=paper.getProperties().getGraphProperties().getThresholdLineColor();
           thresholdColorS[1]=paper.getProperties().getGraphProperties().getThresholdLineColor2();
        }
        else
        {
            if(paper.getProperties().getGraphProperties().isShowThresholdLine())
            {
               numThreshold=1;
               thresholdV=new float[numThreshold];
               thresholdColorS=new Color[numThreshold];
               thresholdV[0]=(float)paper.getProperties().getGraphProperties().getThresholdValue();
               thresholdColorS[0]=paper.getProperties().getGraphProperties().getThresholdLineColor();
            }
            else
            {
                if(paper.getProperties().getGraphProperties().isShowThresholdLine2())
                {
                    numThreshold=1;
                    thresholdV=new float[numThreshold];
                    thresholdColorS=new Color[numThreshold];
                    thresholdV[0]=(float)paper.getProperties().getGraphProperties().getThresholdValue2();
                    thresholdColorS[0]=paper.getProperties().getGraphProperties().getThresholdLineColor2();
                }
                else
                {
                    numThreshold=0;
                    thresholdV=new float[numThreshold];
                    thresholdColorS=new Color[numThreshold];
                }
            }
        }
        // Sorts ascending and moves colours with their values, so thresholds 80 and 20 become 20
        // and 80 with their colours swapped too.
        for(int j=0;j<numThreshold;j++)
        {
            float temp=0;
            for(int l=j;l<numThreshold;l++)
            {
                if(thresholdV[j]>thresholdV[l])
                {
                    temp=thresholdV[l];
                    thresholdV[l]=thresholdV[j];
                    thresholdV[j]=temp;
                    Color temp_color=thresholdColorS[l];
                    thresholdColorS[l]=thresholdColorS[j];
                    thresholdColorS[j]=temp_color;
                }
            }
        }

        float[] threshold_y=new float[numThreshold];
        for(int j=0;j<numThreshold;j++)
        {
           threshold_y[j]=paper.availableLength(thresholdV[j]*unit[1]);
           // A threshold position below 2 pixels but not exactly 0 is pushed up by 5, so 1.5
           // becomes 6.5.
           if(threshold_y[j]<2&&threshold_y[j]!=0)threshold_y[j]+=5;
        }
        float unit_z=0;
        // With a paper depth of 40, z0 is 30 and bars run in z from 10 to 30, centred; threshold
        // planes below cover the full 0 to 40.
        float z0=paper.getLength()[2]/2+z/2;
        ChartCategoryAxis axisX1=(ChartCategoryAxis)paper.getAxisX1();    

        float widthRate=properties.getGraphProperties().getBarWidth();
        // Bar width used on a custom-positioned axis: the axis's smallest category spacing times
        // the configured width rate.
        float barWidth=(axisX1.getMinUnit(unit[0]))*widthRate;
        for(int i=0; i<col; i++)
        {
            //刷新开始值
            float topTem=0;
            float bottomTem=0;
            float barY1=0;
            float barY2=0;
            float zLine=0;
            // x is reset for every category, so the increment at the end of the loop affects only
            // k in the default layout.
            x=unit[0]/2+barPixel/2;
            x += i*unit[0];
            // On a custom-positioned axis the bar's right edge is the axis position of the
            // category name, and the threshold planes start there too.
            if(paper.getAxisX1().custommerConstant())
            {
                x=axisX1.getX(getChartDataSet().getChartDataSetModel().getCategoryName(i),unit[0]);
                barPixel=barWidth;
                k=x;
            }
     
            for(int j=0; j<row; j++)
            {
               cube[j][i]=new ChartCube();
               float temp=values[j][i]*unit[1];
               // A bar starts at the scaled value of the most recent earlier series with the same
               // sign in this category, 0 for the first; a null series resets the positive start
               // to 0.
               float startY=0;
               if(temp<0)
               {
                  startY=paper.availableLength(bottomTem);
               }
               else
               {
                  startY=paper.availableLength(topTem);
               }
               // number holds the threshold count, how many thresholds lie strictly inside the
               // bar, and how many lie at or behind its start.
               int[] number=new int[3];
               number[0]=numThreshold;
               number[1]=0;
               number[2]=0;
               // The bottom ring comes first, so vertex 0 always holds the bar's start height for
               // orderCol.
               cube[j][i].addVertex(x-barPixel,startY,z0-z);
               cube[j][i].addVertex(x,         startY,z0-z); 
               cube[j][i].addVertex(x,         startY,z0);
               cube[j][i].addVertex(x-barPixel,startY,z0);
               float endY=0;    
               if(temp>=0)
               {
                 endY=paper.availableLength(temp);
                 topTem=temp;
               }
               else
               {
                 endY=paper.availableLength(temp);
                 bottomTem=temp;
               }
               // Upward bars add crossed threshold rings in ascending order and downward bars in
               // descending order, so rings always run from start to end.
               if(startY<=endY)
               {
                  for(int t=0;t<numThreshold;t++)
                  {
                      if(threshold_y[t]<endY&&threshold_y[t]>startY)
                      {
                          cube[j][i].addVertex(x-barPixel,threshold_y[t],z0-z);
                          cube[j][i].addVertex(x,         threshold_y[t],z0-z); 
                          cube[j][i].addVertex(x,         threshold_y[t],z0);
                          cube[j][i].addVertex(x-barPixel,threshold_y[t],z0);
                          number[1]++;   
                      }
                      else
                      if(threshold_y[t]<=startY)number[2]++;
                  }
               }
               else
               {
                  for(int t=numThreshold-1;t>=0;t--)
                  {
                      if(threshold_y[t]>endY&&threshold_y[t]<startY)
                      {
                          cube[j][i].addVertex(x-barPixel,threshold_y[t],z0-z);
                          cube[j][i].addVertex(x,         threshold_y[t],z0-z); 
                          cube[j][i].addVertex(x,         threshold_y[t],z0);
                          cube[j][i].addVertex(x-barPixel,threshold_y[t],z0);
                          number[1]++;   
                      }
                      else
                      if(threshold_y[t]>=startY)number[2]++;
                  }          
               }
               // The top ring follows the threshold rings; when none are crossed it is vertices 4
               // to 7, so vertex 7 carries endY.
               cube[j][i].addVertex(x-barPixel,endY,z0-z);
               cube[j][i].addVertex(x,         endY,z0-z); 
               cube[j][i].addVertex(x,         endY,z0);
               cube[j][i].addVertex(x-barPixel,endY,z0);
               
               float lengthX=0;
               float lengthXZ=0;
               float lengthX_new=0;
               // Plane width runs to the next category's position, or for the last category to the
               // paper's x length; the default layout uses one full unit.
               if(paper.getAxisX1().custommerConstant())
               {
                    lengthX=barPixel;
                    if(i!=col-1)lengthX=axisX1.getX(getChartDataSet().getChartDataSetModel().getCategoryName(i+1),unit[0])-x;
                    else if(i==col-1)
                    {
                       float t=axisX1.getX(getChartDataSet().getChartDataSetModel().getCategoryName(i),unit[0]);
                       lengthX=paper.getLength()[0]-t;
                    } 
               }
               else
               {
                   lengthX=unit[0];
               }
               unit_z=unit[2];
               // Every threshold gets a plane here, whether or not the bar reaches it, in the same
               // order as its rings.
               if(startY<=endY)
               {
                   for(int t=0;t<numThreshold;t++)
                   {
                        cube[j][i].addVertex(k,threshold_y[t],y);
                        cube[j][i].addVertex(k+lengthX,threshold_y[t],y);
                        cube[j][i].addVertex(k+lengthX,threshold_y[t],y+unit_z*2);
                        cube[j][i].addVertex(k,threshold_y[t],y+unit_z*2);
                   }
               }
               else
               {
                   for(int t=numThreshold-1;t>=0;t--)
                   {
                        cube[j][i].addVertex(k,threshold_y[t],y);
                        cube[j][i].addVertex(k+lengthX,threshold_y[t],y);
                        cube[j][i].addVertex(k+lengthX,threshold_y[t],y+unit_z*2);
                        cube[j][i].addVertex(k,threshold_y[t],y+unit_z*2);
                   }
               }
               cube[j][i].setNumber(number);
               cube[j][i].setThresholdColor(thresholdColorS,transparent);
               if(isNullBar[j][i])cube[j][i].isNullValueBar(true);                
               
                    
            }  
            // In the default layout k advances one unit per category, so the planes of category i
            // start at i*unit[0].
            if(!paper.getAxisX1().custommerConstant()){x += unit[0];k += unit[0];}   
        }
    }
    /**
     * Draws bars category by category in the order set by the flags, and within a category by the
     * ranks from orderCol. Each bar's fill comes from its series pattern, unless a type 1 or 5
     * value condition replaces it.
     */
    @Override
    public void paint(Graphics2D g)      
    {
        // Only the first configured show-value condition is used for every bar.
        if(paper.platform.getShowValueConditions()!=null&&
           paper.platform.getShowValueConditions().getConditions()!=null&&
           paper.platform.getShowValueConditions().getConditions().size()>0)
        {
           showValueCondition=(ChartShowValueCondition)paper.platform.getShowValueConditions().getConditions().get(0);
        }    
        int[][] matrix=new int[row][col];
        matrix=orderCol();
        // Inclusive range of category indices to draw; by default all of them.
        int[] filterConstant={0,col-1};
        if(paper.getFilterConstant()!=null)filterConstant=paper.getFilterConstant();
        for(int i=0;i<col;i++)
        {
           int m=i;
           // The category walk runs from the last index unless axisY is set; search walks the
           // opposite way.
           if(!axisY)m=col-i-1;
           if(m<filterConstant[0]||m>filterConstant[1])continue;
           for(int s=0;s<row;s++)
           {
              int k=s;
              // The rank walk runs from the highest rank unless custommerConstant is set.
              if(!custommerConstant)k=row-s-1;
              for(int j=0;j<row;j++)
              {
                 // Selection is refreshed for every series while looking for the current rank, so
                 // each bar ends with the current state.
                 if(status==1&&j==selectedSeriesIndex)
                       cube[j][m].setSelectedStatus(true);
                  else cube[j][m].setSelectedStatus(false);
                if(matrix[j][m]==k)
                {
                   // The visible faces come from the compass applied to the transformed vertices;
                   // negative bars then swap opposite faces.
                   shownFace=compass.shownFace(cube[j][m].tVertex,0);
                   if(negative[j][m])
                   {
                      reverseShownFace();
                   }
                   cube[j][m].setPattern(pattern[j]);
                   cube[j][m].setConditionalFill(showValueCondition);
                   if(showValueCondition!=null)
                   {
                       switch(showValueCondition.getConditionType())
                       {
                           case 1:
                           case 5:
                               // For condition types 1 and 5 the matched sub-condition's colour
                               // wins, and -1 falls back to the other colour.
                               int conditionIndex=showValueCondition.getExpressionIndex(j,m);
                               ChartFillPattern fillPattern;
                               if(conditionIndex!=-1)
                               {
                                   fillPattern=showValueCondition.getSubCondition(conditionIndex).getFillColor();          
                               }
                               else fillPattern=showValueCondition.getOtherColor();
                               cube[j][m].setPattern(fillPattern);
                             break;    
                       }
                    }
                    // The position flags depend on whether the bar holds the lowest or highest
                    // rank, and which end counts as which flips with custommerConstant.
                    if(custommerConstant)
                    {
                        if(k==0)cube[j][m].setBVPosition(true,true,false);
                        else
                        if(k==row-1)cube[j][m].setBVPosition(false,true,true);
                        else cube[j][m].setBVPosition(false,true,false);
                        if(!negative[j][m])cube[j][m].draw1(g,shownFace,contour,true,contourPen);
                        else cube[j][m].draw2(g,shownFace,contour,false,contourPen);
                    }
                    else
                    {
                       if(k==0)cube[j][m].setBVPosition(false,true,true);
                       else
                       if(k==row-1)cube[j][m].setBVPosition(true,true,false);
                       else cube[j][m].setBVPosition(false,true,false);
                       if(!negative[j][m])cube[j][m].draw2(g,shownFace,contour,true,contourPen);
                       else cube[j][m].draw1(g,shownFace,contour,false,contourPen);
                    }
                }
              }
           }
        }
    }
    
     @Override
     public void locate(){}
  
     // swaps each pair of opposite face bits, used for bars growing downwards
     private void reverseShownFace()
     {
       // Output bit i takes input bit i^1, and bits above 5 are dropped: a mask of 0b000101
       // becomes 0b001010.
       int[] r=new int[6];
       for(int i=0;i<6;i++)
       {
          r[i]=((shownFace>>i)&1);
       }
       int k=0;
       shownFace=0;
       for(int i=5;i>=0;i--)
       {
          if(i%2==0)k=i+1;
          else k=i-1;
          shownFace += r[k];
          if(i!=0)shownFace <<= 1;
      }
   }

    /**
     * Projects every cube, then refreshes the direction flags from the paper's current shown-face
     * mask so paint and the hit tests follow the new view.
     */
    @Override       
    void transform(ChartMatrix matrix)
    {
        for(int i=0; i<row; i++)
        {
            for(int j=0; j<col; j++)
            {
                cube[i][j].transform(matrix);
                cube[i][j].updateXUnit();
            }
        }
        updateFlags();
    }
    /**
     * Each flag mirrors one bit of the paper's shown-face mask: bit 0 for axisY (inverted), bit 5
     * for availableLength, bit 3 for custommerConstant.
     */
    private void updateFlags()
    {
        updateAxisY();
        updateAvailableLength();
        updateCustommerConstant();
    }
    
    private void updateAvailableLength()
    {
            if(((paper.getShownFace()>>5)&1)==1)
            {
                availableLength=true;
            }
            else availableLength=false;
    }
    
    private void updateAxisY() 
    {
        if(((paper.getShownFace())&1)==1)
        {
                axisY=false;
        }
        else axisY=true;
    }
    
    private void updateCustommerConstant()
    {
        if(((paper.getShownFace()>>3)&1)==1)
        { 
            custommerConstant=true;
        }
        else custommerConstant=false;
    }
    
   /**
    * Ranks the series within each category for drawing order; each rank from 0 to row-1 is meant
    * to be held by one series so paint finds one bar per rank. The rank depends on how each bar's
    * vertices compare with the base of the first bar.
    */
   public int[][] orderCol()
   {
        int[][] matrix=new int[row][col];
        int[] k=new int[row];
        int[] s=new int[row];
        for(int i=0;i<col;i++)
        {
           int j=0,j1=0;
           int temp=0;
           for(int l=0;l<row;l++)
           {   
              // Bars whose vertex 7 lies at or above the first bar's base take ranks counting down
              // from row-1, and within that group ranks are swapped against earlier members whose
              // base is not above this one.
              if(cube[0][0].vertex[0][1]<=cube[l][i].vertex[7][1])
              {
                 if(j<row)j++;
                 matrix[l][i]=row-j;
                 k[j-1]=l;
                 for(int h=0;h<j;h++)
                 {
                   if(cube[k[h]][i].vertex[0][1]<=cube[l][i].vertex[0][1])
                   {
                     temp=matrix[k[h]][i];
                     matrix[k[h]][i]=matrix[l][i];
                     matrix[l][i]=temp;
                   }
                  }
                }
                else
                {
                   // The other bars take ranks counting up from 0, swapping against earlier
                   // members whose base is not below this one.
                   if(j1<row)j1++;
                   matrix[l][i]=j1-1;
                   s[j1-1]=l;
                   for(int t=0;t<j1;t++)
                   {
                     if(cube[s[t]][i].vertex[0][1]>=cube[l][i].vertex[0][1])
                     {
                        temp=matrix[s[t]][i];
                        matrix[s[t]][i]=matrix[l][i];
                        matrix[l][i]=temp;
                      }
                    }     
                }
            }//end for
        }
        return matrix;
   }      
     
    public void setCompass(ChartCompass compass)
    {
      this.compass=compass;
    }
    @Override
    public Shape getShapeBySeries(int series){return null;}
    @Override
    public Shape getShapeByItem(int series,int item){return cube[series][item].toHtml();}
    @Override
    public Shape[][] getItemShapes(int series)
    {
        Shape[][] shape=new Shape[row][col];
        for(int i=0;i<row;i++)
        for(int k=0;k<col;k++)
        {
            shape[i][k]=getShapeByItem(i,k);
        }
        return shape;
    }
    
    
    /**
     * Finds the bar under a point and returns its hint text, also recording the selected series
     * and a drilldown pair of series and category. It walks bars in exactly the reverse of paint's
     * order, so where bars overlap, the one painted last wins. It returns null and clears the
     * selection on a miss.
     */
    @Override
   public String[] search(int x,int y)       
   {
      drilldown=null;
      int[][] matrix=new int[row][col];
      matrix=orderCol();
      int[] m=null;
      String[] info=null;
      for(int i=0;i<col;i++)
      {
        int j=i;
        if(axisY)j=col-i-1;
        for(int s=0;s<row;s++)
        {
            int k=s;
            if(custommerConstant)k=row-s-1;
            for(int o=0;o<row;o++)
            {
                if(matrix[o][j]==k)
                {
                    // Hit tests use the paper's own face mask rather than the compass, again
                    // reversed for negative bars.
                    shownFace=paper.getShownFace();
                    if(negative[o][j])
                    {
                        reverseShownFace();
                    }
                    if(cube[o][j].inBar(o,j,x,y))
                    {
                        // Hints hold either the category and series labels or just the formatted
                        // original value.
                        if(paper.getProperties().isShowCategoryAndSeries())
                        {
                            info=new String[3];
                            ChartHintLabel toolTip=new ChartHintLabel(this,dataset,paper,3);
                            info=toolTip.hintLabelShowCategoryAndSeries(o,j);
                   	}
                        else
                        {
                        	info=new String[1];
                            Number value=((Chart1DDataSet)dataset).getOriginValue(o,j);
                            info[0]=dataset.getFormatedHintValue(value);
                        }
                        selectedSeriesIndex=o;
                        drilldown=new int[2];
                        drilldown[0]=o;
                        drilldown[1]=j;
                        return info;
                    }
                }
            }
         }
      }
      // On a miss selectedSeriesIndex is -1 and drilldown stays null.
      selectedSeriesIndex=-1;
      
      return info;
   }
     	
   public boolean contains(int x,int y){return false;} 
   
   @Override
   public int searchSeries(int x,int y){return 0;}
   
   public boolean isBench()
   {
      return primitiveBar;
   }
   /**
    * Uses the same walk as search, but returns the link info for the bar hit. It gives null when
    * no bar is hit or the bar's condition has no link table, and it leaves the selection
    * unchanged.
    */
   @Override
   public int[] searchLinkInfo(int x,int y){
	   int[][] matrix=new int[row][col];
       matrix=orderCol();
       int[] info=null;
       for(int i=0;i<col;i++)
       {
         int j=i;
         if(axisY)j=col-i-1;
         for(int s=0;s<row;s++)
         {
             int k=s;
             if(custommerConstant)k=row-s-1;
             for(int o=0;o<row;o++)
             {
                 if(matrix[o][j]==k)
                 {
                     shownFace=paper.getShownFace();
                     if(negative[o][j])
                     {
                         reverseShownFace();
                     }
                     if(cube[o][j].inBar(o,j,x,y))
                     {
                    	ChartDataUsedInfo linkObj=null;
         	            ChartShowValueCondition cdt=dataset.getCondition(o,j);
         	            if(cdt!=null&&cdt.getChartLink()!=null){
         	            	// The link table is a list per series holding one entry per category.
         	            	linkObj=((ChartDataUsedInfo)((List)cdt.getChartLink().get(o)).get(j));
         	            	info=linkObj.getChartLinkInfo();
         	            }
                         
                         return info;
                     }
                 }
             }
          }
       }
       
       return info;
   }

   
   
}
