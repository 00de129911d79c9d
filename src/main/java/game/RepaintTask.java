/*
 * A timer task that repaints its SplashCanvas on every run, so the timer's schedule sets how often
 * the splash screen refreshes.
 */
package game;

import java.util.TimerTask;

final class RepaintTask extends TimerTask 
{
 
    private SplashCanvas canvas;

    public RepaintTask(SplashCanvas canvas) 
    {
        this.canvas = canvas;
    }

    public final void run() 
    {
        canvas.repaint();
    }
}
