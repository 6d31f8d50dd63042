/*
 * Reads the signing key from a system property on every call and falls back to a built-in default
 * when the property is unset.
 */
package app.bee.yours.api;

/**
 * The key appended to every request signature. A setting that the app and the API server share
 * (the system property bee.api.key; the stub server in stubs/ reads the same setting).
 */
public class ApiKeyProvider {

    public static String getSignatureKey() {
        return System.getProperty("bee.api.key", "bee-local-signing-key");
    }
}
