/*
 * Abstract device whose constructor sets mType 12, "FileSystem" in TYPE_NAMES.
 */
package sdk;

public abstract class FileSystem extends Device {
	public FileSystem() {
		mType = 12;
	}
}
