/*
 * Buffers bytes from an InputStream and hands them out one at a time as chars from 0 to 255,
 * storing the line and column of each buffered position. The buffer is circular: readChar advances
 * bufpos and calls fillBuffer at the filled mark, and fillBuffer wraps or grows the arrays so
 * bytes from tokenBegin onward are never overwritten. BeginToken marks a token start, and backup
 * pushes characters back for readChar to replay. GetImage, GetSuffix and the position getters read
 * the span between tokenBegin and bufpos.
 */
package jet.textobj.rtf;

import java.io.IOException;
import java.io.InputStream;

/**
 * Character stream where the input is assumed to contain only ASCII
 * characters (without unicode processing).
 */

public final class ASCII_CharStream
{
  public static final boolean staticFlag = false;
  int bufsize;
  /**
   * Index up to which fillBuffer may write; after a wrap it stops at tokenBegin so the current
   * token's bytes survive.
   */
  int available;
  /**
   * Index of the current token's first byte, or -1 while BeginToken reads, which lets fillBuffer
   * reuse the whole array.
   */
  int tokenBegin;
/** Position in buffer. */
  public int bufpos = -1;
  private int[] lines;
  private int[] columns;

  private int column = 0;
  private int line = 1;

  private boolean sawCarriageReturn = false;
  private boolean sawNewline = false;

  private InputStream inputStream;
  private byte[] buffer;
  private int filled = 0;

