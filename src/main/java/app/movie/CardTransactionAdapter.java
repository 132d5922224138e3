/*
 * Backs an expandable list of a card's transactions grouped by year. years holds the group titles,
 * and the list at the same index in transactions holds that year's rows. Both lists are kept as
 * given, so the caller keeps them in step and of equal length. Rows only display data; no child
 * can be selected.
 */
package app.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import res.R;

import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.entity.CardTransactionItem;

import java.util.List;

/**
 * A card's history: the years are the groups, each year's transactions its children.
 */
public class CardTransactionAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<String> years;
	private List<List<CardTransactionItem>> transactions;

	public CardTransactionAdapter(Context context, List<String> years, List<List<CardTransactionItem>> transactions) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.years = years;
		this.transactions = transactions;
	}

	@Override
	public int getGroupCount() {
		return years.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<CardTransactionItem> items = transactions.get(groupPosition);
		// A year whose list is null shows as a group with no children.
		return items == null ? 0 : items.size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return years.get(groupPosition);
	}

	@Override
	public CardTransactionItem getChild(int groupPosition, int childPosition) {
		return transactions.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions; with hasStableIds false, the list does not rely on them across
		// data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_card_account_year, parent, false);
			// The inner background is applied only when the view is first inflated; recycled views
			// keep it.
			ThemeHelper.applyInnerBackground(convertView);
		}
		TextView year = (TextView) convertView.findViewById(R.id.card_account_year);
		year.setTextColor(ThemeHelper.getDividerColor());
		year.setText(getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_card_account_transaction, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.card_account_title);
		TextView time = (TextView) convertView.findViewById(R.id.card_account_time);
		TextView money = (TextView) convertView.findViewById(R.id.card_account_money);
		TextView balance = (TextView) convertView.findViewById(R.id.card_account_balance);

		CardTransactionItem item = getChild(groupPosition, childPosition);
		title.setText(item.title);
		title.setTextColor(ThemeHelper.getDividerColor());
		time.setText(item.time);
		time.setTextColor(ThemeHelper.getColor(14));
		money.setText(item.money);
		money.setTextColor(ThemeHelper.getColor(11));
		// item.balance is passed into the cards_account_balance string as it is, while money is
		// shown raw.
		balance.setText(context.getString(R.string.cards_account_balance, item.balance));
		balance.setTextColor(ThemeHelper.getColor(14));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Transactions are display-only, so taps on them select nothing.
		return false;
	}
}
