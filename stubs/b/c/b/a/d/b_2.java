// Stand-in for the Google Mobile Ads SDK's object wrapper (mangled name).
package b.c.b.a.d;

public final class b_2<T> {
    public final T a;

    public b_2(T a) {
        this.a = a;
    }
}
