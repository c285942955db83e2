/*
 * Final subclass of SharedHolderBase that adds only an empty public constructor.
 */
package app.shared;

import unnamed.SharedHolderBase;

public final class SharedHolder extends SharedHolderBase {

   public SharedHolder() {
    }
}
