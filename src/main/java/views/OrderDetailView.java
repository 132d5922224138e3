/*
 * Inflates one order layout, caches its child views and colours them from ThemeHelper in the
 * constructor, then fills them through bind(Order) and bind(List<OrderGoods>), which callers may
 * use in either order. bind(Order) fills the film, place, time, prices and order number itself and
 * passes the status, serial numbers and QR code to bindStatus, which hides that whole part when
 * mode is not 1 and no status text can be found. The last snacks list is kept in a field so
 * getGoods returns what is on screen, and taps on the snacks area go to whatever listener is set
 * when the tap happens.
 */
package views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import res.R;

import util.FormatUtil;
import util.ImageLoader;

import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.net.entity.Order;
import com.jalladex.custom.net.entity.OrderGoods;

import java.util.List;

/**
 * One order's film, cinema, time, seats, prices, snacks and ticket status, as the order confirm,
 * order detail and ticket pages show it. Mode 1 (the ticket page) always shows the status part;
 * otherwise it shows only for an order that has a status.
 */
public class OrderDetailView {

    /**
     * One listener at a time; setListener replaces it, and passing null makes taps on the snacks
     * area do nothing.
     */
    public interface OnDetailListener {
        // The snacks entry was tapped.
        void onGoodsClick();
    }

    /**
     * Public so the owner can add it to its own layout; it is inflated with no parent, so layout
     * parameters written on the layout's root element are not applied to it.
     */
    public final View view;
    private final Context context;
    /**
     * Only compared with 1, in bindStatus; the one-argument constructor passes 0.
     */
    private final int mode;
    /**
     * Null until setListener is called; the click handler checks for null, so a tap before that is
     * ignored.
     */
    private OnDetailListener listener;
    /**
     * The list reference passed to bind(goods), not a copy; null until then, or when null was
     * bound.
     */
    private List<OrderGoods> goods;

    private ImageView posterImage;
    private TextView movieNameText;
    private TextView cinemaText;
    private TextView timeText;
    private TextView versionText;
    private TextView seatText;
    private View statusLayout;
    private TextView statusText;
    private TextView showSerialText;
    private TextView serialText;
    private ImageView qrcodeImage;
    private View goodsLayout;
    private TextView goodsLabel;
    private TextView goodsText;
    private TextView ticketPriceText;
    private TextView feeText;
    private TextView totalText;
    private TextView orderNumText;

    /**
     * Mode 0 hides the status part for an order with no status text.
     */
    public OrderDetailView(Context context) {
        this(context, 0);
    }

