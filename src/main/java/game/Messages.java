/*
 * Holds the static texts for the menu screens: the privacy policy address opened from the about
 * screen, the developer description shown as disclaimer text, and the help instructions.
 */
package game;

public final class Messages
{
	public static String privacyPolicyUrl= "http://gamestudio.example/privacypolicy.html";   
    public static String developerDescription="The games have been developed by Bright Pixel Studio for bringing fun and "
    	+"joy to mobile users.";
    /**
     * Set as the panel's text when the help screen opens.
     */
    public static String instructions= "Here you need to clear an obstacle course by " +
    		"making the character jump over various obstacles at the right time." +
    		" or you can also avoid by sliding Beware of the barrier or otherwise" +
    		" you might get yourself hurt end this will result in game over. !" +
    		" Tap on the screen or press up arrow key to make the character jump over the obstacle.";
    
    public Messages()
    {	  
    }
}
