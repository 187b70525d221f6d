package observable

import kotlin.properties.ReadWriteProperty

/** A read-write property delegate over untyped values. */
typealias PropertyDelegate = ReadWriteProperty<Any?, Any?>
