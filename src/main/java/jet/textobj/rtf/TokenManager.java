package jet.textobj.rtf;

/**
 * An interface representing a token manager.
 *
 */

public interface TokenManager 
{
    /**
       This method returns the next {@link Token} from the input 
       character stream.
       @see Token
    */
    public Token getNextToken();
}
