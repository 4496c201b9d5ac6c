/*
 * Splits a character stream into RTF lexical tokens: braces, semicolons, control words and
 * symbols, and runs of plain text. Each "\*" marker is attached to the next token as a special
 * token. getNextToken skips line breaks and dispatches on the first character in matchFromStart.
 * Longer tokens go through the state machine in nfaMove, which records the longest match; the
 * stream is then backed up to that point. makeToken builds the Token, and TokenLexicalActions
 * renumbers kinds and may read raw payload characters straight from the same stream, so match
 * state in shared fields must be consumed before the next call.
 */
package jet.textobj.rtf;

import java.io.CharArrayWriter;
import java.io.IOException;

/**
  Token manager for RTF Lexer.
*/

public class RTFRawLexerTokenManager implements RTFRawLexerConstants
{
    /**
     * Reads exactly len raw characters after a binary-data control word. The initial buffer is
     * capped at 8192 so a large declared length is not allocated up front. A read failure
     * propagates, and the caller turns it into a TokenMgrError.
     */
    char[] getBinData(int len) throws IOException
    {
        if (len < 0) {
            throw new IOException("Invalid binary data length: " + len);
        }
        CharArrayWriter data = new CharArrayWriter(Math.min(len, 8192));
        for (int i=0; i<len; i++) {
            data.write(inputStream.readChar());
        }
        return data.toCharArray();
    }

