/*
 * Lists the cinemas of the city passed in the intent and handles a pick according to the STATUS
 * extra. In mode 4 it returns the picked cinema and city as the activity result, and tapping the
 * city tag lets the user choose another city, which reloads the list. In the other modes it saves
 * the city and cinema to app state and prefs; mode 1 then opens the main screen and modes 2 and 3
 * send CHANGE_CINEMA. The activity closes after each pick.
 */
package com.jalladex.custom.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import adapter.CinemaAdapter;
import api.ApiClient;
import api.MemberCardApi;
import helper.Navigator;
import res.R;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeHelper;
import com.jalladex.custom.entity.City;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.ui.BaseActivity;

public class SelectCinemaActivity extends BaseActivity implements
AdapterView.OnItemClickListener { 
	private TextView tagText;
	private ImageView tagIcon;
	private ListView cinemaListView;
	private View tagLayout;
	City city;
	/**
	 * Defaults to 1 when the intent has no STATUS extra.
	 */
	int status;
	CinemaAdapter cinemaAdapter;
	private String cinemaId;



	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_cinema;
	}

	@Override
	protected void initViews() {
		tagLayout = findViewById(R.id.select_cinema_tag_layout);
		tagText = (TextView) findViewById(R.id.select_cinema_tag_text);
		tagIcon = (ImageView) findViewById(R.id.select_cinema_tag_icon);
		cinemaListView = (ListView) findViewById(R.id.select_cinema_listview);
	}

	@Override
	protected void applyThemeColors() {
		super.applyThemeColors();
		tagLayout.setBackgroundColor(ThemeHelper.getColor(2));
		if(status==4){
			tagText.setTextColor(ThemeHelper.getColor(11));
		}else
		tagText.setTextColor(ThemeHelper.getColor(16));
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();

		status = intent.getIntExtra("STATUS", 1);
		city = (City) intent.getSerializableExtra("CITY");
		cinemaId = intent.getStringExtra("CINEMA_ID");
		
 		
		cinemaAdapter = new CinemaAdapter(this, status);
		// Marks the cinema id passed in the intent as the selected one in the list.
		cinemaAdapter.setSelectedId(cinemaId);
		cinemaListView.setAdapter(cinemaAdapter);
		cinemaListView.setOnItemClickListener(this);
		showLoading();
		// Requires the CITY extra: its id selects which cinemas are requested.
		MemberCardApi.requestCinemas(null, city.id, cinemaDataListener);
		
		tagText.setText(city.name);
		if (status == 4) {
			tagIcon.setVisibility(View.VISIBLE);
			tagLayout.setOnClickListener(new CinemaTagClickListener(this));
		}
	}

	@Override
	protected void setupToolbar() {
		titleBar.setHomeAsUp(this);
		if(status==4)
		titleBar.setTitle(R.string.select_cinema_title_card);
		else
			titleBar.setTitle(R.string.select_cinema_title);
		titleBar.setHomeBackListener(new HomeBackListener(this));
	}
	
	@Override
	public void onRequestResult(String action, int code, Bundle data) { 
		super.onRequestResult(action, code, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CinemaData cinema = (CinemaData) cinemaAdapter.getItem(position); 
		if(status==4){
			Intent intent = new Intent();
			// Under the key CINEMA_ID the result carries the whole CinemaData object, not an id
			// string.
			intent.putExtra("CINEMA_ID", (CinemaData)cinemaAdapter.getItem(position));
			intent.putExtra("CITY", city);
			setResult(RESULT_OK, intent);
		}else{
			AppContext.getInstance().appState.city = city;
			AppContext.getInstance().appState.cinema = cinema;

			AppContext.getInstance().prefs.saveCity(city);
			AppContext.getInstance().prefs.saveCinema(cinema);
			 
			if (status == 1) {
				 Navigator.toMain(this);
			} else if (status == 2 ||
					status == 3) {
				notifyAction("CHANGE_CINEMA", 0, null);
			}
		} 
		finish();
		
	}
	

	@Override
	public void onBackPressed() {
		// Modes other than 3 and 4 go back through city selection, passing the same status and
		// city.
		if (status != 4 &&
				 status != 3) {
			Navigator.toCitySelect(this, status, city);	
		}
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Only mode 3 uses this custom close animation, and it applies to every exit path because
		// all of them call finish.
		if (status == 3) {
			overridePendingTransition(R.anim.menu_fade_in, R.anim.activity_close_from_top);
		}
	} 
	
	private ApiClient.ApiCallback cinemaDataListener = new CinemaDataListener(this);
	
	
	
	 
	 
	@Override
	public void onRequestError(String error_tip) { 
		super.onRequestError(error_tip);
		showLoading();
		MemberCardApi.requestCinemas(null, city.id, cinemaDataListener);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 
		// Request code 2 is the city pick from the tag. The list is cleared and reloaded only when
		// the city id changed, so the old cinemas do not stay visible during loading.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			 String lastCityId = city.id;
			city = (City) data.getSerializableExtra("CITY");
			if(!lastCityId.equals(city.id)){ 
				tagText.setText(city.name);
				showLoading();
				cinemaAdapter.clear();
				cinemaAdapter.notifyDataSetChanged();
				MemberCardApi.requestCinemas(null, city.id, cinemaDataListener);
			}
		} 
		 
	}

}
