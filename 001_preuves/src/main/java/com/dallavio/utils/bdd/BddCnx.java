/*
 * Holds one JDBC connection to a MySQL-protocol server whose host is given at construction. open
 * builds the driver URL from the base name and the SSL, time zone and extra options, and on
 * failure keeps the driver's message for getLastError. isOpened, getConnection and close then work
 * on that single connection. close drops it even if closing fails, so isOpened reports false
 * afterwards.
 */
package com.dallavio.utils.bdd;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Connexion JDBC a la base de donnees (MySQL / MariaDB).
 */
public class BddCnx
{
	private String _host;
	private Connection _connection = null;
	private String _lastError = "";

	public BddCnx(String host)
	{
		_host = host;
	}

	/**
	 * Ouvre la connexion.
	 * @return false en cas d'echec, le message dans getLastError()
	 */
	public boolean open(String base, String user, String password, boolean ssl, String trustStorePath,
			String trustStorePassword, String serverTimeZone, String additionalParams)
	{
		String url = "jdbc:mysql://" + _host + "/" + base;
		if ( ssl )
		{
			// sslMode always comes first after '?', so each later option can be appended with '&'.
			// With SSL on, an empty trust store path gives REQUIRED, and a non-empty one gives
			// VERIFY_CA with the store's file URI and its password.
			url += "?sslMode=" + (trustStorePath.isEmpty() ? "REQUIRED" : "VERIFY_CA");
			if ( !trustStorePath.isEmpty() )
				url += "&trustCertificateKeyStoreUrl=" + new File(trustStorePath).toURI()
					+ "&trustCertificateKeyStorePassword=" + trustStorePassword;
		}
		else url += "?sslMode=DISABLED";
		if ( !serverTimeZone.isEmpty() ) url += "&connectionTimeZone=" + serverTimeZone;
		// Appended as given: "a=b&c=d" becomes "&a=b&c=d".
		if ( !additionalParams.isEmpty() ) url += "&" + additionalParams;
		try
		{
			_connection = DriverManager.getConnection(url, user, password);
			return true;
		}
		catch ( SQLException e )
		{
			_lastError = e.getMessage();
			_connection = null;
			return false;
		}
	}

	public boolean isOpened()
	{
		try
		{
			return _connection != null && !_connection.isClosed();
		}
		catch ( SQLException e )
		{
			return false;
		}
	}

	public void close()
	{
		try
		{
			if ( _connection != null ) _connection.close();
		}
		catch ( SQLException e )
		{
			_lastError = e.getMessage();
		}
		_connection = null;
	}

	public Connection getConnection() { return _connection; }

	public String getLastError() { return _lastError; }
}
