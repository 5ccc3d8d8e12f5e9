package device.callback;

/**
 * Receives results, each tagged with a string naming its source.
 */
public interface ResultCallback{
	void onDataReady(final String from,final String result);
	
	void onDataError(final String from,final String result);
	
	void onDataUpdate(final String from,final String result);
}
