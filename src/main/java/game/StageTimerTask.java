package game;

import java.util.TimerTask;

final class StageTimerTask extends TimerTask
{
    private GameCanvas state;

    public StageTimerTask(GameCanvas o)
    {
        state = o;
    }

    public final void run()
    {
    	state.blinkCounter++;
    	state.resetCounter++;
        
        // stage advances with the number of elapsed ticks
        if(state.resetCounter <=6)
        	state.stage = 1;
        else if(state.resetCounter <=20)
        {
        	state.stage = 2;
        	state.shakeX = state.shakeX + 8;
        	state.shakeY = state.shakeY + 12;
        }
        else if(state.resetCounter > 20)
        	state.stage = 3;
        
         state.redraw();
    }
}
