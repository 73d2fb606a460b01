/*
 * Declares no fields, so an instance carries no data beyond its type.
 */
package com.torlanex.android.zuoyejun.net.model.response;

public class DelFavoriteVideoResponseModel {
}
