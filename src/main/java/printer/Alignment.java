/*
 * Three horizontal placements; PrinterApi.printBitmap takes one with each bitmap.
 */
package printer;

public enum Alignment {
	LEFT,
	RIGHT,
	CENTER
}
