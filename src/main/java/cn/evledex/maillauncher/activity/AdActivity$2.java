package cn.evledex.maillauncher.activity;

import cn.evledex.maillauncher.util.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AdActivity$2 implements Response.ErrorListener {
    final AdActivity activity;

    AdActivity$2(AdActivity outer) {
        activity = outer;
    }

    @Override
    public void onErrorResponse(VolleyError volleyerror) {
        // Network errors are only logged. Nothing else here reacts to them.
        Logger.debug("error", volleyerror.getMessage());
    }
}
