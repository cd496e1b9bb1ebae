/*
 * Keeps a duplicate-free list of strongly held subscribers and passes each one to a Callback on
 * dispatch. Every access to the list locks on this object, so add, remove, hasSubscribers and
 * dispatch never run over each other.
 */
package com.solmetro.mam.util.subscription;

import java.util.ArrayList;
import java.util.Iterator;

public class StrongSubscriptions implements Subscriptions {
    private ArrayList subscribers;

    public StrongSubscriptions() {
        this.subscribers = new ArrayList();
    }

    public void dispatch(Callback f) {
        synchronized(this) {
            if (f != null) {
                // A copy is iterated so that a callback can add or remove subscribers on the same
                // thread without breaking this loop. The lock stays held while each callback runs,
                // and a null callback does nothing.
                Iterator curIter = (new ArrayList(this.subscribers)).iterator();

                while(curIter.hasNext()) {
                    f.accept(curIter.next());
                }
            }
            return;
        }
    }

    public void add(Object s) {
        if (s != null) {
            synchronized(this) {
                if (!this.subscribers.contains(s)) {
                    this.subscribers.add(s);
                }
            }
        }
    }

    public boolean hasSubscribers() {
        synchronized(this) {
            return this.subscribers.size() > 0;
        }
    }

    public void remove(Object s) {
        if (s != null) {
            synchronized(this) {
                Iterator curIter = this.subscribers.iterator();

                while (curIter.hasNext()) {
                    Object element = curIter.next();

                    // Matches by identity rather than equals, and stops at the first match.
                    if (element == s) {
                        this.subscribers.remove(element);
                        break;
                    }
                }
            }
        }
    }
}
