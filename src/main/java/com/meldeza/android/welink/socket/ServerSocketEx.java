/*
 * Wraps a listening socket that is either TLS, built through ServerSslSocketFactory from the
 * certificates in SocketConfig, or plain TCP, chosen by the PROTOCOL_SSL or PROTOCOL_TCP code
 * passed to each constructor; any other code throws IOException. The constructors mirror the
 * ServerSocket constructors in how much of port, backlog and bind address they fix up front, and
 * the public methods forward straight to the wrapped socket. Only the port-only constructor turns
 * on required client authentication and writes debug markers. SocketConfig must hold the server
 * keystore and its password before an SSL instance is created.
 */
package com.meldeza.android.welink.socket;

import com.meldeza.android.welink.control.GlobalConfig;
import com.meldeza.android.welink.control.Utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.ServerSocketChannel;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

/**
 * 支持ssl的ServerSocket
 */
public class ServerSocketEx  {
    /**
     * Assigned once by whichever constructor branch runs; the forwarding methods rely on it being
     * non-null, which holds because every other branch throws.
     */
    private ServerSocket serverSocket;

    /**
     * Numeric codes accepted by every constructor; they have the same values as the codes in
     * SocketEx.
     */
    public static final int PROTOCOL_SSL = 1;
    public static final int PROTOCOL_TCP = 2;

    /**
     * The socket is created unbound, so bind must be called before accept.
     */
    public ServerSocketEx(int protocolType) throws IOException {

        if(protocolType == PROTOCOL_SSL) {
            SSLServerSocketFactory sslServerSocketFactory = createSslServerSocketFactory();
            serverSocket = sslServerSocketFactory.createServerSocket();
        }else if(protocolType == PROTOCOL_TCP) {
            serverSocket = new ServerSocket();
        }else {
            throw new IOException("error protocol type");
        }
    }

