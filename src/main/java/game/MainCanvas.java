/*
 * A full-screen canvas that shows the main menu and its help, disclaimer, score and about screens,
 * chosen by the state field (1 menu, 2 help, 3 developer text, 4 scores, 5 about). The constructor
 * creates an ad manager first, and its top and bottom heights set the content area. That manager
 * is painted over every screen and is passed every key, plus each touch that the canvas does not
 * take itself. Touches and drags are turned into the same key codes keyPressed handles: -5
 * activates, -1 moves up, -2 moves down and -7 returns to the menu. The score screen shows the
 * public name and score arrays after a new ScoreStore built with this canvas is asked to load
 * scores.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AdCallback;
import unnamed.AdManager;
import unnamed.AppInfo;
import unnamed.ScaleUtil;

public final class MainCanvas extends Canvas implements AdCallback
{
	/**
	 * A small system font whose height sets the line spacing on the score and about screens.
	 */
	private Font titleFont =Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,Font.SIZE_SMALL);
    /**
     * Static so it can be read without a canvas reference; this class only ever sets it to true.
     */
    public static boolean touched = false;
    /**
     * Six label images whose indexes match selectedIndex and the actions in keyPressed, from 0
     * (play) to 5 (exit).
     */
    private Image[] menuImages = new Image[6];
    private Image selectedImage, unselectedImage, backgroundImage,privacyImage,privacyImageSelected;
    private static Image overlayImage, backButtonImage;
    /**
     * menuY is the top of the first menu row; menuGap is recomputed in the constructor from the
     * screen height.
     */
    private int menuY = 0, screenWidth, screenHeight, menuGap = 5;
    private AdManager softMenu;
    private int topMargin, bottomMargin;
    private TextScroller panel;
    private boolean privacySelected=false;
    /**
     * state starts at 1, the menu.
     */
    private int selectedIndex = 0,  state = 1;
    public String playerNames[] = new String[5];
    private String playerTags[] = new String[5];
    public long playerScores[] = new long[5];    
    public ScoreStore scoreTable;

	/**
	 * Width of the resized selection bar, used by findMenuItem for hit-testing.
	 */
	private int menuItemWidth=0;
	 public MainCanvas()
	 {
		 // Full-screen mode is set before the sizes are read, so getWidth and getHeight give the
		 // whole display.
		 setFullScreenMode(true);
				 
		 this.screenWidth = getWidth();
		 this.screenHeight = getHeight();
		 	
		 this.scoreTable=new ScoreStore(this);
		 		
		 // The canvas is passed as both the display and the ad callback, so ad exits come back
		 // through advertisementCallBack.
		 softMenu = AdManager.getInstance(RunOnLineMidlet.midlet, this.screenWidth, screenHeight, this, this, RunOnLineMidlet.adsEnabled);
       panel = new TextScroller();
       softMenu.setBackgroundColor(0xffffff);
       // h sizes the selection bars and sets the row pitch; the slightly smaller h1 sizes the
       // labels drawn on them.
       int h = ScaleUtil.percent(screenHeight, 10);
       int h1=ScaleUtil.percent(screenHeight, 9);
       try
       {        	   
           menuImages[0] = Image.createImage("/res/menu/play.png");
           menuImages[1] = Image.createImage("/res/menu/Help.png");
           menuImages[2] = Image.createImage("/res/menu/Score.png");
           menuImages[3] = Image.createImage("/res/menu/Disclamer.png");
           menuImages[4] = Image.createImage("/res/menu/About.png");
           menuImages[5] = Image.createImage("/res/menu/Exit.png");
           selectedImage = Image.createImage("/res/menu/slct.png");           
           backgroundImage = Image.createImage("/inner.png");
           backgroundImage = ScaleUtil.resizeImage(backgroundImage,screenWidth,screenHeight);           
          
           selectedImage=ScaleUtil.resizeImage(selectedImage,ScaleUtil.percent(screenWidth, 80),h);  
       
           unselectedImage = Image.createImage("/res/menu/unslct.png"); 
           backButtonImage = Image.createImage("/res/game/back.png"); 
           backButtonImage=ScaleUtil.resizeImage(backButtonImage,ScaleUtil.percent(screenWidth, 30),ScaleUtil.percent(screenHeight, 15));  
          
           unselectedImage=ScaleUtil.resizeImage(unselectedImage,ScaleUtil.percent(screenWidth, 80),h);
           // The overlay is built only after the screen size is known, because it covers the whole
           // screen.
           overlayImage = createOverlay();           
           menuItemWidth=selectedImage.getWidth();             
           privacyImage=Image.createImage("/res/menu/privacyPolicy.png");
           privacyImageSelected=Image.createImage("/res/menu/privacyPolicy_sel.png");
           for(int i = 0; i < menuImages.length; i++)
           {
              menuImages[i] =ScaleUtil.resizeImage(menuImages[i], ScaleUtil.percent(screenWidth,65), h1);
           	
           }
        }catch(Exception e)
       {
        }
       topMargin = softMenu.getTopHeight();
       bottomMargin = softMenu.getBottomHeight();
       menuGap=ScaleUtil.percent(screenHeight, 2);
       // Usable height between the ad manager's top and bottom bars.
       int contentHeight=screenHeight-(topMargin+bottomMargin);
       panel.setWidth(ScaleUtil.percent(screenWidth, 96));
       panel.setHeight(contentHeight-10);
       panel.setOrigin(ScaleUtil.percent(screenWidth, 2), topMargin + 6);      
       // Assumes each row takes h plus the gap, which matches paint's step when the bar is resized
       // to height h. For example, with contentHeight 280, h 30 and gap 6, menuHeight is 216 and
       // menuY is (280-216)/2=32 plus topMargin.
       int menuHeight=(h+menuGap)*menuImages.length;
       if(contentHeight>menuHeight)
       {
    	   menuY = (contentHeight - menuHeight) / 2;
    	   menuY += topMargin;
    	  
       }
       else
       {
    	   // When the menu does not fit, it starts right under the top bar.
    	   menuY=topMargin;
       }
       // Placeholder entries, so the score screen can draw before any scores are loaded.
       resetScores();
   }

    private void resetScores()
   {
        for(int i = 0; i < 5; i++)
        {
            playerNames[i] = "***";
            playerTags[i] = "***";
            playerScores[i] = 0L;            
        }
   }

    /**
     * Layers are drawn in order, with later ones covering earlier ones: white fill, background,
     * translucent overlay, the current state's content, the ad bars, and finally the back button
     * on every screen except the menu.
     */
    protected final void paint(Graphics g)
    {
    	
    	g.setColor(0xffffff);
    	g.fillRect(0, 0, getWidth(), getHeight());
    	
       g.drawImage(backgroundImage, screenWidth/2, screenHeight/2, Graphics.VCENTER|Graphics.HCENTER);
    	
       if(overlayImage != null) 
       {    		   
           g.drawImage(overlayImage, screenWidth/2, screenHeight/2, Graphics.VCENTER|Graphics.HCENTER);
       }
       if(state == 1)
       {
           int y = this.menuY;
           for(int i = 0; i < this.menuImages.length; i++)
           {
        	   
               if(i == selectedIndex)
               {
                   g.drawImage(selectedImage, screenWidth/2, y, Graphics.TOP|Graphics.HCENTER);
               }
               else
               {            	   
                   g.drawImage(unselectedImage, screenWidth/2, y, Graphics.TOP|Graphics.HCENTER);
               }
               
               // Each label is right-aligned to the bar's right edge, at screen centre plus half
               // the bar width.
               g.drawImage(menuImages[i], (screenWidth/2)+(selectedImage.getWidth()/2),y, Graphics.TOP|Graphics.RIGHT);
               // The row pitch is the bar height plus the gap; findMenuItem uses the same pitch.
               y += selectedImage.getHeight() + menuGap;
           }

       }
       else if(state == 2)
       {
           panel.paint(g);
           // Resets the clip to the full screen, so the ad bars and back button drawn next are not
           // limited by any clip the panel left.
           g.setClip(0, 0, screenWidth, screenHeight);
           
       }
       else if(state == 3)
       {
           panel.paint(g);
           g.setClip(0, 0, screenWidth, screenHeight);
           
       }
       else if(state ==4)
       {
    	   int y =topMargin+10;
    	   g.setFont(titleFont);
    	   g.setColor(0xffffff);
    	   g.drawString("Name", 5, y, 0);
    	   g.drawString("Score", screenWidth-5, y, Graphics.TOP|Graphics.RIGHT);
    	   // Score rows start one font height plus 10 pixels below the heading.
    	   y=y+titleFont.getHeight()+10;
    	   for(int i=0;i<5;i++)
    	   {
    		   String name="";
    		   // Names of 15 or more characters are cut to 12 and given "...", so a 20-character
    		   // name is shown as 15 characters.
    		   if(playerNames[i].length()>=15)
    		   {
    			
    			    name= playerNames[i].substring(0,12).concat("...");    			  
    			    
    		   }
    		   else
    		   {
    			   name=playerNames[i];
    		   }
    		   
    		   if(playerTags[i].length()>=15)
    		   {
    			   String tag=playerNames[i].substring(0,12).concat("...");
    		   }
    		   
    		   
    		   g.drawString(name,5,y, 0);    			  
    		   g.drawString(""+playerScores[i], screenWidth-5,y, Graphics.TOP|Graphics.RIGHT);
    		   y=y+titleFont.getHeight()+menuGap;
    	   }
    	   
   		
       }
       else if(state==5)
       {
    	   if(privacyImage!=null)
    	   {
    		      // y starts two font heights plus the privacy image height above the centre, so
    		      // the four text lines and the image sit around the middle.
    		      int y=screenHeight/2-(((titleFont.getHeight()<<1)+this.privacyImage.getHeight()));
                  g.drawString(AppInfo.appName, screenWidth/2, y, Graphics.TOP|Graphics.HCENTER);
                  g.drawString(AppInfo.version, screenWidth/2, y+titleFont.getHeight()+5, Graphics.TOP|Graphics.HCENTER);
                  g.drawString("Developed By", screenWidth/2, (y+2*(titleFont.getHeight()+5)), Graphics.TOP|Graphics.HCENTER);   
                  g.drawString(AppInfo.vendor, screenWidth/2, (y+3*(titleFont.getHeight()+5)), Graphics.TOP|Graphics.HCENTER);   
                  // Saved so pointerPressed can hit-test the privacy image at the position it was
                  // last drawn.
                  this.privacyY=y+4*(titleFont.getHeight()+5);
                 
                  
                 	  if(privacySelected)
                 	  {
                 		  g.drawImage(privacyImageSelected, screenWidth/2, (y+4*(titleFont.getHeight()+5)), Graphics.TOP|Graphics.HCENTER); 
                 	  }
                 	  else
                 	  {
                 		 g.drawImage(privacyImage, screenWidth/2, (y+4*(titleFont.getHeight()+5)), Graphics.TOP|Graphics.HCENTER); 
                 	  }
                 
   	    	   
    	   }
    	   else
    	   {
    	    	   // Without the image, the four lines start two font heights above the centre.
    	    	   int y=((screenHeight>>1)-1*(titleFont.getHeight()<<1));
    	           g.drawString(AppInfo.appName, screenWidth/2, y, Graphics.TOP|Graphics.HCENTER);
    	           g.drawString(AppInfo.version, screenWidth/2, y+titleFont.getHeight()+5, Graphics.TOP|Graphics.HCENTER);
    	           g.drawString("Developed By", screenWidth/2, (y+2*(titleFont.getHeight()+5)), Graphics.TOP|Graphics.HCENTER);   
    	           g.drawString(AppInfo.vendor, screenWidth/2, (y+3*(titleFont.getHeight()+5)), Graphics.TOP|Graphics.HCENTER);   
    	    	   
    	   }
    	   
           g.setClip(0, 0, screenWidth, screenHeight);
   		
       }
       // The ad bars are unhidden and painted after the content on every frame, so they stay on
       // top.
       softMenu.setHidden(false);
       softMenu.paint(g, 0, 0);
       if(state!=1)
       {
    	   // The back button sits in the bottom-right corner; pointerPressed tests that same
    	   // rectangle.
    	   g.drawImage(backButtonImage, screenWidth, screenHeight, Graphics.RIGHT|Graphics.BOTTOM); 
    	   
       }
   }
    /**
     * Fills a screen-sized ARGB array with one semi-transparent blue (alpha 0x55) and makes an
     * image with alpha processing on, so it tints the background without hiding it.
     */
    private Image createOverlay()
    {
        int overlayCol = 0x550000ff, imagePixels[] = new int [screenWidth * screenHeight], i = imagePixels.length;
        while(i-- != 0)
            imagePixels[i] = overlayCol;
        return Image.createRGBImage(imagePixels, screenWidth, screenHeight, true);
    }
   private int privacyY=0;
