/*
 * Runs a callback every intervalInMs on a Handler and totals the wall-clock time between ticks.
 * start zeroes the total, run adds the time since the previous tick and re-posts itself before
 * notifying the listener. stop cancels the pending post, and resume posts again without counting
 * the stopped gap.
 */
package com.allaza.AGEphone.Helper;

import android.os.Handler;

public class HandlerBasedTimer implements Runnable
{
	private int intervalInMs        = 0;
	private OnHandlerBasedTimerUpdatedListener listener = null;

	/**
	 * The Handler is bound to the Looper of the thread that constructs the timer, and run executes
	 * on that thread.
	 */
	private Handler handler         = new Handler();

	private long elapsedTimeInMs    = 0;
	private long lastTimeInMs       = 0;

	private boolean running = false;

	public HandlerBasedTimer(int intervalInMs)
	{
		this(intervalInMs, System.currentTimeMillis());
	}

	public HandlerBasedTimer(int intervalInMs, long currentTimeInMs)
	{
		this.intervalInMs = intervalInMs;
		lastTimeInMs = currentTimeInMs;
		running = false;
	}

	public void start()
	{
		start(System.currentTimeMillis());
	}

	public void start(long currentTimeInMs)
	{
		elapsedTimeInMs = 0;
		lastTimeInMs = currentTimeInMs;

		handler.postDelayed(this, intervalInMs);
		running = true;
	}

	public void reset()
	{
		// lastTimeInMs is kept, so the next tick adds the time since the previous tick or start.
		elapsedTimeInMs = 0;
	}

	public void resume()
	{
		// Moving the reference time to now means the time spent stopped is not added.
		lastTimeInMs = System.currentTimeMillis();

		handler.postDelayed(this, intervalInMs);
		running = true;
	}

	public void stop()
	{
		handler.removeCallbacks(this);
		running = false;
	}

	public long getElapsedTimeInMs()
	{
		return elapsedTimeInMs;
	}

	public void setOnHandlerBasedTimerListener(OnHandlerBasedTimerUpdatedListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		long currentTimeInMs = System.currentTimeMillis();
		// The total only grows on ticks; with a 1000 ms interval, a read 2500 ms after start
		// returns about 2000.
		elapsedTimeInMs += (currentTimeInMs - lastTimeInMs);
		lastTimeInMs = currentTimeInMs;

		// Removing before posting keeps exactly one pending run.
		handler.removeCallbacks(this);
		handler.postDelayed(this, intervalInMs);

		try
		{
			// A missing listener, or any NullPointerException it throws, is printed and not
			// propagated; the next tick is already scheduled.
			listener.onHandlerBasedTimerUpdated(this);
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
	}

	public boolean isRunning()
	{
		return running;
	}
}
