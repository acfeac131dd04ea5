/*
 * Shows a read-only, non-clickable tile that maps an integer limiter code to one of six label
 * resources. Both the initial status string and later updates are parsed to an int, and the label
 * is re-rendered only when the code changes.
 */
package com.teltario.roggamingcenter.functionactivity.utility;

import android.content.Context;

import com.teltario.roggamingcenter.R;
import com.teltario.roggamingcenter.networkservice.ROG_GAMING_CENTER_COMMAND;

public class GPUPrefLimiter extends BaseUtility {

    /**
     * Starts at -2, which no case handles, so any first status other than -2 is rendered, -1
     * included.
     */
    int g_CurMode=-2;

    public GPUPrefLimiter(Context context, Object status,int order) {
        super(context, R.mipmap.nvidia_icon,
                R.string.GPUPerLimiter, R.layout.item_utility_status,order);
        setStatus(status);
        g_CanClick = false;
    }

    @Override
    public int getUtilityCommand() {
        return ROG_GAMING_CENTER_COMMAND.GPUPERFLIMIT;
    }


    private void ConvertStatusToDisplay(int CurMode) {
        try {
            g_CurMode = CurMode;
            // -1 and 0 both show the power label. Codes outside -1..5 update g_CurMode but keep
            // the previous text.
            switch (CurMode)
            {  case -1:
                case 0:
                UtilityStatus = g_Context.getResources().getString(R.string.GPUPerLimiter_POWER);
                break;
                case 1:
                    UtilityStatus = g_Context.getResources().getString(R.string.GPUPerLimiter_THERMAL);
                    break;
                case 2:
                    UtilityStatus = g_Context.getResources().getString(R.string.GPUPerLimiter_VOLTAGE);
                    break;
                case 3:
                    UtilityStatus = g_Context.getResources().getString(R.string.GPUPerLimiter_OPERATING);
                    break;
                case 4:
                    UtilityStatus = g_Context.getResources().getString( R.string.GPUPerLimiter_UTILIZATION);
                    break;
                case 5:
                    UtilityStatus = g_Context.getResources().getString(R.string.GPUPerLimiter_SLI_GPU_BOOST_SYNC);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            // Any exception falls back to code 4 and the utilization label. The finally block
            // still pushes the text to the view after this return.
            g_CurMode = 4;
            UtilityStatus = g_Context.getResources().getString( R.string.GPUPerLimiter_UTILIZATION);
            return;
        }
        finally {
            if(g_TextView != null) {
                g_TextView.setText(UtilityStatus);
            }
        }
    }

    @Override
    public void setStatus(Object status) {
        if(g_Context != null) {
            // Status must be a String. The parse sits outside ConvertStatusToDisplay's try, so a
            // non-numeric value throws to the caller.
            int CurMode = Integer.parseInt((String)status);
            if(g_CurMode != CurMode) {
                ConvertStatusToDisplay(CurMode);
            }
        }
    }

    @Override
    public void updatedStatus(int Command, Object Status) {
        if(g_Context != null) {
            // toString accepts both Integer and String payloads; Integer 2 parses to 2 and shows
            // the voltage label. Command is not consulted.
            int CurMode = Integer.parseInt(Status.toString());
            if(g_CurMode != CurMode) {
                ConvertStatusToDisplay(CurMode);
            }
        }
    }
}
