/*
 * Stand-in for the native SIP library (libNativeSIP), which cannot be had here: a Robolectric shadow of
 * NativeInterface's native methods. It plays the SIP stack and the network behind it: it keeps the
 * accounts added and the calls made from what it is given, and answers each command through
 * NativeInterface's own static callbacks, posted to the main looper in the order the real stack gives
 * them. Every remote party it dials answers; remoteCall stands for a remote party calling in and
 * remoteHangup for a remote party hanging up. No audio and no SIP messages.
 */
package com.allaza.AGEphone.Service;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(value = NativeInterface.class, isInAndroidSdk = false)
public class ShadowNativeInterface {

	/** pjsip's invalid-argument status, which the application does not show. */
	private static final int STATUS_INVALID = 70004;
	/** the real stack's status for an account that cannot be added. */
	private static final int STATUS_ACCOUNT_ADD_FAILED = 171039;

	private static final int STATE_CALLING = 1, STATE_INCOMING = 2, STATE_CONFIRMED = 5, STATE_DISCONNECTED = 6;

	/** What the stack was started with, by the native parameter's name; null while it is not running. */
	public static Map<String, Object> initialized;
	public static final Map<Integer, Account> accounts = new LinkedHashMap<>();
	public static final Map<Integer, Call> calls = new LinkedHashMap<>();
	public static float volumeMicrophone, volumeSpeaker;
	public static int activeCallForSound = -1;

	private static int nextAccountId, nextCallId;
	/** Raised by every exit, so that nothing queued before it reaches the application after it. */
	private static int generation;

	public static class Account {
		public int id;
		public String uri, domain, userId, proxy, authenticationId, password, referenceIdentifier;
		public boolean doRegister;
		public int registrationExpires, holdType, transportType, privacyType, extensionDigitCount;
		public boolean enableRandomUserIdInContactHeader, enableRandomUserInfoInContactHeader;
		public String externalAddressPrefix, externalPrefixes, dedicatedPrefixes;
		public boolean registered;
	}

	public static class Call {
		public int id, accountId, role, state, lastStatus;
		public String remoteAddress, remoteInfo, remoteUserId;
		public boolean localHold;
		public final StringBuilder dtmfDigits = new StringBuilder();
		public long startTime = System.currentTimeMillis(), connectTime;
	}

	/** Forgets everything, as a new process would. */
	@Resetter
	public static void reset() {
		initialized = null;
		accounts.clear();
		calls.clear();
		nextAccountId = 0;
		nextCallId = 0;
		activeCallForSound = -1;
		generation++;
	}

	@Implementation
	protected static int nativeSIPInitialize(String applicationName, int logLevel, int sipPort, String[] stunServerList,
			String[] codecPriorityList, String networkInterface, boolean useSymmetricResponse, int dtmfType,
			boolean useVoiceActivityDetection, int pTime, int jitterBufferSize, int ecTailLength, boolean addRtpmapForStaticPt,
			boolean enableSipHeaderUserAgent, int sipQosDscpValue, int mediaQosDscpValue, int tsx1xxRetransDelay,
			byte[] ringtoneInternal, byte[] ringtoneExternal, byte[] ringtoneDedicated, byte[] ringbacktone,
			byte[] progresstone, byte[] busytone, byte[] hanguptone, byte[] holdmusic) {
		if (initialized != null) {
			return STATUS_INVALID;
		}
		initialized = new LinkedHashMap<>();
		initialized.put("applicationName", applicationName);
		initialized.put("sipPort", sipPort);
		initialized.put("stunServerList", Arrays.asList(stunServerList));
		initialized.put("codecPriorityList", Arrays.asList(codecPriorityList));
		initialized.put("networkInterface", networkInterface);
		initialized.put("useSymmetricResponse", useSymmetricResponse);
		initialized.put("dtmfType", dtmfType);
		initialized.put("useVoiceActivityDetection", useVoiceActivityDetection);
		initialized.put("pTime", pTime);
		initialized.put("jitterBufferSize", jitterBufferSize);
		initialized.put("ecTailLength", ecTailLength);
		initialized.put("addRtpmapForStaticPt", addRtpmapForStaticPt);
		initialized.put("sipQosDscpValue", sipQosDscpValue);
		initialized.put("mediaQosDscpValue", mediaQosDscpValue);
		initialized.put("tonesLoaded", ringtoneInternal != null && holdmusic != null);
		post(() -> NativeInterface.onReadyStatusChanged(1, 1));
		return 0;
	}

	@Implementation
	protected static int nativeSIPExit() {
		boolean wasRunning = initialized != null;
		reset();
		if (wasRunning) {
			NativeInterface.onReadyStatusChanged(0, 0);
		}
		return 0;
	}

