// Stand-in for the Google Mobile Ads SDK's client registry (mangled name).
package b.c.b.a.f.a;

public final class oc2 {
    public static final oc2 j = new oc2();

    public final ec2 b_4 = new ec2();
    public final Flags f = new Flags();

    public static final class Flags {
        // Nothing overrides a flag here, so each reads as its default.
        public Boolean a(rg2 flag) {
            return flag.b;
        }
    }
}
