/*
 * Tracks a rectangular layout area and the floats placed in it, and answers where content can go
 * at a given y. setFloatInfo records each float as a column of start y, end y and edge x, with one
 * table per side. calAvailableWidth scans those tables at a y to give the start x and free width,
 * and stores which floats covered that y. The getNextAvailableY overloads rely on that stored
 * state: they step through those floats' end y values to find a lower line with more or enough
 * room, calling calAvailableWidth again for each candidate. Separately, flowPosition, maxX, absX
 * and absY collect the extent reported by getMaxBox.
 */
package jet.rptengine.layoutManager;

/**
 Internal class
 Used to layout a rectangle space
 */

public class SpaceManager  
{
  /**
   * Border widths shift x and flowPosition through their setters, and they bound the free width in
   * calAvailableWidth and getLMaxX.
   */
  private int borderLeftWidth = 0;

  private int borderRightWidth = 0;

  private int borderTopWidth = 0;

  private int borderBottomWidth = 0;
  /**
   * Row 0 holds the start y (inclusive), row 1 the end y (exclusive) and row 2 the x the float
   * reaches into the area; each column is one float, filled in order by setFloatInfo. Only init
   * allocates this table, so the float methods need init first.
   */
  private int LeftFloat[][];

  /**
   * Same layout as LeftFloat, but row 2 holds the left edge of a right float, which caps the right
   * bound of a line.
   */
  private int RightFloat[][];

  /**
   * Initial column count, and also the step by which setFloatInfo grows a full table.
   */
  private final static int FLOAT_CAPACITY = 20;

  private final static int ROWS = 3;
  /**
   * Start x of the current line as computed by calAvailableWidth; getX returns originX, not this.
   */
  private int x;
  /** right bound used to calculate the available width */
  private int rightBound;
  /** available width between x and the right bound */
  private int availableWidth;
  private int containerWidth;
  private int containerHeight;
  /**
   * Container position as given to init; getX and getY return it, and no width calculation uses
   * it.
   */
  private int originX;  //the original x
  private int originY;
  /**
   * Number of filled columns; the arrays can be longer than this.
   */
  private int leftFloatCount;
  private int rightFloatCount;
  /**
   * Set by calAvailableWidth when some float on that side covers the queried y; getNextAvailableY
   * loops while either flag is true.
   */
  private boolean hasLeftSpace;
  private boolean hasRightSpace;
  /**
   * Column of the covering float found by calAvailableWidth, or -1 when none covers;
   * getNextAvailableY walks from it toward column 0.
   */
  private int leftIndex;
  private int rightIndex;
  /**
   * Last y examined on each side. getNextAvailableY only takes a float end y above it, so the same
   * y is not tried twice.
   */
  private int lastLeftY;    //used to calc the available width
  private int lastRightY;
  /**
   * Width of the line before the search; the no-argument getNextAvailableY returns a line only
   * once its width exceeds this.
   */
  private int prevAvailableWidth;
  /**
   * Shared return buffer [x, y, width] for calAvailableWidth and every getNextAvailableY; each
   * call overwrites it, so callers must copy any values they keep.
   */
  private int []result=new int[3];
  //fields used to compute max x and max y
  private int flowPosition = 0;
  /**
   * Largest x reported through setMaxX; it only grows, and init does not reset it.
   */
  private int maxX = 0;
  /**
   * Largest absolute extents from setABSInfo. setAbsX and setAbsY can overwrite them with smaller
   * values.
   */
  private int absX = 0;
  private int absY = 0;

  public SpaceManager()
  {
  }

  /**
   * Stores position and size only; the float tables stay unallocated until init is called.
   */
  public SpaceManager(int x1,int y1,int width,int height)
  {
    originX = x1;
    originY = y1;
    containerWidth = width;
    containerHeight = height;
  }

