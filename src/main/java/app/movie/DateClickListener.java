package app.movie;

import android.view.View;

class DateClickListener implements View.OnClickListener{
	final DateAdapter adapter;

	DateClickListener(DateAdapter adapterThis) {
		this.adapter = adapterThis;
	}

	@Override
	public void onClick(View v) {
		if (adapter.selectedHolder != null) {
			adapter.selectedHolder.setSelected(false);
		}
		adapter.selectedHolder = (DateViewHolder) v.getTag();
		adapter.selectedHolder.setSelected(true);
		adapter.selectedPosition = adapter.selectedHolder.position;
		if (adapter.listener != null) {
			adapter.listener.onDateSelected(adapter.selectedHolder.position, adapter.selectedHolder.label.getText().toString());
		}
	}
}
