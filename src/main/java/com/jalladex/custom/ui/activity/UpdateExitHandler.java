package com.jalladex.custom.ui.activity;

import com.jalladex.custom.net.entity.ClientUpdateInfo;

/**
 * Mandatory update: Update opens the download address and leaves, Exit leaves.
 */
class UpdateExitHandler extends UpdateConfirmHandler {

	UpdateExitHandler(MainActivity activity, ClientUpdateInfo updateInfo) {
		super(activity, updateInfo);
	}

	@Override
	public void onConfirm(int dialogId) {
		super.onConfirm(dialogId);
		// Leaves whether or not a download address was there, so the update cannot be skipped.
		activity.finish();
	}

	@Override
	public void onCancel(int dialogId) {
		activity.finish();
	}
}
