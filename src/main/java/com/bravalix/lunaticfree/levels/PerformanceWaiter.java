package com.bravalix.lunaticfree.levels;

import android.os.Handler;

import com.bravalix.lunaticfree.engine.GameConfig;

final class PerformanceWaiter implements Runnable
{
	final StartTestListener owner;
	private final Handler handler;
	
	PerformanceWaiter(StartTestListener owner, Handler h)
    {
		this.owner = owner;
        this.handler = h;
    }
    
    /**
     * Returns only after another thread clears GameConfig.perfTestRunning; message 33 is always sent
     * before 34.
     */
    @Override
    public final void run()
    {
    	// waitForEnd
    	while (GameConfig.perfTestRunning)
        {
    		// A call in the loop keeps the flag from being read only once.
    		Thread.yield();
        }

	    	handler.sendEmptyMessage(33);

	    	handler.sendEmptyMessage(34);
    }    	
}
