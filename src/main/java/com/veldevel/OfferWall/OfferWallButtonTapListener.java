/*
 * Callback receiving an offer row's position when its download or share button is tapped.
 */
package com.veldevel.OfferWall;

public interface OfferWallButtonTapListener {

	void onDownloadListener(int position);

	void onShareListener(int position);
}
