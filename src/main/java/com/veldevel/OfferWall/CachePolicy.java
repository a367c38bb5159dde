/*
 * Names the choices for combining cached data with a fresh URL fetch.
 */
package com.veldevel.OfferWall;

// Cache Policy
public enum CachePolicy
{
	GET_DATA_FROM_CACHE_ONLY, GET_DATA_FROM_URL_ONLY,
	GET_DATA_FROM_URL_IF_FAIL_GET_DATA_FROM_CACHE,
	GET_DATA_FROM_CACHE_AND_FETCH_URL_DATA_IN_BACKGROUND, NO_CACHING_POLICY
}
