/*
 * An HttpClient SSL socket factory whose sockets trust only server certificates that chain to the
 * given keystore. The constructor builds a TLS context from that keystore's trust managers. Both
 * createSocket methods take their sockets from this context rather than the parent's.
 */
package com.velvotix.json;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 使用内置证书库校验服务器证书
 *
 */
final class KeyStoreSocketFactory extends SSLSocketFactory {

    /**
     * Built once in the constructor and shared by every socket.
     */
    SSLContext sslContext;

    public KeyStoreSocketFactory(KeyStore keyStore)
            throws KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException {
        // The sockets come from sslContext below, so its trust managers decide which server
        // certificates are accepted.
        super(keyStore);
        sslContext = SSLContext.getInstance("TLS");
        TrustManagerFactory tmf = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Only certificate chains anchored in this keystore pass.
        tmf.init(keyStore);
        // No key managers, so no client certificate is offered; a null random leaves the
        // provider's default source.
        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    /**
     * Both factory methods go through sslContext. The second wraps an already connected socket
     * and checks the server's host name with the library's verifier, as the library's own does.
     */
    public final Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    public final Socket createSocket(Socket socket, String host, int port,
                                     boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket,
                host, port, autoClose);
        // verify throws if the name does not match the certificate, so such a socket is never
        // returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}
