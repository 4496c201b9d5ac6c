/*
 * A parse failure that carries the lookahead token at which no valid action existed.
 */
package jet.util.expression.parser;

import jet.util.expression.node.Token;

public class ParserException extends Exception
{
    Token token;

    public ParserException(final Token token, final String message)
    {
        super(message);
        this.token = token;
    }

    public Token getToken()
    {
        return token;
    }
}
