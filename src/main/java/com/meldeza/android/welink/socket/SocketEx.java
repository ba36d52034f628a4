/*
 * Wraps a client socket that is either TLS, created by a fresh ClientSslSocketFactory built from
 * the certificates in SocketConfig, or plain TCP, chosen by the PROTOCOL_SSL or PROTOCOL_TCP code
 * given to each constructor; any other code throws IOException. Constructors that take a remote
 * host or address connect at once, while the code-only constructor leaves the socket unconnected
 * until a later connect call. The other public methods forward to the wrapped socket, and
 * getSocket exposes it for features the wrapper lacks. SocketConfig must already hold the server
 * keystore before an SSL socket is built.
 */
package com.meldeza.android.welink.socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.channels.SocketChannel;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.SocketFactory;

/**
 * 支持ssl的Socket
 */
public class SocketEx  {
    /**
     * Set by exactly one constructor branch, since every other branch throws; the forwarding
     * methods assume it is present.
     */
    private Socket socket;

    /**
     * Same codes as ServerSocketEx, so a caller can pass one value to both.
     */
    public static final int PROTOCOL_SSL = 1;
    public static final int PROTOCOL_TCP = 2;

    /**
     * Unconnected: call connect, optionally after bind, before using the streams.
     */
    public SocketEx(int protocolType)  throws IOException {
        if(protocolType == PROTOCOL_SSL) {
            SocketFactory socketFactory = createSslSocketFactory();
            socket = socketFactory.createSocket();
        }else if(protocolType == PROTOCOL_TCP) {
            socket = new Socket();
        }else {
            throw new IOException("error protocol type");
        }
    }

    /**
     * Only plain TCP supports a proxy; PROTOCOL_SSL is rejected here with IOException, just like
     * an unknown code.
     */
    public SocketEx(Proxy proxy, int protocolType) throws IOException {
         if(protocolType == PROTOCOL_TCP) {
             socket = new Socket(proxy);
         }else {
            throw new IOException("error protocol type");
        }
    }

    /**
     * Resolves host and connects before returning, so UnknownHostException or a refused connection
     * surfaces from the constructor.
     */
    public SocketEx(String host, int port, int protocolType)
            throws UnknownHostException, IOException {

        if(protocolType == PROTOCOL_SSL) {
            SocketFactory sslSocketFactory = createSslSocketFactory();
            socket = sslSocketFactory.createSocket(host, port);
        }else if(protocolType == PROTOCOL_TCP) {
            socket = new Socket(host, port);
        }else {
            throw new IOException("error protocol type");
        }
    }

    /**
     * Binds the local side to localHost and localPort before connecting; per Socket, a localPort
     * of 0 lets the system pick a free port.
     */
    public SocketEx(String host, int port, InetAddress localHost,
                    int localPort, int protocolType) throws IOException {

        if(protocolType == PROTOCOL_SSL) {
            SocketFactory sslSocketFactory = createSslSocketFactory();
            socket = sslSocketFactory.createSocket(host, port, localHost, localPort);
        }else if(protocolType == PROTOCOL_TCP) {
            socket = new Socket(host, port, localHost, localPort);
        }else {
            throw new IOException("error protocol type");
        }
    }

    public SocketEx(InetAddress address, int port, int protocolType)
            throws IOException {

        if(protocolType == PROTOCOL_SSL) {
            SocketFactory sslSocketFactory = createSslSocketFactory();
            socket = sslSocketFactory.createSocket(address, port);
        }else if(protocolType == PROTOCOL_TCP) {
            socket = new Socket(address, port);
        }else {
            throw new IOException("error protocol type");
        }
    }

    public SocketEx(InetAddress address, int port, InetAddress localAddress,
                    int localPort, int protocolType) throws IOException {

        if(protocolType == PROTOCOL_SSL) {
            SocketFactory sslSocketFactory = createSslSocketFactory();
            socket = sslSocketFactory.createSocket(address, port, localAddress, localPort);
        }else if(protocolType == PROTOCOL_TCP) {
            socket = new Socket(address, port, localAddress, localPort);
        }else {
            throw new IOException("error protocol type");
        }
    }

    public void close() throws IOException {
        socket.close();
    }

    public InetAddress getInetAddress() {
        return socket.getInetAddress();
    }

    /**
     * For an SSL socket the TLS handshake runs on the first read or write, so certificate and
     * trust failures appear as IOException during stream use rather than during construction.
     */
    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    public boolean getKeepAlive() throws SocketException {
        return socket.getKeepAlive();
    }

    public InetAddress getLocalAddress() {
        return socket.getLocalAddress();
    }

    public int getLocalPort() {
        return socket.getLocalPort();
    }

    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    public int getPort() {
        return socket.getPort();
    }

    /**
     * Returns the linger time in seconds, or -1 when linger is disabled.
     */
    public int getSoLinger() throws SocketException {
        return socket.getSoLinger();
    }