	@Implementation
	protected static void nativeSIPAccountAdd(String domain, String realm, String proxy, String registrar, String userId,
			String displayName, String authenticationId, String password, boolean doRegister, int registrationExpires,
			boolean useSessionExpires, int sessionExpires, int holdType, int transportType, int privacyType,
			boolean enableRandomUserIdInContactHeader, boolean enableRandomUserInfoInContactHeader, int extensionDigitCount,
			String externalAddressPrefix, String externalPrefixes, String dedicatedPrefixes, String referenceIdentifier) {
		if (initialized == null || domain.isEmpty() || userId.isEmpty()) {
			String message = "AccountAdd: no stack, domain or user id";
			post(() -> NativeInterface.onAccountAddResult(referenceIdentifier, STATUS_ACCOUNT_ADD_FAILED, message, message, message, -1));
			return;
		}
		Account account = new Account();
		account.id = nextAccountId++;
		account.uri = "sip:" + userId + "@" + domain;
		account.domain = domain;
		account.userId = userId;
		account.proxy = proxy;
		account.authenticationId = authenticationId;
		account.password = password;
		account.doRegister = doRegister;
		account.registrationExpires = registrationExpires;
		account.holdType = holdType;
		account.transportType = transportType;
		account.privacyType = privacyType;
		account.enableRandomUserIdInContactHeader = enableRandomUserIdInContactHeader;
		account.enableRandomUserInfoInContactHeader = enableRandomUserInfoInContactHeader;
		account.extensionDigitCount = extensionDigitCount;
		account.externalAddressPrefix = externalAddressPrefix;
		account.externalPrefixes = externalPrefixes;
		account.dedicatedPrefixes = dedicatedPrefixes;
		account.referenceIdentifier = referenceIdentifier;
		accounts.put(account.id, account);

		post(() -> NativeInterface.onAccountAddResult(referenceIdentifier, 0, "", "", "", account.id));
		if (doRegister) {
			post(() -> invokeRegistration("onRegistrationPending", account.id));
			post(() -> {
				account.registered = true;
				invokeRegistration("onRegistrationSuccessful", account.id);
			});
		}
		post(() -> NativeInterface.onReadyStatusChanged(2, 2));
	}

	@Implementation
	protected static void nativeSIPAccountRemove(int accountId, String referenceIdentifier) {
		Account account = accounts.remove(accountId);
		int status = account == null ? STATUS_INVALID : 0;
		post(() -> NativeInterface.onAccountRemoveResult(referenceIdentifier, status, message(status), message(status), message(status), accountId));
		if (account != null) {
			post(() -> invokeRegistration("onUnregister", accountId, false));
		}
	}

	@Implementation
	protected static void nativeSIPCallDial(int accountId, String calledAddress, String referenceIdentifier) {
		Account account = accounts.get(accountId);
		if (account == null || calledAddress.isEmpty()) {
			post(() -> NativeInterface.onCallDialResult(referenceIdentifier, STATUS_INVALID, message(STATUS_INVALID), message(STATUS_INVALID), message(STATUS_INVALID), -1));
			return;
		}
		Call call = newCall(account, calledAddress, 0, STATE_CALLING);
		post(() -> NativeInterface.onCallDialResult(referenceIdentifier, 0, "", "", "", call.id));
		post(() -> {
			NativeInterface.prepareAudioCallEnvironment();
			NativeInterface.startAudioCallEnvironment(false);
		});
		post(() -> invokeCall("onCallOutgoingPlaced", call.id));
		// the remote party rings, then answers
		post(() -> NativeInterface.soundPlayRingbackTone());
		post(() -> {
			NativeInterface.soundStopAllSounds();
			NativeInterface.connectAudioCallEnvironment();
			connect(call);
			invokeCall("onCallEstablished", call.id);
		});
	}

	/** The addresses of the calls this phone placed that are still known, as dialled. */
	public static List<String> dialled() {
		List<String> addresses = new ArrayList<>();
		for (Call call : calls.values()) {
			if (call.role == 0) {
				addresses.add(call.remoteAddress);
			}
		}
		return addresses;
	}

	/** The network: a remote party calls in on the first account; gives the new call's id, or -1 without an account. */
	public static int remoteCall(String remoteUserId) {
		if (accounts.isEmpty()) {
			return -1;
		}
		Call call = newCall(accounts.values().iterator().next(), remoteUserId, 1, STATE_INCOMING);
		post(() -> {
			NativeInterface.prepareAudioCallEnvironment();
			NativeInterface.startAudioCallEnvironment(true);
		});
		post(() -> invokeCall("onCallIncoming", call.id));
		return call.id;
	}

