/*
 * Table-driven scanner that reads characters from a PushbackReader and returns one token per call,
 * choosing the longest prefix the DFA accepts. getToken feeds each character through the
 * transition table and records the latest accepting state. When no transition exists, it builds
 * the token for the last accepted state, pushes back the characters read beyond it, and restores
 * line and column. Line and column are tracked as characters are read, and peek and next share a
 * one-token buffer so a parser can look ahead by one.
 */
package jet.util.expression.lexer;

import java.io.IOException;
import java.io.PushbackReader;

import jet.util.expression.node.EOF;
import jet.util.expression.node.TAnd;
import jet.util.expression.node.TLPar;
import jet.util.expression.node.TOp;
import jet.util.expression.node.TOperand;
import jet.util.expression.node.TOr;
import jet.util.expression.node.TRPar;
import jet.util.expression.node.Token;

public class Lexer {

  /**
   * Transition table indexed by lexer state, then DFA state. Each row lists sorted,
   * non-overlapping ranges as {low, high, next state}, which getToken searches by binary search.
   */
  private static int[][][][] getPos = {{{{0x26,0x26,1},{0x28,0x28,2},{0x29,0x29,3},
      {0x6f,0x6f,4},{0x72,0x72,5},{0x7c,0x7c,6}},{},{},{},{{0x70,0x70,7}},{{0x65,0x65,8}},
      {},{{0x65,0x65,9}},{{0x6c,0x6c,10}},{{0x72,0x72,11}},{{0x61,0x61,12}},{{0x61,0x61,13}},
      {{0x74,0x74,14}},{{0x6e,0x6e,15}},{{0x69,0x69,16}},{{0x64,0x64,17}},{{0x6f,0x6f,18}},
      {},{{0x6e,0x6e,19}},{}}
  };

  /**
   * Per lexer state, maps a DFA state to the token id accepted there, or -1 when that state does
   * not accept.
   */
  private static int[][] getTextValue = {
      {-1, 4, 0, 1, -1, -1, 5, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 2, -1, 3}
  };

  /**
   * One-token lookahead buffer: peek fills it, and next fills it if needed and then clears it.
   */
  protected Token token; 

  protected State state = State.INITIAL;

  private PushbackReader reader;

  private int line;
  private int column;
  /**
   * Set after a carriage return so that a following line feed does not count a second line, making
   * CRLF a single line break.
   */
  private boolean afterCarriageReturn;

  /**
   * Once read returns -1, no further reads are made until unreading puts characters back.
   */
  private boolean endOfInput;

  /**
   * Characters read for the token being scanned, including any read past the final accepted
   * length.
   */
  private final StringBuffer text = new StringBuffer();

  public static class State {
    public static final State INITIAL = new State(0);

    private int value;

    private State(int value) {
      this.value = value;
    }

    public int id() {
      return value;
    }
  }

  protected void filter() throws LexerException, IOException {}

  public Lexer(PushbackReader in) {
    this.reader = in;
  }

  public Token peek() throws LexerException, IOException {
    while (token == null) {

      token = getToken();
      filter();
    }

    return token;
  }

  public Token next() throws LexerException, IOException {
    while (token == null) {

      token = getToken();
      filter();
    }

    Token result = token;
    token = null;
    return result;
  }

