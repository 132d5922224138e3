/*
 * Buy-button handler. It passes the row's tag, which is the ShowInfo set by
 * ScheduleViewHolder.bind, to the holder's buy listener when one is set.
 */
package app.movie;

import android.view.View;

class ScheduleClickListener implements View.OnClickListener {
	final ScheduleViewHolder holder;

	ScheduleClickListener(ScheduleViewHolder holderThis) {
		this.holder = holderThis;
	}

	public void onClick(View v) {
		if (holder.buyListener != null) {
			holder.buyListener.onBuyClick(holder.itemView.getTag());
		}
	}
}