	/** The network: the remote party of a call hangs up (a ringing call is cancelled). */
	public static void remoteHangup(int callId) {
		Call call = calls.get(callId);
		if (call != null) {
			disconnect(call, call.state == STATE_CONFIRMED ? 200 : 487);
		}
	}

	@Implementation
	protected static void nativeSIPCallHangup(int callId, String referenceIdentifier) {
		Call call = calls.get(callId);
		if (answer("onCallHangupResult", referenceIdentifier, call, callId)) {
			disconnect(call, call.state == STATE_CONFIRMED ? 200 : 487);
		}
	}

	@Implementation
	protected static void nativeSIPCallHold(int callId, String referenceIdentifier) {
		hold(calls.get(callId), callId, true, "onCallHoldResult", referenceIdentifier);
	}

	@Implementation
	protected static void nativeSIPCallUnhold(int callId, String referenceIdentifier) {
		hold(calls.get(callId), callId, false, "onCallUnholdResult", referenceIdentifier);
	}

	@Implementation
	protected static void nativeSIPCallHoldAllExcept(int callId, String referenceIdentifier) {
		post(() -> NativeInterface.onCallHoldAllExceptResult(referenceIdentifier, 0, "", "", "", callId));
		for (Call call : new ArrayList<>(calls.values())) {
			if (call.id != callId && call.state == STATE_CONFIRMED && !call.localHold) {
				call.localHold = true;
				post(() -> invokeCall("onCallHold", call.id, true));
			}
		}
	}

	@Implementation
	protected static void nativeSIPCallAcceptWithResponseCodeOk(int callId, String referenceIdentifier) {
		Call call = calls.get(callId);
		if (answer("onCallAcceptWithResponseCodeOkResult", referenceIdentifier, call, callId)) {
			post(() -> {
				NativeInterface.playRingToneStop();
				NativeInterface.connectAudioCallEnvironment();
				connect(call);
				invokeCall("onCallEstablished", call.id);
			});
		}
	}

	@Implementation
	protected static void nativeSIPCallRejectWithResponseCodeBusy(int callId, String referenceIdentifier) {
		reject(calls.get(callId), callId, 486, "onCallRejectWithResponseCodeBusyResult", referenceIdentifier);
	}

	@Implementation
	protected static void nativeSIPCallRejectWithResponseCodeDecline(int callId, String referenceIdentifier) {
		reject(calls.get(callId), callId, 603, "onCallRejectWithResponseCodeDeclineResult", referenceIdentifier);
	}

	@Implementation
	protected static void nativeSIPCallAnswerWithResponseCodeCustom(int callId, int responseCode, String referenceIdentifier) {
		Call call = calls.get(callId);
		if (responseCode >= 300) {
			reject(call, callId, responseCode, "onCallAnswerWithResponseCodeCustomResult", referenceIdentifier);
		} else if (answer("onCallAnswerWithResponseCodeCustomResult", referenceIdentifier, call, callId) && call.state == STATE_INCOMING) {
			Account account = accounts.get(call.accountId);
			String first = call.remoteUserId.isEmpty() ? "" : call.remoteUserId.substring(0, 1);
			if (!first.isEmpty() && account.dedicatedPrefixes.contains(first)) {
				post(() -> NativeInterface.playRingToneDedicatedStart());
			} else if (!first.isEmpty() && account.externalPrefixes.contains(first)) {
				post(() -> NativeInterface.playRingToneExternalStart());
			} else {
				post(() -> NativeInterface.playRingToneInternalStart());
			}
		}
	}

	@Implementation
	protected static void nativeSIPCallSendDTMF(int callId, String digits, String referenceIdentifier) {
		Call call = calls.get(callId);
		if (call != null && call.state != STATE_CONFIRMED) {
			call = null;
		}
		if (answer("onCallSendDtmfResult", referenceIdentifier, call, callId)) {
			call.dtmfDigits.append(digits);
		}
	}

	@Implementation
	protected static void nativeSIPCallTransfer(int callId, int targetCallId, String referenceIdentifier) {
		Call call = calls.get(callId);
		Call target = calls.get(targetCallId);
		if (target == null) {
			call = null;
		}
		if (answer("onCallTransferResult", referenceIdentifier == null ? "" : referenceIdentifier, call, callId)) {
			// both legs leave this phone: the two remote parties now talk to each other
			disconnect(call, 200);
			disconnect(target, 200);
		}
	}

	@Implementation
	protected static void nativeSIPSetActiveCallForSound(int callId) {
		activeCallForSound = callId;
	}

