/*
 * Click handler shared by the date rows. It moves the adapter's selection to the clicked holder,
 * then reports that holder's position and its displayed label text, not the raw date, to the
 * listener.
 */
package app.movie;

import android.view.View;

class DateClickListener implements View.OnClickListener{
	final DateAdapter adapter;

	DateClickListener(DateAdapter adapterThis) {
		this.adapter = adapterThis;
	}

	@Override
	public void onClick(View v) {
		adapter.setSelectedHolder((DateViewHolder) v.getTag());
		if (adapter.listener != null) {
			adapter.listener.onDateSelected(adapter.selectedHolder.position, adapter.selectedHolder.label.getText().toString());
		}
	}
}
