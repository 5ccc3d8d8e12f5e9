/*
 * Empty class that declares no fields or methods.
 */
package smartcard;

public class CardState {
}
