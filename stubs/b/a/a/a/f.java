// Stand-in for the Play Billing Library's BillingFlowParams (mangled name).
package b.a.a.a;

public final class f {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public int f;
    public j g;
    public boolean h;
}
