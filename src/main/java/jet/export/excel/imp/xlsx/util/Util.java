/*
 * Stateless helpers for the xlsx writer. They pack two ints into a long, turn a zero-based column
 * number into spreadsheet column letters, and put the endpoints of two segments into a fixed
 * order, flagging when that order crossed them.
 */
package jet.export.excel.imp.xlsx.util;

public class Util
   {
   /**
    * Puts high in the upper 32 bits and low in the lower 32. Masking low stops sign extension:
    * makeLong(1, -1) gives 0x00000001FFFFFFFF, not -1.
    */
   public static long makeLong(int high, int low)
      {
      return (((long)low) & 0xffffffffL) | (((long)high <<32) & 0xffffffff00000000L);
      }
   
   /**
    * Converts a zero-based column number to letters. For example, 0 gives "A", 25 gives "Z", 26
    * gives "AA", 701 gives "ZZ" and 702 gives "AAA". Letters are produced for 0 through 18277
    * ("ZZZ") only.
    */
   public static String colNumToStr(int colNum)
      {
      char[] arr = null;
      // a is the count of full 26-letter cycles. Zero cycles means a single letter.
      int a = colNum / 26;
      if (a == 0)
         {
         arr = new char[1];
         arr[0] = (char)(colNum % 26 + (int)'A');
         }
      else
      if (a <= 26)
         {
         arr = new char[2];
         arr[1] = (char)(colNum % 26 + (int)'A');
         arr[0] = (char)(a + (int)'@');
         }
      else
         {
         // Beyond "ZZ" the cycle count is shifted down by one before it is split into two letters.
         // For 702, a = 27 and a - 1 = 26 gives middle 'A' and leading 'A', so the result is
         // "AAA".
         arr = new char[3];
         arr[2] = (char)(colNum % 26 + (int)'A');
         arr[1] = (char)((a - 1) % 26 + (int)'A');
         arr[0] = (char)((a - 1) / 26 + (int)'@');
         }
      return new String(arr);
      }

   /**
    * Returns nine boxed values: the smaller of points a and c, then the smaller of b and d, then
    * the larger of a and c, then the larger of b and d. Points compare by row, then by column. The
    * last value is true exactly when one pair was strictly ascending and the other strictly
    * descending; it is false if either pair ties. For example, a=(5,1), b=(2,3), c=(3,4), d=(7,0)
    * gives {3,4,2,3,5,1,7,0,true}.
    */
   public static Object[] convertLineEnds(
      int aRow, int aCol, int bRow, int bCol, 
      int cRow, int cCol, int dRow, int dCol)
      {
     /*the order is: row ->col for each line*/
     if (aRow > cRow)
        {
        // a lies after c, so c leads. The flag is set only when b lies strictly before d.
        if (bRow > dRow)
           {
           return new Object[]{cRow, cCol, dRow, dCol, aRow, aCol, bRow, bCol, false};
           }
        else
           if (bRow == dRow)
              {
              if (bCol > dCol)
                 {
                 return new Object[]{cRow, cCol, dRow, dCol, aRow, aCol, bRow, bCol, false};
                 }
              else
                 if (bCol == dCol)
                    {
                    return new Object[]{cRow, cCol, bRow, bCol, aRow, aCol, dRow, dCol, false};
                    }
                 else
                    {
                    return new Object[]{cRow, cCol, bRow, bCol, aRow, aCol, dRow, dCol, true};
                    }
              }
           else
              {
              return new Object[]{cRow, cCol, bRow, bCol, aRow, aCol, dRow, dCol, true};
              }
        }
     else
        if (aRow == cRow)
           {
           if (aCol > cCol)
              {
              if (bRow > dRow)
                 {
                 return new Object[]{cRow, cCol, dRow, dCol, aRow, aCol, bRow, bCol, false};
                 }
              else
                 if (bRow == dRow)
                    {
                    if (bCol > dCol)
                       {
                       return new Object[]{cRow, cCol, dRow, dCol, aRow, aCol, bRow, bCol, false};
                       }
                    else
                       if (bCol == dCol)
                          {
                          return new Object[]{cRow, cCol, bRow, bCol, aRow, aCol, dRow, dCol, false};
                          }
                       else
                          {
                          return new Object[]{cRow, cCol, bRow, bCol, aRow, aCol, dRow, dCol, true};
                          }
                    }
                 else
                    {
                    return new Object[]{cRow, cCol, bRow, bCol, aRow, aCol, dRow, dCol, true};
                    }
              }
           else
              if (aCol == cCol)
                 {
                 // a equals c, so a stays first. The flag is false whatever the order of b and d.
                 if (bRow > dRow)
                    {
                    return new Object[]{aRow, aCol, dRow, dCol, cRow, cCol, bRow, bCol, false};
                    }
                 else
                    if (bRow == dRow)
                       {
                       if (bCol > dCol)
                          {
                          return new Object[]{aRow, aCol, dRow, dCol, cRow, cCol, bRow, bCol, false};
                          }
                       else
                          if (bCol == dCol)
                             {
                             return new Object[]{aRow, aCol, bRow, bCol, cRow, cCol, dRow, dCol, false};
                             }
                          else
                             {
                             return new Object[]{aRow, aCol, bRow, bCol, cRow, cCol, dRow, dCol, false};
                             }
                       }
                    else
                       {
                       return new Object[]{aRow, aCol, bRow, bCol, cRow, cCol, dRow, dCol, false};
                       }
                 }
              else
                 {
                 // a lies before c in the same row, so a leads. The flag is set only when b lies
                 // strictly after d.
                 if (bRow > dRow)
                    {
                    return new Object[]{aRow, aCol, dRow, dCol, cRow, cCol, bRow, bCol, true};
                    }
                 else
                    if (bRow == dRow)
                       {
                       if (bCol > dCol)
                          {
                          return new Object[]{aRow, aCol, dRow, dCol, cRow, cCol, bRow, bCol, true};
                          }
                       else
                          if (bCol == dCol)
                             {
                             return new Object[]{aRow, aCol, bRow, bCol, cRow, cCol, dRow, dCol, false};
                             }
                          else
                             {
                             return new Object[]{aRow, aCol, bRow, bCol, cRow, cCol, dRow, dCol, false};
                             }
                       }
                    else
                       {
                       return new Object[]{aRow, aCol, bRow, bCol, cRow, cCol, dRow, dCol, false};
                       }
                 }
           }
        else
           {
           // a is in an earlier row than c, so a leads and the same rule applies: flagged only
           // when b follows d.
           if (bRow > dRow)
              {
              return new Object[]{aRow, aCol, dRow, dCol, cRow, cCol, bRow, bCol, true};
              }
           else
              if (bRow == dRow)
                 {
                 if (bCol > dCol)
                    {
                    return new Object[]{aRow, aCol, dRow, dCol, cRow, cCol, bRow, bCol, true};
                    }
                 else
                    if (bCol == dCol)
                       {
                       return new Object[]{aRow, aCol, bRow, bCol, cRow, cCol, dRow, dCol, false};
                       }
                    else
                       {
                       return new Object[]{aRow, aCol, bRow, bCol, cRow, cCol, dRow, dCol, false};
                       }
                 }
              else
                 {
                 return new Object[]{aRow, aCol, bRow, bCol, cRow, cCol, dRow, dCol, false};
                 }
           }
     }
   }
