package printer;

/**
 * Font of a text PrintLine.
 */
public class FontSpec {
}
