/*
 * Stand-in for the security provider named "Crypto" that the app asks for SHA1PRNG
 * (utils/encypt/Tool.java), here because the host JVM has no provider of that name. It offers
 * SecureRandom.SHA1PRNG and hands every call on to SUN's SHA1PRNG, so a seed set before the
 * first bytes gives the same bytes on every call and every run. Registered through
 * -Djava.security.properties (stubs/host/java.security: security.provider.13=stubs.crypto.CryptoProvider).
 */
package stubs.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

public final class CryptoProvider extends Provider {

    public CryptoProvider() {
        super("Crypto", "1.0", "SHA1PRNG handed on to SUN's SHA1PRNG");
        putService(new Service(this, "SecureRandom", "SHA1PRNG", Sha1Prng.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new Sha1Prng();
            }
        });
    }

    public static final class Sha1Prng extends SecureRandomSpi {

        private final SecureRandom mSun;

        public Sha1Prng() {
            try {
                mSun = SecureRandom.getInstance("SHA1PRNG", "SUN");
            } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected void engineSetSeed(byte[] seed) {
            mSun.setSeed(seed);
        }

        @Override
        protected void engineNextBytes(byte[] bytes) {
            mSun.nextBytes(bytes);
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            return mSun.generateSeed(numBytes);
        }
    }
}
