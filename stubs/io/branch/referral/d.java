// Stand-in for Branch's session (outside SDK, obfuscated name d of io.branch.referral.Branch): a session opened with
// a link answers the link's parameters, as the link service would, without asking a server.
package io.branch.referral;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class d {

    /** The session listener (Branch's BranchReferralInitListener). */
    public interface e {
        void onInitFinished(JSONObject referringParams, f error);
    }

    private static d instance;

    public static synchronized d a() {
        if (instance == null) {
            instance = new d();
        }
        return instance;
    }

    /** Opens a session for the link data and hands its parameters to the listener. */
    public boolean a(e listener, Uri data, Activity activity) {
        JSONObject params = new JSONObject();
        f error = null;
        try {
            if (data != null) {
                params.put("~referring_link", data.toString());
                if (data.isHierarchical()) {
                    for (String name : data.getQueryParameterNames()) {
                        params.put(name, data.getQueryParameter(name));
                    }
                }
            }
        } catch (JSONException ex) {
            error = new f(ex.getMessage());
        }
        if (listener != null) {
            listener.onInitFinished(params, error);
        }
        return error == null;
    }
}
