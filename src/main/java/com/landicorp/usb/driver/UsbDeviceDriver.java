/*
 * Drives one USB device, picked from a fixed list of vendor/product ID pairs, through Android's
 * UsbManager as a process-wide singleton. An open call registers an attach/detach receiver and
 * finds the device. It then gets permission, either directly or through a permission broadcast
 * handled on its own HandlerThread, and waits up to 30 seconds on a ConditionVariable while
 * InterfaceInitThread claims an interface and finds its bulk endpoints. On success a ReadThread is
 * started on the IN endpoint and linked to the ParserThread set beforehand. A ReentrantLock
 * serialises open, close and the control, write and read transfers, and each of these checks
 * deviceOpen first; detaching a device with the terminal vendor ID is reported to the UsbCallback
 * as error -10.
 */
package com.landicorp.usb.driver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.landicorp.usb.manager.UsbCallback;
import com.landicorp.usb.parser.ParserThread;
import com.landicorp.usb.util.BytesUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds at most one device session. Close clears the manager, interface, endpoints, device,
 * connection, flags and read thread, while the context, parser thread and callback stay set across
 * sessions.
 */
public class UsbDeviceDriver {
	/**
	 * Static so getInstance can swap it; every receiver registration, system service lookup and
	 * PendingIntent in this class uses whichever context was set last.
	 */
	private static Context context;
	private static UsbDeviceDriver instance;
	private UsbManager usbManager;
	private UsbInterface usbInterface;
	private UsbDeviceConnection connection;
	private UsbEndpoint inEndpoint;
	private UsbEndpoint outEndpoint;
	private UsbDevice usbDevice;
	/**
	 * Stays at 64 bytes until initEndpoints reads the IN endpoint's real max packet size;
	 * readUsbDevice splits requests into chunks of this size.
	 */
	private int inMaxPacketSize = 64;
	private int outMaxPacketSize = 64;

	private PendingIntent permissionIntent;
	/**
	 * Set from the chosen device; initInterfaceAndEndpoint uses this pair to decide which
	 * interface to claim.
	 */
	private int vendorId = 0;
	private int productId = 0;

	/**
	 * Recreated on each open. The opener blocks on it, and InterfaceInitThread opens it once
	 * interface setup has finished, whatever the result.
	 */
	private ConditionVariable openCondition = null;
	private Lock lock = null;

	/**
	 * Each receiver runs onReceive on its own HandlerThread, so delivery does not depend on the
	 * thread that called open, which is blocked on openCondition.
	 */
	private HandlerThread receiverThread = null;
	private Handler receiverHandler = null;
	private HandlerThread permissionThread = null;
	private Handler permissionHandler = null;

	/**
	 * interfaceReady is written by InterfaceInitThread and read by the opener after the wait;
	 * deviceOpen is the gate checked by close and by every public transfer.
	 */
	private boolean interfaceReady;
	private boolean deviceOpen;

	/**
	 * Only ever set to a non-null value, through setCallback; attachReceiver calls it when a
	 * device detaches.
	 */
	private UsbCallback callback = null;

	private ReadThread readThread = null;
	/**
	 * Supplied through setParserThread and not cleared by close; a successful open links it to the
	 * new ReadThread, so it has to be set before opening.
	 */
	private ParserThread parserThread = null;

	/**
	 * Creates the singleton on the first call. Later calls keep the same instance and only replace
	 * the shared context when a different object is passed. Example: calling with an Activity and
	 * then with its application context leaves the application context in use for later opens.
	 */
	public static UsbDeviceDriver getInstance(Context ctx) {
		Log.d("usbDeviceDriver", "getInstance(Context ctx) begin!" + "Context=" + ctx);
		Log.i("usbDeviceDriver", "usbDeviceDriver version=1.1.5.0914");
		if (instance == null) {
			Log.d("usbDeviceDriver", "mUsbDeviceDriver == null, creat a new mUsbDeviceDriver!");
			instance = new UsbDeviceDriver(ctx);
		} else {
			if (ctx != instance.getContext()) {
				Log.d("usbDeviceDriver", "context is not equal last, refresh it!");
				instance.refreshContext(ctx);
			}
		}
		return instance;
	}

	/**
	 * Returns the instance only if getInstance(Context) has already created it, and null
	 * otherwise, since there is no context to build one with.
	 */
	public static UsbDeviceDriver getInstance() {
		Log.d("usbDeviceDriver", "getInstance() begin!");
		Log.i("usbDeviceDriver", "UsbDeviceDriver version=1.1.5.0914");
		if (instance == null) {
			return null;
		}
		return instance;
	}

	/**
	 * Private so instances come only from getInstance; it just stores the context and starts every
	 * session field in the closed state.
	 */
	private UsbDeviceDriver(Context ctx) {
		this.lock = new ReentrantLock();
		this.parserThread = null;
		this.readThread = null;
		this.callback = null;

		this.deviceOpen = false;
		this.interfaceReady = false;

		this.usbDevice = null;
		this.usbInterface = null;
		this.usbManager = null;
		this.connection = null;
		this.inEndpoint = null;
		this.outEndpoint = null;

		context = ctx;
	}

	private Context getContext() {
		return context;
	}

	private void refreshContext(Context ctx) {
		context = ctx;
	}

	/**
	 * Returns the same version string that both getInstance overloads log.
	 */
	public static String getLibVersion() {
		return "1.1.5.0914";
	}

