/*
 * Shows a city list with a letter index, highlights a locating city taken from the intent or else
 * from app state, and requests the city list. Item clicks, letter touches and the response are
 * handled by listener objects that are given this activity. The STATUS extra decides whether the
 * toolbar shows an up button. Each request error triggers a new city request.
 */
package com.jalladex.custom.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import adapter.CityAdapter;
import api.ApiClient;
import api.MemberCardApi;
import res.R;

import com.jalladex.common.viewsupport.PinnedHeaderListView;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.entity.City;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.widget.QuickLetterView;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectCityActivity extends BaseActivity {
	CityAdapter cityAdapter;
	PinnedHeaderListView cityListView;
	QuickLetterView letterView;
	
	int status;
	private String locatingText = "定位中";
	ArrayList<City> cities;
	HashMap<String, Integer> letterIndexMap;

	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_city;
	}
	
	@Override
	protected void initViews() {
		letterView = (QuickLetterView) findViewById(R.id.select_city_quick_letter);
		cityListView = (PinnedHeaderListView) findViewById(R.id.select_city_list_view);
	}
	
	@Override
	protected void applyThemeColors() {
		super.applyThemeColors(); 
	}
	
	@Override
	protected void initData() {
		 letterIndexMap = new HashMap<String, Integer>();
		
		
		Intent intent = getIntent();
		 
		 // Defaults to 0; only status 1 hides the up button in setupToolbar.
		 status = intent.getIntExtra("STATUS", 0);
		 
		 
		City locatingCity = (City) intent.getSerializableExtra("CITY");
		
		
		// Without a CITY extra, the current city from app state is used as the locating city.
		if (locatingCity == null) {
			locatingCity = AppContext.getInstance().appState.city;
		}
		
		cityAdapter = new CityAdapter(this, locatingCity);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(cityItemClickListener);
		
		 // The letter index starts empty.
		 letterView.setLetters(this,new ArrayList<String>());
		
		letterView.setOnTouchingLetterChangedListener(letterChangeListener);
		letterView.setVisibility(View.VISIBLE);
		showLoading();
		 MemberCardApi.requestCities(cityDataListener);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void setupToolbar() {
		titleBar.setTitle(R.string.select_city_title);
		if(status != 1)
			titleBar.setHomeAsUp(this);
		
	}
	
	@Override
	public void onRequestResult(String action, int reqState, Bundle bundle) {
		super.onRequestResult(action, reqState, bundle);
	}

	private PinnedHeaderListView.OnItemClickListener cityItemClickListener = new CityItemClickListener(this);

	private QuickLetterView.OnTouchingLetterChangedListener letterChangeListener = new LetterChangeListener(this);
	
	
	
	 
	private ApiClient.ApiCallback cityDataListener = new CityDataListener(this);
	
	
	/**
	 * Returns the first city whose name occurs inside the given name, so "上海市" matches a city
	 * named "上海". When none matches, it returns a new City named "定位失败". Needs cities to be loaded
	 * first.
	 */
	private City findCityByName(String name) {
		City city = null;
		for (City c : cities) {
			if (name.contains(c.name)) {
				city = c;
				break;
			}
		}
		if (city == null) {
			city = new City();
			city.name = "定位失败";
		}
		return city;
	}
	
	
	@Override
	public void onRequestError(String error_tip) { 
		// Every error shows loading again and repeats the city request.
		super.onRequestError(error_tip);
		showLoading();
		MemberCardApi.requestCities(cityDataListener);
	}
	

}
