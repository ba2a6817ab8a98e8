package com.tormetra.android.bluetooth.spp.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tormetra.android.bluetooth.spp.BluetoothSettings;
import com.tormetra.android.bluetooth.spp.listener.IBluetoothConnectionListener;
import com.tormetra.android.bluetooth.spp.listener.IBluetoothDataListener;
import com.tormetra.android.bluetooth.spp.listener.IBluetoothEnableListener;
import com.tormetra.android.core.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Bluetooth SPP (serial port profile) devices for an activity: switch Bluetooth on, pick a paired
 * device into the settings, connect devices over RFCOMM and hand what they send to the listeners,
 * one line at a time, on the UI thread.
 *
 * Connections belong to the process, not to the activity: they stay open when the activity pauses
 * (it only removes its listeners) so the next screen reuses them, and end with disconnectDevice or
 * when the device goes away.
 */
public class BluetoothActivityExtension<T extends Activity & IBluetoothActivity> {

	private static final String LOGTAG = BluetoothActivityExtension.class.getName();

	public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static final int REQUEST_ENABLE_BLUETOOTH = 7301;
	public static final int REQUEST_BLUETOOTH_PERMISSION = 7302;

	/**
	 * A line without CR/LF at its end is delivered after this pause in the data.
	 */
	private static final long LINE_FLUSH_DELAY_MS = 200;

	private static final Map<String, Connection> CONNECTIONS = new HashMap<>();

	private final T activity;

	private String pendingPickKey;
	private boolean permissionRequested;

	// the connecting round in progress, and the last one (for retry)
	private ProgressDialog progressDialog;
	private ProgressDialogParameter progressParameter;
	private Collection<ConnectionDeviceParameter> lastConnectionParameters;
	private ProgressDialogParameter lastDialogParameter;
	private AlertDialog failedDialog;

	private final IBluetoothConnectionListener progressListener = new IBluetoothConnectionListener() {
		@Override
		public void onConnected(String deviceAddress) {
			checkProgress();
		}

		@Override
		public void onConnectionFailed(String deviceAddress) {
			checkProgress();
		}

		@Override
		public void onDisconnected(String deviceAddress) {
			if (progressParameter == null) {
				onConnectionLost(deviceAddress);
			}
		}
	};

	public BluetoothActivityExtension(T activity) {
		this.activity = activity;
	}

	public T getActivity() {
		return activity;
	}

	public boolean isBluetoothAvailable() {
		return getAdapter() != null;
	}