  /**
   * Resets the manager for a new area: fresh tables of FLOAT_CAPACITY columns, x and flowPosition
   * at 0, and cleared float counts and absolute extents. Border widths and maxX are kept. Because
   * x and flowPosition are zeroed, border setters called before init lose their offsets.
   */
  public void init(int x1, int y1, int width, int height)
  {
    LeftFloat = new int[ROWS][FLOAT_CAPACITY];
    RightFloat = new int[ROWS][FLOAT_CAPACITY];
    x = 0;
    flowPosition = 0;

    originX = x1;
    originY = y1;
    containerWidth = width;
    containerHeight = height;

    clearFloatCounts();

    absX = 0;
    absY = 0;
  }

  private void clearFloatCounts()
  {
    leftFloatCount = 0;
    rightFloatCount = 0;
  }

  public int getFlowPosition()
  {
    return flowPosition;
  }

  /**
   * Adds to the vertical cursor rather than replacing it; setY replaces it. Example: flowPosition
   * 40 with setFlowPosition(15) gives 55.
   */
  public void setFlowPosition(int position)
  {
    flowPosition += position;
  }

  public void setY(int y)
  {
    flowPosition = y;
  }

  public void setX(int x)
  {
    this.x = x;
  }

  public int getContainerWidth()
  {
    return containerWidth;
  }

  public int getContainerHeight()
  {
    return containerHeight;
  }

  public int getX()
  {
    return originX;
  }

  public int getY()
  {
    return originY;
  }

  /**
   * Returns the largest edge among left floats whose span [start, end) contains y, but never less
   * than borderLeftWidth. Example: floats reaching 80 and 120 that both cover y give 120; with no
   * covering float the result is the border width.
   */
  public int getLMaxX(int y)
  {
    int mostleft = 0;
    int j=-1;
    for(int i=leftFloatCount-1;i>=0;i--)
    {
      if(LeftFloat[0][i]<=y&&LeftFloat[1][i]>y&&LeftFloat[2][i]>mostleft)
      {
        mostleft = LeftFloat[2][i];
        j=i;
      }
    }
    //add the border left width
    if(mostleft<borderLeftWidth)
      mostleft = borderLeftWidth;
    return mostleft;
  }

  /**
   * Finds the line at y. The start x is the furthest covering left-float edge (or the left
   * border), raised to delta if delta is larger. The right bound is the nearest covering
   * right-float edge, or containerWidth minus endIndent and the right border. Example: width 500,
   * no borders, a left float 0..50 reaching 100, no right floats, y 20 gives [100, 20, 400]. It
   * also stores the covering indexes, flags and last y values for getNextAvailableY.
   */
  public int[] calAvailableWidth(int y,int delta,int endIndent)
  {
    int l=-1;
    int r=-1;
    int leftBound = borderLeftWidth;  //using border width
    int rightLimit = containerWidth - borderRightWidth;
    // Both flags start true and drop to false when no float covers y, so a later getNextAvailableY
    // walks only the sides that narrowed this line.
    hasLeftSpace = true;
    hasRightSpace = true;
    ////////////left side
    if(leftFloatCount>0)
    {
      // Scans from newest to oldest; because the test is strict, the newest float wins among equal
      // edges.
      for(int i=leftFloatCount-1;i>=0;i--)
      {
        if(LeftFloat[0][i]<=y &&
          LeftFloat[1][i]>y &&
          LeftFloat[2][i]>leftBound)
        {
          leftBound = LeftFloat[2][i];
          l=i;
        }
      }
      // No left float covers y, so x falls back to the border and delta is applied just after.
      if(l==-1)
      {
        x = borderLeftWidth;
        hasLeftSpace = false;
      }
      else
      {
        x=LeftFloat[2][l];
        lastLeftY = y;
      }
      // With left floats present, delta acts as a minimum x rather than an offset added to the
      // border. Example: border 5 and delta 10 give x 10 here, but 15 in the branch with no
      // floats.
      if(delta > x)  //has delta
        x = delta;
      leftIndex = l;
    }
    else
    {
      x = delta+borderLeftWidth; //add border width
      hasLeftSpace = false;
    }
    /////////////right side
    if(rightFloatCount >0)
    {
      for(int i=rightFloatCount-1;i>=0;i--)
      {
        // Keeps the smallest right edge that lies below the current limit among floats covering y.
        if(RightFloat[0][i]<=y && RightFloat[1][i]>y&&
                RightFloat[2][i]<rightLimit)
        {
          rightLimit = RightFloat[2][i];
          r=i;
        }
      }
      if(r==-1)
      {
        rightBound = containerWidth-borderRightWidth;
        hasRightSpace = false;
      }
      else
      {
        rightBound = RightFloat[2][r];
        lastRightY = y;
      }
      /** The end indent of the block should be considered. */
      if(containerWidth-endIndent-borderRightWidth<rightBound)
      {
        rightBound = containerWidth-endIndent-borderRightWidth;
      }
      // Stays -1 when no right float covers y.
      rightIndex = r;
    }
    else
    {
      // With no right floats, only the end indent and the right border set the bound.
      rightBound = containerWidth-endIndent-borderRightWidth;
      hasRightSpace = false;
    }
    // Can be zero or negative when floats leave no room; callers compare it with the width they
    // need.
    availableWidth = rightBound - x;
    result[0]=x;
    result[1]=y;
    result[2]=availableWidth;

    return result;
  }

