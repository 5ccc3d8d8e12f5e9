/*
 * Reports multiplexing success, multiplexing failure or initialization failure, each with source
 * and result strings.
 */
package device.callback;

public interface ResultCallback{
	void onMultiplexingSucceed(final String from,final String result);
	
	void onInitializationFailed(final String from,final String result);
	
	void onMultiplexingFailed(final String from,final String result);
}
