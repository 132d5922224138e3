/*
 * Shows a film's posters in a horizontal list. initData reads the PlayInfo extra, attaches the
 * adapter and requests the posters by movie_id. posterListener keeps the reply in posters and
 * hands the same list to the adapter. onPosterClick indexes that list, so a position means the
 * same poster in both places. onReload repeats the request for the same film.
 */
package com.jalladex.custom.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import api.ApiClient;
import api.ApiResponse;
import api.MemberCardApi;
import app.movie.PosterAdapter;
import res.R;
import util.ImageLoader;
import util.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.jalladex.custom.net.entity.PlayInfo;
import com.jalladex.custom.net.entity.PosterData;
import com.jalladex.custom.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A film's posters: the "PLAY_INFO" extra (PlayInfo) names the film; a tapped poster is shown
 * large.
 */
public class MovieDetailActivity extends BaseActivity {
	RecyclerView posterList;
	ImageView largePoster;
	PosterAdapter posterAdapter;
	PlayInfo play;
	List<PosterData> posters = new ArrayList<PosterData>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_movie_detail;
	}

	@Override
	protected void initViews() {
		posterList = (RecyclerView) findViewById(R.id.movie_detail_poster_list);
		largePoster = (ImageView) findViewById(R.id.movie_detail_poster_large);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		// Horizontal, so the posters scroll sideways in one row.
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		posterList.setLayoutManager(layoutManager);
	}

	@Override
	protected void initData() {
		// The extra is required: its movie_id is read straight away here and again in onReload.
		play = (PlayInfo) getIntent().getSerializableExtra("PLAY_INFO");
		posterAdapter = new PosterAdapter(this);
		posterList.setAdapter(posterAdapter);
		showLoading();
		MemberCardApi.requestPosters(play.movie_id, posterListener);
	}

	@Override
	protected void setupToolbar() {
		titleBar.setHomeAsUp(this);
		titleBar.setTitle(R.string.movie_detail_title);
	}

	/**
	 * Shows the poster at position large.
	 */
	public void onPosterClick(int position) {
		// Before the first successful reply posters is empty, so any position fails until the list
		// has been filled.
		ImageLoader.load(posters.get(position).poster_url, largePoster, R.drawable.home_poster_image);
	}

	@Override
	public void onReload(String url) {
		// Repeats initData's request for the same film; the url argument is not used.
		showLoading();
		MemberCardApi.requestPosters(play.movie_id, posterListener);
	}

	private ApiClient.ApiCallback posterListener = new ApiClient.ApiCallback() {
		@Override
		public void onResult(String url, ApiResponse data) {
			hideLoading();
			if (data.isSuccess()) {
				hideErrorPage(null);
				List<PosterData> list = JsonUtils.parseObject(data.data, new TypeToken<List<PosterData>>() {
				}.getType());
				// A null parse result becomes an empty list, so a reply that cannot be read just
				// shows no posters instead of leaving null in posters.
				posters = list != null ? list : new ArrayList<PosterData>();
				posterAdapter.setPosters(posters);
				posterAdapter.notifyDataSetChanged();
			} else {
				handleError(2, url, data);
			}
		}
	};
}