    public int getReceiveBufferSize() throws SocketException {
        return socket.getReceiveBufferSize();
    }

    public int getSendBufferSize() throws SocketException {
        return socket.getSendBufferSize();
    }

    /**
     * Read timeout in milliseconds; 0 means reads block indefinitely.
     */
    public int getSoTimeout() throws SocketException {
        return socket.getSoTimeout();
    }

    public boolean getTcpNoDelay() throws SocketException {
        return socket.getTcpNoDelay();
    }

    public void setKeepAlive(boolean keepAlive) throws SocketException {
        socket.setKeepAlive(keepAlive);
    }

    public void setSendBufferSize(int size) throws SocketException {
        socket.setSendBufferSize(size);
    }

    public void setReceiveBufferSize(int size) throws SocketException {
        socket.setReceiveBufferSize(size);
    }

    public void setSoLinger(boolean on, int timeout) throws SocketException {
        socket.setSoLinger(on, timeout);
    }

    public void setSoTimeout(int timeout) throws SocketException {
        socket.setSoTimeout(timeout);
    }

    public void setTcpNoDelay(boolean on) throws SocketException {
        socket.setTcpNoDelay(on);
    }

    public String toString() {
        return socket.toString();
    }

    public void shutdownInput() throws IOException {
        socket.shutdownInput();
    }

    public void shutdownOutput() throws IOException {
        socket.shutdownOutput();
    }

    public SocketAddress getLocalSocketAddress() {
        return socket.getLocalSocketAddress();
    }

    public SocketAddress getRemoteSocketAddress() {
        return socket.getRemoteSocketAddress();
    }

    public boolean isBound() {
        return socket.isBound();
    }

    public boolean isConnected() {
        return socket.isConnected();
    }

    public boolean isClosed() {
        return socket.isClosed();
    }

    public void bind(SocketAddress localAddr) throws IOException {
        socket.bind(localAddr);
    }

    public void connect(SocketAddress remoteAddr) throws IOException {
        socket.connect(remoteAddr);
    }

    /**
     * timeout is in milliseconds; 0 waits without limit, and expiry throws SocketTimeoutException.
     */
    public void connect(SocketAddress remoteAddr, int timeout)
            throws IOException {
        socket.connect(remoteAddr, timeout);
    }

    public boolean isInputShutdown() {
        return socket.isInputShutdown();
    }

    public boolean isOutputShutdown() {
        return socket.isOutputShutdown();
    }

    public void setReuseAddress(boolean reuse) throws SocketException {
        socket.setReuseAddress(reuse);
    }

    public boolean getReuseAddress() throws SocketException {
        return socket.getReuseAddress();
    }

    public void setOOBInline(boolean oobinline) throws SocketException {
        socket.setOOBInline(oobinline);
    }

    public boolean getOOBInline() throws SocketException {
        return socket.getOOBInline();
    }

    public void setTrafficClass(int value) throws SocketException {
        socket.setTrafficClass(value);
    }

    public int getTrafficClass() throws SocketException {
        return socket.getTrafficClass();
    }

    public void sendUrgentData(int value) throws IOException {
        socket.sendUrgentData(value);
    }

    /**
     * The wrapped socket is never created through a channel, so for the plain TCP case this
     * returns null per the Socket contract.
     */
    public SocketChannel getChannel() {
        return socket.getChannel();
    }

    public void setPerformancePreferences(int connectionTime, int latency,
                                          int bandwidth) {
        socket.setPerformancePreferences(connectionTime, latency, bandwidth);
    }

    /**
     * Each call builds a new ClientSslSocketFactory, and with it a new SSLContext from
     * SocketConfig as it is now. Each checked failure is printed and rethrown as an IOException
     * carrying the original exception's text, so the constructors declare only IOException; a
     * missing server keystore arrives here as a KeyStoreException.
     */
    private  static SocketFactory createSslSocketFactory() throws IOException {
        try {
            return new ClientSslSocketFactory();
        } catch (IOException e) {
            e.printStackTrace();
            throw new IOException("create SSLSocket failed,cause by " + e);
        } catch (CertificateException e) {
            e.printStackTrace();
            throw new IOException("create SSLSocket failed,cause by " + e);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new IOException("create SSLSocket failed,cause by " + e);
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
            throw new IOException("create SSLSocket failed,cause by " + e);
        } catch (KeyStoreException e) {
            e.printStackTrace();
            throw new IOException("create SSLSocket failed,cause by " + e);
        } catch (KeyManagementException e) {
            e.printStackTrace();
            throw new IOException("create SSLSocket failed,cause by " + e);
        }

    }

    /**
     * Callers who need TLS details, such as the session or an explicit handshake, can cast the
     * result to SSLSocket when the instance was built with PROTOCOL_SSL.
     */
    public Socket getSocket() {
        return this.socket;
    }
}
