/*
 * Worker thread that drives frame-by-frame animations of a GestureImageView. start hands it a
 * FrameUpdater and wakes it; run then calls updateFrame with the milliseconds since the previous
 * frame, posts a redraw, and loops on waitForDraw until it returns true or animating is cleared.
 * This repeats until the updater returns false or pause clears animating. When idle the thread
 * waits on its own monitor until start or stopThread calls notifyAll.
 */
package com.velvotix.util;

import com.velvotix.view.GestureImageView;

public final class AnimationThread extends Thread
{
    private FrameUpdater frameListener;
    private GestureImageView view;
    private boolean running = false;
    private boolean animating = false;
    private long lastFrameTime = -1L;

    public AnimationThread(GestureImageView view, String name)
    {
        super(name);
        this.view = view;
    }

    private synchronized void notifyFrame()
    {
        // Resetting the clock here makes the first delta measure time since start, e.g. started at
        // 1000 ms and run at 1016 ms gives 16.
        this.lastFrameTime = System.currentTimeMillis();
        this.animating = true;
        // notifyAll requires the monitor, which the synchronized method holds.
        notifyAll();
    }

    public final synchronized void stopThread()
    {
        this.running = false;
        this.animating = false;
        notifyAll();
    }

    public final void start(FrameUpdater frameUpdater)
    {
        if (this.animating)
            this.animating = false;
        this.frameListener = frameUpdater;
        notifyFrame();
    }

    public final void pause()
    {
        this.animating = false;
    }

    @Override
    public final void run()
    {
        this.running = true;
        while (this.running){
          while ((this.animating) && (this.frameListener != null))
          {
            long l = System.currentTimeMillis();
            // A false return ends the animation after this frame's redraw.
            this.animating = this.frameListener.updateFrame(this.view, l - this.lastFrameTime);
            this.view.postInvalidate();
            this.lastFrameTime = l;
            // wait until the view has drawn the frame
            while(this.animating){
              try
              {
                if(this.view.waitForDraw())
                  break;
              }
              catch (InterruptedException e)
              {
                // An interrupt abandons the current animation, not the thread.
                this.animating = false;
              }
            }
          }
         synchronized (this)
         {
           try
           {
             // Checked under the lock, so a stop or a start that arrives before this point does not
             // leave the thread waiting forever.
             if (this.running && !this.animating)
             {
               wait();
             }
           }
           catch (InterruptedException e)
           {
           }
         }
        }
    }
}
