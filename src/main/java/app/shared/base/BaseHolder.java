/*
 * Final subclass of HolderBase whose only addition is an empty public constructor.
 */
package app.shared.base;

import unnamed.HolderBase;

public final class BaseHolder extends HolderBase {

    public BaseHolder() {
    }
}
