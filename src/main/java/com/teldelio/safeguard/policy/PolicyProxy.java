/*
 * Forwards every IPolicy call by reflection to a policy object whose class was loaded through a
 * host package's class loader. The constructor resolves that class once, by Policy's canonical
 * name. getMethodAndInvoke then looks up a public method on it, using the name
 * ReflectionUtils.getCallingMethodName returns and the parameter types the caller passes, and
 * invokes it on the stored instance. Each getter checks the returned object's type and unboxes it.
 * Every failure, including exceptions thrown by the target method, reaches the caller as a
 * RuntimeException.
 */
package com.teldelio.safeguard.policy;

import android.content.Context;

import com.teldelio.safeguard.util.ReflectionUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Proxies the Policy class loaded through another package's class loader.
 * 
 */
public class PolicyProxy implements IPolicy {

    /**
     * Kept as Object because a Policy class defined by another class loader is a distinct runtime
     * type, so casting this instance to this package's Policy would throw ClassCastException.
     */
    private Object policyInstance = null;

    private Context packageContext = null;

    /**
     * Set once by the constructor and used for every method lookup; it stays null if loading
     * fails.
     */
    private Class<?> policyClass = null;

    /**
     * Makes a proxy Object to the {@link com.teldelio.safeguard.policy.Policy} class and uses
     * reflection to obtain the objects for the host application. All getter methods in this class will forward to the
     * called method defined in the {@link Policy} class and retrieve the resulting value.
     * 
     * @param policyInstance
     *            Instance of {@link Policy} in the Safeguard plugin.
     * @param packageContext
     *            The context for the host application.
     */
    public PolicyProxy(Object policyInstance, Context packageContext) {
        this.policyInstance = policyInstance;
        this.packageContext = packageContext;
        try {
            // Loading by canonical name through the host context's loader yields the class the
            // instance actually belongs to, so Method objects found on it can be invoked on
            // policyInstance; a Method taken from this package's own Policy class would reject
            // that instance with IllegalArgumentException.
            this.policyClass = this.packageContext.getClassLoader().loadClass(Policy.class.getCanonicalName());
        } catch (ClassNotFoundException e) {
            // A missing class is only printed here, not thrown, so construction succeeds and
            // policyClass stays null for the lookups that follow.
            e.printStackTrace();
        }
    }

