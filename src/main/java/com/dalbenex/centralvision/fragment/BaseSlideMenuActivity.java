/*
 * Creates a SlideMenu in onCreate and makes it the whole content view. Subclasses must call
 * super.onCreate before setSlideRole or getSlideMenu, which both rely on the field. setSlideRole
 * places each inflated layout by comparing its resource id with the two menu layouts.
 */
package com.dalbenex.centralvision.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.aretha.slidemenu.SlideMenu;
import com.dalbenex.centralvision.R;

/**
 * An Activity whose content view is a SlideMenu. Subclasses fill it with setSlideRole, from
 * onContentChanged, which setContentView calls here.
 */
public class BaseSlideMenuActivity extends Activity {
	private SlideMenu slideMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slideMenu = new SlideMenu(this);
		setContentView(slideMenu);
	}

	public SlideMenu getSlideMenu() {
		return slideMenu;
	}

	/**
	 * Inflates the layout into the slide menu: layout_primary_menu as the left menu,
	 * layout_secondary_menu as the right menu, any other layout as the content.
	 */
	public void setSlideRole(int layout) {
		// The menu is passed as the parent so the view gets its layout params, but attachToRoot is
		// false; the setter below does the adding.
		View view = getLayoutInflater().inflate(layout, slideMenu, false);
		if (layout == R.layout.layout_primary_menu) {
			slideMenu.setPrimaryMenu(view);
		} else if (layout == R.layout.layout_secondary_menu) {
			slideMenu.setSecondaryMenu(view);
		} else {
			slideMenu.setContent(view);
		}
	}
}
