/*
 * Turns an already preprocessed list of Token objects into a token stream for the expression
 * parser. The constructor numbers each token by position, inserts a space element after tokens of
 * two specific types, and appends a closing element. After that, peek and next walk the list in
 * order through getToken.
 */
package jet.util.expression;

import java.util.ArrayList;
import java.util.List;

import jet.util.expression.lexer.LexerException;
import jet.util.expression.node.EOF;
import jet.util.expression.node.Token;

/**
 * 
 * 该词法分析器用于Expression的parse过程中
 * 功能：列表形式的词法输入转换为词法分析器输出
 * 即将一个符号流转换为词法单元流
 * 例如(xx and yy) or zz ---> [(][TLPar]xx[TOperand][ ] and [TAnd] yy [TOperand][)][TRPar][ ] or [TOr] zz [TOperand] [EOF][EOF]
 *
 */
public class ListLexer implements Lexer {

	protected Token token;// 用于peek缓冲的一个词法记号。一般说来，文法分析器只使用最多一个lookahead此缓冲。
	protected Token lasttoken;

	/**
	 * Holds the numbered tokens; each entry's pos equals its list index, which getToken relies on
	 * to find the successor of the last token returned.
	 */
	private List tokens = null;

	@Override
	public void filter() throws LexerException {
	}

	/**
	 * 
	 * @param expStrings
	 *          已经经过预处理的表达式列表
	 */
	public ListLexer(List expStrings) {
		tokens = new ArrayList();
		int pos = 0;
		for (int i = 0; i < expStrings.size(); i++) {

			Token tempT = (Token) expStrings.get(i);
			tempT.setLine(0);
			tempT.setPos(pos);
			tokens.add(tempT);
			// 加入并产生空格
			if (tempT.getType() == 288358401 || tempT.getType() == 288358402) {
				// The space takes the next position, so for a list [t0, t1] where t0 has one of
				// these types the entries sit at 0, 1 (the space) and 2.
				Token tempT1 = (Token) ElementFactory.createElement(32770, " ");
				tempT1.setLine(0);
				pos++;
				tempT1.setPos(pos);
				tokens.add(tempT1);
			}
			pos++;
		}
		// 加入EOF
		tokens.add(ElementFactory.createElement(-5, ""));
	}

	public Token peek() throws LexerException {
		while (token == null) {

			token = getToken();
			filter();
		}

		return token;
	}

	public Token next() throws LexerException {
		while (token == null) {

			token = getToken();
			filter();
		}

		Token result = token;
		token = null;
		return result;
	}

	/**
	 * Reads the entry one past the last returned token's pos; when that index equals the list size
	 * it returns the last token again, and beyond that it makes a fresh EOF.
	 */
	protected Token getToken() throws LexerException {
		Token token = null;
		int pos = 0;
		if (lasttoken != null) {
			pos = lasttoken.getPos() + 1;
		}
		if (pos > tokens.size()) {
			return new EOF();
		}
		if (pos < tokens.size()) {
			token = (Token) tokens.get(pos);
			lasttoken = token;
		} else
			token = lasttoken;

		return token;

	}
}