  /**
   * Must follow a calAvailableWidth call, since it consumes that call's flags, indexes and last y
   * values. It returns the smallest lower y whose width grows past the current one, or [-1,-1,-1]
   * once a candidate reaches containerHeight. Example: width 500, left float 0..50 reaching 100,
   * right float 0..30 at 400, after calAvailableWidth(10,0,0) gives width 300: the right end 30 is
   * tried first and measures 400, so the result is [100, 30, 400].
   */
  public int[] getNextAvailableY()
  {
    int nextY = 0;
    //get the previous available width
    prevAvailableWidth = availableWidth;
    // No lower line can be wider than the full container width, so the buffer from the last
    // calAvailableWidth is returned unchanged.
    if(prevAvailableWidth==containerWidth) //this Y has max available space
    {
      return result ; //no next
    }

    while(hasLeftSpace||hasRightSpace)
    {
      if(hasRightSpace)
      {
        if(hasLeftSpace)
        {
          // With both sides still narrowing, the float that ends sooner is tried first (the left
          // one on a tie), so candidate y values rise across both sides.
          if(LeftFloat[1][leftIndex]>RightFloat[1][rightIndex])
          {
            //compare with last smallest Y
            if(RightFloat[1][rightIndex]>lastRightY)
            {
              nextY = RightFloat[1][rightIndex];    //next available Y for right
              if(rightIndex>0)
              rightIndex --;
              else
                hasRightSpace = false;
              lastRightY = nextY;
            }
            else if(LeftFloat[1][leftIndex]>lastLeftY)   //same for  left
            {
              nextY = LeftFloat[1][leftIndex];
              if(leftIndex>0)
              leftIndex --;
              else
                hasLeftSpace = false;
              lastLeftY = nextY;
            }
            else //no available Y
            {
              // Neither end y is above the last one tried on its side, so both sides step to older
              // floats, or stop once at column 0.
              if(leftIndex>0)
              leftIndex -- ;
              else
                hasLeftSpace = false;
              if(rightIndex>0)
              rightIndex --;
              else
                hasRightSpace = false;
              continue;
            }
          }
          else
          {
            if(LeftFloat[1][leftIndex]>lastLeftY) //same with prevLeftY
            {

              nextY = LeftFloat[1][leftIndex];
              if(leftIndex>0)
              leftIndex --;
              else
                hasLeftSpace = false;
              lastLeftY = nextY;
            }
            else if(RightFloat[1][rightIndex]>lastRightY)
            {
              nextY = RightFloat[1][rightIndex];
              if(rightIndex>0)
              rightIndex --;
              else
                hasRightSpace = false;
              lastRightY = nextY;
            }
            else
            {
              if(leftIndex>0)
              leftIndex -- ;
              else
                hasLeftSpace = false;
              if(rightIndex>0)
              rightIndex --;
              else
                hasRightSpace = false;
              continue;
            }
          }
        }
        else //right no left
        {
          if(RightFloat[1][rightIndex]>lastRightY)
          {
            nextY = RightFloat[1][rightIndex];
            if(rightIndex>0)
            rightIndex --;
            else
              hasRightSpace = false;
            lastRightY = nextY;
          }
          else
          {
            if(rightIndex>0)
            rightIndex --;
            else
              hasRightSpace = false;
            continue;
          }
        }
      }
      else//left   no right
      {
        if(hasLeftSpace)
        {
          if(LeftFloat[1][leftIndex]>lastLeftY)
          {

            nextY = LeftFloat[1][leftIndex];
            if(leftIndex>0)
            leftIndex --;
            else
              hasLeftSpace = false;
            lastLeftY = nextY;
          }
          else
          {
            if(leftIndex>0)
            leftIndex --;
            else
              hasLeftSpace = false;
            continue;
          }

        }
      }
      // Float ends are the candidate lines; a candidate at or below the container bottom means no
      // room fits in the area.
      if(nextY>=containerHeight) //no next available Y
      {
        result[0]=-1;
        result[1]=-1;
        result[2]=-1;
        return result;
      }
      // This call also resets the flags, indexes and last y values to the floats covering nextY,
      // so the next pass walks from there.
      calAvailableWidth(nextY,0,0);
      // Only a strictly wider line counts; an equal width keeps searching.
      if(availableWidth>prevAvailableWidth) //this is the smallest Y meets
              //the width requirement
      {
        prevAvailableWidth = availableWidth;
        result[0]=x;
        result[1]=nextY;
        result[2]=availableWidth;
        return result;
      }
    }
    // Reached when both sides run out; the buffer then holds whatever the last calAvailableWidth
    // wrote.
    return result;

  }

