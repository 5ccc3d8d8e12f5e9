/*
 * Computes message digests of streams: updateDigest feeds a stream into a MessageDigest in
 * 1024-byte chunks, digest finalizes the result, and the SHA-256 helpers choose the algorithm by
 * name.
 */
package app.digest;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    public static byte[] digest(MessageDigest messageDigest, InputStream inputStream) throws IOException {
        return updateDigest(messageDigest, inputStream).digest();
    }

    public static MessageDigest getInstance(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm becomes an unchecked IllegalArgumentException, so callers need
            // not catch NoSuchAlgorithmException.
            throw new IllegalArgumentException(e);
        }
    }

    public static MessageDigest getSha256Digest() {
        return getInstance("SHA-256");
    }

    public static byte[] digestSha256(InputStream inputStream) throws IOException {
        return digest(getSha256Digest(), inputStream);
    }

    public static MessageDigest updateDigest(MessageDigest messageDigest, InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int read = inputStream.read(buffer, 0, 1024);
        // read returns -1 at end of stream, ending the loop; a 2500-byte stream updates with 1024,
        // 1024, then 452 bytes. The stream is read to its end but not closed here.
        while (read > -1) {
            messageDigest.update(buffer, 0, read);
            read = inputStream.read(buffer, 0, 1024);
        }
        return messageDigest;
    }
}
