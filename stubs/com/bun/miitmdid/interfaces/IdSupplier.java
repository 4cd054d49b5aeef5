// Stand-in for the MIIT MSA OAID SDK (not served by any registry): the id holder it hands back.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
