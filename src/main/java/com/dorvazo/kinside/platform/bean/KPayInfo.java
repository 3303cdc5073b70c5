/*
 * An immutable pair of product id and server id for one purchase, handed to the platform's pay.
 */
package com.dorvazo.kinside.platform.bean;

public class KPayInfo {
	private final String product_ID;
	private final String server_ID;

	public KPayInfo(String product_ID, String server_ID) {
		this.product_ID = product_ID;
		this.server_ID = server_ID;
	}

	public String getProduct_ID() {
		return product_ID;
	}

	public String getServer_ID() {
		return server_ID;
	}
}