  /**
   * Same walk as the no-argument overload, but it stops at the first candidate whose width,
   * measured with no indents, is at least minAvailableWidth. It still needs a preceding
   * calAvailableWidth call.
   */
  public int[] getNextAvailableY(int minAvailableWidth)
  {
    int nextY = 0;
    //get the previous available width
    prevAvailableWidth = availableWidth;
    if(prevAvailableWidth==containerWidth) //this Y has max available space
    {
      return result;
    }

    while(hasLeftSpace||hasRightSpace)
    {
      if(hasRightSpace)
      {
        if(hasLeftSpace)
        {
          if(LeftFloat[1][leftIndex]>RightFloat[1][rightIndex])
          {
            //compare with last smallest Y
            if(RightFloat[1][rightIndex]>lastRightY)
            {
              nextY = RightFloat[1][rightIndex];	//next available Y for right
              if(rightIndex>0)
              rightIndex --;
              else
                hasRightSpace = false;
              lastRightY = nextY;
            }
            else if(LeftFloat[1][leftIndex]>lastLeftY)	 //same for	left
            {
              nextY = LeftFloat[1][leftIndex];
              if(leftIndex>0)
              leftIndex --;
              else
                hasLeftSpace = false;
              lastLeftY = nextY;
            }
            else //no available Y
            {
              if(leftIndex>0)
              leftIndex -- ;
              else
                hasLeftSpace = false;
              if(rightIndex>0)
              rightIndex --;
              else
                hasRightSpace = false;
              continue;
            }
          }
          else
          {
            if(LeftFloat[1][leftIndex]>lastLeftY) //same with prevLeftY
            {

              nextY = LeftFloat[1][leftIndex];
              if(leftIndex>0)
              leftIndex --;
              else
                hasLeftSpace = false;
              lastLeftY = nextY;
            }
            else if(RightFloat[1][rightIndex]>lastRightY)
            {
              nextY = RightFloat[1][rightIndex];
              if(rightIndex>0)
              rightIndex --;
              else
                hasRightSpace = false;
              lastRightY = nextY;
            }
            else
            {
              if(leftIndex>0)
              leftIndex -- ;
              else
                hasLeftSpace = false;
              if(rightIndex>0)
              rightIndex --;
              else
                hasRightSpace = false;
              continue;
            }
          }
        }
        else //right no left
        {
          if(RightFloat[1][rightIndex]>lastRightY)
          {
            nextY = RightFloat[1][rightIndex];
            if(rightIndex>0)
            rightIndex --;
            else
              hasRightSpace = false;
            lastRightY = nextY;
          }
          else
          {
            if(rightIndex>0)
            rightIndex --;
            else
              hasRightSpace = false;
            continue;
          }
        }
      }
      else//left   no right
      {
        if(hasLeftSpace)
        {
          if(LeftFloat[1][leftIndex]>lastLeftY)
          {

            nextY = LeftFloat[1][leftIndex];
            if(leftIndex>0)
            leftIndex --;
            else
              hasLeftSpace = false;
            lastLeftY = nextY;
          }
          else
          {
            if(leftIndex>0)
            leftIndex --;
            else
              hasLeftSpace = false;
            continue;
          }

        }
      }
      if(nextY>=containerHeight) //no next available Y
      {
        result[0]=-1;
        result[1]=-1;
        result[2]=-1;
        return result;
      }
      calAvailableWidth(nextY,0,0);
      // Unlike the no-argument overload, this does not update prevAvailableWidth on success.
      if(availableWidth>=minAvailableWidth) //this is the smallest Y meets
        //the width requirement
      {
        result[0]=x;
        result[1]=nextY;
        result[2]=availableWidth;
        return result;
      }
    }
    return result;
  }

