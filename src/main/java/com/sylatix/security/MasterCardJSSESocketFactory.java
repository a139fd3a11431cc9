package com.sylatix.security;

import com.sylatix.security.domain.JSSESecurityDomain;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * An SSLSocketFactory for client sockets whose SSLContext is set up with the key managers
 * and trust managers of a {@link JSSESecurityDomain}.
 */
public class MasterCardJSSESocketFactory extends SSLSocketFactory
{
	private static final String PROTOCOL = "TLS";

	private SSLSocketFactory factory_;

	/**
	 * Creates the factory from the key and trust managers of the security domain.
	 *
	 * @param securityDomain	an initialized security domain
	 * @throws IOException	if the SSL context cannot be set up
	 */
	public MasterCardJSSESocketFactory(JSSESecurityDomain securityDomain) throws IOException
	{
		try
		{
			SSLContext context = SSLContext.getInstance(PROTOCOL);
			context.init(securityDomain.getKeyManagers(), securityDomain.getTrustManagers(), null);
			factory_ = context.getSocketFactory();
		}
		catch (GeneralSecurityException gse)
		{
			throw new IOException("Unable to create SSL context for the security domain", gse);
		}
	}

	@Override
	public String[] getDefaultCipherSuites()
	{
		return factory_.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites()
	{
		return factory_.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket() throws IOException
	{
		return factory_.createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
	{
		return factory_.createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException
	{
		return factory_.createSocket(host, port);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException
	{
		return factory_.createSocket(host, port, localHost, localPort);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException
	{
		return factory_.createSocket(host, port);
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
	{
		return factory_.createSocket(address, port, localAddress, localPort);
	}
}
