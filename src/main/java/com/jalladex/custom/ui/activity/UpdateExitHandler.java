package com.jalladex.custom.ui.activity;

import android.content.Intent;
import android.net.Uri;

import util.FormatUtil;

import com.jalladex.custom.net.entity.ClientUpdateInfo;
import com.jalladex.custom.ui.DialogUtil;

/**
 * Mandatory update: Update opens the download address and leaves, Exit leaves.
 */
class UpdateExitHandler implements DialogUtil.DialogCallback {

	final MainActivity activity;
	final ClientUpdateInfo updateInfo;

	UpdateExitHandler(MainActivity activity, ClientUpdateInfo updateInfo) {
		this.activity = activity;
		this.updateInfo = updateInfo;
	}

	@Override
	public void onConfirm(int dialogId) {
		if (FormatUtil.isNotEmpty(updateInfo.download_url)) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.download_url)));
		}
		activity.finish();
	}

	@Override
	public void onCancel(int dialogId) {
		activity.finish();
	}

	@Override
	public void onDismiss(int dialogId) {
	}
}
