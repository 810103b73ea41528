/*
 * Sets up Flurry analytics and forwards game events to it. fnCreate builds the agent from the
 * activity's application context and the API key string resource. fnSendLog treats the literal
 * "Empty" as "no value", so callers always pass all seven strings.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.briritra.mergeaquarium.gp.R;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;

import java.util.HashMap;
import java.util.Map;

public class MyFlurry
{
    private AppActivity m_AppActivity = null;
    public MyFlurry() { }

    public void fnCreate( AppActivity   pAppActivity)
    {
        m_AppActivity = pAppActivity;

        // Initialize your Flurry instance
        new FlurryAgent.Builder()
                .withDataSaleOptOut(false) //CCPA - Do Not Sell
                .withCaptureUncaughtExceptions(true)
                .withIncludeBackgroundSessionsInMetrics(true)
                .withLogLevel(Log.VERBOSE)
                .withPerformanceMetrics(FlurryPerformance.ALL)
                .withLogEnabled(true)
                .build(m_AppActivity.getApplicationContext(), m_AppActivity.getApplicationContext().getString(R.string.flurry_api_key));

    }
    public void    fnSendLog(String pEvnetName, String pKey_1 , String pValue_1  ,String pKey_2 , String pValue_2 ,String pKey_3 , String pValue_3  )
    {
        // An event whose name is "Empty" is not logged at all. A null argument throws
        // NullPointerException at the equals calls.
        if(pEvnetName.equals("Empty") )
            return;

        Map<String, String> eventParams = new HashMap<String, String>();

        // A pair is added only when both key and value are set, so ("level","Empty") is skipped.
        // If two pairs use the same key, the later value overwrites the earlier one.
        if( !pKey_1.equals("Empty") &&  !pValue_1.equals("Empty"))
            eventParams.put(pKey_1, pValue_1);
        if( !pKey_2.equals("Empty") &&  !pValue_2.equals("Empty"))
            eventParams.put(pKey_2, pValue_2);
        if( !pKey_3.equals("Empty") &&  !pValue_3.equals("Empty"))
            eventParams.put(pKey_3, pValue_3);

        // The event is still logged with an empty map when all three pairs are skipped.
        FlurryAgent.logEvent(pEvnetName, eventParams);

    }
}
