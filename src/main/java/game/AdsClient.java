/*
 * Asks a remote ads controller over an HTTP POST whether ads are enabled for this application, and
 * returns the answer as a response header value. A lazily created shared instance holds the fixed
 * endpoint. fetchAdsEnabled opens the connection and sets the app id and request code headers. It
 * then reads the body to its end, takes the header, and closes everything.
 */
package game;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import unnamed.AppInfo;

public final class AdsClient
{
	private static AdsClient instance;
	private String adsUrl;
	
	public AdsClient()
	{
		adsUrl = "http://www.gamestudio.example/vAppAdsController";
	}
	
	public static AdsClient getInstance()
	{
		if(instance == null)
			instance = new AdsClient();
		
		return instance;
	}

	/**
	 * The result is null when the response carries no such header.
	 */
	public final String fetchAdsEnabled() throws IOException
	{
		HttpConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		String adsEnabled = null;
		
		try
		{
			conn = (HttpConnection) Connector.open(adsUrl);
			conn.setRequestMethod(HttpConnection.POST);
			conn.setRequestProperty("smAppId",AppInfo.smid);
			conn.setRequestProperty("RequestCode","get");
			
			out = conn.openOutputStream();
			
			int ch;
	      	StringBuffer msg = new StringBuffer();
	      	in = conn.openDataInputStream();
	      	
	      	// The whole response body is read before the header is taken.
	      	while ((ch = in.read()) != -1)
	      		msg.append((char) ch);
	      	
	      	// Getting ads enabled value from response header
	      	adsEnabled = conn.getHeaderField("VservAppAdsEnabled");
		}
		finally
		{
			// Streams are closed before the connection in the finally block, so they are released
			// when opening or reading throws; the IOException still reaches the caller.
			if(in != null)
				in.close();
			
			if(out != null)
				out.close();
			
			if(conn != null)
				conn.close();		
		}
					
		return adsEnabled;
	}
}
