/*
 * Repeats a vibration on each tick of a HandlerBasedTimer while the ringer settings call for
 * vibration. start vibrates at once and starts the timer, each timer callback checks the settings
 * again, and stop halts the timer and cancels any vibration.
 */
package com.allaza.AGEphone.Helper;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

public class VibrationTimer implements OnHandlerBasedTimerUpdatedListener
{
	private Context context;
	private Vibrator vibrator;
	private AudioManager audio;
	private boolean isRunning = false;

	/**
	 * Timer period, and when halved the vibration length in milliseconds: 2000 gives a 1000 ms
	 * buzz per tick, and odd values round down.
	 */
	private int interval = 0;
	private HandlerBasedTimer timer;

	public VibrationTimer(Context context, int interval)
	{
		this.isRunning = false;

		this.context	= context;
		this.interval	= interval;

		this.vibrator	= (Vibrator)	this.context.getSystemService(Context.VIBRATOR_SERVICE);
		this.audio		= (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);

		this.timer		= new HandlerBasedTimer(interval);
		this.timer.setOnHandlerBasedTimerListener(this);
	}

	public void start()
	{
		this.isRunning = true;
		this.timer.start();
		vibrateBasedOnUserSettings();
	}

	public void stop()
	{
		this.isRunning = false;
		this.timer.stop();
		this.vibrator.cancel();
	}

	public boolean isRunning()
	{
		return isRunning;
	}

	private void vibrateBasedOnUserSettings()
	{
		if (audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
			this.vibrator.vibrate(interval/2);
		else if (audio.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER))
			this.vibrator.vibrate(interval/2);
		else
			this.vibrator.cancel();
	}

	@Override
	public void onHandlerBasedTimerUpdated(HandlerBasedTimer timer)
	{
		vibrateBasedOnUserSettings();
	}
}
