// Stand-in for the Google Mobile Ads SDK's adapter creator (mangled name).
package b.c.b.a.f.a;

public final class s9 {
}
