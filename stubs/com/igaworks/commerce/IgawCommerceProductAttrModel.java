/* Stand-in for IGAWorks' product attributes (not the real SDK). */
package com.igaworks.commerce;

import java.util.Map;

public class IgawCommerceProductAttrModel {
    final Map<String, String> attrs;

    public IgawCommerceProductAttrModel(Map<String, String> attrs) {
        this.attrs = attrs;
    }
}
