/*
 * Makes Shopify's Storefront.Checkout Serializable, adding no fields or behaviour.
 */
package com.valrelio.valrelio;

import com.shopify.buy3.Storefront;

import java.io.Serializable;

public class ValrelioCheckout extends Storefront.Checkout implements Serializable {


}
