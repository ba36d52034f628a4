/*
 * Holds the server and client keystores and their passwords in one lazily created process-wide
 * instance. The TLS socket factories read these values when they are constructed, so values set
 * after a factory exists do not reach it.
 */
package com.meldeza.android.welink.socket;

import java.security.KeyStore;

/**
 * Socket证书配置（单例）
 */
public class SocketConfig {
    private static SocketConfig instance;

    private KeyStore serverKeyStore;

    private String serverKeyStorePassword;

    private KeyStore clientKeyStore;

    private String clientKeyStorePassword;

    private SocketConfig() {

    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SocketConfig getInstance() {
        if(instance == null) {
            instance = new SocketConfig();
        }
        return instance;
    }

    /**
     * Stores the references as given, without validation; a null keystore here makes both TLS
     * factories throw KeyStoreException.
     */
    public void setServerCertInfo(final KeyStore keyStore, final String keyStorePassword) {
        serverKeyStore = keyStore;
        serverKeyStorePassword = keyStorePassword;
    }

    /**
     * Optional: when this keystore is null, the client factory configures no key managers of its
     * own and ServerSocketEx does not require client certificates.
     */
    public void setClientCertInfo(final KeyStore keyStore, final String keyStorePassword) {
        clientKeyStore = keyStore;
        clientKeyStorePassword = keyStorePassword;
    }

    public KeyStore getServerKs() {
        return serverKeyStore;
    }

    public KeyStore getClientKs() {
        return clientKeyStore;
    }

    public String getServerKsPwd() {
        return serverKeyStorePassword;
    }

    public String getClientKsPwd() {
        return clientKeyStorePassword;
    }

}
