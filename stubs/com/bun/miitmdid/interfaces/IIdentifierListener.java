// Stand-in for the MIIT MSA OAID SDK (not served by any registry): the listener the app implements.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
