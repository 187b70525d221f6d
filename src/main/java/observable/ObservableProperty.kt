package observable

import kotlin.reflect.KProperty

/**
 * The stored value is untyped Any?, so callers cast whatever getValue returns.
 */
abstract class ObservableProperty(initialValue: Any?) : PropertyDelegate {
    /**
     * The backing property value.
     */
    private var value = initialValue

    /**
     * The callback which is called before a change to a property value is attempted.
     * The value of the property hasn't been changed yet, when this callback is invoked.
     * If the callback returns `true` the value of the property is being set to the new value,
     * and if the callback returns `false` the new value is discarded and the property remains its old value.
     */
    protected abstract fun beforeChange(
        property: KProperty<*>,
        oldValue: Any?,
        newValue: Any?
    ): Boolean

    /**
     * The callback which is called after the change of the property is made. The value of the property
     * has already been changed when this callback is invoked.
     */
    protected open fun afterChange(property: KProperty<*>, oldValue: Any?, newValue: Any?) {}

    override fun getValue(thisRef: Any?, property: KProperty<*>): Any? {
        return value
    }

    /**
     * If beforeChange returns false, the old value stays and afterChange is skipped. Otherwise
     * afterChange receives the value read before the change.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?) {
        val oldValue = this.value
        if (!beforeChange(property, oldValue, value)) {
            return
        }
        this.value = value
        afterChange(property, oldValue, value)
    }

    override fun toString(): String = "ObservableProperty(value=$value)"
}
