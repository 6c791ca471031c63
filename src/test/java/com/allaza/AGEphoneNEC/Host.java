package com.allaza.AGEphoneNEC;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.allaza.AGEphone.Activity.AGEphone;
import com.allaza.AGEphone.Service.SipService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Android's part of running the program under Robolectric, and nothing of the app's own: it
 * delivers the launcher intent, creates the activities the app starts (one AGEphone at a time, as
 * singleTask), pauses and destroys them as Android would, creates SipService when the app starts
 * or binds it (through AndroidServices) and hands the service's own binder to the bind, and runs
 * the main looper.
 */
public class Host {

	public final Application app = RuntimeEnvironment.getApplication();
	public final ShadowApplication shadowApp = shadowOf(app);
	public final ServiceController<SipService> service;
	public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	/** The device's proximity sensor, reporting 0 cm (near) or its maximum range (far). */
	private final Sensor proximitySensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);

	/** The activity of another app that the app started and that is now in front (e.g. the contact picker), or null. */
	public Intent outside;
	private ActivityController<? extends Activity> outsideCaller;
	private boolean serviceCreated;
	private int startId;

	public static final String WIFI_MAC_ADDRESS = "02:00:5e:10:00:2a";

	/** The Host of the running test, which AndroidServices hands the app's service calls to. */
	static Host current;

	public Host() {
		service = Robolectric.buildService(SipService.class, new Intent().setComponent(new ComponentName(app, SipService.class)));
		current = this;
		// Android tells a connection of a lost service only when its process dies, not on unbind.
		shadowApp.setUnbindServiceCallsOnServiceDisconnected(false);
		connectWifi();
		shadowOf(proximitySensor).setMaximumRange(5f);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(proximitySensor);
	}

	/** Android creates the service if needed, then hands it the start on the main looper. */
	void serviceStarted(Intent intent) {
		createService();
		int id = ++startId;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (serviceCreated) {
				service.get().onStartCommand(intent, 0, id);
			}
		});
	}

	/** Android creates the service if needed and hands the service's own binder to the bind. */
	void serviceBound(Intent intent) {
		createService();
		shadowApp.setComponentNameAndServiceForBindService(intent.getComponent(), service.get().onBind(intent));
	}

	void serviceStopped() {
		new Handler(Looper.getMainLooper()).post(this::destroyService);
	}

	// The service's lifecycle methods are called directly: the controller's would run the main
	// looper in the middle of the app's own call.
	private void createService() {
		if (!serviceCreated) {
			serviceCreated = true;
			service.get().onCreate();
		}
	}

	private void destroyService() {
		if (serviceCreated) {
			serviceCreated = false;
			service.get().onDestroy();
		}
	}

	/** The device is on Wi-Fi, with this machine's first address that is not loopback. */
	private void connectWifi() {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
						shadowOf(wifiInfo).setInetAddress(address);
						shadowOf(wifiInfo).setMacAddress(WIFI_MAC_ADDRESS);
						shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
						return;
					}
				}
			}
		} catch (SocketException e) {
			throw new RuntimeException(e);
		}
	}

	/** The user taps the app's icon. */
	public Host launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName(app, AGEphone.class));
		return start(launcher);
	}

	/** Another app, or the system, starts an activity with this intent. */
	public Host start(Intent intent) {
		shadowApp.clearNextStartedActivities();
		open(intent);
		idle();
		return this;
	}

	/** Sends a broadcast as another app or the system would, and lets it arrive. */
	public Host broadcast(Intent intent) {
		app.sendBroadcast(intent);
		idle();
		return this;
	}

	/** Runs the main looper until nothing is left to do, meanwhile starting what the app starts. */
	public Host idle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int quiet = 0; quiet < 10; ) {
			// Android's answer to a start or a finish reaches the app after the messages already queued.
			if (!looper.isIdle()) {
				looper.runOneTask();
				quiet = 0;
			} else if (deliver()) {
				quiet = 0;
			} else {
				// background threads (AsyncTask) may still post to the main looper
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				quiet = backgroundTasksRunning() ? 0 : quiet + 1;
			}
		}
		return this;
	}

	private static boolean backgroundTasksRunning() {
		return AsyncTask.THREAD_POOL_EXECUTOR instanceof ThreadPoolExecutor
				&& ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
	}

	/** Android ends the process: its activities and the service are destroyed. */
	public void close() {
		destroyActivities();
		destroyService();
		idle();
		current = null;
	}

	/** The user opens the top activity's options menu and taps the item of this title. */
	public Host menu(String title) {
		Activity activity = top();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(android.view.Window.FEATURE_OPTIONS_PANEL, null, menu);
		menu.findMenuItem(title).click();
		return idle();
	}

	/** The user presses and releases the back key. */
	public Host back() {
		Activity activity = top();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return idle();
	}

	/** Something comes near the proximity sensor (the phone at the ear), or goes away again. */
	public Host proximity(boolean near) {
		float distance = near ? 0f : proximitySensor.getMaximumRange();
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(proximitySensor, new float[] {distance}).build());
		return idle();
	}

	/** Android destroys the activities (e.g. to free memory); the service keeps running. */
	public Host destroyActivities() {
		for (ActivityController<? extends Activity> controller : activities) {
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		activities.clear();
		return idle();
	}

	/** The screen goes off or on: Android pauses or resumes the top activity and broadcasts it. */
	public Host screen(boolean on) {
		for (ActivityController<? extends Activity> controller : activities) {
			if (controller.get() == top()) {
				if (on) {
					controller.resume();
				} else {
					controller.pause();
				}
			}
		}
		return broadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
	}

	/** Lets the given time pass on the main looper's clock. */
	public Host pass(long milliseconds) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(milliseconds));
		return idle();
	}

	public Activity top() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i).get();
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				return activity;
			}
		}
		return null;
	}

	/** The texts that the top activity's window shows. */
	public List<String> texts() {
		List<String> texts = new ArrayList<>();
		collectTexts(top().getWindow().getDecorView(), texts);
		return texts;
	}

	/** Writes a PNG of what the top activity's window shows. */
	public File picture(File file) throws IOException {
		View view = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Carries out one thing that the app asked of Android; tells whether there was one. */
	private boolean deliver() {
		for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
			if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
				activities.remove(controller);
				return true;
			}
		}
		Intent activity = shadowApp.getNextStartedActivity();
		if (activity != null && activity.getComponent() == null) {
			openOutside(activity);
			return true;
		}
		if (activity != null) {
			open(activity);
			return true;
		}
		return false;
	}

	/** The user taps the item with this text in the list dialog in front (e.g. a context menu). */
	public Host choose(String text) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListAdapter items = dialog.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (text.equals(String.valueOf(items.getItem(i)))) {
				shadowOf(dialog).clickOnItem(i);
				return idle();
			}
		}
		throw new AssertionError(text + " is not in the dialog");
	}

	/** Another app's activity comes in front of the top activity, which Android pauses. */
	private void openOutside(Intent intent) {
		outside = intent;
		outsideCaller = null;
		for (ActivityController<? extends Activity> controller : activities) {
			if (controller.get() == top()) {
				outsideCaller = controller;
				controller.pause();
			}
		}
	}

	/** The other app's activity in front finishes with this result; Android hands it to the activity that started it, then resumes that one. */
	public Host finishOutside(int resultCode, Intent data) {
		Intent request = outside;
		outside = null;
		shadowOf(outsideCaller.get()).receiveResult(request, resultCode, data);
		outsideCaller.resume();
		return idle();
	}

	private void open(Intent intent) {
		Activity top = top();
		for (ActivityController<? extends Activity> controller : activities) {
			Activity activity = controller.get();
			if (activity instanceof AGEphone && !activity.isFinishing() && !activity.isDestroyed()
					&& AGEphone.class.getName().equals(intent.getComponent().getClassName())) {
				controller.newIntent(intent);
				if (activity != top) {
					controller.resume();
				}
				return;
			}
		}
		if (top != null) {
			for (ActivityController<? extends Activity> controller : activities) {
				if (controller.get() == top) {
					controller.pause();
				}
			}
		}
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
			activities.add(controller);
			// Android takes an activity that finishes in onCreate no further than onDestroy.
			controller.create();
			if (!controller.get().isFinishing()) {
				controller.start().postCreate(null).resume().visible().windowFocusChanged(true);
			}
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