/**
 * Y of the latest press; pointerDragged compares against it to choose a direction.
 */
private int lastTouchY=0;
/**
 * Drag events since the latest press; only every fourth one produces a key.
 */
private int dragCount=0;
    /**
     * The canvas acts on the key first, then always passes it to the ad manager and repaints.
     */
    protected final void keyPressed(int keyCode)
   {
        switch(keyCode)
        {

        case -5:
            // Menu items act only when getFocusedBanner returns -1.
            if(state == 1 && softMenu.getFocusedBanner() == -1)
            {
                if(selectedIndex == 0)
                {
                    RunOnLineMidlet.midlet.callGameCanvas();                
                }
                else if(selectedIndex == 1)
                {  
                	panel.setText(Messages.instructions);
                    state = 2;
                }
                else if (selectedIndex == 2) 
                {
                	try
                	{
                		// A new ScoreStore is created and loaded each time the score screen opens;
                		// if loading throws, the exception is swallowed and the screen shows
                		// whatever the arrays hold.
                		this.scoreTable=new ScoreStore(this);                		
                		this.scoreTable.loadScores();
                	}
				catch (Exception e) {
				}
                    state = 4;
                }
                else if(selectedIndex == 3)
                {
                	panel.setText(Messages.developerDescription);
                    state = 3;
                }
                else if(selectedIndex == 4)
                { // About
                	privacySelected=false;
                    state = 5;
                	
                }
                else if(selectedIndex == 5)
                { // exit
                    RunOnLineMidlet.midlet.midpStop();
                }
            }
            else if(state==5)
            {
            	if(privacySelected)
            	{
            		 // On the about screen, activation opens the privacy policy address, but only
            		 // while the privacy image is selected.
            		 RunOnLineMidlet.midlet.iOpenUrl(Messages.privacyPolicyUrl);
            	}
            
            }
            break;

        case -1:
            if(state == 1)
            {
                // Moving within the list clears the ad focus with setFocus(false, false); at the
                // first item, up does not wrap but calls setFocus(true, false).
                if(selectedIndex > 0)
                {
                    selectedIndex--;
                    softMenu.setFocus(false, false);
                }
                else
                    softMenu.setFocus(true, false);
            }
          else if (state == 2|| state == 3) {
				panel.scrollUp();
				softMenu.setFocus(true, false);
			}       
          
          else if(state==4)
          {
        	 softMenu.setFocus(true, false);
          }
          else if(state==5)
          {
        	  // On the about screen, up and down both toggle the privacy selection; moving off the
        	  // image hands focus back to the ad manager.
        	  if(privacySelected)
        	  {
        		  privacySelected=false;
        	  softMenu.setFocus(true, false);
        	  }
        	  else
        	  {
        		  privacySelected=true;
        		  
        		  softMenu.setFocus(false, false);
        	  }
          }
          break;

       case -2:
            if(state == 1)
            {
                // At the last item, down calls setFocus(false, true) instead of wrapping.
                if(selectedIndex < this.menuImages.length - 1)
                {
                    selectedIndex++;
                    softMenu.setFocus(false, false);
                }
                else
                    softMenu.setFocus(false, true);
            }
          else if (state == 2 || state == 3) {
        	 
				panel.scrollDown();
				softMenu.setFocus(false, true);
			}
          else if(state==4)
          {
         	 softMenu.setFocus(false, true);
          }
          else if(state==5)
          {
        	  if(privacySelected)
        	  {
        		  privacySelected=false;
        	  softMenu.setFocus(false, true);
        	  }
        	  else
        	  {
        		  privacySelected=true;
        		  
        		  softMenu.setFocus(false, false);
        	  }
          }
            break;

        case -7:
            // The back key returns to the menu from any other screen; on the menu it changes
            // nothing here, but it is still passed on below.
            if(state != 1)
            	state=1;
            	
        }
        softMenu.keyPressed(keyCode);
        repaint();
   }

    
    /**
     * On the menu, a touch on an item selects it, or activates it if it was already selected.
     * Elsewhere, a touch on the back-button corner sends -7. Any touch the canvas does not take
     * goes to the ad manager.
     */
    protected final void pointerPressed(int x, int y)
	{
		touched = true;
		lastTouchY=y;
		this.dragCount=0;
        boolean softMenuPressed = true;
        if(state == 1)
        {
            int option = this.findMenuItem(x, y);
            if(option != -1)
            {
                softMenu.setFocus(false, false);
                if(selectedIndex == option)
                {
                    // A second tap on the already selected item activates it through the same path
                    // as the fire key.
                    keyPressed(-5);
                }
                selectedIndex = option;
                softMenuPressed = false;

            }
            this.repaint();
        }
        else if((x > screenWidth - backButtonImage.getWidth())&& (y > screenHeight - backButtonImage.getHeight()))
        {
        	System.out.println(" Touch On Back Button ");
            softMenuPressed = false;
            keyPressed(-7);
            repaint();
        }
        // This hit-test uses privacyY from the last paint, so it depends on the about screen
        // having been drawn at least once.
        if((state==5)&&privacyImage!=null&&x>((screenWidth/2)-privacyImage.getWidth()/2)&&x<(screenWidth/2)+privacyImage.getWidth()/2)
        {
        	if(y>this.privacyY&&y<(privacyY+privacyImage.getHeight()))
        	{
        		softMenuPressed = false;
        		RunOnLineMidlet.midlet.iOpenUrl(Messages.privacyPolicyUrl);
        		
        	}
        	
        	
        }
        if(softMenuPressed)
        	
        {
        	softMenu.pointerPressed(x, y);
        	
        }
      
    }
    /**
     * Every fourth drag event (counts 4, 8, 12...) becomes one up or down key. lastTouchY is not
     * updated here, so the direction is always measured from the original press point.
     */
    protected final void pointerDragged(int x, int y)
    {
    	
        dragCount++;    	
    	if(dragCount%4==0)
    	{
        	if(lastTouchY>y)
        	{        			
        		this.keyPressed(-1);            		
        	}
        	else
        	{
        		 this.keyPressed(-2);            		
        	}
        }
    }
  
    /**
     * Walks the rows from menuY with the same pitch paint uses and returns the index of the first
     * bar that strictly contains the point, or -1. Points on an edge miss, and any exception also
     * yields -1.
     */
    private int findMenuItem(int x, int y)
    {
        try
        {
            int i = 0, y2 = this.menuY;
            while(i < menuImages.length)
            {
               if((x > screenWidth/2-menuItemWidth/2 && x < screenWidth/2+menuItemWidth/2) && 
            	   (y > y2 && y < y2+selectedImage.getHeight()))
                         
                 return i; 
               
               y2 += selectedImage.getHeight() + menuGap;
                i++;
            }
        }
        catch(Exception e){}
        return -1;

    }  

	/**
	 * Ad exits are passed to the game canvas's handleOverlayAction with the same exit reason.
	 */
	public final void advertisementCallBack(int exitReason)
	{
		System.out.println("advertisementsCallBack mainCanvas");
	   RunOnLineMidlet.midlet.gameCanvas.handleOverlayAction(exitReason);		
	}
   
}
