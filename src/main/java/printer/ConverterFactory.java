/*
 * Picks the TextConverter for each PrintLine. The Ddi_BT native class is probed once when this
 * class loads, and one shared instance of each converter is kept in static fields.
 * ThermalPrinter.splitAndQueue calls selectConverter for every source line.
 */
package printer;

import android.graphics.Typeface;

import com.obmelio.ddiinterface2.Ddi_BT;

public class ConverterFactory {
    public static boolean doubleDrawSupported;
    public static boolean ddiPresent;
    public static TextConverter ddiConverter;
    public static TextConverter defaultConverter;
    public static TextConverter dotMatrixConverter;

    static {
        doubleDrawSupported = probeDoubleDraw();
        ddiPresent = probeDdiClass();
        // The native converters are made only when the library loaded.
        ddiConverter = ddiPresent ? new DdiConverter() : null;
        defaultConverter = new DefaultConverter();
        dotMatrixConverter = ddiPresent ? new DotMatrixConverter() : null;
    }

    public static TextConverter selectConverter(PrintLine line, Typeface currentTypeface) {
        if (ddiPresent) {
            line.getFontSpec();
        }
        // The native double-draw path is chosen only while no custom typeface is set; after
        // ThermalPrinter.setTypeface with a non-null value, the Paint-based converter is used
        // instead.
        if (doubleDrawSupported && currentTypeface == null) {
            return ddiConverter;
        }
        return defaultConverter;
    }

    /**
     * Any exception or linkage error counts as unsupported, even one thrown by the probe call's
     * null bitmap and empty text.
     */
    public static boolean probeDoubleDraw() {
        try {
            Ddi_BT ddi = new Ddi_BT();
            ddi.drawIntoBitmapDouble(null, new byte[0], 0, 0, 0, 0, 0, 0);
            return true;
        } catch (Exception | UnsatisfiedLinkError | NoSuchMethodError | NoClassDefFoundError e) {
            return false;
        }
    }

    public static boolean probeDdiClass() {
        try {
            new Ddi_BT();
            return true;
        } catch (Exception | UnsatisfiedLinkError | NoSuchMethodError | NoClassDefFoundError e) {
            return false;
        }
    }
}
