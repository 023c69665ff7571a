package com.fenrorio.citrusbrowser.core;

/**
 * <p>
 * {@link NativeScreenType} contains the various type of
 * screen sizes available for native screen display, we can decide the height of
 * native screen but width will always fill up whole screen
 */
public enum NativeScreenType {
	THREE_QUARTERS {
		@Override
		public double getViewHeightFactor() {
			return 1.5;
		}
	},
	ONE_QUARTER {
		@Override
		public double getViewHeightFactor() {
			return 2.5;
		}
	};

	/**
	 * Gets viewHeightFactor
	 * 
	 * @return double which tells a view height on which portion of height will
	 *         be used
	 */
	public abstract double getViewHeightFactor();
}