	/**
	 * Opens the first listed device that matches one of the accepted vendor/product pairs. Returns
	 * 0 on success or if a device is already open, -1 when there is no UsbManager, -2 when no
	 * matching device is attached, -4 when a receiver cannot be registered, and -3 when the
	 * interface is not ready within 30 seconds. Each failure path unregisters what it registered
	 * and quits its HandlerThreads before releasing the lock.
	 */
	public int openDeviceUSB() {
		lock.lock();

		if (this.deviceOpen) {
			Log.d("usbDeviceDriver", "usb device has opened");
			lock.unlock();
			return 0;
		}

		// Clears state left by an earlier failed attempt, so checks such as usbDevice == null
		// below reflect only this attempt.
		usbManager = null;
		usbInterface = null;
		outEndpoint = null;
		inEndpoint = null;
		usbDevice = null;
		connection = null;

		interfaceReady = false;
		deviceOpen = false;
		readThread = null;

		openCondition = new ConditionVariable();

		// Removes a receiver left over from a previous attempt. Android throws
		// IllegalArgumentException when the receiver is not registered, which is the normal case
		// on the first open.
		try {
			context.unregisterReceiver(attachReceiver);
		} catch (IllegalArgumentException e) {
			Log.d("usbDeviceDriver", "Receiver not registered--1--");
		} catch (Exception e) {
			Log.d("usbDeviceDriver", "--unknown Exception catched--1--");
		}

		receiverThread = new HandlerThread("terminalUsbReceiver");
		receiverThread.start();
		receiverHandler = new Handler(receiverThread.getLooper());

		IntentFilter filter = new IntentFilter();
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

		try {
			// The four-argument form delivers these broadcasts on receiverHandler's looper.
			context.registerReceiver(attachReceiver, filter, null, receiverHandler);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.e("usbDeviceDriver", "IllegalStateException--1-1-");
			receiverThread.quit();
			receiverThread = null;
			lock.unlock();
			return -4;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("usbDeviceDriver", "registerReceiver-unknow Exception catched--1--");
			receiverThread.quit();
			receiverThread = null;
			lock.unlock();
			return -4;
		}

		usbManager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
		if (usbManager == null) {
			try {
				context.unregisterReceiver(attachReceiver);
			} catch (IllegalArgumentException e) {
				Log.d("usbDeviceDriver", "Receiver not registered--3--");
			} catch (Exception e) {
				Log.d("usbDeviceDriver", "--unknown Exception catched--3--");
			}
			if (receiverThread != null) {
				receiverThread.quit();
				receiverThread = null;
			} else {
				Log.d("usbDeviceDriver", "broadcastThread=null--3--");
			}
			lock.unlock();
			return -1;
		}
		Log.d("usbDeviceDriver", "UsbManager:" + usbManager.toString());

		// getDeviceList returns a HashMap, so when several matching devices are attached, the one
		// chosen depends on its iteration order.
		Map deviceList = usbManager.getDeviceList();

		Iterator deviceIter = deviceList.values().iterator();
		Log.d("usbDeviceDriver", "device counts:" + deviceList.size());

		while (deviceIter.hasNext()) {
			UsbDevice device = (UsbDevice)deviceIter.next();
			Log.d("usbDeviceDriver", "usb info:" + String.valueOf(device.getDeviceId()) + ";" + Integer.toHexString(device.getVendorId()) + ";" + Integer
					.toHexString(device.getProductId()) + ";" + String.valueOf(device.getDeviceClass()) + ";" + String.valueOf(device.getDeviceSubclass()) + ";" + String
							.valueOf(device.getDeviceProtocol()));

			// Skips any device whose vendor/product pair is not one of the four accepted pairs;
			// the first device that passes is kept and the loop ends.
			if (((device.getVendorId() != 1317) || (device.getProductId() != 42151)) && ((device.getVendorId() != 9969) || (device.getProductId() != 22105)) && ((
					device.getVendorId() != 9969) || (device.getProductId() != 22096)) && ((device.getVendorId() != 9969) || (device.getProductId() != 22192))) {
				continue;
			}
			vendorId = device.getVendorId();
			productId = device.getProductId();
			usbDevice = device;
			Log.d("usbDeviceDriver", "find correct device:" + usbDevice);
			break;
		}

		if (usbDevice == null) {
			Log.d("usbDeviceDriver", "not find correct device");

			try {
				context.unregisterReceiver(attachReceiver);
			} catch (IllegalArgumentException e) {
				Log.d("usbDeviceDriver", "Receiver not registered--4--");
			} catch (Exception e) {
				Log.d("usbDeviceDriver", "--unknown Exception catched--4--");
			}
			if (receiverThread != null) {
				receiverThread.quit();
				receiverThread = null;
			} else {
				Log.d("usbDeviceDriver", "broadcastThread=null--4--");
			}
			lock.unlock();
			return -2;
		}

		// The permission receiver and its HandlerThread are created only once a device has been
		// found, so the earlier failure paths have only the attach receiver to undo.
		try {
			context.unregisterReceiver(permissionReceiver);
		} catch (IllegalArgumentException e) {
			Log.d("usbDeviceDriver", "Receiver not registered--2--");
		} catch (Exception e) {
			Log.d("usbDeviceDriver", "--unknown Exception catched--2--");
		}
		permissionThread = new HandlerThread("terminalUsbPermissionReceiver");
		permissionThread.start();
		permissionHandler = new Handler(permissionThread.getLooper());

		// From API level 31 a PendingIntent must state its mutability; FLAG_MUTABLE lets the
		// system add the device and the permission result as extras, which permissionReceiver
		// reads.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			permissionIntent = PendingIntent.getBroadcast(context, 0, permissionBroadcast(), PendingIntent.FLAG_MUTABLE);
		} else {
			permissionIntent = PendingIntent.getBroadcast(context, 0, permissionBroadcast(), PendingIntent.FLAG_UPDATE_CURRENT);
		}
		// This action must match permissionBroadcast and the check in permissionReceiver, or the
		// grant never reaches InterfaceInitThread.
		filter = new IntentFilter("com.android.example.USB_PERMISSION");
		try {
			registerPermissionReceiver(filter);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.e("usbDeviceDriver", "IllegalStateException--2-1-");
			permissionThread.quit();
			permissionThread = null;

			try {
				context.unregisterReceiver(attachReceiver);
			} catch (IllegalArgumentException e2) {
				Log.d("usbDeviceDriver", "Receiver not registered--5--");
			} catch (Exception e2) {
				Log.d("usbDeviceDriver", "--unknown Exception catched--5--");
			}
			if (receiverThread != null) {
				receiverThread.quit();
				receiverThread = null;
			} else {
				Log.d("usbDeviceDriver", "broadcastThread=null--5--");
			}
			lock.unlock();
			return -4;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("usbDeviceDriver", "registerReceiver-unknow Exception catched--2--");
			permissionThread.quit();
			permissionThread = null;

			try {
				context.unregisterReceiver(attachReceiver);
			} catch (IllegalArgumentException e2) {
				Log.d("usbDeviceDriver", "Receiver not registered--6--");
			} catch (Exception e2) {
				Log.d("usbDeviceDriver", "--unknown Exception catched--6--");
			}
			if (receiverThread != null) {
				receiverThread.quit();
				receiverThread = null;
			} else {
				Log.d("usbDeviceDriver", "broadcastThread=null--6--");
			}
			lock.unlock();
			return -4;
		}

