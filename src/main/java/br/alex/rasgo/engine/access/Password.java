package br.alex.rasgo.engine.access;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * A password kept the way a password should be kept: never as text that can be
 * read back. What is stored is a PBKDF2 hash over a random salt, so the stored
 * data does not reveal what the owner typed — and verification compares the
 * derived hashes in constant time, so the check does not leak how much of a
 * guess was right.
 */
public record Password(String salt, String hash, int iterations) {

    /**
     * One shared generator for all salts; SecureRandom is safe to use from several threads.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Only new hashes use this; stored passwords check with their own recorded iteration count.
     */
    private static final int ITERATIONS = 600_000;

    /**
     * Derive a password to store. The salt is fresh on every call, so setting
     * the same password twice does not store the same hash.
     */
    public static Password hash(String password) {
        // A 16-byte salt, stored Base64-encoded (24 chars) beside the hash.
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        String s = Base64.getEncoder().encodeToString(salt);
        return new Password(s, derive(password, salt, ITERATIONS), ITERATIONS);
    }

    /** Whether {@code attempt} is the password this was hashed from. */
    public boolean matches(String attempt) {
        byte[] expected = Base64.getDecoder().decode(hash);
        // Re-derived with the stored salt and iterations, so raising ITERATIONS does not break
        // existing passwords.
        byte[] actual = Base64.getDecoder().decode(derive(attempt, Base64.getDecoder().decode(salt), iterations));
        // Constant-time comparison: the time taken does not depend on where the bytes first
        // differ.
        return MessageDigest.isEqual(expected, actual);
    }

    private static String derive(String password, byte[] salt, int iterations) {
        try {
            // 256 is the key length in bits, so the hash is 32 bytes, 44 Base64 chars.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, 256);
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            // Clears the spec's own copy of the characters once the key has been derived.
            spec.clearPassword();
            return Base64.getEncoder().encodeToString(key);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("PBKDF2 unavailable", e);
        }
    }

    /** Nothing leaks back through {@code toString} into the log. */
    @Override
    public String toString() {
        return "Password[hidden]";
    }
}
