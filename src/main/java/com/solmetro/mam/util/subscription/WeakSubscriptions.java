package com.solmetro.mam.util.subscription;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

// this class keeps a list of weak references to objects
// allowing other classes to remove references to them
// simply use the add() method to add an object to the list
// and when an event happens, invoke the dispatch method
// pass in a lambda function(y) {...}
public class WeakSubscriptions implements Subscriptions {
    /**
     * Holds WeakReference elements, so being listed here does not keep a subscriber reachable.
     */
    private ArrayList references;
    private Callback callback;

    public WeakSubscriptions() {
        this.references = new ArrayList();
    }

    /**
     * Drops references whose referent has been collected. It walks a copy because removing from
     * the list being iterated would throw.
     */
    private void purgeCleared() {
        synchronized(this) {
            ArrayList curRefs = new ArrayList(this.references);
            Iterator refIter = curRefs.iterator();

            while(refIter.hasNext()) {
                WeakReference curRef = (WeakReference)refIter.next();
                if (curRef.get() == null) {
                    this.references.remove(curRef);
                }
            }
        }
    }

    /**
     * Uses whatever setCallback stored. With no callback set, dispatch receives null and calls
     * nothing.
     */
    public void dispatchToCallback() {
        dispatch(this.callback);
    }

    public void setCallback(Callback f) {
        synchronized(this) {
            this.callback = f;
        }
    }

    public void add(Object s) {
        if (s != null) {
            synchronized(this) {
                // the list holds references, so compare against their referents
                boolean present = false;
                for (Object ref : this.references) {
                    // A cleared reference yields null and never equals s, so a collected slot does
                    // not block adding again.
                    if (s.equals(((WeakReference) ref).get())) {
                        present = true;
                        break;
                    }
                }
                if (!present) {
                    this.references.add(new WeakReference(s));
                }
            }
        }
    }

    public void dispatch(Callback f) {
        // Purging first keeps the list from growing with dead references. The lock is reentrant,
        // so the nested synchronized is harmless.
        purgeCleared();

        synchronized(this) {
            if (f != null) {
                Iterator curIter = (new ArrayList(this.references)).iterator();

                while(curIter.hasNext()) {
                    WeakReference refToCall = (WeakReference)curIter.next();
                    // The referent can be collected between the purge and this get, so null is
                    // checked again.
                    Object objToCall = refToCall.get();

                    if (objToCall != null) {
                        f.accept(objToCall);
                    }
                }
            }

            return;
        }
    }

    public void remove(Object s) {
        if (s != null) {
            synchronized(this) {
                Iterator curIter = this.references.iterator();

                while (curIter.hasNext()) {
                    WeakReference element = (WeakReference)curIter.next();

                    // Matches the referent by identity, not equals.
                    if (element.get() == s) {
                        this.references.remove(element);
                        break;
                    }
                }
            }
        }
    }
}
