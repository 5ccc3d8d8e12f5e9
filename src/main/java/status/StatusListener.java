/*
 * Interface that declares no methods.
 */
package status;

public interface StatusListener {
}
