package g7;

import android.content.pm.PackageManager;
import android.util.Base64;

import app.digest.DigestUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class SecurityUtils {

    /**
     * Base64 (with its trailing line break) of the SHA-256 of the package's first signing
     * certificate; empty when the package is not installed.
     */
    public static String getSignatureHash(String packageName, PackageManager packageManager) {
        try {
            byte[] certificate = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            return Base64.encodeToString(DigestUtils.digestSha256(new ByteArrayInputStream(certificate)), Base64.DEFAULT);
        } catch (PackageManager.NameNotFoundException | IOException e) {
            return "";
        }
    }

    /**
     * Reverses the form AppSettings keeps its values in (Base64 of the UTF-8 text).
     */
    public static String decodeValue(String value) {
        return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
