// Stand-in for the Google Mobile Ads SDK's client factory (mangled name).
package b.c.b.a.f.a;

public final class ec2 {
}
