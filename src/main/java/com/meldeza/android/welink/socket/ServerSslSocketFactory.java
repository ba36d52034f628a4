/*
 * Builds a TLS server socket factory from SocketConfig and delegates each server socket request to
 * the SSLContext initialised in the constructor. The server keystore with its password is
 * mandatory and supplies the certificate and private key this side presents. The client keystore
 * is optional and, when set, becomes the trust store for checking client certificates.
 * ClientSslSocketFactory uses the same two stores in mirrored roles, so one SocketConfig setup
 * serves both ends.
 */
package com.meldeza.android.welink.socket;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSLServerSocketFactory自定义实现
 */
public class ServerSslSocketFactory extends SSLServerSocketFactory {
    private SSLContext sslContext = SSLContext.getInstance("TLS");

    public ServerSslSocketFactory() throws NoSuchAlgorithmException, UnrecoverableKeyException, KeyStoreException, KeyManagementException, IOException, CertificateException {
        String algorithm = KeyManagerFactory.getDefaultAlgorithm();
        KeyManager[] keyManagers = null;
        KeyStore keyStore = SocketConfig.getInstance().getServerKs();
        String keyStorePassword = SocketConfig.getInstance().getServerKsPwd();
        // Both a keystore and a non-empty password are required, because the key manager must
        // unlock the private key. If either is missing, construction aborts with
        // KeyStoreException, which ServerSocketEx rewraps as IOException.
        if(keyStore == null || TextUtils.isEmpty(keyStorePassword)) {
            throw new KeyStoreException("缺少服务端证书");
        }else {
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(algorithm);
            keyManagerFactory.init(keyStore, keyStorePassword.toCharArray());
            keyManagers = keyManagerFactory.getKeyManagers();
        }

        TrustManager[] trustManagers = null;
        KeyStore trustKeyStore = SocketConfig.getInstance().getClientKs();
        // Without a client keystore, trustManagers stays null and SSLContext.init uses the
        // provider's default trust managers. ServerSocketEx requires client authentication only
        // when this store is present.
        if(trustKeyStore != null) {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(algorithm);
            trustManagerFactory.init(trustKeyStore);
            trustManagers = trustManagerFactory.getTrustManagers();
        }
        sslContext.init(keyManagers, trustManagers, null);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return sslContext.getServerSocketFactory().getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return sslContext.getServerSocketFactory().getSupportedCipherSuites();
    }

    @Override
    public ServerSocket createServerSocket() throws IOException {
        // Returns an unbound TLS server socket; the owner must bind it before accepting.
        return sslContext.getServerSocketFactory().createServerSocket();
    }

    @Override
    public ServerSocket createServerSocket(int port) throws IOException {
        return sslContext.getServerSocketFactory().createServerSocket(port);
    }

    @Override
    public ServerSocket createServerSocket(int port, int backlog) throws IOException {
        return sslContext.getServerSocketFactory().createServerSocket(port, backlog);
    }

    @Override
    public ServerSocket createServerSocket(int port, int backlog,
                                           InetAddress ifAddress) throws IOException {
        return sslContext.getServerSocketFactory().createServerSocket(port, backlog, ifAddress);
    }

}
