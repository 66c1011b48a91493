package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.HttpInetSocketAddress;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * https for the network tasks' Apache client: a TLS socket of the platform, with the host name checked
 * against the certificate. The platform keeps its own org.apache.http.conn.ssl.SSLSocketFactory, which
 * hides the bundled client's one, so the client's default https scheme cannot connect.
 */
class TlsSocketFactory implements SchemeLayeredSocketFactory {

    static DefaultHttpClient newClient(int timeout) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
        httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", 443, new TlsSocketFactory()));
        return httpClient;
    }

    public Socket createSocket(HttpParams params) {
        return new Socket();
    }

    public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local, HttpParams params)
            throws IOException {
        Socket plain = socket != null ? socket : new Socket();
        if (local != null) {
            plain.bind(local);
        }
        plain.connect(remote, HttpConnectionParams.getConnectionTimeout(params));
        plain.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
        String host = remote instanceof HttpInetSocketAddress
                ? ((HttpInetSocketAddress) remote).getHttpHost().getHostName() : remote.getHostName();
        return createLayeredSocket(plain, host, remote.getPort(), params);
    }

    public Socket createLayeredSocket(Socket socket, String host, int port, HttpParams params) throws IOException {
        SSLSocket ssl = (SSLSocket) ((javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault())
                .createSocket(socket, host, port, true);
        SSLParameters sslParameters = ssl.getSSLParameters();
        sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
        ssl.setSSLParameters(sslParameters);
        ssl.startHandshake();
        return ssl;
    }

    public boolean isSecure(Socket socket) {
        return true;
    }
}
