/*
 * Builds a TLS client socket factory from the certificates held in SocketConfig and hands every
 * socket request to the SSLContext set up in the constructor. The server keystore is required and
 * becomes the trust store that decides which server certificates are accepted. The client keystore
 * and its password are optional; when both are present they supply the certificate this side
 * offers for mutual authentication. SocketEx creates a new instance for each SSL socket, so each
 * socket reflects SocketConfig as it is at that moment.
 */
package com.meldeza.android.welink.socket;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSLSocketFactory自定义实现
 */
public class ClientSslSocketFactory extends SSLSocketFactory {

    /**
     * Created before the constructor body runs; getSocketFactory would throw IllegalStateException
     * until init is called at the end of the constructor.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLS");

    public ClientSslSocketFactory() throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException, UnrecoverableKeyException, IOException, CertificateException {
        String algorithm = KeyManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory trustManagerFactory = null;
        TrustManager[] trustManagers = null;
        // A missing server keystore aborts construction with KeyStoreException, which SocketEx
        // rethrows as IOException.
        KeyStore trustKeyStore = SocketConfig.getInstance().getServerKs();
        if(trustKeyStore == null) {
            throw new KeyStoreException("缺少服务端证书");
        }
        trustManagerFactory = TrustManagerFactory.getInstance(algorithm);
        trustManagerFactory.init(trustKeyStore);
        trustManagers = trustManagerFactory.getTrustManagers();

        KeyManager[] keyManagers = null;
        KeyManagerFactory keyManagerFactory = null;
        KeyStore keyStore = SocketConfig.getInstance().getClientKs();
        String keyStorePassword = SocketConfig.getInstance().getClientKsPwd();
        // Both the store and a non-empty password are needed. If either is missing, keyManagers
        // stays null and SSLContext.init falls back to the provider's default key managers rather
        // than a client certificate from SocketConfig.
        if(keyStore != null && !TextUtils.isEmpty(keyStorePassword)) {
            keyManagerFactory = KeyManagerFactory.getInstance(algorithm);
            keyManagerFactory.init(keyStore, keyStorePassword.toCharArray());
            keyManagers = keyManagerFactory.getKeyManagers();
        }
        sslContext.init(keyManagers, trustManagers, null);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Every override asks the context for its standard factory on each call and delegates
        // unchanged, so all sockets share the trust and key material fixed in the constructor.
        return sslContext.getSocketFactory().getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return sslContext.getSocketFactory().getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose)
            throws IOException {
        // Layers TLS over the already connected socket s; with autoClose true, closing the TLS
        // socket also closes s.
        return sslContext.getSocketFactory().createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port)  throws IOException {
        return sslContext.getSocketFactory().createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port,
                               InetAddress localHost, int localPort)  throws IOException, UnknownHostException {
        return sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port)  throws IOException {
        return sslContext.getSocketFactory().createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port,
                               InetAddress localAddress, int localPort) throws IOException {
        return sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected TLS socket; the caller must connect it before any I/O.
        return sslContext.getSocketFactory().createSocket();
    }

}
