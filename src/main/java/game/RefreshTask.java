package game;

import java.util.TimerTask;

final class RefreshTask extends TimerTask 
{
    private GameCanvas owner;
    private int tickCount = 0;
    private int stepCount = 0;     

    public RefreshTask( GameCanvas canvas )
    {
        owner = canvas;   
    }

    public final void run()
    {                
        owner.scratch++;
        if(owner.scratch > 50)
        {
            owner.tickRevert();
        }
        owner.countdown();
        if ( owner.clearing )
        {
            tickCount++;
            if ( tickCount % 2 == 0 )
            {
                if ( stepCount >= 3 )
                {
                    stepCount = 0;
                    owner.extra = 0;
                    owner.clearing = false;
                    owner.fillBoard();
                    owner.resolveMatches();
                }
                else
                {
                    stepCount++;
                    owner.extra++;
                    if ( owner.extra >= 3 )
                    {
                        owner.extra = 0;
                    }
                }
                tickCount = 0;
            }            
        }
    }
}