  /**
   * Example: width 500, a left float 0..50 reaching 100, and calAvailableWidth(10,0,20) gives
   * width 380. With min 400, delta 0 and endIndent 20, the left end 50 is tried: no float covers
   * it, x is 0 and the bound is 480, so [0, 50, 480] is returned.
   */
  public int[] getNextAvailableY(int minAvailableWidth,int delta,int endIndent)
  //the avaliable width must be at least the minAvailableWidth and must
  //stay the lowest place.with start indent and end indent
  {
    int nextY = 0;
    //get the previous available width
    prevAvailableWidth = availableWidth;
    if(prevAvailableWidth==containerWidth) //this Y has max available space
    {
      return result;
    }

    while(hasLeftSpace||hasRightSpace)
    {
      if(hasRightSpace)
      {
        if(hasLeftSpace)
        {
          if(LeftFloat[1][leftIndex]>RightFloat[1][rightIndex])
          {
            //compare with last smallest Y
            if(RightFloat[1][rightIndex]>lastRightY)
            {
              nextY = RightFloat[1][rightIndex];	//next available Y for right
              if(rightIndex>0)
              rightIndex --;
              else
                hasRightSpace = false;
              lastRightY = nextY;
            }
            else if(LeftFloat[1][leftIndex]>lastLeftY)	 //same for	left
            {
              nextY = LeftFloat[1][leftIndex];
              if(leftIndex>0)
              leftIndex --;
              else
                hasLeftSpace = false;
              lastLeftY = nextY;
            }
            else //no available Y
            {
              if(leftIndex>0)
              leftIndex -- ;
              else
                hasLeftSpace = false;
              if(rightIndex>0)
              rightIndex --;
              else
                hasRightSpace = false;
              continue;
            }
          }
          else
          {
            if(LeftFloat[1][leftIndex]>lastLeftY) //same with prevLeftY
            {

              nextY = LeftFloat[1][leftIndex];
              if(leftIndex>0)
              leftIndex --;
              else
                hasLeftSpace = false;
              lastLeftY = nextY;
            }
            else if(RightFloat[1][rightIndex]>lastRightY)
            {
              nextY = RightFloat[1][rightIndex];
              if(rightIndex>0)
              rightIndex --;
              else
                hasRightSpace = false;
              lastRightY = nextY;
            }
            else
            {
              if(leftIndex>0)
              leftIndex -- ;
              else
                hasLeftSpace = false;
              if(rightIndex>0)
              rightIndex --;
              else
                hasRightSpace = false;
              continue;
            }
          }
        }
        else //right no left
        {
          if(RightFloat[1][rightIndex]>lastRightY)
          {
            nextY = RightFloat[1][rightIndex];
            if(rightIndex>0)
            rightIndex --;
            else
              hasRightSpace = false;
            lastRightY = nextY;
          }
          else
          {
            if(rightIndex>0)
            rightIndex --;
            else
              hasRightSpace = false;
            continue;
          }
        }
      }
      else//left   no right
      {
        if(hasLeftSpace)
        {
          if(LeftFloat[1][leftIndex]>lastLeftY)
          {

            nextY = LeftFloat[1][leftIndex];
            if(leftIndex>0)
            leftIndex --;
            else
              hasLeftSpace = false;
            lastLeftY = nextY;
          }
          else
          {
            if(leftIndex>0)
            leftIndex --;
            else
              hasLeftSpace = false;
            continue;
          }

        }
      }
      if(nextY>=containerHeight) //no next available Y
      {
        result[0]=-1;
        result[1]=-1;
        result[2]=-1;
        return result;
      }
      // Both indents apply to every candidate, so the tested width matches what the caller will
      // lay out.
      calAvailableWidth(nextY,delta,endIndent);
      if(availableWidth>=minAvailableWidth) //this is the smallest Y meets
        //the width requirement
      {
        result[0]=x;
        result[1]=nextY;
        result[2]=availableWidth;
        return result;
      }
    }
    return result;
  }

