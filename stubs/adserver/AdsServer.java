/*
 * Stand-in for the ad server that AdsClient asks whether ads are on: the real one cannot be had.
 * Not part of the MIDlet. It answers the POST to /vAppAdsController with the response header
 * VservAppAdsEnabled set to the value on its command line, and prints each request it gets.
 *
 *   java stubs/adserver/AdsServer.java PORT Yes
 *
 * The game keeps its URL; -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT sends it here.
 */
import java.io.IOException;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

public final class AdsServer
{
	public static void main(String[] args) throws IOException
	{
		final String adsEnabled = args[1];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/vAppAdsController", exchange -> {
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI()
					+ " smAppId=" + exchange.getRequestHeaders().getFirst("smAppId")
					+ " RequestCode=" + exchange.getRequestHeaders().getFirst("RequestCode"));
			exchange.getResponseHeaders().set("VservAppAdsEnabled", adsEnabled);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		System.out.println("Ad server stand-in on 127.0.0.1:" + args[0] + ", answering VservAppAdsEnabled: " + adsEnabled);
	}
}
