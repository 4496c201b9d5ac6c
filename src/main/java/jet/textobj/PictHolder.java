package jet.textobj;

/**
 * Holder of a picture run in a line of a text object: chr is the run that holds the picture and
 * the bounds are the place the picture takes in the line.
 */
public class PictHolder extends TextHolder {
}
