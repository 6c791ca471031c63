package com.allaza.AGEphone.Activity.SipStatus;

parcelable SipStatus;
