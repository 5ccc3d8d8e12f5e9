package printer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Runs on the plain JVM, which lacks the XGD native libraries as a device without them does. */
public class ConverterFactoryTest {
	@Test
	public void withoutTheNativeLibraryTextGoesThroughThePaintConverter() {
		assertFalse(ConverterFactory.doubleDrawSupported);
		assertFalse(ConverterFactory.ddiPresent);
		assertSame(ConverterFactory.defaultConverter, ConverterFactory.selectConverter(new PrintLine(), null));
	}
}
