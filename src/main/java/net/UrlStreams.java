/*
 * Fetches a URL with OkHttp and returns the response body as an InputStream. openStream builds a
 * request from the address and derives a client whose TLS socket factory comes from the default
 * TrustManagerFactory. It then executes the call synchronously on the calling thread. An
 * IOException during the call yields null; any other throwable, checked or not, escapes unchecked
 * through sneakyThrow.
 */
package net;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Objects;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public abstract class UrlStreams {
    public static boolean showAds;

    /**
     * Requests address and returns the response body as a stream, or null if the call throws
     * IOException. A malformed URL is rethrown unchecked.
     */
    public static InputStream openStream(String address) {
        try {
            InputStream stream;
            URL url = new URL(address);
            Request.Builder httpRequestBuilder = new Request.Builder();
            // new URL rejects malformed addresses first; HttpUrl.get then throws
            // IllegalArgumentException for a scheme other than http or https, which propagates.
            httpRequestBuilder.url(HttpUrl.get(url.toString()));
            Request request = httpRequestBuilder.build();

            OkHttpClient baseClient = new OkHttpClient();

            // Client builder; TLS uses the platform's default trust store
            OkHttpClient.Builder builder = baseClient.newBuilder();

            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default CA certificates.
                factory.init((KeyStore) null);
                TrustManager[] trustManagers = factory.getTrustManagers();
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, trustManagers, new SecureRandom());
                SSLSocketFactory sslSocketFactory = sc.getSocketFactory();
                // Takes the first trust manager and casts it, expecting an X509 one.
                X509TrustManager x509TrustManager = (X509TrustManager) trustManagers[0];
                if (sslSocketFactory == null) {
                    throw new NullPointerException("sslSocketFactory == null");
                } else if (x509TrustManager == null) {
                    throw new NullPointerException("trustManager == null");
                } else {
                    builder.sslSocketFactory(sslSocketFactory, x509TrustManager);
                }
            } catch (Exception e) {
                // If any TLS setup step fails, the builder keeps OkHttp's own default socket
                // factory and the request still proceeds.
                e.printStackTrace();
            }

            OkHttpClient client = builder.build();

            try {
                // execute blocks until the response arrives, so this must not run on Android's
                // main thread.
                ResponseBody body = client.newCall(request).execute().body();
                // A null body throws NullPointerException, which bypasses the IOException handler
                // and is rethrown by the outer catch.
                Objects.requireNonNull(body);
                stream = body.source().inputStream();
            } catch (IOException e) {
                e.printStackTrace();
                stream = null;
            }
            return stream;
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw here only satisfies the compiler's return
            // check.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as MalformedURLException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged.
        throw (T) thrown;
    }
}
