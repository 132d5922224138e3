/*
 * Shows one member card: the cinema name, card number, level, balance and expiry date. create
 * inflates the layout with no parent. The constructor finds and colors the text views once, so
 * bind only sets text and can be called again for another card.
 */
package app.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import res.R;

import util.FormatUtil;

import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.net.entity.MemberCard;

public class CardDetailView {
	public View rootView;

	private TextView cinemaName;
	private TextView cardNumber;
	private TextView cardLevel;
	private TextView balance;
	private TextView expireDate;

	public static CardDetailView create(Context context) {
		// The layout is inflated without a parent, so the caller must add rootView to a container
		// itself.
		return new CardDetailView(LayoutInflater.from(context).inflate(R.layout.layout_card_detail, null, false));
	}

	public CardDetailView(View v) {
		rootView = v;
		cinemaName = (TextView) v.findViewById(R.id.card_detail_cinema);
		cardNumber = (TextView) v.findViewById(R.id.card_detail_number);
		cardLevel = (TextView) v.findViewById(R.id.card_detail_level);
		balance = (TextView) v.findViewById(R.id.card_detail_balance);
		expireDate = (TextView) v.findViewById(R.id.card_detail_expire);

		cinemaName.setTextColor(ThemeHelper.getDividerColor());
		cardNumber.setTextColor(ThemeHelper.getDividerColor());
		cardLevel.setTextColor(ThemeHelper.getDividerColor());
		balance.setTextColor(ThemeHelper.getColor(11));
		expireDate.setTextColor(ThemeHelper.getColor(14));
	}

	public void bind(MemberCard card) {
		cinemaName.setText(card.cinema_name);
		cardNumber.setText(card.card_num);
		cardLevel.setText(card.card_level);
		// The balance is formatted by FormatUtil.formatMoney and placed into the
		// cards_detail_money string as its format argument.
		balance.setText(rootView.getContext().getString(R.string.cards_detail_money, FormatUtil.formatMoney(card.balance)));
		expireDate.setText(card.expire_date);
	}
}