		// With permission already granted, interface setup starts at once. Otherwise the system
		// shows its prompt, and setup starts only from permissionReceiver when the user grants.
		if (usbManager.hasPermission(usbDevice)) {
			Log.d("usbDeviceDriver", "hasPermission");
			new InterfaceInitThread().start();
		} else {
			Log.d("usbDeviceDriver", "not hasPermission");
			usbManager.requestPermission(usbDevice, permissionIntent);
		}
		// Waits up to 30000 ms for InterfaceInitThread. If the user denies permission, nothing
		// opens the condition, so the call returns -3 only after the full 30 seconds; close() puts
		// it back in the closed state.
		openCondition.block(30000L);
		openCondition.close();
		// On success the receivers stay registered until closeDeviceUSB. parserThread must already
		// be set, because it is handed to the new ReadThread and given a link back to it.
		if (interfaceReady) {
			deviceOpen = true;
			readThread = new ReadThread(connection, inEndpoint, parserThread);
			parserThread.setReadThread(readThread);
			readThread.start();

			try {
				// Pauses 100 ms with the lock still held, so no other locked call runs until the
				// read thread has had that time to start.
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			lock.unlock();
			Log.d("usbDeviceDriver", "open successful");
			return 0;
		}

		// Timeout or failed setup: both receivers and their HandlerThreads are torn down and the
		// caller gets -3.
		try {
			context.unregisterReceiver(attachReceiver);
		} catch (IllegalArgumentException e) {
			Log.d("usbDeviceDriver", "Receiver not registered--3--");
		} catch (Exception e) {
			Log.d("usbDeviceDriver", "--unknown Exception catched--3--");
		}
		if (receiverThread != null) {
			receiverThread.quit();
			receiverThread = null;
		} else {
			Log.d("usbDeviceDriver", "broadcastThread=null--3--");
		}

		try {
			context.unregisterReceiver(permissionReceiver);
		} catch (IllegalArgumentException e) {
			Log.d("usbDeviceDriver", "Receiver not registered--4--");
		} catch (Exception e) {
			Log.d("usbDeviceDriver", "--unknown Exception catched--4--");
		}
		if (permissionThread != null) {
			permissionThread.quit();
			permissionThread = null;
		} else {
			Log.d("usbDeviceDriver", "broadcastUsbPermissionThread=null--4--");
		}
		Log.d("usbDeviceDriver", "open failed");
		lock.unlock();

		return -3;
	}