    public ServerSocketEx(int port, int protocolType) throws IOException {
        // When GlobalConfig.DEBUG is on, each setup stage passes a timestamped marker string and
        // the path /Test/ssl.txt to Utils.writeTxtToFile, so a trace shows how far construction
        // got before a failure.
        if (GlobalConfig.DEBUG) {
            Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "111111111111-->", "/Test/ssl.txt", true);
        }
        if(protocolType == PROTOCOL_SSL) {
            if (GlobalConfig.DEBUG) {
                Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "222222222222-->", "/Test/ssl.txt", true);
            }
            SSLServerSocketFactory sslServerSocketFactory = createSslServerSocketFactory();
            if (GlobalConfig.DEBUG) {
                Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "33333333333-->", "/Test/ssl.txt", true);
            }
            serverSocket = sslServerSocketFactory.createServerSocket(port);
            if (GlobalConfig.DEBUG) {
                Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "444444444444-->", "/Test/ssl.txt", true);
            }
            if (GlobalConfig.DEBUG) {
                Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "支持的解密套件-->" + Arrays.toString(sslServerSocketFactory.getSupportedCipherSuites()), "/Test/ssl.txt", true);
            }
            // The instanceof check guards the cast, since the factory's declared return type is
            // plain ServerSocket. Client authentication is required only when a client keystore is
            // configured, which is the same condition under which ServerSslSocketFactory builds
            // trust managers from that keystore. A client without a certificate those managers
            // accept then fails the handshake.
            if(serverSocket instanceof SSLServerSocket && SocketConfig.getInstance().getClientKs() != null) {
                if (GlobalConfig.DEBUG) {
                    Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "555555555555-->", "/Test/ssl.txt", true);
                }
                ((SSLServerSocket)serverSocket).setNeedClientAuth(true);
                if (GlobalConfig.DEBUG) {
                    Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "66666666666-->", "/Test/ssl.txt", true);
                }
            }

        }else if(protocolType == PROTOCOL_TCP) {
            serverSocket = new ServerSocket(port);
        }else {
            if (GlobalConfig.DEBUG) {
                Utils.writeTxtToFile(Utils.formatTime(System.currentTimeMillis()) + "77777777-->error protocol type", "/Test/ssl.txt", true);
            }
            throw new IOException("error protocol type");
        }
    }

    /**
     * Same protocol choice with an explicit backlog; this constructor and the one taking a bind
     * address leave client authentication at the socket's default.
     */
    public ServerSocketEx(int port, int backlog, int protocolType) throws IOException {
        if(protocolType == PROTOCOL_SSL) {
            SSLServerSocketFactory sslServerSocketFactory = createSslServerSocketFactory();
            serverSocket = sslServerSocketFactory.createServerSocket(port, backlog);
        }else if(protocolType == PROTOCOL_TCP) {
            serverSocket = new ServerSocket(port, backlog);
        }else {
            throw new IOException("error protocol type");
        }
    }

    /**
     * bindAddr picks the local interface to listen on; per ServerSocket, null means all local
     * addresses.
     */
    public ServerSocketEx(int port, int backlog, InetAddress bindAddr, int protocolType)
            throws IOException {

        if(protocolType == PROTOCOL_SSL) {
            SSLServerSocketFactory sslServerSocketFactory = createSslServerSocketFactory();
            serverSocket = sslServerSocketFactory.createServerSocket(port, backlog, bindAddr);
        }else if(protocolType == PROTOCOL_TCP) {
            serverSocket = new ServerSocket(port, backlog, bindAddr);
        }else {
            throw new IOException("error protocol type");
        }
    }

    /**
     * Blocks until a client connects or the SoTimeout expires. For the TLS variant the result is
     * an SSLSocket whose handshake runs on first I/O, so certificate errors appear there rather
     * than here.
     */
    public Socket accept() throws IOException {
        return serverSocket.accept();
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    public InetAddress getInetAddress() {
         return serverSocket.getInetAddress();
    }

    public int getLocalPort() {
        return serverSocket.getLocalPort();
    }

    public int getSoTimeout() throws IOException {
         return serverSocket.getSoTimeout();
    }

    /**
     * Timeout in milliseconds for accept; 0 waits indefinitely.
     */
    public void setSoTimeout(int timeout) throws SocketException {
         serverSocket.setSoTimeout(timeout);
    }

    public String toString() {
         return serverSocket.toString();
    }

    public void bind(SocketAddress endpoint) throws IOException {
        serverSocket.bind(endpoint);
    }

    public void bind(SocketAddress endpoint, int backlog) throws IOException {
        serverSocket.bind(endpoint, backlog);
    }

    public SocketAddress getLocalSocketAddress() {
         return serverSocket.getLocalSocketAddress();
    }

    public boolean isBound() {
         return serverSocket.isBound();
    }

    public boolean isClosed() {
         return serverSocket.isClosed();
    }

    public void setReuseAddress(boolean on) throws SocketException {
          serverSocket.setReuseAddress(on);
    }

    public boolean getReuseAddress() throws SocketException {
         return serverSocket.getReuseAddress();
    }

    public void setReceiveBufferSize(int size) throws SocketException {
        serverSocket.setReceiveBufferSize(size);
    }

    public int getReceiveBufferSize() throws SocketException {
         return serverSocket.getReceiveBufferSize();
    }

    /**
     * The wrapped socket is never created through a channel, so for the plain TCP case this
     * returns null per the ServerSocket contract.
     */
    public ServerSocketChannel getChannel() {
         return serverSocket.getChannel();
    }

    public void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
        serverSocket.setPerformancePreferences(connectionTime, latency, bandwidth);
    }

    /**
     * Builds a fresh ServerSslSocketFactory, so each SSL server socket reads SocketConfig at
     * creation time. Each checked failure is printed and rethrown as an IOException whose message
     * carries the original exception's text, which lets the constructors declare IOException
     * alone.
     */
    private static SSLServerSocketFactory createSslServerSocketFactory() throws IOException {
        try {
            return new ServerSslSocketFactory();
        } catch (IOException e) {
            e.printStackTrace();
            throw new IOException("create SSLServerSocket failed,cause by " + e);
        } catch (CertificateException e) {
            e.printStackTrace();
            throw new IOException("create SSLServerSocket failed,cause by " + e);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new IOException("create SSLServerSocket failed,cause by " + e);
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
            throw new IOException("create SSLServerSocket failed,cause by " + e);
        } catch (KeyStoreException e) {
            e.printStackTrace();
            throw new IOException("create SSLServerSocket failed,cause by " + e);
        } catch (KeyManagementException e) {
            e.printStackTrace();
            throw new IOException("create SSLServerSocket failed,cause by " + e);
        }
    }
}
