/*
 * Hosts the browser fragment in a single container view and passes back presses to it. onCreate
 * prepares the asset download manager and reads the shared config singleton. It then either picks
 * up the fragment the fragment manager restored after recreation or creates and adds a new one.
 * The pause, resume and stop overrides call the fragment's own methods only when it is not
 * attached.
 */
package com.fenrorio.citrusbrowser;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.fenrorio.citrusbrowser.core.CitrusBrowserConfig;
import com.fenrorio.graphics.AssetDownloadManager;

public class CitrusBrowserActivity extends FragmentActivity {

	private CitrusBrowserConfig config;
	private CitrusBrowserFragment citrusBrowserFragment;
	
	/**
	 * @return the citrusBrowserConfig
	 */
	public CitrusBrowserConfig getConfig() {
		return config;
	}

	@Override
	public void onBackPressed() {
		// The base implementation is not called, so back never finishes the activity here; what
		// happens depends on the fragment.
		if (citrusBrowserFragment != null) {
			citrusBrowserFragment.handleBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citrus_browser);
		AssetDownloadManager.getInstance().init(this, "FLASH_SDK");
		config = CitrusBrowserConfig.getInstance();
		if (config != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			// After recreation the fragment manager has already re-added the fragment, so looking
			// it up avoids adding a second copy to the container.
			if (savedInstanceState != null) {
				citrusBrowserFragment = (CitrusBrowserFragment) fragmentManager
						.findFragmentById(R.id.citrus_browser_frag_container);
			}
			if (citrusBrowserFragment == null) {
				citrusBrowserFragment = CitrusBrowserFragment.newInstance(this);
				fragmentManager
						.beginTransaction()
						.add(R.id.citrus_browser_frag_container,
								citrusBrowserFragment).commit();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (citrusBrowserFragment != null && !citrusBrowserFragment.isAdded()) {
			citrusBrowserFragment.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (citrusBrowserFragment != null && !citrusBrowserFragment.isAdded()) {
			citrusBrowserFragment.onResume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (citrusBrowserFragment != null && !citrusBrowserFragment.isAdded()) {
			citrusBrowserFragment.onStop();
		}
	}
}
