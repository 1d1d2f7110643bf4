package com.calratra.common.cs.alipay;

/**
 * Merchant settings for paying through the Alipay app. This build holds no partner, seller or
 * key: they stay empty, so PayInfoUtils refuses to pay before the pay app is called.
 */
public class PartnerConfig {

	/** Whether the client offers buying through Alipay; Comm_R.SUPPORT_BUY reads it. */
	public static final boolean SUPPORT_ALIPAY = true;

	/**
	 * Created on the first getInstance call and never reset.
	 */
	private static PartnerConfig instance;

	/** Merchant partner id (empty: none configured). */
	private final String PARTNER = "";
	/** Seller account (empty: none configured). */
	private final String SELLER = "";
	/** Merchant private key, base64 PKCS8, that orders are signed with (empty: none configured). */
	private final String RSA_PRIVATE = "";
	/** Alipay's public key, base64 X.509, that pay results are checked with (empty: none configured). */
	private final String RSA_ALIPAY_PUBLIC = "";

	private PartnerConfig() {
	}

	/**
	 * Synchronized so that two threads calling this first at the same time still share one
	 * instance. The fields are final and fixed, so every instance would hold the same values
	 * anyway.
	 */
	public static synchronized PartnerConfig getInstance() {
		if (instance == null) {
			instance = new PartnerConfig();
		}
		return instance;
	}

	public String getPARTNER() {
		return PARTNER;
	}

	public String getSELLER() {
		return SELLER;
	}

	public String getRSA_PRIVATE() {
		return RSA_PRIVATE;
	}

	public String getRSA_ALIPAY_PUBLIC() {
		return RSA_ALIPAY_PUBLIC;
	}
}
