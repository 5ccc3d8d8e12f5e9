package app.printer;

/**
 * One result or event, with whatever values the caller passes along.
 */
public interface ActionCallback {

    void onResult(Object... data);

}
