/*
 * Abstract device whose constructor sets mType 9, the "Led" entry of TYPE_NAMES.
 */
package led;

public abstract class Led extends sdk.Device {
	public Led() {
		mType = 9;
	}
}
