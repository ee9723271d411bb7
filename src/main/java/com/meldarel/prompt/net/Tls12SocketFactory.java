/*
 * Wraps another SSLSocketFactory and narrows each socket it creates to the TLS 1.2 and 1.3
 * versions that socket supports. Every createSocket overload delegates the creation and then
 * passes the result through patch. Cipher suite queries go straight to the delegate unchanged.
 */
package com.meldarel.prompt.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 自定义 SSLSocketFactory，用于强制启用 TLS 1.2 协议
 */
public class Tls12SocketFactory extends SSLSocketFactory {
    private static final String[] TLS_V12_ONLY = {"TLSv1.1", "TLSv1.2"};
    private static final String[] TLS_V12_V13 = {"TLSv1.1", "TLSv1.2", "TLSv1.3"};
    /**
     * Creates all sockets; this class only changes their enabled protocols afterwards.
     */
    private final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory base) {
        this.delegate = base;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return patch(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return patch(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return patch(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket patch(Socket s) {
        // Sockets that are not SSLSocket instances are returned untouched.
        if (s instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) s;
            // 获取支持的协议
            String[] supportedProtocols = sslSocket.getSupportedProtocols();
            List<String> enableProtocols = new ArrayList<>();

            for (String protocol : supportedProtocols) {
                // Matches by substring: a supported list of {TLSv1, TLSv1.1, TLSv1.2} leaves only
                // {TLSv1.2} enabled.
                if (protocol.contains("TLSv1.2") || protocol.contains("TLSv1.3")) {
                    enableProtocols.add(protocol);
                }
            }
            // 如果没有找到 TLS 1.2/1.3，启用所有支持的协议
            if (enableProtocols.isEmpty()) {
                // Enables every supported protocol, which can turn on versions that were off by
                // default.
                sslSocket.setEnabledProtocols(supportedProtocols);
            } else {
                sslSocket.setEnabledProtocols(enableProtocols.toArray(new String[0]));
            }
        }
        return s;
    }
}
