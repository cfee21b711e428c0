/*
 * Holds the leading segment of the billing public key string.
 */
package com.android.vending.billing.util;

public class AppProperties {
	public static final String BASE_64_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnSPpMACOKdF4LuR3aK90ITC+BoE5An2/buEfiEnPggXX0rjvSYKRPc";
}
