package game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Encapsulates logic needed to scroll lines of text on a Canvas.
 */

public final class TextScroller 
{
	/* Scroll bar */
	public int barWidth = 4;
	private int barHeight = 0;
	private int barY = 0;
	private int barColor = 0x00FF;
	
	/* Padding */
	public int padding = 1;
	
	/* Font */
	private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private int textColor = 0xFFFFFF;

	/* Line spacing */
	int extraOffset = 1;
	private int lineSpacing = 2;		//Extra pixels between lines, to look better.
		
	/* Scrollable area */
	int clipWidth = 0;
	int clipHeight = 0;
	int viewWidth = 0;
	int viewHeight = 0;
	private int scrollOffset = 0;		//Y offset into the text view.
	private int contentHeight = 0;		//Total height of the entire text view.
	
	/* Text to be displayed */
	private String[] lines = null;
	
	/**
	 * Sets the point where this component will be drawn.
	 * @param x
	 * @param y
	 */
	private int originX, originY;
	public final void setOrigin(int x, int y)
	{
		originX = x;
		originY = y;
	}

	/**
	 * Sets the width of this component; the text view leaves room for the scroll bar and the padding.
	 * @param width
	 */
	public final void setWidth(int width)
	{
		clipWidth = width;
		// The view width is also the x of the scroll bar, and barWidth and padding must be set
		// before this call. Example: width 100 with bar 4 and padding 1 gives 94.
		viewWidth = width - barWidth - 2 * padding;
	}

	/**
	 * Sets the height of this component; the text view leaves room for the padding.
	 * @param height
	 */
	public final void setHeight(int height)
	{
		clipHeight = height;
		// Example: height 80 with padding 1 gives a view height of 78.
		viewHeight = height - 2 * padding;
	}
	
	
	
	
	
	
	/**
	 * Paints the contents of the scroller.
	 * 
	 * @param g Graphics to draw on.
	 * 
	 */
	public final void paint(Graphics g) {
		//Move to the origin.
		g.translate(originX, originY);
		
		g.setColor(textColor);
		g.setFont(font);
		// Text sits padding plus extraOffset inside the origin, 2 pixels by default; the same
		// shifts are undone at the end so the caller's origin is restored.
		g.translate(padding+extraOffset, padding+extraOffset);	
		
		// Clipping to the view keeps scrolled lines out of the bar and padding; it is widened
		// afterwards so the bar can be drawn.
		g.setClip(0, 0, viewWidth, viewHeight);
		/* Draw text lines */
		if (lines != null) {
			for (int i = 0; i < lines.length; i++) {
				g.drawString(lines[i], 0, (i * (font.getHeight() + lineSpacing)) - scrollOffset, Graphics.LEFT | Graphics.TOP);
			}
		}
		g.setClip(0, 0, clipWidth, clipHeight);

	    /* Draw scroll bar */			
		if(barHeight < (clipHeight - 15) )
		{
			g.setColor(barColor);		
			g.fillRect(viewWidth, barY, barWidth, barHeight);
		}
		
		//Undo the origin (and stored displacement).
		g.translate(-(padding+extraOffset), -(padding+extraOffset));	
		g.translate(-originX, -originY);
	}
	
	/**
	 * Scroll down 25 pixels or until the bottom line is reached.
	 * 
	 */
	public final void scrollDown() {
		scroll(25);
	}
	
	/**
	 * Scroll up 25 pixels or until top line is reached.
	 * 
	 */
	public final void scrollUp() {
		scroll(-25);
	}
	