  /**
   * Lowest end y among left floats, or 0 when there are none; getMaxY takes the larger result of
   * the two sides.
   */
  public int getLeftMaxY()
  {
    int maxy=0;
    if(leftFloatCount>0)
    {
      for(int i=leftFloatCount-1;i>=0;i--)
      {
        if(LeftFloat[1][i]>maxy)
          maxy = LeftFloat[1][i];
      }
    }
    return maxy;
  }

  public int getRightMaxY()
  {
    int maxy=0;
    if(rightFloatCount>0)
    {
      for(int i=rightFloatCount-1;i>=0;i--)
      {
        if(RightFloat[1][i]>maxy)
          maxy = RightFloat[1][i];
      }
    }
    return maxy;
  }

  public int getMaxY()
  {
    int leftMaxY = getLeftMaxY();
    int rightMaxY = getRightMaxY();
    int maxY;
    if(rightMaxY>leftMaxY)
    {
      maxY=rightMaxY;
    }
    else
      maxY=leftMaxY;
    return maxY;

  }

  /**
   * Appends a float as the next column. For left floats x is the edge it reaches; for right floats
   * x is its left edge. The span runs from y to y2, with y2 exclusive in the width scans. Requires
   * init first.
   */
  public void setFloatInfo(boolean isLeft,int x,int y,int y2)
  {
    if(isLeft)  //left float
    {
      try{
        LeftFloat[0][leftFloatCount]=y; //startY
        LeftFloat[1][leftFloatCount]=y2;//endY
        LeftFloat[2][leftFloatCount]=x; //float entered mostleft x
        leftFloatCount++;
      }
      catch(ArrayIndexOutOfBoundsException ae)
      {
        // Reached when the table is full. All three rows share one length, so the first store
        // throws before any row changes, and the copy grown to old count plus FLOAT_CAPACITY (20
        // to 40, for example) receives the whole column.
        int [][]temp = new int[ROWS][leftFloatCount+FLOAT_CAPACITY];
        System.arraycopy(LeftFloat[0],0,temp[0],0,LeftFloat[0].length);
        System.arraycopy(LeftFloat[1],0,temp[1],0,LeftFloat[1].length);
        System.arraycopy(LeftFloat[2],0,temp[2],0,LeftFloat[2].length);
        LeftFloat = temp;
        LeftFloat[0][leftFloatCount]=y; //startY
        LeftFloat[1][leftFloatCount]=y2;//endY
        LeftFloat[2][leftFloatCount]=x; //float entered mostleft x
        leftFloatCount++;

      }
    }
    else//right float
    {
      try{
        RightFloat[0][rightFloatCount]=y;
        RightFloat[1][rightFloatCount]=y2;
        RightFloat[2][rightFloatCount]=x;
        rightFloatCount++;
      }
      catch(ArrayIndexOutOfBoundsException ae)
      {
        int [][]temp = new int[ROWS][rightFloatCount+FLOAT_CAPACITY];
        System.arraycopy(RightFloat[0],0,temp[0],0,RightFloat[0].length);
        System.arraycopy(RightFloat[1],0,temp[1],0,RightFloat[1].length);
        System.arraycopy(RightFloat[2],0,temp[2],0,RightFloat[2].length);
        RightFloat = temp;
        RightFloat[0][rightFloatCount]=y;//start Y
        RightFloat[1][rightFloatCount]=y2;//end Y
        RightFloat[2][rightFloatCount]=x;//farest right x
        rightFloatCount++;

      }
    }
  }

