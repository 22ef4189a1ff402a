/*
 * Starts a performance test on a dialog click: shows a waiting toast, zeroes the shared FPS
 * counters, then starts a PerformanceWaiter thread.
 */
package com.bravalix.lunaticfree.levels;

import android.content.DialogInterface;
import android.os.Handler;

import com.bravalix.lunaticfree.engine.GameConfig;

final class StartTestListener implements DialogInterface.OnClickListener
{
	private final Handler handler;
    StartTestListener(Handler h)
    {
        this.handler = h;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {      
    	new Toaster(Dialogs.context).show("Performance test running. Please wait...");

       	GameConfig.perfFpsTotal = 0.0F;
    	
        GameConfig.perfSampleCount = 0;
        // Set before the waiter starts, or its loop would see false and end at once.
        GameConfig.perfTestRunning = true;
        new Thread(new PerformanceWaiter(this, handler)).start();
    }
}
