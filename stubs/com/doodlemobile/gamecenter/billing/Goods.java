// Stand-in for Doodle Mobile's billing Goods, which no registry serves: an item on sale by its
// SKU, told when a purchase of it succeeds.
package com.doodlemobile.gamecenter.billing;

public abstract class Goods {

	final String sku;

	public Goods(String sku) {
		this.sku = sku;
	}

	public abstract void onPurchaseSuccess();
}
