package br.alex.rasgo.engine.access;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PasswordTest {

    @Test
    void aHashVerifiesOnlyItsOwnPasswordAndHidesIt() {
        Password p = Password.hash("Correct Horse");
        assertTrue(p.matches("Correct Horse"));
        // Matching is exact, with no case folding or trimming, and the empty string fails.
        assertFalse(p.matches("correct horse"));
        assertFalse(p.matches("Correct Horse "));
        assertFalse(p.matches(""));
        assertFalse(p.hash().contains("Correct"));
        assertFalse(p.toString().contains("Correct Horse"));
        // toString carries neither the plain text nor the hash.
        assertFalse(p.toString().contains(p.hash()));
        // New hashes take the work factor advised today for PBKDF2 with HMAC-SHA256.
        assertTrue(p.iterations() >= 600_000);

        // A fresh salt each time, yet both verify; a stored record verifies as read back.
        Password q = Password.hash("Correct Horse");
        // Each hash() call draws a new salt, so two hashes of one password differ.
        assertNotEquals(p.salt(), q.salt());
        assertNotEquals(p.hash(), q.hash());
        assertTrue(q.matches("Correct Horse"));
        // A record rebuilt from its three stored fields verifies; changing the salt or the
        // iteration count makes it fail.
        assertTrue(new Password(p.salt(), p.hash(), p.iterations()).matches("Correct Horse"));
        assertFalse(new Password(q.salt(), p.hash(), p.iterations()).matches("Correct Horse"));
        assertFalse(new Password(p.salt(), p.hash(), p.iterations() + 1).matches("Correct Horse"));
    }
}
