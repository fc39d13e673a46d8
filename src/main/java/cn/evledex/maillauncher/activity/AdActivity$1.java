package cn.evledex.maillauncher.activity;

import com.android.volley.Response;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

class AdActivity$1 implements Response.Listener<JSONObject> {
    final AdActivity activity;

    AdActivity$1(AdActivity outer) {
        activity = outer;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The ad shows its picture; a tap on it opens the link.
        activity.linkUrl = response.optString("linkUrl");
        ImageLoader.getInstance().displayImage(response.optString("imageUrl"), activity.adImage);
        activity.adImage.setOnClickListener(new AdActivity$1$1(this));
    }
}