	@Implementation
	protected static void nativeSIPSetAndApplyVolume(float volumeMicrophone, float volumeSpeaker) {
		ShadowNativeInterface.volumeMicrophone = volumeMicrophone;
		ShadowNativeInterface.volumeSpeaker = volumeSpeaker;
		post(() -> NativeInterface.onSetAndApplyVolumeResult(0, "", "", ""));
	}

	private static Call newCall(Account account, String address, int role, int state) {
		Call call = new Call();
		call.id = nextCallId++;
		call.accountId = account.id;
		call.role = role;
		call.state = state;
		call.remoteAddress = address;
		call.remoteInfo = address.startsWith("sip:") ? address : "sip:" + address + "@" + account.domain;
		call.remoteUserId = call.remoteInfo.substring(4).split("@")[0];
		calls.put(call.id, call);
		return call;
	}

	private static void connect(Call call) {
		call.state = STATE_CONFIRMED;
		call.lastStatus = 200;
		call.connectTime = System.currentTimeMillis();
	}

	private static void hold(Call call, int callId, boolean hold, String result, String referenceIdentifier) {
		if (call != null && call.state != STATE_CONFIRMED) {
			call = null;
		}
		if (answer(result, referenceIdentifier, call, callId)) {
			call.localHold = hold;
			post(() -> {
				invokeCall("onCallHold", callId, hold);
				if (hold) {
					NativeInterface.soundPlayHoldLocal();
				} else {
					NativeInterface.soundStopAllSounds();
				}
			});
		}
	}

	private static void reject(Call call, int callId, int sipStatus, String result, String referenceIdentifier) {
		if (call != null && call.state != STATE_INCOMING) {
			call = null;
		}
		if (answer(result, referenceIdentifier, call, callId)) {
			disconnect(call, sipStatus);
		}
	}

	/** Posts a command's result, an error where there is no such call; tells whether the command goes on. */
	private static boolean answer(String result, String referenceIdentifier, Call call, int callId) {
		int status = call == null ? STATUS_INVALID : 0;
		post(() -> invoke(result, referenceIdentifier, status, message(status), message(status), message(status), callId));
		return call != null;
	}

	private static void disconnect(Call call, int sipStatus) {
		boolean wasRinging = call.state == STATE_INCOMING;
		call.state = STATE_DISCONNECTED;
		call.lastStatus = sipStatus;
		post(() -> {
			if (wasRinging) {
				NativeInterface.playRingToneStop();
			} else {
				NativeInterface.soundStopAllSounds();
			}
			if (busyCalls() == 0) {
				NativeInterface.tearDownAudioCallEnvironment();
			}
			invokeCall("onCallDisconnected", call.id);
			calls.remove(call.id);
		});
	}

	private static int busyCalls() {
		int count = 0;
		for (Call call : calls.values()) {
			count += call.state != STATE_DISCONNECTED ? 1 : 0;
		}
		return count;
	}

	private static String message(int status) {
		return status == 0 ? "" : "Invalid argument (status " + status + ")";
	}

