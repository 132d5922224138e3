/*
 * Shows small poster images in a RecyclerView and forwards taps to
 * MovieDetailActivity.onPosterClick with the tapped position. The adapter itself is the click
 * listener for every row. bindHolder writes the position into the row's tag, and onClick reads it
 * back. serializePosters turns the current list into JSON.
 */
package app.movie;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import res.R;

import util.ImageLoader;
import util.JsonUtils;

import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.net.entity.PosterData;
import com.jalladex.custom.ui.activity.MovieDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class PosterAdapter extends RecyclerView.Adapter implements View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	private List<PosterData> posters = new ArrayList<PosterData>();

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
		bindHolder((PosterViewHolder) vh, position);
	}

	public static class PosterViewHolder extends RecyclerView.ViewHolder {
		public ImageView poster;

		public PosterViewHolder(View v) {
			super(v);
			ThemeHelper.applyHighlightBackground(v);
			poster = (ImageView) v.findViewById(R.id.movie_detail_stage_img);
		}
	}

	public PosterAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public PosterViewHolder createHolder(ViewGroup parent, int viewType) {
		// Inflated with a null parent, so the XML root's layout_* attributes are ignored.
		View v = inflater.inflate(R.layout.list_item_movie_detail_stage, null, false);
		v.setOnClickListener(this);
		return new PosterViewHolder(v);
	}

	public void bindHolder(PosterViewHolder holder, int position) {
		// Rewritten on each bind, because recycled rows move to new positions.
		holder.itemView.setTag(position);
		ImageLoader.load(posters.get(position).small_poster_url, holder.poster, R.drawable.home_poster_image);
	}

	@Override
	public int getItemCount() {
		return posters.size();
	}

	@Override
	public void onClick(View v) {
		final int position = (Integer) v.getTag();
		// The constructor's context must be a MovieDetailActivity, or this cast throws
		// ClassCastException.
		MovieDetailActivity activity = ((MovieDetailActivity) context);
		activity.onPosterClick(position);
	}

	/**
	 * Swaps the list without any change notification.
	 */
	public void setPosters(List<PosterData> posters) {
		this.posters = posters;
	}

	public String serializePosters() {
		return JsonUtils.toJson(posters);
	}

}