	/**
	 * Same sequence and return codes as openDeviceUSB(), but the device must also have a device ID
	 * whose decimal string equals devID, as in the keys returned by searchDevice. A null or empty
	 * devID matches nothing and yields -2.
	 */
	public int openDeviceUSB(String devID) {
		Log.d("usbDeviceDriver", "openDeviceUSB  | identifier : " + devID);
		lock.lock();
		if (this.deviceOpen) {
			Log.d("usbDeviceDriver", "usb device has opened");
			lock.unlock();
			return 0;
		}
		this.usbManager = null;
		this.usbInterface = null;
		this.outEndpoint = null;
		this.inEndpoint = null;
		this.usbDevice = null;
		this.connection = null;

		this.interfaceReady = false;
		this.deviceOpen = false;
		this.readThread = null;

		this.openCondition = new ConditionVariable();

		try {
			context.unregisterReceiver(this.attachReceiver);
		} catch (IllegalArgumentException e) {
			Log.d("usbDeviceDriver", "Receiver not registered--1--");
		} catch (Exception e) {
			Log.d("usbDeviceDriver", "--unknown Exception catched--1--");
		}
		this.receiverThread = new HandlerThread("terminalUsbReceiver");
		this.receiverThread.start();
		this.receiverHandler = new Handler(this.receiverThread.getLooper());

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
		filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
		try {
			context.registerReceiver(this.attachReceiver, filter, null, this.receiverHandler);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.e("usbDeviceDriver", "IllegalStateException--1-1-");
			this.receiverThread.quit();
			this.receiverThread = null;
			lock.unlock();
			return -4;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("usbDeviceDriver", "registerReceiver-unknow Exception catched--1--");
			this.receiverThread.quit();
			this.receiverThread = null;
			lock.unlock();
			return -4;
		}
		this.usbManager = ((UsbManager)context.getSystemService("usb"));
		if (this.usbManager == null) {
			try {
				context.unregisterReceiver(this.attachReceiver);
			} catch (IllegalArgumentException e) {
				Log.d("usbDeviceDriver", "Receiver not registered--3--");
			} catch (Exception e) {
				Log.d("usbDeviceDriver", "--unknown Exception catched--3--");
			}
			if (this.receiverThread != null) {
				this.receiverThread.quit();
				this.receiverThread = null;
			} else {
				Log.d("usbDeviceDriver", "broadcastThread=null--3--");
			}
			lock.unlock();
			return -1;
		}
		Log.d("usbDeviceDriver", "UsbManager:" + this.usbManager.toString());

		HashMap deviceList = this.usbManager.getDeviceList();

		Iterator deviceIter = deviceList.values().iterator();
		Log.d("usbDeviceDriver", "device counts:" + deviceList.size());

		while (deviceIter.hasNext()) {
			UsbDevice device = (UsbDevice)deviceIter.next();
			Log.d("usbDeviceDriver",
					"usb info:" + String.valueOf(device.getDeviceId()) + ";" + Integer.toHexString(device.getVendorId()) + ";" + Integer.toHexString(
							device.getProductId()) + ";" + String.valueOf(device.getDeviceClass()) + ";" + String.valueOf(device.getDeviceSubclass()) + ";" + String
									.valueOf(device.getDeviceProtocol()) + ";" + device.getDeviceName());

			// All three conditions must hold: an accepted vendor/product pair, a non-empty devID
			// and a matching device ID. Example: with devID "1003", an accepted device with ID
			// 1003 is chosen, while an accepted device with ID 1002 is skipped.
			if ((((device.getVendorId() == 1317) && (device.getProductId() == 42151)) || ((device.getVendorId() == 9969) && (device.getProductId() == 22105)) || ((
					device.getVendorId() == 9969) && (device.getProductId() == 22096)) || ((device.getVendorId() == 9969) && (device.getProductId() == 22192)))
					&& (!TextUtils.isEmpty(devID)) && (String.valueOf(device.getDeviceId()).equals(devID))) {

				this.vendorId = device.getVendorId();
				this.productId = device.getProductId();
				this.usbDevice = device;
				Log.d("usbDeviceDriver", "find correct device:" + this.usbDevice);
				break;
			}
		}
		if (this.usbDevice == null) {
			Log.d("usbDeviceDriver", "not find correct device");

			try {
				context.unregisterReceiver(this.attachReceiver);
			} catch (IllegalArgumentException e) {
				Log.d("usbDeviceDriver", "Receiver not registered--4--");
			} catch (Exception e) {
				Log.d("usbDeviceDriver", "--unknown Exception catched--4--");
			}
			if (this.receiverThread != null) {
				this.receiverThread.quit();
				this.receiverThread = null;
			} else {
				Log.d("usbDeviceDriver", "broadcastThread=null--4--");
			}
			lock.unlock();
			return -2;
		}
		try {
			context.unregisterReceiver(this.permissionReceiver);
		} catch (IllegalArgumentException e) {
			Log.d("usbDeviceDriver", "Receiver not registered--2--");
		} catch (Exception e) {
			Log.d("usbDeviceDriver", "--unknown Exception catched--2--");
		}
		this.permissionThread = new HandlerThread("terminalUsbPermissionReceiver");
		this.permissionThread.start();
		this.permissionHandler = new Handler(this.permissionThread.getLooper());

		// Picks the PendingIntent flags by whether the API level is at least 31.
		if (Build.VERSION.SDK_INT >= 31) {
			this.permissionIntent = PendingIntent
					.getBroadcast(context, 0, permissionBroadcast(), 33554432);
		} else {
			this.permissionIntent = PendingIntent
					.getBroadcast(context, 0, permissionBroadcast(), 134217728);
		}
		filter = new IntentFilter("com.android.example.USB_PERMISSION");
		try {
			registerPermissionReceiver(filter);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.e("usbDeviceDriver", "IllegalStateException--2-1-");
			this.permissionThread.quit();
			this.permissionThread = null;

			try {
				context.unregisterReceiver(this.attachReceiver);
			} catch (IllegalArgumentException e2) {
				Log.d("usbDeviceDriver", "Receiver not registered--5--");
			} catch (Exception e2) {
				Log.d("usbDeviceDriver", "--unknown Exception catched--5--");
			}
			if (this.receiverThread != null) {
				this.receiverThread.quit();
				this.receiverThread = null;
			} else {
				Log.d("usbDeviceDriver", "broadcastThread=null--5--");
			}
			lock.unlock();
			return -4;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("usbDeviceDriver", "registerReceiver-unknow Exception catched--2--");
			this.permissionThread.quit();
			this.permissionThread = null;

			try {
				context.unregisterReceiver(this.attachReceiver);
			} catch (IllegalArgumentException e2) {
				Log.d("usbDeviceDriver", "Receiver not registered--6--");
			} catch (Exception e2) {
				Log.d("usbDeviceDriver", "--unknown Exception catched--6--");
			}
			if (this.receiverThread != null) {
				this.receiverThread.quit();
				this.receiverThread = null;
			} else {
				Log.d("usbDeviceDriver", "broadcastThread=null--6--");
			}
			lock.unlock();
			return -4;
		}
		if (this.usbManager.hasPermission(this.usbDevice)) {
			Log.d("usbDeviceDriver", "hasPermission");
			new InterfaceInitThread().start();
		} else {
			Log.d("usbDeviceDriver", "not hasPermission");
			this.usbManager.requestPermission(this.usbDevice, this.permissionIntent);
		}
		this.openCondition.block(30000L);
		this.openCondition.close();
		if (this.interfaceReady) {
			this.deviceOpen = true;
			this.readThread = new ReadThread(this.connection, this.inEndpoint, this.parserThread);
			this.parserThread.setReadThread(this.readThread);
			this.readThread.start();
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			lock.unlock();
			Log.d("usbDeviceDriver", "open successful");
			return 0;
		}
		try {
			context.unregisterReceiver(this.attachReceiver);
		} catch (IllegalArgumentException e) {
			Log.d("usbDeviceDriver", "Receiver not registered--3--");
		} catch (Exception e) {
			Log.d("usbDeviceDriver", "--unknown Exception catched--3--");
		}
		if (this.receiverThread != null) {
			this.receiverThread.quit();
			this.receiverThread = null;
		} else {
			Log.d("usbDeviceDriver", "broadcastThread=null--3--");
		}
		try {
			context.unregisterReceiver(this.permissionReceiver);
		} catch (IllegalArgumentException e) {
			Log.d("usbDeviceDriver", "Receiver not registered--4--");
		} catch (Exception e) {
			Log.d("usbDeviceDriver", "--unknown Exception catched--4--");
		}
		if (this.permissionThread != null) {
			this.permissionThread.quit();
			this.permissionThread = null;
		} else {
			Log.d("usbDeviceDriver", "broadcastUsbPermissionThread=null--4--");
		}
		Log.d("usbDeviceDriver", "open failed");
		lock.unlock();
		return -3;
	}

