/*
 * An SSLSocketFactory that delegates to the default TLS context's factory. It passes every socket
 * from each createSocket overload through enableTls, which limits the enabled protocols to
 * whichever of TLSv1.2 and TLSv1.3 the socket supports. Cipher suite queries go to the delegate
 * unchanged.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The platform's socket factory with TLS 1.2 and 1.3 enabled on every socket it makes.
 */
public final class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Protocol names as JSSE spells them; a name that a socket does not support is simply left
     * out.
     */
    private static final String[] PROTOCOLS = {"TLSv1.2", "TLSv1.3"};
    private final SSLSocketFactory delegate;

    public TlsSocketFactory() {
        SSLContext context;
        try {
            // Passing nulls to init uses the platform's default key managers, trust managers and
            // random source.
            context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
        } catch (GeneralSecurityException e) {
            // A missing TLS implementation cannot be handled here, so construction fails with an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
        this.delegate = context.getSocketFactory();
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
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }

    private static Socket enableTls(Socket socket) {
        // Sockets that are not SSL sockets are returned as they are.
        if (socket instanceof SSLSocket) {
            List<String> enabled = new ArrayList<>();
            // The loop walks the supported list, so the enabled list keeps the socket's order. For
            // example, a socket supporting TLSv1.1, TLSv1.2 and TLSv1.3 gets TLSv1.2 and TLSv1.3,
            // and one supporting only TLSv1.2 gets just that.
            for (String protocol : ((SSLSocket) socket).getSupportedProtocols()) {
                for (String wanted : PROTOCOLS) {
                    if (wanted.equals(protocol)) {
                        enabled.add(protocol);
                    }
                }
            }
            // If the socket supports neither protocol, its enabled protocols stay as the platform
            // set them.
            if (!enabled.isEmpty()) {
                ((SSLSocket) socket).setEnabledProtocols(enabled.toArray(new String[0]));
            }
        }
        return socket;
    }
}
