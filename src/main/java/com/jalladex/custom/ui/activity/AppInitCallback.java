package com.jalladex.custom.ui.activity;

import android.content.Context;

import api.ApiClient;
import api.ApiResponse;
import util.FormatUtil;
import util.ImageLoader;
import util.JsonUtils;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.net.entity.ClientUpdateInfo;
import com.jalladex.custom.net.entity.PromotionData;
import com.jalladex.custom.ui.ActionReceiver;

/**
 * The start-up reply: keeps the update offer, the advert and the pop-up image links, then tells
 * the screens (INIT_FINISHED, ADVERT_CHANGED, and POP_IMAGE_DOWNLOAD_FINISH once the pop-up image
 * is downloaded). A failed request leaves everything as it was.
 */
class AppInitCallback implements ApiClient.ApiCallback {
    /**
     * The application context, so the broadcasts still go out after the launcher has finished.
     */
    final Context context;

    AppInitCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(String url, ApiResponse response) {
        if (!response.isSuccess()) {
            return;
        }
        // The values are stored before the broadcasts, so receivers read the new ones.
        AppContext app = AppContext.getInstance();
        app.updateInfo = JsonUtils.parseObject(JsonUtils.getString(response.data, "update"), ClientUpdateInfo.class);
        app.advert = JsonUtils.parseObject(JsonUtils.getString(response.data, "advert"), PromotionData.class);
        String popImageUrl = JsonUtils.getString(response.data, "pop_image_url");
        // Called even when the links are empty.
        app.prefs.savePop(popImageUrl, JsonUtils.getString(response.data, "pop_link_url"));
        ActionReceiver.send(context, "INIT_FINISHED", 0, null);
        ActionReceiver.send(context, "ADVERT_CHANGED", 0, null);
        if (FormatUtil.isNotEmpty(popImageUrl)) {
            // Only a present image link is fetched. Its broadcast comes after INIT_FINISHED and
            // ADVERT_CHANGED.
            ImageLoader.fetch(popImageUrl, new Runnable() {
                @Override
                public void run() {
                    ActionReceiver.send(context, "POP_IMAGE_DOWNLOAD_FINISH", 0, null);
                }
            });
        }
    }
}
