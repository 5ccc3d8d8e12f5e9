package app.printer;

/**
 * Kept by the PSP SDKs for a reservation result.
 */
public interface ReserveCallback {
}
