// Stand-in for the Play Billing Library's SkuDetails (mangled name).
package b.a.a.a;

import org.json.JSONObject;

public final class j {
    public final JSONObject b;

    public j(JSONObject b) {
        this.b = b;
    }

    public String a() {
        return b.optString("productId");
    }

    public String b() {
        return b.optString("skuPackageName");
    }
}
