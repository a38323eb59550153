// Stand-in for the Play Billing Library's BillingClient (mangled name).
package b.a.a.a;

public abstract class c {
    public abstract boolean a();
}
