/*
 * Callback contract delivering one untyped Object result.
 */
package com.valbevik.framework.service.interfaces;

public interface ICallbackResult {
    void OnBackResult(Object object);
}
