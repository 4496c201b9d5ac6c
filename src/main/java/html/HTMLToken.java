package html;

/**
 * Marks the classes that work with the token numbers of the HTML lexer (HTMLLex): -1 the end of
 * the input, 257 and up the attributes, text and tags.
 */
public interface HTMLToken {
}
