/*
 * Abstract device base that adds no members of its own.
 */
package scanner;

public abstract class ScannerBase extends device.DeviceBase {
}
