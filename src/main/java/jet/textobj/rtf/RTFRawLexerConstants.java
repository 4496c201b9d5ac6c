package jet.textobj.rtf;

/**
 *  constants for rawlexer 
 */
public interface RTFRawLexerConstants
{

    /**
     *  End of File. */
    int EOF = 0;
    /**
     * Regular expression token. */
    int CARRIDGE = 1; // \n
    /**
     * Regular expression token. */
    int LINEFEED = 2; // \r
    /**
     * Regular expression token. */
    int EXTFLAG = 3; // \*
    /**
     * Regular expression token. */
    int LBRACE = 4; // {
    /**
     * Regular expression token. */
    int RBRACE = 5; // }
    /**
     * Regular expression token. */
    int CTRLWORD = 6;
    /**
     * Regular expression token. */
    int SEPDATA = 7;
    /**
     * Regular expression token. */
    int SEPFLAG = 8; // ;

    /**
     * Lexical state. */
    int DEFAULT = 0;

    /** Literal token values. */
    String[] tokenImage = {
        "<EOF>",
        "\"\\n\"",
        "\"\\r\"",
        "\"\\\\*\"",
        "\"{\"",
        "\"}\"",
        "<CTRLWORD>",
        "<SEPDATA>",
        "\";\"",
    };

}