  /**
   * Longest match: keeps reading while transitions exist, remembering the most recent accepting
   * state with its length, column and line. For example, if the DFA accepts after two characters,
   * reads a third and then has no transition, the token is built from the first two. The third
   * character is pushed back and the position is reset to the values after the second.
   */
  protected Token getToken() throws IOException, LexerException {
    int dfaState = 0;
    int acceptState = -1;
    int acceptTokenId = -1;
    int acceptLength = -1;

    int acceptPos = -1;
    int acceptLine = -1;

    int oldPos = column;
    int oldLine = line;

    int[] temp = getTextValue[this.state.id()];

    text.setLength(0);

    while (true) {
      int ch = readChar();

      if (ch != -1) {
        switch (ch) {
          case '\n':
            if (afterCarriageReturn) {
              afterCarriageReturn = false;
            } else {
              line++;
              column = 0;
            }
            break;

          case '\r':
            line++;
            column = 0;
            afterCarriageReturn = true;
            break;

          default:
            column++;
            afterCarriageReturn = false;
            break;
        }

        text.append((char) ch);

        do {
          // A value below -1 encodes a state to continue from as -2 minus that value, so -3
          // resumes from state 1; the do loop repeats the lookup until a real state or -1 results.
          int oldDfaState = dfaState < -1 ? 0 - 2 - dfaState : dfaState;

          dfaState = -1;

          int[][] c1 = getPos[this.state.id()][oldDfaState];
          int l = 0;
          int r = c1.length - 1;

          while (l <= r) {
            int i = (l + r) / 2;
            int[] c1Item = c1[i];

            if (ch < c1Item[0]) {
              r = i - 1;
            } else if (ch > c1Item[1]) {
              l = i + 1;
            } else {
              dfaState = c1Item[2];
              break;
            }
          }
        } while (dfaState < -1);
      } else {
        // End of input acts as a missing transition, forcing the pending token to be emitted or
        // EOF returned.
        dfaState = -1;
      }

      if (dfaState >= 0) {
        if (temp[dfaState] != -1) {
          acceptState = dfaState;
          acceptTokenId = temp[acceptState];

          acceptLength = text.length();
          acceptPos = this.column;
          acceptLine = this.line;
        }
      } else {
        if (acceptState != -1) {
          Token result;
          switch (acceptTokenId) {
            case 0:
              result = createLPar(oldLine + 1, oldPos + 1);
              break;

            case 1:
              result = createRPar(oldLine + 1, oldPos + 1);
              break;

            case 2:
              result = createOperand(oldLine + 1, oldPos + 1);
              break;

            case 3:
              result = createOp(oldLine + 1, oldPos + 1);
              break;

            case 4:
              result = createAnd(oldLine + 1, oldPos + 1);
              break;

            case 5:
              result = createOr(oldLine + 1, oldPos + 1);
              break;

            default:
              continue;
          }

          // Push back the characters read past the match and rewind the position so the next call
          // resumes right after the accepted token.
          unreadFrom(acceptLength);
          column = acceptPos;
          line = acceptLine;

          return result;
        }
        // Characters were read but no prefix was ever accepted, so the input cannot form any
        // token.
        if (text.length() > 0) {
          throw new LexerException("[" + (oldLine + 1) + "," + (oldPos + 1) + "]"
              + " Unknown token: " + text);
        }

        return new EOF(oldLine + 1, oldPos + 1);
      }
    }
  }

  Token createLPar(int line, int pos) {
    return new TLPar(line, pos);
  }

  Token createRPar(int line, int pos) {
    return new TRPar(line, pos);
  }

  Token createOperand(int line, int pos) {
    return new TOperand(line, pos);
  }

  Token createOp(int line, int pos) {
    return new TOp(line, pos);
  }

  Token createAnd(int line, int pos) {
    return new TAnd(line, pos);
  }
  
  Token createOr(int line, int pos) {
    return new TOr(line, pos);
  }

  private int readChar() throws IOException {
    if (endOfInput) {
      return -1;
    }

    int next = reader.read();

    if (next == -1) {
      endOfInput = true;
    }

    return next;
  }

  /**
   * Unreads from the end backward so the reader returns the characters in their original order;
   * PushbackReader throws IOException if its buffer cannot hold them.
   */
  private void unreadFrom(int initPos) throws IOException {
    int index = text.length() - 1;

    while (index >= initPos) {
      endOfInput = false;
      reader.unread(text.charAt(index));
      index--;
    }
  }

  /**
   * Puts a whole token's text back and converts its 1-based line and position into the 0-based
   * counters used here.
   */
  protected void unread(Token last) throws IOException {
    String s = last.getTextValue();

    int i = s.length() - 1;
    while (i >= 0) {
      endOfInput = false;

      reader.unread(s.charAt(i));

      i--;
    }

    column = last.getPos() - 1;
    line = last.getLine() - 1;
  }

  /**
   * Copies the first length characters of the current scan text.
   */
  private String textOf(int length) {
    StringBuffer out = new StringBuffer(length);

    int i = 0;
    while (i < length) {
      out.append(text.charAt(i));

      i++;
    }

    return out.toString();
  }

}
