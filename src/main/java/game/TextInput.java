/*
 * A single-line text field for phone keypads. Digit keys enter characters by multi-tap, cycling
 * through a key's characters while the same key is pressed again within the timeout, and keys -8
 * and -3 delete. The buffer keeps a '|' marker as its last character. Confirming with -5 or -6
 * copies everything before that marker into text and sets confirmed. paint draws the label, then
 * the buffer clipped to the box and shifted left when it is too wide, so the end stays visible.
 */
package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextInput
{
    /**
     * Filled only when the field is confirmed.
     */
    public String text;
    public boolean confirmed;
 
    private int textX = 0;
    
    // Private:
    
    private long multiTapTimeout = 1000, lastKeyTime = 0;
    /**
     * The character last entered by multi-tap; a repeat press of the same key within the 1000 ms
     * timeout replaces it with the next one in the key's cycle.
     */
    private String currentChar = "";
    /**
     * Entered characters followed by the '|' marker.
     */
    private StringBuffer buffer = new StringBuffer("|");
    private int lastKeyCode = 0;
    private Font font = null;
    private int x = 0, y = 0, width = 0, height = 0;
    private String label = "";
    private int clipX = 0;
    /**
     * Kept equal to the buffer length, so inserts at cursor-1 land just before the marker.
     */
    private int cursor = 1;
    private int maxLength = 15;
    
    // start offsets of each digit key's characters in the multi-tap table
    private static int[] keyOffsets = { 0, 2, 32, 36, 40, 44, 48, 52, 57, 61, 66, 69, 74, 76 };
    
    public TextInput()
    { 
    	 // This constructor leaves the position and size at zero and uses a small monospace font.
    	 font = Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_PLAIN,Font.SIZE_SMALL);
    }
    
    public TextInput(String label, int x, int y, int width, int height)
    { 
        this.label = label;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
       
        font = Font.getDefaultFont();
        // Text starts 5 pixels right of the label; clipX is pinned at that start so shifted text
        // never covers the label.
        textX=this.x+font.stringWidth(label)+5;
        clipX=textX;
    }

    public final void paint(Graphics g)
    {
    	
        g.drawString(label, x, y, Graphics.TOP|Graphics.LEFT);
       
        
        
        drawText(g);
    }
    private final void drawText(Graphics g)
    {
        g.setGrayScale(0);
        g.setFont(this.font);
        String boxText = buffer.toString();
        int oldClipX = g.getClipX(), oldClipY = g.getClipY(), oldClipWidth = g.getClipWidth(), oldClipHeight = g.getClipHeight();
        // Clips to the box so overflowing text does not spill past its edges.
        g.setClip(clipX, y, width-2, height);
        int boxTextWidth = font.stringWidth(boxText);
        if(boxTextWidth < width)
        {
        	 g.drawString(boxText,textX, this.y+2, Graphics.TOP|Graphics.LEFT);
        }
        else
        {   int overflow = boxTextWidth- width;
            // Overflowing text is shifted left by the overflow plus 5, so its end stays visible.
            // For example, 130-pixel text in a 100-pixel box is drawn at textX-35.
            g.drawString(boxText,textX-overflow-5, this.y+3, Graphics.TOP|Graphics.LEFT);
        }
        // Restores the caller's clip.
        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    }
    
	public final void handleKey(int key)
	{
		
		switch (key)
		{
			case -6:
			case -5:
				
				System.out.println("getString "+buffer.toString().substring(0, buffer.toString().length()-1));
				
				// Drops the trailing marker, so a buffer of "ab|" gives "ab".
				text=(buffer.toString().substring(0, buffer.toString().length()-1));
				confirmed=true;
				
				break;
		}
	
	  // Only the ASCII digit codes '0' to '9' (48 to 57) enter characters.
	  if ((key >= 48) && (key <= 57))
	  {
	    // The length limit counts the marker, so at most 15 entered characters are accepted.
	    if (buffer.length() <= maxLength)
	    {
	      sendChar((char)key);
	    }
	  } else {
	    if ((key == -8) || (key == -3))
	      if (buffer.length() > 1) {
	        // Removes the character before the marker. Clearing lastKeyTime makes the next press
	        // start a new character instead of cycling.
	        buffer.deleteCharAt(buffer.length() - 2);
	        cursor -= 1;
	        lastKeyTime = 0;
	      }
	      else if (this.textX < Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL).stringWidth(buffer.toString())) {
	        this.textX = clipX;
	      }
	  }
	}

	private void sendChar(char key) {
		long now = System.currentTimeMillis();
		long differenceSinceLastKey = now - this.lastKeyTime;
		// Key k's characters run from keyOffsets[k-48] to keyOffsets[k-47] in the multi-tap
		// string; for example, '0' (48) takes substring(0, 2).
		String chars = " 0_$()\"'/&*@.?#-,:;%=+<>[]^`{!}1abc2def3ghi4jkl5mno6pqrs7tuv8wxyz9".substring(keyOffsets[(key - 48)], keyOffsets[(key - 47)]);
		
		// A press within the timeout, with the same key or no earlier key, cycles to the next
		// character and wraps to the first after the last.
		if ((differenceSinceLastKey < this.multiTapTimeout) &&((this.lastKeyCode == key) || (this.lastKeyCode == 0)))
			{
			lastKeyTime = System.currentTimeMillis();
			int index = chars.indexOf(this.currentChar);
			
			if (index != -1) {
		        if (index < chars.length() - 1)
		          this.currentChar = chars.substring(index + 1, index + 2);
		        else {
		          this.currentChar = chars.substring(0, 1);
		        }
		      }

		      // Replaces the character just before the marker, which is the one being cycled.
		      this.buffer.deleteCharAt(this.cursor - 2);
		      this.buffer.insert(this.cursor - 2, this.currentChar);
		    }
		    else {
		      // A different key starts a new character with its first option.
		      if (this.lastKeyCode != key)
		      {
		        this.currentChar = chars.substring(0, 1);
		        this.buffer.insert(this.cursor - 1, this.currentChar);
		        
		        lastKeyTime = System.currentTimeMillis();
		        this.lastKeyCode = key;
		        this.cursor += 1;
		      } else { if ((this.lastKeyCode != key) || (differenceSinceLastKey <= this.multiTapTimeout))
		          return;
		        // The same key pressed after the timeout also starts a new character, rather than
		        // cycling the old one.
		        this.currentChar = chars.substring(0, 1);
		        this.buffer.insert(this.cursor - 1, this.currentChar);
		      
		        lastKeyTime = System.currentTimeMillis();
		        this.lastKeyCode = key;
		        this.cursor += 1;

		        return;
		      }
		    }
		  }
}
