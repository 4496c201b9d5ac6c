/*
 * Token source for the parser; getFilterExpression hands it a ListLexer built over an element
 * list.
 */
package jet.util.expression;

import jet.util.expression.lexer.LexerException;
import jet.util.expression.node.Token;

public interface Lexer
{
	Token peek()
        throws LexerException;

    Token next()
        throws LexerException;

    void filter() throws LexerException;
}
