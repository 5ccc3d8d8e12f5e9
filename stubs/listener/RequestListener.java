// Stand-in for Flutter's permission-result listener.
package listener;

public interface RequestListener {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
