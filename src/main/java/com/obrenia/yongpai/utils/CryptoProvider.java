/*
 * Registers a provider named Crypto whose one SecureRandom service, SHA1PRNG, is backed by
 * Sha1Prng. A caller gets it through SecureRandom.getInstance with this provider. Setting a seed
 * before the first nextBytes makes the output repeatable, while drawing bytes first seeds it from
 * the platform SecureRandom.
 */
package com.obrenia.yongpai.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandomSpi;

/**
 * Provides "SHA1PRNG" as a seeded generator: the same seed always gives the same bytes, so a key
 * derived from a seed can be derived again. Output blocks are SHA-1(state), and the state moves on
 * by adding the block to it.
 */
public class CryptoProvider extends Provider {

    public CryptoProvider() {
        super("Crypto", 1.0, "SHA1PRNG SecureRandom");
        put("SecureRandom.SHA1PRNG", Sha1Prng.class.getName());
        put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
    }

    public static final class Sha1Prng extends SecureRandomSpi {
        /**
         * An empty state is the unseeded marker that engineNextBytes checks.
         */
        private byte[] state = new byte[0];
        private byte[] block = new byte[0];
        private int used;

        @Override
        protected void engineSetSeed(byte[] seed) {
            byte[] joined = new byte[state.length + seed.length];
            System.arraycopy(state, 0, joined, 0, state.length);
            System.arraycopy(seed, 0, joined, state.length, seed.length);
            // The new seed is hashed together with the current state, so seeding twice mixes both
            // seeds rather than replacing the first.
            state = sha1(joined);
            // Marks the current block as spent, so the next byte comes from a fresh block of the
            // new state.
            used = block.length;
        }

        @Override
        protected void engineNextBytes(byte[] bytes) {
            if (state.length == 0) {
                engineSetSeed(engineGenerateSeed(20));
            }
            for (int i = 0; i < bytes.length; i++) {
                if (used >= block.length) {
                    block = sha1(state);
                    // Adds block to state as little-endian numbers plus one. Both are 20 bytes, so
                    // every state byte is covered and the last carry is dropped. Example: state
                    // byte 0xFF plus block byte 0x01 plus carry 1 gives 0x101, storing 0x01 and
                    // carrying 1.
                    for (int j = 0, carry = 1; j < state.length; j++) {
                        int sum = (state[j] & 0xff) + (block[j] & 0xff) + carry;
                        state[j] = (byte) sum;
                        carry = sum >> 8;
                    }
                    used = 0;
                }
                bytes[i] = block[used++];
            }
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            byte[] seed = new byte[numBytes];
            new java.security.SecureRandom().nextBytes(seed);
            return seed;
        }

        private static byte[] sha1(byte[] data) {
            try {
                return MessageDigest.getInstance("SHA-1").digest(data);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
