/*
 * Final subclass of WrapperBase that adds nothing beyond an empty public constructor.
 */
package app.shared.base;

import unnamed.WrapperBase;

public final class BaseWrapper extends WrapperBase {
    public BaseWrapper() {
    }
}