    public OrderDetailView(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        // With a null root the inflated layout has no parent here, and attachToRoot must be false.
        view = LayoutInflater.from(context).inflate(R.layout.view_order_detail, null, false);
        posterImage = (ImageView) view.findViewById(R.id.order_detail_poster);
        movieNameText = (TextView) view.findViewById(R.id.order_detail_movie_name);
        cinemaText = (TextView) view.findViewById(R.id.order_detail_cinema);
        timeText = (TextView) view.findViewById(R.id.order_detail_time);
        versionText = (TextView) view.findViewById(R.id.order_detail_version);
        seatText = (TextView) view.findViewById(R.id.order_detail_seats);
        statusLayout = view.findViewById(R.id.order_detail_status_layout);
        statusText = (TextView) view.findViewById(R.id.order_detail_status);
        showSerialText = (TextView) view.findViewById(R.id.order_detail_show_serial);
        serialText = (TextView) view.findViewById(R.id.order_detail_serial);
        qrcodeImage = (ImageView) view.findViewById(R.id.order_detail_qrcode);
        goodsLayout = view.findViewById(R.id.order_detail_goods_layout);
        goodsLabel = (TextView) view.findViewById(R.id.order_detail_goods_label);
        goodsText = (TextView) view.findViewById(R.id.order_detail_goods);
        ticketPriceText = (TextView) view.findViewById(R.id.order_detail_ticket_price);
        feeText = (TextView) view.findViewById(R.id.order_detail_fee);
        totalText = (TextView) view.findViewById(R.id.order_detail_total);
        orderNumText = (TextView) view.findViewById(R.id.order_detail_order_num);

        // The listener field is read when the tap happens, not now, so setListener may be called
        // after construction.
        goodsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGoodsClick();
                }
            }
        });
        // Colours are read once, here; bind does not set colours again.
        applyTheme();
    }

    /**
     * Fixed ThemeHelper indexes per text view; the poster and QR images are not touched and keep
     * the layout's look.
     */
    private void applyTheme() {
        view.setBackgroundColor(ThemeHelper.getColor(1));
        movieNameText.setTextColor(ThemeHelper.getDividerColor());
        cinemaText.setTextColor(ThemeHelper.getColor(14));
        timeText.setTextColor(ThemeHelper.getColor(14));
        versionText.setTextColor(ThemeHelper.getColor(14));
        seatText.setTextColor(ThemeHelper.getDividerColor());
        statusText.setTextColor(ThemeHelper.getColor(12));
        showSerialText.setTextColor(ThemeHelper.getDividerColor());
        serialText.setTextColor(ThemeHelper.getDividerColor());
        ThemeHelper.applyHighlightBackground(goodsLayout);
        goodsLabel.setTextColor(ThemeHelper.getDividerColor());
        goodsText.setTextColor(ThemeHelper.getColor(14));
        ticketPriceText.setTextColor(ThemeHelper.getColor(14));
        feeText.setTextColor(ThemeHelper.getColor(14));
        totalText.setTextColor(ThemeHelper.getColor(11));
        orderNumText.setTextColor(ThemeHelper.getColor(14));
    }

    public void setListener(OnDetailListener listener) {
        this.listener = listener;
    }

    /**
     * Only hides the area; bind(goods) still updates its text, and nothing in this class makes it
     * visible again.
     */
    public void hideGoods() {
        goodsLayout.setVisibility(View.GONE);
    }

    /**
     * The snacks last bound with bind(goods), or null.
     */
    public List<OrderGoods> getGoods() {
        return goods;
    }

    /**
     * Writes one line per item whose count parses above zero, joined by newlines; with no such
     * line it shows the add prompt instead. Example: items with num "2", "0" and "1" give two
     * lines, for the first and third; a null list, an empty list or all-zero counts all give the
     * prompt.
     */
    public void bind(List<OrderGoods> goods) {
        // Stored before any filtering, so getGoods returns the full list, zero-count items
        // included.
        this.goods = goods;
        String text = "";
        if (goods != null) {
            for (OrderGoods item : goods) {
                // Items whose num FormatUtil.parseInt reads as zero or less are left out.
                if (FormatUtil.parseInt(item.num) > 0) {
                    // A newline only goes between lines, so the text never starts with one.
                    if (text.length() != 0) {
                        text += "\n";
                    }
                    text += context.getString(R.string.seats_detail_goods_item, item.name, item.num);
                }
            }
        }
        // An empty text at this point means no item was counted.
        goodsText.setText(text.length() == 0 ? context.getString(R.string.seats_detail_goods_add) : text);
    }

    /**
     * A null order returns at once and leaves every view showing whatever was bound before.
     */
    public void bind(Order order) {
        if (order == null) {
            return;
        }
        // The poster resource is the placeholder while the image loads.
        ImageLoader.load(order.movie_img_url, posterImage, R.drawable.home_poster_image);
        movieNameText.setText(order.movie_name);
        // text() turns a null field into an empty string, so the formatted line never prints
        // "null".
        cinemaText.setText(context.getString(R.string.seats_detail_cinema, text(order.cinema_name), text(order.hall_name)));
        timeText.setText(context.getString(R.string.seats_detail_time, text(order.start_date), text(order.start_time)));
        versionText.setText(context.getString(R.string.seats_detail_version, text(order.language), text(order.media)));
        seatText.setText(context.getString(R.string.seats_detail_seats, text(order.seat_info)));
        // All three prices go through FormatUtil.formatPrice before being put into their strings.
        ticketPriceText.setText(context.getString(R.string.seats_detail_ticket_price,
                FormatUtil.formatPrice(order.total_ticket_price)));
        feeText.setText(context.getString(R.string.seats_detail_fee, FormatUtil.formatPrice(order.order_fee)));
        totalText.setText(context.getString(R.string.seats_detail_total, FormatUtil.formatPrice(order.order_money)));
        // Set back to VISIBLE in the else branch so a view reused after an order without a number
        // shows the next number.
        if (FormatUtil.isEmpty(order.order_num)) {
            orderNumText.setVisibility(View.GONE);
        } else {
            orderNumText.setVisibility(View.VISIBLE);
            orderNumText.setText(context.getString(R.string.seats_detail_order_num, order.order_num));
        }
        bindStatus(order);
    }

    /**
     * Status text is status_result_msg, or else the name of order_status. Example: no message and
     * order_status "2" give the third name of the array. With neither, in any mode but 1, the
     * method hides the part and returns early, so the serial and QR views keep their earlier
     * content.
     */
    private void bindStatus(Order order) {
        String status = order.status_result_msg;
        if (FormatUtil.isEmpty(status)) {
            status = statusName(order.order_status);
        }
        if (mode != 1 && FormatUtil.isEmpty(status)) {
            statusLayout.setVisibility(View.GONE);
            return;
        }
        statusLayout.setVisibility(View.VISIBLE);
        // The label is joined straight to the status; in mode 1 with no status the line shows the
        // label alone.
        statusText.setText(context.getString(R.string.order_status_name) + text(status));
        if (FormatUtil.isEmpty(order.show_serial_number)) {
            showSerialText.setVisibility(View.GONE);
        } else {
            showSerialText.setVisibility(View.VISIBLE);
            showSerialText.setText(context.getString(R.string.seats_detail_show_serial, order.show_serial_number));
        }
        // Combines both serials: both present give "A  B" with two spaces; only serial_number_2
        // "77" gives "77"; neither hides the line.
        String serial = text(order.serial_number_1);
        if (FormatUtil.isNotEmpty(order.serial_number_2)) {
            serial += (serial.length() == 0 ? "" : "  ") + order.serial_number_2;
        }
        if (serial.length() == 0) {
            serialText.setVisibility(View.GONE);
        } else {
            serialText.setVisibility(View.VISIBLE);
            serialText.setText(context.getString(R.string.seats_detail_serial, serial));
        }
        // Only a value starting with "http", which also covers "https", is loaded as an image;
        // anything else, null included, hides the image.
        if (order.qrcode != null && order.qrcode.startsWith("http")) {
            qrcodeImage.setVisibility(View.VISIBLE);
            ImageLoader.load(order.qrcode, qrcodeImage, R.drawable.home_poster_image);
        } else {
            qrcodeImage.setVisibility(View.GONE);
        }
    }

    // The name of order_status "0" to "4"; empty for any other.
    private String statusName(String orderStatus) {
        // The array is read from resources on each call.
        String[] names = context.getResources().getStringArray(R.array.seats_order_status);
        int status = FormatUtil.parseInt(orderStatus);
        // The empty check comes first, so an empty status gives "" whatever parseInt returns;
        // numbers outside the array's length give "" too, never an index error.
        if (FormatUtil.isEmpty(orderStatus) || status < 0 || status >= names.length) {
            return "";
        }
        return names[status];
    }

    /**
     * Null becomes "", other values are returned unchanged.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