	/**
	 * Logic to perform the scroll action and get scroll bar in sync.
	 * 
	 * @param scrollAmount Number of pixels to move.
	 */
	private void scroll(int scrollAmount) {
		scrollOffset += scrollAmount;
		if (scrollOffset < 0) {
			scrollOffset = 0;
		} else if (scrollOffset > (contentHeight - viewHeight)) {
			// The offset is kept between 0 and contentHeight minus viewHeight; max keeps it at 0
			// when the text is shorter than the view.
			scrollOffset = Math.max(0, contentHeight - viewHeight);
		}
		// The bar moves in proportion to the offset: view 78, content 156 and offset 50 give barY
		// 25; max avoids dividing by zero when there are no lines.
		barY = ((viewHeight * scrollOffset) / Math.max(1, contentHeight));
	}
	
	/**
	 * Wraps the given text into lines that fit the view width and sets
	 * them as the text to be displayed. A word followed by " !" ends its line.
	 */
	public final void setText(String wrapText) 
	{
                // Wrapping uses viewWidth, so setWidth must run first. A "!" right after a word's
                // space is checked only when three or more characters follow that space, so a "!"
                // at the very end stays an ordinary word.
                String marker = "";
                String stopMark = "!";
		
		/* Take text string and break into individual words */
		Vector linesVector = new Vector();
		StringBuffer currentLine = new StringBuffer();
		int lineWidth = 0;
		int wordStart = 0;
		int wordEnd = wrapText.indexOf(' ');
		if (wordEnd == -1) {
			wordEnd = wrapText.length();
		}

		int spaceWidth = font.stringWidth(" ");
		// wordEnd is never -1 inside the loop; it ends only at the break once the last word is
		// used.
		while (wordEnd != -1) {
			String word = wrapText.substring(wordStart, wordEnd);
                        if(wordEnd < wrapText.length()-3){
                        marker = wrapText.substring(wordEnd+1, wordEnd+2);
                        }
                        else{
                        marker = "";
                        }
			int wordWidth = font.stringWidth(word);
			lineWidth += wordWidth;
                        
			if (currentLine.length() > 0)
				lineWidth += spaceWidth;

			/*
			 * If the word won't fit on the current line, end the current line
			 * and start a new one.
			 */
			if ((currentLine.length() > 0 && lineWidth > viewWidth) || stopMark.equalsIgnoreCase(marker)) 
			{
                                if(stopMark.equalsIgnoreCase(marker)){
                                if(currentLine.length() > 0) currentLine.append(' ');
                                currentLine.append(word); //makes sure word preceding " ! " character is concatenated to current line.
                                }
				linesVector.addElement(currentLine.toString());
				currentLine.setLength(0);
                                if(!stopMark.equalsIgnoreCase(marker)){
				currentLine.append(word);
                                }
				// After a forced break the new line is empty, so the width restarts at 0.
				lineWidth = font.stringWidth(currentLine.toString());
			} 
                        else 
                        {	
				/* If the word fits on the current line, add it on. */
				if (currentLine.length() > 0) 
				{
					currentLine.append(' ');
				}
				currentLine.append(word);
			}

			/*
			 * Again split the string on the next whitespace and continue on to
			 * the next word.
			 */
			if (wordEnd == wrapText.length()) 
			{
				break;
			}
                        if(stopMark.equalsIgnoreCase(marker)){
			// Skipping the space and the "!" drops the mark from the output; an empty word this
			// may leave adds nothing to the new line.
			wordStart = wordEnd + 2;
                        }
                        else{
                        wordStart = wordEnd + 1;
                        }
			wordEnd = wrapText.indexOf(' ', wordStart);
			if (wordEnd == -1) 
			{
			wordEnd = wrapText.length();
			}
		}
		if (currentLine.length() > 0) 
		{
			linesVector.addElement(currentLine.toString());
		}

		lines = new String[linesVector.size()];
		linesVector.copyInto(lines);
		contentHeight = (lines.length * (lineSpacing + font.getHeight()));
		// The bar is as tall as the view fraction that is visible: view 78 and content 156 give
		// 39, capped at the view height when the text fits.
		barHeight = Math.min(viewHeight, (viewHeight * viewHeight) / Math.max(1, contentHeight));
		barY = 0;
		scrollOffset = 0;
	}
}
