/*
 * Draws strings in a fixed-size bitmap font. Each character's position in the charset string picks
 * a 6x7 frame of a Sprite built over one of two font images. The constructor chooses the image by
 * index 0 or 1. drawText turns the alignment codes into an origin and paints one frame per
 * character, stepping 6 pixels right each time.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BitmapText
{
    private Sprite sprite;
    private static Image fontImage1,fontImage2;
    private String charset = "" + "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
                               + "~!#$%^&*()~_+-\\|{}[]:;\"\"<>,./?=@ 0123456789";
    private int originX, originY;

   public BitmapText(int index)
   {
       try
       {
    	   fontImage1 = Image.createImage("/Text1.png");
    	   fontImage2 = Image.createImage("/Text.png");
       }
       catch(Exception e){}
           if(index==0)
           sprite = new Sprite(fontImage1, 6, 7);
           else if(index==1)
           sprite = new Sprite(fontImage2, 6, 7);
   }

  public final void drawText(Graphics g, String text, int x, int y, int alignX, int alignY)
   {
           int len = text.length();

           //calculate y alignment
           if (alignY == 1)
           {
                   originY = y;
           }
           else if (alignY == 2)
           {
                   originY = y+7;
           }
           else if (alignY == 6)
           {
                   originY = y+3;
           }

           //calculate x alignment
           if (alignX == 3)
           {
                   originX = x;
           }
           else if (alignX == 4)
           {
                   // Right alignment: a 4-character string at x=100 starts at 100-24=76.
                   originX = x-len*6;
           }
           else if (alignX == 5)
           {
                   // Centring: a 4-character string at x=100 starts at 100-12=88.
                   originX = x-len*6/2;
           }

           for (int i=0;i<text.length();i++)
           {
                   // The frame index is the character's position in charset, so the font images
                   // must hold their glyphs in that same order.
                   int chInd = charset.indexOf(text.charAt(i));

                   sprite.setRefPixelPosition(originX+i*6, originY);
                   sprite.setFrame(chInd);
                   sprite.paint(g);
           }
   }
}
