package guitools;

/**
 * Gives a TextProducer what to find and what to replace it with (a find dialog). The text
 * producer of the tree takes no arguments from it.
 */
public interface FindArgumentProducer {
}
