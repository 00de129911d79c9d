/*
 * Stand-in for the ad SDK (package unnamed), which cannot be had: it shows no ads.
 */
package unnamed;

/** The application properties that the MIDlet hands the SDK. */
public final class AppInfo
{
	public static String version, vendor, appName, smid, stats, iof;
	public static int smidNumber;
}
