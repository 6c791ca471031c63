package com.allaza.AGEphone.Service;

import com.allaza.AGEphone.Activity.SipStatus.SipStatus;
import com.allaza.AGEphone.Service.SipServiceState.ReadyState;

/** The binder through which the activity side reads the SIP service's status. */
interface ServiceBinderInterface {
	SipStatus getSipStatus();
	ReadyState getReadyState();
}
