/*
 * A ListFragment that, once its activity is created, paints its list white and fills it with
 * one-line text rows from the R.array.data resource.
 */
package com.dalbenex.centralvision.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.dalbenex.centralvision.R;

public class BaseListFragment extends ListFragment{	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);	
		
		getListView().setBackgroundColor(Color.WHITE);
		setListAdapter(ArrayAdapter.createFromResource(getActivity(), R.array.data, android.R.layout.simple_list_item_1));
	}
}
