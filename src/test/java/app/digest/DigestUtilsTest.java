/*
 * Checks digestSha256 on a stream against a known SHA-256 of "abc", and against getSha256Digest on
 * the same data.
 */
package app.digest;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class DigestUtilsTest {
    @Test
    public void sha256OfStream() throws Exception {
        byte[] digest = DigestUtils.digestSha256(new ByteArrayInputStream("abc".getBytes(StandardCharsets.US_ASCII)));
        // Signum 1 reads the digest as an unsigned number, and %064x zero-pads it to 64 hex
        // digits, so leading zero bytes still print.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                String.format("%064x", new BigInteger(1, digest)));

        // Longer than one 1024-byte read: 2500 'a' bytes digest like one update of them all.
        byte[] data = new byte[2500];
        Arrays.fill(data, (byte) 'a');
        assertArrayEquals(DigestUtils.getSha256Digest().digest(data),
                DigestUtils.digestSha256(new ByteArrayInputStream(data)));
    }
}
