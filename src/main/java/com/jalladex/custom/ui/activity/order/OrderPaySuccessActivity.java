/*
 * Shows a paid order while its ticket status is fetched from the server, starting with an initial
 * status message. initData sends one status request right away and starts a PollThread.
 * updateStatus copies the latest OrderResult into the order and turns the status code into a
 * message and the visibility of the save and refresh buttons. Save draws the detail view into a
 * PNG on storage and broadcasts a media scan for it. Back sends a RETURN_MAIN_ACTIVITY event
 * instead of the default finish.
 */
package com.jalladex.custom.ui.activity.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import views.OrderDetailView;

import res.R;

import api.ApiClient.ApiCallback;
import api.MemberCardApi;

import util.FormatUtil;
import helper.Navigator;

import common.Logger;
import util.ToastUtil;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.net.entity.OrderResult;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.DialogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class OrderPaySuccessActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_CODE = 100;
    private FrameLayout layout;
    private TextView contactView;
    private TextView saveView;
    TextView refreshView;
    private OrderDetailView detailView;
    private Order order;
    /**
     * updateStatus and showFailureDialog read the latest status reply from here, so it must be set
     * before either runs.
     */
    OrderResult orderResult;
    boolean refreshing = false;
    long refreshEndTime;
    boolean firstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_pay_success;
    }

    @Override
    protected void initViews() {
        layout = (FrameLayout) findViewById(R.id.order_pay_success_layout);
        contactView = (TextView) findViewById(R.id.order_pay_success_contact);
        saveView = (TextView) findViewById(R.id.order_pay_success_save);
        refreshView = (TextView) findViewById(R.id.order_pay_success_refresh);
        // The view is built with mode 1 and goods hidden before it is attached.
        detailView = new OrderDetailView(this, 1);
        detailView.hideGoods();
        layout.addView(detailView.view);
        saveView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        contactView.setOnClickListener(this);
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        contactView.setTextColor(ThemeHelper.getColor(12));
        ThemeHelper.applyDefaultText(saveView);
        ThemeHelper.applyDefaultText(refreshView);
    }

    @Override
    protected void initData() {
        order = (Order) getIntent().getSerializableExtra("ORDER");
        // The initial state message is shown until the first status reply replaces it.
        order.status_result_msg = getString(R.string.order_init_state);
        detailView.bind(order);
        contactView.setText(getString(R.string.cinema_contact)
                + AppContext.getInstance().appState.getCinemaPhone());
        requestOrderStatus();
        new PollThread(this).start();
    }

    @Override
    protected void initToolbar() {
        titleBar.setHomeAsUp(this);
        titleBar.setTitle(R.string.order_pay_success_title);
        titleBar.setHomeBackListener(new OrderPaySuccessBackListener(this));
    }

    @Override
    public void onBackPressed() {
        sendEvent("RETURN_MAIN_ACTIVITY", 0, null);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.order_pay_success_save) {
            saveTicketImage();
        } else if (id == R.id.order_pay_success_refresh) {
            // The refreshing flag blocks repeat taps; refreshEndTime is set ten seconds ahead and is
            // read by the polling code.
            if (!refreshing) {
                requestOrderStatus();
                refreshEndTime = System.currentTimeMillis() + 10 * 1000;
                refreshing = true;
            }
        } else if (id == R.id.order_pay_success_contact) {
            Navigator.dialPhone(this, AppContext.getInstance().appState.getCinemaPhone());
        }
    }

    private void requestOrderStatus() {
        // Asks for the "ticket" status of this order number; the reply goes to statusCallback.
        MemberCardApi.queryOrderStatus(order.order_num, "ticket", statusCallback);
    }

    private ApiCallback statusCallback = new StatusCallback(this);

    final void updateStatus() {
        // Status 3 shows refresh; status 1 shows save and copies the serial numbers and QR code; 2
        // and 4 hide both buttons, and 2 also shows the failure dialog. Any other code only copies
        // order_status before the order is bound again.
        order.order_status = orderResult.order_status;
        int status = FormatUtil.parseInt(orderResult.order_status);
        if (status == 3) {
            order.status_result_msg = orderResult.msg;
            saveView.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
        } else if (status == 1) {
            order.status_result_msg = orderResult.msg;
            saveView.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
            order.show_serial_number = orderResult.show_serial_number;
            order.serial_number_1 = orderResult.serial_number_1;
            order.serial_number_2 = orderResult.serial_number_2;
            order.qrcode = orderResult.qrcode;
        } else if (status == 2
                || status == 4) {
            order.status_result_msg = orderResult.msg;
            saveView.setVisibility(View.GONE);
            refreshView.setVisibility(View.GONE);
            if (status == 2) {
                showFailureDialog();
            }
        }
        detailView.bind(order);
    }

    private void showFailureDialog() {
        // The server's warning is used when present, otherwise a fixed failure text.
        String message = orderResult.warning;
        if (FormatUtil.isEmpty(message)) {
            message = getString(R.string.order_ticket_buy_failure_warning);
        }
        DialogUtil.show(this, 0, getString(R.string.warm_tip), message,
                getString(R.string.common_ok), 0, new FailureCallback(this));
    }

    private void saveTicketImage() {
        if (order != null) {
            String filename = order.movie_name + order.start_date + "_" + order.start_time
                    + order.seat_info + ".png";
            // Spaces, colons and commas become underscores; movie "A B", date "D", time "10:30"
            // and seats "1,2" give "A_BD_10_301_2.png".
            filename = filename.replaceAll(" ", "_").replaceAll(":", "_").replaceAll(",", "_");
            Bitmap bitmap = captureView();
            saveBitmap(filename, bitmap);
        }
    }

    private Bitmap captureView() {
        Bitmap bitmap = null;
        if (detailView == null) {
            return bitmap;
        } else {
            // The bitmap takes the view's current size, so the view must already be laid out with
            // a nonzero width and height.
            bitmap = Bitmap.createBitmap(detailView.view.getWidth(), detailView.view.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            detailView.view.setDrawingCacheEnabled(true);
            canvas.drawBitmap(detailView.view.getDrawingCache(), 0, 0, new Paint());
        }
        return bitmap;

    }

    protected void saveBitmap(String filename, Bitmap bitmap) {
        Logger.debug("saveBitmap", "保存图片");
        if (bitmap == null) return;
        String appName = getResources().getString(R.string.app_name);
        // Files go into a folder named after the app under the save directory, which is created if
        // missing.
        String path = getSaveDirectory() + appName + "/";
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(path, filename);
        FileOutputStream out;
        // Any file with the same name is deleted first, so saving again overwrites it.
        if (file.exists()) file.delete();
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            Logger.debug("saveBitmap", "已经保存");
        } catch (FileNotFoundException e) {
            // On a write failure the stack trace is printed and the method returns without the
            // toast or media scan.
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The success toast and media scan run only once the file is written.
        ToastUtil.show(this, getString(R.string.save_image_succeed));
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path + filename));
        intent.setData(uri);
        sendBroadcast(intent);
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * With external storage mounted this is its root plus "/"; otherwise it is the data directory
     * plus "/data/".
     */
    public static String getSaveDirectory() {
        if (isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        }
        return Environment.getDataDirectory().getAbsolutePath() + "/data/";
    }

    public Handler handler = new StatusHandler(this);
}
