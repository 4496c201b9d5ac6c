/*
 * Sits between the raw lexer and the parser as a TokenManager. Each call takes a token from a
 * one-token lookahead or from the raw lexer, reclassifies control words with adjustyKwdTokenKind
 * and drops unknown keywords. After an opening brace it peeks at the next token, and if that is an
 * unknown destination the whole group up to its matching closing brace is discarded, the brace
 * included. The constructor leaves parser null, so it must be assigned before the first keyword is
 * classified, because classification reads parser.isIgnore.
 */
package jet.textobj.rtf;

import jet.textobj.Kwd;

/**
 *  Filters the raw token stream for the parser: sets the kind of keyword
 *  tokens and skips groups of unknown destinations.
 */
public class RTFLexer implements TokenManager {
    

    RTFRawLexerTokenManager lexer;
    RTFParser parser; // reference to parser
    /**
     * A token already taken from the raw lexer after a brace; the next call returns it before
     * asking the raw lexer again.
     */
    Token lookahead; // token was peeked

    /**
     * Constructor for the RTFLexer object
     */
    public RTFLexer(RTFRawLexerTokenManager _lexer) {
        lexer = _lexer;
    }


    @Override
    public Token getNextToken() {
        while (true) {
            Token token;
            if (lookahead != null) {
                token = lookahead;
                lookahead = null;
            } else {
                token = lexer.getNextToken();
            }

            // Tokens of kind CTRLWORD are cast to KwdToken, so the raw lexer must deliver that
            // class for them.
            if (token.kind == RTFParserConstants.CTRLWORD) {
                adjustyKwdTokenKind((KwdToken)token);
            }

            switch (token.kind) {
                case RTFParserConstants.UNKNOWNDESTWORD:
                case RTFParserConstants.UNKNOWNWORD:
                    continue;
                case RTFParserConstants.LBRACE:
                    // check the keyword following the brace
                    lookahead = lexer.getNextToken();

                    if (lookahead.kind == RTFParserConstants.CTRLWORD) {
                        adjustyKwdTokenKind((KwdToken)lookahead);

                        // check for UNKNOWNDESTWORD
                        if (lookahead.kind == RTFParserConstants.UNKNOWNDESTWORD) {
                            // skip the whole group
                            lookahead = null;

                            // cnt starts at 1 for the brace already read and rises with nested
                            // braces, so the loop ends at the matching closing brace. Reaching EOF
                            // inside the group returns the EOF token at once.
                            int cnt = 1;
                            while (cnt > 0) {
                                Token tk = lexer.getNextToken();
                                switch (tk.kind) {
                                    case RTFParserConstants.LBRACE:
                                        cnt++;
                                        break;
                                    case RTFParserConstants.RBRACE:
                                        cnt--;
                                        break;
                                    case RTFParserConstants.EOF:
                                        return tk;
                                }
                            }
                            continue; // skip current token
                        }
                    }
                // Also reached by fall-through from LBRACE when the peeked token is no unknown
                // destination. The brace is returned, and the peeked token waits in lookahead,
                // where a plain unknown word is dropped on the next call.
                default:
                    return token;
            }
        }
    }



    /**
     *  Sets the token kind of a keyword token.
     *
     * @param t  KwdToken
     */
    public void adjustyKwdTokenKind(KwdToken t) {
        // For unknown or ignored keywords, \sls, \slh and \sld become \sl with parameter 240, 360
        // or 480 as CTRLWORD, and other images containing \sl keep their kind. Extended keywords,
        // and those whose type shares a bit with mask 6, become unknown destinations whose groups
        // getNextToken skips. All others become unknown words.
        int id = t.getId();
        if (id == RTFParserConstants.ctlunknown || t.isIgnore()) {
            if (t.image.trim().indexOf("\\sl") >= 0) {
                if (t.image.trim().equals("\\sls")) {
                    t.image = "\\sl240";
                    t.param = 240;
                    t.kwd = Kwd.getKwd("sl");
                    t.kind = RTFParserConstants.CTRLWORD;
                } else if (t.image.trim().equals("\\slh")) {
                    t.image = "\\sl360";
                    t.param = 360;
                    t.kwd = Kwd.getKwd("sl");
                    t.kind = RTFParserConstants.CTRLWORD;
                } else if (t.image.trim().equals("\\sld")) {
                    t.image = "\\sl480";
                    t.param = 480;
                    t.kwd = Kwd.getKwd("sl");
                    t.kind = RTFParserConstants.CTRLWORD;
                }
            } else if (t.image.trim().equals("\\nonshppict")) {
                // treated as unknown destination
                t.kind = RTFParserConstants.UNKNOWNDESTWORD;
            } else if (t.isExt || t.isType(RTFParserConstants.CTRLWORD)) {
                // extended or destination keyword
                t.kind = RTFParserConstants.UNKNOWNDESTWORD;
            } else {
                // otherwise an unknown keyword
                t.kind = RTFParserConstants.UNKNOWNWORD;
            }
        } else if (id != 945) {
            // Known ids below ctlunknown serve directly as the token kind; id 945 keeps its
            // current kind.
            if (id < RTFParserConstants.ctlunknown) {
                t.kind = id;
            } else if (t.isType(6)) {
                t.kind = RTFParserConstants.DESTWORD;
            } else if (t.isType(4)) {
                t.kind = RTFParserConstants.OBJWORD;
            }
        }

        // While the parser's isIgnore is set, any kind other than these five keyword kinds becomes
        // CTRLWORD, for example a keyword whose id is ctlf.
        if (parser.isIgnore) {
            switch (t.kind) {
                case RTFParserConstants.DESTWORD:
                case RTFParserConstants.CTRLWORD:
                case RTFParserConstants.OBJWORD:
                case RTFParserConstants.UNKNOWNDESTWORD:
                case RTFParserConstants.UNKNOWNWORD:
                    break;
                default:
                    t.kind = RTFParserConstants.CTRLWORD;
            }
        }
    }


}
