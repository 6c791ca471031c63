package com.allaza.AGEphone.Service.SipServiceState;

parcelable ReadyState;
