package com.teldelio.safeguard;

import android.content.Context;

import com.teldelio.safeguard.fs.SGContext;
import com.teldelio.safeguard.password.IPrefs;
import com.teldelio.safeguard.password.ISqlCipherManager;
import com.teldelio.safeguard.password.Prefs;
import com.teldelio.safeguard.password.PrefsProxy;
import com.teldelio.safeguard.password.SqlCipherManager;
import com.teldelio.safeguard.password.SqlCipherManagerProxy;
import com.teldelio.safeguard.policy.IPwdPolicyPrefs;
import com.teldelio.safeguard.policy.PwdPolicyPrefs;
import com.teldelio.safeguard.policy.PwdPolicyPrefsProxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Chooses between local implementations and proxies. It forwards static and instance calls by
 * reflection to a class of the same name, loaded through the context's class loader.
 */
public class SZSecurityLibFactory {

    private static final String TAG = "SZSecurityLibFactory";

    /**
     * Defaults to true, so every getter returns a proxy and every forwarding call targets the
     * loaded class. initialize clears it when the master class is this very class (one-app build).
     */
    public static boolean mIsSlave = true;

    public static Class<?> mMasterFactoryClass = null;

    private static Context mContext;

    /**
     * Must run before any other method here, because getMasterClass and the proxy getters read
     * mContext.
     */
    public static void initialize(Context context) {
        mContext = context;
        // The secure file system reads its context from SGContext.
        SGContext.setApplicationContext(context.getApplicationContext());

        if (mIsSlave) {
            mMasterFactoryClass = getMasterClass(SZSecurityLibFactory.class.getName());
            // In a one-app build the "master" is this class itself, and forwarding to it would call
            // back into the caller without end: use the local implementations.
            mIsSlave = mMasterFactoryClass != SZSecurityLibFactory.class;
        }
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Returns null when the class loader cannot find the name; the exception is only printed.
     */
    public static Class<?> getMasterClass(String className) {
        Class<?> clazz = null;

        try {
            clazz = mContext.getClassLoader().loadClass(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clazz;
    }

    /**
     * Determine if arguments types match given parameters types
     *
     * @param args       The arguments
     * @param paramTypes The parameter types
     * @return true if the types match, false otherwise
     */
    public static boolean parametersSignaturesMatch(Object[] args, Class<?>[] paramTypes) {
        // Types match by exact class name along each argument's superclass chain only. Interfaces
        // are not checked, a primitive parameter such as "int" never equals a boxed argument's
        // name, and a null argument throws NullPointerException.
        boolean res = false;

        if (args.length == paramTypes.length) {
            int i = 0;

            for (; i < paramTypes.length; i++) {
                boolean goSearch = true;
                String name = paramTypes[i].getName();
                Class<?> className = args[i].getClass();

                while ((className != null) && goSearch) {
                    if (name.equals(className.getName())) {
                        goSearch = false;
                    }

                    className = className.getSuperclass();
                }

                if (goSearch) {
                    break;
                }
            }

            // i reaches paramTypes.length only if no argument broke the loop, so zero arguments
            // match zero parameters.
            if (i == paramTypes.length) {
                res = true;
            }
        }

        return res;
    }

    /**
     * Returns the first public method, inherited ones included, whose name and parameters match,
     * or null if none does. Order among overloads follows getMethods.
     */
    private static Method findMethod(Class<?> cls, String methodName, Object... args) {
        Method method = null;

        Method[] methods = cls.getMethods();
        for (Method m : methods) {
            if (methodName.equals(m.getName())) {
                if (parametersSignaturesMatch(args, m.getParameterTypes())) {
                    method = m;
                    break;
                }
            }
        }

        return method;
    }

    /**
     * Calls the master's static method with the caller's class name, method name and arguments
     */
    public static Object invokeMasterClassMethod(Object... args) throws IllegalAccessException, InvocationTargetException {
        // Stack index 1 is the direct caller, so the caller's own class and method name pick the
        // target. Call this straight from the forwarding method; the null receiver means the
        // target must be static.
        Class<?> cls = SZSecurityLibFactory.getMasterClass(new Throwable().getStackTrace()[1].getClassName());
        String methodName = new Throwable().getStackTrace()[1].getMethodName();
        Method method = findMethod(cls, methodName, args);

        return method.invoke(null, args);
    }

    /**
     * Invoke master methods with same name and same parameters
     */
    public static Object invokeMasterMethod(Object obj, Object... args) throws IllegalAccessException, InvocationTargetException {
        // The receiver's runtime class name picks the class; the direct caller's name picks the
        // method.
        Class<?> cls = SZSecurityLibFactory.getMasterClass(obj.getClass().getName());
        String methodName = new Throwable().getStackTrace()[1].getMethodName();
        Method method = findMethod(cls, methodName, args);

        return method.invoke(obj, args);
    }

    public static ISqlCipherManager getSqlCipherManager() {
        // The cipher manager comes from getInstance in both modes, while the prefs objects are
        // created anew on each call.
        return mIsSlave ? SqlCipherManagerProxy.getInstance(mContext) : SqlCipherManager.getInstance();
    }

    public static IPwdPolicyPrefs getPwdPolicyPrefs() {
        return mIsSlave ? new PwdPolicyPrefsProxy(mContext) : new PwdPolicyPrefs();
    }

    public static IPrefs getPrefs() {
        return mIsSlave ? new PrefsProxy(mContext) : new Prefs();
    }
}
