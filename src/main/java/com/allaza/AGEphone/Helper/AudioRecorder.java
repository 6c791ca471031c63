package com.allaza.AGEphone.Helper;

import android.media.AudioRecord;
import android.os.Process;

import com.allaza.AGEphone.Service.ServiceAudioManager;

/**
 * Recorder that also drives the call environment and the calling thread's priority around
 * recording.
 */
public class AudioRecorder extends AudioRecord
{

    private static final String LOG_TAG = "AudioRecorder";

	/**
	 * prepares the call environment. The method has to be called once to enable the low-latency audio path
	 */
	public static void prepare()
	{
		ManagedLog.d(LOG_TAG, "prepare():");

		ServiceAudioManager.prepareCallEnvironment();
	}

    public AudioRecorder(int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes)
    throws IllegalArgumentException
    {
    	
    	super(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);

    	ManagedLog.v(LOG_TAG, "audioSource = " + audioSource + ",sampleRateInHz = " + sampleRateInHz + ",channelConfig = " + channelConfig + ",audioFormat = " + audioFormat + ",bufferSizeInBytes = " + bufferSizeInBytes);
    	
    	
	}

	@Override
	public void startRecording()
	{
		ManagedLog.d(LOG_TAG, "startRecording()");

		// switch the recording thread to urgent audio priority
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

		// for some phones it's needed to enable the low-latency path
		ServiceAudioManager.connectCallEnvironment();

		super.startRecording();
	}
	
	@Override
	public void stop()
	{
		ManagedLog.d(LOG_TAG, "stop() AudioRecord.stop() calling");

		super.stop();

		ManagedLog.d(LOG_TAG, "stop() AudioRecord.stop() done.");

		// This resets the thread that calls stop(), which need not be the recording thread.
		Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
	}
	
	// special method to stop the recorder without switching back its priority
	public synchronized void stopSuper()
	{
		super.stop();
}
	
	@Override
	public void release()
	{
		ManagedLog.d(LOG_TAG, "release() AudioRecord.release() calling");

		super.release();

		ManagedLog.d(LOG_TAG, "release() AudioRecord.release() done.");

		// tear down the call environment again
		ServiceAudioManager.tearDownCallEnvironment();
}

}