    /**
     * Uses reflection to call the method named like the calling method in the policyInstance Object.
     * 
     * @return Object returned by the method or null.
     * @throws InvocationTargetException
     *             Thrown by method.invoke
     */
    private Object getMethodAndInvoke(Class<?>[] classArgs, Object[] theArgs) throws InvocationTargetException {
        String methodName = null;
        Method m = null;
        Object obj = null;
        try {
            // The name comes from ReflectionUtils.getCallingMethodName rather than a parameter, so
            // the proxy methods depend on their own names matching the Policy methods they forward
            // to.
            methodName = ReflectionUtils.getCallingMethodName();
            // getMethod finds only public methods and needs the exact parameter types, so
            // setLockScreenTimeoutPeriod must pass int.class; Integer.class would give
            // NoSuchMethodException.
            m = this.policyClass.getMethod(methodName, classArgs);
            // invoke boxes a primitive result, so an int getter comes back as Integer and a
            // boolean getter as Boolean; an exception thrown inside the target method arrives
            // wrapped in InvocationTargetException, which is left to propagate to the caller.
            obj = m.invoke(policyInstance, theArgs);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
        // Lookup and access failures are rethrown as RuntimeException, so setters cannot fail
        // silently.
        return obj;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        try {
            // Forwards to toString on the wrapped instance rather than describing the proxy
            // itself.
            Object obj = getMethodAndInvoke(new Class[] {}, new Object[] {});
            if (!(obj instanceof String))
                throw new RuntimeException("getMethodAndInvoke returned the wrong type!");
            return (String) obj;
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getMaxPasswordHistorySize() {
        try {
            Object obj = getMethodAndInvoke(new Class[] {}, new Object[] {});
            // A null result also fails this check, so the same exception covers a null result
            // and a changed return type.
            if (!(obj instanceof Integer))
                throw new RuntimeException("getMethodAndInvoke returned the wrong type!");
            // Auto-unboxing the checked Integer gives the int result.
            return (Integer) obj;
        } catch (InvocationTargetException e) {
            // Exceptions thrown by the Policy method itself are rewrapped as unchecked, since
            // IPolicy declares no checked exceptions.
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getAutoLockWarningText() {
        try {
            Object obj = getMethodAndInvoke(new Class[] {}, new Object[] {});
            if (!(obj instanceof String))
                throw new RuntimeException("getMethodAndInvoke returned the wrong type!");
            // A null warning text also fails the instanceof check, so an instance whose text was
            // set to null makes this getter throw rather than return null.
            return (String) obj;
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getPwdStrengthMinLen() {
        try {
            Object obj = getMethodAndInvoke(new Class[] {}, new Object[] {});
            if (!(obj instanceof Integer))
                throw new RuntimeException("getMethodAndInvoke returned the wrong type!");
            return (Integer) obj;
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getPwdStrengthMinCaps() {
        try {
            Object obj = getMethodAndInvoke(new Class[] {}, new Object[] {});
            if (!(obj instanceof Integer))
                throw new RuntimeException("getMethodAndInvoke returned the wrong type!");
            return (Integer) obj;
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getPwdStrengthMinNums() {
        try {
            Object obj = getMethodAndInvoke(new Class[] {}, new Object[] {});
            if (!(obj instanceof Integer))
                throw new RuntimeException("getMethodAndInvoke returned the wrong type!");
            return (Integer) obj;
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getPwdStrengthMinSpecials() {
        try {
            Object obj = getMethodAndInvoke(new Class[] {}, new Object[] {});
            if (!(obj instanceof Integer))
                throw new RuntimeException("getMethodAndInvoke returned the wrong type!");
            return (Integer) obj;
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getPwdStrengthMinLow() {
        try {
            Object obj = getMethodAndInvoke(new Class[] {}, new Object[] {});
            if (!(obj instanceof Integer))
                throw new RuntimeException("getMethodAndInvoke returned the wrong type!");
            return (Integer) obj;
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setAutoLockWarningText(String text) {
        try {
            // String.class matches setAutoLockWarningText(String); the null that invoke returns
            // for a void method is discarded.
            getMethodAndInvoke(new Class[] { String.class }, new Object[] { text });
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getPwdExpiryDaysInSecond() {
        try {
            Object obj = getMethodAndInvoke(new Class[] {}, new Object[] {});
            if (!(obj instanceof Integer))
                throw new RuntimeException("getMethodAndInvoke returned the wrong type!");
            return (Integer) obj;
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getPwdDaysToShowExpiryWarning() {
        try {
            Object obj = getMethodAndInvoke(new Class[] {}, new Object[] {});
            if (!(obj instanceof Integer))
                throw new RuntimeException("getMethodAndInvoke returned the wrong type!");
            return (Integer) obj;
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getTimebombLength() {
        try {
            Object obj = getMethodAndInvoke(new Class[] {}, new Object[] {});
            if (!(obj instanceof Integer))
                throw new RuntimeException("getMethodAndInvoke returned the wrong type!");
            return (Integer) obj;
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getNumTriesToClientInitLock() {
        try {
            Object obj = getMethodAndInvoke(new Class[] {}, new Object[] {});
            if (!(obj instanceof Integer))
                throw new RuntimeException("getMethodAndInvoke returned the wrong type!");
            return (Integer) obj;
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getPolicyGuid() {
        try {
            Object obj = getMethodAndInvoke(new Class[] {}, new Object[] {});
            if (!(obj instanceof String))
                throw new RuntimeException("getMethodAndInvoke returned the wrong type!");
            // As with the warning text, a null GUID on the instance ends in the wrong-type
            // RuntimeException.
            return (String) obj;
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getLockScreenTimeoutPeriod() {
        try {
            Object obj = getMethodAndInvoke(new Class[] {}, new Object[] {});
            if (!(obj instanceof Integer))
                throw new RuntimeException("getMethodAndInvoke returned the wrong type!");
            return (Integer) obj;
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setLockScreenTimeoutPeriod(int timeout) {
        try {
            // The int is boxed into the Object array for invoke, which unboxes it again to match
            // the int.class parameter.
            getMethodAndInvoke(new Class[] { int.class }, new Object[] { timeout });
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean getPasscodeResetAllowed() {
        try {
            Object obj = getMethodAndInvoke(new Class[] {}, new Object[] {});
            if (!(obj instanceof Boolean))
                throw new RuntimeException("getMethodAndInvoke returned the wrong type!");
            // invoke returns a Boolean for the primitive boolean getter, and that Boolean is
            // unboxed here.
            return (Boolean) obj;
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
}
