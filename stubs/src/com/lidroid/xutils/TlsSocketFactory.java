// Part of the xUtils 2 HttpUtils stand-in: https sockets for httpclient 4.5 made with the JDK's
// default TLS context (trust store from javax.net.ssl.trustStore), checking the host name.
package com.lidroid.xutils;

import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

@SuppressWarnings("deprecation")
class TlsSocketFactory implements SchemeLayeredSocketFactory {
	@Override
	public Socket createSocket(HttpParams params) {
		return new Socket();
	}

	@Override
	public Socket connectSocket(Socket sock, InetSocketAddress remoteAddress, InetSocketAddress localAddress,
			HttpParams params) throws IOException {
		Socket plain = sock != null ? sock : new Socket();
		if (localAddress != null) {
			plain.bind(localAddress);
		}
		plain.connect(remoteAddress, params.getIntParameter("http.connection.timeout", 0));
		return createLayeredSocket(plain, remoteAddress.getHostString(), remoteAddress.getPort(), params);
	}

	@Override
	public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params) throws IOException {
		SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
		SSLParameters sslParams = ssl.getSSLParameters();
		sslParams.setEndpointIdentificationAlgorithm("HTTPS");
		ssl.setSSLParameters(sslParams);
		ssl.startHandshake();
		return ssl;
	}

	@Override
	public boolean isSecure(Socket sock) {
		return true;
	}
}
