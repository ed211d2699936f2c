package hardware;

import java.lang.reflect.Method;

// The flashlight service reached by reflection, where a device has one; none is looked up here.
public final class ReflectionHelper {
    public static Object instance;
    public static Method method;

    public static Object invoke(Method method, Object target, Object[] args) {
        try {
            return method.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }
}