  /**
   * Restores only the size; floats, x and flowPosition stay as they are.
   */
  public void rollbackSpace(int w,int h)
  {
    containerWidth = w;
    containerHeight = h;
  }

  /**
   * Keeps the larger of the current and given value on each axis, so calls in any order leave the
   * maximum.
   */
  public void setABSInfo(int xABS,int yABS)
  {
    if(absX < xABS)
      absX = xABS;
    if(absY < yABS)
      absY = yABS;
  }
  // this method is used to calculate the maximum of x and y
  public int[] getMaxBox()
  {
    // Width is the larger of maxX and absX; height is the largest of the float bottoms,
    // flowPosition and absY. Example: floats ending at 120, flowPosition 90 and absY 150 give a
    // height of 150.
    int[] val = new int[2];
    int tempY = getMaxY();
    if(tempY < flowPosition)
      tempY = flowPosition;
    if(tempY < absY)
      tempY = absY;
    if(maxX >= absX)
      val[0] = maxX;
    else
      val[0] = absX;
    val[1] = tempY;
    return val;
  }

  public void setMaxX(int maxX)
  {
    if(this.maxX < maxX)
      this.maxX = maxX;
  }

  public void setAbsX(int absX)
  {
    // Unlike setABSInfo, this overwrites the value and can lower it.
    this.absX = absX;
  }

  public void setAbsY(int absY)
  {
    this.absY = absY;
  }

  /**
   * Swaps width and height, so 600x400 becomes 400x600; the recorded floats are not changed.
   */
  public void reverseContainerSpace()
  {
    int temp = 0;
    temp = containerWidth;
    containerWidth = containerHeight;
    containerHeight = temp;
  }

  public int getBorderLeftWidth()
  {
    return borderLeftWidth;
  }

  public int getBorderRightWidth()
  {
    return borderRightWidth;
  }

  public int getBorderTopWidth()
  {
    return borderTopWidth;
  }

  public int getBorderBottomWidth()
  {
    return borderBottomWidth;
  }

  /**
   * Also moves x by the width, so calling it twice shifts x twice.
   */
  public void setBorderLeftWidth(int width)
  {
    borderLeftWidth = width;
    x += width;
  }

  public void setBorderRightWidth(int width)
  {
    borderRightWidth = width;
  }

  /**
   * Also advances flowPosition by the width, so content starts below the top border.
   */
  public void setBorderTopWidth(int width)
  {
    borderTopWidth = width;
    flowPosition += width;
  }

  public void setBorderBottomWidth(int width)
  {
    borderBottomWidth = width;
  }
}
