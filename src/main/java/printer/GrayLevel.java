/*
 * Five ordered gray levels, LEVEL_0 to LEVEL_4, for PrinterApi.setGrayLevel.
 */
package printer;

public enum GrayLevel {
	LEVEL_0,
	LEVEL_1,
	LEVEL_2,
	LEVEL_3,
	LEVEL_4
}
