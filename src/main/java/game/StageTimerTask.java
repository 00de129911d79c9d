/*
 * A timer task that advances a GameCanvas's blink and reset counters on each tick, sets its stage
 * from the reset counter, and asks it to redraw.
 */
package game;

import java.util.TimerTask;

final class StageTimerTask extends TimerTask
{
    private GameCanvas owner;

    public StageTimerTask(GameCanvas canvas)
    {
        owner = canvas;
    }

    public final void run()
    {
    	owner.blinkCounter++;
    	owner.resetCounter++;
        
        // stage advances with the number of elapsed ticks
        if(owner.resetCounter <=6)
        	owner.stage = 1;
        else if(owner.resetCounter <=20)
        {
        	// Counter values 7 to 20 give stage 2 and grow the shake offsets by 8 and 12 on each
        	// tick. Values up to 6 give stage 1 and values above 20 give stage 3, so a counter of
        	// 10 means stage 2.
        	owner.stage = 2;
        	owner.shakeX = owner.shakeX + 8;
        	owner.shakeY = owner.shakeY + 12;
        }
        else if(owner.resetCounter > 20)
        	owner.stage = 3;
        
         owner.redraw();
    }
}