	private static void post(Runnable callback) {
		int postedIn = generation;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (postedIn == generation) {
				callback.run();
			}
		});
	}

	/** Calls a registration callback with the snapshot of all accounts, after the given leading arguments. */
	private static void invokeRegistration(String callback, Object... leading) {
		int count = accounts.size();
		int[] id = new int[count], expires = new int[count], status = new int[count], lastError = new int[count];
		boolean[] isDefault = new boolean[count], hasRegistration = new boolean[count], onlineStatusAvailable = new boolean[count];
		String[] uri = new String[count], statusText = new String[count], onlineStatusText = new String[count];
		int i = 0;
		for (Account account : accounts.values()) {
			id[i] = account.id;
			isDefault[i] = i == 0;
			uri[i] = account.uri;
			hasRegistration[i] = account.doRegister;
			expires[i] = account.registered ? account.registrationExpires : 0;
			status[i] = account.registered ? 200 : 100;
			statusText[i] = account.registered ? "OK" : "Trying";
			onlineStatusText[i] = "";
			i++;
		}
		List<Object> arguments = new ArrayList<>(Arrays.asList(leading));
		arguments.addAll(Arrays.asList(count, id, isDefault, uri, hasRegistration, expires, status, lastError, statusText, onlineStatusAvailable, onlineStatusText));
		invoke(callback, arguments.toArray());
	}

	/** Calls a call callback with the snapshot of all calls, after the given leading arguments. */
	private static void invokeCall(String callback, Object... leading) {
		int count = calls.size();
		int[] callId = new int[count], role = new int[count], accountId = new int[count], state = new int[count],
				lastStatus = new int[count], mediaStatus = new int[count], mediaDirection = new int[count],
				conferenceSlot = new int[count], connectDuration = new int[count], totalDuration = new int[count],
				privacyType = new int[count];
		String[] localInfo = new String[count], localContact = new String[count], localUserId = new String[count],
				remoteInfo = new String[count], remoteContact = new String[count], remoteUserId = new String[count],
				sipCallId = new String[count], stateText = new String[count], lastStatusText = new String[count],
				assertedIdentity = new String[count], calledPartyId = new String[count];
		boolean[] isOutgoing = new boolean[count], isIncoming = new boolean[count], isBusy = new boolean[count],
				isRinging = new boolean[count], isDialing = new boolean[count], isTalking = new boolean[count],
				isHold = new boolean[count], isRemoteHold = new boolean[count], isLocalHold = new boolean[count];
		int busy = 0, busyWithoutIncomingRinging = 0, outgoing = 0, incoming = 0, dialing = 0, ringing = 0, talking = 0;
		int i = 0;
		long now = System.currentTimeMillis();
		for (Call call : calls.values()) {
			Account account = accounts.get(call.accountId);
			callId[i] = call.id;
			role[i] = call.role;
			accountId[i] = call.accountId;
			localInfo[i] = account == null ? "" : account.uri;
			localContact[i] = localInfo[i];
			localUserId[i] = account == null ? "" : account.userId;
			remoteInfo[i] = call.remoteInfo;
			remoteContact[i] = call.remoteInfo;
			remoteUserId[i] = call.remoteUserId;
			sipCallId[i] = "call-" + call.id;
			state[i] = call.state;
			stateText[i] = new String[] {"NULL", "CALLING", "INCOMING", "EARLY", "CONNECTING", "CONFIRMED", "DISCONNCTD"}[call.state];
			lastStatus[i] = call.lastStatus;
			lastStatusText[i] = call.lastStatus == 0 ? "" : String.valueOf(call.lastStatus);
			mediaStatus[i] = call.state != STATE_CONFIRMED ? 0 : call.localHold ? 2 : 1;
			connectDuration[i] = call.connectTime == 0 ? 0 : (int) (now - call.connectTime);
			totalDuration[i] = (int) (now - call.startTime);
			assertedIdentity[i] = "";
			calledPartyId[i] = call.role == 0 ? call.remoteUserId : localUserId[i];
			isOutgoing[i] = call.role == 0;
			isIncoming[i] = call.role == 1;
			isBusy[i] = call.state != STATE_DISCONNECTED;
			isRinging[i] = call.state == STATE_INCOMING;
			isDialing[i] = call.state == STATE_CALLING;
			isTalking[i] = call.state == STATE_CONFIRMED;
			isHold[i] = isTalking[i] && call.localHold;
			isLocalHold[i] = isHold[i];
			busy += isBusy[i] ? 1 : 0;
			busyWithoutIncomingRinging += isBusy[i] && !isRinging[i] ? 1 : 0;
			outgoing += isBusy[i] && isOutgoing[i] ? 1 : 0;
			incoming += isBusy[i] && isIncoming[i] ? 1 : 0;
			dialing += isDialing[i] ? 1 : 0;
			ringing += isRinging[i] ? 1 : 0;
			talking += isTalking[i] ? 1 : 0;
			i++;
		}
		// 0 idle, 1 talking, 2 dialing, 3 ringing
		int overallCallState = ringing > 0 ? 3 : talking > 0 ? 1 : dialing > 0 ? 2 : 0;
		List<Object> arguments = new ArrayList<>(Arrays.asList(leading));
		arguments.addAll(Arrays.asList(busy, busyWithoutIncomingRinging, outgoing, incoming, dialing, ringing, talking, nextCallId,
				overallCallState, count, callId, role, accountId, localInfo, localContact, localUserId, remoteInfo, remoteContact,
				remoteUserId, sipCallId, state, stateText, lastStatus, lastStatusText, mediaStatus, mediaDirection, conferenceSlot,
				connectDuration, totalDuration, isOutgoing, isIncoming, isBusy, isRinging, isDialing, isTalking, isHold,
				isRemoteHold, isLocalHold, privacyType, assertedIdentity, calledPartyId));
		invoke(callback, arguments.toArray());
	}

	private static void invoke(String callback, Object... arguments) {
		try {
			for (Method method : NativeInterface.class.getDeclaredMethods()) {
				if (method.getName().equals(callback)) {
					method.setAccessible(true);
					method.invoke(null, arguments);
					return;
				}
			}
			throw new IllegalArgumentException(callback);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
