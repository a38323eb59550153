// Stands in for the GL10 that the host's GL thread hands to the renderer (Robolectric has none).
package host;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class HostGL10 {
    // glGenTextures(n, ids, offset) hands out 1, 2, 3, ...; every other call does nothing
    public static GL10 create() {
        int[] nextId = { 1 };
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("glGenTextures") && args[1] instanceof int[]) {
                        int[] ids = (int[]) args[1];
                        for (int i = 0; i < (Integer) args[0]; i++)
                            ids[(Integer) args[2] + i] = nextId[0]++;
                    }
                    Class<?> type = method.getReturnType();
                    if (type == int.class)
                        return 0;
                    if (type == boolean.class)
                        return false;
                    return null;
                });
    }
}
