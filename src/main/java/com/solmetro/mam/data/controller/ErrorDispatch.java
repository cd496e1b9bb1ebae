/*
 * Adapts the error notification to the Subscriptions callback shape, giving each listener the
 * status code captured at construction.
 */
package com.solmetro.mam.data.controller;

import com.solmetro.mam.util.subscription.Subscriptions;

class ErrorDispatch implements Subscriptions.Callback
{

    ErrorDispatch(ApplicationRegistry applicationregistry, int i)
    {
        statusCode = i;
    }

    @Override
    public void accept(Object obj)
    {
        // The cast holds because addListener only accepts ApplicationListener objects.
        dispatchUpdateError((ApplicationRegistry.ApplicationListener)obj);
    }

    public void dispatchUpdateError(ApplicationRegistry.ApplicationListener applicationlistener)
    {
        applicationlistener.onUpdateError(statusCode);
    }

    final int statusCode;
}