    /**
     * Keeps only the low 8 bits of each character read; called with len 2 for the two hex digits
     * of a hex escape.
     */
    byte[] getHexData(int len) throws IOException
    {
        byte[] data = new byte[len];
        for (int i=0; i<data.length; i++) {
            data[i] = (byte)inputStream.readChar();
        }
        return data;
    }

/**
 * Only position 0 with bit 3 (the "\*" kind) active yields state 5, the after-backslash state; -1
 * matches no case, so the machine stops after one round.
 */
private final int getStopKind(int pos, long active0)
{
   switch (pos)
   {
      case 0:
         if ((active0 & 0x8L) != 0L)
            return 5;
         return -1;
      default :
         return -1;
   }
}
private final int nfaStartAt(int pos, long active0)
{
   return (nfaMove((getStopKind(pos, active0)), pos + 1));
}
/**
 * Records a fixed-length match and returns the characters consumed, e.g. pos 0 gives 1.
 */
private final int recordMatch(int pos, int kind)
{
   jjmatchedKind = kind;
   jjmatchedPos = pos;
   return pos + 1;
}
private final int recordMatchAndAdvance(int pos, int kind, int state)
{
   jjmatchedKind = kind;
   jjmatchedPos = pos;
   try {
       curChar = inputStream.readChar();
   }
   catch (IOException e) { return pos + 1; }
   return nfaMove((state), pos + 1);
}
/**
 * ';' (59), '{' (123) and '}' (125) are one-character kinds 8, 4 and 5. A backslash needs the next
 * character. Anything else enters state 0, plain text.
 */
private final int matchFromStart()
{
 switch (curChar)
 {
     case 59: return (recordMatch(0, 8));
    case 92: return (handleBackslash(0x8L));
    case 123: return (recordMatch(0, 4));
    case 125: return (recordMatch(0, 5));
    default: return (nfaMove(0, 0));
 }
}
/**
 * If input ends right after the backslash, 1 is returned with no kind recorded, so getNextToken
 * reports a lexical error.
 */
private final int handleBackslash(long kwds0)
{
   try {
       curChar = inputStream.readChar();
   }
   catch (IOException e) {
       getStopKind(0, kwds0);
       return 1;
   }
   switch(curChar)
   {
      // "\*" (42) is a two-character kind 3 match; any other second character continues in state 5
      // at position 1.
      case 42:
         if ((kwds0 & 0x8L) != 0L)
            return (recordMatch(1, 3));
         return nfaStartAt(0, kwds0);
      default :
         return nfaStartAt(0, kwds0);
   }
}
/**
 * stateSeen stamps each state with the current jjround, so a state is queued at most once per
 * round.
 */
private final void addNewState(int state)
{
   if (stateSeen[state] != jjround)
   {
      newStates[jjnewStateCnt++] = state;
      stateSeen[state] = jjround;
   }
}
private final void addStates(int start, int end)
{
   do
   {
      newStates[jjnewStateCnt++] = jjnextStates[start];
   } while (start++ != end);
}
private final void addPair(int start, int end)
{
   addNewState(start);
   addNewState(end);
}
/**
 * Inclusive range with the duplicate check; (0, 3) queues states 1-4, the successors of a
 * control-word letter.
 */
private final void addStateRange(int start, int end)
{
   do
   {
      addNewState(jjnextStates[start]);
   } while (start++ != end);
}
private final void addStatePair(int pairState)
{
   addNewState(jjnextStates[pairState]);
   addNewState(jjnextStates[pairState + 1]);
}
/**
 * Used for characters from 128 up, indexed by bits 6-7 of the low byte. Words 2 and 3 are all
 * ones, so a low byte of 128-255 matches and a lower one does not.
 */
static final long[] jjbitVec0 = {
   0x0L, 0x0L, -0x1L, -0x1L, 
};
/**
 * Reads one character per round until no state survives or input ends, and returns the characters
 * read. Live states are read from one half of newStates while successors go to the other. Each
 * round's smallest kind is stored with its position, so jjmatchedPos ends at the longest match.
 */
private final int nfaMove(int startState, int curPos)
{
   int startsAt = 0;
   jjnewStateCnt = 8;
   int i = 1;
   newStates[0] = startState;
   int kind = 0x7fffffff;

   do
   {
      // Stamps are reset before the counter reaches the largest int, so an old stamp never equals
      // a new round.
      if (++jjround == 0x7fffffff) 
          beginLine();
      if (curChar < 64)
      {
         long l = 1L << curChar;
         do
         {
            switch(newStates[--i])
            {
               case 0:
                  // Below 64, text is anything except tab, line feed, carriage return and ';'. A
                  // lone tab gives kind 6 with no successor.
                  if ((0xf7ffffffffffd9ffL & l) != 0L)
                  {
                     if (kind > 7)
                        kind = 7;
                     addNewState(7);
                  }
                  else if (curChar == 9)
                  {
                     if (kind > 6)
                        kind = 6;
                  }
                  break;
               case 2:
                  // State 2 follows control-word letters; '-' leads to the parameter digits.
                  if (curChar == 45)
                     addNewState(3);
                  break;
               case 3:
                  // Each digit completes a control word with a parameter; state 4 then allows a
                  // trailing space.
                  if ((0x3ff000000000000L & l) == 0L)
                     break;
                  if (kind > 6)
                     kind = 6;
                  addPair(3, 4);
                  break;
               case 4:
                  // One space after letters or digits belongs to the control word, e.g. "\fs24 "
                  // matches 6 characters.
                  if (curChar == 32 && kind > 6)
                     kind = 6;
                  break;
               case 5:
                  // After a backslash, any character below 64 except '*' and digits ends a
                  // two-character control symbol.
                  if ((0xfc00fbffffffffffL & l) != 0L && kind > 6)
                     kind = 6;
                  break;
               case 6:
                  if (curChar == 9 && kind > 6)
                     kind = 6;
                  break;
               case 7:
                  if ((0xf7ffffffffffd9ffL & l) == 0L)
                     break;
                  if (kind > 7)
                     kind = 7;
                  addNewState(7);
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      else if (curChar < 128)
      {
         long l = 1L << (curChar & 077);
         do
         {
            switch(newStates[--i])
            {
               case 0:
                  // From 64 to 127, text excludes '\\', '{' and '}', so a run stops before them.
                  if ((0xd7ffffffefffffffL & l) != 0L)
                  {
                     if (kind > 7)
                        kind = 7;
                     addNewState(7);
                  }
                  else if (curChar == 92)
                     addPair(1, 5);
                  break;
               case 1:
                  // Lowercase a-z (bits 33-58) extend a control word.
                  if ((0x7fffffe00000000L & l) == 0L)
                     break;
                  if (kind > 6)
                     kind = 6;
                  addStateRange(0, 3);
                  break;
               case 5:
                  // '@' and characters 91-96 and 123-127 make a control symbol. Uppercase letters
                  // match nothing here.
                  if ((0x7fffffe00000000L & l) != 0L)
                  {
                     if (kind > 6)
                        kind = 6;
                     addStateRange(0, 3);
                  }
                  else if ((0xf8000001f8000001L & l) != 0L && kind > 6)
                     kind = 6;
                  break;
               case 7:
                  if ((0xd7ffffffefffffffL & l) == 0L)
                     break;
                  if (kind > 7)
                     kind = 7;
                  addNewState(7);
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      else
      {
         // The low byte selects a word (i2) and a bit (l2) in jjbitVec0.
         int i2 = (curChar & 0xff) >> 6;
         long l2 = 1L << (curChar & 077);
         do
         {
            switch(newStates[--i])
            {
               case 0:
               case 7:
                  if ((jjbitVec0[i2] & l2) == 0L)
                     break;
                  if (kind > 7)
                     kind = 7;
                  addNewState(7);
                  break;
               case 5:
                  if ((jjbitVec0[i2] & l2) != 0L && kind > 6)
                     kind = 6;
                  break;
               default : break;
            }
         } while(i != startsAt);
      }
      if (kind != 0x7fffffff)
      {
         jjmatchedKind = kind;
         jjmatchedPos = curPos;
         kind = 0x7fffffff;
      }
      ++curPos;
      // Swaps halves. i becomes the end of the new list, jjnewStateCnt the next write half and
      // startsAt the new list's start; if they are equal, no state survived. E.g. first round:
      // successors at 8-9 give i = 10, jjnewStateCnt = 0, startsAt = 8.
      if ((i = jjnewStateCnt) == (startsAt = 8 - (jjnewStateCnt = startsAt)))
          return curPos;
      try {
          curChar = inputStream.readChar();
      }
      catch(IOException e) { return curPos; } 
   } while(true);
}
static final int[] jjnextStates = {
   1, 2, 3, 4, 
};
/**
 * Fixed images by kind; null entries take their text from the stream.
 */
static public final String[] jjstrLiteralImages = {
"", null, null, null, "{", "}", null, null, ";", 
};

// Lexer lexical states.
static final public String[] lexStateNames = {
   "DEFAULT"
};
/**
 * Kinds returned as tokens: 0, 4, 5, 6, 7 and 8.
 */
static final long[] jjtoToken = {
   0x1f1L, 
};
static final long[] jjtoSkip = {
   0xeL, 
};
/**
 * Kind 3, "\*", is kept as a special token.
 */
static final long[] jjtoSpecial = {
   0x8L, 
};

private ASCII_CharStream inputStream;

public RTFRawLexerTokenManager(ASCII_CharStream stream)
{
   inputStream = stream;
}

public RTFRawLexerTokenManager(ASCII_CharStream stream, int lexState)
{
   this(stream);
   SwitchTo(lexState);
}

public void ReInit(ASCII_CharStream stream)
{
   
   jjmatchedPos = jjnewStateCnt = 0;
   curLexState = defaultLexState;
   inputStream = stream;
   beginLine();
}

private final void beginLine()
{
   // Stamps start at the smallest int and rounds just above it, so no state looks already queued.
   jjround = 0x80000001;
   for (int i = 8; i-- > 0;)
      stateSeen[i] = 0x80000000;
}

public void ReInit(ASCII_CharStream stream, int lexState)
{
   ReInit(stream);
   SwitchTo(lexState);
}

public void SwitchTo(int lexState)
{
   // Only state 0 exists; other values throw and leave curLexState unchanged.
   if (lexState >= 1 || lexState < 0)
      throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.", 2);
   else
      curLexState = lexState;
}

private final Token makeToken()
{
   Token t;
   String curTokenImage;

   t = Token.newToken(jjmatchedKind);
   t.kind = jjmatchedKind;
   curTokenImage = jjstrLiteralImages[jjmatchedKind];
   // Text and control words have no literal image, so the matched characters are read from the
   // stream.
   t.image = (curTokenImage == null) ? inputStream.GetImage() : curTokenImage;
   t.beginLine = inputStream.getBeginLine();
   t.beginColumn = inputStream.getBeginColumn();
   t.endLine = inputStream.getEndLine();
   t.endColumn = inputStream.getEndColumn();
   return t;
}

int curLexState = 0;
int defaultLexState = 0;
int jjnewStateCnt;
int jjround;
int jjmatchedPos;
int jjmatchedKind;
StringBuffer image;
int jjimageLen;
int lengthOfMatch;

/**
 * Specials found before a token are chained through next. The latest one becomes the returned
 * token's specialToken, and each special points back to the previous one.
 */
public final Token getNextToken() 
{ 
   Token tok = null;
   Token andtok = null;
   int curPos;

   do
   {
    
      try
      {
          curChar = inputStream.BeginToken();
      }
      catch(IOException e)
      { 
       // End of input yields a kind 0 token carrying pending specials.
       jjmatchedKind = 0;
       tok = makeToken();
       tok.specialToken = andtok;
       return tok;
      }
      image = null;
      jjimageLen = 0;
      try {
          // Skips line feeds and carriage returns (bits 10 and 13); if input ends here, the next
          // BeginToken produces the end token.
          while(curChar <= 13 && (0x2400L & (1L << curChar)) != 0L) {
              curChar = inputStream.BeginToken();
          }
      }
      catch (IOException e1) { continue; }
      jjmatchedKind = 0x7fffffff;
      jjmatchedPos = 0;
      curPos = matchFromStart();

      if (jjmatchedKind != 0x7fffffff)
      {
         // E.g. "\fs24x" is scanned through 'x' (curPos 6) but matched to position 4, so 1
         // character is backed up.
         if (jjmatchedPos + 1 < curPos)
            inputStream.backup(curPos - jjmatchedPos - 1);
         if ((jjtoToken[jjmatchedKind >> 6] & (1L << (jjmatchedKind & 077))) != 0L)
         {
            tok = makeToken();
            tok.specialToken = andtok;
            TokenLexicalActions(tok);
            return tok;
         }
         else if ((jjtoSpecial[jjmatchedKind >> 6] & (1L << (jjmatchedKind & 077))) != 0L)
         {
            tok = makeToken();
            if (andtok == null)
            {
               andtok = tok;
            }
            else 
            {
               tok.specialToken = andtok;
               andtok = (andtok.next = tok);
            }
         }
      }

      else
      {
         int error_line = inputStream.getEndLine();
         int error_column = inputStream.getEndColumn();
         String error_after = null;
         boolean EOFSeen = false;
         try {
             inputStream.readChar();
             inputStream.backup(1);
         }
         catch (IOException e1) {
             EOFSeen = true;
             // At end of input the column moves past the failing character, or to column 0 of the
             // next line after a line break.
             error_after = curPos <= 1 ? "" : inputStream.GetImage();
             if (curChar == '\n' || curChar == '\r') {
                 error_line++;
                 error_column = 0;
             }
             else
                 error_column++;
         }
         if (!EOFSeen) {
             inputStream.backup(1);
             error_after = curPos <= 1 ? "" : inputStream.GetImage();
         }
         throw new TokenMgrError(EOFSeen, curLexState, error_line, error_column, error_after, curChar, 0);
      }
   } while(true);
}

/**
 * Renumbers kinds for the parser: '{' 4 to 3, ';' 8 to 1, text 7 to 2, while '}' and control words
 * keep 5 and 6.
 */
final void TokenLexicalActions(Token tok)
{
 switch(jjmatchedKind)
 {
  case 4:
    if (image == null) 
            image = new StringBuffer(jjstrLiteralImages[4]);
        else 
            image.append(jjstrLiteralImages[4]);
tok.kind = 3;
    break;
  case 5:
    if (image == null) 
            image = new StringBuffer(jjstrLiteralImages[5]);
        else 
            image.append(jjstrLiteralImages[5]);
tok.kind = 5;
    break;
  case 6:
    if (image == null) 
           image = new StringBuffer(new String(inputStream.GetSuffix(jjimageLen+(lengthOfMatch = jjmatchedPos + 1))));
        else 
           image.append(new String(inputStream.GetSuffix(jjimageLen+(lengthOfMatch = jjmatchedPos + 1))));
tok.kind = 6;
    {
       // Token.newToken must return a KwdToken for kind 6 or this cast fails.
       KwdToken kwd = (KwdToken)tok;
       kwd.init();
       // Special tokens skip this renumbering, so kind 3 here can only be a "\*" marker.
       if (kwd.specialToken != null && kwd.specialToken.kind == 3)
           kwd.isExt = true; 
       switch(kwd.getId()) {
       case 945 : // unicode character given as the parameter
           kwd.kind = 2;
           // The numeric parameter becomes one character, returned as text.
           kwd.image = ((char)kwd.param)+"";
           break;
       case 107 : { // binary data
           try {
               // The parameter gives the count of raw characters following the match, read
               // directly from the stream.
               kwd.bdata = getBinData(kwd.param);
           }
           catch(IOException e) {
               throw new TokenMgrError("Can't get enough bytes for token:"+kwd,0);
           }
           break; }
       case 12 : // character given as two hex digits
           try {
               // E.g. "4f" parses in base 16 to 79, giving the one-character text token "O".
               byte[] hb = getHexData(2);             
               char[] ca = {(char)Integer.parseInt(new String(hb,0),16)};
               kwd.image =  new String(ca);
               // text, as the unicode character above
               kwd.kind = 2;
           }
           catch(IOException e) {
               throw new TokenMgrError("Can't get enough bytes for token:"+kwd,0);
           }
            break; }
   }
    break;
  case 7:
    if (image == null) 
           image = new StringBuffer(new String(inputStream.GetSuffix(jjimageLen+(lengthOfMatch = jjmatchedPos + 1))));
        else 
           image.append(new String(inputStream.GetSuffix(jjimageLen+(lengthOfMatch = jjmatchedPos + 1))));
tok.kind = 2;
    break;
  case 8:
    if (image == null) 
            image = new StringBuffer(jjstrLiteralImages[8]);
        else 
            image.append(jjstrLiteralImages[8]);
tok.kind = 1;
    break;
  default : break;
 }
}
protected char curChar;
/**
 * One stamp per state 0-7: the last round in which it was queued.
 */
private final int[] stateSeen = new int[8];
/**
 * Two halves of 8 slots, swapped each round in nfaMove.
 */
private final int newStates[] = new int[8 * 2];
}