  /**
   * Characters pushed back by backup, which readChar replays without recomputing their positions.
   */
  private int pushedBack = 0;

/** Grows the buffers by 2048 entries, moving the current token to the start. */
private final void expandBuffer(boolean wrapAround)
{
   // Moves the current token to index 0. Example without wrap: bufsize 4096, tokenBegin 1000 and
   // bufpos 4096 copy 3096 entries, which leaves bufpos and filled at 3096 and bufsize at 6144.
   byte[] newbuffer = new byte[bufsize + 2048];
   int newlines[] = new int[bufsize + 2048];
   int newcolumns[] = new int[bufsize + 2048];

   try
   {
      // Wrapped case: the token runs from tokenBegin to the array end and continues at index 0, so
      // both pieces are copied in order.
      if (wrapAround)
      {
   System.arraycopy(buffer, tokenBegin, newbuffer, 0, bufsize - tokenBegin);
         System.arraycopy(buffer, 0, newbuffer,
                        bufsize - tokenBegin, bufpos);
         buffer = newbuffer;

         System.arraycopy(lines, tokenBegin, newlines, 0, bufsize - tokenBegin);
         System.arraycopy(lines, 0, newlines, bufsize - tokenBegin, bufpos);
         lines = newlines;

         System.arraycopy(columns, tokenBegin, newcolumns, 0, bufsize - tokenBegin);
         System.arraycopy(columns, 0, newcolumns, bufsize - tokenBegin, bufpos);
         columns = newcolumns;

         filled = (bufpos += (bufsize - tokenBegin));
      }
      else
      {
         System.arraycopy(buffer, tokenBegin, newbuffer, 0, bufsize - tokenBegin);
         buffer = newbuffer;

         System.arraycopy(lines, tokenBegin, newlines, 0, bufsize - tokenBegin);
         lines = newlines;

         System.arraycopy(columns, tokenBegin, newcolumns, 0, bufsize - tokenBegin);
         columns = newcolumns;

         filled = (bufpos -= tokenBegin);
      }
   }
   catch (Throwable t)
   {
      throw new Error(t.getMessage());
   }

   available = (bufsize += 2048);
   tokenBegin = 0;
}

/** Reads more bytes from the input stream into the buffer. */
private final void fillBuffer() throws java.io.IOException
{
   if (filled == available)
   {
      if (available == bufsize)
      {
         // Wrapping to index 0 is allowed only when more than 2048 bytes lie before the token, and
         // writing then stops at tokenBegin; a smaller gap grows the array instead.
         if (tokenBegin > 2048)
         {
            bufpos = filled = 0;
            available = tokenBegin;
         }
         else if (tokenBegin < 0)
            bufpos = filled = 0;
         else
            expandBuffer(false);
      }
      else if (available > tokenBegin)
         available = bufsize;
      else if ((tokenBegin - available) < 2048)
         expandBuffer(true);
      else
         available = tokenBegin;
   }

   int i;
   try {
      if ((i = inputStream.read(buffer, filled, available - filled))
            == -1)
      {
         inputStream.close();
         throw new java.io.IOException();
      }
      else
         filled += i;
   }
   catch(java.io.IOException e)
   {
      // On failure bufpos steps back to the last byte read, and backup(0) wraps a negative index
      // to the array end. A token begun by BeginToken gets that position as its start before the
      // exception propagates.
      --bufpos;
      backup(0);
      if (tokenBegin == -1)
         tokenBegin = bufpos;
      throw e;
   }
}

/** Starts a new token and returns its first character. */
public final char BeginToken() throws java.io.IOException
{
   // tokenBegin is -1 during the read so fillBuffer may wrap freely; afterwards it records where
   // the first character landed.
   tokenBegin = -1;
   char c = readChar();
   tokenBegin = bufpos;

   return c;
}

/** Updates line and column tracking for the character just read. */
private final void advance(char c)
{

   // The column is bumped before it is stored, so the constructors keep startcolumn - 1. A line
   // break takes effect on the next character, and CR followed by LF defers to the LF, so CRLF
   // counts once.
   column++;

   if(sawNewline)
   {
      sawNewline = false;
      column = 1;
      line++;
   }
   else  if(sawCarriageReturn)
   {
      sawCarriageReturn = false;
      if(c == '\n')
      {
         sawNewline = true;
      }
      else
      {
         column = 1;
         line++;
      }
   }

   switch (c)
   {
      case '\r' :
         sawCarriageReturn = true;
         break;
      case '\n' :
         sawNewline = true;
         break;
      // Moves to the next multiple of 8: a tab after column 3 goes 4, 3, then 3 + 5 = 8.
      case '\t' :
         column--;
         column += 8 - (column & 07);
         break;
      default :
         break;
   }

   lines[bufpos] = line;
   columns[bufpos] = column;

}

/**
 * Pushed-back characters are replayed with bufpos wrapping from bufsize - 1 to 0, and advance is
 * skipped because their positions are already stored. The 0xff mask keeps bytes 128 to 255 from
 * becoming negative.
 */
public final char readChar() throws java.io.IOException
{

   if(pushedBack > 0)
   {
      pushedBack -= 1;
      return (char) (0xff & buffer[bufpos == bufsize -1 ? bufpos = 0 : ++bufpos]);
   }

   if (++bufpos >= filled){
      fillBuffer();
   }

   char c = (char) (0xff & buffer[bufpos]);

   advance(c);

   return c;
}

public final int getColumn(){
  return columns[bufpos];
}

public final int getLine(){
  return lines[bufpos];
}

public final int getEndColumn(){
  return columns[bufpos];
}

public final int getEndLine(){
  return lines[bufpos];
}

public final int getBeginColumn(){
  return columns[tokenBegin];
}

public final int getBeginLine(){
  return lines[tokenBegin];
}

/** Pushes back the given number of characters. */
public final void backup(int amount) {
    pushedBack += amount;
    bufpos -= amount;
    if (bufpos < 0) bufpos += bufsize;
}

/** Constructor */
public ASCII_CharStream(InputStream dstream, int startline,
        int startcolumn, int buffersize)
{
  inputStream = dstream;
  line = startline;
  column = startcolumn - 1;

  bufsize = buffersize;
  available = bufsize;
  buffer = new byte[bufsize];
  lines = new int[bufsize];
  columns = new int[bufsize];
}

/** Constructor */
public ASCII_CharStream(InputStream dstream, int startline,
        int startcolumn)
{
   this(dstream, startline, startcolumn, 4096);
}

public void ReInit(InputStream dstream,
            int startline, int startcolumn, int buffersize)
{
  inputStream = dstream;

  line = startline;
  column = startcolumn - 1;

  if (buffer == null || buffersize != buffer.length)
  {
    bufsize = buffersize;
    available = bufsize;
    buffer = new byte[bufsize];
    lines = new int[bufsize];
    columns = new int[bufsize];
  }
  sawCarriageReturn = false;
  sawNewline = false;
  filled = 0;
  pushedBack = 0;
  tokenBegin = 0;
  bufpos = -1;
}

public void ReInit(InputStream dstream, int startline, int startcolumn)
{
   ReInit(dstream, startline, startcolumn, 4096);
}

/**
 * A start index beyond bufpos means the token wraps past the array end, so the tail from
 * tokenBegin is joined to the head up to bufpos. Each byte becomes one char with a zero high byte.
 */
public final String GetImage()
{
   if (bufpos >= tokenBegin)
      return new String(buffer, 0, tokenBegin, bufpos - tokenBegin + 1);
   else
      return new String(buffer, 0, tokenBegin, bufsize - tokenBegin) +
                            new String(buffer, 0, 0, bufpos + 1);
}

/**
 * Returns the last len bytes up to and including bufpos. For example, bufsize 4096, bufpos 2 and
 * len 5 copy indices 4094 and 4095, then 0 to 2.
 */
public final byte[] GetSuffix(int len)
{
   byte[] ret = new byte[len];

   if ((bufpos + 1) >= len)
      System.arraycopy(buffer, bufpos - len + 1, ret, 0, len);
   else
   {
      System.arraycopy(buffer, bufsize - (len - bufpos - 1), ret, 0,
                                                        len - bufpos - 1);
      System.arraycopy(buffer, 0, ret, len - bufpos - 1, bufpos + 1);
   }

   return ret;
}


public void Done()
{
   buffer = null;
   lines = null;
   columns = null;
}

/** Moves the current token to the given start line and column. */
public void adjustBeginLineColumn(int newLine, int newCol)
{
   int len;
   int start = tokenBegin;

   if (bufpos >= tokenBegin)
      len = bufpos - tokenBegin + pushedBack + 1;
   else
   {
      len = bufsize - tokenBegin + bufpos + 1 + pushedBack;
   }

   int i = 0, j = 0, k = 0;
   int nextColDiff = 0, columnDiff = 0;

   // Characters on the token's first original line take newLine, and their columns shift so they
   // start at newCol while keeping their spacing: columns 5, 6, 7 with newCol 1 become 1, 2, 3.
   while (i < len &&
      lines[j = start % bufsize] == lines[k = ++start % bufsize])
   {
      lines[j] = newLine;
      nextColDiff = columnDiff + columns[k] - columns[j];
      columns[j] = newCol + columnDiff;
      columnDiff = nextColDiff;
      i++;
   }

   // After the first line change, each later original line break raises newLine by one.
   if (i < len)
   {
      lines[j] = newLine++;
      columns[j] = newCol + columnDiff;

      while (i++ < len)
      {
      if (lines[j = start % bufsize] != lines[++start % bufsize])
            lines[j] = newLine++;
         else
            lines[j] = newLine;
      }
   }

   // Counting for the following characters continues from the last rewritten position.
   line = lines[j];
   column = columns[j];
}

}
