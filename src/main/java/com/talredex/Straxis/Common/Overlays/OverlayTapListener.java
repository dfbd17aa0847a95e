package com.talredex.Straxis.Common.Overlays;

/**
 * Told when a map item is chosen: by a tap on its balloon, or automatically (isAuto) when the
 * user comes near it.
 */
public interface OverlayTapListener {

	public void onTap(int index, boolean isAuto);

}
