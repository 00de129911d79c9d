/*
 * Drives timed game updates on each tick of a java.util.Timer: it counts ticks toward
 * `tickRevert`, calls `countdown` every tick, and steps the clearing animation while
 * `owner.clearing` is set. All of this state is read and written directly on the owning
 * `GameCanvas`.
 */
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
        owner.refreshTicks++;
        if(owner.refreshTicks > 50)
        {
            owner.tickRevert();
        }
        owner.countdown();
        if ( owner.clearing )
        {
            tickCount++;
            // Advances only on every second tick. `stepCount` goes 1, 2, 3 on ticks 2, 4 and 6,
            // and `clearFrame` goes 1, 2, 0. Tick 8 then ends clearing, refills the board and
            // resolves matches.
            if ( tickCount % 2 == 0 )
            {
                if ( stepCount >= 3 )
                {
                    stepCount = 0;
                    owner.clearFrame = 0;
                    owner.clearing = false;
                    owner.fillBoard();
                    owner.resolveMatches();
                }
                else
                {
                    stepCount++;
                    owner.clearFrame++;
                    if ( owner.clearFrame >= 3 )
                    {
                        owner.clearFrame = 0;
                    }
                }
                tickCount = 0;
            }            
        }
    }
}
