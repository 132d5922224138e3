/*
 * Finds the six text views of one order row once and colours them from the theme; bind then fills
 * them from an Order. FinishedFragment builds one holder for each recycled list row, and
 * PayingFragment builds a single one for its order.
 */
package fragments;

import android.view.View;
import android.widget.TextView;

import res.R;
import util.FormatUtil;

import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.net.entity.Order;

/**
 * One order row: film, ticket status, cinema and hall, show time, seats and money.
 */
class OrderItemHolder {

    final View itemView;
    private TextView movieText;
    private TextView statusText;
    private TextView cinemaText;
    private TextView timeText;
    private TextView seatsText;
    private TextView moneyText;

    /**
     * itemView must contain all six ids, or the color calls below fail on a null view.
     */
    OrderItemHolder(View itemView) {
        this.itemView = itemView;
        movieText = (TextView) itemView.findViewById(R.id.order_item_movie);
        statusText = (TextView) itemView.findViewById(R.id.order_item_status);
        cinemaText = (TextView) itemView.findViewById(R.id.order_item_cinema);
        timeText = (TextView) itemView.findViewById(R.id.order_item_time);
        seatsText = (TextView) itemView.findViewById(R.id.order_item_seats);
        moneyText = (TextView) itemView.findViewById(R.id.order_item_money);

        movieText.setTextColor(ThemeHelper.getDividerColor());
        statusText.setTextColor(ThemeHelper.getColor(12));
        cinemaText.setTextColor(ThemeHelper.getColor(14));
        timeText.setTextColor(ThemeHelper.getColor(14));
        seatsText.setTextColor(ThemeHelper.getColor(14));
        moneyText.setTextColor(ThemeHelper.getColor(14));
    }

    void bind(Order order) {
        movieText.setText(order.movie_name);
        cinemaText.setText(order.cinema_name + " " + order.hall_name);
        // The show's start date and time fill the format arguments of the string resource.
        timeText.setText(itemView.getContext().getString(R.string.orders_item_time, order.start_date, order.start_time));
        seatsText.setText(order.seat_info);
        // total_money is parsed as text and trimmed: "105.00" shows as "105" and "35.50" as
        // "35.5".
        moneyText.setText(itemView.getContext().getString(R.string.orders_item_money, FormatUtil.formatMoney(order.total_money)));

        // Status 1 is issued, 2 failed, 3 still issuing, 4 closed; an unpaid order shows no status.
        int status = FormatUtil.parseInt(order.order_status);
        if (status == 1) {
            statusText.setText(R.string.orders_status_issued);
        } else if (status == 2) {
            statusText.setText(R.string.orders_status_failure);
        } else if (status == 3) {
            statusText.setText(R.string.orders_status_processing);
        } else if (status == 4) {
            statusText.setText(R.string.orders_status_closed);
        } else {
            // The status is cleared explicitly because holders are reused, and a recycled row
            // would otherwise keep the previous order's status.
            statusText.setText("");
        }
    }
}
