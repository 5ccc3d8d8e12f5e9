/*
 * Abstract device whose constructor sets mType 11, the "Net" entry of TYPE_NAMES.
 */
package net;

public abstract class NetDevice extends sdk.Device {
	public NetDevice() {
		mType = 11;
	}
}