	public boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = getAdapter();
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * Asks the user to switch Bluetooth on. The answer arrives in onActivityResult, which the activity
	 * forwards, and goes to the activity's IBluetoothEnableListener.
	 */
	@SuppressLint("MissingPermission")
	public void enableBluetooth() {
		if (!ensurePermission()) {
			return;
		}
		Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		activity.startActivityForResult(intent, REQUEST_ENABLE_BLUETOOTH);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_ENABLE_BLUETOOTH) {
			return;
		}
		String pickKey = pendingPickKey;
		pendingPickKey = null;
		if (resultCode == Activity.RESULT_OK || isBluetoothEnabled()) {
			if (activity instanceof IBluetoothEnableListener) {
				((IBluetoothEnableListener) activity).onBluetoothEnabled();
			}
			if (pickKey != null) {
				showPickDialog(pickKey);
			}
		} else if (activity instanceof IBluetoothEnableListener) {
			((IBluetoothEnableListener) activity).onBluetoothNotEnabled();
		}
	}

	/**
	 * Lets the user choose one of the paired devices and stores it under the preference key (see
	 * BluetoothSettings). Bluetooth is switched on first if needed.
	 */
	public void pickDevice(String preferenceKey) {
		if (!isBluetoothAvailable()) {
			showInfo(activity.getString(R.string.bluetooth_unavailable_title),
					activity.getString(R.string.bluetooth_unavailable_message));
			return;
		}
		if (!isBluetoothEnabled()) {
			pendingPickKey = preferenceKey;
			enableBluetooth();
			return;
		}
		showPickDialog(preferenceKey);
	}

	@SuppressLint("MissingPermission")
	protected void showPickDialog(final String preferenceKey) {
		if (!ensurePermission() || isActivityGone()) {
			return;
		}
		BluetoothAdapter adapter = getAdapter();
		Set<BluetoothDevice> bonded = adapter != null ? adapter.getBondedDevices() : null;
		final String title = activity.getString(R.string.bluetooth_pick_device_title);
		if (bonded == null || bonded.isEmpty()) {
			showInfo(title, activity.getString(R.string.bluetooth_pick_device_none));
			return;
		}
		final List<BluetoothDevice> devices = new ArrayList<>(bonded);
		final String currentAddress = BluetoothSettings.getDeviceAddressSharedPreference(activity, preferenceKey);
		CharSequence[] items = new CharSequence[devices.size()];
		int checked = -1;
		for (int i = 0; i < devices.size(); i++) {
			BluetoothDevice device = devices.get(i);
			String name = device.getName();
			items[i] = (name != null && !name.isEmpty() ? name + "\n" : "") + device.getAddress();
			if (device.getAddress().equalsIgnoreCase(currentAddress == null ? "" : currentAddress)) {
				checked = i;
			}
		}
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						BluetoothDevice device = devices.get(which);
						String address = device.getAddress();
						if (currentAddress != null && !currentAddress.equalsIgnoreCase(address)) {
							// the old device is no longer used by this key
							disconnectDevice(currentAddress);
						}
						BluetoothSettings.setDeviceSharedPreference(activity, preferenceKey, address, device.getName());
						activity.onDevicePicked(preferenceKey, address);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/**
	 * Connects the devices that are not yet connected and adds the listeners of every device. While
	 * connecting, a progress dialog lists the devices; afterwards a toast tells the success, or a
	 * dialog names the devices that failed and offers to retry or abort (IBluetoothActivity
	 * .onBluetoothAborted). Devices already connected only get the listeners.
	 */
	public void connectDevices(Collection<ConnectionDeviceParameter> connectionParameters, ProgressDialogParameter dialogParameter) {
		if (connectionParameters == null || connectionParameters.isEmpty()) {
			return;
		}
		lastConnectionParameters = connectionParameters;
		lastDialogParameter = dialogParameter;
		if (!ensurePermission()) {
			return;
		}
		BluetoothAdapter adapter = getAdapter();
		if (adapter == null) {
			return;
		}
		dismissProgressDialog();
		dismissFailedDialog();

		List<Connection> toConnect = new ArrayList<>();
		for (ConnectionDeviceParameter parameter : connectionParameters) {
			String address = parameter.getDeviceAddress();
			if (address == null) {
				continue;
			}
			Connection connection = getConnection(address, true);
			// this activity now listens to the device: listeners left from an earlier round go
			connection.removeAllListeners();
			for (IBluetoothConnectionListener l : parameter.getConnectionListeners()) {
				connection.addConnectionListener(l);
			}
			for (IBluetoothDataListener l : parameter.getDataListeners()) {
				connection.addDataListener(l);
			}
			connection.addConnectionListener(progressListener);
			if (!connection.isConnected()) {
				toConnect.add(connection);
			}
		}
		if (toConnect.isEmpty()) {
			return;
		}
		progressParameter = dialogParameter != null ? dialogParameter : new ProgressDialogParameter();
		showProgressDialog();
		for (Connection connection : toConnect) {
			connection.connect(adapter);
		}
		// a connection may have ended already
		checkProgress();
	}

	public void disconnectDevice(String deviceAddress) {
		Connection connection = getConnection(deviceAddress, false);
		if (connection != null) {
			// an intended close is not a lost connection
			connection.connectionListeners.remove(progressListener);
			connection.close();
		}
	}

	/**
	 * Removes every listener of the device; the connection stays open.
	 */
	public void removeAllListeners(String deviceAddress) {
		Connection connection = getConnection(deviceAddress, false);
		if (connection != null) {
			connection.removeAllListeners();
		}
	}

	public boolean isDeviceConnected(String deviceAddress) {
		Connection connection = getConnection(deviceAddress, false);
		return connection != null && connection.isConnected();
	}

	public boolean isDeviceConnecting(String deviceAddress) {
		Connection connection = getConnection(deviceAddress, false);
		return connection != null && connection.isConnecting();
	}

	protected BluetoothAdapter getAdapter() {
		BluetoothAdapter adapter = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
			if (manager != null) {
				adapter = manager.getAdapter();
			}
		} else {
			adapter = BluetoothAdapter.getDefaultAdapter();
		}
		return adapter;
	}

	/**
	 * From Android 12 on, talking to devices needs the BLUETOOTH_CONNECT permission. It is asked
	 * for once; the activity's next onResume tries again. Asked and still refused counts as
	 * Bluetooth not enabled.
	 */
	protected boolean ensurePermission() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			return true;
		}
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		if (!permissionRequested) {
			permissionRequested = true;
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_BLUETOOTH_PERMISSION);
		} else if (activity instanceof IBluetoothEnableListener) {
			((IBluetoothEnableListener) activity).onBluetoothNotEnabled();
		}
		return false;
	}

	private static synchronized Connection getConnection(String address, boolean create) {
		if (address == null) {
			return null;
		}
		String key = address.toUpperCase();
		Connection connection = CONNECTIONS.get(key);
		if (connection == null && create) {
			connection = new Connection(address);
			CONNECTIONS.put(key, connection);
		}
		return connection;
	}

	/**
	 * The devices the dialogs list: those of the dialog parameter, else those being connected.
	 */
	private List<ProgressDialogDeviceParameter> getProgressDevices(ProgressDialogParameter parameter) {
		List<ProgressDialogDeviceParameter> devices = new ArrayList<>();
		if (parameter != null && !parameter.getDeviceParameters().isEmpty()) {
			devices.addAll(parameter.getDeviceParameters());
		} else if (lastConnectionParameters != null) {
			for (ConnectionDeviceParameter p : lastConnectionParameters) {
				ProgressDialogDeviceParameter dp = new ProgressDialogDeviceParameter();
				dp.setDeviceAddress(p.getDeviceAddress());
				dp.setConnectionChecker(this);
				devices.add(dp);
			}
		}
		return devices;
	}

	private void showProgressDialog() {
		if (isActivityGone()) {
			return;
		}
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle(progressParameter.getDialogTitle());
		progressDialog.setMessage(createProgressMessage());
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				onProgressCanceled();
			}
		});
		progressDialog.show();
	}

	private String createProgressMessage() {
		StringBuilder sb = new StringBuilder();
		if (progressParameter.getDialogMessage() != null) {
			sb.append(progressParameter.getDialogMessage());
		}
		for (ProgressDialogDeviceParameter device : getProgressDevices(progressParameter)) {
			sb.append('\n').append(device.isConnected() ? "\u2713 " : "\u2026 ").append(device.getDeviceDisplay());
		}
		return sb.toString();
	}

	/**
	 * Called when a device of the round connected or failed: updates the dialog, and once no device
	 * is connecting any more, reports the outcome.
	 */
	private void checkProgress() {
		if (progressParameter == null) {
			return;
		}
		List<ProgressDialogDeviceParameter> devices = getProgressDevices(progressParameter);
		boolean connecting = false;
		List<ProgressDialogDeviceParameter> failed = new ArrayList<>();
		for (ProgressDialogDeviceParameter device : devices) {
			if (isDeviceConnecting(device.getDeviceAddress())) {
				connecting = true;
			} else if (!device.isConnected()) {
				failed.add(device);
			}
		}
		if (connecting) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.setMessage(createProgressMessage());
			}
			return;
		}
		ProgressDialogParameter parameter = progressParameter;
		progressParameter = null;
		dismissProgressDialog();
		if (failed.isEmpty()) {
			if (parameter.getToastSuccessMessage() != null && !isActivityGone()) {
				Toast.makeText(activity, parameter.getToastSuccessMessage(), Toast.LENGTH_SHORT).show();
			}
		} else {
			showFailedDialog(parameter, failed);
		}
	}

	private void onProgressCanceled() {
		ProgressDialogParameter parameter = progressParameter;
		progressParameter = null;
		progressDialog = null;
		// stop the devices still connecting
		for (ProgressDialogDeviceParameter device : getProgressDevices(parameter)) {
			if (isDeviceConnecting(device.getDeviceAddress())) {
				disconnectDevice(device.getDeviceAddress());
			}
		}
		if (isActivityGone()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(parameter != null ? parameter.getDialogCanceledTitle() : null)
				.setMessage(parameter != null ? parameter.getDialogCanceledMessage() : null)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.onBluetoothAborted();
					}
				})
				.show();
	}

	private void showFailedDialog(ProgressDialogParameter parameter, List<ProgressDialogDeviceParameter> failed) {
		if (isActivityGone()) {
			return;
		}
		StringBuilder message = new StringBuilder();
		if (parameter.getDialogFailedMessage() != null) {
			message.append(parameter.getDialogFailedMessage());
		}
		for (int i = 0; i < failed.size(); i++) {
			if (i > 0) {
				message.append('\n');
			}
			message.append(failed.get(i).getDeviceDisplay());
		}
		dismissFailedDialog();
		failedDialog = new AlertDialog.Builder(activity)
				.setTitle(parameter.getDialogFailedTitle())
				.setMessage(message.toString())
				.setCancelable(false)
				.setPositiveButton(R.string.bluetooth_retry, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						failedDialog = null;
						connectDevices(lastConnectionParameters, lastDialogParameter);
					}
				})
				.setNegativeButton(R.string.abort, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						failedDialog = null;
						activity.onBluetoothAborted();
					}
				})
				.show();
	}

	/**
	 * A connected device of this activity went away: the same choice as after a failed connect.
	 */
	private void onConnectionLost(String deviceAddress) {
		if (lastConnectionParameters == null || (failedDialog != null && failedDialog.isShowing())) {
			return;
		}
		ProgressDialogParameter parameter = lastDialogParameter != null ? lastDialogParameter : new ProgressDialogParameter();
		List<ProgressDialogDeviceParameter> failed = new ArrayList<>();
		for (ProgressDialogDeviceParameter device : getProgressDevices(parameter)) {
			if (device.getDeviceAddress() != null && device.getDeviceAddress().equalsIgnoreCase(deviceAddress)) {
				failed.add(device);
			}
		}
		if (!failed.isEmpty()) {
			showFailedDialog(parameter, failed);
		}
	}

	private void dismissProgressDialog() {
		dismissQuietly(progressDialog, "dismissProgressDialog");
		progressDialog = null;
	}

	private void dismissFailedDialog() {
		dismissQuietly(failedDialog, "dismissFailedDialog");
		failedDialog = null;
	}

	/** Dismisses the dialog (if any); a failure is only logged. */
	private static void dismissQuietly(DialogInterface dialog, String what) {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (RuntimeException ex) {
				Log.w(LOGTAG, what, ex);
			}
		}
	}

	private void showInfo(String title, String message) {
		if (isActivityGone()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	private boolean isActivityGone() {
		return activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
	}

	/**
	 * The RFCOMM connection to one device. Connecting and reading run on a thread of their own; the
	 * listeners are called on the UI thread. Incoming bytes are cut into lines at CR or LF.
	 */
	static final class Connection {

		private static final int IDLE = 0;
		private static final int CONNECTING = 1;
		private static final int CONNECTED = 2;

		private final String address;
		private final Handler mainHandler = new Handler(Looper.getMainLooper());
		private final List<IBluetoothConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
		private final List<IBluetoothDataListener> dataListeners = new CopyOnWriteArrayList<>();

		private int state = IDLE;
		private BluetoothSocket socket;
		// counts the connect attempts, so a finished earlier attempt never changes a later one's state
		private int attempt;

		// used on the UI thread only
		private final ByteArrayOutputStream line = new ByteArrayOutputStream();
		private final Runnable flushLine = new Runnable() {
			@Override
			public void run() {
				deliverLine();
			}
		};

		Connection(String address) {
			this.address = address;
		}

		synchronized boolean isConnected() {
			return state == CONNECTED;
		}

		synchronized boolean isConnecting() {
			return state == CONNECTING;
		}

		void addConnectionListener(IBluetoothConnectionListener listener) {
			if (listener != null && !connectionListeners.contains(listener)) {
				connectionListeners.add(listener);
			}
		}

		void addDataListener(IBluetoothDataListener listener) {
			if (listener != null && !dataListeners.contains(listener)) {
				dataListeners.add(listener);
			}
		}

		void removeAllListeners() {
			connectionListeners.clear();
			dataListeners.clear();
		}

		synchronized void connect(final BluetoothAdapter adapter) {
			if (state != IDLE) {
				return;
			}
			state = CONNECTING;
			final int thisAttempt = ++attempt;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					runConnection(adapter, thisAttempt);
				}
			}, "bt-spp-" + address);
			thread.setDaemon(true);
			thread.start();
		}

		/**
		 * Closing the socket also ends a connect() in progress and the read loop.
		 */
		void close() {
			BluetoothSocket s;
			synchronized (this) {
				s = socket;
				socket = null;
				if (state == CONNECTING) {
					// the attempt still running finds itself outdated
					state = IDLE;
					attempt++;
				}
			}
			closeQuietly(s);
		}

		@SuppressLint("MissingPermission")
		private void runConnection(BluetoothAdapter adapter, int thisAttempt) {
			BluetoothSocket s = null;
			try {
				BluetoothDevice device = adapter.getRemoteDevice(address.toUpperCase());
				try {
					// discovery slows a connect down
					adapter.cancelDiscovery();
				} catch (SecurityException ex) {
					Log.d(LOGTAG, "cancelDiscovery not permitted");
				}
				s = device.createRfcommSocketToServiceRecord(SPP_UUID);
				synchronized (this) {
					if (attempt != thisAttempt) {
						throw new IOException("connect cancelled");
					}
					socket = s;
				}
				s.connect();
				synchronized (this) {
					if (attempt != thisAttempt || socket != s) {
						throw new IOException("connect cancelled");
					}
					state = CONNECTED;
				}
			} catch (Exception ex) {
				Log.w(LOGTAG, "connect " + address + " failed", ex);
				endAttempt(s, thisAttempt);
				post(new Runnable() {
					@Override
					public void run() {
						for (IBluetoothConnectionListener l : connectionListeners) {
							l.onConnectionFailed(address);
						}
					}
				});
				return;
			}
			Log.d(LOGTAG, "connected " + address);
			post(new Runnable() {
				@Override
				public void run() {
					for (IBluetoothConnectionListener l : connectionListeners) {
						l.onConnected(address);
					}
				}
			});
			readLoop(s, thisAttempt);
		}

		private void readLoop(BluetoothSocket s, int thisAttempt) {
			try {
				InputStream in = s.getInputStream();
				byte[] buffer = new byte[1024];
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (n > 0) {
						final byte[] chunk = new byte[n];
						System.arraycopy(buffer, 0, chunk, 0, n);
						post(new Runnable() {
							@Override
							public void run() {
								onChunk(chunk);
							}
						});
					}
				}
			} catch (IOException ex) {
				Log.d(LOGTAG, "connection " + address + " ended: " + ex.getMessage());
			} finally {
				endAttempt(s, thisAttempt);
				post(new Runnable() {
					@Override
					public void run() {
						deliverLine();
						for (IBluetoothConnectionListener l : connectionListeners) {
							l.onDisconnected(address);
						}
					}
				});
			}
		}

		/**
		 * Closes the attempt's socket; the connection is idle again unless a later attempt has
		 * taken over.
		 */
		private void endAttempt(BluetoothSocket s, int thisAttempt) {
			closeQuietly(s);
			synchronized (this) {
				if (attempt == thisAttempt) {
					state = IDLE;
					socket = null;
				}
			}
		}

		private void onChunk(byte[] chunk) {
			mainHandler.removeCallbacks(flushLine);
			for (byte b : chunk) {
				if (b == '\r' || b == '\n') {
					deliverLine();
				} else {
					line.write(b);
				}
			}
			if (line.size() > 0) {
				mainHandler.postDelayed(flushLine, LINE_FLUSH_DELAY_MS);
			}
		}

		private void deliverLine() {
			if (line.size() == 0) {
				return;
			}
			byte[] data = line.toByteArray();
			line.reset();
			for (IBluetoothDataListener l : dataListeners) {
				try {
					l.onDataReceived(address, data);
				} catch (RuntimeException ex) {
					// one unreadable line must not end the connection or the app
					Log.e(LOGTAG, "onDataReceived " + address, ex);
				}
			}
		}

		private void post(Runnable runnable) {
			mainHandler.post(runnable);
		}

		private static void closeQuietly(BluetoothSocket s) {
			if (s != null) {
				try {
					s.close();
				} catch (IOException ex) {
					Log.d(LOGTAG, "close: " + ex.getMessage());
				}
			}
		}
	}

}
