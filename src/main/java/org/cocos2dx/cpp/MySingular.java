/*
 * Holds the activity passed to fnCreate and offers entry points for purchase results, ad revenue
 * from interstitial and rewarded ads, data-sharing limits, user ids and custom events. These take
 * Play Billing and Google Mobile Ads types; only fnCreate changes any state.
 */
package org.cocos2dx.cpp;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

// Event hooks; every method here is a no-op.
public class MySingular {
	private AppActivity m_AppActivity = null;

	public void fnCreate(AppActivity A_Activity) {
		m_AppActivity = A_Activity;
	}

	public void fnPurchaseResult(String purchase_id,float price_local)
	{
	}


	public void fnPurchaseResult_ReceiptData (String purchase_id,double price_local,Purchase purchase)
	{
	}


	public void fnNoRewardADS(AdValue adValue, InterstitialAd ad)
	{
	}

	public void fnRewardADS(AdValue adValue, RewardedAd ad)
	{
	}

	public void setLimiteDataSharing(boolean a_Bool) {
	}

	public void SendSingularCustomEvent(String eventName, String k_Singular_stage, int value) {
	}
	/**
	 * An int argument binds to the int overload at compile time; any other value, including a
	 * boxed Integer, takes this Object overload.
	 */
	public void SendSingularCustomEvent(String eventName, String k_Singular_stage, Object value)
	{
	}

	public void setUserId(String UserID ) {
	}

	public void SendSingularEvent( String eventName, String k_Singular_rank, double score, Purchase purchase) {
	}

}