	/**
	 * Builds the permission request intent. setPackage makes it explicit to this app's package, so
	 * only this app's receiver gets the result.
	 */
	private Intent permissionBroadcast() {
		Intent intent = new Intent("com.android.example.USB_PERMISSION");
		intent.setPackage(context.getPackageName());
		return intent;
	}

	/**
	 * Registers permissionReceiver on permissionHandler's looper, using the overload with a flags
	 * argument from API level 33. Registration failures are left to the caller, which unwinds both
	 * receivers and returns -4.
	 */
	private void registerPermissionReceiver(IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			// 4 = Context.RECEIVER_NOT_EXPORTED
			context.registerReceiver(this.permissionReceiver, filter, null, this.permissionHandler, 4);
		} else {
			context.registerReceiver(this.permissionReceiver, filter, null, this.permissionHandler);
		}
	}

	/**
	 * Runs interface and endpoint setup off the opener's thread and records the result in
	 * interfaceReady. It always opens openCondition, so the blocked opener wakes early on both
	 * success and failure instead of waiting out its 30 seconds.
	 */
	private class InterfaceInitThread extends Thread {

		@Override
		public void run() {
			int ret = UsbDeviceDriver.this.initInterfaceAndEndpoint(UsbDeviceDriver.this.usbDevice);
			if (ret != 0) {
				Log.e("usbDeviceDriver", "initInterfaceAndEndpoint failed,ret=" + ret);
				UsbDeviceDriver.this.interfaceReady = false;
			} else {
				UsbDeviceDriver.this.interfaceReady = true;
			}

			UsbDeviceDriver.this.openCondition.open();
		}
	}

	/**
	 * Runs on receiverThread. Attach events are only logged. A detach is reported to the callback
	 * as -10 only when the detached device's vendor ID equals terminalVendorId, so devices with
	 * the other accepted vendor ID are only logged. The callback must have been set through
	 * setCallback before such a detach arrives.
	 */
	private BroadcastReceiver attachReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i("usbDeviceDriver", "receive attach or detach broadcast");

			if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
				Log.d("usbDeviceDriver", "# ACTION_USB_DEVICE_ATTACHED #");
			}

			if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
				// "device" is the value of UsbManager.EXTRA_DEVICE.
				UsbDevice usbDevice = (UsbDevice)intent.getParcelableExtra("device");

				Log.w("usbDeviceDriver", "# Vendor ID #: " + usbDevice.getVendorId());
				Log.w("usbDeviceDriver", "# Device ID #: " + usbDevice.getDeviceId());

				if (terminalVendorId == usbDevice.getVendorId()) {
					Log.w("usbDeviceDriver", "# ACTION_USB_DEVICE_DETACHED - Terminal Device #");

					UsbDeviceDriver.this.callback.onError(-10);
				} else {
					Log.w("usbDeviceDriver", "# ACTION_USB_DEVICE_DETACHED - Other Device #");
				}
			}
		}
	};

	/**
	 * Only the vendor ID is compared, so on detach any product from this vendor counts as the
	 * terminal.
	 */
	private final int terminalVendorId = 9969;

	/**
	 * Lists attached devices with an accepted vendor/product pair, keyed by device ID as a decimal
	 * string and mapped to the device name. It takes no lock, needs no open session and looks up
	 * the UsbManager if none is cached. An empty map means no match.
	 */
	public Map<String, String> searchDevice() {
		if (usbManager == null) {
			usbManager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
		}
		Map deviceList = usbManager.getDeviceList();
		Iterator deviceIter = deviceList.values().iterator();
		Log.d("usbDeviceDriver", "device counts:" + deviceList.size());

		Map<String, String> map = new HashMap();
		while (deviceIter.hasNext()) {
			UsbDevice device = (UsbDevice)deviceIter.next();
			Log.d("usbDeviceDriver", "usb info:" + String.valueOf(device.getDeviceId()) + ";" + Integer.toHexString(device.getVendorId()) + ";" + Integer
					.toHexString(device.getProductId()) + ";" + String.valueOf(device.getDeviceClass()) + ";" + String.valueOf(device.getDeviceSubclass()) + ";" + String
							.valueOf(device.getDeviceProtocol()));

			if (((device.getVendorId() == 1317) && (device.getProductId() == 42151)) || ((device.getVendorId() == 9969) && (device.getProductId() == 22105)) || ((
					device.getVendorId() == 9969) && (device.getProductId() == 22096)) || ((device.getVendorId() == 9969) && (device.getProductId() == 22192))) {
				Log.i("usbDeviceDriver", "search correct device:" + device.getDeviceName() + ", id:" + device.getDeviceId());
				map.put(Integer.toString(device.getDeviceId()), device.getDeviceName());
			}
		}

		return map;
	}

	/**
	 * Runs on permissionThread and acts only on the permission action for the device chosen by the
	 * current open. A grant starts InterfaceInitThread; a denial does nothing, which leaves the
	 * opener to time out.
	 */
	private BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("usbDeviceDriver", "receive UsbPermission broadcast,action=" + action.replaceAll("[\r\n]", ""));
			if ("com.android.example.USB_PERMISSION".equals(action)) {
				// Here this is the receiver object, not the driver, so the block excludes only
				// other calls to this same receiver.
				synchronized (this) {
					UsbDevice grantedDevice = (UsbDevice)intent.getParcelableExtra("device");
					if (grantedDevice == null) {
						Log.d("usbDeviceDriver", "usbDevice == null, return");

						return;
					}
					if (!UsbDeviceDriver.this.usbDevice.equals(grantedDevice)) {
						Log.d("usbDeviceDriver", "mUsbDevice not equal  usbDevice, return");

						return;
					}

					// "permission" is the value of UsbManager.EXTRA_PERMISSION_GRANTED; a missing
					// extra counts as denied.
					if (intent.getBooleanExtra("permission", false)) {
						Log.d("usbDeviceDriver", "PERMISSION_GRANTED");
						new UsbDeviceDriver.InterfaceInitThread().start();
					} else {
						Log.d("usbDeviceDriver", "permission denied for device " + grantedDevice);
					}
				}
			}
		}
	};

	/**
	 * Returns 0 on success, -1 for a null device, -2 if the device has no interfaces, -4 if
	 * openDevice fails and -3 if the interface cannot be claimed, in which case the connection is
	 * closed. On success it stores the connection and the endpoints found by initEndpoints.
	 */
	private int initInterfaceAndEndpoint(UsbDevice device) {
		if (device == null) {
			Log.d("usbDeviceDriver", "initInterfaceAndEndpoint--usbDevice==null");
			return -1;
		}
		Log.d("usbDeviceDriver", "InterfaceCount:" + device.getInterfaceCount());
		// Overwrites usbInterface on each pass, so the last interface wins, except for the pair
		// 9969/22192, where interface 0 is kept. Example: a device with three interfaces claims
		// interface 2, but that pair claims interface 0.
		for (int interfaceIndex = 0; interfaceIndex < device.getInterfaceCount(); interfaceIndex++) {
			UsbInterface tmpInterface = device.getInterface(interfaceIndex);
			Log.d("usbDeviceDriver", "interface:" + interfaceIndex + ",EndpointCount:" + tmpInterface.getEndpointCount() + ",Interface:" + tmpInterface
					.toString());
			this.usbInterface = tmpInterface;
			if ((this.vendorId == 9969) && (this.productId == 22192) && (interfaceIndex == 0)) {
				Log.d("usbDeviceDriver", "find rp cdc interface");
				break;
			}
		}

		if (this.usbInterface != null) {
			UsbDeviceConnection connection = this.usbManager.openDevice(device);
			if (connection == null) {
				Log.d("usbDeviceDriver", "mUsbManager.openDevice failed");
				return -4;
			}
			// Passing true for force makes the system detach any kernel driver bound to the
			// interface before claiming it.
			if (connection.claimInterface(this.usbInterface, true)) {
				Log.d("usbDeviceDriver", "find interface");

				this.connection = connection;
				initEndpoints(connection, this.usbInterface);
			} else {
				connection.close();
				return -3;
			}
		} else {
			Log.d("usbDeviceDriver", "not find interface");
			return -2;
		}
		return 0;
	}

	/**
	 * Scans every endpoint of the claimed interface; when there are several in one direction, the
	 * last IN and the last OUT are kept. Direction 0 is UsbConstants.USB_DIR_OUT. An interface
	 * without an IN endpoint leaves inEndpoint null and inMaxPacketSize at its previous value.
	 */
	private void initEndpoints(UsbDeviceConnection connection, UsbInterface iface) {
		for (int endpointIndex = 0; endpointIndex < iface.getEndpointCount(); endpointIndex++) {
			if (iface.getEndpoint(endpointIndex).getDirection() == UsbConstants.USB_DIR_IN) {
				this.inEndpoint = iface.getEndpoint(endpointIndex);
				this.inMaxPacketSize = this.inEndpoint.getMaxPacketSize();
				Log.d("usbDeviceDriver", "find inEndpoint=" + this.inEndpoint + "index=" + endpointIndex);
				Log.d("usbDeviceDriver", "mInEndpointMaxPacketSize=" + this.inMaxPacketSize);
			} else if (iface.getEndpoint(endpointIndex).getDirection() == 0) {
				this.outEndpoint = iface.getEndpoint(endpointIndex);
				this.outMaxPacketSize = this.outEndpoint.getMaxPacketSize();
				Log.d("usbDeviceDriver", "find outEndpoint=" + this.outEndpoint + "index=" + endpointIndex);
				Log.d("usbDeviceDriver", "mOutEndpointMaxPacketSize=" + this.outMaxPacketSize);
			}
		}
	}

	/**
	 * Returns 0 whether or not a device was open. The read thread is cancelled before the
	 * interface is released and the connection closed. The 300 ms and 500 ms pauses run with the
	 * lock held, so close blocks other locked calls for at least 0.8 seconds.
	 */
	public int closeDeviceUSB() {
		lock.lock();

		if (!this.deviceOpen) {
			Log.d("usbDeviceDriver", "usb device not open");
			lock.unlock();
			return 0;
		}
		Log.d("usbDeviceDriver", "closeDeviceUSB begin");
		if (this.readThread != null) {
			this.readThread.cancel();
			this.readThread = null;
		}
		if (this.connection != null) {
			this.connection.releaseInterface(this.usbInterface);
			try {
				Thread.sleep(300L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.connection.close();
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.connection = null;
		}
		try {
			context.unregisterReceiver(this.attachReceiver);
		} catch (IllegalArgumentException e) {
			Log.d("usbDeviceDriver", "Receiver not registered--3--");
		} catch (Exception e) {
			Log.d("usbDeviceDriver", "--unknown Exception catched--3--");
		}
		if (this.receiverThread != null) {
			this.receiverThread.quit();
			this.receiverThread = null;
		} else {
			Log.d("usbDeviceDriver", "broadcastThread=null--3--");
		}
		try {
			context.unregisterReceiver(this.permissionReceiver);
		} catch (IllegalArgumentException e) {
			Log.d("usbDeviceDriver", "Receiver not registered--4--");
		} catch (Exception e) {
			Log.d("usbDeviceDriver", "--unknown Exception catched--4--");
		}
		if (this.permissionThread != null) {
			this.permissionThread.quit();
			this.permissionThread = null;
		} else {
			Log.d("usbDeviceDriver", "broadcastUsbPermissionThread=null--4--");
		}

		// Resets the same session fields that open clears; parserThread, callback and the context
		// stay set so a later open can reuse them.
		this.usbManager = null;
		this.usbInterface = null;
		this.outEndpoint = null;
		this.inEndpoint = null;
		this.usbDevice = null;
		this.connection = null;
		this.interfaceReady = false;
		this.deviceOpen = false;
		this.readThread = null;
		Log.d("usbDeviceDriver", "closeDeviceUSB end");
		lock.unlock();

		return 0;
	}

	/**
	 * A null argument is ignored, so a callback once set can be replaced but not cleared.
	 */
	public void setCallback(UsbCallback callbackInfo) {
		if (callbackInfo != null) {
			this.callback = callbackInfo;
		}
	}

	/**
	 * Passes the arguments straight to UsbDeviceConnection.controlTransfer and returns its result:
	 * the byte count, or a negative value on failure. It returns -1 without any transfer when no
	 * device is open.
	 */
	public int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
		lock.lock();
		if (!this.deviceOpen) {
			Log.d("usbDeviceDriver", "usb device not open");
			lock.unlock();
			return -1;
		}
		int ret = 0;
		Log.d("usbDeviceDriver", "controlTransfer, requestType: " + requestType + ", request: " + request + ", value: " + value + ", index: " + index + ", buffer: " + BytesUtil
				.toHexString(buffer) + ", length: " + length + ", timeout: " + timeout);

		if ((ret = this.connection.controlTransfer(requestType, request, value, index, buffer, length, timeout)) < 0) {
			Log.e("usbDeviceDriver", "controlTransfer failed: " + ret);
		}
		Log.e("usbDeviceDriver", "controlTransfer data bytes: " + ret + " success!");
		lock.unlock();

		return ret;
	}

	/**
	 * Sends length bytes from the start of buffer in one bulk transfer on the OUT endpoint,
	 * without splitting by packet size. Returns -1 if not open, -2 for a null buffer or a length
	 * beyond the array, and otherwise the transferred count or bulkTransfer's negative error.
	 */
	public int writeUsbDevice(byte[] buffer, int length, int timeout) {
		lock.lock();
		if (!this.deviceOpen) {
			Log.d("usbDeviceDriver", "writeUsbDevice device not open");
			lock.unlock();
			return -1;
		}
		Log.d("usbDeviceDriver", "writeUsbDevice, data: " + BytesUtil.toHexString(buffer) + ", len: " + length + ", timeout: " + timeout);
		if ((buffer == null) || (buffer.length < length)) {
			Log.e("usbDeviceDriver", "writeUsbDevice data is invalid!");
			lock.unlock();
			return -2;
		}
		int ret = bulkTransferWrite(buffer, length, timeout);

		Log.d("usbDeviceDriver", "writeUsbDevice ret: " + ret);
		lock.unlock();

		return ret;
	}

	/**
	 * Reads up to length bytes into buffer in chunks no larger than inMaxPacketSize. Example:
	 * length 150 with a 64-byte endpoint asks for 64, 64 and then 22 bytes. A failed chunk returns
	 * the bytes already read, or -3 if none were read.
	 */
	public int readUsbDevice(byte[] buffer, int length, int timeout) {
		lock.lock();
		if (!this.deviceOpen) {
			Log.d("usbDeviceDriver", "readUsbDevice usb device is not open");
			lock.unlock();
			return -1;
		}
		Log.d("usbDeviceDriver", "readUsbDevice, len: " + length + ", timeout: " + timeout);
		if ((buffer == null) || (buffer.length < length)) {
			Log.e("usbDeviceDriver", "readUsbDevice data is invalid");
			lock.unlock();
			return -2;
		}

		int recvlen = 0;
		int sendlen = length;

		// sendlen counts the bytes still wanted; recvlen is both the total so far and the write
		// offset into buffer.
		while (sendlen != 0) {
			int readlen = sendlen > this.inMaxPacketSize ? this.inMaxPacketSize : sendlen;
			byte[] recvdata = bulkTransferRead(readlen, timeout);
			if (recvdata == null) {
				if (recvlen > 0) {
					lock.unlock();
					return recvlen;
				}
				Log.e("usbDeviceDriver", "readUsbDevice failed!");
				lock.unlock();

				return -3;
			}

			// A zero-length result is retried once with the same size. If the retry also gives
			// zero bytes, nothing is copied and the loop asks again.
			if (recvdata.length == 0) {
				Log.d("usbDeviceDriver", "readUsbDevice recv len=0, read again");

				recvdata = bulkTransferRead(readlen, timeout);
			}

			if (recvdata == null) {
				if (recvlen > 0) {
					lock.unlock();
					return recvlen;
				}
				Log.d("usbDeviceDriver", "readUsbDevice read failed!");
				lock.unlock();

				return -3;
			}

			System.arraycopy(recvdata, 0, buffer, recvlen, recvdata.length);

			recvlen += recvdata.length;
			sendlen -= recvdata.length;
			if (sendlen <= 0) {
				// Clamps to 0 in case a read returns more than was asked. Each chunk from
				// bulkTransferRead is at most readlen bytes, so sendlen does not go below 0.
				sendlen = 0;
			}
		}
		Log.d("usbDeviceDriver", "readUsbDevice, len: " + recvlen + ", data: " + BytesUtil.toHexString(buffer));
		lock.unlock();

		return recvlen;
	}

	/**
	 * Called by writeUsbDevice with the lock held; it rechecks deviceOpen and returns the
	 * bulkTransfer result unchanged.
	 */
	private int bulkTransferWrite(byte[] buffer, int length, int timeout) {
		Log.d("usbDeviceDriver", "bulkTransferWrite, data: " + BytesUtil.toHexString(buffer) + ", len: " + length + ", tiemout: " + timeout);
		if (!this.deviceOpen) {
			Log.e("usbDeviceDriver", "bulkTransferWrite device not open");
			return -1;
		}
		int bulkLen = this.connection.bulkTransfer(this.outEndpoint, buffer, length, timeout);
		if (bulkLen < 0) {
			Log.e("usbDeviceDriver", "bulkTransferWrite fail: " + bulkLen);
		} else {
			Log.d("usbDeviceDriver", "bulkTransferWrite write " + bulkLen + " bytes data success!");
		}
		return bulkLen;
	}

	/**
	 * Returns null when not open or when bulkTransfer fails, and otherwise a new array of exactly
	 * the received length, which may be empty. readUsbDevice asks for at most inMaxPacketSize
	 * bytes per call, and bulkTransfer fills at most length bytes of the 4096-byte scratch buffer.
	 */
	private byte[] bulkTransferRead(int length, int timeout) {
		Log.d("usbDeviceDriver", "bulkTransferRead, len: " + length + ", timeout: " + timeout);
		if (!this.deviceOpen) {
			Log.e("usbDeviceDriver", "bulkTransferRead device not open");
			return null;
		}

		byte[] recvData = new byte[4096];

		int bulkLen = this.connection.bulkTransfer(this.inEndpoint, recvData, length, timeout);
		if (bulkLen < 0) {
			Log.e("usbDeviceDriver", "bulkTransferRead bulkTransfer fail: " + bulkLen);
			return null;
		}
		Log.d("usbDeviceDriver", "bulkTransferRead read: " + bulkLen + " bytes data!");

		Log.d("usbDeviceDriver", "bulkTransferRead read data: " + BytesUtil.toHexString(Arrays.copyOf(recvData, bulkLen)));
		// The result is bulkLen bytes long, so a short transfer returns only the bytes that were
		// actually received.
		byte[] result = Arrays.copyOf(recvData, bulkLen);
		return result;
	}

	/**
	 * Sends control request 34 with request type 33, value 0 and index 0. Because length is 0
	 * there is no data stage, and the 100-byte buffer is never transferred. It goes through
	 * controlTransfer, so it needs an open device and returns that method's result.
	 */
	private int setControlLineState() {
		int timeout = 3000;
		int length = 0;
		int requestType = 33;
		int request = 34;
		int value = 0;
		int index = 0;
		byte[] buf = new byte[100];

		int ret = controlTransfer(requestType, request, value, index, buf, length, timeout);
		Log.d("usbDeviceDriver", "SetControlLineState ret=" + ret);
		return ret;
	}

	/**
	 * Sends the 7-byte buffer below as the data stage of request 32 through controlTransfer, so it
	 * also needs an open device and returns that method's result.
	 */
	private int setLineCoding() {
		int timeout = 3000;
		int length = 7;
		int requestType = 33;
		int request = 32;
		int value = 0;
		int index = 0;
		// CDC line coding: 9600 baud (little endian), 1 stop bit, no parity, 8 data bits
		byte[] buf = new byte[7];
		buf[0] = -128;
		buf[1] = 37;
		buf[2] = 0;
		buf[3] = 0;
		buf[4] = 0;
		buf[5] = 0;
		buf[6] = 8;

		int ret = controlTransfer(requestType, request, value, index, buf, length, timeout);
		Log.d("usbDeviceDriver", "SetControlLineState ret=" + ret);
		return ret;
	}

	/**
	 * Opens the device as openDeviceUSB() does and passes its error codes through unchanged. It
	 * then sends setControlLineState and setLineCoding with 100 ms pauses around them, and if
	 * either request fails it closes the device and returns -10. If a device is already open it
	 * returns 0 without sending either request.
	 */
	public int openDeviceUSB_cdcAcm() {
		lock.lock();

		if (this.deviceOpen) {
			Log.d("usbDeviceDriver", "usb device has opened");
			lock.unlock();
			return 0;
		}
		// The lock is released before openDeviceUSB(), which takes it again. If another thread
		// opens the device in between, openDeviceUSB() just returns 0.
		lock.unlock();

		int openRet = openDeviceUSB();
		if (openRet != 0) {
			Log.d("usbDeviceDriver", "openDeviceUSB failed,ret=" + openRet);
			return openRet;
		}
		try {
			Thread.sleep(100L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		int setRet = setControlLineState();
		if (setRet < 0) {
			Log.d("usbDeviceDriver", "cdcAcm_SetControlLineState failed,ret=" + setRet);
			closeDeviceUSB();
			return -10;
		}
		try {
			Thread.sleep(100L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		setRet = setLineCoding();
		if (setRet < 0) {
			Log.d("usbDeviceDriver", "cdcAcm_SetLineCoding failed--2,ret=" + setRet);
			closeDeviceUSB();
			return -10;
		}
		return 0;
	}

	/**
	 * Must be called before a successful open, which links this parser to the new ReadThread. The
	 * reference stays set across close, and a new value affects only the next open.
	 */
	public void setParserThread(ParserThread thread) {
		Log.d("usbDeviceDriver", "setParserThread");
		this.parserThread = thread;
	}
}
