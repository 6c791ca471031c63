/*
 * Callback that receives the NttProvisioningData produced by a provisioning data request.
 */
package com.allaza.AGEphone.Activity.Data.Provisioning;

public interface OnRequestProvisioningDataResultListener {
	void onRequestProvisioningDataResult(NttProvisioningData provisioningData);
}
